package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.draw.BaseLegendClass;
import com.esri.mo2.map.draw.BaseRange;

import java.io.IOException;
import java.text.ParseException;
import java.util.Locale;

/**
 * Legend class for a range of values (RANGE). The bounds are kept as text until setField parses
 * them into the class's Range value, the same way ExactClass parses its exact value.
 */
public class RangeClass extends BaseLegendClass
{
  private String lower;
  private String upper;
  private String equality;

  public RangeClass()
  {
  }

  public String getLower()
  {
    return lower;
  }

  public void setLower(String lower)
  {
    this.lower = lower;
  }

  public String getUpper()
  {
    return upper;
  }

  public void setUpper(String upper)
  {
    this.upper = upper;
  }

  public String getEquality()
  {
    return equality;
  }

  public void setEquality(String equality)
  {
    this.equality = equality;
  }

  /**
   * Parses both bounds with the field. A null field or a bound that does not parse surfaces as
   * IOException.
   */
  public void setField(Field field) throws IOException
  {
    if (field == null) {
      throw new IOException();
    }
    try {
      _value = new BaseRange(parse(field, lower), parse(field, upper), equality);
    } catch (ParseException pe) {
      throw new IOException(pe.toString());
    }
  }

  private static Comparable parse(Field field, String text) throws ParseException
  {
    String s = QueryEnvironment.preparse(text);
    if (field.isDate()) {
      s = QueryEnvironment.stripQuotes(s);
    }
    return (Comparable) field.parse(s, Locale.US);
  }
}
