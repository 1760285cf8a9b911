package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.Workspace;

/**
 * The <code>WorkspaceLayerSource</code> interface represents a feature
 * class or table.
 */
public interface WorkspaceLayerSource extends LayerSource {
	
	/**
	 * Returns the <code>Workspace</code> where the source feature class or
	 * table belongs
	 */
	public Workspace getWorkspace();
}
