package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.ui.geod.CategoryTree;
import com.esri.mo2.util.MessageCentre;

import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * The geodetic database: units, ellipsoids, datums, prime meridians, parameter
 * and projection schemas, geographic systems and the sets of coordinate
 * systems, read from the geodetic data file that ships with the library
 * (geodetic.gdi beside this class) and arranged for the selection tree by the
 * category file (categories.txt).
 */
public abstract class GeodeticDatabase
{
	private static GeodeticDatabase database;

	/**
	 * Returns the database, reading it on the first call; null when the data
	 * cannot be read.
	 */
	public static synchronized GeodeticDatabase getDatabase()
	{
		if (database == null)
		{
			URL data = GeodeticDatabase.class.getResource("geodetic.gdi");
			URL categories = GeodeticDatabase.class.getResource("categories.txt");
			try
			{
				database = new GeodeticDatabaseImpl(data, categories);
			}
			catch (Exception e)
			{
				MessageCentre.get().log(GeodeticDatabase.class, e);
			}
		}
		return database;
	}

	public abstract ReferencedDatum getReferencedDatum(int code);

	public abstract ReferencedCoordinateSystem getCoordinateSystem(int code);

	public abstract ReferencedCoordinateSystem getCoordinateSystem(String tableName, String rowName);

	public abstract ReferencedCoordinateSystem getCoordinateSystem(String tableName, String rowName, String datumName);

	public abstract ReferencedCoordinateSystem getCoordinateSystem(String tableName, String rowName, String datumName, String unitName);

	public abstract Enumeration tablesEnumeration();

	public abstract CategoryTree categoryTree();

	public abstract Enumeration coordSetEnumeration();

	public abstract Iterator iterator(GeodeticTable table);

	public abstract Iterator rowIterator(GeodeticTable table);

	public abstract CoordinateSystemSetTable getCoordinateSystemSetTable(String key);

	public abstract GeodeticTable getGeographicCoordinateSystemTable();

	public abstract GeodeticTable getPrimeMeridianTable();

	public abstract GeodeticTable getReferencedDatumTable();

	public abstract GeodeticTable getDatumTransformationTable();

	public abstract GeodeticTable getEllipsoidTable();

	public abstract GeodeticTable getLinearUnitTable();

	public abstract GeodeticTable getAngularUnitTable();

	public abstract GeodeticTable getParameterSchemaTable();

	public abstract GeodeticTable getProjectionSchemaTable();

	public abstract GeodeticTable getDatumTransformationSchemaTable();

	public abstract GeodeticTable getTable(String key);

	public abstract GeodeticRow getRow(String tableName, String rowName);

	public abstract String findGCSName(GeographicCoordinateSystem source);

	public abstract Iterator findReferencedDatums(String prefix);
}
