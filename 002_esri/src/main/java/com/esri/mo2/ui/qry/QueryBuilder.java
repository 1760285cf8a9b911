/*
 * Swing panel that runs attribute queries against a feature layer and lists the selected features
 * in a paged table, with tools that act on the map. A where clause from the embedded
 * QueryBuilderLight editor is checked first. It is then run through the layer's own search or its
 * StoredQuery extension, and the resulting cursor becomes the layer's selection set.
 * reloadSelectedRecords walks that selection with one shared iterator, filling table rows and the
 * parallel selectedRecordIds list in step while unioning feature envelopes for zoom and pan to
 * results. Loading more rows, highlight, pan, zoom, statistics on the selection and export all
 * read selectedRecordIds by table row index, so the two must stay in the same order. The
 * visibility setters flip a flag, rebuild the affected sub-panel and then the whole layout, and
 * those that recreate the table panel discard any rows already loaded.
 */
package com.esri.mo2.ui.qry;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.EmbeddedDataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.qb.NumericFieldEvent;
import com.esri.mo2.data.qb.NumericFieldListener;
import com.esri.mo2.data.qb.QCompileException;
import com.esri.mo2.data.qb.QSyntaxException;
import com.esri.mo2.data.qb.QTreeNode;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.data.sql.ParseException;
import com.esri.mo2.data.sql.SQLParser;
import com.esri.mo2.file.csv.CSVColumn;
import com.esri.mo2.file.csv.CSVFileFilter;
import com.esri.mo2.file.csv.CSVRow;
import com.esri.mo2.file.csv.CSVWriter;
import com.esri.mo2.file.csv.TXTColumn;
import com.esri.mo2.file.csv.TXTFileFilter;
import com.esri.mo2.file.csv.TXTRow;
import com.esri.mo2.file.csv.TXTWriter;
import com.esri.mo2.file.shp.DBFFileFilter;
import com.esri.mo2.file.shp.DbfField;
import com.esri.mo2.file.shp.DbfFile;
import com.esri.mo2.file.shp.DbfRecord;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.NotSelectableException;
import com.esri.mo2.map.ext.StoredQueryExtension;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumnModel;

/**
 * Stacks its sections vertically: the light query editor first, then an attribute section made of
 * options, field chooser, result table and action buttons. The listeners created below and the
 * public methods all read and write the same instance fields.
 */
public class QueryBuilder extends JPanel {
    /**
     * When set, the loops that read it stop after their first pass.
     */
    public static boolean loop;

  /**
   * Supplies the where clause and the field lists. It is null once the editor is hidden, and the
   * delegating methods near the end of the class need it to be present.
   */
  private QueryBuilderLight queryBuilderLight;
  /**
   * One etched border shared by every instance; each titled border made by setTitledBorder wraps
   * it.
   */
  private static Border etchedBorder = BorderFactory.createEtchedBorder();
  /**
   * Lists the layer's non-shape field names. It exists only when the display field list was shown
   * at build time. Its selected item picks the single column shown when show all is off, and
   * fillAllAttributeRows uses its items as the header.
   */
  private JComboBox fieldComboBox;
  /**
   * Rewritten after each load with the loaded row count, and with the selection size when not
   * every row is loaded.
   */
  private JLabel attributeTitleLabel;

  /**
   * A single chooser for the panel, set up once by initFileChooser. Reusing it keeps the last
   * folder and filter from one export to the next.
   */
  private JFileChooser fileChooser = new JFileChooser();
  private FileFilter[] fileFilters = null;
  /**
   * Registered on the result table's column model. getModelColumnIndex reads its list to map a
   * displayed column position to a model column, so that exports follow the order the user sees.
   */
  private ColumnOrderTracker columnOrderListener = null;
  
  // container panels
  private JPanel attributePanel = null;
  /**
   * The sub-panels are cached between layout rebuilds. rebuildLayout creates each one only when it
   * is null, while the visibility setters replace them so that new flags take effect.
   */
  private JPanel optionsPanel = null;
  private JPanel tablePanel = null;
  private JPanel fieldPanel = null;
  private JPanel buttonPanel = null;

  // UI elements
  private JCheckBox queryWithinExtentBox;
  /**
   * Each box exists only if its flag was on when the options panel was built. execute and the fill
   * methods check for null, so a box that was never built counts as unchecked.
   */
  private JCheckBox zoomToResultsBox;
  private JCheckBox panToResultsBox;

  private JButton loadAllButton;
  private JButton refreshButton;
  private JButton moreRecordsButton;
  /**
   * Row i of this table matches element i of selectedRecordIds. The view's column order can differ
   * from the model's after the user drags columns.
   */
  private JTable resultTable;
  private JCheckBox showAllAttributesBox;

  private JButton saveButton;
  private JButton highlightButton;
  private JButton panButton;
  private JButton zoomButton;
  private JButton statisticsButton;

  /**
   * Holds the rows shown in resultTable; a new one is made whenever createTablePanel runs,
   * together with a new table.
   */
  private NonEditableTableModel resultTableModel;

  private String currentQueryText;
  /**
   * Union of the envelopes of the features visited by the last query or paging step, in the
   * feature class's coordinates. execute uses it for zoom or pan to results.
   */
  private Envelope resultExtent = null;
  /**
   * Set once rows have been loaded. The row selection listener enables pan, zoom and highlight
   * only while it is true.
   */
  private boolean tableLoaded; // helps with the button state information
  /**
   * Position in the layer's current selection set, shared by the fill methods and loadMoreRecords.
   * It is null when nothing more will be loaded: the selection was exhausted, the user declined to
   * load everything, or the pane was reset.
   */
  private Iterator selectionIterator;
  /**
   * Feature ids in table row order, each appended just before its row is added. It therefore holds
   * only the loaded rows, not the whole selection, and every row tool, selection statistics and
   * export depend on it.
   */
  private Vector selectedRecordIds = new Vector();
  
  /**
   * May be null; highlight, pan and zoom do nothing then, and execute runs a map-extent search
   * without the extent.
   */
  private Map map = null;
  private FeatureLayer featureLayer;

  // Our query's WHERE clause
  private String whereClause;

  // Statistics on currently selected data
  private JDialog statisticsDialog;
  
  // String const
  private static final String STAT_MIN_TEXT_KEY = "statMinText";
  /**
   * Keys read through getText from the shared resource bundle, which trims them first. The two
   * location keys below are read from the QueryBuilder properties file instead.
   */
  private static final String STAT_MAX_TEXT_KEY = "statMaxText";
  private static final String STAT_MEAN_TEXT_KEY = "statMeanText";
  private static final String STAT_STD_DEV_TEXT_KEY = "statStdDevText";
  private static final String STAT_TOTAL_TEXT_KEY = "statTotalText";
  private static final String STAT_COUNT_TEXT_KEY = "statCountText";
  private static final String STAT_VALUES_TEXT_KEY = "statValuesText";
  private static final String STAT_RESULT_DIALOG_TITLE_KEY = "statResultDialogTitle";
  private static final String STAT_CLOSE_BUTTON_TEXT_KEY = "statCloseButtonText";
  private static final String STAT_NO_DATA_TEXT_KEY = "statNoDataAvailableText";
  private static final String QUERY_BUILDER_TITLE_TEXT_KEY = "queryBuilderTitleText";
  private static final String SAVE_CONFIRM_TITLE_TEXT_KEY = "saveConfirmTitleText";
  private static final String SAVE_CONFIRM_MESSAGE_TEXT_KEY = "saveConfirmMessageText";
  private static final String QUERY_WITHIN_EXTENT_TEXT_KEY = "queryWithinMapExtentText";
  
  private static final String PAN_TO_RESULTS_CHECKBOX_TEXT_KEY = "pantoResultsCheckboxText";
  
  private static final String ZOOM_TO_RESULTS_CHECKBOX_TEXT_KEY = "zoomtoResultsCheckboxText";
  private static final String SYNTAX_ERROR_TEXT_KEY = "syntaxErrorText";
  
  private static final String SAVE_BUTTON_TIP_TEXT_KEY = "saveButtonTipText";
  private static final String HIGHLIGHT_SELECTED_BUTTON_TIP_TEXT_KEY = "highlightSelectedButtonTipText";
  private static final String PAN_SELECTED_BUTTON_TIP_TEXT_KEY = "panSelectedButtonTipText";
  private static final String ZOOM_SELECTED_BUTTON_TIP_TEXT_KEY = "zoomtoSelectedButtonTipText";
  private static final String STATISTICS_BUTTON_TIP_TEXT_KEY = "statisticsButtonTipText";
  
  private static final String DISPLAY_FIELD_LIST_TITLE_TEXT_KEY = "displayFieldListTitleText";
  
  private static final String SHOW_ALL_ATTRIBUTES_CHECKBOX_TEXT_KEY = "showAllAttributesCheckboxText";
  
  private static final String ATTRIBUTE_TABLE_TITLE_TEXT1_KEY = "attributeTableTitleText1";
  private static final String ATTRIBUTE_TABLE_TITLE_TEXT2_KEY = "attributeTableTitleText2";
  private static final String ATTRIBUTE_TABLE_TITLE_TEXT4_KEY = "attributeTableTitleText4";
  private static final String ATTRIBUTE_TABLE_TITLE_TEXT5_KEY = "attributeTableTitleText5";
  private static final String MORE_RECORD_BUTTON_TIP_TEXT_KEY = "moreRecordButtonTipText";
  private static final String PAN_BUTTON_TEXT_KEY = "panButtonText";
  private static final String ZOOM_BUTTON_TEXT_KEY = "zoomButtonText";
  private static final String STATISTICS_BUTTON_TEXT_KEY = "statisticsButtonText";
  
  private static final String LOAD_ATTRIBUTE_TEXT1_KEY = "loadAttributeText1";
  private static final String LOAD_ATTRIBUTE_TEXT2_KEY = "loadAttributeText2";
  private static final String LOAD_ATTRIBUTE_TEXT3_KEY = "loadAttributeText3";
  private static final String LOAD_ATTRIBUTE_TITLE_TEXT_KEY = "loadAttributeTitleText";
  
  private static final String INVALID_VALUE_TEXT_KEY = "invalidValueText";
  
  private static final String DOWN_BUTTON_IMAGE_LOCATION_KEY = "downButtonImageLocation";
  private static final String SAVE_BUTTON_ICON_LOCATION_KEY = "saveButtonIconLocation";
  
  /**
   * Passed to setTableLimit to load every selected row in one pass. The fill methods then never
   * stop or prompt, and createTitlePanel builds no more-records button while this value is set.
   */
  public static final int NO_LIMIT_RECORDS = -1;
  
  // private helpers
  private int tableLimit = 100;
  /**
   * tableLimit is how many rows a fresh query loads before it stops or prompts; tableIncrement is
   * how many more rows each more-records click adds. The defaults are 100 and 10.
   */
  private int tableIncrement = 10;

  /**
   * Read when the panels are built. Only the light editor is on by default, so a new builder shows
   * just the query editor until a setter turns on parts of the attribute section.
   */
  private boolean queryBuilderLightVisible = true;
  private boolean zoomToResultsVisible = false;
  private boolean queryWithinExtentVisible = false;
  private boolean panToResultsVisible = false;
  private boolean queryOptionsVisible = false;
  private boolean attributePanelVisible = false;
  private boolean displayFieldListVisible = false;
  private boolean allAttributesVisible = false;
  private boolean highlightButtonVisible = false;
  private boolean panButtonVisible = false;
  private boolean zoomButtonVisible = false;
  private boolean statisticsButtonVisible = false;
  private boolean saveButtonVisible = false;
  private boolean moreRecordButtonVisible = false;
  
  /**
   * Created once for each light editor by setQueryBuilderLight and kept here, so that a repeat
   * call with the same editor does not register them twice.
   */
  private QueryExecuteListener queryExecuteListener;
  private ClearActionListener clearActionListener;
  
  private static Properties resourceProperties;
  static {
    try {
      // Loaded once for the class. On failure the error is only logged and resourceProperties
      // stays null.
      resourceProperties = Resource.getProperties(QueryBuilder.class, "/com/esri/mo2/res/props/QueryBuilder.properties");    
    } catch (Exception e) {
      MessageCentre.get().log(QueryBuilder.class, e);
    }    
  }

  
  public QueryBuilder() {
    this(null);
  }
  
  public QueryBuilder(Map map) {
    this(map, null);
  }
  
  /**
   * Builds the layout and file chooser at once. Any exception from that is logged rather than
   * thrown, so the caller still gets a panel when setup stopped part way.
   */
  public QueryBuilder(Map map, FeatureLayer featureLayer) {
    
    this.map = map;
    this.featureLayer = featureLayer;
    
    try {
      initialize();
    } catch (Exception ex) {
    	MessageCentre.get().log(this, ex);
    }
      
  }
  
  /**
   * Order matters: rebuildLayout creates the light editor that setFeatureLayer requires, and the
   * editor is validated only after it has the layer.
   */
  private void initialize() throws Exception {
    rebuildLayout();
    initFileChooser();
    if (featureLayer != null) setFeatureLayer (featureLayer);
    if (queryBuilderLight != null) {
      queryBuilderLight.validate();
      queryBuilderLight.repaint();
    }
    this.validate();
    this.repaint();
    
  }
  
  /**
   * Throws IllegalArgumentException when the light editor is hidden or the layer is null.
   * Otherwise it hands the layer to the editor, refills the field list and resets the results
   * pane, which forgets the last where clause and removes the table's columns.
   */
  public void setFeatureLayer (FeatureLayer featureLayer) {
    
    if (queryBuilderLight == null || featureLayer == null) {
      throw new IllegalArgumentException("QueryBuilderLight or FeatureLayer is null.");
    }
    
    this.featureLayer = featureLayer;
    queryBuilderLight.setFeatureLayer (this.featureLayer);
    loadFieldNames(featureLayer);
    clearQueryResultsPane();
  }

