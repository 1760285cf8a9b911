package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfFloat implements IDecompressor {

    private double scale;
    private int    decimalDigits;
    private boolean hasOffset;
    private boolean hasAddend;
    private double addend;

    private DecompressorOfNumLen deltaDecoder;

    public void start(IntelBitInputStream is)
        throws IOException {

        decimalDigits = is.readVarInt(5);
        hasOffset = is.readBoolean();
        if (hasOffset) {
            // The offset is read only to keep the stream aligned; it is never applied.
            is.readDouble(); // offset value is skipped
        }
        hasAddend = is.readBoolean();
        if (hasAddend)
            addend = is.readDouble();

        // For example, decimalDigits 2 gives scale 0.01, so a stored 1234 decodes to 12.34.
        scale = Math.pow(10.0, -decimalDigits);

        deltaDecoder = new DecompressorOfNumLen();
        deltaDecoder.start(is);
    }

	public Object getData(IntelBitInputStream is)
        throws IOException {
        return new Double(decodeValue(is));
    }

    private double decodeValue(IntelBitInputStream is)
        throws IOException {

        int delta = deltaDecoder.getInt(is);
        // The number decoder already adds each value to its base or to the one before, so the
        // value is only scaled: at two digits, 100, 105 and 102 give 1.00, 1.05 and 1.02. An
        // addend is added after scaling.
        if (hasAddend) {
            return delta * scale + addend;
        }
        return delta * scale;
    }
}
