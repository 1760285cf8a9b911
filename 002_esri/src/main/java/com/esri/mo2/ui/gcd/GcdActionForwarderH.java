/*
 * Passes each action event it receives to onCandidateEntered on the AuthServiceFrame given at
 * construction, letting a Swing control reach that frame.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the frame.
 */
class GcdActionForwarderH implements ActionListener {

    AuthServiceFrame adaptee;

    GcdActionForwarderH(AuthServiceFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onCandidateEntered(e);
    }
}
