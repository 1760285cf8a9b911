/*
 * Dialog that geocodes addresses against a map layer and shows the matches. The user picks a layer
 * that has a geocoding extension and fills in one input row per input tag of that layer's style.
 * Locate passes the values to the extension, which reports results to a pick listener that loads
 * them into the table. Selecting a row draws a marker and label on an acetate layer that is
 * created on the map the first time it is needed; Pan To and Zoom To move the map extent around
 * that row's feature. setMap must be called before any layer is chosen, because the combo handler,
 * highlighting and both map buttons read the stored map.
 */
package com.esri.mo2.ui.qry;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.map.dpy.BaseLabelElement;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.ImageElement;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.map.ext.GeoCodeExtension;
import com.esri.mo2.map.ext.GeoCodeStyle;
import com.esri.mo2.ui.bean.PickAdapter;
import com.esri.mo2.ui.bean.PickEvent;
import com.esri.mo2.ui.bean.PickListener;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * The GeocodingUI class uses the GeoCodeExtension of a selected layer to
 * perform geocoding operations. The UI shows an input field for each input
 * tag of the geocoding style; required ones are marked in red.
 */
public class GeocodingUI extends JDialog  {

	/**
	 * Set by showLayerInputs from the chosen layer; while it is still null, getInputValues returns
	 * null and Locate does nothing.
	 */
	private GeoCodeExtension geocodeExtension;
	/**
	 * Handed to every geocode call; its foundData callback restores the cursor and loads the
	 * returned features into resultsModel.
	 */
	private PickListener pickListener;

	/**
	 * Holds a leading vertical strut followed by one row per input tag, so tag i is at component
	 * index i + 1 (getInputValue relies on this offset).
	 */
	private Box inputBox;
	private JScrollPane inputScrollPane;
	private JComboBox layerCombo;
	private ResultsTableModel resultsModel;
	private JTable resultsTable;
	private JLabel resultCountLabel;
	/**
	 * Listed first in the combo and skipped during the recursive layer scan; it only affects
	 * refreshLayers, so it must be set before setMap.
	 */
	private Layer selectedLayer;
	/**
	 * Created together with highlightGraphics on the first highlight and added to the map once;
	 * Close empties its graphics but leaves the layer on the map.
	 */
	private com.esri.mo2.ui.bean.AcetateLayer highlightLayer;
	private GraphicsLayer highlightGraphics;
	private com.esri.mo2.ui.bean.Map map;

	/**
	 * Static, so every new dialog reloads it and all instances share the last loaded icon.
	 */
	private static Image markerIcon = null;

