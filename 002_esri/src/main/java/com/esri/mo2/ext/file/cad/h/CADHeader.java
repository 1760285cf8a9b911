/*
 * Exposes the drawing extents as minimum and maximum corner points, both readable and settable.
 */
package com.esri.mo2.ext.file.cad.h;

public interface CADHeader {
          
    CADSimplePoint getEXTMAX();
    CADSimplePoint getEXTMIN();
    
    public void setEXTMIN(CADSimplePoint sP);
    public void setEXTMAX(CADSimplePoint sP);
    
}
