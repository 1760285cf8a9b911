/*
 * Draws a small shaded arrow into its own image as soon as it is built, so the image can be used
 * directly as an icon. The constructor traces the arrow outline in one reusable GeneralPath and
 * fills it with a gradient. It then strokes the edges in dark-shadow, shadow and highlight system
 * colours, which gives a bevelled look. All coordinates are thirds and halves of the image size,
 * so a larger image scales the same shape. It also reads LegendNode.singleStep on entry and writes
 * that value back at the end when Action.popupCount is non-zero.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.ui.cmn.Action;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Image of a shaded arrow pointing up, down, left or right.
 */
class ArrowImage extends BufferedImage {

    /**
     * Direction codes taken by the constructors; any value other than these four falls through to
     * the right-pointing arrow.
     */
    public static final int ARROW_UP = 0;
    public static final int ARROW_DOWN = 1;
    public static final int ARROW_LEFT = 2;
    public static final int ARROW_RIGHT = 3;
    /**
     * Outline being traced; the left and right cases reset it and rebuild it as open segments
     * between the fill pass and the outline passes.
     */
    private GeneralPath path = new GeneralPath();

    public ArrowImage(int direction) {
        // Default size is 15 by 9 pixels.
        this(15, 9, direction);
    }

    public ArrowImage(int width, int height, int direction) {
        // A new premultiplied ARGB image starts fully transparent, so only the arrow's own pixels
        // end up painted.
        super(width, height, BufferedImage.TYPE_INT_ARGB_PRE);

// Value of LegendNode.singleStep at entry, written back after drawing when Action.popupCount is
// non-zero.
boolean singleStep = LegendNode.singleStep;

        //Rendering Hints
        Map renderingHintsMap = new HashMap();
        // Antialiasing lets fractional points such as 7.5 blend into neighbouring pixels instead
        // of snapping to whole pixels.
        renderingHintsMap.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHintsMap.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        RenderingHints renderingHints = new RenderingHints(renderingHintsMap);

        Graphics2D g2 = createGraphics();
        g2.setRenderingHints(renderingHints);

        // For the default 15 by 9 image these give tWidth 5, hWidth 7.5, fpWidth 10, tHeight 3,
        // hHeight 4.5 and fpHeight 6.
        float h = getHeight();
        float w = getWidth();
        float tWidth = w / 3.0f;
        float hWidth = w / 2.0f;
        float fpWidth = (2.0f * w) / 3.0f;
        float tHeight = h / 3.0f;
        float hHeight = h / 2.0f;
        float fpHeight = (2.0f * h) / 3.0f;
        switch (direction) {
            case ARROW_UP:
                // The outline starts at the apex and spans the bottom row. h - 1 keeps the base
                // inside the last pixel row, y = 8 for h = 9.
                path.moveTo(hWidth, 0.0f);
                path.lineTo(w, h - 1);
                path.lineTo(0.0f, h - 1);
                path.closePath();

                // Gradient runs from a third of the way in toward the lower-right corner, so the
                // upper-left of the triangle is lightest.
                g2.setPaint(new GradientPaint(tWidth, tHeight, SystemColor.controlLtHighlight, w, h - 1, SystemColor.controlShadow));
                g2.fill(path);

                // Three tones on the edges: a dark base, a shadowed right slope and a highlighted
                // left slope, as if lit from the upper left.
                g2.setColor(SystemColor.controlDkShadow);
                g2.draw(new Line2D.Float(0.0f, h - 1, w, h - 1));
                g2.setColor(SystemColor.controlShadow);
                g2.draw(new Line2D.Float(hWidth, 0.0f, w, h - 1));
                g2.setColor(SystemColor.controlLtHighlight);
                g2.draw(new Line2D.Float(0.0f, h - 1, hWidth, 0.0f));

      break;
            case ARROW_DOWN:
                // Flat edge along the top; the apex sits at the bottom centre, (7.5, 8) for the
                // default size.
                path.moveTo(0.0f, 0.0f);
                path.lineTo(w, 0.0f);
                path.lineTo(hWidth, h - 1);
                path.closePath();

                // Gradient ends at two thirds of the width and height, (10, 6) by default, so the
                // lower tip is the darkest part.
                g2.setPaint(new GradientPaint(0.0f, 0.0f, SystemColor.controlLtHighlight, fpWidth, fpHeight, SystemColor.controlShadow));
                g2.fill(path);

                g2.setColor(SystemColor.controlDkShadow);
                g2.draw(new Line2D.Float(w, 0.0f, hWidth, h - 1));
                g2.setColor(SystemColor.controlShadow);
                g2.draw(new Line2D.Float(hWidth, h - 1, 0.0f, 0.0f));
                g2.setColor(SystemColor.controlLtHighlight);
                g2.draw(new Line2D.Float(0.0f, 0.0f, w, 0.0f));

      break;
            case ARROW_LEFT:
                // Shaft spans from x = w - 1 back to the head at x = tWidth, between rows tHeight
                // and fpHeight, and the tip is at (0, hHeight); by default that is x 5 to 14, y 3
                // to 6, with the tip at (0, 4.5).
                path.moveTo(w - 1, tHeight);
                path.lineTo(tWidth, tHeight);
                path.lineTo(tWidth, 0.0f);
                path.lineTo(0.0f, hHeight);
                path.lineTo(tWidth, h - 1);
                path.lineTo(tWidth, fpHeight);
                path.lineTo(w - 1, fpHeight);
                path.closePath();

                // Vertical gradient, white at the top to shadow at the bottom edge.
                g2.setPaint(new GradientPaint(0.0f, 0.0f, Color.white, 0.0f, h, SystemColor.controlShadow));
                g2.fill(path);

                // Each moveTo starts a separate piece, so one draw call strokes several
                // unconnected edges without closing them into a shape.
                path.reset();
                path.moveTo(tWidth, 0.0f);
                path.lineTo(tWidth, tHeight);
                path.moveTo(w - 1, tHeight);
                path.lineTo(w - 1, fpHeight);
                path.lineTo(tWidth, fpHeight);
                path.lineTo(tWidth, h - 1);
                g2.setColor(SystemColor.controlDkShadow);
                g2.draw(path);
                g2.setColor(SystemColor.controlShadow);
                g2.draw(new Line2D.Float(0.0f, hHeight, tWidth, h - 1));

                path.reset();
                // Highlight goes on the upper slanted edge of the head and on the top of the
                // shaft.
                path.moveTo(0.0f, hHeight);
                path.lineTo(tWidth, 0.0f);
                path.moveTo(tWidth, tHeight);
                path.lineTo(w - 1, tHeight);
                g2.setColor(SystemColor.controlLtHighlight);
                g2.draw(path);

      break;
            case ARROW_RIGHT:
            // Unknown direction codes also land here.
            default:
                // Mirror of the left arrow: the shaft runs from x = 0 to fpWidth (10 by default)
                // and the tip is at (w - 1, hHeight).
                path.moveTo(0.0f, tHeight);
                path.lineTo(fpWidth, tHeight);
                path.lineTo(fpWidth, 0.0f);
                path.lineTo(w - 1, hHeight);
                path.lineTo(fpWidth, h - 1);
                path.lineTo(fpWidth, fpHeight);
                path.lineTo(0.0f, fpHeight);
                path.closePath();

                g2.setPaint(new GradientPaint(0.0f, 0.0f, Color.white, 0.0f, h, SystemColor.controlShadow));
                g2.fill(path);

                path.reset();
                path.moveTo(0.0f, fpHeight);
                path.lineTo(fpWidth, fpHeight);
                path.moveTo(fpWidth, h - 1);
                path.lineTo(w - 1, hHeight);
                g2.setColor(SystemColor.controlDkShadow);
                g2.draw(path);
                g2.setColor(SystemColor.controlShadow);
                g2.draw(new Line2D.Float(w - 1, hHeight, fpWidth, 0.0f));

                path.reset();
                path.moveTo(fpWidth, 0.0f);
                path.lineTo(fpWidth, tHeight);
                path.lineTo(0.0f, tHeight);
                path.lineTo(0.0f, fpHeight);
                path.moveTo(fpWidth, fpHeight);
                path.lineTo(fpWidth, h - 1);
                g2.setColor(SystemColor.controlLtHighlight);
                g2.draw(path);
        }

      if (Action.popupCount != 0){
            LegendNode.singleStep = singleStep;
      }

    }
}
