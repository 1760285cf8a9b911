/*
 * Describes the ScaleBar bean for JavaBeans introspection. It loads the bean class by name during
 * class initialization, returns a plain descriptor for it, adds the superclass's bean info, and
 * supplies 16 and 32 pixel colour icons.
 */
package com.esri.mo2.ui.bean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

public class ScaleBarBeanInfo extends SimpleBeanInfo {
	/**
	 * Resolved once, during static initialization; a missing class surfaces as a
	 * NoClassDefFoundError from loadClass.
	 */
	private static final Class beanClass = loadClass("com.esri.mo2.ui.bean.ScaleBar");

	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] infos = new BeanInfo[1];
			infos[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return infos;
		} catch (IntrospectionException ex) {
			// The checked introspection failure is rethrown as an unchecked Error, so callers need
			// no handler.
			throw new Error(ex.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(beanClass);
	}

	public Image getIcon(int iconKind) {
		Image icon = null;

		// Other icon kinds, such as the monochrome ones, match neither test and return null.
		if (iconKind == BeanInfo.ICON_COLOR_16x16) {
			icon = loadImage("/com/esri/mo2/res/ico/bean/16/ScaleBar16c.gif");
		}

		if (iconKind == BeanInfo.ICON_COLOR_32x32) {
			icon = loadImage("/com/esri/mo2/res/ico/bean/32/ScaleBar32c.gif");
		}

		return icon;
	}

	static Class loadClass(String pCl) {
		try {
			return Class.forName(pCl);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