	public GeocodingUI(java.awt.Frame owner) {
		super(owner);
		setSize(400, 500);
		this.setLocationRelativeTo(owner);
		this.setTitle(Resource
				.getBundleText("GeocodingUI_Locate_Address"));
		// build GUI
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		Box topBox = new Box(BoxLayout.X_AXIS);
		JLabel layerLabel = new JLabel(Resource
				.getBundleText("GeocodingUI_Select_Layer"));
		layerLabel
				.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		layerCombo = new JComboBox();
		topBox.add(layerLabel);
		topBox.add(layerCombo);
		topBox.add(Box.createHorizontalGlue());
		inputBox = new Box(BoxLayout.Y_AXIS);
		inputScrollPane = new JScrollPane(inputBox);
		inputScrollPane.setSize(new Dimension(380, 90));
		inputScrollPane.setPreferredSize(new Dimension(380, 90));
		Box inputEndBox = new Box(BoxLayout.X_AXIS);
		JButton locateBtn = new JButton(Resource
				.getBundleText("GeocodingUI_Locate"));
		inputEndBox.add(Box.createRigidArea(new Dimension(1,30)));
		inputEndBox.add(Box.createHorizontalGlue());
		inputEndBox.add(locateBtn);
		inputEndBox.add(Box.createHorizontalGlue());

		topPanel.add(topBox, BorderLayout.NORTH);
		topPanel.add(inputScrollPane, BorderLayout.CENTER);
		topPanel.add(inputEndBox, BorderLayout.SOUTH);
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		resultCountLabel = new JLabel(Resource
				.getBundleText("GeocodingUI__0_results_returned"));
		resultsModel = new ResultsTableModel();
		resultsTable = new JTable(resultsModel);
		// getColumn finds the column by its header text, so this key must match the header that
		// ResultsTableModel builds for the score column; the three calls pin that column at 75 px.
		resultsTable.getColumn(
			Resource.getBundleText("GeocodingUI_Score"))
			.setWidth(75);
		resultsTable.getColumn(
			Resource.getBundleText("GeocodingUI_Score"))
			.setPreferredWidth(75);
		resultsTable.getColumn(
			Resource.getBundleText("GeocodingUI_Score"))
			.setMaxWidth(75);
		JScrollPane resultsScrollPane = new JScrollPane(resultsTable);
		Box resultsEndBox = new Box(BoxLayout.X_AXIS);
		JButton panToBtn = new JButton(Resource
				.getBundleText("GeocodingUI_Pan_To"));
		JButton zoomToBtn = new JButton(Resource
				.getBundleText("GeocodingUI_Zoom_To"));
		JButton closeBtn = new JButton(Resource
				.getBundleText("GeocodingUI_Close"));
		resultsEndBox.add(Box.createRigidArea(new Dimension(1,30)));
		resultsEndBox.add(Box.createHorizontalGlue());
		resultsEndBox.add(panToBtn);
		resultsEndBox.add(Box.createHorizontalStrut(10));
		resultsEndBox.add(zoomToBtn);
		resultsEndBox.add(Box.createHorizontalStrut(10));
		resultsEndBox.add(closeBtn);
		resultsEndBox.add(Box.createHorizontalGlue());

		bottomPanel.add(resultCountLabel, BorderLayout.NORTH);
		bottomPanel.add(resultsScrollPane, BorderLayout.CENTER);
		bottomPanel.add(resultsEndBox, BorderLayout.SOUTH);

		splitPane.setTopComponent(topPanel);
		// Gives the layer selector, input rows and Locate button about 170 px, and the rest of the
		// height to the results.
		splitPane.setDividerLocation(170);
		splitPane.setBottomComponent(bottomPanel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(splitPane);

		// Event handling

		// - layer selection
		layerCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				// A combo change fires both a DESELECTED and a SELECTED event; ignoring the first
				// rebuilds the inputs only once per change.
				if (evt.getStateChange() == ItemEvent.DESELECTED)
					return;
				// Looks the layer up by the exact text that addGeocodableLayer put into the combo.
				Layer geoCodeDataset = map.getLayer((String) evt.getItem());
				showLayerInputs(geoCodeDataset);
			}
		});

		// - pressing Locate
		locateBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Null here means no layer has been chosen yet.
				String[] inAddrValues = getInputValues();
				if (inAddrValues == null)
					return;

				GeocodingUI.this.setCursor(java.awt.Cursor
						.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

				try {
					geocodeExtension.geocode(inAddrValues, pickListener);

					// If the table holds rows when geocode returns, the first row is selected and
					// marked on the map without needing a click.
					if (resultsTable.getRowCount() > 0) {
						resultsTable.setRowSelectionInterval(0, 0);
						resultsTable.setColumnSelectionInterval(0, 0);
						Feature selFeature = resultsModel
								.getFeatureAt(resultsTable
										.getSelectedRow());
						highlightFeature(selFeature);					
					}
				} catch (java.lang.UnsupportedOperationException ex) {
					// An unsupported-operation failure is logged with a bundle message instead of
					// the raw exception; when the exception has a message, that message is
					// formatted into the text.
					String logMsg;
					if (ex.getMessage() == null) {
						logMsg = Resource
							.getBundleText(
								"Geocoding_not_supported_on_local_datasets1"
							);
						if (QueryBuilder.loop) {
							logMsg = Resource
								.formatMessage1(
									"Geocoding_not_supported_on_local_datasets2",
									ex.getMessage()
								);
						}
					} else {
						logMsg = Resource
							.formatMessage1(
								"Geocoding_not_supported_on_local_datasets2",
								ex.getMessage()
							);
					}
					MessageCentre
						.get()
						.log(
							this,
							new UnsupportedOperationException(logMsg));
				} catch (Exception ex) {
					MessageCentre.get().log(this, ex);
				} finally {
					// Runs on success and on every failure, so the wait cursor never stays on.
					GeocodingUI.this.setCursor(java.awt.Cursor
							.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
				}
			}
		});

		// - clicking on a row in the results table
		resultsTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// Single clicks only; a selected row of -1 means nothing is selected.
				if (evt.getClickCount() == 1) {
					int selRow = resultsTable.getSelectedRow();
					if (selRow == -1)
						return;
					Feature selFeature = resultsModel
							.getFeatureAt(selRow);					
					highlightFeature(selFeature);
				}
			}
		});

		// - pressing Pan To
		panToBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selRow = resultsTable.getSelectedRow();
				if (selRow == -1)
					return;
				Feature selFeature = resultsModel.getFeatureAt(selRow);
				Envelope featExt = selFeature.getEnvelope();

				// Keeps the current map size and centres the feature, clamping the origin to the
				// full extent's origin. Example: centre (50,50) with a 20×10 view gives origin
				// (40,45); centre (5,5) gives max(-5,0) = 0 for x.
				double featureCX = featExt.x + featExt.width / 2;
				double featureCY = featExt.y + featExt.height / 2;
				Envelope mapExt = map.getExtent();
				Envelope fullExt = map.getFullExtent();
				double x = Math.max(featureCX - (mapExt.width / 2), fullExt.x);
				double y = Math
						.max(featureCY - (mapExt.height / 2), fullExt.y);
				map.setExtent(new Envelope(x, y, mapExt.width, mapExt.height));
			}
		});

		// - pressing Zoom To
		zoomToBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selRow = resultsTable.getSelectedRow();
				if (selRow == -1)
					return;
				Feature selFeature = resultsModel.getFeatureAt(selRow);
				Envelope featExt = selFeature.getEnvelope();
				// The margin is a tenth of the feature width on every side. Example: width 100 at
				// x=200 gives margin 10 and an extent from x=190, 120 wide, with the height
				// likewise grown by 20. A zero-width feature such as a point falls back to 5
				// pixels converted to world units.
				double zoomMargin = featExt.width / 10;
				if (zoomMargin == 0)
					zoomMargin = map.getPixelToWorldTransform().distance(5);
				map.setExtent(new Envelope(featExt.x - zoomMargin,
						featExt.y - zoomMargin, featExt.width + 2 * zoomMargin,
						featExt.height + 2 * zoomMargin));
			}
		});

		// - pressing Close
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both checks are needed because the highlight layer exists only after a first
				// highlight.
				if (highlightGraphics != null) {
					highlightGraphics.removeAllElements();
				}
				if (highlightLayer != null) {
					highlightLayer.repaint();
				}
				GeocodingUI.this.dispose();
			}
		});

		// a PickListener
		pickListener = new PickAdapter() {
			public void foundData(PickEvent evt) {
				GeocodingUI.this.setCursor(java.awt.Cursor
						.getDefaultCursor());
				// Replaces the table contents with the cursor's features; the model does not
				// notify the table itself, hence the explicit fire.
				resultsModel.setFeatures(evt.getCursor());
				resultsModel.fireTableDataChanged();
			}
		};

		// a marker icon
		markerIcon = Resource.getIcon("cmn/geocode.gif");
	}

	/**
	 * Stores the map, then appends the geocodable layers to the combo.
	 */
	public void setMap(com.esri.mo2.ui.bean.Map map) {
		this.map = map;
		refreshLayers();
	}

	public com.esri.mo2.ui.bean.Map getMap() {
		return map;
	}

	/**
	 * The count label is reset here because setFeatures(null) returns before it updates the label.
	 */
	public void resetUI() {
		resultCountLabel.setText(Resource
				.getBundleText("GeocodingUI__0_results_returned"));
		resultsModel.setFeatures(null);
		resultsModel.fireTableDataChanged();
	}

	public void setSelectedLayer(Layer layer) {
		selectedLayer = layer;
	}

	public Layer getSelectedLayer() {
		return selectedLayer;
	}

	/**
	 * Keeps at most one marker and one label on the acetate layer: old elements are removed before
	 * the icon is placed at the centre of the feature's envelope.
	 */
	private void highlightFeature(Feature feature) {
		if (highlightLayer == null) {
			highlightGraphics = new com.esri.mo2.map.dpy.BaseGraphicsLayer();
			highlightLayer = new com.esri.mo2.ui.bean.AcetateLayer(
					highlightGraphics);
			map.add(highlightLayer);
		}

		highlightGraphics.removeAllElements();
		Point mapPos = centerPoint(feature.getEnvelope());
		feature.getEnvelope();
		ImageElement imgElement = new ImageElement(markerIcon, mapPos.getX(),
				mapPos.getY());
		highlightGraphics.addElement(imgElement);
		highlightGraphics.addElement(createLabelElement(feature));
		highlightLayer.repaint();
	}

	/**
	 * Label text comes from the feature's ADDRESSFOUND field and is drawn in 14-pt black on a
	 * yellow block-out.
	 */
	private Element createLabelElement(Feature feat) {
		SimpleTextSymbol textSymbol = new SimpleTextSymbol();
		textSymbol.setColor(java.awt.Color.black);
		textSymbol.setFont(textSymbol.getFont().deriveFont(14f));
		textSymbol.setBlockOut(java.awt.Color.yellow);

		String label = feat.getDisplayValue(feat.getFields().findField("ADDRESSFOUND"));
		Point mapPos = centerPoint(feat.getEnvelope());
		// The marker width in pixels is converted to world units and added to both x and y, moving
		// the label off the icon.
		double pt2 = map.getPixelToWorldTransform().distance(
				markerIcon.getWidth(null));
		Element labelElement = new BaseLabelElement(label, mapPos.x + pt2,
				mapPos.y + pt2, 0, textSymbol);
		return labelElement;
	}

	/**
	 * Centre of the envelope. Example: x=10, width 4, y=20, height 6 gives (12,23).
	 */
	private Point centerPoint(Envelope ext) {
		return new Point(ext.x + ext.width / 2, ext.y + ext.height / 2);
	}

	/**
	 * Returns one value per input tag, in tag order, which is the order geocode receives them.
	 */
	private String[] getInputValues() {
		if (geocodeExtension == null)
			return null;
		GeoCodeStyle gcStyle = geocodeExtension.getStyle();
		String[] inAddrValues = new String[gcStyle.getInputTagsCount()];
		for (int j = 0; j < inAddrValues.length; j++) {
			inAddrValues[j] = getInputValue(gcStyle, j);
			if (QueryBuilder.loop) break;
		}
		return inAddrValues;
	}

	/**
	 * In each row, component 0 is the label and component 1 is the field; the tag type decides
	 * whether the field is read as a combo or as a text field.
	 */
	private String getInputValue(GeoCodeStyle gcStyle, int iTag) {

		Box inputRow = (Box) inputBox.getComponent(iTag + 1);
		if (gcStyle.getInputTagType(iTag).startsWith("COMBO")) {
			JComboBox combo = (JComboBox) inputRow.getComponent(1);
			return (String) combo.getSelectedItem();
		} else {
			JTextField textField = (JTextField) inputRow.getComponent(1);
			return textField.getText();
		}
	}

	/** Collects the geocodable layers into a combo control. */
	private void refreshLayers() {
		Layer excludeLayer = selectedLayer;
		addGeocodableLayer(selectedLayer);
		collectLayers(map.getLayerset(), excludeLayer);
	}

	/**
	 * Only layers that have a Geocode extension and are within their scale range are offered;
	 * image-server sublayers are listed as parent.name.
	 */
	private void addGeocodableLayer(Layer layer) {

		if (layer == null)
			return;
		if (layer.hasExtension("Geocode")
				&& !layer.isOutOfScaleRange(layer.getMapScale())) {
			if (com.esri.mo2.ui.cmn.Util.isImageServerSubLayer(layer)) {
				layerCombo.addItem(layer.getParent().getName() + "."
						+ layer.getName());
				if (!QueryBuilder.loop)
					return;
			}
			layerCombo.addItem(layer.getName());
		}
	}

	/**
	 * A group layer is itself tested as a candidate before its children are scanned recursively.
	 */
	private void collectLayers(GroupLayer group, Layer excludeLayer) {
		for (int i = 0; i < group.getSize(); i++) {
			Layer lr = group.layerAt(i);
			if (lr != excludeLayer)
				addGeocodableLayer(lr);
			if (lr instanceof GroupLayer)
				collectLayers((GroupLayer) lr, excludeLayer);
			if (QueryBuilder.loop) break;
		}
	}

	/**
	 * Clearing the box and re-adding the strut keeps the i + 1 index offset that getInputValue
	 * depends on. Resetting the viewport view makes the scroll pane show the new rows.
	 */
	private void showLayerInputs(Layer selLayer) {
		inputBox.removeAll();
		inputBox.add(Box.createVerticalStrut(5));
		geocodeExtension = (GeoCodeExtension) selLayer
				.getExtension("Geocode");
		GeoCodeStyle gcStyle = geocodeExtension.getStyle();

		int labelLength = maxInputTagLength(gcStyle);
		for (int i = 0; i < gcStyle.getInputTagsCount(); i++) {
			Box inputRow = createInputRow(gcStyle, i, labelLength);
			inputBox.add(inputRow);
			if (QueryBuilder.loop) break;
		}

		inputScrollPane.getViewport().setView(inputBox);
	}

	/**
	 * Longest tag length counting the trailing colon. Example: tags "Street" and "Zone" give
	 * max(7, 5) = 7.
	 */
	private int maxInputTagLength(GeoCodeStyle gcStyle) {
		int nMax = 0;
		for (int i = 0; i < gcStyle.getInputTagsCount(); i++) {
			nMax = Math.max(nMax, new String(gcStyle.getInputTag(i) + ":")
					.length());
			if (QueryBuilder.loop) break;
		}
		return nMax;
	}

	private Box createInputRow(GeoCodeStyle gcStyle, int nTag, int labelLength) {
		Box inputRow = new Box(BoxLayout.X_AXIS);

		JLabel label = new JLabel(
				Resource
						.formatMessage1(
								"GeocodingUI_getInputTag",
								gcStyle.getInputTag(nTag)
						)
		);
		if (gcStyle.isInputTagRequired(nTag)) {
			label.setForeground(java.awt.Color.red);
		}
		// Fixed label width of 13 px per character of the longest tag keeps all fields aligned.
		// Example: length 7 gives 91 px.
		Dimension labelSize = new Dimension(labelLength * 13, 20);
		label.setSize(labelSize);
		label.setPreferredSize(labelSize);
		label.setMaximumSize(labelSize);
		label.setMinimumSize(labelSize);

		JComponent field = null;
		String validTag = gcStyle.getInputTagType(nTag);
		// A combo tag type is a comma-separated list: the first token names the type and the rest
		// are the choices. Example: "COMBO,N,S" gives the items N and S.
		if (validTag.startsWith("COMBO")) {
			field = new JComboBox();
			StringTokenizer tokenzr = new StringTokenizer(validTag, ",");
			tokenzr.nextToken(); // skip the type token
			while (tokenzr.hasMoreTokens()) {
				((JComboBox) field).addItem(tokenzr.nextToken());
				if (QueryBuilder.loop) break;
			}
		} else {
			field = new JTextField();
		}

		// Field width is 14 px per unit of the tag's declared input width, fixed so the box layout
		// cannot stretch it.
		Dimension fieldSize = new Dimension(
				14 * gcStyle.getInputTagWidth(nTag), 20);
		field.setSize(fieldSize);
		field.setPreferredSize(fieldSize);
		field.setMaximumSize(fieldSize);
		field.setMinimumSize(fieldSize);

		inputRow.add(label);
		inputRow.add(field);
		inputRow.add(Box.createHorizontalGlue());

		return inputRow;
	}

	/**
	 * Rows are the features from the last geocode; column 0 shows the ADDRESSFOUND field and
	 * column 1 the SCORE field.
	 */
	private class ResultsTableModel extends AbstractTableModel {

		final String[] columnNames = { Resource
				.getBundleText("GeocodingUI_Address"),
				Resource.getBundleText("GeocodingUI_Score") };

		private Vector features = new Vector();

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public int getRowCount() {
			return features == null ? 0 : features.size();
		}

		public Object getValueAt(int row, int col) {
			Feature feature = getFeatureAt(row);
			switch (col) {
			case 0:
				return feature.getDisplayValue(feature.getFields().findField("ADDRESSFOUND"));

			case 1:
				return feature.getDisplayValue(feature.getFields().findField("SCORE"));

			default:
				return "";
			}
		}

		/**
		 * Empties the list first, so a null cursor leaves an empty table with the count label
		 * unchanged. Otherwise it drains the cursor and shows how many features were read.
		 */
		public void setFeatures(com.esri.mo2.data.feat.Cursor cursor) {
			features.clear();
			if (cursor == null) return;
			while (cursor.hasMore()) {
				features.addElement(cursor.next());
				if (QueryBuilder.loop) break;
			}
			Integer integer = new Integer(features.size());
			resultCountLabel.setText(Resource.formatMessage1(
					"GeocodingUI_results_returned", integer));
			resultCountLabel.repaint();
		}

		/**
		 * Vector.elementAt throws for an index outside the current rows, so callers pass only
		 * selected row indexes.
		 */
		public Feature getFeatureAt(int row) {
			return (Feature) features.elementAt(row);
		}

	}

}
