package com.esri.mo2.cs.gdb;

import java.util.NoSuchElementException;

// Class GeodeticRowObjectIterator
//
/**
 * A <code>java.util.Iterator</code> object that enumerates Geodetic Table
 * objects contained in a Geodetic Table.
 *
 * @see                java.util.Iterator
 */
public class GeodeticRowObjectIterator extends GeodeticRowIterator
{
	/**
	 * Creates a new GeodeticRowIterator to iterate over the given table
	 * starting at a given handle.
	 *
	 * @param  table A reference to the GeodeticTable whose object shall be enumerated over.
	 * @param  file  A reference to the GDI Property File
	 * @param handle An index into the File from which iteration shall begin.
	 */
	public GeodeticRowObjectIterator(GeodeticTable table, GeodeticPropertyFile file, long handle)
	{
		super(table, file, handle);
	}

	/**
	 * Retrieves the Object pointed to by this RowObjectIterator and
	 * "moves" the iterator to point to the next object in the table.
	 *
	 * @return Object pointed to by this iterator.
	 *
	 * @throws NoSuchElementException
	 *  If this object points nowhere.
	*/
	public Object next() throws NoSuchElementException
	{
		// By now the iterator has advanced past this row, so a row that fails to convert can be
		// skipped by calling next again.
		GeodeticRow row = (GeodeticRow)super.next();
		try
		{
			return _table.createObject(row);
		}
		catch (InvalidRowDataException exception)
		{
			exception.printStackTrace();
			// Invalid row data is reported as NoSuchElementException even though hasNext returned
			// true.
			throw new NoSuchElementException();
		}
	}
}
