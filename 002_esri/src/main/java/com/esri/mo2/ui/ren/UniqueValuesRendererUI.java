/*
 * Provides a Swing panel for building a unique-value renderer for one feature layer: the user
 * picks a non-shape field, a color scheme, a style and a size, then reviews a table with one row
 * per distinct value showing its color, value and label. The constructor unwraps a scale-dependent
 * renderer, builds the controls and, for an existing unique-value renderer, seeds the controls
 * from its first legend class and the table from all of its legend classes. Choosing a field scans
 * the layer through a cursor and fills uniqueValues, and color-scheme or style changes recolor
 * that array; refreshTable then copies the array into the table model. getRenderer reads colors
 * and labels back from the table to build marker, line or fill symbols per value, and wraps the
 * result when a scale range is set. The isUpdating flag stops the field-change scan while the load
 * methods set the field combo.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseUniqueValueRenderer;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SampleColorSchemes;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TrueTypeMarkerSymbol;
import com.esri.mo2.ui.bean.ColorDialogAlpha;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.ScrollComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.sun.TableSorter;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UniqueValuesRendererUI extends JPanel implements IRenderer {
    /**
     * Resolved once from the resource bundle when the class loads; getTitle returns it unchanged.
     */
    private static final String uniqueSymbolsTitle = Resource.getBundleText("Unique_Symbols");


    /**
     * Starting rows for the table model before any field has been chosen or loaded.
     */
    private static final Object [][] emptyRows = {};
    /**
     * Column order is fixed: index 0 holds a Color, 1 the raw value and 2 the label, and the
     * renderer builders read columns 0 and 2 by these indexes.
     */
    private static final String [] columnNames = {Resource.getBundleText("Symbol"), Resource.getBundleText("Value"), Resource.getBundleText("Label")};


     /**
      * Row index from the table's selection listener; -1 means nothing is selected.
      */
     int selectedRow = -1;
     int selectedColumn = -1;


     /**
      * Supplies the field names for the field combo and, through search, the features that
      * collectUniqueValues scans.
      */
     FeatureLayer featureLayer;
     /**
      * For a scale-dependent input this is normally the wrapped inner renderer, so the
      * unique-value check in the constructor sees the real renderer.
      */
     Renderer renderer;


// ScaleDependent
    private boolean scaleDependent = false;
    /**
     * Lower bound holds the minimum cart scale and upper the maximum, both as Long; null means the
     * result is not wrapped in a scale-dependent renderer.
     */
    private BaseRange scaleRange;
    private BaseScaleDependentRenderer scaleDependentRenderer;
    private Map map;
