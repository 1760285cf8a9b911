package com.esri.mo2.ui.tool;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.ui.bean.DragTool;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Units;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Measures distances on the map. Each click adds a point of a measured line; a double click ends
 * the line. The length of the segment under the cursor and the total of the line are shown on the
 * map in the measure unit (a Units code: feet, miles, meters, kilometers or nautical miles).
 * Lengths in a map measured in decimal degrees are great circle distances.
 */
public class MeasureTool extends DragTool {

  private static final double EARTH_RADIUS = 6371008.8;

  private int measureUnit = Units.MILES;
  /** world points of the line being measured */
  private ArrayList points = new ArrayList();
  private Point cursor;
  double total;
  private boolean finished;
  private DecimalFormat format = new DecimalFormat("#,##0.###");

  public void setMeasureUnit(int unit) {
    total = total * metersPerUnit(measureUnit) / metersPerUnit(unit);
    measureUnit = unit;
    repaint();
  }

  /**
   * Drops the measured line and its total.
   */
  public void clearMeasureTotals() {
    points.clear();
    cursor = null;
    total = 0;
    finished = false;
    repaint();
  }

  public void cancel() {
    clearMeasureTotals();
  }

  private Point toWorld(MouseEvent e) {
    Transform t = _map.getPixelToWorldTransform();
    return t == null ? null : t.transform(new Point(e.getX(), e.getY()), new Point());
  }

  public void mousePressed(MouseEvent e) {
    Point p = toWorld(e);
    if (p == null)
      return;
    if (e.getClickCount() > 1) {
      finished = true;
      repaint();
      return;
    }
    if (finished)
      clearMeasureTotals();
    if (!points.isEmpty())
      total += distance((Point) points.get(points.size() - 1), p);
    points.add(p);
    cursor = p;
    repaint();
  }

  public void mouseMoved(MouseEvent e) {
    if (!finished && !points.isEmpty()) {
      cursor = toWorld(e);
      repaint();
    }
  }

  /**
   * The distance between two world points in the measure unit.
   */
  double distance(Point a, Point b) {
    int mapUnit = _map.getMapUnit();
    double meters;
    if (mapUnit == Units.DECIMAL_DEGREES) {
      double lat1 = Math.toRadians(a.y);
      double lat2 = Math.toRadians(b.y);
      double dLat = lat2 - lat1;
      double dLon = Math.toRadians(b.x - a.x);
      double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
          + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
      meters = 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    } else {
      meters = Math.hypot(b.x - a.x, b.y - a.y) * metersPerUnit(mapUnit);
    }
    return meters / metersPerUnit(measureUnit);
  }

  /**
   * The meters of one unit of a linear Units code; unknown units count as meters.
   */
  static double metersPerUnit(int unit) {
    switch (unit) {
    case Units.CENTIMETERS: return 0.01;
    case Units.INCHES: return 0.0254;
    case Units.FEET: return 0.3048;
    case Units.MILES: return 1609.344;
    case Units.KILOMETERS: return 1000.0;
    case Units.NAUTICAL_MILES: return 1852.0;
    default: return 1.0;
    }
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (points.isEmpty() || _map.getWorldToPixelTransform() == null)
      return;
    Transform t = _map.getWorldToPixelTransform();
    g.setColor(Color.red);
    Point last = t.transform((Point) points.get(0), new Point());
    for (int i = 1; i < points.size(); i++) {
      Point p = t.transform((Point) points.get(i), new Point());
      g.drawLine((int) last.x, (int) last.y, (int) p.x, (int) p.y);
      last = p;
    }
    double segment = 0;
    if (!finished && cursor != null) {
      Point c = t.transform(cursor, new Point());
      g.drawLine((int) last.x, (int) last.y, (int) c.x, (int) c.y);
      segment = distance((Point) points.get(points.size() - 1), cursor);
    }
    String unit = Units.intUnitToString(measureUnit);
    String text = Resource.getBundleText("MeasureTool_Segment") + " " + format.format(segment) + " " + unit
        + "   " + Resource.getBundleText("MeasureTool_Total") + " " + format.format(total + segment) + " " + unit;
    g.setColor(Color.white);
    g.fillRect(4, 4, g.getFontMetrics().stringWidth(text) + 8, g.getFontMetrics().getHeight() + 4);
    g.setColor(Color.black);
    g.drawString(text, 8, 6 + g.getFontMetrics().getAscent());
  }
}
