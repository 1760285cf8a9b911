package com.esri.mo2.src.sys;

import com.esri.mo2.ui.cmn.Action;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * ContentUtility contains utility functionality.
 */
public class ContentUtility {   
    
    /** Make default ctor private; this class should never be instantiated.*/
    private ContentUtility() {}
    
    /** The delimiter for content access strings. */
    private static final char ACCESS_DELIMITER = '!';   
    
    /**
     * Return a content access string for the given content. The access
     * string has a form similar to: <br><code>
     * &nbsp;&nbsp;&nbsp;myDelimeter = >
     * <pre>&nbsp;&nbsp;&nbsp;&nbsp;myConnClassName>myContentPath>myConnToString</pre>
     * @param cont the content item
     * @returns a content access string for the given content
     * @throws Exception if the given content has no connection defined.
     */
    public static String getContentAccess(Content cont, char myDelimeter)
        throws Exception {
        // The result is the connection class name, the path and the connection text, joined by the
        // delimiter. For example, '!' with "x.FileConn", "/data/roads" and "c:/gis" gives
        // "x.FileConn!/data/roads!c:/gis".
        if (cont == null) {
            throw new IllegalArgumentException();
        }
        // A content with no connection leaves conn null, and the next line then throws a
        // NullPointerException.
        Connection conn = cont.createConnection();
        StringBuffer sb = new StringBuffer();
        sb.append(conn.getClass().getName());
        sb.append(myDelimeter);
        sb.append(cont.getPath());
        sb.append(myDelimeter); 
        sb.append(conn.toString());
        return sb.toString();
    }
    public static String getContentAccess(Content cont)
    throws Exception {
        return getContentAccess(cont,ACCESS_DELIMITER);
    }

    /**
         * Return the content for the given content access string.
         *
         * @param spec the content access string
     * @return content object specified in access string
     * @throws Exception if the access string can't be resolved
         * @throws InvalidAccessStringException if spec is malformed
         */
    public static Content accessContent(String spec)
        throws Exception {
        return accessContent (spec, ACCESS_DELIMITER);
    }
    
    public static Content accessContent(String spec, char myDelimeter)
        throws Exception {
        int stop = BaseContent.stopFlag;
        Content result = null;
        // StringTokenizer merges consecutive delimiters and drops empty tokens. A delimiter inside
        // the path or the connection text therefore splits the spec into the wrong fields.
        StringTokenizer tokens = new StringTokenizer(spec, ""+myDelimeter);
        if (false == tokens.hasMoreTokens()) {
            throw new InvalidAccessStringException();
        }
        String connClassName = tokens.nextToken();
        if (false == tokens.hasMoreTokens()) {
            throw new InvalidAccessStringException();
        }
        String contentPath = tokens.nextToken();
        String connString = "";
        // When there is no third token, the connection string is set to empty.
        if (tokens.hasMoreTokens()) {
            connString = tokens.nextToken();
        }
        // The named class needs a public no-argument constructor, as Connection requires. Load or
        // instantiation failures propagate to the caller.
        Connection conn =
            (Connection) (Class.forName(connClassName).newInstance());
            conn.setConnection(connString);
        // Equal connections share a single cached Source, so connect() may be called on a source
        // that is already connected.
        Source source = SourceCache.getSource(conn);
        source.connect();
        result = source.getContent(contentPath);
        if(stop!=0) Action.popupCount++;
        return result;
    }

    /**  The exception for this class. */
    public static class InvalidAccessStringException extends IOException {

    }

    /**
     * Return the index of the specified content type among an array
     * of available content types. If the content type is an instantiable
     * Class object, then it is compared with the available content
     * types. If none available content types matches this object,
     * -1 is returned.
     *
     * @param contentType the content type to search for
     * @param availContTypes the array of available content types; may
     *            not contain any null elements
     * @returns the index of the content type if present; -1 if not present
     */
    public static int findContentType(
        String contentType,
        String[] availContTypes) {
        boolean stop = (BaseContent.stopFlag!=0);
        for (int i = 0; i < availContTypes.length; i++) {
            // The first pass looks for an exact string match, which also finds entries that are
            // not class names.
            if (availContTypes[i].equals(contentType)) {
                return i;
            }
            if(stop){break;}
        }

			// Now, check to see if given class, if any, is
			// assignable to the content type.
        try {

            // The second pass applies only when contentType names a loadable class. It returns the
            // first available type that is that class or a subclass. For example, asking for
            // "java.lang.Exception" matches an available "java.io.IOException". An unloadable
            // contentType gives -1.
            Class contTypeClass = Class.forName(contentType);
            for (int i = 0; i < availContTypes.length; i++) {
                try {
                    // Available entries that cannot be loaded are skipped and do not end the
                    // search.
                    Class availClass = Class.forName(availContTypes[i]);
                    if (contTypeClass.isAssignableFrom(availClass)) {
                        return i;
                    }
                } catch (Exception e) {
										// Just keep looking at available content types
                }
                if(stop){break;}
            }
            return -1;

        } catch (Exception e) {
            return -1;
        }
    }


