/*
 * Turns angle text into radians through the angular unit, turns radians back into that unit's
 * text, and edits the value in an angle field.
 */
package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.geod.AngularField;

import javax.swing.JComponent;

/**
 * A parameter that is an angle, written in the angular unit and kept in
 * radians.
 */
public class AngularParameter extends BaseParameter
{
	public AngularParameter(GeodeticRow row, int offset) throws InvalidRowDataException
	{
		super(row, offset);
	}

	public double convertDouble(String value, Unit lunit, Unit aunit) throws InvalidDataException
	{
		try
		{
			// Here the angular unit parses the text itself; the linear unit is not used.
			return aunit.convertToMKS(value);
		}
		catch (Exception e)
		{
			throw new InvalidDataException();
		}
	}

	/**
	 * The unit arguments come in the order angular then linear, the reverse of convertDouble's
	 * order.
	 */
	public String convertFrom(Object value, Unit aunit, Unit lunit) throws InvalidDataException
	{
		try
		{
			return Double.toString(aunit.convertFromMKS(((Number)value).doubleValue()));
		}
		catch (Exception e)
		{
			// Any failure, such as a value that is not a Number, becomes InvalidDataException.
			throw new InvalidDataException();
		}
	}

	public JComponent createComponent(UnitInfo info) throws InvalidDataException
	{
		return new AngularField(0.0, info);
	}
}
