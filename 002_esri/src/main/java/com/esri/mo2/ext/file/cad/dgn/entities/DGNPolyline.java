/*
 * Reads a line-string element: a vertex count followed by that many vertices. Each vertex is
 * stored as a DGNVertex built from four-byte X and Y groups (plus Z in 3D) scaled by the
 * tokenizer. Two separate closure checks exist. getEntityType requires more than two vertices with
 * the first and last exactly equal, and it renames the entity "Closed Shape". isClosedPolyline
 * uses a distance tolerance and keeps a true result once found.
 */
package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADPolyline;
import com.esri.mo2.ext.file.cad.h.entities.CADVertex;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DGNPolyline extends DGNEntity implements CADPolyline {
  private List vertices;
  private boolean closed = false;
  /**
   * The count read from the stream; updateClosedState indexes the last vertex by this value rather
   * than by the list size.
   */
  private int vertexCount;
  private String entityName = "LineString";

  public DGNPolyline(DataInput dataInput, DGNHelper dgnHelper, boolean is3D, DGNTokenizer tokenizer, DGNLevelHeader levelHeader)
    throws IOException {
    super(dataInput, dgnHelper, levelHeader);
    int Goofycad = DGNEntity.goofycad;
    // The count comes first and sizes the list before any coordinates are read.
    this.vertexCount = DGNHelper.swapShortBytes(dataInput.readShort());
    this.vertices = new ArrayList(this.vertexCount);
    if (is3D) {
      short[] xByte = new short[4];
      short[] yByte = new short[4];
      short[] zByte = new short[4];
      int i = 0;
      while (i < this.vertexCount) {
        int k = 0;
        while (k < xByte.length) {
          xByte[k] = ((short)dataInput.readUnsignedByte());
          k++;
          if (Goofycad != 0) {
            break;
          }
        }
        k = 0;
        while (k < yByte.length) {
          yByte[k] = ((short)dataInput.readUnsignedByte());
          k++;
          if (Goofycad != 0) {
            break;
          }
        }
        k = 0;
        while (k < zByte.length) {
          zByte[k] = ((short)dataInput.readUnsignedByte());
          k++;
          if (Goofycad != 0) {
            break;
          }
        }
        // Vertices are inserted at index i, keeping stream order.
        this.vertices.add(i, new DGNVertex(new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte), tokenizer.scaleShortZ(zByte))));
        i++;
        if (Goofycad != 0) break; 
      }
      // When goofycad is zero, the constructor returns so the 2D layout below is not also read.
      if (Goofycad == 0) return;
    }
    short[] xByte = new short[4];
    short[] yByte = new short[4];
    int i = 0;
    while (i < this.vertexCount) {
      int j = 0;
      while (j < xByte.length) {
        xByte[j] = ((short)dataInput.readUnsignedByte());
        j++;
        if (Goofycad != 0) {
          break;
        }
      }
      j = 0;
      while (j < yByte.length) {
        yByte[j] = ((short)dataInput.readUnsignedByte());
        j++;
        if (Goofycad != 0) {
          break;
        }
      }
      this.vertices.add(i, new DGNVertex(new CADSimplePoint(tokenizer.scaleShortX(xByte), tokenizer.scaleShortY(yByte))));
      i++;
      if (Goofycad != 0)
        break;
    }
  }

  /**
   * Elevation comes from the first vertex, or 0.0 for an empty list.
   */
  public double getElevation()
  {
    if (this.vertices.size() > 0) {
      return ((DGNVertex)this.vertices.get(0)).getElevation();
    }
    return 0.0D;
  }

  public final void setEntityName(String name) {
    this.entityName = name;
  }

  public final String getEntityName()
  {
    return this.entityName;
  }

  public List items() {
    return this.vertices;
  }

  /**
   * Recomputes on each call until the result becomes true, after which it stays true.
   */
  public boolean isClosedPolyline() {
    updateClosedState();
    return this.closed;
  }

  public int getEntityType() {
    int Goofycad = DGNEntity.goofycad;
    int numpt = items().size();
    // A single vertex, and likewise two vertices, count as an open polyline. For example, (0,0),
    // (1,0), (0,0) has three vertices with first equal to last, so it is reported as closed.
    if ((Goofycad == 0) && (numpt == 1)) return CAD_POLYLINE_TYPE;
    if (numpt > 2) {
      CADSimplePoint first = ((CADVertex)items().get(0)).getLocation();
      CADSimplePoint last = ((CADVertex)items().get(numpt - 1)).getLocation();
      if ((first.getX() == last.getX()) && (first.getY() == last.getY()) && (first.getZ() == last.getZ())) {
        setEntityName("Closed Shape");
        return CAD_CLOSED_POLYLINE_TYPE;
      }
    }
    return CAD_POLYLINE_TYPE;
  }

  /**
   * Tests only the first, second and last vertices, and only when more than two vertices are
   * declared.
   */
  private void updateClosedState() {
    if ((!this.closed) && 
      (this.vertexCount > 2) && 
      (this.vertices.size() != 0))
      this.closed = isAlmostCollinear(((DGNVertex)this.vertices.get(0)).getLocation(), ((DGNVertex)this.vertices.get(1)).getLocation(), ((DGNVertex)this.vertices.get(this.vertexCount - 1)).getLocation());
  }

  /**
   * Returns true when p3 lies within 0.001 times the p1-p2 distance of p1, comparing squared
   * lengths. For example, if p1 and p2 are 10 apart, p3 must be within 0.01 of p1.
   */
  private static boolean isAlmostCollinear(CADSimplePoint p1, CADSimplePoint p2, CADSimplePoint p3)
  {
    double a = p1.getX() - p2.getX();
    double b = p1.getY() - p2.getY();
    double c = p1.getZ() - p2.getZ();
    double k = p1.getX() - p3.getX();
    double l = p1.getY() - p3.getY();
    double m = p1.getZ() - p3.getZ();
    return k * k + l * l + m * m <= 0.000001D * (a * a + b * b + c * c);
  }
}
