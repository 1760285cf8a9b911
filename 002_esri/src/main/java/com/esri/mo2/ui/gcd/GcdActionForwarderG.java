/*
 * Passes each action event it receives to onSpellingEntered on the AuthServiceFrame given at
 * construction, letting a Swing control reach that frame.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the frame.
 */
class GcdActionForwarderG implements ActionListener {

    AuthServiceFrame adaptee;

    GcdActionForwarderG(AuthServiceFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onSpellingEntered(e);
    }
}
