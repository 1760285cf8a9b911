/*
 * Checks PageLayout rendering and editing. Elements are drawn into 60-pixel or page-sized images
 * filled with white, and pixels are sampled against WHITE or counted. Property panes are opened on
 * layout elements, and their inner Spinner or ColorComboBox is found with componentIn and changed
 * before the resulting symbol is read. The legend test reuses MapZoomPanTest.squareLayer, and the
 * last test reads an ImageSelection back through ImageIO.
 */
package com.esri.mo2.ui.lyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.elt.BaseGroupElement;
import com.esri.mo2.map.elt.BaseLegend;
import com.esri.mo2.map.elt.LegendItem;
import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.map.elt.RectangleElement;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapZoomPanTest;
import com.esri.mo2.ui.bean.Spinner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import javax.print.attribute.standard.OrientationRequested;

import org.junit.Test;

/**
 * The layout view's page: the image exported from it follows the page when Page Setup turns it,
 * the north arrow draws its glyph and opens its own menu, a group draws its members, the legend
 * draws every layer, and the property panes opened on an element edit that element and keep its
 * fill and outline styles.
 */
public class LayoutPageTest {

    /**
     * Color.white.getRGB() includes full alpha, and getRGB on a TYPE_INT_RGB image also reports
     * full alpha, so unpainted pixels compare equal to this value.
     */
    private static final int WHITE = Color.white.getRGB();

    @Test
    public void theExportedImageFollowsTheTurnedPage() {
        PageLayout layout = new PageLayout();
        layout.setTemplate(new LayoutTemplate());
        RectangleElement box = new RectangleElement(72, 72, 144, 72);
        layout.addElement(box, "box", false, null);
        Page page = layout.getPage();
        // The orientation flips whichever way it started, so the test does not depend on the
        // default.
        page.setOrientation(page.getOrientation() == OrientationRequested.PORTRAIT
                ? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT);

        Envelope pageExtent = layout.getPageExtent();
        // After the turn, the layout's extent must match the page extent to within half a unit.
        assertEquals(pageExtent.getWidth(), layout.getExtent().getWidth(), 0.5);
        assertEquals(pageExtent.getHeight(), layout.getExtent().getHeight(), 0.5);
        // At one pixel a point the box lies where its envelope says.
        BufferedImage image = layout.getImage(new Dimension((int) pageExtent.getWidth(), (int) pageExtent.getHeight()));
        Envelope env = box.getEnvelope();
        // For an envelope of 72,72 and size 144×72, this samples (144,108) inside the box and
        // (236,164), 20 units beyond its lower-right corner.
        assertNotEquals(WHITE, image.getRGB((int) (env.getX() + env.getWidth() / 2), (int) (env.getY() + env.getHeight() / 2)));
        assertEquals(WHITE, image.getRGB((int) (env.getX() + env.getWidth() + 20), (int) (env.getY() + env.getHeight() + 20)));
        // An image of only the box's part of the page is filled by the box.
        assertNotEquals(WHITE, layout.getImage(new Dimension(144, 72), env).getRGB(72, 36));
    }

