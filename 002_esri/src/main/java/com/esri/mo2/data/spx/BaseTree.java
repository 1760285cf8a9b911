/*
 * Spatial index without removal, built as a tree of LeafNode and BranchNode whose root grows
 * upward when it splits. A size counter and a read-write lock guard every operation. Queries
 * collect intersecting or point-containing entries into an IteratorImpl, or stop early when a
 * visitor returns true.
 */
package com.esri.mo2.data.spx;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.IteratorImpl;
import com.esri.mo2.util.RWLock;

import java.util.Iterator;

public class BaseTree implements Tree
{

  /**
   * An empty tree is a single leaf, and clear restores that state.
   */
  private SpatialTreeNode root = new LeafNode();
  private int             size;
  private RWLock          lock = new RWLock();



  public BaseTree()
  {
  }



  public void insert( SpatialNode spatialNode )
  {
    try
    {
      lock.lockWrite();
      size++;
      SpatialTreeNode extra = root.insert( spatialNode );
      if ( extra != null )
      {
        // Example: when the root leaf already holds 32 entries, the 33rd makes it split; the
        // returned leaf and the old root become the two children of a new BranchNode root.
        root = new BranchNode( root, extra );
      }
    }
    finally
    {
      lock.unlock();
    }
  }



  public Iterator search( SpatialNode spatialNode )
  {
    try
    {
      lock.lockRead();
      IteratorImpl iter = new IteratorImpl();
      root.collectIntersecting( iter, spatialNode );
      return iter;
    }
    finally
    {
      lock.unlock();
    }
  }



  public Iterator search( Envelope env )
  {
    return search( new SpatialNode( env ) );
  }



  public Iterator search( double x, double y )
  {
    try
    {
      lock.lockRead();
      IteratorImpl iter = new IteratorImpl();
      root.collectContaining( iter, x, y );
      return iter;
    }
    finally
    {
      lock.unlock();
    }
  }



  public boolean search( SpatialNode spatialNode, NodeVisitor visitor )
  {
    try
    {
      lock.lockRead();
      // Returns true as soon as the visitor returns true for an entry, which also ends the walk.
      return root.visitIntersecting( spatialNode, visitor );
    }
    finally
    {
      lock.unlock();
    }
  }



  public Envelope getEnvelope()
  {
    try
    {
      lock.lockRead();
      return root.getEnvelope();
    }
    finally
    {
      lock.unlock();
    }
  }



  public int getSize()
  {
    try
    {
      lock.lockRead();
      return size;
    }
    finally
    {
      lock.unlock();
    }
  }



  public void clear()
  {
    try
    {
      lock.lockWrite();
      root = new LeafNode();
      size = 0;
    }
    finally
    {
      lock.unlock();
    }
  }



  public void traverse( NodeVisitor visitor )
  {
    try
    {
      lock.lockRead();
      root.traverse( visitor );
    }
    finally
    {
      lock.unlock();
    }
  }



  public String toString()
  {
    try
    {
      lock.lockRead();
      StringBuffer buffer = new StringBuffer( 256 );
      buffer.append( getClass().getName() );
      buffer.append( '[' );
      // traverse is called while this method already holds the read lock.
      traverse( new BufferVisitor( buffer ) );
      buffer.append( ']' );
      return buffer.toString();
    }
    finally
    {
      lock.unlock();
    }
  }


}
