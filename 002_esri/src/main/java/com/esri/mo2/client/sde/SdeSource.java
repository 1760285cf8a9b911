package com.esri.mo2.client.sde;

import com.esri.mo2.src.sys.BaseSource;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeError;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLayer;
import com.esri.sde.sdk.client.SeLocator;
import com.esri.sde.sdk.client.SeTable;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * SDE source for discovery of layers, tables and locators. Requires the SDE
 * client API on the CLASSPATH.
 */
public class SdeSource extends BaseSource implements Source {
   private String server;

   private String database;

   private String user;

   private String password;

   private int instance;

   private String ownerName;

   // shared with the contents created on refresh
   private SeConnection connection = null;

   private SortedMap rootsByName; // lists name -> SdeLayerFolder,
   // name -> SdeTableContent and name -> SdeLocatorContent
   /**
    * Creates an SdeSource which can create a list of all the VTab and Layer
    * objects from a SDE DBMS.
    * 
    * @param server
    *          the machine the SDE connection will be made at.
    * @param instance
    *          SDE instance ID
    * @param database
    *          the name of the database on the machine which the SDE connection
    *          will be made at.
    * @param user
    *          the user name with which the SDE connection will be made on the
    *          SDE service.
    * @param password
    *          the password of the SDE service user.
    * @throws SdeClientApiNotFoundException
    *           if the com.esri.sde.sdk.client.SeConnection class is not present
    *           at runtime on the CLASSPATH.
    */
   public SdeSource(String server, int instance, String database, String user, String password) {
      // Checked before trimming, since trim() on a null argument would throw a
      // NullPointerException instead of the IllegalArgumentException.
      if (server == null || database == null || user == null || password == null)
         throw new IllegalArgumentException();

      try {
         // Loads the SDK class up front, so a missing client API fails here as
         // SdeClientApiNotFoundException rather than as NoClassDefFoundError on first use.
         Class.forName("com.esri.sde.sdk.client.SeConnection");
      } catch (Exception ex) {
         throw new SdeClientApiNotFoundException();
      }

      // Values are stored trimmed, the password included, so surrounding blanks never reach
      // SeConnection.
      this.server = server.trim();
      this.instance = instance;
      this.database = database.trim();
      this.user = user.trim();
      this.password = password.trim();
   }

   /**
    * Sets the owner name handed to the root contents created on refresh.
    * 
    * @param ownerName
    *          owner name
    */
   void setOwnerName(String ownerName) {
      // Read only while roots are loaded, so a change takes effect at the next refresh().
      this.ownerName = ownerName;
   }

   /**
    * Returns a list of all the root Contents contained in the source. This
    * should be invoked only after the source is connected.
    * 
    * @return Content[] the root Content objects, or <CODE>null</CODE>, if it is
    *         not connected.
    */
   public Content[] getRoots() throws IOException {
      // Returns null, not an empty array, when there is no connection.
      Content[] contents = null;
      if (isConnected()) {
         // return cached root objects; none are cached when loading them failed
         Collection collection = rootsByName == null ? new Vector() : rootsByName.values();
         contents = new Content[collection.size()];
         collection.toArray(contents);
      }
      return contents;
   }

   /**
    * Returns the SeConnection object.
    * 
    * @return the SeConnection.
    */
   public SeConnection getSeConnection() {
      return connection;
   }

   /**
    * Makes a connection to SDE. Immediately after a connection is made, the
    * roots are loaded by <CODE>refresh()</CODE>. A call to this method on a
    * source that is already connected does nothing.
    * 
    * @throws IOException
    *           if a SDE error occurs.
    */

   public synchronized void connect() throws IOException {
      if (false == this.hasConnection()) {
         try {
            // Assigned before refresh() because loadRoots() lists through this.connection.
            this.connection = new SeConnection(server, this.instance, database, user, password);
            this.connection.setConcurrency(3);

            // SDE errors while loading are handled inside loadRoots(), so only connection setup
            // errors reach the catch below.
            refresh();

         } catch (SeException exc) {
            if (this.connection != null) {
               try {
                  this.connection.close();
               } catch (SeException ignored) {
               }
               this.connection = null;
            }

            throw new IOException(exc.getSeError().getErrDesc());
         }
      }
   }

   public synchronized void disconnect() throws IOException {
      // Does nothing when not connected, so calling it twice is harmless.
      if (this.hasConnection()) {
         try {
            this.connection.close();
            this.connection = null;
         } catch (SeException exc) {
            // Cleared on failure too, so after a failed close the source still reports itself
            // disconnected.
            this.connection = null;
            SeError err = exc.getSeError();
            throw new IOException(err.getErrDesc());
         }
      }
   }

   /**
    * Returns <CODE>true</CODE> if this source has a connection.
    * 
    * @return <CODE>true</CODE> if this source has a connection;
    *         <CODE>false</CODE> otherwise.
    */
   public synchronized boolean isConnected() {
      return this.hasConnection();
   }

   private final boolean hasConnection() {
      return null != this.connection;
   }

   /**
    * Reloads content hierarchy from source.
    */
   public void refresh() throws IOException {
      this.clearRoots();
      this.loadRoots();
   }

