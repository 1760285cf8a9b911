/*
 * Wraps a map layer as a Swing bean described by a dataset string. getLayer loads the layer lazily
 * and caches it. A dataset that starts with a number and ';' goes to the registered LayerHandler
 * at that index; any other dataset is opened through ContentUtility. Renderer details are decoded
 * the same way and applied to FeatureLayers. Handler indexes follow registration order in the
 * static lists. At design time the bean paints its icon and dataset text.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ContentUtility;
import com.esri.mo2.util.ReadOnlyIterator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * Layer Bean allows for more setting of the renderer details as well as the source dataset for the layer
 */
public class Layer extends JComponent {
    /**
     * Shared by every instance; the number before the separator in a dataset or renderer string is
     * an index into these lists, so 0 means the first handler added.
     */
    private static ArrayList layerHandlers = new ArrayList();
    private static ArrayList rendererHandlers = new ArrayList();

    private String dataset; // used to describe the source dataset
    private String rendererDetails; // used to describe renderer details
    private com.esri.mo2.map.dpy.Layer layer; // current layer being represented

    /**
     * Loaded once in the static initializer through LayerBeanInfo.
     */
    private static Image icon;

    /**
     * Appends, so a handler added after the four built-in layer handlers gets index 4.
     */
    public static void addLayerHandler(LayerHandler handler) {
        layerHandlers.add(handler);
    }

    public static void addRendererHandler(RendererHandler handler) {
        rendererHandlers.add(handler);
    }

    public static Iterator getLayerHandlers() {
        return new ReadOnlyIterator(layerHandlers.iterator());
    }

    public static Iterator getRendererHandlers() {
        return new ReadOnlyIterator(rendererHandlers.iterator());
    }

    static {
        // define static Layer handlers
        addLayerHandler(new ShapefileLayerHandler());
        // Registration order fixes the encoded indexes: shapefile 0, image file 1, ArcIMS 2, SDE
        // 3.
        addLayerHandler(new ImageFileLayerHandler());
        addLayerHandler(new ArcIMSLayerHandler());
        addLayerHandler(new SdeLayerHandler());

        // define static Renderer handlers
        addRendererHandler(new SimpleRendererHandler());

        // Uses the same 32x32 resource path that LayerBeanInfo exposes to bean designers.
        icon = new LayerBeanInfo().getIcon(BeanInfo.ICON_COLOR_32x32);
    }

    public String getName() {
        // If getLayer throws, or returns null so getName fails, the component's own name is used
        // instead.
        try {
            return getLayer().getName();
        } catch (Exception e) {
            return super.getName();
        }

    }

