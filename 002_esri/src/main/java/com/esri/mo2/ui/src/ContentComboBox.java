package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Content;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * The ContentChooser Combo Box, which provides access to the Content storage system through a
 * combo box.
 */
class ContentComboBox extends JComboBox {

    ContentListModel model;

    public ContentComboBox(){
      this("");
    }

    /**
     * Construct a ContentComboBox with a specific crawl location as home (root).
     * @param contentString path of the Content used as home.
     */
    public ContentComboBox(String contentString) {
        // The model must exist before the renderer, which reads row depths from it.
        model = new ContentListModel(contentString);
        setModel(model);
        setRenderer(new IconDepthRenderer(model));
        // no-op action listener
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });

    }


    public void setHomeDirectory() {
        model.setHomeDirectory();
    }


    /**
     * Set the current directory.
     */
    public void setCurrentDirectory(Content directory) {
        // Selecting a directory also expands its parents into the list, replacing any earlier
        // expanded path.
        model.setSelectedItem(directory);
    }


    /**
     * Get the current directory.
     */
    public Content getCurrentDirectory() {
        // May return null when nothing is selected.
        return (Content) model.getSelectedItem();
    }

}
