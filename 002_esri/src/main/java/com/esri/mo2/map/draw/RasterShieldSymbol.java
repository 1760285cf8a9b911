package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.util.MessageCentre;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JLabel;

/**
 *  Symbol that draws a raster image as a shield behind the label text.
 * @exclude
 */
public class RasterShieldSymbol extends BaseTextSymbol
{
	public static final URL DEFAULT_IMAGEURL = null;
	public static final int DEFAULT_PRINTMODE = 0;
	public static final int DEFAULT_LABELMODE = 1;
	public static final int DEFAULT_TEXTPOSITION_X = 0;
	public static final int DEFAULT_TEXTPOSITION_Y = 0;
	public static final boolean DEFAULT_BOUNDARY = false;
	
	private int printMode = DEFAULT_PRINTMODE;
	private int labelMode = DEFAULT_LABELMODE;
	private int textPositionX = DEFAULT_TEXTPOSITION_X;
	private int textPositionY = DEFAULT_TEXTPOSITION_Y;
	private boolean boundary = DEFAULT_BOUNDARY;
	
	private String imageString = null;
	private String urlString = null;
	
	private Image image = null;
	private Image shadowImage = null;
	
	/**
	 * Constructs default instance.
	 */
	public RasterShieldSymbol()
	{	
	}

	/**
	 * Reserves label space for this feature only when the converted text is non-empty and an image
	 * has loaded. The space reserved is twice the image size: a 20x12 image registers 40x24.
	 */
	public void prepare(String labelText, FeatureGeometry featureGeometry, Transform pixelTransform)
	{
		String newLabel = stringToNewMode(labelText, printMode, labelMode);
		if (newLabel.length() != 0 && image != null)
		{
			int wd = image.getWidth(null) * 2;
			int ht = image.getHeight(null) * 2;
			Dimension imageSize = new Dimension(wd, ht);
			getRenderer().getLayer().getLayerset().getDisplayManager().getLabelEngine().add(imageSize,featureGeometry, 
																							this, newLabel);
		}
	}

	/**
	 * A MOJGraphics2D is drawn through its original Graphics2D. In legacy mode the plain
	 * Graphics2D path then runs as well.
	 */
	public void draw(String labelText, double entity_x, double entity_y, double currentrotation, Graphics2D g2d, FeatureGeometry geometry)
	{
		if(g2d instanceof MOJGraphics2D){
			drawToMOJGraphics(labelText, entity_x, entity_y, currentrotation, (MOJGraphics2D)g2d, geometry);
			if (!BaseSymbol.legacyMode) {
			return;
			  }
		}
		drawToGraphics(labelText, entity_x, entity_y, currentrotation, g2d, geometry);
	}
	
	/**
	 * Draws the shield image and the label text with a plain Graphics2D.
	 */
	private void drawToGraphics(String labelText, double entity_x, double entity_y, double currentrotation, Graphics2D g2d, FeatureGeometry geometry) {
		// Transparency applies to both the shield and the text; the composite is put back to plain
		// SrcOver on exit.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getTransparency()));
		
		//set rendering hint to whatever the Symbol wants
		if (getAntialiasing())
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
			// In legacy mode antialiasing stays off even when the symbol asks for it.
			if (BaseSymbol.legacyMode)
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		else
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		
		AffineTransform worldTransform = g2d.getTransform();
		//transform world->pixel
		Point2D.Double xy = new Point2D.Double();
		// Maps the anchor to pixels, then draws under an identity transform so the image is never
		// scaled or flipped by the map transform.
		Point2D.Double pixelxy = new Point2D.Double(entity_x, entity_y);
		worldTransform.transform(pixelxy, xy);
		g2d.setTransform(new AffineTransform()); // identity
		g2d.translate(xy.x, xy.y);
		
		// Half sizes centre the image on the anchor. Drawing them before the null check means a
		// symbol with no loaded image cannot be drawn on this path.
		int cx = image.getWidth(null)/2;
		int cy = image.getHeight(null)/2;
		
		// The shadow is offset 5 px right and 4 px down and drawn before the image so the image
		// covers it.
		if (getShadow() != null)
		{
			if (shadowImage != null)
			{
				//draw shadow image
				g2d.drawImage(shadowImage, -cx+5, -cy+4, null);
			}
		}
		
		if (image != null)
		{
			g2d.drawImage(image, -cx, -cy, null);
		}
		
		// The world transform must be back in place before the text offsets are computed from its
		// scale.
		g2d.setTransform(worldTransform);
		
		// draw label text
		AffineTransform t = g2d.getTransform();
		// Pixel offsets become world units by dividing by the scale: 10 px at 0.5 px per unit is
		// 20 units. Subtracting the Y offset moves the text up on screen for either sign of
		// scaleY.
		double labX = entity_x + (double)textPositionX / t.getScaleX();
		double labY = entity_y - (double)textPositionY / t.getScaleY();
		drawTextWithEffect(g2d, labelText, labX, labY,0, this.getFont(), this.getColor(), null, null, null, null, true);
		
		g2d.setTransform(worldTransform);
		g2d.setComposite(AlphaComposite.SrcOver);
	}

