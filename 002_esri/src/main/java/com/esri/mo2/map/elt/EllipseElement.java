package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

/**
 * An Ellipse element, derived from PolygonElement.
 * <P>
 */
public class EllipseElement extends PolygonElement {
	// The smoothness of the ellipse (flatness of the path iterator)
	private double flatness = 0.05; 
	private int strokeWidth = 1;
	
	public EllipseElement() {
	}

	/**
	 * build a Ellipse on (x, y, x+width, y+height), and set the FeatureGeometry.
	 * 
	 * @param x	start X of Ellipse
	 * @param y	start Y of Ellipse
	 * @param width	width of Ellipse
	 * @param height height of Ellipse
	 */
	public EllipseElement(double x, double y, double width, double height) {
		// m_graphicType is set before setGeometry so the type is already in place when the
		// geometry is stored.
		m_graphicType = GRAPHICELEMENT_POLYGON;
		setGeometry(buildPolygon( x, y, width, height));
	}

	public void print(Graphics2D g, Rectangle extent, float scale) {
		if(g == null || extent == null) return;
		Symbol sml = getSymbol();
		if (sml != null && sml instanceof SimplePolygonSymbol) {
			Graphics2D g2 = g;
			// The ellipse is drawn on the wrapped Graphics2D when one is available, and on g
			// otherwise.
			if(g instanceof MOJGraphics2D)
				g2 = ((MOJGraphics2D) g).getOriginalGraphics2D();
			
			// Get original stroke
			Stroke originalStroke = saveStroke(g);
			
			drawEllipse(g2, sml, extent, 0);
			setStroke(g, originalStroke);

			// Only when abortFlag is nonzero does the inherited polygon printing also run.
			if(abortFlag == 0) return;
		}
		
		super.print(g, extent, scale);
	}

	public void draw(Graphics2D g, Symbol aSymbol, int mode) {
		if(g == null) return;
		Graphics2D g2 = g;
		Symbol sml = getSymbol();

		// A SimplePolygonSymbol passed in overrides the element's own symbol.
		if (aSymbol instanceof SimplePolygonSymbol)
			sml = aSymbol;
		
		// Only a MOJGraphics2D supplies the world-to-pixel transform; any other graphics goes
		// straight to PolygonElement.draw.
		if (g instanceof MOJGraphics2D) {
			AffineTransform at = ((MOJGraphics2D) g)
					.getWorldPixelTransform().toAffine();
			g2 = ((MOJGraphics2D) g).getOriginalGraphics2D();
			
			// Get original stroke
			Stroke originalStroke = saveStroke(g);
			
			// The envelope is in world units, so it is converted to a pixel rectangle before
			// drawing.
			Rectangle rect = getTransformedRectangle(at, getEnvelope());
			drawEllipse(g2, sml, rect, mode);
			setStroke(g, originalStroke);

			if(abortFlag == 0) return;
		}
		
		super.draw(g, aSymbol, mode);
	}

	public void draw(Graphics2D g, Rectangle extent) {
		if(g == null) return;
		Graphics2D g2;
		Symbol sml = getSymbol();

		if (sml != null && sml instanceof SimplePolygonSymbol) {
			g2 = g;
			
			if(g instanceof MOJGraphics2D)
				g2 = ((MOJGraphics2D) g).getOriginalGraphics2D();
			
			// Get original stroke
			Stroke originalStroke = saveStroke(g);
			
			drawEllipse(g2, sml, extent, 0);
			setStroke(g, originalStroke);

			if(abortFlag == 0) return;
		}

		super.draw(g,extent);
	}
	
