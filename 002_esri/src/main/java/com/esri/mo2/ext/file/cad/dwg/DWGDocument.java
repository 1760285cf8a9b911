/*
 * Loads every point, polyline, polygon and text feature of a DWG drawing through a DWGInterface in
 * one pass inside open. For each category it keeps an array of feature wrappers and a parallel
 * array of attribute records. Only when the interface reports its library loaded does open build a
 * DWGHeader and store the four counts in it. It then fetches each feature, widens the header
 * extents to cover it and fills its record through fillAttributes. Slots 0 to 3 mean point,
 * polyline, polygon and text throughout. open and reopen raise openCount and close lowers it;
 * readNext yields no entities, so callers read the getters.
 */
package com.esri.mo2.ext.file.cad.dwg;

import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGAttributeRecord;
import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGInterface;
import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGPointWrapper;
import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGPolyLineWrapper;
import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGPolygonWrapper;
import com.esri.mo2.ext.file.cad.h.CADDocument;
import com.esri.mo2.ext.file.cad.h.CADHeader;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

public class DWGDocument implements CADDocument {

    /**
     * Type codes passed to the interface calls. Text is 4, while its slot in attributeRecords, the
     * header counts and the loops is 3, so code and slot must not be swapped for text.
     */
    public static final short CadFeatureTypePoint = 0;
    public static final short CadFeatureTypePolyline = 1;
    public static final short CadFeatureTypePolygon = 2;
    public static final short CadFeatureTypeText = 4;

    /**
     * Created by the first open and never reset to null, so it also marks that loading was
     * attempted. A close before any open does not reach it, because openCount drops to -1 rather
     * than 0.
     */
    private DWGInterface dwgInterface = null;

    /**
     * Set only when the library loaded; otherwise it stays null and getHeader returns null.
     */
    private DWGHeader header = null;

    /**
     * Each array stays null until a loaded open fills it. Index j holds the feature the interface
     * numbers j + 1, and attribute record j of the same slot belongs to it.
     */
    private DWGPointWrapper[] pointFeatures = null;
    private DWGPolyLineWrapper[] polylineFeatures = null;
    private DWGPolygonWrapper[] polygonFeatures = null;
    private DWGPointWrapper[] annoFeatures = null;

    /**
     * The outer index is the category slot 0 to 3 and the inner index matches the feature arrays.
     * Each inner array is allocated in open with the same length as its feature array.
     */
    private DWGAttributeRecord[][] attributeRecords = {null, //Point
                    null, //Polyline
                    null, //Polygon
                    null}; //Text

    private String fileName;
    /**
     * Net number of open and reopen calls minus close calls. goToBegin loads only while it is at
     * most zero, and close releases the interface when it drops to exactly zero.
     */
    private int openCount;

    public DWGDocument() {
    }

    /**
     * The getters return the stored arrays themselves rather than copies, so a caller's changes
     * are seen by this document. Each one is null before a loaded open.
     */
    public DWGPointWrapper[] getFeaturePointClass() {
        return pointFeatures;
    }
    public DWGPolyLineWrapper[] getFeaturePolylineClass() {
        return polylineFeatures;
    }
    public DWGPolygonWrapper[] getFeaturePolygonClass() {
        return polygonFeatures;
    }
    public DWGPointWrapper[] getFeatureAnnoClass() {
        return annoFeatures;
    }

    /**
     * Reads slots 0 to 3 of attributeRecords; each attribute getter pairs by index with the
     * matching feature getter.
     */
    public DWGAttributeRecord[] getAttributePoints() {
        return attributeRecords[0];
    }

    public DWGAttributeRecord[] getAttributePolylines() {
        return attributeRecords[1];
    }

    public DWGAttributeRecord[] getAttributePolygons() {
        return attributeRecords[2];
    }

    public DWGAttributeRecord[] getAttributeAnno() {
        return attributeRecords[3];
    }

