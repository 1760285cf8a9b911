package com.esri.mo2.ui.geod;

import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that takes only the characters of numbers: digits, signs, exponent marks and the
 * decimal and grouping separators of the given format. Other text is refused with a beep.
 */
public class NumericDocument extends PlainDocument {
    private String allowed = "0123456789+-eE";

    public NumericDocument(NumberFormat format) {
        DecimalFormatSymbols symbols = format instanceof DecimalFormat
            ? ((DecimalFormat) format).getDecimalFormatSymbols() : new DecimalFormatSymbols();
        allowed += symbols.getDecimalSeparator();
        allowed += symbols.getGroupingSeparator();
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (str == null)
            return;
        for (int i = 0; i < str.length(); i++) {
            if (allowed.indexOf(str.charAt(i)) < 0) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
        super.insertString(offset, str, a);
    }
}
