package com.esri.mo2.file.shp;

import java.io.UnsupportedEncodingException;
import java.sql.Types;

/**
 * Class describing a logical (boolean) field in the associated DBF file.
 */
public class DbfLogicalField extends DbfField implements Cloneable {

  /**
   * Holds one of the four case constants below. trueText and falseText follow it, while nullText
   * is always "?".
   */
  int caseMode;
  String trueText;
  String falseText;
  String nullText;

  /**
   * Constructs a logical field with the given name 
   * @param name
   */
  public DbfLogicalField(String name) {
    // Width is always 1 here; the two-argument constructor rejects any other width.
    setName(name);
    this.mType = Types.BIT;
    this.mWidth = 1;
    this.mDec = 0;
    this.mPos = 0;
    this.mOwner = null;
    // A new field writes T and F until setCase is called.
    setCase(UPPERCASE_TF);
  }

  /**
   * Constructs a logical field with the given name and given field WIDTH
   * value
   * @param name
   * @param width
   */
  public DbfLogicalField(String name, int width) 
      throws DbfFieldWidthException, DbfFieldNameException {
    if (width != 1) {
      throw new DbfFieldWidthException(name);
    }
    setName(name);
    this.mType = Types.BIT;
    this.mWidth = width;
    this.mDec = 0;
    this.mPos = 0;
    this.mOwner = null;
    setCase(UPPERCASE_TF);
  }

  /**
   * Returns the case setting for this DbfLogicalField.
   * @return int UPPERCASE_YN, LOWERCASE_YN, UPPERCASE_TF, or LOWERCASE_TF
   * @see #setCase
   */
  public int getCase() {
    return this.caseMode;
  }

  /**
   * Specifies which character case the record field value should adopt.
   * Has implications for where TRUE written to the record field would look
   * like "Y" or "T", or "y" or "t", etc.
   * @param cs
   * @see #getCase
   */
  public void setCase(int cs) {
    switch (cs) {
      case UPPERCASE_YN :
        trueText = new String("Y");
      falseText = new String("N");
      break;
      case LOWERCASE_YN :
        trueText = new String("y");
      falseText = new String("n");
      break;
      case UPPERCASE_TF :
        trueText = new String("T");
      falseText = new String("F");
      break;
      case LOWERCASE_TF :
        trueText = new String("t");
      falseText = new String("f");
      break;
      default :
        throw new IllegalArgumentException();
    }
    nullText = new String("?");
    this.caseMode = cs;
  }

  /**
   * Returns the default value, a <i>Boolean</i> false.
   */
  public Object getDefaultValue() {
    return new Boolean(false);
  }

  Object parseValue(byte[] buffer) {
    String fieldstr;
    // Requires both setPosition and setOwner first; otherwise this throws
    // UnsupportedOperationException.
    if (this.mPos >= 1 && this.mOwner != null) {
      try {
        fieldstr = new String(buffer, this.mPos, this.mWidth, mCodepage);
      } catch (UnsupportedEncodingException e) {
        throw new DbfCodePageException(mCodepage);
      }
      // Reading ignores caseMode. t, T, y and Y are true; f, F, n and N are false. Anything else,
      // including "?" and a blank, becomes a DbfNullValue.
      if (fieldstr.compareToIgnoreCase("t") == 0
          || fieldstr.compareToIgnoreCase("y") == 0) {
        return new Boolean(true);
      }
      if (fieldstr.compareToIgnoreCase("f") == 0
          || fieldstr.compareToIgnoreCase("n") == 0) {
        return new Boolean(false);
      } else {
        return new DbfNullValue();
      }
    } else {
      throw new UnsupportedOperationException();
    }
  }

  void writeValue(byte[] buffer, Object value) {
    try {
      byte[] bytes = null;
      String text = null;
      // A null value is written as "?", left-justified in the one-byte slot.
      if (value instanceof DbfNullValue) {
        text = nullText;
        bytes = text.getBytes(this.mCodepage);
        if (checkOverflow(buffer, bytes)) {
          throw new DbfFieldValueException();
        } else {
          checkUnderflow(buffer, bytes, 0, ' ');
        }
      } else if (value instanceof Boolean) {
        if (((Boolean) value).booleanValue()) {
          text = trueText;
        } else {
          text = falseText;
        }
        bytes = text.getBytes(this.mCodepage);
        if (checkOverflow(buffer, bytes)) {
          throw new DbfFieldValueException();
        } else {
          checkUnderflow(buffer, bytes, 0, ' ');
        }
      } else {
        // Only DbfNullValue and Boolean are accepted.
        throw new IllegalArgumentException();
      }
    } catch (UnsupportedEncodingException e) {
      throw new DbfFieldValueException();
    }
  }

  /**
   * Width is fixed at 1 and the argument is ignored.
   */
  void setWidth(int width) {
    this.mWidth = 1;
  }

  void setDecimals(int decimals) {
    this.mDec = 0;
  }

  void clear(byte[] buffer) {
    writeValue(buffer, new DbfNullValue());
  }

  /**
   * Strings are immutable, so the clone can share them with the original.
   */
  public Object clone() {
    DbfLogicalField result = (DbfLogicalField) super.clone();
    result.caseMode = this.caseMode;
    result.nullText = this.nullText;
    result.trueText = this.trueText;
    result.falseText = this.falseText;
    return result;
  }

  public static final int UPPERCASE_YN = 1;
  public static final int LOWERCASE_YN = 2;
  public static final int UPPERCASE_TF = 3;
  public static final int LOWERCASE_TF = 4;

}
