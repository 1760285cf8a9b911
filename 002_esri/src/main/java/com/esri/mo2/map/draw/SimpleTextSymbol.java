package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.dpy.DisplayManager;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.lbl.LabelEngine;
import com.esri.mo2.util.MessageCentre;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * The class represents the text symbol, which can be used for display polygon features,
 * polyline features (as line labels) etc.
 * <p>
 * <p><b>See also:</b>
 * <br><A HREF="Symbol.html">Symbol</A>
 * <br><A HREF="BaseSymbol.html">BaseSymbol</A>
 * <br><A HREF="BaseTextSymbol.html">BaseTextSymbol</A>
 */
public class SimpleTextSymbol extends BaseTextSymbol {

	/**
	 * hAlignment uses CENTER, LEFT and RIGHT; vAlignment uses CENTER, BOTTOM and TOP. Any other
	 * value matches no case in computeAnchorPoint and leaves that axis unshifted.
	 */
	public static final int ALIGNMENT_CENTER = 0;

	public static final int ALIGNMENT_LEFT = 1;

	public static final int ALIGNMENT_RIGHT = 2;

	public static final int ALIGNMENT_BOTTOM = 3;

	public static final int ALIGNMENT_TOP = 4;

	private static final int defaultHAlignment = ALIGNMENT_CENTER;

	private static final int defaultVAlignment = ALIGNMENT_CENTER;

	/**
	 * The default interval used in a text symbol. Value: 0.0
	 */

	public static final double DEFAULT_INTERVAL = 0.0;

	public static final int DEFAULT_PRINTMODE = 0;

	/**
	 * Pixel gap added to half the text size when the text is offset from its origin.
	 */
	private double interval = DEFAULT_INTERVAL;

	/**
	 * Passed to stringToNewMode as the source mode; the target mode is always 0.
	 */
	private int printMode = DEFAULT_PRINTMODE;

	private int hAlignment = defaultHAlignment;

	private int vAlignment = defaultVAlignment;


	/**
	 * Adds the label text of this symbol to the label engine.
	 */

	public void prepare(final String text, final FeatureGeometry geom, Transform transform) {

		// [1] convert the text to the new mode (if different) and return the string

		String labelText = stringToNewMode(text, this.printMode, 0);

		// [2] skip empty labels

		if (labelText.length() == 0) {
			return;
		}

		// [3] Get the symbols size and add the label to the labelling engine

		Dimension symbolDimension = getSizeTextWithEffect(labelText);
		// Each link in the chain is checked, so a symbol not yet attached to a renderer, layer or
		// display simply adds no label. A NullPointerException from inside the chain is logged,
		// not thrown.
		try {
			Renderer renderer = getRenderer();
			if (renderer != null) {
				Layer layer = renderer.getLayer();
				if (layer != null) {
					Layerset layerset = layer.getLayerset();
					if (layerset != null) {
						DisplayManager dm = layerset.getDisplayManager();
						if (dm != null) {
							LabelEngine engine = dm.getLabelEngine();
							if (engine != null) {
								engine.add(symbolDimension, geom, this, labelText);
							}
						}
					}
				}
			}
		} 
		catch (NullPointerException e) {
			MessageCentre.get().log(this, e);
		}
	}

	/**
	 * Draws the text to the graphics context using the effects of the parent
	 * class.
	 */

	public void draw(final String text, double x, double y, double extent, final Graphics2D graphics, final FeatureGeometry geom) {
		// With MOJGraphics2D, the text is drawn through its original graphics using the
		// world-to-pixel transform. Otherwise the graphics' own transform is used.
		if (graphics instanceof MOJGraphics2D)  {
			drawWithMojGraphics(text, x, y, extent, ((MOJGraphics2D) graphics), geom);
			return;
		}
		drawWithGraphics(text, x, y, extent, graphics, geom);
	}

