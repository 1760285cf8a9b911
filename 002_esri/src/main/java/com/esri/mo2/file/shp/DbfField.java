package com.esri.mo2.file.shp;

import com.esri.mo2.util.Endian;

import java.io.UnsupportedEncodingException;
import java.sql.Types;

/**
 * Class describing an attribute field in the associated DBF file.
 */
public abstract class DbfField implements Cloneable {

  /**
   * mPos is the field's first byte in a record buffer. It stays 0 until setPosition is called, and
   * the extract, parse and write methods treat any value below 1 as a field that has not been
   * placed.
   */
  protected String mName;
  protected int mType;
  protected int mWidth;
  protected int mDec;
  protected int mPos;
  protected DbfFile mOwner;
  /**
   * Taken from the owner in setOwner. It is the encoding used for the name, the values and the
   * padding.
   */
  protected String mCodepage;

  /**
   * Creates and returns a DbfField of the specified type with the specified name.
   * The <code>width</code> parameter is used by numeric and character fields,
   * the <code>decimals</code> parameter only by numeric fields of a
   * fractional type.
   * @param  name  the name
   * @param  type  the type
   * @param  width  the width
   * @param  decimals  the number of decimals
   * @return  new DbfField instance
   */
  public static DbfField create(String name, int type, int width, int decimals) {
    // Integer JDBC types always get 0 decimals, whatever is passed. Date, logical and memo fields
    // ignore both width and decimals, and any other type throws IllegalArgumentException.
    switch (type) {
      case Types.LONGVARCHAR:
      case Types.CHAR:
      case Types.VARCHAR:
        return new DbfCharacterField(name, width);
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.INTEGER:
      case Types.SMALLINT:
        return new DbfNumericField(name, width, 0);
      case Types.NUMERIC:
      case Types.DECIMAL:
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
        return new DbfNumericField(name, width, decimals);
      case Types.DATE:
        return new DbfDateField(name);
      case Types.BIT:
        return new DbfLogicalField(name);
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY:
        return new DbfMemoField(name);
    }
    throw new IllegalArgumentException();
  }

  /**
   *  Creates a DbfField from the byte[] field definition in an existing
   * DBF file.
   */
  static DbfField createFromHeader(byte[] headerFields, String codepage) 
      throws DbfCodePageException, DbfFieldTypeException {
    String name = null;
    try {
      int count = 0;
      // The name is the bytes before the first zero byte, reading at most the first 11 bytes of
      // the descriptor.
      for (int i = 0; i < 11 && headerFields[i] != 0; i++) {
        count++;
      }
      name = new String(headerFields, 0, count, codepage);
    } catch (UnsupportedEncodingException e) {
      throw new DbfCodePageException(codepage);
    }
    // Width and decimals are read unsigned, so a stored byte 0xFF gives 255 rather than -1.
    int width = Endian.getUnsignedByte(headerFields,16);
    int dec = Endian.getUnsignedByte(headerFields,17);
    // Byte 11 holds the DBF type letter. 'F' is read as numeric and 'B' and 'G' as memo; any other
    // letter throws DbfFieldTypeException.
    switch (headerFields[11]) {
      case 'C' :
        return new DbfCharacterField(name, width);
      case 'D' :
        return new DbfDateField(name, width);
      case 'L' :
        return new DbfLogicalField(name, width);
      case 'N' :
      case 'F' :
        return new DbfNumericField(name, width, dec);
      case 'M' :
      case 'B' :
      case 'G' :
        return new DbfMemoField(name, width);
      default :
        throw new DbfFieldTypeException(name);
    }
  }

  /**
   * Sets the name of this field to the specified parameter.
   * DbfField names are 1 to 10 characters long, made of letters, digits
   * and underscores, and may not start with an underscore.
   * @param  name  the name
   * @exception  DbfFieldNameException
   */
  protected void setName(String name) throws DbfFieldNameException {
    // The code accepts 1 to 10 characters. The first may be a letter or a digit but not an
    // underscore; the rest may be letters, digits or underscores. Lowercase letters and characters
    // from 0x7F up also pass isNameChar.
    if (name != null) {
      if (name.length() < 1 || name.length() > 10) {
        throw new DbfFieldNameException(name);
      }
      char ch = ' ';
      for (int i = 0; i < name.length(); i++) {
        ch = name.charAt(i);
        if (i == 0) {
          if (!isNameChar(ch) && !isDigit(ch)) {
            throw new DbfFieldNameException();
          }
        } else {
          if (!isNameChar(ch) && !isDigit(ch) && !isUnderscore(ch)) {
            throw new DbfFieldNameException();
          }
        }
      }
    } else {
      throw new DbfFieldNameException();
    }
    /**
     * At this point we assume legal name.
     */
    this.mName = new String(name);
  }

