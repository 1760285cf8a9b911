/*
 * Supplies one context menu, titled with the fully qualified FeatureClass class name, that holds
 * an export-to-shapefile item.
 */
package com.esri.mo2.src.cat;

import javax.swing.JMenu;

public class FeatureClassMenuProvider extends ContextMenuProvider {
	/**
	 * Loaded once and cached; a missing class surfaces as NoClassDefFoundError from loadClass.
	 */
	static Class featureClassType;

	public JMenu[] getMenus() {
		// Builds a fresh menu and action on each call.
		return new JMenu[] { this.createMenu() };
	}

	private JMenu createMenu() {
		JMenu menu = new JMenu();
		Class type = featureClassType != null ? featureClassType
				: (featureClassType = loadClass("com.esri.mo2.data.feat.FeatureClass"));
		menu.setText(type.getName());
		menu.add(new ExportShapefileContextMenuAction());
		return menu;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
