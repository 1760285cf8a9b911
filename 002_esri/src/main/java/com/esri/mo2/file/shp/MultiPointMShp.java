package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/** An ESRI Shapefile M-aware MultiPoint geometry shape type storage class
 * that includes conversions between Shapefile format and data structures, 
 * along with some minimal methods 
 * for handling individual coordinate elements of the shape.
 * 
 * @see MultiPointShp MultiPointShp
 */

public class MultiPointMShp extends MultiPointShp implements ShapeM
{                       
    // coord start offsets
    protected int
        mMStart=0;
    
    /** Default constructor */
	public MultiPointMShp(){
    	// 28 is the MultiPointM shape type code; it replaces the 8 set by MultiPointShp.
    	super();
    	setType(MULTIPOINTM);	
    }
    
     /** 
      * Sets the buffer for the shape, this is the first operation performed before the shape is 
      * actually loaded. The byte[] buffer should not be modified and only referenced by this shape.
      */  
      void loadBuffer(byte[] mByte){
    	mBuffer = mByte;
    	pointData = null;

    	// Logic for setting properties through the byte buffer
    	if (LittleEndian.getInteger(mBuffer, 0)==NULL_SHAPE)
    	{
    		// A shape type of 0 marks a NULL shape, and every offset is reset so no value from an
    		// earlier buffer remains.
    		mNullShape = true;
    		mPntStart = 0;
    		mMStart = 0;
    		if (!flowControl)
    		{
    			return; //it is null so we ignore the data
    		}
    	} 
    	mNullShape = false;

    	// the M range follows the x/y pairs of all points
    	int nr = LittleEndian.getInteger(mBuffer, 4*9);
    	// The count must be non-negative, and its x/y pairs, M range and M values must fit after the
    	// 40-byte header. For a 128-byte buffer at most (128-56)/24 = 3 points pass.
    	if (nr < 0 || 56L + 24L * nr > mBuffer.length)
    		throw new IllegalArgumentException("Invalid number of points: " + nr);
    	mPntStart = 40;
    	// The M block is a 16-byte min/max pair followed by one double per point. With 3 points it
    	// starts at 40 + 48 = 88, and the M values start at 104.
    	mMStart = mPntStart + (16 * nr);
    }
    
    /** If not NULL shape, returns the M values of all points.
     */
    public double[] getM(){
    	if (mNullShape)  throw new UnsupportedOperationException(); 
       
    	// Once any coordinate has been edited, the decoded store is used and the buffer is no
    	// longer read.
    	if (pointData!=null) return ((XYMCoords)pointData).getM();
    	   	
    	int nr= LittleEndian.getInteger(mBuffer, 4*9);
        double[] val= new double[nr];
        // Skip the 16-byte M range that opens the M block.
        int offset = mMStart+ 8*2;
        LittleEndian.getDouble(mBuffer, offset, val, 0, nr);
        return val;

    }
    
    /** If not NULL shape, returns the M value of point i.
     */
    
    public double getMAt(int i){
    	if (mNullShape)  throw new UnsupportedOperationException();

    	if (pointData!=null) return ((XYMCoords)pointData).getMAt(i);

    	int offset=  mMStart + 8*2 + 8*i;
    	return LittleEndian.getDouble(mBuffer, offset);
    	
    }

    /** If not NULL shape, returns the range for coordinate set using the state within the shape's 
     *buffer if no coordinates have been modified. After any modifications to coordinates 
     *the range is taken from the internal coordinate storage. The byte[] values are not checked for 
     *incorrectness.
     *@return double[2]: index 0: min value; index 1: max value       
     */
    public final double[] getRangeM(){
    	if(mNullShape) throw new UnsupportedOperationException(); 

    	if (pointData!=null) return ((XYMCoords)pointData).getMRange();
    	    	
    	double[] val= new double[2];
    	int offset = mMStart; 
    	// The min and max are the first two doubles of the M block.
    	LittleEndian.getDouble(mBuffer, offset, val, 0, 2);
    	return val;
    }
       
     /** 
      * Sets the M values of all points.
      * Throws an UnsupportedOperationException for a NULL shape.
      */
      public void setM(double[] in_coord){
    	 if (mNullShape)  throw new UnsupportedOperationException();
    	 // The first edit decodes the whole buffer into pointData, and later reads come from it.
    	 if (pointData==null) bufferToData();
    	 ((XYMCoords)pointData).setM(in_coord);
    }
      
    /** 
     * Changes the M value of point i.
     * Throws an UnsupportedOperationException for a NULL shape.
     */
      public void setMAt(int i, double in_coord) {
     if(mNullShape)  throw new UnsupportedOperationException(); 
     if(pointData==null) bufferToData();
     ((XYMCoords)pointData).setMAt(i, in_coord);
    }
      
