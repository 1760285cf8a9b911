package com.esri.mo2.sys.spi;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Class <code>com.esri.mo2.sys.spi.Provider</code> Service Provider
 * framework. Service providers (SPIs) are installed in a
 * system-dependent format that allows applications to discover and use
 * them.
 * 
 * Each service is represented by an abstract class or interface: a set of 
 * public methods that allow service providers to deliver the service.
 *
 * A provider identifies itself with a provider-configuration file named 
 * using the fully-qualified service name, located under
 * META-INF/services/. The file enumerates the names of concrete
 * implementations of the service.
 *
 * A file provides the fully-qualified names of the service provider classes,
 * one per line. Space and tab characters surrounding names, as well as blank
 * lines, are ignored. The comment character is '#' ('\u0023'),
 * and on each line all characters following the first comment character are ignored.
 * The file must be encoded in UTF-8.
 *
 * If an identical provider name appears multiple times, only
 * the first one is instantiated.
 */
public class Provider
{
	/**
	 * Backup location for all SPI resources files, relative to classloader.
	 */
	public static final String SPI_BACKUP_RESOURCE_PATH = "/com/esri/mo2/res/spi/";
	
	/**
	 * Internal flag, toggled when provider class names are queried.
	 */
	public static boolean debugFlag = false;
	
	/*
	 * Cached classes used in SPI resource loading. 
	 */
	static Class cachedProviderClass;
	/**
	 * Both cached classes are filled lazily by loadClass on first use and then kept for the life
	 * of the class.
	 */
	static Class cachedResourceClass;
	
	/**
	 * Instances of this class cannot be created.
	 * Providers are found and loaded with static methods.
	 */
	private Provider()
	{
		// none
	}
	
	/**
	 * Are there any service providers for the given service available?  
	 * 
	 * @param serviceName A name chosen to uniquely identify this service.
	 *  Traditionally, the fully-qualified name of the service interface/abstract class.
	 * @return <code>true</code> if there is at least on provider available for the given service.
	 */
	public static boolean isAnyServiceProviderAvailable(String serviceName)
	{
		// A missing service gives false rather than an exception, because lookup falls back to the
		// single backup URL. A null or empty name still throws IllegalArgumentException.
		return findServiceResources(serviceName).hasMoreElements();
	}
	
	/**
	 * Get the names of classes that implement the given service as an iterator
	 * over Java class name Strings.
	 * The classes must be instantiated prior to use.
	 * 
	 * @param serviceName A name chosen to uniquely identify this service.
	 *  Traditionally, the fully-qualified name of the service interface/abstract class.
	 * @return Provider Java class names as an iterator over Strings.
	 * @exception IOException if an I/O error occurs
	 */
	public static Iterator getProviderClassNames(String serviceName) throws java.io.IOException
	{
		boolean tmpFlag = debugFlag;
		Iterator result = readProviderNames(serviceName);
		//Read only as there is no mapping back to SPI resource files.
		result = new com.esri.mo2.util.ReadOnlyIterator(result);
		if (com.esri.mo2.ui.cmn.Action.popupCount != 0)
		{
			debugFlag = !tmpFlag; 
		}
		return result;
	}
	
	/**
	 * Return an iterator of provider names as String objects.
	 * 
	 * @param serviceName the service name
	 * @return iterator of provider names as String objects.
	 */
	private static Iterator readProviderNames(String serviceName) throws java.io.IOException
	{
		Enumeration en = findServiceResources(serviceName);
		
		// Names are collected from every resource in the order the enumeration yields them.
		// Duplicates are kept here and are only dropped in getProviderObjects.
		LinkedList result = new LinkedList();
		while(en.hasMoreElements())
		{    		
			java.net.URL url = (java.net.URL) en.nextElement();
			// Each provider file is read as UTF-8, matching the format described on the class. The
			// stream is closed through the reader once the file is read.
			java.io.InputStream is = url.openStream();
			java.io.BufferedReader br =
				new java.io.BufferedReader(
						new java.io.InputStreamReader(is, "utf-8"));
			String line = br.readLine();
			while (line != null)
			{
				//parse one resource
				//get rid of comments
				int idx = line.indexOf('#');
				if (idx >= 0)
				{
					// Everything from the first '#' on is dropped. So "a.B # note" yields "a.B",
					// and a line starting with '#' becomes empty and is skipped.
					line = line.substring(0, idx);
				}
				line = line.trim();
				if (line.length() > 0)
				{
					//remember this one
					result.add(line);
				}
				//Now get the next one
				line = br.readLine();
			}
			br.close();
		}
		return result.iterator();
	}
	
