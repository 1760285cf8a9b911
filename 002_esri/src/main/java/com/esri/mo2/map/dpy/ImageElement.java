package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * An implementation of <code>Element</code> that can draw an image at a reference point.
 */
public class ImageElement extends BaseElement
{
  private double positionX, positionY;
  private Image image;
  /**
   * Constructs an Image Element to be placed at an
   * x,y position from an Image.
   * @param image image used to draw
   * @param x x position of image
   * @param y y position of image
   */
  public ImageElement(Image image, double x, double y)
  {
    this.image = image;
    positionX = x;
    positionY = y;
  }

  /**
   * Returns the x position of the origin of the image.
   */
  public double getX()
  { return positionX; }

  /**
   * Returns the y position of the origin of the image.
   */
  public double getY()
  { return positionY; }

  /**
   * Does nothing for an image element.
   */
  public void transform(Transform transform)
  {
    // The position is left unchanged; only move shifts an image element.
    return;
  }

  /**
   * Shifts geometry location of the image element in world units.
   */
  public void move(double dx, double dy)
  {
    // invalidate runs after both coordinates change.
    positionX += dx;
    positionY += dy;
    invalidate();
  }

  /**
   * Returns the geometry (Envelope) of the image element.
   */
  public FeatureGeometry getGeometry()
  {
    return calculateEnvelope();
  }

  private Envelope calculateEnvelope()
  {
    // Without a layerset no display transform can be reached, so a tiny envelope at the position
    // keeps hit tests working. _container must be a GraphicsLayer or this cast throws.
    if (((GraphicsLayer)_container).getLayerset() == null)
      return new Envelope (positionX, positionY, 0.001, 0.001);

    // The image size is in pixels, so it is converted to world distance on every call and follows
    // zoom changes.
    Transform inverse = ((GraphicsLayer)_container).getLayerset().getDisplayManager().getMapDisplay().getInverseTransform();
    // If the image has not finished loading, getWidth and getHeight return -1, which gives a
    // negative size.
    double boundW = inverse.distance(image.getWidth(null));
    double boundH = inverse.distance(image.getHeight(null));
    // The position is the top-left corner. For example, at (100,50) with a 20 by 10 pixel image
    // and 2 world units per pixel, the envelope starts at (100,30) and is 40 by 20.
    return new Envelope(positionX, positionY-boundH, boundW, boundH);
  }

  /**
   * Returns the geometry (Envelope) which is used for the GraphicsLayer
   * for being able to hit test elements.
   */
  public Envelope getEnvelope()
  {
    return calculateEnvelope();
  }

  /**
   * Method to render an ImageElement using a Graphics2D object.
   */
  public void draw(Graphics2D g, Symbol symbol, int screenRes)
  {
    try {
      // Drawing through the inverse of the graphics transform cancels that transform. The image is
      // therefore drawn at its pixel size, not scaled by the map.
      AffineTransform current = g.getTransform().createInverse();

      // Inverting the inverse applies the graphics transform, giving the screen point of the world
      // position. The translate places the image's corner there.
      Point2D pt0 = current.inverseTransform( new Point2D.Double(positionX, positionY), null );
      current.translate( pt0.getX(), pt0.getY() );

      g.drawImage(image, current, null);
    }
    catch (Exception ex) { // if transform is non-invertible, skip all
    }
  }

  /**
   * Returns the image used to draw the element.
   */
  public Image getImage()
  {
    return image;
  }
}
