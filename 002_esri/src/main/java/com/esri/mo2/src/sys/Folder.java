package com.esri.mo2.src.sys;

import java.awt.Image;
import java.io.IOException;

/** <FONT size=4>A <code>Folder</code>  is <code>Content</code> that holds other content.</font>
 * 
 */
public interface Folder extends Content {

	/** SEPARATOR<br>
	 * Use this constant to create a content's path as shown here:<br>
	 * <code>dataSourceName1\folderInDS1\filePath\myContentName</code><br>
	 * The separator is "/".
	 */
	public static final String SEPARATOR = "/";

	/**  Use getOpenedIcon() to get the icon for an open folder. */
	public Image getOpenedIcon();

	/** Returns hasContent. */
	public boolean hasContent();

	/** Returns content. */
	public Content[] getContents() throws IOException;

	/** Returns content for a specified name, or null if no such content is found. */
	public Content getContent(String contentName) throws IOException;

	/** refreshes the content. */
	public void refresh() throws IOException;
}
