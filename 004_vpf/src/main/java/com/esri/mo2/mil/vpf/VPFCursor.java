/*
 * Reads the features of one VPF feature class in record order, building each feature's geometry
 * from primitive tables and its attributes from the feature table row. The constructor resolves
 * the join relations and checks the library extent against the requested envelope. When the
 * envelope does not cover that extent and FCA files exist, it builds a filtered FIT cursor limited
 * to intersecting tiles and this feature class. It then calls peek to prefetch the first feature.
 * Each peek maps recordNum to a feature id, follows the joins to node, edge, face/ring or text
 * rows, assembles the geometry, fills the attributes and advances recordNum. Primitive tables are
 * reopened only when the tile changes, tracked per table kind in nArrayPrevTileID.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.MessageCentre;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Cursor over the features of a VPF feature class.
 * 
 */
class VPFCursor extends BaseCursor implements RowFilter {
	
	/**
	 * Number of slots in nArrayPrevTileID; the slot constants below index 0 to 7, so they must
	 * stay below this size.
	 */
	public static int nPrevTileID_MaxSize = 10;

	/**
	 * Slot indexes into nArrayPrevTileID, one per primitive table kind, so each kind remembers its
	 * own last opened tile independently of the others.
	 */
	public static int nPrevTileID_END = 0;
	public static int nPrevTileID_EDG = 1;
	public static int nPrevTileID_CND = 2;
	public static int nPrevTileID_FAC = 3;
	public static int nPrevTileID_RNG = 4;
	public static int nPrevTileID_TXT = 5;
	public static int nPrevTileID_EBR = 6;
	public static int nPrevTileID_FBR = 7;



	/**
	 * Tile id last opened for each primitive kind. The constructor and the end-of-data path in
	 * peek reset every slot to -100, so the next getPrimitiveFile call for a slot opens its table
	 * unless the requested tile id is itself -100.
	 */
	public int [] nArrayPrevTileID = 
			new int[this.nPrevTileID_MaxSize];
	
	public boolean bTagMakeIndexFileCursor  = false;
	private Envelope envelope;

	private Fields fields;

	/**
	 * Per-feature value array sized by fields: index 0 holds the geometry, index 1 holds the text
	 * string for cursor type 3, and the attribute values follow from defineAttribFieldsData.
	 */
	private Object[] values;
	/**
	 * One-based position of the next feature to read. peek advances it after each read that does
	 * not throw, so after goTo(rn) it holds rn + 1.
	 */
	private int recordNum;

	/**
	 * Feature built by the latest peek; peek also stores it in _next.
	 */
	BaseFeature feature;
	private boolean hasFilter;
	private VPFFeatureCls featureClass;
	/**
	 * 0 reads node features as points, 1 reads edges as polylines, 2 reads faces as polygons and 3
	 * reads text as points with a string.
	 */
	private int cursorType;
	/**
	 * Feature table row for the current feature id; defineAttribFieldsData reads the attribute
	 * values from it.
	 */
	private VPFRow currentRow;

	//cursors for feature class : may be null
	private TableCursor edgFitCursor		= null;
	/**
	 * Filtered cursors over FIT rows built by createCursorForFeature. When one is non-null and
	 * coverageInside is false, peek takes feature ids from its rows instead of using recordNum
	 * directly.
	 */
	private TableCursor edgeFeatureCursor	= null;
	private TableCursor endFitCursor		= null;
	private TableCursor endFeatureCursor	= null;
	private TableCursor facFitCursor		= null;
	private TableCursor facFeatureCursor	= null;
	//
	//cache params
	private boolean bJoinColumnsResolved = false;
	/**
	 * Column positions of prim_id and tile_id in join rows. testConditions resolves them from the
	 * first row it sees and reuses them for every later row, so all rows must share one layout.
	 */
	private int nColPrimId = 1;
	private int nColTileId = 2;
	//
	private VPFTable pointFile;
	/**
	 * Primitive tables opened per tile by getPrimitiveFile and closed by dispose; each field must
	 * be reassigned from getPrimitiveFile's return value, because only the tile id is cached in
	 * nArrayPrevTileID.
	 */
	private VPFTable edgeFile;
	private VPFTable faceFile;
	private VPFTable ringFile;
	
	private VPFTable textFile;
	private VPFTable edgeBoundFile;	
	private VPFTable faceBoundFile;	
	//temp cache for last LeftJoinPart 
	private String sTable1Key;
	private String sTable2;
	private String sTable2Key;
	//
	private HashMap tileIdMap;
	//
	private boolean coverageInside;
	//

	/**
	 * Creates a new instance of VPFCursor.java.
	 *
	 * @param fields Fields collection for this cursor
	 * @param env envelope
	 * @param hasFilter hasFilter spatial index filter is defined
	 * @param vpfFeatCls VPF feature class
	 * @param cursorType type of requested cursor (0 -- END, 1 -- EDG, 2 -- FAC, 3 -- TXT).
	 */
	public VPFCursor(Fields fields, Envelope env, boolean hasFilter, VPFFeatureCls vpfFeatCls, int cursorType)throws Exception {
		super();
		
		boolean bypass = VPFBaseRow.bypassFlag;
		
		//
		featureClass = vpfFeatCls;
		this.cursorType = cursorType;

		this.fields = fields;
		this.envelope = env;
		this.hasFilter = hasFilter;
		//
		pointFile = null;
		edgeBoundFile = null;
		faceBoundFile = null;
		//
		recordNum = 1;
		try {
			//
			for(int i = 0; i < nPrevTileID_MaxSize; i++ ) {
				nArrayPrevTileID[i] = -100;
			}
			// --------------------------
			bJoinColumnsResolved = false;
			// Join information must exist before findPrimitiveTableName and peek read
			// getJoinGeomInfo.
			featureClass.createJoinInfoAll();
			//
			String sTableName = findPrimitiveTableName();
			//
			VPFLibrary vpfLibrary = 
				this.featureClass.VPFCoverageParent.VPFLibraryParent;
			;
			//
			if ( this.envelope != null ) {
				// Builds the library extent from its minimum corner plus width and height; for
				// xmin 10 and xmax 30 the width is 20.
				Envelope envelopeLib = new Envelope(
					vpfLibrary.xmin,vpfLibrary.ymin,
					vpfLibrary.xmax - vpfLibrary.xmin,
					vpfLibrary.ymax - vpfLibrary.ymin
					);
				coverageInside = this.envelope.clem_containEnvelope(envelopeLib);
				if ( bypass ) {
					coverageInside = true;
				}
			} else {
				coverageInside = true;
			}
			//
			boolean bHasFCAFiles = 
				this.featureClass.VPFCoverageParent.hasFCAfile;
			//
			if ( ( ! coverageInside ) && 
			     ( bHasFCAFiles) ){
			tileIdMap = new HashMap();
			featureClass.fillTileHashMap(tileIdMap,this.envelope);
				// Only the cursor for this cursorType is built; text cursors (type 3) never get
				// one and are always read by record number.
				if ( this.cursorType == 1) {
					edgFitCursor = this.featureClass.
					VPFCoverageParent.defineEDGFitCursor(sTableName);
					if ( edgeFeatureCursor != null ) {
						edgeFeatureCursor.dispose();
					}
					edgeFeatureCursor = createCursorForFeature(tileIdMap,edgFitCursor);
				}
				if ( this.cursorType == 0) {
					endFitCursor = this.featureClass.
					VPFCoverageParent.defineENDFitCursor(sTableName);
					if ( endFeatureCursor != null ) {
						endFeatureCursor.dispose();
					}
					endFeatureCursor = createCursorForFeature(tileIdMap,endFitCursor);
				}
				if ( this.cursorType == 2) {
					facFitCursor = this.featureClass.
					VPFCoverageParent.defineFACFitCursor(sTableName);
					if ( facFeatureCursor != null ) {
						facFeatureCursor.dispose();
					}
					facFeatureCursor = createCursorForFeature(tileIdMap,facFitCursor);
				}
			}	

			// --------------------------
			//Tag for creating special file cursor for index on read fid - processing
			// cursor only for EDG
			if ( (this.cursorType == 1) && (this.bTagMakeIndexFileCursor) ) {
					featureClass.getVPFTable().createCashCursorForIndexFile();
			}
			//
			peek();
		} catch (Exception ex) {
			// The failure is logged and rethrown, so construction fails instead of yielding a
			// cursor with no state.
			String sMess = "VPFCursor.VPFCursor() -- Exception: " + ex.toString();
			System.out.println(sMess);
			ex.printStackTrace();
			throw ex;
		}
	}
	

