package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * The <code>Display</code> interface represents a display device. It is
 * responsible for managing internal state and drawing commands as to
 * the information that will be eventually drawn to a user interface or
 * display device. This interface and the objects implementing them
 * insulate the higher level objects managing the display of map information
 * from having to deal with low level issues concerning the processing
 * similar to drawing optimization strategies.
 * 
 */
public interface Display
{
  /**
   * Returns the BufferedImage held by this Display. OSBFactory.createImage produces the same type,
   * and setOSBFactory chooses that factory, so image creation is controlled there rather than by
   * the caller.
   */
  public BufferedImage getImage();
  
  /**
   * Create a DisplayArea object for this Display to the indicated
   * area in the given coordinate system.
   *
   * @param area Rectangular area in world coordinates
   * @param cs Coordinate system that the area is in
   */
  public DisplayArea createDisplayArea(Envelope area, CoordinateSystem cs);
  
  /**
   * Returns an iterator to get access to all the DisplayArea's this Display
   * knows about. It will return an empty iterator (i.e. iterator.hasNext() will 
   * return false) if there are no DisplayArea objects associated with
   * this Display.
   */
  public Iterator getDisplayAreas();
  
  /**
   * Get the rendering hints for this Display.
   */
  public RenderingHints getRenderingHints();

  /**
   * Set the rendering hints for this Display.
   */
  public void setRenderingHints(RenderingHints hints);
  
  /**
   * Draws the managed information contained within this Display on to a 
   * designated display device like a screen or printer. 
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
   * Set the OSBFactory to use in this Display.
   */
  public void setOSBFactory(OSBFactory osbFactory);
  
  /**
   * Get the OSBFactory used in this Display.
   */
  public OSBFactory getOSBFactory();
  
  
  /**
   * Returns the extent of the Display.
   */
  public Envelope getExtent();
  
  /**
   * Sets the extent on the extent of the Display. Subsequent calls to
   * <code>getExtent()</code> should reflet the extent.
   */
  public void setExtent(Envelope extent);
  
  /**
   * Returns the background color of the Display
   */
  public Color getBackground();
  
  /**
   * Sets the background of the Display.
   */
  public void setBackground(Color color);
  
  /**
   * Returns the current size of the Display.
   */
  public Dimension getSize();
  
  /**
   * Sets the width and height of the Display.
   */
  public void setSize(int w, int h);
  
  /**
   * Sets the width and height of the Display.
   */
  public void setSize (int w, int h, boolean internal);
  
  /**
   * Returns a <code>Transformation</code> that is currently being
   * used by the Display to translate world coordinate information
   * in to screen coordinates.
   */
  public Transform getTransform();
  
  /**
   * Returns an inverse <code>Transformation</code> that is a
   * currently being used by the Display to translate screen
   * coordinate information in to world coordinates.
   */
  public Transform getInverseTransform();
  
  /**
   * Clear a specific area on the display.
   *
   * @param rect Area on the display to be cleared.
   */
  public void clear(Envelope rect);
}
