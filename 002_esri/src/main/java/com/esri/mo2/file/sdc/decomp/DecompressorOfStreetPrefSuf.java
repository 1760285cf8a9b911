package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

/**
 * The prefix or suffix of a street name ("N", "Ave", ...), which most streets lack. Per record a
 * flag bit says whether one is present; a present one is read by a DecompressorOfSymbol whose
 * header follows in the block header. An absent one is the empty string.
 */
public class DecompressorOfStreetPrefSuf implements IDecompressor {

  private DecompressorOfSymbol symbolDecoder;

  public void start(IntelBitInputStream inStream) throws IOException {
    symbolDecoder = new DecompressorOfSymbol();
    symbolDecoder.start(inStream);
  }

  public Object getData(IntelBitInputStream inStream) throws IOException {
    if (!inStream.readBoolean())
      return "";
    return symbolDecoder.getData(inStream);
  }
}
