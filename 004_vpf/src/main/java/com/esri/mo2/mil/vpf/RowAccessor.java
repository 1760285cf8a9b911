/*
 * Declares access to a row's values by column index or by column name, plus the row identity and a
 * name-to-index lookup.
 */
package com.esri.mo2.mil.vpf;

interface RowAccessor {
	public int    getRowIdentity();
	public void   setRowIdentity( int nIdentity );	
	public Object getItem(int nColumn);	
	public void   setItem(int nColumn, Object objItem );	
	public Object getItem( String sColumn );	
	public void   setItem( String sColumn, Object objItem ) throws Exception;
	public int    getColumnIndexByName( String sColumn );	
}
