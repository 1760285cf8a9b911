package com.esri.mo2.src.sys;

/**
 * Abstract class that provides convenience operations for the <code>Content</code> class.
 */
public abstract class BaseContent implements Content {
        private Folder parent;

	/** When non-zero, loops over contents end early. */
	public static int stopFlag;

	/**
	 * @see com.esri.mo2.src.sys.Content#createConnection()
	 */
	public Connection createConnection() {
	// The search starts with this item's own connection and then asks each ancestor in turn. It
	// stops with null at the first parent that is absent or is not a BaseContent.
	Folder folder = getParent();
		Connection conn = constructConnection();
		while (null == conn) {
			if ((folder == null) || (false == folder instanceof BaseContent)) {
				break;
			} else {
				conn = ((BaseContent) folder).constructConnection();
			}
                        folder = folder.getParent();
			if (stopFlag != 0) {
				break;
			}
		}
		return conn;
	}

	/**
	 * Construct a connection for this content item.
	 *
	 * @return the newly-constructed connection; null if none could
	 *            be constructed
	 */
	protected Connection constructConnection() {
		// This default means an item has no connection of its own, so createConnection borrows one
		// from the nearest BaseContent ancestor that supplies one.
		return null;
	}


	/**
	 * @see com.esri.mo2.src.sys.Content#getParent()
	 */
	public Folder getParent() {
		return parent;
	}

        /**
         * @see com.esri.mo2.src.sys.Content#setParent(Folder)
         */
        public void setParent(Folder par) {
                parent = par;
        }
	/**
	 * @see com.esri.mo2.src.sys.Content#getPath()
	 */
	public String getPath() {
		StringBuffer sb = new StringBuffer();
                Folder par = getParent();
		Connection thisConn = createConnection();
		// Only ancestors whose connection equals this item's contribute names, so the path starts
		// at the root of this item's source. A parent whose connection is null stops the walk.
		while ((null != par) && (isSameConnection(par, thisConn))) {
			String tempPath = par.getName();
			// A parent named exactly "/" already ends with the separator. For example, parents "/"
			// and "data" with name "roads" give "/data/roads".
			if (false == tempPath.equals(Folder.SEPARATOR)) {
				tempPath = tempPath + Folder.SEPARATOR;
			}
			sb.insert(0, tempPath);
			par = par.getParent();
			if (stopFlag != 0) {
				break;
			}
		}
		sb.append(getName());
		return sb.toString();
	}

	private final boolean isSameConnection(Folder par, Connection thisConn) {
		Connection conn = par.createConnection();
		return (conn != null && (conn.equals(thisConn)));
	}

	/**
	 * @see com.esri.mo2.src.sys.Content#compareTo(Object)
	 */
	public int compareTo(Object other) {
		// The argument must be a Content, or a ClassCastException is thrown; equals inherits this.
		Content otherContent = (Content) other;
		// Paths are compared lower-cased, so "Data/Roads" and "data/roads" compare as 0.
		String thisPath = getPath().toLowerCase();
		String otherPath = otherContent.getPath().toLowerCase();
		return thisPath.compareTo(otherPath);
	}

	/**
	 * @see #compareTo(Object)
	 */
	public boolean equals(Object other) {
		return (0 == compareTo(other));
	}

	/**
	 * @see #getPath()
	 */
	public int hashCode() {
		return getPath().toLowerCase().hashCode();
	}

	/**
	 * @see com.esri.mo2.src.sys.Content#getProperties()
	 */
	public Properties getProperties() {
		return new Properties();
	}

	/**
	 * @see com.esri.mo2.src.sys.Content#isContentTypeAvailable(String)
	 */
	public boolean isContentTypeAvailable(String contentType) {
		return (findContentType(contentType) >= 0);
	}

	/**
	 * Return the index of the specified content type among an array
	 * of available content types.
	 *
	 * @param contentType the content type to search for
	 * @returns the index of the content type if present; -1 if not present
	 * @see com.esri.mo2.src.sys.ContentUtility#findContentType(String, String[])
	 */
	public int findContentType(String contentType) {
		return ContentUtility.findContentType(contentType, getAvailableContentTypes());
	}
}
