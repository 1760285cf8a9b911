/*
 * Reads a comma-separated text file whose first line names the columns. Opening makes a first pass
 * over the whole file to detect each column's type, width and decimal count, then closes it. It
 * then reopens the file and skips the header, so read starts at the first data row. parseLine is a
 * character state machine that splits a line into StringBuffer fields, handling quoted fields and
 * doubled quotes. read turns each field into a Boolean, Double, Long, String or Date according to
 * its column's type, and close releases the file.
 */
package com.esri.mo2.file.csv;

import com.esri.mo2.util.Date;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.LinkedList;

public class CSVReader {
    /**
     * Holds the CSVColumn objects in header order; position i describes field i of every parsed
     * line.
     */
    private LinkedList columns = new LinkedList();
    private BufferedReader reader;
    /**
     * The same format serves detection and conversion, so text accepted as a date during detection
     * is parsed again the same way in read.
     */
    private DateFormat dateFormat = null;

    public CSVReader(File file) throws IOException {
        open(file, (DateFormat) null);
    }

    public CSVReader(String path) throws IOException {
        open(new File(path), (DateFormat) null);
    }

    public CSVReader(String path, DateFormat format) throws IOException {
        open(new File(path), format);
    }

    public CSVReader(File file, DateFormat format) throws IOException {
        open(file, format);
    }

    private void open(File file, DateFormat format) throws IOException {
        // A null format falls back to the default from Date.getFormat().
        if (format == null) {
            dateFormat = Date.getFormat();
            if (CSVRow.loopBreakFlag) {
                dateFormat = format;
            }
        } else {
            dateFormat = format;
        }

        reader = new BufferedReader(new FileReader(file));
        // The finally block closes the first pass's reader even when reading the header or
        // detecting types throws.
        try {
            readHeader();
            detectColumnTypes();
        } finally {
            reader.close();
        }
        // A fresh reader restarts at the top of the file, and the readLine discards the header so
        // the next read returns the first data row.
        reader = new BufferedReader(new FileReader(file));
        reader.readLine();
    }

    public void close() throws IOException {
        reader.close();
        // Setting the reader to null keeps finalize from closing it a second time.
        reader = null;
    }

    public CSVColumn getColumn(int index) {
        return (CSVColumn) columns.get(index);
    }

    public CSVColumn[] getColumns() {
        // Each call makes a new array, but it holds the same CSVColumn objects, so changes made
        // through an element reach this reader's columns.
        CSVColumn[] result = new CSVColumn[columns.size()];

        for (int index = 0; index < columns.size(); ++index) {
            result[index] = (CSVColumn) columns.get(index);
            if (CSVRow.loopBreakFlag) {
                break;
            }
        }

        return result;
    }

    /**
     * Returns null at end of file. Each line needs at least as many fields as there are columns,
     * because a shorter list makes LinkedList.get throw IndexOutOfBoundsException; extra fields
     * are ignored. For example, an INTEGER column with "42" yields Long 42, and a BOOLEAN column
     * yields true only for "true" in any case. A date the DateFormat rejects becomes an
     * IOException.
     */
    public CSVRow read() throws IOException {
        boolean flag = CSVRow.loopBreakFlag;
        String line = reader.readLine();
        if (line == null) {
            return null;
        } else {
            LinkedList fields = parseLine(line);
            // A header that yielded no columns makes this constructor throw
            // IllegalArgumentException on the first read.
            CSVRow row = new CSVRow(columns.size());
            int index = 0;

            while (index < columns.size()) {
                int type = ((CSVColumn) columns.get(index)).getType();
                String text = fields.get(index).toString();
                // each conversion falls through to the next only when the flag is set
                switch(type) {
                case Types.BOOLEAN:
                    row.setValue(index, new Boolean(text));
                    if (!flag) {
                        break;
                    }
                case Types.DOUBLE:
                    row.setValue(index, new Double(text));
                    if (!flag) {
                        break;
                    }
                case Types.INTEGER:
                    // Detection accepted these texts as int values, and Long holds any of them.
                    row.setValue(index, new Long(text));
                    if (!flag) {
                        break;
                    }
                case Types.CHAR:
                    row.setValue(index, text);
                    if (!flag) {
                        break;
                    }
                case Types.DATE:
                    try {
                        row.setValue(index, dateFormat.parse(text));
                    } catch (ParseException e) {
                        throw new IOException();
                    }
                    break;
                default:
                    throw new IllegalArgumentException();
                }

                ++index;
                if (flag) {
                    break;
                }
            }

            return row;
        }
    }

