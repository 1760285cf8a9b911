package com.esri.mo2.cs.geom;

/**
 * Implementation of a linear set of points containing
 * an M component for each point.  Allows for construction,
 * access and manipulation of a set of 2D vertices/ordinates
 * with their M values.
 */
public class MBasePointsArray extends BasePointsArray implements MPointCollection {

  /**
   * Each mutator keeps _M.length equal to _X.length by rebuilding _M after the superclass call.
   */
  protected double _M[];

  /**
   * Creates an MBasePointsArray with no vertices.
   */
  public MBasePointsArray() {
    super();
    _M = new double[0];
  }

  /**
   * Creates an MBasePointsArray with the specified vertices, copied from
   * the input <code>org</code> array.
   * @param org The vertices to copy into the newly created object.
   */
  public MBasePointsArray(PointM org[]) {
    super(org);
  }

  /**
   * Creates an MBasePointsArray with the specified vertices defined by
   * the <code>x</code> and <code>y</code> arrays, and containing the M
   * values specified by the <code>m</code> array.  Neither argument may be null.
   * @param x The x coordinate for each point.
   * @param y The y coordinate for each point.
   * @param m The m value for each point.
   * @throws IllegalArgumentException if <code>(x.length != m.length)</code>.
   */
  public MBasePointsArray(double x[],double y[], double m[]){
    super(x,y);
    if (m.length != x.length) {
      throw new IllegalArgumentException();
    }
    _M = new double[m.length];
    System.arraycopy(m, 0, _M, 0, m.length);
  }

  /**
   * Creates an MBasePointsArray with the specified vertices defined by
   * the <code>x</code> and <code>y</code> arrays, and containing the M
   * values specified by the <code>m</code> array.  Neither argument may be null.
   * @param x The x coordinate for each point.
   * @param y The y coordinate for each point.
   * @param m The m coordinate for each point.
   * @param copydata If true, the data in the <code>x</code>, <code>y</code>
   * and <code>m</code> arrays are copied, and the arrays owned by the new object.
   * If false, the new object owns the arrays directly.
   * @throws IllegalArgumentException if <code>(x.length != m.length)</code>.
   */
  public MBasePointsArray(double x[],double y[], double m[], boolean copydata){
    super(x,y,copydata);
    if (m.length != x.length) {
      throw new IllegalArgumentException();
    }
    if(copydata){
      _M = new double[m.length];
      System.arraycopy(m, 0, _M, 0, m.length);
    }else{
      // The caller's array is shared here. setM writes into it, while the add, insert and remove
      // calls replace _M with a new array and detach it.
      _M = m;
    }
 }

   /**
   * Creates an MBasePointsArray with vertices defined by
   * the <code>x</code> and <code>y</code> arrays.  Neither argument may be null. Sets
   * the M values to 0.0.
   * @param x The x coordinate for each point.
   * @param y The y coordinate for each point.
   */
  public MBasePointsArray(double x[], double y[]) {
    super(x, y);
    // All M values start at 0.0.
    _M = new double[x.length];
  }

    /**
   * Sets the M value for ALL points in the MBasePointsArray to the values
   * supplied in the <code>m</code> array. The <code>m</code> array
   * must be the same length as the number of points already in the array.
   * @param m The m coordinate for each point.
   * @throws IllegalArgumentException if the <code>m</code> array is not
   * the same length as the current number of points the array contains.
   */
  public void setM(double m[]){
    // The values are copied into the existing array, not swapped in.
    if (m.length != _M.length) {
      throw new IllegalArgumentException();
    }
    System.arraycopy(m, 0, _M, 0, m.length); 
  }
  

  public Object clone() {
    MBasePointsArray copy = (MBasePointsArray)super.clone();
    // M values are deep-copied so that edits on the clone do not reach this array.
    copy._M = _M.clone();
    return copy;
  }
  
  /**
   * Returns a coordinate array representing the vertices of this 
   * MBasePointsArray.  The returned coordinate array and the 
   * coordinate objects contained in it are not linked to the 
   * MBasePointsArray in any way.
   */
  public Point[] getPoints() {
    PointM copy[] = new PointM[_X.length];
    for (int i = 0; i < _X.length; i++) {
      copy[i] = new PointM(_X[i], _Y[i], _M[i]);
    }
    return copy;
  }
  
    /**
   * Returns a Geometry representing the point.
   * @param i The index of the point for which to obtain a geometry.
   * @return a Geometry representing the point
   */
  public Geometry getGeometry(int i) {
    return getPoint(i);
  }