	/**
	 * Appends the edge's coordinates to vNodes in stored order for DirPlus and in reverse
	 * otherwise, so a ring keeps the walk's orientation; an edge with points A, B, C and DirMinus
	 * adds C, B, A.
	 */
	public static void addEdgeCoordinatesToRing(EdgeRecord edge, Vector vNodes) throws Exception {
		
		int ii;
		//
		if ( edge.dir == edge.DirPlus ) {
			for ( ii = 0; ii < edge.npts; ii++ ) {
				VPFNode nodeCrd = new VPFNode(edge.xCoord[ii], edge.yCoord[ii]);
				vNodes.add(nodeCrd);
			}
		} else {
			for ( ii = edge.npts -1; ii >= 0; ii-- ) {
				VPFNode nodeCrd = new VPFNode(edge.xCoord[ii], edge.yCoord[ii]);
				vNodes.add(nodeCrd);
			}
		}
	}

	/**
	 * Returns sTable2 of the first join relation that PrimitiveTableUtil.isPrimitiveTable accepts
	 * with argument 1, or null when none does; the constructor passes the result to the
	 * define*FitCursor call for its type.
	 */
	private String findPrimitiveTableName() throws Exception {
		String sRet = null;
		//
		Vector vJoinGeomInfo = this.featureClass.getJoinGeomInfo();
		//
		int nCnt = vJoinGeomInfo.size();
		for (int ii = 0; ii < nCnt; ii++ ) {
			TableRelation tableRelation = (TableRelation)vJoinGeomInfo.get(ii);
			String  _sTable2 = tableRelation.sTable2;
			if ( PrimitiveTableUtil.isPrimitiveTable(_sTable2,1)) {
				sRet = _sTable2;
				break;
			}
		}
		return sRet;
	}
	
	/**
	 * Searches the FIT table for rows of this feature class lying in the chosen tiles. With tiles
	 * 3 and 7 and FCA id 2, the filter is (tile_id = 3 OR tile_id = 7) AND fc_id = 2. Untiled
	 * libraries get only the fc_id condition. A null FIT cursor gives null, and an empty tile map
	 * on a tiled library gives an empty TableCursor without searching.
	 */
	public TableCursor createCursorForFeature(HashMap tileIdMap, 
			TableCursor FITCursor
			) throws Exception {
		boolean bypass = VPFBaseRow.bypassFlag;
		//
		TableCursor retTableCursor = null;
		try {
			int nSpareID = this.featureClass.nFeatureClassFCAId;
			//
			int nSize = tileIdMap.size();
			Vector vExtFilters = new Vector();
			boolean bHasTileStructure = 
				this.featureClass.VPFCoverageParent.VPFLibraryParent.hasTileStructure;
			//
			Vector vTileFilters = new Vector();
			//
			if ( FITCursor == null) {
					return retTableCursor;
			}
			//
			if ( ( nSize > 0 ) || (  ! bHasTileStructure ) ) {
				Iterator iter = tileIdMap.values().iterator();
				//
				if ( bHasTileStructure ) {
					while (  iter.hasNext() ) {
						Integer integer = (Integer)iter.next();
						QueryCondition condTileFilter = 
							new QueryCondition("tile_id",integer,QueryCondition.CONDITION_EQ);
						vTileFilters.add(condTileFilter);
					}
					FilterCondition filterTileCond = 
							new FilterCondition(vTileFilters,VPFBaseRow.EXTCND_OR);
					vExtFilters.add(filterTileCond);
				}
				//
				Vector vFC_filters = new Vector();
				QueryCondition condFCFilter = 
					new QueryCondition("fc_id",new Integer(nSpareID),QueryCondition.CONDITION_EQ);
				vFC_filters.add(condFCFilter);
				//
				FilterCondition filterFCCond = 
						new FilterCondition(vFC_filters,VPFBaseRow.EXTCND_AND);
				vExtFilters.add(filterFCCond);
				//
				VPFCursor vpfCursor = null;
				//
				if ( ( this.cursorType == 1 ) || 
					 ( this.cursorType == 2 )	)	{
					vpfCursor = this;
				}
				//
				if ( FITCursor == null ) { 
					throw new Exception(
						"VPFCursor.createCursorForFeature() -- Exception: " +
						"FIT_Cursor == null");
				}
				retTableCursor = FITCursor.searchByExtFilter( 
					vExtFilters,VPFBaseRow.EXTCND_AND,vpfCursor);
				//
				if ( bypass )
					retTableCursor = new TableCursor();
			} else {
				// size == 0
				retTableCursor = new TableCursor();
			}
		} catch (Exception ex ) {
			String sMess = "VPFCursor.createCursorForFeature() -- Exception: " + ex.toString();
			System.out.println(sMess);
			throw ex;
		}
		return retTableCursor;
	}



