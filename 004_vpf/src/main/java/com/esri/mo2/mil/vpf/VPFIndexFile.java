/*
 * Reads the companion index of a variable-length table, which gives each row's byte offset and
 * length in the data file. The file begins with two ints, the row count and the data start offset,
 * followed by one 8-byte entry per row holding two ints. Both the header and the entries are
 * decoded in the parent table's byte order, so the parent header must exist before any read.
 * getRowCount fills the cached count and refreshes the header's data offset, and readRow calls it
 * whenever no count of at least 1 is cached yet.
 */
package com.esri.mo2.mil.vpf;

import java.io.RandomAccessFile;

class VPFIndexFile extends VpfTableFile implements RowSource {

    /**
     * This stays 0 until getRowCount reads the index header. readRow rereads the header as long as
     * it is below 1.
     */
    private long cachedRowCount = 0L;
    /**
     * This holds -1 until getRowCount reads the second int of the index header.
     */
    private int dataStartOffset = -1;
    /**
     * Built once per instance when it is created, and used for every row this file reads.
     */
    private ColumnDescriptor[] columnCollection = createColumnCollectionForIndex();

    public VPFIndexFile() {
    }

    public VPFIndexFile(VPFTable parentTable) {
        super(parentTable);
    }

    /**
     * Defines two int columns of 4 bytes each, so one index entry is 8 bytes, as readRow assumes.
     */
    public synchronized ColumnDescriptor[] createColumnCollectionForIndex() {
        boolean bDebug = VPFBaseRow.bypassFlag;

        ColumnDescriptor[] columnCollection = new ColumnDescriptor[2];

        ColumnDescriptor cD;
        int nColumns = 2, nIdx = 0;

        for (nIdx = 0; true; nIdx++) {
            if (nIdx < nColumns) {
                cD = new ColumnDescriptor();
                columnCollection[nIdx] = cD;
                if (nIdx == 0) {
                    cD.columnName = new String("RecordByteOffset");
                    if (bDebug) {
                        cD.columnName = new String("RecordLenInBytes");
                    }
                } else {
                    cD.columnName = new String("RecordLenInBytes");
                }
                cD.dataType = new String("I");
                cD.numberOfElements = 1;
                cD.fieldLenInByte = 4;
            } else {
                break;
            }
        }
        return columnCollection;
    }

    /**
     * Replaces the last character of the data file's absolute path with 'X', or with 'Z' when the
     * path ends in "FCS"; that test is case-sensitive. Example: "/data/abc" becomes "/data/abX",
     * and "/data/xyFCS" becomes "/data/xyFCZ".
     */
    public static String defineVaryLenIndexFileName(VPFDataFile dataFile) throws Exception {
        String ssVaryLenIndexFileName = null;
        String ssVaryLenDataFileName = dataFile._sFile.getAbsolutePath();

        ssVaryLenIndexFileName = ssVaryLenDataFileName.substring(0, ssVaryLenDataFileName.length() - 1);
        if (ssVaryLenDataFileName.endsWith("FCS")) {
            ssVaryLenIndexFileName += "Z";
        } else {
            ssVaryLenIndexFileName += "X";
        }
        return ssVaryLenIndexFileName;
    }

    /**
     * Reads the row count and then the data start offset from offset 0, in the data table's byte
     * order. The offset overwrites the header's shiftToDataArray whenever the two differ.
     */
    public synchronized long getRowCount() throws Exception {
        long nCntRows = 0;
        VPFIndexFile indexFile = this;
        VPFTableHeader vHd = indexFile._vParentTable.getHeader();
        RandomAccessFile raf;

        raf = indexFile.getRandFile();

        if (DebugLog.debugLevel >= 1) {
            String ssRow = new String("\r\n\r\n" + this.getClass().getName()
                + ".getIndexFileRowCount() -- ----------------------\\\\");
            DebugLog.write(ssRow);
        }

        raf.seek(0);
        nCntRows = ByteOrderReader.readInt(vHd.bLeastByteOrder, raf);
        this.dataStartOffset = ByteOrderReader.readInt(vHd.bLeastByteOrder, raf);
        if (dataStartOffset != vHd.shiftToDataArray) {
            vHd.shiftToDataArray = dataStartOffset;
        }

        if (DebugLog.debugLevel >= 1) {
            String ssRow = new String("\r\n");
            ssRow += this.getClass().getName() + ".getIndexFileRowCount() -- nCntRows  = " + nCntRows + "\r\n";
            System.out.println(ssRow);
            DebugLog.write(ssRow);
            DebugLog.write("\r\n" + this.getClass().getName() + ".getIndexFileRowCount() -- ----------------------//");
        }

        // The count is cached even when it is zero, but readRow treats a cached value below 1 as
        // missing.
        this.cachedRowCount = nCntRows;
        return nCntRows;
    }

