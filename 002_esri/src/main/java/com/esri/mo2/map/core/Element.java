/*
 * Declares what map and page code may ask of any drawable element: its identity and name, its
 * container, its optional background, border and drop-shadow layers, its geometry and envelope,
 * moves, resizes and transforms, and drawing and printing into a Graphics2D. GroupElement extends
 * it with an ordered list of child elements.
 */
package com.esri.mo2.map.core;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.Spatial;
import com.esri.mo2.map.draw.Symbol;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * A drawable object of a page or a graphics layer, kept in an <code>ElementContainer</code>.
 */
public interface Element extends Identifiable, Spatial, Cloneable {
  /**
   * ElementContainer's contract has an element call the container's invalidate(Element) after the
   * element changes, so this link is how a container learns of those changes.
   */
  public void setContainer(ElementContainer container);
  public void setDominant(boolean flag);
  public boolean isDominant();
  public void setDataID(DataID dataid);
  public void setBorderLayer(BorderLayer border);
  public BorderLayer getBorderLayer();
  /**
   * BackgroundLayer and DropshadowLayer both declare setElement and getElement, so each layer also
   * refers back to the element it is drawn under.
   */
  public void setBackgroundLayer(BackgroundLayer background);
  public BackgroundLayer getBackgroundLayer();
  public void setDropshadowLayer(DropshadowLayer dropshadow);
  public DropshadowLayer getDropshadowLayer();
  public void setName(String name);
  public String getName();
  public void setPreserveAspectRatio(boolean preserving);
  public boolean isPreserveAspectRatio();
  public void setShowNameOnly(boolean flag);
  public boolean isShowNameOnly();
  public boolean isResizable();
  public int getElementCount();
  public Object clone();
  public FeatureGeometry getGeometry();
  public void move(double dx, double dy);
  public void resizeElement(Envelope newEnvelope);
  public void resizeElement(double scaleX, double scaleY);
  public void resizeElement(double scaleX, double scaleY, Point2D centerPoint);
  public Point2D translateElement(double dx, double dy);
  public void transform(Transform transform);
  public void invalidate();
  public void draw(Graphics2D g);
  public void draw(Graphics2D g, Rectangle clipper);
  public void print(Graphics2D g, Rectangle clipper, float currMag);
  public void draw(Graphics2D g, Symbol shape, int angle);
  public void setEnvelope(Envelope envelope);
  public void setMinSize(Dimension2D dim);
  public Dimension2D getMinSize();
  public void setZOrder(int z);
  public int getZOrder();
}
