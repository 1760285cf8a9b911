/*
 * Declares filling either all records or MaxRec records starting at StartRec, each returning a
 * long.
 */
package com.esri.mo2.mil.vpf;

interface DataFiller {
	public long Fill() throws Exception;
	public long Fill( int StartRec, int MaxRec ) throws Exception;	
}
