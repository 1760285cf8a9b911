/*
 * Implements a tree branch whose children fill slots 0 to _length-1 with no gaps, so its loops
 * stop at _length and never check for null. Insertion descends into the child whose weighted
 * center is nearest the entry. If that child splits, this node stores the splinter it gets back,
 * or, when all LENGTH slots are full, splits itself and returns the new sibling to its caller.
 * Search, visit and traversal recurse into children whose envelopes meet the query.
 */
package com.esri.mo2.data.spx;

import com.esri.mo2.util.IteratorImpl;

/*
 * Branch node whose children occupy the first _length slots
 */
final class DenseBranchNode extends AbstractTreeNode {

	DenseBranchNode() {
		super();
	}

	DenseBranchNode(AbstractTreeNode leaf1, AbstractTreeNode leaf2) {
		super();
		addNode(leaf1);
		addNode(leaf2);
	}

	/**
	 * Returns null when the entry now lies somewhere below this node, so this node's own weight
	 * and envelope take in the entry. Otherwise it returns a new sibling, which the caller must
	 * store.
	 */
	AbstractTreeNode insert(SpatialNode leaf) {
		// determine the index of the nearest child
		int i = nearestIndex(leaf);
		final AbstractTreeNode splinter = ((AbstractTreeNode) _spatialNodes[i])
				.insert(leaf);
		if (splinter == null) {
			// leaf was added to subnode
			setWeightEnvelope(leaf);
			return null;
		} else {
			if (_length < LENGTH) {
				// splinter was added to this node
				_spatialNodes[_length++] = splinter;
				setWeightEnvelope(leaf);
				return null;
			} else {
				// needs to make a new node
				final DenseBranchNode spl = new DenseBranchNode();
				split(spl, splinter);
				return spl;
			}
		}
	}

	/**
	 * Needs at least one child. It compares squared distances, so no square root is taken, and on
	 * a tie the lower index wins. Example: with the entry at (3,3), centers (0,0) and (3,4) give
	 * 18 and 1, so index 1 is chosen.
	 */
	private int nearestIndex(final SpatialNode leaf) {
		int result = 0;
		int i = 1;
		double dx = _spatialNodes[0]._x - leaf._x;
		double dy = _spatialNodes[0]._y - leaf._y;
		double dLeast = dx * dx + dy * dy;
		
		boolean toggleFlag = toggle != 0;
		
		while (toggleFlag || i < _length)
		{
			toggleFlag = false;
			dx = _spatialNodes[i]._x - leaf._x;
			dy = _spatialNodes[i]._y - leaf._y;
			double dist = (dx * dx + dy * dy); 
			if (dist < dLeast) {
				dLeast = dist;
				result = i;
			}
			i++;
		}
		return result;
	}

	void search(final IteratorImpl iter, final SpatialNode ent) {
		boolean toggleFlag = toggle != 0;
		
		int i = 0;
		while (toggleFlag || i < _length)
		{
			toggleFlag = false;
			SpatialNode leaf = _spatialNodes[i];
			if (leaf.intersects(ent)) {
				((AbstractTreeNode)leaf).search(iter, ent);
			}
			i++;
		}

	}

	boolean visitIntersecting(SpatialNode ent, NodeVisitor visitor) {
		boolean toggleFlag = toggle != 0;
		
		int i = 0;
		while (toggleFlag || i < _length)
		{
			toggleFlag = false;
			SpatialNode leaf = _spatialNodes[i];
			if (leaf.intersects(ent)) {
				// A child returning true ends the whole walk at once, so a visitor can stop the
				// search early.
				if (((AbstractTreeNode)leaf).visitIntersecting(ent, visitor)) {
					return true;
				}
			}
			i++;
		}
		return false;
	}
	
	void searchPoint(IteratorImpl iter, double x, double y) {
		boolean toggleFlag = toggle != 0;
		
		int i = 0;
		while (toggleFlag || i < _length)
		{
			toggleFlag = false;
			SpatialNode node = _spatialNodes[i];
			if (node.getEnvelope().contains(x, y)) {
				((AbstractTreeNode)node).searchPoint(iter, x, y);
			}
			i++;
		}
	}

	void traverse(final NodeVisitor visitor) {
		boolean toggleFlag = toggle != 0;
		int i = 0;
		while (toggleFlag || i < _length)
		{
			toggleFlag = false;
			((AbstractTreeNode)_spatialNodes[i]).traverse(visitor);
			i++;
		}
	
	}
}
