package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfSeparatedBound implements IDecompressor {

  private DecompressorOfSpatialBound boundDecoder;
  private int[] offsets;
  private long basePos;
  private int blockCount;
  private int i;

  public DecompressorOfSeparatedBound(double scale) {
    this.boundDecoder = new DecompressorOfSpatialBound(scale);
  }
  
  
  /**
   * Initializes the decompressor.
   *
   * @param inputStream The input stream to start initializing with.
   * @throws IOException If there is an I/O exception.
   */
  public void start(IntelBitInputStream inputStream) throws IOException {
    inputStream.byteAlign();
    basePos = inputStream.getPos();
    int numBlocks = inputStream.readInt();
    numBlocks++;
    if (numBlocks < 0)
      throw new IOException("Invalid block count. Probably, file is corrupted");
    blockCount = numBlocks;
    offsets = new int[0];
    i = 0;
    
    for (int ii = 0 ; ii < numBlocks; ii++) {
      offsets = ensureCapacity(offsets, ii, numBlocks);
      offsets[ii] = inputStream.readInt();
      if (DecompressorOfNumLen.aborted) {
        break;
      }
    }
    boundDecoder.start(inputStream);
  }
  
  /**
   * Gets the data from an input stream using this decompressor.
   *
   * @param inputStream The input stream to get data from.
   * @return An object representing the data.
   * @throws IOException If there is an I/O exception.
   */
  public Object getData(IntelBitInputStream inputStream) throws IOException {
    if (i >= blockCount)
      throw new IOException(
        "Block index exceeds block count. Probably, file is corrupted");
    int offset = i < offsets.length ? offsets[i] : 0;
    i++;
    inputStream.seek(basePos + offset);
    return boundDecoder.getData(inputStream);
  }

  private static int[] ensureCapacity(int[] array, int index, int limit) {
    if (index < array.length)
      return array;
    int[] result = new int[(int)Math.min(array.length * 2L + 16, limit)];
    System.arraycopy(array, 0, result, 0, array.length);
    return result;
  }

}
