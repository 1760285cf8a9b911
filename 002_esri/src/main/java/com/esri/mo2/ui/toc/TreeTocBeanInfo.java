package com.esri.mo2.ui.toc;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * TreeTocBeanInfo provides additional properties and information about
 * TreeToc not included in the default introspection.
 * TreeTocBeanInfo also provides an icon for each size instance of TreeToc.
 * 
 */
public class TreeTocBeanInfo extends SimpleBeanInfo {

    /**
     * TreeTocBeanInfo constructor
     */
    public TreeTocBeanInfo() {
    }

    /**
     * Returns BeanDescriptor for TreeToc.
     * 
     * @return BeanDescriptor for TreeToc.
     */
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(treeTocClass);
    }
    static Class treeTocClassCache;
    /**
     * The TreeToc class is resolved once, when this class is initialized, and cached. If it cannot
     * be found, initialization fails with NoClassDefFoundError.
     */
    private static final Class treeTocClass = (com.esri.mo2.ui.toc.TreeTocBeanInfo.treeTocClassCache == null
            ? (com.esri.mo2.ui.toc.TreeTocBeanInfo.treeTocClassCache = loadClass("com.esri.mo2.ui.toc.TreeToc"))
            : com.esri.mo2.ui.toc.TreeTocBeanInfo.treeTocClassCache);

    /**
     * Returns PropertyDescriptors for TreeToc.
     * 
     * @return PropertyDescriptors for TreeToc.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] propertyDescriptors;
        PropertyDescriptor[] pd = null;

        try {
            // The "map" property is bound to getMap and setMap by name. If either is missing, the
            // trace is printed and null is returned, so introspection falls back to its defaults.
            PropertyDescriptor mapPd = new PropertyDescriptor("map", treeTocClass, "getMap", "setMap");

            pd = new PropertyDescriptor[] { mapPd };
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }

        propertyDescriptors = pd;

        return propertyDescriptors;
    }

    /**
     * Returns additional BeanInfo for TreeToc, taken from TreeToc's
     * superclass.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        Class superClass = treeTocClass.getSuperclass();

        try {
            // Properties of TreeToc's superclass are merged in through its BeanInfo. A failure
            // here is raised as an Error because the bean cannot be described.
            BeanInfo superBeanInfo = Introspector.getBeanInfo(superClass);
            BeanInfo[] ret = { superBeanInfo };
            return ret;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }
    /**
     * Returns icon for TreeToc.
     * 
     * @return icon for TreeToc.
     */
    public java.awt.Image getIcon(int iconKind) {
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16: {
            String resName = "/com/esri/mo2/res/ico/bean/16/treetoc16.gif";
            return loadImage(resName);
        }
        case BeanInfo.ICON_COLOR_32x32: {
            String resName = "/com/esri/mo2/res/ico/bean/32/treetoc32.gif";
            return loadImage(resName);
        }
        // Only 16x16 and 32x32 color icons exist; every other kind, monochrome included, gets null
        // (no icon).
        default:
            return null;
        }
    }

    /**
     * Loads the named class, reporting a missing class as NoClassDefFoundError.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause keeps the ClassNotFoundException as the cause; the cast is needed because
            // initCause returns Throwable.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
