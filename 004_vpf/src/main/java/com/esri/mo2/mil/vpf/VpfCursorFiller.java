/*
 * Loads every row of a RowSource into a RowCursor, each Fill first disposing the cursor's current
 * contents. Row numbers are 1-based: Fill reads rows 1 through getRowCount(), and Fill(start, end)
 * reads from start through the last row and returns how many it added.
 */
package com.esri.mo2.mil.vpf;

class VpfCursorFiller implements DataFiller {
	private RowSource rowProvider = null;
	private RowCursor cursor = null;

  public VpfCursorFiller() {
	  super();
  }

   public VpfCursorFiller(RowSource rowProvider,RowCursor cursor) {
	  this.rowProvider = rowProvider;
	  this.cursor = cursor;
   }

  public RowCursor getCursor() {
  	  return this.cursor;
  }

  public RowSource getRowProvider() {
  	  return this.rowProvider;
  }

  public long Fill() throws Exception {
	 int nCurr=0;
 	 VPFRow row = null;
	 long nRowCount = rowProvider.getRowCount();
	 cursor.dispose();
  	 for(nCurr=1; nCurr<=nRowCount; nCurr++){
		row = rowProvider.readRow(nCurr);
		cursor.addRow(row);
  	 }
  	 return nRowCount;
   }

   public long Fill(int start, int end) throws Exception {
	 	 int nCurr=0;
	 	 long nRead = 0;
		 long nRowCount = rowProvider.getRowCount();
		 cursor.dispose();
		 VPFRow row = null;
  		 // Reading stops at getRowCount(); a start above the count adds no rows and returns 0.
  		 for(nCurr=start; nCurr<=nRowCount; nCurr++){
			row = rowProvider.readRow(nCurr);
			cursor.addRow(row);
			nRead++;
  		 }
  		 return nRead;
   }
}
