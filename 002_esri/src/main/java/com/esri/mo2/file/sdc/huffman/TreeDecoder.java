package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

/**
 * Reads one Huffman code from a bit stream and gives the leaf it names, either as is (a tree
 * without table) or as the entry of the data table that the leaf indexes.
 */
public class TreeDecoder {

	private final DecodeTree tree;
	private final DataTable table;

	public TreeDecoder(DecodeTree tree) {
		this(tree, null);
	}

	public TreeDecoder(DecodeTree tree, DataTable table) {
		this.tree = tree;
		this.table = table;
	}

	/** The value of the next leaf read from the stream. */
	public int getDataIndex(IntelBitInputStream in) throws IOException {
		return tree.getCode(in);
	}

	public boolean isNumeric() {
		return table != null && table.isNumeric();
	}

	/** The int of the table entry that the next leaf indexes. */
	public int getIntData(IntelBitInputStream in) throws IOException {
		return table.getIntData(tree.getCode(in));
	}

	/** The bytes of the table entry that the next leaf indexes. */
	public byte[] getByteData(IntelBitInputStream in) throws IOException {
		return table.getByteData(tree.getCode(in));
	}
}