	private void drawWithMojGraphics(final String text, double x, double y, double extent, final MOJGraphics2D mojGraphics, final FeatureGeometry geom) {
		Graphics2D oGraphics = mojGraphics.getOriginalGraphics2D();
		// Transparency is applied for this label only and reset to SrcOver after drawing, so other
		// symbols sharing the graphics are unaffected.
		oGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) this.getTransparency()));
		if (getAntialiasing()) {
			oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (legacyMode)
				oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		} else
			oGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		// [2] compute the anchor point for the text

		AffineTransform at = mojGraphics.getWorldPixelTransform().toAffine();
		Point anchorPoint = computeAnchorPoint(at, text, extent, x, y);

		// [3] draw the text

		drawTextWithEffect(mojGraphics, text, anchorPoint.getX(), anchorPoint.getY(), extent, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
		// [4]: reset the composite mode back to its default setting
		oGraphics.setComposite(AlphaComposite.SrcOver);
	}

	private void drawWithGraphics(final String text, double x, double y, double extent, final Graphics2D g2d, final FeatureGeometry geom) {
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) this.getTransparency()));
		if (getAntialiasing()) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (legacyMode)
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		} else
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		Point anchorPoint = computeAnchorPoint(g2d.getTransform(), text, extent, x, y);
		// [3] draw the text
		drawTextWithEffect(g2d, text, anchorPoint.getX(), anchorPoint.getY(), extent, this.getFont(), this.getColor(), getBlockOut(), getOutline(), this.getShadow(), this.getGlowing(), false);
		// [4]: reset the composite mode back to its default setting
		g2d.setComposite(AlphaComposite.SrcOver);
	}

	/**
	 * The offset is measured in pixels and divided by the transform's scale to give world units.
	 * Example: width 40, interval 2 and scaleX 0.5 give xOffset = (2 + 20) / 0.5 = 44. The sign of
	 * yOffset follows the sign of scaleY.
	 */
	private Point computeAnchorPoint(AffineTransform at, final String text, double extent, double x, double y) {
		boolean mode = legacyMode;
		// [1] get dimension of the symbol
		Dimension symbolDimension = getSizeTextWithEffect(text);
		double symbolWidth = symbolDimension.getWidth();
		double symbolHeight = symbolDimension.getHeight();
		double xScale = at.getScaleX();
		double yScale = at.getScaleY();
		double xOffset;
		double yOffset;
		// [2] compute offsets; centered text with a non-zero angle keeps its origin
		if (mode || hAlignment == defaultHAlignment && vAlignment == defaultVAlignment && extent != 0.0) {
			return new Point(x, y);
		}
		xOffset = (interval + symbolWidth / 2) / xScale;
		yOffset = (interval + symbolHeight / 2) / yScale;
		switch (hAlignment) {
		case ALIGNMENT_LEFT:
			x -= xOffset;
			break;
		case ALIGNMENT_RIGHT:
			x += xOffset;
			break;
		}
		switch (vAlignment) {
		case ALIGNMENT_BOTTOM:
			y += yOffset;
			break;
		case ALIGNMENT_TOP:
			y -= yOffset;
			break;
		}
		// [3] return the anchor point
		return new Point(x, y);
	}

	/**
	 * Sets the interval which is the space between the text string and the
	 * origin of the text symbol.
	 */

	public void setInterval(double interval) {
		this.interval = interval;
	}

	/**
	 * Returns the interval of the text symbol
	 */

	public double getInterval() {
		return interval;
	}

	/**
	 * Defines the print mode to be used by the label engine.
	 */

	public void setPrintMode(int printMode) {
		this.printMode = printMode;
	}

	/**
	 * Returns the print mode of the labels.
	 */

	public int getPrintMode() {
		return printMode;
	}

	/**
	 * Sets the horizontal alignment. Valid values are: <br>
	 * - ALIGNMENT_CENTER <br>
	 * - ALIGNMENT_LEFT <br>
	 * - ALIGNMENT_RIGHT
	 */

	public void setHAlignment(int hAlignment) {
		this.hAlignment = hAlignment;
	}

	/**
	 * Returns the horizontal alignment.
	 */

	public int getHAlignment() {
		return hAlignment;
	}

	/**
	 * Sets the vertical alignment. Valid values are: <br>
	 * - ALIGNMENT_CENTER <br>
	 * - ALIGNMENT_BOTTOM <br>
	 * - ALIGNMENT_TOP
	 */

	public void setVAlignment(int vAlignment) {
		this.vAlignment = vAlignment;
	}

	/**
	 * Returns the vertical alignment.
	 */

	public int getVAlignment() {
		return vAlignment;
	}

}
