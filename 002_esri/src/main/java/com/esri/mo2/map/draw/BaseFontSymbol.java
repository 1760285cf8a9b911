/*
 * Draws labels and font symbols as text with optional blockout, shadow, glow and outline effects,
 * and converts style, print mode and label mode settings between ints and strings.
 * drawTextWithEffect is the entry point. It sends a MOJGraphics2D to a path that draws on its
 * underlying Graphics2D using that object's world-to-pixel matrix, and any other Graphics2D to a
 * path that swaps in a device-space transform. Both paths measure the newline-separated lines,
 * centre the block on the anchor point and paint the effect layers from back to front, taking each
 * TextLayout from createTextLayout. When legacyMode is set, every line loop stops after its first
 * pass, and the static helpers rewrite label text by digit and case mode.
 */
package com.esri.mo2.map.draw;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.text.BreakIterator;
import java.util.StringTokenizer;

/**
 * Base class for font symbols.
 */
public abstract class BaseFontSymbol extends BaseSymbol {

    /**
     * Print modes: none and pretty print.
     */
    public static final int PRINTMODE_NONE = 0, PRINTMODE_PRETTYPRINT = 1;

    /**
     * Print modes: title caps, all upper case or all lower case.
     */
    public static final int PRINTMODE_TITLECAPS = 1,
            PRINTMODE_ALLUPPER = 2,
            PRINTMODE_ALLOWER = 3;
    /**
     * Label mode: full string, or only numbers.
     */
    public static final int LABELMODE_FULL = 0,
            LABELMODE_NUMERICONLY = 1;

    /**
     * Default font.
     */
    public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
    /**
     * Default color.
     */
    public static final Color DEFAULT_COLOR = Color.black;
    /**
     * Default outline color.
     */
    public static final Color DEFAULT_OUTLINE = null;
    /**
     * Default glowing color.
     */
    public static final Color DEFAULT_GLOWING = null;
    /**
     * Default shadow color.
     */
    public static final Color DEFAULT_SHADOW = null;
    /**
     * Default blockout color.
     */
    public static final Color DEFAULT_BLOCKOUT = null;

    /**
     * Font measured by getSizeTextWithEffect; setFont also resizes maximumSymbolSize from it.
     */
    private Font font = DEFAULT_FONT;
    private Color color = DEFAULT_COLOR;
    /**
     * Effect colours default to null; a null effect colour passed to drawTextWithEffect skips that
     * layer.
     */
    private Color outline = DEFAULT_OUTLINE;
    private Color glowing = DEFAULT_GLOWING;
    private Color shadow = DEFAULT_SHADOW;
    private Color blockOut = DEFAULT_BLOCKOUT;
    /**
     * Starts at 12 by 12, which matches the 12-point default font; setFont keeps it a square of
     * the font size.
     */
    private java.awt.Dimension maximumSymbolSize = new Dimension(12, 12);

    /** Determines an estimate of the size of text. Line <code>\n</code> breaks are honored.
     * This takes into account antialiasing and a fudge factor.
     * 
     * @param text the text
     * @return an estimate of the size of the text
     */
    public Dimension getSizeTextWithEffect(String text) {

        // Width tracks the widest line and height sums the line heights, measured with a render
        // context that uses the symbol's antialiasing flag and no fractional metrics.
        double width = 0;
        double height = 0;
        
        FontRenderContext fontRenderContext = new FontRenderContext(null, getAntialiasing(), false);
		// StringTokenizer drops empty tokens, so blank lines add no height, and an empty text ends
		// with a 0 by 0 result.
		StringTokenizer stringTokenizer = new StringTokenizer(text, "\n");
        while (stringTokenizer.hasMoreTokens()){
            String str = stringTokenizer.nextToken().trim();
			Rectangle2D stringBounds = getFont().getStringBounds(str, fontRenderContext);
            if (width < stringBounds.getWidth()){
				width = stringBounds.getWidth();
            }
            height += stringBounds.getHeight();
            // In legacyMode only the first line is measured.
            if (legacyMode){
                break;
            }
        }

        double heightFudge = height / 10;
        double widthFudge = width + heightFudge;
        
        height += heightFudge;

        // If we are antialiasing, scale up.
        if (getAntialiasing()) {
            // Only the width is scaled; the height keeps just its one-tenth fudge.
            widthFudge *= 1.3;
        }

        return new Dimension((int) widthFudge, (int) height);
    }

