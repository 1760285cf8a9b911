/*
 * Turns one shapefile record into a feature. The constructor reads the dbf row (unless only one
 * field is mapped) and the shp row for the same record number. It then converts the shape into a
 * point, multipoint, polyline or polygon geometry, carrying M or Z values where the shape has
 * them. Field values are resolved lazily through fieldMap, where -1 selects the geometry and any
 * other entry is a dbf column, and are cached in the inherited _values array. From the
 * constructor, an EOFException marks a record past the end and an IOException marks an unreadable
 * one.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MBasePointsArray;
import com.esri.mo2.cs.geom.MZBasePointsArray;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointM;
import com.esri.mo2.cs.geom.PointZ;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.MessageCentre;

import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

/**
 * Represents a graphic geographic object.
 */
public class ShapefileFeature extends BaseFeature {

  /**
   * Clones this object, including a deep copy of the attributes and geometry.
   * The clone will have the same OID as the object that was cloned.
   */
  public Object clone() {
    // fieldMap, geometry and the dbf record are each cloned into the copy, so the clone shares
    // none of them with this feature. A feature read with the shape field alone has no record.
    ShapefileFeature feature = (ShapefileFeature) super.clone();
    feature.fieldMap = fieldMap.clone();
    feature.geometry = geometry == null ? null : (FeatureGeometry) geometry.clone();
    feature.attributes = attributes == null ? null : (DbfRecord) attributes.clone();
    return feature;
  }

  /**
   * Null when the shp record holds a null shape, so the geometry field then reads as null.
   */
  private FeatureGeometry geometry;
  /**
   * One entry per requested field: -1 for the geometry, otherwise the dbf column index passed to
   * the record's getValue.
   */
  private int[] fieldMap;

  /**
   * Dbf row for this record; null when only one field is mapped.
   */
  private DbfRecord attributes;

  /**
   * Constructs a Feature object from the attribute and shape objects.
   */
  ShapefileFeature(ShapefileFeatureClass featureClass, Fields fields, int[] fieldMap, int row) throws IOException {
    // get the values
    this.fieldMap = fieldMap;
    setFields(fields);
    // The data ID pairs the feature class name with the record number that is used for both the
    // dbf and the shp reads below.
    setDataID(new BaseDataID(featureClass.getName(), row));

    // grab the Dbf record
    if (this.fieldMap.length == 1 && !ShpGeometry.flowFlag) {
      this.attributes = null;
    } else {
      DbfRecord record = featureClass.getDbfFile().getRecord(null, row);
      // PASTEOF becomes an EOFException so a caller can tell the end of the file apart from a bad
      // record, which becomes an IOException. With the cursor, the first ends the walk and the
      // second only skips the row.
      switch (record.getStatus()) {
        case DbfRecord.OK:
          this.attributes = record;
          break;

        case DbfRecord.PASTEOF:
          throw new EOFException();

        default:
          throw new IOException();
      }
    }

    // get the Shp record
    ShpRecord record = featureClass.getShpFile().getRecord(null, row);
    switch (record.getStatus()) {
      case ShpRecord.OK:
        // With ShpGeometry.flowFlag set, even a readable record is refused with an IOException.
        if (ShpGeometry.flowFlag) {
          throw new IOException();
        }
        // Only the first value of the shp record is used as the shape.
        ShpGeometry shpGeo = record.getValue(0);
        if (shpGeo.isNull()) {
          this.geometry = null;
        } else {
          this.geometry = toGeometry(shpGeo);
        }
        break;

      case ShpRecord.PASTEOF:
        throw new EOFException();

      default:
        throw new IOException();
    }
  }

  /**
   * Returns the value of the field at the specified index in the field array.
   * The value is cached; if it is not cached yet, the geometry or the
   * attribute value is retrieved and stored in the cache.
   *
   * @param index The index into the field array that points to the field whose
   * value to return.
   */
  public Object getValue(int index) {
    Object value;

    // A cached value is returned at once. Because a null entry counts as not cached, a field whose
    // value resolves to null is looked up again on every call.
    if (_values[index] != null) {
      return _values[index];
    }

    if (fieldMap[index] == -1) {
      // Index -1 yields the geometry, which may be null.
      _values[index] = this.geometry;
    } else {
      try {
        value = attributes.getValue(fieldMap[index]);
        // A dbf null marker is replaced by the column's default value taken from the record.
        if (value instanceof DbfNullValue) {
          _values[index] = attributes.getDefaultValue(fieldMap[index]);
        } else {
          // A java.util.Date is rewrapped as com.esri.mo2.util.Date with the same millisecond
          // time; for example, 0 ms stays 0 ms in the new type.
          if (value instanceof Date && !ShpGeometry.flowFlag) {
            Date old = (Date) value;
            _values[index] = new com.esri.mo2.util.Date(old.getTime());
          } else {
            _values[index] = value;
          }
        }
      } catch (Exception ex) {
        // The value ends up as the column default only when the exception is a
        // DbfFieldValueException, that default is non-null and ShpGeometry.flowFlag is clear; in
        // every other case it is null. For example, a DbfFieldValueException on a column whose
        // default is 0 yields 0, while any other exception yields null. The exception is logged
        // either way.
        if (!(ex instanceof DbfFieldValueException) || (_values[index] = attributes.getDefaultValue(fieldMap[index])) == null || ShpGeometry.flowFlag) {
          _values[index] = null;
        }
        MessageCentre.get().log(this, ex);
      }

    }

    return _values[index];
  }

