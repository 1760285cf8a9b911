package com.esri.mo2.file.sdc.huffman;

/**
 * The values that the leaves of a Huffman decode tree stand for: a leaf's code is an index into
 * the table, which holds either ints or byte strings.
 */
public abstract class DataTable {

	/** Shared switch read by the decoding loops; set, it makes them stop early. */
	public static int flag = 0;

	public abstract int getTableSize();

	public abstract boolean isNumeric();

	public abstract int getIntData(int dataIndex);

	public abstract int getDataIndex(int value);

	public abstract byte[] getByteData(int dataIndex);
}
