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
import com.esri.mo2.file.csv.CSVColumn;
import com.esri.mo2.file.csv.CSVReader;
import com.esri.mo2.file.csv.CSVRow;
import com.esri.mo2.file.shp.DbfDuplicateFieldException;
import com.esri.mo2.file.shp.DbfException;
import com.esri.mo2.file.shp.DbfField;
import com.esri.mo2.file.shp.DbfFieldNameException;
import com.esri.mo2.file.shp.DbfUtilities;
import com.esri.mo2.file.shp.PointShp;
import com.esri.mo2.file.shp.Shapefile;
import com.esri.mo2.file.shp.ShapefileRecord;
import com.esri.mo2.map.mem.MemoryFeatureClass;

import java.io.File;
import java.io.IOException;

/**
 * Class EventCsvFileLoader extends BaseEventFileLoader with a class
 * designed for reading comma-separated event files.
 *
 * @see AddEventThemeDialog
 */

public class EventCsvFileLoader extends BaseEventFileLoader {

  private File mFile;
  private CSVReader mReader;
  private CSVColumn[] mColumns;
  private boolean mDataRead;
  /**
   * Files with fewer columns are rejected in loadFieldNames with an IOException.
   */
  private static int MIN_COLUMNS = 2;  // Minimum columns required to be
                                       // a valid event file.

  public EventCsvFileLoader(File file) throws IOException {
	mFile = file;
	// This reader has its columns read here, and its rows are read by the first of
	// getMemoryFeatureClass or convertToShapeFile.
	mReader = new CSVReader(file);
	mDataRead = false;
    setFieldNames(loadFieldNames());
    setInputName(file.getPath());
    setExtension(".shp");  //$NON-NLS-1$
  }

  /**
   * Loads field names from event file and returns fields as
   * a string array.
   */
  private String[] loadFieldNames() throws IOException {
    mColumns = mReader.getColumns();
    if (mColumns.length < MIN_COLUMNS) {
      mReader.close();
      throw new IOException();
    }
    String[] columnNameArray = new String[mColumns.length];
    for (int x = 0; x < mColumns.length; x++) {
      columnNameArray[x] = mColumns[x].getName();
    }
    return columnNameArray;
  }
  
  /**
   * Returns a MemoryFeatureClass containing the loaded data.
   */
  public MemoryFeatureClass getMemoryFeatureClass() throws IOException {
 
	// Create field object of the form needed by MemoryFeatureClass.
	BaseFields fields = new BaseFields(mColumns.length + 1);
    // Geometry takes field 0, so CSV column i becomes field i + 1. The capacity is columns + 1 for
    // that reason.
    fields.addField(Field.ShapeField);
    for (int i = 0; i < mColumns.length; i++) {
      fields.addField(new BaseField(
		  						mColumns[i].getName(), 
		  						mColumns[i].getType(),
		  						mColumns[i].getWidth(),
		  						mColumns[i].getDecimals()
		  						)
					  );
	}

	MemoryFeatureClass mfc = new MemoryFeatureClass(
											0, 
											fields
											);

    // A full pass consumes and closes the reader, so every pass after the first reopens the file.
    if (mDataRead)
      mReader = new CSVReader (mFile);
    mDataRead = true;

    try {
      CSVRow row = mReader.read();
      while (row != null) {
        createFeature (mfc, row, fields);
        row = mReader.read();    
      }
    } finally {
      mReader.close();
    }
    mfc.setName(mFile.getName());
	return mfc;
	
  }

  private void createFeature (MemoryFeatureClass mfc, CSVRow row,
			      Fields fields) {
    // Each feature takes the next value of the shared static counter.
    BaseDataID id = new BaseDataID(mFile.getAbsolutePath(), _fid++);
    BaseFeature feature = new BaseFeature();
    feature.setFields(fields);
    feature.setDataID(id);
    // Coordinates stay 0.0 when the chosen index matches no column.
    double x = 0.0;
    double y = 0.0;
    Object[] values = row.getValues();
    // The x and y columns are also kept as ordinary attributes.
    for (int i = 0; i < values.length; i++) {
      feature.setValue(i + 1, values[i]);
      if (i == getXFieldIndex())
        x = ((Number)values[i]).doubleValue();
      if (i == getYFieldIndex())
        y = ((Number)values[i]).doubleValue();
    }
    feature.setValue(0, new Point(x, y));
    mfc.addFeature(feature);
  }


