/*
 * Supplies JavaBeans metadata for the Map bean: a descriptor for the class, 16 and 32 pixel color
 * icons, and the superclass's bean info as additional info.
 */
package com.esri.mo2.ui.bean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

public class MapBeanInfo extends SimpleBeanInfo {
    private static final Class mapClass;
    static Class mapClassCache;

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // An IntrospectionException is rethrown as an Error.
            return new BeanInfo[]{Introspector.getBeanInfo(mapClass.getSuperclass())};
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(mapClass);
    }

    public Image getIcon(int iconType) {
        // The 16 × 16 icon comes from a fixed resource path and the 32 × 32 icon from
        // Map.getIconPath(); any other icon type gives null.
        switch(iconType) {
        case BeanInfo.ICON_COLOR_16x16:
            return this.loadImage("/com/esri/mo2/res/ico/cmn/map.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return this.loadImage(Map.getIconPath());
        default:
            return null;
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is reported as NoClassDefFoundError, with the ClassNotFoundException
            // as its cause.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }

    static {
        mapClass = mapClassCache == null ? (mapClassCache = loadClass("com.esri.mo2.ui.bean.Map")) : mapClassCache;
    }
}
