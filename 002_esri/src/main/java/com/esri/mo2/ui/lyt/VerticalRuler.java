package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

/**
 * The vertical ruler for the Page Layout.
 *
 */
public class VerticalRuler extends javax.swing.JComponent implements Ruler{

    /**
     * Null after the default constructor; painting, clicks and the snap accessors dereference it,
     * so setPageLayout must run before the ruler is shown.
     */
    private PageLayout pageLayout;
    /**
     * getPreferredSize returns this object itself, and setPreferredSize changes it in place.
     */
    private Dimension preferredSize;
    /**
     * Pixel positions of the guides
     */
    private LinkedList guidePositions = new LinkedList();
    /**
     * Page unit values of the guides
     */
    private LinkedList guideValues = new LinkedList();
    /**
     * Guide buttons shown on the ruler
     */
    private LinkedList guideComponents = new LinkedList();
    /**
     * One listener serves every guide button; it reads the clicked button from the event source.
     */
    private GuideMouseListener guideMouseListener = new GuideMouseListener();
    /**
     * Popup menu
     */
    private RulerPopupMenu popupMenu;
    /**
     * Holds the last selected GuideButton
     */
    private GuideButton selectedGuide;

    /**
     * default Constructor
     */
    public VerticalRuler() {
        this(null);
    }
    /**
     * constructor
     * @param pageLayout The pageLayout that holds this ruler.
     */
    public VerticalRuler(PageLayout pageLayout) {
        // With no layout manager, guide buttons keep exactly the bounds given by drawRuler and
        // setGuide.
        this.setLayout(null);
        this.pageLayout = pageLayout;
        this.preferredSize = new Dimension();
        if (this.pageLayout != null) {
            // Only the layout's height is kept; setPreferredSize fixes the width at 20.
            this.setPreferredSize(new Dimension(this.pageLayout.getPreferredSize()));
        } 
        this.addMouseListener(new RulerMouseListener());
        this.setToolTipText(PageLayout.getResourceText("Layout_Ruler_TipText"));
    }
    /**
     * Paints the Component.
     * @param g the Graphics.
     */
    public void paintComponent(Graphics g){
        drawRuler(g);
    }
    
    
    
