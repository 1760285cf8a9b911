package com.esri.mo2.map.prt;

import com.esri.mo2.ui.bean.Toc;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This class represents a <code>TocPrinter</code> object that provides a printing service for a 
 * a toc.
 * <P>
 * The toc printer retrieves its labels and symbols in the state defined by the supplied toc.
 * @see MapPrinter 
 * @see TocPrinter
 */
public class BaseTocPrinter2 implements TocPrinter {
  
  private Toc toc;

  /**
   * Constructs a new toc printer given a specified toc and bounds. 
   * @param toc the toc to print.
   * @param bounds the rectangular bounds in which to draw the toc.
   */
  public BaseTocPrinter2(Toc toc, Rectangle bounds) {
    // bounds is only validated, never stored. The legend is drawn wherever g is already
    // positioned, and toc is not checked.
    if (bounds == null || bounds.isEmpty())
      throw new IllegalArgumentException();
    this.toc = toc;
  }
  
  /**
   * Draws the toc represented by this toc printer into the specified app graphics context. 
   */
  public void print(Graphics g) {
    // Draws the toc as it is at each call, not a snapshot taken at construction.
    toc.printLegend(g);
  }
  
}
