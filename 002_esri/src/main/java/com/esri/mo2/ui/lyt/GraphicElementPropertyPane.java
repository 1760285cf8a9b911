/*
 * Edits the symbol of a graphic element on a page layout through a tab of Swing controls, and
 * writes the edited symbol back to the element. setElement passes the element's symbol to
 * setSymbol, which keeps a clone, works out whether it is a polygon, line or marker symbol, and
 * builds the SymbolPane on the first call only. Every control change calls SymbolPane.applySymbol,
 * which rebuilds or changes the outer pane's symbol field and repaints SymbolPreview.
 * updateProperties then sets that symbol on the element, rescaling marker elements first, and
 * refreshes the layout.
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
import com.esri.mo2.map.draw.AoPatternPaint;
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
 * Holds the working symbol and its type, which the nested SymbolPane and SymbolPreview read and
 * replace through their outer reference.
 */
class GraphicElementPropertyPane extends ElementPropertyPane {
	// symbolPane is the pane containing fill, outline, and marker attributes
	// information
	private SymbolPane symbolPane;

	/**
	 * The three type codes select the control layout, the init method and the preview geometry;
	 * any other value, including the initial 0, matches none of the switches.
	 */
	private static final int POLYGON_TYPE = 1;
	private static final int LINE_TYPE = 2;
	private static final int MARKER_TYPE = 3;
	/**
	 * Set by setSymbol from the symbol's class; it keeps its previous value when the symbol is
	 * none of the three simple types.
	 */
	private int symbolType;

	// upper bound of the width spinner
	private static final int MAX_SPINNER_VALUE = 1000;

	// the edited copy of the symbol; it is applied to the element in
	// updateProperties()

	private Symbol symbol = null;

	public GraphicElementPropertyPane() {
		super();
		setTitle(PageLayout.getResourceText("GraphicPropertyPane_Title"));		
	}

	//
	// Implement from ElementPropertyPane.
	//
	public void setElement(LayoutElement layoutLement) {
		// The superclass stores the layout element first, because initMarkerSymbol reads it back
		// through getLayoutElement() during setSymbol.
		super.setElement(layoutLement);
		Element element = layoutLement.getElement();
		if (element instanceof GraphicElement) {
			GraphicElement graphicElement = (GraphicElement) layoutLement
					.getElement();
			// Elements that are not GraphicElement leave the pane's symbol and controls untouched.
			setSymbol(graphicElement.getSymbol());
		}
	}

	protected void updateProperties() {
		LayoutElement layoutElement = getLayoutElement();
		Element e = layoutElement.getElement();
		if (!(e instanceof GraphicElement)) {
			return;
		}
		// update the element with the symbol information.
		GraphicElement ge = (GraphicElement) e;
		// special scaling for marker symbol
		if (symbol instanceof SimpleMarkerSymbol) {
			SimpleMarkerSymbol markerSymbol = (SimpleMarkerSymbol) symbol;
			// The cast assumes that any element edited with a SimpleMarkerSymbol is a
			// MarkerElement.
			MarkerElement marker = (MarkerElement) ge;

			// Note: width and hight can be different for marker element in
			// theory;
			// we set them to have the same proportion for simplicity
			double proportion = markerSymbol.getWidth() / marker.getWidth();
			// The marker spinner edits the symbol width, so the element is resized to match it;
			// for example, element width 10 and symbol width 20 give a proportion of 2, and the
			// element is scaled by 2 on both axes; a proportion of zero or less leaves the element
			// unscaled.
			if (proportion > 0) {
				marker.scale(proportion, proportion);
			}
		}
		// The element receives the pane's own symbol object, so later edits in the pane act on a
		// symbol the element already holds unless setSymbol clones a new one.
		ge.setSymbol(symbol);

		// Revalidating before the refresh lets the layout pick up the changed size and symbol
		// before it redraws.
		layoutElement.validateElement();
		layoutElement.getPageLayout().refresh();
	}

	public Symbol getSymbol() {
		return symbol;
	}

