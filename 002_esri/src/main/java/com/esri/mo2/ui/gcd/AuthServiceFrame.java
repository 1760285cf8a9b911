/*
 * Lets a user author a geocoding service: choose a style from the factory, add reference data
 * layers, map each style field to a layer field, edit the alias list of each field, and set
 * matching scores, offsets and output switches. Choosing a style runs loadStyle, which sets
 * gcdStyle and rebuilds every dependent control, so gcdStyle must be loaded before the mapping
 * rows, OK or most entry handlers can work. Three structures are index-parallel and must stay in
 * step: the rows of fieldsPanel follow the style's field entries, and fieldList follows
 * fieldAliasModels. On OK, onOk builds a property sequence from the controls, merges it over the
 * style's file data, rewrites locator environment values, and asks the factory to create the
 * geocoder in the target folder.
 */
package com.esri.mo2.ui.gcd;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.gcd.BasePropertySequence;
import com.esri.mo2.data.gcd.FieldEntry;
import com.esri.mo2.data.gcd.GcdFactory;
import com.esri.mo2.data.gcd.GcdStyle;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.WritableFolder;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.ui.src.ContentChooser;
import com.esri.mo2.ui.src.SimpleContentFilter;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.MessageEvent;
import com.esri.mo2.util.MessageListener;
import com.esri.mo2.util.Resource;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;

/**
 *  Frame for authoring a geocoding service from a geocoding style
 *  and a reference data layer.<p>
 *
 *  This class includes a property sequence builder for terminal creation
 *  of the geocoding service.<p>
 *
 */
public final class AuthServiceFrame extends JFrame
{
    /**
     * When set, the loops that read it stop after their first pass.
     */
    public static boolean loopGuard;

  /*********************************************************************
  ** fields
  *********************************************************************/
  static JPanel contentPane;

  // Main panels and layouts
  private BorderLayout lay_borderLayout = new BorderLayout();
  /**
   * The fields from here on are the Swing controls and layouts that initComponents configures and
   * assembles. Many of the borders are built but attached to nothing, so removing one needs a
   * check of where it is used.
   */
  private JPanel topPanel = new JPanel();
  private JPanel namePanel = new JPanel();
  private JLabel label_name = new JLabel();
  /**
   * This field is static, so every frame instance shares one name field. onOk appends its text
   * after a "!" to the folder path to name the new geocoder.
   */
  static JTextField ed_name = new JTextField();
  private JTabbedPane tabbedPane = new JTabbedPane();

  // Tab Pane #1
  private JPanel primaryPane = new JPanel();
  private JPanel secondaryPane = new JPanel();
  private BorderLayout lay_tabPane01 = new BorderLayout();

  // Row #1 items: reference data title and selection
  private JPanel referenceDataRow = new JPanel();
  private JLabel referenceDataLabel = new JLabel();

  // Row #2 items: style title and selection
  private JPanel styleRow = new JPanel();
  private JLabel label_style = new JLabel();
  /**
   * Filled in initComponents with every style the factory reports. Its selected item is the style
   * name that onStyleSelected passes to loadStyle.
   */
  private JComboBox ed_style = new JComboBox();
  private FlowLayout namePanelLayout = new FlowLayout();
  private FlowLayout styleRowLayout = new FlowLayout();

  // Main button bar panel
  private JPanel buttonBar = new JPanel();
  private JButton cancelButton = new JButton();
  /**
   * Enabled only when updateOkButton finds a reference data path selected and a layer field picked
   * in every required mapping row.
   */
  private JButton okButton = new JButton();
  private FlowLayout buttonBarLayout = new FlowLayout();

  // Open button
  private TitledBorder blankTitledBorder;
  private Border paddedBorder;
  private ImageIcon openIcon;
  private JButton openButton = new JButton();

  private TitledBorder emptyTitledBorder;
  private Border bevelBorder;
  private Border etchedBorder;

  private Border etchedBorderC;
  private TitledBorder groupFieldsBorder;

  private JPanel outputPane = new JPanel();
  private Border etchedBorderF;
  private TitledBorder matchOptionsBorder;
  private Border connectorsEtchedBorder;
  private Border separateEtchedBorder;
  private Border intersectionsEtchedBorder;
  private TitledBorder intersectionsBorder;
  private Border etchedBorderL;
  private TitledBorder aliasFieldsBorder;
  private Border aliasFieldsCompoundBorder;
  private Border bottomPadBorder;
  private Border topPadBorder;
  private Border inputAddressBorder;

  private Border aliasEtchedBorder;
  private TitledBorder aliasFieldsTitledBorder;
  private Border aliasFieldsCompoundBorder2;
  private FlowLayout alignLayout = new FlowLayout();
  private Border addressEtchedBorder;
  private TitledBorder addressTitledBorder;
  private Border addressCompoundBorder;
  private JPanel matchingPanel = new JPanel();
  private FlowLayout fieldsFlowLayout = new FlowLayout();
  private JButton addButton = new JButton();
  private JButton deleteButton = new JButton();
  private JPanel leftListPanel = new JPanel();
  private JPanel rightListPanel = new JPanel();
  private JPanel addButtonsPanel = new JPanel();
  private JPanel fieldsContainer = new JPanel();
  private FlowLayout connectorsFlowLayout = new FlowLayout();
  private JPanel intersectionsPanel = new JPanel();
  private JTextField connectorsField = new JTextField();
  private JLabel separateLabel = new JLabel();
  private JLabel connectorsLabel = new JLabel();
  private BorderLayout secondaryPaneLayout = new BorderLayout();
  private JButton placeNameAliasButton = new JButton();
  private JPanel placeNamePanel = new JPanel();
  private JLabel placeNameLabel = new JLabel();
  private Border buttonPadBorder;
  private Border topPad5Border;
  private JPanel aliasPanel = new JPanel();
  private JPanel minScoresPanel = new JPanel();
  private JLabel minCandidateLabel = new JLabel();
  private JLabel minMatchLabel = new JLabel();
  private JLabel spellingLabel = new JLabel();
  private JPanel candidateRow = new JPanel();
  private JPanel spellingRow = new JPanel();
  private JPanel minScoreRow = new JPanel();
  private JSlider spellingSlider = new JSlider();
  private JSlider candidateSlider = new JSlider();
  private JSlider matchSlider = new JSlider();
  private JTextField spellingField = new JTextField();
  private JTextField candidateField = new JTextField();
  private JTextField matchField = new JTextField();
  private GridLayout minScoresLayout = new GridLayout();
  private BorderLayout matchingLayout = new BorderLayout();
  private JScrollPane fieldListScroll = new JScrollPane();
  /**
   * Shows the names of the style fields that have aliases. Its selected index picks the model in
   * fieldAliasModels, and the alias handlers fall back to index 0 when nothing valid is selected.
   */
  private JList fieldList = new JList();
  private JLabel fieldsHintLabel = new JLabel();
  private JScrollPane aliasScroll = new JScrollPane();
  private GridLayout aliasPanelLayout = new GridLayout();
  private Border emptyTitledBorder5;
  private Border etchedOptionsBorder;
  private TitledBorder fieldsTitledBorder;

  private JPanel unitRow = new JPanel();
  private JLabel unitRowLabel = new JLabel();
  private JComboBox unitRowCombo = new JComboBox();

  private JPanel directionRow = new JPanel();
  private JLabel directionLabel = new JLabel();
  private JComboBox directionCombo = new JComboBox();

  /**
   * Holds one row panel per style field entry, with the label at child 0 and the combo at child 1.
   * updateOkButton and buildPropertySequence cast the children by these positions, so a row must
   * keep this exact shape.
   */
  private JPanel fieldsPanel = new JPanel();
  private GridLayout fieldsGridLayout = new GridLayout();

  private Border emptyBorderX;
  private Border emptyBorderY;

  private JPanel checkboxPanel = new JPanel();
  private JPanel offsetsPanel = new JPanel();
  private Border outputOptionsBorder;
  private Border outputPaneBorder;
  private Border outputFieldsBorder;
  private Border outputPaneInset;
  private GridLayout checkboxGrid = new GridLayout();
  private JCheckBox percentAlongCheck = new JCheckBox();
  private JCheckBox refIdCheck = new JCheckBox();
  private JCheckBox standardAddressCheck = new JCheckBox();
  private JCheckBox xyCoordCheck = new JCheckBox();
  /**
   * Its items are the content paths added by onAddSource. The same strings are the keys into
   * contentSources, so an item with no matching key makes readFieldNames fail.
   */
  private JComboBox referenceDataCombo = new JComboBox();
  private JButton moveUpButton = new JButton();
  private JButton moveDownButton = new JButton();
  private BorderLayout topLayout = new BorderLayout();
  private BorderLayout listLayout = new BorderLayout();
  private BorderLayout fieldSubLayout = new BorderLayout();
  private GridLayout addButtonsGrid = new GridLayout();
  private FlowLayout spellingRowLayout = new FlowLayout();
  private FlowLayout placenameRowLayout = new FlowLayout();
  private FlowLayout minScoreRowLayout = new FlowLayout();
  private FlowLayout candidateRowLayout = new FlowLayout();
  private JLabel recognizedLabel = new JLabel();
  /**
   * Switches the alias area between two named cards. "jScrollPane1" is the alias list and
   * "jPanel30" is the new-entry editor, and those names must match the strings used in cards.show
   * calls.
   */
  private CardLayout listCardLayout = new CardLayout();
  private JTextField newEntryField = new JTextField();
  private JPanel newEntryPanel = new JPanel();
  private BorderLayout newEntryLayout = new BorderLayout();
  private JScrollPane modelScroll = new JScrollPane();
  private JList editList = new JList();
  private JPanel cardPanel = new JPanel();
  /**
   * Shows the alias model of the selected field. The move, add and delete handlers edit whatever
   * model it currently holds.
   */
  private JList fieldAliasList = new JList();
  private JPanel matchOptionsPanel = new JPanel();
  private JCheckBox matchIfTieCheck = new JCheckBox();
  private FlowLayout matchOptionsLayout = new FlowLayout();
  private GridLayout outputGrid = new GridLayout();
  private JLabel endOffsetLabel = new JLabel();
  private JLabel sideOffsetLabel = new JLabel();
  private JTextField sideOffsetField = new JTextField();
  private JLabel inLabel = new JLabel();
  private JSlider endOffsetSlider = new JSlider();
  private FlowLayout offsetSliderLayout = new FlowLayout();
  private FlowLayout offsetUnitsLayout = new FlowLayout();
  private JPanel endOffsetPanel = new JPanel();
  private JPanel sideOffsetPanel = new JPanel();

  /**
   * Display names for the side offset units, read from the resource bundle. buildPropertySequence
   * sends the selected text as SideOffsetUnits and rewrites only two of the English names into
   * compact forms.
   */
  private String[] unitNames =
  {
    getBundleText("GcdRDU"),
    getBundleText("GcdFeet"),
    getBundleText("GcdYards"),
    getBundleText("GcdMiles"),
    getBundleText("GcdMeters"),
    getBundleText("GcdKilometers"),
    getBundleText("GcdDecDegrees")
  };

  /**
   * The units combo is built from unitNames at field initialization, so unitNames must be declared
   * above it.
   */
  private JComboBox unitsCombo = new JComboBox(unitNames);
  private JTextField endOffsetField = new JTextField();
  private JLabel percentLabel = new JLabel();

  private JComboBox directoryCombo = new JComboBox();
  private JLabel directoryLabel = new JLabel();
  private JButton browseDirButton = new JButton("...");

  private static String resourceBundleName = "com.esri.mo2.res.Gcd";
  /**
   * The first entry of every mapping combo and the marker for an unmapped field. matchAliases,
   * fillFieldCombos and updateOkButton all compare against this exact text.
   */
  private String noneValue = new String(getBundleText("GcdNone"));

  /*
   * Geocoding style in use and the factory that supplies it.
   */
  private GcdStyle gcdStyle = null;
  /**
   * Supplies styles, property sequences and geocoder creation. initComponents calls it, so it must
   * be set before initialization runs.
   */
  private GcdFactory gcdFactory = null;

