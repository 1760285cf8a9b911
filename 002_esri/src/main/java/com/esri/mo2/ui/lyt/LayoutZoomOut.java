package com.esri.mo2.ui.lyt;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A tool that zooms the page out: a click shrinks by 0.75 about the point clicked, a dragged
 * rectangle shrinks the view into the rectangle's size.
 */
public class LayoutZoomOut extends LayoutZoomIn {

  public LayoutZoomOut(PageLayout pageLayout) {
    super(pageLayout);
    _name = "ZoomOutTool";
  }

  protected double getClickFactor() {
    return 0.75;
  }

  protected double getAreaFactor(Rectangle area, Dimension view) {
    return 1.0 / super.getAreaFactor(area, view);
  }
}
