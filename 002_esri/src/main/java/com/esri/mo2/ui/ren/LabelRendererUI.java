/*
 * Provides a Swing panel for editing a feature layer's label renderer: the label field, font,
 * size, style, colour, effects, placement and an optional scale range. The constructor unwraps any
 * existing scale-dependent renderer down to its label renderer and text symbol, builds the
 * widgets, then loadSymbol copies the symbol's properties into cached fields and from there into
 * the widgets. Widget listeners refresh the preview, while the effects and scale dialogs write
 * straight into the cached fields. applyChanges reads the widgets back, builds a plain text,
 * single-shield or per-value shield renderer, optionally wraps it in a scale-dependent renderer,
 * and installs the result on the layer.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.ArcFont;
import com.esri.mo2.map.draw.BaseLegendClass;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseTextSymbol;
import com.esri.mo2.map.draw.BaseValueMapLabelRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.LabelRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleShieldSymbol;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.ColorDialogAlpha;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.ScrollComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The public methods getTitle, getRenderer, validateInput, errorMessage and applyChanges form this
 * panel's IRenderer side; only applyChanges writes to the layer.
 */
public class LabelRendererUI extends JPanel implements IRenderer {
	private static final String title = Resource.getBundleText("Label");

	JPanel fieldPanel = new JPanel();
	JPanel previewPanel = new JPanel();

	LabelPointPlacement pointPlacement;
	LabelLinePlacement linePlacement;

	JCheckBox boldBox = new JCheckBox();
	JCheckBox italicBox = new JCheckBox();
	JComboBox fontCombo;
	JComboBox fieldCombo;
	JLabel fontLabel = new JLabel();
	JLabel previewLabel = new JLabel();
	JLabel sizeLabel = new JLabel();
	JLabel effectsLabel = new JLabel();
	JLabel colorLabel = new JLabel();
	JButton effectsButton = new JButton();
	JButton scaleButton = new JButton();
	ColorComboBox colorCombo = new ColorComboBox();
	Spinner sizeSpinner = new Spinner(2, 100, 10);

	FeatureLayer layer;
	Renderer renderer;
	Map map;

	/**
	 * Field the labels are read from; null means "<None>" is selected, and applyChanges builds no
	 * renderer while it stays null.
	 */
	private Field labelField = null;

	private Color textColor = Color.black;
	private Color glowColor = Color.yellow;
	private Color shadowColor = Color.darkGray;
	private Color blockOutColor = Color.gray;

	// cached properties.
	private String fieldName = null;
	private String fontName = Resource.getBundleText("DefFontName");
	private int fontSize = 10;
	private int fontStyle = Font.PLAIN;
	private Font font;
	/**
	 * Placement code: in point mode it is a 0 to 8 position code shared with buildLabelPriorities
	 * and computePriority; in line mode it is the symbol's line label position.
	 */
	private int placement = 1;
	/**
	 * Placement computed from the loaded symbol, so buildLabelPriorities can reuse the loaded
	 * priority array when the user leaves placement unchanged.
	 */
	private int defaultPlacement = 0;
	/**
	 * Eight per-position ranks loaded from the symbol; set only in point mode when a symbol
	 * exists.
	 */
	private int[] labelPriorities;
	private int rotationAngle = 0;
	/**
	 * The effect flags are kept apart from their colours, so turning an effect off in the dialog
	 * keeps its colour for later.
	 */
	private boolean glow = false;
	private boolean shadow = false;

	private boolean applied = false; // did the last apply succeed?

	private boolean antiAlias = true;
	private boolean allowDuplicates = false;
	/**
	 * Mirrors background when a symbol is loaded, but the symbol builders read only background.
	 */
	private boolean blockOut = false;
	private boolean background = false;
	/**
	 * At most one of these is true: render mode 0, 1 or 2; any other mode leaves all false and
	 * shows no placement panel.
	 */
	private boolean pointMode = false;
	private boolean lineMode = false;
	private boolean polygonMode = false;
	private boolean useShields = false;
	private boolean singleShield = false;
	/**
	 * True when the label renderer is to be wrapped in a scale-dependent renderer; set from the
	 * incoming renderer or by the scale dialog.
	 */
	private boolean scaleDependent = false;
	private int shieldStyle;

	/**
	 * Starts empty, so buildValueMapRenderer adds no legend classes until the line placement panel
	 * supplies values.
	 */
	private UniqueValues[] shieldUniqueValues = new UniqueValues[0];

	private String errorText;

