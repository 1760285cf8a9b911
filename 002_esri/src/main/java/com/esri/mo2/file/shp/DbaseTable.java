package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilterCursor;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.util.BitArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Types;
import java.util.Iterator;

/**
 *  This internal class implements a Table interface on dBase files.  Each dBase file represents one Table.
 */
public class DbaseTable implements Table
{
  //
  // PRIVATE MEMBERS
  //
  private BaseFields fields=null;
  private String tableName;
  private Workspace workspace=null;
  private DbfFile dbfFile;
  /**
   * Returns the workspace that contains the Table.
   * 
   * @return The workspace that contains the Table.
   */
  public Workspace getWorkspace()
  {
    return workspace;
  }

  /**
   * Returns the Fields for the Rows in the table.
   * 
   * @return The Fields for the Rows in the table.
   */
  public Fields getFields()
  {
    return fields;
  }

  /**
   * Gets the level of support for where clauses for the Table.
   * 
   * @return the level of support for where clauses for the Table.
   */
  public int getWhereClauseSupport()
  {
    // supportsFilter rejects a non-empty where clause whenever no sub fields are given.
    return 0;
  }

  /**
   * Initializes a new instance of DbaseTable on the specified dBase file.
   * 
   * @param aFile The dBase file.
   */
  public DbaseTable(File aFile) throws FileNotFoundException, IOException
  {
    openFile(aFile.getAbsolutePath());
    workspace=null;
    // The name kept is the file name with its extension, e.g. roads.dbf; getData compares DataID
    // sources with it.
    tableName=aFile.getName();
  }

  /**
   * Initializes a new instance of DbaseTable on the specified dBase file.
   * 
   * @param path The directory of the file.
   * @param tn Table name.
   */
  public DbaseTable(String path, String tn) throws FileNotFoundException, IOException
  {
    workspace=null;
    tableName=tn;
    // tn is the file name inside path, so ("/data", "roads.dbf") opens /data/roads.dbf and names
    // the table roads.dbf.
    openFile(new File(path,tableName).getAbsolutePath());
  }

  private void openFile(String path) throws FileNotFoundException, IOException
  {
    // Fields are added in file order, so a position in fields equals the dbf field index used by
    // DbaseRow.
    fields = new BaseFields();
    dbfFile=new DbfFile(path);
    dbfFile.allowDuplicateFields(true);
    dbfFile.openReadOnly();
    DbfField[] dbfFlds=dbfFile.getFields();
    for (int z=0;z<dbfFlds.length;z++)
    {
      BaseField fld=new BaseField(dbfFlds[z].getName(), dbfFlds[z].getType(), 
                                  dbfFlds[z].getWidth(), dbfFlds[z].getNumDec());
      // numeric fields become integer or floating point fields by their decimals
      if (dbfFlds[z].getType()==Types.NUMERIC)
      {
        // Width and decimal count stay as read from the file. Only the type code changes, to -5
        // without decimals and to 8 with them.
        if (dbfFlds[z].getNumDec()==0)
        {
          fld.setType(Types.BIGINT);
        }
        else
        {
          fld.setType(Types.DOUBLE);
        }
      }
      fields.addField(fld);
    }
  }
  
  /**
   * Closes the table and all active scans against it.
   */
  public void close() throws IOException
  {
    dbfFile.close();
  }

  /**
   * Returns the name of the table.
   */
  public String getName()
  {
    return tableName;
  }

