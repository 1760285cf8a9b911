package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.util.MessageCentre;

import java.util.Collections;
import java.util.Iterator;

/**
 * A coordinate system set table whose rows are taken from another table
 */
public class VirtualCoordSysSetTableImpl extends CoordinateSystemSetTableImpl {
	private String addTo;
	private Unit linearUnit = null;
	private String linearUnitName;

	/**
	 * Constructs a virtual coordinate system table
	 *  
	 */
	public VirtualCoordSysSetTableImpl(GeodeticPropertyFile file,
			GeodeticTableHeader header) {
		super(file, header);
		// Header column 5 is the ':'-separated add string handed to the row iterators. The
		// optional column 6 names a linear unit.
		addTo = header.getColumn(5);
		if (header.getLength() > 6)
			linearUnitName = header.getColumn(6);
		else
			linearUnitName = null;
	}

	/**
	 * Loads the linear unit
	 */
	private void loadLinearUnit() {
		if (linearUnitName != null) {
			try {
				// Any failure, including a unit that is not a LinearUnit, is ignored. linearUnit
				// then keeps its previous value, which is null if no load ever succeeded.
				linearUnit = (LinearUnit) this
						.getDatabase()
						.getLinearUnitTable()
						.getObject(linearUnitName);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Creates an object from the row, applying the linear unit if one is set
	 * 
	 * @param row
	 *            the row holding the data of the object
	 * @return the created object
	 * @throws InvalidRowDataException
	 */
	public GeodeticObject createObject(GeodeticRow row)
			throws InvalidRowDataException {
		GeodeticObject go = _object.createObject(row, 0);
		// The unit is looked up again for every object created.
		this.loadLinearUnit();
		if (linearUnit != null) {
			// Only referenced coordinate systems take the unit; other objects are returned
			// unchanged.
			if (go instanceof ReferencedCoordinateSystem) {
			ReferencedCoordinateSystem cs = (ReferencedCoordinateSystem) go;
			cs.setUnit(linearUnit);
			return cs;
			}
		}
		return go;
	}

	/**
	 * Returns an iterator over the objects in this table
	 * 
	 * @return Iterator
	 */
	public Iterator iterator() {
		// The name is one leading character, then the reference table's name, then '-'. For
		// example "xWORLD-1" gives "WORLD". A name with no '-' after its first character makes
		// substring throw.
		String realName = this._name.substring(1);
		String referenceTableName = realName
				.substring(0, realName.indexOf('-'));
		GeodeticTable gtable = this.getDatabase().getTable(referenceTableName);
		if (gtable == null)
			return Collections.EMPTY_LIST.iterator();
		return new VirtualGeodeticRowObjectIterator(this, gtable.rowIterator(),
				addTo);
	}

	/**
	 * Returns an iterator over the rows in this table
	 * 
	 * @return Iterator
	 */
	public Iterator rowIterator() {
		String realName = this._name.substring(1);
		String referenceTableName = realName
				.substring(0, realName.indexOf('-'));
		GeodeticTable gtable = this.getDatabase().getTable(referenceTableName);
		// A missing reference table is logged here and gives no rows.
		if (gtable == null) {
			MessageCentre.get().log(this,
					"Error in Geodetic database.",
					1);
			return Collections.EMPTY_LIST.iterator();
		}
		
		
		
		return new VirtualGeodeticRowIterator(this, gtable.rowIterator(),
				addTo
		);
			
	}
}
