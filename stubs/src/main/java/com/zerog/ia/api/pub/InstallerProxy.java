package com.zerog.ia.api.pub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;

/**
 * A stand-in for InstallAnywhere's InstallerProxy: what a custom action's install gets. Besides
 * the variables, resources and services of CustomCodePanelProxy it gives the action's uninstall
 * log, in which install records what its uninstall must undo; an UninstallerProxy made from this
 * proxy reads it back.
 */
public class InstallerProxy extends CustomCodePanelProxy {

    private final ByteArrayOutputStream logBytes = new ByteArrayOutputStream();
    private final DataOutputStream logOutput = new DataOutputStream(logBytes);

    public InstallerProxy(File resourceDir, GUIAccess gui) {
        super(resourceDir, gui);
    }

    public DataOutput getLogOutput() {
        return logOutput;
    }

    byte[] getLogBytes() {
        return logBytes.toByteArray();
    }
}
