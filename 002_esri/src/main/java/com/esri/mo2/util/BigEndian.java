package com.esri.mo2.util;

/**
 * This class provides static methods for converting between an array of bytes
 * and either an integer, a double, a floating-point number, or a short. The
 * bytes are laid out in big endian order.
 * 
 * 
 */
public class BigEndian {
    /**
     * Static methods only. None of them checks bounds, so a short array throws
     * ArrayIndexOutOfBoundsException.
     */
    private BigEndian() { /* prevent construction */}

    /**
     * Converts 4 bytes in the specified byte[] into an integer
     */
    public static final int getInteger(byte[] bytes, int offset) {
        // The mask undoes sign extension. Byte 0xFF is -1 and would otherwise fill the upper bits
        // when ORed.
        int b0 = bytes[offset] & 0xFF;
        int b1 = bytes[offset + 1] & 0xFF;
        int b2 = bytes[offset + 2] & 0xFF;
        int b3 = bytes[offset + 3] & 0xFF;

        // The first byte is the most significant: 01 02 03 04 gives 0x01020304.
        return ((b0 << 8 | b1) << 8 | b2) << 8 | b3;
    }

    /**
     * Converts a sequence of 4-byte groups in the specified byte[] into a
     * sequence of integers. The integers will be laid out in the first part of
     * the destination array.
     */
    public static final void getInteger(byte[] bytes, int offset, int[] array,
            int arrayOffset, int nInts) {
        // Reads 4 * nInts bytes from offset into array[arrayOffset .. arrayOffset + nInts - 1].
        for (int from = offset, to = arrayOffset, n = 0; n < nInts; n++) {
            int b0 = bytes[from++] & 0xFF;
            int b1 = bytes[from++] & 0xFF;
            int b2 = bytes[from++] & 0xFF;
            int b3 = bytes[from++] & 0xFF;

            array[to++] = ((b0 << 8 | b1) << 8 | b2) << 8 | b3;
        }
    }

    /**
     * Stores 4 bytes in the specified byte[] that correspond to the specified
     * integer
     */
    public static final void putInteger(byte[] bytes, int offset, int value) {
        // This is the reverse of getInteger: 0x01020304 is stored as 01 02 03 04. Masking makes
        // the arithmetic shift of a negative value harmless.
        bytes[offset + 3] = (byte) (value & 0xFF);
        bytes[offset + 2] = (byte) ((value >> 8) & 0xFF);
        bytes[offset + 1] = (byte) ((value >> 16) & 0xFF);
        bytes[offset] = (byte) ((value >> 24) & 0xFF);
    }

    /**
     * Stores a sequence of 4-byte groups in the specified byte[] that
     * correspond to a sequence of integers from the specified array.
     */
    public static final void putInteger(byte[] bytes, int offset, int[] array,
            int arrayOffset, int nInts) {
        // Each value takes 4 bytes, so the output advances by 4 per element.
        for (int to = offset, from = arrayOffset, n = 0; n < nInts; n++) {
            int a = array[from++];

            bytes[to + 3] = (byte) (a & 0xFF);
            bytes[to + 2] = (byte) ((a >> 8) & 0xFF);
            bytes[to + 1] = (byte) ((a >> 16) & 0xFF);
            bytes[to] = (byte) ((a >> 24) & 0xFF);

            to += 4;
        }
    }

    /**
     * Converts 8 bytes in the specified byte[] into a double
     */
    public static final double getDouble(byte[] bytes, int offset) {
        // These are long so that shifts past bit 31 keep their bits. An int shift count only uses
        // its low 5 bits.
        long b0 = bytes[offset + 0] & 0xFF;
        long b1 = bytes[offset + 1] & 0xFF;
        long b2 = bytes[offset + 2] & 0xFF;
        long b3 = bytes[offset + 3] & 0xFF;
        long b4 = bytes[offset + 4] & 0xFF;
        long b5 = bytes[offset + 5] & 0xFF;
        long b6 = bytes[offset + 6] & 0xFF;
        long b7 = bytes[offset + 7] & 0xFF;

        // The 64 bits are taken as raw IEEE 754 bits. 3F F0 00 00 00 00 00 00 gives 1.0.
        return Double
            .longBitsToDouble((((((((b0 << 8 | b1) << 8 | b2) << 8 | b3) << 8
                    | b4) << 8 | b5) << 8 | b6) << 8 | b7));
    }

