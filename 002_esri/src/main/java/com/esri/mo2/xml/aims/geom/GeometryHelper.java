/*
 * Static converters between the library's geometry objects and the RingHelper and CoordsHelper
 * forms used when reading and writing XML. getRings splits a polygon into one RingHelper per
 * exterior ring, carrying its holes. createBasePolygon rebuilds a polygon from such helpers. The
 * point-based factories use the given Point array when present and otherwise fall back to the
 * points of the CoordsHelper.
 */
package com.esri.mo2.xml.aims.geom;

import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Ring;

public class GeometryHelper {
	
	public GeometryHelper() {    
		
	}    
	
	public static BasePolyline createBasePolyline(Path[] paths) {        
		BasePolyline polyL = new BasePolyline(paths.length);
		for (int i = 0; i <paths.length; i++){
		   polyL.setPath(paths[i],i);    
		}       
		return polyL;    
	}
	/**
	 * Converts corner bounds to origin plus width and height, e.g. (1, 2, 4, 6) becomes an
	 * Envelope at (1, 2) sized 3 by 4.
	 */
	public static Envelope createEnvelope(double minx, double miny, double maxx, double maxy) {        
		return new Envelope(minx, miny, maxx-minx, maxy-miny);    
	}
	
	public static Point[] getPointsInMultiPoint(BaseMultiPoint mPoint) {
		return mPoint.getPoints().getPoints();
	}

	public static Point[] getPointsInPath(Path path) {
		return path.getPoints().getPoints();
	}
	
	public static Point[] getPointsInRing(Ring ring) {
		return ring.getPoints().getPoints();
	}
	
	public static RingHelper[] getRings(BasePolygon polygon) {        
		Ring[] rings = polygon.getExteriorRings();        
		RingHelper[] ringsH = new RingHelper[rings.length];        
		for (int i = 0; i < rings.length; i++) {            
			ringsH[i] = new RingHelper();            
			ringsH[i].setPoints(rings[i].getPoints().getPoints());
			ringsH[i].setHoles(polygon.getInteriorRings(rings[i]));        
		}        
		return ringsH;
	}    

	public static BaseMultiPoint createBaseMultiPoint(Point[] points, CoordsHelper coords) {        
		// A null points array means the coordinates came through the CoordsHelper, so coords must
		// be non-null then.
		if(points==null) return new BaseMultiPoint(new BasePointsArray(coords.getPoints()));
		return new BaseMultiPoint(new BasePointsArray(points));    
	}
	
	public static BaseRing createBaseRing(Point[] points, CoordsHelper coords) {        
		if(points==null) return new BaseRing(new BasePointsArray(coords.getPoints()));
		return new BaseRing(new BasePointsArray(points));    
	}    

	public static Ring createRing(Point[] points, CoordsHelper coords) {        
		return createBaseRing(points, coords);    
	}    

	public static Path createPath(Point[] points, CoordsHelper coords) {
		return createBasePath(points, coords);    
	}    

	public static BasePath createBasePath(Point[] points, CoordsHelper coords) {
		if (points==null) return new BasePath(new BasePointsArray(coords.getPoints()));
		else return new BasePath(new BasePointsArray(points));    
	}    
	
	/**
	 * A null input gives a null polygon rather than an empty one.
	 */
	public static BasePolygon createBasePolygon(RingHelper[] ringsH) {        
		if(ringsH == null) return null;        
		int lengthR = ringsH.length;        
		// Counts the total ring slots as the exteriors plus all their holes.
		for (int i = 0; i <ringsH.length; i++) {            
			if (ringsH[i].getHoles() != null)                
				lengthR = lengthR + ringsH[i].getHoles().length;        
		}        
		Ring[] rings = new Ring[lengthR];
		int position = 0;
		// Lays out each exterior ring followed directly by its holes. For helpers A with two holes
		// and B with none, the slots are A, hole1, hole2, B.
		for (int i = 0; i < ringsH.length; i++) {
			rings[position++] = createRing(ringsH[i].getPoints(), ringsH[i].getCoords());
			if (ringsH[i].getHoles()!=null) {
				Ring[] interior = ringsH[i].getHoles();
				for (int j = 0; j < interior.length; j++){
					rings[position] = interior[j];         
					// The position - 1 - j offset walks back over the j holes already placed to
					// reach their exterior. For hole2 at position 2 with j = 1, it points to slot
					// 0.
					rings[position].setExterior(rings[position - 1 - j]);
					position++;
				}         
			}        
		}     
		return new BasePolygon(rings);    
	}
}
