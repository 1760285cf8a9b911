/*
 * Passes each action event it receives to onMoveUp on the AuthServiceFrame given at construction,
 * letting a Swing control reach that frame.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the frame.
 */
class GcdActionForwarderL implements ActionListener {

    AuthServiceFrame adaptee;

    GcdActionForwarderL(AuthServiceFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onMoveUp(e);
    }
}
