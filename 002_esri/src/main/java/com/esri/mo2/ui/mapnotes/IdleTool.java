package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Point;

import java.awt.event.MouseEvent;

/**
 * <P>A MapNotesDragTool that ignores mouse press, drag and release events
 * instead of passing them to its parent class.</P>
 */

class IdleTool extends MapNotesDragTool
{
	/**
	 * Only press, drag and release are silenced. Clicks and moves still reach the handlers
	 * inherited from MapNotesDragTool.
	 */
	private Point anchorPoint;
	private Point currentPoint;

	/**
	 * <p>Ignores the event.</P>
	 *
	 */
	public void mousePressed(MouseEvent event)
	{
	}

	/**
	 * <p>Ignores the event.</P>
	 *
	 */
	public void mouseDragged(MouseEvent event)
	{
	}

	/**
	 * <p>Ignores the event.</P>
	 *
	 */
	public void mouseReleased(MouseEvent event)
	{
	}


}
