/*
 * Declares an ordered collection of legend nodes, reached by index, by wrapped layer or by node,
 * with overloads that name a parent group node to act on that group's children. GroupLegendNode
 * implements it by delegating to its own set and rejects every parent-taking overload with
 * IllegalArgumentException.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.dpy.Layer;

public interface LegendSet extends Disposable {
	public void addNode(LegendNode node);
	
	public void addNode(GroupLegendNode parent, LegendNode child)
		throws LegendNodeNotFoundException;
	
	public LegendNode getNode(int index);
	
	public LegendNode getNode(GroupLegendNode parent, int childIndex)
		throws LegendNodeNotFoundException;

	public LegendNode getNode(Layer l);
	
	public void moveNode(int fromIndex, int toIndex);
	
	public void moveNode(GroupLegendNode parent, int fromIndex, int toIndex)
		throws LegendNodeNotFoundException;
	
	public LegendNode removeNode(int index);

	public LegendNode removeNode(LegendNode node);

	public LegendNode removeNode(GroupLegendNode parent, LegendNode node)
		throws LegendNodeNotFoundException;

	public LegendNode removeNode(GroupLegendNode parent, int index)
		throws LegendNodeNotFoundException;

	public void insertNode(LegendNode child, int index);
	
	public void insertNode(GroupLegendNode parent, LegendNode child, int index)
		throws LegendNodeNotFoundException;

	public int size();
	
	/**
	 * Callers treat -1 as not found, as removeLegendNode in GroupLegendNode does.
	 */
	public int findNode(LegendNode node);
	
	public int findNode(GroupLegendNode parent, LegendNode child)
		throws LegendNodeNotFoundException;
}
