/*
 * Models one VPF feature class table. It records the table's row count, builds its column list
 * with an added description column for each VDT-coded column, and searches the binding rows for
 * the chain of table joins that leads from the feature table to primitive tables. Join lookups
 * filter fcsForFeatureCursor, and name lookups use VPFCoverageParent and sCurStructName, so all
 * three must be set before those methods run. getSummaryColumnCollection defines the CHAR and INT
 * VDT cursors that createCharIntVdtForFeatureCursors later narrows, so it must run first. Every
 * method is synchronized on the instance, and the static VPFBaseRow.bypassFlag switches several
 * methods into an alternate path.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.cs.geom.Envelope;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 * The VPF Feature Class (VPFFeatureCls) class, represents basic vpf feature
 * class functionality <DL>
 * 
 * <DT><B>Declaration:</B> <DD>class VPFFeatureCls
 * 
 * </DL>
 * <DL>
 * 
 * <DT><B>Description:</B>1) get information about vpf feature class<BR>
 * 2) collect VPF join information<BR>
 * 
 * 
 */
class VPFFeatureCls {
	/**
	 * Dereferenced by getSummaryColumnCollection, fillTileHashMap and getFullName, so it must be
	 * set before any of them is called.
	 */
	public VPFCoverage VPFCoverageParent; // parent VPF Coverage instance

	public String sParentStructureName, sCurStructName;

	private File featureClassFile; // reference class File

	private VPFTable vpfTable;

	private TableCursor structCursor;

	/**
	 * Every binding lookup filters this cursor by feature_class and table1, so it must be assigned
	 * before getBindCursor, getBindRow or a join search.
	 */
	public TableCursor fcsForFeatureCursor; // BINDING TABLE

	/**
	 * Acts as the stop signal shared by the recursive createJoinInfo calls; it is reset before
	 * each top-level search.
	 */
	private boolean joinFound = false;

	/**
	 * The plain cursors come from the parent coverage in getSummaryColumnCollection. The
	 * ForFeature cursors are those same cursors narrowed to rows naming this feature class.
	 */
	private TableCursor charVdtCursor, intVdtCursor, charVdtForFeatureCursor,
			intVdtForFeatureCursor;

	/**
	 * Filled from the table's row count in openLibrary; setFeatureCount can replace it.
	 */
	private long featureCount;

	private int featureClsContentType;

	/**
	 * Cached first binding row for this feature class. getBindRow fills it lazily, together with
	 * table1Key and table2.
	 */
	private VPFBaseRow bindRow;

	private String table1Key;

	private String table2;
	// store join information
	private Vector joinAttrInfo, joinGeomInfo;

	public int nFeatureClassFCAId;

	/**
	 * VPF Feature class constructor
	 * 
	 * @param _featureClassFile
	 *            interface to a vpf file
	 */
	public VPFFeatureCls(File _featureClassFile) {
		this.featureClassFile = _featureClassFile;
		this.structCursor = null;
		this.VPFCoverageParent = null;

		bindRow = null;
		joinAttrInfo = joinGeomInfo = null;
	}

	/**
	 * Opens the feature class file only to read its row count, then disposes the table. vpfTable
	 * keeps the reference, and later methods call getHeader on it.
	 */
	public synchronized void openLibrary() throws Exception {
		final String SystemOut_Prefix = new String("\r\n");
		try {
			// open file from featureClassFile
			vpfTable = new VPFTable();
			if (featureClassFile == null)
				throw new Exception("VPFFeatureCls.openLibrary() -- "
						+ "_featureClsFile == null");
			vpfTable.openVPFTable(featureClassFile.getAbsolutePath());
			featureCount = vpfTable.getVPFFile().getRowCount();
			vpfTable.dispose();

		} // try
		catch (Exception ex) {
			String sMethodMessage = "VPFFeatureCls.openLibrary() -- "
					+ "Exception" + ex.toString();
			System.out.println(sMethodMessage);
			throw ex;
		}
	}