    private TextLayout createTextLayout(Graphics2D g, Font theFont, Color c, String text){
    	// TextLayout throws IllegalArgumentException on zero-length text, so an empty string is
    	// laid out as one space, which gives the layout a real height.
    	if (text.length() == 0){
    		// Force some size, otherwise empty symbol with no character size
    		text = " ";
    	}
        // Style values 4 and 8 are handled through an AttributedString: 4 adds an underline and 8
        // a strikethrough. Any other style goes through the plain Font constructor.
        int style = theFont.getStyle();
        if (style != 4 && style != 8){
			// For plain layouts the colour is set on the Graphics2D, because TextLayout.draw
			// paints with the current paint; the attributed branch carries the colour as
			// FOREGROUND instead.
			g.setColor(c);
			return new TextLayout(text, theFont, g.getFontRenderContext()); // get antialiasing info from g, not this
        } else {

            AttributedString attributedSomething = new AttributedString(text);
            attributedSomething.addAttribute(TextAttribute.FONT, theFont);
            attributedSomething.addAttribute(TextAttribute.FOREGROUND, c);
            if (style == 4){
                attributedSomething.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            }
            if (style == 8){
                attributedSomething.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            }
            return new TextLayout(attributedSomething.getIterator(), g.getFontRenderContext()); // get antialiasing info from g, not this
        }
    }

    /**
     * A null colour, font or text draws nothing in either path. A MOJGraphics2D is drawn through
     * its own path; in legacyMode it then falls through to the layer path as well, so the text is
     * painted twice.
     */
    public void drawTextWithEffect(Graphics2D g, String text, double x, double y, double angle, Font theFont, Color theColor, Color theBlockoutColor, Color theOutlineColor, Color theShadowColor, Color theGlowColor, boolean adjustForDigitTwo) {
        if (g instanceof MOJGraphics2D){
            drawTextWithEffectOnMojGraphics((MOJGraphics2D)g, text, x, y, angle, theFont, theColor, theBlockoutColor, theOutlineColor, theShadowColor, theGlowColor, adjustForDigitTwo);
            if (!legacyMode){
                return;
            }
        }
        drawTextWithEffectLayers(g, text, x, y, angle, theFont, theColor, theBlockoutColor, theOutlineColor, theShadowColor, theGlowColor, adjustForDigitTwo);
    }

