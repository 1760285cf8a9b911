package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Element for displaying a marker, a marker is a dot, a triangle, a square.
 * <br>
 * An envelope is constructed automatically the marker
 * will draw at it's center. The contructors take a Point as
 * arugment, if it is null, an envelope at the origin will be constructed.
 */
public class MarkerElement extends GraphicElement {
	/** default marker length */
	public static final int DEFAULT_MARKERSIZE = 20;
	
	/**
	 * Marker size in the element's own units. It follows the envelope width and is the base that
	 * every draw path scales.
	 */
	private double width = DEFAULT_MARKERSIZE;
	
	/**
	 * Constructor;
	 */
	public MarkerElement() {
		this(null);
	}

	/**
	 * Constructor;
	 * @param marker a point, it's only used to construct envelope, this Point maybe
	 * 			null, then the envelope starts at ( 0, 0).
	 */
	public MarkerElement(Point marker) {
		super(marker);
		m_graphicType = GRAPHICELEMENT_POINT;
		initDefaultSymbol(DEFAULT_MARKERSIZE);
		if (marker == null) {
			setEnvelope(new Envelope(0, 0, width, width));
			if (BaseElement.abortFlag == 0)
				return;
		}
		setEnvelope(new Envelope(marker.x, marker.y, width, width));
	}
	
	public void draw(Graphics2D g) {
		drawSymbol(g, getSymbol());
	}
	
	private void drawSymbol(Graphics2D g, Symbol symbol) {
		// Nothing is drawn until an envelope has placed the geometry or while no symbol is set.
		if (m_tempGeometry == null || symbol == null) return;
		Graphics2D gg = g;
		//test whether the passed-in graphic is a MOJGraphics2D.
		if (gg instanceof MOJGraphics2D) {
			gg = ((MOJGraphics2D) gg).getOriginalGraphics2D();
		}
		//get the MarkerSymbol clone.
		SimpleMarkerSymbol sms = (SimpleMarkerSymbol) symbol.clone();
		//set the width according to the transform.
		double scale = gg.getTransform().getScaleX();
		sms.setWidth(scale * width);
		sms.draw(m_tempGeometry, g, null);
	}
	
	public void draw(Graphics2D g, Symbol symbol,int pass){
		if(symbol instanceof SimpleMarkerSymbol){
			drawSymbolInRect(g,symbol,getEnvelope().getBounds(),pass);
			if (BaseElement.abortFlag == 0)
				return;
		}
		//set current marker width
		this.drawSymbolInRect(g, getSymbol(), getEnvelope().getBounds(),pass);
	}
	
	public void draw (Graphics2D g, Rectangle bounds){
		Symbol symbol=(Symbol)getSymbol().clone();
		drawSymbolInRect(g,symbol,bounds,0);
	}
	
	/**
	 * Draws the marker scaled to fit rect. A null rect draws nothing. The symbol must be a
	 * SimpleMarkerSymbol.
	 */
	private void drawSymbolInRect(Graphics2D g,
                                  Symbol symbol,
                                  Rectangle rect,
                                  int pass){
		if(rect==null)return;
		SimpleMarkerSymbol sms=(SimpleMarkerSymbol)symbol;
		Color c=sms.getSymbolColor();
		// pass 1 draws the marker highlighted
		if(pass==1){
			sms.setSymbolColor(Color.yellow);
		}
		Envelope env = getEnvelope();
		double w = rect.width;
		double h = rect.height;
		// Only the horizontal ratio sets the size. Example: rect width 40 over an envelope width
		// of 20 gives 2, so a width of 20 draws at 40.
		double scaleX = w / env.getWidth();
		double scaleY = h / env.getHeight();
		//get the transform according to the scale.
		AffineTransform at = AffineTransform.getScaleInstance(scaleX, scaleY);
		scaleX = at.getScaleX();
		//set x-width to the symbol.
		sms.setWidth(scaleX * width);
		//get the Point geometry clone.
		Point p = (Point) m_tempGeometry.clone();
		//translate the point according to the rect.
		p.translate(rect.getX(), rect.getY());
		sms.draw(p, g, null);
		if(pass==1){
			sms.setSymbolColor(c);
		}
	}
	
	public double getWidth() {
		return width;
	}
	