  /**
   * Only stores the reference; the layout and the current selection are left unchanged.
   */
  public void setMap(Map map) {
    this.map = map;
  }
  
  /**
   * get a handle to the map instnace the query builder is linked with
   * 
   * @return map
   */
  public Map getMap() {
    return this.map;
  }
  
  /**
   * get a handle to the feature Layer instnace the query builder is linked with
   * 
   * @return featureLayer
   */
  public FeatureLayer getFeatureLayer() {
    
    return this.featureLayer;
  }
  
  /**
   * Prefers the light editor's layer over this panel's own field, so the two can differ once the
   * editor is given another layer; returns null when neither is set.
   */
  public Table getTable() {
    
   if (queryBuilderLight != null)
     return queryBuilderLight.getFeatureLayer().getFeatureClass();
  
   else if (this.featureLayer != null)
    return this.featureLayer.getFeatureClass();
   else return null;
  }

  /**
   * Reads the editor's live text while the editor exists; otherwise returns the clause kept from
   * the last run.
   */
  public String getQueryWhereClause() {
    
    if (queryBuilderLight != null)
      return queryBuilderLight.getQueryWhereClause();
    else return this.whereClause;
  }
  
  /**
   * Needs the light editor. It stores the clause and writes it into the editor's text field
   * without running it.
   */
  public void setQueryWhereClause(String queryWhereClause) {
  	
  	this.whereClause = queryWhereClause;
  	this.queryBuilderLight.getQueryEditor().setText(queryWhereClause);
  	queryBuilderLight.validate();
  }
  
  /**
   * Delegates to the editor; the results table and the layer's selection are left as they are.
   */
  public void resetQueryBuilder() {
  	
  	queryBuilderLight.resetQuery();
  }
  
  public JTextField getQueryTextBox() {
   
    return queryBuilderLight.getQueryEditor();
  }

  /**
   * Rejects null. It removes the previous editor from this panel but does not add the new one;
   * only rebuildLayout places the editor component.
   */
  public void setQueryBuilderLight(QueryBuilderLight qLight) {
  	if (qLight == null) {
  		throw new IllegalArgumentException();
  	}
  	if (queryBuilderLight != null && queryBuilderLight != qLight) {
  		this.remove(queryBuilderLight);
  	}
    // Listeners made for another builder are replaced by new ones for this builder.
    if (queryExecuteListener != null && queryExecuteListener.queryBuilderLight != qLight) {
      queryExecuteListener = null;
      clearActionListener = null;
    }
    this.queryBuilderLight = qLight;

    // Each listener is created only when missing, so calling this again with the same editor adds
    // nothing twice. rebuildLayout relies on that, because it calls this on every rebuild that
    // includes the attribute section.
    if (queryExecuteListener == null) {
      queryExecuteListener = new QueryExecuteListener(queryBuilderLight);
    	queryBuilderLight.addExecuteActionListener(queryExecuteListener);
      queryBuilderLight.addWhereClauseEditorListener(queryExecuteListener);
    }

    if (clearActionListener == null) {
      clearActionListener = new ClearActionListener();
    	queryBuilderLight.addClearActionListener(clearActionListener);
    }
  }
  
  public QueryBuilderLight getQueryBuilderLight() {
    
    return this.queryBuilderLight;
  }
  
  /**
   * Showing only makes sure an editor exists and has its listeners; the component is placed by the
   * next rebuildLayout. Hiding removes the editor and drops it but leaves queryBuilderLightVisible
   * set, so a later rebuild creates a fresh editor.
   */
  public void setQueryBuilderLightVisible(boolean visible) {
    if (visible) {
      if (this.queryBuilderLight == null) {
        this.setQueryBuilderLight(new QueryBuilderLight());        
      }
      this.setQueryBuilderLight(this.queryBuilderLight);
      return;
    }
    if (queryBuilderLight != null) {
      this.remove(queryBuilderLight);
    }

    this.queryBuilderLight = null;  
  }
  
  /**
   * Ignores its argument. Returns false when no editor exists, otherwise the editor component's
   * own visibility.
   */
  public boolean isQueryBuilderLightVisible(boolean visible) {
    
    return (this.queryBuilderLight != null ? this.queryBuilderLight.isVisible() : false);  
  }
  
  /**
   * Takes the editor's current text when there is one, so this runs the same query as the execute
   * button. With no editor it reruns the last stored clause, and does nothing when that is null.
   */
  public void execute() {
  	
    if (this.queryBuilderLight != null) {
      whereClause = queryBuilderLight.getQueryWhereClause();
    }
    if (whereClause != null) {
      execute(whereClause);
    }
  }
  
  /**
   * clear the Query results table
   */
  public void clearQueryTable() {
    
    // Removes only the view's columns; the model keeps its rows until a fill method resets its
    // header with setColumnIdentifiers and clears its rows.
    if ( resultTable != null ) {
      TableColumnModel model = resultTable.getColumnModel();
      if ( model != null ) {
        // Always removes index 0, because the remaining columns shift down after each removal.
        while ( model.getColumnCount() > 0 ) {
          resultTable.removeColumn(model.getColumn(0)); 
        }
      }
    }
  }
    
  /**
   * clear the UI elements of Query builder
   */
  public void clearQueryResultsPane() {
  
  	// Each control is checked for null because it exists only if its visibility flag was on when
  	// its panel was built.
  	if (highlightButton != null ) {
      highlightButton.setEnabled(false);
    }

    if (panButton != null ) {
      panButton.setEnabled(false);
    }

    if (zoomButton != null ) {
      zoomButton.setEnabled(false);
    }

    if (saveButton != null ) {
      saveButton.setEnabled(false);
    }

    if (refreshButton != null ) {
      refreshButton.setEnabled(false);
    }

    if (loadAllButton != null ) {
      loadAllButton.setEnabled(false);
    }
  
    if (moreRecordsButton != null ) {
      moreRecordsButton.setEnabled(false);
    }

    if (showAllAttributesBox != null ) {
      // Show all is turned back on, so the next load after a new query lists every column.
      showAllAttributesBox.setSelected(true);
      showAllAttributesBox.setEnabled(true);
    }
  
    if (attributeTitleLabel != null) {
      attributeTitleLabel.setText( getText( ATTRIBUTE_TABLE_TITLE_TEXT1_KEY ));  
    }
    
    clearQueryTable();
    // Forgetting the where clause stops the show-all box and the field list from reloading until
    // another query runs. Dropping the iterator ends paging for the old selection.
    tableLoaded = false;
    selectionIterator = null;
    whereClause = null;
    currentQueryText = null;
  }
  
  /**
   * Parse the supplied query string, returns null if syntax error exists
   * @param qs Query string to be parsed.
   * @return An instance of QTreeNode used internally by the query engine
   */
  private QTreeNode parseQuery(String qs) {

    QTreeNode rslt = null;
    try {
      // Only a syntax error is caught here. It is logged and shown to the user, and null is
      // returned, which execute treats as a reason to stop.
      rslt = QueryEnvironment.parse(qs);
    } catch ( QSyntaxException e ) {
    	MessageCentre.get().log(this, e);
    	JOptionPane.showMessageDialog(this, getText(SYNTAX_ERROR_TEXT_KEY), getText(QUERY_BUILDER_TITLE_TEXT_KEY), JOptionPane.ERROR_MESSAGE);
    }
    return rslt;
  }
  
  /**
   * build the GUI for the QueryBuilder based on user selection..
   */
  private void rebuildLayout() {
  	
  	// Everything is removed and re-added in a fixed order, editor first and then the attribute
  	// section. Cached sub-panels are reused, while the attribute container is built fresh so it
  	// picks up whichever sub-panels exist now.
  	if (getComponentCount() > 0) {
  		removeAll();
  	}
    
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    if ( queryBuilderLightVisible) {
      if ( queryBuilderLight == null ) {
        if (featureLayer != null) {
          queryBuilderLight = new QueryBuilderLight(featureLayer);
        }
        else queryBuilderLight = new QueryBuilderLight();
      }        
      this.setTitledBorder(queryBuilderLight, "");
      this.add(queryBuilderLight);
    } else {      
      // An editor that has been turned off is dropped here; removeAll above already took it off
      // the panel.
      if ( queryBuilderLight != null )
        queryBuilderLight = null;
    }
    
    // The section is built when either flag is on. The visibility setters below turn
    // attributePanelVisible on by OR-ing their own flag into it.
    if ( attributePanelVisible || queryOptionsVisible ) {
      
      if ( optionsPanel == null ) {
        optionsPanel = createOptionsPanel();  
      } 
      
      if ( fieldPanel == null ){
        fieldPanel = createFieldPanel();
      }
        
      if ( buttonPanel == null ) {
        buttonPanel = createButtonPanel();
      } 
      
      if ( tablePanel == null ) {
        tablePanel = createTablePanel();
      } 
           
      // attributePanel stays null until this runs the first time, and reloadSelectedRecords checks
      // for that before touching the table.
      attributePanel = createAttributePanel();
      this.add(attributePanel);              
      
      // Registers the execute and clear listeners on the light builder; setQueryBuilderLight
      // creates them once for each builder.
      if (queryBuilderLight != null) {
        this.setQueryBuilderLight(queryBuilderLight);
      }
    }      
        
  }

  /**
   * @return JPanel
   */
  private JPanel createAttributePanel() {

    // Sections go in the order options, field chooser, table, buttons. A sub-panel that was built
    // empty is null and is left out.
    JPanel attributePanel = new JPanel();
    attributePanel.setLayout(new BoxLayout(attributePanel, BoxLayout.Y_AXIS));
    if ( optionsPanel != null)
      attributePanel.add(optionsPanel);

    if ( fieldPanel != null)
      attributePanel.add(fieldPanel);

    if ( tablePanel != null)
      attributePanel.add(tablePanel);

    
    if ( buttonPanel != null)
      attributePanel.add(buttonPanel);

    setTitledBorder(attributePanel, "");
    return attributePanel;
  }
  
  /**
   * @return JPanel
   */
  private JPanel createOptionsPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    
    // The three boxes share one left-aligned row. Each is created anew here, so rebuilding the
    // options panel resets any box the user had checked.
    if (queryWithinExtentVisible) {
      queryWithinExtentBox = new JCheckBox(getText(QUERY_WITHIN_EXTENT_TEXT_KEY));
      panel.add(queryWithinExtentBox);
      panel.add(Box.createGlue());
    }

    if (zoomToResultsVisible) {
      zoomToResultsBox = new JCheckBox(getText(ZOOM_TO_RESULTS_CHECKBOX_TEXT_KEY));
      panel.add(zoomToResultsBox);
      panel.add(Box.createGlue());
    }

    if (panToResultsVisible) {
      panToResultsBox = new JCheckBox(getText(PAN_TO_RESULTS_CHECKBOX_TEXT_KEY));
      panel.add(panToResultsBox);
    }
    
    // The border is set before the emptiness check, but an empty panel comes back as null, so
    // createAttributePanel leaves it out.
    int compCount = panel.getComponentCount();
    setTitledBorder(panel, "");
    if (compCount == 0) 
      panel = null;
    
