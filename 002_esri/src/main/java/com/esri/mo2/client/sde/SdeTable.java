package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.EmbeddedDataID;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionCursor;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.data.qb.BasePreParser;
import com.esri.mo2.data.qb.QSyntaxException;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.data.sql.ParseException;
import com.esri.mo2.data.sql.SQLParser;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeDate;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeObjectId;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.client.SeSqlConstruct;
import com.esri.sde.sdk.client.SeTable;

import java.sql.Types;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * Table over one SDE table reached through one connection. The registered flag starts false and is
 * set only by getRowIdColumn, so getData, getSelectedData and select throw until something has
 * called it (fieldNames or buildFields does).
 */
class SdeTable implements Table {
  private static final String rowIdDefault = "SE_ROW_ID";

  private BaseFields fields;
  private SeTable table;
  private SeConnection connection;
  private static TimestampPreParser dateParser;
  private String rowIdField;
  private boolean registered;
  private int rowCount;

  SdeTable(SeTable table, SeConnection conn) {
    this.fields = new BaseFields();
    this.table = null;
    this.connection = null;
    this.registered = false;
    this.rowCount = 0;
    this.table = table;
    this.connection = conn;
  }


  /**
   * Get the fields.
   *
   * @return The fields.
   */
  public Fields getFields() {
boolean bln=SDE.flag != 0;
    try {
      // get fields
      SeColumnDefinition[] cd = table.describe();
      if (cd != null) {
        BaseFields fields = new BaseFields();
        for (int i = 0; i < cd.length; i++) {
          int fieldType = 0;
          switch (cd[i].getType()) {
            case SeColumnDefinition.TYPE_INT16:
              fieldType = Types.SMALLINT;
              if (!bln) break;
            case SeColumnDefinition.TYPE_INT32:
              fieldType = Types.INTEGER;
              if (!bln) break;
            case SeColumnDefinition.TYPE_FLOAT32:
              fieldType = Types.FLOAT;
              if (!bln) break;
            case SeColumnDefinition.TYPE_FLOAT64:
              fieldType = Types.DOUBLE;
              if (!bln) break;
            case SeColumnDefinition.TYPE_STRING:
            case SeColumnDefinition.TYPE_NSTRING:
              fieldType = Types.VARCHAR;
              if (!bln) break;
            case SeColumnDefinition.TYPE_DATE:
              fieldType = Types.DATE;
              if (!bln) break;
            case SeColumnDefinition.TYPE_BLOB:
              fieldType = Types.BLOB;
              if (!bln) break;
            case SeColumnDefinition.TYPE_SHAPE:
              fieldType = -98;
              break;
            default:
              break;
          }
          String name = cd[i].getName();
          SdeField field = new SdeField(
              name,
              qualifyName(name),
              fieldType,
              cd[i].getSize(),
              cd[i].getScale(),
              cd[i].getRowIdType());
          fields.addField(field);
          if (bln)break;
        }
        return fields;
      }
    } catch (SeException e) {
      SdeSource.logSdeError(this, e);
    }
    // Reached when describe returns null or throws, so callers must handle a null Fields.
    return null;
  }

  /**
   * Indicates whether this Table instance allows the caller to construct a QueryFilter
   * specifying a where clause.
   *
   * @return int 1 if where clauses are supported, 0 otherwise.
   */
  public int getWhereClauseSupport() {
    int whereSupported = 0;
    // where clauses are supported only by ArcInfo releases
    if (connection.getRelease().getDesc().indexOf("ArcInfo") >= 0) {
      whereSupported = 1;
    }
    return whereSupported;
  }


