package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;

/**
 * Snaps the left/right or top/bottom edge of a rectangle to the nearest ruler tick, whichever is
 * closer. smallestDivision is in inches here.
 */
public class RulerSnap implements GraphicSnap
{
    private PageLayout pageLayout;
    private String     name;
    private boolean    active;
    private boolean    visible;
    private double     smallestDivision;

    public RulerSnap (PageLayout pageLayout)
    {
        this.pageLayout = pageLayout;
        name = "RulerSnap";
        // Ticks fall every quarter inch. The value must be non-zero, since snapX and snapY divide
        // by it.
        smallestDivision = 0.25;
    }

    public boolean snapX (Rectangle rect, double scale)
    {
        if (rect != null)
        {
            // dif is measured in fractions of a tick, from 0 to 0.5. For example, tolerance 0.05
            // with division 0.25 allows 0.2 of a tick.
            double toleranceInInches = pageLayout.getGraphicSnapenvironment().getSnapTolerance()/smallestDivision;
            // Screen pixels per page inch. For a page measured in inches, 612 points x scale 1.0 /
            // 8.5 = 72.
            double pixelsPerInch = pageLayout.getTemplate().getPage().getWidthInUnit (Page.POINTS) * pageLayout.getScale() / pageLayout.getTemplate().getPage().getWidth();

            //First operation is for the left side of the rectangle
            double originOfRect = ((double)rect.x - pageLayout.getLayoutMargin().width)/pixelsPerInch;
            double doubleMark = originOfRect/smallestDivision;
            // Adding 0.5 before the cast rounds to the nearest tick for positions at or right of
            // the margin. For example, 1.37 in / 0.25 = 5.48 gives tick 5 and dif 0.48.
            int intMark = (int) (originOfRect/smallestDivision + 0.5);
            double dif = Math.abs (doubleMark - intMark);
            // Converts the tick back to pixels and adds the margin back in.
            int rectPositionInPixels = (int)(intMark*smallestDivision*pixelsPerInch + pageLayout.getLayoutMargin().width);

            //Second operation is for the right side of the rectangle
            originOfRect = ((double)(rect.x + rect.width) - pageLayout.getLayoutMargin().width)/pixelsPerInch;
            doubleMark = originOfRect/smallestDivision;
            intMark = (int) (originOfRect/smallestDivision + 0.5);
            double dif2 = Math.abs (doubleMark - intMark);
            // Subtracting the width places the right edge, not x, on the tick.
            int rectPositionInPixels2 = (int)(intMark*smallestDivision*pixelsPerInch + pageLayout.getLayoutMargin().width - rect.width);

            //Find out which difference was smaller and let the positioning reflect that
            rectPositionInPixels = (dif > dif2) ? rectPositionInPixels2 : rectPositionInPixels;
            // On a tie the left edge wins.
            dif = (dif > dif2) ? dif2 : dif;

            //Finally, if the smallest difference is less than a predetermined amount, snap it.
            if (dif < toleranceInInches)
            {
                // Only x changes. The caller's rectangle is modified in place.
                rect.x = rectPositionInPixels;
                return true;
            }
        }
        return false;
    }

    public boolean snapY (Rectangle rect, double scale)
    {
        if (rect != null)
        {
            double toleranceInInches = pageLayout.getGraphicSnapenvironment().getSnapTolerance()/smallestDivision;
            double pixelsPerInch = pageLayout.getTemplate().getPage().getWidthInUnit (Page.POINTS) * pageLayout.getScale() / pageLayout.getTemplate().getPage().getWidth();

            //First operation is for the top side of the rectangle
            double originOfRect = ((double)rect.y - pageLayout.getLayoutMargin().height)/pixelsPerInch;
            double doubleMark = originOfRect/smallestDivision;
            int intMark = (int) (originOfRect/smallestDivision + 0.5);
            double dif = Math.abs (doubleMark - intMark);
            int rectPositionInPixels = (int)(intMark*smallestDivision*pixelsPerInch + pageLayout.getLayoutMargin().height + 1.5);

            //Second operation is for the bottom side of the rectangle
            originOfRect = ((double)(rect.y + rect.height) - pageLayout.getLayoutMargin().height)/pixelsPerInch;
            doubleMark = originOfRect/smallestDivision;
            intMark = (int) (originOfRect/smallestDivision + 0.5);
            double dif2 = Math.abs (doubleMark - intMark);
            int rectPositionInPixels2 = (int)(intMark*smallestDivision*pixelsPerInch + pageLayout.getLayoutMargin().height + 1.5 - rect.height);

            //Find out which difference was smaller and let the positioning reflect that
            rectPositionInPixels = (dif > dif2) ? rectPositionInPixels2 : rectPositionInPixels;
            dif = (dif > dif2) ? dif2 : dif;

            //Finally, if the smallest difference is less than a predetermined amount, snap it.
            if (dif < toleranceInInches)
            {
                rect.y = rectPositionInPixels;
                return true;
            }
        }
        return false;
    }

    public String getName()
    {
        return name;
    }

    public void setPageLayout (PageLayout pageLayout)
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

    public void setActive (boolean active)
    {
        this.active = active;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible (boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Must be positive. Zero makes the tick math infinite or NaN.
     */
    public void setSmallestDivision (double d)
    {
        smallestDivision = d;
    }

    public double getSmallestDivision()
    {
        return smallestDivision;
    }
}
