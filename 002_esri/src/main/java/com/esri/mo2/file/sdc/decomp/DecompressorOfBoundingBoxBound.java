/*
 * Decodes polygon records stored in blocks, each reached through an offset from a table read at
 * start. start byte-aligns, records the table position, reads the stored count plus one, then
 * reads an offset and four bounding-box integers for each block, and then the shared polygon
 * header and three number decoders. Each getData call seeks to the next block's offset from the
 * table start and decodes one polygon whose vertices are delta-coded integers multiplied by the
 * constructor's scale. getData may be called only after start, and it consumes blocks strictly in
 * table order.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

public class DecompressorOfBoundingBoxBound implements IDecompressor {

  /**
   * Header flags read in start; when either compression flag is set, start throws once the header
   * has been read.
   */
  private boolean compressedX;
  private boolean compressedY;
  private boolean relativeToPrevious;
  private boolean hasExtraHeader;
  private int startX;
  private int startY;
  private boolean singlePart;
  private int maxParts;
  private double scale;

  private DecompressorOfNumLen xDecoder;
  private DecompressorOfNumLen countDecoder;
  private DecompressorOfNumLen coordDecoder;

  /**
   * Fixed at 1 for single-part data; otherwise reread from countDecoder for every record.
   */
  private int partCount;
  private int[] partSizes;

  private int[] bboxMinX;
  private int[] bboxMinY;
  private int[] bboxMaxX;
  private int[] bboxMaxY;

  /**
   * Stream position just after byte alignment; every block offset is added to it.
   */
  private long startPos;
  private int[] blockOffsets;
  private int blockCount;
  /**
   * Index of the next block that getData will read; reset to 0 by start.
   */
  private int i;

  public DecompressorOfBoundingBoxBound(double scale) {

    this.scale = scale;
  }

  public void start(IntelBitInputStream inputStream) throws IOException {

    boolean aborted = DecompressorOfNumLen.aborted;
    inputStream.byteAlign();
    startPos = inputStream.getPos();
    int numBlocks = inputStream.readInt();
    // The stored value is one less than the count: stored 4 gives 5 blocks, stored -1 gives 0, and
    // a stored Integer.MAX_VALUE wraps to a negative count, which is rejected.
    numBlocks++;
    if (numBlocks < 0)
      throw new IOException("Invalid block count. Probably, file is corrupted");
    blockCount = numBlocks;
    blockOffsets = new int[0];
    i = 0;

    bboxMinX = new int[0];
    bboxMinY = new int[0];
    bboxMaxX = new int[0];
    bboxMaxY = new int[0];

    for (int i = 0; i < numBlocks; i++) {
      // Arrays grow in steps rather than being allocated from the declared count at once: 0 grows
      // to 16, then 16*2+16 = 48, each capped at numBlocks, so with 20 blocks the second growth
      // gives min(48, 20) = 20.
      blockOffsets = ensureCapacity(blockOffsets, i, numBlocks);
      bboxMinX = ensureCapacity(bboxMinX, i, numBlocks);
      bboxMinY = ensureCapacity(bboxMinY, i, numBlocks);
      bboxMaxX = ensureCapacity(bboxMaxX, i, numBlocks);
      bboxMaxY = ensureCapacity(bboxMaxY, i, numBlocks);
      blockOffsets[i] = inputStream.readInt();
      bboxMinX[i] = inputStream.readInt();
      bboxMinY[i] = inputStream.readInt();
      bboxMaxX[i] = inputStream.readInt();
      bboxMaxY[i] = inputStream.readInt();
      if (aborted) {
        Action.popupCount++;
        break;
      }
    }

    compressedX = inputStream.readBoolean();
    compressedY = inputStream.readBoolean();
    relativeToPrevious = inputStream.readBoolean();
    hasExtraHeader = inputStream.readBoolean();
    // The extra header value is read only to move past it.
    if (hasExtraHeader)
      inputStream.readVarInt(5);
    singlePart = inputStream.readBoolean();
    startX = inputStream.readInt();
    startY = inputStream.readInt();
    // These quantisation values are read in header order before the part limit that follows them.
    int xQuant = inputStream.readVarInt(5);
    int yQuant = inputStream.readVarInt(5);

    if (!singlePart) {
      int maxPartsQuant = inputStream.readVarInt(5);
      maxParts = inputStream.readVarInt(5);
      if (aborted)
        maxParts = 1;
    }
    else
      maxParts = 1;

    if (compressedX || compressedY)
      throw new IllegalArgumentException(
        "Unsupported compression format in polygon decompressor.");

    partSizes = new int[0];

    xDecoder = new DecompressorOfNumLen();
    xDecoder.start(inputStream);

    if (!singlePart) {
      countDecoder = new DecompressorOfNumLen();
      countDecoder.start(inputStream);
      if (aborted)
        partCount = 1;
    }
    else
      partCount = 1;

    coordDecoder = new DecompressorOfNumLen();
    coordDecoder.start(inputStream);

  }

  public Object getData(IntelBitInputStream inputStream) throws IOException {

    boolean aborted = DecompressorOfNumLen.aborted;
    if (i >= blockCount)
      throw new IOException(
        "Block index exceeds block count. Probably, file is corrupted");
    // A block beyond the filled part of the table falls back to offset 0, the table start.
    int offset = i < blockOffsets.length ? blockOffsets[i] : 0;
    i++;
    inputStream.seek(startPos + offset);

    int currX = startX;
    int currY = startY;

    if (!singlePart) {
      partCount = countDecoder.getInt(inputStream);
    }

    // A part count below one yields null; a count over maxParts is logged and also yields null,
    // without an exception.
    if (partCount < 1) {
      return null;
    }

    if (partCount > maxParts) {
      MessageCentre.get().log(this,
          "Too many parts - more than max parts. Probably, file is corrupted",
          1);
      return null;
    }
    BasePolygon result = new BasePolygon(partCount);
    // The part size buffer is reused across records and only grows.
    if (partSizes.length < partCount)
      partSizes = new int[partCount];

    for (int v = 0; v < partCount; v++) {
      partSizes[v] = coordDecoder.getInt(inputStream);
      if (aborted)
        break;
    }

    for (int v = 0; v < partCount; v++) {

      int currPartSize = partSizes[v];
      if (currPartSize < 0)
        throw new IOException("Negative part size. Probably, file is corrupted");
      double[] x = new double[currPartSize];
      double[] y = new double[currPartSize];
      for (int ii = 0; ii < currPartSize; ii++) {
        // Each vertex adds two deltas from xDecoder, x first and then y. Example: start (100,
        // 200), deltas 5 and -3 give (105, 197); with scale 0.5 the stored point is (52.5, 98.5).
        currX += xDecoder.getInt(inputStream);
        currY += xDecoder.getInt(inputStream);
        x[ii] = scale * currX;
        y[ii] = scale * currY;
        if (aborted)
          break;
      }

      BasePointsArray currPart = new BasePointsArray(x, y);
      result.setExteriorRing(new BaseRing(currPart), v);

      if (aborted)
        break;
    }

    // When relativeToPrevious is false, the last vertex becomes the start of the next record;
    // otherwise each record starts from the value held before this call.
    if (!relativeToPrevious) {
      startX = currX;
      startY = currY;
    }

    return result;
  }

  /**
   * Returns the same array while index fits, else a copy grown to min(2*length+16, limit).
   */
  private static int[] ensureCapacity(int[] array, int index, int limit) {
    if (index < array.length)
      return array;
    int[] result = new int[(int)Math.min(array.length * 2L + 16, limit)];
    System.arraycopy(array, 0, result, 0, array.length);
    return result;
  }

}
