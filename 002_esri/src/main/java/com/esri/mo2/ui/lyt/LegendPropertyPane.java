/*
 * Runs a modal dialog that edits a page-layout legend element through two tabs: one styles the
 * title, the item patches and the spacing, and the other picks which map layers appear and in what
 * order. setElement copies the legend's current settings into the Swing controls through
 * loadLegend. updateProperties writes them back through applyToLegend, resizes the element around
 * its old center and repaints its holder. The pane's public getters and setters for legend values
 * only forward to the two tab panels, so between load and apply the panels' controls hold the
 * edited values. A LegendLayerListener is registered with the map once per layout holder; while
 * its flag is on, it rebuilds or clears that legend's layers when map layers are added or removed.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Legend;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.elt.BaseLegend;
import com.esri.mo2.map.elt.LegendElement;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.dlg.FontChooserUI;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Values move in two directions only: from the legend into the controls in loadLegend, and from
 * the controls into the legend in applyToLegend. Nothing reaches the legend while the user edits,
 * except through the map layer listener.
 */
class LegendPropertyPane extends ElementPropertyPane{

  /**
   * The two tab panels own every edited control, and the accessor methods below read and write
   * through them.
   */
  private LegendStylePanel stylePanel; 
  private LegendLayerPanel layerPanel; 

  /**
   * Suffix appended to patch sizes in the text fields and stripped again before parsing, so a
   * width of 24 shows as "24pt".
   */
  private String unitSuffix = "pt";

  /**
   * Whole-number format ("###") used for patch sizes and spacing values, so 24.4 shows as "24" and
   * 7.6 as "8". It is created in the constructor when unitSuffix is "pt", which is its initial
   * value.
   */
  private DecimalFormat numberFormat;

  /**
   * One LegendLayerListener per layout holder, keyed by the holder. Repeated loads through this
   * pane for the same holder reuse the listener already added to the map instead of registering
   * another.
   */
  private HashMap listenerByHolder;
  private boolean layerListenerEnabled;

  /**
   * Reused buffer that LegendLayerCollector fills with the map's feature layers; collectMapLayers
   * clears it on each call.
   */
  private ArrayList selectedMapLayers;

  /**
   * Title that getTitleName returns only while the title text area has not been created yet.
   */
  private static final String defaultLegendTitle =    
  PageLayout.getResourceText("LegendPropertyPane_Legend_Default_Text");

  /**
   * Tabs are added style first, then layer items, followed by the frame and size/position panes.
   * The number format is created after both panels, whose constructors build controls without
   * formatting any value.
   */
  public LegendPropertyPane(){
    setTitle(PageLayout.getResourceText("LegendPropertyPane_Title"));
    setPreferredSize(new Dimension(540 , 400));
    setModal(true);
    setResizable(false);
    stylePanel = new LegendStylePanel();
    layerPanel = new LegendLayerPanel();
    addTab(PageLayout.getResourceText("LegendPropertyPane_LegendPane_Label"),stylePanel);
    addTab(PageLayout.getResourceText("LegendPropertyPane_ItemsPane_Label"),layerPanel);

    addFramePane();
    addSizePositionPane();
    if(unitSuffix.equalsIgnoreCase("pt"))
      numberFormat = new DecimalFormat("###");

    listenerByHolder = new HashMap();

  }  

  /**
   * Once the base class has the holder, the holder's minimum size is set to a quarter of the
   * legend's current size, so a 400x200 legend gives a 100x50 minimum. Then the legend's settings
   * are loaded into the controls.
   */
  public void setElement(LayoutElement lem){
    super.setElement(lem);
    LegendElement le = (LegendElement)lem.getElement(); 
    lem.setMinSize(new Dimension((int)(le.getLegendSize().getWidth()/4),
      (int)(le.getLegendSize().getHeight()/4)) );
    loadLegend(le.getLegend());
  }

  /**
   * applyToLegend runs first, so the legend and its envelope already hold the new values when the
   * holder updates, repaints and notifies its property listeners.
   */
  protected void updateProperties(){
    applyToLegend();
    LayoutElement holder = getLayoutElement();
    holder.updateProperties();
    holder.repaint();
    holder.firePropertyChangeEvent(new PropertyChangeEvent(this));
  }

  /**
   * Copies the legend's column, layer, spacing, listening, title and item settings into the
   * controls. The column maximum is the legend's item count, so a legend with 3 items allows at
   * most 3 columns. The map-layer list is rebuilt from the map's feature layers on every load.
   */
  private void loadLegend(Legend lg){
    BaseLegend legend = (BaseLegend)lg;

    this.setLegendColumns(legend.getLegendColumn());
    this.setMaximunColumn(legend.getLegendItemCount());
    this.setSelectedLegendLayers(legend.getLegendLayers());
    this.setMapLegendLayers(this.collectMapLayers(legend));
    this.setSpacingColsAndCols(legend.getSpacingColsAndCols());
    this.setSpacingItemAndItem(legend.getSpacingItemAndItem());
    this.setSpacingPatchAndLabel(legend.getSpacingPatchAndLabel());
    this.setSpacingTitleAndItems(legend.getSpacingTitleAndItems());
    this.setListeningLayerChange(legend.isListeningLayersChange());
    // attachLayerListener reads the listening flag from the legend itself, not from the checkbox
    // set on the line before.
    this.attachLayerListener();

    this.setTitleName(legend.getTitle());
    this.setTitleFont(legend.getTitleFont());
    this.setTitleColor(legend.getTitleColor());
    this.setTitlePosition(legend.getTitlePosition());
    this.setTitleVisible(legend.isTitleVisible());

    // Patch height and width are read first and passed to the style panel, which shows them as
    // whole numbers with the unit suffix.
    double ph = legend.getItemPatchHeight();
    double pw = legend.getItemPatchWidth();

    this.setItemLabelColor(legend.getItemLabelColor());
    this.setItemLabelFont(legend.getItemLabelFont());
    this.setItemLinePatchStyle(legend.getItemLinePatchStyle());
    this.setItemPatchHeight(ph);
    this.setItemPatchWidth(pw);
    this.setItemPolyPatchStyle(legend.getItemPolyPatchStyle());

  }

