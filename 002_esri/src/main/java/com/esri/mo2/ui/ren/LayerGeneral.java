/*
 * Builds the "General" tab of a layer's property dialog: an editable layer name, a choice between
 * always showing the layer and showing it only within a scale range, a read-only panel describing
 * the layer's data source, and, for image layers only, a linked slider and text field for
 * transparency. The constructor reads the current values from the given Layer into the widgets.
 * The public getters read back what the user entered, converting scale text into numbers. The
 * radio-button handlers keep the scale fields enabled or disabled and record the choice in
 * layerScaleDependent.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.client.aims.FeatureServer;
import com.esri.mo2.client.aims.ImageServer;
import com.esri.mo2.client.aims.LayerInfoImpl;
import com.esri.mo2.client.sde.SDE;
import com.esri.mo2.file.shp.ShapefileFolder;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.img.BaseImageFile;
import com.esri.mo2.map.img.ImageDirectoryFolder;
import com.esri.mo2.map.img.ImageLayer;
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

/**
 * Layout is built once, in initComponents. The widget fields below are created with the panel so
 * that listeners and getters can reach them.
 */
public class LayerGeneral extends JPanel {

  BorderLayout mainLayout = new BorderLayout();
  JPanel namePanel = new JPanel(new GridBagLayout());
  JPanel centerPanel = new JPanel(new GridBagLayout());
  JLabel nameLabel = new JLabel(Resource.getBundleText("LayerName"));
  JRadioButton alwaysShowButton = new JRadioButton(Resource.getBundleText("Always_show_layer"), true);
  JRadioButton scaleRangeButton = new JRadioButton(Resource.getBundleText("Only_show_layer_in_the_following_scale_range_"), false);

  ButtonGroup scaleButtonGroup = new ButtonGroup();
  JLabel minScaleLabel = new JLabel(Resource.getBundleText("Never_below_1__"));
  JLabel maxScaleLabel = new JLabel(Resource.getBundleText("Never_above_1__"));

  JTextField nameField = new JTextField();
  JTextField minScaleField = new JTextField();
  JTextField maxScaleField = new JTextField();
  JCheckBox visibleCheckBox = new JCheckBox(Resource.getBundleText("Visible"), true);
  JPanel scaleRangePanel = new JPanel(new GridBagLayout());

  JButton primaryButton = new JButton();
  JButton secondaryButton = new JButton();

  /**
   * Layer whose settings are shown; read by nearly every method, so it must be non-null by the
   * time initComponents runs.
   */
  Layer layer;
  LayerProperties properties;
  /**
   * Set by the two radio-button handlers and read through isLayerScaleDependent; false matches the
   * initially selected "always show" button.
   */
  boolean layerScaleDependent = false;

  JPanel infoPanel = new JPanel(new GridBagLayout());

  JLabel sizeCaption = new JLabel();
  JLabel sizeValueLabel = new JLabel();
  JLabel typeCaption = new JLabel();
  JLabel typeValueLabel = new JLabel();
  JLabel nameCaption = new JLabel();
  JLabel nameValueLabel = new JLabel();

  FlowLayout flowLayout = new FlowLayout();
  Border etchedBorder;
  TitledBorder titledBorder;

  Border emptyBorder;

  FlowLayout leftFlowLayout = new FlowLayout();
  /**
   * Range 0..100 with initial value 0; for image layers createTransparencyPanel overwrites the
   * value from the layer.
   */
  JSlider transparencySlider = new JSlider(0, 100, 0);
  JTextField transparencyField = new JTextField("0", 4);

  /**
   * Any exception thrown while building the widgets is printed and swallowed, so a failure leaves
   * a partly built panel rather than failing the caller.
   */
  public LayerGeneral(LayerProperties properties, Layer layer) {
    this.properties = properties;
    this.layer = layer;
    try {
      initComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Order matters here: the radio buttons are put in the group and given their listeners before
   * the initial selection is made, so that selection's item events already enable or disable the
   * scale fields.
   */
  private void initComponents() throws Exception {
    infoPanel.setLayout(new GridBagLayout());
    etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    titledBorder = new TitledBorder(etchedBorder, Resource.getBundleText("Layer_Information"));
    emptyBorder = BorderFactory.createEmptyBorder(0, 20, 0, 10);

    this.setLayout(mainLayout);

    namePanel.setBorder(emptyBorder);

    // Only the name field is guarded against a null layer; the steps after it read the layer
    // unconditionally.
    if (null != layer) {
      nameField.setText(layer.getName());
    }
    // Only focus gain does anything: it selects the whole name so typing replaces it.
    nameField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
      }

      public void focusGained(FocusEvent e) {
        onNameFocusGained(e);
      }
    });

