/*
 * Describes the Layer bean to bean designers. It publishes the dataset, visible and
 * rendererDetails properties, attaches custom editors loaded by class name to dataset and
 * rendererDetails, and serves icons from classpath resources. Layer's static initializer calls
 * getIcon for its 32x32 colour icon.
 */
package com.esri.mo2.ui.bean;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LayerBeanInfo extends SimpleBeanInfo {

    /**
     * The Class is kept in a static cache, so Class.forName runs only until the first instance
     * resolves it.
     */
    Class layerClass = layerClassCache != null ? layerClassCache : (layerClassCache = loadClass("com.esri.mo2.ui.bean.Layer"));
    String icon16Path = "/com/esri/mo2/res/ico/bean/16/Workspace16c.gif";
    /**
     * Shares Layer's path so the designer icon and the painted bean icon are the same image.
     */
    String icon32Path = Layer.getIconResourcePath();
    String largeIconPath; // not set
    String extraLargeIconPath; // not set

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {

            // Each descriptor needs the named getter and setter on Layer. An
            // IntrospectionException is printed and null is returned, which under the BeanInfo
            // contract means default introspection is used.
            PropertyDescriptor datasetPD = new PropertyDescriptor("dataset", layerClass, "getDataset", "setDataset");
            Class datasetEditorClazz = datasetEditorClass != null ? datasetEditorClass
                            : (datasetEditorClass = loadClass("com.esri.mo2.ui.bean.DatasetEditor"));
            datasetPD.setPropertyEditorClass(datasetEditorClazz);
            datasetPD.setDisplayName("Dataset");
            datasetPD.setShortDescription("Dataset Details");

            // isVisible and setVisible come from JComponent.
            PropertyDescriptor visiblePD = new PropertyDescriptor("visible", layerClass, "isVisible", "setVisible");

            PropertyDescriptor rendererPD = new PropertyDescriptor("rendererDetails", layerClass, "getRendererDetails",
                            "setRendererDetails");
            rendererPD.setDisplayName("RendererDetails");
            rendererPD.setShortDescription("Renderer Details");
            Class rendererEditorClazz = rendererEditorClass != null ? rendererEditorClass
                            : (rendererEditorClass = loadClass("com.esri.mo2.ui.bean.RendererEditor"));
            rendererPD.setPropertyEditorClass(rendererEditorClazz);

            PropertyDescriptor[] prop = { datasetPD, visiblePD, rendererPD };

            return prop;
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The mono kinds read largeIconPath and extraLargeIconPath, which this class leaves null, so
     * those requests return null. Unknown kinds also return null.
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16: {
                return icon16Path != null ? this.loadImage(icon16Path) : null;
            }
            case BeanInfo.ICON_COLOR_32x32: {
                return icon32Path != null ? this.loadImage(icon32Path) : null;
            }
            case BeanInfo.ICON_MONO_16x16: {
                return largeIconPath != null ? this.loadImage(largeIconPath) : null;
            }
            case BeanInfo.ICON_MONO_32x32: {
                return extraLargeIconPath != null ? this.loadImage(extraLargeIconPath) : null;
            }
            default: {
                return null;
            }
        }
    }

    static Class loadClass(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        return clazz;
    }

    static Class layerClassCache;
    static Class datasetEditorClass;
    static Class rendererEditorClass;
}
