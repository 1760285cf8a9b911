package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/** An ESRI Shapefile M-aware Point geometry shape type storage class
 *that includes conversions between Shapefile format and data structures, 
 * along with some minimal methods for handling individual coordinate elements 
 * of the shape.
 */
   
	public class PointMShp extends PointShp implements ShapeM {
		
		// bookeeping data offsets
		protected int mMdata= 0, mMstart=0;
		
        
		/** Default: constructor sets the shape type to 21 */

		public PointMShp() {
			super();
			// 21 is the PointM shape type code.
			setType(POINTM);
		}

		/* ****************************************************************** */
		/** 
		 * Sets the buffer for the shape, this is the first operation performed before the shape is 
		 * actually loaded. This byte[] buffer should be only referenced by this shape and its 
		 * data should not be modified elsewhere besides here.
		 */
		void loadBuffer(byte[] mByte) {
			
			// Set the buffer
			mBuffer = mByte;
			
			// Dropping decoded values makes the getters read the new buffer.
			mPnt = null;

			// Logic for setting properties through the byte buffer
			if (LittleEndian.getInteger(mBuffer, 0) == NULL_SHAPE) {
				mNullShape = true;
				// A shape type of 0 marks a NULL shape, and its offsets are reset.
				mXstart = 0;
				mYstart = 0;
				mMstart = 0;
				if (!flowControl) {
					mXdata = 0;
					mYdata = 0;
					mMdata = 0;
					return; // it is null so we ignore the data
				}
			}
			mNullShape = false;
			mXstart = 4;
			mYstart = 4 + 4 * 2;
			// The record is the type at 0, then x, y and m doubles at 4, 12 and 20.
			mMstart = mYstart + 4 * 2;
	
			// The mPnt indices only matter once mPnt exists; bufferToData and setNumPoints set
			// them to 0, 1, 2.
			mXdata = 0;
			mYdata = 0;
			mMdata = 0;
		}

		/** If not NULL shape, returns the M value as a one element array. */
		public double[] getM() {
			if (mNullShape)
				throw new UnsupportedOperationException();
			double[] val= new double[1];
			int offset= mMstart; 

			if (mPnt!=null){
				val[0]=mPnt[mMdata];
				return val; 
			}
			LittleEndian.getDouble(mBuffer, offset, val, 0, 1);
			return val;
		}

		/** If not NULL shape, returns the M value of the point. */
		public double getMAt(int i) {
			if (mNullShape)
				throw new UnsupportedOperationException();

			// There is only one point, so i is not used when reading.
			if (mPnt!=null) return mPnt[mMdata];
			return LittleEndian.getDouble(mBuffer, mMstart);
		}

		/**
		 * For setting the M coordinate. Only a single value is accepted.
		 */
	
		public void setM(double[] in_coord) {
			// A point has one M value, so longer arrays are rejected.
			if (in_coord.length > 1) throw new IllegalArgumentException();
			if (mNullShape)
				throw new UnsupportedOperationException();
			if (mPnt==null) bufferToData();
			mPnt[mMdata]= in_coord[0];
		}
		
		/** Changes the M coordinate value to 'in_coord'; i must be 0 */
		public void setMAt(int i, double in_coord) {
			// Only index 0 is valid for a single point.
			if (i!=0) throw new IllegalArgumentException();
			
			if (mNullShape)
				throw new UnsupportedOperationException();
			
			if (mPnt==null) bufferToData();
			mPnt[mMdata]=  in_coord;
		}
	
		
		/** If not NULL shape, returns the range for coordinate set using the state within the shape's 
		 *buffer if no coordinates have been modified. After any modifications to coordinates 
		 *the range is taken from the internal coordinate storage. The byte[] values are not checked for 
		 *incorrectness
		 *@return double[2]: index 0: min value; index 1: max value       
		 */
		public final double[] getRangeM()  {
			if (mNullShape)
				throw new UnsupportedOperationException();
			double[] val= new double[2];
			// A single point's M range is [m, m].
			if (mPnt!=null) {
				val[0]=mPnt[mMdata];
				val[1]=val[0];
				return val; 
			}
			val[0]= LittleEndian.getDouble(mBuffer, mMstart);
			val[1]= val[0]; 
			return val;
		}

		/**
		 * Sets the number of coordinates in this instance. This method must be
		 * called before the setX() or setY() methods are called.
		 */
		public void setNumPoints(int n) {
			// A point shape holds exactly one point.
			if (n != 1)
				throw new IllegalArgumentException();
			// Holds x, y, m in record order, so toBytes and bufferToData can move all three in one
			// call.
			mPnt= new double[3]; 
			mXdata= 0; mYdata=1; mMdata= 2;
			mNullShape = false;
		}

		/**
		 * Generates a byte[] version the the Shape object, as per the
		 * appropriate ArcView Shapefile Technical Description.
		 */
		byte[] toBytes() {
			if (this.mNullShape) {
				byte[] tmp = new byte[4];
				LittleEndian.putInteger(tmp, 0, NULL_SHAPE);
				return tmp;
			}

			if (mPnt==null) bufferToData();

			// size of structure and its x y m coordinates
			byte[] b =  new byte[4 + 8*3];

			// now setup byte buffer for shape
			LittleEndian.putInteger(b, 0, POINTM);
			// mPnt's x, y, m order matches the record, giving 4 + 24 = 28 bytes.
			LittleEndian.putDouble(b, 4, mPnt, 0, 3);
			return b;
		}

		/**
		 * Loads the X, Y and M coordinates from the mBuffer into the internal array.
		 */
		protected void bufferToData(){
			if (mNullShape) return;
			mPnt= new double[3];
			// One bulk read fills x, y, m, matching the index values set next.
			LittleEndian.getDouble(mBuffer, 4, mPnt, 0, 3);
			mXdata=0; mYdata=1; mMdata=2;
		}

	
        /* ********************************************************************** */
        /* 
         *      STANDARD OBJECT METHODS 
         */
        /* ********************************************************************** */ 
            
            public Object clone(){
            	PointMShp geom = (PointMShp) super.clone();
    			// The M index and offset are copied alongside what super.clone carries over.
    			geom.mMdata = mMdata;
    			geom.mMstart = mMstart;		
            	return geom; 
            }
            
            public boolean equals(Object o){
        		if(super.equals(o)==false) return false;
        		if(isNull()) return true;
        		// Beyond super.equals, the M values must be exactly equal. A NaN M never matches,
        		// so such a point is not equal even to itself.
        		if(getMAt(0)!=((PointMShp)o).getMAt(0)) return false;
        		return true;
            }
            
            public int hashCode()
            {
               // Every NULL shape hashes to the type code 21.
               if (isNull()) return 21;
               PointSequence seqA = new PointSequence(getX(),getY(),getM());
               return seqA.getRandomHash();
            }
               
            
	}
