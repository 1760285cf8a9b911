package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MPointCollection;
import com.esri.mo2.cs.geom.MZPointCollection;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.PointM;
import com.esri.mo2.cs.geom.PointZ;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Searchable;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.util.DiscoverName;

import java.io.File;
import java.io.IOException;
import java.util.BitSet;

/**
 * ShapefileWriter is an implementation for writing a shapefile feature class.
 * <p>
 * <b>Exceptions</b>
 * <br>Exceptions may be thrown if an attempt is made to perform operations that
 * are not expected. Refer to each constructor and method for specific details.
 * </p>
 */
public class ShapefileWriter {

  private DbfFile dbfFile;
  private ShpFile shpFile;

  private GeometryWriter geometryWriter;

  private DbfField[] dbfFields;
  private int[] fieldIndexes;
  private Object nullValue;
  private boolean noAttributeFields;
  private long nextId;
  private DbfField idField;
  private double tolerance;

  /**
   * Constructs a ShapefileWriter with the specified shapefile path, name, and type.
   * This ShapefileWriter does not provide feature geometry tolerance and assumes default
   * file code page and language id.
   *
   * @param path          the path where the shapefile files are located
   * @param name          the name of the shapefile
   * @param shapefileType the shapefile type
   * @throws IOException  if an I/O error occurs
   * @throws ShpException if an unsupported shp file format is specified
   * @see #setTolerance
   * @see #setFields
   * @see #setCodePage
   */
  public ShapefileWriter(String path, String name, int shapefileType)
      throws IOException, ShpException {

    // The names from DiscoverName are read by index in this order: 0 is .shp, 1 is .shx, 2 is
    // .dbf.
    String[] extensions = {"shp", "shx", "dbf"};
    File dir = new File(path, name);
    DiscoverName dn = new DiscoverName(dir.getPath(), extensions, true);

    shpFile = new ShpFile(dn.getName(0), dn.getName(1));
    shpFile.openNew(shapefileType); // opens .shp and .shx
    dbfFile = new DbfFile(dn.getName(2)); // .dbf
    dbfFile.openNew(); // opens .dbf

    // Plain types are 1, 3, 5 and 8; Z types 11, 13, 15 and 18; M types 21, 23, 25 and 28. Any
    // other code throws ShpException.
    switch (shapefileType) {
      case ShpGeometry.POINT: // point
        geometryWriter = new PointShpWriter();
        break;
      case ShpGeometry.MULTIPOINT: // multipoint
        geometryWriter = new MultiPointShpWriter();
        break;
      case ShpGeometry.POLYLINE: // polyline
        geometryWriter = new PolylineShpWriter();
        break;
      case ShpGeometry.POLYGON: // polygon
        geometryWriter = new PolygonShpWriter();
        break;

      case ShpGeometry.POINTZ: // point z
        geometryWriter = new PointZWriter();
        break;
      case ShpGeometry.MULTIPOINTZ: // multipoint z
        geometryWriter = new MultiPointZWriter();
        break;
      case ShpGeometry.POLYLINEZ: // polyline z
        geometryWriter = new PolylineZWriter();
        break;
      case ShpGeometry.POLYGONZ: // polygon z
        geometryWriter = new PolygonZWriter();
        break;

      case ShpGeometry.POINTM: // point m
        geometryWriter = new PointMWriter();
        break;
      case ShpGeometry.MULTIPOINTM: // multipoint m
        geometryWriter = new MultiPointMWriter();
        break;
      case ShpGeometry.POLYLINEM: // polyline m
        geometryWriter = new PolylineMWriter();
        break;
      case ShpGeometry.POLYGONM: // polygon m
        geometryWriter = new PolygonMWriter();
        break;

      default:
        throw new ShpException();
    }

    // The ID numbering stays unset until setFields finds no attribute field.
    nullValue = new DbfNullValue();
    noAttributeFields = true;
    nextId = 0;
    idField = null;
  }


