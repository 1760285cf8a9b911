package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.proj.LatLonProjection;
import com.esri.mo2.ui.geod.CategoryTree;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

// Class GeodeticDatabaseImpl
//
/**
 * This is the implementation of GeodeticDatabase.
 */
public class GeodeticDatabaseImpl extends GeodeticDatabase
{
	private CategoryTree categoryTree;
	private GeodeticTable
		geographicCoordinateSystemTable,
		primeMeridianTable,
		linearUnitTable,
		angularUnitTable,
		ellipsoidTable,
		parameterSchemaTable,
		projectionSchemaTable,
		datumTransformationSchemaTable,
		datumTransformationTable,
		referencedDatumTable;
	private Hashtable tables;
	private GeodeticPropertyFile propertyFile;
	private HashMap coordinateSystemsByCode = null;
	private HashMap geographicCoordinateSystemNames;
	private HashMap referencedDatumNames;

	/**
	 * Returns the referenced datum registered under projCode, or null when no datum has that code
	 * or the datum row cannot be turned into an object.
	 */
	public ReferencedDatum getReferencedDatum(int projCode)
	{
		// The code-to-name map is built once, on the first lookup.
		this.loadReferencedDatumNames();

		Object nme = referencedDatumNames.get(new Integer(projCode));

		if (nme == null)
			return null;

		String name = (String)nme;

		GeodeticTable rdTbl = this.getReferencedDatumTable();
		try
		{
			return (ReferencedDatum)rdTbl.getObject(name);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Geographic codes are checked first, so a code that also appears in a coordinate system set
	 * resolves to the geographic system. Returns null for an unknown code or a row that fails to
	 * convert.
	 */
	public ReferencedCoordinateSystem getCoordinateSystem(int projCode)
	{
		// Cache coordinate system names by projCode Integer
		this.loadCoordinateSystemNames();

		Object nme = geographicCoordinateSystemNames.get(new Integer(projCode));
		
		// If this is not a geographic coordinate system
		if (nme == null)
		{
			// Check to see if this is a projected coordinate system, by projCode
			Object obj = coordinateSystemsByCode.get(new Integer(projCode));
			if (obj == null)
				return null;
			
			// Projected systems live in several set tables, so the cache stores the owning table
			// along with the row key.
			TableKeyPair tkp = (TableKeyPair)obj;
			
			// This result may look more complicated than it is.
			// The coordinate systems are read from more differents tables, thus, 
			// we need to get the table in which a certain PCS is created.
			// This table is then used to get the actual coordinate system.
			try { return (ReferencedCoordinateSystem)tkp.getTable().getObject(tkp.getKey()); }
			catch (InvalidRowDataException ex)
			{
				ex.printStackTrace();
			}
			return null;
		}

		String name = (String)nme;

		GeodeticTable gcsTbl = this.getGeographicCoordinateSystemTable();
		try
		{
			GeographicCoordinateSystem obj =
				(GeographicCoordinateSystem)gcsTbl.getObject(name);

			// The datum is looked up under the same row name as the geographic system, so both
			// tables must use that name.
			GeodeticTable rdTbl = this.getReferencedDatumTable();
			ReferencedDatum rd = (ReferencedDatum)rdTbl.getObject(name);
 
			return new ReferencedCoordinateSystemImpl(
				rd,
				new LatLonProjection(obj.getEllipsoid(), obj.getUnit()),
				obj.getPrimeMeridian(),
				obj.getName(),
				obj.getDescription(),
				obj.getLongDescription(),
				projCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the code-to-name map from column 3 of the referenced datum table. A non-numeric code
	 * throws NumberFormatException out of this method.
	 */
	private synchronized void loadReferencedDatumNames()
	{
		if (referencedDatumNames == null)
		{
			referencedDatumNames = new HashMap();
			Iterator itr = this.getReferencedDatumTable().rowIterator();
			while (itr.hasNext())
			{
				GeodeticRow row = (GeodeticRow)itr.next();
				int num = Integer.parseInt(row.getColumn(3));
				// A code of 0 means no code, and the row is not cached. With duplicate codes, the
				// later row replaces the earlier one.
				if (num != 0)
					referencedDatumNames.put(
						new Integer(num),
						new String(row.getName()));
			}
		}
	}
	
	// Fills the geographic coordinate system names and the coordinate system set entries, both keyed by projCode
	private synchronized void loadCoordinateSystemNames()
	{
		// A null coordinateSystemsByCode marks both maps as not yet loaded, which is why they are
		// created together.
		if (coordinateSystemsByCode == null)
		{
			coordinateSystemsByCode = new HashMap();
			geographicCoordinateSystemNames = new HashMap();
			
			/* Current projCode:name pairs from $GCS$
			   NOTE: GCSs may also exist in the PCS description at a different place (or used by a PCS),
			   but they will not be cached here ~ just weird GCSs that will be found only if requested.
			   Also see duplicates during the reading of the PCSs.
			*/
			Iterator itr = getGeographicCoordinateSystemTable().rowIterator();
			
			while (itr.hasNext())
			{
				GeodeticRow row = (GeodeticRow)itr.next();
				
				int num = Integer.parseInt(row.getColumn(3));
				if (num != 0)
					geographicCoordinateSystemNames.put(
							new Integer(num),
							new String(row.getName()));
			}
			
			// Current projCode:name pairs from PCS tables (projectedCoordinateSystem, ...)
			// However NOTE: GCSs may also exist in the PCS description at different places!
			
			Enumeration enuCoord = GeodeticDatabase.getDatabase().coordSetEnumeration();		
			// First loop through the different CSSs (but the GCSs should be set earlier)
			while (enuCoord.hasMoreElements())
			{
				CoordinateSystemSetTable css = (CoordinateSystemSetTable)enuCoord.nextElement();
				
				// Then loop through each PCS
				Iterator itrCoord = css.rowIterator();
				
				while (itrCoord.hasNext())
				{
					GeodeticRow row = (GeodeticRow)itrCoord.next();
					
					// Read the code (the identifier) of the coordinate system
					String val = row.getColumn(3);
					
					// Stays 0 when the code cannot be parsed, so the row is logged and skipped
					// instead of aborting the load.
					int num = 0;
					try
					{
						num = Integer.parseInt(val);
					}
					catch (Exception e)
					{
						String tag = row.getColumn(0) + ", " + row.getColumn(1) + ", " + row.getColumn(2);
						MessageCentre.get().log(this, tag, 1);
						MessageCentre.get().log(this, e);
					}
					
					
					// If we found a number, save this reference
					if (num != 0)
					{
						// If two sets share a code, the set enumerated last wins.
						coordinateSystemsByCode.put(new Integer(num), new TableKeyPair(row.getName(), css));
					}
				}
			}
		}
    }

	// Pairs a coordinate system's row key with the table that holds it
	private class TableKeyPair
	{
		private String key;
		private GeodeticTable table;
		
		TableKeyPair(String k, GeodeticTable tb)
		{
			key = new String(k);
			table = tb;
		}
		
		public GeodeticTable getTable() { return table; }
		
		public String getKey() { return key; }
	}
	
	/**
	 * Constructs a geodetic database implementation which parses the
	 * geodetic data from a geodetic data implementation (.gdi) file.
	 */
	GeodeticDatabaseImpl(URL url, URL categoryURL)
		throws IOException, Exception
	{
		GeodeticTableImpl table;

		propertyFile = new GeodeticPropertyFile(url);

		tables = new Hashtable(256);

		long lastEndPointer = 0;
		long thisStartPointer;
		long thisEndPointer;
		String firstLine = null;

		do
		{
			try
			{
				propertyFile.seek(lastEndPointer);
				thisStartPointer = lastEndPointer;
				// readLine throws at end of data, and that exception ends the scan.
				firstLine = propertyFile.readLine();
			}
			catch (IOException e)
			{
				break;
			}

			thisEndPointer = propertyFile.getFilePointer();

			// Lines of two characters or fewer are skipped before trimming.
			if (firstLine != null && firstLine.length() > 2)
			{
				firstLine = firstLine.trim();
				if (firstLine.startsWith("["))
				{
					GeodeticTableHeader header =
						new GeodeticTableHeader(
							this,
							thisStartPointer,
							thisEndPointer,
							firstLine);
					
					if (header.getColumn(0).startsWith("$"))
					{
						String nameKey = header.getColumn(0);
						table =
							new GeodeticTableImpl(propertyFile, header);
						tables.put(nameKey, table);
					}
					else
					{
						if (header.getColumn(0).startsWith("@"))
						{
							// Create  Coordinate System Set Tables
							CoordinateSystemSetTableImpl cssi =
								new VirtualCoordSysSetTableImpl(propertyFile, header);
							tables.put(header.getColumn(0), cssi);
						}
						else
						{
							// Create  Coordinate System Set Tables
							CoordinateSystemSetTableImpl cssi =
								new CoordinateSystemSetTableImpl(propertyFile, header);
							tables.put(header.getColumn(0), cssi);	
						}
					}
				}
			}
			// Each pass resumes where the previous line ended; the header offsets let a table
			// reread its rows later.
			lastEndPointer = thisEndPointer;
		}
		while (lastEndPointer < propertyFile.length());

		// Each of these tables is required. If one is missing, construction fails with a localized
		// message.
		linearUnitTable = (GeodeticTable)tables.get("$Linear Units$");
		if (linearUnitTable == null)
			throw new Exception(Resource.getBundleText("GDILinearUnits"));
 
		angularUnitTable = (GeodeticTable)tables.get("$Angular Units$");
		if (angularUnitTable == null)
			throw new Exception(Resource.getBundleText("GDIAngularUnits"));

		geographicCoordinateSystemTable =
			(GeodeticTable)tables.get("$GCS$");
		if (geographicCoordinateSystemTable == null)
			throw new Exception(Resource.getBundleText("GDIGeographicCoordinate"));

		ellipsoidTable = (GeodeticTable)tables.get("$Ellipsoids$");
		if (ellipsoidTable == null)
			throw new Exception(Resource.getBundleText("GDIEllipsoids"));

		parameterSchemaTable = (GeodeticTable)tables.get("$Parameters$");
		if (parameterSchemaTable == null)
			throw new Exception(Resource.getBundleText("GDIParameters"));

		projectionSchemaTable =
			(GeodeticTable)tables.get("$Projection Schemas$");
		if (projectionSchemaTable == null)
			throw new Exception(Resource.getBundleText("GDIProjectionSchemas"));

		datumTransformationSchemaTable =
			(GeodeticTable)tables.get("$Datum Transformation Schemas$");
		if (datumTransformationSchemaTable == null)
			throw new Exception(Resource.getBundleText("GDIDatumTransformation"));

		referencedDatumTable =
			(GeodeticTable)tables.get("$Referenced Datums$");
		if (referencedDatumTable == null)
			throw new Exception(Resource.getBundleText("GDIReference"));

		primeMeridianTable =
			(GeodeticTable)tables.get("$Prime Meridians$");
		if (primeMeridianTable == null)
			throw new Exception(Resource.getBundleText("GDIPrimeMeridians"));

		// Built last because the tree is handed this fully loaded database.
		categoryTree = new CategoryTree(categoryURL, this);
	}

	public Enumeration tablesEnumeration()
	{
		return tables.elements();
	}

	public CategoryTree categoryTree()
	{
		return categoryTree;
	}

	public Enumeration coordSetEnumeration()
	{
		return new CoordSysSetTableEnumeration(tables.elements());
	}

	/**
	 * Returns the table's iterator, which pulls table data as it is
	 * requested, rather than getting it prior to the request time.
	 */
	public Iterator iterator(GeodeticTable table)
	{
		return table.iterator();
	}

	public Iterator rowIterator(GeodeticTable table)
	{
		return table.rowIterator();
	}

	/**
	 * Returns the coordinate system set table with the given key, or null
	 * if that table is not a coordinate system set table.   Use getTable()
	 * to get a non-coordinate system set table.
	 */
	public CoordinateSystemSetTable getCoordinateSystemSetTable(String key)
	{
		// Returns null both for an unknown key and for a key naming a plain table.
		Object obj = tables.get(key);
		if (obj instanceof CoordinateSystemSetTable)
			return (CoordinateSystemSetTable)obj;
		return null;
	}

	/**
	 * This method is used to retrieve the table detailing data about the
	 * $GCS$ object.
	 */
	public GeodeticTable getGeographicCoordinateSystemTable()
	{
		return geographicCoordinateSystemTable;
	}
	
	/**
	 * This method is used to retrieve the table detailing data about the
	 * $Prime Meridians$ object.
	 */
	public GeodeticTable getPrimeMeridianTable()
	{
		return primeMeridianTable;
	}

	/**
	 * This method is used to retrieve the table detailing data about the
	 * $Referenced Datums$ object.
	 */
	public GeodeticTable getReferencedDatumTable()
	{
		return referencedDatumTable;
	}

	/**
	 * Returns the datum transformation table, which is not loaded from the
	 * file.
	 */
	public GeodeticTable getDatumTransformationTable()
	{
		return datumTransformationTable;
	}

	/**
	 * This method is used to retrieve the table detailing data about the
	 * $Ellipsoids$ object.
	 */
	public GeodeticTable getEllipsoidTable()
	{
		return ellipsoidTable;
	}

	/**
	 * This method is used to retrieve the table detailing data about the
	 * $Linear Units$ object.
	 */
	public GeodeticTable getLinearUnitTable()
	{
		return linearUnitTable;
	}

	/**
	 * This method is used to retrieve the table detailing data about the
	 * $Angular Units$ object.
	 */
	public GeodeticTable getAngularUnitTable()
	{
		return angularUnitTable;
	}

	/**
	 * This method is used to retrieve the table detailing data about the
	 * $Parameters$ object.
	 */
	public GeodeticTable getParameterSchemaTable()
	{
		return parameterSchemaTable;
	}

	/**
	 * This method is used to retrieve the table detailing data about the
	 * $Projection Schemas$ object.
	 */
	public GeodeticTable getProjectionSchemaTable()
	{
		return projectionSchemaTable;
	}

	/**
	 * This method is used to retrieve the table detailing data about the
	 * $Datum Transformation Schemas$ object.
	 */
	public GeodeticTable getDatumTransformationSchemaTable()
	{
		return datumTransformationSchemaTable;
	}

	/**
	 * This method is used to provide access to all of the tables referenced
	 * in the .gdi file.
	 * <P>
	 * The string passed to this method should be the name of the table, not
	 * the name that appears in the gdidoc, but rather as it appears in the
	 * .gdi file.
	 * </P>
	 */
	public GeodeticTable getTable(String key)
	{
		return (GeodeticTable)tables.get(key);
	}

	/**
	 * This provides access to any kind of geodetic row object.
	 */
	public GeodeticRow getRow(String strTableName, String strRowName)
	{
		GeodeticTable table = getTable(strTableName);
		if (table == null)
			return null;

		return table.getRow(strRowName);
	}

	/**
	 * Linear search for a set table by name, then a row by name. Any exception is swallowed and
	 * yields null.
	 */
	public ReferencedCoordinateSystem getCoordinateSystem(
		String strTableName,
		String strRowName)
	{
		try
		{
		Enumeration e = coordSetEnumeration();
		while (e.hasMoreElements())
		{
			CoordinateSystemSetTable tbl =
				(CoordinateSystemSetTable)e.nextElement();
			if (tbl.getName().equals(strTableName))
			{
				for (Iterator itr = tbl.rowIterator(); itr.hasNext();)
				{
					GeodeticRow row = (GeodeticRow)itr.next();
					if (row.getName().equals(strRowName))
						return new ReferencedCoordinateSystemImpl(row);
				}
			}
		}
		}
		catch(Exception ee)
		{
			
		}
		return null;
	}

	/**
	 * Returns null unless both the coordinate system and the named datum are found. The datum is
	 * set on the newly built coordinate system.
	 */
	public ReferencedCoordinateSystem getCoordinateSystem(
		String strTableName,
		String strRowName,			// e.g. "GCS_North_American_1983"
		String strDatumName)			// e.g. "D_North_American_1983"
	{
		try
		{
		ReferencedCoordinateSystem coord;
		if ((coord = getCoordinateSystem(strTableName, strRowName)) != null)
		{
			Iterator itr = rowIterator(getReferencedDatumTable());
			while (itr.hasNext())
			{
				GeodeticRow row = (GeodeticRow)itr.next();
				if (strDatumName.equals(row.getName()))
				{
					coord.setReferencedDatum(new ReferencedDatum(row));
					return coord;
				}
			}
		}
		}
		catch(Exception ee)
		{
		}
		return null;
	}

	/**
	 * The linear unit table's object iterator yields Unit objects, matched by exact name.
	 */
	public ReferencedCoordinateSystem getCoordinateSystem(
		String strTableName,
		String strRowName,			// e.g. "GCS_North_American_1983"
		String strDatumName,			// e.g. "D_North_American_1983"
			// NOTE: "D_North_American_1983" appears in the $GCS$ Table as part of the
			// "GCS_North_American_1983" row.
		String strUnitName)				// "Meter"
	{
		try
		{
		ReferencedCoordinateSystem coord;
		if (
			(
				coord =
					getCoordinateSystem(strTableName, strRowName,
					strDatumName))
				!= null)
		{
			Iterator itr = iterator(getLinearUnitTable());
			while (itr.hasNext())
			{
				Unit unit = (Unit)itr.next();
				if (strUnitName.equals(unit.getName()))
				{
					coord.setUnit(unit);
					return coord;
				}
			}
		}
		}
		catch(Exception eee)
		{
		}
		return null;
	}

	/**
	 * Finds the first $GCS$ row whose datum and prime meridian match the source, and returns that
	 * system's name.
	 */
	public String findGCSName(GeographicCoordinateSystem source)
	{
		String ddName = source.getDatum().getName();
		String datumName = null;
		// Drops a "D_" prefix only when text remains, e.g. "D_North_American_1983" becomes
		// "North_American_1983"; the comparison with column 6 ignores case.
		if (ddName.startsWith("D_") && ddName.length() > 2)
			datumName = ddName.substring(2);
		else
			datumName = ddName.toString();

		GeodeticTable table = this.getGeographicCoordinateSystemTable();

		for (Iterator i = table.rowIterator(); i.hasNext();)
		{
			GeodeticRow row = (GeodeticRow)i.next();

			// Only rows with exactly seven columns carry the datum name in column 6.
			if (row.getLength() != 7)
				continue;

			if (row.getColumn(6).equalsIgnoreCase(datumName))
			{
				try
				{
					GeographicCoordinateSystem gcs =
						(GeographicCoordinateSystem)table
							.createObject(row);

					if (source
						.getPrimeMeridian()
						.isEquivalent(gcs.getPrimeMeridian()))
						return new String(gcs.getName());
				}
				catch (InvalidRowDataException ie)
				{
					// One row with invalid data ends the whole search with null.
					return null;
				}
			}
		}

		return null;
	}

	public Iterator findReferencedDatums(String stringMatch)
	{
		return new ReferencedDatumIterator(stringMatch);
	}

	/**
	 * Yields referenced datum objects whose names start with the given prefix. Names containing
	 * '@' match only when the prefix contains '@' as well.
	 */
	private class ReferencedDatumIterator implements Iterator
	{
		private int atIndex;
		private GeodeticTable table;
		private Iterator rows;
		private Object nextObject = null;
		private String prefix;

		private ReferencedDatumIterator(String strMatch)
		{
			atIndex = strMatch.indexOf('@');
			prefix = strMatch;
			table = getReferencedDatumTable();
			rows = rowIterator(table);

			// prime the pump
			next();
		}

		public boolean hasNext()
		{
			return nextObject != null;
		}

		/**
		 * Returns the object prepared by the previous call and prepares the next one. Past the end
		 * it returns null rather than throwing. A row that fails to convert sets nextObject to
		 * null, so iteration stops there.
		 */
		public Object next()
		{
			Object ret = nextObject;

			while (rows.hasNext())
			{
				GeodeticRow row = (GeodeticRow)rows.next();
				if (row.getName().startsWith(prefix))
				{
					int ix = row.getName().indexOf('@');

					if (atIndex == -1 && ix != -1)
						continue;

					try
					{
						nextObject = table.createObject(row);
					}
					catch (Exception e)
					{
						nextObject = null;
					}
					return ret;
				}
			}
			nextObject = null;
			return ret;
		}

		public void remove()
		{
		}
	}
}
