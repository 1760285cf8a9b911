/*
 * Passes each action event from the component it listens to, unchanged, to the frame's
 * onBrowseDirectory handler.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameActionListenerB implements ActionListener {
        AuthServiceFrame frame;

        FrameActionListenerB(AuthServiceFrame frame) {
                this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
                frame.onBrowseDirectory(evt);
        }
}