    /**
     * Draw the vertial ruler.
     */
    private void drawRuler(Graphics g) {

        // Needs a parent, so the ruler paints only once added to a container.
        g.setColor(getParent().getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        // Get the page dimensions
        double pageSizeDouble = this.pageLayout.getTemplate().getPage().getHeight();
        // Rounds the page height to whole units, e.g. 10.5 gives 11 and 10.4 gives 10.
        int pageSize = (int) (0.51f + pageSizeDouble);

        //Draw ruler based on page units
        int lowDivisions = 1;
        // lowDivisions is the unit step between labelled marks (72 for points); highDivisions sets
        // how the sub-divisions group into longer ticks.
        int highDivisions = 2;
        String units = this.pageLayout.getTemplate().getPage().getUnit();
        if (units == Page.INCHES) {
            lowDivisions = 1;
        }
        if (units == Page.POINTS) {
            lowDivisions = 72;
        }
        if (units == Page.CENTIMETERS) {
            lowDivisions = 3;
            highDivisions = 3;
        }


        // Determine what size to make each division
        double scale = this.pageLayout.getScale();
        // Pixels per page unit, e.g. an 11 inch page (792 points) at scale 0.5 gives 396 / 11 =
        // 36.
        float onePage = (float) (this.pageLayout.getTemplate().getPage().getHeightInUnit(Page.POINTS) * scale / (float) pageSizeDouble);
        // Page height in pixels, 396 in the example above.
        float rule = onePage * (float) pageSizeDouble;

        // Get the component dimensions
        float compWidth = getSize().width;

        // Determine start and end point
        float start = getSize().height - this.pageLayout.getLayoutMargin().height - rule;
        // Ruler value 0 sits at the page bottom; the page top lies one layout margin below the
        // component top.
        float end = start + rule;

        // Number of sub-divisions per division
        int smallDivisions = 0;
        // Sub-divisions per labelled step come from the snap setting, e.g. inches with snap 0.125
        // give 8; a zero snap gives none.
        double smallestDivision = getSmallestDivision();
        if (smallestDivision != 0.0) {
            smallDivisions = (int) (lowDivisions / smallestDivision);
        }
        // At 36 pixels per inch, 8 sub-divisions are 4.5 pixels apart and stay; at 18 pixels per
        // inch they halve to 4.
        while (smallDivisions > 0 && (lowDivisions * onePage / smallDivisions) < 4) {
            // Halve the sub-divisions until each is at least 4 pixels wide
            smallDivisions = smallDivisions / 2;
        }

        // Rotate the graphics so values are vertical, and translate beyond the component's dimensions
        Graphics2D g2 = (Graphics2D) g;
        // After both calls user x maps to device y = height - x and user y to device x = width +
        // y, so x grows upward from the bottom and negative y reaches left from the right edge.
        g2.rotate(-Math.PI / 2.0);
        g2.translate(-(double) (getSize().height), (double) getSize().width);

        // Draw ruler divider box
        GeneralPath boxPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        // White strip covers only the page span, across the full ruler width.
        boxPath.moveTo(start, -0.5f);
        boxPath.lineTo(start + rule, -0.5f);
        boxPath.lineTo(start + rule, -compWidth);
        boxPath.lineTo(start, -compWidth);
        boxPath.closePath();
        g2.setColor(Color.white);
        g2.fill(boxPath);

        g2.setColor(Color.black);
        GeneralPath linePath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        linePath.moveTo(start, -0.49f);
        linePath.lineTo(start + rule, -0.49f);
        g2.draw(linePath);

        // Draw big and small divisions
        for (int i = 0; i * lowDivisions <= pageSize; i++) {
            // Match the ruler to the x position of the pageLayout
            float xPos = start + (float) (i * lowDivisions) * onePage;

            // At small scales only some divisions get a full mark, the others a short one
            if (scale <= 0.2) {
                // Scale at most 0.2: a full labelled mark on every fourth step, a short mark on
                // other even steps, nothing on odd ones.
                if (i % 4 != 0) {
                    if (i % 2 == 0 && xPos <= end) {
                        g2.drawLine((int) (xPos), 0, (int) (xPos), -5);
                    }
                    continue;
                }
            } else if (scale <= 0.4) {
                // Scale at most 0.4: every second step is labelled, the others get a short mark.
                if (i % 2 != 0) {
                    if (xPos <= end) {
                        g2.drawLine((int) (xPos), 0, (int) (xPos), -5);
                    }
                    continue;
                }
            }

            // Keeps marks inside the page, since the rounded page size can pass its real end.
            if (xPos <= end) {
                g2.drawLine((int) (xPos), 0, (int) (xPos), -15);
            }
            if (i <= pageSize && xPos <= end) {
                g2.drawString(Integer.toString(i * lowDivisions), (float) (xPos + 1.5), -10);
            }

            if (scale <= 0.4) {
                // No sub-divisions at small scales
                continue;
            }

            // Intervals at which sub-division marks are drawn longer
            int tFive = smallDivisions / highDivisions;
            // tFive is used only when it splits the sub-divisions exactly, e.g. 30 cm
            // sub-divisions with highDivisions 3 give 10; 8 inch sub-divisions give 4.
            if (tFive > 0 & (smallDivisions - tFive * highDivisions) == 0) {
            } else {
                tFive = 0;
            }
            int tThree = smallDivisions / (highDivisions * 2);
            // With 30 sub-divisions this gives 5; with 8 it gives 2.
            if (tThree > 1 & (smallDivisions - tThree * highDivisions * 2) == 0) {
            } else {
                tThree = 0;
            }
            int tTwo = smallDivisions / (highDivisions * 4);
            // Must exceed 1: 30 gives 2 with remainder 6 and 8 gives 1, so both end up 0.
            if (tTwo > 1 & (smallDivisions - tTwo * highDivisions * 4) == 0) {
            } else {
                tTwo = 0;
            }

            // Draw the sub-division marks
            for (int l = 1; l <= smallDivisions - 1; l++) {
                int xpos = (int) (xPos + (l * (onePage * lowDivisions / smallDivisions)));
                if (xpos <= (int) (end)) {
                    // Checks run from the coarsest grouping down and continue on a match, so each
                    // tick is drawn once; below scale 0.75 ungrouped ticks are not drawn at all.
                    if (tFive > 0) {
                        if (l % tFive == 0) {
                            if (scale >= 0.75) {
                                g2.drawLine(xpos, 0, xpos, -10);
                            } else {
                                g2.drawLine(xpos, 0, xpos, -5);
                            }
                            continue;
                        }
                    }
                    if (tThree > 0) {
                        if (l % tThree == 0) {
                            if (scale >= 0.75) {
                                g2.drawLine(xpos, 0, xpos, -10);
                            } else {
                                g2.drawLine(xpos, 0, xpos, -5);
                            }
                            continue;
                        }
                    }
                    if (tTwo > 0) {
                        if (l % tTwo == 0) {
                            if (scale >= 0.75) {
                                g2.drawLine(xpos, 0, xpos, -10);
                            } else {
                                g2.drawLine(xpos, 0, xpos, -5);
                            }
                            continue;
                        }
                    }
                    if (scale >= 0.75) {
                        g2.drawLine(xpos, 0, xpos, -5);
                    }

                }
            }
        }
        // Rotate the graphics so values are vertical, and translate back to origin
        g2.translate(getSize().height, -(double) (getSize().width));
        // Undoes the translate and rotate in reverse order, back to component coordinates.
        g2.rotate(Math.PI / 2.0);

        // Draw the guides, if any
        for (int i = 0; i < this.guideValues.size(); i++) {
            Double d = (Double) this.guideValues.get(i);
            // Guides are stored in page units and re-projected on every paint, so they follow
            // scale and size changes; the button is centred 10 by 10 on the device y.
            int xPixelPos = (int) (start + d.doubleValue() * onePage);
            int xScreenPos = getSize().height - xPixelPos;
            GuideButton guide = (GuideButton) this.guideComponents.get(i);
            guide.setBounds(10, xScreenPos - 5, 10, 10);
            Integer guidePosition = new Integer(xPixelPos);
            guide.setGuidePosition(guidePosition);
            guide.setGuideValue(d);
            // Index i must match in all three guide lists; setGuide appends to them together.
            this.guidePositions.set(i, guidePosition);
        }

    }
    /**
     * Sets the preferred Size of the Vertical Ruler
     */
    public void setPreferredSize(Dimension dimension) {
        // Width is fixed at 20; only the height is taken.
        this.preferredSize.width = 20;
        this.preferredSize.height = dimension.height;
    }
    /**
     * returns the preferred size of the ruler.
     */
    public Dimension getPreferredSize() {
        return this.preferredSize;
    }
    /**
     * sets the pageLayout of the ruler.
     */
    public void setPageLayout(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }
    /**
     * returns a LinkedList of all the guides.
     */
    public LinkedList getAllGuides() {
        // Returns the internal list of pixel positions, measured upward from the bottom.
        return this.guidePositions;
    }
    /**
     * Does nothing.
     */
    public void setGuide() {
    }
    /**
     * sets a guide on the given pixel position, according to pre-specified snap settings.
     * @param x the x value of the position.
     * @param y the y value of the position.
     */
    public void setGuide(int x, int y) {
        
        // Get the page dimensions
        double pageSizeDouble = this.pageLayout.getTemplate().getPage().getHeight();

        // Determine what size to make each division
        double scale = this.pageLayout.getScale();
        // Same formula as drawRuler; the two must agree or snapped guides miss the drawn marks.
        double onePage = this.pageLayout.getTemplate().getPage().getHeightInUnit(Page.POINTS) * scale / (float) pageSizeDouble;

        // Determine start point
        double start = (double) getSize().height - this.pageLayout.getLayoutMargin().height - onePage * (float) pageSizeDouble;

        // Snap the clicked position to the smallest division
        double snap = getSmallestDivision();
        // Click converted to page units above the page bottom.
        double xPos = ((double) getSize().height - y - start) / onePage;
        // Rounds to the nearest multiple of the snap, e.g. 2.4 with snap 0.25 gives (int)10.1 =
        // 10, so 2.5.
        Double xPosSnapped = new Double(snap != 0.0 ? (int) (xPos / snap + 0.5) * snap : xPos);
        double xPosSnappedD = xPosSnapped.doubleValue();

        // At least one guide now exists.
        this.getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(true);
        int xPixelPos = (int) (start + xPosSnappedD * onePage);
        int xScreenPos = getSize().height - xPixelPos;
        GuideButton guide = new GuideButton(new TriangleIcon(TriangleIcon.VERTICAL));
        guide.setBounds(10, xScreenPos - 5, 10, 10);
        add(guide);
        Integer guidePosition = new Integer(xPixelPos);
        guide.setGuidePosition(guidePosition);
        guide.setGuideValue(xPosSnapped);
        // All three lists are appended in the same order to keep indices aligned.
        guide.addMouseListener(this.guideMouseListener);
        this.guidePositions.add(guidePosition);
        this.guideComponents.add(guide);
        this.guideValues.add(xPosSnapped);
        this.pageLayout.repaint();

    }
    /**
     * Clear all guides.
     */
    public void clearAllGuides() {
        while (this.guideValues.size() > 0) {
            this.guideValues.removeFirst();
        }
        while (this.guidePositions.size() > 0) {
            this.guidePositions.removeFirst();
        }
        while (this.guideComponents.size() > 0) {
            // Buttons are also removed from this container so they stop showing.
            remove((javax.swing.JButton) guideComponents.removeFirst());
        }
        this.getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(false);
        this.getPopupMenu().getMenuItem("ClearGuide").setEnabled(false);
        this.pageLayout.repaint();
    }
    /**
     * clears a guide
     */
    public void clearGuide() {
        if (this.selectedGuide != null) {
            // Removal goes by equals, so with duplicate values the first equal entry goes; equal
            // values give equal positions, so the lists stay aligned.
            this.guidePositions.remove(this.selectedGuide.getGuidePosition());
            this.guideValues.remove(this.selectedGuide.getGuideValue());
            this.guideComponents.remove(this.selectedGuide);
            this.remove(this.selectedGuide);
            this.selectedGuide = null;
            this.getPopupMenu().getMenuItem("ClearGuide").setEnabled(false);
            if (this.guideValues.size() == 0) {
                this.getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(false);
            }
            this.pageLayout.repaint();
        }
    }
    /**
     * return the page layout
     * @return PageLayout
     */
    public PageLayout getPageLayout() {
        return this.pageLayout;
    }
    /**
     * return the current snap setting
     * @return double
     */
    public double getSmallestDivision() {
        // Shared with the layout's graphic snapping, so changing it also changes the ruler's
        // sub-divisions and guide snapping.
        return this.pageLayout.getGraphicSnapenvironment().rulerSnap.getSmallestDivision();
    }
    /**
     * set the current snap setting to the given value
     * @param d the new snap setting
     */
    public void setSmallestDivision(double d) {
        this.pageLayout.getGraphicSnapenvironment().rulerSnap.setSmallestDivision(d);
    }
    /**
     * returns the popup menu, creating it when first needed.
     */
    private RulerPopupMenu getPopupMenu() {
        if (this.popupMenu == null) {
            this.popupMenu = new RulerPopupMenu(this.pageLayout,this);
        }
        // Applies the current look and feel on every access, since the detached popup is not
        // updated with the component tree.
        SwingUtilities.updateComponentTreeUI(this.popupMenu);
        return this.popupMenu;
    }


    /**
     * MouseListener for the guides
     */
    private final class GuideMouseListener extends java.awt.event.MouseAdapter {
        // Where the press is the popup trigger, the menu opens on the press
        public void mousePressed(java.awt.event.MouseEvent me) {
            if (me.isPopupTrigger())
                mouseReleased(me);
        }

        public void mouseReleased(java.awt.event.MouseEvent me) {
            // Any release on a guide selects it, popup trigger or not.
            VerticalRuler.this.selectedGuide = (GuideButton) me.getSource();
            VerticalRuler.this.getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(true);
            VerticalRuler.this.getPopupMenu().getMenuItem("ClearGuide").setEnabled(true);
            if (me.isPopupTrigger()) {
                VerticalRuler.this.getPopupMenu().setPosition(new Point(VerticalRuler.this.selectedGuide.getLocation()));
                VerticalRuler.this.getPopupMenu().show(VerticalRuler.this, VerticalRuler.this.selectedGuide.getLocation().x, VerticalRuler.this.selectedGuide.getLocation().y);
            }
        }
    }

    /**
     * Mouselistener for the ruler
     */
    private final class RulerMouseListener extends java.awt.event.MouseAdapter {
      private boolean popupOnPress;

      // Where the press is the popup trigger, the menu opens on the press
      public void mousePressed(java.awt.event.MouseEvent me) {
          popupOnPress = me.isPopupTrigger();
          if (popupOnPress)
              mouseReleased(me);
      }

      // A release that is not a popup trigger, after a press that was none, creates a new guide
      // at the mouse location
      public void mouseReleased(java.awt.event.MouseEvent me) {
          // Records this ruler in the layout before any menu action or new guide.
          VerticalRuler.this.pageLayout.setRuler(VerticalRuler.this);
          if (me.isPopupTrigger()) {
              // The release was on the ruler, not on a guide, so there is nothing to clear singly.
              VerticalRuler.this.getPopupMenu().getMenuItem("ClearGuide").setEnabled(false);
              VerticalRuler.this.getPopupMenu().setPosition(new Point(me.getPoint()));
              VerticalRuler.this.getPopupMenu().show(VerticalRuler.this, me.getX(), me.getY());
          }
          else if (!popupOnPress) {
              VerticalRuler.this.setGuide(me.getX(),me.getY());
          }
      }
    }

  
}