  /**
   * Returns a forward-scrolling Cursor based on the filter passed.
   *
   * @param filter A <code>QueryFilter</code> use to fetch records.
   * 
   * @return A cursor over the records.
   */
  public Cursor search(QueryFilter filter)
  {
    DbaseCursor oc;
    if (!supportsFilter(filter))
      throw new IllegalArgumentException();
    Fields subFields = filter.getSubFields();
    if (subFields.size() == 0)    // all fields
      subFields = fields;
    // Every record starts as a candidate; BaseQueryFilterCursor does the filtering. With 100
    // records, bits 0 to 99 stand for records 1 to 100.
    BitArray pendingRows = new BitArray(dbfFile.getNumRecs());
    pendingRows.set();
    oc=new DbaseCursor(this,subFields,pendingRows);
    BaseQueryFilterCursor fc = null;
    try
    { 
      fc=new BaseQueryFilterCursor(oc,filter);
    }
    catch (Exception e)
    {
      // search declares no checked exceptions, so failures are rethrown unchecked, keeping only
      // the message text.
      throw new RuntimeException(e.toString());
    }
    return fc;
  }


  /**
   * Returns a SelectionSet of records based on the filter passed.
   *
   * @param filter A <code>QueryFilter</code> use to fetch records.
   * 
   * @return A set of records indicated by the filter.
   */
  public SelectionSet select(QueryFilter filter)
  {
    BaseQueryFilterCursor fc;
    BitArray pendingRows;
    DbaseCursor oc;

    if (!supportsFilter(filter))
      throw new IllegalArgumentException();
    
    Fields subFields = filter.getSubFields();
    if (subFields.size() == 0)    // all fields
      subFields = fields;
    try 
    {
      pendingRows=new BitArray(dbfFile.getNumRecs());
      pendingRows.set();
      oc=new DbaseCursor(this,subFields,pendingRows);
      fc=new BaseQueryFilterCursor(oc,filter);
      return new BaseSelectionSet(this,fc);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e.toString());
    }
  }

  
  /**
   * Returns the record, expressed as an Identifiable, based on the DataID specified.
   */
  public Identifiable getData(Comparable id)
  {
    // Only IDs whose source equals this table's name are accepted; any other id type fails the
    // cast.
    if( ((DataID)id).getSource().compareTo(tableName) != 0 )
       throw new IllegalArgumentException();
    int recno = ((DataID)id).getID() ;
    // The ID is used directly as the record number for DbaseRow.
    return new DbaseRow(this,null,recno);
  }

  /**
   * Returns a cursor for the records in the SelectionSet passed in.
   *
   * @return Cursor A cursor used to iterate over the records in the set.
   */
  public Cursor getSelectedData(SelectionSet selectionSet)
  {
    DataID id;
    BitArray pendingRows=new BitArray();
    for (Iterator iter=selectionSet.iterator(); iter.hasNext(); )
    {
      id=(DataID)iter.next();
      pendingRows.set(id.getID()-1);
    }
    // Null fields make the rows expose all table fields.
    return new DbaseCursor(this,null,pendingRows);
  }
  
  DbfFile getDbfFile()
  {
    return dbfFile;
  }

  /**
   * When sub fields are given, the answer depends only on whether every one of them exists in the
   * table. Without them, a non-empty where clause is rejected.
   */
  boolean supportsFilter(QueryFilter filter)
  {
    String clause=filter.getWhereClause();
    Fields subFields=filter.getSubFields();
    if ( (subFields!=null) && (subFields.size()!=0) )
    {
      Fields resultFields=BaseFields.intersect(subFields,fields);
      if ( (resultFields!=null) && (resultFields.size()==subFields.size()) )
        return true;
      return false;
    }
    if ((clause!=null) && (clause.length()!=0))
      return false;
    return true;
  }
  
  /**
   * Find the index of a field by name.
   * @param name The name of a Field to match.
   * @return The index of the field or -1 if it could not be found.
   */
  public int findFieldIndex(String name)
  {
    return dbfFile.findFieldIndex(name);
  }
  
  /**
   * Find the index of a field by name.
   * @param field a Field.
   * @return The index of the field or -1 if it could not be found.
   */
  public int findFieldIndex(Field field)
  {
    // Matched by name only; the field's type and width are not compared.
    return dbfFile.findFieldIndex(field.getName());
  }
  
}