    return panel;
  }

  /**
   * @return JPanel
   */
  private JPanel createFieldPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    
    // Starts checked, so the first load after a query shows every non-shape column.
    if (allAttributesVisible) {
      showAllAttributesBox = new JCheckBox(getText(SHOW_ALL_ATTRIBUTES_CHECKBOX_TEXT_KEY));
      showAllAttributesBox.setSelected(true);
      showAllAttributesBox.setEnabled(true);
      panel.add(showAllAttributesBox);
      showAllAttributesBox.addActionListener(
        new ActionListener() {
          // Toggling reloads only once a query has run, and then rebuilds the table from the start
          // of the selection with the new column choice.
          public void actionPerformed(ActionEvent event) {
            if (whereClause != null)
              reloadSelectedRecords();
          }
        });
    }
    
    if (displayFieldListVisible) {
      JLabel fieldNameLabel = new JLabel(getText(DISPLAY_FIELD_LIST_TITLE_TEXT_KEY));
        // Names come from the editor's layer when the editor exists, otherwise from this panel's
        // layer. With neither, the list stays empty until setFeatureLayer fills it.
        fieldComboBox = new JComboBox();
        fieldComboBox.setBackground(Color.white);
        if (queryBuilderLight != null) {
          FeatureLayer fLayer = queryBuilderLight.getFeatureLayer();
          if (fLayer != null) 
          loadFieldNames(fLayer);
        }
        else if (featureLayer != null)
          loadFieldNames(featureLayer);
      panel.add(fieldNameLabel);
      panel.add(fieldComboBox);
      fieldComboBox.addActionListener(
        // return the selected record on table window based on the field combo list box 
        new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            if ( ! fieldComboBox.isEnabled() ) return;
            
            // Picking a field implies a single column, so show all is unchecked first. setSelected
            // fires no ActionEvent, so the checkbox's own listener does not reload as well.
            if (showAllAttributesBox != null)
              showAllAttributesBox.setSelected(false);
            if ( whereClause != null && fieldComboBox != null && fieldComboBox.getSelectedItem() != null) // handle the case for deleting all items..
              reloadSelectedRecords();
          }
        });
    }
    
    if (panel.getComponentCount() == 0) 
      panel = null;
    
    return panel;
  }

  /**
   * Replaces every item with the given names, converted with toString, and selects the first; a
   * null vector leaves the box unchanged. Selecting can fire the box's action listener, which
   * reloads only when a query has run.
   */
  private void fillFieldComboBox(Vector fieldNames) {
    if ( fieldNames == null ) 
      return;
    if ( fieldComboBox.getItemCount() > 0) { 
      fieldComboBox.removeAllItems();
    }
    for (int i = 0; i < fieldNames.size(); i++) {
      String value = fieldNames.elementAt(i).toString();      
      fieldComboBox.addItem(value);
    }
    if (fieldComboBox.getItemCount() > 0)
      fieldComboBox.setSelectedIndex(0);
  }
  
  /**
   * Collects every field name except the shape field, in the feature class's field order.
   * fillAllAttributeRows uses this same list as its header. Does nothing until the combo box
   * exists.
   */
  private void loadFieldNames(FeatureLayer fLayer) {
    if (fLayer == null || fieldComboBox == null) return;
      Fields fields = fLayer.getFeatureClass().getFields();
      Vector names = new Vector();
    Field field = null;
    Field shapeField = fLayer.getFeatureClass().getShapeField();
      for (int i = 0; i < fields.size(); i++) {
        field = fields.getField(i);
        if ( shapeField == null || 
             ! field.equals(shapeField))
          names.addElement(fields.getField(i).getName());
      }
    fillFieldComboBox(names);
    
  }

  private JPanel createTablePanel() {

    // Each call builds a new model and table, so any rows loaded before are discarded. The column
    // order tracker and the selection listener are attached to this new table only.
    resultTableModel  = new NonEditableTableModel();
    resultTable = new JTable(resultTableModel);
    this.columnOrderListener = new ColumnOrderTracker();
    resultTable.getColumnModel().addColumnModelListener(columnOrderListener);
    resultTable.getColumnModel().setColumnSelectionAllowed(false);
    // Whole rows are selected, never cells, because each row stands for one feature id in
    // selectedRecordIds.
    resultTable.setCellSelectionEnabled(false);
    resultTable.setRowSelectionAllowed(true);
    resultTable.setShowGrid(true);
    resultTable.setShowVerticalLines(true);
    // With resizing off, a wide table scrolls sideways; resizeTableColumns switches to fill mode
    // only when the columns fit.
    resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 
    
    JPanel tablePanel  = new JPanel();
    tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));

    // When a field chooser or show-all box sits above, the title row and its more-records button
    // go below the table; otherwise they go above it.
    if ( allAttributesVisible || displayFieldListVisible ) {
      tablePanel.add(new JScrollPane(resultTable));
      tablePanel.add(createTitlePanel());
    } else {
      tablePanel.add(createTitlePanel());
      tablePanel.add(new JScrollPane(resultTable));
    }
    
    resultTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent event) {
          ListSelectionModel selectionModel = (ListSelectionModel) event.getSource();
          // Clearing the row selection disables the row tools. Selecting rows enables them only
          // once a table has been loaded, since they look up the ids of those rows.
          if (selectionModel.isSelectionEmpty()) {
            if (panButton != null) {
              panButton.setEnabled(false);
            }
            if (zoomButton != null) {
              zoomButton.setEnabled(false);
            }
            if (highlightButton != null) {
              highlightButton.setEnabled(false);
            }
          } else {

          	if (tableLoaded) {
              if (panButton != null) {
              	
              	panButton.setEnabled(true);
              }
              if (zoomButton != null) {
              	
              	zoomButton.setEnabled(true);
              }
              if (highlightButton != null) {
              	
              	highlightButton.setEnabled(true);
              }
            }
          }
        }
    });

    return tablePanel;
  }
  
 /**
  * This private method is used to compute the envelope for data that is loaded
  * in the tabular pain based on the selection of the row(s).
  * Used by both zooomToSelected button and panToSelected button
 * @return Envelope
 */
 private Envelope getSelectionEnvelope() {
  // Covers every row from the lowest to the highest selected index, including unselected rows
  // between them, and relies on table row i matching selectedRecordIds element i. Envelopes are
  // unioned in the feature class's coordinates and then transformed into the map's.
  ListSelectionModel selectionModel = resultTable.getSelectionModel();        
  int index1 = selectionModel.getMinSelectionIndex();
  int index2 = selectionModel.getMaxSelectionIndex();
  // Needs a non-empty selection. Only the pan and zoom buttons call this, and the selection
  // listener disables them when no row is selected.
  Object id = selectedRecordIds.elementAt(index1);
  FeatureClass fc = featureLayer.getFeatureClass();
  Feature feature = (Feature) fc.getData((Comparable)id);
  Envelope envelope = feature.getEnvelope();
  // For EmbeddedDataID ids the union is returned without any coordinate transformation; the first
  // id's type decides this for the whole range.
  boolean needToConvert = id instanceof EmbeddedDataID;
  
  for (int i = index1 + 1; i <= index2; i++) {
    id = selectedRecordIds.elementAt(i);
    feature = (Feature) fc.getData((Comparable)id);
    // Rectangle2D.union writes its result into the third argument, so envelope grows in place.
    Rectangle2D.union(feature.getEnvelope(), envelope, envelope);
  }
  
  Envelope selectionExtent = envelope;
  if (false == needToConvert) {
  	CoordinateSystem fcCS = fc.getCoordinateSystem();
  	CoordinateSystem mapCS = map.getCoordinateSystem();
  	// The transform is disposed right after use. When it cannot map the envelope it returns null,
  	// and the envelope is clipped to the horizon instead.
  	CoordinateTransformation transform = CoordinateTransformationFactory.create(fcCS, mapCS);
  	selectionExtent = (Envelope) transform.transform(envelope);
  	transform.dispose();
  	if (selectionExtent == null) {  		
  		FeatureGeometry clipedGeometry = Utilities.clipToHorizonFeature(envelope, fcCS, mapCS);
  		// Returning null makes the pan and zoom handlers leave the map as it is.
  		if (clipedGeometry == null) {
        JOptionPane.showMessageDialog(this, "Feature data cannot be viewed in the CoordinateSystem of the Map", "Error", JOptionPane.ERROR_MESSAGE);
        return null;
      } else {
        selectionExtent = clipedGeometry.getEnvelope();
      }
  	}
  } 
  return selectionExtent;
 }
  /**
   * @return JPanel
   */
  private JPanel createButtonPanel() {
 // Counts the visible buttons first so the GridLayout gets one row of that many equal columns;
 // with none it returns null. Every button except statistics starts disabled, and the table's
 // selection listener and updateButtonStates enable them later.
 int buttonCount = 0;
    
    if ( highlightButtonVisible )
      buttonCount++;
    
    if ( panButtonVisible )
      buttonCount++;
    
    if ( zoomButtonVisible )
      buttonCount++;

    if ( statisticsButtonVisible )
    	buttonCount++;
    
    if ( saveButtonVisible )
      buttonCount++;
    
    if ( buttonCount == 0 )
      return null;
      
    JPanel buttonPanel  = new JPanel();
    buttonPanel.setLayout(new GridLayout(0, buttonCount));
    
    if ( highlightButtonVisible ) {
      highlightButton = new JButton(getText("highlightButtonText"));
      highlightButton.setEnabled(false);
      highlightButton.setToolTipText(getText(HIGHLIGHT_SELECTED_BUTTON_TIP_TEXT_KEY));
      buttonPanel.add(highlightButton);
      highlightButton.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent event) {
              if (map == null)
                return;
            
              // Builds a new selection set from rows min through max and gives it to the layer as
              // its selection set, so the layer holds the highlighted ids in place of the query's
              // set.
              ListSelectionModel selectionModel = resultTable.getSelectionModel();        
              int index1 = selectionModel.getMinSelectionIndex();
              int index2 = selectionModel.getMaxSelectionIndex();        
              SelectionSet selectSet = createSelectionSetFor((Selectable)featureLayer.getFeatureClass());
              
              for (int i = index1; i <= index2; i++) {
                Object id = selectedRecordIds.elementAt(i);
                selectSet.add((Comparable) id);          
              }                 
              try {
                featureLayer.setSelectionSet(selectSet);
              } catch (NotSelectableException ex) {
              	MessageCentre.get().log(this, ex);
              }
            }
          });
    }
    
    if ( panButtonVisible ) {
      panButton = new JButton(getText(PAN_BUTTON_TEXT_KEY));
      panButton.setEnabled(false);
      panButton.setToolTipText(getText(PAN_SELECTED_BUTTON_TIP_TEXT_KEY));
      buttonPanel.add(panButton);
      panButton.addActionListener(
        new ActionListener() {        
          // Moves the map so its centre lands on the selection's centre, keeping the map's width
          // and height. For example, a selection centred at (15, 25) and a 10 by 10 map extent at
          // (0, 0), centred at (5, 5), give a shift of (10, 20) and a new extent at (10, 20) of
          // the same size.
          public void actionPerformed(ActionEvent evt) {
            if (map == null)  
              return;
            Envelope selectionExtent = getSelectionEnvelope();
            if (selectionExtent != null) {
              Envelope mapExtent = map.getExtent();
              double movedX = selectionExtent.getX() + 0.5 * selectionExtent.getWidth()
                                - (mapExtent.getX() + 0.5 * mapExtent.getWidth());
              double movedY = selectionExtent.getY() + 0.5 * selectionExtent.getHeight()
                                - (mapExtent.getY() + 0.5 * mapExtent.getHeight()); 
              Envelope newExtent = new Envelope(mapExtent.getX() + movedX, mapExtent.getY() + movedY, 
                 mapExtent.getWidth(), mapExtent.getHeight());
              map.setExtent(newExtent);
            }      
          }
        }
      );
    }
    
    if ( zoomButtonVisible ) {
      zoomButton = new JButton(getText(ZOOM_BUTTON_TEXT_KEY));
      zoomButton.setEnabled(false);
      zoomButton.setToolTipText(getText(ZOOM_SELECTED_BUTTON_TIP_TEXT_KEY));
      buttonPanel.add(zoomButton);
      zoomButton.addActionListener(
        new ActionListener() {
          // Sets the map extent to the selection envelope itself, already in map coordinates, so a
          // single small feature gives a close zoom.
          public void actionPerformed(ActionEvent event) {
            if (map == null)
              return;
    
            Envelope env = getSelectionEnvelope();
            if (env != null)
              map.setExtent(env);
          }
      });
    }
    
    if ( statisticsButtonVisible ) {
    	statisticsButton = new JButton(getText(STATISTICS_BUTTON_TEXT_KEY));
    	// StatisticsDialog is the listener. The editor's numeric field events then enable the
    	// button only while the editor reports a numeric field; with no editor at build time the
    	// button stays enabled.
    	statisticsButton.addActionListener(new StatisticsDialog(this));
      statisticsButton.setToolTipText(getText(STATISTICS_BUTTON_TIP_TEXT_KEY));
      // listen for computable fields
      if (queryBuilderLight != null) {
        queryBuilderLight.addNumericFieldListener(new NumericFieldListener() {
          public void numericFieldChanged(NumericFieldEvent nfe) {
            statisticsButton.setEnabled(nfe.hasNumericField());
          } 	
        });
      }
    	buttonPanel.add(statisticsButton);
    }
    
    if ( saveButtonVisible ) {
      // The icon location is read from the properties file, not from the resource bundle like the
      // button texts.
      saveButton  = new JButton(new ImageIcon(Resource.getIcon(getResourceProperty(SAVE_BUTTON_ICON_LOCATION_KEY)))); 
      saveButton.setToolTipText(getText(SAVE_BUTTON_TIP_TEXT_KEY));
      saveButton.setEnabled(false);
      
      saveButton.addActionListener(new ExportActionListener());
      buttonPanel.add(saveButton);
    }
    
    if (buttonPanel.getComponentCount() == 0) 
      buttonPanel = null;
    return buttonPanel;
  }

  /**
   * @return JPanel
   */
  private JPanel createTitlePanel() {

    // Makes a new attributeTitleLabel and, when enabled, a new moreRecordsButton each time the
    // table panel is rebuilt, so only the newest title row gets updated.
    attributeTitleLabel = new JLabel(getText(ATTRIBUTE_TABLE_TITLE_TEXT1_KEY));
    
    JPanel titlePanel  = new JPanel();
    titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
    titlePanel.add(attributeTitleLabel);

    // The empty panel takes the spare width and pushes the more-records button to the right end of
    // the row.
    titlePanel.add(new JPanel());
    
    // The button is built only if a page limit is in effect now. Changing tableLimit later neither
    // adds nor removes it until the table panel is rebuilt.
    if (moreRecordButtonVisible && this.tableLimit != NO_LIMIT_RECORDS) {
      moreRecordsButton  = new JButton(new ImageIcon(Resource.getIcon(getResourceProperty(DOWN_BUTTON_IMAGE_LOCATION_KEY))));
      // The tooltip ends with the current increment, so the text goes stale if setTableIncrement
      // is called after this panel is built.
      moreRecordsButton.setToolTipText(getText(MORE_RECORD_BUTTON_TIP_TEXT_KEY) + " " + this.getTableIncrement());
      moreRecordsButton.setEnabled(false);
      
      moreRecordsButton.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent evt) {
                              loadMoreRecords();
                            }
                      });
      
      titlePanel.add(moreRecordsButton);
    }  
    return titlePanel;  
  }
  
  /**
   * A null cursor gives a null set, which execute then passes to the layer as its selection.
   */
  private final SelectionSet createSelectionSet(Selectable selectable, Cursor cursor){

    if (cursor == null) 
      return null;   
    return new DataSelectionSet(selectable, cursor);     
  } 
  
  /**
   * Starts empty; the highlight handler adds the chosen ids one by one.
   */
  private final SelectionSet createSelectionSetFor(Selectable selectable){
    
    return new DataSelectionSet(selectable);        
  }
  
  private void setTitledBorder(JPanel panel, String title) {
    // Every caller here passes an empty title, so the border draws as a plain etched frame.
    panel.setBorder(BorderFactory.createTitledBorder(etchedBorder, title, TitledBorder.CENTER, TitledBorder.TOP));
  }
  
  /**
   * Continues from selectionIterator where the last fill stopped. It appends up to tableIncrement
   * rows to the existing table and their ids to selectedRecordIds in step. Example: with limit
   * 100, increment 10 and 125 selected, the first fill loads 100, then clicks load 10, 10 and 5,
   * and the last click disables the button.
   */
  private void loadMoreRecords() {
  
    if (this.selectionIterator == null || ! this.selectionIterator.hasNext()) {
      moreRecordsButton.setEnabled(false);
      return;
    }
    
    FeatureClass featureClass = this.featureLayer.getFeatureClass();
    Object id = null;
    Feature feature = null;
    id = selectionIterator.next();
    selectedRecordIds.addElement(id);          
    feature = (Feature)featureClass.getData((Comparable )id);

    // When an id has no feature, paging ends for this selection; that id is already in
    // selectedRecordIds.
    if (feature == null) {
    	this.selectionIterator = null;
      moreRecordsButton.setEnabled(false);
      return;
    }
    
    if (resultExtent == null) {
      resultExtent = feature.getEnvelope();
    } else {
	  Rectangle2D.union(feature.getEnvelope(), resultExtent, resultExtent);    
    }

    String fieldStr = null;
    boolean showAllFields = false;
    // Without a field chooser every column is shown; a show-all box, when present, overrides that.
    if (this.fieldComboBox == null) { 
    	showAllFields = true;
    }
    else {
      fieldStr = (String)this.fieldComboBox.getSelectedItem();
    }
    
    if (this.showAllAttributesBox != null)
      showAllFields = this.showAllAttributesBox.isSelected();
 
    Object obj = null;
    Fields fields = feature.getFields();
    int cnt = this.tableIncrement;
    if (showAllFields) {
      
      // One row per feature, filled by field position with the shape field skipped. The next id is
      // fetched only while rows remain in this batch, so the iterator is not moved past the last
      // row shown.
      while (feature != null && cnt > 0) {
        Rectangle2D.union(feature.getEnvelope(), resultExtent, resultExtent);         
        fields = feature.getFields();
        final Vector row = new Vector();
        for (int i = 0; i < fields.size(); i++) {
      
          // skip shape field ...
          if (fields.getField(i).equals(feature.getShapeField()))
            continue;
          
          obj = feature.getDisplayValue(i);
          row.addElement(obj);               
        }
        this.resultTableModel.addRow(row);
        feature = null;
        cnt--;
        if (cnt > 0 && selectionIterator.hasNext()) {
          id = selectionIterator.next();
          selectedRecordIds.addElement(id);          
          feature = (Feature)featureClass.getData((Comparable) id);
        }
      }
    } else {
      
      // Single-column mode finds the chosen field by name in the current feature. If the name is
      // absent, nothing is added and the title and buttons stay as they were.
      int fieldIndex = -1;
      for (int i = 0; i < fields.size(); i++) {
        if (fieldStr.equals(fields.getField(i).getName())) {
          fieldIndex = i; 
          break;
        }
      }

      if (fieldIndex == -1) 
        return;

      while (feature != null && cnt > 0) {
        
      	final Vector row = new Vector();
        obj = feature.getDisplayValue(fieldIndex);
        row.addElement(obj);
        this.resultTableModel.addRow(row);
        feature = null;
        cnt--;
        if (cnt > 0 && selectionIterator.hasNext()) {
          id = selectionIterator.next();
          selectedRecordIds.addElement(id);
          feature = (Feature)featureClass.getData((Comparable )id);
        }
      }
    }
    
    // The title shows the full count once the selection is exhausted, otherwise the loaded count
    // out of the selection size.
    if ( selectionIterator != null && ! selectionIterator.hasNext() ) {
      moreRecordsButton.setEnabled(false);
      attributeTitleLabel.setText (getText(ATTRIBUTE_TABLE_TITLE_TEXT1_KEY) + " " 
        + this.resultTableModel.getRowCount() + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT2_KEY) );
   } else {
     attributeTitleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT1_KEY) + " " 
                    + this.resultTableModel.getRowCount() + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT4_KEY) + " " 
					+ getText(ATTRIBUTE_TABLE_TITLE_TEXT5_KEY) + " " 
                    + featureLayer.getSelectionSet().size() + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT2_KEY));
   }
          
      // updateButtonStates disables the row tools again, so pan, zoom and highlight need a new row
      // selection after each load.
      tableLoaded = true;
      updateButtonStates();

  }

  /**
   * Restarts the table from the first feature of the layer's current selection, using the field
   * chooser and show-all box to choose between all columns and one. Returns the union of envelopes
   * of the features visited, or null when the attribute section was never built, the selection is
   * empty, or no first feature could be read.
   */
  private  Envelope reloadSelectedRecords() {
    
    if ( attributePanel == null ) {
      return null;
    }
    
    // The title is reset to zero first, so an empty or failed load does not leave the old count
    // showing.
    attributeTitleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT1_KEY) + " 0 " + getText(ATTRIBUTE_TABLE_TITLE_TEXT2_KEY));
    
    if ( featureLayer.getSelectionSet() == null || featureLayer.getSelectionSet().size() == 0) {
      clearQueryTable();
      return null;
    }
    
    FeatureClass featureClass = featureLayer.getFeatureClass();
    selectionIterator = featureLayer.getSelectionSet().iterator();
    
    if (selectionIterator == null) 
    return null;
    
    String fieldStr = null;
    boolean showAllFields = false;
    // The id list is cleared before any row is added, keeping it aligned with the table that the
    // fill methods restart from row 0.
    selectedRecordIds.removeAllElements();
    if (fieldComboBox == null) {
      showAllFields = true;
    }
    else {
      fieldStr = (String)fieldComboBox.getSelectedItem();
    }
    
    if (this.showAllAttributesBox != null)
      showAllFields = this.showAllAttributesBox.isSelected();
    
    // remove columns from the result table ... if any
    TableColumnModel tableModel = resultTable.getColumnModel();
    if ( tableModel != null ) {
      while ( tableModel.getColumnCount() > 0 ) {
        resultTable.removeColumn(tableModel.getColumn(0)); 
      }
    }

    Envelope recordsEnvelope = null;
    if (showAllFields) 
      recordsEnvelope =  fillAllAttributeRows(featureClass);
    else 
      recordsEnvelope = fillSingleAttributeRows(featureClass, fieldStr);
    
    return recordsEnvelope;
    
  }
  

  /**
   * Fills the table with every attribute of each selected feature. It picks one of four copy
   * strategies from how the header was built and where the shape field sits. At tableLimit rows it
   * either hands the rest to the more-records button or asks whether to load everything, and at
   * the end it sets the title, the button states and the column widths.
   */
  private Envelope fillAllAttributeRows(FeatureClass fc) {
    
    Feature feature = null;
    Object id = null;      
      
    // The first feature fixes the starting envelope and, when there is no field chooser, the
    // header. An empty iterator or an unreadable first id returns null before any header is set.
    if (selectionIterator.hasNext()) {
      id = selectionIterator.next();      
      selectedRecordIds.addElement(id);
      feature = (Feature)fc.getData((Comparable )id);
    }

    if (feature == null)
      return null;

    Envelope recordsEnvelope = feature.getEnvelope();
    Object obj = null;
    Vector columnNameVector = new Vector();
    Vector row = null;
    
    Fields fields = feature.getFields();
    int rowCnt = 0;
    // loadAll -1 means no answer yet. With NO_LIMIT_RECORDS, loadAll starts at 0 and limitNo at 1.
    // Each row then raises limitNo after rowCnt has been raised, so rowCnt (1, 2, 3, ...) always
    // trails limitNo (2, 3, 4, ...) and the limit is never reached.
    int loadAll = -1;
    int limitNo = this.tableLimit;
    if (this.tableLimit == -1) {
      loadAll = 0;
      limitNo = 1;
    }
	
	// add the data for fieldComboBox if available
	if (fieldComboBox != null && fieldComboBox.getItemCount() > 0) {
	  // Names from a filled field chooser, which are all non-shape fields in field order, become
	  // the header.
	  for (int i = 0; i < fieldComboBox.getItemCount(); i++) {
		columnNameVector.addElement(fieldComboBox.getItemAt(i));
	  }
	} else {
      // Without chooser names, the header comes from the first feature's non-shape fields. The
      // columns added here are replaced by the setColumnIdentifiers call that follows.
      for (int i = 0; i < fields.size(); i++) {
      
        // skip shape field ...
        if (fields.getField(i).equals(feature.getShapeField()))
          continue;
          
       resultTableModel.addColumn(fields.getField(i).getName()); 
        columnNameVector.addElement(fields.getField(i).getName());
      }
    }
    // add entire head for table
    resultTableModel.setColumnIdentifiers(columnNameVector);
    // Clears old rows so the table restarts at row 0 together with the cleared id list.
    resultTableModel.setNumRows(0);

    int startIndex = 0;
	// startIndex is 1 only when the shape field is the feature's first field.
	if (feature.getFields().getField(0).equals(feature.getShapeField()))
		startIndex = 1;
    // Branch one: the header has exactly one name fewer than the feature has fields and the shape
    // field comes first, so values are copied by position from field 1 on. Example: with fields
    // Shape, NAME, POP and header NAME, POP, 2 + 1 equals 3 and startIndex is 1, so fields 1 and 2
    // are copied.
    if (columnNameVector.size() + 1 == feature.getFields().size() && startIndex != 0) {
      while (feature != null) {      

      Rectangle2D.union(feature.getEnvelope(), recordsEnvelope, recordsEnvelope);         
      rowCnt++;
      fields = feature.getFields();
      row = new Vector();

      for (int i = startIndex; i < fields.size(); i++) {
        obj = feature.getDisplayValue(i);
        row.addElement(obj);
	}
		resultTableModel.addRow(row);
        
        // loadAll is 0 both for NO_LIMIT_RECORDS and after a Yes answer, because
        // JOptionPane.YES_OPTION is 0. Either way the limit moves ahead with every row and the
        // prompt does not come back.
        if (loadAll == 0)
          limitNo++;

        // At the limit, a more-records button takes over paging; without one the user is asked
        // whether to load the rest.
        if (rowCnt >= limitNo) {            
            
          if (this.moreRecordsButton == null ) {
            
            loadAll = JOptionPane.showConfirmDialog(this, getText(LOAD_ATTRIBUTE_TEXT1_KEY) 
                                         + " " + this.tableLimit + " " + getText(LOAD_ATTRIBUTE_TEXT2_KEY) + "\n"
                                         + getText(LOAD_ATTRIBUTE_TEXT3_KEY), getText(LOAD_ATTRIBUTE_TITLE_TEXT_KEY),  JOptionPane.YES_NO_OPTION);
            // After No, the remaining features are still walked for their envelopes when zoom to
            // results is checked or a load-all button exists, so the map can fit the whole
            // selection while only the first rows are listed. Their ids are not added.
            if (loadAll == JOptionPane.NO_OPTION) {
                feature = null;
                if (selectionIterator.hasNext()) {
                  id = selectionIterator.next();              
                  feature = (Feature)fc.getData((Comparable )id);
                }
                
                if (loadAllButton != null || (this.zoomToResultsBox != null &&  this.zoomToResultsBox.isSelected() )) {
            
	              while (feature != null) {
	                Rectangle2D.union(feature.getEnvelope(), recordsEnvelope, recordsEnvelope);         
	                feature = null;
	                if (selectionIterator.hasNext()) {
	                  id = selectionIterator.next();
	                  feature = (Feature)  fc.getData((Comparable )id);
	                }
	              }
            }
					 // Dropping the iterator marks this selection as finished for paging.
					 selectionIterator = null;
               break;
            } else {
                // After Yes, limitNo passes rowCnt and loadAll is 0, so the loop runs to the end
                // without asking again.
                limitNo++;
            }
          } else {
            // The loop ends with the last loaded feature still set, which the end of the method
            // reads as more rows remaining.
            moreRecordsButton.setEnabled(true);
            break;
        }
      }
     
      feature = null;
      // The next id is appended before its feature is read, so selectedRecordIds and the row added
      // next keep the same index.
      if (selectionIterator.hasNext())  {
        id = selectionIterator.next();
        selectedRecordIds.addElement(id);          
        feature = (Feature)fc.getData((Comparable )id);
      }
    }
 } else if (columnNameVector.size() + 1 == feature.getFields().size() && startIndex == 0) {
      // Branch two: same field count, but the shape field is not first, so copying by position
      // skips it wherever it sits.
      while (feature != null) {      

      Rectangle2D.union(feature.getEnvelope(), recordsEnvelope, recordsEnvelope);         
      rowCnt++;
      fields = feature.getFields();
      row = new Vector();
      for (int i = 0; i < fields.size(); i++) {

        if (fields.getField(i).equals(feature.getShapeField()))
          continue;
        
        obj = feature.getDisplayValue(i);
        row.addElement(obj);
      }
        resultTableModel.addRow(row);
        
        if (loadAll == 0)
          limitNo++;

        if (rowCnt >= limitNo) {            
            
          if (this.moreRecordsButton == null ) {
            
            loadAll = JOptionPane.showConfirmDialog(this, getText(LOAD_ATTRIBUTE_TEXT1_KEY) 
                                         + " " + this.tableLimit + " " + getText(LOAD_ATTRIBUTE_TEXT2_KEY) + "\n"
                                         + getText(LOAD_ATTRIBUTE_TEXT3_KEY), getText(LOAD_ATTRIBUTE_TITLE_TEXT_KEY),  JOptionPane.YES_NO_OPTION);
            if (loadAll == JOptionPane.NO_OPTION) {
                feature = null;
                if (selectionIterator.hasNext()) {
                  id = selectionIterator.next();              
                  feature = (Feature)fc.getData((Comparable )id);
                }
                
                if (loadAllButton != null || (this.zoomToResultsBox != null &&  this.zoomToResultsBox.isSelected() )) {
            
	              while (feature != null) {
	                Rectangle2D.union(feature.getEnvelope(), recordsEnvelope, recordsEnvelope);         
	                feature = null;
	                if (selectionIterator.hasNext()) {
	                  id = selectionIterator.next();
	                  feature = (Feature)  fc.getData((Comparable )id);
	                }
	              }
            }
					 selectionIterator = null;
               break;
            } else {
                limitNo++;
            }
          } else {
            moreRecordsButton.setEnabled(true);
            break;
        }
      }
     
      feature = null;
      if (selectionIterator.hasNext())  {
        id = selectionIterator.next();
        selectedRecordIds.addElement(id);          
        feature = (Feature)fc.getData((Comparable )id);
      }
    }  
    } else if (startIndex != 0) {

	  // Branch three: the header does not match the feature's field count and the shape field
	  // comes first, so each header name is searched among fields 1 onward. A name with no match
	  // adds no cell, which shifts the later cells of that row one column left.
	  while (feature != null) {      
        Rectangle2D.union(feature.getEnvelope(), recordsEnvelope, recordsEnvelope);         
        rowCnt++;
        fields = feature.getFields();
        row = new Vector();

       int compare = 0;
       String columnName = null;
	   for (int i = 0; i < columnNameVector.size(); i++) {
         columnName = (String) columnNameVector.elementAt(i);
         compare = 1;
         // A linear search for each column, so filling a row costs the header size times the field
         // count in name comparisons.
         while (compare < fields.size()) {
	       if ( columnName.equals(fields.getField(compare).getName())) {
	         obj = feature.getDisplayValue(compare);
             row.addElement(obj);
			 break;
           }
         compare++;
         }
       }
       resultTableModel.addRow(row);

        if (loadAll == 0)
          limitNo++;

        if (rowCnt >= limitNo) {            
            
          if (this.moreRecordsButton == null ) {
            
            loadAll = JOptionPane.showConfirmDialog(this, getText(LOAD_ATTRIBUTE_TEXT1_KEY) 
                                         + " " + this.tableLimit + " " + getText(LOAD_ATTRIBUTE_TEXT2_KEY) + "\n"
                                         + getText(LOAD_ATTRIBUTE_TEXT3_KEY), getText(LOAD_ATTRIBUTE_TITLE_TEXT_KEY),  JOptionPane.YES_NO_OPTION);
            if (loadAll == JOptionPane.NO_OPTION) {
                feature = null;
                if (selectionIterator.hasNext()) {
                  id = selectionIterator.next();              
                  feature = (Feature)fc.getData((Comparable )id);
                }
                
                if (loadAllButton != null || (this.zoomToResultsBox != null &&  this.zoomToResultsBox.isSelected() )) {
            
	              while (feature != null) {
	                Rectangle2D.union(feature.getEnvelope(), recordsEnvelope, recordsEnvelope);         
	                feature = null;
	                if (selectionIterator.hasNext()) {
	                  id = selectionIterator.next();
	                  feature = (Feature)  fc.getData((Comparable )id);
	                }
	              }
            }
					 selectionIterator = null;
               break;
            } else {
                limitNo++;
            }
          } else {
            moreRecordsButton.setEnabled(true);
            break;
        }
      }
     
      feature = null;
      if (selectionIterator.hasNext())  {
        id = selectionIterator.next();
        selectedRecordIds.addElement(id);          
        feature = (Feature)fc.getData((Comparable )id);
      }
    }

	} else {

      // Branch four: the header does not match and the shape field is not first, so each name is
      // searched across all fields with the shape field skipped.
      while (feature != null) {      
          
        Rectangle2D.union(feature.getEnvelope(), recordsEnvelope, recordsEnvelope);         
          rowCnt++;
          fields = feature.getFields();
          row = new Vector();
  
          int i = 0;
          String columnName = null;
          for (int row_index = 0; row_index < columnNameVector.size(); row_index++) {

            columnName = (String) columnNameVector.elementAt(row_index);
            i = 0;    
            while ( i < fields.size() ) {
              if (fields.getField(i).equals(feature.getShapeField())) {
                i++;
                continue;
              } else if (columnName.equals(fields.getField(i).getName())) {
                obj = feature.getDisplayValue(i);
                row.addElement(obj);
                break;
              }
              i++;
            }
          }
          
              resultTableModel.addRow(row);
          
          if (loadAll == 0)
            limitNo++;

          if (rowCnt >= limitNo) {            
              
            if (this.moreRecordsButton == null ) {
              
              loadAll = JOptionPane.showConfirmDialog(this, getText(LOAD_ATTRIBUTE_TEXT1_KEY) 
                                           + " " + this.tableLimit + " " + getText(LOAD_ATTRIBUTE_TEXT2_KEY) + "\n"
                                           + getText(LOAD_ATTRIBUTE_TEXT3_KEY), getText(LOAD_ATTRIBUTE_TITLE_TEXT_KEY),  JOptionPane.YES_NO_OPTION);
              if (loadAll == JOptionPane.NO_OPTION) {
                feature = null;
                if (selectionIterator.hasNext()) {
                  id = selectionIterator.next();              
                  feature = (Feature)fc.getData((Comparable )id);
                }
                
                if (loadAllButton != null || (this.zoomToResultsBox != null &&  this.zoomToResultsBox.isSelected() )) {
            
	              while (feature != null) {
	                Rectangle2D.union(feature.getEnvelope(), recordsEnvelope, recordsEnvelope);         
	                feature = null;
	                if (selectionIterator.hasNext()) {
	                  id = selectionIterator.next();
	                  feature = (Feature)  fc.getData((Comparable )id);
	                }
	              }
                }
				  selectionIterator = null;
			break;
              } else {
                limitNo++;
              }
            } else {
              moreRecordsButton.setEnabled(true);
              break;
          }
        }
       
        feature = null;
        if (selectionIterator.hasNext())  {
          id = selectionIterator.next();
          selectedRecordIds.addElement(id);          
          feature = (Feature)fc.getData((Comparable )id);
        }
      }      
  }
        // Ending after No: the title shows the rows loaded out of the selection size, and the
        // iterator stays null so no more rows can be loaded.
        if (loadAll == JOptionPane.NO_OPTION) {
              selectionIterator = null;
              attributeTitleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT1_KEY) + " " + rowCnt 
                                          + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT4_KEY) + " " 
                                          + getText(ATTRIBUTE_TABLE_TITLE_TEXT5_KEY) + " " 
                                          + featureLayer.getSelectionSet().size() + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT2_KEY));
  
          tableLoaded = true;
          updateButtonStates();
          resizeTableColumns();
          return recordsEnvelope;
        }
        
        
        // The loop ran out of features, so everything is loaded and the title shows the full
        // selection size.
        if (feature == null && selectionIterator != null) {
            selectionIterator = null;
          attributeTitleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT1_KEY) 
                        + " " + featureLayer.getSelectionSet().size() + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT2_KEY));
          tableLoaded = true;
          updateButtonStates();
          resizeTableColumns();
          return recordsEnvelope;          
        }
        
        // Otherwise the loop stopped at the limit with the more-records button enabled, and the
        // title shows the loaded rows out of the total.
        attributeTitleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT1_KEY) + " " + rowCnt 
                                    + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT4_KEY) + " " 
                                    + getText(ATTRIBUTE_TABLE_TITLE_TEXT5_KEY) + " " 
                                    + featureLayer.getSelectionSet().size() + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT2_KEY));
            
        tableLoaded = true;
        updateButtonStates();
        resizeTableColumns();

        return recordsEnvelope;          

  }
  
  /**
   * When the table is narrower than this panel minus a 30-pixel margin, the columns share that
   * width equally and stretch to fill it; otherwise resizing is turned off so the table scrolls
   * sideways. Example: a panel 630 wide gives 600, and 4 columns get 150 each.
   */
  private void resizeTableColumns() {
    // try to resize the columns to fit to appropriate layout..
    int tableSize =  this.getSize().width - 30;
    if ( resultTable.getPreferredSize().width < tableSize ) {
          
      resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); 
      int columnWidth = tableSize / resultTable.getColumnCount();
      for (int i = 0; i < resultTable.getColumnCount(); i++) {
      resultTable.getColumnModel().getColumn(i).setPreferredWidth(columnWidth);              
    }        
      
      resultTable.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
    } else {
      resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 
    }
  }
  
  /**
   * Single-column version of fillAllAttributeRows. The field named fieldStr is found in the first
   * feature, and its display value becomes the only cell of each row. Paging, the load-all prompt,
   * the envelope union and the closing title follow the same rules.
   */
  private Envelope fillSingleAttributeRows(FeatureClass fc, String fieldStr) {
    
    Feature feature = null;
    Object id = null;
    
    if (selectionIterator == null) 
      return null;
    
    if (selectionIterator.hasNext()) {
      id = selectionIterator.next();
      selectedRecordIds.addElement(id);      
      feature = (Feature)fc.getData((Comparable )id);
    }

    if (feature == null)
      return null;

    Envelope recordsEnvelope = feature.getEnvelope();
    Object obj = null;
    int rowCnt = 0;
    Vector columnNameVector = new Vector();
    Vector row = null;
    Fields fields = feature.getFields();
    int loadAll = -1;
    int limitNo = this.tableLimit;
    if (this.tableLimit == -1) {
      loadAll = 0;
      limitNo = 1;
    }

    // If the first feature has no field of that name, the method returns null after recording its
    // id, leaving a table without columns.
    int fieldIndex = -1;
    for (int i = 0; i < fields.size(); i++) {
      if (fieldStr.equals(fields.getField(i).getName())) {
        columnNameVector.addElement(fieldStr);
        resultTableModel.addColumn(fieldStr); 
        fieldIndex = i; 
        break;
      }
    }

    // we do not found any record to add
    if (fieldIndex == -1)
      return null;

    resultTableModel.setColumnIdentifiers(columnNameVector);
    resultTableModel.setNumRows(0);

    while (feature != null) {

      Rectangle2D.union(feature.getEnvelope(), recordsEnvelope, recordsEnvelope);
      rowCnt++;
      row = new Vector();
      obj = feature.getDisplayValue(fieldIndex);
      row.addElement(obj);        
      resultTableModel.addRow(row);        

      if (loadAll == 0)
        limitNo++;

      if (rowCnt >= limitNo) {            
          
        // The more-records check comes first here, so the prompt is never shown while that button
        // exists.
        if (this.moreRecordsButton != null ) {
          moreRecordsButton.setEnabled(true);
          break;
      }
        loadAll = JOptionPane.showConfirmDialog(this, getText(LOAD_ATTRIBUTE_TEXT1_KEY) 
                          + " " + this.tableLimit + " " + getText(LOAD_ATTRIBUTE_TEXT2_KEY) + "\n"
                          + getText(LOAD_ATTRIBUTE_TEXT3_KEY), getText(LOAD_ATTRIBUTE_TITLE_TEXT_KEY),  JOptionPane.YES_NO_OPTION);
        if (loadAll == JOptionPane.NO_OPTION) {
          feature = null;
          if (selectionIterator.hasNext()) {
            id = selectionIterator.next();              
            feature = (Feature)fc.getData((Comparable )id);
          }

          if (loadAllButton != null || (this.zoomToResultsBox != null &&  this.zoomToResultsBox.isSelected() )) {
            while (feature != null) {
            Rectangle2D.union(feature.getEnvelope(), recordsEnvelope, recordsEnvelope);         
            feature = null;
            if (selectionIterator.hasNext()) {
              id = selectionIterator.next();
              feature = (Feature)  fc.getData((Comparable )id);
              }
            }
          }
          selectionIterator = null;
          break;
        } else {
          limitNo++;
      }
      }

      feature = null;
      if (selectionIterator.hasNext())  {
        id = selectionIterator.next();
        selectedRecordIds.addElement(id);          
          feature = (Feature)fc.getData((Comparable )id);
      }

    }
    if (loadAll == JOptionPane.NO_OPTION) {
      selectionIterator = null;
      attributeTitleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT1_KEY) 
          + " " + rowCnt + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT4_KEY) + " " 
          + getText(ATTRIBUTE_TABLE_TITLE_TEXT5_KEY) + " " 
          + featureLayer.getSelectionSet().size() + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT2_KEY));
        
      tableLoaded = true;
      updateButtonStates();
      resizeTableColumns();
      return recordsEnvelope;
    }
    
    if (feature == null && selectionIterator != null) {

        selectionIterator = null;
      attributeTitleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT1_KEY) 
          + " " + featureLayer.getSelectionSet().size() + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT2_KEY));
      tableLoaded = true;
      updateButtonStates();
      resizeTableColumns();
      return recordsEnvelope;
    }


     attributeTitleLabel.setText(getText(ATTRIBUTE_TABLE_TITLE_TEXT1_KEY) + " " + rowCnt 
          + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT4_KEY) + " " 
          + getText(ATTRIBUTE_TABLE_TITLE_TEXT5_KEY) + " " 
      + featureLayer.getSelectionSet().size() + " " + getText(ATTRIBUTE_TABLE_TITLE_TEXT2_KEY));
     
    tableLoaded = true;
    updateButtonStates();
    resizeTableColumns();

    return recordsEnvelope;
  }

  /**
   * Shows or hides the row tool buttons without changing whether they are enabled.
   */
  public void showTableButtons(boolean state) {
  
    if ( this.panButton != null )
      panButton.setVisible(state);
    
    if ( this.zoomButton != null )
      zoomButton.setVisible(state);
    
    if ( this.highlightButton != null )
      highlightButton.setVisible(state);
    
    if ( this.statisticsButton != null )
    	statisticsButton.setVisible(state);
    
    if ( this.saveButton != null)
      saveButton.setVisible(state);    
    
    if (this.refreshButton != null)
      refreshButton.setVisible(state);    
      
    if (this.loadAllButton != null)
      loadAllButton.setVisible(state);
  }
  
  /**
   * Runs after every load. It enables save and the show-all box, and disables pan, zoom and
   * highlight, since only a later row selection event turns those back on.
   */
  private void updateButtonStates() {

    if ( this.saveButton != null && ! saveButton.isEnabled() )
      saveButton.setEnabled(true);    
    
    if ( this.showAllAttributesBox != null && ! showAllAttributesBox.isEnabled() )
      showAllAttributesBox.setEnabled(true);    

    if ( this.panButton != null )
      panButton.setEnabled(false);
    
    if ( this.zoomButton != null )
      zoomButton.setEnabled(false);
    
    if ( this.highlightButton != null )
      highlightButton.setEnabled(false);

    if (this.refreshButton != null)
      refreshButton.setEnabled(true);    
      
    if (this.loadAllButton != null)
      loadAllButton.setEnabled(true);    
    
  }
  
  /**
   * Computes statistics over the loaded rows only, read through selectedRecordIds; the field is
   * found by name in the first row's feature. Null values are skipped. The standard deviation
   * divides by n - 1: values 2, 4 and 6 give total 12, mean 4, squared deviations 8, and sqrt(8 /
   * 2) = 2. With one value it stays 0.
   */
  private void computeStatisticsFromSelection(String fieldStr) {
  	
  	if (selectedRecordIds.size() == 0) return;
  	if (featureLayer == null) return;
  	int fieldIndex = -1;
    FeatureClass featureClass = featureLayer.getFeatureClass();
    Feature feature = (Feature) featureClass.getData((Comparable)selectedRecordIds.elementAt(0));
    Fields fields = feature.getFields();
    for (int i = 0; i < fields.size(); i++) {
      if (fieldStr.equals(fields.getField(i).getName())) {
        fieldIndex = i; 
        break;
      }
    }
    
    if (fieldIndex == -1) return;
    
    boolean firstValue = true; // for min max
  	double max = 0;
    double min = 0;
    double mean = 0; // aka average
    double stdDev = 0; // std deviation  
    Vector numbers = new Vector();
    
    double total = 0;
    // The first feature's value only seeds max and min; the loop starts at index 0, so that value
    // is counted in the total once.
    Object fieldValue = feature.getValue(fieldIndex);
    if (fieldValue != null) {
      max = ((Number) fieldValue).doubleValue();
      min = max;
      firstValue = false;
    }
  	
  	for (int idx = 0; idx < selectedRecordIds.size(); idx++) {
  	  feature = (Feature) featureClass.getData((Comparable)selectedRecordIds.elementAt(idx));
  	  fieldValue = feature.getValue(fieldIndex);
      if (fieldValue != null) {
        numbers.addElement(feature.getValue(fieldIndex));
      	// Values are cast to Number, so the field must be numeric; with an editor present, the
      	// statistics button is enabled only for numeric fields.
      	double value = ((Number) fieldValue).doubleValue();
      	if (firstValue) {
      		min = value;
      		max = min;
      	  firstValue = false;
      	}
//**** compute total ****
      	total += value;
//**** compute max   ****
      	if (value > max) {	
      	  max = value;
      	}
//**** compute min   ****
      	if (value < min) {
      	  min = value;
      	}
      }
  	}
    // With no non-null values this divides 0 by 0, so mean is NaN.
    mean = total / numbers.size();
    double temp = 0;
    double sqTotal = 0;
  	for (int i = 0; i < numbers.size(); i++) {
      temp = ((Number)numbers.elementAt(i)).doubleValue();
//**** compute the standard deviation ****
      sqTotal += (mean - temp) * (mean - temp);
    }
    if (numbers.size() > 1) {
      stdDev = Math.sqrt(sqTotal / (numbers.size()-1));
    }
  	showStatisticsDialog(fieldStr, numbers.size(), max, min, mean, stdDev, total);
  }
  
  /**
   * Computes statistics over the features returned by the layer's StoredQuery extension for a
   * filter built here with only sub-fields set and no where clause. Null values are skipped. The
   * standard deviation divides by the count: values 2, 4 and 6 give sqrt(8 / 3), about 1.63.
   */
  private void computeStatisticsFromQuery(String fieldStr) {
  	if (featureLayer == null) return;
  	int fieldIndex = -1;
    Fields fields = featureLayer.getFeatureClass().getFields();
    for (int i = 0; i < fields.size(); i++) {
      if (fieldStr.equals(fields.getField(i).getName())) {
      	fieldIndex = i; 
      	break;
      }
    }    
    if (fieldIndex == -1) return;
    BaseQueryFilter query  = new BaseQueryFilter();
    query.setSubFields(fields);
    Cursor cursor = null;
  	try {
  	  StoredQueryExtension sq = (StoredQueryExtension)featureLayer.getExtension("StoredQuery");
  	  try {
        cursor = sq.query(query);
  	  } catch (IOException ex) {
  	    MessageCentre.get().log(this, ex);
  	  }
  	} catch (NotSelectableException ex) {
  	  MessageCentre.get().log(this, ex);
  	}
	// An empty result is logged and reported in a message box, and the cursor, if there is one, is
	// disposed.
	if (cursor == null || ! cursor.hasMore()) {
  	  // No data available
  	  if (cursor != null) cursor.dispose();
  	  MessageCentre.get().log(this, getText(STAT_NO_DATA_TEXT_KEY), 1);
  	  MessageBox.showMessageDialog(this, getText(STAT_NO_DATA_TEXT_KEY));
  	  return;
  	}
    try {
    Feature feature = (Feature) cursor.next();
  	
  	boolean firstValue = true; // for min max
  	double max = 0;
    double min = 0;
    double mean = 0; // aka average
    double stdDev = 0; // std deviation  
    int count = 0;
    Vector numbers = new Vector();
    
    double total = 0;
    Object fieldValue = feature.getValue(fieldIndex);
    if (fieldValue != null) {
      max = ((Number) fieldValue).doubleValue();
      min = max;
      firstValue = false;
    }
    
  	while (feature != null) {
  	  fieldValue = feature.getValue(fieldIndex);
  	  if (fieldValue != null) {
  	  	count++;
        numbers.addElement(feature.getValue(fieldIndex));
        double value = ((Number) fieldValue).doubleValue();
      	if (firstValue) {
      		min = value;
          max = min;
          firstValue = false;
        }
//**** compute total ****
      	total += value;
//**** compute max   ****
        if (value > max) {	
          max = value;
        }
//**** compute min   ****
        if (value < min) {
          min = value;
        }
      }
      feature = null;
      if (cursor.hasMore()) {
      	feature = (Feature) cursor.next();
      }
    }
    mean = total / count;
    double temp = 0;
    double sqTotal = 0;
    for (int i = 0; i < numbers.size(); i++) {
      temp = ((Number)numbers.elementAt(i)).doubleValue();
//**** compute the standard deviation ****
      sqTotal += (mean - temp) * (mean - temp);
    }
    if (count > 0) {
      stdDev = Math.sqrt(sqTotal / count);
    }
    // The cursor is disposed once every feature has been read, before the dialog opens, or when
    // reading fails.
    cursor.dispose();
    // Clearing the reference keeps the finally block from disposing the cursor a second time.
    cursor = null;
  	showStatisticsDialog(fieldStr, count, max, min, mean, stdDev, total);
    } finally {
      if (cursor != null) cursor.dispose();
    }
  }
  