  /**
   * Sets the fields for this ShapefileWriter.
   * This method must be called before features are added.
   *
   * @param fields      the Fields object that contains the fields to be written
   * @param enableRules whether or not to adjust some fields.
   *                    See notes for details.
   * @throws IOException if an I/O error occurs
   *                     <p>
   *                     If enableRules is true, field names that the dbf format rejects
   *                     are converted to acceptable names instead of failing.
   *                     Fields that share the same name (ignoring case) are renamed
   *                     by adding a sequentially increasing numeric postfix to them.
   */
  public void setFields(Fields fields, boolean enableRules)
      throws IOException {

    // dbfFields and fieldIndexes are indexed by position in fields, with null where a field gets
    // no column. fieldIndexes maps that position to its dbf column. createDbfRecord reads
    // feature.getValue(i) with the same index, so feature values must follow this field order.
    final int fieldsCount = fields.size();
    dbfFields = new DbfField[fieldsCount];
    fieldIndexes = new int[fieldsCount];
    int dbfIndex = 0;

    for (int i = 0; i < fieldsCount; i++) {
      Field field = fields.getField(i);
      // Shape fields hold the geometry, which goes to the .shp file, so they get no dbf column.
      if (field.isShape()) {
        continue;
      }

      try {
        dbfFields[i] = DbfField.create(
            field.getName(), field.getType(),
            field.getDisplaySize(), field.getPrecision());
        noAttributeFields = false;
      } catch (RuntimeException e) {
        // The dbf rules rejected the name. With enableRules off the caller gets the exception;
        // otherwise the name is rewritten by toDbfFieldName and the field is created again.
        if (e instanceof DbfFieldNameException) {
          if (!enableRules) {
            throw e;
          }

          String fieldName =
              toDbfFieldName(field.getName(), "_");

          dbfFields[i] = DbfField.create(
              fieldName, field.getType(),
              field.getDisplaySize(), field.getPrecision());
          noAttributeFields = false;
        }
        // fields of unsupported types are skipped
        if (e instanceof IllegalArgumentException) {
          continue;
        }

        throw e;
      }
      // Numeric fields are capped at a width of 19 characters, whatever the source display size.
      if (dbfFields[i] instanceof DbfNumericField) {
        if (field.getDisplaySize() > 19) {
          dbfFields[i].setWidth(19);
        }
      }
    } //for

    // Postfixes run at most up to the field count, so two digits cover fewer than 100 fields and
    // three cover up to 999. All postfixes of one call share this width.
    int numberLength = fieldsCount < 100 ? 2 : 3;
    int postfix;
    String fieldName;
    // Case-insensitive duplicates are renamed as a group. The first becomes NAME_01 and later
    // matches become NAME_02, NAME_03 and so on, all built from the first field's name. A field
    // with no duplicate keeps its name.
    for (int i = 0; i < fieldsCount - 1; ++i) {
      if (dbfFields[i] == null) {
        continue;
      }

      postfix = 2;
      fieldName = dbfFields[i].getName();
      boolean firstRenamed = false;
      for (int j = i + 1; j < fieldsCount; ++j) {
        if (dbfFields[j] == null) {
          continue;
        }

        if (fieldName.compareToIgnoreCase(dbfFields[j].getName()) == 0) {
          String newFieldName =
              uniqueFieldName(fieldName, postfix, numberLength);
          dbfFields[j].setName(newFieldName);
          ++postfix;

          if (!firstRenamed) {
            String firstNewFieldName =
                uniqueFieldName(fieldName, 1, numberLength);
            dbfFields[i].setName(firstNewFieldName);
            firstRenamed = true;
          }
        }
      }
    }

    dbfIndex = 0;
    // Dbf columns are numbered consecutively over the fields that got one, in source order.
    for (int i = 0; i < fieldsCount; ++i) {
      if (dbfFields[i] == null) {
        continue;
      }

      dbfFile.addField(dbfFields[i]);
      fieldIndexes[i] = dbfIndex++;
    }

    // With no attribute column, an integer ID column is added and numbered from 1, so every record
    // still has one value.
    if (noAttributeFields) {
      idField = DbfField.create("ID", 2, 10, 0);
      dbfFile.addField(idField);
      nextId = 1;
    }
  }


  /**
   * Sets the tolerance used when features are written: vertices closer than
   * this distance to an earlier vertex of the same part are dropped.
   *
   * @param tolerance the tolerance
   */
  public void setTolerance(double tolerance) {
    // Negative tolerances are rejected. Zero, the default, disables vertex removal.
    if (tolerance < 0) {
      throw new IllegalArgumentException();
    }
    this.tolerance = tolerance;
  }

  /**
   * Gets the tolerance used when features are written.
   *
   * @return the tolerance value
   */
  public double getTolerance() {
    return tolerance;
  }

  /**
   * Builds baseName + "_" + zero-padded postfix and shortens the base to keep the 10-character dbf
   * name limit. Example: "POPULATION" with postfix 2 and numberLength 2 gives "_02" and a base cut
   * to 7 characters, "POPULAT_02". "AREA" gives "AREA_02".
   */
  private String uniqueFieldName(String baseName, int postfix, int numberLength) {

    StringBuffer buffer = new StringBuffer();
    buffer.append(postfix);
    while (buffer.length() < numberLength) {
      buffer.insert(0, "0");
    }
    buffer.insert(0, "_");

    // The test assumes the postfix fits numberLength. The cut uses the real buffer length, so a
    // longer postfix still yields 10 characters.
    if (baseName.length() + 1 + numberLength > 10) {
      int baseLength = 10 - buffer.length();
      String base = baseName.substring(0, baseLength);
      buffer = new StringBuffer(base).append(buffer);
    } else {
      buffer = new StringBuffer(baseName).append(buffer);
    }

    return buffer.toString();
  }

  /**
   * Uppercases the name. Spaces, control characters and ASCII punctuation other than underscore
   * are replaced by the first character of reserved, or dropped when reserved is null. Characters
   * beyond ASCII are kept. The result is cut to 10 characters. Example: "road-type 2" becomes
   * "ROAD_TYPE_2" and then "ROAD_TYPE_".
   */
  private String toDbfFieldName(String originalName, String reserved) {

    StringBuffer buffer = new StringBuffer();
    String fieldName = originalName.toUpperCase();
    boolean success = true;

    for (int i = 0; i < fieldName.length(); i++) {
      char c = fieldName.charAt(i);

      if ((c >= 'A' && c <= 'Z') ||
          (c >= '0' && c <= '9') ||
          (c == '_')) {
        buffer.append(c);
      } else if (c <= 0x020) { // space or control character
        if (reserved != null) {
          buffer.append(reserved.charAt(0));
        }
        success = false;
      } else if ((c >= 0x021 && c <= 0x02F) ||
          (c >= 0x03A && c <= 0x040) ||
          (c >= 0x05B && c <= 0x060) ||
          (c >= 0x07B && c <= 0x07E)) {
        if (reserved != null) {
          buffer.append(reserved.charAt(0));
        }
        success = false;

      } else {
        buffer.append(c);
      }
    }

    // Nothing was replaced, so the uppercased name is returned without the buffer.
    if (success) {
      if (originalName.length() > 10) {
        return fieldName.substring(0, 10);
      } else {
        return fieldName;
      }

    } else {
      if (buffer.length() > 10) {
        return buffer.substring(0, 10);
      } else {
        return buffer.toString();
      }
    }
  }