    @Test
    public void theNorthArrowDrawsItsGlyph() {
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 60, 60);
        NorthArrowElement arrow = new NorthArrowElement();
        // The index 65 is used as given; only the count of inked pixels is checked.
        arrow.setStyleIndex(65);
        arrow.setNorthArrowSize(50);
        arrow.setColor(Color.black);
        arrow.draw(g);
        int inked = 0;
        for (int y = 0; y < 60; y++)
            for (int x = 0; x < 60; x++)
                if (image.getRGB(x, y) != WHITE)
                    inked++;
        // More than 20 non-white pixels are required, so a few stray pixels would not pass as a
        // glyph.
        assertTrue(inked > 20);
    }

    @Test
    public void aNorthArrowOpensTheNorthArrowMenu() {
        PageLayout layout = new PageLayout();
        NorthArrowElement arrow = new NorthArrowElement();
        // Unlike the rectangles, which pass null, the arrow is added with an explicit envelope.
        layout.addElement(arrow, "arrow", false, new Envelope(72, 72, 50, 50));
        assertTrue(layout.getLayoutElement(arrow).getPopupMenu() instanceof NorthArrowPopupMenu);
    }

    @Test
    public void aGroupDrawsItsMembersThroughTheClippedCall() {
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 60, 60);
        BaseGroupElement group = new BaseGroupElement();
        group.addElement(new RectangleElement(10, 10, 40, 40));
        // This is the draw overload that takes a clip rectangle; (30,30) lies inside the member at
        // 10,10 of size 40.
        group.draw(g, new Rectangle(0, 0, 60, 60));
        assertNotEquals(WHITE, image.getRGB(30, 30));
    }

    @Test
    public void theLegendDrawsEveryLayerInItsColumns() {
        Map map = new Map();
        for (int i = 0; i < 4; i++)
            map.addLayer(MapZoomPanTest.squareLayer("layer" + i));
        BaseLegend legend = new BaseLegend(map);
        legend.setLegendColumn(3);
        final List drawn = new ArrayList();
        for (int i = 0; i < 4; i++) {
            LegendItem item = new LegendItem() {
                public void draw(Graphics g, Rectangle bounds) {
                    drawn.add(bounds);
                }
            };
            // The items copy the legend's label font before they replace the legend's own items.
            item.setLabelFont(legend.getItemLabelFont());
            legend.setLegendItemAt(i, item);
        }
        // Four items in three columns take two rows.
        legend.draw(new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB).createGraphics(), new Rectangle(0, 0, 300, 100), false);
        assertEquals(4, drawn.size());
    }

    @Test
    public void thePropertyPaneEditsTheElementItIsOpenedOn() {
        PageLayout layout = new PageLayout();
        RectangleElement first = new RectangleElement(10, 10, 50, 50);
        RectangleElement second = new RectangleElement(100, 10, 50, 50);
        layout.addElement(first, "first", false, null);
        layout.addElement(second, "second", false, null);
        ElementPropertyPane pane = layout.getLayoutElement(first).getPropertyPane();
        assertSame(layout.getLayoutElement(first), pane.getLayoutElement());
        // The pane must have at least one tab.
        assertTrue(pane.getTabCount() > 0);
        // The handler shares its pane: opened on the second element it edits that one.
        assertSame(pane, layout.getLayoutElement(second).getPropertyPane());
        assertSame(layout.getLayoutElement(second), pane.getLayoutElement());
    }

    @Test
    public void theSymbolPaneKeepsTheOutlineStyleWhenTheWidthChanges() {
        PageLayout layout = new PageLayout();
        RectangleElement box = new RectangleElement(10, 10, 50, 50);
        ((SimplePolygonSymbol) box.getSymbol()).setStroke(new AoLineStroke(1, 2f));
        layout.addElement(box, "box", false, null);
        GraphicSymbolPane pane = new GraphicSymbolPane();
        pane.setElement(layout.getLayoutElement(box));
        // The first Spinner in the pane is taken to be the width spinner, and it is set to 4.
        componentIn(pane, Spinner.class).setValue(4);
        AoLineStroke stroke = (AoLineStroke) ((SimplePolygonSymbol) pane.getSymbol()).getStroke();
        assertEquals(4, stroke.getLineWidth(), 0.0);
        assertEquals(1, stroke.getLineStyle());
    }

    @Test
    public void theGraphicPaneKeepsTheFillAndOutlineStylesWhenTheColourChanges() {
        PageLayout layout = new PageLayout();
        RectangleElement box = new RectangleElement(10, 10, 50, 50);
        ((SimplePolygonSymbol) box.getSymbol()).setStroke(new AoLineStroke(1, 2f));
        ((SimplePolygonSymbol) box.getSymbol()).setPaint(new AoPatternPaint(AoFillStyle.HORIZONTAL, Color.red));
        layout.addElement(box, "box", false, null);
        GraphicElementPropertyPane pane = new GraphicElementPropertyPane();
        pane.setElement(layout.getLayoutElement(box));
        // The first ColorComboBox is set to blue. The new colour must reach the pattern paint
        // without its style changing.
        componentIn(pane, ColorComboBox.class).setColor(Color.blue);
        SimplePolygonSymbol symbol = (SimplePolygonSymbol) pane.getSymbol();
        assertEquals(1, ((AoLineStroke) symbol.getStroke()).getLineStyle());
        assertEquals(AoFillStyle.HORIZONTAL, ((AoPatternPaint) symbol.getPaint()).getStyle());
        assertEquals(Color.blue, ((AoPatternPaint) symbol.getPaint()).getColor());
    }

    /**
     * Searches depth first in component order and returns the first match, or null if nothing
     * matches. A matching container is returned without searching inside it.
     */
    private static <T> T componentIn(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            Object s = type.isInstance(k) ? k : k instanceof Container ? componentIn((Container) k, type) : null;
            if (s != null)
                return type.cast(s);
        }
        return null;
    }

    @Test
    public void aCopiedImageIsGivenAsPngToOtherPrograms() throws Exception {
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(3, 4, Color.red.getRGB());
        ImageSelection selection = new ImageSelection(image, 20, 10);
        // The transfer data for the PNG flavour is read as a stream and decoded with ImageIO, so
        // the test checks the real encoded bytes for size and for the one red pixel.
        BufferedImage pasted = ImageIO.read((InputStream) selection.getTransferData(ImageSelection.PNGImageFlavor));
        assertEquals(20, pasted.getWidth());
        assertEquals(Color.red.getRGB(), pasted.getRGB(3, 4));
    }
}
