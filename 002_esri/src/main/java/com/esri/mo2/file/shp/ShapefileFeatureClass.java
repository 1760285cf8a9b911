/*
 * Loads a shapefile's shp, dbf and optional prj files as one feature class and answers queries on
 * it. The constructor reads the extent, coordinate system, feature type and attribute schema, then
 * closes both files. Each query method reopens them through openFiles and builds a cursor from
 * three things: the chosen fields, an array mapping each field to its dbf column (-1 for the
 * shape), and a BitArray marking which records to visit. The spatial index is built on the first
 * envelope search. dispose releases the index and files and nulls the file handles, so no query
 * may follow it.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilterCursor;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.data.qb.QBException;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.DiscoverName;
import com.esri.mo2.util.MessageCentre;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Types;

public class ShapefileFeatureClass extends BaseFeatureClass implements
		FeatureClass {

	/**
	 * The absolute path of the feature class.
	 */
	private String path;

	private Workspace workspace;
	private ShpFile shpFile;
	private DbfFile dbfFile;
	/**
	 * Maps each entry of getFields() to a dbf column: slot 0 is the shape field (-1) and slot i+1
	 * is dbf column i; built once here and reused by selection and single-feature reads.
	 */
	private int[] fieldIndexes;
	/**
	 * Stays null until the first envelope search builds it, and dispose sets it back to null.
	 */
	private ShapefileIndex index;

	/**
	 * Track whether each file is open, so openFiles and closeFiles act only when the state must
	 * change.
	 */
	private boolean shpOpen;
	private boolean dbfOpen;

	public ShapefileFeatureClass(Workspace workspace, String path, String name)
			throws java.io.IOException {

		// The order fixes the positions read from dn below: 0 shp, 1 shx, 2 dbf, 3 prj.
		String[] extensions = new String[] { "shp", "shx", "dbf", "prj" };

		super.setName(name);

		this.workspace = workspace;
		this.path = new File(path, name).getAbsolutePath();

		DiscoverName dn = new DiscoverName(this.path, extensions, true);

		// check the shp and set the extent
		shpFile = new ShpFile(dn.getName(0), dn.getName(1));
		shpFile.openReadOnly();
		shpOpen = true;
		int rec_count = shpFile.getNumRecs();
		double[] minX_maxX = shpFile.getFileRangeX();
		double[] minY_maxY = this.shpFile.getFileRangeY();

		// Built from the minimum corner plus width and height: an x range of 10..30 and a y range
		// of 5..8 give origin (10,5) and size 20 by 3.
		super.setExtent(new Envelope(minX_maxX[0], minY_maxY[0], minX_maxX[1]
				- minX_maxX[0], minY_maxY[1] - minY_maxY[0]));

		// coordinate system
		try {
			// Only the first line of the prj is parsed; any failure, including a missing prj,
			// leaves WGS84 and does not set the status flag to true.
			String prjName = dn.getName(3);
			BufferedReader br = new BufferedReader(new FileReader(prjName));
			try {
				super.setCoordinateSystem(PEFactory.createCoordSys(br.readLine()));
				super.setCoordinateSystemStatus(true);
			} finally {
				br.close();
			}
		} catch (Exception _e) {
			super.setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);
		}

		// feature type
		switch (shpFile.getFileType()) {
		case ShpGeometry.POINT:
		case ShpGeometry.POINTZ:
		case ShpGeometry.POINTM:
		case ShpGeometry.MULTIPOINT:
		case ShpGeometry.MULTIPOINTZ:
		case ShpGeometry.MULTIPOINTM:
			super.setFeatureType(0);
			break;
		case ShpGeometry.POLYLINE:
		case ShpGeometry.POLYLINEZ:
		case ShpGeometry.POLYLINEM:
			super.setFeatureType(1);
			break;
		case ShpGeometry.POLYGON:
		case ShpGeometry.POLYGONZ:
		case ShpGeometry.POLYGONM:
			super.setFeatureType(2);
			break;
		default:
			// Closing before the throw means a rejected type does not leave the shp open.
			shpFile.close();
			shpOpen = false;
			throw new InvalidFeatureTypeException();
		}

		// Only header data was needed here; queries reopen the file later through openFiles.
		shpFile.close();
		shpOpen = false;

		// set up the fields
		BaseFields fields = new BaseFields();
		fields.addField(Field.ShapeField);
		dbfFile = new DbfFile(dn.getName(2));
		dbfFile.allowDuplicateFields(true);
		int dbfRecCount;
		try {
			dbfFile.openReadOnly();
			dbfOpen = true;
			dbfRecCount = dbfFile.getNumRecs();
		} catch (DbfException _e) {
			// Each specific dbf error is rethrown as the matching feature-class exception carrying
			// the file and field name; any other DbfException becomes GeneralDbfException.
			String dbfName = _e.getFileName();
			String fldName = _e.getFieldName();
			if (_e instanceof DbfDuplicateFieldException) {
				throw new DuplicateFieldsException(dbfName, fldName);
			}
			if (_e instanceof DbfFieldTypeException) {
				throw new InvalidFieldTypeException(dbfName, fldName);
			}
			if (_e instanceof DbfFieldWidthException) {
				throw new InvalidFieldWidthException(dbfName, fldName);
			}
			if (_e instanceof DbfFieldNameException) {
				throw new InvalidFieldNameException(dbfName, fldName);
			}
			if (_e instanceof DbfFieldPrecisionException) {
				throw new InvalidFieldPrecisionException(dbfName, fldName);
			}
			throw new GeneralDbfException(dbfName);
		}
		DbfField[] _DBFields = dbfFile.getFields();
		fieldIndexes = new int[_DBFields.length + 1];
		fieldIndexes[0] = -1;
		for (int i = 0; i < _DBFields.length; ++i) {
			BaseField tempField = new BaseField(_DBFields[i].getName(),
					_DBFields[i].getType(), _DBFields[i].getWidth(),
					_DBFields[i].getNumDec());
			// For example, a NUMERIC field with 0 decimals becomes BIGINT and one with 2 decimals
			// becomes DOUBLE; other types keep the dbf type.
			if (_DBFields[i].getType() == Types.NUMERIC) { // numeric dbf field
				if (_DBFields[i].getNumDec() == 0) { // no decimals: integer type
					tempField.setType(Types.BIGINT);
				} else { // decimals: double type
					tempField.setType(Types.DOUBLE);
				}
			}
			fields.addField(tempField);
			fieldIndexes[i + 1] = i;
		}
		dbfFile.close();
		dbfOpen = false;
		super.setFields(fields);

		// Shp record n and dbf row n describe the same feature, so the counts must match; both
		// files are already closed, so this throw leaves nothing open.
		if (rec_count != dbfRecCount) {
			throw new ShapefileAlignmentException(this.path);
		}
		index = null;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * package use only
	 */
	ShpFile getShpFile() {
		return shpFile;
	}

	/**
	 * package use only
	 */
	DbfFile getDbfFile() {
		return dbfFile;
	}

	// ................ implements FeatureClass ................

	public Cursor searchEnvelope(Envelope extent, QueryFilter qf) {
		// Files must be open before ensureIndex, which builds the index from shpFile.
		openFiles();
		ensureIndex();

		String whereClause = qf.getWhereClause();
		Fields fld = qf.getSubFields();
		Fields available_fld = null;

		if (fld == null || fld.size() == 0) {
			available_fld = this.getFields();
		} else {
			Fields new_fld = BaseFields.intersect(fld, this.getFields());
			// A smaller intersection means some requested name is not in this class; unlike
			// searchFiltered, the caller must also list the shape field.
			if (new_fld == null || new_fld.size() != fld.size()) {
				throw new IllegalArgumentException();
			}
			if (fld.findField(getShapeField()) < 0) {
				throw new IllegalArgumentException();
			}
			available_fld = new_fld;
		}

		int[] fieldIdx;
		int numFields = available_fld.size();
		fieldIdx = new int[numFields];

		// Shape becomes -1 and every other field its dbf column, in the order of available_fld.
		for (int i = 0; i < numFields; i++) {
			Field field = available_fld.getField(i);
			if (field.isShape()) {
				fieldIdx[i] = -1;
			} else {
				fieldIdx[i] = this.dbfFile.findFieldIndex(field.getName());
			}
		}

		// The index returns the candidate records for the extent, which the cursor then reads.
		BitArray ba = index.search(extent);
		Cursor cur = new ShapefileCursor(this, available_fld, fieldIdx, ba);

		return cur;
	}

	public Cursor getSelectedData(SelectionSet selections) {
		openFiles();
		return new ShapefileSelectionSetCursor(this, getFields(), fieldIndexes,
				selections);
	}

	public Identifiable getData(Comparable id) {
		openFiles();
		// The base class is asked first; only if it returns null is the feature read from the
		// files using the id's record number, so id must be a DataID. Read errors are logged and
		// null is returned.
		Identifiable data = super.getData(id);
		if (data == null) {
			int oid = ((DataID) id).getID();
			try {
				data = new ShapefileFeature(this, getFields(), fieldIndexes, oid);
			} catch (Exception _e) {
				MessageCentre.get().log(this, _e);
			}
		}
		return data;
	}

	public Cursor retrieve(SelectionSet oidSet) {
		openFiles();
		return new ShapefileSelectionSetCursor(this, getFields(), fieldIndexes,
				oidSet);
	}

	/**
	 * Open the underlying shp and dbf files (if they are not already open).
	 */
	private void openFiles() {
		try {
			if (!shpOpen) {
				shpFile.openReadOnly();
				shpOpen = true;
			}
			// The dbf is opened only when there is at least one attribute column; with the shape
			// field alone it stays closed.
			if (fieldIndexes.length > 1 && !dbfOpen) {
				dbfFile.openReadOnly();
				dbfOpen = true;
			}
		} catch (java.io.IOException _e) {
			// Rethrown unchecked, so the query methods need no throws clause.
			throw new ShapefileIOException();
		}
	}

	/**
	 * Close the underlying shp and dbf files (if they are open).
	 */
	private void closeFiles() {
		try {
			if (shpOpen) {
				shpFile.close();
				shpOpen = false;
			}
			if (dbfOpen) {
				dbfFile.close();
				dbfOpen = false;
			}
		} catch (java.io.IOException _e) {
			throw new ShapefileIOException();
		}
	}

	/**
	 * Exceptions from closing are swallowed here.
	 */
	public void finalize() {
		try {
			closeFiles();
		} catch (Exception _e) {
		}
	}

	/**
	 * Returns 0, 1 or 2 for the listed groups of raw type codes, the same result values the
	 * constructor passes to setFeatureType; any other code throws.
	 */
	public static int getFeatureType(int type) throws InvalidFeatureTypeException {
		switch (type) {
		case 1:
		case 11:
		case 21:
		case 8:
		case 18:
		case 28:
			return 0;
		case 3:
		case 13:
		case 23:
			return 1;
		case 5:
		case 15:
		case 25:
			return 2;
		default:
			throw new InvalidFeatureTypeException();
		}
	}

	private void ensureIndex() {
		if (index == null) {
			// An sbn index beside the shapefile is used if it exists; otherwise an in-memory index
			// is built from the shp file.
			if (ShapefileSbnIndex.exists(path)) {
				index = new ShapefileSbnIndex(shpFile);
			} else {
				index = new ShapefileMemoryIndex(shpFile, true);
			}
		}
	}

	public void dispose() {
		// The index is disposed before the files close, and the handles are then nulled.
		if (index != null) {
			index.dispose();
			index = null;
		}
		closeFiles();
		shpFile = null;
		dbfFile = null;
		super.dispose();
	}

	public Cursor search(QueryFilter qf) {
		// Spatial filters go to the base class search; every other filter goes to searchFiltered.
		if (qf instanceof SpatialFilter) {
			return super.search(qf);
		}
		return searchFiltered(qf);
	}

	private Cursor searchFiltered(QueryFilter qf) {
		openFiles();

		Fields fld = qf.getSubFields();
		Fields available_fld = null;

		if (fld == null || fld.size() == 0) {
			available_fld = this.getFields();
		} else {
			Fields new_fld = BaseFields.intersect(fld, this.getFields());
			if (new_fld == null || new_fld.size() != fld.size()) {
				throw new IllegalArgumentException();
			}
			available_fld = new_fld;
		}

		// the shape field is always needed to build the features
		if (available_fld.findField(getShapeField()) < 0) {
			((BaseFields) available_fld).addField((Field) getShapeField()
					.clone());
		}

		int[] fieldIdx;
		int numFields = available_fld.size();
		fieldIdx = new int[numFields];

		for (int i = 0; i < numFields; i++) {
			Field field = available_fld.getField(i);
			if (field.isShape()) {
				fieldIdx[i] = -1;
			} else {
				fieldIdx[i] = this.dbfFile.findFieldIndex(field.getName());
			}
		}

		// Every record's bit is set so the cursor visits all records; BaseQueryFilterCursor then
		// applies the filter, and a QBException from it becomes IllegalArgumentException.
		BitArray ba = new BitArray(this.getShpFile().getNumRecs());
		ba.set();
		ShapefileCursor cursor = new ShapefileCursor(this, available_fld, fieldIdx, ba);
		try {
			return new BaseQueryFilterCursor(cursor, qf);
		} catch (QBException _e) {
			throw new IllegalArgumentException();
		}
	}

}
