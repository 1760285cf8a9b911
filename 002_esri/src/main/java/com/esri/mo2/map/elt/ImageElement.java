package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.net.URL;

/**
 * The ImageElement class inherits from BaseElement and implements the Element interface.
 * It is constructed with an image and the image origin X and Y, and displays that image.
 */
public class ImageElement extends BaseElement implements Element
{
  private Image image = null;
  private double originX;
  private double originY;
  private String urlString = null;

  /**
   *  Default constructor.
   */
  public ImageElement()
  {
  }

  /**
   * Construct ImageElement class with an image and specified origin x and y position.
   * The width and height of the image are also set with the image.
   * @param image The image shown
   * @param originX The x position
   * @param originY The y position
   */
  public ImageElement(Image image, double originX, double originY)
  {
    setImage(image, originX, originY);
    setPreserveAspectRatio(true);
  }

  /**
   * Construct ImageElement class with an image location (url string) and specified origin x and y position.
   * @param imgString The image location
   * @param originX The x position
   * @param originY The y position
   */
  public ImageElement(String imgString, double originX, double originY)
  {
    // Loads the image but sets no envelope, and unlike the Image constructor it leaves
    // preserve-aspect-ratio unset.
    setUrlString(imgString);
    this.originX = originX;
    this.originY = originY;
  }

  /**
   * Sets the url string of the image and loads the image
   * @param urlString this string should point to the location of the file eg "file:c:/temp/logo.gif" or "http://www.server.example/logo.gif"
   */
  public void setUrlString(String urlString)
  {
    this.urlString = urlString;
    // Loads on every call. A failure is logged, and image keeps its previous value.
    loadImageFromUrl();
  }

  /**
   * Gets the url of the image
   * @return The image location
   */
  public String getUrlString()
  {
    return urlString;
  }

  /**
   * Sets an image with an origin (x,y) and as well as the
   * width and height of the image.
   * @param image The image shown
   * @param originX The x position
   * @param originY The y position
   */
  public void setImage(Image image, double originX, double originY)
  {
    // image must not be null. AWT's getWidth(null) and getHeight(null) return -1 while the size is
    // not yet known, and that value becomes the envelope size.
    this.image = image;
    this.originX = originX;
    this.originY = originY;
    // the size of the image element matches the actual size of the image
    super.setEnvelope(new Envelope(this.originX, this.originY, image.getWidth(null), image.getHeight(null)));
  }

  /**
   * Gets the image
   * @return Image
   */
  public Image getImage()
  {
    return image;
  }

  /**
   * Overrides the draw method in the BaseElement class so that the element can
   * be painted on the screen.
   * @param g2d Graphics2D
   */
  public void draw(Graphics2D g2d)
  {
    // Draws at (0,0) in element coordinates, stretched to the envelope size truncated to int.
    // Without an image, or when show-name-only is set, only the name is drawn.
    if (!isShowNameOnly() && image != null)
    {
      // the image is scaled to the size rectangle of this element
      g2d.drawImage(image,0,0,(int)getEnvelope().getWidth(),(int)getEnvelope().getHeight(), null);    // always scale to fit
    }
    else
    {
      //need to reflect state of showNameOnly          
      super.drawShowNameOnly (g2d, "ImageElement-"+getName()); 
    }
  }

  /**
   * Draws the image scaled to fit the given rectangle.
   * @param g2d Graphics2D
   * @param rect Rectangle
   */
  public void draw(Graphics2D g2d, Rectangle rect)
  {
    // scale the image to fit the rectangle
    if (image != null)
    {
      if ((g2d instanceof MOJGraphics2D))
      {
        Graphics2D originalG2D = ((MOJGraphics2D)g2d).getOriginalGraphics2D();
        originalG2D.drawImage(image, rect.x, rect.y, rect.width, rect.height, null);
        if(abortFlag == 0) return;
      }
      g2d.drawImage(image, rect.x, rect.y, rect.width, rect.height, null);
    }
  }

  /**
   * Resize the element so that the width and height is as specified in the Envelope.
   * @param env An envelope which sets the new width and height of this element.
   */
  public void resizeElement(Envelope env)
  {
    super.resizeElement(env);
  }

  /**
   * Sets the position (envelope) of this element.
   * @param env   Envelope
   */
  public void setEnvelope(Envelope env)
  {
    // A null envelope is ignored. Otherwise the origin follows the envelope's corner.
    if (env != null)
    {
      originX = env.getX();
      originY = env.getY();
      super.setEnvelope(env);
    }
  }

  /**
   * Overrides the draw method in the BaseElement class; draws the image in screen coordinates.
   */
  public void draw(Graphics2D g2d, Symbol shape, int angle)
  {
    if (image != null)
    {
      if ((g2d instanceof MOJGraphics2D))
      {
        // The envelope is in layer coordinates. The world-to-pixel transform turns it into a
        // screen rectangle, which is drawn on the Graphics2D returned by getOriginalGraphics2D().
        AffineTransform layerCoordToScreenCoord = ((MOJGraphics2D)g2d).getWorldPixelTransform().toAffine();
        Rectangle newRect = getTransformedRectangle(layerCoordToScreenCoord, getEnvelope());
        Graphics2D originalG2D = ((MOJGraphics2D)g2d).getOriginalGraphics2D();
        originalG2D.drawImage(image, newRect.x, newRect.y, newRect.width, newRect.height, null);
        if(abortFlag == 0) return;
      }


      // The current transform maps the envelope to device space. Setting the identity then draws
      // the image in pixels without transforming it twice, and the original transform is restored
      // afterwards.
      AffineTransform origAT = g2d.getTransform();
      Rectangle newRect = getTransformedRectangle(origAT, getEnvelope());
      g2d.setTransform(new AffineTransform());     //set it to draw at the 0,0 point, i.e. top left corner of component

      g2d.drawImage(image, newRect.x, newRect.y, newRect.width, newRect.height, null);
                   
      g2d.setTransform(origAT);     //restore the original transform
    }
  }

  public void print(Graphics2D g2d, Rectangle pageFormat, float pageScale)
  {
    // Stretches the image to the page rectangle; pageScale is not used.
    draw(g2d, pageFormat);
  }

  private void loadImageFromUrl()
  {
    if (urlString != null)
    {
      try
      {
        URL url = new URL(urlString);
        image = Resource.getImage(url.openStream(), 100);
      }
      catch (Exception e)
      {
        MessageCentre.get().log(this, e);
      }
    }
  }

  public void setLayer(GraphicsLayer layer)
  {
    super.setContainer(layer);
  }
}
