/*
 * Adapts an SDE locator to the Geocoder interface. Most public operations clone the stored
 * locator, apply any caller properties, then force fixed Mode, CandidateMode and InputAddressType
 * values. They then either describe the locator's input or output columns as Fields, or run
 * locateSingle or locateTable and turn the SDE result rows into features or rows. Shape columns
 * are renamed "#SHAPE#" and converted to Point values by shapeToPoint, and feature ids come from
 * one static counter. Geocoding a whole SdeTable writes to a server-side result table named
 * through a counter kept in the GeocodingResultIndex table, while other tables are geocoded row by
 * row into a memory feature class.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseRow;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.gcd.BasePropertySequence;
import com.esri.mo2.data.gcd.Geocoder;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeInsert;
import com.esri.sde.sdk.client.SeLayer;
import com.esri.sde.sdk.client.SeLocator;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.client.SeSSA;
import com.esri.sde.sdk.client.SeShape;
import com.esri.sde.sdk.client.SeSqlConstruct;
import com.esri.sde.sdk.client.SeTable;
import com.esri.sde.sdk.client.SeUpdate;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds only the locator and connection given to the constructor. Every public method except
 * describeGeocoder and getLocatorProperties sets its properties on a clone of the locator rather
 * than on the stored one.
 */
class SdeGeocoder implements Geocoder {

  /**
   * Used only by nextResultTableName and by the SdeTable branch of geocodeAddresses, which build
   * and read tables on the server through it.
   */
  private SeConnection connection = null;
  private SeLocator locator = null;
  /**
   * Shared by all instances and never reset. Each created feature or standardized row takes the
   * current value and then advances it, so ids run 0, 1, 2 across every geocoder in the process.
   */
  private static int featureCounter = 0;

  public SdeGeocoder(SeLocator locator, SeConnection connection)  {
    this.locator = locator;
    this.connection = connection;
  }

