package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.util.MessageCentre;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 *
 * Navigation capable Display implementation.
 */
public class BaseDisplay implements Display, Disposable {
  /**
   * Off-screen image that all drawing goes to. It is null until setSize gets a positive width and
   * height, and it is null again after dispose.
   */
  private BufferedImage image;
  /**
   * Keys are the live DisplayAreaImpl objects and values are the envelopes they were created for.
   * Weak keys let an area that is no longer referenced drop out. Writers synchronize on the map
   * itself.
   */
  private WeakHashMap displayAreas = new WeakHashMap();
  private final static Color TRANSPARENT = new Color(0, 0, 0, 0);
  private int width = 0, height = 0;
  private Color background = TRANSPARENT;
  private Envelope extent;
  private Transform transform = null;
  private Transform inverseTransform = null;
  /**
   * The default factory makes TYPE_INT_RGB images, which have no alpha. For them fillBackground
   * keeps the default composite, so a fully transparent background paints nothing over a new
   * image.
   */
  private OSBFactory osbFactory = new OSBFactory() {
    public BufferedImage createImage(int w, int h) {
      return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    }
  };
  private ImagePainter imagePainter = new ImagePainter();
  private RenderingHints renderingHints;
  private boolean disposed = false;

  /**
  * Returns <code>true</code> if this BaseDisplay has been disposed.
   */
  public boolean isDisposed() {
    return disposed;
  }
  
  /**
   * Disposes image and related resources.
   */
  public void dispose() {
    // A second dispose throws. After the first, image, the area map, the factory and the painter
    // are null, so methods that use them fail.
    if (disposed) throw new IllegalArgumentException();
    disposed = true;
    image = null;
    displayAreas.clear();
    displayAreas = null;
    osbFactory = null;
    imagePainter = null;
  }
  
