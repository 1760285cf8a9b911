package com.esri.jvp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.gc.GCUtilities;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.PanPanel;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.lyt.ElementEvent;
import com.esri.mo2.ui.lyt.ElementListener;
import com.esri.mo2.ui.lyt.LayoutTemplate;
import com.esri.mo2.ui.lyt.Page;
import com.esri.mo2.ui.lyt.PageLayout;
import com.esri.mo2.ui.toc.DataFrame;
import com.esri.mo2.ui.toc.DataFrameEvent;
import com.esri.mo2.ui.toc.DataFrameListener;
import com.esri.mo2.ui.toc.DataFrameNode;
import com.esri.mo2.ui.toc.LegendNode;
import com.esri.mo2.ui.toc.TreeToc;
import com.esri.mo2.ui.toc.TreeTocAdapter;
import com.esri.mo2.ui.toc.TreeTocEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * The JVPMapPanel provides a view of a Map. Its setMap method should be used to associate a
 * particular Map with this panel. When associated with a Map, the panel creates a
 * PanPanel instance for control of the Map environment.
 * Switching between the Map view and its associated
 * <code>PageLayout</code> view is facilitated by the toggleViews method.
 * <p>
 * A <code>TreeToc</code> instance must also be associated with the
 * JVPMapPanel to manage the <code>MapElement</code>s on the
 * <code>PageLayout</code>. The <code>DataFrame</code>s within the
 * <code>TreeToc</code> are used to create and manage their
 * <code>MapElement</code> counterparts which are added to the
 * <code>PageLayout</code>.
 *
 * @see com.esri.mo2.ui.bean.Map
 * @see com.esri.mo2.ui.lyt.PageLayout
 * @see com.esri.mo2.map.elt.MapElement
 * @see com.esri.mo2.ui.toc.TreeToc
 * @see com.esri.mo2.ui.toc.DataFrame
 */
public class JVPMapPanel extends JPanel implements Disposable {
  //options handled by MapElementTocListener.optsLegendNode
  private static final int OPT_CHECK_LAYER = 0;
  private static final int OPT_RESET_LAYER = 3;
  private static final int OPT_RENAME_LAYER = 4;

  //main layout panel and controls which manage the pages layout                  
  private CardLayout _cardLayout;
  private Map _mainMap;
  private PanPanel _mapPanPanel;
  private PageLayout _pageLayout;
  private JPanel _layoutPanel = new JPanel();
  //flag to be turned on when toggled to the map view
  private boolean _isMapView = true;
  //active map element
  private MapElement _activeMapElement = null;
  private TreeToc _toc;
  /**
   * Maps each MapElement to its Map. Being a key here also marks an element as already tracked,
   * which stops elementAdded from building a second DataFrame for it.
   */
  private HashMap _hashMap;
  private MainMapLayerListener _mainMapLayerListener = new MainMapLayerListener();
  //listen to requests that effect the tree toc and resync relevant elements.
  private MapElementTocListener _mapElementTocLisener = new MapElementTocListener();
  //listen to changes in either the n dataframes in the toc or the n mapelements on
  //the layout and coordinate the two processes.
  private DataFrameAndMapElementAdapter _dfeListener = new DataFrameAndMapElementAdapter();

  /**
   * Set while a DataFrame is being created for a MapElement that was added on the layout, so
   * inserted() does not build another MapElement for it.
   */
  private boolean _ignoreDataFrameInserted = false;
  private JVPMainUI _mainUI;
  private boolean _disposed = false;
  /**
   * Holds one JVPLayout per DataFrame, keyed by the DataFrame, and is released when that
   * DataFrame's element is removed.
   */
  private Hashtable _jvpListeners = new Hashtable();
  /**
   * Holds the last node clicked in the toc; MainMapLayerListener copies renderer changes only into
   * that node's data frame.
   */
  private TreeNode _clickedNode;
  private DataFrameNode _clickedDataFrame;

  public boolean isDisposed() {
    return _disposed;
  }