  /**
   * Registers at most one LegendLayerListener with the map for each holder seen by this pane. It
   * then sets the listener's flag from the legend's own listening setting, so a reused listener
   * follows the legend's current state.
   */
  private void attachLayerListener(){
    LayoutElement holder = getLayoutElement();
    LegendElement ele = (LegendElement)holder.getElement(); 
    Map map = (Map)ele.getLegend().getMap();

    LegendLayerListener lll = (LegendLayerListener)listenerByHolder.get(holder);
    if(lll ==null){
      lll = new LegendLayerListener();
      lll.legendHolder = holder;
      map.addLayerListener(lll);
      listenerByHolder.put(holder, lll);
    }
    lll.setListeningLayersChanged((((BaseLegend)ele.getLegend()).isListeningLayersChange()));
  }

  /**
   * Pushes the checkbox state to the current holder's listener; nothing happens when no listener
   * was attached for that holder.
   */
  private void syncListenerState(){
    LayoutElement holder = getLayoutElement();
    LegendLayerListener lll = (LegendLayerListener)listenerByHolder.get(holder);
    if(lll != null)
      lll.setListeningLayersChanged(this.isListeningLayerChange());
  }

  /**
   * Returns the shared selectedMapLayers list after clearing it and letting a LegendLayerCollector
   * append each FeatureLayer met while traversing the map's layer set. Each call returns the same
   * list instance with new contents; setMapLegendLayers copies it into the JList through toArray,
   * so a later clear does not change what the list shows.
   */
  private ArrayList collectMapLayers(Legend lgd){
    if(selectedMapLayers == null){
      selectedMapLayers = new ArrayList(); 
      if(PageLayout.iterationGuard) selectedMapLayers.clear(); 
    }else{
      selectedMapLayers.clear();
    }

    Map m = (Map)lgd.getMap();
    LegendLayerCollector llc = new LegendLayerCollector();
    m.getLayerset().traverse(llc,false);
    return selectedMapLayers;
  }

  /**
   * Writes every control value into the legend, refreshes the legend, then resizes the element to
   * the legend's new size. The listening flag is given to the legend first and then to the
   * holder's listener, so both hold the same value.
   */
  private void applyToLegend(){
    LayoutElement layoutElement = getLayoutElement();
    LegendElement ele = (LegendElement)layoutElement.getElement(); 
    BaseLegend legend = (BaseLegend)ele.getLegend(); 
    int column = this.getLegendColumns();
    // Comes back in legend order; getSelectedLegendLayers undoes the reversed order used by the
    // items list.
    ArrayList layers = this.getSelectedLegendLayers();
    legend.setListeningLayersChange( this.isListeningLayerChange());
    this.syncListenerState();
    legend.setLegendColumn(column);
    legend.setLegendLayers(layers);

    Color fc = this.getItemLabelColor();
    Font ff = this.getItemLabelFont();
    int lps = this.getItemLinePatchStyle();
    double ph = this.getItemPatchHeight();
    double pw = this.getItemPatchWidth();
    int pps = this.getItemPolyPatchStyle();

    double sca = this.getSpacingColsAndCols();
    double sia = this.getSpacingItemAndItem();
    double spa = this.getSpacingPatchAndLabel();
    double sta = this.getSpacingTitleAndItems();

    legend.setItemLabelColor(fc);
    legend.setItemLabelFont(ff);
    legend.setItemLinePatchStyle(lps);
    legend.setItemPatchHeight(ph);
    legend.setItemPatchWidth(pw);
    legend.setItemPolyPatchStyle(pps);

    legend.setSpacingColsAndCols(sca);
    legend.setSpacingItemAndItem(sia);
    legend.setSpacingPatchAndLabel(spa);
    legend.setSpacingTitleAndItems(sta);

    String t = this.getTitleName();
    Font f = this.getTitleFont();
    Color fc2 = this.getTitleColor();
    int pos = this.getTitlePosition();
    boolean vis = this.isTitleVisible();
    legend.setTitle(t);
    legend.setTitleFont(f);
    legend.setTitleColor(fc2);
    legend.setTitlePosition(pos);
    legend.setTitleVisible(vis);

    // refresh comes before the size is read, and the new envelope is built from that size.
    legend.refresh();
    java.awt.Dimension dim = legend.getLegendSize();

    // keep the element centered on its previous center
    Envelope env = ele.getEnvelope();
    // For an old envelope with x 100 and width 200 (center 200) and a new legend 120 wide, the new
    // x is 200 - 60 = 140; y is computed the same way from the height.
    ele.setEnvelope(
      new Envelope(env.getXMin()+env.getWidth()/2-dim.width/2.0,
        env.getYMin()+env.getHeight()/2-dim.height/2.0,
        dim.width,
        dim.height));
  }

  public void setDisplayListener(boolean yes){

  }

  /**
   * Reports the flag set by setLayerListener, which is separate from the map listener's own
   * listening flag.
   */
  public boolean hasLayerListener(){
    return this.layerListenerEnabled;
  }

  public void setLayerListener(boolean yes){
    this.layerListenerEnabled = yes;
  }

  /**
   * Appends each FeatureLayer it visits to the enclosing pane's selectedMapLayers, skips other
   * layer types, and returns true for every layer.
   */
  private class LegendLayerCollector implements LayerVisitor{
    public boolean visiting(Layer layer){
      if(layer instanceof FeatureLayer)    
        selectedMapLayers.add(layer);
      return true;
    }
  }

  public void setMapLegendLayers(ArrayList layers){
    layerPanel.updateMapLayers(layers);
  }

  /**
   * Order matches the legend, which is the reverse of the order shown in the items list.
   */
  public ArrayList getSelectedLegendLayers(){
    return layerPanel.getSelectedLegendLayers();
  } 

  public void setSelectedLegendLayers(ArrayList layers){
    layerPanel.setSelectedLegendLayers(layers);
  }

  public void setLegendColumns(int columns){
    layerPanel.setLegendColumn(columns);
  }

  /**
   * Sets the upper bound of the column spinner; loadLegend passes the legend's item count.
   */
  public void setMaximunColumn(int columns){
    layerPanel.setMaxLegendColumn(columns);
  }

  public int getLegendColumns(){
    return layerPanel.getLegendColumn();
  }

  /**
   * Backed by the listen checkbox shown in the connection pane of the items tab.
   */
  public boolean isListeningLayerChange(){
    return layerPanel.isListeningMapAddedNewLayer();
  }

  public void setListeningLayerChange(boolean yes){
    layerPanel.setListeningMapAddedNewLayer(yes);
  }

  public String getTitleName(){
    return stylePanel.getTitleName();
  }

  public Font getTitleFont(){
    return stylePanel.getTitleFont();
  }

  public boolean isTitleVisible(){
    return stylePanel.isShowTitle();
  }

  public void setTitleName(String name){
    stylePanel.setTitleName(name);
  }

