package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.BitArray;

/**
 *  This internal class implements a Cursor on a dBase Table.
 */
public class DbaseCursor implements Cursor
{
  //
  // PRIVATE MEMBERS
  //
  private DbaseTable table;
  private Fields fields;
  private BitArray pendingRecords;
  
  /**
   * Constructs a DbaseCursor on the specified table.
   */
  DbaseCursor(DbaseTable table, Fields fields, BitArray pendingRecords)
  {
    this.pendingRecords = pendingRecords;
    // The cursor consumes this BitArray: next() clears each bit it returns, and hasMore() is false
    // once none remain.
    this.pendingRecords.startSearch();
    this.table = table;
    this.fields = fields;
  }

  /**
   * Indicates whether the cursor has more records.
   * 
   * @return <code>true</code> if the cursor has more records.
   */
  public boolean hasMore()
  {
    if (pendingRecords.numSet() > 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Releases resources used by the cursor.
   */
  public void dispose()
  {
    pendingRecords = null;
    table = null;
    fields = null;
  }

  /**
   * Gets the next data object.
   */
  public Data next()
  {
    int index = pendingRecords.getNextSet();
    if (index == -1)
    {
      return null;
    }
    else
    {
      pendingRecords.clear(index);
      // Bits are zero-based and record numbers one-based, so bit 0 becomes record 1.
      return new DbaseRow(table, fields, index+1);
    }
  }
  
}
