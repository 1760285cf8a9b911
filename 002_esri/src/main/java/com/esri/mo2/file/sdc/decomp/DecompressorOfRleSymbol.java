package com.esri.mo2.file.sdc.decomp;

/**
 * Run-length coded symbol strings (DecompressorOfSymbol): a value, then the count of the following records that repeat it.
 */
public class DecompressorOfRleSymbol extends RunLengthDecompressor {

  public DecompressorOfRleSymbol() {
    super(new DecompressorOfSymbol());
  }
}
