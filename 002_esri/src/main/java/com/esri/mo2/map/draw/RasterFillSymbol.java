package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JLabel;

/**
 * Fills a geometry with a tiled texture made from an image loaded from a URL or a file path. If
 * neither loads, it falls back to the broken-image icon. Until one of the two setters runs, paint
 * stays null and draw paints nothing.
 */
public class RasterFillSymbol extends BaseSymbol
{
	/**
	 *	The default overlap value.
	 */
	public static final boolean DEFAULT_OVERLAP	= true;

	/**
	 *	The default boundary value.
	 */
	public static final boolean DEFAULT_BOUNDARY = false;

	private boolean overlap		= DEFAULT_OVERLAP;
	private boolean boundary 	= DEFAULT_BOUNDARY;
	private String imageString 	= null;
	private String urlString 	= null;
	private Image image 		= null;

	private Paint paint			= null;
	private Dimension maximumSymbolSize = new Dimension(0,0);

	private static final String BROKEN_IMAGE_PATH = "cmn/broken.gif";

	/**
	 * Create a new raster fill symbol.
	 */
	public RasterFillSymbol()
	{
	}

	/**
	 * Fill a geometry with a texture based upon the fill symbol's raster image.
	 * @param geom The geometry to fill.
	 * @param g2d The graphics context to use for the drawing.
	 * @param shadowOffset Not used by this symbol.
	 */
	public void draw(FeatureGeometry geom, Graphics2D g2d, Object shadowOffset)
	{
		// A MOJGraphics2D is filled through its underlying Graphics2D. Outside legacy mode that is
		// the only fill; in legacy mode the geometry is filled a second time through the plain
		// path below.
		if(g2d instanceof MOJGraphics2D)
		{
			fillGeometry(geom, (MOJGraphics2D)g2d, shadowOffset);
			if(!legacyMode) return;
		}
        fillGeometry(geom, g2d, shadowOffset);
	}

    /**
     *
     * @param geom FeatureGeometry
     * @param g2d Graphics2D
     * @param shadowOffset Object
     */
    private void fillGeometry(FeatureGeometry geom, Graphics2D g2d, Object shadowOffset) {
		if(paint != null)
		{
			g2d.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER,(float)getTransparency()));

