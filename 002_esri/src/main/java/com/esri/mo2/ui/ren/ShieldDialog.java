/*
 * Swing dialog for choosing how labels on a feature layer are drawn as shields: either one shield
 * style for every feature, or a separate style for each unique value of a chosen attribute field.
 * Choosing a field searches the layer, collects that field's distinct values into vallist and
 * shows them as table rows, with an editable style column. The two radio buttons switch which
 * group of controls is enabled. After OK or Cancel the caller reads the result through the
 * getters. Those getters read the style choices back from tableModel by row index, so vallist and
 * the model rows must stay parallel.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.BaseValueMapLabelRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.SimpleShieldSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.ui.bean.ScrollComboBox;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.ui.sun.TableSorter;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ShieldDialog extends JDialog {
	JPanel shieldpanel = new JPanel(new GridBagLayout());
	JPanel fieldpanel = new JPanel(new GridBagLayout());
	JRadioButton samerenderer = new JRadioButton(
			Resource.getBundleText("Use_the_same_shield_for_all_features"),
			true);

	JRadioButton diffrenderer = new JRadioButton(
			Resource.getBundleText("Use_different_shields"));

	JComboBox<String> shapefield;
	JComboBox<String> shapecolor;
	JLabel fieldlabel = new JLabel(
			Resource.getBundleText("Field_for_shield_type"));

	JTable fieldTable;
	JScrollPane scrollpane;
	JButton ok = new JButton(Resource.getBundleText("__OK__"));
	JButton cancel = new JButton(Resource.getBundleText("Cancel"));

	RendererTableModel tableModel;
	/**
	 * Row picked in the value table, kept by the selection listener set up in initComponents; it
	 * is -1 while nothing is selected.
	 */
	int selectedRow;
	int selectedCol;

	FeatureLayer featureLayer;

	/**
	 * Style name taken from the single-shield combo; stays empty until the combo changes, OK is
	 * pressed or setShieldStyleName is called.
	 */
	private String selectedShape = "";
	private String selectedField = "";
	/**
	 * Field matching selectedField; it is null whenever the field combo shows "<None>".
	 */
	private Field selectedFieldObj;
	/**
	 * Mirrors the radio buttons; starts true to match samerenderer, which is built already
	 * selected.
	 */
	private boolean samerendererselected = true;

	/**
	 * Zero rows, so the value table starts empty until a field is chosen or loadFromRenderer fills
	 * it.
	 */
	private static final Object[][] dataEmpty = new Object[0][];
	private static final String[] colsTitles = {
			Resource.getBundleText("Symbol"), Resource.getBundleText("Value") };
	/**
	 * The same style names feed the single-shield combo and the per-row cell editor; only the cell
	 * editor adds "<None>" in front.
	 */
	private String[] markerstyles = Util.getShieldStyleNames();
	private String[] fieldnames;
	// stays set unless the dialog was accepted with OK
	private boolean actionCancelled = true;
	// when set, unique values are not reloaded on a field change
	private boolean valuesLoaded = false;
	// list of unique values fetched for the currently selected field
	UniqueValues[] vallist = new UniqueValues[0];

	private boolean pointtype;
	private boolean linetype;
	private boolean polytype;

	/**
	 * Localised action commands on the radio buttons; RadioActionListener tells them apart with
	 * equalsIgnoreCase.
	 */
	private static final String MULTIPLE_COMMAND = Resource
			.getBundleText("multiple");
	private static final String SINGLE_COMMAND = Resource
			.getBundleText("single");

	/**
	 * Any exception while building the UI is logged, not thrown, so the caller still gets a dialog
	 * object even if the build stopped part way.
	 */
	public ShieldDialog(JDialog parent, FeatureLayer layer) {
		super(parent);
		featureLayer = layer;
		try {
			setTitle(Resource.getBundleText("Shield_Properties"));
			initComponents();
			this.setResizable(false);
			if (parent != null) {
				setLocationRelativeTo(parent);
			}
			pack();
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
		}
	}

	void initComponents() throws Exception {
		int ftype = featureLayer.getFeatureClass().getFeatureType();
		pointtype = (ftype == 0);
		linetype = (ftype == 1);
		polytype = (ftype == 2);

		// ok button
		ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onOkClicked(e);
			}
		});

		// cancel button
		cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onCancelClicked(e);
			}
		});
		fieldnames = com.esri.mo2.ui.cmn.Util.getNonShapeFieldNames(featureLayer
				.getFeatureClass());
		// "<None>" is put first and selected, so selectedField starts as that sentinel string.
		// onFieldChanged, onOkClicked and syncDisplayField all test for it to mean that no field
		// is chosen.
		shapefield = new ScrollComboBox(fieldnames);
		shapefield.insertItemAt("<None>", 0);
		shapefield.setSelectedIndex(0);
		selectedField = shapefield.getSelectedItem().toString();
		// The listener is added after the initial selection, so setting "<None>" above does not
		// trigger a value load.
		shapefield.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				onFieldChanged(e);
				Util.setToolTipForCmbFields(shapefield);
			}
		});
		
		shapecolor = new JComboBox<String>(markerstyles);
		shapecolor.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				onStyleChanged(e);
			}
		});

		// radio buttons group
		ButtonGroup rendereroptions = new ButtonGroup();
		RadioActionListener radioListener = new RadioActionListener();
		samerenderer.setActionCommand(SINGLE_COMMAND);
		samerenderer.addActionListener(radioListener);
		diffrenderer.setActionCommand(MULTIPLE_COMMAND);
		diffrenderer.addActionListener(radioListener);
		rendereroptions.add(samerenderer);
		rendereroptions.add(diffrenderer);

		// layout the shape panel
		GridBagConstraints psgbc = new GridBagConstraints();
		psgbc.insets = new Insets(1, 30, 1, 30);
		psgbc.fill = GridBagConstraints.HORIZONTAL;
		psgbc.weightx = 1;
		// shield style combo
		shieldpanel.add(shapecolor, psgbc);

		// layout the field panel
		fieldTable = new JTable();
		// The model is wrapped in a sorter so that clicking a header reorders the view. The
		// getters below read tableModel itself, not the sorter, so row i still lines up with
		// vallist[i].
		tableModel = new RendererTableModel(dataEmpty, colsTitles);
		TableSorter sorter = new TableSorter(tableModel);
		fieldTable.setModel(sorter);
		sorter.addMouseListenerToHeaderInTable(fieldTable);
		fieldTable.setMinimumSize(new Dimension(100, 80));
		fieldTable.setShowGrid(true);
		fieldTable.setCellSelectionEnabled(true);
		fieldTable.setColumnSelectionAllowed(false);
		fieldTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fieldTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		scrollpane = new JScrollPane(fieldTable);
		scrollpane.setPreferredSize(new Dimension(290, 120));
		scrollpane.getViewport().add(fieldTable, null);
		// add listener to the shape table
		ListSelectionModel rowSM = fieldTable.getSelectionModel();
		// Records the first selected row; an empty selection resets selectedRow to -1.
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					fieldTable.clearSelection();
					selectedRow = -1;
					if (!Util.disabledFlag) {
						return;
					}
				}
				selectedRow = lsm.getMinSelectionIndex();
			}
		});
		// configure the symbol column
		TableColumn valColumn = fieldTable.getColumnModel().getColumn(0);
		configureColumn(valColumn);

		GridBagConstraints fcgbc = new GridBagConstraints();
		fcgbc.insets = new Insets(1, 30, 1, 5);
		fcgbc.anchor = GridBagConstraints.WEST;
		fieldpanel.add(fieldlabel, fcgbc);
		fcgbc.fill = GridBagConstraints.HORIZONTAL;
		fcgbc.insets = new Insets(1, 5, 1, 30);
		fcgbc.gridx = 1;
		fieldpanel.add(shapefield, fcgbc);
		fcgbc.insets = new Insets(3, 0, 0, 0);
		fcgbc.gridx = 0;
		fcgbc.gridy = 1;
		fcgbc.gridwidth = 2;
		fieldpanel.add(scrollpane, fcgbc);

		// layout dialog
		getContentPane().setLayout(new BorderLayout());
		// create the root panel
		getContentPane().setLayout(new BorderLayout());
		JPanel rootpanel = new JPanel(new GridBagLayout());

		// layout the root panel
		GridBagConstraints rootgbc = new GridBagConstraints();
		// 1st col
		rootgbc.gridx = 0;
		rootgbc.gridy = 0;
		rootgbc.weightx = 0;
		rootgbc.anchor = GridBagConstraints.WEST;
		rootgbc.fill = GridBagConstraints.NONE;
		rootgbc.insets = new Insets(1, 12, 1, 12);
		rootpanel.add(samerenderer, rootgbc);
		rootgbc.gridy = 1;
		rootgbc.fill = GridBagConstraints.HORIZONTAL;
		rootgbc.weightx = 1;
		rootgbc.insets = new Insets(1, 8, 1, 8);
		rootpanel.add(shieldpanel, rootgbc);
		rootgbc.gridy = 2;
		rootgbc.fill = GridBagConstraints.NONE;
		rootgbc.weightx = 0;
		rootgbc.insets = new Insets(1, 12, 1, 12);
		rootpanel.add(diffrenderer, rootgbc);
		rootgbc.gridy = 3;
		rootgbc.weightx = 1;
		rootgbc.fill = GridBagConstraints.HORIZONTAL;
		rootgbc.insets = new Insets(1, 8, 1, 8);
		rootpanel.add(fieldpanel, rootgbc);

		getContentPane().add(rootpanel, BorderLayout.CENTER);

		// layout the buttons panel
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// update the popup count in Action
		if (Util.disabledFlag) {
			Action.popupCount++;
		}
	}

	/**
	 * Builds the per-row style editor. Its leading "<None>" entry lets a user drop a value; rows
	 * whose name maps to Util.STYLE_NONE are then skipped by isUniqueValuesAllEmpty and
	 * getNonEmptyUniqueValues.
	 */
	private void configureColumn(TableColumn valColumn) {
		// configure the symbol column's editor
		cellEditor = new JComboBox<String>(markerstyles);
		cellEditor.insertItemAt("<None>", 0);
		cellEditor.setSelectedIndex(0);
		valColumn.setCellEditor(new DefaultCellEditor(cellEditor));
		// configure the symbol column's renderer
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(Resource
				.getBundleText("Click_for_shield_styles"));
		valColumn.setCellRenderer(renderer);
		// configure the header's tooltip
		TableCellRenderer headerRenderer = valColumn.getHeaderRenderer();
		if (headerRenderer instanceof DefaultTableCellRenderer) {
			((DefaultTableCellRenderer) headerRenderer)
					.setToolTipText(Resource
							.getBundleText("Click_the_field_to_see_a_list_of_choices"));
		}
	}

	/**
	 * Combo used as the cell editor for the style column; it is created in configureColumn.
	 */
	JComboBox<String> cellEditor;

	/**
	 * Runs for both the select and the deselect event, but it reads the combo's current item, so
	 * both give the same result.
	 */
	void onStyleChanged(ItemEvent e) {
		selectedShape = shapecolor.getSelectedItem().toString();
	}

	/**
	 * Handles a change of the field combo: a real field resolves to its Field and loads its unique
	 * values, while "<None>" clears the field and empties the table.
	 */
	void onFieldChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			return; // ignore deselection events
		}
		// attempt to set the selected field
		selectedField = shapefield.getSelectedItem().toString();
		if (!selectedField.equals("<None>")) {
			// Looks the name up in the layer's field list, then fetches the Field at that index.
			int index = featureLayer.getFeatureClass().getFields().findField(selectedField);
			selectedFieldObj = featureLayer.getFeatureClass().getFields().getField(index);
			if (!valuesLoaded) {
				loadUniqueValues();
			}
			if (!Util.disabledFlag) {
				return;
			}
		}
		// Reached when "<None>" is chosen, so the table and vallist are emptied and stay in step.
		selectedFieldObj = null;
		vallist = new UniqueValues[0];
		tableModel.clearRows();
	}

	/**
	 * The dialog stays open when a check fails. It is disposed only once the input is accepted,
	 * and actionCancelled is then set to false.
	 */
	void onOkClicked(ActionEvent e) {
		// Reads the combo again so the default style is captured even if the user never touched
		// it.
		selectedShape = shapecolor.getSelectedItem().toString();

		// if user did not choose a field in the "Different Shields" mode, then
		// show a message and cancel ok press
		if (selectedField.equals("<None>") && diffrenderer.isSelected()) {
			MessageBox.showMessageDialog(
					this,
					Resource.getBundleText("Select_a_field_for_shield_type"),
					Resource.getBundleText("Shield_Properties"),
					JOptionPane.ERROR_MESSAGE);
			if (!Util.disabledFlag) {
				return;
			}
		}
		// can't display the labels because all the values are blank
		if (isUniqueValuesAllEmpty() && diffrenderer.isSelected()) {
			MessageBox
					.showMessageDialog(
							this,
							Resource.getBundleText("Set_at_least_one_Symbol_to_a_value_other_than_"),
							Resource.getBundleText("Shield_Properties"),
							JOptionPane.ERROR_MESSAGE);
			if (!Util.disabledFlag) {
				return;
			}
		}
		// Only this path clears actionCancelled; closing through Cancel or the window leaves it
		// true.
		actionCancelled = false;
		dispose();
	}

	/**
	 * Marks the dialog as cancelled and closes it.
	 */
	void onCancelClicked(ActionEvent e) {
		actionCancelled = true;
		dispose();
	}

	/**
	 * update the enabled states of ui elements: the shield style combo when
	 * the same shield is used for all features, otherwise the field combo and
	 * the value table.
	 */
	void updateEnabledState(boolean seton) {
		// store
		samerendererselected = seton;
		boolean enabled;
		// Same-shield mode enables only the style combo and disables the field label, the field
		// combo and the value table.
		if (samerendererselected) {
			enabled = true;
			shapecolor.setEnabled(enabled);
			scrollpane.setEnabled(!enabled);
			fieldTable.setEnabled(!enabled);
			fieldlabel.setEnabled(!enabled);
			shapefield.setEnabled(!enabled);
		}
		// Different-shields mode reverses this: the style combo is disabled and the field controls
		// are enabled.
		if (!samerendererselected || Util.disabledFlag) {
			enabled = true;
			shapecolor.setEnabled(!enabled);
			scrollpane.setEnabled(enabled);
			fieldTable.setEnabled(enabled);
			fieldlabel.setEnabled(enabled);
			shapefield.setEnabled(enabled);
		}
		// Invalidating, validating and repainting makes the new enabled states show at once.
		shieldpanel.invalidate();
		fieldpanel.invalidate();
		invalidate();
		validate();
		shieldpanel.repaint();
		fieldpanel.repaint();
	}

	/**
	 * Runs a search that asks only for the selected field and keeps one entry per distinct string
	 * form of a value, skipping nulls. For example, features with A, B, A and null give two rows,
	 * A and B. Each row starts with style 0 and a label made by the field's format.
	 */
	private void loadUniqueValues() {
		if (selectedFieldObj == null || featureLayer == null) {
			return;
		}
		featureLayer.getFeatureClass();
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		// do a search on the feature class and extract unique values
		BaseFields subFields = new BaseFields();
		subFields.addField(selectedFieldObj);
		BaseQueryFilter fsf = new BaseQueryFilter();
		fsf.setSubFields(subFields);
		Cursor cursor = featureLayer.search(fsf);
		int fieldIndex;
		if (cursor != null) {
			if (cursor.hasMore()) {
				// The field index is taken from the first returned feature's own field list,
				// because the search returns only the requested field; the same index is then
				// reused for every later feature.
				Feature feature = (Feature) cursor.next();
				fieldIndex = (feature.getFields().findField(selectedField));
				Object val = feature.getValue(fieldIndex);
				if ((val != null) && !ht.contains(val.toString())) {
					// we hash all unique value objects, but display the label
					// further below
					ht.put(val.toString(), val);
				}
				while (cursor.hasMore()) {
					feature = (Feature) cursor.next();
					val = feature.getValue(fieldIndex);
					if (val != null && !ht.containsKey(val.toString())) {
						ht.put(val.toString(), val);
						if (Util.disabledFlag) {
							break;
						}
					}
				}
			}
			// The cursor is disposed only when the search returned one.
			cursor.dispose();
		}
		// now we have all unique values. fill our own UniqueValues class using
		// the hashtable
		Object[] vals = ht.values().toArray();
		vallist = new UniqueValues[vals.length];
		for (int cnt = 0; cnt < vals.length; cnt++) {
			String label = selectedFieldObj.format(vals[cnt]);
			vallist[cnt] = new UniqueValues(0, vals[cnt], label);
			if (Util.disabledFlag) {
				break;
			}
		}
		refreshTable();
	}

	/**
	 * Rebuilds every table row from vallist: the formatted value goes in column 1 and the style
	 * name in column 0. It does nothing while no field is set, so a caller must set the field
	 * before loading values.
	 */
	private void refreshTable() {
		if (selectedFieldObj == null || vallist == null) {
			return;
		}
		Object[][] values = new Object[vallist.length][2];
		String formattedVal;
		for (int cnt = 0; cnt < vallist.length; cnt++) {
			formattedVal = selectedFieldObj.format(vallist[cnt].getValue());
			// A null format result becomes an empty string, so the getters' toString calls on
			// column 1 do not meet a null.
			if (formattedVal == null) {
				formattedVal = "";
			}
			values[cnt][1] = formattedVal;
			values[cnt][0] = Util.shieldStyletoName(vallist[cnt].getStyle());
			if (Util.disabledFlag) {
				break;
			}
		}
		// New data is set first, then the change event is fired so the JTable redraws.
		tableModel.setTableData(values);
		tableModel.fireTableDataChanged();
	}

	/*
	 * Getters and Setters
	 * ----------------------------------------------------------------
	 */
	public boolean isSingleShield() {
		return samerendererselected;
	}

	public String getFieldName() {
		return selectedField;
	}

	public Field getField() {
		return selectedFieldObj;
	}

	/**
	 * setSelected on a radio button does not fire its ActionListener, so updateEnabledState is
	 * called directly to keep the controls in step.
	 */
	public void setSingleShield(boolean sameLabel) {
		samerendererselected = sameLabel;
		if (samerendererselected) {
			samerenderer.setSelected(true);
			if (Util.disabledFlag) {
				diffrenderer.setSelected(true);
			}
		} else {
			diffrenderer.setSelected(true);
		}
		updateEnabledState(samerendererselected);
	}

	public String getShieldStyleName() {
		return selectedShape;
	}

	public void setShieldStyleName(String shapeStyle) {
		selectedShape = shapeStyle;
		Util.setSelectedComboItem(shapecolor, selectedShape);
	}

	/**
	 * Copies the edited label and style from each table row back into the matching vallist entry,
	 * changing those objects in place, and returns that same array.
	 */
	public UniqueValues[] getUniqueValues() {
		for (int cnt = 0; cnt < vallist.length; cnt++) {
			vallist[cnt].setLabel(tableModel.getValueAt(cnt, 1).toString());
			int shapestyle = Util.shieldNametoStyle(tableModel.getValueAt(cnt,
					0).toString());
			vallist[cnt].setStyle(shapestyle);
			if (Util.disabledFlag) {
				break;
			}
		}
		return vallist;
	}

	/**
	 * Counts down from the number of rows, once for each row whose style is STYLE_NONE; zero means
	 * no row would draw a shield. For example, three rows that are all "<None>" give 3-3=0, so it
	 * returns true.
	 */
	public boolean isUniqueValuesAllEmpty() {
		int nonEmptyCount = vallist.length;
		for (int cnt = 0; cnt < vallist.length; cnt++) {
			if (Util.shieldNametoStyle(tableModel.getValueAt(cnt, 0).toString()) == Util.STYLE_NONE)
				nonEmptyCount--;
			if (Util.disabledFlag)
				break;
		}
		if (nonEmptyCount == 0)
			return true;
		else
			return false;
	}

	/**
	 * The first pass counts the usable rows so the result array has exactly that size; the second
	 * pass fills it. For example, with four rows where rows 1 and 3 are "<None>", it returns two
	 * new UniqueValues built from rows 0 and 2, and vallist is left unchanged.
	 */
	public UniqueValues[] getNonEmptyUniqueValues() {
		int nonEmptyCount = vallist.length;
		for (int cnt = 0; cnt < vallist.length; cnt++) {
			if (Util.shieldNametoStyle(tableModel.getValueAt(cnt, 0).toString()) == Util.STYLE_NONE)
				nonEmptyCount--;
			if (Util.disabledFlag)
				break;
		}

		UniqueValues[] result = new UniqueValues[nonEmptyCount];
		int index = 0;
		String labelname;
		for (int cnt = 0; cnt < vallist.length; cnt++) {
			int shapestyle = Util.shieldNametoStyle(tableModel.getValueAt(cnt,
					0).toString());
			if (shapestyle != Util.STYLE_NONE) {
				labelname = tableModel.getValueAt(cnt, 1).toString();
				result[index++] = new UniqueValues(shapestyle, vallist[cnt]
						.getValue(), labelname);
			}
			if (Util.disabledFlag)
				break;
		}

		return result;
	}

	/**
	 * Only stores the array; the table shows it after refresh() is called.
	 */
	public void setUniqueValues(UniqueValues[] values) {
		vallist = values;
	}

	public void refresh() {
		refreshTable();
	}

	public boolean isShieldActionCancelled() {
		return actionCancelled;
	}

	/**
	 * set the field used for the shield type and select it in the field combo.
	 */
	public void setDisplayField(String Namefield) {
		selectedField = Namefield;
		Util.setSelectedComboItem(shapefield, selectedField);
		syncDisplayField();
	}

	/**
	 * Resolves the Field for the combo's current item, or null for "<None>". Unlike onFieldChanged
	 * it neither loads values nor clears the table.
	 */
	private void syncDisplayField() {
		// sync the selected field with the field combo
		selectedField = (String) shapefield.getSelectedItem();
		if (!selectedField.equals("<None>")) {
			int index = featureLayer.getFeatureClass().getFields().findField(selectedField);
			selectedFieldObj = featureLayer.getFeatureClass().getFields().getField(index);
			if (!Util.disabledFlag) {
				return;
			}
		}
		selectedFieldObj = null;
	}

	/**
	 * Rebuilds vallist from the renderer's legend classes. A class whose symbol is not a shield
	 * keeps the type of the last shield seen, or 0 if none has been seen yet: for shield 3, plain,
	 * shield 1 the types are 3, 3, 1. The table fills only if a field was already set.
	 */
	void loadFromRenderer(BaseValueMapLabelRenderer theRenderer) {
		int size = theRenderer.getLegendClassCount();
		vallist = new UniqueValues[size];
		SimpleShieldSymbol sym = null;
		int type = 0;
		for (int i = 0 ; i < size; i++) {
			LegendClass legendClass = theRenderer.getLegendClass(i);
			Symbol s = legendClass.getSymbol();
			if (s instanceof SimpleShieldSymbol)
				sym = (SimpleShieldSymbol) s;
			if (sym != null)
				type = sym.getType();
			vallist[i] = new UniqueValues(type, legendClass.getValue(), legendClass.getLabel());
			if (Util.disabledFlag)
				break;
		}
		refreshTable();
	}

	/* listener for radio buttons */
	class RadioActionListener implements java.awt.event.ActionListener {

		/**
		 * Maps the pressed radio button's command to one of the two enabled-state layouts.
		 */
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equalsIgnoreCase(SINGLE_COMMAND)) {
				updateEnabledState(true);
				if (!Util.disabledFlag) {
					return;
				}
			}
			if (cmd.equalsIgnoreCase(MULTIPLE_COMMAND)) {
				updateEnabledState(false);
			}
		}
	}

}