	/**
	 * Returns a cursor over only the VDT rows whose "table" column equals this feature class file
	 * name in lower case. For example, a file named ABC.XYZ matches rows where table is "abc.xyz".
	 */
	public synchronized TableCursor createVdtForFeatureCursor(TableCursor Cursor)
			throws Exception {
		String sCurrentFeatureClassName;
		TableCursor vdtForFeatureCursor;

		Vector vQueryCondition = new Vector();
		sCurrentFeatureClassName = featureClassFile.getName().trim()
				.toLowerCase();
		vQueryCondition.add(new QueryCondition("table", sCurrentFeatureClassName,
				QueryCondition.CONDITION_EQ));
		vdtForFeatureCursor = Cursor.searchByFilter(vQueryCondition,
				VPFBaseRow.EXTCND_AND);

		return vdtForFeatureCursor;

	} // createVdtForFeatureCursor

	/**
	 * Reads charVdtCursor and intVdtCursor, which are assigned by getSummaryColumnCollection, so
	 * it must be called after that method. A kind whose header flag is off, or whose cursor is
	 * null, leaves its filtered cursor null.
	 */
	public synchronized void createCharIntVdtForFeatureCursors()
			throws Exception {
		VPFTableHeader vHd = this.vpfTable.getHeader();
		charVdtForFeatureCursor = null;
		if ((vHd.bTagCharVdt == true) && (charVdtCursor != null)) {
			charVdtForFeatureCursor = createVdtForFeatureCursor(charVdtCursor);
			if (charVdtForFeatureCursor == null) {
				throw new Exception(
						"VPFFeatureCls."
								+ "createVDTTablesCursors -- "
								+ "can not create _charVdtForFeatureCursor ");
			}
		}
		intVdtForFeatureCursor = null;
		if ((vHd.bTagIntVdt == true) && (intVdtCursor != null)) {
			intVdtForFeatureCursor = createVdtForFeatureCursor(intVdtCursor);
			if (intVdtForFeatureCursor == null) {
				throw new Exception(
						"VPFFeatureCls."
								+ "createVDTTablesCursors -- "
								+ "can not create _intVdtForFeatureCursor ");
			}
		}
	}

