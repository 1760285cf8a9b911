package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.BaseLayerExtension;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.PickListener;
import com.esri.mo2.util.BasePropertiesResourceFileLocator;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.PropertiesFileLocator;

import java.io.IOException;

/**
 * The BaseGeoCodeExtension is the base implementation of the GeoCodeExtension.
 */
public class BaseGeoCodeExtension 
    extends BaseLayerExtension
    implements GeoCodeExtension {
        
    private static final String STYLES_RESOURCE = "/com/esri/mo2/res/props/GeoCodeStyles.properties";
    
    // a single style description
    protected GeoCodeStyle _style;
    
    // object used to find style definitions
    private PropertiesFileLocator styleLocator;
    
    // the ordered list of feature layer field names corresponding to the ordered style definition tag set. 
    private String[] geocodeFields;
    
    /** Default number of candidates (20) */ 
    public static final int DefaultMaxCandidates = 20;
    
    /** Default acceptable geocode score percentage as an int with a value between 0 and 100. (60) */ 
    public static final int DefaultMinScore = 60;
    
    /** Default constraint of the result to the map extent. (true) */ 
    public static final boolean DefaultPinPoint = true;
    
    /** 
     * Returns a duplicate of the BaseGeoCodeExtension. It will contain an own clone of the style object and the style locator.
     *
     * @return Object the duped/cloned object
     */
    public Object clone() {
        BaseGeoCodeExtension newObj = (BaseGeoCodeExtension)super.clone();
        newObj._style = _style == null ? null : (GeoCodeStyle)_style.clone();
        if (geocodeFields != null) newObj.geocodeFields = geocodeFields.clone();
        newObj.styleLocator = (PropertiesFileLocator)styleLocator.clone();
        return newObj;
    }
        
   /** 
    * Creates an instance of BaseGeoCodeExtension. This constructor 
    * creates the system providers style locator. 
    *
    * @see #getID
    */
    public BaseGeoCodeExtension() {
        try {
             styleLocator = new BasePropertiesResourceFileLocator(BaseGeoCodeExtension.class, STYLES_RESOURCE);
        } catch (IOException e) {
             MessageCentre.get().log(this, e);
        }
    }
    
    /**
     * Return either the type of results returned by getLayerCapability or -1 
     * (indicating that the extension's layer requires no such capability).
     * 
     * @return The capability type of the extension's layer
     */
    public int getLayerCapabilityType() {
        return 3;
    }

    /**
     * Returns true if the layer's implementation of getLayerCapability successfully completes.
     *
     * @return boolean Returns true if the given capability exists
     */
    public boolean getLayerCapabilityAvailable() {
        return false;
    }
            
    public void geocode(String[] definitionTagValues, PickListener pl, int maxCandidates, int minScore, boolean pinPoint) throws IOException {
        throw new UnsupportedOperationException();
    }
    
    public void geocode(String[] definitionTagValues, PickListener pl) throws IOException {
        geocode(definitionTagValues, pl, DefaultMaxCandidates, DefaultMinScore, DefaultPinPoint);
    }

    
    /**
     * Notifies the extension that it has been added to a layer.
     * The layer becomes the container of the extension.
     * @param layer The FeatureLayer
     * @see com.esri.mo2.map.dpy.FeatureLayer
     */
    public void setLayer(Layer layer) {
        if (layer instanceof FeatureLayer == false) throw new IllegalArgumentException();
        super.setLayer(layer);
    }
    
    /** 
     * The BaseGeoCodeExtension's resource id is "Geocode".
     * @return String The resource id
     */
    public String getID() {
        return "Geocode";
    }

    
    /**
     * Returns the extension's current active style.
     * @return The current style.
     */
    public GeoCodeStyle getStyle() {
        return _style;
    }
    
    /**
     * Sets the extension's style object. Does not provide for persisting the style object to any storage.
     * @param newStyle The style object to use.
     */
    public void setStyle(GeoCodeStyle newStyle) {
        if (newStyle==null) throw new IllegalArgumentException();

         // reset the tag set
         geocodeFields = new String[newStyle.getDefinitionTagsCount()];

        _style = newStyle;
    }
    
    /**
     * Sets the style object of the geocode extension by providing the name of the style
     * representing the style properties. This method makes use of the extension's style locator
     * to find the location of the style, or if not found, throws an IOException. If the properties are successfully
     * located, the new style is set as the current style.
     * @param name The name of the style to be set.
     * @throws IOException If the name does not correspond to an existing style.
     */
    public void locateStyle(String name) throws IOException {
        if (name==null) throw new IllegalArgumentException();
        setStyle(new BaseGeoCodeStyle(name, styleLocator.findfile(name))); // Can get an IOException thrown
    }
    
    /**
     * Retrieve the current style properties locator
     
     * @return The style locator
     */
    public PropertiesFileLocator getStyleLocator() {
        return styleLocator;
    }
    
    /**
     * Sets the helper object that is used to locate style information.
     * @param locator The helper object to use
     */
    public void setStyleLocator(PropertiesFileLocator locator) {
        if (locator==null) throw new IllegalArgumentException();
        styleLocator = locator;
    }
    
    /**
     * Sets the name of the layer's feature class attribute corresponding to an address
     * field.
     * @param geocodeNdx The geocode field index
     * @param fieldName The name of layer attribute
     */
    public void setGeocodeField(int geocodeNdx, String fieldName) {
       if (fieldName == null ||
           ((FeatureLayer) getLayer()).getFeatureClass().getFields().findField(fieldName)<0) throw new IllegalArgumentException();
       geocodeFields[geocodeNdx] = fieldName;
    }
    
    /**
     * Returns the name of the layer's feature class attribute corresponding to an address
     * field.
     * @param geocodeNdx The geocode field index
     * @return The name of the layer attribute
     */
    public String getGeocodeField(int geocodeNdx) {
        return geocodeFields[geocodeNdx];
    }

}