  /**
   * Gets the name of this field.
   * @return  the name
   */
  public String getName() {
    return this.mName;
  }

  /**
   * Gets the type of this field.
   * @return  the type
   */
  public int getType() {
    return this.mType;
  }

  /**
   * Gets the width of the field.
   * If this is a numeric field this is the total number of characters 
   * including decimals <p>
   * If this is a string field, this is the number of characters <p>
   * If this is a memo field, then the width is fixed at 10.
   * @return  the width
   */
  public int getWidth() {
    return this.mWidth;
  }

  /**
   * Sets the field width.
   * For numeric fields, <code>recordLength</code> is the number of characters
   * in the field.
   * For string fields, <code>recordLength</code> is the number of  
   * characters in the field.
   * For memo fields, <code>recordLength</code> is fixed at 10.
   * @param  recordLength  the record length
   */
  abstract void setWidth(int recordLength);

  /**
   * Gets the number of decimals for this field.
   * Has no meaning for fields other than numerics
   * @return  the decimals count
   */
  public int getNumDec() {
    return this.mDec;
  }

  /**
   * Sets the number of decimals for this field.
   * Has no meaning for fields other than numeric fields.
   * @param  numDec  the decimals count
   */
  abstract void setDecimals(int numDec);

  /**
   *  Returns the byte[] representation of this field's header info.
   */
  byte[] getHeaderBytes() {
    // mCodepage is set only by setOwner, so a field without an owner cannot produce header bytes.
    if (mCodepage != null) {
      return encodeHeader(mCodepage);
    } else {
      throw new DbfCodePageException();
    }
  }

  /**
   * Encodes using the given codepage and returns a byte[] representation of
   * this field's header info.
   * @param codePage
   * @return byte[]
   */
  byte[] encodeHeader(String codePage)
      throws DbfFieldTypeException, DbfCodePageException {
    // The 32-byte descriptor starts zero-filled. The name is cut to 10 bytes, so byte 10 always
    // stays zero as its terminator.
    byte[] ret = new byte[32];
    byte[] namebytes=null;
    try {
      namebytes= mName.getBytes(codePage);
    } catch (Exception e) {
      throw new DbfCodePageException(codePage);
    }
    int len = namebytes.length;
    if (len > 10){
      len = 10;
    }
    System.arraycopy(namebytes,0,ret,0,len);
    // Only these five types are encoded; anything else throws. mWidth is cast to byte, so a width
    // of 255 is stored as 0xFF and read back as 255 by createFromHeader.
    switch (mType) {
      case Types.CHAR:
        ret[11] = 'C';
      ret[16] = (byte) this.mWidth;
      ret[17] = (byte) this.mDec;
      break;
      case Types.DATE:
        ret[11] = 'D';
        ret[16] = (byte) this.mWidth;
        ret[17] = (byte) this.mDec;
        break;
      case Types.NUMERIC:
        ret[11] = 'N';
        ret[16] = (byte) this.mWidth;
        ret[17] = (byte) this.mDec;
        break;
      case Types.BIT:
        ret[11] = 'L';
        ret[16] = (byte) this.mWidth;
        ret[17] = (byte) this.mDec;
        break;
      case Types.BINARY:
        ret[11] = 'M';
        ret[16] = (byte) this.mWidth;
        ret[17] = (byte) this.mDec;
        break;
      default :
        throw new DbfFieldTypeException();
    }
    return ret;
  }

  /**
   *  Stores the field's position (1st byte) in the record in which it occurs.
   */
  void setPosition(int pos) {
    // Position 0 is rejected, so mPos >= 1 is what the parse and extract methods use to recognise
    // a placed field.
    if (pos < 1) {
      throw new IllegalArgumentException();
    }
    this.mPos = pos;
  }