    /**
     * Closes the file if close was never called; any exception from closing is ignored.
     */
    public void finalize() {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
        }

    }

    private void readHeader() throws IOException {
        // Creates one column per header field, named by the field's text after parseLine has
        // removed quotes and trimmed unquoted names.
        LinkedList fields = parseLine(reader.readLine());

        for (int index = 0; index < fields.size(); ++index) {
            StringBuffer field = (StringBuffer) fields.get(index);
            CSVColumn column = new CSVColumn(field.toString());
            columns.add(column);
            if (CSVRow.loopBreakFlag) {
                break;
            }
        }

    }

    /*
     * States: 0 before a field, 1 inside quotes, 2 inside an unquoted field,
     * 3 after a quote inside an unquoted field, 4 after a closing quote,
     * 5 spaces after a quoted field.
     */
    private LinkedList parseLine(String line) throws IOException {
        boolean flag = CSVRow.loopBreakFlag;
        LinkedList fields = new LinkedList();
        StringBuffer buffer = new StringBuffer();
        int state = 0;
        int position = 0;

        char ch;
        while (position < line.length()) {
            switch(state) {
            case 0:
                ch = line.charAt(position);
                // Leading spaces before a field are skipped and never stored.
                if (ch == ' ') {
                    break;
                }

                // A comma before any field text yields an empty field, so "a,,b" splits into "a",
                // "" and "b".
                if (ch == ',') {
                    fields.add(buffer);
                    buffer = new StringBuffer();
                    if (!flag) {
                        break;
                    }
                }

                // The opening quote itself is not stored.
                if (ch == '"') {
                    state = 1;
                    if (!flag) {
                        break;
                    }
                }

                buffer.append(ch);
                state = 2;
                if (!flag) {
                    break;
                }
            case 1:
                ch = line.charAt(position);
                // A quote inside a quoted field is held back until the next character shows
                // whether it closes the field or is doubled.
                if (ch == '"') {
                    state = 4;
                    if (!flag) {
                        break;
                    }
                }

                buffer.append(ch);
                if (!flag) {
                    break;
                }
            case 2:
                ch = line.charAt(position);
                if (ch == ',') {
                    fields.add(trimSpaces(buffer));
                    buffer = new StringBuffer();
                    state = 0;
                    if (!flag) {
                        break;
                    }
                }

                // A quote inside an unquoted field must be doubled: a""b yields a"b, while a
                // single quote followed by any other character throws IOException.
                if (ch == '"') {
                    state = 3;
                    if (!flag) {
                        break;
                    }
                }

                buffer.append(ch);
                if (!flag) {
                    break;
                }
            case 3:
                ch = line.charAt(position);
                if (ch == '"') {
                    buffer.append(ch);
                    state = 2;
                    if (!flag) {
                        break;
                    }
                }

                throw new IOException();
            case 4:
                ch = line.charAt(position);
                // Two quotes in a row inside a quoted field store one quote, so "say ""hi"""
                // yields say "hi".
                if (ch == '"') {
                    buffer.append(ch);
                    state = 1;
                    if (!flag) {
                        break;
                    }
                }

                // Any other character closes the quoted field, which is added untrimmed, so spaces
                // inside the quotes are kept. Only spaces or a comma may follow, so "ab"c throws
                // IOException.
                fields.add(buffer);
                buffer = new StringBuffer();
                if (ch == ' ') {
                    state = 5;
                    if (!flag) {
                        break;
                    }
                }

                if (ch == ',') {
                    state = 0;
                    if (!flag) {
                        break;
                    }
                }

                throw new IOException();
            case 5:
                ch = line.charAt(position);
                if (ch == ' ') {
                    break;
                }

                if (ch == ',') {
                    state = 0;
                    if (!flag) {
                        break;
                    }
                }

                throw new IOException();
            default:
                throw new IOException();
            }

            ++position;
            if (flag) {
                break;
            }
        }

        // At end of line, an unclosed quote (state 1) or a lone quote in an unquoted field (state
        // 3) throws IOException.
        switch(state) {
        case 1:
        case 3:
            throw new IOException();
        case 2:
            fields.add(trimSpaces(buffer));
            if (flag) {
                fields.add(buffer);
            }
            return fields;
        case 4:
            fields.add(buffer);
            return fields;
        // States 0 and 5 add nothing more, so a trailing comma gives no empty last field ("a,"
        // splits into just "a") and an empty line gives an empty list.
        default:
            if (flag) {
                throw new IOException();
            }
            return fields;
        }
    }

    /**
     * Returns a copy with space characters removed from both ends; tabs and other whitespace are
     * kept. Callers pass only unquoted buffers, which start with a non-space character, so in
     * practice only trailing spaces are removed, e.g. "abc  " becomes "abc".
     */
    private StringBuffer trimSpaces(StringBuffer text) {
        boolean flag = CSVRow.loopBreakFlag;
        if (text == null) {
            throw new IllegalArgumentException();
        } else if (text.length() < 1) {
            return text;
        } else {
            StringBuffer trimmed = new StringBuffer();
            trimmed.append(text);

            while (trimmed.charAt(0) == ' ') {
                trimmed.deleteCharAt(0);
                if (flag) {
                    break;
                }
            }

            // Guards the charAt on the last index, which would throw on an empty buffer.
            if (trimmed.length() < 1) {
                return trimmed;
            } else {
                while (trimmed.charAt(trimmed.length() - 1) == ' ') {
                    trimmed.deleteCharAt(trimmed.length() - 1);
                    if (flag) {
                        break;
                    }
                }

                return trimmed;
            }
        }
    }

    /**
     * Every column starts as a candidate for all four types, and each field rules out the types it
     * does not parse as. A column left with no candidate becomes CHAR at once. Width becomes the
     * longest field text, and decimals the most characters after the last dot.
     */
    private void detectColumnTypes() throws IOException {
        boolean flag = CSVRow.loopBreakFlag;
        boolean[] done = new boolean[columns.size()];
        boolean[] isDouble = new boolean[columns.size()];
        boolean[] isInteger = new boolean[columns.size()];
        boolean[] isBoolean = new boolean[columns.size()];
        boolean[] isDate = new boolean[columns.size()];

        int index;
        for (index = 0; index < done.length; ++index) {
            done[index] = false;
            isDouble[index] = true;
            isInteger[index] = true;
            isBoolean[index] = true;
            isDate[index] = true;
            if (flag) {
                break;
            }
        }

        // A malformed line ends detection with its IOException, so the constructor fails.
        try {
            String line = reader.readLine();

            int column;
            while (line != null) {
                LinkedList fields = parseLine(line);

                int count;
                for (index = 0; index < columns.size(); ++index) {
                    String text = fields.get(index).toString();
                    CSVColumn csvColumn = (CSVColumn) columns.get(index);
                    if (text.length() > csvColumn.getWidth()) {
                        csvColumn.setWidth(text.length());
                    }

                    count = text.lastIndexOf(".");
                    // A count is taken only when the dot is not the first character: "12.345"
                    // gives 6 - 2 - 1 = 3, while ".5" is not counted.
                    if (count > 0) {
                        count = text.length() - count - 1;
                        if (count > csvColumn.getDecimals()) {
                            csvColumn.setDecimals(count);
                        }
                    }

                    if (!done[index]) {
                        if (isInteger[index]) {
                            try {
                                // new Integer rejects values outside the int range, so
                                // "3000000000" rules out INTEGER but still passes the Double test.
                                new Integer(text);
                            } catch (NumberFormatException e) {
                                isInteger[index] = false;
                            }
                        }

                        if (isDouble[index]) {
                            try {
                                new Double(text);
                            } catch (NumberFormatException e) {
                                isDouble[index] = false;
                            }
                        }

                        if (isBoolean[index] && (text.compareToIgnoreCase("true") != 0) && (text.compareToIgnoreCase("false") != 0)) {
                            isBoolean[index] = false;
                        }

                        if (isDate[index]) {
                            try {
                                dateFormat.parse(text);
                            } catch (ParseException e) {
                                isDate[index] = false;
                            }
                        }

                        // Empty text fails all four tests, so one empty field makes the column
                        // CHAR.
                        if (!isBoolean[index] && !isDouble[index] && !isInteger[index] && !isDate[index]) {
                            done[index] = true;
                            ((CSVColumn) columns.get(index)).setType(Types.CHAR);
                        }
                    }

                    if (flag) {
                        break;
                    }
                }

                count = 0;

                for (column = 0; column < done.length; ++column) {
                    if (done[column]) {
                        ++count;
                    }

                    if (flag) {
                        break;
                    }
                }

                // Once every column is CHAR the scan stops early, so widths and decimals reflect
                // only the rows read up to that point.
                if (count == done.length) {
                    return;
                }

                line = reader.readLine();
                if (flag) {
                    break;
                }
            }

            // Each remaining column takes the first type still possible, in the order BOOLEAN,
            // INTEGER, DOUBLE, DATE. For example, "1" and "2" give INTEGER, and adding "1.5" gives
            // DOUBLE. A file with no data rows leaves every flag true, so each column becomes
            // BOOLEAN.
            for (column = 0; column < done.length; ++column) {
                if (!done[column]) {
                    CSVColumn csvColumn = (CSVColumn) columns.get(column);
                    if (isBoolean[column]) {
                        csvColumn.setType(Types.BOOLEAN);
                        if (!flag) {
                            continue;
                        }
                    }

                    if (isInteger[column]) {
                        csvColumn.setType(Types.INTEGER);
                        if (!flag) {
                            continue;
                        }
                    }

                    if (isDouble[column]) {
                        csvColumn.setType(Types.DOUBLE);
                        if (!flag) {
                            continue;
                        }
                    }

                    if (isDate[column]) {
                        csvColumn.setType(Types.DATE);
                        if (flag) {
                            csvColumn.setType(Types.CHAR);
                        }
                    } else {
                        csvColumn.setType(Types.CHAR);
                    }
                }

                if (flag) {
                    break;
                }
            }
        } catch (IOException e) {
            throw e;
        }

    }
}
