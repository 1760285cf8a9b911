/*
 * Dialog that asks for a map server URL and an optional user name and password. OK and Cancel both
 * record the answer in accepted and hide the dialog. Opening it again clears the answer, so a
 * dialog closed any other way reads as not accepted. After it closes, a caller checks isAccepted
 * and then reads getConnectionUrl or createConnection.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the URL of a map server and, when it needs a login, the user name and password.
 */
public class AddConnectionDialog extends JDialog
{
  /**
   * Bundle that holds the labels and button texts looked up below.
   */
  private static final String BUNDLE = "com.esri.mo2.client.aims.Aims";

  private final JTextField urlField = new JTextField(30);
  private final JTextField userField = new JTextField(15);
  private final JPasswordField passwordField = new JPasswordField(15);
  /**
   * Set only by the OK and Cancel buttons and cleared whenever the dialog is shown.
   */
  private boolean accepted;

  public AddConnectionDialog()
  {
    JPanel fields = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // The same constraints object serves every cell; addRow sets the row, column and fill it needs
    // before each add.
    c.insets = new Insets(4, 4, 4, 4);
    c.anchor = GridBagConstraints.WEST;
    // Rows 0 to 2 put the URL, user and password fields in order, each with its label in column 0.
    addRow(fields, c, 0, "ConnectionUrl", urlField);
    addRow(fields, c, 1, "ConnectionUser", userField);
    addRow(fields, c, 2, "ConnectionPassword", passwordField);

    JButton ok = new JButton(Resource.getBundleText(BUNDLE, "ConnectionOk"));
    JButton cancel = new JButton(Resource.getBundleText(BUNDLE, "ConnectionCancel"));
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        accepted = true;
        setVisible(false);
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        accepted = false;
        setVisible(false);
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Pressing Enter in any field acts as OK.
    getRootPane().setDefaultButton(ok);
    // Sizes the dialog to the fields, the widest being the 30-column URL field.
    pack();
  }

  /**
   * Labels keep their natural size, and the fields in column 1 stretch horizontally.
   */
  private static void addRow(JPanel panel, GridBagConstraints c, int row, String key, JTextField field)
  {
    c.gridy = row;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    panel.add(new JLabel(Resource.getBundleText(BUNDLE, key)), c);
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(field, c);
  }

  /** Clears the previous answer each time the dialog opens. */
  public void setVisible(boolean visible)
  {
    // Clears the answer only when opening, so hiding the dialog from a button keeps what was
    // chosen.
    if (visible) {
      accepted = false;
    }
    super.setVisible(visible);
  }

  /** True when the dialog was closed with OK. */
  public boolean isAccepted()
  {
    return accepted;
  }

  /** The URL typed, or null when the field is blank. */
  public String getConnectionUrl()
  {
    // Trims the text, so a URL of only spaces counts as blank and gives null.
    String url = urlField.getText().trim();
    return url.length() == 0 ? null : url;
  }

  /** A connection for the URL, with the login when a user name was typed. */
  public ArcIms4Connection createConnection() throws IOException
  {
    String user = userField.getText().trim();
    // With a blank user name the connection carries no login, and any password typed is ignored.
    if (user.length() == 0) {
      return new ArcIms4Connection(getConnectionUrl());
    }
    // The password comes from the field as a char array and is turned into a String for the
    // connection.
    return new ArcIms4Connection(getConnectionUrl(), user, new String(passwordField.getPassword()));
  }
}
