/*
 * Builds a Swing panel for editing a single-symbol renderer for a marker, line or fill feature
 * class, and turns the control values back into a renderer. The constructor unwraps a
 * scale-dependent renderer into its inner renderer and a scale range. It then lays out the
 * controls for the type and either fills them from the existing symbol through loadSymbol or
 * arranges the panels through onStyleChanged. Listeners mark the panel dirty and swap or enable
 * controls. getRenderer reads the controls, builds the matching symbol and wraps it with the
 * stored scale range through createRenderer, while validateInput and errorMessage check
 * picture-style input.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.RasterFillSymbol;
import com.esri.mo2.map.draw.RasterMarkerSymbol;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The class that creates a SimpleRenderer, i.e., one symbol for a feature class
 * or layer.
 */
public class SimpleRenderer extends JPanel implements IRenderer
{
	/**
	 * Main symbol color: the marker color, the line color or the fill color, depending on the
	 * type; it is read once at the top of getSimpleRenderer.
	 */
	ColorComboBox fillColorBox = new ColorComboBox(Color.blue);
	ColorComboBox outlineColorBox = new ColorComboBox(Color.black);
	
	
	/**
	 * Holds the marker size for markers, read as an int, and the line width for lines, read as a
	 * float; it is not placed on the panel for fills.
	 */
	Spinner sizeSpinner = new Spinner(1, 72, 8);
	/**
	 * Holds the boundary width for fills, read as a float in getSimpleRenderer; for markers it is
	 * always disabled.
	 */
	Spinner widthSpinner = new Spinner(1, 25, 1);
	
	/**
	 * Its items are chosen in buildLayout from the marker, line or fill style names; the selected
	 * name is turned back into a style code through Util.
	 */
	JComboBox styleCombo;
	JComboBox outlineStyleCombo;
	/**
	 * Its item listener keeps outlineRemoved in step with the box, so calling setSelected while
	 * loading also updates that flag and the enabled outline controls.
	 */
	JCheckBox removeOutlineCheck = new JCheckBox();
	
	JLabel styleLabel = new JLabel(Resource.getBundleText("Style"));
	JLabel outlineStyleLabel = new JLabel(Resource.getBundleText("Style"));
	JLabel colorLabel = new JLabel(Resource.getBundleText("Color"));
	JLabel outlineColorLabel = new JLabel(Resource.getBundleText("Color"));
	JLabel sizeLabel = new JLabel(Resource.getBundleText("Size"));
	JLabel widthLabel = new JLabel(Resource.getBundleText("Width"));

	/**
	 * These fields are used only for the picture style and are read through getImageText and
	 * getUrlText, which turn blank text into null.
	 */
	JLabel imageLabel = new JLabel();
	JTextField imageField = new JTextField();
	JButton imageButton = new JButton(Resource.getBundleText("___"));
	JTextField urlField = new JTextField();
	JButton urlButton = new JButton(Resource.getBundleText("___"));

	/**
	 * The renderer being edited: the given renderer, or the inner renderer when a scale-dependent
	 * renderer was passed in. getSimpleRenderer declares a local variable of the same name, so
	 * that method never reads this field.
	 */
	Renderer renderer = null;
	Symbol symbol = null;
	
	com.esri.mo2.ui.bean.Map map;
	
	/**
	 * Both panels use the CENTER slot of this BorderLayout; onStyleChanged removes one and adds
	 * the other, so only one is shown at a time.
	 */
	JPanel outlinePanel = new JPanel();
	JPanel customPanel = new JPanel();

	private boolean dirty = false;
	/**
	 * Values 0, 1 and 2 select marker, line and fill in buildLayout. With any other value none of
	 * the three flags is set, and getSimpleRenderer returns null.
	 */
	private int type = 0;
	private boolean isMarker = false;
	private boolean isLine = false;
	private boolean isFill = false;
	
	/**
	 * Set while the image file chooser is open, so that a second click does not open another
	 * chooser.
	 */
	private boolean busy = false; //file chooser used when true
	private static final String title = Resource.getBundleText("One_Symbol");
	/**
	 * A null value means no scale limits; getLowerScale and getUpperScale then return -1.
	 */
	private BaseRange scaleRange = null;
	private BaseScaleDependentRenderer scaleRenderer;
	private boolean outlineRemoved = false;
	/**
	 * Only set, never cleared, by validateInput; errorMessage returns whatever text was stored
	 * last.
	 */
	private String errorText;
	
