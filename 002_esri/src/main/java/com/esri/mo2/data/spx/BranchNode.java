/*
 * Inner node of the spatial tree whose children are other tree nodes. Insert routes an entry to
 * the child whose weighted center lies nearest the entry's center. When that child splits and
 * hands back a sibling, the sibling is stored here if a slot is free; otherwise this branch splits
 * too and passes its own new sibling up. Queries descend only into children whose bounds intersect
 * or contain the target.
 */
package com.esri.mo2.data.spx;

import com.esri.mo2.util.IteratorImpl;

final class BranchNode extends SpatialTreeNode
{

  BranchNode()
  {
  }



  /**
   * Builds a new root over two nodes; addNode gives it their combined bounds and weighted center.
   */
  BranchNode( SpatialTreeNode oldRoot, SpatialTreeNode sibling )
  {
    addNode( oldRoot );
    addNode( sibling );
  }



  SpatialTreeNode insert( SpatialNode spatialNode )
  {
    int index = nearestChildIndex( spatialNode );
    SpatialTreeNode extra = ( (SpatialTreeNode)_spatialNodes[index] ).insert( spatialNode );
    if ( extra == null )
    {
      setWeightEnvelope( spatialNode );
      return null;
    }
    // Only the new entry's weight is added, because the entries now held by the sibling were
    // already counted through the child before it split.
    if ( _length < LENGTH )
    {
      _spatialNodes[_length++] = extra;
      setWeightEnvelope( spatialNode );
      return null;
    }
    BranchNode newNode = new BranchNode();
    split( newNode, extra );
    return newNode;
  }



  /**
   * Compares squared center distances, and ties keep the lower index; e.g. children centered at
   * (0,0) and (3,4) with an entry at (1,1) give 2 and 13, so child 0 is chosen.
   */
  private int nearestChildIndex( SpatialNode spatialNode )
  {
    int index = 0;
    double ds = _spatialNodes[0]._x - spatialNode._x;
    double dt = _spatialNodes[0]._y - spatialNode._y;
    double mindist = ( ds * ds ) + ( dt * dt );
    for ( int i = 1; i < _length; i++ )
    {
      ds = _spatialNodes[i]._x - spatialNode._x;
      dt = _spatialNodes[i]._y - spatialNode._y;
      double dist = ( ds * ds ) + ( dt * dt );
      if ( dist < mindist )
      {
        mindist = dist;
        index = i;
      }
    }
    return index;
  }



  void collectIntersecting( IteratorImpl iter, SpatialNode spatialNode )
  {
    for ( int i = 0; i < _length; i++ )
    {
      SpatialNode node = _spatialNodes[i];
      if ( node.intersects( spatialNode ) )
      {
        ( (SpatialTreeNode)node ).collectIntersecting( iter, spatialNode );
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
        if ( ( (SpatialTreeNode)node ).visitIntersecting( spatialNode, visitor ) )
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
      if ( node.getEnvelope().contains( x, y ) )
      {
        ( (SpatialTreeNode)node ).collectContaining( iter, x, y );
      }
    }
  }



  void traverse( NodeVisitor visitor )
  {
    for ( int i = 0; i < _length; i++ )
    {
      SpatialTreeNode node = (SpatialTreeNode)_spatialNodes[i];
      node.traverse( visitor );
    }
  }


}
