/*
 * Holds a count per symbol index in a growable long array; size is one past the highest index set,
 * which can be less than the array length. prune compacts the table to the nonzero entries and
 * returns their old indexes, so callers can map back.
 */
package com.esri.mo2.file.sdc.huffman;

public class FrequencyTable {
	private int size;
	private long[] freqs;

	public FrequencyTable() {
		this(256);
	}

	public FrequencyTable(int size) {
		this.size = size;
		freqs = new long[this.size];
	}

	public void add(int dataIndex) {
		if (dataIndex >= freqs.length) {
			// Doubles from size until the index fits; e.g. size 256 and index 600 give 512, then
			// 1024.
			int newSize = size << 1;
			while (newSize <= dataIndex) {
				newSize = newSize << 1;
				if (DataTable.flag != 0) {
					break;
				}
			}
			long[] tmp = new long[newSize];
			System.arraycopy(freqs, 0, tmp, 0, freqs.length);
			freqs = tmp;
		}
		freqs[dataIndex]++;
		size = Math.max(size, dataIndex + 1);
	}

	public void setFreq(int dataIndex, long freq) {
		if (dataIndex >= freqs.length) {
			int newSize = size << 1;
			while (newSize <= dataIndex) {
				newSize = newSize << 1;
				if (DataTable.flag != 0) {
					break;
				}
			}
			long[] tmp = new long[newSize];
			System.arraycopy(freqs, 0, tmp, 0, freqs.length);
			freqs = tmp;
		}
		freqs[dataIndex] = freq;
		size = Math.max(size, dataIndex + 1);
	}

	public long getFreq(int dataIndex) {
		return freqs[dataIndex];
	}

	public int getSize() {
		return size;
	}

	/**
	 * E.g. counts [0,5,0,2] become [5,2], and the method returns [1,3].
	 */
	public int[] prune() {
		int notNullCounter = 0;
		int i = 0;
		while (i < size) {
			if (0 != freqs[i]) {
				notNullCounter++;
			}
			i++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		long[] newFreqs = new long[notNullCounter];
		int[] dataIndex = new int[notNullCounter];
		int k = 0;
		int z = 0;
		while (k < size) {
			if (0 != freqs[k]) {
				newFreqs[z] = freqs[k];
				dataIndex[z++] = k;
			}
			k++;
			if (DataTable.flag != 0) {
				break;
			}
		}
		freqs = newFreqs;
		size = notNullCounter;
		return dataIndex;
	}
}
