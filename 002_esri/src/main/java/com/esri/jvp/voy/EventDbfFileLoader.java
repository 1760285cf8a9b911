/*
 * Reads a dBASE table whose rows carry point coordinates and turns it either into an in-memory
 * feature class or into a point shapefile, which the base class then loads as a layer. The
 * constructor reads the field list once and caches it in _dbfFields. Each later call reopens the
 * file and reads records 1 through getNumRecs() against that cached list. The x and y field
 * indexes set through the base class decide which columns become the point: numeric columns are
 * read directly and string columns are parsed as doubles. A row with an unusable coordinate is
 * skipped in the feature class but stops the shapefile conversion.
 */
package com.esri.jvp.voy;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.FieldDuplicatedException;
import com.esri.mo2.data.feat.FieldNameException;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.RowErrorException;
import com.esri.mo2.file.shp.DbfDuplicateFieldException;
import com.esri.mo2.file.shp.DbfException;
import com.esri.mo2.file.shp.DbfField;
import com.esri.mo2.file.shp.DbfFieldNameException;
import com.esri.mo2.file.shp.DbfFile;
import com.esri.mo2.file.shp.DbfRecord;
import com.esri.mo2.file.shp.PointShp;
import com.esri.mo2.file.shp.Shapefile;
import com.esri.mo2.file.shp.ShapefileRecord;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.util.Resource;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Class EventDbfFileLoader is responsible for reading *.dbf files and 
 * constructing FeatureLayer objects.
 * 
 * Clients that need a FeatureLayer from an event file should create
 * an EventDbfFileLoader object and call getFeatureLayer.
 */

public class EventDbfFileLoader extends BaseEventFileLoader {
  private File _file;
  /**
   * Cached field definitions; their order fixes the attribute order, with field i going to slot i
   * + 1 after the geometry.
   */
  private DbfField[] _dbfFields;

  /**
   * Creates a loader for the specified dbf file.  Throws IOException on
   * file input/output errors or if the file's format is unrecognized.
   */
  public EventDbfFileLoader(File file) throws IOException {
    _file = file;
    setFieldNames(loadFieldNames());
    setInputName(file.getPath());
    // With input events.dbf and no output directory set, the base class derives events_.shp, so
    // the output's base name differs from the input's.
    setExtension("_.shp");  //$NON-NLS-1$
  }

  /**
   * Loads field names from event file and returns fields as
   * a string array.
   */
  private String[] loadFieldNames() throws IOException {
    DbfFile dbfFile = new DbfFile(_file.getAbsolutePath());
    try {
      dbfFile.openReadOnly();
      _dbfFields = dbfFile.getFields();
      // At least two fields are required, enough for separate x and y columns; the file is closed
      // before the exception leaves.
      if (_dbfFields.length < 2) {
		dbfFile.close();
		throw new IOException(
			Resource.getBundleText(RESOURCE_BUNDLE_NAME, "NotAValidEventFile"));  //$NON-NLS-1$
      }
      String[] fieldNames = new String[_dbfFields.length];
      for (int x = 0; x < fieldNames.length; x++) {
		fieldNames[x] = _dbfFields[x].getName();
      }
      dbfFile.close();
      return fieldNames;
    } catch (DbfException de) {
      // Dbf errors become the feature-level duplicate and name exceptions; any other one becomes a
      // plain IOException.
      if (de instanceof DbfDuplicateFieldException)
		throw new FieldDuplicatedException();
      if (de instanceof DbfFieldNameException)
		throw new FieldNameException();
      throw new IOException();
    }
  }
  
  /**
   * Returns a MemoryFeatureClass containing the loaded data.
   */
  public MemoryFeatureClass getMemoryFeatureClass() throws IOException {
    // Create field object of the form needed by MemoryFeatureClass.
    BaseFields fields = new BaseFields(_dbfFields.length + 1);
    // Slot 0 is the geometry, so the feature class has one more field than the table.
    fields.addField(Field.ShapeField);
    for (int x = 0; x < _dbfFields.length; x++) {
	  fields.addField(new BaseField(_dbfFields[x].getName(),
								    _dbfFields[x].getType(),
								    _dbfFields[x].getWidth(),
								    _dbfFields[x].getNumDec()
								    )
					  );
	}
    MemoryFeatureClass mfc = new MemoryFeatureClass(
										0, 
										fields
										);
    DbfFile dbfFile = new DbfFile(_file.getAbsolutePath());
    dbfFile.openReadOnly();
    try {
    int numRecords = dbfFile.getNumRecs();
    // Record numbers run from 1 to getNumRecs() inclusive.
    for (int i = 1; i <= numRecords; i++) {
      DbfRecord record = dbfFile.getRecord(null, i);
      createFeature(mfc, record, fields);
    }
    } finally {
      dbfFile.close();
    }
    mfc.setName(_file.getName());
	return mfc;
  }

