package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

import java.io.IOException;

/**
 * The main (.shp) file of a shapefile with its index (.shx), read and written through a VFile of
 * variable-size random records (file code 9994). The header's user data holds, little-endian,
 * the version (1000), the shape type and the bounding ranges of X, Y, Z and M; each record holds
 * one shape, shape type first.
 */
public class ShpFile {

  private static final int VERSION = 1000;

  private final VFile vFile;
  private final String name;
  private int fileType;
  private boolean writable;
  // min at 0, max at 1
  private double[] rangeX = new double[2];
  private double[] rangeY = new double[2];
  private double[] rangeZ = new double[2];
  private double[] rangeM = new double[2];
  private boolean rangeSet;

  public ShpFile(String shpName, String shxName) {
    vFile = new VFile(shpName, shxName);
    name = shpName;
  }

  /** The index file takes the shp name with its last letter replaced by 'x'. */
  public ShpFile(String shpName) {
    vFile = new VFile(shpName);
    name = shpName;
  }

  public String getName() {
    return name;
  }

  public void openReadOnly() throws IOException {
    vFile.openReadOnly();
    readUserData();
    writable = false;
  }

  public void openExisting() throws IOException {
    vFile.openExisting();
    readUserData();
    writable = true;
  }

  /**
   * Creates the shp and shx files for shapes of the given type (a ShpGeometry type code).
   */
  public void openNew(int type) throws IOException {
    if (createGeometry(type) == null) throw new ShpException();
    vFile.openNew(FileCodes.VARIABLE_RANDOM, 0);
    fileType = type;
    rangeX = new double[2];
    rangeY = new double[2];
    rangeZ = new double[2];
    rangeM = new double[2];
    rangeSet = false;
    writable = true;
    writeUserData();
  }

  public void close() throws IOException {
    if (writable && vFile.isOpen()) {
      writeUserData();
    }
    writable = false;
    vFile.close();
  }

  public void deleteFile() throws IOException {
    vFile.deleteFile();
  }

  /** The time the shp file was last modified, in milliseconds (0 when it does not exist). */
  public long getDate() {
    return new java.io.File(name).lastModified();
  }

  public boolean isOpen() {
    return vFile.isOpen();
  }

  public int getNumRecs() {
    return vFile.getNumRecs();
  }

  public int getFileType() {
    return fileType;
  }

  public double[] getFileRangeX() {
    return rangeX.clone();
  }

  public double[] getFileRangeY() {
    return rangeY.clone();
  }

  public double[] getFileRangeZ() {
    return rangeZ.clone();
  }

  public double[] getFileRangeM() {
    return rangeM.clone();
  }

  /** A new record holding a null shape of the file's type. */
  public ShpRecord createRecord() {
    return new ShpRecord(createGeometry(fileType));
  }

  public ShpRecord createRecord(ShpGeometry shape) {
    return new ShpRecord(shape);
  }

  /**
   * Reads record recNo (1-based) into recycle, or into a new record when recycle is null. The
   * state is OK, DELETED (deleted or missing records), IOERROR or PASTEOF.
   */
  public ShpRecord getRecord(ShpRecord recycle, int recNo) {
    ShpRecord rec = recycle;
    if (rec == null) rec = new ShpRecord(null);
    VFileRecord vRec = vFile.getRecord(null, recNo);
    rec.setNumber(recNo);
    switch (vRec.getStatus()) {
      case 3:
        ShpGeometry shape = rec.getValue(0);
        if (shape == null || shape.getType() != fileType) {
          shape = createGeometry(fileType);
        }
        try {
          shape.loadBuffer(vRec.getBuffer());
        }
        catch (RuntimeException e) {
          rec.setStatus(ShpRecord.IOERROR);
          return rec;
        }
        rec.setValue(0, shape);
        rec.setStatus(ShpRecord.OK);
        break;
      case 1:
      case 2:
        rec.setStatus(ShpRecord.DELETED);
        break;
      case 5:
        rec.setStatus(ShpRecord.PASTEOF);
        break;
      default:
        rec.setStatus(ShpRecord.IOERROR);
        break;
    }
    return rec;
  }

  /** Appends the record's shape; the record gets its number and the state OK or IOERROR. */
  public void putRecord(ShpRecord rec) {
    VFileRandomRecord vRec = toVFileRecord(rec);
    vFile.putRecord(vRec);
    finishPut(rec, vRec);
  }

