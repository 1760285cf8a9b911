/*
 * Describes a zoom and pan toolbar bean to JavaBeans introspection. The bean class is resolved by
 * name once, at class initialization, and is used both for the descriptor and to pull in the
 * superclass's bean info. Builder tools get a 16- or 32-pixel color icon for the bean itself. Each
 * constructor call reloads thirteen action icons into public static fields from relative resource
 * paths. Any code reading those fields sees the images from the most recent construction, and sees
 * null before the first one.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

import javax.swing.ImageIcon;

/**
 * The beaninfo class for the ZoomPanToolBar bean.
 */
public class ZoomPanToolBarBeanInfo extends java.beans.SimpleBeanInfo {

    /** The class of the bean. */
    private static final Class beanClass = ZoomPanToolBarBeanInfo.loadClass("com.esri.mo2.ui.tb.ZoomPanToolBar");

    /** Icons of the toolbar actions. */
    public static ImageIcon ZOOM_IN_ICON;
    public static ImageIcon ZOOM_OUT_ICON;
    public static ImageIcon ZOOM_TO_SELECTED_LAYER_ICON;
    public static ImageIcon ZOOM_TO_FULL_EXTENT_ICON;
    public static ImageIcon GO_PREVIOUS_EXTENT_ICON;
    public static ImageIcon GO_NEXT_EXTENT_ICON;

    public static ImageIcon PAN_ICON;
    public static ImageIcon PAN_ONE_DIRECTION_ICON;
    public static ImageIcon PAN_NORTH_ICON;
    public static ImageIcon PAN_SOUTH_ICON;
    public static ImageIcon PAN_EAST_ICON;
    public static ImageIcon PAN_WEST_ICON;

    public static ImageIcon IDENTIFY_ICON;

    /**
     * Paths for the zoom and extent-history icons; they are public and mutable, so a new value set
     * before construction changes the loaded image.
     */
    public static String ZOOM_IN_ICON_SRC = "tb/zi.gif";
    public static String ZOOM_OUT_ICON_SRC = "tb/zo.gif";
    public static String ZOOM_TO_SELECTED_LAYER_ICON_SRC = "tb/zoomtheme.gif";
    public static String ZOOM_TO_FULL_EXTENT_ICON_SRC = "tb/zoomfull.gif";
    public static String GO_PREVIOUS_EXTENT_ICON_SRC = "tb/back2ex.gif";
    public static String GO_NEXT_EXTENT_ICON_SRC = "tb/forw2ex.gif";

    public static String PAN_ICON_SRC = "cmn/pan.gif";
    public static String PAN_ONE_DIRECTION_ICON_SRC = "tb/directional.gif";
    public static String PAN_NORTH_ICON_SRC = "tb/pan_north.gif";
    public static String PAN_SOUTH_ICON_SRC = "tb/pan_south.gif";
    public static String PAN_EAST_ICON_SRC = "tb/pan_east.gif";
    public static String PAN_WEST_ICON_SRC = "tb/pan_west.gif";

    /**
     * This class holds its own copy of the identify icon path, separate from the selection
     * toolbar's, so changing one leaves the other untouched.
     */
    public static String IDENTIFY_ICON_SRC = "cmn/identify.gif";

    /**
     * No-arg constructor.
     */
    public ZoomPanToolBarBeanInfo() {
        initIcons();
    }

    /**
     * Returns additional beaninfo classes to be included.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Returning the superclass's bean info lets introspection list inherited properties as
            // well; a failure is turned into an Error holding only the message text.
            return new BeanInfo[]{Introspector.getBeanInfo(ZoomPanToolBarBeanInfo.beanClass.getSuperclass())};
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    /**
     * Returns the bean's descriptor.
     *
     * @return the bean descriptor.
     */
    public BeanDescriptor getBeanDescriptor() {
        // Not cached: each call wraps the same resolved class in a new descriptor.
        return new BeanDescriptor(beanClass);
    }


    /**
     * Returns a bean icon.
     * @param iconKind the bean icon value.
     * @return a bean icon image.
     */
    public Image getIcon(int iconKind) {
        Image img = null;
        // Both checks run in turn, but at most one can match; for any other icon kind, img stays
        // null.
        if (iconKind == BeanInfo.ICON_COLOR_16x16) {
            img = Resource.getIcon("/com/esri/mo2/res/ico/bean/16/zoombar16.gif");
        }
        if (iconKind == BeanInfo.ICON_COLOR_32x32) {
            img = Resource.getIcon("/com/esri/mo2/res/ico/bean/32/zoombar32.gif");
        }
        return (img);
    }


    /**
     * Initializes the icons.
     */
    private void initIcons() {
        // Each assignment replaces the shared static icon, so icons held from an earlier
        // construction are not updated.
        ZOOM_IN_ICON = new ImageIcon(Resource.getIcon(ZOOM_IN_ICON_SRC));
        ZOOM_OUT_ICON = new ImageIcon(Resource.getIcon(ZOOM_OUT_ICON_SRC));
        ZOOM_TO_SELECTED_LAYER_ICON = new ImageIcon(Resource.getIcon(ZOOM_TO_SELECTED_LAYER_ICON_SRC));
        ZOOM_TO_FULL_EXTENT_ICON = new ImageIcon(Resource.getIcon(ZOOM_TO_FULL_EXTENT_ICON_SRC));
        GO_PREVIOUS_EXTENT_ICON = new ImageIcon(Resource.getIcon(GO_PREVIOUS_EXTENT_ICON_SRC));
        GO_NEXT_EXTENT_ICON = new ImageIcon(Resource.getIcon(GO_NEXT_EXTENT_ICON_SRC));

        PAN_ICON = new ImageIcon(Resource.getIcon(PAN_ICON_SRC));
        PAN_ONE_DIRECTION_ICON = new ImageIcon(Resource.getIcon(PAN_ONE_DIRECTION_ICON_SRC));
        PAN_NORTH_ICON = new ImageIcon(Resource.getIcon(PAN_NORTH_ICON_SRC));
        PAN_SOUTH_ICON = new ImageIcon(Resource.getIcon(PAN_SOUTH_ICON_SRC));
        PAN_EAST_ICON = new ImageIcon(Resource.getIcon(PAN_EAST_ICON_SRC));
        PAN_WEST_ICON = new ImageIcon(Resource.getIcon(PAN_WEST_ICON_SRC));

        IDENTIFY_ICON = new ImageIcon(Resource.getIcon(IDENTIFY_ICON_SRC));
    }

    /**
     * Class.forName here runs while this class is initializing; a missing toolbar class surfaces
     * as NoClassDefFoundError with the lookup failure as its cause, and this bean info class then
     * cannot be used.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    } //loadClass(String)
}
