/*
 * Builds a two-tab geocoding options dialog whose public setters load values into widgets and
 * whose getters read them back; the dialog keeps no separate copy of those values. The first tab
 * holds the matching scores and intersection connectors, and the second holds offsets, units and
 * output-field checkboxes. Each score field and the end-offset field is paired with a slider: a
 * settled slider writes its value into the field, and Enter in the field clamps the number and
 * moves the slider. OK and Cancel only record okPressed and hide the dialog, so callers read the
 * getters and isOkPressed afterwards.
 */
package com.esri.mo2.ui.gcd;

import com.esri.mo2.data.gcd.GcdFactory;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.mo2.util.Resource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class GeocodeOptionsDialog extends JDialog {

	private PropertySequence options;
	/**
	 * Becomes true only through OK, and both Cancel and closing the window set it back to false.
	 */
	private boolean okPressed;

	private GcdFactory gcdFactory;
	private String styleName;
	/**
	 * Created by getAliasDialog on the first press of the alias button and reused after that.
	 */
	private GeocoderAliasDialog aliasDialog;

	private MatchingPanel matchingPanel;
	private IntersectionPanel intersectionPanel;
	private OffsetPanel offsetPanel; // placed on the "Output" tab
	private OutputFieldsPanel outputFieldsPanel; // placed on the "Output" tab
	private ButtonPanel buttonPanel;
	static private String bundleName = "com.esri.mo2.res.Gcd"; //$NON-NLS-1$

	public GeocodeOptionsDialog() {
		super();
		matchingPanel = new MatchingPanel();
		intersectionPanel = new IntersectionPanel();
		offsetPanel = new OffsetPanel();
		outputFieldsPanel = new OutputFieldsPanel();
		buttonPanel = new ButtonPanel();
		setTitle("Options"); //$NON-NLS-1$

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		getContentPane().setLayout(gb);

		JTabbedPane tabbed = new JTabbedPane();
		GridPanel secondary = new GridPanel();
		GridPanel output = new GridPanel();
		tabbed.add(secondary, getLocalizedText("GcdSecondaryPane")); //$NON-NLS-1$
		tabbed.add(output, getLocalizedText("GcdOutputPane")); //$NON-NLS-1$
		c.insets = new Insets(4, 4, 4, 4);

		// One constraints object serves both tabs and the content pane. GridBagLayout keeps a copy
		// on each add, so changing gridy between adds is enough, and weight 1.0 with BOTH fill
		// lets each panel grow with the dialog.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		secondary.add(matchingPanel, c);
		c.gridy = 1;
		secondary.add(intersectionPanel, c);
		c.gridy = 0;
		output.add(offsetPanel, c);
		c.gridy = 1;
		output.add(outputFieldsPanel, c);
		c.gridy = 0;
		getContentPane().add(tabbed, c);
		c.gridy = 1;
		getContentPane().add(buttonPanel, c);

		buttonPanel.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onOk();
			}
		});
		buttonPanel.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onCancel();
			}
		});
		pack();
		// Closing from the window frame counts as a cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				okPressed = false;
			}
		});
	}

	/**
	 * Writes the text first and then the slider. The slider clamps out-of-range values, and when
	 * its value actually changes, its listener rewrites the text with the clamped number.
	 */
	public void setSpellingSensitivity(int percent) {
		matchingPanel.spellingField.setText(String.valueOf(percent));
		matchingPanel.spellingSlider.setValue(percent);
	}

	/**
	 * Reads the typed text rather than the slider, so a number typed without Enter comes back
	 * unclamped, for example "150". Only unparseable text such as "abc" falls back to the slider
	 * value, and the initial 50 is always overwritten.
	 */
	public int getSpellingSensitivity() {
		int value = 50;
		try {
			value = Integer.parseInt(matchingPanel.spellingField.getText());
		} catch (Exception e) {
			value = matchingPanel.spellingSlider.getValue();
		}
		return value;
	}

	public void setMinimumCandidateScore(int value) {

		matchingPanel.candidateScoreField.setText(String.valueOf(value));
		matchingPanel.candidateSlider.setValue(value);

	}

	public int getMinimumCandidateScore() {
		int value = 50;
		try {
			value = Integer.parseInt(matchingPanel.candidateScoreField
					.getText());
		} catch (Exception e) {
			value = matchingPanel.candidateSlider.getValue();
		}
		return value;
	}

	public void setMinimumMatchScore(int value) {

		matchingPanel.matchScoreField.setText(String.valueOf(value));
		matchingPanel.matchSlider.setValue(value);
	}

	public int getMinimumMatchScore() {
		int value = 50;
		try {
			value = Integer.parseInt(matchingPanel.matchScoreField.getText());
		} catch (Exception e) {
			value = matchingPanel.matchSlider.getValue();
		}
		return value;
	}

	/**
	 * Takes a tri-state value: -1 disables the checkbox and keeps its current selection, 1 selects
	 * it, and any other value deselects it. Nothing here enables it again.
	 */
	public void setMatchIfScoresTie(int state) {
		switch (state) {
		case -1:
			matchingPanel.matchIfTieBox.setEnabled(false);
			break;
		case 1:
			matchingPanel.matchIfTieBox.setSelected(true);
			break;
		default:
			matchingPanel.matchIfTieBox.setSelected(false);
			break;
		}
	}

	/**
	 * Reports only the selection, so a checkbox disabled by -1 still returns whatever selection it
	 * had.
	 */
	public boolean getMatchIfScoresTie() {
		return matchingPanel.matchIfTieBox.isSelected();
	}

	public void setIntersectionConnectors(String value) {
		intersectionPanel.connectorsField.setText(value);
	}

	public String getIntersectionConnectors() {
		return intersectionPanel.connectorsField.getText();
	}

	/**
	 * Sets only the text field, because the side offset has no slider.
	 */
	public void setSideOffset(int value) {
		offsetPanel.sideOffsetField.setText(String.valueOf(value));
	}

	/**
	 * Parses the text with no fallback, so empty or non-numeric text throws NumberFormatException
	 * to the caller, and getEndOffset behaves the same.
	 */
	public int getSideOffset() {
		return Integer.parseInt(offsetPanel.sideOffsetField.getText());
	}

	public void setEndOffset(int value) {
		offsetPanel.endOffsetField.setText(String.valueOf(value));
		offsetPanel.endOffsetSlider.setValue(value);
	}

	public int getEndOffset() {
		return Integer.parseInt(offsetPanel.endOffsetField.getText());
	}

	/**
	 * Casts the model to DefaultComboBoxModel, which a JComboBox built with no arguments uses,
	 * then replaces all entries in array order. An empty array leaves the combo empty.
	 */
	public void setUnits(String[] units) {
		DefaultComboBoxModel model = (DefaultComboBoxModel) offsetPanel.unitsCombo
				.getModel();
		model.removeAllElements();
		for (int i = 0; i < units.length; i++) {
			model.addElement(units[i]);
		}
	}

	/**
	 * Follows the same -1/1/other rule as setMatchIfScoresTie, as do the three setters below.
	 */
	public void setWriteXYCoordFields(int state) {
		switch (state) {
		case -1:
			outputFieldsPanel.xyCheckBox.setEnabled(false);
			break;
		case 1:
			outputFieldsPanel.xyCheckBox.setSelected(true);
			break;
		default:
			outputFieldsPanel.xyCheckBox.setSelected(false);
			break;
		}
	}

	public boolean getWriteXYCoordFields() {
		return outputFieldsPanel.xyCheckBox.isSelected();
	}

	public void setWriteStandardizedAddressField(int state) {
		switch (state) {
		case -1:
			outputFieldsPanel.standAddrCheckBox.setEnabled(false);
			break;
		case 1:
			outputFieldsPanel.standAddrCheckBox.setSelected(true);
			break;
		default:
			outputFieldsPanel.standAddrCheckBox.setSelected(false);
			break;
		}
	}

	public boolean getWriteStandardizedAddressField() {

		return outputFieldsPanel.standAddrCheckBox.isSelected();

	}

	public void setWriteReferenceIDField(int state) {
		switch (state) {
		case -1:
			outputFieldsPanel.refDataIdCheckBox.setEnabled(false);
			break;
		case 1:
			outputFieldsPanel.refDataIdCheckBox.setSelected(true);
			break;
		default:
			outputFieldsPanel.refDataIdCheckBox.setSelected(false);
			break;
		}
	}

	public boolean getWriteReferenceIDField() {
		return outputFieldsPanel.refDataIdCheckBox.isSelected();
	}

	public void setWritePercentAlongField(int state) {
		switch (state) {
		case -1:
			outputFieldsPanel.percentAlongCheckBox.setEnabled(false);
			break;
		case 1:
			outputFieldsPanel.percentAlongCheckBox.setSelected(true);
			break;
		default:
			outputFieldsPanel.percentAlongCheckBox.setSelected(false);
			break;
		}
	}

	public boolean getWritePercentAlongField() {
		return outputFieldsPanel.percentAlongCheckBox.isSelected();
	}

	public PropertySequence getOptions() {
		return options;
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	private PropertySequence createOptions() {
		return null;
	}

	/**
	 * Must be called, along with setStyleName, before the alias button is pressed, because
	 * getAliasDialog reads both.
	 */
	void setGcdFactory(GcdFactory gf) {
		gcdFactory = gf;
	}

	void setStyleName(String style) {
		styleName = style;
	}

	private void onOk() {
		okPressed = true;
		setVisible(false);
	}

	private void onCancel() {
		okPressed = false;
		setVisible(false);
	}

	private String getLocalizedText(String name) {
		return Resource.getBundleText(bundleName, name);
	}

	/**
	 * Builds the dialog once with its localized title. If fetching the style's aliased fields
	 * fails, the trace is printed and the dialog is still cached and returned without a table, and
	 * later calls do not fetch again.
	 */
	private GeocoderAliasDialog getAliasDialog() {
		if (aliasDialog == null) {
			aliasDialog = new GeocoderAliasDialog(null, getLocalizedText("GcdPlaceNATable"), //$NON-NLS-1$
					false);

			try {
				// Gcd fields of interest to the user
				ArrayList fields = gcdFactory.getGcdStyle(styleName).getFieldsWithAliases();

				aliasDialog.setAliasTable(fields);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return aliasDialog;
	}

	/**
	 * Base for every section panel. Subclasses place children by changing the shared constraints
	 * between adds, which works because GridBagLayout copies them on each add. The panels are
	 * inner classes so they can call getLocalizedText.
	 */
	class GridPanel extends JPanel {
		protected GridBagLayout gridbag;
		protected GridBagConstraints constraints;

		public GridPanel() {
			super();
			gridbag = new GridBagLayout();
			constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			setLayout(gridbag);
		}
	}

	/**
	 * An empty label with weight 1.0 takes the spare width, so the buttons, at weight 0.1 in
	 * columns 1 and 2, sit at the right.
	 */
	class ButtonPanel extends GridPanel {
		JButton okButton;
		JButton cancelButton;

		public ButtonPanel() {
			super();
			okButton = new JButton(getLocalizedText("GcdOK")); //$NON-NLS-1$
			cancelButton = new JButton(getLocalizedText("GcdCancel")); //$NON-NLS-1$

			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 3, 2, 3);
			constraints.weightx = 1.0;
			add(new JLabel(), constraints);

			constraints.weightx = 0.1;
			constraints.gridy = 0;
			constraints.gridx = 1;
			add(okButton, constraints);

			constraints.gridx = 2;
			add(cancelButton, constraints);
		}
	}

	class OutputFieldsPanel extends GridPanel {
		JCheckBox xyCheckBox;
		JCheckBox standAddrCheckBox;
		JCheckBox refDataIdCheckBox;
		JCheckBox percentAlongCheckBox;

		public OutputFieldsPanel() {
			super();

			setBorder(BorderFactory.createTitledBorder(new EtchedBorder(),
					getLocalizedText("GcdOutputFields"))); //$NON-NLS-1$

			xyCheckBox = new JCheckBox(getLocalizedText("GcdXYcoordinates")); //$NON-NLS-1$
			standAddrCheckBox = new JCheckBox(getLocalizedText("GcdStandAddr")); //$NON-NLS-1$
			refDataIdCheckBox = new JCheckBox(getLocalizedText("GcdRefDataID")); //$NON-NLS-1$
			percentAlongCheckBox = new JCheckBox(getLocalizedText("GcdPercentAlong")); //$NON-NLS-1$
			constraints.weightx = 1.0;
			constraints.gridy = 0;
			constraints.gridx = 0;
			add(xyCheckBox, constraints);
			constraints.gridx = 1;
			add(standAddrCheckBox, constraints);
			constraints.gridy = 1;
			constraints.gridx = 0;
			add(refDataIdCheckBox, constraints);
			constraints.gridx = 1;
			add(percentAlongCheckBox, constraints);
		}
	}

	/**
	 * Row 0 holds the side-offset label, its field, a label and the units combo. Row 1 holds the
	 * end-offset label, its field, a label and a slider linked both ways to that field.
	 */
	class OffsetPanel extends GridPanel {
		JTextField sideOffsetField;
		SliderTextField endOffsetField;
		OptionSlider endOffsetSlider;
		JComboBox unitsCombo;

		public OffsetPanel() {
			super();
			setBorder(BorderFactory.createTitledBorder(new EtchedBorder(),
					getLocalizedText("GcdOutputPane"))); //$NON-NLS-1$

			constraints.insets = new Insets(2, 10, 2, 10);
			sideOffsetField = new JTextField(3);
			endOffsetField = new SliderTextField(3);
			// Has a range of 0 to 50 and starts at 25, the midpoint JSlider picks.
			endOffsetSlider = new OptionSlider(0, 50);
			unitsCombo = new JComboBox();

			constraints.weightx = 0.1;
			constraints.gridx = 0;
			constraints.gridy = 0;
			add(new JLabel(getLocalizedText("GcdSideOffset")), constraints); //$NON-NLS-1$
			constraints.gridy = 1;
			add(new JLabel(getLocalizedText("GcdEndOffset")), constraints); //$NON-NLS-1$

			constraints.weightx = 0.1;
			constraints.gridx = 1; // field
			constraints.gridy = 0;
			add(sideOffsetField, constraints);
			constraints.gridy = 1;
			add(endOffsetField, constraints);

			constraints.weightx = 0.5;
			constraints.gridx = 2;
			constraints.gridy = 0;
			add(new JLabel(getLocalizedText("GcdIn")), constraints); //$NON-NLS-1$
			constraints.gridy = 1;
			add(new JLabel(getLocalizedText("Gcd%")), constraints); //$NON-NLS-1$

			// units combo
			constraints.weightx = 0.0;
			constraints.gridx = 3;
			constraints.gridy = 0;
			add(unitsCombo, constraints);

			// end-offset slider, linked to its text field
			constraints.gridy = 1;
			add(endOffsetSlider, constraints);
			// setSlider copies the slider's range and current value, so it must run after the
			// slider exists with its final range.
			endOffsetSlider.setTextField(endOffsetField);
			endOffsetField.setSlider(endOffsetSlider);
		}
	}

	class IntersectionPanel extends GridPanel {
		JTextField connectorsField;

		public IntersectionPanel() {

			super();
			setBorder(BorderFactory.createTitledBorder(new EtchedBorder(),
					getLocalizedText("GcdIntersections"))); //$NON-NLS-1$
			constraints.insets = new Insets(4, 10, 4, 10);
			constraints.weightx = 0.1;

			connectorsField = new JTextField(4);
			constraints.gridx = 0;
			add(new JLabel(getLocalizedText("GcdConnectors")), constraints); //$NON-NLS-1$

			constraints.gridx = 1;
			add(connectorsField, constraints);
			constraints.gridx = 2;
			add(new JLabel(getLocalizedText("GcdSeparate")), constraints); //$NON-NLS-1$
		}
	}

	/**
	 * From the top, the rows are the alias button, spelling sensitivity, minimum match score (row
	 * 2), minimum candidate score (row 3) and the tie checkbox. The candidate and match parts are
	 * added in the reverse order but are placed by gridy.
	 */
	class MatchingPanel extends GridPanel {
		SliderTextField spellingField;
		SliderTextField candidateScoreField;
		SliderTextField matchScoreField;
		OptionSlider spellingSlider;
		OptionSlider candidateSlider;
		OptionSlider matchSlider;
		JCheckBox matchIfTieBox;
		JButton aliasButton;

		public MatchingPanel() {

			super();
			setBorder(BorderFactory.createTitledBorder(new EtchedBorder(),
					getLocalizedText("GcdMatchingOptions"))); //$NON-NLS-1$

			spellingField = new SliderTextField(3);
			candidateScoreField = new SliderTextField(3);
			matchScoreField = new SliderTextField(3);
			// Sliders built with no arguments use JSlider's 0 to 100 range and start at 50.
			spellingSlider = new OptionSlider();
			candidateSlider = new OptionSlider();
			matchSlider = new OptionSlider();
			matchIfTieBox = new JCheckBox(getLocalizedText("GcdMatchIf")); //$NON-NLS-1$

			constraints.insets = new Insets(4, 4, 2, 4);
			constraints.weightx = 0.0;
			constraints.gridx = 0; // first column holds the alias button and labels
			constraints.gridy = 0;
			aliasButton = new JButton(getLocalizedText("GcdPlaceNameAlias")); //$NON-NLS-1$
			add(aliasButton, constraints);

			constraints.gridy = 1;
			add(new JLabel(getLocalizedText("GcdSpellingSens")), constraints); //$NON-NLS-1$
			constraints.gridy = 3;
			add(new JLabel(getLocalizedText("GcdMinCandScore")), constraints); //$NON-NLS-1$
			constraints.gridy = 2;
			add(new JLabel(getLocalizedText("GcdMinMatchScore")), constraints); //$NON-NLS-1$
			constraints.gridy = 4;
			add(matchIfTieBox, constraints);

			// next column holds the value fields
			constraints.weightx = 0.1;
			constraints.gridx = 1;
			constraints.gridy = 1;
			add(spellingField, constraints);
			constraints.gridy = 3;
			add(candidateScoreField, constraints);
			constraints.gridy = 2;
			add(matchScoreField, constraints);

			// slider
			constraints.weightx = 0.2;
			constraints.gridx = 2;
			constraints.gridy = 1;
			add(spellingSlider, constraints);
			constraints.gridy = 3;
			add(candidateSlider, constraints);
			constraints.gridy = 2;
			add(matchSlider, constraints);

			// link text fields to sliders
			spellingSlider.setTextField(spellingField);
			candidateSlider.setTextField(candidateScoreField);
			matchSlider.setTextField(matchScoreField);
			spellingField.setSlider(spellingSlider);
			candidateScoreField.setSlider(candidateSlider);
			matchScoreField.setSlider(matchSlider);

			aliasButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getAliasDialog().setVisible(true);
				}
			});
		}
	}

	// slider that writes its settled value into a linked text field
	class OptionSlider extends JSlider {
		SliderTextField textField;

		public OptionSlider() {
			super();
			configureTicks();
		}

		/**
		 * Sets the preferred width to one pixel per unit of range, so 0 to 50 gives a 50 by 30
		 * size.
		 */
		public OptionSlider(int min, int max) {
			super(min, max);
			setPreferredSize(new Dimension(max - min, 30));
			configureTicks();
		}

		/**
		 * The listener writes only when getValueIsAdjusting is false. During a drag the field
		 * therefore updates once, on release, and calls to setValue in code update it as well.
		 */
		public void setTextField(SliderTextField field) {
			textField = field;
			this.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					JSlider src = (JSlider) e.getSource();
					if (!src.getValueIsAdjusting()) {
						int v = src.getValue();
						textField.setText(String.valueOf(v));
					}
				}
			});
		}

		/**
		 * Paints minor ticks every 10 units, for example 11 marks across 0 to 100. No major
		 * spacing is set.
		 */
		private void configureTicks() {
			setMinorTickSpacing(10);
			setPaintTicks(true);

		} // end configureTicks
	}

	class SliderTextField extends JTextField {
		int minimum;
		int maximum;
		OptionSlider slider;

		public SliderTextField(int cols) {
			super(cols);
			addEnterListener();
		}

		/**
		 * Takes the slider's bounds at link time, so a later range change on the slider is not
		 * seen here. Call it before Enter is ever pressed, because commitValue uses the slider.
		 */
		public void setSlider(OptionSlider slide) {
			slider = slide;
			minimum = slider.getMinimum();
			maximum = slider.getMaximum();
			this.setText(String.valueOf(slider.getValue()));
		}

		private void addEnterListener() {
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					commitValue();
				}
			});
		}

		/**
		 * Worked on the 0 to 50 end-offset slider: "75" parses and clamps to 50, and setValue(50)
		 * fires the slider's listener, which writes "50" back if the value changed. "-3" becomes
		 * 0, and "x" prints the trace and restores the slider's current value as the text.
		 */
		private void commitValue() {
			String txt = getText();
			int value = 0;
			try {
				value = Integer.parseInt(txt);
				value = (value > maximum) ? maximum : value;
				value = (value < minimum) ? minimum : value;
				slider.setValue(value);
			} catch (NumberFormatException e) {
				// set the text field back to the current slider value
				e.printStackTrace();
				this.setText(String.valueOf(slider.getValue()));
			}

		}

	}
}
