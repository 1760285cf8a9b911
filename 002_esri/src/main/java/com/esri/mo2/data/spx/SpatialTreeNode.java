/*
 * Shared base of tree nodes: each node is itself a SpatialNode whose bounds cover its entries and
 * whose center is their weight-averaged center, kept by running sums in _wx, _wy and _w.
 * Subclasses decide how insert and queries recurse.
 */
package com.esri.mo2.data.spx;

import com.esri.mo2.util.IteratorImpl;

abstract class SpatialTreeNode extends SpatialNode
{

  protected static final int  LENGTH                  = 32;
  protected int               _length;
  protected SpatialNode[]     _spatialNodes           = new SpatialNode[LENGTH];
  protected double            _wx;
  protected double            _wy;


  abstract SpatialTreeNode insert( SpatialNode spatialNode );
  abstract void collectIntersecting( IteratorImpl iter, SpatialNode spatialNode );
  abstract void collectContaining( IteratorImpl iter, double x, double y );
  abstract boolean visitIntersecting( SpatialNode spatialNode, NodeVisitor visitor );
  abstract void traverse( NodeVisitor visitor );



  protected void setWeightEnvelope( SpatialNode spatialNode )
  {
    _wx += spatialNode._w * spatialNode._x;
    _wy += spatialNode._w * spatialNode._y;
    _w += spatialNode._w;
    // Running weighted mean, e.g. weight 1 at x=0 and then weight 3 at x=4 give _wx 12, _w 4 and
    // _x 3.
    _x = _wx / _w;
    _y = _wy / _w;
    include( spatialNode );
  }



  /**
   * Reads all LENGTH slots and redistributes their entries between this node and the given empty
   * node, then places the overflow entry.
   */
  protected void split( SpatialTreeNode spatialTreeNode, SpatialNode spatialNode )
  {
    double centX = _x - _xmin;
    double centY = _y - _ymin;
    double cx = _x;
    double cy = _y;
    _length = 0;
    _wx = 0.0;
    _wy = 0.0;
    _w = 0.0;
    resetBounds();
    // divide at the weighted center, across y or across x
    if ( centX < centY )
    {
      // The cut runs across the axis on which the center lies farther from the min edge, and
      // entries beyond the center go to the new node.
      for ( int i = 0; i < LENGTH; i++ )
      {
        if ( _spatialNodes[i]._y > cy )
        {
          spatialTreeNode.addNode( _spatialNodes[i] );
        }
        else
          addNode( _spatialNodes[i] );
      }
    }
    else
    {
      for ( int i = 0; i < LENGTH; i++ )
      {
        if ( _spatialNodes[i]._x > cx )
        {
          spatialTreeNode.addNode( _spatialNodes[i] );
        }
        else
          addNode( _spatialNodes[i] );
      }
    }
    // The overflow entry stays here when this side kept fewer than LENGTH entries; otherwise it
    // goes to the new node.
    if ( _length < LENGTH )
    {
      addNode( spatialNode );
    }
    else
    {
      spatialTreeNode.addNode( spatialNode );
    }
    for ( int i = _length; i < LENGTH; i++ )
    {
      _spatialNodes[i] = null;// clear stale slots left after redistribution
    }
  }



  void addNode( SpatialNode spatialNode )
  {
    setWeightEnvelope( spatialNode );
    _spatialNodes[_length++] = spatialNode;
  }

  public String toString()
  {
    return super.toString();
  }


}
