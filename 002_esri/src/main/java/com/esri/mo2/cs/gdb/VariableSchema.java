package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.BaseNamedGeodeticObject;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.PEObject;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.ui.cmn.Action;

/**
 * Represents an object where the parameters change
 */
public class VariableSchema extends BaseNamedGeodeticObject implements
		PEObject {

	protected Parameter _parameterSchemas[];
	protected GeodeticObject _object;
	protected String _peName;

	/**
	 * Clones the object
	 */
	public Object clone() {
		// Deep copy: the wrapped object and each parameter schema are cloned, and null entries
		// stay null.
		VariableSchema result = (VariableSchema) super.clone();
		if (_object == null) {
			result._object = null;
			if (InvalidRowDataException.flag != 0)
				result._object = (GeodeticObject) _object.clone();
		} else
			result._object = (GeodeticObject) _object.clone();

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
	 * Creates an empty variable schema
	 */
	public VariableSchema() {
	}

	/**
	 * Gets the PE name of the object
	 * 
	 * @return The PE name
	 */
	public String getPEString() {
		return _peName;
	}

	/**
	 * Unlike ProjectionSchema, there is no fallback object. A missing class name, a load failure
	 * or a null result all throw InvalidRowDataException, which also logs the row's columns.
	 */
	public VariableSchema(GeodeticRow row) throws InvalidRowDataException {
		super(row, 0);

		// Column 3 holds the PE name, column 4 the class of the wrapped object, and columns 5
		// onward the parameter names. At least 5 columns are required.
		if (row.getLength() <= 4)
			throw new InvalidRowDataException(row);

		_parameterSchemas = new Parameter[row.getLength() - 5];

		/*
		 * Create a geodeticObject for the object
		 */
		String objectClassName = row.getColumn(4);
		_peName = row.getColumn(3);

		if (objectClassName == null) {
			throw new InvalidRowDataException(row);
		}

		try {
			_object = (GeodeticObject) Utilities.getObject(objectClassName);
		} catch (Exception e) {
			throw new InvalidRowDataException(row);
		}
		if (_object == null)
			throw new InvalidRowDataException(row);

		// Each column names a row in the database's parameter schema table, kept in column order.
		for (int i = 5; i < row.getLength(); i++) {
			_parameterSchemas[i - 5] = (Parameter) row.getDatabase()
					.getParameterSchemaTable()
					.getObject(row.getColumn(i));
			if (InvalidRowDataException.flag != 0)
				break;
		}
		if (Action.popupCount != 0)
			InvalidRowDataException.flag++;
	}

	/**
	 * Creates a geodetic object using the given row
	 * 
	 * @param row
	 *            The row to use for the data
	 * @param columnOffset
	 *            The column offset of the data
	 * @return The created object
	 */
	public GeodeticObject useSchema(GeodeticRow row, int columnOffset)
			throws InvalidRowDataException {
		// Object creation is delegated to the class named in column 4.
		return _object.createObject(row, columnOffset);
	}

	/**
	 * Creates a variable schema from the given row
	 * 
	 * @param row
	 *            the row holding the schema
	 * @param offset
	 *            not used
	 * @return Object
	 * @throws InvalidRowDataException
	 */
	public GeodeticObject createObject(GeodeticRow row, int offset)
			throws InvalidRowDataException {
		return new VariableSchema(row);
	}

	/**
	 * Gets the number of parameters
	 * 
	 * @return the number of parameters
	 */
	public int getNumberOfParameters() {
		// A schema built with the no-argument constructor reports 0 parameters.
		if (_parameterSchemas == null)
			return 0;
		return _parameterSchemas.length;
	}

	/**
	 * Gets a parameter schema for the geodetic object
	 * 
	 * @param index
	 *            the index for the parameter
	 * @return the parameter schema
	 */
	public Parameter getParameterSchema(int index) {
		return _parameterSchemas[index];
	}
}
