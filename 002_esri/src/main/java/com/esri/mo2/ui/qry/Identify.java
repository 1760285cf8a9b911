package com.esri.mo2.ui.qry;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.BaseFeatureElement;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.SelectableLayer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseValueMapRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.ValueMapRenderer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MarkupFeatureElement;
import com.esri.mo2.util.NameValuePair;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Displays a list, with master-detail table, of features. Clicking on a
 * feature's listing in the list displays the feature's attributes in the
 * table. The features are set either from a SelectableLayer's SelectionSet
 * or from a Cursor of Features.
 * 
 */
public class Identify extends JDialog {

  private boolean editable = false;
  private JLabel sizeLabel = new JLabel(Resource
      .getBundleText("Identify_0_feature"));
  private JLabel layerLabel = new JLabel(Resource
      .getBundleText("Identify_Layer__"));
  private JList resultList;
  private JTable table;
  private ResultTableModel tableModel;

  private int shapeFieldIndex = -1;
  private Map map;
  private DefaultListModel listModel = new DefaultListModel();
  private Vector features;
  private FeatureLayer layer;
  private Vector markupElements;
  private String currentLayerName = "";
  
  private Strings identifiableFields = null;
  private final String newFeaturePrefix = Resource.getBundleText("Identify_NewFeature");
  private int newFeatureCount = 1;
  
  /***************
   * Creates an Identify dialog.
   */
  public Identify() {

    this(null);
  }