  public void setTitleVisible(boolean yes){
    stylePanel.setShowTitle(yes);
  }

  public void setTitleFont(Font f){
    stylePanel.setTitleFont(f);
  }

  public void setTitleColor(Color fc){
    stylePanel.setTitleFontColor(fc);
  }

  public Color getTitleColor(){
    return stylePanel.getTitleFontColor();
  }

  public int getTitlePosition(){
    return stylePanel.getTitlePosition();
  }

  public void setTitlePosition(int position){
    stylePanel.setTitlePosition(position);
  } 

  public void setItemLabelColor(Color fc){
    stylePanel.setPatchLabelColor(fc); 
  }

  public Color getItemLabelColor(){
    return stylePanel.getPatchLabelColor();
  }

  public void setItemLabelFont(Font f){
    stylePanel.setPatchLabelFont(f); 
  }

  public Font getItemLabelFont(){
    return stylePanel.getPatchLabelFont();
  }

  public void setItemPatchHeight(double pw){
    stylePanel.setPatchHeight(pw); 
  } 

  public double getItemPatchHeight(){
    return stylePanel.getPatchHeight();
  }

  public void setItemPatchWidth(double ph){
    stylePanel.setPatchWidth(ph); 
  }

  public double getItemPatchWidth(){
    return stylePanel.getPatchWidth();
  }

  public void setItemPolyPatchStyle(int pps){
    stylePanel.setPatchPolyStyle(pps); 
  }

  public int getItemPolyPatchStyle(){
    return stylePanel.getPatchPolyStyle();
  }

  public void setItemLinePatchStyle(int lps){
    stylePanel.setPatchLineStyle(lps); 
  }

  public int getItemLinePatchStyle(){
    return stylePanel.getPatchLineStyle();
  }

  /**
   * Spacing values live in rows of the spacing table: row 0 is title to items, 1 is item to item,
   * 2 is column to column and 3 is patch to label. The row index is the only link between these
   * accessors and the row names.
   */
  public void setSpacingTitleAndItems(double spacing){
    stylePanel.setSpacing(0, spacing);
  }

  public double getSpacingTitleAndItems(){
    return  stylePanel.getSpacing(0);
  }

  public void setSpacingItemAndItem(double spacing){
    stylePanel.setSpacing(1, spacing);
  }

  public double getSpacingItemAndItem(){
    return  stylePanel.getSpacing(1);
  }

  public void setSpacingColsAndCols(double spacing){
    stylePanel.setSpacing(2, spacing);
  }

  public double getSpacingColsAndCols(){
    return stylePanel.getSpacing(2);
  }

  public void setSpacingPatchAndLabel(double spacing){
    stylePanel.setSpacing(3, spacing);
  }

  public double getSpacingPatchAndLabel(){
    return  stylePanel.getSpacing(3);
  }

  //=======================LegendStylePanel

  class LegendStylePanel extends JPanel{
    /**
     * Sizes used to compute the fixed bounds of the three sub-panes, because the panel uses a null
     * layout.
     */
    private int width = 500;
    private int height= 350;
    private int margin = 10;

    private JTextArea titleArea;
    private JCheckBox showTitleBox;
    private JButton titleFontButton;
    /**
     * Last font chosen for the title; the chooser is seeded with it, while getTitleFont reads the
     * text area's font instead.
     */
    private Font titleFont; 
    private JComboBox titlePositionCombo;

    private FontChooserUI titleFontChooser = 
    new FontChooserUI();

    private JPanel patchPanel;
    private JTextField patchWidthField;
    private JTextField patchHeightField;

    private LegendStyleChooser lineStyleChooser;
    private LegendStyleChooser polyStyleChooser;
    private JButton patchFontButton;
    private JLabel patchLabel;

    private Insets buttonMargin = new Insets(1,1,1,1);

    private Font patchLabelFont;
    /**
     * Black until the font dialog or setPatchLabelColor changes it. It is only stored here and not
     * shown on any control.
     */
    private Color patchLabelColor = Color.black;

    private FontChooserUI patchFontChooser =
    new FontChooserUI();

    /**
     * Holds the four spacing values as strings in column 1.
     */
    private TableModel spacingModel = new SpacingTableModel();

    public LegendStylePanel(){
      setPreferredSize(new Dimension(width,height));
      setLayout(null);
      layoutTitlePane();
      layoutPatchPane();
      layoutSpacingPane();
    }

    public void setTitleName(String name){
      titleArea.setText(name);
    }

    /**
     * Returns defaultLegendTitle only before layoutTitlePane creates the text area.
     */
    public String getTitleName(){
      if(titleArea != null)  
        return titleArea.getText();
      return LegendPropertyPane.defaultLegendTitle;
    }

    /**
     * Returns true while showTitleBox is still null, which is how the box gets its initial checked
     * state in layoutTitlePane.
     */
    public boolean isShowTitle(){
      if(showTitleBox != null)
        return showTitleBox.isSelected();
      return true;
    }

    public void setShowTitle(boolean yes){
      showTitleBox.setSelected(yes); 
    }

    public void setTitleFont(Font f){
      titleFont = f;
      titleArea.setFont(titleFont);
    }

    /**
     * Reads back from the text area, so it returns the area's font even when setTitleFont was
     * never called.
     */
    public Font getTitleFont(){
      return titleArea.getFont(); 
    }

    public void setTitleFontColor(Color color){
      titleArea.setForeground(color);
    }

    public Color getTitleFontColor(){
      return titleArea.getForeground();
    }

    /**
     * The combo index is the stored position: 0 is the left entry, 1 center and 2 right, in the
     * order of the items array.
     */
    public int getTitlePosition(){
      return titlePositionCombo.getSelectedIndex();
    }

    public void setTitlePosition(int position){
      titlePositionCombo.setSelectedIndex(position);
    } 

    /**
     * Formats to a whole number plus the suffix, so 24.4 becomes "24pt".
     */
    public void setPatchWidth(double value){
      String valueString = 
      numberFormat.format(value) + LegendPropertyPane.this.unitSuffix;
      patchWidthField.setText(valueString);
    }

