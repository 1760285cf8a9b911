package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.util.MessageCentre;

/**
 * A table of coordinate systems. Unlike the other tables its rows are not kept:
 * they are read from the file on each pass, so each pass hands out rows of its
 * own.
 */
public class CoordinateSystemSetTableImpl extends GeodeticTableImpl implements CoordinateSystemSetTable
{
	public CoordinateSystemSetTableImpl(GeodeticPropertyFile file, GeodeticTableHeader header)
	{
		super(header);
		_file = file;
		_object = (GeodeticObject)Utilities.getObject(header.getColumn(3));
		if (_object == null)
			MessageCentre.get().log(this, "Class not found:" + header.getColumn(3), 1);
	}

	/**
	 * A default referenced datum of "*" lets the systems take any datum.
	 */
	public boolean useAnyReferenceDatum()
	{
		return "*".equals(defaultReferenceDatum());
	}

	/**
	 * Header column 4.
	 */
	public String defaultReferenceDatum()
	{
		return _header.getColumn(4);
	}
}
