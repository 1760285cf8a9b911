/*
 * Holds one face's edges and builds a coordinate array from them. fillPointsArrays appends each
 * edge's coordinates to vecPoints through VPFCursor.addEdgeCoordinatesToRing, and getPointsArrays
 * then copies the x and y of those nodes into a BasePointsArray. fillPointsArrays must therefore
 * run first.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.cs.geom.BasePointsArray;

import java.util.Vector;

/**
 * @exclude
 */
class FaceRecord
{
    public int id;            // face id //
    public int face_id;	
    public int start_edge;
    /**
     * Holds VPFNode elements, which getPointsArrays casts and reads.
     */
    public Vector vecPoints=new Vector(); 
    /**
     * Holds EdgeRecord elements, visited in index order when the ring is filled.
     */
    public Vector vecEdges=new Vector();

    //-------------------------------------------------------------------
    public FaceRecord() throws Exception
    {
         
    }
    //-------------------------------------------------------------------
    public void fillPointsArrays() throws Exception
    {
        for(int i=0, size = vecEdges.size(); i < size; i++)
        {
            EdgeRecord er = (EdgeRecord)vecEdges.get(i);
            VPFCursor.addEdgeCoordinatesToRing(er, vecPoints);               
        }
    }
    
     //-------------------------------------------------------------------
    /** Gets the BasePointsArray.
   	**/
    public BasePointsArray getPointsArrays() throws Exception
    {
        BasePointsArray  basePointsArray = null;
        int size=vecPoints.size();
        
        // An empty list throws instead of returning an empty array, for example when
        // fillPointsArrays was not called or no edges were added.
        if (size==0)
        {
        	throw new Exception("LineRecord.getPointsArrays() -- vecPoints.size() == 0 ");
        }	
                
        double xs[] = new double[size];
        double ys[] = new double[size];
        for(int i=0; i < size; i++)
        {
             xs[i] = ((VPFNode)vecPoints.get(i)).x;
             ys[i] = ((VPFNode)vecPoints.get(i)).y;
        }
        basePointsArray = new BasePointsArray(xs, ys);
        return basePointsArray;
    }

    //-------------------------------------------------------------------                        
}   // end of class FaceRecord //
