/*
 * Wraps one VPF feature class as a feature dataset holding exactly one VpfFeatureClass. The
 * constructor checks that the class file exists before it builds that class. The class defines its
 * fields from the VPF summary columns, takes its extent from the parent library's bounds and uses
 * WGS84 as its coordinate system. Every query creates a VPFCursor from the dataset's current VPF
 * feature type, which the workspace sets through the four-argument constructor.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseGeoDataset;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.FeatureDataset;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Workspace;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Types;

class VpfDataset extends com.esri.mo2.data.feat.BaseGeoDataset implements FeatureDataset  {

  public static final String VPF_FILETYPE = "LAT";
  
	private VPFFeatureCls featureClassInfo;
	private File file;
	private VpfFeatureClass[] featureClasses;
	/**
	 * The two-argument constructor leaves this at 0, the POINT value, until it is set.
	 */
	private int currentVpfFeatureType;
     private Workspace workspace;   


	/**
	 * The two-argument constructor runs first, so the feature class is built before workspace and
	 * the feature type are assigned.
	 */
	public VpfDataset(Workspace workspace,VPFFeatureCls fClsInfo, String sName, int vpfFeatureType) 
		throws Exception {
        this(fClsInfo, sName);
		  this.workspace = workspace;
		  this.currentVpfFeatureType= vpfFeatureType;  
	}

	public VpfDataset(VPFFeatureCls fClsInfo, String sName) throws Exception 
	{
		this.featureClassInfo = fClsInfo;
		setName(sName);
		file = featureClassInfo.getFeatureClassFile();
		// A missing path or a directory both raise FileNotFoundException with the file's path.
		if (!file.exists() || !file.isFile()){
			throw new FileNotFoundException(file.getPath());
		}
		//Open each of the fclasses and add them to the feature class list
		featureClasses = new VpfFeatureClass[1];
		// the feature type comes from the content type of the feature class
		featureClasses[0] = new VpfFeatureClass(this, this.featureClassInfo,this.featureClassInfo.getFeatureClsContentType());
	}

	public FeatureClass[] getFeatureClasses() throws Exception {
		return featureClasses;
	}

	/**
	 * This is a linear search by type; it returns null when no class matches, and with a single
	 * class only that class's content type matches.
	 */
	public FeatureClass getFeatureClass(int iType) throws Exception{
		for(int i=0; i<featureClasses.length; i++) {
			if(iType==featureClasses[i].getFeatureType()) {
				return featureClasses[i];
			}
		}
		return null;
	}

   public Workspace getWorkspace() {
      return workspace;
   }
   
   	public int getCurrentVPFFeatureType() {
   		return currentVpfFeatureType;
   	}   

	public void setCurrentVPFFeatureType(int vpfFeatureType) {
		currentVpfFeatureType = vpfFeatureType;
	}	
   
	/**
	 * The field layout is the shape field, then a text field for annotation (type 3 only), then
	 * one field per summary column in column order.
	 */
	static class VpfFeatureClass extends BaseFeatureClass {

		VPFFeatureCls info;
		BaseFields fields;
		VPFCursor cursor;
		private final VpfDataset dataset;
		private int featureType;
		
		VpfFeatureClass(VpfDataset dataset,VPFFeatureCls featureClassInfo, int sFeatureType) throws Exception{
			this.dataset = dataset;
			fields = new BaseFields();
			info = featureClassInfo;
			setFeatureType(sFeatureType);
			setName(dataset.getName());
			setExtent( buildExtent() );

			fields.addField(Field.ShapeField);
			// annotation features get an additional text field
			if (featureType==3){
				fields.addField(new BaseField("String",Types.VARCHAR,32,0));
			}

			ColumnDescriptor[] colDesc = featureClassInfo.getSummaryColumnCollection();
			featureClassInfo.createCharIntVdtForFeatureCursors();
	        
	   	for (int idx=0; idx<colDesc.length; idx++){
		   	ColumnDescriptor cd = colDesc[idx];
			// These three records start at INTEGER, precision 10 and scale 0. defineSqlType
			// receives them as holders, and their nProx values become the field's type, precision
			// and scale.
			ProximityRecord prxType = new ProximityRecord(Types.INTEGER);
			ProximityRecord prxPre = new ProximityRecord(10); // DEFAULT PRECISION
			ProximityRecord prxScale = new ProximityRecord(0);
			VPFType.defineSqlType(cd, prxType, prxPre, prxScale);
			BaseField fld = new BaseField(new String(cd.columnName),prxType.nProx,prxPre.nProx,prxScale.nProx);
			fields.addField(fld);
	   	}
		setFields(fields);
	
			// Create the ReferencedCoordinateSystem for the dataset
			try {
				// WGS84 is set on every path, including when reading the library throws.
				ReferencedCoordinateSystem refCoordSys = ReferencedCoordinateSystemImpl.WGS84; // default
				VPFLibrary library = featureClassInfo.VPFCoverageParent.VPFLibraryParent;
				if (library.getGrtCursor() != null) { 
					// WGS84 is used whether or not a geographic reference table exists
				}
				setCoordinateSystem(refCoordSys);
			}
			catch (Exception eX) {
				setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84); 
			}
    		DebugLog.SystemOutLev(0, "VPFFeatureClass.constructor_end  VPFBaseFile.nAmountOpensFiles = " + VpfTableFile.nAmountOpensFiles);
		}
	
		/**
		 * The envelope is built from the lower-left corner plus width and height. For example,
		 * xmin -10 and xmax 20 give a width of 30.
		 */
		private Envelope buildExtent() {
			VPFLibrary library = info.VPFCoverageParent.VPFLibraryParent;
			double minx = library.xmin;
			double miny = library.ymin;
			double maxx = library.xmax;
			double maxy = library.ymax;
			return new Envelope(minx, miny, maxx-minx, maxy-miny);
		}

		public int getFeatureType() {
			return featureType;
		}

        protected void setFeatureType(int iFeatureType){
            featureType = iFeatureType;
        }

		public Cursor retrieve(SelectionSet s) {
			return null;
     	}

		/**
		 * Each call opens a new cursor on the given envelope, using the dataset's current VPF
		 * feature type rather than this class's featureType.
		 */
		public Cursor searchEnvelope(Envelope env, QueryFilter filter) throws Exception{
			int curVpfFeatureType = dataset.getCurrentVPFFeatureType();
			return new VPFCursor(dataset.featureClasses[0].fields, env, false,info, curVpfFeatureType);
		}

		/**
		 * The cursor is created on the first call and reused afterwards; each lookup moves it to
		 * the DataID's id and returns the next row. Any failure, including a key that is not a
		 * DataID, is printed and yields null.
		 */
		public Identifiable getData(Comparable c){
			try{
                      if(cursor==null){
				      cursor = new VPFCursor(dataset.featureClasses[0].fields, null, true,info,dataset.getCurrentVPFFeatureType());		
                      }
				cursor.goTo(((DataID)c).getID());
				return (Identifiable)cursor.next();
			} catch (Exception e){
				System.err.println("getData Error: " + c.hashCode());
				return null;
			}
		}

		/**
		 * A new cursor is wrapped in a FilteredCursor with the selection set; if creation fails,
		 * the error is printed and null is returned.
		 */
		public Cursor getSelectedData(SelectionSet s){
			try {
				Cursor cursor = new VPFCursor(dataset.featureClasses[0].fields, null, false,info,dataset.getCurrentVPFFeatureType());
				return new FilteredCursor(cursor,s);
			}
			catch (Exception e){
				System.err.println ("VPFReader.VPFFeatureClass.getSelectedData -- Exception: " + e.toString());
			}
		    return null;
		}
	}
}
