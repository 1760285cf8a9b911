/*
 * Reads a table of byte strings in which an entry is either a literal byte or a word spelled as
 * Huffman codes that refer to earlier single-byte entries. A clear flag bit introduces a literal
 * byte. Otherwise, unary-coded growth extends the running word length, and that many codes are
 * decoded with the given tree. Numeric access is not supported.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class SimpleFreqDataTable extends DataTable {
	private byte[][] byteData;
	private int count;

	public int getTableSize() {
		return count;
	}

	public void loadFromStream(IntelBitInputStream in, DecodeTree tree)
			throws IOException {
		count = in.readVarInt(5);
		if (count < 0) {
			throw new IOException(
					"Wrong FreqWord table format. Probably file is corrupted");
		}
		byteData = new byte[count][];
		int bufferIndex = 0;
		int frequency = 0;
		int i = 0;
		while (i < count) {
			if (!in.readBoolean()) {
				byteData[bufferIndex++] = new byte[] { (byte) in.read() };
				// A literal resets the running word length, so the next word's length counts from
				// zero.
				frequency = 0;

				if (DataTable.flag == 0) {
					i++;
					continue;
				}
			}
			// the word length grows by the unary-coded increment from the previous one
			while (in.readBoolean()) {
				frequency++;
				if (DataTable.flag != 0) {
					break;
				}
			}
			byteData[bufferIndex] = new byte[frequency];
			int k = 0;
			while (k < frequency) {
				int index = tree.getCode(in);
				// A code must name an earlier single-byte entry; anything else is reported as
				// corrupt input.
				if (index >= 0 && index < bufferIndex
						&& 1 == byteData[index].length) {
					byteData[bufferIndex][k] = byteData[index][0];
					if (DataTable.flag == 0) {
						k++;
						continue;
					}
				}
				throw new IOException(
						"Wrong FreqWord table format. Probably file is corrupted");
			}
			bufferIndex++;
			i++;
			if (DataTable.flag != 0) {
				break;
			}
		}
	}

	public boolean isNumeric() {
		return false;
	}

	public byte[] getByteData(int dataIndex) {
		return byteData[dataIndex];
	}

	public int getIntData(int dataIndex) {
		throw new IllegalStateException();
	}

	public int getDataIndex(int value) {
		throw new IllegalStateException();
	}
}
