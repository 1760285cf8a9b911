package com.esri.mo2.src.sys;

import java.io.IOException;

/**
 * A writable folder is a <code>Folder</code> in which new content can be created.
 */
public interface WritableFolder extends WritableContent, Folder {
	
	/**
	 * The placeholders follow java.text.MessageFormat, and argument {1} precedes {0}. For example,
	 * arguments ("Layer", "2") give "New2Layer".
	 */
	public static final String ContentNameTemplate = "New{1}{0}";

	/**
	 * Create a new content object in this folder.
	 *
	 * @param baseName the base name of the new content
	 */
	public Content createContent(String baseName)	throws IOException;	
	
	public Content createContent(String template, String baseName)	throws IOException;	
}
