/*
 * Graphics2D that draws nothing itself: it carries a wrapped Graphics2D, a world-to-pixel
 * Transform and, once set, the map extent, so a renderer that receives it can recover the real
 * context and the mapping. The accessors and toString work and dispose does nothing, while every
 * other Graphics and Graphics2D method overridden here throws UnsupportedOperationException with
 * the class name as message. Code that gets one must therefore unwrap it before drawing, as
 * HashLineSymbol.draw does by testing instanceof, taking getOriginalGraphics2D and turning
 * getWorldPixelTransform into an AffineTransform through toAffine. The constructor stores both
 * references as passed.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Wraps the Graphics2D context to hold references to <code>Transform</code> instances used to transform
 * data points into graphics contexts and a <code>Graphics2D</code> instance.
 */

public class MOJGraphics2D extends Graphics2D  {
 
	
  /**
   * The context the pixels actually go to; this class never draws on it, only returns it and
   * prints it in toString.
   */
  private Graphics2D originalGraphics2D;
  /**
   * Held only to be handed back; it has no link to this object's own transform methods, which all
   * throw.
   */
  private Transform worldPixelTransform;
  /**
   * Stays null until setMapExtent is called, since the constructor does not set it.
   */
  private Envelope mapExtent;
  
  /**
   * Wraps the given graphics context together with the world-to-pixel transform.
   *
   * @param g
   */
  public MOJGraphics2D( Graphics2D g , Transform worldPixelTransform )
  {
	  
     // Both references are kept as passed with no null check; a null g only makes toString leave
     // out its second part.
     originalGraphics2D = g;
     this.worldPixelTransform = worldPixelTransform;
     
     
 
  }


  /**
   * There is no setter, so this is the transform given to the constructor for the whole life of
   * the wrapper.
   */
  public Transform getWorldPixelTransform()
  {
     return worldPixelTransform;
  }


  /**
   * The context to draw on, since every drawing method of this object throws.
   */
  public Graphics2D getOriginalGraphics2D()
  {
     return originalGraphics2D;
  }

  

	/**
	 * The extent of the current <code>Map</code> instance.
	 */
	public void setMapExtent(Envelope mapExtent )
	{
		// Replaces any earlier extent; the Envelope is kept by reference, so later changes to it
		// show through getMapExtent.
		this.mapExtent= mapExtent;
	}

	/**
	 * Returns null if setMapExtent was never called.
	 */
	public Envelope getMapExtent()
	{
		return this.mapExtent;
	}

  

//====== overrriden functions ======


