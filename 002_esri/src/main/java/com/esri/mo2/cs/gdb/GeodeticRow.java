/*
 * Holds one parsed line of a geodetic table as string columns, along with its start and end
 * positions in the source text. When the first column has the form table:row, the constructor
 * looks that row up through the shared database. It then rebuilds the columns by merging the
 * referenced row's columns with the given ones.
 */
package com.esri.mo2.cs.gdb;

import com.esri.mo2.util.MessageCentre;

// Class GeodeticRow
//
/**
 * This class provides simple data structure which reflects the geodetic
 * data storage model.
 *
 *@see                GeodeticDatabaseEntry
 */
public class GeodeticRow extends GeodeticDatabaseEntry
{
	private GeodeticTable table;

	public GeodeticRow(String[] columns)
	{
		_columns = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			_columns[i] = columns[i].toString();
		}
	}
	
	public GeodeticRow(
		GeodeticTable table,
		long handle,
		long nextHandle,
		String line)
	{
		
		_handle = handle;
		_nextHandle = nextHandle;
		this.table = table;
		this.parse(line);

		// The reference needs a colon with text on both sides. For example, a first column "T:R#x"
		// gives key "T" and value "R" once the text from the last '#' is dropped.
		int ix = _columns[0].indexOf(':');
		if (ix != -1 && ix != 0 && ix < _columns[0].length() - 1)
		{
			String key = _columns[0].substring(0, ix);
			String value = _columns[0].substring(ix + 1);

			// can a value could contain a '#'?
			int ix2 = value.lastIndexOf('#');
			if (ix2 != -1)
				value = value.substring(0, ix2);

			GeodeticRow dbRow =
				(GeodeticDatabase.getDatabase()).getRow(key, value);

			// An unresolved reference is logged, and the row keeps its parsed columns unchanged.
			if (dbRow == null)
			{
				MessageCentre.get().log(this, key + ", " + value, 1);
				return;
			}

			String[] from = _columns;
			_columns = new String[dbRow.getLength()];

			int val = -1;
			if (from.length == 3)
			{
				try
				{
					val = Integer.parseInt(from[1]);
				}
				catch (Exception e)
				{
					val = -1;
				}
			}

			if (val == -1)
			{
				for (int i = 0; i < dbRow.getLength(); ++i)
				{
					if (i < from.length)
					{
						// Column 1 is the given text followed by the referenced row's column 1. An
						// empty column 2 falls back to the referenced value, and columns past the
						// given ones come from the referenced row.
						if (i == 1)
						{
							_columns[i] =
									from[i] + dbRow.getColumn(i);
						}
						else
						{
							if (i == 2 && from[i].length() < 1)
								_columns[i] = dbRow.getColumn(i).toString();
							else
								_columns[i] = from[i].toString();
						}
					}
					else
						_columns[i] = dbRow.getColumn(i).toString();
				}
			}

			else if (dbRow.getLength() > 5)
			{
				// This branch runs only for a three-column row with an integer in column 1. The
				// given name, number and third column fill columns 0, 3 and 4, and the rest come
				// from the referenced row.
				_columns[0] = from[0].toString();
				_columns[3] = from[1].toString();
				_columns[4] = from[2].toString();

				_columns[1] = dbRow.getColumn(1).toString();
				_columns[2] = dbRow.getColumn(2).toString();

				for (int i = 5; i < dbRow.getLength(); ++i)
				{
					_columns[i] = dbRow.getColumn(i).toString();
				}
			}
			else
				_columns = from;
		}

	}

	/**
	 * Retrieval the table to which the geodetic row belongs.
	 */
	public GeodeticTable getTable()
	{
		return table;
	}

	public void setTable(GeodeticTable table)
	{
		this.table = table;
	}

	/**
	 * Retrieval the database to which the geodetic row belongs.
	 */
	public GeodeticDatabase getDatabase()
	{
		return table.getDatabase();
	}

	public String getName()
	{
		return getColumn(0);
	}

	public String getDescription()
	{
		return getColumn(1);
	}
}