    /**
     * Converts a sequence of 8-byte groups in the specified byte[] into a
     * sequence of double values. The values will be laid out in the first part
     * of the destination array of doubles.
     */
    public static final void getDouble(byte[] bytes, int offset,
            double[] array, int arrayOffset, int nDoubles) {
        for (int from = offset, to = arrayOffset, n = 0; n < nDoubles; n++) {
            long b0 = (long) (bytes[from++] & 0xFF);
            long b1 = (long) (bytes[from++] & 0xFF);
            long b2 = (long) (bytes[from++] & 0xFF);
            long b3 = (long) (bytes[from++] & 0xFF);
            long b4 = (long) (bytes[from++] & 0xFF);
            long b5 = (long) (bytes[from++] & 0xFF);
            long b6 = (long) (bytes[from++] & 0xFF);
            long b7 = (long) (bytes[from++] & 0xFF);

            array[to++] =
                Double
                    .longBitsToDouble((((((((b0 << 8 | b1) << 8 | b2) << 8
                            | b3) << 8 | b4) << 8 | b5) << 8 | b6) << 8 | b7));
        }
    }

    /**
     * Stores 8 bytes in the specified byte[] that correspond to the specified
     * double.
     */
    public static final void putDouble(byte[] bytes, int offset, double value) {
        // doubleToLongBits writes every NaN as the one canonical NaN pattern, so a NaN payload is
        // not kept.
        long l = Double.doubleToLongBits(value);

        bytes[offset + 7] = (byte) (l & 0xFF);
        bytes[offset + 6] = (byte) ((l >> 8) & 0xFF);
        bytes[offset + 5] = (byte) ((l >> 16) & 0xFF);
        bytes[offset + 4] = (byte) ((l >> 24) & 0xFF);
        bytes[offset + 3] = (byte) ((l >> 32) & 0xFF);
        bytes[offset + 2] = (byte) ((l >> 40) & 0xFF);
        bytes[offset + 1] = (byte) ((l >> 48) & 0xFF);
        bytes[offset] = (byte) ((l >> 56) & 0xFF);
    }

    /**
     * Stores a sequence of 8-byte groups in the specified byte[] that
     * correspond to a sequence of double values.
     */
    public static final void putDouble(byte[] bytes, int offset,
            double[] array, int arrayOffset, int nDoubles) {
        for (int to = offset, from = arrayOffset, n = 0; n < nDoubles; n++) {
            long l = Double.doubleToLongBits(array[from++]);

            bytes[to + 7] = (byte) (l & 0xFF);
            bytes[to + 6] = (byte) ((l >> 8) & 0xFF);
            bytes[to + 5] = (byte) ((l >> 16) & 0xFF);
            bytes[to + 4] = (byte) ((l >> 24) & 0xFF);
            bytes[to + 3] = (byte) ((l >> 32) & 0xFF);
            bytes[to + 2] = (byte) ((l >> 40) & 0xFF);
            bytes[to + 1] = (byte) ((l >> 48) & 0xFF);
            bytes[to] = (byte) ((l >> 56) & 0xFF);

            to += 8;
        }
    }

    /**
     * Converts 4 bytes in the specified byte[] into float
     */
    public static final float getFloat(byte[] bytes, int offset) {
        int b0 = bytes[offset + 0] & 0xFF;
        int b1 = bytes[offset + 1] & 0xFF;
        int b2 = bytes[offset + 2] & 0xFF;
        int b3 = bytes[offset + 3] & 0xFF;

        // These are raw IEEE 754 single bits. 3F 80 00 00 gives 1.0f.
        return Float.intBitsToFloat(((b0 << 8 | b1) << 8 | b2) << 8 | b3);
    }

