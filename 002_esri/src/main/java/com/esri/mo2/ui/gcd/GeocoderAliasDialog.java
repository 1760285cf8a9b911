/*
 * Lets the user pick an alias table, choose its alias field and map each address field entry to
 * one of that table's fields. setAliasTable builds one label-and-combo row per FieldEntry, and
 * refreshAddressFieldChoices fills the rows from the field names that loadTableFieldNames reads
 * through SourceCache, skipping the load when selectedTablePath already names the chosen table.
 * The browse button and the table combo drive that refresh, while updateOkEnabled and
 * updateFieldsEnabled recompute control states after each change. OK copies the current choices
 * into previousTable, previousAliasField and addressFieldMappings through saveSelections; Cancel
 * only hides the dialog.
 */
package com.esri.mo2.ui.gcd;

import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.gcd.FieldEntry;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.src.file.FileSystemConnection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.src.ContentChooser;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This dialog contains UI for the Geocoder Authoring service that allow a user
 * to specify an alias table and set alias pair mappings.
 *
 */
class GeocoderAliasDialog extends JDialog {

    private static String bundleName = "com.esri.mo2.res.Gcd";
    /**
     * Localized placeholder meaning no selection; every combo starts with it and the checks
     * compare against it with equals. It is set during field initialization, which works because
     * bundleName is static and already assigned.
     */
    String noneValue = new String(localize("GcdNone"));

    JPanel contentPanel = new JPanel();

    JPanel northPanel = new JPanel();
    JPanel addressFieldsPanel = new JPanel();
    JPanel aliasFieldPanel = new JPanel();
    JLabel aliasFieldLabel = new JLabel();
    JComboBox aliasFieldCombo = new JComboBox();
    JComboBox aliasTableCombo = new JComboBox();
    JButton browseButton = new JButton();
    JLabel aliasTableLabel = new JLabel();
    JPanel aliasTablePanel = new JPanel();
    Border paddingBorder;
    Border emptyBorder;
    Border titledBorder;

    JPanel spareAliasPanel = new JPanel();
    JLabel spareAliasLabel = new JLabel();
    JComboBox spareAliasCombo = new JComboBox();
    JPanel spareDetailPanel = new JPanel();
    JComboBox spareDetailCombo = new JComboBox();
    JLabel spareDetailLabel = new JLabel();
    BorderLayout contentLayout = new BorderLayout();
    GridLayout addressFieldsLayout = new GridLayout();
    JPanel buttonPanel = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();

    /**
     * FieldEntry list shown as rows in addressFieldsPanel, row i belonging to entry i;
     * refreshAddressFieldChoices relies on that order when it looks rows up by index.
     */
    ArrayList aliasTable = new ArrayList();
    /**
     * Values confirmed by the last OK; saveSelections leaves them unchanged when the matching
     * combo has no selected item.
     */
    String previousTable = noneValue;
    String previousAliasField = noneValue;
    /**
     * Null until the first OK, then a list of two-element String arrays holding a row's label text
     * and its chosen field.
     */
    ArrayList addressFieldMappings = null;
    /**
     * Path, in '/' form, whose fields were last loaded into the combos; noneValue means nothing is
     * loaded, which forces the next refresh to read the table again.
     */
    String selectedTablePath = noneValue;
    GridLayout northLayout = new GridLayout();
    FlowLayout aliasTableLayout = new FlowLayout();
    FlowLayout aliasFieldLayout = new FlowLayout();
    /**
     * Shared by all dialogs and created on first use by getContentChooser.
     */
    private static ContentChooser contentChooser;
    /**
     * Class object for Table, resolved lazily through loadClass and reused afterwards.
     */
    static Class tableClass;