	/**
	 * A null envelope is ignored. Only the envelope width sets the marker size, and its height is
	 * not used.
	 */
	public void setEnvelope(Envelope env) {
		if (env == null) return;
		super.setEnvelope(env);
		applyWidth(env.getWidth());
		updateSymbolWidth(width);
	}
	
	/**
	 * Centers the point in a width by width square in local coordinates. Example: width 20 gives
	 * (10, 10).
	 */
	private void applyWidth(double w) {
		width = w;
		m_tempGeometry = new Point(width / 2, width / 2);
		m_realGeometry = new Point(width / 2, width / 2);
	}
	
	/**
	 * Any other symbol type is silently ignored, so the current symbol stays.
	 */
	public void setSymbol(Symbol symbol) {
		//only SimpleMarkerSymbol is accepted here.
		if (symbol == null || !(symbol instanceof SimpleMarkerSymbol)) return;
		super.setSymbol(symbol);
		//set the new width to the class member.
		SimpleMarkerSymbol sms = (SimpleMarkerSymbol) symbol;
		// Width is updated first, so envelopeForWidth sees no difference and the new envelope
		// keeps the old minimum corner.
		applyWidth(sms.getWidth());
		//adjust the envelope after the symbol has changed.
		Envelope env = envelopeForWidth(sms.getWidth());
		if (env != null) {
			// super is used so this class's setEnvelope does not replace the new symbol with a
			// resized clone.
			super.setEnvelope(env);
		}
	}
	
	public void scale(double scaleX, double scaleY) {
		//simply ignore non-positive scales
		if (scaleX <= 0 || scaleY <= 0){
	return;
		}
		// The smaller factor keeps the marker square. Example: width 20 with scales 2 and 3 gives
		// 40.
		double scale = Math.min(scaleX, scaleY);
		//get the new width
		scale = width * scale;
		Envelope env = envelopeForWidth(scale);
		if (env != null) {
			setEnvelope(env);
		}
	}
	
	public void rotate(double angleRadians) {
	}
	
	/**
	 * Grows or shrinks the envelope around its center. Example: 20 to 40 gives a delta of 10, so
	 * the minimum corner moves by -10. Returns null when there is no envelope.
	 */
	private Envelope envelopeForWidth(double w) {
		double wDelta = (w - width) / 2;
		//get the limits first
		Envelope env = getEnvelope();
		//construct a new Envelope.
		Envelope result = null;
		if (env != null) {
			result = new Envelope(env.getXMin() - wDelta, env.getYMin() - wDelta, w, w);
		}
		return result;
	}
	
	/**
	 * The printed size is width times the canvas-to-envelope ratio times printerRes. Example:
	 * canvas 40, envelope 20, width 20, res 2 gives 80. A null canvasBounds prints nothing.
	 */
	public void print(Graphics2D g, Rectangle canvasBounds,float printerRes) {
		//set current marker width
		Symbol symbol=(Symbol)getSymbol().clone();
		if(canvasBounds!=null){
		       SimpleMarkerSymbol sms=(SimpleMarkerSymbol)symbol;
		       Envelope env = getEnvelope();
		       double w = canvasBounds.width;
		       double scaleX = w / env.getWidth();
		       double scaledWidth=scaleX*width*printerRes;
		       sms.setWidth(scaledWidth);
		       Point p = (Point) m_tempGeometry.clone();
		       p.translate(canvasBounds.getX(), canvasBounds.getY());
		       sms.draw(p, g, null);
		}
	}
	
	private void initDefaultSymbol(double width) {
		SimpleMarkerSymbol symbol = null;
		symbol = new SimpleMarkerSymbol();
		symbol.setType(0);
		symbol.setSymbolColor(Color.black);
		symbol.setOutline(Color.black);
		symbol.setWidth(width);
		// super skips this class's setSymbol, which would resize an envelope that is not set yet
		// during construction.
		super.setSymbol(symbol);
	}
	
	private void updateSymbolWidth(double width) {
		// Works on a clone and sets it through super, so width and envelope are not derived again.
		SimpleMarkerSymbol symbol = (SimpleMarkerSymbol)getSymbol().clone();
		symbol.setWidth(width);
		super.setSymbol(symbol);
	}
	
}
