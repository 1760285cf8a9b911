package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.util.FloatingPointCompare;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.JLabel;

/**
* The BaseSymbol class is the abstract base class for any implementation of the
* the <i>Symbol</i> interface. A symbol is any object that draws itself on a
* screen.
*/
public abstract class BaseSymbol implements Symbol, Cloneable {
	public static final double	DEFAULT_TRANSPARENCY = 1.0;
	public static final boolean DEFAULT_ANTIALIASING = false;

	private double transparency = 1.0;
	private boolean antialiasing = false;
	private Renderer renderer = null;
	private Dimension maximumSymbolSize = new Dimension(0,0);

	/**
	 * A static flag read throughout the package, so changing it affects every instance at once.
	 */
	public static boolean legacyMode = false;

	/**
	 * When set, the drawing loops of the package stop after their first pass.
	 */
	public static boolean STOP_AFTER_FIRST_ITERATION = false;

	/**
	* Returns the number of fields bound to the symbol; zero by default.
	*/
	public int getFieldCount() {
		return 0;
	}

	/**
	* Returns the name of the field with the given index; <code>null</code> by default.
	@param iFldIdx A field index whose internal field name is returned.
	*/
	public String getFieldName(int iFldIdx) {
		return null;
	}


	public Object clone() {
		Object obj = null;
		try {
			// The class implements Cloneable, so the catch is never reached. The copy is shallow:
			// the renderer reference and the mutable maximumSymbolSize are shared with the
			// original.
			obj = super.clone();
		} catch (CloneNotSupportedException e) { }
		return obj;
	}

	// Compute the centroid of a given polygon geometry and put it into the centroid array
	// centroid[0] and centroid[1] correspond to x and y, respectively
	// if multiple rings exist, compute each one and output the one with the biggest area
	public void CalcCentroid(BasePolygon poly, double[] centroid) {
	double cog_x, cog_y, A, a;
	boolean typicalBehavior;

						typicalBehavior = STOP_AFTER_FIRST_ITERATION;
						A = 0.0;
						// Loop through each ring (polygons with holes)
						for (int i = 0; i < poly.size(); i++) {
							cog_x = 0.0;
							cog_y = 0.0;
							a = 0.0;
							PointCollection pc = poly.getRing(i).getPoints();
							double x[] = pc.getX();
							double y[] = pc.getY();
							double x0 = x[0], y0 = y[0], x1, y1, x2, y2, d;

							// Loop through each segment of the polygon to compute the COG weighted by the area of the triangle (x0,y0,x1,y1,x2,y2)
							for (int j = 1; j < pc.size()-1; j++) {
							 x1 = x[j];
							 y1 = y[j];
							 x2 = x[j+1];
							 y2 = y[j+1];
							 d = (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);
							 cog_x += (d) * (x0+x1+x2);
							 cog_y += (d) * (y0+y1+y2);
							 a += d;
							 if (typicalBehavior == true) break;
							}


							cog_x = cog_x/(3*a);
							cog_y = cog_y/(3*a);
							// Using the absolute value lets clockwise and counter-clockwise rings
							// compare by size; the sign already cancelled in the division above.
							a = Math.abs(a);
							if (A < a) {
								centroid[0] = cog_x;
								centroid[1] = cog_y;
								A = a;
							}
								if (typicalBehavior == true) break;
	       		      	}
	}


	/**
	* Sets the Renderer object associated with this symbol
	*/
	public void setRenderer(Renderer rnd) {
		this.renderer = rnd;
	}

	/**
	* Gets the Renderer object associated with this symbol
	*/
	public Renderer getRenderer() {
		return this.renderer;
	}

	/**
	*  Specifies the transparency, clamped to the range [0..1].
	*/
	public void setTransparency(double dTransparency) {
		// Out-of-range values are clamped rather than rejected.
		if (dTransparency < 0.0) dTransparency = 0.0;
		if (dTransparency > 1.0) dTransparency = 1.0;
		this.transparency = dTransparency;
	}

	/**
	*  Returns the transparency value for this symbol.
	*/
	public double getTransparency() {
		return this.transparency;
	}

    /**
     * Checks whether this symbol is transparent. Returns <code>true</code> if this symbol is transparent, and <code>false</code> if not transparent.
     */
	public boolean hasTransparency() {
	   // 1.0 means opaque; anything not equal to it within FloatingPointCompare's tolerance counts
	   // as transparent.
	   return (FloatingPointCompare.ne(this.getTransparency(),1.0));
	}


	/**
	*  Specifies whether to draw symbols with smooth, anti-aliased edges.
	* @see #getAntialiasing
	*/
	public void setAntialiasing(boolean boolAntialiasing) {
		this.antialiasing = boolAntialiasing;
	}

	/**
	* Determines whether this symbol will be drawn with
	* smooth, anti-aliased edges.
	* @see #setAntialiasing
	*/
	public boolean getAntialiasing() {
		return this.antialiasing;
	}

	/**
     * Returns the maximum size, in screen units, that this symbol could possibly be drawn at. Override this to set the maximum possible window size of the symbol.
*/
	public Dimension getMaximumSymbolSize() {
		return maximumSymbolSize;
	}


	/**
	*  Filters the given image so that white pixels become fully transparent.
	*/
	protected Image filterTransparentImage( Image iImage ) {
		FilteredImageSource	fisProducer = new FilteredImageSource(iImage.getSource(), new TransparencyFilter());
		Image result = Toolkit.getDefaultToolkit().createImage(fisProducer);

		// MediaTracker needs a component. It blocks until the filtered image is produced; errors
		// and interruption are swallowed, so the image may be incomplete.
		MediaTracker mt = new MediaTracker(new JLabel());
		try {
			mt.addImage(result,0);
			mt.waitForID(0);
		} catch (Exception e) {}

		return result;
	}

	private class TransparencyFilter extends RGBImageFilter {

	public TransparencyFilter() {

	// The filter depends only on the color, so it can be applied to an indexed image's palette
	// instead of each pixel.
	canFilterIndexColorModel = true;
	}

	public int filterRGB( int x, int y, int rgb ) {
		// Pure white, whatever its alpha, becomes fully transparent; every other pixel is
		// unchanged.
		return ((rgb&0x00FFFFFF) == 0x00FFFFFF )?0:rgb;
	}
	}

	/**
*  Filters the given image to determine a shadow mask.
*/
	protected Image filterShadowImage( Image iImage ) {
		FilteredImageSource	fisProducer = new FilteredImageSource(iImage.getSource(), new ShadowFilter());
		Image result = Toolkit.getDefaultToolkit().createImage(fisProducer);

		MediaTracker mt = new MediaTracker(new JLabel());
		try {
			mt.addImage(result,0);
			mt.waitForID(0);
		} catch (Exception e) {}

		return result;
	}

private class ShadowFilter extends RGBImageFilter {

public ShadowFilter() {

canFilterIndexColorModel = true;
}


public int filterRGB( int x, int y, int rgb ) {
	int ret = 0;
	// White becomes fully transparent and every other pixel becomes the same fixed ARGB value,
	// giving a flat mask.
	if ((rgb&0x00FFFFFF) == 0x00FFFFFF) ret = 0x00000000;
	else ret = 0x60323232;
	return ret;
}
}//ShadowFilter

	/**
	*  Switches the transform of the given graphics to identity.
	*/
	protected AffineTransform switchTransform( Graphics2D g2) {
		// The caller must restore the returned transform after drawing in pixel space.
		AffineTransform	atTransform = g2.getTransform();
		g2.setTransform(new AffineTransform());
		return atTransform;
	}

}
