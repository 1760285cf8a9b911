/*
 * Reads a table of record offsets, then hands each record to a DecompressorOfSymbol after seeking
 * to it. start byte-aligns, keeps the base position, reads the stored count plus one offsets and
 * starts the symbol decoder on the data that follows. getData takes blocks in order and throws
 * when they run out.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfSeparatedSymbol implements IDecompressor {

  private int[] offsets;
  private DecompressorOfSymbol symbolDecompressor;
  private long basePos;
  private int blockCount;
  private int i;

  public DecompressorOfSeparatedSymbol() {
    symbolDecompressor = new DecompressorOfSymbol();
  }

  public void start(IntelBitInputStream inputStream) throws IOException {

    inputStream.byteAlign();
    basePos = inputStream.getPos();
    int numBlocks = inputStream.readInt();
    // Stored value is count minus one: stored 2 means 3 offsets.
    numBlocks++;
    if (numBlocks < 0)
      throw new IOException("Invalid block count. Probably, file is corrupted");
    blockCount = numBlocks;
    offsets = new int[0];
    i = 0;

    for (int ii = 0; ii < numBlocks; ii++) {
      offsets = ensureCapacity(offsets, ii, numBlocks);
      offsets[ii] = inputStream.readInt();
      if (DecompressorOfNumLen.aborted) {
        break;
      }
    }

    symbolDecompressor.start(inputStream);
  }

  public Object getData(IntelBitInputStream inputStream) throws IOException {

    if (i >= blockCount)
      throw new IOException(
        "Block index exceeds block count. Probably, file is corrupted");
    // A block beyond the filled table seeks to offset 0, the base position.
    int offset = i < offsets.length ? offsets[i] : 0;
    i++;
    inputStream.seek(basePos + offset);
    return symbolDecompressor.getData(inputStream);
  }

  private static int[] ensureCapacity(int[] array, int index, int limit) {
    if (index < array.length)
      return array;
    int[] result = new int[(int)Math.min(array.length * 2L + 16, limit)];
    System.arraycopy(array, 0, result, 0, array.length);
    return result;
  }

}
