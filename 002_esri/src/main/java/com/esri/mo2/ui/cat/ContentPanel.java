/*
 * Shows one CatalogNode's Content as a two-column table of names and values. Rows 0 and 1 are
 * fixed: the content name and its access, with labels taken from ResourceBundle. Each further row
 * is one entry of the content's Properties, found by index row minus 2. PropertyTableModel reads
 * the node's content on every call, so the table shows the current properties and not a copy taken
 * at construction.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.src.sys.WritableContent;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

//*****************************************************************************
//*****************************************************************************
/**
 *  Displays the property page of a {@link com.esri.mo2.src.sys.Content} object.
 */
//*****************************************************************************
//*****************************************************************************

public class ContentPanel extends JComponent
{
  //*************************************************************************
  //  Members.
  //*************************************************************************

  CatalogNode    node;
  
  /**
   * Package-visible; the table model is installed by init.
   */
  JTable         table  = new JTable ();
  
  private JScrollPane scrollPane = new JScrollPane (table);
  
  private BorderLayout layout = new BorderLayout ();

  
  //*************************************************************************
  //  Public constructors.
  //*************************************************************************
  
  public ContentPanel () {}

  
  //*************************************************************************
  /**
   *  Custom constructor
   *
   */
  //*************************************************************************
  public ContentPanel (CatalogNode node)
  {
    // The node must be set before init runs, because init and the table model read its content.
    this.node = node;

    // Any exception from init is printed and swallowed, so the constructor always returns.
    try {
      init ();
    } catch (Exception ex) {
      ex.printStackTrace ();
    }
  }

  
  //*************************************************************************
  //  Private methods.
  //*************************************************************************
  
  //*************************************************************************
  private void init () throws Exception
  {
    this.setLayout (layout);

    table.setShowHorizontalLines (false);
    // PropertyTableModel takes all its values from the node through the enclosing panel's methods.
    PropertyTableModel model   = new PropertyTableModel ();
    
    table.setModel (model);
    add (scrollPane, BorderLayout.CENTER);
    node.getContent ().getProperties ();
  }


  //*************************************************************************
  private final int getPropertyRowCount()
  {
    // Two fixed rows come before the property rows. For example, Properties holding 3 entries give
    // 5 rows, and null properties give 2.
    int rows = 2;
    Properties props = node.getContent ().getProperties ();
    if (props != null)
      rows += props.size ();
    return rows;
  }
  
  
  //*************************************************************************
  private final String getPropertyName (int row) 
  {
    String  name = null;
    
    switch ( row )
    {
      case 0 : // content name
        name = ResourceBundle.getResourceText ("ContentPropertyName");
        break;
        
      case 1 : // content access properties (read only, writeable)
        name = ResourceBundle.getResourceText ("ContentPropertyAccess");
        break;
        
      default : // content properties
        // Row 2 maps to property index 0. The key is cast to String and used as the row's label.
        name = (String) node.getContent().getProperties().getKey (row - 2);
    }
    
    return name;
  }
  
  
  //*************************************************************************
  private final String getPropertyValue (int row) 
  {
    String  value = null;
    Content content = node.getContent ();
    
    switch ( row )
    {
      case 0 : // content name
        value = content.getName ();
        break;
        
      case 1 : // content access properties (read only, writeable)
        value = getAccessText (content);
        break;
        
      default : // content properties
        // The same key as in the name column is read again, and its value is fetched and cast to
        // String. This keeps the two cells of a row on the same property.
        Object o = node.getContent().getProperties().getKey (row - 2);
        value = (String) content.getProperties().get(o);
    }
    
    return value;
  }
  
  
  //*************************************************************************
  private final String getAccessText (Content content)
  {
    String  access;
    
    // The access text depends only on whether the content implements WritableContent.
    if (content instanceof WritableContent)
      access = ResourceBundle.getResourceText ("AccessReadWrite");
    else
      access = ResourceBundle.getResourceText ("AccessReadOnly");
    
    return access;
  }
  
  
  //*************************************************************************
  //*************************************************************************
  private final class PropertyTableModel extends AbstractTableModel
  {
    //***********************************************************************
    //  Default implementation.
    //***********************************************************************
    public int getRowCount ()
    {
      return getPropertyRowCount ();
    }

    public int getColumnCount ()
    {
      return 2;
    }
    
    public Object getValueAt (int row, int column)
    {
      // The column count is 2, so "Unknown" would only be returned for a column index other than 0
      // or 1.
      Object value = "Unknown";
      
      switch ( column ) {
        case 0 : value = getPropertyName (row);  break;
        case 1 : value = getPropertyValue (row); break;
      }
      
      return value;
    }
    
    public String getColumnName (int column)
    {
      // Both columns get an empty header text.
      String columnName = "";
      
      return columnName;
    }
    
  }
}