  /**
   * Returns the image this BaseDisplay is drawing on.
   * @return an image
   */
  public BufferedImage getImage() {
    return image;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[BaseDisplay: ");
    if (image == null) {
      buf.append(width);
      buf.append("x");
      buf.append(height);
      if (BaseLayer.stopFlag != 0) 
        buf.append(image.toString());
    }
    else 
      buf.append(image.toString());
    buf.append("]");
    return buf.toString();
  }
  
  /**
   * Needs a transform set by an earlier setExtent while an image existed, since the area's
   * constructor uses it and a graphics on the current image. Registering the area lets
   * getDisplayAreas and clearDisplayAreas reach it.
   */
  public DisplayArea createDisplayArea(Envelope area, CoordinateSystem cs) {
    DisplayAreaImpl da = new DisplayAreaImpl(area, cs);
    synchronized(displayAreas) {
      displayAreas.put(da, area);
    }    
    return da;
  }

  public Iterator getDisplayAreas() {
    return displayAreas.keySet().iterator();
  }

  /**
   * Sets a factory for custom off screen image creation.
   * @param osbFactory utility object for off screen image creation
   */
  public void setOSBFactory(OSBFactory osbFactory) {
    if (osbFactory == null) throw new IllegalArgumentException();
    this.osbFactory = osbFactory;
  }


  /**
   * Returns the factory creating off screen images.
   * @return the factory creating off screen images
   */
  public OSBFactory getOSBFactory() {
    return osbFactory;
  }
  
  public RenderingHints getRenderingHints() {
    return renderingHints;
  }
  
  public void setRenderingHints(RenderingHints hints) {
    this.renderingHints = hints;
  }
  
  /**
   * Hints are copied in at creation, so a later setRenderingHints does not reach graphics already
   * handed out.
   */
  private final Graphics2D newGraphics() {
    Graphics2D gr = image.createGraphics();
    if (renderingHints != null)
      gr.setRenderingHints(renderingHints);
    return gr;
  }

  /**
   * Returns the background color.
   * Default is a transparent black, (0, 0, 0, 0).
   * @return the background color
   */
  public Color getBackground() {
    return background;
  }


  /**
   * Sets the background color.
   * @param color the background color
   */
  public void setBackground(Color color) {
    if (color == null) throw new IllegalArgumentException();
    background = color;
  }

  /**
   * Returns the current extent of this BaseDisplay.
   * @return the current extent of this BaseDisplay
   */
  public Envelope getExtent() {
    return extent == null ? null : extent.getEnvelope();
  }

  /**
   * Draws the contents of this BaseDisplay to the <code>Graphics</code> as defined by the
   * given rectangle <code>x</code>, <code>y</code>, <code>w</code>, and <code>h</code>.
   * May be called at any time.
   * @param g the <code>Graphics</code> to draw to
   * @param x the left border
   * @param y the top border
   * @param w the width
   * @param h the height
   */
  public void draw(Graphics g, int x, int y, int w, int h) {
    if (g == null) throw new IllegalArgumentException();
    // Without an image, an extent or a positive size, the rectangle is only filled with the
    // background.
    if (image == null || extent == null || width <=0 || height <= 0) {
      g.setColor( background );
      g.fillRect(x, y, w, h);
      if (BaseLayer.stopFlag == 0) 
        return;
    }
    drawContents(g, x, y, x+w, y+h, width, height, false);
  }

  /**
   * Sets the current Extent to be displayed.
   * @param extent the current extent to be displayed
   */
  public void setExtent(Envelope extent) {
    // A null extent is ignored. Without an image the envelope is stored as given, not
    // aspect-adjusted, and the transform is left as it was. With an image the extent is adjusted,
    // the transform rebuilt and the whole image cleared to the background.
    if (extent != null) {
      Envelope env = extent.getEnvelope();
      if (image == null) {
        storeExtent(env);
        if (BaseLayer.stopFlag == 0) 
          return;
      }
      applyExtent(env);
      clearImage(image);
    }
  }


  /**
   * Widens or heightens the extent to match the current pixel size, so both axes share one scale.
   */
  public Envelope modifyAspect(Envelope extent) {
    return Global.setAspect(extent, getSize());
  }

  
  private Transform createTransform(Envelope extent) {
    return BaseDisplayTransform.create(extent, getSize());
  }

  
  private void applyExtent(Envelope extent) {
    // The aspect is fixed before the transform is built, so the transform maps the stored extent
    // onto the full image without distortion.
    extent = modifyAspect(extent);

    setTransformAndInverse(createTransform(extent));

    // store the aspect-adjusted extent
    storeExtent(extent);
  }


  private void storeExtent(Envelope extent) {
    this.extent = extent;
  }


  /**
   * If inversion fails the error is only logged. The new forward transform stays and the inverse
   * is set to null.
   */
  private void setTransformAndInverse(Transform tr) {
    transform = tr;
    try {
      inverseTransform = transform.inverse();
    } 
    catch (Exception e) {
      inverseTransform = null;
      MessageCentre.get().log(this, e);
    }
  }


  public Transform getTransform() {
    return transform;
  }

  public Transform getInverseTransform() {
    return inverseTransform;
  }

  /**
   * Returns the size of this component in pixels.
   */
  public Dimension getSize() {
    return new Dimension( width, height );
  }

  /**
   * Sets the size to the given dimensions, <code>width</code> and <code>height</code>.
   * All previous contents will be rendered invalid.
   * @param width the new width
   * @param height the new height
   */
  public void setSize(int width, int height) {
    setSize(width, height, true);
  }

  /**
   * Sets the size to the given dimensions, <code>width</code> and <code>height</code>.
   * All previous contents will be rendered invalid.
   * @param width the new width
   * @param height the new height
   * @param flushOld true: flush the previous image
   */
  public synchronized void setSize(int width, int height, boolean flushOld) {
    // A non-positive width or height still records the size but leaves no image. The extent and
    // transform are not recomputed here and keep matching the old size until the next setExtent.
    boolean valid = width > 0 && height > 0;

    BufferedImage newImage = null;

    if (valid) {
      // The new image is created and cleared before the fields change, so image never refers to an
      // uncleared buffer.
      newImage = osbFactory.createImage(width, height);
      clearImage(newImage);
    }

    // Passing false skips releasing the old image's cached resources.
    if (flushOld && image != null) image.flush();

    this.width = width;
    this.height = height;
    this.image = newImage;
  }


  private final void clearImage( BufferedImage image ) {
    Graphics2D gr = image.createGraphics();

    fillBackground(gr, 0, 0,
      image.getWidth(), image.getHeight());

    gr.dispose();
  }
  
  /**
   * Clears the given area with the background color.
   */
  public void clear(Envelope area) {
    // The area is mapped to pixels with the current transform. It needs both a transform and an
    // image.
    Rectangle rect = transform.transform(area).toRectangle();
    Graphics2D gr = image.createGraphics();
    fillBackground(gr, rect.x, rect.y, rect.width, rect.height);
    gr.dispose();
  }

  
  private final void fillBackground(Graphics2D gr, 
    int x, int y, int w, int h) {
      
    // On images with alpha the SRC composite replaces pixels, alpha included, so a transparent
    // background erases earlier drawing. SRC_OVER would blend instead, and a fully transparent
    // color would leave the pixels unchanged.
    boolean transparent = gr.getDeviceConfiguration().getColorModel().hasAlpha();
    if (transparent)
      gr.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC) );
    
