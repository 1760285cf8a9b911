/*
 * Layer source for an SDE server, where one instance is shared per distinct set of connection
 * attributes. getLayerSource turns host, instance, database, user and password into an
 * SdeConnection, connects the matching cached SdeSource, then calls findOrCreate. findOrCreate
 * looks up an existing SDE by a ConnectionKey, or creates, registers and refreshes a new one.
 * refresh reloads layer infos from the SdeWorkspace, which getLayer then searches. getAttributes
 * serializes the connection fields, optionally with an encrypted password, under the keys that
 * SdeContentProvider's factory reads back.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.client.io.Crypto;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.sde.sdk.client.SeConnection;

import java.io.IOException;
import java.util.HashMap;

/**
 * <p>
 * A layer source class for layers stored in ESRI Spatial Database Engine (SDE) databases.
 * </p>
 * 
 */

public class SDE extends BaseWorkspaceLayerSource {

    /** Layer source type name **/
    public final static String FOLDER_TYPE = "SDEServer";

    /**
     * Key names are read by fixed index in getAttributes, so their order matters. They match the
     * keys that SdeContentProvider.SdeLayerSourceFactory reads.
     */
    private final static String[] ATTRIBUTE_NAMES = {"type", "server", "instance", "database",
            "username", "password", "encrypted"};

    private String host;

    private String instance;

    private String database;

    private String user;

    private String password;

    /**
     * Defaults to the JVM temporary directory at construction time, until setGeoindexDir replaces
     * it.
     */
    private String geoindexDir = System.getProperty("java.io.tmpdir");

    private SeConnection seConnection;

    private SdeWorkspace workspace; // workspace at hand

    /**
     * When true, getAttributes writes an encrypted password plus an "encrypted" flag; when false,
     * it writes the password as plain text and leaves out the flag.
     */
    private boolean encrypted = true;

    private String encryptedPassword;

    /**
     * no object instantiation
     */
    private SDE() {
        // Instances come only from findOrCreate. Each SDE gets exactly one SdeWorkspace, which
        // holds a reference back to it.
        super();
        workspace = new SdeWorkspace(this);
    }

    public HashMap getAttributes() {
        HashMap attributes = super.getAttributes();

        attributes.put(ATTRIBUTE_NAMES[0], FOLDER_TYPE);
        if (host != null) {
            attributes.put(ATTRIBUTE_NAMES[1], host);
        }
        if (instance != null) {
            attributes.put(ATTRIBUTE_NAMES[2], instance);
        }
        if (database != null) {
            attributes.put(ATTRIBUTE_NAMES[3], database);
        }
        if (user != null) {
            attributes.put(ATTRIBUTE_NAMES[4], user);
        }
        // The password is encrypted with the -1 argument and then URL-encoded.
        // SdeLayerSourceFactory reverses these two steps in the opposite order.
        if (password != null) {
            if (encrypted) {
                CryptoHelper c = new CryptoHelper();
                String encryptedPass = c.Encrypt(password, -1);
                attributes.put(ATTRIBUTE_NAMES[5], c.urlEncode(encryptedPass));
                attributes.put(ATTRIBUTE_NAMES[6], "true");
            } else {
                attributes.put(ATTRIBUTE_NAMES[5], password);
            }
        }
        return attributes;
    }

    /**
     * Convenience overload that passes an empty database name.
     */
    public static SDE getLayerSource(
            String host,
            String instance,
            String user,
            String password) throws IOException {

        return getLayerSource(host, instance, "", user, password);
    }

    /**
     * <p>
     * Returns a layer source for the given authentication attributes.
     * </p>
     * 
     * @param host String : host of server
     * @param instance String :
     * @param database String : database of the server
     * @param user String :
     * @param password String :
     * @throws IOException :
     * @return SDE : cannot be null
     */
    public static SDE getLayerSource(
            String host,
            String instance,
            String database,
            String user,
            String password) throws IOException {
        // instance is required because createConnection parses the port from it.
        if (instance == null) {
            throw new IllegalArgumentException();
        }

        SdeConnection mo2Connnection = createConnection(host, instance, database, user, password);

        // The cached source for this connection must be an SdeSource, and it is connected before
        // its SeConnection is read.
        SdeSource sdeSource = (SdeSource) SourceCache.getSource(mo2Connnection);
        if (false == sdeSource.isConnected()) {
            sdeSource.connect();
        }

        SeConnection seConnection = sdeSource.getSeConnection();

        // The instance string is passed on as given, with any "port:" prefix. Keys built from
        // "5151" and from "port:5151" therefore do not compare equal.
        SDE layerSource = findOrCreate(seConnection, host, instance, database, user, password);

        CatalogModel catalog = CatalogModel.get();
        // The connection is added to the catalog on every call, including when an existing SDE is
        // returned.
        catalog.addConnection(mo2Connnection);

        return layerSource;
    }

    private static SdeConnection createConnection(
            String host,
            String instance,
            String database,
            String user,
            String password) {

        // just to make sure to extract port number in case following string pattern is there
        // "port:5151"
        if (instance.startsWith("port:")) {
            // Strips the prefix, so "port:5151" becomes "5151" and then port 5151. Text that is
            // not numeric makes parseInt throw NumberFormatException.
            instance = instance.substring(5);
        }
        int port = Integer.parseInt(instance);

        return new SdeConnection(host, port, database, user, password);
    }

    private final SdeConnection currentConnection() {
        // Rebuilds an equal SdeConnection from the stored fields. This works because
        // createConnection strips any "port:" prefix again.
        return createConnection(host, instance, database, user, password);
    }