    /** @see #traverse(Folder,ContentVisitor,boolean,boolean) */
    public static void traverse(Folder contFolder, ContentVisitor visitor)
        throws IOException {
        traverse(contFolder, visitor, true);
    }

    /** @see #traverse(Folder,ContentVisitor,boolean,boolean) */
    public static void traverse(
        Folder contFolder,
        ContentVisitor visitor,
        boolean forward)
        throws IOException {
        traverse(contFolder, visitor, forward, true);
    }

    /**
     * General-purpose method for traversing folders and contents. A <code>ContentVisitor</code>
     * object is invoked for each content object encounted. For each visiting,
     * if the visitor returns true and the content is a <code>Folder</code>,
     * then it is traversed.
     *
     * @param startFolder the starting folder for the traversal
     * @param visitor the visitor object
     * @param forward if true traversal proceeds in the natural order of,
     *        otherwise traversal proceeds in reverse order. This parameter
     *        determines the order in which the children of a single folder
     *        are processed only.
     * @param includeFolder if true startFolder is processed by this method.
     *        if false only the children of startFolder are processed.
     * @throws IOException  error while accessing the contents of any folder
     * @throws IllegalArgumentException if the visitor is null
     */
    public static void traverse(
        Folder startFolder,
        ContentVisitor visitor,
        boolean forward,
        boolean includeFolder)
        throws IOException {
        boolean stop = (BaseContent.stopFlag!=0);
        if (visitor == null)
            throw new IllegalArgumentException();
        if (includeFolder) {
            visitContent(visitor, forward, startFolder);            
            if(!stop)return;
        }
        if (forward) {            
            visitChildren(visitor, startFolder.getContents());
            if(!stop)return;
        }
        visitChildrenReversed(visitor, startFolder.getContents());
    }

    /**  Visit each of the contents objects in an array. */
    private static final void visitChildren(ContentVisitor visitor, Content[] objects)
        throws IOException {
        for (int i = 0; i < objects.length; i++) {
            visitContent(visitor, true, objects[i]);
            if(BaseContent.stopFlag!=0){break;}
        }
    }

    /**  Visit each of the contents objects in an array in reverse order. */
    private static final void visitChildrenReversed(ContentVisitor visitor, Content[] objects)
        throws IOException {
        for (int i = objects.length; --i >= 0;) {
            visitContent(visitor, false, objects[i]);
            if(BaseContent.stopFlag!=0){break;}
        }
    }

		/**
		 * Visit the specified mapping object, and if it's a Folder, traverse
		 * its children in the specified order.
		 *
		 * @param visitor the visitor object
		 * @param forward if true the children are processed in the natural order of,
		 *        otherwise the children are processed in reverse order.
		 * @param contents the contents object to process
		 * @throws IOException 	error while traversing the content object
		 */
    private static void visitContent(ContentVisitor visitor, boolean forward, Content contents)
        throws IOException {
        if (visitor.visiting(contents) && (contents instanceof Folder)) {            
            Folder folder = (Folder) contents;
            if (forward) {                
                visitChildren(visitor, folder.getContents());
                if(BaseContent.stopFlag==0){return;}
            }
            visitChildrenReversed(visitor, folder.getContents());
        }
    }

    /**
     * Return the root folder for the given content. The root is the
     * content item within the content's ancestor tree that has an
     * identical connection and an no parent (or at least an apparently
     * different connection).
     *
     * @param cont the content item for which to return a root folder
     * @return the root folder that includes the content item
     */
    public static Folder getRootFolder(Content cont) {
        // The content must have a connection, or equals below throws a NullPointerException.
        Connection contConn = cont.createConnection();
        Folder lastFolder = cont.getParent();
        // When cont is not a Folder, its parent is returned even if the parent's connection
        // differs. A Folder is its own root when its parent does not match.
        Folder rootFolder = lastFolder;
        if (cont instanceof Folder)
            rootFolder = (Folder) cont;
        // The loop climbs while each parent's connection equals the content's connection. For
        // example, roads in data in "/", all on one connection, has root "/".
        while ((lastFolder != null)
            && (contConn.equals(lastFolder.createConnection()))) {
            rootFolder = lastFolder;
            lastFolder = lastFolder.getParent();
            if(BaseContent.stopFlag!=0){break;}
        }
        return rootFolder;
    }
		