  /**
   *  Returns the position of this field in the record in which it occurs.
   */
  int getPosition() {
    return this.mPos;
  }

  /**
   * Sets the owner of this DbfField to the given DbfFile instance.
   *  DbfFile and DbfField are mutually-dependent classes.
   * @param owner
   * @see #getOwner
   */
  void setOwner(DbfFile owner) {
    if (owner == null) {
      throw new IllegalArgumentException();
    }
    this.mOwner = owner;
    // The codepage is read once here. To pick up a different codepage, setOwner must be called
    // again.
    this.mCodepage = mOwner.getFileCodePage();
  }

  /**
   * Returns the DbfFile which owns this field.
   * @return DbfFile
   * @see #setOwner
   */
  DbfFile getOwner() {
    return this.mOwner;
  }

  /**
   * Indicates whether or not the field type is String
   * @return true if String, false otherwise
   */
  public boolean isString() {
    if (mType == Types.CHAR) {
      return true;
    }
    return false;
  }

  /**
   * Indicates whether or not the field type is Numeric
   * @return true if Numeric, false otherwise
   */
  public boolean isNumeric() {
    if (mType == Types.NUMERIC) {
      return true;
    }
    return false;
  }

  /**
   * Indicates whether or not the field type is Date
   * @return true if Date, false otherwise
   */
  public boolean isDate() {
    if (mType == Types.DATE) {
      return true;
    }
    return false;
  }

  /**
   * Indicates whether or not the field type is Boolean
   * @return true if Boolean, false otherwise
   */
  public boolean isBoolean() {
    if (mType == Types.BIT) {
      return true;
    }
    return false;
  }

  /**
   * Indicates whether or not the field type is Binary, the type used by
   * memo fields.
   * @return true if Memo or binary, false otherwise
   */
  public boolean isBinary() {
    if (mType == Types.BINARY) {
      return true;
    }
    return false;
  }

  /**
   * Returns an object representing the value of a default-initialized
   * field for this field's type.
   * @return the default value
   */
  public abstract Object getDefaultValue();

  /**
   *  Parses the bytes of a field in a data file, converts them and returns
   * the data as an Object of  the appropriate Java type, according to the
   * field type. Returns a <code>DbfNullValue</code> if the field is empty
   * according to DBF conventions, according to the field type.
   */
  abstract Object parseValue(byte[] rawValue);

  /**
   * Encodes record field values and writes them to a field in a data file.
   */
  abstract void writeValue(byte[] holder, Object fldVal) throws DbfFieldValueException;

