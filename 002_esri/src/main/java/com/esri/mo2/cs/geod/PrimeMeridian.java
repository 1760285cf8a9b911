/*
 * A named prime meridian whose longitude is held in radians. It is loaded from a database row or
 * given directly, written out as a PRIMEM text element, and compared by longitude alone.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geom.RelativeCompare;

public class PrimeMeridian extends BaseNamedGeodeticObject implements PEObject, Cloneable, Equivalency {
   private double longitude;
   public static final PrimeMeridian GREENWICH = new PrimeMeridian("GREENWICH", 0.0D);

   public Object clone() {
      PrimeMeridian copy = null;
      copy = (PrimeMeridian)super.clone();
      copy.longitude = this.longitude;
      return copy;
   }

   PrimeMeridian() {
   }

   /**
    * Column 4 holds the longitude in the angular unit identified by column 3, and that unit
    * converts it, so a row needs more than four columns. Any failure during the conversion is
    * printed and rethrown as InvalidRowDataException.
    */
   public PrimeMeridian(GeodeticRow row) throws InvalidRowDataException {
      super(row, 0);
      if(row.getLength() <= 4) {
         throw new InvalidRowDataException(row);
      } else {
         try {
            this.longitude = ((Unit)row.getDatabase().getAngularUnitTable().getObject(row.getColumn(3))).convertToMKS(row.getColumn(4));
         } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidRowDataException(row);
         }
      }
   }

   public PrimeMeridian(String name, double longitude) {
      this.longitude = longitude;
      this._name = new String(name);
   }

   public double getPrimeMeridian() {
      return this.longitude;
   }

   public GeodeticObject createObject(GeodeticRow row, int index) throws InvalidRowDataException {
      return new PrimeMeridian(row);
   }

   public String getPEString() {
      // The longitude is written in decimal degrees. The unit follows in the geographic system's
      // text.
      return (new StringBuffer()).append("PRIMEM[").append("\"").append(this.getName()).append("\"").append(",").append(Utilities.radiansToDecimalDegrees(this.longitude)).append("]").toString();
   }

   /**
    * Names are ignored: two meridians are equivalent when RelativeCompare.eq accepts their
    * longitudes.
    */
   public boolean isEquivalent(Object other) {
      if(this == other) {
         return true;
      } else {
         return other instanceof PrimeMeridian && RelativeCompare.eq(((PrimeMeridian)other).longitude, this.longitude);
      }
   }
}
