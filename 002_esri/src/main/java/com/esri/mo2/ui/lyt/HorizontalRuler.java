/*
 * Draws a horizontal page ruler for a PageLayout and manages the guides placed on it. A plain
 * click calls setGuide, which snaps the click x to the ruler snap's smallest division. It then
 * stores the page-unit value, the pixel position and a triangle handle button in three parallel
 * lists that share the same index. Each paint works out the tick spacing from the page unit, the
 * page width in points and the layout scale, then moves every handle and rewrites the stored pixel
 * positions from the page-unit values. Popup triggers on the ruler or on a handle show a
 * RulerPopupMenu, whose ClearGuide and ClearAllGuides items this class enables and disables.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Horizontal ruler with guides for a PageLayout.
 */
public class HorizontalRuler extends JComponent implements Ruler
{

    /**
     * Supplies the page, scale, margin and snap environment for all ruler geometry; painting and
     * guide methods use it without a null check, so it must be set first.
     */
    private PageLayout pageLayout;
    
    /**
     * Only the width follows the layout; the height is always 20.
     */
    private Dimension preferredSize;
    
    /**
     * Snapped guide positions in page units, the values from which every paint recomputes pixels;
     * index i matches guidePositions and guideHandles.
     */
    private LinkedList guideValues = new LinkedList();

    /**
     * Pixel x of each guide, including the left layout margin, as Integer; getAllGuides returns
     * this list and each paint rewrites it.
     */
    private LinkedList guidePositions = new LinkedList();

    /**
     * GuideButton handle for each guide, added as a child component of this ruler.
     */
    private LinkedList guideHandles = new LinkedList();    

    /**
     * Created on first use by getPopupMenu.
     */
    private RulerPopupMenu popupMenu;

    /**
     * A single listener instance shared by every handle.
     */
    private GuideHandleListener guideHandleListener = new GuideHandleListener();
    
    /**
     * Handle of the last release on a handle; clearGuide removes it and resets this to null.
     */
    private GuideButton selectedGuide;
    
    /* mouse click coords for guide/menu placement */
    private int clickX;
    /**
     * Set only when the ruler popup opens, so setGuide() places a guide where the menu was
     * requested.
     */
    private int clickY;
    
    /**
     * Leaves the layout null and the preferred size 0 by 0 until setPageLayout and
     * setPreferredSize are called.
     */
    public HorizontalRuler()
    {
        this(null);
    }

    /** Constructs ruler for a PageLayout. */
    public HorizontalRuler(PageLayout pageLayout)
    {
        super();

        /* guide handles are positioned manually */
        this.setLayout(null);
        
        this.pageLayout = pageLayout;
        // Must exist before the call below, because the overridden setPreferredSize writes into
        // this object instead of replacing it.
        this.preferredSize = new Dimension();
        
        if (this.pageLayout != null) {
            this.setPreferredSize(this.pageLayout.getPreferredSize());
        }
        
        // One listener handles both guide creation and the popup menu.
        this.addMouseListener(new RulerMouseListener());
        this.setToolTipText(PageLayout.getResourceText("Layout_Ruler_TipText"));
    }

    /** Draws ruler on graphics context. */
    public void paintComponent(Graphics g)
    {
        // super.paintComponent is not called; drawRuler fills the whole area itself.
        drawRuler(g);
    }
    
