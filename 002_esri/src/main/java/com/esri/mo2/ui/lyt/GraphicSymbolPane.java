/*
 * Edits the symbol of a graphic element on a page layout. The pane has a symbol tab whose controls
 * depend on whether the symbol is a polygon, line or marker symbol, and it also has a size and
 * position tab. setElement passes the element's symbol to setSymbol, which keeps a clone, picks
 * the kind, builds the SymbolPanel once and loads the clone's values into its controls. Each
 * control change runs applySymbol, which rebuilds or mutates the shared symbol field and repaints
 * the preview. updateProperties later writes that field back onto the element and refreshes the
 * layout.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.ui.ren.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Property pane whose symbol field is the working copy that the inner SymbolPanel edits and that
 * updateProperties applies to the element.
 */
class GraphicSymbolPane extends ElementPropertyPane
{	
	private SymbolPanel symbolPanel;

	/**
	 * Symbol kinds set in setSymbol; they select the control layout, the init method, the rebuild
	 * in applySymbol and the preview geometry.
	 */
	private static final int POLYGON_TYPE = 1;
	private static final int LINE_TYPE = 2;
	private static final int MARKER_TYPE = 3;

	/**
	 * Keeps its previous value when a symbol is none of the three simple symbol classes, since
	 * setSymbol assigns it only on a match.
	 */
	private int symbolType;

	private static final int MAX_WIDTH = 1000;


	/**
	 * Working symbol: a clone of the element's symbol, replaced or mutated by applySymbol and
	 * drawn by the preview.
	 */
	private Symbol symbol = null;


	public GraphicSymbolPane()
	{		

		setTitle(PageLayout.getResourceText("GraphicPropertyPane_Title"));
	}

	public void setElement(LayoutElement elementHost)
	{
		super.setElement(elementHost);

		// For a non-graphic element the symbol tab is not built, and updateProperties returns
		// early as well.
		if (elementHost.getElement() instanceof GraphicElement)
		{
			GraphicElement elem = (GraphicElement) elementHost.getElement();
			setSymbol(elem.getSymbol());

			// For markers the size pane is disabled; their width is loaded from the element into
			// the symbol tab's width spinner by initMarkerSymbol.
			if (elem instanceof MarkerElement)
				setSizePaneEnabled(false);
		}
	}

	protected void updateProperties()
	{
		LayoutElement elementHost = getLayoutElement();
		Element elem = elementHost.getElement();

		// This check comes before super.updateProperties, so the base update is also skipped for
		// non-graphic elements.
		if (!(elem instanceof GraphicElement)) return;

		super.updateProperties();

		((GraphicElement) elem).setSymbol(symbol);
		// After the working symbol is set on the element, the host re-validates it and the whole
		// page layout refreshes so the change shows.
		elementHost.validateElement();
		elementHost.getPageLayout().refresh();

	}


	public Symbol getSymbol()
	{
		return symbol;
	}

	public void setSymbol(Symbol symbol)
	{
		// Cloning keeps control edits off the element's own symbol until updateProperties assigns
		// the working copy.
		this.symbol = (Symbol) symbol.clone();

		if (symbol instanceof SimplePolygonSymbol) 
			symbolType = POLYGON_TYPE; 

		else if (symbol instanceof SimpleLineSymbol) 
			symbolType = LINE_TYPE;

		else if (symbol instanceof SimpleMarkerSymbol) 
			symbolType = MARKER_TYPE;


		// The tab is built once, for the first symbol's kind. Later calls only reload values, and
		// each init method returns early if the new kind differs from the panel's symbolKind.
		if (symbolPanel == null)
		{
			symbolPanel = new SymbolPanel(symbolType);

			addTab(PageLayout.getResourceText("GraphicPropertyPane_Symbol_Tab_Label"), null, symbolPanel);
			addSizePositionPane();
		}


		switch (symbolType)
		{
			case POLYGON_TYPE : 
				symbolPanel.initPolygonSymbol(); 
				break;
			case LINE_TYPE : 
				symbolPanel.initPolyLineSymbol();
				break;
			case MARKER_TYPE : 
				symbolPanel.initMarkerSymbol(); 
				break;
		}
	}

