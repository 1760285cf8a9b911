/*
 * Wraps a byte array as a map key that is hashed and compared by content; counter and index are
 * free slots that FreqWordTable fills per word.
 */
package com.esri.mo2.file.sdc.huffman;

import java.util.Arrays;

public class ByteString {
	public final byte[] string;
	public int counter = 0;
	public int index = 0;

	public ByteString(byte[] string) {
		this.string = string;
	}

	public int hashCode() {
		int res = 0;
		int i = 0;
		while (i < string.length) {
			// Shift-and-xor mix of the bytes, so equal contents give equal hashes.
			res = (res << 1) ^ string[i];
			i++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		return res;
	}

	public boolean equals(Object o) {
		if (o instanceof byte[]) {
			return Arrays.equals(string, (byte[]) o);
		} else if (o instanceof ByteString) {
			return Arrays.equals(string, ((ByteString) o).string);
		} else {
			return false;
		}
	}
}
