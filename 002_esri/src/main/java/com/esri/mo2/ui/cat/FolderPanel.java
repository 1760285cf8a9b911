/*
 * Lists the direct children of one CatalogNode in a two-column table. The first column holds each
 * child node, drawn by the CatalogTree's own cell renderer, and the second holds its content
 * description. Rows are read from the node's children on each call, so the table follows the node.
 * A right press selects the row under the pointer. A left double-click selects the matching child
 * path in the tree, which expands, scrolls and selects it. The tree and path given to the
 * constructor are shared by the renderer and the mouse listener.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.cmn.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

//*****************************************************************************
/**
 *  Displays the children of a {@link com.esri.mo2.src.sys.Folder} node as a table.
 */
//*****************************************************************************

public class FolderPanel extends JComponent
{
  //***********************************************************************
  // Private members.
  //***********************************************************************

  private TreePath   path;
  
  /**
   * The last component of the given path; its children become the table rows.
   */
  private CatalogNode node;
  
  private CatalogTree tree;
  
  private BorderLayout layout         = new BorderLayout ();
  
  private JTable table            = new JTable ();
  
  private JScrollPane scrollPane        = new JScrollPane (table);
  
  
  //***********************************************************************
  // Public constructors.
  //***********************************************************************
  
  public FolderPanel () 
  {
    // The no-argument constructor only builds the empty table in its scroll pane. The two-argument
    // constructor calls it first.
    try {
      init ();
    } catch (Exception ex) {
      ex.printStackTrace ();
    }
  }
  
  
  //***********************************************************************
  // Private methods.
  //***********************************************************************
  
  //***********************************************************************
  private void init () throws Exception
  {
    this.setLayout (layout);

    table.setShowHorizontalLines (false);
    table.setShowVerticalLines (false);

    add (scrollPane, BorderLayout.CENTER);
  }
  
  
  //***********************************************************************
  /**
   *  Construct a property <code>JTable</code> for the <code>Folder</code> 
   *  located at the specified <code>TreePath</code>.
   */
  //***********************************************************************
  public FolderPanel (CatalogTree tree, TreePath path)
  {
    this ();
    
    this.tree = tree;
    this.path = path;
    
    // The path's last component must be a CatalogNode, or this cast throws.
    this.node = (CatalogNode)path.getLastPathComponent ();
    
    // The model is set before the columns are read, because JTable builds its column model from
    // the table model. Before that, getColumn(0) would have no column to return.
    table.setModel (new FolderTableModel ());
    TableColumnModel tcm    =  table.getColumnModel();
    TableColumn      column = tcm.getColumn (0);
    
    // Widths are in pixels: 120 for the name column and 50 for the type column.
    column.setWidth (120);
    // Only the name column gets a custom renderer; descriptions use the default one.
    column.setCellRenderer (new NodeCellRenderer ());

    column = tcm.getColumn (1);
    column.setWidth (50);
    
    // Mouse presses on the table drive both row selection and tree navigation; see
    // TableMouseListener.
    table.addMouseListener (new TableMouseListener ());
  }
  
  
  //***********************************************************************
  //***********************************************************************
  private final class FolderTableModel extends AbstractTableModel
  {
    //*********************************************************************
    //  Custom implementation.
    //*********************************************************************
    public int getRowCount ()
    {
      // On a FolderNode that was not visited, getChildCount loads its children, so the first use
      // of the table can read the folder. A ContentNode has no children and gives zero rows.
      return node.getChildCount ();
    }

    
    //*********************************************************************
    public int getColumnCount ()
    {
      return 2; // column 1 : name, icon (custom)
                // column 2 : description (type comment)
    }
    
    
    //*********************************************************************
    public Object getValueAt (int row, int column)
    {
      // This local node is the child for the row and hides the panel's node field.
      CatalogNode node  = (CatalogNode) FolderPanel.this.node.getChildAt (
                                                row);
      Object        value = "Unknown";

      switch( column )
      {
        
        // The cell holds the node itself, so NodeCellRenderer and getSelectedNode can cast the
        // value back to CatalogNode.
        case 0 : value = node; break; // inject CatalogNode object (custom
                                      // renderer)
        case 1 : value = node.getContent().getDescription();
      }

      return value;
    }

    
    //*********************************************************************
    public String getColumnName (int column)
    {
      String columnName = "Unknown";

      switch( column )
      {
        case 0:
          columnName = ResourceBundle.getResourceText ("FolderNameColumn");
          break;

        case 1:
          columnName = ResourceBundle.getResourceText ("FolderTypeColumn");
          break;
      }

      return columnName;
    }
  }

  
  //***********************************************************************
  //***********************************************************************
  private final class NodeCellRenderer implements TableCellRenderer
  {
    //*********************************************************************
    public Component getTableCellRendererComponent (JTable  table,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row, int column)
    {
      boolean   expanded = false;
      // expanded is always false, so the closed icon is used. The leaf flag and row passed here
      // come from the row's node.
      boolean   leaf     = ((CatalogNode) value).isLeaf ();
      // The row is looked up from the folder's path with the child added. getRowForPath returns -1
      // when that path is not visible in the tree.
      int         treeRow  = tree.getRowForPath (
                               FolderPanel.this.path.pathByAddingChild (value));
      TreeCellRenderer renderer = tree.getCellRenderer ();
      // The renderer is asked with the table's own selection and focus flags, so table rows show
      // the same icon and text as the tree.
      Component     comp     = renderer.getTreeCellRendererComponent(tree,
                                                                       value,
                                                                       isSelected,
                                                                       expanded,
                                                                       leaf,
                                                                       treeRow,
                                                                       hasFocus);
      return comp;
    }
  }
  
  
  //***********************************************************************
  //***********************************************************************
  private final class TableMouseListener extends MouseAdapter
  {
    //*********************************************************************
    private Point clickPoint = new Point ();
    