  /**
   * Obtains the point at the indicated index in an MBasePointsArray.
   * @param i The index of the point for which to obtain a PointM
   * @return a PointM representing the point
   */
  public Point getPoint(int i) {
    return new PointM(_X[i], _Y[i],_M[i]);
  }

   /**
   * Obtains the double of the M value at the indicated index in an MBasePointsArray.
   * @param i The index of the point for which to obtain the M value
   * @return a double representing the value of M at that point
   */
  public double getMAt(int i){
    return _M[i];
  }
  
    /**
   * Obtains the coordinates of a point at the indicated index in an 
   * MBasePointsArray.  The M value is set too if <code>p</code> is a PointM.
   * @param i The index of the point for which to obtain coordinates.
   * @param p The Point object that is to receive the point data.
   */
  public void getPoint(int i, Point p) {
    super.getPoint(i, p);
    // Only a PointM receives the M value; a plain Point receives x and y alone.
    if (p instanceof PointM) {
      ((PointM) p).m = _M[i];
    }
  }
  
  /**
   * Returns a direct reference to the array of M values
   * contained in a MBasePointsArray.  <b>Use with caution.</b>
   * This method makes no copy, so any changes to the
   * array would be reflected in the MBasePointsArray itself.
   * @return A reference to the array of M values maintained by the MBasePointsArray.
   */
  public double[] getMByRef() {
    return _M;
  }
  
    /**
   * Returns a copy of the array of M values contained in an 
   * MBasePointsArray.
   */
  public double[] getM() {
    double copy[] = new double[_M.length];
    System.arraycopy(_M, 0, copy, 0, _M.length);
    return copy;
  }
  
  /**
   * Reverses the order of points in the MBasePointsArray.
   */
  public void reverse() {
    // All three arrays are swapped in lockstep. With an odd count the middle point stays in place.
    int last = _X.length-1;
    double temp;
    for (int i = 0, j = last; i < j; i++, j--) {
      //lets reverse the order of the points 
      temp = _X[i];
      _X[i] = _X[j];
      _X[j] = temp;
      temp = _Y[i];
      _Y[i] = _Y[j];
      _Y[j] = temp;
      temp = _M[i];
      _M[i] = _M[j];
      _M[j] = temp;
    }
  }
  
  /**
   * Updates the point at the indicated index with the argument coordinates
   * @param index The index of the point to update.
   * @param p The point containing the new coordinates.
   */
  public void updatePoint(int index, Point p) {
    super.updatePoint(index, p);
    // A plain Point leaves the existing M value unchanged.
    if (p instanceof PointM) {
      _M[index] = ((PointM) p).getM();
    }
  }
  
  /**
   * Appends the contents of the argument <code>PointCollection</code>
   * to the end of the MBasePointsArray.
   * @param pc the <code>PointCollection</code> whose contents are to be 
   * appended at the end of the MBasePointsArray.
   */
  public void addPointCollection(PointCollection pc) {
    super.addPointCollection(pc);

    // Points from a collection without M values get 0.0.
    double ds[] = new double[_M.length + pc.size()];
    System.arraycopy(_M, 0, ds, 0, _M.length);
    if(pc instanceof MPointCollection){
      MPointCollection mpc = (MPointCollection)pc;
      // _M still holds the old array here, so _M.length is the old count and marks where the
      // appended values start.
      for (int i = _M.length, j = 0; i < _M.length + mpc.size(); i++, j++) {
        ds[i] = mpc.getMAt(j);
      }
    }
    _M = ds;
  }
  
  /**
   * Appends the supplied point to the end of the MBasePointsArray.
   * @param p The point to append.
   */
  public void addPoint(Point p) {
    super.addPoint(p);

    double ds[] = new double[_M.length + 1];
    System.arraycopy(_M, 0, ds, 0, _M.length);
    // A plain Point is appended with M 0.0.
    if (p instanceof PointM) {
      ds[_M.length] = ((PointM) p).getM();
    }
    _M = ds;
  }
  
  /**
   * Appends the points in the input coordinate array to the end of the MBasePointsArray.
   * @param p The input points to append.
   */
  public void addPoints(Point p[]) {
    super.addPoints(p);

    double ds[] = new double[_M.length + p.length];
    System.arraycopy(_M, 0, ds, 0, _M.length);
    // This tests the runtime array type. A Point[] holding PointM elements is not a PointM[], so
    // its points get M 0.0.
    if (p instanceof PointM[]) {
      PointM pm[] = (PointM[]) p;
      for (int i = _M.length, j = 0; i < (_M.length + pm.length) ; i++, j++) {
        ds[i] = pm[j].getM();
      }
    }
    _M = ds;
  }
  
