package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.NamedObject;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;

import javax.swing.JComponent;

/**
 * The schema of one parameter of a projection or datum transformation: reads
 * the parameter's value from text written in the given units, writes it back,
 * and makes the component that edits it.
 */
public interface Parameter extends GeodeticObject, NamedObject
{
	/**
	 * The parameter's name in PE strings.
	 */
	public String getPEString();

	/**
	 * Reads the value from text in the given units; numbers come back in MKS
	 * units.
	 */
	public Object convert(String value, Unit lunit, Unit aunit) throws InvalidDataException;

	public double convertDouble(String value, Unit lunit, Unit aunit) throws InvalidDataException;

	/**
	 * Writes a value made by convert as text in the given units (the angular
	 * unit first).
	 */
	public String convertFrom(Object value, Unit aunit, Unit lunit) throws InvalidDataException;

	public JComponent createComponent(UnitInfo info) throws InvalidDataException;
}
