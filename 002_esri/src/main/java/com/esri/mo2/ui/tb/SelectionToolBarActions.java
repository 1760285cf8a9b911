package com.esri.mo2.ui.tb;

import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.FeatureSelectionEvent;
import com.esri.mo2.map.dpy.FeatureSelectionListener;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.SelectableLayer;
import com.esri.mo2.ui.bean.BaseRubberCircle;
import com.esri.mo2.ui.bean.BaseRubberEnvelope;
import com.esri.mo2.ui.bean.BaseRubberPolygon;
import com.esri.mo2.ui.bean.BaseRubberPolyline;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.PickEvent;
import com.esri.mo2.ui.bean.PickListener;
import com.esri.mo2.ui.bean.Select;
import com.esri.mo2.ui.bean.Tool;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.dlg.QueryBuilderDialog;
import com.esri.mo2.ui.qry.BufferUI;
import com.esri.mo2.ui.qry.Find;
import com.esri.mo2.ui.qry.GeocodingUI;
import com.esri.mo2.ui.qry.Identify;
import com.esri.mo2.ui.qry.StoredQueryUI;
import com.esri.mo2.ui.tbl.AttributeTable;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * This is the set of Actions specific to the Selection toolbar.
 */
public class SelectionToolBarActions extends Actions {
	/**
	 * Keys under which the actions of the SelectionToolBar are registered.
	 */
	public final static String FIND = "Find";
	public final static String SEARCH = "StoredQuery";
	public final static String QUERY = "Query";
	public final static String SELECT = "Select";
	public final static String CLEAR_SELECTION = "ClearSelection";
	public final static String SELECT_BY_RECTANGLE = "SelectByRectangle";
	public final static String SELECT_BY_CIRCLE = "SelectByCircle";
	public final static String SELECT_BY_POLYLINE = "SelectByPolyline";
	public final static String SELECT_BY_POLYGON = "SelectByPolygon";
	public final static String BUFFER = "Buffer";
	public final static String ATTRIBUTES = "Attributes";

	/**
	 * Used to draw rectangle, circle, line, and polygon to select features.
	 */
	private Select selectTool;

	/**
	 * Listens to add, move, and remove layers on the Map.
	 */
	private MapLayerListener layerListener;

	/**
	 * Listens to select and clear events.
	 */
	private FeatureSelectionListener featureSelectionListener = new FeatureSelectionHandler();

	/**
	 * Feature layer that featureSelectionListener is currently registered on.
	 */
	private FeatureLayer listenedLayer;

	/**
	 * Select button popup menu.
	 */
	private JPopupMenu selectPopupMenu;

	/** Component associated with pop up menu. */
	private Component popupInvoker;

	/**
	 * Map on which the layers are displayed.
	 */
	private Map map;

	/**
	 * Hash table containing layers and their identifiable fields.
	 */
	private Hashtable identifiableFieldsByLayer = null;

	/**
	 * Reference to the Find UI if already shown.
	 */
	private Find findUI;

	/**
	 * Reference to the Idenfity UI if already shown.
	 */
	private Identify identifyUI;

	/**
	 * Reference to the Identify UI that shows the attributes of the selection.
	 */
	private Identify attributesIdentifyUI;

	/**
	 * Reference to Query Builder dialog if already shown.
	 */
	private QueryBuilderDialog queryBuilderDialog;

	/** Reference to Geocoding UI if already shown. */
	private GeocodingUI geocodingUI;

	/**
	 * Reference to Buffer UI if alredy shown.
	 */
	private BufferUI bufferUI;

	/** Reference to Stored Query UI if already shown. */
	private StoredQueryUI storedQueryUI;