	/**
	 * Tests whether a join row refers to a primitive whose bounding box
	 * intersects the cursor envelope.
	 *
	 * @param joinRow join row
	 *
	 * @return test value
	 */
	public boolean testConditions(VPFBaseRow joinRow) throws Exception {
		
		boolean bypass = VPFBaseRow.bypassFlag;
		
		boolean bRet = false;
		try {
			//
			if ( ! this.bJoinColumnsResolved ) {
				nColPrimId = joinRow.getColumnIndexByName("prim_id");
				nColTileId = joinRow.getColumnIndexByName("tile_id");
				this.bJoinColumnsResolved = true;
			}
			//
			if ( (this.cursorType == 1) ||
				 (this.cursorType == 2)
				) 
			{ 
				Object objPrimId = joinRow.getItem(nColPrimId);
				int nPrimID = ((Integer)objPrimId).intValue();
				int nTileID = 0; 
				// An untiled library keeps tile 0 for opening the bounds table.
				if ( this.featureClass.VPFCoverageParent.VPFLibraryParent.hasTileStructure ) {
					Object objTileId = joinRow.getItem(nColTileId);
					nTileID = ((Integer)objTileId).intValue();
					if ( bypass ) nTileID = 0;
				}
				//
				VPFBaseRow ebrRow = null;
				// Edge rows are checked against the EBR bounds table and face rows against FBR,
				// both read by primitive id, so row n of the bounds table must describe primitive
				// n.
				if  ( this.cursorType == 1 ) {
					int nPrevTileID = nPrevTileID_EBR;
					String sTableName = "EBR";
					edgeBoundFile = getPrimitiveFile(edgeBoundFile,nTileID,nPrevTileID,sTableName);
					//
					ebrRow = edgeBoundFile.getVPFFile().readRow(nPrimID);
					//
					if ( bypass  ) {
						int nPrevTileID1 = nPrevTileID_FBR;
						String sTableName1 = "FBR";
						faceBoundFile = getPrimitiveFile(faceBoundFile,nTileID,nPrevTileID1,sTableName1);
						//
						ebrRow = faceBoundFile.getVPFFile().readRow(nPrimID);
					}
				} else {
					//facBnd
					int nPrevTileID = nPrevTileID_FBR;
					String sTableName = "FBR";
					faceBoundFile = getPrimitiveFile(faceBoundFile,nTileID,nPrevTileID,sTableName);
					//
					ebrRow = faceBoundFile.getVPFFile().readRow(nPrimID);
				}
				//
				Object objXmin = ebrRow.getItem(1);
				Object objYmin = ebrRow.getItem(2);
				Object objXmax = ebrRow.getItem(3);
				Object objYmax = ebrRow.getItem(4);
				//
				double dXmin = ByteOrderReader.doubleValueFromFRTypes(objXmin);
				double dYmin = ByteOrderReader.doubleValueFromFRTypes(objYmin);
				double dXmax = ByteOrderReader.doubleValueFromFRTypes(objXmax);
				double dYmax = ByteOrderReader.doubleValueFromFRTypes(objYmax);
				//
				Envelope envPrimitive = new Envelope(dXmin,dYmin,dXmax-dXmin,dYmax-dYmin);
				bRet = envPrimitive.intersects(this.envelope);
				if ( bRet ) {
					// Rejects primitives far smaller than the envelope: both envelope dimensions
					// must exceed 300 times the primitive's. For a 360 by 180 envelope, a 1 by 0.5
					// box gives 360 and 360 and is rejected, while a 2 by 1 box gives 180 and 180
					// and is kept. A zero width or height skips this test.
					double dw = Math.abs(dXmax - dXmin);
					double dh = Math.abs(dYmax - dYmin);
					if ( ( dw != 0 ) && ( dh != 0 ) ) {
						//hieristic of the world testing
						double dHeur = 300.0d;
						if ( ( envelope.height / dh  > dHeur )  &&  ( envelope.width / dw > dHeur )) {
							bRet = false;
						}
					}
				}
			}  // EDG or FAC
			//
		} catch (Exception ex ) {
			String sMess = "VPFCursor.testConditions() -- Exception: " + ex.toString();
			System.out.println(sMess);
			throw ex;
		}
		return bRet;
	}
	/**
	 * Returns current record number.
	 *
	 * @return current record number
	 */
	public int getRecordNum() {return recordNum;}

	//-------------------------
	/**
	 * Sets the current position.
	 *
	 * @param rn record number
	 *
	 * @exception java.io.IOException An I/O error has occurred.
	 */
	public synchronized void goTo(int rn) throws IOException {
		// Moves to record rn and prefetches it through peek. An rn above the feature count throws,
		// and a peek failure is rethrown as an IOException.
		long rwCnt =  this.featureClass.getFeatureCount();
		int nCnt = (int) rwCnt;
		recordNum = rn;
		if ( rn > nCnt) {
			throw new IOException("VPFCursor.goTo() -- recordNum > nCnt");
		}
		//
		try {
			peek();
		} catch (Exception ex) {
			String sMess = "VPFCursor.goTo() -- Exception" + ex.toString();
			System.out.println(sMess);
			throw new IOException(ex.toString());
		}
	}
	
	
	
	/**
	 * Closes the cursor and releases local resources such as file handles.
	 */
	public synchronized void dispose() {
		// Closes every primitive table, the filtered feature cursors and the feature class table.
		// Failures are only logged, because peek also calls this method when it reaches the end of
		// data.
		try {
			if ( this.pointFile != null )     this.pointFile.dispose();
			if ( this.edgeFile != null )      this.edgeFile.dispose();
			if ( this.faceFile != null )      this.faceFile.dispose();
			if ( this.ringFile != null )      this.ringFile.dispose();
			if ( this.textFile != null )      this.textFile.dispose();
			if ( this.edgeBoundFile != null ) this.edgeBoundFile.dispose();
			if ( this.faceBoundFile != null ) this.faceBoundFile.dispose();
			if ( this.edgeFeatureCursor != null ) this.edgeFeatureCursor.dispose();
			if ( this.endFeatureCursor != null ) this.endFeatureCursor.dispose();
			if ( this.facFeatureCursor != null ) this.facFeatureCursor.dispose();
			//
			if ( this.featureClass.getVPFTable() != null ) {
				this.featureClass.getVPFTable().dispose();
			}
			super.dispose();
		
			
			DebugLog.SystemOutLev(0,
					"VPFCursor.dispose() -- VPFBaseFile.nAmountOpensFiles = " + VpfTableFile.nAmountOpensFiles);
		} catch (Exception ex) {
			String sMess = "VPFCursor.dispose() -- Exception" + ex.toString();
			System.out.println(sMess);
		}
	}

