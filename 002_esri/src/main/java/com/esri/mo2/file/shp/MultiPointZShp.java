package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/** An ESRI Shapefile Z-aware MultiPoint geometry shape type storage class
 * that includes conversions between Shapefile format and data structures, 
 * along with some minimal methods 
 * for handling individual coordinate elements of the shape.
 * 
 * MultiPointZShp are the same as MultiPointMShps except for:
 * 1) they have a get & set Z methods as well as getZAt() and setZAt(i) methods which 
 * set the value in the Z[] array
 * 2) they have the ability to return the range of the z array.
 * @see MultiPointMShp MultiPointMShp
 */


public class MultiPointZShp extends MultiPointMShp implements ShapeZ
{    
            
   // coord start offsets 
   protected int
       mZStart=0;
                         
   /** Default constructor, sets the type to 18 */
   public MultiPointZShp(){
   	super();
   	// 18 is the MultiPointZ shape type code; it replaces the 28 set by MultiPointMShp.
   	setType(MULTIPOINTZ);
   }
    
           /* ****************************************************************** */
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
           		// A shape type of 0 marks a NULL shape, and every offset is reset so no value from
           		// an earlier buffer remains.
           		mNullShape = true;
           		mPntStart = 0;
           		mMStart = 0;
           		mZStart = 0;
           		if (!flowControl)
           		{
           			return; //it is null so we ignore the data
           		}
           	} 
           	mNullShape = false;
           	// the Z block follows the x/y pairs, the M block follows the Z block
           	int nr = LittleEndian.getInteger(mBuffer, 4*9);
           	// The count must be non-negative, and its x/y pairs, Z block and M block must fit after
           	// the 40-byte header.
           	if (nr < 0 || 72L + 32L * nr > mBuffer.length)
           		throw new IllegalArgumentException("Invalid number of points: " + nr);
           	mPntStart = 40;
            
           	// nr<<4 equals 16*nr, the size of all x/y pairs.
           	mZStart = mPntStart + (nr<<4); 
           	// The Z block holds a 16-byte range plus 8 bytes per point, and the M block follows
           	// it. With nr = 3, Z starts at 88 and M at 88 + 16 + 24 = 128.
           	mMStart = mZStart  + 2*8 + 8*nr;   
        }
                
        /** If not NULL shape, returns the Z values of all points.
         */
        public double[] getZ(){
         	if (mNullShape)  throw new UnsupportedOperationException(); 

         	// Once any coordinate has been edited, the decoded store is used instead of the
         	// buffer.
         	if (pointData!=null) return ((XYZMCoords)pointData).getZ();	
       	   	
            int nr= LittleEndian.getInteger(mBuffer, 4*9);
            double[] val= new double[nr];
            // Skip the 16-byte Z range that opens the Z block.
            int offset = mZStart + 8*2;
            LittleEndian.getDouble(mBuffer, offset, val, 0, nr);
            return val;        
        }
        
        /** If not NULL shape, returns the Z value of point i.
         */
        public double getZAt(int i){
        	if (mNullShape)  throw new UnsupportedOperationException();

            if (pointData!=null) return ((XYZMCoords)pointData).getZAt(i);

        	// With nr = 3, the Z value of point 1 is at 88 + 16 + 8 = 112.
        	int offset= mZStart + 8*2 + 8*i;
        	return LittleEndian.getDouble(mBuffer, offset);
        }

                
        /** If not NULL shape, returns the range for coordinate set using the state within the shape's 
         *buffer if no coordinates have been modified. After any modifications to coordinates 
         *the range is taken from the internal coordinate storage. The byte[] values are not checked for 
         *incorrectness.
         *@return double[2]: index 0: min value; index 1: max value       
         */
        public final double[] getRangeZ(){
        	if(mNullShape) throw new UnsupportedOperationException();
        	        	
        	if (pointData!=null) return ((XYZMCoords)pointData).getZRange();
        	
        	double[] val= new double[2];
        	int offset = mZStart; 
        	// The min and max are the first two doubles of the Z block.
        	LittleEndian.getDouble(mBuffer, offset, val, 0, 2);
        	return val;        	
        }
      
        /** 
         * Sets the Z values of all points.
         * Throws an UnsupportedOperationException for a NULL shape.
         */
         public void setZ(double[] in_coord) {
    
        	if (mNullShape)  throw new UnsupportedOperationException();
        	// The first edit decodes the whole buffer, including M and Z, into pointData.
        	if (pointData==null) bufferToData();
          	((XYZMCoords)pointData).setZ(in_coord);
         }
         
         /** 
          * Changes the Z value of point i.
          * Throws an UnsupportedOperationException for a NULL shape.
          */
          public void setZAt(int i, double in_coord) {
          	if(mNullShape)  throw new UnsupportedOperationException();
          	if(pointData==null) bufferToData();
          	((XYZMCoords)pointData).setZAt(i, in_coord);
         }
         
          /** Sets the number of coordinates in this instance.
           *  This method must be called before the setX() or setY() methods are called.
           */
          public void setNumPoints(int n) { 
          	// The Z and M accessors cast pointData to XYZMCoords, so the store must always be
          	// created as that type.
          	pointData = new XYZMCoords(n); 
              mNullShape = false;
          }
         
         /** Generates a byte[] version the the Shape object, as per the appropriate
          *  ArcView Shapefile Technical Description.
          */
          byte[] toBytes() {
          	if(mNullShape) {
                  byte[] tmp = new byte[4];
                  LittleEndian.putInteger(tmp, 0, NULL_SHAPE); //set NullShape
                  return  tmp;
              }
          	
          	if (pointData==null) bufferToData();
          	
          	int np= ((XYZMCoords)pointData).getNumPoints();
        	double[] b= ((XYZMCoords)pointData).getXRange();
            double[] c= ((XYZMCoords)pointData).getYRange();
            // Ranges come from the coordinate store, so the written box and the Z and M ranges
            // follow any edits.
            double[] z= ((XYZMCoords)pointData).getZRange();
            double[] m= ((XYZMCoords)pointData).getMRange();
            
            int xStart = 4 + 36;
            int zStart = xStart + 16*np;
            // The record is a 40-byte header, x/y pairs, then the Z block and M block, each a
            // range plus one double per point. With np = 2, Z starts at 72, M at 104, and the
            // total is 136 bytes.
            int mStart = zStart + 8*(2+np);
             
            byte[] out = new byte[mStart + 8*(2+np)];
            
            // 18 is the MultiPointZ shape type code.
            LittleEndian.putInteger(out, 0, MULTIPOINTZ);
            LittleEndian.putDouble(out, 4, b[0]);
            LittleEndian.putDouble(out, 12, c[0]);
            LittleEndian.putDouble(out, 20, b[1]);
            LittleEndian.putDouble(out, 28, c[1]);
            LittleEndian.putInteger(out, 36, np);

            double[] za= ((XYZMCoords)pointData).getZByRef();
            // set the z range for the whole shape
            LittleEndian.putDouble(out, zStart, z, 0, 2);
            // set the z values for the whole shape
            LittleEndian.putDouble(out, zStart + 2*8, za, 0, np);
            
            // set the m range for the whole shape
            double[] ma= ((XYZMCoords)pointData).getMByRef();
            LittleEndian.putDouble(out, mStart, m, 0, 2);
            // set the m values for the whole shape
            LittleEndian.putDouble(out, mStart + 2*8, ma, 0, np);       
            
            int start = xStart;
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
      	
        	int np= LittleEndian.getInteger(mBuffer, 36);
        	int pntStart = mPntStart;
        	// Separate cursors step through the Z and M values, each starting past its block's
        	// 16-byte range.
        	int mStart = mMStart +  2*8 ;
        	int zStart = mZStart +  2*8 ;
        	 
            int start = pntStart;
            pointData = new XYZMCoords(np);
            for(int i=0; i< np; i++){
              pointData.setXAt(i,LittleEndian.getDouble(mBuffer, start));
              pointData.setYAt(i,LittleEndian.getDouble(mBuffer, start + 8));
              start+=16;
              // read the m and z
              ((XYZMCoords)pointData).setMAt(i, LittleEndian.getDouble(mBuffer, mStart));
              mStart+=8;
              ((XYZMCoords)pointData).setZAt(i, LittleEndian.getDouble(mBuffer, zStart));
              zStart +=8;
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
    	MultiPointZShp geom = (MultiPointZShp) super.clone();
    	// super.clone carries over the x/y and M offsets, so the Z offset is copied here.
    	geom.mZStart = mZStart;
    	return geom; 
    }
     
    public boolean equals(Object o){
     	if(!isEqual((ShpGeometry)o)) return false;
     	if(isNull()) return true;
     	
     	if (getNumPoints()!=((MultiPointZShp)o).getNumPoints()) return false;
     	
     	// Points are compared as x/y/m/z groups, so the same points in another order are equal.
     	PointSequence seqA = new PointSequence(getX(), getY(), getM(), getZ());
  		PointSequence seqB = new PointSequence(((MultiPointZShp)o).getX(), ((MultiPointZShp)o).getY(), ((MultiPointZShp)o).getM(), ((MultiPointZShp)o).getZ());
  			
  		if(seqA.equalsIgnoreOrder(seqB)) return true;
  		return false; 
    }
     
    public int hashCode()
    {
     	// Every NULL shape hashes to the type code 18, matching equals, which accepts a NULL shape
     	// once isEqual passes.
     	if (isNull()) return 18;
     	PointSequence seqA = new PointSequence(getX(), getY(), getM(), getZ());
        return seqA.getRandomHash();
    } 
     
}
