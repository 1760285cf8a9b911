/*
 * Builds a Swing panel that classifies a numeric field of a feature layer into value ranges and
 * gives each range a color and, for markers and lines, a size, producing a class breaks renderer.
 * The constructor reads an existing renderer into fields and controls, unwrapping a
 * scale-dependent one, while the updating flag keeps control listeners from reclassifying. After
 * that, control listeners lead into applyClassification, applyColorRamp or showCustomizer. These
 * read the field's values from the layer, compute statistics, rebuild the classBreaks array and
 * refresh the class table. getRenderer reads the table's colors and labels back into a new
 * renderer, wrapped with a scale range when one is set.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.BaseClassBreaksRenderer;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.ColorDialogAlpha;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.ScrollComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.ui.sun.TableSorter;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Graduated coloring and symbols interactive renderer.
 */
public class ClassBreaksRendererUI extends JPanel implements IRenderer {

	/**
	 * Tab title handed out by getTitle.
	 */
	private static final String graduatedSymbolsTitle = Resource
			.getBundleText("GraduatedSymbols");
	/**
	 * Starting rows for the class table; refreshClassTable later replaces them through
	 * setTableData.
	 */
	private static final Object[][] emptyData = {};
	/**
	 * Column order matters: buildRenderer reads the color from column 0 and the label from column
	 * 2. The edit flags set in buildUi make only the symbol and label columns editable.
	 */
	private static final String[] columnNames = {
			Resource.getBundleText("Symbol"), Resource.getBundleText("Range"),
			Resource.getBundleText("Label"), Resource.getBundleText("Records") };
	/**
	 * Current breaks, one per class table row and in the same order. buildRenderer reads the table
	 * row with the same index as each break, so the two must stay aligned.
	 */
	private ClassBreaks[] classBreaks;

	/**
	 * Negative means no style has been chosen. buildRenderer then falls back to style 0 for lines
	 * and markers.
	 */
	private int symbolStyle = -1;

	private String errorText;

	JPanel fieldPanel = new JPanel();
	JPanel colorPanel = new JPanel();
	JPanel sizePanel = new JPanel();

	JLabel fieldLabel = new JLabel(Resource.getBundleText("Field"));
	JLabel sizeStartLabel = new JLabel(Resource.getBundleText("SpaceStart"));
	JLabel sizeEndLabel = new JLabel(Resource.getBundleText("End"));
	JLabel colorStartLabel = new JLabel(Resource.getBundleText("Start"));
	JLabel colorEndLabel = new JLabel(Resource.getBundleText("End"));
	JLabel classesLabel = new JLabel(Resource.getBundleText("Classes"));
	Spinner minSizeSpinner = new Spinner(1, 72, 3);
	Spinner maxSizeSpinner = new Spinner(1, 72, 7);
	ColorComboBox startColorCombo = new ColorComboBox(Color.white);
	ColorComboBox endColorCombo = new ColorComboBox(Color.red);
	/**
	 * Disabled while manual classification is selected, because the customizer then decides the
	 * breaks.
	 */
	Spinner classCountSpinner = new Spinner(1, 20, 5);
	/**
	 * Field values sorted ascending by readFieldValues. Statistics, counts, quantile
	 * classification and the customizer all read them.
	 */
	private Number[] values;
	/**
	 * Records per break, parallel to classBreaks; reallocated on every refreshClassTable.
	 */
	private int[] counts;
	JComboBox fieldCombo;
	JComboBox styleCombo;
	JComboBox classificationCombo;
	JTable table;
	JCheckBox outlineCheckBox = new JCheckBox();

	/**
	 * Index of the single selected table row, or -1 when the selection is empty.
	 */
	int selectedRow = -1;

	int selectedColumn = -1;

	FeatureLayer featureLayer;

	Renderer sourceRenderer;

	/**
	 * At most one of the three mode flags is true, set from rendererType 0, 1 or 2 in the
	 * constructor.
	 */
	private boolean markerMode = false;

	private boolean lineMode = false;

	private boolean fillMode = false;

	/**
	 * True while loadFromRenderer pushes values into controls, so the listeners those changes fire
	 * skip reclassification.
	 */
	private boolean updating = false;

	RendererTableModel classTableModel;

	private static final boolean disabledFlag = false;

	private static final boolean enabledFlag = true;

	private int startWidth = 3;

	private int endWidth = 7;

	private Color startColor = Color.white;

	private Color endColor = Color.red;

	private int classCount;

	private String fieldName;

	/**
	 * Replaced by the real extremes each time computeStatistics finds values.
	 */
	private double minValue = Double.MIN_VALUE;

	private double maxValue = Double.MAX_VALUE;

	private Field field;

	private boolean outlined = false;

	private boolean scaleDependent = false;

	private BaseRange scaleRange;

	private BaseScaleDependentRenderer scaleRenderer;

	private Map map;

	/**
	 * When more values than this are read, the customizer is built with an extra true argument.
	 * The constructor may replace the limit with a positive number from the resource bundle.
	 */
	private int histogramLimit = 1000;

	private ReadOnlyTableModel statsTableModel;

	private JTable statsTable;

	private static final String minStatLabel = Resource
			.getBundleText("statMinText");
	private static final String maxStatLabel = Resource
			.getBundleText("statMaxText");
	private static final String meanStatLabel = Resource
			.getBundleText("statMeanText");
	private static final String stdDevStatLabel = Resource
			.getBundleText("statStdDevText");
	private static final String totalStatLabel = Resource
			.getBundleText("statTotalText");
	private static final String countStatLabel = Resource
			.getBundleText("statCountText");
	private static final String valuesStatLabel = Resource
			.getBundleText("statValuesText");
	private static final String classificationMessage = Resource
			.getBundleText("Classification_Message");

	private static final String equalIntervalLabel = Resource
			.getBundleText("Classification_EqualInterval");
	private static final String quantileLabel = Resource
			.getBundleText("Classification_Quantile");

	private static final String manualLabel = Resource.getBundleText("Classification_Manual");

	/**
	 * Stays true until the constructor ends. While it is true, showCustomizer builds the dialog
	 * but does not display it.
	 */
	private boolean initializing = true;

	/**
	 * Numeric classification code. updateControls maps 1 to equal interval, 2 to quantile, and 0
	 * or 3 to manual. buildRenderer writes 1, 2 or 3 back from the combo index.
	 */
	private int classificationType = 0;

