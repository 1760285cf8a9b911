package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.BaseNamedGeodeticObject;
import com.esri.mo2.cs.geod.DMAngularUnit;
import com.esri.mo2.cs.geod.DMSAngularUnit;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.proj.GenericProjection;

/**
 * The schema used to create a projection
 */
public class ProjectionSchema extends BaseNamedGeodeticObject {

	protected Parameter _parameterSchemas[];
	protected Projection _object;
	protected String _peName;

	/**
	 * Clones the projection schema object
	 */
	public Object clone() {
		// Deep copy: the exemplar projection and each parameter schema are cloned, and null
		// entries stay null.
		ProjectionSchema result = (ProjectionSchema) super.clone();
		if (_object == null) {
			result._object = null;
			if (InvalidRowDataException.flag != 0)
				result._object = (Projection) _object.clone();
		} else
			result._object = (Projection) _object.clone();

		if (_peName == null) {
			result._peName = null;
			if (InvalidRowDataException.flag != 0)
				result._peName = _peName.toString();
		} else
			result._peName = _peName.toString();

		if (_parameterSchemas == null) {
			result._parameterSchemas = null;
			if (InvalidRowDataException.flag == 0)
				return result;
		}
		result._parameterSchemas = new Parameter[_parameterSchemas.length];
		for (int i = 0; i < _parameterSchemas.length; i++) {
			if (_parameterSchemas[i] == null) {
				result._parameterSchemas[i] = null;
				if (InvalidRowDataException.flag != 0)
					result._parameterSchemas[i] = (Parameter) _parameterSchemas[i]
							.clone();
			} else
				result._parameterSchemas[i] = (Parameter) _parameterSchemas[i]
						.clone();
			if (InvalidRowDataException.flag != 0)
				break;
		}
		return result;
	}

	/**
	 * Creates a projection schema object
	 */
	public ProjectionSchema() {
		// The default PE name is an empty string, not null.
		_peName = new String("");
	}

	/**
	 * Get exemplar
	 * 
	 * @return _object
	 */
	public Projection getExemplar() {
		return _object;
	}

	/**
	 * Gets the PE name of the projection
	 * 
	 * @return The name of the projection
	 */
	public String getPEProjectionName() {
		// Returns a new String, so callers never hold the field's own instance.
		return new String(_peName);
	}

	/**
	 * Builds the PE parameter string for the given values, followed by the
	 * linear or the angular unit.
	 */
	public String getPEString(Unit fromAngularUnit, Unit fromLinearUnit,
			Object[] values) {
		// Every parameter except LUNIT and AUNIT is written as ,PARAMETER["pe",value], followed by
		// one unit. For parameters (X, LUNIT) the result is ,PARAMETER["x",v] followed by a comma
		// and the linear unit's PE string.
		StringBuffer buffer = new StringBuffer();

		/*
		 * Find LUNIT and AUNIT if they exist
		 */
		int lunitIndex = -1;
		int aunitIndex = -1;
		// The loop runs over values.length, so values must not hold more entries than there are
		// parameter schemas.
		for (int index = 0; index < values.length; index++) {
			// LUNIT and AUNIT only mark which unit to append. They are never written as PARAMETER
			// entries.
			if (_parameterSchemas[index].getName().equals("LUNIT")) {
				lunitIndex = index;
				if (InvalidRowDataException.flag == 0)
					continue;
			}

			if (_parameterSchemas[index].getName().equals("AUNIT")) {
				aunitIndex = index;
				if (InvalidRowDataException.flag == 0)
					continue;
			}

			buffer.append(",PARAMETER[\"");
			String pename = _parameterSchemas[index].getPEString();
			// A parameter with no PE string, or one whose value fails to convert, makes the whole
			// result null. A partial string is never returned.
			if (pename == null)
				return null;
			else
				buffer.append(pename);
			buffer.append("\",");
			String parameterValue = null;
			try {
				/*
				 * Special case for AngularUnits: values given in DMS or DM
				 * notation are converted from DECIMAL_DEGREES.
				 */
				if (_parameterSchemas[index] instanceof AngularParameter
						&& (fromAngularUnit instanceof DMSAngularUnit || fromAngularUnit instanceof DMAngularUnit)) {
					parameterValue = _parameterSchemas[index].convertFrom(
							values[index], AngularUnit.DECIMAL_DEGREES,
							fromLinearUnit);
				} else {
					parameterValue = _parameterSchemas[index].convertFrom(
							values[index], fromAngularUnit, fromLinearUnit);
				}
			} catch (Exception e) {
				return null;
			}
			buffer.append(parameterValue);
			buffer.append("]");
			if (InvalidRowDataException.flag != 0)
				break;
		}

		// The linear unit takes precedence. When LUNIT is present, only the linear unit is
		// appended, even if AUNIT is present too.
		if (lunitIndex != -1) {
			buffer.append(",");
			buffer.append(fromLinearUnit.getPEString());
			if (InvalidRowDataException.flag == 0)
				return buffer.toString();
		}

		// If neither LUNIT nor AUNIT is present, no unit can be appended and the result is null.
		if (aunitIndex == -1)
			return null;

		String peUnit = null;
		if (fromAngularUnit instanceof DMSAngularUnit
				|| fromAngularUnit instanceof DMAngularUnit) {
			/*
			 * Same as above, DECIMAL_DEGREES are used if the DMS notation is
			 * used.
			 */
			peUnit = AngularUnit.DECIMAL_DEGREES.getPEString();
		} else
			peUnit = fromAngularUnit.getPEString();
		if (peUnit == null)
			return null;
		buffer.append(",");
		buffer.append(peUnit);

		return buffer.toString();
	}

