/*
 * Checks how PageLayout maps elements between page units and pixels, using RectangleElements added
 * to a fresh page in each test. Element bounds are compared with expected(), which applies the
 * page's scale and margin. The rectangle-drawing GraphicTool is driven with pixels computed by the
 * inverse formula. The tests also cover looking up selected elements by id, the element-removed
 * events from removal by envelope, clearing the layout-element map, and the member order of a
 * cloned group.
 */
package com.esri.mo2.ui.lyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.elt.RectangleElement;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * An element put on the page is shown where its envelope in page units lies, at the page's
 * scale and margin, and follows its element when that moves.
 */
public class LayoutElementPlacementTest {

    /**
     * Scales each page-unit value, truncates it to int, and adds the margin to the position only.
     * At scale 2 with margin (mx,my), an envelope at (72,36) of size 144×72 gives (144+mx, 72+my,
     * 288, 144).
     */
    private static Rectangle expected(PageLayout page, Envelope env) {
        double s = page.getScale();
        Dimension m = page.getLayoutMargin();
        return new Rectangle((int) (env.getX() * s) + m.width, (int) (env.getY() * s) + m.height,
                (int) (env.getWidth() * s), (int) (env.getHeight() * s));
    }

    @Test
    public void theElementIsPlacedAtItsEnvelopeAndFollowsIt() {
        PageLayout page = new PageLayout();
        page.setScale(2.0);
        RectangleElement box = new RectangleElement(72, 36, 144, 72);
        page.addElement(box, "box", false, null);

        LayoutElement le = page.getLayoutElement(box);
        assertNotNull(le);
        // The expected rectangle is computed from the element's own envelope, so the test holds
        // whatever units the constructor uses.
        assertEquals(expected(page, box.getEnvelope()), le.getBounds());
        // The selection frame lies FRAME_OFFSET around the element.
        Rectangle frame = le.getDragResizeFrame().getBounds();
        // The frame starts FRAME_OFFSET left of the element plus one pixel, and its width grows by
        // FRAME_OFFSET on each side.
        assertEquals(le.getX() - PageLayout.FRAME_OFFSET + 1, frame.x);
        assertEquals(le.getWidth() + 2 * PageLayout.FRAME_OFFSET, frame.width);

        box.move(10, 20);
        // The move alone is not what the test relies on: it invalidates the element before
        // checking that the bounds were recomputed from the moved envelope.
        page.invalidate(box);
        assertEquals(expected(page, box.getEnvelope()), le.getBounds());
    }

    @Test
    public void aDrawnRectangleBecomesAnElementInPageUnits() {
        PageLayout page = new PageLayout();
        GraphicTool tool = new GraphicTool(page);
        tool.setDrawingType(LayoutActions.DRAWING_RECTANGLE_TOOL);
        Dimension m = page.getLayoutMargin();
        double s = page.getScale();
        // Pixels are margin plus page units times scale, the inverse of expected(). The press maps
        // to page point (100,50) and the release to (300,150), so the drawn envelope should be
        // 100,50,200,100. The 1.0 tolerance absorbs the int truncation.
        java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(tool, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
                java.awt.event.InputEvent.BUTTON1_MASK, m.width + (int) (100 * s), m.height + (int) (50 * s), 1, false);
        java.awt.event.MouseEvent release = new java.awt.event.MouseEvent(tool, java.awt.event.MouseEvent.MOUSE_RELEASED, 0,
                java.awt.event.InputEvent.BUTTON1_MASK, m.width + (int) (300 * s), m.height + (int) (150 * s), 1, false);
        int before = page.getElementCount();
        tool.mousePressed(press);
        tool.mouseReleased(release);
        assertEquals(before + 1, page.getElementCount());
        // The newly drawn element is read as the first selected element.
        Envelope env = ((com.esri.mo2.map.core.Element) page.getSelectedElements().next()).getEnvelope();
        assertEquals(100, env.getX(), 1.0);
        assertEquals(50, env.getY(), 1.0);
        assertEquals(200, env.getWidth(), 1.0);
        assertEquals(100, env.getHeight(), 1.0);
    }

    @Test
    public void aSelectedElementIsFoundOnlyByItsOwnId() {
        PageLayout page = new PageLayout();
        RectangleElement first = new RectangleElement(10, 10, 50, 50);
        RectangleElement second = new RectangleElement(100, 10, 50, 50);
        page.addElement(first, "first", false, null);
        page.addElement(second, "second", false, null);
        // Only the first element is selected, so the second's id must find nothing even though
        // that element is on the page.
        page.setSelectedElements(new Element[] {first});
        assertSame(first, page.getSelectedElement(first.getDataID()));
        assertNull(page.getSelectedElement(second.getDataID()));
    }

    @Test
    public void removingByEnvelopeReportsOnlyTheElementsRemoved() {
        PageLayout page = new PageLayout();
        RectangleElement inside = new RectangleElement(10, 10, 50, 50);
        page.addElement(inside, "inside", false, null);
        // This element at (300,300) lies outside the removal envelope 0,0 to 100,100, while the
        // element at (10,10) lies inside it.
        page.addElement(new RectangleElement(300, 300, 50, 50), "outside", false, null);
        final List removed = new ArrayList();
        page.addElementListener(new ElementListener() {
            public void elementSelected(ElementEvent e) {}
            public void elementDeselected(ElementEvent e) {}
            public void elementAdded(ElementEvent e) {}
            public void elementRemoved(ElementEvent e) {
                // Elements from every removal event are gathered, so the assert checks the total
                // reported across all events: exactly the inside element.
                removed.addAll(Arrays.asList(e.getSelectedElements()));
            }
        });
        page.removeEnvelopeElements(new Envelope(0, 0, 100, 100));
        assertEquals(Arrays.asList(new Object[] {inside}), removed);
        assertEquals(1, page.getElementCount());
    }

    @Test
    public void aSingleRemovedElementLeavesTheLayoutElementMap() {
        PageLayout page = new PageLayout();
        RectangleElement box = new RectangleElement(10, 10, 50, 50);
        page.addElement(box, "box", false, null);
        page.removeSingleElement(box);
        assertNull(page.getLayoutElement(box));
        // Both the lookup and the map size are checked, so the entry is gone from the map itself
        // and not just from the lookup.
        assertEquals(0, page.getLayoutElementMap().size());
    }

    @Test
    public void aCopiedGroupKeepsTheOrderOfItsMembers() {
        PageLayout page = new PageLayout();
        RectangleElement first = new RectangleElement(10, 10, 50, 50);
        RectangleElement second = new RectangleElement(100, 10, 50, 50);
        page.addElement(first, "first", false, null);
        page.addElement(second, "second", false, null);
        // The members start at x 10 and x 100. Comparing the x values position by position would
        // fail if the clone swapped them.
        GroupElement group = page.group(new Element[] {first, second});
        GroupLayoutElement original = (GroupLayoutElement) page.getLayoutElement(group);
        GroupLayoutElement copy = (GroupLayoutElement) original.clone();
        for (int i = 0; i < 2; i++)
            assertEquals(original.getElement(i).getEnvelope().getX(), copy.getElement(i).getEnvelope().getX(), 0.0);
    }
}