  public void draw( Shape s ){
    // From here on each operation throws, so a symbol that draws straight onto this object fails
    // at its first call rather than producing no output.
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public boolean drawImage( Image img , AffineTransform xform , ImageObserver obs ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void drawImage( BufferedImage img , BufferedImageOp op , int x , int y ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void drawRenderedImage( RenderedImage img , AffineTransform xform ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void drawRenderableImage( RenderableImage img , AffineTransform xform ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void drawString( String s , int x , int y ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void drawString( String s , float x , float y ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void drawString( AttributedCharacterIterator iter , int x , int y ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void drawString( AttributedCharacterIterator iter , float x , float y ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void drawGlyphVector( GlyphVector g , float x , float y ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void fill( Shape s ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public boolean hit( Rectangle rect , Shape s , boolean onStroke ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public GraphicsConfiguration getDeviceConfiguration(){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  /**
   * Rendering state cannot be set here either; composite, paint, stroke and hints must go to
   * getOriginalGraphics2D, which is where HashLineSymbol's renderHashes sets them.
   */
  public void setComposite( Composite comp ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void setPaint( Paint paint ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void setStroke( Stroke s ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
 }


  public void setRenderingHint( RenderingHints.Key key , Object value ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  /**
   * Getters throw as well, so code cannot read state from the wrapper to save and later restore
   * it.
   */
  public Object getRenderingHint( RenderingHints.Key key ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void setRenderingHints( Map hints ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void addRenderingHints( Map hints ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public RenderingHints getRenderingHints() {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  /**
   * Coordinate-space changes throw; HashLineSymbol applies the world-to-pixel mapping to the point
   * data with PointCollection.transform and then draws in plain pixels.
   */
  public void translate( int x , int y ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void translate( double x , double y ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void rotate( double theta ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void rotate( double theta , double x , double y ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void scale( double sx , double sy ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void shear( double shx , double shy ) {
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void transform( AffineTransform Tx ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  /**
   * With both setTransform and getTransform throwing, the usual save, change and restore of the
   * context transform has to happen on the wrapped context.
   */
  public void setTransform( AffineTransform Tx ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public AffineTransform getTransform(){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public Paint getPaint(){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public Composite getComposite(){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public void setBackground( Color color ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public Color getBackground(){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  public Stroke getStroke(){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  /**
   * Clipping cannot be narrowed through the wrapper.
   */
  public void clip(Shape s ){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }


  /**
   * Without a font render context, text can be neither measured nor laid out through this object.
   */
  public FontRenderContext getFontRenderContext(){
    throw new UnsupportedOperationException("MOJGraphics2D");
  }




//========== Graphics functions =============
 public Graphics create(){
      // No sub-context can be derived, so code that calls create to work on a copy has to use the
      // wrapped context.
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public Color getColor(){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   /**
    * Color, like the other state, has to be set on the wrapped context.
    */
   public void setColor( Color c ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void setPaintMode(){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void setXORMode( Color c1 ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public Font getFont(){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void setFont( Font font ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public FontMetrics getFontMetrics( Font f ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   /**
    * Clip queries throw; the only area this object can report is the map extent given to
    * setMapExtent.
    */
   public Rectangle getClipBounds(){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void clipRect( int x, int y, int width, int height ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void setClip( int x, int y, int width, int height ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public Shape getClip(){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void setClip( Shape clip ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void copyArea( int x, int y, int width, int height, int dx, int dy ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   /**
    * Primitive shapes throw whatever their arguments, including empty or zero-sized ones.
    */
   public void drawLine( int x1, int y1, int x2, int y2 ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void fillRect( int x, int y, int width, int height ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void clearRect( int x, int y, int width, int height ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void drawRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void fillRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void drawOval( int x, int y, int width, int height ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void fillOval( int x, int y, int width, int height ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void drawArc( int x, int y, int width, int height, int startAngle, int arcAngle ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void fillArc( int x, int y, int width, int height, int startAngle, int arcAngle ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   /**
    * Even drawPolyline, which HashLineSymbol uses for its background lines, throws here; that call
    * has to reach the original context.
    */
   public void drawPolyline( int[] xPoints, int[] yPoints, int nPoints ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   /**
    * Every drawImage overload throws, so none of them ever returns a completion flag.
    */
   public boolean drawImage( Image img , int x, int y , ImageObserver observer ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public boolean drawImage( Image img , int x, int y , int width , int height , ImageObserver observer ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public boolean drawImage( Image img , int x, int y , Color bgcolor , ImageObserver observer ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public boolean drawImage( Image img, int x, int y , int width , int height , Color bgcolor , ImageObserver observer ){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }
	
   public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }
   /**
    * The one Graphics method that neither throws nor draws; it leaves originalGraphics2D
    * undisposed, so whoever created that context still has to dispose it.
    */
   public void dispose() {
   }

   /**
    * The methods from here on have default bodies in java.awt.Graphics that call other methods;
    * overriding them makes the exception come from the method actually called.
    */
   public void draw3DRect(int x, int y, int width, int height, boolean raised){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void fill3DRect(int x, int y, int width, int height, boolean raised){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public FontMetrics getFontMetrics(){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void drawRect(int x, int y, int width, int height){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void drawPolygon(Polygon p){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void fillPolygon(Polygon p){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void drawChars(char[] data, int offset, int length, int x, int y){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public void drawBytes(byte[] data, int offset, int length, int x, int y){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   /**
    * getClipRect is the older name for getClipBounds and throws in the same way.
    */
   public Rectangle getClipRect(){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public boolean hitClip(int x, int y, int width, int height){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

   public Rectangle getClipBounds(Rectangle ret){
      throw new UnsupportedOperationException("MOJGraphics2D");
   }

  /**
   * Gives the class name and a line break, then the wrapped context's own text; the null test lets
   * a wrapper built around null still print.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("com.esri.mo2.map.draw.MOJGraphics2D \n");
    if ( getOriginalGraphics2D() != null )
      sb.append( getOriginalGraphics2D().toString() );
    return sb.toString();
  }
}
