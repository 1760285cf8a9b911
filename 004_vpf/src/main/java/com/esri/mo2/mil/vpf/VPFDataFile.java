/*
 * Parses a table file's text header into column descriptors, counts its rows and reads single rows
 * as raw bytes split into column values. readHeader decodes the byte order, the header length and
 * each column definition, and works out whether rows have a fixed length. For variable-length
 * tables it opens the companion index file and attaches it to the parent table. getRowCount and
 * readRow read the header back through the parent table's getHeader, so the header readHeader
 * builds must be available there first. getRowCount must also run before readRow, because readRow
 * checks row numbers against the header's cached nRowCount. State is shared only through that
 * header and the parent table's index file.
 */
package com.esri.mo2.mil.vpf;

import java.io.RandomAccessFile;

class VPFDataFile extends VpfTableFile implements RowSource {

    /**
     * These four separators are passed to String.split, so they act as regular expressions; none
     * of these characters is special there. ';' splits the header into its description, narrative
     * table and column list. ':' splits the column list into column definitions, ',' splits one
     * definition into its fields, and '=' splits the first field into name and type.
     */
    private String headerSeparator = ";";
    private String columnSeparator = ":";
    private String elementSeparator = ",";
    private String keySeparator = "=";

    public VPFDataFile() {
    }

    public VPFDataFile(VPFTable parentTable) {
        super(parentTable);
    }