    // Draws ruler on graphics context
    private void drawRuler(Graphics g)
    {
        // Set background.
        g.setColor(this.getParent().getBackground());
        // The parent's background covers the margins, and the page span is painted white over it.
        g.fillRect(0, 0, this.getSize().width, this.getSize().height);

        // Determine the labeled step and subdivision for the page unit.
        double pageWidthInUnits = pageLayout.getTemplate().getPage().getWidth();
        // Rounds the page width to the nearest whole unit for the loop bound: 8.5 + 0.51 = 9.01
        // gives 9, while 8.48 + 0.51 = 8.99 gives 8.
        int pageWidth = (int) (pageWidthInUnits + 0.51f);
        // basemark is the number of units between labeled marks, and smallunits is the divisor for
        // the tick levels; units not matched below keep 1 and 2.
        int basemark = 1;
        int smallunits = 2;
        String pageUnit = pageLayout.getTemplate().getPage().getUnit();
        if (pageUnit == Page.INCHES) {
            basemark = 1;
            smallunits = 2;
        }
        if (pageUnit == Page.POINTS) {
            basemark = 72;
            smallunits = 2;
        }
        if (pageUnit == Page.CENTIMETERS) {
            basemark = 3;
            smallunits = 3;
        }
        
        // Pixels per page unit.
        double pageScale = pageLayout.getScale();
        // Pixels per page unit: the width in points times the scale, divided by the width in
        // units; 612 points over 8.5 units at scale 1 gives 72.
        float points_pixs = (float) (pageLayout.getTemplate().getPage()
                .getWidthInUnit(Page.POINTS)
                * pageScale / (float) pageWidthInUnits);
        float basemarkwidth;
        float width;
        basemarkwidth = points_pixs * (float) basemark;
        width = points_pixs * (float) pageWidthInUnits;
        float height = this.getSize().height;
        // Page drawing is offset by the layout margin width, so the ticks line up with the page
        // drawn by the layout.
        float marginStart = (float) pageLayout.getLayoutMargin().width;
        /*
         * Subdivide the smallest unit of the page by the size of the smallest
         * subdivision step of the snap environment. subdivideBase is the number
         * of snapped units that make up one basemark.
         */
        double smallestDivision = this.getSmallestDivision();
        // Counts snapped steps per labeled mark, truncated: a basemark of 1 with a division of
        // 0.125 gives 8. A division of 0 gives 0, which turns off minor ticks.
        int subdivideBase = (smallestDivision == 0d) ? 0 : (int) (basemark/smallestDivision);
        
        /*  
         *  Halve the subdivisions until minor ticks are at least 4 pixels apart.
         */
        while(subdivideBase > 0) {
            // With 72 pixels per basemark and 32 steps, 72/32 truncates to 2, below 4, so the
            // count halves to 16, giving 4 and stopping. Halving can reach 0, which also turns off
            // minor ticks.
            int subSpace = (int)(basemarkwidth/subdivideBase);
            if (subSpace < 4) {
                subdivideBase /= 2;
            } else {
                break;
            }
        }
        
        Graphics2D g2 = (Graphics2D) g;
        // A white rectangle spans only the page width, from the margin to margin plus width.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        path.moveTo(marginStart, 0);
        path.lineTo(marginStart + width, 0);
        path.lineTo(marginStart + width, height - 0.5f);
        path.lineTo(marginStart, height - 0.5f);
        path.closePath();
        g2.setColor(Color.white);
        g2.fill(path);
        g2.setColor(Color.black);
        path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        path.moveTo(marginStart, height - 0.1f);
        path.lineTo(marginStart + width, height - 0.1f);
        g2.draw(path);
        /*
         * Draw the large marks for each basemark and the minor ticks between them.
         */
        float currentX = 0f;
        float pageEnd = marginStart + width;
        // i counts labeled steps up to and including pageWidth: with pageWidth 612 and basemark
        // 72, i runs 0 to 8 (576), since 648 exceeds 612.
        for (int i = 0; i * basemark <= pageWidth; i++) {
            currentX = marginStart + i * basemark * points_pixs;
            // At the smallest scales draw only short marks between labeled ones.
            if ((pageScale <= 0.2) && ((i % 4) != 0)) {
                if ((i % 2 == 0) && (currentX <= pageEnd)) {
                    g2.drawLine((int) currentX, 15, (int) currentX, 20);
                }
                continue;
            }
            // At scale 0.4 or below, odd steps get only a short mark.
            if ((pageScale <= 0.4) && ((i % 2) != 0)) {
                // At small scales every other mark is short and unlabeled,
                // so we don't clutter the display.
                if (currentX <= pageEnd) {
                    g2.drawLine((int) currentX, 15, (int) currentX, 20);
                }
                continue;
            }
            // Draw large markings.
            if (currentX <= pageEnd) {
                // The full mark runs from y 5 to 20; all tick heights are fixed pixel values that
                // assume the 20-pixel ruler height.
                g2.drawLine((int) currentX, 5, (int) currentX, 20);
            }
            // Don't draw a label at the page end.
            if ((i * basemark < pageWidth) && (currentX <= pageEnd)) {
                // Draw label.
                g2.drawString(Integer.toString(i * basemark), currentX + 2f, 10f);
            }
            // At scales up to 0.4 draw only the large lines without the
            // minor ticks.
            if ((pageScale <= 0.4) || (subdivideBase == 0)) {
                continue;
            }
            // Draw the minor tick marks between large tick marks. Each tick
            // level is used only if it divides subdivideBase evenly.
            int smallMarkSpace = 0;
            int mediumMarkSpace = 0;
            int largeMarkSpace = 0;
            // Sets the tick levels. With subdivideBase 8 and smallunits 2, large is 4 and medium
            // is 2 (8/4 = 2 > 1, with no remainder), while small stays 0 because 8/8 = 1 is not
            // above 1. Then k = 4 and k = 2, 6 get level marks, and odd k get the unassigned mark.
            if (subdivideBase / smallunits > 0
                    & subdivideBase - (subdivideBase / smallunits) * smallunits == 0) {
                largeMarkSpace = subdivideBase / smallunits;
            }
            if (subdivideBase / (smallunits * 2) > 1
                    & subdivideBase - (subdivideBase / (smallunits * 2)) * smallunits
                            * 2 == 0) {
                mediumMarkSpace = subdivideBase / (smallunits * 2);
            }
            if (subdivideBase / (smallunits * 4) > 1
                    & subdivideBase - (subdivideBase / (smallunits * 4)) * smallunits
                            * 4 == 0) {
                smallMarkSpace = subdivideBase / (smallunits * 4);
            }
            // k starts at 1 and stops before subdivideBase, because positions 0 and subdivideBase
            // fall on labeled marks.
            for (int k = 1; k <= subdivideBase - 1; k++) {
                // This equals basemarkwidth / subdivideBase in float, so unlike subSpace it is not
                // truncated and the ticks don't drift.
                float pixsSnap = (points_pixs * (float) basemark)
                        / (float) subdivideBase;
                float spacingCurr = currentX
                        + ((float) k * pixsSnap);
                // Compares truncated ints, so a tick that lands on the page end is still drawn.
                if ((int) spacingCurr <= (int) pageEnd) {
                    if (largeMarkSpace > 0
                            && (k % largeMarkSpace) == 0) {
                        // Every level draws the same span, from y 10 at scale 0.75 and above or
                        // from y 15 below; unassigned positions are drawn, from y 15, only at
                        // scale 0.75 and above.
                        if (pageScale >= .75) {
                            g2.drawLine((int) spacingCurr, 10,
                                    (int) spacingCurr, 20);
                        } else {
                            g2.drawLine((int) spacingCurr, 15,
                                    (int) spacingCurr, 20);
                        }
                    } else if (mediumMarkSpace > 0
                            && (k % mediumMarkSpace) == 0) {
                        if (pageScale >= .75) {
                            g2.drawLine((int) spacingCurr, 10,
                                    (int) spacingCurr, 20);
                        } else {
                            g2.drawLine((int) spacingCurr, 15,
                                    (int) spacingCurr, 20);
                        }
                    } else if (smallMarkSpace > 0
                            && (k % smallMarkSpace) == 0) {
                        if (pageScale >= .75) {
                            g2.drawLine((int) spacingCurr, 10,
                                    (int) spacingCurr, 20);
                        } else {
                            g2.drawLine((int) spacingCurr, 15,
                                    (int) spacingCurr, 20);
                        }
                    } else if (pageScale >= .75) {
                        g2.drawLine((int) spacingCurr, 15,
                                (int) spacingCurr, 20);
                    }
                }
            }
        }
        // Position guide handles
        int pos = 0;
        // Handles are moved on every paint, so they follow scale and margin changes; the null
        // layout leaves placement to this loop.
        while (pos < guideValues.size())
        {
            Double guideValue =(Double) guideValues.get(pos);
            // Page units to pixels, plus the margin; the line and handle values are computed the
            // same way and both truncate.
            int guidePositionLine = (int)(((double)guideValue)* points_pixs+pageLayout.getLayoutMargin().width);           
            int guidePositionHandle = (int) (((float) pageLayout.getLayoutMargin().width
                                        + ((double)guideValue) * points_pixs));
            GuideButton gb = (GuideButton) guideHandles.get(pos);
            
            // A 10 by 10 handle centered on the guide x, in the lower half (y 10 to 20) of the
            // ruler.
            gb.setBounds(guidePositionHandle - 5, 10, 10, 10);
            Integer guidePos = new Integer(guidePositionLine);
            gb.setGuidePosition(guidePos);
            gb.setGuideValue(guideValue);
            // Keeps getAllGuides in step with the current scale.
            guidePositions.set(pos, guidePos); 
            pos++;
        }       
    }

