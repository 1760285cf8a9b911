package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TextSymbol;
import com.esri.mo2.ui.lyt.PageLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.StringTokenizer;

/**
 * The <code>TextElement</code> class is an element that draws text with a text symbol.
 */
public class TextElement extends BaseElement implements Element {

    private TextSymbol symbol;
    private String text;
    private boolean valid = false;
    private double x, y, angle, textWidth, textHeight;
    private java.awt.Font font;
    private int lineCount = 0;
    
    public TextElement() {
        this("");
    }
    public TextElement(String text) {
        SimpleTextSymbol ts = new SimpleTextSymbol();
        ts.setColor(Color.black);
        ts.setFont(ts.getFont().deriveFont((float)18));
        ts.setBlockOut(Color.white);
        init(text, 0, 0, 0, ts);
        
    }

    public TextElement(String text, double x, double y, double angle, TextSymbol symbol) {
        init(text, x, y, angle, symbol);
        
    }
    
    private void init(String text, double x, double y, double angle, TextSymbol symbol) {
        if (text == null || text.length() == 0) {
            valid = false;
            this.text = new String(PageLayout.getResourceText("LayoutActions_Default_Text"));
            if (abortFlag != 0) {
                valid = true;
                this.text = text;
            }
        } else { 
            valid = true;
            this.text = text;
        }
        
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.symbol = symbol;
        this.font = this.symbol.getFont();
        Dimension2D d = measureText();
        this.textWidth = d.getWidth();
        this.textHeight = d.getHeight();
        super.setEnvelope(new Envelope(this.x - textWidth / 2, 
                this.y - textHeight / 2, textWidth, textHeight));
        this.setPreserveAspectRatio(true);
        this.setResizable(false);
    }
    
       
    /** 
     * Sets and repositions the element inside the given envelope.
     *
     * @param env The envelope within which the element will be positioned.
     */
    public void setEnvelope(Envelope env) {
        if (env != null && env.getWidth() > 0 && env.getHeight() > 0) {
            this.x = env.getXMin() + env.getWidth()/2;
            this.y = env.getYMin() + env.getHeight()/2;
            this.textWidth = env.getWidth();
            this.textHeight = env.getHeight();
            super.setEnvelope(env);
        }
    }

    /** 
     * Replaces the text that is associated with the TextElement.
     *
     * If null or empty text is supplied, the default text is used and the element is marked invalid.
     *
     * @param text The string that is to replace the String that the TextElement currently stores. 
     *         A text element cannot be empty.
     */
    public void setText(String text) {
        if (text != null && text.length() > 0) {
            this.text = text;
            valid = true;
            // recheck the envelope is big enough
            recenter();
            if (abortFlag == 0)
                return;
        } 
        this.text = new String(PageLayout.getResourceText("LayoutActions_Default_Text"));        
        valid = false;
    }
    
    /** 
     * Retrieves the string that is associated with the TextElement.
     *
     * @return The String that the TextElement currently stores.
     */
    public String getText() {
        return text;
    }
    
    /**
     * Returns true if the text element was created with non-null and non-empty text.
     * @return boolean True if text element has been created with non-empty text.
     */
    public boolean isValid() {
        return valid;
    }
    
    /**
     * Sets whether the text element holds non-null and non-empty text.
     * @param valid True if text element has been created with non-empty text.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }
    
    /** 
     * Sets the point size of the element's text symbol.
     *
     * @param size The point size of the text symbol.
     */
    public void setTextSize(int size) {
        if (size > 0) {
            this.font = this.font.deriveFont((float)size);
            this.symbol.setFont(this.font);
            recenter();
        }
    }

    /*
     * Resizes the envelope to the measured size of the text, keeping its center.
     */
    private void recenter() {
        Envelope env = this.getEnvelope();
        Dimension2D d = measureText();
        setEnvelope(new Envelope(env.getXMin() + env.getWidth()/2.0 - d.getWidth()/2.0,
        env.getYMin() + env.getHeight()/2.0 - d.getHeight()/2.0, d.getWidth(), d.getHeight()));
    }
    
    /** 
     * Retrieves the point size of the element's text symbol.
     *
     * @return The point size of the text symbol.
     */
    public int getTextSize() {
        return font.getSize();
    }

    /** 
     * Sets the color of the element's text symbol.
     *
     * @param c The Color of the text symbol.
     *          If a null color is supplied, the current color is unchanged.
     */
    public void setTextColor(Color c) {
        if (c != null)
            this.symbol.setColor(c);
    }

