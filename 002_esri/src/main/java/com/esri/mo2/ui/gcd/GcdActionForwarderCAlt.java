/*
 * Relays every action event to the onStyleSelected handler of the AuthServiceFrame supplied to its
 * constructor, holding no other state.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * Action listeners class
 */
class GcdActionForwarderCAlt implements ActionListener {

    AuthServiceFrame adaptee;

    GcdActionForwarderCAlt(AuthServiceFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onStyleSelected(e);
    }
}
