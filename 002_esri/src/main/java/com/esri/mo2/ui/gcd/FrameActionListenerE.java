/*
 * Passes each action event from the component it listens to, unchanged, to the frame's
 * onRemoveAlias handler.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameActionListenerE implements ActionListener {
        AuthServiceFrame frame;

        FrameActionListenerE(AuthServiceFrame frame) {
                this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
                frame.onRemoveAlias(evt);
        }
}