	/**
	 * Constructor for the class.
	 * 
	 * @param type feature class type
	 * @param renderer current renderer
	 */
	public SimpleRenderer(int type, Renderer renderer, com.esri.mo2.ui.bean.Map map)
	{
		super();
		
		this.map = map;
		this.type = type;
		
		// When a scale-dependent renderer is passed in, its inner renderer is edited and its
		// minimum and maximum cart scales become the range. Any exception on this path, including
		// a failed cast, replaces the renderer with an empty BaseSimpleRenderer and drops the
		// scale renderer; with Util.disabledFlag set, the passed-in renderer is kept instead. A
		// range built before the failure stays set.
		if (renderer instanceof com.esri.mo2.map.draw.ScaleDependentRenderer)
		{
			this.scaleRenderer = (BaseScaleDependentRenderer)renderer;
			try
			{
				this.renderer = scaleRenderer.getRenderer();
				long lowerCartScale = scaleRenderer.getMinimumCartScale();
				long upperCartScale = scaleRenderer.getMaximumCartScale();
				this.scaleRange = new BaseRange(new Long(lowerCartScale),new Long(upperCartScale));
			}
			catch (Exception e)
			{
				this.renderer = new BaseSimpleRenderer();
				this.scaleRenderer = null;
				if (Util.disabledFlag)
					this.renderer = renderer;
			}
		}
		else
			this.renderer = renderer;			
		// The layout must exist before loadSymbol writes into the combos. A simple renderer fills
		// the controls from its symbol. Any other renderer only runs onStyleChanged for the
		// default first style, which also marks the panel dirty. Exceptions are logged, and the
		// panel is left as far as it was built.
		try
		{
			buildLayout();
			if (this.renderer instanceof BaseSimpleRenderer)
			{
				loadSymbol();
				if (Util.disabledFlag)
					onStyleChanged(null);
			}
			else
				onStyleChanged(null);
		}
		catch (Exception e)
		{
			MessageCentre.get().log(this, e);
		}
	}