	/**
	 * Panel with absolute positioning, holding the controls for one symbol kind, fixed at
	 * construction, plus a preview; its fields hold control values between the init methods and
	 * applySymbol.
	 */
	class SymbolPanel extends JPanel 
	{	
		private final int marginX = 25;
		private final int marginY = 25;


		ColorComboBox fillColorBox;
		ColorComboBox outlineColorBox;			
		Spinner widthSpinner;

		Paint fillPaint;
		/**
		 * Default colors shown before a symbol is loaded; createColorBoxes copies them into the
		 * two color boxes.
		 */
		Color fillColor = new Color(255, 255, 190);

		Stroke stroke;
		Color outlineColor = Color.gray;
		double width = 1;

		PreviewCanvas preview = new PreviewCanvas();

		int markerStyle = 0;
		String[] styleNames;
		/**
		 * Only the polygon layout creates fillStyleBox, the polygon and line layouts create
		 * lineStyleBox, and only the marker layout creates markerStyleBox; applySymbol tests them
		 * for null to know which apply.
		 */
		JComboBox fillStyleBox, lineStyleBox, markerStyleBox;
		/**
		 * False while a polygon's loaded paint should be kept; it becomes true once the fill color
		 * or fill style changes, and from then on applySymbol rebuilds the paint from those two.
		 */
		boolean fillEdited;

		int symbolKind;

		public SymbolPanel(int symbolKind)
		{
			super();

			setPreferredSize(new Dimension(435, 325));
			// Null layout: every child is placed by setBounds in the layout methods.
			setLayout(null);

			// The color boxes and spinner must exist before the layout method adds them to its
			// panels.
			createColorBoxes();
			widthSpinner = new Spinner(0, MAX_WIDTH, 1);


			this.symbolKind = symbolKind;

			switch (this.symbolKind)
			{
				case POLYGON_TYPE : 
					layoutPolygonControls(); 
					break;
				case LINE_TYPE : 
					layoutLineControls(); 
					break;
				case MARKER_TYPE : 
					layoutMarkerControls(); 
					break;
			}
		}

		public void initPolygonSymbol()
		{
			if (symbol == null || symbolKind != POLYGON_TYPE) return;

			SimplePolygonSymbol sym = (SimplePolygonSymbol)symbol;

			// Reset before the controls are loaded, so any applySymbol triggered while loading
			// keeps the symbol's own paint.
			fillEdited = false;
			setFillPaint(sym.getPaint());
			// The stroke is cast to AoLineStroke because the width and line style are read from
			// it.
			AoLineStroke stroke = (AoLineStroke) sym.getStroke();
			setStroke(sym.getStroke());
			setOutlineColor(sym.getLineColor());
			setWidth(stroke.getLineWidth());
			Util.setSelectedComboItem(lineStyleBox, Util.lineStyleToName(stroke.getLineStyle()));
		}

		public void initPolyLineSymbol()
		{
			if (symbol == null || symbolKind != LINE_TYPE) return;

			if (symbol instanceof SimpleLineSymbol)
			{
				SimpleLineSymbol sym = (SimpleLineSymbol)symbol;
				AoLineStroke stroke = (AoLineStroke) sym.getStroke();
				setStroke(sym.getStroke());
				setOutlineColor(sym.getLineColor());
				setWidth(stroke.getLineWidth());
				Util.setSelectedComboItem(lineStyleBox, Util.lineStyleToName(stroke.getLineStyle()));
			}
			// A hash line symbol has no stroke to read; the style box is set to the railroad
			// entry, which applySymbol maps back to a HashLineSymbol.
			if (symbol instanceof HashLineSymbol)
			{
				HashLineSymbol sym = (HashLineSymbol)symbol;

				setOutlineColor(sym.getSymbolColor());
				setWidth(sym.getWidth());
				Util.setSelectedComboItem(lineStyleBox, Util.lineStyleToName(Util.LINESTYLE_RAILROAD));
			}

		}

		public void initMarkerSymbol()
		{
			if (symbol == null || symbolKind != MARKER_TYPE) return;

			// The width comes from the element, not the symbol, and the element is cast to
			// MarkerElement whenever the symbol is a marker symbol.
			MarkerElement elem = (MarkerElement)getLayoutElement().getElement();
			SimpleMarkerSymbol sym = (SimpleMarkerSymbol)symbol;			

			double width = elem.getWidth();
			Color fillColor = sym.getSymbolColor();
			Color outlineColor = sym.getOutline();
			int markerStyle = sym.getType();

			// The style is set last: if the selection changes, the combo box fires an item event
			// that runs applySymbol, which then reads the width and colors already loaded.
			setWidth(width);
			setFillColor(fillColor);
			setOutlineColor(outlineColor);
			setMarkerStyle(markerStyle);
		}

