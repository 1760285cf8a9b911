package com.esri.mo2.file.sdc.decomp;

/**
 * Run-length coded frequent-word strings (DecompressorOfFreqWord): a value, then the count of the following records that repeat it.
 */
public class DecompressorOfRleFreqWord extends RunLengthDecompressor {

  public DecompressorOfRleFreqWord() {
    super(new DecompressorOfFreqWord());
  }
}