    /**
     * Records the file name and counts the open even when nothing is loaded. Because of the guard,
     * only the first call on an instance reads the drawing; later calls just raise openCount.
     */
    public void open(String fileName) throws IOException {
        this.fileName = fileName;
        openCount++;

        if (dwgInterface == null) {

            dwgInterface = new DWGInterface(fileName);
            // openInterface runs before islibLoad is checked. When the library is not loaded, open
            // returns normally and leaves header and all feature arrays null, with no exception to
            // signal it.
            dwgInterface.openInterface();

            if (!dwgInterface.islibLoad()) {
            } else {
                try {
                //loadHeader
                if (header == null) header = new DWGHeader(dwgInterface);
                if (header != null) {
                    // Counts go in before any array is allocated, because each category's arrays
                    // and loop bound are read back from the header. Slot 3 takes the count for
                    // type code 4.
                    header.setFeaturesCount(3, dwgInterface.GetAttributeCount(CadFeatureTypeText));
                    header.setFeaturesCount(0, dwgInterface.GetAttributeCount(CadFeatureTypePoint));
                    header.setFeaturesCount(1, dwgInterface.GetAttributeCount(CadFeatureTypePolyline));
                    header.setFeaturesCount(2, dwgInterface.GetAttributeCount(CadFeatureTypePolygon));
                }

                //POINT
                attributeRecords[0] = new DWGAttributeRecord[ header.getFeaturesCount(0)];
                // Feature and attribute arrays of a category share one length, so record j always
                // describes feature j.
                pointFeatures = new DWGPointWrapper[header.getFeaturesCount(0)];
                for (int j = 0; j < header.getFeaturesCount(0); j++) {
                    pointFeatures[j] = new DWGPointWrapper();
                    // Buffer IDs are one-based, so array index j fetches feature j + 1. A count of
                    // zero leaves both arrays empty and skips the loop.
                    dwgInterface.GetPointFeatureBuffer(pointFeatures[j], j + 1); //features ID start-1
                    // Each axis is widened on its own. With EXTMIN (0, 0, 0) and a point (-5, 3,
                    // -1), x becomes -5, y stays 0 and z becomes -1, giving (-5, 0, -1). Each
                    // change puts a new CADSimplePoint in the header instead of mutating the old
                    // one.
                    if (pointFeatures[j].getX() < header.getEXTMIN().getX()) {
                        header.setEXTMIN(new CADSimplePoint(pointFeatures[j].getX(), header.getEXTMIN().getY(), header.getEXTMIN().getZ()));
                    }
                    if (pointFeatures[j].getY() < header.getEXTMIN().getY()) {
                        header.setEXTMIN(new CADSimplePoint(header.getEXTMIN().getX(), pointFeatures[j].getY(), header.getEXTMIN().getZ()));
                    }
                    if (pointFeatures[j].getZ() < header.getEXTMIN().getZ()) {
                        header.setEXTMIN(new CADSimplePoint(header.getEXTMIN().getX(), header.getEXTMIN().getY(), pointFeatures[j].getZ()));
                    }
                    // Maxima follow the same rule, so a point inside the current box changes
                    // nothing.
                    if (pointFeatures[j].getX() > header.getEXTMAX().getX()) {
                        header.setEXTMAX(new CADSimplePoint(pointFeatures[j].getX(), header.getEXTMAX().getY(), header.getEXTMAX().getZ()));
                    }
                    if (pointFeatures[j].getY() > header.getEXTMAX().getY()) {
                        header.setEXTMAX(new CADSimplePoint(header.getEXTMAX().getX(), pointFeatures[j].getY(), header.getEXTMAX().getZ()));
                    }
                    if (pointFeatures[j].getZ() > header.getEXTMAX().getZ()) {
                        header.setEXTMAX(new CADSimplePoint(header.getEXTMAX().getX(), header.getEXTMAX().getY(), pointFeatures[j].getZ()));
                    }
                    // Attributes are filled after the buffer is read, with the zero-based index j
                    // passed as the feature index.
                    fillAttributes(0, j, CadFeatureTypePoint);
                }
                //POLYLINE
                polylineFeatures = new DWGPolyLineWrapper[header.getFeaturesCount(1)];
                attributeRecords[1] = new DWGAttributeRecord[header.getFeaturesCount(1)];
                for (int j = 0; j < header.getFeaturesCount(1); j++) {
                    polylineFeatures[j] = new DWGPolyLineWrapper();
                    dwgInterface.GetPolylineFeatureBuffer(polylineFeatures[j], j + 1); //features ID start-1
                    // Polylines carry their own bounding box, so its minimum corner can only lower
                    // EXTMIN and its maximum corner can only raise EXTMAX.
                    if (polylineFeatures[j].getMinFeatureExt().getX() < header.getEXTMIN().getX()) {
                        header.setEXTMIN(new CADSimplePoint(polylineFeatures[j].getMinFeatureExt().getX(), header.getEXTMIN().getY(), header.getEXTMIN().getZ()));
                    }
                    if (polylineFeatures[j].getMinFeatureExt().getY() < header.getEXTMIN().getY()) {
                        header.setEXTMIN(new CADSimplePoint(header.getEXTMIN().getX(), polylineFeatures[j].getMinFeatureExt().getY(), header.getEXTMIN().getZ()));
                    }
                    if (polylineFeatures[j].getMinFeatureExt().getZ() < header.getEXTMIN().getZ()) {
                        header.setEXTMIN(new CADSimplePoint(header.getEXTMIN().getX(), header.getEXTMIN().getY(), polylineFeatures[j].getMinFeatureExt().getZ()));
                    }
                    if (polylineFeatures[j].getMaxFeatureExt().getX() > header.getEXTMAX().getX()) {
                        header.setEXTMAX(new CADSimplePoint(polylineFeatures[j].getMaxFeatureExt().getX(), header.getEXTMAX().getY(), header.getEXTMAX().getZ()));
                    }
                    if (polylineFeatures[j].getMaxFeatureExt().getY() > header.getEXTMAX().getY()) {
                        header.setEXTMAX(new CADSimplePoint(header.getEXTMAX().getX(), polylineFeatures[j].getMaxFeatureExt().getY(), header.getEXTMAX().getZ()));
                    }
                    if (polylineFeatures[j].getMaxFeatureExt().getZ() > header.getEXTMAX().getZ()) {
                        header.setEXTMAX(new CADSimplePoint(header.getEXTMAX().getX(), header.getEXTMAX().getY(), polylineFeatures[j].getMaxFeatureExt().getZ()));
                    }
                    fillAttributes(1, j, CadFeatureTypePolyline);
                }
                //POLYGON
                polygonFeatures = new DWGPolygonWrapper[header.getFeaturesCount(2)];
                attributeRecords[2] = new DWGAttributeRecord[header.getFeaturesCount(2)];
                for (int j = 0; j < header.getFeaturesCount(2); j++) {
                    polygonFeatures[j] = new DWGPolygonWrapper();
                    dwgInterface.GetPolygonFeatureBuffer(polygonFeatures[j], j + 1); //features ID start-1
                    // Polygons widen the extents through their feature box in the same way as
                    // polylines.
                    if (polygonFeatures[j].getMinFeatureExt().getX() < header.getEXTMIN().getX()) {
                        header.setEXTMIN(new CADSimplePoint(polygonFeatures[j].getMinFeatureExt().getX(), header.getEXTMIN().getY(), header.getEXTMIN().getZ()));
                    }
                    if (polygonFeatures[j].getMinFeatureExt().getY() < header.getEXTMIN().getY()) {
                        header.setEXTMIN(new CADSimplePoint(header.getEXTMIN().getX(), polygonFeatures[j].getMinFeatureExt().getY(), header.getEXTMIN().getZ()));
                    }
                    if (polygonFeatures[j].getMinFeatureExt().getZ() < header.getEXTMIN().getZ()) {
                        header.setEXTMIN(new CADSimplePoint(header.getEXTMIN().getX(), header.getEXTMIN().getY(), polygonFeatures[j].getMinFeatureExt().getZ()));
                    }
                    if (polygonFeatures[j].getMaxFeatureExt().getX() > header.getEXTMAX().getX()) {
                        header.setEXTMAX(new CADSimplePoint(polygonFeatures[j].getMaxFeatureExt().getX(), header.getEXTMAX().getY(), header.getEXTMAX().getZ()));
                    }
                    if (polygonFeatures[j].getMaxFeatureExt().getY() > header.getEXTMAX().getY()) {
                        header.setEXTMAX(new CADSimplePoint(header.getEXTMAX().getX(), polygonFeatures[j].getMaxFeatureExt().getY(), header.getEXTMAX().getZ()));
                    }
                    if (polygonFeatures[j].getMaxFeatureExt().getZ() > header.getEXTMAX().getZ()) {
                        header.setEXTMAX(new CADSimplePoint(header.getEXTMAX().getX(), header.getEXTMAX().getY(), polygonFeatures[j].getMaxFeatureExt().getZ()));
                    }
                    fillAttributes(2, j, CadFeatureTypePolygon);
                }
                //ANNO
                attributeRecords[3] = new DWGAttributeRecord[header.getFeaturesCount(3)];
                annoFeatures = new DWGPointWrapper[header.getFeaturesCount(3)];
                for (int j = 0; j < header.getFeaturesCount(3); j++) {
                    annoFeatures[j] = new DWGPointWrapper();
                    // Text features are fetched into point wrappers and widen the extents by their
                    // x, y and z just like points.
                    dwgInterface.GetTextFeatureBuffer(annoFeatures[j], j + 1); //features ID start-1
                    if (annoFeatures[j].getX() < header.getEXTMIN().getX()) {
                        header.setEXTMIN(new CADSimplePoint(annoFeatures[j].getX(), header.getEXTMIN().getY(), header.getEXTMIN().getZ()));
                    }
                    if (annoFeatures[j].getY() < header.getEXTMIN().getY()) {
                        header.setEXTMIN(new CADSimplePoint(header.getEXTMIN().getX(), annoFeatures[j].getY(), header.getEXTMIN().getZ()));
                    }
                    if (annoFeatures[j].getZ() < header.getEXTMIN().getZ()) {
                        header.setEXTMIN(new CADSimplePoint(header.getEXTMIN().getX(), header.getEXTMIN().getY(), annoFeatures[j].getZ()));
                    }
                    if (annoFeatures[j].getX() > header.getEXTMAX().getX()) {
                        header.setEXTMAX(new CADSimplePoint(annoFeatures[j].getX(), header.getEXTMAX().getY(), header.getEXTMAX().getZ()));
                    }
                    if (annoFeatures[j].getY() > header.getEXTMAX().getY()) {
                        header.setEXTMAX(new CADSimplePoint(header.getEXTMAX().getX(), annoFeatures[j].getY(), header.getEXTMAX().getZ()));
                    }
                    if (annoFeatures[j].getZ() > header.getEXTMAX().getZ()) {
                        header.setEXTMAX(new CADSimplePoint(header.getEXTMAX().getX(), header.getEXTMAX().getY(), annoFeatures[j].getZ()));
                    }
                    // Passing CadFeatureTypeText makes fillAttributes reserve the four extra text
                    // slots.
                    fillAttributes(3, j, CadFeatureTypeText);
                }

                } finally {
                // The interface is released at the end of loading, also when loading throws.
                // dwgInterface stays non-null, which stops later open calls from loading
                // again.
                dwgInterface.RemoveInterface();
                }

            }
        }
    }

