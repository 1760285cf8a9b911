package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.LayerExtension;

import java.util.HashMap;

/**
 * Provides access to layer extension registry which stores classes of layer
 * extensions. In below example, write a custom layer extension that provides a
 * service to read and set user properties. Then create an instance of that
 * extension and set, in this case, confidential "true" property of Layer0.
 *
 * <PRE>
 * // Assume FIDExtension class is the custom layer extension that implements
 * // methods shown below:
 * //
 * //	public interface FIDExtension extends LayerExtension {
 * //
 * //		public boolean getLayerCapabilityAvailable();
 * //		public boolean getConfidential();
 * //		public void setConfidential(boolean confidential);
 * //	}
 *
 * // Get registry object from application.
 * Registry registry = ApplicationContext.getInstance().getLayerExtensionRegistry();//assume Registry object registry already exists 
 *
 * // Add FIDExtension to the registry.
 *
 * if (registry.get(&quot;FID&quot;) == null)
 * 	registry.put(&quot;FID&quot;, com.mydomain.test.FIDExtension.class);
 *
 * // Create FIDExtension object.
 * FIDExtension fidExtension = (FIDExtension) registry.createInstance(&quot;FID&quot;);
 *
 * // Add the extension to a layer.
 * if (!layer0.hasLayerExtension(fidExtension.getID())) {
 * 	layer0.addLayerExtension(fidExtension);
 * }
 *
 * // Set confidential property.
 * if (map0.getActiveLayer() == layer0) {
 * 	fidExtension.setConfidential(true);
 * }
 *
 * </PRE>
 */
public class Registry {

	private HashMap extensions = new HashMap();
	static Class layerExtensionClass;

	public Registry() {
		super();
	}

	/*
	 * Stores layerExtension class in the registry.
	 * 
	 * @param id ID of the layer extension.
	 * 
	 * @param layerExtension Class of the layer extension.
	 * 
	 */
	public void put(String id, Class layerExtension) {
		if (id == null || layerExtension == null) {
			throw new IllegalArgumentException();
		}
		// The LayerExtension class is looked up by name once and kept in the static field. Any
		// class not assignable to it is rejected before the map is touched.
		if (false == (layerExtensionClass != null ? layerExtensionClass : (layerExtensionClass = loadClass("com.esri.mo2.map.dpy.LayerExtension"))).isAssignableFrom(layerExtension)) {
			throw new ClassCastException();
		}
		synchronized (this.extensions) {
			// IDs are stored lower-cased, so "FID" and "fid" name one entry, and a later put
			// replaces the earlier class.
			this.extensions.put(id.toLowerCase(), layerExtension);
		}
	}

	/*
	 * Gets layer extension class from the registry by the specified ID.
	 */
	public Class get(String id) {
		synchronized (this.extensions) {
			// Unlike put, a null id throws NullPointerException here instead of
			// IllegalArgumentException.
			return (Class) this.extensions.get(id.toLowerCase());
		}
	}

	/*
	 * Removes the specified layer extension from the registry.
	 * 
	 * @param id of the layer extension to remove
	 */
	public synchronized void remove(String id) {
		synchronized (this.extensions) {
			this.extensions.remove(id.toLowerCase());
		}
	}

	/*
	 * Creates a layer extension object.
	 * 
	 * @param id ID of the layer extension.
	 * 
	 * @return New layer extension object
	 * 
	 * @exception java.lang.InstantiationException if the creation of the
	 * instance failed because the type to be instantiated is an interface or an
	 * abstract class.
	 * 
	 * @exception java.lang.IllegalAccessException if the creation of the
	 * instance failed because the class or its nullary constructor at fact is
	 * not public.
	 */
	public LayerExtension createInstance(String id) throws InstantiationException, IllegalAccessException {
		synchronized (this.extensions) {
			// An unknown id gives null, not an exception. newInstance needs an accessible
			// no-argument constructor, and it runs while the map lock is held.
			Class layerExtension = (Class) this.extensions.get(id.toLowerCase());
			return layerExtension == null ? null : (LayerExtension) layerExtension.newInstance();
		}
	}

	/**
	 * The checked ClassNotFoundException becomes a NoClassDefFoundError with the cause kept, so
	 * put need not declare it.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException x) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
		}
	}
}
