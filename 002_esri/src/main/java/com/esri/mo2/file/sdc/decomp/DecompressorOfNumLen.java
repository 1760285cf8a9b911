/*
 * Decodes an integer column. start must run first: it reads the header flags and a Huffman tree,
 * plus a data table unless the column is tree-only. Each getInt decodes an index through the tree
 * and reads that index's extra bits. It builds a number with NumIdx and adds it either to the
 * fixed base or to the previous value, which gives a running sum. An escape bit repeats the
 * previous value.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.file.sdc.huffman.DecodeTree;
import com.esri.mo2.file.sdc.huffman.NumIdx;
import com.esri.mo2.file.sdc.huffman.SimpleDataTable;
import com.esri.mo2.file.sdc.huffman.TreeDecoder;

import java.io.IOException;

/**
 * Decompress a numeric (int) data column using a Huffman decode tree.
 */
public class DecompressorOfNumLen implements IDecompressor {

    private TreeDecoder decoder;

    private boolean treeOnly;
    private boolean hasEscape;
    private boolean hasBitsPrefix;
    private boolean hasBase;
    private int base;
    private boolean hasMultiplier;
    private int multiplier;
    private int lastValue; // default is 0

    public static int branchSwitch;

    /** Shared switch read by the decoding loops; set, it makes them stop early. */
    public static boolean aborted = false;

    public void start(IntelBitInputStream is)
        throws IOException {
        // The flags are read in a fixed order that must match the stream layout.
        hasEscape = is.readBoolean();
        hasBitsPrefix = is.readBoolean();
        // The prefix width is read only to move past it, and its value is discarded.
        if (hasBitsPrefix)
            is.readVarInt(5);
        hasBase = is.readBoolean();
        if (hasBase)
            base = is.readVarInt(5);
        hasMultiplier = is.readBoolean();
        if (hasMultiplier)
            multiplier = is.readVarInt(5);
        treeOnly = is.readBoolean();

        DecodeTree tree = new DecodeTree();
        tree.loadFromStream(is);
        if (treeOnly) {
            decoder = new TreeDecoder(tree);
            // Resetting lastValue makes each start begin a new running sum at 0.
            lastValue = 0;
        } else {
            SimpleDataTable table = new SimpleDataTable();
            table.loadFromStream(is);
            decoder = new TreeDecoder(tree, table);
            lastValue = 0;
        }
    }

	public Object getData(IntelBitInputStream is)
        throws IOException {
        return new Integer(getInt(is));
    }

    public int getInt(IntelBitInputStream is)
        throws IOException {

        boolean escape = false;
        if (hasEscape)
            escape = is.readBoolean();

        // On escape, no more bits are read, and the stored lastValue is returned again.
        if (!escape) { // build data
            int fetchedValue = 0;

            int index;
            try {
                if (treeOnly)
                    index = decoder.getDataIndex(is);
                else if (decoder.isNumeric())
                    index = decoder.getIntData(is);
                else
                    throw new IllegalArgumentException("Data table contains non-numerical information. Probably, SDC file is corrupted");
            } catch (ArrayIndexOutOfBoundsException ex) {
                // The stack trace is printed, and the same exception is rethrown to the caller.
                ex.printStackTrace();
                throw ex;
            }

            int bitLen = NumIdx.getDataBitLen(index);
            int data   = 0;
            if (bitLen > 0)
                data = is.readBits(bitLen);

            fetchedValue = NumIdx.createData(index, data);

            // With no base, fetched values 5 and 3 give 5 and then 8; with base 100, a fetched 5
            // gives 105 whatever came before.
            lastValue = fetchedValue +
                (hasBase ? base : lastValue);
        }

        // The multiplier scales only the returned value and not the stored sum: with multiplier 10
        // and a stored 8, the result is 80.
        return hasMultiplier ? lastValue * multiplier : lastValue;
    }
}