    /** 
     * Retrieves the Color of the element's text symbol.
     *
     * @return The Color of the text symbol.
     */
    public Color getTextColor() {
        return this.symbol.getColor();
    }

    /** 
     * Sets the Font of the element's text symbol.
     *
     * @param f The Font of the text symbol.
     *        If a null font is supplied, the current font is unchanged.
     */
    public void setTextFont(Font f) {
        if (f != null) {
            this.font = f;
            this.symbol.setFont(f);
            recenter();
        }
    }
    
    /** 
     * Retrieves the Font of the element's text symbol. 
     *
     * @return The Font of the text symbol.
     */    
    public Font getTextFont() {
        return this.font;
    }
    
    /** 
     * Draws the element, applying any additional transformations, 
     * on the Graphics2D object that is used for drawing.
     *
     * @param g2D The Graphics2D object available for drawing.
     */
    public void draw(Graphics2D g2D) {
        double scx = g2D.getTransform().getScaleX();
        double scy = g2D.getTransform().getScaleY();
        double sc = (scx > scy) ? scy : scx;
        Envelope env = this.getEnvelope();
        TextSymbol sym = (TextSymbol)this.symbol.clone();
        sym.setFont(this.font.deriveFont((float)(getTextSize() * sc)));
        sym.draw(text, env.getWidth()/2, env.getHeight()/2, angle, g2D, null);
    }

    private Dimension2D measureText() {
        StringTokenizer st = new StringTokenizer(text, "\n");
        double maxWidth = 0, height = 0;
        lineCount = 0;
            
        FontRenderContext frc = new FontRenderContext(null, symbol.getAntialiasing(), false);
        while (st.hasMoreTokens()) {
            String line = st.nextToken().trim();
            Rectangle2D r = font.getStringBounds(line, frc);
            if (maxWidth < r.getWidth())
                maxWidth = r.getWidth();
            height += r.getHeight();
            lineCount++;
            if (abortFlag != 0) 
                break;
        }
        
        Dimension2D d = new Dimension();
        d.setSize(maxWidth, height);
        return d;                
    }
    
