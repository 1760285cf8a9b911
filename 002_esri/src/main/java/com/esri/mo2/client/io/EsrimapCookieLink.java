package com.esri.mo2.client.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A request to the content (folder) service of a map server, with raw data blocks beside the
 * XML. Both ways the body is framed the same: the length of the XML as an int and its UTF-8
 * bytes, then for each raw block its length as an int and its bytes.
 */
public class EsrimapCookieLink
{
  private final Esrimap esrimap;
  private String request;
  private final Vector rawDataSent = new Vector();
  private final Vector rawDataReceived = new Vector();
  private String response;
  private URLConnection connection;

  public EsrimapCookieLink(Esrimap esrimap)
  {
    this.esrimap = esrimap;
  }

  public void setRequest(String request)
  {
    this.request = request;
  }

  /** Adds a block of raw data to send after the request; a null block is left out. */
  public void addRawData(byte[] data)
  {
    if (data != null) {
      rawDataSent.add(data);
    }
  }

  /** Posts the request; false when there is none. */
  public boolean sendRequest() throws IOException
  {
    if (request == null) {
      return false;
    }
    URL url = new URL(esrimap.getURL().toExternalForm() + "?ServiceName=" + URLEncoder.encode("content", "UTF-8"));
    connection = url.openConnection();
    connection.setUseCaches(false);
    connection.setDoInput(true);
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/octet-stream");
    if (esrimap.getUsername() != null) {
      String pair = esrimap.getUsername() + ":" + esrimap.getPassword();
      connection.setRequestProperty("Authorization", "Basic " + Codecs.base64Encode(pair));
    }
    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
    byte[] xml = request.getBytes(StandardCharsets.UTF_8);
    out.writeInt(xml.length);
    out.write(xml);
    for (int i = 0; i < rawDataSent.size(); i++) {
      byte[] b = (byte[]) rawDataSent.get(i);
      out.writeInt(b.length);
      out.write(b);
    }
    out.flush();
    out.close();
    return true;
  }

  /** Reads the reply; false when nothing was sent or the reply is empty. */
  public boolean readResponse() throws IOException
  {
    if (connection == null) {
      return false;
    }
    DataInputStream in = new DataInputStream(connection.getInputStream());
    try {
      int length;
      try {
        length = in.readInt();
      } catch (EOFException e) {
        return false;
      }
      response = new String(read(in, length), StandardCharsets.UTF_8);
      rawDataReceived.clear();
      while (true) {
        int n;
        try {
          n = in.readInt();
        } catch (EOFException e) {
          break;
        }
        rawDataReceived.add(read(in, n));
      }
    } finally {
      in.close();
    }
    return true;
  }

  private static byte[] read(DataInputStream in, int length) throws IOException
  {
    if (length < 0) {
      throw new IOException("Bad block length " + length);
    }
    byte[] b = new byte[length];
    in.readFully(b);
    return b;
  }

  public String getResponse()
  {
    return response;
  }

  /** The raw data blocks of the reply, as byte arrays. */
  public Enumeration getRawDataReceived()
  {
    return rawDataReceived.elements();
  }
}
