package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * A tool that zooms the page in: a click magnifies by 1.25 about the point clicked, a dragged
 * rectangle is magnified to fill the view. The point or rectangle centre stays in the middle of
 * the view.
 */
public class LayoutZoomIn extends LayoutTool implements MouseMotionListener {

  private Point startPoint = new Point();
  private Point endPoint = new Point();
  private boolean dragging = false;

  public LayoutZoomIn(PageLayout pageLayout) {
    _layout = pageLayout;
    _name = "ZoomInTool";
    addMouseMotionListener(this);
  }

  /**
   * The factor of a click.
   */
  protected double getClickFactor() {
    return 1.25;
  }

  /**
   * The factor that makes the dragged rectangle fill the view.
   */
  protected double getAreaFactor(Rectangle area, Dimension view) {
    return Math.min((double) view.width / area.width, (double) view.height / area.height);
  }

  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    startPoint.setLocation(e.getX(), e.getY());
    endPoint.setLocation(startPoint);
  }

  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
    if (e.isPopupTrigger())
      return;
    Rectangle area = dragArea();
    double factor;
    Point center;
    if (dragging && area.width > 2 && area.height > 2) {
      factor = getAreaFactor(area, _layout.getViewport().getSize());
      center = new Point(area.x + area.width / 2, area.y + area.height / 2);
    } else {
      factor = getClickFactor();
      center = new Point(e.getX(), e.getY());
    }
    dragging = false;
    zoomAbout(center, factor);
    repaint();
  }

  /**
   * Scales the page by factor and scrolls so that the page point under center comes to the
   * middle of the view.
   */
  void zoomAbout(Point center, double factor) {
    double oldScale = _layout.getScale();
    Dimension oldMargin = new Dimension(_layout.getLayoutMargin());
    _layout.setScale(oldScale * factor);
    double newScale = _layout.getScale();
    Dimension margin = _layout.getLayoutMargin();
    int x = (int) ((center.x - oldMargin.width) * newScale / oldScale) + margin.width;
    int y = (int) ((center.y - oldMargin.height) * newScale / oldScale) + margin.height;
    _layout.refresh();
    Dimension view = _layout.getViewport().getSize();
    _layout.setLayoutViewPosition(new Point(Math.max(0, x - view.width / 2), Math.max(0, y - view.height / 2)));
  }

  private Rectangle dragArea() {
    int x = Math.min(startPoint.x, endPoint.x);
    int y = Math.min(startPoint.y, endPoint.y);
    return new Rectangle(x, y, Math.abs(endPoint.x - startPoint.x), Math.abs(endPoint.y - startPoint.y));
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
    if (e.getModifiers() != InputEvent.META_MASK)
      dragging = true;
    endPoint.setLocation(e.getX(), e.getY());
    repaint();
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (dragging) {
      Rectangle r = dragArea();
      g.setColor(Color.red);
      g.drawRect(r.x, r.y, r.width, r.height);
    }
  }
}
