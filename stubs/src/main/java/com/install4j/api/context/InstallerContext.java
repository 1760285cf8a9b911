package com.install4j.api.context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for install4j's InstallerContext: what the installer hands to a script. It holds
 * the compiler variables fixed when the installer was built (for example sys.platform), the
 * installer variables that scripts read and set at run time (for example sys.mediaDirectory),
 * and the installation directory.
 */
public class InstallerContext {

    private final Map<String, String> compilerVariables;
    private final Map<String, Object> variables = new HashMap<String, Object>();
    private final File installationDirectory;

    public InstallerContext(Map<String, String> compilerVariables, File installationDirectory) {
        this.compilerVariables = new HashMap<String, String>(compilerVariables);
        this.installationDirectory = installationDirectory;
    }

    /** The compiler variable's value, or null when the installer was built without it. */
    public String getCompilerVariable(String name) {
        return compilerVariables.get(name);
    }

    /** The installer variable's value, or null when it is not set. */
    public Object getVariable(String name) {
        return variables.get(name);
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    public File getInstallationDirectory() {
        return installationDirectory;
    }
}