	/**
	 * Best cursor size.
	 */
	private Dimension cursorSize = Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);

	/**
	 * Placeholder for the current tool before selecting the Select tool.
	 */
	private Tool previousTool;

	/**
	 * Reference to parent toolbar
	 */
	private SelectionToolBar toolBar;
	/**
	 * Holds the icon sources assigned to each action in the constructor.
	 */
	SelectionToolBarBeanInfo beanInfo = new SelectionToolBarBeanInfo();

	/**
	 * The listener is removed from the map before the map reference is dropped. A map that is
	 * already disposed is left alone. layerListener is set only by setMap, so map is not null
	 * here.
	 */
	public void dispose() {
		if (layerListener != null) {
			if (!map.isDisposed()) {
				map.removeLayerListener(layerListener);
			}
			layerListener = null;
		}
		if (listenedLayer != null) {
			listenedLayer.removeFeatureSelectionListener(featureSelectionListener);
			listenedLayer = null;
		}
		map = null;
		toolBar = null;
		super.dispose();

	}

	// ///////////////////////////////////////////////////////////////////////
	// Nested Actions Classes
	// ///////////////////////////////////////////////////////////////////////

	private class SearchAction extends Action {

		public SearchAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public SearchAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			showStoredQuery();
			super.actionPerformed(evt);
		}
	}

	private class FindAction extends Action {

		public FindAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public FindAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			showFindDialog();
			super.actionPerformed(evt);
		}
	}

	private class QueryBuilderAction extends Action {

		public QueryBuilderAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public QueryBuilderAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			showQueryBuilder();
			super.actionPerformed(evt);
		}
	}

	private class ClearSelectionAction extends Action {

		public ClearSelectionAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public ClearSelectionAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			clearSelections();
			super.actionPerformed(evt);
		}
	}

	private class BufferAction extends Action {

		public BufferAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public BufferAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			showBufferUI();
			super.actionPerformed(evt);
		}
	}

	private class SelectFeaturesAction extends Action {

		public SelectFeaturesAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public SelectFeaturesAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			showSelectMenu(evt);
			super.actionPerformed(evt);
		}
	}

	private class SelectRectangleAction extends Action {

		public SelectRectangleAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public SelectRectangleAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			activateSelectTool(SELECT_BY_RECTANGLE);
			super.actionPerformed(evt);
		}
	}

	private class SelectCircleAction extends Action {

		public SelectCircleAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public SelectCircleAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			activateSelectTool(SELECT_BY_CIRCLE);
			super.actionPerformed(evt);
		}
	}

	private class SelectPolylineAction extends Action {

		public SelectPolylineAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public SelectPolylineAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			activateSelectTool(SELECT_BY_POLYLINE);
			super.actionPerformed(evt);
		}
	}

	private class SelectPolygonAction extends Action {

		public SelectPolygonAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public SelectPolygonAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			activateSelectTool(SELECT_BY_POLYGON);
			super.actionPerformed(evt);
		}
	}

	private class AttributesAction extends Action {

		public AttributesAction(String label, String imgLoc) {
			super(label, imgLoc);
		}

		public AttributesAction(String key) {
			super(Resource.getBundleText(key));
		}

		public void actionPerformed(ActionEvent evt) {
			showAttributeTable();
			super.actionPerformed(evt);
		}
	}

	// //////////////////////////////////////////////////////////////////

	/**
	 * Creates the actions of the SelectionToolBar with their labels and icons
	 * and registers them under their keys.
	 */
	SelectionToolBarActions() {

		Action a;

		// Each action takes its label from the resource bundle key and its small icon from
		// beanInfo.
		a = new SearchAction("Actions_Search___");
		a.putValue(Action.SMALL_ICON, beanInfo.SEARCH_ICON_SRC);
		addAction(SEARCH, a);

		a = new FindAction("Actions_Find___");
		a.putValue(Action.SMALL_ICON, beanInfo.FIND_ICON_SRC);
		addAction(FIND, a);

		a = new QueryBuilderAction("Actions_Query_Builder___");
		a.putValue(Action.SMALL_ICON, beanInfo.QUERY_ICON_SRC);
		addAction(QUERY, a);

		a = new SelectFeaturesAction("Actions_Select_Features");
		a.putValue(Action.SMALL_ICON, beanInfo.SELECT_ICON_SRC);
		addAction(SELECT, a);

		a = new ClearSelectionAction("Actions_Clear_All_Selection");
		a.putValue(Action.SMALL_ICON, beanInfo.CLEAR_SELECTION_ICON_SRC);
		addAction(CLEAR_SELECTION, a);

		a = new SelectRectangleAction("Actions_Select_Rectangle");
		a.putValue(Action.SMALL_ICON, beanInfo.SELECT_BY_RECTANGLE_ICON_SRC);
		addAction(SELECT_BY_RECTANGLE, a);

		a = new SelectCircleAction("Actions_Select_Circle");
		a.putValue(Action.SMALL_ICON, beanInfo.SELECT_BY_CIRCLE_ICON_SRC);
		addAction(SELECT_BY_CIRCLE, a);

		a = new SelectPolylineAction("Actions_Select_Line");
		a.putValue(Action.SMALL_ICON, beanInfo.SELECT_BY_POLYLINE_ICON_SRC);
		addAction(SELECT_BY_POLYLINE, a);

		a = new SelectPolygonAction("Actions_Select_Polygon");
		a.putValue(Action.SMALL_ICON, beanInfo.SELECT_BY_POLYGON_ICON_SRC);
		addAction(SELECT_BY_POLYGON, a);

		a = new BufferAction("Actions_Buffer");
		a.putValue(Action.SMALL_ICON, beanInfo.BUFFER_ICON_SRC);
		addAction(BUFFER, a);

		a = new AttributesAction("Actions_Attributes");
		a.putValue(Action.SMALL_ICON, beanInfo.ATTRIBUTES_ICON_SRC);
		addAction(ATTRIBUTES, a);
	}

	/**
	 * Sets the Map for this object and adds listeners to it. This method also
	 * handles the visual enabling and disabling of actions based on certain
	 * operating conditions.
	 */
	public void setMap(Map map) {
		// A null map is ignored, so the map and listener from an earlier call stay in place.
		if (map == null) {
			return;
		}

		if (layerListener != null && this.map != null && !this.map.isDisposed()) {
			this.map.removeLayerListener(layerListener);
		}
		this.map = map;

		// Add a listener to check when layers get added to or removed from
		// the Map. Keep a reference of this listener to remove it later.
		layerListener = new MapLayerListener();
		map.addLayerListener(layerListener);

		// Enable actions if there is at least one layer on the map.
		if (map.getLayerCount() != 0) {
			setActionEnabled(FIND, true);
			if (toolBar != null) {
				toolBar.refreshButtons();
			}
		}

	}

	/**
	 * Updates the look and feel of the dialogs and the popup menu already created.
	 */
	void updateAllUI() {
		if (findUI != null) SwingUtilities.updateComponentTreeUI(findUI);
		if (identifyUI != null) SwingUtilities.updateComponentTreeUI(identifyUI);
		if (queryBuilderDialog != null) SwingUtilities.updateComponentTreeUI(queryBuilderDialog);
		if (bufferUI != null) SwingUtilities.updateComponentTreeUI(bufferUI);
		if (attributesIdentifyUI != null) SwingUtilities.updateComponentTreeUI(attributesIdentifyUI);
		if (selectPopupMenu != null) SwingUtilities.updateComponentTreeUI(selectPopupMenu);
		if (geocodingUI != null) SwingUtilities.updateComponentTreeUI(geocodingUI);
	}

	/**
	 * Used to set the fields that are used in the Identify panel for this
	 * layer.
	 * 
	 * @param layer
	 * @param fields
	 */
	public void setIdentifiableFields(Layer layer, Strings fields) {

		// The table is created on first use.
		if (identifiableFieldsByLayer == null) {
			identifiableFieldsByLayer = new Hashtable();
		}

		// Fields are keyed by layer name, so layers with the same name share one entry and a later
		// call replaces an earlier one. Hashtable throws NullPointerException for null fields, and
		// a null layer fails on getName.
		identifiableFieldsByLayer.put(layer.getName(), fields);
	}

	/**
	 * Overridden method that sets the _selectedLayers instance variable. The
	 * selected layers are where actions get performed.
	 * 
	 * @param layers
	 *            the selected layers
	 */
	public void setSelectedLayers(Layer[] layers) {
		super.setSelectedLayers(layers);
		updateSelectionState();

	}

	/**
	 * Overridden method that sets the _selectedLayers instance variable. The
	 * selected layer is where actions get performed.
	 * 
	 * @param layer
	 *            the selected layer
	 */
	public void setSelectedLayer(Layer layer) {
		super.setSelectedLayer(layer);
		updateSelectionState();
	}

	/**
	 * Enables or disables actions based on the capabilities of the selected
	 * layer. If no layer is selected, the selection actions are disabled and
	 * the select tool is removed from the map. Otherwise the selection actions
	 * follow whether the selected layer is selectable, and the select tool is
	 * assigned the selected layer.
	 */
	private void updateSelectionState() {
		// If no layer is selected then disable
		// all tools on the toolbar that require a selectable layer.
		if (_selectedLayers == null) {
			setActionEnabled(SEARCH, false);
			setSelectionActionsEnabled(false);
			if (map == null) return;

			// Get the current tool.
			previousTool = map.getSelectedTool();

			// With no layer selected, the Select tool is taken off the map and remembered in
			// previousTool, so it can be put back once a layer is selected again. Any other tool
			// stays on the map and is not remembered.
			if (previousTool == selectTool) {
				map.setSelectedTool(null);
			} else {
				previousTool = null;
			}
			return;
		}

		// Only the first selected layer decides which actions are enabled and which layer the
		// tools act on.
		boolean layerSelectable = (_selectedLayers[0] instanceof SelectableLayer);
		setActionEnabled(SEARCH, isStoredQueryEnabled(_selectedLayers[0]));
		setSelectionActionsEnabled(layerSelectable);
		if (layerSelectable && selectTool != null) {
			// An existing Select tool is moved to the newly selected layer. It is not created
			// here; activateSelectTool creates it on first use.
			selectTool.setLayer((SelectableLayer) _selectedLayers[0]);
		}

		// The listener is moved from the previously listened layer to the selected feature layer.
		// The handler ignores events from any layer that is not the first selected one.
		if (listenedLayer != null) {
			listenedLayer.removeFeatureSelectionListener(featureSelectionListener);
			listenedLayer = null;
		}
		if ((_selectedLayers[0]) instanceof FeatureLayer) {
			// Listen for selection events on the selected feature layer.
			listenedLayer = (FeatureLayer) _selectedLayers[0];
			listenedLayer.addFeatureSelectionListener(featureSelectionListener);
		}
		// The Select tool is restored only when no other tool was chosen while no layer was
		// selected.
		if ( (map != null) && (map.getSelectedTool() == null) && (previousTool == selectTool) ) {
				map.setSelectedTool(previousTool);
		}
	}

	/**
	 * Enables the Clear Selection action if any selectable layer on the map
	 * has selected features.
	 */
	private void updateClearSelectionAction() {
		// Only top-level layers are checked. Selections inside a GroupLayer do not enable Clear
		// Selection. With no layers, the action is disabled.
		boolean noSelection = true;

		int i = 0;
		while (map != null && i < map.getLayerCount()) {
			if (map.getLayer(i) instanceof SelectableLayer) {
				SelectionSet ss = ((SelectableLayer) map.getLayer(i)).getSelectionSet();
				if ( (ss != null) && (ss.size() > 0) ) {
					noSelection = false;
					break;
				}
			}
			i++;
		}
		setActionEnabled(CLEAR_SELECTION, !noSelection);
	}

	/**
	 * Adds selection shape actions to the SelectionToolBar Actions class
	 */
	void addSelectByShapeActions() {
		// Registers shape actions with other labels and icons under the same keys as the
		// constructor.
		addAction(SELECT_BY_RECTANGLE, new SelectRectangleAction("Actions_Select_By_Rectangle", "tb/select_rect.gif"));
		addAction(SELECT_BY_CIRCLE, new SelectCircleAction("Actions_Select_By_Circle", "tb/select_circle.gif"));
		addAction(SELECT_BY_POLYLINE, new SelectPolylineAction("Actions_Select_By_Polyline", "tb/select_line.gif"));
		addAction(SELECT_BY_POLYGON, new SelectPolygonAction("Actions_Select_By_Polygon", "tb/select_poly.gif"));
	}

	/**
	 * Checks if the Map has feature layers
	 */
	private boolean hasFeatureLayers() {
		// A top-level FeatureLayer always counts. A FeatureLayer inside a GroupLayer counts only
		// if its capability 1 is usable. Groups are searched one level deep only.
		for (int i = 0; i < map.getLayerCount(); i++) {
			if (map.getLayer(i) instanceof FeatureLayer) {
				return true;
			} else if (map.getLayer(i) instanceof GroupLayer) {
				GroupLayer g = (GroupLayer) map.getLayer(i);
				for (int j = 0; j < g.getSize(); j++) {
					if (g.layerAt(j) instanceof FeatureLayer) {
						FeatureLayer fl = (FeatureLayer) g.layerAt(j);
						if (fl.getCapabilities().getCapability(1).isOkToUse()) return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Activates the selected tool depending on the name of the action which
	 * invoked it. This method creates a Select tool instance. The Map
	 * is then assigned this tool. The rubber band for the Select tool is also
	 * set by this method.
	 */
	void activateSelectTool(String toolName) {

		// A layer must be selected, and the first selected layer must be a SelectableLayer, or the
		// cast below throws ClassCastException. map must already be set.
		if (_selectedLayers == null) throw new IllegalArgumentException();
		// One Select tool is created lazily and reused. Each shape only swaps its rubber band.
		if (selectTool == null) {
			selectTool = new Select();
		}
		if (toolName.equalsIgnoreCase(SELECT_BY_RECTANGLE)) {
			selectTool.setRubberBand(new BaseRubberEnvelope());
			selectTool.setLayer((SelectableLayer) _selectedLayers[0]);
			map.setSelectedTool(selectTool);
			return;
		}

		if (toolName.equalsIgnoreCase(SELECT_BY_CIRCLE)) {
			selectTool.setRubberBand(new BaseRubberCircle());
			selectTool.setLayer((SelectableLayer) _selectedLayers[0]);
			map.setSelectedTool(selectTool);
			return;
		}

		if (toolName.equalsIgnoreCase(SELECT_BY_POLYLINE)) {
			selectTool.setRubberBand(new BaseRubberPolyline());
			selectTool.setLayer((SelectableLayer) _selectedLayers[0]);
			map.setSelectedTool(selectTool);
			return;
		}
		// A name matching no shape keeps the previous rubber band, which is none on first use, and
		// still activates the tool.
		if (toolName.equalsIgnoreCase(SELECT_BY_POLYGON)) {
			selectTool.setRubberBand(new BaseRubberPolygon());
		}
		selectTool.setLayer((SelectableLayer) _selectedLayers[0]);

		map.setSelectedTool(selectTool);
	}

	/**
	 * Displays the select pop up menu
	 */
	void showSelectMenu(ActionEvent evt) {

		// The shape actions are registered only when nothing is stored under SELECT_BY_RECTANGLE.
		if (!actionExists(SELECT_BY_RECTANGLE)) addSelectByShapeActions();
		if (selectPopupMenu == null) {
			selectPopupMenu = new JPopupMenu();
			selectPopupMenu.add(getAction(SELECT_BY_RECTANGLE));
			selectPopupMenu.add(getAction(SELECT_BY_CIRCLE));
			selectPopupMenu.add(getAction(SELECT_BY_POLYLINE));
			selectPopupMenu.add(getAction(SELECT_BY_POLYGON));
			// The invoker is captured only when the menu is first built. Later calls show the menu
			// under that first component whatever the event source is. The source must be a
			// Component.
			popupInvoker = (Component) evt.getSource();
		}
		// A y offset equal to the invoker's height opens the menu just below the button.
		selectPopupMenu.show(popupInvoker, 0, popupInvoker.getHeight());
		// All selection actions are enabled whether or not the selected layer is selectable.
		setSelectionActionsEnabled(true);

	}

	/**
	 * Clears all the selections on the map.
	 */
	void clearSelections() {
		// The actions are disabled here directly rather than through the cleared events. The
		// handler only reacts to the first selected layer.
		map.clearSelections();
		setActionEnabled(ATTRIBUTES, false);
		setActionEnabled(BUFFER, false);
		setActionEnabled(CLEAR_SELECTION, false);
		if (bufferUI != null) bufferUI.resetUI();
		if (toolBar != null) {
			toolBar.refreshButtons();
		}
	}

	/**
	 * Shows the Find dialog.
	 */
	void showFindDialog() {
		Find findUI = getFindUI();
		findUI.setVisible(true);
		findUI.requestFocus();
	}

	/**
	 * Shows the Query Builder.
	 */
	void showQueryBuilder() {
		QueryBuilderDialog qbuiUI = getQueryBuilderDialog();
		qbuiUI.setVisible(true);
		qbuiUI.requestFocus();
	}

	/** Set the query builder dialog to null. */
	void disposeQueryBuilder() {
		// Drops the reference so the next getQueryBuilderDialog builds a new dialog.
		queryBuilderDialog = null;
	}

	/** Shows the Geocoding UI. */
	void showGeocoding() {

		GeocodingUI geo = getGeocodingUI();
		geo.setVisible(true);
		geo.requestFocus();

	}

	/**
	 * Shows the Identify UI with the attributes of the selected features.
	 */
	void showIdentify() {
		Identify identifyUI = getAttributesIdentifyUI();
		identifyUI.setVisible(true);
		identifyUI.requestFocus();
	}

	/**
	 * Shows the attribute table having the attributes of the selected rows.
	 */
	void showAttributeTable() {
		// The first selected layer must be a FeatureLayer, or the cast throws ClassCastException.
		if (_selectedLayers == null) throw new IllegalArgumentException();
		FeatureLayer features = (FeatureLayer) _selectedLayers[0];
		// A new 500 by 380 modal dialog is built on each call. setVisible blocks until the user
		// closes it.
		JDialog dialog = new JDialog();
		dialog.setTitle(Resource.getBundleText("Actions_Toc_AttributesOf") + " " + features.getName());
		AttributeTable table = new AttributeTable(features.getFeatureClass());
		table.updateSelected(features);
		dialog.setSize(500, 380);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(table, BorderLayout.CENTER);
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/** Shows the Buffer dialog. */
	void showBufferUI() {
		if (_selectedLayers == null) throw new IllegalArgumentException();
		BufferUI bufUI = getBufferUI();
		// The Buffer UI follows the layer that is selected when the action runs.
		bufUI.setSelectedLayer(_selectedLayers[0]);
		bufUI.setVisible(true);
		bufUI.requestFocus();
	}

	/** Shows the Stored Query dialog. */
	void showStoredQuery() {
		StoredQueryUI storedQueryUI = getStoredQueryUI();
		storedQueryUI.setVisible(true);
		storedQueryUI.requestFocus();
	}

	/**
	 * Returns the StoredQueryUI.
	 */
	private StoredQueryUI getStoredQueryUI() {
		if (_selectedLayers == null) throw new IllegalArgumentException();
		if (storedQueryUI == null) {
			// The owner frame is null when toolBar is null or not inside a Frame.
			storedQueryUI = new StoredQueryUI((Frame) SwingUtilities.getAncestorOfClass(Frame.class, toolBar));
		} else {
			storedQueryUI.resetUI();
		}
		/* Initialize UI with Map and selected layer info */
		storedQueryUI.clearComboBox();
		storedQueryUI.setMap(map);
		storedQueryUI.setSelectedLayer(_selectedLayers[0]);
		return storedQueryUI;
	}

	/**
	 * Enables or disables all the selection actions of the toolbar.
	 */
	private void setSelectionActionsEnabled(boolean allEnabled) {
		setActionEnabled(SELECT, allEnabled);
		setActionEnabled(SELECT_BY_RECTANGLE, allEnabled);
		setActionEnabled(SELECT_BY_CIRCLE, allEnabled);
		setActionEnabled(SELECT_BY_POLYLINE, allEnabled);
		setActionEnabled(SELECT_BY_POLYGON, allEnabled);
		setActionEnabled(QUERY, allEnabled);

		boolean selectAllEnabled = false;
		if ( (_selectedLayers != null) && (_selectedLayers[0] instanceof FeatureLayer) ) {
			FeatureLayer fl = (FeatureLayer) _selectedLayers[0];
			SelectionSet selectionSet = fl.getSelectionSet();
			if (selectionSet != null) {
				// allEnabled is false whenever the layer is not selectable. An empty selection
				// also keeps Attributes and Buffer disabled.
				selectAllEnabled = allEnabled & (selectionSet.size() > 0);
			}
		}

		setActionEnabled(ATTRIBUTES, selectAllEnabled);
		setActionEnabled(BUFFER, selectAllEnabled);
		// Clear Selection follows the whole map, not just the selected layer.
		updateClearSelectionAction();

		if (toolBar != null) {
			toolBar.refreshButtons();
		}
	}

	/**
	 * Creates the Find UI if this instance's reference to it is null. Or else,
	 * it re-initializes the existing Find UI and returns a reference to it.
	 */
	private Find getFindUI() {
		if (findUI == null) {
			findUI = new Find((Frame) SwingUtilities.getAncestorOfClass(Frame.class, toolBar));
		} else {
			findUI.resetUI();
		}
		/* Initialize UI with Map and selected layer info */
		findUI.setMap(map, _selectedLayers);
		return findUI;
	}

	/**
	 * Creates the Query Builder dialog if this instance's reference to it is
	 * null. Or else, it re-initializes the existing Query Builder dialog and
	 * returns a reference to it.
	 */
	private QueryBuilderDialog getQueryBuilderDialog() {
		if (_selectedLayers == null) throw new IllegalArgumentException();
		if (queryBuilderDialog == null) {
			// Returns null when the first selected layer is not a FeatureLayer, both when creating
			// and when reusing the dialog.
			if (!(_selectedLayers[0] instanceof FeatureLayer)) return null;
			FeatureLayer fl = (FeatureLayer) _selectedLayers[0];
			queryBuilderDialog = new QueryBuilderDialog((Frame) SwingUtilities.getAncestorOfClass(Frame.class, toolBar), map, fl);
			// The size depends on whether os.name contains "win" in any case: 450 by 500 if so,
			// 470 by 600 if not.
			boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
			if (isWindows) {
				queryBuilderDialog.setSize(450, 500);
			} else {
				queryBuilderDialog.setSize(470, 600);
			}

		} else {
			// An existing dialog is rebound only when its layer differs from the first selected
			// layer.
			if ( queryBuilderDialog.getFeatureLayer() != _selectedLayers[0]) {
				if (!(_selectedLayers[0] instanceof FeatureLayer))
					return null;
				FeatureLayer fl = (FeatureLayer) _selectedLayers[0];
				queryBuilderDialog.setFeatureLayer(fl);
				queryBuilderDialog.repaint();
			}
		}
		return queryBuilderDialog;
	}

	/** Creates the Geocoding UI. */
	private GeocodingUI getGeocodingUI() {
		if (geocodingUI == null) {
			geocodingUI = new GeocodingUI((Frame) SwingUtilities.getAncestorOfClass(Frame.class, toolBar));
			geocodingUI.setMap(map);
		}

		else {
			/* Replace an existing geocoding UI with a new one */
			geocodingUI.dispose();
			geocodingUI = null;
			geocodingUI = new GeocodingUI((Frame) SwingUtilities.getAncestorOfClass(Frame.class, toolBar));
			geocodingUI.setMap(map);
		}

		return geocodingUI;
	}

	/**
	 * Creates the Identify UI if this instance's reference to it is null. Or
	 * else, it re-initializes the existing Identify UI and returns a reference
	 * to it.
	 */
	private Identify getIdentifyUI() {
		if (identifyUI == null) {
			identifyUI = new Identify((Frame) SwingUtilities.getAncestorOfClass(Frame.class, toolBar));
			// The map is bound only at creation. A reused Identify UI keeps its first map.
			identifyUI.setMap(map);
		} else {
			identifyUI.resetUI();
		}
		return identifyUI;
	}

	/**
	 * Creates the Identify UI showing the selection of the selected layer, or
	 * refreshes the existing one with the current selection and resets it.
	 */
	private Identify getAttributesIdentifyUI() {
		// The first selected layer must be a FeatureLayer. The results are reloaded from its
		// current selection on every call.
		if (_selectedLayers == null) throw new IllegalArgumentException();
		if (attributesIdentifyUI == null) {
			attributesIdentifyUI = new Identify((Frame) SwingUtilities.getAncestorOfClass(Frame.class, toolBar));
			FeatureLayer fl = (FeatureLayer) _selectedLayers[0];
			SelectionSet ss = fl.getSelectionSet();
			attributesIdentifyUI.setResults(fl, ss);
			attributesIdentifyUI.setTitle(Resource.getBundleText("Container_Attributes"));
			attributesIdentifyUI.setMap(map);
			return attributesIdentifyUI;
		}
		FeatureLayer fl = (FeatureLayer) _selectedLayers[0];
		SelectionSet ss = fl.getSelectionSet();
		attributesIdentifyUI.setResults(fl, ss);
		attributesIdentifyUI.setTitle(Resource.getBundleText("Container_Attributes"));
		attributesIdentifyUI.setMap(map);

		// Only a reused dialog is reset, after its new results are set.
		attributesIdentifyUI.resetUI();
		return attributesIdentifyUI;
	}

	/**
	 * Creates the Buffer UI if this instance's reference to it is null. Or
	 * else, it re-initializes the existing Buffer UI and returns a reference to
	 * it.
	 */
	private BufferUI getBufferUI() {
		if (bufferUI == null) {
			// The map is given only at construction. A reused Buffer UI is resynced and then
			// reset.
			bufferUI = new BufferUI(map);
		} else {
			bufferUI.resyncUI();
			bufferUI.resetUI();
		}
		return bufferUI;
	}

	private boolean isStoredQueryEnabled(Layer layer) {

		// Enabled only when Util reports an extension under SEARCH for this layer.
		if (Util.checkOneExtensionForLayer(layer, SEARCH)) return true;
		return false;
	}

	/**
	 * Private class to check for Select events and act upon them on the
	 * toolbar.
	 */
	private class FeatureSelectionHandler implements FeatureSelectionListener {
		public void selected(FeatureSelectionEvent evt) {
			// Events are ignored while no layer is selected, and also when they come from layers
			// other than the first selected one.
			if (_selectedLayers == null) return;
			if (evt.getLayer() == _selectedLayers[0]) {
				setActionEnabled(BUFFER, true);
				setActionEnabled(ATTRIBUTES, true);
				setActionEnabled(CLEAR_SELECTION, true);
				if (toolBar != null) {
					toolBar.refreshButtons();
				}

			}
		}

		public void cleared(FeatureSelectionEvent evt) {
			if (_selectedLayers == null) return;
			if (evt.getLayer() == _selectedLayers[0]) {
				setActionEnabled(BUFFER, false);
				setActionEnabled(ATTRIBUTES, false);
				updateClearSelectionAction();
				if (toolBar != null) {
					toolBar.refreshButtons();
				}

			}
		}
	}

	private class IdentifyPickListener implements PickListener {

		public void beginPick(PickEvent evt) {
		}

		public void foundData(PickEvent evt) {

			// The owner frame is looked up from the map, not from the toolbar as in getIdentifyUI.
			if (identifyUI == null) identifyUI = new Identify((Frame) SwingUtilities.getAncestorOfClass(Frame.class, map));

			// The picked layer must be a FeatureLayer, or the cast throws ClassCastException.
			FeatureLayer layer = (FeatureLayer) evt.getLayer();

			/*
			 * List with all the fields
			 */
			if (identifiableFieldsByLayer != null) {
				try {
					// A layer name with no entry gives null fields.
					Strings fields = (Strings) identifiableFieldsByLayer.get(layer.getName());
					identifyUI.setIdentifiableFields(fields);
				} catch (Exception ex) {
					// Failures are only logged, so the pick results are still shown.
					System.err.println("Exception with setIdentifiableFields: " + ex.getMessage());
				}

			}
			identifyUI.setResults(layer, evt.getCursor());
			identifyUI.setTitle(Resource.getBundleText("Actions_Identify_Results"));
			identifyUI.setVisible(true);
		}

		public void endPick(PickEvent evt) {
		}

	}

	/*
	 * Handles events when layers are added and removed.
	 */
	private class MapLayerListener implements LayerListener {

		/**
		 * Enables the Find action when the map has feature layers after a
		 * layer is added.
		 */
		public void add(LayerEvent evt) {
			// Make sure that at least one layer can be used with the Find tool.
			setActionEnabled(FIND, hasFeatureLayers());
			if (toolBar != null) {
				toolBar.refreshButtons();
			}
		}

		public void move(LayerEvent evt) {
		}

		/**
		 * Disables actions for a map if it is left with no layers. Otherwise
		 * updates the Find and Clear Selection actions.
		 */
		public void remove(LayerEvent evt) {
			// A map left empty disables every action. Otherwise FIND and Clear Selection are
			// recomputed from the remaining layers.
			if (map.getLayerCount() == 0) {
				setAllEnabled(false);
			} else {
				setActionEnabled(FIND, hasFeatureLayers());
				updateClearSelectionAction();
			}
			// If the removed layer was the buffer layer the buffer UI needs to be reset.
			if ( (bufferUI != null) && (bufferUI.getSelectedLayer() == evt.getLayer()) ) {
				bufferUI.resetUI();
			}
			if (toolBar != null) {
				toolBar.refreshButtons();
			}
		}

		/**
		 * Disables all the actions if all of the layers get removed from a map.
		 */
		public void removeAll(LayerEvent evt) {
			// Every action is disabled, including those that do not depend on a layer.
			setAllEnabled(false);

			// All layers are gone, so the buffer UI needs to be reset.
			if (bufferUI != null) {
				bufferUI.resetUI();
			}
			if (toolBar != null) {
				toolBar.refreshButtons();
			}
		}

		public void change(LayerEvent evt) {
		}
	}
}
