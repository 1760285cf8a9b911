/*
 * Default folder behavior on top of BaseContent: refresh does nothing, hasContent reports true,
 * folders carry no data or content types, and the description and icons come from resources.
 * getContent finds a child by scanning the subclass's getContents() array.
 */
package com.esri.mo2.src.sys;

import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;

/**
 * Abstract class that provides convenience operations for the <code>Folder</code> interface. 
 */
public abstract class BaseFolder extends BaseContent implements Folder {
	
	/**
	 * @see com.esri.mo2.src.sys.Folder#refresh()
	 */
	public void refresh() throws IOException {
	}
	
	/**
	 * @see com.esri.mo2.src.sys.Folder#hasContent()
	 */
	public boolean hasContent() {
		return true;
	}
	
	/**
	 * @see com.esri.mo2.src.sys.Folder#getContent(String)
	 */
	public Content getContent(String contentName) throws IOException {
		Content[] contents = getContents();
		for (int i = 0; i < contents.length; i++) {	
			// Names must match exactly, with case, unlike ContentUtility path matching; among
			// duplicate names the first wins.
			if (contents[i].getName().equals(contentName)) {
				return contents[i];
			}
			// A non-zero stopFlag ends the scan after the first child checked, so null is
			// returned.
			if (BaseContent.stopFlag != 0) {
				break;
			}
		}
		return null;
	}
	
	/**
	 * @see com.esri.mo2.src.sys.Content#getData(String)
	 */
	public Object getData(String contentType) throws IOException {
		return null;
	}
	
	/**
	 * @see com.esri.mo2.src.sys.Content#getAvailableContentTypes()
	 */
	public String[] getAvailableContentTypes() {
		// With this empty array, findContentType returns -1, so isContentTypeAvailable is false
		// for every type.
		return emptyContentTypes;
	}
	/**
	 * @see com.esri.mo2.src.sys.Content#getDescription()
	 */
	public String getDescription() {
		return ResourceBundle.getResourceText("TypeFolder");
	}

	/**
	 * @see com.esri.mo2.src.sys.Folder#getOpenedIcon()
	 */	
	public Image getOpenedIcon() {
		return Resource.getIcon("cmn/folderopened.gif");
	}

	/**
	 * @see com.esri.mo2.src.sys.Content#getIcon()
	 */
	public Image getIcon() {
		return Resource.getIcon("cmn/folderclosed.gif");
	}	
	/** The empty content types array. */
	private static final String[] emptyContentTypes = new String[0];	
}
