/*
 * Backs a directory combo box with two parallel lists: catalog entries and their indent depths,
 * built from the catalog model's root and its children. Selecting an entry through
 * setSelectedItem, selectByPath or setHomeDirectory rebuilds those lists and splices in the
 * ancestors leading down to it. It then tells Swing listeners that the selection changed. An inner
 * listener, registered with the catalog in the constructor, keeps the lists in step when entries
 * are added or removed, and findSamplesDirectory separately derives a starting directory from the
 * class path.
 */
package com.esri.mo2.ui.src;

import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.CatalogModelEvent;
import com.esri.mo2.src.cat.CatalogModelListener;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.src.sys.SourceCache;

import java.io.File;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

/**
 * "Model" for @see com.esri.mo2.ui.src.DirectoryComboBox. 
 * This class doesn't really follow the JComboBox/JList
 * Model Convention, despite implementing the ComboBoxModel interface. Instead of
 * all entries of the Catalog Model's hierarchy, it holds the root, its children
 * and the path to the current directory.
 * 
 */
class DirectoryComboModel extends AbstractListModel implements ComboBoxModel {

  CatalogListener listener;
  /**
   * Entries shown in the combo, in display order; each index matches the same index in depths.
   */
  Vector contents = new Vector();
  /**
   * Indent level for each entry in contents: 0 for the root, 1 for its children, and 2 and up for
   * entries on the path to the selection.
   */
  Vector depths = new Vector();
  Source source;
  Content selectedContent = null;
  /**
   * Entry that setHomeDirectory returns to, taken from the constructor's path argument.
   */
  Content homeContent = null;
  Content[] entries;

  public DirectoryComboModel() {
    this("");
  }

