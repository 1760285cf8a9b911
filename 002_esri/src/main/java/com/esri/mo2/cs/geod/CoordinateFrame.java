package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * An implementation of a BursaWolf seven parameter transformation between Datums
 */ 
public class CoordinateFrame extends BursaWolf {
	CoordinateFrame() {
	}

	/**
	 * creates a seven parameter transformation from a row of information and an
	 * offset
	 * 
	 * @param row
	 *            the source information
	 * @param offset
	 *            alignment offset into data
	 * @exception InvalidRowDataException
	 */
	public CoordinateFrame(GeodeticRow row, int offset) throws InvalidRowDataException {
		// forward false negates the rotations. The PE string then reports the rotation values
		// exactly as stored in the row.
		super(row, offset, false);
	}

	/**
	 * creates a new BursaWolf transformation from a row. As this is a creator
	 * object of it self it just calls the constructor with the same name.
	 * 
	 * @param row
	 *            the source data
	 * @param offset
	 *            alignment
	 * @return the new object
	 * @exception InvalidRowDataException
	 */
	@Override
	public GeodeticObject createObject(GeodeticRow row, int offset) throws InvalidRowDataException {
		// This override makes rows in this table build CoordinateFrame objects, which keep the
		// negated rotation convention, instead of plain BursaWolf objects.
		return new CoordinateFrame(row, offset);
	}
}
