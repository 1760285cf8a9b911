package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.NamedObject;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.ui.geod.TableObjectField;
import com.esri.mo2.util.MessageCentre;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * A default implementation of the GeodeticTable.
 */
public class GeodeticTableImpl implements GeodeticTable {

	protected GeodeticObject _object;
	protected GeodeticPropertyFile _file;
	protected GeodeticTableHeader _header;
	protected boolean _bIsIndexed;
	protected ArrayList _rows = null;
	protected String _description;
	protected String _longDescription;
	protected String _name;

	/**
	 * Creates a GeodeticObject from the given row
	 * 
	 * @param row
	 *            the row holding the data of the object
	 * @return the created object
	 * @throws InvalidRowDataException
	 */

	public GeodeticObject createObject(GeodeticRow row)
			throws InvalidRowDataException {
		return _object.createObject(row, 0);
	}

	GeodeticTableImpl() {
	}

	/**
	 * Header columns 0, 1 and 2 give the name, description and long description. Column 3 names
	 * the class that builds this table's objects.
	 */
	GeodeticTableImpl(GeodeticTableHeader header) {
		_header = header;
		_name = new String(header.getColumn(0));
		_description = new String(header.getColumn(1));
		_longDescription = new String(header.getColumn(2));
	}

	GeodeticTableImpl(GeodeticPropertyFile file, GeodeticTableHeader header) {
		this(header);
		_file = file;
		// Load the object that creates the objects in this table
		GeodeticObject object = (GeodeticObject) Utilities.getObject(_header
				.getColumn(3));

		_object = object;

		// A class that cannot be loaded is only logged. Loading continues with _object left null.
		if (object == null) {
			MessageCentre.get().log(
					this,
					"Class not found:" + _header.getColumn(3),
					1);
		}
		// Load the rows that appear in this table
		ArrayList rows = new ArrayList();
		// All rows are read once from the file, starting at the header's next handle. isIndexed
		// reports true once this list is set.
		GeodeticRowIterator gri = new GeodeticRowIterator(this, _file,
				_header.getNextHandle());
		while (gri.hasNext()) {
			rows.add((GeodeticRow) gri.next());
		}
		_rows = rows;
	}

	/**
	 * The index is 1-based, so getRow(1) returns the first row. Any index greater than the row
	 * count returns null.
	 */
	public GeodeticRow getRow(int index) {
		if (_rows == null || _rows.size() < index)
			return null;
		return (GeodeticRow) _rows.get(index - 1);
	}

	public boolean isIndexed() {
		return _rows != null;
	}

	/**
	 * Names in column 0 are matched without regard to case, and the first match wins. The scan
	 * reads the file again through a fresh iterator rather than the cached _rows.
	 */
	public NamedObject read(String name) throws InvalidRowDataException {
		Iterator i = rowIterator();
		while (i.hasNext()) {
			GeodeticRow gr = (GeodeticRow) i.next();
			if (gr.getColumn(0).equalsIgnoreCase(name)) {
				return (NamedObject) createObject(gr);
			}
			if (InvalidRowDataException.flag != 0)
				break;
		}
		return null;
	}

	/**
	 * Uses the same case-insensitive, first-match rule as read, but returns the raw row without
	 * building an object.
	 */
	public GeodeticRow getRow(String name) {
		Iterator i = rowIterator();
		while (i.hasNext()) {
			GeodeticRow gr = (GeodeticRow) i.next();
			if (gr.getColumn(0).equalsIgnoreCase(name)) {
				return gr;
			}
		}
		return null;
	}

	public NamedObject getObject(String name) throws InvalidRowDataException {
		return read(name);
	}

	/**
	 * Returns the name of the geodetic table
	 * 
	 * @return The name of the geodetic table
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Returns the description of the geodetic table
	 * 
	 * @return The description of the geodetic table
	 */

	public String getDescription() {
		return _description;
	}

	/**
	 * Returns the long description of the geodetic table
	 * 
	 * @return The long description of the geodetic table
	 */

	public String getLongDescription() {
		return _longDescription;
	}

	/**
	 * Creates an iterator over the objects in this table.
	 * 
	 * @return Iterator
	 */
	public Iterator iterator() {
		// Each call starts a new pass from the header's first handle.
		return new GeodeticRowObjectIterator(this, _file, _header
				.getNextHandle());
	}

	public Iterator rowIterator() {
		return new GeodeticRowIterator(this, _file, _header.getNextHandle());
	}

	public GeodeticDatabase getDatabase() {
		return _header.getDatabase();
	}

	/**
	 * Creates a field for choosing one of the objects in this table
	 */
	public JComponent createComponent(final UnitInfo unit)
			throws InvalidDataException {
		return new TableObjectField(_name, unit);
	}
}
