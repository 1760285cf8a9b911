package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.BaseNamedGeodeticObject;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.geod.NumericField;

import java.text.NumberFormat;

import javax.swing.JComponent;

/**
 * A numeric parameter, and the creator of the objects of the parameter table.
 * A row holds name, description and long description, then the PE name (for
 * table parameters the table's name) and the kind: LINEAR for lengths in the
 * linear unit, ANGULAR for angles in the angular unit, TABLE for an object of
 * another table, anything else for a plain number.
 */
public class BaseParameter extends BaseNamedGeodeticObject implements Parameter, Cloneable
{
	protected String _peString;
	protected GeodeticTable _table;
	protected boolean _linear;

	public BaseParameter()
	{
	}

	public BaseParameter(GeodeticRow row, int offset) throws InvalidRowDataException
	{
		super(row, offset);
		if (row.getLength() <= offset + 3)
			throw new InvalidRowDataException(row);
		_peString = row.getColumn(offset + 3);
		_linear = "LINEAR".equalsIgnoreCase(row.getColumn(offset + 4));
		_table = row.getTable();
	}

	/**
	 * Builds the parameter of the kind that the row names.
	 */
	public GeodeticObject createObject(GeodeticRow row, int offset)
		throws InvalidRowDataException
	{
		String kind = row.getColumn(offset + 4);
		if ("ANGULAR".equalsIgnoreCase(kind))
			return new AngularParameter(row, offset);
		if ("TABLE".equalsIgnoreCase(kind))
			return new TableObjectParameter(row, offset);
		return new BaseParameter(row, offset);
	}

	public String getPEString()
	{
		return _peString == null ? "" : _peString;
	}

	public Object convert(String value, Unit lunit, Unit aunit) throws InvalidDataException
	{
		return new Double(convertDouble(value, lunit, aunit));
	}

	/**
	 * Lengths are converted from the linear unit to meters.
	 */
	public double convertDouble(String value, Unit lunit, Unit aunit) throws InvalidDataException
	{
		try
		{
			double d = Double.parseDouble(value.trim());
			return _linear ? lunit.convertToMKS(d) : d;
		}
		catch (Exception e)
		{
			throw new InvalidDataException();
		}
	}

	public String convertFrom(Object value, Unit aunit, Unit lunit) throws InvalidDataException
	{
		try
		{
			double d = ((Number)value).doubleValue();
			return Double.toString(_linear ? lunit.convertFromMKS(d) : d);
		}
		catch (Exception e)
		{
			throw new InvalidDataException();
		}
	}

	public JComponent createComponent(UnitInfo info) throws InvalidDataException
	{
		return new NumericField(0.0, 0, NumberFormat.getInstance());
	}
}
