/*
 * Holds two table names with one key column each, plus a VPFTable and a TableCursor, all starting
 * as null.
 */
package com.esri.mo2.mil.vpf;

class TableRelation {
	public  String    sTable1    = null;
	public  String    sTable1Key = null;
	public  String    sTable2    = null;
	public  String    sTable2Key = null;
	public  VPFTable  vpfTable       = null;
	public  TableCursor vpfBaseCursor = null;
	
	public TableRelation() {
		
	}
}