	/**
	 * Builds the column list of the feature class, adding a description
	 * column after each column that refers to a VDT table.
	 */
	public synchronized ColumnDescriptor[] getSummaryColumnCollection()
			throws Exception {
		// Both branches perform the same steps. The bypass branch also nulls a VDT cursor
		// explicitly when its table is absent.
		if (!VPFBaseRow.bypassFlag) {

			ColumnDescriptor curCd, descriptionCd, returnVal[];
			VPFTableHeader vHd = vpfTable.getHeader();
			ColumnDescriptor[] vCD;
			int curCount, curCountAll;
			vCD = vHd.columnCollection;
			curCount = vCD.length;
			curCountAll = curCount;
			if (vHd.bTagCharVdt == true) {
				charVdtCursor = VPFCoverageParent.defineCharVdtCursor();
				if (charVdtCursor == null) {
					DebugLog
							.SystemOutLev(
									5,
									"VPFFeatureCls.getSummaryColumnCollection() -- "
											+ "Warning "
											+ "CHAR.VDT is absent despite of "
											+ "(vHd.bTagCharVdt == true) "
											+ "for featureclass with path = "
											+ this.vpfTable.getVPFFile()
													.getFile()
													.getAbsolutePath());
					// Clearing the header flag makes the loop below untag columns of this kind. It
					// also keeps createCharIntVdtForFeatureCursors from using the absent table.
					vHd.bTagCharVdt = false;
				}
			} else {
				charVdtCursor = null;
			}
			if (vHd.bTagIntVdt == true) {
				intVdtCursor = VPFCoverageParent.defineIntVdtCursor();
				if (intVdtCursor == null) {
					DebugLog
							.SystemOutLev(
									5,
									"VPFFeatureCls.getSummaryColumnCollection() -- "
											+ "Warning "
											+ "INT.VDT is absent despite of "
											+ "(vHd.bTagIntVdt == true) "
											+ "for featureclass with path = "
											+ this.vpfTable.getVPFFile()
													.getFile()
													.getAbsolutePath());
					vHd.bTagIntVdt = false;
				}
			} else {
				intVdtCursor = null;
			}

			// columns whose VDT table is absent lose their VDT tag
			for (int i = 0; i < curCount; i++) {
				curCd = vCD[i];
				if ((curCd.nTagVDT == ColumnDescriptor.TagVDT_INT)
						&& (vHd.bTagIntVdt == false))
					curCd.nTagVDT = ColumnDescriptor.TagVDT_No;
				if ((curCd.nTagVDT == ColumnDescriptor.TagVDT_CHAR)
						&& (vHd.bTagCharVdt == false))
					curCd.nTagVDT = ColumnDescriptor.TagVDT_No;
			} // for i
			// With neither VDT table available, the result is simply a clone of each header
			// column.
			if ((vHd.bTagCharVdt == false) && (vHd.bTagIntVdt == false)) {
				returnVal = new ColumnDescriptor[vCD.length];
				for (int i = 0; i < vCD.length; i++) {
					returnVal[i] = (ColumnDescriptor) vCD[i].clone();
				}
			} // if
			else {
				// A first pass counts the extra description columns so the result array can be
				// sized exactly.
				for (int i = 0; i < curCount; i++) {
					curCd = vCD[i];
					if ((curCd.nTagVDT == ColumnDescriptor.TagVDT_INT)
							|| (curCd.nTagVDT == ColumnDescriptor.TagVDT_CHAR))
						curCountAll++;
				} // counter
				returnVal = new ColumnDescriptor[curCountAll];
				// shiftDescription counts the description columns inserted so far and offsets each
				// later column by that amount. Example: columns a, b (INT tag) and c (CHAR tag)
				// give an array of size 5 in the order a, b, b_Description, c, c_Description, with
				// c placed at index 2+1=3.
				int shiftDescription = 0;
				for (int i = 0; i < curCount; i++) {
					curCd = vCD[i];
					returnVal[i + shiftDescription] = (ColumnDescriptor) curCd
							.clone();
					if (curCd.nTagVDT == ColumnDescriptor.TagVDT_INT) {
						shiftDescription++;
						// The description column definition is cloned from the VDT table header at
						// VDT_DescriptionColumnNumber and then renamed after the coded column.
						descriptionCd = (ColumnDescriptor) intVdtCursor.vpfTable
								.getHeader().columnCollection[VPFTableHeader.VDT_DescriptionColumnNumber]
								.clone();
						descriptionCd.columnName = new String(curCd.columnName
								+ "_Description");
						returnVal[i + shiftDescription] = descriptionCd;
					} else if (curCd.nTagVDT == ColumnDescriptor.TagVDT_CHAR) {
						shiftDescription++;
						descriptionCd = (ColumnDescriptor) charVdtCursor.vpfTable
								.getHeader().columnCollection[VPFTableHeader.VDT_DescriptionColumnNumber]
								.clone();
						descriptionCd.columnName = new String(curCd.columnName
								+ "_Description");
						returnVal[i + shiftDescription] = descriptionCd;
					}
				}
			} // else

			// The expanded list is stored on the header as columnCollectionAll as well as being
			// returned.
			vHd.columnCollectionAll = returnVal;

			return returnVal;

		} else {

			VPFTableHeader vHd = vpfTable.getHeader();

			// ---create array of ColumnDescriptor-- field list
			ColumnDescriptor curCd, descriptionCd, returnVal[];
			ColumnDescriptor[] vCD; // input array (internal array vCD)
			int curCount, curCountAll;
			vCD = vHd.columnCollection;
			curCount = vCD.length;
			curCountAll = curCount;

			if (vHd.bTagCharVdt == true) {
				charVdtCursor = VPFCoverageParent.defineCharVdtCursor();
				if (charVdtCursor == null) {
					DebugLog
							.SystemOutLev(
									5,
									"VPFFeatureCls.getSummaryColumnCollection() -- "
											+ "Warning "
											+ "CHAR.VDT is absent despite of "
											+ "(vHd.bTagCharVdt == true) "
											+ "for featureclass with path = "
											+ this.vpfTable.getVPFFile()
													.getFile()
													.getAbsolutePath());
					vHd.bTagCharVdt = false;
					charVdtCursor = null;
				}
			} else {
				charVdtCursor = null;
			}
			if (vHd.bTagIntVdt == true) {
				intVdtCursor = VPFCoverageParent.defineIntVdtCursor();
				if (intVdtCursor == null) {
					DebugLog
							.SystemOutLev(
									5,
									"VPFFeatureCls.getSummaryColumnCollection() -- "
											+ "Warning "
											+ "INT.VDT is absent despite of "
											+ "(vHd.bTagIntVdt == true) "
											+ "for featureclass with path = "
											+ this.vpfTable.getVPFFile()
													.getFile()
													.getAbsolutePath());
					vHd.bTagIntVdt = false;
					intVdtCursor = null;
				}
			} else {
				intVdtCursor = null;
			}

			// columns whose VDT table is absent lose their VDT tag
			for (int i = 0; i < curCount; i++) {
				curCd = vCD[i];
				if ((curCd.nTagVDT == ColumnDescriptor.TagVDT_INT)
						&& (vHd.bTagIntVdt == false))
					curCd.nTagVDT = ColumnDescriptor.TagVDT_No;
				if ((curCd.nTagVDT == ColumnDescriptor.TagVDT_CHAR)
						&& (vHd.bTagCharVdt == false))
					curCd.nTagVDT = ColumnDescriptor.TagVDT_No;
			} // for i

			// ---

			if ((vHd.bTagCharVdt == false) && (vHd.bTagIntVdt == false)) {
				returnVal = new ColumnDescriptor[vCD.length];
				for (int i = 0; i < vCD.length; i++) {
					returnVal[i] = (ColumnDescriptor) vCD[i].clone();
				}
			} // if
			else {
				for (int i = 0; i < curCount; i++) {
					curCd = vCD[i];
					if ((curCd.nTagVDT == ColumnDescriptor.TagVDT_INT)
							|| (curCd.nTagVDT == ColumnDescriptor.TagVDT_CHAR))
						curCountAll++;
				} // counter

				returnVal = new ColumnDescriptor[curCountAll];

				// ---

				int shiftDescription = 0;
				for (int i = 0; i < curCount; i++) {
					curCd = vCD[i];
					returnVal[i + shiftDescription] = (ColumnDescriptor) curCd
							.clone();
					if (curCd.nTagVDT == ColumnDescriptor.TagVDT_INT) {
						shiftDescription++;
						descriptionCd = (ColumnDescriptor) intVdtCursor.vpfTable
								.getHeader().columnCollection[VPFTableHeader.VDT_DescriptionColumnNumber]
								.clone();
						descriptionCd.columnName = new String(curCd.columnName
								+ "_Description");
						returnVal[i + shiftDescription] = descriptionCd;
					} else if (curCd.nTagVDT == ColumnDescriptor.TagVDT_CHAR) {
						shiftDescription++;
						descriptionCd = (ColumnDescriptor) charVdtCursor.vpfTable
								.getHeader().columnCollection[VPFTableHeader.VDT_DescriptionColumnNumber]
								.clone();
						descriptionCd.columnName = new String(curCd.columnName
								+ "_Description");
						returnVal[i + shiftDescription] = descriptionCd;
					}
				}
			} // else

			vHd.columnCollectionAll = returnVal;

			return returnVal;
		}
	}

