package com.zerog.ia.api.pub;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;

/**
 * A stand-in for InstallAnywhere's UninstallerProxy: what a custom action's uninstall gets. Its
 * log input reads back what the action's install wrote to its InstallerProxy's log output.
 */
public class UninstallerProxy {

    private final DataInputStream logInput;

    public UninstallerProxy(InstallerProxy installed) {
        logInput = new DataInputStream(new ByteArrayInputStream(installed.getLogBytes()));
    }

    public DataInput getLogInput() {
        return logInput;
    }
}
