package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.PointCollection;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * Line symbol drawn in pixel space in one of two ways. The foreground type draws a thin polyline
 * with a perpendicular hash every interval pixels. The background type draws each path as one
 * polyline, width pixels thick.
 */
public class HashLineSymbol extends BaseSymbol   {
	/**
	* Foreground Hashes
	*/
	public static final int HASHLINE_TYPE_FOREGROUND = 0;
	/**
	* Background Lines
	*/
	public static final int HASHLINE_TYPE_BACKGROUND = 1;
	/**
	* The default symbol color, black.
	*/
	public static final Color DEFAULT_SYMBOLCOLOR  = Color.black;
	/**
	* The default hash line type.
	*/
	public static final int DEFAULT_TYPE = HASHLINE_TYPE_FOREGROUND;
	/**
	* The default symbol width, 6 pixels.
	*/
	public static final int DEFAULT_WIDTH = 6;
	/**
	* The default interval, 8 pixels.
	*/
	public static final int DEFAULT_INTERVAL = 8;
	/**
	* The default line thickness (Stroke) is 1.
	*/
	public static final int DEFAULT_LINETHICKNESS = 1;
	/**
	* The default tick thickness (Stroke) is 1.
	*/
	public static final int DEFAULT_TICKTHICKNESS = 1;
	/**
	* The default overlap behaviour is true.
	*/
	public static final boolean DEFAULT_OVERLAP = true;  
 
	private Color symbolColor = DEFAULT_SYMBOLCOLOR;
	private int type = DEFAULT_TYPE;
	private double width = DEFAULT_WIDTH;
	private double interval = DEFAULT_INTERVAL;
	private int lineThickness = DEFAULT_LINETHICKNESS;
	private int tickThickness = DEFAULT_TICKTHICKNESS;
	private boolean overlap = DEFAULT_OVERLAP;

	/**
	 * Reused for the pixel coordinates of each path.
	 */
	private final CoordinateBuffer pointBuffer = new CoordinateBuffer();
	/**
	 * Updated only by setWidth, truncated toward zero; for example setWidth(6.7) gives 6 by 6.
	 * Until setWidth is called it is DEFAULT_WIDTH by DEFAULT_WIDTH.
	 */
	private Dimension maximumSymbolSize = new Dimension(DEFAULT_WIDTH,DEFAULT_WIDTH); 
 
	/**
	 * Draws this <CODE>Symbol</CODE> onto the graphics context <code>g</code>
	 * along the specified <code>FeatureGeometry</code>.
	 * 
	 * @param geom the <CODE>FeatureGeometry</CODE> geometry along which
	 * the <Code>Symbol</Code> is drawn.
	 * @param g    the screen graphics <code>Object</code> Java 2DGraphics2D instance.
	 * @param obj an optional context-specific object to apply to this
	 * Symbol's properties at draw time.
	 */
	public void draw(FeatureGeometry geom, Graphics2D g, Object obj) {
 
		// The wrapper's own drawing methods all throw, so rendering goes to the wrapped context,
		// mapped by the wrapper's world-to-pixel transform.
		if (g instanceof MOJGraphics2D) {
			MOJGraphics2D mg = (MOJGraphics2D)g;
			Graphics2D og = mg.getOriginalGraphics2D();
			renderHashes(mg.getWorldPixelTransform().toAffine(),geom,og,obj);
			// Outside legacy mode, drawing on the wrapped context completes the call.
			if (!legacyMode)
			    return; 
			
		}
  
		// The returned transform both maps points to pixels and restores g afterwards.
		AffineTransform origTransform = switchTransform(g);
		renderHashes(origTransform,geom,g,obj);
		g.setTransform(origTransform);
	}


