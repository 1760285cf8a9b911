/*
 * Edits the symbol of a graphic layout element in a modal tabbed dialog. setElement passes the
 * element's symbol to setSymbol. setSymbol stores a clone of it and picks a polygon, line or
 * marker type from its class. On the first call only, setSymbol also builds a SymbolPanel for that
 * type and the size/position tab, then loads the symbol's values into the panel's controls. Every
 * control change runs updateSymbol, which reads all controls back, rebuilds or edits the held
 * symbol and repaints the preview. Only updateProperties writes the held symbol onto the element,
 * validates it and refreshes the page layout.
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

import java.awt.BasicStroke;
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

class GraphicPropertyPane extends ElementPropertyPane {

    /**
     * Created on the first setSymbol call, using the type of that first symbol. Later calls reuse
     * it.
     */
    private SymbolPanel symbolPanel;
    private static final int POLYGON_TYPE = 1;
    private static final int LINE_TYPE = 2;
    private static final int MARKER_TYPE = 3;
    /**
     * Set by setSymbol from the symbol's class. If the symbol is none of the three classes, it
     * keeps its previous value (0 before any match), and then no init method runs.
     */
    private int symbolType;
    /**
     * Upper bound given to the width spinner; its lower bound is 0.
     */
    private static final int MAX_SPINNER_VALUE = 1000;

    /**
     * Working copy that the panel edits. The element keeps its own symbol until updateProperties
     * sets this one on it.
     */
    private Symbol symbol = null;

    public GraphicPropertyPane() {
        setTitle(PageLayout.getResourceText("GraphicPropertyPane_Title"));
        setModal(true);
    }

    /**
     * This method sets the LayoutElement and will populate the editor
     * properties with the appropriate values.
     *
     * @param element LayoutElement
     */
    public void setElement(LayoutElement element) {
        // Keep super.setElement first. For a marker, setSymbol reaches initMarkerSymbol, which
        // casts getLayoutElement().getElement() to MarkerElement.
        super.setElement(element);
        // Elements that are not GraphicElements get only the base setup, and no symbol tab is
        // built.
        if (element.getElement() instanceof GraphicElement) {
            GraphicElement ele = (GraphicElement) element.getElement();
            setSymbol(ele.getSymbol());
            // Runs after setSymbol, which on the first call is what adds the size and position
            // pane.
            if (ele instanceof MarkerElement) {
                setSizePaneEnabled(false);
            }
        }
    }

    /**
     * Applies the edited Symbol to the graphic element and refreshes
     * the page layout.
     */
    protected void updateProperties() {

        LayoutElement layoutElement = getLayoutElement();
        Element element = layoutElement.getElement();
        // Non-graphic elements return before super.updateProperties, so none of the base
        // properties are applied either.
        if (!(element instanceof GraphicElement)) {
            return;
        }
        // Base properties go first and the symbol second. validateElement and refresh then run, so
        // the redraw sees both.
        super.updateProperties();
        ((GraphicElement) element).setSymbol(symbol);
        layoutElement.validateElement();
        layoutElement.getPageLayout().refresh();
    }

    /**
     * Returns the working copy, including panel edits made since the last setSymbol.
     */
    public Symbol getSymbol() {
        return symbol;
    }

    /**
     * Calls clone on its argument, so a null symbol throws NullPointerException. The values are
     * loaded into the controls only after the panel exists, which is why the init call comes last.
     */
    public void setSymbol(Symbol symbol) {
        //We need to initialize the symbolType here as well.
        this.symbol = (Symbol) symbol.clone();
        if (symbol instanceof SimplePolygonSymbol) {
            this.symbolType = POLYGON_TYPE;
        } else if (symbol instanceof SimpleLineSymbol) {
            this.symbolType = LINE_TYPE;
        } else if (symbol instanceof SimpleMarkerSymbol) {
            this.symbolType = MARKER_TYPE;
        }
        // If a later symbol has a different type, the existing panel, laid out for the first type,
        // is reused.
        if (symbolPanel == null) {
            symbolPanel = new SymbolPanel(symbolType);
            addTab(PageLayout.getResourceText("GraphicPropertyPane_Symbol_Tab_Label"),
                    null, symbolPanel);
            addSizePositionPane();
        }
        switch (symbolType) {
            case POLYGON_TYPE:
                symbolPanel.initPolygonSymbol();
                break;
            case LINE_TYPE:
                symbolPanel.initPolyLineSymbol();
                break;
            case MARKER_TYPE:
                symbolPanel.initMarkerSymbol();
                break;
            default:
                break;
        }
    }

    /**
     * Holds one set of controls, chosen by the type at construction, and mirrors their values in
     * plain fields that updateSymbol turns into a Symbol. It reads and replaces the outer symbol
     * field directly.
     */
    class SymbolPanel extends JPanel {

        private final int LEFT_MARGIN = 25;
        private final int TOP_MARGIN = 25;

        /**
         * Default fill shown before any symbol is loaded.
         */
        Color fillColor = new Color(255, 255, 190);
        int fillStyle;
        Color outlineColor = Color.gray;
        float outlineWidth = 1.0f;
        int lineStyle;
        int markerStyle = 0;

        JComboBox fillStyleBox;
        JComboBox lineStyleBox;
        JComboBox markerStyleBox;
        ColorComboBox fillColorBox;
        ColorComboBox outlineColorBox;
        Spinner outlineWidthSpinner;
        /**
         * The type at construction. It chooses which init method proceeds and the width clamp in
         * updateSymbol, while the rebuild switch and the preview read the outer symbolType.
         */
        int symbolType;
        //this is the symbol preview box
        SymbolPreview preview = new SymbolPreview();

        String[] styleNames;

        public SymbolPanel(int symbolType) {
            setPreferredSize(new Dimension(435, 325));
            // With a null layout, every child is placed with setBounds using the margins above.
            setLayout(null);
            // The color boxes and the spinner must exist before the type-specific builder runs,
            // because it adds them to its grid.
            createColorBoxes();
            outlineWidthSpinner = new Spinner(0,
                    MAX_SPINNER_VALUE, 1);
            this.symbolType = symbolType;
            switch (symbolType) {
                case POLYGON_TYPE:
                    createFillPanel();
                    break;
                case LINE_TYPE:
                    createLinePanel();
                    break;
                case MARKER_TYPE:
                    createMarkerPanel();
                    break;
                default:
                    break;
            }
        }

        public void initPolygonSymbol() {
            if (symbol == null) {
                return;
            }
            if (symbolType == POLYGON_TYPE) {
                SimplePolygonSymbol simpsym = (SimplePolygonSymbol) symbol;
                applyPaint(simpsym.getPaint());
                applyStroke(simpsym.getStroke());
                setOutlineColor(simpsym.getLineColor());
                // A symbol with its boundary off shows width 0, replacing the width applyStroke
                // set. updateSymbol turns width 0 back into setBoundary(false).
                if (!simpsym.getBoundary()) {
                    setOutlineWidth(0f);
                }
            } else {
                return;
            }
        }

        public void initPolyLineSymbol() {
            if (symbol == null) {
                return;
            }
            if (symbolType == LINE_TYPE) {
                // Both checks run independently. For a HashLineSymbol, the color, width and
                // railroad style come from the hash symbol.
                if (symbol instanceof SimpleLineSymbol) {
                    SimpleLineSymbol symbolLine = (SimpleLineSymbol) symbol;
                    applyStroke(symbolLine.getStroke());
                    setOutlineColor(symbolLine.getLineColor());
                }
                if (symbol instanceof HashLineSymbol) {
                    HashLineSymbol symbolLine = (HashLineSymbol) symbol;
                    setOutlineColor(symbolLine.getSymbolColor());
                    setOutlineWidth((float) symbolLine.getWidth());
                    // 900 is the hash line style
                    setLineStyle(Util.LINESTYLE_RAILROAD);
                }
            } else {
                return;
            }
        }

        public void initMarkerSymbol() {
            if (symbol == null) {
                return;
            }
            if (symbolType == MARKER_TYPE) {

                // Needs super.setElement to have run already, as setElement arranges. The spinner
                // shows the element's width, not a width read from the symbol.
                MarkerElement markerElement = (MarkerElement)
                        getLayoutElement().getElement();
                SimpleMarkerSymbol simpsym = (SimpleMarkerSymbol) symbol;
                float symbolWidth = (float) markerElement.getWidth();
                Color fillColor = simpsym.getSymbolColor();
                Color outlineColor = simpsym.getOutline();
                int markerStyle = simpsym.getType();
                // The locals above shadow the panel fields; these setters write the fields and the
                // controls. The style is set last, so if its selection change fires updateSymbol,
                // the colors and width it reads back are already loaded.
                setOutlineWidth(symbolWidth);
                setFillColor(fillColor);
                setOutlineColor(outlineColor);
                setMarkerStyle(markerStyle);
            } else {
                return;
            }
        }

        /**
         * Each setter updates both the field and its control, so the two stay in step.
         */
        private void setFillColor(Color color) {
            this.fillColor = color;
            fillColorBox.setColor(this.fillColor);
        }

        private void setFillStyle(int style) {
            this.fillStyle = style;
            Util.setSelectedComboItem(fillStyleBox,
                    Util.fillStyleToName(style));
        }

        private void setOutlineColor(Color color) {
            this.outlineColor = color;
            outlineColorBox.setColor(this.outlineColor);
        }

        private void setLineStyle(int lineStyle) {
            this.lineStyle = lineStyle;
            Util.setSelectedComboItem(lineStyleBox,
                    Util.lineStyleToName(lineStyle));
        }

        private void setOutlineWidth(float width) {
            this.outlineWidth = width;
            // The cast truncates toward zero, so a width of 2.7 is shown as 2.
            this.outlineWidthSpinner.setValue((int) outlineWidth);
        }

        private void applyPaint(Paint paint) {
            if (symbolType == POLYGON_TYPE) {
                // A null paint shows gray with fill style 1, then returns at the Color check
                // below.
                if (paint == null) {
                    setFillColor(Color.GRAY);
                    setFillStyle(1);
                }
                // A pattern paint supplies its own color and style, then returns below unless it
                // is also a Color.
                if (paint instanceof AoPatternPaint) {
                    setFillColor(((AoPatternPaint) paint).getColor());
                    setFillStyle(((AoPatternPaint) paint).getStyle());
                }
                if (!(paint instanceof Color)) {
                    return;
                }
                // A plain Color is treated as a solid fill, style 0.
                Color color = (Color) paint;
                setFillColor(color);
                setFillStyle(0);
            }
            if ((symbolType == LINE_TYPE) || (symbolType == MARKER_TYPE)) {
                return;
            }
        }

        /**
         * Null or unrecognised strokes fall back to width 1 and style 0. An AoLineStroke supplies
         * both style and width. A plain BasicStroke supplies only its width and gets style -1.
         */
        private void applyStroke(Stroke stroke) {
            if (stroke == null) {
                setOutlineWidth(1f);
                setLineStyle(0);
            } else if (stroke instanceof AoLineStroke) {
                setLineStyle(((AoLineStroke) stroke).getLineStyle());
                setOutlineWidth(((AoLineStroke) stroke).getLineWidth());
            } else if (stroke instanceof BasicStroke) {
                setOutlineWidth(((BasicStroke) stroke).getLineWidth());
                setLineStyle(-1);
            } else {
                setOutlineWidth(1f);
                setLineStyle(0);
            }
        }

        private void setMarkerStyle(int style) {
            this.markerStyle = style;
            // Goes through JComboBox.setSelectedItem directly, not through
            // Util.setSelectedComboItem as the other style setters do.
            markerStyleBox.setSelectedItem(Util.markerStyleToName(style));
        }

        /**
         * Builds the fill grid, the outline grid beneath it, and the preview to their right.
         * Polygons are the only type with both fill and line style boxes.
         */
        private void createFillPanel() {
            JPanel symbolPanel = new JPanel(new GridLayout(2, 2, 5, 10));
            symbolPanel.setBorder(new TitledBorder(
                    PageLayout.getResourceText("GraphicPropertyPane_Fill_Symbol_Label")));
            symbolPanel.setBounds(LEFT_MARGIN, TOP_MARGIN, 200, 80);
            symbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Color_Label")));
            symbolPanel.add(fillColorBox);
            symbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Style_Label")));
            fillStyleBox = new JComboBox(Util.getFillStyleNames());
            symbolPanel.add(fillStyleBox);
            fillStyleBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    updateSymbol();
                }
            });
            this.add(symbolPanel);
            JPanel outlinePanel = new JPanel(new GridLayout(3, 2, 5, 10));
            outlinePanel.setBorder(new TitledBorder(
                    PageLayout.getResourceText("GraphicPropertyPane_Line_Symbol_Label")));
            // getSize reflects the setBounds above, so the outline panel starts at y = 80 + 30 =
            // 110.
            outlinePanel.setBounds(LEFT_MARGIN, symbolPanel.getSize().height + 30, 200, 120);
            outlinePanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label")));
            outlinePanel.add(outlineColorBox);
            outlinePanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Width_Label")));
            outlinePanel.add(outlineWidthSpinner);
            outlinePanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Line_Style_Label")));
            // Polygon outlines list getFillOutLineStyleNames, whereas the line panel lists
            // getLineStyleNames.
            lineStyleBox = new JComboBox(Util.getFillOutLineStyleNames());
            outlinePanel.add(lineStyleBox);
            lineStyleBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    updateSymbol();
                }
            });
            // Either spinner callback rebuilds the symbol.
            outlineWidthSpinner.addSpinnerListener(new SpinnerListener() {
                public void dataChanged(SpinnerEvent evt) {
                    updateSymbol();
                }

                public void SpinnerEvent(SpinnerEvent cvent) {
                    updateSymbol();
                }
            });
            this.add(outlinePanel);
            JLabel previewLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
            // The preview column starts at x = 25 + 200 + 25 = 250. The label sits at the top
            // margin, and the 100-pixel preview sits 40 pixels lower.
            previewLabel.setBounds(LEFT_MARGIN + symbolPanel.getSize().width + LEFT_MARGIN, TOP_MARGIN, 150, 20);
            this.add(previewLabel);
            preview.setBounds(LEFT_MARGIN + symbolPanel.getSize().width + LEFT_MARGIN, TOP_MARGIN + 40, 100, 100);
            this.add(preview);
        }

        /**
         * No fill controls are added, so fillStyleBox stays null and updateSymbol keeps the
         * previous fillStyle.
         */
        private void createLinePanel() {
            JPanel symbolPanel = new JPanel(new GridLayout(3, 2, 5, 10));
            symbolPanel.setBorder(new TitledBorder(
                    PageLayout.getResourceText("GraphicPropertyPane_Line_Symbol_Label")));
            symbolPanel.setBounds(LEFT_MARGIN, TOP_MARGIN, 200, 120);
            symbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label")));
            symbolPanel.add(outlineColorBox);
            symbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Width_Label")));
            symbolPanel.add(outlineWidthSpinner);
            symbolPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Line_Style_Label")));
            lineStyleBox = new JComboBox(Util.getLineStyleNames());
            symbolPanel.add(lineStyleBox);
            lineStyleBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    updateSymbol();
                }
            });
            outlineWidthSpinner.addSpinnerListener(new SpinnerListener() {
                public void dataChanged(SpinnerEvent evt) {
                    updateSymbol();
                }

                public void SpinnerEvent(SpinnerEvent cvent) {
                    updateSymbol();
                }
            });
            this.add(symbolPanel);
            JLabel previewLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
            previewLabel.setBounds(LEFT_MARGIN + symbolPanel.getSize().width + LEFT_MARGIN, TOP_MARGIN, 150, 20);
            this.add(previewLabel);
            preview.setBounds(LEFT_MARGIN + symbolPanel.getSize().width + LEFT_MARGIN, TOP_MARGIN + 40, 100, 100);
            this.add(preview);
        }

        /**
         * Four rows: fill color, outline color, width and marker style. The panel is 80 * 2 = 160
         * pixels tall. lineStyleBox stays null, so updateSymbol edits the held marker symbol
         * instead of replacing it.
         */
        private void createMarkerPanel() {
            JPanel markerPanel = new JPanel(new GridLayout(4, 2, 5, 10));
            markerPanel.setBorder(new TitledBorder(
                    PageLayout.getResourceText("GraphicPropertyPane_Marker_Symbol_Label")));
            markerPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Color_Label")));
            markerPanel.add(fillColorBox);
            markerPanel.setBounds(LEFT_MARGIN, TOP_MARGIN, 200, 80 * 2);
            markerPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label")));
            markerPanel.add(outlineColorBox);
            markerPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Marker_Width_Label")));
            markerPanel.add(outlineWidthSpinner);
            markerPanel.add(new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Marker_Style_Label")));
            markerStyleBox = new JComboBox(Util.getMarkerStyleNames());
            markerPanel.add(markerStyleBox);
            markerStyleBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    updateSymbol();
                }
            });
            outlineWidthSpinner.addSpinnerListener(new SpinnerListener() {
                public void dataChanged(SpinnerEvent evt) {
                    updateSymbol();
                }

                public void SpinnerEvent(SpinnerEvent cvent) {
                    updateSymbol();
                }
            });
            this.add(markerPanel);
            JLabel previewLabel = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
            previewLabel.setBounds(LEFT_MARGIN + markerPanel.getSize().width + LEFT_MARGIN, TOP_MARGIN, 150, 20);
            this.add(previewLabel);
            preview.setBounds(LEFT_MARGIN + markerPanel.getSize().width + LEFT_MARGIN, TOP_MARGIN + 40, 100, 100);
            this.add(preview);
        }

        /**
         * Each box starts at the panel's default color and rebuilds the symbol on any item change.
         */
        private void createColorBoxes() {
            fillColorBox = new ColorComboBox();
            fillColorBox.setMaximumSize(new Dimension(130, 20));
            fillColorBox.setMinimumSize(new Dimension(120, 20));
            fillColorBox.setColor(this.fillColor);
            fillColorBox.setPreferredSize(new Dimension(130, 20));
            fillColorBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    updateSymbol();
                }
            });
            outlineColorBox = new ColorComboBox();
            outlineColorBox.setMaximumSize(new Dimension(130, 20));
            outlineColorBox.setMinimumSize(new Dimension(120, 20));
            outlineColorBox.setColor(this.outlineColor);
            outlineColorBox.setPreferredSize(new Dimension(130, 20));
            outlineColorBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    updateSymbol();
                }
            });
        }

        /**
         * Reads every control back, clamps the width, then builds or edits the symbol for the
         * outer symbolType and repaints the preview. Any style box the type's builder left null is
         * skipped, and its field keeps its previous value.
         */
        private void updateSymbol() {
            // gather values
            fillColor = fillColorBox.getColor();
            outlineColor = outlineColorBox.getColor();
            outlineWidth = outlineWidthSpinner.getFloatValue();
            switch (symbolType) {
                case POLYGON_TYPE:
                    // a polygon may keep a zero width, which turns its boundary off
                    outlineWidth = (outlineWidth < 0) ? 1 : outlineWidth;
                    break;
                default: {
                    // For lines and markers, a width of 0 or less becomes 1, so a spinner value of
                    // 0 gives width 1.
                    outlineWidth = (outlineWidth <= 0) ? 1 :
                            outlineWidth;
                }
            }
            if (fillStyleBox != null) {
                fillStyle = Util.fillNameToStyle(
                        (String) fillStyleBox.getSelectedItem());
            }
            // lineStyleBox exists for both polygons and lines. For a polygon, a line symbol is
            // made here and then replaced by the polygon symbol below.
            if (lineStyleBox != null) {
                lineStyle = Util.lineNameToStyle(
                        (String) lineStyleBox.getSelectedItem());
                // 900 is the hash line style
                if (Util.LINESTYLE_RAILROAD == lineStyle) {
                    // Choosing the railroad style swaps in a HashLineSymbol, and any other style
                    // swaps in a SimpleLineSymbol. The new object starts with its own defaults,
                    // and the LINE_TYPE case below fills it in.
                    symbol = new HashLineSymbol();
                } else {
                    symbol = new SimpleLineSymbol();
                }
            }
            if (markerStyleBox != null) {
                markerStyle = Util.markerNameToStyle(
                        (String) markerStyleBox.getSelectedItem());
            }

            // This switch reads the outer symbolType, while the width clamp above reads the
            // panel's own copy.
            switch (GraphicPropertyPane.this.symbolType) {
                case POLYGON_TYPE:
                    // A fresh polygon symbol is built on each change. AoFillStyle and AoLineStyle
                    // turn the style codes, with the color or width, into a paint and a stroke.
                    SimplePolygonSymbol SimplePolygonSymbol = new SimplePolygonSymbol();
                    SimplePolygonSymbol.setLineColor(outlineColor);
                    SimplePolygonSymbol.setPaint(
                            AoFillStyle.getPaint(fillStyle, fillColor));
                    SimplePolygonSymbol.setStroke(AoLineStyle.getStroke(lineStyle,
                            outlineWidth));
                    // Width 0 survives the polygon clamp and turns the boundary off, the reverse
                    // of what initPolygonSymbol reads.
                    if (outlineWidth == 0) {
                        SimplePolygonSymbol.setBoundary(false);
                    }
                    symbol = SimplePolygonSymbol;
                    break;
                case LINE_TYPE:
                    // check for regular simple line symbol
                    if (symbol instanceof SimpleLineSymbol) {
                        SimpleLineSymbol simpleLine = (SimpleLineSymbol) symbol;
                        simpleLine.setLineColor(outlineColor);
                        simpleLine.setStroke(AoLineStyle.getStroke(lineStyle,
                                outlineWidth));
                        symbol = simpleLine;

                    }
                    // otherwise, check for hash line symbol
                    else if (symbol instanceof HashLineSymbol) {
                        HashLineSymbol hashLine = (HashLineSymbol) symbol;
                        hashLine.setSymbolColor(outlineColor);
                        hashLine.setWidth(outlineWidth);
                        symbol = hashLine;
                    }
                    break;
                case MARKER_TYPE: {
                    // Unlike the other cases, the existing marker symbol is edited in place. The
                    // cast requires symbol to be a SimpleMarkerSymbol.
                    SimpleMarkerSymbol SimpleMarkerSymbol = (SimpleMarkerSymbol)
                            symbol;
                    SimpleMarkerSymbol.setOutline(outlineColor);
                    SimpleMarkerSymbol.setSymbolColor(fillColor);
                    SimpleMarkerSymbol.setType(markerStyle);
                    SimpleMarkerSymbol.setWidth(outlineWidth);
                    symbol = SimpleMarkerSymbol;
                }
            }
            // Repaints after every change so the preview follows the controls.
            preview.repaint();
        }

        /**
         * SymbolPreview is the box inside the symbol panel that paints
         * the current symbol.
         */
        class SymbolPreview extends JComponent {
            int origin = 25;
            int size = 50;
            Envelope aoEnvelope = new Envelope(origin, origin, size, size);
            /**
             * Fixed shapes in the preview's own pixel space. The polyline runs from (25,25) to
             * (50,50), and the marker point sits at (25 + 50/2, 25 + 50/2) = (50,50).
             */
            double[] xs = {origin, size};
            double[] ys = {origin, size};
            BasePointsArray bpa = new BasePointsArray(xs, ys);
            Path p = new BasePath(bpa);
            Polyline polyline = new BasePolyline(p);
            Point point = new Point(origin + size / 2, origin + size / 2);

            /**
             * Draws the outer symbol field at paint time onto the shape that matches the outer
             * symbolType, so each repaint shows the latest rebuild.
             */
            public void paint(Graphics g) {

                switch (GraphicPropertyPane.this.symbolType) {
                    case POLYGON_TYPE:
                        symbol.draw(aoEnvelope, (Graphics2D) g, "");
                        break;
                    case LINE_TYPE:
                        symbol.draw(polyline, (Graphics2D) g, "");
                        break;
                    case MARKER_TYPE:
                        symbol.draw(point, (Graphics2D) g, "");
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
