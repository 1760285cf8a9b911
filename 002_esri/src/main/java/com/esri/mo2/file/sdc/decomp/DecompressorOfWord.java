package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.file.sdc.huffman.DecodeTree;
import com.esri.mo2.file.sdc.huffman.SimpleDataTable;
import com.esri.mo2.file.sdc.huffman.TreeDecoder;

import java.io.IOException;

/**
 * Text made of words from a table. The block header holds the longest text in bytes, a Huffman
 * decode tree and the table of words it indexes. A value is a run of word codes ended by the code
 * of the empty word; the words are joined with single spaces.
 */
public class DecompressorOfWord implements IDecompressor {

  private TreeDecoder treeDecoder;
  private byte[] textBuffer;

  public void start(IntelBitInputStream inStream) throws IOException {
    int maxLength = inStream.readVarInt(5);
    DecodeTree tree = new DecodeTree();
    tree.loadFromStream(inStream);
    SimpleDataTable words = new SimpleDataTable();
    words.loadFromStream(inStream);
    treeDecoder = new TreeDecoder(tree, words);
    textBuffer = new byte[maxLength];
  }

  public Object getData(IntelBitInputStream inStream) throws IOException {
    int length = 0;
    try {
      while (true) {
        byte[] word = treeDecoder.getByteData(inStream);
        if (word.length == 0)
          break;
        if (length > 0)
          textBuffer[length++] = ' ';
        System.arraycopy(word, 0, textBuffer, length, word.length);
        length += word.length;
      }
    }
    catch (ArrayIndexOutOfBoundsException ex) {
      throw new IOException("Word: string is longer than declared. Probably, file is corrupted");
    }
    return new String(textBuffer, 0, length);
  }
}
