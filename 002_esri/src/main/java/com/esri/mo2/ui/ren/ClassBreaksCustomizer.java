/*
 * Dialog for adjusting the boundaries of a class-breaks classification. A histogram of the data
 * values shows the boundaries, a combo box picks one, and a spinner limited by the neighbouring
 * boundaries edits it. The histogram holds breaks.length + 1 boundary values, and class i spans
 * boundaries i and i + 1. The combo selection decides which boundary the histogram and the
 * interval panel show. Spinner edits and change events from the histogram both update the
 * histogram and replace the matching combo entry. This class writes ranges and labels into the
 * ClassBreaks array only when OK is pressed, and getClassBreaks then returns that array, or null
 * otherwise.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ClassBreaksCustomizer extends JDialog {
  /**
   * The caller's array, kept by reference; OK overwrites each element's range and label in place,
   * and getClassBreaks hands back this same array.
   */
  private ClassBreaks[] breaks;
  /**
   * Set by OK and cleared by Cancel; it stays false if the dialog is closed any other way, so
   * getClassBreaks then yields null.
   */
  private boolean confirmed = false;
  /**
   * Owns the boundary values; every boundary this class reads comes from getRangeInterval.
   */
  private com.esri.mo2.ui.ren.ClassBreaksHistogram histogram;
  private javax.swing.JPanel breakPanel;
  private com.esri.mo2.ui.ren.ClassBreaksCustomizer.IntervalPanel intervalPanel;
  /**
   * One entry per boundary, so its selected index is also the boundary index given to the
   * histogram; entries start as strings and become Number objects once edited.
   */
  private javax.swing.JComboBox breakCombo;
  private com.esri.mo2.data.feat.Field field;

  private BreakComboListener comboListener = new BreakComboListener();
  /**
   * Relays boundary changes reported by the histogram into updateBreak; it is attached at the end
   * of buildUi.
   */
  private ClassBreakChangeListener histogramListener = new ClassBreakChangeListener();
  /**
   * Tooltips for the first, the last and any middle boundary, in that order.
   */
  private static final String minValueTip = Resource
      .getBundleText("CBC_IsAMinValue");
  private static final String maxValueTip = Resource
      .getBundleText("CBC_IsAMaxValue");
  private static final String middleValueTip = Resource
      .getBundleText("CBC_IsAMiddleValue");
  private JLabel statusLabel;
  /**
   * Created inside the IntervalPanel constructor, so it is null until buildUi has built that
   * panel; the combo listener dereferences it.
   */
  private JLabel currentBreakLabel;

  /**
   * Take an array of data values, an array of class breaks, a field for
   * returning the preferred formatting options for an attribute field, and
   * create a dialog.
   */
  public ClassBreaksCustomizer(Number[] numberArray, ClassBreaks[] classBreaksArray,
      com.esri.mo2.data.feat.Field attField) {
    // Every constructor must set breaks and histogram before buildUi, because the combo and
    // IntervalPanel read boundaries from the histogram while they are built.
    breaks = classBreaksArray;
    histogram = new ClassBreaksHistogram(breaks, numberArray);
    field = attField;
    buildUi();
  }

  /**
   * Take an array of data values, an array of class breaks, a field for
   * returning the preferred formatting options for an attribute field, and a
   * boolean which enables continuous color ramps, and create a dialog.
   */
  public ClassBreaksCustomizer(Number[] numberArray, ClassBreaks[] classBreaksArray,
      Field attField, boolean continuousColors) {
    breaks = classBreaksArray;
    histogram = new ClassBreaksHistogram(breaks, numberArray, continuousColors);
    field = attField;
    buildUi();
  }

  /**
   * Take an array of data values, an array of class breaks, a field for
   * returning the preferred formatting options for an attribute field, the
   * dimensions for the histogram in the middle of the dialog, and a boolean
   * which enables continuous color ramps, and create a dialog.
   */
  public ClassBreaksCustomizer(Number[] numberArray, ClassBreaks[] classBreaksArray,
      Field attField, Dimension histogramDimensions, boolean continuousColors) {
    breaks = classBreaksArray;
    // Without dimensions the default-sized histogram is built, still honouring continuousColors.
    if (histogramDimensions != null) {
      histogram = new ClassBreaksHistogram(breaks, numberArray,
          histogramDimensions.width, histogramDimensions.height, continuousColors);
    } else {
      histogram = new ClassBreaksHistogram(breaks, numberArray, continuousColors);
    }
    field = attField;
    buildUi();
  }

  /**
   * Builds the dialog's components.
   */
  private void buildUi() {
    // The combo is filled before its listener is attached, so the automatic selection of the first
    // added item does not run the handler before the interval panel and currentBreakLabel exist.
    breakCombo = new JComboBox();
    fillBreakCombo();
    breakCombo.addItemListener(comboListener);

    JPanel holder = new JPanel(new GridLayout(1, 1));
    holder.add(breakCombo);
    holder.setBorder(BorderFactory.createTitledBorder(com.esri.mo2.util.Resource.getBundleText("CBC_SelectBreak")));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 0;
    gbc.gridy = 0;

    breakPanel = new JPanel(new GridBagLayout());
    breakPanel.add(holder, gbc);

    gbc.gridy = 1;
    // Must exist before any boundary is selected in code, since the combo listener and
    // updateIntervalLabels use its fields.
    intervalPanel = new com.esri.mo2.ui.ren.ClassBreaksCustomizer.IntervalPanel();
    breakPanel.add(intervalPanel, gbc);

    statusLabel = new javax.swing.JLabel("");
    gbc.gridy++;
    breakPanel.add(statusLabel, gbc);

    JPanel controlPanel = new JPanel(new GridBagLayout());
    GridBagConstraints controlPanelConstraints = new GridBagConstraints();
    controlPanelConstraints.anchor = GridBagConstraints.NORTH;
    controlPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    controlPanelConstraints.gridx = 0;
    controlPanelConstraints.gridy = 0;
    // Extra height is split 0.8 to 0.2 with an empty filler; with HORIZONTAL fill and NORTH
    // anchor, the break panel sits at the top of its cell instead of stretching.
    controlPanelConstraints.weighty = 0.8;
    controlPanel.add(breakPanel, controlPanelConstraints);
    controlPanelConstraints.gridy = 1;
    controlPanelConstraints.weighty = 0.2;
    controlPanel.add(new javax.swing.JPanel(), controlPanelConstraints);

    JScrollPane controlPanelScroll = new javax.swing.JScrollPane();
    controlPanelScroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    controlPanelScroll.setViewportView(controlPanel);

    JSplitPane midPanel = new javax.swing.JSplitPane();
    midPanel.setAutoscrolls(true);
    midPanel.setDividerLocation(0.3);
    midPanel.setRightComponent(histogram);
    midPanel.setLeftComponent(controlPanelScroll);

    JPanel southPanel = new javax.swing.JPanel(new FlowLayout(
        FlowLayout.TRAILING));

    JButton okButton = new javax.swing.JButton(com.esri.mo2.util.Resource
        .getBundleText("OK"));
    ActionListener okListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getID() == ActionEvent.ACTION_PERFORMED) {
          confirmed = true; // flag to denote "okay" was clicked
          // Class i takes boundary i as its lower end and boundary i + 1 as its upper end, so the
          // breaks.length classes use all breaks.length + 1 boundaries.
          for (int i = 0; i < breaks.length; i++) {
            breaks[i].getRange().setLower((Comparable) histogram.getRangeInterval(i));
            breaks[i].getRange().setUpper((Comparable) histogram.getRangeInterval(i + 1));
            // Both ends are formatted through the attribute field, so the labels follow its
            // display format.
            String upperString = field.format(breaks[i].getRange()
                .getUpper());
            String lowerString = field.format(breaks[i].getRange()
                .getLower());
            // Example with boundaries 0, 10, 20, 30 and three classes: class 0 gets LessThan with
            // 10, class 1 gets MinToMax with 10 and 20, and class 2 gets AndGreater with 20; a
            // single class takes the first branch and gets the LessThan label.
            String breakLabel = null;
            if (i == 0) { // first class
              breakLabel = com.esri.mo2.util.Resource.formatMessage1(
                  "LessThan", upperString);
            } else if (i == breaks.length - 1) { // last class
              breakLabel = com.esri.mo2.util.Resource.formatMessage1(
                  "AndGreater", lowerString);
            } else { // all middle classes
              breakLabel = com.esri.mo2.util.Resource.formatMessage2(
                  "MinToMax", lowerString, upperString);
            }
            breaks[i].setLabel(breakLabel);
          }
          // The dialog closes here, and the edited breaks stay available through getClassBreaks.
          dispose();
        }
      };
    };
    okButton.addActionListener(okListener);

    southPanel.add(okButton);
    JButton cancelButton = new javax.swing.JButton(com.esri.mo2.util.Resource
        .getBundleText("Cancel"));
    ActionListener cancelListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getID() == ActionEvent.ACTION_PERFORMED) {
          confirmed = false; // flag denoting "cancel" was clicked
          dispose();
        }
      }
    };

    cancelButton.addActionListener(cancelListener);
    southPanel.add(cancelButton);

    getContentPane().setLayout(new java.awt.BorderLayout());
    getContentPane().add(midPanel, BorderLayout.CENTER);
    getContentPane().add(southPanel, BorderLayout.SOUTH);

    setTitle(com.esri.mo2.util.Resource.getBundleText("HistogramTitle"));
    // With more than one boundary, boundary 1 is preselected; the selection fires comboListener,
    // which points the histogram at that boundary and sets the tooltips.
    if (histogram.getRangeCount() > 1) {
      intervalPanel.updateIntervalLabels(1);
      breakCombo.setSelectedIndex(1);
    }

    // Attached last, so boundary changes reported by the histogram reach updateBreak only once the
    // combo and panel are in place.
    histogram.addClassBreakListener(histogramListener);

  }

  /**
   * Fills the combo box with the histogram's break values.
   */
  private void fillBreakCombo() {
    // Adds breaks.length + 1 entries, one per boundary, including both outer ones.
    for (int i = 0; i <= breaks.length; i++) {
      breakCombo.addItem(histogram.getRangeInterval(i).toString());
    }
  }

  /**
   * Return the class breaks if the user pushed the "OK" button. Return null if
   * the dialog has been cancelled.
   */
  public ClassBreaks[] getClassBreaks() {
    if (confirmed) {
      return breaks;
    } else {
      return null;
    }
  }

  /**
   * The private listener class for combo box events
   */
  private class BreakComboListener implements ItemListener {

    public void itemStateChanged(ItemEvent e) {
      // Only SELECTED is handled, so the paired DESELECTED event of each selection change is
      // ignored.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        int i = breakCombo.getSelectedIndex();
        histogram.setSelectedBreak(i);
        intervalPanel.updateIntervalLabels(i);
        // The two outer boundaries disable the histogram; it stays enabled for the middle
        // boundaries only.
        if (i == 0) { // first break is the minimum value
          breakCombo.setToolTipText(minValueTip);
          currentBreakLabel.setToolTipText(minValueTip);
          histogram.setEnabled(false);
        } else if (i == breakCombo.getItemCount() - 1) { // last break is
                                                         // maximum
          breakCombo.setToolTipText(maxValueTip);
          currentBreakLabel.setToolTipText(maxValueTip);
          histogram.setEnabled(false);
        } else {
          breakCombo.setToolTipText(middleValueTip);
          currentBreakLabel.setToolTipText(middleValueTip);
          histogram.setEnabled(true);
        }
      }
    }

  }

  /**
   * The panel for viewing and modifying the selected break value
   */
  private class IntervalPanel extends javax.swing.JPanel { // a panel for basic
                                                           // user interaction
    private JTextField prevBreakField;
    private JTextField nextBreakField;
    private JSpinner breakSpinner;
    /**
     * Spinner step, fixed at construction from the full span between the outer boundaries.
     */
    private double intervalWidth;
    private int subdivisions = 10; // the number of increments a given interval
                                   // is apportioned for modifying the break
                                   // value

    public IntervalPanel() {
      // Step size for the spinner. Example: 5 classes, boundary 0 at 0 and boundary 5 at 100,
      // gives 100 / (5 * 10) = 2.
      intervalWidth = (histogram.getRangeInterval(breaks.length)
          .doubleValue() - histogram.getRangeInterval(0).doubleValue())
          / ((double) breaks.length * subdivisions);
      setLayout(new GridBagLayout());
      setBorder(javax.swing.BorderFactory
          .createTitledBorder(com.esri.mo2.util.Resource
              .getBundleText("CBC_ModifyBreak")));

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;

      javax.swing.JLabel nextLabel = new javax.swing.JLabel(com.esri.mo2.util.Resource
          .getBundleText("CBC_NextBreak"));
      // gridy starts at GridBagConstraints.RELATIVE, which is -1, so this first increment gives
      // row 0; from top to bottom the rows run next break, current break, previous break.
      gbc.gridy++;
      add(nextLabel, gbc);

      nextBreakField = new javax.swing.JTextField(com.esri.mo2.util.Resource
          .getBundleText("CBC_NoValue"));
      nextBreakField.setEditable(false);
      gbc.gridy++;
      add(nextBreakField, gbc);

      currentBreakLabel = new javax.swing.JLabel(com.esri.mo2.util.Resource
          .getBundleText("CBC_CurrBreak"));
      gbc.gridy++;
      add(currentBreakLabel, gbc);

      breakSpinner = new javax.swing.JSpinner();
      breakSpinner.addChangeListener(new SpinnerChangeListener());
      gbc.gridy++;
      add(breakSpinner, gbc);

      javax.swing.JLabel prevLabel = new javax.swing.JLabel(com.esri.mo2.util.Resource
          .getBundleText("CBC_PrevBreak"));
      gbc.gridy++;
      add(prevLabel, gbc);

      prevBreakField = new javax.swing.JTextField(com.esri.mo2.util.Resource
          .getBundleText("CBC_NoValue"));
      prevBreakField.setEditable(false);
      gbc.gridy++;
      add(prevBreakField, gbc);
      // Starts disabled; this calls the overriding setEnabled, which touches the fields and the
      // spinner, so it must come after they are created.
      setEnabled(false);
    }

    /**
     * When the spinner's model is updated to reflect a change in the
     * histogram's selected interval, brace the minimum and maximum model values
     * to brackets set by the neighboring break values
     */
    private void updateSpinnerModel(Number min,
        Number cur, Number max) {
      // SpinnerNumberModel rejects a current value outside min..max, so cur must lie between the
      // neighbours it is given; at an outer boundary min or max equals cur, which pins that side.
      breakSpinner.setModel(new SpinnerNumberModel(cur,
          (Comparable) min, (Comparable) max, new Double(intervalWidth)));
    }

    public void updateIntervalLabels(int intervalIndex) {
      // Read once per call, so a change to Util.disabledFlag shows at the next call.
      boolean disabledFlag = Util.disabledFlag;
      Number min = null;
      Number cur = null;
      Number max = null;

      // min and max default to cur, so a side with no neighbour is pinned. Example: with
      // boundaries 0, 10, 20, index 1 gives a spinner from 0 to 20 starting at 10, and index 0
      // gives 0 to 10.
      cur = histogram.getRangeInterval(intervalIndex);
      min = cur;
      max = cur;

      boolean enabled = true;

      // A null boundary is treated as having no neighbour on that side.
      if (histogram.getRangeInterval(intervalIndex - 1) != null) {
        prevBreakField.setText(histogram.getRangeInterval(intervalIndex - 1)
            .toString());
        min = histogram.getRangeInterval(intervalIndex - 1);

        // With Util.disabledFlag set, the field shows the no-value text, yet min still takes the
        // neighbour's value for the spinner range.
        if (disabledFlag) {
          prevBreakField.setText(com.esri.mo2.util.Resource
              .getBundleText("CBC_NoValue"));
          enabled = false;
        }
      } else {
        prevBreakField.setText(com.esri.mo2.util.Resource
            .getBundleText("CBC_NoValue"));
        enabled = false;
      }

      if (histogram.getRangeInterval(intervalIndex + 1) != null) {
        nextBreakField.setText(histogram.getRangeInterval(intervalIndex + 1)
            .toString());
        max = histogram.getRangeInterval(intervalIndex + 1);

        if (disabledFlag) {
          nextBreakField.setText(com.esri.mo2.util.Resource
              .getBundleText("CBC_NoValue"));
          enabled = false;
        }
      } else {
        nextBreakField.setText(com.esri.mo2.util.Resource
            .getBundleText("CBC_NoValue"));
        enabled = false;
      }

      updateSpinnerModel(min, cur, max);

      // Without disabledFlag the panel is enabled only when both neighbours exist; with it set,
      // the panel always ends up enabled.
      if (!enabled) {
        setEnabled(false);
        if (disabledFlag) {
          setEnabled(true);
        }
      } else {
        setEnabled(true);
      }
      validate();
    }

    /**
     * Passes the state on to both neighbour fields and the spinner, which the inherited setEnabled
     * does not do for child components.
     */
    public void setEnabled(boolean b) {
      super.setEnabled(b);
      prevBreakField.setEnabled(b);
      breakSpinner.setEnabled(b);
      nextBreakField.setEnabled(b);
    }

    private class SpinnerChangeListener implements ChangeListener {

      public void stateChanged(ChangeEvent e) {
        // Writes the spinner value into the histogram for the selected boundary, then swaps that
        // boundary's combo entry for the new value.
        int selectedIndex = breakCombo.getSelectedIndex();
        histogram.setRangeBreak(breakCombo.getSelectedIndex(),
            (Number) breakSpinner.getValue());
        // Inserting at the selected index pushes the old entry down a slot; removing at the
        // then-selected index leaves one entry holding the new value, and the saved index restores
        // the selection to this boundary.
        breakCombo.insertItemAt(breakSpinner.getValue(), breakCombo
            .getSelectedIndex());
        breakCombo.removeItemAt(breakCombo.getSelectedIndex());
        breakCombo.setSelectedIndex(selectedIndex);
        breakCombo.validate();
      }

    }

  }

  private class ClassBreakChangeListener implements ClassBreakListener {

    /**
     * Boundary changes raised by the histogram all go through updateBreak.
     */
    public void classBreakChanged(ClassBreakEvent event) {
      int index = event.getClassBreakIndex();
      Number value = event.getClassBreakValue();
      updateBreak(index, value);
    }

  }

  private void updateBreak(int index, Number value) {
    // Selecting the reported boundary first runs comboListener when the selection actually
    // changes, so the interval panel shows that boundary; the value is then stored in the
    // histogram and the combo entry is replaced as in the spinner listener.
    breakCombo.setSelectedIndex(index);
    histogram.setRangeBreak(breakCombo.getSelectedIndex(), value);
    breakCombo.insertItemAt(value, breakCombo.getSelectedIndex());
    breakCombo.removeItemAt(breakCombo.getSelectedIndex());
    breakCombo.validate();
  }
}
