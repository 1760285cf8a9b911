package com.esri.mo2.data.feat;

/**
 * A named collection of data within a workspace.
 */
public interface Dataset {
    String getName();

    Workspace getWorkspace();
}
