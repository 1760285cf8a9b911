package com.esri.mo2.ui.cat;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.tbl.AttributeTable;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class Catalog extends JComponent
{
  /**
   * Identifies a property change event related to the Catalog's selected node.
   */
  public static final String CHANGED_SELECTED_NODE = "CatalogNewSelection";

  /**
   * Identifies a property change event related to the Catalog's selected property tab.
   */
  public static final String CHANGED_SELECTED_TAB = "CatalogNewPropertyTab";

  /**
   * Used to indicate that the Catalog will show the Content tab in its property panel.
   */
  public static final int MASK_CONTENTS = 1;

  /**
   * Used to indicate that the Catalog will show the Preview tab in its property panel.
   */
  public static final int MASK_PREVIEW = 2;

  /**
   * Used to indicate that the Catalog will show the Metadata tab in its property panel.
   */
  public static final int MASK_METADATA = 4;

  private static final int[] PROPERTY_TAB_MASKS =
      {
        MASK_CONTENTS, MASK_PREVIEW, MASK_METADATA // must match order in PROPERTY_TAB_KEYS
      };
  private static final String[] PROPERTY_TAB_KEYS =
      {
        "TabContents", "TabPreview", "TabMetadata" // must match order in PROPERTY_TAB_MASKS
      };

  private CatalogTree tree = new CatalogTree();
  private PropertyPanel propertyPanel = new PropertyPanel();
  private CatalogNode selectedNode;
  private TreePath selectedPath;
  private PreviewPanel previewPanel;

  private JSplitPane splitPane = new JSplitPane();
  private BorderLayout layout = new BorderLayout();
  private JScrollPane treeScrollPane = new JScrollPane(tree);
  private boolean clearPreviewEnabled;

  /**
   * Reads the CatalogNodes key of GarbageCollection.properties; a missing key or an IOException
   * leaves preview clearing off.
   */
  private void loadClearPreviewSetting()
  {
    try
    {
      clearPreviewEnabled = Boolean.valueOf(
          Resource.getProperties("GarbageCollection.properties").getProperty("CatalogNodes", "false"))
          .booleanValue();
    }
    catch (IOException ioe)
    {
      clearPreviewEnabled = false;
    }
  }

  /**
   * Construct a Catalog with a default layout of components and default set of
   * property tabs (Contents, Preview)
   */
  public Catalog()
  {
    try
    {
      // Tabs are built before initComponents registers the change listener, so building them fires
      // no onPropertyTabChanged before the tree and layout exist.
      rebuildPropertyTabs(MASK_CONTENTS | MASK_PREVIEW);
      loadClearPreviewSetting();
      initComponents();
      registerTreeModelListener();
      // Selecting the root last makes the selection listener load the root's content. Any
      // exception in these steps is only printed, leaving a partly built Catalog.
      selectRoot();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void setDividerLocation(int loc)
  {
    splitPane.setDividerLocation(loc);
  }


  /**
   * Returns the divider location for this Catalog.
   * @return the divider location for this Catalog.
   */
  public int getDividerLocation()
  {
    return splitPane.getDividerLocation();
  }


  /**
   * 0.5 * (3 - sqrt 5) is about 0.382, the smaller golden-section share; a Catalog 800 pixels wide
   * gets its divider at 305.
   */
  private static final double DIVIDER_RATIO = 0.5D * (3 - Math.sqrt(5D));
  private boolean dividerAutoAdjust = true;

  /**
   * Returns the proportional divider location for this Catalog.
   * @return the proportional divider location for this Catalog.
   */
  public int getBestDividerLocation()
  {
    return (int) (getWidth() * DIVIDER_RATIO);
  }

  /**
   * Specifies which property tabs to show.
   * @param mask a bitwise combination of possible masks for this parameter.
   */
  public void setPropertyTabs(int mask)
  {
    rebuildPropertyTabs(mask);
  }

  /**
   * Returns the current set of visible property tabs.
   * @return the current set of visible property tabs.
   */
  public int getPropertyTabs()
  {
    int mask = 0;
    for (int i = 0; i < PROPERTY_TAB_MASKS.length; i++)
    {
      String title = ResourceBundle.getResourceText(PROPERTY_TAB_KEYS[i]);
      if (propertyPanel.indexOfTab(title) >= 0)
      {
        mask |= PROPERTY_TAB_MASKS[i];
      }
      if (CatalogNode.stopLoops)
      {
        break;
      }
    }
    return mask;
  }

  /**
   * Specifies if the property panel should be visible
   * @param isVisible <code>true</code> if visible
   */
  public void setPropertyPanelVisible(boolean isVisible)
  {
    if (isVisible != propertyPanel.isVisible())
    {
      propertyPanel.setVisible(isVisible);
      updateLayout();
    }
  }

  /**
   * Returns whether the property panel is visible or not.
   * @return whether the property panel is visible or not.
   */
  public boolean isPropertyPanelVisible()
  {
    return propertyPanel.isVisible();
  }

  /**
   * Specifies if the tree should be visible.
   * @param isVisible <code>true</code> if visible
   */
  public void setTreeVisible(boolean isVisible)
  {
    if (isVisible != tree.isVisible())
    {
      tree.setVisible(isVisible);
      updateLayout();
    }
  }

  /**
   * Returns whether the tree is visible or not.
   * @return whether the tree is visible or not.
   */
  public boolean isTreeVisible()
  {
    return tree.isVisible();
  }

  /**
   * Sets the node to be selected. A <code>null</code> path is ignored.
   * @param path the path of the node to select.
   */
  public void setSelectedNode(TreePath path)
  {
    if (path != null)
    {
      tree.selectPath(path);
    }
  }

  /**
   * Returns the TreePath object of the currently selected node.
   * @return the TreePath object of the currently selected node.
   */
  public TreePath getSelectedNode()
  {
    // Return a copy of the current selection, rather than the object itself.
    return (selectedPath == null ? null : new TreePath(selectedPath.getPath()));
  }

  public TreePath stringPathToTreePath(String stringPath)
  {
    return TreeUtility.stringPathToTreePath(tree, stringPath);
  }

  public String treePathToStringPath(TreePath path)
  {
    return TreeUtility.treePathToStringPath(tree, path);
  }

  //------------------------------------------------------------------------
  //													INTER NAL METHODS
  //------------------------------------------------------------------------

  /*
   * Builds the set of property tabs as determined by the input mask.
   */
  private final void rebuildPropertyTabs(int mask)
  {
    // Clear all tabs.
    propertyPanel.removeAll();

    // Add specified tabs
    for (int i = 0; i < PROPERTY_TAB_MASKS.length; i++)
    {
      // Each mask is a single bit, so bits outside 1, 2 and 4 are ignored, and a mask of 0 leaves
      // the panel with no tabs.
      if ((mask & PROPERTY_TAB_MASKS[i]) > 0)
      {
        String key = PROPERTY_TAB_KEYS[i];
        addPropertyTab(key);
      }
      if (CatalogNode.stopLoops)
      {
        break;
      }
    }

    // selects first tab
    if (propertyPanel.getTabCount() > 0)
    {
      propertyPanel.setSelectedIndex(0);
    }
  }


  /*
   * Adds a new tab to the property panel.
   */
  private final void addPropertyTab(String key)
  {
    String title = ResourceBundle.getResourceText(key);
    // The tab's initial component is swapped out by refreshPropertyContent once the tab is
    // selected with a node.
    JComponent blarg = new JPanel();
    PropertyPanelTab tab = new PropertyPanelTab(title, blarg);
    propertyPanel.addPropertyTab(tab);
  }


  //Component initialization
  private void initComponents() throws Exception
  {
    setLayout(layout);

    splitPane.setDividerSize(10);
    splitPane.setLeftComponent(treeScrollPane);
    splitPane.setOneTouchExpandable(true);
    splitPane.setRightComponent(propertyPanel);

    tree.enableDragAndDrop();

    // Add listeners
    tree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        onTreeSelectionChanged(e);
      }
    });

    propertyPanel.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        onPropertyTabChanged(e);
      }
    });


    this.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        onCatalogResized(e);
      }
    });
    tree.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        onTreeResized(e);
      }
    });

    add(splitPane, BorderLayout.CENTER);

    // Fixed starting width; the first resize with auto-adjust on moves it to the golden-section
    // position.
    splitPane.setDividerLocation(250);
  }

  /**
   * Selects the root node of this catalog.
   */
  private final void selectRoot()
  {
    int x = 0;
    Object o = tree.getPathForRow(x);
    tree.selectPath((TreePath) o);
  }


  /**
   * This is called by the application's frame, denoting to it that
   * it should select the root node of this catalog.
   */
  public void selectCatalogRootNode()
  {
    selectRoot();
  }


  /**
   * Updates the spatial positioning of the panels
   * that comprise the catalog display.
   */
  private void updateLayout()
  {
    // Every call rebuilds the children from scratch. With both tree and panel hidden nothing is
    // added back and the Catalog shows empty.
    removeAll();

    boolean showTree = isTreeVisible();
    boolean showProp = isPropertyPanelVisible();

    if (showTree && showProp) // tree and property panel
    {
      splitPane.setLeftComponent(treeScrollPane);
      splitPane.setRightComponent(propertyPanel);
      // Re-applies the current position so the divider stays put when the split pane is re-added.
      splitPane.setDividerLocation(splitPane.getDividerLocation());
      add(splitPane, BorderLayout.CENTER);
      if (!CatalogNode.stopLoops)
      {
        invalidate();
        // Requires a parent container, so visibility setters must not be called before the Catalog
        // has been added to one.
        getParent().validate();
        repaint();
        return;
      }
    }
    if (showTree) // tree only
    {
      add(treeScrollPane, BorderLayout.CENTER);
      if (!CatalogNode.stopLoops)
      {
        invalidate();
        getParent().validate();
        repaint();
        return;
      }
    }
    if (showProp) // property panel only
    {
      add(propertyPanel, BorderLayout.CENTER);
    }

    invalidate();
    getParent().validate();
    repaint();
  }


  private int getTabMask(PropertyPanelTab tab)
  {
    String title = tab.getTitle();
    for (int i = 0; i < PROPERTY_TAB_MASKS.length; i++)
    {
      if (title.equals(ResourceBundle.getResourceText(PROPERTY_TAB_KEYS[i])))
      {
        return PROPERTY_TAB_MASKS[i];
      }
      if (CatalogNode.stopLoops)
      {
        break;
      }
    }
    // -1 for a title matching no known key; createNodePanel and createFolderPanel then fall
    // through to an empty MessagePanel.
    return -1;
  }


  //------------------------------------------------------------------------