	/**
	 * Return the contents corresponding to a specified path, if any.
	 * The path is compared case-insensitively against the names of the
	 * contents, descending into folders whose names are a prefix of the path.
	 * If no content matches the whole path, null is returned.
	 * <br>
	 * For example, if there is a content tree consisting of 
	 * "parent1/child1/grandchild1" and "parent1/child2/grandchild2", then
	 * calling getContentForPath(folder, "parent1/child1") would return
	 * the "child1" folder, where as calling 
	 * getContentForPath(folder, "parent1/child2/nonexistent") would
	 * return null.
	 * 
	 * @param startFolder the folder to search for the specified path
	 * @param pathToFind the path to find. This path is case insensitive.
	 * @return the content corresponding to the specified    
	 *         path; null if no content matches.         
			 * @throws IOException error while accessing a content object
	 */
	public static Content getContentForPath(Folder startFolder, String pathToFind) throws IOException {
		// A null or whitespace-only path resolves to the start folder itself.
		if (ContentUtility.isBlank(pathToFind)) {
			return startFolder;
		}
		Folder targetFolder = startFolder;
		// An absolute path is resolved from the root folder and must begin with the root's name.
		// For example, root "data" with "/data/roads" continues with "roads".
		if (ContentUtility.isAbsolutePath(pathToFind)) {
			targetFolder = getRootFolder(startFolder);
			String partialPath = ContentUtility.stripPrefix(pathToFind, targetFolder.getName());
			if (null == partialPath) {
				return null;
			} else if (ContentUtility.isBlank(partialPath)) {
				return targetFolder;
			} else {
				pathToFind = partialPath;
			}
		}
		return findContent(targetFolder, pathToFind);		
	}
	
	private static final boolean isBlank(String string) {
		return ((null == string) || (0 == string.trim().length()));
	}

	private static final boolean isAbsolutePath(String path) {
		// The path is never empty here because blank paths return earlier.
		char firstChar = path.charAt(0);
		// A leading drive letter such as "C:" is skipped. "C:\data" and "C:" alone count as
		// absolute; "data/x" does not.
		if ((path.length() >= 2) && (path.charAt(1) == ':') && (Character.isLetter(firstChar))) {
			firstChar = path.length() > 2 ? path.charAt(2) : '/';
		}
		return (firstChar == '/') || (firstChar == '\\');
	}

	/**
	 * Recursively find a content item that equals or included the specified pathToFind.
	 * @param folder the starting folder for searching.
	 * @param pathToFind the path to find, relative to the specified folder.
	 * @return the matching content, or null
	 */ 
	private static final Content findContent(Folder folder, String pathToFind) throws IOException {
		// The search commits to the first child whose name prefixes the path. If that child is not
		// a folder, or nothing below it matches, the result is null and later siblings are not
		// tried.
		Content[] children = folder.getContents();
		for (int i = 0; i < children.length; i++) {
			Content curChild = children[i];
			String partialPathToRecurse  = ContentUtility.stripPrefix(pathToFind, curChild.getName());
			if (null != partialPathToRecurse) {
				if (0 == partialPathToRecurse.length()) {
					return curChild;
				} else {
					Content result = null;
					if (curChild instanceof Folder) {
						result = findContent((Folder)curChild, partialPathToRecurse);
					} 									
					return result;
				}
				
			}
			if(BaseContent.stopFlag!=0)break;
		}
		return null;		
	}
		
	/**
	 * Strip the specified prefix (case insensitive) from the specified name, ignoring
	 * the standard path separators: slash and backslash.
	 * If the specified prefix is not a prefix of the specified name, then null
	 * is returned.
	 * 
	 * @param path the name
	 * @param fullPrefix the prefix to strip from the specified path
	 * @return the string after the fullPrefix; null if not a prefix of the name
	 */	
	static final String stripPrefix(String path, String fullPrefix) {
		String result = null;
		// Here lcFullPrefix holds the lower-cased path and lcPath the lower-cased prefix.
		String lcFullPrefix = path.toLowerCase();
		String lcPath = fullPrefix.toLowerCase();
		// The whole path matches, optionally with one leading separator. For example, ("/Data",
		// "data") gives "".
		if (lcFullPrefix.equals(lcPath) ||
				lcFullPrefix.equals('/' + lcPath) ||
				lcFullPrefix.equals('\\' + lcPath)) {				
				result = "";
		} else if ( (fullPrefix.equals("/")) && (lcFullPrefix.startsWith(fullPrefix)) ) {
			result = path.substring(1);
		} else { 
			String dosFullPrefix = lcPath + '\\';
			String unixFullPrefix = lcPath + '/';			
			// The separator after the prefix is kept: ("data/roads", "data") gives "/roads", which
			// the next level accepts as a leading separator. A separator is required after the
			// prefix, so ("database", "data") gives null.
			if (lcFullPrefix.startsWith(dosFullPrefix) || lcFullPrefix.startsWith(unixFullPrefix)) {				
				result = path.substring(fullPrefix.length());
			} else {
				dosFullPrefix = '\\' + lcPath + '\\';
				unixFullPrefix = '/' + lcPath + '/';
				// Both the leading and the trailing separator must be present, and the leading one
				// is dropped: ("/data/roads", "data") gives "roads".
				if (lcFullPrefix.startsWith(dosFullPrefix) || lcFullPrefix.startsWith(unixFullPrefix)) {
					result = path.substring(fullPrefix.length() + 1);
				}
			}			
		}		
		return result;
	}		
}
