package com.esri.mo2.ui.xml;

import com.esri.mo2.client.io.AuthenticationFailedException;
import com.esri.mo2.client.io.AuthenticationRequiredException;
import com.esri.mo2.map.prj.UserCredentialsHandler;
import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks the user in a dialog for the login a map server wants while a project or a service layer
 * loads. Without a screen it declines.
 */
public class BaseUserCredentialsHandler implements UserCredentialsHandler
{
  private static final String BUNDLE = "com.esri.mo2.ui.xml.Xml";

  private final Component parent;
  private String userName;
  private String password;

  public BaseUserCredentialsHandler()
  {
    this(null);
  }

  /**
   * @param parent the component the dialogs are placed over; may be null
   */
  public BaseUserCredentialsHandler(Component parent)
  {
    this.parent = parent;
  }

  public boolean askCredentials(AuthenticationRequiredException e)
  {
    return ask(Resource.getBundleText(BUNDLE, "LoginRequired"), e.getRealm(), e.getUsername());
  }

  public boolean showErrorAndAskAgain(AuthenticationFailedException e)
  {
    return ask(Resource.getBundleText(BUNDLE, "LoginFailed"), e.getRealm(), e.getUsername());
  }

  /** Shows the login dialog; false when the user cancels or there is no screen. */
  private boolean ask(String message, String realm, String user)
  {
    if (GraphicsEnvironment.isHeadless()) {
      return false;
    }
    JTextField userField = new JTextField(user == null ? "" : user, 15);
    JPasswordField passwordField = new JPasswordField(15);
    JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.add(new JLabel(realm == null ? message : message + " (" + realm + ")"));
    panel.add(new JLabel(Resource.getBundleText(BUNDLE, "LoginUser")));
    panel.add(userField);
    panel.add(new JLabel(Resource.getBundleText(BUNDLE, "LoginPassword")));
    panel.add(passwordField);
    int answer = JOptionPane.showConfirmDialog(parent, panel, Resource.getBundleText(BUNDLE, "LoginTitle"),
      JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (answer != JOptionPane.OK_OPTION) {
      return false;
    }
    userName = userField.getText();
    password = new String(passwordField.getPassword());
    return true;
  }

  public String getUserName()
  {
    return userName;
  }

  public String getPassword()
  {
    return password;
  }
}