    private void drawTextWithEffectLayers(Graphics2D g, String text, double x, double y, double angle, final Font theFont, Color theColor, Color theBlockoutColor, Color theOutlineColor, Color theShadowColor, Color theGlowColor, boolean adjustForDigitTwo){
        if (theColor == null || theFont == null || text == null) {
            return;
        }
        // Antialiasing is read here only for measuring; the layouts take it from the render
        // context of g.
        boolean _antialiasing = getAntialiasing();
        // The caller's transform is saved and then replaced by identity, so the layers are placed
        // in device pixels; the saved transform is restored at the end.
        AffineTransform originalTrans = g.getTransform();
        g.setTransform(new AffineTransform());
        g.setFont(theFont);

        double w = 0;
        double h = 0;

        int linecount = 0;
        double sh = 0;
        FontRenderContext frc = new FontRenderContext(null, _antialiasing, false);
		StringTokenizer stringTokenizer = new StringTokenizer(text, "\n");
        // Measures the block: w is the widest line, h the summed heights, sh the height of the
        // last line and linecount the number of non-empty lines.
        while (stringTokenizer.hasMoreTokens()){
            String str = stringTokenizer.nextToken().trim();
			Rectangle2D stringBounds = theFont.getStringBounds(str, frc);
			sh = stringBounds.getHeight(); // line height, taken from the last line
            if (w < stringBounds.getWidth()){
                w = stringBounds.getWidth();
            }
            h += stringBounds.getHeight();
            linecount++;
            if (legacyMode){
                break;
            }
        }
        // shTotal is how far the first baseline sits above the last one; with three 15-pixel lines
        // it is 30.
        double shTotal = (linecount - 1) * sh;
        if (linecount > 1){
        angle = 0; // do not angle multiline text
        }

		// Lays out the whole string, newlines included, only to read its bounds and descent.
		TextLayout tl = createTextLayout(g, theFont, theColor, text);
		Rectangle2D bounds = tl.getBounds();

		// Center the character on the point.
        double x2 = -w / 2;
        // y2 is the baseline of the last line: half the block below the anchor, minus the descent.
        // For example, h 45, descent 3 and sh 15 give y2 19.5 and baselines -10.5, 4.5 and 19.5.
        double y2 = (h / 2) - tl.getDescent();

        // One device pixel in world units, used to offset the shadow.
        float i = (float) (1 / originalTrans.getScaleX());

        // Shift a leading digit two to the right by a sixth of its height.
        double shift = 0;
		// Applies only to one- or two-character text whose first character is '2'. With bounds 12
		// high the shift is 2 pixels, added in device space after the transform.
		if (adjustForDigitTwo){
	        if (text.length() == 2 && text.charAt(0) == '2'){
	            shift = bounds.getHeight() / 6.0;
	        }
	        if (text.length() == 1 && text.charAt(0) == '2'){
	            shift = bounds.getHeight() / 6.0;
	        }
		}

        Point2D.Double srcPt1 = new Point2D.Double(x, y);
        Point2D.Double origin = new Point2D.Double();
        // The anchor goes through the caller's transform to device pixels; at then translates
        // there and rotates, so the text turns about the anchor.
        originalTrans.transform(srcPt1, origin);
        AffineTransform at = new AffineTransform();
        at.translate(origin.x + shift, origin.y);
        at.rotate(angle);

        // The shadow anchor is offset by 5i in x and -4i in y, where i is one device pixel in
        // world units taken from the x scale, and is then transformed like the main anchor.
        Point2D.Double srcPt2 = new Point2D.Double(x + (5 * i), y - (4 * i));
        Point2D.Double shadowOrigin = new Point2D.Double();
        originalTrans.transform(srcPt2, shadowOrigin);
        AffineTransform shadowTransform = new AffineTransform();
        shadowTransform.translate(shadowOrigin.x + shift, shadowOrigin.y);
        shadowTransform.rotate(angle);

        // Blockout fills a w by h box centred on the anchor. When a shadow colour is given, a
        // shadow box is filled first at half opacity under the shadow transform.
        if (theBlockoutColor != null) {
            Rectangle2D.Double rect = new Rectangle2D.Double(-w / 2.0, -h / 2.0, w, h);
            if (theShadowColor != null){
                g.setColor(theShadowColor);
                g.setTransform(shadowTransform);
                Composite originalComposite = g.getComposite();
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                g.fill(rect);
                g.setComposite(originalComposite);
            }
            g.setColor(theBlockoutColor);
            g.setTransform(at);
            g.fill(rect);
        }

        // Shadow text is drawn at half opacity under shadowTransform; the composite is put back
        // afterwards so that later layers paint opaque.
        if (theShadowColor != null){
            g.setTransform(shadowTransform);
            Composite originalComposite = g.getComposite();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

			// Each layer re-tokenises the text and advances j by sh, so line k sits at baseline y2
			// - shTotal + k*sh.
			stringTokenizer = new StringTokenizer(text, "\n");
            double j = 0;
	        while (stringTokenizer.hasMoreTokens()){
	            String str = stringTokenizer.nextToken().trim();
				tl = createTextLayout(g, theFont, theShadowColor, str);
                tl.draw(g, (float) x2, (float) (y2 - shTotal + j));
                j += sh;
                if (legacyMode){
                    break;
                }
            }
            g.setComposite(originalComposite);
        }

        if (theGlowColor != null){
            // Alpha 51 is 20% of 255. Sixteen faint copies at offsets of up to 3 pixels overlap
            // into a halo that is densest near the glyphs.
            Color c2 = new Color(theGlowColor.getRed(), theGlowColor.getGreen(), theGlowColor.getBlue(), 51);
            g.setTransform(at);
			stringTokenizer = new StringTokenizer(text, "\n");
            double j = 0;
	        while (stringTokenizer.hasMoreTokens()){
	            String str = stringTokenizer.nextToken().trim();
				tl = createTextLayout(g, theFont, c2, str);
                float xd = (float) x2;
                float yd = (float) (y2 - shTotal + j);
                // Draw the text at offsets around the position to form a glow.
                tl.draw(g, xd - 3, yd - 1);
                tl.draw(g, xd - 3, yd);
                tl.draw(g, xd - 3, yd + 1);
                tl.draw(g, xd - 2, yd - 2);
                tl.draw(g, xd - 2, yd + 2);
                tl.draw(g, xd - 1, yd - 3);
                tl.draw(g, xd - 1, yd + 3);
                tl.draw(g, xd, yd - 3);
                tl.draw(g, xd, yd + 3);
                tl.draw(g, xd + 1, yd - 3);
                tl.draw(g, xd + 1, yd + 3);
                tl.draw(g, xd + 2, yd - 2);
                tl.draw(g, xd + 2, yd + 2);
                tl.draw(g, xd + 3, yd - 1);
                tl.draw(g, xd + 3, yd);
                tl.draw(g, xd + 3, yd + 1);

                j += sh;
                if (legacyMode){
                    break;
                }
            }
        }

        // Outline draws four copies shifted one pixel diagonally; the fill drawn last covers their
        // centres and leaves a rim.
        if (theOutlineColor != null){
            g.setTransform(at);

			stringTokenizer = new StringTokenizer(text, "\n");
            double j = 0;
	        while (stringTokenizer.hasMoreTokens()){
	            String str = stringTokenizer.nextToken().trim();
				tl = createTextLayout(g, theFont, theOutlineColor, str);
                float xd = (float) x2;
                float yd = (float) (y2 - shTotal + j);

                tl.draw(g, xd + 1, yd + 1);
                tl.draw(g, xd + 1, yd - 1);
                tl.draw(g, xd - 1, yd + 1);
                tl.draw(g, xd - 1, yd - 1);

                j += sh;
                if (legacyMode){
                    break;
                }
            }
        }

        // The fill is painted last so that it sits above every effect layer.
        g.setColor(theColor);
        g.setTransform(at);

		stringTokenizer = new StringTokenizer(text, "\n");
        double j = 0;
        while (stringTokenizer.hasMoreTokens()){
            String str = stringTokenizer.nextToken().trim();
			tl = createTextLayout(g, theFont, theColor, str);
            tl.draw(g, (float) x2, (float) (y2 - shTotal + j));
            j += sh;
            if (legacyMode){
                break;
            }
        }
        g.setTransform(originalTrans);
    }