    /**
     * restarts reading of this document from the very beginning.
     *
     * @return CADDocument document
     * @throws IOException if no file name has been set by open
     */
    public CADDocument reopen() throws IOException {
        // A null fileName means open was never called on this instance.
        if (fileName == null) {
            throw new IOException("File name was not settled; use \"open(String)\" mrthod before");
        }
        // The count is raised before goToBegin. Unless close has been called more often than open,
        // the count is then positive, so goToBegin does not call open again and this same instance
        // is returned.
        openCount++;
        goToBegin();
        return this;
    }

    /**
     * Builds the record for feature index of slot fc. Slots 0 to 7 hold eight common values, slots
     * 8 to 11 hold four text values for text, and one slot per additional attribute follows from
     * sh. Example: a polyline with three additional attributes gets 8 + 3 = 11 values, with the
     * extras at 8, 9 and 10. A text feature with three gets 15 values, with the extras at 12 to
     * 14.
     */
    private void fillAttributes(int fc, int index, short type) {
        int sh = 0;
        sh = 8;
        // text features carry four extra fixed attributes
        if (type == CadFeatureTypeText) sh = 12;

        attributeRecords[fc][index] = new DWGAttributeRecord(sh + dwgInterface.GetAddAttributeCount(type));

        attributeRecords[fc][index].setValue(0, dwgInterface.GetFeatureTypeName(type, index));
        attributeRecords[fc][index].setValue(1, dwgInterface.GetFeatureHandle(type, index));
        attributeRecords[fc][index].setValue(2, dwgInterface.GetFeatureLayer(type, index));
        // Slots 3, 5 and 6 are boxed as Integer or Double; the other common values are stored as
        // the interface returns them.
        attributeRecords[fc][index].setValue(3, new Integer(dwgInterface.GetFeatureColorIndex(type, index)));
        attributeRecords[fc][index].setValue(4, dwgInterface.GetFeatureLinetype(type, index));
        attributeRecords[fc][index].setValue(5, new Double(dwgInterface.GetFeatureElevation(type, index)));
        attributeRecords[fc][index].setValue(6, new Double(dwgInterface.GetFeatureThickness(type, index)));
        attributeRecords[fc][index].setValue(7, dwgInterface.GetFeatureText(type, index));

        if (type == CadFeatureTypeText) {
            attributeRecords[fc][index].setValue(8, dwgInterface.GetFeatureFontName(type, index));
            attributeRecords[fc][index].setValue(9, new Integer(dwgInterface.GetFeatureFontIndex(type, index)));
            attributeRecords[fc][index].setValue(10, new Double(dwgInterface.GetFeatureTextHeight(type, index)));
            attributeRecords[fc][index].setValue(11, new Double(dwgInterface.GetFeatureTextAngle(type, index)));
        }

        String str = "";
        // The loop bound comes from the same GetAddAttributeCount(type) call that sized the
        // record, so each index sh + ic falls inside it as long as that count does not change
        // between calls.
        for (int ic = 0; ic < dwgInterface.GetAddAttributeCount(type); ic++) {

            // Type codes 0 and 1 and any unlisted code store the value string unchanged; only code
            // 2 is converted to an Integer.
            switch (dwgInterface.GetAddAttributeType(type, ic)) {
            case 0:
                    attributeRecords[fc][index].setValue(sh + ic, dwgInterface.GetAddAttributeValue(type, index, ic));
                    break;
                case 1:
                    attributeRecords[fc][index].setValue(sh + ic, dwgInterface.GetAddAttributeValue(type, index, ic));
                    break;
                case 2:
                    str = dwgInterface.GetAddAttributeValue(type, index, ic);
                    // An empty value becomes 0. Any other text that is not a valid integer makes
                    // new Integer throw NumberFormatException, which leaves open through its
                    // finally block.
                    if (str.equals("")) str = "0";
                    attributeRecords[fc][index].setValue(sh + ic, new Integer(str));
                    break;
                default:
                    str = dwgInterface.GetAddAttributeValue(type, index, ic);
                    attributeRecords[fc][index].setValue(sh + ic, str);
            }
        }
    }