	/**
	 * Symbol read from the incoming renderer; shieldSymbol refers to the same object when it is a
	 * shield, which tells loadSymbol that shields were in use.
	 */
	BaseTextSymbol textSymbol;
	SimpleTextSymbol simpleTextSymbol;
	SimpleShieldSymbol shieldSymbol;

	private long minScale;
	private long maxScale;

	/**
	 * Current scale bounds as Long values; passed to the scale dialog as its starting range.
	 */
	private BaseRange scaleRange = null;

	private BaseScaleDependentRenderer scaleRenderer = null;
	/**
	 * Set while loadSymbol fills the widgets, so that refreshPreview, fired by their listeners,
	 * does not read half-loaded widgets back into the cached fields.
	 */
	private boolean updating = false;

	/**
	 * Compact layout places the scale button beside the field combo and narrows the combo's right
	 * inset.
	 */
	private boolean compactLayout = false;

	public LabelRendererUI(int renderMode, FeatureLayer layer,
			Renderer renderer, Map map,
			boolean compactLayout) {
		super();

		this.compactLayout = compactLayout;
		this.layer = layer;
		this.renderer = renderer;
		this.map = map;

		// A scale-dependent wrapper is peeled off so the rest of the constructor sees the inner
		// label renderer; if reading it fails, scale dependence is dropped and a plain renderer is
		// used instead.
		if (this.renderer != null) {
			if (renderer instanceof com.esri.mo2.map.draw.ScaleDependentRenderer) {
				scaleDependent = true;
				scaleRenderer = (BaseScaleDependentRenderer) renderer;
				try {
					this.renderer = scaleRenderer.getRenderer();
					minScale = scaleRenderer.getMinimumCartScale();
					maxScale = scaleRenderer.getMaximumCartScale();
					scaleRange = new BaseRange(new Long(minScale), new Long(
							maxScale));
				} catch (Exception ex) {
					this.renderer = new BaseSimpleRenderer();
					scaleDependent = false;
					scaleRenderer = null;
				}
			}

			// Renderers built by buildValueMapRenderer give every legend class the same style
			// apart from shield type, so the first class's symbol stands for all of them.
			if (this.renderer instanceof com.esri.mo2.map.draw.SimpleRenderer) {
				textSymbol = (BaseTextSymbol) ((com.esri.mo2.map.draw.SimpleRenderer) this.renderer)
						.getSymbol();
			} else if (this.renderer instanceof BaseValueMapLabelRenderer) {
				textSymbol = (BaseTextSymbol) ((BaseValueMapLabelRenderer) this.renderer)
						.getLegendClass(0).getSymbol();
			}

			if (textSymbol instanceof SimpleShieldSymbol) {
				shieldSymbol = (SimpleShieldSymbol) textSymbol;
			}
		}

		pointMode = (renderMode == 0);
		lineMode = (renderMode == 1);
		polygonMode = (renderMode == 2);

		// Polygon mode gets no placement panel.
		if (pointMode) {
			pointPlacement = new LabelPointPlacement();
		} else if (lineMode) {
			linePlacement = new LabelLinePlacement(this);
		}

		// buildUi must run before loadSymbol, because loadSymbol writes into the combos and
		// spinner that buildUi creates; any exception is logged and the panel may stay partly
		// filled.
		try {
			buildUi();

			loadSymbol();

			// The shields option needs a label field, so it starts disabled when no field was
			// loaded.
			if (lineMode) {
				linePlacement.useShieldsCheck.setEnabled(labelField != null);
			}
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
		}
	}

