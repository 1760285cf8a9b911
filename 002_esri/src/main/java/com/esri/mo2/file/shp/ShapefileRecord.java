package com.esri.mo2.file.shp;

/** Maintains information about and provides access to properties of a particular record in the ShapefileFeatureClass object.
 * Record does not mean a Row in a Table for this class; instead, it combines the shp record and the dbf record of one feature.
 * Field 0 is the geometry, the following fields are the dbf attributes. */
public class ShapefileRecord {

  /** Status code (NEW) signifying the record is new. */
  public static final int NEW= 3;

  /** Status code (OK) signifying the record is OK. */
  public static final int OK= 1;

  /** Status code (BAD) signifying the record is bad. */
  public static final int BAD= 0;

  /** Status code (DELETED) signifying the record is deleted. */
  public static final int DELETED= 2;

  /**
   * Holds one of NEW, OK, BAD or DELETED; setStatus rejects anything else.
   */
  private int status; // contains constants like DELETED
  private DbfRecord dbfRecord;
  private ShpRecord shpRecord;

  ShapefileRecord(ShpRecord pShpRecord, DbfRecord pDbfRecord) {
    dbfRecord= pDbfRecord;
    shpRecord= pShpRecord;
    // A record starts as NEW until setStatus changes it.
    status= NEW;
  }

  /**
   * The four valid codes fall through to one assignment; any other value throws
   * IllegalArgumentException.
   */
  void setStatus(int statusCode) {
    switch (statusCode) {
      case BAD:
      case OK:
      case DELETED:
      case NEW:
      status= statusCode;
      return;
    }
    throw new IllegalArgumentException();
  }

  public int getStatus() {
    return status;
  }

  ShpRecord getShpRecord() {
    return shpRecord;
  }

  DbfRecord getDbfRecord() {
    return dbfRecord;
  }

  /** Returns the value of the field at index pFieldIndex. */
  public Object getValue(int pFieldIndex) {
    // Field 0 is the shp geometry; field n ≥ 1 is dbf field n - 1, e.g. getValue(3) reads dbf
    // field 2.
    if (pFieldIndex == 0) {
      return shpRecord.getValue(0);
    }
    return dbfRecord.getValue(pFieldIndex - 1);
  }

  /** Sets the value of the field at index pFieldIndex. */
  public void setValue(int pFieldIndex, Object value) {
    if (pFieldIndex == 0) {
      // A value that is not a ShpGeometry throws ClassCastException.
      shpRecord.setValue(0, (ShpGeometry)value);
      return;
    }
    dbfRecord.setValue(pFieldIndex - 1, value);
  }

  public int getNumber() {
    return shpRecord.getNumber();
  }

  // ------------------------------------------------------------------------
  // utility methods for working repeatedly with Features
  // ------------------------------------------------------------------------

  /** Batch version of getValue, returning an array of values corresponding to the array of indices passed in.
   * @param pFieldIndices An array of indices of fields to return.
   * @return An array of values corresponding to the array of indices passed in.
   * @exception java.lang.ArrayIndexOutOfBoundsException = thrown if the index passed is out of range. */
  public Object[] getValues(int[] pFieldIndices) {
    Object[] values= new Object[pFieldIndices.length];
    // Values come back in the order of the indices; a repeated index is read twice.
    for (int i= 0; i < pFieldIndices.length; i++)
      values[i]= this.getValue(pFieldIndices[i]);
    return values;
  }

  /** Batch version of setValue, accepting an array of indices corresponding to field index and an array of new values and sets them correspondingly.
   * @param pFieldIndices An array of indices of fields to set.
   * @param pValues The new values, one per index.
   * @exception java.lang.ArrayIndexOutOfBoundsException = thrown if an index is out of range or there are fewer values than indices. */
  public void setValues(int[] pFieldIndices, Object[] pValues) {
    // Fields are set in index order, so a repeated index keeps its last value. Extra values are
    // ignored, and an exception partway leaves the earlier fields set.
    for (int i= 0; i < pFieldIndices.length; i++)
      this.setValue(pFieldIndices[i], pValues[i]);
  }

}
