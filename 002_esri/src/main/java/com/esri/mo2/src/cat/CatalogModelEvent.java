/*
 * Carries one catalog change (an add, remove or refresh) together with the connection, folder and
 * content it concerns. CatalogModelEventMulticaster reads getID to choose which
 * CatalogModelListener callback receives the event.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.ui.cmn.Action;

import java.util.EventObject;

public class CatalogModelEvent extends EventObject {
    /**
     * Holds one of ADD, REMOVE or REFRESH. The multicaster switches on the literal values 0, 1 and
     * 2, so renumbering these constants breaks dispatch.
     */
    private int eventId;
    private Connection connection;
    private Folder folder;
    private Content content;
    public static final int ADD = 0;
    public static final int REMOVE = 1;
    public static final int REFRESH = 2;

    public CatalogModelEvent(Connection connection, Folder folder, Content content, int eventId) {
        // The connection doubles as the EventObject source, and EventObject rejects a null source
        // with IllegalArgumentException, so connection must not be null.
        super(connection);
        this.connection = connection;
        this.folder = folder;
        this.content = content;
        this.eventId = eventId;
    }

    public Connection getConnection() {
        return this.connection;
    }

    public Folder getFolder() {
        return this.folder;
    }

    public Content getContent() {
        return this.content;
    }

    public int getID() {
        return this.eventId;
    }

    /**
     * Builds text such as "CatalogModelEvent: id=2 com.esri.mo2.src.cat.b:com.esri.mo2.src.cat.b"
     * for a placeholder connection; folder and content are left out.
     */
    public String toString() {
        boolean interrupted = CatalogModel.interruptFlag != 0;
        StringBuffer buffer = new StringBuffer("CatalogModelEvent: id=");
        buffer.append(String.valueOf(this.eventId));
        buffer.append(" ");
        buffer.append(this.connection.getClass().getName());
        buffer.append(":");
        buffer.append(this.connection.toString());
        String text = buffer.toString();
        if (interrupted) {
            int count = Action.popupCount;
            ++count;
            Action.popupCount = count;
        }

        return text;
    }
}
