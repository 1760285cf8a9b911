package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;

import java.awt.event.MouseEvent;

/**
 * A rectangle dragged from the press point to the release point. A click without a drag gives an
 * empty envelope at the click.
 */
public class BaseRubberEnvelope extends BaseRubberBand {

  private int startX;
  private int startY;
  private int currentX;
  private int currentY;

  public FeatureGeometry getGeometry(Transform transform) {
    Point a = transform.transform(new Point(startX, startY), new Point());
    Point b = transform.transform(new Point(currentX, currentY), new Point());
    double x = Math.min(a.x, b.x);
    double y = Math.min(a.y, b.y);
    return new Envelope(x, y, Math.max(a.x, b.x) - x, Math.max(a.y, b.y) - y);
  }

  public void mousePressed(MouseEvent e) {
    currentX = startX = e.getX();
    currentY = startY = e.getY();
  }

  public boolean mouseReleased(MouseEvent e) {
    mouseDragged(e);
    return false;
  }

  public void mouseDragged(MouseEvent e) {
    currentX = e.getX();
    currentY = e.getY();
  }
}
