package com.esri.mo2.data.spx;

import com.esri.mo2.util.IteratorImpl;

/**
 * Leaf node. Its slots hold the stored SpatialNode entries themselves, so queries report entries
 * rather than child nodes.
 */
final class EmptyTreeNode extends RemovableTreeNode {
  private static int level = 1;

  /**
   * Returns null when the entry fits. When all 32 slots are full, returns a new leaf holding the
   * split-off part, which the caller must place.
   */
  SpatialTreeNode insert(SpatialNode node) {
    boolean bcontinue = SpatialNode.abortFlag;
    if (_length < LENGTH) {
      // collect the node in the first free slot
      for (int i = 0; i < LENGTH; i++) {
        if ( (_spatialNodes[i] == null)) {
          _spatialNodes[i] = node;
          if (!bcontinue) break;
        }
        if (bcontinue) break;
      }
      _length++;
      // increment the envelopes
      setWeightEnvelope(node);

      return null;
    }
    else {
      EmptyTreeNode retval = new EmptyTreeNode();
      split(retval, node);
      // the caller has to place the split-off node
      return retval;
    }
  }

  void collectIntersecting(IteratorImpl iComposite, SpatialNode node) {
    boolean bcontinue = SpatialNode.abortFlag;
    for (int i = 0; i < LENGTH; i++) {
      SpatialNode n = _spatialNodes[i];
      if (n == null) {
        if (bcontinue) break;
        else continue;
      }
      // The entry itself goes into the result.
      if (n.intersects(node)) iComposite.add(n);
      if (bcontinue) break;
    }
  }

  /**
   * Visits the nodes of this leaf that intersect a specified node.
   * @param node SpatialNode
   * @param visitor NodeVisitor
   * @return boolean
   */
  boolean visitIntersecting(SpatialNode node, NodeVisitor visitor) {
    boolean bcontinue = SpatialNode.abortFlag;
    for (int i = 0; i < LENGTH; i++) {
      SpatialNode n = _spatialNodes[i];
      if (n == null) {
        if (bcontinue) break;
        else continue;
      }
      else if (n.intersects(node)) {
        // a TRUE result from the visitor stops the traversal
        if (visitor.visiting(n)) return true;
      }
      if (bcontinue) break;
    }
    return false;
  }

  void collectContaining(IteratorImpl iComposite, double x, double y) {
    boolean bcontinue = SpatialNode.abortFlag;
    for (int i = 0; i < LENGTH; i++) {
      SpatialNode n = _spatialNodes[i];
      if (n == null) {
        if (bcontinue) break;
        else continue;
      }
      if (n.containsPoint(x, y)) iComposite.add(n);
      if (bcontinue) break;
    }
  }

  public int remove(SpatialNode n) {
    boolean bcontinue = SpatialNode.abortFlag;
    // 2 means that nothing was removed
    int status = 2;

    for (int i = 0; i < LENGTH; i++) {
      SpatialNode node = _spatialNodes[i];
      if (node == null) {
        if (bcontinue) break;
        else continue;
      }

      // Matched with equals on the argument, not by identity.
      if (n.equals(node)) {
        _spatialNodes[i] = null;
        _length--;
        // This leaf reports 1 when its last entry goes, otherwise 0.
        status = (_length == 0) ? 1 : 0;
        // The envelope is recalculated only while entries remain.
        if (_length > 0) {
            calcWeightEnvelope();
        }
        // With abortFlag false the first match ends the search, so a duplicate entry stays stored.
        if (!bcontinue) return status;
      }
      if (bcontinue) break;
    }
    return status;
  }

  void traverse(NodeVisitor visitor) {
    boolean bcontinue = SpatialNode.abortFlag;
    for (int i = 0; i < LENGTH; i++) {
      if (_spatialNodes[i] != null) {
        // The visitor's return value is ignored; every entry is visited.
        visitor.visiting(_spatialNodes[i]);
      }
      if (bcontinue) break;
    }
  }
}
