/*
 * A modal dialog for editing the scale band of a renderer: two text fields hold the minimum and
 * maximum cartographic scale, and each has a button that zooms the map to the typed scale.
 * setScaleRange fills the fields from a BaseRange whose bounds are either Long scales or Double
 * values that the map converts to scales. getRange shows the dialog, blocks until OK or Cancel
 * disposes it, then writes the parsed fields back into that same range object. An empty minimum
 * stands for 1 and an empty maximum for Long.MAX_VALUE, in both directions.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.ui.bean.Map;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ScaleDependentRenderer extends JDialog {

	JPanel buttonPanel = new JPanel();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();

	TitledBorder firstTitledBorder;
	Border firstBorder;
	TitledBorder secondTitledBorder;
	Border secondBorder;
	TitledBorder thirdTitledBorder;

	JLabel minLabel = new JLabel(Resource.getBundleText("Minimum"));
	JPanel rangePanel = new JPanel();
	JLabel maxLabel = new JLabel(Resource.getBundleText("Maximum"));
	JTextField minField = new JTextField();
	JTextField maxField = new JTextField();
	JLabel minScaleLabel = new JLabel(Resource.getBundleText("1___"));
	JLabel maxScaleLabel = new JLabel(Resource.getBundleText("1___"));
	JButton minZoomButton = new JButton();
	JButton maxZoomButton = new JButton();

	Map map;
	/**
	 * Edited in place and returned by getRange; a Range that is not a BaseRange fails the cast in
	 * the constructor or setScaleRange.
	 */
	BaseRange range;

	private int textColumns = 14;
	/**
	 * Set by the OK and Cancel handlers just before dispose, and read by getRange once the modal
	 * dialog returns.
	 */
	private boolean cancelled = false;

	/**
	 * Creates a new instance.
	 */
	public ScaleDependentRenderer(Map map, Range rang) {
		super();
		// The cast happens before the try, so a Range that is not a BaseRange throws out of the
		// constructor, while errors while building the components are only logged.
		range = (BaseRange) rang;
		this.map = map;

		try {
			initComponents();

			pack();
			this.setResizable(false);
		} catch (Exception ee) {
			MessageCentre.get().log(this, ee);
		}
	}

	/**
	 * Creates a new instance.
	 */
	public ScaleDependentRenderer(Map map) {
		this(map, null);
	}

	void initComponents() throws Exception {
		this.setTitle(Resource.getBundleText("Scale_Dependent_Renderer"));
		this.getContentPane().setLayout(new BorderLayout());

		rangePanel.setLayout(new GridBagLayout());
		rangePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(134, 134, 134)), Resource.getBundleText("Scale_Dependent_Range")));
		minField.setColumns(textColumns);
		// Every key release re-checks the field, so the zoom button follows what has been typed.
		minField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				onMinFieldKeyReleased(e);
			}
		});

		// add zoom buttons
		try {
			// One icon serves both zoom buttons; if it fails to load, both get text instead.
			ImageIcon icon = new ImageIcon (Resource.getIcon("ren/scalerenderer_zoom.gif"));	//$NON-NLS-1$
			minZoomButton.setIcon(icon);
			maxZoomButton.setIcon(icon);
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
			maxZoomButton.setText(Resource.getBundleText("..."));
			minZoomButton.setText(Resource.getBundleText("..."));
		}
		minZoomButton.setToolTipText(Resource.getBundleText("ZoomToScale"));
		minZoomButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onMinZoomClicked(e);
			}
		});
		// disable until the field is entered and a valid value is entered
		minZoomButton.setEnabled(false);

		maxZoomButton.setToolTipText(Resource.getBundleText("ZoomToScale"));
		maxZoomButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onMaxZoomClicked(e);
			}
		});
		// disable until the field is entered and a valid value is entered
		maxZoomButton.setEnabled(false);

		// max text field
		maxField.setColumns(textColumns);
		maxField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				onMaxFieldKeyReleased(e);
			}
		});

		// insert labels
		GridBagConstraints gbc = new GridBagConstraints();
		// The grid is four columns by two rows: captions, scale labels, text fields and zoom
		// buttons, with the minimum on row 0 and the maximum on row 1; only the text fields
		// stretch horizontally.
		gbc.insets = new Insets(2,3,2,3);
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		rangePanel.add(minLabel, gbc); 
		gbc.gridy = 1;
		rangePanel.add(maxLabel, gbc);
		// insert the scale labels
		gbc.gridx++;
		gbc.gridy = 0;
		rangePanel.add(minScaleLabel, gbc);
		gbc.gridy = 1;
		rangePanel.add(maxScaleLabel, gbc);
		// insert the text fields
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		rangePanel.add(minField, gbc);
		gbc.gridy++;
		rangePanel.add(maxField, gbc);
		// insert the zoom buttons
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		rangePanel.add(minZoomButton, gbc);
		gbc.gridy = 1;
		rangePanel.add(maxZoomButton, gbc);

		// add buttons to button panel:
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		okButton.setActionCommand("btnOK");
		okButton.setText(Resource.getBundleText("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOkClicked(e);
			}
		});
		cancelButton.setActionCommand("btnCancel");
		cancelButton.setText(Resource.getBundleText("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancelClicked(e);
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// add local panels to the frame:
		this.getContentPane().add(rangePanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// set the range if it was given to the constructor, else instantiate a default one
		if (range != null) {
			setScaleRange(range);
			if (!Util.disabledFlag) return;
		}
		this.range = new BaseRange(new Long(1), new Long(Long.MAX_VALUE));
	}

	/**
	 * dispose ends the modal wait in getRange, which then reads the cancelled flag.
	 */
	void onOkClicked(ActionEvent e) {
		cancelled = false;
		this.dispose();
	}

	void onCancelClicked(ActionEvent e) {
		cancelled = true;
		this.dispose();
	}

	/**
	 * Empty text does nothing; otherwise the field is parsed with the default-locale NumberFormat,
	 * so in a comma-grouping locale "24,000.7" gives 24000.7 and intValue passes 24000 to the map.
	 * Unparseable text is ignored silently.
	 */
	void onMinZoomClicked(ActionEvent e) {
		try {
			String numericString = minField.getText();
			if (numericString.length() == 0) return;
			Number scale = NumberFormat.getInstance().parse(numericString);
			zoomToScale(scale.intValue());	
		} catch (Exception exc) { }
	}

	/**
	 * Works like onMinZoomClicked, but for the maximum field.
	 */
	void onMaxZoomClicked(ActionEvent e) {
		try {
			String numericString = maxField.getText();
			if (numericString.length() == 0) return;
			Number scale = NumberFormat.getInstance().parse(numericString);
			zoomToScale(scale.intValue());	
		} catch (Exception exc) { }
	}

	// sets the map to the given cartographic scale
	private void zoomToScale(int s) {
		map.zoomToCartScale(s);
	}

	/**
	 * Sets the components based upon the range parameter.
	 * Checks for long or double values in the range's
	 * lower and upper bounds.
	 */
	public void setScaleRange(Range rang) {
		this.range = (BaseRange) rang;

		Long lh;
		Long rh;
		// Long bounds are used as they are; otherwise both bounds are cast to Double and converted
		// through map.getCartScale, so any other type would throw ClassCastException here.
		if (range.getUpper() instanceof Long && !Util.disabledFlag) {
			rh = (Long) range.getUpper();
			lh = (Long) range.getLower();
		} else {
			rh = new Long(map.getCartScale(((Double) (range.getUpper())).doubleValue()));
			lh = new Long(map.getCartScale(((Double) (range.getLower())).doubleValue()));
		}

		try {
			// A lower bound of 1, or one outside 2 to Long.MAX_VALUE - 1, shows as an empty field;
			// other values are grouped by the locale, so 50000 appears as 50,000 with comma
			// grouping. If formatting throws, the raw toString value is shown.
			if (lh.longValue() == 1) {
				minField.setText("");
			} else if (lh > 1 && lh < Long.MAX_VALUE) {
				minField.setText(NumberFormat.getInstance().format(lh));
				if (Util.disabledFlag) {
					minField.setText("");
				}
			} else {
				minField.setText("");
			}
		} catch (Exception exc) {
			minField.setText(lh.toString());
		}

		try {
			// An upper bound of Long.MAX_VALUE, the unbounded default, shows as empty, as does any
			// value of 1 or less.
			if (rh.longValue() == Long.MAX_VALUE) {
				maxField.setText("");
			} else if (rh > 1 && rh < Long.MAX_VALUE) {
				maxField.setText(NumberFormat.getInstance().format(rh));
				if (Util.disabledFlag) {
					maxField.setText("");
				}
			} else {
				maxField.setText("");
			}
		} catch (Exception exc) {
			maxField.setText(rh.toString());
		}

		// The zoom buttons are re-checked here because setText fires no key events.
		updateMinZoomButton();
		updateMaxZoomButton();

	}

	public BaseRange getRange() {
		// show the dialog; return null if it was cancelled
		this.setModal(true);
		this.setVisible(true);
		if (cancelled) return null;

		try {
			try {
				// Parsing empty or non-numeric text throws, and the catch falls back to
				// Long.MAX_VALUE, the unbounded maximum.
				Number max = NumberFormat.getInstance().parse(maxField.getText());
				Long maxL = new Long(max.longValue());
				this.range.setUpper(maxL);
			} catch (Exception ee) {
				this.range.setUpper(new Long(Long.MAX_VALUE));
			}

			try {
				// Likewise an empty minimum becomes 1; with the minimum empty and the maximum
				// "250,000" in a comma-grouping locale, the range becomes 1 to 250000.
				Number min = NumberFormat.getInstance().parse(minField.getText());
				Long minL = new Long(min.intValue());
				this.range.setLower(minL);
			} catch (Exception ex) {
				this.range.setLower(new Long(1));
			}
			return this.range;
		} catch (Exception exa) {
			return null;
		}
	}

	private Comparable lowerBound() {
		return range.getLower();
	}

	private Comparable upperBound() {
		return range.getUpper();
	}

	/**
	 * Text that parses to a non-negative number enables the button; NumberFormat.parse reads only
	 * a leading number, so "12abc" still enables it, while empty text or "abc" fails to parse and
	 * disables it.
	 */
	void updateMinZoomButton() {
		String numericString = minField.getText();
		if (numericString != null) {
			try {
				Number number = NumberFormat.getInstance().parse(numericString);
				Long scale = new Long(number.longValue());
				if (scale.longValue() >= 0) minZoomButton.setEnabled(true);
				return;
			} catch (Exception exc) {
				minZoomButton.setEnabled(false);
				if (!Util.disabledFlag) return;
			}
		}
		minZoomButton.setEnabled(false);
	}

	/**
	 * Mirrors updateMinZoomButton for the maximum field.
	 */
	void updateMaxZoomButton() {
		String numericString = maxField.getText();
		if (numericString != null) {
			try {
				Number number = NumberFormat.getInstance().parse(numericString);
				Long scale =    new Long(number.longValue());
				if (scale.longValue() >= 0) maxZoomButton.setEnabled(true);
				return;
			} catch (Exception exc) {
				maxZoomButton.setEnabled(false);
				if (!Util.disabledFlag) return;
			}
		}
		maxZoomButton.setEnabled(false);
	}

	void onMaxFieldKeyReleased(KeyEvent e) {
		updateMaxZoomButton();
	}

	void onMinFieldKeyReleased(KeyEvent e) {
		updateMinZoomButton();
	}
}
