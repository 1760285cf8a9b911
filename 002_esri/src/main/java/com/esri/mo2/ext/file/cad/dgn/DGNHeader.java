/*
 * Holds the drawing's maximum and minimum extent points as set by the reader.
 */
package com.esri.mo2.ext.file.cad.dgn;

import com.esri.mo2.ext.file.cad.h.CADHeader;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

/**
 * Wrapper for EXTMAX and EXTMIN header bounds values for DGN file objects.
 */
public class DGNHeader implements CADHeader {

    public DGNHeader() {
    }

    private CADSimplePoint extMax;

    private CADSimplePoint extMin;

    /**
     * Unset extents yield a fresh default CADSimplePoint rather than null, so callers need no null
     * check.
     */
    public CADSimplePoint getEXTMAX() {
        return extMax==null?new CADSimplePoint():extMax;
    }

    public void setEXTMAX(CADSimplePoint value) {
        extMax = value;
    }

    public void setEXTMIN(CADSimplePoint value) {
        extMin = value;
    }

    public CADSimplePoint getEXTMIN() {
        return extMin==null?new CADSimplePoint():extMin;
    }
}
