package com.esri.mo2.client.sde;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Source;

import java.util.StringTokenizer;

/**
 * The connection information of an SDE database: server, instance (port), database, user name and
 * password. Its string form is "server:instance:database:user:password"; the form shown by name
 * leaves the password out.
 */
public class SdeConnection implements Connection {
    private static final String SEPARATOR = ":";

    private String server;
    private int instance;
    private String database;
    private String username;
    private String password;

    /**
     * Construct an empty SdeConnection, to be set through setConnection.
     */
    public SdeConnection() {
    }

    public SdeConnection(String server, int instance, String database, String username, String password) {
        this.server = server;
        this.instance = instance;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    public String getServer() {
        return server;
    }

    public int getInstance() {
        return instance;
    }

    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The source of the connection. Its contents rebuild this connection from the owner name they
     * are given, so that is the connection string.
     */
    public Source constructSource() {
        SdeSource source = new SdeSource(server, instance, database, username, password);
        source.setOwnerName(toString());
        return source;
    }

    public boolean equals(Object other) {
        return other instanceof SdeConnection && toString().equals(other.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return toStringWithoutPassword() + SEPARATOR + password;
    }

    /**
     * Same as toString without the password. Used wherever the connection is shown by name.
     */
    public String toStringWithoutPassword() {
        return server + SEPARATOR + instance + SEPARATOR + database + SEPARATOR + username;
    }

    /**
     * Set the connection information from the string that toString gives; the password is the
     * rest of the string, so it may hold the separator.
     */
    public void setConnection(String s) throws Exception {
        StringTokenizer toker = new StringTokenizer(s, SEPARATOR, true);
        server = next(toker);
        instance = Integer.parseInt(next(toker));
        database = next(toker);
        username = next(toker);
        password = toker.hasMoreTokens() ? toker.nextToken("") : "";
    }

    /** The next field, empty between two separators, followed by its separator. */
    private static String next(StringTokenizer toker) {
        String field = toker.nextToken(SEPARATOR);
        if (field.equals(SEPARATOR)) {
            return "";
        }
        if (toker.hasMoreTokens()) {
            toker.nextToken(SEPARATOR);
        }
        return field;
    }
}
