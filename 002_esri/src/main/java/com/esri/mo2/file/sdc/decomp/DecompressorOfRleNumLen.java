package com.esri.mo2.file.sdc.decomp;

/**
 * Run-length coded numbers (DecompressorOfNumLen): a value, then the count of the following records that repeat it.
 */
public class DecompressorOfRleNumLen extends RunLengthDecompressor {

  public DecompressorOfRleNumLen() {
    super(new DecompressorOfNumLen());
  }
}
