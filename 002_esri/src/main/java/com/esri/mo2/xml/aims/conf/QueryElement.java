package com.esri.mo2.xml.aims.conf;

/**
 * An attribute query: a where clause and the fields to return, separated by blanks (QUERY).
 */
public class QueryElement
{
  private String where;
  private String subFields;

  public QueryElement()
  {
  }

  public String getWhere()
  {
    return where;
  }

  public void setWhere(String where)
  {
    this.where = where;
  }

  public String getSubFields()
  {
    return subFields;
  }

  public void setSubFields(String subFields)
  {
    this.subFields = subFields;
  }
}
