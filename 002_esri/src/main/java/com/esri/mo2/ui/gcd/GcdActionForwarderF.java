/*
 * Passes each action event it receives to onConfirmAlias on the AuthServiceFrame given at
 * construction, letting a Swing control reach that frame.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the frame.
 */
class GcdActionForwarderF implements ActionListener {

    AuthServiceFrame adaptee;

    GcdActionForwarderF(AuthServiceFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onConfirmAlias(e);
    }
}
