package com.zerog.ia.api.pub;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for InstallAnywhere's CustomCodePanelProxy: the installer as custom code sees it.
 * It holds the installer variables and substitutes $NAME$ references in strings ($/$ and $;$
 * are the file and path separators, an unknown variable is empty), finds the installer's
 * resources in a resource folder, hands out the services (CustomError, and GUIAccess when the
 * host has a window), and keeps the installation log that CustomError writes to.
 */
public class CustomCodePanelProxy {

    private final Map<String, Object> variables = new HashMap<String, Object>();
    private final File resourceDir;
    private final GUIAccess gui;
    private final StringBuilder installLog = new StringBuilder();

    /**
     * resourceDir holds the installer's resources (may be null: none); gui is the host's window
     * (may be null when there is none).
     */
    public CustomCodePanelProxy(File resourceDir, GUIAccess gui) {
        this.resourceDir = resourceDir;
        this.gui = gui;
    }

    /** Sets an installer variable; the name may be given with or without its dollar signs. */
    public void setVariable(String name, Object value) {
        variables.put(bare(name), value);
    }

    /** Replaces each $NAME$ in text with the variable's value. */
    public String substitute(String text) {
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (true) {
            int start = text.indexOf('$', pos);
            int end = start < 0 ? -1 : text.indexOf('$', start + 1);
            if (end < 0) {
                out.append(text, pos, text.length());
                return out.toString();
            }
            out.append(text, pos, start);
            out.append(valueOf(text.substring(start + 1, end)));
            pos = end + 1;
        }
    }

    private String valueOf(String name) {
        if (name.equals("/"))
            return File.separator;
        if (name.equals(";"))
            return File.pathSeparator;
        Object value = variables.get(name);
        return value == null ? "" : value.toString();
    }

    private static String bare(String name) {
        if (name.length() > 1 && name.startsWith("$") && name.endsWith("$"))
            return name.substring(1, name.length() - 1);
        return name;
    }

    /** The service of the given class: CustomError or GUIAccess; null for any other. */
    public Object getService(Class service) {
        if (service == CustomError.class)
            return new CustomError(this);
        if (service == GUIAccess.class)
            return gui;
        return null;
    }

    /** The installer resource of that name, or null when there is none. */
    public URL getResource(String name) {
        if (resourceDir == null)
            return null;
        File file = new File(resourceDir, name);
        if (!file.isFile())
            return null;
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** Stops the installation, exiting with the given code. */
    public void abortInstallation(int exitCode) {
        System.out.println("Installation aborted (" + exitCode + ")");
        System.exit(exitCode);
    }

    void log(String entry) {
        installLog.append(entry);
    }

    /** What custom code has written to the installation log so far. */
    public String getInstallLog() {
        return installLog.toString();
    }
}
