/*
 * Each test writes a table with VpfTables into the temporary folder, opens it with open(), and
 * checks the parsed header, rows or refusal. One column list covers every column type; a second
 * table has fixed-length big-endian rows; the last test feeds bad files and row numbers. Rows are
 * read two ways: a cursor counts from 0, while readRow counts from 1 and refuses anything outside
 * 1..row count.
 */
package com.esri.mo2.mil.vpf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A VPF table's header and rows, parsed with their column types.
 */
public class VpfTableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The list has eleven columns: one for each of the types I, S, F, R, T, D, C, B and K, plus a
     * variable-count T and a variable-count C.
     */
    private static final String ALL_TYPES = "id=I,1,P,Row id,-,-,-,:"
            + "code=S,1,N,Code,-,-,-,:"
            + "height=F,1,N,Height,-,-,-,:"
            + "area=R,1,N,Area,-,-,-,:"
            + "name=T,8,N,Name,-,-,-,:"
            + "made=D,1,N,Date,-,-,-,:"
            + "at=C,1,N,Point,-,-,-,:"
            + "exact=B,1,N,Exact point,-,-,-,:"
            + "edge=K,1,N,Edge,-,-,-,:"
            + "note=T,*,N,Note,-,-,-,:"
            + "coordinates=C,*,N,Line,-,-,-,:";

    @Test
    public void headerGivesEachColumnItsTypeCountAndWidth() throws Exception {
        // The single row supplies one value per column, in column order.
        VPFTable table = open(VpfTables.table(tmp.getRoot(), "ALL", ALL_TYPES, VpfTables.row().i(1).s(2).f(3)
                .r(4).t("a", 8).d("20240131").c(1, 2).b(3, 4).k(5).tv("x").cv(0, 0)));
        VPFTableHeader header = table.getHeader();

        assertEquals("ALL table", header.tableDescription);
        assertEquals(11, header.columnCollection.length);
        String[] types = new String[11];
        int[] counts = new int[11];
        int[] widths = new int[11];
        for (int i = 0; i < 11; i++) {
            types[i] = header.columnCollection[i].dataType;
            counts[i] = header.columnCollection[i].numberOfElements;
            widths[i] = header.columnCollection[i].fieldLenInByte;
        }
        assertArrayEquals(new String[] {"I", "S", "F", "R", "T", "D", "C", "B", "K", "T", "C"}, types);
        // "*" marks a variable count; its width is that of one element
        assertArrayEquals(new int[] {1, 1, 1, 1, 8, 1, 1, 1, 1, -1, -1}, counts);
        assertArrayEquals(new int[] {4, 2, 4, 8, 8, 20, 8, 16, 13, 1, 8}, widths);
        // a triplet id or a variable count makes the rows variable-length, read through the index
        assertFalse(header.bFixedLengthRow);
        // Only the edge column is a triplet id.
        assertEquals(1, header.nTripletIDFields);
        assertEquals("Exact point", header.columnCollection[7].columnDescription);
        assertEquals(1, table.getVPFFile().getRowCount());
        table.dispose();
    }

    @Test
    public void rowsAreReadWithTheValueClassOfTheirColumnType() throws Exception {
        VPFTable table = open(VpfTables.table(tmp.getRoot(), "ALL", ALL_TYPES,
                VpfTables.row().i(1).s(2).f(3).r(4).t("a", 8).d("20240131").c(1, 2).b(3, 4).k(5).tv("x")
                        .cv(0, 0),
                VpfTables.row().i(-7).s(65535).f(1.5f).r(-2.25).t("Bridge", 8).d("20240229103015")
                        .c(10.5f, 20.25f).b(-1.125, 2.5).k(300, 4).tv("over the river").cv(0, 0, 1, 1, 2, 0)));
        TableCursor cursor = table.createCursorForMainFile();
        assertEquals(2, cursor.getCursorSize());
        // This is the second row, since cursor rows count from 0.
        VPFBaseRow row = cursor.getRow(1);

        assertEquals(Integer.valueOf(-7), row.getItem("id"));
        // S is an unsigned 16-bit value
        assertEquals(Integer.valueOf(65535), row.getItem("code"));
        assertEquals(Float.valueOf(1.5f), row.getItem("height"));
        assertEquals(Double.valueOf(-2.25), row.getItem("area"));
        // text is trimmed of its padding, and names match in any case
        assertEquals("Bridge", row.getItem("NAME"));
        Calendar made = Calendar.getInstance();
        // The date text is parsed into a Date, whose fields are read back through a Calendar in
        // the default time zone.
        made.setTime((Date) row.getItem("made"));
        assertEquals(2024, made.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, made.get(Calendar.MONTH));
        assertEquals(29, made.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, made.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, made.get(Calendar.MINUTE));
        // Both C (float) and B (double) coordinates are returned as Double arrays.
        assertArrayEquals(new Double[] {10.5, 20.25}, ((DoubleArrayProvider) row.getItem("at")).getDoubleArray());
        assertArrayEquals(new Double[] {-1.125, 2.5}, ((DoubleArrayProvider) row.getItem("exact")).getDoubleArray());
        TripletDescriptor edge = (TripletDescriptor) row.getItem("edge");
        // An id of 300 does not fit in one byte, and the extended id left unset reads as 0.
        assertEquals(300, edge.getPrimId());
        assertEquals(4, edge.getTileId());
        assertEquals(0, edge.getExtId());
        // variable text is one string; variable coordinates are one cell per element
        assertEquals("over the river", row.getItem("note"));
        Object[] line = (Object[]) row.getItem("coordinates");
        assertEquals(3, line.length);
        // With cv(0,0, 1,1, 2,0) there are three points, and the third is (2,0).
        assertArrayEquals(new Double[] {2.0, 0.0}, ((DoubleArrayProvider) line[2]).getDoubleArray());
        // the first row's one-byte triplet id
        assertEquals(5, ((TripletDescriptor) cursor.getRow(0).getItem("edge")).getPrimId());
        table.dispose();
    }

    @Test
    public void fixedLengthBigEndianRowsAreFoundByTheirSize() throws Exception {
        VPFTable table = open(VpfTables.table(tmp.getRoot(), "BIG", ByteOrder.BIG_ENDIAN,
                "id=I,1,P,Row id,-,-,-,:name=T,4,N,Name,-,-,-,:value=R,1,N,Value,-,-,-,:",
                new VpfTables.Row(ByteOrder.BIG_ENDIAN).i(1).t("one", 4).r(1.0),
                new VpfTables.Row(ByteOrder.BIG_ENDIAN).i(258).t("two", 4).r(-0.5),
                new VpfTables.Row(ByteOrder.BIG_ENDIAN).i(3).t("abc", 4).r(3e9)));
        VPFTableHeader header = table.getHeader();

        assertFalse(header.bLeastByteOrder);
        assertTrue(header.bFixedLengthRow);
        // The row length is I (4) + T(4) (4) + R (8) = 16 bytes.
        assertEquals(16, header.rowLenInByte);
        // Fixed-length rows are found by offset from the row length, so no BIX index is written.
        assertFalse(new File(tmp.getRoot(), "BIX").exists());
        assertEquals(3, table.getVPFFile().getRowCount());
        VPFRow row = table.getVPFFile().readRow(2);
        // 258 spans two bytes, so reading it back checks the big-endian order.
        assertEquals(Integer.valueOf(258), row.getItem("id"));
        assertEquals("two", row.getItem("name"));
        assertEquals(Double.valueOf(-0.5), row.getItem("value"));
        // Items can also be read by column index; column 2 is the R value, 3e9, which is beyond
        // int range.
        assertEquals(Double.valueOf(3e9), table.getVPFFile().readRow(3).getItem(2));
        table.dispose();
    }

    @Test
    public void badTablesAndRowNumbersAreRefused() throws Exception {
        File notVpf = tmp.newFile("README");
        try (FileOutputStream out = new FileOutputStream(notVpf)) {
            out.write("just some text, not a table".getBytes("US-ASCII"));
        }
        try {
            open(notVpf);
            fail("a file without a byte order mark is not a table");
        } catch (Exception expected) {
            // The file's first byte is not a byte order mark, so it is refused before any column
            // is parsed.
            assertTrue(expected.getMessage(), expected.getMessage().contains("not VPF table file"));
        }

        VPFTable table = open(VpfTables.table(tmp.getRoot(), "ONE", "id=I,1,P,Row id,-,-,-,:",
                VpfTables.row().i(1)));
        assertEquals(1, table.getVPFFile().getRowCount());
        // With one row, the only legal row number is 1, so 0 and 2 are both refused.
        for (int bad : new int[] {0, 2}) {
            try {
                table.getVPFFile().readRow(bad);
                fail("row " + bad);
            } catch (Exception expected) {
                assertTrue(expected.getMessage().contains("illegal row number"));
            }
        }
        table.dispose();

        // a variable-length table needs its index file
        File edges = VpfTables.table(tmp.getRoot(), "EDG", "id=I,1,P,Row id,-,-,-,:c=C,*,N,Line,-,-,-,:",
                VpfTables.row().i(1).cv(0, 0, 1, 1));
        // EDX is the index file written for EDG; the delete must succeed for the test to mean
        // anything.
        assertTrue(new File(tmp.getRoot(), "EDX").delete());
        try {
            open(edges);
            fail("no index file");
        } catch (Exception expected) {
        }
    }

    private static VPFTable open(File file) throws Exception {
        // Callers must dispose the table; a failed open throws from openVPFTable.
        VPFTable table = new VPFTable();
        table.openVPFTable(file.getAbsolutePath());
        return table;
    }
}