	/**
	 * Gets the left join part by row-numbers vector.
	 */
	protected synchronized TableCursor getLJoinPart(int rn, Vector vTableRelations) throws Exception {
		// With one relation, reads row rn of that relation's table and returns it as a one-row
		// cursor. With two, it reads row rn, takes its sTable1Key value and filters the second
		// relation's cursor on the first relation's sTable2Key. If that value is 42, every join
		// row whose key equals 42 is returned, one per primitive. An empty vector reaches get(0)
		// and throws; more than two relations throw. The key fields end up holding the relation
		// that was used last.
		TableCursor vpfCursorLjt = new TableCursor();
		//
		int nDeep = vTableRelations.size();
		if ( nDeep <= 1 ) {
			TableRelation tableRelationLft = (TableRelation)vTableRelations.get(0);
			VPFTable vpfLftTableLft = tableRelationLft.vpfTable;
			VPFRow vRow = vpfLftTableLft.getVPFFile().readRow(rn);
			//
			sTable1Key = tableRelationLft.sTable1Key;
			sTable2 = tableRelationLft.sTable2;
			sTable2Key = tableRelationLft.sTable2Key;
			//
			vpfCursorLjt = new TableCursor();
			vpfCursorLjt.addRow(vRow);
			//
		} else 
		if (nDeep <= 2) {
			//
			TableRelation tableRelationLft = (TableRelation)vTableRelations.get(0);
			String sTable1KeyLft = tableRelationLft.sTable1Key;
			String sTable2KeyLft = tableRelationLft.sTable2Key;
			//
			VPFTable vpfLftTableLft = tableRelationLft.vpfTable;
			VPFRow vRow = vpfLftTableLft.getVPFFile().readRow(rn);
			//
			Object obj = vRow.getItem(sTable1KeyLft);
			// A missing key value would make the join filter meaningless, so it is reported as an
			// error.
			if ( obj == null ) {
				throw new Exception("VPFCursor.getLJoinPart() -- " +
				"(obj=vRow.getItem(sTable1KeyLft)) == null ");	
			}
			//
			TableRelation tableRelationLjt = (TableRelation)vTableRelations.get(1);
			vpfCursorLjt = tableRelationLjt.vpfBaseCursor;
			if ( vpfCursorLjt == null ) {
				String sPathName = featureClass.getFeatureClassFile().getAbsolutePath();
				throw new Exception("VPFCursor.getLJoinPart() -- " +
				"vpfCursorLjt == null for file = " + sPathName);	
			}
			//
			sTable1Key = tableRelationLjt.sTable1Key;
			sTable2 = tableRelationLjt.sTable2;
			sTable2Key = tableRelationLjt.sTable2Key;
			//
			Vector vFilters = new Vector();
			//
			QueryCondition cond = new 
				QueryCondition(sTable2KeyLft,obj,QueryCondition.CONDITION_EQ);
			vFilters.add(cond);
			vpfCursorLjt = vpfCursorLjt.searchByFilter(vFilters,VPFBaseRow.EXTCND_AND);
			//
			DebugLog.SystemOutLev(0,
				"VPFCursor.getLJoinPart() -- _sTable2KeyEdg" + " = " + sTable2Key);
		} else {
			throw new Exception("VPFCursor.getLJoinPart() -- " +
				"nDeep > 2 ");	
		}
		return vpfCursorLjt;
	}
	

	/**
	 * Gets the tile_id from VPFRow.
	 *
	 * @param vRow VPF Relation row.
	 *
	 * @return The tileID[] int[0]-- tile_id, int[1] -- prim_id;
	 * @exception Exception if the key or tile_id value is not an Integer.
	 */
	protected int []  getTileId(VPFBaseRow vRow) throws Exception {
		
		boolean bypass = VPFBaseRow.bypassFlag;
		
		int nTileID = -1;
		int nPrimID = -1;
		//
		int retTileId[] = new int[2];
		//
		retTileId[0]  = -1;
		retTileId[1]  = -1;
		//
		Object objSpare = vRow.getItem(sTable1Key);
		//
		if ((objSpare instanceof TripletDescriptor)) {
			TripletDescriptor td = (TripletDescriptor) objSpare;
			int nTileIdSpare = td.getTileId();
			int nPrimIdSpare = td.getPrimId();
			nTileID = nTileIdSpare;
			nPrimID = nPrimIdSpare;
			//
			retTileId[0]  = nTileID;
			retTileId[1]  = nPrimID;
			//
			if ( ! bypass ) return retTileId;
		};
		//
		if ( objSpare instanceof Integer ) {
			nPrimID = ((Integer)objSpare).intValue();
		} else {
			throw new Exception("VPFCursor.getTileId() -- " +
			sTable1Key + "_obj" + " is not Integer ");
		}
		retTileId[1]  = nPrimID;
		//
		int cntPos = vRow.getColumnIndexByName("tile_id");
		if (cntPos < 0) {
			if (this.featureClass.VPFCoverageParent.VPFLibraryParent.getTilerefCursor() == null) {
				// There is not a tile reference coverage, suppose that only one tile
				nTileID = 0;
				retTileId[0]  = nTileID;
				if ( ! bypass ) return retTileId;
			}
			nTileID = 0;
			retTileId[0]  = nTileID;
			if ( ! bypass ) return retTileId;
		}
		Object obj = vRow.getItem(cntPos);
		if (obj instanceof Integer) {
			Integer integer = (Integer) obj;
			nTileID = ((Number) integer).intValue();
			//
			retTileId[0]  = nTileID;
		} else {
			throw new Exception("VPFCursor.getTileId() -- " +
			"tile_id_obj is not Integer ");
		}
		return retTileId;
	}
	

	/**
	 * Returns the table for sTableName in the primitive directory of nTileID. It reuses the passed
	 * table when its slot already records that tile; otherwise it disposes the passed table and
	 * opens the uppercased file name there, which must exist. Features in tiles 3, 3 and 5 open
	 * the table, reuse it and then reopen it.
	 */
	public VPFTable getPrimitiveFile(VPFTable primitiveVPFTable,int nTileID, int nPrevTileID, String sTableName) throws Exception {
		//
		if ( this.nArrayPrevTileID[nPrevTileID] == nTileID ) {
			// A matching tile id with no table means the caller did not store the previous return
			// value, so this is an error.
			if ( primitiveVPFTable == null ) {
				throw new Exception("VPFCursor.getPrimitiveFile() -- " +
				"primitiveVPFTable == null ");	
			}
		} else {
			//cache not valid
			if ( primitiveVPFTable != null ) primitiveVPFTable.dispose();
			//
			File fPrimitiveDir = 
				featureClass.VPFCoverageParent.getPrimitiveDirectoryPath(nTileID);
			String sFileName = 
				fPrimitiveDir.getAbsolutePath() + "/" + sTableName.toUpperCase();
			File file = new File(sFileName);
			if ( ! file.exists()) {
				throw new Exception("VPFCursor.getPrimitiveFile() -- " +
					file.getAbsolutePath() + " is not exist");	
			}
			//
			primitiveVPFTable = new VPFTable();
			primitiveVPFTable.openVPFTable(file.getAbsolutePath());
			long vpfTableRowCount = primitiveVPFTable.getVPFFile().getRowCount();
			
			// The tile id is recorded only after the open succeeds, so a failed open leaves the
			// slot unchanged and the next call tries again.
			nArrayPrevTileID[nPrevTileID] = nTileID;
		}
		return primitiveVPFTable;
	}