  /**
   * Inserts a point into the MBasePointsArray at the designated 
   * index.  The following points are shifted down.
   * @param index The index to add the new point.
   * @param p The point to add.
   */
  public void insertPoint(int index, Point p) {
    super.insertPoint(index, p);
    
    // Example: [a,b,c] with index 1 becomes [a,new,b,c].
    double ds[] = new double[_M.length + 1];
    if (index > 0) {
      System.arraycopy(_M, 0, ds, 0, index);
    }
    if (index < _M.length) {
      System.arraycopy(_M, index, ds, index+1, (_M.length - index));
    }
    if (p instanceof PointM) {
      ds[index] = ((PointM) p).getM();
    }
    _M = ds;
  }
  
  /**
   * Inserts a set of points into the MBasePointsArray beginning at the designated 
   * index.  The following points are shifted down.
   * @param index The index to add the first input point.
   * @param p The input points to insert.
   */
  public void insertPoints(int index, Point p[]) {
    super.insertPoints(index, p);

    double ds[] = new double[_M.length + p.length];
    if (index > 0) {
      System.arraycopy(_M, 0, ds, 0, index);
    }
    if (index < _M.length) {
      // Example: [a,b,c], index 1 and two points become [a,p0,p1,b,c].
      System.arraycopy(_M, index, ds, index+p.length, (_M.length - index));
    }
    // Inserted points from an array that is not a PointM[] get M 0.0.
    if (p instanceof PointM[]) {
      PointM pm[] = (PointM[]) p;
      for (int i = 0, j = index; i < pm.length; i++, j++) {
        ds[j] = pm[i].getM();
      }
    }
    _M = ds;
  }
  
  /**
   * Removes points from the MBasePointsArray beginning at the designated 
   * index (inclusive).
   * @param index The index to remove the first point.  
   * @param nPoints The number of points to remove
   */
  public void removePoints(int index, int nPoints) {
    super.removePoints(index, nPoints);
    
    // _X already has the reduced length, because super removed the points first.
    int len = _X.length;
    if (len == 0) {
      _M = new double[0];
      return;
    }
    double ds[] = new double[len];
    if (index > 0) {
      System.arraycopy(_M, 0, ds, 0, index);
    }
    // Copies the tail that follows the removed block. Example: length 5, index 1, nPoints 2 gives
    // [m0,m3,m4].
    if (index < _M.length - nPoints) {
      System.arraycopy(_M, index + nPoints, ds, index, (_M.length - index - nPoints));
    }
    _M = ds;
  }
  
  /**
   * Replaces the vertices with the specified array of vertices,
   * replacing any existing vertices. Copies the vertex data from 
   * the supplied array.
   * @param p The new vertices.
   */
  public void setPoints(Point p[]) {
    super.setPoints(p);
    
    _M = new double[p.length];
    // Any array that is not a PointM[] leaves all M values at 0.0.
    if (p instanceof PointM[]) {
      PointM pm[] = (PointM[]) p;
      for (int i = 0; i < p.length; i++) {
        _M[i] = pm[i].getM();
      }
    }
  }
  

  /**
   * Replaces the vertices with the vertices of the supplied collection,
   * replacing any existing vertices.
   * @param pc The new vertices.
   */
  public void setPointCollection(PointCollection pc) {
    super.setPointCollection(pc);
    
    if (pc instanceof MPointCollection) {
      MPointCollection mpc = (MPointCollection)pc;
      _M = mpc.getM();
    } else{
      // A collection without M values resets every M to 0.0.
      _M = new double[_X.length];
      }}

  
  /**
   * Obtains the starting point of the MBasePointsArray
   * @return The starting <code>PointM</code> or null if there
   * are no points.
   */
  public Point getStartPoint() {
    if (_X.length == 0) {
      return null;
    }
    return new PointM(_X[0], _Y[0], _M[0]);
  }
  
  /**
   * Obtains the ending point of the MBasePointsArray
   * @return The ending <code>PointM</code> or null if there
   * are no points.
   */
  public Point getEndPoint() {
    if (_X.length == 0) {
      return null;
    }
    return new PointM(_X[_X.length-1], _Y[_Y.length-1],_M[_M.length-1]);
  }
  
  /**
   * Creates an iterator to iterate over the points in this 
   * MBasePointsArray.
   * @return An <code>Iterator</code> configured to iterate over the vertices.
   */
  public PointIterator iterator() {
    return new MBasePointsArrayIterator(_X, _Y, _M);
  }
}
