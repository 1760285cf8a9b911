package com.esri.mo2.data.qb;

/**
 * A where clause does not fit the fields it is checked against.
 */
public class QCompileException extends QBException {
    public QCompileException(String message) {
        super(message);
    }
}
