/*
 * Wraps a tree path so it can pass through AWT data transfer as a JVM-local object reference,
 * offering a single flavor. getTransferData hands back the same TreePath instance and throws
 * UnsupportedFlavorException for other types.
 */
package com.esri.mo2.ui.toc;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import javax.swing.tree.TreePath;

class TreePathTransferable  implements Transferable {

    public static final DataFlavor TREEPATH_FLAVOR =
        new DataFlavor("application/x-java-jvm-local-objectref", "TreePath");
    private TreePath treePath;
    private DataFlavor[] flavors = { TREEPATH_FLAVOR };

    public TreePathTransferable(TreePath treepath) {
        treePath = treepath;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return Arrays.asList(flavors).contains(flavor);
    }

    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Compares MIME type only, so a requested flavor with a different human-readable name
        // still matches.
        if (flavor.isMimeTypeEqual( TREEPATH_FLAVOR.getMimeType() ) ) {
            return treePath;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
