package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.Layer;

import java.awt.event.MouseEvent;

/**
 * MapNotesGroupLayer
 * 
 * The map notes group layer is a grouped layer that contains all of the map notes layers for a display map. This group
 * layer also allows a map notes layer to be selected and deselected. 
 */
final class MapNotesGroupLayer extends BaseGroupLayer
{
	/**
	 * At most one layer is marked selected; both selectLayer methods deselect the previous one
	 * before marking the new one.
	 */
	private MapNotesLayer selectedLayer;
	/**
	 * While true, selectLayer(String) leaves the layers' minimized state unchanged. It is set by
	 * the click form of selectLayer and cleared by selectLayer(String).
	 */
	private boolean fromMapSelection = false;

	public MapNotesGroupLayer()
	{
		super();
	}

	public void dispose ()
	{
		selectedLayer = null;
		super.dispose();
	}



	/**
	 * Add a MapNotesLayer giving precedence to existing layer if already exists
	 * @param layer New layer with data to replace existing layer if already exists.
	 */
	public void addLayer (MapNotesLayer layer)
	{
        // Check to see if just want to replace the contents of the layer
	    	MapNotesLayer l = getLayer(layer.getName()); 
		// The selection is moved to the new layer before the old one is removed, so selectedLayer
		// does not keep the replaced layer. Removal errors are ignored, and the new layer is still
		// added.
		try{
		    if (l != null) {
			if (l == getSelectedLayer()) {
			    setSelectedLayer(layer);
			}
			removeLayer(l);
		    }
		}
		catch (Exception e) {}
	
        // Add the new layer if it does not exist or was replaced
	super.addLayer(layer);
	}


	/**
	 * Returns the name of the first layer, in group order, whose visual area holds the pointer, or
	 * null if none does.
	 */
	public String getToolTipText(Transform trans, MouseEvent evt) {

	    for (int i=0; i<getSize(); i++) {
		MapNotesLayer layer = (MapNotesLayer)layerAt(i);
		if (layer.containsVisually(trans, evt.getPoint())) {
		    return layer.getName();
		}
		if (MapNotesToolBar.singlePass) {
                    break;
		}
	    }
	    return null;
	}


    /**
     * Get a map notes layer based on its name.
     * @param name Name of the layer to search for in the group layer.
     * @return the selected MapNotesLayer if found, else null
     */
    public MapNotesLayer getLayer (String name)
    {
	MapNotesLayer result = null;
	if (name != null) {
	    int size = getSize();
	    for (int i=0; result==null && i<size; i++) {
		// Names match ignoring case, so "Notes" and "notes" refer to the same layer.
		if (layerAt(i).getName().equalsIgnoreCase(name)) {
		    result = (MapNotesLayer)layerAt(i);
		}
		if (MapNotesToolBar.singlePass) {
		    break;
		}
	    }
	}
	return result;
    }


	/**
	 * Only the first layer hit is selected. A click outside every layer keeps the current
	 * selection but still sets fromMapSelection.
	 */
	public void selectLayer (Transform trans, MouseEvent evt)
	{
	    fromMapSelection = true;
	    for (int i = 0; i < getSize(); i++)
	    {
		MapNotesLayer layer = (MapNotesLayer)layerAt(i);
		if (layer.containsVisually(trans, evt.getPoint())) {
		    if (selectedLayer != null) {
			selectedLayer.setSelected(false);
		    }
		    layer.setSelected(true);
		    selectedLayer = layer;
		    break;
		}
		if (MapNotesToolBar.singlePass) {
                    break;
		}
	    }
	}

    public void selectLayer (String name)
    {
	// When selecting by name, the previous layer is minimized and the new one expanded. An unknown
	// or null name leaves no layer selected.
	if (selectedLayer != null) {
	    selectedLayer.setSelected(false);
	    if (!fromMapSelection)
		selectedLayer.setMinimized(true);
	}
	selectedLayer = getLayer(name);
	if (selectedLayer != null) {
	    selectedLayer.setSelected(true);
	    if (!fromMapSelection)
		selectedLayer.setMinimized(false);
	}
	fromMapSelection = false;	    
    }


	public void setSelectedLayer (MapNotesLayer l)
	{
		selectedLayer = l;
	}

	public MapNotesLayer getSelectedLayer ()
	{
		return selectedLayer;
	}

	public void removeSelectedLayer ()
	{
		try{
		    if (selectedLayer != null) {
			removeLayer(selectedLayer);
			selectedLayer = null;
		    }
		}
		catch (Exception e) {
		}
	}

	public void removeAllLayers ()
	{
		clear();
	}


	public Object clone ()
	{
		// The selection is carried over by position, so the clone's layer at the same index
		// becomes its selected layer.
		MapNotesGroupLayer result = (MapNotesGroupLayer)super.clone();
		if (selectedLayer != null)
		{
			for (int i = 0, sz = size(); i < sz; i++)
			{
				if (layerAt(i) == selectedLayer)
				{
					Layer l = result.layerAt(i);
					if (l instanceof MapNotesLayer)
					{
						result.setSelectedLayer((MapNotesLayer)l);
					}
					break;
				}
				if (MapNotesToolBar.singlePass) {
				    break;
				}
			}
		}

		return result;
	}
}
