package com.esri.mo2.src.sys;

import java.io.IOException;

/**
 * Thi interface provides access to collections of content objects as part (a root) of a storage organization 
 * such as a file system, web directory, GIS data source, relational database, or other storage organization.  
 * The storage organization and/or user perspective provide an overall organization and means of access.
 */

public interface Source {

	/** Source get content<br>
	 * Return a content object for the given storage path, if it exists; otherwise null. 
	 * If null is returned, a search must not be performed based on the name of the content.
	 */
	public Content getContent(String contentPath) throws IOException;
	
            /** Source getRoots<BR>
             *  getRoots returns root content objects that allow traversing through the entire hierarchy of objects that
             * can be formed from the <code>com.esri.mo2.src.sys</code> objects.
             *
             */
	public Content[] getRoots() throws IOException;
	/** Source connect<br>
	 * Connects to this source. If already connected do nothing.
	 */
	public void connect() throws IOException;
	/** Source refresh<br>
	 * Reconnects to the source.
	 */
	public void refresh() throws IOException;
	/** Source disconnect<br>
	 * Disconnect from this source. If already disconnected do nothing.
	 */
	public void disconnect() throws IOException;
		
	/** Source isConnected<br>
	 * @return true if connected to this source otherwise false.
	 */
	public boolean isConnected();
		
	/** Source resourceBundleName<br>
	 * Name for the resource bundle for this source.
	 */
	public static final String ResourceBundleName = "com.esri.mo2.res.Cat";

}
