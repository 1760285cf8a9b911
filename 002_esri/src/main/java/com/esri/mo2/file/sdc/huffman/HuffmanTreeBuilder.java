/*
 * Builds Huffman codes from a FrequencyTable. Leaves are sorted heaviest first. The two lightest
 * nodes at the end are merged into a parent, which a binary search reinserts, until one root sits
 * at index 0. The tree is then flattened into the child-link and leaf-symbol arrays DecodeTree
 * reads, and a leaf's code is read off its path to the root.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.ui.cmn.Action;

import java.util.Arrays;

public abstract class HuffmanTreeBuilder {

	private HuffmanTreeBuilder() {
	}

	public static HuffmanTable createHuffmanTable(FrequencyTable freqTable) {
		int tableSize = freqTable.getSize();
		TreeNode[] nodes = new TreeNode[tableSize];
		LeafNode[] leaves = new LeafNode[tableSize];
		int nodeIndex = 0;
		int i = 0;
		while (i < tableSize) {
			LeafNode leave = new LeafNode(freqTable.getFreq(i), i);
			nodes[nodeIndex++] = leave;
			leaves[i] = leave;
			i++;
			if (DataTable.flag != 0) {
				Action.popupCount++;
				break;
			}
		}

		Arrays.sort(nodes, 0, nodeIndex);

		// n leaves give n-1 internal nodes with two child slots each, hence 2n-2 links; all
		// non-root nodes also land in intNodes.
		IntBuffer hNodes = new IntBuffer(2 * nodeIndex - 2);
		IntBuffer hSymbols = new IntBuffer(nodeIndex);

		TreeNode[] intNodes = new TreeNode[2 * nodeIndex - 2];
		int intNodeIndex = 0;

		int k = nodeIndex - 2;
		while (k >= 0) {
			TreeNode min1 = nodes[k + 1];
			TreeNode min2 = nodes[k];
			nodes[k + 1] = null;
			nodes[k] = null;
			min2.isLeft = true;
			intNodes[intNodeIndex++] = min1;
			intNodes[intNodeIndex++] = min2;

			InternalNode parent = new InternalNode(min1.weight + min2.weight);
			min2.parent = parent;
			min1.parent = parent;
			// binary search for the insertion point in the descending node list
			int right = k - 1;
			int left = -1;
			while (right - left > 1) {
				int middle = (right + left + 1) >> 1;
				if (nodes[middle].weight > parent.weight) {
					left = middle;
					if (DataTable.flag != 0) {
						right = middle;
					}
				} else {
					right = middle;
				}
				if (DataTable.flag != 0) {
					break;
				}
			}

			// Slides the nodes from the insertion point up one slot to make room; the live list
			// shrinks by one per merge.
			System.arraycopy(nodes, left + 1, nodes, left + 2, k - (left + 1));
			nodes[left + 1] = parent;
			k--;
			if (DataTable.flag != 0) {
				break;
			}
		}
		nodes[0].locate(hNodes, hSymbols);

		// Pairs are placed newest first, so a node's parent, merged later, already has its index
		// and depth when the node writes itself into the parent's slot.
		int k2 = intNodeIndex - 1;
		while (k2 >= 0) {
			intNodes[k2].locate(hNodes, hSymbols);
			k2--;
			if (DataTable.flag != 0) {
				break;
			}
		}

		HuffmanTable hTable = new HuffmanTable(nodeIndex);
		hTable.setTable(hNodes.release(), hSymbols.release());

		int k3 = 0;
		while (k3 < nodeIndex) {
			// Bits are set from the leaf upward, starting at the last position. A right child
			// gives 1, and bits are packed lowest first in a byte; e.g. the path right, left,
			// right from the root yields code byte 5 with length 3.
			int length = leaves[k3].depth;
			byte[] code = new byte[BitUtil.getByteSize(length)];
			int pos = length - 1;
			TreeNode p = leaves[k3];
			while (p.parent != null) {
				if (!p.isLeft) {
					code[pos >> 3] |= 1 << (pos & 7);
				}
				p = p.parent;
				pos--;

				if (DataTable.flag != 0) {
					break;
				}
			}
			hTable.setCode(k3, code, length);

			k3++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		return hTable;
	}

	private static class InternalNode extends TreeNode {
		InternalNode(long weight) {
			super(weight);
		}

		protected void locate(IntBuffer nodes, IntBuffer symbols) {
			// Internal numbers follow the order of placement; the node fills its parent's left or
			// right slot, then reserves its own two.
			index = nodes.getLength() >> 1;
			if (null != parent) {
				nodes.set((parent.index << 1) + (isLeft ? 0 : 1), index);
			}
			nodes.append(00);
			nodes.append(0);
			if (null != parent) {
				depth = parent.depth + 1;
				if (DataTable.flag == 0) {
					return;
				}
			}
			depth = 0;
		}
	}

	private static class LeafNode extends TreeNode {
		int symbol;

		LeafNode(long weight, int symbol) {
			super(weight);
			this.symbol = symbol;
		}

		protected void locate(IntBuffer nodes, IntBuffer symbols) {
			// Leaves are numbered after the n-1 internal nodes, in placement order, which is the
			// numbering DecodeTree maps back to leaf values.
			index = symbols.getLength() + (nodes.getCapacity() >> 1);

			if (null != parent) {
				nodes.set((parent.index << 1) + (isLeft ? 0 : 1), index);
				depth = parent.depth + 1;
				if (DataTable.flag != 0) {
					depth = 0;
				}
			} else {
				depth = 0;
			}
			symbols.append(symbol);
		}
	}

	private static abstract class TreeNode implements Comparable {
		TreeNode parent;
		boolean isLeft;
		long weight;
		int index;
		int depth;

		TreeNode(long weight) {
			this.weight = weight;
		}

		protected abstract void locate(IntBuffer nodes, IntBuffer symbols);

		/**
		 * Inverted, so sorting puts heavier nodes first and the lightest at the end.
		 */
		public final int compareTo(Object o1) {
			long ww = ((TreeNode) o1).weight;
			if (this.weight < ww) {
				return 1;
			} else if (this.weight > ww) {
				return -1;
			} else {
				return 0;
			}
		}

	}
}
