package com.esri.mo2.cs.gdb;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

// Class GeodeticRowIterator
//
/**
 * A <code>java.util.Iterator</code> object that enumerates the Geodetic
 * Rows in a Geodetic table object.
 *
 *@see                java.util.Iterator
 */
public class GeodeticRowIterator implements Iterator
{
	protected long _handle;
	protected GeodeticRow _next;
	protected GeodeticTable _table;
	protected GeodeticPropertyFile _file;
	protected int _rowIndex;

	/**
	 * Constructs a GeodeticRowIterator to move through the rows of the
	 * given table starting at location handle.
	 *
	 *@param  table A handle to the GeodeticTable be enumerated over.
	 *@param  file The a handle to the PropertyFile from which the parsing
	 *shall occur.
	 *@param  handle A reference point in the specified resource file from
	 *which parsing should begin.  This essentially indicates where the given
	 *table started.
	 */
	public GeodeticRowIterator(GeodeticTable table, GeodeticPropertyFile file, long handle)
	{
		_table = table;
		_file = file;
		_handle = handle;
		// Indexed tables are read by row number starting at 1, and iteration ends when getRow
		// returns null.
		_rowIndex = 1;
		// Prefetches one row so hasNext is only a null check.
		_next = fetchNextRow();
	}

	/**
	 * Polymorphic method indicating whether or not this iterator object points
	 * to another Geodetic Row in the table.
	 *
	 *@return boolean True if this table has another row; False otherwise.
	 */
	public boolean hasNext()
	{
		if (_next != null)
			return true;
		else
			return false;
	}

	/**
	 * Retrieves the next row in the Geodetic Table, treating them as generic
	 * Objects.
	 *
	 *@return The next row in the table.
	 *@see NoSuchElementException.
	 */
	public Object next()
	{
		if (_next == null)
			throw new NoSuchElementException();

		Object next = _next;
		_next = fetchNextRow();
		return next;
	}

	public void remove()
	{
	}

	private GeodeticRow fetchNextRow()
	{
		if (_table.isIndexed())
			return _table.getRow(_rowIndex++);

		String line = null;
		long nextHandle = 0;
		GeodeticRow result = null;

		do
		{
			result = null;
			try
			{
				// Seek, read and pointer query form one unit because iterators over one file share
				// its single position.
				synchronized(_file)
				{
					_file.seek(_handle);
					line = _file.readLine();
					nextHandle = _file.getFilePointer();
				}
			}
			catch (IOException exception)
			{
				// readLine signals the end of data with an exception, which ends the iteration.
				return null;
			}

			if (line == null)
				return null;

			line = line.trim();
			// The next table header ends this table's rows.
			if (line.startsWith("["))
				return null;
			else if (!line.startsWith("//") && line.length() > 4)
				result = new GeodeticRow(_table,  _handle, nextHandle, line);

			_handle = nextHandle;
		} while (result == null);

		return result;
	}
}
