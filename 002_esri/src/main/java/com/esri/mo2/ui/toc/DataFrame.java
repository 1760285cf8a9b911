package com.esri.mo2.ui.toc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.elt.MapElement;

import java.util.List;

/**
 * DataFrame is the interface implemented by all data frames that can contain layers in a TOC.
 */
public interface DataFrame extends Disposable
{
	/**
	 * Get the layers of this frame.
	 * @return List of layers
	 */
	public List getLayers(); 
	
	/**
	 * Get whether this frame is active.
	 * @return boolean if the frame is active.
	 */
	public boolean isActive();
	/**
	 * get the name of this frame.
	 * @return String name.
	 */
	public String getDataFrameName();
	/**
	 * Set the name of this frame.
	 * @param name the frame name.
	 */
	public void setDataFrameName(String name);
	
	/**
	 * Set the name of this dataframe without sending a notification to views.
	 * @param name the frame name.
	 */
	public void setDataFrameNameOnly(String name);
	
	/**
	 * Set the DataID for this frame.
	 * @param dataID the DataID.
	 */
	public void setDataID(DataID dataID);
	
	/**
	 * Get the dataID for this frame.
	 * @return DataID dataID.
	 */
	public DataID getDataID();
	
	/**
	 * Activate or deactivate this frame.
	 * @param active whether the frame is active.
	 */
	public void setActive(boolean active);
	
	/**
	 * Set the map extent of this frame.
	 * @param extent the extent
	 */
	public void setMapExtent(Envelope extent);	
	
	/**
	 * Get the map extent of this frame.
	 * @return Envelope extent.
	 */
	public Envelope getMapExtent();	
	
	/**
	 * Get the MapElement for this frame.
	 * @return MapElement the MapElement.
	 */
	public MapElement getMapElement();
	
	/**
	 * Set the MapElement for this frame.
	 * @param me the MapElement.
	 */
	public void setMapElement(MapElement me);
	
	/**
	 * Returns the <code>Map</code> associated with this frame.
	 * @return Map the Map associated with this frame.
	 */
	public Map getMap();
	
}
