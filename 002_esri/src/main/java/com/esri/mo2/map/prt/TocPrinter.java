package com.esri.mo2.map.prt;

import java.awt.Graphics;

/**
 * Prints a table of contents into the area of a page that it was made for.
 */
public interface TocPrinter {

  public void print(Graphics g);
}
