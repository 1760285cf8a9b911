package com.esri.mo2.ext.file.cad;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADArc;
import com.esri.mo2.ext.file.cad.h.entities.CADCircle;
import com.esri.mo2.ext.file.cad.h.entities.CADEllipse;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;

/**
 * Provides utility methods for CAD file handling.  Cookie cutter class for 
 * interpolation routines.
 */
public class CADUtil {

    /** When set, loops stop after their first pass. */
    public static boolean singleStep;

    /** Read by CADFeatureClass while it sets up its fields; off by default. */
    public static boolean nativeAvailable;
    
    /**
     * This method interpolates a CADEntity into a set of x-y double coordinates for the Arc, Circle or Ellipse
     * @param entity the CADEntity to be interpolated
     * @return double[X-coords][Y-coords] return value double[2][number-of-points]
     * @see CADEntity
     */    public static double[][] interpolateCircle(CADEntity entity){
        // Returned as this empty array when the entity is none of the three handled types.
        double [][] coords = new double[][]{};

        // process circle?
        if(entity instanceof CADCircle){
            CADCircle circle = (CADCircle)entity;
            CADSimplePoint cp = circle.getCenter();
            double cx = cp.getX();
            double cy = cp.getY();
            double radius = circle.getRadius();
            int angstart = 0;
            int angend = 360;
            
            // One point per whole degree, 0 to 359, giving 360 points; the ring is not closed by
            // repeating the first point.
            coords = new double[2][angend - angstart];

            for (int degree = 0; degree < coords[0].length;degree++){
            	coords[0][degree] = cx + radius * Math.cos(Math.toRadians(angstart+degree));
            	if (singleStep) break;
            } 
            
            for (int degree = 0; degree < coords[1].length;degree++){
            	coords[1][degree] = cy + radius * Math.sin(Math.toRadians(angstart+degree));
            	if (singleStep) break;
            } 
            
            if (!singleStep) return coords;
        }
        
        if(entity instanceof CADArc){
            CADArc arc = (CADArc)entity;
            CADSimplePoint cp = arc.getCenter();
            double cx = cp.getX();
            double cy = cp.getY();
            double radius = arc.getRadius();
            double angstart = arc.getStartAngle();
            double angend = arc.getEndAngle();
            int i, j;
            // Pushes the end past the start so the sweep always runs upward; e.g. start 350, end
            // 10 becomes end 370, a 20-degree sweep.
            while(angstart>angend){
                angend += 360;
                if (singleStep) break;
            }
            // One point per whole degree of sweep, truncated, with at least 2 so the start and end
            // both fit; a 20.7-degree arc gives 20 points.
            int numpoints = (int)Math.abs(angend - angstart);
            if(numpoints<2) numpoints = 2;
            coords = new double[2][numpoints];
            // get the start point
            coords[0][0] = cx + radius * Math.cos(Math.toRadians(angstart));
            // Interior points step one degree from the start, and the last slot takes the exact
            // end angle, so the final gap is wider; for a 20.7-degree arc it spans 2.7 degrees.
            for (i = 1; i < coords[0].length-1;i++){
                coords[0][i] = cx + radius * Math.cos(Math.toRadians(angstart+i));
                if (singleStep) break;
            }
            // get the end point
            coords[0][numpoints-1] = cx + radius * Math.cos(Math.toRadians(angend));
            coords[1][0] = cy + radius * Math.sin(Math.toRadians(angstart));
            for (j = 1; j < coords[1].length-1;j++){
                coords[1][j] = cy + radius * Math.sin(Math.toRadians(angstart+j));
                if (singleStep) break;
            }
            // get the end point
            coords[1][numpoints-1] = cy + radius * Math.sin(Math.toRadians(angend));
            if (!singleStep) return coords;
        }        
        
        if(entity instanceof CADEllipse){
            CADEllipse ellipse = (CADEllipse)entity;
            double rotation = ellipse.getRotation();
            double angstart = ellipse.getStartAngle();
            double angend = ellipse.getEndAngle();
            double majorlength = ellipse.getMajorAxisLength();
            double minorlength = ellipse.getMinorAxisLength();
            CADSimplePoint center = ellipse.getCenter();
            // Only entity type 2 sets connect, which places the last point exactly on the end
            // angle.
            boolean connect = ellipse.getEntityType() == CADEntity.CAD_POLYGON_TYPE;
            coords = ellipsePoints(center, majorlength, minorlength, rotation, angstart, angend, connect);
        }            
        
        return coords;
    }
    
    /**
     * The start and end angles are in degrees despite their names, while rotation goes straight to
     * cos and sin and so is in radians; the step is one degree.
     */
    private static double[][] ellipsePoints(CADSimplePoint center, double majorlength, double minorlength, double rotation, double startradians, double endradians, boolean connect){
        double step  = Math.toRadians(1f);
        double[][] pts;
        double x,y,x1,y1, xcenter, ycenter;
        int ncoords = 0;
        // compute the number of segments - orientation is not affected
        // normalize the angles to be between 0 and 360 degrees
        while(startradians > 360. &&  Math.abs(startradians - 360.0) > 1.E-6){
            startradians -= 360.;
            if (singleStep) break;
        }
        while(endradians > 360. &&  Math.abs(endradians - 360.) > 1.E-6){
            endradians -= 360.;
            if (singleStep) break;
        }
        // Guarantees end > start, so equal angles become a full 360-degree sweep.
        while(endradians<=startradians){
            endradians+=360.;
            if (singleStep) break;
        }
        // This is the sweep measured in one-degree steps; e.g. 90 to 180 gives about 90.
        double numsegments = endradians > startradians ? endradians-startradians : startradians - endradians;
        // check if end angle should be included
        if(numsegments - (int)numsegments == 0){
        	ncoords = (int)Math.round(numsegments + 1);
        	if (singleStep) ncoords+=1;
        }else
            // add one for start and one for end
            ncoords = (int)numsegments + 2;
        pts = new double[2][ncoords];
        double tstart = Math.toRadians(startradians);
        double tend = Math.toRadians(endradians);
        int ptsindex = 0;
        double t = tstart;
        double cosRot = Math.cos(rotation);
        double sinRot = Math.sin(rotation);
        // translate to proper position
        xcenter = center.getX();
        ycenter = center.getY();
        // add first element
        x = majorlength * Math.cos(t);
        y = minorlength * Math.sin(t);
        // rotate ellipse
        x1 = x*cosRot - y*sinRot;
        y1 = x*sinRot + y*cosRot;
        pts[0][ptsindex] = xcenter + x1;
        pts[1][ptsindex] = ycenter + y1;
        // generate all points for our arc
        boolean increasing = tend > tstart;
        double inc = increasing ? step : -step;
        boolean loop = true;
        do {
            t += inc;
            ptsindex++;

            if(increasing) {
                // Fills indices 1 to ncoords-1; the last point uses the end angle only when
                // connect is set, otherwise it is one more step.
                if(ptsindex >= ncoords-1) {
                    if(connect) t = tend;
                    loop = false;
                }
            } else {
                if(ptsindex >= ncoords-1 ) {
                    if(connect) t = tend;
                    loop = false;
                }
            }
            x = majorlength * Math.cos(t);
            y = minorlength * Math.sin(t);
            // rotate ellipse
            x1 = x*cosRot - y*sinRot;
            y1 = x*sinRot + y*cosRot;
            pts[0][ptsindex] = xcenter + x1;
            pts[1][ptsindex] = ycenter + y1;
        } while(loop);
        return pts;
    }
}
