/*
 * Builds a non-modal dialog in which the user picks, for each usable feature layer of a map, the
 * attribute field that supplies its map tip. The constructor collects the layers and snapshots
 * their current tip fields into defaultTips. Selecting a layer fills the field list from a
 * per-layer field cache that is filled on first use. Field clicks and the clear actions record
 * choices in selectedTips, keyed by layer index. Set and OK push those choices onto the layers
 * through applyTips, while Cancel pushes the snapshot back; a localized "none" text marks a layer
 * with no tip field in both tables.
 */
package com.esri.mo2.ui.dlg;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A Dialog to edit and apply MapTips definitions.
 */

public class MapTipsUI extends JDialog {

	/**
	 * Index i here matches index i in layerNames and fieldsCache, and the Integer key i in both
	 * tip tables.
	 */
	private com.esri.mo2.map.dpy.BaseFeatureLayer[] layers;

	private String[] layerNames;

	private com.esri.mo2.data.feat.BaseFields[] fieldsCache;

	private javax.swing.JList layerList;

	private javax.swing.JList fieldList;

	private javax.swing.JLabel mapTipLabel;

	private javax.swing.JButton clearSelectedButton;

	private javax.swing.JButton setTipsButton;

	/**
	 * Used when the bundle entry is missing or is not an integer; the same holds for height and
	 * labelWidth.
	 */
	private int width = 330;

	private int height = 290;

	private int labelWidth = 150;

	/**
	 * Tip settings captured at construction and reapplied by Cancel; each value is either a Field
	 * or the "none" bundle text.
	 */
	private Hashtable defaultTips = new Hashtable(31);

	/**
	 * Choices not yet applied; it is emptied after Set and OK, so a later apply only carries newer
	 * choices.
	 */
	private Hashtable selectedTips = new Hashtable(31);

	/**
	 * Builds no components and leaves layers null.
	 */
	public MapTipsUI() {
	}

