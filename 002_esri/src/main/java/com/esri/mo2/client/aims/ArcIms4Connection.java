package com.esri.mo2.client.aims;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Source;

import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 Instances of this class provide the connection information
 needed to communicate with AIMS services.
 */
public class ArcIms4Connection implements Connection {

	/**
	 * Construct an empty ArcIms4Connection object.
	 */
	public ArcIms4Connection() {}

	/**
	 * Construct an ArcIms4Connection with an Esrimap URL.
	 * This constructor does not check if the host
	 * actually exists.
	 */
	public ArcIms4Connection(String host) throws IOException {

		this(host, null, null);
	}

	/**
	 * Construct an ArcIms4Connection with an Esrimap URL, a username
	 * and password. If the user provides the username then they also
	 * must provide a password. The constructor does not validate the
	 * username/password information.
	 * 
	 */
	public ArcIms4Connection(String host, String username, String password) throws IOException {

		// Reads as host == null || (username != null && password == null), since && binds tighter.
		// A password given without a username is accepted but not stored.
		if (host == null || username != null && password == null) throw(new IllegalArgumentException());
		
		url = parseUrl(host);
		
		if (username != null) {
			this.username = username.trim();
			this.password = password.trim();
		}
	}

	/**
	 * Get the connection URL.
	 */
	public URL getUrl() {

		return(url);
	}
	
	/**
	 * Get the username.
	 */
	public String getUsername() {
		
		return(username);
	}

	/**
	 * Get the password.
	 */
	public String getPassword() {
		
		return(password);
	}

	/**
	 * Construct a catalog source representing
	 * the <code>ArcIms4Connection</code> object.
	 *
	 */
	public Source constructSource() {

		return(new ArcIms4Source(url, username, password));
	}
	
	/**
	 * Determine if another ArcIms4Connection is equivalent to this one.
	 */
	public boolean equals(Object other) {

		if (!(other instanceof ArcIms4Connection)) return(false);

		ArcIms4Connection c = (ArcIms4Connection)other;
		String ca = c.getUsername();
		String oa = this.getUsername();
		String cp = c.getPassword();
		String op = this.getPassword();

		// Usernames and passwords are compared null-safely. The other connection must have a URL,
		// or this throws NullPointerException.
		return(c.getUrl().equals(this.getUrl()) &&
				((ca == null && oa == null) || (ca != null && oa != null && ca.equals(oa))) &&
				((cp == null && op == null) || (cp != null && op != null && cp.equals(op))));
	}
  
	public int hashCode() {
		// Consistent with equals because toString covers the URL, username and password that
		// equals compares.
		return toString().hashCode();
	}
  
	/**
	 * Get the connection string.
	 */
	public String toString() {

		StringBuffer buf = new StringBuffer();
		buf.append(toStringWithoutPassword());
		if (getUsername() != null) {
			buf.append(SEPARATOR);
			buf.append(getPassword());
		}

		return buf.toString();
	}

	/**
	 * Same as toString without the password. Used wherever the connection is shown by name.
	 */
	public String toStringWithoutPassword() {
		
		StringBuffer buf = new StringBuffer();
		buf.append(this.getUrl().toExternalForm());
		String username = this.getUsername();
		if (username != null) {
			buf.append(SEPARATOR);
			buf.append(username);
		}
		
		return buf.toString();
	}

	/**
	 * Set the connection information using the connection string.
	 */
	public void setConnection(String s) throws Exception {
		
		// Splits on every '@', so the string must be a URL alone or URL@user@password. A username
		// with no password token throws NoSuchElementException, and a password containing '@'
		// keeps only its first part. Unlike the constructor, this does not trim the values.
		StringTokenizer toker = new StringTokenizer(s, SEPARATOR);
		url = parseUrl(toker.nextToken());
		if (toker.hasMoreTokens()) {
			username = toker.nextToken();
			password = toker.nextToken();
		}
	}

	private final URL parseUrl(String s) throws IOException {
		
		// Surrounding whitespace is dropped. A malformed URL throws MalformedURLException, which
		// is an IOException.
		return new URL(s.trim());
	}

	private URL url;
	private String username = null;
	private String password = null;

	private static String SEPARATOR = "@";
}
