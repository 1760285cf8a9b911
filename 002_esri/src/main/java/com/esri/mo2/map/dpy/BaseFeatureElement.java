package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.NotImplementedException;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;

/**
 * Display element for a <code>com.esri.mo2.data.feat.Feature</code> with symbology. 
 * The symbology is taken in the draw method from the given default symbol 
 * or -if provided- a renderer.
 */
public class BaseFeatureElement extends SerializableElement {
  /**
   * Most methods dereference the feature, so an element built with null works only until it is
   * drawn, measured or moved.
   */
  private Feature feature;
  private Renderer renderer;
  private Renderer selectionRenderer;


  /**
   * Constructs a BaseFeatureElement for a <code>com.esri.mo2.data.feat.Feature</code>.
   * @param feature the feature
   */
  public BaseFeatureElement(Feature feature) {
    this.feature = feature;
  }


  /**
   * Constructs a BaseFeatureElement for a <code>com.esri.mo2.data.feat.Feature</code>.
   * @param feature the feature
   * @param renderer custom display symbology
   * @param selectionRenderer custom display symbology for a selected feature
   */
  public BaseFeatureElement(Feature feature, Renderer renderer, Renderer selectionRenderer) {
    // Both setters reject null, so this constructor needs both renderers. Use the one-argument
    // constructor to fall back on the default symbol.
    this(feature);
    setRenderer(renderer);
    setSelectionRenderer(selectionRenderer);
  }

  public Object clone() {
    // Replaces the references copied by super.clone with clones of the feature and the renderers,
    // so the clone's own setters hold separate objects.
    BaseFeatureElement clone = (BaseFeatureElement) super.clone();
    if (feature != null) clone.setFeature((Feature) feature.clone());
    if (renderer != null) clone.setRenderer((Renderer) renderer.clone());
    if (selectionRenderer != null) clone.setSelectionRenderer((Renderer) selectionRenderer.clone());
    return clone;
  }
  
  /**
   * Returns the feature.
   * @return the feature
   */
  public Feature getFeature() {
    return feature;
  }

  protected void setFeature(Feature f) {
    feature = f;
  }

  /**
   * Sets a custom renderer for this BaseFeatureElement.
   * @param renderer the renderer; must not be null
   */
  public void setRenderer(Renderer renderer) {
    if (renderer == null) throw new IllegalArgumentException();
    this.renderer = renderer;
  }


  /**
   * Returns the renderer of this BaseFeatureElement.
   * @return the renderer of this BaseFeatureElement
   */
  public Renderer getRenderer() {
    return renderer;
  }


  /**
   * Sets the selection renderer of this BaseFeatureElement.
   * @param renderer the selection renderer; must not be null
   */  
  public void setSelectionRenderer(Renderer renderer) {
    if (renderer == null) throw new IllegalArgumentException();
    selectionRenderer = renderer;
  }  

    
  /**
   * Returns the selection renderer of this BaseFeatureElement.
   * @return the selection renderer of this BaseFeatureElement
   */
  public Renderer getSelectionRenderer() {
    return selectionRenderer;
  }


  /**
   * Draws this com.esri.mo2.map.dpy.BaseFeatureElement with its renderer or, 
   * if none is set, with the given default symbol.
   * @param graphics the graphics to be drawn into
   * @param defaultSymbol the symbology default, e.g. from a 
   * <code>com.esri.mo2.map.dpy.BaseFeatureGraphicsLayer</code>
   * @param mode the current drawing mode (0 normal, 1 selected)
   */
  public void draw(Graphics2D graphics, Symbol defaultSymbol, int mode) {
    // Any mode other than 0 or 1 draws nothing.
    Renderer r = null;
    switch (mode) {
      case 0: 
        r = getRenderer(); 
      break;
      case 1: 
        r = getSelectionRenderer(); 
      break;
      default: return;
    }
    
    // Without a renderer for the mode, the feature draws itself with the default symbol.
    if (r == null) {
      feature.draw(graphics, defaultSymbol, mode);
      return;
    }
    
    // If the renderer is interrupted, this draw ends quietly. The exception is dropped and the
    // interrupt status is not restored.
    try {
      r.drawFeature(graphics, feature, mode); 
    }
    catch (InterruptedException e) {
    }
  }


  /**
   * Returns the bounds of this Element as an <code>Envelope</code>. 
   * @return the bounds of this Element as an <code>Envelope</code>
   */
  public Envelope getEnvelope() {
    return feature.getEnvelope();
  }


  /**
   * Returns the geometry of this <code>BaseFeatureElement</code> as a 
   * <code>com.esri.mo2.cs.geom.FeatureGeometry</code>.
   * @return the geometry of this <code>BaseFeatureElement</code> as a 
   * <code>com.esri.mo2.cs.geom.FeatureGeometry</code>
   */
  public FeatureGeometry getGeometry() {
    return feature.getGeometry();
  }


  /**
   * Returns the DataID of the Feature that this BaseFeatureElement represents.
   * @return the DataID of the Feature that this BaseFeatureElement represents
   */
  public DataID getDataID() {
    // A DataID set on the element itself takes precedence over the feature's own.
    DataID id = super.getDataID();
    return id == null ? feature.getDataID() : id;
  }

  /**
   * The geometry is moved in place, and the element is invalidated only when there was a geometry
   * to move.
   */
  public void move(double dx, double dy) {
    FeatureGeometry fg = feature.getGeometry();
    if (fg != null) {
      fg.translate(dx, dy);
      invalidate();
    }
  }


  /**
   * Not supported; always throws <code>NotImplementedException</code>.
   */  
  public void transform(Transform tr) {
    throw new NotImplementedException();
  }

}
