package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.Content;

import java.io.File;

/**
 * Content backed by a java.io.File; getFile returns that file.
 */
public interface FileContent extends Content
{
	/**
	 * Retrieves the file object associated with a Content
	 * @return <code>File</code> that is the target of this <code>FileContent</code>
	 */
	public File getFile();
}