    /**
     * Reads the offset and length entry of a row; row numbers start at 1.
     */
    public synchronized VPFRow readRow(int nRow) throws Exception {
        // Only the lower bound is checked here; a row past the last entry fails later, when the
        // read comes back short.
        boolean bDebug = VPFBaseRow.bypassFlag;
        if (nRow < 1) {
            String ssRow = this.getClass().getName() + ".readRow() - nRow = " + nRow + " -- illegal row number";
            throw new Exception(ssRow);
        }

        VPFRow vRow = null;
        VPFIndexFile indexFile = this;
        VPFTableHeader vHd = indexFile._vParentTable.getHeader();
        RandomAccessFile raf = indexFile.getRandFile();

        int nRowLenInByte, nRowShiftInFile = -1, nLen = 0;
        long nCntRows;
        int nIdx, nColumns, lenResult;
        byte[] rowBuffer = null;

        nColumns = this.columnCollection.length;

        vRow = new VPFRow(this.columnCollection, vHd.bLeastByteOrder);
        vRow.setRowIdentity(nRow);

        if (DebugLog.debugLevel >= 1) {
            String ssRow = new String("\r\n\r\n" + this.getClass().getName()
                + ".readRow() -- ----------------------\\\\");
            DebugLog.write(ssRow);
        }

        // the index file starts with an 8-byte header (row count, data offset)
        final int nStartBuff = 8;
        nRowShiftInFile = nStartBuff;

        final int KNRowLenInByte = 8;
        nRowLenInByte = KNRowLenInByte;

        // Example: row 3 starts at 8 + 8 × 2 = 24 and covers bytes 24 to 31.
        nRowShiftInFile += nRowLenInByte * (nRow - 1);

        // The count is used here only in the debug dump, but calling getRowCount also refreshes
        // the header's shiftToDataArray.
        if (this.cachedRowCount >= 1L) {
            nCntRows = this.cachedRowCount;
            if (bDebug) {
                nCntRows = this.getRowCount();
            }
        } else {
            nCntRows = this.getRowCount();
        }

        long constFileLength = indexFile.getFileLength();
        constFileLength -= nStartBuff;
        // Example: an 88-byte file leaves 80 bytes, and 80 % 8 = 0 gives ten entries; a 90-byte
        // file throws. The check runs on every call.
        long nModulo = constFileLength % KNRowLenInByte;
        if (nModulo != 0L) {
            String ssRow = this.getClass().getName()
                + ".readRow() - Exception -- not variable length rows or other error";
            throw new Exception(ssRow);
        }

        rowBuffer = new byte[nRowLenInByte];
        nLen = nRowLenInByte;
        raf.seek(nRowShiftInFile);

        lenResult = indexFile.readBuff(rowBuffer, 0, nLen);
        if (lenResult != nLen) {
            String ssRow = this.getClass().getName()
                + ".readRow() - Exception -- lenResult != nLen --> EOF or other error";
            throw new Exception(ssRow);
        }

        vRow.setRowBuff(rowBuffer);

        // Splitting yields the offset and the length as the two Integer items that
        // VPFDataFile.readRow casts.
        vRow.splitBufferByColumns();

        if (DebugLog.debugLevel >= 1) {
            nColumns = vRow._rowArr.size();
            String ssRow = this.getClass().getName() + ".readRow() -- nColumns = vRow._rowArr.size() = " + vRow._rowArr.size();
            System.out.println(ssRow);
            ssRow = new String("\r\n");
            ssRow += "-- nRow = " + nRow + " of ";
            ssRow += " nCntRows  = " + nCntRows + "\r\n";

            ssRow += "-- vRow._rowArr.size()  = " + vRow._rowArr.size() + "\r\n";

            Object ob;
            for (nIdx = 0; true; nIdx++) {
                if (nIdx < nColumns || (bDebug && nIdx == 0)) {
                    ob = vRow.getItem(nIdx);
                    ssRow += "-- vRow.getItem(" + nIdx + ")  = " + ob.toString() + "\r\n";
                } else {
                    break;
                }
            }
            System.out.println(ssRow);
            DebugLog.write(ssRow);
            DebugLog.write("\r\n" + this.getClass().getName() + ".readRow() -- ----------------------//");
        }

        return vRow;
    }

    @Override
    public synchronized Object[] getColumnNames() throws Exception {
        Object[] objNames = null;
        int nIdx, nColumns;
        ColumnDescriptor[] columnDescriptorArr;

        columnDescriptorArr = this.columnCollection;
        nColumns = columnDescriptorArr.length;
        objNames = new Object[nColumns];
        for (nIdx = 0; true; nIdx++) {
            if (nIdx < nColumns) {
                objNames[nIdx] = (new String(columnDescriptorArr[nIdx].columnName));
            } else {
                break;
            }
        }
        return objNames;
    }

}
