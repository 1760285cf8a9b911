package com.esri.mo2.src.sys;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.BaseUtil;

import java.awt.Color;
import java.awt.Stroke;

/**
 * This class is used to implement functionality specific to
 * working with FeatureLayer rendering.
 */
public class RenderingUtility {	
    
    private RenderingUtility() {
    }
    /**
     * Modify a feature layer to use preview symbology.
     *
     */
    public static void modifyFeatureLayer(FeatureLayer flayer) {
        // An existing SimpleRenderer is reused and only its symbol is replaced. Any other
        // renderer, including null, is replaced on the layer by a new BaseSimpleRenderer.
        Renderer renderer = flayer.getRenderer();
        SimpleRenderer simpleRenderer = null;
        if (renderer instanceof SimpleRenderer) {
            simpleRenderer = (SimpleRenderer)renderer;
        } else {
            simpleRenderer = new BaseSimpleRenderer();
            flayer.setRenderer(simpleRenderer);
        }
        simpleRenderer.setSymbol(getStandardSymbol(flayer.getLayerInfo().getType()));
    }
    
    /**
     * Return a symbol based on the layer type.
     *
    */
    public static Symbol getStandardSymbol(int layerType) {
        Symbol sym = null;
        // Type 0 gets a marker symbol and type 1 a line symbol. Every other value falls through to
        // a polygon symbol.
        switch (layerType) {
            case 0: { // point
                    SimpleMarkerSymbol sms = new SimpleMarkerSymbol();
                    sms.setSymbolColor( getColorResource("PreviewPointColor") );
                    sms.setType( getIntResource("PreviewPointType") );
                    // The preview point size is used as the marker width.
                    int sz = getIntResource("PreviewPointSize");
                    sms.setWidth(sz);
                    sym = sms;
                    break;
                }
            case 1: { // line
                    SimpleLineSymbol sls = new SimpleLineSymbol();
                    sls.setLineColor(getColorResource("PreviewLineColor"));
                    Stroke stroke = AoLineStyle.getStroke(0, getIntResource("PreviewLineThick"));
                    sls.setStroke(stroke);
                    sym = sls;
                    break;
                }
            default: {
                    SimplePolygonSymbol sps = new SimplePolygonSymbol();
                    sps.setPaint( getColorResource("PreviewPolyColor") );
                    sym = sps;
                    break;
                }
        }
        return sym;
    }
 
    /**
     * Return the color represented by a Cat resource 
     * string, or pink if it cannot be read.
     *
     */
    private static Color getColorResource(String colorKey) {
        // Pink stays as the result whenever reading or converting the resource throws, because the
        // exception is swallowed. A misconfigured color shows up as pink instead of an error.
        Color defC =  java.awt.Color.pink;
        try {   
            defC = com.esri.mo2.util.BaseUtil.getColor(ResourceBundle.getResourceText(colorKey),defC);
        } catch (Exception e){
        }
        return defC;
    }
 
    /**
     * Return the integer represented by a Cat resource 
     * string, or 1 if it cannot be parsed.
     *
     * @param key the name of the resource
     * @return the integer.
     */
    private static int getIntResource(String key) {    
        // The result falls back to 1 when the key is missing, since parsing null throws, or when
        // the text is not an integer. For example, "4" gives 4 and "4px" gives 1.
        int defC =  1;        
        try {            
            String str = ResourceBundle.getResourceText(key);
            defC = Integer.parseInt(str);            
        } catch (Exception e){
        }
        return defC;        
    }
}