	/**
	 * Creates every widget and lays out the five rows: field, font, style, preview and placement.
	 */
	private void buildUi() throws Exception {
		// Gives the preview a font from the defaults before any symbol is loaded.
		font = new ArcFont(fontName, fontStyle, fontSize);

		fieldPanel.setLayout(new GridBagLayout());
		fieldPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(134, 134, 134)), Resource
				.getBundleText("LabelFeaturesUsing")));
		fieldCombo = new ScrollComboBox(com.esri.mo2.ui.cmn.Util
				.getNonShapeFieldNames(layer.getFeatureClass()));
		// This text must match the "<None>" test in onFieldChanged, which maps it to a null label
		// field.
		fieldCombo.insertItemAt("<None>", 0);

		// The selection is set before the listener is added, so it does not trigger
		// onFieldChanged.
		fieldCombo.setSelectedIndex(0);
		fieldCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				onFieldChanged(e);
				Util.setToolTipForCmbFields(fieldCombo);
			}
		});

		// If the icon cannot be loaded, the exception is ignored and the button stays without an
		// icon.
		try {
			scaleButton.setIcon(new ImageIcon(Resource
					.getIcon("ren/scalerenderer.gif")));
			scaleButton
					.setToolTipText(Resource
							.getBundleText("RendererUIContainer_Set_scale_dependent_renderer"));
		} catch (Exception ex) {
		}

		scaleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onScaleClicked(e);
			}
		});

		GridBagConstraints gbc = new GridBagConstraints();

		if (compactLayout) {
			gbc.insets = new Insets(1, 10, 1, 1);
		} else {
			gbc.insets = new Insets(1, 10, 1, 10);
		}

		gbc.gridwidth = 3;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		fieldPanel.add(fieldCombo, gbc);

		// The scale button is added only in compact layout; otherwise this panel does not show it
		// at all.
		if (compactLayout) {
			gbc.insets = new Insets(1, 2, 1, 10);
			gbc.gridx = 3;
			gbc.gridwidth = 1;
			gbc.fill = GridBagConstraints.NONE;
			fieldPanel.add(scaleButton, gbc);
		}

		fontLabel.setText(Resource.getBundleText("Font"));

		GraphicsEnvironment gEnv = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		Locale locale = Locale.getDefault();
		// Font choices are the font families installed locally, listed for the default locale.
		String[] fontNames = gEnv.getAvailableFontFamilyNames(locale);

		fontCombo = new JComboBox(fontNames);
		fontCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				refreshPreview();
			}
		});

		sizeLabel.setText(Resource.getBundleText("Size"));

		boldBox.setText(Resource.getBundleText("Bold"));
		boldBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				onBoldChanged(e);
			}
		});

		italicBox.setText(Resource.getBundleText("Italic"));
		italicBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				onItalicChanged(e);
			}
		});

		effectsButton.setBorderPainted(true);
		effectsButton.setToolTipText(Resource.getBundleText("SetLabelEffects"));
		try {
			effectsButton.setIcon(new ImageIcon(Resource
					.getIcon("ren/effects.gif")));
			effectsButton.setText(Resource
					.getBundleText("Effects"));
		} catch (Exception ex) {
		}

		effectsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onEffectsClicked(e);
			}
		});

		colorCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshPreview();
			}
		});

		// Only the SELECTED half of a selection change refreshes, so one change in the colour
		// combo does not refresh twice through this listener.
		colorCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					refreshPreview();
				}
			}
		});

		// Only the SpinnerEvent callback refreshes the preview; dataChanged is ignored.
		sizeSpinner.addSpinnerListener(new SpinnerListener() {
			public void SpinnerEvent(SpinnerEvent evt) {
				refreshPreview();
			}

			public void dataChanged(SpinnerEvent evt) {
			}
		});

		effectsLabel.setText(Resource
				.getBundleText("Effects"));
		colorLabel.setText(Resource.getBundleText("Color"));

		previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		previewLabel.setText(Resource
				.getBundleText("Preview"));

		JPanel fontPanel = new JPanel(new GridBagLayout());
		GridBagConstraints fgbc = new GridBagConstraints();
		fgbc.insets = new Insets(1, 3, 1, 3);
		fgbc.anchor = GridBagConstraints.WEST;
		fgbc.gridwidth = 1;
		fontPanel.add(fontLabel, fgbc);

		fgbc.gridx = 1;
		fgbc.fill = GridBagConstraints.HORIZONTAL;
		fgbc.weightx = 1.0;
		fgbc.gridwidth = 2;
		fontPanel.add(fontCombo, fgbc);

		fgbc.gridx = 3;
		fgbc.weightx = 0.0;
		fgbc.gridwidth = 1;
		fgbc.fill = GridBagConstraints.NONE;
		fgbc.anchor = GridBagConstraints.EAST;
		fontPanel.add(sizeLabel, fgbc);

		fgbc.gridx = 4;
		fgbc.fill = GridBagConstraints.HORIZONTAL;
		fontPanel.add(sizeSpinner, fgbc);

		JPanel stylePanel = new JPanel(new GridBagLayout());

		GridBagConstraints xgbc = new GridBagConstraints();
		xgbc.insets = new Insets(1, 3, 1, 3);

		xgbc.gridx = 0;
		xgbc.gridwidth = 1;
		xgbc.fill = GridBagConstraints.NONE;
		xgbc.anchor = GridBagConstraints.WEST;
		stylePanel.add(colorLabel, xgbc);

		xgbc.gridx = 1;
		xgbc.gridwidth = 2;
		xgbc.weightx = 0.4;
		xgbc.fill = GridBagConstraints.HORIZONTAL;
		stylePanel.add(colorCombo, xgbc);

		xgbc.gridx = 3;
		xgbc.weightx = 0.0;
		xgbc.gridwidth = 1;
		xgbc.anchor = GridBagConstraints.CENTER;
		stylePanel.add(boldBox, xgbc);

		xgbc.gridx = 4;
		stylePanel.add(italicBox, xgbc);

		xgbc.gridx = 5;
		xgbc.weightx = 0.6;
		xgbc.gridwidth = 2;
		xgbc.fill = GridBagConstraints.HORIZONTAL;
		stylePanel.add(effectsButton, xgbc);

		previewPanel.setLayout(new BorderLayout());
		previewPanel.setBorder(BorderFactory.createBevelBorder(1));
		previewPanel.setBackground(Color.white);
		previewPanel.setToolTipText(Resource.getBundleText("PreviewBackgroundColorTooltip"));
		previewPanel.add(previewLabel, BorderLayout.CENTER);
		// A right click picks a preview background colour through a modal dialog; this colour only
		// affects the preview and is never written to a symbol.
		previewPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					ColorDialogAlpha bgColor = null;
					bgColor = new ColorDialogAlpha(previewPanel.getBackground());
					bgColor.setTitle(Resource.getBundleText("ColorChooser"));
					bgColor.setLocationRelativeTo(previewPanel);
					bgColor.setModal(true);
					bgColor.setVisible(true);
					if (bgColor.getColor() != null
							&& bgColor.getColor() != previewPanel.getBackground()) {
						previewPanel.setBackground(bgColor.getColor());
					}

				}
			}
		});

		// Polygon mode keeps this empty panel in the placement row.
		JPanel placementPanel = new JPanel();
		if (pointMode) {
			placementPanel = pointPlacement;
		} else if (lineMode) {
			placementPanel = linePlacement;
		}

		// Rows 0 to 4 are stacked vertically; only the preview row has vertical weight, so it
		// takes up any extra height.
		this.setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 3, 1, 3);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;

		this.add(fieldPanel, gbc);
		gbc.gridy = 1;
		this.add(fontPanel, gbc);
		gbc.gridy = 2;
		this.add(stylePanel, gbc);
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(6, 9, 6, 9);
		this.add(previewPanel, gbc);
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(1, 3, 1, 3);
		this.add(placementPanel, gbc);
	}

	/**
	 * Bold and italic are separate bits, so the sum ITALIC + BOLD is the same as their bitwise OR,
	 * 2 + 1 = 3.
	 */
	void updateFontStyle() {
		if (italicBox.isSelected() && boldBox.isSelected()) {
			fontStyle = Font.ITALIC + Font.BOLD;
		} else if (boldBox.isSelected()) {
			fontStyle = Font.BOLD;
		} else {
			fontStyle = italicBox.isSelected() ? Font.ITALIC : Font.PLAIN;
		}
	}

	/**
	 * Reads the font widgets into the cached font fields as well as restyling the preview; while
	 * loadSymbol is running it returns at once.
	 */
	void refreshPreview() {
		if (updating) {
			return;
		}

		fontSize = sizeSpinner.getIntValue();

		// A negative spinner value is made positive, for example -12 becomes 12.
		if (fontSize < 0) {
			fontSize *= -1;
		}

		fontName = fontCombo.getSelectedItem().toString();

		updateFontStyle();

		font = new ArcFont(fontName, fontStyle, fontSize);
		textColor = colorCombo.getColor();

		textColor = colorCombo.getColor();
		previewLabel.setForeground(textColor);
		previewLabel.setFont(font);
		previewLabel.repaint();
		previewLabel.validate();
	}

	/**
	 * Copies the symbol's properties into the cached fields, then pushes them into the widgets
	 * under the updating guard; with no symbol, the widgets just show the defaults.
	 */
	private void loadSymbol() {
		int tmpsize = 10;
		updating = true;

		if (textSymbol != null) {
			try {
				font = textSymbol.getFont();
			} catch (Exception ex) {
				Font aFont = textSymbol.getFont();
				font = new ArcFont(aFont.getFontName(), aFont.getStyle(),
						aFont.getSize());
			}

			fontName = font.getName();
			// A null colour means the effect is off, so each flag is derived from whether its
			// colour is present.
			glowColor = textSymbol.getGlowing();
			glow = (glowColor != null);
			textColor = textSymbol.getColor();
			shadowColor = textSymbol.getShadow();
			shadow = (shadowColor != null);
			blockOutColor = textSymbol.getBlockOut();
			background = (blockOutColor != null);
			// A how-many-labels value of 3 means duplicates are allowed; the builders write back 3
			// or 1, so the setting survives a round trip.
			allowDuplicates = (textSymbol.getHowManyLabels() == 3);
			antiAlias = textSymbol.getAntialiasing();
			blockOut = (textSymbol.getBlockOut() != null);
			LabelRenderer labelRenderer = (LabelRenderer) this.renderer;
			layer.getLabelRenderer();
			//
			// If there are more than one fields in the label of a layer, we
			// just use the first one.
			//
			labelField = labelRenderer.getLabelFields().getField(0);

			// computePriority turns the rank array into a 0 to 8 placement code; the original
			// array is kept so an unchanged placement writes back the same ranks.
			if (pointMode) {
				placement = computePriority(textSymbol.getLabelPriorities());
				defaultPlacement = placement;
				labelPriorities = textSymbol.getLabelPriorities();
				rotationAngle = textSymbol.getRotationalAngles()[0];
			}

			if (lineMode) {
				placement = textSymbol.getLineLabelPosition();
				useShields = (shieldSymbol != null);
				// A value-map renderer means one shield per value; any other renderer means a
				// single shield.
				singleShield = !(this.renderer instanceof BaseValueMapLabelRenderer);

				if (shieldSymbol != null) {
					shieldStyle = shieldSymbol.getType();
				}
			}
			if (labelField != null) {
				// The formatted name has to match the text of a combo item, or
				// Util.setSelectedComboItem cannot select it.
				fieldName = labelField.format(labelField.getName());
			}

			if (fieldName != null) {
				// The field combo's listener is not guarded by updating, so if the selection
				// changes here, onFieldChanged also resolves labelField again from the combo.
				Util.setSelectedComboItem(this.fieldCombo, fieldName);
				if (Util.disabledFlag) {
					this.fieldCombo.setSelectedIndex(0);
				}

			} else {
				this.fieldCombo.setSelectedIndex(0);
			}

			fontSize = font.getSize();
		}

		// These setters fire the widget listeners; refreshPreview ignores them while updating is
		// true, so the preview is styled directly below.
		Util.setSelectedComboItem(fontCombo, fontName);
		sizeSpinner.setValue(fontSize);
		boldBox.setSelected(font.isBold());
		italicBox.setSelected(font.isItalic());
		colorCombo.setColor(textColor);
		previewLabel.setFont(font);
		previewLabel.setForeground(textColor);

		if (pointMode) {
			pointPlacement.setPlacement(placement);
			pointPlacement.setAngle(rotationAngle);
		} else if (lineMode) {
			linePlacement.setPlacement(placement);
		}

		updating = false;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * After a failed apply, both renderer and scaleRenderer are null, so this returns null.
	 */
	public Renderer getRenderer() {
		if (scaleDependent) {
			if (scaleRenderer != null) {
				return scaleRenderer;
			}
			return renderer;
		}
		return renderer;
	}

	/**
	 * Opens the scale dialog seeded with the current range; a null result leaves the scale
	 * settings unchanged, otherwise the Long bounds become minScale and maxScale and scale
	 * dependence is switched on.
	 */
	public void doScaleRenderer() {
		com.esri.mo2.ui.ren.ScaleDependentRenderer scaleDependentRenderer = new com.esri.mo2.ui.ren.ScaleDependentRenderer(
				map, scaleRange);
		scaleDependentRenderer.setModal(true);
		scaleDependentRenderer.setLocationRelativeTo(this);
		scaleRange = scaleDependentRenderer.getRange();

		if (scaleRange != null) {
			scaleDependent = true;
			minScale = ((Long) scaleRange.getLower()).longValue();
			maxScale = ((Long) scaleRange.getUpper()).longValue();
		}
	}

	public boolean validateInput() {
		return true;
	}

	public String errorMessage() {
		return errorText;
	}

	/**
	 * Returns false and removes the layer's label renderer if no field can be resolved; otherwise
	 * it builds a text, single-shield or value-map renderer from the widgets and cached effects,
	 * installs it and returns true.
	 */
	public boolean applyChanges() {
		if (labelField == null) {
			// The combo is read once more, because labelField may not yet reflect the current
			// selection.
			onFieldChanged(null);
			if (labelField == null) {
				applied = false;
				layer.setLabelRenderer(null);
				renderer = null;
				scaleRenderer = null;
				return applied;
			}
		}

		// The widgets are read again here, so the result does not depend on the preview having
		// been refreshed.
		fontName = fontCombo.getSelectedItem().toString();

		fontSize = sizeSpinner.getIntValue();

		textColor = colorCombo.getColor();

		updateFontStyle();

		if (fontSize < 0) {
			fontSize *= -1;
		}

		font = new ArcFont(fontName, fontStyle, fontSize);

		if (pointMode) {
			placement = pointPlacement.getPlacement();
			rotationAngle = pointPlacement.getAngle();
		}

		if (lineMode) {
			placement = linePlacement.getPlacement();
			useShields = linePlacement.useShields();
			singleShield = linePlacement.isSingleShield();
			shieldStyle = linePlacement.getShieldStyle();
			// Per-value shield data is fetched only for multiple shields; the single-shield style
			// applies to every feature.
			if (!singleShield) {
				shieldUniqueValues = linePlacement.getShieldUniqueValues();
			}
		}

		// The wrapper is created on first use, and its scale bounds are rewritten on every apply.
		if (scaleDependent) {
			if (scaleRenderer == null) {
				scaleRenderer = new BaseScaleDependentRenderer();
			}

			scaleRenderer.setMaximumCartScale(maxScale);
			scaleRenderer.setMinimumCartScale(minScale);
		}

		Renderer labeler = null;

		if (!useShields) {

			labeler = buildTextRenderer();

			((BaseSimpleLabelRenderer) labeler).setLabelField(labelField);

			if (scaleDependent) {
				scaleRenderer.setRenderer(labeler);
				layer.setLabelRenderer(scaleRenderer);
				if (Util.disabledFlag) {
					layer.setLabelRenderer(labeler);
				}
			} else {
				layer.setLabelRenderer(labeler);
			}

			renderer = labeler;

			applied = true;

			return applied;
		} else {
			// Single shield: one shield symbol of the chosen style for every feature.
			if (singleShield) {
				labeler = buildShieldRenderer();
				if (labeler != null) {
					((BaseSimpleLabelRenderer) labeler).setLabelField(labelField);

					if (scaleDependent) {
						scaleRenderer.setRenderer(labeler);
						layer.setLabelRenderer(scaleRenderer);
						if (Util.disabledFlag) {
							layer.setLabelRenderer(labeler);
						}
					} else {
						layer.setLabelRenderer(labeler);
					}

					renderer = labeler;

					applied = true;

					return applied;
				}
			} else {

				// Multiple shields: the label field goes into a field list with one entry, as the
				// value-map renderer expects.
				labeler = buildValueMapRenderer();
				BaseFields fields = new BaseFields();
				fields.addField(labelField);
				((BaseValueMapLabelRenderer) labeler).setLabelFields(fields);

				if (scaleDependent) {
					scaleRenderer.setRenderer(labeler);
					layer.setLabelRenderer(scaleRenderer);
					if (Util.disabledFlag) {
						layer.setLabelRenderer(labeler);
					}
				} else {
					layer.setLabelRenderer(labeler);
				}

				renderer = labeler;

				applied = true;

				return applied;
			}

			// Reached only when the single-shield branch gets no renderer; the layer is left
			// without labels and false is returned.
			layer.setLabelRenderer(null);
			renderer = null;
			scaleRenderer = null;
			applied = false;
			return applied;
		}

	}

	private boolean checkGroupRenderer(BaseSimpleLabelRenderer renderer) {
		if (!(layer.getRenderer() instanceof com.esri.mo2.map.draw.ScaleDependentRenderer)
				|| Util.disabledFlag) {

			if (layer.getRenderer() instanceof GroupRenderer) {
				GroupRenderer grp = (GroupRenderer) layer.getRenderer();
			}

		}

		return false;
	}

	// build a value map label renderer from the shield unique values
	private BaseValueMapLabelRenderer buildValueMapRenderer() {
		// Builds one legend class per unique value, each with the shared style from
		// applySymbolStyle and its own shield type and label; for example, three values give three
		// classes.
		BaseValueMapLabelRenderer renderer = new BaseValueMapLabelRenderer();
		renderer.setField(linePlacement.getField());

		for (int i = 0; i < shieldUniqueValues.length; i++) {
			int style = shieldUniqueValues[i].getStyle();
			String label = shieldUniqueValues[i].getLabel();

			SimpleShieldSymbol sss = new SimpleShieldSymbol();
			applySymbolStyle(sss);
			sss.setType(style);

			Object value = shieldUniqueValues[i].getValue();

			renderer.addLegendClass(new BaseLegendClass(sss, value, label));

			if (Util.disabledFlag) {
				break;
			}
		}

		return renderer;
	}

	/**
	 * Applies the shared text style to a shield symbol; an effect colour is passed only when its
	 * flag is on, and null otherwise.
	 */
	void applySymbolStyle(SimpleShieldSymbol symbol) {
		symbol.setColor(textColor);
		symbol.setFont(font);
		symbol.setAntialiasing(antiAlias);
		symbol.setGlowing(glow ? glowColor : null);
		symbol.setShadow(shadow ? shadowColor : null);
		symbol.setBlockOut(background ? blockOutColor : null);
		symbol.setHowManyLabels(allowDuplicates ? 3 : 1);

		if (pointMode) {
			symbol.setLabelPriorities(buildLabelPriorities());
			// The rotation is written as a one-element string, for example 45 becomes "45".
			symbol.setRotationalAngles((new Integer(rotationAngle)).toString());
		}

		if (lineMode) {
			symbol.setLineLabelPosition(placement);
		}
	}

	private BaseSimpleLabelRenderer buildShieldRenderer() {
		BaseSimpleLabelRenderer renderer = new BaseSimpleLabelRenderer();
		SimpleShieldSymbol symbol = buildShieldSymbol();
		renderer.setSymbol(symbol);
		return renderer;
	}

	/**
	 * Builds a single-symbol renderer for plain text labels; the caller sets the label field.
	 */
	private BaseSimpleLabelRenderer buildTextRenderer() {
		BaseSimpleLabelRenderer renderer = new BaseSimpleLabelRenderer();
		SimpleTextSymbol symbol = buildTextSymbol();
		renderer.setSymbol(symbol);
		return renderer;
	}

	/**
	 * Sets the same properties as applySymbolStyle, but on a plain text symbol; the two must be
	 * kept in step.
	 */
	private SimpleTextSymbol buildTextSymbol() {
		SimpleTextSymbol symbol = new SimpleTextSymbol();

		symbol.setColor(textColor);
		symbol.setFont(font);
		symbol.setAntialiasing(antiAlias);
		symbol.setGlowing(glow ? glowColor : null);
		symbol.setShadow(shadow ? shadowColor : null);
		symbol.setBlockOut(background ? blockOutColor : null);
		symbol.setHowManyLabels(allowDuplicates ? 3 : 1);

		if (pointMode) {
			symbol.setLabelPriorities(buildLabelPriorities());
			symbol.setRotationalAngles((new Integer(rotationAngle)).toString());
		}

		if (lineMode) {
			symbol.setLineLabelPosition(placement);
		}

		return symbol;
	}

	// build the label priority string;
	// if the placement is unchanged, it is rebuilt from the loaded priority
	// array
	String buildLabelPriorities() {
		// Needs labelPriorities to hold at least eight entries whenever placement equals
		// defaultPlacement.
		if (placement == defaultPlacement) {
			return new String((new StringBuffer())
					.append(labelPriorities[0]).append(",")
					.append(labelPriorities[1]).append(",")
					.append(labelPriorities[2]).append(",")
					.append(labelPriorities[3]).append(",")
					.append(labelPriorities[4]).append(",")
					.append(labelPriorities[5]).append(",")
					.append(labelPriorities[6]).append(",")
					.append(labelPriorities[7]).toString());
		}

		// construct string
		switch (placement) {
		// Each string holds eight ranks, one per position; code n gives rank 1 to position n-1, so
		// code 3 yields "2,2,1,4,5,3,2,4". Code 0 gives all zeros, and any code not listed falls
		// back to the code 1 string.
		case 0:
			return "0,0,0,0,0,0,0,0";
		case 1:
			return "1,2,2,4,5,3,2,4";
		case 2:
			return "2,1,2,4,5,3,2,4";
		case 3:
			return "2,2,1,4,5,3,2,4";
		case 4:
			return "2,2,2,1,5,3,2,4";
		case 5:
			return "2,2,2,4,1,3,2,4";
		case 6:
			return "2,2,2,4,5,1,2,4";
		case 7:
			return "2,2,2,4,5,3,1,4";
		case 8:
			return "2,2,2,4,5,3,2,1";

		}

		return "1,2,2,4,5,3,2,4";
	}

	// compute the selected priority
	int computePriority(int[] prefString) {
		// Returns 0 when no entry is positive; otherwise it returns the 1-based index of the
		// smallest positive rank, with ties going to the lowest index. For 2,2,1,4,5,3,2,4 that is
		// index 2, so 3, the inverse of buildLabelPriorities.
		int i, priority = 0;

		for (i = 0; i < prefString.length; i++) {
			if (prefString[i] > 0) {
				priority = i + 1;
				break;
			}
		}

		// implies no position was defined
		if (priority == 0) {
			return priority;
		}

		// find the position with the smallest positive value
		int test = 10;
		// The array needs eight entries once any entry is positive; the scan runs downwards with
		// >=, so an equal rank at a lower index replaces one already found.
		for (i = 7; i >= 0; i--) {
			if (prefString[i] > 0 && test >= prefString[i]) {
				priority = i;
				test = prefString[i];
			}
		}

		return priority + 1;
	}

	/**
	 * Shield symbol with the shared style, the line label position and the chosen shield type; it
	 * does not set point-mode priorities or rotation.
	 */
	private SimpleShieldSymbol buildShieldSymbol() {
		SimpleShieldSymbol symbol = new SimpleShieldSymbol();

		symbol.setColor(textColor);
		symbol.setFont(font);
		symbol.setAntialiasing(antiAlias);
		symbol.setGlowing(glow ? glowColor : null);
		symbol.setShadow(shadow ? shadowColor : null);
		symbol.setBlockOut(background ? blockOutColor : null);
		symbol.setHowManyLabels(allowDuplicates ? 3 : 1);
		symbol.setLineLabelPosition(placement);
		symbol.setType(shieldStyle);
		return symbol;
	}

	/**
	 * Also called with a null event from applyChanges; it resolves the selected name to a field of
	 * the layer's feature class, and "<None>" gives null.
	 */
	void onFieldChanged(ItemEvent e) {
		fieldName = fieldCombo.getSelectedItem().toString();

		if (!fieldName.equals("<None>")) {
			int fieldIndex = layer.getFeatureClass().getFields()
					.findField(fieldName);
			labelField = layer.getFeatureClass().getFields().getField(fieldIndex);
			if (Util.disabledFlag) {
				labelField = null;
			}
		} else {
			labelField = null;
		}

		// The shields option stays available only while a field is selected.
		if (lineMode) {
			linePlacement.useShieldsCheck.setEnabled(labelField != null);
		}
	}

	/**
	 * Opens a modal effects dialog seeded with the current settings; null colours are replaced by
	 * light grey, yellow and dark grey so the dialog always has a colour. After it closes, all
	 * eight values are copied back; the preview is not refreshed.
	 */
	void onEffectsClicked(ActionEvent e) {
		LabelEffects labelEffects = new LabelEffects(null, Resource.getBundleText("Effects"), true);

		labelEffects.setAllowDups(allowDuplicates);
		labelEffects.setAntiAlias(antiAlias);
		labelEffects.setBG(background);
		labelEffects
				.setBGColor(blockOutColor == null ? Color.lightGray
						: blockOutColor);
		labelEffects.setGlow(glow);
		labelEffects.setGlowColor(glowColor == null ? Color.yellow : glowColor);
		labelEffects.setShadow(shadow);

		labelEffects.setShadowColor(shadowColor == null ? Color.darkGray
				: shadowColor);

		labelEffects.setModal(true);
		labelEffects.setLocationRelativeTo(this);
		labelEffects.setVisible(true);

		shadow = labelEffects.getShadow();
		shadowColor = labelEffects.getShadowColor();
		glow = labelEffects.getGlow();
		glowColor = labelEffects.getGlowColor();
		antiAlias = labelEffects.getAntiAlias();
		background = labelEffects.getBG();
		blockOutColor = labelEffects.getBGColor();
		allowDuplicates = labelEffects.getAllowDups();
	}

	void onScaleClicked(ActionEvent e) {
		doScaleRenderer();
	}

	/**
	 * A change of font style can change the preview label's preferred size, so the layout is
	 * redone after the refresh.
	 */
	void onBoldChanged(ItemEvent e) {
		refreshPreview();
		previewLabel.invalidate();
		validate();
	}

	void onItalicChanged(ItemEvent e) {
		refreshPreview();
		previewLabel.invalidate();
		validate();
	}

}
