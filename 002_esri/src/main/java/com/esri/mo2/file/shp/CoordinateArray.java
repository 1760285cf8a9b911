package com.esri.mo2.file.shp;

/** A container for X and Y coordinate arrays.
  */
class CoordinateArray implements java.lang.Cloneable {

   /** The X coordinates. */
   protected double[] mX;
   /** Whether this array was used. This flag is set when
     * <code>setX()</code> or <code>setXAt()</code> is called.
     */
   protected boolean mUsedX;
   /** The Y coordinates. */
   protected double[] mY;
   /** Whether this array was used. This flag is set when
     * <code>setY()</code> or <code>setYAt()</code> is called.
     */
   protected boolean mUsedY;

   /** Constructor for a given array size. 
     * This constructor keeps the X and Y arrays at
     * the same size.
     * @param size <code>int</code> size of array
     */
   CoordinateArray(int size) {
      // At least one point is required because range() reads index 0 unconditionally. The length
      // is fixed from here on, since setters copy into the existing arrays.
      if (size < 1)
         throw new IllegalArgumentException();

      mX = new double[size];
      mUsedX = false;
      mY = new double[size];
      mUsedY = false;
   }

   /** Accessor reference to the X coordinates.  */
   protected double[] getXByRef() {
      // Returns the live array. Writes through it change this object but do not set mUsedX.
      return mX;
   }

   /** Accessor for a copy of the X coordinates.  */
   protected double[] getX() {
      // A fresh copy, so changes to it never reach this object.
      double[] copyX = new double[mX.length];
      System.arraycopy(mX, 0, copyX, 0, mX.length);
      return copyX;
   }

   /** Accessor reference to the Y coordinates.  */
   protected double[] getYByRef() {
      return mY;
   }

   /** Accessor for a copy of the Y coordinates.  */
   protected double[] getY() {
      double [] copyY = new double[mY.length];
      System.arraycopy(mY, 0, copyY, 0, mY.length);
      return copyY;
   }

   /** Accessor of the X coordinate at a given index.
     * @param index <code>int</code> array index
     */
   protected double getXAt(int index) {
      // An out-of-range index throws IllegalArgumentException rather than
      // ArrayIndexOutOfBoundsException.
      if (index < 0 || index >= mX.length)
         throw new IllegalArgumentException();
      return mX[index];
   }

   /** Accessor of the Y coordinate at a given index.
     * @param index <code>int</code> array index
     */
   protected double getYAt(int index) {
      if (index < 0 || index >= mY.length)
         throw new IllegalArgumentException();
      return mY[index];
   }

   /** Number of points in the arrays. */
   protected int getNumPoints() {
      return mX.length;
   }

   /** Setter for the X coordinates.
     * @param newX <code>double</code> array of new X coordinates
     */
   protected void setX(double[] newX) {
      // The length must match exactly. Values are copied in, so later changes to newX do not
      // affect this object. mUsedX is set only after the check passes.
      if (newX.length != mX.length)
         throw new IllegalArgumentException();
      System.arraycopy(newX, 0, mX, 0, newX.length);
      mUsedX = true;
   }

   /** Modifier for an X coordinate in the array.
     * @param index <code>int</code> array index
     * @param newXAt <code>double</code> new X coordinate
     */
   protected void setXAt(int index, double newXAt) {
      if (index < 0 || index >= mX.length)
         throw new IllegalArgumentException();
      mX[index] = newXAt;
      mUsedX = true;
   }

   /** Setter for the Y coordinates.
     * @param newY <code>double</code> array of new Y coordinates
     */
   protected void setY(double[] newY) {
      if (newY.length != mY.length)
         throw new IllegalArgumentException();
      System.arraycopy(newY, 0, mY, 0, newY.length);
      mUsedY = true;
   }

   /** Modifier for an Y coordinate in the array.
     * @param index <code>int</code> array index
     * @param newYAt <code>double</code> new Y coordinate
     */
   protected void setYAt(int index, double newYAt) {
      if (index < 0 || index >= mY.length)
         throw new IllegalArgumentException();
      mY[index] = newYAt;
      mUsedY = true;
   }

   /** Gets the range of the X coordinates. 
     * @return <code>double[2]</code> <code>[0]</code> 
     * set to the lowest X, and <code>[1]</code> is set
     * to the highest X.
     */
   protected double[] getXRange() {
      return range(mX);
   }

   /** Gets the range of the Y coordinates. 
     * @return <code>double[2]</code> <code>[0]</code> 
     * set to the lowest Y, and <code>[1]</code> is set
     * to the highest Y. 
     */
   protected double[] getYRange() {
      return range(mY);
   }

   /** Gets the range of a coordinate array.
     * @param randomArray <code>double[]</code> array 
     * of coordinates
     * @return <code>double[2]</code> <code>range[0]</code> 
     * set to the lowest, and <code>range[1]</code> 
     * is set to the highest.
     */
   protected double[] range(double[] randomArray) {
   double[] range = new double[2];
      // Seeded with the first element, so a single element v gives [v, v]. Example: [3, -1, 7]
      // gives [-1, 7].
      range[0] = range[1] = randomArray[0];
      // Traverse array and compare.
      for (int i = 1; i < randomArray.length; i++) {
         if (randomArray[i] < range[0])
            range[0] = randomArray[i];
         if (randomArray[i] > range[1])
            range[1] = randomArray[i];
      }

      return range;   
   }

   /** 
     * Indicates whether the <code>setX()</code> method was
     * called.
     * @return <code>boolean</code> indicating whether the 
     * <code>setX()</code> method was called
     */
   protected boolean usedX() {
      return mUsedX;
   }

   /** Indicates whether the <code>setY()</code> method was
     * called.
     * @return <code>boolean</code> indicating whether the 
     * <code>setY()</code> method was called
     */
   protected boolean usedY() {
      return mUsedY;
   }

   /** Provides a deep clone of this object. 
     * @return <code>Object</code>deep clone, or 
     * <code>null</code> if the cloning failed 
     */
   protected Object clone() {
      CoordinateArray cloneObject;

      try {
         // Object.clone copies fields shallowly. The arrays are then replaced with copies so the
         // clone and the original do not share coordinate storage.
         cloneObject = (CoordinateArray)super.clone(); 
         cloneObject.mUsedX = this.mUsedX;
         cloneObject.mUsedY = this.mUsedY;

         if (mX != null) {
            cloneObject.mX = new double[mX.length];
            System.arraycopy(mX, 0, cloneObject.mX, 0, mX.length);
         } else
            cloneObject.mX = null;

         if (mY != null) {
            cloneObject.mY = new double[mY.length];
            System.arraycopy(mY, 0, cloneObject.mY, 0, mY.length);
         } else
            cloneObject.mY = null;
      } catch (CloneNotSupportedException e) {
         // Not reached while this class implements Cloneable.
         cloneObject = null;
      }

      return cloneObject;
   }
}
