/*
 * Decodes polygons read straight from the stream, with no block table. start reads the header
 * flags, start point, quantisation values and part limit, then starts three number decoders in the
 * fixed order getData depends on: vertex deltas, part counts for multi-part data, and part sizes.
 * Each getData call reads one polygon: its part count, all part sizes, then each part's vertices
 * as running sums of deltas, scaled into doubles. The start point carries over between calls
 * unless relativeToPrevious is set.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

public class DecompressorOfSpatialBound implements IDecompressor {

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

  private int partCount;
  private int[] partSizes;

  public DecompressorOfSpatialBound(double scale) {

    this.scale = scale;

  }

  public void start(IntelBitInputStream is) throws IOException {

    boolean aborted = DecompressorOfNumLen.aborted;
    compressedX = is.readBoolean();
    compressedY = is.readBoolean();
    relativeToPrevious = is.readBoolean();
    hasExtraHeader = is.readBoolean();
    if (hasExtraHeader)
      is.readVarInt(5);
    singlePart = is.readBoolean();
    startX = is.readInt();
    startY = is.readInt();
    int xQuant = is.readVarInt(5);
    int yQuant = is.readVarInt(5);

    if (!singlePart) {
      int maxPartsQuant = is.readVarInt(5);
      maxParts = is.readVarInt(5);
      if (aborted)
        maxParts = 1;
    }
    else
      maxParts = 1;

    // Thrown after the header is read and before any decoder is started.
    if (compressedX || compressedY)
      throw new IllegalArgumentException(
          "Unsupported compression format in polygon decompressor.");

    partSizes = new int[0];

    xDecoder = new DecompressorOfNumLen();
    xDecoder.start(is);

    if (!singlePart) {
      countDecoder = new DecompressorOfNumLen();
      countDecoder.start(is);
      if (aborted)
        partCount = 1;
    }
    else
      partCount = 1;

    coordDecoder = new DecompressorOfNumLen();
    coordDecoder.start(is);
    if (Action.popupCount != 0) {
      DecompressorOfNumLen.aborted = !aborted;
    }

  }

  public Object getData(IntelBitInputStream inStream) throws IOException {

    boolean aborted = DecompressorOfNumLen.aborted;
    int currX = startX;
    int currY = startY;

    if (!singlePart) {
      partCount = countDecoder.getInt(inStream);
    }

    // A count below one returns null; a count over maxParts is logged and returns null, whereas
    // the line decoder throws in that case.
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
    if (partSizes.length < partCount)
      partSizes = new int[partCount];

    // All part sizes come before any vertex data, so they are read first.
    for (int v = 0; v < partCount; v++) {
      partSizes[v] = coordDecoder.getInt(inStream);
      if (aborted)
        break;
    }

    // Each part becomes the exterior ring at index v; a negative size throws before any array is
    // made.
    for (int v = 0; v < partCount; v++) {

      int currPartSize = partSizes[v];
      if (currPartSize < 0)
        throw new IOException("Negative part size. Probably, file is corrupted");
      double[] x = new double[currPartSize];
      double[] y = new double[currPartSize];
      for (int ii = 0; ii < currPartSize; ii++) {
        // Both deltas come from xDecoder, x then y. Example: start (10, 20), deltas 3 and 4 give
        // (13, 24), scaled by 2 to (26, 48).
        currX += xDecoder.getInt(inStream);
        currY += xDecoder.getInt(inStream);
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

    // Carries the last vertex into the next call; when relativeToPrevious is set, every record
    // starts from the header start point.
    if (!relativeToPrevious) {
      startX = currX;
      startY = currY;
    }

    return result;
  }

}
