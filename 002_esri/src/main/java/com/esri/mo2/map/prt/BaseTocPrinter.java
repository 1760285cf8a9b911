package com.esri.mo2.map.prt;

import com.esri.mo2.map.dpy.ImagePainter;
import com.esri.mo2.ui.bean.Toc;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * This class represents a <code>TocPrinter</code> object that provides a printing service for a 
 * a toc. The toc is printed to an image at a scaleFactor based on the screen resolution in 
 * relation to a default resolution of 72. 
 * <P>
 * The toc printer retrieves its labels and symbols in the state defined by the supplied toc.
 * @see MapPrinter 
 * @see TocPrinter
 */
public class BaseTocPrinter implements TocPrinter {
  
  private Toc toc;
  private Rectangle bounds;
  private Dimension size;
  private Image image;
  private ImagePainter painter;

  /**
   * Constructs a new toc printer given a specified toc and bounds. 
   * @param toc the toc to print.
   * @param bounds the rectangular bounds in which to draw the toc.
   */
  public BaseTocPrinter(Toc toc, Rectangle bounds) {
    // toc is not checked. A null toc fails at getToolkit with a NullPointerException.
    if (bounds == null || bounds.isEmpty())
      throw new IllegalArgumentException();
    this.bounds = new Rectangle(bounds);
    
    // The image is rendered at screen resolution. At 96 dpi, 200 x 300 bounds give a 267 x 400
    // image.
    double ratio = toc.getToolkit().getScreenResolution() / 72.0;    
    int w = (int)Math.round(ratio * bounds.width);
    int h = (int)Math.round(ratio * bounds.height);
    size = new Dimension(w,h);
    
    painter = new ImagePainter();
    image = toc.createImage(w,h);
    Graphics g = image.getGraphics();
    g.setColor(toc.getBackground());
    g.fillRect(0,0,w,h);
    g.clipRect(0,0,w,h);
    // The legend is drawn into the image once, here, so later changes to the toc are not reflected
    // in print.
    toc.printLegend(g);
    g.dispose();
  }
  
  /**
   * Draws the toc represented by this toc printer into the specified app graphics context. 
   * The object owns the translate and clip and passes it on.
   */
  public void print(Graphics g) {
    int x = bounds.x;
    int y = bounds.y;
    int w = bounds.width;
    int h = bounds.height;
    // The clip stays on g after return, and the image is scaled down from size into the bounds.
    g.clipRect(x,y,w,h);
    painter.start(image,g,x,y,x+w,y+h,size.width,size.height,true);
  }
  
}