  /**
   * Adds the specified feature to this ShapefileWriter.
   *
   * @param feature a feature defined the shape and the attributes
   * @throws IOException  if an I/O error occurs
   * @throws ShpException if the shape cannot be converted to a shapefile shape
   */
  public void addFeature(Feature feature)
      throws ShpException, IOException {

    // Geometry conversion runs first, so a ShpException from it leaves both files without a record
    // for this feature. The shp record is then written before the dbf record, keeping record n of
    // each file on the same feature.
    ShpGeometry shape = geometryWriter.write(feature.getGeometry(), tolerance);
    ShpRecord record = shpFile.createRecord(shape);
    shpFile.putRecord(record);
    DbfRecord attrRecord = createDbfRecord(feature);
    dbfFile.putRecord(attrRecord);
  }

  private void deleteFiles() throws IOException {
    shpFile.deleteFile();
    dbfFile.deleteFile();
  }


  /**
   * Requires setFields to have been called first, since dbfFields is null until then. A null
   * attribute is written as the DbfNullValue placeholder.
   */
  private DbfRecord createDbfRecord(Feature feature) {
    DbfRecord record = dbfFile.createRecord();
    for (int i = 0; i < dbfFields.length; i++) {
      if (dbfFields[i] == null) {
        continue;
      }
      Object value = feature.getValue(i);
      if (value == null) {
        record.setValue(fieldIndexes[i], nullValue);
      } else {
        record.setValue(fieldIndexes[i], value);
      }
    }
    if (noAttributeFields) {
      // Column 0 is the generated ID column here, because no other column exists when
      // noAttributeFields is true.
      record.setValue(0, new Long(nextId++));
    }
    return record;
  }


  /**
   * Closes file and any associated resources.
   *
   * @throws IOException if an I/O error occurs
   */
  public void close() throws IOException {
    shpFile.close();
    dbfFile.close();
  }


  /**
   * Sets the code page for the dbf file.
   *
   * @param codePage the code page used by the dbf file
   */
  public void setCodePage(String codePage) {
    dbfFile.setFileCodePage(codePage);
    // The language id is derived from the code page, so the two dbf header values agree.
    int languageID = DbfFile.findLanguageId(codePage);
    dbfFile.setFileLanguageId(languageID);
  }

  /**
   * Gets the code page for the dbf file.
   *
   * @return the code page for the dbf file
   */
  public String getCodePage() {
    return dbfFile.getFileCodePage();
  }

/**
 * Writes the FeatureClass to a shapefile.
 * The shp type is guessed from the feature type of the FeatureClass.
 *
 * @param fc        a feature class
 * @param directory the directory where the shapefile files are located
 * @param name      the name of the shapefile
 * @exception java.io.IOException if an I/O error occurs
 * @exception com.esri.mo2.file.shp.ShpException if the features cannot be converted to shp features
 */
  public static void writeFeatureClass(FeatureClass fc, String directory, String name)
      throws IOException, ShpException {
    writeFeatureClass(fc, directory, name, fc.getFeatureType());
  }

  /**
   * Writes the FeatureClass to a shapefile.
   * The shp type is guessed from the feature type of the FeatureClass.
   *
   * @param fc        a feature class
   * @param directory the directory where the shapefile files are located
   * @param name      the name of the shapefile
   * @param tol       the distance within which duplicate vertices are dropped
   * @throws java.io.IOException if an I/O error occurs
   * @throws com.esri.mo2.file.shp.ShpException if the features cannot be converted to shp features
   */
  public static void writeFeatureClass(FeatureClass fc, String directory, String name, double tol)
      throws IOException, ShpException {
    writeFeatureClass(fc, directory, name, fc.getFeatureType(), tol);
  }


  /**
   * Writes the FeatureClass to shapefile according to the specified feature type.
   *
   * @param fc        a geometry feature class
   * @param directory the directory where the shapefile files are located
   * @param name      the name of the shapefile
   * @param shapeType the feature type to write
   * @throws java.io.IOException if an I/O error occurs
   * @throws com.esri.mo2.file.shp.ShpException if the features cannot be converted to shp features
   */
  public static void writeFeatureClass(FeatureClass fc, String directory, String name, int shapeType)
      throws IOException, ShpException {
    writeFeatures(fc, fc.getExtent(), fc.getFields(), directory, name, shapeType, 0);
  }

  /**
   * Writes the FeatureClass to shapefile according to the specified feature type.
   *
   * @param fc        a geometry feature class
   * @param directory the directory where the shapefile files are located
   * @param name      the name of the shapefile
   * @param shapeType the feature type to write
   * @param tol       the distance within which duplicate vertices are dropped
   * @throws java.io.IOException if an I/O error occurs
   * @throws com.esri.mo2.file.shp.ShpException if the features cannot be converted to shp features
   */
  public static void writeFeatureClass(FeatureClass fc, String directory, String name, int shapeType, double tol)
      throws IOException, ShpException {
    writeFeatures(fc, fc.getExtent(), fc.getFields(), directory, name, shapeType, tol);
  }


  /**
   * Writes the FeatureLayer to a shapefile.
   * The shp type is guessed from the feature type of the FeatureClass.
   *
   * @param layer     a feature layer
   * @param directory the directory where the shapefile files are located
   * @param name      the name of the shapefile
   * @throws java.io.IOException if an I/O error occurs
   * @throws com.esri.mo2.file.shp.ShpException if the features cannot be converted to shp features
   */
  public static void writeFeatureLayer(FeatureLayer layer, String directory, String name)
      throws IOException, ShpException {
    writeFeatureLayer(layer, directory, name, layer.getFeatureClass().getFeatureType());
  }