// ScaleDependent


    private String errorText;
    /**
     * Set from the constructor's mode argument: 0 marker, 1 line, 2 fill; any other value leaves
     * all three false.
     */
    private boolean isMarkerMode = false;
    private boolean isLineMode = false;
    private boolean isFillMode = false;


    /**
     * Rows are read back by model index i and matched to uniqueValues[i], which holds because
     * refreshTable writes rows in array order.
     */
    RendererTableModel tableModel;


    private static final boolean FLAG_OFF = false;
    private static final boolean FLAG_ON = true;


    private String fieldName;
    private Field field;
    /**
     * Meaning depends on the mode: a marker type, a line style or a fill style; fill style 1 is
     * handled as having no color at all.
     */
    private int styleCode;
    /**
     * Default name is scheme index 3; colorScheme stays null until a scheme is chosen or a line or
     * marker symbol is loaded, and while it is null pickColor returns random colors.
     */
    private String colorSchemeName = SampleColorSchemes.getColorSchemeName(3);
    private SampleColorSchemes colorScheme = null;

    /**
     * One entry per distinct value in table-row order; null until a field is scanned or a renderer
     * is loaded.
     */
    private UniqueValues[] uniqueValues;
    /**
     * True only while a load method runs, so setting the field combo does not trigger a fresh scan
     * of the layer.
     */
    private boolean isUpdating = false;

    private String[] colorSchemeNames = new String[0];
    JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT), false);
    JPanel centerPanel = new JPanel ();
    JPanel colorPanel = new JPanel ();
    JLabel fieldLabel = new JLabel(Resource.getBundleText("Field_for_values"));
    JLabel colorSchemeLabel = new JLabel(Resource.getBundleText("Color_Scheme"));
    JLabel styleLabel = new JLabel(Resource.getBundleText("Style"));
    JLabel sizeLabel = new JLabel(Resource.getBundleText("Size"));
    JComboBox styleCombo;
    JComboBox fieldCombo;
    JComboBox colorSchemeCombo;
    Spinner sizeSpinner;
    /**
     * In fill mode, when checked, each polygon outline is drawn in its fill color instead of
     * black.
     */
    JCheckBox removeOutlineBox = new JCheckBox();
    JTable valueTable;
    FlowLayout unusedFlowLayout = new FlowLayout();
    FlowLayout colorLayout = new FlowLayout();


    /**
     * Leaves every control null; only the four-argument constructor calls buildLayout.
     */
    public UniqueValuesRendererUI()  {
    }




    /**
     * Any exception thrown while building the layout or loading the renderer is logged rather than
     * thrown, so a caller may get a partly built panel.
     */
    public UniqueValuesRendererUI(Map pMap, int mode, FeatureLayer layer, Renderer ren)  {
        featureLayer = layer;
        map = pMap;
        // Keeps the wrapper's minimum and maximum scales in scaleRange so getRenderer can wrap the
        // edited renderer again with the same range.
        if (ren instanceof com.esri.mo2.map.draw.ScaleDependentRenderer) {
            scaleDependent = true;
            scaleDependentRenderer = (BaseScaleDependentRenderer) ren;
            renderer = scaleDependentRenderer.getRenderer();
            long th =  scaleDependentRenderer.getMinimumCartScale();
            long tl = scaleDependentRenderer.getMaximumCartScale();
            scaleRange = new BaseRange(new Long(th), new Long(tl));


            // With Util.disabledFlag set, the wrapper itself is kept, so the unique-value check
            // below fails and the controls stay at their defaults.
            if (Util.disabledFlag)   { renderer = ren;}
        }
        else {
            renderer = ren;
        }
        isMarkerMode = (mode == 0 )? true : false ;
        isLineMode =  (mode == 1 )? true : false;
        isFillMode = (mode == 2 )? true : false;
        try  {
            buildLayout();
            // Only unique-value renderers seed the controls; any other renderer leaves the field
            // at "<None>" and the table empty.
            if (renderer instanceof BaseUniqueValueRenderer)  {
                initFromRenderer();
            }
        }
        catch (Exception e) {
            MessageCentre.get().log(this, e);
        }
    }


    /**
     * Builds the options grid, the sortable value table with color cells and the mode-specific
     * style and size controls, then lays out the panel with options on top and the table in the
     * center.
     */
    private void buildLayout() throws Exception
    {
        boolean disabledFlag = Util.disabledFlag;


        this.setLayout( new BorderLayout( 0, 5 ) );


        optionsPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Lists only non-shape fields and puts "<None>" at index 0 as the no-field sentinel; index
        // 0 is selected before the listener is added, so construction fires no field change.
        fieldCombo = new ScrollComboBox(com.esri.mo2.ui.cmn.Util.getNonShapeFieldNames(featureLayer.getFeatureClass()));
        fieldCombo.insertItemAt( "<None>", 0 );
        fieldCombo.setSelectedIndex(0);
        // Every field selection runs onFieldChanged, which may scan the layer and rebuild the
        // table.
        fieldCombo.addActionListener( new java.awt.event.ActionListener()        {
                public void actionPerformed( ActionEvent e )                    {
                    onFieldChanged(e);
                    Util.setToolTipForCmbFields(fieldCombo);
                }
            } );
        centerPanel.setLayout(new javax.swing.BoxLayout(centerPanel, BoxLayout.Y_AXIS ));
        valueTable = new JTable();


        tableModel = new RendererTableModel(emptyRows, columnNames);
        // Symbol and Label cells can be edited; the Value column stays fixed because it keys each
        // legend class.
        boolean [] edCols = {FLAG_ON, FLAG_OFF, FLAG_ON};
        tableModel.setEditColumns(edCols);
        // The sorter lets header clicks reorder the display without touching the underlying model.
        TableSorter sorter = new TableSorter(tableModel);
        valueTable.setModel(sorter);
        sorter.addMouseListenerToHeaderInTable(valueTable);


        valueTable.setShowGrid(FLAG_ON);
        valueTable.setCellSelectionEnabled(FLAG_ON);
        valueTable.setColumnSelectionAllowed(FLAG_OFF);
        valueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        valueTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        JScrollPane scroll = new JScrollPane(valueTable);
        valueTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()  {


                public void valueChanged(ListSelectionEvent evt)  {
                    ListSelectionModel lsm = (ListSelectionModel)evt.getSource();
                    // An empty selection resets selectedRow to -1 and returns before the index is
                    // read.
                    if (lsm.isSelectionEmpty()) {
                        valueTable.clearSelection();
                        selectedRow = -1;
                        if (!Util.disabledFlag)   { return; }
                    }


                    // With single selection the minimum index is the one selected row, counted in
                    // view order.
                    selectedRow = lsm.getMinSelectionIndex();
                }
            });
        // Color-typed cells are drawn and edited through a renderer and an editor registered by
        // class.
        registerColorRenderer(valueTable);
        registerColorEditor(valueTable);


        // The combo lists every scheme name, while the load methods compare the symbol color only
        // against schemes 0 to 2.
        colorSchemeNames = SampleColorSchemes.getColorSchemeNames();
        colorSchemeCombo = new JComboBox ( colorSchemeNames );
        colorSchemeCombo.addItemListener( new ItemListener() {
                public void itemStateChanged( ItemEvent evt )            {
                    onColorSchemeChanged(evt);
                }
            } );
        Util.setSelectedComboItem( colorSchemeCombo, colorSchemeName );
        colorPanel.setLayout(colorLayout);
        colorLayout.setAlignment(FlowLayout.LEFT);
        colorLayout.setHgap(1);
        // Fill and line mode use the same spinner arguments; marker mode, which is also the
        // fallback when no mode flag is set, uses a wider range.
        styleSetup:
        {
            if (isFillMode)  {
                styleCombo = new JComboBox(Util.getFillStyleNames());
                sizeSpinner = new Spinner( 1, 15, 1 );
                if (!disabledFlag)    { break styleSetup; }
            }
            if (isLineMode)  {
                styleCombo = new JComboBox(Util.getLineStyleNames());
                sizeSpinner = new Spinner(1, 15, 1);
                if (!disabledFlag)    { break styleSetup; }
            }
            styleCombo = new JComboBox(Util.getMarkerStyleNames());
            sizeSpinner = new Spinner(1, 72, 8);
        }
        styleCombo.addItemListener( new ItemListener()        {
                public void itemStateChanged( ItemEvent evt )            {
                    onStyleChanged( evt );
                }
            } );


        removeOutlineBox.setText(Resource.getBundleText("Remove_Outline"));


        // Labels go in column 0, rows 0 to 2; the combos go in column 1, spanning three columns
        // and stretching horizontally.
        gbc.insets = new Insets( 1, 3, 1, 3 );


        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        optionsPanel.add( fieldLabel, gbc );
        gbc.gridy = 1;
        optionsPanel.add( colorSchemeLabel, gbc );
        gbc.gridy = 2;
        optionsPanel.add(styleLabel, gbc);


        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        optionsPanel.add(fieldCombo, gbc);
        gbc.gridy = 1;
        optionsPanel.add(colorSchemeCombo, gbc);


        gbc.gridy = 2;
        optionsPanel.add(styleCombo, gbc);
        gbc.weightx = 0;
        // Non-fill modes add a size row at row 3; fill mode places the outline checkbox there
        // instead, since buildFillRenderer never reads the spinner.
        if (!isFillMode)  {
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            optionsPanel.add(sizeLabel, gbc);
            gbc.gridx = 1;
            optionsPanel.add(sizeSpinner, gbc);
            if (disabledFlag)    {
                gbc.gridx = 1;
                gbc.gridy = 3;
                optionsPanel.add(removeOutlineBox, gbc);
            }
        }
        else    {
            gbc.gridx = 1;
            gbc.gridy = 3;
            optionsPanel.add(removeOutlineBox, gbc);
        }
        centerPanel.add(scroll);
        add(optionsPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
    }




    /**
     * Dispatches on the mode flags to the matching load method; with no flag set nothing is
     * loaded.
     */
    private void initFromRenderer()  {
        boolean disabledFlag = Util.disabledFlag;
        if (isFillMode)  {
            loadFillSymbol();
            if (!disabledFlag)    { return; }
        }
        if (isLineMode)  {
            loadLineSymbol();
            if (!disabledFlag)    { return; }
        }
        if (isMarkerMode)  {
            loadMarkerSymbol();
        }
    }






    /**
     * Reads only the first legend class to derive the style, color and outline setting, so the
     * renderer must have at least one class; all classes are then loaded by loadValues.
     */
    private void loadFillSymbol()  {
        boolean disabledFlag = Util.disabledFlag;
        isUpdating = true;
        boolean hasLine = false;
        BaseUniqueValueRenderer uRend = (BaseUniqueValueRenderer)renderer;
        LegendClass lgClass = uRend.getLegendClass(0);
        Color color = Color.blue;
        symbolCheck:
        if (lgClass.getSymbol() instanceof SimplePolygonSymbol)  {
            SimplePolygonSymbol polySym = (SimplePolygonSymbol)lgClass.getSymbol();
            // A symbol with no paint maps to style 1 with no color, which also skips the
            // color-scheme match below.
            if (polySym.getPaint() == null)  {
                color = null;
                styleCode = 1;
                hasLine = false;
            }
            // Solid color maps to style 0; the checkbox is ticked when the outline color equals
            // the fill color, the same way buildFillRenderer writes outlines when the box is
            // checked.
            if (polySym.getPaint() instanceof Color)    {
                color = (Color)polySym.getPaint();
                styleCode = 0;
                hasLine = (color.equals( polySym.getLineColor())) ? true : false;
                if (!disabledFlag)    { break symbolCheck; }
            }
            // A pattern paint supplies both its color and its style code.
            if (polySym.getPaint() instanceof AoPatternPaint)    {
                color = ((AoPatternPaint)polySym.getPaint()).getColor();
                styleCode = ((AoPatternPaint)polySym.getPaint()).getStyle();
                hasLine = (color.equals( polySym.getLineColor())) ? true : false;
            }
        }
        removeOutlineBox.setSelected(hasLine);
        fieldName = uRend.getField().getName();
        Util.setSelectedComboItem(fieldCombo, fieldName);
        // Resets the name to the default before matching, so a color matching none of schemes 0 to
        // 2 leaves the combo as it was; for example, a first-class color equal to scheme 1's first
        // color selects scheme 1's name.
        colorSchemeName = SampleColorSchemes.getColorSchemeName(3);
        schemeCheck:
        if (color != null)    {
            SampleColorSchemes schemeOne = new SampleColorSchemes( 0 );
            SampleColorSchemes schemeTwo = new SampleColorSchemes( 1 );
            SampleColorSchemes schemeThree = new SampleColorSchemes( 2 );
    // compare it to the first item in the color scheme
            if (color.equals(schemeOne.getColorAt(0))) {
                Util.setSelectedComboItem( colorSchemeCombo, SampleColorSchemes.getColorSchemeName(0));
                if (!disabledFlag)    { break schemeCheck; }
            }
            if (color.equals(schemeTwo.getColorAt(0)))            {
                Util.setSelectedComboItem( colorSchemeCombo, SampleColorSchemes.getColorSchemeName(1));
                if (!disabledFlag)    { break schemeCheck; }
            }
            if (color.equals(schemeThree.getColorAt(0)))           {
                Util.setSelectedComboItem( colorSchemeCombo, SampleColorSchemes.getColorSchemeName(2) );
            }
        }
        // Updates the style combo while isUpdating is still true.
        Util.setSelectedComboItem(styleCombo, Util.fillStyleToName(styleCode));
        loadValues(uRend);
        isUpdating = false;
    }




    /**
     * Reads the first legend class, which must be a HashLineSymbol or a SimpleLineSymbol, to set
     * the field, color scheme, size and style, then loads every class into the table.
     */
    private void loadLineSymbol()  {
        boolean bHashLine = false;
        boolean disabledFlag = Util.disabledFlag;
        isUpdating = true;
        HashLineSymbol hashLn = null;
        SimpleLineSymbol line = null;
        BaseUniqueValueRenderer uRend = (BaseUniqueValueRenderer)renderer;
        LegendClass lgClass = uRend.getLegendClass(0);
        Color color = Color.blue;
        fieldName = uRend.getField().getName();
        // Set early while isUpdating is true, so onFieldChanged skips the layer scan.
        Util.setSelectedComboItem(fieldCombo, fieldName);
        bHashLine = (lgClass.getSymbol() instanceof HashLineSymbol)? true : false;
        if (bHashLine)    {
            hashLn = (HashLineSymbol) lgClass.getSymbol();
            color = hashLn.getSymbolColor();
        }
        else    {
            line = (SimpleLineSymbol) lgClass.getSymbol();
            color = line.getLineColor();
        }
        colorSchemeName = SampleColorSchemes.getColorSchemeName(3);
        schemeCheck:
        if (color != null)    {
            SampleColorSchemes schemeOne = new SampleColorSchemes( 0 );
            SampleColorSchemes schemeTwo = new SampleColorSchemes( 1 );
            SampleColorSchemes schemeThree = new SampleColorSchemes( 2 );
    // compare it to the first item in the color scheme
            if (color.equals(schemeOne.getColorAt(0))) {
                Util.setSelectedComboItem( colorSchemeCombo, SampleColorSchemes.getColorSchemeName(0));
                if (!disabledFlag)    { break schemeCheck; }
            }
            if (color.equals(schemeTwo.getColorAt(0)))            {
                Util.setSelectedComboItem( colorSchemeCombo, SampleColorSchemes.getColorSchemeName(1));
                if (!disabledFlag)    { break schemeCheck; }
            }
            if (color.equals(schemeThree.getColorAt(0)))          {
                Util.setSelectedComboItem( colorSchemeCombo, SampleColorSchemes.getColorSchemeName(2) );
            }
        }
        // Uses a scheme only when none is set yet, so later pickColor calls follow a scheme rather
        // than random colors.
        if (colorScheme == null)    { colorScheme = SampleColorSchemes.getColorScheme(colorSchemeName); }
        // A hash line forces the railroad style and takes its size from the line thickness, then
        // loads the values and returns.
        if ( bHashLine)    {
            sizeSpinner.setValue(hashLn.getLineThickness());
            styleCode = Util.LINESTYLE_RAILROAD;
            Util.setSelectedComboItem(styleCombo, Util.lineStyleToName(styleCode));
            if (!disabledFlag)    {
                loadValues(uRend);
                isUpdating = false;
                return;
            }
        }
        // Only AoLineStroke strokes carry a width and style; any other stroke leaves the spinner
        // and styleCode unchanged.
        if ( line.getStroke() instanceof AoLineStroke )    {
            AoLineStroke lnStroke = (AoLineStroke) line.getStroke();
            sizeSpinner.setValue((int) lnStroke.getLineWidth());
            styleCode = lnStroke.getLineStyle();
            Util.setSelectedComboItem(styleCombo, Util.lineStyleToName(styleCode));
        }
        loadValues(uRend);
        isUpdating = false;
    }




    /**
     * A SimpleMarkerSymbol supplies color, type and width; a TrueTypeMarkerSymbol supplies only a
     * color, so styleCode keeps whatever value it already had.
     */
    private void loadMarkerSymbol()  {
        boolean disabledFlag = Util.disabledFlag;
        isUpdating = true;
        BaseUniqueValueRenderer uRend = (BaseUniqueValueRenderer)renderer;
        Symbol pointsymbol = uRend.getLegendClass(0).getSymbol();
        Color color = null;


        if (pointsymbol instanceof SimpleMarkerSymbol)    {
            SimpleMarkerSymbol markerSymbol = (SimpleMarkerSymbol) pointsymbol;
            color = markerSymbol.getSymbolColor();
            styleCode = markerSymbol.getType();
            Util.setSelectedComboItem(styleCombo, Util.markerStyleToName(styleCode));
            sizeSpinner.setValue((int) markerSymbol.getWidth());
        }
        else if (pointsymbol instanceof TrueTypeMarkerSymbol)  {
            color = ((TrueTypeMarkerSymbol) pointsymbol).getColor();
        }
        // Shows styleCode's name again, which for a TrueType symbol is the unchanged earlier code.
        Util.setSelectedComboItem(styleCombo, Util.markerStyleToName(styleCode));
        colorSchemeName = SampleColorSchemes.getColorSchemeName( 3 );
        schemeCheck:
        if (color != null)    {
            SampleColorSchemes schemeOne = new SampleColorSchemes( 0 );
            SampleColorSchemes schemeTwo = new SampleColorSchemes( 1 );
            SampleColorSchemes schemeThree = new SampleColorSchemes( 2 );
    // compare it to the first item in the color scheme
            if (color.equals(schemeOne.getColorAt( 0 ))) {
                Util.setSelectedComboItem( colorSchemeCombo, SampleColorSchemes.getColorSchemeName( 0 ) );
                if (!disabledFlag)    { break schemeCheck; }
            }
            if (color.equals(schemeTwo.getColorAt(0)))            {
                Util.setSelectedComboItem(colorSchemeCombo, SampleColorSchemes.getColorSchemeName(1));
                if (!disabledFlag)    { break schemeCheck; }
            }
            if (color.equals( schemeThree.getColorAt(0)))           {
                Util.setSelectedComboItem(colorSchemeCombo, SampleColorSchemes.getColorSchemeName(2));
            }
        }
        if (colorScheme == null)    { colorScheme = SampleColorSchemes.getColorScheme(colorSchemeName); }
        // Set while isUpdating is true, so no layer scan runs for the loaded field.
        fieldName = uRend.getField().getName();
        Util.setSelectedComboItem(fieldCombo, fieldName);
        loadValues(uRend);
        isUpdating = false;
    }




    /**
     * Builds one UniqueValues per legend class, taking its value and label unchanged and its color
     * from Util.getSymbolColorForFeature with code 0 in fill, 1 in line and 2 in marker mode;
     * pickColor is used when no mode flag is set.
     */
    private void loadValues(BaseUniqueValueRenderer uRend)   {
        boolean disabledFlag = Util.disabledFlag;
        int len = uRend.getLegendClassCount();
        uniqueValues = new UniqueValues[len];
        Color color;
        LegendClass lgClass;
        for (int iii = 0; iii < len; iii++) {
            lgClass = uRend.getLegendClass(iii);
            colorPick:
            {
                if (isFillMode) {
                    color = Util.getSymbolColorForFeature(0, lgClass.getSymbol());
                    if (!disabledFlag)    { break colorPick; }
                }
                if (isLineMode) {
                    color = Util.getSymbolColorForFeature(1, lgClass.getSymbol());
                    if (!disabledFlag) { break colorPick; }
                }
                if (isMarkerMode)  {
                    color = Util.getSymbolColorForFeature(2, lgClass.getSymbol());
                    if (disabledFlag)    { color = pickColor(iii); }
                }
                else    {  color = pickColor(iii);  }
            }
            // Array index equals legend class index, which keeps table rows in the renderer's
            // class order.
            uniqueValues[iii] = new UniqueValues(color, lgClass.getValue(), lgClass.getLabel());


            if (disabledFlag)    { break; }
        }
        refreshTable();
    }






    public String getTitle()  {
        return uniqueSymbolsTitle;
    }






    /**
     * Builds a new renderer from the current controls and table, which is null when the field is
     * "<None>"; when scaleDependent is true it wraps the result with the stored range, or with -1
     * bounds if scaleRange is null.
     */
    public Renderer getRenderer()  {
        Renderer hr = constructValueMapRenderer();
        if  (scaleDependent)  {
            com.esri.mo2.map.draw.ScaleDependentRenderer sr = new BaseScaleDependentRenderer();
            sr.setRenderer(hr);
            sr.setRange(getRangeLower(), getRangeUpper());
            return sr;
        }
        return hr;
    }




    /**
     * Reads the range back from the ScaleDependentRenderer dialog; a null range switches off
     * wrapping in getRenderer and any non-null range switches it on.
     */
    public void doScaleRenderer()  {
        ScaleDependentRenderer sr = new ScaleDependentRenderer(map, scaleRange);
        sr.setModal(true);
        sr.setLocationRelativeTo(this);
        scaleRange = sr.getRange();
        scaleDependent = (scaleRange == null) ? false : true;
    }




    /**
     * Fails when no field has been read yet or the field is "<None>", compared without case, and
     * stores the message that errorMessage returns.
     */
    public boolean validateInput()  {
        String errorMess = Resource.getBundleText("FieldRequired");
        boolean ok = true;
        boolean disabledFlag = Util.disabledFlag;
        if (fieldName == null)
        {
            ok = false;
            errorText = errorMess;
            if (!disabledFlag)    { return ok; }
        }
        if (fieldName.equalsIgnoreCase("<None>"))        {
            ok = false;
            errorText = errorMess;
        }
        return ok;
    }





    public String errorMessage()  {
        return errorText;
    }




     /**
      * Returns -1 when no range is set; otherwise the lower bound must be a Long, or the cast
      * throws.
      */
     long getRangeLower()  {
        if ( scaleRange == null )       { return -1; }
        return ( (Long) scaleRange.getLower() ).longValue();
    }




     long getRangeUpper( )  {
        if ( scaleRange == null )       { return -1; }
        return ( (Long) scaleRange.getUpper() ).longValue();
    }




     /**
      * Looks the field up by name and, unless a load is in progress, scans the layer; if the user
      * declines the large-scan prompt, the field is cleared and the combo goes back to "<None>".
      */
     void onFieldChanged(ActionEvent e)  {
        fieldName = fieldCombo.getSelectedItem().toString();
        boolean disabledFlag = Util.disabledFlag;
        // Choosing "<None>" only clears field; the table keeps its earlier rows.
        if (!fieldName.equals("<None>"))        {
            int fieldIndex = featureLayer.getFeatureClass().getFields().findField(fieldName);
            field = featureLayer.getFeatureClass().getFields().getField(fieldIndex);


            if (!isUpdating && (field != null))            {
                if (!collectUniqueValues())                {
                    field = null;
                    fieldName = "<None>";
                    // Selecting index 0 fires this handler again, which then takes the "<None>"
                    // path.
                    fieldCombo.setSelectedIndex(0);
                }
            }
            if (!disabledFlag)    { return; }
        }
        field = null;
    }




     /**
      * Ignores DESELECTED so each change is handled once; marker and line modes only map the name
      * to a code, while fill mode also updates colors.
      */
     void onStyleChanged(ItemEvent e)  {
        boolean disabledFlag = Util.disabledFlag;
        if (e.getStateChange() == ItemEvent.DESELECTED)   {return;}
        String item = (String) e.getItem();
        if (isMarkerMode)
        {
            styleCode = Util.markerNameToStyle(item);
            if (!disabledFlag)    { return; }
        }
        if (isLineMode)
        {
            styleCode = Util.lineNameToStyle(item);
            if (!disabledFlag)    { return; }
        }
        // Compares against the old styleCode before storing the new one; for example, switching
        // from 0 to 1 clears every color, so the table shows white, and switching from 1 to 3
        // takes fresh colors from the scheme.
        if (styleCode != Util.fillNameToStyle(item))        {
            styleReset:
            {
                if (Util.fillNameToStyle(item) == 1)            {
                    if (uniqueValues != null)                {
                        for (int ii = 0; ii < uniqueValues.length; ii++)          {
                            uniqueValues[ii].setColor(null);
                            if (disabledFlag)    { break; }
                        }
                    }
                    refreshTable();
                    if (!disabledFlag)    { break styleReset; }
                }
                if ( styleCode == 1 )           {
                    reassignColors();
                    refreshTable();
                }
            }
            styleCode = Util.fillNameToStyle(item);
        }
    }




    /**
     * Looks up the Color class once, caches it in colorClassCache and draws Color cells with
     * ColorRenderer.
     */
    private void registerColorRenderer(JTable table)  {
        table.setDefaultRenderer((colorClassCache == null ? (colorClassCache = classForName("java.awt.Color")) : colorClassCache), new ColorRenderer(FLAG_ON));
    }




    /**
     * The cell editor is a text-less button whose click opens ColorDialogAlpha seeded with the
     * editor's current color and alpha; the editor's color changes only when the dialog returns a
     * non-null color.
     */
    private void registerColorEditor(JTable table)   {
        final JButton button = new JButton( "" ) {
                public void setText(String s) {
                }
            };
        button.setBackground(Color.white);
        button.setBorderPainted(FLAG_OFF);
        button.setMargin(new Insets(0, 0, 0, 0));
        final ColorEditor editor = new ColorEditor(button);
        table.setDefaultEditor((colorClassCache == null ? (colorClassCache = classForName("java.awt.Color")) : colorClassCache), editor);


        button.addActionListener( new ActionListener()  {
                public void actionPerformed(ActionEvent actionEvent) {
                    final ColorDialogAlpha colorDialog = new ColorDialogAlpha();
                    button.setBackground(editor.currentColor);
                    colorDialog.setColor(editor.currentColor, editor.currentColor.getAlpha());
                    colorDialog.setLocationRelativeTo(button);
                    colorDialog.setModal(true);
                    colorDialog.show();
                    Color newColor;
                    if (( newColor = colorDialog.getColor()) != null) {
                        editor.currentColor = newColor;
                    }
                }
            });
    }














    /**
     * Rereads the field from the combo first, so the result follows the combo even when the scan
     * was skipped; returns null for "<None>" or when no mode flag is set.
     */
    public BaseUniqueValueRenderer constructValueMapRenderer() {
        BaseUniqueValueRenderer renderer = null;
        readFieldSelection();
        if (fieldName.equalsIgnoreCase("<None>"))        {return renderer;}
        if (isMarkerMode)   {
            renderer = buildMarkerRenderer();
        }
        else if (isLineMode)      {
            renderer = buildLineRenderer();
        }
        else if (isFillMode)  {
            renderer = buildFillRenderer();
        }
        return renderer;
    }




    /**
     * Recolors only when a field is chosen and the style is not 1, because style 1 keeps colors
     * null.
     */
    void onColorSchemeChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED)   {return;}
        colorSchemeName = (String) e.getItem();
        colorScheme = SampleColorSchemes.getColorScheme(colorSchemeName);
        if ((field != null) && (styleCode != 1) ) {
            reassignColors();
            refreshTable();
        }
    }








    /**
     * Scans every feature for the shape field plus the chosen field with caching off, keeping one
     * entry per formatted value; returns false when no field or layer is set, or when the user
     * stops the scan, and true after refreshing the table.
     */
    private boolean collectUniqueValues()  {
        boolean disabledFlag = Util.disabledFlag;
        if ((field != null) && (featureLayer != null))        {
            Hashtable values = new Hashtable();
            BaseFields subFields = new BaseFields();
            subFields.addField(featureLayer.getFeatureClass().getShapeField());
            subFields.addField(field);
            BaseQueryFilter filter = new BaseQueryFilter();
            filter.setSubFields(subFields);
            filter.setUseCache(FLAG_OFF);
            Cursor cursor = featureLayer.search(filter);
            int counter = 0;
            int safeCC;
            String saferLimit = Resource.getBundleText("Unique_Values_Limit");
            try   {
                // The row limit comes from the bundle, falling back to 3000 when the text is not
                // an integer.
                safeCC = Integer.parseInt(saferLimit);
            }
            catch (Exception ex)    { safeCC = 3000; }
            boolean askAgain = true;
            String errorMess = null;
            if (cursor != null)       {
                if (cursor.hasMore())             {
                    Feature fe = (Feature) cursor.next();
                    // The field index is found on the first feature and reused for every later
                    // feature.
                    int fieldIndex = fe.getFields().findField(fieldName);
                    Object value = fe.getValue(fieldIndex);


                    ++counter;
                    // The table is empty at the first record, so a non-null first value is always
                    // added; null values are never added.
                    if (value != null && (values.contains(field.format(value)) == FLAG_OFF))                   {
                        values.put(field.format(value), value);
                    }
                    while (cursor.hasMore())                   {
                        fe = (Feature) cursor.next();
                        value = fe.getValue(fieldIndex);
                        if (value != null)                      {
                            // Keys are formatted strings, so two raw values that format the same
                            // collapse into one row.
                            if (values.containsKey(field.format(value)) == FLAG_OFF)                         {
                                values.put(field.format(value), value);
                            }
                        }
                        ++counter;
                        // With the default limit, record 3001 triggers a single prompt; Yes
                        // continues to the end without asking again, while No or closing disposes
                        // the cursor and returns false.
                        if (counter > safeCC)                      {
                            if (askAgain)                         {
                                String maxRecords = Resource.getBundleText("Unique_Values_Limit");
                                errorMess = Resource.formatMessage1("There_are_more_than_x_records", maxRecords);
                                int retVal = JOptionPane.showConfirmDialog(this, errorMess, Resource.getBundleText("Unique_Values"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                                if ((retVal == JOptionPane.NO_OPTION) || (retVal == JOptionPane.CLOSED_OPTION))                           {
                                    cursor.dispose();
                                    return FLAG_OFF;
                                }
                                askAgain = FLAG_OFF;
                                if (disabledFlag)    { break; }
                            }
                        }
                    }
                }
                cursor.dispose();
            }
            // Takes the raw values from the table, whose order is not defined; each row's label is
            // the formatted value and its color is pickColor(i).
            Object[] keys = values.values().toArray();
            uniqueValues = new UniqueValues[keys.length];
            Color color;
            String valueString;
            for (int i = 0; i < keys.length; i++) {
                valueString = field.format(keys[i]);
                color = pickColor(i);
                uniqueValues[i] = new UniqueValues(color, keys[i], valueString);
                if (disabledFlag)    { break; }
            }
        }
        else    { return FLAG_OFF; }
        refreshTable();
        return FLAG_ON;
    }






    /**
     * Replaces the table data with rows of color, value and label, showing a null color as white
     * and a null label as an empty string, then tells listeners that all data changed.
     */
    private void refreshTable()  {
        boolean disabledFlag = Util.disabledFlag;
        if (uniqueValues != null)     {
            String label;
            Color color;
            Object[][] data = new Object[uniqueValues.length][2];
            for (int i=0; i < uniqueValues.length ; i++) {
                label = uniqueValues[i].getLabel();
                if (label == null)   {
                    label = "";
                }
                if (uniqueValues[i].getColor() != null)  {
                    color = uniqueValues[i].getColor();
                    if (disabledFlag)    {
                        color = Color.white;
                    }
                }
                else   {
                    color = Color.white;
                }
                // Each row is replaced by a three-cell array to match the three table columns.
                data[i] = new Object[3];
                data[i][0] = color ;
                data[i][1] = uniqueValues[i].getValue();
                data[i][2] = label ;
                if (disabledFlag)    { break; }
            }
            tableModel.setTableData(data);
            tableModel.fireTableDataChanged();
        }
    }






    /**
     * Gives row i the color pickColor(i), so colors follow row position rather than the value.
     */
    private void reassignColors()  {
        if (uniqueValues == null)   { return; }
        for (int i = 0; i < uniqueValues.length; i++) {
            uniqueValues[i].setColor(pickColor(i));
            if (Util.disabledFlag)    { break; }
        }
    }




    /**
     * Without a scheme each RGB component is random in 0 to 255, since Math.random() times 256
     * truncates below 256; with a scheme, row i takes the scheme's color i.
     */
    private Color pickColor(int i)  {
        if (colorScheme == null)  {
            return new Color( (int)( Math.random() * 256 ) % 256, (int)( Math.random() * 256 ) % 256, (int)( Math.random() * 256 ) % 256 );
        }
        return colorScheme.getColorAt( i );
    }




     /**
      * Syncs field and fieldName with the combo; "<None>" clears field.
      */
     void readFieldSelection()  {
        fieldName = (String) fieldCombo.getSelectedItem();
        if (!fieldName.equals( "<None>" )) {
            int fieldIndex = featureLayer.getFeatureClass().getFields().findField(fieldName);
            field = featureLayer.getFeatureClass().getFields().getField( fieldIndex );
            if (!Util.disabledFlag)    { return; }
        }
        field = null;
    }




    /**
     * Expects uniqueValues to be filled; each row becomes a SimpleMarkerSymbol in the table's
     * color with the current style and the spinner's absolute size, labelled from the table.
     */
    private BaseUniqueValueRenderer buildMarkerRenderer()  {
        BaseUniqueValueRenderer renderer = new BaseUniqueValueRenderer();
        renderer.setField(field);
        int size = sizeSpinner.getIntValue();
        if (size < 0)  {
            size *= -1;
        }
        for (int i = 0; i < uniqueValues.length ; i++)           {
            Color color = (Color)tableModel.getValueAt(i, 0);
            String label = tableModel.getValueAt(i, 2).toString();
            SimpleMarkerSymbol markerSym = new SimpleMarkerSymbol();
            markerSym.setSymbolColor( color );
            markerSym.setType(styleCode);
            markerSym.setWidth(size);
            LegendClass lc = renderer.addValue(markerSym, uniqueValues[i].getValue());
            lc.setLabel(label);
            if (Util.disabledFlag)    { break; }
        }
        return renderer;
    }




    /**
     * The railroad style builds HashLineSymbols with line and tick thickness equal to the absolute
     * spinner size; other styles build SimpleLineSymbols whose stroke comes from AoLineStyle for
     * the style and size.
     */
    private BaseUniqueValueRenderer buildLineRenderer()    {
        boolean disabledFlag = Util.disabledFlag;
        BaseUniqueValueRenderer renderer = new BaseUniqueValueRenderer();
        renderer.setField(field);
        HashLineSymbol hashSym = new HashLineSymbol();
        SimpleLineSymbol polySym = new SimpleLineSymbol();
        boolean isHashLine = (styleCode == Util.LINESTYLE_RAILROAD) ? true : false;
        symbolSetup:
        {
            if (isHashLine)  {
                hashSym.setSymbolColor(Color.black);
                int size = sizeSpinner.getIntValue();
                if (size < 0) {
                    size = -size;
                }
                hashSym.setLineThickness(size);
                hashSym.setTickThickness(size);
                if (!disabledFlag)    { break symbolSetup; }
            }
            polySym.setLineColor(Color.black);
            int size = sizeSpinner.getIntValue();
            if (size < 0){
                size = -size;
            }
            polySym.setStroke(AoLineStyle.getStroke(styleCode, size));
        }


        // Each row gets a new symbol in its table color, replacing the black symbols built before
        // the loop.
        for (int i = 0; i < uniqueValues.length; i++)      {
            Color color = (Color)tableModel.getValueAt(i, 0);
            String label = tableModel.getValueAt(i, 2).toString();
            symbolBuild:
            {
                if (isHashLine)  {
                    hashSym = new HashLineSymbol();
                    hashSym.setSymbolColor( color );
                    int size = sizeSpinner.getIntValue();
                    if (size < 0){
                        size = -size;
                    }
                    hashSym.setLineThickness(size);
                    hashSym.setTickThickness(size);
                    if (!disabledFlag)    { break symbolBuild; }
                }
                polySym = new SimpleLineSymbol();
                polySym.setLineColor(color);
                int size = sizeSpinner.getIntValue();
                if (size < 0)   {
                    size = -size;
                }
                polySym.setStroke(AoLineStyle.getStroke(styleCode, size));
            }
            LegendClass lc;
            if (isHashLine)    {
                lc = renderer.addValue( hashSym, uniqueValues[i].getValue());
                if (disabledFlag)    {
                    lc = renderer.addValue(polySym, uniqueValues[i].getValue());
                }
            }
            else    {
                lc = renderer.addValue( polySym, uniqueValues[i].getValue());
            }
            lc.setLabel(label);
            if (disabledFlag)    { break; }
        }
        return renderer;
    }




    /**
     * Each row's paint comes from AoFillStyle for the current style and its table color; outlines
     * are black unless the remove-outline box is checked, in which case they use the fill color,
     * the case loadFillSymbol detects.
     */
    private BaseUniqueValueRenderer buildFillRenderer()  {
        boolean disabledFlag = Util.disabledFlag;
        BaseUniqueValueRenderer renderer = new BaseUniqueValueRenderer();
        renderer.setField(field);
        SimplePolygonSymbol polySym = new SimplePolygonSymbol();
        polySym.setPaint( AoFillStyle.getPaint(styleCode, Color.gray) );
        polySym.setLineColor(Color.black);
        for (int i = 0; i < uniqueValues.length; i++)      {
            Color color = (Color)tableModel.getValueAt(i, 0);
            String label = tableModel.getValueAt(i, 2).toString();
            polySym = new SimplePolygonSymbol();
            polySym.setPaint( AoFillStyle.getPaint(styleCode, color) );
            if (!removeOutlineBox.isSelected())       {
                polySym.setLineColor(Color.black);
                if (disabledFlag)    {
                    polySym.setLineColor(color);
                }
            }
            else       {
                polySym.setLineColor(color);
            }
            LegendClass lc = renderer.addValue(polySym, uniqueValues[i].getValue());
            lc.setLabel(label);
            if (disabledFlag)    { break; }
        }
        return renderer;
    }




    /**
     * Turns a missing class into a NoClassDefFoundError that keeps the original exception as its
     * cause.
     */
    static Class classForName(String s)  {
        try    {
            return Class.forName(s);
        }
        catch (ClassNotFoundException exc)   {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
        }
    }




    /**
     * Filled lazily by the first registration method to run and reused by the other.
     */
    static Class colorClassCache;
}
