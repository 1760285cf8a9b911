package com.esri.mo2.data.qb;

/**
 * A where clause is not well formed.
 */
public class QSyntaxException extends QBException {
    public QSyntaxException() {
        super();
    }

    public QSyntaxException(String message) {
        super(message);
    }
}
