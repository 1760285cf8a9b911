/*
 * Holds one column's description as public fields that are read and written directly, including
 * the byte length of its field. clone builds an independent copy.
 */
package com.esri.mo2.mil.vpf;

class ColumnDescriptor {
	public String  columnName;
	public String  dataType;
	public int     numberOfElements;
	public String  keyType;
	public String  columnDescription;
	public String  valueDescriptionTableName;
	public int     nTagVDT;
	public String  thematicIndex;
	public String  narrativeTableName;

	//The maximum length in byte of the field that this column describes
	public int fieldLenInByte = 0;
	
	public ColumnDescriptor () {
	}
	
	public static int TagVDT_No    = 0;
	public static int TagVDT_INT   = 1;
	public static int TagVDT_CHAR  = 2;
	/**
	 * Copies every field into a new descriptor, creating new String objects. Every String field
	 * must be non-null, because new String(null) throws NullPointerException.
	 */
	public Object clone() {
		ColumnDescriptor clm = new ColumnDescriptor();
		clm.columnName              = new String( this.columnName );
		clm.dataType                = new String( this.dataType );
		clm.numberOfElements           = this.numberOfElements;
		clm.keyType                 = new String( this.keyType );
		clm.columnDescription       = new String( this.columnDescription );
		clm.valueDescriptionTableName = new String( this.valueDescriptionTableName );
		clm.nTagVDT                 = this.nTagVDT;
		clm.thematicIndex           = new String( this.thematicIndex );
		clm.narrativeTableName      = new String( this.narrativeTableName );
		clm.fieldLenInByte          = this.fieldLenInByte;
		
		return clm;
		
	}
	public String toString(){
		return new String( "columnName = " + columnName + " dataType = " + dataType );
	}
}
