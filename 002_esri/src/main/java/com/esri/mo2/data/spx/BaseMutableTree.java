/*
 * Spatial index that supports removal and guards every public operation with a read-write lock:
 * writes take the write lock, while queries and traversal take the read lock. The root starts as
 * an EmptyTreeNode. When an insert overflows the root, the returned sibling and the old root are
 * joined under a RootTreeNode. Query results are gathered into an IteratorImpl while the lock is
 * held.
 */
package com.esri.mo2.data.spx;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.IteratorImpl;
import com.esri.mo2.util.RWLock;

import java.util.Iterator;

public class BaseMutableTree implements MutableTree
{

  private RemovableTreeNode root = new EmptyTreeNode();
  /**
   * Raised by one on each insert call and lowered by one on each remove call.
   */
  private int               size;
  private RWLock            lock = new RWLock();



  public BaseMutableTree()
  {
  }



  public void insert( SpatialNode spatialNode )
  {
    lock.lockWrite();
    try
    {
      size++;
      SpatialTreeNode extra = root.insert( spatialNode );
      if ( extra != null )
      {
        // The tree gains a level here: the old root and its split-off sibling become the two
        // children of the new root.
        root = new RootTreeNode( root, extra );
      }
    }
    finally
    {
      lock.unlock();
    }
  }



  public Iterator search( SpatialNode spatialNode )
  {
    lock.lockRead();
    try
    {
      IteratorImpl iter = new IteratorImpl();
      // Every match is collected before the lock is released, so the returned iterator is already
      // complete.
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
    // An envelope query is the same intersection search, run on a SpatialNode built from the
    // envelope's bounds.
    return search( new SpatialNode( env ) );
  }



  public Iterator search( double x, double y )
  {
    lock.lockRead();
    try
    {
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
    lock.lockRead();
    try
    {
      return root.visitIntersecting( spatialNode, visitor );
    }
    finally
    {
      lock.unlock();
    }
  }



  public Envelope getEnvelope()
  {
    lock.lockRead();
    try
    {
      return root.getEnvelope();
    }
    finally
    {
      lock.unlock();
    }
  }



  public int getSize()
  {
    lock.lockRead();
    try
    {
      return size;
    }
    finally
    {
      lock.unlock();
    }
  }



  public void clear()
  {
    lock.lockWrite();
    try
    {
      root = new EmptyTreeNode();
      size = 0;
    }
    finally
    {
      lock.unlock();
    }
  }



  public void remove( SpatialNode spatialNode )
  {
    lock.lockWrite();
    try
    {
      size--;
      int depth = root.remove( spatialNode );
      if ( depth == 1 )
      {
        // When the root reports a depth of 1, it is replaced by a fresh empty node.
        root = new EmptyTreeNode();
      }
    }
    finally
    {
      lock.unlock();
    }
  }



  public void removeByEnvelope( Envelope env )
  {
    lock.lockWrite();
    try
    {
      // search fills its iterator completely before returning, so removing entries in this loop
      // does not change the set being walked.
      Iterator iter = search( env );
      while ( iter.hasNext() )
      {
        SpatialNode node = (SpatialNode)iter.next();
        remove( node );
      }
    }
    finally
    {
      lock.unlock();
    }
  }



  public void traverse( NodeVisitor visitor )
  {
    lock.lockRead();
    try
    {
      root.traverse( visitor );
    }
    finally
    {
      lock.unlock();
    }
  }



  public String toString()
  {
    lock.lockRead();
    try
    {
      StringBuffer buffer = new StringBuffer( 256 );
      buffer.append( getClass().getName() );
      buffer.append( '[' );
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
