/*
 * Wraps a Catalog in a window with menus, an address bar and a pan-zoom toolbar, and keeps them in
 * step with the catalog. The Catalog reports node and tab changes through its
 * CHANGED_SELECTED_NODE and CHANGED_SELECTED_TAB property events. The frame answers by rewriting
 * the address text and re-checking the zoom bar. Typing a location in the address bar moves the
 * catalog selection the other way. The zoom bar's actions are enabled only while the Preview tab
 * is selected and a Map can be found inside the catalog; selectedTabMask, updated by tab events,
 * carries the tab state between these handlers.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.sys.ver.Version;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.dlg.AboutBox;
import com.esri.mo2.ui.tb.ZoomPanToolBar;
import com.esri.mo2.util.Resource;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public class CatalogFrame extends JFrame
{
  private JPanel contentPanel;
  private JMenuBar menuBar = new JMenuBar();
  private BorderLayout layout = new BorderLayout();
  private Catalog catalog = new Catalog();
  private JMenu viewMenu = new JMenu();
  private JCheckBoxMenuItem propertiesItem = new JCheckBoxMenuItem();
  private JCheckBoxMenuItem foldersItem = new JCheckBoxMenuItem();
  private JMenu toolbarsMenu = new JMenu();
  private JCheckBoxMenuItem toolbarLocationItem = new JCheckBoxMenuItem();
  private ToolbarPanel toolbarPanel = new ToolbarPanel();
  private LocationToolBar addressBar = new LocationToolBar();
  private ZoomPanToolBar zoomPanToolBar = new ZoomPanToolBar();
  private JCheckBoxMenuItem panZoomItem = new JCheckBoxMenuItem();
  /**
   * Starts at 0, which matches no tab mask, so the zoom bar stays disabled until a tab event
   * reports MASK_PREVIEW.
   */
  private int selectedTabMask = 0;
  private JMenu helpMenu = new JMenu();
  private JMenuItem aboutItem = new JMenuItem();

  /** Creates a new instance of CatalogFrame */
  public CatalogFrame()
  {
    super();
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      // Listeners are registered here, so this must run before the root is selected below.
      initComponents();
      catalog.selectCatalogRootNode();
      // Sets the address text directly, because the Catalog already selected its root in its own
      // constructor, before this frame was listening.
      showPathInAddressBar(catalog.getSelectedNode());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void initComponents() throws Exception
  {
    contentPanel = (JPanel) getContentPane();
    contentPanel.setLayout(layout);

    this.setSize(new Dimension(700, 500));
    this.setTitle(ResourceBundle.getResourceText("Ap_Title"));
    viewMenu.setText(ResourceBundle.getResourceText("Menu_View"));
    propertiesItem.setText(ResourceBundle.getResourceText("Menu_View_Properties"));
    propertiesItem.setSelected(true);
    propertiesItem.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            onPropertiesToggle(e);
          }
        });
    foldersItem.setText(ResourceBundle.getResourceText("Menu_View_Folders"));
    foldersItem.setSelected(true);
    foldersItem.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            onTreeToggle(e);
          }
        });
    catalog.addPropertyChangeListener(
        Catalog.CHANGED_SELECTED_NODE,
        new PropertyChangeListener()
        {
          public void propertyChange(PropertyChangeEvent e)
          {
            onSelectionChanged(e);
          }
        });
    catalog.addPropertyChangeListener(
        Catalog.CHANGED_SELECTED_TAB,
        new PropertyChangeListener()
        {
          public void propertyChange(PropertyChangeEvent e)
          {
            onPropertyTabChanged(e);
          }
        });
    toolbarsMenu.setText(ResourceBundle.getResourceText("Menu_View_Toolbars"));
    toolbarLocationItem.setText(ResourceBundle.getResourceText("Menu_View_Toolbars_Location"));
    // The menu check starts from the address bar's current visibility rather than a fixed value.
    toolbarLocationItem.setState(addressBar.isVisible());
    toolbarLocationItem.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            onToolbarToggle(e);
          }
        });
    toolbarPanel.setDoubleBuffered(false);
    // With no layout manager, each toolbar is placed only by the setBounds calls below.
    toolbarPanel.setLayout(null);
    addressBar.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            onAddressSubmitted(e);
          }
        });
    zoomPanToolBar.setEnabled(true);
    // The zoom bar starts hidden, which matches the pan-zoom menu item starting unchecked.
    zoomPanToolBar.setVisible(false);
    zoomPanToolBar.setRollover(true);
    zoomPanToolBar.setBounds(new Rectangle(10, 10, 220, 28));
    // Showing the toolbar re-runs updateZoomBar, so its enabled state reflects the current tab and
    // map at that moment.
    zoomPanToolBar.addComponentListener(
        new ComponentAdapter()
        {
          public void componentShown(ComponentEvent e)
          {
            onComponentShown(e);
          }
        });
    // Both the button and its action are removed, so this command neither appears nor stays
    // registered on the toolbar.
    Component comp = zoomPanToolBar.getActionComponent("ZoomToSelectedLayer");
    zoomPanToolBar.remove(comp);
    zoomPanToolBar.removeAction("ZoomToSelectedLayer");
    panZoomItem.setText("Pan-Zoom");
    panZoomItem.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            onPanZoomToggle(e);
          }
        });
    addressBar.setPreferredSize(new Dimension(400, 25));
    addressBar.setRollover(true);
    addressBar.setBounds(new Rectangle(0, 0, 400, 25));
    helpMenu.setText(ResourceBundle.getResourceText("Menu_Help"));
    aboutItem.setText(ResourceBundle.getResourceText("Menu_Help_About"));
    aboutItem.setEnabled(true);

    aboutItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    helpMenu.add(aboutItem);
    menuBar.add(viewMenu);
    menuBar.add(helpMenu);
    this.setJMenuBar(menuBar);
    contentPanel.add(catalog, BorderLayout.CENTER);
    contentPanel.add(toolbarPanel, BorderLayout.NORTH);
    toolbarPanel.add(addressBar, null);
    toolbarPanel.add(zoomPanToolBar, null);
    viewMenu.add(toolbarsMenu);
    viewMenu.add(foldersItem);
    viewMenu.add(propertiesItem);
    toolbarsMenu.add(toolbarLocationItem);
    toolbarsMenu.add(panZoomItem);
  }

  public void
  jMenuHelpAbout_actionPerformed(ActionEvent e)
  {
    ImageIcon i = new ImageIcon(Resource.getIcon("bean/64/mojava64.gif"));
    AboutBox a = new AboutBox(this, ResourceBundle.getResourceText("About_Title"), true, i,
        ResourceBundle.getResourceText("About_Product_Name"), Version.VERSION, Version.BUILD);
    Dimension d = a.getPreferredSize();
    Dimension ds = this.getSize();
    Point pt = this.getLocation();
    // Offsets the dialog a quarter of the frame's size from the frame's corner; for example, a
    // 700x500 frame at (100,100) puts the box at (275,225).
    a.setLocation(ds.width / 4 + pt.x, ds.height / 4 + pt.y);
    a.setModal(true);
    a.setVisible(true);
  }

  private void onTreeToggle(ActionEvent e)
  {
    // Inverts the catalog's own state rather than reading the menu check; Catalog.setTreeVisible
    // then rebuilds its layout.
    boolean b = catalog.isTreeVisible();
    catalog.setTreeVisible(!b);
  }

  private void onPropertiesToggle(ActionEvent e)
  {
    boolean b = catalog.isPropertyPanelVisible();
    catalog.setPropertyPanelVisible(!b);
  }

  private void onToolbarToggle(ActionEvent e)
  {
    // Unlike the tree and properties toggles, this reads the check box, which Swing has already
    // flipped before the action fires.
    boolean b = toolbarLocationItem.isSelected();
    addressBar.setVisible(b);
  }

  private void onSelectionChanged(PropertyChangeEvent e)
  {
    // The new value is the TreePath that Catalog passes as the event's new value on a selection
    // change.
    showPathInAddressBar((TreePath) e.getNewValue());
  }

  private void showPathInAddressBar(TreePath newPath)
  {
    String s = catalog.treePathToStringPath(newPath);
    addressBar.setText(s);
    // A new node may or may not show a Map in its preview, so the zoom bar is re-evaluated on each
    // selection.
    updateZoomBar();
  }

  private void onPropertyTabChanged(PropertyChangeEvent e)
  {
    // The value is the selected tab's mask as an Integer; Catalog reports -1 for a tab title it
    // does not recognise.
    selectedTabMask = ((Integer) e.getNewValue()).intValue();
    updateZoomBar();
  }

  private void updateZoomBar()
  {
    boolean b = selectedTabMask == Catalog.MASK_PREVIEW;
    Map mo2Map = findMap(catalog);
    b = b && mo2Map != null;
    // When disabled, setMap is skipped, so the toolbar keeps whatever Map it was last bound to.
    zoomPanToolBar.getActions().setAllEnabled(b);
    if (b)
    {
      zoomPanToolBar.setMap(mo2Map);
    }
  }

  /**
   * Searches depth-first through child components and returns the first Map found, or null; the
   * search does not look inside a Map itself.
   */
  private Map findMap(Container container)
  {
    Map map = null;
    int n = container.getComponentCount();
    for (int i = 0; i < n && map == null; i++)
    {
      Component c = container.getComponent(i);
      if (c instanceof Map)
      {
        map = (Map) c;
        if (!CatalogNode.stopLoops)
        {
          continue;
        }
      }
      if (c instanceof Container)
      {
        // A null result from this subtree leaves map null, so the loop goes on to the next
        // sibling.
        map = findMap((Container) c);
      }
      if (CatalogNode.stopLoops)
      {
        break;
      }
    }
    return map;
  }

  /**
   * Uses the same depth-first search as findMap, but stops at the first CatalogTree.
   */
  private CatalogTree findCatalogTree(Container container)
  {
    CatalogTree catalogTree = null;
    int n = container.getComponentCount();
    for (int i = 0; i < n && catalogTree == null; i++)
    {
      Component c = container.getComponent(i);
      if (c instanceof CatalogTree)
      {
        catalogTree = (CatalogTree) c;
        if (!CatalogNode.stopLoops)
        {
          continue;
        }
      }
      if (c instanceof Container)
      {
        catalogTree = findCatalogTree((Container) c);
      }
      if (CatalogNode.stopLoops)
      {
        break;
      }
    }
    return catalogTree;
  }

  private void onAddressSubmitted(ActionEvent e)
  {
    String s = addressBar.getText().trim();
    // Blank or whitespace-only input is ignored, and the typed text is left as it is.
    if (s.length() > 0)
    {
      TreePath oldPath = catalog.getSelectedNode();
      TreePath newPath = catalog.stringPathToTreePath(s);
      // A string that does not resolve to a tree path is rejected; the bar is then reset to the
      // text of the previous selection.
      if (newPath == null)
      {
        JOptionPane.showMessageDialog(this,
            ResourceBundle.getResourceText("Invalid_Location"),
            ResourceBundle.getResourceText("Invalid_Location_Title"),
            JOptionPane.ERROR_MESSAGE);
        s = catalog.treePathToStringPath(oldPath);
        addressBar.setText(s);
      }
      else
      {
        // When the selection event comes back through onSelectionChanged, the bar is rewritten
        // from the resolved path.
        catalog.setSelectedNode(newPath);
      }
    }
  }

  private void onPanZoomToggle(ActionEvent e)
  {
    boolean b = panZoomItem.isSelected();
    zoomPanToolBar.setVisible(b);
  }

  void onComponentShown(ComponentEvent e)
  {
    updateZoomBar();
  }
}
