/*
 * Wraps another Element and forwards moving, transforming, drawing, the data ID, the geometry and
 * the envelope to it, adding a description and a URL of its own. Cloning copies the wrapper and
 * then replaces both the URL and the wrapped element with new instances.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.map.dpy.BaseElement;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.io.IOException;
import java.net.URL;

/**
 * MapNotesElement
 * 
 * Wrapper for the Map Notes Element classes.
 */
class MapNotesElement extends BaseElement
{
	private String description;
	private URL url;
	/**
	 * Every forwarding method calls through this field.
	 */
	private Element element;

	MapNotesElement (Element element)
	{
		this.element = element;
	}

	public void move (double x, double y)
	{
		element.move(x, y);
	}
	public void transform (Transform transform)
	{		
		element.transform(transform);
	}

	public void draw (Graphics2D g, Symbol symbol, int scaleFlag)
	{
		element.draw(g, symbol, scaleFlag);
	}

	public DataID getDataID ()
	{
		return element.getDataID();
	}

	public void setDataID (DataID id)
	{
		// A null ID is rejected here with IllegalArgumentException before it reaches the wrapped
		// element.
		if (id == null)
		{
			throw new IllegalArgumentException();
		}
		element.setDataID(id);
	}

	public FeatureGeometry getGeometry ()
	{
		return element.getGeometry();
	}

	public Envelope getEnvelope ()
	{
		return element.getEnvelope();
	}

	public void setDescription (String description)
	{
		this.description = description;
	}
	public String getDescription ()
	{
		return description;
	}

	public void setURL (URL url)
	{
		this.url = url;
	}
	public URL getURL ()
	{
		return url;
	}

	public Object clone ()
	{
		// The inherited clone copies the fields by reference. The steps below then give the copy
		// its own URL and its own wrapped element.
		MapNotesElement mapNotesElement = (MapNotesElement)super.clone();

		if (url != null)
		{
			// The URL is rebuilt from its external form. MalformedURLException is a subclass of
			// IOException, so if it is thrown the copy keeps the URL reference from the inherited
			// clone.
			String surl = url.toExternalForm();

			try
			{
				mapNotesElement.url = new URL(surl);
			}
			catch (IOException ignoreException)	// this should not happen
			{
			}
		}
		// Cloning the wrapped element means the copy no longer holds the same element instance as
		// the original.
		mapNotesElement.element = (Element)element.clone();
		return mapNotesElement;
	}
}
