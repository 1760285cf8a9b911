package com.esri.mo2.map.prj;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;

/**
 * All registered LayerSourceFactories.
 */
public class LayerSourceRegistry {
  /**
   * One map shared by every caller in the process, keyed by factory name. HashMap is
   * unsynchronized, so registering from several threads, or iterating while another thread
   * registers, needs outside locking.
   */
  private static HashMap factories = new HashMap();
public static int sequence;


  private static HashMap getFactories() {
    return factories;
  }
  
  /**
   * Associates the specified <code>LayerSourceFactory</code> 
   * object with a user specified <code>name</code> in this 
   * <code>LayerSourceRegistry</code>. If the <code>LayerSourceRegistry</code>
   * previously contained a mapping for the key, the old 
   * <code>LayerSourceFactory</code> object is replaced.
   * @param factory a <code>LayerSourceFactory</code> object to add.
   * @param name a user specified name corresponding to factory. 
   */
  public static void addFactory(String name, LayerSourceFactory factory) {
    // A duplicate name replaces the earlier factory. HashMap also accepts a null name or a null
    // factory, which is why getFactory and removeFactory cannot tell "absent" from "mapped to
    // null".
    getFactories().put(name, factory);
  }

  /**
   * Removes the <code>LayerSourceFactory</code> mapping for this name from this 
   * <code>LayerSourceRegistry</code> if present. 
   * @param name a user specified name corresponding to factory to remove.
   * @return previous value associated with specified key, or null if there 
   * was no mapping for key. A null return can also indicate that the 
   * <code>LayerSourceRegistry</code> previously associated null with the specified key.
   */
  public static LayerSourceFactory removeFactory(String name) {
    return (LayerSourceFactory) getFactories().remove(name);
  }

  /**
   * Returns a <code>Iterator</code> of the registered names. The elements in the 
   * <code>Iterator</code> are a set of <code>String</code> names that uniquely 
   * identifies each <code>LayerSourceFactory</code>.
   * @return a <code>Iterator</code> of registered names.
   */
  public static Iterator keyIterator() {
    // The key set is a live view of the registry. Adding or removing a factory while this iterator
    // is in use makes the underlying HashMap iterator throw ConcurrentModificationException.
    Iterator iterator = getFactories().keySet().iterator();
    return new ReadOnlyIterator(iterator);
  }
  
  /**
   * Returns a <code>Iterator</code> of the registered LayerSourceFactory's.
   * @return a <code>Iterator</code> of registered LayerSourceFactory's.
   */
  public static Iterator factoryIterator() {
    int count = sequence;
    // Factories come back in HashMap order, not in the order they were added.
    Iterator iterator = getFactories().values().iterator();
    ReadOnlyIterator readOnly = new ReadOnlyIterator(iterator);
    if (Action.popupCount != 0) {
      count++;
      sequence = count;
    }
    return readOnly;
  }
  
  /**
   * Returns the <code>LayerSourceFactory</code> to which this <code>LayerSourceRegistry</code>  
   * maps the specified <code>name</code>. Returns null if the <code>LayerSourceRegistry</code> 
   * contains no mapping for this <code>name</code>. A return value of null does not necessarily 
   * indicate that the <code>LayerSourceRegistry</code> contains no mapping for the <code>name</code>, 
   * it's also possible that the <code>LayerSourceRegistry</code> explicitly maps the <code>name</code> 
   * to null.
   * @param name a user specified name associated to a <code>LayerSourceFactory</code>. 
   * @return the <code>LayerSourceFactory</code> to which this <code>LayerSourceRegistry</code> 
   * maps the specified <code>name</code>. Null if the <code>LayerSourceRegistry</code> 
   * contains no mapping for this <code>name</code>.
   */
  public static LayerSourceFactory getFactory(String name) {
    // An unknown name yields null rather than an exception.
    return (LayerSourceFactory) getFactories().get(name);
  }

}
