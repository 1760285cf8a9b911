package com.esri.mo2.src.sys;

import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;

/**
 * Defines invalid content which represents a data set that exists but couldn't be accessed.
 */
 public class InvalidContent extends BaseContent {

	/**  The content types class. */
	private static final String[] contentTypes =
		new String[] { Exception.class.getName()};
	
	/**
	 * Construct a new invalidContent object.
	 *
	 * @param path the content path
	 * @param name the content name
	 * @param excp the exception indicating the error condition
	 */
	public InvalidContent(String path, String name, Exception excp) {		
		super();
		// All three arguments are required; a null argument throws IllegalArgumentException.
		if (null == path) {
			throw new IllegalArgumentException("null path");
		}			
		if (null == name) {
			throw new IllegalArgumentException("null name");
		}	
		if (null == excp) {
			throw new IllegalArgumentException("null exception");
		}		
		this.path = path;
		this.name = name;
		this.exception = excp;
	}
	
	/**
	 * Return the exception that was thrown when the dataset was accessed.
	 */
	public Exception getException() {
		return exception;
	}
	
	/**
	 * @see com.esri.mo2.src.sys.Content#getName()
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @see com.esri.mo2.src.sys.Content#getIcon()
	 */
	public Image getIcon() {
		return Resource.getIcon("cat/baddataset.gif");
	}
	
	/**
	 * @see com.esri.mo2.src.sys.Content#getDescription()
	 */
	public String getDescription() {
		return ResourceBundle.getResourceText("TypeDatasetError");
	}
	
	/**
	 * @see com.esri.mo2.src.sys.Content#getData(String)
	 */
	public Object getData(String contentType) throws IOException {
		// The only available type is Exception's class name, at index 0. "java.lang.Exception", or
		// a superclass name such as "java.lang.Throwable", returns the stored exception. A
		// subclass name such as "java.io.IOException", or any other name, returns null.
		int iCont = findContentType(contentType);
		Exception result = null;
		if (0 == iCont) {
			result = getException();						
		}
		return result;
	}
	
	/**
	 * @see com.esri.mo2.src.sys.Content#getAvailableContentTypes()
	 */
	public String[] getAvailableContentTypes() {
		return contentTypes;
	}
	
	/**  The exception. */
	private Exception exception;
	/**  The path. */
	private String path;
	/**  The name. */
	private String name;
}
