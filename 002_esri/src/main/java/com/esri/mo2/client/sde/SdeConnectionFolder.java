/*
 * Catalog folder for one SDE connection. It offers a single available content type (the GcdFactory
 * class name) and a single creatable type (the Geocoder class name), both resolved once when the
 * class loads. It refuses rename, delete and creation by name. refresh reconnects the cached
 * SdeSource if needed and refreshes it.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.src.cat.ConnectionContentProvider;
import com.esri.mo2.src.cat.ConnectionFolder;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.mo2.src.sys.WritableFolder;

import java.io.IOException;

/**
 * <p>
 * A folder class for SDE connections.
 * </p>
 * 
 * @see Folder, ConnectionFolder, Content
 *
 */

public final class SdeConnectionFolder extends ConnectionFolder implements WritableFolder {

    /**
     * Both arrays are filled once by the static block below. The getters return these same shared
     * arrays.
     */
    private static String[] availableContentTypeNames;

    private static String[] creatableContentTypeNames;

    static Class gcdFactoryClass;

    static Class geocoderClass;

    static {
        Class factoryClass, coderClass;

        availableContentTypeNames = new String[1];
        creatableContentTypeNames = new String[1];

        // Each class is resolved only if its field is still null, and it is then cached for later
        // reads in this package.
        factoryClass = gcdFactoryClass;
        if (factoryClass == null) {
            // If the class cannot be found, loadClass throws NoClassDefFoundError here and the
            // class fails to initialize.
            factoryClass = loadClass("com.esri.mo2.data.gcd.GcdFactory");
            gcdFactoryClass = factoryClass;
        }
        availableContentTypeNames[0] = factoryClass.getName();

        coderClass = geocoderClass;
        if (coderClass == null) {
            coderClass = loadClass("com.esri.mo2.data.gcd.Geocoder");
            geocoderClass = coderClass;
        }
        creatableContentTypeNames[0] = coderClass.getName();
    }

    public SdeConnectionFolder(
            Connection connection,
            ConnectionContentProvider connectionContentProvider) {
        super(connection, connectionContentProvider);
    }

    public String[] getCreatableContentTypes() {

        return creatableContentTypeNames;
    }

    public String[] getAvailableContentTypes() {

        return availableContentTypeNames;
    }

    public Object getData(String typeName) throws IOException {
        // A known content type still yields null. Only an unknown type, where findContentType
        // returns -1, raises IOException.
        if (findContentType(typeName) == -1) {
            throw new IOException("Content type not found");
        }

        return null;
    }

    public boolean delete() {
        // can't delete this folder
        return false;
    }

    public Content createContent(String contentName) throws IOException {
        // can't create content with just a content name
        return null;
    }

    public Content createContent(String contentTypeName, String contentName) throws IOException {
        return null;
    }

    public boolean setName(String newName) {
        // can't rename this type of folder
        return false;
    }

    public void refresh() {

        try {
            // The folder's connection must map to an SdeSource in the cache, and it is connected
            // before refresh.
            SdeSource src = (SdeSource) SourceCache.getSource(getConnection());
            if (false == src.isConnected()) {
                src.connect();
            }
            src.refresh();
        } catch (IOException e) {

            // A failed connect or refresh is only printed, so callers of refresh never see an
            // error.
            e.printStackTrace();
        }

    }

    public Connection createConnection() {
        return getConnection();
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an Error that keeps the original as
            // its cause, so a static initializer can call this.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
