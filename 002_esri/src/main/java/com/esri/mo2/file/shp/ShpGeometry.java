package com.esri.mo2.file.shp;

/**
 * Base of the shape record classes of a shapefile. A shape holds its record bytes in mBuffer
 * (shape type first, little-endian, as in the .shp file) and reads them lazily; subclasses parse
 * the layout of their own type.
 *
 * @see ShpFile
 */
public abstract class ShpGeometry implements Cloneable {

  /** Shape type codes stored in the first four bytes of a record and in the file header. */
  public static final int NULL_SHAPE = 0;
  public static final int POINT = 1;
  public static final int POLYLINE = 3;
  public static final int POLYGON = 5;
  public static final int MULTIPOINT = 8;
  public static final int POINTZ = 11;
  public static final int POLYLINEZ = 13;
  public static final int POLYGONZ = 15;
  public static final int MULTIPOINTZ = 18;
  public static final int POINTM = 21;
  public static final int POLYLINEM = 23;
  public static final int POLYGONM = 25;
  public static final int MULTIPOINTM = 28;
  public static final int MULTIPATCH = 31;

  // Switches read by the shape, record and file classes of this package; all off by default.
  static boolean flag = false;
  static boolean flowFlag = false;
  static boolean flowControl = false;
  static boolean legacyFlag = false;
  static boolean breakLoops = false;
  static boolean checkFlag = false;
  static boolean earlyExit = false;
  static boolean stopEarly = false;
  static int altMode = 0;

  /** The record bytes this shape was loaded from, or null for a shape built in memory. */
  protected byte[] mBuffer = null;

  /** True while the shape has no coordinates; new shapes start null. */
  protected boolean mNullShape = true;

  private int mType = NULL_SHAPE;

  /** Takes the record bytes (shape type first) as the content of this shape. */
  abstract void loadBuffer(byte[] buffer);

  /** Returns the record bytes of this shape, shape type first. */
  abstract byte[] toBytes();

  public abstract double[] getRangeX();

  public abstract double[] getRangeY();

  public abstract double[] getRangeZ();

  public abstract double[] getRangeM();

  /** Returns the shape type code this shape writes, one of the constants above. */
  public int getType() {
    return mType;
  }

  protected void setType(int type) {
    mType = type;
  }

  /** True when the shape has no coordinates (a null shape record). */
  public boolean isNull() {
    return mNullShape;
  }

  /**
   * Widens range (min at 0, max at 1) so that it also covers other.
   */
  protected void updateRange(double[] range, double[] other) {
    if (other[0] < range[0]) range[0] = other[0];
    if (other[1] > range[1]) range[1] = other[1];
  }

  /**
   * The checks every subclass's equals starts with: the other shape is of the same class and type
   * and both are null or both are not.
   */
  protected boolean isEqual(ShpGeometry other) {
    if (other == null) return false;
    if (other == this) return true;
    if (other.getClass() != getClass()) return false;
    if (other.mType != mType) return false;
    return other.mNullShape == mNullShape;
  }

  /** A shallow copy; subclasses copy their own parsed data. The record bytes are shared. */
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
