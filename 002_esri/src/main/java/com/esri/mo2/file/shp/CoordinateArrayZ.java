package com.esri.mo2.file.shp;

/** A container for X, Y, Z, and M coordinate
  * arrays.
  */
class CoordinateArrayZ extends CoordinateArrayM {

   /** The Z coordinates. */
   protected double[] mZ;
   /** Whether this array was used. This flag is set when
     * <code>setZ()</code> or <code>setZAt()</code> is called.
     */
   protected boolean mUsedZ;

   /** Constructor for a given array size. 
     * This constructor keeps the X, Y, Z, and M arrays 
     * at the same size.
     * @param size <code>int</code> size of array
     */
   CoordinateArrayZ(int size) {
      // Arrays are built superclass first, so X, Y, M and Z all share the same size.
      super(size);

      mZ = new double[size];
      mUsedZ = false;
   }

   /** Accessor reference to the Z coordinates.  */
   protected double[] getZByRef() {
      // Returns the live array. Writes through it are not recorded in mUsedZ.
      return mZ;
   }

   /** Accessor for a copy of the Z coordinates.  */
   protected double[] getZ() {
      // A fresh copy, so changes to it never reach this object.
      double[] copyZ = new double[mZ.length];
      System.arraycopy(mZ, 0, copyZ, 0, mZ.length);
      return copyZ;
   }

   /** Accessor of the Z coordinate at a given index.
     * @param index <code>int</code> array index
     */
   protected double getZAt(int index) {
      if (index < 0 || index >= mZ.length)
         throw new IllegalArgumentException();
      return mZ[index];
   }

   /** Setter for the Z coordinates.
     * @param newZ <code>double</code> array of new Z coordinates
     */
   protected void setZ(double[] newZ) {
      if (newZ.length != mZ.length)
         throw new IllegalArgumentException();
      // Copies into the existing array. mUsedZ is set only after the length check passes.
      System.arraycopy(newZ, 0, mZ, 0, newZ.length);
      mUsedZ = true;
   }

   /** Modifier for an Z coordinate in the array.
     * @param index <code>int</code> array index
     * @param newZAt <code>double</code> new Z coordinate
     */
   protected void setZAt(int index, double newZAt) {
      if (index < 0 || index >= mZ.length)
         throw new IllegalArgumentException();
      mZ[index] = newZAt;
      mUsedZ = true;
   }

   /** Gets the range of the Z coordinates. 
     * @return <code>double[2]</code> <code>[0]</code> 
     * set to the lowest Z, and <code>[1]</code> is set
     * to the highest Z.
     */
   protected double[] getZRange() {
      return range(mZ);
   }

   /** 
     * Indicates whether the <code>setZ()</code> method was
     * called.
     * @return <code>boolean</code> indicating whether the 
     * <code>setZ()</code> method was called
     */
   protected boolean usedZ() {
      return mUsedZ;
   }

   /** Provides a deep clone of this object. 
     * @return <code>Object</code>deep clone
     */
   protected Object clone() {
      CoordinateArrayZ cloneObject;

      // The superclass chain deep-copies X, Y and M, and Z is copied below, so the clone owns
      // copies of all four arrays.
      cloneObject = (CoordinateArrayZ)super.clone(); 
      cloneObject.mUsedZ = this.mUsedZ;

      if (mZ != null) {
         cloneObject.mZ = new double[mZ.length];
         System.arraycopy(mZ, 0, cloneObject.mZ, 0, mZ.length);
      } else
         cloneObject.mZ = null;

      return cloneObject;
   }
}