    /**
     * Sets the preferred size of the ruler. Only the width is used; the
     * height is fixed at 20.
     */
    public void setPreferredSize(Dimension d)
    {
        // The requested height is ignored.
        preferredSize.width = d.width;
        preferredSize.height = 20;
    }

    /**
     * Returns the preferred size of the ruler.
     */
    public Dimension getPreferredSize()
    {
        // Returns the internal Dimension itself, so changes made by a caller change the ruler's
        // size.
        return preferredSize;
    }

    /**
     * Neither updates the preferred size nor repaints.
     */
    public void setPageLayout(PageLayout pageLayout)
    {
        this.pageLayout = pageLayout;
    }

    /**
     * Returns the live list of Integer pixel positions that paint rewrites, not a copy.
     */
    public LinkedList getAllGuides()
    {
        return guidePositions;
    }

    /** Sets a guide based on the last mouse click */
    public void setGuide()
    {
        // Uses the coordinates of the last ruler popup, or 0,0 if none has opened.
        setGuide(this.clickX, this.clickY);
    }

    /**
     * Sets a ruler guide.
     * 
     * @param px
     *            Pixel x coord.
     * @param py
     *            Pixel y coord.
     */
    public void setGuide(int px, int py)
    {
        // Pixels per page unit, the same quantity as points_pixs in drawRuler but in double.
        double pageScale = pageLayout.getTemplate().getPage().getWidthInUnit(
                Page.POINTS)
                * pageLayout.getScale()
                / pageLayout.getTemplate().getPage().getWidth();
        double smallestDivision = getSmallestDivision();
        // Pixel x to page units: with a margin of 20, px 200 and 72 pixels per unit, (200 - 20) /
        // 72 = 2.5.
        double modelX = ((double) px - pageLayout.getLayoutMargin().width)
        / pageScale;
        // Snaps to the nearest multiple of the smallest division: 2.3 with division 0.25 gives
        // (int)(9.2 + 0.5) = 9, which is 2.25. With a division of 0, the position is not snapped.
        Double modelSnap = new Double(smallestDivision != 0.0 ?
        (int)((modelX/smallestDivision)+0.5)*smallestDivision : modelX);
        double modelSnapX = modelSnap.doubleValue();
        // The snapped value back in pixels; py has no effect on placement.
        int screenSnapX = (int) ((modelSnapX * pageScale) + pageLayout
                .getLayoutMargin().width);
        // At least one guide exists after this call.
        this.getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(
                true);
        
        // guide handle
        int guidePositionHandle = (int) ((float) pageLayout.getLayoutMargin().width
                + (modelSnapX * pageScale));
        // The handle is a child of the ruler, and the bounds set here place it, since the layout
        // manager is null.
        GuideButton gb = new GuideButton(new TriangleIcon(TriangleIcon.HORIZONTAL));
        gb.setBounds(guidePositionHandle - 5, 10, 10, 10);
        this.add(gb);
        Integer guidePos = new Integer(screenSnapX);
        gb.setGuidePosition(guidePos);
        gb.setGuideValue(modelSnap);        
        gb.addMouseListener(this.guideHandleListener);       
        // All three lists are appended together so that each index refers to the same guide.
        this.guidePositions.add(guidePos);
        this.guideHandles.add(gb);
        
        // keep model values to recompute positions when painting
        this.guideValues.add(modelSnap);
        
        pageLayout.repaint();
    }

