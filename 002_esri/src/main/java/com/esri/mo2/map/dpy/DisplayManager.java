package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.lbl.LabelEngine;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.RenderingHints;

/**
 * A DisplayManager is responsible for bringing together <code>Display</code>
 * objects and facilitating information exchange between said objects.
 *
 */
public interface DisplayManager extends Disposable
{
  /**
   * Sets the coordinate system of the DisplayManager.
   */
  public void setCoordinateSystem(CoordinateSystem cs);

  /**
   * Returns the coordinate system of the DisplayManager.
   */
  public CoordinateSystem getCoordinateSystem();

  /**
   * Sets the default map unit of this DisplayManager.
   */
  public void setMapUnit(int unit);

  /**
   * Returns the default map unit of this DisplayManager.
   */
  public int getMapUnit();

  /**
   * Returns the map display ordinarily used by a DisplayManager
   */
  public Display getMapDisplay();

  /**
   * Returns the <code>Layerset</code> that the
   * <code>DisplayManager</code> will reference when a map is drawn.
   */
  public Layerset getLayerset();

  /**
   * Returns the label <code>Display</code> used by the
   * <code>DisplayManager</code>.
   */
  public Display getLabelDisplay();

  /**
   * Returns a the label engine used by DisplayManager.
   *
   * @return The label engine used by DisplayManager.
   */
  public LabelEngine getLabelEngine();

  /**
   * Returns the selection <code>Display</code> used by the
   * <code>DisplayManager</code>.
   */
  public Display getSelectionDisplay();

  /**
   * Sets the extent for the <code>Display</code>.
   */
  public boolean setExtent(Envelope extent);

  /**
   * Returns the full extent <code>Envelope</code> of the displayed map.
   */
  public Envelope getExtent();
  
  /**
   * Sets the extent limit of the <code>Display</code>.
   */
  public void setExtentLimit(Envelope limitExtent);
  
  /**
   * Returns the extent limit of the <code>Display</code>.
   */
  public Envelope getExtentLimit();
  
  /**
   * Resize the map, label, and selection <code>Display</code> objects
   * of the <code>DisplayManager</code> object.
   */
  public boolean setSize(int width, int height);

  /**
   * Returns the current size of the map <code>Display</code> that is
   * utilized by this DisplayManager.
   */
  public Dimension getSize();

  /**
   * Redraws the specific <code>Envelope</code> area contained
   * in 'extent' utilizing the current graphic attributes and
   * dimensions.
   */
  public void redraw(Envelope extent);

  /**
   * Redraws the entire <code>Envelope</code> area of the current 
   * map  utilizing the current graphic attributes and dimensions.
   */
  public void redraw();

  /**
   * Adds a <code>DisplayListener</code> to the <code>DisplayManager</code>
   * object.
   * 
   * @param listener Listener to be added to the DisplayManager's internal list
   * of registered listeners.
   * @see DisplayListener
   */
  public void addDisplayListener(DisplayListener listener);

  /**
   * Removes a <code>DisplayListener</code> from the <code>DisplayManager</code>
   * object.
   * 
   * @param listener Listener to be removed from the DisplayManager's internal list
   * of registered listeners.
   * @see DisplayListener
   */
  public void removeDisplayListener(DisplayListener listener);

  /**
   * Get the rendering hints for this DisplayManager.
   */
  public RenderingHints getRenderingHints();

  /**
   * Set the rendering hints for this DisplayManager.
   */
  public void setRenderingHints(RenderingHints hints);

  /**
   * Draws the managed information contained within this
   * <code>DisplayManager</code> on to a designated display device
   * like a screen or printer.
   * 
   * @param g The Graphics object onto which the Display should be drawn
   * @param x The x placement coordinate of the upper left corner of the
   * DisplayManager.
   * @param y The y placement coordinate of the upper left corner of the
   * DisplayManager.
   * @param width The maximum width to which the DisplayManager should be
   * stretched to fill.
   * @param height The maximum height to which the DisplayManager should
   * be stretched to fill.
   */
  public void draw(Graphics g, int x, int y, int width, int height);

  /**
   * Get the previous extent of the <code>DisplayManager</code>. The previous 
   * extent is the extent value of the <code>DisplayManager</code> before the
   * current extent.
   */
  public Envelope getPreviousExtent();

  /**
   * Returns a flag indicating if the currently executing drawing was cancelled
   * or not.
   */
  public boolean isCancelled();

  /**
   * Set the layout size of this DisplayManager
   */
  public void setLayoutSize(Dimension size);

  /**
   * Get the layout size of this DisplayManager
   */
  public Dimension getLayoutSize();

  /**
   * Returns a display to be used with the Layout for drawing page-layout graphics.
   */
  public Display getLayoutDisplay();
}