	private void buildLayout() throws Exception
	{
		String[] styles = null;
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setLayout(new BorderLayout(0,5));
		// The type picks the style names and sets exactly one of isMarker, isLine and isFill;
		// loadSymbol, getSimpleRenderer and onStyleChanged branch on these flags.
		switch (type)
		{
			case 0:
				styles = Util.getMarkerStyleNames(true);
				isMarker = true;
				break;
			case 1:
				styles = Util.getLineStyleNames(true);
				isLine = true;
				break;
			case 2:
				styles = Util.getFillStyleNames(true);
				isFill = true;
				break;
		}

		//create the components
		styleCombo = new JComboBox(styles);
		// Fills list the fill outline style names, or the plain line names when Util.disabledFlag
		// is set. Markers and lines list the line style names.
		String[] lineStyles = new String[0];
		if (isFill)
		{
			lineStyles = Util.getFillOutLineStyleNames();
			if (Util.disabledFlag)
				lineStyles = Util.getLineStyleNames();
		}
		else
		{
		    lineStyles = Util.getLineStyleNames();
		}
		outlineStyleCombo = new JComboBox(lineStyles);
		
		
		// The color listeners and the outline style listener only mark the panel dirty. The style
		// combo listener also rearranges panels and enabled states.
		fillColorBox.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{onColorChanged(e);}
		});
		outlineColorBox.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{onOutlineColorChanged(e);}
		});

		styleCombo.setActionCommand("cmbStyle");
		styleCombo.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{onStyleChanged(e);}
		});
		
		outlineStyleCombo.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{onOutlineStyleChanged(e);}
		});


		// the outline panel
		GridBagConstraints constraints = new GridBagConstraints();
		// Outline grid: the check box sits in row 0 across columns 1 to 3; rows 1 to 3 hold the
		// style, color and width labels in column 0 with their controls in column 1. An empty
		// panel in row 4 takes the spare space.
		constraints.insets = new Insets(1, 3, 1, 3); // spacing between labels	
		this.outlinePanel.setLayout(new GridBagLayout());
		this.outlinePanel.setBorder(new TitledBorder(Resource.getBundleText("Outline")));
		this.removeOutlineCheck.setText(Resource.getBundleText("Remove_Outline"));
		this.removeOutlineCheck.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				onRemoveOutlineChanged(e);
			}
		});

		this.outlineStyleLabel.setText(Resource.getBundleText("Style"));
		
		// add the labels
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0.25;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		outlinePanel.add(this.outlineStyleLabel, constraints);
		constraints.gridy = 2;
		outlinePanel.add(this.outlineColorLabel, constraints);
		constraints.gridy = 3;
		outlinePanel.add(this.widthLabel, constraints);
		// fill components
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		outlinePanel.add(this.removeOutlineCheck, constraints);
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		outlinePanel.add(this.outlineStyleCombo, constraints);
		constraints.gridy = 2;
		outlinePanel.add(this.outlineColorBox, constraints);
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		outlinePanel.add(this.widthSpinner, constraints);
		// add a default expand space at the bottom
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		this.outlinePanel.add(new JPanel(), constraints);

		// Custom panel only used if the user selects the picture style from the comboBox

		customPanel.setBorder(new TitledBorder(Resource.getBundleText("Custom")));
		customPanel.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();
		c2.insets = new Insets(1, 3, 1, 3); // spacing between labels

		// add the labels
		imageLabel.setText(Resource.getBundleText("_Image"));
		
		c2.anchor = GridBagConstraints.WEST; // align to the left
		c2.gridx = 0;
		c2.gridy = 0;
		customPanel.add(imageLabel, c2);

		c2.gridx = 1;
		c2.gridy = 0;
		c2.gridwidth = 3;
		c2.weightx = 1.0;
		c2.fill = GridBagConstraints.HORIZONTAL;
		customPanel.add(imageField, c2);
		imageButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The flag prevents a second chooser from opening while one is still open.
				// onImageBrowse also clears it before returning.
				if (!busy)
				{
					busy = true;
					onImageBrowse(e);
					busy = false;
				}
			}
		});

		c2.fill = GridBagConstraints.NONE;
		c2.gridx = 4;
		c2.gridwidth = 1;
		c2.weightx = 0.0;
		c2.anchor = GridBagConstraints.EAST;
		customPanel.add(imageButton, c2);

		c2.gridy = 1;
		c2.gridx = 0;
		c2.gridwidth = 2;
		c2.weightx = 0.0;
		c2.anchor = GridBagConstraints.WEST;
		customPanel.add(new JLabel(Resource.getBundleText("_URL_Path")), c2);

		c2.gridx = 2;
		c2.gridwidth = 3;
		c2.weightx = 1.0;
		c2.fill = GridBagConstraints.HORIZONTAL;

		customPanel.add(urlField, c2);
		c2.gridx = 0;
		c2.gridy = 2;
		c2.weighty = 1.0;
		c2.fill = GridBagConstraints.BOTH;
		customPanel.add(new JPanel(), c2);
		
		// Build the style panel: contains label at col 0, combo, size spinner and
		// color box at col 1
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c= new GridBagConstraints();
		c.insets = new Insets(1, 3, 1, 3); // spacing between labels
		
		// add the labels
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.weightx = 0.25;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(styleLabel, c);
		c.gridy = 1;
		panel.add(colorLabel, c);
		if (!isFill)
		{
			c.gridy = 2;
			panel.add(sizeLabel, c);
		}
		// fill components
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		panel.add(styleCombo, c);
		c.gridy = 1;
		panel.add(fillColorBox, c);
		if (!isFill)
		{
			c.gridy = 2;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			panel.add(sizeSpinner, c);
		}
		// add a default expand space at the bottom
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		panel.add(new JPanel(), c);

		this.add(panel, BorderLayout.NORTH);
		// add outline panel
		// the outline Panel is only added if marker or fill
		if (isFill || isMarker)
			this.add(this.outlinePanel, BorderLayout.CENTER);
	}
	
	/**
	 * Returns a <code>Renderer</code> instance based on the selected style and
	 * the symbol properties set in the controls.
	 * 
	 * @return the renderer
	 */
	public Renderer getSimpleRenderer()
	{
		Renderer renderer = null;
		Color color = this.fillColorBox.getColor();
		
		if (isMarker)
		{
			// The combo names are turned back into style codes by Util; the outline style is read
			// but only the fill branch uses it.
			int markerStyle = Util.markerNameToStyle(this.styleCombo.getSelectedItem().toString());
			int lineStyle = Util.lineNameToStyle(this.outlineStyleCombo.getSelectedItem().toString());
			// A picture marker takes the trimmed image and URL text, null when blank. If anything
			// here throws, the trace is printed, the renderer stays null and the method returns
			// null.
			if (markerStyle == Util.STYLE_RASTER)
			{
				RasterMarkerSymbol rms;
				try
				{
					rms = new RasterMarkerSymbol();
					rms.setImageString(getImageText());
					rms.setUrlString(getUrlText());
					rms.setOverlap(true);
					Renderer sr = createRenderer(rms);
					renderer = sr;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
			else
			{
				SimpleMarkerSymbol sym = new SimpleMarkerSymbol();

				// The none style yields a fully transparent marker with no color or type set. With
				// Util.disabledFlag set, it is built like a visible marker.
				if (markerStyle== Util.STYLE_NONE)
				{
					sym.setTransparency(0.0);
				if (Util.disabledFlag)
				{
					sym.setTransparency(1.0);
					sym.setSymbolColor(color);
					sym.setType(markerStyle);
				} }
				else
				{
					sym.setTransparency(1.0);
					sym.setSymbolColor(color);
					sym.setType(markerStyle);
				}
				
				// The size is made positive, so a spinner value of -5 becomes width 5.
				int width = sizeSpinner.getIntValue();
				if (width < 0)
					width *= -1;
				sym.setWidth(width);
				sym.setOverlap(true);
				// A removed outline is stored as a null outline color; with Util.disabledFlag set,
				// the chosen color is kept.
				if (outlineRemoved)
				{
					sym.setOutline(null);
				if (Util.disabledFlag)
					sym.setOutline(outlineColorBox.getColor());
				}
				else
					sym.setOutline(outlineColorBox.getColor());
				renderer = createRenderer(sym);
			}
		}
		else if (isFill)
		{
			int style = Util.fillNameToStyle(this.styleCombo.getSelectedItem().toString());
			int lineStyle = Util.lineNameToStyle(this.outlineStyleCombo.getSelectedItem().toString());
			// a failed picture fill only falls back to a polygon symbol when the flag is set
			boolean pictureFailed = false;
			if (style == Util.STYLE_RASTER)
			{
				try
				{
					RasterFillSymbol rfs = new RasterFillSymbol();

					rfs.setImageString(getImageText());
					rfs.setUrlString(getUrlText());
					Renderer sr = createRenderer(rfs);
					renderer = sr;
				}
				catch (Exception e)
				{
					renderer = null;
					pictureFailed = Util.disabledFlag;
				}

			}
			// This runs for every non-picture style, and for a picture style only when the picture
			// branch failed with Util.disabledFlag set.
			if (style != Util.STYLE_RASTER || pictureFailed)
			{
				// Without an outline, the polygon has no boundary. Style 1 gets a paint built with
				// a null color and zero transparency, while other styles get a paint in the chosen
				// color.
				if (outlineRemoved)
				{
					SimplePolygonSymbol sym = new SimplePolygonSymbol();
					
					if (style== 1)
					{
						sym.setPaint(AoFillStyle.getPaint(style, null));
						sym.setTransparency(0.0);
					if (Util.disabledFlag)
						sym.setPaint(AoFillStyle.getPaint(style, color));
					}
					else
					{
						sym.setPaint(AoFillStyle.getPaint(style, color));
					}
					
					sym.setBoundary(false);
					renderer = createRenderer(sym);
				}
				else
				{

					// With an outline, the stroke comes from the outline style code and the width
					// spinner, made positive; for example, width 2 with the first outline style
					// gives a stroke of that style, 2 units wide.
					SimplePolygonSymbol sym = new SimplePolygonSymbol();
					sym.setPaint(AoFillStyle.getPaint(style, color));
					sym.setLineColor(this.outlineColorBox.getColor());
					float width = this.widthSpinner.getFloatValue();
					if (width < 0)
						width *= -1;
					sym.setStroke(AoLineStyle.getStroke(lineStyle, width));
					renderer = createRenderer(sym);
				}
			}
		}
		else if (isLine)
		{
			int style = Util.lineNameToStyle(this.styleCombo.getSelectedItem().toString());
			int lineStyle = Util.lineNameToStyle(this.outlineStyleCombo.getSelectedItem().toString());
			// The line width comes from the size spinner and is made positive; the railroad style
			// truncates it to int for both line and tick thickness.
			float width = this.sizeSpinner.getFloatValue();
			if (width < 0)
				width *= -1;
			if (style == Util.LINESTYLE_RAILROAD)
			{
				HashLineSymbol sym = new HashLineSymbol();
				sym.setSymbolColor(color);
				sym.setLineThickness((int) width);
				sym.setTickThickness((int) width);
				renderer = createRenderer(sym);
			}
			else
			{
				SimpleLineSymbol sym = new SimpleLineSymbol();
				
				// The none line style gives a transparent line with no color or stroke set. With
				// Util.disabledFlag set, it is built like a visible line.
				if(style== Util.STYLE_NONE)
				{
					sym.setTransparency(0.0);
				if (Util.disabledFlag)
				{
					sym.setTransparency(1.0);
					sym.setLineColor(color);
					sym.setStroke(AoLineStyle.getStroke(style, width));
				}}
				else
				{
					sym.setTransparency(1.0);
					sym.setLineColor(color);
					sym.setStroke(AoLineStyle.getStroke(style, width));
				}
				renderer = createRenderer(sym);
			}

		}
		// Null is returned when no branch built a renderer: an unknown type, or a failed picture
		// marker or picture fill.
		if (renderer == null)
			return null;
		return renderer;
	}

	private Renderer createRenderer(Symbol s2)
	{
	    // Without a scale range, both bounds are passed as -1.
	    return Util.getSimpleRenderer(s2, getLowerScale(), getUpperScale());
	}
	
	private void loadSymbol()
	{
		// buildLayout sets exactly one flag for types 0 to 2, so at most one of these loaders
		// runs.
		if (isFill)
			setPolySymbol();
		if (isLine)
			setLineSymbol();
		if (isMarker)
			setPointSymbol();
	}

	/**
	 * This method is called from loadSymbol at open time to populate the GUI from
	 * the renderer's symbol, which may be a SimplePolygonSymbol or a
	 * RasterFillSymbol.
	 */
	public void setPolySymbol()
	{
		// The symbol is read from the edited renderer cast to the map draw SimpleRenderer.
		Symbol sym = ((com.esri.mo2.map.draw.SimpleRenderer)this.renderer).getSymbol();
		
		if (sym instanceof SimplePolygonSymbol)
		{
			AoPatternPaint paint;
			SimplePolygonSymbol ps = (SimplePolygonSymbol) sym;
			// A missing paint shows as gray with style 1. A pattern paint gives its own color and
			// style, and a plain Color selects style 0.
			if (ps.getPaint() == null)
			{
				fillColorBox.setColor(Color.gray);
				setStyleSelection(1);
			}
			if (ps.getPaint() instanceof AoPatternPaint)
			{
				paint = (AoPatternPaint) ps.getPaint();
				fillColorBox.setColor(paint.getColor());
				setStyleSelection(paint.getStyle());
			}
			if (ps.getPaint() instanceof Color)
			{
				setStyleSelection(0);
				fillColorBox.setColor((Color) ps.getPaint());
			}
			
			outlineColorBox.setColor(ps.getLineColor());
			AoLineStroke stroke;
			// Without an AoLineStroke, the outline controls fall back to style 0 and width 1; a
			// stroke width such as 2.7 shows as 2 because of the int cast.
			int lineStyle = 0;
			int lineWidth = 1;
			if (ps.getStroke() != null && ps.getStroke() instanceof AoLineStroke)
			{
				stroke = (AoLineStroke) ps.getStroke();
				lineStyle = stroke.getLineStyle();
				lineWidth = (int) stroke.getLineWidth();
			}
			setOutlineStyleSelection(lineStyle);
			this.widthSpinner.setValue(lineWidth);
			// The check box is the inverse of the boundary flag; changing its state runs
			// onRemoveOutlineChanged, which updates outlineRemoved and the outline controls.
			this.removeOutlineCheck.setSelected(!ps.getBoundary());
			
			// Without Util.disabledFlag, a polygon symbol ends here and the picture check below is
			// skipped.
			if (!Util.disabledFlag)
			{
				invalidate();
				validate();
				return;
			}
		}
		// A picture fill copies its image and URL strings into the fields, selects the picture
		// style and disables the color and size controls.
		if (sym instanceof RasterFillSymbol)
		{
			//pick color
			//make sure style is picture fill
			RasterFillSymbol baseRasterFillSymbol = (RasterFillSymbol) sym;
			String imageText = baseRasterFillSymbol.getImageString();
			String img = (imageText);
			if (img != null && img.indexOf("file:/") > 0)
			{
				img = imageText.substring(6, imageText.length());
			}
			imageField.setText(img);

			String uText = baseRasterFillSymbol.getUrlString();
			urlField.setText(uText);

			setStyleSelection(Util.STYLE_RASTER);
			fillColorBox.setEnabled(false);
			this.colorLabel.setEnabled(false);
			this.sizeSpinner.setEnabled(false);
			this.sizeLabel.setEnabled(false);
		}
		invalidate();
		validate();
	}

	/**
	 * This method is called from loadSymbol at open time to populate the GUI from
	 * the renderer's symbol, which may be a HashLineSymbol or a SimpleLineSymbol.
	 */
	public void setLineSymbol()
	{
		AoLineStroke stroke;
		Symbol symb = ((com.esri.mo2.map.draw.SimpleRenderer)this.renderer).getSymbol();
		// Checks run in this order: hash line, then transparent line, then AoLineStroke, then
		// BasicStroke. Without Util.disabledFlag, the first match returns. A simple line with
		// neither stroke kind gets size 1.
		if (symb instanceof HashLineSymbol)
		{
			HashLineSymbol sh = (HashLineSymbol) ((com.esri.mo2.map.draw.SimpleRenderer)renderer).getSymbol();
			fillColorBox.setColor(sh.getSymbolColor());
			this.sizeSpinner.setValue(sh.getLineThickness());
			setStyleSelection(Util.LINESTYLE_RAILROAD);
			if (!Util.disabledFlag)
				return;
		}
		if (symb instanceof SimpleLineSymbol)
		{
			SimpleLineSymbol sp = (SimpleLineSymbol) ((com.esri.mo2.map.draw.SimpleRenderer)renderer).getSymbol();
			if (sp.getTransparency() == 0.0)
			{
				setStyleSelection(Util.STYLE_NONE);
				if (!Util.disabledFlag)
					return;
			}
			fillColorBox.setColor(sp.getLineColor());
			if (sp.getStroke() instanceof AoLineStroke)
			{
				stroke = (AoLineStroke) sp.getStroke();
				this.sizeSpinner.setValue((int) stroke.getLineWidth());
				setStyleSelection(stroke.getLineStyle());
				if (!Util.disabledFlag)
					return;
			}
			if (sp.getStroke() instanceof BasicStroke)
			{
				BasicStroke bst = (BasicStroke)sp.getStroke();
				this.sizeSpinner.setValue((int) bst.getLineWidth());
				if (!Util.disabledFlag)
					return;
			}
			this.sizeSpinner.setValue(1);
		}
	}

	/**
	 * This method is called from loadSymbol at open time to populate the GUI from
	 * the renderer's symbol, which may be a RasterMarkerSymbol or a
	 * SimpleMarkerSymbol.
	 */
	public void setPointSymbol()
	{
		//Calculate symbol info
		Symbol symb = ((com.esri.mo2.map.draw.SimpleRenderer)renderer).getSymbol();

		// A picture marker copies its image and URL strings into the fields, selects the picture
		// style and disables the color and size controls.
		if (symb instanceof RasterMarkerSymbol)
		{
			RasterMarkerSymbol rms;
			rms = (RasterMarkerSymbol) symb;
			String imageText = rms.getImageString();
			String img = (imageText);
			if (img != null && img.indexOf("file:/") > 0)
			{
				img = imageText.substring(6, imageText.length());
			}
			imageField.setText(img);

			String uText = rms.getUrlString();
			urlField.setText(uText);

			setStyleSelection(Util.STYLE_RASTER);
			fillColorBox.setEnabled(false);
			this.colorLabel.setEnabled(false);
			this.sizeSpinner.setEnabled(false);
			this.sizeLabel.setEnabled(false);
			if (!Util.disabledFlag)
				return;
		}
		if (symb instanceof SimpleMarkerSymbol)
		{
			SimpleMarkerSymbol sm = (SimpleMarkerSymbol) symb;
			// A transparent marker is shown as the none style. Only with Util.disabledFlag set are
			// its color, size and type loaded as well.
			if (sm.getTransparency() == 0.0)
			{
				setStyleSelection(Util.STYLE_NONE);
			 if(Util.disabledFlag)
			 	{
			 	fillColorBox.setColor(sm.getSymbolColor());
				this.sizeSpinner.setValue((int) sm.getWidth());
				setStyleSelection(sm.getType());
			 }	}
			else
			{
			fillColorBox.setColor(sm.getSymbolColor());
			this.sizeSpinner.setValue((int) sm.getWidth());
			setStyleSelection(sm.getType());}
			Color oc = sm.getOutline();
			// Marker outlines carry only a color, so the outline style combo and width spinner are
			// always disabled here.
			this.outlineStyleCombo.setEnabled(false);
			this.widthSpinner.setEnabled(false);

			// Dont show the line if there isnt one
			if (oc == null)
			{
				this.removeOutlineCheck.setSelected(true);
				this.outlineColorBox.setEnabled(false);
				if (!Util.disabledFlag)
					return;
			}
			this.outlineColorBox.setColor(oc);
			this.outlineColorBox.setEnabled(true);
			this.removeOutlineCheck.setSelected(false);
		}
	}

	private void setStyleSelection(int style)
	{
		// The same style code maps to different names for fills, lines and markers, so the name
		// table is chosen by layer kind.
		if (isFill)
			Util.setSelectedComboItem(styleCombo, Util.fillStyleToName(style));
		if (isLine)
			Util.setSelectedComboItem(styleCombo, Util.lineStyleToName(style));
		if (isMarker)
			Util.setSelectedComboItem(styleCombo, Util.markerStyleToName(style));
	}

	private void setOutlineStyleSelection(int style)
	{
		Util.setSelectedComboItem(outlineStyleCombo, Util.lineStyleToName(style));
	}

	/**
	 * Determines if the user has made any changes to this layer rendering.
	 * 
	 * @return true if the user has made a change
	 */
	public boolean isDirty()
	{
		return dirty;
	}

	private void setDirty(boolean value)
	{
		dirty = value;
	}

	void onColorChanged(ItemEvent e)
	{
		setDirty(true);
	}

	void onOutlineColorChanged(ItemEvent e)
	{
		setDirty(true);
	}

	void onStyleChanged(ActionEvent e)
	{
		setDirty(true);
		// The selected name is converted as a fill style even for markers; only the fill branch
		// reads fillStyle.
		String selection = styleCombo.getSelectedItem().toString();
		int fillStyle = Util.fillNameToStyle(selection);
		
		if (isFill)
		{
			// Fill style 1 disables the fill color controls.
			boolean visible = fillStyle != 1;
			fillColorBox.setEnabled(visible);
			colorLabel.setEnabled(visible);
			fillColorBox.invalidate();
			this.validate();
		}
		if (isFill)
		{
			boolean picture = selection.equals(Util.fillStyleToName(Util.STYLE_RASTER));
			// Choosing the picture style replaces the outline panel with the picture panel. Any
			// other style restores the outline panel. With Util.disabledFlag set, both blocks run,
			// and the outline panel ends up shown.
			if (picture)
			{
				remove(this.outlinePanel);
				add(this.customPanel, BorderLayout.CENTER);
				fillColorBox.setEnabled(false);
				this.colorLabel.setEnabled(false);
				this.sizeSpinner.setEnabled(false);
				this.sizeLabel.setEnabled(false);
			}
			if (!picture || Util.disabledFlag)
			{
				remove(this.customPanel);
				add(this.outlinePanel, BorderLayout.CENTER);
				fillColorBox.setEnabled(fillStyle != 1);
				colorLabel.setEnabled(fillStyle != 1);
				this.sizeSpinner.setEnabled(true);
				this.sizeLabel.setEnabled(true);
			}
			// Components were removed and added, so each panel and this container are validated
			// and repainted to show the new layout.
			this.customPanel.validate();
			this.customPanel.repaint();
			this.outlinePanel.validate();
			this.outlinePanel.repaint();
			this.validate();
			this.repaint();
		}
		// Markers follow the same swap as fills, but re-enable the color controls for every
		// non-picture style.
		if (isMarker)
		{
			boolean picture = selection.equals(Util.markerStyleToName(Util.STYLE_RASTER));
			if (picture)
			{
				remove(this.outlinePanel);
				add(this.customPanel, BorderLayout.CENTER);
				fillColorBox.setEnabled(false);
				this.colorLabel.setEnabled(false);
				this.sizeSpinner.setEnabled(false);
				this.sizeLabel.setEnabled(false);
			}
			if (!picture || Util.disabledFlag)
			{
				remove(this.customPanel);
				add(this.outlinePanel, BorderLayout.CENTER);
				fillColorBox.setEnabled(true);
				colorLabel.setEnabled(true);
				this.sizeSpinner.setEnabled(true);
				this.sizeLabel.setEnabled(true);
			}
			this.customPanel.validate();
			this.customPanel.repaint();
			this.outlinePanel.validate();
			this.outlinePanel.repaint();
			this.validate();
			this.repaint();
		}
	}

	void onOutlineStyleChanged(ActionEvent e)
	{
		setDirty(true);
	}

	void onImageBrowse(ActionEvent e)
	{
		setDirty(true);
		JFileChooser browser;
		// The chooser opens at the current image path when there is one. The absolute path of an
		// approved file is written to the image field.
		String iText = getImageText();

		if (iText != null)
		{
			File file = new File(iText);
			browser = new JFileChooser(file.getAbsolutePath());
		}
		else
		{
			browser = new JFileChooser();
		}
		// The filter offers files by JPG and GIF extension; the chooser's other filters stay
		// available.
		ExtensionFileFilter eff = new ExtensionFileFilter();
		eff.addExtension("JPG");
		eff.addExtension("GIF");
		eff.setDescription(Resource.getBundleText("JPEG_and_GIF_Image_Files"));
		browser.addChoosableFileFilter(eff);
		if (browser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			imageField.setText(browser.getSelectedFile().getAbsolutePath());
		}
		busy = false;
	}

	void onUrlBrowse(ActionEvent e)
	{
		setDirty(true);
		JFileChooser browser;
		String iText = getUrlText();

		if (iText != null)
		{
			File file = new File(iText);
			browser = new JFileChooser(file.getAbsolutePath());
		}
		else
		{
			browser = new JFileChooser();
		}
		// Only directories can be chosen, and the absolute path of the approved directory replaces
		// the URL field text.
		browser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (browser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			urlField.setText(browser.getSelectedFile().getAbsolutePath());
		}
	}

	public String toString() { return title; }
	
	public String getTitle()
	{
		return title;
	}
	
	public Renderer getRenderer()
	{
		return getSimpleRenderer();
	}
	
	public void doScaleRenderer()
	{
		// A dialog is built with the map and the current range, made modal and placed over this
		// panel. Its range is then read back and becomes the bounds that createRenderer passes on.
		ScaleDependentRenderer sdr = new ScaleDependentRenderer(map, scaleRange);
		sdr.setModal(true);
		sdr.setLocationRelativeTo(this);
		this.scaleRange = sdr.getRange();
	}
	
	public boolean validateInput()
	{
		String urlText;
		String imageText;
		boolean passed = true;
		imageText = getImageText();
		urlText = getUrlText();
		// Only picture styles are checked; every other style passes. A picture style needs exactly
		// one of image or URL.
		if (isMarker)
		{
			
			int style = Util.markerNameToStyle(this.styleCombo.getSelectedItem().toString());
			if (style != Util.STYLE_RASTER)
				return passed;
			try
			{
				// Both blank stores the need-one message and fails. Both filled, for example image
				// "a.gif" and URL "dir", stores the both-given message and fails.
				if (imageText == null && urlText == null)
				{
					passed = false;
					this.errorText = Resource.getBundleText("SimpleRenderer_NeedImageOrUrl");
					if (!Util.disabledFlag)
						return passed;
				}
				// When exactly one text is given, calling length() on the null one throws, and the
				// catch leaves the result as passing. For example, image "a.gif" with a blank URL
				// passes.
				if (imageText.length() > 0 && urlText.length() > 0)
				{
					passed = false;
					this.errorText = Resource.getBundleText("SimpleRenderer_HaveImageAndUrl");
				}
				
			}
			catch (Exception e)
			{
				passed = true;
			}
		}
		if (isFill)
		{
			int style = Util.fillNameToStyle(this.styleCombo.getSelectedItem().toString());
			if (style == Util.STYLE_RASTER)
			{
				try
				{
					if (imageText == null && urlText == null)
					{
						passed = false;
						this.errorText = Resource.getBundleText("SimpleRenderer_NeedImageOrUrl");
						if (!Util.disabledFlag)
							return passed;
					}
					if (imageText.length() > 0 && urlText.length() > 0)
					{
						passed = false;
						this.errorText = Resource.getBundleText("SimpleRenderer_HaveImageAndUrl");
					}
					
				}
				catch (Exception e)
				{
					passed = true;
				}
			}
		}
		return passed;
	}

	/**
	 * Returns the text of the image path.
	 * @return the full image path
	 */
	private String getImageText()
	{
		// Trimming makes a field of only spaces count as empty, and an empty field is reported as
		// null, which the checks above rely on.
		String imageText = imageField.getText();
		if (imageText == null)
			return null;
		imageText = imageText.trim();
		if (imageText.length() == 0)
			return null;
		return imageText;
	}

	/**
	 * Returns the text of the url path.
	 * @return the url path
	 */
	private String getUrlText()
	{
		// Same rule as getImageText: trimmed, with blank returned as null.
		String urlText = urlField.getText();
		if (urlText == null)
			return null;
		urlText = urlText.trim();
		if (urlText.length() == 0)
			return null;
		return urlText;
	}
	
	/**
	 * Returns an error message if there is a problem with an image path.
	 * @return a file path error message
	 */
	public String errorMessage()
	{
		return this.errorText;
	}
	
	/**
	 * returns the lower scale value.
	 * @return the lower scale range
	 */
	long getLowerScale()
	{
		// The stored bound is unboxed from a Long; with no range, -1 is returned.
		if (scaleRange == null)
			return -1;
		return (Long)scaleRange.getLower();
	}
	
	/**
	 * returns the upper scale value.
	 * @return the upper scale range
	 */
	long getUpperScale()
	{
		// Same rule as getLowerScale, for the upper bound.
		if (scaleRange == null)
			return -1;
		return (Long)scaleRange.getUpper();
	}

	void onRemoveOutlineChanged(ItemEvent e)
	{
		// Any state other than deselected counts as removed, so a ticked box sets outlineRemoved.
		this.outlineRemoved = !(e.getStateChange() == ItemEvent.DESELECTED);
		// For fills, all three outline controls follow the box. Markers keep style and width
		// disabled, and only the color follows. Without Util.disabledFlag, the fill case returns
		// before the marker case.
		if (isFill)
		{
			this.outlineStyleCombo.setEnabled(!outlineRemoved);
			outlineColorBox.setEnabled(!outlineRemoved);
			this.widthSpinner.setEnabled(!outlineRemoved);
			if (!Util.disabledFlag)
				return;
		}
		if (isMarker)
		{
			this.outlineStyleCombo.setEnabled(false);
			outlineColorBox.setEnabled(!outlineRemoved);
			this.widthSpinner.setEnabled(false);
		}
	}
	
}