  /**
   * Returns all the values of the field array. Values not yet cached are
   * retrieved by calling <b>getValue(i)</b> for each field.
   */
  public Object[] getValues() {
    // get all the values
    for (int i = 0, j = fieldMap.length; i < j; ++i) {
      // Only uncached entries are fetched. The returned array is _values itself, not a copy, so
      // writes to it change this feature's cache.
      if (_values[i] == null) {
        getValue(i);
      }
      if (ShpGeometry.flowFlag) {
        break;
      }
    }
    return _values;
  }

  /**
   * Each shape type maps to its own converter. A type not listed leaves geom null, the same result
   * as a null shape.
   */
  private FeatureGeometry toGeometry(ShpGeometry shpGeom) {
    FeatureGeometry geom = null;

    switch (shpGeom.getType()) {
      case ShpGeometry.POINT:
        geom = toPoint(shpGeom);
        break;
      case ShpGeometry.MULTIPOINT:
        geom = toMultiPoint(shpGeom);
        break;
      case ShpGeometry.POLYLINE:
        geom = toPolyline(shpGeom);
        break;
      case ShpGeometry.POLYGON:
        geom = toPolygon(shpGeom);
        break;
      case ShpGeometry.POINTM:
        geom = toPointM(shpGeom);
        break;
      case ShpGeometry.MULTIPOINTM:
        geom = toMultiPointM(shpGeom);
        break;
      case ShpGeometry.POLYLINEM:
        geom = toPolylineM(shpGeom);
        break;
      case ShpGeometry.POLYGONM:
        geom = toPolygonM(shpGeom);
        break;
      case ShpGeometry.POINTZ:
        geom = toPointZ(shpGeom);
        break;
      case ShpGeometry.MULTIPOINTZ:
        geom = toMultiPointZ(shpGeom);
        break;
      case ShpGeometry.POLYLINEZ:
        geom = toPolylineZ(shpGeom);
        break;
      case ShpGeometry.POLYGONZ:
        geom = toPolygonZ(shpGeom);
        break;
    }
    return geom;
  }

  private FeatureGeometry toPoint(ShpGeometry shpGeom) {
    Point point = new Point();
    // A point shape carries one coordinate, at index 0.
    point.x = ((PointShp) shpGeom).getXAt(0);
    point.y = ((PointShp) shpGeom).getYAt(0);
    return point;
  }

  private FeatureGeometry toPointM(ShpGeometry shpGeom) {
    PointM point = new PointM();
    point.x = ((PointMShp) shpGeom).getXAt(0);
    point.y = ((PointMShp) shpGeom).getYAt(0);
    point.m = ((PointMShp) shpGeom).getMAt(0);
    return point;
  }

  private FeatureGeometry toPointZ(ShpGeometry shpGeom) {
    PointZ point = new PointZ();

    point.x = ((PointZShp) shpGeom).getXAt(0);
    point.y = ((PointZShp) shpGeom).getYAt(0);
    point.z = ((PointZShp) shpGeom).getZAt(0);
    point.m = ((PointZShp) shpGeom).getMAt(0);
    return point;
  }

  private FeatureGeometry toMultiPoint(ShpGeometry shpGeom) {
    double[] xAll = ((MultiPointShp) shpGeom).getX();
    double[] yAll = ((MultiPointShp) shpGeom).getY();
    // The x and y arrays are parallel, one entry per point, and together form a single multipoint.
    BasePointsArray pa = new BasePointsArray(xAll, yAll);
    return new BaseMultiPoint(pa);
  }

  private FeatureGeometry toMultiPointM(ShpGeometry shpGeom) {
    double[] xAll = ((MultiPointMShp) shpGeom).getX();
    double[] yAll = ((MultiPointMShp) shpGeom).getY();
    double[] mAll = ((MultiPointMShp) shpGeom).getM();
    MBasePointsArray pa = new MBasePointsArray(xAll, yAll, mAll);
    return new BaseMultiPoint(pa);
  }

  private FeatureGeometry toMultiPointZ(ShpGeometry shpGeom) {
    double[] xAll = ((MultiPointZShp) shpGeom).getX();
    double[] yAll = ((MultiPointZShp) shpGeom).getY();
    double[] zAll = ((MultiPointZShp) shpGeom).getZ();
    double[] mAll = ((MultiPointZShp) shpGeom).getM();
    // MZBasePointsArray takes m before z, the reverse of the order in which the arrays are read
    // above.
    MZBasePointsArray pa = new MZBasePointsArray(xAll, yAll, mAll, zAll);
    return new BaseMultiPoint(pa);
  }

