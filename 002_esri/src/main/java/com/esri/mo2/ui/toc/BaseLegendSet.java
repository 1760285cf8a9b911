/*
 * Keeps an ordered list of top-level legend nodes alongside the children of one Swing tree node.
 * Top-level add, insert, move and remove calls change both, so when the tree node starts without
 * children a node's list index is also its child index. Calls that take a GroupLegendNode first
 * check that the group is in the top-level list, then hand the work to that group. getNode(Layer)
 * searches the top level and descends into groups.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.map.dpy.Layer;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class BaseLegendSet implements LegendSet{

	/**
	 * Top-level legend nodes in display order. dispose sets this to null, so no other method may
	 * be called afterwards.
	 */
	private ArrayList nodes;
	private DefaultMutableTreeNode treeNode;
	private boolean disposed = false;
	
	public BaseLegendSet(DefaultMutableTreeNode node){
		this.treeNode = node;
		this.nodes = new ArrayList();		
	}
	/**
	 * @see com.esri.mo2.gc.Disposable#isDisposed()
	 */
	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * @see com.esri.mo2.gc.Disposable#dispose()
	 */
	public void dispose() {
		// A second dispose throws rather than being ignored.
		if (disposed) throw new IllegalArgumentException();
		nodes.clear();
		nodes=null;
		disposed=true;
	}
	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#size()
	 */
	public int size() {
		return nodes.size();
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#addNode(LegendNode)
	 */
	public void addNode(LegendNode legendNode) {
		nodes.add(legendNode);
		// LegendNode is a MutableTreeNode, so it also becomes the last child of the tree node.
		this.treeNode.add(legendNode);
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#addNode(GroupLegendNode, LegendNode)
	 */
	public void addNode(GroupLegendNode groupNode, LegendNode legendNode) throws LegendNodeNotFoundException {
		// Only non-group nodes go into a group. The group must be in the top-level list, which is
		// checked with equals; groups nested below the top level are not searched.
		if (legendNode instanceof GroupLegendNode) 
			throw new IllegalArgumentException();		
		if (!this.nodes.contains(groupNode)) 
			throw new LegendNodeNotFoundException();
		groupNode.addNode(legendNode);		
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#getNode(int)
	 */
	public LegendNode getNode(int index) {
		return (LegendNode)this.nodes.get(index);
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#getNode(GroupLegendNode, int)
	 */
	public LegendNode getNode(GroupLegendNode groupNode, int index) throws LegendNodeNotFoundException {
		if (!this.nodes.contains(groupNode)) 
			throw new LegendNodeNotFoundException();
		return groupNode.getNode(index);
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#moveNode(int, int)
	 */
	public void moveNode(int from, int to) {
		// The target index counts positions after the removal. With [A, B, C], moveNode(0, 2)
		// removes A to leave [B, C], then inserts it at 2 to give [B, C, A]. The tree child moves
		// the same way.
		if (from == to) return;
		Object o = nodes.remove(from);
		nodes.add(to, o);
		treeNode.remove(from);
		treeNode.insert((MutableTreeNode)o,to);	
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#moveNode(GroupLegendNode, int, int)
	 */
	public void moveNode(GroupLegendNode groupNode, int from, int to) {
		// Equal indices return before the group check, so an unknown group is only reported when a
		// real move is asked for.
		if (from == to) return;
		if (!this.nodes.contains(groupNode)) 
			throw new LegendNodeNotFoundException();
		groupNode.moveNode(from, to);	
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#insertNode(LegendNode, int)
	 */
	public void insertNode(LegendNode legendNode, int index) {
		nodes.add(index, legendNode);
		treeNode.insert(legendNode, index);	

	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#insertNode(GroupLegendNode, LegendNode, int)
	 */
	public void insertNode(GroupLegendNode groupNode, LegendNode legendNode, int index) throws LegendNodeNotFoundException {
		if (!this.nodes.contains(groupNode)) 
			throw new LegendNodeNotFoundException();
		groupNode.insertNode(legendNode, index);	
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#removeNode(LegendNode)
	 */
	public LegendNode removeNode(LegendNode legendNode) {
		// A node that is not in the top-level list gives null and leaves both the list and the
		// tree unchanged. Group members are not searched here.
		if (this.nodes.contains(legendNode)){
			this.nodes.remove(legendNode);
			this.treeNode.remove(legendNode);
			return legendNode;
		}
		return null;
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#removeNode(GroupLegendNode, LegendNode)
	 */
	public LegendNode removeNode(GroupLegendNode groupNode, LegendNode legendNode) {
		if (!this.nodes.contains(groupNode)) 
			throw new LegendNodeNotFoundException();
		return groupNode.removeNode(legendNode);	
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#removeNode(int)
	 */
	public LegendNode removeNode(int index) {
		// An index out of range throws from ArrayList.remove before the tree is changed.
		Object o = nodes.remove(index);
		if (o != null){
			this.treeNode.remove(index);
			return (LegendNode) o;
		}
		return null;
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#removeNode(GroupLegendNode, int)
	 */
	public LegendNode removeNode(GroupLegendNode groupNode, int index) throws LegendNodeNotFoundException {
		if (!this.nodes.contains(groupNode)) 
			throw new LegendNodeNotFoundException();
		return groupNode.removeNode(index);
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#findNode(LegendNode)
	 */
	public int findNode(LegendNode node) {
		// Returns -1 when the node is not a top-level member.
		return this.nodes.indexOf(node);
	}

	/**
	 * @see com.esri.mo2.ui.toc.LegendSet#findNode(GroupLegendNode, LegendNode)
	 */
	public int findNode(GroupLegendNode groupNode, LegendNode node) {
		if (!this.nodes.contains(groupNode)) 
			throw new LegendNodeNotFoundException();
		return groupNode.findNode(node);
	}

	/**
	 * Layers are matched by identity. Each top-level node's own layer is checked before its
	 * group's members, and the first match in list order is returned; null means no match. With
	 * LegendNode.singleStep set, only the first top-level node is examined.
	 */
	public LegendNode getNode(Layer layer) {
		LegendNode fn = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			LegendNode node = (LegendNode) this.nodes.get(i);
			if (node.getLayer() == layer) {
				return node;
			}
			else if (node instanceof GroupLegendNode){
				GroupLegendNode gn = (GroupLegendNode) node;				
				fn = gn.getLegendNode(layer);
				if (fn != null) {
					return fn;
				}
			}
			if(LegendNode.singleStep) break;
		}
		return null;
	}
}
