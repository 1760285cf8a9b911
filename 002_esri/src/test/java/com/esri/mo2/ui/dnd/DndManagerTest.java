package com.esri.mo2.ui.dnd;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Collections;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * A drop goes to the first handler that supports the dropped flavors, and to none when no handler
 * does.
 */
public class DndManagerTest {

    @Test
    public void aDropGoesOnlyToAHandlerThatSupportsItsFlavors() {
        DndManager manager = new DndManager(new JPanel());
        FileDndHandler files = new FileDndHandler();
        manager.addDropDndHandler(new ContentDndHandler());
        manager.addDropDndHandler(files);

        // Plain text is neither a catalog content nor a file list.
        assertNull(manager.getDropHandler(new StringSelection("roads.shp")));

        Transferable fileList = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Collections.singletonList(new File("roads.shp"));
            }
        };
        assertSame(files, manager.getDropHandler(fileList));
    }
}
