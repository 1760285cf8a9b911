package com.esri.mo2.map.core;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * <P>
 * This Canvas interface has methods that generates an image out of the contents of the Layout.
 * </P>
 */
public interface Canvas {

  /**
   * This method returns an image representation of the Layout, given a specified image size,
   * using the canvas extent.
   * 
   * @param imageSize
   *          Size of image to be generated.
   * @return A BufferedImage of the Layout.
   */
  public BufferedImage getImage(Dimension imageSize);

  /**
   * This method returns an image representation of the Layout, given a specified size and extent.
   * 
   * @param imageSize
   *          Size of image to be generated.
   * @param envelope
   *          The Layout's Envelope to be contained in the image.
   * @return A BufferedImage of the Layout.
   */
  public BufferedImage getImage(Dimension imageSize, Envelope envelope);

  /**
   * Sets a new default extent for the canvas for this Layout. The extent provides a default
   * envelope for which to invoke the getImage methods.
   * 
   * @param envelope
   *          The geographic extent of this Layout.
   * @return True if extent successfully set, false otherwise.
   */
  public boolean setExtent(Envelope envelope);

  /**
   * Returns the extent of the Layout.
   * 
   * @return The canvas envelope.
   */
  public Envelope getExtent();

  /**
   * This function returns a geographic Envelope that encloses the elements in the Layout.
   * 
   * @return the full extent if it exists, null otherwise.
   */
  public Envelope getFullExtent();
}
