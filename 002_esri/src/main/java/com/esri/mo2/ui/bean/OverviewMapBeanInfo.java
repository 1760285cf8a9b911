package com.esri.mo2.ui.bean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

public class OverviewMapBeanInfo extends SimpleBeanInfo {
	/**
	 * Static fields initialize in textual order. cachedBeanClass has no initializer, so it is null
	 * here and the class is always loaded and stored in it.
	 */
	private final static Class beanClass = OverviewMapBeanInfo.cachedBeanClass == null ? (OverviewMapBeanInfo.cachedBeanClass = loadClass("com.esri.mo2.ui.bean.OverviewMap"))
			: OverviewMapBeanInfo.cachedBeanClass;

	static Class cachedBeanClass;

	public OverviewMapBeanInfo() {

	}

	/**
	 * Gets the bean's <code>BeanInfo</code> objects.
	 * 
	 * @return An array of <code>BeanInfo</code> objects describing this bean's
	 *         properties.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			// Includes the superclass's bean info so inherited properties are listed.
			return new BeanInfo[] { Introspector.getBeanInfo(beanClass
					.getSuperclass()) };
		} catch (IntrospectionException ex) {
			// Introspection failure is turned into an Error.
			throw new Error(ex.toString());
		}
	}

	/**
	 * Gets the bean's <code>BeanDescriptor</code>s.
	 * 
	 * @return BeanDescriptor describing the editable properties of this bean.
	 *         May return null if the information should be obtained by
	 *         automatic analysis.
	 */
	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(beanClass);
	}

	public Image getIcon(int iconKind) {
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			return loadImage("/com/esri/mo2/res/ico/cmn/ovMap.gif");
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("/com/esri/mo2/res/ico/bean/32/OvMap32c.gif");
		}
		// No icon for other kinds, such as monochrome.
		return null;
	}

	/**
	 * A missing class becomes NoClassDefFoundError with the original as cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);

		} catch (ClassNotFoundException e) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			throw (NoClassDefFoundError) error.initCause(e);
		}
	}

}