	//
	// Sets a copy of the symbol to the property pane
	//
	public void setSymbol(Symbol symbol) {	
		// The clone lets the controls change the symbol freely while the element keeps its
		// original until updateProperties runs.
		this.symbol = (Symbol)symbol.clone();
		
		if (symbol instanceof SimplePolygonSymbol) {
			symbolType = POLYGON_TYPE;

		} else if (symbol instanceof SimpleLineSymbol) {
			symbolType = LINE_TYPE;			
			
		} else if (symbol instanceof SimpleMarkerSymbol) {
			symbolType = MARKER_TYPE;				
			
		}
		
		// The pane and its tabs are built only once, fixed to the type of the first symbol; later
		// calls only reload its controls.
		if(symbolPane==null){
			symbolPane = new SymbolPane(this, symbolType);
			
			addTab(PageLayout.getResourceText("GraphicPropertyPane_Symbol_Tab_Label"), 
					null, symbolPane);
			//add sizeposition panel
			addSizePositionPane();
		}	

		// Each init method also checks the pane's own fixed type, so a later symbol of a different
		// type loads nothing into the controls.
		switch (symbolType) {
		case POLYGON_TYPE:
			symbolPane.initPolygonSymbol();			
			break;
		case LINE_TYPE:
			symbolPane.initPolyLineSymbol();
			break;
		case MARKER_TYPE:
			symbolPane.initMarkerSymbol();
			break;
		}
}


	// ----------------------------------------------------------------------
	// SymbolPane
	// ----------------------------------------------------------------------
	/**
	 * SymbolPane class is the pane for creating or changing the selected symbol's attributes.
	 */
	static class SymbolPane extends JPanel {
		// the origin of the draw area
		private final int originX = 25;
		private final int originY = 25;

		/**
		 * Only the controls for the current type are placed on the pane, but both colour boxes and
		 * the spinner are always created.
		 */
		ColorComboBox fillColorBox;
		ColorComboBox outlineColorBox;
		Spinner outlineWidthSpinner;
		
		/**
		 * These fields hold the last values read from the controls or from the symbol, and
		 * applySymbol builds the new symbol from them.
		 */
		Paint fillPaint;
		Color fillColor;
		Stroke outlineStroke;
		Color outlineColor;
		double outlineWidth;

		/**
		 * The single preview component is placed by whichever layout method runs.
		 */
		SymbolPreview preview;
		int markerStyle;
	    /**
	     * Assigned nowhere in the code shown.
	     */
	    String[] styleNames;
	    JComboBox fillStyleBox;
	    /**
	     * Each style box stays null unless its layout method runs, and applySymbol uses these null
	     * checks to decide which settings apply: polygon panes get the fill and line boxes, line
	     * panes only the line box, and marker panes only the marker box.
	     */
	    JComboBox lineStyleBox;
	    JComboBox markerStyleBox;
	    
		// pane layout type
        int symbolType;
        
        //outer class instance
        private final GraphicElementPropertyPane outer;

		/**
		 * The pane's type is fixed here, and the constructor picks the matching layout method.
		 */
		public SymbolPane(GraphicElementPropertyPane outer, int symbolType) {
			super();			
			this.outer = outer;
	
			// default values for stroke and fill
			fillColor = new Color(255, 255, 190);
			// These defaults must be set before createColorBoxes(), which seeds both colour boxes
			// from them.
			outlineColor = Color.gray;
			outlineWidth = 1;
			preview = new SymbolPreview(this);
			// special case for marker symbol
			markerStyle = 0;

			// With the null layout below, every child is placed by absolute bounds inside this 435
			// by 325 area.
			setPreferredSize(new Dimension(435, 325));

			// null layout
			setLayout(null);
			
			//create color combo box
			createColorBoxes();
			// create the spinner
			outlineWidthSpinner = new Spinner(0, MAX_SPINNER_VALUE, 1);
			// This copy is fixed for the pane's lifetime, unlike the outer symbolType, which
			// setSymbol can change.
			this.symbolType = symbolType;
			switch (this.symbolType) {
			case POLYGON_TYPE:
				layoutPolygonPane();
				break;
			case LINE_TYPE:
				layoutPolylinePane();	
				break;
			case MARKER_TYPE:
				layoutMarkerPane();				
				break;
			}
		}

