/*
 * Passes each action event it receives to onUpdateOk on the AuthServiceFrame given at
 * construction, letting a Swing control reach that frame.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the frame.
 */
class GcdActionForwarderJ implements ActionListener {

    AuthServiceFrame adaptee;

    GcdActionForwarderJ(AuthServiceFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onUpdateOk(e);
    }
}
