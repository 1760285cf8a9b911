package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.gc.Disposable;

import java.awt.Dimension;

/**
 * <code>Layer</code> is an interface that defines functions 
 * that all of the concrete layers classes must implement.
 *
 */
public interface Layer extends Cloneable, Disposable
{
  /**
   * Static final int valued constants for the <code>draw()</code>
   * methods
   */
  static final public int DRAW_FEATURE = 0;
  /**
   * The draw types are the plain indices 0, 1 and 2, not powers of two. getNeedsRedraw and
   * setNeedsRedraw take them as drawType.
   */
  static final public int DRAW_SELECT = 1;
  static final public int DRAW_LABEL = 2;
	
  /**
   * Static final fint valued constants for <code>setNeedsRedraw</code>
   * and <code>getNeedsRedraw</code>.
   */
  static final public int REDRAW_NONE = 0;
  /**
   * These are state values for setNeedsRedraw(drawType, state) and for what getNeedsRedraw
   * returns. They form a separate set from the DRAW_* types, although both start at 0.
   */
  static final public int REDRAW_PARTIAL = 1;
  static final public int REDRAW_FULL = 2;

  /**
   * The default geographic scale range spans every non-negative finite double.
   */
  static final public double DEFAULT_MINSCALE = 0.0;
  static final public double DEFAULT_MAXSCALE = Double.MAX_VALUE;
  /**
   * The cartographic range is held in longs and starts at 1, not 0, up to Long.MAX_VALUE.
   */
  static final public long DEFAULT_MINCARTSCALE = 1L;
  static final public long DEFAULT_MAXCARTSCALE = Long.MAX_VALUE;


  /**
    * Returns a copy of this layer.
    */
  Object clone();

  /**
   * Draws features associated with the <code>Layer</code> onto a display device.
   *
   * @param displayArea Display object which is responsible for managing internal
   * state and drawing commands with respect to the <code>Layer</code> being drawn on.
   * @param bitmask determines which part of the map should be drawn. The following
   * values can be placed into the mask:
   *  (0) DRAW_FEATURE draw the features;
   *  (1) DRAW_SELECT draw the selection;
   *  (2) DRAW_LABEL draw the labels.
   * @see DisplayArea
   * @exception InterruptedException - If the method is cancelled
   * during execution.
   */
  void draw(DisplayArea displayArea, int bitmask) throws InterruptedException;

  /**
  * Draws features associated with the <code>Layer</code> onto a display
  * device within the layer's scale range.
  *
  * @param displayArea Display object which is responsible for managing internal
  * state and drawing commands with respect to the <code>Layer</code> being drawn on.
  * @param bitmask determines which part of the map should be drawn. The following
  * values can be placed into the mask:
  *  (0) DRAW_FEATURE draw the features;
  *  (1) DRAW_SELECT draw the selection;
  *  (2) DRAW_LABEL draw the labels.
  * @see DisplayArea
  * @exception InterruptedException - If the method is cancelled
  * during execution.
  */
  void drawWithinScale(DisplayArea displayArea, int bitmask)
  throws InterruptedException;

  /**
   * Sets the source of layers - that is, the content supplier for this
   * <code>Layer</code>
   */
  public void setLayerSource(LayerSource src);

  /**
   * Gets the source of this <code>Layer</code>, that is, the content 
   * supplier for this layer.
   */
  public LayerSource getLayerSource();

  /**
  * Sets the visibility flag for a layer. If true, the layer appears turned on, and
  * if false, the layer appears turned off. 
  */
  public void setVisible(boolean visible);

  /**
  * Returns the visibility flag of a layer as either true or false. True is returned
  * if the layer is visible and false is returned if the layer is turned off.
  */
  public boolean isVisible();

  /**
   * Sets the parent group layer of the layer.
   */
  public void setParent(GroupLayer g);

  /**
  * Returns the parent group layer that the layer is associated with.
  */
  public GroupLayer getParent();
  
  /**
   * Returns the layerset for the layer.
   */
  public Layerset getLayerset();

  /**
   * Gets the <code>LayerInfo</code> instance which the layer is associated with.
   */
  public LayerInfo getLayerInfo();
  
  /**
   * Sets the information associated with the layer.
   */
  public void setLayerInfo(LayerInfo layerInfo);
  
  /**
   * Returns the name of a layer.
   */
  public String getName();
  
	/**
   * Sets the name of the layer.
   */
  public void setName(String layerName);

  /**
   * Gets the redraw flag of the layer for the specified draw type.
   */
  public int getNeedsRedraw(int drawType);
  
