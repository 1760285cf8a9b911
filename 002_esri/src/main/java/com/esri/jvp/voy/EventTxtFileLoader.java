/*
 * Reads a delimited text table of point events and turns it either into an in-memory feature class
 * or into a point shapefile written to disk. The constructor reads the column headers once into
 * mColumns, and both output paths reuse them to build their schema. Each path puts the point
 * geometry in slot 0 and shifts text column i to slot i+1. X and Y come from the columns at the
 * indexes held by the base class. mDataRead marks that the reader has been consumed, so a later
 * call of either output method reopens the file first.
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
import com.esri.mo2.file.csv.TXTColumn;
import com.esri.mo2.file.csv.TXTReader;
import com.esri.mo2.file.csv.TXTRow;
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
 * Class for loading Event Txt file into memory
 */
public class EventTxtFileLoader extends BaseEventFileLoader {

  private TXTReader           mReader;
  private TXTColumn []        mColumns;
  private boolean             mDataRead;
  private File                mFile;

  /**
   * The constructor fails with an IOException when the header yields fewer columns than this.
   */
  private static int MIN_COLUMNS = 2;

  public EventTxtFileLoader(File f) throws IOException {
    mReader = new TXTReader(f);
    mFile = f;
    mDataRead = false;
    setFieldNames(loadFieldNames());
    setInputName(f.getPath());
    setExtension(".shp");
  }

  private String[] loadFieldNames() throws IOException {
    mColumns = mReader.getColumns();
    if (mColumns.length < MIN_COLUMNS) {
      throw new IOException();
    }

    String [] result = new String[mColumns.length];

    for (int i = 0; i < mColumns.length; i++) {
      result[i] = mColumns[i].getName();
    }

    return result;
  }

  /**
   * Builds and returns a memory feature class for this input.
   *
   * @return a reference to memory feature class which holds this data
   *
   * @exception IOException if an IO exception occurs
   */
  public MemoryFeatureClass getMemoryFeatureClass() throws IOException {
    // Capacity is one more than the column count because slot 0 holds the shape; with three
    // columns the fields are the shape, then the columns at 1, 2 and 3.
    BaseFields sf = new BaseFields(mColumns.length+1);
    sf.addField(Field.ShapeField);
    for (int i = 0; i < mColumns.length; i++) {
      sf.addField(new BaseField(mColumns[i].getName(), mColumns[i].getType(),
                                mColumns[i].getWidth(), mColumns[i].getDecimals()));
    }

    MemoryFeatureClass mfc = new MemoryFeatureClass(0, sf);

    // The reader is closed after every pass, so any call after the first needs a fresh reader on
    // the same file.
    if (mDataRead) { // reload the file
      mReader = new TXTReader(mFile);
    }
    mDataRead = true;

    try {
      TXTRow row = mReader.read();

      while (row != null) {
        createFeature(mfc, row, sf);
        row = mReader.read();
      }
    } finally {
      mReader.close();
    }
    mfc.setName(mFile.getName());
    return mfc;
  }

  private void createFeature(MemoryFeatureClass mfc, TXTRow row, Fields sf) {

    // Since the data IDs here don't need to be persistent, the record number
    // is used as the object ID. The name of the file is used as a key to
    // maintain the uniqueness between objects from different files.
    BaseDataID id = new BaseDataID(mFile.getAbsolutePath(), _fid++);

    BaseFeature f = new BaseFeature();
    f.setFields(sf);
    f.setDataID(id);
    // If neither column index matches, the point stays at 0,0.
    double xCoord = 0.0;
    double yCoord = 0.0;

    Object [] values = row.getValues();
    for (int i = 0; i < mColumns.length; i++) {
      if (i == getXFieldIndex()) {
        // The cell must hold a Number; any other value fails the cast and aborts the load.
        xCoord = ((Number)values[i]).doubleValue();
      }
      if (i == getYFieldIndex()) {
        yCoord =  ((Number)values[i]).doubleValue();
      }

      f.setValue(i+1, values[i]);
    }

    f.setValue(0, new Point(xCoord, yCoord));

    mfc.addFeature(f);

  }

	protected void convertToShapeFile() throws IOException {
    // Refresh the reader if possible
    if (mDataRead) {
      mReader = new TXTReader(mFile);
    }
    mDataRead = true;

    setShapefileCreated(false);
    Shapefile shapefile = new Shapefile(getShapefileName());
    // 1 selects a point shapefile
    shapefile.openNew(1);

    String[] names = new String[mColumns.length];
    for (int i=0; i<names.length; i++) {
      names[i] = mColumns[i].getName();
    }
    // Names are compared ignoring case, so a change of case alone does not mark the columns as
    // changed.
    String[] modifiedNames = DbfUtilities.modifyFieldNames(names);

    for (int k=0; k<modifiedNames.length;k++) {
      if (names[k].compareToIgnoreCase(modifiedNames[k]) != 0) {
        setColumnsChanged(true);
        break;
      }
    }

    // Declared outside the loop so the catch block can name the column whose field was rejected.
    int index=0;
    try {
      for (index=0; index<mColumns.length; index++) {
        shapefile.addAttributeField(DbfField.create(modifiedNames[index],
                                                    mColumns[index].getType(),
                                                    mColumns[index].getWidth(),
                                                    mColumns[index].getDecimals()));
      }
    }
    catch (DbfException dbfException) {
      // Here we check for dBASE field names errors...
      //
      shapefile.close();
      // The empty shapefile is closed and deleted before the error is rethrown, so no half-built
      // file is left behind.
      mReader.close();
      shapefile.deleteFile();
      if (dbfException instanceof DbfFieldNameException) {
        throw new FieldNameException(mColumns[index].getName());
      }
      else {
        if (dbfException instanceof DbfDuplicateFieldException) {
          throw new FieldDuplicatedException(mColumns[index].getName());
        }
        throw dbfException;
      }
    }


    // Stays false if any row fails, so the finally block deletes the partial shapefile; recCount
    // is the 1-based row number reported in RowErrorException.
    boolean written = false;
    try {
    TXTRow row = mReader.read();
    int recCount = 1;

    while (row != null) {
      Object [] values = row.getValues();
      ShapefileRecord sr = shapefile.createRecord();

      PointShp sshp = (PointShp)sr.getValue(0);
      sshp.setNumPoints(1);
      sshp.setXAt(0, ((Number)values[getXFieldIndex()]).doubleValue());
      sshp.setYAt(0, ((Number)values[getYFieldIndex()]).doubleValue());
      sr.setValue(0, sshp);
      for (int i = 0; i < mColumns.length; i++) {
        sr.setValue(i+1, values[i]);
      }

      shapefile.putRecord(sr);
      // status 1 means the record was written successfully
      if (sr.getStatus() != ShapefileRecord.OK) {
        throw new RowErrorException(recCount);
      }
      recCount++;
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
    // Reached only after every row was written, since the flag was cleared at the start.
    setShapefileCreated(true);
  }
}
