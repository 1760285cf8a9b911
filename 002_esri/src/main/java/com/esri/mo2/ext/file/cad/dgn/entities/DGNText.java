/*
 * Reads a text element: a font id, one skipped byte, one skipped int and the raw height, then the
 * origin and, in 2D, a rotation, then a length-prefixed byte string. The height is scaled through
 * the tokenizer and then by a fixed factor. The rotation is kept raw and converted only in
 * getRotationAngle.
 */
package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADText;

import java.io.DataInput;
import java.io.IOException;

public class DGNText extends DGNEntity implements CADText {
  /**
   * Applied after the tokenizer scaling. For example, a raw height that scales to 1000 gives 1000
   * * 0.006 = 6.0.
   */
  private static final double HEIGHT_SCALE = 0.006D;
  private String text;
  private int fontID = 0;
  private double height;
  private int rotationAngle;
  private String styleName = "Standard";
  private CADSimplePoint insertion;

  public DGNText(DataInput dataInput, DGNHelper dgnHelper, boolean is3D, DGNTokenizer tokenizer, DGNLevelHeader levelHeader)
    throws IOException {
    super(dataInput, dgnHelper, levelHeader);
    int Goofycad = DGNEntity.goofycad;
    this.fontID = dataInput.readUnsignedByte();
    // These two reads keep the stream aligned; their values are discarded.
    dataInput.readUnsignedByte();
    DGNHelper.readInt(dataInput);
    int h = DGNHelper.readInt(dataInput);
    position: {
      if (is3D) {
        // In the 3D layout, 16 bytes are consumed before the origin, and no rotation value is
        // read.
        short[] stub = new short[16];
        int j = 0;
        while (j < stub.length) {
          stub[j] = ((short)dataInput.readUnsignedByte());
          j++;
          if (Goofycad != 0) {
            break;
          }
        }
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
        this.insertion = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte), tokenizer.scaleShortZ(zByte));
        // Skips the 2D rotation and origin read below, so in the 3D layout rotationAngle keeps its
        // default.
        if (Goofycad == 0) break position;
      }
      // In the 2D layout, the rotation int precedes the X/Y origin.
      this.rotationAngle = DGNHelper.readInt(dataInput);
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
      this.insertion = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte));
    }
    // The string length is one unsigned byte, so at most 255 characters. The next byte is read
    // only to advance past it.
    short length = (short)dataInput.readUnsignedByte();
    short misc1 = (short)dataInput.readUnsignedByte();
    byte[] charByte = new byte[length];
    int i = 0;
    while (i < charByte.length) {
      charByte[i] = ((byte)dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    // Decoded with the platform default charset; a length of zero gives an empty string.
    this.text = new String(charByte);

    // The height is scaled only now, after all fields have been read.
    this.height = tokenizer.scaleInt(h);
    this.height *= HEIGHT_SCALE;

    // Kept in raw units; getRotationAngle divides by 360000, so a swapped value of 4,500,000 yields 12.5.
    this.rotationAngle = DGNHelper.swapIntBytes(this.rotationAngle);
  }

  public double getHeight() {
    return this.height;
  }

  public CADSimplePoint getInsertion() {
    return this.insertion;
  }

  public double getRotationAngle() {
    return this.rotationAngle / 360000.0D;
  }

  public final String getStyleName() {
    return this.styleName;
  }

  public final int getFontID() {
    return this.fontID;
  }

  public String getText() {
    return this.text;
  }

  /**
   * Elevation is the origin's Z value.
   */
  public double getElevation() {
    return this.insertion.getZ();
  }

  public String getEntityName()
  {
    return "Text";
  }

  public int getEntityType()
  {
    return CAD_ANNOTATION_TYPE;
  }
}
