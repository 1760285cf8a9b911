/*
 * Decodes polylines from the stream with the same header layout as the polygon decoder, but
 * without compression flags and with an optional first-point bit. start reads the flags, start
 * point, quantisation values and part limit, then starts the vertex-delta, part-count and
 * part-size decoders in that order. Each getData call reads the part count, all part sizes, an
 * optional first-point bit, then each part's vertices as running sums of scaled deltas, and stores
 * each part as a path. The start point carries across calls unless relativeToPrevious is set.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfSpatialLine implements IDecompressor {

  private boolean hasFirstPointFlag;
  private boolean relativeToPrevious;
  private boolean hasExtraHeader;
  private boolean singlePart;
  private int startX;
  private int startY;
  private int maxParts;
  private double scale;

  
  private DecompressorOfNumLen xDecoder;
  private DecompressorOfNumLen countDecoder;
  private DecompressorOfNumLen coordDecoder;
  
  private int partCount;
  private int[] partSizes;

  public DecompressorOfSpatialLine(double scale) {

    this.scale = scale;
  }

  public void start(IntelBitInputStream inputStream) throws IOException {

    boolean aborted = DecompressorOfNumLen.aborted;
    // When set, every record carries one bit telling whether its first point is the current start
    // point instead of a decoded delta.
    hasFirstPointFlag = inputStream.readBoolean();
    relativeToPrevious = inputStream.readBoolean();
    hasExtraHeader = inputStream.readBoolean();
    if (hasExtraHeader) {
      inputStream.readVarInt(5);
    }
    singlePart = inputStream.readBoolean();
    startX = inputStream.readInt();
    startY = inputStream.readInt();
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

    partSizes = new int[0];

    xDecoder = new DecompressorOfNumLen();
    xDecoder.start(inputStream);

    if (!singlePart) {
      countDecoder = new DecompressorOfNumLen();
      countDecoder.start(inputStream);
      if(aborted)
        partCount = 1;      
    }
    else 
      partCount = 1;

    coordDecoder = new DecompressorOfNumLen();
    coordDecoder.start(inputStream);

  }

  public Object getData(IntelBitInputStream inputStream) throws IOException {

    boolean aborted = DecompressorOfNumLen.aborted;
    int currX = startX;
    int currY = startY;
      
    if (!singlePart) {
      partCount = countDecoder.getInt(inputStream);
    }
    
    // A count below one returns null without reading sizes.
    if (partCount < 1) return null;


    // Unlike the polygon decoders, too many parts throws instead of logging and returning null.
    if (partCount > maxParts) { 
          throw new IndexOutOfBoundsException("Too many parts (" + partCount +
                              ") - more than max parts (" + maxParts +
                              "). Probably, file is corrupted");
    }
    BasePolyline result = new BasePolyline(partCount);
    if (partSizes.length < partCount)
      partSizes = new int[partCount];
    for (int v = 0; v < partCount; v++) {
      partSizes[v] = coordDecoder.getInt(inputStream);
      if(aborted)
        break;
    }

    // A first part of size zero or less returns null after all sizes have been consumed.
    if(partSizes[0] <= 0){
        return null;
    }
    int startIndex= 0;
    double[] x = new double[partSizes[0]];
    double[] y = new double[partSizes[0]];
    // Example: first part size 3 with the bit set; x[0] and y[0] take the start point and only two
    // deltas are read, for indices 1 and 2.
    if(hasFirstPointFlag && inputStream.readBoolean()){
        startIndex= 1;
        x[0]= scale * currX;
        y[0]= scale * currY;
    } 
    
    for (int v = 0; v < partCount; v++) {
      // The first part reuses the arrays sized above; later parts get fresh arrays, and a negative
      // size throws.
      if (v > 0) {  
           if (partSizes[v] < 0)
             throw new IOException("Negative part size. Probably, file is corrupted");
           x = new double[partSizes[v]];
           y = new double[partSizes[v]];
      }
       
      for (int ii = startIndex; ii < partSizes[v]; ii++) {
           currX += xDecoder.getInt(inputStream);
           currY += xDecoder.getInt(inputStream);
           x[ii] = scale * currX;
           y[ii] = scale * currY;
          if (aborted)
            break;
      }
      // Only the first part can skip its leading delta.
      startIndex= 0;
      BasePointsArray currPart = new BasePointsArray(x, y);
      result.setPath(new BasePath(currPart), v);
      if (aborted)
        break;
    }

    // Carries the last vertex into the next record unless relativeToPrevious is set.
    if (!relativeToPrevious) {
      startX = currX;
      startY = currY;
    }

    return result;
  }

}
