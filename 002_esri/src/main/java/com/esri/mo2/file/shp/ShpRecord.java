package com.esri.mo2.file.shp;

/**
 * A record of a shp file: its number in the file, its state and its one value, the shape.
 */
public class ShpRecord implements Cloneable {

  /** States, the same codes as DbfRecord uses. */
  public final static int NEW = 0;
  public final static int DELETED = 1;
  public final static int IOERROR = 2;
  public final static int OK = 4;
  public final static int PASTEOF = 5;

  private int number;
  private int status;
  private ShpGeometry shape;

  ShpRecord(ShpGeometry shape) {
    this.shape = shape;
    this.number = 0;
    this.status = NEW;
  }

  public int getStatus() {
    return status;
  }

  void setStatus(int status) {
    this.status = status;
  }

  public int getNumber() {
    return number;
  }

  void setNumber(int number) {
    this.number = number;
  }

  /** The record holds one value, the shape at index 0. */
  public ShpGeometry getValue(int index) {
    if (index != 0) throw new IllegalArgumentException();
    return shape;
  }

  public void setValue(int index, ShpGeometry value) {
    if (index != 0) throw new IllegalArgumentException();
    shape = value;
  }
}
