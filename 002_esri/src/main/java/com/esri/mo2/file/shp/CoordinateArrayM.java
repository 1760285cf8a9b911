package com.esri.mo2.file.shp;

/** A container for X, Y, and M coordinate
  * arrays.
  */
class CoordinateArrayM extends CoordinateArray {

   /** The M coordinates. */
   protected double[] mM;
   /** Whether this array was used. This flag is set when
     * <code>setM()</code> or <code>setMAt()</code> is called.
     */
   protected boolean mUsedM;

   /** Constructor for a given array size. 
     * This constructor keeps the X, Y, and M arrays at
     * the same size.
     * @param size <code>int</code> size of array
     */
   CoordinateArrayM(int size) {
      // super enforces size >= 1, so M always has the same positive length as X and Y.
      super(size);

      mM = new double[size];
      mUsedM = false;
   }

   /** Accessor reference to the M coordinates.  */
   protected double[] getMByRef() {
      // Returns the live array. Changes to it reach this object.
      return mM;
   }

   /** Accessor reference to the M coordinates.  */
   protected double[] getM() {
      // Returns the live array. Writes through it are not recorded in mUsedM.
      return mM;
   }

   /** Accessor of the M coordinate at a given index.
     * @param index <code>int</code> array index
     */
   protected double getMAt(int index) {
      if (index < 0 || index >= mM.length)
         throw new IllegalArgumentException();
      return mM[index];
   }

   /** Setter for the M coordinates.
     * @param newM <code>double</code> array of new M coordinates
     */
   protected void setM(double[] newM) {
      if (newM.length != mM.length)
         throw new IllegalArgumentException();
      // Copies into the existing array. mUsedM is set only after the length check passes.
      System.arraycopy(newM, 0, mM, 0, newM.length);
      mUsedM = true;
   }

   /** Modifier for an M coordinate in the array.
     * @param index <code>int</code> array index
     * @param newMAt <code>double</code> new M coordinate
     */
   protected void setMAt(int index, double newMAt) {
      if (index < 0 || index >= mM.length)
         throw new IllegalArgumentException();
      mM[index] = newMAt;
      mUsedM = true;
   }

   /** Gets the range of the M coordinates. 
     * @return <code>double[2]</code> <code>[0]</code> 
     * set to the lowest M, and <code>[1]</code> is set
     * to the highest M.
     */
   protected double[] getMRange() {
      return range(mM);
   }

   /** 
     * Indicates whether the <code>setM()</code> method was
     * called.
     * @return <code>boolean</code> indicating whether the 
     * <code>setM()</code> method was called
     */
   protected boolean usedM() {
      return mUsedM;
   }

   /** Provides a deep clone of this object. 
     * @return <code>Object</code>deep clone
     */
   protected Object clone() {
      CoordinateArrayM cloneObject;

      // The superclass clone has already deep-copied X and Y, so only M is copied here.
      cloneObject = (CoordinateArrayM)super.clone(); 
      cloneObject.mUsedM = this.mUsedM;

      if (mM != null) {
         cloneObject.mM = new double[mM.length];
         System.arraycopy(mM, 0, cloneObject.mM, 0, mM.length);
      } else
         cloneObject.mM = null;

      return cloneObject;
   }

}
