package com.zerog.ia.api.pub;

import java.awt.Frame;

/**
 * A stand-in for InstallAnywhere's GUIAccess service: a panel's hold on the installer's window,
 * got through CustomCodePanelProxy.getService(GUIAccess.class). The host that shows the panels
 * implements it.
 */
public interface GUIAccess {

    /** The installer's window. */
    Frame getFrame();

    /** Enables or disables the installer's Next button. */
    void setNextButtonEnabled(boolean enabled);
}
