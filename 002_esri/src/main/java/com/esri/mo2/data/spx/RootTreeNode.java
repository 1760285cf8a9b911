package com.esri.mo2.data.spx;

import com.esri.mo2.util.IteratorImpl;

/**
 * Interior node of the spatial tree. Its up to 32 slots hold child tree nodes, not stored entries,
 * so every query is passed down to the children.
 */
final class RootTreeNode extends RemovableTreeNode {
  /**
   * Constructor
   */
  RootTreeNode() {
  }

  /**
   * Constructor
   */
  RootTreeNode(SpatialTreeNode oldRoot, SpatialTreeNode sibling) {
      super();
      // The two given nodes become the first children of the new node.
      addNode(oldRoot);
      addNode(sibling);
  }

  /**
   * Inserts into the nearest child. Returns null when the node is absorbed at or below this level.
   * When this node was already full, returns a new sibling that the caller must place.
   */
  SpatialTreeNode insert(SpatialNode sn) {
    boolean bcontinue = SpatialNode.abortFlag;
    // determine which node to send the node to
    int index = findNearestSlot(sn);
    // insert the node into the smaller tree
    SpatialTreeNode node = ((SpatialTreeNode) _spatialNodes[index]).insert(sn);
    // The child took the node without splitting, so only this node's weight and envelope must grow
    // to cover it.
    if (node == null) {
        setWeightEnvelope(sn);
    } else {
      // if there is room in this node then collect the
      // returned node as a new child
      if (_length < LENGTH) {
        // Since _length < 32, a free slot exists. With abortFlag false the loop fills the first
        // free one and stops.
        for (int i = 0; i < LENGTH; i++) {
          if ( (_spatialNodes[i] == null)) {
            // collect the returned node
            _spatialNodes[i] = node;
            if (!bcontinue) {
                break;
            }
          }
          if (bcontinue) {
              break;
          }
        }
        _length++;
        setWeightEnvelope(sn);
      }
      else {
        // All 32 slots are taken, so the children plus the returned node are divided between this
        // node and a new node of the same kind.
        RootTreeNode retval = new RootTreeNode();
        split(retval, node);
        // the caller has to place the split-off node
        return retval;
      }
    }

    return null;
  }

  /**
   * Picks the occupied slot whose (_x, _y) is closest by squared distance. Squares keep the order
   * without a square root. Children at (0,0) and (3,4) with the node at (1,1) give 2 and 13, so
   * the first slot wins. Returns 0 when no slot is occupied.
   */
  private int findNearestSlot(SpatialNode node) {
    boolean bcontinue = SpatialNode.abortFlag;
    int index = 0;
    double distance2 = 0;
    for (int i = 0; i < LENGTH; i++) {
      if (_spatialNodes[i] == null) {
       if (bcontinue) break;
       else continue;
      }
      else {
        index = i;
        double x = (_spatialNodes[i]._x - node._x);
        double y = (_spatialNodes[i]._y - node._y);
        distance2 = (x * x + y * y);
      }

      // The scan resumes after the first occupied slot. The comparison is strict, so on a tie the
      // earlier slot is kept.
      for (int j = ++i; j < LENGTH; j++) {
        if (_spatialNodes[j] != null) {
          double x = (_spatialNodes[j]._x - node._x);
          double y = (_spatialNodes[j]._y - node._y);
          double dist_2 = (x * x + y * y);
          if (dist_2 < distance2) {
            index = j;
            distance2 = dist_2;
          }
        }
        if (bcontinue) break;
      }
      break;
    }

    return index;
  }

  void collectIntersecting(IteratorImpl iComposite, SpatialNode node) {
    boolean bcontinue = SpatialNode.abortFlag;
    for (int i = 0; i < LENGTH; i++) {
      SpatialNode n = _spatialNodes[i];
      if (n == null) {
        if (bcontinue) break;
        else continue;
      }
      // Only children whose extent intersects the query are searched, which prunes whole subtrees.
      if ( (n.intersects(node))) ( (RemovableTreeNode) n).
          collectIntersecting(iComposite, node);
      if (bcontinue) break;
    }
  }

  /**
   * Visits the nodes of this tree that intersect a spatial node.
   * Once a visit of a child returns TRUE, TRUE is returned.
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
      // A child is visited only if it intersects; its TRUE result ends the whole visit.
      if ( (n.intersects(node)) &&
          ( (RemovableTreeNode) n).visitIntersecting(node, visitor)
         ) {
        return true;
      }
      if (bcontinue) break;
    }
    return false;
  }

  void collectContaining(IteratorImpl iComposite, double x, double y) {
    boolean bcontinue = SpatialNode.abortFlag;
    for (int i = 0; i < LENGTH; i++) {
      if ( (_spatialNodes[i] == null)) {
        if (bcontinue) break;
        else continue;
      }
      if ( (_spatialNodes[i].containsPoint(x, y)))
        ( (RemovableTreeNode) _spatialNodes[i]).collectContaining(iComposite, x, y);
      if (bcontinue) break;
    }
  }

  /**
   * remove()
   *
   * @param n SpatialNode
   * @return int
   */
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

        // see if this node contains the node to be removed
        if (node.intersects(n)) {

          // remove the node to be removed and if it is found in the
          // the child then recalculate the envelope
          status = ( (RemovableTreeNode) node).remove(n);
          // Status 1 means the child is now empty, so its slot is freed here.
          if (status == 1) {
            // remove the empty node from this tree
            _spatialNodes[i] = null;
            // change the length
            _length--;
          }

          // modify the weight of this node if the node to be removed is
          // found in a child
          if (status != 2) {
            // if this node is not the empty, then
            if (_length > 0) {
                // Other children remain, so report a removal without emptiness.
                if (status == 1) status = 0;
                // recalculate the envelope
                calcWeightEnvelope();
                if (!bcontinue) {
                    break;
                }
            } else {
                // No children remain. The status returns without an envelope recalculation, and
                // the parent sees 1 and frees this node as well.
                break;
            }
          }
        }
        if (bcontinue) break;
      }

      // 0 means removed, 1 means removed and this subtree emptied, 2 means not found.
      return status;
    }

  void traverse(NodeVisitor visitor) {
    boolean bcontinue = SpatialNode.abortFlag;
    for (int i = 0; i < LENGTH; i++) {
      if (_spatialNodes[i] != null) {
        ( (SpatialTreeNode) _spatialNodes[i]).traverse(visitor);
      }
      if (bcontinue) break;
    }
  }

}
