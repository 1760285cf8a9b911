package com.esri.mo2.ui.mapnotes;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

/**
 * The MapNotesToolBarBeanInfo class provides explicit information for the 
 * MapNotesToolBar bean: the bean descriptor, the icons and the bean information
 * of its superclass.
 * MapNotesToolBar is an extension of BaseToolBar.
 * In addition to the actions of BaseToolBar, MapNotesToolBar provides functionality
 * for manipulating Map Notes elements.
 * @see com.esri.mo2.ui.mapnotes.MapNotesToolBar
 * @see com.esri.mo2.ui.tb.BaseToolBar
 */
public class MapNotesToolBarBeanInfo extends SimpleBeanInfo {
	// Bean
	private static final Class beanClass = ( MapNotesToolBarBeanInfo.cachedBeanClass == null ) ? (cachedBeanClass = loadClass ("com.esri.mo2.ui.mapnotes.MapNotesToolBar")) : MapNotesToolBarBeanInfo.cachedBeanClass;
	/**
	 * beanClass is resolved once, at class initialisation. If the class is missing, a
	 * NoClassDefFoundError is thrown.
	 */
	static Class cachedBeanClass;
	
	/**
	 * Returns the bean information of the superclass of MapNotesToolBar.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] result = new BeanInfo[1];
			// Exposes the superclass bean info so inherited features stay visible to builders.
			result[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return result;
		} catch (IntrospectionException ex ) {
			// An introspection failure is turned into an unchecked Error.
			throw new Error(ex.toString());
        }
	}

	/**
	 * Returns the bean descriptor for MapNotesToolBar.
	 */
	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(beanClass);
	}

	/**
	 * Provides an icon representing MapNotesToolBar.
	 * @param iconKind One of the predefined iconKind constants in
	 * BeanInfo (ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16,
	 * ICON_MONO_32x32). 
	 */
	public Image getIcon(int iconKind) {
		Image result = null;
		// Only the colour kinds 1 (16x16) and 2 (32x32) have icons; the mono kinds return null.
		switch (iconKind) {
			case 1 : result = loadImage("/com/esri/mo2/res/ico/cmn/mapnotes.gif");
				break;
			case 2 : result = loadImage("/com/esri/mo2/res/ico/bean/32/mapnotes32c.gif");
				break;
		}
		return result;
	}

	/**
	 * Immediately loads a class.  
	 * @param name Class name
	 * @return The loaded class
	 */
	static Class loadClass(String name) { 
            Class awtExplicitClass;
		try {
			awtExplicitClass = Class.forName(name);
		} catch (ClassNotFoundException th) {
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(th);
		}
		return awtExplicitClass;
	}
}
