package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/** An ESRI Shapefile MultiPoint geometry
 * that includes conversions between Shapefile format and data structures, 
 * along with some minimal methods 
 * for handling individual coordinate elements of the shape.
 */
public class MultiPointShp extends ShpGeometry implements Shape {
        
    // coord start offsets
    protected int  mPntStart = 0;
    
    /**
     * Decoded, editable coordinates. This stays null while the shape is still read straight from
     * mBuffer.
     */
    XYCoords pointData = null;
    
    /** Default constructor */
	public MultiPointShp(){
    	super();
    	// 8 is the MultiPoint shape type code.
    	setType(MULTIPOINT);	
    }
    
    
    /* ****************************************************************** */
     /** 
      * Sets the buffer for the shape, this is the first operation performed before the shape is 
      * actually loaded. The byte[] buffer should not be modified and only referenced by this shape.
      */  
      void loadBuffer(byte[] mByte){
    	mBuffer = mByte;
    	//set the default shape data
    	pointData = null;
    	
    	// Logic for setting properties through the byte buffer
    	if (LittleEndian.getInteger(mBuffer, 0)==NULL_SHAPE)
    	{
    		// A shape type of 0 marks a NULL shape, and the offset is reset so no value from an
    		// earlier buffer remains.
    		mNullShape = true;
    		mPntStart = 0;
    		if (!flowControl)
    		{
    			return; //it is null so we ignore the data
    		}
    	} 
    	mNullShape = false;
    	int nr = LittleEndian.getInteger(mBuffer, 4*9);
    	// The count must be non-negative, and its x/y pairs must fit after the 40-byte header.
    	// This also keeps new double[nr] in getX and getY within the buffer's size.
    	if (nr < 0 || nr > (mBuffer.length - 40) / 16)
    		throw new IllegalArgumentException("Invalid number of points: " + nr);
    	// Points start right after the header: type (4) + box (32) + count (4) = 40.
    	mPntStart = 40;
    }
    

    /** If not NULL shape, returns the X values of all points.
     */
    public double[] getX(){
    	if (mNullShape)  throw new UnsupportedOperationException(); 
    	
    	// After any edit the decoded store is used instead of the buffer.
    	if (pointData!=null) return pointData.getX();
    	
        int nr= LittleEndian.getInteger(mBuffer, 4*9);
        double[] val= new double[nr];
        // x values sit every 16 bytes from mPntStart, interleaved with y.
        int offset = mPntStart;        
        
        for(int i =0; i < nr; i++){
        	val[i] = LittleEndian.getDouble(mBuffer, offset);
        	offset += 2*8;
        	if(flowControl){
        		break;
        	}
        }
        return val;
    }
    
    /** If not NULL shape, returns the Y values of all points.
     */
    public double[] getY(){
    	if (this.mNullShape)  throw new UnsupportedOperationException();
    	if (pointData!=null) return pointData.getY();
    	
    	int nr= LittleEndian.getInteger(mBuffer, 4*9);
        double[] val= new double[nr];
        
        // y is the second double of each 16-byte pair.
        int offset = mPntStart + 8;
        
        for(int i =0; i < nr; i++){
        	val[i] = LittleEndian.getDouble(mBuffer, offset);
        	offset += 2*8;
        	if(flowControl){
        		break;
        	}
        }
        return val;
    }
    
    /** If not NULL shape, returns the X value of point i.
     */
    public double getXAt(int i){
    	if (this.mNullShape) throw new UnsupportedOperationException();
    	
    	if (pointData!=null) return pointData.getXAt(i);
    	
    	// Point i is at 40 + 16*i, so for i = 2 the x value is read at 72.
    	int offset=  mPntStart + i*2*8;
    	return LittleEndian.getDouble(mBuffer, offset);
    }
    
    /** If not NULL shape, returns the Y value of point i.
     */
    public double getYAt(int i) {
    	if (mNullShape) throw new UnsupportedOperationException();

    	if (pointData!=null) return pointData.getYAt(i);
    	    	
    	int offset = mPntStart + i*2*8 + 8;
    	return LittleEndian.getDouble(mBuffer, offset);
    }

    public double[] getRangeX() {
    	if (mNullShape)  throw new UnsupportedOperationException(); 
    	
    	if(pointData!=null) return pointData.getXRange();
    	
    	double[] val = new double[2]; 
    	int offset = 4;    	    	
    	// The header box is stored as xmin, ymin, xmax, ymax, so xmin is at 4 and xmax is 16 bytes
    	// later at 20.
    	val[0] = LittleEndian.getDouble(mBuffer, offset);
    	offset += 4*4;
    	val[1] = LittleEndian.getDouble(mBuffer, offset);    	
    	return val;
    }
   
    public double[] getRangeY() {
      	if (mNullShape)  throw new UnsupportedOperationException(); 
        	
       	if(pointData!=null) return pointData.getYRange();
       	
        double[] val = new double[2]; 
        // ymin is at 12 and ymax is at 28, following the same box order.
        int offset = 4 + 8;   	    	
        val[0] = LittleEndian.getDouble(mBuffer, offset);
        offset += 4*4;
        val[1] = LittleEndian.getDouble(mBuffer, offset);
        return val;
    }
    
