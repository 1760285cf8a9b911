/*
 * Lets a user add, select, reshape and delete features of one feature layer by editing copies of
 * them in a graphics layer drawn over the map, and then writes those edits as an XML report that
 * can be posted to a server folder. setMarkupLayer must come before init, because init reads that
 * layer and the map to build the graphics and acetate layers and then installs a select tool.
 * setMode swaps the active inner tool, which receives the mouse events this panel forwards.
 * Selected features are copied into the graphics layer and subtracted from the layer's definition
 * set. Each edit pushes a cloned graphics layer onto a History, so undo and redo can swap a
 * snapshot back in. The state that the tools give each element decides its report section: state 1
 * goes under ADDEDFEATURES, state 2 under MODIFIEDFEATURES, and deleted elements in any other
 * state go under DELETEDFEATURES.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.aims.BaseFolderProxy;
import com.esri.mo2.client.aims.FolderItem;
import com.esri.mo2.client.aims.FolderItemData;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.HitResult;
import com.esri.mo2.cs.geom.HitTest;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointApplicator;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.cs.geom.SegmentHitResult;
import com.esri.mo2.cs.geom.SegmentHitTest;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.omc.RemoteFeatureClass;
import com.esri.mo2.map.dpy.BaseFeatureGraphicsLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.util.History;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * MarkupTool is a Bean that provides a set of editing
 * tools for markup features on a feature layer.
 *
 * <p>MarkupTool provides creation and editing
 * tools: Add, Select, Modify, Delete, Undo, Redo. </p>
 *
 * <p>Sessions can be submitted to a server folder as an XML
 * markup report, which is also available through the
 * MarkupReport bean property.
 */
public class MarkupTool extends DragTool {

  /** Add features mode */
  public static final int ADD_FEATURES_MODE = 2;
  /** Delete features mode */
  public static final int DELETE_FEATURES_MODE = 3;
  /** Modify features mode */
  public static final int MODIFY_FEATURES_MODE = 4;
  /** Select features with rectangle */
  public static final int SELECT_FEATURES_RECTANGLE_MODE = 10;
  /** Select features with circle */
  public static final int SELECT_FEATURES_CIRCLE_MODE = 11;
  /** Select features with line */
  public static final int SELECT_FEATURES_LINE_MODE = 12;
  /** Select features with polygon */
  public static final int SELECT_FEATURES_POLYGON_MODE = 13;

  /**
   * Shared by every instance and handed out by getPointApplicator; both of its apply methods
   * ignore their arguments.
   */
  static PointApplicator noOpApplicator = new NoOpPointApplicator();
  
  /**
   * Numeric part of the DataID given to each feature the create tool draws. The first drawn
   * feature gets 1000000000, the next 1000000001, counted per MarkupTool instance.
   */
  private int nextFeatureId = 1000000000;
  /**
   * Holds the editable copies of features. restoreState replaces this reference with a cloned
   * snapshot, so the code reads the field each time rather than keeping its own reference.
   */
  private MarkupLayer graphicsLayer;
  /**
   * Wraps graphicsLayer on the map; restoreState points it at the replacement layer so the display
   * follows undo and redo.
   */
  private AcetateLayer acetateLayer;
  /**
   * Receives the forwarded mouse events and fills this panel. It is null until init calls setMode.
   */
  private DragTool activeTool;
  /**
   * Last value given to setMode, including 16 and 17, which leave the active tool as it was.
   */
  private int mode;
  private FeatureLayer markupLayer;
  /**
   * Built once per feature type, chosen by rendererFor and passed as the second renderer of each
   * new MarkupFeatureElement.
   */
  private Renderer markerRenderer = createRenderer(0);
  private Renderer lineRenderer = createRenderer(1);
  private Renderer fillRenderer = createRenderer(2);
  /**
   * Deletions pending for the next report. recordDeleted and restoreState load it from the
   * graphics layer, and buildReport empties it.
   */
  private Vector deletedFeatures;
  /**
   * Server folder used by ping and submitSession; it holds the bundle text for CMap_EditNotes
   * until setFolderName replaces it.
   */
  private String folderName = Resource.getBundleText("CMap_EditNotes");
  /**
   * Set true by edits and deletes; submitSession and stop reset it.
   */
  private boolean modified = false;
  /**
   * Created lazily by pushHistory; init resets it so each session starts a fresh history.
   */
  private History history = null;

  //workspace name written into the markup report
  private String workspaceName = "ws-0";
  
