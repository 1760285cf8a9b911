package com.esri.mo2.cs.geom;

/**
 *  Vector2D is an MO2 implementation of a two-dimensional, directional line segment.
 *  <P>
 *  The vector is oriented with respect to the standard Cartesian coordinate
 *  system, i.e., with x increasing to the right and y increasing go upwards
 *  and y being zero at angle zero at, "3 O'clock".
 *
 */
public class Vector2D {

    /** vector x component */
    public double x;
    /** vector y component */
    public double y;

    /**
     * Constructs a new 0 length Vector.
     */
    public Vector2D() {
        x = 0.0;
        y = 0.0;
    }
   

    /**
     * Constructs a new Vector from p1ToP2.
     * 
     * @param p1 origin of the directional line segment
     * @param p2 terminus of the directional line segment
     */
    public Vector2D(Point p1, Point p2) {
        // Coordinates are copied, so later changes to p1 or p2 do not move this vector.
        x = p2.x - p1.x;
        y = p2.y - p1.y;
    }


    /**
     * Resets vector for new p1ToP2.
     * 
     * @param p1 new origin.
     * @param p2 new terminus.
     */
    public void reset(Point p1, Point p2){
      x = p2.x - p1.x;
      y = p2.y - p1.y;
    }
    
    /**
     * Resets vector for new x and y values.
     * 
     * @param x new x component.
     * @param y new y component.
     */
    public void reset(double x, double y){
      this.x = x;
      this.y = y;
    }
   


    /**
     * Constructs a new Vector xToy.
     * 
     * @param x x component of the vector.
     * @param y y component of the vector.
     */
    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
    

    /**
     * Returns the scalar product (dot product) of this Vector2D with vector
     * passed in.
     */
    final public double dot(Vector2D use) {
        // Positive when the two vectors point within 90 degrees of each other, zero when they are
        // perpendicular.
        return x * use.x + y * use.y;
    }
    
    /**
     * Returns the scalar product (dot product) of this Vector2D with vector
     * (xuse,yuse).
     */
    final public double dot(double xuse, double yuse) {
        return x * xuse + y * yuse;
    }
    
    /**
     * Returns the scalar product (dot product) of the vector (x1,y1) with the
     * vector (x2,y2).
     */
    static final public double dot(double x1, double y1, double x2, double y2) {
        return x1 * x2 + y1 * y2;
    }
    

    /**
     * Returns cross product of (x1,y1) with (x2,y2).
     */
    static final public double cross(double x1, double y1, double x2, double y2) {
        // This is the z part of the 3D cross product: positive when (x2,y2) lies counterclockwise
        // of (x1,y1), e.g. (1,0) x (0,1) = 1.
        return (x1 * y2 - y1 * x2);
    }
    
    /**
     * Returns cross product of this Vector2D with vector (x2,y2).
     */
    final public double cross(double x2, double y2) {
        return (x * y2 - y * x2);
    }
    
    /**
     * Returns cross product of this Vector2D with specified vector.
     */
    final public double cross(Vector2D use) {
        return (x * use.y - y * use.x);
    }
    

    /**
     * Returns the magnitude of the line segment, i.e. its length.
     */
    public double magnitude() {
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the magnitude of the line segment squared, i.e. its length
     * squared.
     */
    public double magnitudeSquared() {
        // Avoids the square root; enough for comparing lengths.
        return x * x + y * y;
    }

    /**
     * Returns angle subtended between vector and x-axis.
     * 
     * @see Cogo#angle
     */
    final public double angle() {
        return Cogo.angle(x, y);
    }

    /**
     * Turns vector 90 degrees clockwise about origin.
     */
    final public void turnClockwise90() {
        // Example: (1,0) becomes (0,-1), and (0,1) becomes (1,0).
        double xtemp = x;
        x = y;
        y = -xtemp;
    }

    /**
     * Turns vector 90 degrees counterclockwise about origin.
     */
    final public void turnClockwise270() {
        // A 270 degree clockwise turn is a 90 degree counterclockwise turn: (1,0) becomes (0,1).
        double xtemp = x;
        x = -y;
        y = xtemp;
    }

    

} // Vector2D
