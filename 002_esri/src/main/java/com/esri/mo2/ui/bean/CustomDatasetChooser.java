/*
 * Wraps a ContentChooser in an AWT panel, limited to feature classes, layers and images, with
 * single selection and its OK and Cancel buttons hidden. Every selection change runs updateValue.
 * It takes the first selected content and, if that content can supply a Layer, writes its access
 * string into pathField. It then pushes that text into the owning DatasetEditor and fires a
 * property change. pathField is never added to the panel; it only holds the last value.
 */
package com.esri.mo2.ui.bean;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

public class CustomDatasetChooser extends java.awt.Panel {
    private DatasetEditor editor;
    private JTextField pathField;
    private JButton actionButton;
    private com.esri.mo2.ui.src.ContentChooser contentChooser;
    /**
     * Applied to the ContentChooser, not to this panel, so the chooser sets the panel's size
     * inside the BorderLayout.
     */
    private final java.awt.Dimension preferredSize = new java.awt.Dimension(400, 220);
    private SelectionHandler selectionHandler;

    public CustomDatasetChooser(DatasetEditor parent) {
        this.editor = parent;
        setLayout(new BorderLayout());

        pathField = new JTextField();

        contentChooser = new com.esri.mo2.ui.src.ContentChooser();

        com.esri.mo2.ui.src.SimpleContentFilter.FeatureClasses fc = new com.esri.mo2.ui.src.SimpleContentFilter.FeatureClasses();
        com.esri.mo2.ui.src.SimpleContentFilter.Layers la = new com.esri.mo2.ui.src.SimpleContentFilter.Layers();
        com.esri.mo2.ui.src.SimpleContentFilter.Images im = new com.esri.mo2.ui.src.SimpleContentFilter.Images();

        // With both buttons hidden, the selection listener registered below is the only way a
        // choice reaches the editor.
        contentChooser.setOKVisible(false);
        contentChooser.setCancelVisible(false);

        selectionHandler = new SelectionHandler();
        contentChooser.addSelectionListener(selectionHandler);

        contentChooser.addChoosableContentFilter(fc);
        contentChooser.addChoosableContentFilter(la);
        contentChooser.addChoosableContentFilter(im);

        contentChooser.setPreferredSize(preferredSize);
        add(contentChooser, java.awt.BorderLayout.CENTER);
        // Single selection keeps getContents to at most one item, which matches updateValue
        // reading only index 0.
        contentChooser.setMultiSelectionEnabled(false);

    }

    private void onAction(ActionEvent e) {
    }

    class CancelAction extends com.esri.mo2.ui.cmn.Action {

        public void actionPerformed(ActionEvent e) {
            CustomDatasetChooser.this.onAction(e);
        }

    }

    private void updateValue() {
        System.out.println("CustomDatasetChooser..value is updated!");
        // A null or empty result skips the update of pathField, but the editor below is still
        // given the text already in the field.
        com.esri.mo2.src.sys.Content[] cnts = contentChooser.getContents();
        if (cnts != null) {
            if (cnts.length > 0) {
                com.esri.mo2.src.sys.Content cnt = cnts[0];
                if (cnt.isContentTypeAvailable(com.esri.mo2.map.dpy.Layer.class.getName())) {
                    // If getContentAccess throws, the stack trace is printed and the field is set
                    // to this initial value instead of keeping the old path.
                    String access = "";
                    try {
                        access = com.esri.mo2.src.sys.ContentUtility.getContentAccess(cnt);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    pathField.setText(access);

                    System.out.println("data = " + pathField.getText());
                }
            }
        }

        // Runs even when nothing usable was selected. In that case the editor receives the
        // previous text again and another property change is fired.
        if (editor != null) {
            editor.setValue(pathField.getText());
            editor.firePropertyChange();
        }
    }

    class SelectionHandler implements com.esri.mo2.ui.src.SelectionListener {
        public void selectionChanged(com.esri.mo2.ui.src.SelectionEvent event) {
            updateValue();
        }
    }

    class NoOpAction extends com.esri.mo2.ui.cmn.Action {

        public void actionPerformed(ActionEvent e) {

        }

    }
}
