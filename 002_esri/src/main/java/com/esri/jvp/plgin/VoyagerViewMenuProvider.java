package com.esri.jvp.plgin;

import com.esri.jvp.JVPMenuProvider;
import com.esri.jvp.JVPUtil;
import com.esri.jvp.voy.AddEventThemeDialog;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The plugin provides an implementation of the <code>getMenus()</code> method.
 * 
 */
public class VoyagerViewMenuProvider extends JVPMenuProvider
{

   // View Menu Bar
   private JMenu viewMenu = new JMenu();

   // View Menu Bar, View Menu Item Menu, Map Units Menu SubItems:
   private JCheckBoxMenuItem iDecimalDegree;
   private JCheckBoxMenuItem iFeet;
   private JCheckBoxMenuItem iMeters;
   
   private JMenu iMapUnits;
 
   /**
    * The default 'View' menu contains the 'Toolbars', 'Table of Contents',
    * 'Overview Map', 'Status Bar', 'Pan Bar', 'Map Units', 'Add XY Event
    * Theme...' items.
    */
   public VoyagerViewMenuProvider()
   {
      

      viewMenu.setMnemonic('V');
      viewMenu.setText(JVPUtil.getResourceText("View"));

      // The menu listener uses the unit items built here. They must exist before the View menu is
      // first opened.
      addDefaultViewMenu();
      // add menu listener, so that the map unit check boxes
      // are synced to MapUnit setting when the "View" menu is open.
      viewMenu.addMenuListener(new ViewMenuListener());

   }

