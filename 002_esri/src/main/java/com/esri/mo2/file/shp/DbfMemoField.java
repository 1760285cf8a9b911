/*
 * Reads and writes a 10-byte memo field as a Long, stored as right-justified decimal text in one
 * record buffer. Blank slots read back as DbfNullValue, and a null value is written as a blank
 * slot. Reading and writing need the position and owner set through DbfField first.
 */
package com.esri.mo2.file.shp;

import java.io.UnsupportedEncodingException;
import java.sql.Types;

/** 
 * Class describing a memo field in the associated DBF file; its value is
 * read and written as a Long.
*/
public class DbfMemoField extends DbfField implements Cloneable {

  /** Constructs a memo field with the given name, which must be 1 to 10
   * characters long.
   */
  public DbfMemoField(String name) {
    setName(name);
    this.mType = Types.BINARY;
    this.mWidth = 10;
    this.mDec = 0;
    this.mPos = 0;
    this.mOwner = null;
    this.mCodepage = null;
  }

  /**
   * A memo width read from a header must be exactly 10; any other width is rejected with
   * DbfFieldWidthException.
   */
  public DbfMemoField(String name, int width) 
      throws DbfFieldWidthException, DbfFieldNameException {
    if (width != 10) {
      throw new DbfFieldWidthException(name);
    }
    setName(name);
    this.mType = Types.BINARY;
    this.mWidth = width;
    this.mDec = 0;
    this.mPos = 0;
    this.mOwner = null;
    this.mCodepage = null;
  }

  public Object getDefaultValue() {
    return new Long(0);
  }

  /**
   * The slot is decoded with the owner's codepage and trimmed. Text that is not a valid long gives
   * DbfNullValue when it is all blank, and DbfFieldValueException otherwise.
   */
  Object parseValue(byte buffer[]) {
    String fieldstr = null;
    if (this.mPos >= 1 && this.mOwner != null) {
      try {
        fieldstr = new String(buffer, this.mPos, this.mWidth, mCodepage);
      } catch (UnsupportedEncodingException e) {
        throw new DbfCodePageException(mCodepage);
      }
      try {
        fieldstr = fieldstr.trim();
        return new Long(fieldstr);
      } catch (NumberFormatException e) {
        if (isSpaces(fieldstr)) {
          return new DbfNullValue();
        } else {
          throw new DbfFieldValueException();
        }
      }
    } else {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * A DbfNullValue becomes one space, left-justified and padded, so the slot is ten spaces. A Long
   * is right-justified, so 42 becomes eight spaces then "42". A value wider than 10 bytes throws
   * after checkOverflow has filled the slot with asterisks.
   */
  void writeValue(byte[] buffer, Object value) {
    if (value instanceof DbfNullValue) {
      byte[] bytes = null;
      try {
        bytes = new String(" ").getBytes(this.mCodepage);
      } catch (UnsupportedEncodingException e) {
        throw new DbfFieldValueException();
      }
      if (checkOverflow(buffer, bytes)) {
        throw new DbfFieldValueException();
      }
      checkUnderflow(buffer, bytes, 0, ' ');
    } else if (value instanceof Long) {
      byte[] bytes = null;
      try {
        bytes = value.toString().getBytes(this.mCodepage);
      } catch (UnsupportedEncodingException e) {
        throw new DbfFieldValueException();
      }
      if (checkOverflow(buffer, bytes)) {
        throw new DbfFieldValueException();
      }
      checkUnderflow(buffer, bytes, 1, ' ');
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * The argument is ignored; memo width stays 10.
   */
  void setWidth(int width) {
    this.mWidth = 10;
  }

  void setDecimals(int arg) {
    this.mDec = 0;
  }

  void clear(byte[] buffer) {
    writeValue(buffer, new DbfNullValue());
  }

  /** 
   * @return Object – Clone of DbfMemoField object 
   */
  public Object clone() {
    DbfMemoField result = (DbfMemoField) super.clone();
    return result;
  }
}
