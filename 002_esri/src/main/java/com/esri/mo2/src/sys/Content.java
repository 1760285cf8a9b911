package com.esri.mo2.src.sys;

import java.awt.Image;
import java.io.IOException;
import java.io.Serializable;

/**
 * A content item is a part of a collection of content items and includes a name and description.
 */
 public interface Content extends Comparable, Serializable {
    
    /**
     * Create a connection to the source of this content item.
     * Null is for no connection.
     *
     * @return the newly-created connection; null if none could be created
     */
    Connection createConnection();

    /**
     * Return the name of this content item.
     */
    String getName();
    
    /**
     * Return the path for this content item. It could have a form similar to this: <br>
     * <code>dataSourceName1\folderInDS1\filePath\myContentName</code>
     */
    String getPath();
    
    /** 
     * Return the parent of this content item.
     * 
     * @return the parent folder; may be null if no parent relationship
     *        is available
     */
    Folder getParent();
    
    /**
     * Set the parent of this content item.
     * 
     */
    void setParent(Folder par);
    
    /**
     * Return the content description.
     *
     */
    String getDescription();

    /**
     * Return the content icon, or null if none is defined. The icon should
     * be 16x16 pixels in size.
     *
     * @return the icon, or null if none is defined
     */
    Image getIcon();

    /**
     * Return the key-value pairs for this content item, or an empty set of
     * properties if none exist. The key is an <code>Object</code>.
     */
    Properties getProperties();

    /**
     * Return a data object representing this content type. If not data
     * object for the requested content type exists, null is returned.
     * This operation may require investigating streams, spatial databases,
     * or other resource, some of which may no longer be available, and
     * may thus throw an <code>IOException</code>.
     *
     * @param contentType the requested content type
     * @return the data object representing the requested content type; if not
     *      data exists, null is returned
     * @throws IOException error while accessing the requested data
     */
    Object getData(String contentType) throws IOException;
    
    /**
     * Return true if the specified content type is content-type is available from this object.
     *
     * @return true if content is available of the specified content type.
     */
    boolean isContentTypeAvailable(String contentType);

    /** 
     * Return an array of all available content types. Returns an empty
     * array if no content types are available.
     * 
     * @return the available content types
     */
    String[] getAvailableContentTypes();
}