  /**
   * Writes the FeatureLayer to a shapefile.
   * The shp type is guessed from the feature type of the FeatureClass.
   *
   * @param layer     a feature layer
   * @param directory the directory where the shapefile files are located
   * @param name      the name of the shapefile
   * @param tol       the distance within which duplicate vertices are dropped
   * @throws java.io.IOException if an I/O error occurs
   * @throws com.esri.mo2.file.shp.ShpException if the features cannot be converted to shp features
   */
  public static void writeFeatureLayer(FeatureLayer layer, String directory, String name, double tol)
      throws IOException, ShpException {
    writeFeatureLayer(layer, directory, name, layer.getFeatureClass().getFeatureType(), tol);
  }


  /**
   * Writes the FeatureLayer to a shapefile with the specified feature type.
   *
   * @param layer     the feature layer
   * @param directory the directory where the shapefile files are located
   * @param name      the name of the shapefile
   * @param shapeType the feature type to write
   * @throws java.io.IOException if an I/O error occurs
   * @throws com.esri.mo2.file.shp.ShpException if the features cannot be converted to shp features
   */
  public static void writeFeatureLayer(FeatureLayer layer, String directory, String name, int shapeType)
      throws IOException, ShpException {
    writeFeatures(layer, layer.getExtent(), layer.getFeatureClass().getFields(), directory, name, shapeType, 0);
  }

  /**
   * Writes the FeatureLayer to a shapefile with the specified feature type.
   *
   * @param layer     the feature layer
   * @param directory the directory where the shapefile files are located
   * @param name      the name of the shapefile
   * @param shapeType the feature type to write
   * @param tol       the distance within which duplicate vertices are dropped
   * @throws java.io.IOException if an I/O error occurs
   * @throws com.esri.mo2.file.shp.ShpException if the features cannot be converted to shp features
   */
  public static void writeFeatureLayer(FeatureLayer layer, String directory, String name, int shapeType, double tol)
      throws IOException, ShpException {
    writeFeatures(layer, layer.getExtent(), layer.getFeatureClass().getFields(), directory, name, shapeType, tol);
  }


  /**
   * Writes features from a Searchable to shapefile with the specified feature type.
   *
   * @param searchable a query interface
   * @param envelope   the geographical extent to export
   * @param fields     the fields to export
   * @param directory  the directory where the shapefile files are located
   * @param name       the name of shapefile
   * @param type       the feature type
   * @param tol        the distance within which duplicate vertices are dropped
   * @throws java.io.IOException if an I/O error occurs
   * @throws com.esri.mo2.file.shp.ShpException if an unsupported shp file format is specified
   */
  private static void writeFeatures(Searchable searchable,
                                    Envelope envelope, Fields fields,
                                    String directory, String name, int type,
                                    double tol)
      throws IOException, ShpException {
    ShapefileWriter writer = null;
    int shapeType;

    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setGeometry(envelope);
    filter.setSpatialRelation(0);
    filter.setSubFields(fields);
    filter.setUseCache(true);
    Cursor cursor = searchable.search(filter);

    // feature types 0, 1 and 2 become point, polyline and polygon shapefiles
    switch (type) {
      case 0:
        shapeType = ShpGeometry.POINT;
        break;
      case 1:
        shapeType = ShpGeometry.POLYLINE;
        break;
      case 2:
        shapeType = ShpGeometry.POLYGON;
        break;
      default:
        throw new IllegalArgumentException();
    }

    // An empty result still creates the three files, with field definitions but no records. The
    // type stays the plain one, since no geometry is there to detect Z or M, and no tolerance is
    // needed.
    if (!cursor.hasMore()) {
      try {
        writer = new ShapefileWriter(directory, name, shapeType);
        writer.setFields(fields, true);
        writer.close();
        return;
      } catch (IOException | RuntimeException e) {
        if (writer != null) {
          writer.close();
          writer.deleteFiles();
        }
        throw e;
      }
    }

    // the first feature is used for determining what shapetype to use
    Feature feature = (Feature) cursor.next();
    // The Z or M variant is fixed by the first feature. Every later feature must fit the chosen
    // writer; a cast failure in a Z or M writer is a runtime exception and removes the files.
    shapeType = getShapeType(feature, shapeType);

    try {
      writer = new ShapefileWriter(directory, name, shapeType);
      writer.setFields(fields, true);
      writer.setTolerance(tol);
      // The feature consumed for type detection is written first, before the loop over the rest.
      writer.addFeature(feature);
      while (cursor.hasMore()) {
        Feature f = (BaseFeature)cursor.next();
        writer.addFeature(f);
      }
      writer.close();
    } catch (IOException | RuntimeException e) {
      if (writer != null) {
        writer.close();
        writer.deleteFiles();
      }
      throw e;
    }

  }


  /**
   * Infers a shapefile type from a FeatureClass's feature type, and returns the shapefile type.
   *
   * @param fc the FeatureClass from which a shapefile type is to be inferred
   * @return the shp type inferred from the FeatureClass
   */
  public static int guessShapefileType(FeatureClass fc) {
    // Same mapping as writeFeatures: feature types 0, 1 and 2 give shapefile types 1, 3 and 5. Any
    // other type throws.
    switch (fc.getFeatureType()) {
      case 0:
        return 1;
      case 1:
        return 3;
      case 2:
        return 5;
      default:
        throw new RuntimeException();
    }
  }

