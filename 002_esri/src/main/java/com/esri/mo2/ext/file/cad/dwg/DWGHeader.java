/*
 * Holds the four per-category feature counts and the EXTMIN and EXTMAX corner points of a DWG
 * drawing. The constructor seeds both corners from the interface's extent arrays when its library
 * is loaded, and at the origin otherwise. DWGDocument then sets the counts and widens the corners.
 * Counts are addressed by slot 0 to 3, not by interface type code.
 */
package com.esri.mo2.ext.file.cad.dwg;

import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGInterface;
import com.esri.mo2.ext.file.cad.h.CADHeader;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

public class DWGHeader implements CADHeader {
    /**
     * Slots are 0 point, 1 polyline, 2 polygon and 3 text; all are zero until set.
     */
    private int[] featuresCounts = {0, 0, 0, 0};
    private CADSimplePoint extMin = null;
    private CADSimplePoint extMax = null;

    private DWGInterface dwgInterface = null;

    public DWGHeader(DWGInterface dwgInterface) {
        this.dwgInterface = dwgInterface;

        CADSimplePoint minExt = new CADSimplePoint();
        CADSimplePoint maxExt = new CADSimplePoint();

        double[] ext = null;
        // The first three array elements are taken as x, y and z. Without a loaded library, both
        // corners stay at (0, 0, 0).
        if (this.dwgInterface.islibLoad()) {
            ext = dwgInterface.GetMinExtents();
            minExt.setX(ext[0]);
            minExt.setY(ext[1]);
            minExt.setZ(ext[2]);
        } else {
            minExt.setX(0);
            minExt.setY(0);
            minExt.setZ(0);
        }

        if (this.dwgInterface.islibLoad()) {
            ext = dwgInterface.GetMaxExtents();
            maxExt.setX(ext[0]);
            maxExt.setY(ext[1]);
            maxExt.setZ(ext[2]);
        } else {
            maxExt.setX(0);
            maxExt.setY(0);
            maxExt.setZ(0);
        }

        setEXTMIN(minExt);
        setEXTMAX(maxExt);

    }

    public CADSimplePoint getEXTMIN() {
        return extMin;
    }

    public CADSimplePoint getEXTMAX() {
        return extMax;
    }

    /**
     * The setters store the given point itself, so a caller that changes it afterwards changes the
     * header's extents.
     */
    public void setEXTMIN(CADSimplePoint minExt) {
        extMin = minExt;
    }

    public void setEXTMAX(CADSimplePoint maxExt) {
        extMax = maxExt;
    }

    /**
     * Any slot outside 0 to 3 yields 0 instead of an exception, so a wrong slot reads as an empty
     * category.
     */
    public int getFeaturesCount(int type) {
        int res = 0;
        switch (type) {
        case 3:
            res = featuresCounts[3];
            break;
        case 0:
            res = featuresCounts[0];
            break;
        case 1:
            res = featuresCounts[1];
            break;
        case 2:
            res = featuresCounts[2];
            break;
        default:
            break;
        }
        return res;
    }

    /**
     * Slots outside 0 to 3 are ignored silently, so the count for text, whose type code is 4, must
     * be stored under slot 3.
     */
    public void setFeaturesCount(int type, int count) {
        switch (type) {
        case 3:
            featuresCounts[3] = count;
            break;
        case 0:
            featuresCounts[0] = count;
            break;
        case 1:
            featuresCounts[1] = count;
            break;
        case 2:
            featuresCounts[2] = count;
            break;
        default:
            break;
        }
    }

}
