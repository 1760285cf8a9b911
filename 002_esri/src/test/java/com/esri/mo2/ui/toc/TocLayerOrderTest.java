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
        Layer a = map.getLayer(0), b = map.getLayer(1), c = map.getLayer(2);
        TreeToc toc = new TreeToc();
        toc.setMap(map);

        // Up in the table of contents is one index later in the map, drawn above.
        move(toc, map, a, TreeTocPopupActions.TTP_LAYERMOVEUP);
        assertSame(b, map.getLayer(0));
        assertSame(a, map.getLayer(1));

        move(toc, map, b, TreeTocPopupActions.TTP_LAYERMOVETOP);
        assertSame(b, map.getLayer(2));
        move(toc, map, b, TreeTocPopupActions.TTP_LAYERMOVEBOTTOM);
        assertSame(b, map.getLayer(0));
        assertSame(c, map.getLayer(2));
    }

    @Test
    public void movesInAnInactiveFrameReorderThatFramesLayers() {
        Map map = new Map();
        for (int i = 0; i < 3; i++)
            map.addLayer(MapZoomPanTest.squareLayer("layer" + i));
        Layer a = map.getLayer(0), b = map.getLayer(1), c = map.getLayer(2);
        TreeToc toc = new TreeToc();
        toc.setMap(map);
        Layerset first = ((DataFrameNode) toc.getAllDataFrameNodes().get(0)).getMap().getLayerset();
        toc.addDataFrame();

        move(toc, map, a, TreeTocPopupActions.TTP_LAYERMOVEUP);
        assertSame(b, first.layerAt(0));
        assertSame(a, first.layerAt(1));

        move(toc, map, b, TreeTocPopupActions.TTP_LAYERMOVETOP);
        assertSame(b, first.layerAt(2));
        move(toc, map, b, TreeTocPopupActions.TTP_LAYERMOVEBOTTOM);
        assertSame(b, first.layerAt(0));
        assertSame(c, first.layerAt(2));
    }
}
