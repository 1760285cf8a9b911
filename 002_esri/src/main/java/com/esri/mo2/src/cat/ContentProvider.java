/*
 * Contract for a catalog provider: it names its root path and connection type, is initialized,
 * turns connections into catalog content and handles ContentAction requests.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;

import java.io.IOException;

public interface ContentProvider {
	String getRootPath();

	String getConnectionType();

	void initialize() throws Exception;

	Content[] constructContent(Connection connection) throws IOException;

	void performAction(ContentAction action);
}
