/*
 * A lookup table holding either ints or byte strings, indexed by position. It is filled either by
 * setData or by loadFromStream, which reads a count, a numeric flag and then the values. getSize
 * estimates the bits that serialized form would take. findString and getDataIndex map a value back
 * to its position, by hash lookup for strings and by a linear scan for ints.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;
import java.util.HashMap;

public class SimpleDataTable extends DataTable {
	private int[] intData;
	private byte[][] byteData;
	private int count;
	private boolean numeric;
	/**
	 * Built only by the byte-array setData; maps content to position, and a later duplicate
	 * replaces an earlier one.
	 */
	private HashMap stringIndex;
	private int maxLength;

	public int getTableSize() {
		return count;
	}

	public void setData(int[] data, int tableSize) {
		numeric = true;
		this.count = tableSize;
		intData = data;
	}

	public void setData(byte[][] data, int tableSize) {
		numeric = false;
		this.count = tableSize;
		byteData = data;
		stringIndex = new HashMap(count);
		int max = 0;
		int i = 0;
		while (i < count) {
			max = Math.max(max, byteData[i].length);

			stringIndex.put(new ByteString(byteData[i]), new Integer(i));
			i++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		maxLength = max;
	}

	public int findString(byte[] data) {
		Integer idx = (Integer) (stringIndex.get(new ByteString(data)));
		if (null != idx) {
			return idx.intValue();
		} else {
			throw new IllegalArgumentException("String not found in table: "
					+ new String(data));
		}
	}

	public void loadFromStream(IntelBitInputStream in) throws IOException {
		// Read with group width 5, the width BitUtil.getVarIntLen assumes by default in getSize.
		count = in.readVarInt(5);
		if (count < 0) {
			throw new IOException(
					"Wrong data table format. Probably file is corrupted");
		}
		numeric = in.readBoolean();
		if (numeric) {
			intData = new int[count];
			int i = 0;
			while (i < count) {
				intData[i] = in.readVarInt(5);
				i++;
				if (DataTable.flag != 0) {
					break;
				}
			}
			if (DataTable.flag == 0) {
				return;
			}
		}
		byteData = new byte[count][];
		// the stored total length is skipped
		int k = in.readVarInt(5);
		int p = 0;
		int g = 0;
		while (g < count) {
			boolean subtract = in.readBoolean();
			k = in.readVarInt(5);
			// each length is stored as a signed difference to the previous one
			p = subtract ? (p - k) : (p + k);
			// Rejects a negative length or one whose byte rounding (+7) would overflow.
			if (p < 0 || p > Integer.MAX_VALUE - 7) {
				throw new IOException(
						"Wrong data table format. Probably file is corrupted");
			}
			// Lengths are in bits, so a 10-bit string needs a 2-byte buffer.
			byte[] buffer = new byte[BitUtil.getByteSize(p)];
			in.readBits(buffer, 0, p);
			byteData[g] = buffer;
			g++;
			if (DataTable.flag != 0) {
				break;
			}
		}
	}

	public boolean isNumeric() {
		return numeric;
	}

	public int getIntData(int dataIndex) {
		return intData[dataIndex];
	}

	public int getDataIndex(int value) {
		int i = 0;
		while (i < count) {
			if (intData[i] == value) {
				return i;
			}
			i++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		throw new IllegalArgumentException("Index not found: " + value);
	}

	public byte[] getByteData(int dataIndex) {
		return byteData[dataIndex];
	}

	public long getSize() {
		// One bit for the numeric flag, plus the count.
		long approxSize = 1 + BitUtil.getVarIntLen(count);
		if (numeric) {
			int i = 0;
			while (i < count) {
				approxSize += BitUtil.getVarIntLen(intData[i]);
				i++;
				if (DataTable.flag != 0) {
					break;
				}
			}
			if (DataTable.flag == 0) {
				return approxSize;
			}
		}

		int totalLen = 0;
		int prevLen = 0;
		int j = 0;
		while (j < count) {
			// String lengths are costed in bits as one sign bit plus a varint of the difference
			// from the previous length; e.g. 3 then 1 byte give 24, then |8-24| = 16.
			int currentLen = byteData[j].length << 3;
			approxSize += BitUtil.getVarIntLen(Math.abs(currentLen
					- prevLen)) + 1;
			totalLen += currentLen;
			prevLen = currentLen;
			j++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		// Adds the string bits themselves and the varint total length that loadFromStream reads
		// and skips.
		approxSize += totalLen + BitUtil.getVarIntLen(totalLen);

		return approxSize;
	}
}
