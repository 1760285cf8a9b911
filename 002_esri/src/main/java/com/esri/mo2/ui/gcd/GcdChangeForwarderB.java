/*
 * Passes each Swing change event it receives to onCandidateSliderChanged on the AuthServiceFrame
 * given at construction, letting a slider reach that frame.
 */
package com.esri.mo2.ui.gcd;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the frame.
 */
class GcdChangeForwarderB implements ChangeListener {

    AuthServiceFrame adaptee;

    GcdChangeForwarderB(AuthServiceFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void stateChanged(ChangeEvent e) {
        adaptee.onCandidateSliderChanged(e);
    }
}
