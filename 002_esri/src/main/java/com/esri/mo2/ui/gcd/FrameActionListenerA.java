/*
 * Passes each action event from the component it listens to, unchanged, to the frame's onAddSource
 * handler.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameActionListenerA implements ActionListener {
        AuthServiceFrame frame;

        FrameActionListenerA(AuthServiceFrame frame) {
                this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
                frame.onAddSource(evt);
        }
}
