package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Renderer;

import java.awt.event.MouseEvent;
import java.util.LinkedList;

/**
 * A BaseRubberPolyline draws a polyline on the Map using a rubber band tool.
 */
public class BaseRubberPolyline extends BaseRubberBand {

	/**
	 *	Whether or not the polyline is finished.
	 */
    boolean finished = true;

	/**
	 *	The last horizontal coordinate.
	 */
    private int lastX = -1;

	/**
	 *	The last vertical coordinate.
	 */
    private int lastY = -1;

	/**
	 *	The current horizontal coordinate.
	 */
    private int currentX;

	/**
	 *	The current vertical coordinate.
	 */
    private int currentY;
    /**
     * Only clicked vertices, in pixels. The moving cursor point is added temporarily while
     * geometry is built and removed again afterwards.
     */
    private LinkedList vertices = new LinkedList();
    private Point scratchPoint = new Point();

	/**
	 * Returns the default renderer
	 * @return The default Renderer object
	 */
    public Renderer getDefaultRenderer() {
      return getDefaultPolylineRenderer();
    }

	/**
	 * Finishes the step.
	 */
    public void cancel() {
      finished = true;
    }

	/**
	 *	If there are less than two vertices the method returns null. If there are two or more vertices, the method returns a polyline geometry.
	 * @param transform The projection of the coordinates
     * @return geometry representing the path the tool will draw.
	 */
    public FeatureGeometry getGeometry(Transform transform) {
		// size counts the cursor point as well, so one click already gives 2 and yields a line
		// from that click to the cursor.
		if (this.size()<2) {
			return null;
		}
	
	    PointCollection fg = makePolylinePoints(transform);
		BasePath path = new BasePath(fg);
		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(path,0);
		return polyline;
    }

    /**
     * Return a geometry whose path is _points collection.  The ring is
     * closed by repeating the first vertex.
     * @param transform The coordinate tranformation.
     * @return the PointCollection
     */
    protected PointCollection makePolygonPoints(Transform transform)  {

        // temporarily add padding, the current point and the closing point
        int extra = 0;
        // Pads by repeating the last vertex until there are three. An empty list throws
        // NoSuchElementException here.
        if (vertices.size() < 3) {
            //pad created path
            while (vertices.size() < 3) {
                vertices.add(vertices.getLast());
                ++extra;
            }
        }

        // The cursor point is added only when it differs from the last click.
        if (!(currentX==lastX && currentY==lastY)) {
            vertices.add(new Point(currentX, currentY));
            ++extra;
        }

        vertices.add(vertices.getFirst());

        PointCollection result = toPointCollection(transform);

        // extra-- >= 0 runs extra + 1 times, so the closing vertex is removed too. With 2 clicks
        // and the cursor elsewhere: one pad and one cursor point make extra 2, and three removals
        // restore the 2 clicks.
        while (extra-- >=0) {
            vertices.removeLast();
        }
        return result;
    }

    /**
     * Return a geometry whose path is _points collection.
     * @param transform The coordinate tranformation.
     * @return the PointCollection
     */
    protected PointCollection makePolylinePoints(Transform transform) {
        boolean inState = false;
        // The cursor point is appended unless there are already two vertices and the cursor is on
        // the last click. It is removed again below so vertices keeps only clicks.
        if (!(vertices.size() >= 2 && (currentX==lastX && currentY==lastY))) {
            inState = true;
            vertices.add(new Point(currentX, currentY));
        }
        PointCollection result = toPointCollection(transform);
        if (inState) {
            vertices.removeLast();
        }

        return result;
    }

    private PointCollection toPointCollection(Transform transform) {
        int n = vertices.size();
        double[] xVals = new double[n];
        double[] yVals = new double[n];
        Point p;
        for (int i = 0; i < n; ++i) {
            p = (Point) vertices.get(i);
            transform.transform(p, scratchPoint);
            xVals[i] = scratchPoint.x;
            yVals[i] = scratchPoint.y;
        }

        return new BasePointsArray(xVals, yVals);
    }

	/**
	 * This method returns the size of the polyline.
	 * @return An int representing the size of the polyline.
	 */
    final protected int size() {
		return 1+ vertices.size();
    }

	/**
	 * Starts the drawing of the polyline.
	 * @param me The mouse press.
	 */
    public void mousePressed(MouseEvent me) {
		// Only single clicks add vertices; a double click is finished in mouseReleased.
		switch (me.getClickCount()) {
        case 1:
			setCurrentPoint(me);
            // The first click after a finished line starts a new one. Resetting lastX and lastY to
            // -1 keeps this click from counting as a repeat of the old line's last point.
            if (finished) {
                finished = false;
                lastX = -1;
                lastY = -1;
                //point collection is reset
                vertices.clear();
            }
            //if current click is different by last (no clustering)
            if (!(currentX==lastX && currentY==lastY)) {
                // Repeated clicks on the same pixel add no duplicate vertex.
                lastX = currentX;
                lastY = currentY;
                vertices.add(new Point(lastX, lastY));
            }
            break;
        }
    }

	/**
	 * Finishes the polyline on a multiple click.
	 * @param me The mouse release.
	 * @return True if the polyline is still being drawn.
	 */
    public boolean mouseReleased(MouseEvent me) {
		// A multi-click ends the line. The return value tells the caller whether drawing
		// continues.
		if (me.getClickCount()>1) {
			finished = true;
		}
		else {
			setCurrentPoint(me);
		}
		return !finished;
    }

	/**
	 * Sets the current point.
	 * @param me The mouse drag.
	 */
    public void mouseDragged(MouseEvent me) {
    	setCurrentPoint(me);
    }

	/**
	 * Sets the current point.
 	 * @param me The mouse move.
	 */
    public void mouseMoved(MouseEvent me) {
		setCurrentPoint(me);
    }

	/**
	 * The method simply sets the current point.
 	 * @param me The current mouse event 
	 */
    private final void setCurrentPoint(MouseEvent me) {
		currentX = me.getX();
		currentY = me.getY();
    }
}