    public Dimension getPreferredSize() {
        Dimension d = null;
        // Designers get a fixed 32x32 box; at run time normal Swing sizing applies.
        if (Beans.isDesignTime()) {
            d = Layer.getDefaultSize();
        } else {
            d = super.getPreferredSize();
        }
        return d;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Design-time only: icon at (10,10), dataset text at baseline y=15.
        if (Beans.isDesignTime()) {
            if (icon != null) {
                g.drawImage(icon, 10, 10, this);
            }
            if (dataset != null) {
                g.drawString(dataset, 1, 15);
            }
        }
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    /**
     * Once a load succeeds the cached layer is returned and the dataset is not read again. For
     * example "0;roads" parses to index 0 and goes to the handler path, while "roads" parses to -1
     * and goes to the content path.
     */
    public com.esri.mo2.map.dpy.Layer getLayer() throws Exception {
        if (layer != null) {
            return layer;
        } else {
            int index = Layer.parseHandlerIndex(dataset);

            if (index >= 0) {
                return loadLayerFromHandler();
            } else {
                return loadLayerFromContent();
            }
        }
    }

    /**
     * Returns null when the content does not offer data of the Layer type; the field stays unset,
     * so the next getLayer call tries again.
     */
    private com.esri.mo2.map.dpy.Layer loadLayerFromContent() throws Exception {
        com.esri.mo2.map.dpy.Layer tmpLayer = null;
        Content content = ContentUtility.accessContent(dataset);

        // Resolves the Layer Class once and keeps it in a static field.
        Class clazz = layerClass != null ? layerClass : (layerClass = loadClass("com.esri.mo2.map.dpy.Layer"));
        String contentTypeName = clazz.getName();
        if (content.isContentTypeAvailable(contentTypeName)) {
            this.layer = (com.esri.mo2.map.dpy.Layer) content.getData(contentTypeName);
            this.applyRenderer(this.layer);
            tmpLayer = this.layer;
        }
        return tmpLayer;
    }


    /**
     * When no handler exists for the index, layer stays null; applyRenderer then does nothing,
     * because null is not a FeatureLayer.
     */
    private com.esri.mo2.map.dpy.Layer loadLayerFromHandler() throws IOException {
        if (getDataset() != null) {
            LayerHandler handler = findLayerHandler(getDataset());
            com.esri.mo2.map.dpy.Layer tmpLayer = null;
            if (handler != null) {
                this.layer = handler.getLayer(getDetailsPart(getDataset()));
                tmpLayer = this.layer;
            }
            this.applyRenderer(tmpLayer);
        }
        return this.layer;
    }

    /**
     * this method must be called in order to apply renderer details associated with this layer
     *
     * @param layer com.esri.mo2.map.dpy.Layer
     */
    private void applyRenderer(com.esri.mo2.map.dpy.Layer layer) throws IOException {
        // Only FeatureLayers take renderer details. With "0;..." the text after ';' is passed to
        // SimpleRendererHandler.
        if (layer instanceof FeatureLayer) {
            if (this.getRendererDetails() != null) {
                RendererHandler handler = findRendererHandler(getRendererDetails());
                String rendererDetailsPart = getDetailsPart(this.getRendererDetails());
                if (handler != null) {
                    handler.setRenderer((FeatureLayer) layer, rendererDetailsPart);
                }
            }
        }
    }

    static final String getIconResourcePath() {
        return "/com/esri/mo2/res/ico/bean/32/Workspace32c.gif";
    }

    static final Image loadIcon() {
        Class clazz = selfClass != null ? selfClass : (selfClass = loadClass("com.esri.mo2.ui.bean.Layer"));
        URL imageURL = clazz.getResource(getIconResourcePath());
        return Toolkit.getDefaultToolkit().getImage(imageURL);
    }

    static final Dimension getDefaultSize() {
        return new Dimension(32, 32);
    }

    static final char getSeparator() {
        return ';';
    }

    private static final int indexOfSeparator(String s) {
        return s.indexOf(Layer.getSeparator());
    }

    /**
     * Takes the text before the first ';' as an int. It returns -1 when the string is null, has no
     * separator (substring(0, -1) throws) or is not numeric. For example "2;x" gives 2 and "abc;x"
     * gives -1.
     */
    static int parseHandlerIndex(String dataset) {
        int index = -1;
        try {
            index = Integer.parseInt(dataset.substring(0, indexOfSeparator(dataset)));
        } catch (Exception e) {
        }
        return index;
    }

    static LayerHandler findLayerHandler(String dataset) {
        LayerHandler handler = null;
        try {
            int index = parseHandlerIndex(dataset);
            // An index of -1 or past the end makes get throw, so null is returned.
            handler = (LayerHandler) layerHandlers.get(index);
        } catch (Exception e) {
        }
        return handler;
    }

    static RendererHandler findRendererHandler(String rendererDetails) {
        RendererHandler handler = null;
        try {
            int index = parseHandlerIndex(rendererDetails);
            handler = (RendererHandler) rendererHandlers.get(index);
        } catch (Exception e) {
        }
        return handler;
    }

    static String getDetailsPart(String datasetDetails) {
        String detailsPart = null;
        try {
            // Returns the text after the first separator: "0;a;b" gives "a;b". With no ';' indexOf
            // is -1, so the whole string is returned; null input gives null.
            detailsPart = datasetDetails.substring(indexOfSeparator(datasetDetails) + 1);
        } catch (Exception ex) {
        }
        return detailsPart;
    }

    /**
     * Inverse of parseHandlerIndex and getDetailsPart: encodeDetails(1, "x") gives "1;x".
     */
    static String encodeDetails(int handlerIndex, String datasetDetails) {
        StringBuffer buffer = new StringBuffer();
        char separator = Layer.getSeparator();
        buffer.append(String.valueOf(handlerIndex));
        buffer.append(String.valueOf(separator));
        buffer.append(datasetDetails);
        return buffer.toString();
    }

    public void setRendererDetails(String rendererDetails) {
        this.rendererDetails = rendererDetails;
    }

    public String getRendererDetails() {
        return this.rendererDetails;
    }

    static Class loadClass(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converts the checked exception into an Error that keeps the original cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        return clazz;
    }

    /**
     * Filled lazily by loadLayerFromContent and loadIcon.
     */
    static Class layerClass;
    static Class selfClass;
}