    /** For non-NULL shapes only, returns the number of coordinates
     *	@return int number of coordinates, 0 for NULL shapes 
     */
    public int getNumPoints() {
    	// Unlike the coordinate getters, a NULL shape reports 0 here instead of throwing.
    	if (mNullShape) return 0;

    	if (pointData!=null) return pointData.getNumPoints();
    	
    	// The point count is stored at byte 36 of the header.
    	return LittleEndian.getInteger(mBuffer, 4*9);
    }

	public double[] getRangeZ() {
		// A plain MultiPoint carries no Z or M, so there is no range to report.
		return null;
    }

	public double[] getRangeM() {
		return null;
	}
	
	/** 
     * Sets the X values of all points.
     * Throws an UnsupportedOperationException for a NULL shape.
     */

       public void setX(double[] x) {
       	if (this.mNullShape)  throw new UnsupportedOperationException(); 
       	
    	// The first edit decodes the whole buffer into pointData, and later reads and writes use
    	// it.
    	if(pointData==null) bufferToData();
       	pointData.setX(x);
       }
       
       /** 
        * Changes the X value of point i.
        * Throws an UnsupportedOperationException for a NULL shape.
        */ 
       public void setXAt(int i,double x){
       	if (this.mNullShape)  throw new UnsupportedOperationException(); 
       	
       	if(pointData==null) bufferToData();
       	pointData.setXAt(i,x);	
       }
       
       /** 
        * Sets the Y values of all points.
        * Throws an UnsupportedOperationException for a NULL shape.
        */
       public void setY(double[] y) {
       	if(mNullShape) throw new UnsupportedOperationException();

       	if(pointData==null) bufferToData();
       	pointData.setY(y);
       }
       
       /** 
        * Changes the Y value of point i.
        * Throws an UnsupportedOperationException for a NULL shape.
        */
       public void setYAt(int i, double y){
       	if (this.mNullShape)  throw new UnsupportedOperationException(); 
    	
       	if(pointData==null) bufferToData();
       	pointData.setYAt(i,y);
       }
      
       /** Sets the number of coordinates in this instance.
        *  This method must be called before the setX() or setY() methods are called.
        */
       public void setNumPoints(int n) { 
       	// Replaces any buffered or decoded points and clears the NULL flag, so a NULL shape
       	// becomes editable.
       	pointData = new XYCoords(n); 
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
           	
           	int np=pointData.getNumPoints();
           	// Ranges come from the coordinate store, so the written bounding box follows any
           	// edits.
           	double[] b=pointData.getXRange();
            double[] c=pointData.getYRange();
                      
            // The record is a 40-byte header plus 16 bytes per point, so 3 points give 88 bytes.
            byte[] out = new byte[4 + 8*4 + 4 + (np * 2 * 8)];
            
            LittleEndian.putInteger(out, 0, MULTIPOINT);
            LittleEndian.putDouble(out, 4, b[0]);
            LittleEndian.putDouble(out, 12, c[0]);
            LittleEndian.putDouble(out, 20, b[1]);
            LittleEndian.putDouble(out, 28, c[1]);
            LittleEndian.putInteger(out, 36, np);
            
            int start = 40;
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
       	
        	// The count is read from the buffer header at byte 36.
        	int np=LittleEndian.getInteger(mBuffer, 36);
        	int pntStart = mPntStart;
             
            int start = pntStart;
            pointData = new XYCoords(np);
            for(int i=0; i< np; i++){
              pointData.setXAt(i,LittleEndian.getDouble(mBuffer, start));
              pointData.setYAt(i,LittleEndian.getDouble(mBuffer, start + 8));
              start+=16;
              if (flowControl){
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
    	MultiPointShp geom = (MultiPointShp) super.clone();
    	
    	geom.mPntStart = mPntStart;
    	
    	// clone the data structures
    	if(pointData!=null) {
    		// An edited coordinate store is cloned, not shared. With no store, the copy keeps
    		// pointData null like this shape.
    		geom.pointData =  (XYCoords) pointData.clone();
    		if (!flowControl) return geom;
    	}
    	geom.pointData = null;
    	
    	return geom; 
    }
    
    /** 
     * Get exact equality, even if data in MultiPoint coordinate array objects are ordered differently 
     */
     public boolean equals(Object o){
     	if(!isEqual((ShpGeometry)o)) return false;
     	if(isNull()) return true;
     	
     	// Differing counts fail before any coordinate arrays are built.
     	if (getNumPoints()!=((MultiPointShp)o).getNumPoints()) return false;
     	
     	// Points are compared as x/y pairs, so the same points in another order are equal.
     	PointSequence seqA = new PointSequence(getX(), getY());
  		PointSequence seqB = new PointSequence(((MultiPointShp)o).getX(), ((MultiPointShp)o).getY());
  			
  		if(seqA.equalsIgnoreOrder(seqB)) return true;
  		return false;
     }
     
     public int hashCode()
     {
     	// Every NULL shape hashes to the type code 8, matching equals, which accepts a NULL shape
     	// once isEqual passes.
     	if (isNull()) return 8;
         PointSequence seqA = new PointSequence(getX(), getY());
         return seqA.getRandomHash();
     }
     
 	  
    
}
