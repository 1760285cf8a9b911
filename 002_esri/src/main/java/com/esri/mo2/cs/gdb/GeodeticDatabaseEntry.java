package com.esri.mo2.cs.gdb;

import java.util.ArrayList;

/**
 * One line of a geodetic data file, split into columns. Columns are separated
 * by commas and trimmed; a column in double quotes may hold commas. A table
 * header line is wrapped in square brackets, which are dropped.
 */
public abstract class GeodeticDatabaseEntry
{
	protected String[] _columns;
	/**
	 * Where the line starts in the file, and where the line after it starts.
	 */
	protected long _handle;
	protected long _nextHandle;

	protected void parse(String line)
	{
		String text = line.trim();
		if (text.startsWith("[") && text.endsWith("]"))
			text = text.substring(1, text.length() - 1);

		ArrayList columns = new ArrayList();
		StringBuffer column = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (ch == '"')
				quoted = !quoted;
			else if (ch == ',' && !quoted)
			{
				columns.add(column.toString().trim());
				column.setLength(0);
			}
			else
				column.append(ch);
		}
		columns.add(column.toString().trim());
		_columns = (String[])columns.toArray(new String[columns.size()]);
	}

	/**
	 * Returns the column at index; an index past the last column gives null.
	 */
	public String getColumn(int index)
	{
		if (index >= _columns.length)
			return null;
		return _columns[index];
	}

	public void setColumn(int index, String value)
	{
		_columns[index] = value;
	}

	public int getLength()
	{
		return _columns.length;
	}

	public long getHandle()
	{
		return _handle;
	}

	public long getNextHandle()
	{
		return _nextHandle;
	}
}
