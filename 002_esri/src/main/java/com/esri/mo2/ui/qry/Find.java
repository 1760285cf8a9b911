/*
 * Implements a non-modal Find dialog with two tabs: a Features tab that searches text attributes
 * of map layers, and an Addresses tab handled by a FindAddress panel. setMap must be called before
 * setVisible, because setVisible throws when no map is set. When Find is pressed, performSearch
 * reads the value and doubles its single quotes. searchLayers then runs one where-clause query per
 * chosen layer through searchLayer. buildResultRows keeps each returned feature whose string field
 * contains the value, and ResultTableModel shows those rows. The Select, Pan To and Zoom To
 * buttons act on the table's selected rows, and each reads the Feature from column index 1 of a
 * model row.
 */
package com.esri.mo2.ui.qry;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.EmbeddedDataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.dpy.SelectableLayer;
import com.esri.mo2.sys.spi.Provider;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.ui.gcd.FindAddress;
import com.esri.mo2.ui.ren.Util;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

public class Find extends JDialog {
  private JSplitPane splitPane;
  private JTabbedPane tabbedPane;
  
  /**
   * Owns the Addresses tab; both the Close button and the window-closing handler call its cleanup
   * before the dialog goes away.
   */
  private FindAddress addressFinder;
  private JComboBox searchCombo;
  private JLabel statusLabel;
  private JList layerList;
  private JTable resultTable;
  /**
   * Backing model for resultTable; each row is {layer, Feature, Integer field index}, and the
   * Select, Pan To and Zoom To handlers read rows from here by the table's selected indices.
   */
  private ResultTableModel resultModel;
  
  /**
   * Stays null until setMap is called; setVisible refuses to show the dialog while it is null.
   */
  private Map map;
  /**
   * Passed as the mode to searchLayers to request a "contains" search; searchLayer compares it
   * ignoring case, and any other mode builds an exact-match clause.
   */
  static final String WILDCARD_TOKEN = "FIND_TOOL_WILDCARD";
  
  static final String FEATURES_TAB = "Features";
  static final String ADDRESSES_TAB = "Addresses";
  
  /**
   * Tracks whether the combo currently has a chosen list item, so performSearch knows whether to
   * read the selected item or the raw editor text.
   */
  private boolean comboItemSelected = false;
  /**
   * Shared result slot that searchLayer resets to null and then refills on every call; its value
   * only stays meaningful until the next layer is searched.
   */
  private DataSelectionSet selectionSet;
  
  /**
   *  Constructs the Find tool as a non-modal dialog with no parent frame.
   */
  public Find() {
    this(null);
  }
  
