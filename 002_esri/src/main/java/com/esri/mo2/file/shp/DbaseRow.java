package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.Row;

/**
 *  This internal class implements a Row as a wrapper around a dBase record.
 */
public class DbaseRow implements Row, Identifiable
{
  //
  // PRIVATE MEMBERS
  //
  private DbfRecord record;
  private DbaseTable table;
  private BaseDataID dataId;
  private Fields fields;
  private int[] fieldIndices;
  
  /**
   * Initializes a new instance of DbaseRow context.
   */
  DbaseRow()
  {
    super();
    record = null;
    table = null;
    dataId = null;
    fields = null;
    fieldIndices = null;
  }


  /**
   * Initializes a new instance of DbaseRow on the specified record of the table.
   * 
   * @param srcTable The source table.
   * @param fields The fields of the row, or <code>null</code> for all table fields.
   * @param num The record number.
   */
  DbaseRow(DbaseTable srcTable, Fields fields, int num)
  {
    super();
    table = srcTable;
    // num is one-based; DbaseCursor passes its bit index plus one.
    record = table.getDbfFile().getRecord(null, num);
    // The ID pairs the table name with the record's own number; DbaseTable.getData checks that
    // name.
    dataId = new BaseDataID(table.getName(), record.getNumber());
    if (fields != null)
    {
      int count = fields.size();
      fieldIndices = new int[count];
      // fieldIndices maps a sub-field position to its table position. When fields is null, column
      // indices are used as table positions directly.
      this.fields = fields;
      for (int z = 0; z < count; z++)
      {
        // Lookup is by name; search only passes sub fields that supportsFilter found in the table.
        fieldIndices[z] = table.findFieldIndex(fields.getField(z));
      }
    }
  }
  
 /**
  * Returns the fields of the row. The resulting fields may not equal the row's table fields.
  * For example, if a cursor created on the table uses a filter with sub fields, the row's
  * fields will be the same as the sub fields.
  * 
  * @return The fields.
  */
  public Fields getFields()
  {
    return fields != null ? fields : table.getFields();
  }
  
  /**
   * Sets the object at the specified column index.
   * 
   * @param index The column index.
   * @param value The value to set.
   */
  public void setValue(int index, Object value)
  {
    if(fieldIndices != null)
    {
      record.setValue(fieldIndices[index], value);
    }
    else
    {
      record.setValue(index, value);
    }
  }
  
  /**
   * Gets the value of the field at the specified column index.
   * 
   * @param index column index.
   * 
   * @return A <code>java.lang.Object</code> that represents the field value at the specified column index. 
   */
  public Object getValue(int index)
  {
    Object o = null;
    if (fieldIndices != null)
    {
      o = record.getValue(fieldIndices[index]);
    }
    else
    {
      o = record.getValue(index);
    }
    if (o instanceof java.util.Date)
    {
      // dates are returned as com.esri.mo2.util.Date
      java.util.Date d = (java.util.Date)o;
      // Only the class changes; the millisecond time is carried over unchanged.
      o = new com.esri.mo2.util.Date(d.getTime());
    }
    return o;
  }

  
  /**
   * Gets the DataId for the row.  Returns the row table's name with the record number of the record at the current position.
   * 
   * 
   * @return An ID represeting the row.
   */
  public DataID getDataID()
  {
    return dataId;
  }

  
  /**
   * Returns the value of the field at the specified column index,
   *  formatted by that field.
   * 
   * @param index column index.
   * 
   * @return A <code>java.lang.String</code> of the value formatted as given. 
   */
  public String getDisplayValue(int index)
  {
    Object obj = null;
    if (fieldIndices != null)
    {
      obj = record.getValue(fieldIndices[index]);
      // The value comes from the mapped table position, but formatting uses the sub field at the
      // caller's index.
      Field f = fields.getField(index);
      return f.format(obj);
    }
    else
    {
      obj = record.getValue(index);
      Field f = table.getFields().getField(index);
      return f.format(obj);
    }
  }
  
  
  /**
   * Clones the row.
   * 
   * @return A clone of the row.
   */
  public Object clone()
  {
    try
    {
      DbaseRow row = (DbaseRow) super.clone();
      // The clone gets its own record clone and DataID copy, while table and fields stay shared.
      row.record = (DbfRecord) record.clone();
      row.table = table;
      row.dataId = new BaseDataID(dataId);
      row.fields = fields;
      if (fieldIndices != null)
      {
        row.fieldIndices = new int[fieldIndices.length];
        System.arraycopy(fieldIndices, 0, row.fieldIndices, 0, fieldIndices.length);
      }
      else
      {
        row.fieldIndices = null;
      }
      return row;
    }
    catch (CloneNotSupportedException e)
    {
      // A clone failure yields null rather than an exception.
      return null;
    }
  }
}
