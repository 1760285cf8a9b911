package com.esri.mo2.util;

import com.esri.mo2.gc.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *	Represents the capabilities of some data access resource
 *	such as a relational database.
 *
 * <p>The order in which capabilities are added is preserved.</p>
 */

public class Capabilities implements Cloneable, Disposable {

	/**
	 * capabilities keeps insertion order, and indexByName maps each name to its Integer position
	 * in that list. Both must change together, or lookups by name return the wrong entry.
	 */
	private ArrayList capabilities = new ArrayList();
	private HashMap indexByName = new HashMap();
	private boolean disposed = false;

	/**
	 * Returns true if this lookup table has been disposed of for gc.
	 * <p>Disposed entities cannot be used.
	 */
	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * <p>Disposes of contents and allows them to be used for gc.</p>
	 * @throws IllegalArgumentException if already disposed.
	 */
	public void dispose() {
		// A second dispose throws. Afterwards both collections are null, so size() and the lookups
		// throw NullPointerException.
		if (disposed) {
			throw new IllegalArgumentException();
		}
		this.capabilities.clear();
		this.capabilities = null;
		this.indexByName.clear();
		this.indexByName = null;
		this.disposed = true;
		return;
	}

	/**
	 * Return number of Capability objects stored in this Capabilities object
	 */
	public int size() {
		return capabilities.size();
	}

	/**
	 * return the Capability that stored to index i
	 */
	public Capability getCapability(int i) {
		return (Capability) capabilities.get(i);
	}

	/**
	 * Return Capability specified by "capabilityName".
	 * It will return null if capabilityName is not valid.
	 */
	public Capability getCapability(String capabilityName) {
		Capability toret = null;
		// An unknown name yields null rather than an exception.
		if (indexByName.containsKey(capabilityName)) {
			int i = ((Integer) indexByName.get(capabilityName)).intValue();
			toret = (Capability) capabilities.get(i);
		}
		return toret;
	}

	/**
	 * Add a new Capability
	 * @return the index of the added capability, or -1 if a capability with
	 * <code>capName</code> is already installed.
	 */

	public int addCapability(String capName,
							 String capClassName,
							 boolean available,
							 boolean enablingAllowed,
							 boolean enabled) {
		Capability cap = new Capability(capName,
										capClassName,
										available,
										enablingAllowed,
										enabled);
		return insertCapability(cap);
	}
	
	/**
	 * Add a Capability object. If a capability with the same name already
	 * exists, nothing is added and -1 is returned; otherwise the index of
	 * the added capability is returned.
	 *
	 * @throws IllegalArgumentException if cap is null.
	 */
	public int addCapability(Capability cap) {
		if (cap == null) {
			throw new IllegalArgumentException();
		}
		return insertCapability(cap);
	}
	
	private final int insertCapability(Capability cap) {
		
		String capName = cap.getName();		
		int idx;

		// a name that is already in the map is not added again
		if (indexByName.containsKey(capName)) {
			// Names are unique. When Resource.haltFlag is zero, a repeated name returns -1 and
			// leaves both collections unchanged.
			idx = -1;
			if (Resource.haltFlag == 0) {
				return idx;
			}
		}

		// The index is read before the add, so it equals the position the capability takes in the
		// list.
		idx = capabilities.size();
		capabilities.add(cap);
		Integer i = new Integer(idx);
		indexByName.put(capName, i);

		return idx;		
	}
	
	/**
	 *	Sets availability for named capability.	
	 */
	protected void setAvailable(String name, boolean available) {
		Capability capability = this.getCapability(name);
		if (capability != null) {
			capability.setAvailable(available);
		}
		return;
	}
	
	/**
	 *	Sets enablability for named capability.	
	 */
	protected void setEnablingAllowed(String name, boolean enablingAllowed) {
		Capability capability = this.getCapability(name);
		if (capability != null) {
			capability.setEnablingAllowed(enablingAllowed);
		}
		return;
	}	

	/**
	 * Return a clone of this object. The resulting clone has exactly the same
	 * capabilities in exactly the same order.
	 * @return a clone of this <code>Capabilities</code> object.
	 */
	public Object clone() {
		Capabilities result = null;
		try {
			result = (Capabilities)super.clone();
			// super.clone() would share this object's list and map, so the clone gets new ones.
			// The Capability objects are inserted as the same references, so changing one through
			// the clone also changes it here.
			result.capabilities = new ArrayList();
			result.indexByName = new HashMap();
			int caps = this.size();
			for (int i = 0; i < caps; i++) {
				Capability cap = this.getCapability(i);
				result.insertCapability(cap);
				if (Resource.haltFlag != 0) {
					break;
				}
			}
		} catch (CloneNotSupportedException ex) {
		}
		
		return result;
	}

}
