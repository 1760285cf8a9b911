/*
 * Checks that RendererUIContainer.applyChanges writes the chosen renderer back to a layer. The
 * editorFor helper builds a container on a parented host panel, registers one renderer UI and
 * makes it active. Index -1 targets the layer's own renderer, and a non-negative index targets
 * that slot of a group renderer. One test also checks that a picture fill keeps its image URL. A
 * separate test opens the ScaleDependentRenderer dialog and answers it from a helper thread.
 */
package com.esri.mo2.ui.ren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.RasterFillSymbol;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.ui.bean.Map;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The renderer chosen in the legend editor is applied to the layer: it replaces the layer's
 * renderer, or, in a group renderer, the renderer at the slot being edited.
 */
public class RendererUIContainerTest {

    /**
     * The host panel gets a parent and the map is placed inside a panel of its own, so both sit in
     * a component hierarchy before the container is built.
     */
    private static RendererUIContainer editorFor(Map map, BaseFeatureLayer layer, int index, IRenderer ui) {
        JPanel parent = new JPanel();
        JPanel host = new JPanel();
        parent.add(host);
        new JPanel().add(map);
        RendererUIContainer container = new RendererUIContainer(host, map, null, layer, index);
        container.addRendererUI(ui);
        container.setActiveRendererUI(ui);
        return container;
    }

    @Test
    public void theChosenRendererReplacesTheLayersOrItsSlot() {
        Map map = new Map();
        BaseFeatureLayer layer = com.esri.mo2.ui.bean.MapZoomPanTest.squareLayer("parcels");
        map.addLayer(layer);
        Renderer old = layer.getRenderer();
        SimpleRenderer simple = new SimpleRenderer(2, old, map);
        // applyChanges must report success and install a new renderer object, of the map package's
        // SimpleRenderer type.
        assertTrue(editorFor(map, layer, -1, simple).applyChanges());
        assertNotSame(old, layer.getRenderer());
        assertTrue(layer.getRenderer() instanceof com.esri.mo2.map.draw.SimpleRenderer);

        // In a group renderer the edited slot keeps its place among the others.
        GroupRenderer group = new BaseGroupRenderer();
        // The three parts are kept so that identity checks can show which slot was replaced.
        Renderer[] parts = new Renderer[3];
        for (int i = 0; i < 3; i++)
            group.addRenderer(parts[i] = com.esri.mo2.map.draw.Util.constructFillRenderer(java.awt.Color.blue));
        layer.setRenderer(group);
        // Index 1 edits the middle slot, so slots 0 and 2 must keep the same objects and the group
        // must still hold 3 renderers.
        assertTrue(editorFor(map, layer, 1, new SimpleRenderer(2, parts[1], map)).applyChanges());
        assertEquals(3, group.getSize());
        assertSame(parts[0], group.rendererAt(0));
        assertNotSame(parts[1], group.rendererAt(1));
        assertSame(parts[2], group.rendererAt(2));
    }

    @Test
    public void aPictureFillFromAUrlIsKept() throws Exception {
        Map map = new Map();
        BaseFeatureLayer layer = com.esri.mo2.ui.bean.MapZoomPanTest.squareLayer("parcels");
        map.addLayer(layer);
        // A real 4 by 4 PNG gives the fill's URL a readable image; the file is deleted when the
        // JVM exits.
        File png = File.createTempFile("fill", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        RasterFillSymbol fill = new RasterFillSymbol();
        fill.setUrlString(png.toURI().toURL().toString());
        BaseSimpleRenderer picture = new BaseSimpleRenderer();
        picture.setSymbol(fill);
        layer.setRenderer(picture);
        assertTrue(editorFor(map, layer, -1, new SimpleRenderer(2, picture, map)).applyChanges());
        Object kept = ((com.esri.mo2.map.draw.SimpleRenderer) layer.getRenderer()).getSymbol();
        assertTrue(kept instanceof RasterFillSymbol);
        // The rebuilt symbol must carry the same URL string as the original fill.
        assertEquals(fill.getUrlString(), ((RasterFillSymbol) kept).getUrlString());
    }

    /**
     * The timeout fails the test if the dialog is never answered.
     */
    @Test(timeout = 20000)
    public void theScaleRangeIsReadAfterTheUserPressesOk() throws Exception {
        ScaleDependentRenderer dialog = new ScaleDependentRenderer(new Map());
        // getRange on the test thread waits until the dialog is closed. This thread polls every 20
        // ms until the dialog is showing, then types the upper bound and presses OK on the event
        // thread.
        new Thread(() -> {
            try {
                while (!dialog.isShowing())
                    Thread.sleep(20);
                SwingUtilities.invokeAndWait(() -> {
                    dialog.maxField.setText("50000");
                    dialog.okButton.doClick();
                });
            } catch (Exception e) {
                // The exception ends only this helper thread; the test itself then fails through
                // its timeout.
                throw new RuntimeException(e);
            }
        }).start();
        // The typed text "50000" is read back as a Long upper bound.
        assertEquals(Long.valueOf(50000), dialog.getRange().getUpper());
    }
}