  /**
   * References are dropped before the components are released; _disposed is set last, so it reads
   * true only once everything has been released.
   */
  public void dispose() {
    if (_mainMap != null) {
      _mainMap.removeLayerListener(_mainMapLayerListener);
    }
    if (_toc != null && !_toc.isDisposed()) {
      _toc.removeDataFrameListener(_dfeListener);
      _toc.removeTocListener(_mapElementTocLisener);
    }
    if (_pageLayout != null) {
      _pageLayout.removeElementListener(_dfeListener);
    }
    _mainMap = null;
    _mapPanPanel = null;
    _pageLayout = null;
    _layoutPanel = null;
    _toc = null;
    _activeMapElement = null;

    _mainMapLayerListener = null;
    _mapElementTocLisener = null;
    _dfeListener = null;

    _mainUI = null;
    // The map is cleared but kept, since it is created in the constructor and never reassigned.
    _hashMap.clear();

    GCUtilities.recursivelyReleaseComponents(this);
    _disposed = true;
  }

  /**
   * Initializes an empty JVPMapPanel. The Map is
   * associated with this instance through the setMap method.
   *
   */
  public JVPMapPanel() {
    _hashMap = new HashMap();
  }

  /**
   * Initializes a JVPMapPanel and associates a Map with it.
   *
   * @param map associates the instance of a Map with this JVPMapPanel
   */
  public JVPMapPanel(Map map) {
    _hashMap = new HashMap();
    setMap(map);
  }

  /**
   * Sets the Map instance associated with this JVPMapPanel instance.
   *
   * @param map is the instance of a Map to be associated with this JVPMapPanel
   */
  public void setMap(Map map) {
    _mainMap = map;
    //listen to layer changes so they can be passed on to the layout map elements
    if (_mainMap != null) {
      _mainMap.addLayerListener(_mainMapLayerListener);
    }

    //create main layout panel and the map panel        
    _mapPanPanel = new PanPanel();
    _mapPanPanel.setPanPace(30.0);
    _mapPanPanel.setPanBarAsThreeDimensionStyle(new Color(240, 240, 240), new Color(112, 112, 112), new Color(240, 240, 240), new Color(40, 40, 40), Color.white, true, false);
    _mapPanPanel.setBarWidth(10);
    _mapPanPanel.setPanBarVisible(false);
    _mapPanPanel.setMap(map);

    // The map card has to stay first and the layout card last, because toggleViews switches with
    // first() and last() rather than by name.
    setLayout(_cardLayout = new CardLayout());
    add(_mapPanPanel, "map");
    add(_layoutPanel, "layout");

    _cardLayout.first(JVPMapPanel.this);
  }

  public void setIgnoreDataFrameInserted(boolean b) {
    _ignoreDataFrameInserted = b;
  }

  /**
   * Facilitates access to controls and components within the application.
   *
   *
   * @param mainUI
   */
  public void setJVPainUI(JVPMainUI mainUI) {
    _mainUI = mainUI;
  }

  /**
   * Toggles the view between the data and layout views.
   * Re-sets the map extent when toggling back to the data view.
   *
   */
  public void toggleViews(boolean isMapView) {
    // The layout is created before switching either way, because resetMapElements and
    // getPageLayout rely on it.
    if (_pageLayout == null) {
      createLayout();
    }
    _isMapView = isMapView;
    // The map view reads its extent from _activeMapElement, so an active element must exist before
    // switching back to the map view.
    if (isMapView) {
      _cardLayout.first(this);
      resetMapView();
    } else {
      _cardLayout.last(this);
      resetMapElements();
      // _mainUI must be set through setJVPainUI before the layout view is shown.
      _mainUI.getJVPToolPanel().setPageLayout(getPageLayout());
    }
    invalidate();
    repaint();
  }

  /**
   * Assigns a TreeToc to this JVPMapPanel. The map elements
   * on the layout are managed by the listeners listening to
   * the DataFrames in the TreeToc
   */
  public void setToc(TreeToc toc) {
    _toc = toc;
    _toc.addDataFrameListener(_dfeListener);
    // The listener is null after dispose(), so only the DataFrame listener is attached then.
    if (_mapElementTocLisener != null) {
      _toc.addTocListener(_mapElementTocLisener);
    }
  }

  /**
   * check if the data view is visible
   */
  public boolean isMapView() {
    return _isMapView;
  }

  /**
   * Toggles the pan bar visibility of the PanPanel. Same as setPanBarVisible in PanPanel.
   *
   * @param visible when true, pan bar vistibility is turned on.
   */
  public void togglePanBar(boolean visible) {
    _mapPanPanel.setPanBarVisible(visible);
    SwingUtilities.getRoot(JVPMapPanel.this).invalidate();
    SwingUtilities.getRoot(JVPMapPanel.this).repaint();
  }

