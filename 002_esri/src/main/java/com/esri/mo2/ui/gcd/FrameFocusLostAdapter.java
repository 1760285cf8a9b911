/*
 * Forwards each focus-lost event, unchanged, to the frame's onAliasFocusGained handler; focus
 * gains fall through to FocusAdapter's empty default.
 */
package com.esri.mo2.ui.gcd;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FrameFocusLostAdapter extends FocusAdapter {
        AuthServiceFrame frame;

        FrameFocusLostAdapter(AuthServiceFrame frame) {
                this.frame = frame;
        }

        public void focusLost(FocusEvent evt) {
                frame.onAliasFocusGained(evt);
        }
}
