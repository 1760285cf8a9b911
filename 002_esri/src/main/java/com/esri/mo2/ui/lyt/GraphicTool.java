package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.EllipseElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.map.elt.PolygonElement;
import com.esri.mo2.map.elt.PolylineElement;
import com.esri.mo2.map.elt.RectangleElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

/**
 * The drawing tool of the layout view. Its drawing type (one of the DRAWING_..._TOOL names of
 * LayoutActions) says what the mouse draws: a dragged rectangle, ellipse or circle, a clicked
 * marker, a polyline or polygon clicked vertex by vertex and ended with a double click, or a free
 * hand line dragged. The finished shape is added to the page as a graphic element, in page units.
 */
public class GraphicTool extends LayoutTool implements MouseMotionListener {

  private String drawingType = LayoutActions.DRAWING_RECTANGLE_TOOL;
  /** pixels of the shape in progress: two corners for the box shapes, else the vertices */
  private ArrayList points = new ArrayList();
  private java.awt.Point current;
  private boolean drawing;

  public GraphicTool(PageLayout pageLayout) {
    _layout = pageLayout;
    _name = LayoutActions.DRAWING_TOOL;
    addMouseMotionListener(this);
  }

  /**
   * Sets what the tool draws and drops a shape in progress.
   */
  public void setDrawingType(String type) {
    drawingType = type;
    points.clear();
    drawing = false;
    repaint();
  }

  private boolean isBoxShape() {
    return drawingType.equals(LayoutActions.DRAWING_RECTANGLE_TOOL)
        || drawingType.equals(LayoutActions.DRAWING_ELLIPSE_TOOL)
        || drawingType.equals(LayoutActions.DRAWING_CIRCLE_TOOL);
  }

  private boolean isClickedShape() {
    return drawingType.equals(LayoutActions.DRAWING_POLYLINE_TOOL)
        || drawingType.equals(LayoutActions.DRAWING_CURVELINE_TOOL)
        || drawingType.equals(LayoutActions.DRAWING_POLYGON_TOOL);
  }

  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    if (e.isPopupTrigger())
      return;
    current = e.getPoint();
    if (isClickedShape()) {
      if (e.getClickCount() > 1) {
        finish();
        return;
      }
      if (!drawing) {
        points.clear();
        drawing = true;
      }
      if (points.isEmpty() || !points.get(points.size() - 1).equals(current))
        points.add(e.getPoint());
    } else {
      points.clear();
      points.add(e.getPoint());
      drawing = true;
    }
    repaint();
  }

  public void mouseDragged(MouseEvent e) {
    if (!drawing)
      return;
    current = e.getPoint();
    if (drawingType.equals(LayoutActions.DRAWING_FREEHANDLINE_TOOL))
      points.add(e.getPoint());
    repaint();
  }

  public void mouseMoved(MouseEvent e) {
    if (drawing) {
      current = e.getPoint();
      repaint();
    }
  }

  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
    if (!drawing || isClickedShape() || e.isPopupTrigger())
      return;
    current = e.getPoint();
    if (isBoxShape())
      points.add(e.getPoint());
    finish();
  }

  /**
   * Makes the element of the shape drawn and adds it to the page, selected.
   */
  private void finish() {
    drawing = false;
    Element element = createElement();
    points.clear();
    repaint();
    if (element != null)
      _layout.addElement(element, element.getClass().getName().replaceFirst(".*\\.", "") + " " + (_layout.getElementCount() + 1), true, null);
  }

  private double pageX(java.awt.Point p) {
    return (p.x - _layout.getLayoutMargin().width) / _layout.getScale();
  }

  private double pageY(java.awt.Point p) {
    return (p.y - _layout.getLayoutMargin().height) / _layout.getScale();
  }

  /**
   * The element of the points in page units, or null when they make no shape.
   */
  Element createElement() {
    if (points.isEmpty())
      return null;
    java.awt.Point first = (java.awt.Point) points.get(0);
    if (drawingType.equals(LayoutActions.DRAWING_MARKER_TOOL))
      return new MarkerElement(new Point(pageX(first), pageY(first)));
    if (isBoxShape()) {
      Rectangle r = box(first, (java.awt.Point) points.get(points.size() - 1));
      if (r.width < 2 || r.height < 2)
        return null;
      double x = pageX(r.getLocation());
      double y = pageY(r.getLocation());
      double w = r.width / _layout.getScale();
      double h = r.height / _layout.getScale();
      if (drawingType.equals(LayoutActions.DRAWING_RECTANGLE_TOOL))
        return new RectangleElement(x, y, w, h);
      return new EllipseElement(x, y, w, h);
    }
    boolean polygon = drawingType.equals(LayoutActions.DRAWING_POLYGON_TOOL);
    int n = points.size();
    if (n < (polygon ? 3 : 2))
      return null;
    double[] xs = new double[polygon ? n + 1 : n];
    double[] ys = new double[xs.length];
    for (int i = 0; i < n; i++) {
      xs[i] = pageX((java.awt.Point) points.get(i));
      ys[i] = pageY((java.awt.Point) points.get(i));
    }
    if (polygon) {
      xs[n] = xs[0];
      ys[n] = ys[0];
      BasePolygon shape = new BasePolygon(1);
      shape.setExteriorRing(new BaseRing(new BasePointsArray(xs, ys)), 0);
      return new PolygonElement(shape);
    }
    BasePolyline line = new BasePolyline(1);
    line.setPath(new BasePath(new BasePointsArray(xs, ys)), 0);
    return new PolylineElement(line);
  }

  /**
   * The rectangle spanned by two corners; a circle takes the larger side for both.
   */
  private Rectangle box(java.awt.Point a, java.awt.Point b) {
    int w = Math.abs(b.x - a.x);
    int h = Math.abs(b.y - a.y);
    if (drawingType.equals(LayoutActions.DRAWING_CIRCLE_TOOL))
      w = h = Math.max(w, h);
    return new Rectangle(b.x < a.x ? a.x - w : a.x, b.y < a.y ? a.y - h : a.y, w, h);
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (!drawing || points.isEmpty() || current == null)
      return;
    g.setColor(Color.red);
    java.awt.Point first = (java.awt.Point) points.get(0);
    if (isBoxShape()) {
      Rectangle r = box(first, current);
      if (drawingType.equals(LayoutActions.DRAWING_RECTANGLE_TOOL))
        g.drawRect(r.x, r.y, r.width, r.height);
      else
        g.drawOval(r.x, r.y, r.width, r.height);
      return;
    }
    java.awt.Point last = first;
    for (int i = 1; i < points.size(); i++) {
      java.awt.Point p = (java.awt.Point) points.get(i);
      g.drawLine(last.x, last.y, p.x, p.y);
      last = p;
    }
    if (isClickedShape())
      g.drawLine(last.x, last.y, current.x, current.y);
  }
}
