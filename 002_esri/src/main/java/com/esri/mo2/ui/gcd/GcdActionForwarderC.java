/*
 * Passes each action event it receives to onStyleSelected on the AuthServiceFrame given at
 * construction, letting a Swing control reach that frame.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * Action listeners class
 */
class GcdActionForwarderC implements ActionListener {

    AuthServiceFrame adaptee;

    GcdActionForwarderC(AuthServiceFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onStyleSelected(e);
    }
}
