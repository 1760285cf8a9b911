package com.esri.mo2.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The date of an attribute value. It is written and read in the one format of getFormat
 * (year-month-day), so that tables, text files and queries agree.
 */
public class Date extends java.util.Date {

  private static final String PATTERN = "yyyy-MM-dd";

  public Date(long time) {
    super(time);
  }

  /**
   * Returns a new, strict format for dates: yyyy-MM-dd.
   */
  public static DateFormat getFormat() {
    SimpleDateFormat format = new SimpleDateFormat(PATTERN);
    format.setLenient(false);
    return format;
  }

  /**
   * Reads a date in the format of getFormat.
   *
   * @throws IllegalArgumentException if the text is not such a date.
   */
  public static Date valueOf(String text) {
    try {
      return new Date(getFormat().parse(text).getTime());
    }
    catch (ParseException e) {
      throw new IllegalArgumentException(text);
    }
  }

  public String toString() {
    return getFormat().format(this);
  }
}
