package com.esri.mo2.src.sys;

/**
 * Interface used in traversing contents.
 * 
 * @see ContentUtility#traverse(Folder,ContentVisitor)
 */
public interface ContentVisitor {
	
	/**
	 * Perform an operation on the specified content, and return true
	 * if it is a folder and children of the folder should be processed.
	 * 
	 * @param content the content on which to perform the operation
	 * @return true if the content is a folder and the content's
	 *            children should also be visited
	 */
	boolean visiting(Content content);
}
