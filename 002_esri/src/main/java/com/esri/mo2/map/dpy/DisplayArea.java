package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Represents an area that is responsible for managing internal state and
 * drawing commands as to the information that will be eventually drawn
 * to a user interface or display device. This interface and the objects
 * implementing them insulate the higher level objects managing the display
 * of map information from having to deal with low level issues concerning
 * the processing similar to drawing optimization strategies.
 * <P>
 * A <code>DisplayArea</code> is created by a
 * <code>Display</code> object to specify an area contained
 * within the <code>Display</code> object.
 * 
 * To get a graphics context for the DisplayArea, call its {@link #getGraphics()
 * getGraphics} method.
 * <P> 
 * To draw a shape in a <code>DisplayArea</code>
 * <UL>
 *   <LI> Obtain a graphics context for the <code>DisplayArea</code>
 *   <LI> Set the graphics context <code>paint</code> attribute to
 *        a solid color, such as red.
 *   <LI> Set the graphics context <code>stroke</code> attribute to,
 *        for example, a thick <code>BasicStroke</code> object.
 *   <LI> Set the graphics context <code>transform</code> attribute to
 *        a <code>Transform</code> appropriate for converting
 *        the <i>world</i> coordinates of the desired shape to
 *        the graphics context coordinate system.
 *   <LI> Call the graphics context <code>draw</code> method
 * </UL>
 * A <code>DisplayArea</code> has an area in world coordinates and
 * a size in pixels.
 * 
 */
public interface DisplayArea 
{
  /**
     * Returns the area as a {@link Envelope} in world coordinates.
     */
  public Envelope getArea();

  /**
     * Returns the extent as a {@link Envelope} in world coordinates.
     * This ordinarily is the same as <code>getArea();</code> If this
     * <code>DisplayArea</code> is the <code>DisplayArea</code> for a
     * <code>Display</code>, then the extent is the area that is the target
     * after zooming, panning, etc.
     */
  public Envelope getExtent();

  /**
     * Get the background color of this DisplayArea.
     */
  public Color getBackground();

  /**
     * Get the size of this DisplayArea in pixels.
     */
  public Dimension getSize();

  /**
     * Gets the <code>Graphics2D</code> instance that should be used for
     * drawing this DisplayArea.
     */
  public Graphics2D getGraphics();

  /**
     * Returns the world-to-screen transform for this DisplayArea.
     */
  public Transform getTransform();

  /**
     * Returns the screen-to-world transform for this DisplayArea.
     */
  public Transform getInverseTransform();

  /**
     * Clears this DisplayArea.
     */
  public void clear();

  /**
     * Releases this DisplayArea for removal.
     */
  public void dispose();

  /**
     * Returns the coordinate system for this DisplayArea.
     */
  public CoordinateSystem getCoordinateSystem();
}
