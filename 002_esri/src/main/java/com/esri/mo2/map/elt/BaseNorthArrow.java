package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.NorthArrow;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TrueTypeMarkerSymbol;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

/**
 * A simple implementation of a north arrow.
 */
public class  BaseNorthArrow implements NorthArrow{
    
    /*
     * Static fields.  Used as default settings for the instance fields.
     */
    public static final double DEFAULT_ANGLE = 0.0D;
    public static final String DEFAULT_TEXT = "a";
    public static final int DEFAULT_SIZE = 100;
    public static final Color DEFAULT_FONTCOLOR = Color.red;
    
    private double angle =  BaseNorthArrow.DEFAULT_ANGLE;
    private String character= BaseNorthArrow.DEFAULT_TEXT;
    private int northArrowSize= BaseNorthArrow.DEFAULT_SIZE;
    private Color color= BaseNorthArrow.DEFAULT_FONTCOLOR;
    private int styleIndex;
    private TrueTypeMarkerSymbol markerSymbol = new TrueTypeMarkerSymbol();
    private Font font;
    private Map map;
    
    /**
     * Creates a new default <code>BaseNorthArrow</code>.
     */
    public  BaseNorthArrow() {
        font=createFont(northArrowSize);
    }
    
    public void setStyleIndex(int styleIndex){
        this.styleIndex=styleIndex;
        // The drawn glyph is the decimal text of the index, so index 3 draws the character "3"
        // from the north-arrow font.
        this.character=String.valueOf(this.styleIndex);
    }
    
    public int getStyleIndex( ) {
        return this.styleIndex;
    }
    /**
     * Use this method to change the size of the drawn north arrow. When the north
     * arrow is drawn the pixel size of the font with which the north arrow draws itself
     * will be the size you specify. The default size is 100.
     *
     * @param size The new size of the north arrow in pixels (approximately).
     * @see #getNorthArrowSize
     */
    public void setNorthArrowSize(int size){
        northArrowSize = size;
        // Rebuilds the font immediately so it always matches northArrowSize.
        this.font=createFont(northArrowSize);
    }
    
    /**
     * Retrieves the size of the north arrow which specifies the pixel size of the font
     * with which the north arrow draws itself. The default size is 100.
     *
     * @return The size of the north arrow.
     * @see #setNorthArrowSize
     */
    public int getNorthArrowSize(){
        return northArrowSize;
    }
    
    /**
     * Use this method to change the color used to draw the north arrow. The
     * default color is Color.red.
     *
     * @param color The new color used to draw the north arrow.
     * @see #getColor
     */
    public void setColor(Color color){
        this.color = color;
    }
    
    /**
     * Retrieves the color used to draw the north arrow. The default color is
     * Color.red.
     *
     * @return The color used to draw the north arrow.
     * @see #setColor
     */
    public Color getColor(){
        return color;
    }
    
    /**
     * Use this method to change the angle of rotation used to draw the north arrow. The
     * default angle is 0.
     *
     * @param angle The new angle of rotation used in drawing the north arrow. The default is 0.
     * @see #getAngle
     */
    public void setAngle(double angle){
        this.angle = angle;
    }
    
    /**
     * Retrieves the angle of rotation used to draw the north arrow. The default is
     * 0.
     *
     * @return The angle of rotation of the north arrow.
     * @see #setAngle
     */
    public double getAngle(){
        return angle;
    }
    
    /**
     * Creates a copy of this <code>BaseNorthArrow</code>.
     */
    public Object clone(){
        BaseNorthArrow myClone = null;
        try{
            // super.clone copies fields shallowly, so font and map stay shared with the original.
            myClone = (BaseNorthArrow)super.clone( );
            // Each clone gets its own marker symbol, because every draw mutates the symbol's
            // angle, font, character and color.
            myClone.setMarkerSymbol(new TrueTypeMarkerSymbol( ));
            myClone.setColor(this.getColor( ));
        }catch (CloneNotSupportedException ce){
            //this wouldn't happen
        }
        return myClone;
    }
    
