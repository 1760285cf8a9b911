// Stand-in for the SeSqlConstruct class of the spatial database server's client SDK (not available
// here): the table and where clause of a query.
package com.esri.sde.sdk.client;

public class SeSqlConstruct {
    final String table;
    final String where;

    public SeSqlConstruct(String table) {
        this(table, "");
    }

    public SeSqlConstruct(String table, String where) {
        this.table = table;
        this.where = where;
    }
}
