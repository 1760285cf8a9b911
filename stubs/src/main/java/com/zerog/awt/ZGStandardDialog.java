package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A stand-in for InstallAnywhere's ZGStandardDialog: a message dialog with a heading, a message,
 * a default button and an optional cancel button. getLastButtonPressed tells which closed it:
 * 1 for the default button, 2 for the cancel button, 0 when neither did.
 */
public class ZGStandardDialog extends JDialog {

    private final JButton defaultButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private int lastButtonPressed = 0;

    public ZGStandardDialog(Frame owner, String heading, String message) {
        super(owner, heading);
        JLabel head = new JLabel(heading);
        head.setFont(head.getFont().deriveFont(Font.BOLD));
        JTextArea text = new JTextArea(message, 3, 30);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setEditable(false);
        text.setOpaque(false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(defaultButton);
        buttons.add(cancelButton);
        cancelButton.setVisible(false);
        defaultButton.addActionListener(new Closer(1));
        cancelButton.addActionListener(new Closer(2));
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(head, BorderLayout.NORTH);
        content.add(text, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(defaultButton);
    }

    private class Closer implements ActionListener {
        private final int button;

        Closer(int button) {
            this.button = button;
        }

        public void actionPerformed(ActionEvent e) {
            lastButtonPressed = button;
            setVisible(false);
        }
    }

    public void setDefaultButtonLabel(String label) {
        defaultButton.setText(label);
    }

    public void setCancelButtonLabel(String label) {
        cancelButton.setText(label);
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisible(visible);
    }

    /** Sizes the dialog to its content and shows it, centred on its owner. */
    @Override
    @SuppressWarnings("deprecation")
    public void show() {
        pack();
        setLocationRelativeTo(getOwner());
        super.show();
    }

    public int getLastButtonPressed() {
        return lastButtonPressed;
    }
}