		//
		// Initialize the property pane's components with the symbol  
		//
		public void initPolygonSymbol() {
			// Loads fill paint, fill colour, fill style, outline colour, width and line style from
			// the polygon symbol into the controls and fields.
			if(outer.symbol != null && symbolType == POLYGON_TYPE){
				SimplePolygonSymbol polySymbol = (SimplePolygonSymbol) (outer.symbol);
				setFillPaint(polySymbol.getPaint());
				// A plain colour paint selects the solid style in the else branch below, and a
				// null paint selects the transparent style.
				if (polySymbol.getPaint() instanceof Color) {
					setFillColor((Color) polySymbol.getPaint());
				}
				// A pattern fill shows its own colour and style, which applySymbol() reads back.
				if (polySymbol.getPaint() instanceof AoPatternPaint) {
					setFillColor(((AoPatternPaint) polySymbol.getPaint()).getColor());
					Util.setSelectedComboItem(fillStyleBox, Util.fillStyleToName(((AoPatternPaint) polySymbol.getPaint()).getStyle()));
				}
				else
					Util.setSelectedComboItem(fillStyleBox, Util.fillStyleToName(polySymbol.getPaint() == null ? AoFillStyle.TRANSPARENT : AoFillStyle.SOLID));
				// The cast assumes the polygon outline stroke is an AoLineStroke, because its
				// width and line style are read from it.
				AoLineStroke stroke = (AoLineStroke)polySymbol.getStroke();
				setOutlineStroke(polySymbol.getStroke());
				setOutlineColor(polySymbol.getLineColor());
				setOutlineWidth(stroke.getLineWidth());			
				Util.setSelectedComboItem(lineStyleBox, Util.lineStyleToName(stroke.getLineStyle()));
			}
		}
	
		public void initPolyLineSymbol() {
			// A SimpleLineSymbol loads colour, stroke, width and style from its stroke, while a
			// HashLineSymbol loads its own colour and width and always selects the railroad style.
			if(outer.symbol != null && symbolType == LINE_TYPE){
				if(outer.symbol instanceof SimpleLineSymbol){
					SimpleLineSymbol lineSymbol = (SimpleLineSymbol) (outer.symbol);
					AoLineStroke stroke = (AoLineStroke)lineSymbol.getStroke();
					setOutlineStroke(lineSymbol.getStroke());
					setOutlineColor(lineSymbol.getLineColor());
					setOutlineWidth(stroke.getLineWidth());
					Util.setSelectedComboItem(lineStyleBox, Util.lineStyleToName(stroke.getLineStyle()));
				}
				if(outer.symbol instanceof HashLineSymbol){
                    HashLineSymbol hashSymbol = (HashLineSymbol)outer.symbol;
                    setOutlineColor(hashSymbol.getSymbolColor());
                    setOutlineWidth(hashSymbol.getWidth());
                    Util.setSelectedComboItem(lineStyleBox, Util.lineStyleToName(Util.LINESTYLE_RAILROAD));
				}
			}
		}
		
		public void initMarkerSymbol(){
			if(outer.symbol != null && symbolType == MARKER_TYPE){
				// For markers the spinner is loaded with the element's width, not the symbol's, so
				// updateProperties can scale the element from that value.
				MarkerElement markerElement = (MarkerElement) outer.getLayoutElement().getElement();
				SimpleMarkerSymbol markerSymbol = (SimpleMarkerSymbol) outer.symbol;
				double width = markerElement.getWidth();
				Color color = markerSymbol.getSymbolColor();
				Color outline = markerSymbol.getOutline();
				int style = markerSymbol.getType();				
				setOutlineWidth(width);
				// For markers the fill colour box edits the symbol colour and the outline box
				// edits the marker outline.
				setFillColor(color);	//fill color can be set using this method
				setOutlineColor(outline);
				setMarkerStyle(style);
				
			}
		}
		
		private void setFillColor(Color c){
			fillColor = c;
			fillColorBox.setColor(c);
		}
		
		private void setOutlineColor(Color c){
			outlineColor = c;
			outlineColorBox.setColor(c);
		}
		
		/**
		 * The spinner takes only whole numbers, so a width of 2.7 shows as 2 in the control while
		 * the field keeps 2.7.
		 */
		private void setOutlineWidth(double w){
			outlineWidth = w;
			outlineWidthSpinner.setValue((int)outlineWidth);
		}
		
		private void setFillPaint(Paint paint){
			fillPaint = paint;			
		}
		
		private void setOutlineStroke(Stroke stroke){
			outlineStroke = stroke;			 
		}
		/**
		 * Selects the first combo item whose name maps back to the style; if no item maps to it,
		 * the field is still updated but the selection stays as it was.
		 */
		private void setMarkerStyle(int style){
			 markerStyle = style;
			 for (int i = 0; i < markerStyleBox.getItemCount(); i++) {
				 if (Util.markerNameToStyle((String) markerStyleBox.getItemAt(i)) == style) {
					 markerStyleBox.setSelectedIndex(i);
					 break;
				 }
			 }
		 
		}
		////
		////The followings are the layout methods for three different symbols
		////
		