	public MapTipsUI(com.esri.mo2.ui.bean.Map aMap) {
		// The parent is the nearest Frame ancestor of the map, the title comes from the bundle,
		// and false makes the dialog non-modal; frameClass is resolved once and then reused.
		super((java.awt.Frame) SwingUtilities.getAncestorOfClass(frameClass == null ? (frameClass = classForName("java.awt.Frame"))
				: frameClass, aMap), Resource.getBundleText("MapTipsUI_MapTips"), false);
		boolean firstFilterOnly = ExportToFileDialog.firstFilterOnly;
		setLocationRelativeTo(aMap);
		try {
			// Any exception here, such as a missing or non-numeric entry, is swallowed and the
			// default of 330 stays.
			width = new Integer(Resource.getBundleText("MapTipsUI_width"))
					.intValue();
		} catch (Exception e) {
		}
		try {
			height = new Integer(Resource.getBundleText("MapTipsUI_height"))
					.intValue();
		} catch (Exception e) {
		}
		setSize(new java.awt.Dimension(width, height));
		com.esri.mo2.map.dpy.Layerset ls = aMap.getLayerset();
		Vector vLayer = new Vector();
		for (int i = 0; i < ls.getSize(); i++) {
			com.esri.mo2.map.dpy.Layer l = ls.layerAt(i);
			if (l instanceof com.esri.mo2.map.dpy.FeatureLayer) {
				// A layer is kept only if it is a feature layer, is within scale range at its
				// current map scale, and reports capability 1 as usable.
				if (!l.isOutOfScaleRange(l.getMapScale())) {
					if (l.getCapabilities().getCapability(1).isOkToUse()) {
						// Inserting at the front reverses the layerset order; for example,
						// qualifying layers at positions 0, 1 and 2 are listed as 2, 1, 0.
						vLayer.insertElementAt(l, 0);
					}
				}
			}
			// When the shared flag is set, only the first layer in the layerset is examined.
			if (firstFilterOnly) {
				break;
			}
		}
		layers = new com.esri.mo2.map.dpy.BaseFeatureLayer[vLayer.size()];
		layerNames = new String[layers.length];
		// Entries are filled lazily by getLayerFields when a layer is first selected.
		fieldsCache = new com.esri.mo2.data.feat.BaseFields[layers.length];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = (com.esri.mo2.map.dpy.BaseFeatureLayer) vLayer
					.elementAt(i);
			layerNames[i] = layers[i].getName();
			if (firstFilterOnly) {
				break;
			}
		}
		layerList = new javax.swing.JList(layerNames);
		layerList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		layerList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent e) {
				// -1 means no layer is selected, so there is nothing for Clear Selected to act on.
				if (layerList.getSelectedIndex() != -1) {
					selectLayer(layerList.getSelectedIndex());
				} else {
					clearSelectedButton.setEnabled(false);
				}
			}
		});
		fieldList = new javax.swing.JList();
		fieldList
				.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		fieldList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				// Choices are keyed by layer index, so a click with no layer selected is ignored.
				if (layerList.getSelectedIndex() == -1) {
					return;
				}
				String sNxt = (String) fieldList.getSelectedValue();
				// A null value means the click left no field selected; that layer is then recorded
				// as "none".
				if (sNxt == null) {
					selectedTips.put(new Integer(layerList.getSelectedIndex()),
							Resource.getBundleText("MapTipsUI__NONE_"));
					if (!ExportToFileDialog.firstFilterOnly) {
						return;
					}
				}
				// The cache entry already exists because selecting the layer ran selectLayer,
				// which fills it through getLayerFields.
				com.esri.mo2.data.feat.Field nxt = fieldsCache[layerList
						.getSelectedIndex()].getField(sNxt);
				if (nxt != null) {
					selectedTips.put(new Integer(layerList.getSelectedIndex()),
							nxt);
					setTipsButton.setEnabled(true);
				}
			}
		});
		javax.swing.JButton clearAllButton = new javax.swing.JButton();
		clearAllButton.setIcon(new javax.swing.ImageIcon(Resource
				.getIcon("bean/maptips_clearall.gif")));
		clearAllButton.setToolTipText(Resource
				.getBundleText("MapTipsUI_Clear_All_MapTips_Fields"));
		clearAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clear All acts on the layers at once rather than waiting for Set or OK, and it
				// drops every pending choice.
				for (int i = 0; i < layers.length; i++) {
					layers[i].setMapTipField(null);
					if (ExportToFileDialog.firstFilterOnly) {
						break;
					}
				}
				selectedTips.clear();
				fieldList.clearSelection();
				if (layerList.getSelectedIndex() != -1) {
					updateLabel(layers[layerList.getSelectedIndex()].getMapTipField());
				}
				setTipsButton.setEnabled(true);
			}
		});
		clearSelectedButton = new javax.swing.JButton();
		clearSelectedButton.setIcon(new javax.swing.ImageIcon(Resource
				.getIcon("bean/maptips_clear.gif")));
		clearSelectedButton.setToolTipText(Resource
				.getBundleText("MapTipsUI_Clear_Selected_MapTips_Field"));
		clearSelectedButton.setEnabled(false);
		clearSelectedButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The layer is cleared at once, and "none" is also recorded so that a later Set or
				// OK does not restore an older pending choice.
				layers[layerList.getSelectedIndex()].setMapTipField(null);
				selectedTips.put(new Integer(layerList.getSelectedIndex()),
						Resource.getBundleText("MapTipsUI__NONE_"));
				fieldList.clearSelection();
				updateLabel(layers[layerList.getSelectedIndex()].getMapTipField());
				setTipsButton.setEnabled(true);
			}
		});
		javax.swing.JButton ok = new javax.swing.JButton();
		ok.setText(Resource.getBundleText("MapTipsUI_OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// OK applies the pending choices and then closes the dialog.
				applyTips(selectedTips);
				selectedTips.clear();
				dispose();
			}
		});
		javax.swing.JButton cancel = new javax.swing.JButton();
		cancel.setText(Resource.getBundleText("MapTipsUI_Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Cancel reapplies the construction-time snapshot, which also undoes earlier Set
				// and clear actions.
				applyTips(defaultTips);
				dispose();
			}
		});
		setTipsButton = new javax.swing.JButton();
		setTipsButton.setText(Resource.getBundleText("MapTipsUI_Set__MapTips"));
		setTipsButton.setEnabled(false);
		setTipsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				applyTips(selectedTips);
				// Because the table is emptied, pressing Set again without new clicks changes
				// nothing.
				selectedTips.clear();
				setTipsButton.setEnabled(false);
			}
		});
		javax.swing.JPanel lPanel = new javax.swing.JPanel();
		lPanel.setBorder(new javax.swing.border.TitledBorder(
				new EmptyBorder(0, 0, 0, 0), Resource
						.getBundleText("MapTipsUI_Layers__")));
		lPanel.setLayout(new java.awt.BorderLayout());
		lPanel.add(new JScrollPane(layerList), java.awt.BorderLayout.CENTER);
		lPanel.setSize(new java.awt.Dimension(150, 100));
		lPanel.setPreferredSize(new java.awt.Dimension(150, 100));
		javax.swing.JPanel fPanel = new javax.swing.JPanel();
		fPanel.setBorder(new javax.swing.border.TitledBorder(
				new EmptyBorder(0, 0, 0, 0), Resource
						.getBundleText("MapTipsUI_Fields_")));
		fPanel.setLayout(new java.awt.BorderLayout());
		fPanel.add(new JScrollPane(fieldList), java.awt.BorderLayout.CENTER);
		fPanel.setSize(new java.awt.Dimension(150, 100));
		fPanel.setPreferredSize(new java.awt.Dimension(150, 100));
		mapTipLabel = new javax.swing.JLabel();
		try {
			labelWidth = new Integer(Resource
					.getBundleText("MapTipsUI_mapTipLabelWidth")).intValue();
		} catch (Exception e) {
		}
		mapTipLabel.setSize(new java.awt.Dimension(labelWidth, 40));
		mapTipLabel
				.setPreferredSize(new java.awt.Dimension(labelWidth, 40));
		mapTipLabel
				.setBorder(new javax.swing.border.TitledBorder(
						new EmptyBorder(0, 0, 0, 0),
						Resource.getBundleText("MapTipsUI_MapTip_Field__")));
		// The layout is a vertical stack of three rows: the layer and field lists, the tip label
		// with the clear buttons, and then OK, Cancel and Set.
		javax.swing.Box box = new javax.swing.Box(javax.swing.BoxLayout.Y_AXIS);
		javax.swing.Box hBox1 = new javax.swing.Box(
				javax.swing.BoxLayout.X_AXIS);
		javax.swing.Box hBox2 = new javax.swing.Box(
				javax.swing.BoxLayout.X_AXIS);
		javax.swing.Box hBox3 = new javax.swing.Box(
				javax.swing.BoxLayout.X_AXIS);
		hBox1.add(lPanel);
		hBox1.add(fPanel);
		hBox2.add(mapTipLabel);
		hBox2.add(javax.swing.Box.createHorizontalGlue());
		hBox2.add(clearSelectedButton);
		hBox2.add(javax.swing.Box.createHorizontalStrut(20));
		hBox2.add(clearAllButton);
		hBox2.add(javax.swing.Box.createHorizontalStrut(20));
		hBox3.add(ok);
		hBox3.add(javax.swing.Box.createHorizontalStrut(20));
		hBox3.add(cancel);
		hBox3.add(javax.swing.Box.createHorizontalStrut(20));
		hBox3.add(setTipsButton);
		box.add(javax.swing.Box.createVerticalStrut(10));
		box.add(hBox1);
		box.add(javax.swing.Box.createVerticalStrut(10));
		box.add(hBox2);
		box.add(javax.swing.Box.createVerticalStrut(10));
		box.add(hBox3);
		box.add(javax.swing.Box.createVerticalStrut(5));
		getContentPane().add(box);
		// Save the default Map Tips settings in case Cancel is hit.
		for (int i = 0; i < layers.length; i++) {
			// Layers with no tip field are stored as the "none" text, which applyTips recognises
			// by string comparison.
			if (layers[i].getMapTipField() == null) {
				defaultTips.put(new Integer(i), Resource
						.getBundleText("MapTipsUI__NONE_"));
				if (!firstFilterOnly) {
					continue;
				}
			}
			defaultTips.put(new Integer(i), layers[i].getMapTipField());
			if (firstFilterOnly) {
				break;
			}
		}
		// The flag is static and shared, so inverting it here changes what later reads see in this
		// class and in others.
		if (com.esri.mo2.ui.cmn.Action.popupCount != 0) {
			ExportToFileDialog.firstFilterOnly = !firstFilterOnly;
		} 
	}

	/**
	 * Each key is a layer index. A value whose text equals the "none" bundle text clears that
	 * layer's tip; any other value is cast to Field and set. Afterwards the label is refreshed for
	 * the selected layer.
	 */
	private void applyTips(Hashtable aHashtable) {
		boolean firstFilterOnly = ExportToFileDialog.firstFilterOnly;
		Enumeration enumer = aHashtable.keys();
		Object oNxt;
		while (enumer.hasMoreElements()) {
			Integer iNxt = (Integer) enumer.nextElement();
			int i = iNxt.intValue();
			oNxt = aHashtable.get(iNxt);
			// The marker strings stored by the dialog compare equal to the bundle text, so this
			// test picks out the "none" entries.
			if (oNxt.toString().equals(
					Resource.getBundleText("MapTipsUI__NONE_"))) {
				layers[i].setMapTipField(null);
				if (firstFilterOnly) {
					layers[i].setMapTipField((Field) oNxt);
				}   
			} else {
				layers[i].setMapTipField((Field) oNxt);
			}
			if (firstFilterOnly) {
				break;
			}
		}
		// Keeps the label in step with whatever the selected layer now holds.
		if (layerList.getSelectedIndex() != -1) {
			updateLabel(layers[layerList.getSelectedIndex()].getMapTipField());
		}
	}

	private void updateLabel(com.esri.mo2.data.feat.Field field) {
		// The button starts disabled and is enabled again only when a field is shown; with a null
		// field and the flag cleared, the method returns with it still disabled.
		clearSelectedButton.setEnabled(false);
		if (field == null) {
			mapTipLabel.setText(Resource.getBundleText("MapTipsUI__NONE_"));
			if (!com.esri.mo2.ui.dlg.ExportToFileDialog.firstFilterOnly) {
				return;
			}
		}
		clearSelectedButton.setEnabled(true);
		// The label shows the field's format method applied to the field's own name.
		mapTipLabel.setText(field.format(field.getName()));
	}

	/**
	 * Fills the cache for the layer, loads its non-shape field names into the list, selects the
	 * current tip field by name, and then updates the label.
	 */
	private void selectLayer(int layerIndex) {
		getLayerFields(layerIndex);
		// Scrolls the field list back to the top before its contents are replaced.
		fieldList.ensureIndexIsVisible(0);
		String[] fieldNames = com.esri.mo2.ui.cmn.Util
				.getNonShapeFieldNames(layers[layerIndex].getFeatureClass());
		fieldList.setListData(fieldNames);
		com.esri.mo2.data.feat.Field mapTipField = layers[layerIndex]
				.getMapTipField();
		if (mapTipField == null) {
			fieldList.clearSelection();
			if (com.esri.mo2.ui.dlg.ExportToFileDialog.firstFilterOnly) {
				String mapTipFieldName = mapTipField.getName();
				fieldList.setSelectedValue(mapTipFieldName, true);
			}
		} else {
			String mapTipFieldName = mapTipField.getName();
			// The true argument scrolls the match into view; if the name is not among the
			// non-shape names, nothing is selected.
			fieldList.setSelectedValue(mapTipFieldName, true);
		}
		updateLabel(mapTipField);
	}

	/**
	 * The fields are fetched from the feature class once per layer; later calls return the cached
	 * object.
	 */
	private com.esri.mo2.data.feat.BaseFields getLayerFields(int index) {
		if (fieldsCache[index] == null) {
			fieldsCache[index] = (com.esri.mo2.data.feat.BaseFields) (layers[index]
					.getFeatureClass().getFields());
		}
		return fieldsCache[index];
	}

	/**
	 * Lazily set by the constructor the first time a dialog is built.
	 */
	static Class frameClass;

	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, keeping the original
	 * exception as its cause, so the call can be used inside the super() argument.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(e);
			throw ncdfe;
		}
	}
}