    /** Removes all the guides */
    public void clearAllGuides()
    {
        // Empties all three lists; the handles are also removed from the component tree.
        while (guideValues.size() > 0)
        {
            guideValues.removeFirst();            
        }
        while (guidePositions.size() > 0)
        {
           guidePositions.removeFirst();
        }
        while (guideHandles.size() > 0)
        {
            // The cast selects Container.remove(Component) for the handle just taken off the list.
            this.remove( (JButton)guideHandles.removeFirst());
        }
       
        // With no guides left, neither clear item has anything to act on.
        this.getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(
                false);
        this.getPopupMenu().getMenuItem("ClearGuide").setEnabled(
                false);
        pageLayout.repaint();
    }

    /** Removes a guide */
    public void clearGuide()
    {
        // Does nothing unless a handle was released on first.
        if (selectedGuide != null)
        {
            // List.remove(Object) drops the first entry equal to the handle's position or value,
            // so these match by value, not by index.
            guidePositions.remove(selectedGuide.getGuidePosition());
            guideValues.remove(selectedGuide.getGuideValue());
            guideHandles.remove(selectedGuide);
            this.remove(selectedGuide);
            selectedGuide = null;
            this.getPopupMenu().getMenuItem("ClearGuide").setEnabled(
                    false);
            // Clear-all stays enabled while any guide remains.
            if (guideValues.size() == 0) 
            {
                this.getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(
                        false);
            }
            pageLayout.repaint();
        }
    }

