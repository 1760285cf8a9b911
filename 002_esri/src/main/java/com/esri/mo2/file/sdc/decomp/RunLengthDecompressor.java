package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

/**
 * Run-length coding around another decompressor: each value read by the inner decompressor is
 * followed by a count (read by a DecompressorOfNumLen) of the records after it that repeat it.
 * The block header holds the inner decompressor's header, then the count decompressor's.
 */
abstract class RunLengthDecompressor implements IDecompressor {

  private final IDecompressor values;
  private DecompressorOfNumLen runs;
  private int remaining;
  private Object last;

  RunLengthDecompressor(IDecompressor values) {
    this.values = values;
  }

  public void start(IntelBitInputStream inStream) throws IOException {
    values.start(inStream);
    runs = new DecompressorOfNumLen();
    runs.start(inStream);
    remaining = 0;
    last = null;
  }

  public Object getData(IntelBitInputStream inStream) throws IOException {
    if (remaining > 0) {
      remaining--;
      return last;
    }
    last = values.getData(inStream);
    remaining = runs.getInt(inStream);
    return last;
  }
}