    /**
     * Draws on the Graphics2D from getOriginalGraphics2D. The anchor is mapped with the matrix
     * from getWorldPixelTransform rather than the graphics' own transform, which is kept and
     * rotated.
     */
    private void drawTextWithEffectOnMojGraphics(MOJGraphics2D mg2d, String text, double x, double y, double angle, final Font theFont, Color theColor, Color theBlockoutColor, Color theOutlineColor, Color theShadowColor, Color theGlowColor, boolean adjustForDigitTwo){
        if (theColor == null || theFont == null || text == null) {
            return;
        }

        Graphics2D graphics = mg2d.getOriginalGraphics2D();
        AffineTransform originalTrans = graphics.getTransform();
        AffineTransform matrix = mg2d.getWorldPixelTransform().toAffine();
    
        graphics.setFont(theFont);

        double w = 0;
        double h = 0;

        int linecount = 0;
        double sh = 0;
        boolean antialias = getAntialiasing();
        FontRenderContext frc = new FontRenderContext(null, antialias, false);
        StringTokenizer stringTokenizer = new StringTokenizer(text, "\n");
        while (stringTokenizer.hasMoreTokens()){
            String str = stringTokenizer.nextToken().trim();
			Rectangle2D stringBounds = theFont.getStringBounds(str, frc);
			sh = stringBounds.getHeight(); // line height, taken from the last line
            if (w < stringBounds.getWidth()){
                w = stringBounds.getWidth();
            }
            // Unlike the layer path, the width here also takes the laid-out visual bounds when
            // they are larger, so glyphs painted beyond their advance widen the block.
            TextLayout layout = createTextLayout(graphics, theFont, theColor, str);
            Rectangle2D widthHeightEstimate = layout.getBounds();
            if (widthHeightEstimate.getWidth() > w){
                w = widthHeightEstimate.getWidth();
            }
            h += stringBounds.getHeight();
            linecount++;
            if (legacyMode){
                break;
            }
        }

        double shTotal = (linecount - 1) * sh;
        if (linecount > 1){
        angle = 0; // do not angle multiline text
        }

		TextLayout tl = createTextLayout(graphics, theFont, theColor, text);
		Rectangle2D bounds = tl.getBounds();

		// Center the character on the point.
        double x2 = -w / 2;
        double y2 = (h / 2) - tl.getDescent();

        // One device pixel in world units, used to offset the shadow.
        float i = (float) (1 / matrix.getScaleX());

        // Shift a leading digit two to the right by a sixth of its height.
        double shift = 0;
		if (adjustForDigitTwo){
	        if (text.length() == 2 && text.charAt(0) == '2'){
	            shift = bounds.getHeight() / 6.0;
	        }
	        if (text.length() == 1 && text.charAt(0) == '2'){
	            shift = bounds.getHeight() / 6.0;
	        }
		}

        // The anchor is mapped to pixels and then rotated by -angle, so that after
        // graphics.rotate(angle) below, drawing at the rotated point lands back on the pixel
        // anchor. The digit shift is added before this counter-rotation.
        Point2D.Double srcPt1 = new Point2D.Double(x, y);
        Point2D.Double origin = new Point2D.Double();
        matrix.transform(srcPt1, origin);
        AffineTransform transformSrcToOrigin = new AffineTransform();
        transformSrcToOrigin.rotate(-angle);
        transformSrcToOrigin.transform(new Point2D.Double(origin.x + shift, origin.y), origin);

        // The shadow anchor gets the same 5i by -4i offset and the same counter-rotation.
        Point2D.Double srcPt2 = new Point2D.Double(x + (5 * i), y - (4 * i));
        Point2D.Double shadowOrigin = new Point2D.Double();
        matrix.transform(srcPt2, shadowOrigin);
        transformSrcToOrigin = new AffineTransform();
        transformSrcToOrigin.rotate(-angle);
        transformSrcToOrigin.transform(new Point2D.Double(shadowOrigin.x + shift, shadowOrigin.y), shadowOrigin);

        // Rotates about the device origin rather than the anchor, which is why both anchors were
        // counter-rotated above.
        graphics.rotate(angle);

        // Boxes here are positioned by adding the rotated anchors to their corners instead of
        // translating the graphics.
        if (theBlockoutColor != null) {
            Rectangle2D rect = null;
            if (theShadowColor != null){
                graphics.setColor(theShadowColor);
                rect = new Rectangle2D.Double(-w / 2 + shadowOrigin.x, -h / 2 + shadowOrigin.y, w, h);
                Composite originalComposite = graphics.getComposite();
                graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                graphics.fill(rect);
                graphics.setComposite(originalComposite);
            }
            graphics.setColor(theBlockoutColor);
            rect = new Rectangle2D.Double(-w / 2 + origin.x, -h / 2 + origin.y, w, h);
            graphics.fill(rect);
        }

        // Shadow lines are drawn in the rotated space at the shadow anchor, at half opacity, and
        // the composite is restored afterwards.
        if (theShadowColor != null){
            Composite originalComposite = graphics.getComposite();
            graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

			stringTokenizer = new StringTokenizer(text, "\n");
            double j = 0;
	        while (stringTokenizer.hasMoreTokens()){
	            String str = stringTokenizer.nextToken().trim();
				tl = createTextLayout(graphics, theFont, theShadowColor, str);
                tl.draw(graphics, (float) (x2 + shadowOrigin.x), (float) (y2 - shTotal + j + shadowOrigin.y));
                j += sh;
                if (legacyMode){
                    break;
                }
            }
            graphics.setComposite(originalComposite);
        }

        // Draws the same sixteen-offset halo at alpha 51 as the layer path, placed at the rotated
        // main anchor.
        if (theGlowColor != null){
            Color c2 = new Color(theGlowColor.getRed(), theGlowColor.getGreen(), theGlowColor.getBlue(), 51);

			stringTokenizer = new StringTokenizer(text, "\n");
            double j = 0;
	        while (stringTokenizer.hasMoreTokens()){
	            String str = stringTokenizer.nextToken().trim();
                float xd = (float) (x2 + origin.x);
                float yd = (float) (y2 - shTotal + j + origin.y);
                TextLayout l = createTextLayout(graphics, theFont, c2, str);
                l.draw(graphics, xd - 3, yd - 1);
                l.draw(graphics, xd - 3, yd);
                l.draw(graphics, xd - 3, yd + 1);
                l.draw(graphics, xd - 2, yd - 2);
                l.draw(graphics, xd - 2, yd + 2);
                l.draw(graphics, xd - 1, yd - 3);
                l.draw(graphics, xd - 1, yd + 3);
                l.draw(graphics, xd, yd - 3);
                l.draw(graphics, xd, yd + 3);
                l.draw(graphics, xd + 1, yd - 3);
                l.draw(graphics, xd + 1, yd + 3);
                l.draw(graphics, xd + 2, yd - 2);
                l.draw(graphics, xd + 2, yd + 2);
                l.draw(graphics, xd + 3, yd - 1);
                l.draw(graphics, xd + 3, yd);
                l.draw(graphics, xd + 3, yd + 1);

                j += sh;
                if (legacyMode){
                    break;
                }
            }
        }

        // Draws four diagonal one-pixel copies, as in the layer path, at the rotated main anchor.
        if (theOutlineColor != null){

			stringTokenizer = new StringTokenizer(text, "\n");
            double j = 0;
	        while (stringTokenizer.hasMoreTokens()){
	            String str = stringTokenizer.nextToken().trim();
				tl = createTextLayout(graphics, theFont, theOutlineColor, str);
                float xd = (float) (x2 + origin.x);
                float yd = (float) (y2 - shTotal + j + origin.y);

                tl.draw(graphics, xd + 1, yd + 1);
                tl.draw(graphics, xd + 1, yd - 1);
                tl.draw(graphics, xd - 1, yd + 1);
                tl.draw(graphics, xd - 1, yd - 1);

                j += sh;
                if (legacyMode){
                    break;
                }
            }
        }

        graphics.setColor(theColor);

		stringTokenizer = new StringTokenizer(text, "\n");
        double j = 0;
        while (stringTokenizer.hasMoreTokens()){
            String str = stringTokenizer.nextToken().trim();
			tl = createTextLayout(graphics, theFont, theColor, str);
            tl.draw(graphics, (float) (x2 + origin.x), (float) (y2 - shTotal + j + origin.y));
            j += sh;
            if (legacyMode){
                break;
            }
        }
        // Undoes the rotation applied above by restoring the saved transform.
        graphics.setTransform(originalTrans);
    }

