package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.net.URL;

import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.operator.CompositeDescriptor;

/**
 *  <P>
 *  Represents the ServerImage fetched by <tt>ImageServerLayer.fetch()</tt> or <tt>ImageServerLayer.search()</tt>.
 *  It holds the image's actual raster data and has knowledge of its resolution, its position
 *  within space, and which dynamic map layers were turned on when it was
 *  created.
 *
 */
public class BaseServerImage implements ServerImage {

  /** Initializing */
  private static final int INITIALIZING = 0;

  /** Loading data */
  private static final int LOADING = 1;

  /** Only some of the data is available. */
  private static final int PARTLY_AVAILABLE = 2;

  /** All of the data is available. */
  private static final int FULLY_AVAILABLE = 3;

  /** World-to-pixel transform of this image. */
  private AffineTransform transform;

  /** Pixel-to-world transform used for drawing the image. */
  private AffineTransform inverseTransform;

  /** Envelope of this image holder. */
  private Envelope envelope;
  /**
   * Size of this image holder based on selected Display.
   */
  private Dimension size;

  /** Pixel image of this image holder. */
  private java.awt.Image image;

  /** RenderedImage. */
  private RenderedImage renderedImage;

  /** Current status of the image. */
  private int status;

  /**
   * Transparency applied when drawing.
   */
  private double transparency = 1.0D;

  /**
   * Transparent color; stored but not applied when drawing.
   */
  private Color transparentColor = null;

  /** Bounds of this image holder. */
  private Rectangle bounds;

  /** The JAI. */
  private JAI jai;

  /**
   * The layer configuration.
   */
  private SubLayerSnapshot snapshot;

  /** True if we have been disposed. */
  private boolean disposed = false;

  public boolean isDisposed() {
    return disposed;
  }

  public void dispose() {
    // A second dispose throws IllegalArgumentException. The pixel image is dropped without being
    // flushed.
    if (disposed) {
      throw new IllegalArgumentException();
    }
    disposed = true;
    snapshot = null;
    jai = null;
    renderedImage = null;
    image = null;
  }

  /**
   * Constructs a image with the given SubLayerSnapshot, Envelope, and Dimension.
   * @param snapshot The layer configuration.
   * @param envelope The envelope.
   * @param size     The size.
   */
  public BaseServerImage(SubLayerSnapshot snapshot, Envelope envelope, Dimension size) {

    // Null snapshot, null or empty envelope, or null size throws IllegalArgumentException before
    // any field is set.
    if (snapshot == null || envelope == null || envelope.isEmpty() || size == null) {
      throw new IllegalArgumentException();
    }
    this.snapshot = snapshot;
    this.envelope = envelope.getEnvelope();
    status = INITIALIZING;
    // Copied, so later changes to the caller's Dimension do not move the transform or the bounds.
    this.size = new Dimension(size);

    // Maps the envelope onto a pixel grid of the given size. If it cannot be inverted, the
    // constructor throws IllegalArgumentException.
    transform = BaseDisplayTransform.create(this.envelope, this.size).toAffine();

    try {
      inverseTransform = transform.createInverse();
    } catch (NoninvertibleTransformException e) {
      throw new IllegalArgumentException(e.toString());
    }

    bounds = new Rectangle(0, 0, size.width, size.height);
    jai = new JAI();
  }

  public SubLayerSnapshot getSnapshot() {
    return snapshot;
  }

  /** Returns:
   *    true if the image is partially or fully available
   *
   */
  public boolean isAvailable() {
    // Relies on the numeric order of the status constants: only PARTLY_AVAILABLE and
    // FULLY_AVAILABLE count as available.
    return status > LOADING;
  }

  /** Returns a snapshot of the image Holder details. */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(" [BaseServerImage: ");
    sb.append(size.width);
    sb.append("x");
    sb.append(size.height);
    sb.append(", ");
    sb.append(envelope.toString());

    sb.append(", status=");
    switch (status) {
      case INITIALIZING:
        sb.append("Initializing");
        break;
      case LOADING:
        sb.append("Loading");
        break;
      case PARTLY_AVAILABLE:
        sb.append("PartlyAvailable");
        break;
      case FULLY_AVAILABLE:
        sb.append("FullyAvailable");
        break;
      default:
        break;
    }