	/**
	 * Runs the join search twice from this feature class's own table: allOrGeom 0 builds
	 * joinAttrInfo and allOrGeom 1 builds joinGeomInfo. Each list starts with the relation whose
	 * sTable1 is this table, and that first relation is given this.vpfTable.
	 */
	public synchronized void createJoinInfoAll() throws Exception {
		boolean bypassFlag = VPFBaseRow.bypassFlag;

		Vector _joinAttrInfo = new Vector();
		Vector _joinGeomInfo = new Vector();
		String curStructName = sCurStructName;
		// Lower-cased because this name is compared for equality against the table1 column of the
		// binding rows.
		String curFileName = getFeatureClassFile().getName().toLowerCase();
		// Must be cleared before each search, or a previous success would make createJoinInfo
		// return at once.
		joinFound = false;
		createJoinInfo(curStructName, curFileName, _joinAttrInfo, 0);
		// check JoinAttrInfo
		if (_joinAttrInfo.size() > 0) {
			((TableRelation) _joinAttrInfo.get(0)).vpfTable = this.vpfTable;
			this.joinAttrInfo = _joinAttrInfo;
			// In bypass mode the attribute chain is built and then discarded.
			if (bypassFlag)
				this.joinAttrInfo = null;
		} else
			joinAttrInfo = null;

		joinFound = false;
		createJoinInfo(curStructName, curFileName, _joinGeomInfo, 1);
		if (_joinGeomInfo.size() > 0) {
			((TableRelation) _joinGeomInfo.get(0)).vpfTable = this.vpfTable;
			joinGeomInfo = _joinGeomInfo;
			if (!bypassFlag) {
				// Index 0 is this feature table, already bound above. The remaining relations name
				// tables in the feature class's directory, which are opened under their
				// upper-cased names.
				for (int i = 1; i < joinGeomInfo.size(); i++) { 
					TableRelation curTableRelation = (TableRelation) _joinGeomInfo
							.get(i);
					String curTable = curTableRelation.sTable1;
					boolean bPrimitiveTable = false;
					// The name is split on a literal dot. A two-part name whose extension is ljt,
					// pjt, ajt or tjt, in any case, counts as a primitive join table and gets a
					// main-file cursor.
					String[] sa = curTable.split("\\.");
					if (sa.length == 2) {
						if (sa[1].equalsIgnoreCase("ljt")
								|| sa[1].equalsIgnoreCase("pjt")
								|| sa[1].equalsIgnoreCase("ajt")
								|| sa[1].equalsIgnoreCase("tjt"))
							bPrimitiveTable = true;
					}
					File curFile = new File(this.featureClassFile.getParent()
							+ "/" + curTable.toUpperCase());
					if (curFile.exists()) {
						VPFTable acurTable = new VPFTable();
						acurTable.openVPFTable(curFile.getAbsolutePath());
						curTableRelation.vpfTable = acurTable;
						if (bPrimitiveTable) {
							curTableRelation.vpfBaseCursor = acurTable
									.createCursorForMainFile();
							if (bypassFlag)
								curTableRelation.vpfBaseCursor = null;

						} else
							curTableRelation.vpfBaseCursor = null;

						// The table is disposed right after the cursor is made, so the relation
						// keeps the cursor alongside the disposed table reference.
						if (curTableRelation.vpfTable != null)
							curTableRelation.vpfTable.dispose();

					} else {
						// A missing file aborts the whole setup, although joinGeomInfo has already
						// been assigned by this point.
						String sErrorMessage = new String();
						sErrorMessage += "VPFFeatureCls.createJoinInfoAll() -- ";
						sErrorMessage += "curFile not exists - ";
						sErrorMessage += "cannot open file = ";
						sErrorMessage += featureClassFile.getParent();
						sErrorMessage += "/" + curTable + " ";
						throw new Exception(sErrorMessage);
					}

				} // for i
				// The only normal exit, reached when a geometry chain exists and bypass mode is
				// off.
				return;
			} // !bypassFlag
		}
		// Reached when no geometry chain was found, and also in bypass mode, because the only
		// return is inside the non-bypass branch.
		throw new Exception("VPFFeatureCls.createJoinInfoAll() -- "
				+ "JoinGeomInfo.size() <= 0 " + "- cannot be created ");

	}