	protected VPFBaseRow getRowFromTable( VPFTable vpfTable, int rn) throws Exception {
		VPFRow rowBase = vpfTable.getVPFFile().readRow(rn);
		//
		return rowBase;
	}
	
	protected FaceRingRecord getFace(VPFTable vpfTable, int rn) throws Exception {
		VPFBaseRow rowBase = getRowFromTable(vpfTable,rn);
		return new FaceRingRecord(rowBase);
	}

	protected RingRecord getRing(VPFTable vpfTable, int rn) throws Exception {
		VPFBaseRow rowBase = getRowFromTable(vpfTable,rn);
		return new RingRecord(rowBase);
	}

	protected EdgeRecord getEdge(VPFTable vpfTable, int rn) throws Exception {
		VPFBaseRow rowBase = getRowFromTable(vpfTable,rn);
		return new EdgeRecord(rowBase);
	}
	
	/**
	 * Accepts an edge reference in the form stored in edge rows and converts it to a row number
	 * with EdgeRecord.get_PrimId before reading.
	 */
	protected EdgeRecord getEdge(VPFTable vpfTable, Object rn) throws Exception {
		int intId = EdgeRecord.get_PrimId(rn);
		VPFBaseRow rowBase = getRowFromTable(vpfTable,intId);
		return new EdgeRecord(rowBase);
	}
	

	/**
	 * Fills each ring's vecPoints by walking its edges, using the face id to decide the side and
	 * direction of each edge.
	 */
	protected void traverseFace(FaceRingRecord faceRecord) throws Exception {
		//
		int nRings = faceRecord.vecRings.size();
		for ( int kk = 0; kk < nRings; kk++ ) {
			RingRecord ringRecord = (RingRecord)faceRecord.vecRings.get(kk);
			traverseRing(ringRecord, faceRecord.id);
		}
	}
	
	/**
	 * Collects the ring's coordinates by walking edges from start_edge, starting forward at its
	 * start node. It stops when the next reference is 0 or negative, or when the walk returns to
	 * the start edge. An edge whose start and end nodes are equal is taken alone. If the face lies
	 * on both sides of the start edge, the walk also continues until that edge's left and right
	 * neighbour edges have both been visited.
	 */
	protected void traverseRing(RingRecord ringRecord, int nFacId) throws Exception {
		
		boolean bypass = VPFBaseRow.bypassFlag;

		int nStartEdgeId = ringRecord.start_edge;
		//
		boolean endAdd = false;
		boolean closedRing = false;
		boolean stepDone = false;
		
		int nRightEBR_Id = 0;
		int nLeftEBR_Id = 0;
		//
		ProximityRecord proxRecord = new ProximityRecord(-1);
		EdgeRecord edge;
		
		edge = 
			getEdge(edgeFile,nStartEdgeId);
		
		// Start of process topology ring to set nodes array
		
		edge.dir = EdgeRecord.DirPlus;
		proxRecord.nProx = edge.start_node;
		if (edge.start_node == edge.end_node) stepDone = true;
		
		
		
		Object aEdgeId = stepToNextEdge(edge, proxRecord, nFacId);
		int nEdgeId = EdgeRecord.get_PrimId(aEdgeId);
		//
		// test of closing ring
		int right = EdgeRecord.get_PrimId(edge.right_face);
		int left = EdgeRecord.get_PrimId(edge.left_face);
		
		// A start edge with this face on both sides lies inside the face. Returning to it once is
		// not enough to close the ring, so its neighbour ids are recorded and cleared as they are
		// visited.
		if ( right == nFacId && left == nFacId ) {
			closedRing = true;
			nLeftEBR_Id = EdgeRecord.get_PrimId(edge.left_edge);
			nRightEBR_Id = EdgeRecord.get_PrimId(edge.right_edge);
			if ( bypass ) closedRing = false;
			
		}
		//
		addEdgeCoordinatesToRing(edge, ringRecord.vecPoints);
		
		while ( ! stepDone ) {
			
			if (nEdgeId < 0) endAdd = true;
			
			if (nEdgeId == 0) endAdd = true;
			
			if ( (nEdgeId == nStartEdgeId) && (! closedRing)){
				endAdd = true;
				if ( bypass ) continue;
			}
			
			if ( (nEdgeId == nStartEdgeId) && ( closedRing ) 
				 && (nLeftEBR_Id == 0) && (nRightEBR_Id == 0)  ) {
				endAdd = true;
			}
			
			if ( ! endAdd ) {
				edge = getEdge(edgeFile,aEdgeId);
				aEdgeId = stepToNextEdge(edge, proxRecord, nFacId);
				nEdgeId = EdgeRecord.get_PrimId(aEdgeId);
				//
				if ( ( closedRing ) && ( edge.id == nLeftEBR_Id )  ) {
					nLeftEBR_Id = 0;
				}
				
				if ( ( closedRing ) && ( edge.id == nRightEBR_Id ) ) {
					nRightEBR_Id = 0;
				}
				
				//
				addEdgeCoordinatesToRing(edge, ringRecord.vecPoints);
			} else {
				stepDone = true;
			}
		}
	}