  /*
   * Alias Editing
   */
  private ArrayList fieldAliasModels = new ArrayList();
  private GeocoderAliasDialog aliasTable = new GeocoderAliasDialog(this, getBundleText("GcdPlaceNATable"), false);
  /**
   * When this is non-null, buildPropertySequence adds the place-name alias table, alias column and
   * address column properties.
   */
  private AliasTableSettings aliasSettings = null;

  /**
   * True while the alias list card is shown. onAddAlias sets it to false, and committing an entry
   * sets it back to true. onConfirmAlias and onAliasFocusLost return at once while it is true, so
   * one typed entry is inserted at most once.
   */
  boolean listMode = true;

  /*
   * references
   */
  private static ContentChooser contentChooser = null;
  /**
   * The folder that receives the new geocoder. Its path also becomes the DefaultPath property, and
   * onOk asks the catalog to refresh it afterwards.
   */
  private WritableFolder folder = null;
  /**
   * Maps each reference data path to the Content chosen for it. readFieldNames uses it to reach
   * the layer's feature class.
   */
  private BasePropertySequence contentSources = new BasePropertySequence();
  /**
   * Registered with the global MessageCentre at the end of initComponents. It only prints the
   * exceptions it receives.
   */
  private MessageLogger messageListener = new MessageLogger();


  /*
   * Locator environment overrides for internal execution
   */
  private String[] dbEnvKeys = {"DBEnv.Library", "DBEnv.CLSID", "Locator.FactoryLibrary", "Locator.FactoryCLSID"};
  private String[] dbEnvValues = {"LocationQueryEngine", "{43BA3ECC-0120-11d4-AB58-00C04FA379E3}", "LocationQueryEngine", "{2E0878A8-0CD0-11d4-AB5D-00C04FA379E3}"};
  private String[] dbEnvReplacements = {"esri_jni_geocoderqe", "{270FC61A-96D6-4ad9-B386-4F87FA55DC08}", "esri_jni_geocoderqe", "{F48F9A46-F624-11d3-AB54-00C04FA379E3}"};

  /*********************************************************************
  ** end fields
  *********************************************************************/


