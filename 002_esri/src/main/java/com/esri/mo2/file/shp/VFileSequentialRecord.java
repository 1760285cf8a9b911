package com.esri.mo2.file.shp;

/**
 * A record of a sequential VFile (file codes 9991 and 9992), read in order. The offset is the
 * position of the next record in the data, counted from the end of the 100-byte header.
 */
public class VFileSequentialRecord extends VFileRecord {

  private long offset;

  long getOffset() {
    return offset;
  }

  void setOffset(long offset) {
    this.offset = offset;
  }
}