		private void layoutPolygonPane() {
			
			// Two rows of label and control, for fill colour and fill style.
			JPanel fillSymbolPane = new JPanel(new GridLayout(2, 2, 5, 10));
			fillSymbolPane.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Fill_Symbol_Label")));
			fillSymbolPane.setBounds(originX, originY, 200, 80);

			JLabel fillColorLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Color_Label"));
			fillSymbolPane.add(fillColorLabel	);
			fillSymbolPane.add(fillColorBox);

			JLabel fillStyleLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Style_Label"));
			fillSymbolPane.add(fillStyleLabel	);
            // Fill style combo box
            fillStyleBox = new JComboBox(Util.getFillStyleNames());            
            fillSymbolPane.add(fillStyleBox);
         
            //set my listener on the combo box
            fillStyleBox.addItemListener(new ItemListener() {
                    // Any item event from this box, whether from the user or from a selection made
                    // in code, rebuilds the symbol.
                    public void itemStateChanged(ItemEvent evt) {
                    	applySymbol();
                    }
                });
            add(fillSymbolPane);
            
			//
			// create the line symbol pane
			JPanel outlineSymbolPane = new JPanel(new GridLayout(3, 2, 5, 10));
			outlineSymbolPane.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Line_Symbol_Label")));
			// setBounds already gave the fill panel its size, so the outline panel starts at 25 +
			// 80 + 5 = 110, just below it.
			outlineSymbolPane.setBounds(originX, originY + fillSymbolPane.getSize().height + 5, 200, 120);
			JLabel outlineColorLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label"));
			outlineSymbolPane.add(outlineColorLabel);
			outlineSymbolPane.add(outlineColorBox);

			JLabel lineWidthLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Width_Label"));
			outlineSymbolPane.add(lineWidthLabel);			

			outlineSymbolPane.add(outlineWidthSpinner);


			JLabel lineStyleLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Line_Style_Label"));
			outlineSymbolPane.add(lineStyleLabel);			
			lineStyleBox = new JComboBox(Util.getLineStyleNames());            
	        outlineSymbolPane.add(lineStyleBox);
	        //set my listener on the combo box
	        lineStyleBox.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent evt) {
                    	applySymbol();
                    }
                });
			add(outlineSymbolPane);

			// The spinner is shared, so each layout method adds its own listener, and the
			// constructor runs only one of them.
			outlineWidthSpinner.addSpinnerListener(new SpinnerListener() {
			      public void dataChanged(SpinnerEvent evt) {
			        applySymbol();
			      }

				// Both listener methods rebuild the symbol, so a change reported through either
				// one updates the preview.
				public void SpinnerEvent(SpinnerEvent arg0) {
			    	applySymbol();
					
				}
			    
			});
			
			//add preview
			JLabel previewLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
			// The preview column starts one margin right of the control panel: 25 + 200 + 25 =
			// 250, with the preview itself 40 pixels below the label.
			previewLabel.setBounds(
					originX + fillSymbolPane.getSize().width + originX, originY,
					150, 20);
			add(previewLabel);

			preview.setBounds(
					originX + fillSymbolPane.getSize().width + originX, originY + 40,
					100, 100);
			add(preview);

		}
		
		/**
		 * Same as the outline part of the polygon layout, but placed at the origin and without
		 * fill controls.
		 */
		private void layoutPolylinePane() {			

			//
			// create the line symbol pane
			JPanel outlineSymbolPane = new JPanel(new GridLayout(3, 2, 5, 10));
			outlineSymbolPane.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Line_Symbol_Label")));
			outlineSymbolPane.setBounds(originX, originY, 200, 120);
			JLabel outlineColorLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label"));
			outlineSymbolPane.add(outlineColorLabel);
			outlineSymbolPane.add(outlineColorBox);

			JLabel lineWidthLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Width_Label"));
			outlineSymbolPane.add(lineWidthLabel);			

			outlineSymbolPane.add(outlineWidthSpinner);


			JLabel lineStyleLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Line_Style_Label"));
			outlineSymbolPane.add(lineStyleLabel);			
			lineStyleBox = new JComboBox(Util.getLineStyleNames());            
	        outlineSymbolPane.add(lineStyleBox);
	        //set my listener on the combo box
	        lineStyleBox.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent evt) {
                    	applySymbol();
                    }
                });
			add(outlineSymbolPane);

			outlineWidthSpinner.addSpinnerListener(new SpinnerListener() {
			      public void dataChanged(SpinnerEvent evt) {
			        applySymbol();
			      }
				public void SpinnerEvent(SpinnerEvent arg0) {
			    		applySymbol();				
				}
			    
			});
			
			//add preview
			JLabel previewLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
			previewLabel.setBounds(
					originX + outlineSymbolPane.getSize().width + originX, originY,
					150, 20);
			add(previewLabel);

			preview.setBounds(
					originX + outlineSymbolPane.getSize().width + originX, originY + 40,
					100, 100);
			add(preview);

		}
		/**
		 * Four rows: fill colour, outline colour, width and marker style; here the spinner edits
		 * the marker width.
		 */
		private void layoutMarkerPane() {
			//create the marker symbol pane
			JPanel markerSymbolPane = new JPanel(new GridLayout(4, 2, 5, 10));
			markerSymbolPane.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Marker_Symbol_Label")));
			
			JLabel fillColorLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Color_Label"));
			markerSymbolPane.add(fillColorLabel	);
			markerSymbolPane.add(fillColorBox);
			
			markerSymbolPane.setBounds(originX, originY, 200, 160);
			JLabel outlineColorLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label"));
			markerSymbolPane.add(outlineColorLabel);
			markerSymbolPane.add(outlineColorBox);

			JLabel outlineWidthLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Marker_Width_Label"));
			markerSymbolPane.add(outlineWidthLabel);
			markerSymbolPane.add(outlineWidthSpinner);
										
			JLabel markerStyleLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Marker_Style_Label"));
			markerSymbolPane.add(markerStyleLabel);
			
			markerStyleBox = new JComboBox(Util.getMarkerStyleNames());            
			markerSymbolPane.add(markerStyleBox);
	         
	        //set my listener on the combo box
			markerStyleBox.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent evt) {
                    	applySymbol();
                    }
                });
			add(markerSymbolPane);

			outlineWidthSpinner.addSpinnerListener(new SpinnerListener() {
			      public void dataChanged(SpinnerEvent evt) {
			        applySymbol();
			      }

				public void SpinnerEvent(SpinnerEvent arg0) {
			    		applySymbol();						
				}
			    
			});

			//add preview
			JLabel previewLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
			previewLabel.setBounds(
					originX + markerSymbolPane.getSize().width + originX, originY,
					150, 20);
			add(previewLabel);

			preview.setBounds(
					originX + markerSymbolPane.getSize().width + originX, originY + 40,
					100, 100);
			add(preview);

		}
		
		/**
		 * Both boxes rebuild the symbol on every item event; they must exist before any layout
		 * method adds them to a panel.
		 */
		private void createColorBoxes(){
			// Create the fill color combo box
			fillColorBox = new ColorComboBox();
			fillColorBox.setMaximumSize(new Dimension(130, 20));
			fillColorBox.setMinimumSize(new Dimension(120, 20));
			fillColorBox.setColor(fillColor);
			fillColorBox.setPreferredSize(new Dimension(130, 20));

			// set my listener on the fill color combo box
			fillColorBox.addItemListener(new ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent evt) {
					applySymbol();
				}
			});

			// create the outline color combo box
			outlineColorBox = new ColorComboBox();

			outlineColorBox.setMaximumSize(new Dimension(130, 20));
			outlineColorBox.setMinimumSize(new Dimension(120, 20));
			outlineColorBox.setColor(outlineColor);
			outlineColorBox.setPreferredSize(new Dimension(130, 20));

			// set my listener on the outline color combo box
			outlineColorBox.addItemListener(new ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent evt) {
					applySymbol();
				}
			});
		}
		
		// Rebuilds the symbol from the controls and repaints the preview
		final void applySymbol() {
			// The controls are read on every call, so the fields always match what the boxes and
			// spinner show, not what the init methods set.
			fillColor = fillColorBox.getColor();
			outlineColor = outlineColorBox.getColor();
	        outlineWidth = outlineWidthSpinner.getDoubleValue();
	        
			// set fill style if applicable
			if (fillStyleBox != null) {
				 // The fill style name is turned back into a style code, and that code with the
				 // current fill colour gives a pattern or solid paint.
				 fillPaint=AoFillStyle.getPaint(Util.fillNameToStyle((String)fillStyleBox.getSelectedItem()), fillColor);
	        }
			// set line style if applicable
			if (lineStyleBox != null) {
				
				int style = Util.lineNameToStyle((String) lineStyleBox
						.getSelectedItem());
				
				outlineWidth =  (outlineWidth <= 0) ? 1.0 : outlineWidth;
				// Choosing the railroad style switches the working symbol to a hash line symbol,
				// and any other style to a simple line symbol; polygon panes also have a line box,
				// so this runs for them too, and the polygon case below replaces that symbol.
				outlineStroke = AoLineStyle.getStroke(style, (float)outlineWidth);
				
				// style 900 is drawn with a hash line symbol
				if (style == Util.LINESTYLE_RAILROAD)
					outer.symbol = new HashLineSymbol();
				else
					outer.symbol = new SimpleLineSymbol();
			}
			// set marker type if applicable
			if (markerStyleBox != null) {
				markerStyle = Util.markerNameToStyle((String) markerStyleBox
						.getSelectedItem());
			}			
			
			// The switch reads the outer type, while the null checks above depend on the pane's
			// fixed type.
			switch (outer.symbolType) {
			case POLYGON_TYPE:
				SimplePolygonSymbol poly = new SimplePolygonSymbol();
				poly.setLineColor(outlineColor);
				poly.setPaint(fillPaint);
				poly.setStroke(outlineStroke);
				outer.symbol = poly;
				
				break;

			case LINE_TYPE:

				// The line symbol was just created fresh above, so only the fields set here carry
				// over from the controls.
				if (outer.symbol instanceof SimpleLineSymbol) {
					SimpleLineSymbol line = (SimpleLineSymbol) outer.symbol;
					line.setLineColor(outlineColor);
					line.setStroke(outlineStroke);
					outer.symbol = line;
				}

				else if (outer.symbol instanceof HashLineSymbol) {
					HashLineSymbol line = (HashLineSymbol) outer.symbol;
					line.setSymbolColor(outlineColor);
					line.setWidth(outlineWidth);
					outer.symbol = line;
				}
				
				break;
				
			case MARKER_TYPE:
				
				// Markers are changed in place on the cloned symbol instead of being rebuilt, so
				// its other settings are kept.
				SimpleMarkerSymbol marker = (SimpleMarkerSymbol) outer.symbol;
				marker.setOutline(outlineColor);
			    marker.setSymbolColor(fillColor);
			    marker.setType(markerStyle);
			    marker.setWidth(outlineWidth);
				break;
			}
			
			// Only the preview is redrawn here; the element changes only when updateProperties
			// runs.
			preview.repaint();
		}

		/**
		 * An inner class draws a preview of the selected symbol on the preview
		 * pane.
		 */
		static class SymbolPreview extends JComponent {
			/**
			 * Construtor.
			 */
			public SymbolPreview(SymbolPane pane){
				// Builds fixed sample geometry once: a square for polygons, a diagonal for lines
				// and a point for markers.
				this.pane = pane;
				
				previewMin = 25;
				previewMax = 50;
				bounds = new Envelope(previewMin, previewMin, previewMax,
						previewMax);

				// The sample line runs from (25, 25) to (50, 50).
				xCoords = new double[] { previewMin, previewMax };
				yCoords = new double[] { previewMin, previewMax };
				pointsArray = new BasePointsArray(xCoords, yCoords);
				path = new BasePath(pointsArray);
				polyline = new BasePolyline(path);
				// By operator precedence each coordinate is 25 + 50 / 2, so the marker sample is
				// drawn at (50, 50).
				centerPoint = new Point(
						previewMin + previewMax / 2,
						previewMin + previewMax / 2);	
			}

			/**
			 * Override paint method.
			 * 
			 * @param g
			 *            graphics.
			 */
			public void paint(Graphics g) {
				// The geometry follows the outer type, and an empty string is passed as the third
				// draw argument; a type matching no case draws nothing.
				switch (pane.outer.symbolType) {
				case POLYGON_TYPE:
					pane.outer.symbol.draw(bounds, (Graphics2D) g,"");
					break;
				case LINE_TYPE:
					pane.outer.symbol.draw(polyline, (Graphics2D) g,"");
					break;
				case MARKER_TYPE:					
					pane.outer.symbol.draw(centerPoint, (Graphics2D) g,"");
					break;
				}
			}

			
			/**
			 * These are set once in the constructor and reused on every paint.
			 */
			int previewMin;
			int previewMax;
			Envelope bounds;
			double[] xCoords;
			double[] yCoords;
			BasePointsArray pointsArray;
			Path path;
			Polyline polyline;
			Point centerPoint;
			private final SymbolPane pane;
			
		}
	}
  }
