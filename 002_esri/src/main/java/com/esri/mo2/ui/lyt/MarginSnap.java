/*
 * Snaps a graphic's bounds to the printer-margin lines of a page layout, one axis per call. Each
 * snap method reads the page size and printer margins from the layout's template page, the layout
 * scale, and the tolerance from the layout's snap environment. It then tests the rectangle's edges
 * against the two margin lines on that axis. A hit moves the rectangle in place and returns true;
 * the active and visible flags are only stored here.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;

public class MarginSnap
  implements GraphicSnap
{
  private String name;
  private PageLayout pageLayout;
  private boolean active;
  private boolean visible;

  public MarginSnap(PageLayout pPageLayout) {
    pageLayout = pPageLayout;
    name = "MarginSnap";
  }
  public boolean snapX(Rectangle pGraphicBounds, double pXScale) {
    if (pGraphicBounds != null) {
      // Works in layout units: page width in points times the layout scale gives pageM, so the
      // margin lines sit at layoutMarginW + printerMarginX and layoutMarginW + pageM -
      // printerMarginX. The tolerance is multiplied by points per page unit times the layout
      // scale; the int casts truncate, and a tolerance that truncates to zero never snaps.
      double scale = pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS) * pageLayout.getScale() / pageLayout.getTemplate().getPage().getWidth();
      int snapTolerance = (int)(getPageLayout().getGraphicSnapenvironment().getSnapTolerance() * scale);
      int printerMarginX = (int)(pageLayout.getTemplate().getPage().getPrinterXMarginInUnit(Page.POINTS) * pageLayout.getScale());
      int pageM = (int)(pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS) * pageLayout.getScale());
      int layoutMarginW = pageLayout.getLayoutMargin().width;

      // The first match wins: left edge to left line, left edge to right line, then right edge to
      // each line. For example, with a line at 20 + 36 = 56, x at 60 and tolerance 5, the distance
      // is 4 < 5, so x becomes 57; a distance equal to the tolerance does not snap.
      if (Math.abs(pGraphicBounds.x - (layoutMarginW + printerMarginX)) < snapTolerance) {
        pGraphicBounds.x = (layoutMarginW + printerMarginX + 1);
        return true;
      }if (Math.abs(pGraphicBounds.x - (layoutMarginW + pageM - printerMarginX)) < snapTolerance) {
        pGraphicBounds.x = (layoutMarginW + pageM - printerMarginX + 1);
        return true;
      }if (Math.abs(pGraphicBounds.x + pGraphicBounds.width - (layoutMarginW + printerMarginX)) < snapTolerance) {
        pGraphicBounds.x = (layoutMarginW + printerMarginX + 1 - pGraphicBounds.width);
        return true;
      }if (Math.abs(pGraphicBounds.x + pGraphicBounds.width - (layoutMarginW + pageM - printerMarginX)) < snapTolerance) {
        pGraphicBounds.x = (layoutMarginW + pageM - printerMarginX + 1 - pGraphicBounds.width);
        return true;
      }
    }
    return false;
  }

  /**
   * Works like snapX on the vertical axis, using page height, the Y printer margin and the layout
   * margin's height.
   */
  public boolean snapY(Rectangle pGraphicBounds, double pYScale) {
    if (pGraphicBounds != null) {
      double scale = pageLayout.getTemplate().getPage().getHeightInUnit(Page.POINTS) * pageLayout.getScale() / pageLayout.getTemplate().getPage().getHeight();
      int snapTolerance = (int)(getPageLayout().getGraphicSnapenvironment().getSnapTolerance() * scale);
      int printerMarginY = (int)(pageLayout.getTemplate().getPage().getPrinterYMarginInUnit(Page.POINTS) * pageLayout.getScale());
      int pageM = (int)(pageLayout.getTemplate().getPage().getHeightInUnit(Page.POINTS) * pageLayout.getScale());
      int layoutMarginH = pageLayout.getLayoutMargin().height;

      if (Math.abs(pGraphicBounds.y - (layoutMarginH + printerMarginY)) < snapTolerance) {
        pGraphicBounds.y = (layoutMarginH + printerMarginY + 1);
        return true;
      }if (Math.abs(pGraphicBounds.y - (layoutMarginH + pageM - printerMarginY)) < snapTolerance) {
        pGraphicBounds.y = (layoutMarginH + pageM - printerMarginY + 1);
        return true;
      }if (Math.abs(pGraphicBounds.y + pGraphicBounds.height - (layoutMarginH + printerMarginY)) < snapTolerance) {
        pGraphicBounds.y = (layoutMarginH + printerMarginY + 1 - pGraphicBounds.height);
        return true;
      }if (Math.abs(pGraphicBounds.y + pGraphicBounds.height - (layoutMarginH + pageM - printerMarginY)) < snapTolerance) {
        pGraphicBounds.y = (layoutMarginH + pageM - printerMarginY + 1 - pGraphicBounds.height);
        return true;
      }
    }
    return false;
  }

  public String getName() {
    return name;
  }

  public void setPageLayout(PageLayout pPageLayout) {
    pageLayout = pPageLayout;
  }

  public PageLayout getPageLayout() {
    return pageLayout;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean pActive) {
    active = pActive;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean pVisible) {
    visible = pVisible;
  }
}
