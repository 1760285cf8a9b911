package com.esri.mo2.file.shp;

import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.LittleEndian;

/**
 * Instances of this class model the ESRI Shapefile Polyline M geometry type.
 */

public class PolylineMShp extends PolylineShp implements MultiPartShapeM {
   /** The position in the binary representation where the m range and m values begin */
   protected int mMStart = 0;

   /**
    * Create a new instance of this class.
    */
   public PolylineMShp() {
      // 23 is the shapefile type code for PolyLineM. toBytes writes the same code, and hashCode
      // returns it for a null shape.
      this.setType(POLYLINEM);
   }

   /**
    * Loads the shape data from an array of bytes. Assumes the bytes are in
    * little-endian byte order.
    * 
    * @param bytes
    *           The bytes of the shape object
    */
   void loadBuffer(byte[] bytes) {
      boolean stopEarly = ShpGeometry.stopEarly;
      this.mBuffer = bytes;
      // Dropping parts makes every accessor read from the new bytes until a setter converts them
      // again.
      this.parts = null;
      int shapeType = LittleEndian.getInteger(this.mBuffer, 0);
      // Type code 0 marks a null shape, which has no header, parts or points, so every offset is
      // reset to 0.
      if (shapeType == NULL_SHAPE) {
         this.mNullShape = true;
         this.mPartStart = 0;
         this.mPointStart = 0;
         this.mMStart = 0;
         if (!stopEarly) {
            return;
         }
      }

      this.mNullShape = false;
      // Header layout: type at 0, bounding box at 4 to 35, part count at 36, point count at 40,
      // part start indices from 44. With 2 parts and 5 points, points begin at 52 and the M block
      // begins at 132.
      int numParts = LittleEndian.getInteger(this.mBuffer, 36);
      int numPoints = LittleEndian.getInteger(this.mBuffer, 40);
      this.mPartStart = 44;
      this.mPointStart = this.mPartStart + 4 * numParts;
      // The M block follows all the x/y pairs. It holds a two-double M range, then one double per
      // point.
      this.mMStart = this.mPointStart + 16 * numPoints;
   }

