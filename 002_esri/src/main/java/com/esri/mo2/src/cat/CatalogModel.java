/*
 * Keeps one shared catalog tree under a root ContentFolder, with each provider's content filed
 * under a folder at that provider's root path. At class load the static initializer registers
 * every ContentProvider found through Provider.getProviderObjects, creating its root folder, then
 * calls its initialize. It then adds the fallback provider and stores a b instance as a
 * connection. A connection is routed to a provider by its class name; the provider's
 * constructContent output is stored per connection and added to the provider root. Listeners get
 * event 0 on adds, 1 on removals and 2 on refresh. Path lookups ignore case and accept / or \ as
 * separators, and provider roots are created on demand.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.sys.spi.Provider;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.ReadOnlyIterator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class CatalogModel {
   public static final String PATH_SEPARATOR = System.getProperty("file.separator");
   /**
    * The single shared model, created lazily by get() and dropped by clear().
    */
   private static CatalogModel instance = null;
   /**
    * Maps a connection type (a Connection class name) to its provider. A second provider with the
    * same type replaces the first, and the map outlives clear().
    */
   private static HashMap providers = new HashMap();
   /**
    * Maps each registered connection to the Content array its provider built, which may be null;
    * removal reads it, and updateRoot diffs against it.
    */
   private HashMap connectionContents = new HashMap();
   private CatalogModelEventMulticaster eventDispatcher = null;
   private ContentFolder rootFolder = new ContentFolder(ResourceBundle.getResourceText("TreeRootName"));
   /**
    * The provider root used by updateContentEvents; updateRoot sets it before each diff, and it is
    * null until then.
    */
   private ContentFolder updateTargetFolder = null;
   static PlaceholderContentProvider fallbackProvider = new PlaceholderContentProvider();
   static Class providerClass;
   static Class placeholderConnectionClass;
   /**
    * Loops that check this flag run to completion at its default of 0 and stop after their first
    * pass when it is non-zero. Branches in getProvider and BaseContentProvider.performAction also
    * depend on it.
    */
   public static int interruptFlag;

   /**
    * Runs from the static initializer. addProvider runs before the provider's own initialize, so a
    * provider whose initialize throws stays registered; the error is logged and the next provider
    * is tried. The b instance is stored with null contents, and removeConnection refuses it.
    */
   public static void initialize() {
      try {
         Iterator providerObjects = Provider.getProviderObjects((providerClass == null?(providerClass = loadClass("com.esri.mo2.src.cat.ContentProvider")):providerClass).getName());

         while(providerObjects.hasNext()) {
            ContentProvider provider = (ContentProvider)providerObjects.next();
            try {
               addProvider(provider);
               provider.initialize();
            } catch (Exception e) {
               MessageCentre.get().log(provider, e);
               e.printStackTrace();
            }
         }

         addProvider(fallbackProvider);
      } catch (Exception e) {
         MessageCentre.get().log(get(), e);
      }

      b nullConnection = new b();
      get().connectionContents.put(nullConnection, null);
   }

   /**
    * get() runs first so that the model and its root exist. The root path is then found or
    * created, with null meaning the catalog root, and this throws IOException if the path crosses
    * non-folder content. Only after that is the provider stored.
    */
   public static synchronized void addProvider(ContentProvider provider) throws IOException {
      get();
      findOrCreateFolder(provider.getRootPath());
      providers.put(provider.getConnectionType(), provider);
   }

   /**
    * The provider registered under b's class name is never removed.
    */
   public static synchronized void removeProvider(String connectionType) {
      if(false == connectionType.equals((placeholderConnectionClass == null?(placeholderConnectionClass = loadClass("com.esri.mo2.src.cat.b")):placeholderConnectionClass).getName())) {
         providers.remove(connectionType);
      }

   }

   public static int getProviderCount() {
      return providers.size();
   }

   public static Iterator getProviders() {
      return new ReadOnlyIterator(providers.values().iterator());
   }

   public static ContentProvider getProvider(String connectionType) {
      return (ContentProvider)providers.get(connectionType);
   }

   /**
    * Resolution order: first a ProviderContent's own provider. Next, the provider for the class
    * name of the content's connection, returned as is (even when null) while interruptFlag is 0.
    * Only content without a connection falls through to matching its catalog path against each
    * provider root.
    */
   public static ContentProvider getProvider(Content content) {
      int flag = interruptFlag;
      Connection conn = null;
      ContentProvider cp = null;
      if(content instanceof ProviderContent) {
         cp = ((ProviderContent)content).getProvider();
      }

      if(null == cp) {
         conn = content.createConnection();
         if(conn != null) {
            String connectionType = conn.getClass().getName();
            cp = getProvider(connectionType);
            if(flag == 0) {
               return cp;
            }
         }

         // The provider whose root is the longest prefix of the content's path wins.
         int longestRootLength = 0;
         String refCatalogPath = getCatalogPath(content);
         Iterator i = getProviders();

         do {
            if(!i.hasNext()) {
               break;
            }

            ContentProvider pref = (ContentProvider)i.next();
            Folder provRoot = getProviderRoot(pref.getConnectionType());
            String provRootPath = provRoot != null?getCatalogPath(provRoot):null;
            // The matched prefix must end at a separator: with root Catalog/Files, both
            // Catalog/Files and Catalog/Files/x match, but Catalog/Filesystem/x does not, because
            // the next character is s.
            if(provRootPath != null && refCatalogPath.startsWith(provRootPath) && (refCatalogPath.length() == provRootPath.length() || provRootPath.endsWith("/") || refCatalogPath.charAt(provRootPath.length()) == '/')) {
               if(provRootPath.length() > longestRootLength) {
                  longestRootLength = provRootPath.length();
                  cp = pref;
               }
            }
         } while(flag == 0);
      }

      return cp;
   }

   /**
    * After clear(), the next call builds a new model whose root lacks the old provider folders and
    * connections, while the static providers map is kept.
    */
   public static CatalogModel get() {
      CatalogModel cm = instance;
      if(cm == null) {
         cm = new CatalogModel();
         instance = cm;
      }

      return cm;
   }

   /**
    * Does nothing for content that no provider claims.
    */
   public void performAction(ContentAction action) {
      Content content = action.getContent();
      ContentProvider cp = getProvider(content);
      if(cp != null) {
         cp.performAction(action);
      }

   }

   public static void clear() {
      instance = null;
   }

   public Folder getRoot() {
      return this.rootFolder;
   }

   /**
    * Null when no provider has this type, when the folder is missing or when the lookup throws;
    * the exception is dropped. This method never creates folders.
    */
   public static Folder getProviderRoot(String connectionType) {
      Object folder = null;
      ContentProvider cp = getProvider(connectionType);
      if(cp != null) {
         String rootPath = cp.getRootPath();

         try {
            folder = findFolder(rootPath);
         } catch (Exception e) {
            ;
         }
      }

      return (Folder)folder;
   }

   /**
    * False for null, for a connection already present (compared as a map key), for an unregistered
    * type, or when registerConnection declines.
    */
   public synchronized boolean addConnection(Connection connection) throws IOException {
      boolean isAdded = false;
      if(connection != null) {
         if(false == this.hasConnection(connection)) {
            String connectionType = connection.getClass().getName();
            ContentProvider cp = (ContentProvider)providers.get(connectionType);
            if(cp != null) {
               isAdded = this.registerConnection(cp, connection);
            }
         }
      }

      return isAdded;
   }

   public synchronized boolean removeConnection(Connection connection) {
      boolean isRemoved = false;
      // b instances and connections not in the map are refused.
      if(connection != null && false == connection instanceof b && this.hasConnection(connection)) {
         isRemoved = this.removeConnectionContents(connection);
      }

      return isRemoved;
   }

   /**
    * Builds the path from the top down, joining names with /. For x inside data inside Catalog,
    * data/ is inserted first, then Catalog/ in front of it, then x is appended, giving
    * Catalog/data/x. A folder named / adds no extra slash, and content without a parent gives just
    * its name.
    */
   public static String getCatalogPath(Content content) {
      StringBuffer sb = new StringBuffer();

      Folder folder;
      for(folder = content.getParent(); folder != null; folder = folder.getParent()) {
         String fname = folder.getName();
         if(false == fname.equals("/")) {
            fname = (new StringBuffer()).append(fname).append("/").toString();
         }

         sb.insert(0, fname);
         if(interruptFlag != 0) {
            break;
         }
      }

      sb.append(content.getName());
      return sb.toString();
   }

   /**
    * Refreshes the folder, then fires event 2 with the folder's parent as the folder, the folder
    * itself as the content and its createConnection() result as the connection.
    */
   public void refresh(Folder folder) throws IOException {
      folder.refresh();
      this.fireModelEvent(folder.createConnection(), folder.getParent(), folder, 2);
   }

   public synchronized void addCatalogModelListener(CatalogModelListener l) {
      this.getEventDispatcher().add(l);
   }

   public void removeCatalogModelListener(CatalogModelListener l) {
   }

   private final CatalogModelEventMulticaster getEventDispatcher() {
      if(this.eventDispatcher == null) {
         this.eventDispatcher = new CatalogModelEventMulticaster();
      }

      return this.eventDispatcher;
   }

   private final void fireModelEvent(Connection connection, Folder folder, Content content, int eventType) {
      CatalogModelEvent cme = new CatalogModelEvent(connection, folder, content, eventType);
      this.getEventDispatcher().fireEvent(cme);
   }

   private final boolean hasConnection(Connection connection) {
      return this.connectionContents.containsKey(connection);
   }

   /**
    * Returns false and stores nothing when the provider builds null contents or its root folder is
    * missing. Otherwise the array is stored before anything is added, then each item goes into the
    * provider root and fires event 0.
    */
   private boolean registerConnection(ContentProvider cp, Connection connection) throws IOException {
      Content[] contents = cp.constructContent(connection);
      if(contents != null) {
         ContentFolder provRoot = findFolder(cp.getRootPath());
         if(provRoot != null) {
            this.connectionContents.put(connection, contents);
            int i = 0;

            do {
               if(i >= contents.length) {
                  break;
               }

               Content content = contents[i];
               provRoot.addContent(content);
               this.fireModelEvent(connection, provRoot, content, 0);
               ++i;
            } while(interruptFlag == 0);

            return true;
         }
      }

      return false;
   }

   /**
    * Each content is removed from its current parent, which need not be the provider root, and
    * fires event 1; the map entry is removed last. Null stored contents give false and leave the
    * entry in place.
    */
   private boolean removeConnectionContents(Connection connection) {
      Content[] contents = (Content[])this.connectionContents.get(connection);
      if(contents != null) {
         ContentFolder parentFolder = null;
         int i = 0;

         while(i < contents.length) {
            Content content = contents[i];
            parentFolder = (ContentFolder)content.getParent();
            parentFolder.removeContent(content);
            this.fireModelEvent(connection, parentFolder, content, 1);
            ++i;
            if(interruptFlag != 0) {
               break;
            }
         }

         this.connectionContents.remove(connection);
         return true;
      }

      return false;
   }

   /**
    * Accepts paths with or without the root's name in front, ignoring case. With the root named
    * Catalog, both Catalog/a/b and a/b reach the same content, and Catalog alone gives the root.
    * Returns null when nothing matches.
    */
   public Content getContent(String catalogPath) throws IOException {
      Content content = this.getRoot();
      if(false == isBlank(catalogPath)) {
         String rootName = content.getName();
         String path = stripRootPrefix(catalogPath, rootName);
         catalogPath = path != null?path:catalogPath;
         if(catalogPath.length() > 0) {
            content = findContent((Folder)content, catalogPath, catalogPath, false, false);
         }
      }

      return content;
   }

   private static ContentFolder findFolder(String folderPath) throws IOException {
      return findFolder(folderPath, false);
   }

   private static ContentFolder findOrCreateFolder(String folderPath) throws IOException {
      return findFolder(folderPath, true);
   }

   /**
    * Only provider root lookups pass createIfMissing; a blank path gives the root.
    */
   private static ContentFolder findFolder(String folderPath, boolean createIfMissing) throws IOException {
      ContentFolder folder = (ContentFolder)get().getRoot();
      if(false == isBlank(folderPath)) {
         String rootName = folder.getName();
         String path = stripRootPrefix(folderPath, rootName);
         folderPath = path != null?path:folderPath;
         if(folderPath.length() > 0) {
            folder = (ContentFolder)findContent(folder, folderPath, folderPath, createIfMissing, true);
         }
      }

      return folder;
   }

   /**
    * Strips each child's name from relPath. The first child whose name is a prefix is either the
    * result, when nothing is left, or is searched recursively with the remainder. A null from one
    * branch lets later siblings be tried. folderPath serves only the error message. Throws
    * IOException when mustBeFolder is set and the match is not a ContentFolder, or when the path
    * continues past content that is not a Folder.
    */
   private static final Content findContent(Folder parentFolder, String folderPath, String relPath, boolean createIfMissing, boolean mustBeFolder) throws IOException {
      Object result = null;
      Content[] contents = parentFolder.getContents();

      for(int i = 0; result == null && i < contents.length; ++i) {
         Content content = contents[i];
         String contentName = content.getName();
         String tempPath = stripRootPrefix(relPath, contentName);
         if(tempPath != null) {
            boolean endOfPath = tempPath.length() == 0;
            if(mustBeFolder && false == content instanceof ContentFolder || false == endOfPath && false == content instanceof Folder) {
               String message = ResourceBundle.formatMessage("InvalidContentProviderRootPath", new Object[]{folderPath});
               throw new IOException(message);
            }

            if(endOfPath) {
               result = content;
            } else {
               result = findContent((Folder)content, folderPath, tempPath, createIfMissing, mustBeFolder);
            }
         }
      }

      if(result == null && createIfMissing) {
         // relPath may still start with a separator here; firstPathSegment skips it.
         result = ensureChildFolder((ContentFolder)parentFolder, relPath);
      }

      return (Content)result;
   }

   /**
    * Creates one folder per segment, descending each time. For /data/x it makes data, strips the
    * path to /x, then makes x and returns it. The path must not be empty.
    */
   private static ContentFolder ensureChildFolder(ContentFolder parentFolder, String path) {
      Object folder = null;

      while(true) {
         String folderName = firstPathSegment(path);
         folder = parentFolder.createFolder(folderName);
         path = stripRootPrefix(path, folderName);
         if(path.length() <= 0) {
            return (ContentFolder)folder;
         }

         parentFolder = (ContentFolder)folder;
      }
   }

   private static boolean isBlank(String s) {
      return s == null || s.trim().length() == 0;
   }

   // Returns what is left of the path after the given node name, or null if the path does not begin with it.
   private static String stripRootPrefix(String fullPath, String nodeName) {
      String remainingPath = null;
      // Matching ignores case and allows a slash or backslash after the name, with an optional
      // leading one. The remainder is cut from the original string and keeps its separator:
      // (/Files/data, files) gives /data, (Files, files) gives an empty string, and (Filesystem,
      // files) gives null. A node named / only drops the first character.
      String path = fullPath.toLowerCase();
      String name = nodeName.toLowerCase();
      if(path.equals(name) || path.equals((new StringBuffer()).append('/').append(name).toString()) || path.equals((new StringBuffer()).append('\\').append(name).toString())) {
         remainingPath = "";
      } else if(nodeName.equals("/") && path.startsWith(nodeName)) {
         remainingPath = fullPath.substring(1);
      } else if(!path.startsWith((new StringBuffer()).append(name).append('\\').toString()) && !path.startsWith((new StringBuffer()).append(name).append('/').toString())) {
         if(path.startsWith((new StringBuffer()).append('\\').append(name).append('\\').toString()) || path.startsWith((new StringBuffer()).append('/').append(name).append('/').toString())) {
            remainingPath = fullPath.substring(1 + nodeName.length());
         }
      } else {
         remainingPath = fullPath.substring(nodeName.length());
      }

      return remainingPath;
   }

   /**
    * Stops at the first slash or backslash after an optional leading one, so /a\b/c gives a. The
    * path must not be empty.
    */
   private static String firstPathSegment(String path) {
      int start = 0;
      int end = path.length();
      // 92 and 47 are the character codes of backslash and slash.
      if(path.charAt(0) == 92 || path.charAt(0) == 47) {
         start = 1;
      }

      int backslashIndex = path.indexOf('\\', start);
      int slashIndex = path.indexOf('/', start);
      if(backslashIndex >= 0 || slashIndex >= 0) {
         if(backslashIndex >= 0 && slashIndex >= 0) {
            end = backslashIndex < slashIndex?backslashIndex:slashIndex;
         } else if(backslashIndex >= 0) {
            end = backslashIndex;
         } else {
            end = slashIndex;
         }
      }

      return path.substring(start, end);
   }

   /**
    * Walks up from the content's parent, comparing with equals; content is not its own ancestor,
    * and content without a parent gives false.
    */
   public static boolean isAncestorOf(Folder folder, Content content) {
      int flag = interruptFlag;
      boolean isAncestor = false;
      Folder parentFolder = content.getParent();

      while(false == isAncestor && null != parentFolder) {
         if(parentFolder.equals(folder)) {
            isAncestor = true;
            if(flag == 0) {
               continue;
            }
         }

         parentFolder = parentFolder.getParent();
         if(flag != 0) {
            break;
         }
      }

      return isAncestor;
   }

   /**
    * Rebuilds each connection's content and merges the difference into its provider's root folder. A
    * connection whose provider is missing or throws is skipped silently and keeps its old content.
    */
   public void updateRoot() {
      // The keys are copied first, so the loop reads a fixed list while entries are replaced.
      Object[] conns = this.connectionContents.keySet().toArray();
      int i = 0;

      while(i < conns.length) {
         try {
            Content[] oldContents = (Content[])this.connectionContents.get(conns[i]);
            String connectionType = ((Connection)conns[i]).getClass().getName();
            ContentProvider provider = (ContentProvider)providers.get(connectionType);
            Content[] newContents = provider.constructContent((Connection)conns[i]);
            // Set before the diff because updateContentEvents reads it; the diff only changes
            // folder contents and fires no model event.
            this.updateTargetFolder = findFolder(provider.getRootPath());
            this.updateContentEvents(oldContents, newContents);
            this.connectionContents.put(conns[i], newContents);
         } catch (Exception e) {
            ;
         }

         ++i;
         if(interruptFlag != 0) {
            break;
         }
      }

   }

   /**
    * Compares by equals(). Old entries absent from the new array are removed from the provider root folder,
    * and new entries absent from the old array are added. Entries present in both are left
    * untouched.
    */
   private void updateContentEvents(Content[] oldConnContents, Content[] newConnContents) {
      int flag = interruptFlag;
      // With both arrays null nothing happens; with only the old one null every new entry is
      // added; with only the new one null every old entry is removed.
      if(oldConnContents == null && newConnContents == null) {
         return;
      }

      int i;
      if(oldConnContents == null) {
         i = 0;

         while(i < newConnContents.length) {
            this.updateTargetFolder.addContent(newConnContents[i]);
            ++i;
            if(flag != 0) {
               break;
            }
         }

         return;
      }

      if(newConnContents == null) {
         i = 0;

         while(i < oldConnContents.length) {
            this.updateTargetFolder.removeContent(oldConnContents[i]);
            ++i;
            if(flag != 0) {
               break;
            }
         }

         return;
      }

      // Example: old {A, B} and new {B, C} remove A in this pass and add C in the next, while B
      // stays. Each entry scans the whole other array, so the cost grows with the product of the
      // lengths.
      i = 0;

      while(i < oldConnContents.length) {
         boolean found = false;
         int j = 0;

         while(j < newConnContents.length) {
            if(oldConnContents[i].equals(newConnContents[j])) {
               found = true;
               if(flag == 0) {
                  break;
               }
            }

            ++j;
            if(flag != 0) {
               break;
            }
         }

         if(!found) {
            this.updateTargetFolder.removeContent(oldConnContents[i]);
         }

         ++i;
         if(flag != 0) {
            break;
         }
      }

      i = 0;

      while(i < newConnContents.length) {
         boolean found = false;
         int j = 0;

         while(j < oldConnContents.length) {
            if(newConnContents[i].equals(oldConnContents[j])) {
               found = true;
               if(flag == 0) {
                  break;
               }
            }

            ++j;
            if(flag != 0) {
               break;
            }
         }

         if(!found) {
            this.updateTargetFolder.addContent(newConnContents[i]);
         }

         ++i;
         if(flag != 0) {
            return;
         }
      }

   }

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, keeping it as the cause.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
      }
   }

   static {
      // Runs after the static fields above are set, so providers and fallbackProvider exist when
      // initialize uses them.
      initialize();
   }
}
