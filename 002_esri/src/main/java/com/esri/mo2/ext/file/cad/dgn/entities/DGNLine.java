/*
 * Reads a line element's two endpoints after the shared entity header. When the flag is set, each
 * point is read as X, Y and Z groups of four bytes; otherwise only X and Y are read, and the
 * tokenizer scales each group. The class also acts as a point: the CADPoint getters return the
 * start coordinates, and getEntityType reports a point when both ends coincide.
 */
package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADLine;
import com.esri.mo2.ext.file.cad.h.entities.CADPoint;

import java.io.DataInput;
import java.io.IOException;

public class DGNLine extends DGNEntity implements CADLine, CADPoint {
  private CADSimplePoint start;
  private CADSimplePoint end;
  /**
   * Changes to "Point" when getEntityType finds coincident ends, so getEntityName gives "Line"
   * until that call is made.
   */
  private String entityName = "Line";

  public DGNLine(DataInput dataInput, DGNHelper dgnHelper, boolean flag, DGNTokenizer tokenizer, DGNLevelHeader levelHeader)
    throws IOException {
    super(dataInput, dgnHelper, levelHeader);
    int Goofycad = DGNEntity.goofycad;
    if (flag) {
      short[] xByte = new short[4];
      short[] yByte = new short[4];
      short[] zByte = new short[4];
      int i = 0;
      while (i < xByte.length) {
        xByte[i] = ((short)dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      i = 0;
      while (i < yByte.length) {
        yByte[i] = ((short)dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      i = 0;
      while (i < zByte.length) {
        zByte[i] = ((short)dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      this.start = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte), tokenizer.scaleShortZ(zByte));
      i = 0;
      while (i < xByte.length) {
        xByte[i] = ((short)dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      i = 0;
      while (i < yByte.length) {
        yByte[i] = ((short)dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      i = 0;
      while (i < zByte.length) {
        zByte[i] = ((short)dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      this.end = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte), tokenizer.scaleShortZ(zByte));
      // When goofycad is zero, the constructor returns so the 2D layout below is not read after
      // the 3D one.
      if (Goofycad == 0) return;
    }
    short[] xByte = new short[4];
    short[] yByte = new short[4];
    int i = 0;
    while (i < xByte.length) {
      xByte[i] = ((short)dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    i = 0;
    while (i < yByte.length) {
      yByte[i] = ((short)dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    // The two-argument point receives no Z from the stream.
    this.start = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte));
    i = 0;
    while (i < xByte.length) {
      xByte[i] = ((short)dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    i = 0;
    while (i < yByte.length) {
      yByte[i] = ((short)dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    this.end = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte));
  }

  public CADSimplePoint getEnd() {
    return this.end;
  }

  public String getEntityName() {
    return this.entityName;
  }

  public CADSimplePoint getStart() {
    return this.start;
  }

  /**
   * Elevation is taken from the start point only.
   */
  public double getElevation() {
    return this.start.getZ();
  }

  /**
   * Double.compare tests exact equality, so 0.0 and -0.0 differ while two NaN values match. For
   * example, start (1,2,0) and end (1,2,0) give the point type and rename the entity. Any other
   * pair gives the polyline type and leaves the name unchanged.
   */
  public int getEntityType() {
    if ((Double.compare(this.start.getX(), this.end.getX()) == 0) && 
      (Double.compare(this.start.getY(), this.end.getY()) == 0) && 
      (Double.compare(this.start.getZ(), this.end.getZ()) == 0)) {
      this.entityName = "Point";
      return CAD_POINT_TYPE;
    }
    return CAD_POLYLINE_TYPE;
  }

  public double getX() {
    return this.start.getX();
  }

  public double getY() {
    return this.start.getY();
  }

  public double getZ() {
    return this.start.getZ();
  }
}
