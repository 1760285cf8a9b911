/*
 * Reads a block table of offsets and per-block bounding boxes, then hands each record to a
 * DecompressorOfSpatialLine after seeking to that record's offset. start must run first: it
 * byte-aligns, records the base position, reads the stored count plus one and five integers per
 * block, then starts the line decoder on the header that follows the table. getData walks the
 * blocks in table order and throws once they are all used up.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfBoundingBoxLine implements IDecompressor {

  private DecompressorOfSpatialLine lineDecoder;
  private int[] xMins;
  private int[] yMins;
  private int[] xMaxs;
  private int[] yMaxs;

  private long basePos;
  private int[] blockOffsets;
  private int blockCount;
  private int i;

  public DecompressorOfBoundingBoxLine(double scale) {
    this.lineDecoder = new DecompressorOfSpatialLine(scale);
  }

  public void start(IntelBitInputStream inputStream) throws IOException {
    inputStream.byteAlign();
    basePos = inputStream.getPos();
    int numBlocks = inputStream.readInt();
    // The stored count is one less than the real one, so stored -1 means no blocks.
    numBlocks++;
    if (numBlocks < 0)
      throw new IOException("Invalid block count. Probably, file is corrupted");
    blockCount = numBlocks;
    blockOffsets = new int[0];
    i = 0;

    xMins = new int[0];
    yMins = new int[0];
    xMaxs = new int[0];
    yMaxs = new int[0];

    for (int ii = 0; ii < numBlocks; ii++) {
      blockOffsets = ensureCapacity(blockOffsets, ii, numBlocks);
      xMins = ensureCapacity(xMins, ii, numBlocks);
      yMins = ensureCapacity(yMins, ii, numBlocks);
      xMaxs = ensureCapacity(xMaxs, ii, numBlocks);
      yMaxs = ensureCapacity(yMaxs, ii, numBlocks);
      blockOffsets[ii] = inputStream.readInt();
      xMins[ii] = inputStream.readInt();
      yMins[ii] = inputStream.readInt();
      xMaxs[ii] = inputStream.readInt();
      yMaxs[ii] = inputStream.readInt();
      if (DecompressorOfNumLen.aborted)
        break;
    }
    lineDecoder.start(inputStream);
  }

  public Object getData(IntelBitInputStream inputStream) throws IOException {

    if (i >= blockCount)
      throw new IOException(
        "Block index exceeds block count. Probably, file is corrupted");
    // Blocks past the filled table fall back to offset 0, which is basePos itself.
    int offset = i < blockOffsets.length ? blockOffsets[i] : 0;
    i++;
    inputStream.seek(basePos + offset);
    return lineDecoder.getData(inputStream);
  }

  /**
   * Grows to min(2*length+16, limit) so a large declared count is not allocated up front.
   */
  private static int[] ensureCapacity(int[] array, int index, int limit) {
    if (index < array.length)
      return array;
    int[] result = new int[(int)Math.min(array.length * 2L + 16, limit)];
    System.arraycopy(array, 0, result, 0, array.length);
    return result;
  }

}
