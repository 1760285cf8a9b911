package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * One of the main objects that is used within the Geodetic package. A datum
 * contains information regarding the "reference" or "standard" that is used for
 * defining shape and position.
 */
public class Datum extends BaseNamedGeodeticObject implements
		PEObject, Cloneable, Equivalency {

	/**
	 * The Ellipsoid that makes up this datum.
	 */
	private Ellipsoid ellipsoid;

	/**
	 * A predefined constant for the WGS84 Datum
	 * @unsupported
	 */
	public final static Datum WGS84 = new Datum("WGS84", Ellipsoid.WGS84);

	Datum() {}

	/**
	 * creates a datum object from a geodetic row and an offset
	 * 
	 * @param row
	 *            source information
	 * @param offset
	 *            column offset into row
	 * @exception InvalidRowDataException
	 *                thrown if row data is invalid
	 */
	public Datum(GeodeticRow row, int offset) throws InvalidRowDataException {
		super(row, offset);
		// Column offset + 3 must exist, because it holds the ellipsoid name.
		if (row.getLength() <= offset + 3)
			throw new InvalidRowDataException(row);
		// The ellipsoid is looked up by that name in the row database's ellipsoid table. An
		// unknown name yields null and the row is rejected.
		ellipsoid = (Ellipsoid) row.getDatabase().getEllipsoidTable().getObject(row.getColumn(3 + offset));
		if (ellipsoid == null) {
			throw new InvalidRowDataException(row);
		}
	}

	/**
	 * constructs a datum from an ellipsoid and a name
	 * 
	 * @param name
	 *            Distinguishing name of the created datum
	 * @param ellipsoid
	 *            the datums ellipsoid
	 */
	public Datum(String name, Ellipsoid ellipsoid) {
		// The ellipsoid is cloned, so this datum never shares the caller's instance. This includes
		// the WGS84 constant.
		this.ellipsoid = (Ellipsoid) ellipsoid.clone();
		this._name = new String(name);
		this._description = new String("");
		this._longDescription = new String("");
	}

	/**
	 * returns the ellipsoid associated with this datum
	 * 
	 * @return the ellipsoid
	 */
	public Ellipsoid getEllipsoid() {
		return ellipsoid;
	}

	/**
	 * Creates a new instance of a Datum object.
	 * 
	 * @param row
	 *            A GeodeticRow containing parameters required for Datum
	 *            creation.
	 * @param offset
	 *            Starting column index for Datum properties.
	 */
	@Override
	public GeodeticObject createObject(GeodeticRow row, int offset)
			throws InvalidRowDataException {

		return new Datum(row, offset);
	}

	/**
	 * Returns a PE String describing this Datum.
	 */
	@Override
	public String getPEString() {
		StringBuffer buf = new StringBuffer();

		// The datum name is written with a "D_" prefix inside the DATUM element.
		buf.append("DATUM[\"D_").append(getName()).append("\",").append(
				getEllipsoid().getPEString()).append("]");

		return buf.toString();
	}

	/**
	 * Performs a deep copy of this Datum and its Ellipsoid.
	 */
	@Override
	public Object clone() {
		// The ellipsoid is copied too, so changes to the clone's ellipsoid do not reach the
		// original.
		Datum obj = (Datum) super.clone();

		if (this.ellipsoid == null) {
			obj.ellipsoid = null;
		} else {
			obj.ellipsoid = (Ellipsoid) this.ellipsoid.clone();
		}

		return obj;
	}

	/**
	 * @unsupported
	 */
    @Override
	public boolean isEquivalent(Object obj) {
        if (this == obj) {
			return true;
		}
       
        if (obj instanceof Datum) {
            Datum other = (Datum)obj;
            // Names are compared ignoring case, together with ellipsoid equivalence. Descriptions
            // are not compared.
            if (other.getName().equalsIgnoreCase(this.getName()) && 
                other.ellipsoid.isEquivalent(this.ellipsoid)) {
				return true;
			}
        }
        return false;
    } 
}
