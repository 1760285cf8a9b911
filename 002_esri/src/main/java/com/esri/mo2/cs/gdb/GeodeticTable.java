package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.NamedObject;
import com.esri.mo2.cs.geod.UnitInfo;

import java.util.Iterator;

import javax.swing.JComponent;

/**
 * A table of the geodetic database: rows that one creator object turns into
 * geodetic objects. Rows are found by name without regard to case.
 */
public interface GeodeticTable extends NamedObject
{
	public GeodeticObject createObject(GeodeticRow row) throws InvalidRowDataException;

	public GeodeticRow getRow(int index);

	public GeodeticRow getRow(String name);

	public boolean isIndexed();

	public NamedObject getObject(String name) throws InvalidRowDataException;

	public Iterator iterator();

	public Iterator rowIterator();

	public GeodeticDatabase getDatabase();

	public JComponent createComponent(UnitInfo unit) throws InvalidDataException;
}
