package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.ScaleBar;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.Units;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

/**
 * A scale bar drawn inside its Envelope, with units given as com.esri.mo2.util.Units codes. Every
 * draw relays it out, so barX, scaleBarWidth and, depending on resizingStyle, scaleValue or
 * numberOfDivisions are overwritten by drawing. Where a branch tests BaseElement.abortFlag and the
 * flag is zero, each branch ends at its own return or break. When it is nonzero, control falls
 * into later branches and loops stop after their first pass.
 */
public class BaseScaleBar implements ScaleBar {
    /** Conversion factor from unit 4 to unit 3. */
    private static final double unit4To3Factor = Units.convert(1.0, 4, 3);
    /** Conversion factor from unit 5 to unit 3. */
    private static final double unit5To3Factor = Units.convert(1.0, 5, 3);
    /** Conversion factor from unit 0 to unit 4. */
    private static final double unit0To4Factor = Units.convert(1.0, 0, 4);
    /** Ratio between the unit 4 and unit 5 factors. */
    private static final double unitRatio = unit4To3Factor / unit5To3Factor;
    private int styleIndex = 0;
    private int unitsLabelPosition = 1;
    private int numPosition = 0;
    private int marksFrequency = 2;
    private int numFrequency = 2;
    private int marksPosition = 0;
    private int resizingStyle = 0;
    /**
     * The smallest width of a division, used when the number of divisions is adjusted
     * to the scale.
     */
    public static final int MINIMUM_DIVISION_WIDTH = 10;
    /** Format for labels over .01 and under 10. */
    private static DecimalFormat smallValueFormat = new DecimalFormat(".##");
    /** Format for labels from 10 to under 100 000. */
    private static DecimalFormat integerFormat = new DecimalFormat("#0");
    /**
     * Format for all other labels, such as values of 100 000 or more.
     */
    private static DecimalFormat scientificFormat = new DecimalFormat("#.#E0");
    /**
     * The <code>Envelope</code> used to lay out the <code>Scalebar</code>.
     */
    private Envelope envelope;
    /**
     * The scalebar's width, in points.
     */
    private int scaleBarWidth;
    /**
     * The unit of measurement currently used by this scale bar.
     * @see com.esri.mo2.util.Units
     */
    private int scaleUnit = -1;
    /**
     * The unit of measurement used by the <code>Map</code> this scale bar
     * represents.
     * @see com.esri.mo2.util.Units
     */
    private int mapUnit = 0;
    /**
     * The <code>Font</code> used to create labels.
     */
    private static final Font defaultFont = new Font("Arial", Font.PLAIN, 12);
    private Font labelFont = defaultFont;
    /**
     * The number of divisions making the scalebar. The subdivisions are calculated to
     * fill up the <code>Envelope</code> of the <code>Scalebar</code>
     */
    private int numberOfDivisions = 4;
    /**
     * The width of a divsion in screen pixels.
     */
    private int divisionWidth = MINIMUM_DIVISION_WIDTH;
    /**
     * The value--measured according to the current unit of measurement--that
     * the <code>Scalebar</code> represents.
     */
    private double scaleValue = 1000;
    // The default placement is x = 10, y = 40 and tick size = 5
    private int barX = 10;
    private int barY = 40;
    private int tickLength = 5;
    /**
     * tickLength is never reassigned in this class, so this stays 10.
     */
    private int tallTickLength = tickLength * 2;
    private Map map = null;
    private boolean printing = false;
    /**
     * Default ScaleBar.
     */
    public BaseScaleBar() {
        envelope = new Envelope();
    }
    /**
     * The <code>ScaleUnit</code> that labels and marks on the <code>Scalebar</code>
     * currently represent.
     * @see com.esri.mo2.util.Units
     * @exception IllegalArgumentException If the <code>ScaleUnit</code> supplied is invalid.
     */
    public void setScaleUnit(int unit) {
        // These are the accepted unit codes, the same set chooseScaleUnit tries.
        if (unit == 0 || unit == 1 || unit == 2 //
                || unit == 3 || unit == 4 || unit == 5 //
                || unit == 6 || unit == 10) {
            this.scaleUnit = unit;
            if (BaseElement.abortFlag == 0)
                return;
        }
        throw new IllegalArgumentException(unit + " is an unknown unit");
    }
    /**
     * @return int - The scale unit.
     */
    public int getScaleUnit() {
        return scaleUnit;
    }
    /**
     * The index style to use with the <code>Scalebar</code>.
     * @param styleIndex Possible values are 0 to 3.
     * @exception IllegalArgumentException The argument passed in is not valid.
     */
    public void setStyleIndex(int styleIndex) {
        if (styleIndex == 1
                || styleIndex == 3
                || styleIndex == 2
                || styleIndex == 0) {
            this.styleIndex = styleIndex;
            if (BaseElement.abortFlag == 0)
                return;
        }
        throw new IllegalArgumentException(styleIndex + " is an unknown style");
    }
    /**
     * @return int - The style index.
     */
    public int getStyleIndex() {
        return styleIndex;
    }
    /**
     * Sets the <code>Scalebar</code>'s <code>Envelope</code>.
     * @param envelope The <code>Envelope</code> that will be used as a bounding box in which
     * the <code>Scalebar</code> is drawn.
     * @exception IllegalArgumentException If the <code>Envelope</code> passed in is null.
     */
    public void setEnvelope(Envelope envelope) throws IllegalArgumentException {
        if (envelope == null)
            throw new IllegalArgumentException("Envelope can't be null!");
        else {
            this.envelope = envelope;
            // barY depends on the envelope height, so every envelope change relays out the bar.
            updateLayout(envelope.getWidth(), envelope.getHeight());
        }
    }
    /**
     * Calculates the position of the baseline within the given width and height.
     */
    private void updateLayout(double envWidth, double envHeight) {
        boolean b = BaseElement.abortFlag != 0;
        // barX is width / 10, capped at 5. For example, width 30 gives 3 and width 200 gives 5.
        barX = (int) (envWidth / 10);
        if (barX > 5) {
            barX = 5;
        }
        double barXFactor = 0.6;
        // Positions 0 and 1 put the baseline at 60% of the height; for example, height 50 gives
        // 30. Other values besides 2 leave barY unchanged.
        if (unitsLabelPosition == 0) {
            barY = (int) (envHeight * barXFactor);
            if (!b)
                return;
        }
        if (unitsLabelPosition == 1) {
            barY = (int) (envHeight * barXFactor);
            if (!b)
                return;
        }
        if (unitsLabelPosition == 2) {
            // The cast binds before the division, so 51.8 gives 51 / 2 = 25.
            barY = (int) envHeight / 2;
        }
    }
    /**
     * @return Envelope - The envelope.
     */
    public Envelope getEnvelope() {
        return envelope;
    }
    /** Sets how often the tick marks on the <code>Scalebar</code> occur. */
    public void setMarksFrequency(int frequency) {
        marksFrequency = frequency;
    }
    /**
     * @return int - The marks frequency.
     */
    public int getMarksFrequency() {
        return marksFrequency;
    }
    /** Sets what to do when the <code>Scalebar</code> is resized. */
    public void setResizingStyle(int style) {
        resizingStyle = style;
    }
    /**
     * @return int - The resizing style.
     */
    public int getResizingStlye() {
        return resizingStyle;
    }
    public int getResizingStyle() {
        return resizingStyle;
    }
    /** Sets how often labels are drawn on the <code>Scalebar</code>. */
    public void setNumFrequency(int frequency) {
        numFrequency = frequency;
    }
    /**
     * @return int - The number frequency.
     */
    public int getNumFrequency() {
        return numFrequency;
    }
    /**
     * Sets the position of the tick marks relative to the scale bar.
     * <p>
     * Possible values are 0, 1 and 2.
     */
    public void setMarksPosition(int position) {
        if (position == 0
                || position == 2
                || position == 1
        ) {
            marksPosition = position;
            if (BaseElement.abortFlag == 0)
                return;
        }
        throw new IllegalArgumentException(position + " is an unknown style.");
    }
    /**
     * @return int - The marks position.
     */
    public int getMarksPosition() {
        return marksPosition;
    }
    /**
     * Sets how the labels representing numbers on the <code>Scalebar</code> are laid out.
     */
    public void setNumPosition(int position) {
        numPosition = position;
    }
    /**
     * @return int - The number position.
     */
    public int getNumPosition() {
        return numPosition;
    }
    /**
     * Sets how the label of the <code>Scalebar</code>'s unit of measurement is laid out.
     */
    public void setUnitsLabelPosition(int position) {
        unitsLabelPosition = position;
    }
    /**
     * @return int - The units label position.
     */
    public int getUnitsLabelPosition() {
        return unitsLabelPosition;
    }
    /**
     * Sets the number of divisions.
     */
    public void setSelectedTotalUnits(int units) {
        numberOfDivisions = units;
    }
    /**
     * @return int - The selected total units.
     */
    public int getSelectedTotalUnits() {
        return numberOfDivisions;
    }
    /** Sets the number of divisions making the <code>Scalebar</code>.
     * @see #getNumberOfDivision
     * @exception IllegalArgumentException The number of division must be &gt;=1.
     */
    public void setNumberOfDivision(int divisions) {
        if (divisions < 1) {
            throw new IllegalArgumentException(divisions + " the number of Division must be >= 1");
        }
        numberOfDivisions = divisions;
    }
    /**
     * @return int - The number of divisions.
     */
    public int getNumberOfDivision() {
        return numberOfDivisions;
    }
    /** Sets the value the <code>Scalebar</code> represents.
     * @see #getScaleValue
     */
    public void setScaleValue(int value) {
        scaleValue = value;
    }
    /**
     * @return int - The scale value.
     */
    public int getScaleValue() {
        return (int) scaleValue;
    }
    /**
     * Sets the <code>Font</code> used to create the labels on the <code>Scalebar</code>.
     */
    public void setLabelFont(Font labelFont) {
        if (labelFont != null) {
            this.labelFont = labelFont;
        }
    }
    /**
     * @return Font - The label font.
     */
    public Font getLabelFont() {
        return labelFont;
    }
    /**
     * Sets the <code>Map</code> associated with this scale bar. For a
     * <code>Scalebar</code> to work as expected, it needs a <code>Map</code> object.
     * @see com.esri.mo2.map.core.Map
     */
    public void setMap(Map map) {
        this.map = map;
        // map must not be null, because its unit is read at once.
        mapUnit = map.getMapUnit();
    }
    /**
     * @return Map - The map.
     */
    public Map getMap() {
        return map;
    }
    /**
     * @return Object - The object.
     */
    public Object clone() {
        BaseScaleBar sb = null;
        try {
            // The map is shared with the original. The envelope is reset through setEnvelope,
            // which also relays out. The font is rebuilt from name, style and size only. On
            // CloneNotSupportedException the method returns null.
            sb = ((BaseScaleBar) super.clone());
            if (getMap() != null)
                sb.setMap(getMap());
            sb.setEnvelope(getEnvelope().getEnvelope());
            sb.setLabelFont(new Font(getLabelFont().getName(), getLabelFont().getStyle(), getLabelFont().getSize()));
        } catch (CloneNotSupportedException cnse) {
        }
        return sb;
    }
    /**
     * Returns the map scale expressed in the scale unit, choosing a scale unit
     * when none is set.
     * @return double - The scale in the scale unit.
     */
    private double computeScaleInUnits() {
        boolean b = BaseElement.abortFlag != 0;
        double scale;
        // While printing, the map's printing scale is used if it has one; otherwise the current
        // scale is used. mapUnit is re-read each time so a changed map unit takes effect.
        if (printing) {
            scale = map.hasPrintingScale() ? map.getPrintingScale() : map.getScale();
            if (b)
                scale = map.getScale();
        }
        else
            scale = map.getScale();
        mapUnit = map.getMapUnit();
        // A unit is chosen only while scaleUnit is negative, as in its initial -1. Every candidate
        // code is non-negative, so the first draw fixes the unit for later draws until
        // setScaleUnit changes it.
        if (scaleUnit < 0)
            chooseScaleUnit();
        return Units.convert(scale, mapUnit, scaleUnit);
    }
    /** Select the best unit of measure when the user does not set it. */
    private void chooseScaleUnit() {
        boolean b = BaseElement.abortFlag != 0;
        // The order of candidates matters. The first unit whose converted scale lies strictly
        // between 10 and 100 wins. If none does, the unit with the smallest converted value is
        // used, starting from unit 0, with ties keeping the earlier unit. The map's on-screen
        // scale is used even while printing.
        int[] allUnits = { 0, 4, 6, 5, 3, 2, 1, 10 };
        double presumedScale = map.getScale();
        //
        // select a unit that has a really usable value
        double tmpScale = 0;
        int tmpUnit = 0;
        double smallestScaleValue = 0;
        int smallestUnit = 0;
        int i = 0;
        boolean unitFound = false;
        while (i < allUnits.length) {
            tmpUnit = allUnits[i];
            tmpScale = Units.convert(presumedScale, mapUnit, tmpUnit);
            //
            // we will keep track of the smallest unit, just in case none falls in our preference interval
            if (i == 0) {
                smallestUnit = tmpUnit;
                smallestScaleValue = tmpScale;
            }
            int lim_inf = 10;
            int lim_sup = 100;
            if (tmpScale > lim_inf && tmpScale < lim_sup) {
                scaleUnit = tmpUnit;
                unitFound = true;
                if (!b)
                    break;
            }
            if (tmpScale < smallestScaleValue) {
                smallestScaleValue = tmpScale;
                smallestUnit = tmpUnit;
            }
            i++;
            if (b)
                break;
        }
        if (!unitFound)
            scaleUnit = smallestUnit;
    }
    /**
     * How many pixels a division of the scale value takes.
     */
    private int computeDivisionPixels(Graphics2D g, double scale) {
        double theScale = computeScaleInUnits();
        double transformScale = getTransformScale(g);
        // Pixels for one scaleValue = scaleValue / (scale in units * transform X scale * drawing
        // scale). For example, 1000 / (50 * 1 * 1) = 20 pixels. A zero map scale gives infinity,
        // and the int cast turns that into Integer.MAX_VALUE.
        return (int) ((scaleValue) / (theScale * transformScale * scale));
    }
    /**
     * How many pixels division is worth in terms of value.
     */
    private double computeDivisionWidth(Graphics2D g, int divisionPixels) {
        double theScale = computeScaleInUnits();
        double transformScale = getTransformScale(g);
        // This is the inverse of computeDivisionPixels without the drawing scale. For example, 50
        // units per pixel * 20 pixels * 1 = 1000.
        return (theScale * divisionPixels * transformScale);
    }
    private double getTransformScale(Graphics2D g) {
        // Only the X scale is used. A zero scale falls back to 1 so computeDivisionPixels never
        // divides by it.
        AffineTransform transform = g.getTransform();
        double scale = 1;
        if (transform != null) {
            scale = transform.getScaleX();
            if (scale == 0)
                scale = 1;
        }
        return scale;
    }
    public void print(Graphics2D graphics, Rectangle rect, float scaleFactor) {
        printing = true;
        Graphics2D g = graphics;
        // Drawing goes to the Graphics2D that getOriginalGraphics2D returns. Antialiasing and
        // colour are set on it and are not restored; only the font is.
        if (g instanceof MOJGraphics2D)
            g = ((MOJGraphics2D) graphics).getOriginalGraphics2D();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.black);
        Font prevFont = g.getFont();
        g.setFont(labelFont);
        // Every length is multiplied by rect width / envelope width. For example, 300 / 100 = 3.0.
        float scale = rect.width;
        float envelopeWidth = (float) getEnvelope().getWidth();
        // Translating makes drawing relative to the rectangle's origin; the translation is undone
        // afterwards.
        g.translate(rect.x, rect.y);
        drawScaleBar(g, scale / envelopeWidth);
        g.translate(-rect.x, -rect.y);
        g.setFont(prevFont);
    }
    /**
     * Draws the <code>Scalebar</code> using one of the preferences set.
     * @param graphics The <code>Graphics2D</code> object used in the rendering of the
     * <code>Scalebar</code>.
     * @param region The <code>Rectangle</code> object where the <code>Scalebar</code>
     * will be located.
     */
    public void draw(Graphics2D graphics, Rectangle region) {
        printing = true;
        Graphics2D g = graphics;
        if (g instanceof MOJGraphics2D)
            g = ((MOJGraphics2D) graphics).getOriginalGraphics2D();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Font bestFitFont = labelFont;
        // The font is capped at a quarter of the region height. For example, a 40-pixel region
        // reduces a 12-point font to 10 points.
        if (labelFont.getSize() > region.height / 4)
            bestFitFont = new Font(labelFont.getFontName(), labelFont.getStyle(), region.height / 4);
        Font prevFont = g.getFont();
        g.setFont(bestFitFont);
        g.setColor(Color.black);
        // Preserve attributes and set print attributes
        int bx = barX;
        int by = barY;
        updateLayout(region.getWidth(), region.getHeight());
        g.translate(region.x, region.y);
        drawScaleBar(g, region.width / (float) getEnvelope().getWidth());
        g.translate(-region.x, -region.y);
        // Restore attributes
        g.setFont(prevFont);
        barX = bx;
        barY = by;
    }
    public void draw(Graphics2D g, Symbol s, int fillStyle) {
        draw(g);
    }
    private String unitToString(int unit) {
        return Units.intUnitToString(unit);
    }
    /**
     * Lays out the scale bar.
     */
    private void layoutScaleBar(Graphics2D g, double scale) {
        boolean b = BaseElement.abortFlag != 0;
        // barX is set to the width of "0", which leaves room for the left half of the first label,
        // centred on the bar's start.
        barX = (int) getTextWidth(g, "0");
        //
        // compute an approximation of the space we have for the bar itself
        int labelsBarSpace = (int) envelope.getWidth();
        if (0 == unitsLabelPosition) {
            labelsBarSpace -= (int) getTextWidth(g, unitToString(scaleUnit)) + 2;
        }
        labelsBarSpace -= (int) getTextWidth(g, getLabelText(computeDivisionWidth(g, labelsBarSpace) * scale)) + 2;
        // resizingStyle 0 keeps the division count and fits the divisions to the space. For
        // example, 170 pixels over 4 divisions gives 42 each and a bar of 168. scaleValue then
        // becomes the value of one division. The count must be nonzero here, or the integer
        // division throws ArithmeticException.
        if (resizingStyle == 0) {
            //
            // number of divisions is given
            // adjust the size of the divisions
            divisionWidth = labelsBarSpace / numberOfDivisions;
            scaleBarWidth = divisionWidth * numberOfDivisions;
            scaleValue = computeDivisionWidth(g, divisionWidth) * scale;
            if (!b)
                return;
        }
        // resizingStyle 1 derives division pixels from scaleValue, with a floor of
        // MINIMUM_DIVISION_WIDTH, and fits as many divisions as the space allows, at least one.
        // For example, 20-pixel divisions in 170 pixels give 8 divisions and a 160-pixel bar.
        if (resizingStyle == 1) {
            //
            // division pixels follow the scale value, count is adjusted
            divisionWidth = computeDivisionPixels(g, scale);
            if (divisionWidth < MINIMUM_DIVISION_WIDTH)
                divisionWidth = MINIMUM_DIVISION_WIDTH;
            numberOfDivisions = labelsBarSpace / divisionWidth;
            if (numberOfDivisions < 1)
                numberOfDivisions = 1;
            scaleBarWidth = divisionWidth * numberOfDivisions;
            if (!b)
                return;
        }
        // resizingStyle 2 keeps both the count and the width as they are, so the bar may overrun
        // the envelope.
        if (resizingStyle == 2) {
            scaleBarWidth = numberOfDivisions * divisionWidth;
        }
    }
    /**
     * Renders the <code>Scalebar</code>.
     * @param g The <code>Graphics2D</code> object used.
     * @param scale The scale at which the <code>Scalebar</code> is drawn.
     */
    private synchronized void drawScaleBar(Graphics2D g, float scale) {
        // Layout must run first, because every later step reads scaleBarWidth, divisionWidth,
        // numberOfDivisions and scaleValue. The method is synchronized because layout rewrites
        // these shared fields.
        layoutScaleBar(g, scale); // we have to start the work with Computation of values
        // draw the base line
        drawBaseLine(g, scale);
        // draw the tickmarks
        drawTickMarks(g, scale);
        // draw the marks
        drawMarks(g, scale);
        // draw the labels
        drawLabels(g, scale);
    }
    /**
     * Draw a line under the <code>Scalebar</code>. This line represents the baseline
     * width of the entire <code>Scalebar</code>.
     * @param g The <code>Graphics2D</code> object used to draw the line
     * @param scale The scale at which the line is drawn
     */
    private void drawBaseLine(Graphics2D g, float scale) {
        // draw the base-line
        int by = barY;
        int bx = (int) (barX * scale);
        int bw = bx + (int) (scaleBarWidth * scale);
        g.drawLine(bx, by, bw, by);
        // Style 1 adds a second line at tick depth, and styles 2 and 3 add one at tall-tick depth,
        // closing the bar into a box.
        if (styleIndex == 1) {
            by += (int) (tickLength * scale);
            g.drawLine(bx, by, bw, by);
            if (BaseElement.abortFlag == 0)
                return;
        }
        if (styleIndex == 3
                || styleIndex == 2) {
            by += (int) (tallTickLength * scale);
            g.drawLine(bx, by, bw, by);
        }
    }
    /** Draws the ticks making up the inside of the <code>Scalebar</code>. */
    private void drawTickMarks(Graphics2D g, float scale) {
        boolean b = BaseElement.abortFlag != 0;
        int by = barY;
        int bx = (int) (barX * scale);
        boolean inside = true;
        boolean leftTick = false;
        float currentDivW = divisionWidth * scale;
        float dh1 = tickLength * scale;
        float dh2 = tallTickLength * scale;
        // The loop runs once per division boundary, numberOfDivisions + 1 times, and "inside"
        // alternates so divisions are treated alternately. Style 1 fills alternate divisions at
        // tick depth. Style 2 draws tall ticks with a mid line across alternate divisions. Style 3
        // fills the upper half of alternate divisions and the lower half of the others. Style 0
        // draws nothing here.
        for (int i = 0; i <= numberOfDivisions; i++) {
            switch (styleIndex) {
                case 1:
                    if (!leftTick) {
                        g.drawLine(bx + (int) (currentDivW * numberOfDivisions), by, bx
                                + (int) (currentDivW * numberOfDivisions), by + (int) dh1);
                        leftTick = true;
                    }
                    // The bound stops a rectangle from being drawn past the last boundary.
                    if (inside && i <= (numberOfDivisions - 1)) {
                        g.fillRect(bx + (int) (currentDivW * i), by, (int) (currentDivW),
                                (int) dh1);
                        if (!b)
                            break;
                    }
                    else
                        break;
                case 2:
                    g.drawLine(bx + (int) (currentDivW * i), by, bx + (int) (currentDivW * i),
                            by + (int) dh2);
                    if (!inside || i > (numberOfDivisions - 1))
                        break;
                    g.drawLine(bx + (int) (currentDivW * i), by + (int) dh1, bx
                            + (int) (currentDivW * (i + 1)), by + (int) dh1);
                    if (!b)
                        break;
                case 3:
                    g.drawLine(bx + (int) (currentDivW * i), by, bx + (int) (currentDivW * i),
                            by + (int) dh2);
                    if (i <= (numberOfDivisions - 1)) {
                        if (inside) {
                            g.fillRect(bx + (int) (currentDivW * i), by, (int) (currentDivW),
                                    (int) dh1);
                            if (b)
                                g.fillRect(bx + (int) (currentDivW * i), by + (int) dh1,
                                        (int) (currentDivW), (int) dh1);
                        }
                        else {
                            g.fillRect(bx + (int) (currentDivW * i), by + (int) dh1,
                                    (int) (currentDivW), (int) dh1);
                        }
                    }
                    break;
                default:
            }
            inside = !inside;
            if (b)
                break;
        }
    }
    /**
     * Draws the marks that appear above, below or alonside the scalebar ticks.
     */
    private void drawMarks(Graphics2D g, float scale) {
        boolean b = BaseElement.abortFlag != 0;
        //
        int by = barY;
        int bx = (int) (barX * scale);
        int markHeightA = by;
        int markHeightB = by;
        //
        float dh1 = tickLength * scale;
        float offset1 = 5 * scale;
        float offset2 = 3 * scale;
        float dh2 = tallTickLength * scale;
        float currentDivW = divisionWidth * scale;
        //
        if (marksPosition == 0) {
            markHeightB = markHeightA - (int) offset1;
            if (b) {
                markHeightA += (int) offset2;
                markHeightB -= (int) offset2;
            }
        }
        else if (marksPosition == 2) {
            switch (styleIndex) {
                case 0:
                    if (!b)
                        break;
                case 1:
                    markHeightB = markHeightA + (int) dh1;
                    if (!b)
                        break;
                case 2:
                case 3:
                    markHeightB = markHeightA + (int) dh2;
            }
            markHeightB += (int) offset1;
            if (b) {
                markHeightA += (int) offset2;
                markHeightB -= (int) offset2;
            }
        }
        else {
            markHeightA += (int) offset2;
            markHeightB -= (int) offset2;
        }
        //
        for (int i = 0; i <= numberOfDivisions; i++) {
            // Frequency 1 marks only the two ends and 2 marks every boundary; any other value
            // draws no marks.
            if (marksFrequency == 1) {
                if ((i == 0) || (i == numberOfDivisions)) {
                    g.drawLine(bx + (int) (currentDivW * i), markHeightA,
                            bx + (int) (currentDivW * i), markHeightB);
                }
            }
            if (marksFrequency == 2) {
                g.drawLine(bx + (int) (currentDivW * i), markHeightA,
                        bx + (int) (currentDivW * i), markHeightB);
            }
            if (b)
                break;
        }
    }
    /** Draws the units that accompany the <code>Scalebar</code>. */
    private void drawLabels(Graphics2D g, float scale) {
        boolean b = BaseElement.abortFlag != 0;
        //
        int bY = barY;
        int bX = (int) (barX * scale);
        int labelHeight = bY;
        Font f = getLabelFont();
        // Labels are scaled with the drawing so printed output keeps its proportions.
        g.setFont(f.deriveFont(f.getSize2D() * scale));
        //
        float offset1 = 5 * scale;
        float offset2 = 8 * scale;
        float offset3 = 10 * scale;
        float actualWidth = (float) envelope.getWidth() * scale;
        float actualHeight = (float) envelope.getHeight() * scale;
        float currentDivW = divisionWidth * scale;
        float dh1 = tallTickLength * scale;
        float dh2 = tickLength * scale;
        //
        if (numPosition == 0) {
            switch (marksPosition) {
                case 0:
                    labelHeight -= (int) offset3;
                    if (!b)
                        break;
                case 1:
                    labelHeight -= (int) offset2;
                    if (!b)
                        break;
                case 2:
                    labelHeight -= (int) offset1;
            }
        }
        else if (numPosition == 1) {
            // add the ticks size and the stroke size
            if (styleIndex == 0) {
                switch (marksPosition) {
                    case 0:
                        labelHeight += (int) offset1;
                        if (!b)
                            break;
                    case 1:
                        labelHeight += (int) offset2;
                        if (!b)
                            break;
                    case 2:
                        labelHeight += (int) offset3;
                }
            }
            else if (styleIndex == 1) {
                switch (marksPosition) {
                    case 0:
                        labelHeight += (int) (dh2 + offset1);
                        if (!b)
                            break;
                    case 1:
                        labelHeight += (int) (dh2 + offset2);
                        if (!b)
                            break;
                    case 2:
                        labelHeight += (int) (dh2 + offset3);
                }
            }
            else if ((styleIndex == 2)
                    || (styleIndex == 3)) {
                switch (marksPosition) {
                    case 0:
                        labelHeight += (int) (dh1 + offset1);
                        if (!b)
                            break;
                    case 1:
                        labelHeight += (int) (dh1 + offset2);
                        if (!b)
                            break;
                    case 2:
                        labelHeight += (int) (dh1 + offset3);
                }
            }
            // add the height of the label
            labelHeight += (int) (getTextHeight(g, "0"));
        }
        int lx = 0;
        double labelVal = 0;
        String labelText = "";
        int deltaX = 0;
        for (int i = 0; i <= numberOfDivisions; i++) {
            // Label i shows i * scaleValue. With scaleValue 250 and 4 divisions, that gives 0,
            // 250, 500, 750, 1000.
            labelVal = (i * scaleValue);
            labelText = getLabelText(labelVal);
            // We need an offset from the middle of the string, not its left corner.
            deltaX = (int) (getTextWidth(g, labelText) / 2);
            lx = bX - deltaX + (int) (currentDivW * i);
            if (numFrequency == 2) {
                g.drawString(labelText, lx, labelHeight);
            }
            if (numFrequency == 1) {
                if ((i == 0) || (i == numberOfDivisions)) {
                    g.drawString(labelText, lx, labelHeight);
                }
            }
            if (b)
                break;
        }
        // units label display
        int _labelHeight = bY;
        // position label so that it doesn't collide with the ticks
        lx = (int) (currentDivW * numberOfDivisions);
        //
        String unitsLabelText = unitToString(scaleUnit);
        int unitsLabelTextWidth = g.getFontMetrics().stringWidth(unitsLabelText);
        int unitsLabelTextHeight = g.getFontMetrics().getHeight();
        // Position 1 centres the label above the bar across the envelope width. It is raised
        // another 1.25 lines when the number labels are also above.
        if (unitsLabelPosition == 1) {
            if (marksPosition == 0) {
                _labelHeight -= (int) offset3;
                if (b)
                    _labelHeight -= (int) offset1;
            }
            else if (marksPosition == 1) {
                _labelHeight -= (int) offset2;
                if (b)
                    _labelHeight -= (int) offset1;
            }
            else {
                _labelHeight -= (int) offset1;
            }
            // add label height if the labels are aligned above the label
            if (numPosition == 0) {
                _labelHeight -= (int) (1.25 * unitsLabelTextHeight);
            }
            lx = (int) (actualWidth / 2) - (unitsLabelTextWidth / 2);
        }
        if (unitsLabelPosition == 0) {
            // place the label beside the end of the bar
            _labelHeight = bY;
            lx = lx + bX + (int) offset1;
        }
        // Position 2 puts the label below the bar, offset by the bar's depth for the style and by
        // the marks position. It then drops 2.25 lines when the numbers are below too, or one line
        // otherwise.
        if (unitsLabelPosition == 2) {
            below: {
                if (styleIndex == 0) {
                    if (marksPosition == 0) {
                        _labelHeight += (int) (offset1);
                        if (!b)
                            break below;
                    }
                    if (marksPosition == 1) {
                        _labelHeight += (int) (offset2);
                        if (!b)
                            break below;
                    }
                    _labelHeight += (int) (offset3);
                    if (!b)
                        break below;
                }
                if (styleIndex == 1) {
                    if (marksPosition == 0) {
                        _labelHeight += (int) (dh2 + offset1);
                        if (!b)
                            break below;
                    }
                    if (marksPosition == 1) {
                        _labelHeight += (int) (dh2 + offset2);
                        if (!b)
                            break below;
                    }
                    _labelHeight += (int) (dh2 + offset3);
                    if (!b)
                        break below;
                }
                if (marksPosition == 0) {
                    _labelHeight += (int) (dh1 + offset1);
                    if (!b)
                        break below;
                }
                if (marksPosition == 1) {
                    _labelHeight += (int) (dh1 + offset2);
                    if (b)
                        _labelHeight += (int) (dh1 + offset3);
                }
                else {
                    _labelHeight += (int) (dh1 + offset3);
                }
            }
            // add the height of the label
            if (numPosition == 0) {
                _labelHeight += unitsLabelTextHeight;
                if (b)
                    _labelHeight += (int) (2.25 * unitsLabelTextHeight);
            }
            else {
                _labelHeight += (int) (2.25 * unitsLabelTextHeight);
            }
            // Place the text directly underneath the middle of the scalebar.
            lx = (int) (actualWidth / 2) - (unitsLabelTextWidth / 2);
        }
        g.drawString(unitsLabelText, lx, _labelHeight);
        // This restores the unscaled label font, not the font g had before; callers restore their
        // own.
        g.setFont(f);
    }
    /**
     * Returns the length of a <code>String</code> object <code>text</code>
     * when painted using the current font in <code>g</code>.
     */
    private float getTextWidth(Graphics2D g, String text) {
        Font fnt = g.getFont();
        FontRenderContext frc = g.getFontRenderContext();
        // TextLayout rejects an empty string, so text must be non-empty. The width is that of the
        // visible glyph bounds.
        TextLayout tl = new TextLayout(text, fnt, frc);
        Rectangle2D rect = tl.getBounds();
        return (float) rect.getWidth();
    }
    /**
     * Returns the height of a <code>String</code> object <code>text</code>
     * when painted using the current font in <code>g</code>.
     */
    private float getTextHeight(Graphics2D g, String text) {
        Font fnt = g.getFont();
        FontRenderContext frc = g.getFontRenderContext();
        TextLayout tl = new TextLayout(text, fnt, frc);
        // The height includes leading, so stacked lines keep their spacing.
        return tl.getAscent() + tl.getDescent() + tl.getLeading();
    }
    /**
     * For a given number, returns the correct number format.
     * @param labelVal The number that will be formatted.
     * @return String The number as a correctly formatted String.
     */
    public String getLabelText(double labelVal) {
        // Exactly 0 gives "0". Values strictly between .01 and 10 use ".##", so 2.5 gives "2.5"
        // and 0.5 gives ".5". Values from 10 to under 100 000 are rounded to integers, so 1234.6
        // gives "1235". Everything else, including .01 itself, negatives and 100 000 up, is
        // scientific.
        if (labelVal == 0)
            return "0";
        if ((labelVal > .01) && (labelVal < (double) 10)) {
            return smallValueFormat.format(labelVal);
        }
        else if ((labelVal >= (double) 10) && (labelVal < (double) 100000)) {
            return integerFormat.format(labelVal);
        }
        return scientificFormat.format(labelVal);
    }
    /**
     * Draws the <code>Scalebar</code> within its <code>Envelope</code>, scaled
     * to the <code>Graphics2D</code> object <code>g</code>.
     * @param g The <code>Graphics2D</code> object used in the rendering of the
     * <code>Scalebar</code>.
     */
    public void draw(Graphics2D g) {
        printing = false;
        Font prevFont = g.getFont();
        g.setFont(labelFont);
        // The baseline is recomputed from the envelope on each draw, since layoutScaleBar and the
        // region-based draw change barX.
        updateLayout(getEnvelope().getWidth(), getEnvelope().getHeight());
        drawScaleBar(g, 1f);
        g.setFont(prevFont);
    }
    /**
     * Produces a formatted <code>String</code> representation of this <code>Scalebar</code>.
     * @return String - A representation of this object as a formatted <code>String</code>.
     */
    public String toString() {
        // The scale shown is truncated to an int by getScaleValue.
        return new String(
                (new StringBuffer()).append("[").append(getClass().getName()).append(": ").append("scale=")
                        .append(getScaleValue()).append(", ").append("style index=").append(getStyleIndex())
                        .append(" ]").toString());
    }
}
