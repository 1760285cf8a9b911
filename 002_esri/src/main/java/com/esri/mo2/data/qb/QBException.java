package com.esri.mo2.data.qb;

/**
 * A where clause could not be used.
 */
public class QBException extends Exception {
    public QBException() {
        super();
    }

    public QBException(String message) {
        super(message);
    }
}
