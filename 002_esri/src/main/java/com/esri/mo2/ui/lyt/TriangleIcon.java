/*
 * Ten-by-ten Swing icon that fills a cyan-ish triangle: it points down for HORIZONTAL and right
 * for any other orientation. Each paint moves a stored polygon to the requested position and then
 * moves it back.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

class TriangleIcon
    implements Icon {

  /**
   * Downward-pointing triangle, drawn for HORIZONTAL. rightTriangle points right and is drawn for
   * any other orientation.
   */
  private final Polygon downTriangle = new Polygon(new int[] {
                                          1, 9, 5}, new int[] {
                                          0, 0, 10}, 3);
  private final Polygon rightTriangle = new Polygon(new int[] {
                                          1, 1, 10}, new int[] {
                                          0, 10, 5}, 3);

  private static final Color fillColor = new Color(10, 200, 200);
  private int orientation;

  public static final int VERTICAL = 0, HORIZONTAL = 1;

  public TriangleIcon(int orientation) {
    super();
    this.orientation = orientation;
  }

  public int getIconWidth() {
    return 10;
  }

  public int getIconHeight() {
    return 10;
  }

  public void paintIcon(Component component, Graphics g, int x, int y) {
    g.setColor(fillColor);
    if (orientation == HORIZONTAL) {
      // Moves the shared polygon to (x, y), fills it, then moves it back so its vertices stay at
      // the origin for the next paint. For example, at (4, 6) the down triangle becomes (5,6),
      // (13,6), (9,16).
      downTriangle.translate(x, y);
      g.fillPolygon(downTriangle);
      downTriangle.translate( -x, -y);
      return;
    }
    rightTriangle.translate(x, y);
    g.fillPolygon(rightTriangle);
    rightTriangle.translate( -x, -y);
  }
}
