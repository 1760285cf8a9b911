package com.esri.mo2.ui.src;

import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.ContentAction;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.ui.cmn.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

/**
 * Content chooser List component; implements content browser.
 */
class ContentListPanel extends JPanel
        implements ActionListener, ItemListener {

    private JList list;
    private ContentComboBox comboBox;
    private ContentChooser chooser;
    private Folder currentFolder = null;


    public void setComboBox(ContentComboBox comboBox) {
        this.comboBox = comboBox;
    }

    public void addListSelectionListener(ListSelectionListener acl) {
        list.addListSelectionListener(acl);
    }

    public ContentListPanel(final Content content, ContentChooser cc) {
        this.chooser = cc;
        // Only a Folder builds the list. For any other content the panel stays empty and list
        // stays null.
        if (!(content instanceof Folder)) {
            return;
        }

        this.setLayout(new BorderLayout());

        list = new JList() {   // anonymous class for customized Tool Tip text
            public String getToolTipText(MouseEvent me) {
                // locationToIndex gives -1 for an empty list and otherwise the nearest cell, so
                // the tooltip shows that cell's description.
                int idx = list.locationToIndex(me.getPoint());
                if (idx > -1) {
                    Content c = (Content) list.getModel().getElementAt(idx);
                    if (c == null) {
                        return null;
                    }
                    return c.getDescription();
                } else {
                    return null;
                }
            }
        };
        list.setCellRenderer(new ContentCellRenderer());
        // With VERTICAL_WRAP and -1 visible rows, cells fill the visible height, then wrap into
        // new columns.
        list.setLayoutOrientation(JList.VERTICAL_WRAP);
        list.setVisibleRowCount(-1);
        setPreferredSize(new Dimension(420, 180));  // preferred size for list panel

        JScrollPane listScroller = new JScrollPane(list);
        add(listScroller, BorderLayout.CENTER);

        // The first listing is deferred to the event dispatch thread. Until then currentFolder is
        // null and actionPerformed ignores events.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                currentFolder = (Folder) content;
                showFolder(currentFolder);
            }
        });

        // add a MouseListener that lets double-clicks navigate subdirectories
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // go into folder if it is double-clicked
                if (evt.getClickCount() == 2) {
                    activateAt(evt);
                }
            }
        });
    }


    /*
     * Action for when a double-click occurs in the JList.
     * @param evt
     */
    void activateAt(MouseEvent evt) {
        int idx = list.locationToIndex(evt.getPoint());
        if (idx > -1) {
            Content c = (Content) list.getModel().getElementAt(idx);
            if (c instanceof Folder) {
                // select directory in name-combo box
                comboBox.getModel().setSelectedItem(c);
                return;
            }

            // send content action over here
            ContentAction ca = new ContentAction(evt, c, 0);
            CatalogModel.get().performAction(ca);
        }
    }

    /*
     * Respond to Name Combo Box change.
     * @param evt
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() instanceof JComboBox &&
                currentFolder != null) {
            showFolder(currentFolder);
        }
    }


    /*
     * Listen for changes to the Combo Box model.
     * @param evt
     */
    public void itemStateChanged(ItemEvent evt) {
        // Skipping DESELECTED means one selection change shows the folder once, not twice. The
        // source must be a ContentComboBox.
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        ContentComboBox cb = (ContentComboBox) evt.getSource();
        Content dir = cb.getCurrentDirectory();
        if (dir != null && dir instanceof Folder) {
            currentFolder = (Folder) dir;
            showFolder(currentFolder);
        }
    }


    /*
     * Clear the current selections in the list.
     */
    void clearSelection() {
        list.clearSelection();
    }


    /*
     * Get the selected Contents of the list.
     * @return Content array.
     */
    Content[] getSelectedContents() {
        Object[] objs = list.getSelectedValues();
        // Gives an empty array when nothing is selected.
        Content[] contents = new Content[objs.length];
        for (int i = 0; i < objs.length; i++) {
            contents[i] = (Content) objs[i];
        }
        return contents;
    }


    /*
     * Set the selection mode, multi or single.
     * @param multiselect
     */
    void setMultiSelect(boolean multiselect) {

        if (multiselect) {
            list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

    }


    /*
     * Tell whether multiple selections in the list
     * are allowed.
     * @return true if multiple selections allowed.
     */
    boolean isMultiSelect() {
        return list.getSelectionMode() ==
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    }


    /*
     * Show Folder group.
     * @param folder
     */
    private void showFolder(Folder folder) {
        list.removeAll();

        try {
            Util.showWaitingCursor(list, true);
            Content[] contents = folder.getContents();
            if (contents != null) {

                list.setListData(contents);

                // if content filter rejects a content then do not show content
                ContentFilter filter = chooser.getContentFilter();
                ContentFilter[] _choosableContentFilters = chooser.getChoosableContentFilters();
                ContentFilter selectedContentFilter = chooser.getSelectedChoosableContentFilter();
                // add content if it is accepted by the current filter or if it is a folder
                Vector acceptedContents = new Vector();

                // Content must first pass the chooser's content filter. If the selected choosable
                // filter is an AllContentFilter and there are others, content is kept when any
                // non-All filter accepts it. Otherwise the selected filter must accept it.
                // Example: filters {All, A, B} with All selected keep content accepted by A or B.
                for (int i = 0; i < contents.length; i++) {

                    if (acceptsContent(contents[i], filter)) {
                        if ((selectedContentFilter instanceof AllContentFilter) && _choosableContentFilters.length > 1) {

                            for (int ind = 0; ind < _choosableContentFilters.length; ind++) {
                                if (_choosableContentFilters[ind] instanceof AllContentFilter) {
                                    continue;
                                }
                                if (acceptsContent(contents[i], _choosableContentFilters[ind])) {
                                    acceptedContents.add(contents[i]);

                                    break;
                                }
                            }

                        } else if (acceptsContent(contents[i], selectedContentFilter)) {
                            acceptedContents.add(contents[i]);
                        }
                    }
                } // for


                list.setListData(acceptedContents);
            } else {
                list.setListData(new Vector());
            }

        } catch (Exception e) {
            // Errors open a dialog only while the panel is on screen. The finally block restores
            // the cursor either way.
            if (isShowing()) {
                JOptionPane.showMessageDialog(null, e.getMessage(), e.toString(), JOptionPane.ERROR_MESSAGE);
            }
        } finally {
            // we set the cursor back to Default cursor
            Util.showWaitingCursor(list, false);
        }
    }


    /*
     * Filter Contents based on specified ContentFilter.
     * @param content Content
     * @param cf ContentFilter
     * @return boolean
     */
    private boolean acceptsContent(Content content, ContentFilter cf) {
        // A null filter and folders always pass. A rejected content still passes when it reports
        // no available content types.
        if (cf != null &&
                !(content instanceof Folder) &&
                !cf.accept(content)) {
            String[] cts = content.getAvailableContentTypes();
            return cts.length == 0;
        } else {
            return true;
        }
    }


} // end class
