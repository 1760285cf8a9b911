package com.esri.mo2.util;

/**
 * An entry of an LRU list. When the list is over its limit, the oldest entries that are
 * deprecatable are deprecated (they free what they hold) and dropped.
 */
public interface LRUObject {

  public boolean isDeprecatable();

  public void deprecate();
}