		private void setFillColor(Color fillColor)
		{
			this.fillColor = fillColor;
			fillColorBox.setColor(fillColor);
		}

		private void setOutlineColor(Color outlineColor)
		{
			this.outlineColor = outlineColor; 
			outlineColorBox.setColor(outlineColor);
		}

		private void setWidth(double width) 
		{
			this.width = width;
			// The spinner is given an int, so a width of 2.7 shows as 2, and the next applySymbol
			// reads 2.0 back into width.
			widthSpinner.setValue((int)this.width);
		}

		private void setFillPaint(Paint fillPaint)
		{
			this.fillPaint = fillPaint;
		}

		private void setStroke(Stroke stroke)
		{
			this.stroke = stroke;
		}

		private void setMarkerStyle(int markerStyle)
		{
			this.markerStyle = markerStyle;
			markerStyleBox.setSelectedItem(Util.markerStyleToName(this.markerStyle));
		}


		/**
		 * Polygon tab: fill panel on top, line panel below it, preview to the right. getSize
		 * returns the bounds set by setBounds, so the line panel starts at y = 80 + 30 = 110 and
		 * the preview at x = 25 + 200 + 25 = 250.
		 */
		private void layoutPolygonControls()
		{
			JPanel colorPanel = new JPanel(new GridLayout(2, 2, 5, 10));
			colorPanel.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Fill_Symbol_Label")));
			colorPanel.setBounds(marginX, marginY, 200, 80);
			colorPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Color_Label")));
			colorPanel.add(fillColorBox);
			colorPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Style_Label")));
			fillStyleBox = new JComboBox(Util.getFillStyleNames());
			colorPanel.add(fillStyleBox);
			// A fill style change marks the fill as edited, so applySymbol rebuilds the paint
			// instead of keeping the loaded one.
			fillStyleBox.addItemListener (new ItemListener()
					{
						public void itemStateChanged(ItemEvent e) 
						{
							fillEdited = true;
							applySymbol();
						}
					});
			add(colorPanel);


			JPanel lineSymbolPanel = new JPanel(new GridLayout(3, 2, 5, 10));
			lineSymbolPanel.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Line_Symbol_Label")));
			lineSymbolPanel.setBounds(marginX, colorPanel.getSize().height+30, 200, 120);

			lineSymbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label")));
			lineSymbolPanel.add(outlineColorBox);

			lineSymbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Width_Label")));
			lineSymbolPanel.add(widthSpinner);

			lineSymbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Line_Style_Label")));
			lineStyleBox = new JComboBox(Util.getLineStyleNames());
			lineSymbolPanel.add(lineStyleBox);
			lineStyleBox.addItemListener (new ItemListener()
					{
						public void itemStateChanged(ItemEvent e) 
						{
							applySymbol();
						}
					});

			// The spinner listener has two callbacks, and both reapply the symbol.
			widthSpinner.addSpinnerListener(new SpinnerListener ()
					{
						public void dataChanged(SpinnerEvent e)
						{
							applySymbol();							
						}

						public void SpinnerEvent(SpinnerEvent e)
						{
							applySymbol();							
						}

					});


			add(lineSymbolPanel);



			JLabel previewLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
			previewLabel.setBounds(marginX+colorPanel.getSize().width+marginX, marginY, 150, 20);
			add(previewLabel);
			preview.setBounds(marginX+colorPanel.getSize().width+marginX, marginY+40, 100, 100);
			add(preview);
		}