  /**
   * Gets the shapefile shape type required to represent the specified Feature.
   *
   * @param feature   the Feature from which a shapefile type is to be inferred
   * @param shpType   the type of shapefile
   * @return the shp type inferred from the Feature
   */
  private static int getShapeType(Feature feature, int shpType) {
    // Only this feature's geometry is inspected, and for lines and polygons only the first path or
    // ring. Z is tested before M, so a collection matching both gives a Z type.
    FeatureGeometry geometry = feature.getGeometry();
    PointCollection pc;

    switch (shpType) {
      case ShpGeometry.POINT: // point
        if (geometry instanceof PointZ) {
          return ShpGeometry.POINTZ;
        }
        if (geometry instanceof PointM) {
          return ShpGeometry.POINTM;
        }
        if (geometry instanceof Point) {
          return ShpGeometry.POINT;
        }

        // Any geometry that is not a Point is cast to MultiPoint here, so a point request with
        // other geometry fails with ClassCastException. A MultiPoint yields a multipoint type, not
        // a point type.
        pc = ((MultiPoint)geometry).getPoints();
        if (pc instanceof MZPointCollection) {
          return ShpGeometry.MULTIPOINTZ;
        } else if (pc instanceof MPointCollection) {
          return ShpGeometry.MULTIPOINTM;
        } else {
          return ShpGeometry.MULTIPOINT;
        }

      case ShpGeometry.POLYLINE: // polyline
        pc = ((Polyline)geometry).getPath(0).getPoints();
        if (pc instanceof MZPointCollection) {
          return ShpGeometry.POLYLINEZ;
        } else if (pc instanceof MPointCollection) {
          return ShpGeometry.POLYLINEM;
        } else {
          return ShpGeometry.POLYLINE;
        }

      case ShpGeometry.POLYGON: // polygon
        Ring firstRing = ((Polygon)geometry).getRing(0);
        pc = firstRing.getPoints();
        if (pc instanceof MZPointCollection) {
          return ShpGeometry.POLYGONZ;
        } else if (pc instanceof MPointCollection) {
          return ShpGeometry.POLYGONM;
        } else {
          return ShpGeometry.POLYGON;
        }

      default:
        throw new IllegalArgumentException();
    }
  }

/**
 * The abstract GeometryWriter class is a base class for all the GeometryWriters.
 */
  private abstract class GeometryWriter {
    /**
     * Each writer converts one geometry kind into one shape type. Only the multipoint, polyline
     * and polygon writers apply the tolerance.
     */
    public abstract ShpGeometry write(FeatureGeometry geometry, double tol)
        throws ShpException;

    /**
     * Marks the vertices to drop. A vertex is removed when it lies strictly closer than tolerance
     * to an earlier vertex that is itself kept, so the earlier vertex always wins and index 0 is
     * never removed. Example: xs {0, 0.5, 3}, ys {0, 0, 0} and tolerance 1 set bit 1 only, since
     * the last point is 3 away from the first. Each vertex is compared with every earlier kept
     * vertex, not only its neighbour, so the cost grows with the square of the point count.
     */
    protected BitSet checkTolerance(double[] xs, double[] ys, double tolerance,
                                    boolean removeLastPoint) {
      BitSet removed;
      double dist;

      if (xs == null || ys == null) {
        throw new IllegalArgumentException();
      }

      removed = new BitSet(xs.length);
      // A zero tolerance returns an empty set, which every caller treats as "write the arrays
      // unchanged".
      if (tolerance == 0.0) {
        return removed;
      }

      // for closed rings the last point is left out of the comparison
      int max = xs.length - 1;
      // With removeLastPoint the last index is never compared or marked, so a ring's closing
      // vertex always survives and the ring stays closed. Without it the outer loop stops at
      // length - 1 because the final vertex has no later vertex to compare with.
      int max2 = xs.length;
      if (removeLastPoint) {
        max = xs.length - 2;
        max2 = xs.length - 1;
      }

      // for each point not yet removed
      for (int i = 0; i < max; i++) {
        if (removed.get(i)) {
          continue;
        }

        // for each later point
        for (int j = i + 1; j < max2; j++) {
          if (removed.get(j)) {
            continue;
          }

          // The per-axis tests reject distant pairs before the square root is taken. A pair
          // exactly tolerance apart is kept.
          if (Math.abs(xs[i] - xs[j]) >= tolerance) {
            continue;
          }
          if (Math.abs(ys[i] - ys[j]) >= tolerance) {
            continue;
          }
          dist =
              Math.sqrt(Math.pow(xs[i] - xs[j], 2) +
                  Math.pow(ys[i] - ys[j], 2));
          if (dist >= tolerance) {
            continue;
          }

          // A marked vertex is also skipped as a reference in later passes. A chain of points,
          // each within tolerance of the previous one, is therefore thinned only against the
          // points that survive.
          removed.set(j);
        }
      }

      return removed;
    }


  }

/**
 * The PointShpWriter class is a GeometryWriter that produces PointShp.
 */
  private class PointShpWriter extends GeometryWriter {

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {

      PointShp shape = new PointShp();
      // Only the first point of a MultiPoint is written; the rest are dropped and the tolerance is
      // ignored.
      if (geometry instanceof MultiPoint) {
        Point point = ((MultiPoint)geometry).getPoint(0);
        shape.setNumPoints(1);
        shape.setXAt(0, point.getX());
        shape.setYAt(0, point.getY());
        return shape;

      } else if (geometry instanceof Point) {
        Point point = (Point) geometry;
        shape.setNumPoints(1);
        shape.setXAt(0, point.getX());
        shape.setYAt(0, point.getY());
        return shape;

      }

      throw new ShpException();
    }
  }

/**
 * The PointMWriter class is a GeometryWriter that produces PointMShp.
 */
  private class PointMWriter extends GeometryWriter {

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {

      PointMShp shape = new PointMShp();
      if (geometry instanceof MultiPoint) {
        // The cast requires M-aware points. A plain point fails with ClassCastException rather
        // than ShpException.
        PointM pointM = (PointM) ((MultiPoint) geometry).getPoint(0);
        shape.setNumPoints(1);
        shape.setXAt(0, pointM.getX());
        shape.setYAt(0, pointM.getY());
        shape.setMAt(0, pointM.getM());
        return shape;

      } else if (geometry instanceof Point) {
        PointM pointM = (PointM) geometry;
        shape.setNumPoints(1);
        shape.setXAt(0, pointM.getX());
        shape.setYAt(0, pointM.getY());
        shape.setMAt(0, pointM.getM());
        return shape;
      }

      throw new ShpException();
    }
  }


/**
 * The PointZWriter class is a GeometryWriter that produces PointZShp.
 */
  private class PointZWriter extends GeometryWriter {

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {
      PointZShp shape = new PointZShp();
      if (geometry instanceof MultiPoint) {
        // The cast requires Z-aware points. A plain point fails with ClassCastException rather
        // than ShpException.
        PointZ pointZ = (PointZ) ((MultiPoint) geometry).getPoint(0);
        shape.setNumPoints(1);
        shape.setXAt(0, pointZ.getX());
        shape.setYAt(0, pointZ.getY());
        shape.setMAt(0, pointZ.getM());
        shape.setZAt(0, pointZ.getZ());
        return shape;

      } else if (geometry instanceof Point) {
        PointZ pointZ = (PointZ) geometry;
        shape.setNumPoints(1);
        shape.setXAt(0, pointZ.getX());
        shape.setYAt(0, pointZ.getY());
        shape.setMAt(0, pointZ.getM());
        shape.setZAt(0, pointZ.getZ());
        return shape;
      }

      throw new ShpException();
    }
  }


/**
 * The MultiPointShpWriter class is a GeometryWriter that produces MultiPointShp.
 */
  private class MultiPointShpWriter extends GeometryWriter {