	/**
	 * Depth-first search through the binding rows. For curTable, each row matching feature_class
	 * and table1 gives a relation from curTable to table2. If table2 is a primitive table for this
	 * allOrGeom, the relation is appended and the search ends. Otherwise the relation is pushed,
	 * the search recurses from table2, and the relation is popped if nothing is found below it.
	 * Example: rows A to B and B to P, with P primitive, give [A to B, B to P].
	 */
	public synchronized void createJoinInfo(String sFeatureClassName,
			String curTable, Vector tableRelations, int allOrGeom)
			throws Exception {
		boolean bypassFlag = VPFBaseRow.bypassFlag;

		// Another branch has already completed the chain, so nothing more is searched.
		if (joinFound)
			return;
		TableCursor bindTableCursor = getBindCursor(sFeatureClassName, curTable);
		// Remembered so that a fruitless search leaves the list exactly as it was on entry.
		int startSize = tableRelations.size();
		VPFBaseRow bindRow;
		bindRow = bindTableCursor.moveFirst();
		boolean bCondition = !(bindRow == null) && !joinFound;
		while (bCondition) {
			TableRelation TR = new TableRelation();
			TR.sTable1 = curTable;
			TR.sTable1Key = (String) bindRow.getItem("table1_key");
			TR.sTable2 = (String) bindRow.getItem("table2");
			TR.sTable2Key = (String) bindRow.getItem("table2_key");
			// check table2 in PRIMITIVES
			if (PrimitiveTableUtil.isPrimitiveTable(TR.sTable2, allOrGeom)) {
				tableRelations.add(TR);
				joinFound = true;
				// Without bypass, the loop stops at the first primitive hit; the cursor is still
				// disposed below.
				if (bypassFlag == false)
					break;
			}
			// do not follow a table that is already in the relations
			boolean curTableAlreadyInTableRelations = false;
			// Cycle guard: table2 is not followed if it already appears as the sTable1 of a
			// relation in the list. This keeps rows A to B and B to A from recursing forever.
			for (int i = 0; i < tableRelations.size(); i++) {
				if (((TableRelation) tableRelations.get(i)).sTable1
						.equalsIgnoreCase(TR.sTable2)) {
					curTableAlreadyInTableRelations = true;
					if (bypassFlag == false)
						break;
				}
			} // for i
			if (curTableAlreadyInTableRelations == false) {
				int sizeBefore = tableRelations.size();
				tableRelations.add(TR);
				// The recursive call shares tableRelations and joinFound with this call.
				createJoinInfo(sFeatureClassName, TR.sTable2, tableRelations,
						allOrGeom);
				if (joinFound == false)
					tableRelations.setSize(sizeBefore);
			} // if i
			bindRow = bindTableCursor.moveNext();
			bCondition = !(bindRow == null) && !joinFound;
		}
		bindTableCursor.dispose();
		// ---
		if (joinFound == false)
			tableRelations.setSize(startSize);

	}

