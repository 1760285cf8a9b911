package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.NorthArrow;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Element for displaying a north arrow.
 * An envelope must be constructed for this element.
 * The size of the arrow depends on the small side of the envelope.
 */
public class NorthArrowElement extends BaseElement  implements Element {
	/**
	 * a com.esri.mo2.map.core.NorthArrow object
	 */
	private NorthArrow northArrow = new BaseNorthArrow();
	
	/**
	 * create with a new BaseNorthArrow instance
	 */
	public NorthArrowElement() {
		super();
	}
	
	/**
	 * set new north arrow object to the element
	 * @param narrow the new arrow object
	 */
	public void setNorthArrow(NorthArrow narrow) {
		// A null value is ignored, so northArrow is never null.
		if (narrow != null) {
			northArrow = narrow;
		}
	}
	
	/**
	 * returns the assigned north arrow.
	 * @return returns the assigned com.esri.mo2.map.core.NorthArrow object.
	 */
	public NorthArrow getNorthArrow() {
		return northArrow;
	}
	
	/**
	 * sets the type of the north arrow.
	 * @param si the type of the arrow.
	 */
	public void setStyleIndex(int si) {
		northArrow.setStyleIndex(si);
	}
	
	/**
	 * returns the arrow type
	 * @return the type of the assigned north arrow
	 */
	public int getStyleIndex() {
		return northArrow.getStyleIndex();
	}
	
	/**
	 * sets the new envelope of the element.
	 * @param envelope the new com.esri.mo2.cs.geom.Envelope of this element.
	 */
	public void setEnvelope(Envelope envelope) {
		super.setEnvelope(envelope);
		// The arrow size is the smaller side truncated to int. Example: 30.7 by 50 gives 30.
		int size = (int)(envelope.getWidth() > envelope.getHeight() ? envelope.getHeight() : envelope.getWidth());
		setNorthArrowSize(size);
	}
	
	/**
	 * sets the size of the north arror
	 * @param newSize the new size of the arrow
	 */
	public void setNorthArrowSize(int newSize) {
		northArrow.setNorthArrowSize(newSize);
	}
	
	/**
	 * returns the size of the north arrow
	 * @return the size of the north arrow
	 */
	public int getNorthArrowSize() {
		return northArrow.getNorthArrowSize();
	}
	
	/**
	 * sets the color of the north arrow
	 * @param c The new color of the assigned north arrow.
	 */
	public void setColor(Color c) {
		northArrow.setColor(c);
	}
	
	/**
	 * returns the color of the assigned north arrow
	 * @return the color of the arrow
	 */
	public Color getColor() {
		return northArrow.getColor();
	}
	
	/**
	 * sets the NorthArrow angle.
	 * @param angle the angle of the north arrow.
	 */
	public void setAngle(double angle) {
		northArrow.setAngle(angle);
	}
	/**
	 * Returns the angle of the north arrow.
	 * @return the north arrow angle.
	 */
	public double getAngle() {
		return northArrow.getAngle();
	}
	/**
	 * Copies this object and return the instance of the copied object. <br>
	 * <p>
	 *
	 * @return A clone of this object
	 */
	public Object clone() {
		NorthArrowElement narrow = (NorthArrowElement) super.clone();
		// Deep-copies the arrow so the clone and the original do not share style, size, color or
		// angle.
		narrow.setNorthArrow((NorthArrow)getNorthArrow().clone());
		return narrow;
	}
	
	/**
	 * draws the north arrow into the bounds of the element's envelope
	 * @param g The device-specific graphic for representing the element.
	 * @param symbol dummy arguments, they are not used in this method.
	 * @param pass dummy arguments, they are not used in this method.
	 */
	public void draw(Graphics2D g, Symbol symbol, int pass) {
		// symbol and pass are ignored. The arrow fills the envelope bounds.
		northArrow.draw(g, getEnvelope().getBounds());
	}
	
	/**
	 * draws the north arrow, or only the element name
	 * @param g the device-specific graphic for representing the element.
	 */
	public void draw(Graphics2D g) {
		if (!isShowNameOnly()) {
			northArrow.draw(g);
			if (BaseElement.abortFlag == 0)
				return;
		}
		// Centers the name horizontally in an arrow-size square, with the baseline at half height.
		// Example: size 40 and text width 24 give x 8, y 20.
		FontMetrics fm = g.getFontMetrics(g.getFont());
		int width = fm.stringWidth(getName());
		g.drawString(getName(), (northArrow.getNorthArrowSize() - width) / 2, northArrow.getNorthArrowSize() / 2);
	}
	
	/**
	 * draw the arrorw element
	 * @param g The device-specific graphic for representing the element.
	 * @param b the bounding box for this element.
	 */
	public void draw (Graphics2D g, Rectangle b){
		northArrow.draw(g, b);
	}
	
	/**
	 * resize the element
	 * @param norEnv The new com.esri.mo2.cs.geom.Envelope of this element
	 */
	public void resizeElement(Envelope norEnv){
		super.resizeElement(norEnv);
		// The size comes from the bounds height here, while setEnvelope uses the smaller side.
		setNorthArrowSize(getEnvelope().getBounds().height);
	}
	
	/**
	 * if this element is to be printed, this method will be called.
	 * @param g the device-specific representation to print this element onto
	 * @param canvasBounds The bounds of the canvas. Use this rectangle to properly position the element.
	 * @param printerRes The scale of the current printer resulution relative to the screen resolution
	 */
	public void print(Graphics2D g, Rectangle canvasBounds,float printerRes) {
		northArrow.draw(g,canvasBounds,printerRes);
	}
	
    /**
     * The map is held only by the arrow, so replacing the arrow with setNorthArrow also changes
     * what getMap returns.
     */
    public void setMap(Map map) {
        northArrow.setMap(map);
    }

    public Map getMap() {
        return northArrow.getMap();
    }
	
    /**
     * The layer is stored as the element's container.
     */
    public void setLayer(GraphicsLayer glayer) {
        // delegate to BaseElement
        super.setContainer(glayer);
    }

}