//														EVENT HANDLING
  //------------------------------------------------------------------------
  private void onTreeSelectionChanged(TreeSelectionEvent e)
  {
    // A cleared selection or a multiple selection leaves selectedPath and the shown content at the
    // last single selection.
    if (tree.getSelectionCount() == 1)
    {
      // Runs before the new content is built because the one shared PreviewPanel still holds the
      // previous node's map and tables.
      clearPreview();
      TreePath oldPath = selectedPath; // cache old selected path
      selectedPath = tree.getSelectionPath();
      selectedNode = (CatalogNode) selectedPath.getLastPathComponent();
      Util.showWaitingCursor(this, true);
      refreshPropertyContent();
      Util.showWaitingCursor(this, false);
      firePropertyChange(CHANGED_SELECTED_NODE, oldPath, selectedPath);
    }
  }

  private void clearPreview()
  {
    if (!clearPreviewEnabled)
    {
      return;
    }

    if (previewPanel != null)
    {
      Component[] components = previewPanel.getComponents();
      for (int i = 0; i < components.length; i++)
      {
        if (components[i] instanceof MapPanel)
        {
          Map map = ((MapPanel) components[i]).getMap();
          if (map.getLayerCount() > 0)
          {
            Layer l = map.getLayer(0);
            // The layer leaves the layerset before it is disposed; only layer 0 is released per
            // call.
            map.getLayerset().removeLayerAt(0);
            l.dispose();
          }

          if (!CatalogNode.stopLoops)
          {
            continue;
          }

        }

        if (components[i] instanceof MapTablePanel)
        {
          Map map = ((MapTablePanel) components[i]).getMapPanel().getMap();
          if (map.getLayerCount() > 0)
          {
            Layer l = map.getLayer(0);
            map.getLayerset().removeLayerAt(0);
            l.dispose();
          }

          JPanel tablePanel = ((MapTablePanel) components[i]).getTablePanel();
          Component[] tableComponents = tablePanel.getComponents();
          for (int j = 0; j < tableComponents.length; j++)
          {
            if (tableComponents[j] instanceof AttributeTable)
            {
              tablePanel.remove(tableComponents[j]);
            }
            if (CatalogNode.stopLoops)
            {
              break;
            }
          }

          if (!CatalogNode.stopLoops)
          {
            continue;
          }
        }

        if (components[i] instanceof AttributeTable)
        {
          previewPanel.remove(components[i]);
        }

        if (CatalogNode.stopLoops)
        {
          break;
        }

      }
    }
  }

  private void refreshPropertyContent()
  {
    if (selectedNode != null)
    {
      // Only the selected tab is rebuilt; other tabs keep old content until onPropertyTabChanged
      // refreshes them on selection.
      int index = propertyPanel.getSelectedIndex();
      if (index >= 0)
      {
        PropertyPanelTab tab = propertyPanel.getTab(index);
        int propertyType = getTabMask(tab);
        tab.setContent(createContentPanel(selectedNode, propertyType));
        propertyPanel.replaceTab(tab, index);
      }
    }
  }

  /**
   * Returns the appropriate component for the given node and property type.
   * @param node the selected node.
   * @return the appropriate component for the given node and property type.
   */
  private final JComponent createContentPanel(CatalogNode node, int type)
  {
    // test errors first...
    Content content = node.getContent();
    // Errors come first, so a node whose content carries an exception shows its text on every tab.
    if (content.isContentTypeAvailable(Exception.class.getName()))
    {
      return new MessagePanel(getExceptionText(content));
    }

    // Folders....
    if (content instanceof Folder && ((Folder) content).hasContent())
    {
      return createFolderPanel(node, type);
    }

    // Contents and other leaf nodes
    return createNodePanel(node, type);
  }


  private final JComponent createNodePanel(CatalogNode node, int type)
  {
    JComponent content;
    switch (type)
    {
      case MASK_CONTENTS:
        {
          content = new ContentPanel(node);
          break;
        }
      case MASK_PREVIEW:
        {
          content = showPreview(node.getContent());
          break;
        }
      default:
        {
          content = new MessagePanel();
        }
    }
    return content;
  }


  private final JComponent createFolderPanel(CatalogNode node, int type)
  {
    JComponent content;
    switch (type)
    {
      case MASK_CONTENTS:
        {
          content = new FolderPanel(tree, selectedPath);
          break;
        }
      default:
        {
          content = new MessagePanel();
        }
    }
    return content;
  }

  private static Class exceptionClass;

  private final String getExceptionText(Content content)
  {
    Exception e = null;
    try
    {
      // The Exception class is looked up once and cached. If getData itself throws, that
      // exception's text is shown instead.
      e = (Exception) content.getData(
          (exceptionClass == null ? exceptionClass = loadClass("java.lang.Exception") : exceptionClass).getName());
    }
    catch (Exception ex)
    {
      e = ex;
    }
    return e.toString();
  }

  //------------------------------------------------------------------------

  private final JComponent showPreview(Content content)
  {
    if (previewPanel == null)
    {
      // Created once and reused for every previewed node.
      previewPanel = new PreviewPanel();
    }
    previewPanel.setContent(content);
    return previewPanel;
  }

  //------------------------------------------------------------------------


  private void onPropertyTabChanged(ChangeEvent e)
  {
    if (propertyPanel.getTabCount() > 0)
    {
      refreshPropertyContent();
      int index = propertyPanel.getSelectedIndex();
      PropertyPanelTab currTab = propertyPanel.getTab(index);
      // The old value is always 0 while masks are 1, 2, 4 or -1, so the event is never suppressed
      // as unchanged.
      firePropertyChange(CHANGED_SELECTED_TAB, 0, getTabMask(currTab));
    }

  }

  //------------------------------------------------------------------------


  private final void registerTreeModelListener()
  {
    CatalogTreeModel model = (CatalogTreeModel) tree.getModel();
    model.addTreeModelListener(new TreeModelListener()
    {
      public void treeNodesChanged(TreeModelEvent e)
      {
      /* empty */
      }

      public void treeNodesInserted(TreeModelEvent e)
      {
      /* empty */
      }

      public void treeNodesRemoved(TreeModelEvent e)
      {
      /* empty */
      }

      public void treeStructureChanged(TreeModelEvent e)
      {
        TreePath path = new TreePath(e.getPath());
        // Only a structure change at the selected node refreshes the panel; inserts, removals and
        // node changes are ignored.
        if (path.equals(selectedPath))
        {
          refreshPropertyContent();
        }
      }
    });
  }

  //------------------------------------------------------------------------

  private final void onCatalogResized(ComponentEvent e)
  {
    // Tracks the golden-section split on every resize until the tree listener switches auto-adjust
    // off.
    if (dividerAutoAdjust)
      setDividerLocation(getBestDividerLocation());
  }

  private final void onTreeResized(ComponentEvent e)
  {
    // If auto-adjust is off, this turns it back on; if it is on, it stays on only while the
    // divider sits exactly at getBestDividerLocation().
    dividerAutoAdjust = (false == dividerAutoAdjust || getDividerLocation() == getBestDividerLocation());
  }

  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe)
    {
      // Keeps the ClassNotFoundException as the cause of the unchecked error.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    }
  }

}