    private void setMarkerSymbol(TrueTypeMarkerSymbol tts){
        markerSymbol = tts;
    }
    
    /**
     * Draws this north arrow using the specified graphics context. The symbol and the
     * integer argument are ignored; this simply calls
     * {@link #draw(Graphics2D)<code>draw( Graphics2D )</code>}.
     *
     * @param graphics the graphics context in which the north arrow will be drawn.
     * @param symbol ignored.
     * @param flushGraphics ignored.
     * @exception NullPointerException thrown if you pass <code>null</code> as the graphics argument.
     */
    public void draw(Graphics2D graphics, Symbol symbol, int flushGraphics){
        draw(graphics);
    }
    /**
     * Draws the north arrow centered at half its size in both directions using the
     * specified graphics context. The font size is the north arrow size scaled by the
     * smaller scale factor of the graphics context's transform. If you want to
     * draw this north arrow at a specific size use the
     * {@link #draw(Graphics2D, Rectangle)<code>draw( Graphics2D, Rectangle )</code>} method.
     *
     * @param graphics the graphics context in which the north arrow will be drawn.
     * @exception NullPointerException thrown if you pass <code>null</code> as the graphics argument.
     */
    public void draw(Graphics2D graphics){
        if(graphics instanceof MOJGraphics2D) {
            drawOnMOJGraphics((MOJGraphics2D)graphics,new Rectangle(0,0,northArrowSize,northArrowSize),1);
            // The marker-symbol path is the whole draw only when abortFlag is 0; any other value
            // falls through and draws again through the plain Graphics2D path.
            if (BaseElement.abortFlag==0) return;
        }
        // Integer division puts the center at the floor of half the size; 101 gives 50.
        Point centerPoint = new Point(northArrowSize/2,northArrowSize/2);
        // Uses the smaller of the two axis scales so the glyph fits the tighter direction; for
        // example, scaleX 2 and scaleY 0.5 give 0.5, turning size 100 into a 50-point font.
        double scale=graphics.getTransform().getScaleX()>graphics.getTransform().getScaleY()?graphics.getTransform().getScaleY():graphics.getTransform().getScaleX();
        // Overwrites the stored font, so a later drawText scales from this size rather than from
        // northArrowSize.
        this.font=createFont((int)(northArrowSize*scale));
        drawGlyph(this.font,this.angle,centerPoint, graphics);
    }
    
    /**
     * Draws the north arrow in the provided rectangular area at 1:1 scale.
     *
     * @param graphics the graphics context in which the north arrow will be drawn.
     * @param rect specifies the rectangular area on the view(x coordinate, y coordinate, width,
     * height) in which to draw this symbol.
     * @exception NullPointerException thrown if you pass <code>null</code> as the graphics argument.
     */
    public void draw(Graphics2D graphics, Rectangle rect){
        // A scale of 1 draws the arrow to exactly fill the rectangle height.
        this.draw(graphics,rect,1);
    }
    
    /**
     * Draws the north arrow in the provided rectangular area. A scale factor can be supplied
     * which will shrink ((<code>0 <= factor <= 1</code>)) the north arrow or
     * increase (<code>(factor > 1)</code>) it to the specified dimensions.
     *
     * @param graphics the graphics context in which the north arrow will be drawn.
     * @param rect specifies the rectangular area on the view(x coordinate, y coordinate, width, height) in which to draw this symbol.
     * @param scale    a scale factor to apply to the rectangle specified in <code>rect</code>.
     * @exception NullPointerException thrown if you pass <code>null</code> as the graphics argument.
     */
    public void draw(Graphics2D graphics, Rectangle rect, float scale){
        if(graphics instanceof MOJGraphics2D) {
            drawOnMOJGraphics((MOJGraphics2D)graphics,rect,scale);
            if (BaseElement.abortFlag==0) return;
        }
        this.drawText(graphics,rect,scale);
    }
    
