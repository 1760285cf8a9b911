package com.esri.mo2.src.sys;

/**
 * A connection is a serializable and explicitly constructible
 * value class that implements <code>equals(Object)</code>. It
 * must implement a no-argument constructor; that is, any other
 * class that forumlates a connection must have a corresponding
 * no-argument constructor that can be invoked via
 * <code>Class.forName(String).newInstance()</code>.
 */
 public interface Connection {
	
	/**
	 * Return the source object to which this connection
	 * refers. 
	 */
	Source constructSource();
		
	/**
	 * Return true if the specified connections are equivalent;
	 * that is, they refer to the same content.
	 */
	boolean equals(Object other);

	/**
	 * @see #equals(Object)
	 */
	int hashCode();
	
	/**
	 * Return a string representation for this connection string to be used
     * within an access string.
	 */
	String toString();
	/**
	 * Set a string representation for this connection string.
	 */
	void setConnection(String connection) throws Exception;
}
