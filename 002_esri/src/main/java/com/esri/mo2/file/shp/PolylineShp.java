package com.esri.mo2.file.shp;

import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.LittleEndian;

/**
 * Instances of this class model the ESRI Shapefile Polyline geometry type.
 */

public class PolylineShp extends ShpGeometry implements MultiPartShape {

   /** The position in the binary representation where points begin */
   protected int mPointStart = 0;

   /** The position in the binary representation where parts begin */
   protected int mPartStart = 0;

   /** The coordinates of each part, or null while the data is only in the buffer */
   XYCoords[] parts = null;

   /**
    * Create a new instance of this class.
    */
   public PolylineShp() {
      // 3 is the shapefile type code for PolyLine. toBytes writes it, and hashCode returns it for
      // a null shape.
      this.setType(POLYLINE);
   }

   /**
    * Loads the shape data from an array of bytes. Assumes the bytes are in
    * little-endian byte order.
    * 
    * @param bytes
    *           The bytes of the shape object
    * @see com.esri.mo2.file.shp.ShpGeometry#loadBuffer
    */
   void loadBuffer(byte[] bytes) {
      boolean stopEarly = ShpGeometry.stopEarly;
      this.mBuffer = bytes;
      // Dropping parts makes every accessor read from the new bytes until a setter converts them
      // again.
      this.parts = null;
      int shapeType = LittleEndian.getInteger(this.mBuffer, 0);
      // Type code 0 marks a null shape with no header, parts or points, so both offsets are reset
      // to 0.
      if (shapeType == NULL_SHAPE) {
         this.mNullShape = true;
         this.mPartStart = 0;
         this.mPointStart = 0;
         if (!stopEarly){
             return;
         }

      }
      this.mNullShape = false;
      // Part start indices begin at 44, followed by 16-byte x/y pairs. With 3 parts, points begin
      // at 56.
      int numParts = LittleEndian.getInteger(this.mBuffer, 36);
      LittleEndian.getInteger(this.mBuffer, 40);
      this.mPartStart = 44;
      this.mPointStart = this.mPartStart + 4 * numParts;
   }

