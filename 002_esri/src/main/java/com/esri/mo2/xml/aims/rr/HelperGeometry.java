/*
 * Converts between geometry objects and plain point arrays. The point-array factories fall back to
 * the points of a CoordsHelper when no array is given. Polygons are handled as groups. getRings
 * splits a polygon into one RingHelper per exterior ring with its holes, and createBasePolygon
 * flattens such helpers back into one ring array, with each exterior ring followed by its holes.
 */
package com.esri.mo2.xml.aims.rr;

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
import com.esri.mo2.xml.aims.geom.CoordsHelper;
import com.esri.mo2.xml.aims.geom.RingHelper;

public class HelperGeometry
{
  public static BasePolyline createBasePolyline(Path[] paths)
  {
    // The polyline gets one slot per path, and path j goes to slot j.
    BasePolyline polyline = new BasePolyline(paths.length);
    for (int j = 0 ; j < paths.length ; j++)
    {
      polyline.setPath(paths[j], j);
	  if(BaseAimsConnection.abortFlag!=0)break;
    }
    return polyline;
  }
  
  public static Envelope createEnvelope(double _minX, double _minY, double _maxX, double _maxY)
  {
	// Passes the minimum corner and the extents, so min (1, 2) and max (4, 6) give Envelope(1, 2,
	// 3, 4).
	return new Envelope(_minX,_minY,(_maxX-_minX), (_maxY-_minY));
  }
  
  public static Point[] getPointsInMultiPoint(BaseMultiPoint ring)
  {
    return ring.getPoints().getPoints(); 
  }
  
  public static Point[] getPointsInPath(Path ring)
  {
    return ring.getPoints().getPoints(); 
  }
  
  public static Point[] getPointsInRing(Ring ring)
  {
    return ring.getPoints().getPoints(); 
  }

  /**
   * One RingHelper per exterior ring, each with its interior rings attached.
   */
  public static RingHelper[] getRings(BasePolygon mpFeature)
  {
    Ring[] rings = mpFeature.getExteriorRings();
    RingHelper[] helpRings = new RingHelper[rings.length];
    for (int i = 0; i < rings.length; i++)
    {
      helpRings[i] = new RingHelper();
      helpRings[i].setPoints(rings[i].getPoints().getPoints());
      helpRings[i].setHoles(mpFeature.getInteriorRings(rings[i]));  // interior rings array can be null
	  if(BaseAimsConnection.abortFlag!=0)break;
    }
    return helpRings;
  }
  
  public static BaseMultiPoint createBaseMultiPoint(Point[] pointArray,CoordsHelper _coords)
  {
    // A null pointArray takes the points from _coords, which must then be non-null. The same rule
    // holds for createBaseRing and createBasePath.
    if (pointArray == null)
      return new BaseMultiPoint(new BasePointsArray(_coords.getPoints()));
    else
      return new BaseMultiPoint(new BasePointsArray(pointArray)); 
  }
  
  public static BaseRing createBaseRing(Point[] pointArray,CoordsHelper _coords)
  {
    if (pointArray == null)
      return new BaseRing(new BasePointsArray(_coords.getPoints()));
    else
      return new BaseRing(new BasePointsArray(pointArray)); 
  } 
  
  /**
   * Returns the BaseRing under the Ring type; createPath does the same for paths.
   */
  public static Ring createRing(Point[] pointArray,CoordsHelper _coords)
  {
    return createBaseRing(pointArray,_coords);
  } 
  
  public static Path createPath(Point[] pointArray,CoordsHelper _coords)
  {
    return createBasePath(pointArray,_coords);
  }
  
  public static BasePath createBasePath(Point[] pointArray,CoordsHelper _coords)
  {
    if (pointArray == null)
      return new BasePath(new BasePointsArray(_coords.getPoints())); 
    else
      return new BasePath(new BasePointsArray(pointArray)); 
  }
  
  public static BasePolygon createBasePolygon(RingHelper[] ringArray)
  {
	// A null helper array yields a null polygon instead of an empty one.
	if(ringArray==null)return null;

    // Sizes the ring array as exterior rings plus all holes: two helpers, the first with three
    // holes, need 2 + 3 = 5 slots.
    int totalRing = ringArray.length;
    for (int x=0; x<ringArray.length; x++)
    {
      if (ringArray[x].getHoles() != null)
      {
        totalRing += ringArray[x].getHoles().length;
      }
	  if(BaseAimsConnection.abortFlag!=0)break;
    }
    
    Ring[] rings = new Ring[totalRing];
    //create polygon, by combining exterior rings and interior ones
    int ringCount = 0;
    for (int i = 0; i < ringArray.length; i++)
    {
      rings[ringCount] = createRing(ringArray[i].getPoints(),  ringArray[i].getCoords()); 
      ringCount++;
      if (ringArray[i].getHoles() != null)
      {
        Ring[] holes = ringArray[i].getHoles();
        for (int j = 0; j < holes.length; j++)
        {
          rings[ringCount] = holes[j];
          // For hole j, the exterior ring sits j + 1 slots back. With the exterior at 0 and holes
          // at 1 and 2, both 1 - 1 - 0 and 2 - 1 - 1 give 0. The hole objects are stored as they
          // are, so this call changes the rings held by the helper.
          rings[ringCount].setExterior(rings[ringCount-1-j]);          
          ringCount++;
		  if(BaseAimsConnection.abortFlag!=0)break;
        } 
      }      
	  if(BaseAimsConnection.abortFlag!=0)break;
    }
    return new BasePolygon(rings);
  }  
}