  /**
   * Constructor relays changes in size to active tool
   */
  public MarkupTool()
  {
      super();
    // Keeps the active tool the same size as this panel on every resize; refreshToolPanel sets the
    // first bounds.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        if (activeTool != null) activeTool.setBounds(e.getComponent().getBounds());
      }
    });
  }

  /** 
   * Initializing the markup bean builds a graphicslayer and wraps
   * it in an acetate layer to be placed on the map.
   */
  public void init(){
    // Create graphics layer and acetate layer
    graphicsLayer = new MarkupLayer();
    // markupLayer must already be set, since the name and feature class are copied from it; _map
    // must be set before the acetate layer is added.
    graphicsLayer.setName(markupLayer.getName());
    graphicsLayer.setVisible(true);
    graphicsLayer.setFeatureClass(markupLayer.getFeatureClass());
    history = null;
    acetateLayer = new AcetateLayer(graphicsLayer);
    _map.add(acetateLayer);
    // Installing the select tool here gives mouse events a target as soon as init returns.
    setMode(SELECT_FEATURES_RECTANGLE_MODE);
    // This first snapshot lets undo go back to the session's starting state.
    pushHistory(markupLayer.getDefinition());
  }

  /**
   * This method sets the graphicsLayer selection to <i>null</i>.
   */
  public void clearSelection(){
    // Any exception from clearing the selection is dropped so that the repaint and the history
    // push still run.
    try{graphicsLayer.setSelectionSet(null);}catch(Exception ign){}
    // With the vertex tool active, emptying its element array makes its mouse handlers return
    // early; when Map.neverSet is false the method ends inside this branch.
    if (activeTool instanceof VertexEditTool) {
      ((VertexEditTool)activeTool).setElements(null);
      if (!Map.neverSet) {
        acetateLayer.repaint();
        pushHistory(markupLayer.getDefinition());
        return;
      }
    }
    // With the select tool active, unselected elements are handed back to the layer definition,
    // and the map is redrawn to show them on the layer.
    if (activeTool instanceof MarkupSelectTool) {
      collectRemovedElements();
      _map.redraw();
    }
    acetateLayer.repaint();
    pushHistory(markupLayer.getDefinition());
  }

  /**
   * This method performs a Undo based on the markup layer session history.
   */
  public void undo() {
    if (history == null) return;
    // restoreState ignores a null entry, which keeps the current graphics layer.
    restoreState((MarkupLayer)history.getPrevious());
    // The definition comes from the restored snapshot, so features copied into the graphics layer
    // after that snapshot return to the layer definition.
    markupLayer.setDefinition(graphicsLayer.getCurrentDefinitionSet());
    _map.redraw();
    acetateLayer.repaint();
  }

  /**
   * This method performs a Redo based on the markup layer session history.
   */
  public void redo() {
    if (history == null) return;
    // A null next entry means there is nothing to redo, and the display is left untouched.
    MarkupLayer undoEntry = (MarkupLayer)history.getNext();
    if (undoEntry != null) {
      restoreState(undoEntry);
      markupLayer.setDefinition(graphicsLayer.getCurrentDefinitionSet());
      _map.redraw();
      acetateLayer.repaint();
    }
  }

  //Pushes the graphicslayer state, marked with new currentSelection definition 
  private void pushHistory(SelectionSet current) {
    if (history == null) history = new History();
    // The snapshot is a clone, so later edits to the live layer do not change history;
    // MarkupLayer.clone also copies its definition set and deletion list.
    MarkupLayer temp = (MarkupLayer)graphicsLayer.clone();
    // A null definition is not stored, so the snapshot keeps whatever definition set clone copied
    // from the live layer.
    if (current != null) temp.setCurrentDefinitionSet(current);
    history.add(temp);
  }

  /** 
   * Tools within the beans require to reference the particular markuplayer.
   * Setting the layer passes it on to the active Select or Create tool.
   *
   * @param layer the feature layer to perform markup on.
   */
  public void setMarkupLayer(FeatureLayer layer){
    markupLayer = layer;
    // Before the first setMode the mode is 0, so only the field is stored. In a select mode the
    // active tool is a MarkupSelectTool, and in add mode it is a FeatureCreateTool, so the casts
    // match.
    switch (mode) {
    case ADD_FEATURES_MODE:
      break;
    case SELECT_FEATURES_RECTANGLE_MODE:
    case SELECT_FEATURES_CIRCLE_MODE:
    case SELECT_FEATURES_LINE_MODE:
    case SELECT_FEATURES_POLYGON_MODE:
      ((MarkupSelectTool)activeTool).setLayer(markupLayer);
      if (Map.neverSet) break;
      return;
    default:
      return;
    }
    ((FeatureCreateTool)activeTool).setMarkupLayer(layer);
  }

  //SERVER METHODS
  /**
   * Sets the folder name in which annotation sessions will be saved.
   *
   * @param name folder name key.
   */
  public void setFolderName(String name) {
    // Takes effect on the next ping or submitSession.
    folderName = name;
  }

  /**
   * Returns if the session has changed since the last
   * submit command. 
   *
   * @return returns status indicator if document has changed.
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * Sets if the server submission document has modifications.
   *
   * @param modified pass in modification status.
   */
  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * Returns the associated feature layer.
   *
   * @return returns the associated feature layer.
   */
  public FeatureLayer getMarkupLayer() {
    return markupLayer;
  }

  /**
   * Returns the graphics layer used for view
   * based rapid rendering and bookkeeping.
   *
   * @return returns the graphicslayer for this bean.
   */
  public GraphicsLayer getGraphicsLayer() {
    return graphicsLayer;
  }

  //KNOWN TOOL METHODS
  /**
   * Sets this tool mode to the choice:
   * <ul>
   * <li> MODIFY_FEATURES</li>
   * <li> ADD_FEATURES</li>
   * <li> DELETE_FEATURES</li>
   * <li> SELECT_FEATURES_RECTANGLE</li>
   * <li> SELECT_FEATURES_CIRCLE</li>
   * <li> SELECT_FEATURES_LINE</li>
   * <li> SELECT_FEATURES_POLYGON</li>
   * </ul>
   * Mode 16 performs an undo and mode 17 a redo.
   * The appropriate graphic will be rendered with the proper tool
   * type.
   *
   * @param mode the predefined mode for this tool.
   */
  public void setMode(int mode) {
    // The mode is stored before the undo and redo checks, so getMode returns 16 or 17 after
    // either.
    this.mode = mode;
    if (mode == 16) {
      undo();
      return;
    }
    else if (mode == 17) {
      redo();
      return;
    }
    // When Map.neverSet is false each case ends at its guarded break; otherwise control falls into
    // the case below it.
    switch (mode) {
  case SELECT_FEATURES_RECTANGLE_MODE:
  case SELECT_FEATURES_CIRCLE_MODE:
  case SELECT_FEATURES_LINE_MODE:
  case SELECT_FEATURES_POLYGON_MODE:
      // An existing select tool is reused and only its rubber band is swapped. For example, going
      // from rectangle to circle mode replaces the BaseRubberEnvelope with a BaseRubberCircle on
      // the same tool.
      MarkupSelectTool selectTool = (activeTool instanceof MarkupSelectTool) ? (MarkupSelectTool)activeTool : new MarkupSelectTool();
      switch (mode) {
      case SELECT_FEATURES_RECTANGLE_MODE:
        selectTool.setRubberBand(new BaseRubberEnvelope());
        if (!Map.neverSet) break;
      case SELECT_FEATURES_CIRCLE_MODE:
        selectTool.setRubberBand(new BaseRubberCircle());
        if (!Map.neverSet) break;
      case SELECT_FEATURES_LINE_MODE:
        selectTool.setRubberBand(new BaseRubberPolyline());
        if (!Map.neverSet) break;
      case SELECT_FEATURES_POLYGON_MODE:
        selectTool.setRubberBand(new BaseRubberPolygon());
      }
      selectTool.setLayer(markupLayer);
      activeTool = selectTool;
      if (!Map.neverSet) break;
    case ADD_FEATURES_MODE:
      // The create tool picks its rubber band from the layer's feature type inside setMarkupLayer.
      FeatureCreateTool createTool = (activeTool instanceof FeatureCreateTool) ? (FeatureCreateTool)activeTool : new FeatureCreateTool();
      createTool.setMarkupLayer(markupLayer);
      activeTool = createTool;
      if (!Map.neverSet) break;
    case DELETE_FEATURES_MODE:
      // With no selection, delete mode changes nothing and the previous active tool stays
      // installed.
      if (graphicsLayer.getSelectionSet() == null) break;
      //record deletions for the submission report
      recordDeleted(graphicsLayer.getSelectionSet());
      // The graphics selection holds element ids, so they are mapped to the layer's feature
      // DataIDs before being subtracted from the layer definition.
      removeFromDefinition(toFeatureIdSet(graphicsLayer.getSelectionSet()));
      // Elements are removed only after recordDeleted has read their states and features from the
      // graphics layer.
      graphicsLayer.removeSelectedElements();
      acetateLayer.repaint();
      pushHistory(markupLayer.getDefinition());
      setModified(true);
      if (!Map.neverSet) break;
    case MODIFY_FEATURES_MODE:
      // The vertex tool edits the selected elements in place; given a null selection it keeps no
      // elements and ignores mouse input.
      VertexEditTool vertexTool = (activeTool instanceof VertexEditTool) ? (VertexEditTool)activeTool : new VertexEditTool();
      vertexTool.setElements(graphicsLayer.getSelectionSet());
      activeTool = vertexTool;
    }
    // Runs for every mode but 16 and 17 and reinstalls whichever tool is active, including after a
    // delete.
    refreshToolPanel();
  }

  //given a selectionset of instances of MarkupFeatureElement
  //represent that same selection as feature ids with the markup layer as target
  private SelectionSet toFeatureIdSet(SelectionSet markupSelection) {
    SelectionSet featureIdSet = new BaseSelectionSet(markupLayer.getFeatureClass());
    for (Iterator id = markupSelection.iterator(); id.hasNext();) {
      // Each graphics id is looked up to its MarkupFeatureElement, whose feature carries the
      // markup layer's DataID.
      featureIdSet.add(((MarkupFeatureElement)graphicsLayer.getData((Comparable)id.next())).getFeature().getDataID());
      if (Map.neverSet) break;
    }
    return featureIdSet;
  }

  /**
   * This method supplies the tool mode for this beans current
   * operation.
   *
   * @return returns the tool mode.
   */
  public int getMode() {
    return mode;
  }

  //BEAN METHODS
  /**
   * This method stops the markup session. The markuplayer
   * is cleared and the component graphics are removed from the map.
   */
  public void stop() {
    // The definition is cleared, which removeFromDefinition treats as the full feature set. The
    // acetate layer, with the graphics copies it wraps, is taken off the map.
    markupLayer.setDefinition(null);
    _map.remove(acetateLayer);
    modified = false;
    _map.redraw();
  }

  /** 
   * Returns the markup XML document from the markup layer and 
   * graphics layer for the current active state of the session.
   *
   * @return returns a XML String for the session.
   */
  public String getMarkupReport() {
    // buildReport empties deletedFeatures, so the reference is kept and put back, letting this
    // property be read repeatedly without losing pending deletions.
    Vector pending = deletedFeatures;
    String report = buildReport();
    deletedFeatures = pending;
    return report;
  }

  /** 
   * This method is a utility for pinging a servlet URL to verify valid
   * connectivity.
   * 
   * @param url URL to a servlet
   * @return boolean indicating the success of access.
   */
  public boolean ping(URL url) {
    if (url == null) throw new IllegalArgumentException();
    boolean canWrite = false;
    try {
      // A failure to reach the server or to read the folder is logged, and the method returns
      // false.
      BaseEsrimap testServer = new BaseEsrimap(url);
      //the designated folder must report permission level 1
      canWrite = ((new BaseFolderProxy(testServer, folderName)).getFolder().getPermissions() == 1);
    } catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
    return canWrite;
  }

  /**
   * This method posts the Markup document to a servlet folder.
   * When requested, the submission is reported to the MessageCentre
   * (see MessageCentre in com.esri.mo2.util).
   * 
   * @param url the base URL of the server.
   * @param sessionDesc description for the session
   * @param sessionNotify indicates if message Centre notification
   */
  public void submitSession(URL url, String sessionDesc, boolean sessionNotify) {
    if (url == null) throw new IllegalArgumentException();
    StringBuffer urlText = new StringBuffer(url.toString());
    // Without the slash, the servlet path would be joined straight onto the last path segment of
    // the base URL.
    if (!urlText.toString().endsWith("/")) urlText.append("/");
    try {
      // open the ESRIMAP servlet for AIMS operations
      URL servletUrl = new URL(urlText.toString() + "servlet/com.esri.esrimap.Esrimap");
      BaseEsrimap esrimapServer = new BaseEsrimap(servletUrl);

      // create proxy and use default CMS folder
      BaseFolderProxy sessionFolder = new BaseFolderProxy(esrimapServer, folderName);

      // add our item to the CMS folder
      String sessionName = markupLayer.getName() + "~" + new Date().toString();
      // The item name is the layer name, a tilde, and Date.toString of the submit time, which has
      // one-second resolution, so two submits within the same second produce the same name.
      FolderItem sessionItem = new FolderItem(esrimapServer, folderName, sessionName);
      sessionItem.setDescription(sessionDesc);

      // add the data to session
      sessionFolder.getFolder().getFolderItems().addFolderItem(sessionItem);
      // The report is attached after the item joins the folder; building it also empties the
      // pending deletion list.
      saveReportItem(sessionItem, esrimapServer, folderName);
      // Reached only when both server calls return. On an exception the session stays modified and
      // the error is logged.
      setModified(false);

      if (sessionNotify) {
        //rebuild 'scheme//host' from the first two tokens of the URL
        StringTokenizer tokenizer = new StringTokenizer(urlText.toString(), "/");
        // StringTokenizer skips the empty token between the two slashes, so the first token is the
        // scheme with its colon and the second is the host with any port; the message shows these
        // without the path.
        String hostWithPort = tokenizer.nextToken()
            + "//" + tokenizer.nextToken();

        MessageCentre.get().
            log(this, Resource.getBundleText("EditNotesSubmitted") + " " +
                hostWithPort,
                0);
      }
    } catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
  }

  /**
   * Attaches the markup report to the given folder item
   * as data of type MarkupReport.
   */
  private void saveReportItem(FolderItem reportItem, BaseEsrimap esrimap, String folderName) {
    // The data entry takes the folder item's name and carries the type MarkupReport.
    FolderItemData markupDeletedFeatures = new FolderItemData(esrimap, folderName, reportItem.getName());
    markupDeletedFeatures.setDataType("MarkupReport");
    // The bytes are UTF-8, the encoding implied by an XML declaration that names none.
    markupDeletedFeatures.setData(buildReport().getBytes(Charset.forName("UTF-8")));
    reportItem.addData(markupDeletedFeatures);
  }

  /**
   * This method populates the resources on the server against which the marked up data was edited.
   */
  private void writeWorkspaces(StringBuffer buffer) {
    // Without a layer source the WORKSPACES element is written empty.
    if (markupLayer.getLayerSource() != null) {
      openTag(buffer, "FEATURESERVERWORKSPACE");
      this.writeAttribute(buffer, "name", this.workspaceName);
      // HashMap iteration order is unspecified, so the order of these attributes can differ from
      // one report to the next.
      HashMap map = markupLayer.getLayerSource().getAttributes();
      Set keys = map.keySet();
      Iterator i2 = keys.iterator();
      while (i2.hasNext()) {
        String key = (String)i2.next();
        //the type attribute is not written
        if ((!"type".equals(key)) || (Map.neverSet)) {
          // Each value is cast to String, so the layer source attributes are expected to hold
          // strings.
          writeAttribute(buffer, key, (String)map.get(key));
          if (Map.neverSet) break;
        }
      }
      closeEmptyTag(buffer);
    }
  }

  /**
   * This method builds the string buffer prior to committing the document to the server.
   */
  private String buildReport() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<?xml version=\"1.0\"?>\n");
    // The document has MARKUP as its root, holding WORKSPACES and then MARKUPLAYER.
    openTagLine(buffer, "MARKUP");

    //WORKSPACES
    openTagLine(buffer, "WORKSPACES");
    writeWorkspaces(buffer);
    closeTag(buffer, "WORKSPACES");

    //MARKUPLAYER
    writeMarkupLayer(buffer);

    closeTag(buffer, "MARKUP");
    return buffer.toString();
  }

  /**
   * This method writes the markuplayer.
   */
  private void writeMarkupLayer(StringBuffer buffer) {
       // The workspace attribute repeats workspaceName, matching the name written on
       // FEATURESERVERWORKSPACE.
       openTag(buffer, "MARKUPLAYER");
       writeAttribute(buffer, "layername", markupLayer.getName());
       writeAttribute(buffer, "workspace", workspaceName);
       closeOpenTag(buffer);

       //DELETEDFEATURES
       String deletedFeatureIDs = null;
       ArrayList inline = new ArrayList();
       if (deletedFeatures != null) {
          // IDs are joined with commas in list order. For example, deleted features with ids 7 and
          // 12 give deletedFeatures="7,12", followed by one FEATURE element for each.
          for (int i = 0; i < deletedFeatures.size(); i++) {
             Feature feature = (Feature)deletedFeatures.elementAt(i);
             if (deletedFeatureIDs == null) {
                deletedFeatureIDs = String.valueOf(feature.getDataID().getID());
                if (Map.neverSet) deletedFeatureIDs = deletedFeatureIDs + "," + String.valueOf(feature.getDataID().getID());
             }
             else deletedFeatureIDs = deletedFeatureIDs + "," + String.valueOf(feature.getDataID().getID());
             inline.add(feature);
             if (Map.neverSet) break;
          }
          if (deletedFeatureIDs != null) {
             openTag(buffer, "DELETEDFEATURES");
             writeAttribute(buffer, "deletedFeatures", deletedFeatureIDs);
             closeOpenTag(buffer);
             writeFeatureList(buffer, inline);
             closeTag(buffer, "DELETEDFEATURES");
          }
         // Building a report empties the pending deletion list, though getMarkupReport restores it.
         // A report after a submitted one lists no deletions until recordDeleted or
         // restoreState reloads the cumulative list from the graphics layer.
         deletedFeatures = null;
       }

       //ADDEDFEATURES and MODIFIEDFEATURES
       BaseQueryFilter qf = new BaseQueryFilter();
       // An empty query filter selects every element in the graphics layer.
       Selectable data = graphicsLayer.getSelectableDataset();
       SelectionSet addedAndEdited = data.select(qf);
       if (addedAndEdited != null && addedAndEdited.size() > 0) {
          Iterator i = addedAndEdited.iterator();
          // Two separate buffers keep each section together and put ADDEDFEATURES before
          // MODIFIEDFEATURES, whatever order the elements arrive in.
          StringBuffer edited = null;
          StringBuffer added = null;
          while (i.hasNext()) {
             Comparable id = (Comparable)i.next();
             Identifiable obj = data.getData(id);
             if (obj instanceof MarkupFeatureElement) {
                MarkupFeatureElement baseElement = (MarkupFeatureElement)obj;
                Feature feature = baseElement.getFeature();
                // A state 1 element is written under ADDEDFEATURES only and a state 2 element
                // under MODIFIEDFEATURES; elements in other states are left out.
                if (baseElement.getState() == 1) {
                   if (added == null) {
                      added = new StringBuffer();
                      openTagLine(added, "ADDEDFEATURES");
                   }
                   writeFeature(added, feature);
                   if (!Map.neverSet) continue;
                }
                if (baseElement.getState() == 2) {
                   if (edited == null) {
                      edited = new StringBuffer();
                      openTagLine(edited, "MODIFIEDFEATURES");
                   }
                   writeFeature(edited, feature);
                }
             }
             if (Map.neverSet) break;
          }
          if (added != null) { //write out the 'added' and 'edited' feature collections
             closeTag(added, "ADDEDFEATURES");
             buffer.append(added);
          }
          if (edited != null) {
             closeTag(edited, "MODIFIEDFEATURES");
             buffer.append(edited);
          }
       }

       closeTag(buffer, "MARKUPLAYER");
    }

  /**
   * Writes each listed Feature in order through writeFeature.
   */
  private static void writeFeatureList(StringBuffer buffer, ArrayList list) {
    for (int i = 0, len = list.size(); i < len; i++) {
      writeFeature(buffer, (Feature)list.get(i));
      if (Map.neverSet) break;
    }
  }

  /**
   * Produces, for example, <FEATURE featureid="5"> followed by an optional ENVELOPE, one FIELD
   * element per field, and </FEATURE>.
   */
  private static void writeFeature(StringBuffer buffer, Feature feature) {
    openTag(buffer, "FEATURE");
    writeAttribute(buffer, "featureid", String.valueOf(feature.getDataID().getID()));
    closeOpenTag(buffer);

    //<ENVELOPE/> <FIELD>value</FIELD></FEATURE> etc.
    if (feature.getEnvelope() != null) {
       Envelope envelope = feature.getEnvelope();
       openTag(buffer, "ENVELOPE");
       writeAttribute(buffer, "x", Double.toString(envelope.getX()));
       writeAttribute(buffer, "y", Double.toString(envelope.getY()));
       writeAttribute(buffer, "width", Double.toString(envelope.getWidth()));
       writeAttribute(buffer, "height", Double.toString(envelope.getHeight()));
       closeEmptyTag(buffer);
    }
    Fields fields = feature.getFields();
    for (int i = 0; i < fields.size(); i++) {
      Field field = fields.getField(i);
      openTag(buffer, "FIELD");
      writeAttribute(buffer, "name", field.getName());
      writeAttribute(buffer, "precision", Integer.toString(field.getPrecision()));
      writeAttribute(buffer, "size", Integer.toString(field.getDisplaySize()));
      writeAttribute(buffer, "type", Integer.toString(field.getType()));
      // Values are read by position, so value i belongs to field i.
      Object fieldValue = feature.getValue(i);
      // A null value yields a self-closed FIELD element that has attributes but no FIELDVALUE.
      if (fieldValue != null) {
	closeOpenTag(buffer);
        // Each branch leaves the labelled block once it has written its FIELDVALUE, so every
        // non-null field gets exactly one value element.
        writeValue: {
        if (fieldValue instanceof FeatureGeometry) {
           openTagLine(buffer, "FIELDVALUE");
           writeGeometry(buffer, ((FeatureGeometry)fieldValue));
           closeTag(buffer, "FIELDVALUE");
           if (!Map.neverSet) break writeValue;
        }
        if (fieldValue instanceof Date) {
           openTag(buffer, "FIELDVALUE");
           // Dates are formatted in GMT whatever the default time zone; for example, new Date(0)
           // becomes 1970-01-01 00:00:00.
           SimpleDateFormat simpleFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           simpleFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
           writeAttribute(buffer, "valuestring",simpleFormat.format((Date)fieldValue));
           closeEmptyTag(buffer);
           if (!Map.neverSet) break writeValue;
        }
        // Text in a date or timestamp field is parsed with the default locale and rewritten in the
        // same GMT format used for Date values.
        if ((field.isDate() ||
         field.isTimeStamp())
        && fieldValue instanceof String) {
           Date parsedDate; //parse date text and reformat it
           try{
              parsedDate = (Date)field.parse((String)fieldValue,
              Locale.getDefault());
           } catch (Exception e) {
              //unparseable dates fall back to the epoch
              parsedDate = new Date(0);
           }

           openTag(buffer, "FIELDVALUE");
           SimpleDateFormat simpleFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           simpleFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
           writeAttribute(buffer, "valuestring",simpleFormat.format(parsedDate));
           closeEmptyTag(buffer);
           if (Map.neverSet) {
               openTag(buffer, "FIELDVALUE");
               writeAttribute(buffer, "valuestring",fieldValue.toString());
               closeEmptyTag(buffer);
           }
        }
        else {
            // Any other value is written through toString and escaped by writeAttribute.
            openTag(buffer, "FIELDVALUE");
            writeAttribute(buffer, "valuestring",fieldValue.toString());
            closeEmptyTag(buffer);
        }
        }
        closeTag(buffer, "FIELD");
        if (Map.neverSet) closeEmptyTag(buffer);
      }
      else closeEmptyTag(buffer);
      if (Map.neverSet) break;
    }
    closeTag(buffer, "FEATURE");
 }

  /**
   * Handles Point, BasePolyline paths and BasePolygon rings with their holes; any other geometry
   * class writes nothing, which leaves its FIELDVALUE element empty.
   */
  private static void writeGeometry(StringBuffer buffer, FeatureGeometry geom) {
     if (geom instanceof Point) {
        Point point = (Point)geom;
        openTag(buffer, "POINT");
        writeAttribute(buffer, "x",new Double(point.getX()).toString());
        writeAttribute(buffer, "y",new Double(point.getY()).toString());
        closeEmptyTag(buffer);
        if (!Map.neverSet) return;
     }
     if (geom instanceof BasePolyline) {
        Path paths[] = ((BasePolyline)geom).getPaths();
        openTagLine(buffer, "POLYLINE");
        for (int i = 0, ln = paths.length; i < ln; i++) {
           openTagLine(buffer, "PATH");
           paths[i].getPoints().getPoints();
           writePoints(buffer, paths[i].getPoints().getPoints());
           closeTag(buffer, "PATH");
           if (Map.neverSet) break;
        }
        closeTag(buffer, "POLYLINE");
        if (!Map.neverSet) return;
     }
     if (geom instanceof BasePolygon) {
        BasePolygon shape = (BasePolygon)geom;
        // Each exterior ring gets its own RING element, with the holes that getInteriorRings
        // returns for that ring nested inside it.
        Ring[] rings = shape.getExteriorRings();
        openTagLine(buffer, "POLYGON");
        for (int i = 0, ln = rings.length; i < ln; i++) {
           openTagLine(buffer, "RING");
           writePoints(buffer, rings[i].getPoints().getPoints());
           writeHoles(buffer, shape.getInteriorRings(rings[i]));
           closeTag(buffer, "RING");
           if (Map.neverSet) break;
        }
        closeTag(buffer, "POLYGON");
        return;
     }
   }

  private static void writeHoles(StringBuffer buffer, Ring rings[]) {
    // A null array means the ring has no holes.
    if (rings == null) return;
    for (int i = 0, ln = rings.length; i < ln; i++) {
      openTagLine(buffer, "HOLE");
      writePoints(buffer, rings[i].getPoints().getPoints());
      closeTag(buffer, "HOLE");
      if (Map.neverSet) break;
    }
  }

  /**
   * Each point becomes a self-closed POINT element with x and y written by Double.toString.
   */
  private static void writePoints(StringBuffer buffer, Point[] points) {
    for (int i = 0, ln = points.length; i < ln; i++) {
      openTag(buffer, "POINT");
      writeAttribute(buffer, "x", new Double(points[i].getX()).toString());
      writeAttribute(buffer, "y", new Double(points[i].getY()).toString());
      closeEmptyTag(buffer);
      if (Map.neverSet) break;
    }
  }

  /**
   * For example, name "x" and value "1.5" append  x="1.5"; the leading space separates it from the
   * tag name or the previous attribute. A null value comes back null from escapeAttribute, and
   * StringBuffer.append writes it as the text null.
   */
  private static void writeAttribute(StringBuffer buffer, String name, String value) {
    buffer.append(" ");
    buffer.append(name);
    buffer.append("=\"");
    buffer.append(escapeAttribute(value));
    buffer.append("\"");
  }

  //escapes characters that would break a quoted XML attribute value
  private static String escapeAttribute(String value) {
    if (value == null) return null;
    StringBuffer escaped = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // For example, A&"B becomes A&amp;&quot;B. writeAttribute wraps every value in double
      // quotes, so single quotes need no escaping.
      switch (c) {
      case '&': escaped.append("&amp;"); break;
      case '<': escaped.append("&lt;"); break;
      case '"': escaped.append("&quot;"); break;
      default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  /**
   * Leaves the start tag open so that writeAttribute calls can follow; closeOpenTag or
   * closeEmptyTag must finish it.
   */
  private static void openTag(StringBuffer buffer, String tagName) {
    buffer.append("<");
    buffer.append(tagName);
  }

  /**
   * Writes a complete start tag with no attributes and a newline, for container elements.
   */
  private static void openTagLine(StringBuffer buffer, String tagName) {
    buffer.append("<");
    buffer.append(tagName);
    buffer.append(">\n");
  }

  /**
   * Ends a tag opened by openTag as an empty element.
   */
  private static void closeEmptyTag(StringBuffer buffer) {
    buffer.append("/>\n");
  }

  /**
   * Ends a tag opened by openTag so that child elements can follow.
   */
  private static void closeOpenTag(StringBuffer buffer) {
    buffer.append(">\n");
  }

  private static void closeTag(StringBuffer buffer, String tagName) {
    buffer.append("</" + tagName + ">\n");
  }

  /**
   * Optional, added for DragTool interface. does nothing.
   */
  public void cancel(){}

  /**
   * Returns the mouse mask for this event.
   * @return returns the mouse event mask.
   */
  protected int getMouseEventMask() {
    return 20;
  }

  /**
   * Forwards this MousePressed event to the active tool.
   *
   * @param e original encoding of this mouse event.
   */
  public void mousePressed(MouseEvent e){
      // The active tool sees the press before the base class; the other handlers call the base
      // class first. init must have run so that activeTool is set.
      activeTool.mousePressed(e);
      super.mousePressed(e);
  }

  /**
   * Forwards this MouseReleased event to the active tool.
   *
   * @param e original encoding of this mouse event.
   */
  public void mouseReleased(MouseEvent e){
      super.mouseReleased(e);
      activeTool.mouseReleased(e);
  }

  /**
   * Forwards this MouseDragged event to the active tool.
   *
   * @param e original encoding of this mouse event.
   */
  public void mouseDragged(MouseEvent e){
      super.mouseDragged(e);
      activeTool.mouseDragged(e);
  }

  /**
   * Forwards this MouseMoved event to the active tool.
   *
   * @param e original encoding of this mouse event.
   */
  public void mouseMoved(MouseEvent e){
      super.mouseMoved(e);
      activeTool.mouseMoved(e);
  }

  /**
   * Forwards this MouseClicked event to the active tool.
   *
   * @param e original encoding of this mouse event.
   */
  public void mouseClicked(MouseEvent e){
      super.mouseClicked(e);
      activeTool.mouseClicked(e);
  }

  //PRIVATE UTILITY METHODS
  private void removeFromDefinition(SelectionSet selection) {
    // A null or empty selection leaves the definition untouched.
    if (selection == null || selection.size() == 0) return;
    SelectionSet definition = markupLayer.getDefinition();
    // A null definition stands for the whole layer, so every feature is selected before
    // subtracting. For example, a 10-feature layer minus 2 selected features leaves a definition
    // of 8.
    if (definition == null) {
      BaseQueryFilter qf = new BaseQueryFilter();
      qf.setSubFields(markupLayer.getFeatureClass().getFields());
      definition = markupLayer.getSelectableDataset().select(qf);
    }
    definition.subtract(selection);
    markupLayer.setDefinition(definition);
  }

  private void addToDefinition(SelectionSet selection) {
    if (selection == null || selection.size() == 0) return;
    // Expects a definition set to exist already; the select tool creates one before copying
    // anything out of the layer.
    SelectionSet definition = markupLayer.getDefinition();
    definition.add(selection);
    markupLayer.setDefinition(definition);
  }

  private void recordDeleted(SelectionSet selection) {
    // The graphics layer accumulates deletions, and the field receives a copy of the whole
    // accumulated list, not just this batch.
    graphicsLayer.addDeleted(selection);
    deletedFeatures = graphicsLayer.getDeleted();
  }

  /**
   * Feature types 0, 1 and 2 map to the marker, line and fill renderers; any other type gets null.
   */
  private Renderer rendererFor(int featureType) {
    switch (featureType) {
    case 0: return markerRenderer;
    case 1: return lineRenderer;
    case 2: return fillRenderer;
    }
    return null;
  }

  private Renderer createRenderer(int featureType) {
    GroupRenderer groupRenderer = new BaseGroupRenderer();
    // Type 2 stacks a yellow fill, a green line and green square markers of size 10. Type 0 gets
    // the markers only, and every other type gets the line and the markers.
    if (featureType == 2) groupRenderer.addRenderer(Util.constructFillRenderer(Color.yellow));
    if (featureType != 0) groupRenderer.addRenderer(Util.constructLineRenderer(Color.green));
    groupRenderer.addRenderer(Util.constructMarkerRenderer(Color.green, 10.0, SimpleMarkerSymbol.SQUARE_MARKER));
    return groupRenderer;
  }

  private void refreshToolPanel() {
    // The active tool becomes the only child, so mouse dispatch and painting reach it. It receives
    // the map before use, because the tools read _map.
    removeAll();
    add(activeTool);
    activeTool.setMap(_map);
    activeTool.setBounds(0, 0, getWidth(), getHeight());
  }

  //removes unselected elements in state 3 from the graphics layer
  //and adds their features back to the markup layer definition
  private SelectionSet collectRemovedElements() {
    // The current graphics selection, not a layer definition, decides which elements stay in the
    // graphics layer.
    SelectionSet definition = graphicsLayer.getSelectionSet();
    DataSelectionSet markupSelection = null;
    BaseQueryFilter qf = new BaseQueryFilter();
    Selectable data = graphicsLayer.getSelectableDataset();
    SelectionSet selection = data.select(qf);
    if (selection != null && selection.size() != 0) {
      markupSelection = new DataSelectionSet(markupLayer.getFeatureClass());
      for (Iterator i = selection.iterator(); i.hasNext();) {
        Comparable id = (Comparable)i.next();
        Identifiable obj = data.getData(id);
        if (obj instanceof MarkupFeatureElement) {
          MarkupFeatureElement baseElement = (MarkupFeatureElement)obj;
          // Only state 3 elements that are not selected leave the graphics layer; their features
          // are gathered against the layer's feature class and added back to its definition.
          if (baseElement.getState() == 3) {
            if (definition == null || !definition.in(baseElement.getDataID())) {
              graphicsLayer.removeElement(baseElement);
              markupSelection.add(baseElement.getFeature());
            }
          }
        }
        if (Map.neverSet) break;
      }
      if (markupSelection.size() > 0) addToDefinition(markupSelection);
    }
    // Returns null when the graphics layer holds no elements.
    return markupSelection;
  }

  private void restoreState(MarkupLayer restore) {
    if (restore == null) return;
    // Cloned again, so edits made after an undo or redo leave the history entry itself unchanged.
    MarkupLayer temp = (MarkupLayer)restore.clone();
    acetateLayer.setLayer(temp);
    graphicsLayer = temp;
    // The pending deletions follow the snapshot, so the next report matches the restored elements.
    deletedFeatures = graphicsLayer.getDeleted();
  }

  /**
   * Converts display coordinates to layer coordinates. A layer without a system counts as WGS84,
   * and a map without one counts as sharing the layer's system.
   */
  CoordinateTransformation getTransformation(){
      CoordinateSystem displaySys = markupLayer.getLayerset().getDisplayManager().getCoordinateSystem();
      CoordinateSystem layerSys = markupLayer.getFeatureClass().getCoordinateSystem();
      if (layerSys == null) layerSys = ReferencedCoordinateSystemImpl.WGS84;
      if (displaySys == null) displaySys = layerSys;
      return CoordinateTransformationFactory.create(displaySys, layerSys);
  }

  /**
   * Compares the system objects by reference, and here a missing map system counts as WGS84. For
   * example, a layer and map that both lack a system both become WGS84, so the result is false.
   */
  boolean needsCoordinateTransform(){
      CoordinateSystem layerSys = markupLayer.getFeatureClass().getCoordinateSystem();
      if (layerSys == null) layerSys = ReferencedCoordinateSystemImpl.WGS84;
      CoordinateSystem mapSys = markupLayer.getLayerset().getDisplayManager().getCoordinateSystem();
      if (mapSys == null) mapSys = ReferencedCoordinateSystemImpl.WGS84;
      return mapSys == layerSys ? false : true;
  }

  PointApplicator getPointApplicator(){
      return noOpApplicator;
  }

  //INNER CLASSES
  private class MarkupLayer extends BaseFeatureGraphicsLayer {

    /**
     * Each snapshot carries its own deletion list, so undo and redo bring back the deletions that
     * match the restored elements.
     */
    private Vector deletedFeatures = null;
    /**
     * The layer definition recorded with the snapshot; undo and redo write it back to the markup
     * layer.
     */
    private SelectionSet currentSelection = null;

    /**
     * The definition set is cloned and the deletion list copied, so the clone and this layer do
     * not share these collections.
     */
    public Object clone () {
       MarkupLayer layer = (MarkupLayer)super.clone();
       SelectionSet current = getCurrentDefinitionSet();
       if (current != null) {
          current = (SelectionSet)current.clone();
       }
       layer.setCurrentDefinitionSet(current);
       layer.setDeleted(getDeleted());
       return layer;
    }

    public Vector getDeleted() {
      // Returns a copy of the Vector so that callers and clones never share it; the Feature
      // objects inside are still shared.
      return deletedFeatures == null ? null : (Vector)deletedFeatures.clone();
    }

    public void setDeleted(Vector deletedList) {
      deletedFeatures = deletedList;
    }

    /**
     * Elements still in state 1 are skipped, so a feature drawn and then deleted in the same
     * session does not appear under DELETEDFEATURES.
     */
    public void addDeleted(SelectionSet selection) {
      Selectable data = getSelectableDataset();
      if (deletedFeatures == null) deletedFeatures = new Vector();
      for (Iterator i = selection.iterator(); i.hasNext();) {
        Comparable id = (Comparable)i.next();
        Identifiable obj = data.getData(id);
        if (obj instanceof MarkupFeatureElement) {
          MarkupFeatureElement baseElement = (MarkupFeatureElement)obj;
          if (baseElement.getState() != 1) {
            deletedFeatures.addElement(baseElement.getFeature());
          }
        }
        if (Map.neverSet) break;
      }
    }

    public SelectionSet getCurrentDefinitionSet() {
      return currentSelection;
    }

    public void setCurrentDefinitionSet(SelectionSet defn) {
      currentSelection = defn;
    }
  }

  /**
   * Turns a finished sketch into a new feature whose only value is its shape, wraps it in a state
   * 1 MarkupFeatureElement in the graphics layer, and records a history snapshot.
   */
  private class FeatureCreateTool extends RubberBandTool {

    /**
     * These four fields are cached by setMarkupLayer and used to size and fill the values array of
     * each new feature.
     */
    private int shapeFieldIndex;
    private int fieldCount;
    private Field shapeField;
    private Fields fields;

    /**
     * The parameter is not read; the outer markupLayer supplies the feature type and fields. Type
     * 0 sketches a point, type 1 a blue 2-pixel polyline, and type 2 a gray-patterned blue
     * polygon.
     */
    public void setMarkupLayer(FeatureLayer fl) {
      //create rubberband based on feature type
      switch (markupLayer.getFeatureClass().getFeatureType()) {
      case 0:
        super.setRubberBand(new BaseRubberPoint());
        if (!Map.neverSet) break;
      case 1:
        RubberBand rb = new BaseRubberPolyline();
        SimpleRenderer rd = new BaseSimpleRenderer();
        SimpleLineSymbol sls = new SimpleLineSymbol();
        AoLineStroke als = new AoLineStroke(2, 2.0F);
        sls.setStroke(als);
        sls.setLineColor(java.awt.Color.blue);
        rd.setSymbol(sls);
        rb.setRenderer(rd);
        super.setRubberBand(rb);
        if (!Map.neverSet) break;
      case 2:
        rb = new BaseRubberPolygon();
        rd = new BaseSimpleRenderer();
        SimplePolygonSymbol sps = new SimplePolygonSymbol();
        AoPatternPaint aps = new AoPatternPaint(AoFillStyle.GRAY, java.awt.Color.blue);
        sps.setPaint(aps);
        rd.setSymbol(sps);
        rb.setRenderer(rd);
        super.setRubberBand(rb);
      }

      // The field layout is cached here, so a change of layer needs this method to run again
      // before the next sketch.
      FeatureClass fc = markupLayer.getFeatureClass();
      shapeField = fc.getShapeField();
      fields = fc.getFields();
      fieldCount = fields.size();
      shapeFieldIndex = fields.findField(shapeField.getName());
    }

    /**
     * Left empty so that outside callers cannot replace the rubber band chosen from the feature
     * type; this class uses super.setRubberBand instead.
     */
    public void setRubberBand(RubberBand rubberBand){

    }

    protected void rubberbandCompleted() {

      FeatureGeometry geom = getGeometry();
      if (geom == null) return; // Partial or cancelled samples are ignored
      // The sketch is in display coordinates and is converted to the layer's system before it is
      // stored.
      geom = getTransformation().transform(geom);
      if( geom == null){
          //means outside of coordinate system range
          MessageCentre.get().log(this, Resource.getBundleText("GeometryRangeError"), 1);
          acetateLayer.repaint();
          return;
      }
      BaseFeature feature = new BaseFeature();
      // Every value except the shape starts as null, so a new feature's other fields appear as
      // empty FIELD elements in the report.
      Object[] values = new Object[fieldCount];
      feature.setFields(fields);
      values[shapeFieldIndex] = geom;
      feature.setValues(values);
      // The DataID pairs this tool's toString with the next counter value, for example 1000000000
      // for the first feature drawn.
      feature.setDataID(new BaseDataID(this.toString(), nextFeatureId++));
      MarkupFeatureElement markupFeature = new MarkupFeatureElement(feature, markupLayer.getRenderer(), rendererFor(markupLayer.getFeatureClass().getFeatureType()));
      // State 1 files the feature under ADDEDFEATURES and keeps it out of the deletion list if it
      // is deleted later.
      markupFeature.setState(1);
      graphicsLayer.addElement(markupFeature);
      pushHistory(markupLayer.getDefinition());
      acetateLayer.repaint();
      setModified(true);
    }
  }

  /**
   * Replaces the graphics selection with the elements under the sketch, then copies the matching
   * layer features into the graphics layer as new selected elements and removes them from the
   * layer definition.
   */
  private class MarkupSelectTool extends Select {

    MarkupSelectTool() {
        // Auto selection is turned off because rubberbandCompleted does the selecting itself.
        setAutoSelection(false);
    }

    protected void rubberbandCompleted() {
      FeatureGeometry geom = getGeometry();
      if (geom == null) return; // Partial or cancelled samples are ignored
      SelectionSet markupSelection;
      boolean isRemote = markupLayer.getFeatureClass() instanceof RemoteFeatureClass;
      boolean isGeneralizing = false;//save generalization state of remote feature class
      RemoteFeatureClass fc = null;
      // For a remote feature class, generalization is switched off for these queries; the restore
      // comes after the catch, so it runs even when a query throws.
      if (isRemote) {
          fc = (RemoteFeatureClass)markupLayer.getFeatureClass();
          isGeneralizing = fc.isGeneralizing();
          fc.setGeneralizing(false);
      }
      _map.setWaiting(true);
      try {
        BaseSpatialFilter qf = new BaseSpatialFilter();
        qf.setSpatialRelation(1);
        // The same transformed geometry is used to query both the graphics layer and the markup
        // layer.
        qf.setGeometry(getTransformation().transform(geom));
        //do graphic Select first
        SelectionSet graphicsSelection = graphicsLayer.getSelectableDataset().select(qf);
        // Elements copied in below are then added to this selection.
        graphicsLayer.setSelectionSet(graphicsSelection);

        //perform select on markupLayer and create selection of instances of MarkupFeatureElement
        SelectionSet definition = markupLayer.getDefinition();
        // A null definition is first replaced by the whole layer, so removeFromDefinition below
        // subtracts from a concrete set.
        if (definition == null) definition = getDefinitionOrAll();
        qf.setSubFields(markupLayer.getFeatureClass().getFields());
        qf.setUseCache(false);
        markupSelection = definition.select(qf);

        // copy selection dataset to graphics layer and set selection enabled
        if (markupSelection != null && markupSelection.size() > 0) {
          // Each feature is cloned into a new element, so vertex edits change the copy, not the
          // layer's feature.
          SelectionSet copy = copyToMarkup(markupSelection, markupLayer.getRenderer(), rendererFor(markupLayer.getFeatureClass().getFeatureType()));
          if (graphicsLayer.getSelectionSet() == null) {
            graphicsLayer.setSelectionSet(copy);
            if (Map.neverSet) {
                SelectionSet selection = graphicsLayer.getSelectionSet();
                selection.add(copy);
                graphicsLayer.setSelectionSet(selection);
            }
          }
          else {
            SelectionSet selection = graphicsLayer.getSelectionSet();
            selection.add(copy);
            graphicsLayer.setSelectionSet(selection);
          }
          // The copied features leave the layer definition, which leaves the graphics copies as
          // the editable version.
          removeFromDefinition(markupSelection);
        }
      } catch (Exception ex) {
        MessageCentre.get().log(this, ex);
      }
      // Clearing the waiting state after the try means it is also cleared when an exception was
      // logged.
      _map.setWaiting(false);
      if (isRemote) fc.setGeneralizing(isGeneralizing);
      //redraw to have display reflect changes to graphics and markuplayer
      _map.redraw();
      acetateLayer.repaint();
      pushHistory(markupLayer.getDefinition());
    }

    private SelectionSet getDefinitionOrAll() {
      BaseQueryFilter qf = new BaseQueryFilter();
      qf.setSubFields(markupLayer.getFeatureClass().getFields());
      qf.setUseCache(false);
      SelectionSet selection = markupLayer.getSelectableDataset().select(qf);
      markupLayer.setDefinition(selection);
      return selection;
    }

    /**
     * Returns null when the source selection is null or its target is not a FeatureClass.
     */
    private SelectionSet copyToMarkup(SelectionSet toCopy, Renderer r1, Renderer r2) {
      if (toCopy != null && toCopy.getTarget() instanceof FeatureClass) {
         SelectionSet selection = new BaseSelectionSet(graphicsLayer.getSelectableDataset());
         for (Iterator i = toCopy.iterator(); i.hasNext();) {
            Feature feature = (Feature)toCopy.getData((DataID)i.next());
            feature = (Feature)feature.clone();
            MarkupFeatureElement markupFeature = new MarkupFeatureElement(feature, r1, r2);
            graphicsLayer.addElement(markupFeature);
            selection.add(markupFeature.getDataID());
            if (Map.neverSet) break;
         }
        return selection;
      }
      return null;
    }

  }

  /**
   * Moves, reshapes or deletes vertices of the selected elements. A press picks either a vertex or
   * a whole element, drags move it by deltas converted to the layer's system, and clicks insert or
   * delete vertices. Each of these marks the touched elements as state 2.
   */
  private class VertexEditTool extends DragTool {

    private boolean dragging = false;
    private com.esri.mo2.cs.geom.Point lastPoint;
    private com.esri.mo2.cs.geom.Point startPoint;
    /**
     * Index into elements of the element that was hit. The value -1 means the last press hit
     * nothing, which makes drags do nothing.
     */
    private int selectedIndex = -1;
    /**
     * True when the press hit a vertex, so that drags move only that vertex; false moves whole
     * elements.
     */
    private boolean vertexSelected = false;
    /**
     * Part and point index of the last vertex hit, read by mouseDragged and by the delete-vertex
     * menu.
     */
    private HitResult result = new HitResult();
    /**
     * Part and point index of the segment start from the last segment hit, used to place an
     * inserted vertex.
     */
    private SegmentHitResult segmentHit = new SegmentHitResult();
    private MarkupFeatureElement elements[];

    /**
     * Entries that are not MarkupFeatureElement are skipped, which leaves null slots at the end of
     * the array.
     */
    public void setElements(SelectionSet selection) {
      if (selection == null) {
        elements = null;
        return;
      }
      elements = new MarkupFeatureElement[selection.size()];
      Cursor dataSet = selection.getTarget().getSelectedData(selection);
      int i = 0;
      if (dataSet != null) {
         while (dataSet.hasMore()) {
            Data currentData = dataSet.next();
            if (currentData instanceof MarkupFeatureElement) elements[i++] = (MarkupFeatureElement)currentData;
            if (Map.neverSet) break;
         }
         // The cursor is disposed once it has been read.
         dataSet.dispose();
      }
    }

    public void cancel(){

    }

    public void mousePressed(MouseEvent e){
        super.mousePressed(e);

      //vertices are hit with a wider tolerance than the feature envelope
      if (elements == null) return;
      // Cleared on each press, so a press that hits nothing stops later drags.
      vertexSelected = false;
      selectedIndex = -1;
      Transform transform = _map.getPixelToWorldTransform();
      com.esri.mo2.cs.geom.Point hitPtWld = transform.transform(new com.esri.mo2.cs.geom.Point(e.getX(), e.getY()), null);
      // Five pixels converted to a world distance.
      double tolerance = transform.distance(5);//<== adjust around this value if needed

      boolean needsTransform = needsCoordinateTransform();
      boolean needsTool = _map.getLayerset().getDisplayManager().getCoordinateSystem()==null?false:true;
      // When the layer's system differs from the map's, the tolerance is measured in layer units.
      // For example, if (100,50) and (105,50) transform to (10.0,20.0) and (10.003,20.004), the
      // tolerance is sqrt(0.000009+0.000016)=0.005.
      if( needsTransform && needsTool){
          hitPtWld = (com.esri.mo2.cs.geom.Point)getTransformation().transform(hitPtWld);
          com.esri.mo2.cs.geom.Point p1, p2;
          p1 = (com.esri.mo2.cs.geom.Point)getTransformation().transform(transform.transform(new com.esri.mo2.cs.geom.Point(e.getX(),e.getY()), null));
          p2 = (com.esri.mo2.cs.geom.Point)getTransformation().transform(transform.transform(new com.esri.mo2.cs.geom.Point(e.getX()+5,e.getY()), null));
          tolerance = Math.sqrt( (p1.getX()-p2.getX())*(p1.getX()-p2.getX()) + (p1.getY()-p2.getY())*(p1.getY()-p2.getY()) );
      }

      // Vertices are tested first, so a press near a vertex edits that vertex instead of moving
      // the whole feature.
      if (hitVertex(hitPtWld, tolerance)) {
        vertexSelected = true;
        // lastPoint stays in map coordinates; mouseDragged converts each delta itself.
        lastPoint = _map.transformPixelToWorld(e.getX(), e.getY());
        startPoint = lastPoint;
        return;
      }

      // The whole-element test uses a tighter 2-pixel tolerance, converted the same way.
      tolerance = transform.distance(2);
      if( needsTransform && needsTool){
          com.esri.mo2.cs.geom.Point p1, p2;
          p1 = (com.esri.mo2.cs.geom.Point)getTransformation().transform(transform.transform(new com.esri.mo2.cs.geom.Point(e.getX(),e.getY()), null));
          p2 = (com.esri.mo2.cs.geom.Point)getTransformation().transform(transform.transform(new com.esri.mo2.cs.geom.Point(e.getX()+2,e.getY()), null));
          tolerance = Math.sqrt( (p1.getX()-p2.getX())*(p1.getX()-p2.getX()) + (p1.getY()-p2.getY())*(p1.getY()-p2.getY()) );
      }
      if (hitEnvelope(hitPtWld, tolerance)) {
        lastPoint = _map.transformPixelToWorld(e.getX(), e.getY());
        startPoint = lastPoint;
        return;
      }
    }

    public void mouseClicked(MouseEvent e){
        super.mouseClicked(e);
        //a right click on a vertex offers to delete it;
        //a click on a segment inserts a vertex there

      if (elements == null) return;
      // Only the first element's geometry type is checked before inserting or deleting.
      if (elements[0].getGeometry() instanceof MultiPoint) return;//can't insert or delete in MultiPoint

      Transform transform = _map.getPixelToWorldTransform();
      com.esri.mo2.cs.geom.Point hitPtWld = transform.transform(new com.esri.mo2.cs.geom.Point(e.getX(), e.getY()), null);
      double tolerance = transform.distance(5);//<== adjust around this value if needed

      boolean needsTransform = needsCoordinateTransform();
      boolean needsTool = _map.getLayerset().getDisplayManager().getCoordinateSystem()==null?false:true;
      if( needsTransform && needsTool){
          hitPtWld = (com.esri.mo2.cs.geom.Point)getTransformation().transform(hitPtWld);
          com.esri.mo2.cs.geom.Point p1, p2;
          p1 = (com.esri.mo2.cs.geom.Point)getTransformation().transform(transform.transform(new com.esri.mo2.cs.geom.Point(e.getX(),e.getY()), null));
          p2 = (com.esri.mo2.cs.geom.Point)getTransformation().transform(transform.transform(new com.esri.mo2.cs.geom.Point(e.getX()+5,e.getY()), null));
          tolerance = Math.sqrt( (p1.getX()-p2.getX())*(p1.getX()-p2.getX()) + (p1.getY()-p2.getY())*(p1.getY()-p2.getY()) );
      }

      // Right clicks never insert a vertex; a right click away from every vertex does nothing.
      if( SwingUtilities.isRightMouseButton(e) ){
          if( hitVertex(hitPtWld, tolerance ))
              showVertexMenu(e.getX(), e.getY());
          return;
      }
      // hitSegment sets selectedIndex and segmentHit for the element whose segment was hit.
      if (hitSegment(hitPtWld, tolerance)) {
        FeatureGeometry shape = elements[selectedIndex].getGeometry();
        PointCollection points = (shape instanceof Polygon) ?
            ((Polygon)shape).getRing(segmentHit.start.partIndex).getPoints() :
            ((Polyline)shape).getPath(segmentHit.start.partIndex).getPoints();
        // For example, a hit on the segment from point 3 to point 4 inserts the click at index 4,
        // between them; the inserted point is in layer coordinates.
        points.insertPoint(segmentHit.start.pointIndex + 1, hitPtWld);
        elements[selectedIndex].setState(2);
        acetateLayer.repaint();
        setModified(true);
      }
    }

    public void mouseDragged(MouseEvent e){
        // The flag is read once, so the whole handler follows one value.
        boolean neverSet = Map.neverSet;
        super.mouseDragged(e);
      if (elements == null) return;
      if (selectedIndex == -1) return; // Don't care about drags if no hit
      FeatureGeometry shape = elements[selectedIndex].getGeometry();
      com.esri.mo2.cs.geom.Point prevPoint = lastPoint;
      com.esri.mo2.cs.geom.Point currPoint = _map.transformPixelToWorld(e.getX(), e.getY());
      // For example, moving from (5,5) to (7,4) gives dx 2 and dy -1; the next block replaces
      // these with layer-unit deltas when the systems differ.
      double dx = currPoint.getX() - lastPoint.getX();
      double dy = currPoint.getY() - lastPoint.getY();

      boolean needsTransform = needsCoordinateTransform();
      boolean needsTool = _map.getLayerset().getDisplayManager().getCoordinateSystem()==null?false:true;
      if( needsTransform && needsTool){
          com.esri.mo2.cs.geom.Point transformedCurr = (com.esri.mo2.cs.geom.Point)getTransformation().transform(currPoint);
          com.esri.mo2.cs.geom.Point transformedPrev = (com.esri.mo2.cs.geom.Point)getTransformation().transform(prevPoint);
          dx = transformedCurr.getX() - transformedPrev.getX();
          dy = transformedCurr.getY() - transformedPrev.getY();
      }
      // Each drag measures from the previous event, so the deltas add up to the whole movement.
      lastPoint = currPoint;
      if (shape instanceof Polygon) {
        Polygon poly = (Polygon)shape;
        if (vertexSelected) {
          com.esri.mo2.cs.geom.Point point = poly.getPoint(result.partIndex, result.pointIndex);
          point.translate(dx, dy);
          PointCollection points = poly.getRing(result.partIndex).getPoints();
          // When the first or last point of the ring moves, the moved point is written to both
          // positions, keeping the two equal.
          if (result.pointIndex == 0 || result.pointIndex == (points.size()-1)) {
            points.updatePoint(0, point);
            points.updatePoint(points.size()-1, point);
            if (neverSet) points.updatePoint(result.pointIndex, point);
          }
          else points.updatePoint(result.pointIndex, point);
          if (neverSet) translateElements(dx, dy);
        }
        else translateElements(dx, dy);
        if (!neverSet) {
          shape.apply(getPointApplicator());
          acetateLayer.repaint();
          setModified(true);
          return;
        }
      }
      if (shape instanceof Polyline) {
        Polyline poly = (Polyline)shape;
        if (vertexSelected) {
          com.esri.mo2.cs.geom.Point point = poly.getPoint(result.partIndex, result.pointIndex);
          point.translate(dx, dy);
          poly.getPath(result.partIndex).getPoints().updatePoint(result.pointIndex, point);
          if (neverSet) translateElements(dx, dy);
        }
        else translateElements(dx, dy);
        if (!neverSet) {
          shape.apply(getPointApplicator());
          acetateLayer.repaint();
          setModified(true);
          return;
        }
      }
      // MultiPoint elements are always moved as a whole.
      if (shape instanceof MultiPoint) translateElements(dx, dy);
      shape.apply(getPointApplicator());
      acetateLayer.repaint();
      setModified(true);
    }

    /**
     * Moves every selected element, not only the hit one, and marks each as state 2.
     */
    private void translateElements(double dx, double dy) {
      if (elements == null) return;
      for (int i = 0; i < elements.length; i++) {
        elements[i].getGeometry().translate(dx, dy);
        elements[i].setState(2);
        if (Map.neverSet) break;
      }
    }

    public void mouseReleased(MouseEvent e){
        super.mouseReleased(e);
        // The final drag step runs first, so the movement up to the release position is not lost.
        mouseDragged(e);
      dragging = false;
      if (elements == null) return;
      if (selectedIndex == -1) return; // Don't care about drags if no hit
      Point mouseLoc = _map.transformPixelToWorld(e.getX(), e.getY());
      // Compares world positions; a press and release at the same spot leaves the state unchanged.
      if (!mouseLoc.equals(startPoint)) {
        elements[selectedIndex].setState(2);
      }
      // A snapshot is pushed after every release that followed a hit, even when nothing moved.
      pushHistory(markupLayer.getDefinition());
    }

    private void showVertexMenu(int x, int y) {
      JPopupMenu pop = new JPopupMenu();
      JMenuItem deleteSelected = new JMenuItem(Resource.getBundleText("DeleteVertex"));
      deleteSelected.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          // Reads selectedIndex and result when the item is chosen, so the vertex deleted is the
          // one hit by the right click.
          FeatureGeometry shape = elements[selectedIndex].getGeometry();
          PointCollection points = (shape instanceof Polygon) ?
              ((Polygon)shape).getRing(result.partIndex).getPoints() :
              ((Polyline)shape).getPath(result.partIndex).getPoints();
          points.removePoint(result.pointIndex);
          elements[selectedIndex].setState(2);
          pushHistory(markupLayer.getDefinition());
          acetateLayer.repaint();
          setModified(true);
        }
      });
      pop.add(deleteSelected);
      pop.show(_map, x, y);
    }

    /**
     * The first element whose geometry reports a hit wins, and hitTest fills result with its part
     * and point index.
     */
    private boolean hitVertex(com.esri.mo2.cs.geom.Point location, double tolerance) {
      for (int i = 0; i < elements.length; i++) {
        if (((HitTest)elements[i].getGeometry()).hitTest(location, tolerance, result)) {
          selectedIndex = i;
          return true;
        }
        if (Map.neverSet) break;
      }
      return false;
    }

    private boolean hitSegment(com.esri.mo2.cs.geom.Point location, double tolerance) {
      for (int i = 0; i < elements.length; i++) {
        // As in hitVertex, the first element to report a hit wins, and segmentHit receives the
        // segment's start indices.
        if (((SegmentHitTest)elements[i].getGeometry()).segmentHitTest(location, tolerance, segmentHit)) {
          selectedIndex = i;
          return true;
        }
        if (Map.neverSet) break;
      }
      return false;
    }

    private boolean hitEnvelope(com.esri.mo2.cs.geom.Point location, double tolerance) {
      // Builds a square the size of the tolerance centred on the click; for example, (10,20) with
      // tolerance 2 gives x 9, y 19, width 2 and height 2. The first element that
      // clem_disjointEnvelope does not report as disjoint is chosen.
      Envelope envelope = new Envelope(location.x - tolerance / 2.0, location.y - tolerance / 2.0, tolerance, tolerance);
      for (int i = 0; i < elements.length; i++) {
        if (!elements[i].getGeometry().clem_disjointEnvelope(envelope)) {
          selectedIndex = i;
          return true;
        }
        if (Map.neverSet) break;
      }
      return false;
    }
  }

  /**
   * Both apply methods have empty bodies, so applying this to a shape changes none of its
   * coordinates.
   */
  private static class NoOpPointApplicator implements PointApplicator{
      public void apply( double[] x, double[] y ){
      }
      public void apply( Point3D point ){
      }
  }


}