  /*********************************************************************
  ** constructors
  *********************************************************************/
  /***
   * Constructs a new AuthServiceFrame.
   * <p>
   * Use this constructor when you want to provide:<br>
   * <code><ul>
   *  <li>a WritableFolder for service creation
   *  <li>a GcdFactory for access to styles and service creation
   * </ul></code>
   * <br>
   */
  public AuthServiceFrame (WritableFolder folder,GcdFactory gcdFactory)
  {
    // The folder and the factory are stored before initComponents runs, because initialization
    // asks the factory for its styles.
    this.folder = folder;
    this.gcdFactory = gcdFactory;

    // Enabling window events routes closing to processWindowEvent, which hides the frame instead
    // of disposing it.
    enableEvents (AWTEvent.WINDOW_EVENT_MASK);
    setIconImage(com.esri.mo2.util.Resource.getIcon("gcd/author.gif"));
    try {
      // Any failure during initialization is only printed, which can leave the frame partly
      // assembled and still visible to the caller.
      initComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /*********************************************************************
  ** end constructors
  *********************************************************************/


  /*********************************************************************
  ** component processing
  *********************************************************************/
  /**
   * Populate field combos with layer fields and aliases
   * @param fieldNames - field names in displayed reference layer
   * @param selectedAliases - field name preselected for each style field, or null
   */
  private void fillFieldCombos(String[] fieldNames, String[] selectedAliases)
  {
    // Rebuilds the mapping rows: one bold or plain label plus a combo of layer fields for each
    // style field entry. The rows end up in the same order as gcdStyle.getFieldEntries().
    aliasScroll.setMinimumSize(new Dimension(692, 370));
    aliasScroll.setPreferredSize(new Dimension(692, 370));
    aliasScroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    aliasScroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // The old rows are removed first. Otherwise rows from an earlier style or layer would pile up
    // and break the row-to-entry alignment that updateOkButton and buildPropertySequence rely on.
    fieldsPanel.removeAll();

    FieldEntry gcdStyleFieldEntry = null;

    try
    {
      // This list sets the row order. matchAliases walks the same list, so
      // selectedAliases[rowCount] belongs to the current row.
      ArrayList list = gcdStyle.getFieldEntries();

      ListIterator iter = list.listIterator(0);
      int rowCount = 0;
      int aliasSelected = 0;

      while(iter.hasNext() == true)
      {
        gcdStyleFieldEntry = (FieldEntry)iter.next();
        String fieldDescriptionText = gcdStyleFieldEntry.getFieldDescription();
        boolean required = gcdStyleFieldEntry.getRequiredProperty();
        JPanel combo = new JPanel();
        JLabel fieldLabel = new JLabel();
        // Required fields get a bold label. updateOkButton later reads the boldness back to decide
        // which rows must be mapped, so the font style carries that rule.
        if(required)
        {
          fieldLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        }
        else
        {
          fieldLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        }
        fieldLabel.setPreferredSize(new Dimension(115, 17));
        fieldLabel.setHorizontalAlignment(JLabel.LEFT);
        fieldLabel.setHorizontalTextPosition(JLabel.LEFT);
        fieldLabel.setText(fieldDescriptionText);
        final JComboBox fieldMapper;
        if (fieldNames != null) {
          // The none entry sits at index 0 and layer field j at index j+1. For example, fields [A,
          // B] give the combo items [none, A, B].
          String[] nameList = new String[fieldNames.length+1];
          nameList[0] = noneValue;
          // Add the field name mappings to the JCombo.
          for (int j=0; j < fieldNames.length; j++) {
            nameList[j+1] = fieldNames[j];
          }
          fieldMapper = new JComboBox(nameList);
        }
        else {
          fieldMapper = new JComboBox(new String[] {noneValue});
        }
        // Without aliases, or with a none entry for this row, the combo selects none. Otherwise
        // the loop below finds the matched layer field; if selectedAliases[rowCount] is "B" with
        // fields [A, B], index 2 is selected.
        if ((selectedAliases == null) || selectedAliases[rowCount].equals(noneValue))
        {
          fieldMapper.setSelectedIndex(0);
        }
        else {
          for (int j=0; j < fieldNames.length; j++) {
            if (fieldNames[j].equals(selectedAliases[rowCount])) {
              aliasSelected = j+1;
              break;
            }
          }
          // Set selection
          fieldMapper.setSelectedIndex(aliasSelected);
        }
        fieldMapper.setPreferredSize(new Dimension(150, 21));
        fieldMapper.addActionListener(new GcdActionForwarderJ(this));
        combo.add(fieldLabel, null);
        combo.add(fieldMapper, null);
        fieldsPanel.add(combo);
        ++rowCount;
      }
      // The grid gets one row per style field entry, so the rows stack vertically inside the
      // scroll pane.
      fieldsGridLayout.setRows(rowCount);
      // The OK state depends on the new rows, so it is recomputed once they are built.
      updateOkButton();
    }
    catch (GeocoderException gex)
    {
      // Style errors are only printed. Any rows added before the failure stay in the panel.
      System.err.println(gex.getMessage());
      gex.printStackTrace();
    }
  }

  /**
   * Loads the named style and refreshes the dependent controls.
   */
  private void loadStyle(String styleName)
  {

    try
    {
      // If the lookup throws, gcdStyle keeps its previous value, which is null on first use, and
      // the steps below run against that value.
      gcdStyle = gcdFactory.getGcdStyle(styleName);
    }
    catch (GeocoderException gex)
    {
      System.err.println(gex.getMessage());
      gex.printStackTrace();
    }

    /*
     * Re-Populate aliases table (synchronize)
     */
    if (aliasTable == null) {
      aliasTable = new GeocoderAliasDialog(this, getBundleText("GcdPlaceNATable"), false);
    }
    else {
      aliasTable.clear();
    }
    // The alias models are cleared so that index j refers to field j of the new style only.
    fieldAliasModels.clear();
    ArrayList fieldNames = new ArrayList();
    ArrayList al = null;
    DefaultListModel def = null;
    try
    {
      // This list holds only the fields that have aliases, unlike getFieldEntries, which drives
      // the mapping rows. The two lists can differ in length and order.
      ArrayList fieldEntries = gcdStyle.getFieldsWithAliases();
      for (int j=0; j < fieldEntries.size(); j++) {
        FieldEntry fieldEntry = (FieldEntry)fieldEntries.get(j);
        fieldNames.add(fieldEntry.getFieldName());
        al = fieldEntry.getAliases();
        fieldAliasModels.add(toListModel(al));
        // def is built as a separate model from the first entry's aliases and installed into
        // fieldAliasList below, while the stored model for entry 0 is a different object.
        if (j == 0) {
          def = toListModel(al);
        }
      }
      // The field list shows the names in the same order as fieldAliasModels, so a selected index
      // maps straight to its alias model.
      fieldList.setModel(toListModel(fieldNames));
      fieldList.setSelectedIndex(0);
      fieldList.repaint();

      // List of fields
      fieldAliasList.setModel(def);
      fieldAliasList.setSelectedIndex(0);
      fieldAliasList.repaint();

      // The place-name alias dialog gets the same field entries that fed the lists above.
      aliasTable.setAliasTable(fieldEntries);
      // style settings match #1 group
      loadMatchSettings();

      // offsets
      loadOffsetSettings();
      // The match settings, the offsets and then the mapping rows are reloaded, so every tab
      // reflects the new style.
      refreshFieldMappings();
    }
    catch (GeocoderException gex)
    {
      System.err.print(gex.getMessage());
      gex.printStackTrace();
    }

    repaint();
  }

  /**
   * Rebuilds the mapping rows for the selected reference data. Its callers are style selection,
   * focus on the reference combo and focus loss on a mapping, so manual combo choices are replaced
   * by alias matching each time it runs.
   */
  private void refreshFieldMappings() throws GeocoderException
  {
    String adapter = (String) referenceDataCombo.getSelectedItem();
    // A null or empty selection means no layer is chosen, so every row gets only the none entry.
    if (adapter != null && !adapter.equals(new String(""))) {
      String[] fields = readFieldNames(adapter);
      String[] aliases = matchAliases(fields);
      fillFieldCombos(fields, aliases);
    }
    else {
      fillFieldCombos(null, null);
    }
  }

  /**
   * Returns the field names of the layer stored under the given path, or null when the content
   * offers no feature class. That null later gives rows with only the none entry.
   */
  private String[] readFieldNames(String name) throws GeocoderException
  {
    String[] fieldNames = null;
    Content content = null;
    try {
      // A path missing from contentSources leaves content null. The resulting exception is caught
      // below and rethrown as a GeocoderException.
      content = (Content)contentSources.getValue(name);
      content.getAvailableContentTypes();
      // The feature class is only read when the content reports that data type as available.
      boolean dataFound = content.isContentTypeAvailable(FeatureClass.class.getName());
      if (dataFound) {
        FeatureClass featureClass = (FeatureClass)content.getData(FeatureClass.class.getName());
        fieldNames = featureClass.getFields().getNames();
      }
    }
    catch (Exception ex) {
      // Every failure, checked or not, is rethrown as a GeocoderException carrying the original
      // exception's toString text.
      throw new GeocoderException(ex.toString());
    }
    return fieldNames;
  }

  /**
   * Returns one entry per style field entry, in the same order fillFieldCombos builds its rows, so
   * entry j belongs to row j. An entry is the first layer field, in layer order, that equals any
   * alias of that style field. Layer order wins over alias order: fields [ST, STREET] with aliases
   * [STREET, ST] give "ST". Unmatched entries get the none entry's text. Null fields give null.
   */
  private String[] matchAliases(String[] fields) throws GeocoderException
  {
    if (fields == null) {
      return null;
    }
    // The array holds one slot per style field entry, matching the rows fillFieldCombos builds
    // from the same list.
    ArrayList fieldEntries = gcdStyle.getFieldEntries();
    int fieldCount = fields.length;
    int srcFieldCount = fieldEntries.size();
    String[] matchedAliases = new String[srcFieldCount];
    ListIterator iter = fieldEntries.listIterator(0);
    int j = 0;
    boolean matched = false;
    while(iter.hasNext())
    {
      FieldEntry gcdStyleFieldEntry = (FieldEntry)iter.next();
      ArrayList aliases = gcdStyleFieldEntry.getAliases();
      for (int i=0; i < fields.length && !matched; i++) {
        for (int k=0; k < aliases.size() && !matched; k++) {
          if (fields[i].equals(aliases.get(k))) {
            matchedAliases[j]= (String)aliases.get(k);
            matched = true;
            ++j;
          }
        }
      }
      // Each entry advances j exactly once, either on its first hit or here. j therefore ends at
      // srcFieldCount and every slot is filled.
      if (!matched) {
        matchedAliases[j] = noneValue;
        ++j;
      }
      matched = false;
    }
    return matchedAliases;
  }

  /**
   * Copies the style's score settings and intersection connectors into the text fields and sliders
   * of the secondary tab.
   */
  private void loadMatchSettings()
  {
    try
    {
      int matchScore = gcdStyle.getMinMatchScore();
      int candidateScore = gcdStyle.getMinCandidateScore();
      int spelling = gcdStyle.getSpellingSensitivity();
      String connectors = gcdStyle.getIntersectionConnectors();

      matchField.setText(String.valueOf(matchScore));
      candidateField.setText(String.valueOf(candidateScore));
      spellingField.setText(String.valueOf(spelling));

      // The sliders keep JSlider's default 0 to 100 range, and setValue clamps into it. A score of
      // 120 shows 100 on the slider while the text field keeps 120.
      matchSlider.setValue(matchScore);
      candidateSlider.setValue(candidateScore);
      spellingSlider.setValue(spelling);

      connectorsField.setText(connectors);

      repaint();
    }
    catch (GeocoderException gex)
    {
      System.err.println(gex.getMessage());
      gex.printStackTrace();
    }
  }

  /**
   * Loads the side and end offsets and the five output switches from the style into the output tab
   * and the match-if-tie box.
   */
  private void loadOffsetSettings()
  {
    try
    {
      // The switches come in a fixed order: match if tie, XY coordinates, standardized address,
      // reference ID, percent along. -1 disables a box, 1 checks it, and any other value leaves it
      // unchecked; [1, -1, 0, 1, 0] disables only the XY box.
      int[] outputSwitches = gcdStyle.getOutputSettings();
      int matchIfTie = outputSwitches[0];
      int xyOut = outputSwitches[1];
      int stdAddrOut = outputSwitches[2];
      int refIDOut = outputSwitches[3];
      int percentAlongOut = outputSwitches[4];

      int sideOffset = gcdStyle.getSideOffset();
      int endOffset = gcdStyle.getEndOffset();

      sideOffsetField.setText(String.valueOf(sideOffset));
      endOffsetField.setText(String.valueOf(endOffset));
      endOffsetSlider.setValue(endOffset);

      // The enabled state matters later, because buildPropertySequence writes a switch property
      // only for enabled boxes.
      if (matchIfTie == -1) {
        matchIfTieCheck.setEnabled(false);
      }
      else {
        matchIfTieCheck.setEnabled(true);
        matchIfTieCheck.setSelected(matchIfTie == 1);
      }
      if (xyOut == -1) {
        xyCoordCheck.setEnabled(false);
      }
      else {
        xyCoordCheck.setEnabled(true);
        xyCoordCheck.setSelected(xyOut == 1);
      }
      if (stdAddrOut == -1) {
      standardAddressCheck.setEnabled(false);
      }
      else {
        standardAddressCheck.setEnabled(true);
        standardAddressCheck.setSelected(stdAddrOut == 1);
      }
      if (refIDOut == -1) {
        refIdCheck.setEnabled(false);
      }
      else {
        refIdCheck.setEnabled(true);
        refIdCheck.setSelected(refIDOut == 1);
      }
      if (percentAlongOut == -1) {
        percentAlongCheck.setEnabled(false);
      }
      else {
        percentAlongCheck.setEnabled(true);
        percentAlongCheck.setSelected(percentAlongOut == 1);
      }
      outputPane.repaint();
    }
    catch (GeocoderException gex)
    {
      System.err.println(gex.getMessage());
      gex.printStackTrace();
    }
  }

  /**
   * Sets the OK button from the reference data selection and the required rows, and returns early
   * when no reference data is selected.
   */
  private void updateOkButton()
  {
    String fileName = (String) referenceDataCombo.getSelectedItem();
    if (fileName == null || (new String("")).equals(fileName) == true) {
      okButton.setEnabled(false);
      return;
    }
    boolean allow = true;
    // Walks the mapping rows by position, reading the label at child 0 and the combo at child 1.
    Component[] comps = fieldsPanel.getComponents();
    for (int i=0; i < comps.length; i++) {
      JPanel aPair = (JPanel)comps[i];
      Component[] userPair = aPair.getComponents();
      Object fieldAlias = ((JComboBox)userPair[1]).getSelectedItem();
      Font f = ((JLabel)userPair[0]).getFont();
      // A bold label marks a required field. With a required field left on none, OK is disabled;
      // optional rows on none do not block.
      if (f.isBold() && noneValue.equals(fieldAlias)) {
        okButton.setEnabled(false);
        allow = false;
        break;
      }
    }
    if (allow == true) {
      okButton.setEnabled(true);
    }
  }

  /**
   * Computes the enabled state of the move up, move down and delete buttons from the size and
   * selection of fieldAliasList.
   */
  private void updateMoveButtons()
  {
    boolean moveUp = true;
    boolean moveDown = true;
    boolean delete = true;

    // With an empty list, all three buttons are disabled. With one entry, only delete stays
    // enabled.
    if (fieldAliasList.getModel().getSize() == 0) {
      moveUp = false;
      moveDown = false;
      delete = false;
    }

    if (fieldAliasList.getModel().getSize() == 1) {
      moveUp = false;
      moveDown = false;
    }

    // The first entry cannot move up and the last cannot move down. With three entries and index 0
    // selected: up off, down on, delete on.
    int selected = fieldAliasList.getSelectedIndex();
    if ((selected == 0)) {
      moveUp = false;
    }
    if (selected == (fieldAliasList.getModel().getSize()-1)) {
      moveDown = false;
    }
    moveUpButton.setEnabled(moveUp);
    moveDownButton.setEnabled(moveDown);
    deleteButton.setEnabled(delete);
    moveUpButton.repaint();
    moveDownButton.repaint();
    deleteButton.repaint();
  }

  /**
   * @return PropertySequence that configures the geocoding adapter.
   */
  private PropertySequence buildPropertySequence()
  {
    // Properties are added in this order: the reference data path, one per mapping row, the
    // aliases, the scores and offsets, the units, the output switches, then the place-name alias
    // settings.
    PropertySequence ps = gcdFactory.createPropertySequence();
    ps.addProperty("ReferenceDataAccessString", (String) referenceDataCombo.getSelectedItem());

    // Each row adds a property named by its label text, the style's field description, with the
    // selected layer field or the none text as its value. mergeStyleProperties matches these names
    // against the style's column entries.
    Component[] comps = fieldsPanel.getComponents();
    for (int i=0; i < comps.length; i++) {
      JPanel aPair = (JPanel)comps[i];
      Component[] userPair = aPair.getComponents();
      ps.addProperty(((JLabel)userPair[0]).getText(), ((JComboBox)userPair[1]).getSelectedItem());
    }

    DefaultListModel listModel = null;
    // Every alias becomes its own property under the shared name FieldNames.j, where j follows
    // fieldAliasModels. Field 1 with aliases [ST, STREET] gives two FieldNames.1 entries in list
    // order.
    for (int j=0; j < fieldAliasModels.size(); j++) {
      listModel = (DefaultListModel) fieldAliasModels.get(j);
      for (int k=0; k < listModel.size(); k++) {
        ps.addProperty("FieldNames." + String.valueOf(j), listModel.get(k));
      }
    }

    String value = "";
    // The parses run in a fixed order, and the first non-numeric field stops the rest. A bad match
    // score keeps SpellingSensitivity but drops MinimumMatchScore, MinimumCandidateScore, the
    // connectors and both offsets.
    try
    {
      int spelling = Integer.parseInt(spellingField.getText());
      value = String.valueOf(spelling);
      ps.addProperty("SpellingSensitivity", value);
      int matchScore = Integer.parseInt(matchField.getText());
      value = String.valueOf(matchScore);
      ps.addProperty("MinimumMatchScore", value);
      int candidateScore = Integer.parseInt(candidateField.getText());
      value = String.valueOf(candidateScore);
      ps.addProperty("MinimumCandidateScore", value);

      if (!connectorsField.getText().equals(new String(""))) {
        ps.addProperty("IntersectionConnectors", connectorsField.getText());
      }
      int sideOffset = Integer.parseInt(sideOffsetField.getText());
      value = String.valueOf(sideOffset);
      ps.addProperty("SideOffset", value);
      int endOffset = Integer.parseInt(endOffsetField.getText());
      value = String.valueOf(endOffset);
      ps.addProperty("EndOffset", value);
    }
    catch(NumberFormatException nfe)
    {
        nfe.printStackTrace();
    }

    // The selected unit text is sent as displayed, except that the two English names "Reference
    // Data Units" and "Decimal Degrees" are collapsed into single words, ignoring case.
    String unitName = (String) unitsCombo.getSelectedItem();

    // Check for Locator assigned value: "ReferenceDataUnits"
    if (unitName.equalsIgnoreCase("Reference Data Units")) {
      unitName = "ReferenceDataUnits";
    }
    // Check for Locator assigned value: "DecimalDegrees"
    if (unitName.equalsIgnoreCase("Decimal Degrees")) {
      unitName = "DecimalDegrees";
    }

    ps.addProperty("SideOffsetUnits", unitName);

    // Disabled boxes write nothing, so the style's own value for that switch survives the merge.
    // Enabled boxes write TRUE or FALSE.
    if (matchIfTieCheck.isEnabled()) {
      value = matchIfTieCheck.isSelected() ? "TRUE" : "FALSE";
      ps.addProperty("MatchIfScoresTie", value);
    }
    if (xyCoordCheck.isEnabled()) {
      value = xyCoordCheck.isSelected() ? "TRUE" : "FALSE";
      ps.addProperty("WriteXYCoordFields", value);
    }
    if (standardAddressCheck.isEnabled()) {
      value = standardAddressCheck.isSelected() ? "TRUE" : "FALSE";
      ps.addProperty("WriteStandardizedAddressField", value);
    }
    if (refIdCheck.isEnabled()) {
      value = refIdCheck.isSelected() ? "TRUE" : "FALSE";
      ps.addProperty("WriteReferenceIDField", value);
    }
    if (percentAlongCheck.isEnabled()) {
      value = percentAlongCheck.isSelected() ? "TRUE" : "FALSE";
      ps.addProperty("WritePercentAlongField", value);
    }

    // The alias table path is split at its last separator into a workspace folder and a table
    // name. A ".dbf" extension selects the shapefile workspace property and drops the extension;
    // any other file uses the text file workspace and keeps the full name.
    if (aliasSettings != null) {
      String aliasTableName = aliasSettings.getAliasTable();
      String aliasFieldName = aliasSettings.getAliasField();
      ArrayList addrFieldNames = aliasSettings.getAddressFields();

      int splitPos = 0;
      // A table name with no separator adds no workspace or table property. On a "/" platform,
      // "data/sub/names.dbf" gives the folder "data/sub" and the table "names".
      if (!aliasTableName.equals(new String("")) && (aliasTableName.indexOf(File.separator) != -1)) {
        // Parse the name of the table, and its parent folder path
        String tableExt = aliasTableName.substring(aliasTableName.lastIndexOf('.')+1);
        splitPos = aliasTableName.lastIndexOf(File.separator);
        String folderPath = aliasTableName.substring(0, splitPos);
        String tableName;
        if (tableExt.equalsIgnoreCase("dbf") == true) {
          ps.addProperty("PlacenameAlias.WorkspaceString = ProgID = esriCore.ShapefileWorkspaceFactory.1; Path", folderPath);
          tableName = aliasTableName.substring(splitPos + 1, aliasTableName.lastIndexOf('.'));
        }
        else {
          ps.addProperty("PlacenameAlias.WorkspaceString = ProgID = esriCore.TextFileWorkspaceFactory.1; Path", folderPath);
          tableName = aliasTableName.substring(splitPos + 1);
        }
        ps.addProperty("PlacenameAlias.Table", tableName);
      }
      if (!aliasFieldName.equals(new String(""))) {
        ps.addProperty("PlacenameAlias.AliasColumn", aliasFieldName);
      }
      // Each address entry is read as a String array, and its second element becomes an
      // AddressColumns value. Entries equal to the none text are skipped.
      for (int i=0; i < addrFieldNames.size(); i++) {
        if (!addrFieldNames.get(i).equals(noneValue)) {
          ps.addProperty("PlacenameAlias.AddressColumns", ((String [])addrFieldNames.get(i))[1]);
        }
      }
    }

    return ps;
  }

  /**
   * Convenience method for converting ArrayList (of String values) to a
   * DefaultListModel.
   */
  private static DefaultListModel toListModel(ArrayList list)
  {
    // Each call builds a new model and keeps the list order, so two calls on one list give
    // independent models.
    DefaultListModel newModel = new DefaultListModel();
    for (int i=0; i < list.size(); i++) {
      newModel.addElement(list.get(i));
    }
    return newModel;
  }

  /**************************************************************************
   * Component initialization
   *************************************************************************/
  private void initComponents() throws Exception
  {
    // Borders, sizes, text and listeners are set first. The assembly of the component tree comes
    // after them, followed by the style list and the initial button states.
    openIcon = new ImageIcon(Resource.getIcon("cmn/openFile.gif"));
    // The content pane is stored in a static field, so the frame initialized last overwrites the
    // value seen by every instance.
    contentPane = (JPanel) this.getContentPane();
    blankTitledBorder = new TitledBorder("");
    paddedBorder = BorderFactory.createEmptyBorder(3, 0, 15, 0);
    emptyTitledBorder = new TitledBorder("");
    bevelBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white,
                                                  new Color(148, 145, 140), new Color(103, 101, 98));
    etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));

