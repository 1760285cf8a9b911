/*
 * Holds an array of layer elements, stored and returned as given; null until setLayers is called.
 */
package com.esri.mo2.xml.aims.rr;

public class LayersElement 
{
	private LayerElement[] layers;

	public LayersElement()
	{
	}//constructor
	
	public LayerElement[] getLayers() 
	{
		return layers;
	}  

	public void setLayers(LayerElement[] features) 
	{
		layers = features;
	}

}//class
