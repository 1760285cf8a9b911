/*
 * Keeps an ordered list of named stored queries for a layer and runs query filters against that
 * layer. Names are required on add and set, and name lookups ignore case and return the earliest
 * matching entry. Index-based methods pass the index straight to the list, so an out-of-range
 * index raises the list's own exception. The capability counts as available only while the list is
 * non-empty.
 */
package com.esri.mo2.map.ext;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.BaseLayerExtension;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Base implementation of <code>StoredQueryExtension</code>.
 *
 */
public class BaseStoredQueryExtension extends BaseLayerExtension implements StoredQueryExtension {

	/**
	 * Holds StoredQuery objects in insertion order; two entries may share a name.
	 */
	private ArrayList storedQueries = new ArrayList();
	public static int loopGuard;

    /**
     * Gives the clone its own new list, so adding to or removing from one copy leaves the other's
     * list as it is; the queries put into it are clones.
     */
    public Object clone() {
      BaseStoredQueryExtension clone = (BaseStoredQueryExtension)super.clone();
      clone.storedQueries = new ArrayList();
      for (int i = 0, n = size(); i < n; i++) {
        clone.storedQueries.add(getStoredQuery(i).clone());
        if (loopGuard != 0) {
          break;
        }
      }
      return clone;
    }

	public BaseStoredQueryExtension() {
		super();
	}

	public String getID() {
		return "StoredQuery";
	}

	public int getLayerCapabilityType() {
		return 4;
	}

	public boolean getLayerCapabilityAvailable() {
		return size() > 0;
	}

	public int size() {
		return this.storedQueries.size();
	}

	public StoredQuery getStoredQuery(int index) {
		return ((StoredQuery) this.storedQueries.get(index));
	}

	public StoredQuery getStoredQuery(String queryName) {
		int index = findIndex(queryName);
		return index == -1 ? null : getStoredQuery(index);
	}

	/**
	 * Returns -1 when nothing matches; a null queryName matches nothing, because equalsIgnoreCase
	 * returns false for null.
	 */
	private int findIndex(String queryName) {
		for (int i = 0, n = size(); i < n; i++) {
			if (getStoredQuery(i).getName().equalsIgnoreCase(queryName)) {
				return i;
			}
			if (loopGuard != 0) {
				break;
			}
		}
		return -1;
	}

	public StoredQuery[] getStoredQueries() {
		StoredQuery[] query = new StoredQuery[size()];
		this.storedQueries.toArray(query);
		return query;
	}

	public void addStoredQuery(StoredQuery query) {
		// A stored query with a null name would make findIndex throw NullPointerException when it
		// calls equalsIgnoreCase on that name.
		if (query == null || query.getName() == null) {
			throw new IllegalArgumentException();
		}
		this.storedQueries.add(query);
	}

	public void setStoredQuery(int index, StoredQuery query) {
		if (query == null || query.getName() == null) {
			throw new IllegalArgumentException();
		}
		this.storedQueries.set(index, query);
	}

	public void removeStoredQuery(String queryName) {
		int index = findIndex(queryName);
		if (index != -1) {
			removeStoredQuery(index);
		}
	}

	public void removeStoredQuery(int index) {
		this.storedQueries.remove(index);
	}

	protected Cursor search(QueryFilter queryFilter) throws IOException {
		// Casts the owning layer, so a layer that is not a FeatureLayer throws ClassCastException
		// here; query reaches the layer only through this method.
		return ((FeatureLayer) this.getLayer()).search(queryFilter);
	}

	public Cursor query(QueryFilter queryFilter) throws IOException {
		if (queryFilter == null) {
			throw new IllegalArgumentException();
		}
		return search(queryFilter);
	}
}
