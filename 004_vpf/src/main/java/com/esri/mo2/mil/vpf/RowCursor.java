/*
 * Declares a cursor over VPFBaseRow rows: forward and backward moves with hasMore and hasBefore
 * checks, access by position, appending, disposal, and export as a two-dimensional array.
 */
package com.esri.mo2.mil.vpf;

interface RowCursor {
	public abstract boolean     hasMore();
	public abstract boolean     hasBefore();	
	public abstract VPFBaseRow  moveFirst();
	public abstract VPFBaseRow  moveNext();
	public abstract VPFBaseRow  movePrev();
	public abstract VPFBaseRow  getRow( int nPointer );
	public abstract int         getCursorSize();
	public abstract VPFBaseRow  addRow( VPFBaseRow vpfRow );
	public abstract void        dispose();
	public abstract Object[][]  getDataToTable() throws Exception;	
}
