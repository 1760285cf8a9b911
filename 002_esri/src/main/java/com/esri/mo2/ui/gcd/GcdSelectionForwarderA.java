/*
 * Passes each list selection event it receives to onFieldSelected on the AuthServiceFrame given at
 * construction, letting a Swing list reach that frame.
 */
package com.esri.mo2.ui.gcd;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection events to the frame.
 */
class GcdSelectionForwarderA implements ListSelectionListener {

    AuthServiceFrame adaptee;

    GcdSelectionForwarderA(AuthServiceFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void valueChanged(ListSelectionEvent e) {
        adaptee.onFieldSelected(e);
    }
}
