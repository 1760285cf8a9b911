package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.NotImplementedException;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TextSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

public class BaseLabelElement extends SerializableElement
{
    private String text;
    private double anchorX;
    private double anchorY;
    private double angle;
    private TextSymbol symbol;

    private double fontSize;
    private double estimatedWidth;

    /**
     * Create and return a clone copy of BaseLabelElement. Result must be cast to BaseLabelElement.
     *
     * @return	a clone copy of BaseLabelElement
     */
    public Object clone()
    {
        BaseLabelElement be = (BaseLabelElement) super.clone();

        if (symbol != null)
        {
            // The symbol is deep-copied because draw(g, symbol, 1) temporarily changes its color.
            // A shared symbol would let one element's highlight affect the other.
            be.symbol = (TextSymbol) this.symbol.clone();
        }

        return be;
    }

    /**
     * Construct a new BaseLabelElement.
     */
    public BaseLabelElement(String text, double x, double y, double angle, TextSymbol symbol)
    {
        this.text = text;
        this.anchorX = x;
        this.anchorY = y;
        this.angle = angle;
        this.symbol = symbol;

        this.fontSize = (symbol.getFont().getSize2D());
        // The width estimate treats every character as one font size wide. For example, a 12-point
        // font and a 7-character text give 12 * 7 = 84 device units. Text and symbol must be
        // non-null here.
        this.estimatedWidth = this.fontSize * text.length();
    }

    /**
     * Construct a new BaseLabelElement.
     */
    public BaseLabelElement()
    {
        this.anchorX = 0;
        this.anchorY = 0;
        this.angle = 0;
    }

    /**
     * Get the base label symbol
     */
    public TextSymbol getSymbol()
    {
        return symbol;
    }

    /**
     * Get the text of label
     */
    public String getText()
    {
        return text;
    }

    /**
     * Get the X position of the text anchor in map coordinates.
     *
     * @return	the X position of the text anchor in map coordinates
     */
    public double getX()
    {
        return anchorX;
    }

    /**
     * Get the Y position of the text anchor in map coordinates.
     *
     * @return	the Y position of the text anchor in map coordinates
     */
    public double getY()
    {
        return anchorY;
    }

    /**
     * Get the baseline angle of the text.
     *
     * @return	the angle of the text baseline
     */
    public double getAngle()
    {
        return angle;
    }

    /**
     * Draw the element with the given Graphics2D context and Symbol.
     *
     * @param g			the Graphics2D context with which to draw the element
     * @param symbol	the Symbol with which to draw the element
     */
    public void draw(Graphics2D g, Symbol symbol)
    {
        this.symbol.draw(text, anchorX, anchorY, angle, g, null);
    }

    /**
     * Draw the element with the given Graphics2D context, Symbol, and artistic choice. Choice 1
     * draws the label highlighted in yellow; all other choices draw it normally.
     *
     * @param g			the Graphics2D context with which to draw the element
     * @param symbol	the Symbol with which to draw the element
     * @param choice	the artistic choice with which to draw the element
     */
    public void draw(Graphics2D g, Symbol symbol, int choice)
    {
        if (choice == 1)
        {
            Color c = this.symbol.getColor();
            // The color is changed on this element's own symbol, so it is restored afterwards for
            // later normal draws.
            this.symbol.setColor(Color.yellow);
            this.symbol.draw(text, anchorX, anchorY, angle, g, null);
            this.symbol.setColor(c);
        }
        else // all other choices are drawn normally
        {
            this.symbol.draw(text, anchorX, anchorY, angle, g, null);
        }
    }

    /**
     * Get the Envelope that describes the minimum size needed to enclose this element.
     *
     * @return	the Envelope that describes the minimum size needed to enclose this element
     */
    public Envelope getEnvelope()
    {
        return computeEnvelope();
    }

    /**
     * Get the geometry of the element.
     *
     * @return	the geometry of the element
     */
    public FeatureGeometry getGeometry()
    {
        // The geometry is the same approximate envelope, computed fresh on each call.
        return computeEnvelope();
    }

    /**
     * Calculate an approximate envelope of this element in map units from the estimated label size.
     *
     * @return	the envelope of this element in map units
     */
    private Envelope computeEnvelope()
    {
        // _container must be a GraphicsLayer, or the cast fails.
        if (((GraphicsLayer) _container).getLayerset() != null)
        {
            Transform t = ((GraphicsLayer) _container).getLayerset().getDisplayManager().getMapDisplay().getInverseTransform();
            if (t != null)
            {
                // Convert estimated label size to map units.
                double w = t.distance(estimatedWidth);
                double h = t.distance(fontSize);

                // Approximate center label text in map units.
                return new Envelope(anchorX - (w/2), anchorY - (h/2), w, h);
            }
        }
        // With no layerset or no inverse transform, a tiny box at the anchor is returned, so the
        // result is never null.
        return new Envelope(anchorX, anchorY, .001, .001);
    }

    /**
     * Offset (or move) the BaseLabelElement.
     *
     * @param offsetX	the horizontal offset with which to move this element
     * @param offsetY	the vertical offset with which to move this element
     */
    public void move(double offsetX, double offsetY)
    {
        this.anchorX += offsetX;
        this.anchorY += offsetY;

        invalidate();
    }

    /**
     * Not supported for labels.
     *
     * @param t			the Transform with which to move the label
     */
    public void transform(Transform t)
    {
        // Always throws. Labels can only be repositioned through move.
        throw new NotImplementedException();
    }

}
