/*
 * Bottom level of the spatial tree, holding up to LENGTH data entries and testing each entry
 * directly against a query.
 */
package com.esri.mo2.data.spx;

import com.esri.mo2.util.IteratorImpl;

final class LeafNode extends SpatialTreeNode
{

  LeafNode()
  {
  }



  /**
   * Until LENGTH entries are held, the entry is stored and null is returned; a full leaf splits
   * with the entry as overflow and returns the new leaf for its parent to take.
   */
  SpatialTreeNode insert( SpatialNode spatialNode )
  {
    if ( _length < LENGTH )
    {
      _spatialNodes[_length++] = spatialNode;
      setWeightEnvelope( spatialNode );
      return null;
    }
    LeafNode newNode = new LeafNode();
    split( newNode, spatialNode );
    return newNode;
  }



  void collectIntersecting( IteratorImpl iter, SpatialNode spatialNode )
  {
    for ( int i = 0; i < _length; i++ )
    {
      SpatialNode node = _spatialNodes[i];
      if ( node.intersects( spatialNode ) )
      {
        iter.add( node );
      }
    }
  }



  boolean visitIntersecting( SpatialNode spatialNode, NodeVisitor visitor )
  {
    for ( int i = 0; i < _length; i++ )
    {
      SpatialNode node = _spatialNodes[i];
      if ( node.intersects( spatialNode ) )
      {
        if ( visitor.visiting( node ) )
          return true;
      }
    }
    return false;
  }



  void collectContaining( IteratorImpl iter, double x, double y )
  {
    for ( int i = 0; i < _length; i++ )
    {
      SpatialNode node = _spatialNodes[i];
      if ( node.containsPoint( x, y ) )
      {
        iter.add( node );
      }
    }
  }



  void traverse( NodeVisitor visitor )
  {
    // Every entry is visited, and the visitor's return value is ignored here, unlike in
    // visitIntersecting.
    for ( int i = 0; i < _length; i++ )
    {
      SpatialNode node = _spatialNodes[i];
      visitor.visiting( node );
    }
  }


}
