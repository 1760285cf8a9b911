/*
 * Supplies JavaBeans design-time information for LayerToolBar: a bean descriptor, 16 and 32 pixel
 * colour icons, and the superclass's introspected info as additional bean info, so inherited
 * properties appear too. Constructing it also loads the static add and delete icons.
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
 * <P>Provides bean information for the <code>LayerToolBar</code> JavaBeans(tm) component.<P>
 *
 */
public class LayerToolBarBeanInfo extends SimpleBeanInfo {

    private static final Class beanClass = LayerToolBar.class;

    /**
     * These stay null until an instance is constructed; each construction reloads them.
     */
    public static ImageIcon ADDLAYER_ICON;
    public static ImageIcon DELETE_ICON;

    public static String ADDLAYER_ICON_SRC = "cmn/add_data.gif";
    public static String DELETE_ICON_SRC = "cmn/delete.gif";

    public LayerToolBarBeanInfo() {
        initIcons();
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            Class superclassBeanClass = beanClass.getSuperclass();
            BeanInfo superclassBeanInfo = Introspector.getBeanInfo(superclassBeanClass);
            BeanInfo[] bi = new BeanInfo[1];
            bi[0] = superclassBeanInfo;
            return bi;
        } catch (IntrospectionException e) {
            // An introspection failure is rethrown as an Error carrying the exception text.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(beanClass);
    }

    /**
     * Any type other than the two colour sizes, monochrome ones included, returns null.
     */
    public Image getIcon(int type) {
        Image img = null;
        if (type == BeanInfo.ICON_COLOR_16x16) {
            img = Resource.getIcon("/com/esri/mo2/res/ico/bean/16/layerbar16.gif");
        }
        if (type == BeanInfo.ICON_COLOR_32x32) {
            img = Resource.getIcon("/com/esri/mo2/res/ico/bean/32/layerbar32.gif");
        }
        return img;
    }

    private void initIcons() {
        ADDLAYER_ICON = new ImageIcon(Resource.getIcon(ADDLAYER_ICON_SRC));
        DELETE_ICON = new ImageIcon(Resource.getIcon(DELETE_ICON_SRC));
    }
}
