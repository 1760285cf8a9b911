package com.esri.mo2.src.sys;

import com.esri.mo2.util.Resource;

import java.awt.Image;

/**
 * Class used to access the Cat resources.
 */
public class ResourceBundle {
    /**
     * Return the text from the resource file, or null if there is no
     * such resource.
     *
     * @param key the resource key
     * @return the resource text or null.
     */
    public static String getResourceText( String key ) {
        // All text is read from the "com.esri.mo2.res.Cat" bundle, which matches
        // Source.ResourceBundleName.
        return Resource.getBundleText( "com.esri.mo2.res.Cat", key );
    }
    /**
     * Return the message formatted with the specified arguments.
     *
     * @param key the resource key for a java.text.MessageFormat.format(String, Object[])
     * @return arguments null if no arguments are required.
     */
    public static String formatMessage(String key, Object[] arguments) {
        return Resource.formatMessage("com.esri.mo2.res.Cat", key, arguments);
    }
    /**
     * Return the icon for a dataset type: 0 point, 1 line, 2 polygon, 3 image.
     */
    public static Image getDatasetIcon( int type ) {
        String dsIcon = null;
        // A type outside 0 to 3 leaves dsIcon null, and that null is passed on to
        // Resource.getIcon.
        switch(type){
            case 0: {
                dsIcon = "cat/point.gif";
                break;
            }
            case 1: {
                dsIcon = "cat/line.gif";
                break;
            }
            case 2: {
                dsIcon = "cat/poly.gif";
                break;
            }
            case 3: {
                dsIcon = "cat/image.gif";
                break;
            }
        }
        return Resource.getIcon(dsIcon);
    }
    /**
     * The default private constructor prevents an instance of this class.
     */
    private ResourceBundle() {
    }
}
