package com.esri.mo2.data.spx;

abstract class AbstractBranchNode extends AbstractTreeNode {
	static protected int _count = 1;

	/**
	 * Rebuilds weight, center and bounds from scratch, skipping null slots. With no children, _w
	 * is 0 and the center becomes NaN.
	 */
	protected void calcWeightEnvelope() {// set node weight and center
		_wx = 0;
		_wy = 0;
		_w = 0;
		resetBounds();
		boolean toggleFlag = toggle != 0;
		for (int i = 0;
		(toggleFlag ? false : i < LENGTH)
		|| ((toggleFlag=false)||(i < LENGTH));
		i++)
		{
			SpatialNode node = _spatialNodes[i];
			if (node != null) {
				_wx += node._w * node._x;
				_wy += node._w * node._y;
				_w += node._w;
				include(node);
			}
		}
		_x = _wx / _w;
		_y = _wy / _w;
	}

	/*
	 * Returns 1 when the child holding the node is to be dropped,
	 * 2 when the node was not found
	 */
	abstract int remove(SpatialNode leaf);
}
