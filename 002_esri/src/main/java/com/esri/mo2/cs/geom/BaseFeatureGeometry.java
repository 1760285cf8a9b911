package com.esri.mo2.cs.geom;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Base of the feature geometries that keep their parts (polylines, polygons): the Shape bounds
 * come from the envelope.
 */
public abstract class BaseFeatureGeometry extends BaseGeometry implements FeatureGeometry {

  public Rectangle getBounds() {
    return getEnvelopeByRef().getBounds();
  }

  public Rectangle2D getBounds2D() {
    return getEnvelope();
  }

  public boolean contains(double x, double y, double w, double h) {
    return clem_containEnvelope(new Envelope(x, y, w, h));
  }

  public boolean contains(Rectangle2D r) {
    return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }
}