  /**
   * Returns eight name/value pairs in the fixed order of names. Any SeException is rethrown as a
   * GeocoderException carrying the SDE extended message and code.
   */
  public PropertySequence describeGeocoder() throws GeocoderException {
    String[] names={"Name", "Description", "ReferenceData", "FieldAliases", "Type", "Category", "Id", "Owner"};
    Object[] values= new Object[8];
    try {
      values[0] = this.locator.getName();
      values[1] = this.locator.getDescription();
      // RD.Table must contain a comma: only the text before the first comma is kept as the
      // reference table name. For example "streets,extra" yields "streets", and the next read is
      // then RD.Val.streets.
      String value = this.locator.getSingleProperty("RD.Table");
      String refTable =null;
      if (value != null) {
        refTable = value.substring(0, value.indexOf(","));
      } else {
        throw new GeocoderException("SDDEGeocoder::describeGeocoder -- a basic property does not exist!");
      }
      values[2] = this.locator.getSingleProperty("RD.Val." + refTable);
      // Unlike the other entries, FieldAliases is read with getProperty, which returns a String
      // array. A missing value is treated as an error.
      values[3] = this.locator.getProperty("FieldAliases");
      if  (values[3] == null){
        throw new GeocoderException("SdeGeocoder::describeGeocoder -- a basic property does not exist!");
      }
      values[4] = locatorTypeName(this.locator);
      values[5] =  this.locator.getCategory();
      // The locator id is stored as a Long.
      values[6] = new Long(this.locator.getId().longValue());
      values[7] = this.locator.getOwner();
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return new BasePropertySequence(names, values);
  }

  public void dispose(){
  }

  /**
   * Returns every candidate the clone's locateSingle produces with candidate mode on and the
   * minimum candidate score set to 0, as a MemoryFeatureClass named AddressCandidates. The class
   * is only created when the first result row is read, so no candidates gives null instead of an
   * empty class.
   */
  public MemoryFeatureClass findAddressCandidates(Row address, PropertySequence propertySequence) throws GeocoderException {
    boolean myTest        = SDE.testFlag != 0;
    MemoryFeatureClass mfc = null;
    SeLocator theLocator;
    try {
      theLocator = (SeLocator) this.locator.clone();
      //set properties
      if (propertySequence != null && propertySequence.getCount() != 0) {
        String[] epnames= propertySequence.getNames();
        Object[] epvals= propertySequence.getValues();
        for (int xx=0; xx<epnames.length; xx++) {
          // Caller properties are applied before the fixed settings below, so a caller value for
          // Mode, InputAddressType, CandidateMode or MinCandidateScore is overwritten. A null
          // property value raises a NullPointerException through toString.
          theLocator.setSingleProperty(epnames[xx], epvals[xx].toString());
          if (myTest) break;
        }
      }
      // we must assume that the input row contains standardized values
      // if there is a field reffered as "Addr_type" in the Row.
      int i = address.getFields().findField("Addr_type");
          // Get standardized properties
        if (i != -1){
          // A null Addr_type value makes toString throw a NullPointerException, which is not
          // caught here.
          if (address.getValue(i).toString().equals("A")){
            theLocator.setSingleProperty("Mode", "2");
            theLocator.setSingleProperty("InputAddressType", "1");
            if (myTest ) {
              theLocator.setSingleProperty("Mode", "2");
              theLocator.setSingleProperty("InputAddressType", "2");
            }
          } else {
            theLocator.setSingleProperty("Mode", "2");
            theLocator.setSingleProperty("InputAddressType", "2");
          }
          if (myTest ) {
            theLocator.setSingleProperty("Mode", "0");
            theLocator.setSingleProperty("InputAddressType", "0");
          }
        } else {
      //    Use raw properties
          theLocator.setSingleProperty("Mode", "0");
          theLocator.setSingleProperty("InputAddressType", "0");
    }
    theLocator.setSingleProperty("CandidateMode", "True");
    theLocator.setSingleProperty("MinCandidateScore", "0");

    // Values are passed by position, in the row's own field order, with no matching by name as
    // geocodeAddress does. The row's fields must therefore already be ordered as the locator
    // expects.
    int nFields = address.getFields().size();
    String[] addressValues=new String[nFields];

    String valueText;
    for (int xx=0; xx<nFields; xx++) {
       Object rawValue = address.getValue(xx);
       valueText = (rawValue == null) ? null : rawValue.toString();
         // Null field values are sent as empty strings.
         if (valueText == null){
          addressValues[xx] = "";
          if (myTest) {
            addressValues[xx] = valueText;
          }
        } else {
          addressValues[xx] = valueText;
        }
        if (myTest) break;
    }
      SeSSA rs = theLocator.locateSingle(addressValues);
      int nOutFields = rs.getNumColumns();
      // The schema is built once, from the column definitions of the first fetched row. Later rows
      // only supply values.
      BaseFields fields = new BaseFields(rs.getNumColumns());
      Object[] values = new Object[nOutFields];
      boolean firstTime = true;
      SeRow row;
      Object candidate;
      String name;
      SeColumnDefinition colDef;
      // Stays -1 until a column named "Shape" is seen. That position is then converted to a Point
      // on every row.
      int index = -1;
      while ( (row=rs.fetch())!=null ) {
        for (int xx=0; xx<nOutFields; xx++) {
          candidate = row.getObject(xx);
          values[xx] = (candidate== null)? "(null)": candidate;
          if (firstTime) {
             name =row.getColumnDef(xx).getName();
             // Here the shape column is found by its name. locateFeature and standardizeAddress
             // find it by column type instead.
             if (name.equals("Shape")){
               name = "#SHAPE#";
               index = xx;
             }
             colDef = row.getColumnDef(xx);
             int jdbcType = SdeTypeMapper.convertSDE2SQL(colDef.getType());
             short scale = colDef.getScale();
             int size=colDef.getSize();
             fields.addField(new BaseField(name, jdbcType, size, scale));
          }
          // On the first row index is set earlier in the same iteration, so the first row's shape
          // is converted as well.
          if (xx == index) {
             //retrieved the geometry column into a moJo point
             values[xx] = shapeToPoint((SeShape) values[xx]);
          }
          if (myTest) break;
        }
        if (firstTime) {
          // The feature class is created only after the first row has filled in every field. Its
          // coordinate system comes from the clone's coordinate reference.
          mfc = new MemoryFeatureClass(0, fields);
          mfc.setName(new String("AddressCandidates"));
          mfc.setCoordinateSystem(PEFactory.createCoordSys(theLocator.getCoordRef().getCoordSysDescription()));
        }
        firstTime = false;
        // Post-increment: the feature gets the counter's current value and the shared counter then
        // moves on by one.
        mfc.addFeature(createFeature(fields, values, featureCounter++));
        if (myTest) break;
      }
    } catch (CloneNotSupportedException cns) {
        throw new GeocoderException(cns.getLocalizedMessage());
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return mfc;
  }

  /**
   * Runs locateSingle and turns only the first result row into a feature, with fields built fresh
   * from that row. If no row comes back, the fields stay empty and the values array holds nulls,
   * but a feature is still created and the counter still advances.
   */
  private static Feature locateFeature(SeLocator locator, String[] addressValues) throws SeException, GeocoderException {
    Feature result = null;
    SeSSA rs = locator.locateSingle(addressValues);
    int nFields = rs.getNumColumns();
    BaseFields fields = new BaseFields(rs.getNumColumns());
    Object[] values = new Object[nFields];
    SeRow row;
    Object candidate;
    String name;
    SeColumnDefinition colDef;
    // Any rows after the first are never fetched.
    if ( (row=rs.fetch())!=null ) {
      for (int xx=0; xx<nFields; xx++) {
        candidate = row.getObject(xx);
        values[xx] = (candidate== null)? "(null)": candidate;
        name =row.getColumnDef(xx).getName();
        // column type 8 is the shape column
        if ( row.getColumnDef(xx).getType()==8 ) {
          name = "#SHAPE#";
          values[xx] = shapeToPoint((SeShape) values[xx]);
        }
        colDef = row.getColumnDef(xx);
        int jdbcType = SdeTypeMapper.convertSDE2SQL(colDef.getType());
        short scale = colDef.getScale();
        int size=colDef.getSize();
        fields.addField(new BaseField(name, jdbcType, size, scale));
        if (SDE.testFlag != 0) break;
      }
    }
    result = createFeature(fields, values, featureCounter++);
    return result;
  }

  /**
   * Geocodes one address with candidate mode off and returns the single feature built by
   * locateFeature. Mode and InputAddressType are chosen from Addr_type exactly as in
   * findAddressCandidates.
   */
  public Feature geocodeAddress(Row address, PropertySequence propertySequence) throws GeocoderException  {

    boolean myTest = SDE.testFlag != 0;
    Feature result = null;
    try {
      SeLocator theLocator = (SeLocator) this.locator.clone();
      //set properties
      if (propertySequence != null && propertySequence.getCount() != 0) {
        String[] epnames= propertySequence.getNames();
        Object[] epvals= propertySequence.getValues();
        for (int xx=0; xx<epnames.length; xx++) {
          theLocator.setSingleProperty(epnames[xx], epvals[xx].toString());
          if (myTest) break;
        }
      }
      int i = address.getFields().findField("Addr_type");
          // Get standardized properties
        if (i != -1){
          if (address.getValue(i).toString().equals("A")){
            theLocator.setSingleProperty("Mode", "2");
            theLocator.setSingleProperty("InputAddressType", "1");
            if (myTest ) {
              theLocator.setSingleProperty("Mode", "2");
              theLocator.setSingleProperty("InputAddressType", "2");
            }
          } else {
            theLocator.setSingleProperty("Mode", "2");
            theLocator.setSingleProperty("InputAddressType", "2");
          }
          if (myTest ) {
            theLocator.setSingleProperty("Mode", "0");
            theLocator.setSingleProperty("InputAddressType", "0");
          }
        } else {
    //    Use raw properties
          theLocator.setSingleProperty("Mode", "0");
          theLocator.setSingleProperty("InputAddressType", "0");
    }
    theLocator.setSingleProperty("CandidateMode", "False");

    // Values are gathered by name in the locator's input field order. For locator fields [Street,
    // Zone] and a row with [Zone, Street, City], addressValues becomes [street value, zone value]
    // and City is ignored.
    String[] inputFields = theLocator.getInputFields();
    int nFields = inputFields.length;
    String[] addressValues= new String[nFields];
    Fields inputFields1 = address.getFields();
    // every input field required by the locator must be present in the Row
    int idx;
    for (int xx=0; xx<nFields; xx++) {
      idx=inputFields1.findField(inputFields[xx]);
      // A single missing required field aborts the whole call before any locate is run.
      if (idx==-1) {
        throw new GeocoderException("geocodeAddress: the required field is not found in the input Row!");
      } else {
        // Null values are sent as empty strings.
        addressValues[xx]=(address.getValue(idx) == null) ? "" : address.getValue(idx).toString();
      }
      if (myTest) break;
    }
    result=locateFeature(theLocator, addressValues);
  } catch (CloneNotSupportedException cns) {
        throw new GeocoderException(cns.getLocalizedMessage());
  } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
  }
  return result;
  }

  /**
   * Returns the next free result table name. The first call creates GeocodingResultIndex with one
   * rec_index column, stores 1 and returns geocodeResult0. Later calls read the stored value n,
   * write n+1 and return geocodeResult followed by n. For example, the second call reads 1, stores
   * 2 and returns geocodeResult1.
   */
  private String nextResultTableName() throws SeException {
    String tabName;
    try {
    // generates unique result table names
      SeColumnDefinition[] columns=new SeColumnDefinition[1];
      columns[0]=new SeColumnDefinition("rec_index", 2, 10, 0, false);
      SeTable resultTable = new SeTable(this.connection, "GeocodingResultIndex");
      resultTable.create(columns);
      SeInsert row=new SeInsert(this.connection);
      row.intoTable("GeocodingResultIndex", new String[]{"rec_index"});
      row.setWriteMode(true);
      // Stores 1 rather than 0 because the name geocodeResult0 is handed out by this very call.
      row.getRowToSet().setInteger(0, new Integer(1));
      row.execute();
      row.close();
      tabName= "geocodeResult0";
    }  catch (SeException se) {
      // Every other SeException from create or insert is rethrown unchanged to the caller.
      if (se.getSeError().getSdeError() != -62) {
        throw se;
      } else {
        // we have already created the result table
          String[] inames={"rec_index"};
          SeQuery qs = new SeQuery(this.connection, inames, new SeSqlConstruct("GeocodingResultIndex"));
          qs.prepareQuery();
          qs.execute();
          // Only the first row of the index table is read. Its integer is both the suffix returned
          // now and the base for the incremented value written back.
          SeRow row = qs.fetch();
          Integer value=row.getInteger(0);
          qs.close();
         SeUpdate si=new SeUpdate(this.connection);
          // Written with no where clause, so the update is not restricted to any particular row.
          si.toTable("GeocodingResultIndex", inames, (String) null);
         si.setWriteMode(true);
          si.getRowToSet().setInteger(0, new Integer(value.intValue() +1));
         si.execute();
          si.close();
          tabName = "geocodeResult" + value.toString();
        }
      }
    return tabName;
   }

  /**
   * Takes one of two paths. For an SdeTable, the whole table is geocoded on the server by
   * locateTable into a new result table, and an SdeFeatureClass over that table is returned. For
   * any other Table, each cursor row is geocoded separately through locateFeature and added to a
   * MemoryFeatureClass named GeocodingResults.
   */
  public FeatureClass geocodeAddresses(Table addressTable, PropertySequence addressFieldMapping, PropertySequence propertySequence) throws GeocoderException {
    boolean myTest        = SDE.testFlag != 0;
    SeLocator theLocator;
    FeatureClass result = null;
    try {
      theLocator = (SeLocator) this.locator.clone();
      //set properties
      if (propertySequence != null && propertySequence.getCount() != 0) {
        String[] epnames= propertySequence.getNames();
        Object[] epvals= propertySequence.getValues();
        for (int xx=0; xx<epnames.length; xx++) {
          theLocator.setSingleProperty(epnames[xx], epvals[xx].toString());
          if (myTest) break;
        }
      }

      // These fixed settings come after the caller properties, so they override any caller values
      // for the same names.
      theLocator.setSingleProperty("Mode", "0");
      theLocator.setSingleProperty("CandidateMode", "False");
      // raw (non-standardized) input addresses
      theLocator.setSingleProperty("InputAddressType", "0");
      theLocator.setSingleProperty("MinCandidateScore","0");
      int i = 0;
      if (addressTable instanceof SdeTable){
        //  We are refering to a real SDE table
        String atabName = addressTable.getName();
        String[] inames;
        String whereClause = "";
        // In this branch addressFieldMapping must be non-null. Its values, not its names, are
        // taken as the input column names of the address table, and each value must be a String or
        // the cast fails.
        Object[] vals=addressFieldMapping.getValues();
        String[] basicInputs= new String[vals.length];
        for(i=0;i<vals.length ; i++){
          basicInputs[i] = (String) vals[i];
          if (myTest){
            break;
          }
        }
        ArrayList keyNames = new ArrayList();
        ArrayList fallbackKeyNames = new ArrayList();
        // Columns with SDE type 1 are used as key columns. Columns with SDE type 2 are used only
        // when there is no type 1 column, and a table with neither is rejected. Every field of an
        // SdeTable is assumed to be an SdeField.
        Field[] fd = addressTable.getFields().getFields();
        for (i = 0 ; i<fd.length ; i++){
          if (((SdeField)fd[i]).getSdeType()==1){
            keyNames.add(fd[i].getName());
          }
          if (((SdeField)fd[i]).getSdeType()==2){
            fallbackKeyNames.add(fd[i].getName());
          }
          if (myTest){
            break;
          }
        }
        if (keyNames.isEmpty()){
          if (fallbackKeyNames.isEmpty()){
            throw new GeocoderException("SDEGeocoder::geocodeAddresses -- no key collumns in the addressTable");
          } else {
            inames=new String[fallbackKeyNames.size()];
            fallbackKeyNames.toArray(inames);
          }
        } else {
          inames=new String[keyNames.size()];
          keyNames.toArray(inames);
        }

        // The output column names are the same list as the input column names.
        String[] opNames = basicInputs;
        String resultTableName = nextResultTableName();
        theLocator.locateTable(atabName, whereClause, basicInputs, inames, opNames, resultTableName, "DEFAULTS");
        SeColumnDefinition[] cd = theLocator.describeOutput();
        String geoName = null;
        // The first column of type 8 in the output description names the geometry column of the
        // result layer. If there is none, geoName stays null.
        for (i = 0 ; i < cd.length; i++){
          // column type 8 is the shape column
          if (cd[i].getType() == 8){
            geoName = cd[i].getName();
            break;
          }
        }
        SeLayer resultTabLayer = new SeLayer(this.connection, resultTableName, geoName);
      // The coordinate system is read from the result layer's projection description. When
      // PEFactory cannot build one, WGS84 is used.
      ReferencedCoordinateSystem rcs = PEFactory.createCoordSys(resultTabLayer.getCoordRef().getProjectionDescription());
      if (rcs==null) {
        rcs = ReferencedCoordinateSystemImpl.WGS84;
      }
      // Built from the live connection's database, instance and user with an empty password. Only
      // its password-free string form is passed on, as the feature class's connection description.
      SdeConnection conInfo = new SdeConnection(connection.getDatabaseName(), connection.getInstance(), connection.getDatabaseName(), connection.getUser(), "");
      result = new SdeFeatureClass(resultTableName, rcs,conInfo.toStringWithoutPassword() ,connection, resultTabLayer,0);

      } else {
        // The locator's raw input field names, because Mode and InputAddressType were set to 0
        // above.
        String[] fields = theLocator.getInputFields();
        Fields dataFields = addressTable.getFields();
        Cursor crsr = null;
        //"select" from the addressTable only the subfields required by the geocoder
        BaseQueryFilter qf = new BaseQueryFilter();
        // Picks one table field for each locator input field. A non-empty mapped name is looked up
        // in the table, and a mapped name missing from the table is an error. With no usable
        // mapping entry, a table field with the input field's own name is used. For example,
        // Street mapped to ADDR1 selects ADDR1, while an unmapped Zone selects the table's Zone
        // field.
        if (addressFieldMapping !=null && addressFieldMapping.getCount()!=0){
          BaseFields selectFields = new BaseFields(fields.length);
          int idx;
          for(i = 0; i < fields.length; i++) {
            idx=addressFieldMapping.findProperty(fields[i]);
            // The labelled block lets a successful mapped lookup skip the same-name lookup below.
            mapping: {
              if (idx !=-1 && addressFieldMapping.getValue(idx) != null && !"".equals(addressFieldMapping.getValue(idx))) {
                try{
                  int value = dataFields.findField((String) addressFieldMapping.getValue(idx));
                  if (value == -1){
                    throw new GeocoderException("geocodeAddresses - a field reffered by addressFieldMapping cannot be found in addressTable");
                  }
                  selectFields.addField(dataFields.getField(value));
                  break mapping;
                } catch (IndexOutOfBoundsException ioobe){
                  System.err.println("Really strange");
                  if (!myTest) break mapping;
                }
              }
              idx = dataFields.findField(fields[i]);
              if (idx == -1){
                throw new GeocoderException("geocodeAddresses - a field required by geocoder cannot be found neither in addressFieldMapping nor in addressTable");
              }
              selectFields.addField(dataFields.getField(idx));
            }
            if (myTest) break;
        }
        // selectFields lists the chosen table fields in locator input order.
        qf.setSubFields(selectFields);
        if (myTest){
          qf.setSubFields(dataFields);
        }
      } else { // without a valid mapping all fields of the addressTable are used
        // Without a mapping every table field is selected, and its values are passed to the
        // locator by position.
        qf.setSubFields(dataFields);
      }
      crsr =  addressTable.search(qf);

        Row theAddress;
  // The result schema comes from getResultFields(null), which describes the output under the same
  // Mode 0, CandidateMode False and InputAddressType 0 settings that this method forces.
  Fields resultFields = getResultFields(null);
  MemoryFeatureClass mfc = new MemoryFeatureClass(0, resultFields);
  mfc.setName(new String("GeocodingResults"));
  mfc.setCoordinateSystem(PEFactory.createCoordSys(theLocator.getCoordRef().getCoordSysDescription()));
  result = mfc;
  while(crsr.hasMore()) {
        theAddress =(Row)crsr.next();
  //first figure out the number of the fields in the input Row
        int nFields = theAddress.getFields().size();
        String[] addressValues=new String[nFields];
        String valueText;
        for (i=0; i<nFields; i++) {
          Object rawValue = theAddress.getValue(i);
          valueText = (rawValue == null) ? null : rawValue.toString();
          //locate fails on null fields - pass empty string instead
          if (valueText == null){
            addressValues[i] = "";
            if (myTest) {
              addressValues[i]= valueText;
            }
          } else {
            addressValues[i]= valueText;
          }
          if (myTest) break;
        }
        // Each address is located on its own. Each feature carries the fields locateFeature built
        // for it, while the class was created with resultFields.
        Feature  delemma = locateFeature(theLocator, addressValues);
        mfc.addFeature(delemma);
        if (myTest) break;
      }
    }
    } catch (CloneNotSupportedException cns) {
        throw new GeocoderException(cns.getLocalizedMessage());
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return result;
  }

  /**
   * Describes the raw input fields. The three settings put the clone in Mode 0 with candidate mode
   * off and InputAddressType 0.
   */
  public Fields getAddressFields() throws GeocoderException {
    boolean myTest        = SDE.testFlag != 0;
    int i;
    BaseFields fields= null;
    SeLocator theLocator;
    try {
      theLocator = (SeLocator) this.locator.clone();
      String[] propNames={"Mode", "CandidateMode", "InputAddressType"};
      String[] propVals={"0", "False", "0"};
      for (i=0; i<propNames.length; i++) {
        theLocator.setSingleProperty(propNames[i], propVals[i]);
        if (myTest) break;
      }
      String[] inputFields = theLocator.getInputFields();
      int[] inputFieldSizes = theLocator.getInputFieldSizes();
      String[] inputFieldAliases = theLocator.getInputFieldAliases();
      boolean[] inputFieldRequiredIndicators = theLocator.getInputFieldRequiredIndicators();
      fields = new BaseFields();
      // The four locator arrays are read in parallel by index. Each becomes a VARCHAR AddressField
      // with the locator's size, required flag and alias.
      for (i=0; i<inputFields.length; i++) {
        fields.addField(new AddressField(inputFields[i], java.sql.Types.VARCHAR, inputFieldSizes[i], 0,
          inputFieldRequiredIndicators[i], inputFieldAliases[i]));
        if (myTest) break;
      }
    } catch (CloneNotSupportedException cns) {
        throw new GeocoderException(cns.getLocalizedMessage());
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return fields;
  }

  /**
   * Caller properties are applied first, then overridden by the settings below, so only the other
   * properties can change which output columns are described.
   */
  public Fields getCandidateFields(PropertySequence propertySequence) throws GeocoderException {
    int i;
    boolean myTest        = SDE.testFlag != 0;
    SeLocator theLocator;
    BaseFields stdFields = null;
    try {
      theLocator = (SeLocator) this.locator.clone();
      if (propertySequence != null && propertySequence.getCount() != 0) {
        String[] epnames= propertySequence.getNames();
        Object[] epvals= propertySequence.getValues();
        for (i=0; i<epnames.length; i++) {
          theLocator.setSingleProperty(epnames[i], epvals[i].toString());
          if (myTest) break;
        }
    }
    // can only get the fields if the candidate mode is turned on, i.e. Mode=TemplateMode(template)=0, CandidateMode = true
    theLocator.setSingleProperty("Mode", "0");
    theLocator.setSingleProperty("CandidateMode", "True");
    theLocator.setSingleProperty("InputAddressType","1");
    SeColumnDefinition[] cd = theLocator.describeOutput();
    stdFields = new BaseFields(cd.length);
    String name = null;
    int size;
    short prec;
    // Each output column becomes a BaseField with its SDE type mapped to a JDBC type, and with the
    // column's size and scale.
    for (i=0; i< cd.length; i++) {
      name = cd[i].getName();
      int jdbcType = SdeTypeMapper.convertSDE2SQL(cd[i].getType());
      size = cd[i].getSize();
      prec = cd[i].getScale();
      stdFields.addField(new BaseField(name, jdbcType, size, prec));
      if (myTest) break;
    }
    } catch (CloneNotSupportedException cns) {
        throw new GeocoderException(cns.getLocalizedMessage());
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return (Fields) stdFields;
  }

  /**
   * For each input field at position i, reads the multi-valued property FieldNames.i. Each of its
   * entries is added as a separate pair under that input field's name. For example, if input field
   * 0 is Street and FieldNames.0 is [ADDRESS, STREET], the result holds Street→ADDRESS and
   * Street→STREET. A field whose property is null adds nothing.
   */
  public PropertySequence getDefaultInputFieldMapping() throws GeocoderException {
    int i;
    boolean myTest        = SDE.testFlag != 0;
    BasePropertySequence retval = null;
    SeLocator theLocator;
    try {
      // need to make a raw locator and ask the question
      theLocator = (SeLocator) this.locator.clone();
      theLocator.setSingleProperty("Mode", "0");
      // We don't consider intersection mapings here
      theLocator.setSingleProperty("CandidateMode", "False");
      theLocator.setSingleProperty("InputAddressType", "0");
      String[] fields    = theLocator.getInputFields();
      retval= new BasePropertySequence();
      String [] redFields;
      for (i=0; i<fields.length; i++) {
        redFields= theLocator.getProperty("FieldNames." + String.valueOf(i));
        if (redFields != null) {
          for (int j=0; j< redFields.length; j++) {
            retval.addProperty(fields[i], redFields[j]);
            if (myTest) break;
          }
        }
        if (myTest) break;
      }
    } catch (CloneNotSupportedException cns) {
        throw new GeocoderException(cns.getLocalizedMessage());
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return retval;
  }

  /**
   * Same description as getCandidateFields but with InputAddressType 2 and no caller properties.
   */
  public Fields getIntersectionCandidateFields() throws GeocoderException  {
    BaseFields stdFields = null;
    SeLocator theLocator;
    try {
      theLocator = (SeLocator) this.locator.clone();
      theLocator.setSingleProperty("Mode", "0");
      theLocator.setSingleProperty("CandidateMode", "True");
      theLocator.setSingleProperty("InputAddressType", "2");
      SeColumnDefinition[] cd = theLocator.describeOutput();
      stdFields = new BaseFields(cd.length);
      String name = null;
      int size=0;
      short prec=0;
      for (int i = 0; i< cd.length; i++) {
        name = cd[i].getName();
        int jdbcType = SdeTypeMapper.convertSDE2SQL(cd[i].getType());
        size = cd[i].getSize();
        prec = cd[i].getScale();
        stdFields.addField(new BaseField(name, jdbcType, size, prec));
        if (SDE.testFlag != 0) break;
      }
    } catch (CloneNotSupportedException cns) {
        throw new GeocoderException(cns.getLocalizedMessage());
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return stdFields;
  }

  /**
   * Reads from the stored locator itself, without cloning and without changing any property. An
   * SeException is only printed. If it occurs before the sequence is built the result is null, and
   * if it occurs later the result holds the entries added so far.
   */
  public PropertySequence getLocatorProperties() {
    BasePropertySequence retVal=null;
    try{
      String[] names = {"SpellingSensitivity", "MinimumMatchScore", "MinimumCandidateScore", "MatchIfScoresTie",
      "WriteXYCoordFields", "WriteStandardizedAddressField", "WriteReferenceIDField"};
      String[] values = new String[7];
      values[0] = this.locator.getSingleProperty("SpellingSensitivity");
      values[1] = this.locator.getSingleProperty("MinimumMatchScore");
      values[2] = this.locator.getSingleProperty("MinimumCandidateScore");
      values[3] = this.locator.getSingleProperty("MatchIfScoresTie");
      values[4] = this.locator.getSingleProperty("WriteXYCoordFields");
      values[5] = this.locator.getSingleProperty("WriteStandardizedAddressField");
      values[6] = this.locator.getSingleProperty("WriteReferenceIDField");

      retVal = new BasePropertySequence(names, values);

      // EndOffset and SideOffset each add their companion property only when they are present on
      // the locator.
      String propertyValue = this.locator.getSingleProperty("EndOffset");
      if (propertyValue != null){
        retVal.addProperty("EndOffset", propertyValue);
        retVal.addProperty("WritePercentAlongField", this.locator.getSingleProperty("WritePercentAlongField"));
      }
      propertyValue = this.locator.getSingleProperty("SideOffset");
      if (propertyValue != null){
        retVal.addProperty("SideOffset", propertyValue);
        retVal.addProperty("SideOffsetUnits", this.locator.getSingleProperty("SideOffsetUnits"));
      }
      propertyValue = this.locator.getSingleProperty("SupportIntersections");
      // The comparison is exact and case-sensitive, so only the value "True" adds
      // IntersectionConnectors.
      if (propertyValue != null && propertyValue.equals("True")){
        retVal.addProperty("IntersectionConnectors", this.locator.getSingleProperty("IntersectionConnectors"));
      }
    }
    catch (SeException se){
      se.printStackTrace();
    }
    return retVal;
  }

  /**
   * Describes the output columns of a non-candidate, raw-input locate. geocodeAddresses uses this
   * as its memory result schema.
   */
  public Fields getResultFields(PropertySequence propertySequence) throws GeocoderException {
    int i;
    boolean myTest        = SDE.testFlag != 0;
    SeLocator theLocator;
    BaseFields stdFields = null;
    try {
      theLocator = (SeLocator) this.locator.clone();
      if (propertySequence != null && propertySequence.getCount() != 0) {
        String[] epnames= propertySequence.getNames();
        Object[] epvals= propertySequence.getValues();
        for (i=0; i<epnames.length; i++) {
          theLocator.setSingleProperty(epnames[i], epvals[i].toString());
          if (myTest) break;
        }
      }
    // all results are returned in the InputAddressType = false (0)!
    theLocator.setSingleProperty("Mode", "0");
    theLocator.setSingleProperty("CandidateMode", "False");
    theLocator.setSingleProperty("InputAddressType","0");
    SeColumnDefinition[] cd = theLocator.describeOutput();
    stdFields = new BaseFields(cd.length);
    String name = null;
    int size;
    short prec;
    for (i = 0; i< cd.length; i++) {
      name = cd[i].getName();
      int jdbcType = SdeTypeMapper.convertSDE2SQL(cd[i].getType());
      size = cd[i].getSize();
      prec = cd[i].getScale();
      stdFields.addField(new BaseField(name, jdbcType, size, prec));
      if (myTest) break;
    }
    } catch (CloneNotSupportedException cns) {
        throw new GeocoderException(cns.getLocalizedMessage());
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return (Fields) stdFields;
  }

  /**
   * Describes the input fields in Mode 2 with InputAddressType 1, built the same way as in
   * getAddressFields.
   */
  public Fields getStandardizedFields() throws GeocoderException {
    BaseFields fields= null;
    boolean myTest        = SDE.testFlag != 0;
    SeLocator theLocator;
    try {
      theLocator = (SeLocator) this.locator.clone();
      String[] propNames={"Mode", "CandidateMode", "InputAddressType"};
      String[] propVals={"2", "False", "1"};
      for (int i=0; i<propNames.length; i++) {
        theLocator.setSingleProperty(propNames[i], propVals[i]);
        if (myTest) break;
    }
        String[] inputFields = theLocator.getInputFields();
        int[] inputFieldSizes = theLocator.getInputFieldSizes();
        String[] inputFieldAliases = theLocator.getInputFieldAliases();
        boolean[] inputFieldRequiredIndicators = theLocator.getInputFieldRequiredIndicators();
        fields = new BaseFields();

        for (int i=0; i<inputFields.length; i++) {
          fields.addField(new AddressField(inputFields[i], java.sql.Types.VARCHAR, inputFieldSizes[i], 0,
            inputFieldRequiredIndicators[i], inputFieldAliases[i]));
          if (myTest) break;
        }
      }
      catch(CloneNotSupportedException cns){
        throw new GeocoderException(cns.getLocalizedMessage());
      }
      catch(SeException se){
        throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
      }
    return fields;
  }

  /**
   * Same as getStandardizedFields but with InputAddressType 2.
   */
  public Fields getStandardizedIntersectionFields() throws GeocoderException {
    BaseFields fields= null;
    boolean myTest        = SDE.testFlag != 0;
    int i;
    SeLocator theLocator;
    try {
      theLocator = (SeLocator) this.locator.clone();
      String[] propNames={"Mode", "CandidateMode", "InputAddressType"};
      String[] propVals={"2", "False", "2"};
      for (i=0; i<propNames.length; i++) {
        theLocator.setSingleProperty(propNames[i], propVals[i]);
        if (myTest) break;
      }
      String[] inputFields = theLocator.getInputFields();
      int[] inputFieldSizes = theLocator.getInputFieldSizes();
      String[] inputFieldAliases = theLocator.getInputFieldAliases();
      boolean[] inputFieldRequiredIndicators = theLocator.getInputFieldRequiredIndicators();
      fields = new BaseFields();
      for (i=0; i<inputFields.length; i++) {
        fields.addField(new AddressField(inputFields[i], java.sql.Types.VARCHAR, inputFieldSizes[i], 0,
        inputFieldRequiredIndicators[i], inputFieldAliases[i]));
        if (myTest) break;
      }
    } catch (CloneNotSupportedException cns) {
        throw new GeocoderException(cns.getLocalizedMessage());
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return fields;
  }

  /**
   * Runs one locate in Mode 1, with values passed by position in the row's field order, and reads
   * only the first result row. From it, a row is built that holds either the columns whose names
   * start with "A" or those starting with "I", followed by Addr_type.
   */
  public Row standardizeAddress(Row address, PropertySequence propertySequence) throws GeocoderException {
    BaseFields resultFlds = null;
    boolean myTest = SDE.testFlag != 0;
    int i;
    BaseRow result = null;
    SeLocator theLocator;
    try {
      theLocator = (SeLocator) this.locator.clone();
      if (propertySequence != null && propertySequence.getCount() != 0) {
        String[] epnames= propertySequence.getNames();
        Object[] epvals= propertySequence.getValues();
        for (i=0; i<epnames.length; i++) {
          theLocator.setSingleProperty(epnames[i], epvals[i].toString());
          if (myTest) break;
        }
      }
    // only the template mode and CandidateMode == false will produce the standardized results
    theLocator.setSingleProperty("Mode", "1");
    theLocator.setSingleProperty("CandidateMode", "False");
    theLocator.setSingleProperty("InputAddressType","0");
    int nFields = address.getFields().size();
    String[] addressValues=new String[nFields];
    String valueText;
    for (i=0; i<nFields; i++) {
      Object rawValue = address.getValue(i);
      valueText = (rawValue == null) ? null : rawValue.toString();
      //locate fails on null fields - pass empty string instead
      if (valueText == null){
        addressValues[i] = "";
        if (myTest) {
          addressValues[i]= valueText;
        }
      } else {
        addressValues[i]= valueText;
      }
      if (myTest) break;
    }
        // Any shape column in the output is renamed and converted as in locateFeature.
        SeSSA rs = theLocator.locateSingle(addressValues);
        int nOutFields = rs.getNumColumns();
        resultFlds = new BaseFields (nOutFields);
        Object[] values = new Object[nOutFields];
        SeRow row;
        if ( (row=rs.fetch())!=null ) {
          for (i=0; i<nOutFields; i++) {
            values[i] = row.getObject(i);
            values[i] = (values[i] == null)? "(null)": values[i];
            String name =row.getColumnDef(i).getName();
            // column type 8 is the shape column
            if (row.getColumnDef(i).getType()==8) {
              name = "#SHAPE#";
              values[i] = shapeToPoint((SeShape) values[i]);
            }
            SeColumnDefinition colDef = row.getColumnDef(i);
            int jdbcType = SdeTypeMapper.convertSDE2SQL(colDef.getType());
            short scale = colDef.getScale();
            int size = colDef.getSize();
            resultFlds.addField(new BaseField(name, jdbcType, size, scale));
            if (myTest) break;
          }
        }
        // values is always allocated above, so this block runs after every successful locate.
        if (values != null){
          // Without an Addr_type column, including the case where no row was fetched, the returned
          // row has no fields and null values.
          int value = resultFlds.findField("Addr_type");
          String temp = null;
          BaseFields stdFields = new BaseFields();
          Object[] stdVal = null;
          ArrayList taTotReind = new ArrayList();
          if (value != -1){
            temp = values[value].toString();
            String[] names = resultFlds.getNames();
            collect: {
              // For Addr_type "A", names starting with "A" other than Addr_type itself are kept,
              // and the "I" loop is skipped. Any other value keeps only the names starting with
              // "I". For example, columns [AStreet, IStreet1, Addr_type] with value "A" yield
              // [AStreet, Addr_type].
              if (temp.equals("A")){
                for (i = 0; i< names.length; i++){
                  if (names[i].startsWith("A") && !(names[i].equals("Addr_type") && !myTest)){
                    stdFields.addField(resultFlds.getField(i));
                    taTotReind.add(new Integer(i));
                  }
                  if (myTest){
                    break;
                  }
                }
                if (!myTest){
                  break collect;
                }
              }
              for (i = 0; i< names.length; i++){
                if (names[i].startsWith("I")){
                  stdFields.addField(resultFlds.getField(i));
                  taTotReind.add(new Integer(i));
                }
                if (myTest){
                  break;
                }
              }
            }
            // Addr_type is appended last. stdVal therefore has one more slot than taTotReind has
            // indices, and that last slot receives the Addr_type text.
            stdFields.addField(resultFlds.getField(value));

            stdVal = new Object[stdFields.getNumFields()];
            Iterator iter = taTotReind.iterator();
            int ididx = 0;
            while(iter.hasNext()){
              int val = ((Integer) iter.next()).intValue();
              stdVal[ididx] = values[val];
              ididx++;
              if (myTest){
                break;
              }
            }
            stdVal[ididx] = temp;
          }
          result = new BaseRow();
          result.setFields(stdFields);
          result.setValues(stdVal);
          // The standardized row takes its id from the same counter as the features.
          result.setDataID(new BaseDataID(new String("ESRI"), featureCounter++));
        }
    } catch (CloneNotSupportedException cns) {
        throw new GeocoderException(cns.getLocalizedMessage());
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return (Row) result;
  }

  /**
   * Maps the locator type codes 0, 1 and 2 to names. Any other code yields "Invalid locator type
   * (n)", for example "Invalid locator type (5)".
   */
  private static String locatorTypeName(SeLocator locator) throws SeException {
    String result = null;

    int lType = locator.getType();
    switch (lType) {
      case 0: //SeLocator.SE_LOCATOR_TEMPLATE:
        result = "SE_LOCATOR_TEMPLATE";
        break;
      case 1: //SeLocator.SE_LOCATOR_VALIDATED:
        result = "SE_LOCATOR_VALIDATED";
        break;
      case 2: //SeLocator.SE_LOCATOR_ATTACHED:
        result = "SE_LOCATOR_ATTACHED (SE_LOCATOR_DEFINED)";
        break;
      default:
        result = "Invalid locator type (" + lType + ")";
        break;
    }
    return result;
  }

  /**
   * Wraps the given fields and values in a BaseFeature whose data id pairs "ESRI" with fc.
   */
  private static Feature createFeature(Fields fields, Object[] values, int fc) {
    BaseFeature result = new BaseFeature();
    result.setFields(fields);
    result.setValues(values);
    result.setDataID(new BaseDataID(new String("ESRI"), fc));
    return (Feature) result;
  }

  /**
   * Converts a point shape to a Point. When SDE.testFlag is 0 a nil shape yields null, and any
   * other non-point shape raises a GeocoderException.
   */
  private static Point shapeToPoint(SeShape shape) throws GeocoderException {
    Point result = null;
    try {
      if (!shape.isPoint()) {
        if (shape.isNil() && SDE.testFlag == 0) return result;
        throw new GeocoderException("SdeGeocoder.convertSdePoint2MojPoint -- Returned shape is not a point!");
      }
      double[][][] mypoint = shape.getAllCoords();
      // x and y are the first two numbers of the first coordinate array of the shape's first part.
      result = new Point(mypoint[0][0][0], mypoint[0][0][1]);
    } catch (SeException se) {
      throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
    return result;
  }
}
