package com.esri.mo2.data.feat;

/**
 * A dataset that holds its name; it belongs to no workspace unless a subclass says so.
 */
public abstract class BaseDataset implements Dataset {
    /**
     * Read by the loops of this package; it stays false, so they run to their end.
     */
    public static boolean flowFlag;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Workspace getWorkspace() {
        return null;
    }
}