  private void createFeature(MemoryFeatureClass mfc,
							 DbfRecord record,
							 Fields fields) {
    double x = 0.0;
    double y = 0.0;
    // Starts at 1 because slot 0 holds the geometry. The x and y fields are not stored as
    // attributes here, so their slots stay empty.
    int index = 1;
    // The id counter is static and shared by all loaders, and it advances even when this row is
    // later dropped.
    BaseDataID id = new BaseDataID(_file.getAbsolutePath(), _fid++);
    BaseFeature feature = new BaseFeature();
    feature.setFields(fields);
    feature.setDataID(id);
    Object value;
    for (int i = 0; i < _dbfFields.length; i++) {
      value = record.getValue(i);
      // A coordinate that is neither numeric nor a parsable string makes the method return before
      // addFeature, so the row is left out without any error. For example, the string "12.5" gives
      // 12.5, but "n/a" drops the row. When a field matches the x index the y test is skipped, so
      // one index used for both leaves y at 0.0.
      if (i == getXFieldIndex()) {
		if (_dbfFields[i].isNumeric()) {
	  	  x = ((Number)value).doubleValue();
        } else if (_dbfFields[i].isString()) {
	  	  try {
	    	x = Double.valueOf((String)value).doubleValue();
	  	  } catch (NumberFormatException nfe) {
	    	return; // do nothing
	  	  }
		} else {
			return; // do nothing
		}
      } else {
        if (i == getYFieldIndex()) {
          if (_dbfFields[i].isNumeric()) {
	  	    y = ((Number)value).doubleValue();
          } else if (_dbfFields[i].isString()) {
	  	    try {
	    	  y = Double.valueOf((String)value).doubleValue();
	  	    } catch (NumberFormatException nfe) {
	    	  return; // do nothing
	  	    }
	      } else {
			return; // do nothing
	      }
        } else {
	  	  feature.setValue(index + i, value);
        }
      }
    }
    feature.setValue(0, new Point(x, y));
    mfc.addFeature(feature);
  }

  protected void convertToShapeFile() throws IOException {
    // Cleared first so a failed run leaves the flag false; it is set again only after every row is
    // written.
    setShapefileCreated(false);
    Shapefile shapefile = new Shapefile(getShapefileName());
    shapefile.openNew(1);
    int i = 0;
    try {
      // Add attribute fields
      for (i = 0; i < _dbfFields.length; i++) {
		shapefile.addAttributeField(DbfField.create(
			  _dbfFields[i].getName(), 
			  _dbfFields[i].getType(), 
			  _dbfFields[i].getWidth(),
			  _dbfFields[i].getNumDec()
			  )
	  );
      }
    } catch (DbfException de) {
      shapefile.close();
      shapefile.deleteFile();
      if (de instanceof DbfFieldNameException) {
		// i still holds the index of the field whose creation failed, so the exception names that
		// column.
		throw new FieldNameException(_dbfFields[i].getName());
      }
      if (de instanceof DbfDuplicateFieldException) {
		throw new FieldDuplicatedException(_dbfFields[i].getName());
      }
      throw de;
    } 
    DbfFile dbfFile = new DbfFile(_file.getAbsolutePath());
    dbfFile.openReadOnly();
    boolean converted = false;
    try {
    int numRecords = dbfFile.getNumRecs();
    // Add record to shapefile
    for (i = 1; i <= numRecords; i++) {
      DbfRecord dbfRecord = dbfFile.getRecord(null, i);

      if (dbfRecord.getStatus() != DbfRecord.OK) {
		// The error carries the 1-based record number.
		throw new RowErrorException(i);
      }
      Record record = getRecord(dbfRecord);
      // Invalid x or y values make the row unusable.
      if (record == null) {
		throw new RowErrorException(i);
      }
      ShapefileRecord shapefileRecord = shapefile.createRecord();
      PointShp pointShp = (PointShp) shapefileRecord.getValue(0);
      pointShp.setNumPoints(1);
      pointShp.setXAt(0, record.x);
      pointShp.setYAt(0, record.y);
      shapefileRecord.setValue(0, pointShp);
      LinkedList attributes = record.attributes;
      for (int j = 0; j < attributes.size(); j++) {
		shapefileRecord.setValue(j + 1, attributes.get(j));
      }
      shapefile.putRecord(shapefileRecord);
      int status = shapefileRecord.getStatus();
      if (status != 1) {
		throw new RowErrorException(i);
      }
	}
    // Closed inside the try, so the finally block only closes and deletes the shapefile when some
    // row failed.
    shapefile.close();
    converted = true;
    } finally {
      dbfFile.close();
      if (!converted) {
        shapefile.close();
        shapefile.deleteFile();
      }
    }
    setShapefileCreated(true);
  }

  /**
   * Builds the Record used by the shapefile path. x and y are read as in createFeature, but an
   * unusable value returns null so the caller can raise an error for that row. A field used for
   * both x and y sets both coordinates here.
   */
  private Record getRecord(DbfRecord dbfRecord) {
    double x = 0.0;
    double y = 0.0;
    Object value;
    LinkedList record = new LinkedList();
    for (int i = 0; i < _dbfFields.length; i++) {
      value = dbfRecord.getValue(i);
      if (i == getXFieldIndex()) {
        if (_dbfFields[i].isNumeric()) {
	  	  x = ((Number)value).doubleValue();
		} else if (_dbfFields[i].isString()) {
	  	  try {
	  	    x = Double.valueOf((String)value).doubleValue();
	  	  } catch (NumberFormatException nfe) {
	    	return null; // do nothing
	  	  }
		} else {
			return null; // do nothing
		}
      }
      if (i == getYFieldIndex()) {
        if (_dbfFields[i].isNumeric()) {
	  	  y = ((Number)value).doubleValue();
		} else if (_dbfFields[i].isString()) {
	  	  try {
	  	    y = Double.valueOf((String)value).doubleValue();
	  	  } catch (NumberFormatException nfe) {
	    	return null; // do nothing
	  	  }
		} else {
			return null; // do nothing
		}
      }
      // Every value, including the x and y fields, is kept as an attribute.
      record.add(value);
    }
    return new Record(x, y, record);
  }
}
