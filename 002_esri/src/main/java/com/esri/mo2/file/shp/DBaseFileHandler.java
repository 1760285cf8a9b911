package com.esri.mo2.file.shp;

import com.esri.mo2.src.file.FileHandler;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.InvalidContent;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.util.Resource;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

/**
 * An implementation of a FileHandler that picks out DBase files.
 * Files that cannot be opened are reported as invalid content.
 */
public class DBaseFileHandler implements FileHandler 
{
  /**
   * Filled lazily by the contentTypes initializer below and reused afterwards.
   */
  static Class tableClass;
  
  // Resources
  private static final String dbfExtension = ".dbf";
  /**
   * The only content type this handler offers; DbfContent.getData accepts only its index 0. If the
   * class is missing, loading this class fails with NoClassDefFoundError.
   */
  private static final String[] contentTypes = {((tableClass==null)?
    (tableClass=classForName("com.esri.mo2.data.feat.Table")):tableClass).getName()};
  
  
  /**
   *   Because this handler doesn't allow any other content types, 
   *    it always returns <code>null</code> for this method. 
   * 
   *   @param type Ignored
   *   
   *   @return <code>null</code>
   */
  public String getContentDescription(String type) 
  {
    return null; // there are no content types other than ones added
  }

  
  /**
   *   Returns a zero-length array, indicating that none of the content types
   *    supported are creatable through this handler alone.
   */
  public String[] getAvailableContentTypes() 
  {
    return new String[] {};
  }

  
  /**
   *   Because this handler works with existing files and not with creating
   *     new files, it does nothing for this method.
   *   
   *   @param dir Ignored
   *   @param name Ignored
   *   @param type Ignored
   *   
   *   @return <code>null</code> always
   */
  public Content createContent(Folder dir, String name, String type)
    throws IOException
  {
    return null;          // cannot be created here
  }

  
  /**
   *   Iterates through the passed products array picking out the files with the
   *   correct extension and then adding those files to the definitions 
   *   LinkedList.  The scanned-for file extension is <code>.dbf</code>
   *   
   *   @param products A File[] array containing references to a set of
   *                   generic file system objects.
   *   @param definitions A LinkedList to which results are to be added.
   */
  public void filter(File[] products, LinkedList definitions)
  {
    for (int i = 0; i < products.length; i++)
    {
      File file = products[i];
      if (file == null) continue;
      String absPath = file.getAbsolutePath();
      // The match is case-insensitive, so NAME.DBF qualifies too; null entries were skipped above.
      if (absPath.toLowerCase().endsWith(dbfExtension))
      {
        String fname = file.getName();
        // This is the path length without the extension. For /data/roads.dbf it is 15 - 4 = 11,
        // giving /data/roads.
        int nameLen = absPath.length() - dbfExtension.length();
        BaseContent content = null;
        try
        {
          content = new DbfContent(file);
        }
        catch (Exception ex)
        {
          // Any failure to read the header still adds one entry, as InvalidContent, and the scan
          // goes on.
          String path = absPath.substring(0, nameLen);
          content = new InvalidContent(path, fname, ex);
        }
        definitions.add(content);
        products[i] = null;     // nullify, so we don't look at it again
      }
    }
  }
  
  
  /**
   * Turns the checked ClassNotFoundException into an error, keeping it as the cause, so this can
   * run inside a static field initializer.
   */
  static Class classForName(String clsname)
  {
    try
    {
      return Class.forName(clsname);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }


  /**
   *   This inner class represents a dBase file's content.
   */
  private final class DbfContent extends BaseContent
  { 
    DbfContent(File filename)
      throws IOException
    { 
      file = filename;
      name = filename.getName();
      String path = filename.getAbsolutePath();
      // The file is opened only to read header values, which are cached. Later property lists show
      // the record count as of this scan.
      DbfFile dbf = new DbfFile(path);
      dbf.allowDuplicateFields(true);
      dbf.openExisting();
      recordCount = dbf.getNumRecs(); 
      languageId = dbf.getFileLanguageId();
      codePage = dbf.getFileCodePage();
      dbf.close();
    }
   
    public String getName()
    { 
      return name;
    }

        
    public String getDescription()
    { 
      return ResourceBundle.getResourceText("TypeDbaseFile");
    }

        
    public java.awt.Image getIcon()
    { 
      return Resource.getIcon("cat/table.gif");
    }

    
    public Properties getProperties()
    { 
      Properties props = super.getProperties();
      props.put(ResourceBundle.getResourceText("DbfPropCount"), String.valueOf(recordCount));
      // Unlike the cached header values, the size is read from the file on every call.
      props.put(ResourceBundle.getResourceText("FilePropSize"), String.valueOf(file.length()));
      props.put(ResourceBundle.getResourceText("DbfPropLang"), String.valueOf(languageId));
      props.put(ResourceBundle.getResourceText("DbfPropCode"), codePage);
      
      return props;
    }


    public String[] getAvailableContentTypes()
    { 
      return contentTypes; 
    }

        
    public Object getData(String type)
      throws IOException
    { 
      Object obj = null;
      if (findContentType(type)==0)  // only one content type
        obj = createTable();
      // Null results both from any other type and from a table that cannot be opened.
      return obj;
    }

    
    private final Object createTable()
    { 
      try
      {
        // Each call opens a separate table; nothing in this class closes it.
        return new DbaseTable(file);
      }
      catch (Exception ex)  // if it's corrupt, don't make a Table out of it
      { 
        return null; 
      }
    }

    //
    // PRIVATE MEMBERS
    //
    private File file;
    private String name;
    private int recordCount; 
    private int languageId;
    private String codePage;
  }   // class DbfContent
    
} // class DBaseFileHandler
