package com.esri.mo2.svr.map;

import com.esri.mo2.map.dpy.DisplayManager;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Interface definition for default display manager's server extensions.
 * @resource  DOCUMENTATION_ROOT
 * @scat USERS_Maps_API
 * @scat DEVELOPER_Java_ServerObjects
 */

public interface ServerDisplayManager extends DisplayManager {
	/**
	 * Server extensions: acetate layers kept in a list, display lists registered under a resource
	 * name, and a full redraw.
	 */
	public void addAcetateLayer(com.esri.mo2.map.core.AcetateLayer layer);

	public LinkedList getAcetateLayers();

	public void addLayerDisplayList(String resourceName, DisplayList dList);

	public HashMap getLayerDisplayLists();

	public void redrawAllLayers();
}
