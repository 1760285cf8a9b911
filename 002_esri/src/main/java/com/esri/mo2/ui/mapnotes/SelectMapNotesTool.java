package com.esri.mo2.ui.mapnotes;

import java.awt.event.MouseEvent;

/**
 * The sub tool of the select-layer mode: a click on a map notes layer drawn on the map selects
 * that layer, and the tool's selection listeners hear of it.
 */
class SelectMapNotesTool extends MapNotesDragTool
{
	public void mouseClicked(MouseEvent event)
	{
		if (mapNotesTool == null || _map.getPixelToWorldTransform() == null)
			return;
		mapNotesTool.getLayerGroup().selectLayer(_map.getPixelToWorldTransform(), event);
		mapNotesTool.refresh();
		mapNotesTool.fireSelectionListeners();
	}
}