			if(this.getAntialiasing()){
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
				// In legacy mode antialiasing always ends up off, whatever getAntialiasing
				// returns.
				if(legacyMode)
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
			} else
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);

			g2d.setPaint(paint);
			// The shape is built with the transform that switchTransform replaced. That transform
			// must be restored after the fill, or later drawing on this context keeps the switched
			// one.
			AffineTransform orig_transform = switchTransform(g2d);
			g2d.fill(ShapeConverter.toShape(geom, orig_transform));
			g2d.setTransform(orig_transform);
			// Resets the composite so the symbol's transparency does not carry over to whatever
			// draws next on this context.
			g2d.setComposite(AlphaComposite.SrcOver);
		}
    }

    /**
     * 
     * @param geom FeatureGeometry
     * @param g2d MOJGraphics2D
     * @param shadowOffset Object
     */
    private void fillGeometry(FeatureGeometry geom, MOJGraphics2D g2d,
                              Object shadowOffset) {
		if(paint != null)
		{
			Graphics2D originalG2D = g2d.getOriginalGraphics2D();
			originalG2D.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER,(float)getTransparency()));

			if(this.getAntialiasing()){
				originalG2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
				if(legacyMode)
					originalG2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
			} else
				originalG2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);

			originalG2D.setPaint(paint);
			// This path leaves the context's transform alone and maps the geometry to pixels with
			// the world-to-pixel transform instead.
			originalG2D.fill(ShapeConverter.toShape(geom,g2d.getWorldPixelTransform().toAffine()));
			originalG2D.setComposite(AlphaComposite.SrcOver);
		}
    }

	/**
	 * Gets the icon shown when no image could be loaded.
	 */
	public static Image getBrokenImage()
	{
		return loadIcon(BROKEN_IMAGE_PATH);
	}

	/**
	 * Sets whether the symbology can overlap.
	 * @param overlap True if overlap is allowed between features, false otherwise.
	 */
	public void setOverlap(boolean overlap)
	{
		this.overlap = overlap;
		// lets not do a firePropertyChangeEvent
	}

	/**
	 * Gets whether the symbology can overlap.
	 * @return boolean True if overlap is allowed between features, false otherwise.
	 */
	public boolean getOverlap()
	{
		return overlap;
	}

	/**
	 * Sets the boundary flag.
	 * @param boundary The new boundary flag.
	 */
	public void setBoundary(boolean boundary)
	{
		this.boundary = boundary;
		// lets not do a firePropertyChangeEvent
	}

	/**
	 * Gets the boundary flag.
	 * @return boolean The boundary flag.
	 */
	public boolean getBoundary()
	{
		return boundary;
	}

	/**
	 * Sets the fill symbol's image based on the specified image path string.
	 * @param imageString The new image path string.
	 */
	public void setImageString(String imageString)
	{
		this.imageString = imageString;
		// Rebuilds the paint at once, blocking until the image has loaded or failed.
		updatePaint();
		// lets not do a firePropertyChangeEvent
	}

	/**
	 * Gets the fill symbol's image path string.
	 * @return String The image path string.
	 */
	public String getImageString()
	{
	   return imageString;
	}

	/**
	 * Sets the fill symbol's image from a URL string.
	 * @param urlString A string representing a URL to an image.
	 */
	public void setUrlString(String urlString)
	{
		this.urlString = urlString;

		updatePaint();
		// lets not do a firePropertyChangeEvent
	}

	/**
	 * Gets the URL as a string represented by the fill symbol.
	 * @return String The url string for the fill symbol.
	 */
	public String getUrlString()
	{
		return urlString;
	}

	/**
	 * Gets the fill symbol's image.
	 * @return Image The image.
	 */
	public Image getImage()
	{
		return image;
	}

 /*
  * Gets the maximum dimensions of the symbol as represented in the device dependent
  * units of the Graphics to which the symbol will be drawn.
  *
  * @return Dimension
 */
	public Dimension getMaximumSymbolSize()
	{
		// Returns the stored Dimension itself, so a caller that changes it changes the symbol's
		// value.
		return this.maximumSymbolSize;
	}

	/**
	 * Loads a specific icon from the jar file.
	 * @param iconName The name of the icon to load.
	 */
	private final static Image loadIcon(String iconName)
	{
		Image image = null;

		try
		{
			image = Resource.getIcon(iconName);
		}
		catch(Exception e)
		{
			// A failed load is logged and yields null.
			MessageCentre.get().log(iconName, e);
		}

		return image;
	}

	private void updatePaint()
	{

		// Cleared first so the check before the fallback can tell whether this call built a paint.
		this.paint = null;

		Image tmpImage = null;
		// MediaTracker needs a Component, and the label serves only that purpose. IDs 0 and 1 keep
		// the two loads apart.
		MediaTracker tracker = new MediaTracker(new JLabel());
		boolean useUrl = false;
		boolean useImageString = false;

		// Outside legacy mode the URL takes precedence over the image string.
		if (urlString != null)
			useUrl = true;
		// In legacy mode both sources are loaded, and a successful image-string load overwrites
		// the URL result.
		if (imageString != null && (!useUrl || legacyMode))
			useImageString = true;

		if (useUrl)
		{
			try
			{
				tmpImage = Toolkit.getDefaultToolkit().getImage(new URL(urlString));
				tracker.addImage(tmpImage, 0);
				// Blocks until the image finishes loading or fails. Any exception, including a
				// malformed URL, leaves paint null from this branch.
				tracker.waitForID(0);

				if(!tracker.isErrorID(0))
				{
					int sx = tmpImage.getWidth(null);
					int sy = tmpImage.getHeight(null);
					maximumSymbolSize = new Dimension(sx,sy);

					BufferedImage im = new BufferedImage(sx, sy, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = (Graphics2D)im.getGraphics();

					g2d.drawImage(tmpImage, 0, 0, null);

					tmpImage = im;

					// image holds a filtered copy, while the texture uses the unfiltered buffer.
					this.image = filterTransparentImage(tmpImage);

					// The anchor is one pixel smaller than the image in each direction, so a 32x32
					// image is scaled into 31x31 tiles.
					Rectangle rc = new Rectangle(0,0,sx-1,sy-1);
					this.paint = new TexturePaint(im,rc);
				}
			}
			catch(Exception e)
			{
				if (e instanceof InterruptedException)
					Thread.currentThread().interrupt();
				MessageCentre.get().log(urlString, e);
			}
		}

		if (useImageString)
		{
			try
			{
				tmpImage = Toolkit.getDefaultToolkit().getImage(imageString);
				tracker.addImage(tmpImage, 1);
				tracker.waitForID(1);

				if(!tracker.isErrorID(1))
				{
					int sx = tmpImage.getWidth(null);
					int sy = tmpImage.getHeight(null);
					maximumSymbolSize = new Dimension(sx,sy);

					BufferedImage im = new BufferedImage(sx, sy, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = (Graphics2D)im.getGraphics();

					g2d.drawImage(tmpImage, 0, 0, null);

					tmpImage = im;
					this.image = filterTransparentImage(tmpImage);

					Rectangle rc = new Rectangle(0,0,sx-1,sy-1);
					this.paint = new TexturePaint(im,rc);
					// Returning skips the broken-image fallback. A successful URL load instead
					// falls through to the check below.
					return;
				}
			}
			catch(Exception e)
			{
				if (e instanceof InterruptedException)
					Thread.currentThread().interrupt();
				MessageCentre.get().log(imageString, e);
			}
		}
		// Fall back to the broken-image icon when no image could be loaded.
		if (this.paint == null)
		{
			// The fallback leaves maximumSymbolSize at its previous value.
			tmpImage = loadIcon(BROKEN_IMAGE_PATH);
			tmpImage = filterTransparentImage(tmpImage);

			int sx = tmpImage.getWidth(null);
			int sy = tmpImage.getHeight(null);

			BufferedImage im = new BufferedImage(sx, sy, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D)im.getGraphics();
			g2d.drawImage(tmpImage, 0, 0, null);

			tmpImage = im;
			this.image = filterTransparentImage(tmpImage);

			Rectangle rc = new Rectangle(0,0,sx-1,sy-1);
			this.paint = new TexturePaint(im,rc);
		}
	}
}