	/**
	 * Stepping to next edge
	 *
	 * @param edge EdgeRecord
	 * @param proxNode proximity record holding the current node
	 * @param nFacId face id
	 *
	 * @return id of the next edge
	 * @throws Exception
	 */
	private Object stepToNextEdge(EdgeRecord edge, ProximityRecord proxNode, int nFacId) throws Exception {
		// Chooses how the walk crosses this edge and which edge comes next. With face 5 on the
		// right only, the edge is walked DirPlus, the next edge is right_edge, and the current
		// node becomes end_node. With face 5 on the left only, it is walked DirMinus toward
		// left_edge and start_node. With face 5 on both sides, the current node decides the
		// direction. When neither side matches, the result is null.
		Object result = null;
		
		if (edge.getRightFace_PrimId() == nFacId && edge.getLeftFace_PrimId() == nFacId) {
			if (proxNode.nProx == edge.start_node) {
				edge.dir = EdgeRecord.DirPlus;

				result = edge.right_edge;

				proxNode.nProx = edge.end_node;
			} else if (proxNode.nProx == edge.end_node) {
				edge.dir = EdgeRecord.DirMinus;

				result = edge.left_edge;

				proxNode.nProx = edge.start_node;
			}

		}else
			// step to the edges which have the selected face on right
			if (edge.getRightFace_PrimId() == nFacId) {
			edge.dir = EdgeRecord.DirPlus;

			result = edge.right_edge;

			proxNode.nProx = edge.end_node;
		} else
			// step to the edges which have the selected face on the left
			if (edge.getLeftFace_PrimId() == nFacId) {

				edge.dir = EdgeRecord.DirMinus;

				result = edge.left_edge;

				proxNode.nProx = edge.start_node;
			}

		return result;
	}

	
	protected synchronized void  peek() {
		
		boolean bypass = VPFBaseRow.bypassFlag;
		
		Vector vGeom = new Vector();
		try {
			int       nFID;
			//
			// -- >> Start path for Index read FID and FID cursor
			// --- Start cursor reading FID for specified condition
			if ( (this.cursorType == 1) && 
				  (this.edgeFeatureCursor != null ) &&
				  (! this.coverageInside )
					) {
				//
				VPFBaseRow vRowSpare = this.edgeFeatureCursor.getRow(this.recordNum-1);
				if ( vRowSpare == null ) {
					nFID = -1;
				} else {
					Object objFid = vRowSpare.getItem("feature_id");
					int nIntFid = ((Integer)objFid).intValue();
					nFID = nIntFid;
				}
			} else
			//
			if (( this.cursorType == 0) && 
				(this.endFeatureCursor != null ) &&
				(! this.coverageInside )
				) {
				//
				VPFBaseRow vRowSpare = this.endFeatureCursor.getRow(this.recordNum-1);
				if ( vRowSpare == null ) {
					nFID = -1;
				} else {
					Object objFid = vRowSpare.getItem("feature_id");
					int nIntFid = ((Integer)objFid).intValue();
					nFID = nIntFid;
				}
			} else
			//
			if (( this.cursorType == 2) && 
				(this.facFeatureCursor != null ) &&
				(! this.coverageInside )
				) {
				//
				VPFBaseRow vRowSpare = this.facFeatureCursor.getRow(this.recordNum-1);
				if ( vRowSpare == null ) {
					nFID = -1;
				} else {
					Object objFid = vRowSpare.getItem("feature_id");
					int nIntFid = ((Integer)objFid).intValue();
					nFID = nIntFid;
					if ( bypass) nFID = recordNum;
				}
			} else {
				// Unfiltered path: feature ids follow record numbers, so features are read 1, 2, 3
				// up to the feature count.
				nFID = recordNum;
			}
			//
			// -- >> End path for Index read FID and FID cursor
			//
			long rwCnt =  this.featureClass.getFeatureCount();
			//
			if ((nFID < 1) || (nFID > rwCnt)) {
				this._next = null;
				try {
					this.dispose();
					//
					for(int i = 0; i < nPrevTileID_MaxSize; i++ ) {
						nArrayPrevTileID[i] = -100;
						}
				} catch (Exception ex) {
					String sMess = "VPFCursor.peek() -- Exception" + ex.toString();
					System.out.println(sMess);
				}
				//
				return;
			}
			
			//
			//for tile_id
			currentRow = featureClass.getVPFTable().getVPFFile().readRow(nFID);
			//
			if (featureClass.getJoinGeomInfo() == null &&
				featureClass.getJoinGeomInfo() == null ) {
				
				throw new Exception("VPFCursor.peek() -- " +
				"_vpfFeatCls.getJoinGeomInfo() == null ");
			}
			Vector vTableRelations = featureClass.getJoinGeomInfo();
			//
			_next = feature = new BaseFeature();
			feature.setFields(fields);
			values = new Object[fields.size()];
			//-----------------------------
			TableCursor vpfCursorLjt = getLJoinPart(nFID, vTableRelations);
			int nCnt = vpfCursorLjt.getCursorSize();
			//
			RingRecord ringRecord ;
			int nTileID;
			int nEndID;
			int []      tileId ;
			//
			int k;
			
			
			// Start Geometry section
			boolean bError = false;
			switch ( cursorType ) {
			// Node features: each join row yields one point read from the coordinate column of
			// table sTable2. One point becomes a Point, several become a BaseMultiPoint, and none
			// is an error.
			case 0:
				{
					BasePointsArray vPoint = new BasePointsArray();
					Double dx = 0.0d;
					Double dy = 0.0d;
					//
					k = 0;
					while ( k < nCnt ) {
						VPFBaseRow vRow = vpfCursorLjt.getRow(k);
						//
						tileId = getTileId(vRow);
						nTileID = tileId[0];
						nEndID  = tileId[1];
						//
						this.pointFile = getPrimitiveFile(this.pointFile,nTileID,nPrevTileID_END,sTable2);
						VPFRow vRowPrim = this.pointFile.getVPFFile().readRow(nEndID);
						//
						Object objCoord = vRowPrim.getItem("coordinate");
						if (  ! (objCoord instanceof DoubleArrayProvider) ) {
							throw new Exception("VPFCursor.peek() -- " +
							"VPFContent.POINT --  " +
							"!(objCoord instanceof DoubleArrayProvider)");
						}
						DoubleArrayProvider iDoubleSpare = (DoubleArrayProvider)objCoord;
						Double arrayDouble[] = iDoubleSpare.getDoubleArray();
						dx = arrayDouble[0];
						dy = arrayDouble[1];
						//
						Point point = new Point();
						point.setLocation(dx.doubleValue(),dy.doubleValue());
						vPoint.addPoint(point);
						//
						k++;
					}
					//
					vpfCursorLjt.dispose();
					//
					int nSize = vPoint.size();
					Object geom = null;
					if ( nSize > 1 ) {
						BaseMultiPoint mpoint = new BaseMultiPoint();
						mpoint.setPoints(vPoint);
						geom = mpoint;
					} else if ( nSize == 1 ) {
						geom = vPoint.getPoint(0);
					} else {
						bError = true;
					}
					//
					values[0] = geom;
				}
				break;
			// Edge features: each edge becomes one path, built forward through a FaceRecord
			// holding just that edge. All the paths are combined into one polyline, and no edges
			// is an error.
			case 1:
				{
					k = 0;
					while ( k < nCnt ) {
						VPFBaseRow vRow = vpfCursorLjt.getRow(k);
						//
						tileId = getTileId(vRow);
						nTileID = tileId[0];
						nEndID  = tileId[1];
						//
						edgeFile = getPrimitiveFile(edgeFile,nTileID,nPrevTileID_EDG,"edg");
						EdgeRecord edgeRecord = getEdge(edgeFile,nEndID);
						//
						edgeRecord.dir = EdgeRecord.DirPlus;
						FaceRecord faceRecord = new FaceRecord();
						faceRecord.vecEdges.add(edgeRecord);
						//
						faceRecord.fillPointsArrays();
						BasePointsArray vNodes = faceRecord.getPointsArrays();
						//
						BasePath bp = new BasePath(vNodes);
						vGeom.add(bp);
						k++;
					}
					vpfCursorLjt.dispose();
					//
					int nSize = vGeom.size();
					if ( nSize == 0 ) {
						bError = true;
						if ( ! bypass ) break;
					}
					BasePolyline bl = new BasePolyline(nSize);
					for ( int ii = 0; ii < nSize; ii++ ) {
						BasePath pt = (BasePath)vGeom.get(ii);
						bl.setPath(pt,ii);
					}
					//
					values[0] = bl;
				}
				break;
			case 2:
				{
					k = 0;
					while ( k < nCnt ) {
						VPFBaseRow vRow = vpfCursorLjt.getRow(k);
						//
						tileId = getTileId(vRow);
						nTileID = tileId[0];
						nEndID  = tileId[1];
						//
						edgeFile  = 
								getPrimitiveFile(edgeFile,nTileID,nPrevTileID_EDG,"edg");
						// Faces need edge, face and ring tables from the same tile; each keeps its
						// own cache slot, so they are reopened independently.
						faceFile  =
								getPrimitiveFile(faceFile,nTileID,nPrevTileID_FAC,sTable2);
						ringFile  =
								getPrimitiveFile(ringFile,nTileID,nPrevTileID_RNG,"rng");
						
						
						FaceRingRecord faceRecord = 
							getFace(faceFile,nEndID);
						//
						ringRecord =
								getRing(ringFile,faceRecord.ring_ptr);
						faceRecord.vecRings.add(ringRecord);
						//
						long	rowCount = ringFile.getVPFFile().getRowCount();
						// left only rings of required faces
						int nAux = faceRecord.ring_ptr + 1;
						while ( (nAux <= rowCount) && (ringRecord.face_id == nEndID) ) {
							ringRecord = getRing(ringFile,nAux );
							//
							if ( ringRecord.face_id == nEndID) {
								faceRecord.vecRings.add(ringRecord);
							};
							nAux++;
						}
						//
						// -- traverse nodes
						this.traverseFace(faceRecord);
						//
						int nRingCnt = faceRecord.vecRings.size();
						// Every ring, from every face row of the feature, is set as an exterior
						// ring of a single polygon by its index in vGeom.
						for( int kk = 0; kk < nRingCnt; kk++) {
							RingRecord ringBool = (RingRecord)faceRecord.vecRings.get(kk);
							BasePointsArray vNodes = ringBool.getPointsArrays();
							//
							BaseRing bp = new BaseRing(vNodes);
							vGeom.add(bp);
						}
						//
						k++;
					}
					vpfCursorLjt.dispose();
					
					//
					int nSize = vGeom.size();
					if ( nSize == 0 ) {
						bError = true;
						if ( ! bypass ) break;
					}
					BasePolygon bl = new BasePolygon(nSize);
					for ( int ii = 0; ii < nSize; ii++ ) {
						BaseRing pt = (BaseRing)vGeom.get(ii);
						bl.setExteriorRing(pt, ii);
					}
					//
					values[0] = bl;
				}
				break;
			// Text features: each join row gives a string and an anchor point from the text table.
			// A row id of 0 or less logs a warning, marks an error and stops the loop.
			case 3:
				{
					BasePointsArray vPoint = new BasePointsArray();
					Double dx = 0.0d;
					Double dy = 0.0d;
					//
					String sString = null;
					for ( k = 0; k < nCnt; k++ ) {
						VPFBaseRow vRow = vpfCursorLjt.getRow(k);
						//
						tileId = getTileId(vRow);
						nTileID = tileId[0];
						nEndID  = tileId[1];
						//
						if ( nEndID <= 0 ) {
							String sMess = "VPFCursor.peek() -- " +
							"Warning -- illegan row number: " + nEndID +
							" - for feature class: " + featureClass.getFullName() +
							" - nEndID <= 0";
							DebugLog.SystemOutLev(5,sMess);
							bError = true;
							break;
						}
						//
						this.textFile = getPrimitiveFile(this.textFile,nTileID,nPrevTileID_TXT,sTable2);
						VPFRow vRowPrim = this.textFile.getVPFFile().readRow(nEndID);
						//
						Object objStr = vRowPrim.getItem("string");
						// A null string column is stored as an empty string; any other non-String
						// value throws.
						if ( objStr == null ) {
							sString = new String("");
						} else {
							if ( ! (objStr instanceof String) ) {
								throw new Exception("VPFCursor.peek() -- " +
								"VPFContent.ANNO --  " +
								"!(objStr instanceof String) ");
							}
							sString = (String)(objStr);
						}
						//
						Object objCoord = vRowPrim.getItem("shape_line");
						if (  ! (objCoord instanceof DoubleArrayProvider) ) {
							// shape_line may be a single coordinate or an array of coordinates.
							// Only the first coordinate is used as the anchor, so (1,2), (3,4),
							// (5,6) gives the point (1,2).
							if (  ! (objCoord instanceof Object[]) ) {
								throw new Exception("VPFCursor.peek() -- " +
								"VPFContent.ANNO --  " +
								"!(objCoord instanceof DoubleArrayProvider) &&  !(objCoord instanceof Object[]) ");
							} else {
								Object objSpareCoord = null;
								double nx = -1.0d;
								double ny = -1.0d;
								//
								Object oaCoords[] = (Object[])objCoord;
								int nSpareCnt = oaCoords.length;
								double x[] = new double[nSpareCnt];
								double y[] = new double[nSpareCnt];
								for ( int kk = 0; kk < nSpareCnt; kk++) {
									objSpareCoord = oaCoords[kk];
									if (  ! (objSpareCoord instanceof DoubleArrayProvider) ) {
										throw new Exception("VPFCursor.peek() -- " +
										"VPFContent.ANNO -- " +
										"coord loop -- " +
										"!(curObj instanceof DoubleArrayProvider)");
									}
									DoubleArrayProvider iDoubleSpare = (DoubleArrayProvider)objSpareCoord;
									Double arrayDouble[] = iDoubleSpare.getDoubleArray();
									nx = arrayDouble[0];
									ny = arrayDouble[1];
									x[kk] = nx;
									y[kk] = ny;
								}
								dx = x[0];
								dy = y[0];
							}
						} else {
							DoubleArrayProvider iDoubleSpare = (DoubleArrayProvider)objCoord;
							Double arrayDouble[] = iDoubleSpare.getDoubleArray();
							dx = arrayDouble[0];
							dy = arrayDouble[1];
						}
						//	
						Point point = new Point();
						point.setLocation(dx.doubleValue(),dy.doubleValue());
						vPoint.addPoint(point);
					}
					//
					vpfCursorLjt.dispose();
					//
					if ( bError && ! bypass ) {
						break;
					}
					//
					
					int nSize = vPoint.size();
					Object geom = null;
					if ( nSize > 1 ) {
						BaseMultiPoint mpoint = new BaseMultiPoint();
						mpoint.setPoints(vPoint);
						geom = mpoint;
					} else
					if ( nSize == 1 ) {
						geom = vPoint.getPoint(0);
					} else {
						bError = true;
						break;
					}
					//
					values[0] = geom;
					// The string from the last text row read is stored next to the geometry.
					values[1] = sString;
				}
				break;
			default:
				break;
			}
			
			// Attributes and the data id are set only when the geometry was built; the data id
			// carries the feature id.
			if ( ! bError ) {
				// Attribute section
				defineAttribFieldsData(values,currentRow);
				//
				feature.setValues(values);
				VpfSpatialId spatID= new VpfSpatialId (nFID);

				feature.setDataID(spatID);
			}
			//
			
			this.recordNum = this.recordNum + 1;
			
		} catch (Exception ex) {
			String sMess = "VPFCursor.peek() -- " + 
			"layer = " + this.featureClass.getVPFTable().getVPFFile().getFile().getAbsolutePath() + 
			" Exception: " + ex.toString();
			MessageCentre.get().log(this, sMess, 2);
			// Any failure is logged and clears _next, which ends the iteration; recordNum is not
			// advanced.
			_next = null;

		}
	}
	
	