    /**
     * Shared instance refilled on every write call, so a returned shape holds only the latest
     * feature.
     */
    MultiPointShp multiPointShape = new MultiPointShp();

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {

      double[] xs;
      double[] ys;
      BitSet unused;

      if (geometry instanceof MultiPoint) {
        PointCollection pc = ((MultiPoint) geometry).getPoints();
        xs = pc.getX();
        ys = pc.getY();
        unused = checkTolerance(xs, ys, tolerance, false);
        if (unused.isEmpty()) {
          multiPointShape.setNumPoints(xs.length);
          multiPointShape.setX(xs);
          multiPointShape.setY(ys);
          return multiPointShape;
        }

        if (unused.cardinality() == xs.length) {
          throw new ShpException();
        }
        multiPointShape.setNumPoints(xs.length - unused.cardinality());
        // Kept points are packed to the front in their original order.
        int count = 0;
        for (int i = 0; i < xs.length; i++) {
          if (unused.get(i)) {
            continue;
          }
          multiPointShape.setXAt(count, xs[i]);
          multiPointShape.setYAt(count, ys[i]);
          count++;
        }
        return multiPointShape;
      }

      throw new ShpException();
    }
  }


/**
 * The MultiPointMWriter class is a GeometryWriter that produces MultiPointMShp.
 */
  private class MultiPointMWriter extends GeometryWriter {

    MultiPointMShp multiPointMShape = new MultiPointMShp();

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {
      double[] xs;
      double[] ys;
      double[] ms;
      BitSet unused;

      if (geometry instanceof MultiPoint) {
        MPointCollection pc =
            (MPointCollection) ((MultiPoint) geometry).getPoints();
        xs = pc.getX();
        ys = pc.getY();
        ms = pc.getM();
        unused = checkTolerance(xs, ys, tolerance, false);
        if (unused.isEmpty()) {
          multiPointMShape.setNumPoints(xs.length);
          multiPointMShape.setX(xs);
          multiPointMShape.setY(ys);
          multiPointMShape.setM(ms);
          return multiPointMShape;
        }
        if (unused.cardinality() == xs.length) {
          throw new ShpException();
        }
        multiPointMShape.setNumPoints(xs.length - unused.cardinality());
        int count = 0;
        for (int i = 0; i < xs.length; i++) {
          if (unused.get(i)) {
            continue;
          }
          multiPointMShape.setXAt(count, xs[i]);
          multiPointMShape.setYAt(count, ys[i]);
          multiPointMShape.setMAt(count, ms[i]);
          count++;
        }
        return multiPointMShape;
      }

      throw new ShpException();
    }
  }

/**
 * The MultiPointZWriter class is a GeometryWriter that produces MultiPointZShp.
 */
  private class MultiPointZWriter extends GeometryWriter {

    MultiPointZShp multiPointZShape = new MultiPointZShp();

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {

      double[] xs;
      double[] ys;
      double[] ms;
      double[] zs;
      BitSet unused;

      if (geometry instanceof MultiPoint) {
        MZPointCollection pc =
            (MZPointCollection) ((MultiPoint) geometry).getPoints();
        xs = pc.getX();
        ys = pc.getY();
        ms = pc.getM();
        zs = pc.getZ();
        unused = checkTolerance(xs, ys, tolerance, false);
        if (unused.isEmpty()) {
          multiPointZShape.setNumPoints(xs.length);
          multiPointZShape.setX(xs);
          multiPointZShape.setY(ys);
          multiPointZShape.setM(ms);
          multiPointZShape.setZ(zs);
          return multiPointZShape;
        }
        if (xs.length == unused.cardinality()) {
          throw new ShpException();
        }
        multiPointZShape.setNumPoints(xs.length - unused.cardinality());
        int count = 0;
        for (int i = 0; i < xs.length; i++) {
          if (unused.get(i)) {
            continue;
          }
          multiPointZShape.setXAt(count, xs[i]);
          multiPointZShape.setYAt(count, ys[i]);
          multiPointZShape.setMAt(count, ms[i]);
          multiPointZShape.setZAt(count, zs[i]);
          count++;
        }
        return multiPointZShape;
      }

      throw new ShpException();
    }
  }


/**
 * The PolylineShpWriter class is a GeometryWriter that produces PolylineShp.
 */
  private class PolylineShpWriter extends GeometryWriter {

