/*
 * Passes each action event from the component it listens to, unchanged, to the frame's onAddAlias
 * handler.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameActionListenerD implements ActionListener {
        AuthServiceFrame frame;

        FrameActionListenerD(AuthServiceFrame frame) {
                this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
                frame.onAddAlias(evt);
        }
}
