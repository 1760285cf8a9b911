/*
 * Holds one layer's description as received from the server: id, type code, name, visibility,
 * scale limits, feature class, renderer, extensions, envelope and table-of-contents data. All
 * values are fixed by the constructor; only the map units can be changed later, through
 * setMapUnits.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.aims.ServerProxy;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.conf.ExtensionElement;

import java.io.IOException;

public class LayerInfoElement 
{
	private ServerProxy serverProxy = null;
	private String id;
	private int type;
	private String name;
	private boolean visible;
	
	/**
	 * Scale limits are kept as the strings they arrived as; nothing here parses them.
	 */
	private String minScale;
	private String maxScale;
	
	// ArcMap Datasource Element
	private FClassElement fClass = null;
	
	// Store our renderers for the object
	private Renderer renderer = null;
	
	// Possible extensions
	private ExtensionElement extensions[];
	
	private Envelope envelope;
	
	private TocElement toc;
	
    // Define the type of layer we have
    public static final int FEATURECLASS = 0;
    public static final int ACETATE      = 1;
    public static final int IMAGE        = 2;
	/**
	 * Set to 7 by the constructor whatever the arguments, and changed only by setMapUnits.
	 */
	private int mapUnits;

	public LayerInfoElement(ServerProxy sp, String iID, int itype, String iName, boolean iVis, String minScale, 
		String maxScale, FClassElement fc, Renderer rd, ExtensionElement[] iElements, EnvelopeElement ie, TocElement te) throws IOException 
	{
		serverProxy = sp;
		id = iID;
		type = itype;
		name = iName;
		visible = iVis;
		this.maxScale = maxScale;
		this.minScale = minScale;
		fClass = fc;
		renderer = rd;
		extensions = iElements;

		// The envelope is built from the element only when one is given; otherwise getEnvelope
		// returns null.
		if(ie!=null)
		{
		 	envelope = ie.createEnvelope();
		}
			
		toc= te;
		mapUnits = 7;
		if(BaseAimsConnection.abortFlag!=0)
		{
			Action.popupCount++;
		}
	}//constructor	

    public Renderer getRenderer() 
	{
		return renderer;
	}


	public String getId()
	{
		return id;
	}


	public String getName() 
	{
		return name;
	}  

	public boolean getVisible() 
	{
		return visible;
	}  

	/**
	 * Returns the array passed to the constructor, not a copy, so changes to it show up here.
	 */
	public ExtensionElement[] getExtensions()
	{
		return extensions;
	}

	public String getMinScale() 
	{
		return minScale;
	}  

	public String getMaxScale() 
	{
		return maxScale;
	}  


	public int getType() 
	{
		return type;
	}

	public FClassElement getFClass()
	{
		return fClass;
	}

	public Envelope getEnvelope()
	{
		return envelope;
	}

	public TocElement getToc()
	{
		return toc;
	}

	public int getMapUnits()
	{
		return mapUnits;
	}

	public void setMapUnits(int i)
	{
		mapUnits=i;
	}



}//class
