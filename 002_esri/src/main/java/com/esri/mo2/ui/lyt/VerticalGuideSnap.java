/*
 * Moves a rectangle horizontally so its left or right edge lands on a guide from the page layout's
 * horizontal ruler. A guide counts only when it lies within the snap tolerance, converted to
 * pixels. snapY never changes anything.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;
import java.util.LinkedList;

public class VerticalGuideSnap extends GuideSnap
{

 public VerticalGuideSnap ()
  {
    this (null);
  }

 public VerticalGuideSnap (PageLayout pageLayout)
  {
    setPageLayout (pageLayout);
    _name = "VerticalGuideSnap";
  }

  public boolean snapX (Rectangle rect, double scale)
  {
	  // When the static PageLayout.iterationGuard flag is set, each loop below tests only the
	  // first guide.
	  boolean iterationGuard = PageLayout.iterationGuard;
    LinkedList guideList = this.getPageLayout().getHorizontalRuler().getAllGuides();
    if (rect != null && guideList.size() > 0)
    {
      double pixelToInch = this.getPageLayout().getTemplate().getPage().getWidthInUnit (Page.POINTS) * this.getPageLayout().getScale() / this.getPageLayout().getTemplate().getPage().getWidth();
      // Truncated and compared with strict <, so with tolerance 0.1 and a factor of 72 the buffer
      // is 7 and only guides up to 6 pixels away match.
      int bufferInPixels = (int)(this.getPageLayout().getGraphicSnapenvironment().getSnapTolerance() * pixelToInch);
      int toBeComparedLeft = rect.x, toBeComparedRight = 0;
      boolean foundAlignment = false;
      // Left edges are checked against every guide before right edges
      for (int i = 0; i < guideList.size(); i++)
      {
        Integer comparison = (Integer)guideList.get (i);
        if (Math.abs (toBeComparedLeft - comparison.intValue()) < bufferInPixels)
        {
          foundAlignment = true;
          rect.x = comparison.intValue();
          break;
        }

        if (iterationGuard) break;
      }
      // The right edge is tried only when no guide matched the left edge.
      if (!foundAlignment)
      {
        toBeComparedRight = rect.x + rect.width;
        for (int i = 0; i < guideList.size(); i++)
        {
          Integer comparison = (Integer)guideList.get (i);
          if (Math.abs (toBeComparedRight - comparison.intValue()) < bufferInPixels)
          {
            foundAlignment = true;
            // Places the right edge on the guide, e.g. guide 300 and width 100 give x 200.
            rect.x = comparison.intValue() - rect.width ;
            break;
          }

          if (iterationGuard) break;
        }
      }
      return foundAlignment;
    }
    else
      return false;
  }

  public boolean snapY (Rectangle rect, double scale)
  {
    return false;
  }

}