    /**
     * Sets the font for this symbol.
     * @param font font
     */
    public void setFont(Font font){
        this.font = font;

        // font must be non-null because getSize is called on it; maximumSymbolSize becomes a
        // square of the point size, so 18 gives 18 by 18.
        int fontsize = this.font.getSize();
        this.maximumSymbolSize = new java.awt.Dimension(fontsize, fontsize);
    }

    /**
     * Returns the font for this symbol.
     * @return font
     */
    public Font getFont(){
        return this.font;
    }

    /**
     * Sets the color of the symbol.
     *
     * @param c color
     */
    public void setColor(Color c){
        color = c;
    }

    /**
     * Returns the color of the symbol.
     *
     * @return color
     */
    public Color getColor(){
        return color;
    }

    /**
     * Set the outline of the symbol.
     *
     * @param c outline color
     */
    public void setOutline(Color c){
        outline = c;
    }

    /**
     * Returns the outline of the symbol.
     *
     * @return outline color
     */
    public Color getOutline(){
        return outline;
    }

    /**
     * Sets the glowing of the symbol.
     *
     * @param c glowing color
     */
    public void setGlowing(Color c){
        glowing = c;
    }

    /**
     * Returns the glowing of the symbol.
     *
     * @return glowing color
     */
    public Color getGlowing(){
        return glowing;
    }