	/**
	 * Draws the shield image and the label text through the original Graphics2D of a MOJGraphics2D.
	 */
	private void drawToMOJGraphics(String labelText, double entity_x, double entity_y, double currentrotation, MOJGraphics2D g2dMOJ, FeatureGeometry geometry) {
		Graphics2D g2d = g2dMOJ.getOriginalGraphics2D();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getTransparency()));
		
		//set rendering hint to whatever the Symbol wants
		if (getAntialiasing())
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
			if (BaseSymbol.legacyMode)
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		else
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		
		// The original Graphics2D keeps its own transform, so the pixel anchor is added to each
		// image offset, truncated to whole pixels.
		AffineTransform worldTransform = g2dMOJ.getWorldPixelTransform().toAffine();
		//transform world->pixel
		Point2D.Double xy = new Point2D.Double();
		Point2D.Double pixelxy = new Point2D.Double(entity_x, entity_y);
		worldTransform.transform(pixelxy, xy);
		
		int cx = image.getWidth(null)/2;
		int cy = image.getHeight(null)/2;
		
		if (getShadow() != null)
		{
			if (shadowImage != null)
			{
				//draw shadow image
				g2d.drawImage(shadowImage, -cx+5+(int)xy.x, -cy+4+(int)xy.y, null);
			}
		}
		
		if (image != null)
		{
			g2d.drawImage(image, -cx+(int)xy.x, -cy+(int)xy.y, null);
		}
		
		// draw label text
		double labX = entity_x + (double)textPositionX / worldTransform.getScaleX();
		double labY = entity_y - (double)textPositionY / worldTransform.getScaleY();
		drawTextWithEffect(g2dMOJ, labelText, labX, labY,0 , this.getFont(), this.getColor(), null, null, null, null, true);

		g2d.setComposite(AlphaComposite.SrcOver);
	}

	public int[] getRotationalAngles()
	{
		// Eight zero angles, matching getRotationalAnglesAsString.
		int[] angles = new int[8];
		for (int i=0; i<8; i++)
		{
			angles[i] = 0;
			if(BaseSymbol.legacyMode)break;
		}
		return angles; 
	}

	public String getRotationalAnglesAsString()
	{
		return "0,0,0,0,0,0,0,0";
	}

	/**
	 * Sets the print mode of this symbol.
	 * 
	 * @param printMode
	 *            Print mode used when converting the label text
	 * @see #getPrintMode()
	 */
	public void setPrintMode(int printMode)
	{
		this.printMode = printMode;
	}

	/**
	 * Gets the print mode of this symbol.
	 * 
	 * @return Print mode setting
	 * @see #setPrintMode(int)
	 */
	public int getPrintMode()
	{
		return printMode;
	}

	/**
	 * Sets the label mode of this symbol.
	 * 
	 * @param labelMode
	 *            Label mode used when converting the label text
	 * @see #getLabelMode()
	 */
	public void setLabelMode(int labelMode)
	{
		this.labelMode = labelMode;
	}

	/**
	 * Gets the label mode of this symbol.
	 * 
	 * @return Label mode of this symbol
	 * @see #setLabelMode(int)
	 */
	public int getLabelMode()
	{
		return labelMode;
	}

	/**
	 * Set and get the text position X in pixels
	 * @param textPositionX text position X in pixels
	 * @see #getTextPositionX()
	 */
	public void setTextPositionX(int textPositionX)
	{
		this.textPositionX = textPositionX;
	}

	/**
	 * Set and get the text position X in pixels
	 * @return text position X in pixels
	 * @see #setTextPositionX(int)
	 */
	public int getTextPositionX()
	{
		return textPositionX;
	}

	/**
	 * Set and get the text position Y in pixels
	 * @param textPositionY text position Y in pixels
	 * @see #getTextPositionY()
	 */
	public void setTextPositionY(int textPositionY)
	{
		this.textPositionY = textPositionY;
	}
	
	/**
	 * Set and get the text position Y in pixels
	 * @return text position Y in pixels
	 * @see #setTextPositionY(int)
	 */
	public int getTextPositionY()
	{
		return textPositionY;
	}

	/**
	 * Set and get boundary
	 * @param boundary boundary
	 * @see #getBoundary()
	 */
	public void setBoundary(boolean boundary)
	{
		this.boundary = boundary;
	}
	
	/**
	 * Set and get boundary
	 * @return boundary
	 * @see #setBoundary(boolean)
	 */
	public boolean getBoundary()
	{
		return boundary;
	}
	
	/**
	 * Set and get the file name  of the image
	 * @param imageString file name of the image
	 * @see #getImageString()
	 */	
	public void setImageString(String imageString)
	{
		this.imageString = imageString;
		// Loads at once and blocks until the image is ready or has failed.
		loadImage();
	}
	
	/**
	 * Set and get the file name  of the image
	 * @return file name of the image
	 * @see #setImageString(String)
	 */	
	public String getImageString()
	{
		return imageString;
	}
	
	/**
	 * Set and get the URL of the image
	 * @param urlString URL of the image
	 * @see #getUrlString()
	 */
	public void setUrlString(String urlString)
	{
		this.urlString = urlString;
		loadImage();
	}
	
	/**
	 * Set and get the URL of the image
	 * @return URL of the image
	 * @see #setUrlString(String)
	 */
	public String getUrlString()
	{
		return urlString;
	}
	
	public Image getImage()
	{
		return image;
	}
	
	/**
	 * Load image from urlString, or else from imageString
	 */
	private void loadImage()
	{
		// MediaTracker needs a component; the JLabel exists only for that.
		MediaTracker tracker = new MediaTracker(new JLabel());
		
		// A URL takes precedence. The file name is tried only if this branch did not return.
		if (urlString != null)
		{
			try
			{
				Image im = Toolkit.getDefaultToolkit().getImage(new URL(urlString));
				tracker.addImage(im, 0);
				tracker.waitForID(0);
				if (!tracker.isErrorID(0))
				{
					int wd = im.getWidth(null);
					int ht = im.getHeight(null);
					// The copy into an ARGB BufferedImage gives the filters pixel access with an
					// alpha channel.
					BufferedImage bim1 = new BufferedImage(wd, ht, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = (Graphics2D)bim1.getGraphics();
					g2d.drawImage(im, 0, 0, null);
					image = filterTransparentImage(bim1);
					shadowImage = filterShadowImage(image);
					return;
				}
			}
			catch(Exception ex)
			{
				if (ex instanceof InterruptedException)
					Thread.currentThread().interrupt();
				MessageCentre.get().log(this, "Warning: RasterShieldSymbol image load error: " + ex, 1);
			}
		}
		
		if (imageString != null)
		{
			try
			{
				Image im = Toolkit.getDefaultToolkit().getImage(imageString);
				tracker.addImage(im, 1);
				tracker.waitForID(1);
				if (!tracker.isErrorID(1))
				{
					int wd = im.getWidth(null);
					int ht = im.getHeight(null);
					BufferedImage bim2 = new BufferedImage(wd, ht, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = (Graphics2D)bim2.getGraphics();
					g2d.drawImage(im, 0, 0, null);
					image = filterTransparentImage(bim2);
					shadowImage = filterShadowImage(image);
					return;
				}
			}
			catch(Exception ex)
			{
				if (ex instanceof InterruptedException)
					Thread.currentThread().interrupt();
				MessageCentre.get().log(this, "Warning: RasterShieldSymbol image load error: " + ex, 1);
			}
		}
		
		// On failure image and shadowImage keep whatever they held before.
		MessageCentre.get().log(this,"Warning: RasterShieldSymbol can't load image: "+imageString +" url="+urlString, 1);
	}
}
