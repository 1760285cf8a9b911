/*
 * Maps a parameter's description to localized display text. It matches the description, ignoring
 * case, against nine known descriptions and looks up the matching resource key. Descriptions that
 * match none of them are returned unchanged.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.Parameter;
import com.esri.mo2.util.Resource;

public class Util {

    Util() {
    }

    /**
     * For example, "false easting" matches "False Easting" despite the case difference and yields
     * the CSTPFalseEasting bundle text, while "Azimuth" matches nothing and is returned as is. The
     * description must be non-null, because compareToIgnoreCase is called on it.
     */
    public static String parameterToString(Parameter p) {
        String pDesc = p.getDescription();
        String value = null;

        if (pDesc.compareToIgnoreCase("Angular Unit") == 0)
            value = Resource.getBundleText("CSTPAngularUnit");
        else if (pDesc.compareToIgnoreCase("Linear Unit") == 0)
            value = Resource.getBundleText("CSTPLinearUnit");
        else if (pDesc.compareToIgnoreCase("Central Meridian") == 0)
            value = Resource.getBundleText("CSTPCentralMeridian");
        else if (pDesc.compareToIgnoreCase("Latitude of Origin") == 0)
            value = Resource.getBundleText("CSTPLatitudeOfOrigin");
        else if (pDesc.compareToIgnoreCase("South Parallel") == 0)
            value = Resource.getBundleText("CSTPSouthParallel");
        else if (pDesc.compareToIgnoreCase("North Parallel") == 0)
            value = Resource.getBundleText("CSTPNorthParallel");
        else if (pDesc.compareToIgnoreCase("False Northing") == 0)
            value = Resource.getBundleText("CSTPFalseNorthing");
        else if (pDesc.compareToIgnoreCase("False Easting") == 0)
            value = Resource.getBundleText("CSTPFalseEasting");
        else if (pDesc.compareToIgnoreCase("Scale Factor") == 0)
            value = Resource.getBundleText("CSTPScaleFactor");

        if (value == null) {
            value = pDesc;
        }

        return value;
    }
}