  private FeatureGeometry toPolyline(ShpGeometry shpGeom) {
    int numParts = ((PolylineShp) shpGeom).getNumParts();
    // The polyline is sized for numParts paths up front, and each part j fills path slot j.
    BasePolyline ln = new BasePolyline(numParts);
    for (int j = 0; j < numParts; j++) {
      double xAll[] = ((PolylineShp) shpGeom).getX(j);
      double yAll[] = ((PolylineShp) shpGeom).getY(j);
      BasePointsArray bpa = new BasePointsArray(xAll, yAll);
      BasePath p = new BasePath(bpa);
      ln.setPath(p, j);
      // A set ShpGeometry.flowFlag stops the loop, so later parts are not filled.
      if (ShpGeometry.flowFlag) {
        break;
      }
    }
    return ln;
  }

  private FeatureGeometry toPolylineM(ShpGeometry shpGeom) {
    int numParts = ((PolylineMShp) shpGeom).getNumParts();
    BasePolyline ln = new BasePolyline(numParts);
    for (int j = 0; j < numParts; j++) {
      double xAll[] = ((PolylineMShp) shpGeom).getX(j);
      double yAll[] = ((PolylineMShp) shpGeom).getY(j);
      double mAll[] = ((PolylineMShp) shpGeom).getM(j);

      // M values sit alongside x and y in the same points array, one per vertex.
      MBasePointsArray mbpa = new MBasePointsArray(xAll, yAll, mAll);
      BasePath p = new BasePath(mbpa);
      ln.setPath(p, j);

      if (ShpGeometry.flowFlag) {
        break;
      }
    }
    return ln;
  }

  private FeatureGeometry toPolylineZ(ShpGeometry shpGeom) {
    int numParts = ((PolylineZShp) shpGeom).getNumParts();
    BasePolyline ln = new BasePolyline(numParts);
    for (int j = 0; j < numParts; j++) {
      double xAll[] = ((PolylineZShp) shpGeom).getX(j);
      double yAll[] = ((PolylineZShp) shpGeom).getY(j);
      double mAll[] = ((PolylineZShp) shpGeom).getM(j);
      double zAll[] = ((PolylineZShp) shpGeom).getZ(j);

      MZBasePointsArray mzbpa = new MZBasePointsArray(xAll, yAll, mAll, zAll);
      BasePath p = new BasePath(mzbpa);
      ln.setPath(p, j);
      if (ShpGeometry.flowFlag) {
        break;
      }
    }
    return ln;
  }

  private FeatureGeometry toPolygon(ShpGeometry shpGeom) {

    int numParts = ((PolygonShp) shpGeom).getNumParts();
    // Every part becomes one ring, and the polygon is built only after the loop, from the whole
    // ring array.
    BaseRing rings[] = new BaseRing[numParts];

    for (int j = 0; j < numParts; j++) {
      double xAll[] = ((PolygonShp) shpGeom).getX(j);
      double yAll[] = ((PolygonShp) shpGeom).getY(j);

      BasePointsArray bpa = new BasePointsArray(xAll, yAll);
      rings[j] = new BaseRing(bpa);

      if (ShpGeometry.flowFlag) {
        break;
      }

    }
    BasePolygon poly;
    poly = new BasePolygon(rings);
    return poly;
  }

  private FeatureGeometry toPolygonM(ShpGeometry shpGeom) {
    int numParts = ((PolygonMShp) shpGeom).getNumParts();
    BaseRing rings[] = new BaseRing[numParts];
    for (int j = 0; j < numParts; j++) {
      double xAll[] = ((PolygonMShp) shpGeom).getX(j);
      double yAll[] = ((PolygonMShp) shpGeom).getY(j);
      double mAll[] = ((PolygonMShp) shpGeom).getM(j);
      MBasePointsArray mbpa = new MBasePointsArray(xAll, yAll, mAll);
      rings[j] = new BaseRing(mbpa);

      if (ShpGeometry.flowFlag) {
        break;
      }
    }
    BasePolygon poly;
    poly = new BasePolygon(rings);
    return poly;
  }

  private FeatureGeometry toPolygonZ(ShpGeometry shpGeom) {
    int numParts = ((PolygonZShp) shpGeom).getNumParts();

    BaseRing rings[] = new BaseRing[numParts];

    for (int j = 0; j < numParts; j++) {
      double xAll[] = ((PolygonZShp) shpGeom).getX(j);
      double yAll[] = ((PolygonZShp) shpGeom).getY(j);
      double mAll[] = ((PolygonZShp) shpGeom).getM(j);
      double zAll[] = ((PolygonZShp) shpGeom).getZ(j);
      // As in toMultiPointZ, m is passed before z.
      MZBasePointsArray mzbpa = new MZBasePointsArray(xAll, yAll, mAll, zAll);
      rings[j] = new BaseRing(mzbpa);
      if (ShpGeometry.flowFlag) {
        break;
      }

    }
    BasePolygon poly;
    poly = new BasePolygon(rings);
    return poly;
  }
} // end class ShapefileFeature