	/**
	 * Constructor for class breaks symbol renderer.
	 * 
	 * @param map
	 *            MO2 map bean.
	 * 
	 * @param rendererType -
	 *            symbol type.
	 * @param layer
	 *            FeatureLayer that is the layer to be rendered.
	 * @param renderer
	 *            Renderer for the layer.
	 */
	public ClassBreaksRendererUI(Map map, int rendererType,
			FeatureLayer layer, Renderer renderer) {
		featureLayer = layer;
		this.map = map;

		// A scale-dependent renderer is unwrapped. Its inner renderer becomes the source to load
		// from, and its cart scale range is kept so getRenderer can wrap the result again. If
		// unwrapping throws, scaleDependent stays true and whatever was assigned before the
		// failure remains.
		if (renderer instanceof com.esri.mo2.map.draw.ScaleDependentRenderer) {
			try {
				scaleDependent = true;
				scaleRenderer = (BaseScaleDependentRenderer) renderer;
				sourceRenderer = scaleRenderer.getRenderer();
				long minScale = scaleRenderer.getMinimumCartScale();
				long maxScale = scaleRenderer.getMaximumCartScale();
				scaleRange = new BaseRange(new Long(minScale), new Long(maxScale));
			} catch (Exception ex) {
				// the source renderer is left as read so far
			}
		} else {
			sourceRenderer = renderer;
		}

		// Renderer type 0 is markers, 1 is lines, 2 is fills. Any other value leaves all three
		// modes false.
		markerMode = rendererType == 0;

		lineMode = rendererType == 1;

		fillMode = rendererType == 2;

		// buildUi must run first, because loadFromRenderer selects items in the combos it creates.
		// A failure is only logged, which can leave the panel partly built.
		try {
			buildUi();
			loadFromRenderer();
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
		}

		// read histogram record limit
		String histoLimitStr = Resource.getBundleText("HistogramRecordLimit");
		// A non-numeric or non-positive bundle value keeps the default limit of 1000.
		try {
			int tmpHistoLimit = Integer.parseInt(histoLimitStr);
			if (tmpHistoLimit > 0) {
				histogramLimit = tmpHistoLimit;
			}
		} catch (NumberFormatException nex) {
			MessageCentre.get().log(this, nex);
		}

		// Cleared last, so a customizer triggered during loading is never shown.
		initializing = false;

	}

