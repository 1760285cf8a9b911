package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.NotImplementedException;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;

/**
 * <p> Implementation of <code>BaseElement</code> that draws nothing
 * and reports an empty envelope.
 * 
 * @see com.esri.mo2.map.dpy.BaseElement
 */
public class SerializableElement extends BaseElement 
{

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.dpy.BaseElement#draw(java.awt.Graphics2D, com.esri.mo2.map.draw.Symbol)
	 */
	public void draw(Graphics2D graphics, Symbol symbol) {
	}

	/*(non-Javadoc)
	 * @see com.esri.mo2.map.dpy.BaseElement#draw(java.awt.Graphics2D, com.esri.mo2.map.draw.Symbol, int)
	 */
	public void draw(Graphics2D graphics, Symbol symbol, int transparencyPercent) {
	}

	/*(non-Javadoc)
	 * @see com.esri.mo2.map.dpy.BaseElement#getEnvelope()
	 */
	public Envelope getEnvelope() {
		return zeroEnvelope();
	}

	/*(non-Javadoc)
	 * @see com.esri.mo2.map.dpy.BaseElement#getGeometry()
	 */
	public FeatureGeometry getGeometry() {
		// This returns the same zero-size envelope as getEnvelope, so the geometry and the
		// reported bounds always agree.
		return zeroEnvelope();
	}
	
	/**
	 * A new Envelope is built on every call, so a caller that modifies the returned value cannot
	 * change what later calls return.
	 */
	private Envelope zeroEnvelope(){
		return new Envelope(0.0, 0.0, 0.0, 0.0);
	}

	/*(non-Javadoc)
	 * @see com.esri.mo2.map.dpy.BaseElement#move(double, double)
	 */
	public void move(double dx, double dy) {
	}

	/**
	 * not implemented
	 * @throws NotImplementedException always 
	 */
	public void transform(Transform transform) {
		// Unlike move, which silently does nothing, transform always throws.
		throw new NotImplementedException();
	}

}
