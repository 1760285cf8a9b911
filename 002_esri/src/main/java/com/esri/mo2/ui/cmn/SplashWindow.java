package com.esri.mo2.ui.cmn;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.ImageObserver;

public class SplashWindow extends Window
{

  private java.awt.Image image;


  private int width = 1;
  private int height = 1;


  public SplashWindow(Frame parent, Image image)
  {
    super(parent);
    this.image = image;
    this.updateBounds();
  }


    /**
     * Draws a raised outer frame and a sunken inner frame 2 pixels inside it, then the image at
     * offset 4 so it sits within both frames.
     */
    public void paint(Graphics g)
    {
    g.setColor(getBackground());
    g.draw3DRect(0, 0, width - 1, height - 1, true);
    g.draw3DRect(2, 2, width - 5, height - 5, false);
    g.drawImage(image, 4, 4, this);

    }


  /**
   * Each report that carries a height or width resizes and re-centers the window; returning the
   * superclass result tells the toolkit whether more updates are wanted.
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h)
  {
    if ((infoflags & ImageObserver.HEIGHT) > 0)
    {
      this.height = h + 8;
      this.updateBounds();
    }
    if ((infoflags & ImageObserver.WIDTH) > 0)
    {
      this.width = w + 8;
      this.updateBounds();
    }

    return super.imageUpdate(img, infoflags, x, y, w, h);
  }


  /**
   * A window larger than the screen gets negative coordinates, so it is still centered but partly
   * off screen.
   */
  public static final Point getCentralLocation(int width, int height)
  {
    //
    // Determine overall dimensions of screen.
    // Subtract the given dimensions from result for centering.
    //
    java.awt.Dimension screenSize;
    screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Point parentLocation =
        new Point((screenSize.width - width) / 2,
                  (screenSize.height - height) / 2);

    return parentLocation;
  }


  private final void updateBounds()
  {
    int width = this.width;
    int height = this.height;
    this.setSize(width, height);
    this.setLocation(SplashWindow.getCentralLocation(width, height));
  }
}
