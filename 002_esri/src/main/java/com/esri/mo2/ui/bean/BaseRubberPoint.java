/*
 * Holds the pixel spot of the last mouse press, drag or release, so the point is always where the
 * button was let go.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Util;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A single point: the place where the mouse button is released.
 */
public class BaseRubberPoint extends BaseRubberBand {

  private int x;
  private int y;

  public FeatureGeometry getGeometry(Transform transform) {
    return transform.transform(new Point(x, y), new Point());
  }

  public Renderer getDefaultRenderer() {
    return Util.constructMarkerRenderer(java.awt.Color.black);
  }

  public Rectangle getBounds() {
    // A 5 by 5 pixel square centred on the point, from x - 2 to x + 2.
    return new Rectangle(x - 2, y - 2, 5, 5);
  }

  public void mousePressed(MouseEvent e) {
    // The press sets the point too, so a click with no drag still has a position.
    mouseDragged(e);
  }

  public boolean mouseReleased(MouseEvent e) {
    mouseDragged(e);
    return false;
  }

  public void mouseDragged(MouseEvent e) {
    x = e.getX();
    y = e.getY();
  }
}
