package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Renderer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * An interface for defining a shape that is dragged over a surface to define an area.
 */

public interface RubberBand {
	/**
	 * The band is converted to world coordinates with the supplied pixel-to-world transform.
	 */
	FeatureGeometry getGeometry(Transform toWorldTransform);
	
	void cancel();

	Rectangle getBounds();

	void paint(Graphics g);
	
	void mousePressed(MouseEvent e);

	/**
	 * Returns true while the band needs more input. False completes it.
	 */
	boolean mouseReleased(MouseEvent e);

	void mouseMoved(MouseEvent e);
	
	void mouseDragged(MouseEvent e);
	
	
	void setRenderer(Renderer r);
	
	Renderer getRenderer();
	
}
