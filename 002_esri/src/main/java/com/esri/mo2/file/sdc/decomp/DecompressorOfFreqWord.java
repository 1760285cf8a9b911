/*
 * Decodes Huffman-coded strings of bounded length. start reads the maximum word length, skips one
 * value, reads the space-separated flag, then loads a decode tree and a frequency table that
 * together build the TreeDecoder. getData fills a buffer of that length with decoded byte groups
 * until a group whose first byte is zero ends a word, and returns the bytes as a String in the
 * platform charset.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.file.sdc.huffman.DecodeTree;
import com.esri.mo2.file.sdc.huffman.SimpleFreqDataTable;
import com.esri.mo2.file.sdc.huffman.TreeDecoder;

import java.io.IOException;

public class DecompressorOfFreqWord implements IDecompressor {

  private int wordLength;
  private boolean spaceSeparated;
  private DecodeTree decodeTree;
  private SimpleFreqDataTable freqTable;
  private TreeDecoder treeDecoder;
  private byte[] wordBuffer;

  public void start(IntelBitInputStream inputStream) throws IOException {

    wordLength = inputStream.readVarInt(5);
    inputStream.readVarInt(5);
    spaceSeparated = inputStream.readBoolean();

    decodeTree = new DecodeTree();
    decodeTree.loadFromStream(inputStream);
    freqTable = new SimpleFreqDataTable();
    freqTable.loadFromStream(inputStream, decodeTree);
    treeDecoder = new TreeDecoder(decodeTree, freqTable);

    // Holds one decoded string; a string longer than wordLength raises an IOException in
    // readWordBytes.
    wordBuffer = new byte[wordLength];
  }

  public Object getData(IntelBitInputStream inputStream) throws IOException {

    boolean aborted = DecompressorOfNumLen.aborted;
    int wordCount = 0;
    if (spaceSeparated) {
      // words are joined with single spaces until an empty word is read
      int lastWordCount = 0;
      // Trace for words "AB", "C", then an empty word: the count goes 2, space, 3; then 4, space,
      // 5; the empty word returns 5, equal to the last count, so the loop ends and the trailing
      // space is dropped, leaving "AB C". An empty first word gives "".
      while (lastWordCount != (wordCount = readWordBytes(inputStream, wordCount))) {
        // the separator is dropped again when no word follows, so it may stand past the end
        if (wordCount < wordBuffer.length)
          wordBuffer[wordCount] = ' ';
        wordCount++;
        lastWordCount = wordCount;
        if (aborted)
          break;
      }
      if (aborted)
        wordCount = readWordBytes(inputStream, wordCount);
      else if (wordCount > 0)
        wordCount--;
    }
    else
      wordCount = readWordBytes(inputStream, wordCount);

    String result = new String(wordBuffer, 0, wordCount);
    return result;
  }

  /**
   * Appends decoded groups to wordBuffer from wordCount and returns the new count; writing past
   * the buffer becomes an IOException.
   */
  private int readWordBytes(IntelBitInputStream inputStream, int wordCount)
    throws IOException {
    try {
      while (true) {
        byte[] val = treeDecoder.getByteData(inputStream);
        if (val[0] == 0) {
          return wordCount;
        }
        System.arraycopy(val, 0, wordBuffer, wordCount, val.length);
        wordCount += val.length;
        if (DecompressorOfNumLen.aborted)
          break;
      }
    }
    catch (ArrayIndexOutOfBoundsException ex) {
      throw new IOException(
        "FreqWord: string is longer than declared. Probably, file is corrupted");
    }
    return wordCount;
  }

}