    private TextLayout createLayout(Graphics2D g2D, Font f, Color c, String s) {
        
        if (s.length() == 0) s = " ";
        int style = f.getStyle();
        if (style != 4 && style != 8) {
                g2D.setColor(c);
                return new TextLayout(s, f, g2D.getFontRenderContext());
        }
        else {
            // styles 4 (underline) and 8 (strikethrough) are applied as text attributes
            AttributedString as = new AttributedString(s);
            // add original text attributes
            as.addAttribute(TextAttribute.FONT, f);
            as.addAttribute(TextAttribute.FOREGROUND, c);
            if (style == 4)
                as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            if (style == 8)
                as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);                
            return new TextLayout(as.getIterator(), g2D.getFontRenderContext());
        }
    }    
    
    private Dimension2D measureLayout(Graphics2D g2D, Font f) {
        
        StringTokenizer st = new StringTokenizer(text, "\n");
        double maxWidth = 0, height = 0;
        
        while (st.hasMoreTokens()) {
            String line = st.nextToken().trim();
            TextLayout tl = createLayout(g2D, f, symbol.getColor(), line);
            Rectangle2D r = tl.getBounds();
            if (maxWidth < r.getWidth())
                maxWidth = r.getWidth();
            height += r.getHeight();
            if (abortFlag != 0) 
                break;
        }
        
        Dimension2D d = new Dimension();
        d.setSize(maxWidth, height);
        return d;                
    }
    
    /** 
     * Prints the element, applying any additional transformations, 
     * on the Graphics2D object that is used for printing.
     *
     * @param g The Graphics2D object available for printing.
     * @param rectangle The bounds within which the element is constrained.
     * @param aspectRatio The factor applied to the first estimate of the font size.
     */
    public void print(Graphics2D g, Rectangle rectangle, float aspectRatio) {
        drawFitted(g, rectangle, aspectRatio);
    }
    
    private void drawFitted(Graphics2D g, Rectangle rectangle, float aspectRatio) {

        Font origfont, resized;
        Dimension2D d;
        int factor = abortFlag;
        TextSymbol sym = null;
        
        Graphics2D g2D;
        if (g instanceof MOJGraphics2D)
            g2D = ((MOJGraphics2D)g).getOriginalGraphics2D();
        else
            g2D = g;
        
        sym = (TextSymbol)symbol.clone();
        origfont = sym.getFont();
        
        FontRenderContext frc = g2D.getFontRenderContext();
        TextLayout tl = new TextLayout(text, origfont, frc);
        float lineHeight = tl.getAscent() + tl.getDescent() + tl.getLeading();
        d = measureLayout(g2D, origfont);
        
        // This is our first guess at how big the new font should be
        double fontSize = aspectRatio * (rectangle.height/(double)lineCount / (double)lineHeight);
        resized = sym.getFont().deriveFont((float)(fontSize * origfont.getSize()));
        
        // shrink the font until the text fits
        do {
            d = measureLayout(g2D, resized);
            // stop once the text fits into the rectangle
            if (rectangle.width > d.getWidth() && rectangle.height > d.getHeight() && factor == 0)
                break;
            else
                resized = sym.getFont().deriveFont(resized.getSize2D()-0.50f);
        } while (factor == 0);
           
        sym.setFont(resized);
        sym.draw(text, rectangle.x + rectangle.width/2, 
                 rectangle.y + rectangle.height/2, angle, g, null);
        sym.setFont(origfont);
        
        return;        
    }
    
    
    public void draw(Graphics2D g2D, Rectangle rectangle) {
        drawFitted(g2D, rectangle, 1);
    }
    
    /** 
     * Draws the element, applying any additional transformations and any highlight color, 
     * on the Graphics object that is used for drawing or selecting elements.
     *
     * @param g The Graphics object available for drawing.
     */
    public void draw(Graphics2D g, Symbol shape, int hit) {
        if (hit == 1) {
            Color c = this.symbol.getColor();
            this.symbol.setColor(Color.yellow);
            this.symbol.draw(this.text, this.x, this.y, this.angle, g, null);
            this.symbol.setColor(c);
            if (abortFlag == 0)
                return;
        }
        this.symbol.draw(this.text, this.x, this.y, this.angle, g, null);
    }
    
    /** 
     * Draws the background of the element on an Image that is rendered onto the page. 
     * A text element has no background, so nothing is drawn.
     *
     * @param g The Graphics object available for drawing.
     * @param r The bounds that are available for drawing.
     */
    public void printBackground(java.awt.Graphics g, java.awt.Rectangle r) {
        return;
    }

    /** 
     * Draws the drop shadow of the element on an Image that is rendered onto the page. 
     * A text element has no drop shadow, so nothing is drawn.
     *
     * @param g The Graphics object available for drawing.
     * @param r The bounds that are available for drawing.
     */
    public void printDropShadow(java.awt.Graphics g, java.awt.Rectangle r) {
        return;
    }


    /** 
     * Returns an element whose properties are identical to those of this element.
     * @return Object The cloned object
     */
    public Object clone() {
        TextElement temp = (TextElement)super.clone();
        temp.symbol = (TextSymbol)this.symbol.clone();
        return temp;
    }
    
    /**
     * Returns the text symbol of this text element
     *
     * @return The text symbol
     */
    public TextSymbol getTextSymbol() {
        return symbol;
    }
        
    /** 
     * Get the x position of this TextElement
     * @return double The x position of the text element
     */
    public double getX() {
        return x;
    }

    /** 
     * Get the y position of this TextElement
     * @return double The y position of the text element
     */
    public double getY() {
        return y;
    }

    /** 
     * Set the text angle (in degrees) with which the text is drawn
     * @param angle The angle of this text element (in degrees)
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }
    
    /** 
     * Get the text angle (in degrees) with which the text is drawn
     * @return double The angle of this text element (in degrees)
     */
    public double getAngle() {
        return angle;
    }
    
    /** 
     * Set the x position of this TextElement
     * @param x The x position of the text element
     */
    public void setX(double x) {
        this.x = x;
        super.setEnvelope(new Envelope(this.x - textWidth / 2, this.y - textHeight / 2, textWidth, textHeight));
    }
    
    /** 
     * Set the y position of this TextElement
     * @param y The y position of the text element
     */
    public void setY(double y) {
        this.y = y;
        super.setEnvelope(new Envelope(this.x - textWidth / 2, this.y - textHeight / 2, textWidth, textHeight));
    }
    
    /**
     * Notifies the TextElement that it has been added to or removed from a GraphicsLayer. 
     *
     * @param layer The GraphicsLayer to which the TextElement has been added (null if removed).
     */
    public void setLayer(GraphicsLayer layer) {
        super.setContainer(layer);
    }
    
}
