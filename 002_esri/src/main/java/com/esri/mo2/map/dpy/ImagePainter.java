package com.esri.mo2.map.dpy;

import com.esri.mo2.map.img.ImageRetrievalException;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * This class is responsible for painting a given 
 * <code>Image</code>. It implements ImageObserver to handle updates 
 * as the <code>Image</code> is loading.
 */
public class ImagePainter implements ImageObserver
{
    private Image image;
    private Graphics graphics;
    /**
     * Kept normalized, so min is never greater than max whichever corners start receives.
     */
    private int minX, minY;
    private int maxX, maxY;
    private int sourceWidth, sourceHeight;
    private boolean disposeWhenDone;
	/**
	 * Chooses between the stretching drawImage overload and the plain one.
	 */
	private boolean scaled;
    
    public ImagePainter()
    {}

    /**
     * Start painting a <code>Image</code>.
     *
     * @param image the image to paint
     * @param g the <code>Graphics</code> to draw the image into
     * @param x1 x component of upper left position
     * @param y1 y component of upper left position
     * @param x2 x component of lower right position
     * @param y2 y component of lower right position
     * @param sourceWidth the image's width
     * @param sourceHeight the image's height
     * @param disposeWhenDone true to call <code>dispose()</code> on
     * the graphics and <code>flush()</code> on the image when the
     * image is completely painted
     */
    public void start(Image image, Graphics g, int x1, int y1, int x2, int y2,
                      int sourceWidth, int sourceHeight, boolean disposeWhenDone)
    {
      this.image = image;
      graphics = g;

      // Any two opposite corners are accepted; they are sorted here.
      minX = Math.min(x1, x2);
      minY = Math.min(y1, y2);
      maxX = Math.max(x1, x2);
      maxY = Math.max(y1, y2);

      this.sourceWidth = sourceWidth;
      this.sourceHeight = sourceHeight;
      this.disposeWhenDone = disposeWhenDone;
	  
	  // Scaled only when the target box differs from the source size. For example, a 200 by 100
	  // source into (10,10)-(210,110) is drawn unscaled.
	  scaled = ((maxX - minX) != sourceWidth) || ((maxY - minY) != sourceHeight);

      // Start the chain of image loading calls.
      paintImage(this.image);
    }

    private void paintImage(Image image)
    {
	  if (scaled)
	  {
	    // This painter is the observer, so later loading progress arrives in imageUpdate and the
	    // image is repainted.
	    graphics.drawImage(image, minX, minY, maxX, maxY, 0, 0, 
                           sourceWidth, sourceHeight, this); 
		if (BaseLayer.stopFlag == 0) return;				   
      }
      // Draws at the image's own size with its corner at (minX, minY).
      graphics.drawImage(image, minX, minY, this);           	
    }

    /**
     * After this call the graphics is disposed, so nothing may draw through it again.
     */
    private void releaseImage(Image image)
    {
      graphics.dispose();
      image.flush();
    }

  /**
   * imageUpdate is called asynchronously as an <code>Image</code> is being loaded.
   * This implementation will paint the image as it becomes available with
   * <code>paintImage()</code>. When the image is complete, <code>releaseImage()</code>
   * will be called if the <code>disposeWhenDone</code> flag is true.
   *
   * @param img the image
   * @param flags image flags as defined in <code>ImageObserver</code>
   * @param x the x coordinate
   * @param y the y coordinate
   * @param width the width
   * @param height the height
   */
  public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height)
  {
    int flag = BaseLayer.stopFlag;
    boolean done = true;
    
    // ERROR or ABORT
    if ((flags & ImageObserver.ERROR) > 0 || (flags & ImageObserver.ABORT) > 0) 
    {
      new ImageRetrievalException().printStackTrace();
      // Returning false tells the image producer to send no further updates.
      if (!disposeWhenDone) return !done;
      releaseImage(img);
      if (flag == 0) return !done;
    }
    
    // ALLBITS -- it is done
    if ((flags & ImageObserver.ALLBITS) > 0) 
    {
      // All pixels are present, so the image is painted once more in full before any release.
      paintImage(img);

      if (!disposeWhenDone) return !done;
      releaseImage(img);
      if (flag == 0) return !done;
    }

    // SOMEBITS -- more pixels are available
    if ((flags & ImageObserver.SOMEBITS) > 0) 
    {
      paintImage(img);
      done = false;
	  if (flag != 0) done = false;
    }
    else
    {
      // Updates without SOMEBITS, such as size or property notices, keep the observer registered
      // by returning true.
      done = false;
    }

    // true while further updates are wanted
    return !done;
  }
}