    ButtonGroup scaleButtonGroup = new ButtonGroup();

    centerPanel.setBorder(BorderFactory.createEtchedBorder());

    minScaleLabel.setEnabled(false);
    minScaleField.setEnabled(false);
    // The scale fields and their labels start disabled to match the preselected "always show"
    // button; onScaleRangeSelected enables them.
    minScaleField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        onMinScaleKeyPressed(e);
      }
    });

    maxScaleField.setEnabled(false);
    maxScaleField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onMaxScaleAction(e);
      }
    });

    maxScaleLabel.setEnabled(false);
    // Both handlers ignore whether the event is a selection or a deselection. When the group
    // switches buttons, it first deselects the old one, firing that button's handler, and then
    // selects the new one, firing its handler. The last handler run therefore decides the enabled
    // state.
    scaleRangeButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onScaleRangeSelected(e);
      }
    });
    alwaysShowButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onAlwaysShowSelected(e);
      }
    });
    sizeCaption.setText(Resource.getBundleText("Size"));

    typeCaption.setText(Resource.getBundleText("Type_"));
    nameCaption.setText(Resource.getBundleText("Name_"));
    nameCaption.setHorizontalAlignment(SwingConstants.LEFT);

    updateInfoLabels();

    leftFlowLayout.setAlignment(FlowLayout.LEFT);

    scaleButtonGroup.add(alwaysShowButton);
    scaleButtonGroup.add(scaleRangeButton);

    primaryButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onSecondaryAction(e);
      }
    });
    secondaryButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onPrimaryAction(e);
      }
    });
    visibleCheckBox.setVisible(layer.isVisible());
    // A layer counts as unrestricted when the minimum is at most 1 and the maximum is either
    // Long.MAX_VALUE or at most 1. For example, min 1 with max Long.MAX_VALUE keeps "always show",
    // while min 5000 selects the range button.
    long minScale = layer.getMinimumCartScale();
    long maxScale = layer.getMaximumCartScale();

    // Fills the scale text fields from the layer's stored scales before the radio selection is
    // decided; the fields keep that text even while disabled.
    setMaximumScaleField();
    setMinimumScaleField();

    // if min and max not set, it's always visible.
    if (minScale <= 1 && (maxScale == Long.MAX_VALUE || maxScale <= 1)) {
      alwaysShowButton.setSelected(true);
    } else {
      scaleRangeButton.setSelected(true);
      // When Util.disabledFlag is set, selecting "always show" right after the range button makes
      // the group deselect the range button again. The scale fields end up disabled and
      // layerScaleDependent false.
      if (Util.disabledFlag) {
        alwaysShowButton.setSelected(true);
      }
    }

    // The name label and field are stacked in rows 0 and 1; only the field stretches horizontally.
    this.add(namePanel, BorderLayout.NORTH);

    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(1, 3, 1, 3);
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    namePanel.add(nameLabel, gridBagConstraints1);
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1;
    namePanel.add(nameField, gridBagConstraints1);
    //
    //Add components to the scale range panel
    //
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.insets = new Insets(1, 3, 1, 3);
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.gridwidth = 1;
    scaleRangePanel.add(alwaysShowButton, gridBagConstraints2);
    gridBagConstraints2.gridy = 1;
    scaleRangePanel.add(scaleRangeButton, gridBagConstraints2);
    //
    //Add items to range panel
    //
    JPanel tempPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.insets = new Insets(1, 15, 1, 3);
    tempPanel.add(minScaleLabel, gridBagConstraints4);
    gridBagConstraints4.gridy = 1;
    tempPanel.add(maxScaleLabel, gridBagConstraints4);
    gridBagConstraints4.insets = new Insets(1, 3, 1, 15);
    gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.weightx = 1;
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 0;
    tempPanel.add(minScaleField, gridBagConstraints4);
    gridBagConstraints4.gridy = 1;
    tempPanel.add(maxScaleField, gridBagConstraints4);
    gridBagConstraints2.gridy = 2;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    scaleRangePanel.add(tempPanel, gridBagConstraints2);

    //Add components to the info panel
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    // The captions go in rows 0 and 2 and their values in rows 1 and 3, so each value sits under
    // its caption, indented by the wider left inset.
    gridBagConstraints6.insets = new Insets(1, 3, 1, 3);
    gridBagConstraints6.gridwidth = 1;
    gridBagConstraints6.anchor = GridBagConstraints.WEST;
    infoPanel.add(nameCaption, gridBagConstraints6);
    gridBagConstraints6.gridy = 2;
    infoPanel.add(typeCaption, gridBagConstraints6);
    gridBagConstraints6.gridy = 1;
    gridBagConstraints6.insets = new Insets(1, 13, 1, 3);
    infoPanel.add(nameValueLabel, gridBagConstraints6);
    gridBagConstraints6.gridy = 3;
    infoPanel.add(typeValueLabel, gridBagConstraints6);

    //Creating a titled border panel that holds the infoPanel
    JPanel borderPanel = new JPanel(new BorderLayout());
    borderPanel.setBorder(titledBorder);
    borderPanel.add(infoPanel, BorderLayout.CENTER);

    // Stays null for non-image layers; it is only read inside the matching ImageLayer branch
    // below.
    JPanel transparencyPanel = null;

    // The transparency panel is created only for ImageLayer instances, because
    // createTransparencyPanel casts the layer to ImageLayer.
    if (layer instanceof ImageLayer) {
      transparencyPanel = createTransparencyPanel();
    }

    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.insets = new Insets(1, 3, 1, 3);
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    centerPanel.add(scaleRangePanel, gridBagConstraints5);
    gridBagConstraints5.gridy = 1;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.weightx = 1;
    gridBagConstraints5.weighty = 1;
    centerPanel.add(borderPanel, gridBagConstraints5);
    // Image layers get the transparency panel in row 2. Without Util.disabledFlag, the method
    // returns right after attaching centerPanel, skipping the filler below.
    if (layer instanceof ImageLayer) {
      gridBagConstraints5.gridy = 2;
      gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
      centerPanel.add(transparencyPanel, gridBagConstraints5);
      if (!Util.disabledFlag) {
        this.add(centerPanel, BorderLayout.CENTER);
        return;
      }
    }
      // An empty panel in row 2, with fill BOTH and the weights left at 1 from the row above,
      // soaks up spare height. This keeps the earlier rows packed at the top.
      gridBagConstraints5.gridy = 2;
      gridBagConstraints5.fill = GridBagConstraints.BOTH;
      centerPanel.add(new JPanel(), gridBagConstraints5);    this.add(centerPanel, BorderLayout.CENTER);

  }

  /* This method returns the Transparency value.*/
  public int getTransparency() {
    // Returns 0..100 on the same inverted scale that createTransparencyPanel loads, so a layer
    // transparency of 0.25 reads back as 75.
    return transparencySlider.getValue();
  }

  /* This method creates the Transparency component */
  private JPanel createTransparencyPanel() {
    //add action listeners
    this.transparencySlider.addChangeListener(new TransparencySliderListener(this.transparencyField));
    // The slider and the field each update the other, so dragging and typing stay in step.
    this.transparencyField.addKeyListener(new TransparencyTextListener(this.transparencySlider));
    //create the panel
    JPanel transparencyPanel = new JPanel();
    transparencyPanel.setLayout(new BorderLayout());
    // title label on top, slider panel in the center.
    transparencyPanel.add(new JLabel(Resource.getBundleText("Transparency")), BorderLayout.NORTH);
    transparencyPanel.add(createSliderPanel());

    //apply the slider values.
    ImageLayer imgLayer = (ImageLayer) this.layer;
    // Converts the layer's fractional value into the slider's percent with 100 minus value times
    // 100, truncated by the int cast. For example, 0.25 gives 75 and 0.333 gives 66.7, which
    // becomes 66.
    Integer transparencyVal = new Integer((int) (100.0 - (imgLayer.getTransparency() * 100.0)));
    this.transparencyField.setText(transparencyVal.toString());
    // The change listener is already attached, so this call also rewrites the field with the same
    // number, leaving both widgets consistent.
    this.transparencySlider.setValue(transparencyVal);
    return transparencyPanel;
  }

  /*
   * This method creates the Transparency slider panel
   */
  private JPanel createSliderPanel() {
    // Two-row grid: row one holds the slider across 18 columns, then the text field, then a "%"
    // label that ends the row. Row two holds the scale end labels.
    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    JPanel sliderPanel = new JPanel();
    sliderPanel.setLayout(gridBag);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridwidth = 18;
    gridBagConstraints.gridheight = 1;
    gridBag.setConstraints(this.transparencySlider, gridBagConstraints);
    sliderPanel.add(this.transparencySlider);
    //setup the transparency textbox next to the slider bar
    gridBagConstraints.gridwidth = 1;
    // The text field takes a single column directly after the slider's 18.
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBag.setConstraints(this.transparencyField, gridBagConstraints);
    sliderPanel.add(this.transparencyField);

    //add a label "%" after the transparency textbox.
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    JLabel label = new JLabel("%");
    gridBag.setConstraints(label, gridBagConstraints);
    sliderPanel.add(label);

    //Start next row.
    gridBagConstraints.gridwidth = 17;
    // "0%" spans 17 columns, keeping the WEST anchor, so it sits under the slider's left end.
    // "100%" takes the 18th column, anchored EAST, under its right end.
    gridBagConstraints.fill = GridBagConstraints.NONE;
    label = new JLabel("0%");
    gridBag.setConstraints(label, gridBagConstraints);
    sliderPanel.add(label);

    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    label = new JLabel("100%");
    gridBag.setConstraints(label, gridBagConstraints);
    sliderPanel.add(label);


    return sliderPanel;
  }

  /* This method returns the current layer Name*/
  public String getLayerName() {
    return nameField.getText();
  }

  /* This method updates the information panel labels */
  private void updateInfoLabels() {
    // All three values start as the "Unknown" text and keep it unless a source branch below
    // replaces them.
    String fname, ftype, fsize;
    fname = ftype = fsize = Resource.getBundleText("Unknown");

    // The source checks are independent ifs rather than else-ifs; if more than one matched, the
    // last matching branch would decide the labels.
    LayerSource layerSource = layer.getLayerSource();
    LayerInfo layerInfo = layer.getLayerInfo();

    // A folder of images only sets the type, and only when the dataset is a BaseImageFile; name
    // and size stay unknown.
    if ((layerSource instanceof ImageDirectoryFolder)) {
      if ((layerInfo.getDataset() instanceof BaseImageFile)) {
        ftype = Resource.getBundleText("Image");
      }
    }
    if ((layerSource instanceof ShapefileFolder)) {
      ShapefileFolder sff = (ShapefileFolder) layerSource;
      try {
        // Joins folder path, platform separator, layer name and ".shp". For example, path "/data"
        // and name "roads" give "/data/roads.shp" on a system using "/".
        fname = new StringBuffer().append(sff.getPath())
            .append(System.getProperty("file.separator"))
            .append(layerInfo.getName())
            .append(".shp").toString();
        ftype = new StringBuffer().append("Shapefile").append(" ").append("(")
            .append(getLayerTypeName(layerInfo)).append(")")
            .toString();
        // Sizes of zero or below are shown as "Unknown" rather than as a number.
        fsize = (layerInfo.getSize() > 0) ? new Integer(layerInfo.getSize())
            .toString() : Resource.getBundleText("Unknown");
      } catch (Exception e) {
        // The values are assigned in order, so any assigned before the exception keep their new
        // text and the rest stay "Unknown".
        MessageCentre.get().log(this, e);
      }
    }
    if ((layerSource instanceof SDE)) {
      try {
        // The name reads as host, colon, instance, space, layer name; for example, host "gis",
        // instance "5151" and layer "parcels" give "gis:5151 parcels".
        SDE sde = (SDE) layerSource;
        fname = new StringBuffer().append(sde.getHost()).append(":").append(sde.getInstance())
            .append(" ")
            .append(layer.getName()).toString();
        ftype = new StringBuffer().append("SDE").append(" ").append("(").append(getLayerTypeName(layerInfo)).append(")")
            .toString();
        fsize = Resource.getBundleText("Not_Available");
      } catch (Exception e) {
        MessageCentre.get().log(this, e);
      }
    }
    // Feature map-service layers show the layer's own name and a fixed service type; the size
    // stays unknown.
    if ((layerSource instanceof FeatureServer)) {
      fname = layer.getName();
      ftype = Resource.getBundleText("ArcIMS_Feature_MapService");
    }
    // Image map-service layers get the sublayer type with a geometry suffix only when their info
    // is a LayerInfoImpl; otherwise they get the plain service type.
    if ((layerSource instanceof ImageServer)) {
      fname = layer.getName();
      if ((layerInfo instanceof LayerInfoImpl)) {
        ftype = new StringBuffer().append(Resource.getBundleText("ArcIMS_Image_MapService_SubLayer")).append(" (").append(getLayerTypeName(layerInfo)).append(")").toString();
        // When the flag is set, the type suffix is dropped.
        if(Util.disabledFlag) {
          ftype = Resource.getBundleText("ArcIMS_Image_MapService");
        }
      }
      else
        ftype = Resource.getBundleText("ArcIMS_Image_MapService");
    }
    // The tooltip repeats the name so a long path stays readable when the label is clipped.
    // sizeValueLabel is updated too, though it is not placed in infoPanel.
    nameValueLabel.setText(fname);
    nameValueLabel.setToolTipText(fname);
    typeValueLabel.setText(ftype);
    sizeValueLabel.setText(fsize);
  }

  /**
   * Maps the numeric type code to localized text: 0 Point, 1 Line, 2 Polygon, 3 Image; any other
   * code gives "Unknown_Type".
   */
  private String getLayerTypeName(LayerInfo info) {
    String typeName = Resource.getBundleText("Unknown_Type");
    int type = info.getType();
    if (type == 2) {
      typeName = Resource.getBundleText("Polygon");
    } else if (type == 1) {
      typeName = Resource.getBundleText("Line");
    } else if (type == 0) {
      typeName = Resource.getBundleText("Point");
    } else if (type == 3) {
      typeName = Resource.getBundleText("Image");
    }
    return typeName;
  }

  /* This method gets and returns the current mimimum Scale */
  public long getMinimumScale() {
    // Text is parsed with the default locale's NumberFormat, matching how setMinimumScaleField
    // formats it, so "25,000" in an English locale reads back as 25000.
    String minScaleStr = minScaleField.getText();
    // An empty field means no lower limit and returns 1, the same value the constructor treats as
    // unrestricted.
    if (minScaleStr.length() == 0) {
      return 1;
    }
    Number number = null;
    try {
      NumberFormat nf = NumberFormat.getInstance(); // default locale
      // NumberFormat.parse reads the leading number and ignores trailing text, so "1200x" gives
      // 1200. Text that does not start with a number throws, and the method then returns -1.
      number = nf.parse(minScaleStr);
    } catch (Exception ex) {
      return -1;
    }
    long minScale = number.longValue();
    // Zero is reported as -1, the same value as unparseable text.
    if (minScale == 0) {
      minScale = -1;
    }
    return minScale;
  }

  /* This method gets and returns the current maximum Scale */
  public long getMaximumScale() {

    // Same parsing rules as getMinimumScale, except that an empty field means no upper limit and
    // returns Long.MAX_VALUE.
    String maxScaleStr = maxScaleField.getText();
    if (maxScaleStr.length() == 0) {
      return Long.MAX_VALUE;
    }
    Number number = null;
    try {
      NumberFormat nf = NumberFormat.getInstance(); // default locale
      number = nf.parse(maxScaleStr);
    } catch (Exception ex) {
      return -1;
    }
    long maxScale = number.longValue();
    if (maxScale == 0) {
      maxScale = -1;
    }
    return maxScale;
  }

  /* this method sets the minimum Scalefield */
  public void setMinimumScaleField() {
    // Only a minimum above 1 is written into the field, formatted with the default locale's
    // grouping (25000 becomes "25,000" in an English locale); 1 or below leaves the field empty.
    long minScale = this.layer.getMinimumCartScale();
    Layer layer = this.layer;
    if (minScale > 1) {
      Long longScale = new Long(minScale);
      try {
        NumberFormat nf = NumberFormat.getInstance(); // default locale
        minScaleField.setText(nf.format(longScale));
      } catch (Exception ex) {
        minScaleField.setText(longScale.toString());
      }
      // With Util.disabledFlag set, execution falls through and clears the field even when a
      // minimum above 1 was written.
      if (!Util.disabledFlag) {
        return;
      }
    }
    minScaleField.setText("");
  }

  /* this method sets the maximum Scalefield */
  public void setMaximumScaleField() {
    // Long.MAX_VALUE, meaning no upper limit, is shown as an empty field, mirroring
    // getMaximumScale's reading of empty text.
    long maxScale = this.layer.getMaximumCartScale();
    Layer layer = this.layer;
    if (maxScale == Long.MAX_VALUE) {
      maxScaleField.setText("");
      return;
    }
    // A maximum of zero or below leaves the field's existing text untouched; during construction
    // that text is still empty.
    if (maxScale > 0) {
      Long longScale = new Long(maxScale);
      try {
        NumberFormat nf = NumberFormat.getInstance(); // default locale
        maxScaleField.setText(nf.format(longScale));
      } catch (Exception ex) {
        maxScaleField.setText(longScale.toString());
      }
    }
  }

  /**
   * Reflects the last radio-button handler that ran, not the text in the scale fields.
   */
  public boolean isLayerScaleDependent() {
    return layerScaleDependent;
  }

  void onPrimaryAction(ActionEvent e) {

  }

  void onSecondaryAction(ActionEvent e) {

  }

  void onMinScaleKeyPressed(KeyEvent e) {

  }

  void onMaxScaleAction(ActionEvent e) {

  }

  /**
   * Runs on any item event of the range button, selection or deselection. It enables the scale
   * inputs and marks the layer as scale dependent.
   */
  void onScaleRangeSelected(ItemEvent e) {
    minScaleLabel.setEnabled(true);
    maxScaleLabel.setEnabled(true);
    minScaleField.setEnabled(true);
    maxScaleField.setEnabled(true);
    layerScaleDependent = true;
  }

  /**
   * Mirror of onScaleRangeSelected: disables the scale inputs and clears the scale-dependent mark.
   */
  void onAlwaysShowSelected(ItemEvent e) {
    minScaleLabel.setEnabled(false);
    maxScaleLabel.setEnabled(false);
    minScaleField.setEnabled(false);
    maxScaleField.setEnabled(false);
    layerScaleDependent = false;
  }

  /**
   * Selecting from 0 to the text length highlights the whole name, so the next keystroke replaces
   * it.
   */
  void onNameFocusGained(FocusEvent e) {
    nameField.setSelectionStart(0);
    nameField.setSelectionEnd(nameField.getText().length());
  }

  /*
   * This class listens to changes in the slider text field.
   */
  private class TransparencyTextListener implements KeyListener {
    /**
     * Slider that receives the typed value; the field itself is taken from each key event's
     * source.
     */
    JSlider slider = null;

    public TransparencyTextListener(JSlider slider) {
      this.slider = slider;
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
      // Acts on key release, after the keystroke has reached the field's text, so the parse sees
      // the updated value.
      applyTypedValue(e);
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Parses the field, clamps to 0..100 and pushes the result to the slider.
     */
    private void applyTypedValue(KeyEvent e) {
      JTextField field = (JTextField) e.getSource();
      String currValueStr = field.getText();
      int currValue = 0;
      // Non-numeric or empty text leaves currValue at 0 without rewriting the field. The slider
      // then moves to 0, and the slider listener rewrites the field only if the slider's value
      // actually changed.
      try {
        currValue = Integer.valueOf(currValueStr).intValue();
      } catch (NumberFormatException nfe) {
      }

      // Out-of-range input is clamped and the field rewritten; typing "150" shows "100" and moves
      // the slider to 100.
      if (currValue > 100) {
        currValue = 100;
        field.setText("100");
      }

      if (currValue < 0) {
        currValue = 0;
        field.setText("0");
      }
      // Setting the slider fires TransparencySliderListener only when the value changes; that
      // listener then rewrites the field with the same number.
      slider.setValue(currValue);
    }
  }

  /*
   * This class listens to changes in the slider bar.
   */
  private class TransparencySliderListener implements ChangeListener {
    /**
     * Holds the field passed in at construction; stateChanged itself writes through the outer
     * panel's transparencyField, which createTransparencyPanel passes here.
     */
    JTextField textField = null;

    public TransparencySliderListener(JTextField textField) {
      this.textField = textField;
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
      // Mirrors every slider change into the text field as a plain integer.
      JSlider sourceSlider = (JSlider) e.getSource();
      int tempValue = 0;
      try {
        // Clears the whole document and inserts the new value at offset 0. Any
        // BadLocationException is ignored, which leaves the field as it was at that point.
        transparencyField.getDocument().remove(0, transparencyField.getDocument().getLength());
        tempValue = sourceSlider.getValue();
        transparencyField.getDocument().insertString(0, (new Integer(tempValue)).toString(), null);
      } catch (BadLocationException ble) {
      }
    }
  }
}