    /**
     * This one instance is refilled and returned by every write call, so a returned shape holds
     * only the latest feature until the next write.
     */
    PolylineShp polylineShape = new PolylineShp();

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {

      double[] xs;
      double[] ys;
      BitSet unused;
      int partCount;

      if (geometry instanceof Polyline) {
        // size() is taken as the number of paths, and each path becomes one part.
        partCount = geometry.size();
        polylineShape.setNumParts(partCount);

        for (int i = 0; i < partCount; i++) {
          PointCollection pc = ((Polyline) geometry).getPath(i).getPoints();
          xs = pc.getX();
          ys = pc.getY();

          unused = checkTolerance(xs, ys, tolerance, false);
          // With nothing removed, the source arrays are passed over as they are instead of being
          // copied point by point.
          if (unused.isEmpty()) {
            polylineShape.setNumPoints(i, xs.length);
            polylineShape.setX(i, xs);
            polylineShape.setY(i, ys);
            continue;
          }
          // A part needs at least two vertices after thinning. One short part fails the whole
          // feature.
          if (xs.length - unused.cardinality() < 2) {
            throw new ShpException();
          }

          polylineShape.setNumPoints(i, xs.length - unused.cardinality());
          int count = 0;
          for (int j = 0; j < xs.length; j++) {
            if (unused.get(j)) {
              continue;
            }
            polylineShape.setXAt(i, count, xs[j]);
            polylineShape.setYAt(i, count, ys[j]);
            count++;
          }
        }
      } else {
        throw new ShpException();
      }

      return polylineShape;
    }
  }


  /**
   * The PolylineMWriter class is a GeometryWriter that produces PolylineMShp.
   */
  private class PolylineMWriter extends GeometryWriter {

    PolylineMShp polylineMShape = new PolylineMShp();

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {

      double[] xs;
      double[] ys;
      double[] ms;
      BitSet unused;
      int partCount;

      if (geometry instanceof Polyline) {
        partCount = geometry.size();
        polylineMShape.setNumParts(partCount);

        for (int i = 0; i < partCount; i++) {
          MPointCollection pc = (MPointCollection) ((Polyline) geometry).getPath(i).getPoints();
          xs = pc.getX();
          ys = pc.getY();
          ms = pc.getM();

          unused = checkTolerance(xs, ys, tolerance, false);
          if (unused.isEmpty()) {
            polylineMShape.setNumPoints(i, xs.length);
            polylineMShape.setX(i, xs);
            polylineMShape.setY(i, ys);
            polylineMShape.setM(i, ms);
            continue;
          }

          if (xs.length - unused.cardinality() < 2) {
            throw new ShpException();
          }

          polylineMShape.setNumPoints(i, xs.length - unused.cardinality());
          int count = 0;
          for (int j = 0; j < xs.length; j++) {
            if (unused.get(j)) {
              continue;
            }
            polylineMShape.setXAt(i, count, xs[j]);
            polylineMShape.setYAt(i, count, ys[j]);
            polylineMShape.setMAt(i, count, ms[j]);
            count++;
          }
        }

      } else {
        throw new ShpException();
      }

      return polylineMShape;
    }
  }


  /**
   * The PolylineZWriter class is a GeometryWriter that produces PolylineZShp.
   */
  private class PolylineZWriter extends GeometryWriter {

    PolylineZShp polylineZShape = new PolylineZShp();

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {

      double[] xs;
      double[] ys;
      double[] zs;
      double[] ms;
      BitSet unused;
      int partCount;

      if (geometry instanceof Polyline) {
        partCount = geometry.size();
        polylineZShape.setNumParts(partCount);

        for (int i = 0; i < partCount; i++) {
          MZPointCollection pc = (MZPointCollection) ((Polyline) geometry).getPath(i).getPoints();
          xs = pc.getX();
          ys = pc.getY();
          ms = pc.getM();
          zs = pc.getZ();

          unused = checkTolerance(xs, ys, tolerance, false);
          if (unused.isEmpty()) {
            polylineZShape.setNumPoints(i, xs.length);
            polylineZShape.setX(i, xs);
            polylineZShape.setY(i, ys);
            polylineZShape.setM(i, ms);
            polylineZShape.setZ(i, zs);
            continue;
          }

          if (xs.length - unused.cardinality() < 2) {
            throw new ShpException();
          }

          polylineZShape.setNumPoints(i, xs.length - unused.cardinality());
          int count = 0;
          for (int j = 0; j < xs.length; j++) {
            if (unused.get(j)) {
              continue;
            }
            polylineZShape.setXAt(i, count, xs[j]);
            polylineZShape.setYAt(i, count, ys[j]);
            polylineZShape.setMAt(i, count, ms[j]);
            polylineZShape.setZAt(i, count, zs[j]);
            count++;
          }
        }

      } else {
        throw new ShpException();
      }

      return polylineZShape;
    }
  }


/**
 * The PolygonShpWriter class is a GeometryWriter that produces PolygonShp.
 */
  private class PolygonShpWriter extends GeometryWriter {

    /**
     * Shared instance refilled on every write call, as in the other multi-vertex writers.
     */
    PolygonShp polygonShape = new PolygonShp();

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {

      int partCount;

      if (geometry instanceof Polygon) {
        Polygon poly = (Polygon) geometry;
        poly.getArea();

        partCount = poly.size();
        polygonShape.setNumParts(partCount);
        // Each ring becomes one part, in ring order.
        for (int i = 0; i < partCount; i++) {
          writeRing(i, poly.getRing(i), tolerance);
        }

      } else {
        throw new ShpException();
      }

      return polygonShape;
    }


