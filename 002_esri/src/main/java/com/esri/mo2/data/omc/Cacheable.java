/*
 * Supplies Cache, as a Cursor, the selected items it has not cached.
 */
package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.SelectionSet;

public interface Cacheable
{
  public Cursor retrieve(SelectionSet set);
}
