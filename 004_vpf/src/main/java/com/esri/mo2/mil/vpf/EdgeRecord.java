/*
 * Turns one edge table row into an EdgeRecord. The constructor stores the row, reads id,
 * start_node and end_node as Integers, and keeps the face and edge references as raw objects. It
 * then calls fillCoordArrays to split the coordinates into x and y arrays. The reference accessors
 * decode those raw objects through the static get_ helpers.
 */
package com.esri.mo2.mil.vpf;

class EdgeRecord {
	public int id;
	public int start_node;
	public int end_node;
	public Object right_face;
	public Object left_face;
	public Object right_edge;
	public Object left_edge;

	//The edge record has a dir attribute that indicate “Plus” (0) if the direction is from the start_node
	//to the end_node. The direction is “Minus” (1) if it is the reverse!

	public static int DirPlus = 0;
	public static int DirMinus = 1;
	public int dir;
	
	
	public int npts;
	public Object[] varyArr;
	public double[] xCoord;
	public double[] yCoord;
	
	private VPFBaseRow row;
	/**
	 * row must be set before fillCoordArrays runs, because that method reads it. A missing or
	 * non-Integer id, start_node or end_node, or a bad coordinates item, is printed and rethrown
	 * as a plain Exception carrying the message.
	 */
	public EdgeRecord(VPFBaseRow row) throws Exception {
		try {
			this.row = row;
			id         = ((Integer)this.row.getItem("id")).intValue();			
			start_node = ((Integer)this.row.getItem("start_node")).intValue();
			end_node   = ((Integer)this.row.getItem("end_node")).intValue();			
			right_face = this.row.getItem("right_face");
			left_face  = this.row.getItem("left_face");
			right_edge = this.row.getItem("right_edge");
			left_edge  = this.row.getItem("left_edge");
			fillCoordArrays();
		}
		catch (Exception ex) {
			String sErr = "EdgeRecord.constructor -- Exception " + ex.toString();
			System.out.println( sErr );
			throw new Exception( sErr );
		}
	}

	/**
	 * A TripletDescriptor gives its first value, or -1 if that value is null. An Integer gives its
	 * own value, and anything else, including null, gives -1.
	 */
	public static int get_PrimId( Object objItem ) {
		int nRet = -1;
		if( objItem instanceof TripletDescriptor ) {
			nRet = ((TripletDescriptor) objItem).getPrimId();
			if ( !VPFBaseRow.bypassFlag ) return nRet;
		}
		if ( objItem instanceof Integer) nRet = ((Integer) objItem).intValue();
		return nRet;
	}
	/**
	 * Only a TripletDescriptor yields a tile id; every other object gives -1.
	 */
	public static int get_TileId( Object objItem ) {
		int nRet = -1;
		if( objItem instanceof TripletDescriptor ) {
			nRet = ((TripletDescriptor) objItem).getTileId();			
		}
		return nRet;
	}
	public static int get_ExtId( Object objItem ) {
		int nRet = -1;
		if( objItem instanceof TripletDescriptor ) {
			nRet = ((TripletDescriptor) objItem).getExtId();			
		}
		return nRet;
	}
		
	/**
	 * The coordinates item must be an Object[] whose elements are all DoubleArrayProvider. The
	 * first two values of each element become xCoord[i] and yCoord[i]. An empty array gives npts
	 * 0, and a bad element throws after the earlier points are filled.
	 */
	public void fillCoordArrays() throws Exception {
		varyArr = null;
		npts = -1;
		
			Object objCoord = row.getItem("coordinates");
			if ( !(objCoord instanceof Object[]) ) {
				throw new Exception( "EdgeRecord.fillCoordArrays() -- !(objCoord instanceof Object[]) " );
			}
			
			varyArr = (Object[]) objCoord;
			npts = varyArr.length;			
			
			xCoord = new double[ npts ];
			yCoord = new double[ npts ];
			
			boolean blnCheck = true;
			for (int i = 0; blnCheck; i++) {
				if ( i >= npts ) break;
				
				blnCheck = false;
				Object curObj = varyArr[i];
				if ( !(curObj instanceof DoubleArrayProvider) ) {
					throw new Exception( "EdgeRecord.fillCoordArrays() -- !(curObj instanceof DoubleArrayProvider)" );
				}
				Double[] arr = ((DoubleArrayProvider) curObj).getDoubleArray();
				
				xCoord[i] = arr[0].doubleValue();
				yCoord[i] = arr[1].doubleValue();
				
				blnCheck = true;
			}
	}
	public int getLeftFace_PrimId() {
		return get_PrimId( left_face );
	}
	public int getLeftFace_TileId() {
		return get_TileId( left_face );
	}
	public int getLeftFace_ExtId() {
		return get_ExtId( left_face );
	}
	public int getRightFace_PrimId() {
		return get_PrimId( right_face );
	}
	public int getRightFace_TileId() {
		return get_TileId( right_face );
	}
	public int getRightFace_ExtId() {
		return get_ExtId( right_face );
	}
	public int getLeftEdge_PrimId() {
		return get_PrimId( left_edge );
	}
	public int getLeftEdge_TileId() {
		return get_TileId( left_edge );
	}
	public int getLeftEdge_ExtId() {
		return get_ExtId( left_edge );
	}
	public int getRightEdge_PrimId() {
		return get_PrimId( right_edge );
	}
	public int getRightEdge_TileId() {
		return get_TileId( right_edge );
	}
	public int getRightEdge_ExtId() {
		return get_ExtId( right_edge );
	}	
}
