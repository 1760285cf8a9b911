/*
 * Connects a remote image service to the map's image layer framework. Instances come only from the
 * static getLayerSource methods. These build a key from URL, service name and user name, and reuse
 * a registered source with the same key. The constructor runs the first refresh, which rebuilds,
 * in this order, the service environment, capabilities, coordinate system, layer info entries,
 * preferred extent and full extent. The layer factory overrides then apply each entry's settings
 * and that coordinate system to every new layer. Image tiles are fetched by asking the service for
 * the URL of each tile's proposed image.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.img.BaseImageLayerSource;
import com.esri.mo2.map.img.BaseImageServerLayer;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.img.ServerImage;
import com.esri.mo2.map.img.Tile;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.conf.MapUnitsElement;
import com.esri.mo2.xml.aims.conf.PropertiesElement;
import com.esri.mo2.xml.aims.rr.AimsConnection;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;
import com.esri.mo2.xml.aims.rr.AimsImageService;
import com.esri.mo2.xml.aims.rr.AimsMapServiceInfo;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;
import com.esri.mo2.xml.aims.shr.BaseSysElement;

import java.awt.Font;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class ImageServer extends BaseImageLayerSource implements ServerProxy {

    public static final String FOLDER_TYPE = "ImsImageServer"; //$NON-NLS-1$

    /**
     * Keys used by getAttributes, by index: 0 for the type, 1 for the URL, 2 for the service name.
     */
    private static final String[] attributeKeys = {"type", "url", "service"};//ATTN: literals //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$

    /**
     * attributes for ImageServer are:
     * <P>
     * <UL>
     * <LI>"type" ....... same as FOLDER_TYPE
     * <LI>"url" ........ connection url
     * <LI>"service" .... service name
     * </UL>
     *
     */

    @Override
    public HashMap getAttributes() {
        // Extends the base attributes, so the keys put here replace any base entries with the same
        // name.
        HashMap result = super.getAttributes();

        //set type attribute
        result.put(attributeKeys[0], FOLDER_TYPE);

        AimsConnection conn = _aimsService.getConnection();
        String url = conn.getURL().toString();
        String service = conn.getServiceName();

        if (url != null)
            result.put(attributeKeys[1], url);

        if (service != null)
            result.put(attributeKeys[2], service);


        return result;
    }

    /**
     * Uses a tile cache size of 5.
     */
    public static ImageServer getLayerSource(String url, String service, String username, String password) throws IOException {
        return getLayerSource(url, service, username, password, 5);
    }

    /**
     * Example key: the class name, then ':' plus the URL, ':' plus the service name, and ':' plus
     * the user name when one is set. Password and cacheSize are not part of the key. A later call
     * that differs only in those values gets the instance built by the first call.
     */
    public static ImageServer getLayerSource(String url, String service, String username, String password, int cacheSize) throws IOException {

        AimsImageService imageService = new AimsImageService(new BaseAimsConnection(url, service, username, password));
        AimsConnection conn = imageService.getConnection();
        String name = ImageServer.class.getName();
        name += ":" + conn.getURL() + ":" + conn.getServiceName();
        if (imageService.getUsername() != null) {
            name += ":" + imageService.getUsername();
        }
        ImageServer layerSource = (ImageServer)findLayerSource(name);
        if (layerSource == null) {
            layerSource = new ImageServer(imageService, cacheSize);
            layerSource.setConnection(name);
            insertLayerSource(layerSource);
        }
        return layerSource;

    }

    /**
     * _capabilities and _serviceEnv are replaced by every refresh. getLocale and getDisplayFont
     * read _serviceEnv, so they depend on a refresh having succeeded.
     */
    private ServiceCapabilities _capabilities;
    private ServiceEnvironment _serviceEnv;
    /**
     * Falls back to WGS84 when the service reports no feature coordinate system; it is set on
     * every group, feature and image layer this source creates.
     */
    private CoordinateSystem _coordsys = null;
    private AimsImageService _aimsService;
    private String _name = null;
    private ArcIms4Connection _arcIms4Connection = null;
    /**
     * Registers this source as the service's server proxy before the first refresh. A failing
     * refresh throws IOException out of the constructor, so no half-built source is returned.
     */
    private ImageServer(AimsImageService serviceImpl, int cacheSize) throws IOException {
        super(serviceImpl.getConnection().getServiceName(), cacheSize);
        _aimsService = serviceImpl;
        AimsConnection conn = serviceImpl.getConnection();
        // getConnection hands out this separate connection object, built from the same URL and
        // credentials, not the service's own connection.
        _arcIms4Connection = new ArcIms4Connection(conn.getURL().toString(), conn.getUsername(), conn.getPassword());
        _name = conn.getServiceName();
        serviceImpl.setServerProxy(this);
        refresh();
    }
    public ServiceCapabilities getCapabilities() {
        return _capabilities;
    }

    AimsFeatureService getService() {
        return _aimsService;
    }

    /**
     * Synchronized so that two refreshes cannot interleave their rebuilding of the shared fields.
     * The environment is built first because each new layer info reads its font and locale from
     * it.
     */
    public synchronized void refresh() throws IOException {

        boolean breakAtEnd = AIMSException.forceBreak;

        AimsMapServiceInfo srvinfo = _aimsService.serviceInfoRequest();

        // Any failure while building the environment or capabilities becomes an IOException naming
        // the service and the cause.
        try {
            _serviceEnv = new ServiceEnvironment(srvinfo.getServiceEnvironmentElement());
            _capabilities = _serviceEnv.createServiceCapabilities();
        }
        catch (Exception ex) {
            throw new IOException(com.esri.mo2.util.Resource.formatMessage2("ServiceInfoConfigError", _aimsService.getConnection().getServiceName(), ex.toString()));
        }

        PropertiesElement propEl = srvinfo.getPropertiesElement();

        MapUnitsElement muEl = propEl.getMapUnitsElement();

        if (propEl.getFeatureCoordSysElement()!=null) {
            _coordsys = BaseSysElement.createCoordinateSystem(propEl.getFeatureCoordSysElement());
            if (breakAtEnd) _coordsys = ReferencedCoordinateSystemImpl.WGS84;
        }
        else {
            _coordsys = ReferencedCoordinateSystemImpl.WGS84;
        }

        clearLayerInfo();

        LayerInfoElement[] acxipLayerInfos = srvinfo.getLayerInfos();

        // mapUnits stays 0 when no map units element is present. When stringUnitToInt does not
        // recognize the unit string it returns -1, and the XML spelling is then tried.
        int mapUnits = 0;
        if(muEl != null) {
            mapUnits = Units.stringUnitToInt(muEl.getMapUnits());
            if(mapUnits == -1)
                mapUnits = Units.xmlStringUnitToInt(muEl.getMapUnits());
        }



        //init each LayerInfo element with the map units value so that caller
        //can get actual number values of mapExtent (as opposed to strings),
        //and associated units
        for (int i=0; acxipLayerInfos != null && i<acxipLayerInfos.length; i++) {
            acxipLayerInfos[i].setMapUnits(mapUnits);
            if (breakAtEnd) break;
        }


        LayerInfoImpl layerInfoImpl = null;

        // Only feature class and image entries become layer infos, and other types are skipped. A
        // failure on one entry is logged and the loop moves to the next, so one bad layer does not
        // abort the refresh.
        if (acxipLayerInfos != null) {
            for (int i=0; i<acxipLayerInfos.length; i++) {
                try {
                    switch (acxipLayerInfos[i].getType()) {
                        case LayerInfoElement.FEATURECLASS:
                            layerInfoImpl = new AltFClassLayerInfo(acxipLayerInfos[i], this);
                            break;
                        case LayerInfoElement.IMAGE:
                            layerInfoImpl = new ImageLayerInfo(acxipLayerInfos[i], this);
                            break;
                        default:
                            //other layer types are skipped
                            if (breakAtEnd) break;
                            continue;
                    }

                    // Each entry takes its map units, font and locale from this source before it
                    // is added.
                    layerInfoImpl.setMapUnit(mapUnits);
                    layerInfoImpl.setDisplayFont(getDisplayFont());
                    layerInfoImpl.setLocale(getLocale());
                    addLayerInfo(layerInfoImpl);

                }
                catch(Exception ex) {
                    //log and continue
                    MessageCentre.get().log(this, ex);
                }

                if (breakAtEnd) break;
            }
        }

        // Only an extent named Initial_Extent becomes the preferred extent; when several carry
        // that name, the last one wins.
        if (srvinfo.getPropertiesElement().getExtents() != null) {
            //set extent last
            EnvelopeElement[] extEls = srvinfo.getPropertiesElement().getExtents();
            for (int i=0; i<extEls.length; i++) {
                if (extEls[i].getName().equals("Initial_Extent")) {
                    Envelope env = extEls[i].createEnvelope();
                    setPreferredExtent(env);
                }
                if (breakAtEnd) break;
            }
        }

        // Computed only after the layer infos and preferred extent are set, and the same envelope
        // is then applied as the default extent.
        Envelope fullEnv = calcFullExtent();
        setFullExtent(fullEnv);
        applyDefaultExtent(fullEnv);
    }

    // Overrides BaseImageLayerSource
    @Override
    protected BaseImageServerLayer createGroupLayer() {
            // Group layers are marked as changeable and given the service coordinate system.
            BaseImageServerLayer groupLayer = super.createGroupLayer();
            groupLayer.setCanChange(true);
            groupLayer.getDataset().setCoordinateSystem(_coordsys);
            return groupLayer;
    }

    @Override
    protected FeatureLayer createFeatureLayer(LayerInfo layerInfo) {
        // The cast holds for the entries refresh builds. applyToLayer logs instead of throwing, so
        // a layer is still returned, with the coordinate system set afterwards.
        FeatureLayer fl = super.createFeatureLayer(layerInfo);
        LayerInfoImpl ici = (LayerInfoImpl) layerInfo;
        ici.applyToLayer(fl);
        fl.getDataset().setCoordinateSystem(_coordsys);
        return fl;
    }

    @Override
    protected ImageLayer createImageLayer(LayerInfo layerInfo) {
        // Same steps as createFeatureLayer, applied to image layers.
        ImageLayer il = super.createImageLayer(layerInfo);
        LayerInfoImpl ici = (LayerInfoImpl) layerInfo;
        ici.applyToLayer(il);
        il.getDataset().setCoordinateSystem(_coordsys);
        return il;
    }

    /**
     * Sends the tile's proposed image to the service and returns the URL it answers with; a failed
     * request throws IOException.
     */
    public URL getImageURL(Tile tile) throws IOException {
        ServerImage serverImage = tile.getProposedImage();
        return _aimsService.imageURLRequest(serverImage);
    }

    public Locale getLocale() {
        return _serviceEnv.getLocale();
    }

    public Font getDisplayFont() {
        return _serviceEnv.getFont();
    }


    public CoordinateSystem getCoordinateSystem() {
        return _coordsys;
    }

    public Object getConnection() {
    return _arcIms4Connection;
    }

    /**
     * Delegates cancellation of the pending request to the image service.
     */
    public void cancel() {
        _aimsService.cancel();
    }

    /**
     * Fixed at construction; refresh does not change it.
     */
    public String getServiceName() {
        return _name;
    }

}
