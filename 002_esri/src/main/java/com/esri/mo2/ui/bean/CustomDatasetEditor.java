/*
 * Builds a tabbed pane with one tab per registered layer handler. Each tab holds the custom
 * dataset editor of a fresh instance of that handler's class. The current choice is kept in
 * selectedDataset, which is updated in two ways: when the selected tab changes, from the path or
 * detail string of known panel types, and when a tab's editor fires a "new" property change. That
 * value is tagged with the tab index by Layer.encodeDetails. When a DatasetEditor is attached,
 * every update is passed to it. getLayer turns the stored string back into a Layer through its
 * handler. selectDataset goes the other way: it selects the tab and hands the details to that
 * tab's editor.
 */
package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

public class CustomDatasetEditor extends javax.swing.JTabbedPane {
    private String selectedDataset;
    private DatasetEditor editor;

    /**
     * The editor is assigned only after this() has built the tabs, so any change event raised
     * while tabs are added finds editor null and does not reach it.
     */
    CustomDatasetEditor(DatasetEditor editor) {
        this();
        this.editor = editor;
    }

    public CustomDatasetEditor() {
        // A failing handler ends tab creation at that point, so the pane may hold fewer tabs than
        // there are handlers.
        try {
            addChangeListeners();
            addLayerEditors();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void addLayerEditors() throws Exception {

        java.util.Iterator itor;
        com.esri.mo2.ui.bean.LayerHandler lh;
        PropertyHandler handler;
        javax.swing.JComponent customEditor;

        setPreferredSize(new Dimension(500, 350));

        itor = Layer.getLayerHandlers();
        handler = new PropertyHandler();
        while (itor.hasNext()) {
            // create a fresh layer handler and add its custom dataset editor as a tab
            lh = (com.esri.mo2.ui.bean.LayerHandler)itor.next();
            // Creates a new object of the same class as the registered handler, which needs an
            // accessible no-argument constructor. The registered instance is used only for its
            // class and its tab title.
            Class className = Class.forName(lh.getClass().getName());

            LayerHandler layerHdlr;
            layerHdlr = (LayerHandler)className.newInstance();

            customEditor = layerHdlr.getCustomDatasetEditor();
            // One PropertyHandler is shared by all tabs. It reads getSelectedIndex when the event
            // arrives rather than identifying which tab fired.
            customEditor.addPropertyChangeListener("new", handler);
            add(customEditor, lh.getName());

        }
    }

    private void addChangeListeners() throws Exception {
        setEnabled(true);
        addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                // Tabs are added in handler iteration order, so the tab index is also the handler
                // index passed to encodeDetails. Components of any other type leave
                // selectedDataset as it was.
                int index = getSelectedIndex();
                String s;
                Component comp = CustomDatasetEditor.this.getSelectedComponent();
                if (comp instanceof ShapefilePathPanel) {
                    s = ((ShapefilePathPanel)comp).pathField.getText();
                    selectedDataset = Layer.encodeDetails(index, s);
                    selectedDataset = s.length() > 2? s : null;
                }
                else if (comp instanceof ImageFilePanel) {
                    s = ((ImageFilePanel)comp).pathField.getText();
                    selectedDataset = Layer.encodeDetails(index, s);
                    selectedDataset = s.length() > 1? s : null;
                }
                else if (comp instanceof ArcImsPanel) {
                    s = ((ArcImsPanel)comp).getDetailDataString();
                    selectedDataset = Layer.encodeDetails(index, s);
                }
                else if (comp instanceof SdeConnectionPanel) {
                    s = ((SdeConnectionPanel)comp).getDetailDataString();
                    selectedDataset = Layer.encodeDetails(index, s);
                }

                if ((editor != null) & (selectedDataset != null)) {
                    editor.setDataset(selectedDataset);
                }

            }
        });
    }

    /**
     * Returns null when nothing has been selected or when no handler matches the stored string. An
     * IOException from the handler propagates to the caller.
     */
    public com.esri.mo2.map.dpy.Layer getLayer() throws java.io.IOException {
        com.esri.mo2.map.dpy.Layer layer = null;
        String s = selectedDataset;
        if (s != null) {
            LayerHandler hdlr = Layer.findLayerHandler(s);
            LayerHandler h = null;
            if (hdlr != null) {
                String details = Layer.getDetailsPart(s);
                layer = hdlr.getLayer(details);
            }
        }

        return layer;
    }

    void selectDataset(String arg) {
        if (arg != null) {
            try {
                // A negative index leaves the selected tab unchanged. Parse or cast errors are
                // printed and ignored.
                int index = Layer.parseHandlerIndex(arg);
                if (index >= 0) {
                    setSelectedIndex(index);
                    String details = Layer.getDetailsPart(arg);
                    JComponent customEditor = (JComponent)getSelectedComponent();
                    // The details reach the tab's editor only through the "set" client property,
                    // so the editor has to watch that key.
                    customEditor.putClientProperty("set", details);
                }
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }

    }

    private final class PropertyHandler implements java.beans.PropertyChangeListener {
        PropertyHandler() {

        }

        public void propertyChange(java.beans.PropertyChangeEvent evt) {
            // The event's new value must be a String, or this cast throws.
            String s = (String)evt.getNewValue();
            String encoded = Layer.encodeDetails(getSelectedIndex(), s);

            if (editor != null) {
                editor.setDataset(encoded);
            }

            // Stored after the editor is notified, so getLayer afterwards resolves the same
            // encoded string.
            selectedDataset = encoded;
        }
    }

}
