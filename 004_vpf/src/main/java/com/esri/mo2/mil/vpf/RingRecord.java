/*
 * Reads a ring row's id, face_id and start_edge integers from a VPFBaseRow at construction. It
 * starts an empty vecPoints of VPFNode for other code to fill. getPointsArrays copies the
 * coordinates of those nodes into a BasePointsArray.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.cs.geom.BasePointsArray;

import java.util.Vector;

/**
 * @exclude
 */
class RingRecord
{
    public int id;            // face id //
    public int face_id;	
    public int start_edge;
    public Vector vecPoints;
    private VPFBaseRow sourceRow;
    
    //-------------------------------------------------------------------
    public RingRecord(VPFBaseRow objVpfRecord) throws Exception
    {
        sourceRow = objVpfRecord;
        // Each named column must hold an Integer; any other type makes the cast throw
        // ClassCastException.
        id = ((Integer)sourceRow.getItem("id")).intValue();
        face_id = ((Integer)sourceRow.getItem("face_id")).intValue();
        start_edge = ((Integer)sourceRow.getItem("start_edge")).intValue(); 

        vecPoints = new Vector(); 
    }

     //-------------------------------------------------------------------
    /** Gets the BasePointsArray.
   	**/
    public BasePointsArray getPointsArrays() throws Exception
    {
        BasePointsArray  basePointsArray = null;
        int size=vecPoints.size();

        if (size==0)
        {
        	// An empty point list is an error rather than an empty array, so the points must be
        	// added before this call.
        	throw new Exception("RingRecord.getPointsArrays() -- vecPoints.size() == 0 ");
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
}   // end of class RingRecord //
