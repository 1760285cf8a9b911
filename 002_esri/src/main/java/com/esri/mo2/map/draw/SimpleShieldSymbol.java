/*
 * Draws road-shield labels: a filled sign outline such as an interstate, U.S. road, rectangle,
 * oval or Mexican shield, with the label text over it. prepare sizes the shield from the measured
 * text and queues it with the label engine reached through the renderer, layer, layerset and
 * display manager. draw later paints the outline in device pixels and then the text through the
 * inherited text-effect drawing. The type chosen by setType selects the size factors in prepare
 * and the shape in drawShape, and it also resets the text colour. All shadowed shapes share one
 * fixed pixel offset.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class SimpleShieldSymbol extends BaseTextSymbol {

	/**
	 * Shield type codes accepted by setType; the switches in prepare and drawShape list their
	 * cases in this order.
	 */
	public static final int SIMPLESHIELD_INTERSTATE = 0;
	public static final int SIMPLESHIELD_USROAD = 1;
	public static final int SIMPLESHIELD_RECT = 2;
	public static final int SIMPLESHIELD_OVAL = 3;
	public static final int SIMPLESHIELD_MEXICAN = 4;


	public static final int DEFAULT_TYPE = SIMPLESHIELD_INTERSTATE;
	public static final int DEFAULT_LABELMODE = 1;
	public static final int DEFAULT_MINSIZE = 0;

	private int type = DEFAULT_TYPE;
	private int labelMode = DEFAULT_LABELMODE;
	private int minSize = DEFAULT_MINSIZE;
	/**
	 * Shadow shift of 5 pixels right and 4 down, plus its inverse, set up in the constructor. The
	 * inverse is applied after a path has been moved for its shadow, so the same path can then be
	 * filled in place.
	 */
	private AffineTransform shadowOffset = new AffineTransform();
	private AffineTransform shadowOffsetInverse = new AffineTransform();

	public SimpleShieldSymbol() {
		shadowOffset.translate(5.0, 4.0);
		shadowOffsetInverse.translate(-5.0, -4.0);
		setType(SIMPLESHIELD_INTERSTATE);
	}

	/**
	 * When legacyMode is set, no case below breaks, so control falls through every later case and
	 * their factors multiply together.
	 */
	public void prepare(final String text, final FeatureGeometry geom, Transform transform) {
		boolean mode = legacyMode;
		//  -- need to convert the type of string based on the labelmode
		String labelText = stringToNewMode(text, 0, getLabelMode());
		if (labelText.length() == 0)
			return;

		// The larger of width and height is used for both axes, so short labels still get a wide
		// enough shield. For example, text measuring 20x12 with the interstate type gives
		// x=20*1.5=30 and y=12*2.1=25.2, so the label engine receives a 30x25 box.
		Dimension di = getSizeTextWithEffect(labelText);
		double x, y;

		x = di.getWidth();
		y = di.getHeight();

		if (x < y)
			x = y; // use whichever dimension is highest for both calculations

		switch (type) {
		case SIMPLESHIELD_INTERSTATE:
			x *= 1.5;
			y *= 2.1;
			if (!mode)
				break;
		case SIMPLESHIELD_USROAD:
			x *= 1.7;
			y *= 2.1;
			if (!mode)
				break;
		case SIMPLESHIELD_RECT:
			x *= 1.3;
			y *= 2.1;
			if (!mode)
				break;
		case SIMPLESHIELD_OVAL:
			x *= 1.3;
			y *= 2.1;
			if (!mode)
				break;
		case SIMPLESHIELD_MEXICAN:
			x *= 1.4;
			y *= 2.1;
			break;
		}

		// The cast to int truncates, so 25.2 becomes 25.
		Dimension d = new Dimension((int) x, (int) y);

		// The chain is not null-checked here, so a symbol without a renderer, layer, layerset or
		// display manager fails with an exception.
		getRenderer().getLayer().getLayerset().getDisplayManager().getLabelEngine().add(d, geom, this, labelText);
	}

	/**
	 * For an MOJGraphics2D, the shape goes onto the wrapped original graphics, using the wrapper's
	 * world-to-pixel transform, and the text goes through the wrapper. The composite is then reset
	 * to plain SrcOver. In legacy mode, control also continues into the generic path and paints
	 * everything a second time.
	 */
	public void draw(final String text, double x, double y, double extent, final Graphics2D g, final FeatureGeometry geom) {
		if (g instanceof MOJGraphics2D) {
			MOJGraphics2D mojGraphics2D = (MOJGraphics2D) g;
			Graphics2D graphics = mojGraphics2D.getOriginalGraphics2D();
			drawShape(mojGraphics2D.getWorldPixelTransform().toAffine(), text, x, y, extent, graphics, geom);
			drawTextWithEffect(mojGraphics2D, text, x, y, 0, getFont(), getColor(), null, getOutline(), null, null, true);
			graphics.setComposite(AlphaComposite.SrcOver);
			if (!legacyMode)
				return;
		}

		// drawShape maps (x,y) with the given transform itself, so the graphics is set to identity
		// to draw the shape in device pixels. The saved transform is restored before the text is
		// drawn in map coordinates.
		AffineTransform at = g.getTransform();
		g.setTransform(new AffineTransform());
		drawShape(at, text, x, y, extent, g, geom);
		g.setTransform(at);
		drawTextWithEffect(g, text, x, y, 0, getFont(), getColor(), null, getOutline(), null, null, true);
		g.setTransform(at);
		g.setComposite(AlphaComposite.SrcOver);
	}

	private void drawShape(AffineTransform at, final String text, double x, double y, double extent, final Graphics2D g2, final FeatureGeometry geom) {
		boolean mode = legacyMode;
		// The composite and antialias hint set here stay on the graphics after drawShape returns;
		// only the composite is reset later by draw.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getTransparency()));
		if (getAntialiasing()) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (legacyMode)
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		} else
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		Dimension di = getSizeTextWithEffect(text);
		float w = 0;
		float h = 0;

		w = (float) di.getWidth();
		h = (float) di.getHeight();

		if (w < h)
			w = h; // use whichever dimension is highest for both calculations

		// The anchor is mapped to pixels, and each shape below is centred on this point.
		Point2D.Double target = new Point2D.Double();
		Point2D.Double source = new Point2D.Double(x, y);
		at.transform(source, target);
		float targetX = (float) (target.x);
		float targetY = (float) (target.y);

		g2.setStroke(new BasicStroke(1.5f));
		// As in prepare, legacy mode lets this switch fall through, so every later shape is drawn
		// on top of the selected one.
		switch (type) {
		case SIMPLESHIELD_INTERSTATE:
			drawInterstate(g2, text, targetX, targetY, w, h);
			if (!mode)
				break;
		case SIMPLESHIELD_USROAD:
			drawUsRoad(g2, text, targetX, targetY, w, h);
			if (!mode)
				break;
		case SIMPLESHIELD_RECT:
			drawRect(g2, text, targetX, targetY, w, h);
			if (!mode)
				break;
		case SIMPLESHIELD_OVAL:
			drawOval(g2, text, targetX, targetY, w, h);
			if (!mode)
				break;
		case SIMPLESHIELD_MEXICAN:
			drawMexican(g2, text, targetX, targetY, w, h);
			break;
		}
	}

	/**
	 * The result is always eight zeros: a new int array starts at zero, and the loop only assigns
	 * zero. In legacy mode it stops after the first element.
	 */
	public int[] getRotationalAngles(String t) {
		boolean mode = legacyMode;
		int[] angles = new int[8];
		for (int i = 0; i < 8; i++) {
			angles[i] = 0;
			if (mode)
				break;
		}
		return angles;
	}

	public String getRotationalAnglesAsString() {
		return "0,0,0,0,0,0,0,0";
	}

	/**
	 * Sets the shield symbol type. 0 - Interstate sign, and default 1 - U.S.
	 * Road 2 - Rectangular 3 - Oval 4 - Mexican
	 */
	public void setType(int type) {
		// Interstate text is white so that it shows on the blue and red shield; every other type
		// uses black, which is also used for interstate in legacy mode. The colour is reset on
		// each call, so any setColor must come after setType.
		this.type = type;
		if (this.type == SIMPLESHIELD_INTERSTATE) {
			this.setColor(Color.white);
			if (legacyMode)
				this.setColor(Color.black);
		} else
			this.setColor(Color.black);
	}

	public int getType() {
		return this.type;
	}

	public void setLabelMode(int labelMode) {
		this.labelMode = labelMode;
	}

	public int getLabelMode() {
		return this.labelMode;
	}

	public void setMinSize(int min) {
		this.minSize = min;
	}

	public int getMinSize() {
		return this.minSize;
	}

	public int getLineLabelPosition() {
		return 4;
	}

	/**
	 * Longer text widens the side curves. len is a float, so len/3 is not truncated: 3 characters
	 * give xOffset=1.9 and sigma=0.37, while 2 characters give 1.8 and about 0.28. The path runs
	 * from the bottom tip up the right side, across the notched top and down the left side.
	 */
	private void drawInterstate(Graphics2D graphics, String text, float x, float y, float w, float h) {
		float len = text.length();
		float xScale = (float) (w / 1.7);
		float yScale = (float) (h / 1.0);
		float xOffset = 1.6f + 0.3f * (len / 3);
		float sigma = 0.1f + 0.27f * (len / 3);


		//   -- build the shield region
		GeneralPath sign = new GeneralPath();
		sign.moveTo(x, y + yScale);
		sign.curveTo(x + xScale * 0.2f, y + yScale, x + xScale * xOffset, y + yScale * sigma, x + xScale, y - yScale);
		sign.curveTo(x + xScale * 0.875f, y - yScale, x + xScale * 0.8333333f, y - yScale, x + xScale * 0.8f, y - yScale);
		sign.curveTo(x + xScale * 0.8f, y - yScale * 0.7f, x + xScale * 0.1f, y - yScale * 0.7f, x + xScale * 0.1f,
				y - yScale);
		sign.curveTo(x + xScale * 0.04f, y - yScale, x - xScale * 0.04f, y - yScale, x - xScale * 0.1f, y - yScale);
		sign.curveTo(x - xScale * 0.1f, y - yScale * 0.7f, x - xScale * 0.8f, y - yScale * 0.7f, x - xScale * 0.8f,
				y - yScale);
		sign.curveTo(x - xScale * 0.8333333f, y - yScale, x - xScale * 0.875f, y - yScale, x - xScale, y - yScale);
		sign.curveTo(x - xScale * xOffset, y + yScale * sigma, x - xScale * 0.2f, y + yScale, x, y + yScale);

		//   -- paint the shadow (if applicable)
		if (this.getShadow() != null) {
			// The path is moved in place for the shadow and must be moved back before the main
			// fill.
			sign.transform(shadowOffset);

			Composite saveComp = graphics.getComposite();
			graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			graphics.setColor(this.getShadow());
			graphics.fill(sign);
			graphics.setComposite(saveComp);

			sign.transform(shadowOffsetInverse);
		}

		//   -- paint the blue part then filled red, then black outline
		Shape s = graphics.getClip();
		graphics.setColor(Color.blue);
		graphics.fill(sign);
		graphics.setClip(new Rectangle2D.Double(x - xScale * 2.0f, y - yScale * 0.53333336f - yScale * 4.0f, xScale * 4.0f,
				yScale * 4.0f));
		graphics.setColor(Color.red);
		graphics.fill(sign);

		//   -- draw the dividing line inside the shield
		graphics.setClip(sign);
		graphics.setColor(Color.black);
		graphics.draw(new Line2D.Double(x - xScale * 2.0f, y - yScale * 0.53333336f, x + xScale * 2.0f, y - yScale
				* 0.53333336f));
		graphics.setClip(null);

		graphics.setColor(Color.black);
		graphics.draw(sign);
		graphics.setClip(s);
	}

	private void drawUsRoad(Graphics2D graphics, String text, float x, float y, float w, float h) {
		// The path is symmetric about x: the right half runs from the bottom tip at y+1.25*yScale
		// up to the top centre at y-1.2*yScale, and the left half mirrors it back. The factor c
		// scales the control-point offsets.
		float xScale = (float) (w / 1.2);
		float yScale = (float) (h / 1.2);
		float c = 0.7092199f;
		GeneralPath sign = new GeneralPath();
		sign.moveTo(x, y + 1.25f * yScale);
		sign.curveTo(x + c * 0.05f * xScale, y + (1.0f - c * 0.3f) * yScale, x + (0.6f - c * 0.2f) * xScale, y
				+ (1.0f + c * 0.2f) * yScale, x + 0.8f * xScale, y + 0.8f * yScale);
		sign.curveTo(x + (0.8f + c * 0.2f) * xScale, y + (1.0f - c * 0.2f) * yScale, x + xScale, y + 0.05f * yScale, x
				+ xScale, y);
		sign.curveTo(x + xScale, y - 0.05f * yScale, x + (0.6f - c * 0.2f) * xScale, y - (0.8f - c * 0.2f) * yScale, x
				+ 1.0f * xScale, y - 0.9f * yScale);
		sign.curveTo(x + (0.9f - c * 0.2f) * xScale, y - (0.8f + c * 0.2f) * yScale, x + (0.7f + c * 0.2f) * xScale, y
				- (1.2f - c * 0.2f) * yScale, x + 0.7f * xScale, y - 1.2f * yScale);
		sign.curveTo(x + (0.7f - c * 0.2f) * xScale, y - (1.0f - c * 0.2f) * yScale, x + c * 0.2f * xScale, y
				- (1.0f - c * 0.2f) * yScale, x, y - 1.2f * yScale);
		sign.curveTo(x - c * 0.2f * xScale, y - (1.0f - c * 0.2f) * yScale, x - (0.7f - c * 0.2f) * xScale, y
				- (1.0f - c * 0.2f) * yScale, x - 0.7f * xScale, y - 1.2f * yScale);
		sign.curveTo(x - (0.7f + c * 0.2f) * xScale, y - (1.2f - c * 0.2f) * yScale, x - (0.9f - c * 0.2f) * xScale, y
				- (0.8f + c * 0.2f) * yScale, x - 1.0f * xScale, y - 0.9f * yScale);
		sign.curveTo(x - (0.6f - c * 0.2f) * xScale, y - (0.8f - c * 0.2f) * yScale, x - xScale, y - 0.05f * yScale, x
				- xScale, y);
		sign.curveTo(x - xScale, y + 0.05f * yScale, x - (0.8f + c * 0.2f) * xScale, y + (1.0f - c * 0.2f) * yScale, x
				- 0.8f * xScale, y + 0.8f * yScale);
		sign.curveTo(x - (0.6f - c * 0.2f) * xScale, y + (1.0f + c * 0.2f) * yScale, x - c * 0.05f * xScale, y
				+ (1.0f - c * 0.3f) * yScale, x, y + 1.25f * yScale);

		if (this.getShadow() != null) {
			sign.transform(shadowOffset);

			Composite saveComp = graphics.getComposite();
			graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			graphics.setColor(this.getShadow());
			graphics.fill(sign);
			graphics.setComposite(saveComp);

			sign.transform(shadowOffsetInverse);
		}

		graphics.setColor(Color.white);
		graphics.fill(sign);
		graphics.setColor(Color.black);
		graphics.draw(sign);
	}

	/**
	 * The box is 1.3 times the max-of-width-and-height size, centred on (x,y). The shadow uses the
	 * same 5,4 pixel offset as shadowOffset, written here as literals.
	 */
	private void drawRect(Graphics2D graphics, String text, float x, float y, float w, float h) {
		double width = w * 1.3;
		double height = h * 1.3;

		if (this.getShadow() != null) {
			Rectangle2D.Double shadow = new Rectangle2D.Double(x - width / 2.0 + 5.0, y - height / 2.0
					+ 4.0, width, height);
			Composite saveComp = graphics.getComposite();
			graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			graphics.setColor(this.getShadow());
			graphics.fill(shadow);
			graphics.setComposite(saveComp);
		}

		Rectangle2D.Double outline = new Rectangle2D.Double(x - width / 2.0, y - height / 2.0, width, height);
		graphics.setColor(Color.white);
		graphics.fill(outline);
		graphics.setColor(Color.black);
		graphics.draw(outline);
	}

	/**
	 * The oval is sized and shadowed the same way as drawRect, with an ellipse in the same
	 * bounding box.
	 */
	private void drawOval(Graphics2D graphics, String text, float x, float y, float w, float h) {
		double width = w * 1.3;
		double height = h * 1.3;

		if (this.getShadow() != null) {
			Ellipse2D.Double shadow = new Ellipse2D.Double(x - width / 2.0 + 5.0, y - height / 2.0
					+ 4.0, width, height);
			Composite saveComp = graphics.getComposite();
			graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			graphics.setColor(this.getShadow());
			graphics.fill(shadow);
			graphics.setComposite(saveComp);
		}

		Ellipse2D.Double outline = new Ellipse2D.Double(x - width / 2.0, y - height / 2.0, width, height);
		graphics.setColor(Color.white);
		graphics.fill(outline);
		graphics.setColor(Color.black);
		graphics.draw(outline);
	}

	private void drawMexican(Graphics2D graphics, String text, float x, float y, float w, float h) {
		// The outline is a closed polyline spanning x ±0.4*xScale and y from -0.48 to +0.32*yScale
		// around the anchor. Its last point repeats the start, so the drawn outline closes even
		// though closePath is not called.
		float xScale = w * 1.7F;
		float yScale = h * 2.1F;

		GeneralPath sign = new GeneralPath();
		sign.moveTo(x - xScale * 0f, y + yScale * 0.32f);
		sign.lineTo(x - xScale * 0.40f, y + yScale * 0.08f);
		sign.lineTo(x - xScale * 0.40f, y - yScale * 0.24f);
		sign.lineTo(x - xScale * 0.20f, y - yScale * 0.24f);
		sign.lineTo(x - xScale * 0.20f, y - yScale * 0.32f);
		sign.lineTo(x - xScale * 0.32f, y - yScale * 0.32f);
		sign.lineTo(x - xScale * 0.26f, y - yScale * 0.48f);
		sign.lineTo(x + xScale * 0.26f, y - yScale * 0.48f);
		sign.lineTo(x + xScale * 0.32f, y - yScale * 0.32f);
		sign.lineTo(x + xScale * 0.20f, y - yScale * 0.32f);
		sign.lineTo(x + xScale * 0.20f, y - yScale * 0.24f);
		sign.lineTo(x + xScale * 0.40f, y - yScale * 0.24f);
		sign.lineTo(x + xScale * 0.40f, y + yScale * 0.08f);
		sign.lineTo(x + xScale * 0.0f, y + yScale * 0.32f);
		

		if (this.getShadow() != null) {
			sign.transform(shadowOffset);

			Composite saveComp = graphics.getComposite();
			graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			graphics.setColor(this.getShadow());
			graphics.fill(sign);
			graphics.setComposite(saveComp);

			sign.transform(shadowOffsetInverse);
		}

		graphics.setColor(Color.white);
		graphics.fill(sign);
		graphics.setColor(Color.black);
		graphics.draw(sign);
	}

}