    /**
     * Builds a new header from the file passed in and, as a side effect, attaches or clears the
     * parent table's index file. The header text and the index name come from vpfFile, while the
     * separators and the debug path come from this instance. It throws on an unknown order byte,
     * an out-of-range length or a column definition with too few fields.
     */
    public synchronized VPFTableHeader readHeader(VPFDataFile vpfFile) throws Exception {
        boolean bDebug = VPFBaseRow.bypassFlag;
        byte[] byteArr = new byte[32];
        VPFTableHeader vHd = new VPFTableHeader();
        RandomAccessFile raf = vpfFile.getRandFile();
        String ssRow = null;
        String ssHeader = null;
        int nStartBuff = 0;

        if (DebugLog.debugLevel >= 1) {
            String w = "VPFFile.readHeader() -- ----------------------\\\\";
            DebugLog.write(w);
        }

        // nStartBuff counts the bytes between the 4-byte length field and the header text. It is
        // two for an order letter followed by its separator, and it is reset to one below when
        // byte 4 is already ';'.
        nStartBuff = 2;
        raf.seek(4L);

        // Reads only the single byte at offset 4, just past the length field.
        vpfFile.readBuff(byteArr, 0, 1);

        // byte order mark after the header length: 'L' little endian, 'M' big endian, ';' no mark
        checkByteOrder: {
            if (byteArr[0] == 'L') {
                vHd.bLeastByteOrder = true;
                if (!bDebug) {
                    break checkByteOrder;
                }
                VPFHandler.totalCount++;
            }
            if (byteArr[0] == 'M') {
                vHd.bLeastByteOrder = false;
                if (!bDebug) {
                    break checkByteOrder;
                }
            }
            // A ';' at offset 4 means no order letter is present; the table is then read
            // little-endian, and the header text begins right after this byte.
            if (byteArr[0] == ';') {
                vHd.bLeastByteOrder = true;
                nStartBuff = 1;
                if (!bDebug) {
                    break checkByteOrder;
                }
            }
            // This line is reached only when no branch above broke out, so any other byte at
            // offset 4 rejects the file.
            throw new Exception("VPFFile.readHeader() - Exception --  file has invalid byte order - not VPF table file");
        }
        DebugLog.SystemOutLev(0, "VPFFile.readHeader() -- bLeastByteOrder = " + vHd.bLeastByteOrder);

        // The byte order must be known before the length field can be decoded, which is why the
        // order byte is read first and the file is then rewound to 0.
        raf.seek(0L);

        vHd.headerLength = ByteOrderReader.readInt(vHd.bLeastByteOrder, raf);
        DebugLog.SystemOutLev(0, "VPFFile.readHeader() -- headerLength = " + vHd.headerLength);

        // The header must fit in the file after the length field and the start bytes. Example: a
        // 1,000-byte file with an 'L' mark allows a headerLength of at most 1000 − 6 = 994; a
        // negative value also throws.
        if (vHd.headerLength < 0 || vHd.headerLength > vpfFile.getFileLength() - (4 + nStartBuff)) {
            throw new Exception("VPFFile.readHeader() - Exception --  headerLength = " + vHd.headerLength
                    + " -- header length out of file bounds - not VPF table file");
        }

        raf.seek(4 + nStartBuff);

        byte[] headerBuff = new byte[vHd.headerLength];
        vpfFile.readBuff(headerBuff, 0, vHd.headerLength);
        // The header bytes are decoded with the platform default charset.
        ssHeader = new String(headerBuff, 0, vHd.headerLength);

        // The first three ';' fields are required, and a header with fewer throws
        // ArrayIndexOutOfBoundsException. Any fields after the third are ignored.
        String[] elArr = ssHeader.split(this.headerSeparator);
        int nCount = 0;

        vHd.tableDescription = new String(elArr[nCount++]);
        vHd.narrativeTable = new String(elArr[nCount++]);
        String ssColumnDefs = new String(elArr[nCount++]);

        if (DebugLog.debugLevel >= 1) {
            ssRow = new String("\r\n");
            ssRow += "-- vHd.bLeastByteOrder = " + vHd.bLeastByteOrder + "\r\n";
            ssRow += "-- vHd.headerLength = " + vHd.headerLength + "\r\n";
            ssRow += "-- vHd.tableDescription = " + vHd.tableDescription + "\r\n";
            ssRow += "-- vHd.narrativeTable = " + vHd.narrativeTable + "\r\n";
            DebugLog.write(ssRow);
        }

        DebugLog.SystemOutLev(0, "VPFFile.readHeader() -- tableDescription = " + vHd.tableDescription + " || narrativeTable = " + vHd.narrativeTable);

        DebugLog.SystemOutLev(0, "VPFFile.readHeader() -- ssColumnDefs = " + ssColumnDefs);

        // Each ':' piece is one column definition, and this order is the column order inside every
        // row. split drops trailing empty strings, so a trailing ':' adds no empty column.
        String[] colArr = ssColumnDefs.split(this.columnSeparator);
        int nColumns = colArr.length;

        DebugLog.SystemOutLev(0, "VPFFile.readHeader() -- nColumns = " + nColumns);
        vHd.columnCollection = new ColumnDescriptor[nColumns];
        // These start values are updated per column: rowLenInByte is summed, bFixedLengthRow is
        // cleared by a K type or a '*' count, and each K column is counted.
        vHd.rowLenInByte = 0;
        vHd.bFixedLengthRow = true;
        vHd.nTripletIDFields = 0;

        for (int nC = 0; true; nC++) {
            if (nC < nColumns || (bDebug && nC == 0)) {
                //--- columnDescriptor; columnCollection[nC]
                //  0  columnName
                //  1  dataType
                //  2  numberOfElements
                //  3  keyType
                //  4  columnDescription
                //  5  valueDescriptionTableName
                //  6  thematicIndex
                //  7  narrativeTableName

                ColumnDescriptor cD = new ColumnDescriptor();
                vHd.columnCollection[nC] = cD;
                nCount = 0;
                ssColumnDefs = colArr[nC];
                String[] colDefElementArr = ssColumnDefs.split(this.elementSeparator);
                // Example: the definition "ID=I,1,P,Row id,-,-" gives name "ID", type "I", count
                // 1, key type "P", description "Row id", value table "-", thematic index "-" and
                // no narrative table. A definition needs at least six comma fields.
                String[] colDefArr = colDefElementArr[0].split(this.keySeparator);
                nCount = 0;
                cD.columnName = new String(colDefArr[nCount++]);
                cD.dataType = new String(colDefArr[nCount++]);
                // A type "K" column makes the table variable-length even when every count is
                // fixed, and that is what later requires the index file.
                if (cD.dataType.equals("K")) {
                    vHd.nTripletIDFields++;
                    vHd.bFixedLengthRow = false;
                }

                nCount = 1;
                ssColumnDefs = new String(colDefElementArr[nCount++]);
                // A count of "*" marks a variable number of elements and is stored as -1. Any
                // other value must parse as an int, or NumberFormatException is thrown.
                if (ssColumnDefs.equals("*")) {
                    cD.numberOfElements = -1;
                    vHd.bFixedLengthRow = false;
                    if (bDebug) {
                        cD.numberOfElements = Integer.valueOf(colDefElementArr[1]).intValue();
                    }
                } else {
                    cD.numberOfElements = Integer.valueOf(colDefElementArr[1]).intValue();
                }

                cD.keyType = new String(colDefElementArr[nCount++]);
                cD.columnDescription = new String(colDefElementArr[nCount++]);
                cD.valueDescriptionTableName = new String(colDefElementArr[nCount++]).trim();
                cD.thematicIndex = new String(colDefElementArr[nCount++]);
                cD.nTagVDT = ColumnDescriptor.TagVDT_No;
                // The value-table name is trimmed and compared ignoring case. "INT.VDT" and
                // "CHAR.VDT" each set a tag on the column and a flag on the whole table; any other
                // name leaves the tag TagVDT_No.
                if (cD.valueDescriptionTableName.equalsIgnoreCase("INT.VDT")) {
                    vHd.bTagIntVdt = true;
                    cD.nTagVDT = ColumnDescriptor.TagVDT_INT;
                }
                if (cD.valueDescriptionTableName.equalsIgnoreCase("CHAR.VDT")) {
                    vHd.bTagCharVdt = true;
                    cD.nTagVDT = ColumnDescriptor.TagVDT_CHAR;
                }

                // The narrative table name is an optional seventh field and stays empty when it is
                // absent.
                cD.narrativeTableName = new String("");

                if (nCount < colDefElementArr.length) {
                    cD.narrativeTableName = new String(colDefElementArr[nCount++]);
                }

                // This descriptor dump is built for every column and passed to SystemOutLev at
                // level 0. It is written to the log file only at debug level 1 or above.
                String w = new String("\r\nTable name = " + this._sFile.getAbsolutePath() + "\r\n");
                w += " columnCollection[" + nC + "]:\r\n";
                w += " columnName = " + cD.columnName + "\r\n";
                w += " dataType = " + cD.dataType + "\r\n";
                w += " numberOfElements = " + cD.numberOfElements + "\r\n";
                w += " keyType = " + cD.keyType + "\r\n";
                w += " columnDescription = " + cD.columnDescription + "\r\n";
                w += " valueDescriptionTableName = " + cD.valueDescriptionTableName + "\r\n";
                w += " thematicIndex = " + cD.thematicIndex + "\r\n";
                w += " narrativeTableName = " + cD.narrativeTableName + "\r\n";
                DebugLog.SystemOutLev(0, w);
                if (DebugLog.debugLevel >= 1) {
                    DebugLog.write(w);
                }

                // Fixed-count columns get the full field length from their type and count.
                // Variable columns keep only the length of a single element of their type.
                if (cD.numberOfElements >= 0) {
                    cD.fieldLenInByte = VPFType.getFieldLenInByte(cD.dataType, cD.numberOfElements);
                    if (bDebug) {
                        cD.fieldLenInByte = VPFType.getTypeLenInByte(cD.dataType);
                    }
                } else {
                    cD.fieldLenInByte = VPFType.getTypeLenInByte(cD.dataType);
                }

                // Only columns with a positive count add to rowLenInByte. For a variable-length
                // table the sum therefore covers only the fixed part, and a zero-count column adds
                // nothing.
                if (cD.numberOfElements > 0) {
                    vHd.rowLenInByte += cD.fieldLenInByte;
                    DebugLog.SystemOutLev(0, "VPFFile.readHeader() -- fieldLenInByte = " + cD.fieldLenInByte);
                }
            } else {
                break;
            }
        }

        // A variable-length table opens its index file at once, naming it from the data file's
        // path; a failure to open propagates out of readHeader. A fixed-length table clears any
        // index file set earlier.
        if (vHd.bFixedLengthRow == false) {
            String ssIndexFileName = VPFIndexFile.defineVaryLenIndexFileName(vpfFile);
            VPFIndexFile vpfIndexFile = new VPFIndexFile(vpfFile._vParentTable);
            vpfIndexFile.setPath(ssIndexFileName);
            vpfIndexFile.open();
            vpfFile._vParentTable.setVaryIndexFile(vpfIndexFile);
            if (bDebug) {
                vpfFile._vParentTable.setVaryIndexFile(null);
            }
        } else {
            vpfFile._vParentTable.setVaryIndexFile(null);
        }

        if (DebugLog.debugLevel >= 1) {
            DebugLog.SystemOutLev(0, "VPFFile.readHeader() -- vHd.bFixedLengthRow  = " + vHd.bFixedLengthRow);
            DebugLog.SystemOutLev(0, "VPFFile.readHeader() -- vHd.rowLenInByte     = " + vHd.rowLenInByte);
            DebugLog.SystemOutLev(0, "VPFFile.readHeader() -- vHd.nTripletIDFields = " + vHd.nTripletIDFields);

            ssRow = new String("\r\n");
            ssRow += "-- vHd.bFixedLengthRow  = " + vHd.bFixedLengthRow + "\r\n";
            ssRow += "-- vHd.rowLenInByte     = " + vHd.rowLenInByte + "\r\n";
            ssRow += "-- vHd.nTripletIDFields = " + vHd.nTripletIDFields + "\r\n";
            DebugLog.write(ssRow);

            ssRow = "VPFFile.readHeader() -- ----------------------//";
            DebugLog.write(ssRow);
        }
        return vHd;
    }