       /** Sets the number of coordinates in this instance.
        *  This method must be called before the setX() or setY() methods are called.
        */
       public void setNumPoints(int n) { 
    	   // Replaces any buffered or decoded points and clears the NULL flag, so a NULL shape
    	   // becomes editable.
    	   pointData = new XYMCoords(n); 
           mNullShape = false;
       }
       
      /** Generates a byte[] version the the Shape object, as per the appropriate
       *  ArcView Shapefile Technical Description.
       */
       byte[] toBytes() {
       	// A NULL shape is written as just its 4-byte type of 0.
       	if(mNullShape) {
               byte[] tmp = new byte[4];
               LittleEndian.putInteger(tmp, 0, NULL_SHAPE); //set NullShape
               return  tmp;
           }
       	
       	if (pointData==null) bufferToData();
       	
       	int np=((XYMCoords)pointData).getNumPoints();
       	// Ranges come from the coordinate store, so the written bounding box and M range follow
       	// any edits.
       	double[] b=((XYMCoords)pointData).getXRange();
           double[] c=((XYMCoords)pointData).getYRange();
           double[] d=((XYMCoords)pointData).getMRange();
           
           int xstart = 4 + 36;
           int mstart = xstart + 16*np;
           
           // The record is a 40-byte header, 16 bytes per x/y pair, then the M range and the M
           // values. With np = 3 that is 88 + 8*5 = 128 bytes.
           byte[] out = new byte[mstart + 8*(2+np)];
           LittleEndian.putInteger(out, 0, MULTIPOINTM);
           
           LittleEndian.putDouble(out, 4, b[0]);
           LittleEndian.putDouble(out, 12, c[0]);
           LittleEndian.putDouble(out, 20, b[1]);
           LittleEndian.putDouble(out, 28, c[1]);
           LittleEndian.putInteger(out, 36, np);
           
           double[] m= ((XYMCoords)pointData).getMByRef();
           LittleEndian.putDouble(out, mstart, d, 0, 2);
           LittleEndian.putDouble(out, mstart+8*2, m, 0, np);
           
           int start = xstart;
           double[] x = pointData.getXByRef();
           double[] y = pointData.getYByRef();
           for(int i=0; i< x.length; i++){
               LittleEndian.putDouble(out, start, x[i]);
               LittleEndian.putDouble(out, start + 8, y[i]);
               start += 16;
               if(flowControl){
                   break; 
               }
           }            
           return out;
       }

       /** Loads data from the mBuffer (if it exists) to the internal coordinate arrays 
        */
      protected void bufferToData() {
      	if(mNullShape) return;
      	
       	int np = LittleEndian.getInteger(mBuffer, 36);
       	int pntStart = mPntStart;
       	// The M values start after the 16-byte M range and are read in step with the x/y pairs.
       	int mStart = mMStart + 8*2;
       	 
           int start = pntStart;
           pointData = new XYMCoords(np);
           for(int i=0; i< np; i++){
             pointData.setXAt(i,LittleEndian.getDouble(mBuffer, start));
             pointData.setYAt(i,LittleEndian.getDouble(mBuffer, start + 8));
             start+=16;
             // and read the m
           	((XYMCoords)pointData).setMAt(i, LittleEndian.getDouble(mBuffer, mStart));
             mStart+=8;
             if(flowControl){
                 break;
             }
           }   
       }
       
        
/* ********************************************************************** */
/* 
 *          STANDARD OBJECT METHODS 
 */
/* ********************************************************************** */ 
    
    public Object clone(){
    	MultiPointMShp geom = (MultiPointMShp) super.clone();
    	// super.clone carries over only the MultiPointShp offsets, so the M offset is copied here.
    	geom.mMStart = mMStart;
    	return geom; 
    }
    
    /** 
     * Get exact equality, even if data in MultiPoint coordinate array objects are ordered differently 
     */
     public boolean equals(Object o){
     	if(!isEqual((ShpGeometry)o)) return false;
     	if(isNull()) return true;
     	
     	// Differing counts fail before any coordinate arrays are built.
     	if (getNumPoints()!=((MultiPointMShp)o).getNumPoints()) return false;
     	
     	// Points are compared as x/y/m triples, so the same points in another order are equal.
     	PointSequence seqA = new PointSequence(getX(), getY(), getM());
  		PointSequence seqB = new PointSequence(((MultiPointMShp)o).getX(), ((MultiPointMShp)o).getY(), ((MultiPointMShp)o).getM());

  		if(seqA.equalsIgnoreOrder(seqB)) return true;
  		return false;   	
  	}
     
     public int hashCode()
     {
     	// Every NULL shape hashes to the type code 28, matching equals, which accepts a NULL shape
     	// once isEqual passes.
     	if (isNull()) return 28;
         PointSequence seqA = new PointSequence(getX(), getY(), getM());
         return seqA.getRandomHash();
     }
     
   
}
