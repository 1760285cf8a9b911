package com.esri.mo2.file.shp;

/**
 * The header facts of a dBASE table: date of last update, record count and size, language id and
 * code page, and per field its name, type letter, width and decimals.
 */
public class DbfHeader {
  public int mYear;
  public int mMonth;
  public int mDay;
  public int mNumRecs;
  public int mRecSize;
  public int mLanguageId;
  public String mCodePage;
  public int mNumFields;
  public String[] mFieldName;
  public String[] mFieldType;
  public int[] mFieldWidth;
  public int[] mFieldDecimal;
}