    /**
     * initialize reading reading process from very beginning of a file.
     */
    public void goToBegin() {
        // Calls open only when no open is outstanding; with openCount positive, nothing is
        // re-read.
        if (openCount <= 0) {

            try {
                open(fileName);
            } catch (IOException e) {
                // The IOException is logged at level 2 instead of thrown, so goToBegin returns
                // normally even when the reread fails.
                MessageCentre.get().log(this, "Error: problem occured while trying to reread " + fileName, 2);
            }
        }
    }

    /**
     * decrements the open count and releases the DWG interface when it reaches zero
     *
     * @throws IOException
     */
    public void close() throws IOException {
        openCount--;
        // Only the step to exactly zero calls RemoveInterface. Further close calls drive the count
        // negative without another release.
        if (openCount == 0) {
            dwgInterface.RemoveInterface();
        }
    }

    /**
     * not supported for DWG documents; always returns null.
     *
     * @return null
     * @throws IOException
     */
    public CADEntity readNext() throws IOException {
        // All features are loaded eagerly by open, so the getters, not this method, give access to
        // them.
        return null;
    }

    /**
     * delegates to readNext(); the type is ignored.
     *
     * @param typeId code of type of entity to be read.
     * @return result of readNext()
     * @throws IOException if any IO error occured.
     */
    public CADEntity readNext(int typeId) throws IOException {
        return readNext();
    }

    /**
     * returns the file name passed to open.
     *
     * @return file path
     */
    public String getName() {
        return fileName;
    }

    /**
     * Null when the library was not loaded. After a load, its extents cover the stored drawing
     * extents and every loaded feature.
     */
    public CADHeader getHeader() {
        return header;
    }

    /**
     * The field is never cleared, so this still returns the interface after open has called
     * RemoveInterface on it.
     */
    public DWGInterface getDWGInterface() {
        return dwgInterface;
    }

}
