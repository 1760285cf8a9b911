/*
 * Adds three square layers to a map, shows it in a TreeToc, and moves layers through the popup
 * actions on each layer's legend node. After each move the test checks the order of the target
 * layerset. The second test captures the first data frame's layerset, then adds another frame, so
 * the moves must reorder that inactive frame's layers.
 */
package com.esri.mo2.ui.toc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapZoomPanTest;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * Moving a layer in the table of contents moves it in the map's layer order.
 */
public class TocLayerOrderTest {

    /**
     * Searches the tree depth-first for the first LegendNode holding this exact layer object; it
     * returns null when none matches, and move asserts that case fails.
     */
    private static LegendNode nodeOf(TreeToc toc, Layer layer) {
        Enumeration e = ((DefaultMutableTreeNode) toc.getModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object n = e.nextElement();
            if (n instanceof LegendNode && ((LegendNode) n).getLayer() == layer)
                return (LegendNode) n;
        }
        return null;
    }

    private static void move(TreeToc toc, Map map, Layer layer, String action) {
        // Each move uses fresh actions, given the table of contents, the map and the clicked node
        // before the action runs.
        TreeTocPopupActions actions = new TreeTocPopupActions();
        actions.setToc(toc);
        actions.setMap(map);
        LegendNode node = nodeOf(toc, layer);
        assertNotNull(node);
        actions.setClickedNode(node);
        actions.getAction(action).actionPerformed(new ActionEvent(toc, ActionEvent.ACTION_PERFORMED, action));
    }

    @Test
    public void upTopAndBottomReorderTheMapLayers() {
        Map map = new Map();
        for (int i = 0; i < 3; i++)
            map.addLayer(MapZoomPanTest.squareLayer("layer" + i));
        TreeToc toc = new TreeToc();
        toc.setMap(map);
        upTopAndBottomReorder(toc, map, map.getLayerset());
    }

    @Test
    public void movesInAnInactiveFrameReorderThatFramesLayers() {
        Map map = new Map();
        for (int i = 0; i < 3; i++)
            map.addLayer(MapZoomPanTest.squareLayer("layer" + i));
        TreeToc toc = new TreeToc();
        toc.setMap(map);
        // The layerset is taken before addDataFrame, so it stays the first frame's even after
        // another frame is added.
        Layerset first = ((DataFrameNode) toc.getAllDataFrameNodes().get(0)).getMap().getLayerset();
        toc.addDataFrame();
        upTopAndBottomReorder(toc, map, first);
    }

    private static void upTopAndBottomReorder(TreeToc toc, Map map, Layerset layers) {
        // The starting order is a, b, c.
        Layer a = layers.layerAt(0), b = layers.layerAt(1), c = layers.layerAt(2);

        // Up in the table of contents is one index later in the map, drawn above.
        move(toc, map, a, TreeTocPopupActions.TTP_LAYERMOVEUP);
        // Moving a up turns a, b, c into b, a, c.
        assertSame(b, layers.layerAt(0));
        assertSame(a, layers.layerAt(1));

        // To top puts b last, giving a, c, b.
        move(toc, map, b, TreeTocPopupActions.TTP_LAYERMOVETOP);
        assertSame(b, layers.layerAt(2));
        // To bottom puts b first, giving b, a, c, so c is back at index 2.
        move(toc, map, b, TreeTocPopupActions.TTP_LAYERMOVEBOTTOM);
        assertSame(b, layers.layerAt(0));
        assertSame(c, layers.layerAt(2));
    }
}