    @Override
    public synchronized long getRowCount() throws Exception {
        long nCntRows = 0;
        VPFDataFile vpfDataFile = this;
        VPFTableHeader vHd = vpfDataFile._vParentTable.getHeader();

        if (vHd.nRowCount > 0) {
            return vHd.nRowCount;
        }

        int nColumns = vHd.columnCollection.length;

        if (DebugLog.debugLevel >= 1) {
            String ssRow = "\r\n\r\nVPFFile.getRowCount() -- ----------------------\\\\";
            DebugLog.write(ssRow);
        }

        int nStartBuff = 0;
        // Data starts after the 4-byte length field and headerLength bytes of header. It is saved
        // as shiftToDataArray, which the index file's getRowCount may later replace with the
        // offset it stores.
        nStartBuff = vHd.headerLength + 4;
        vHd.shiftToDataArray = nStartBuff;

        if (vHd.bFixedLengthRow == false) {
            // For variable-length rows the count comes from the index file's own header, not from
            // the size of the data file.
            nCntRows = vpfDataFile._vParentTable.getVaryIndexFile().getRowCount();
            if (VPFBaseRow.bypassFlag == false) {
                vHd.nRowCount = nCntRows;
                return nCntRows;
            }
        }

        int nRowLenInByte = vHd.rowLenInByte;
        // Example: headerLength 100 gives a start of 104; with a 1,104-byte file and rowLenInByte
        // 50, (1104 − 104) / 50 = 20 rows. Integer division drops any trailing partial row, and a
        // rowLenInByte of 0 throws ArithmeticException.
        nCntRows = (vpfDataFile.getFileLength() - nStartBuff) / nRowLenInByte;

        if (DebugLog.debugLevel >= 1) {
            String ssRow = new String("\r\n");
            ssRow += "VPFFile.getRowCount() -- nCntRows  = " + nCntRows + "\r\n";
            DebugLog.SystemOutLev(0, ssRow);
            DebugLog.write(ssRow);
            ssRow = "\r\nVPFFile.getRowCount() -- ----------------------//";
            DebugLog.write(ssRow);
        }

        vHd.nRowCount = nCntRows;
        return nCntRows;
    }