    /**
     * Sets the shadow of the symbol.
     *
     * @param c shadow color
     */
    public void setShadow(Color c){
        shadow = c;
    }

    /**
     * Returns the shadow of the symbol.
     *
     * @return shadow color
     */
    public Color getShadow(){
        return shadow;
    }

    /**
     * Sets the blockout color of the symbol.
     *
     * @param c blockout color
     */
    public void setBlockOut(Color c){
        blockOut = c;
    }

    /**
     * Returns the blockout color of the symbol.
     *
     * @return blockout color
     */
    public Color getBlockOut(){
        return blockOut;
    }

    /*
     * Square of the font size.
     */
    public java.awt.Dimension getMaximumSymbolSize(){
        // Returns the stored Dimension itself, so changes made through the result change this
        // symbol's size.
        return this.maximumSymbolSize;
    }

    /**
     * Applies the label mode first and then the print mode; print modes outside the four cases
     * leave the text unchanged.
     */
    public static String stringToNewMode(String string, int mode, int labelmode){
        String token = string;

        // Numeric-only keeps the first run of consecutive digits: in "abc123de" n is 3, m ends at
        // 6 and the result is "123". Text with no digit yields an empty string.
        if (labelmode == BaseFontSymbol.LABELMODE_NUMERICONLY){
            int length = token.length();
            char[] c = token.toCharArray();
            int n = -1;
            for (int i = 0; i < length; i++){
                if (Character.isDigit(c[i])){
                    n = i;
                    if (!legacyMode){
                    break;
                    }
                }
                // In legacyMode only the first character is examined, so n is 0 when it is a digit
                // and -1 otherwise.
                if (legacyMode){
                    break;
                }
            }
            // End of the run of digits that starts at n.
            int m = n + 1;
            // In legacyMode the condition passes once whatever the character is, so m becomes n +
            // 2 when a character exists at n + 1.
            for (int i = n + 1; i < length && (Character.isDigit(c[i]) || legacyMode); i++){
                m++;
                if (legacyMode){
                    break;
                }
            }
            // Checked after the run loop; an n of -1 returns an empty string before any case
            // change.
            if (n == -1){
                return "";
            }
            token = token.substring(n, m);
        }
        switch (mode){
            case BaseFontSymbol.PRINTMODE_NONE:
                break;
            case BaseFontSymbol.PRINTMODE_ALLOWER:
                token = token.toLowerCase();
                break;
            case BaseFontSymbol.PRINTMODE_ALLUPPER:
                token = token.toUpperCase();
                break;
            // Title caps lower-cases everything, then upper-cases the character at each line-break
            // boundary, which marks word starts. "hello world" has boundaries 0, 6 and 11, giving
            // "Hello World"; the end boundary equals the length and is skipped.
            case BaseFontSymbol.PRINTMODE_TITLECAPS:
                int tokenlength = token.length();
                BreakIterator bi = BreakIterator.getLineInstance();
                bi.setText(token);
                StringBuffer sb = new StringBuffer();
                // setLength sizes the buffer to the full length so that setCharAt can write every
                // index.
                sb.setLength(tokenlength);
                String lowerToken = token.toLowerCase();
                for (int j = 0; j < tokenlength; j++){
                    sb.setCharAt(j, lowerToken.charAt(j));
                    if (legacyMode){
                        break;
                    }
                }
                String upperToken = token.toUpperCase();
                int index = bi.first();
                // BreakIterator.next returns DONE, which is -1, after the last boundary. In
                // legacyMode both loops run only once.
                while (index != -1){
                    if (index < tokenlength){
                        sb.setCharAt(index, upperToken.charAt(index));
                    }
                    index = bi.next();
                    if (legacyMode){
                    break;
                    }
                }
                token = sb.toString();
                break;
        }
        return token;
    }

