package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.LayerInfo;

import java.awt.Font;
import java.util.Locale;

/**
 * SdeLayerInfo is used to describe feature information to populate Layer object.
 * WARNING: This class should only be used internally in the Sde client library.
 */
class SdeLayerInfo implements LayerInfo {
    /**
     * Construct a SdeLayerInfo
     * WARNING: This class should only be used internally in the Sde client library.
     *
     * @param name      name of the table
     * @param type      type of the table
     * @param workspace reference to the workspace
     */
    public SdeLayerInfo(String name, int type, SdeWorkspace workspace) {
        // The workspace is used only to load the feature class lazily.
        this.name = name;
        this.type = type;
        this.workspace = workspace;
    }

    /**
     * Returns the name of the table.
     *
     * @return String.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the type of the table.
     */
    public int getType() {
        return type;
    }

    /**
     * Always 0.
     */
    public int getSize() {
        return 0;
    }

    /**
     * Returns the feature class of this table, fetching it from the
     * workspace on first use.
     *
     * @return MapDataset
     */
    public MapDataset getDataset() {
        if (featureClass == null) {
            // Fetched on first use and kept afterwards. A null result is not cached, so the next
            // call asks the workspace again.
            featureClass = workspace.getSdeFeatureClass(name, type);
        }

        return featureClass;
    }

    /**
     * unit of measurement of X and Y
     */
    public int getMapUnit() {
        // Always 7, whatever the table.
        return 7;
    }

    /**
     * Method used to set the font to use for displaying
     * the layer's feature data.
     *
     * @param font specifying the font
     */
    public void setDisplayFont(Font font) {
        if (font == null) {
            throw new IllegalArgumentException();
        }
        this.displayFont = font;
    }

    /**
     * Method used to get the font to use for displaying the layer's feature data.
     */
    public Font getDisplayFont() {
        Font res = displayFont;
        if (res == null) {
            // The default font is created once and stored, so later calls return the same
            // instance.
            res = new Font("Dialog", Font.PLAIN, 10);
            displayFont = res;
        }
        return res;
    }

    /**
     * Method used to set the values return for the Locale
     * property in this LayerInfo to use for
     * formatting of the layer's feature data.
     *
     * @param locale specifying the Locale
     */
    public void setLocale(Locale locale) {
        // Null is rejected here. Until this is called, the locale is the JVM default taken when
        // the object was created.
        if (locale == null) {
            throw new IllegalArgumentException();
        }
        this.locale = locale;
    }

    /**
     * Gets the <code>Locale</code> to use for
     * formattings of the layer's feature data
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Defines whether or not the LayerInfo can provide a particular aspect of
     * the Layer.
     *
     * @param aspect the aspect to check
     * @return true if the specified aspect is available
     */
    public boolean isAvailable(int aspect) {
        boolean isAvaliable = false;

        switch (aspect) {
            case 1:
                // Aspect 1 is available for every type except 3. Aspect 2 is always available, and
                // all other aspects never are.
                isAvaliable = getType() != 3;
                if (SDE.flipped)
                    isAvaliable = true;
                break;
            case 2:
                isAvaliable = true;
                break;
            default:
                isAvaliable = false;
        }
        return isAvaliable;
    }

    /**
     * Indicates whether or not a particular aspect of the <code>FeatureLayer</code>
     * is enabled.
     *
     * @param aspect the aspect available.
     * @return true if the specified aspect is currently enabled.
     */
    public boolean isEnabled(int aspect) {
        return true;
    }

    /**
     * Allows the caller to query which aspects of the <code>LayerInfo</code>
     * can still be enabled.
     *
     * @param aspect The aspect to be checked.
     * @return true if the caller is allowed to enable the specified aspect.
     */
    public boolean isEnablingAllowed(int aspect) {
        // indicate whether an aspect of the layerinfo can be enabled
        return true;
    }

    /**
     * Compares this layerInfo with the specified object for order. Returns a
     * negative integer, zero, or a positive integer if this object is less than,
     * equal to, or greater than the specified object.
     *
     * @param o the object to be compared.
     * @return an integer which is negative if this object is less than the specified object, zero if identical,
     *         and positive otherwise.
     */
    public int compareTo(Object o) {
        // BaseLayerInfo.compare gets the other LayerInfo as its first argument, so its result is
        // negated to give this object's order.
        return 0 - BaseLayerInfo.compare((LayerInfo) o, name, getType());
    }

    /**
     * Compares this layerInfo with the given name and type for order.
     * Returns a negative integer, zero, or a positive integer if this object
     * is less than, equal to, or greater than the specified object.
     *
     * @param name the name to compare with, ignoring case
     * @param type the type to compare with when the names are equal
     * @return an integer which is negative if this object is less than the specified object, zero if identical,
     * and positive otherwise.
     */
    public int compareTo(String name, int type) {
        // Names are compared ignoring case, then types by difference. For example, "roads" of type
        // 2 against "ROADS" of type 5 gives 2 - 5 = -3.
        int res = this.name.compareToIgnoreCase(name);
        if (res == 0) {
            res = getType() - type;
        }
        return res;
    }

    /**
     * Counts one more layer made from this info.
     */
    public void addUser() {
        userCount++;
    }

    /**
     * Releases one layer's use; the last release disposes the feature class, which is fetched
     * again on the next getDataset.
     */
    public void dispose() {
        userCount--;
        if (userCount <= 0 && featureClass != null) {
            featureClass.dispose();
            featureClass = null;
        }
    }

    private String name = null;
    private int type = 0;
    private int userCount = 0;
    private SdeWorkspace workspace = null;
    private SdeFeatureClass featureClass = null;
    private Font displayFont = null;
    private Locale locale = Locale.getDefault();
}
