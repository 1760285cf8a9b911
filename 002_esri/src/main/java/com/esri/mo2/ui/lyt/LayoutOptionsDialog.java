/*
 * Builds a Swing dialog that shows and edits a PageLayout's display and snap settings: content
 * stretching, guide visibility, ruler unit and smallest division, grid spacing, the order and
 * on/off state of the snaps, and the snap tolerance. The constructor lays out fixed-position
 * sections, each builder returning its panel with its height so the main panel can stack them, and
 * then loadSettings copies the layout's current values into the controls. OK and Apply run
 * applySettings, which writes the controls back, clears the snap environment, re-adds the snaps in
 * the order shown in the list and repaints. Numeric values travel as text of the form number,
 * space, unit label, so currentUnit must match the label the text carries for parseTolerance to
 * read it.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The
 * <b> LayoutOptionsDialog</b> configures a
 * <b> PageLayout</b>.
 * <P>
 * The dialog is organized into a series of functional areas:
 * <UL>
 * <LI> Appearance - stretching of the contents and visibility of the guides
 * <LI> Ruler - controls the ruler units, the smallest division and whether the rulers are shown
 * <LI> Grid - controls whether the grid is shown and the grid spacing
 * <LI> Snap Facility - controls the snap order of the various snaps and the snap tolerance
 * </UL>
 */

public class LayoutOptionsDialog extends javax.swing.JDialog
{
  // Some constants for the panel border and the unit drop down. These are the same
  // names used in the PageLayout. 
  private static final String inchesUnit = PageLayout.getResourceText("Element_Unit_String_Inches");
  private static final String centimetersUnit = PageLayout.getResourceText("Element_Unit_String_Centimeters");
  private static final String pointsUnit = PageLayout.getResourceText("Element_Unit_String_Points");

  /**
   * Shared by the titled border that setPanelTitle puts on each section.
   */
  private static final Border etchedBorder = javax.swing.BorderFactory.createEtchedBorder();

  /**
   * Items of the unit combo. The mapping methods rely on index 0 being centimeters, 1 inches and 2
   * points, and because the items are the Page constants themselves, a combo label and its unit
   * are the same string.
   */
  private static final String unitNames[] = { Page.CENTIMETERS, Page.INCHES, Page.POINTS };

  /**
   * Choices offered for ruler division and grid spacing while the unit is inches. Each entry is a
   * number or fraction, a space and the unit's display label, which is the form parseTolerance
   * reads back; the fourth entry, for example, yields 1/8 = 0.125.
   */
  private static final String[] inchDivisions =
  {
    "1/32 "+inchesUnit, "1/16 "+inchesUnit, "1/10 "+inchesUnit, "1/8 "+inchesUnit,
    "1/5 "+inchesUnit, "1/4 "+inchesUnit, "1/2 "+inchesUnit, "1 "+inchesUnit,
    "2 "+inchesUnit, "3 "+inchesUnit, "4 "+inchesUnit, "5 "+inchesUnit
  };

  /**
   * Same form for centimeters; updateUnitChoices swaps these in when the unit combo changes to
   * centimeters.
   */
  private static final String[] centimeterDivisions =
  {
    "1/10 "+centimetersUnit, "1/2 "+centimetersUnit, "1/5 "+centimetersUnit,
    "1 "+centimetersUnit, "2 "+centimetersUnit, "3 "+centimetersUnit,
    "4 "+centimetersUnit, "5 "+centimetersUnit
  };

  /**
   * Same form for points, used when the unit combo is set to points.
   */
  private static final String[] pointSizes =
  {
    "1 "+pointsUnit, "3 "+pointsUnit, "5 "+pointsUnit,
    "6 "+pointsUnit, "9 "+pointsUnit, "10 "+pointsUnit,
    "18 "+pointsUnit, "36 "+pointsUnit, "72 "+pointsUnit
  };

  /**
   * Unit whose choice lists the three division combos currently hold and whose display label
   * parseTolerance and applySettings look for. It starts as inches to match the inch lists the
   * combos are built with, and only updateUnitChoices changes it.
   */
  private String currentUnit = Page.INCHES;

  private PageLayout pageLayout;

  private JCheckBox stretchCheckBox;
  private JCheckBox horizontalGuidesCheckBox;
  private JCheckBox verticalGuidesCheckBox;
  private JCheckBox rulersCheckBox;
  private JCheckBox gridCheckBox;

  private JComboBox unitComboBox;
  private JComboBox smallestDivisionComboBox;
  private JComboBox horizontalSpacingComboBox;
  private JComboBox verticalSpacingComboBox;

  private JButton moveUpButton;
  private JButton moveDownButton;

  private JTextField snapToleranceField;

  /**
   * Parallel arrays indexed by list slot, filled by the SnapItemPanel constructor in the order
   * createSnapListPanel creates entries; the slot order is the snap order applySettings writes
   * back.
   */
  private JPanel snapPanels[] = new JPanel[4];
  private JCheckBox snapCheckBoxes[] = new JCheckBox[4];
  private JLabel snapLabels[] = new JLabel[4];
  /**
   * Slot of the highlighted list entry, recorded by updateMoveButtons and shifted by the move
   * methods. The move buttons stay disabled until an entry is clicked.
   */
  private int selectedIndex;