  /**
   * Returns true if str contains anything but digits
   */
  private boolean containsNonDigit(String str) {
    for (int i = 0, n = str.length(); i < n; i++) {
      char c = str.charAt(i);
      if (c < '0' || c > '9') {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if the character is a digit.
   */
  private boolean isDigit(char c){
    if (c >= '0' && c <= '9') return true;
    return false;
  }

  /**
   * Returns true if the character is an underscore
   */
  private boolean isUnderscore(char c){
    if (c == '_') return true;
    return false;
  }

  /**
   *  Returns true if the character counts as a letter in a field name;
   * digits, control characters and ASCII punctuation do not.
   */
  private boolean isNameChar(char c) {
    if (c >= 'A' && c <= 'Z') {
      return true;
    }
    if (c >= '0' && c <= '9') {
      return false;
    }
    if (c <= 0x20) {
      return false;
    }
    if (c >= 0x21 && c <= 0x2F) {
      return false;
    }
    if (c >= 0x3A && c <= 0x40) {
      return false;
    }
    if (c >= 0x5B && c <= 0x60) {
      return false;
    }
    if (c >= 0x7B && c <= 0x7E) {
      return false;
    }
    return true;
  }

  /**
   *   Extracts those bytes in the passed byte[] which correspond to the 
   * receiving field's position and width
   *  in the parent file's data records and returns those bytes in a new
   * byte[] holder.
   */
  byte[] extractBytes(byte[] buffer) {
    // Copies mWidth bytes starting at mPos, so the buffer must hold at least mPos + mWidth bytes.
    if (this.mPos >= 1 && this.mOwner != null) {
      byte[] result = new byte[this.mWidth];
      System.arraycopy(buffer, this.mPos, result, 0, this.mWidth);
      return result;
    } else {
      throw new UnsupportedOperationException();
    }
  }

  /**
   *   Writes the null value of this field into its slot in the passed byte[].
   */
  abstract void clear(byte[] holder);

  /**
   * Only DbfFieldValueException is turned into text. Code page and unplaced-field exceptions
   * propagate to the caller.
   */
  protected String getValueAsString(byte[] buffer) {
    try {
      Object value = parseValue(buffer);
      return value.toString();
    } catch (DbfFieldValueException e) {
      return new String("value overflow");
    }
  }

  /**
   * The owner reference is shared with the original, not copied.
   */
  protected Object clone() {
    DbfField result = null;
    try {
      result = (DbfField) super.clone();
      result.mName = new String(this.mName);
      result.mType = this.mType;
      result.mWidth = this.mWidth;
      result.mDec = this.mDec;
      result.mPos = this.mPos;
      result.mOwner = this.mOwner;
      result.mCodepage = this.mCodepage == null ? null : new String(this.mCodepage);
    } catch (CloneNotSupportedException e) {
      return null;
    }
    return result;
  }

  /**
   *  Copies the value bytes into this field's slot in targ, padding with
   * padChar up to the field width. A justification of 0 left-justifies the
   * value, any other value right-justifies it.
   */
  protected void checkUnderflow(byte[] targ, byte[] val, int justification, char padChar) {
    // Precondition: val.length <= mWidth, which the callers ensure by running checkOverflow first.
    // Example: width 6 and value "42", right-justified with ' ', give "    42".
    if (val.length == this.mWidth) {
      System.arraycopy(val, 0, targ, this.mPos, this.mWidth);
      return;
    }
    int padLen = this.mWidth - val.length;
    StringBuffer sb = new StringBuffer(padLen);
    for (int i = 0; i < padLen; i++) {
      sb.append(padChar);
    }
    byte[] pad;
    String padstr = sb.toString();
    try {
      pad = padstr.getBytes(mCodepage);
    } catch (UnsupportedEncodingException e) {
      throw new DbfFieldValueException();
    }
    if (justification == 0) { // left-justify
      System.arraycopy(val, 0, targ, this.mPos, val.length);
      System.arraycopy(pad, 0, targ, this.mPos + val.length, padLen);
    } else { // right-justify
      System.arraycopy(pad, 0, targ, this.mPos, padLen);
      // This copies val.length bytes, since mWidth - padLen equals val.length.
      System.arraycopy(val, 0, targ, this.mPos + padLen, this.mWidth - padLen);
    }
  }

  /**
   *  If val is wider than this field, fills the field's slot in targ with
   * asterisks and returns true; otherwise returns false.
   */
  protected boolean checkOverflow(byte[] targ, byte[] val) {
    if (val.length <= this.mWidth) {
      return false;
    } else {
      // Example: width 5 and value "123456" fill the slot with "*****". The slot is written before
      // returning true, so it holds asterisks even when the caller then throws.
      StringBuffer sb = new StringBuffer(this.mWidth);
      for (int i = 0; i < this.mWidth; i++) {
        sb.append('*');
      }
      byte[] overf;
      String overfstr = sb.toString();
      try {
        overf = overfstr.getBytes(mCodepage);
      } catch (UnsupportedEncodingException e) {
        throw new DbfFieldValueException();
      }
      System.arraycopy(overf, 0, targ, this.mPos, this.mWidth);
      return true;
    }
  }

  /**
   * Returns true for an empty string. The parse methods trim first, so an all-blank slot arrives
   * here as "" and is read as null.
   */
  protected boolean isSpaces(String str) {
    for (int i = 0, n = str.length(); i < n; i++) {
      if (str.charAt(i) != ' ') {
        return false;
      }
    }
    return true;
  }

  /**
   * Like isSpaces, this returns true for an empty string.
   */
  protected boolean isAstericks(String str) {
    for (int i = 0, n = str.length(); i < n; i++) {
      if (str.charAt(i) != '*') {
        return false;
      }
    }
    return true;
  }

}
