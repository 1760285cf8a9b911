/*
 * Densifies a polyline at a fixed rate. Each segment between consecutive input points gets nine
 * evenly spaced interior points plus its end point, so n points yield 1 + 10(n - 1) output points.
 * Output coordinates accumulate in growable x and y buffers, which warp resets on each call and
 * wraps in a BasePointsArray of the first count entries.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.PointApplicator;
import com.esri.mo2.cs.geom.PointCollection;

public class PointAugmenter implements PointTransformer {
   /**
    * The buffers start at twice this value, 256 entries, and double when full.
    */
   private int initialCapacity = 128;
   private double[] ys;
   private double[] xs;
   private int capacity;
   private int count;
   /**
    * Always equals count - 1; it is reset together with count at the start of warp.
    */
   private int lastIndex;
   private double tolerance;
   private PointApplicator applicator;

   public void dispose() {
      this.applicator = null;
      this.xs = null;
      this.ys = null;
   }

   public PointAugmenter(double tolerance) {
      this.tolerance = tolerance;
      this.xs = new double[this.initialCapacity << 1];
      this.ys = new double[this.initialCapacity << 1];
      this.capacity = this.initialCapacity << 1;
      this.count = 0;
      this.lastIndex = -1;
      // Defaults to an applicator that does nothing with either point form.
      this.applicator = new PointAugmenter.NoOpPointApplicator();
   }

   public PointCollection warp(PointCollection collection, boolean flag) {
      boolean earlyExit = BaseNamedGeodeticObject.earlyExit;
      double[] x = collection.getX();
      double[] y = collection.getY();
      if(x == null) {
         return null;
      } else {
         this.count = 0;
         this.lastIndex = -1;
         // Requires at least one input point; y is read at the same indices as x.
         this.addPoint(x[0], y[0]);

         for(int i = 1; i < x.length; ++i) {
            // With 10 steps, a segment from (0,0) to (10,0) adds (1,0) through (9,0) and then
            // (10,0). A zero-length segment adds ten copies of the same point.
            int steps = 10;
            double dx = (x[i] - x[i - 1]) / (double)steps;
            double dy = (y[i] - y[i - 1]) / (double)steps;

            for(int step = 1; step < steps; ++step) {
               this.addPoint(x[i - 1] + dx * (double)step, y[i - 1] + dy * (double)step);
               if(earlyExit) {
                  break;
               }
            }

            this.addPoint(x[i], y[i]);
            if(earlyExit) {
               break;
            }
         }

         return new BasePointsArray(this.xs, this.ys, 0, this.count);
      }
   }

   public void setApplicator(PointApplicator applicator) {
      this.applicator = applicator;
   }

   public PointApplicator getApplicator() {
      return this.applicator;
   }

   private void addPoint(double x, double y) {
      // When full, capacity doubles (256 to 512), and the first count values of both arrays are
      // copied over before the write.
      if(this.count == this.capacity) {
         this.capacity <<= 1;
         double[] newXs = new double[this.capacity];
         double[] newYs = new double[this.capacity];
         System.arraycopy(this.ys, 0, newYs, 0, this.count);
         System.arraycopy(this.xs, 0, newXs, 0, this.count);
         this.ys = newYs;
         this.xs = newXs;
      }

      this.xs[this.count] = x;
      this.ys[this.count] = y;
      ++this.count;
      ++this.lastIndex;
   }

   private static class NoOpPointApplicator implements PointApplicator {
      private NoOpPointApplicator() {
      }

      public void apply(double[] xs, double[] ys) {
      }

      public void apply(Point3D point) {
      }
   }
}
