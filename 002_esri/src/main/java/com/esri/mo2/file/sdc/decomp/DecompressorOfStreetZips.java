package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

/**
 * The left and right ZIP codes of a street segment, as an array of two Integers. Per record a
 * flag bit says the pair repeats the previous one; otherwise the left code is read, then a flag
 * bit says the right code equals it, else the right code follows. Codes are read by a
 * DecompressorOfNumLen whose header follows in the block header.
 */
public class DecompressorOfStreetZips implements IDecompressor {

  private DecompressorOfNumLen zipDecoder;
  private Object[] results = new Object[2];

  public void start(IntelBitInputStream inStream) throws IOException {
    zipDecoder = new DecompressorOfNumLen();
    zipDecoder.start(inStream);
    results[0] = null;
    results[1] = null;
  }

  public Object getData(IntelBitInputStream inStream) throws IOException {
    if (inStream.readBoolean() && results[0] != null)
      return results;
    Integer left = Integer.valueOf(zipDecoder.getInt(inStream));
    results[0] = left;
    results[1] = inStream.readBoolean() ? left : Integer.valueOf(zipDecoder.getInt(inStream));
    return results;
  }
}
