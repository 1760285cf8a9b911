package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRow;

/**
 * Cursor over the rows of an executed query on an SdeTable. Each row is keyed by the connection id
 * and its row id, or its position in the cursor when the query leaves the row-id column out.
 */
class SdeQueryCursor extends BaseCursor {
  private SdeTable table;
  private SeQuery query;
  private SeColumnDefinition[] columnDefinitions;
  private BaseFields fields;
  private int rowIdIndex = -1;
  private int position = 0;

  SdeQueryCursor(SdeTable table, SeQuery query, SeColumnDefinition[] cd, BaseFields fields) {
    this.table = table;
    this.query = query;
    this.columnDefinitions = cd;
    this.fields = fields;
    String rowIdColumn = table.getRowIdColumn();
    for (int i = 0; i < cd.length; i++) {
      if (cd[i].getName().equalsIgnoreCase(rowIdColumn)) {
        rowIdIndex = i;
        break;
      }
    }
    peek();
  }

  /**
   * Closes the query; a second call does nothing.
   */
  public void dispose() {
    if (query != null) {
      try {
        query.close();
      } catch (Exception e) {
        MessageCentre.get().log(this, e);
      }
      query = null;
    }
    super.dispose();
  }

  /**
   * Fetches the next row; the end of the rows or a failure disposes the cursor.
   */
  protected void peek() {
    SdeRow next = null;
    try {
      SeRow row = query == null ? null : query.fetch();
      if (row != null) {
        position++;
        int id = rowIdIndex >= 0 ? row.getInteger(rowIdIndex).intValue() : position;
        next = new SdeRow(table, row, columnDefinitions, fields, new BaseDataID(table.getConnectionId(), id));
      }
    } catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
    if (next == null) {
      dispose();
    }
    _next = next;
  }
}
