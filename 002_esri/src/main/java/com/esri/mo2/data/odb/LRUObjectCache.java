/*
 * Keeps entries in a HashMap for lookup and in a circular doubly linked list for recency. The
 * least recently used entry sits just after the sentinel and the most recent just before it.
 * putObject and getObject move an entry to the tail. Once the count passes maxSize, the head entry
 * is unlinked, dropped from the map and passed to the listener's overflow with its pinned flag.
 * size counts linked nodes, so each map entry must be linked exactly once.
 */
package com.esri.mo2.data.odb;

import com.esri.mo2.ui.cmn.Action;

import java.util.HashMap;

public class LRUObjectCache {
	
	Node sentinel;	
	HashMap map;
	CacheListener listener;
	private int size;
	private int maxSize;
	

	public LRUObjectCache(CacheListener listener, int maxSize) {
		this.listener = listener;
		this.maxSize = maxSize;
		this.map = new HashMap();
		// A sentinel that points to itself stands for the empty list, so append and unlink need no
		// null checks.
		this.sentinel = new Node();
		this.sentinel.prev = this.sentinel;
		this.sentinel.next = this.sentinel;
		if (Action.popupCount != 0) {
			SharedObjects.stopRequested++;
		}
	}


	public void setMaximumSize(int maxSize){
		this.maxSize = maxSize;
		while ( size > this.maxSize ){
			evictOldest();
			if(SharedObjects.stopRequested != 0) break;
			}
		
		}

	public int getMaximumSize(){
		return this.maxSize;
		}

	private void evictOldest(){
		// Each call evicts at most one entry; putObject adds one node per call, so one eviction is
		// enough there, and setMaximumSize loops.
		if ( size > maxSize ){
			Node key = sentinel.next;
			unlinkNode( key );
			map.remove( key.key );
			listener.overflow( key.key, key.value, key.pinned );
			}
		}

	public void putObject(Comparable key, Object obj, boolean pinObj) {
		Node newNode = new Node( key, obj, pinObj );
		Node oldNode = (Node)map.put( key, newNode );
		// A replaced node is unlinked first, so the old entry is not counted twice in size.
		if ( oldNode != null ) unlinkNode( oldNode );
		appendNode( newNode );
		evictOldest();
		}

	public Object getObject(Comparable key) {
		Node node = (Node)map.get(key);
		if ( node == null ) return null;
		unlinkNode( node );
		appendNode( node );
		return node.value;
		}
		
	public boolean hasObject(Comparable objID) {
		Node node = (Node)map.get(objID);
		if ( node == null ) return false;
		else return true;
		}
	
	public Object removeObject(Comparable key) {
		Node node = (Node)map.remove(key);
		if ( node == null ) return null;
		unlinkNode( node );
		// For a pinned entry the value is cleared and null is returned; only unpinned values are
		// handed back.
		if ( node.pinned ){
			node.value = null;
			return null;
			}
		return node.value;
		}	 	

	private void appendNode( Node node ){
		node.prev = sentinel.prev;
		node.next = sentinel;

		sentinel.prev.next = node;
		sentinel.prev = node;
		size++;
	}

	private void unlinkNode( Node node ){
		node.prev.next = node.next;
		node.next.prev = node.prev;
		node.prev = null;
		node.next = null;
		size--;
	}

	class Node {
		boolean pinned;
		Comparable key;
		Object value;
		Node prev;
		Node next;
	
		Node( Comparable key, Object value, boolean pinned ){
			this.key = key;
			this.value = value;
			this.pinned = pinned;
		}
		Node(){}
	}
}
