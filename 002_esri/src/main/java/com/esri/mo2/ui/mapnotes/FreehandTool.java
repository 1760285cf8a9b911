package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.map.dpy.BaseFeatureElement;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The FreehandTool enables the user to add a series of line segments
 * to a selected map notes feature.
 */

class FreehandTool extends MapNotesDragTool
{

	/**
	 * lastPoint is the end of the segment drawn most recently. currentPath holds the Points of the
	 * stroke in progress, and paths holds finished strokes (each a Vector of Points) until a click
	 * commits them.
	 */
	private Point lastPoint;
	private Vector currentPath;
	private Vector paths;

	private MapNotesLayer mapNotesLayer;

	/**
	 * Set the layer to which elements are to be added by this tool.
	 *
	 * @param mapNotesLayer the layer on which the element will be added.
	 */
	public void setMapNotesLayer(MapNotesLayer	mapNotesLayer){
		this.mapNotesLayer = mapNotesLayer;
	}

	/**
	 * Handle the mouse key being pressed.
	 *
	 * @param event the associated MouseEvent instance
	 */
	public void mousePressed(MouseEvent event)
	{
		if(!SwingUtilities.isLeftMouseButton(event))
			return;
		super.mousePressed(event);
		lastPoint = event.getPoint();
		if (currentPath == null)
			currentPath = new Vector();
		currentPath.addElement(lastPoint);
	}

	/**
	 * Handle the mouse key being dragged.
	 *
	 * @param event the associated MouseEvent instance
	 */
	public void mouseDragged(MouseEvent event)
	{
		if(!SwingUtilities.isLeftMouseButton(event))
			return;
		super.mouseDragged(event);
		Graphics g = _map.getGraphics();
		g.drawLine(lastPoint.x, lastPoint.y, event.getX(), event.getY());
		g.dispose();
		lastPoint = event.getPoint();
		currentPath.addElement(lastPoint);
	}


	/**
	 * Handle the mouse key being released.
	 *
	 * @param event the associated MouseEvent instance
	 */
	public void mouseReleased(MouseEvent event)
	{
		if(!SwingUtilities.isLeftMouseButton(event))
			return;
		super.mouseReleased(event);
		// The release point is always appended, so a plain click leaves exactly two entries: the
		// press point and the release point.
		currentPath.addElement(event.getPoint());
		if (paths == null)
			paths = new Vector();
		// a path of two identical points occurs when simply clicking the mouse,
		// therefore we check for that and assume no drag has taken place
		if (currentPath.size() == 2) 
		{
			Point p = (Point)currentPath.elementAt(0);
			Point q  = (Point)currentPath.elementAt(1);
			if (p.x == q.x && p.y == q.y)
			{
			  currentPath = null;
			  return;
			}
		}
    
		// This draws the closing segment right away. The stroke is also kept in paths so that
		// paintComponent can redraw it after repaints.
		Graphics g = _map.getGraphics();
		g.drawLine(lastPoint.x, lastPoint.y, event.getX(), event.getY());
		g.dispose();
		paths.addElement(currentPath);
		currentPath = null;
	}

	/**
	 * Handle the mouse key being clicked.
	 *
	 * @param event the associated MouseEvent instance
	 */
	public void mouseClicked(MouseEvent event)
	{
		if(!SwingUtilities.isLeftMouseButton(event))
			return;
		int cc = event.getClickCount();
		if(cc<1)
			return;
		// Every left click turns all strokes collected so far into one feature element.
		commitPolyline();

		repaint();
	}


	/**
	 * Paints this polyline on top of the map.
	 */
	public void paintComponent(Graphics graphics) 
	{
		super.paintComponent(graphics);
		drawPaths(graphics);
	}

	/**
	 * Draws the paths stored so far.
	 */
	private void drawPaths(Graphics graphics) 
	{
		if (paths == null) return;
		for (int i=0; i<paths.size(); i++) 
		{
			Vector path = (Vector)paths.elementAt(i);
			// Every stored path has at least two points, because the press and the release each
			// add one.
			Point p = (Point)path.elementAt(0);
			for (int j=1; j<path.size(); j++) 
			{
				Point q = (Point)path.elementAt(j);
				graphics.drawLine(p.x, p.y, q.x, q.y);
				p = q;
			}
		}
	}

	/**
	 * Finish polyline and call back MapNotes tool.
	 */
	private void commitPolyline() 
	{
		if (paths.size() == 0) return;

		// Stroke i becomes path i of the polyline. Pixels are converted to world coordinates here,
		// using the map transform in effect at commit time.
		BasePolyline polyline = new BasePolyline(paths.size());
		for (int i=0; i < paths.size(); i++) 
		{
			BasePointsArray path = new BasePointsArray();
			Vector v = (Vector)paths.elementAt(i);
			for (int j=0; j < v.size(); j++) 
			{
				Point p = (Point)v.elementAt(j);
				path.addPoint(_map.transformPixelToWorld(p.x, p.y));
			}
			polyline.setPath(new BasePath(path), i);
		}

		BaseFeatureElement elem = AxlElementCodec.constructFeatureElement(polyline);
		mapNotesLayer.addElement(elem);
		this.mapNotesTool.refresh();
		this.mapNotesTool.recordHistory(mapNotesLayer);
		// Clearing paths stops the committed strokes from being painted again by this tool on the
		// following repaint.
		paths = null;
	}



}