//**** set up the UI components ****
  private void showStatisticsDialog(String fieldStr, int count, double max, double min, double mean, double stdDev, double total) {	
  	// Builds a two-column table with the rows count, max, min, mean, standard deviation and total.
  	// The count uses the default locale's integer format and the rest its double format.
  	NonEditableTableModel statTableModel = new NonEditableTableModel();
  	JTable table = new JTable(statTableModel);	
  	
//set up headings	
	Vector headings = new Vector();
  headings.addElement(fieldStr);
  headings.addElement(getText(STAT_VALUES_TEXT_KEY));
  
  int colCount = 0;
  while(colCount < headings.size()) {
    statTableModel.addColumn(headings.elementAt(colCount++));
  }
    
  statTableModel.setColumnIdentifiers(headings);
  statTableModel.setNumRows(0);
	
	Vector rows = new Vector();
  rows.addElement(getText(STAT_COUNT_TEXT_KEY));
  rows.addElement(BaseField.getStandardIntegerFormat(Locale.getDefault()).format(count));
  statTableModel.addRow(rows);
  	
  rows = new Vector();
  rows.addElement(getText(STAT_MAX_TEXT_KEY));
  rows.addElement(BaseField.getStandardDoubleFormat(Locale.getDefault()).format(max));
  statTableModel.addRow(rows);

  rows = new Vector();
  rows.addElement(getText(STAT_MIN_TEXT_KEY));
  rows.addElement(BaseField.getStandardDoubleFormat(Locale.getDefault()).format(min));
  statTableModel.addRow(rows);
  	
  rows = new Vector();
  rows.addElement(getText(STAT_MEAN_TEXT_KEY));
  rows.addElement(BaseField.getStandardDoubleFormat(Locale.getDefault()).format(mean));
  statTableModel.addRow(rows);
  
  rows = new Vector();
  rows.addElement(getText(STAT_STD_DEV_TEXT_KEY));
  rows.addElement(BaseField.getStandardDoubleFormat(Locale.getDefault()).format(stdDev));
  statTableModel.addRow(rows);

  rows = new Vector();
  rows.addElement(getText(STAT_TOTAL_TEXT_KEY));
  rows.addElement(BaseField.getStandardDoubleFormat(Locale.getDefault()).format(total));
  statTableModel.addRow(rows);

// **show the dialog **
  statisticsDialog = new JDialog();
  statisticsDialog.setTitle(getText(STAT_RESULT_DIALOG_TITLE_KEY) + fieldStr); 
  // Modal, so setVisible blocks the caller until the dialog closes. A new dialog is made on each
  // call, and the close button disposes it.
  statisticsDialog.setModal(true);
  statisticsDialog.getContentPane().setLayout(new BorderLayout());
  statisticsDialog.getContentPane().add("Center", table);
  JPanel buttonPanel = new JPanel();
  buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
  final JButton closeButton =  new JButton(getText(STAT_CLOSE_BUTTON_TEXT_KEY));
  buttonPanel.add(closeButton); 
  statisticsDialog.getContentPane().add("South", buttonPanel);
  closeButton.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
   statisticsDialog.dispose();
   }
  });
  // place the dialog at a quarter of the screen
  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  // For example, a 1920 by 1080 screen puts the top-left corner at (480, 270). The setSize after
  // pack replaces the packed size with a fixed 350 by 180.
  statisticsDialog.setLocation(screenSize.width / 4, screenSize.height / 4);
  statisticsDialog.pack();
  statisticsDialog.setSize(350, 180);
  statisticsDialog.setVisible(true);
  	
  }
  
  /**
   * Perform query for supplied parameter
   * 
   * @param whereText 
   */
  public void execute(String whereText) {
  	
  	// Returns without any effect when there is no layer, or when the clause is null, empty or just
  	// "()".
  	if (featureLayer == null) return;
  	if (whereText == null || whereText.trim().equals("()") || whereText.trim().equals("")) return;
    
     boolean sdeLayer = false;
     FeatureClass table = featureLayer.getFeatureClass();
     // A feature class whose implementation class name contains "sde", ignoring case, is checked
     // with SQLParser.checkWhere. Any other class is parsed and compiled against its fields by
     // QueryEnvironment, so compile errors are shown before any search runs.
     sdeLayer = table.getClass().getName().toLowerCase().indexOf("sde") >= 0;
     // check the syntax ...
     if (! sdeLayer) {
     try {
       QTreeNode rootNode = parseQuery(whereText);
       if ( rootNode == null )
         return;
       QueryEnvironment.compile(rootNode, featureLayer.getFeatureClass().getFields());
     } catch (QCompileException ex) {
       MessageCentre.get().log(this, ex);
       JOptionPane.showMessageDialog(this, getText(INVALID_VALUE_TEXT_KEY), getText(QUERY_BUILDER_TITLE_TEXT_KEY), JOptionPane.ERROR_MESSAGE);
       return;   
     }
     } else {
     
       try {
       
         if (! SQLParser.checkWhere(whereText)) {
           JOptionPane.showMessageDialog(this, getText(INVALID_VALUE_TEXT_KEY), getText(QUERY_BUILDER_TITLE_TEXT_KEY), JOptionPane.ERROR_MESSAGE);
           return;
         }
      
       } catch (ParseException pe) {
          JOptionPane.showMessageDialog(this, getText(INVALID_VALUE_TEXT_KEY), getText(QUERY_BUILDER_TITLE_TEXT_KEY), JOptionPane.ERROR_MESSAGE);
          return;
       } catch (Throwable tha) {
          // Any other failure from the check, even an Error, is shown as an invalid value instead
          // of being passed on.
          JOptionPane.showMessageDialog(this, getText(INVALID_VALUE_TEXT_KEY), getText(QUERY_BUILDER_TITLE_TEXT_KEY), JOptionPane.ERROR_MESSAGE);
          return;
      }
    }
        
    // With the map-extent box checked, the search goes through the StoredQuery extension. With a
    // map it is limited to the current map extent; without one it runs the where clause alone.
    // Both paths return before the general search below.
    if (queryWithinExtentBox != null && queryWithinExtentBox.isSelected() ) {
      
      if (map != null) {
        BaseSpatialFilter spatialFilter = new BaseSpatialFilter();
        spatialFilter.setWhereClause(whereText);
        spatialFilter.setGeometry(map.getExtent());
        spatialFilter.setSpatialRelation(1);
        spatialFilter.setSubFields(featureLayer.getFeatureClass().getFields());
        
        try {
	        StoredQueryExtension sq = (StoredQueryExtension) featureLayer.getExtension("StoredQuery");
          Cursor cursor;
          
          try {
	          cursor = sq.query(spatialFilter);
            SelectionSet selSet = createSelectionSet((Selectable) featureLayer.getFeatureClass(), cursor);
            featureLayer.setSelectionSet(selSet);
          } catch (IOException ex) {
            MessageCentre.get().log(this, ex);
            // A failed search resets the pane, which also forgets the where clause.
            clearQueryResultsPane();
            return;
          }       
          
          // The table is refilled from the new selection, and its envelope is kept for zoom or pan
          // to results.
          resultExtent = reloadSelectedRecords();

          // Zoom to results wins when both boxes are checked. Pan keeps the map's size and moves
          // its centre to the centre of the results, the same way the pan button does.
          if (zoomToResultsBox != null && zoomToResultsBox.isSelected() ) {
            if (resultExtent != null && map != null)
              map.setExtent(resultExtent);
          } else if (panToResultsBox != null && panToResultsBox.isSelected() ) {
            
            if (resultExtent != null && map != null) {
              Envelope mapExtent = map.getExtent();
              double movedX = resultExtent.getX() + 0.5 * resultExtent.getWidth()
                                - (mapExtent.getX() + 0.5 * mapExtent.getWidth());
              double movedY = resultExtent.getY() + 0.5 * resultExtent.getHeight()
                                - (mapExtent.getY() + 0.5 * mapExtent.getHeight()); 
              Envelope newExtent = new Envelope(mapExtent.getX() + movedX, mapExtent.getY() + movedY, 
                                                mapExtent.getWidth(), mapExtent.getHeight());
              map.setExtent(newExtent);
            }

          }
        } catch (NotSelectableException ex) {
          MessageCentre.get().log(this, ex);
        }
        
        return;        
     }
     
      
      // Map-extent box checked but no map: the where clause runs through StoredQuery with no zoom
      // or pan afterwards, and the method returns.
      BaseQueryFilter query  = new BaseQueryFilter();
      query.setWhereClause(whereText);
      query.setSubFields(featureLayer.getFeatureClass().getFields());

      try {
        
        StoredQueryExtension sq = (StoredQueryExtension) featureLayer.getExtension("StoredQuery");
          Cursor cursor;
      
          try {
	          cursor = sq.query(query);
            SelectionSet selSet = createSelectionSet((Selectable) featureLayer.getFeatureClass(), cursor);
            featureLayer.setSelectionSet(selSet);
          } catch (IOException ex) {
            MessageCentre.get().log(this, ex);
            clearQueryResultsPane();
            return;
          }          
        
        resultExtent = reloadSelectedRecords();
      } catch (NotSelectableException ex) {
        MessageCentre.get().log(this, ex);
      }

      return;
    }

    // General path: the layer's own search, with the query's cache use turned off.
    BaseQueryFilter query  = new BaseQueryFilter();
    query.setWhereClause(whereText);
    query.setSubFields(featureLayer.getFeatureClass().getFields());
    query.setUseCache(false);

    try {
      try {
        Cursor cursor = featureLayer.search(query);
        SelectionSet selSet = createSelectionSet((Selectable) featureLayer.getFeatureClass(), cursor);
        featureLayer.setSelectionSet(selSet);
      } catch (Exception ex) {
        MessageCentre.get().log(this, ex);
        clearQueryResultsPane();
        return;
      }

      resultExtent = reloadSelectedRecords();
    } catch (Exception ex) {
      MessageCentre.get().log(this, ex);
    }

    // With zoom checked but no envelope or map, the method ends here; pan also needs both.
    if (zoomToResultsBox != null && zoomToResultsBox.isSelected() ) {
      if (resultExtent != null && map != null)
        map.setExtent(resultExtent);
      else return;
    } else if (panToResultsBox != null && panToResultsBox.isSelected() ) {
      
      if (resultExtent != null && map != null) {
        Envelope mapExtent = map.getExtent();
        double movedX = resultExtent.getX() + 0.5 * resultExtent.getWidth()
                          - (mapExtent.getX() + 0.5 * mapExtent.getWidth());
        double movedY = resultExtent.getY() + 0.5 * resultExtent.getHeight()
                          - (mapExtent.getY() + 0.5 * mapExtent.getHeight()); 
        Envelope newExtent = new Envelope(mapExtent.getX() + movedX, mapExtent.getY() + movedY, 
                              mapExtent.getWidth(), mapExtent.getHeight());
        map.setExtent(newExtent);           
      }
    }        
  }
  
  /**
   * Package-private entry for the statistics action. Uses the loaded rows when runOnSelection is
   * true, otherwise a fresh StoredQuery search.
   */
  void runStatistics(String fieldStr, boolean runOnSelection) {
  	
  	if (runOnSelection) {
  		computeStatisticsFromSelection(fieldStr);
  	} else {
  		computeStatisticsFromQuery(fieldStr);
  	}
  }
  /**
   * set max limit the no of records to be loaded with each initial pass
   * @param value The maximum page size to display
   */
  public void setTableLimit(int value) {
    // Takes effect at the next reload. NO_LIMIT_RECORDS loads every row, and a more-records button
    // appears only when the table panel is rebuilt with a limit set.
    tableLimit = value;
  }

  /**
   * get The page size of records displayed
   * @return page size
   */
  public int getTableLimit() {
    return tableLimit;
  }

  /**
   * Sets the number of records to be loaded with each click on more records button
   * @param value The increment value
   */
  public void setTableIncrement(int value) {
    // Zero or negative values are ignored. The cap at the limit applies even then, so lowering the
    // limit and calling this again also shrinks the increment. Example: limit 100 and value 250
    // give 100.
    if (value > 0) {
      tableIncrement = value;
    }
    if (tableIncrement > tableLimit) {
      tableIncrement = tableLimit;
    }
  }

  /**
   * returns the no of records to be loaded with each click on more records button
   * @return records increment
   */
  public int getTableIncrement() {
    return tableIncrement;
  }

  /**
   * return whether the attribute panel is visible or not.
   * @return visible
   */
  public boolean isAttributePanelVisible() {
    return attributePanelVisible;
  }
  
	/**
	 * Controls the visibility of the attribute panel (making false simply equates to removing the panel)
	 * The attribute panel holds a table for displaying the selection as well as a toolbar for the tabular
	 * pane to interact with the selected records. 
	 * @param visible True to display
	 */
  public void setAttributePanelVisible(boolean visible) {
    // Rebuilds the whole layout even when the flag is unchanged. Turning it off drops the
    // attribute section from the panel but keeps the cached sub-panels for later.
    attributePanelVisible = visible;
    rebuildLayout();
  }
  
  /**
   * controls the visibility of the statistics button
   * @param visible
   */
  public void setStatisticsButtonVisible(boolean visible) {
  	statisticsButtonVisible = visible;
  	// The button panel is rebuilt before the layout so the new flag applies, and a table panel is
  	// created when missing. The OR keeps the attribute section on once any part has asked for it,
  	// so hiding the button does not hide the section.
  	buttonPanel = createButtonPanel();
    if (visible && tablePanel == null) {
      tablePanel = createTablePanel();    
    }
  	this.setAttributePanelVisible(attributePanelVisible | visible);
  }
  
  /**
   * return the visibility of the statistics button
   * @return visible
   */
  public boolean isStatisticsButtonVisible() {
    return statisticsButtonVisible;
  }

  /**
   * Controls the visibility of the zoom to results checkbox
   * @param visible True to display
   */
  public void setZoomtoResultsCheckboxVisible(boolean visible) {
    zoomToResultsVisible = visible;
    // The options panel is rebuilt with the new flag, replacing the earlier checkboxes and
    // clearing their checked state; the same holds for the other two option setters.
    optionsPanel = createOptionsPanel();
    setAttributePanelVisible(attributePanelVisible | visible);
  }

  /**
   * returns the visibility of the zoom to results checkbox
   * @return visible 
   */
  public boolean isZoomtoResultsCheckboxVisible() {
    return zoomToResultsVisible;
  }
  
  /**
   * Controls the visibility of the pan to results checkbox
   * @param visible True to display
   */
  public void setPantoResultsCheckboxVisible(boolean visible) {
    panToResultsVisible = visible;
    optionsPanel = createOptionsPanel();
    setAttributePanelVisible(attributePanelVisible | visible);
  }

  /**
   * returns the visibility of the pan to results checkbox
   * @return visible 
   */
  public boolean isPantoResultsCheckboxVisible() {
    return panToResultsVisible;
  } 

  /**
   * Controls the visibility of the search Query within extent checkbox
   * @param visible True to display
   */
  public void setQueryWithinMapextentCheckboxVisible(boolean visible) {
    queryWithinExtentVisible = visible;
    optionsPanel = createOptionsPanel();
    setAttributePanelVisible(attributePanelVisible | visible);
  }
  
  /**
   * return the visiblity of queryWithinextent checkbox
   * @return visible
   */
  public boolean isQueryWithinMapextentCheckboxVisible() {
    return queryWithinExtentVisible;
  }
  
  /**
   * Controls the visibility of the Save record(s) button
   * @param visible True to display
   */
  public void setSaveButtonVisible(boolean visible) {
    saveButtonVisible = visible;
    if (visible && tablePanel == null) {
      tablePanel = createTablePanel();    
    }
    buttonPanel = createButtonPanel();
    setAttributePanelVisible(attributePanelVisible | visible);
  }

  /**
   * return the visibility of the save button
   * @return visible
   */
  public boolean isSaveButtonVisible() {
    return saveButtonVisible;
  }
  
  public void setDisplayFieldListVisible(boolean visible) {
    displayFieldListVisible = visible;
    // The table panel is rebuilt too, because the title row's position depends on this flag, so
    // any loaded rows are dropped; the field panel is rebuilt to add or remove the chooser.
    tablePanel = createTablePanel();    
    fieldPanel = createFieldPanel();
    setAttributePanelVisible(attributePanelVisible | visible);
  }

  public boolean isDisplayFieldListVisible() {
    return displayFieldListVisible;
  }


  public void setAllAttributesCheckboxVisible(boolean visible) {
    allAttributesVisible = visible;
    // Same rebuild as setDisplayFieldListVisible, here for the show-all checkbox, and with the
    // same loss of loaded rows.
    tablePanel = createTablePanel();    
    fieldPanel = createFieldPanel();
    setAttributePanelVisible(attributePanelVisible | visible);
  }

  public boolean isAllAttributesCheckboxVisible() {
    return allAttributesVisible;
  }
  
  public void setHighlightButtonVisible(boolean visible) {
    highlightButtonVisible = visible;
    // A visible row tool needs the table it acts on, so the table panel is created when missing.
    // The button panel is rebuilt to match every current button flag; the pan and zoom setters
    // below do the same.
    if (visible && this.tablePanel == null) {
      this.tablePanel = createTablePanel();        
    }
    this.buttonPanel = createButtonPanel();
    setAttributePanelVisible(attributePanelVisible | visible);
  }

 public boolean isHighlightButtonVisible() {
    return highlightButtonVisible;
  }
 
  public void setPanButtonVisible(boolean visible) {
    this.panButtonVisible = visible;
    if (visible && this.tablePanel == null) {
      this.tablePanel = createTablePanel();        
    }
    this.buttonPanel = createButtonPanel();
    setAttributePanelVisible(attributePanelVisible | visible);
  }

  public boolean isPanButtonVisible() {
    return panButtonVisible;
  }

  public void setZoomButtonVisible(boolean visible) {
    this.zoomButtonVisible = visible;
    if (visible && this.tablePanel == null) {
    this.tablePanel = createTablePanel();
    }
    this.buttonPanel = createButtonPanel();
    setAttributePanelVisible(attributePanelVisible | visible);
  }

  public boolean isZoomButtonVisible() {
    return zoomButtonVisible;
  }

  public void setMoreRecordButtonVisible(boolean visible) {
    this.moreRecordButtonVisible = visible;
    // Rebuilding the table panel recreates the title row where this button lives, and drops any
    // loaded rows.
    this.tablePanel = createTablePanel();    
    this.setAttributePanelVisible(attributePanelVisible | visible);
  }
  

  /**
   * Each setter rebuilds the layout, so this rebuilds it six times. The more-records button, zoom
   * button and option checkboxes stay off.
   */
  public void setDefaultAttributePanelUI() {    
    setDisplayFieldListVisible(true);
    setAllAttributesCheckboxVisible(true);
    setHighlightButtonVisible(true);
    setPanButtonVisible(true);
    setStatisticsButtonVisible(true);
    setSaveButtonVisible(true);    
  }  

  /**
   * The sample settings belong to the light editor, so these methods need it to exist.
   */
  public void setSampleLimit(int value) {    
    queryBuilderLight.setSampleLimit(value);    
  }
  
  public int getSampleLimit() {
    return queryBuilderLight.getSampleLimit();  
  }
  
  public void setSampleIncrement(int value) {    
    queryBuilderLight.setSampleIncrement(value);
  }
  
  public int getSampleIncrement() {
    return queryBuilderLight.getSampleIncrement();
  }
  
  public void setMoreSampleButtonVisible(boolean visible) {    
    queryBuilderLight.setMoreSampleButtonVisible(visible);
  }  
  
  public void setExecuteButtonVisible(boolean visible) {    
    this.queryBuilderLight.setExecuteButtonVisible(visible);
  }
  
  public boolean isExecuteButtonVisible() {
    return this.queryBuilderLight.isExecuteButtonVisible();
  }

  public void setClearButtonVisible(boolean visible) {    
    this.queryBuilderLight.setClearButtonVisible(visible);
  }

  public boolean isClearButtonVisible() { 
    return this.queryBuilderLight.isClearButtonVisible();
  }
  
  /**
   * Looks up the trimmed key in the shared resource bundle through Resource.getBundleText.
   */
  public String  getText(String key) {
    return Resource.getBundleText(key.trim());    
  }
  
  /**
   * Reads from the properties loaded by the static initializer; a key that is absent gives null.
   */
  private String  getResourceProperty(String key) {
    return (String) resourceProperties.get(key.trim());    
  }
  
  /**
   * Listener registration is passed on to the current light editor, so these need it to exist. A
   * replaced editor keeps the listeners it was given, and the new one does not get them.
   */
  public void addExecuteActionListener(ActionListener listener) {
    this.queryBuilderLight.addExecuteActionListener(listener);
  }  

  public void removeExecuteActionListener(ActionListener listener) {
    this.queryBuilderLight.removeExecuteActionListener(listener);
  }

  public void addClearActionListener(ActionListener listener) {
    this.queryBuilderLight.addClearActionListener(listener);
  }

  public void removeClearActionListener(ActionListener listener) {
    this.queryBuilderLight.removeClearActionListener(listener);
  }
 
  public void addWhereClauseEditorListener(KeyListener listener) {
    this.queryBuilderLight.addWhereClauseEditorListener(listener);
  } 
  
  public void removeWhereClauseEditorListener(ActionListener listener) {
    this.queryBuilderLight.removeWhereClauseEditorListener(listener);
  } 

  public void addFieldSelectionListener(ListSelectionListener listener) {
    this.queryBuilderLight.addFieldSelectionListener(listener);
  } 

  public void addFieldMouseListener(MouseListener listener) {
    this.queryBuilderLight.addFieldMouseListener(listener); 
  } 

  public void removeFieldSelectionEditorListener(ListSelectionListener listener) {
    this.queryBuilderLight.removeFieldSelectionEditorListener(listener);  
  }
  
  public void addNumericFieldListener(NumericFieldListener fieldListener) {
    queryBuilderLight.addNumericFieldListener(fieldListener);
  }
  
  public void removeNumericFieldListener(NumericFieldListener fieldListener) {
    queryBuilderLight.removeNumericFieldListener(fieldListener);
  }

  /**
   * Update the query string on the where clause bar..
   */
  public void updateQueryString(String queryStr){
    this.queryBuilderLight.updateQueryString(queryStr);
  }
  
  /**
   * Adds the CSV, DBF and text filters in that order, makes CSV the starting filter and removes
   * the accept-all choice, so the selected filter names the export format.
   */
  private void initFileChooser() {
    
    // set up the file choosers
    this.fileFilters = new FileFilter[3];
    this.fileFilters[0] = new CSVFileFilter();
    this.fileFilters[1] = new DBFFileFilter();
    this.fileFilters[2] = new TXTFileFilter();

    for (int i  = 0; i < this.fileFilters.length; i++) {
      this.fileChooser.addChoosableFileFilter(this.fileFilters[i]);
    }
    
    // CSV is the default filter
    this.fileChooser.setFileFilter(this.fileFilters[0]);
    this.fileChooser.setAcceptAllFileFilterUsed(false);
  }

  /**
   * Asks for a target file, adds the chosen filter's extension when the name has none, and
   * confirms before overwriting. It then writes the loaded rows in that filter's format; errors
   * are logged and shown in a dialog.
   */
  class ExportActionListener implements ActionListener {
    
     public void actionPerformed(ActionEvent evt) {
      
       boolean saveFile = true;
       boolean writeFile = true;
       File file = null;
       
       FileFilter filter = null;
       while ( writeFile ) {

           if ( fileChooser.showSaveDialog(QueryBuilder.this) == JFileChooser.APPROVE_OPTION ) {
             
             file = fileChooser.getSelectedFile();
             filter = fileChooser.getFileFilter();
             
             // A lastIndexOf below 1 means no dot, or only a leading one: "report" becomes
             // "report.csv" and ".data" becomes ".data.csv", while "report.old" is kept as typed.
             if (file.getName().lastIndexOf(".") < 1) {
               String extensionName = "";
               if(filter instanceof CSVFileFilter) {
                 extensionName = file.getPath().concat(".csv");
                 file = new File(extensionName);
               }
               if(filter instanceof DBFFileFilter) {
                 extensionName = file.getPath().concat(".dbf");
                 file = new File(extensionName);
               }
               if(filter instanceof TXTFileFilter) {
                 extensionName = file.getPath().concat(".txt");
                 file = new File(extensionName);
               }
             }
             
             // A new file is written at once; for an existing one the user chooses to overwrite
             // it, cancel, or pick another file.
             writeFile = file.exists();
             if ( ! writeFile ) {
               saveFile = true;
               break;
             }
             
             int option = JOptionPane.showConfirmDialog(null, getText(SAVE_CONFIRM_MESSAGE_TEXT_KEY), getText(SAVE_CONFIRM_TITLE_TEXT_KEY), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
             if ( option == JOptionPane.YES_OPTION ) {
               saveFile = true;
               break;
             }
             if ( option == JOptionPane.CANCEL_OPTION ) {
               saveFile = false;
               break;
             }
             // any other answer asks for another file
         } else {
           // Cancelling the chooser itself ends the export without writing anything.
           saveFile = false;
           break;
      }
    }
    
    if (saveFile && file != null ) {
        
        try {        
              
              if ( filter instanceof CSVFileFilter ) {
                
                exportToCsv(file);
                
              } else if ( filter instanceof DBFFileFilter ) {
                
                exportToDbf(file);
                
              } else if ( filter instanceof TXTFileFilter ) {
                
                exportToTxt(file);
                
              } else
              JOptionPane.showMessageDialog(null, Resource.getBundleText("AttTable_BadExportType"));
              
        } catch (Exception ex) {
          MessageCentre.get().log(this, ex);
          JOptionPane.showMessageDialog(QueryBuilder.this, ex.toString(), getText(QUERY_BUILDER_TITLE_TEXT_KEY), JOptionPane.ERROR_MESSAGE);
        }
      }
    
   }            
  }
  
  /**
   * Writes one CSV column for each visible table column, in the order the user sees them, and one
   * row for each id in selectedRecordIds, so only loaded rows are exported. Values come from
   * getValue, not from the display value shown in the table.
   */
  private void exportToCsv(File file) throws IOException {
    
    
    CSVWriter writer = new CSVWriter(file);
    try {
    int cnt = resultTableModel.getColumnCount();
    int colIndex = 0;
    int fieldIndex[] = new int[cnt];
    Fields fields = this.getFeatureLayer().getFeatureClass().getFields();
    Field field;
    int col;
    
    for (int i = 0; i < cnt; i++) {
      // The view position is mapped to its model column so moved columns export in their displayed
      // order; the column's name then finds the layer field.
      col = getModelColumnIndex(i);
      fieldIndex[i] = fields.findField(resultTableModel.getColumnName(col));
      if (fieldIndex[i] >= 0) {
        field = fields.getField(fieldIndex[i]);
        try {
          writer.addColumn(new CSVColumn(field.getName(), field.getType()));
        } catch (RuntimeException ex) {
          // A column whose type the writer rejects, or whose name the layer lacks, is marked -1
          // and left out of every row.
          fieldIndex[i] = -1;
        }
      }
    }
  CSVRow row;
  Feature feature;
  Object obj;
  for (int i = 0; i < selectedRecordIds.size(); i++) {
    row = writer.createRow();
      colIndex = 0;
    feature = (Feature)this.getFeatureLayer().getData((Comparable )selectedRecordIds.elementAt(i));
    for (int j = 0; j < fieldIndex.length; j++) {
      if (fieldIndex[j] != -1) {
        obj = feature.getValue(fieldIndex[j]);
          // colIndex counts only the kept columns, so each row's cells stay packed: with columns
          // A, B and C where B is skipped, C goes to cell 1.
          row.setValue(colIndex++, obj);
      }
    }
    writer.write(row);    
  }    
        
    } finally {
   // Closed even when writing fails, so the file is released before the error reaches the dialog.
   writer.close();
    }
  
  }
  
  /**
   * Same column and row rules as exportToCsv; each DBF field also takes the layer field's display
   * size and precision.
   */
  private void exportToDbf(File file) throws IOException {
    
    
    DbfFile ff = new DbfFile(file.getPath());
    // openNew runs before the try block, so a failure to create the file skips the close in the
    // finally block.
    ff.openNew();
    try {
    
    int cnt = resultTableModel.getColumnCount();
    int colIndex = 0;
    int fieldIndex[] = new int[cnt];
    Fields fields = this.getFeatureLayer().getFeatureClass().getFields();
    Field field;

//**** Create the Dbf structure for the new file ******
    int col;
    for (int i = 0; i < cnt; i++) {
      col = getModelColumnIndex(i);
      fieldIndex[i] = fields.findField(resultTableModel.getColumnName(col));
      if (fieldIndex[i] >= 0) {
        field = fields.getField(fieldIndex[i]);
        try {
          ff.addField(DbfField.create(field.getName(), field.getType(), 
                                                            field.getDisplaySize(), field.getPrecision()));
        } catch (RuntimeException ex) {
          fieldIndex[i] = -1;
        }        
      }
    
    } 
  DbfRecord row;
  Feature feature;
  Object obj;
  for (int i = 0; i < selectedRecordIds.size(); i++) {
    row = ff.createRecord();
      colIndex = 0;
    feature = (Feature)this.getFeatureLayer().getData((Comparable )selectedRecordIds.elementAt(i));
    for (int j = 0; j < fieldIndex.length; j++) {
      if (fieldIndex[j] != -1) {
        obj = feature.getValue(fieldIndex[j]);
          row.setValue(colIndex++, obj);
      }
    }
    
   ff.putRecord(row);    
  }   
  
    } finally {
   ff.close();
    }
    
  }

    /**
     * Same column and row rules as exportToCsv, written through the text writer.
     */
    private void exportToTxt(File file) throws IOException {
    
    
    TXTWriter writer = new TXTWriter(file);
    try {
    int cnt = resultTableModel.getColumnCount();
    int colIndex = 0;
    int fieldIndex[] = new int[cnt];
    Fields fields = this.getFeatureLayer().getFeatureClass().getFields();
    Field field;
    int col;
    
    for (int i = 0; i < cnt; i++) {
      col = getModelColumnIndex(i);
      fieldIndex[i] = fields.findField(resultTableModel.getColumnName(col));
      if (fieldIndex[i] >= 0) {
        field = fields.getField(fieldIndex[i]);
        try {
          writer.addColumn(new TXTColumn(field.getName(), field.getType()));
        } catch (RuntimeException ex) {
          fieldIndex[i] = -1;
        }        
      }
    }
  TXTRow row;
  Feature feature;
  Object obj;
  for (int i = 0; i < selectedRecordIds.size(); i++) {
    row = writer.createRow();
      colIndex = 0;
    feature = (Feature)this.getFeatureLayer().getData((Comparable )selectedRecordIds.elementAt(i));
    for (int j = 0; j < fieldIndex.length; j++) {
      if (fieldIndex[j] != -1) {
        obj = feature.getValue(fieldIndex[j]);
          row.setValue(colIndex++, obj);
      }
    }
    writer.write(row);    
  }    
        
    } finally {
   writer.close();
    }
  
  }

  /**
   * Returns the model index stored at the given view position in the tracker's list; the list must
   * have an entry for every view column.
   */
  private int getModelColumnIndex(int viewIndex) {
    return ((Integer) columnOrderListener.getList().get(viewIndex)).intValue();
  }

  /**
   * Runs the editor's where clause when the execute action fires or Enter is released in the where
   * clause field. It keeps the editor it was built for, which setQueryBuilderLight compares to
   * decide whether to replace it.
   */
  class QueryExecuteListener extends KeyAdapter implements ActionListener {

    private QueryBuilderLight queryBuilderLight;
    
    public QueryExecuteListener(QueryBuilderLight queryBuilderLight) {
    
      this.queryBuilderLight = queryBuilderLight;
    }
    
    public void actionPerformed(ActionEvent evt) {
                      
      runQuery();
    }

    public void keyReleased(KeyEvent evt) {
      
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
        runQuery();
      }
    }

    private void runQuery() {
      
      String userQuery = queryBuilderLight.getQueryWhereClause();
      execute(userQuery);
      // Stored after execute, so the clause is kept even when a failed search reset the pane, and
      // later field or show-all changes reload with it.
      whereClause = userQuery;
    }
  }
  
  /**
   * Resets the results pane and then calls the layer's clear; a feature layer must be set. A layer
   * that refuses is only logged.
   */
  class ClearActionListener implements ActionListener {
    
    public ClearActionListener() {
      
    }
    public void actionPerformed(ActionEvent evt) {
      
      clearQueryResultsPane();            
      try {
        featureLayer.clear();
      } catch (NotSelectableException ex) {
      	MessageCentre.get().log(this, ex);
      }
      
    }
  }
  
}