	/**
	 * Clears hashTile, then for each tile id from 1 to the tile reference row count adds the entry
	 * id to id when the library's envelope for that tile intersects the given envelope. Nothing is
	 * added if either tile reference cursor is null. Example: with 4 tiles where only tiles 2 and
	 * 3 overlap, the map ends as {2=2, 3=3}.
	 */
	public synchronized void fillTileHashMap(HashMap hashTile, Envelope envelope)
			throws Exception {
		boolean bypassFlag = VPFBaseRow.bypassFlag;
		hashTile.clear();
		VPFLibrary vLIB = VPFCoverageParent.VPFLibraryParent;
		TableCursor vTR_cursor = vLIB.getTilerefCursor();
		TableCursor vTFBR_cursor = vLIB.getTilerefFBRCursor();
		if ((vTR_cursor != null) && (vTFBR_cursor != null)) {
			Envelope tmpEnv;
			int curTile;
			int totalTileNo = vTR_cursor.getCursorSize();
			for (curTile = 1; curTile <= totalTileNo; curTile++) {
				tmpEnv = vLIB.getEnvelopeForTileId(curTile);
				// Tiles without an envelope are skipped unless bypass mode is on.
				if ((!(tmpEnv == null)) || bypassFlag) {
					if (envelope.intersects(tmpEnv)) { // tiles to display
						hashTile.put(new Integer(curTile), new Integer(
								curTile));
					}
				}
			} // for
		} // if
	}

	/**
	 * Returns the binding rows for one table in the chain, matched exactly on both feature_class
	 * and table1; the result may be empty.
	 */
	public synchronized TableCursor getBindCursor(String sFeatureClassName,
			String sCurTableName) throws Exception { // return cursor on bind
														// table
		TableCursor vTC = null;
		String sCurrentBindValue1 = new String(sFeatureClassName);
		String sCurrentBindValue2 = new String(sCurTableName);
		java.util.Vector vQC = new Vector();
		QueryCondition Q1 = new QueryCondition("feature_class",
				sCurrentBindValue1, QueryCondition.CONDITION_EQ);
		QueryCondition Q2 = new QueryCondition("table1", sCurrentBindValue2,
				QueryCondition.CONDITION_EQ);
		vQC.add(Q1);
		vQC.add(Q2);
		vTC = fcsForFeatureCursor.searchByFilter(vQC, VPFBaseRow.EXTCND_AND);
		return vTC;
	}