    /**
     *  Constructor
     */
    public GeocoderAliasDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        // Builds the components, sizes the dialog to them and centers it, clamping its size to the
        // screen so the offsets are never negative. Example: a 400x300 dialog on a 1280x1024
        // screen is placed at (440, 362).
        try {
            initComponents();
            pack();
            // Center the window
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = this.getSize();
            if (frameSize.height > screenSize.height) {
                frameSize.height = screenSize.height;
            }
            if (frameSize.width > screenSize.width) {
                frameSize.width = screenSize.width;
            }
            this.setLocation((screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
        } catch (Exception e) {
            // A failure while building is only printed, so the dialog may be left partly set up.
            e.printStackTrace();
        }
    }

    public GeocoderAliasDialog() {
        // Creates an ownerless dialog; initComponents still makes it modal and sets its title.
        this(null, "", false);
    }

    /**
     *  Clear all entries from alias table
     */
    public void clear() {
        // Removes the rows only; the row count in addressFieldsLayout and selectedTablePath are
        // left as they were.
        addressFieldsPanel.removeAll();
    }

    /**
     *  Reloads the alias field choices from the selected table and preselects
     *  the matching alias in each address field row.
     */
    private void refreshAddressFieldChoices() throws GeocoderException {

        // In the next line, we define an int variable for Short Loops
        int i;
        String selectedTable = (String) aliasTableCombo.getSelectedItem();
        // Paths are compared in '/' form, matching how loadTableFieldNames stores
        // selectedTablePath, so a path shown with platform separators still matches.
        selectedTable = selectedTable.replace(File.separatorChar, '/');
        // Returning when the fields are already loaded makes a second refresh for the same table a
        // no-op.
        if ((noneValue.equals(selectedTable)) || (selectedTablePath.equals(selectedTable))) {
            return;
        }

        ArrayList loadedFieldNames;
        try {
            // Besides reading the names, this records the chosen path in selectedTablePath.
            loadedFieldNames = loadTableFieldNames();
        } catch (GeocoderException ge) {
            // Forget the failed path so that a later refresh tries to load it again.
            selectedTablePath = noneValue;
            throw ge;
        }

        // Update Alias Fields combo
        String[] addressFieldNames;
        // Slot 0 holds noneValue, so combo index j maps to addressFieldNames[j]; table fields NAME
        // and ALIAS give [noneValue, NAME, ALIAS].
        addressFieldNames = new String[loadedFieldNames.size() + 1];
        addressFieldNames[0] = noneValue;
        for (i = 0; i < loadedFieldNames.size(); i++) {
            addressFieldNames[i + 1] = (String) loadedFieldNames.get(i);
            if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                break;
            }
        }
        DefaultComboBoxModel aliasComboModel = new DefaultComboBoxModel(addressFieldNames);
        aliasFieldCombo.setModel(aliasComboModel);
        // The alias field choice is reset, so a new table never keeps an alias field picked for
        // the previous one.
        aliasFieldCombo.setSelectedIndex(0);
        aliasFieldCombo.repaint();

        // Update Address Field combos
        int ii = 0;
        ListIterator li = aliasTable.listIterator(0);
        while (li.hasNext()) {
            FieldEntry fe = (FieldEntry) li.next();
            String addressFieldName = fe.getFieldDescription();
            ArrayList lov = fe.getAliases();

            DefaultComboBoxModel fieldComboModel;
            // Each row gets its own copy of the model, since a model shared between combos would
            // also share one selected item.
            fieldComboModel = new DefaultComboBoxModel();
            for (i = 0; i < aliasComboModel.getSize(); i++) {
                fieldComboModel.addElement(aliasComboModel.getElementAt(i));
                if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                    break;
                }
            }
            JPanel addressPanel = null;
            try {
                // Row ii must match the ii-th FieldEntry; each row holds its label at index 0 and
                // its combo at index 1, as setAliasTable builds it.
                addressPanel = (JPanel) addressFieldsPanel.getComponent(ii);
                Component comps[] = addressPanel.getComponents();
                // Set entries in JComboBox
                ((JComboBox) comps[1]).setModel(fieldComboModel);
                ((JComboBox) comps[1]).setSelectedIndex(0);
                // Selects the first alias of the entry that equals a table field; setting k to
                // lov.size() ends the outer loop after that match. Example: aliases [ST, STREET]
                // against [noneValue, STREET] select index 1; with no match the row stays on
                // noneValue.
                for (int k = 0; k < lov.size(); k++) {
                    for (int j = 0; j < addressFieldNames.length; j++) {
                        if (((String) lov.get(k)).equals(addressFieldNames[j])) {
                            ((JComboBox) comps[1]).setSelectedIndex(j);
                            k = lov.size();
                            if (!com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                                break;
                            }
                        }
                        if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                            break;
                        }
                    }
                    if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                        break;
                    }
                }

            } catch (ArrayIndexOutOfBoundsException aiobe) {
                // A missing row or combo surfaces here, meaning the rows and aliasTable disagree
                // in count; the exception carries code -1.
                throw new GeocoderException(
                        new String("locationengine.AliasTable::setAddressFields-- Address Fields entries mismatch the style file settings"),
                        -1L);
            }
            ii++;

            if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                break;
            }
        }
        addressFieldsPanel.repaint();
    }

    /**
     *  Rebuilds the address field rows from the given alias table entries.
     */
    public void setAliasTable(ArrayList newAliasTable) {
        // In the next line, we define an int variable for Short Loops
        int j;
        // Rows are rebuilt only when the list differs element by element; passing the same list,
        // as onAliasTableChanged does, only refreshes the field choices below.
        if (!aliasTable.equals(newAliasTable)) {
            aliasTable = newAliasTable;
            clear();
            // The new rows hold only none, so the selected table must be loaded again.
            selectedTablePath = noneValue;

            j = 0;
            ListIterator li = newAliasTable.listIterator(0);
            while (li.hasNext()) {
                FieldEntry fe = (FieldEntry) li.next();
                String addressFieldName = fe.getFieldDescription();
                // Drops the first and last characters of a description that starts with a double
                // quote, so a quoted name is labeled without its quotes.
                if (addressFieldName.startsWith("\"")) {
                    addressFieldName =
                            addressFieldName.substring(1, addressFieldName.length() - 1);
                }

                boolean isRequired = fe.getRequiredProperty();
                JPanel addressPanel = new JPanel();
                JLabel fieldLabel = new JLabel();
                // Bold marks a required field; updateOkEnabled reads the label font to find
                // required rows.
                if (isRequired) {
                    fieldLabel.setFont(new Font("Dialog", Font.BOLD, 12));
                } else {
                    fieldLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                }
                fieldLabel.setPreferredSize(new Dimension(150, 17));
                fieldLabel.setHorizontalAlignment(JLabel.LEFT);
                fieldLabel.setHorizontalTextPosition(JLabel.LEFT);
                fieldLabel.setText(addressFieldName);
                // The row starts with only noneValue; refreshAddressFieldChoices replaces the
                // model once a table's fields are loaded.
                String values[] = {noneValue};
                JComboBox fieldCombo = new JComboBox(values);
                fieldCombo.setSelectedIndex(0);


                fieldCombo.setPreferredSize(new Dimension(150, 21));
                fieldCombo.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        onAddressFieldChanged(e);
                    }
                });
                addressPanel.add(fieldLabel, null);
                addressPanel.add(fieldCombo, null);
                addressFieldsPanel.add(addressPanel, null);

                j++;
                if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                    break;
                }
            }
            // One grid row per entry added above.
            addressFieldsLayout.setRows(j);
            addressFieldsPanel.repaint();
        }

        try {
            // Loads field choices for the currently selected table; this is how a new table
            // selection reaches the rows.
            refreshAddressFieldChoices();
        } catch (GeocoderException p) {
            System.out.print(p.getMessage());
            System.out.println();
            // A table that could not be loaded leaves selectedTablePath at none; fall back to no
            // table.
            if (!noneValue.equals(selectedTablePath)) {
                System.exit(-1);
            }
            // Falling back to noneValue disables the field controls and leaves OK enabled.
            aliasTableCombo.setSelectedItem(noneValue);
        }

        addressFieldsPanel.repaint();
        // Control states are recomputed last, after rows and choices reflect the current table.
        updateOkEnabled();
        updateFieldsEnabled();
    }

    /**
     *  Enables OK unless a table is chosen without an alias field or with
     *  an unmapped required (bold) address field.
     */
    private void updateOkEnabled() {
        String selectedTableName = (String) aliasTableCombo.getSelectedItem();
        if (noneValue.equals(selectedTableName)) {
            okButton.setEnabled(true);
            return;
        }

        String selectedAliasField = (String) aliasFieldCombo.getSelectedItem();
        if (noneValue.equals(selectedAliasField)) {
            okButton.setEnabled(false);
            return;
        }

        Component aliasRows[] = addressFieldsPanel.getComponents();
        for (int i = 0; i < aliasRows.length; i++) {
            Component comps[] = ((JPanel) aliasRows[i]).getComponents();
            Object selectedRowAlias = ((JComboBox) comps[1]).getSelectedItem();
            Font rowFont = ((JLabel) comps[0]).getFont();
            // Example: a bold row still on noneValue disables OK even when every other row is
            // mapped; plain rows may stay unmapped.
            if (rowFont.isBold() && noneValue.equals(selectedRowAlias)) {
                okButton.setEnabled(false);
                return;
            }

            if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                break;
            }
        }
        okButton.setEnabled(true);
        okButton.repaint();
    }

    /**
     *  Enables the alias field and address field controls only when a table is selected.
     */
    private void updateFieldsEnabled() {
        Border etchedBorder01 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        Border etchedBorder02 = BorderFactory.createCompoundBorder(new TitledBorder(etchedBorder01, "Address Fields"), BorderFactory.createEmptyBorder(0, 5, 0, 5));

        String selectedTableName = (String) aliasTableCombo.getSelectedItem();
        // Relies on the table combo holding a selection, which initComponents provides by adding
        // noneValue.
        if (selectedTableName.equals(noneValue)) {
            aliasFieldLabel.setEnabled(false);
            aliasFieldCombo.setEnabled(false);
            if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                aliasFieldLabel.setEnabled(true);
                aliasFieldCombo.setEnabled(true);
            }
        } else {
            aliasFieldLabel.setEnabled(true);
            aliasFieldCombo.setEnabled(true);
        }

        Component aliasRows[] = addressFieldsPanel.getComponents();
        for (int i = 0; i < aliasRows.length; i++) {
            Component comps[] = ((JPanel) aliasRows[i]).getComponents();
            // Each row's label and combo follow the same rule as the alias field controls.
            if (selectedTableName.equals(noneValue)) {
                comps[0].setEnabled(false);
                comps[1].setEnabled(false);
                if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                    comps[0].setEnabled(true);
                    comps[1].setEnabled(true);
                }
            } else {
                comps[0].setEnabled(true);
                comps[1].setEnabled(true);
            }

            if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                break;
            }
        }

        repaint();
    }

    /**
     * Reads the field names of the selected table through SourceCache over a FileSystemConnection.
     * It stores the '/' path in selectedTablePath before loading, returns null for noneValue, and
     * reports missing, non-Table or unreadable content as a GeocoderException naming the path.
     */
    private ArrayList loadTableFieldNames() throws GeocoderException {
        ArrayList fieldNames = new ArrayList();
        Table table = null;
        Content sc;
        String selectedTableName = "";
        String aliasFieldName = "";

        selectedTablePath = (String) aliasTableCombo.getSelectedItem();
        selectedTablePath = selectedTablePath.replace(File.separatorChar, '/');

        if (noneValue.equals(selectedTablePath)) {
            return null;
        }

        table = null;
        try {
            sc = SourceCache.getSource(new FileSystemConnection()).getContent(selectedTablePath);
            // The content must offer the Table type before getData is asked for it.
            if (sc != null && sc.isContentTypeAvailable((tableClass == null ? (tableClass = loadClass("com.esri.mo2.data.feat.Table")) : tableClass).getName())) {
                table = (Table) sc.getData((tableClass == null ? (tableClass = loadClass("com.esri.mo2.data.feat.Table")) : tableClass).getName());
            } else {
                // The content is missing or cannot be read as a Table.
                throw new GeocoderException("not present: " + selectedTablePath);
            }
        } catch (IOException ioe) {
            // The message combines the IOException text with the path that failed.
            throw new GeocoderException(ioe.toString() + ": " + selectedTablePath);
        }

        String[] allFieldNames;
        // Names keep the table's own order, which becomes the combo order after noneValue.
        allFieldNames = table.getFields().getNames();
        for (int i = 0; i < allFieldNames.length; i++) {
            fieldNames.add(allFieldNames[i]);
            if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                break;
            }
        }
        return fieldNames;
    }

    /**
     * Snapshots the dialog into previousTable, previousAliasField and a fresh addressFieldMappings
     * list. Each mapping is {label text, selected item}, so an unmapped row stores noneValue and a
     * quoted description is stored without its quotes.
     */
    private void saveSelections() {
        String selectedTable;
        selectedTable = (String) aliasTableCombo.getSelectedItem();
        if (selectedTable != null) {
            previousTable = selectedTable;
        }

        String selectedAliasField;
        selectedAliasField = (String) aliasFieldCombo.getSelectedItem();
        if (selectedAliasField != null) {
            previousAliasField = selectedAliasField;
        }

        addressFieldMappings = new ArrayList();
        Component aliasRows[] = addressFieldsPanel.getComponents();
        for (int i = 0; i < aliasRows.length; i++) {
            Component comps[] = ((JPanel) aliasRows[i]).getComponents();
            String aliasRowAlias = (String) ((JComboBox) comps[1]).getSelectedItem();
            String aliasRowMatchKeyword = ((JLabel) comps[0]).getText();
            String mapping[] = {
                aliasRowMatchKeyword, aliasRowAlias
            };

            addressFieldMappings.add(mapping);

            if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                break;
            }
        }
    }

    /**
     * Looks up resName in the Gcd resource bundle through Resource.
     */
    private String localize(String resName) {
        return Resource.getBundleText(bundleName, resName);
    }

    /**
     *  This method initialises the Address Alias dialog box.
     *
     */
    void initComponents() throws Exception {

        paddingBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        emptyBorder = BorderFactory.createEmptyBorder(0, 5, 0, 5);
        titledBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Address Fields"), BorderFactory.createEmptyBorder(0, 5, 0, 5));
        contentPanel.setLayout(contentLayout);

        // Forces modality whatever the constructor received, so the no-argument constructor still
        // yields a modal dialog.
        setModal(true);
        this.setResizable(false);
        this.setTitle(localize("GcdPlaceNATable"));
        aliasFieldLabel.setMaximumSize(new Dimension(100, 17));
        aliasFieldLabel.setMinimumSize(new Dimension(100, 17));
        aliasFieldLabel.setPreferredSize(new Dimension(150, 21));
        aliasFieldLabel.setText(localize("GcdAliasField"));
        browseButton.setMaximumSize(new Dimension(0, 0));
        browseButton.setMinimumSize(new Dimension(0, 0));
        browseButton.setPreferredSize(new Dimension(27, 25));
        browseButton.setFocusPainted(false);
        browseButton.setIcon(new ImageIcon(Resource.getIcon("cmn/openFile.gif")));
        browseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onBrowse(e);
            }
        });
        aliasTableLabel.setMaximumSize(new Dimension(100, 21));
        aliasTableLabel.setMinimumSize(new Dimension(100, 21));
        aliasTableLabel.setPreferredSize(new Dimension(150, 21));
        aliasTableLabel.setText(localize("GcdAliasTable"));
        northPanel.setLayout(northLayout);
        aliasTableCombo.setMaximumSize(new Dimension(0, 0));
        aliasTableCombo.setMinimumSize(new Dimension(0, 0));
        aliasTableCombo.setPreferredSize(new Dimension(175, 23));
        // Any change of the selected table, including setSelectedItem calls made in code, runs
        // onAliasTableChanged.
        aliasTableCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onAliasTableChanged(e);
            }
        });
        aliasTablePanel.setLayout(aliasTableLayout);
        aliasFieldPanel.setLayout(aliasFieldLayout);
        northPanel.setBorder(paddingBorder);
        northPanel.setMaximumSize(new Dimension(0, 0));
        northPanel.setMinimumSize(new Dimension(0, 0));
        northPanel.setPreferredSize(new Dimension(390, 85));
        addressFieldsPanel.setBorder(titledBorder);
        addressFieldsPanel.setMinimumSize(new Dimension(370, 150));
        addressFieldsPanel.setPreferredSize(new Dimension(370, 150));
        addressFieldsPanel.setLayout(addressFieldsLayout);
        cancelButton.setPreferredSize(new Dimension(79, 23));
        cancelButton.setText(localize("GcdCancel"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        });
        okButton.setPreferredSize(new Dimension(79, 23));
        okButton.setText(localize("GcdOK"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });
        aliasFieldCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onAliasFieldChanged(e);
            }
        });
        aliasTablePanel.setMaximumSize(new Dimension(0, 0));
        aliasTablePanel.setMinimumSize(new Dimension(0, 0));
        aliasTablePanel.setPreferredSize(new Dimension(370, 25));
        northLayout.setRows(2);
        northLayout.setVgap(5);
        aliasTableLayout.setAlignment(FlowLayout.LEFT);
        aliasFieldPanel.setPreferredSize(new Dimension(225, 25));
        aliasFieldLayout.setAlignment(FlowLayout.LEFT);
        aliasFieldCombo.setMaximumSize(new Dimension(0, 0));
        aliasFieldCombo.setMinimumSize(new Dimension(0, 0));
        aliasFieldCombo.setPreferredSize(new Dimension(210, 23));
        contentPanel.add(addressFieldsPanel, BorderLayout.CENTER);
        contentPanel.add(northPanel, BorderLayout.NORTH);
        aliasTablePanel.add(aliasTableLabel, null);
        aliasTablePanel.add(aliasTableCombo, null);
        aliasTablePanel.add(browseButton, null);
        northPanel.add(aliasTablePanel, null);
        northPanel.add(aliasFieldPanel, null);
        aliasFieldPanel.add(aliasFieldLabel, null);
        aliasFieldPanel.add(aliasFieldCombo, null);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        getContentPane().add(contentPanel, null);
        this.getContentPane().setVisible(true);

        // An empty combo selects the first item added, so both combos start on noneValue and the
        // updates below see no table and enable OK. The onAliasTableChanged call this triggers
        // does nothing, since aliasTable is still empty.
        aliasFieldCombo.addItem(noneValue);
        aliasTableCombo.addItem(noneValue);
        updateOkEnabled();
        updateFieldsEnabled();
        if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
            Action.popupCount++;
        }
    }

    /**
     * Creates the chooser on first call and returns that one instance to every dialog afterwards.
     */
    public static ContentChooser getContentChooser() {
        if (contentChooser == null) {
            contentChooser = new ContentChooser();
        }
        return contentChooser;
    }

    /**
     *  Process the action events for the Cancel button
     */
    void onCancel(ActionEvent e) {
        // Hides without saving, so previousTable, previousAliasField and addressFieldMappings keep
        // their last OK values.
        setVisible(false);
    }

    /**
     *  Process the action events for the Browse button
     */
    void onBrowse(ActionEvent e) {
        // Opens the chooser, then reads its chosen contents; only contents that offer a Table are
        // added to the table combo.
        getContentChooser().setVisible(true);
        Content s[] = getContentChooser().getContents();
        Content sc = null;
        for (int i = 0; i < s.length; i++) {
            sc = s[i];
            if (sc.isContentTypeAvailable((tableClass == null ? (tableClass = loadClass("com.esri.mo2.data.feat.Table")) : tableClass).getName())) {
                try {
                    String cPath;
                    cPath = sc.getPath();
                    // Shown with platform separators; refreshAddressFieldChoices converts back to
                    // '/' before comparing.
                    cPath = cPath.replace('/', File.separatorChar);
                    aliasTableCombo.addItem(cPath);
                    // When aliasTable has entries, selecting fires onAliasTableChanged, which
                    // already refreshes; the refresh call below then returns early because
                    // selectedTablePath matches.
                    aliasTableCombo.setSelectedItem(cPath);
                    refreshAddressFieldChoices();
                    updateOkEnabled();
                    updateFieldsEnabled();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A table that fails to load is deselected in favor of noneValue but stays in
                    // the combo list.
                    aliasTableCombo.setSelectedItem(noneValue);
                    updateOkEnabled();
                    updateFieldsEnabled();
                }
            }

            if (com.esri.mo2.ui.gcd.AuthServiceFrame.loopGuard) {
                break;
            }
        }
    }

    /**
     *  Process the action events for the OK button
     */
    void onOk(ActionEvent e) {
        // Selections are stored before hiding, so a caller waiting on the modal dialog reads the
        // new values once it returns.
        saveSelections();
        setVisible(false);
    }

    void onAliasFieldChanged(ActionEvent e) {
        updateOkEnabled();
    }

    void onAliasTableChanged(ActionEvent e) {
        // Does nothing while no entries are set; otherwise reapplies the same list, which skips
        // rebuilding rows and only reloads choices for the newly selected table.
        if (!(aliasTable.size() == 0)) {
            setAliasTable(aliasTable);
        }
    }

    void onAddressFieldChanged(ActionEvent e) {
        updateOkEnabled();
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class is raised as NoClassDefFoundError with the ClassNotFoundException
            // kept as its cause, so callers need no checked handling.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
