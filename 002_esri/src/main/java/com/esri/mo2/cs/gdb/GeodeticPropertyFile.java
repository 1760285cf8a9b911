/*
 * Reads a whole URL resource as UTF-8 into memory once and then serves it like a random access
 * file. seek sets a character position, readLine returns the next line from there and advances it,
 * and getFilePointer reports where the next read starts. The row iterator calls seek, readLine and
 * getFilePointer together under a lock on this object, because all three share the one position
 * field.
 */
package com.esri.mo2.cs.gdb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

// Class GeodeticPropertyFile
//
/**
 * This class provides random access to GDI resource files.
 *
 *@see                java.io.RandomAccessFile
 */
public class GeodeticPropertyFile
{
	int position = 0;
	StringBuffer content;
	/**
	 * Opens a random access file from a properties resource file.
	 *
	 *@param  url URL of the resource file to process.
	 */
	public GeodeticPropertyFile(URL url) throws IOException
	{
		try
		{
			InputStream is = url.openStream();
			InputStreamReader isr = new InputStreamReader(is, "UTF8");
			BufferedReader br = new BufferedReader(isr);
			int totalCharsRead = 0;
			
			content = new StringBuffer(4096);
			
			while ((totalCharsRead = br.read()) != -1)
				content.append((char)totalCharsRead);

			br.close();
		}
		catch (Exception e)
		{
			if (e instanceof IOException)
				throw (IOException)e;
			throw new IOException(e.toString());
		}
	}

	public long getFilePointer() throws IOException
	{
		if (content == null)
			throw new IOException();
		return position;
	}

	public void seek(long handle) throws IOException
	{
		if (content == null || handle > content.length())
			throw new IOException();
		position = (int)handle;
	}

	public long length() throws IOException
	{
		if (content == null)
			throw new IOException();
		return (long)content.length();
	}

	public String readLine() throws IOException
	{
		if (content == null)
			throw new IOException();
		if (position >= content.length())
			throw new IOException();
		char ch;
		// Skips any run of line breaks before the line, so a blank line is never returned. If only
		// breaks remain, it throws, and callers treat that as the end of the data.
		while((ch = content.charAt(position)) == '\n' || ch == '\n' || ch == '\r')
		{
			++position;
			if (position >= content.length())
				throw new IOException();
		}
		int start = position;
		++position;
		int end = content.length();
		while(position < end && (ch = content.charAt(position)) != '\n' && ch != '\n' && ch != '\r')
		{
			++position;
			if (position == end)
				break;
		}
		// The returned text excludes the break. The position is left on the break, and the next
		// call skips it.
		return content.substring(start, position);
	}
}
