/*
 * Synchronized recency list: touch moves an item to the front, so getFirst returns the most
 * recently touched item and getLast or removeLast the least recent one.
 */
package com.esri.mo2.data.omc;

import java.util.LinkedList;

class LruList {

  private LinkedList items = new LinkedList();

  synchronized void clear() {
    items.clear();
  }

  synchronized Object getFirst() {
    return items.getFirst();
  }

  /**
   * Removing the item first keeps each item in the list at most once.
   */
  synchronized void touch(Object item) {
    items.remove(item);
    items.addFirst(item);
  }

  synchronized int size() {
    return items.size();
  }

  synchronized boolean isEmpty() {
    return items.isEmpty();
  }

  synchronized Object getLast() {
    return items.getLast();
  }

  synchronized Object removeLast() {
    return items.removeLast();
  }

  synchronized void removeItem(Object item) {
    items.remove(item);
  }

  synchronized Object[] toArray() {
    return items.toArray();
  }
}
// end of LruList
