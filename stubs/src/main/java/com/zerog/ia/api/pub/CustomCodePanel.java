package com.zerog.ia.api.pub;

import javax.swing.JPanel;

/**
 * A stand-in for InstallAnywhere's CustomCodePanel: a step of the installer's wizard. The
 * installer calls setupUI before the panel is first shown, panelIsDisplayed when it is shown,
 * and okToContinue when the user presses Next; getTitle names the step.
 */
public abstract class CustomCodePanel extends JPanel {

    public abstract boolean setupUI(CustomCodePanelProxy ccpp);

    public abstract void panelIsDisplayed();

    public abstract boolean okToContinue();

    public abstract String getTitle();
}
