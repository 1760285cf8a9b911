/*
 * Stores numbers as right-justified decimal text in a fixed-width slot of a record buffer. A
 * private DecimalFormat, rebuilt from the decimal count by updateFormatter, does the writing.
 * Fields with decimals read back as Double, and fields without decimals read back as Long. Blank
 * slots read and write as DbfNullValue. Values too wide for the slot throw after the slot is
 * filled with asterisks.
 */
package com.esri.mo2.file.shp;

import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Class describing a numeric attribute field in the associated DBF file.
 */
public class DbfNumericField extends DbfField implements Cloneable {

  /**
   * The separator is always '.' and the minus sign '-', with no grouping. The fraction digits
   * follow mDec, so the written text keeps one layout.
   */
  private DecimalFormat formatter;

  /**
   * Constructs a new numeric field with the given name and width. 
   * @param name
   * @param width
   * @param decimals
   * @exception DbfFieldWidthException, DbfFieldPrecisionException, DbfFieldNameException
   */
  public DbfNumericField(String name, int width, int decimals) 
      throws DbfFieldWidthException, DbfFieldPrecisionException, DbfFieldNameException {
    // The constructor accepts widths up to 255. setWidth later accepts only 1 to 20.
    if (width < 1 || width > 255) {
      throw new DbfFieldWidthException(name);
    }
    // At least one character must remain for the integer part. For example, width 5 allows 0 to 4
    // decimals.
    if (decimals >= width || decimals < 0) {
      throw new DbfFieldPrecisionException(name);
    }
    this.setName(name);
    this.mType = Types.NUMERIC;
    this.mWidth = width;
    this.mDec = decimals;
    this.mPos = 0;
    this.mOwner = null;
    this.mCodepage = null;
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    symbols.setMinusSign('-');
    symbols.setDecimalSeparator('.');
    this.formatter = new DecimalFormat();
    formatter.setDecimalFormatSymbols(symbols);
    formatter.setGroupingUsed(false);
    updateFormatter();
  }

  /**
   * Returns the representation of a default-initialized
   * numeric field as a Java object.
   */
  public Object getDefaultValue() {
    // The Java type follows mDec, matching what parseValue returns for a stored value.
    if (mDec > 0) {
      return new Double(0D);
    }
    return new Long(0L);
  }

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
        // A zero-decimal field that is not a plain integer is parsed as a double and then truncated.
        // "12.7" gives 12, and values beyond the long range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
        if (mDec > 0) {
          // With decimals, "  3.50" trims to "3.50" and gives Double 3.5.
          return new Double(fieldstr);
        }
        try {
          return new Long(fieldstr);
        } catch (NumberFormatException notPlainInteger) {
          // parsed as a double below
        }
        double d = Double.parseDouble(fieldstr);
        return new Long((long) d);
      } catch (NumberFormatException e) {
        // An empty or all-blank slot trims to "", fails both parses, and counts as null rather
        // than as an error.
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

  void writeValue(byte[] buffer, Object fldVal) {
    try {
      byte[] bytes = null;
      if (fldVal instanceof DbfNullValue) {
        bytes = new String(" ").getBytes(this.mCodepage);
        if (checkOverflow(buffer, bytes)) {
          throw new DbfFieldValueException();
        }
        checkUnderflow(buffer, bytes, 0, ' ');
        return;
      } else if (fldVal instanceof Double || fldVal instanceof Float) {
        double d = ((Number) fldVal).doubleValue();
        // With mDec 2, 3.14159 formats to "3.14" and 3.0 to "3." because the separator is always
        // shown. In width 8, "3.14" becomes four spaces then "3.14".
        bytes = formatter.format(d).getBytes(this.mCodepage);
        if (checkOverflow(buffer, bytes)) {
          throw new DbfFieldValueException();
        }
        checkUnderflow(buffer, bytes, 1, ' ');
        return;
      } else if (fldVal instanceof Long || fldVal instanceof Integer
          || fldVal instanceof Short || fldVal instanceof Byte) {
        long l = ((Number) fldVal).longValue();
        // With mDec 0, 1234 formats as "1234", since grouping is off. With mDec above 0, the
        // separator is still appended, giving "1234.".
        bytes = formatter.format(l).getBytes(this.mCodepage);
        if (checkOverflow(buffer, bytes)) {
          throw new DbfFieldValueException();
        }
        checkUnderflow(buffer, bytes, 1, ' ');
        return;
      } else {
        throw new IllegalArgumentException();
      }
    } catch (UnsupportedEncodingException e) {
      throw new DbfFieldValueException();
    }
  }

  void setWidth(int width) {
    if (width < 1 || width > 20) {
      throw new IllegalArgumentException();
    }
    // The width must stay larger than the current decimal count, as the constructor requires.
    if (width <= mDec) {
      throw new IllegalArgumentException();
    }
    this.mWidth = width;
    updateFormatter();
  }

  void setDecimals(int decimals) {
    if (decimals < 0 || decimals >= this.mWidth) {
      throw new IllegalArgumentException();
    }
    this.mDec = decimals;
    updateFormatter();
  }

  /**
   * Must run after every change to mDec so the written text has exactly mDec fraction digits at
   * most.
   */
  private void updateFormatter() {
    if (this.mDec == 0) {
      formatter.setDecimalSeparatorAlwaysShown(false);
    } else {
      formatter.setDecimalSeparatorAlwaysShown(true);
    }
    formatter.setMaximumFractionDigits(mDec);
  }

  void clear(byte[] buffer) {
    writeValue(buffer, new DbfNullValue());
  }

  public Object clone() {
    DbfNumericField result = (DbfNumericField) super.clone();
    // Each clone gets its own formatter, so a later setDecimals on the clone leaves the original's
    // output unchanged.
    result.formatter = (DecimalFormat) formatter.clone();
    return result;
  }

  protected String getValueAsString(byte[] buffer) {
    try {
      Object value = parseValue(buffer);
      if (value instanceof com.esri.mo2.file.shp.DbfNullValue)
        return value.toString();
      else
        return NumberFormat.getInstance().format(value);
    } catch (DbfFieldValueException e) {
      return new String("value overflow");
    }
  }

}
