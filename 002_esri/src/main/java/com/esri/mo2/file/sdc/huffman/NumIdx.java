/*
 * Splits an int into a small index (bit length, negative flag, low bit) and the data bits below
 * its leading bit; createData rebuilds the int from both.
 */
package com.esri.mo2.file.sdc.huffman;

public class NumIdx {
	private NumIdx() {
	}

	public static int getDataBitLen(int idx) {
		int len = idx >> 2;
		return (len > 0) ? len - 1 : 0;
	}

	public static int getIdx(int in) {
		int sign = in & 1;
		in = in >> 1;
		int exp = 0;
		while (in != 0 && -1 != in) {
			exp++;
			in = in >> 1;
			if (DataTable.flag != 0) {
				break;
			}
		}
		// E.g. 10: the low bit is 0, and 5 has three bits, so the index is 12.
		return (exp << 2) | (in & 2) | sign;
	}

	public static int createData(int idx, int in) {
		int ret = 0;
		int idxlen = idx >> 2;
		if (idxlen > 30) {
			throw new IllegalArgumentException("int overflow in NumLen IDX");
		}
		ret = 1 << (idxlen - 1);
		ret = ret | (in & (-1 >>> (32 - idxlen - 1)));
		if (0 != (idx & 2)) {
			ret = ~ret;
		}
		ret = (ret << 1) | (idx & 1);
		return ret;
	}
}