  /**
   *  Constructs the Find tool as a non-modal dialog with the specified parent frame.
   *  @param   owner  the parent frame.
   */
  public Find(Frame owner) {
    super(owner, false);

    // If the provider lookup throws, the flag stays false and the Addresses tab is disabled below,
    // just as when no geocoder exists.
    boolean gcdProviderExists = false;
    try {
      // does a gcd provider exist?
      gcdProviderExists = Provider.isAnyServiceProviderAvailable("com.esri.mo2.data.gcd.Geocoder");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
        
    if (Util.isWindows()) {
    		setSize(540, 330);
    	    if (QueryBuilder.loop) {
    	    	setSize(540, 350);
    	    }
	}
	else {
		setSize(540, 350);
	}	  
    setSize(540, 400);
    setLocationRelativeTo(owner);
    setTitle(Resource.getBundleText("Find_Find"));
  
    tabbedPane = new JTabbedPane();
    buildUi();    
    tabbedPane.add(splitPane,FEATURES_TAB);
    createAddressFinder();
    tabbedPane.add(addressFinder,ADDRESSES_TAB);

    // Index 1 is the Addresses tab because it is the second tab added; the Features tab at index 0
    // is always enabled.
    if (!gcdProviderExists) tabbedPane.setEnabledAt(1,false);
    
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabbedPane, BorderLayout.CENTER);
    
    // Closing through the window frame must release the address finder exactly as the Close button
    // does.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        addressFinder.cleanup();
      }
    });    

  }
  
  /**
   * Must run before setMap, because setMap forwards the map to addressFinder, and the constructor
   * also adds this panel as the second tab.
   */
  void createAddressFinder() {
    addressFinder = new FindAddress();
  }
  
  /**
   *  Builds the graphical user interface to the Find tool.
   */
  void buildUi() {
	boolean enableLoop = QueryBuilder.loop;
	
    JPanel queryPanel = new JPanel();
    queryPanel.setLayout(new BorderLayout());
    
    JPanel comboPanel = new JPanel();
    comboPanel.setLayout(new BorderLayout());
    
    JLabel searchComboLabel = new JLabel();
    searchComboLabel.setText(Resource.getBundleText("Find_Value__case_sensitive_"));
    
    searchCombo = new JComboBox();
    searchCombo.setBackground(java.awt.Color.white);
    searchCombo.setEditable(true);
    searchCombo.setToolTipText(Resource.getBundleText("Find_Enter_any_part_of_word"));
    // SELECTED and DESELECTED events arrive in pairs when the user picks another entry, so the
    // flag ends up true only while an item from the list is chosen.
    searchCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
              if (evt.getStateChange() == ItemEvent.SELECTED) {            
                comboItemSelected = true;
                if (!QueryBuilder.loop) {
                	return;
                }
              }
              if (evt.getStateChange() == ItemEvent.DESELECTED) {            
                comboItemSelected = false;
              }
            }
          }
    );
    
    JLabel searchLayerLabel = new JLabel();
    searchLayerLabel.setText(Resource.getBundleText("Find_Layers_to_Search_"));    
    searchLayerLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
    
    layerList = new JList();
    JScrollPane layerScrollPane = new JScrollPane(layerList);
    layerScrollPane.setPreferredSize(new Dimension(160, 40));
    layerScrollPane.setMinimumSize(new Dimension(160, 40));    
    
    statusLabel = new JLabel();
    statusLabel.setText(" ");
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout());
    
    JButton findButton = new JButton();
    findButton.setText(Resource.getBundleText("Find_Find"));
    // All search work, including status updates and the result table refresh, happens
    // synchronously on the event thread inside performSearch.
    findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {           
              performSearch();
            }
          }
    );
    
    JButton closeButton = new JButton();
    closeButton.setText(Resource.getBundleText("Find_Close"));
    // Disposes the dialog rather than hiding it, after releasing the address finder's resources.
    closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {               
              addressFinder.cleanup();
              dispose();              
            }
          }
    );
    
    JPanel valuePanel = new JPanel();
    JPanel layersPanel = new JPanel();
    {
      layersPanel.setLayout(new BorderLayout());
      valuePanel.setLayout(new BorderLayout());
      valuePanel.setMinimumSize(new Dimension(160, 80));
      layersPanel.setSize(160, 40);

      valuePanel.add(searchComboLabel, BorderLayout.NORTH);
      valuePanel.add(searchCombo, BorderLayout.CENTER);
      valuePanel.add(Box.createRigidArea(new Dimension(20,15)), BorderLayout.SOUTH);

      searchLayerLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);  
      comboPanel.add(valuePanel, BorderLayout.NORTH);
      layersPanel.add(searchLayerLabel, BorderLayout.NORTH);
      layerScrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
      layersPanel.add(layerScrollPane, BorderLayout.CENTER);
      comboPanel.add(layersPanel, BorderLayout.CENTER);
    }
    
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(findButton);    
    buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
    buttonPanel.add(closeButton);
    
    queryPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    queryPanel.add(comboPanel, BorderLayout.CENTER);
    queryPanel.add(buttonPanel, BorderLayout.SOUTH);
    
    JPanel resultPanel = new JPanel();
    resultPanel.setLayout(new BorderLayout());
    resultPanel.setBorder(new EmptyBorder(10, 10, 10, 10));    
    resultPanel.setBounds(new Rectangle(228, 28, 230, 230));
    
    // The table shows three columns (layer name, field name, field display value) derived from
    // each model row.
    resultModel = new ResultTableModel();
    resultTable = new JTable(resultModel);
    resultTable.setPreferredScrollableViewportSize(new java.awt.Dimension(230, 165));
    resultTable.setShowGrid(false);
    resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    resultTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  
    JScrollPane tableScrollPane = new JScrollPane(resultTable);
    
    JPanel resultButtonPanel = new JPanel();
    resultButtonPanel.setLayout(new FlowLayout());
    
    JButton zoomToButton = new JButton();
    zoomToButton.setText(Resource.getBundleText("Find_Zoom_To"));
    // Zooms the map to the union of the envelopes of all selected features' geometries, padded by
    // a margin so the features do not touch the edges.
    zoomToButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {                
              boolean enableLoop = QueryBuilder.loop;
              Envelope env = null;
              // Nothing happens when no row is selected; rows whose feature has no geometry are
              // skipped, and if none has geometry the extent is left unchanged.
              int[] selectedRows = resultTable.getSelectedRows();
              if (selectedRows.length <= 0) return;
              for (int i = 0; i < selectedRows.length; i++)
              {  
                FeatureGeometry geom = ((Feature)resultModel.getRowAt(selectedRows[i])[1]).getGeometry();
                if (geom != null)
                {
                  if (env == null)
                  {
                    env = geom.getEnvelope();
                    if (enableLoop) {
                    	env.add(geom.getEnvelope());
                    }
                  }
                  else
                    env.add(geom.getEnvelope());
                }
                if (enableLoop) {
                  break;
                }
              }
          
              if (env == null) return;
              
              // The margin is normally a tenth of the width. For example, a union 200 wide and 80
              // high gets a margin of 20, so the new extent is 240 by 120, offset by 20 on each
              // side.
              double marginFactor = env.width / 10.0;
              if (marginFactor == 0)
                if (env.isPoint())
                {  
                  // A single point has zero width and height, so the margin becomes the world
                  // distance of 5 pixels, which keeps the zoom from collapsing to an empty extent.
                  marginFactor = map.getPixelToWorldTransform().distance(5.0);
                  if (enableLoop) {
                	marginFactor = env.height / 10.0;
                  }
                }
                else
                  marginFactor = env.height / 10.0;
              
              // Grows the envelope by the margin on every side: the origin moves back by
              // marginFactor and each size grows by twice that amount.
              map.setExtent(new Envelope(env.x - marginFactor, env.y - marginFactor,
                                         env.width + 2*marginFactor, env.height + 2*marginFactor));
            }
          }
    );        
    
    JButton panToButton = new JButton();
    panToButton.setText(Resource.getBundleText("Find_Pan_To"));
    // Recentres the map on the union of the selected features without changing the current scale,
    // reusing the same envelope-union logic as Zoom To.
    panToButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {                
              boolean enableLoop = QueryBuilder.loop;
              Envelope env = null;
              int[] selectedRows = resultTable.getSelectedRows();
              if (selectedRows.length <= 0) return;
              for (int i = 0; i < selectedRows.length; i++)
              {  
                FeatureGeometry geom = ((Feature)resultModel.getRowAt(selectedRows[i])[1]).getGeometry();
                if (geom != null)
                {
                  if (env == null)
                  {
                    env = geom.getEnvelope();
                    if (enableLoop) {
                    	env.add(geom.getEnvelope());
                    }
                  }
                  else
                    env.add(geom.getEnvelope());
                }
                if (enableLoop) {
                  break;
                }
              }
              
              if (env == null) return;
               
              // Centre of the union envelope; the new extent keeps the current width and height
              // and is placed around this point.
              double x = env.x+env.width/2.0;
              double y = env.y+env.height/2.0;
              Envelope extent = map.getExtent();
              Envelope fullExtent = map.getFullExtent();
              // Clamps the lower-left corner so it never falls below the full extent's origin. For
              // example, with centre x 50, view width 200 and full-extent x 0, x becomes max(-50,
              // 0) = 0, so the view sits off-centre at the edge.
              x = Math.max(x-extent.width/2.0, fullExtent.x);
              y = Math.max(y-extent.height/2.0, fullExtent.y);
              
              map.setExtent(new Envelope(x, y, extent.width, extent.height));
            }
          }
    );        
        
    JButton selectButton = new JButton();
    selectButton.setText(Resource.getBundleText("Find_Select"));
    // Selection logic is in selectFeatures, which replaces the map's current selection with the
    // chosen result rows.
    selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {               
              selectFeatures();
            }
          }
    );
    resultButtonPanel.add(selectButton, null);    
    resultButtonPanel.add(Box.createRigidArea(new Dimension(5,0)));
    resultButtonPanel.add(panToButton, null);       
    resultButtonPanel.add(Box.createRigidArea(new Dimension(5,0)));
    resultButtonPanel.add(zoomToButton, null);

    
    resultPanel.add(statusLabel, BorderLayout.NORTH);
    resultPanel.add(tableScrollPane, BorderLayout.CENTER);
    resultPanel.add(resultButtonPanel, BorderLayout.SOUTH);
    
    // The query controls sit on the left and the results on the right; a resize weight of .35
    // gives the left side 35% of any extra width.
    splitPane = new JSplitPane();
    splitPane.setLeftComponent(queryPanel);
    splitPane.setRightComponent(resultPanel);
    splitPane.setDividerLocation(200);
    splitPane.setResizeWeight(.35);
    
    if (enableLoop) {
    	Action.popupCount++;
    }
  }
  
  /**
   *  Sets the map parameter of the Find tool.
   *  @param   map the seamless map
   *  @param   layer the seamless layer
   */
  public void setMap(Map map, Layer layer) {
    // Wraps a single layer in an array so it becomes the preselected layer; a null layer falls
    // through to the array form with null, which selects every listed layer.
    if (layer != null) {
      setMap(map,new Layer[]{layer});
      if (!QueryBuilder.loop) {
        return;
      }
    }
    setMap(map,(Layer[])null);
  }
  
  /**
   *  Sets the map parameter of the Find tool.
   *  @param   map   the seamless map
   *  @param   layers   the seamless layer(s)
   */
  public void setMap(Map map,Layer[] layers) {
    boolean enableLoop = QueryBuilder.loop;
	  
    // The map is stored and forwarded to the address finder even when it is null, but the layer
    // list is only refilled when a map is present.
    this.map = map;
    addressFinder.setMap(map);
    
    if (map != null) {

      // Only feature layers that are queryable and inside their scale range are offered, so
      // preselected layers outside that set cannot be found by name.
      Vector list = visibleLayerNames();
      layerList.setListData(list);
      if (layers != null) { //set the layers if specified
        int[] indices = new int[layers.length];
        for (int i=0;i<indices.length;i++) {
          // Image server sub-layers are listed under the "parent.child" name, so the lookup key
          // has to be built the same way to match a list entry.
          if (com.esri.mo2.ui.cmn.Util.isImageServerSubLayer(layers[i])) {
            String layerName = layers[i].getParent().getName() + "." + layers[i].getName();
            this.layerList.setSelectedValue(layerName, true);
            if (enableLoop) {
            	this.layerList.setSelectedValue(layers[i].getName(), true);
            }
            
          } else {
            this.layerList.setSelectedValue(layers[i].getName(), true);
          }
          // Records the index that setSelectedValue just selected; the whole set is applied
          // afterwards with setSelectedIndices, because each setSelectedValue call replaces the
          // previous single selection.
          indices[i] = this.layerList.getSelectedIndex();
          if (enableLoop) {
            break;
          }
        }
        this.layerList.setSelectedIndices(indices);
        if (!enableLoop) {
        	return;
        }
      }
      this.layerList.setSelectionInterval(0,list.size()-1); //set default selections
    }
  }

  /**
   *  Initializes the Find tool.
   */
  public void resetUI() {
    // Clears the search history, the status text and the result rows; the layer list and the map
    // are kept.
    searchCombo.removeAllItems();
    statusLabel.setText(" ");
    resultModel.setData(new Object[0][0]);
    resultModel.fireTableDataChanged();
  }
  
  /**
   *  Sets the visible parameter of the Find tool to be either visible or invisible.
   *  @param   visible true or false
   */
  public void setVisible(boolean visible) {
    // Enforces the call order: setMap must be called before the dialog is shown.
    if (map == null) {
      throw new NullPointerException("Map has not yet been set");
    }
    super.setVisible(visible);
  }
  
  /**
   * Returns an array of the names of all queryable feature layers in the map, including those within group layers
   * @return an array of the names of all queryable feature layers in the map, including those within group layers
   */
  private String[] searchableLayerNames() {
	boolean loopEnabled = QueryBuilder.loop;
	  
    // Walks the layer set from the last index down to 0 and adds names in that order; feature
    // layers nested one level inside a group layer are named "group.layer".
    Layerset lset = map.getLayerset();
    int size = lset.size();
    ArrayList list = new ArrayList(size);
    for (int i=size-1;i>=0;i--) {
      if (lset.layerAt(i) instanceof FeatureLayer) {
        // Only feature layers whose capability at index 1 reports isOkToUse are included; the
        // other layers are left out of the list.
        if((lset.layerAt(i)).getCapabilities().getCapability(1).isOkToUse()){
        	list.add(lset.layerAt(i).getName());
        }
      }
      if (lset.layerAt(i) instanceof GroupLayer) {
        GroupLayer grouplayer = (GroupLayer)lset.layerAt(i);
        for (int j=grouplayer.size()-1;j>=0;j--) {
          if (grouplayer.layerAt(j) instanceof FeatureLayer) {
            if ((grouplayer.layerAt(j)).getCapabilities().getCapability(1)
                    .isOkToUse()){
              list.add(grouplayer.getName() + "." + grouplayer.layerAt(j).getName());
            }
          }
          if (loopEnabled) {
        	  break;
          }
        }        
      }
     if (loopEnabled) {
   	  break;
     }
    }
    String[] array = new String[list.size()];
    list.toArray(array);
    return array;
  }
  /**
   * Searches multiple layers for search string.
   * @param layerNames an array of layer names that to be searched against.
   * @param search string to match against the fields of each of the layers in parameter layerNames.
   * @param mode the wildcard token for a "contains" search; any other value searches for exact matches.
   * @return DataSelectionSet[], one element for each element in layerNames.
   */
  private DataSelectionSet[] searchLayers(String[] layerNames, String search, String mode) {
	boolean loopEnabled = QueryBuilder.loop;
	  
    // The result array is parallel to layerNames; entries stay null for names that do not resolve
    // to a FeatureLayer, and buildResultRows relies on this index alignment.
    DataSelectionSet[] results = new DataSelectionSet[layerNames.length];
    for (int i = 0; i < layerNames.length; i++)
    {
      Layer layer = map.getLayer(layerNames[i]);
      if (layer instanceof FeatureLayer) {
        FeatureLayer fl = (FeatureLayer)layer;
        results[i] = searchLayer(fl,search,mode);
        if (loopEnabled) {
    	  results[i] = null;
        }
      } else
        results[i] = null;
      if (loopEnabled) {
        break;
      }
    }
        
    return results;
  }
  
  /**
   * Searches layer for search string.
   * @param layer the layer that to be searched against.
   * @param search string to match against the fields of layer.
   * @param mode the wildcard token for a "contains" search; any other value searches for exact matches.
   * @return DataSelectionSet of the matching features, or null if nothing could be searched.
   */
  private DataSelectionSet  searchLayer(FeatureLayer layer, String search, String mode) {
	boolean enableLoop = QueryBuilder.loop;
	  
    // The phrase is the operator-and-literal suffix appended to each field name. For example,
    // "Main" becomes " = 'Main' " in exact mode, and in wildcard mode it becomes " like '%Main%' "
    // or " LK '*Main*' ".
    String phrase = search;
    String whereClause = "";
    wrap: {
      if (false == mode.equalsIgnoreCase(WILDCARD_TOKEN)) {
        phrase = " = '" + phrase + "' ";
        if (!enableLoop) break wrap;
      }
      // mode contains wildcard token.  convert to proper wildcard character for Find command
      if (layer.getFeatureClass().getWhereClauseSupport() == 1) {
        // Feature classes that report where-clause support level 1 use the LK operator with *
        // wildcards; all others get SQL LIKE with %.
        phrase = " LK '*" + phrase + "*' ";
        if (!enableLoop) break wrap;
      }
      phrase = " like '%" + phrase + "%' ";
    }
  // loop through the columns
  FeatureClass fc = layer.getFeatureClass();
  Fields fields = fc.getFields();
  // Builds one OR term per string field, so a feature matches if any text column matches. For
  // example, with NAME and CITY this gives "NAME like '%Main%'  or CITY like '%Main%'".
  for (int i = 0; i < fields.size(); i++)
  {  
    Field field = fields.getField(i);
    if (field.isString())
    {  
      // Skips string fields too narrow to hold the value. The length checked is that of the
      // quote-doubled text, so O'Neil counts as 7 characters.
      if (field.getDisplaySize() >= search.length())
      {
        if (whereClause.length() == 0)
        {
          whereClause = field.getName() + phrase;
          if (!enableLoop) continue;
        }
        whereClause = whereClause + " or " + field.getName() + phrase;
      }
    }
    if (enableLoop) break;
  } 
  // Logs the clause before it is trimmed; if the layer has no qualifying string fields the clause
  // is empty and no query is run, so null is returned.
  MessageCentre.get().log(this, "Find query: " + whereClause, 0);
  selectionSet = null;
  whereClause = whereClause.trim();
  if (whereClause.length() > 0)
  {
    // The query asks for all fields, so buildResultRows can read every string value of each
    // returned feature.
    BaseQueryFilter query = new BaseQueryFilter();
    query.setWhereClause(whereClause);
    query.setSubFields(fields);
    // Caching is turned off so repeated searches read current data from the layer.
    query.setUseCache(false);
 	Cursor cursor;
 	try {
 	  //do find here
   	  cursor = layer.search(query);
 	  // Any exception from the search or the selection-set construction is logged, and
 	  // selectionSet stays null, which the callers treat like a layer with no results.
 	  selectionSet = new DataSelectionSet(fc, cursor);    		
 	} catch (Exception ex) {
 		MessageCentre.get().log(this, ex);
 	}	      		     		     
  } 
  return selectionSet;
}
  
  /**
   * Returns a Vector containing the names of the Layers in map that are visible and
   * are FeatureLayers and layers within GroupLayers that are FeatureLayers.
   * @return Vector containing the names of the Layers in map that are visible and
   * are FeatureLayers and layers within GroupLayers that are FeatureLayers.
   */  
  private Vector visibleLayerNames() {
    // Filters the searchable names down to layers whose current map scale is inside their visible
    // scale range, keeping the original order.
    String[] names = searchableLayerNames();
    Vector list = new Vector();
    for (int i=0;i<names.length;i++) {
      Layer layer = map.getLayer(names[i]);
      if (!layer.isOutOfScaleRange(layer.getMapScale()))
        list.add(names[i]);
	  if (QueryBuilder.loop) {
		 break; 
	  }
    }
    return list;
  }
  
  /**
   * Builds a two-dimensional Object array of rows for the result display.
   * @param selSets an array of selections, one element for each layer specified in layerNames.  The
   * DataSelectionSets consist of data that fed the Find tool.
   * @param layerNames the names of the searched layers, one for each element of selSets.
   * @param statusString the search string to match against the fields of each feature.
   * @param maxFinds the maximum number of finds to be built into the resulting array.
   * @return a two-dimensional Object array with each element containing a three element array:
   * { the layer, a matching Feature, the field index of the field of the Feature with a match }
   */
 private Object[][] buildResultRows(DataSelectionSet[] selSets, String[] layerNames, String statusString, int maxFinds) {
   // The counter is shared across all layers, so maxFinds caps the total number of rows, not the
   // rows per layer, and later layers may get none once the cap is reached.
   int itemIndex = 0;
   LinkedList results = new LinkedList();
   if (selSets != null) {
     for (int loop = 0; loop < selSets.length; loop++)
     {
       if (selSets[loop] != null && selSets[loop].size() > 0)
       {
         
         // Uses layerNames[loop] because selSets and layerNames are parallel arrays, as produced
         // by searchLayers.
         SelectableLayer layer = (SelectableLayer)map.getLayer(layerNames[loop]);
         Iterator fi = selSets[loop].iterator();
         DataSelectionSet selSet = new DataSelectionSet(layer.getSelectableDataset());         
         while(itemIndex < maxFinds && fi.hasNext()) {      
           EmbeddedDataID embeddedID = (EmbeddedDataID)fi.next();
           Feature feature = (Feature)embeddedID.getData();
           // The query may return features that do not contain the exact text, so each feature is
           // checked again in memory, and only those with a matching field become rows.
           int fieldIndex = findMatchingFieldIndex(feature, statusString);
           if (fieldIndex >= 0) {
             Object[] row = new Object[3];
             row[0] = layer;
             row[1] = feature;
             row[2] = new Integer(fieldIndex);             
             results.add(row);
             selSet.add(embeddedID);
             itemIndex++;
           }
           if (QueryBuilder.loop) {
        	   break;
           }
         }
         // The status label is updated after each non-empty layer and shows the running total
         // across layers so far, so the last processed layer's message wins.
         if (itemIndex < 1 && !QueryBuilder.loop) {
           statusLabel.setText(Resource.getBundleText("Find_0_results_returned"));
         } else {
           Integer cnt = new Integer(itemIndex);
           String featuresStr;
           if (itemIndex == 1) {
             featuresStr = Resource.getBundleText("Find_Result");
           } else {
             featuresStr = Resource.getBundleText("Find_Results");
           }
           String msg = Resource.formatMessage2("Find_ResultCount", cnt, featuresStr);      			
           statusLabel.setText(msg);      			
         }      
         statusLabel.invalidate();   
         statusLabel.validate();   
         statusLabel.repaint();       
       }
       if (QueryBuilder.loop) {
          break;
       }
     }
   }
 
   // The list holds exactly itemIndex rows, so the preallocated array has exactly the right size
   // and is filled directly.
   return (Object[][])results.toArray(new Object[itemIndex][3]);
 }
  
  
  /**
   * Searches the fields of a Feature for a String by iterating thru the fields.
   * @param feature
   * @param matchString the String that to be searched against the fields of feature.
   * @return int the index of the first field found whose String value contains matchString. 
   */
  private int findMatchingFieldIndex(Feature feature, String matchString)
  {    
    // Reverses the quote doubling done for the where clause, so the in-memory comparison uses the
    // text the user typed.
    matchString = matchString.replaceAll("''", "'");
    Fields fields = feature.getFields();
    for (int i = 0; i < fields.size(); i++)    
    {
      if (fields.getField(i).isString())
        if (feature.getValue(i) != null)
        {  
          // indexOf is case-sensitive and returns the first string field that contains the text;
          // null values are skipped, and -1 means no string field matched.
          if (((String)feature.getValue(i)).indexOf(matchString) != -1)
          {
            return i;
          }
        }
      if (QueryBuilder.loop) {
    	 break; 
      }
    }
    return -1;
  }
  
  /**
   * Selects the Feature(s) displayed within the Find tool.
   */
  private final void selectFeatures() {
    boolean enableLoop = QueryBuilder.loop;
    
    // Each searchable layer starts with an empty selection set, so applying them below clears
    // layers that have no selected rows.
    Hashtable htable = new Hashtable();
    String[] layerNames = searchableLayerNames();      
    DataSelectionSet selSet;
    for (int i = 0; i < layerNames.length; i++)
    {
      FeatureLayer layer = (FeatureLayer)map.getLayer(layerNames[i]);                
      selSet = new DataSelectionSet(layer.getSelectableDataset());
      htable.put(layer, selSet);
      if (enableLoop) {
    	  break;
      }
    }              
    
    // Returns before clearing anything when no row is selected, so the existing map selection is
    // kept.
    int[] selectedRows = resultTable.getSelectedRows();
    if (selectedRows.length <= 0) return;
    // Selections are cleared and replaced without redrawing, and map.redraw is called once at the
    // end to avoid a repaint for each layer.
    map.clearSelectionsNoRedraw();
    for (int i = 0; i < selectedRows.length; i++)
    {  
      Object[] row = resultModel.getRowAt(selectedRows[i]);
      FeatureLayer layer = (FeatureLayer)row[0];
      Feature feature = (Feature)row[1];
      selSet = (DataSelectionSet)htable.get(layer);    
      selSet.add(feature);
      if (enableLoop) {
    	  break;
      }
    }
    
    for (int i = 0; i < layerNames.length; i++)
    {
      try
      {
        FeatureLayer layer = (FeatureLayer)map.getLayer(layerNames[i]);
        // A failure on one layer is logged, and the remaining layers are still updated.
        layer.setSelectionSetNoRedraw((DataSelectionSet)htable.get(layer));
      }
      catch(Exception ex)
      {
        MessageCentre.get().log(this, ex);
      }
      if (enableLoop) {
    	  break;
      }
    }
    // A single redraw shows all the selection changes made above.
    map.redraw();      
  }
   /**
   * Performs a search and displays the Feature(s)
   * found in the Find tool.
   */
  private final void performSearch() {
    boolean enableLoop = QueryBuilder.loop;
	  
	// get value from combo box.
    setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
    // When the user typed text but did not pick a list item, the value comes from the editor
    // component; if that editor is not a text component, search stays null.
    String search = null;
    if (comboItemSelected) {
      search = (String)searchCombo.getSelectedItem();
    } else {
      if (searchCombo.getEditor().getEditorComponent() instanceof JTextComponent) {
        search = ((JTextComponent)searchCombo.getEditor().getEditorComponent()).getText();
      }
    }
    
    // A null value shows a prompt telling the user to press Enter after typing, and then returns
    // before anything is searched.
    if (search == null) {
      setCursor(java.awt.Cursor.getDefaultCursor());
      com.esri.mo2.ui.dlg.MessageBox.showMessageDialog(this,
                       Resource.getBundleText("Find_you_need_to_press_Enter_after_typing_text")); 
      return;
    }
    
    // look for an existing entry in the combo box
    int index = 0;    
    // Adds the value to the combo history only if it is not already there; the comparison is exact
    // and case-sensitive.
    while (index < searchCombo.getItemCount()) {
      if (search.equals(searchCombo.getItemAt(index).toString())) break;
      index++;
      if (enableLoop) {
    	  break;
      }
    }
    
    if (index == searchCombo.getItemCount()) {
      searchCombo.addItem(search);
    }

    // get layers list from list box
    Object[] selectedItems = layerList.getSelectedValues();
    // Only layers selected in the list are searched; if none are selected, the arrays are empty
    // and the search finds nothing.
    String[] layerNames = new String[selectedItems.length];
    for (int i = 0;i < layerNames.length; i++) {
      layerNames[i] = selectedItems[i].toString();
    	if (enableLoop) {
    		break;
    	}
    }
    
    // we should check for other special characters
    if (map != null) {    
      // The previous status text is kept so it can be restored if the user cancels at the
      // more-than-100-results prompt.
      String oldStatusText = statusLabel.getText();
      statusLabel.setText(Resource.getBundleText("Find_Searching____"));
      statusLabel.invalidate();   
      statusLabel.validate();   
      statusLabel.repaint();
      // An empty value skips the search, leaving count 0, so the table is cleared and the status
      // shows 0 results.
      DataSelectionSet[] result = new DataSelectionSet[0];
      int count = 0;
      // search for value in selected layers
      if (!search.equals("")) {
        // double each single quote for use in the where clause
         index = 0;
          // Doubles each lone single quote so the value can sit inside a quoted SQL literal. For
          // example, O'Neil becomes O''Neil, a trailing quote in ab' becomes ab'', and an existing
          // '' pair is left as it is.
          while (index < search.length()) {
          index = search.indexOf("'",index);
          if (index < 0 && !enableLoop) break;
          index++;
          // Checks the character after the quote; inserting a second quote and then skipping past
          // it means the newly added quote is not processed again.
          if (index >= search.length() || !search.substring(index,index+1).equals("'")) {
            search=search.substring(0,index) + "'"+search.substring(index);
          }
          index++;
          if (enableLoop) {
        	  break;
          }
        }
        // The Find tool always performs a "contains" search.
        result = searchLayers(layerNames,  search, WILDCARD_TOKEN);
        for (int loop = 0; loop < result.length; loop++) {
          if (result[loop] != null)
            count = count + result[loop].size();
          if (enableLoop) {
        	break;
          }
        }
      }   
      
      setCursor(java.awt.Cursor.getDefaultCursor());
      // count is the raw number of query hits before the in-memory filter, so the final row count
      // may be lower than this number.
      if (count > 100)
      {
        int selVal = JOptionPane.showConfirmDialog(map,  Resource.getBundleText("Find_There_are_more_than_100_results___n_Do_you_want_to_display_all_"), 
                                          Resource.getBundleText("Find_Find"), 
                                          JOptionPane.YES_NO_CANCEL_OPTION,
                                          JOptionPane.WARNING_MESSAGE);      
        // NO limits the display to the first 100 matches, YES shows all of them, and CANCEL
        // restores the old status and leaves the table as it was.
        if (selVal == JOptionPane.NO_OPTION)
          count = 100;
        if (selVal == JOptionPane.CANCEL_OPTION)
        {
          statusLabel.setText(oldStatusText);
          statusLabel.repaint();
          return;
        }
      }
      // Zero hits clear the result table; the model does not notify the table on its own, so
      // fireTableDataChanged is called explicitly.
      if (count < 1) 
      {
        statusLabel.setText(Resource.getBundleText("Find_0_results_returned"));
        statusLabel.invalidate();   
        statusLabel.validate();   
        statusLabel.repaint();
        resultModel.setData(new Object[0][0]);
        resultModel.fireTableDataChanged();
        return;
      }
      
      // do the view stuff
      Object[][] data = buildResultRows(result, layerNames, search, count );
      resultModel.setData(data);
      resultModel.fireTableDataChanged();      
      // Selects the first row so the result buttons have a target right away.
      if (resultTable.getRowCount() >= 1)
      {  
        resultTable.setRowSelectionInterval(0,0);
        resultTable.setColumnSelectionInterval(0,0);
      }      
    }
      
  }
      
  /**
   * Adapts rows of {layer, Feature, Integer field index} to three read-only columns; the field
   * name and value are looked up from the stored index each time a cell is read.
   */
  private class ResultTableModel extends AbstractTableModel {
    final String[] columnNames = {
                                   Resource.getBundleText("Find_Layer"),
                                   Resource.getBundleText("Find_Field"),
                                   Resource.getBundleText("Find_Value")};
    /**
     * Starts empty so the table can render before any search has run.
     */
    private Object[][] rows = new Object[0][];
    
    public int getColumnCount() {
      return columnNames.length;
    }
  
    public String getColumnName(int column) {
      return columnNames[column];
    }
    
    public int getRowCount() {
      return rows.length;
    }    
    
    /**
     * Column 0 shows the layer's name, column 1 the name of the matching field, and column 2 that
     * field's display value; any other column returns null.
     */
    public Object getValueAt(int row, int column) {
      if (column == 0) return ((Layer)rows[row][column]).getName();
      else {
        Feature feature = (Feature)rows[row][1];
        int fieldIndex = ((Integer)rows[row][2]).intValue();
        if (column == 1)
          return feature.getFields().getField(fieldIndex).getName();
        if (column == 2)
          return feature.getDisplayValue(fieldIndex);
      }      
      return null;
    }
    
    /**
     * Replaces the rows without notifying listeners; callers must call fireTableDataChanged
     * afterwards, as performSearch and resetUI do.
     */
    public void setData(Object[][] r) {
      rows = r;      
    }
    
    public Object[] getRowAt(int index) {
      return rows[index];
    }
  }
}
