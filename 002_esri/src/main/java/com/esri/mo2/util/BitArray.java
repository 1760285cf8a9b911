/*
 * Stores a growable sequence of bits packed into 64-bit words, with bit x held in word x/64 at
 * position x%64. length is the logical bit count and wordCount the number of allocated words, and
 * only set(int) grows storage, through ensureCapacity. The bulk and, or, xor, clear and set loops
 * walk every allocated word, so set() also turns on the unused high bits of the last word, which
 * numSet and ensureCapacity ignore. getNextSet and getNextClear share one search cursor that
 * startSearch resets.
 */
package com.esri.mo2.util;

public class BitArray implements Cloneable {
    int length;
    long[] words;
    /**
     * Index of the last bit visited by getNextSet or getNextClear; -1 means the next call starts
     * at bit 0.
     */
    int searchPosition;
    int wordCount;

    public BitArray() {
        allocate(0);
    }

    public BitArray(int initialSize) {
        allocate(initialSize);
    }

    void allocate(int size) {
        if (size < 0)
            throw new IllegalArgumentException();

        // size is the number of bits; allocate enough 64-bit words for it
        if (size == 0) {
            wordCount = 0;
            words = null;
        } else {
            // Rounds up, so 65 bits need (65 + 63) / 64 = 2 words.
            wordCount = (size + 63) / 64;
            words = new long[wordCount];
        }
        searchPosition = -1;
        length = size;
    }

    private void ensureCapacity(int x) {

        // Zeroes the bits above the old length in its last partial word, so bits left on by set()
        // do not show up as set once length grows over them.
        int r = length % 64;
        if (r != 0)
            words[length / 64] &= (1L << r) - 1;
        int sz = (x + 63) / 64;
        // Enough words already exist, so only length changes; for example, growing from 65 to 71
        // bits still needs 2 words.
        if (sz <= wordCount) {
            length = x;
            return;
        }

        long[] newWords = new long[sz];
        if (words != null)
            System.arraycopy(words, 0, newWords, 0, wordCount);
        words = newWords;
        length = x;
        wordCount = sz;
    }

    public void and(BitArray v) {
        for (int m = 0; m < wordCount; m++)
            words[m] &= v.words[m];
    }

    public void or(BitArray v) {
        for (int m = 0; m < wordCount; m++)
            words[m] |= v.words[m];
    }

    public void xor(BitArray v) {
        for (int m = 0; m < wordCount; m++)
            words[m] ^= v.words[m];
    }

    public int size() {
        return length;
    }

    public void clear() {
        for (int m = 0; m < wordCount; m++)
            words[m] = 0x0;
    }

    public void set() {
        for (int m = 0; m < wordCount; m++)
            words[m] = 0xFFFFFFFFFFFFFFFFL;
    }

    public boolean equals(Object obj) {
        // A non-BitArray argument returns false. Arrays of different length are not equal.
        if (!(obj instanceof BitArray))
            return false;
        BitArray ba = (BitArray) obj;
        if (ba.length != length)
            return false;
        for (int m = 0; m < wordCount; m++) {
            if (words[m] != ba.words[m]) {
                return false;
            }
        }
        return true;
    }

    public Object clone() {

        BitArray ba = null;
        try {
            // super.clone copies the words reference, so allocate gives the copy its own array
            // before the bits are copied in.
            ba = (BitArray) super.clone();
            int size = size();
            ba.allocate(size);
            if (size > 0)
                System.arraycopy(words, 0, ba.words, 0, wordCount);
        } catch (CloneNotSupportedException e) {
        }
        return ba;

    }

    public void set(int x) {
        if (x < 0)
            throw new IllegalArgumentException();
        int w = x / 64;
        int i = x % 64;
        // Setting a bit past the end grows the array to x + 1 bits, so set(70) on a 65-bit array
        // makes length 71 and sets bit 6 of word 1.
        if (x >= length)
            ensureCapacity(x + 1);
        words[w] |= (1L << i);
    }

    public boolean get(int x) {
        if (x < 0 || x >= length)
            throw new ArrayIndexOutOfBoundsException();
        int w = x / 64;
        int i = x % 64;
        if ((words[w] & 1L << i) != 0)
            return true;
        return false;
    }

    public void clear(int x) {
        if (x < 0 || x >= length)
            throw new ArrayIndexOutOfBoundsException();
        int w = x / 64;
        int i = x % 64;
        if (x >= length)
            ensureCapacity(x + 1);
        words[w] &= (~(1L << i));
    }

    public int numSet() {
        if (length == 0)
            return 0;
        int j = 0;
        // do all but the last word, loop over 64 bits in a word
        for (int i = 0; i < wordCount - 1; i++) {
            if (words[i] != 0x00L) {
                long word = words[i];
                for (int k = 0; k < Long.SIZE; k++) {
                    if ((word & 0x1L) == 0x1L)
                        j++;
                    word >>= 1;
                }
            }
        }

        // do the last word, loop over only the valid number of bits.

        long word = words[wordCount - 1];
        // Reduces length to the number of bits used in the last word, so 130 bits gives 2 and a
        // multiple of 64 gives 64.
        int l = length;
        while (l > 64)
            l -= 64;
        for (int k = 0; k < l; k++) {
            if ((word & 0x1L) == 0x1L)
                j++;
            word >>= 1;
        }
        return j;
    }

    public int numClear() {
        return length - numSet();
    }

    public void startSearch() {
        searchPosition = -1;
    }

    public int getNextSet() {
        while (searchPosition < length) {
            searchPosition++;
            // Reaching length ends the scan with -1 and leaves the cursor at length, so later
            // calls keep returning -1 until startSearch is called.
            if (searchPosition == length)
                return -1;
            if (get(searchPosition))
                return searchPosition;
        }
        return -1;
    }

    public int getNextClear() {
        while (searchPosition < length) {
            searchPosition++;
            if (searchPosition == length)
                return -1;
            if (!get(searchPosition))
                return searchPosition;
        }
        return -1;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        sb.append("[size=" + length + "]");
        sb.append("[");
        // Resets the shared cursor, so calling toString in the middle of a getNextSet loop changes
        // where that loop continues.
        startSearch();
        int next = getNextSet();
        while (next >= 0) {
            sb.append(next);
            next = getNextSet();
            if (next >= 0) {
                sb.append(",");
            }
        }
        sb.append("]");
        sb.append("]");
        return sb.toString();
    }
}