		/**
		 * Same line panel as the polygon tab but placed at the top margin; the preview again lands
		 * at x = 25 + 200 + 25 = 250.
		 */
		private void layoutLineControls()
		{
			JPanel lineSymbolPanel = new JPanel(new GridLayout(3, 2, 5, 10));
			lineSymbolPanel.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Line_Symbol_Label")));
			lineSymbolPanel.setBounds(marginX, marginY, 200, 120);

			lineSymbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label")));
			lineSymbolPanel.add(outlineColorBox);

			lineSymbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Width_Label")));
			lineSymbolPanel.add(widthSpinner);

			lineSymbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Line_Style_Label")));
			lineStyleBox = new JComboBox(Util.getLineStyleNames());
			lineSymbolPanel.add(lineStyleBox);
			lineStyleBox.addItemListener (new ItemListener()
					{
						public void itemStateChanged(ItemEvent e) 
						{			
							applySymbol();
						}			
					});


			widthSpinner.addSpinnerListener(new SpinnerListener ()
					{
						public void dataChanged(SpinnerEvent e)
						{
							applySymbol();							
						}

						public void SpinnerEvent(SpinnerEvent e)
						{
							applySymbol();							
						}


					});

			add(lineSymbolPanel);

			JLabel previewLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
			previewLabel.setBounds(marginX+lineSymbolPanel.getSize().width+marginX, marginY, 150, 20);
			add(previewLabel);
			preview.setBounds(marginX+lineSymbolPanel.getSize().width+marginX, marginY+40, 100, 100);
			add(preview);
		}


		/**
		 * Marker tab: four rows of label and control in a 200 by 160 panel. No fill or line style
		 * box is created, so applySymbol changes only colors, width and marker style.
		 */
		private void layoutMarkerControls()
		{				
			JPanel markerPanel = new JPanel(new GridLayout(4, 2, 5, 10));
			markerPanel.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Marker_Symbol_Label")));

			markerPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Color_Label")));
			markerPanel.add(fillColorBox);

			markerPanel.setBounds(marginX, marginY, 200, 160);

			markerPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label")));
			markerPanel.add(outlineColorBox);

			markerPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Marker_Width_Label")));
			markerPanel.add(widthSpinner);

			markerPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Marker_Style_Label")));
			markerStyleBox = new JComboBox(Util.getMarkerStyleNames());
			markerPanel.add(markerStyleBox);

			markerStyleBox.addItemListener (new ItemListener()
					{
						public void itemStateChanged(ItemEvent e) 
						{
							applySymbol();
						}
					});

			widthSpinner.addSpinnerListener(new SpinnerListener ()
					{
						public void dataChanged(SpinnerEvent e)
						{
							applySymbol();							
						}

						public void SpinnerEvent(SpinnerEvent e)
						{
							applySymbol();							
						}								
					});

			add(markerPanel);

			JLabel previewLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
			previewLabel.setBounds(marginX+markerPanel.getSize().width+marginX, marginY, 150, 20);
			add(previewLabel);

			preview.setBounds(marginX+markerPanel.getSize().width+marginX, marginY+40, 100, 100);
			add(preview);
		}

		/**
		 * Both boxes start from the default colors. A fill color change marks the fill as edited
		 * so polygon paint is rebuilt, while an outline change just reapplies.
		 */
		private void createColorBoxes()
		{
			fillColorBox = new ColorComboBox();
			fillColorBox.setMaximumSize(new Dimension(130, 20));
			fillColorBox.setMinimumSize(new Dimension(120, 20));
			fillColorBox.setColor(fillColor);
			fillColorBox.setPreferredSize(new Dimension(130, 20));
			fillColorBox.addItemListener (new ItemListener()
					{
						public void itemStateChanged(ItemEvent e) 
						{
							fillEdited = true;
							applySymbol();
						}
					});

			outlineColorBox = new ColorComboBox();
			outlineColorBox.setMaximumSize(new Dimension(130, 20));
			outlineColorBox.setMinimumSize(new Dimension(120, 20));
			outlineColorBox.setColor(outlineColor);
			outlineColorBox.setPreferredSize(new Dimension(130, 20));
			outlineColorBox.addItemListener (new ItemListener()
					{
						public void itemStateChanged(ItemEvent e) 
						{
							applySymbol();
						}
					});
		}