    @Override
    public synchronized VPFRow readRow(int nRow) throws Exception {
        return this.readRow(nRow, true);
    }

    /**
     * Reads the bytes of row nRow, counting from 1, into a new VPFRow built on the header's
     * columns and byte order. The row is split into column values only when isSplitBufferByColumns
     * is true.
     */
    public synchronized VPFRow readRow(int nRow, boolean isSplitBufferByColumns) throws Exception {
        boolean bDebug = VPFBaseRow.bypassFlag;
        VPFRow vRow = null;
        VPFDataFile vpfDataFile = this;
        VPFTableHeader vHd = vpfDataFile._vParentTable.getHeader();
        RandomAccessFile raf = vpfDataFile.getRandFile();

        int nRowLenInByte, nRowShiftInFile = -1, nLen = 0;
        long nCntRows;
        int nIdx, nColumns, lenResult;
        byte[] rowBuffer = null;

        nColumns = vHd.columnCollection.length;

        // readHeader always clears bFixedLengthRow when it counts a K column, so this guard can
        // only fire for a header built or changed elsewhere.
        if (vHd.nTripletIDFields > 0 && vHd.bFixedLengthRow == true) {
            String ssRow = this.getClass().getName() + ".readRow() - nRow = " + nRow
                    + " -- can not read row from non variable-length file with some TripletID (type K) fields";
            throw new Exception(ssRow);
        }

        // The valid range comes from the cached nRowCount, so getRowCount must have run first;
        // before that, the check uses whatever nRowCount holds.
        nCntRows = vHd.nRowCount;

        if (nRow < 1 || nRow > nCntRows) {
            String ssRow = this.getClass().getName() + ".readRow() - nRow = " + nRow + " -- illegal row number";
            throw new Exception(ssRow);
        }

        vRow = new VPFRow(vHd.columnCollection, vHd.bLeastByteOrder);
        vRow.setRowIdentity(nRow);

        if (DebugLog.debugLevel >= 1) {
            String ssRow = "\r\n\r\nVPFFile.readRow() -- ----------------------\\\\";
            DebugLog.write(ssRow);
        }

        int nStartBuff = vHd.headerLength + 4;
        // For variable-length rows the offset and length come from the row's index entry. The
        // cached index cursor counts from 0, hence nRow − 1, while the index file's readRow counts
        // from 1.
        if (vHd.bFixedLengthRow == false) {
            VPFBaseRow vRowIndex;
            if ((vHd.cashType & VPFTableHeader.CashTypeIndex) > 0) {
                vRowIndex = vpfDataFile._vParentTable.getIndexCursor().getRow(nRow - 1);
                if (bDebug) {
                    vRowIndex = vpfDataFile._vParentTable.getVaryIndexFile().readRow(nRow);
                }
            } else {
                vRowIndex = vpfDataFile._vParentTable.getVaryIndexFile().readRow(nRow);
            }
            // Item 0 is the row's byte offset in the data file and item 1 is its length, matching
            // the column order of the index file.
            nRowShiftInFile = ((Integer) vRowIndex.getItem(0)).intValue();
            nRowLenInByte = ((Integer) vRowIndex.getItem(1)).intValue();
            if (bDebug) {
                nRowLenInByte = vHd.rowLenInByte;
                nRowShiftInFile = nStartBuff + nRowLenInByte * (nRow - 1);
            }
        } else {
            nRowLenInByte = vHd.rowLenInByte;
            // Example: a start of 104 and rowLenInByte 50 put row 3 at 104 + 50 × 2 = 204,
            // covering bytes 204 to 253.
            nRowShiftInFile = nStartBuff + nRowLenInByte * (nRow - 1);
        }

        // The sum is taken in long, so an offset near Integer.MAX_VALUE cannot wrap around and
        // pass the check. A row that ends exactly at the end of the file is accepted.
        if (nRowLenInByte < 0 || nRowShiftInFile < 0
                || (long) nRowShiftInFile + (long) nRowLenInByte > vpfDataFile.getFileLength()) {
            String ssRow = this.getClass().getName() + ".readRow() - nRow = " + nRow
                    + " -- row offset or length out of file bounds";
            throw new Exception(ssRow);
        }

        rowBuffer = new byte[nRowLenInByte];
        nLen = nRowLenInByte;
        raf.seek(nRowShiftInFile);

        // A short read throws instead of returning a partly filled row.
        lenResult = vpfDataFile.readBuff(rowBuffer, 0, nLen);
        if (lenResult != nLen) {
            String ssRow = this.getClass().getName()
                    + ".readRow() - Exception -- lenResult != nRowLenInByte --> EOF or other error";
            throw new Exception(ssRow);
        }

        vRow.setRowBuff(rowBuffer);

        // With the flag false, the row keeps only its raw buffer, and no column values are decoded
        // here.
        if (isSplitBufferByColumns) {
            vRow.splitBufferByColumns();

            // This dump of every column's descriptor and decoded value is built only at debug
            // level 1 or above.
            if (DebugLog.debugLevel >= 1) {
                nColumns = vRow._rowArr.size();

                DebugLog.SystemOutLev(0, this.getClass().getName()
                        + ".readRow() -- nColumns = vRow._rowArr.size() = " + vRow._rowArr.size());
                String ssName = new String("\r\n");
                ssName += "-- nRow = " + nRow + " of ";
                ssName += " nCntRows  = " + nCntRows + "\r\n";

                String ssColValue = "Columns values ------------------\r\n";
                ssColValue += "-- Amount of Columns = " + vRow._rowArr.size() + "\r\n";
                ColumnDescriptor[] columnDescriptorArr;

                Object ob;
                ColumnDescriptor columnDescriptor;

                for (nIdx = 0; true; nIdx++) {
                    if (nIdx < nColumns || (bDebug && nIdx == 0)) {
                        columnDescriptorArr = vRow.getColumns();
                        columnDescriptor = columnDescriptorArr[nIdx];

                        ssColValue += "-- columnName = " + columnDescriptor.columnName + "\r\n";
                        ssColValue += "-- dataType = " + columnDescriptor.dataType + "\r\n";
                        ssColValue += "-- fieldLenInByte = " + columnDescriptor.fieldLenInByte + "\r\n";
                        ssColValue += "-- numberOfElements = " + columnDescriptor.numberOfElements + "\r\n";
                        ssColValue += "-- valueDescriptionTableName = " + columnDescriptor.valueDescriptionTableName + "\r\n";
                        ssColValue += "-- columnDescription = " + columnDescriptor.columnDescription + "\r\n";
                        ob = vRow.getItem(nIdx);
                        ssColValue += "-- Value ----------- vRow.getItem(" + nIdx + ")  = " + ob.toString() + "\r\n";
                        ssColValue += "-- ----- ----------------------------------------------------------------\r\n";
                    } else {
                        break;
                    }
                }

                ssName += ssColValue;

                DebugLog.SystemOutLev(0, ssName);
                DebugLog.write(ssName);
            }

            String ssRow = this.getClass().getName() + ".readRow() -- ----------------------//";
            DebugLog.write("\r\n" + ssRow);
        }
        return vRow;
    }

    @Override
    public Object[] getColumnNames() throws Exception {
        Object[] objNames = null;
        int nIdx, nColumns;
        ColumnDescriptor[] columnDescriptorArr;
        VPFTableHeader vHd;
        VPFTable vpfTable = this._vParentTable;

        vHd = vpfTable.getHeader();
        columnDescriptorArr = vHd.columnCollection;
        nColumns = columnDescriptorArr.length;
        objNames = new Object[nColumns];
        boolean bDebug = VPFBaseRow.bypassFlag;
        for (nIdx = 0; true; nIdx++) {
            if (nIdx < nColumns || (bDebug && nIdx == 0)) {
                objNames[nIdx] = (new String(columnDescriptorArr[nIdx].columnName));
            } else {
                break;
            }
        }
        return objNames;
    }
}
