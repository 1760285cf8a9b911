/*
 * Declares reading a row by index, plus getting the row count and the column names.
 */
package com.esri.mo2.mil.vpf;

interface RowSource {
	public abstract VPFRow readRow( int nIndex ) throws Exception;
	public abstract long   getRowCount() throws Exception;	
	public abstract Object[] getColumnNames() throws Exception;	
	
}
