/*
 * Builds the application's View menu: a map/layout view pair, toolbar and panel visibility check
 * boxes, a map-units submenu, and entries that open the set-scale and add-XY-event dialogs. The
 * constructor builds every item once, and getMenus re-syncs the view pair to the inherited
 * m_isForMap flag whenever the inherited m_JVPMainUI is set. Each time the menu opens,
 * ViewMenuListener rebuilds the map-unit check marks from the map's coordinate system and adds a
 * temporary item, which it removes again when the menu closes. The action handlers pass each
 * choice to panels reached through m_JVPMainUI. LAFRadioButtonMenuItem reloads its icon whenever
 * the look-and-feel name changes.
 */
package com.esri.jvp.plgin;

import com.esri.jvp.JVPMenuProvider;
import com.esri.jvp.JVPUtil;
import com.esri.jvp.voy.AddEventThemeDialog;
import com.esri.jvp.voy.ZoomToScaleDialog;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ViewMenuProvider extends JVPMenuProvider {
    private JMenu viewMenu;

    /**
     * Kept as fields so toggleMapLayout can reset them from getMenus; addDefaultViewMenu puts both
     * in one ButtonGroup, so checking one clears the other.
     */
    private LAFRadioButtonMenuItem mapViewMenuItem = new LAFRadioButtonMenuItem();
    private LAFRadioButtonMenuItem layoutViewMenuItem = new LAFRadioButtonMenuItem();
	/**
	 * The unit items are fields because ViewMenuListener shows, hides and re-checks them on every
	 * opening of the menu.
	 */
	private JCheckBoxMenuItem iDecimalDegree;

	private JCheckBoxMenuItem iFeet;
	private JCheckBoxMenuItem iMeters;
	private JMenu                   iMapUnits;
	/**
	 * Both dialogs are built on first use and then reused, so they keep whatever state they held
	 * between showings.
	 */
	private AddEventThemeDialog _addEventDialog;
    private ZoomToScaleDialog		_ZoomToScaleDialog;

    /**
     * addDefaultViewMenu must run before the listener is attached, because the listener uses
     * iMapUnits, iFeet, iMeters and iDecimalDegree, which are only assigned there.
     */
    public  ViewMenuProvider() {
        viewMenu = new JMenu();
        viewMenu.setMnemonic(KeyEvent.VK_V);
		viewMenu.setText(JVPUtil.getResourceText("View"));
		addDefaultViewMenu();
		viewMenu.addMenuListener(new ViewMenuListener());
    }

    /**
     * With no main UI set, the radio pair keeps its current state; either way the result is a
     * one-element array.
     */
    public  JMenu[] getMenus() {
		if(m_JVPMainUI != null){
            toggleMapLayout(m_isForMap);
        }
        return new JMenu[]{viewMenu};
    }

	//--------------------------------------------------------------------------
// View menu
//--------------------------------------------------------------------------
	public class ViewMenuListener implements MenuListener {

	   // Temporary menu item for a map unit that has no fixed entry
	   JCheckBoxMenuItem _addUnit = null;
	   /**
	    * Read by the temporary item's action when it is clicked, so that item applies the unit
	    * code that was current when the menu last opened.
	    */
	   int               _iAddUnit;

		/**
		 * Sorts the coordinate system into unit groups. An angular unit shows only Decimal
		 * Degrees, a linear unit shows only Feet and Meters, and a null system shows all three. A
		 * non-null system whose unit is neither angular nor linear hides all three. Example: a
		 * linear system with the map unit set to FEET leaves Feet checked, Meters unchecked and
		 * Decimal Degrees hidden.
		 */
		public void  menuSelected(MenuEvent e){
			int unit = m_JVPMainUI.getMap().getMapUnit();
			CoordinateSystem cs =
			m_JVPMainUI.getMap().getCoordinateSystem();
			boolean isGeographic = false;
			boolean isProjected  = false;
			if (cs != null) {
				if ( cs.getUnit() instanceof AngularUnit ) {
					isGeographic = true;
				}
				else if ( cs.getUnit() instanceof LinearUnit ) {
					isProjected = true;
				}
			}
			else {
				isGeographic = true;
				isProjected = true;
			}
			   //	Enable Geographic menu items based on the map's coordinate system.
			if ( isGeographic) {
				iDecimalDegree.setSelected(
				  (unit == Units.DECIMAL_DEGREES) );
				iDecimalDegree.setVisible(true);
			}
			else
				iDecimalDegree.setVisible(false);
			   //	Enable Projected menu items based on the map's coordinate system.
			if ( isProjected) {
				iMeters.setSelected(
				 (unit == Units.METERS) );
				iFeet.setSelected(
				 (unit == Units.FEET) );
				iMeters.setVisible(true);
				iFeet.setVisible(true);
				// The extra item appears only for a projected system whose unit is neither meters
				// nor feet. With a null system both flags are true, so no extra item is added even
				// for some other unit.
				if (!isGeographic && unit != Units.METERS && unit != Units.FEET) {
					  // Units.getUnit may return null, and then the item is labelled "Unknown"
					  // rather than with a description.
					  Unit u = Units.getUnit(unit);

					  _iAddUnit = unit;
					  if (u == null)
					  	_addUnit = new JCheckBoxMenuItem("Unknown");
					  else
					    _addUnit  = new JCheckBoxMenuItem(u.getDescription());

					  iMeters.setSelected(false);
					  iFeet.setSelected(false);
					  iMeters.invalidate();

					  _addUnit.setSelected(true);
					  _addUnit.addActionListener(new ActionListener() {
					  	 public void actionPerformed(ActionEvent ae) {
					  	 	m_JVPMainUI.getMap().setMapUnit(_iAddUnit);
					  	 }
					  });
					  // Appended after the fixed unit items; menuDeselected or menuCanceled takes
					  // it back out when the menu closes.
					  iMapUnits.add(_addUnit);

					}
			}
			else {
				iMeters.setVisible(false);
				iFeet.setVisible(false);
			}
		}
		/**
		 * Clearing _addUnit keeps the second of these close events from trying to remove the item
		 * again.
		 */
		public void  menuDeselected(MenuEvent e){
		  if (_addUnit != null) {
		  	iMapUnits.remove(_addUnit);
		  	_addUnit = null;
		  }
			

		}
		public void  menuCanceled(MenuEvent e){
		  if (_addUnit != null) {
		  	iMapUnits.remove(_addUnit);
		  	_addUnit = null;
		  }
		}
	}
    
	/**
	 * Creates and wires every item, then adds them to viewMenu in display order, with separators
	 * between the groups. It also creates the unit items that ViewMenuListener needs later.
	 */
	private  void addDefaultViewMenu() {
		mapViewMenuItem.setText(JVPUtil.getResourceText("MapView"));
        mapViewMenuItem.setIcon("mapview.gif");
        mapViewMenuItem.setMnemonic('M');
        mapViewMenuItem.setSelected(true);
		mapViewMenuItem.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				mapViewMenuItem_actionPerformed(
				e);
			}
		});
		layoutViewMenuItem.setText(JVPUtil.getResourceText("LayoutView"));
        layoutViewMenuItem.setIcon("layoutview.gif");
        layoutViewMenuItem.setMnemonic('L');
        layoutViewMenuItem.setSelected(false);
		layoutViewMenuItem.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				layoutViewMenuItem_actionPerformed(
				e);
			}
		});
		// Makes Map View and Layout View mutually exclusive.
		ButtonGroup mapLayoutGroup = new ButtonGroup();
		mapLayoutGroup.add (mapViewMenuItem);
		mapLayoutGroup.add (layoutViewMenuItem);

		JMenu     subMenu                 = new JMenu();
		JCheckBoxMenuItem   standardBarMenuItem     = new JCheckBoxMenuItem();
		JCheckBoxMenuItem   zoomPanBarMenuItem  = new JCheckBoxMenuItem();
		JCheckBoxMenuItem   advancedBarMenuItem = new JCheckBoxMenuItem();

		subMenu.add( standardBarMenuItem );
		subMenu.add( zoomPanBarMenuItem );
		subMenu.add( advancedBarMenuItem );
		subMenu.setMnemonic(KeyEvent.VK_T);
        
		subMenu.setText(JVPUtil.getResourceText("Toolbars"));
		// The three toolbar boxes pass the indices 0, 1 and 2 to setToolbarVisibility. All three
		// start checked.
		setMenuItem(standardBarMenuItem, KeyEvent.VK_S,
		JVPUtil.getResourceText("Standard"), true);
		standardBarMenuItem.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				changeMapToolBar_actionPerformed(
				e, 0);
			}
		});
		setMenuItem(zoomPanBarMenuItem, KeyEvent.VK_Z,
		JVPUtil.getResourceText("ZoomPan"), true);
		zoomPanBarMenuItem.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				changeMapToolBar_actionPerformed(
				e, 1);
			}
		});
		setMenuItem(advancedBarMenuItem, KeyEvent.VK_A,
		JVPUtil.getResourceText("Advanced"), true);
		advancedBarMenuItem.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				changeMapToolBar_actionPerformed(
				e, 2);
			}
		});

		JCheckBoxMenuItem   tocMenuItem = new JCheckBoxMenuItem();
		setMenuItem(tocMenuItem, KeyEvent.VK_C,
		JVPUtil.getResourceText("TableOfContents"), true);
		tocMenuItem.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				tocMenuItem_actionPerformed(
				e);
			}
		});

		JCheckBoxMenuItem   overviewMenuItem = new JCheckBoxMenuItem();
		// Overview Map starts unchecked, as does Pan Panel below.
		setMenuItem(overviewMenuItem, KeyEvent.VK_O,
		JVPUtil.getResourceText("OverviewMap"),false);
		overviewMenuItem.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				overviewMapMenuItem_actionPerformed(
				e);
			}
		});

		JCheckBoxMenuItem   statusBarMenuItem = new JCheckBoxMenuItem();
		setMenuItem(statusBarMenuItem, KeyEvent.VK_S,
		JVPUtil.getResourceText("StatusBar"), true);
		statusBarMenuItem.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				statusBarMenuItem_actionPerformed(
				e);
			}
		});

		JCheckBoxMenuItem   panBarMenuItem = new JCheckBoxMenuItem();
		setMenuItem(panBarMenuItem, KeyEvent.VK_P,
		JVPUtil.getResourceText("PanPanel"), false);
		panBarMenuItem.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				panBarMenuItem_actionPerformed(
				e);
			}
		});
        
		JMenuItem addXYEventMenuItem = new JMenuItem();
		addXYEventMenuItem.setMnemonic(KeyEvent.VK_E);
		addXYEventMenuItem.setText(Resource.getBundleText(
		"com.esri.jvp.voy.AddEventThemeDialog", "AddXYEventMenuItemText"));
		addXYEventMenuItem.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				addXYEventMenuItem_actionPerformed(e);
			}
		});
        
        JMenuItem setScaleMenuItem = new JMenuItem();
        setScaleMenuItem.setMnemonic(KeyEvent.VK_E);
        setScaleMenuItem.setText(JVPUtil.getResourceText("SetScale"));
        setScaleMenuItem.addActionListener(new ActionListener() {
            public void  actionPerformed(ActionEvent e) {
               addZoomToScaleDialogMenuItem_actionPerformed(e);
            }
        });
        
		// Decimal Degrees starts checked, but the listener overwrites every check mark from the
		// map's real unit before the menu is shown.
		iMapUnits        = new JMenu(JVPUtil.getResourceText("MapUnits"));
		iDecimalDegree     = new JCheckBoxMenuItem(JVPUtil.getResourceText("DecimalDegrees"));   
		
        iFeet      = new JCheckBoxMenuItem(JVPUtil.getResourceText("Feet"));
		iMeters    = new JCheckBoxMenuItem(JVPUtil.getResourceText("Meters"));
		iDecimalDegree.setSelected(true);
		iMapUnits.setMnemonic(KeyEvent.VK_U);
		iMapUnits.add(iDecimalDegree);
		iMapUnits.add(iFeet);
		iMapUnits.add(iMeters);

		iDecimalDegree.setMnemonic(KeyEvent.VK_D);
		iDecimalDegree.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				// Each fixed unit item only sets the map unit; its check mark is recomputed the
				// next time the menu opens.
				m_JVPMainUI.getMap().setMapUnit(Units.DECIMAL_DEGREES);
			}  
		});
		iFeet.setMnemonic(KeyEvent.VK_F);
		iFeet.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				m_JVPMainUI.getMap().setMapUnit(
				Units.FEET);
			}
		});
		iMeters.setMnemonic(KeyEvent.VK_M);
		iMeters.addActionListener(new ActionListener() {
			public void  actionPerformed(ActionEvent e) {
				m_JVPMainUI.getMap().setMapUnit(
				Units.METERS);
			}
		});

		viewMenu.add( mapViewMenuItem );
		viewMenu.add( layoutViewMenuItem );
		viewMenu.addSeparator();
        // The layout view item is disabled only when the first three characters of java.version
        // are "1.3". A version string shorter than three characters simply does not match.
        if(System.getProperty("java.version").startsWith("1.3")){
            layoutViewMenuItem.setEnabled(false);
        }
		viewMenu.add( subMenu );
		viewMenu.addSeparator();
		  
		viewMenu.add( tocMenuItem );
		viewMenu.add( overviewMenuItem );
		viewMenu.add( statusBarMenuItem );
		viewMenu.add( panBarMenuItem );
		viewMenu.addSeparator();
		viewMenu.add( iMapUnits );
		viewMenu.add( setScaleMenuItem );   
		viewMenu.addSeparator();
		viewMenu.add( addXYEventMenuItem );
	}

	/**
	 * Returns early when the map view is already showing, so picking the item again does not
	 * repeat the toggle. Otherwise it switches the panel, then the toolbar, then the plug-in
	 * menus.
	 */
	private void  mapViewMenuItem_actionPerformed(ActionEvent e) {
        
        if( ( m_JVPMainUI.getJVPMapPanel() ).isMapView() ){
            return;
        }
		m_JVPMainUI.getJVPMapPanel().toggleViews(true);
		m_JVPMainUI.getJVPToolPanel().toggleMapLayoutToolbar(true);
		m_JVPMainUI.getJVPMenuBar().plugInMenus(true);
	}
    
    private void layoutViewMenuItem_actionPerformed(ActionEvent e) {
        
        if( !( m_JVPMainUI.getJVPMapPanel() ).isMapView() ){ 
            return;
        }
		// The layout toolbars are built from the page layout before the view switches. After the
		// switch, the tool panel's zoom/pan panel is handed to the map panel.
		m_JVPMainUI.getJVPToolPanel().constructLayoutTooBars((m_JVPMainUI.getJVPMapPanel()).getPageLayout());
		m_JVPMainUI.getJVPMapPanel().toggleViews(false);
		m_JVPMainUI.getJVPToolPanel().toggleMapLayoutToolbar(false);
		m_JVPMainUI.getJVPMapPanel().
				setZoomPanTbsPanel(m_JVPMainUI.getJVPToolPanel().getZoomPanTbsPanel()); 
		m_JVPMainUI.getJVPMenuBar().plugInMenus(false);
	}
    
    /**
     * Only the check state changes here; unlike the action handlers, this does not switch views.
     */
    private void toggleMapLayout(boolean isMap){
        mapViewMenuItem.setSelected(isMap);
        layoutViewMenuItem.setSelected(!isMap);
    }

	

	/**
	 * The cast holds because this handler is only attached to the toolbar check boxes. Swing flips
	 * the check state before it fires the action, so isSelected is the new value.
	 */
	private void changeMapToolBar_actionPerformed(ActionEvent e, int tbIndex) {
		JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
		m_JVPMainUI.getJVPToolPanel().setToolbarVisibility(tbIndex,
		src.isSelected());
	}
    
	private void tocMenuItem_actionPerformed(ActionEvent e) {
		JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
		m_JVPMainUI.ToggleTocVisibility(src.isSelected());
	}

    private void overviewMapMenuItem_actionPerformed(ActionEvent e) {
		JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
		m_JVPMainUI.getJVPTocPanel().setOVMapVisible(src.isSelected());
	  }

	private void statusBarMenuItem_actionPerformed(ActionEvent e) {
		JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
		m_JVPMainUI.getJVPMsgPanel().setVisible(src.isSelected());
	}

	private void panBarMenuItem_actionPerformed(ActionEvent e) {
		JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
		m_JVPMainUI.getJVPMapPanel().togglePanBar(src.isSelected());
	}

	/**
	 * Shared setup for the check-box items: sets label, mnemonic and initial check state in one
	 * call.
	 */
	private void setMenuItem(JCheckBoxMenuItem tb, int mnemonic, String text,
	  boolean isSelected) {
		tb.setText(text);
		tb.setMnemonic(mnemonic);
		tb.setSelected(isSelected);
	}
		
	/**
	 * On the first call the dialog is built with the main UI as its owner; later calls show the
	 * same instance.
	 */
	private void addXYEventMenuItem_actionPerformed(ActionEvent e){
		if(_addEventDialog == null){
			_addEventDialog = new AddEventThemeDialog(m_JVPMainUI);
		}
		_addEventDialog.show();
	}
	
   private void addZoomToScaleDialogMenuItem_actionPerformed(ActionEvent e) {
        if(_ZoomToScaleDialog == null) {
            _ZoomToScaleDialog = new ZoomToScaleDialog(m_JVPMainUI,m_JVPMainUI.getMap());
        }
        
        _ZoomToScaleDialog.show();
    }
    
    //- Class for LAF icon-ready radiobutton menuitems ---------------------------
    private class LAFRadioButtonMenuItem extends JRadioButtonMenuItem {
        /**
         * iconSrc is the image name from the resources; lafName caches the look-and-feel the icon
         * was last loaded for.
         */
        private String iconSrc, lafName;

        public LAFRadioButtonMenuItem () {
        }

        public void setIcon (String iconSrc) {
            this.iconSrc = iconSrc;
            setIcon();
        }

        /**
         * Does nothing until an icon name is set, or while the current look-and-feel name equals
         * the cached one. Otherwise it records the new name and loads the image through the
         * resource class, which is looked up once and cached in jvpResClass. A failed load is only
         * printed, and the previous icon stays.
         */
        public void setIcon () {
            if (this.iconSrc != null) {
                if (this.lafName != null && this.lafName.equals(UIManager.getLookAndFeel().getName())) {
                } else {
                    this.lafName = UIManager.getLookAndFeel().getName();
                    try {
                        super.setIcon( new ImageIcon( Resource.getIcon( ViewMenuProvider.jvpResClass == null? (ViewMenuProvider.jvpResClass = loadClass( "com.esri.jvp.res.Jvp" )) : ViewMenuProvider.jvpResClass, this.iconSrc ) ) );
                    }
                    catch (java.lang.Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Swing calls updateUI when the look-and-feel changes, so the icon is refreshed before the
         * superclass reinstalls the UI delegate. During construction iconSrc is still null, so
         * this call does nothing then.
         */
        public void updateUI () {
            setIcon();
            super.updateUI();
        }
    }
    
    /**
     * Filled in lazily by the first icon load; shared by every LAFRadioButtonMenuItem.
     */
    static Class jvpResClass;

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping the
     * original exception as its cause.
     */
    static Class loadClass (String className) {
      try {
        return Class.forName(className);
      }
      catch (java.lang.ClassNotFoundException classNotFoundEx) {
        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(classNotFoundEx);
      }
    }
}
