/*
 * Writes an encrypted request to an output stream in a length-prefixed layout: an int length and
 * the encrypted, URL-encoded username|password string, an int length and the request URL-encoded
 * then encrypted as ISO-8859-1 bytes, then a long holding 0 or the length of an attached file
 * followed by its bytes. Both sendRequest variants build a new Crypto and close the output when
 * done, so an instance sends one request. Credentials come from a constructor or the setters and
 * are read at send time.
 */
package com.esri.mo2.client.io;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class EsrimapSecureOutputStream {

	private String username;
	private String password;
	private byte flags = (byte) 0;

	protected DataOutputStream _dataOut = null;

	private static final String ENCODING = "UTF8";

	public EsrimapSecureOutputStream(OutputStream out, String username,
			String password) throws UnsupportedEncodingException {
		this.username = username;
		this.password = password;
		_dataOut = new DataOutputStream(out);
	}

	public EsrimapSecureOutputStream(OutputStream out)
			throws UnsupportedEncodingException {
		this.username = null;
		this.password = null;
		_dataOut = new DataOutputStream(out);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void sendRequest(String request) throws IOException {
		Crypto crypto = new Crypto();
		crypto.setEncipherRow("ROW_KEY_PLACEHOLDER");
		crypto.setEncipherColumn("COLUMN_KEY_PLACEHOLDER");
		// URLEncoder.encode without a charset uses the platform default encoding.
		request = java.net.URLEncoder.encode(request);
		String encryptedRequest = crypto.Encrypt(request, -1);

		String encryptedCredential = crypto.Encrypt(username + "|" + password,
				-1);
		encryptedCredential = crypto.urlEncode(encryptedCredential);
		_dataOut.writeInt( encryptedCredential.getBytes().length );
		_dataOut.writeBytes( encryptedCredential );
		_dataOut.flush();
		// The length prefix and the payload both use ISO-8859-1 bytes, so the count matches the
		// bytes written.
		_dataOut.writeInt( encryptedRequest.getBytes("8859_1").length );
		_dataOut.write( encryptedRequest.getBytes("8859_1") );
		_dataOut.flush();
		// A zero long tells the reader that no file content follows.
		_dataOut.writeLong( 0 );
		_dataOut.flush();
		_dataOut.close();

		if (BaseEsrimap.stopFlag != 0)
			Action.popupCount++;
	}

	/**
	 * Writes the same header as sendRequest(String), then the file length as a long and the file
	 * content copied in 1024-byte chunks.
	 */
	public void sendRequest(String request, String filename) throws IOException {
		Crypto crypto = new Crypto();
		crypto.setEncipherRow("ROW_KEY_PLACEHOLDER");
		crypto.setEncipherColumn("COLUMN_KEY_PLACEHOLDER");
		request = java.net.URLEncoder.encode(request);
		String encryptedRequest = crypto.Encrypt(request, -1);

		String encryptedCredential = crypto.Encrypt(username + "|" + password,
				-1);
		encryptedCredential = crypto.urlEncode(encryptedCredential);
		_dataOut.writeInt( encryptedCredential.getBytes().length );
		_dataOut.writeBytes( encryptedCredential );
		_dataOut.flush();
		_dataOut.writeInt( encryptedRequest.getBytes("8859_1").length );
		_dataOut.write( encryptedRequest.getBytes("8859_1") );
		_dataOut.flush();

		BufferedInputStream in = null;
		try {
			File file = new File(filename);
			// The length goes out before the content so the reader knows how many bytes follow; a
			// missing file makes FileInputStream throw before anything about the file is written,
			// and the error is logged and rethrown.
			long fileLength = file.length();
			in = new BufferedInputStream(new FileInputStream(file));
			_dataOut.writeLong( fileLength );
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			while ( bytesRead != -1 ) {
				bytesRead = in.read( buffer );
				if (bytesRead > 0) {
					_dataOut.write( buffer,0,bytesRead );
					if ( BaseEsrimap.stopFlag != 0 )
						break;
				}
			}
		} catch (IOException e) {
			MessageCentre.get().log(this, e);
			throw e;
		} finally {
			// in is still null if opening the file failed, which the NullPointerException catch
			// covers.
			try {
				in.close();
			} catch (NullPointerException e1) {
				in = null;
			}
			// The output is flushed and closed whether or not the copy succeeded.
			_dataOut.flush();
			_dataOut.close();
		}
	}
}