   /**
    * Returns the m range of the polyline.
    * 
    * @return An array of two doubles containing the m-range of the shape
    */
   public final double[] getRangeM() {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.mNullShape) {
         throw new UnsupportedOperationException();
      } else {
         if (this.parts != null) {
            // This needs at least one part. Each later part's range is passed to updateRange
            // together with the running range.
            double[] range = ((XYMCoords) this.parts[0]).getMRange();
            int index = 1;

            while (true) {
               if (index < this.parts.length) {
                  double[] partRange = ((XYMCoords) this.parts[index]).getMRange();
                  updateRange(range, partRange);
                  ++index;
                  if (!stopEarly) {
                     continue;
                  }
               }

               return range;
            }
         } else {
            byte[] buffer = this.mBuffer;
            // In buffer form the stored M range is returned as read, not recomputed from the
            // values.
            int start = this.mMStart;
            double[] range = new double[2];
            LittleEndian.getDouble(buffer, start, range, 0, 2);
            return range;
         }
      }
   }

   /**
    * Returns the m values of the part.
    * 
    * @param part
    *           The part to query (starts at 0)
    * @return An array of doubles containing the m values.
    */
   public double[] getM(int part) {
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else {
         if (this.parts != null) {
            return ((XYMCoords) this.parts[part]).getM();
         } else {
            int numPoints = this.getNumPoints(part);
            double[] values = new double[numPoints];
            int partPos = this.mPartStart + part * 4;
            int firstPoint = LittleEndian.getInteger(this.mBuffer, partPos);
            // The 16 skips the stored M range. For a part whose first point is 3, the first value
            // is at mMStart + 40.
            int valuePos = this.mMStart + 16 + firstPoint * 8;
            LittleEndian.getDouble(this.mBuffer, valuePos, values, 0, numPoints);
            return values;
         }
      }
   }

   /**
    * Returns the m value of the point.
    * 
    * @param part
    *           The part index (starts at 0)
    * @param point
    *           The point index (starts at 0)
    * @return The m value
    */
   public double getMAt(int part, int point) {
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else if (this.parts != null) {
         return ((XYMCoords) this.parts[part]).getMAt(point);
      } else {
         // Each M value takes 8 bytes after the 16-byte range. For a part starting at point 3,
         // point 1 is read at mMStart + 48.
         int partPos = this.mPartStart + part * 4;
         int firstPoint = LittleEndian.getInteger(this.mBuffer, partPos);
         int valuePos = this.mMStart + 16 + (firstPoint + point) * 8;
         return LittleEndian.getDouble(this.mBuffer, valuePos);
      }
   }

   /**
    * Set the number of parts for this polyline; the existing data will be lost.
    * Each part must contain at least two points.
    * 
    * @param nParts
    *           The number of parts for this polyline
    */
   public void setNumParts(int nParts) {
      // Slots start out null, so each part needs setNumPoints before counts, ranges or toBytes
      // are used. Filling the array with XYMCoords keeps the casts in this class valid.
      this.parts = new XYMCoords[nParts];
      this.mNullShape = false;
   }

   /**
    * Set the number of points for the specified part; the existing data will be
    * lost.
    * 
    * @param part
    *           The part index (starts at 0)
    * @param nPoints
    *           The number of points in this part (>=2)
    */
   public void setNumPoints(int part, int nPoints) {
      // Converting the buffer first keeps the other parts' data. Only this part is replaced with
      // fresh coordinates.
      if (this.mNullShape || nPoints < 2) {
         throw new IllegalArgumentException();
      }

      if (this.parts == null) {
         this.bufferToData();
      }

      this.parts[part] = new XYMCoords(nPoints);
   }

   /**
    * Sets the m value of the point to "m".
    * 
    * @param part
    *           The part index (starts at 0)
    * @param point
    *           The point index (starts at 0)
    * @param m
    *           The m value
    */
   public void setMAt(int part, int point, double m) {
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else {
         // Once parts is built, every read comes from it and the stored bytes are no longer
         // consulted.
         if (this.parts == null) {
            this.bufferToData();
         }

         ((XYMCoords) this.parts[part]).setMAt(point, m);
      }
   }

   /**
    * Sets the m values of the part.
    * 
    * @param part
    *           The part index (starts at 0)
    * @param m
    *           The m values
    */
   public void setM(int part, double[] m) {
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else {
         if (this.parts == null) {
            this.bufferToData();
         }

         ((XYMCoords) this.parts[part]).setM(m);
      }
   }

   /**
    * Creates a byte array of the shape in "buffer" form.
    * 
    * @return The binary shape object representation of this polyline
    */
   byte[] toBytes() {
      boolean stopEarly = ShpGeometry.stopEarly;
      // A null shape is written as its 4-byte type code 0 alone.
      if (this.mNullShape) {
         byte[] nullBytes = new byte[4];
         LittleEndian.putInteger(nullBytes, 0, NULL_SHAPE);
         return nullBytes;
      }
      if (this.parts == null) {
         this.bufferToData();
      }

      // After bufferToData, every count and range comes from parts, so edits show up in the new
      // header.
      int numPoints = this.getNumPoints();
      int numParts = this.parts.length;
      double[] rangeX = this.getRangeX();
      double[] rangeY = this.getRangeY();
      double[] rangeM = this.getRangeM();
      int pointStart = 44 + 4 * numParts;
      int mStart = pointStart + 16 * numPoints;
      // The size covers the header, the part indices, the x/y pairs, the M range and one M per
      // point. With 2 parts and 5 points this is 52 + 80 = 132, plus 56, for 188 bytes.
      int size = mStart + 8 * (numPoints + 2);
      byte[] bytes = new byte[size];
      LittleEndian.putInteger(bytes, 0, POLYLINEM);
      LittleEndian.putDouble(bytes, 4, rangeX[0]);
      LittleEndian.putDouble(bytes, 12, rangeY[0]);
      LittleEndian.putDouble(bytes, 20, rangeX[1]);
      LittleEndian.putDouble(bytes, 28, rangeY[1]);
      LittleEndian.putInteger(bytes, 36, numParts);
      LittleEndian.putInteger(bytes, 40, numPoints);
      LittleEndian.putDouble(bytes, mStart, rangeM, 0, 2);
      int firstPoint = 0;
      int partPos = 44;
      int pointPos = pointStart;
      // M values use their own cursor past the M range, because the M block sits after all the
      // points while x/y pairs are interleaved.
      int mPos = mStart + 16;

      for (int part = 0; part < numParts; ++part) {
         // Each part's entry is the running total of earlier parts' points, so the first part
         // starts at 0.
         LittleEndian.putInteger(bytes, partPos, firstPoint);
         firstPoint += this.parts[part].getNumPoints();
         partPos += 4;
         double[] ms = ((XYMCoords) this.parts[part]).getMByRef();
         LittleEndian.putDouble(bytes, mPos, ms, 0, ms.length);
         mPos += ms.length * 8;
         double[] xs = this.parts[part].getXByRef();
         double[] ys = this.parts[part].getYByRef();
         int point = 0;

         while (point < xs.length) {
            LittleEndian.putDouble(bytes, pointPos, xs[point]);
            LittleEndian.putDouble(bytes, pointPos + 8, ys[point]);
            pointPos += 16;
            ++point;
            if (stopEarly) {
               break;
            }
         }

         if (stopEarly) {
            break;
         }
      }

      return bytes;
   }

   /**
    * Converts the bytes in the buffer to "data", which in this case is the
    * parts' m values and points' coordinates.
    */
   protected void bufferToData() {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.mNullShape) {
         return;
      }

      int numParts = LittleEndian.getInteger(this.mBuffer, 36);
      int numPoints = LittleEndian.getInteger(this.mBuffer, 40);
      // Counts are validated before any array is sized from them, so a negative or oversized
      // header value throws IllegalArgumentException.
      checkCounts(this.mBuffer, this.mPartStart, numParts, numPoints);
      int[] partStarts = new int[numParts + 1];
      // The sentinel entry lets every part, including the last, get its count as partStarts[part +
      // 1] - partStarts[part].
      partStarts[numParts] = numPoints;
      LittleEndian.getInteger(this.mBuffer, this.mPartStart, partStarts, 0, numParts);
      checkPartStarts(partStarts);
      this.parts = new XYMCoords[numParts];
      int part = 0;

      while (part < numParts) {
         int count = partStarts[part + 1] - partStarts[part];
         double[] values = new double[count];
         this.parts[part] = new XYMCoords(count);
         // M values start 16 bytes into the M block, past the stored range.
         int pos = this.mMStart + 16 + partStarts[part] * 8;
         LittleEndian.getDouble(this.mBuffer, pos, values, 0, count);
         ((XYMCoords) this.parts[part]).setM(values);
         // x sits at offset 0 and y at offset 8 of each 16-byte pair, so both loops step by 16.
         pos = this.mPointStart + partStarts[part] * 16;
         int point = 0;

         while (point < count) {
            values[point] = LittleEndian.getDouble(this.mBuffer, pos);
            pos += 16;
            ++point;
            if (stopEarly) {
               break;
            }
         }

         this.parts[part].setX(values);
         pos = this.mPointStart + partStarts[part] * 16 + 8;
         point = 0;

         while (point < count) {
            values[point] = LittleEndian.getDouble(this.mBuffer, pos);
            pos += 16;
            ++point;
            if (stopEarly) {
               break;
            }
         }

         this.parts[part].setY(values);
         ++part;
         if (stopEarly) {
            return;
         }
      }
   }

   private static void checkCounts(byte[] buffer, int partStart, int numParts, int numPoints) {
      // The sum is computed in long so that a large count cannot wrap to a small int and pass. The
      // bound covers the part indices and the x/y pairs.
      if (numParts < 0 || numPoints < 0 || partStart + 4L * numParts + 16L * numPoints > buffer.length) {
         throw new IllegalArgumentException();
      }
   }

   private static void checkPartStarts(int[] partStarts) {
      // Starts must be non-negative and non-decreasing up to the sentinel. Equal neighbours give
      // an empty part.
      for (int i = 0; i + 1 < partStarts.length; ++i) {
         if (partStarts[i] < 0 || partStarts[i] > partStarts[i + 1]) {
            throw new IllegalArgumentException();
         }
      }
   }

   /**
    * Returns a deep copy of this instance.
    * 
    * @return The copy
    */
   public Object clone() {
      PolylineMShp copy = (PolylineMShp) super.clone();
      // The copy keeps this instance's M offset, so a copy still in buffer form reads the same
      // positions.
      copy.mMStart = this.mMStart;
      return copy;
   }

   /**
    * Returns whether the specified polyline m is equal to this one.
    * Each part must match a distinct part of the other polyline, in any order.
    * 
    * @param obj
    *           The second polyline m to compare to this one.
    * @return Whether they are equal
    */
   public boolean equals(Object obj) {
      boolean stopEarly = ShpGeometry.stopEarly;
      // The cheap checks come first, and counts must match before the part-by-part search.
      if (!this.isEqual((ShpGeometry) obj)) {
         return false;
      } else if (this.isNull()) {
         return true;
      } else if (this.getNumParts() != ((PolylineMShp) obj).getNumParts()) {
         return false;
      } else if (this.getNumPoints() != ((PolylineMShp) obj).getNumPoints()) {
         return false;
      } else {
         int numParts = this.getNumParts();
         // matched marks the parts of obj already paired, so none is paired twice. With equal part
         // counts this gives a one-to-one match in any order.
         BitArray matched = new BitArray(numParts);
         PointSequence[] others = new PointSequence[numParts];

         for (int part = 0; part < numParts; ++part) {
            PointSequence sequence = new PointSequence(this.getX(part), this.getY(part), this.getM(part));
            boolean found = false;

            for (int other = 0; other < numParts; ++other) {
               if (!matched.get(other)) {
                  // Sequences of obj are built lazily and cached, because each may be compared
                  // against several parts of this one.
                  if (others[other] == null) {
                     others[other] = new PointSequence(((PolylineMShp) obj).getX(other), ((PolylineMShp) obj).getY(other), ((PolylineMShp) obj).getM(other));
                  }

                  if (sequence.equalsPath(others[other])) {
                     found = true;
                     matched.set(other);
                     if (!stopEarly) {
                        break;
                     }
                  }
               }

               if (stopEarly) {
                  break;
               }
            }

            if (!found) {
               return false;
            }

            if (stopEarly) {
               break;
            }
         }

         return true;
      }
   }

   /**
    * Returns the hash code for this instance.
    * 
    * @return The hash code
    */
   public int hashCode() {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.isNull()) {
         return 23;
      } else {
         // Summing the per-part hashes makes the result independent of part order, in step with
         // equals.
         int hash = 0;
         int part = 0;

         while (true) {
            if (part < this.getNumParts()) {
               hash += (new PointSequence(this.getX(part), this.getY(part), this.getM(part))).getRandomHash();
               ++part;
               if (!stopEarly) {
                  continue;
               }
            }

            return hash;
         }
      }
   }

}