  /**
   * Label of the page's unit at load time; loadSettings selects it in the unit combo.
   */
  private String unitLabel;

  /**
   * Display names and checkbox names of the four list entries; applySettings and setSnapSelected
   * match checkboxes by these names, so the four must stay distinct.
   */
  private static final String gridName = "Grid";
  private static final String guidesName = "Guides";
  private static final String marginsName = "Margins";
  private static final String rulersName = "Rulers";

  /**
   * initLayout must run before loadSettings, which writes into the controls it creates; building
   * the snap list already reads the layout's snap environment.
   */
  public LayoutOptionsDialog(PageLayout layout)
  {
    pageLayout = layout;
    initLayout();
    setTitle(PageLayout.getResourceText("LayoutOptionsDialog_Title"));
    loadSettings();
  }

  /**
   * These four helpers tick or clear the list entry with the given name, whichever slot it now
   * occupies after any moves.
   */
  void setGridVisible(boolean bShow)
  {
    setSnapSelected(gridName, bShow);
  }

  void setGuidesVisible(boolean bShow)
  {
    setSnapSelected(guidesName, bShow);
  }

  void setRulersVisible(boolean bShow)
  {
    setSnapSelected(rulersName, bShow);
  }

  void setMarginsVisible(boolean bShow)
  {
    setSnapSelected(marginsName, bShow);
  }