  /***************
   * Creates an Identify dialog.
   *
   * @param frame
   *
   */
  public Identify(Frame frame) {

    super(frame);
    this.setSize(400, 250);

    // With a null frame the dialog is centered on the screen.
    this.setLocationRelativeTo(frame);  // center dialog on frame

    resultList = new JList(listModel);
    resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane leftJsp = new JScrollPane(resultList);
    leftJsp.setPreferredSize(new Dimension(150, 100));
    resultList.addListSelectionListener( new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        // The index is -1 when the selection is cleared, for example when the list model is
        // emptied.
        int selectedIndex = resultList.getSelectedIndex();
        if (selectedIndex != -1) {
          selectRow(selectedIndex);
        }
      }
    });
    resultList.addMouseListener( new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {

        // A click flashes the feature under the current selection. The selection listener has
        // already updated the table.
        int index = resultList.getSelectedIndex();

        if (index != -1) {
          flashFeature(index);
        }
      }
    } );

    tableModel = new ResultTableModel();
    table = new JTable(tableModel);
    Dimension prefSize = new Dimension(400, 100);
    table.setPreferredScrollableViewportSize(prefSize);
    table.setShowGrid(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') {
          resetResults();
        }
      }

      // we are only concerned with keyTyped, not pressed/released
      // hence the empty methods
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }
    });
    
    // If a parent frame is specified, call resetResults() when the frame
    // loses focus.
    if (frame != null) {
      // Losing focus on the parent frame redisplays the current results through resetResults.
      frame.addFocusListener(new FocusListener(){
        public void focusGained(FocusEvent e){
          // empty method
        }
        public void focusLost(FocusEvent e){
          resetResults();
        }
      });
    }
    
    JScrollPane rightJsp = new JScrollPane(table);
    rightJsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                          leftJsp, rightJsp);
    splitPane.setDividerSize(2);
    splitPane.setDividerLocation(150);

    JPanel mainPanel = new JPanel(new BorderLayout());

    mainPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
    mainPanel.add(sizeLabel, BorderLayout.NORTH);
    mainPanel.add(splitPane, BorderLayout.CENTER);
    mainPanel.add(layerLabel, BorderLayout.SOUTH);

    this.getContentPane().add(mainPanel);
  }

  /***************
   * Returns the List component.
   *
   * @return the List component
   *
   */
  public JList getList() {

    return resultList;
  }

  /***************
   * Adds a MouseListener to the List component.
   *
   * @param listener
   *
   */
  public void addMouseListenerToList(MouseListener listener) {

    resultList.addMouseListener(listener);
  }

  /***************
   * Sets whether Features can be edited in the Table via the Identify dialog.
   * The default is false.
   * @param b boolean
   */
  public void setEditable(boolean b){
    editable = b;
  }

  /***************
   * Gets whether Features are editable in the Table in the Identify dialog.
   * @return boolean
   */
  public boolean isEditable(){
    return editable;
  }


  /****
   * Sets the results dialog from a Cursor of Features.
   *
   * @param fLayer
   * @param cursor the results
   *
   */
  public void setResults(FeatureLayer fLayer, Cursor cursor) {

    layer = fLayer;

    features = new Vector();
    // A null cursor yields an empty result. The cursor is disposed after it has been fully read.
    // fLayer must not be null, because its name is read below.
    if (cursor != null) {
      while (cursor.hasMore()) {
        Object next = cursor.next();
        Feature cFeat = (Feature)next;
        features.addElement(cFeat);
       }
       cursor.dispose();
    }

    displayResults(fLayer.getName(),features);
  }


  /***************
   * Clears the results dialog.
   *
   */
  public void clearResults() {

    // Shows zero features and a blank layer name.
    features = new Vector();
    displayResults("",features);
  }

  /***************
   * Sets the results dialog from a SelectionSet from a SelectableLayer.
   *
   * @param selectableLayer
   * @param selectionSet the results
   *
   */
  public void setResults(SelectableLayer selectableLayer,
                         SelectionSet selectionSet){
    // A null selection set leaves the current results and labels unchanged.
    if (selectionSet == null)
      return;

    features = new Vector();

    // Only markup elements are collected here. Features from the other element types go into
    // features alone.
    markupElements = new Vector();

    // An empty selection skips the query and shows an empty result.
    if (selectionSet.size() > 0){
      Cursor fCursor = selectionSet.getTarget().getSelectedData(selectionSet);
      if (fCursor != null){
        while (fCursor.hasMore()) {
          Data feat = fCursor.next();
          //****
          // MarkupFeatureElement
          //****
          if (feat instanceof MarkupFeatureElement) {
            features.addElement( ((MarkupFeatureElement)feat).getFeature() );
            markupElements.addElement(feat);
          }

          //****
          // BaseFeatureElement
          //****
          else if (feat instanceof BaseFeatureElement) {
            features.addElement(((BaseFeatureElement)feat).getFeature());
          }

          //****
          // BaseFeature
          //****
          else if (feat instanceof Feature) {
            features.addElement(feat);
          }
        }
        fCursor.dispose();
      }
    }

    displayResults(selectableLayer.getName(),features);
  }

  /***************
   * Displays the results in the List and Table.
   *
   * @param layerName
   * @param results
   */
  private void displayResults(final String layerName, final Vector results) {

    if (results == null)
    { return;}
    currentLayerName = layerName;

    // The list and table are rebuilt later on the event thread, while the labels below update at
    // once on the calling thread. The runnable reads the features field when it runs, not the
    // results argument.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        listModel.removeAllElements();
        String[] colNames = new String[0];

        //****
        // Get data for set rows.
        //****
        if (features.size() > 0) {
          Color featuresColor = Color.CYAN;

          // get index for shapefield
          FeatureGeometry[] shapeArray = new FeatureGeometry[features.size()];
          // The field layout and shape field index come from the first feature and are applied to
          // every row.
          Feature feat = (Feature)features.elementAt(0); // get Feature
          BaseFields fields = (BaseFields) feat.getFields(); // get Fields
          shapeFieldIndex = fields.findField(feat.getShapeField());
          colNames = fields.getNames();

          // Get the index of the field to display in the List
          int displayIndex = displayFieldIndex(fields);

          for (int i = 0; i < features.size(); i++) {
            Feature f = (Feature)features.elementAt(i);
            shapeArray[i] = f.getGeometry();

            // Add the field value to a ListModel for display in the List.
            String displayValue = f.getDisplayValue(displayIndex);
            // Blank display values get a numbered placeholder such as prefix1, prefix2. The
            // counter keeps rising across displays until resetResults or resetUI sets it back to
            // 1.
            if (displayValue == null || displayValue.toString().trim().length() == 0) {
              displayValue = new StringBuffer().append(newFeaturePrefix).append(newFeatureCount).toString();
              newFeatureCount++;
            }

            // The whole result set flashes in the color derived from the first feature.
            if ( (map != null) && (i == 0)) {
              featuresColor = getFeatureColor(f);
            }
            listModel.addElement(displayValue);
          }
          if (map != null) // flash the result set
          {
            map.flashShapes(shapeArray, 1, featuresColor);
          }
        }

        //****
        // Populate Table
        //****
        tableModel.setRows(buildFieldPairs(colNames));
        tableModel.setRows(buildFieldPairs(colNames));
        // An empty result deselects, so the table shows no values. Otherwise the first feature is
        // selected.
        if (features.size() == 0) {
          selectRow( -1);
          return;
        }
        selectRow(0);
        // Selecting index 0 also fires the list selection listener, which calls selectRow(0)
        // again.
        resultList.setSelectedIndex(0);
      }

    });
    Integer fNumber = new Integer(results.size());
    String key;
    // Chooses the singular or plural wording for the count, such as 1 feature or 3 features.
    if (results.size()==1)
      key = Resource.getBundleText("Identify_F");
    else
      key = Resource.getBundleText("Identify_Fs");
    sizeLabel.setText(Resource.formatMessage2("Identify_FSize",fNumber,key));
    sizeLabel.repaint();
    // An empty result shows a blank layer name.
    if (results.size() == 0)
      layerLabel.setText(Resource.formatMessage1("Identify_LName",""));
    else
      layerLabel.setText(Resource.formatMessage1("Identify_LName",layerName));

    layerLabel.repaint();
  }

  /****************
   * Reapplies the results.
   *
   */
  public void resetResults() {
    // Redisplays the current results under the layer name last shown.
    displayResults(currentLayerName,features);

    // Resets the counter for new features
    newFeatureCount = 1; 
  }

  public void resetUI() {
    // Resets the counter for new features
    newFeatureCount = 1; 
  }

  /****************
   * Returns the selected Feature.
   * 
   * @return Feature
   */
  public Feature getSelectedFeature(){
    int row = resultList.getSelectedIndex();
    // List positions match positions in features, because both are filled in the same order.
    if(row >= 0)
      return (Feature)features.elementAt(row);
    else
      return null;
  }

  /****************
   * Sets the identifiable fields to be displayed in the Identify dialog.
   * The aliases names are set, with the object's type indicating the
   * corresponding field name:
   * <LI> String: field name to display without an alias
   * <LI> NameValuePair: field name (name) and alias (value)
   * @param fields Strings
   */
  public void setIdentifiableFields(Strings fields){
    identifiableFields = fields;
  }

  /****************
   * Builds a Strings object to be displayed in the Table, given
   * Fields/IdentifyFields. The strings object is organized is name/value pairs,
   * where the field index is the value.
   * If identifiableFields is null, all fields will be displayed.
   * @param colNames String []
   * @return Strings
   */
  private Strings buildFieldPairs(String[] colNames){

    Strings table = new Strings();

    // add fields to strings
    for(int f=0; f<colNames.length; f++){

      // skip shapefield
      if (f == shapeFieldIndex)
        continue;

      // show all fields
      if (identifiableFields == null){
        // Each pair's value is the feature field index as a decimal string, which getValueAt
        // parses back. With columns ID, SHAPE, NAME and the shape at 1, this yields (ID,"0") and
        // (NAME,"2").
        table.add(new NameValuePair(colNames[f],new Integer(f).toString()));
      }else{

        //****
        // Use alias if specified
        //****
        String fieldAlias = findFieldAlias(identifiableFields,colNames[f]);
        if (fieldAlias != null){
          table.add(new NameValuePair(fieldAlias,new Integer(f).toString()));
        }
      }
    }
    return table;
  }

  private String findFieldAlias(Strings identifiableFields,String name){
    // The match is case-insensitive and the first matching entry wins. A plain String entry
    // returns the column's own spelling, not the entry's.
    for(int i=0;i < identifiableFields.size();i++){
     if (identifiableFields.get(i) instanceof String){
       if (((String)identifiableFields.get(i)).equalsIgnoreCase(name))
          return name;

     }else if (identifiableFields.get(i) instanceof NameValuePair){
       NameValuePair nvp = (NameValuePair)identifiableFields.get(i);

       if (nvp.getName().equalsIgnoreCase(name))
         return nvp.getValue();
     }
    }

    return null;
  }

  /*************
   * Gets the index of the field to display in the List.
   * 
   * @param fields Fields
   * @return int
   */
  private int displayFieldIndex(Fields fields){
    return fields.getDisplayFieldIndex();
  }

  /***************
   * Sets the selected feature index of the table model, and refreshes the Table.
   * @param selectedRow int
   */
  private void selectRow(int selectedRow) {
    tableModel.setSelectedRow(selectedRow);
    tableModel.fireTableDataChanged();
  }

  /***************
   * Causes a feature to flash, to indicate the feature
   * is associated with the List's selected feature.
   * @param index int
   */
  private void flashFeature(int index){

    Feature f = (Feature)features.elementAt(index);

    // Nothing flashes until setMap has supplied a map.
    if ( (f != null) && (map != null))
    {
      map.flashShape(f.getGeometry(), 1, getFeatureColor(f));
    }
  }

  /**
   * The TableModel for the Table in this dialog.
   * 
   */
  private class ResultTableModel extends AbstractTableModel {

    final String[] columnNames = {Resource.getBundleText("Identify_Field"),
                                  Resource.getBundleText("Identify_Value")};

    private Strings rows = new Strings();
    private int selectedRow = -1;

    /**********
     * Returns the number of columns.
     *
     * @return the number of columns
     *
     */
    public int getColumnCount() {

      return columnNames.length;
    }

    /************
     * Returns the number of rows.
     *
     * @return the number of rows
     *
     */
    public int getRowCount() {

      return rows.size();
    }

    /*************
     * Returns the value at the specified row and column.
     *
     * @param row
     * @param col
     * @return the value at the Strings' row and column
     *
     */
    public Object getValueAt(int row, int col) {

      // With no feature selected, every cell reads as null and the table appears blank.
      if (selectedRow == -1)
        return null;

      // get TableRow from strings
      NameValuePair tr = (NameValuePair)rows.get(row);

      switch (col) {
        case 0:       // field name
          return tr.getName();

        case 1:       // field value
        	// Reads the value from the feature at selectedRow, not from the table row, so every
        	// row of the table describes one feature.
        	return ( (Feature)features.elementAt(selectedRow)).getDisplayValue(Integer.parseInt(tr.getValue()));

        default:
          return null;
      }
    }

    /*************
     * Indicates whether the cell is editable. Only the value column is
     * editable, for the Table in the Identify dialog.
     * 
     * @param row
     * @param col
     * @return boolean
     *
     */
    public boolean isCellEditable(int row, int col){
      // Checked on every call, so setEditable takes effect without rebuilding the table. Only the
      // value column can be edited.
      if (Identify.this.isEditable()){
        return (col == 1);
      }else
        return false;
    }

    /*************
     * Sets a value at the specified row and column.
     *
     * @param value
     * @param row
     * @param col
     */
    public void setValueAt(Object value, int row, int col) {

      // get the currently selected Feature
      BaseFeature f =
          (BaseFeature) features.elementAt(selectedRow);

      // set state to dirty
      if (markupElements != null) {
        for (int i = 0; i < markupElements.size(); i++) {
          MarkupFeatureElement mfe =
              (MarkupFeatureElement) markupElements.elementAt(i);
          if (mfe.getFeature() == f) {
            mfe.setState(2);
            break;
          }
        }
      }

      // set value at the feature field index stored for this table row
      f.setValue(Integer.parseInt(((NameValuePair)rows.get(row)).getValue()), value);
    }

    /*************
     * Returns the name of the column at the specified index.
     *
     * @param col
     * @return the name of the column
     */
    public String getColumnName(int col) {

      return columnNames[col];
    }

    /*************
     * Sets Strings for the TableModel.
     * @param rows Strings
     */
    private void setRows(Strings rows) {

      this.rows = rows;
    }

    /*************
     * Sets the selected row.
     * @param row int
     */
    private void setSelectedRow(int row){
      selectedRow = row;
    }

    /*************
     * Notifies all listeners that the data for the Table has changed.
     */
    public void fireTableDataChanged() {
      super.fireTableDataChanged();
    }
  }


  //****
  // Preferred color for flashes
  //****

  /**
   * Attempts to set the feature color as the color to be used to flash features.
   * @param f Feature
   * @return Color
   */
  private Color getFeatureColor(Feature f){

    //****
    // Defaults to cyan
    //****
    Color pc = Color.cyan;

    //****
    // No layer
    //****
    if (layer == null)
      return pc;

    //****
    // Get symbol color
    //****
    Renderer fRenderer = layer.getRenderer();
      // A simple renderer uses one symbol for every feature, so the feature itself is not
      // consulted.
      if (fRenderer instanceof BaseSimpleRenderer){
      pc = getSymbolColor(((BaseSimpleRenderer)fRenderer).getSymbol());
      return pc;
    }
    if (fRenderer instanceof ValueMapRenderer){
      ValueMapRenderer vmr = (BaseValueMapRenderer)fRenderer;
      Field symbolField = vmr.getField(); // get symbol field
      // The field is looked up in the layer's feature class, and that index is then applied to
      // this feature's values. A field that is not found falls back to cyan.
      int symbolFieldIndex = layer.getFeatureClass().getFields().findField(symbolField);
      if (symbolFieldIndex == -1)
        return pc;
      else{
        // get symbol for feature value
        Object val = f.getValue(symbolFieldIndex);
        Symbol symb = vmr.fetchSymbol(val);
        pc = getSymbolColor(symb);
      }
    }

    return pc;
  }

  /**
   * Gets a representative color of a symbol for use in flashing features.
   * @param symbol Symbol
   * @return Color
   */
  private Color getSymbolColor(Symbol symbol){
    Color pc;
    // PolygonSymbol
    if (symbol instanceof SimplePolygonSymbol){
      Paint fillPaint = ((SimplePolygonSymbol)symbol).getPaint(); // fill color
      // Non-color paints, such as gradients or textures, fall back to cyan.
      if (fillPaint instanceof Color)
        pc = (Color)fillPaint;
      else
        pc = Color.cyan;
    } 
    // LineSymbol
    else if (symbol instanceof SimpleLineSymbol){
      pc = ((SimpleLineSymbol)symbol).getLineColor();
    } 
    // PointSymbol
    else if (symbol instanceof SimpleMarkerSymbol){
      pc = ((SimpleMarkerSymbol)symbol).getSymbolColor();
    } else{
      pc = Color.cyan;
    }

    // Replace the symbol color with a strong primary color.
    if (pc.getRed() > pc.getGreen()) {
      if (pc.getGreen() > pc.getBlue()) 
        pc = Color.BLUE;
      else
        pc = Color.GREEN;
      return pc;
    }
    
    if (pc.getRed() > pc.getBlue())
      pc = Color.BLUE;
    else
      pc = Color.RED;
    
    return pc;
  }
  
  //****
  // Map used with map-related functionality
  //****
  /**
   * Sets the Map to use with map-related functionality, e.g. flashing features.
   * @param map Map
   */
  public void setMap(Map map){
    this.map = map;
  }
  
}
