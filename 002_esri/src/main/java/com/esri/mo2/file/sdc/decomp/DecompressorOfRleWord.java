package com.esri.mo2.file.sdc.decomp;

/**
 * Run-length coded word strings (DecompressorOfWord): a value, then the count of the following records that repeat it.
 */
public class DecompressorOfRleWord extends RunLengthDecompressor {

  public DecompressorOfRleWord() {
    super(new DecompressorOfWord());
  }
}