    public PageLayout getPageLayout()
    {
        return pageLayout;
    }

    public double getSmallestDivision()
    {
        // Reads the layout's ruler snap, so the layout must be set; the same value drives both
        // snapping and tick subdivision.
        return this.getPageLayout().getGraphicSnapenvironment().rulerSnap.getSmallestDivision();
    }

    public void setSmallestDivision(double smallestDivision)
    {
        // Later setGuide calls and the next paint use the new value; existing guides keep their
        // snapped values.
        this.getPageLayout().getGraphicSnapenvironment().rulerSnap.setSmallestDivision(smallestDivision);
    }

    /**
     * Built once, but updateComponentTreeUI runs on every call so the menu follows the current
     * look and feel.
     */
    private RulerPopupMenu getPopupMenu()
    {
        if (popupMenu == null)
        {
            popupMenu = new RulerPopupMenu(pageLayout, this);
        }
        SwingUtilities.updateComponentTreeUI(popupMenu);
        return popupMenu;
    }

    private final class GuideHandleListener extends MouseAdapter
    {

        public void mousePressed(MouseEvent e)
        {
            // Where the press is the popup trigger, the menu opens on the press.
            if (e.isPopupTrigger())
                mouseReleased(e);
        }

        public void mouseReleased(MouseEvent e)
        {   
            // Any release on a handle, popup or not, selects it and enables both clear items.
            selectedGuide = (GuideButton)e.getSource();
            getPopupMenu().getMenuItem(
                "ClearAllGuides").setEnabled(true);           
            getPopupMenu().getMenuItem("ClearGuide").setEnabled(
                    true);
            if (e.isPopupTrigger())
            {
                // The menu opens at the handle's top-left corner in ruler coordinates.
                getPopupMenu().setPosition(new Point(selectedGuide.
                    getLocation()));
                getPopupMenu().
                    show(HorizontalRuler.this, 
                        selectedGuide.getLocation().x, 
                        selectedGuide.getLocation().y);
            }
        }
    }

    // We listen for mouse events to show popup menu
    private final class RulerMouseListener extends MouseAdapter
    {

        /**
         * Records that the press was the popup trigger, so the matching release does not also add
         * a guide.
         */
        private boolean popupOnPress;

        public void mousePressed(MouseEvent e)
        {
            popupOnPress = e.isPopupTrigger();
            if (popupOnPress)
                mouseReleased(e);
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(MouseEvent e)
        {
            // Each release makes this ruler the layout's current ruler.
            pageLayout.setRuler(HorizontalRuler.this);
            if (e.isPopupTrigger())
            {
                // disable clearing single guide until one is selected
                getPopupMenu().getMenuItem("ClearGuide").setEnabled(
                        false);

                // The menu opens at the click point, which is kept for a later setGuide() call.
                getPopupMenu().setPosition(new Point(e.getPoint()));
                getPopupMenu().show(HorizontalRuler.this,
                        e.getX(), e.getY());
                clickX = e.getX();
                clickY = e.getY();
            }
            else if (!popupOnPress)
            {
                // A plain click adds a snapped guide at the click x.
                setGuide(e.getX(), e.getY());
            }
        }
    }
    
}
