package com.zerog.ia.api.pub;

/**
 * A stand-in for InstallAnywhere's CustomError service: collects a custom action's errors with
 * their severity and a description, and log() writes them to the installation log of the proxy
 * it came from.
 */
public class CustomError {

    private final CustomCodePanelProxy proxy;
    private final StringBuilder errors = new StringBuilder();
    private String description = "";

    CustomError(CustomCodePanelProxy proxy) {
        this.proxy = proxy;
    }

    public void appendError(String error, int level) {
        errors.append("  ").append(error).append(" (level ").append(level).append(")\n");
    }

    public void setLogDescription(String description) {
        this.description = description;
    }

    public void log() {
        proxy.log(description + "\n" + errors);
        errors.setLength(0);
    }
}
