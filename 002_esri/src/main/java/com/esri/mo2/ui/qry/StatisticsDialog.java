package com.esri.mo2.ui.qry;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class creates a dialog box which allows calculating statistics for a field
 * either on a whole Map layer or just the query results.
 */
class StatisticsDialog implements ActionListener {


	private QueryBuilder queryBuilder;
	private JDialog dialog;
	private JList fieldList;
	private JCheckBox useResultsCheckBox;
	private JButton okButton;
	private Vector fieldNames;

	/**
	 * Resource keys resolved through QueryBuilder.getText.
	 */
	private static final String okButtonTextKey = "statOkButtonText";
	private static final String cancelButtonTextKey = "statCancelButtonText";
	private static final String dialogTitleKey = "statDialogTitle";
	private static final String fieldListTitleKey = "statFieldListTitle";
	private static final String useResultsTextKey = "statUseQueryResultsCheckboxText";


	/**
	 * Creates a dialog box where the user can choose a field to calculate statistics on.
	 */
	public StatisticsDialog(QueryBuilder qb) {
		
		queryBuilder = qb;

		fieldNames = new Vector();
		fieldList = new JList();
		fieldList.setVisibleRowCount(6);
		fieldList.setFixedCellWidth(20);
		fieldList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Create OK and cancel buttons for the dialog.
		okButton = new JButton(qb.getText(okButtonTextKey));
		// OK starts disabled, and the selection listener enables it only while a field is
		// selected. runStatistics is therefore given a chosen field name.
		okButton.setEnabled(false);
		JButton cancelButton = new JButton(qb.getText(cancelButtonTextKey));

		/*
                 *  Create an explanatory label, a check box so user can specify to do
                 *  statstics on query results and the field list.
                 */
		dialog = new JDialog();
		dialog.setTitle(qb.getText(dialogTitleKey));
		// Modal, so show() blocks until OK or Cancel hides the dialog.
		dialog.setModal(true);
		dialog.getContentPane().setLayout(new BoxLayout(dialog.getContentPane(), BoxLayout.X_AXIS));

		JScrollPane fieldListScroller = new JScrollPane(fieldList);
		JLabel fieldSelectLabel = new JLabel(qb.getText(fieldListTitleKey));
		useResultsCheckBox = new JCheckBox(qb.getText(useResultsTextKey));

		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
		fieldPanel.add(fieldSelectLabel);
		fieldPanel.add(fieldListScroller);
		fieldPanel.add(useResultsCheckBox);

		JPanel buttonPanel = new JPanel();
		// One column. The empty panels take equal cells, so they space the two buttons evenly.
		buttonPanel.setLayout(new GridLayout(0, 1));
		buttonPanel.add(new JPanel());
		buttonPanel.add(okButton);
		buttonPanel.add(new JPanel());
		buttonPanel.add(cancelButton);
		buttonPanel.add(new JPanel());
		
		dialog.getContentPane().add(Box.createGlue());
		dialog.getContentPane().add(fieldPanel);
		dialog.getContentPane().add(Box.createGlue());
		dialog.getContentPane().add(buttonPanel);
		dialog.getContentPane().add(Box.createGlue());

		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenDim = tk.getScreenSize();

		// Top-left corner at a quarter of the screen size. For example, a 1280 x 1024 screen gives
		// (320, 256).
		dialog.setLocation(screenDim.width / 4, screenDim.height / 4);
		dialog.pack();

		/*
                 * When user makes selection from list, enable the okButton, otherwise
                 * disable the okButton.
                 */
		fieldList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				JList selector = (JList) evt.getSource();
				// Adjusting events are skipped so that the OK state is decided once, when the
				// selection settles.
				if (!evt.getValueIsAdjusting()) {
					if (selector.getSelectedIndex() > -1) {
						okButton.setEnabled(true);
						return;
					}
					okButton.setEnabled(false);
				}
			}
		});

		/*
                 * When user clicks the okButton, hide the statistics dialog box because
                 * the QueryBuilder object will calculate the statistics.
                 */
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Hidden before the statistics run, so the modal dialog is closed while
				// QueryBuilder computes them.
				dialog.setVisible(false);
				queryBuilder.runStatistics((String) fieldList.getSelectedValue(), useResultsCheckBox.isSelected());
			}
		});

		/*
                 *  When user clicks the cancelButton, hide the statistics dialog box.
                 */
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dialog.setVisible(false);
			}
		});
	}

	/**
	 * Show this dialog and fill it with the names of the layer's numeric fields.
	 * If the attribute panel is visible then enable the use QueryResults checkbox,
	 * otherwise disable the checkbox.
	 */
	public void actionPerformed(ActionEvent evt) {
		// Rebuilds the list on every open with the layer's numeric fields only. Without a layer,
		// or with null fields, the dialog is not shown.
		FeatureLayer layer = queryBuilder.getFeatureLayer();
		if (layer == null)
			return;
		Fields columns = layer.getFeatureClass().getFields();
		if (columns == null)
			return;
		fieldNames.removeAllElements();
		Field currField = null;
		for (int i = 0; i < columns.size(); i++) {
			currField = columns.getField(i);
			if (currField.isDouble() || currField.isFloat() || currField.isBigDecimal() || currField.isInteger() || currField.isLong() || currField.isShort()) {
				fieldNames.addElement(currField.getName());
			}
		}

		if (queryBuilder.isAttributePanelVisible()) {
			useResultsCheckBox.setEnabled(true);
			// The box is always unchecked on opening, so the default is the whole layer. It can be
			// ticked only while the attribute panel is visible.
			useResultsCheckBox.setSelected(false);
		} else {
			useResultsCheckBox.setEnabled(false);
			useResultsCheckBox.setSelected(false);
		}

		fieldList.setListData(fieldNames);

		dialog.show();
	}
}