    sb.append("]");
    return sb.toString();
  }

  /**
   * Load image from the given URL.
   * @param url the image url.
   */
  public void load(URL url, ActionListener loadListener) throws Exception {
    if (url == null || loadListener == null) {
      throw new IllegalArgumentException();
    }

    // Loading happens only from INITIALIZING, so later calls are silently ignored.
    if (status == INITIALIZING) {
      status = LOADING;

      ParameterBlock pb = new ParameterBlock();
      pb.add(url);

      renderedImage = jai.createNS("url", pb, null);

      // The listener receives event id 0 once the image is partly available and id 1 once it is
      // fully available. If getData throws, status stays PARTLY_AVAILABLE and the exception
      // propagates.
      status = PARTLY_AVAILABLE;
      // Querying the width and then the data forces the image to be read.
      renderedImage.getWidth();
      fireStatusChanged(0, loadListener);

      renderedImage.getData();

      status = FULLY_AVAILABLE;
      fireStatusChanged(1, loadListener);
    }
  }

  /**
   * Fires a notofication to the listeners.
   * @param n the event id.
   * @param loadListener the action listener.
   */
  private void fireStatusChanged(int n, ActionListener loadListener) {
    ActionEvent ev = new ActionEvent(this, n, "");
    loadListener.actionPerformed(ev);
  }

  /**
   * Returns the world-to-screen transform for this ServerImage.
   * @return The {@link com.esri.mo2.cs.geom.Transform} for
   * converting from the coordinate system of the containing Layerset.
   */
  public Transform getTransform() {
    return new BaseDisplayTransform(transform);
  }

  public java.awt.Image toImage() {
    return image;
  }

  /** Flushes the image memory held by this image (if any) */
  public void flush() {
    if (image != null) {
      image.flush();
      image = null;
    }
  }

  /**
   * Finalizer for the image holder; flushes the image.
   */
  protected void finalize() throws Exception {
    flush();
  }

  /** Returns the envelope of this tile.
   *  @return the envelope.
   */
  public Envelope getEnvelope() {
    return envelope.getEnvelope();
  }

  /** Gets the bounding FeatureGeometry.*/
  public FeatureGeometry getGeometry() {
    return getEnvelope();
  }

  /** Returns the current bounds of this tile.
   *  @return the bounds of the tile.
   */
  public Dimension getSize() {
    return size;
  }

  /** Returns the current scale of this tile based on its size.
   * @return scale.
   */
  public double getScale() {
    // World units per pixel along x; for example, an envelope 1000 units wide over 500 pixels
    // gives 2.0.
    return (envelope.width / size.width);
  }

  /** Use the draw method of the ServerImage for drawing its content.
   *  The image is drawn only when it is available and intersects
   *  the clip bounds.
   */
  public void draw(Graphics2D g2d, Symbol symbol, int displayContext) {

    // Draws only for display context 0 and only once load has made the image at least partly
    // available.
    if (displayContext == 0 && isAvailable()) {
      Envelope clipEnv;
      Graphics2D g;
      // On an MOJGraphics2D the map extent is the clip and drawing goes to the wrapped Graphics2D.
      // Otherwise the clip bounds are used as the clip envelope.
      if (g2d instanceof MOJGraphics2D) {
        ((MOJGraphics2D) g2d).getWorldPixelTransform().toAffine();
        clipEnv = new Envelope(((MOJGraphics2D) g2d).getMapExtent());
        g = ((MOJGraphics2D) g2d).getOriginalGraphics2D();
      } else {
        g2d.getTransform();
        clipEnv = new Envelope(g2d.getClipBounds());
        g = g2d;
      }

      if (!envelope.clem_disjointEnvelope(clipEnv)) {
        // Converts the clip into image pixel space so it can be tested against the image bounds.
        Shape clip = transform.createTransformedShape(clipEnv);

        Rectangle2D clip2d = clip.getBounds2D();

        if (bounds.intersects(clip2d)) {
          Rectangle2D intrBnds = clip2d.createIntersection(bounds);
          if (!intrBnds.isEmpty()) {
            RenderedImage image = renderedImage;
            // Blending happens only for 0 <= transparency < 1. A value of 1.0, or one outside that
            // range, falls through to the unblended draws below.
            if ((transparency < 1.0D) && (transparency >= 0.0D)) {
              ColorModel cm = image.getColorModel();
              // An indexed image is expanded through its palette into three color bands before the
              // alpha composite.
              if (cm instanceof IndexColorModel) {
                IndexColorModel icm = (IndexColorModel) cm;
                byte[][] rgb = new byte[3][icm.getMapSize()];
                icm.getReds(rgb[0]);
                icm.getGreens(rgb[1]);
                icm.getBlues(rgb[2]);
                LookupTableJAI lut = new LookupTableJAI(rgb);
                image = JAI.create("lookup", image, lut);
              }
              // Alpha byte from transparency; for example, 0.5 gives floor(127.5) = 127.
              byte byteAlpha = (byte) Math.floor(transparency * 255.0);

              ParameterBlock pb = new ParameterBlock();
              // A one-band constant image of the source's width and height, holding the alpha
              // value.
              pb.add(new Float(image.getWidth())).add(new Float(image.getHeight()));
              Byte[] alpha = new Byte[1];
              alpha[0] = new Byte(byteAlpha);
              pb.add(alpha);
              RenderedOp alphaImage = JAI.create("constant", pb);

              pb = new ParameterBlock();
              pb.addSource(image);
              // The same image and the same alpha are given for both composite sources, and the
              // alpha band is placed last in the result.
              pb.addSource(image);
              pb.add(alphaImage);
              pb.add(alphaImage);
              pb.add(new Boolean(false));
              pb.add(CompositeDescriptor.DESTINATION_ALPHA_LAST);
              RenderedOp iiop = JAI.create("composite", pb, null);

              // Drawn with the pixel-to-world transform, or with an identity transform into the
              // wrapped graphics of an MOJGraphics2D. Both intermediate JAI operations are
              // disposed right after drawing.
              g.drawRenderedImage(iiop, (g2d instanceof MOJGraphics2D) ? new AffineTransform() : inverseTransform);
              iiop.dispose();
              alphaImage.dispose();

              return;
            }

            // On an MOJGraphics2D the unblended image is drawn with an identity transform into the
            // wrapped graphics.
            if (g2d instanceof MOJGraphics2D) {
              g.drawRenderedImage(this.renderedImage, new AffineTransform());
              return;
            }
            g.drawRenderedImage(this.renderedImage, inverseTransform);
          }
        }
      }
    }
  }

  /**
   * Sets the transparency.
   * @param transparency the transparency.
   */
  public void setTransparency(double transparency) {
    this.transparency = transparency;
  }

  /**
   * Returns the transparency.
   * @return the transparency.
   */
  public double getTransparency() {
    return transparency;
  }

  /**
   * Sets the transparent color.
   * @param transparentColor the transparency.
   */
  public void setTransparentColor(Color transparentColor) {
    this.transparentColor = transparentColor;
  }

  /**
   * Returns the transparent color.
   * @return the transparent color.
   */
  public Color getTransparentColor() {
    return transparentColor;
  }
}