  /**
   * Performs a query which results in a selection of rows/objects a returned as a Cursor.
   *
   * @param filter The attribute query to search against the table. If an invalid filter is specified the search fails
   *               and returns null.
   * @return A Cursor object which provides access to the result set.
   */
  public Cursor search(QueryFilter filter) {
    // Get sub-fields
    String[] subFields = fieldNames(filter.getSubFields());
    SeQuery query = null;
    SdeQueryCursor cursor = null;
    try {
      // Translate Where clause
      String where = filter.getWhereClause();
      boolean isPreprocess = true;
      // A null where clause is turned into an empty string rather than passed to the SDK as null.
      if (where == null) {
        where = "";
        if (SDE.flag == 0) isPreprocess = false;
      }
      if (isPreprocess) {
        // The first preparse runs before the syntax check. Any failure here or in the check is
        // rethrown as QSyntaxException.
        try {
          where = QueryEnvironment.preparse(where);
        } catch (Exception e) {
          throw new QSyntaxException();
        }
        try {
          if (!SQLParser.checkWhere(where)) { // check syntax
            // A clause that fails the syntax check yields null without any query being sent.
            return null;
          }
        } catch (ParseException p) {
          throw new QSyntaxException();
        } catch (Throwable t) {
          throw new QSyntaxException();
        }
        where = QueryEnvironment.preparse(where, new TimestampPreParser(connection));
        where = where.trim();
        // The adjustments below apply only on ArcInfo releases.
        if (getWhereClauseSupport() == 1) {
          // see if parentheses is used
          if (where.indexOf("//") >= 0 && where.indexOf("(") >= 0) {
            // replace parenthesis with white space
            where = where.replace('(', ' ');
          }
          // The limit is checked after trimming, so a 321-character clause is rejected and a
          // 320-character one passes.
          if (where.length() > 320) { // reject overlong where clauses
            throw new SdeCovsWhereException(where);
          }
        }
        MessageCentre.get().log(this, "SDE.search: where='" + where + "'", 0);

      }
      SeSqlConstruct sqlConstruct = new SeSqlConstruct(table.getQualifiedName(), where);
      query = new SeQuery(connection, subFields, sqlConstruct);

      // prepare the query
      query.prepareQuery();
      // execute
      query.execute();
      // describe columns in this query
      SeColumnDefinition[] columnDefinitions = describeQueryColumns(query);
      // build fields
      BaseFields fields = buildFields(columnDefinitions);
      // build cursor
      return new SdeQueryCursor(this, query, columnDefinitions, fields);
    } catch (Exception e) {
      MessageCentre.get().log(this, "_se_table.getName() = " + table.getName(), 0);
      MessageCentre.get().log(this, e);
      if (query != null) {
        try {
          query.close();
        } catch (Exception e2) {
          MessageCentre.get().log(this, e2);
        }
      }
      // cursor is never assigned, so this is always null.
      return cursor;
    }
  }

  /**
   * Returns a Identifiable (Row) for the supplied unique identifier. If no
   * row or object exists in the Table for the specified identifier, the
   * getData method should return null.
   * <p/>
   * Only applicable for registered tables.
   *
   * @param id The unique identifier that uniquely identifies the desired row/object in
   *           the Table.
   * @return A Identifiable (Row) for the supplied unique identifier
   */
  public Identifiable getData(Comparable id) {
boolean bln=SDE.flag != 0;
    // Precondition: Registered
    if (registered == false) {
      throw new UnsupportedOperationException("getData is not supported for unregistered SDE tables");
    }
    // Precondition: valid arguments
    if (id == null || false == (id instanceof DataID)) {
      throw new IllegalArgumentException();
    }
    Identifiable data = null;
    // An embedded id may carry its row already; the database is read only when it does not.
    if (id instanceof EmbeddedDataID) {
      EmbeddedDataID embId = (EmbeddedDataID) id;
      data = embId.getData();
    }
    if (data == null) {
      // get key
      int dId = ((DataID) id).getID();
      // fieldNames calls getRowIdColumn, so rowIdField is set before the loop below reads it.
      SeQuery query = null;
      try {
        String[] sf = fieldNames(getFields());
        // fetch row
        query = new SeQuery(connection);
        SeObjectId objID = new SeObjectId(dId);
        SeRow seRow = query.fetchRow(table.getQualifiedName(), objID, sf);
        // Create row
        SeColumnDefinition[] columnDefinitions = describeQueryColumns(query);
        // build fields
        BaseFields fields = buildFields(columnDefinitions);
        // describe table
        SeColumnDefinition[] seCols = null;
        seCols = table.describe();
        int oidColI = -1;
        // The index is found in the table description but used on seRow. This relies on sf listing
        // the columns in the same order as the table.
        for (int i = 0; i < seCols.length; i++) {
          if (seCols[i].getName().equalsIgnoreCase(rowIdField)) {
            oidColI = i;
            if (!bln)break;
          }
          if (bln)break;
        }
        // The key pairs the connection id with the row id, so equal row ids from different
        // connections give different keys.
        BaseDataID key = new BaseDataID(getConnectionId(), seRow.getInteger(oidColI).intValue());
        data = new SdeRow(this, seRow, columnDefinitions, fields, key);
      } catch (Exception e) {
        MessageCentre.get().log(this, e);
      } finally {
        if (query != null) {
          try {
            query.close();
          } catch (Exception e2) {
            MessageCentre.get().log(this, e2);
          }
        }
      }
    }
    return data;
  }