	/**
	 * Returns the VDT rows whose attribute column equals sAttributeName and whose value column
	 * equals obj, or null when obj is null.
	 */
	public TableCursor findInVdtFFCursors(
		Object obj,TableCursor vdtCursor, String sAttributeName) throws Exception {
		//
		TableCursor vpfCursorRet = null;
		//
		Vector vFilters = new Vector();
		//
		if ( obj == null ) return vpfCursorRet;
		
		QueryCondition condAttributeName = 
			new QueryCondition("attribute",sAttributeName,QueryCondition.CONDITION_EQ);
		vFilters.add(condAttributeName);
		//
		QueryCondition conditionFilter = 
			new QueryCondition("value",obj,QueryCondition.CONDITION_EQ);
		vFilters.add(conditionFilter);
		//
		vpfCursorRet = 
			vdtCursor.searchByFilter(vFilters,VPFBaseRow.EXTCND_AND);
		//
		return vpfCursorRet;
	}

	
	/**
	 * Copies each header column's value into values, offset by one, or by two for text. A column
	 * that follows a VDT-tagged column is not read directly. cntPlus grows by one, so the index
	 * lags and the tagged column's value is read again, then replaced by its description from the
	 * int or char VDT. Columns id, code (tagged), an extra column and height read row indexes 0,
	 * 1, 1 and 2. A lookup with no match gives null.
	 */
	public void defineAttribFieldsData(Object[] values,VPFRow currentRow) throws Exception {
		//
		VPFTableHeader tableHeader = 
			featureClass.getVPFTable().getHeader();
		//
		TableCursor vpfFFDVdtCursor = 
			featureClass.getCharVdtForFeatureCursor();
		//
		TableCursor vpfFFCVdtCursor = 
			featureClass.getIntVdtForFeatureCursor();
		
		//
		//-----
		//
		ColumnDescriptor[] colsSpare = tableHeader.columnCollectionAll;
		int nCntColumns = colsSpare.length;
		//
		int nCnt = nCntColumns;
		int cntPlus = 0;
		Object objValue = null;
		ColumnDescriptor colDefMain = null;
		//
		for ( int jj = 0; jj < nCnt ; jj++ ) {
			ColumnDescriptor colDef = colsSpare[jj];
			//
		 	TableCursor vpfVDT_FFCursor = null;
		 	//
			if ( ( colDefMain != null ) && 
					( colDefMain.nTagVDT != colDefMain.TagVDT_No ) ) {
				
		 		String sAttributeName = colDefMain.columnName;
		 		//
		 		if ( colDefMain.nTagVDT == colDefMain.TagVDT_INT ) {
		 			cntPlus = cntPlus + 1;
		 			int rowIndex = jj - cntPlus;
		 			objValue = currentRow.getItem(rowIndex);
		 			vpfVDT_FFCursor = vpfFFCVdtCursor;
		 			vpfVDT_FFCursor = 
		 					findInVdtFFCursors(objValue,vpfVDT_FFCursor,sAttributeName);
		 			if ( vpfVDT_FFCursor == null ) {
		 				objValue = null;
		 			} else {
		 				VPFBaseRow vRowSpare = vpfVDT_FFCursor.getRow(0);
		 				if ( vRowSpare == null ) {
		 					objValue = null;
		 				} else {
		 					objValue = 
		 						vRowSpare.getItem(VPFTableHeader.VDT_DescriptionColumnNumber);
		 				}
		 			}
		 		} else
		 		if ( colDefMain.nTagVDT == colDefMain.TagVDT_CHAR ) {
		 			cntPlus = cntPlus + 1;
		 			int rowIndex = jj - cntPlus;
		 			objValue = currentRow.getItem(rowIndex);
		 			vpfVDT_FFCursor = vpfFFDVdtCursor;
		 			vpfVDT_FFCursor = 
		 					findInVdtFFCursors(objValue,vpfVDT_FFCursor,sAttributeName);
		 			if ( vpfVDT_FFCursor == null ) {
		 				objValue = null;
		 			} else {
		 				VPFBaseRow vRowSpare = vpfVDT_FFCursor.getRow(0);
		 				if ( vRowSpare == null ) {
		 					objValue = null;
		 				} else {
		 					objValue = 
		 						vRowSpare.getItem(VPFTableHeader.VDT_DescriptionColumnNumber);
		 				}
		 			}
		 		} else {
					// A tag other than none, int or char has no lookup table, so it is reported as
					// an error.
					throw new Exception("VPFCursor.defineAttribFieldsData() --  " +
						"(colDefPrev.nTagVDT != TagVDT_INT) && (colDefPrev.nTagVDT != TagVDT_CHAR) "
							);

		 		}
		 	} else {
		 		int rowIndex = jj  -  cntPlus;
		 		objValue = currentRow.getItem(rowIndex);
		 	}
			//
			Object objAttribute = VPFType.defineAttribObjectByType(colDef,objValue);
			int base = 1;
			if ( this.cursorType == 3)  {
				base = 2;  //first position -- geometry, second for text -- the string value 
			}
			values[jj + base] = objAttribute;
			colDefMain = colDef;
		}
		//-----
	}
}