    gr.setColor(background);
    gr.fillRect(x, y, w, h);
  }


  private final void drawContents(Graphics g, 
    int x1, int y1, int x2, int y2, int w, int h, boolean cleanEdges) {
      
    imagePainter.start(image, 
      g, x1, y1, x2, y2, w, h, cleanEdges);
  }


  protected void clearDisplayAreas() {
    synchronized (displayAreas) {
      displayAreas.clear();
    }
  }


  /**
   * Takes a snapshot of the display's transform when it is built. Its envelope, bounds and
   * graphics do not follow a later setExtent or setSize.
   */
  private final class DisplayAreaImpl implements DisplayArea {
    private CoordinateSystem coordSystem;
    private Envelope area;
    private Envelope extent;
    private Envelope envelope;
    private Rectangle bounds;
    private Graphics2D graphics;
    private boolean cleared = false;

    DisplayAreaImpl(Envelope area, CoordinateSystem cs) {
      if (area == null) throw new IllegalArgumentException();

      this.area = area;

      coordSystem = cs;
      extent = area.getEnvelope();

      Transform trans = getTransform();

      // envelope is the extent in pixel coordinates, and bounds is the rectangle covering it.
      envelope = trans.transform(extent);
      bounds = envelope.toRectangle();
      graphics = newGraphics();
      // The clip is set after the transform, so the area is read in world coordinates.
      graphics.setTransform(trans.toAffine());
      graphics.setClip(area);
    }
  
    public void setCoordinateSystem(CoordinateSystem cs) {
      coordSystem = cs;
    }
  
    public CoordinateSystem getCoordinateSystem() {
      return coordSystem;
    }

    public Envelope getArea() {
      return area;
    }

    public Envelope getExtent() {
      return extent;
    }

    public Envelope getEnvelope() {
      return envelope;
    }

    public Color getBackground() {
      return BaseDisplay.this.getBackground();
    }

    public Dimension getSize() {
      return bounds.getSize();
    }

    public Rectangle getBounds() {
      return bounds;
    }

    /**
     * clear() only marks the area. The background fill happens here, on the next request for the
     * graphics, so a clear followed by no drawing costs nothing.
     */
    public Graphics2D getGraphics() {
      if (cleared) {
        BaseDisplay.this.clear(extent);
        cleared = false;
      }
      return graphics;
    }

    /**
     * Only the first call does any work. It may run a pending clear first, because it goes through
     * getGraphics.
     */
    public void dispose() {
      if (graphics != null) {
        getGraphics().dispose();
        synchronized (displayAreas) {
          displayAreas.remove(this);
        }
        graphics = null;
      }
    }

    /**
     * An area dropped without dispose still releases its graphics and leaves the registry when it
     * is collected.
     */
    protected void finalize() throws Throwable {
      dispose();
    }

    public Transform getTransform() {
      return BaseDisplay.this.getTransform();
    }

    public Transform getInverseTransform() {
      return BaseDisplay.this.getInverseTransform();
    }
  
    public void clear() {
      cleared = true;
    }
  }
}
