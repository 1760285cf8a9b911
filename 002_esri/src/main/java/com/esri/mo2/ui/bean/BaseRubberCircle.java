package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;

import java.awt.event.MouseEvent;

/**
 * Represents a circle rubber band. The rubber circle step starts on pressing mouse button 1
 * and continues until it is released. The center of the circle is located where
 * the step start position was and the radius is determined by the distance between
 * where the mouse button goes from pressed to released.
 */
public class BaseRubberCircle extends BaseRubberBand {

    /**
     * Centre and current point are kept in pixels and converted only when geometry, centre or
     * radius is requested.
     */
    private int centerX;
    private int centerY;
    private int currentX;
    private int currentY;
    /**
     * Scratch points and coordinate arrays are reused on every call instead of being allocated
     * each time.
     */
    private Point scratchPoint = new Point();
    private Point projectedPoint = new Point();
    // 180 segments plus the closing point
    private double[] xCoords = new double[180+1];
    private double[] yCoords = new double[180+1];

    /**
     * This method creates polygon geometry based on the circle shape for the geometry.
     * @param transform The coordinate transformation.
     * @return The Polygon geometry.
     */
    public FeatureGeometry getGeometry(Transform transform)  {
        // Radius in pixels between the press point and the latest drag or release point.
        double dx = computeRadius();
        // 2 * PI / 180: one full turn split into 180 segments
        double da = 0.03490658503988659;
        // Points are generated around the centre in pixel space and transformed afterwards, so the
        // shape is a true circle on screen whatever the transform.
        for (int i = 0; i < 180; ++i) {
            double a = da * i;
            scratchPoint.x = centerX + dx*Math.cos(a);
            scratchPoint.y = centerY + dx*Math.sin(a);
            transform.transform(scratchPoint, projectedPoint);
            xCoords[i] = projectedPoint.x;
            yCoords[i] = projectedPoint.y;
        }
        // The extra last point repeats the first to close the ring.
        xCoords[180] = xCoords[0];
        yCoords[180] = yCoords[0];
        BasePointsArray pcoll = new BasePointsArray(xCoords, yCoords);
        BaseRing ring = new BaseRing(pcoll);
        FeatureGeometry fg = new BasePolygon(1);
        ((BasePolygon)fg).setExteriorRing(ring,0);
        return fg;

   }

    public void mousePressed(MouseEvent me) {
        currentX =  centerX = me.getX();
        currentY =  centerY = me.getY();
    }

    public boolean mouseReleased(MouseEvent me) {
        // The release point becomes the final radius point, and returning false ends the step
        // after a single press-drag-release.
        mouseDragged(me);
        return false;
    }

    public void mouseDragged(MouseEvent me) {
        currentX = me.getX();
        currentY = me.getY();
    }

    /**
     * This method returns the center of the circle in the coordinate system of the Map Control.
     * @param inverseTransform The current display transform
     * @return The center of the Circle coordinate in coordinate system of the Map Control
     */
    public Point getCenter(Transform inverseTransform) {
        Point pt = null;
        Point originPoint = new Point();
        pt = new Point( centerX, centerY );
        inverseTransform.transform(pt, originPoint);

        pt = originPoint;

        return pt;
    }

    /**
     * Returns the radius of the circle in map coordinates.
     * The radius of the circle in the coordinate system of the Map Control.
     * @param inverseTransform The current display transform.
     * @return The radius of the circle in map coordinates
     */
    public double getRadius( Transform inverseTransform ) {
        double d = 0.0;
        d = computeRadius();
        // The pixel radius is converted into map units with the transform's distance.
        return inverseTransform.distance(d);
    }
    
    /**
     * Euclidean pixel distance: a press at (10, 10) and a release at (13, 14) give 5.
     */
    private final double computeRadius() {
        return Math.sqrt(
            (currentX - centerX) * (currentX - centerX)
            + (currentY - centerY) * (currentY - centerY)
        );        
    }
}
