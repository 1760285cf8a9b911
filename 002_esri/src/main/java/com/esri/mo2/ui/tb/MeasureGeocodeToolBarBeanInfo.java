/*
 * Supplies JavaBeans metadata for MeasureGeocodeToolBar: a descriptor for the class, the
 * superclass's bean info as additional info, and palette icons by kind. Constructing an instance
 * also loads the toolbar's action icons into public static fields, using the paths in the matching
 * _SRC fields. The icon fields stay null until the first instance is built, and each later
 * instance loads them again.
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

public class MeasureGeocodeToolBarBeanInfo extends SimpleBeanInfo {

	// ---------------------------------------------------------------------------
	// ---- Variables --------------------------------------------------------------
	// ---------------------------------------------------------------------------

	// beanClass
	private static final Class beanClass = MeasureGeocodeToolBar.class;

	// icons
	public static ImageIcon LOCATE_ADDRESS_ICON;
	public static ImageIcon MAP_TIPS_ICON;
	public static ImageIcon MEASURE_ICON;
	public static ImageIcon MEASURE_BY_FEET_ICON;
	public static ImageIcon MEASURE_BY_MILES_ICON;
	public static ImageIcon MEASURE_BY_METERS_ICON;
	public static ImageIcon MEASURE_BY_KILOMETERS_ICON;
	public static ImageIcon MEASURE_BY_NAUTICALMILES_ICON;
	public static ImageIcon CLEAR_MEASURE_TOTALS_ICON;
	public static ImageIcon LAYER_PROPERTY_ICON;

	// icon sources
	public static String LOCATE_ADDRESS_ICON_SRC = "cmn/geocode.gif";
	/**
	 * These paths are passed to Resource.getIcon as they stand; changing one affects the icon only
	 * if done before an instance calls loadIcons.
	 */
	public static String MAP_TIPS_ICON_SRC = "tb/maptips.gif";
	public static String MEASURE_ICON_SRC = "tb/meas.gif";
	public static String MEASURE_BY_FEET_ICON_SRC = "tb/meas_feet.gif";
	public static String MEASURE_BY_MILES_ICON_SRC = "tb/meas_mi.gif";
	public static String MEASURE_BY_METERS_ICON_SRC = "tb/meas_m.gif";
	public static String MEASURE_BY_KILOMETERS_ICON_SRC = "tb/meas_km.gif";
	public static String MEASURE_BY_NAUTICALMILES_ICON_SRC = "tb/meas_nm.gif";
	public static String CLEAR_MEASURE_TOTALS_ICON_SRC = "tb/clearhighlight.gif";
	public static String LAYER_PROPERTY_ICON_SRC = "cmn/properties.gif";

	// ---------------------------------------------------------------------------
	// ---- Methods ----------------------------------------------------------------
	// ---------------------------------------------------------------------------

	public MeasureGeocodeToolBarBeanInfo() {

		loadIcons();
	}

	public BeanInfo[] getAdditionalBeanInfo() {

		try {
			// Chaining to the superclass's BeanInfo lets introspection include what BaseToolBar
			// exposes, without repeating it here.
			return new BeanInfo[] { Introspector.getBeanInfo(beanClass.getSuperclass()) };
		} catch (IntrospectionException ie) {
			// The checked IntrospectionException is rethrown as an Error that holds only its
			// message text.
			throw new Error(ie.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {

		return new BeanDescriptor(beanClass);
	}

	public Image getIcon(int iconKind) {

		// Only the 16x16 and 32x32 color kinds return an image; a mono kind such as
		// ICON_MONO_16x16 yields null.
		Image img = null;
		if (iconKind == BeanInfo.ICON_COLOR_16x16)
			img = Resource.getIcon("/com/esri/mo2/res/ico/bean/16/measbar16.gif");
		if (iconKind == BeanInfo.ICON_COLOR_32x32)
			img = Resource.getIcon("/com/esri/mo2/res/ico/bean/32/measbar32.gif");
		return img;
	}

	/**
	 * Each ImageIcon wraps whatever Resource.getIcon returns for its path, filling the ten static
	 * icon fields.
	 */
	private void loadIcons() {
		LOCATE_ADDRESS_ICON = new ImageIcon(Resource.getIcon(LOCATE_ADDRESS_ICON_SRC));
		MAP_TIPS_ICON = new ImageIcon(Resource.getIcon(MAP_TIPS_ICON_SRC));
		MEASURE_ICON = new ImageIcon(Resource.getIcon(MEASURE_ICON_SRC));
		MEASURE_BY_FEET_ICON = new ImageIcon(Resource.getIcon(MEASURE_BY_FEET_ICON_SRC));
		MEASURE_BY_MILES_ICON = new ImageIcon(Resource.getIcon(MEASURE_BY_MILES_ICON_SRC));
		MEASURE_BY_METERS_ICON = new ImageIcon(Resource.getIcon(MEASURE_BY_METERS_ICON_SRC));
		MEASURE_BY_KILOMETERS_ICON = new ImageIcon(Resource.getIcon(MEASURE_BY_KILOMETERS_ICON_SRC));
		MEASURE_BY_NAUTICALMILES_ICON = new ImageIcon(Resource.getIcon(MEASURE_BY_NAUTICALMILES_ICON_SRC));
		CLEAR_MEASURE_TOTALS_ICON = new ImageIcon(Resource.getIcon(CLEAR_MEASURE_TOTALS_ICON_SRC));
		LAYER_PROPERTY_ICON = new ImageIcon(Resource.getIcon(LAYER_PROPERTY_ICON_SRC));
	}

}
