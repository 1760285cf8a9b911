/*
 * Forwards each focus-gained event, unchanged, to the frame's onMatchFocusLost handler; focus
 * losses fall through to FocusAdapter's empty default.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FrameFocusGainedAdapter extends FocusAdapter {
        AuthServiceFrame frame;

        FrameFocusGainedAdapter(AuthServiceFrame frame) {
                this.frame = frame;
        }

        public void focusGained(FocusEvent evt) {
                frame.onMatchFocusLost(evt);
        }
}
