package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.MapData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import com.esri.mo2.map.draw.Symbol;

/**
 * Image data placed on the map: size, transform, scale, and the transparency settings applied when
 * it is drawn.
 */
public interface Image extends MapData {
  public Envelope getEnvelope();

  public void draw(Graphics2D g, Symbol symbol, int drawPhase);

  /**
   * Returns an java.awt.Image built from this ImageObject.
   */
  public java.awt.Image toImage();
  
  /**
   * Returns the image dimensions.
   */
  public Dimension getSize();
  
  /**
   * Returns the image to screen transform.
   */
  public Transform getTransform();
  
  /**
   * Returns the scale of the image.
   */
  public double getScale();
  
  /**
   * Sets the transparency.
   * @param transparency the transparency.
   */
  public void setTransparency(double transparency);
  
  /**
   * Gets the transparency.
   * @return the transparency.
   */
  public double getTransparency();
  
  /**
   * Sets the transparent color.
   * @param transparentColor the transparency.
   */
  public void setTransparentColor(Color transparentColor);
  
  /**
   * Gets the transparent color.
   * @return the transparency.
   */
  public Color getTransparentColor();
}
