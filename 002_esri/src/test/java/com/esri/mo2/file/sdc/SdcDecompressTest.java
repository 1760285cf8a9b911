package com.esri.mo2.file.sdc;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.file.sdc.decomp.DecompressorOfFreqWord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SdcDecompressTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Writes bits low bit first, as IntelBitInputStream reads them. */
  private static final class Bits {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int current, used;

    Bits put(int value, int n) {
      for (int i = 0; i < n; i++) {
        current |= ((value >> i) & 1) << used;
        if (++used == 8) {
          out.write(current);
          current = 0;
          used = 0;
        }
      }
      return this;
    }

    /** A 5-bit varint small enough for one group. */
    Bits varInt(int value) {
      return put(value, 5).put(0, 1);
    }

    /**
     * The header of a tree-only DecompressorOfNumLen with the given base and a two-leaf tree:
     * code 0 is index 0 (value 0), code 1 is index 1 (value 1).
     */
    Bits numLenHeader(int base) {
      put(0, 1).put(0, 1).put(1, 1).varInt(base).put(0, 1).put(1, 1);
      put(2, 32).put(1, 32);   // two leaves of one bit
      put(1, 2).put(2, 2);     // the root's two children
      return put(0, 1).put(1, 1);
    }

    byte[] bytes() {
      if (used > 0) out.write(current);
      out.write(0);
      return out.toByteArray();
    }
  }

  @Test
  public void runLengthCodedNumbersAreDecompressed() throws Exception {
    Bits bits = new Bits().numLenHeader(10).numLenHeader(0);
    bits.put(1, 1).put(1, 1);  // value 10 + 1, repeated by the next record
    bits.put(0, 1).put(0, 1);  // value 10 + 0, no repeat
    File file = tmp.newFile("block.bin");
    FileOutputStream out = new FileOutputStream(file);
    out.write(bits.bytes());
    out.close();

    BlockDecompressor block = new BlockDecompressor(11, 1.0);
    block.startBlock(new IntelBitInputStream(file));
    assertEquals(Integer.valueOf(11), block.getData());
    assertEquals(Integer.valueOf(11), block.getData());
    assertEquals(Integer.valueOf(10), block.getData());
  }

  @Test
  public void floatsAreTheScaledNumbersOfTheirNumberDecoder() throws Exception {
    Bits bits = new Bits().varInt(2).put(0, 1).put(0, 1).numLenHeader(10);  // two digits, no addend
    bits.put(1, 1).put(1, 1).put(0, 1);  // 10 + 1, 10 + 1, 10 + 0
    File file = tmp.newFile("floats.bin");
    FileOutputStream out = new FileOutputStream(file);
    out.write(bits.bytes());
    out.close();

    BlockDecompressor block = new BlockDecompressor(4, 1.0);
    block.startBlock(new IntelBitInputStream(file));
    assertEquals(0.11, (Double) block.getData(), 1e-12);
    assertEquals(0.11, (Double) block.getData(), 1e-12);
    assertEquals(0.10, (Double) block.getData(), 1e-12);
  }

  @Test
  public void spaceSeparatedWordsFillingTheDeclaredLengthAreJoined() throws Exception {
    Bits bits = new Bits().varInt(3).varInt(0).put(1, 1);  // at most 3 bytes, space separated
    bits.put(2, 32).put(1, 32).put(1, 2).put(2, 2).put(0, 1).put(1, 1);  // code 0, code 1
    bits.varInt(2).put(0, 1).put(0, 8).put(0, 1).put('A', 8);  // entry 0 ends a word, entry 1 "A"
    bits.put(1, 1).put(0, 1).put(1, 1).put(0, 1).put(0, 1);  // "A", "A", then the empty word
    File file = tmp.newFile("words.bin");
    FileOutputStream out = new FileOutputStream(file);
    out.write(bits.bytes());
    out.close();

    IntelBitInputStream in = new IntelBitInputStream(file);
    DecompressorOfFreqWord words = new DecompressorOfFreqWord();
    words.start(in);
    assertEquals("A A", words.getData(in));
  }
}
