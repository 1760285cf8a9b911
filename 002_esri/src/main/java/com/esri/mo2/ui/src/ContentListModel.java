package com.esri.mo2.ui.src;

import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.CatalogModelEvent;
import com.esri.mo2.src.cat.CatalogModelListener;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;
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
 * The data model for the Content Combo Box.
 */

class ContentListModel extends AbstractListModel
        implements ComboBoxModel {

    /**
     * List of my Content elements.
     */
    Vector items = new Vector();
    /**
     * Parallel to items: depths.get(i) is the indent level of items.get(i), with 0 for the root
     * and 1 for its direct contents. Every insert or remove must touch both vectors at the same
     * index.
     */
    Vector depths = new Vector();
    Content selected = null;
    Content home = null;
    CatalogListener listener;
    Source source;

    public ContentListModel() {
        this("");
    }

    public ContentListModel(String contentString) {
        super();
        try {
            Folder rootFolder = CatalogModel.get().getRoot();
            Content[] contents = rootFolder.getContents();
            items.add(rootFolder);
            // Index 0 is the root, so the loop below gives depth 1 to every row from index 1
            // onward.
            depths.add(0, new Integer(0));

            items.addAll(Arrays.asList(contents));
            for (int i = 1; i < items.size(); i++) {
                depths.add(i, new Integer(1));
            }
            // A string the catalog cannot resolve makes the root both home and selection.
            // Otherwise setSelectedItem also expands the home's parents into the list.
            Content content = CatalogModel.get().getContent(contentString);
            if (content == null) {
                selected = rootFolder;
                home = rootFolder;
            }
            else {
                home = content;
                setSelectedItem(home);
            }

            // add the Catalog listener
            listener = new CatalogListener();
            CatalogModel.get().addCatalogModelListener(listener);
        } catch (Exception e) {
            // A failure here leaves whatever rows were already added. If it comes before line 68,
            // no catalog listener is registered.
            e.printStackTrace();  // try to continue

        }
    }


    /**
     * Reveal a Content by its path; display the Content's parents.
     */
    private void revealContent(Content content) {
        if (content == null) {
            return;
        }

        // first get the roots up to date
        if (content == CatalogModel.get().getRoot()) {
            // The root's contents are refreshed before reloadRoot reads them below.
            CatalogModel.get().updateRoot();
        }

        // Content with no parent needs no expansion and keeps the current rows.
        if (content.getParent() == null) {
            return;
        }

        // Drops any previously revealed rows, so only one path is ever expanded at a time.
        reloadRoot();   // reload upper level
        Vector stack = new Vector(10);
        // push up parent until no more parents
        Content parentContent = content;
        // The stack runs from the content itself at index 0 up to the topmost ancestor last.
        do {
            stack.addElement(parentContent);
        } while ((parentContent = parentContent.getParent()) != null);

        // This finds the nearest ancestor already listed, then inserts the stack entries below it,
        // deepest last. Example: stack [C, B, A, root] with A found at 5 (i=2) puts B at 6 with
        // depth 2 and C at 7 with depth 3.
        int size = stack.size();
        for (int i = 0; i < size; i++) {
            int index = indexOfContent((Content) stack.get(i));
            if (index > -1) {
                // Depths start at 2, which assumes the found ancestor is a depth 1 row.
                int k = 2;
                for (int j = i - 1; j >= 0; j--) {
                    items.insertElementAt(stack.get(j), (index + i - j));
                    depths.insertElementAt(new Integer(k++), (index + i - j));
                }
                break;
            }
        }

    }


    /*
    * Reload the root and its direct contents.
    */
    private void reloadRoot() {
        // Both vectors are cleared together to keep them parallel. If getContents fails, only the
        // root row remains.
        items.clear();
        depths.clear();

        Folder rootFolder = CatalogModel.get().getRoot();
        items.add(rootFolder);
        depths.add(0, new Integer(0));

        try {
            Content[] contents = rootFolder.getContents();

            items.addAll(Arrays.asList(contents));
            for (int i = 1; i < items.size(); i++) {
                depths.add(i, new Integer(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*
     * Make a selection using a path string.
     */
    void selectByPath(String path) {
        try {
            Content content = CatalogModel.get().getContent(path);
            if (content != null) {
                setSelectedItem(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Case-sensitive index of a Content path.
     * @param content a Content
     * @return index of passed-in Content
     */
    int indexOfContent(Content content) {
        // Matches by path, not identity, so an equal path from a different Content instance still
        // counts. A null argument throws.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (((Content) items.get(i)).getPath().equals(content.getPath())) {
                return i;
            }
        }
        return -1;
    }


    /*
     * Get the depth of the Content at passed-in index.
     * @param idx index
     * @return depth.
     */
    public int getDepth(int idx) {
        // Out-of-range indexes, including the -1 a combo box uses for its closed display, get
        // depth 0.
        if (depths != null && idx >= 0 && idx < depths.size()) {
            return ((Integer) (depths.get(idx))).intValue();
        }

        return 0;
    }

    /*
     * Reveal and select the home Content.
     */
    public void setHomeDirectory() {
        if (home == null) {
            return;
        }

        revealContent(home);
        selected = home;
        // The -1, -1 range marks a selection change rather than a change to particular rows.
        fireContentsChanged(this, -1, -1);
    }


    /**
     * Set the current directory.
     */
    public void setSelectedItem(Object content) {
        // The argument must be a Content or null; anything else throws ClassCastException. A null
        // argument clears the selection without changing the rows.
        revealContent((Content) content);
        selected = (Content) content;
        fireContentsChanged(this, -1, -1);
    }

    /**
     * Get Selected Item.
     *
     * @return Selected Item Object.
     */
    public Object getSelectedItem() {
        return selected;
    }


    /**
     * Get the size of the element list.
     *
     * @return Vector size.
     */

    public int getSize() {
        return items.size();
    }


    public Object getElementAt(int idx) {
        return items.elementAt(idx);
    }


    /*
     * Get the location of the Samples/Data directory next to the chooser jar,
     * or the default directory if it is not found.
     */
    String findSamplesDirectory() {
        // Only the first class path entry ending in the chooser jar name is tried. Example:
        // "/app/lib/x.jar" gives "/app/Samples/Data".
        String cp = System.getProperty("java.class.path");
        String sep = System.getProperty("path.separator");
        StringTokenizer st = new StringTokenizer(cp, sep);

        while (st.hasMoreTokens()) {
            String entry = st.nextToken();
            if (entry.endsWith(ResourceBundle.getResourceText("ContentChooserJar"))) {

                try {
                    File f = new File(entry);
                    String path = f.getParentFile().getParent();
                    String _samplesPath = path + File.separator +
                            "Samples" + File.separator +
                            "Data";
                    // Backslashes become forward slashes, so the returned path always uses '/'.
                    _samplesPath = _samplesPath.replace('\\', '/');

                    File samplesDir = new File(_samplesPath);
                    if (!samplesDir.exists()) {
                        // A missing directory, or a jar with no grandparent directory, falls back
                        // to the user's default directory.
                        break;
                    }

                    return _samplesPath;
                } catch (Exception e) {
                    e.printStackTrace();  // continue on
                    break;
                }
            }
        }


        return FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();
    }


    /**
     * I listen for CatalogModel events and update the Combo Box directory listing.
     */
    private final class CatalogListener implements CatalogModelListener {

        public void add(final CatalogModelEvent evt) {
            SourceCache.getSource(evt.getConnection());
            // The rows are rebuilt and listeners notified on the Swing event thread, whatever
            // thread raised the catalog event.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
            try {
                // Rows are rebuilt, and the new content goes after the first row whose path equals
                // its parent's path, one level deeper than that row.
                reloadRoot();
                final Content content = evt.getContent();
                for (int i = 0; i < items.size(); i++) {
                    if (((Content) items.get(i)).getPath().equals(content.getParent().getPath())) {
                        items.insertElementAt(content, i + 1);
                        depths.insertElementAt(new Integer(getDepth(i) + 1), i + 1);
                        break;
                    }
                }
                selected = content;
                fireContentsChanged(ContentListModel.this, -1, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
                }
            });
        }

        /*
        * Remove the Content from the combo box list and select its folder.
        * @param evt
        */
        public void remove(CatalogModelEvent evt) {

            Content content = evt.getContent();
            for (int i = 0; i < items.size(); i++) {
                // Uses equals, not path, and the selection moves to the event's folder even if
                // nothing matched.
                if (items.get(i).equals(content)) {
                    items.remove(i);   // remove directory from ComboBoxModel
                    depths.remove(i);
                }
            }

            selected = evt.getFolder();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fireContentsChanged(ContentListModel.this, -1, -1);
                }
            });
        }


        public void refresh(final CatalogModelEvent cme) {
        }

    }


}