    /**
     * Maps exact style values: 1 is bold, 2 italic, 3 bolditalic, 4 underline and 8 outline; 0 and
     * any other combination give "regular".
     */
    public static String intToStringStyle(int style){
        if (style == Font.BOLD){
            return "bold";
        }
        if (style == Font.ITALIC){
            return "italic";
        }
        if (style == 8){
            return "outline";
        }
        if (style == 4){
            return "underline";
        }
        if (style == Font.BOLD + Font.ITALIC){
            return "bolditalic";
        }
        return "regular";
    }

    /**
     * Case-insensitive inverse of intToStringStyle; null or an unknown name gives Font.PLAIN.
     */
    public static int stringToIntStyle(String style){
        if (style == null){
            return Font.PLAIN;
        }
        if (style.equalsIgnoreCase("regular")){
            return Font.PLAIN;
        }
        if (style.equalsIgnoreCase("bold")){
            return Font.BOLD;
        }
        if (style.equalsIgnoreCase("italic")){
            return Font.ITALIC;
        }
        if (style.equalsIgnoreCase("outline")){
            return 8;
        }
        if (style.equalsIgnoreCase("underline")){
            return 4;
        }
        if (style.equalsIgnoreCase("bolditalic")){
            return Font.BOLD + Font.ITALIC;
        }
        return Font.PLAIN;
    }

