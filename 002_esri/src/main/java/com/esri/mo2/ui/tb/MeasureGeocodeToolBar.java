/*
 * A Swing toolbar that offers locate-address, map-tips and measure buttons, plus a popup of
 * measure units, for the map it is given. The actions live in a MeasureGeocodeToolBarActions cache
 * built by addDefaultActions. Whether each button is enabled follows the map's layers, through
 * LayerStateListener and setSelectedLayer, and each change ends with refreshButtons. Picking a
 * unit or opening the measure popup goes through activateMeasureTool, which puts one shared
 * MeasureTool on the map along with a display listener that clears its totals. The dialogs and the
 * popup are built lazily on first use, and dispose removes layerListener and displayListener from
 * the map.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.SelectableLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.dlg.MapTipsUI;
import com.esri.mo2.ui.qry.GeocodingUI;
import com.esri.mo2.ui.tool.MeasureTool;
import com.esri.mo2.util.Units;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class MeasureGeocodeToolBar extends BaseToolBar {
	
    
    // ---- button command constants -----------------------------------------
	  /**
	   * The locate address command.
	   */
    public static final String LOCATE_ADDRESS = "LocateAddress"; 
    /**
	   * The map tips command.
	   */
    public static final String MAP_TIPS = "MapTips";
    /**
	   * The measure command.
	   */
    public static final String MEASURE = "Measure";
    /**
	   * The measure by feet command.
	   */
    public static final String MEASURE_BY_FEET = "MeasureByFeet";
    /**
	   * The measure by miles command.
	   */
	public static final String MEASURE_BY_MILES = "MeasureByMiles";
	/**
	   * The measure by meters command.
	   */
	public static final String MEASURE_BY_METERS = "MeasureByMeters";
	/**
	   * The measure by kilometers command.
	   */
	public static final String MEASURE_BY_KILOMETERS = "MeasureByKilometers";
	/**
	   * The measure by nautical miles command.
	   */
	public static final String MEASURE_BY_NAUTICAL_MILES = "MeasureByNauticalMiles";
	/**
	   * The clear measure totals command.
	   */
	public static final String CLEAR_MEASURE_TOTALS = "ClearMeasureTotals";
	/**
	 * Map tips dialog, created by getMapTipsUI on the first request and replaced on later ones.
	 */
	private MapTipsUI mapTipsUI;
	/**
	 * Unit popup, built once by showMeasureMenu and then reused; updateUI refreshes its look on
	 * its own because it is never added to the toolbar.
	 */
	private JPopupMenu popupMenu;
	/**
	 * Component the popup opens under, taken from the event that first built the popup; later
	 * events reuse it.
	 */
	private Component popupInvoker;
	/**
	 * Geocoding dialog, parented to the toolbar's enclosing Frame, and created and replaced in the
	 * same way as mapTipsUI.
	 */
	private GeocodingUI geocodingUI;
	/**
	 * Created together with its crosshair cursor on the first activateMeasureTool call, then
	 * shared by every unit action.
	 */
	private MeasureTool measureTool;
	private Cursor measureCursor;

	// ---- listener variables ------------------------------------------------
	private DisplayListener displayListener;
	/**
	 * Attached to each map passed to setMap; it enables or disables actions as layers are added or
	 * removed.
	 */
	private LayerStateListener layerListener;

	
	/** 
	 * Disposes the object and releases associated resources.
	 */
	public void dispose() {

		// dispose layer listener
		if (layerListener != null) {
			// A map that is already disposed is not asked to remove listeners, but the field is
			// nulled either way, so a second dispose skips this block.
			if( !map.isDisposed() )
				map.removeLayerListener(layerListener);
			layerListener = null;
		}

		// dispose display listener
		if (displayListener != null) {
			if( !map.isDisposed() )
				map.removeDisplayListener(displayListener);
			displayListener = null;
		}

		// dispose super
		super.dispose();
	}
	
	
	/**
	 * Constructs a new MeasureGeocodeToolBar.
	 */
	public MeasureGeocodeToolBar() {		
		addDefaultActions();
	}
	
	/**
	 * Adds the default button actions to the cache.
	 */
	public void addDefaultActions() {
		// A fresh actions cache replaces any earlier one, so calling this again resets every
		// enablement set below.
		actions = new MeasureGeocodeToolBarActions(this);
		// Three commands get toolbar buttons, the six unit commands go to the popup, and MEASURE
		// joins the button group.
		setButtonAction(actions.getActionIndex(LOCATE_ADDRESS),true);
		setButtonAction(actions.getActionIndex(MEASURE),true);
		setButtonAction(actions.getActionIndex(MAP_TIPS),true);
		setPopupAction(actions.getActionIndex(MEASURE_BY_FEET),true);
    setPopupAction(actions.getActionIndex(MEASURE_BY_MILES),true);
    setPopupAction(actions.getActionIndex(MEASURE_BY_METERS),true);
    setPopupAction(actions.getActionIndex(MEASURE_BY_KILOMETERS),true);
    setPopupAction(actions.getActionIndex(MEASURE_BY_NAUTICAL_MILES),true);
    setPopupAction(actions.getActionIndex(CLEAR_MEASURE_TOTALS),true);
    setJoinButtonGroup(actions.getActionIndex(MEASURE),true);
    
    // Button commands start disabled until setMap or a layer add event finds layers, while popup
    // commands start enabled.
    actions.getAction(MAP_TIPS).setEnabled(false);
    actions.getAction(LOCATE_ADDRESS).setEnabled(false);
    actions.getAction(MEASURE).setEnabled(false);
    actions.getAction(MEASURE_BY_FEET).setEnabled(true);
    actions.getAction(MEASURE_BY_MILES).setEnabled(true);
    actions.getAction(MEASURE_BY_METERS).setEnabled(true);
    actions.getAction(MEASURE_BY_KILOMETERS).setEnabled(true);
    actions.getAction(MEASURE_BY_NAUTICAL_MILES).setEnabled(true);
    actions.getAction(CLEAR_MEASURE_TOTALS).setEnabled(true);
    
		refresh();
		refreshButtons();
	}
	
	/**
	 * Sets the map to be affected by tool bar interactions.
	 * @param newMap the map
	 */
	public void setMap( Map newMap ) {
		// The layer listener is detached from the old map even when the same map is set again,
		// because a new one is attached below.
		if (layerListener != null && map != null) {
			if( !map.isDisposed() )
				map.removeLayerListener(layerListener);
			layerListener = null;
		}
		// The display listener is kept when newMap is the current map, so an active measure tool
		// still has its totals cleared on finish.
		if (displayListener != null && map != null && map != newMap) {
			if( !map.isDisposed() )
				map.removeDisplayListener(displayListener);
			displayListener = null;
		}
		super.setMap(newMap);
		
		if ( newMap != null ) {
		    
			layerListener = new LayerStateListener();
			newMap.addLayerListener(layerListener);

			_toolbarLayerListener = new ToolBarLayerListener(this);
			newMap.addLayerListener(_toolbarLayerListener);

			// On an empty map the buttons stay as they are until LayerStateListener.add runs;
			// MAP_TIPS needs at least one SelectableLayer.
			if (newMap.getLayerCount() != 0) {
				actions.setActionEnabled(MAP_TIPS, hasSelectableLayer(newMap));
				actions.setActionEnabled(MEASURE, true);
				refreshButtons();
			}
		}
	}
	
	/**
	 * Linear scan that returns true at the first SelectableLayer; a map with no layers gives
	 * false.
	 */
	private boolean hasSelectableLayer( Map mapTmp ) {
		for (int i=0; i<mapTmp.getLayerCount(); i++) {
			if( mapTmp.getLayer(i) instanceof SelectableLayer )
				return true;
		}
		return false;
	}
	
	
	/**
	 * Sets the currently selected layer.
	 * @param layer the selected layer
	 */
	public void setSelectedLayer( Layer layer ) {
		super.setSelectedLayer(layer);
		
		// With guardFlag zero, a null layer disables LOCATE_ADDRESS; a non-null layer enables it
		// only if that layer has the Geocode extension.
		if (layer == null) {
			actions.setActionEnabled(LOCATE_ADDRESS, false);
			
			if( guardFlag != 0) {
				actions.setActionEnabled(LOCATE_ADDRESS, hasGeocodeLayer(layer));
			}
		} else {
			actions.setActionEnabled(LOCATE_ADDRESS, hasGeocodeLayer(layer));
		}
		refreshButtons();
	}
	
	
	/**
	 * Updates the Look-And-Feel to the defaults for all components within the tool bar.
	 */
	public void updateUI() {
		// super
		super.updateUI();

		// ui delegates
		if (popupMenu != null)
			SwingUtilities.updateComponentTreeUI(popupMenu);
	}




	/**
	 * Every call after the first shows a newly built dialog, because getGeocodingUI replaces the
	 * old one.
	 */
	void showGeocodingUI() {
		GeocodingUI dialog = getGeocodingUI();
		dialog.setVisible(true);
		dialog.requestFocus();
	}

	void showMapTipsUI() {
		MapTipsUI dialog = getMapTipsUI();
		dialog.setVisible(true);
		dialog.requestFocus();		
	}

	void showMeasureMenu(ActionEvent e) {

		// Icon actions for the units are added to the cache on first use if MEASURE_BY_FEET is not
		// already there.
		if( !actions.actionExists(MEASURE_BY_FEET) )
			((MeasureGeocodeToolBarActions)actions).addIconActions();
			
		// popupMenu.add(Action) ties each item to its action, so later enable calls also reach the
		// menu items.
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			JMenuItem menuItem = null;
			
			menuItem = popupMenu.add(actions.getAction(MEASURE_BY_FEET));
			setActionComponent(menuItem,MEASURE_BY_FEET);

			menuItem = popupMenu.add(actions.getAction(MEASURE_BY_MILES));
			setActionComponent(menuItem,MEASURE_BY_MILES);

			menuItem = popupMenu.add(actions.getAction(MEASURE_BY_METERS));
			setActionComponent(menuItem,MEASURE_BY_METERS);
        
			menuItem = popupMenu.add(actions.getAction(MEASURE_BY_KILOMETERS));
			setActionComponent(menuItem,MEASURE_BY_KILOMETERS);
        
			menuItem = popupMenu.add(actions.getAction(MEASURE_BY_NAUTICAL_MILES));
			setActionComponent(menuItem,MEASURE_BY_NAUTICAL_MILES);
        
			menuItem = popupMenu.add(actions.getAction(CLEAR_MEASURE_TOTALS));
			setActionComponent(menuItem,CLEAR_MEASURE_TOTALS);
        
			popupInvoker = (Component) e.getSource();
		}

		// The popup is shown at x 0 and y equal to the invoker's height, just under its bottom
		// edge; for example, a 24-pixel-tall button puts the menu's top at y 24.
		popupMenu.show(popupInvoker, 0, popupInvoker.getHeight());
		
		// Opening the menu enables all measure actions and switches the map to the measure tool at
		// once, before any unit is chosen.
		setMeasureActionsEnabled(true);
		actions.setActionEnabled(MAP_TIPS, hasSelectableLayer(getMap()));

		activateMeasureTool();
	}

	/**
	 * The tool and its crosshair cursor are created once and reused. Each call replaces the display
	 * listener with a new one, kept in displayListener, which is the one dispose removes.
	 */
	private void activateMeasureTool() {
		if (measureTool == null) {
			measureCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
			measureTool = new MeasureTool();
		}

	    measureTool.setCursor(measureCursor);

		map.setSelectedTool(measureTool);

		// Removing the previous listener first means that only one totals-clearing listener from
		// this toolbar stays registered, however often this runs.
		if (displayListener != null)
			map.removeDisplayListener(displayListener);
		displayListener = new DisplayAdapter() {
			public void finish( DisplayEvent evt ) {
				// Totals are reset when the display sends a finish event, so the next measurement
				// starts from zero.
				measureTool.clearMeasureTotals();
			}
		};
		map.addDisplayListener(displayListener);
	}

	/**
	 * Activating first makes sure measureTool exists before the unit is set; the other unit
	 * methods follow the same order.
	 */
	void measureInFeet() {
		activateMeasureTool();
		measureTool.setMeasureUnit(Units.FEET);
	}

	void measureInMiles() {
		activateMeasureTool();
		measureTool.setMeasureUnit(Units.MILES);
	}

	void measureInMeters() {
		activateMeasureTool();
		measureTool.setMeasureUnit(Units.METERS);
	}

	void measureInKilometers() {
		activateMeasureTool();
		measureTool.setMeasureUnit(Units.KILOMETERS);
	}

	void measureInNauticalMiles() {
		activateMeasureTool();
		measureTool.setMeasureUnit(Units.NAUTICAL_MILES);
	}
	
	/**
	 * This also activates the tool, so clearing totals switches the map to measuring.
	 */
	void clearMeasureTotals() {
		activateMeasureTool();
		measureTool.clearMeasureTotals();
	}

	/**
	 * On the first call with guardFlag zero, the new dialog is returned straight away; in every
	 * other case control reaches the replacement below.
	 */
	private GeocodingUI getGeocodingUI() {
		if (geocodingUI == null) {
			Frame parentFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
			
			geocodingUI = new GeocodingUI(parentFrame);
			geocodingUI.setMap(getMap());
			
			if( guardFlag == 0) {
				return geocodingUI;
			}
		}

		// an existing dialog is disposed and replaced by a new one
		geocodingUI.dispose();
		geocodingUI = null;
		geocodingUI = new GeocodingUI((Frame) SwingUtilities.getAncestorOfClass(Frame.class, this));
		geocodingUI.setMap(getMap());

		return geocodingUI;
	}

	/**
	 * Sets MEASURE and all six popup commands together, then refreshes the buttons so they show
	 * the new state.
	 */
	private void setMeasureActionsEnabled( boolean b ) {
		actions.setActionEnabled(MEASURE, b);	  
		actions.setActionEnabled(MEASURE_BY_FEET, b);
		actions.setActionEnabled(MEASURE_BY_MILES, b);
		actions.setActionEnabled(MEASURE_BY_METERS, b);
		actions.setActionEnabled(MEASURE_BY_KILOMETERS, b);
		actions.setActionEnabled(MEASURE_BY_NAUTICAL_MILES, b);
		actions.setActionEnabled(CLEAR_MEASURE_TOTALS, b);

		refreshButtons();
	}
	
	/**
	 * The dialog is built against the map current at the time, and each rebuild picks up whatever
	 * getMap returns then.
	 */
	private MapTipsUI getMapTipsUI() {
		if (mapTipsUI == null) {
			mapTipsUI = new MapTipsUI(getMap());
			
			if( guardFlag == 0) {
				return mapTipsUI;
			}
		}

		// an existing dialog is disposed and replaced by a new one
		mapTipsUI.dispose();
		mapTipsUI = new MapTipsUI(getMap());

		return mapTipsUI;
	}

	// ---- LayerListener for map  -------------------------------------------
	private class LayerStateListener implements LayerListener {

		/**
		 * Any added layer makes measuring possible, while map tips depend on whether some layer is
		 * selectable.
		 */
		public void add( LayerEvent evt ) {
			actions.setActionEnabled(MEASURE, true);
			actions.setActionEnabled(MAP_TIPS, hasSelectableLayer(getMap()));
			refreshButtons();
		}

		public void remove( LayerEvent evt ) {
			// With guardFlag zero, removing the last layer disables every action; otherwise only
			// MAP_TIPS is recomputed from the layers that remain.
			if (map.getLayerCount() == 0) {
				actions.setAllEnabled(false);
				
				if( guardFlag != 0) {
					actions.setActionEnabled(MAP_TIPS, hasSelectableLayer(getMap()));
				}
				
			} else {
				actions.setActionEnabled(MAP_TIPS, hasSelectableLayer(getMap()));
			}
			refreshButtons();
		}

		/**
		 * Disables every action; a later add re-enables only MEASURE and MAP_TIPS, and the unit
		 * commands return when showMeasureMenu runs.
		 */
		public void removeAll( LayerEvent evt ) {
			actions.setAllEnabled(false);
			refreshButtons();
		}

		/**
		 * Layer changes and moves do not alter any enablement.
		 */
		public void change( LayerEvent evt ) {}

		public void move( LayerEvent evt ) {}
	}
	
	
	private boolean hasGeocodeLayer( Layer layer ) {
		// checks whether the layer supports the Geocode extension
		return Util.checkOneExtensionForLayer(layer, "Geocode");
	}

}