	/**
	 * Caches the first binding row whose table1 is this feature class's own lower-cased file name,
	 * and sets table1Key and table2 from it. Later calls return the cached row. Throws if no row
	 * matches.
	 */
	public synchronized VPFBaseRow getBindRow() throws Exception {
		if (bindRow != null) {
			return bindRow;
		} else {

			VPFBaseRow vBindRow; // return value
			TableCursor vTC;
			TableCursor vTC_fcsForFeature = fcsForFeatureCursor;
			String sCurrentBindValue1 = new String(sCurStructName);
			String sCurrentBindValue2 = new String((getFeatureClassFile()
					.getName()).toLowerCase());

			Vector vQC = new Vector();
			QueryCondition Q1 = new QueryCondition("feature_class",
					sCurrentBindValue1, QueryCondition.CONDITION_EQ);
			QueryCondition Q2 = new QueryCondition("table1",
					sCurrentBindValue2, QueryCondition.CONDITION_EQ);
			vQC.add(Q1);
			vQC.add(Q2);

			vTC = vTC_fcsForFeature.searchByFilter(vQC,
					VPFBaseRow.EXTCND_AND);

			// --- search for sFeatureClassName
			vBindRow = vTC.getRow(0);
			vTC.dispose();

			if (vBindRow == null) {
				throw new Exception("VPFFeatureCls.getBindRow() "
						+ "-- _vBindRow == null)");
			} else {
				bindRow = vBindRow;
				table1Key = (String) bindRow.getItem("table1_key");
				table2 = (String) bindRow.getItem("table2");
			}
			// ---
			return bindRow;

		}
	}

	public synchronized TableCursor getCharVdtForFeatureCursor() {
		return charVdtForFeatureCursor;
	}

	public synchronized TableCursor getIntVdtForFeatureCursor() {
		return intVdtForFeatureCursor;
	}

	/**
	 * Loads the binding row on first use, so this call can throw whatever getBindRow throws.
	 */
	public synchronized String getTable1_key() throws Exception {
		if (bindRow == null)
			getBindRow();
		return table1Key;
	}

	public synchronized String getTable2() throws Exception {
		if (bindRow == null)
			getBindRow();
		return table2;
	}

	/**
	 * Returns the library, coverage and feature class names joined by ':'
	 * 
	 * @exception Exception
	 *                error text
	 */
	public synchronized String getFullName() throws Exception {
		try {
			VPFLibrary vLIB;

			// If the coverage parent or its library parent is unset, the resulting
			// NullPointerException is printed and rethrown. Example: library "lib", coverage "cov"
			// and feature class "fc" give "lib:cov:fc".
			vLIB = VPFCoverageParent.VPFLibraryParent;
			String sResult = new String(vLIB.sCurStructName + ":"
					+ VPFCoverageParent.sCurStructName + ":"
					+ sCurStructName);
			return sResult;

		} // try
		catch (Exception ex) {
			String sMethodMessage = "VPFFeatureCls.getFullName() -- "
					+ "Exception" + ex.toString();
			System.out.println(sMethodMessage);
			throw ex;
		}
	}

	public synchronized int getFeatureClsContentType() {
		return this.featureClsContentType;
	}

	public synchronized void setFeatureClsContentType(int iFeatureClsContentType) {
		this.featureClsContentType = iFeatureClsContentType;
	}

	public synchronized long getFeatureCount() {
		return this.featureCount;
	}

	public synchronized void setFeatureCount(long featureCount) {
		this.featureCount = featureCount;
	}

	public synchronized Vector getJoinAttrInfo() {
		return this.joinAttrInfo;
	}

	public synchronized Vector getJoinGeomInfo() {
		return this.joinGeomInfo;
	}

	public synchronized File getFeatureClassFile() {
		return this.featureClassFile;
	}

	public synchronized VPFTable getVPFTable() {
		return this.vpfTable;
	}

	/**
	 * Created once from vpfTable on first call; later calls return the same cursor.
	 */
	public synchronized TableCursor getStructCursor() throws Exception {
		if (this.structCursor == null)
			structCursor = vpfTable.createCursorForMainFile();
		return this.structCursor;
	}
}
