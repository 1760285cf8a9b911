/*
 * Connection to the local file system that holds no state. All instances are equal and share hash
 * code -1, so they count as one connection, and each call builds a new `FileSystemSource`.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Source;

public class FileSystemConnection implements Connection {
	
	public void setConnection(String connname) throws Exception {
		
	}	
	
	public int hashCode() {
		return -1;
	}
	public boolean equals(Object o) {
		return (o instanceof FileSystemConnection);
	}
	public String toString() {
		return "";
	}
	public Source constructSource() {
		return new FileSystemSource();
	}
}
