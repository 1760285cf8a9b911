package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JLabel;

/**
 * A class for drawing image markers to the display.
 */
public class RasterMarkerSymbol extends BaseSymbol
{
	/**
	 *	The default overlap value.
	 */
	public static final boolean DEFAULT_OVERLAP		= true;

	/**
	 *	The default size X value.
	 */
	public static final int DEFAULT_SIZE_X = 0;
	
	/**
	 *	The default size Y value.
	 */
	public static final int DEFAULT_SIZE_Y = 0;

	/**
	 *	The default hot spot X value.
	 */
	public static final int DEFAULT_HOTSPOT_X = 0;

	/**
	 *	The default hot spot Y value.
	 */
	public static final int DEFAULT_HOTSPOT_Y = 0;

	/**
	 *	The default shadow color.
	 *  <BR><Code>null</Code> indicates that no shadow will be drawn.
	 */
	public static final Color DEFAULT_SHADOW = null;

	/**
	 *	The default centroid value.
	 */
	public static final boolean DEFAULT_USECENTROID = false;

	private	boolean overlap		= DEFAULT_OVERLAP;
	private	int sizeX		= DEFAULT_SIZE_X;
	private	int sizeY		= DEFAULT_SIZE_Y;
	private int hotSpotX	= DEFAULT_HOTSPOT_X;
	private int hotSpotY	= DEFAULT_HOTSPOT_Y;
	private	Color shadow	= DEFAULT_SHADOW;
	private boolean useCentroid = DEFAULT_USECENTROID;
	private String imageString  = null;
	private String urlString    = null;
	/**
	 * sourceImage is what setImage supplied. image is the built marker, padded by 10 pixels for
	 * the shadow and filtered.
	 */
	private Image sourceImage		= null;
	private Image image			= null;
	/**
	 * Set from the chosen size on each successful build, excluding the 10-pixel margin. The
	 * broken-image fallback leaves it unchanged.
	 */
	private Dimension maximumSymbolSize = new Dimension(0,0);

	/** Creates an instance of a marker symbol. */
	public RasterMarkerSymbol()
	{
	}

	/**
	 * Clone this object.
	 */
	public Object clone()
	{
		// legacyMode is read once so the branches below all see one value. After super.clone the
		// setter is re-run so the clone builds its own marker image from the same source. Outside
		// legacy mode only the first non-null of URL and image string is re-applied.
		boolean _lm = BaseSymbol.legacyMode;
		RasterMarkerSymbol symbol = (RasterMarkerSymbol)super.clone();
		if(symbol.getUrlString() != null)
		{
			symbol.setUrlString(symbol.getUrlString());
			if(!_lm) return symbol;
		}
		if(symbol.getImageString() != null)
		{
			symbol.setImageString(symbol.getImageString());
			if(!_lm) return symbol;
		}
		// Passes sourceImage so the clone builds its marker from the same unpadded source.
		symbol.setImage(sourceImage);
		return symbol;
	}
	/**
	 * Draws an image marker at each point of the geometry.  If the geometry is not a Point
	 * or Multipoint then the symbol will be drawn at every vertex along the geometry's topology.
	 * @param geom The geometry to draw the image at.
	 * @param g2d The graphics context where the image marker will be drawn.
	 * @param shadowOffset Not used by this symbol.
	 */
	public void draw(FeatureGeometry geom, Graphics2D g2d, Object shadowOffset)
	{
		// image is null until a setter has run updateImage, and nothing is drawn then.
		if(image == null)
		{
			return;
		}
		if(g2d instanceof MOJGraphics2D)
		{
			MOJGraphics2D mojG2d = (MOJGraphics2D)g2d;
			Graphics2D originalG2D = mojG2d.getOriginalGraphics2D();
			drawMarker(mojG2d.getWorldPixelTransform().toAffine(),geom,originalG2D,shadowOffset);
			// Outside legacy mode the underlying context is the only target; in legacy mode the
			// markers are drawn again through the plain path.
			if(!legacyMode) return;
		}
		AffineTransform origTransform = switchTransform(g2d);
		drawMarker(origTransform,geom,g2d,shadowOffset);
        // Restores the transform switchTransform replaced so later drawing on this context is
        // unaffected.
        g2d.setTransform(origTransform);
	}

	private void drawMarker(AffineTransform transform, FeatureGeometry geom, Graphics2D g2d, Object shadowOffset)
	{
		boolean _lm = BaseSymbol.legacyMode;
		//draw the image
		g2d.setComposite(AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER,(float)getTransparency()));

