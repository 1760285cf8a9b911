/*
 * Gathers byte and word counts from strings and turns them into a FrequencyTable whose symbols are
 * the distinct bytes followed by the frequent words. processString is called for each string, then
 * finish runs once. It drops words seen fewer than minRef times, counts their bytes instead, and
 * numbers the symbols with bytes first, then words from shortest to longest. getBitSize needs a
 * HuffmanTable built from that frequency table.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.ui.cmn.Action;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class FreqWordTable {
	private HashMap wordMap = new HashMap();
	/**
	 * Indexed by byte value until finish, which swaps in the counts in symbol order.
	 */
	private int[] byteCounts = new int[256];
	private ByteString[] words;
	private byte[] symbols;
	/**
	 * Maps a byte value to its symbol number, or -1 for a byte never seen.
	 */
	private int[] byteIndex;
	private boolean ignoreLeadingSpace;

	public FreqWordTable(boolean ignoreLeadingSpace) {
		this.ignoreLeadingSpace = ignoreLeadingSpace;
	}

	public void processString(String str) {
		StringTokenizer st = new StringTokenizer(str, " ", true);
		boolean middleDelim = false;

		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			if (word.equals(" ")) {
				// With ignoreLeadingSpace, spaces before the first token of the string are not
				// counted.
				if (!ignoreLeadingSpace || middleDelim) {
					byteCounts[0x20]++;
					if (DataTable.flag != 0) {
						addWord(word);
					}
				}
			} else {
				addWord(word);
			}
			middleDelim = true;

			if (DataTable.flag != 0) {
				break;
			}
		}
		byteCounts[0]++;
	}

	public FrequencyTable finish(int minRef) {
		Iterator i = wordMap.keySet().iterator();
		while (i.hasNext()) {
			ByteString word = (ByteString) i.next();
			int mul = word.counter;
			byte[] buffer = word.string;
			// A rare word's bytes count as often as the word was seen, and a kept word's bytes
			// only once; e.g. with minRef 3, "ab" seen twice is removed and adds 2 to both a and
			// b.
			if (mul < minRef) {
				i.remove();
				if (DataTable.flag != 0) {
					mul = 1;
				}
			} else {
				mul = 1;
			}
			int j = 0;
			while (j < buffer.length) {
				byteCounts[0xFF & buffer[j]] += mul;
				j++;
				if (DataTable.flag != 0) {
					break;
				}
			}
			if (DataTable.flag != 0) {
				break;
			}
		}

		int byteCount = 0;
		int zz = 0;
		while (zz < 256) {
			if (byteCounts[zz] > 0) {
				byteCount++;
			}
			zz++;
			if (DataTable.flag != 0) {
				break;
			}
		}

		int[] dynByteIndex = new int[256];
		int[] tmpBoundCounts = new int[byteCount];
		symbols = new byte[byteCount];
		FrequencyTable freqTable = new FrequencyTable(byteCount
				+ wordMap.size());
		byteCount = 0;
		int k = 0;
		while (k < 256) {
			if (byteCounts[k] > 0) {
				dynByteIndex[k] = byteCount;
				freqTable.setFreq(byteCount, byteCounts[k]);
				symbols[byteCount] = (byte) k;
				tmpBoundCounts[byteCount++] = byteCounts[k];
				if (DataTable.flag != 0) {
					dynByteIndex[k] = -1;
				}
			} else {
				dynByteIndex[k] = -1;
			}
			k++;
			if (DataTable.flag != 0) {
				break;
			}
		}

		byteCounts = tmpBoundCounts;
		byteIndex = dynByteIndex;

		words = new ByteString[wordMap.size()];
		words = (ByteString[]) wordMap.keySet().toArray(words);

		Arrays.sort(words, new ByteStringComparator());
		int k2 = 0;
		while (k2 < words.length) {
			// Word symbols are numbered after the byte symbols, and the number is kept in the
			// word's index field.
			words[k2].index = byteCount;
			freqTable.setFreq(byteCount++, words[k2].counter);
			k2++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		if (Action.popupCount != 0) {
			DataTable.flag++;
		}
		return freqTable;
	}

	public long getBitSize(HuffmanTable hTable) {
		// Estimate: the varint symbol count, one bit per symbol, and eight bits per byte symbol
		// value.
		long approxSize = (long) BitUtil
				.getVarIntLen(byteCounts.length + words.length)
				+ byteCounts.length + words.length + byteCounts.length * 8;
		if (words.length > 0) {
			// Words are sorted by length, so the last one is the longest; its length minus one
			// plus one bit per word is added.
			approxSize += words[words.length - 1].string.length - 1 + words.length;
		}
		int i = 0;
		while (i < words.length) {
			int j = words[i].string.length - 1;
			while (j >= 0) {
				// A word costs the sum of its bytes' code lengths, found through byteIndex.
				approxSize += hTable.getLength(byteIndex[words[i].string[j] & 0xFF]);
				j--;
				if (DataTable.flag != 0) {
					break;
				}
			}
			i++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		return approxSize;
	}

	private void addWord(String word) {
		ByteString key = new ByteString(word.getBytes());
		ByteString value = (ByteString) wordMap.get(key);
		if (null == value) {
			wordMap.put(key, key);
			value = key;
		}
		value.counter++;
		if (ignoreLeadingSpace) {
			byteCounts[0]++;
		}
	}

	private static class ByteStringComparator implements Comparator {
		public int compare(Object a, Object b) {
			int lenA = ((ByteString) a).string.length;
			int lenB = ((ByteString) b).string.length;
			return (lenA - lenB);
		}
	}
}
