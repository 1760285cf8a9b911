/*
 * Fixed-size collection of geometries whose combined envelope is kept in step as slots are set
 * through setGeometry; clone deep-copies each non-null member.
 */
package com.esri.mo2.cs.geom;

public class BaseGeometryArray extends BaseGeometry implements GeometryCollection {

  protected Geometry[] _objects;

  public BaseGeometryArray(int size) {
    // At least one slot is required; a size of 0 or less throws IllegalArgumentException.
    if (size < 1) {
      throw new IllegalArgumentException();
    }
    _objects = new Geometry[size];
  }

  @Override
  public Object clone() {
    BaseGeometryArray geoms = (BaseGeometryArray) super.clone();
    if (_objects == null) {
      geoms._objects = null;
      return geoms;
    }
    geoms._objects = new Geometry[_objects.length];
    for (int i = 0; i < _objects.length; i++) {
      geoms._objects[i] = _objects[i] == null ? null : (Geometry) _objects[i].clone();
    }
    return geoms;
  }

  @Override
  public Geometry getGeometry(int index) throws ArrayIndexOutOfBoundsException {
    return _objects[index];
  }

  @Override
  public int size() {
    return _objects.length;
  }

  /**
   * The first geometry set starts the envelope from its own; filling an empty slot adds the new
   * envelope to it; replacing a member can shrink the bounds, so that case rebuilds from every
   * non-null slot.
   */
  public void setGeometry(Geometry geom, int index) throws ArrayIndexOutOfBoundsException {
    Geometry g = _objects[index];
    _objects[index] = geom;
    if (_envelope == null) {
      _envelope = geom.getEnvelope();
      return;
    }
    if (g == null) {
      _envelope.add(geom.getEnvelope());
      return;
    }
    // A geometry was replaced: rebuild the envelope from all members
    _envelope = geom.getEnvelope();
    for (int i = 0; i < size(); i++) {
      if (_objects[i] != null) {
        _envelope.add(_objects[i].getEnvelope());
      }
    }
  }
}