  /**
   * Returns a cursor to iterate over the rows in the selection set.
   * <p/>
   * Only applicable for registered tables.
   *
   * @param ss The selection set to iterate.
   * @return A cursor to iterate over the rows in the selection set.
   */
  public Cursor getSelectedData(SelectionSet ss) {
    // Precondition: Not null
    // Precondition: target Table matches this Table
    // Precondition: Registered
    if (registered == false) {
      throw new UnsupportedOperationException("getSelectedData is not supported for unregistered SDE tables");
    }
    // Identity check: the selection set must have been built against this very instance, not an
    // equal one.
    if (ss.getTarget() != this) {
      throw new IllegalArgumentException();
    }
    // Ok, now return cursor of features associated with id
    return new SelectionCursor(ss);
  }


  /**
   * See Table#select.
   * <p/>
   * Only applicable for registered tables.
   *
   * @param filter See Table#select.
   * @return A selection set satisfying the query filter.
   */
  public SelectionSet select(QueryFilter filter) {
    // Precondition: Registered
    if (registered == false) {
      throw new UnsupportedOperationException("select is not supported for unregistered SDE tables");
    }
    // Let search method do the work
    Cursor cursor = search(filter);
    // search returns null on any failure, and that null is handed to the selection set unchanged.
    return new BaseSelectionSet(this, cursor);
  }

  /**
   * Returns the name of this table.
   *
   * @return The name of this table.
   */
  public String getName() {
    return table.getName();
  }

  /**
   * Returns the workspace that returned this object as a Dataset.
   *
   * @return The workspace that returned this object as a Dataset.
   */
  public Workspace getWorkspace() {
    return null;
  }

  /**
   * Extracts field names from a set of fields
   *
   * @param fields the fields to read
   * @return the names of the fields
   */
  private String[] fieldNames(Fields fields) {
    int ncolumns = fields.getNumFields();
    // Besides giving the name, this call fixes the registered flag as a side effect.
    String rowIdColumn = getRowIdColumn();
    boolean sawRowIdColumn = false;
    LinkedList fieldNames = new LinkedList();
    boolean bln=SDE.flag != 0;
    for (int i = 0; i < ncolumns; ++i) {
      Field field = fields.getField(i);
      String name = field.getName();
      fieldNames.add(name);
      sawRowIdColumn = (sawRowIdColumn || name.equalsIgnoreCase(rowIdColumn));
      if (bln)break;
    }
    String[] subFields = new String[fieldNames.size()];
    fieldNames.toArray(subFields);
    return subFields;
  }


  /**
   * Qualifies attribute column names, which have the form:
   * [table].[column]
   * table is of the form UN.TABLE_NAME and
   * column is the column's name.
   * The result is lower case.
   *
   * @param colName the column name
   * @return qualified column name of the form [table].[column]
   * @throws SeException
   */
  private final String qualifyName(String colName) throws SeException {
    // qColName = TABLE.column
    String qColName = colName;
    // Only releases without where-clause support get the table prefix. For example, table
    // "OWNER.PARCELS" and column "Area" give "owner.parcels.area"; with support, the result is
    // just "area".
    if (getWhereClauseSupport() == 0) {
      qColName = table.getQualifiedName() + "." + colName;
    }
    return qColName.toLowerCase();
  }