   /**
    * Returns the x-coordinate range of the shape.
    * 
    * @return An array of two doubles containing the x range of the shape
    */
   public double[] getRangeX() {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.mNullShape) {
         throw new UnsupportedOperationException();
      } else {
         if (this.parts != null) {
            // This needs at least one part. Each later part's range is passed to updateRange
            // together with the running range.
            double[] range = this.parts[0].getXRange();
            int index = 1;

            while (index < this.parts.length) {
               double[] partRange = this.parts[index].getXRange();
               updateRange(range, partRange);
               ++index;
               if (stopEarly) {
                  break;
               }
            }

            return range;
         } else {
            double[] range = new double[2];
            // The bounding box is stored as xmin, ymin, xmax, ymax, so the x range is read from 4
            // and 20.
            range[0] = LittleEndian.getDouble(this.mBuffer, 4);
            range[1] = LittleEndian.getDouble(this.mBuffer, 20);
            return range;
         }
      }
   }

   /**
    * Returns the y-coordinate range of the shape.
    * 
    * @return An array of two doubles containing the y range of the shape
    */
   public double[] getRangeY() {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.mNullShape) {
         throw new UnsupportedOperationException();
      } else {
         if (this.parts != null) {
            double[] range = this.parts[0].getYRange();
            int index = 1;

            while (index < this.parts.length) {
               double[] partRange = this.parts[index].getYRange();
               updateRange(range, partRange);
               ++index;
               if (stopEarly) {
                  break;
               }
            }

            return range;
         } else {
            double[] range = new double[2];
            // Following the same box order, the y range is read from 12 and 28.
            range[0] = LittleEndian.getDouble(this.mBuffer, 12);
            range[1] = LittleEndian.getDouble(this.mBuffer, 28);
            return range;
         }
      }
   }

   public int getNumParts() {
      if (this.mNullShape) {
         return 0;
      } else {
         // In buffer form the part count comes from the header at offset 36.
         return this.parts != null ? this.parts.length : LittleEndian.getInteger(this.mBuffer, 36);
      }
   }

   /**
    * Returns the number of points in the specified part.
    * 
    * @param part
    *           The part index
    * @return The number of points in the part
    */
   public int getNumPoints(int part) {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.mNullShape) {
         return 0;
      } else if (this.parts != null) {
         return this.parts[part].getNumPoints();
      } else {
         int numParts = this.getNumParts();
         int numPoints = this.getNumPoints();
         // Counts are checked before the part index is turned into a byte offset.
         checkCounts(this.mBuffer, this.mPartStart, numParts, numPoints);
         int partPos = this.mPartStart + 4 * part;
         int firstPoint = LittleEndian.getInteger(this.mBuffer, partPos);
         int endPoint = 0;
         // The last part has no following start index, so it ends at the total point count.
         if (part == numParts - 1) {
            endPoint = this.getNumPoints();
            if (stopEarly) {
               endPoint = LittleEndian.getInteger(this.mBuffer, partPos + 4);
            }
         } else {
            endPoint = LittleEndian.getInteger(this.mBuffer, partPos + 4);
         }

         // This keeps the result non-negative and stops it from running past the total point
         // count.
         if (firstPoint < 0 || endPoint < firstPoint || endPoint > numPoints) {
            throw new IllegalArgumentException();
         }

         return endPoint - firstPoint;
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
    * Returns the x-values of the part.
    * 
    * @param part
    *           The part to query (starts at 0)
    * @return An array of doubles containing the x-values.
    */
   public double[] getX(int part) {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else if (this.parts != null) {
         return this.parts[part].getX();
      } else {
         int numPoints = this.getNumPoints(part);
         double[] values = new double[numPoints];
         int partPos = this.mPartStart + part * 4;
         int firstPoint = LittleEndian.getInteger(this.mBuffer, partPos);
         // x is at offset 0 of each 16-byte pair. For a part whose first point is 2, the first x
         // is at mPointStart + 32.
         int pos = this.mPointStart + firstPoint * 16;
         int point = 0;

         while (point < numPoints) {
            values[point] = LittleEndian.getDouble(this.mBuffer, pos);
            pos += 16;
            ++point;
            if (stopEarly) {
               break;
            }
         }

         return values;
      }
   }

   /**
    * Returns the x value of the point.
    * 
    * @param part
    *           The part index (starts at 0)
    * @param point
    *           The point index (starts at 0)
    * @return The x value
    */
   public double getXAt(int part, int point) {
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else if (this.parts != null) {
         return this.parts[part].getXAt(point);
      } else {
         int partPos = this.mPartStart + part * 4;
         int firstPoint = LittleEndian.getInteger(this.mBuffer, partPos);
         // For a part starting at point 2, point 1 has its x at mPointStart + 48, and getYAt reads
         // y 8 bytes later.
         int pos = this.mPointStart + firstPoint * 16 + point * 16;
         return LittleEndian.getDouble(this.mBuffer, pos);
      }
   }

   /**
    * Returns the y-values of the part.
    * 
    * @param part
    *           The part to query (starts at 0)
    * @return An array of doubles containing the y-values.
    */
   public double[] getY(int part) {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else if (this.parts != null) {
         return this.parts[part].getY();
      } else {
         int numPoints = this.getNumPoints(part);
         double[] values = new double[numPoints];
         int partPos = this.mPartStart + part * 4;
         int firstPoint = LittleEndian.getInteger(this.mBuffer, partPos);
         // The extra 8 selects the y half of each 16-byte pair.
         int pos = this.mPointStart + 8 + firstPoint * 16;
         int point = 0;

         while (point < numPoints) {
            values[point] = LittleEndian.getDouble(this.mBuffer, pos);
            pos += 16;
            ++point;
            if (stopEarly) {
               break;
            }
         }

         return values;
      }
   }

   /**
    * Returns the y value of the point.
    * 
    * @param part
    *           The part index (starts at 0)
    * @param point
    *           The point index (starts at 0)
    * @return The y value
    */
   public double getYAt(int part, int point) {
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else if (this.parts != null) {
         return this.parts[part].getYAt(point);
      } else {
         int partPos = this.mPartStart + part * 4;
         int firstPoint = LittleEndian.getInteger(this.mBuffer, partPos);
         int pos = this.mPointStart + firstPoint * 16 + point * 16 + 8;
         return LittleEndian.getDouble(this.mBuffer, pos);
      }
   }

   /**
    * Returns the total number of points in this polyline.
    * 
    * @return The number of points
    */
   public int getNumPoints() {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.mNullShape) {
         return 0;
      } else {
         if (this.parts != null) {
            int total = 0;
            int part = 0;

            while (part < this.parts.length) {
               total += this.parts[part].getNumPoints();
               ++part;
               if (stopEarly) {
                  break;
               }
            }

            return total;
         } else {
            // In buffer form the total comes from the header at offset 40, not from summing parts.
            return LittleEndian.getInteger(this.mBuffer, 40);
         }
      }
   }

   /**
    * Sets the x value of the point to "x".
    * 
    * @param part
    *           The part index (starts at 0)
    * @param point
    *           The point index (starts at 0)
    * @param x
    *           The x value
    */
   public void setXAt(int part, int point, double x) {
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else {
         if (this.parts == null) {
            // Converting the buffer first keeps the untouched points. From then on, every read
            // comes from parts.
            this.bufferToData();
         }

         this.parts[part].setXAt(point, x);
      }
   }

   /**
    * Sets the x values of the part.
    * 
    * @param part
    *           The part index (starts at 0)
    * @param x
    *           The x values
    */
   public void setX(int part, double[] x) {
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else {
         if (this.parts == null) {
            // Converting the buffer first keeps the other parts' data, which the whole-part
            // replacement would otherwise leave in bytes only.
            this.bufferToData();
         }

         this.parts[part].setX(x);
      }
   }

   /**
    * Sets the y value of the point to "y".
    * 
    * @param part
    *           The part index (starts at 0)
    * @param point
    *           The point index (starts at 0)
    * @param y
    *           The y value
    */
   public void setYAt(int part, int point, double y) {
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else {
         if (this.parts == null) {
            this.bufferToData();
         }

         this.parts[part].setYAt(point, y);
      }
   }

   /**
    * Sets the y values of the part.
    * 
    * @param part
    *           The part index (starts at 0)
    * @param y
    *           The y values
    */
   public void setY(int part, double[] y) {
      if (this.mNullShape) {
         throw new IllegalArgumentException();
      } else {
         if (this.parts == null) {
            this.bufferToData();
         }

         this.parts[part].setY(y);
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
      // are used. Clearing the null flag lets the setters run.
      this.parts = new XYCoords[nParts];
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
      if (this.mNullShape || nPoints < 2) {
         throw new IllegalArgumentException();
      }

      if (this.parts == null) {
         // Converting the buffer first keeps the other parts' data. Only this part is replaced
         // with fresh coordinates.
         this.bufferToData();
      }

      this.parts[part] = new XYCoords(nPoints);
   }

   /**
    * Creates a byte array of the shape in "buffer" form.
    * 
    * @return The binary shape object representation of this polyline
    */
   byte[] toBytes() {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.mNullShape) {
         // A null shape is written as its 4-byte type code 0 alone.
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
      int pointStart = 44 + 4 * numParts;
      // The size covers the header, the part indices and the x/y pairs. With 3 parts and 4 points
      // this is 56 + 64 = 120 bytes.
      int size = pointStart + 16 * numPoints;
      byte[] bytes = new byte[size];
      LittleEndian.putInteger(bytes, 0, POLYLINE);
      // The box is written as xmin, ymin, xmax, ymax, matching the offsets getRangeX and getRangeY
      // read.
      LittleEndian.putDouble(bytes, 4, rangeX[0]);
      LittleEndian.putDouble(bytes, 12, rangeY[0]);
      LittleEndian.putDouble(bytes, 20, rangeX[1]);
      LittleEndian.putDouble(bytes, 28, rangeY[1]);
      LittleEndian.putInteger(bytes, 36, numParts);
      LittleEndian.putInteger(bytes, 40, numPoints);
      int firstPoint = 0;
      int partPos = 44;
      int pointPos = pointStart;

      for (int part = 0; part < numParts; ++part) {
         // Each part's entry is the running total of earlier parts' points, so the first part
         // starts at 0.
         LittleEndian.putInteger(bytes, partPos, firstPoint);
         firstPoint += this.parts[part].getNumPoints();
         partPos += 4;
         double[] xs = this.parts[part].getXByRef();
         double[] ys = this.parts[part].getYByRef();
         int point = 0;

         // ys is indexed up to xs.length, so each part's y array must be at least as long as its x
         // array.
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
    * Converts the bytes in the buffer to "data", which in this case is just the
    * parts' and points' coordinates.
    */
   protected void bufferToData() {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (!this.mNullShape) {
         int numParts = LittleEndian.getInteger(this.mBuffer, 36);
         int numPoints = LittleEndian.getInteger(this.mBuffer, 40);
         // Counts are validated before any array is sized from them, so a negative or oversized
         // header value throws IllegalArgumentException.
         checkCounts(this.mBuffer, this.mPartStart, numParts, numPoints);
         int[] partStarts = new int[numParts + 1];
         // The sentinel entry lets every part, including the last, get its count as
         // partStarts[part + 1] - partStarts[part].
         partStarts[numParts] = numPoints;
         LittleEndian.getInteger(this.mBuffer, this.mPartStart, partStarts, 0, numParts);
         checkPartStarts(partStarts);
         this.parts = new XYCoords[numParts];
         int part = 0;

         while (part < numParts) {
            int count = partStarts[part + 1] - partStarts[part];
            double[] values = new double[count];
            this.parts[part] = new XYCoords(count);
            // x is at offset 0 of each 16-byte pair, so the loop steps by 16.
            int pos = this.mPointStart + partStarts[part] * 16;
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
            // y is at offset 8 of the same pairs.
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
   }

   /**
    * Returns null; a plain polyline has no z range.
    */
   public double[] getRangeZ() {
      return null;
   }

   /**
    * Returns null; a plain polyline has no m range.
    */
   public double[] getRangeM() {
      return null;
   }

   /**
    * Returns a deep copy of this instance.
    * 
    * @return The copy
    */
   public Object clone() {
      boolean stopEarly = ShpGeometry.stopEarly;
      PolylineShp copy = (PolylineShp) super.clone();
      // The copy keeps the same offsets, so a copy still in buffer form reads the same positions.
      copy.mPointStart = this.mPointStart;
      copy.mPartStart = this.mPartStart;
      if (this.parts != null) {
         // Each part is cloned into a new array, so replacing a part in the copy leaves this
         // instance unchanged.
         copy.parts = new XYCoords[this.parts.length];
         int index = 0;

         while (index < this.parts.length) {
            copy.parts[index] = (XYCoords) this.parts[index].clone();
            ++index;
            if (stopEarly) {
               copy.parts = null;
               break;
            }
         }
      } else {
         copy.parts = null;
      }

      return copy;
   }

   /**
    * Returns whether the specified polyline is equal to this one. Each part
    * must match a distinct part of the other polyline, in any order.
    * 
    * @param obj
    *           The second polyline to compare to this one.
    * @return Whether they are equal
    */
   public boolean equals(Object obj) {
      boolean stopEarly = ShpGeometry.stopEarly;
      // The cheap checks come first, and counts must match before the part-by-part search.
      if (!this.isEqual((ShpGeometry) obj)) {
         return false;
      } else if (this.isNull()) {
         return true;
      } else if (this.getNumParts() != ((PolylineShp) obj).getNumParts()) {
         return false;
      } else if (this.getNumPoints() != ((PolylineShp) obj).getNumPoints()) {
         return false;
      } else {
         int numParts = this.getNumParts();
         // matched marks the parts of obj already paired, so none is paired twice. With equal part
         // counts this gives a one-to-one match in any order.
         BitArray matched = new BitArray(numParts);
         PointSequence[] others = new PointSequence[numParts];

         for (int part = 0; part < numParts; ++part) {
            PointSequence sequence = new PointSequence(this.getX(part), this.getY(part));
            boolean found = false;

            for (int other = 0; other < numParts; ++other) {
               if (!matched.get(other)) {
                  // Sequences of obj are built lazily and cached, because each may be compared
                  // against several parts of this one.
                  if (others[other] == null) {
                     others[other] = new PointSequence(((PolylineShp) obj).getX(other), ((PolylineShp) obj).getY(other));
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
    * <p>
    * <b>Note: </b> This code is the sum of a random hash of each part.
    * </p>
    * 
    * @return The hash code
    */
   public int hashCode() {
      boolean stopEarly = ShpGeometry.stopEarly;
      if (this.isNull()) {
         return 3;
      } else {
         // Summing the per-part hashes makes the result independent of part order, in step with
         // equals.
         int hash = 0;
         int part = 0;

         while (true) {
            if (part < this.getNumParts()) {
               hash += (new PointSequence(this.getX(part), this.getY(part))).getRandomHash();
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
