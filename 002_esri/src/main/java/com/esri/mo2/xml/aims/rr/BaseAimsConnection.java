/*
 * Connects to one named map service on a server over HTTP. The service URL is built from the base
 * URL held by an Esrimap, the service name, optional CustomStream and CustomService parameters,
 * and the client locale and version. Each request opens a fresh StreamChannel. Its output stream
 * carries the request text as UTF-8, and its input stream, built on the same Authenticator, yields
 * the reply, which is returned as a string, a stream or a byte array. Every stream a channel hands
 * out is tracked in a weak map so that cancel() can close whatever is still open. Equality and
 * hashing depend only on the service name and the base URL.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.io.Authenticator;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapInputStream;
import com.esri.mo2.client.io.EsrimapOutputStream;
import com.esri.mo2.client.io.EsrimapSecureOutputStream;
import com.esri.mo2.client.io.StatelessChannel;
import com.esri.mo2.client.io.Util;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.ByteList;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class BaseAimsConnection
  implements AimsConnection
{
  /**
   * Holds the base URL, the credentials and the authentication type; set once by the constructor
   * and never replaced.
   */
  private Esrimap esrimap;
  /**
   * When true, CustomStream=True is added to request URLs, and the same flag is passed to the
   * Authenticator and to the request and reply streams.
   */
  private boolean customStreamEnabled = true;
  /**
   * Copied from the Esrimap by the constructor and changeable through the setters. Each channel
   * passes the values current when it is opened to its Authenticator, so a change affects only
   * channels opened afterwards.
   */
  protected String _username = null;
  protected String _password = null;
  private static final String SERVICE_NAME_PARAM = "ServiceName";
  private static final String CUSTOM_STREAM_PARAM = "CustomStream";
  private static final String CUSTOM_SERVICE_PARAM = "CustomService";
  private static final String CLIENT_LOCALE_PARAM = "ClientLocale";
  private static final String CLIENT_VERSION_PARAM = "ClientVersion";
  /**
   * Sent as the ClientVersion URL parameter with every request.
   */
  private static final String CLIENT_VERSION = "3.1";
  private String serviceName = null;
	/**
	 * Streams handed out by channels, used as weak keys so that a stream no longer referenced
	 * elsewhere drops out without being closed here. All access is synchronized on the map itself.
	 */
	private WeakHashMap registeredStreams = new WeakHashMap();
  /** place-holder value used for registering streams */
  private static final Integer PLACEHOLDER = new Integer(0);
	private static final boolean ENABLED = true;
	public static int abortFlag=0;
  
  /**
   * A user name or password equal to "null" in any case counts as absent, and credentials go to
   * the Esrimap only when both are present. A malformed URL fails with MalformedURLException
   * before the service name is checked; a null service name then raises IllegalArgumentException.
   */
  public BaseAimsConnection(String mapSvcUrl, String svcName, String uname, String pswrd)
		throws IOException
	{
		if (uname != null && uname.equalsIgnoreCase("null")) {
			uname = null;
		}
		if (pswrd != null && pswrd.equalsIgnoreCase("null")) {
			pswrd = null;
		}
    Esrimap _esrimap = new BaseEsrimap(new URL(mapSvcUrl));
    if (uname != null && pswrd != null) {
      _esrimap.setUserCredentials(uname, pswrd);
    }
    if (svcName == null || _esrimap == null) {
      throw new IllegalArgumentException();
    }
    esrimap = _esrimap;
    // The stored credentials are read back from the Esrimap, not taken from the arguments.
    _username = esrimap.getUsername();
    _password = esrimap.getPassword();
    this.customStreamEnabled = true;
    serviceName = svcName;

   if(Action.popupCount!=0)
		{
			abortFlag++;
		}
	}

	public String toString() {
		return getServiceName();
	}

 
  /**
   * Returns the name of the service this connection addresses.
   * 
   * @return java.lang.String
   */
  public String getServiceName() {
    return serviceName;
  }

  /**
   * Sends one request and returns the whole reply as a string. A null customService uses the
   * default access URL; otherwise the CustomService parameter is added. The request must be
   * non-null. It is written, flushed and closed before the reply is opened, and the input stream
   * is closed in the finally block even when reading fails.
   */
  public String responseRequest(String request, String customService)
    throws IOException
  {
    final StatelessChannel conn;
    if (customService == null) {
      conn = getChannel();
    } else {
      conn = getChannel(customService);
    }
    Writer out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8")); // Character stream
    out.write(request, 0, request.length());
    out.flush();
    out.close();
    DataInputStream in = new DataInputStream(conn.getInputStream());
    String xml;
    try {
      xml = Util.readAllData(in);
    } finally {
      in.close();
    }
    return xml;
  }

  /**
   * Handles the request the same way as responseRequest, but returns the reply stream unread. The
   * caller must close it; until then cancel() can also close it, because the channel registered
   * it.
   */
  public InputStream responseAsStreamRequest(String request, String customService)
    throws IOException
  {
    final StatelessChannel conn;
    if (customService == null) {
      conn = getChannel();
    } else {
      conn = getChannel(customService);
    }
    Writer out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8")); // Character stream
    out.write(request, 0, request.length());
    out.flush();
    out.close();
    return conn.getInputStream();
  }

  /**
   * Reads the reply one byte at a time into a ByteList until read() returns -1. The stream from
   * the channel is buffered, so these single-byte reads come from the buffer rather than straight
   * from the connection.
   */
  public byte[] responseAsByteArrayRequest(String request, String customService)
    throws IOException
  {
    final StatelessChannel conn;
    if (customService == null) {
      conn = getChannel();
    } else {
      conn = getChannel(customService);
    }
    Writer out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8")); // Character stream
    out.write(request, 0, request.length());
    out.flush();
    out.close();
    DataInputStream in = new DataInputStream(conn.getInputStream());
    int byteVal;
    ByteList bl = new ByteList();
    // Reading stops at end of stream; zero bytes are kept.
    while ((byteVal = in.read()) >= 0)
    {
      bl.add((byte) byteVal);
	  
	  if(abortFlag!=0)break;
    }
    in.close();
    return bl.toArray();
  }

  /**
   * Closes the streams still registered by channels of this connection. Output streams that are
   * EsrimapOutputStream instances are cancelled before being closed. A failure on one stream is
   * printed and the loop moves on to the next. The map is emptied afterwards, so a second call
   * does not close the same streams again.
   */
  public void cancel()
	{
		// If the user cancels the connection. then we clean up, opened streams properly
		synchronized (registeredStreams)
		{
			Iterator iter = registeredStreams.entrySet().iterator();
			Object key;
			while (iter.hasNext())
			{
				key = ((Map.Entry) iter.next()).getKey();
				if (key != null)
				{
					try
					{
						if (key instanceof InputStream)
						{
							((InputStream) key).close();
							MessageCentre.get().log(this, "AimsConn: Inputstream is closed", 0);
						}
						if (key instanceof OutputStream)
						{
							if (key instanceof EsrimapOutputStream)
							{
								((EsrimapOutputStream) key).cancel();
							}
							((OutputStream) key).close();
							MessageCentre.get().log(this, "AimsConn: Outputstream is closed", 0);
						}
	
					}
					catch (Exception e)
					{
	
						e.printStackTrace();
					}
				}
	   
	   if(abortFlag!=0)break;

			}
			registeredStreams.clear(); // dereferencing
		}
	}

  public void registerInputStream(InputStream in) {
    registerStream(in);
  }
  
  public void registerOutputStream(OutputStream out) {
    registerStream(out);
  }

  /**
   * @param key the stream to keep track of
   */
  private void registerStream(Object key) {
    // Registering the same stream twice keeps a single entry, since the map is keyed by the stream
    // and the value is always the same placeholder.
    synchronized (registeredStreams) {
      registeredStreams.put(key, PLACEHOLDER);
    }
  }


  /**
   * Checks the equality of two AimsConnection objects.
   * @param obj comparison object.
   * @return boolean true if the two objects are equal; false otherwise.
   */
  public boolean equals(Object obj)
  {
    // Only the service name and the base URL are compared. Connections that differ in credentials
    // are therefore equal, and any AimsConnection implementation with the same two values matches.
    boolean theSame = false;

    if (obj instanceof AimsConnection)
    {
      AimsConnection comp = (AimsConnection) obj;
      theSame =  (comp.getServiceName().equals(getServiceName())) &&
                (comp.getURL().equals(getURL()));
    }

    return theSame;
  }

  public int hashCode()
  {
    // Combines the same two values that equals compares, so equal connections hash alike.
    // java.net.URL equals and hashCode may resolve the host name, which can block on a network
    // lookup.
    return getServiceName().hashCode() ^ getURL().hashCode();
  }

	/**
	 * Convenience method for retrieving the base URL (not including servicename or username).
	 */
	public URL getURL() 
	{
		return esrimap.getURL();
	}  

	public URL getIdentifier() 
	{
		URL identityUrl=null;
		try
		{
			String urlString = buildServiceUrl().toString();
			
			if (esrimap.getUsername() != null)
			{
				urlString = urlString + "&user=" + URLEncoder.encode(esrimap.getUsername());
			}
			identityUrl = new URL(urlString);
		}
		catch (MalformedURLException mue) {
			;
		} 
		return identityUrl; 
  }

  /**
   * Starts every request URL: the base URL's external form, then '?', then ServiceName and the
   * encoded name, so a service called My Map becomes ...?ServiceName=My+Map. The base URL is
   * expected to carry no query string of its own. The single-argument URLEncoder.encode uses the
   * platform's default encoding.
   */
  private final StringBuffer buildServiceUrl() {
    StringBuffer urlstring = new StringBuffer(esrimap.getURL().toExternalForm());
    urlstring.append('?');
    urlstring.append(URLEncoder.encode(SERVICE_NAME_PARAM));
    urlstring.append('=');
    urlstring.append(URLEncoder.encode(getServiceName()));
    return urlstring;
  }

  public String getUsername() {
    return _username;
  }
  
  public String getPassword() {
    return _password;
  }
  
  public void setUsername(String username) {
    _username = username;
  }

  public void setPassword(String password) {
   _password = password;
  }
  
  public Esrimap getEsrimap() {
    return esrimap;
  }

  /**
   * Returns a new buffer on each call, with parameters in the order ServiceName, CustomStream,
   * ClientLocale, ClientVersion, for example
   * ...?ServiceName=svc&CustomStream=True&ClientLocale=en_US&ClientVersion=3.1.
   */
  public StringBuffer getAccessString() {
    StringBuffer buf = buildServiceUrl();
    appendCustomStream(buf);
    appendClientParams(buf);
    return buf;
  }

  private void appendCustomStream(StringBuffer buf) {
    if (customStreamEnabled) {
      buf.append('&');
      buf.append(URLEncoder.encode(CUSTOM_STREAM_PARAM));
      buf.append('=');
      buf.append(URLEncoder.encode("True"));
    }
  }

  /**
   * The default locale is read on each call, so a change to it shows up in later URLs. Its
   * toString form, such as en_US or fr, is what the server receives.
   */
  private void appendClientParams(StringBuffer buf) {
    buf.append('&');
    buf.append(URLEncoder.encode(CLIENT_LOCALE_PARAM));
    buf.append('=');
    String loc = Locale.getDefault().toString();
    buf.append(URLEncoder.encode(loc));
    buf.append('&');
    buf.append(URLEncoder.encode(CLIENT_VERSION_PARAM));
    buf.append('=');
    buf.append(URLEncoder.encode(CLIENT_VERSION));
  }

  private final URL buildAccessUrl()
		throws MalformedURLException
  {
    return new URL(getAccessString().toString());
  }

  /**
   * Return a StatelessChannel that has been opened on this AimsConnection
   * using the default access URL.
   * @return the channel used to send a request to the server and read its response
   * @throws IOException if a problem occurs with the channel connection
   */
  public StatelessChannel getChannel()
		throws IOException
  {
    // Each call opens a new URLConnection on the default access URL; channels are not reused.
    return new StreamChannel(this);
  }

	/**
	 * The custom service name is placed between CustomStream and the client parameters of the URL.
	 */
	public StatelessChannel getChannel(String customService)
		throws IOException
	{
		return new StreamChannel(this, customService);
	}

	/**
   * A stream oriented implementation for communicating with the IMS server
   * over HTTP.
   */
  private final class StreamChannel
    implements StatelessChannel
  {
    /**
     * Opened with caching off and both input and output enabled, then handed to the Authenticator.
     */
    URLConnection connection;
    
    /**
     * The latest stream from getOutputStream; set back to null once getInputStream is called.
     */
    EsrimapOutputStream outputStream;
    
    /**
     * Passed to both the output and the input streams of this channel.
     */
    Authenticator authenticator;

    StreamChannel(AimsConnection conn)
			throws IOException
    {
      openConnection(conn, buildAccessUrl());
    }

    StreamChannel(AimsConnection conn, String customService)
			throws IOException
    {
      StringBuffer buf = buildServiceUrl();
      appendCustomStream(buf);
      buf.append('&');
      buf.append(URLEncoder.encode(CUSTOM_SERVICE_PARAM));
      buf.append('=');
      buf.append(URLEncoder.encode(customService));
      appendClientParams(buf);
      openConnection(conn, new URL(buf.toString()));
    }

		/**
		 * Logs the full URL, which carries the service name but no password, then prepares the
		 * connection. The Authenticator receives the auth type from the Esrimap and the enclosing
		 * connection's current user name and password.
		 */
		private void openConnection(AimsConnection conn, URL connUrl)
			throws IOException
		{
			MessageCentre.get().log(this, "EsrimapServiceProxy: <"+connUrl.toExternalForm()+">", 0);
			connection = connUrl.openConnection();
			connection.setUseCaches(false);    
			connection.setDoInput(true);    
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/axl"); // we always post xml  
			authenticator = new Authenticator(conn, connection, esrimap.getAuthType(), _username, _password);
		}
    
    /**
     * Each call replaces outputStream with a new EsrimapOutputStream bound to the shared
     * Authenticator. The stream is wrapped in a BufferedOutputStream unless it already is one, and
     * the returned wrapper is registered so cancel() can close it. Bytes reach the request only
     * when the caller flushes or closes the wrapper.
     */
    public OutputStream getOutputStream()
			throws IOException
    {
      authenticator.allowCustomHandling(customStreamEnabled);
      outputStream = new EsrimapOutputStream(customStreamEnabled, authenticator);
      FilterOutputStream wrappedStream = outputStream;
      if ((wrappedStream instanceof BufferedOutputStream) == false) {
        wrappedStream = new BufferedOutputStream(wrappedStream);
      }
      registerOutputStream(wrappedStream);
      return wrappedStream;
    }

    /**
     * Secure streams are not offered by this channel: both secure getters always throw
     * UnsupportedOperationException with a localized message.
     */
    public EsrimapSecureOutputStream getSecureOutputStream()
			throws IOException, UnsupportedOperationException
    {
      throw new UnsupportedOperationException(Resource.formatMessage0("SecureOutputStreamNotSupported"));
    }

    /**
     * Builds the reply stream for this service on the shared Authenticator; the response methods
     * write and close the request before calling this. The returned stream is buffered and
     * registered for cancel().
     */
    public InputStream getInputStream()
			throws IOException
    {
      FilterInputStream wrappedStream = new EsrimapInputStream(getServiceName(), authenticator, customStreamEnabled);
      outputStream = null;
      if ((wrappedStream instanceof BufferedInputStream) == false) {
        wrappedStream = new BufferedInputStream(wrappedStream);
      }
      registerInputStream(wrappedStream);
      return wrappedStream;
    }

    public InputStream getSecureInputStream()
			throws IOException, UnsupportedOperationException
    {
      throw new UnsupportedOperationException(Resource.formatMessage0("SecureInputStreamNotSupported"));
    }
  }
}
