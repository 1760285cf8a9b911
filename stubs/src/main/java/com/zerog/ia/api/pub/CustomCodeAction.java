package com.zerog.ia.api.pub;

/**
 * A stand-in for InstallAnywhere's CustomCodeAction: the base of an action that the installer
 * runs at install time (install) and the uninstaller runs at uninstall time (uninstall), showing
 * the status message while it runs.
 */
public abstract class CustomCodeAction {

    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
