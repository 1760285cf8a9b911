/*
 * Forwards each focus-gained event, unchanged, to the frame's onCandidateFocusLost handler; focus
 * losses fall through to FocusAdapter's empty default.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FrameFocusGainedAdapterC extends FocusAdapter {
        AuthServiceFrame frame;

        FrameFocusGainedAdapterC(AuthServiceFrame frame) {
                this.frame = frame;
        }

        public void focusGained(FocusEvent evt) {
                frame.onCandidateFocusLost(evt);
        }
}
