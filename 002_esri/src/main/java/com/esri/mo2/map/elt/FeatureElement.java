package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.NotImplementedException;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A graphic element that wraps a Feature and draws it with its Renderer or
 * Selection Renderer.
 */
public class FeatureElement extends BaseElement implements Element
{
	private Feature feature;
	private Renderer renderer;
	private Renderer selectionRenderer;

	/**
     * construct a FeatureElement with a Feature. The Renderer and Selection Renderer
     * is null.
     * 
     * @param feature	the feature indicates the Geometry
	 */
	public FeatureElement(Feature feature)
	{
		this.feature = feature;
	}
	
	/**
	 * construct a FeatureElement with a Feature, Renderer and Selection Renderer.
	 * 
	 * @param feature feature indicates the Geometry
	 * @param r renderer specified
	 * @param s selection renderer specified 
	 */
	public FeatureElement(Feature feature, Renderer r, Renderer s)
	{
		// The setters throw on null, so this constructor rejects null renderers. The one-argument
		// constructor leaves both renderers null.
		this(feature);
		setRenderer(r);
		setSelectionRenderer(s);
	}
	
	/**
	 * get the Feature in the Element.
	 * @return	the Feature
	 */
	public Feature getFeature()
	{
		return this.feature;
	}

	/**
	 * set the Feature in the Element.
	 * @param val	the feature to set.
	 */
	public void setFeature(Feature val)
	{
		this.feature = val;
	}
	
	/**
	 * set the Renderer which will draw the element.
	 * @param val	the renderer
	 * @throws IllegalArgumentException if renderer is null    
	 */
	public void setRenderer(Renderer val)
	{
		if (val == null)
			throw new IllegalArgumentException();

		this.renderer = val;
	}

	 
	/**
	 * return the Renderer which will draw the element.
	 * @return	the renderer
	 */
	public Renderer getRenderer()
	{ 
		return this.renderer;
	}

	/**
	 * set the Selection Renderer which will draw the element, if Element is in selected status.
	 * @param val	the selection renderer
	 * @throws IllegalArgumentException if selection renderer is null    
	 */
	public void setSelectionRenderer(Renderer val)
	{
        if (val == null)
			throw new IllegalArgumentException();

		this.selectionRenderer = val;
	}

	/**
	 * return the Selection Renderer.
	 * @return	the Selection renderer
	 */
	public Renderer getSelectionRenderer()
	{
		return this.selectionRenderer;
	}

	/**
	 * This overload draws nothing, and print relies on it, so printing draws nothing either.
	 */
	public void draw(Graphics2D g, Rectangle rec)
	{
	}

	public void draw(Graphics2D g)
	{
	}
	
	/**
	 * Modes other than 0 and 1 draw nothing.
	 */
	public void draw(Graphics2D g, Symbol aSymbol, int mode) 
	{
		Renderer r = null;
		// mode 0: normal drawing, mode 1: selected
		switch (mode)
		{
			case 0:
				r = getRenderer();
				break;
			case 1:
				r = getSelectionRenderer();
				break;
			default:
				return;
		}
		// With no renderer for the mode, the feature draws itself with aSymbol.
		if (r == null)
		{
			this.feature.draw(g, aSymbol, mode);
			if(abortFlag==0) return;
		}
		try
		{
			// An InterruptedException ends the call quietly and is not passed on.
			r.drawFeature(g, this.feature, mode);
		}
		catch (java.lang.InterruptedException ignored)
		{
		}
	}
	
	/**
     * get the Envelope of the Element.
     * 
     * @return	the Envelope of the Element
	 */
	public Envelope getEnvelope()
	{
		// Requires a non-null feature.
		return this.feature.getEnvelope();
	}
	
	/**
     * get the geometry of the Element.
     * 
     * @return	the geometry of the Element
	 */
	public FeatureGeometry getGeometry()
	{
		return this.feature.getGeometry();
	}
	
	/**
     * get the DataID of the Element, falling back to the Feature's DataID.
     * 
     * @return	the DataID of the Element
	 */
	public DataID getDataID()
	{
        // The element's own DataID wins, and the feature's is used only when the element has none.
        DataID aid = super.getDataID();
        if (aid == null)
            aid = this.feature.getDataID();
        return aid;
	}
	
	/**
     * move the Element.
     * 
     * @param dx	delta X to move
     * @param dy	delta Y to move
	 */
	public void move(double dx,double dy)
	{
		FeatureGeometry geom = this.feature.getGeometry();
		if (geom != null)
		{
			// The geometry is translated in place. invalidate runs only when there was a geometry
			// to move.
			geom.translate(dx, dy);
			this.invalidate();
		}
	}

    /**
     * transform the geometrys of the element by a Transform which is relative to
     * ground units of this element.
     * 
     * @param tx	the transform
     * @throws NotImplementedException always, not supported in this implementation
	 */
	public void transform(Transform tx)
	{
		throw new NotImplementedException();
	}

	/**
     * return the cloned Element.
     * 
     * @return	the cloned Element
	 * @see com.esri.mo2.map.elt.BaseElement#clone()     
	 */
	public Object clone()
	{
		// The feature and renderers are cloned so the copy shares none of them with the original.
		// Null ones are skipped because the setters reject null.
		FeatureElement fe = (FeatureElement) super.clone();
		if (this.feature != null)
			fe.setFeature((Feature) this.feature.clone());
		if (this.renderer != null)
			fe.setRenderer((Renderer) this.renderer.clone());
		if (this.selectionRenderer != null)
			fe.setSelectionRenderer((Renderer) this.selectionRenderer.clone());
		return fe;
	}

	public void print(Graphics2D g, Rectangle dirtyRec, float scale){
		draw(g, dirtyRec);
	}

	public void setLayer(GraphicsLayer layer){
		super.setContainer(layer);
	}
}
