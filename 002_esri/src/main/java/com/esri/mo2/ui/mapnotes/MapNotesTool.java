/*
 * Declares how a map notes tool takes a mode, builds numbered sub-tools, and connects to a map and
 * a MapNotesTool2.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.bean.Map;

interface MapNotesTool
{
	void setMode (int mode);
	MapNotesTool constructSubTool(int toolNumber);
	void setMainMap(Map map);
	void setMapNotesTool (MapNotesTool2 mapNotesTool2);
}
