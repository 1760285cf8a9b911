/*
 * Holds one server layer description and the source it came from, and applies that description to
 * map layers. The applied settings are source, visibility, name, scale limits, layer extensions
 * and the capability flags those extensions report. Capability answers combine the base class, the
 * kind of source, extension overrides recorded by applyLayerSettings and the source's service
 * capabilities. isAvailable for any capability other than caching reads arrays that
 * applyLayerSettings allocates, so a layer must be set up first.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerCapabilities;
import com.esri.mo2.map.dpy.LayerExtension;
import com.esri.mo2.util.BaseUtil;
import com.esri.mo2.util.Capability;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.xml.aims.conf.ExtensionElement;
import com.esri.mo2.xml.aims.conf.ExtensionHelper;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;

import java.io.IOException;

public class LayerInfoImpl extends BaseLayerInfo {

    /**
     * Supplies capabilities, font and locale; set by the element constructor or by setServerProxy.
     */
    protected ServerProxy _source;
    protected LayerInfoElement _axl;

    LayerInfoImpl(LayerInfoElement axl, ServerProxy source) throws IOException {
        _source = source;
        _axl = axl;
    }

    /**
     * Any failure in applyLayerSettings, including one from creating an extension, is logged and
     * does not stop layer creation. Settings applied before the failure stay on the layer.
     */
    void applyToLayer(Layer layer) {
        try {
            applyLayerSettings(layer);
        }
        catch(Exception ex) {
            //log and continue
            MessageCentre.get().log(this, ex);
        }
    }

    /**
     * Prefers the id and falls back to the name when BaseUtil reports the id as empty;
     * getDisplayName does the reverse.
     */
    public String getDatasetName() {
        String id = _axl.getId();
        if (BaseUtil.isEmptyAttribute(id))
            id = _axl.getName();
        return id;
    }

    String getDisplayName() {
        String name = _axl.getName();
        if (BaseUtil.isEmptyAttribute(name))
            name = _axl.getId();
        return name;
    }


    public String getName() {
        return getDisplayName();
    }


    /**
     * The source is set first. Scales are parsed with the layer's current limits as defaults and
     * read together with the element's map units. The capability arrays are rebuilt before any
     * extension marks them, so a repeat call starts again with no overrides.
     */
    void applyLayerSettings(Layer layer) throws IOException {
        boolean breakAtEnd = AIMSException.forceBreak;

        layer.setLayerSource(_source);
        layer.setVisible(_axl.getVisible());
        layer.setName(getDisplayName());

        //use map units to set scales
        int mapUnits = _axl.getMapUnits();

        if ( ! BaseUtil.isEmptyAttribute(_axl.getMinScale())) {

            try {
                layer.setMinimumCartScale(BaseUtil.stringToDouble(_axl.getMinScale(), layer.getMinimumScale()), mapUnits);
            }
            catch(Exception ex) {
                //eat exception, set no scale and continue
            }

        }

        if ( ! BaseUtil.isEmptyAttribute(_axl.getMaxScale())) {

            try {
                layer.setMaximumCartScale(BaseUtil.stringToDouble(_axl.getMaxScale(), layer.getMaximumScale()), mapUnits);
            }
            catch(Exception ex) {
                //eat exception, set no scale and continue
            }


        }

        // One slot per layer capability, indexed by capability type; a capabilityAvailable slot
        // counts only where the matching capabilityPresent slot is true.
        capabilityPresent = new boolean[layer.getCapabilities().size()];
        capabilityAvailable = new boolean[capabilityPresent.length];

        for (int i = 0; i < capabilityPresent.length; i++) {
            capabilityPresent[i] = false;   //default setting is no extension available
        if (breakAtEnd) break;
        }

        //set extensions
        ExtensionElement[] extensions = _axl.getExtensions();

        if (extensions == null) {
            return;
        }

        for (int i=0; i<extensions.length; i++) {
            ExtensionElement ext = extensions[i];

            LayerExtension le = null;
            try {
                // Unlike a scale error, a failure to create an extension throws IOException and
                // skips the remaining extensions; applyToLayer then logs it.
                le = FeatureServer.getRegistry().createInstance(ext.getType());
            }
            catch(Exception ex) {
                throw new IOException(ex.toString());
            }

            // An element for which the registry returns null is skipped.
            if (le != null) {
                le.setLayer(layer);
                ExtensionHelper.loadInstance(le, ext);
                layer.setExtension(le);
                int capabilityType = le.getLayerCapabilityType();
                // A negative type means the extension overrides no capability. A non-negative type
                // must be below the layer's capability count, or the array store throws.
                if (capabilityType >= 0) {
                    capabilityPresent[capabilityType] = true;
                    capabilityAvailable[capabilityType] = le.getLayerCapabilityAvailable();
                }
            }

            if (breakAtEnd) break;

        }

    }

    /**
     * Caching is available only when the source is a FeatureServer. For other capabilities the
     * base answer stands unless an extension recorded an override, which replaces it.
     */
    public boolean isAvailable(int capability) {

        boolean saveAvailable = super.isAvailable(capability);

        //capability 0 depends on the source; others may be overridden by layer extensions
        switch (capability) {
            default:
                break;
            case LayerCapabilities.CACHING:
                saveAvailable = (_source instanceof FeatureServer);
                if (AIMSException.forceBreak) break;
                else return saveAvailable;
        }

        // Needs applyLayerSettings to have run first, because capabilityPresent is null until
        // then.
        if (capabilityPresent[capability]) saveAvailable = capabilityAvailable[capability];

        return saveAvailable;
    }

    /**
     * Get the enabled status of the layer capability specified by
     * <code>capabilityType</code>.
     *
     * @param capabilityType An integer representing the layer
     *        capability type
     * @return True if the layer capability specified by
     *         <code>capabilityType</code> is enabled otherwise, false.
     */
    public boolean isEnabled(int capabilityType) {
        // Answers true when the capability has no matching service capability.
        boolean ret = true;
        Capability capability = getServiceCapability(capabilityType);
        if (null != capability) {
            ret = capability.isEnabled();
        }
        return ret;
    }

    /**
     * Determines whether or not the enabling of the capability is allowed or not.
     *
     * @param capabilityType An integer representing the layer
     *        capability type
     * @return True if enabling the layer capability specified by
     *         <code>capabilityType</code> is allowed otherwise, false.
     */
    public boolean isEnablingAllowed(int capabilityType) {
        boolean ret = true;
        Capability capability = getServiceCapability(capabilityType);
        if (null != capability) {
            ret = capability.isEnablingAllowed();
        }
        return ret;
    }

    /**
     * The three query capabilities map to the service's FEATURE capability and GEOCODE maps to the
     * service's GEOCODE capability. Every other type, and a query on a type 3 layer, gives null,
     * which makes isEnabled and isEnablingAllowed answer true.
     */
    private final Capability getServiceCapability(int capabilityType) {
        Capability ret = null;

        switch (capabilityType) {
            case LayerCapabilities.ATTRIBUTE_QUERY :
            case LayerCapabilities.SPATIAL_QUERY :
            case LayerCapabilities.STORED_QUERY :
                //only for layers not of type 3
                if (getType() != 3)
                    ret = _source.getCapabilities().getCapability(ServiceCapabilities.FEATURE);
                break;

            case LayerCapabilities.GEOCODE :
               ret = _source.getCapabilities().getCapability(ServiceCapabilities.GEOCODE);
               break;

            default :
                break;
        }
        return ret;
    }

    /**
     * Both arrays are allocated by applyLayerSettings and are sized by the layer's capability
     * count.
     */
    private boolean capabilityPresent[];
    private boolean capabilityAvailable[];

    /**
     * Leaves source and element null; setServerProxy can supply the source later.
     */
    LayerInfoImpl() {}

    /**
     * Besides storing the source, copies its display font and locale into this layer info.
     */
    public void setServerProxy(ServerProxy source) throws IOException{
        _source = source;
        setDisplayFont(source.getDisplayFont());
        setLocale(source.getLocale());
    }
}
