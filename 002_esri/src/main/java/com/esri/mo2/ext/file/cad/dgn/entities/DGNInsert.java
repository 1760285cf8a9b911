/*
 * Reads a DGN cell header from the data stream and later turns the cell's child entities into
 * output items. After the shared entity header, it reads a total length, two offset words, a class
 * word, four level words, a range box, a transform matrix and an origin point. A 3D record carries
 * Z values and a full 3x3 matrix, while a 2D record carries only X/Y and a 2x2 matrix. Children
 * are attached with addItem, and items() then flattens nested inserts and chains line, polyline
 * and arc pieces end to end into one DGNCell. items() also replaces the stored child list with its
 * result.
 */
package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.CADUtil;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADArc;
import com.esri.mo2.ext.file.cad.h.entities.CADInsert;
import com.esri.mo2.ext.file.cad.h.entities.CADLine;
import com.esri.mo2.ext.file.cad.h.entities.CADPolyline;
import com.esri.mo2.ext.file.cad.h.entities.CADVertex;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DGNInsert extends DGNEntity implements CADInsert {
  /**
   * Origin of the cell; the constructor reads it last, after the range box and matrix.
   */
  private CADSimplePoint insertion;
  private List items;
  private int[] offset = new int[2];
  private int cellClass;
  private int[] levels = new int[4];
  private CADSimplePoint rnglow;
  private CADSimplePoint rnghigh;
  /**
   * In the 3D layout all nine entries are read; in the 2D layout only the top-left 2x2 is read and
   * the third row and column stay zero.
   */
  private int[][] matrix = new int[3][3];
  private int totlength;
  /**
   * Copied onto the DGNCell that items() builds.
   */
  private String textField = "";

  /**
   * Builds an empty insert that reads no stream data: the matrix stays all zero and rnglow and
   * rnghigh stay null.
   */
  public DGNInsert() {
    this.insertion = new CADSimplePoint();
    this.items = new ArrayList();
  }

  public DGNInsert(DataInput dataInput, DGNHelper dgnHelper, boolean is3D, DGNTokenizer tokenizer, DGNLevelHeader levelHeader)
    throws IOException {
    // The superclass consumes the common element header first, because every field below is read
    // at a fixed position after it.
    super(dataInput, dgnHelper, levelHeader);
    int Goofycad = DGNEntity.goofycad;
    this.insertion = new CADSimplePoint();
    this.items = new ArrayList();
    // The order is fixed: length, two offset words, class, then four level words. Each is read as
    // an unsigned 16-bit value and passed through DGNHelper.swapShortBytes, and reordering any
    // read shifts every later field.
    this.totlength = DGNHelper.swapShortBytes(dataInput.readUnsignedShort());
    this.offset[0] = DGNHelper.swapShortBytes(dataInput.readUnsignedShort());
    this.offset[1] = DGNHelper.swapShortBytes(dataInput.readUnsignedShort());
    this.cellClass = DGNHelper.swapShortBytes(dataInput.readUnsignedShort());
    this.levels[0] = DGNHelper.swapShortBytes(dataInput.readUnsignedShort());
    this.levels[1] = DGNHelper.swapShortBytes(dataInput.readUnsignedShort());
    this.levels[2] = DGNHelper.swapShortBytes(dataInput.readUnsignedShort());
    this.levels[3] = DGNHelper.swapShortBytes(dataInput.readUnsignedShort());
    // In the 3D layout, each point is three groups of four raw bytes (X, Y, Z) that the tokenizer
    // scales to coordinates. While DGNEntity.goofycad is zero, each loop reads all four bytes.
    if (is3D) {
      short[] xByte = new short[4];
      short[] yByte = new short[4];
      short[] zByte = new short[4];
      int i = 0;
      while (i < xByte.length) {
        xByte[i] = ((short) dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          DXFObject.toggleFlag = !DXFObject.toggleFlag;
          break;
        }
      }
      i = 0;
      while (i < yByte.length) {
        yByte[i] = ((short) dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      i = 0;
      while (i < zByte.length) {
        zByte[i] = ((short) dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      // The scaled values are taken here, before the same byte arrays are refilled for rnghigh and
      // the origin.
      this.rnglow = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte), tokenizer.scaleShortZ(zByte));
      i = 0;
      while (i < xByte.length) {
        xByte[i] = ((short) dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      i = 0;
      while (i < yByte.length) {
        yByte[i] = ((short) dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      i = 0;
      while (i < zByte.length) {
        zByte[i] = ((short) dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      this.rnghigh = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte), tokenizer.scaleShortZ(zByte));
      // The nine matrix values are read row by row through DGNHelper.readInt.
      this.matrix[0][0] = DGNHelper.readInt(dataInput);
      this.matrix[0][1] = DGNHelper.readInt(dataInput);
      this.matrix[0][2] = DGNHelper.readInt(dataInput);
      this.matrix[1][0] = DGNHelper.readInt(dataInput);
      this.matrix[1][1] = DGNHelper.readInt(dataInput);
      this.matrix[1][2] = DGNHelper.readInt(dataInput);
      this.matrix[2][0] = DGNHelper.readInt(dataInput);
      this.matrix[2][1] = DGNHelper.readInt(dataInput);
      this.matrix[2][2] = DGNHelper.readInt(dataInput);
      i = 0;
      while (i < xByte.length) {
        xByte[i] = ((short) dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      i = 0;
      while (i < yByte.length) {
        yByte[i] = ((short) dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      i = 0;
      while (i < zByte.length) {
        zByte[i] = ((short) dataInput.readUnsignedByte());
        i++;
        if (Goofycad != 0) {
          break;
        }
      }
      this.insertion = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte), tokenizer.scaleShortZ(zByte));
      // In the usual case, where goofycad is zero, the constructor returns here so the 2D layout
      // below is not also consumed.
      if (Goofycad == 0) {
        long[] rog = { this.offset[0], this.offset[1] };
        return;
      }
    }
    // The 2D layout repeats the same sequence without Z groups: range low, range high, four matrix
    // ints and the origin.
    short[] xByte = new short[4];
    short[] yByte = new short[4];
    int i = 0;
    while (i < xByte.length) {
      xByte[i] = ((short) dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    i = 0;
    while (i < yByte.length) {
      yByte[i] = ((short) dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    this.rnglow = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte));
    i = 0;
    while (i < xByte.length) {
      xByte[i] = ((short) dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    i = 0;
    while (i < yByte.length) {
      yByte[i] = ((short) dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    this.rnghigh = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte));
    this.matrix[0][0] = DGNHelper.readInt(dataInput);
    this.matrix[0][1] = DGNHelper.readInt(dataInput);
    this.matrix[1][0] = DGNHelper.readInt(dataInput);
    this.matrix[1][1] = DGNHelper.readInt(dataInput);
    i = 0;
    while (i < xByte.length) {
      xByte[i] = ((short) dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    i = 0;
    while (i < yByte.length) {
      yByte[i] = ((short) dataInput.readUnsignedByte());
      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    this.insertion = new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte));
    long[] rog = { this.offset[0], this.offset[1] };
  }

  public String getEntityName() {
    return "Insert";
  }

  public CADSimplePoint getInsertion() {
    return this.insertion;
  }

  /**
   * Returns the raw first matrix entry as a double, with no conversion to degrees.
   */
  public double getRotationAngle() {
    return this.matrix[0][0];
  }

  /**
   * Children are kept in arrival order, and items() records their positions in this list to find
   * them again after chaining.
   */
  public void addItem(DGNEntity entity)
  {
    this.items.add(entity);
  }

  /**
   * First sorts the children by type. Nested inserts contribute their own items(). Lines,
   * non-empty polylines and arcs contribute a start and end point plus their child index.
   * Everything else passes through unchanged. The collected pieces are then chained greedily from
   * the first one and added to a single DGNCell.
   */
  public final List items() {
    int Goofycad = DGNEntity.goofycad;
    List newItems = new ArrayList();
    List points = new ArrayList();
    List sortedIndices = new ArrayList();
    DGNCell cell = new DGNCell();
    int i = 0;
    while (i < this.items.size()) {
      DGNEntity entity = (DGNEntity)this.items.get(i);
      collect: {
        if ((entity instanceof CADInsert)) {
          newItems.addAll(((CADInsert)entity).items());
          if (Goofycad == 0) {
            break collect;
          }
        }
        if ((entity instanceof CADLine)) {
          CADLine line = (CADLine)entity;
          points.add(line.getStart());
          points.add(line.getEnd());
          // sortedIndices grows by one per two points, so entry k belongs to points 2k and 2k+1.
          sortedIndices.add(new Integer(i));
          if (Goofycad == 0) {
            break collect;
          }
        }

        if ((entity instanceof CADPolyline)) {
          CADPolyline polyline = (CADPolyline)entity;
          // A polyline with no vertices adds no points and, while goofycad is zero, is not passed
          // through either, so it drops out of the result.
          if (polyline.items().size() > 0) {
            points.add(((CADVertex)polyline.items().get(0)).getLocation());
            points.add(((CADVertex)polyline.items().get(polyline.items().size() - 1)).getLocation());
            sortedIndices.add(new Integer(i));
          }
          if (Goofycad == 0) {
            break collect;
          }
        }

        if ((entity instanceof CADArc)) {
          // An arc's endpoints are the first and last samples of CADUtil.interpolateCircle, built
          // from X and Y only.
          double[][] coor = CADUtil.interpolateCircle((CADArc)entity);
          int count = coor[0].length; if (count > 0) {
            points.add(new CADSimplePoint(coor[0][0], coor[1][0]));
            points.add(new CADSimplePoint(coor[0][(count - 1)], coor[1][(count - 1)]));
            sortedIndices.add(new Integer(i));
          }
          if (Goofycad != 0) {
            newItems.add(entity);
          }
        }
        else {
          newItems.add(entity);
        }
      }

      i++;
      if (Goofycad != 0) {
        break;
      }
    }
    cell.setTextField(this.textField);
    List finalIndex = new ArrayList();
    List orderedPoints = new ArrayList();
    // chain the segments, each time taking the one whose endpoint lies nearest to the current end
    if (points.size() > 0) {
      // The first collected piece seeds the chain in its stored direction.
      orderedPoints.add(points.get(0));
      orderedPoints.add(points.get(1));
      finalIndex.add(sortedIndices.get(0));
      points.remove(0);
      points.remove(0);
      sortedIndices.remove(0);
      int m = points.size();
      while (points.size() != 0) {
        CADSimplePoint pt1 = (CADSimplePoint)orderedPoints.get(orderedPoints.size() - 1);
        CADSimplePoint pt2 = (CADSimplePoint)points.get(0);
        int i1 = 0;
        // Squared distances are compared, so no square root is needed and the nearest point is the
        // same.
        double mindist = Math.pow(pt1.getX() - pt2.getX(), 2.0D) + Math.pow(pt1.getY() - pt2.getY(), 2.0D) + 
          Math.pow(pt1.getZ() - pt2.getZ(), 2.0D);
        pt2 = (CADSimplePoint)points.get(1);
        double dist2 = Math.pow(pt1.getX() - pt2.getX(), 2.0D) + Math.pow(pt1.getY() - pt2.getY(), 2.0D) + 
          Math.pow(pt1.getZ() - pt2.getZ(), 2.0D);
        // Points always come in pairs, so index 1 exists whenever the list is non-empty.
        if (dist2 < mindist) {
          mindist = dist2;
          i1++;
        }
        // A strictly smaller distance is required to replace the best, so on ties the lower index
        // wins.
        i = 2;
        while (i < points.size()) {
          pt2 = (CADSimplePoint)points.get(i);
          dist2 = Math.pow(pt1.getX() - pt2.getX(), 2.0D) + Math.pow(pt1.getY() - pt2.getY(), 2.0D) + 
            Math.pow(pt1.getZ() - pt2.getZ(), 2.0D);
          if (dist2 < mindist) {
            mindist = dist2;
            i1 = i;
          }
          i++;
          if (Goofycad != 0) {
            break;
          }
        }
        // The piece that owns point i1 is found by rounding i1 down to even and halving it. For
        // example, i1 = 5 gives (5 - 1) / 2 = 2, the piece whose points are 4 and 5.
        finalIndex.add(sortedIndices.get((i1 - i1 % 2) / 2));
        sortedIndices.remove((i1 - i1 % 2) / 2);
        // The nearest point is appended first and then its partner, so each piece enters the chain
        // near end first. If i1 is odd, the partner is still at i1 - 1 after the removal. If i1 is
        // even, the partner has shifted down from i1 + 1 to i1.
        orderedPoints.add(points.get(i1));
        points.remove(i1);
        if (i1 % 2 == 1) {
          orderedPoints.add(points.get(i1 - 1));
          points.remove(i1 - 1);
          if (Goofycad != 0) {
            orderedPoints.add(points.get(i1));
            points.remove(i1);
          }
        }
        else {
          orderedPoints.add(points.get(i1));
          points.remove(i1);
        }
        if (Goofycad != 0) {
          break;
        }
      }
    }
    // Entry 2*j of orderedPoints is the end of the j-th chained piece that joins the chain, and it
    // is handed to the cell together with the original child.
    int j = 0;
    while (j < finalIndex.size()) {
      DGNEntity entity = (DGNEntity)this.items.get(((Integer)finalIndex.get(j)).intValue());
      dispatch: {
        if ((entity instanceof CADLine)) {
          cell.addLineEntity((CADLine)entity, (CADSimplePoint)orderedPoints.get(2 * j));
          if (Goofycad == 0) {
            break dispatch;
          }
        }
        if ((entity instanceof CADPolyline)) {
          cell.addPolylineEntity((CADPolyline)entity, (CADSimplePoint)orderedPoints.get(2 * j));
          if (Goofycad == 0) {
            break dispatch;
          }
        }
        if ((entity instanceof CADArc)) {
          cell.addArcEntity((CADArc)entity, (CADSimplePoint)orderedPoints.get(2 * j));
        }
      }
      j++;
      if (Goofycad != 0) {
        break;
      }
    }
    // The cell is added only if it ends up holding items.
    if (cell.items().size() > 0) {
      newItems.add(cell);
    }
    // The original children are replaced, so a second call starts from this converted list rather
    // than from the raw children.
    this.items = newItems;
    return this.items;
  }

  public int getCellClass() {
    return this.cellClass;
  }

  public int[] getLevels() {
    return this.levels;
  }

  public int[][] getMatrix() {
    return this.matrix;
  }

  public CADSimplePoint getRnghigh() {
    return this.rnghigh;
  }

  public CADSimplePoint getRnglow() {
    return this.rnglow;
  }

  public int getTotlength() {
    return this.totlength;
  }
}