	/**
	 * Creates every control, wires its listener, and lays the panel out. The top area holds the
	 * field, class count, style or outline, and classification controls with the color and size
	 * panels. The class table sits in the center and the field statistics grid at the bottom.
	 */
	private void buildUi() throws Exception {
		this.setLayout(new BorderLayout());

		// The style list depends on the mode. In fill mode the style combo is built but never
		// added to the layout.
		String[] styleItems = null;
		if (markerMode) {
			styleItems = Util.getMarkerStyleNames();
		} else if (lineMode) {
			styleItems = Util.getLineStyleNames();
		} else if (fillMode) {
			styleItems = Util.getFillStyleNames();
		}
		styleCombo = new JComboBox(styleItems);
		styleCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				onStyleChanged(ie);
			}
		});

		// This order fixes combo indexes 0, 1 and 2, which updateControls and buildRenderer
		// translate to and from the classification codes.
		String[] classificationItems = { equalIntervalLabel, quantileLabel, manualLabel}; 
		classificationCombo = new JComboBox(classificationItems);
		classificationCombo.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent ae) {

                        // The class count spinner is enabled or disabled even while updating, so
                        // it follows programmatic selections too. Only the reclassification below
                        // is skipped.
                        if (((String)classificationCombo.getSelectedItem()).equals(manualLabel)) { 
							classCountSpinner.setEnabled(disabledFlag);
						} else {
							classCountSpinner.setEnabled(enabledFlag);
						}

						if (updating) {
							return;
						}
						applyClassificationMethod();
					}
				});

		// attach change listeners to start and end color combos
		startColorCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				onStartColorChanged(ie);
			}
		});

		endColorCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				onEndColorChanged(ie);
			}
		});

		// attach change listener to class count spinner
		classCountSpinner.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				onClassCountChanged(ie);
			}
		});

		classesLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

		// Only the SpinnerEvent callback acts. Together with the item listener above, a class
		// count change can reach applyClassification by two routes.
		SpinnerListener spinListener = new SpinnerListener() {
			public void dataChanged(SpinnerEvent se) {
			}

			public void SpinnerEvent(SpinnerEvent se) {
				applyClassification();
			}
		};

		classCountSpinner.addSpinnerListener(spinListener);

		outlineCheckBox.setText(Resource.getBundleText("RemoveOutline"));
		outlineCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				onOutlineChanged(ie);
			}
		});

		String[] fieldNames = null;

		// Only numeric fields are offered, since every classification path works on numeric
		// values.
		fieldNames = ((BaseFields) featureLayer.getFeatureClass().getFields())
				.getNumericFieldNames();

		fieldCombo = new ScrollComboBox(fieldNames);
		fieldCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				onFieldAction(ae);
			}
		});
		// The "<None>" entry at index 0 is a sentinel. Several methods compare fieldName with it
		// as text to mean no field is chosen.
		fieldCombo.insertItemAt("<None>", 0);
		fieldCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				onFieldChanged(ie);
				Util.setToolTipForCmbFields(fieldCombo);
			}
		});

		table = new JTable();

		classTableModel = new RendererTableModel(emptyData, columnNames);

		boolean[] colEditFlags = { true, false, true, false };

		classTableModel.setEditColumns(colEditFlags);
		// The sorter wraps the model so header clicks can sort the view. buildRenderer reads
		// classTableModel directly, by unsorted row index.
		TableSorter sorter = new TableSorter(classTableModel);
		table.setModel(sorter);
		sorter.addMouseListenerToHeaderInTable(table);
		table.setShowGrid(true);
		table.setCellSelectionEnabled(true);
		table.setColumnSelectionAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.getViewport().add(table, null);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent lse) {
						ListSelectionModel lsm = (ListSelectionModel) lse
								.getSource();

						// An empty selection resets selectedRow to -1. Otherwise the lowest
						// selected index is kept, which under single selection is the only one.
						if (lsm.isSelectionEmpty()) {
							table.clearSelection();
							selectedRow = -1;
						} else {
							selectedRow = lsm.getMinSelectionIndex();
						}
					}
				});
		// Cells of type Color get a swatch renderer and a button-based editor.
		installColorRenderer(table);

		installColorEditor(table);

		JPanel topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbcCons = new GridBagConstraints();
		gbcCons.insets = new Insets(1, 3, 1, 3);

		gbcCons.gridx = 0;
		gbcCons.gridy = 0;
		gbcCons.fill = GridBagConstraints.NONE;
		gbcCons.anchor = GridBagConstraints.WEST;
		topPanel.add(fieldLabel, gbcCons);

		gbcCons.gridx = 1;
		gbcCons.gridwidth = 5;
		gbcCons.weightx = 1;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		topPanel.add(fieldCombo, gbcCons);

		gbcCons.gridy = 1;
		gbcCons.gridx = 0;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 0;
		gbcCons.fill = GridBagConstraints.NONE;
		topPanel.add(classesLabel, gbcCons);

		gbcCons.gridx = 1;
		topPanel.add(this.classCountSpinner, gbcCons);

		// Fill mode puts the outline check box where the style selector would be.
		if (!fillMode) {
			gbcCons.gridx = 2;
			topPanel.add(new JLabel(Resource.getBundleText("Style")), gbcCons);
			gbcCons.gridx = 3;
			gbcCons.gridwidth = 1;
			topPanel.add(this.styleCombo, gbcCons);
		} else {
			gbcCons.gridx = 2;
			gbcCons.gridwidth = 1;
			gbcCons.anchor = GridBagConstraints.WEST;
			topPanel.add(this.outlineCheckBox, gbcCons);
		}

		gbcCons.gridx = 4;
		topPanel.add(
				new JLabel(Resource.getBundleText("Classification_Label")),
				gbcCons);
		gbcCons.gridx = 5;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		topPanel.add(classificationCombo, gbcCons);

		colorPanel.setLayout(new GridBagLayout());
		colorPanel.setBorder(new TitledBorder(Resource
				.getBundleText("Color")));

		GridBagConstraints colorConstraints = new GridBagConstraints();
		colorConstraints.insets = gbcCons.insets;
		colorConstraints.gridx = 0;
		colorConstraints.gridy = 0;
		colorConstraints.gridwidth = 1;
		colorConstraints.anchor = GridBagConstraints.WEST;
		colorPanel.add(colorStartLabel, colorConstraints);

		colorConstraints.gridy = 1;
		colorPanel.add(colorEndLabel, colorConstraints);

		colorConstraints.gridx = 1;
		colorConstraints.gridy = 0;
		colorConstraints.gridwidth = 2;
		colorConstraints.fill = GridBagConstraints.HORIZONTAL;
		colorPanel.add(startColorCombo, colorConstraints);

		colorConstraints.gridy = 1;
		colorPanel.add(endColorCombo, colorConstraints);

		sizePanel.setLayout(new GridBagLayout());
		sizePanel.setBorder(new TitledBorder(Resource
				.getBundleText("Size")));

		GridBagConstraints sizeConstraints = new GridBagConstraints();
		sizeConstraints.insets = gbcCons.insets;
		sizeConstraints.gridx = 0;
		sizeConstraints.gridy = 0;
		sizeConstraints.gridwidth = 1;
		sizeConstraints.anchor = GridBagConstraints.WEST;
		sizePanel.add(sizeStartLabel, sizeConstraints);

		sizeConstraints.gridy = 1;
		sizePanel.add(sizeEndLabel, sizeConstraints);

		sizeConstraints.gridx = 1;
		sizeConstraints.gridy = 0;
		sizeConstraints.fill = GridBagConstraints.HORIZONTAL;
		sizePanel.add(minSizeSpinner, sizeConstraints);

		sizeConstraints.gridy = 1;
		sizePanel.add(maxSizeSpinner, sizeConstraints);

		gbcCons.gridx = 0;
		gbcCons.gridy = 2;
		gbcCons.gridwidth = 4;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		topPanel.add(this.colorPanel, gbcCons);

		// The size panel is left out in fill mode; polygon breaks in buildRenderer take no width.
		if (!fillMode) {
			gbcCons.gridx = 4;
			gbcCons.gridwidth = 2;
			topPanel.add(this.sizePanel, gbcCons);
		}

		// Two-column read-only grid. computeStatistics later replaces both its rows and its column
		// identifiers.
		statsTableModel = new ReadOnlyTableModel();
		statsTable = new JTable(statsTableModel);
		Vector fnamesVector = new Vector();
		fnamesVector.addElement("fieldName");
		fnamesVector.addElement(valuesStatLabel);

		for (int i = 0; i < fnamesVector.size(); i++) {
			statsTableModel.addColumn(fnamesVector.elementAt(i));
		}
		statsTableModel.setColumnIdentifiers(fnamesVector);

		JPanel bottomPanel = new JPanel(new GridBagLayout());

		gbcCons.gridx = 0;
		gbcCons.gridy = 0;
		gbcCons.gridwidth = 1;
		gbcCons.weightx = 1;
		gbcCons.fill = GridBagConstraints.HORIZONTAL;
		gbcCons.anchor = GridBagConstraints.WEST;
		bottomPanel.add(new JLabel(Resource
				.getBundleText("Classification_FieldStats")), gbcCons);
		gbcCons.gridy = 1;
		// The grid is added without a scroll pane, so Swing shows no column header for it.
		bottomPanel.add(statsTable, gbcCons);

		// assemble content
		this.add(topPanel, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
	}    /**
	 * Show histogram customizer.
	 */
	void showCustomizer() {
		// Returns quietly when no values or no field are available.
		readFieldValues();
		ClassBreaksCustomizer cbCustomizer = null;
		if ((values == null) || (field == null)){
			return;
		}
		// syncs class break colors and labels from the table
		getRenderer();
		// Larger value sets than histogramLimit use the constructor variant with the extra true
		// flag.
		if (values.length > histogramLimit) {
			cbCustomizer = new ClassBreaksCustomizer(
					values, classBreaks, field, true);
		} else {
			cbCustomizer = new ClassBreaksCustomizer(
					values, classBreaks, field);
		}

		// During construction the dialog is never shown, but its result is still consulted below.
		if (!initializing) {
			cbCustomizer.setModal(true);
			cbCustomizer.pack();
			cbCustomizer.setLocationRelativeTo(this);
			cbCustomizer.show();
		}

		// A null result from the customizer leaves the current breaks and table untouched.
		if (cbCustomizer.getClassBreaks() != null) {
			classBreaks = cbCustomizer.getClassBreaks();
			refreshClassTable();
			this.validate();
		}
	}

	void onFieldChanged(ItemEvent ie) {
		// Each combo change fires a DESELECTED event and a SELECTED event; only the selection is
		// handled, and not while controls are being loaded.
		if (ie.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}

		if (updating) {
			return;
		}


		fieldName = (String) ie.getItem();

		// For a real field, the Field object is looked up by name. In manual mode, equal-interval
		// breaks are made first so the customizer has breaks to start from, then it is opened.
		// Choosing "<None>" clears the breaks and resets the classification combo to equal
		// interval.
		if (! fieldName.equals("<None>")) {
					int idx = featureLayer.getFeatureClass().getFields().findField(fieldName);
					field = featureLayer.getFeatureClass().getFields().getField(idx);

					if (classificationCombo.getSelectedItem().equals(manualLabel)) {
						applyEqualIntervals();
						applyClassificationMethod();
					} else {
						applyClassification();
					}
				} else {
					clearClassBreaks();
					field = null;
					classCountSpinner.setEnabled(enabledFlag);
					classificationCombo.setSelectedIndex(0);
		}
	}

	private void installColorRenderer(JTable table) {
		table.setDefaultRenderer(Color.class, new ColorRenderer(true));
	}

	private void installColorEditor(JTable table) {
		// setText is overridden to ignore text, so the editor button shows only its background
		// color.
		final JButton button = new JButton("") {
			public void setText(String s) {
			}
		};
		button.setBackground(Color.white);
		button.setBorderPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		final ColorEditor ce = new ColorEditor(button);
		table.setDefaultEditor(Color.class, ce);
		button.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Opens a modal alpha-aware color dialog seeded with the editor's current
						// color. A null result, as on cancel, keeps the previous color.
						button.setBackground(ce.currentColor);
						ColorDialogAlpha sc = new ColorDialogAlpha();
						sc.setColor(ce.currentColor);
						sc.setLocationRelativeTo(button);
						sc.setModal(true);
						sc.show();
						if (sc.getColor() != null) {
							ce.currentColor = sc.getColor();
						}
					}
				}
		);
	}

	private void loadFromRenderer() {
		// Set first so control changes made here do not trigger reclassification. It is cleared on
		// both the success and the failure path.
		updating = true;

		Color tmpStartColor = Color.white;

		int tmpClassCount = this.classCount;
		try {
			// If the source renderer is not a BaseClassBreaksRenderer, the cast fails and the
			// catch block installs default settings instead.
			BaseClassBreaksRenderer cbRenderer = (BaseClassBreaksRenderer) sourceRenderer;
			field = cbRenderer.getField();
			classCount = cbRenderer.getLegendClassCount();
			tmpClassCount = classCount;

			if (field != null) {
				fieldName = field.format(field.getName());
			}
			// With no field on the renderer, the "<None>" entry is selected.
			if (fieldName != null) {
				Util.setSelectedComboItem(fieldCombo, fieldName);
			} else {
				fieldCombo.setSelectedIndex(0);
			}

			classificationType = cbRenderer.getClassification();

			// Start and end colors come from the first and last legend classes. getLegendColor
			// yields blue for symbols that are not polygons or paints it does not recognize.
			if (fillMode) {
				startColor = getLegendColor(cbRenderer, 0);
				tmpStartColor = startColor;

				endColor = getLegendColor(cbRenderer, classCount - 1);
			} else if (lineMode) {
				// A hash line symbol in the first class marks the railroad style. Colors and
				// thicknesses then come from the first and last classes.
				if (cbRenderer.getLegendClass(0).getSymbol() instanceof HashLineSymbol) {
					HashLineSymbol hls
							= (HashLineSymbol) cbRenderer.getLegendClass(0).getSymbol();
					startColor = hls.getSymbolColor();
					tmpStartColor = startColor;

					startWidth = hls.getLineThickness();
					hls = (HashLineSymbol) cbRenderer.getLegendClass(classCount - 1).getSymbol();
					endColor = hls.getSymbolColor();
					endWidth = hls.getLineThickness();
					symbolStyle = Util.LINESTYLE_RAILROAD;
					Util.setSelectedComboItem(styleCombo, Util.lineStyleToName(symbolStyle)); 
				} else {
					SimpleLineSymbol sls = (SimpleLineSymbol) cbRenderer.getLegendClass(0).getSymbol();
					startColor = sls.getLineColor();
					tmpStartColor = startColor;
					// Widths are read only from AoLineStroke strokes; otherwise the 3 and 7
					// defaults remain. The style comes from the last class's stroke.
					if (sls.getStroke() instanceof AoLineStroke) {
						startWidth = (int) ((AoLineStroke) sls.getStroke()).getLineWidth();
					}
					sls = (SimpleLineSymbol) cbRenderer.getLegendClass(classCount - 1).getSymbol();
					endColor = sls.getLineColor();
					if (sls.getStroke() instanceof AoLineStroke) {
						AoLineStroke aolinstroke = (AoLineStroke) sls.getStroke();
						endWidth = (int) aolinstroke.getLineWidth();
						symbolStyle = aolinstroke.getLineStyle();
						Util.setSelectedComboItem(styleCombo, Util.lineStyleToName(symbolStyle));
					}
					minSizeSpinner.setValue(startWidth);
					maxSizeSpinner.setValue(endWidth);
					invalidate();
				}
			} else if (markerMode) {
				SimpleMarkerSymbol sms = (SimpleMarkerSymbol) cbRenderer
						.getLegendClass(0).getSymbol();
				startColor = sms.getSymbolColor();
				tmpStartColor = startColor;
				endColor = ((SimpleMarkerSymbol) cbRenderer.getLegendClass(classCount - 1)
						.getSymbol()).getSymbolColor();
				startWidth = (int) sms.getWidth();
				endWidth = (int) ((SimpleMarkerSymbol) cbRenderer.getLegendClass(classCount - 1)
						.getSymbol()).getWidth();
				symbolStyle = sms.getType();
				Util.setSelectedComboItem(styleCombo, Util.markerStyleToName(this.symbolStyle));

				minSizeSpinner.setValue(startWidth);
				maxSizeSpinner.setValue(endWidth);
				invalidate();
				sms = null;
			}

			// Only the first class is checked. The result is true when its polygon outline color
			// equals its fill color, and false for other symbols.
			outlined = hasMatchingOutline(cbRenderer, 0);

			classCountSpinner.setValue(tmpClassCount);

			// updateControls sets the class count spinner again from classCount, overriding the
			// value set just above.
			updateControls();

			// Also computes statistics and refreshes the table, so counts reflect the layer's
			// current data.
			buildClassBreaks(cbRenderer);

			startColorCombo.setColor(tmpStartColor);

			// A ClassifiedScaleRenderer source carries the classification combo label, which is
			// reselected directly.
			if (sourceRenderer instanceof ClassifiedScaleRenderer) {
				classificationCombo.setSelectedItem(((ClassifiedScaleRenderer) sourceRenderer).getClassificationMethod());
			}

			updating = false;
			this.validate();
			this.repaint();
		} catch (Exception ex) {
			// Fallback state for any load failure: no field, yellow-to-red ramp, widths 3 to 7,
			// five classes and code 1, which updateControls shows as equal interval.
			fieldCombo.setSelectedIndex(0);
			startColor = Color.yellow;
			endColor = Color.red;
			startWidth = 3;
			endWidth = 7;
			classCount = 5;
			outlined = false;
			classificationType = 1;
			updateControls();
			updating = false;
		}
	}

	/**
	 * Pulls class breaks from renderer.
	 */
	private void buildClassBreaks(BaseClassBreaksRenderer cbRenderer) {
		// Builds one ClassBreaks per legend class from that class's symbol color, its value cast
		// to BaseRange, and its label. The codes passed to Util are 0 for fill, 1 for line and 2
		// for marker. The last branch runs only when no mode flag is set.
		int legendClassCount = cbRenderer.getLegendClassCount();
		classBreaks = new ClassBreaks[legendClassCount];

		for (int i = 0; i < legendClassCount; i++) {
			LegendClass lc = cbRenderer.getLegendClass(i);
			Color classColor;
			if (fillMode) {
				classColor = Util.getSymbolColorForFeature(0, lc.getSymbol());
			} else {
				if (lineMode) {
					classColor = Util.getSymbolColorForFeature(1, lc.getSymbol());
				} else if (markerMode) {
					classColor = Util.getSymbolColorForFeature(2, lc.getSymbol());
				} else {
					classColor = getLegendColor(cbRenderer, i);
				}
			}

			ClassBreaks cb = new ClassBreaks(classColor,
					(BaseRange) lc.getValue(), lc.getLabel());
			classBreaks[i] = cb;
		}

		// Statistics come first because they load values, which computeCounts needs inside
		// refreshClassTable.
		computeStatistics();

		refreshClassTable();
	}

	private void updateControls() {
			// Copies the cached fields into the controls. An unknown classification code throws
			// IllegalArgumentException. From loadFromRenderer that lands in its catch block, which
			// resets the code to 1 and calls this again.
			outlineCheckBox.setSelected(outlined);

			endColorCombo.setColor(endColor);
			startColorCombo.setColor(startColor);

			minSizeSpinner.setValue(startWidth);
			maxSizeSpinner.setValue(endWidth);
			classCountSpinner.setValue(classCount);

				switch (classificationType) {
					case 0:
					case 3:
						classificationCombo.setSelectedIndex(2);
						break;
					case 1:
						classificationCombo.setSelectedIndex(0);
						break;
					case 2:
						classificationCombo.setSelectedIndex(1);
						break;
					default:
						throw new IllegalArgumentException();
				}
	}

    private Color getLegendColor(BaseClassBreaksRenderer cbRenderer, int idx) {
        // The fill color of a polygon symbol is either its solid Color paint or its pattern
        // paint's color.
        LegendClass lc = cbRenderer.getLegendClass(idx);
		if (lc.getSymbol() instanceof SimplePolygonSymbol) {
			SimplePolygonSymbol sy = (SimplePolygonSymbol) lc.getSymbol();
			if (sy.getPaint() instanceof Color) {
				return (Color) sy.getPaint();
			} else if (sy.getPaint() instanceof AoPatternPaint) {
				return ((AoPatternPaint) sy.getPaint()).getColor();
			}
		}

		return Color.blue;
	}

	private boolean hasMatchingOutline(BaseClassBreaksRenderer cbRenderer,
			int idx) {
		// Recovers the "remove outline" check box state. buildRenderer sets each outline color
		// equal to the fill color when outlined is true.
		boolean hasMatching = false;
		LegendClass lc = cbRenderer.getLegendClass(idx);
		if (lc.getSymbol() instanceof SimplePolygonSymbol) {
			SimplePolygonSymbol sy = (SimplePolygonSymbol) lc.getSymbol();
			if (sy.getPaint() instanceof Color) {
				hasMatching = sy.getPaint().equals(sy.getLineColor());
				return hasMatching;
			}

			if (sy.getPaint() instanceof AoPatternPaint) {
				hasMatching = ((AoPatternPaint) sy.getPaint()).getColor().equals(sy
						.getLineColor());
			}
		}

		return hasMatching;
	}

	/**
	 * Returns the tab title.
	 */
	public String getTitle() {
		return graduatedSymbolsTitle;
	}

	/**
	 * Called from outside so this class can create a <code>Renderer</code> of
	 * the right type.
	 * 
	 * @return <code>Renderer</code> created.
	 */
	public Renderer getRenderer() {
		// Each call builds a fresh renderer and, as a side effect, writes the table's colors and
		// labels back into classBreaks. When scale-dependent, the renderer is wrapped with the
		// scale bounds (-1 when there is no range) and the classification label.
		BaseClassBreaksRenderer nativeRenderer = buildRenderer();

		if (scaleDependent) {
			ClassifiedScaleRenderer r = new ClassifiedScaleRenderer();
			r.setRenderer(nativeRenderer);
			r.setRange(getMinScale(), getMaxScale());
			r.setClassificationMethod((String) classificationCombo
					.getSelectedItem());

			return r;
		}

		return nativeRenderer;
	}

	/*
	 * read the scale range from a scale range dialog
	 */
	public void doScaleRenderer() {
		// scaleDependent afterwards follows whether the dialog object returns a range.
		ScaleDependentRenderer sd = new ScaleDependentRenderer(map, scaleRange);
		sd.setModal(true);
		sd.setLocationRelativeTo(this);
		scaleRange = sd.getRange();
		scaleDependent = scaleRange != null;
	}

	/**
	 * Called from outside: tests input for validity and returns appropriate
	 * boolean.
	 * 
	 * @return <code>true</code> if input is valid.
	 */
	public boolean validateInput() {
		boolean valid = true;

		String fieldReqdString = Resource.getBundleText("FieldRequired");
		// A null or "<None>" field, compared ignoring case, is invalid and sets errorText. A valid
		// result leaves errorText as it was.
		if (fieldName == null) {
			valid = false;
			errorText = fieldReqdString;
			return valid;
		}
		if (fieldName.equalsIgnoreCase("<None>")) {
			valid = false;
			errorText = fieldReqdString;
		}

		return valid;
	}

	/**
	 * Called from outside: text to be displayed when <code>validateInput()</code>
	 * returns <code>false</code>.
	 */
	public String errorMessage() {
		return errorText;
	}

	long getMinScale() {
		// Returns -1 without a range. The bounds are cast to Long, the type the constructor stores
		// in the range.
		if (scaleRange == null) {
			return -1;
		}
		return ((Long) scaleRange.getLower()).longValue();
	}

	long getMaxScale() {
		if (scaleRange == null) {
			return -1;
		}
		return ((Long) scaleRange.getUpper()).longValue();
	}

	void onFieldAction(ActionEvent ae) {
	}

	private boolean computeStatistics() {
		// Reads values, then fills the grid with count, max, min, mean, standard deviation and
		// total. It returns false, leaving the grid alone, when there are no values.
		readFieldValues();

		boolean valid = false;
		double total, mean, stdDev;
		total = mean = stdDev = 0.00;
		int numValidRecords;
		numValidRecords = 0;
		double devFromMeanSquared = 0.0;

		if ((values != null) && (values.length > 0)) {
			// The first value is taken unconditionally; later null entries are skipped. Because
			// values are sorted, the first one is also the smallest.
			minValue = maxValue = values[0].doubleValue();
			total = values[0].doubleValue();
			numValidRecords++;
			for (int i = 1; i < values.length; i++) {
				Number n = values[i];
				if (n != null) {
					double fv = n.doubleValue();

					if (fv < minValue) {
						minValue = fv;
					}
					if (fv > maxValue) {
						maxValue = fv;
					}
					total = total + fv;
					numValidRecords++;
				}
			}
			mean = total / numValidRecords;
			for (int i = 0; i < values.length; i++) {
				Number n = values[i];
				if (n != null) {
					double fv = n.doubleValue();
					devFromMeanSquared = devFromMeanSquared
							+ ((mean - fv) * (mean - fv));
				}
			}

			// Population deviation, dividing by n. For values 2, 4, 6: the total is 12 and the
			// mean is 4. The squared deviations are 4 + 0 + 4 = 8, so the deviation is sqrt(8/3),
			// about 1.633. A single record leaves it at 0.
			if (numValidRecords > 1) {
				stdDev = Math.sqrt((devFromMeanSquared / (numValidRecords)));
			}
				Object[][] rowData1 = new Object[6][2];

				rowData1[0] = new Object[]{countStatLabel, new Integer(numValidRecords)};
				rowData1[1] = new Object[]{maxStatLabel, new Double(maxValue)};
				rowData1[2] = new Object[]{minStatLabel, new Double(minValue)};
				rowData1[3] = new Object[]{meanStatLabel, new Double(mean)};
				rowData1[4] = new Object[]{stdDevStatLabel, new Double(stdDev)};
				rowData1[5] = new Object[]{totalStatLabel, new Double(total)};

		// The identifiers "1" and "2" replace the column names set up in buildUi.
		statsTableModel.setDataVector(rowData1, new Object[]{"1", "2"});
		statsTableModel.fireTableDataChanged();
		valid = true;
		}
		return valid;
	}

	private void readFieldValues() {
		boolean isNumeric = true;

		// For "<None>" or a non-numeric field it returns early, leaving values as they were from
		// any earlier read.
		if (fieldName.equalsIgnoreCase("<None>")) {
			return;
		}
		Field fd = field;

			isNumeric = fd.isNumeric();
			if (!isNumeric) {
				return;
			}


		// get appropriate values for stats  
		BaseFields fieldsColl = new BaseFields();
		fieldsColl.addField(fd);

		BaseQueryFilter qf = new BaseQueryFilter();
		qf.setSubFields(fieldsColl);
		qf.setUseCache(false);
		Cursor c = featureLayer.search(qf);

		Vector fieldValues = new Vector(1, 1);
		if (c != null) {
			while (c.hasMore()) {
				Feature feature = (Feature) c.next();
				int idx = feature.getFields().findField(fieldName);
				Object obj = feature.getValue(idx);
				fieldValues.add(obj);
				while (c.hasMore()) {
					feature = (Feature) c.next();
					obj = feature.getValue(idx);
					fieldValues.add(obj);
				}
			}
			c.dispose();
		}

		// Each value is cast to Number, then sorted ascending. The quantile classification and
		// computeStatistics rely on that order.
		values = new Number[fieldValues.size()];
		for (int i = 0; i < fieldValues.size(); i++) {
			values[i] = (Number) fieldValues.get(i);
		}
		Arrays.sort(values);
	}

	private void clearClassBreaks() {
		// Nothing is done when breaks are null or already empty. Otherwise an empty array and
		// refresh clear both the class table and the statistics grid.
		if (classBreaks == null) {
			return;
		}
		if (classBreaks.length > 0) {
			classBreaks = new ClassBreaks[0];
			refreshClassTable();
		}
	}

	/**
	 * Always builds equal-interval breaks and ignores the updating flag. Missing, non-numeric or
	 * valueless fields throw IllegalArgumentException instead of returning false. onFieldChanged
	 * uses it to seed breaks before manual editing.
	 */
	private void applyEqualIntervals() {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		boolean valid;

		if (!field.isNumeric()) {
			throw new IllegalArgumentException();
		}
		endColor = endColorCombo.getColor();
		startColor = startColorCombo.getColor();

		int tmpStartWidth = minSizeSpinner.getIntValue();
		int tmpEndWidth = maxSizeSpinner.getIntValue();
		// Negative widths and class counts read from the spinners are made positive, a step
		// repeated in applyClassification and buildRenderer.
		if (tmpStartWidth < 0) {
			tmpStartWidth = tmpStartWidth * -1;
		}
		if (tmpEndWidth < 0) {
			tmpEndWidth = tmpEndWidth * -1;
		}
		startWidth = tmpStartWidth;
		endWidth = tmpEndWidth;

		int tmpClassCount = classCountSpinner.getIntValue();
		if (tmpClassCount < 0) {
			tmpClassCount = tmpClassCount * -1;
		}
		classCount = tmpClassCount;

		Field fd = field;
		valid = computeStatistics();

		if (!valid) {
			throw new IllegalArgumentException();
		}

		// Max is passed before min, the argument order the Util call takes here and in
		// applyClassification.
		classBreaks = Util.createClassBreaksForEqualIntervalsClassification(
				fd, maxValue, minValue, classCount, startColor, endColor);
		refreshClassTable();
	}

	/**
	 * Central reclassification. It returns true only when it rebuilds the breaks. It is skipped
	 * while loading or before any field name is set, and clears the breaks for "<None>".
	 */
	private boolean applyClassification() {
		if (updating) {
			return false;
		}

		if (fieldName == null) {
			return false;
		}

		if (fieldName.equalsIgnoreCase("<None>")) {
			clearClassBreaks();
			return false;
		}

		boolean valid;

		endColor = endColorCombo.getColor();
		startColor = startColorCombo.getColor();

		int tmpStartWidth = minSizeSpinner.getIntValue();
		int tmpEndWidth = maxSizeSpinner.getIntValue();
		if (tmpStartWidth < 0) {
			tmpStartWidth = tmpStartWidth * -1;
		}
		if (tmpEndWidth < 0) {
			tmpEndWidth = tmpEndWidth * -1;
		}

		startWidth = tmpStartWidth;
		endWidth = tmpEndWidth;

		int tmpClassCount = classCountSpinner.getIntValue();
		if (tmpClassCount < 0) {
			tmpClassCount = tmpClassCount * -1;
		}
		classCount = tmpClassCount;

		Field fd = field;

		if (!fd.isNumeric()) {
			return false;
		}

		// The layer's values and statistics are reloaded first, so breaks follow the current data
		// and the cached min and max.
		valid = computeStatistics();
		if (!valid) {
			clearClassBreaks();
			return valid;
		}

		valid = false;
		String lab = (String) classificationCombo.getSelectedItem();

		// In manual mode neither branch matches. Statistics are refreshed but the breaks are left
		// for the customizer, and false is returned.
		if (lab.equals(equalIntervalLabel)) {
			classBreaks = Util.createClassBreaksForEqualIntervalsClassification(
					fd, maxValue, minValue, classCount, startColor, endColor);
			refreshClassTable();
			valid = true;
			return valid;
		}
		// Quantile breaks are built from the sorted values array rather than from max and min.
		if (lab.equals(quantileLabel)) {
			classBreaks = Util.createClassBreaksForQuantileClassification(fd, values,
					minValue, classCount, startColor, endColor);
			refreshClassTable();
			valid = true;
		}
		return valid;
	}

	/**
	 * update the table with class breaks in internal strucuture(s)
	 */
	private void refreshClassTable() {
		// Rebuilds counts and one row per break: color, range, label and record count. Empty
		// breaks also clear the statistics grid.
		if (classBreaks == null) {
			return;
		}

		counts = new int[classBreaks.length];
		computeCounts();
		Object[][] tmpData = new Object[classBreaks.length][2];
		for (int i = 0; i < classBreaks.length; i++) {
			String labelString = classBreaks[i].getLabel();
			Object[] rowObjects = {classBreaks[i].getColor(),
					classBreaks[i].getRange(), labelString, new Integer(counts[i])};

			tmpData[i] = rowObjects;
		}

		classTableModel.setTableData(tmpData);
		classTableModel.fireTableDataChanged();
		if (classBreaks.length == 0) {
			Object[][] rowData1 = new Object[0][];
			statsTableModel.setDataVector(rowData1, new Object[]{"1", "2"});
			statsTableModel.fireTableDataChanged();
		}
	}

	/**
	 * Colors and labels are taken from the table model, so edits made in the table reach the
	 * renderer and are copied back into classBreaks. Each mode first classifies when there are no
	 * breaks. It sets a default symbol for out-of-range features, then adds one symbol per break.
	 */
	private BaseClassBreaksRenderer buildRenderer() {
		BaseClassBreaksRenderer cbRenderer = new BaseClassBreaksRenderer();

		startColor = startColorCombo.getColor();
		endColor = endColorCombo.getColor();
		int tmpStartWidth = minSizeSpinner.getIntValue();
		int tmpEndWidth = maxSizeSpinner.getIntValue();
		if (tmpStartWidth < 0) {
			tmpStartWidth = tmpStartWidth * -1;
		}
		if (tmpEndWidth < 0) {
			tmpEndWidth = tmpEndWidth * -1;
		}
		startWidth = tmpStartWidth;
		endWidth = tmpEndWidth;

		Field fd = field;
		cbRenderer.setField(fd);

		if (fillMode) {
			if (classBreaks == null || classBreaks.length == 0) {
				applyClassification();
			}
			SimplePolygonSymbol sps = new SimplePolygonSymbol();
			sps.setPaint(Color.gray);
			// When outlined, each polygon's outline matches its fill, which hides the outline;
			// otherwise outlines are black.
			if (outlined) {
				sps.setLineColor(Color.gray);
			} else {
				sps.setLineColor(Color.black);
			}
			cbRenderer.setDefaultSymbol(sps);
			for (int i = 0; i < classBreaks.length; i++) {
				sps = new SimplePolygonSymbol();
				Color fillColor = (Color) classTableModel.getValueAt(i, 0);
				sps.setPaint(fillColor);
				if (outlined) {
					sps.setLineColor(fillColor);
				} else {
					sps.setLineColor(Color.black);
				}
				cbRenderer.addBreak(sps, classBreaks[i].getRange()).setLabel(classTableModel.getValueAt(i, 2).toString());
				classBreaks[i].setColor(fillColor);
				classBreaks[i].setLabel(classTableModel.getValueAt(i, 2).toString());
			}
		} else if (lineMode) {
			if (classBreaks == null || classBreaks.length == 0) {
				applyClassification();
			}
			if (symbolStyle == Util.LINESTYLE_RAILROAD) {
				HashLineSymbol hls = new HashLineSymbol();
				hls.setSymbolColor(Color.black);
				cbRenderer.setDefaultSymbol(hls);
				for (int i = 0; i < classBreaks.length; i++) {
					hls = new HashLineSymbol();
					Color lineColor = (Color) classTableModel.getValueAt(i, 0);
					hls.setSymbolColor(lineColor);
					cbRenderer.addBreak(hls, classBreaks[i].getRange()).setLabel(classTableModel.getValueAt(i, 2).toString());
					// Railroad thickness uses integer math and only applies when the end width is
					// at least the start width and there are two or more classes. With widths 3 to
					// 7 and 5 classes, class 2 gets 3 + 8/4 = 5 thickness and an interval of 8 +
					// 8/4 = 10.
					if ((endWidth - startWidth) >= 0 && (classCount - 1) > 0) {
						hls.setLineThickness(startWidth + (i * (endWidth - startWidth)) / (classCount - 1));
						hls.setInterval((double) 8 + (double) (i * (endWidth - startWidth)) / (classCount - 1));
					}
					classBreaks[i].setColor(lineColor);
					classBreaks[i].setLabel(classTableModel.getValueAt(i, 2).toString());
				}
			} else {
				SimpleLineSymbol sym = new SimpleLineSymbol();
				sym.setLineColor(Color.black);
				cbRenderer.setDefaultSymbol(sym);
				for (int i = 0; i < classBreaks.length; i++) {
					sym = new SimpleLineSymbol();
					Color lineColor = (Color) classTableModel.getValueAt(i, 0);
					sym.setLineColor(lineColor);

					if (symbolStyle >= 0) {
						// Widths are interpolated in float from start to end across classCount,
						// not across the number of breaks. Math.max keeps the divisor at least 1.
						// With widths 3 to 7 and 5 classes, class 1 gets 3 + 4/4 = 4.0.
						sym.setStroke(((AoLineStyle.getStroke(symbolStyle, startWidth + (float) (i * (endWidth - startWidth)) / (float) Math.max(classCount - 1, 1)))));
					} else {
						sym.setStroke(((AoLineStyle.getStroke(0, startWidth + (float) (i * (endWidth - startWidth)) / (float) Math.max(classCount - 1, 1)))));
					}
					cbRenderer.addBreak(sym, classBreaks[i].getRange()).setLabel(classTableModel.getValueAt(i, 2).toString());
					classBreaks[i].setColor(lineColor);
					classBreaks[i].setLabel(classTableModel.getValueAt(i, 2).toString());
				}
			}
		} else if (markerMode) {
			if (classBreaks == null || classBreaks.length == 0) {
				applyClassification();
			}
			SimpleMarkerSymbol sym = new SimpleMarkerSymbol();
			sym.setSymbolColor(Color.black); 
			if (symbolStyle >= 0) {
				sym.setType(this.symbolStyle);
			} else {
				sym.setType(0); 
			}
			// The default marker is black and 8 wide, in the selected or fallback style.
			sym.setWidth((double) 8);
			cbRenderer.setDefaultSymbol(sym);
			for (int i = 0; i < classBreaks.length; i++) {
				sym = new SimpleMarkerSymbol();
				Color markerColor = (Color) classTableModel.getValueAt(i, 0);
				sym.setSymbolColor(markerColor);
				if (symbolStyle >= 0) {
					sym.setType(symbolStyle);
				} else {
					sym.setType(0); 
				}
				// Same interpolation as lines. With widths 3 to 7 and 3 classes, the markers are
				// 3, 5 and 7 wide.
				sym.setWidth(startWidth + (float) (i * (endWidth - startWidth)) / (float) Math.max(classCount - 1, 1));
				cbRenderer.addBreak(sym, classBreaks[i].getRange()).setLabel(classTableModel.getValueAt(i, 2).toString());
				classBreaks[i].setColor(markerColor);
				classBreaks[i].setLabel(classTableModel.getValueAt(i, 2).toString());
			}
		}

		// Combo index 0, 1, 2 becomes code 1, 2, 3, the inverse of the mapping in updateControls.
		switch (classificationCombo.getSelectedIndex()) {
			case 0:
				cbRenderer.setClassification(1);
				return cbRenderer;
			case 1:
				cbRenderer.setClassification(2);
				return cbRenderer;
			case 2:
				cbRenderer.setClassification(3);
				return cbRenderer;  

			default:
				return cbRenderer;

		}
	}

	void onTableMouseEvent(MouseEvent me) {
		applyClassification();
	}

	void onStartColorChanged(ItemEvent ie) {
		if (ie.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}

		// In manual mode only the colors are re-ramped and the ranges are kept. Otherwise the
		// breaks are rebuilt with the new colors.
		if (((String) classificationCombo.getSelectedItem()).equals(manualLabel)) { 
			applyColorRamp();
			return;
		}

		applyClassification();
	}

	/**
	 * Recolors existing breaks without touching their ranges. Break i takes the ramp color at i
	 * out of classCount steps between the two combo colors.
	 */
	private void applyColorRamp()  {
		startColor = startColorCombo.getColor();
		endColor = endColorCombo.getColor();

		for (int i = 0; i < classBreaks.length; i++) {
			Color ndxColor = Util.getBreakColorAt(startColor, endColor, i,
					classCount);

			classBreaks[i].setColor(ndxColor);
		}
		refreshClassTable();
	}

	void applyClassificationMethod() {
        // Manual mode with a field opens the customizer. Without a field it shows a message and
        // switches back to equal interval, whose action event then runs this method again.
        if (((String)classificationCombo.getSelectedItem()).equals(manualLabel)) { 
			if (field != null) {
				showCustomizer();
				return;
			}

			JOptionPane.showMessageDialog(this, classificationMessage);
			classificationCombo.setSelectedIndex(0);
			return;
		}
		applyClassification();
	}

	void onStyleChanged(ItemEvent ie) {
		// Only records the style; it takes effect in the next buildRenderer. Fill mode ignores it.
		// Both select and deselect events read the current selection, so they give the same
		// result.
		String itemDesc = styleCombo.getSelectedItem().toString();

		if (markerMode) {
			symbolStyle = Util.markerNameToStyle(itemDesc);
			return;
		}
		if (lineMode) {
			symbolStyle = Util.lineNameToStyle(itemDesc);
		}
	}

	void onEndColorChanged(ItemEvent ie) {
		if (ie.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}

        if (((String)classificationCombo.getSelectedItem()).equals(manualLabel)) { 
			applyColorRamp();
			return;
		}

		applyClassification();
	}

	void onOutlineChanged(ItemEvent ie) {
		// Records the check box state for buildRenderer; no reclassification follows.
		if (ie.getStateChange() == ItemEvent.DESELECTED) {
			outlined = false;
		} else {
			outlined = true;
		}

		if (updating) {
			return;
		}
	}

	void onClassCountChanged(ItemEvent ie) {
		// Handles only the SELECTED event and not while loading, then rebuilds the breaks with the
		// new count.
		if (ie.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}

		if (updating) {
			return;
		}

		applyClassification();
	}

	/**
	 * Truncates toward zero to four decimals. For example, 1.23456789 becomes 12345.6789, which is
	 * cut to 12345 and gives 1.2345; -1.23456 gives -1.2345.
	 */
	double roundValue(double num) {
		long rounded = (long) (num * 10000);
		return ((double) rounded) / 10000;
	}

	/**
	 * Each value is counted in the first break with lower ≤ value < upper. A value matching none
	 * is counted in the first break whose upper bound equals it, which closes the top range. With
	 * ranges [0,10) and [10,20], both 10 and 20 go to the second break; values outside all ranges
	 * are not counted. counts must already be sized to classBreaks.
	 */
	private void computeCounts() {
		for (int i = 0; i < counts.length; i++) {
			counts[i] = 0;
		}

		if (values == null) {
			if (fieldName.equals("<None>")) {
				return;
			}
			readFieldValues();
		}

		for (int i = 0; i < values.length; i++) {
			boolean matched = false;
			double fv = values[i].doubleValue();
			for (int r = 0; r < classBreaks.length; r++) {

				BaseRange rng = classBreaks[r].getRange();
				double rmin = ((Number) rng.getLower()).doubleValue();
				double rmax = ((Number) rng.getUpper()).doubleValue();
				if (fv >= rmin && fv < rmax) {
					counts[r] = counts[r] + 1;
					matched = true;
					break;
				}
			}
			// handle max boundary
			if (matched == false) {
				for (int rr = 0; rr < classBreaks.length; rr++) {

					BaseRange rng = classBreaks[rr].getRange();
					double rmax = ((Number) rng.getUpper()).doubleValue();
					if (fv == rmax) {
						counts[rr] = counts[rr] + 1;
						break;
					}
				}

			}
		}
	}

	/**
	 * Keeps the statistics grid from being edited.
	 */
	class ReadOnlyTableModel extends DefaultTableModel {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 * Scale-dependent wrapper that also carries the classification combo label, so
	 * loadFromRenderer can reselect it. It defaults to the equal-interval label.
	 */
	class ClassifiedScaleRenderer extends BaseScaleDependentRenderer {
		private String classificationMethod = equalIntervalLabel;

		public void setClassificationMethod(String classification) {
			classificationMethod = classification;
		}

		public String getClassificationMethod() {
			return classificationMethod;
		}
	} // end class ClassifiedScaleRenderer

}
