package com.esri.mo2.cs.gdb;

/**
 * The header line of a table in a geodetic data file. Its columns are the
 * table key ($name$ for plain tables, @reference-name for virtual coordinate
 * system sets, otherwise a coordinate system set), the description, the long
 * description and the class that builds the table's objects; coordinate system
 * sets add the default referenced datum, and virtual sets the code offsets and
 * a linear unit. The rows start at the next handle.
 */
public class GeodeticTableHeader extends GeodeticDatabaseEntry
{
	private GeodeticDatabase database;

	public GeodeticTableHeader(
		GeodeticDatabase database,
		long handle,
		long nextHandle,
		String line)
	{
		this.database = database;
		_handle = handle;
		_nextHandle = nextHandle;
		parse(line);
	}

	public GeodeticDatabase getDatabase()
	{
		return database;
	}
}
