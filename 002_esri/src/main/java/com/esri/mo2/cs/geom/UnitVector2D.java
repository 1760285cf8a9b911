package com.esri.mo2.cs.geom;

/**
 *  UnitVector2D is an MO2 implementation of  a two-dimensional, unit length, directional line segment.
 *  It extends Vector2D.
 *  <P>
 *  The vector is oriented with respect to the standard Cartesian coordinate
 *  system, i.e., with x increasing to the right and y increasing go upwards
 *  and y being zero at angle zero at, "3 O'clock".
 *
 */
public final class UnitVector2D extends Vector2D {

    /**
     * Constructs a new UnitVector2D pointing along the positive x-axis.
     */
    public UnitVector2D() {
        x = 1.0;
        y = 0.0;
    }
   
    /**
     * Scale the Vector to unit length
     */
    private void normalize() {
        // Every constructor and reset ends here, so x and y have length 1 unless written directly
        // through the public fields.
        double l2 = Math.sqrt(x * x + y * y);
        // Lengths under 1e-20, including the zero vector from two equal points, would divide by
        // almost zero; fall back to the +x direction instead.
        if (l2 < 1.0e-20) {
            x = 1.0f;
            y = 0.0f;
            return;
        }
        x /= l2;
        y /= l2;
    }

    /**
     * Constructs a new UnitVector2D unitized p1ToP2.
     * 
     * @param p1 origin of the directional line segment
     * @param p2 terminus of the directional line segment
     */
    public UnitVector2D(Point p1, Point p2) {
        super(p1, p2);
        normalize();
    }


    /**
     * Constructs a new UnitVector2D unitized xToy.
     * 
     * @param x x component of the vector.
     * @param y y component of the vector.
     */
    public UnitVector2D(double x, double y) {
        super(x, y);
        normalize();
    }

	/**
	 * Returns the magnitude of the line segment, i.e. its length.
	 */
	public double magnitude() {
		// Normalization keeps the length at 1, so the square root is skipped; direct writes to x
		// or y are not reflected here.
		return 1.0; 
	}
    
    /**
    * Resets vector for new line segment.
    *
    * @param p1 new origin.
    * @param p2 new terminus.
    */
    public void reset(Point p1, Point p2){
      super.reset(p1, p2);
      normalize();
    }

    /**
     * Resets vector for new x and y values.
     * 
     * @param x new x component.
     * @param y new y component.
     */
    public void reset(double x, double y){
      super.reset(x, y);
      normalize();
    }


} // UnitVector2D