   private final void clearRoots() {
      if (null != this.rootsByName) {
         this.rootsByName.clear();
         this.rootsByName = null;
      }
   }

   private final String describeConnection() {
      // Each call builds a new SdeConnection and describes it with toStringWithoutPassword rather
      // than toString.
      return this.newConnectionInfo().toStringWithoutPassword();
   }

   private final SdeConnection newConnectionInfo() {
      return new SdeConnection(this.server, this.instance, this.database, this.user, this.password);
   }

   /**
    * Lists the layers, tables and locators of the connection and caches them
    * by name. Tables that match a layer, and tables whose qualified name starts
    * with "SDE.GDB_", are left out.
    */
   private final void loadRoots() {
      // A nonzero SDE.flag stops every loop below after its first element.
      int whileBreak = SDE.flag;

      SdeConnection connectionInfo = this.newConnectionInfo();
      try {

         Vector tables = this.connection.getList(SdeSource.tableClass == null ? (SdeSource.tableClass = SdeSource.loadClass("com.esri.sde.sdk.client.SeTable")) : SdeSource.tableClass);

         Vector layers = this.connection.getList(SdeSource.layerClass == null ? (SdeSource.layerClass = SdeSource.loadClass("com.esri.sde.sdk.client.SeLayer")) : SdeSource.layerClass);

         for (Iterator ti = tables.iterator(); ti.hasNext();) {
            SeTable table = (SeTable) ti.next();
            if (table.getQualifiedName().startsWith("SDE.GDB_"))
               ti.remove();
            if (whileBreak != 0)
               break;
         }

         for (Iterator li = layers.iterator(); li.hasNext();) {
            SeLayer layer = (SeLayer) li.next();
            String q_lName = layer.getQualifiedName();
            String lName = layer.getName();
            // Tables matching a layer are removed here; SDE.GDB_ tables are removed above even
            // when there are no layers.
            for (Iterator ti = tables.iterator(); ti.hasNext();) {
               SeTable table = (SeTable) ti.next();
               String q_tName = table.getQualifiedName();
               String tName = table.getName();
               // Qualified names are compared ignoring case but plain names exactly.
               if ((q_lName.equalsIgnoreCase(q_tName) && lName.equals(tName)) || q_tName.startsWith("SDE.GDB_"))
                  ti.remove();
               if (whileBreak != 0)
                  break;
            }
            if (whileBreak != 0)
               break;
         }

         // Layers, tables and locators share one map, and put() replaces on a name clash, so a
         // later kind wins: a locator named like a layer replaces it.
         this.rootsByName = new TreeMap();

         if (layers != null)
            for (int i = 0; i < layers.size(); i++) {
               SeLayer layer = (SeLayer) layers.elementAt(i);
               SdeLayerFolder layerFolder = new SdeLayerFolder(this.connection, layer, this.describeConnection(), this.ownerName);
               this.rootsByName.put(layerFolder.getName(), layerFolder);
               if (whileBreak != 0)
                  break;
            }

         if (tables != null)
            for (int i = 0; i < tables.size(); i++) {
               SeTable table = (SeTable) tables.elementAt(i);
               SdeTableContent vtab = new SdeTableContent(table, this.connection, connectionInfo.toStringWithoutPassword(), this.ownerName);
               this.rootsByName.put(vtab.getName(), vtab);
               if (whileBreak != 0)
                  break;
            }
         SeLocator locators[] = this.connection.getLocatorList("type = 1");
         if (locators != null && 0 != locators.length)
            for (int i = 0; i < locators.length; i++) {
               SdeLocatorContent locContent = new SdeLocatorContent(locators[i], this.ownerName, this.connection);
               this.rootsByName.put(locContent.getName(), locContent);
               if (whileBreak != 0)
                  break;
            }
      } catch (SeException sde) {
         // rootsByName is left as it was when the error occurred, so it may hold only some of the
         // roots.
         SdeSource.handleSdeError(this, sde);
      }
   }

   /**
    * SDE errors -37 and -25 are only logged at level 0; any other error is
    * passed to logSdeError.
    */
   static void handleSdeError(Object source, SeException exc) {
      int errorCode = exc.getSeError().getSdeError();
      switch (errorCode) {
         case -37:
         case -25:
            // These two codes are logged at level 0 and, when SDE.flag is nonzero, are also passed
            // on to logSdeError.
            MessageCentre.get().log(source, "SDE getDatasets: " + exc, 0);
            if (SDE.flag == 0)
               return;
      }
      SdeSource.logSdeError(source, exc);
   }

   static void logSdeError(Object source, SeException exc) {
      MessageCentre.get().log(source, exc);
      // The extended SDE message is logged separately at level 2, after the exception itself.
      MessageCentre.get().log(source, exc.getSeError().getExtErrMsg(), 2);
   }

   static Class loadClass(String path) {
      try {
         return Class.forName(path);
      } catch (ClassNotFoundException exc) {
         // Turns the checked exception into an Error so the getList calls in loadRoots need not
         // declare it, keeping the cause.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
      }
   }

   // cached Class objects for the getList calls
   static Class tableClass, layerClass;
}
