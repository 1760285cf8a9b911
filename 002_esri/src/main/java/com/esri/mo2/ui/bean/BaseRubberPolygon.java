package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Renderer;

/**
 * A polygon clicked vertex by vertex and finished with a double click; the ring is closed back to
 * the first vertex.
 */
public class BaseRubberPolygon extends BaseRubberPolyline {

  public Renderer getDefaultRenderer() {
    return super.getDefaultPolygonRenderer();
  }

  /**
   * Null until a vertex has been clicked.
   */
  public FeatureGeometry getGeometry(Transform transform) {
    if (size() < 2)
      return null;
    BasePolygon polygon = new BasePolygon(1);
    polygon.setExteriorRing(new BaseRing(makePolygonPoints(transform)), 0);
    return polygon;
  }
}
