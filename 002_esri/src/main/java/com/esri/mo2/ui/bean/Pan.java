package com.esri.mo2.ui.bean;

import java.awt.event.MouseEvent;

/**
 * Dragging only offsets the Map display. The extent changes on release.
 */
public class Pan extends DragTool 
{

	int startX = 0 ;
	int startY = 0;
	boolean cancelled = false ;

	/**
	 * Causes pan to terminate before it has finished panning the map. Normally
	 * the Map will be notified that the displayed content is ready to be
	 * recentered in the map display. In this implementation, <code>cancel()
	 * </code> resets the displays in the map to its initial pan starting
	 * position. This is useful to call when the user is still in the process of
	 * dragging the map with the Pan operation.
	 */
	public void cancel() {
		// Puts the display back at its starting offset. Later drags and the release are ignored
		// until the next press.
		_map.setDisplayLocation(0, 0);
		cancelled = true;
	}

	public void mousePressed(MouseEvent evt) {
		super.mousePressed(evt);
		cancelled = false;
		startX = evt.getX();
		startY = evt.getY();
	}

	public void mouseReleased(MouseEvent evt) {
		if (!cancelled) {
			// Applies the final position before the display offset becomes the new extent.
			mouseDragged(evt);
			_map.setExtentFromDisplay();
		}
	}

	public void mouseDragged(MouseEvent evt) {
		if (!cancelled) 
		{
			_map.setDisplayLocation(evt.getX() - startX, evt.getY() - startY);
		}
	}
}
