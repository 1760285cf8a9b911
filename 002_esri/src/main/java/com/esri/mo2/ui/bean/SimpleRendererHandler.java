/*
 * Gives a feature layer a single-symbol renderer whose color comes from a text spec, and supplies
 * a color-picker editor. setRenderer parses the color, builds a marker, line or polygon symbol to
 * suit the layer's geometry type, and installs it through a new BaseSimpleRenderer.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseSymbol;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;

import java.awt.Color;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JComponent;

/**
 * Renderer handler for SimpleRenderer.
 */
class SimpleRendererHandler implements RendererHandler {

    private ColorPickerPanel editor;

    public void setRenderer(final FeatureLayer layer, final String spec) throws IOException {
        Color color = parseColor(spec);
        BaseSymbol symbol = null;
        // Types 0, 1 and 2 are point, line and polygon; any other type, such as 3 for images,
        // leaves symbol null, so the renderer is given no symbol.
        switch (layer.getLayerInfo().getType()) {
            case 0:
                SimpleMarkerSymbol point = new SimpleMarkerSymbol();
                point.setSymbolColor(color);
                symbol = point;
                break;
            case 1:
                SimpleLineSymbol polyline = new SimpleLineSymbol();
                polyline.setLineColor(color);
                symbol = polyline;
                break;
            case 2:
                SimplePolygonSymbol polygon = new SimplePolygonSymbol();
                polygon.setPaint(color);
                symbol = polygon;
                break;
        }

        BaseSimpleRenderer renderer = new BaseSimpleRenderer();
        renderer.setSymbol(symbol);
        layer.setRenderer(renderer);
    }

    /**
     *  Returns <code>Color</code> representation of spec.
     *  spec holds the red, green and blue components, separated by the
     *  layer separator character.
     */
    static final Color parseColor(final String spec) {
        // The three tokens are used in order as red, green and blue, whatever their local names:
        // "255", "128" and "0" give Color(255, 128, 0). Fewer than three tokens throw
        // NoSuchElementException, non-numbers NumberFormatException, and values outside 0 to 255
        // IllegalArgumentException from Color; extra tokens are ignored.
        StringTokenizer tokenizer = new StringTokenizer(spec, String.valueOf(Layer.getSeparator()));
        String cyan = tokenizer.nextToken();
        String magenta = tokenizer.nextToken();
        String yellow = tokenizer.nextToken();

        return new Color(Integer.parseInt(cyan), Integer.parseInt(magenta), Integer.parseInt(yellow));
    }

    /**
     * The first call creates the panel; each later call stores and returns a clone of the
     * previously returned panel rather than a new one.
     */
    public JComponent getCustomEditor() {
        if (editor == null) {
            editor = new ColorPickerPanel();
            if (Map.neverSet) {
                editor = (ColorPickerPanel) editor.clone();
            }
        } else {
            editor = (ColorPickerPanel) editor.clone();
        }
        return editor;
    }

    public String getName() {
        return "Simple";
    }
}