    /**
     * Strips the suffix, parses the rest and rewrites the field in normal form. For "30pt" the
     * suffix starts at index 2, "30" parses to 30, and the field becomes "30pt". Text that does
     * not parse returns the default 24 and the field shows "24.0pt". A parsed value of 0 or below
     * also returns 24, but the field keeps the entered number, for example "0pt".
     */
    public double getPatchWidth(){
      double defaultValue = 24;

      String text = patchWidthField.getText();
      int index = text.indexOf(LegendPropertyPane.this.unitSuffix);
      String valueString = index >=0 ? text.substring(0,index):text;
      double value = 0;
      try{
        value = numberFormat.parse(valueString).doubleValue();
        patchWidthField.setText(valueString+LegendPropertyPane.this.unitSuffix);
      }catch(Exception e){
        value = defaultValue;
        patchWidthField.setText(""+defaultValue+LegendPropertyPane.this.unitSuffix);
      }
      return value > 0? value:defaultValue;
    }

    public void setPatchHeight(double patchHeight){
      String valueString = 
      numberFormat.format(patchHeight) + LegendPropertyPane.this.unitSuffix;
      patchHeightField.setText(valueString);
    }

    /**
     * Same parsing as getPatchWidth with a default of 12: "abc" returns 12 and sets the field to
     * "12.0pt", while "-3" returns 12 and leaves "-3pt".
     */
    public double getPatchHeight(){
      double defaultValue = 12;
      String text = patchHeightField.getText();
      int index = text.indexOf(LegendPropertyPane.this.unitSuffix);
      String valueString = index >=0 ? text.substring(0,index):text;
      double value = 0;
      try{
        value = numberFormat.parse(valueString).doubleValue();
        patchHeightField.setText(valueString+LegendPropertyPane.this.unitSuffix);
      }catch(Exception e){
        value = defaultValue;
        patchHeightField.setText(""+defaultValue+LegendPropertyPane.this.unitSuffix);
      }
      return value > 0? value:defaultValue;
    }

    public void setPatchLineStyle(int lineStyleCode){
      lineStyleChooser.setIconIndex(lineStyleCode);
    }

    public int getPatchLineStyle(){
      return lineStyleChooser.getStyleIndex();
    }

    public void setPatchPolyStyle(int polyStyleCode){
      polyStyleChooser.setIconIndex(polyStyleCode);
    }

    public int getPatchPolyStyle(){
      return polyStyleChooser.getStyleIndex();
    }

    /**
     * Only stores the font; the patch label control keeps its own font.
     */
    public void setPatchLabelFont(Font font){
      patchLabelFont = font;
    }

    /**
     * Falls back to the patch label's font and caches it, so later calls return that same font
     * until a new one is chosen.
     */
    public Font getPatchLabelFont(){
      if(patchLabelFont !=null)
        return patchLabelFont;
      return patchLabelFont= patchLabel.getFont();
    }

    public void setPatchLabelColor(Color fc){
      patchLabelColor = fc;
    }

    public Color getPatchLabelColor(){
      return patchLabelColor;
    }

