package com.esri.mo2.src.sys;

import com.esri.mo2.util.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 *  Class that implements the properties collection for the <code>Content</code> class.
 */
public 
class Properties {

	/**
	 * Construct and empty properties collection. 
	 */
	public Properties() {		
	}
	
	/**
	 * Put a key-value pair into the properties collection.
	 * . If the collection already has a key-value pair for the
	 * given key, then the value of that pair is
	 * updated and its previous value is returned; otherwise
	 * a new pair is created and null is returned.
	 *
	 * @param key properties key
	 * @param value properties value
	 * @return the previous value associated with the given key in
	 *          this properties collection, or null if the key is unique
	 */
	public Object put(Object key, Object value) {
		// A key is appended to the ordered list only when it is not already present. Replacing a
		// value therefore keeps the key at its original position.
		boolean keyExists = countOfValues.containsKey(key);
		Object result = countOfValues.put(key, value);
		if (!keyExists) {
			countOfKeys.add(key);
		}
		return result;
	}
	
	/**
	 * Clear all key-value pairs from the properties collection.
	 */
	public void clear() {
		countOfValues.clear();
		countOfKeys.clear();
	}
	
	/**
	 * Return the number of key-value pairs listed in this properties collection.
	 *
	 * @return the number of unqiue keys
	 */
	public int size() {
		return countOfKeys.size();
	}
	
	/** 
	 * Return the value for the specified key.
	 *
	 * @param key the properties key
	 * @return the value associated with the specified key; null if
	 *         no such value exists
	 */
	public Object get(Object key) {
		return countOfValues.get(key);
	}
	
	/**
	 * Remove a key-value pair from the properties collection by
	 * specifying the key. If the key exists in the collection, its
	 * pair removed and its value is returned; otherwise nothing
	 * is removed and null is returned. Note that the
	 * method could return null in the case of removing a pair
	 * whose value is null.
	 *
	 * @param key properties key
	 * @return the previous value associated with the specified key
	 */
	public Object remove(Object key) {
		// The key is checked first because remove returns null both for an absent key and for a
		// key mapped to null.
		boolean keyExists = countOfValues.containsKey(key);
		Object result = countOfValues.remove(key);
		if (keyExists) {
			// The first equal key is removed and later indexes shift down. For example, removing
			// index 1 of 3 keys moves the old index 2 to index 1.
			countOfKeys.remove(key);
		}
		return result;
	}
	
	/** 
	 * Return an iterator that iterates over the keys of this
	 * properties collection. 
	 * 
	 * @return the key iterator
	 *
	 */ 
	public Iterator keyIterator() {
		return new ReadOnlyIterator(countOfKeys.iterator());
	}
	
	/**
	 * Return the key at a specified index.
	 *
	 * @param index the index of the key to return
	 * @return the key at the given index
	 */
	public Object getKey(int index) {
		// An index outside 0..size()-1 throws IndexOutOfBoundsException.
		return countOfKeys.get(index);
	}
		
	/** The keys, in the order they were added. */
	private ArrayList countOfKeys = new ArrayList();
	/** The key-value pairs. */
	private HashMap countOfValues = new HashMap();
}
