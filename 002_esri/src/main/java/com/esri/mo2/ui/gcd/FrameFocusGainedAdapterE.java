package com.esri.mo2.ui.gcd;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards a focus gain to the frame's onEntryListFocusGained handler.
 */
class FrameFocusGainedAdapterE extends FocusAdapter {
        AuthServiceFrame frame;

        FrameFocusGainedAdapterE(AuthServiceFrame frame) {
                this.frame = frame;
        }

        public void focusGained(FocusEvent evt) {
                frame.onEntryListFocusGained(evt);
        }
}