	/**
	 * The actual method that does the drawing
	 */
	private void drawEllipse(Graphics2D g2d, 
							 Symbol aSymbol, 
							 Rectangle rect, int mode)
	{
		// Create the ellipse based on rect.
		Ellipse2D.Double ellipse;
		// The ellipse is rebuilt from the rectangle on every call, so it follows the current
		// extent rather than the stored polygon vertices.
		ellipse = new Ellipse2D.Double((double) rect.x, (double) rect.y, 
				  				rect.width, rect.height);

		// Antialiasing always comes from the element's own symbol, even when another symbol is
		// passed in, so getSymbol() must not be null.
		boolean useAntialiasing=getSymbol().getAntialiasing();
		
		if (useAntialiasing) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			 						 RenderingHints.VALUE_ANTIALIAS_ON);
			if(abortFlag != 0)
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				 						RenderingHints.VALUE_ANTIALIAS_OFF);
		} else {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			 						 RenderingHints.VALUE_ANTIALIAS_OFF);
		}	
		
		// aSymbol must be a SimplePolygonSymbol or this cast throws ClassCastException.
		SimplePolygonSymbol sms = (SimplePolygonSymbol)aSymbol;
		Paint oriPaint = sms.getPaint();
		// mode 1: selected, fill in yellow
		if(mode==1) {
			// Selection changes the paint of the symbol object itself, and the old paint is put
			// back once drawing ends.
			sms.setPaint(Color.yellow);
		}
		if (sms.getPaint()!=null) {
			g2d.setComposite(
				AlphaComposite.getInstance(
				 	AlphaComposite.SRC_OVER,
				 	(float)sms.getFillTransparency()));
		 
			g2d.setPaint(sms.getPaint());
			
			g2d.fill(ellipse);
			
			g2d.setComposite(AlphaComposite.SrcOver);
			
		}

		// strokeWidth is a field, so it keeps the last value when the stroke is not an
		// AoLineStroke. The width is rounded up to an int, so any positive width draws an outline.
		Stroke stroke = sms.getStroke();
		if(stroke instanceof AoLineStroke)
			strokeWidth=(int)Math.ceil(((AoLineStroke)stroke).getLineWidth());
			
		if (sms.getBoundary()==true && strokeWidth>0) {

			g2d.setColor(sms.getLineColor());
			g2d.setStroke(sms.getStroke());

			if (sms.getComposite()!=null) {
				g2d.setComposite(sms.getComposite());
			}

			g2d.draw(ellipse);

			// The composite is reset so the symbol's composite does not carry over to later
			// drawing on g2d.
			g2d.setComposite(AlphaComposite.SrcOver);
		}
		if(mode==1) {
			sms.setPaint(oriPaint);			
		}
		

	}
	
	/**
	 * Build up a Ellipse for the given start X, Y and
	 * width,height.
	 */
	private Polygon buildPolygon(double sX, double sY, 
								 double width, double height)
	{
		// abortFlag is read once so the whole build uses a single value.
		int abort = abortFlag;
		// Create the ellipse as a Java Ellipse2D object.
		Ellipse2D.Double e = new Ellipse2D.Double(sX, sY,
													width,height );
		double [] pts = new double[6];
		ArrayList xa = new ArrayList();
		ArrayList ya = new ArrayList();
		PathIterator pathItr;
		int i=0;
		
		// The flattening iterator returns only MOVETO, LINETO and CLOSE segments, so the curve
		// cases below never add points. A smaller flatness gives more vertices.
		pathItr = e.getPathIterator(null, flatness);
		while (!pathItr.isDone()) {
			switch(pathItr.currentSegment(pts)) {
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
										xa.add(new Double(pts[0]));
										ya.add(new Double(pts[1]));
										if(abort==0) break;
										xa.add(new Double(pts[0]));
										ya.add(new Double(pts[1]));
										break;
				case PathIterator.SEG_CLOSE:
										// SEG_CLOSE returns no coordinates, so pts still holds the
										// previous point and that point is added again.
										xa.add(new Double(pts[0]));
										ya.add(new Double(pts[1]));
										break;
				case PathIterator.SEG_QUADTO:
										break;
				case PathIterator.SEG_CUBICTO:
										break;
			}							
			
			pathItr.next();			
			if(abort!=0) break;
		}
		
		double []xD = new double[xa.size()];
		// Both arrays are sized from xa because xa and ya always grow together.
		double []yD = new double[xa.size()];

		for(;i<xD.length;i++){
			xD[i] = ((Double)xa.get(i)).doubleValue();
			yD[i] = ((Double)ya.get(i)).doubleValue();
			if(abort!=0) break;
		}

		BasePointsArray pa = new BasePointsArray(xD, yD);
		BaseRing ring = new BaseRing(pa);
		return new BasePolygon(ring);
	}

	
}