	/**
	 * origTransform maps geometry coordinates to pixels. Every part of geom is cast to Path, so
	 * any other part type throws ClassCastException.
	 */
	private void renderHashes(AffineTransform origTransform,  FeatureGeometry geom, Graphics2D g, Object obj) {
		boolean aSingle = BaseSymbol.legacyMode;
			
			// setup rendering properties
			g.setComposite(java.awt.AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)getTransparency()));
			// Set rendering hints for antialiasing if on
			if (getAntialiasing()) {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
				if(aSingle)  g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
 
			} else {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
			}
 
			g.setColor(symbolColor);
		
			// The background type draws no hashes. The stroke width here is width, not
			// lineThickness.
			if (type==HASHLINE_TYPE_BACKGROUND) {
				g.setStroke(new BasicStroke((float)width));
				Path p;
				int i ;
				for (i=0;i< geom.size();i++) {
					p = (Path)geom.getGeometry(i);
					PointCollection pnts = p.getPoints();
					// Only the first pnts.size() entries of the buffer are used.
					CoordinateBuffer buf = pointBuffer.getPoints(pnts.size());
					pnts.transform(buf.getX(), buf.getY(), origTransform);
					g.drawPolyline(buf.getX(),buf.getY(),pnts.size());
					if (aSingle)
						break; 
				}

				if (!aSingle) {
				   g.setComposite(AlphaComposite.SrcOver);
		    	   return;
				}
			}
			Path p;
			int i ;
			for (i=0;i< geom.size();i++) {
				p = (Path)geom.getGeometry(i);
				PointCollection pnts = p.getPoints();
				CoordinateBuffer buf = pointBuffer.getPoints(pnts.size());
				int[] x = buf.getX();
				int[] y = buf.getY();
				pnts.transform(x, y, origTransform);
				
				// Allocte arrays for points used for drawing
				double[] drawX = new double[pnts.size()+1];
				// The arrays get one extra slot because the end point is appended again after
				// thinning. For example, 4 points all kept give drawCnt 5.
				double[] drawY = new double[pnts.size()+1];
    		
				// A path needs at least one point. With none, appending the end point overruns the
				// one-slot arrays.
				double lastX = x[0];
				double lastY = y[0];
				double thisX = lastX;
				double thisY = lastY;
				int drawCnt = 0;
				drawX[drawCnt] = thisX;
				drawY[drawCnt] = thisY;
				drawCnt++;
				// With the default interval of 8 this is 4 pixels.
				double halfInt = interval/2;
				int j;
				for (j=1;j<pnts.size();j++) {
					thisX = x[j];
					thisY = y[j];
					// Keep the point only if it is at least half an interval from the last kept one
					double dx = thisX - lastX;
					double dy = thisY - lastY;
					if (Math.sqrt(dx*dx+dy*dy) >=halfInt) {
						drawX[drawCnt] = thisX;
						drawY[drawCnt] = thisY;
						drawCnt++;
						lastX = thisX;
						lastY = thisY;
					}
					if (aSingle)
						break;			
				}
				// Add the end point to the drawing list
				drawX[drawCnt] = thisX;
				// The end point is added even if the loop already kept it. That gives a
				// zero-length last segment whose leftover distance is at most interval, so it adds
				// no hash.
				drawY[drawCnt] = thisY;
				drawCnt++;
 
				drawTicks(g,drawX,drawY,drawCnt);
				if (aSingle)
					break; 
			} 
		 
			// Leaves the context with plain, fully opaque SrcOver, whatever composite it held
			// before the call.
			g.setComposite(AlphaComposite.SrcOver);
		
	}
 
	/**
	 * Sets the color for the hashes that make up this <CODE>HashLineSymbol</CODE>.
	 * The default color is <CODE>Color.black</CODE>.
	 * @param symbolColor the symbol <CODE>Color</CODE>.
	 */
	public void setSymbolColor(Color symbolColor ) {
		this.symbolColor = symbolColor;
	}

	/**
	 * Returns the color of this <CODE>HashLineSymbol</CODE>'s hashes.
	 *
	 * @return the <CODE>Color</CODE> of this <CODE> HashLineSymbol</CODE>'s hashes.
	 */
	public Color getSymbolColor() {
		return symbolColor;
	}

	/**
	 * Sets the hash line's type. <CODE>HashSymbol</CODE>s can have 2 types:
	 * <OL>
	 * <LI><CODE>HASHLINE_TYPE_FOREGROUND</CODE> - The default type
	 * <LI><CODE>HASHLINE_TYPE_BACKGROUND</CODE> </OL>
	 */
	public void setType(int type){
		// Any value other than HASHLINE_TYPE_BACKGROUND draws foreground hashes.
		this.type = type; 
	}

	/**
	 * Returns the hash line's type. <CODE>HashSymbol</CODE>s can have 2 types:
	 * <OL>
	 * <LI><CODE>HASHLINE_TYPE_FOREGROUND</CODE> - The default type
	 * <LI><CODE>HASHLINE_TYPE_BACKGROUND</CODE></OL>
	 *
	 * @return the int value representing the type of symbol
	 * @see #setType
	 */
	public int getType(){
		return type;
	}

	/**
	 * Sets the width in pixels of the <CODE>HashLineSymbol</CODE>.
	 * The default width value is 6. The width is valid for both the
	 * foreground hashes or the background lines.
	 *
	 * @see #getWidth
	 */
	public void setWidth(double width ) {
		// Width is the stroke width for background lines and the full hash length for foreground
		// hashes.
		this.width = width ;
		maximumSymbolSize = new Dimension ((int)this.width,(int)this.width);
	}

	/**
	 * Returns the width in pixels of the <CODE>HashSymbol</CODE>.
	 * @return the width in pixels of the <CODE>HashSymbol</CODE>.
	 * @see #setWidth */
	public double getWidth() {
		return width;
	}

	/**
	 * Sets the interval between adjacent hashes in pixels.
	 * The default value is 8.
	 */
	public void setInterval(double interval ) {
		// Must be greater than zero. At zero, the hash position in drawTicks never advances and
		// its loop does not end. Points closer than interval/2 to the last kept point are also
		// dropped.
		this.interval = interval;
	}

	/**
	 * Returns the interval between adjacent hashes.
	 * @return the interval between adjacent hashes.
	 * @see #setInterval
	 */
	public double getInterval() {
		return interval;
	}



	/**
	 * Sets the line thickness of the <CODE>HashLineSymbol</CODE>,
	 * a value of zero indicates that lines are always drawn in the
	 * smallest thickness supported by the screen.
	 * The default is 1.
	 *
	 * @param lineThickness line thickness in pixels ( could be <CODE>java.awt.BasicStroke</CODE>)
	 *
	 * @see #getLineThickness
	 */
	public void setLineThickness(int lineThickness) {
		// Used as the stroke for the line of the foreground type only.
		this.lineThickness = lineThickness;
	}

	/**
	 * Returns the line thickness of this <CODE>HashLineSymbol</CODE>.
	 *
	 * @return line thickness in pixels ( could be a <CODE>java.awt.BasicStroke</CODE>)
	 *
	 * @see #setLineThickness
	 * @see java.awt.BasicStroke
	 */
	public int getLineThickness() {
		return lineThickness;
	}


	/**
	 * Sets the thickness of the hashes of the <CODE>HashLineSymbol</CODE>.
	 * The default thickness is 1.  
	 *
	 * @param tickThickness the hash thickness 
	 *
	 * @see #getTickThickness
	 */
	public void setTickThickness(int tickThickness) {
		this.tickThickness = tickThickness;
	}

	/**
	 * Returns the hash thickness of the <CODE>HashLineSymbol</CODE>.
	 *
	 * @return hash thickness the hash thickness in pixels
	 *
	 * @see #setTickThickness
	 */
	public int getTickThickness() {
		return tickThickness;
	}

	/**
	 * Sets whether or not to display the hashes overlapping or open, for the
	 * <CODE>HashSymbol</CODE>.
	 * @param overlap <CODE>True</CODE> if you want to display the hashes
	 * overlapping.
	 * The default is <CODE>true</CODE>.
	 * @see #getOverlap
	 */
	public void setOverlap(boolean overlap)
	{
		this.overlap = overlap;
	}

	/**
	* Returns whether or not to display the <CODE>HashShmbol</CODE>'s hashes overlapping or open.
	* @return <CODE>True</CODE> if you want to display the hashes overlapping.
	* @see #setOverlap
	*/
	public boolean getOverlap()
	{
		return overlap;
	}

	/**
	* Gets the maximum <code>Dimension</code> for this <code>Symbol</code>
	* based upon the transient attributes that might be applied to it
	* during <code>draw</code> operations.
	*
	* @return a <code>Dimension</code> representing the Size of
	* this Symbol.
	*/
	public Dimension getMaximumSymbolSize() {
		return maximumSymbolSize;
	}


	// Draws the polyline segments and perpendicular ticks spaced by the interval,
	// carrying the leftover length from one segment into the next.
	private void drawTicks(Graphics2D g2, double[] pnts_x, double[] pnts_y, int psize) {
		boolean aSingle = BaseSymbol.legacyMode;
	// Distance already covered toward the next hash, carried from the previous segment. It starts
	// at 0, so the first hash lies interval pixels past the first point.
	double adjustedLength = 0;

	// prepare line for stroke
	BasicStroke lineStroke = new BasicStroke(lineThickness);
	BasicStroke tickStroke = new BasicStroke(tickThickness);
	// The segments use the line stroke and the hashes the tick stroke.
	g2.setStroke(lineStroke);

	for(int i=0; i<(psize - 1); i++) {
		double x0 = pnts_x[i];
		double y0 = pnts_y[i];
		double x1 = pnts_x[i+1];
		double y1 = pnts_y[i+1];
 		// Coordinates are truncated to whole pixels here and for each hash.
 		g2.setStroke(lineStroke);
 		g2.drawLine((int)x0,(int)y0, (int)x1,(int)y1);

		double slope = Math.atan2(y1-y0,x1-x0);
		double ca = Math.cos(slope);
		double sa = Math.sin(slope);

		// Stepping back by the carried remainder keeps the spacing across vertices. For example,
		// with interval 8 a horizontal segment 20 long gets hashes at 8 and 16 and leaves 4, so
		// the next segment's first hash falls 4 pixels into it.
		double x = x0-adjustedLength*ca;
		double y = y0-adjustedLength*sa;
	
		// Without this check a segment shorter than the remaining spacing would get a hash past
		// its end.
		double lengthToNext = Math.sqrt( (x1-x)*(x1-x)+(y1-y)*(y1-y) );
		while(lengthToNext > interval) {
			x = x + interval*ca;
			y = y + interval*sa;
			double dx = x1 - x;
			double dy = y1 - y;
			// The slope is recomputed toward x1,y1, so each hash stands square to the direction
			// from itself to the segment end. The remaining length is then the distance to that end.
			slope = Math.atan2(dy, dx);
			if( Math.abs(dx) > Math.abs(dy) ) {
				lengthToNext = Math.sqrt(dx*dx+dy*dy);
				if (aSingle)
				   lengthToNext = dy * Math.sin(slope);
			}
			else
				lengthToNext = Math.sqrt(dx*dx+dy*dy);
 
			// The hash extends width/2 on each side of the line. With width 6 that is 3 pixels
			// each way.
			double x2 = x - width/2.0*Math.cos(slope+Math.PI/2);
			double y2 = y - width/2.0*Math.sin(slope+Math.PI/2);
			double x3 = x + width/2.0*Math.cos(slope+Math.PI/2);
			double y3 = y + width/2.0*Math.sin(slope+Math.PI/2);
	 	
			g2.setStroke(tickStroke);
			g2.drawLine((int)x2,(int)y2,(int)x3,(int)y3);
			if (aSingle)
			   break;
		}

		// The remainder at the end of this segment becomes the offset for the next one.
		adjustedLength = lengthToNext;
		if (aSingle)
		break;
	}

	}

}
