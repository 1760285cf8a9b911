/*
 * Describes one CSV column: its header name, a type code from java.sql.Types, the longest field
 * width seen and the most decimal digits seen. CSVReader fills these while scanning the file, then
 * switches on the type when converting fields.
 */
package com.esri.mo2.file.csv;

import java.sql.Types;

public class CSVColumn {
    private String name = null;
    private int type;
    private int width;
    private int decimals;

    CSVColumn(String columnName) {
        name = new String(columnName);
        // The type stays 0 until setType is called; CSVReader's detection pass assigns it.
        type = 0;
        width = 0;
        decimals = 0;
    }

    public CSVColumn(String columnName, int sqlType) {
        name = new String(columnName);
        setType(sqlType);
        width = 0;
        decimals = 0;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Reduces each accepted JDBC type to one representative Types constant (CHAR, BOOLEAN,
     * INTEGER, DOUBLE or DATE), so CSVReader.read needs only five cases. For example, VARCHAR is
     * stored as CHAR and REAL as DOUBLE. Any other type throws IllegalArgumentException.
     */
    void setType(int sqlType) {
        boolean flag = CSVRow.loopBreakFlag;
        // each case falls through to the next only when the flag is set
        switch(sqlType) {
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
            type = 1;
            if (!flag) {
                return;
            }
        case Types.BIT:
        case Types.BOOLEAN:
            type = 16;
            if (!flag) {
                return;
            }
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
            type = 4;
            if (!flag) {
                return;
            }
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            type = 8;
            if (!flag) {
                return;
            }
        case Types.DATE:
            type = 91;
            if (!flag) {
                return;
            }
        default:
            throw new IllegalArgumentException();
        }

    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public int getDecimals() {
        // Decimals are reported only for INTEGER and DOUBLE columns; any other column returns 0
        // even when a count was recorded.
        switch(type) {
        case Types.INTEGER:
        case Types.DOUBLE:
            return decimals;
        default:
            return 0;
        }
    }
}