  /** Writes the record's shape at record number recNo, padding the file as needed. */
  public void putRecord(ShpRecord rec, int recNo) {
    VFileRandomRecord vRec = toVFileRecord(rec);
    vFile.putRecord(vRec, recNo);
    finishPut(rec, vRec);
  }

  /** Returns 1 when the record was marked deleted, else 4. */
  public int delRecord(int recNo) {
    return vFile.delRecord(recNo);
  }

  private VFileRandomRecord toVFileRecord(ShpRecord rec) {
    VFileRandomRecord vRec = new VFileRandomRecord();
    vRec.setBuffer(rec.getValue(0).toBytes());
    return vRec;
  }

  private void finishPut(ShpRecord rec, VFileRecord vRec) {
    if (vRec.getStatus() != 3) {
      rec.setStatus(ShpRecord.IOERROR);
      return;
    }
    rec.setNumber(vRec.getNumber());
    rec.setStatus(ShpRecord.OK);
    ShpGeometry shape = rec.getValue(0);
    if (shape.isNull()) return;
    if (!rangeSet) {
      rangeX = shape.getRangeX();
      rangeY = shape.getRangeY();
      rangeZ = orZero(shape.getRangeZ());
      rangeM = orZero(shape.getRangeM());
      rangeSet = true;
    }
    else {
      shape.updateRange(rangeX, shape.getRangeX());
      shape.updateRange(rangeY, shape.getRangeY());
      if (shape.getRangeZ() != null) shape.updateRange(rangeZ, shape.getRangeZ());
      if (shape.getRangeM() != null) shape.updateRange(rangeM, shape.getRangeM());
    }
  }

  private static double[] orZero(double[] range) {
    return range == null ? new double[2] : range.clone();
  }

  private void readUserData() {
    byte[] data = vFile.getUserData();
    fileType = LittleEndian.getInteger(data, 4);
    rangeX = new double[] {LittleEndian.getDouble(data, 8), LittleEndian.getDouble(data, 24)};
    rangeY = new double[] {LittleEndian.getDouble(data, 16), LittleEndian.getDouble(data, 32)};
    rangeZ = new double[] {LittleEndian.getDouble(data, 40), LittleEndian.getDouble(data, 48)};
    rangeM = new double[] {LittleEndian.getDouble(data, 56), LittleEndian.getDouble(data, 64)};
    rangeSet = vFile.getNumRecs() > 0;
  }

  private void writeUserData() {
    byte[] data = vFile.getUserData();
    LittleEndian.putInteger(data, 0, VERSION);
    LittleEndian.putInteger(data, 4, fileType);
    LittleEndian.putDouble(data, 8, rangeX[0]);
    LittleEndian.putDouble(data, 16, rangeY[0]);
    LittleEndian.putDouble(data, 24, rangeX[1]);
    LittleEndian.putDouble(data, 32, rangeY[1]);
    LittleEndian.putDouble(data, 40, rangeZ[0]);
    LittleEndian.putDouble(data, 48, rangeZ[1]);
    LittleEndian.putDouble(data, 56, rangeM[0]);
    LittleEndian.putDouble(data, 64, rangeM[1]);
    vFile.setUserData(data);
  }

  /** A new, null shape of the given type, or null for an unknown type. */
  static ShpGeometry createGeometry(int type) {
    switch (type) {
      case ShpGeometry.POINT: return new PointShp();
      case ShpGeometry.POLYLINE: return new PolylineShp();
      case ShpGeometry.POLYGON: return new PolygonShp();
      case ShpGeometry.MULTIPOINT: return new MultiPointShp();
      case ShpGeometry.POINTZ: return new PointZShp();
      case ShpGeometry.POLYLINEZ: return new PolylineZShp();
      case ShpGeometry.POLYGONZ: return new PolygonZShp();
      case ShpGeometry.MULTIPOINTZ: return new MultiPointZShp();
      case ShpGeometry.POINTM: return new PointMShp();
      case ShpGeometry.POLYLINEM: return new PolylineMShp();
      case ShpGeometry.POLYGONM: return new PolygonMShp();
      case ShpGeometry.MULTIPOINTM: return new MultiPointMShp();
      case ShpGeometry.MULTIPATCH: return new MultiPatchShp();
      default: return null;
    }
  }
}
