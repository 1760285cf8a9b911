/*
 * Directory folder that can be written to. Renaming and deleting go through `FileUtility`, which
 * allows them only when the parent is also a `WritableFileFolder`. It advertises one content type,
 * the class name of `GcdFactory`. `getData` returns the first provider object registered under a
 * type it advertises.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.data.gcd.GcdFactory;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.WritableFolder;
import com.esri.mo2.sys.spi.Provider;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

class WritableFileFolder extends FileFolder implements WritableFolder 
{	
	static Class gcdFactoryClass;
	/**
	 * The type name comes from loading the class when this class initialises. If `GcdFactory`
	 * cannot be loaded, initialisation fails with `NoClassDefFoundError`.
	 */
	private static final String[] contentTypes = { gcdFactoryClass == null ? (gcdFactoryClass = loadClass("com.esri.mo2.data.gcd.GcdFactory")).getName() : gcdFactoryClass.getName() };
	
	
	WritableFileFolder(File file) {		
		super(file);
	}
	public boolean setName(String name) {
		return FileUtility.rename(this, name);
	}
	public boolean delete() {
		return FileUtility.delete(this);
	}
	
	public Content createContent(String contentType) throws IOException {
		return null;
	}
    public Content createContent(String contentType, String castType) throws IOException {
		return null;
	}
	public String[] getAvailableContentTypes() {	
		return contentTypes;
	}
	
	public Object getData(String contentType) throws IOException {	
		// A type outside `contentTypes` is rejected with an `IOException` before any provider
		// lookup.
		if (findContentType(contentType) == -1) throw new IOException("Content type not found");
		Object data = null;				
		
		GcdFactory factory = null;		
			
		try
		{
			// Only the first provider object is taken and cast to `GcdFactory`. If none exists or
			// the lookup throws, the exception is printed and null is returned.
			for (Iterator it = Provider.getProviderObjects(contentType); it.hasNext();)  { // Take the first available provider
				factory = (GcdFactory) it.next();
				break;
			} //for
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

        if (factory != null) data = factory;
		
		return data;
	}

	/**
	 * Turns the checked `ClassNotFoundException` into a `NoClassDefFoundError` that keeps the
	 * original as its cause.
	 */
	static Class loadClass(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch(ClassNotFoundException err) 
		{
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(err);
			throw ncdfe;
		}
	}
}
