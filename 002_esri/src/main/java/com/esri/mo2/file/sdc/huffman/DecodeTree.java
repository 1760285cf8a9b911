/*
 * Reads a serialized Huffman tree and decodes symbols with it from a bit stream. All nodes live in
 * one int array: two child slots per internal node, then the leaf values from leafStart on. A
 * child number below internalCount names another internal node, and a larger one names a leaf.
 * loadFromStream must run before getCode.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecodeTree {
	private int internalCount;
	private int[] nodes;
	private int nodeCount;
	private int leafStart;

	public void loadFromStream(IntelBitInputStream in) throws IOException {
		int leaveCount = in.readInt();
		int leaveSize = in.readInt();
		if (leaveCount < 1 || leaveCount > Integer.MAX_VALUE / 3) {
			throw new IOException(
					"Wrong Huffman tree format. Probably file is corrupted");
		}
		internalCount = leaveCount - 1;
		// Child numbers run up to 2*internalCount, which sets the bit width of a child; e.g. 4
		// leaves give 3 internal nodes, a largest child of 6, and 3 bits.
		int nodeSize = BitUtil.getBitLen((internalCount << 1) - 1 + 1);
		nodeCount = 2 * internalCount + leaveCount;
		nodes = new int[nodeCount];
		int i = 0;
		int k = 0;
		while (k < internalCount) {
			nodes[i++] = readNode(in, nodeSize);
			nodes[i++] = readNode(in, nodeSize);
			k++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		leafStart = i;
		int k1 = 0;
		while (k1 < leaveCount) {
			nodes[i++] = in.readBits(leaveSize);
			k1++;
			if (DataTable.flag != 0) {
				break;
			}
		}
	}

	private int readNode(IntelBitInputStream in, int nodeSize)
			throws IOException {
		int node = in.readBits(nodeSize);
		if (node < 0 || node > (internalCount << 1)) {
			throw new IOException(
					"Wrong Huffman tree format. Probably file is corrupted");
		}
		return node;
	}

	public int getNumberOfLeaves() {
		return 1 + internalCount;
	}

	public int getCode(IntelBitInputStream in) throws IOException {
		int node = 0;
		int offset = 0;
		while (node < internalCount) {
			if (in.readBoolean()) {
				offset++;
			}
			node = nodes[offset];
			if (DataTable.flag != 0) {
				node = nodes[offset];
			}
			if (node >= internalCount) {
				break;
			}
			offset = node << 1;
			if (DataTable.flag != 0) {
				break;
			}
		}
		// Leaf numbers start at internalCount, so subtracting it indexes the leaf values stored
		// from leafStart.
		return nodes[leafStart + node - internalCount];
	}
}