    /**
     * Converts the csv file into a shapefile.  Throws IOException if the 
     * conversion fails.  Otherwise, it creates a shapefile named after the
     * event file containing the point data of the event file along with
     * all the records of the event file.
     * calls setShapefileCreated(true)
     * upon success.
     */

  protected void convertToShapeFile() throws IOException {

    // If going through this function multiple times per instance
    // needs to reset file and instantiate new mReader...
    if (mDataRead) 
      mReader = new CSVReader (mFile);
    mDataRead = true;
    
    // Cleared first, so a failed conversion leaves it false.
    setShapefileCreated(false);

    Shapefile shapefile = new Shapefile(getShapefileName());

	
    shapefile.openNew(1);

	// Get column names
	String[] columnNames = new String[mColumns.length];
	for (int i = 0; i < columnNames.length; i++){
	  columnNames[i] =  mColumns[i].getName();
	}

	// Mangle the column names if necessary
	String[] workingColumnNames = DbfUtilities.modifyFieldNames(columnNames);
    
	// Determine if we made any changes
	for (int i = 0; i < columnNames.length; i++){
      // Differences in letter case alone do not count as a change.
      if (workingColumnNames[i].compareToIgnoreCase(columnNames[i]) != 0) {
		  setColumnsChanged(true);
		  break;
      }
	} 
    
    // Declared outside the try, so the handler can name the column that failed.
    int i = 0;
    try {
      // Add attribute fields
      for (i = 0; i < mColumns.length; i++) {
		shapefile.addAttributeField(
										  DbfField.create(
												  workingColumnNames[i],
												  mColumns[i].getType(),
												  mColumns[i].getWidth(),
												  mColumns[i].getDecimals()
												  )
										  );
      }
    } catch (DbfException de) {
      // The partial shapefile is closed and deleted, and the reader closed, before the error is
      // rethrown.
      shapefile.close();
      mReader.close();
      shapefile.deleteFile();
      if (de instanceof DbfFieldNameException) {
		throw new FieldNameException(mColumns[i].getName());
      } else if (de instanceof DbfDuplicateFieldException) {
		throw new FieldDuplicatedException(mColumns[i].getName());
      } else {
		throw de;
      }
    } 

    // Add Records to shapefile
    int rowNumber = 1;
    ShapefileRecord record; 
    PointShp pointShp;
	Object[] values; 
    boolean written = false;
    try {
    CSVRow row = mReader.read();
    while (row != null) {
      values = row.getValues();
      record = shapefile.createRecord();
      // Record value 0 is the point geometry, and attribute column j goes to value j + 1.
      pointShp = (PointShp) record.getValue(0);   
      pointShp.setNumPoints(1);   
      pointShp.setXAt(0,((Number)values[getXFieldIndex()]).doubleValue());
      pointShp.setYAt(0,((Number)values[getYFieldIndex()]).doubleValue());
      record.setValue(0, pointShp);
      for (int j = 0; j < mColumns.length; j++) {
		record.setValue(j + 1, values[j]);
      }
      shapefile.putRecord(record);
      int status = record.getStatus();
      // Any status other than 1 aborts the conversion, reporting the 1-based count of rows read so
      // far.
      if (status != 1) {
		throw new RowErrorException(rowNumber);
      }
      rowNumber++;
      row = mReader.read();
    }
    written = true;
    } finally {
      shapefile.close();
      mReader.close();
      if (!written) {
        shapefile.deleteFile();
      }
    }
    setShapefileCreated(true);
  }
}
