/*
 * Builds a login dialog asking for a user name and password for a named host and realm. The
 * message reads "required" on the first attempt and "failed" on later ones, or on the first
 * attempt too when ExportToFileDialog.firstFilterOnly is set. The two text fields and the
 * cancelled flag are static, so every instance shares them, and entered text carries over from one
 * dialog to the next. Callers show the dialog, then read isCancelled, getUserName and getPassword
 * after OK or Cancel disposes it.
 */
package com.esri.mo2.ui.dlg;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class RestrictedLogin extends JDialog
	{
	
    JPanel mainPanel = new JPanel();
    JPanel contentPanel = new JPanel();
    BorderLayout layout = new BorderLayout();
    JLabel messageLabel = new JLabel();
    JLabel realmLabel = new JLabel();
    JLabel userNameLabel = new JLabel();
    /**
     * Static, so the field is one component shared by every RestrictedLogin, and each buildUi
     * moves it into that instance's panel.
     */
    static JTextField     userNameField = new JTextField();
    JLabel    passwordLabel = new JLabel();
    static JTextField     passwordField = new JPasswordField();
    JButton   okButton = new JButton();
    JButton   cancelButton = new JButton();
    /**
     * Reset to false by buildUi and set to true only by the Cancel button, so it reflects the most
     * recently built dialog.
     */
    static boolean cancelled = false;

    public RestrictedLogin(Frame frame, String title, boolean modal, String hostDesc, String realmName, int numFails)
        {
        super(frame, title, modal);
        // Any exception while building the UI is printed and the dialog is still constructed,
        // possibly incomplete.
        try 
            {
                buildUi(hostDesc, realmName, numFails);
                pack();
                
                String osName = System.getProperty("os.name");
                // Matches any os.name containing "win" in any case; the dialog is then brought to
                // the front.
                if (osName.toLowerCase().indexOf("win") >= 0)
                    this.toFront();
            }
        catch(Exception e) 
            {
            e.printStackTrace();
            }
    }

    void buildUi(String hostDesc, String realmName, int numFails) throws Exception
	    {
        boolean firstFilterOnly = ExportToFileDialog.firstFilterOnly;

        setLocation(200, 200);
        cancelled = false;

        // Example: numFails 1 with the flag false shows the "Required" message; numFails 1 with
        // the flag true bumps Action.popupCount and shows "Failed"; numFails 0 or 2 shows
        // "Failed".
        if(numFails == 1){
            this.messageLabel.setText(Resource.formatMessage2("RestrictedLogin", Resource.getBundleText("Required"), hostDesc));
            if(firstFilterOnly){
                Action.popupCount ++;
                this.messageLabel.setText(Resource.formatMessage2("RestrictedLogin", Resource.getBundleText("Failed"), hostDesc));
            }
        }
        else
            this.messageLabel.setText(Resource.formatMessage2("RestrictedLogin", Resource.getBundleText("Failed"), hostDesc));

        this.realmLabel.setText(Resource.formatMessage1("Realm", realmName));
        this.userNameLabel.setText(Resource.getBundleText("UserName"));
        this.passwordLabel.setText(Resource.getBundleText("Password"));

        // Matching preferred and maximum sizes keep BoxLayout from stretching the fields past 150
        // by 21 pixels.
        this.userNameField.setPreferredSize(new Dimension(150, 21));
        this.userNameField.setMaximumSize(new Dimension(150, 21));
        this.userNameField.setEnabled(true);
        this.passwordField.setPreferredSize(new Dimension(150,21));
        this.passwordField.setMaximumSize(new Dimension(150,21));
        this.passwordField.setEnabled(true);
        
        //left part with the UserName/password labels
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        leftPanel.add(this.userNameLabel);
        // The 10-pixel gap matches the one between the fields so each label lines up with its
        // field.
        leftPanel.add(Box.createRigidArea(new Dimension(10,10)));
        leftPanel.add(this.passwordLabel);

        //right part with the UserName/password fields
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
        rightPanel.add(userNameField);
        rightPanel.add(Box.createRigidArea(new Dimension(10,10)));
        rightPanel.add(passwordField);

        //inner panel with Username and password
        JPanel innerPanel = new JPanel();
        innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.X_AXIS));
        // Left alignment keeps the field block flush with the labels above it in the vertical
        // mainPanel.
        innerPanel.setAlignmentX((float) 0.0); 
        innerPanel.add(leftPanel);
        innerPanel.add(Box.createRigidArea(new Dimension(5,0)));
        innerPanel.add(rightPanel);
        //buttons panel
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(okButton);
        bottomPanel.add(Box.createRigidArea(new Dimension(10,0)));
        bottomPanel.add(cancelButton);
        
        this.okButton.setText(Resource.getBundleText("OK"));
        this.okButton.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent ae)
        	{
        		// OK only disposes; cancelled stays false, and the caller reads the credentials
        		// from the static fields afterwards.
        		RestrictedLogin.this.dispose();
        	}
        	
        });
        
        this.cancelButton.setText(Resource.getBundleText("Cancel"));
        this.cancelButton.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent ae)
        	{
        		// The flag is set before dispose, so a caller blocked on the modal show sees it as
        		// soon as show returns.
        		RestrictedLogin.cancelled = true;
        		RestrictedLogin.this.dispose();
        	}
        });
        
        // Stacks the realm line, then the message, then the field block, with 5-pixel spacers
        // between them.
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder (new EmptyBorder(10, 10, 10, 10));
        mainPanel.add(Box.createRigidArea(new Dimension(5, 5)));
        mainPanel.add(realmLabel);
        mainPanel.add(Box.createRigidArea(new Dimension(5, 5)));
        mainPanel.add(messageLabel);
        mainPanel.add(Box.createRigidArea(new Dimension(5, 5)));
        mainPanel.add(innerPanel);
        
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(mainPanel, BorderLayout.CENTER);
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);
        
        this.getContentPane().add(contentPanel);
    }

    public boolean isCancelled(){
        // Returns the shared static flag, not a per-instance value.
        return cancelled;
    }
    
    public String getUserName(){
        return this.userNameField.getText();
    }

    public String getPassword(){
        // The field is declared as JTextField, so this returns the password as a plain String.
        return this.passwordField.getText();
    }
}
