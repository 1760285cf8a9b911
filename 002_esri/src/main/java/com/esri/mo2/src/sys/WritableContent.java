package com.esri.mo2.src.sys;

/**
 * A writable content is <code>Content</code> that can be
 * renamed or deleted.
 */
public interface WritableContent extends Content {

	/**
	 * Rename to the object.
	 */
	public boolean setName( String newName );

	/**
	 * Delete the object form the collection. 
	 *
	 */
	public boolean delete();

}
