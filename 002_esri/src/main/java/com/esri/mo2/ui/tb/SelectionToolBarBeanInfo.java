/*
 * Describes a selection toolbar bean to JavaBeans introspection. It resolves the bean class once
 * by name, returns its descriptor, folds in the bean info of that class's superclass, and supplies
 * 16- and 32-pixel color icons. Building an instance also loads the twelve action icons from their
 * relative resource paths into public static fields. Those icons are therefore shared by every
 * caller and are replaced each time a new instance is created.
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
 * The beaninfo class for the SelectionToolBar bean.
 */
public class SelectionToolBarBeanInfo extends java.beans.SimpleBeanInfo {

    /** The class of the bean. */
    private static final Class beanClass = SelectionToolBarBeanInfo.loadClass("com.esri.mo2.ui.tb.SelectionToolBar");

    /** Icons of the toolbar actions. */
    public static ImageIcon IDENTIFY_ICON;
    public static ImageIcon FIND_ICON;
    public static ImageIcon SEARCH_ICON;
    public static ImageIcon QUERY_ICON;
    public static ImageIcon SELECT_ICON;
    public static ImageIcon CLEAR_SELECTION_ICON;
    public static ImageIcon SELECT_BY_RECTANGLE_ICON;
    public static ImageIcon SELECT_BY_CIRCLE_ICON;
    public static ImageIcon SELECT_BY_POLYLINE_ICON;
    public static ImageIcon SELECT_BY_POLYGON_ICON;
    public static ImageIcon BUFFER_ICON;
    public static ImageIcon ATTRIBUTES_ICON;

    /**
     * These paths are public and not final, so one changed before an instance is constructed
     * decides which image initIcons loads for that field.
     */
    public static String IDENTIFY_ICON_SRC = "cmn/identify.gif";
    public static String FIND_ICON_SRC = "cmn/find.gif";
    public static String SEARCH_ICON_SRC = "tb/search.gif";
    public static String QUERY_ICON_SRC = "cmn/query.gif";
    public static String SELECT_ICON_SRC = "cmn/select.gif";
    public static String CLEAR_SELECTION_ICON_SRC = "tb/clearhighlight.gif";
    public static String SELECT_BY_RECTANGLE_ICON_SRC = "tb/select_rect.gif";
    public static String SELECT_BY_CIRCLE_ICON_SRC = "tb/select_circle.gif";
    public static String SELECT_BY_POLYLINE_ICON_SRC = "tb/select_line.gif";
    public static String SELECT_BY_POLYGON_ICON_SRC = "tb/select_poly.gif";
    public static String BUFFER_ICON_SRC = "tb/buffer.gif";
    public static String ATTRIBUTES_ICON_SRC = "tb/attributes.gif";

    /**
     * No-arg constructor.
     */
    public SelectionToolBarBeanInfo() {
        initIcons();
    }

    /**
     * Returns additional beaninfo classes to be included.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Merges in the bean info of the toolbar's superclass so introspection also reports
            // inherited properties and events; an IntrospectionException becomes an unchecked
            // Error that carries only the exception's text.
            return new BeanInfo[]{Introspector.getBeanInfo(SelectionToolBarBeanInfo.beanClass.getSuperclass())};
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
        // A new descriptor is built on each call from the class resolved once when this class was
        // initialized.
        return new BeanDescriptor(beanClass);
    }


    /**
     * Returns a bean icon.
     * @param iconKind the bean icon value.
     * @return a bean icon image.
     */
    public Image getIcon(int iconKind) {
        Image img = null;
        // Only the two color sizes are handled; any other kind, such as a monochrome one, leaves
        // img null, which tells the caller there is no icon of that kind.
        if (iconKind == BeanInfo.ICON_COLOR_16x16) {
            img = Resource.getIcon("/com/esri/mo2/res/ico/bean/16/selbar16.gif");
        }
        if (iconKind == BeanInfo.ICON_COLOR_32x32) {
            img = Resource.getIcon("/com/esri/mo2/res/ico/bean/32/selbar32.gif");
        }
        return (img);
    }


    /**
     * Initializes the icons.
     */
    private void initIcons() {

        // Every construction overwrites each static field with a new ImageIcon around whatever
        // image Resource.getIcon returns for the path.
        IDENTIFY_ICON = new ImageIcon(Resource.getIcon(IDENTIFY_ICON_SRC));
        FIND_ICON = new ImageIcon(Resource.getIcon(FIND_ICON_SRC));
        SEARCH_ICON = new ImageIcon(Resource.getIcon(SEARCH_ICON_SRC));
        QUERY_ICON = new ImageIcon(Resource.getIcon(QUERY_ICON_SRC));
        SELECT_ICON = new ImageIcon(Resource.getIcon(SELECT_ICON_SRC));
        CLEAR_SELECTION_ICON = new ImageIcon(Resource.getIcon(CLEAR_SELECTION_ICON_SRC));
        SELECT_BY_RECTANGLE_ICON = new ImageIcon(Resource.getIcon(SELECT_BY_RECTANGLE_ICON_SRC));
        SELECT_BY_CIRCLE_ICON = new ImageIcon(Resource.getIcon(SELECT_BY_CIRCLE_ICON_SRC));
        SELECT_BY_POLYLINE_ICON = new ImageIcon(Resource.getIcon(SELECT_BY_POLYLINE_ICON_SRC));
        SELECT_BY_POLYGON_ICON = new ImageIcon(Resource.getIcon(SELECT_BY_POLYGON_ICON_SRC));
        BUFFER_ICON = new ImageIcon(Resource.getIcon(BUFFER_ICON_SRC));
        ATTRIBUTES_ICON = new ImageIcon(Resource.getIcon(ATTRIBUTES_ICON_SRC));
    }

    /**
     * Used by the static beanClass initializer; a ClassNotFoundException is rethrown as
     * NoClassDefFoundError with the original as its cause, and because that is an Error it leaves
     * the initializer unwrapped and this class fails to load.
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
