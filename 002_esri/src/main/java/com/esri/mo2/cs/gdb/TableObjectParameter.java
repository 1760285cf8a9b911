package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.geod.TableObjectField;

import javax.swing.JComponent;

/**
 * A parameter whose value is an object looked up by name in another table of the same database.
 */
public class TableObjectParameter extends BaseParameter implements Parameter,
		Cloneable {

	public TableObjectParameter() {
	}

	private String tableName;

	/**
	 * Constructs a Parameter whose PE string column holds the name of the
	 * table its values come from
	 * 
	 * @param row
	 *            The row to use
	 * @param i
	 *            The offset of the parameter
	 */
	public TableObjectParameter(GeodeticRow row, int i)
			throws InvalidRowDataException {
		super(row, i);
		// After the base constructor, _peString holds the table name. It is moved to tableName and
		// then cleared.
		this.tableName = _peString;
		_peString = null;
	}

	/**
	 * Converts a String to an Object by looking it up in the table
	 * 
	 * @param value
	 *            The String to convert
	 * @param lunit
	 *            The LinearUnit to use
	 * @param aunit
	 *            The AngularUnit to use
	 * @throws InvalidDataException
	 */
	public Object convert(String value, Unit lunit, Unit aunit)
			throws InvalidDataException {
		try {
			// Any exception during table or object lookup is rethrown as InvalidDataException. A
			// name the table does not hold yields whatever getObject returns for it.
			GeodeticTable table = _table.getDatabase().getTable(tableName);
			return table.getObject(value);
		} catch (Exception e) {
			throw new InvalidDataException();
		}
	}

	/**
	 * Converts an Object to a String
	 * 
	 * @param object
	 *            The object to convert
	 * @param lunits
	 *            The LinearUnit to use
	 * @param aunits
	 *            The AngularUnit to use
	 * @return The String representation of the object
	 * @throws InvalidDataException
	 */
	public String convertFrom(Object object, Unit lunits, Unit aunits)
			throws InvalidDataException {
		try {
			// A null object throws here, and that is reported as InvalidDataException.
			return object.toString();
		} catch (Exception e) {
			throw new InvalidDataException();
		}
	}

	public double convertDouble(String value, Unit lunit, Unit aunit)
			throws InvalidDataException {
		// A table object has no numeric form, so this always throws.
		throw new InvalidDataException();
	}

	public GeodeticObject createObject(GeodeticRow row1, int i)
			throws InvalidRowDataException {
		return new TableObjectParameter(row1, i);
	}

	public JComponent createComponent(final UnitInfo info)
			throws InvalidDataException {
		return new TableObjectField(tableName, info);
	}

	public Object clone() {
		TableObjectParameter tor = (TableObjectParameter) super.clone();
		if (tableName == null) {
			tor.tableName = null;
			if (InvalidRowDataException.flag == 0)
				return tor;
		}
		
		tor.tableName = tableName.toString();
		return tor;
	}
}
