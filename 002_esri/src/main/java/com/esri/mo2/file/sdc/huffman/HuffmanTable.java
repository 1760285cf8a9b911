/*
 * Holds a built Huffman code and length per symbol index, plus the flattened child links and leaf
 * symbols used to estimate the serialized tree size.
 */
package com.esri.mo2.file.sdc.huffman;

public class HuffmanTable {
	private byte[][] codes;
	private int[] lengths;
	private int tableSize;
	private int[] links;
	private int[] symbols;

	public HuffmanTable(int tableSize) {
		this.tableSize = tableSize;
		lengths = new int[this.tableSize];
		codes = new byte[this.tableSize][];
	}

	public void setCode(int index, byte[] code, int length) {
		codes[index] = code;
		lengths[index] = length;
	}

	public int getTableSize() {
		return tableSize;
	}

	public void setTable(int[] links, int[] symbols) {
		this.links = links;
		this.symbols = symbols;
	}

	public int getLength(int dataIndex) {
		return lengths[dataIndex];
	}

	public long getSize() {
		// Mirrors the layout DecodeTree reads: a fixed 64 bits, then each child link and each leaf
		// at a width derived from the symbol count; a single symbol still takes one bit.
		int leaveSize = BitUtil.getBitLen(symbols.length - 1);
		if (1 == symbols.length) {
			leaveSize = 1;
		}
		int nodeSize = BitUtil.getBitLen((symbols.length - 1) << 1);
		return 8 * 8 + links.length * nodeSize + symbols.length * leaveSize;
	}
}
