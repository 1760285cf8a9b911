/*
 * Builds a form of five labelled fields with OK and Cancel buttons, and reads an SDE connection
 * back out of it. OK and Cancel only record the answer in confirmed and hide the dialog, and each
 * new showing clears that answer. Callers show the dialog, then check isConfirmed and
 * getConnectionInfo before calling getSdeConnection. The instance text becomes the port through
 * getPort, which both of those methods use.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for an SDE connection: server, instance (the port, "5151" or "port:5151"), optional
 * database, user name and password.
 */
class SdeConnectionDialog extends JDialog {
    private final JTextField serverField = new JTextField(20);
    private final JTextField instanceField = new JTextField(20);
    private final JTextField databaseField = new JTextField(20);
    private final JTextField userField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);
    private boolean confirmed;

    SdeConnectionDialog() {
        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        // Each row puts the bundle text for the key in column 0 and the field in column 1, with
        // rows 0 to 4 from top to bottom.
        addRow(fields, c, 0, "CSEServer", serverField);
        addRow(fields, c, 1, "CSEInstance", instanceField);
        addRow(fields, c, 2, "CSEDatabaseOptional", databaseField);
        addRow(fields, c, 3, "CSEUsername", userField);
        addRow(fields, c, 4, "CSEPassword", passwordField);

        JButton ok = new JButton(Resource.getBundleText("OK"));
        JButton cancel = new JButton(Resource.getBundleText("Cancel"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmed = true;
                setVisible(false);
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmed = false;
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
        pack();
    }

    /**
     * One constraints object is shared by every row, so gridx, gridy and fill are set again on
     * each call. GridBagLayout keeps its own copy when a component is added, so changing c
     * afterwards does not move rows already placed.
     */
    private static void addRow(JPanel panel, GridBagConstraints c, int row, String key, JTextField field) {
        c.gridy = row;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(Resource.getBundleText(key)), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(field, c);
    }

    /** Clears the previous answer each time the dialog opens. */
    public void setVisible(boolean visible) {
        if (visible) {
            // Without this reset, a dialog closed from its window frame would still report the OK
            // of an earlier showing.
            confirmed = false;
        }
        super.setVisible(visible);
    }

    /** True when the dialog was closed with OK. */
    boolean isConfirmed() {
        return confirmed;
    }

    /**
     * The connection typed, shown without its password, or null when the server or user is blank
     * or the instance is no port number.
     */
    String getConnectionInfo() {
        // For example, server "gis", instance "5151" and a blank user give null, as does an
        // instance of "abc".
        if (serverField.getText().trim().length() == 0 || userField.getText().trim().length() == 0
                || getPort() < 0) {
            return null;
        }
        return getSdeConnection().toStringWithoutPassword();
    }

    /** The connection typed; call when getConnectionInfo is not null. */
    SdeConnection getSdeConnection() {
        // The password is taken as typed, without trimming. Called without the getConnectionInfo
        // check, the port may come out as -1.
        return new SdeConnection(serverField.getText().trim(), getPort(), databaseField.getText().trim(),
                userField.getText().trim(), new String(passwordField.getPassword()));
    }

    private int getPort() {
        String instance = instanceField.getText().trim();
        // For example, "port:5151" is cut to "5151", which parses to 5151.
        if (instance.startsWith("port:")) {
            instance = instance.substring(5);
        }
        try {
            return Integer.parseInt(instance);
        } catch (NumberFormatException e) {
            // -1 marks text that is not a number; getConnectionInfo rejects any negative port.
            return -1;
        }
    }
}
