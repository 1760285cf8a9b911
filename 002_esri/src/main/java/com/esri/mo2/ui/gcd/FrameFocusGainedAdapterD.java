/*
 * Forwards each focus-gained event, unchanged, to the frame's onSpellingFocusLost handler; focus
 * losses fall through to FocusAdapter's empty default.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FrameFocusGainedAdapterD extends FocusAdapter {
        AuthServiceFrame frame;

        FrameFocusGainedAdapterD(AuthServiceFrame frame) {
                this.frame = frame;
        }

        public void focusGained(FocusEvent evt) {
                frame.onSpellingFocusLost(evt);
        }
}