    private void writeRing(int partIndex, Ring ring, double tolerance)
        throws ShpException {

      PointCollection pc = ring.getPoints();
      double area = ring.getArea();
      // Orientation rule: an exterior ring is reversed when getArea is zero or positive, and an
      // interior ring when it is negative. After this, written exteriors and written holes have
      // opposite area signs. The coordinate arrays are read only after this call, so they follow
      // the new order.
      if (ring.isInterior() == (area < 0)) {
        pc.reverse();
      }
      double[] xs = pc.getX();
      double[] ys = pc.getY();

      BitSet removedVertices = checkTolerance(xs, ys, tolerance, true);
      if (removedVertices.isEmpty()) {
        polygonShape.setNumPoints(partIndex, xs.length);
        polygonShape.setX(partIndex, xs);
        polygonShape.setY(partIndex, ys);
        return;
      }

      // A ring needs at least three vertices after thinning, counting the closing vertex.
      // Otherwise the whole feature fails with ShpException.
      if (xs.length - removedVertices.cardinality() < 3) {
        throw new ShpException();
      }
      polygonShape.setNumPoints(partIndex, xs.length - removedVertices.cardinality());
      int count = 0;
      for (int j = 0; j < xs.length; j++) {
        if (removedVertices.get(j)) {
          continue;
        }
        polygonShape.setXAt(partIndex, count, xs[j]);
        polygonShape.setYAt(partIndex, count, ys[j]);
        count++;
      }
    }

  }

/**
 * The PolygonMWriter class is a GeometryWriter that produces PolygonMShp.
 */
  private class PolygonMWriter extends GeometryWriter {

    PolygonMShp polygonMShape = new PolygonMShp();

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {

      int partCount;

      if (geometry instanceof Polygon) {
        Polygon poly = (Polygon) geometry;

        poly.getArea();

        partCount = poly.size();
        polygonMShape.setNumParts(partCount);
        for (int i = 0; i < partCount; i++) {
          writeRing(i, poly.getRing(i), tolerance);
        }

      } else {
        throw new ShpException();
      }

      return polygonMShape;
    }


    private void writeRing(int i, Ring ring, double tolerance) throws ShpException {
      MPointCollection pc = (MPointCollection) ring.getPoints();
      double area = ring.getArea();
      if (ring.isInterior() == (area < 0)) {
        pc.reverse();
      }
      double[] xs = pc.getX();
      double[] ys = pc.getY();
      double[] ms = pc.getM();

      BitSet removedVertices = checkTolerance(xs, ys, tolerance, true);
      if (removedVertices.isEmpty()) {
        polygonMShape.setNumPoints(i, xs.length);
        polygonMShape.setX(i, xs);
        polygonMShape.setY(i, ys);
        polygonMShape.setM(i, ms);
        return;
      }

      // Same three-vertex minimum per ring as the plain polygon writer.
      if (xs.length - removedVertices.cardinality() < 3) {
        throw new ShpException();
      }
      polygonMShape.setNumPoints(i, xs.length - removedVertices.cardinality());
      int count = 0;
      for (int j = 0; j < xs.length; j++) {
        if (removedVertices.get(j)) {
          continue;
        }
        polygonMShape.setXAt(i, count, xs[j]);
        polygonMShape.setYAt(i, count, ys[j]);
        polygonMShape.setMAt(i, count, ms[j]);
        count++;
      }
    }
  }

/**
 * The PolygonZWriter class is a GeometryWriter that produces PolygonZShp.
 */
  private class PolygonZWriter extends GeometryWriter {

    PolygonZShp polygonZShape = new PolygonZShp();

    public ShpGeometry write(FeatureGeometry geometry, double tolerance)
        throws ShpException {

      int partCount;

      if (geometry instanceof Polygon) {
        Polygon poly = (Polygon) geometry;
        poly.getArea();

        partCount = poly.size();
        polygonZShape.setNumParts(partCount);
        for (int i = 0; i < partCount; i++) {
          writeRing(i, poly.getRing(i), tolerance);
        }

      } else {
        throw new ShpException();
      }

      return polygonZShape;
    }


    private void writeRing(int partIndex, Ring ring, double tolerance) throws ShpException {
      MZPointCollection pc = (MZPointCollection) ring.getPoints();
      double area = ring.getArea();
      if (ring.isInterior() == (area < 0)) {
        pc.reverse();
      }
      double[] xs = pc.getX();
      double[] ys = pc.getY();
      double[] ms = pc.getM();
      double[] zs = pc.getZ();

      BitSet removedVertices = checkTolerance(xs, ys, tolerance, true);
      if (removedVertices.isEmpty()) {
        polygonZShape.setNumPoints(partIndex, xs.length);
        polygonZShape.setX(partIndex, xs);
        polygonZShape.setY(partIndex, ys);
        polygonZShape.setM(partIndex, ms);
        polygonZShape.setZ(partIndex, zs);
        return;
      }

      // Same three-vertex minimum per ring as the plain polygon writer.
      if (xs.length - removedVertices.cardinality() < 3) {
        throw new ShpException();
      }
      polygonZShape.setNumPoints(partIndex, xs.length - removedVertices.cardinality());
      int count = 0;
      for (int j = 0; j < xs.length; j++) {
        if (removedVertices.get(j)) {
          continue;
        }
        polygonZShape.setXAt(partIndex, count, xs[j]);
        polygonZShape.setYAt(partIndex, count, ys[j]);
        polygonZShape.setMAt(partIndex, count, ms[j]);
        polygonZShape.setZAt(partIndex, count, zs[j]);
        count++;
      }
    }
  }
}