  /**
   * Returns the associated PageLayout.
   *
   * @return the associated PageLayout
   */
  public PageLayout getPageLayout() {
    //create associated layout when returning a layout
    if (_pageLayout == null) {
      createLayout();
    }
    return _pageLayout;
  }

  /**
   * Check if a PageLayout exists.
   *
   * @return true if a PageLayout exists
   */
  public boolean hasPageLayout() {
    if (_pageLayout == null) {
      return false;
    } else
      return true;
  }

  /**
   * Check if a PageLayout has elemente added.
   *
   * @return true if a PageLayout has elements
   */
  public boolean hasPageLayoutElements() {
    if (_pageLayout == null) {
      return false;
    } else {
      if (_pageLayout.getElementCount() > 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  //adds a zoom tracking pan panel to the south of the layout view.

  /**
   * Attaches a ZoomPanTbsPanel to the panel.
   *
   * @see com.esri.mo2.ui.bean.PanPanel
   *
   */

  public void setZoomPanTbsPanel(ZoomPanTbsPanel zoomPanTbsPan) {
    _layoutPanel.add(zoomPanTbsPan, BorderLayout.SOUTH);
  }
  //matches the extents of the map component with that of the active mapelement extent.

  private void resetMapView() {
    //insure the toc has a dataframe (this could happen with toc is new)
    if (_toc.getAllDataFrameNodes().size() < 1) {
      _toc.addDataFrame();
    }
    if (_activeMapElement == null) {
      return;
    }

    // Using the active element's extent carries any zoom or pan done on the layout back to the
    // main map.
    Map map = (Map) _activeMapElement.getMap();

    //reset the current map extent to the active MapElement extent
    Envelope extent = map.getExtent();

    //set the extent and force the map to display it.
    _mainMap.setExtent(extent);
    _mainMap.redraw();
  }
  //adds the acetate layers of the main map that the active
  //MapElement's map does not have yet.

  private void addToExistingMapElement() {

    Map map = (Map) _activeMapElement.getMap();

    //keep a list of what is already in the set of acetate layers.
    LinkedList list = new LinkedList();
    Iterator aceLayers = map.getAcetateLayers();
    while (aceLayers.hasNext()) {
      list.add(aceLayers.next());
    }

    aceLayers = _mainMap.getAcetateLayers();
    while (aceLayers.hasNext()) {
      AcetateLayer alayer = (AcetateLayer) aceLayers.next();
      // Acetate layers without a layer are skipped. Matching is by exact layer name, so a renamed
      // layer is added again.
      if (alayer.getLayer() != null) {
        //if the layer names are not equal
        if (!findAcetateLayer(list, alayer.getLayer().getName())) {
          // A clone is added so the element's map never holds the main map's layer object.
          map.add(new AcetateLayer((Layer) alayer.getLayer().clone()));
        }
      }
    }
  }

  private boolean findAcetateLayer(LinkedList list, String n) {
    for (int i = 0; i < list.size(); i++) {
      // Assumes every listed acetate layer has a layer, which holds for the ones this class adds.
      if (((AcetateLayer) list.get(i)).getLayer().getName().equals(n)) {
        return true;
      }
    }
    return false;
  }

  //creates a <code>MapElement</code> for the data frame, fills its map
  //with copies of the data frame's layers and puts it on the layout.
  private void addNewMapElement(DataFrame df) {
    MapElement me;
    //create a new MapElement and Map and put it on the layout
    Map newMap = new Map();
    me = new MapElement(newMap);
    me.setName(df.getDataFrameName());
    df.setMapElement(me);
    me.setDataFrame(df);

    JVPLayout jvpLayout = new JVPLayout((DataFrameNode) df);
    _jvpListeners.put(df, jvpLayout);

    List layers = df.getLayers();
    int defaultLayerIndex = layers.size() - 1;
    // The clones are added from the last list entry to the first. MainMapLayerListener's index
    // arithmetic depends on this reversed order.
    for (int i = defaultLayerIndex; i >= 0; i--) {
      Layer layer = (Layer) layers.get(i);

      Layer addLayer = (Layer) layer.clone();
      // Pairs each clone with the layer it came from.
      jvpLayout.addDataLayer(addLayer, layer);

      newMap.addLayer(addLayer);
    }

    //add in any acetate layers also
    Iterator aceLayers = _mainMap.getAcetateLayers();
    while (aceLayers.hasNext()) {
      AcetateLayer alayer = (AcetateLayer) aceLayers.next();
      if (alayer.getLayer() != null) {
        newMap.add(new AcetateLayer((Layer) alayer.getLayer().clone()));
      }
    }

    newMap.setCoordinateSystem(_mainMap.getCoordinateSystem());
    newMap.setMapUnit(_mainMap.getMapUnit());
    newMap.setExtent(df.getMapExtent());
    Rectangle r = _mainMap.getBounds();
    newMap.setLayoutSize(r.width, r.height);
    newMap.redraw();

    //add a new map element to the layout
    int num = 1;
    double pageWidth = 200;
    double pageHeight = 200;
    if (_pageLayout != null) {
      num = _pageLayout.getMapElementCount();
      pageWidth = _pageLayout.getLayoutPaneSize().getWidth();
      pageHeight = _pageLayout.getLayoutPaneSize().getHeight();
    }

    // Each new element is offset by 100 per existing map element: none gives 50,50, and two give
    // 250,250.
    Envelope rect = new Envelope(50 + (num * 100), 50 + (num * 100), pageWidth, pageHeight);

    me.setEnvelope(rect);
    me.setDataID(new BaseDataID("MapElement_" + num, num));
    // This must be registered before addElement, because addElement fires elementAdded, and that
    // handler only creates a DataFrame for elements not yet in _hashMap.
    _hashMap.put(me, newMap);
    //add the new map
    getPageLayout().addElement(me, null, true, rect);
    if (df.isActive()) {
      //make us active.                
      _activeMapElement = me;
      _pageLayout.setSelectedElement(me);
    }
  }
  //add a dataframe to the toc for a mapelement added to the layout.

  private void addDataFrame(Element element) {
    MapElement me;
    // The flag only mutes the toc remove handler while the DataFrame is being created.
    _mapElementTocLisener.turnoff(true);
    DataFrame df = null;

    if (element instanceof MapElement) {
      //get mapelement
      me = (MapElement) element;

      //create new dataframe and set this mapelement as its mapelement
      df = _toc.addDataFrame(me.getName());
      df.setMapElement(me);
      me.setDataFrame(df);

      Map newMap = (Map) me.getMap();
      _hashMap.put(me, newMap);

      //this mapelemtent is now active.
      _toc.invalidateToc();
      _activeMapElement = me;
      for (int i = 0; i < newMap.getLayerCount(); i++) {
        // Clones of the element's layers are added to the main map, so the two maps never share
        // layer objects.
        _mainMap.addLayer((Layer) newMap.getLayer(i).clone());
      }
      _mapElementTocLisener.turnoff(false);
      JVPLayout jvpLayout = new JVPLayout((DataFrameNode) df);
      _jvpListeners.put(df, jvpLayout);
    }
  }
  //resetMapElements resets the MapElements in the Layout View using the DataFrames in the Toc.

  private void resetMapElements() {
    DataFrame df;
    //get a list of n dataframes
    List dataFrames = _toc.getAllDataFrameNodes();

    //take a look at each data frame node. If we have dataframes with no
    //mapelements then create a page element for each new df.
    for (int i = dataFrames.size() - 1; i >= 0; i--) {
      // DataFrames without an element get a new one. For those that have one, the active element
      // takes the main map's new acetate layers, coordinate system and extent.
      df = (DataFrame) dataFrames.get(i);

      if (df.getMapElement() == null) {
        //create a map element for this map and initialize it with the layers within
        addNewMapElement(df);
      } else {
        if (_activeMapElement != null) {
          addToExistingMapElement();
          updateMapProperties();
        }
      }
    }

    //highlight the active dataframe mapelement on the map
    if (_activeMapElement != null) {
      _pageLayout.setSelectedElement(_activeMapElement);
    }

    _pageLayout.refresh();
  }
  //update the active map's coordinate system and extent from the main map.

  private void updateMapProperties() {
    Map map = (Map) _activeMapElement.getMap();
    map.setCoordinateSystem(_mainMap.getCoordinateSystem());
    map.setExtent(_mainMap.getExtent());
  }
  //Creates the PageLayout and adds it to the layout view.

  private void createLayout() {
    // The waiting cursor is switched off at the end of this method.
    Util.showWaitingCursor(this, true);
    //create the page layout
    _pageLayout = new PageLayout();
    _pageLayout.addElementListener(_dfeListener);
    _pageLayout.setRequestFocusEnabled(false);
    _pageLayout.setAutoscrolls(true);

    //landscape page measured in inches
    Page page = new Page();
    page.setUnit(Page.INCHES);
    page.setOrientation(OrientationRequested.LANDSCAPE);
    LayoutTemplate layoutTemp = new LayoutTemplate(page);
    _pageLayout.setTemplate(layoutTemp);
    // The layout is shown at three quarters of full size on a landscape page measured in inches.
    _pageLayout.setScale(.75);
    _pageLayout.setLayoutMargin(10, 10);
    _layoutPanel.setDoubleBuffered(false);
    _layoutPanel.setLayout(new BorderLayout());
    _layoutPanel.add(_pageLayout, BorderLayout.CENTER);

    add(_layoutPanel, "layoutPanel");
    Util.showWaitingCursor(this, false);
  }

  class MapElementTocListener extends TreeTocAdapter {
    /**
     * This only affects remove(); check and rename events are still handled.
     */
    boolean _turnoff = false;

    public void turnoff(boolean down) {
      _turnoff = down;
    }

    public void click(TreeTocEvent tte) {
      _clickedNode = tte.getNode();
      if (_clickedNode != null) {
        _clickedDataFrame = getDataFrameNode(_clickedNode);
      }
    }

    public void check(TreeTocEvent e) {
      optsLegendNode(e, OPT_CHECK_LAYER);
    }

    public void remove(TreeTocEvent e) {
      if (_turnoff) {
        return;
      }

      //forget the clicked node if it has been removed
      if (e.getNode() == _clickedNode) {
        _clickedNode = null;
        _clickedDataFrame = null;
      }
    }

    public void rename(TreeTocEvent e) {
      optsLegendNode(e, OPT_RENAME_LAYER);
    }

    private void optsLegendNode(TreeTocEvent e, int opt) {
      LegendNode contentsNode = null;
      //we are interested in layers
      if (e.getNode() instanceof LegendNode) {
        // contentsNode stays null for nodes other than LegendNode, yet check and rename
        // dereference it, so those events must come from layer nodes.
        contentsNode = (LegendNode) e.getNode();
      }

      DataFrameNode dfNode = getDataFrameNode(e.getNode());
      if (dfNode == null) {
        return;
      }

      if (_pageLayout == null) {
        return;
      }
      // The lookup returns null when the DataFrame has no element yet, and handling stops there.
      Map map = (Map) _hashMap.get(dfNode.getMapElement());
      MapElement mapElement = dfNode.getMapElement();
      if (map == null) {
        return;
      }

      if (opt == OPT_CHECK_LAYER) {
        toggleLayerVisibility(mapElement, contentsNode.getLayer(), contentsNode.getLayer().isVisible());
      } else if (opt == OPT_RESET_LAYER) {
        //reset layer symbology for groups
        map.getLayerset().clearWithoutEvents();
        List layers = dfNode.getLayers();
        int defaultLayerIndex = layers.size() - 1;
        for (int i = defaultLayerIndex; i >= 0; i--) {
          Layer layer = (Layer) layers.get(i);
          Layer addLayer = (Layer) layer.clone();
          map.getLayerset().addLayerWithoutEvents(addLayer);
        }
      } else if (opt == OPT_RENAME_LAYER) {
        // The index is found in the main map by the new name and applied at the same index in the
        // element's map, so both maps must list the layer at the same position.
        int index = _mainMap.getLayerset().findLayer(contentsNode.getLayer().getName());
        map.getLayerset().layerAt(index).setName(contentsNode.getLayer().getName());
      }

      // This redraw also covers the non-group case of toggleLayerVisibility, which does not
      // redraw.
      map.redraw();
    }
  }

  private void toggleLayerVisibility(MapElement mapElement, com.esri.mo2.map.dpy.Layer theLayer, boolean visible) {
    // The layer's parent is looked up by name. A hit that is a GroupLayer means the layer sits
    // inside a group in the element's map, and the layer is then searched for inside it.
    int groupIndex = mapElement.getMap().getLayerset().findLayer(theLayer.getParent().getName());
    //if its in a group, go get the layer from the group.
    if (groupIndex > -1) {
      Layer layer = mapElement.getMap().getLayer(groupIndex);
      if (layer instanceof GroupLayer) {
        GroupLayer glayer = (GroupLayer) layer;
        //search for layer in group to find index
        int index = glayer.findLayer(theLayer.getName());
        //set the visibility
        glayer.layerAt(index).setVisible(visible);
        ((Map) mapElement.getMap()).redraw();
      }
    } else {
      int index = mapElement.getMap().getLayerset().findLayer(theLayer.getName());
      //set the visibility
      mapElement.getMap().getLayer(index).setVisible(visible);
    }
  }

  /**
   * Walks up the tree until a DataFrameNode is reached; returns null at the root or for a null
   * node.
   */
  private DataFrameNode getDataFrameNode(TreeNode node) {
    if (node != null) {
      if (node instanceof DataFrameNode) {
        return (DataFrameNode) node;
      } else if (node.getParent() instanceof DataFrameNode) {
        return (DataFrameNode) node.getParent();
      } else {
        return getDataFrameNode(node.getParent());
      }
    }
    return null;
  }

  /**
   * Walks up from the node to the direct child of the clicked data frame; returns null if none.
   */
  private TreeNode getDataFrameChild(TreeNode node) {
    while (node != null && node.getParent() != _clickedDataFrame) {
      node = node.getParent();
    }
    return node;
  }

  class MainMapLayerListener extends LayerAdapter {
    public void change(LayerEvent layer) {
      if (_clickedDataFrame == null) {
        return;
      }
      if (_clickedDataFrame.getMapElement() == null) {
        return;
      }
      TreeNode layerNode = getDataFrameChild(_clickedNode);
      if (layerNode == null) {
        return;
      }
      Map map = (Map) _hashMap.get(_clickedDataFrame.getMapElement());
      if (layer.getLayer() instanceof FeatureLayer) {
        FeatureLayer mainLayer = (FeatureLayer) layer.getLayer();
        // Converts the toc position to a layerset index, since the layers were added in reverse.
        // For example, with 3 children and the first child clicked (index 0), the result is 3 - 0
        // - 1 = 2.
        int index = (_clickedDataFrame.getChildCount() - _clickedDataFrame.getIndex(layerNode)) - 1;
        FeatureLayer flayer = (FeatureLayer) map.getLayerset().layerAt(index);
        // The selection renderer is copied only when set. The label renderer is always replaced,
        // so a null label renderer on the main layer clears it here too.
        if (mainLayer.getSelectionRenderer() != null) {
          flayer.setSelectionRenderer((Renderer) mainLayer.getSelectionRenderer().clone());
        }
        Renderer r = null;
        if (mainLayer.getLabelRenderer() != null) {
          r = (Renderer) mainLayer.getLabelRenderer().clone();
        }
        flayer.setLabelRenderer(r);
        // Renderers are cloned so the element's layer never shares them with the main map.
        flayer.setRenderer((Renderer) mainLayer.getRenderer().clone());
      } else if (layer.getLayer() instanceof ImageLayer) {
        ImageLayer mainLayer = (ImageLayer) layer.getLayer();
        int index = (_clickedDataFrame.getChildCount() - _clickedDataFrame.getIndex(layerNode)) - 1;
        ImageLayer flayer = (ImageLayer) map.getLayerset().layerAt(index);
        flayer.setTransparency(mainLayer.getTransparency());
        flayer.setTransparentColor(mainLayer.getTransparentColor());

      }
      map.redraw();
    }
  }

  class DataFrameAndMapElementAdapter implements ElementListener, DataFrameListener {
    public void elementSelected(ElementEvent e) {
      activateDataFrame(e);
    }

    public void elementDeselected(ElementEvent e) {
    }

    //on a remove, find the appropriate Mapelement and remove it.
    public void elementRemoved(ElementEvent e) {
      removeDataFrame(e);
    }

    public void elementAdded(ElementEvent e) {

      // The flag stops the DataFrame created in addDataFrame from triggering inserted() and
      // building another element.
      setIgnoreDataFrameInserted(true);
      addDataFrame(e);
      setIgnoreDataFrameInserted(false);
    }

    public void activated(DataFrameEvent e) {
      //select the mapelement of the activated dataframe on the layout.
      activateMapElement(e);
    }

    public void deactivated(DataFrameEvent e) {
    }

    public void removed(DataFrameEvent e) {
      //if the dataframe is removed, remove its mapelement from the layout
      removeMapElement(e);
    }

    public void inserted(DataFrameEvent e) {
      //if a dataframe is added to the toc, add a mapelement for it,
      //unless the dataframe was created for a mapelement added to the layout

      if (_ignoreDataFrameInserted) {
        return;
      }

      addMapElement(e);
    }

    private void addMapElement(DataFrameEvent e) {
      DataFrame df = e.getDataFrame();
      if (df.getMapElement() == null) {
        addNewMapElement(df);
      }
    }

    private void removeMapElement(DataFrameEvent e) {
      DataFrame df = e.getDataFrame();
      if (_pageLayout == null) {
        return;
      }
      if (df.getMapElement() != null) {
        _pageLayout.removeElement(df.getMapElement());
        _pageLayout.refresh();
      }
    }

    private void activateMapElement(DataFrameEvent e) {
      MapElement me;
      DataFrame df = e.getDataFrame();
      if (_pageLayout == null) {
        return;
      }
      me = df.getMapElement();
      if (me instanceof MapElement) {
        addActiveMapElement(me);
      }
    }

    private void addActiveMapElement(MapElement me) {
      //keep the selected elements that are not map elements
      Element[] unselectedElements = new Element[_pageLayout.getSelectedElementCount()];

      Cursor selectedElements = _pageLayout.getSelectedElements();

      int i = 0;
      while (selectedElements.hasMore()) {
        Element el = (Element) selectedElements.next();
        if (!(el instanceof MapElement)) {
          unselectedElements[i++] = el;
        }
      }

      //set the active map element, add to the list of seleected
      //for toc to synch up properly
      _pageLayout.setSelectedElement(me);

      //now just reselect the element selected before this call.
      for (int j = 0; j < i; j++) {
        _pageLayout.addSelectedElement(unselectedElements[j]);
      }

      //draw them all
      _pageLayout.refresh();
    }

    private void addDataFrame(ElementEvent e) {
      //add a new DataFrame to the toc for a single MapElement
      //added to the Layout
      Element[] elements = e.getSelectedElements();
      // Only a single added MapElement that is not yet in _hashMap gets a DataFrame; elements
      // built by addNewMapElement are already registered.
      if (elements.length == 1 && (elements[0] instanceof MapElement)) {
        if (_hashMap.get(elements[0]) == null) {
          JVPMapPanel.this.addDataFrame(elements[0]);
        }
      }
    }

    private void removeDataFrame(ElementEvent e) {
      //remove the DataFrames of MapElements removed from the Layout.
      Element[] elements = e.getSelectedElements();

      if (elements == null) {
        return;
      }

      MapElement me;
      for (int i = 0; i < elements.length; i++) {
        if (elements[i] instanceof MapElement) {

          me = (MapElement) elements[i];

          DataFrame df = me.getDataFrame();
          //dispose the layout listener of this dataframe.
          JVPLayout jvpLayout = (JVPLayout) _jvpListeners.remove(df);
          jvpLayout.dispose();

          // The toc is invalidated only while more than one DataFrame remains before the removal.
          if (_toc.getAllDataFrameNodes().size() > 1) {
            _toc.removeDataFrame(df);
            _hashMap.remove(me);
            _toc.invalidateToc();
          } else {
            _toc.removeDataFrame(df);
            _hashMap.remove(me);
          }

        }
      }
    }

    // Set the new active Dataframe (MapElement)

    private void activateDataFrame(ElementEvent e) {
      Element[] elements = e.getSelectedElements();
      if (elements.length == 0) {
        return;
      }

      // Only the first selected element is considered.
      if (elements[0] instanceof MapElement) {
        MapElement me = (MapElement) elements[0];
        // Returning early here breaks the loop where setActiveDataFrame fires activated(), which
        // reselects this element and calls back here.
        if (me.equals(_activeMapElement)) {
          return;
        }
        _activeMapElement = me;
        DataFrame df = me.getDataFrame();
        _toc.setActiveDataFrame(df);
        _toc.invalidateToc();
      }
    }
  }
}
