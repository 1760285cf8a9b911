package com.esri.mo2.map.draw;

import java.awt.Color;

/**
 * @interface <code>ColorScheme<code/> defines the color scheme on which the color selector behavior is based.
 * Every object implementing this tells which color to use next.
 */
public interface ColorScheme
{ 
  /**
  * Return next color to use as outline/fill etc...
  * @return next color to use as outline/fill etc...
  */
  public Color getNext();
}
