package com.esri.mo2.ui.bean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PanPanelBeanInfo extends SimpleBeanInfo {
	/**
	 * Static fields initialize in textual order. cachedPanelClass is still null here, so the class
	 * is always loaded once and stored.
	 */
	private final static Class beanClass = PanPanelBeanInfo.cachedPanelClass == null ? (PanPanelBeanInfo.cachedPanelClass = loadClass("com.esri.mo2.ui.bean.PanPanel"))
			: PanPanelBeanInfo.cachedPanelClass;

	static Class cachedStyleEditorClass;
	static Class cachedPanelClass;

	public PanPanelBeanInfo() {
	}

	/**
	 * Gets the bean's <code>PropertyDescriptor</code>s.
	 * 
	 * @return PropertyDescriptors for the map and style properties of this
	 *         bean, or null if they could not be created.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The descriptor named rawStyle covers the map property; _style covers the style
			// property.
			PropertyDescriptor rawStyle = new PropertyDescriptor("map",
					beanClass, "getMap", "setMap");
			PropertyDescriptor _style = new PropertyDescriptor("style",
					beanClass, "getStyle", "setStyle");
			// The style property is edited through PanPanelPropertyEditor, which offers its fixed
			// tags.
			_style
					.setPropertyEditorClass(cachedStyleEditorClass == null ? (cachedStyleEditorClass = loadClass("com.esri.mo2.ui.bean.PanPanelPropertyEditor"))
							: cachedStyleEditorClass);
			rawStyle
					.setPropertyEditorClass(null);
			return new PropertyDescriptor[] { rawStyle, _style };
		} catch (IntrospectionException iex) {
			iex.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets the bean's <code>BeanInfo</code> objects.
	 * 
	 * @return An array of <code>BeanInfo</code> objects describing this bean's
	 *         properties.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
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
			return loadImage("/com/esri/mo2/res/ico/bean/16/panpanel16.gif");
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("/com/esri/mo2/res/ico/bean/32/panpanel32.gif");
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