   /**
    * implement the abstract method to return the modified or enhanced menus. 
    * 
    * @return a array of the modified or newly created(if add completely new menu) menus.
    */
   public JMenu[] getMenus()
   {
      // Every call returns the same menu instance.
      return new JMenu[] {viewMenu};
   }
   // Keeps the map unit check boxes in sync with the map's current unit
   public class ViewMenuListener  implements MenuListener   
   {
      JCheckBoxMenuItem _addUnit = null;
      int _iAddUnit;
      public ViewMenuListener()
      {
      }
      
      
      public void menuSelected(MenuEvent e)
      {         
         // Unit codes follow the Map Units listeners below: 0 is decimal degrees, 3 is feet and 5
         // is meters. Any other code gets a temporary item.
         int whichunit = m_JVPMainUI.getMap().getMapUnit();
         CoordinateSystem cz = m_JVPMainUI.getMap().getCoordinateSystem();
         boolean isGeographic = false;
         boolean isProjected = false;
         // The coordinate system's unit type decides which unit items make sense. Angular units
         // show decimal degrees and linear units show feet and meters.
         if (cz != null) 
         {
            if (cz.getUnit() instanceof AngularUnit)
            {
               isGeographic = true;
            }
            else if (cz.getUnit() instanceof LinearUnit)
            {
               isProjected = true;
            }
         }
         else
         {
            // With no coordinate system either kind of unit may apply, so every unit item is
            // shown.
            isGeographic = true;
            isProjected = true;
         }
         if (isGeographic)
         {
            iDecimalDegree.setSelected(whichunit == Units.DECIMAL_DEGREES);
            iDecimalDegree.setVisible(true);
         }
         else
         {
              iDecimalDegree.setVisible(false);
         }
         if (isProjected)
         {
            iMeters.setSelected(whichunit == Units.METERS);
            iFeet.setSelected(whichunit == Units.FEET);
            iMeters.setVisible(true);
            iFeet.setVisible(true);
            // A temporary item is added only for a projected system whose unit is neither feet nor
            // meters. For a geographic or unknown system the fixed items are enough.
            if (!isGeographic)
            {
                if (whichunit != Units.METERS && whichunit != Units.FEET)
                {
                
                    // set both unchecked, add new one, set it checked.
                
                    Unit u = Units.getUnit(whichunit);
                    // The listener reads this field when clicked, not when created, so it always
                    // applies the unit of the latest menu opening.
                    _iAddUnit = whichunit;
                    // Units.getUnit can return null for a code it does not know. The item is then
                    // labelled "Unknown".
                    if (u == null)
                    {
                       _addUnit = new JCheckBoxMenuItem("Unknown");
                    }
                    else
                    {
                        _addUnit = new JCheckBoxMenuItem(u.getDescription());
                    }
                
                    // The current unit is the added item, so neither fixed linear item may stay
                    // checked.
                    iMeters.setSelected(false);
                    iFeet.setSelected(false);        
                    iMeters.invalidate(); // make sure it gets repainted.
                    _addUnit.setSelected(true);
                    _addUnit.addActionListener(
                            new ActionListener(){
                               public void actionPerformed(ActionEvent ev) 
                               {
                                  m_JVPMainUI.getMap().setMapUnit(_iAddUnit);
                               }
                });
                    // The item is added on every opening and removed when the menu closes. This
                    // keeps at most one extra unit item in the menu.
                    iMapUnits.add(_addUnit);
                }
            }
         }
         else
         {
            iMeters.setVisible(false);
            iFeet.setVisible(false);
         }
      }
      /**
       * Closing or cancelling the menu removes the temporary unit item. The next opening rebuilds
       * it from the map's current unit.
       */
      public void menuDeselected(MenuEvent e)
      {            
         if (_addUnit != null)
         {
            iMapUnits.remove(_addUnit);
            _addUnit = null;
         }
      }
      public void menuCanceled(MenuEvent e)
      {
         if (_addUnit != null)
         {
            iMapUnits.remove(_addUnit);
            _addUnit = null;
         }
      }
   }
   /**
   * Create the default View Menu, which contains Toolbars Menu, Table of Content
   * item, Overview Map item, Status Bar item, Pan Bar item, Map Units items and
   * the Add XY Event Theme item.
   */
   private void addDefaultViewMenu()
   {

      /*
       * (View Menu) Toolbars
       * (View Menu)   | Standard Map toolbar, Zoom/Pan toolbar, Advanced toolbar
       */

      // Toolbars Menu
      JMenu toolbarsMenu = new JMenu();
      JCheckBoxMenuItem standardMapMenuItem = new JCheckBoxMenuItem();
      JCheckBoxMenuItem zoomPanMenuItem = new JCheckBoxMenuItem();
       JCheckBoxMenuItem advMapMenuItem = new JCheckBoxMenuItem();

      // Add the items into "Toolbars" Menu
      toolbarsMenu.add(standardMapMenuItem);
      toolbarsMenu.add(zoomPanMenuItem);
       toolbarsMenu.add(advMapMenuItem);

      // Item Property
      toolbarsMenu.setMnemonic('T');
      toolbarsMenu.setText(JVPUtil.getResourceText("Toolbars"));

      // standardMapMenuItem Property
      setMenuItem(standardMapMenuItem, 'S', JVPUtil.getResourceText("Standard"), true);
      standardMapMenuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Toolbar ids passed on are 0 for standard, 1 for zoom/pan and 2 for advanced.
            changeMapToolBar_actionPerformed(e, 0);
         }
      });

      // zoomPanMenuItem Property
      setMenuItem(zoomPanMenuItem, 'Z', JVPUtil.getResourceText("ZoomPan"), true);
      zoomPanMenuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            changeMapToolBar_actionPerformed(e, 1);
         }
      });

      // advMapMenuItem Property
      setMenuItem(advMapMenuItem, 'A', JVPUtil.getResourceText("Advanced"), true);
      advMapMenuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            changeMapToolBar_actionPerformed(e, 2);
         }
      });


      /*
       * (View Menu) Table of Content
       */

      // tocMenuItem Menu
      JCheckBoxMenuItem tocMenuItem = new JCheckBoxMenuItem();

      // tocMenuItem property
      setMenuItem(tocMenuItem, 'C', JVPUtil.getResourceText("TableOfContents"), true);
      tocMenuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tocMenuItem_actionPerformed(e);
         }
      });

      /*
       * (View Menu) Overview Map
       */

      // overviewMenuItem
      JCheckBoxMenuItem overviewMenuItem = new JCheckBoxMenuItem();

      // overviewMenuItem property
      setMenuItem(overviewMenuItem, 'O', JVPUtil.getResourceText("OverviewMap"), false);
      overviewMenuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            overviewMapMenuItem_actionPerformed(e);
         }
      });
      
      /*
       * (View Menu) Add Status Bar Menu Item
       *
       */
      
      JCheckBoxMenuItem statusBarMI = new JCheckBoxMenuItem();
      
      // This 'S' mnemonic matches the Standard item, but that item sits in the Toolbars submenu,
      // so they do not clash.
      setMenuItem(statusBarMI,'S',JVPUtil.getResourceText("StatusBar"), true);
      statusBarMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusBarMenuItem_actionPerformed(e);
            }
        });

      /*
       * (View Menu) Add Pan Bar menu item
       */
      
      JCheckBoxMenuItem panBarMI = new JCheckBoxMenuItem();
      setMenuItem(panBarMI,'P', JVPUtil.getResourceText("PanPanel"),false);
      panBarMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              panBarMenuItem_actionPerformed(e);
            }
         });
      
      /*
       * (View Menu) Add Add XY Event Theme...
       */
      JMenuItem addEventThemeMenuItem = new JMenuItem();
      addEventThemeMenuItem.setMnemonic('E');
      // The label comes from the dialog's own resource bundle, not the JVP resources.
      addEventThemeMenuItem.setText(Resource.getBundleText("com.esri.jvp.voy.AddEventThemeDialog", "AddXYEventMenuItemText"));
      addEventThemeMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addXYEventMenuItem_actionPerformed(e);
            }
        });
     /* View Menu
      * Map Units
      * (Map Units Menu Item Menu)   | Decimal Degrees, Feet, Meters
      */

      // Item Menu    
      iMapUnits = new JMenu(JVPUtil.getResourceText("MapUnits")); 
      // Item Menu SubItem
      iDecimalDegree = new JCheckBoxMenuItem(JVPUtil.getResourceText("DecimalDegrees"));
      iFeet = new JCheckBoxMenuItem(JVPUtil.getResourceText("Feet"));
      iMeters = new JCheckBoxMenuItem(JVPUtil.getResourceText("Meters"));
      // This is only the starting state. The check marks are synced to the map each time the View
      // menu opens.
      iDecimalDegree.setSelected(true);

      // Add the items into Map Units Menu
      iMapUnits.setMnemonic('U');
      iMapUnits.add(iDecimalDegree);
      iMapUnits.add(iFeet);
      iMapUnits.add(iMeters);

      //iDecimalDegree Property
      iDecimalDegree.setMnemonic('D');
      iDecimalDegree.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // set to decimal degree
            m_JVPMainUI.getMap().setMapUnit(Units.DECIMAL_DEGREES);
         }
      });

      iFeet.setMnemonic('F');
      iFeet.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // set to feet      
            m_JVPMainUI.getMap().setMapUnit(Units.FEET);         
         }
      });
      iMeters.setMnemonic('M');
      iMeters.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            // set to meters
            m_JVPMainUI.getMap().setMapUnit(Units.METERS);
         }      
      });

      // Default view menu
      viewMenu.add(toolbarsMenu);
      // Separators split the menu into toolbars, panel toggles, map units and the event theme
      // command.
      viewMenu.addSeparator();
      viewMenu.add(tocMenuItem);
      viewMenu.add(overviewMenuItem);
      viewMenu.add(statusBarMI);
      viewMenu.add(panBarMI);     
      viewMenu.addSeparator();
      viewMenu.add(iMapUnits);
      viewMenu.addSeparator();      
      
      // put the Add XY Event... item on the View menu
      viewMenu.add(addEventThemeMenuItem);

   }

   /*
    * ActionListener for the Toolbar Items A standardtoolbar would be 0 A
    * zoompantoolbar would be 1 A advancedtoolbar would be 2
    */
   private void changeMapToolBar_actionPerformed(ActionEvent e, int id) {
      // The cast holds because this handler is registered only on check box items. Swing has
      // already toggled the item, so isSelected is the new state.
      JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
      m_JVPMainUI.getJVPToolPanel().setToolbarVisibility(id, menuItem.isSelected());
   }

   /*
    * ActionListener for the Table of Contents Toggles the TOC from visible to
    * invisible
    */
   private void tocMenuItem_actionPerformed(ActionEvent e) {
      JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
      m_JVPMainUI.ToggleTocVisibility(menuItem.isSelected());
   }

   /*
    * ActionListener for the OverviewMap Operates on the TableofContentsPanel
    */
   private void overviewMapMenuItem_actionPerformed(ActionEvent e) {
      JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
      m_JVPMainUI.getJVPTocPanel().setOVMapVisible(menuItem.isSelected());
   }
   
   /*
    * ActionListeners for Status Bar
    */
   private void statusBarMenuItem_actionPerformed(ActionEvent e) {
      JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
      m_JVPMainUI.getJVPMsgPanel().setVisible(menuItem.isSelected());
   }

   /*
    * ActionListeners to for PanBar
    */
   private void panBarMenuItem_actionPerformed(ActionEvent e) {
      JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
      m_JVPMainUI.getJVPMapPanel().togglePanBar(menuItem.isSelected());
   }
   
   /*
    * Helper setMenuItem
    */
   private void setMenuItem(JCheckBoxMenuItem item, int mnemonic, String name, boolean bSelected) {
      item.setText(name);
      item.setMnemonic(mnemonic);
      item.setSelected(bSelected);
   }
   
   /**
    * The dialog is built on first use and then reused. Later openings show the same instance.
    */
   private AddEventThemeDialog _addEventDialog;
   private void addXYEventMenuItem_actionPerformed(ActionEvent e) {
      if (_addEventDialog == null) {
         _addEventDialog = new AddEventThemeDialog(m_JVPMainUI);
      }
      _addEventDialog.show();
   }
};
