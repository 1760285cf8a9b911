package com.esri.mo2.file.shp;

/**
 * Class to contain a DBF record in a DBF file.
 */
public class DbfRecord implements Cloneable {

  private int number;
  private DbfField[] fields;
  private byte[] buffer;
  private int status;

  /**
   * Until setFields and setBuffer are called, getValue and setValue fail and clear does nothing.
   */
  DbfRecord() {
    this.status = NEW;
    this.buffer = null;
    this.fields = null;
    this.number = 0;
  }

  /**
   * Keeps the caller's arrays, so setValue writes straight into the passed buffer.
   */
  DbfRecord(DbfField[] fields, byte[] buffer) {
    this.buffer = buffer;
    this.fields = fields;
    this.number = 0;
    this.status = NEW;
  }

  /**
   * Sets the current status of this DbfRecord
   * @param status
   * @see #getStatus
   */
  void setStatus(int status) {
    // The five constants fall through to one assignment; any other value, including 3, throws.
    switch (status) {
      case NEW :

      case DELETED :

      case IOERROR :

      case OK :

      case PASTEOF :
        this.status = status;
        return;
    }
    throw new IllegalArgumentException();
  }

  /**
   * Gets the current status of this DbfRecord
   * @return NEW, DELETED, IOERROR, OK, PASTEOF
   */
  public int getStatus() {
    return this.status;
  }

  /**
   * Sets the number of this record in the number sequence of
   * records in the DBF file.
   */
  void setNumber(int number) {
    this.number = number;
  }

  /**
   * Returns the number of this DBF record in the number
   * sequence of records in the DBF file.
   */
  public int getNumber() {
    return this.number;
  }

  /**
   * Sets the buffer for holding this record's fields in their
   * raw state before parsing.
   */
  void setBuffer(byte[] buffer) {
    this.buffer = buffer;
  }

  /**
   * Returns the byte buffer containing this record's fields 
   * in their raw state.
   * @return byte[]
   * @see #setBuffer
   */
  public byte[] getBuffer() {
    return this.buffer;
  }

  /**
   * Returns the value of the given field of this record converted to a
   * Java object.
   * @param index  index of the record field to retrieve
   * @return Object
   */
  public Object getValue(int index) {
    // The index is not range-checked here, so an index outside fields throws
    // ArrayIndexOutOfBoundsException.
    return fields[index].parseValue(this.buffer);
  }

  /**
   * Allows setting of data value onto data buffer. It converts value into appropriate format and 
   * place the formatted string on correct position of array of byte.
   *@param index index of the record field to write
   *@param value Object value to be written into buffer.
   *@see DbfField#writeValue
   */
  public void setValue(int index, Object value) {
    fields[index].writeValue(this.buffer, value);
  }

  /**
   *  Sets the DbfField[] containing the field definitions for the file in
   * which this DbfRecord resides.
   *@param fields DbfField[]
   */
  void setFields(DbfField[] fields) {
    this.fields = fields;
  }

  /**
   *  Writes the null value into every field of the buffer. Does nothing
   * if the fields or the buffer are not set.
   */
  public void clear() {
    if (fields != null && buffer != null) {
      for (int i = 0; i < fields.length; i++) {
        fields[i].clear(buffer);
      }
    }
  }

  /**
   * Returns the default initialization value for the designated field.
   * @return Object
   */
  public Object getDefaultValue(int fieldindex) {
    return fields[fieldindex].getDefaultValue();
  }

  /**
   * Returns the value of a field of this DbfRecord as a printable string.
   * @param fieldindex index of the record field
   * @return String
   */
  public String getValueAsString(int fieldindex) {
    return fields[fieldindex].getValueAsString(this.buffer);
  }

  /**
   * values needs at least as many entries as fieldindex. Writing stops at the first value a field
   * rejects, and the fields written before it keep their new bytes.
   */
  public void setValues(int[] fieldindex, Object[] values) {
    for (int i = 0; i < fieldindex.length; i++)
      this.setValue(fieldindex[i], values[i]);
  }

  public Object[] getValues(int[] fieldindex) {
    Object[] values = new Object[fieldindex.length];
    for (int i = 0; i < fieldindex.length; i++)
      values[i] = this.getValue(fieldindex[i]);
    return values;
  }

  public Object clone() {
    DbfRecord result = null;
    try {
      // The buffer is copied, so edits to the clone leave the original unchanged. The field
      // definitions are shared.
      result = (DbfRecord) super.clone();
      result.number = this.number;
      result.fields = this.fields;
      result.status = this.status;
      if (this.buffer != null) {
        result.buffer = new byte[this.buffer.length];
        System.arraycopy(buffer, 0, result.buffer, 0, this.buffer.length);
      } else {
        result.buffer = null;
      }
    } catch (CloneNotSupportedException e) {
      return null;
    }
    return result;
  }

  public DbfField[] getFields() {
    return this.fields;
  }

  /**
   * Needs one value per field; any extra values are ignored.
   */
  public void setValues(Object[] values) {
    for (int i = 0; i < fields.length; i++)
      this.setValue(i, values[i]);
  }

  public Object[] getValues() {
    Object[] values = new Object[fields.length];
    for (int i = 0; i < fields.length; i++)
      values[i] = this.getValue(i);
    return values;
  }

  /**
   * Status codes accepted by setStatus. 3 is not among them.
   */
  public final static int NEW = 0;

  public final static int DELETED = 1;

  public final static int IOERROR = 2;

  public final static int OK = 4;

  public final static int PASTEOF = 5;
}