    private void drawText(Graphics2D graphics, Rectangle rect, float scale){
        Point centerPoint = new Point(rect.x + (rect.width / 2),
        rect.y + (rect.height / 2));
        
        FontRenderContext frc = graphics.getFontRenderContext();
        // TextLayout rejects an empty string; character is never empty here because it is either
        // the default or the decimal text of an int.
        TextLayout tl = new TextLayout(this.character, font, frc);
        
        float normalTextHeight = tl.getAscent( ) + tl.getDescent( ) + tl.getLeading( );
        // Ratio of the rectangle height to the laid-out text height; a 50-pixel rect and 100-pixel
        // text give 0.5.
        double scaleHeight = ((double)rect.height / normalTextHeight);
        // modify the new height to the scale
        double modHeight = scale * scaleHeight;
        
        // With scale 1, a 100-point font and that 0.5 ratio yield a 50-point font; the int cast
        // truncates, so very small rects can produce size 0.
        Font scaledFont = this.createFont((int)(this.font.getSize( ) * modHeight));
        // Saves the caller's font and restores it after drawing, in case the marker symbol changes
        // it.
        Font saveFont = graphics.getFont( );
        drawGlyph(scaledFont,angle,centerPoint, graphics);
        graphics.setFont(saveFont);
    }
    
    private void drawOnMOJGraphics(MOJGraphics2D mg2D, Rectangle rect, float scale){
        Point centerPoint = new Point(rect.x + (rect.width / 2),
        rect.y + (rect.height / 2));
        
        AffineTransform at=mg2D.getWorldPixelTransform().toAffine();
        // Smaller of the world-to-pixel axis scales, applied to northArrowSize; the rect is used
        // only to find the center.
        double scaleFactor=at.getScaleX()>at.getScaleY()?at.getScaleY():at.getScaleX();
        Font scaledFont = this.createFont((int)(this.northArrowSize * scaleFactor));
        // The font is saved and restored on the wrapped Graphics2D, not on the MOJGraphics2D
        // itself.
        Font saveFont=mg2D.getOriginalGraphics2D().getFont();
        this.markerSymbol.setAngle( angle);
        this.markerSymbol.setFont(scaledFont);
        this.markerSymbol.setCharacter(this.character);
        this.markerSymbol.setColor(this.color);
        this.markerSymbol.draw(centerPoint, mg2D, null);
        mg2D.getOriginalGraphics2D().setFont(saveFont);
    }
    
    /**
     * Every call pushes all drawing state into the shared marker symbol first, so no setting from
     * an earlier draw carries over.
     */
    private void drawGlyph(Font theFont,double theAngle, Point theCenterPoint, Graphics2D graphics){
        markerSymbol.setAngle(theAngle);
        markerSymbol.setFont(theFont);
        markerSymbol.setCharacter(this.character);
        markerSymbol.setColor(this.color);
        markerSymbol.draw(theCenterPoint, graphics, null);
    }
    
    private Font createFont(int fontSize){
        // If this font family is not installed, Java substitutes a default font, and the glyph
        // shown will differ.
        return new Font("ESRI North",Font.PLAIN,fontSize);
    }
    /**
     * Sets the map to which this north arrow is attached. A <code>null</code>
     * map is ignored.
     *
     * @param map The map to which this north arrow is attached.
     * @see #getMap
     */
    public void setMap(Map map){
        // Null is ignored, so once a map is set it cannot be cleared through this method.
        if(map != null){
            this.map = map;
        }
    }
    /**
     * Retrieves the Map to which this north arrow is attached.
     *
     * @return The map to which the north arrow is attached.
     * @see #setMap
     */
    public Map getMap(){
        return this.map;
    }
    
    /**
     * Returns a string describing this north arrow. The string reflects the content of the current
     * north arrow. When overriding this method invoke the super version and append
     * to it very thing before you return the string.
     *
     * @return A string describing the user set properties of the current BaseNorthArrow. The string reflects the content of the current BaseNorthArrow.
     */
    public String toString( ){
        return(new String("[" + this.getClass( ).getName( ) + ": color=" + this.getColor( ) + ", size=" + this.getNorthArrowSize( ) + ", angle=" + this.getAngle( ) + ", style index=" + this.getStyleIndex( ) + " ]"));
    }
}