    /**
     * Converts a sequence of 4-byte groups in the specified byte[] into a
     * sequence of floats. The floats will be laid out in the first part of the
     * destination array.
     */
    public static final void getFloat(byte[] bytes, int offset, float[] array,
            int arrayOffset, int nFloats) {
        for (int from = offset, to = arrayOffset, n = 0; n < nFloats; n++) {
            int b0 = bytes[from++] & 0xFF;
            int b1 = bytes[from++] & 0xFF;
            int b2 = bytes[from++] & 0xFF;
            int b3 = bytes[from++] & 0xFF;

            array[to++] =
                Float
                    .intBitsToFloat(((b0 << 8 | b1) << 8 | b2) << 8 | b3);
        }
    }

    /**
     * Stores 4 bytes in the specified byte[] that correspond to the specified
     * float.
     */
    public static final void putFloat(byte[] bytes, int offset, float value) {
        // floatToIntBits folds all NaNs into one canonical pattern.
        int i = Float.floatToIntBits(value);

        bytes[offset + 3] = (byte) (i & 0xFF);
        bytes[offset + 2] = (byte) ((i >> 8) & 0xFF);
        bytes[offset + 1] = (byte) ((i >> 16) & 0xFF);
        bytes[offset] = (byte) ((i >> 24) & 0xFF);
    }

    /**
     * Stores a sequence of 4-byte groups in the specified byte[] that
     * correspond to a sequence of float values.
     */
    public static final void putFloat(byte[] bytes, int offset,
            float[] array, int arrayOffset, int nFloats) {
        for (int to = offset, from = arrayOffset, n = 0; n < nFloats; n++) {
            int i = Float.floatToIntBits(array[from++]);

            bytes[to + 3] = (byte) (i & 0xFF);
            bytes[to + 2] = (byte) ((i >> 8) & 0xFF);
            bytes[to + 1] = (byte) ((i >> 16) & 0xFF);
            bytes[to] = (byte) ((i >> 24) & 0xFF);

            to += 4;
        }
    }

    /**
     * Converts 2 bytes in the specified byte[] into a short
     */
    public static final short getShort(byte[] bytes, int offset) {
        short b0 = (short) (bytes[offset + 0] & 0xFF);
        short b1 = (short) (bytes[offset + 1] & 0xFF);

        // The value is built as an int and then narrowed. FF FE gives -2.
        return ((short) (b0 << 8 | b1));
    }

    /**
     * Converts a sequence of 2-byte groups in the specified byte[] into a
     * sequence of short integers. The short integers will be laid out in the
     * first part of the destination array.
     */
    public static final void getShort(byte[] bytes, int offset,
            short[] array, int arrayOffset, int nShorts) {
        for (int from = offset, to = arrayOffset, n = 0; n < nShorts; n++) {
            short b0 = (short) (bytes[from++] & 0xFF);
            short b1 = (short) (bytes[from++] & 0xFF);

            array[to++] = (short) (b0 << 8 | b1);
        }
    }

    /**
     * Stores 2 bytes in the specified byte[] that correspond to the specified
     * short.
     */
    public static final void putShort(byte[] bytes, int offset, short value) {
        // The short is promoted to int before shifting, and the mask keeps only the wanted byte.
        bytes[offset + 1] = (byte) (value & 0xFF);
        bytes[offset] = (byte) ((value >> 8) & 0xFF);
    }

    /**
     * Stores a sequence of 2-byte groups in the specified byte[] that
     * correspond to a sequence of short integers.
     */
    public static final void putShort(byte[] bytes, int offset,
            short[] array, int arrayOffset, int nShorts) {
        for (int to = offset, from = arrayOffset, n = 0; n < nShorts; n++) {
            short s = array[from++];

            bytes[to + 1] = (byte) (s & 0xFF);
            bytes[to] = (byte) ((s >> 8) & 0xFF);

            to += 2;
        }
    }
}
