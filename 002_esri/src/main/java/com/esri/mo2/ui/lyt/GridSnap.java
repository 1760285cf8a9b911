/*
 * Moves a rectangle's edges, in layout pixels, onto the nearest grid mark when they lie within the
 * snap tolerance. snapX and snapY each turn an edge into a distance from the layout margin, let
 * snap round it to a multiple of the spacing, and then shift the rectangle in place without
 * resizing it. The left or top edge is tried first, and the right or bottom edge only if that
 * misses.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;

/**
 * Snaps the edges of a rectangle to the points of the page grid. The spacings are in inches; the
 * snap tolerance of the environment is in inches too.
 */
public class GridSnap implements GraphicSnap
{
  private PageLayout pageLayout;
  private boolean active;
  private boolean visible;
  private double horizontalSpacing = 0.25;
  private double verticalSpacing = 0.25;

  public GridSnap(PageLayout pageLayout)
  {
    this.pageLayout = pageLayout;
  }

  public boolean snapX(Rectangle rect, double scale)
  {
    if (rect == null)
      return false;
    Page page = pageLayout.getTemplate().getPage();
    // The page width in points over its width in its own unit, times the layout scale, gives the
    // pixels per unit that the spacing is measured in.
    double pixelsPerInch = page.getWidthInUnit(Page.POINTS) * pageLayout.getScale() / page.getWidth();
    int margin = pageLayout.getLayoutMargin().width;
    int left = snap(rect.x, margin, pixelsPerInch, horizontalSpacing);
    // Integer.MIN_VALUE is the signal from snap that no grid mark is close enough.
    if (left != Integer.MIN_VALUE)
    {
      rect.x = left;
      return true;
    }
    int right = snap(rect.x + rect.width, margin, pixelsPerInch, horizontalSpacing);
    if (right != Integer.MIN_VALUE)
    {
      // Subtracting the width puts the right edge on the mark and keeps the size.
      rect.x = right - rect.width;
      return true;
    }
    return false;
  }

  public boolean snapY(Rectangle rect, double scale)
  {
    if (rect == null)
      return false;
    Page page = pageLayout.getTemplate().getPage();
    double pixelsPerInch = page.getHeightInUnit(Page.POINTS) * pageLayout.getScale() / page.getHeight();
    int margin = pageLayout.getLayoutMargin().height;
    int top = snap(rect.y, margin, pixelsPerInch, verticalSpacing);
    if (top != Integer.MIN_VALUE)
    {
      rect.y = top;
      return true;
    }
    int bottom = snap(rect.y + rect.height, margin, pixelsPerInch, verticalSpacing);
    if (bottom != Integer.MIN_VALUE)
    {
      rect.y = bottom - rect.height;
      return true;
    }
    return false;
  }

  /**
   * The pixel of the grid line nearest to pixel, or Integer.MIN_VALUE when it lies farther than
   * the tolerance.
   */
  private int snap(int pixel, int margin, double pixelsPerInch, double spacing)
  {
    // A spacing of zero or less would divide by zero, so that axis never snaps.
    if (spacing <= 0)
      return Integer.MIN_VALUE;
    double inches = (pixel - margin) / pixelsPerInch;
    // Example with margin 10, 100 pixels per unit, pixel 132 and spacing 0.25: inches is 0.22 and
    // the mark is rint(0.88) * 0.25 = 0.25.
    double mark = Math.rint(inches / spacing) * spacing;
    // In that example the gap is 0.03, so with a tolerance of 0.05 the result is 35; a gap equal
    // to the tolerance does not snap.
    if (Math.abs(inches - mark) >= pageLayout.getGraphicSnapenvironment().getSnapTolerance())
      return Integer.MIN_VALUE;
    return (int) Math.round(mark * pixelsPerInch) + margin;
  }

  public String getName()
  {
    return GRID_SNAP;
  }

  public void setPageLayout(PageLayout pageLayout)
  {
    this.pageLayout = pageLayout;
  }

  public PageLayout getPageLayout()
  {
    return pageLayout;
  }

  public boolean isActive()
  {
    return active;
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public double getHorizontalSpacing()
  {
    return horizontalSpacing;
  }

  public void setHorizontalSpacing(double spacing)
  {
    horizontalSpacing = spacing;
  }

  public double getVerticalSpacing()
  {
    return verticalSpacing;
  }

  public void setVerticalSpacing(double spacing)
  {
    verticalSpacing = spacing;
  }
}