    /**
     * Builds the title box at (20,10), sized 470x140 for the default 500x350 panel. Row 0 holds
     * the title text area across all six grid columns. Row 1 holds the show checkbox, a blank
     * spacer, the justification label and combo, another spacer and the font button.
     */
    private void layoutTitlePane(){
      JPanel titlePane = new JPanel();
      titlePane.setBounds(2*margin, margin, width-3*margin, (int)(height*0.4));
      titlePane.setBorder(BorderFactory.createTitledBorder(
        PageLayout.getResourceText("LegendPropertyPane_TitlePane_Title")));

      add(titlePane);

      GridBagLayout  layout = new GridBagLayout();
      GridBagConstraints  constraints = new GridBagConstraints ();
      titlePane.setLayout(layout);
      constraints.fill = GridBagConstraints.BOTH;

      // Starts with the pane's title text, set in the constructor before this panel was built;
      // loadLegend later replaces it with the legend title.
      titleArea = new JTextArea(LegendPropertyPane.this.getTitle()); 

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth =  6;
      constraints.weightx = 1;
      constraints.weighty = 1;
      layout.setConstraints(titleArea, constraints);
      titlePane.add(titleArea);

      // isShowTitle() returns true here because showTitleBox is not yet assigned, so the box
      // starts checked.
      showTitleBox = new JCheckBox(
      PageLayout.getResourceText("LegendPropertyPane_TitlePane_Show_CheckBox"), isShowTitle());

      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth =  1;
      constraints.weightx = 0.2;
      constraints.weighty = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(showTitleBox, constraints);
      titlePane.add(showTitleBox);

      // Empty label that only takes up horizontal space, with weight 0.4.
      JLabel titleJustification = new JLabel();
      constraints.gridx = 1;
      constraints.weightx =0.4;
      layout.setConstraints(titleJustification, constraints);
      titlePane.add(titleJustification);

      // The same variable now holds the real justification label, placed in column 2.
      titleJustification = new JLabel(
      PageLayout.getResourceText("LegendPropertyPane_TitlePane_Title_Justification"));

      constraints.gridx = 2;
      constraints.weightx =0.3;

      layout.setConstraints(titleJustification, constraints);
      titlePane.add(titleJustification);

      String[] items = {
        PageLayout.getResourceText("LegendPropertyPane_TitlePane_Title_Left"),
        PageLayout.getResourceText("LegendPropertyPane_TitlePane_Title_Center"),
        PageLayout.getResourceText("LegendPropertyPane_TitlePane_Title_Right")}; 

        titlePositionCombo = new JComboBox(items);

        constraints.gridx = 3;
        layout.setConstraints(titlePositionCombo, constraints);
        titlePane.add(titlePositionCombo);

        // Blank spacer with weight 1 that pushes the font button to the right edge.
        JLabel label = new JLabel();
        constraints.gridx = 4;
        constraints.weightx = 1;
        layout.setConstraints(label,constraints);
        titlePane.add(label);

        titleFontButton = new JButton(
        PageLayout.getResourceText("LegendPropertyPane_TitlePane_Font"));

        titleFontButton.setMargin(buttonMargin);
        constraints.gridx =5;
        constraints.weightx =0.2;

        layout.setConstraints(titleFontButton, constraints);
        titlePane.add(titleFontButton);

        // The chooser starts from the last chosen title font. A null result from showDialog leaves
        // the text area's font and color unchanged. The new color comes from the chooser, not from
        // the text area.
        titleFontButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt){
            titleFontChooser.setDefaultFont(titleFont);
            titleFont = titleFontChooser.showDialog();

            if(titleFont != null){
              titleArea.setFont(titleFont);
              titleArea.setForeground(titleFontChooser.getFontColor());
              titleArea.invalidate();
              titleArea.repaint();
            }//end if
          }
        });
      }  

      /**
       * Places the patch box below the title box at (20,160), 166 wide and 165 tall, using a null
       * layout that holds one GridBag interior panel. Its five rows each pair a label with a
       * control: width, height, line style, area style, and the label-font row.
       */
      private void layoutPatchPane(){
        patchPanel = new JPanel();
        patchPanel.setBounds( 2*margin, 2*margin + (int)(height*0.4), width/3,(int)(height*0.4)+25);
        patchPanel.setBorder(BorderFactory.createTitledBorder(
        PageLayout.getResourceText("LegendPropertyPane_PatchPane_Title")));

        add(patchPanel);
        patchPanel.setLayout(null);

        GridBagLayout  layout = new GridBagLayout();
        GridBagConstraints  constraints = new GridBagConstraints ();

        JPanel interior = new JPanel(layout);
        interior.setBounds( margin + 5, margin + 5, width/3 - 2*10 - 10 , (int)(height*0.4));

        patchWidthField = new JTextField();
        patchHeightField = new JTextField();

        lineStyleChooser = new LegendStyleChooser(LegendStyleChooser.LINE_STYLE);
        polyStyleChooser = new LegendStyleChooser(LegendStyleChooser.POLY_STYLE);

        patchFontButton = new JButton(
        PageLayout.getResourceText("LegendPropertyPane_PatchPane_Font"));
        patchLabel = new JLabel(
        PageLayout.getResourceText("LegendPropertyPane_PatchPane_Font_Label"));

        // Seeds the chooser with both the current font and color, and stores both only when the
        // dialog returns a font.
        patchFontButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt){
            patchFontChooser.setDefaultFont(patchLabelFont, patchLabelColor);
            Font f = patchFontChooser.showDialog();
            if(f != null){
              patchLabelFont = f; 
              patchLabelColor = patchFontChooser.getFontColor();
            }
          } 
        });

        // The same constraints object is reused for every cell. GridBagLayout.setConstraints keeps
        // a copy, so later changes do not move cells already placed.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1,3,1,3);

        JLabel label;

        label = new JLabel(PageLayout.getResourceText("LegendPropertyPane_PatchPane_Width_Label"));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        layout.setConstraints(label, constraints);
        interior.add(label);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 1;

        layout.setConstraints(patchWidthField, constraints);
        interior.add(patchWidthField);

        label = new JLabel(PageLayout.getResourceText("LegendPropertyPane_PatchPane_Height_Label"));
        constraints.gridx = 0;
        constraints.gridy = 1;
        layout.setConstraints(label, constraints);
        interior.add(label);

        constraints.gridx = 1;
        constraints.gridy = 1;
        layout.setConstraints(patchHeightField, constraints);
        interior.add(patchHeightField);

        label = new JLabel(PageLayout.getResourceText("LegendPropertyPane_PatchPane_Line_Label"));
        constraints.gridx = 0;
        constraints.gridy = 2;
        layout.setConstraints(label, constraints);
        interior.add(label);

        constraints.gridx = 1;
        constraints.gridy = 2;
        layout.setConstraints(lineStyleChooser, constraints);
        interior.add(lineStyleChooser);

        label = new JLabel(PageLayout.getResourceText("LegendPropertyPane_PatchPane_Area_Label"));
        constraints.gridx = 0;
        constraints.gridy = 3;
        layout.setConstraints(label, constraints);
        interior.add(label);

        constraints.gridx = 1;
        constraints.gridy = 3;
        layout.setConstraints(polyStyleChooser, constraints);
        interior.add(polyStyleChooser);

        constraints.gridx = 0;
        constraints.gridy = 4;
        layout.setConstraints(patchLabel, constraints);
        interior.add(patchLabel);

        constraints.gridx = 1;
        constraints.gridy = 4;
        layout.setConstraints(patchFontButton, constraints);
        interior.add(patchFontButton);

        patchPanel.add(interior);

        patchHeightField.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt){
          }
        });

      }

      /**
       * Stores the whole-number text in column 1 of the given row, so 7.6 is stored as "8".
       */
      public void setSpacing(int code, double value){
        spacingModel.setValueAt(numberFormat.format( value), code, 1);
      }

      /**
       * Parses the cell text as a double. Any text that does not parse, such as an edited "5pt",
       * yields 0.
       */
      public double getSpacing(int code){
        double value = 0;
        try{
          value = Double.parseDouble((String)spacingModel.getValueAt(code, 1)); 
        }catch(Exception e){
        }
        return value;
      }

      /**
       * Puts the spacing table in a box at (200,160), sized 290x166, with the scroll pane inside
       * it at (20,20), sized 250x126. Column 1 is fixed at 70 pixels, so the name column takes the
       * rest of the width.
       */
      private void layoutSpacingPane(){
        JTable table = new JTable(spacingModel);
        table.getColumnModel().getColumn(0).setResizable(false);

        TableColumn cols1 = table.getColumnModel().getColumn(1);
        cols1.setResizable(false);
        cols1.setWidth(70);
        cols1.setMaxWidth(70);
        cols1.setMinWidth(70);

        JScrollPane js = new JScrollPane(table);
        JPanel spacingPane = new JPanel(); 
        spacingPane.setLayout(null);
        spacingPane.setBounds( margin*20,(int)(2*margin + height*0.4), width- 7*3*margin, width/3); 

        spacingPane.setBorder(BorderFactory.createTitledBorder(
        PageLayout.getResourceText("LegendPropertyPane_TableHeaderName_1")));

        add(spacingPane);

        js.setBounds( 2*margin,2*margin, width - 5*5*margin, width/3-4*margin); 

        spacingPane.setLayout(null);
        spacingPane.add(js);
      }

      /**
       * Four rows, one per spacing kind. Column 0 holds the row names and is read-only; column 1
       * holds the values as strings, all starting at "5".
       */
      class SpacingTableModel extends AbstractTableModel{

        String[] names = {PageLayout.getResourceText("LegendPropertyPane_TableColumnName_1"), 
        PageLayout.getResourceText("LegendPropertyPane_TableColumnName_2"), 
        PageLayout.getResourceText("LegendPropertyPane_TableColumnName_3"),
        PageLayout.getResourceText("LegendPropertyPane_TableColumnName_4") };

        String[] values = {"5","5","5","5"};
        String[] colmnNames = { PageLayout.getResourceText("LegendPropertyPane_TableHeaderName_1"),
        PageLayout.getResourceText("LegendPropertyPane_TableHeaderName_2")}; 

        public int getRowCount() { return values.length;} 
        public int getColumnCount() { return colmnNames.length;} 
        public Object getValueAt(int row, int col) {
          if(col ==0)
            return names[row];
          else if(col ==1)
            return values[row];
          else
            return null;
        }

        /**
         * Writes to the name column are ignored.
         */
        public void setValueAt(Object value, int row, int col){
          if(col ==1)
            values[row] = (String)value;
        }
        public String getColumnName(int column) { 
          return null;
        }
        public boolean isCellEditable(int row, int col) { return col== 1; }
      }//end class SpacingTableModel

    }//end class LegendStylePanel

    //====================LegendLayerPanel

    class LegendLayerPanel extends JPanel{

      private int width = 500;
      private int height= 350;
      private int margin = 10;

      private JList mapLayerList;
      private JList legendLayerList;

      /**
       * Backing model of the legend-item list, holding the legend's layers in reverse order.
       */
      private DefaultListModel legendLayerModel;

      private JButton addButton;
      private JButton addAllButton;
      private JButton removeButton;

      private JButton moveUpButton;
      private JButton moveDownButton;

      private JCheckBox listenLayerChangeBox;
      private JCheckBox listenRecorderBox;

      private Spinner columnSpinner;

      private Insets buttonMargin = new Insets(1,1,1,1);

      private ImageIcon allLayersIcon = new ImageIcon(Resource.getIcon("lyt/alllayers.gif"));
      private ImageIcon backIcon = new ImageIcon(Resource.getIcon("lyt/Back16.gif"));
      private ImageIcon forwardIcon = new ImageIcon(Resource.getIcon("lyt/Forward16.gif"));
      private ImageIcon upIcon = new ImageIcon(Resource.getIcon("lyt/Up16.gif"));
      private ImageIcon downIcon = new ImageIcon(Resource.getIcon("lyt/Down16.gif"));

      public LegendLayerPanel(){
        setPreferredSize(new Dimension(width,height));
        setLayout(null);
        layoutItemsPane();
        layoutConnectionPane();
      }

      /**
       * Builds the items box at (10,10), sized 470x192. Grid column 0 holds the map-layer list
       * over rows 1-5, column 1 the add, add-all and remove buttons separated by blank spacer
       * labels, column 2 the legend-item list, and column 3 the move buttons. Row 6 holds the
       * column spinner panel across three columns.
       */
      private void layoutItemsPane(){

        JPanel itemsPane = new JPanel();
        itemsPane.setBounds( margin, margin, width-3*margin, (int)(height*0.55));

        itemsPane.setBorder(BorderFactory.createTitledBorder(
        PageLayout.getResourceText("LegendPropertyPane_ItemsPane_Border_Label")));

        add(itemsPane);

        GridBagLayout  layout = new GridBagLayout();
        GridBagConstraints  constraints = new GridBagConstraints ();
        itemsPane.setLayout(layout);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(2,3,2,3);

        JLabel label = new JLabel(
        PageLayout.getResourceText("LegendPropertyPane_MapLayers_Label"));
        label.setPreferredSize(new Dimension(150, 15));

        constraints.gridx = 0;
        constraints.gridy = 0;
        layout.setConstraints(label, constraints);
        itemsPane.add(label);

        label = new JLabel( 
        PageLayout.getResourceText("LegendPropertyPane_LegendItems_Label"));
        label.setPreferredSize(new Dimension(150, 15));

        constraints.gridx = 2;
        constraints.gridy = 0;
        layout.setConstraints(label, constraints);
        itemsPane.add(label);

        mapLayerList = new JList();

        JScrollPane sp = new JScrollPane(mapLayerList);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        sp.setPreferredSize(new Dimension(180, 110));
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridheight=5;
        constraints.weightx = 0.2;
        constraints.weighty = 1;
        layout.setConstraints(sp, constraints);
        itemsPane.add(sp);

        // Both lists recompute the button states on every selection change.
        mapLayerList.addListSelectionListener(new ListSelectionListener(){
          public void valueChanged(ListSelectionEvent evt){
            updateButtonStates();
          }});

        legendLayerModel = new DefaultListModel();
        legendLayerList = new JList(legendLayerModel);

        sp = new JScrollPane(legendLayerList);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        sp.setPreferredSize(new Dimension(180, 110));

        legendLayerList.addListSelectionListener(new ListSelectionListener(){
          public void valueChanged(ListSelectionEvent evt){
            updateButtonStates();
          }});

        // The legend list's scroll pane reuses the gridheight of 5 and the weights set for the map
        // list.
        constraints.gridx = 2;
        constraints.gridy = 1;
        layout.setConstraints(sp, constraints);
        itemsPane.add(sp);

        // can only select one at a time  
        legendLayerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        addButton = new JButton(forwardIcon);
        addButton.setToolTipText( 
        PageLayout.getResourceText("LegendPropertyPane_AddLayer_TipText"));
        addButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt){
            addSelectedLayers();
          }});

        addAllButton = new JButton(allLayersIcon);
        addAllButton.setToolTipText( 
        PageLayout.getResourceText("LegendPropertyPane_AddAllLayer_TipText"));

        addAllButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt){
            addAllLayers();
          }});

        removeButton = new JButton(backIcon);
        removeButton.setToolTipText( 
        PageLayout.getResourceText("LegendPropertyPane_RemoveLayer_TipText"));

        removeButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt){
            removeSelectedLayer();
          }});

        moveUpButton = new JButton(upIcon);
        moveUpButton.setToolTipText( 
        PageLayout.getResourceText("LegendPropertyPane_MoveUpLayer_TipText"));

        // Swaps the selected item with the one above it in the model, relying on
        // updateButtonStates to disable this button at index 0. The list's selection stays on the
        // same index, which now holds the item that moved down.
        moveUpButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt){
            int legendIndex = legendLayerList.getSelectedIndex();
            Object sLayer = legendLayerList.getSelectedValue();
            Object tempLayer = legendLayerModel.getElementAt(legendIndex - 1);
            legendLayerModel.setElementAt(sLayer, legendIndex - 1);
            legendLayerModel.setElementAt(tempLayer, legendIndex);
          }});

        moveDownButton = new JButton(downIcon);
        moveDownButton.setToolTipText( 
        PageLayout.getResourceText("LegendPropertyPane_MoveDownLayer_TipText"));

        // Mirror of the move-up swap with the item below; updateButtonStates disables this button
        // when the last item is selected.
        moveDownButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt){
            int legendIndex = legendLayerList.getSelectedIndex();
            Object sLayer = legendLayerList.getSelectedValue();
            Object tempLayer = legendLayerModel.getElementAt(legendIndex + 1);
            legendLayerModel.setElementAt(sLayer, legendIndex + 1);
            legendLayerModel.setElementAt(tempLayer, legendIndex);
          }});


        JLabel columnLabel = new JLabel(
        PageLayout.getResourceText("LegendPropertyPane_SetColumn_TipText"));
        columnSpinner = new Spinner(1,5,1);

        addButton.setMargin(buttonMargin);
        addAllButton.setMargin(buttonMargin);
        removeButton.setMargin(buttonMargin);
        moveUpButton.setMargin(buttonMargin);
        moveDownButton.setMargin(buttonMargin);

        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.gridheight =1;
        constraints.gridx = 1;
        constraints.gridy = 1;

        layout.setConstraints(addButton, constraints);
        itemsPane.add(addButton);

        label = new JLabel();
        constraints.gridy = 2;
        constraints.weighty = 0.3;
        layout.setConstraints(label, constraints);
        itemsPane.add(label);

        constraints.weighty = 0;
        constraints.gridy = 3;
        layout.setConstraints(addAllButton, constraints);
        itemsPane.add(addAllButton);

        label = new JLabel();
        constraints.gridy = 4;
        constraints.weighty = 1;
        layout.setConstraints(label, constraints);
        itemsPane.add(label);

        constraints.weighty = 0;
        constraints.gridy = 5;
        layout.setConstraints(removeButton, constraints);
        itemsPane.add(removeButton);

        constraints.gridx = 3;
        constraints.gridy = 1;
        layout.setConstraints(moveUpButton, constraints);
        itemsPane.add(moveUpButton);

        label = new JLabel();
        constraints.gridy = 2;
        constraints.weighty = 0.3;
        layout.setConstraints(label, constraints);
        itemsPane.add(label);

        constraints.weighty = 0;
        constraints.gridy = 3;
        layout.setConstraints(moveDownButton,constraints);
        itemsPane.add(moveDownButton);

        JPanel spinner = new JPanel();
        GridBagLayout  spinnerLayout = new GridBagLayout();
        GridBagConstraints  spinnerConstraints = new GridBagConstraints ();
        spinner.setLayout(spinnerLayout);
        spinnerConstraints.fill = GridBagConstraints.HORIZONTAL;

        spinnerConstraints.gridx = 0;
        spinnerConstraints.weightx = 0.1;
        spinnerLayout.setConstraints(columnLabel,spinnerConstraints);
        spinner.add(columnLabel);

        spinnerConstraints.gridx = 1;
        spinnerLayout.setConstraints(columnSpinner,spinnerConstraints);
        spinner.add(columnSpinner);

        label = new JLabel();
        spinnerConstraints.gridx = 2;
        spinnerConstraints.weightx = 0.3;
        spinnerLayout.setConstraints(label,spinnerConstraints);
        spinner.add(label);

        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.gridwidth = 3;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.WEST;

        layout.setConstraints(spinner,constraints);
        itemsPane.add(spinner);

        // Column counts start at 1; the upper bound comes later from the legend's item count
        // through setMaxLegendColumn.
        columnSpinner.setMinimumValue(1);

        // Sets the first enabled state while both lists are empty, which leaves only add-all
        // enabled.
        updateButtonStates();
      }

      /**
       * Builds the connection box at (10,205), sized 470x95, just below the items box. A one-cell
       * GridLayout panel holds the listen checkbox, which starts unchecked.
       */
      private void layoutConnectionPane(){

        JPanel connectionPane = new JPanel();
        connectionPane.setBounds( margin, (int)(height*0.5)+ 3*margin, width-3*margin, (int)(height*0.3)-margin);

        connectionPane.setBorder(BorderFactory.createTitledBorder(
        PageLayout.getResourceText("LegendPropertyPane_MapConnection_Label")));

        add(connectionPane);

        connectionPane.setLayout(null);

        JPanel panel = new JPanel(new GridLayout(1,1));

        panel.setBounds( 2*margin, 2*margin, width-3*2*margin, (int)(height*0.3)-4*margin);
        connectionPane.add(panel);

        listenLayerChangeBox = new JCheckBox(
        PageLayout.getResourceText("LegendPropertyPane_RefreshLegend_Label"));
        listenRecorderBox = new JCheckBox(
        PageLayout.getResourceText("LegendPropertyPane_RefreshLegend_Label"));

        listenLayerChangeBox.setVisible(true);
        listenLayerChangeBox.setSelected(false);

        panel.add(listenLayerChangeBox);
      }

      /**
       * Replaces the map list's contents with an array copy of the given layers.
       */
      public void updateMapLayers(ArrayList layers){
        mapLayerList.setListData(layers.toArray());
      }

      /**
       * Reads the model from last to first, so model [C, B, A] returns [A, B, C], undoing the
       * reversal done by setSelectedLegendLayers. When PageLayout.iterationGuard is set, the loop
       * stops after the first element it reads.
       */
      public ArrayList getSelectedLegendLayers(){
        int cnt = legendLayerModel.getSize(); 
        ArrayList sel = new ArrayList(cnt); 

        for(int i= cnt -1; i>=0; i--){
          sel.add(legendLayerModel.getElementAt(i));
          if(com.esri.mo2.ui.lyt.PageLayout.iterationGuard) break;  
        }//end for 
        return sel;
      } 

      /**
       * Clears the model, then adds layers from last to first, so legend layers [A, B, C] show as
       * C, B, A. An empty list leaves the model cleared.
       */
      public void setSelectedLegendLayers(ArrayList layers){
        legendLayerModel.clear();
        if(layers.size()>0)
          for(int i=layers.size()-1; i>=0; i--){
            legendLayerModel.addElement(layers.get(i));
            if(com.esri.mo2.ui.lyt.PageLayout.iterationGuard) break;  
          }
      }

      public void setLegendColumn(int column){
        columnSpinner.setValue(column);
      }

      public void setMaxLegendColumn(int column){
        columnSpinner.setMaximumValue(column);
      }

      /**
       * Parses the spinner's text and raises anything below 1 to 1, so "0" gives 1. Text that is
       * not an integer throws NumberFormatException.
       */
      public int getLegendColumn(){
        int column = Integer.parseInt(columnSpinner.getStringValue());
        column = column < 1 ?1:column;
        return column;

      }

      /**
       * Supplies the legend's listening flag through isListeningLayerChange.
       */
      public boolean isListeningMapAddedNewLayer(){
        return listenLayerChangeBox.isSelected();
      }

      public void setListeningMapAddedNewLayer(boolean yes){
        listenLayerChangeBox.setSelected(yes);
      }

      public boolean isListeningMapRecorder(){
        return listenRecorderBox.isSelected();
      }

      public void setListeningMapRecorder(boolean yes){
        listenRecorderBox.setSelected(yes);
      }

      /**
       * Add-all is always enabled, and add needs a non-empty map list with a selection. With
       * iterationGuard off, a selection at index 0 disables move-up and enables move-down only
       * when there are at least two items. The last index enables only move-up, and a middle index
       * enables both. A single item hits the index-0 case, so both move buttons end up off.
       */
      private void updateButtonStates(){
        boolean iterationGuard = PageLayout.iterationGuard;
        addAllButton.setEnabled(true);

        if((mapLayerList.getModel().getSize()>0)&(!mapLayerList.isSelectionEmpty())){
          addButton.setEnabled(true);
          if(iterationGuard){
            addButton.setEnabled(false);
          }
        }else{
          addButton.setEnabled(false);
        }

        if((legendLayerList.getModel().getSize()>0)&(!legendLayerList.isSelectionEmpty())){
          removeButton.setEnabled(true);
          if(legendLayerList.getSelectedIndex()==0){
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(legendLayerModel.getSize()>1);
            // When iterationGuard is set, these returns are skipped and every case falls through
            // to disabling remove and both move buttons, as when there is no selection.
            if(!iterationGuard)
              return;
          }
          if(legendLayerList.getSelectedIndex()==legendLayerModel.getSize()-1){
            moveUpButton.setEnabled(true);
            moveDownButton.setEnabled(false);
            if(!iterationGuard)
              return;
          }
          moveUpButton.setEnabled(true);
          moveDownButton.setEnabled(true);
          if(!iterationGuard)
            return;
        }
        removeButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
      }

      /**
       * Appends every map-list layer in list order after any items already present; an entry
       * already in the legend list is appended again. With iterationGuard set, the loop stops
       * after the first layer.
       */
      private void addAllLayers(){
        for(int i=0, size=mapLayerList.getModel().getSize(); i<size; i++){
          Object iLayer = mapLayerList.getModel().getElementAt(i);
          legendLayerModel.addElement(iLayer);
          if(com.esri.mo2.ui.lyt.PageLayout.iterationGuard) break;

        }
      }

      /**
       * Appends only the selected map layers, in map-list order, so selecting indexes 0 and 2 of
       * [A, B, C] adds A, then C. With iterationGuard set, the loop stops after index 0 whether or
       * not it was selected.
       */
      private void addSelectedLayers(){
        for(int i=0, size=mapLayerList.getModel().getSize(); i<size; i++){
          Object iLayer = mapLayerList.getModel().getElementAt(i);
          if(mapLayerList.isSelectedIndex(i)){
            legendLayerModel.addElement(iLayer);
          }
          if(com.esri.mo2.ui.lyt.PageLayout.iterationGuard) break;
        }
      }

      /**
       * Removes the selected entry; the remove button is enabled only with a selection, so the
       * index is at least 0. Button states are recomputed afterwards because the removed entry was
       * the selection.
       */
      private void removeSelectedLayer(){
        int index = legendLayerList.getSelectedIndex();
        legendLayerModel.remove(index);
        updateButtonStates();
      }

      // end LegendLayerPanel
    }

    /**
     * Map layer listener bound to one layout holder. It starts with listening off, reacts to add,
     * remove and removeAll only while enabled, and ignores changed events.
     */
    class LegendLayerListener extends LayerAdapter {

      private boolean listeningEnabled= false;

      /**
       * Set by attachLayerListener right after construction; the handlers use it in place of the
       * pane's current element.
       */
      private LayoutElement legendHolder;

      public LegendLayerListener(){

      }

      public void setListeningLayersChanged(boolean yes){
        listeningEnabled = yes;
      }

      /**
       * Both add and remove rebuild the legend from the map's full current layer list instead of
       * applying the single change carried by the event.
       */
      public void add(LayerEvent layerEvent) {
        if(!listeningEnabled)
          return;
        refreshLegendLayers();
      }

      public void changed(LayerEvent layerEvent) {
      }

      public void remove(LayerEvent layerEvent) {
        if(!listeningEnabled)
          return;
        refreshLegendLayers();
      }

      /**
       * Removing all map layers empties the legend's layer list instead of rebuilding it.
       */
      public void removeAll(LayerEvent layerEvent) {
        if(!listeningEnabled)
          return;
        clearLegendLayers();
      }

      /**
       * Uses the holder the listener was stored under, not the pane's current element host. It
       * copies every map layer in map order, not just feature layers as
       * collectMapLayers does. The new envelope keeps the holder's top-left corner rather than its
       * center.
       */
      private void refreshLegendLayers(){
        LayoutElement holder = legendHolder;
        LegendElement ele = (LegendElement)holder.getElement(); 

        ArrayList layers = new ArrayList();

        // The layer count is read again on each pass; with iterationGuard set, only layer 0 is
        // copied.
        for(int i=0; i<ele.getMap().getLayerCount();i++){
          layers.add(ele.getMap().getLayer(i));
          if(com.esri.mo2.ui.lyt.PageLayout.iterationGuard) break;  
        }
        ele.getLegend().setLegendLayers(layers);
        ele.getLegend().refresh();

        // The legend is refreshed before its size is read, and the new envelope keeps the holder's
        // current x and y.
        java.awt.Dimension dim = ele.getLegendSize();
        double sx = holder.getBounds().getX();
        double sy = holder.getBounds().getY();
        Envelope env = new Envelope(sx,sy,
        dim.getWidth(), dim.getHeight() );
        ele.setEnvelope(env);

        holder.validateElement();
        holder.invalidate();
        holder.repaint();
      }

      /**
       * Same resize and repaint steps as refreshLegendLayers, but with an empty layer list,
       * anchored at the holder's top-left corner.
       */
      private void clearLegendLayers(){
        LayoutElement holder = legendHolder;
        LegendElement ele = (LegendElement)holder.getElement(); 
        ArrayList layers = new ArrayList();

        ele.getLegend().setLegendLayers(layers);
        ele.getLegend().refresh();

        java.awt.Dimension dim = ele.getLegendSize();
        double sx = holder.getBounds().getX();
        double sy = holder.getBounds().getY();
        Envelope env = new Envelope(sx,sy,
        dim.getWidth(), dim.getHeight() );
        ele.setEnvelope(env);

        // The holder is validated, invalidated and repainted only after the envelope has its new
        // size.
        holder.validateElement();
        holder.invalidate();
        holder.repaint();
      }
    }
  }