		if(this.getAntialiasing()){
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			if(_lm)
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
		} else
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);

		// The built image is 10 pixels wider and taller than the marker to hold the shadow. This
		// is therefore half the marker size, which centres it on the point. A 42-pixel-wide image
		// gives an offset of 16, and hotSpotX shifts it further left.
		int sx = (image.getWidth(null)-10)/2;
		int sy = (image.getHeight(null)-10)/2;

		double[] coords = new double[2];
		
		// Only polygons use the centroid. Other geometries get a marker per vertex even when
		// useCentroid is set.
		if((geom instanceof BasePolygon) && (useCentroid == true))
		{
			BasePolygon polygon = (BasePolygon)geom;
			CalcCentroid(polygon, coords);

			double[] coordsT = new double[2];
			// The centroid is in map units and must be transformed. The path below is already in
			// pixels because the shape is built with the transform.
			transform.transform(coords, 0, coordsT, 0, 1);

			g2d.drawImage(image, (int)(coordsT[0]-sx-hotSpotX), (int)(coordsT[1]-sy-hotSpotY),
				null);
			// Outside legacy mode the centroid marker is the only one. In legacy mode the vertex
			// marker below is drawn as well.
			if(!_lm)
			{
				g2d.setComposite(AlphaComposite.SrcOver);
				return;
			}
		}
		PathIterator path =	ShapeConverter.toShape(geom,transform).getPathIterator(null);

		int i = 0;
		while (!path.isDone())
		{
			i = path.currentSegment(coords);

			// Only end points of MOVETO and LINETO segments get a marker; curve segments and
			// SEG_CLOSE add none.
			if (i == PathIterator.SEG_LINETO || i == PathIterator.SEG_MOVETO)
			{
				g2d.drawImage(image, (int)(coords[0]-sx-hotSpotX), (int)(coords[1]-sy-hotSpotY),
					null);
			}
			path.next();
			// In legacy mode only the first segment is examined.
			if(_lm) break;
		}
		// Resets the composite so the marker's transparency does not carry over to later drawing.
		g2d.setComposite(AlphaComposite.SrcOver);
	}
	/** Sets whether the symbology can overlap.
	 *	@param overlap True if overlap is allowed between features, false otherwise.
	 */
	public void setOverlap(boolean overlap)
	{
		this.overlap = overlap;
		// lets not do a firePropertyChangeEvent
	}
	/** Gets whether the symbology can overlap.
	 *	@return boolean True if overlap is allowed between features, false otherwise.
	 */
	public boolean getOverlap()
	{
		return overlap;
	}
	/** Sets the horizontal size of the marker represented in the device dependent units of the Graphics to which the symbol will be drawn.
	 *	@param sizeX The horizontal size of the marker.
	 */
	public void setSizeX(int sizeX)
	{
		this.sizeX = sizeX;
		// Each size, hot-spot, shadow or source setter rebuilds the marker image, reloading and
		// blocking on the source each time.
		updateImage();
		// lets not do a firePropertyChangeEvent
	}
	/** Gets the horizontal size of the marker represented in the device dependent units of the Graphics to which the symbol will be drawn.
	 *	@return int The horizontal size of the marker.
	 */
	public int getSizeX()
	{
		return sizeX;
	}
	/** Sets the vertical size of the marker represented in the device dependent units of the Graphics to which the symbol will be drawn.
	 *	@param sizeY The vertical size of the marker.
	 */
	public void setSizeY(int sizeY)
	{
		this.sizeY = sizeY;
		updateImage();
		// lets not do a firePropertyChangeEvent
	}
	/** Gets the vertical size of the marker represented in the device dependent units of the Graphics to which the symbol will be drawn.
	 *	@return int The vertical size of the marker.
	 */
	public int getSizeY()
	{
		return sizeY;
	}

	/**
	* Sets the X location of the marker's hot spot represented in the device dependent units of the Graphics to which the symbol will be drawn.
	* @param hotSpotX
	*/
	public void setHotSpotX(int hotSpotX)
	{
		this.hotSpotX = hotSpotX;
		updateImage();
	}

	/**
	* Gets the X location of the marker's hot spot represented in the device dependent units of the Graphics to which the symbol will be drawn.
	* @return int
	*/
	public int getHotSpotX()
	{
		return hotSpotX;
	}

	/**
	* Sets the Y location of the marker's hot spot represented in the device dependent units of the Graphics to which the symbol will be drawn.
	* @param hotSpotY
	*/
	public void setHotSpotY(int hotSpotY)
	{
		this.hotSpotY = hotSpotY;
		updateImage();
	}

	/**
	* Gets the Y location of the marker's hot spot represented in the device dependent units of the Graphics to which the symbol will be drawn.
	* @return int.
	*/
	public int getHotSpotY()
	{
		return hotSpotY;
	}

	/**
	* Sets the color of the marker's drop shadow.
	*  <BR><Code>null</Code> indicates that a shadow will not be drawn.
	* @param shadow The color of the marker's drop shadow.
	*/
	public void setShadow(Color shadow)
	{
		this.shadow = shadow;
		updateImage();
	}

	/**
	* Gets the color of the marker's shadow.
	*  <BR><Code>null</Code> indicates that a shadow will not be drawn.
	* @return Color The color of the marker's drop shadow.
	*/
	public Color getShadow()
	{
		return shadow;
	}

	/**
	 * Sets the image marker from an image path string.
	 * @param imageString A string representing an absolute or relative path to an image.
	 */
	public void setImageString(String imageString)
	{
		this.imageString = imageString;
		updateImage();
	}

	/**
	 * Gets the image as a string represented by the marker.
	 * @return String The image string.
	 */
	public String getImageString()
	{
		return imageString;
	}

	/**
	 * Sets the marker symbol from a URL string.
	 * @param urlString A string representing a URL to an image.
	 */
	public void setUrlString(String urlString)
	{
		this.urlString = urlString;
		updateImage();
	}

	/**
	 * Gets the URL as a string represented by the marker.
	 * @return String The url string for the marker.
	 */
	public String getUrlString()
	{
		return urlString;
	}
	/**
	* Sets the marker symbol from a java.awt.Image.
	* <BR>Setting the image to <Code>null</Code> will cause a broken image marker to be displayed.
	* @param image The Image to use for the marker.
	*/
	public void setImage(Image image)
	{
		this.sourceImage = image;
		updateImage();
	}

	/**
	 * Gets the marker's image.
	 * @return Image The marker's image.
	 */
	public Image getImage()
	{
		return image;
	}

	/**
	 * Sets whether the image marker is to be drawn at the polygon's centroid.
	 * @param useCentroid A <Code>Boolean</Code> indicating whether to draw the image at the centroid.
	 */
	public void setUseCentroid(boolean useCentroid)
	{
		// Read only at draw time, so no rebuild is needed.
		this.useCentroid = useCentroid;
		// lets not do a firePropertyChangeEvent
	}

	/**
	 * Gets whether the image marker is to be drawn at the polygon's centroid.
	 * @return A <Code>Boolean</Code> indicating whether the image will be drawn at the centroid.
	 */
	public boolean getUseCentroid()
	{
		return useCentroid;
	}

	 /**
	 * Gets the maximum dimensions of the symbol as represented in the device dependent
	 * units of the Graphics to which the symbol will be drawn.
	 * @return Dimension
	 */
	public Dimension getMaximumSymbolSize()
	{
		return this.maximumSymbolSize;
	}

	private void updateImage()
	{
		boolean _lm = BaseSymbol.legacyMode;
		// Cleared so the final check shows whether this call built an image.
		this.image = null;
		Image tmpImage = null;

		// MediaTracker needs a Component, and the label serves only that purpose.
		MediaTracker tracker = new MediaTracker(new JLabel());
		boolean useImageString = false;
		boolean useUrl = false;
		boolean useSourceImage = false;

		// Outside legacy mode only the first available source is used:
		// the source image, then the URL, then the image string.
		if (sourceImage != null)
			useSourceImage = true;
		// In legacy mode every non-null source is loaded in turn: URL, then image string, then
		// source image, each overwriting image. A successful image-string load returns before the
		// source image is used.
		if (urlString != null && (!useSourceImage || _lm))
			useUrl = true;
		if (imageString != null && ((!useSourceImage && !useUrl) || _lm))
			useImageString = true;

		if (useUrl)
		{
			try
			{
				tmpImage = Toolkit.getDefaultToolkit().getImage(new URL(urlString));
				tracker.addImage(tmpImage, 0);
				tracker.waitForID(0);

				if(!tracker.isErrorID(0))
				{
					int sx = tmpImage.getWidth(null);
					int sy = tmpImage.getHeight(null);

					// A positive sizeX or sizeY replaces each native dimension given a non-zero size,
					// taking absolute values, so sizeX=-24 and sizeY=16 give a 24x16 marker.
					if((sizeX>0)||(sizeY>0)) //If Desired Size is set (i.e. > 0) then use it
					{
						if(sizeX!=0) sx=Math.abs(sizeX);
						if(sizeY!=0) sy=Math.abs(sizeY);
					}
									
					maximumSymbolSize = new Dimension(sx,sy);
					// The extra 10 pixels leave room for the shadow drawn 5 right and 4 down, and
					// drawMarker subtracts the same 10 when centring. A 24x16 marker gets a 34x26
					// buffer.
					BufferedImage im = new BufferedImage(sx+10, sy+10, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = (Graphics2D)im.getGraphics();
					
					// filter the image first so that the shadow is not opaque	
					Image fImage = filterTransparentImage(tmpImage);
					
					if(shadow != DEFAULT_SHADOW)
					{
						Composite opaque = g2d.getComposite();

						g2d.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER,0.5f));

						g2d.drawImage(filterShadowImage(tmpImage), 5, 4, sx, sy, null);
						
						g2d.setComposite(opaque);				
					}
					g2d.drawImage(fImage, 0, 0, sx, sy, null);
					
					tmpImage = im;
					// image is a filtered copy of the whole buffer, shadow included.
					this.image = filterTransparentImage(tmpImage);
				}
			}
			catch(Exception e)
			{
				// Load failures are logged, then the remaining sources or the fallback are tried.
				MessageCentre.get().log(this, e.toString(),1);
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

					if((sizeX>0)||(sizeY>0)) //If Desired Size is set (i.e. > 0) then use it
					{
						if(sizeX!=0) sx=Math.abs(sizeX);
						if(sizeY!=0) sy=Math.abs(sizeY);
					}
					
					maximumSymbolSize = new Dimension(sx,sy);

					BufferedImage im = new BufferedImage(sx+10, sy+10, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = (Graphics2D)im.getGraphics();
				
					if(shadow != DEFAULT_SHADOW)
					{
						// filter the image first so that the shadow is not opaque	
						Image fImage = filterTransparentImage(tmpImage);
						Composite opaque = g2d.getComposite();
						g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f));

						g2d.drawImage(filterShadowImage(tmpImage), 5, 4, sx, sy, null);

						g2d.setComposite(opaque);	
						g2d.drawImage(fImage, 0, 0, sx, sy, null);
						// In legacy mode the unfiltered image is painted again over the filtered
						// one.
						if(_lm) g2d.drawImage(tmpImage, 0, 0, sx, sy, null); 
					}
					else
					{
						// Without a shadow the unfiltered image is drawn, and the whole buffer is
						// filtered afterwards.
						g2d.drawImage(tmpImage, 0, 0, sx, sy, null);
					}
					tmpImage = im;
					this.image = filterTransparentImage(tmpImage);
					// A successful image-string load returns, skipping the source image and the
					// fallback.
					return;
				}
			}
			catch(Exception e)
			{
				MessageCentre.get().log(this, e.toString(),1);
			}
		}

		if (useSourceImage)
		{
			try
			{
				tracker.addImage(sourceImage, 2);
				// A failed or interrupted wait leaves the fallback to supply the marker.
				tracker.waitForID(2);
				useSourceImage = !tracker.isErrorID(2);
			}
			catch(Exception e)
			{
				useSourceImage = false;
			}
		}
		if (useSourceImage)
		{
			int sx = sourceImage.getWidth(null);
			int sy = sourceImage.getHeight(null);

			if((sizeX>0)||(sizeY>0)) //If Desired Size is set (i.e. > 0) then use it
			{
				if(sizeX!=0) sx=Math.abs(sizeX);
				if(sizeY!=0) sy=Math.abs(sizeY);
			}						

			maximumSymbolSize = new Dimension(sx,sy);

			BufferedImage im = new BufferedImage(sx+10, sy+10, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D)im.getGraphics();

			// filter the image first so that the shadow is not opaque	
			Image fImage = filterTransparentImage(sourceImage);	
			if(shadow != DEFAULT_SHADOW)
			{

				Composite opaque = g2d.getComposite();

				g2d.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER,0.5f));

				g2d.drawImage(filterShadowImage(sourceImage), 5, 4, sx, sy, null);

				g2d.setComposite(opaque);

			}
			g2d.drawImage(fImage, 0, 0, sx, sy, null);

			tmpImage = im;

			this.image = filterTransparentImage(tmpImage);
		}
		// Fall back to the broken-image icon when no image could be loaded.
		if (this.image == null)
		{
			try
			{
				// The broken icon gets the 10-pixel margin but no shadow or resize, and
				// maximumSymbolSize keeps its previous value.
				Image icon = filterTransparentImage(Resource.getIcon("cmn/broken.gif"));
				BufferedImage im = new BufferedImage(icon.getWidth(null)+10, icon.getHeight(null)+10, BufferedImage.TYPE_INT_ARGB);
				im.getGraphics().drawImage(icon, 0, 0, null);
				this.image = im;
			}
			catch(Exception e)
			{
				MessageCentre.get().log(this, e.toString(),1);
			}
		}
	}
}
