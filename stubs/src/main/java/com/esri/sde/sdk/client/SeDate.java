// Stand-in for the SeDate class of the spatial database server's client SDK (not available here):
// a date written as a literal of the server's where clauses.
package com.esri.sde.sdk.client;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SeDate {
    private final Date date;

    public SeDate(Date date) {
        this.date = date;
    }

    /** TIMESTAMP 'yyyy-MM-dd HH:mm:ss', in the JVM's time zone as the server keeps its dates. */
    public String toWhereStr(SeConnection connection) throws SeException {
        connection.db();
        return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "'";
    }
}
