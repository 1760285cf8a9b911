package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;

/**
 * This interface defines the GraphicSnap.
 */
public interface GraphicSnap
{
  /**
   * These names are the keys GraphicSnapEnvironment uses: adding a snap whose getName matches one
   * already present is ignored, and deleting or looking up by name finds the first snap with that
   * name. A new implementation therefore needs a name not used by another snap, and getName must
   * not return null, since the name is compared with equals.
   */
  public final static String GRID_SNAP = "GridSnap";
  public final static String VERTICAL_GUIDE_SNAP = "VerticalGuideSnap";
  public final static String HORIZONTAL_GUIDE_SNAP = "HorizontalGuideSnap";
  public final static String RULER_SNAP = "RulerSnap";
  public final static String MARGIN_SNAP = "MarginSnap";
 
  /**
   * Snaps graphic in the x direction.
   *
   * @param graphicRectangle the graphic area
   * @param sensitivity      the degree of sensitivity
   *
   * @return boolean         indicates whether the snapping was executed
   */
  public boolean snapX(Rectangle graphicRectangle, double sensitivity);

  /**
   * Snaps graphic in the y direction.
   *
   * @param graphicRectangle the graphic area
   * @param sensitivity      the degree of sensitivity
   *
   * @return boolean         indicates whether the snapping was executed
   */
  public boolean snapY(Rectangle graphicRectangle, double sensitivity);

  /**
   * Returns the name of this graphic snap object.
   *
   * @return String the name
   */
  public String getName();

  /**
   * Sets the <code>PageLayout</code> for the graphic snap object.
   *
   * @param pageLayout the page layout
   */
  public void setPageLayout(PageLayout pageLayout);

  /**
   * Returns the page layout for the graphic snap object.
   *
   * @return PageLayout the page layout
   */
  public PageLayout getPageLayout();

  /**
   * Returns whether or not this graphic snap object is active.
   *
   * @return boolean indicates if the graphic snap is active
   */
  public boolean isActive();

  /**
   * Sets the graphic snap object to active/inactive.
   *
   * @param active indicates if the graphic snap is active
   */
  public void setActive(boolean active);

  /**
   * Returns whether or not this graphic snap object is visible.
   *
   * @return boolean indicates if the graphic snap is visible
   */
  public boolean isVisible();

  /**
   * Sets the graphic snap object to visible/invisible.
   *
   * @param visible indicates if the graphic snap is visible 
   */
  public void setVisible(boolean visible);

}
