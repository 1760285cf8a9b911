package com.esri.mo2.mil.vpf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Writes small VPF tables for the tests: a 4-byte header length, the header text (byte order mark,
 * description, narrative table, column definitions), then the rows; a table with variable-length
 * rows gets its index file (offset and length of each row) beside it.
 */
final class VpfTables {

    private VpfTables() {
    }

    /** One row, built cell by cell in the table's byte order. */
    static final class Row {
        private final ByteBuffer buf;

        Row(ByteOrder order) {
            buf = ByteBuffer.allocate(1024).order(order);
        }

        Row i(int v) { buf.putInt(v); return this; }
        Row s(int v) { buf.putShort((short) v); return this; }
        Row f(float v) { buf.putFloat(v); return this; }
        Row r(double v) { buf.putDouble(v); return this; }
        Row d(String yyyyMMddHHmmss) { return t(yyyyMMddHHmmss, 20); }
        Row b(double x, double y) { buf.putDouble(x).putDouble(y); return this; }

        /** Fixed-width text, padded with blanks. */
        Row t(String text, int width) {
            byte[] bytes = new byte[width];
            java.util.Arrays.fill(bytes, (byte) ' ');
            byte[] src = text.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(src, 0, bytes, 0, src.length);
            buf.put(bytes);
            return this;
        }

        /** Variable-length text: the element count, then the characters. */
        Row tv(String text) {
            buf.putInt(text.length());
            buf.put(text.getBytes(StandardCharsets.US_ASCII));
            return this;
        }

        /** One float coordinate pair (type C, one element). */
        Row c(float x, float y) { buf.putFloat(x).putFloat(y); return this; }

        /** Variable-length float coordinates (type C, "*"): the count, then the x y pairs. */
        Row cv(float... xy) {
            buf.putInt(xy.length / 2);
            for (float v : xy)
                buf.putFloat(v);
            return this;
        }

        /** A triplet id holding a one-byte primitive id and no tile or external id. */
        Row k(int primId) {
            buf.put((byte) 0x40).put((byte) primId);
            return this;
        }

        /** A triplet id with a two-byte primitive id, a one-byte tile id and no external id. */
        Row k(int primId, int tileId) {
            buf.put((byte) 0x90).putShort((short) primId).put((byte) tileId);
            return this;
        }

        byte[] bytes() {
            byte[] out = new byte[buf.position()];
            System.arraycopy(buf.array(), 0, out, 0, out.length);
            return out;
        }
    }

    static Row row() {
        return new Row(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Writes a little-endian table. columns holds the column definitions as VPF writes them, e.g.
     * "id=I,1,P,Row id,-,-,-,:name=T,12,N,Name,-,-,-,:".
     */
    static File table(File dir, String name, String columns, Row... rows) throws IOException {
        return table(dir, name, ByteOrder.LITTLE_ENDIAN, columns, rows);
    }

    static File table(File dir, String name, ByteOrder order, String columns, Row... rows) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        String mark = order == ByteOrder.LITTLE_ENDIAN ? "L" : "M";
        byte[] header = (mark + ";" + name + " table;-;" + columns + ";").getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteBuffer index = ByteBuffer.allocate(8 + 8 * rows.length).order(order);
        index.putInt(rows.length).putInt(4 + header.length);
        for (Row row : rows) {
            byte[] bytes = row.bytes();
            index.putInt(4 + header.length + data.size()).putInt(bytes.length);
            data.write(bytes);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ByteBuffer.allocate(4).order(order).putInt(header.length).array());
            out.write(header);
            data.writeTo(out);
        }
        if (columns.contains(",*,") || columns.contains("=K,")) {
            String indexName = name.substring(0, name.length() - 1) + (name.endsWith("FCS") ? "Z" : "X");
            try (FileOutputStream out = new FileOutputStream(new File(dir, indexName))) {
                out.write(index.array());
            }
        }
        return file;
    }
}