    //*********************************************************************
    //  MouseAdapter implementation.
    //*********************************************************************
    public void mousePressed (MouseEvent event)
    {
      // break findNode leaves the labelled block early. While stopLoops is false, a right press
      // therefore never reaches the double-click test. The popup check after the block runs for
      // every press.
      findNode : {
        // Select row on right mouse button
        if( SwingUtilities.isRightMouseButton (event) )
        {
          clickPoint.setLocation (event.getX (), event.getY ());
          // rowAtPoint returns -1 outside all rows; the guard keeps the selection unchanged then.
          int row = table.rowAtPoint (clickPoint);
          if( row >= 0 )
            table.setRowSelectionInterval (row, row);
          if(!CatalogNode.stopLoops)
        	  break findNode;
        }
        // Select corresponding tree node on left double-click.
        if( SwingUtilities.isLeftMouseButton (event)
            && event.getClickCount () == 2 )
        {
          CatalogNode node = getSelectedNode ();
          if( node != null )
          {
            // The child's tree path is this folder's path plus the node. selectPath expands the
            // folder, scrolls to the child and selects it.
            TreePath newPath = FolderPanel.this.path.pathByAddingChild (node);
            tree.selectPath (newPath);
          }
        }
      }
      // On a popup trigger the path of the selected node is built but not used.
      if( Util.isPopupEvent (event) )
      {
        CatalogNode node = getSelectedNode ();
        if( node != null )
        {
          FolderPanel.this.path.pathByAddingChild (node);
        }
      }
    }

    //**********************************************************************
    private CatalogNode getSelectedNode ()
    {
      // getSelectedRow gives -1 when no row is selected. In that case no node is returned.
      int selected = table.getSelectedRow ();
      if( selected < 0 )
        return null;
      else
      {
        TableModel  model = table.getModel ();

        // Column 0 holds the CatalogNode itself, so the value can be returned directly.
        return (CatalogNode) model.getValueAt (selected, 0);
      }
    }
  }
}