  private void initLayout()
  {
    JButton okButton;
    JButton applyButton;
    JButton cancelButton;

    getContentPane().setLayout(new BorderLayout());

    JPanel commandButtonPanel = new JPanel();
    commandButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

    okButton = new JButton(PageLayout.getResourceText("LayoutOptionsDialog_OK"));
    applyButton = new JButton(PageLayout.getResourceText("LayoutOptionsDialog_Apply"));
    cancelButton = new JButton(PageLayout.getResourceText("LayoutOptionsDialog_Cancel"));

    commandButtonPanel.add(okButton);
    commandButtonPanel.add(cancelButton);
    commandButtonPanel.add(applyButton);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(commandButtonPanel,  BorderLayout.SOUTH);

    // OK applies the controls and then closes; Apply below applies without closing.
    okButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt)
      {
        applySettings();
        dispose();
      }
    });

    applyButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt)
      {
        applySettings();
      }
    });

    // Cancel drops pending control values, but guide visibility toggled in the Appearance section
    // has already been pushed to the snaps by those checkboxes' own listeners.
    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt)
      {
        dispose();
      }
    });

    getContentPane().add(createMainPanel(), BorderLayout.CENTER);
  }

  /**
   * Stacks the message and four titled sections in a null-layout panel at x = 10 and width 400.
   * Each builder returns {panel, height}, and y advances by that height plus 10: the message
   * leaves y at 40, the appearance section is 105 high, so the rulers section starts at 40 + 105 +
   * 10 = 155.
   */
  private JPanel createMainPanel()
  {
    JPanel mainPanel = new JPanel();

    mainPanel.setLayout(null);
    mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));

    int x = 10;
    int y = 10;
    int w = 400;
    int h = 25;
    int spacing = 10;

    JLabel messageLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Message"));

    messageLabel.setBounds(x, y, w, h);
    mainPanel.add(messageLabel);

    y += h + 5;

    // Appearance panel
    Object appearancePanelSettings[] = createGuidesPanel();
    JPanel appearancePanel = (JPanel) appearancePanelSettings[0];
    int dim = ((Integer) appearancePanelSettings[1]).intValue();
    appearancePanel.setBounds(x, y, w, dim);
    setPanelTitle(appearancePanel, PageLayout.getResourceText("LayoutOptionsDialog_AppearancePane_Label"));
    mainPanel.add(appearancePanel);
    y += dim + spacing;

    Object rulersPanelSettings[] = createRulersPanel();
    JPanel rulersPanel = (JPanel) rulersPanelSettings[0];
    dim =((Integer) rulersPanelSettings[1]).intValue();
    rulersPanel.setBounds(x, y, w, dim);
    setPanelTitle(rulersPanel, PageLayout.getResourceText("LayoutOptionsDialog_RulersPane_Label"));
    mainPanel.add(rulersPanel);
    y += dim + spacing;

    Object gridPanelSettings[] = createGridPanel();
    JPanel gridPanel = (JPanel) gridPanelSettings[0];
    dim =((Integer) gridPanelSettings[1]).intValue();
    gridPanel.setBounds(x, y, w, dim);
    setPanelTitle(gridPanel, PageLayout.getResourceText("LayoutOptionsDialog_GridPane_Label"));
    mainPanel.add(gridPanel);
    y += dim + spacing;

    Object snapPanelSettings[] = createSnapButtonsPanel();
    JPanel snapPanel = (JPanel) snapPanelSettings[0];
    dim = ((Integer) snapPanelSettings[1]).intValue();
    snapPanel.setBounds(x, y, w, dim);
    setPanelTitle(snapPanel, PageLayout.getResourceText("LayoutOptionsDialog_SnapPane_Label"));
    mainPanel.add(snapPanel);

    return mainPanel;
  }

  /**
   * Returns {panel, height}, the height being 20 + 3 × 25 + 10 = 105. The two guide checkboxes act
   * on the layout's guide snaps as soon as they are clicked, while the stretch checkbox only takes
   * effect in applySettings.
   */
  private Object[] createGuidesPanel()
  {
    JPanel guidesPanel = new JPanel();
    guidesPanel.setLayout(null);

    Object[] obj = new Object[2];

    int x = 10;
    int y = 20;
    int h = 25;
    int checkBoxWidth = 300;

    stretchCheckBox = new JCheckBox(PageLayout.getResourceText("LayoutOptionsDialog_StretchCheckBox_Label"));
    stretchCheckBox.setBounds(x, y, checkBoxWidth, h);
    guidesPanel.add(stretchCheckBox);
    y += h;

    horizontalGuidesCheckBox = new JCheckBox(PageLayout.getResourceText("LayoutOptionsDialog_ShowHGuidesCheckBox_Label"));
 	horizontalGuidesCheckBox.setBounds(x, y, checkBoxWidth, h);
    y += h;

    guidesPanel.add(horizontalGuidesCheckBox);
    horizontalGuidesCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        pageLayout.getGraphicSnapenvironment().horizontalGuideSnap.setVisible(horizontalGuidesCheckBox.isSelected());
      }
    });

 	verticalGuidesCheckBox = new JCheckBox(PageLayout.getResourceText("LayoutOptionsDialog_ShowVGuidesCheckBox_Label"));
 	verticalGuidesCheckBox.setBounds(x, y, checkBoxWidth, h);
    guidesPanel.add(verticalGuidesCheckBox);
    verticalGuidesCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        pageLayout.getGraphicSnapenvironment().verticalGuideSnap.setVisible(verticalGuidesCheckBox.isSelected());
      }
    });
    y += h;

    y += 10 ; //spacing
    obj[0] = guidesPanel;
    obj[1] = new Integer(y);

    return obj;
  }

  /**
   * Returns {panel, height}, here 20 + 30 + 25 + 10 = 85. Ticking the rulers checkbox enables the
   * unit and division combos, and applySettings writes those two values only while it is ticked.
   */
  private Object[] createRulersPanel()
  {
    JPanel rulersPanel = new JPanel();
    rulersPanel.setLayout(null);

    Object[] obj = new Object[2];

    int x = 10;
    int y = 20;
    int w = 100;
    int h = 25;

    rulersCheckBox = new JCheckBox(PageLayout.getResourceText("LayoutOptionsDialog_ShowRulersCheckBox_Label"));

    rulersCheckBox.setBounds(x, y, w, h);
    rulersPanel.add(rulersCheckBox);

    rulersCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
       unitComboBox.setEnabled(rulersCheckBox.isSelected());
       smallestDivisionComboBox.setEnabled(rulersCheckBox.isSelected());
      }
    });

    x += w + 100;
    w = 40;
    JLabel unitLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Units_Label"));
    unitLabel.setBounds(x, y, w, h);
    rulersPanel.add(unitLabel);
    x += w;

    w = 100;

    unitComboBox = new JComboBox(unitNames);
    unitComboBox.setBounds(x, y, w, h);
    // The combo is not editable, since labelToUnit accepts only the three names in unitNames and
    // throws for any other text.
    unitComboBox.setEditable(false);
    // Index 1 is inches, matching currentUnit's starting value and the inch lists the division
    // combos are built with. The selection is made before the action listener is attached, so it
    // does not call updateUnitChoices.
    unitComboBox.setSelectedIndex(1);
    unitComboBox.setEnabled(false);
    rulersPanel.add(unitComboBox);
    // Choosing a unit refills the three division combos with that unit's list and moves
    // currentUnit to it.
    unitComboBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        updateUnitChoices((String) unitComboBox.getSelectedItem());
      }
    });

    y += h + 5;
    x = 140;
    w = 110;

    JLabel smallestDivLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Label_Smallest_Div"));

    smallestDivLabel.setBounds(x, y, w, h);
    rulersPanel.add(smallestDivLabel);
    x += w;

    w = 100;
    smallestDivisionComboBox = new JComboBox(inchDivisions);
    smallestDivisionComboBox.setBounds(x, y, w, h);
    // Editable, so a value outside the list can be typed or set by loadSettings; it must still end
    // with the current unit's label for parseTolerance to accept it.
    smallestDivisionComboBox.setEditable(true);
    smallestDivisionComboBox.setEnabled(false);
    rulersPanel.add(smallestDivisionComboBox);

    y += h ;

    y += 10 ; //spacing
    obj[0] = rulersPanel;
    obj[1] = new Integer(y);

    return obj;
  }

  /**
   * Same pattern as the rulers section: ticking the grid checkbox enables both spacing combos, and
   * applySettings writes the spacings only while it is ticked. The returned height is 20 + 30 + 25
   * + 10 = 85.
   */
  private Object[] createGridPanel()
  {
    JPanel gridPanel = new JPanel();

    gridPanel.setLayout(null);
    Object[] obj = new Object[2];

    int x = 10;
    int y = 20;
    int w = 100;
    int h = 25;

    gridCheckBox = new JCheckBox(PageLayout.getResourceText("LayoutOptionsDialog_ShowGridCheckBox_Label"));
    gridCheckBox.setBounds(x, y, w, h);
    gridPanel.add(gridCheckBox);

    gridCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
       horizontalSpacingComboBox.setEnabled(gridCheckBox.isSelected());
       verticalSpacingComboBox.setEnabled(gridCheckBox.isSelected());
      }
    });

    x += w + 20 ;
    w = 120;
    JLabel hSpacingLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Label_Horizontal_Spacing"));
    hSpacingLabel.setBounds(x, y, w, h);
    gridPanel.add(hSpacingLabel);

    x += w;
    w = 100;
    horizontalSpacingComboBox = new JComboBox(inchDivisions);
    horizontalSpacingComboBox.setBounds(x, y, w, h);
    horizontalSpacingComboBox.setEditable(true);
    horizontalSpacingComboBox.setEnabled(false);
    gridPanel.add(horizontalSpacingComboBox);

    y += h + 5;
    x = 143;
    w = 110;
    JLabel vSpacingLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Label_Vertical_Spacing"));
    vSpacingLabel.setBounds(x, y, w, h);
    gridPanel.add(vSpacingLabel);

    x += w ;
    w = 100;
    verticalSpacingComboBox = new JComboBox(inchDivisions);
    verticalSpacingComboBox.setBounds(x, y, w, h);
    verticalSpacingComboBox.setEditable(true);
    verticalSpacingComboBox.setEnabled(false);
    gridPanel.add(verticalSpacingComboBox);
    y += h;

    y += 10 ; //spacing
    obj[0] = gridPanel;
    obj[1] = new Integer(y);

    return obj;
  }

  /**
   * Places the snap list, the up and down buttons to its right and the tolerance row beneath. The
   * tolerance row sits at the fixed y = 120, so the returned height is 120 + 25 + 10 = 155
   * whatever the list height; a four-entry list is 92 high from y = 20 and ends at 112.
   */
  private Object[] createSnapButtonsPanel()
  {
    JPanel buttonPanel = new JPanel();

    buttonPanel.setLayout(null);
    Object[] obj = new Object[2];

    ImageIcon upIcon = new ImageIcon(Resource.getIcon("lyt/Up16.gif"));
    ImageIcon downIcon = new ImageIcon(Resource.getIcon("lyt/Down16.gif"));

    int x = 10;
    int y = 20;
    int w= 290;
    int h = 25;

    Object[] snapPanelSettings = createSnapListPanel();
    JPanel snapPanel = (JPanel) snapPanelSettings[0];
    snapPanel.setBounds(x, y, w, ((Integer) snapPanelSettings[1]).intValue() );
    buttonPanel.add(snapPanel);

    x += w + 15;
    y += 15;
    w = 45;
    h = 25;

    // Both move buttons start disabled; updateMoveButtons enables them once an entry has been
    // clicked.
    moveUpButton = new JButton(upIcon);
    moveUpButton.setBounds(x, y, w, h);
    moveUpButton.setEnabled(false);

    buttonPanel.add(moveUpButton);
    moveUpButton.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent evt){
          moveSnapUp();
      }
    });

    y += h + 5;
    moveDownButton = new JButton(downIcon);
    moveDownButton.setBounds(x, y, w, h);
    moveDownButton.setEnabled(false);

    buttonPanel.add(moveDownButton);
    moveDownButton.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent evt){
          moveSnapDown();
      }
    });

    x = 140;
    y = 120;
    w = 110;

    JLabel label = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Snap_Tolerance"));
    label.setBounds(x, y, w, h);
    buttonPanel.add(label);

    x += w;
    w = 100;

    snapToleranceField = new JTextField(10);
    snapToleranceField.setBounds(x, y, w, h);
    buttonPanel.add(snapToleranceField);

    y += h;

    y += 10 ; //spacing
    obj[0] = buttonPanel;
    obj[1] = new Integer(y);

    return obj;
  }

  /**
   * Creates one SnapItemPanel per recognised snap, in the order getAllGraphicSnaps returns them,
   * so the list shows the environment's current snap order. Grid, ruler and margin snaps each get
   * their own entry; the horizontal and vertical guide snaps share one Guides entry, created for
   * whichever of them comes first. Snaps with other names get no entry. The height is 2 + 20 per
   * entry + 10, e.g. 92 for four entries.
   */
  private Object[] createSnapListPanel()
  {
    JPanel snapPanel = new JPanel();
    snapPanel.setLayout(null);
    snapPanel.setBackground(Color.white);
    snapPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

    Object[] obj = new Object[2];

    int x = 2 ;
    int y = 2 ;
    int w = 289 ;
    int h = 20 ;

    LinkedList allGraphicSnaps = pageLayout.getGraphicSnapenvironment().getAllGraphicSnaps();
    String snapName;

    boolean guidesCreated = false;
    // Next free slot in snapPanels, snapCheckBoxes and snapLabels; it advances only when an entry
    // is created.
    int nameIndex =0;

    for (int j = 0; j < allGraphicSnaps.size(); j++)
    {
      snapName = null;

      GraphicSnap snap = (GraphicSnap) allGraphicSnaps.get(j);

      if (snap.getName().equals("GridSnap")) snapName = gridName;

      if (snap.getName().equals("RulerSnap")) snapName = rulersName;

      if (snap.getName().equals("MarginSnap")) snapName = marginsName;

      if (guidesCreated == false && (snap.getName().equals("HorizontalGuideSnap") || snap.getName().equals("VerticalGuideSnap")))
      {
        snapName = guidesName;
        guidesCreated = true;
      }

      if (snapName != null)
      {
        SnapItemPanel itemPanel = new SnapItemPanel(snapName, snapName, nameIndex++);
        itemPanel.setBounds(x, y, w, h);
        itemPanel.setBackground(Color.white);
        snapPanel.add(itemPanel);
        y +=  h;
      }
    }

    y += 10 ; //spacing
    obj[0] = snapPanel;
    obj[1] = new Integer(y);

    return obj;
  }

  // Update the UI for new selection of the Snap order
  private void selectPanel(JPanel snapPanel, String name)
  {
    // Yellow marks the selection; updateMoveButtons records the slot in selectedIndex and
    // resetPanelBackgrounds whitens every other slot.
    snapPanel.setBackground(Color.yellow);
    updateMoveButtons(snapPanel);
    resetPanelBackgrounds(snapPanel);
  }

  /**
   * Finds the slot holding the panel, enables Up unless it is the first slot and Down unless it is
   * slot 3, and stores the slot in selectedIndex. A panel found in no slot changes nothing.
   */
  private void updateMoveButtons(JPanel panel)
  {
    for (int i = 0; i < 4 ; i++)
    {
      if (panel == snapPanels[i])
      {
        moveUpButton.setEnabled(i > 0 ? true : false);
        moveDownButton.setEnabled(i < 3 ? true : false);
        selectedIndex = i;
        break;
      }
    }
  }

  /**
   * Whitens every slot except the selected one, so only one entry stays highlighted.
   */
  private void resetPanelBackgrounds(JPanel selectedPanel)
  {
    for (int i = 0; i < 4 ; i++)
    {
      if (selectedPanel != snapPanels[i])
      {
        snapPanels[i].setBackground(Color.white);
      }
    }
  }

  private void setPanelTitle(JPanel panel, String title)
  {
    panel.setBorder(BorderFactory.createTitledBorder(etchedBorder, title, TitledBorder.LEFT , TitledBorder.TOP));
  }

  /**
   * Panels never change slots; instead the checkbox name, checked state and label text of the
   * selected slot and the slot above are swapped, and the selection follows to the upper slot.
   * Example: slots Grid, Guides, Margins, Rulers with slot 2 selected become Grid, Margins,
   * Guides, Rulers with slot 1 highlighted and both buttons enabled. Needs selectedIndex > 0,
   * which the disabled Up button at slot 0 ensures.
   */
  private void moveSnapUp()
  {
  	String tempName = snapCheckBoxes[selectedIndex].getName();
  	String tempText =  snapLabels[selectedIndex].getText();
   	boolean bStat =  snapCheckBoxes[selectedIndex].isSelected();

    snapCheckBoxes[selectedIndex].setName(snapCheckBoxes[selectedIndex - 1].getName());
    snapCheckBoxes[selectedIndex].setSelected(snapCheckBoxes[selectedIndex - 1].isSelected());
    snapLabels[selectedIndex].setText(snapLabels[selectedIndex - 1].getText());

    selectedIndex--;

    snapCheckBoxes[selectedIndex].setName(tempName);
    snapCheckBoxes[selectedIndex].setSelected(bStat);
    snapLabels[selectedIndex].setText(tempText);
    snapPanels[selectedIndex].setBackground(Color.yellow);

    updateMoveButtons(snapPanels[selectedIndex]);
    resetPanelBackgrounds(snapPanels[selectedIndex]);
  }

  /**
   * Mirror of moveSnapUp using the slot below; needs selectedIndex < 3, which the disabled Down
   * button at the last slot ensures.
   */
  private void moveSnapDown()
  {
  	String tempName = snapCheckBoxes[selectedIndex].getName();
  	String tempText =  snapLabels[selectedIndex].getText();
   	boolean bStat =  snapCheckBoxes[selectedIndex].isSelected();

    snapCheckBoxes[selectedIndex].setName(snapCheckBoxes[selectedIndex + 1].getName());
    snapCheckBoxes[selectedIndex].setSelected(snapCheckBoxes[selectedIndex + 1].isSelected());
    snapLabels[selectedIndex].setText(snapLabels[selectedIndex + 1].getText());

    selectedIndex++;

    snapCheckBoxes[selectedIndex].setName(tempName);
    snapCheckBoxes[selectedIndex].setSelected(bStat);
    snapLabels[selectedIndex].setText(tempText);
    snapPanels[selectedIndex].setBackground(Color.yellow);

    updateMoveButtons(snapPanels[selectedIndex]);
    resetPanelBackgrounds(snapPanels[selectedIndex]);
  }

  /**
   * Copies the layout's state into the controls. The unit is handled before the division values so
   * that the combos hold that unit's list and the values carry the matching label.
   */
  private void loadSettings()
  {
    if (pageLayout == null) return;

    RulerSnap  rulerSnap = pageLayout.getGraphicSnapenvironment().rulerSnap;
    GridSnap gridSnap = pageLayout.getGraphicSnapenvironment().gridSnap;
    HorizontalGuideSnap hGuideSnap = pageLayout.getGraphicSnapenvironment().horizontalGuideSnap;
    VerticalGuideSnap vGuideSnap = pageLayout.getGraphicSnapenvironment().verticalGuideSnap;
    MarginSnap marginSnap = pageLayout.getGraphicSnapenvironment().marginSnap;

    stretchCheckBox.setSelected(pageLayout.isStretchContents());

    unitLabel = unitToLabel(pageLayout.getTemplate().getPage().getUnit());

    // The page unit is passed straight in, since the combo labels are the Page constants; the
    // lists are refilled only if it differs from currentUnit. Selecting unitLabel on the next line
    // fires the combo listener, which then finds the unit unchanged and does nothing.
    updateUnitChoices(pageLayout.getTemplate().getPage().getUnit());
    unitComboBox.setSelectedItem(unitLabel);

    rulersCheckBox.setSelected(rulerSnap.isVisible());
    unitComboBox.setEnabled(rulerSnap.isVisible());
    smallestDivisionComboBox.setEnabled(rulerSnap.isVisible());
    // The value is written as number, space, label, e.g. 0.125 followed by inchesUnit. Because the
    // combo is editable, this text is shown even when no list entry matches, and parseTolerance
    // reads it back as 0.125.
    smallestDivisionComboBox.setSelectedItem( rulerSnap.getSmallestDivision() + " " + unitToDisplayLabel((String) unitComboBox.getSelectedItem()));

    gridCheckBox.setSelected(gridSnap.isVisible());
    horizontalSpacingComboBox.setEnabled(gridSnap.isVisible());
    verticalSpacingComboBox.setEnabled(gridSnap.isVisible());

    horizontalSpacingComboBox.setSelectedItem(gridSnap.getHorizontalSpacing() + " " + unitToDisplayLabel((String) unitComboBox.getSelectedItem()));
    verticalSpacingComboBox.setSelectedItem(gridSnap.getVerticalSpacing() + " " + unitToDisplayLabel((String) unitComboBox.getSelectedItem()));

    horizontalGuidesCheckBox.setSelected(hGuideSnap.isVisible());
    verticalGuidesCheckBox.setSelected(vGuideSnap.isVisible());

    // Up to seven fractional digits and no trailing zeros, so a tolerance of 2.0 shows as 2
    // followed by the current unit's label.
    DecimalFormat fmt = new DecimalFormat("######.#######");
    String str = fmt.format(pageLayout.getGraphicSnapenvironment().getSnapTolerance());
    snapToleranceField.setText(new String(str + " " + unitToDisplayLabel(currentUnit)));

    // These tick list entries by name, so they need the list built by initLayout; the Guides entry
    // is ticked when either guide snap is active.
    setGuidesVisible(hGuideSnap.isActive() || vGuideSnap.isActive());
    setRulersVisible(rulerSnap.isActive());
    setMarginsVisible(marginSnap.isActive());
    setGridVisible(gridSnap.isActive());
  }

  /**
   * Ticks or clears the first checkbox whose name matches. Names travel with entries when they are
   * moved, so this finds the entry wherever it now sits.
   */
  private void setSnapSelected(String name, boolean bSelected)
  {
    for (int i = 0; i < snapCheckBoxes.length ; i++)
    {
      if (snapCheckBoxes[i].getName().equals(name))
      {
        snapCheckBoxes[i].setSelected(bSelected);
        break;
      }
    }
  }

  /**
   * Accepts a combo label or Page constant, which are the same strings, and throws
   * IllegalArgumentException for anything else through labelToUnit. When the unit changes it
   * empties all three division combos and refills them from the one matching list; the same unit
   * leaves the lists and any typed values untouched.
   */
  private void updateUnitChoices(String cUnit)
  {
    cUnit =  labelToUnit(cUnit);
    if (!currentUnit.equals(cUnit))
    {
       smallestDivisionComboBox.removeAllItems();
       horizontalSpacingComboBox.removeAllItems();
       verticalSpacingComboBox.removeAllItems();

       currentUnit = cUnit;

       if (cUnit.equals(Page.INCHES))
       {
        for (int i = 0; i < inchDivisions.length; i++)
        {
           smallestDivisionComboBox.addItem(inchDivisions[i]);
           horizontalSpacingComboBox.addItem(inchDivisions[i]);
           verticalSpacingComboBox.addItem(inchDivisions[i]);
        }
      }

      if (cUnit.equals(Page.CENTIMETERS))
      {
        for (int i = 0; i < centimeterDivisions.length; i++)
        {
           smallestDivisionComboBox.addItem(centimeterDivisions[i]);
           horizontalSpacingComboBox.addItem(centimeterDivisions[i]);
           verticalSpacingComboBox.addItem(centimeterDivisions[i]);
        }
      }

      if (cUnit.equals(Page.POINTS))
      {
        for (int i = 0; i < pointSizes.length; i++)
        {
           smallestDivisionComboBox.addItem(pointSizes[i]);
           horizontalSpacingComboBox.addItem(pointSizes[i]);
           verticalSpacingComboBox.addItem(pointSizes[i]);
        }
      }
    }
  }

  /**
   * Writes the controls back to the layout. The snap tolerance is set twice: first through
   * parseTolerance, which needs the unit label, then by the block at the end, which also accepts a
   * bare number and otherwise keeps the value set first.
   */
  private void applySettings()
  {
    RulerSnap  rulerSnap = pageLayout.getGraphicSnapenvironment().rulerSnap;
    GridSnap gridSnap = pageLayout.getGraphicSnapenvironment().gridSnap;
    HorizontalGuideSnap hGuideSnap = pageLayout.getGraphicSnapenvironment().horizontalGuideSnap;
    VerticalGuideSnap vGuideSnap = pageLayout.getGraphicSnapenvironment().verticalGuideSnap;
    MarginSnap marginSnap = pageLayout.getGraphicSnapenvironment().marginSnap;

    pageLayout.setStretchContents(stretchCheckBox.isSelected());

    vGuideSnap.setVisible(verticalGuidesCheckBox.isSelected());
    hGuideSnap.setVisible(horizontalGuidesCheckBox.isSelected());

    // If the field lacks the current unit's label or holds no positive number, the previous
    // tolerance is kept.
    pageLayout.getGraphicSnapenvironment().setSnapTolerance(parseTolerance(snapToleranceField.getText(), pageLayout.getGraphicSnapenvironment().getSnapTolerance()));

    rulerSnap.setVisible(rulersCheckBox.isSelected());
    gridSnap.setVisible( gridCheckBox.isSelected());

    // set rulerSnap props
    if (rulersCheckBox.isSelected())
    {
      // currentUnit already follows the unit combo through its listener, so parseTolerance below
      // looks for the label of the unit just chosen, which is the label the refilled division
      // entries carry.
      pageLayout.getTemplate().getPage().setUnit(labelToUnit((String) unitComboBox.getSelectedItem()));
      rulerSnap.setSmallestDivision(parseTolerance((String) smallestDivisionComboBox.getSelectedItem(), rulerSnap.getSmallestDivision()));
    }

    pageLayout.setRulersVisible(rulersCheckBox.isSelected());

    // set GridSnapProps
    if (gridCheckBox.isSelected())
    {
      gridSnap.setHorizontalSpacing(parseTolerance((String) horizontalSpacingComboBox.getSelectedItem(), gridSnap.getHorizontalSpacing()));
      gridSnap.setVerticalSpacing(parseTolerance((String) verticalSpacingComboBox.getSelectedItem(), gridSnap.getVerticalSpacing()));
    }

    // The environment is rebuilt from the list: slot order becomes snap order, and each entry's
    // checkbox sets its snap's active flag. The Guides entry adds the horizontal guide snap and
    // then the vertical one.
    pageLayout.getGraphicSnapenvironment().clearAllGraphicSnaps();

    for (int i = 0; i < 4 ; i++)
    {
      boolean bStat = snapCheckBoxes[i].isSelected();

      if (snapCheckBoxes[i].getName().equals(gridName))
      {
        gridSnap.setActive(bStat);
        pageLayout.getGraphicSnapenvironment().addGraphicSnap(gridSnap);
      }

      if (snapCheckBoxes[i].getName().equals(guidesName))
      {
        hGuideSnap.setActive(bStat);
        vGuideSnap.setActive(bStat);
        pageLayout.getGraphicSnapenvironment().addGraphicSnap(hGuideSnap);
        pageLayout.getGraphicSnapenvironment().addGraphicSnap(vGuideSnap);
      }

      if (snapCheckBoxes[i].getName().equals(marginsName))
      {
        marginSnap.setActive(bStat);
        pageLayout.getGraphicSnapenvironment().addGraphicSnap(marginSnap);
      }

      if (snapCheckBoxes[i].getName().equals(rulersName))
      {
        rulerSnap.setActive(bStat);
        pageLayout.getGraphicSnapenvironment().addGraphicSnap(rulerSnap);
      }
    }

    // Starts from the tolerance just set, so a failed or non-positive parse below leaves it in
    // place.
    double newSnapTolerance = pageLayout.getGraphicSnapenvironment().getSnapTolerance() ;

    try
    {
       Double d = null;
       String unit = unitToDisplayLabel(currentUnit);
	   String text = snapToleranceField.getText();

       // pos > 0 needs some text before the label. Without a label (pos = -1) the whole text is
       // parsed, so a bare 0.5 gives 0.5; a label at position 0 also falls to whole-text parsing,
       // which throws and is caught.
       int pos = text.indexOf(unit);
       if (pos > 0)
        d = new Double(text.substring(0, pos).trim());
       else
        d = new Double(text);

       if (d > 0)
       {
          newSnapTolerance = d.doubleValue();
       }
    }
    catch (Exception ex)
    {
    }
    pageLayout.getGraphicSnapenvironment().setSnapTolerance(newSnapTolerance);
    // Repaints the layout so the page is redrawn with the settings just written.
    pageLayout.repaint();
  }

  /**
   * Reads "<number> <unit label>" or "<a>/<b> <unit label>" in the current unit. Returns def if
   * the label is missing (substring(0, -1) throws and is caught), if the number does not parse or
   * is not positive, or if either fraction part is not positive. Example: "1/8 " + inchesUnit gives 0.125, and "36 " +
   * pointsUnit gives 36.0.
   */
  private double parseTolerance(String str, double def)
  {
    double res = def;
    // pos is -1 when the label is absent and 0 when the text starts with it; the first makes
    // substring throw and the second leaves an empty string that fails to parse, so both return
    // def.
    int pos = str.indexOf(unitToDisplayLabel(currentUnit));
    try
    {
        str = str.substring(0, pos).trim();
        int divIdx = str.indexOf("/");

        // A fraction is split at the first slash, e.g. 1/32 gives 0.03125. Requiring both parts to
        // be positive keeps def for zero or negative parts and so never divides by zero.
        if (divIdx != -1)
        {
          double a = Double.valueOf(str.substring(0, divIdx)).doubleValue();
          double b = Double.valueOf(str.substring(divIdx + 1, str.length())).doubleValue();

          if (a > 0 && b > 0)
          {
            res = a / b;
          }
        }
        else
        {
           double v = Double.valueOf(str).doubleValue();

           if (v > 0)
           {
             res = v;
           }
        }
    }
    catch (Exception ex)
    {
    }
    return res;
  }

  /**
   * Maps a Page unit constant to its unit combo entry; because the entries are those constants,
   * each of the three returns its own input. Any other string throws IllegalArgumentException.
   */
  private String unitToLabel(String unit)
  {
    if (unit.equals(Page.POINTS))
    {
      return  unitNames[2];
    }

    if (unit.equals(Page.CENTIMETERS))
    {
      return  unitNames[0];
    }

    if (unit.equals(Page.INCHES))
    {
      return  unitNames[1];
    }

        throw new IllegalArgumentException("Unknow unit");
  }

  /**
   * Maps a unit constant to the resource text appended to values; parseTolerance searches for this
   * label, not the unit constant.
   */
  private String unitToDisplayLabel(String unit)
  {
    if (unit.equals(Page.POINTS))
    {
      return  pointsUnit;
    }

    if (unit.equals(Page.CENTIMETERS))
    {
      return  centimetersUnit;
    }

    if (unit.equals(Page.INCHES))
    {
      return  inchesUnit;
    }

    throw new IllegalArgumentException("Unknown unit");
  }

  /**
   * Inverse of unitToLabel, accepting the same three strings and throwing IllegalArgumentException
   * for any other.
   */
  private String labelToUnit(String unitLabel)
  {
    if (unitLabel.equals(unitNames[2]))
    {
      return Page.POINTS;
    }

    if (unitLabel.equals(unitNames[0]))
    {
      return Page.CENTIMETERS;
    }

    if (unitLabel.equals(unitNames[1]))
    {
      return Page.INCHES;
    }

        throw new IllegalArgumentException("Unknow unit");
  }

    /**
     * One row of the snap list: a checkbox named after the entry and a label showing the same
     * name. The constructor registers the row in the three slot arrays at the given index, and a
     * click on the label, not on the checkbox, selects the row.
     */
    private class SnapItemPanel extends JPanel
    {
      private JCheckBox checkBox;

      public SnapItemPanel(String name, String desc, int index)
      {
        super();

        setLayout(null);
        setBackground(Color.white);

        checkBox = new JCheckBox();
        checkBox.setBounds(5, 5, 13, 13);
        checkBox.setBackground(Color.white);
        checkBox.setName(name);

        add(checkBox);

        JLabel l = new JLabel(desc);

        l.setBounds(20, 0, 265, 20);
        l.setBackground(Color.white);
        l.setForeground(Color.black);

        add(l);

        l.addMouseListener(new MouseAdapter()
        {
          public void mouseClicked(MouseEvent evt)
          {
             // The row itself is passed, so selection goes by panel identity; moves may later
             // change the row's name and label text while the panel stays in its slot.
             selectPanel(SnapItemPanel.this, checkBox.getName());
          }
        });

        snapCheckBoxes[index] = checkBox;
        snapLabels[index] = l;
        snapPanels[index] = this;
      }
    } //end Snap ItemPanel
}
