/*
 * Passes each action event from the component it listens to, unchanged, to the frame's onMoveDown
 * handler.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameActionListenerM implements ActionListener {
        AuthServiceFrame frame;

        FrameActionListenerM(AuthServiceFrame frame) {
                this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
                frame.onMoveDown(evt);
        }
}