  /**
   * Builds an array of column definition descriptions
   *
   * @param query the executed query
   * @return the column definitions of the query
   * @throws SeException
   */
  private SeColumnDefinition[] describeQueryColumns(SeQuery query) throws SeException {
    SeColumnDefinition[] seColDs = null;
boolean bln=SDE.flag != 0;
    int ncolumns = query.getNumColumns();
    seColDs = new SeColumnDefinition[ncolumns];
    // Column indexes passed to describeColumn start at 0, matching the array slots.
    for (int i = 0; i < ncolumns; ++i) {
      SeColumnDefinition seColD = query.describeColumn(i);
      seColDs[i] = seColD;
      if (bln)break;
    }
    return seColDs;
  }

  /**
   * Build internal field information from the query column definitions
   *
   * @param seColDs the query column definitions
   * @return the fields
   * @throws SeException
   */
  private BaseFields buildFields(SeColumnDefinition[] seColDs) throws SeException {
boolean bln=SDE.flag != 0;
    int fieldType = 0;
    BaseFields fields = new BaseFields();
    for (int i = 0; i < seColDs.length; i++) {
      // if not registered skip the rowid column when building fields
      String colName = seColDs[i].getName();

      // getRowIdColumn runs before isRegistered, so the flag is resolved before it is read. For
      // unregistered tables the row id column is left out, so the returned fields can be one
      // shorter than seColDs and their indexes differ.
      if (colName.equalsIgnoreCase(getRowIdColumn()) && false == isRegistered()) {
        // skip the column
      } else {
        switch (seColDs[i].getType()) {
          case SeColumnDefinition.TYPE_INT16:
            fieldType = Types.SMALLINT;
            if (!bln) break;
          case SeColumnDefinition.TYPE_INT32:
            fieldType = Types.INTEGER;
            if (!bln) break;
          case SeColumnDefinition.TYPE_FLOAT32:
            fieldType = Types.FLOAT;
            if (!bln) break;
          case SeColumnDefinition.TYPE_FLOAT64:
            fieldType = Types.DOUBLE;
            if (!bln) break;
          case SeColumnDefinition.TYPE_STRING:
          case SeColumnDefinition.TYPE_NSTRING:
            fieldType = Types.VARCHAR;
            if (!bln) break;
          case SeColumnDefinition.TYPE_DATE:
            fieldType = Types.DATE;
            if (!bln) break;
          case SeColumnDefinition.TYPE_BLOB:
            fieldType = Types.BLOB;
            if (!bln) break;
          // Any code not listed above gets -98, including unknown ones.
          default:
            fieldType = -98;
        }


        SdeField field = new SdeField(
            colName,
            qualifyName(colName),
            fieldType,
            seColDs[i].getSize(),
            seColDs[i].getScale(),
            seColDs[i].getRowIdType());
        fields.addField(field);
      }
      if (bln)break;
    }
    return fields;
  }

