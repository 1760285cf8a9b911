/*
 * Small bit-size helpers used when sizing Huffman tables and their serialized data.
 */
package com.esri.mo2.file.sdc.huffman;

class BitUtil {
	public static int getBitLen(int val) {
		if (0 == val) {
			return 0;
		}
		int len = 0;
		while (val != 0) {
			val = val >>> 1;
			len++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		return len;
	}

	public static int getByteSize(int bits) {
		return (bits + 7) >> 3;
	}

	public static int getVarIntLen(int in, int len) {
		int ii = 0;
		do {
			// A group costs len data bits plus one extra bit, so 40 with len 5 takes two groups,
			// 12 bits.
			ii += len + 1;
			in = in >>> len;
		} while (0 != in);
		return ii;
	}

	public static int getVarIntLen(int in) {
		return getVarIntLen(in, 5);
	}
}
