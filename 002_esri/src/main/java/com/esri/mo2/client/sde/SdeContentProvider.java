/*
 * Catalog content provider for SDE connections. Loading the class registers a factory that
 * rebuilds SDE layer sources from saved attributes, decrypting the password when it is flagged as
 * encrypted. User actions arrive through a reusable modal dialog that adds new connections to the
 * catalog, and through a folder context menu that connects the source and opens an
 * AuthServiceFrame. Labels and the root name come from ResourceBundle keys.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.client.io.Crypto;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.ConnectionContentProvider;
import com.esri.mo2.src.cat.ConnectionFolder;
import com.esri.mo2.src.cat.ContextMenuAction;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.mo2.src.sys.WritableFolder;
import com.esri.mo2.ui.gcd.AuthServiceFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * SdeContentProvider is the catalog content provider for SDE connections.
 * 
 * @see ConnectionContentProvider
 * @see ContentProvider
 */

public class SdeContentProvider extends ConnectionContentProvider {

    private SdeConnectionDialog dialog;

    static Class connectionClass;

    static {
        // The factory is registered under the same type name that SDE.getAttributes writes as
        // "type", so saved attributes of that type reach SdeLayerSourceFactory.
        LayerSourceRegistry.addFactory(SDE.FOLDER_TYPE, new SdeLayerSourceFactory());
    }

    public SdeContentProvider() {
        super();
    }

    public String getRootPath() {
        return ResourceBundle.getResourceText("TypeDatabaseRoot");
    }

    protected String getRootOpenIconResource() {
        return "cat/dbroot.gif";
    }

    protected String getRootClosedIconResource() {
        return getRootOpenIconResource();
    }

    /**
     * Returns the class name of SDE connections.
     * 
     * @return String
     */
    public String getConnectionType() {
        // The class is loaded by name once, and the cached result is reused on later calls.
        Class sdeConnectionClass = connectionClass;
        if (sdeConnectionClass == null) {
            sdeConnectionClass = loadClass("com.esri.mo2.client.sde.SdeConnection");
            connectionClass = sdeConnectionClass;
        }
        return sdeConnectionClass.getName();
    }

    public String getConnectionName(Connection conn) {
        // Casts to SdeConnection, so only SDE connections may be passed. The password is kept out
        // of the name shown.
        return ((SdeConnection) conn).toStringWithoutPassword();
    }

    protected void openAddConnectionDialog(Object event) {
        // The event must be a MouseEvent whose source is a Component, because it is used to place
        // the dialog.
        MouseEvent mouseEvent = (MouseEvent) event;

        // Show the connection dialog next to the clicked component.
        SdeConnectionDialog dialog = getOrCreateDialog();
        dialog.setLocationRelativeTo((Component) mouseEvent.getSource());
        // The dialog is modal, so setVisible blocks until the user closes it, and the confirmation
        // can be checked right after.
        dialog.setVisible(true);

        if (dialog.isConfirmed()) {
            try {
                // A confirmed dialog without connection info adds nothing. Any failure while
                // adding is printed and not rethrown.
                if (dialog.getConnectionInfo() != null) {
                    SdeConnection connection = dialog.getSdeConnection();
                    CatalogModel catalog = CatalogModel.get();
                    catalog.addConnection(connection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected String getAddConnectionName() {
        return ResourceBundle.getResourceText("TypeSdeAddConnection");
    }

    protected JPopupMenu constructFolderMenu(Folder folder) {
        JPopupMenu menu = super.constructFolderMenu(folder);

        // Only connection folders get the extra "New" submenu, which holds the locator action.
        if (folder instanceof ConnectionFolder) {
            JMenu newMenu;
            ConnectionFolderMenuAction contextMenuAction = new ConnectionFolderMenuAction(folder);
            newMenu = new JMenu(ResourceBundle.getResourceText("ContextNew"));
            newMenu.add(contextMenuAction);
            menu.addSeparator();
            menu.add(newMenu);
        }

        return menu;
    }

    /**
     * One dialog is created lazily per provider and reused, so fields the user entered can still
     * be there when it opens again.
     */
    private SdeConnectionDialog getOrCreateDialog() {
        SdeConnectionDialog dialog = this.dialog;
        if (dialog == null) {
            dialog = new SdeConnectionDialog();
            dialog.setModal(true);
            dialog.setTitle(ResourceBundle.getResourceText("SDE_Dialog_Title"));
            this.dialog = dialog;
        }
        return dialog;
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Creates ESRI SDE layer sources.
     */
    private final static class SdeLayerSourceFactory implements LayerSourceFactory {

        /**
         * Reads the same keys that SDE.getAttributes writes.
         */
        public LayerSource constructLayerSource(HashMap atts) throws IOException {

            String host = (String) atts.get("server");
            String instance = (String) atts.get("instance");
            String database = (String) atts.get("database");
            String user = (String) atts.get("username");
            String pass = (String) atts.get("password");
            boolean passEncrypted =
                    ((String) atts.get("encrypted")).compareToIgnoreCase("true") == 0;
            // The encrypted password is URL-decoded first and then decrypted with the same -1
            // argument that SDE.getAttributes used, which reverses its encrypt-then-encode order.
            if (passEncrypted) {
                CryptoHelper c = new CryptoHelper();

                // decrypt password
                pass = c.Decrypt(c.urlDecode(pass), -1);
            }

            SDE layerSource = SDE.getLayerSource(host, instance, database, user, pass);
            // Keeping the flag means the next getAttributes call on this source saves the password
            // in the same form it was loaded in.
            layerSource.setEncrypted(passEncrypted);
            layerSource.setWsName((String) atts.get("name"));
            return layerSource;
        }

    }

    /**
     * Represents the context menu action for a connection folder.
     */
    private class ConnectionFolderMenuAction extends ContextMenuAction {

        public ConnectionFolderMenuAction(Folder folder) {
            super(ResourceBundle.getResourceText("ContextSdeLocator"));
            setContent(folder);
        }

        public void actionPerformed(ActionEvent e) {
            Content content = getContent();
            // Acts only on SDE connection folders. The cast to WritableFolder below holds because
            // SdeConnectionFolder implements it.
            if (content instanceof SdeConnectionFolder) {
                SdeSource src = (SdeSource) SourceCache
                        .getSource(((SdeConnectionFolder) content).getConnection());
                try {
                    // The source is connected first, since the geocoding factory is built from its
                    // live SeConnection.
                    src.connect();
                    SdeGcdFactory factory = new SdeGcdFactory(src.getSeConnection());
                    AuthServiceFrame afFrame = new AuthServiceFrame(
                            (WritableFolder) this.getContent(), factory);
                    afFrame.setVisible(true);
                    afFrame.setLocation(200, 200);
                } catch (Exception e1) {
                    // Connection or window errors are printed, and no frame is shown.
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * Exposes Crypto's Decrypt and urlDecode through public methods that only delegate to the
     * superclass.
     */
    private static class CryptoHelper extends Crypto {

        public String Decrypt(String str, int mccpss) {
            return super.Decrypt(str, mccpss);
        }

        public String urlDecode(String str) {
            return super.urlDecode(str);
        }

    }

}