    /**
     * Case-insensitive, and null or unknown names give PRINTMODE_NONE. No name maps to
     * PRINTMODE_PRETTYPRINT, whose value 1 is shared with titlecaps.
     */
    public static int stringToIntPrintMode(String mode){
        if (mode == null){
            return PRINTMODE_NONE;
        }
        if (mode.equalsIgnoreCase("titlecaps")){
            return PRINTMODE_TITLECAPS;
        }
        if (mode.equalsIgnoreCase("allupper")){
            return PRINTMODE_ALLUPPER;
        }
        if (mode.equalsIgnoreCase("alllower")){
            return PRINTMODE_ALLOWER;
        }
        return PRINTMODE_NONE;
    }

    /**
     * PRINTMODE_NONE and any unknown value give "none"; the value 1 gives "titlecaps".
     */
    public static String intToStringPrintMode(int mode){
        switch (mode){
            case PRINTMODE_ALLOWER:
                return "alllower";
            case PRINTMODE_ALLUPPER:
                return "allupper";
            case PRINTMODE_TITLECAPS:
                return "titlecaps";
        }
        return "none";
    }

    /**
     * Null or empty input gives LABELMODE_NUMERICONLY, while any non-empty string other than
     * "numericonly" in any case gives LABELMODE_FULL.
     */
    public static int stringToIntLabelMode(String string){
        if (string == null || string.length() == 0){
            return BaseFontSymbol.LABELMODE_NUMERICONLY;
        }
        String lString = string.toLowerCase();
        if (lString.equals("numericonly")){
            return BaseFontSymbol.LABELMODE_NUMERICONLY;
        }
        return BaseFontSymbol.LABELMODE_FULL;
    }

    /**
     * Any value except LABELMODE_FULL is written as "numericonly", which stringToIntLabelMode
     * reads back as LABELMODE_NUMERICONLY.
     */
    public static String intToStringLabelMode(int mode){
        if (mode == BaseFontSymbol.LABELMODE_FULL){
            return "full";
        }
        return "numericonly";
    }
}
