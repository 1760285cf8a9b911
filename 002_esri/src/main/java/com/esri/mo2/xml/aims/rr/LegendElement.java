/*
 * Holds the layers element of a legend; null until setLayers stores one.
 */
package com.esri.mo2.xml.aims.rr;

public class LegendElement 
{
	private LayersElement layerDefs;

	public LegendElement()
	{
	}//constructor
	
	public LayersElement getLayerDefs() 
	{
		return layerDefs;
	}  

	public void setLayers(LayersElement theElements) 
	{
		layerDefs = theElements;
	}

}//class