  public DirectoryComboModel(String str) {
    super();
    boolean bool = com.esri.mo2.ui.src.SimpleContentFilter.ON;
    try {
      // A failure while reading the catalog is printed and leaves whatever lists were built so
      // far, with no catalog listener registered.
      Folder root = CatalogModel.get().getRoot();
      Content[] children = root.getContents();
      // Add Root and Children
      this.contents.add(root);
      this.depths.add(0, new Integer(0));
      this.contents.addAll(Arrays.asList(children));
      int j = 1;
      if ((bool) || (j < this.contents.size())) {
        do {
          this.depths.add(j, new Integer(1));
        } while (++j < this.contents.size());
      }
      // decide if the currentDir is valid:
      Content initialContent = CatalogModel.get().getContent(str);
      // An unresolved path leaves the list as the root plus its children.
      if (initialContent == null) { // Invalid Initial Directory, go to Root
        this.selectedContent = root;
        homeContent = root;
        if (bool) {
          homeContent = initialContent;
          setSelectedItem(homeContent);
        }
      } else {
        homeContent = initialContent;
        setSelectedItem(homeContent); // will show the path
      }
      
      listener = new CatalogListener();
      // Registered last, so catalog events only arrive once the lists hold the root and its
      // children.
      CatalogModel.get().addCatalogModelListener(listener);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
 
  // Rebuilds the list as the root, its children and the path down to the given entry.
  private void showPath(Content catalogEntry) { 
    boolean bool = com.esri.mo2.ui.src.SimpleContentFilter.ON;
    
    // Null and the root itself, which has no parent, leave the current list untouched.
    if ((catalogEntry == null) || (catalogEntry.getParent() == null)) {
      return; // not valid
    }
    // Starting from a fresh root-plus-children list drops any path spliced in for an earlier
    // selection.
    reload();

    // The path runs upward: the entry first and the root last.
    final Vector path = new Vector(10);
    Content entry = catalogEntry;
    do {
      path.addElement(entry);
      entry = entry.getParent();
    } while (entry != null);

    int k = path.size();
    // The first path element found in the reloaded list is the nearest ancestor already shown. For
    // /a/b/c with a at index 3, path is [c, b, a, root], and neither c nor b is found. Then a is
    // found at i = 2 with m = 3, so b goes in at 4 with depth 2 and c at 5 with depth 3.
    for (int i = 0; ((bool) && (i == 0)) || (i < k); i++) {
      int m = indexOfContent((Content) path.get(i));
      if (m <= -1) {
        continue;
      }

      int n = 2;
      for (int j = i - 1; ((bool) && (j == i - 1)) || (j >= 0); j--) {
        this.contents.insertElementAt(path.get(j), m + i - j);
        this.depths.insertElementAt(new Integer(n), m + i - j);
        n++;
      }
      // Only the first match is expanded, since every higher ancestor is already in the list.
      if (!bool)
        return;
    }
  }

  private void reload() {
    this.contents.clear();
    this.depths.clear();

    Folder root = CatalogModel.get().getRoot();
    this.contents.add(root);
    this.depths.add(0, new Integer(0));
    try {
      Content[] children = root.getContents();
      this.contents.addAll(Arrays.asList(children));

      int j = 1;
      if ((com.esri.mo2.ui.src.SimpleContentFilter.ON) || (j < this.contents.size()))
        do {
          this.depths.add(j, new Integer(1));
        } while (++j < this.contents.size());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Paths the catalog can't resolve are ignored and the selection stays as is; lookup errors are
   * printed, not thrown.
   */
  void selectByPath(String path) {
    try {
      com.esri.mo2.src.sys.Content content = CatalogModel.get().getContent(path);
      if (content != null)
        setSelectedItem(content);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Matches by getPath rather than object identity, returning the first match or -1.
   */
  int indexOfContent(Content file) {
    int i = this.contents.size();
    for (int j = 0; ((com.esri.mo2.ui.src.SimpleContentFilter.ON) && (j == 0)) || (j < i); j++) {
      if (((Content) this.contents.get(j)).getPath().equals(file.getPath()))
        return j;
    }
    return -1;
  }

  /**
   * Gets the depth of an object.
   * @param i the element index
   * @return an int specifying the depth
   */
  public int getDepth(int i) {
    // Indexes outside the list report depth 0, the same as the root.
    if ((this.depths == null) || (i < 0) || (i >= this.depths.size()))
      return 0;
    return ((Integer) this.depths.get(i)).intValue();
  }

  public void setHomeDirectory() {
    if (homeContent == null) {
      return;
    }
    
    // Same steps as setSelectedItem, applied to the entry kept from construction.
    showPath(homeContent);
    this.selectedContent = homeContent;
    // The -1, -1 range is the ComboBoxModel convention for a change of selected item rather than
    // of particular rows.
    fireContentsChanged(this, -1, -1);
  }
  
  // will show the path to the selected item
  public void setSelectedItem(Object anItem) {
    // anItem must be a Content or null; any other object fails the cast.
    showPath((Content) anItem);
    this.selectedContent = (Content) anItem;
    fireContentsChanged(this, -1, -1);
  }

  public Object getSelectedItem() {
    return this.selectedContent;
  }

  public int getSize() {
    return this.contents.size();
  }

  public Object getElementAt(int index) {
    return this.contents.elementAt(index);
  }

  /**
   * finds the samples/data directory if running samples.  Otherwise returns the
   * file system's default directory.
   * @return String directory
   */
  String findSamplesDirectory() {
    // Looks for the library jar on the class path. For a jar at X/lib/esri_mo21.jar the candidate
    // is X/Samples/Data, with backslashes turned to forward slashes.
    String sProperty = "java.class.path";
    String classPath = System.getProperty(sProperty);
    String sPathSeperator = System.getProperty("path.separator");
    StringTokenizer tok = new StringTokenizer(classPath, sPathSeperator);
  
    if ((com.esri.mo2.ui.src.SimpleContentFilter.ON) || (tok.hasMoreTokens())) {
      do {
        String sPath = tok.nextToken();
        if (!sPath.endsWith("esri_mo21.jar"))
          continue;
        try {
          File jarFile = new File(sPath);
          sPath = jarFile.getParentFile().getParent();
          sPath = sPath + File.separator + "Samples" + File.separator + "Data";
          sPath = sPath.replace('\\', '/');
          File dataDir = new File(sPath);

          if (dataDir.exists()) {
            return sPath;
          }
          // Only the first matching jar is tried; if its data directory is missing, the search
          // ends.
          break;
        } catch (Exception ex) {
          ex.printStackTrace();
          if (!com.esri.mo2.ui.src.SimpleContentFilter.ON) {
            break;
          }
        }
      } while (tok.hasMoreTokens());
    }
    // Used when no jar matches or its data directory is absent.
    return FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();
  }

  /**
   * Mirrors catalog changes into the lists. add defers all its work to the event thread, while
   * remove edits the lists on the calling thread and defers only the notification.
   */
  private final class CatalogListener implements CatalogModelListener {

    public void add(final CatalogModelEvent event) {
      final boolean bool = com.esri.mo2.ui.src.SimpleContentFilter.ON;
      SourceCache.getSource(event.getConnection());
      // The lists are rebuilt and listeners notified on the Swing event thread, whatever thread
      // raised the catalog event.
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
      try {
        // Rebuilding from scratch drops any path expanded for an earlier selection before the new
        // entry is placed.
        DirectoryComboModel.this.reload();
        Content content = event.getContent();
        int i = 0;
        if ((bool) || (i < DirectoryComboModel.this.contents.size())) {
          do {
            String entryName = ((Content) DirectoryComboModel.this.contents.get(i)).getName();
            String parentName = content.getParent().getName();
            // The parent is matched by name, not path, and the new entry goes directly after it at
            // a fixed depth of 3.
            if (entryName.equals(parentName)) {
              DirectoryComboModel.this.contents.insertElementAt(content, i + 1);
              DirectoryComboModel.this.depths.insertElementAt(new Integer(3), i + 1);
              if (!bool)
                break;
            }
            i++;
          } while (i < DirectoryComboModel.this.contents.size());
        }
       
        // The added entry becomes the selection.
        DirectoryComboModel.this.selectedContent = content;
        DirectoryComboModel.this.fireContentsChanged(DirectoryComboModel.this, -1, -1);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
        }
      });
    }

    /**
     * Refresh events change nothing here.
     */
    public void refresh(CatalogModelEvent event) {
    }

    public void remove(CatalogModelEvent event) {
      boolean bool = com.esri.mo2.ui.src.SimpleContentFilter.ON;
      Content content = event.getContent();
      int i = 0;
      if ((bool) || (i < DirectoryComboModel.this.contents.size())) {
        do {
          // Matches use equals, unlike indexOfContent's path comparison; a match is removed from
          // both lists so their indexes stay aligned.
          if (DirectoryComboModel.this.contents.get(i).equals(content)) {
            DirectoryComboModel.this.contents.remove(i);
            DirectoryComboModel.this.depths.remove(i);
          }
          i++;
        } while (i < DirectoryComboModel.this.contents.size());
      }

      // The folder carried by the event becomes the selection.
      DirectoryComboModel.this.selectedContent = event.getFolder();
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          DirectoryComboModel.this.fireContentsChanged(DirectoryComboModel.this, -1, -1);
        }
      });
    }
  }
}