    // The etched borders use a white highlight and one gray shadow, which gives the titled groups
    // a common look.
    etchedBorderC = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    groupFieldsBorder = new TitledBorder(etchedBorderC, getBundleText("GCDFields"));

    etchedBorderF = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    matchOptionsBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
            getBundleText("GcdMatchingOptions"));
    connectorsEtchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    separateEtchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    intersectionsEtchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    intersectionsBorder = new TitledBorder(intersectionsEtchedBorder, getBundleText("GcdIntersections"));
    etchedBorderL = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    aliasFieldsBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                                         "Fields");
    aliasFieldsCompoundBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Fields"),
                                                                   BorderFactory.createEmptyBorder(0, 0, 10, 0));
    bottomPadBorder = BorderFactory.createEmptyBorder(0, 0, 10, 0);
    topPadBorder = BorderFactory.createEmptyBorder(3, 0, 15, 0);
    inputAddressBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), getBundleText("GcdInptAddrFields"));

    aliasEtchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
    aliasFieldsTitledBorder = new TitledBorder(aliasEtchedBorder, "Fields");
    aliasFieldsCompoundBorder2 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Fields"),
                                                                    BorderFactory.createEmptyBorder(0, 0, 10, 0));
    addressEtchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    addressTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                                           "Fields");
    addressCompoundBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Fields"),
                                                               BorderFactory.createEmptyBorder(0, 0, 10, 0));
    buttonPadBorder = BorderFactory.createEmptyBorder(0, 0, 10, 0);
    topPad5Border = BorderFactory.createEmptyBorder(5, 0, 0, 0);

    emptyTitledBorder5 = new TitledBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), "");
    etchedOptionsBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    fieldsTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                                          getBundleText("GcdFields"));
    emptyBorderX = BorderFactory.createEmptyBorder();
    emptyBorderY = BorderFactory.createEmptyBorder();
    outputOptionsBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                                           "Output Options");

    outputPaneBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), getBundleText("GcdOutputPane")),
                                                          BorderFactory.createEmptyBorder(10, 5, 10, 5));
    outputFieldsBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), getBundleText("GcdOutputFields")),
                                                               BorderFactory.createEmptyBorder(10, 5, 10, 5));
    outputPaneInset = BorderFactory.createEmptyBorder(20, 0, 0, 0);

    // 431 by 526 is the size enforceMinimumSize restores whenever the window shrinks below it in
    // either direction.
    contentPane.setLayout(lay_borderLayout);
    this.setSize(new Dimension(431, 526));
    this.setTitle(getBundleText("GcdMainCaption"));
    contentPane.setBorder(BorderFactory.createEtchedBorder());
    contentPane.setMinimumSize(new Dimension(431, 526));
    contentPane.setPreferredSize(new Dimension(431, 526));
    ed_name.setMinimumSize(new Dimension(250, 23));
    // setNextFocusableComponent sets the tab order. The main cycle runs from the name to the
    // style, the tabs, OK, Cancel and back to the name.
    ed_name.setNextFocusableComponent(ed_style);
    ed_name.setPreferredSize(new Dimension(250, 23));
    ed_name.setToolTipText(getBundleText("GcdTipName"));
    ed_name.setText(getBundleText("GcdTmpGeocName"));
    ed_name.setHorizontalAlignment(JTextField.LEFT);
    namePanel.setLayout(namePanelLayout);
    label_name.setMaximumSize(new Dimension(94, 17));
    label_name.setMinimumSize(new Dimension(94, 17));
    label_name.setPreferredSize(new Dimension(94, 17));
    label_name.setHorizontalAlignment(JLabel.LEFT);
    label_name.setHorizontalTextPosition(JLabel.LEFT);
    label_name.setText(getBundleText("GcdName"));
    topPanel.setLayout(topLayout);
    primaryPane.setLayout(lay_tabPane01);
    primaryPane.setName(getBundleText("GcdPrimaryPane"));
    primaryPane.setNextFocusableComponent(referenceDataCombo);
    referenceDataLabel.setMaximumSize(new Dimension(90, 17));
    referenceDataLabel.setMinimumSize(new Dimension(90, 17));
    referenceDataLabel.setPreferredSize(new Dimension(90, 17));
    referenceDataLabel.setText(getBundleText("GcdReferenceData"));
    label_style.setMaximumSize(new Dimension(94, 17));
    label_style.setMinimumSize(new Dimension(94, 17));
    label_style.setPreferredSize(new Dimension(94, 17));
    label_style.setText(getBundleText("GcdDescription"));
    styleRow.setLayout(styleRowLayout);
    ed_style.setMinimumSize(new Dimension(250, 21));
    ed_style.setNextFocusableComponent(tabbedPane);
    ed_style.setPreferredSize(new Dimension(250, 23));
    ed_style.setToolTipText(getBundleText("GcdTipStyle"));
    ed_style.addActionListener(new GcdActionForwarderC(this));
    tabbedPane.setBorder(bottomPadBorder);
    tabbedPane.setMinimumSize(new Dimension(638, 580));
    tabbedPane.setNextFocusableComponent(okButton);
    tabbedPane.setPreferredSize(new Dimension(396, 580));
    alignLayout.setAlignment(FlowLayout.LEFT);
    alignLayout.setHgap(25);
    matchingPanel.setBorder(matchOptionsBorder);
    matchingPanel.setMinimumSize(new Dimension(381, 220));
    matchingPanel.setPreferredSize(new Dimension(381, 220));
    matchingPanel.setLayout(matchingLayout);
    fieldsFlowLayout.setHgap(10);
    fieldsFlowLayout.setVgap(0);
    moveUpButton.setText(getBundleText("gcdMoveUp"));
    moveDownButton.setText(getBundleText("gcdMoveDown"));
    moveUpButton.setFont(new java.awt.Font("Dialog", 0, 11));
    moveUpButton.setMaximumSize(new Dimension(0, 0));
    moveUpButton.setMinimumSize(new Dimension(0, 0));
    moveUpButton.setNextFocusableComponent(moveDownButton);
    moveDownButton.setFont(new java.awt.Font("Dialog", 0, 11));
    moveDownButton.setNextFocusableComponent(placeNameAliasButton);
    moveUpButton.addActionListener(new GcdActionForwarderL(this));
    moveDownButton.addActionListener(new FrameActionListenerM(this));
    addButton.setText(getBundleText("GcdAdd"));
    addButton.addActionListener(new FrameActionListenerD(this));
    addButton.setFont(new java.awt.Font("Dialog", 0, 11));
    addButton.setNextFocusableComponent(deleteButton);
    addButton.setPreferredSize(new Dimension(85, 21));
    deleteButton.setText(getBundleText("GcdDelete"));
    deleteButton.addActionListener(new FrameActionListenerE(this));
    deleteButton.setFont(new java.awt.Font("Dialog", 0, 11));
    deleteButton.setNextFocusableComponent(moveUpButton);
    deleteButton.setPreferredSize(new Dimension(85, 21));
    leftListPanel.setPreferredSize(new Dimension(132, 100));
    leftListPanel.setMaximumSize(new Dimension(132, 100));
    leftListPanel.setMinimumSize(new Dimension(132, 100));
    leftListPanel.setLayout(listLayout);
    rightListPanel.setLayout(fieldSubLayout);
    rightListPanel.setMaximumSize(new Dimension(130, 100));
    rightListPanel.setMinimumSize(new Dimension(130, 100));
    rightListPanel.setPreferredSize(new Dimension(130, 100));
    addButtonsPanel.setLayout(addButtonsGrid);
    addButtonsPanel.setPreferredSize(new Dimension(101, 100));
    fieldsContainer.setBorder(inputAddressBorder);
    fieldsContainer.setPreferredSize(new Dimension(381, 135));
    fieldsContainer.setLayout(fieldsFlowLayout);
    intersectionsPanel.setLayout(connectorsFlowLayout);
    intersectionsPanel.setBorder(intersectionsBorder);
    connectorsField.setMaximumSize(new Dimension(0, 0));
    connectorsField.setMinimumSize(new Dimension(0, 0));
    connectorsField.setNextFocusableComponent(okButton);
    connectorsField.setPreferredSize(new Dimension(40, 23));
    separateLabel.setFont(new java.awt.Font("Dialog", 0, 11));
    separateLabel.setPreferredSize(new Dimension(265, 16));
    separateLabel.setText(getBundleText("GcdSeparate"));
    connectorsLabel.setPreferredSize(new Dimension(70, 17));
    connectorsLabel.setText(getBundleText("GcdConnectors"));
    secondaryPane.setLayout(secondaryPaneLayout);
    secondaryPane.setName(getBundleText("GcdSecondaryPane"));
    secondaryPane.setNextFocusableComponent(fieldList);
    placeNameAliasButton.setMaximumSize(new Dimension(0, 0));
    placeNameAliasButton.setMinimumSize(new Dimension(0, 0));
    placeNameAliasButton.setNextFocusableComponent(spellingField);
    placeNameAliasButton.setPreferredSize(new Dimension(170, 23));
    placeNameAliasButton.setHorizontalAlignment(SwingConstants.LEFT);
    placeNameAliasButton.setHorizontalTextPosition(SwingConstants.LEADING);
    placeNameAliasButton.setText(getBundleText("GcdPlaceNameAlias"));
    placeNameAliasButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        onPlaceNameAlias(e);
      }
    });

    placeNamePanel.setLayout(placenameRowLayout);
    placeNameLabel.setText(noneValue);
    placeNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    placeNameLabel.setPreferredSize(new Dimension(150, 17));
    placeNamePanel.setAlignmentY((float) 1.0);
    placeNamePanel.setBorder(buttonPadBorder);
    placeNamePanel.setMinimumSize(new Dimension(30, 40));
    placeNamePanel.setPreferredSize(new Dimension(350, 30));
    minCandidateLabel.setText(getBundleText("GcdMinCandScore"));
    minCandidateLabel.setPreferredSize(new Dimension(160, 17));
    minMatchLabel.setPreferredSize(new Dimension(160, 17));
    minMatchLabel.setText(getBundleText("GcdMinMatchScore"));
    spellingLabel.setText(getBundleText("GcdSpellingSens"));
    spellingLabel.setPreferredSize(new Dimension(160, 17));
    candidateRow.setLayout(candidateRowLayout);
    spellingRow.setLayout(spellingRowLayout);
    spellingRow.setBorder(emptyBorderY);
    spellingRow.setMaximumSize(new Dimension(400, 23));
    spellingRow.setPreferredSize(new Dimension(400, 23));
    minScoreRow.setLayout(minScoreRowLayout);
    spellingField.setMaximumSize(new Dimension(0, 0));
    spellingField.setMinimumSize(new Dimension(0, 0));
    spellingField.setNextFocusableComponent(spellingSlider);
    spellingField.setPreferredSize(new Dimension(30, 23));
    spellingField.addActionListener(new GcdActionForwarderG(this));
    candidateField.setPreferredSize(new Dimension(30, 23));
    candidateField.addActionListener(new GcdActionForwarderH(this));
    candidateField.setMaximumSize(new Dimension(0, 0));
    candidateField.setMinimumSize(new Dimension(0, 0));
    candidateField.setNextFocusableComponent(candidateSlider);
    matchField.setMaximumSize(new Dimension(0, 0));
    matchField.setMinimumSize(new Dimension(0, 0));
    matchField.setNextFocusableComponent(matchSlider);
    matchField.setPreferredSize(new Dimension(30, 23));
    matchField.addActionListener(new GcdActionForwarderI(this));
    minScoresPanel.setLayout(minScoresLayout);
    // Three rows hold the spelling, minimum match and minimum candidate rows, in the order they
    // are added below. The negative gap packs the rows closer together.
    minScoresLayout.setRows(3);
    minScoresLayout.setVgap(-3);
    fieldList.setToolTipText(getBundleText("GcdJList3Tip"));
    fieldList.setSelectedIndex(0);
    fieldList.addListSelectionListener(new GcdSelectionForwarderA(this));
    fieldsHintLabel.setText(getBundleText("GcdTheFieldContaining"));
    fieldListScroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    fieldListScroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    fieldListScroll.setMaximumSize(new Dimension(120, 50));
    fieldListScroll.setMinimumSize(new Dimension(120, 50));
    fieldListScroll.setPreferredSize(new Dimension(120, 50));
    aliasPanel.setLayout(aliasPanelLayout);
    aliasPanel.setBorder(emptyTitledBorder5);
    aliasScroll.setBorder(fieldsTitledBorder);
    aliasScroll.setPreferredSize(new Dimension(100, 100));
    unitRowLabel.setText("jLabel4");
    directionLabel.setText("jLabel5");
    // The grid of mapping rows gets its row count from fillFieldCombos. The negative gap tightens
    // the spacing between rows.
    fieldsPanel.setLayout(fieldsGridLayout);
    fieldsGridLayout.setVgap(-5);
    openButton.setFocusPainted(false);
    okButton.setPreferredSize(new Dimension(80, 23));

    okButton.setMnemonic('0');
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        onOk(e);
      }
    });

    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        onCancel(e);
      }
    });
    // The sliders get ticks every 10 but no range of their own, so they use JSlider's default 0 to
    // 100 range.
    spellingSlider.setMinorTickSpacing(10);
    spellingSlider.setPaintTicks(true);
    spellingSlider.setMaximumSize(new Dimension(32767, 23));
    spellingSlider.setMinimumSize(new Dimension(36, 23));
    spellingSlider.setNextFocusableComponent(matchField);
    spellingSlider.setPreferredSize(new Dimension(190, 25));
    spellingSlider.addChangeListener(new GcdChangeForwarderA(this));
    spellingSlider.addFocusListener(new FrameFocusGainedAdapterD(this));
    matchSlider.setMinorTickSpacing(10);
    matchSlider.setPaintTicks(true);
    matchSlider.setMaximumSize(new Dimension(36, 23));
    matchSlider.setMinimumSize(new Dimension(36, 23));
    matchSlider.setNextFocusableComponent(candidateField);
    matchSlider.setPreferredSize(new Dimension(190, 25));
    matchSlider.addChangeListener(new GcdChangeForwarderC(this));
    matchSlider.addFocusListener(new FrameFocusGainedAdapter(this));
    candidateSlider.setMinorTickSpacing(10);
    candidateSlider.setPaintTicks(true);
    candidateSlider.setMaximumSize(new Dimension(0, 0));
    candidateSlider.setMinimumSize(new Dimension(0, 0));
    candidateSlider.setNextFocusableComponent(connectorsField);
    candidateSlider.setPreferredSize(new Dimension(190, 25));
    candidateSlider.addChangeListener(new GcdChangeForwarderB(this));
    candidateSlider.addFocusListener(new FrameFocusGainedAdapterC(this));
    checkboxPanel.setBorder(outputFieldsBorder);
    checkboxPanel.setMinimumSize(new Dimension(381, 130));
    checkboxPanel.setPreferredSize(new Dimension(381, 130));
    checkboxPanel.setLayout(checkboxGrid);
    offsetsPanel.setBorder(outputPaneBorder);
    offsetsPanel.setMinimumSize(new Dimension(381, 150));
    offsetsPanel.setPreferredSize(new Dimension(381, 130));
    offsetsPanel.setLayout(outputGrid);
    outputPane.setBorder(outputPaneInset);
    outputPane.setName(getBundleText("GcdOutputPane"));
    // A 2 by 2 grid holds the four output field boxes. The match-if-tie box sits in the matching
    // panel instead.
    checkboxGrid.setColumns(2);
    checkboxGrid.setRows(2);
    percentAlongCheck.setNextFocusableComponent(okButton);
    percentAlongCheck.setText(getBundleText("GcdPercentAlong"));
    refIdCheck.setNextFocusableComponent(percentAlongCheck);
    refIdCheck.setText(getBundleText("GcdRefDataID"));
    standardAddressCheck.setNextFocusableComponent(refIdCheck);
    standardAddressCheck.setText(getBundleText("GcdStandAddr"));
    xyCoordCheck.setNextFocusableComponent(standardAddressCheck);
    xyCoordCheck.setText(getBundleText("GcdXYcoordinates"));
    referenceDataCombo.setNextFocusableComponent(openButton);
    referenceDataCombo.setPreferredSize(new Dimension(230, 23));
    referenceDataCombo.setToolTipText(getBundleText("GcdShapeFileCBTip"));
    // Focusing the reference combo calls onUpdateOk, which rebuilds the mapping rows from alias
    // matching and discards any manual combo choices.
    referenceDataCombo.addFocusListener(new java.awt.event.FocusAdapter() {

      public void focusGained(FocusEvent e)
      {
        onUpdateOk(e);
      }
    });
    cancelButton.setMaximumSize(new Dimension(80, 23));
    cancelButton.setMinimumSize(new Dimension(80, 23));
    cancelButton.setNextFocusableComponent(ed_name);
    cancelButton.setPreferredSize(new Dimension(75, 23));
    cancelButton.setMnemonic('0');
    moveUpButton.setPreferredSize(new Dimension(85, 21));
    moveDownButton.setPreferredSize(new Dimension(85, 21));
    namePanel.setMinimumSize(new Dimension(359, 35));
    namePanel.setPreferredSize(new Dimension(359, 35));
    styleRow.setMinimumSize(new Dimension(359, 35));
    styleRow.setPreferredSize(new Dimension(359, 35));
    addButtonsGrid.setRows(4);
    placenameRowLayout.setAlignment(FlowLayout.LEFT);
    placenameRowLayout.setHgap(10);
    recognizedLabel.setText(getBundleText("GcdIsRecoginzed"));

    newEntryPanel.setLayout(newEntryLayout);

    modelScroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    modelScroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    modelScroll.setPreferredSize(new Dimension(260, 70));

    modelScroll.getViewport().setViewSize(new Dimension(125, 70));
    editList.setMaximumSize(new Dimension(125, 50));
    editList.setMinimumSize(new Dimension(125, 50));
    editList.setPreferredSize(new Dimension(125, 50));
    editList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    cardPanel.setLayout(listCardLayout);

    fieldAliasList.setSelectedIndex(0);
    fieldAliasList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    fieldAliasList.setNextFocusableComponent(addButton);
    fieldAliasList.setToolTipText(getBundleText("GcdJList4Tip"));

    cardPanel.setMaximumSize(new Dimension(130, 115));
    cardPanel.setMinimumSize(new Dimension(130, 115));
    cardPanel.setPreferredSize(new Dimension(130, 115));
    newEntryPanel.setMaximumSize(new Dimension(125, 70));
    newEntryPanel.setMinimumSize(new Dimension(125, 70));
    newEntryPanel.setPreferredSize(new Dimension(125, 70));
    matchOptionsPanel.setLayout(matchOptionsLayout);
    matchIfTieCheck.setNextFocusableComponent(xyCoordCheck);
    matchIfTieCheck.setText(getBundleText("GcdMatchIf"));
    matchOptionsLayout.setAlignment(FlowLayout.LEFT);
    matchOptionsLayout.setHgap(11);
    matchOptionsLayout.setVgap(0);
    minScoresPanel.setMinimumSize(new Dimension(56, 115));
    minScoresPanel.setPreferredSize(new Dimension(400, 100));
    matchOptionsPanel.setMaximumSize(new Dimension(43, 40));
    matchOptionsPanel.setMinimumSize(new Dimension(43, 40));
    matchOptionsPanel.setPreferredSize(new Dimension(43, 28));
    secondaryPaneLayout.setVgap(-3);
    matchingLayout.setVgap(2);
    outputGrid.setRows(2);
    cancelButton.setText(getBundleText("GcdCancel"));
    okButton.setText(getBundleText("GcdOK"));
    buttonBar.setLayout(buttonBarLayout);
    openButton.setMaximumSize(new Dimension(27, 27));
    openButton.setMinimumSize(new Dimension(27, 27));
    openButton.setPreferredSize(new Dimension(27, 27));
    openButton.setToolTipText(getBundleText("GcdJButton3Tip"));
    openButton.setIcon(openIcon);
    openButton.addActionListener(new FrameActionListenerA(this));
    endOffsetLabel.setPreferredSize(new Dimension(120, 17));
    endOffsetLabel.setText(getBundleText("GcdEndOffset"));
    sideOffsetLabel.setMaximumSize(new Dimension(120, 17));
    sideOffsetLabel.setMinimumSize(new Dimension(120, 17));
    sideOffsetLabel.setPreferredSize(new Dimension(120, 17));
    sideOffsetLabel.setText(getBundleText("GcdSideOffset"));
    sideOffsetField.setPreferredSize(new Dimension(30, 23));
    sideOffsetField.setMinimumSize(new Dimension(0, 0));
    sideOffsetField.setNextFocusableComponent(unitsCombo);
    sideOffsetField.setMaximumSize(new Dimension(0, 0));
    inLabel.setText(getBundleText("GcdIn"));
    inLabel.setPreferredSize(new Dimension(25, 17));
    inLabel.setHorizontalAlignment(SwingConstants.CENTER);
    inLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    inLabel.setMinimumSize(new Dimension(25, 17));
    inLabel.setMaximumSize(new Dimension(25, 17));
    endOffsetSlider.setPaintTicks(true);
    endOffsetSlider.setPreferredSize(new Dimension(160, 25));
    endOffsetSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e)
      {
        onEndOffsetSliderChanged(e);
      }
    });
    endOffsetSlider.setMinorTickSpacing(10);
    endOffsetSlider.setPaintLabels(true);
    endOffsetPanel.setLayout(offsetSliderLayout);
    endOffsetPanel.setMaximumSize(new Dimension(0, 0));
    endOffsetPanel.setMinimumSize(new Dimension(0, 0));
    endOffsetPanel.setPreferredSize(new Dimension(236, 25));
    sideOffsetPanel.setBorder(emptyBorderY);
    sideOffsetPanel.setMinimumSize(new Dimension(236, 23));
    sideOffsetPanel.setPreferredSize(new Dimension(236, 30));
    sideOffsetPanel.setLayout(offsetUnitsLayout);
    unitsCombo.setMinimumSize(new Dimension(180, 21));
    unitsCombo.setMaximumSize(new Dimension(180, 21));
    unitsCombo.setNextFocusableComponent(endOffsetField);
    unitsCombo.setPreferredSize(new Dimension(160, 23));
    unitsCombo.setToolTipText(getBundleText("GcdDataUnitsCBTip"));
    endOffsetField.setPreferredSize(new Dimension(30, 23));
    endOffsetField.setMinimumSize(new Dimension(0, 0));
    endOffsetField.setNextFocusableComponent(endOffsetSlider);
    endOffsetField.setMaximumSize(new Dimension(0, 0));
    percentLabel.setMaximumSize(new Dimension(25, 17));
    percentLabel.setMinimumSize(new Dimension(25, 17));
    percentLabel.setPreferredSize(new Dimension(25, 17));
    percentLabel.setText(getBundleText("Gcd%"));
    percentLabel.setHorizontalAlignment(SwingConstants.CENTER);
    percentLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    // The directory combo is editable, and onBrowseDirectory inserts newly browsed folders at the
    // top.
    directoryCombo.addActionListener(new GcdActionForwarderCAlt(this));
    directoryCombo.setPreferredSize(new Dimension(250, 23));
    directoryCombo.setNextFocusableComponent(tabbedPane);
    directoryCombo.setMinimumSize(new Dimension(250, 21));
    directoryCombo.setEditable(true);
    directoryLabel.setText(getBundleText("GcdDirectory"));
    directoryLabel.setPreferredSize(new Dimension(94, 17));
    directoryLabel.setMinimumSize(new Dimension(94, 17));
    directoryLabel.setMaximumSize(new Dimension(94, 17));
    browseDirButton.addActionListener(new FrameActionListenerB(this));
    browseDirButton.setPreferredSize(new Dimension(27, 27));
    browseDirButton.setMinimumSize(new Dimension(27, 27));
    browseDirButton.setMaximumSize(new Dimension(27, 27));
    browseDirButton.setFocusPainted(false);
    // The component tree is assembled from here: the name and style rows at the top, the tabbed
    // pane in the centre and the OK and Cancel bar at the bottom.
    contentPane.add(topPanel, BorderLayout.NORTH);
    namePanel.add(label_name, null);
    namePanel.add(ed_name, null);
    topPanel.add(namePanel, BorderLayout.NORTH);
    topPanel.add(styleRow, BorderLayout.SOUTH);
    styleRow.add(label_style, null);
    styleRow.add(ed_style, null);
    contentPane.add(tabbedPane, BorderLayout.CENTER);
    // JTabbedPane.add(Component) takes the tab title from the component's name, so setName must be
    // called on each pane before it is added.
    tabbedPane.add(primaryPane);
    primaryPane.add(referenceDataRow, BorderLayout.NORTH);
    referenceDataRow.add(referenceDataLabel, null);
    referenceDataRow.add(referenceDataCombo, null);
    referenceDataRow.add(openButton, null);
    primaryPane.add(aliasPanel, BorderLayout.CENTER);
    aliasPanel.add(aliasScroll, null);
    // The mapping rows scroll inside aliasScroll. fillFieldCombos resizes this scroll pane each
    // time it rebuilds the rows.
    aliasScroll.getViewport().add(fieldsPanel, null);
    directionRow.add(directionCombo, null);
    directionRow.add(directionLabel, null);
    unitRow.add(unitRowLabel, null);
    unitRow.add(unitRowCombo, null);
    tabbedPane.add(secondaryPane);
    leftListPanel.add(fieldsHintLabel, BorderLayout.NORTH);
    leftListPanel.add(fieldListScroll, BorderLayout.CENTER);
    fieldListScroll.getViewport().setViewSize(new Dimension(125, 70));
    fieldsContainer.add(leftListPanel, null);
    fieldsContainer.add(rightListPanel, null);
    fieldListScroll.getViewport().add(fieldList, null);
    rightListPanel.add(recognizedLabel, BorderLayout.NORTH);
    rightListPanel.add(cardPanel, BorderLayout.CENTER);
    // CardLayout shows the first card added, so the alias list is visible until onAddAlias
    // switches to the editor card.
    cardPanel.add(modelScroll, "jScrollPane1");
    cardPanel.add(newEntryPanel, "jPanel30");
    modelScroll.getViewport().add(fieldAliasList, null);
    newEntryPanel.add(newEntryField, BorderLayout.NORTH);
    newEntryPanel.add(editList, BorderLayout.CENTER);
    fieldsContainer.add(addButtonsPanel, null);
    addButtonsPanel.add(addButton, null);
    addButtonsPanel.add(deleteButton, null);
    addButtonsPanel.add(moveUpButton, null);
    addButtonsPanel.add(moveDownButton, null);
    intersectionsPanel.add(connectorsLabel, null);
    intersectionsPanel.add(connectorsField, null);
    intersectionsPanel.add(separateLabel, null);
    secondaryPane.add(intersectionsPanel, BorderLayout.SOUTH);
    secondaryPane.add(fieldsContainer, BorderLayout.NORTH);
    secondaryPane.add(matchingPanel, BorderLayout.CENTER);
    placeNamePanel.add(placeNameAliasButton, null);
    placeNamePanel.add(placeNameLabel, null);
    matchingPanel.add(matchOptionsPanel, BorderLayout.SOUTH);
    matchOptionsPanel.add(matchIfTieCheck, null);
    matchingPanel.add(minScoresPanel, BorderLayout.CENTER);
    candidateRow.add(minCandidateLabel, null);
    candidateRow.add(candidateField, null);
    candidateRow.add(candidateSlider, null);
    minScoresPanel.add(spellingRow, null);
    spellingRow.add(spellingLabel, null);
    spellingRow.add(spellingField, null);
    spellingRow.add(spellingSlider, null);
    minScoresPanel.add(minScoreRow, null);
    minScoreRow.add(minMatchLabel, null);
    minScoreRow.add(matchField, null);
    minScoreRow.add(matchSlider, null);
    minScoresPanel.add(candidateRow, null);
    matchingPanel.add(placeNamePanel, BorderLayout.NORTH);
    tabbedPane.add(outputPane);
    endOffsetPanel.add(endOffsetLabel, null);
    endOffsetPanel.add(endOffsetField, null);
    endOffsetPanel.add(percentLabel, null);
    endOffsetPanel.add(endOffsetSlider, null);
    offsetsPanel.add(sideOffsetPanel, null);
    sideOffsetPanel.add(sideOffsetLabel, null);
    sideOffsetPanel.add(sideOffsetField, null);
    sideOffsetPanel.add(inLabel, null);
    sideOffsetPanel.add(unitsCombo, null);
    offsetsPanel.add(endOffsetPanel, null);
    outputPane.add(offsetsPanel, null);
    outputPane.add(checkboxPanel, null);
    checkboxPanel.add(xyCoordCheck, null);
    checkboxPanel.add(standardAddressCheck, null);
    checkboxPanel.add(refIdCheck, null);
    checkboxPanel.add(percentAlongCheck, null);
    contentPane.add(buttonBar, BorderLayout.SOUTH);
    buttonBar.add(okButton, null);
    buttonBar.add(cancelButton, null);
    primaryPane.setPreferredSize(new Dimension(350, 580));
    primaryPane.setMinimumSize(new Dimension(350, 580));

    /*
     * Fill the list of available geocoding styles
     */
    ArrayList styles = gcdFactory.getAvailableGcdStyles();
    for (int i=0; i < styles.size(); i++) {
      ed_style.addItem(styles.get(i));
    }

    // No reference data is chosen yet and the alias list is empty, so these calls start with OK,
    // move up, move down and delete all disabled.
    updateOkButton();
    updateMoveButtons();
    repaint();
    moveUpButton.repaint();
    moveDownButton.repaint();
    okButton.setNextFocusableComponent(cancelButton);

    // Leaving the new-entry field commits its text through onAliasFocusLost, but only when the
    // text is not empty.
    newEntryField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e)
      {
        onAliasFocusLost(e);
      }
    });

    newEntryField.addActionListener(new GcdActionForwarderF(this));

    /*
     * Alias selection list.
     * Keeps a selection and enables/disables the alias control buttons
     */
    modelScroll.getViewport().setViewSize(new Dimension(125, 70));
    // A click may change the selection, so the move buttons are recomputed after each click.
    fieldAliasList.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        onListClicked(event);
      }
    });
    // Both focus changes ensure the alias list has a selection when it has entries, then refresh
    // the buttons.
    fieldAliasList.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e)
      {
        onEntryListFocusGained(e);
      }
    });
    fieldAliasList.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e)
      {
        onEntryListFocusLost(e);
      }
    });

    /*
     * Output offset
     */
    endOffsetSlider.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e)
      {
        onEndOffsetFocusLost(e);
      }
    });
    endOffsetField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        onEndOffsetEntered(e);
      }
    });
    okButton.setMaximumSize(new java.awt.Dimension(80, 23));
    okButton.setMinimumSize(new java.awt.Dimension(80, 23));
    // Every resize is checked, and enforceMinimumSize snaps the frame back when it becomes too
    // small.
    this.addComponentListener(new ComponentAdapter() {

      public void componentResized(ComponentEvent e)
      {
        enforceMinimumSize(e);
      }

    });
    // The frame's logger joins the global message centre, so exceptions reported there are printed
    // to standard error.
    MessageCentre.get().addMessageListener(messageListener);

  }

  /*********************************************************************
  ** events
  *********************************************************************/
  void enforceMinimumSize(ComponentEvent event)
  {
        // When either dimension is too small, both are reset. A resize to 500 by 400 becomes 431
        // by 526, which also narrows the width.
        if(event.getComponent().getSize().width < 431 ||
           event.getComponent().getSize().height < 526)
          setSize(431, 526);
  }
  /*********************************************************************
  ** static public methods
  *********************************************************************/
  static ContentChooser getContentChooser()
  {
    // The chooser is built once and shared by every frame through a static field. It shows only
    // layer content, with the accept-all filter turned off.
    if (contentChooser == null) {
      contentChooser = new ContentChooser();
      contentChooser.setAcceptAllContentFilterUsed(false);
      contentChooser.setContentFilter(new SimpleContentFilter.Layers());
    }
    return contentChooser;
  }
  /*********************************************************************
  ** private static methods
  *********************************************************************/
  private static String getBundleText (String key)
  {
    // This is static because field initializers such as unitNames, noneValue and aliasTable call
    // it before the constructor body runs.
    return Resource.getBundleText(resourceBundleName, key);
  }
  /*********************************************************************
  ** protected/public methods
  *********************************************************************/
  protected void processWindowEvent (WindowEvent event)
  {
    // The superclass runs first so that window listeners still get the event. Closing then only
    // hides the frame, and its settings stay for the next show.
    super.processWindowEvent(event);
    if (event.getID() == WindowEvent.WINDOW_CLOSING)
      this.hide();
  }

  /*********************************************************************
  ** interface methods
  *********************************************************************/
  void onAddSource (ActionEvent event)
  {
    // Each chosen content that offers a map layer is stored under its path and added to the
    // reference combo. Other content is ignored; a path added twice appears twice in the combo.
    if (getContentChooser().showDialog(this) == ContentChooser.APPROVE_OPTION)
    {
      Content[] sources = getContentChooser().getContents();
      for (int i=0; i < sources.length; i++) {
        Content source = sources[i];
        // Qualify all sources
        if (source.isContentTypeAvailable(com.esri.mo2.map.dpy.Layer.class.getName()))
        {
          try {
            String sourceName = source.getPath();
            contentSources.addProperty(sourceName, source);
            referenceDataCombo.addItem(sourceName);
            // The newest item is selected and focused, and focusing the combo rebuilds the mapping
            // rows through onUpdateOk.
            int last = referenceDataCombo.getModel().getSize();
            referenceDataCombo.setSelectedIndex(last-1);
            referenceDataCombo.requestFocus();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }
  }

  void onBrowseDirectory(ActionEvent event)
  {
    // The shared chooser is shown through setVisible instead of showDialog, and its contents are
    // read whatever the user chose.
    getContentChooser().setVisible(true);
    Content[] content = getContentChooser().getContents();
    for (int i=0; i < content.length; i++) {
      Content tmpFolder = content[i];
      if (tmpFolder instanceof WritableFolder) {
        try {
          String path = tmpFolder.getPath();
          // Paths are stored with forward slashes replaced by the platform separator, so "a/b"
          // becomes "a\b" on a backslash system. Each writable folder is inserted at the top and
          // selected.
          path = path.replace('/', File.separatorChar);
          directoryCombo.insertItemAt(path, 0);
          directoryCombo.setSelectedIndex(0);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Loads the chosen style, which rebuilds the lists, the settings and the mapping rows, and then
   * recomputes the OK state.
   */
  void onStyleSelected (ActionEvent event)
  {
    // Select the style-of-choice
    loadStyle((String) ed_style.getSelectedItem());
    updateOkButton();
    repaint();
  }

  void onFieldSelected(ListSelectionEvent event)
  {
    int index = fieldList.getSelectedIndex();
    // An index of -1 or outside the models falls back to the first field's aliases. The first
    // alias is then selected and the buttons are refreshed.
    if ((index > -1) && (index < fieldAliasModels.size())) {
      fieldAliasList.setModel((DefaultListModel)fieldAliasModels.get(index));
    }
    else {
      fieldAliasList.setModel((DefaultListModel)fieldAliasModels.get(0));
    }
    fieldAliasList.setSelectedIndex(0);
    updateMoveButtons();
    fieldAliasList.repaint();
  }

  void onAddAlias (ActionEvent event)
  {
    // add a new entry
    editList.setModel(fieldAliasList.getModel());
    // The editor card shows the current alias list below an empty entry field, which takes focus.
    newEntryField.setText("");
    newEntryField.requestFocus();
    newEntryField.setCursor(this.getCursor());
    // listMode set to false arms onConfirmAlias and onAliasFocusLost. updateMoveButtons below
    // recomputes all three buttons from fieldAliasList, overriding the two explicit disables.
    listMode = false;
    moveUpButton.setEnabled(false);
    moveDownButton.setEnabled(false);
    CardLayout cards = (CardLayout) cardPanel.getLayout();
    cards.show(cardPanel, "jPanel30");
    updateMoveButtons();
    cardPanel.repaint();

  }

  void onRemoveAlias (ActionEvent event)
  {
    // Delete the selection
    Object selectedValue = null;
    // With no valid field selected, the first field's alias model is edited.
    int selectedField = fieldList.getSelectedIndex();
    if ((selectedField <= -1) || (selectedField >= fieldAliasModels.size())) {
      selectedField = 0;
    }
    DefaultListModel current = (DefaultListModel) fieldAliasModels.get(selectedField);
    // An empty alias list is left untouched.
    if (current.size() == 0) {
      return;
    }
    // Remove the selected item
    int index = fieldAliasList.getSelectedIndex();
    // Without a selection, the first alias is removed.
    if (index == -1) {
      index = 0;
    }
    current.remove(index);
    fieldAliasList.setModel(current);
    // Select a replacement
    if (index < current.size()) {
      // The replacement selection is the same index when it still exists, otherwise the previous
      // one. Removing index 2 from [A, B, C] leaves [A, B] with index 1 selected, and removing the
      // only entry leaves no selection.
      fieldAliasList.setSelectedIndex(index);
    }
    else if (index  != 0) {
      fieldAliasList.setSelectedIndex(index-1);
    }
    updateMoveButtons();
    fieldAliasList.repaint();
  }

  void onConfirmAlias (ActionEvent event)
  {
    // Enter only inserts while the editor card is active. A second Enter after a commit does
    // nothing.
    if (listMode == true) {
      return;
    }
    Object newValue = null;
    String value = newEntryField.getText();
    // Insert the new value
    int selectedField = fieldList.getSelectedIndex();
    if ((selectedField <= -1) || (selectedField >= fieldAliasModels.size())) {
      selectedField = 0;
    }
    DefaultListModel current = (DefaultListModel) fieldAliasModels.get(selectedField);
    // New aliases go to the top of the list. Unlike onAliasFocusLost, this inserts the text even
    // when it is empty.
    current.add(0, value);
    fieldAliasList.setModel(current);
    // Committing returns to list mode and to the list card, so the next add starts fresh.
    listMode = true;
    if (fieldAliasList.getSelectedIndex() == -1) {
      // No selection
      fieldAliasList.setSelectedIndex(0);
    }
    CardLayout cards = (CardLayout) cardPanel.getLayout();
    cards.show(cardPanel, "jScrollPane1");
    updateMoveButtons();
    cardPanel.repaint();
  }

  private void onAliasFocusLost(FocusEvent event)
  {
    if (listMode == true) {
      return;
    }
    Object newValue = null;
    String value = newEntryField.getText();
    // Empty text inserts nothing and leaves listMode false, but the list card is still shown again
    // below.
    if (!value.equals("")) {
      // Insert the new value
      int selectedField = fieldList.getSelectedIndex();
      if ((selectedField <= -1) || (selectedField >= fieldAliasModels.size())) {
        selectedField = 0;
      }
      DefaultListModel current = (DefaultListModel) fieldAliasModels.get(selectedField);
      current.add(0, value);
      fieldAliasList.setModel(current);
      listMode = true;
    }
    // Ensures a selection so the move and delete buttons have an index to work with.
    if (fieldAliasList.getSelectedIndex() == -1) {
      // No selection
      fieldAliasList.setSelectedIndex(0);
    }
    CardLayout cards = (CardLayout) cardPanel.getLayout();
    cards.show(cardPanel, "jScrollPane1");
    updateMoveButtons();
    cardPanel.repaint();

  }

  void onAliasFocusGained(FocusEvent event)
  {
    // Shows the alias list card without changing listMode.
    CardLayout cards = (CardLayout) cardPanel.getLayout();
    cards.show(cardPanel, "jScrollPane1");
    cardPanel.repaint();
  }

  void onMappingFocusLost(FocusEvent event)
  {
    try
    {
      // Rebuilds the mapping rows. Errors are only printed, and the rows already built stay in
      // place.
      refreshFieldMappings();
    }
    catch (GeocoderException ex)
    {
      System.err.println(ex.getMessage());
      ex.printStackTrace();
    }
  }

  void onSpellingEntered(ActionEvent event)
  {
    String content = spellingField.getText();
    try {
      // Re-renders the parsed number, so "007" becomes "7", and moves focus to the slider.
      // Non-numeric text is left as typed and only printed.
      int value = Integer.parseInt(content);
      spellingField.setText(String.valueOf(value));
      spellingSlider.requestFocus();
    }
    catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }
  }
  void onSpellingFocusLost(FocusEvent event)
  {
    String content = spellingField.getText();
    try {
      int value = Integer.parseInt(content);
      // Pushes the typed value into the slider, which clamps it into its range.
      spellingSlider.setValue(value);
    }
    catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }
  }

  void onCandidateEntered(ActionEvent event)
  {
    String content = candidateField.getText();
    try {
      int sensitivity = gcdStyle.getMinCandidateScore();
      int value = Integer.parseInt(content);
      // Normalizes the typed number and moves focus to the candidate slider. The style lookup
      // above can end the method with a printed GeocoderException before the text is touched.
      candidateField.setText(String.valueOf(value));
      candidateSlider.requestFocus();
    }
    catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }
    catch (GeocoderException gex) {
      System.err.println(gex.getMessage());
      gex.printStackTrace();
    }
  }
  void onCandidateFocusLost(FocusEvent event)
  {
    String content = candidateField.getText();
    try {
      int sensitivity = gcdStyle.getMinCandidateScore();
      // This handler only parses the text and changes no control, unlike the spelling and match
      // handlers, which move the slider.
      int value = Integer.parseInt(content);
    }
    catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }
    catch (GeocoderException gex) {
      System.err.println(gex.getMessage());
      gex.printStackTrace();
    }
  }

  void onMatchEntered(ActionEvent event)
  {
    String content = matchField.getText();
    try {
      int sensitivity = gcdStyle.getMinMatchScore();
      int value = Integer.parseInt(content);
      // Normalizes the typed number, then moves focus to the match slider.
      matchField.setText(String.valueOf(value));
      matchSlider.requestFocus();
    }
    catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }
    catch (GeocoderException gex) {
      System.err.println(gex.getMessage());
      gex.printStackTrace();
    }
  }
  void onMatchFocusLost(FocusEvent event)
  {
    String content = matchField.getText();
    try {
      int sensitivity = gcdStyle.getMinMatchScore();
      int value = Integer.parseInt(content);
      // Pushes the typed match score into the slider, clamped to its range.
      matchSlider.setValue(value);
    }
    catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }
    catch (GeocoderException gex) {
      System.err.println(gex.getMessage());
      gex.printStackTrace();
    }
  }

  void onSpellingSliderChanged(ChangeEvent event)
  {
    // Copies the slider value into its text field. The range check holds for any value the
    // slider's model keeps.
    int value = spellingSlider.getValue();
    if ((value >= spellingSlider.getMinimum()) && (value <= spellingSlider.getMaximum())) {
      spellingField.setText(String.valueOf(value));
    }
  }
  void onCandidateSliderChanged(ChangeEvent event)
  {
    int value = candidateSlider.getValue();
    if ((value >= candidateSlider.getMinimum()) && (value <= candidateSlider.getMaximum())) {
      candidateField.setText(String.valueOf(value));
    }
  }
  void onMatchSliderChanged(ChangeEvent event)
  {
    int value = matchSlider.getValue();
    if ((value >= matchSlider.getMinimum()) && (value <= matchSlider.getMaximum())) {
      matchField.setText(String.valueOf(value));
    }
  }

  void onShapeFileFocus(ActionEvent event)
  {
    // Recomputes the OK state only, without rebuilding the mapping rows.
    updateOkButton();
  }


  private void onEndOffsetEntered(ActionEvent event)
  {
    String content = endOffsetField.getText();
    try {
      int sensitivity = gcdStyle.getEndOffset();
      int value = Integer.parseInt(content);
      // Normalizes the typed end offset and moves focus to the end offset slider.
      endOffsetField.setText(String.valueOf(value));
      endOffsetSlider.requestFocus();
    }
    catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }
    catch (GeocoderException gex) {
      System.err.println(gex.getMessage());
      gex.printStackTrace();
    }
  }

  private void onEndOffsetFocusLost(FocusEvent event)
  {
    String content = endOffsetField.getText();
    try {
      int sensitivity = gcdStyle.getEndOffset();
      int value = Integer.parseInt(content);
      // Pushes the typed end offset into the slider. Values outside its range are clamped by the
      // slider.
      endOffsetSlider.setValue(value);
    }
    catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }
    catch (GeocoderException gex) {
      System.err.println(gex.getMessage());
      gex.printStackTrace();
    }
  }

  private void onEndOffsetSliderChanged(ChangeEvent event)
  {
    // Keeps the end offset text field in step with the slider.
    int value = endOffsetSlider.getValue();
    if ((value >= endOffsetSlider.getMinimum()) && (value <= endOffsetSlider.getMaximum())) {
      endOffsetField.setText(String.valueOf(value));
    }
  }


  void onMoveUp(ActionEvent event)
  {
    int index = fieldAliasList.getSelectedIndex();
    DefaultListModel listModel = (DefaultListModel)fieldAliasList.getModel();
    // Swaps the selected alias with the one above it and keeps it selected. [A, B, C] with index 2
    // selected becomes [A, C, B] with index 1.
    if ((index > 0) && (index <= listModel.getSize())) {
      String tmp = (String) listModel.getElementAt(index);
      listModel.removeElementAt(index);
      listModel.add(index-1, tmp);
      fieldAliasList.setSelectedIndex(index-1);
    }
    updateMoveButtons();
    fieldAliasList.repaint();
  }

  void onMoveDown(ActionEvent event)
  {
    int index = fieldAliasList.getSelectedIndex();
    DefaultListModel listModel = (DefaultListModel)fieldAliasList.getModel();
    int last = listModel.getSize();
    // Swaps the selected alias with the one below it. [A, B, C] with index 0 selected becomes [B,
    // A, C] with index 1.
    if ((index >= 0) && (index < (last-1))) {
      String tmp = (String) listModel.getElementAt(index);
      listModel.removeElementAt(index);
      listModel.add(index+1, tmp);
      fieldAliasList.setSelectedIndex(index+1);
    }
    updateMoveButtons();
    fieldAliasList.repaint();
  }

  void onEntryListFocusGained(FocusEvent event)
  {
    // A list with entries always gets a selection on focus, so the buttons never work against an
    // index of -1.
    if ((fieldAliasList.getSelectedIndex() == -1) && (fieldAliasList.getModel().getSize() != 0)) {
      fieldAliasList.setSelectedIndex(0);
    }
    updateMoveButtons();

  }

  private void onEntryListFocusLost(FocusEvent event)
  {
    // Focus loss applies the same rule as focus gain.
    if ((fieldAliasList.getSelectedIndex() == -1) && (fieldAliasList.getModel().getSize() != 0)) {
      fieldAliasList.setSelectedIndex(0);
    }
    updateMoveButtons();
  }

  /**
   * Refreshes the move buttons after a mouse click on the alias list.
   */
  private void onListClicked(MouseEvent event)
  {
    updateMoveButtons();
  }

  private void onPlaceNameAlias(ActionEvent e)
  {
  }

  private void onCancel(ActionEvent e)
  {
    // Cancel only hides the frame. No geocoder is created, and the settings stay for the next
    // show.
    hide();
  }

  private PropertySequence buildAliasProperties(ArrayList addrFieldNames)
  {
    // Without column entries the result is null rather than an empty sequence.
    if (addrFieldNames.size() == 0) {
      return null;
    }
    PropertySequence aliasPropertySequence = gcdFactory.createPropertySequence();
    int commaPos = 0;
    int endPos = 0;
    String field = null;
    String names = null;
    String column = null;

    for (int i=0; i < addrFieldNames.size(); i++) {
      field = (String) addrFieldNames.get(i);
      // Each entry must hold at least two commas, or substring throws. The name is the text before
      // the first comma.
      commaPos = field.indexOf(',');
      column = field.substring(0, commaPos);
      names = field.substring(commaPos + 1, field.length());
      endPos = names.indexOf(',');
      // The value is the text between the first two commas with its first and last characters
      // dropped. Street,"ST",x gives the property Street with the value ST.
      aliasPropertySequence.addProperty(column, names.substring(1, endPos-1));
    }

    return aliasPropertySequence;
  }
  private void applyDefaultOverrides(PropertySequence result)
  {
    // Passes the environment arrays plus a search and replacement pair equal to the library names
    // at index 0 of dbEnvValues and dbEnvReplacements.
    overrideDbEnv(result, dbEnvKeys, dbEnvValues, dbEnvReplacements, "LocationQueryEngine", "esri_jni_geocoderqe");
  }

  /***
   * Replaces matching locator environment values and the library name
   * inside each "RD.Func" property.
   */
  private static void overrideDbEnv(PropertySequence ps, String[] keys, String[] ref, String[] values, String verifyString,
          String replacementString)
   {
         // Rewrites the locator environment values in place, then splices the replacement library
         // name into every RD.Func property that mentions the search string.
         int i;
        int index;
        // For each key, its current value is compared with ref[i] ignoring case. Only an exact
        // match is replaced with values[i].
        for (i = 0; i < keys.length; ++i) {
            index = ps.findProperty(keys[i]);
            String value = (String)ps.getValue(index);
            if (value.equalsIgnoreCase(ref[i])) {
                ps.overrideProperty(index, keys[i], values[i]);
            }
        }
        // Every RD.Func property is checked, and only the first occurrence in each value is
        // replaced.
        Iterator iter = ps.findAllProperties("RD.Func");
        while (iter.hasNext()) {
            index = ((Integer)iter.next()).intValue();
            String func = (String)ps.getValue(index);
            // The search is case-insensitive. With the search string "Eng" and the value
            // "myENGine", loc is 2 and the result is "my", then the replacement, then "ine".
            int loc = func.toLowerCase().indexOf(verifyString.toLowerCase());
            if (loc >= 0) {
                String newValue = func.substring(0, loc) + replacementString + func.substring(loc + verifyString.length());
                ps.overrideProperty(index, "RD.Func", newValue);
            }
        }
    }




  /**
   * Takes the style's file properties, drops the stale reference field and alias entries, renames
   * the user's mapping properties into table column form, and lets the user properties override
   * the result.
   */
  private PropertySequence mergeStyleProperties(PropertySequence styleProps, PropertySequence userProps) throws GeocoderException
  {
    String index = null;
    String shapeIndex = null;

    // The table ID and Shape values are required and saved first, because the removal below
    // deletes every RD.Val.Table1 property.
    index = (String) styleProps.getValue("RD.Val.Table1.ID");
    if (index != null) {
      shapeIndex = (String) styleProps.getValue("RD.Val.Table1.Shape");
    } else {
      throw new GeocoderException("createLOCWritablePropertySequence -- required property not found in the .LOT file", -1L);
    }
    if (shapeIndex == null) {
      throw new GeocoderException("createLOCWritablePropertySequence -- required property not found in the .LOT file", -1L);
    }

    // Find all previously defined fields:
    String[] deleteFields = styleProps.findNamesStartingWith("RD.Val.Table1.");
    // Missing names are reported by a null result, and each missing group aborts the merge with a
    // GeocoderException.
    if (deleteFields == null) {
      throw new GeocoderException("createLOCWritablePropertySequence -- required properties not found in the .LOT file", -1L);
    }

    // Properties starting with "FieldNames" hold the aliases of each field.
    String[] deleteFieldNames = styleProps.findNamesStartingWith("FieldNames");
    // The style's own alias lists are removed so that only the FieldNames.j entries from the frame
    // survive the override.
    if (deleteFieldNames == null) {
      throw new GeocoderException("createLOCWritablePropertySequence -- required properties not found in the .LOT file", -1L);
    }

    // The list of names to drop covers every RD.Val.Table1 property, every FieldNames property and
    // Comment0.
    ArrayList dropNames = new ArrayList();
    for (int i=0; i < deleteFields.length; i++) {
      dropNames.add(deleteFields[i]);
    }
    for (int i=0; i < deleteFieldNames.length; i++) {
      dropNames.add(deleteFieldNames[i]);
    }
    dropNames.add("Comment0");

    // Remove the stale properties
    for (int i=0; i < dropNames.size(); i++) {
      // Every property under each name is removed through the iterator. A null iterator means
      // nothing matched.
      Iterator matched = styleProps.findAllProperties((String)dropNames.get(i));
      if (matched != null) {
        while (matched.hasNext()) {
          matched.next();
          matched.remove();
        }
      }
    }
    // The saved ID and Shape values are added back after the removal so that they survive it.
    styleProps.addProperty("RD.Val.Table1.ID", index);
    styleProps.addProperty("RD.Val.Table1.Shape", shapeIndex);

    // Preserve column names in displayed table
    Iterator iter = styleProps.findAllProperties("RD.Table1.Column");
    // Each RD.Table1.Column value names a column and the field description it belongs to, decoded
    // by buildAliasProperties.
    ArrayList placenameFieldEntries = new ArrayList();
    if (iter != null) {
      while (iter.hasNext()) {
        // Add the property to the list
        placenameFieldEntries.add(styleProps.getValue(((Integer)iter.next()).intValue()));
      }
      PropertySequence aliasPropertySequence = buildAliasProperties(placenameFieldEntries);
      for (int k=0; k < aliasPropertySequence.getCount(); ++k)
      {
        // Finds the user property whose name equals the description. A column entry Street,"Street
        // Name",x and a mapping row labelled Street Name with ST_NAME chosen give
        // RD.Val.Table1.Street = ST_NAME.
        int index2 = userProps.findProperty((String) aliasPropertySequence.getValue(k));
        if (index2 != -1)
        {
          // The user property keeps its value and only its name changes, so the override step
          // writes it as a table column setting.
          userProps.overrideProperty(index2, "RD.Val.Table1." + aliasPropertySequence.getName(k), (String)userProps.getValue(index2));
        }
      }
    }

    // User properties replace the style's values, and the environment overrides then run on the
    // merged result, which is also the returned sequence.
    styleProps.overrideProperties(userProps);

    applyDefaultOverrides(styleProps);
    return styleProps;
  }

  /***
   * Create the geocoding service in the target folder.
   */
  void onOk(ActionEvent event)
  {
    // Creates the geocoder from the loaded style and the current controls. gcdStyle and folder
    // must be set, and a style must have been selected.
    try
    {
      // Obtain a working propertyset
      PropertySequence style = gcdStyle.getStyleFileData();
      // Build property set from user preferences
      PropertySequence userProps = buildPropertySequence();
      // Obtain name and set path
      String path = folder.getPath();
      // The geocoder is named by the folder path, a "!" and the entered name, so "C:\geo" and
      // "city" give "C:\geo!city".
      String geocoderPath = path + "!"+ ed_name.getText();

      // Merge style properties and user-specified override properties
      PropertySequence ps = mergeStyleProperties(style, userProps);

      // DefaultPath is added after the merge, so the user and style properties cannot remove it.
      ps.addProperty("DefaultPath", path);

      /*
       * Create the geocoder
       */
      setCursor(Cursor.WAIT_CURSOR);

      // Creation runs under a wait cursor on the calling thread, and the normal cursor comes back
      // once creation returns.
      gcdFactory.createGeocoder(ps, geocoderPath);

      // The catalog refresh of the folder comes after this, so the new geocoder shows up in the
      // catalog.
      setCursor(Cursor.DEFAULT_CURSOR);

      // Force Catalog Model refresh
      CatalogModel.get().refresh(folder);
    }
    catch (GeocoderException gcdex)
    {
      System.err.print(gcdex.getMessage());
      gcdex.printStackTrace();
      // The frame stays open with its settings, and the user is told why no geocoder was made.
      setCursor(Cursor.DEFAULT_CURSOR);
      MessageBox.showMessageDialog(this, gcdex.getMessage(), Resource.getBundleText("ErrorBoxTitle"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    catch (IOException ioex)
    {
      ioex.printStackTrace();
    }
    // The frame is hidden once the geocoder is made; a failed catalog refresh is only printed.
    hide();

  }

  /**
   * Rebuilds the mapping rows when the reference combo gains focus. Errors are printed, and the
   * old rows stay.
   */
  void onUpdateOk(java.util.EventObject event)
  {
    try
    {
      refreshFieldMappings();
    }
    catch (GeocoderException ex)
    {
      System.err.print(ex.getMessage());
      ex.printStackTrace();
    }
  }
/*********************************************************************
** inner classes
*********************************************************************/
private final class MessageLogger implements MessageListener
{
  /**
   * Ordinary messages are ignored. Only exceptions reported through the message centre are printed
   * to standard error.
   */
  public void message(MessageEvent event){/*intentionally empty*/}
  public void exception(MessageEvent event)
  {
    System.err.println("Exception: "+event.getException());
  }
}
}
