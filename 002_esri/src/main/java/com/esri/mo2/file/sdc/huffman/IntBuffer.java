/*
 * Fixed-capacity int array with an append cursor and random-access set; release hands over the
 * array and drops the buffer's own reference.
 */
package com.esri.mo2.file.sdc.huffman;

class IntBuffer {
	private int[] buffer;
	private int length;
	private int capacity;

	IntBuffer(int size) {
		capacity = size;
		buffer = new int[capacity];
		length = 0;
	}

	void append(int val) {
		buffer[length++] = val;
	}

	void set(int index, int val) {
		buffer[index] = val;
	}

	int[] release() {
		int[] ret = buffer;
		buffer = null;
		return ret;
	}

	int getLength() {
		return length;
	}

	int getCapacity() {
		return capacity;
	}
}