		/**
		 * Reads every control, rebuilds the working symbol for symbolType and repaints the
		 * preview. Polygon and line kinds get a new symbol object on each call, while a marker
		 * symbol is changed in place.
		 */
		private void applySymbol()
		{
			fillColor = fillColorBox.getColor();
			outlineColor = outlineColorBox.getColor();
			width = widthSpinner.getDoubleValue();

			// Until the fill is edited, the paint loaded in initPolygonSymbol is kept; afterwards
			// it is rebuilt from the chosen fill style and fill color.
			if (fillStyleBox != null && fillEdited)
				fillPaint = AoFillStyle.getPaint(Util.fillNameToStyle((String)fillStyleBox.getSelectedItem()),  fillColor);


			// This branch also runs in the polygon tab: the polygon reuses the stroke built here,
			// and the switch below replaces the line symbol.
			if (lineStyleBox != null)
			{
				int lineStyle = Util.lineNameToStyle((String)lineStyleBox.getSelectedItem());
				// A spinner value of 0 or less becomes 1; the clamped value stays in width, so a
				// hash line also gets width 1.
				width = width <= 0 ? 1 : width;
				stroke = AoLineStyle.getStroke(lineStyle, (float)width);
				
				// style 900 is drawn with a hash line symbol
				if (lineStyle == Util.LINESTYLE_RAILROAD)
						symbol = new HashLineSymbol();
				else
					symbol =  new SimpleLineSymbol();
			}

			if (markerStyleBox != null)
				markerStyle = Util.markerNameToStyle((String)markerStyleBox.getSelectedItem());


			SimpleLineSymbol lineSymbol;
			HashLineSymbol hashLine;
			SimpleMarkerSymbol markerSymbol;
			SimplePolygonSymbol polyGonSymbol;

			switch (symbolType)
			{
				case POLYGON_TYPE : 
					polyGonSymbol = new SimplePolygonSymbol();

					polyGonSymbol.setLineColor(outlineColor);
					polyGonSymbol.setPaint(fillPaint);
					polyGonSymbol.setStroke(stroke);
					
					symbol = polyGonSymbol;
					break;
				case LINE_TYPE : 
					// Here symbol is the fresh object from the style branch above, so only color
					// and stroke, or color and width for a hash line, come from the controls.
					if (symbol instanceof SimpleLineSymbol)
					{
						lineSymbol = (SimpleLineSymbol) symbol;						
						lineSymbol.setLineColor(outlineColor);
						lineSymbol.setStroke(stroke);
						symbol = lineSymbol;
					}						
					else if (symbol instanceof HashLineSymbol)
					{
						hashLine = (HashLineSymbol)symbol;
						hashLine.setSymbolColor(outlineColor);
						hashLine.setWidth(width);
						symbol = hashLine; 
					}
					
					break;
				case MARKER_TYPE :
					// The marker kind has no lineStyleBox, so symbol is still the clone from
					// setSymbol and is mutated in place.
					markerSymbol = (SimpleMarkerSymbol) symbol;
					markerSymbol.setOutline(outlineColor);
					markerSymbol.setSymbolColor(fillColor);
					markerSymbol.setType(markerStyle);
					markerSymbol.setWidth(width);

					symbol = markerSymbol; 
					break;
			}

			preview.repaint();
		}


		/**
		 * Draws the working symbol on fixed sample geometry, chosen by the outer symbolType: an
		 * envelope for polygons, a diagonal polyline for lines and a point for markers.
		 */
		class PreviewCanvas extends JComponent
		{
			int offset = 25;
			int size = 50;
			Envelope envelope;
			Point centerPoint; 
			Polyline polyline;

			double[] xCoords, yCoords;
			BasePointsArray pointsArray;
			Path path;


			public PreviewCanvas()
			{
				envelope = new Envelope(offset, offset, size, size);


				// The sample polyline runs from (25, 25) to (50, 50).
				xCoords = new double[]{offset, size};
				yCoords = new double[]{offset, size};
				pointsArray = new BasePointsArray(xCoords, yCoords);
				path = new BasePath(pointsArray);
				polyline = new BasePolyline(path);
				// The center is (25 + 50/2, 25 + 50/2) = (50, 50), inside the 100 by 100 canvas.
				centerPoint = new Point(offset+size/2, offset+size/2);
			}

			/**
			 * Reads the shared symbol on every repaint, so applySymbol only needs to call repaint
			 * after replacing it.
			 */
			public void paint(Graphics g)
			{
				switch (symbolType)
				{
					case POLYGON_TYPE : 
						symbol.draw (envelope, (Graphics2D)g, "");
						break;

					case LINE_TYPE :
						symbol.draw (polyline, (Graphics2D)g, "");
						break;

					case MARKER_TYPE :
						symbol.draw (centerPoint, (Graphics2D)g, "");
						break;
				}
			}

		}
	}		
}
