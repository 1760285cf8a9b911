// Stand-in for the GeometryFactory interface of the spatial database server's client SDK (not
// available here): what SeRow.getGeometry hands a shape's coordinates to. The call order is init,
// envelope, then for each part newPart and for each of its sub-parts newSubPart and its points
// (newPoint), then getGeometry.
package com.esri.sde.sdk.geom;

public interface GeometryFactory {
    void init(int geomType, int totalNoPoints, int dimensionInfo);

    void envelope(double xmin, double ymin, double xmax, double ymax);

    void newPart(int partIndex);

    void newSubPart(int totalNoPoints);

    void newPoint(double x, double y);

    void newPoint(double x, double y, double z);

    void newPoint(double x, double y, double z, double m);

    void partOffsets(int[] offsets);

    Object getGeometry();
}