    static SDE fromConnection(SdeConnection connection) throws IOException {

        // The numeric port is given a "port:" prefix, so a source reached this way stores an
        // instance such as "port:5151".
        return getLayerSource(
                connection.getServer(),
                "port:" + String.valueOf(connection.getInstance()),
                connection.getDatabase(),
                connection.getUsername(),
                connection.getPassword());
    }

    public synchronized void refresh() throws IOException {
        SdeWorkspace workspace = (SdeWorkspace) getWorkspace();
        // The layer list is cleared first. If there is no workspace, the source ends up with no
        // layer infos.
        clearLayerInfo();
        if (workspace != null) {
            SdeLayerInfo[] layerInfos = workspace.getSdeLayerInfos();
            for (int i = 0; i < layerInfos.length; i++) {
                addLayerInfo(layerInfos[i]);
            }
        }

    }

    /**
     * Returns a layer for the first info where compareTo gives 0 for this name and type. If none
     * matches, null is passed to makeLayer.
     */
    public Layer getLayer(String layername, int sdetype) {
        SdeLayerInfo layerinfo = null;
        LayerInfo[] infos = getLayerInfo();
        SdeLayerInfo sdeLayerInfo;
        for (int i = 0; i < infos.length; i++) {
            sdeLayerInfo = (SdeLayerInfo) infos[i];
            if (0 == sdeLayerInfo.compareTo(layername, sdetype)) {
                layerinfo = sdeLayerInfo;
                break;
            }
        }
        return makeLayer(layerinfo);
    }

    static SDE findOrCreate(
            SeConnection seConnection,
            String host,
            String instance,
            String database,
            String user,
            String password) throws IOException {
        // Keys compare by their five strings only, so the SeConnection inside a key has no effect
        // on the lookup.
        ConnectionKey connectionKey =
                new ConnectionKey(
                        seConnection,
                        host,
                        instance,
                        database,
                        user,
                        password);
        // The key is set before the source is inserted, and refresh runs only for a newly created
        // source, or for one found disconnected, which takes the new connection.
        SDE layerSource = (SDE) BaseLayerSource.findLayerSource(connectionKey);
        if (layerSource == null) {
            layerSource = new SDE();
            layerSource.setConnection(connectionKey);
            insertLayerSource(layerSource);

            layerSource.refresh();
        } else if (!layerSource.isConnected()) {
            layerSource.setConnection(connectionKey);
            layerSource.refresh();
        }

        return layerSource;
    }

    protected void setConnection(Object key) {
        super.setConnection(key);

        // Copies every connection field from the key, including the live SeConnection that
        // isConnected probes.
        host = ((ConnectionKey) key).host;
        instance = ((ConnectionKey) key).instance;
        database = ((ConnectionKey) key).database;
        user = ((ConnectionKey) key).user;
        password = ((ConnectionKey) key).password;

        seConnection = ((ConnectionKey) key).seConnection;
    }

    public void disconnect() throws IOException {

        // Disconnects the shared SdeSource that matches these fields. Clearing seConnection
        // afterwards makes isConnected return false, so a later findOrCreate will reconnect this
        // instance.
        if (this.isConnected()) {
            ((SdeSource) SourceCache.getSource(this.currentConnection())).disconnect();
            this.seConnection = null;
        }
    }

    public boolean isConnected() {
        boolean connected = false;
        // Connectivity is tested with a live getDBMSInfo call. Any exception, and a null
        // connection, count as not connected.
        if (seConnection != null) {
            try {
                seConnection.getDBMSInfo();
                connected = true;
            } catch (Exception e) {
                connected = false;
            }
        }
        return connected;
    }

    public Workspace getWorkspace() {
        return this.workspace;
    }

    public String getHost() {
        return host;
    }

    public String getInstance() {
        return instance;
    }

    public String getDatabase() {
        return database;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getGeoindexDir() {
        return geoindexDir;
    }

    public void setGeoindexDir(String geoindexDir) {
        this.geoindexDir = geoindexDir;
    }

    SeConnection getSeConnection() {
        return seConnection;
    }

    public String toString() {
        // The password is left out. An example result is "[host:port:5151:db:user]".
        return new StringBuffer().append("[").append(host).append(":").append(instance).append(":")
                .append(database).append(":").append(user).append("]").toString();
    }

    /**
     * Connection Key
     */
    private final static class ConnectionKey {

        String host;

        String instance;

        String database;

        String user;

        String password;

        /**
         * Set from the constructor argument but not compared in equals.
         */
        SeConnection seConnection = null;

        ConnectionKey(
                SeConnection seConnection,
                String host,
                String instance,
                String database,
                String user,
                String password) {
            super();

            this.host = host;
            this.instance = instance;
            this.database = database;
            this.user = user;
            this.password = password;
            this.seConnection = seConnection;

        }

        /**
         * Checks whether two connection keys are equal
         * 
         * @param o key to check against
         */
        public boolean equals(Object o) {
            // Non-key objects are never equal. Matching keys must agree on all five strings,
            // case-sensitively.
            if (o instanceof ConnectionKey) {
                ConnectionKey key = (ConnectionKey) o;

                return key.host.equals(host)
                        && key.instance.equals(instance)
                        && key.database.equals(database)
                        && key.user.equals(user)
                        && key.password.equals(password);
            }
            return false;
        }
    }

    /**
     * Only stored and returned here; getAttributes and the factory do not read this field.
     */
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public static int flag;

    public static int testFlag;

    public static boolean flipped;

    /**
     * Exposes Crypto's Encrypt and urlEncode through public methods that only delegate to the
     * superclass.
     */
    private static class CryptoHelper extends Crypto {

        public String Encrypt(String str, int mccpss) {
            return super.Encrypt(str, mccpss);
        }

        public String urlEncode(String str) {
            return super.urlEncode(str);
        }

    }

}
