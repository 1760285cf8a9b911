package com.esri.mo2.file.shp;

/**
 * One record of a VFile: its data bytes (without the 8-byte record prefix), its 1-based number
 * and the state VFile sets on reading or writing it: 1 deleted, 2 missing, 3 OK, 4 I/O error,
 * 5 end of stream.
 */
public abstract class VFileRecord {

  private byte[] buffer;
  private int number;
  private int status;

  public byte[] getBuffer() {
    return buffer;
  }

  public void setBuffer(byte[] buffer) {
    this.buffer = buffer;
  }

  public int getNumber() {
    return number;
  }

  void setNumber(int number) {
    this.number = number;
  }

  public int getStatus() {
    return status;
  }

  void setStatus(int status) {
    this.status = status;
  }
}
