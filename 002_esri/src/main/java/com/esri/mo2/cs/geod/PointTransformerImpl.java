/*
 * Transforms a polyline through a PointApplicator and adds points where the transformed curve
 * bends. Each input segment is bisected recursively in source space. A midpoint is kept only when
 * its transformed position strays more than tolerance from the straight line between the
 * transformed ends. srcPoints and dstPoints form a 129-slot workspace for one segment, with slot 0
 * as the start and slot maxIndex as the end. subdivide fills the slots between them and appends
 * the transformed points, in order, to growable x/y buffers that warp resets on each call.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.PointApplicator;
import com.esri.mo2.cs.geom.PointCollection;

public class PointTransformerImpl implements PointTransformer {
   Point3D[] srcPoints;
   Point3D[] dstPoints;
   PointApplicator applicator;
   double tolerance;
   double[] xs;
   double[] ys;
   int capacity;
   int count;
   int lastIndex;
   /**
    * Size of the segment workspace. Bisecting 0..128 reaches width 2 after six halvings, so at
    * most 128 points are added per input segment.
    */
   int maxIndex;
   /**
    * Scratch point reused in subdivide for the straight-line midpoint of the transformed ends.
    */
   Point3D midpoint;
   /**
    * When set, a segment is skipped if its transformed end lies within tolerance of the last
    * emitted point in both x and y.
    */
   private boolean eliminate;

   public PointTransformerImpl(PointApplicator applicator, double tolerance) {
      this.midpoint = new Point3D();
      this.eliminate = false;
      this.maxIndex = 128;
      this.applicator = applicator;
      this.tolerance = tolerance;
      this.srcPoints = new Point3D[this.maxIndex + 1];
      this.dstPoints = new Point3D[this.maxIndex + 1];
      int i = 0;

      while(i <= this.maxIndex) {
         this.srcPoints[i] = new Point3D();
         this.dstPoints[i] = new Point3D();
         ++i;
         if(BaseNamedGeodeticObject.earlyExit) {
            break;
         }
      }

      this.xs = new double[this.maxIndex << 1];
      this.ys = new double[this.maxIndex << 1];
      this.capacity = this.maxIndex << 1;
      this.count = 0;
      this.lastIndex = -1;
   }

   private void addPoint(Point3D point) {
      if(this.count == this.capacity) {
         this.capacity <<= 1;
         double[] newXs = new double[this.capacity];
         double[] newYs = new double[this.capacity];
         System.arraycopy(this.ys, 0, newYs, 0, this.count);
         System.arraycopy(this.xs, 0, newXs, 0, this.count);
         this.ys = newYs;
         this.xs = newXs;
      }

      this.xs[this.count] = point.x;
      this.ys[this.count] = point.y;
      ++this.count;
      ++this.lastIndex;
   }

   public PointCollection warp(PointCollection collection, boolean flag) {
      double[] x = collection.getX();
      double[] y = collection.getY();
      if(x == null) {
         return null;
      } else {
         this.count = 0;
         this.lastIndex = -1;
         // The first point is transformed and emitted without subdivision; z is cleared before
         // each apply.
         this.srcPoints[0].x = x[0];
         this.srcPoints[0].y = y[0];
         this.dstPoints[0].x = x[0];
         this.dstPoints[0].y = y[0];
         this.dstPoints[0].z = 0.0D;
         this.applicator.apply(this.dstPoints[0]);
         this.addPoint(this.dstPoints[0]);

         for(int i = 1; i < x.length; ++i) {
            this.srcPoints[this.maxIndex].x = x[i];
            this.srcPoints[this.maxIndex].y = y[i];
            this.dstPoints[this.maxIndex].x = x[i];
            this.dstPoints[this.maxIndex].y = y[i];
            this.dstPoints[this.maxIndex].z = 0.0D;
            this.applicator.apply(this.dstPoints[this.maxIndex]);
            // Example with eliminate on and tolerance 0.5: with the last emitted point at (10,10),
            // a transformed end of (10.2,9.9) skips the segment, while (10.6,10) is subdivided.
            if(!this.eliminate || Math.abs(this.xs[this.lastIndex] - this.dstPoints[this.maxIndex].x) > this.tolerance || Math.abs(this.ys[this.lastIndex] - this.dstPoints[this.maxIndex].y) > this.tolerance) {
               this.subdivide(0, this.maxIndex);
            }

            // The end becomes the next segment's start, so its transformed value is reused rather
            // than applied again. This also happens for skipped segments.
            this.srcPoints[0].x = this.srcPoints[this.maxIndex].x;
            this.srcPoints[0].y = this.srcPoints[this.maxIndex].y;
            this.dstPoints[0].x = this.dstPoints[this.maxIndex].x;
            this.dstPoints[0].y = this.dstPoints[this.maxIndex].y;
            if(BaseNamedGeodeticObject.earlyExit) {
               break;
            }
         }

         // Fewer than two emitted points gives null, as happens with a single input point or with
         // every segment eliminated.
         if(this.count <= 1) {
            return null;
         } else {
            return new BasePointsArray(this.xs, this.ys, 0, this.count);
         }
      }
   }

   /**
    * Bisects the source slots start..end, transforms the midpoint, and appends points for the
    * interval up to and including end; start was emitted earlier. Example with an identity
    * applicator: mid 64 of 0..128 matches the average of the ends, so only slot 128 is appended.
    */
   void subdivide(int start, int end) {
      int mid = (end + start) / 2;
      this.srcPoints[mid].x = (this.srcPoints[start].x + this.srcPoints[end].x) / 2.0D;
      this.srcPoints[mid].y = (this.srcPoints[start].y + this.srcPoints[end].y) / 2.0D;
      this.dstPoints[mid].x = this.srcPoints[mid].x;
      this.dstPoints[mid].y = this.srcPoints[mid].y;
      this.dstPoints[mid].z = 0.0D;
      this.applicator.apply(this.dstPoints[mid]);
      // An odd mid occurs only when the interval is two slots wide and cannot split further, so
      // that midpoint is kept without a test.
      if(mid % 2 == 0) {
         this.midpoint.x = (this.dstPoints[start].x + this.dstPoints[end].x) / 2.0D;
         this.midpoint.y = (this.dstPoints[start].y + this.dstPoints[end].y) / 2.0D;
         if(Math.abs(this.dstPoints[mid].x - this.midpoint.x) > this.tolerance || Math.abs(this.dstPoints[mid].y - this.midpoint.y) > this.tolerance) {
            // Doing the left half before the right keeps the appended points in source order. Each
            // half appends its own end, so the left call appends mid.
            this.subdivide(start, mid);
            this.subdivide(mid, end);
            if(BaseNamedGeodeticObject.earlyExit) {
               this.addPoint(this.dstPoints[mid]);
            }
            return;
         }
      } else {
         this.addPoint(this.dstPoints[mid]);
      }

      // Reached when mid was within tolerance and dropped, or when an odd mid was already
      // appended.
      this.addPoint(this.dstPoints[end]);
   }

   public void setApplicator(PointApplicator applicator) {
      this.applicator = applicator;
   }

   public PointApplicator getApplicator() {
      return this.applicator;
   }

   public void setElimination(boolean eliminate) {
      this.eliminate = eliminate;
   }

   public void dispose() {
      this.srcPoints = null;
      this.dstPoints = null;
      this.applicator = null;
      this.xs = null;
      this.ys = null;
      this.midpoint = null;
   }
}