  /**
   * Sets the state of the redraw for the given draw type.
   *
   * @param drawType Draw type can be any of these:<br>
   *    <code>Layer.DRAW_FEATURE</code><br>
   *    <code>Layer.DRAW_SELECT</code><br>
   *    <code>Layer.DRAW_LABEL</code>
   */
  public void setNeedsRedraw(int drawType, int state);

  /**
   * Sets the needsRedraw for the layer. 
   * @see Layer#setNeedsRedraw(int, int)
   */
  public void setNeedsRedraw(int state);

  /**
  * Returns the information from the current layer that appears on a tool tip
  * for a shape contained within the <code>Envelope</code>.
  */
  public String getMapTipText(Envelope identifyExtent);


  /**
  * Returns the <code>Envelope</code> defining the spatial extent of the 
  * associated layer
  */
  public Envelope getExtent();

  /**
   * Sets the maximum geographic scale value which can be used to
   * render the <code>Layer</code>.
   *
   * @param scale Maximum value of the geographic scale ratio that
   * can be used to render the <code>Layer</code>.
   */
  public void setMaximumScale(double scale);

  /**
  * Gets the maximum geographic scale value at which the <code>Layer</code> can
  * be rendered.
  */
  public double getMaximumScale();

  /**
  * Sets the minimum geographic scale value at which the <code>Layer</code> can
  * be rendered.
  */
  public void setMinimumScale(double scale);

  /**
  * Gets the minimum geographic scale value at which the <code>Layer</code> can
  * be rendered.
  */
  public double getMinimumScale();

  /**
   * Sets the maximum cartographic scale value which can be used to
   * render the <code>Layer</code>.
   *
   * @param scale Maximum value of the cartographic scale ratio that
   * can be used to render the <code>Layer</code>.
   */
  public void setMaximumCartScale(long scale);

  /**
   * Sets the maximum cartographic scale value which can be used to
   * render the <code>Layer</code>.
   *
   * @param scaleA numerator of geographic scale
   * @param scaleB denominator of geographic scale
   */
  public void setMaximumCartScale(double scaleA, int scaleB);

  /**
  * Gets the maximum cartographic scale value at which the <code>Layer</code> can
  * be rendered.
  */
  public long getMaximumCartScale();

  /**
   * Sets the minimum cartographic scale value which can be used to
   * render the <code>Layer</code>.
   *
   * @param scale Minimum value of the cartographic scale ratio that
   * can be used to render the <code>Layer</code>.
   */
  public void setMinimumCartScale(long scale);

  /**
   * Sets the minimum cartographic scale value which can be used to
   * render the <code>Layer</code>.
   *
   * @param scaleA numerator of geographic scale
   * @param scaleB denominator of geographic scale
   */
  public void setMinimumCartScale(double scaleA, int scaleB);

  /**
  * Gets the minimum cartographic scale value at which the <code>Layer</code> can
  * be rendered.
  */
  public long getMinimumCartScale();

  /**
  * Clears all the scale dependence from a layer.
  */
  public void clearScales();

  /**
   * Check whether the given map scale is outside the scale range
   * of this layer.
   */
  public boolean isOutOfScaleRange(double mapScale);

  /**
   * Check whether this <code>Layer</code> is currently shown.
   */
  public boolean isShown();

  /**
   * Checks if the layer has the specified extension.
   *
   * @param name The name of the extension.
   */
  public boolean hasExtension(String name);
  
  /**
   * Returns a list of IDs for the layer extensions. The IDs
   * are used to find the extensions of the layer.
   */
  public String[] getExtensionIDs(); 
  
  /**
   * Return the layer extension object with a specified name.
   */
   public LayerExtension getExtension(String name);

  /**
   * Adds a <code>LayerExtension</code> to the <code>Layer</code>.
   *
   * @param extension The <code>LayerExtension</code> to be added to
   * the <code>Layer</code>.
   */
  public void setExtension(LayerExtension extension);

  /**
  * Removes a <code>LayerExtension</code> from the <code>Layer</code>.
  */
  public void removeExtension(String id);
  
  /**
  * Returns the map scale at which the layer is currently being
  * displayed.
  */
  public double getMapScale();
  
  /**
  * Returns the map size at the current map scale.
  */
  public Dimension getMapSize();
  
  
  /**
   * Returns the capabilities supported by this layer.
   */
  public LayerCapabilities getCapabilities();
  
  /**
   * Returns the ID of this layer.
   */
  public String getId();
	
  /**
   * Sets the ID of this layer.
   */
  public void setId(String id);
	
  /**
   * Returns a unique id for this layer.
   */
  public int getUniqueID();


}