	/**
	 * Constructs a projection schema object from a GeodeticRow
	 * 
	 * @param row
	 *            the row holding the schema
	 * @throws InvalidRowDataException
	 */
	public ProjectionSchema(GeodeticRow row) throws InvalidRowDataException {
		super(row, 0);
		// Column 3 holds the PE name, column 4 the projection class, and columns 5 onward the
		// parameter names. A row of exactly 5 columns gives zero parameters.
		if (row.getLength() <= 4)
			throw new InvalidRowDataException(row);
		_parameterSchemas = new Parameter[row.getLength() - 5];

		_peName = row.getColumn(3);
		String className = row.getColumn(4);

		if (className == null)
			_object = null;
		// A class that fails to load or is not a Projection leaves _object null. A null result
		// makes setFactory throw, and that exception is caught here too.
		try {
			_object = (Projection) Utilities.getObject(className);
			_object.setFactory(this);
		} catch (Exception e) {
			_object = null;
		}
		for (int i = 5; i < row.getLength(); i++) {
			// Each column names a row in the database's parameter schema table. Column order sets
			// the parameter order used by convert and getPEString.
			_parameterSchemas[i - 5] = (Parameter) row.getDatabase()
					.getParameterSchemaTable()
					.getObject(row.getColumn(i));
			if (InvalidRowDataException.flag != 0)
				break;
		}
		// This fallback ensures _object is never null after construction, so useSchema can always
		// delegate.
		if (_object == null) {
			_object = new GenericProjection(this);
		}
	}

	/**
	 * Creates a Geodetic object using the given GeodeticRow
	 * 
	 * @param row
	 *            the row holding the data
	 * @param columnOffset
	 *            the column offset of the data
	 * @throws InvalidRowDataException
	 */
	public GeodeticObject useSchema(GeodeticRow row, int columnOffset)
			throws InvalidRowDataException {
		return _object.createObject(row, columnOffset);
	}

	/**
	 * Creates a Geodetic object using the given schemas
	 * 
	 * @param lunit
	 *            the linear unit
	 * @param aunit
	 *            the angular unit
	 * @param values
	 *            the values of the parameters
	 * @param offset
	 *            the offset of the values
	 * @return the created object
	 * @throws InvalidDataException
	 */
	public GeodeticObject useSchema(Unit lunit, Unit aunit, String[] values,
			int offset) throws InvalidDataException {
		return _object.createObject(lunit, aunit, values, offset);
	}

	/**
	 * Creates a schema object using the given GeodeticRow
	 * 
	 * @param row
	 *            the row holding the schema
	 * @param columnOffset
	 *            not used
	 */
	public GeodeticObject createObject(GeodeticRow row, int columnOffset)
			throws InvalidRowDataException {
		// The offset is ignored; the whole row defines the new schema.
		return new ProjectionSchema(row);
	}

	/**
	 * Converts the String to a double using the given linear and angular units
	 * to convert to the standard linear and angular units. It is assumed the
	 * value is defined in the lunit and aunit.
	 * 
	 * @param value
	 *            the parameter value to convert
	 * @param index
	 *            the index of the parameter to convert
	 * @param lunit
	 *            the unit in which the data is defined
	 * @param aunit
	 *            the unit in which the data is defined
	 * @return the parameter value as a double in the standard linear and
	 *         angular units
	 * @throws InvalidDataException
	 */
	public double convertDouble(String value, int index, Unit lunit, Unit aunit)
			throws InvalidDataException {
		return _parameterSchemas[index].convertDouble(value, lunit, aunit);
	}

	/**
	 * Converts the String to an Object using the parameter schema at the index
	 */
	public Object convert(String value, int index, Unit lunit, Unit aunit)
			throws InvalidDataException {
		return _parameterSchemas[index].convert(value, lunit, aunit);
	}

	/**
	 * Converts a row of data to an array of objects describing the parameters
	 * in that row
	 */
	public Object[] convert(GeodeticRow row, int offset, Unit lunit, Unit aunit)
			throws InvalidDataException {
		// Column offset+i is converted by schema i. For example, with offset 2 schema 0 reads
		// column 2.
		Object[] values = new Object[_parameterSchemas.length];
		for (int i = 0; i < _parameterSchemas.length; i++) {
			values[i] = _parameterSchemas[i].convert(row.getColumn(offset + i),
					lunit, aunit);
			if (InvalidRowDataException.flag != 0)
				break;
		}
		return values;
	}

	/**
	 * Gets the number of parameters used by the projection
	 * 
	 * @return The number of parameters
	 */
	public int getNumberOfParameters() {
		return _parameterSchemas.length;
	}

	/**
	 * Gets the schema for the parameter at the given index
	 * 
	 * @param index
	 *            The index of the parameter
	 * @return The parameter schema at the index
	 */
	public Parameter getParameterSchema(int index) {
		return _parameterSchemas[index];
	}
}