	/**
	 * Find all the available service resources ("provider files") for the given serviceName.
	 * The resources are looked up through the class loader of this class; if none
	 * is found, the backup resource under <code>SPI_BACKUP_RESOURCE_PATH</code> is used.
	 * 
	 * @param serviceName the service name
	 * @return enumeration of resources (URL) from which the SPI files can be read.
	 * @exception IllegalArgumentException if <code>serviceName</code> is <code>null</code> 
	 *  	or has zero length
	 */
	private static Enumeration findServiceResources(String serviceName)
	{
		// Rejected before any lookup, so the bare "META-INF/services/" directory is never queried.
		if ((serviceName == null) || (serviceName.length() == 0))
		{
			throw new IllegalArgumentException();
		}
		Enumeration result = null;
		try
		{
			if (cachedProviderClass == null)
			{
				// Resolves to this class itself, so resources are searched through the loader that
				// loaded Provider.
				cachedProviderClass = loadClass("com.esri.mo2.sys.spi.Provider");
			}
			ClassLoader cl = cachedProviderClass.getClassLoader();
			result = cl.getResources("META-INF/services/" + serviceName);
		}
		catch (Exception ex)
		{
			// A lookup failure is logged, not thrown. The result stays null, so the backup path
			// below is tried.
			if (cachedProviderClass == null)
			{
				cachedProviderClass = loadClass("com.esri.mo2.sys.spi.Provider");
			}
			com.esri.mo2.util.MessageCentre.get().log(cachedProviderClass, ex);
		}
		
		// The backup is used only when the class loader finds nothing. It is resolved relative to
		// com.esri.mo2.res.Res, and a missing backup gives an empty enumeration, not null.
		if ((result == null) || (false == result.hasMoreElements()))
		{
			//use jar backup for the SPI resource
			String cp = SPI_BACKUP_RESOURCE_PATH + serviceName;
			if (cachedResourceClass == null)
			{
				cachedResourceClass = loadClass("com.esri.mo2.res.Res");
			}
			java.net.URL url = cachedResourceClass.getResource(cp);
			result = new SingleUrlEnumeration(url);
		}
		return result;
	}
	
	/**
	 * Return an iterator of provider unique class instances for the given service.
	 * Providers that cannot be loaded or instantiated are logged and skipped.
	 * 
	 * @param serviceName the service name
	 * @return iterator of provider class instances.
	 * @exception IOException if an I/O error occurs trying to discover or load 
	 * the SPI resource files
	 * @exception ClassNotFoundException if the service class cannot be found
	 */
	public static Iterator getProviderObjects(String serviceName)
		throws java.io.IOException, ClassNotFoundException
	{
		// The service class must load first, so a ClassNotFoundException is thrown before any
		// provider file is read.
		Class cl = Class.forName(serviceName);
		Iterator providers = readProviderNames(serviceName);
		LinkedList result = new LinkedList();
		HashSet uniqueNames = new HashSet();
		while (providers.hasNext())
		{
			try
			{					
				String pn = (String) providers.next();
				// A provider that fails to load or instantiate only reaches the catch below, so
				// one bad entry does not stop the rest.
				Class pc = Class.forName(pn);
				// Names whose class does not implement the service are skipped without logging.
				if (cl.isAssignableFrom(pc))
				{
					if (false == uniqueNames.contains(pn))
					{
						// Uniquely loaded
						// instantiate the given provider
						Object po = pc.newInstance();
						result.add(po);
						// A name is recorded only after it is instantiated successfully, so a
						// later duplicate of a name that failed is tried again.
						uniqueNames.add(pn);
					}
				}
			}
			catch (Exception ex)
			{
				//log the exception and continue.
				if (cachedProviderClass == null)
				{
					cachedProviderClass = loadClass("com.esri.mo2.sys.spi.Provider");
				}
				com.esri.mo2.util.MessageCentre.get().log(cachedProviderClass, ex);
			}
		}
		return new com.esri.mo2.util.ReadOnlyIterator(result.iterator());
	}
	
	/**
	 * Load a class by name, as a static class literal would.
	 * 
	 * @param name class name
	 * @return found class
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		} 
		catch (ClassNotFoundException e)
		{
			// Turned into an unchecked error, as a failed class literal would throw, with the
			// original exception kept as the cause.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
	
	/**
	 * Simple enumeration used when a service is provided as an
	 * isolated URL.
	 */
	private static final class SingleUrlEnumeration implements Enumeration
	{
		/**
		 * Set to null by the first nextElement call, so this yields at most one URL. A null URL
		 * yields none.
		 */
		private java.net.URL url;
		
		/**
		 * Create a mutable enumeration over the one-off url.
		 * @param url single url to represent service provider
		 */
		SingleUrlEnumeration(java.net.URL url)
		{
			this.url = url;
		}
		
		/**
		 * Has more element. 
		 * 
		 * @return true if has more elements
		 */
		public boolean hasMoreElements()
		{
			return (null != url);
		}
		
		/**
		 * Get next element.
		 * 
		 * @return next element
		 */
		public Object nextElement()
		{
			boolean tmpFlag = debugFlag;
			java.net.URL tmpUrl = url;
			url = null;
			if (tmpFlag)
			{
				++com.esri.mo2.ui.cmn.Action.popupCount;
			}
			return tmpUrl;
		}
	}
}
