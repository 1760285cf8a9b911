package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;
import java.util.LinkedList;

/**
 * Snaps the top or bottom edge of a rectangle to the horizontal guides, the pixel y positions
 * that the vertical ruler holds.
 */
public class HorizontalGuideSnap extends GuideSnap
{
  public HorizontalGuideSnap(PageLayout pageLayout)
  {
    setPageLayout(pageLayout);
    _name = "HorizontalGuideSnap";
  }

  /**
   * Horizontal guides affect only y, so x never snaps.
   */
  public boolean snapX(Rectangle rect, double scale)
  {
    return false;
  }

  /**
   * The top edge is tried against every guide before the bottom edge; the first guide closer
   * than the snap tolerance wins.
   */
  public boolean snapY(Rectangle rect, double scale)
  {
    LinkedList guideList = getPageLayout().getVerticalRuler().getAllGuides();
    if (rect == null || guideList.size() == 0)
      return false;
    Page page = getPageLayout().getTemplate().getPage();
    double pixelsPerInch = page.getHeightInUnit(Page.POINTS) * getPageLayout().getScale() / page.getHeight();
    int bufferInPixels = (int) (getPageLayout().getGraphicSnapenvironment().getSnapTolerance() * pixelsPerInch);
    for (int i = 0; i < guideList.size(); i++)
    {
      int guide = ((Integer) guideList.get(i)).intValue();
      if (Math.abs(rect.y - guide) < bufferInPixels)
      {
        rect.y = guide;
        return true;
      }
    }
    for (int i = 0; i < guideList.size(); i++)
    {
      int guide = ((Integer) guideList.get(i)).intValue();
      if (Math.abs(rect.y + rect.height - guide) < bufferInPixels)
      {
        rect.y = guide - rect.height;
        return true;
      }
    }
    return false;
  }
}