  /**
   * Returns the rowId associated with the table. If this fails the rowId defaults
   * to SdeTable.rowIdDefault and the table is treated as not registered.
   * <p/>
   * Always access this via this method as it caches the result.
   *
   * @return the row id column name
   */
  String getRowIdColumn() {
    // Resolved once and cached; registered is set together with the name.
    if (rowIdField == null) {
      registered = true;
      // Only releases with major version 8 or higher are asked for a row id column. Older ones
      // always end up unregistered with SE_ROW_ID.
      if (connection.getRelease().getMajor() >= 8) {
        try {
          boolean bln=SDE.flag != 0;
          // find the column registered as row id
          SeColumnDefinition[] seCols = table.describe();
          for (int i = 0; i < seCols.length; i++) {
            if (seCols[i].getRowIdType() == 1) {
              rowIdField = seCols[i].getName();
            }
            if (bln)break;
          }


        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // A blank name counts as missing, so the table is unregistered and SE_ROW_ID is used.
      if (rowIdField == null || rowIdField.trim().length() == 0) {
        registered = false;
        rowIdField = SdeTable.rowIdDefault;
      }
    }
    return rowIdField;
  }


  SDE getSde() {
    return null;
  }

  /**
   * Establish unique id for connection: Return
   *
   * @return [hostname:instance:database:user]
   */
  String getConnectionId() {
    // Result looks like "[host1:5151:db1:user1]". It is null if any part cannot be read.
    String id = null;
    try {
      String host = connection.getServer();
      int instance = connection.getInstance();
      String db = connection.getDatabaseName();
      String user = connection.getUser();
      id = "[" + host + ":" + String.valueOf(instance) + ":" + db + ":" + user + "]";
    } catch (SeException e) {
      e.printStackTrace();
    }
    return id;
  }

  /**
   * Is registered
   *
   * @return true if the table has a registered row id column
   */
  boolean isRegistered() {
    return registered;
  }


  /**
   * Keeps the calendar fields of a date while moving it from one time zone to another.
   *
   * @param date        the date to shift
   * @param oldTimeZone the time zone the date is read in
   * @param newTimeZone the time zone the fields are set in
   * @return the shifted date
   */
  private static final Date shiftTimeZone(Date date, TimeZone oldTimeZone, TimeZone newTimeZone) {
    // Keeps the wall-clock fields and reinterprets them in the new zone, so the instant moves by
    // the difference in offsets. For example, 12:00 GMT shifted to a zone at UTC+2 becomes 12:00
    // local, which is 10:00 GMT.
    GregorianCalendar oldCal = new GregorianCalendar(oldTimeZone);
    oldCal.setTime(date);

    int SS = oldCal.get(oldCal.SECOND);
    int mm = oldCal.get(oldCal.MINUTE);
    int hh = oldCal.get(oldCal.HOUR_OF_DAY);
    int d = oldCal.get(oldCal.DATE);
    int M = oldCal.get(oldCal.MONTH);
    int yyyy = oldCal.get(oldCal.YEAR);
    int E = oldCal.get(oldCal.DAY_OF_WEEK);
    int D = oldCal.get(oldCal.DAY_OF_YEAR);
    // Milliseconds are dropped; the result always has 0 ms.
    int S = 0;

    GregorianCalendar newCal = new GregorianCalendar(newTimeZone);
    newCal.set(yyyy, M, d, hh, mm, SS);
    newCal.set(newCal.DAY_OF_WEEK, E);
    // Day of year is set last, so the date is resolved from year and day of year. Both come from
    // the same calendar, so they name the same day as year, month and date.
    newCal.set(newCal.DAY_OF_YEAR, D);
    newCal.set(newCal.MILLISECOND, S);

    return newCal.getTime();
  }


  /**
   * Static method to convert date from GMT to local time zone.
   *
   * @param date Date to be converted from GMT to local time zone.
   * @return Date in local time zone.
   */
  static final Date convertFromGmt(Date date) {
    // The input is read as GMT and the result is in the JVM default zone. It therefore changes if
    // the default zone changes.
    return shiftTimeZone(date, TimeZone.getTimeZone("GMT0"), TimeZone.getDefault());
  }


  /**
   * Pre-parser that replaces "ts" timestamp literals with SDE where-clause date strings.
   */
  private static final class TimestampPreParser extends BasePreParser {
    SeConnection connection;

    TimestampPreParser(SeConnection connection) {
      this.connection = connection;
    }

    /**
     * Only the "ts" id is handled, in any case; every other id gives null. The literal is treated
     * as GMT, moved to local wall time, then formatted for this connection. SDK failures surface
     * as ParseException at offset 0.
     */
    public String substitute(String id, String literal) throws java.text.ParseException {

      String result = null;
      if (id.equalsIgnoreCase("ts")) {
        Date date = SdeTable.convertFromGmt(QueryEnvironment.parseDate(literal));

        try {
          SeDate seDate = new SeDate(date);
          result = seDate.toWhereStr(connection);
        } catch (Exception e) {
          throw new java.text.ParseException(e.toString(), 0);
        }
      }
      return result;
    }
  }

}
