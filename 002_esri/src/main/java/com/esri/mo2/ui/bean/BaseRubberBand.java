package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BaseTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * The common part of the rubber bands: the renderer that draws the band, its bounds and painting
 * in pixels. Subclasses keep their points in pixels and build the geometry through a transform.
 */
public abstract class BaseRubberBand implements RubberBand {

  private Renderer renderer;

  public void setRenderer(Renderer r) {
    renderer = r;
  }

  /**
   * The renderer set last, or the band's default one.
   */
  public Renderer getRenderer() {
    if (renderer == null)
      renderer = getDefaultRenderer();
    return renderer;
  }

  /**
   * A polygon outline renderer; polyline bands override it with a line renderer.
   */
  public Renderer getDefaultRenderer() {
    return getDefaultPolygonRenderer();
  }

  public Renderer getDefaultPolygonRenderer() {
    return Util.constructFillRenderer(null, AoFillStyle.TRANSPARENT, Color.black);
  }

  public Renderer getDefaultPolylineRenderer() {
    return Util.constructLineRenderer(Color.black);
  }

  public void cancel() {
  }

  /**
   * The band's extent in pixels, empty while it has no geometry.
   */
  public Rectangle getBounds() {
    FeatureGeometry fg = getGeometry(new BaseTransform());
    if (fg == null)
      return new Rectangle();
    Envelope env = fg.getEnvelope();
    Rectangle r = env.getBounds();
    r.grow(1, 1);
    return r;
  }

  /**
   * Draws the band in pixels with the symbol of its renderer.
   */
  public void paint(Graphics g) {
    FeatureGeometry fg = getGeometry(new BaseTransform());
    Renderer r = getRenderer();
    if (fg == null || !(r instanceof SimpleRenderer) || ((SimpleRenderer) r).getSymbol() == null)
      return;
    ((SimpleRenderer) r).getSymbol().draw(fg, (Graphics2D) g, null);
  }

  public void mouseMoved(MouseEvent e) {
  }
}
