/*
 * Modal dialog that lets the user pick a csv, dbf or txt event file, choose which of its fields
 * hold the x and y coordinates, pick an output directory and a marker symbol, and then builds a
 * point layer and adds it to the owner's map. Choosing a file runs loadEventMetaData, which
 * creates the matching event file loader and fills the shared field list and x/y indices.
 * displayDialogValues and enableOKButton then refresh the controls from that state. Pressing OK
 * passes the indices and output directory to the loader, runs checkShapefile, and finally calls
 * addLayer.
 */
package com.esri.jvp.voy;

import com.esri.jvp.JVPMainUI;
import com.esri.mo2.data.feat.FieldDuplicatedException;
import com.esri.mo2.data.feat.FieldNameException;
import com.esri.mo2.data.feat.RowErrorException;
import com.esri.mo2.file.csv.CSVFileFilter;
import com.esri.mo2.file.csv.TXTFileFilter;
import com.esri.mo2.file.shp.DBFFileFilter;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.ren.Util;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * A class that displays a dialog for selecting an event file. The file must be
 * csv, dbf or txt. The dialog also provides options for defining the event
 * theme such as: symbol, symbol size and x, y fields. It uses a JFC FileChooser
 * for selecting an event file and a ComboBox for setting the x field and y
 * field of the event layer. The symbol can be selected by combining style,
 * color and size.
 */
public class AddEventThemeDialog extends JDialog
{

    /**
     * One etched border shared by both titled section panels through addTitledBorder.
     */
    private static Border _border = BorderFactory.createEtchedBorder();
    private static String RESOURCE_BUNDLE_NAME = "com.esri.jvp.voy.AddEventThemeDialog";
    private static String RESOURCE_MO2_BUNDLE_NAME = "com.esri.mo2.res.Res";

    /**
     * The dialog title and the four message texts are used only by the overwrite prompt in
     * checkShapefile, where message1, the shapefile path, message2 and message3 are shown as
     * separate lines.
     */
    private static String title = Resource.getBundleText(
      RESOURCE_BUNDLE_NAME, "AddEventFileDialog");
    private static String message1 = Resource.getBundleText(
      RESOURCE_BUNDLE_NAME, "AddEventFileDialogMessage1");
    private static String message2 = Resource.getBundleText(
      RESOURCE_BUNDLE_NAME, "AddEventFileDialogMessage2");
    private static String message3 = Resource.getBundleText(
      RESOURCE_BUNDLE_NAME, "AddEventFileDialogMessage3");
    private static String message4 = Resource.getBundleText(
      RESOURCE_BUNDLE_NAME, "AddEventFileDialogMessage4");

    /**
     * Owner frame, used to place the dialog on screen and to reach the map that receives the new
     * layer.
     */
    private JVPMainUI _jvpMainUI;
    private JTextField _fileField;
    private JTextField _outputDirField;
    private JButton _okBtn;
    /**
     * The x and y combos list _fieldList, so each combo index is one higher than the loader's
     * field index because entry 0 is the placeholder.
     */
    private JComboBox _xFieldCmb, _yFieldCmb, _cmbStyle;
    private ColorComboBox _cmbColor = new ColorComboBox(Color.blue);
    private JSpinner _symbolSizeSpin;
    /**
     * Loader for the currently chosen file. It is replaced on every successful load, and only the
     * OK handler and checkShapefile read it.
     */
    private EventFileLoader _dataLoader;

    /**
     * Current symbol settings, kept in step by the listeners on the style, colour and size
     * controls and read by addLayer. The colour and size start out equal to the defaults of their
     * controls.
     */
    private Color _symbolColor = Color.blue;
    private int _symbolSize = 5;
    private int _symbolStyle = 0;

    private FileFilter[] _fileFilters = null;
    private FileFilter _allFilter = null;
    /**
     * Currently loaded event file, or null when none is loaded. Null disables the other controls
     * and the OK button.
     */
    private File _tableName = null;
    /**
     * Combo indices into _fieldList. The value 0 means the placeholder is selected, so no field
     * has been chosen.
     */
    private int _xFieldIndex = -1, _yFieldIndex = -1;
    /**
     * Placeholder text at index 0, followed by the event file's field names in loader order.
     */
    private String[] _fieldList = null;

    private static String[] _delimiters, _delimiterLabels;

    static {
        // Two parallel arrays loaded once when the class is initialised: comma at index 0 and tab
        // at index 1, each with the display label stored at the same index.
        _delimiters = new String[2];
        _delimiters[0] = Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "DelimComma");
        _delimiters[1] = Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "DelimTab");

        _delimiterLabels = new String[2];
        _delimiterLabels[0] = Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "DelimCommaText");
        _delimiterLabels[1] = Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "DelimTabText");

    }

    /**
     * A custom file filter that is a combination of dbf file filter, txt file
     * filter and csv file filter.
     */
    private class EventFileFilter extends FileFilter
    {
        /**
         * Accepts a file if any of the three single-type filters accepts it. This depends on
         * constructFilters having filled _fileFilters.
         */
        public boolean accept(File file)
        {
            FileFilter ff;
            for (int i = 0; i < _fileFilters.length; i++) {
                ff = _fileFilters[i];
                if (ff.accept(file))
                    return true;
            }
            return false;
        }

        public String getDescription()
        {
            return Resource.getBundleText(RESOURCE_BUNDLE_NAME,
              "AllEventFiles");
        }

    }

    public AddEventThemeDialog(com.esri.jvp.JVPMainUI jvpMainUI)
    {
        // Passing true makes the dialog modal to the main window.
        super(jvpMainUI, true);
        _jvpMainUI = jvpMainUI;

        this
          .setTitle(Resource.getBundleText(RESOURCE_BUNDLE_NAME,
            "DialogTitle"));

        // The filters must exist before init, because the browse handler reads them. init must run
        // before the value methods, because they write to components it creates, including
        // _outputDirField and _okBtn.
        constructFilters();
        init();

        // Places the dialog's top-left corner a third of the way into the owner. For example, an
        // owner at (100, 50) sized 900x600 puts the dialog at (400, 250).
        Point parentPos = _jvpMainUI.getLocation();
        Dimension parentSize = _jvpMainUI.getSize();
        this
          .setLocation(new Point(parentPos.x + parentSize.width / 3,
            parentPos.y + parentSize.height / 3));

        // Starts with no file loaded, so the other controls are disabled and OK stays off until a
        // file with x and y fields is chosen.
        initializeDialogValues();
        displayDialogValues();
        enableOKButton();

    }

    /**
     * Set the supported file filters.
     */
    private void constructFilters()
    {
        _fileFilters = new FileFilter[3];
        _fileFilters[0] = new com.esri.mo2.file.csv.CSVFileFilter();
        _fileFilters[1] = new com.esri.mo2.file.shp.DBFFileFilter();
        _fileFilters[2] = new com.esri.mo2.file.csv.TXTFileFilter();
        _allFilter = new EventFileFilter();
    }

    /**
     * Initialize the dialog UI.
     */
    private void init()
    {
        getContentPane().setLayout(new BorderLayout());

        // Set up head panel.
        // Set up TablePane
        JPanel st = new JPanel();
        // Stacks the table section above the symbol section, and the OK/Cancel row is added below
        // them in the south.
        st.setLayout(new BoxLayout(st, BoxLayout.Y_AXIS));
        JPanel pnlCBs = createTableFieldsPanel();
        addTitledBorder(pnlCBs, Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "TablePaneTitle"));

        // Set up SymbolPane
        JPanel pnlUnlinker = createSymbolPanel();
        addTitledBorder(pnlUnlinker, Resource.getBundleText(
          RESOURCE_BUNDLE_NAME, "SymbolPaneTitle"));

        st.add(pnlCBs);
        st.add(pnlUnlinker);

        getContentPane().add(st, BorderLayout.CENTER);
        getContentPane().add(createOKCanelPanel(), BorderLayout.SOUTH);
        // Sizes the dialog to its contents before the constructor positions it.
        pack();
    }

    /**
     * Create the TablePane to allow the user to select an event file and define
     * the x and y fields
     * 
     * @return The TablePane panel
     */
    private JPanel createTableFieldsPanel()
    {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(1, 2, 1, 2);
        gc.gridy = 0;
        gc.gridx = 0;
        gc.gridwidth = 3;
        gc.anchor = GridBagConstraints.WEST;
        p.add(new JLabel(Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "TableLabel")), gc);
        gc.gridx = 3;
        gc.gridwidth = 3;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        _fileField = new JTextField(20);
        // Read-only, so the path can only change through the browse button and always matches
        // _tableName.
        _fileField.setEditable(false);
        p.add(_fileField, gc);
        gc.gridx = 6;
        gc.weightx = 0.0;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.EAST;
        gc.fill = GridBagConstraints.NONE;
        Icon icon = new ImageIcon(com.esri.mo2.util.Resource
          .getIcon("cmn/openFile.gif"));
        JButton btnExternalTable = new JButton(icon);
        btnExternalTable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Opens in the last loaded file's location. With a null file, JFileChooser falls
                // back to its default directory.
                JFileChooser fd = new JFileChooser(_tableName);
                // Only the three event filters and the combined one are offered. The combined one
                // is preselected so that loadEventMetaData resolves the type from the file itself.
                fd.setAcceptAllFileFilterUsed(false);

                for (int i = 0; i < _fileFilters.length; i++) {
                    fd.addChoosableFileFilter(_fileFilters[i]);
                }
                fd.addChoosableFileFilter(_allFilter);
                fd.setFileFilter(_allFilter);
                // Reopens the chooser after each file that fails to load, and stops on a
                // successful load or when the user cancels or closes the chooser.
                boolean repeat = true;
                while (repeat) {
                    FileFilter fileFilter;
                    File file;
                    String outFile;
                    if (fd.showOpenDialog(AddEventThemeDialog.this) == JFileChooser.APPROVE_OPTION) {
                        fileFilter = fd.getFileFilter();
                        file = fd.getSelectedFile();

                        // On success the file becomes current and the output directory defaults to
                        // the file's folder, but only when the user has not already typed one.
                        if (AddEventThemeDialog.this.loadEventMetaData(file, fileFilter)) {
                            _tableName = file;
                            // update the output directory
                            outFile = _outputDirField.getText();
                            if (outFile == null || outFile.trim().length() == 0) {
                                _outputDirField.setText(file.getParentFile().getAbsolutePath());
                            }

                            repeat = false;
                        }
                        else {
                            // A failed load clears the previous file and fields so the dialog
                            // shows no stale selection while the chooser reopens.
                            initializeDialogValues();
                            repeat = true;
                        }
                        // Runs after either outcome so the combos, enabled states and OK button
                        // reflect the new state.
                        displayDialogValues();
                        enableOKButton();
                    }
                    else {
                        repeat = false;
                    }

                }
            }
        });
        p.add(btnExternalTable, gc);

        gc.gridy += 1;
        gc.gridx = 0;
        gc.gridwidth = 3;
        gc.anchor = GridBagConstraints.WEST;
        p.add(new JLabel(Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "XFieldLabel")), gc);
        gc.gridx = 3;
        gc.gridwidth = 3;
        gc.fill = GridBagConstraints.HORIZONTAL;
        _xFieldCmb = new JComboBox();
        p.add(_xFieldCmb, gc);
        _xFieldCmb.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Keeps the stored index in step with the combo, including the transient changes
                // fired while displayDialogValues rebuilds the items.
                _xFieldIndex = _xFieldCmb.getSelectedIndex();
                enableOKButton();
            }
        });

        gc.gridy += 1;
        gc.gridx = 0;
        gc.gridwidth = 3;
        p.add(new JLabel(Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "YFieldLabel")), gc);
        gc.gridx = 3;
        gc.gridwidth = 3;
        gc.fill = GridBagConstraints.HORIZONTAL;
        _yFieldCmb = new JComboBox();
        p.add(_yFieldCmb, gc);
        _yFieldCmb.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                _yFieldIndex = _yFieldCmb.getSelectedIndex();
                enableOKButton();
            }
        });

        // output directory
        gc.gridy += 1;
        gc.gridx = 0;
        gc.gridwidth = 3;
        p.add(new JLabel(Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "OutputDirLabel")), gc);
        gc.gridx = 3;
        gc.gridwidth = 3;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        _outputDirField = new JTextField(20);
        p.add(_outputDirField, gc);

        gc.gridx = 6;
        gc.weightx = 0.0;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.EAST;
        gc.fill = GridBagConstraints.NONE;
        Icon iconOutput = new ImageIcon(com.esri.mo2.util.Resource
          .getIcon("cmn/openFile.gif"));
        JButton btnOutputTable = new JButton(iconOutput);
        btnOutputTable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Opens at the currently entered directory and only allows a directory to be
                // chosen. Cancelling leaves the field unchanged.
                JFileChooser fd = new JFileChooser(_outputDirField.getText());
                fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (fd.showOpenDialog(AddEventThemeDialog.this) == JFileChooser.APPROVE_OPTION) {
                    File outDir = fd.getSelectedFile();
                    _outputDirField.setText(outDir.getAbsolutePath());
                }
            }
        });
        p.add(btnOutputTable, gc);

        return p;
    }

    /**
     * Display the dialog default values.
     */
    private void displayDialogValues()
    {

        boolean enable;
        // Every input control below is enabled only while a file is loaded. With no file, only the
        // browse buttons and Cancel remain usable.
        if (_tableName == null) {
            _fileField.setText(null);
            enable = false;
        }
        else {
            _fileField.setText(_tableName.getPath());
            enable = true;
        }
        _fileField.setEnabled(enable);

        // populate the x and y combos with the event file fields
        int xIndex = _xFieldIndex;
        int yIndex = _yFieldIndex;
        _xFieldCmb.removeAllItems();
        _yFieldCmb.removeAllItems();
        // Both combos receive the same list, placeholder included. After initializeDialogValues
        // that list is just the placeholder.
        for (int i = 0; i < _fieldList.length; i++) {
            _xFieldCmb.addItem(_fieldList[i]);
            _yFieldCmb.addItem(_fieldList[i]);
        }
        _xFieldCmb.setSelectedIndex(xIndex);
        _xFieldCmb.setEnabled(enable);
        _yFieldCmb.setSelectedIndex(yIndex);
        _yFieldCmb.setEnabled(enable);

        _outputDirField.setEnabled(enable);

        _cmbStyle.setEnabled(enable);
        _cmbColor.setEnabled(enable);
        _symbolSizeSpin.setEnabled(enable);
    }

    /**
     * Initialize the dialog default values.
     */
    private void initializeDialogValues()
    {
        // Resets to the no-file state. The one-entry placeholder list keeps displayDialogValues
        // from iterating a null array, and index 0 selects that placeholder.
        _tableName = null;
        _fieldList = new String[1];
        _fieldList[0] = Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "NoItemSelected");
        _xFieldIndex = 0;
        _yFieldIndex = 0;

        // Clears the output directory so the next successful load fills it from the new file's
        // folder.
        _outputDirField.setText(null);
    }

    /**
     * Enables the OK button only when a valid event file has been set. An event
     * file is valid when the x and y fields have been defined.
     */
    private void enableOKButton()
    {
        // OK is enabled only when a file is loaded and both combos point past the placeholder.
        // Choosing the same field for x and y is rejected later by the OK handler, not here.
        if (_tableName == null) {
            _okBtn.setEnabled(false);
        }
        else if (_xFieldIndex == 0 || _yFieldIndex == 0) {
            _okBtn.setEnabled(false);
        }
        else {
            _okBtn.setEnabled(true);
        }
    }

    /**
     * Create the SymbolPane to allow the user to set the symbol for events in
     * the event theme.
     * 
     * @return The SymbolPane panel
     */
    private JPanel createSymbolPanel()
    {
        JPanel pnlUnlinker = new JPanel();
        pnlUnlinker.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(1, 3, 1, 3);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        pnlUnlinker.add(new JLabel(Resource.getBundleText(
          RESOURCE_MO2_BUNDLE_NAME, "Style")), gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The style combo lists the marker style names, and its action listener converts the
        // chosen name back to the style code stored in _symbolStyle.
        String markerStyleNames[] = Util.getMarkerStyleNames(false);
        _cmbStyle = new JComboBox(markerStyleNames);
        _cmbStyle.setActionCommand("cmbStyle");
        _cmbStyle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                String item = (String)(_cmbStyle.getSelectedItem());
                _symbolStyle = Util.markerNameToStyle(item);
            }
        });
        pnlUnlinker.add(_cmbStyle, gbc);
        gbc.gridx = 3;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        pnlUnlinker.add(new JPanel(), gbc);
        gbc.gridy += 1;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        pnlUnlinker.add(new JLabel(Resource.getBundleText(
          RESOURCE_MO2_BUNDLE_NAME, "Color")), gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _cmbColor.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Reads the colour from the combo rather than from the event, so _symbolColor
                // always matches what the combo shows.
                _symbolColor = _cmbColor.getColor();
            }
        });
        pnlUnlinker.add(_cmbColor, gbc);
        gbc.gridx = 3;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        pnlUnlinker.add(new JPanel(), gbc);
        gbc.gridy += 1;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        pnlUnlinker.add(new JLabel(Resource.getBundleText(
          RESOURCE_MO2_BUNDLE_NAME, "Size")), gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _symbolSizeSpin = new JSpinner();
        // Size range is 1 to 200 in steps of 1, starting at 5 to match the initial _symbolSize.
        _symbolSizeSpin
          .setModel(new SpinnerNumberModel(new Integer(5), new Integer(1),
            new Integer(200), new Integer(1)));
        _symbolSizeSpin.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                _symbolSize = ((Integer)(_symbolSizeSpin.getModel()
                  .getValue())).intValue();
            }
        });
        pnlUnlinker.add(_symbolSizeSpin, gbc);
        gbc.gridx = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        pnlUnlinker.add(new JPanel(), gbc);

        return pnlUnlinker;
    }

    /**
     * Load the specified event file(dbf, csv or txt) into one of the data
     * loaders: EventDbfFileLoader, EventCsvFileLoader or EventTxtFileLoader
     * based on the file type.
     * 
     * @param file The event file to be loaded
     * 
     * @param fileFilter The file filter selected in the file chooser
     * 
     * @return True if the file was loaded successfully
     */
    private boolean loadEventMetaData(File file, FileFilter fileFilter)
    {
        // determine the file type given the file
        if (fileFilter == _allFilter) {
            // With the combined filter chosen, the type comes from the first single-type filter
            // that accepts the file, tried in csv, dbf, txt order. If none accepts it, the load is
            // refused.
            fileFilter = null;
            FileFilter tempFilter;
            for (int i = 0; i < _fileFilters.length; i++) {
                tempFilter = _fileFilters[i];
                if (tempFilter.accept(file)) {
                    fileFilter = tempFilter;
                    break;
                }
            }
            if (fileFilter == null) {
                JOptionPane.showMessageDialog(this, Resource
                  .getBundleText(RESOURCE_BUNDLE_NAME, "UnknownFileType"));
                return false;
            }
        }

        try {
            // The loader class follows the resolved filter. A loader constructor that throws
            // IOException, or a filter of any other type, reports the file as invalid and leaves
            // the previous loader in place.
            if (fileFilter instanceof DBFFileFilter) {
                _dataLoader = new EventDbfFileLoader(file);
            }
            else if (fileFilter instanceof TXTFileFilter) {
                _dataLoader = new EventTxtFileLoader(file);
            }
            else if (fileFilter instanceof CSVFileFilter) {
                _dataLoader = new EventCsvFileLoader(file);
            }
            else {
                JOptionPane.showMessageDialog(this, Resource.getBundleText(
                  RESOURCE_BUNDLE_NAME, "NotAValidEventFile"));
                return false;
            }
        }
        catch (IOException eee) {
            JOptionPane.showMessageDialog(this, Resource.getBundleText(
              RESOURCE_BUNDLE_NAME, "NotAValidEventFile"));
            return false;
        }
        // Passes the output directory as it stands now. The OK handler sets it again, so later
        // edits to the field still take effect.
        _dataLoader.setOutputDirectory(_outputDirField.getText());

        // The indices are reset before scanning so that a file without x or y fields leaves the
        // combos on the placeholder.
        _xFieldIndex = 0;
        _yFieldIndex = 0;

        // get the field list for the x and y combos
        String[] fields = _dataLoader.getFieldNames();
        // Each field name is shifted up by one behind the placeholder. For example, fields [ID, X,
        // Y] become [placeholder, ID, X, Y].
        _fieldList = new String[fields.length + 1];
        _fieldList[0] = Resource.getBundleText(RESOURCE_BUNDLE_NAME,
          "NoItemSelected");

        for (int i = 0; i < fields.length; i++) {
            _fieldList[i + 1] = fields[i];
            // Fields named x or y in any case are preselected, and the last match wins if several
            // exist. In the [ID, X, Y] example this gives x = 2 and y = 3, so OK can be pressed
            // straight away.
            if (fields[i].equalsIgnoreCase("x")) {
                _xFieldIndex = i + 1;
            }
            if (fields[i].equalsIgnoreCase("y")) {
                _yFieldIndex = i + 1;
            }
        }

        return true;
    }

    // Check whether the shapefile exists
    private boolean checkShapefile()
    {
        // The shapefile name comes from the loader, which the OK handler has just given the
        // current output directory.
        String shapeFile = _dataLoader.getShapefileName();

        boolean shouldProceed = true;
        File shp = new File(shapeFile);
        boolean existed = shp.exists();

        // make sure the write access to the shape name
        try {
            // Opening in rw mode creates the file when it is missing, so this probes whether the
            // location is writable. FileNotFoundException means it is not, and the user is sent
            // back to the output directory field.
            RandomAccessFile rf = new RandomAccessFile(shapeFile, "rw");
            try {
                // The probe file is deleted only when it did not exist before the probe, so an
                // existing shapefile is never removed here.
                rf.close();
                // remove only the probe file, not an existing shapefile
                if (!existed) {
                    new File(shapeFile).delete();
                }
            }
            catch (IOException e) {

            }
        }
        catch (FileNotFoundException fne) {
            JOptionPane.showMessageDialog(AddEventThemeDialog.this, Resource
              .getBundleText(RESOURCE_BUNDLE_NAME, "SelectOutputDir"));
            _outputDirField.selectAll();
            _outputDirField.requestFocus();
            return false;
        }

        // Prompts while the target exists. Yes overwrites; Cancel or closing the prompt aborts; No
        // asks for another name and repeats the check against it. A null answer from the input
        // dialog also aborts.
        while (shp.exists()) {
            String[] msg = { message1, shapeFile, message2, message3 };
            int ret = JOptionPane.showConfirmDialog(
              AddEventThemeDialog.this, msg, title,
              JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

            if (ret == JOptionPane.YES_OPTION) {
                break;
            }
            else if (ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION) {
                shouldProceed = false;
                break;
            }
            else if (ret == JOptionPane.NO_OPTION) {
                shapeFile = JOptionPane.showInputDialog(
                  AddEventThemeDialog.this, message4, shapeFile);
                if (shapeFile == null) {
                    shouldProceed = false;
                    break;
                }
                shp = new File(shapeFile);
            }
        }

        // The loader's shapefile name is updated only when proceeding, and it may now be a name
        // the user typed in.
        if (shouldProceed) {
            _dataLoader.setShapefileName(shapeFile);
        }

        return shouldProceed;
    }

    /**
     * Create the OK and cancel button panel for the dialog
     * 
     * @return The button panel
     */
    private JPanel createOKCanelPanel()
    {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Starts disabled and is enabled only through enableOKButton.
        _okBtn = new JButton(com.esri.mo2.util.Resource.getBundleText("OK"));
        _okBtn.setEnabled(false);
        _okBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {

                // both x and y cannot be the same
                if (_xFieldIndex == _yFieldIndex) {
                    // Both indices are non-zero whenever OK is enabled, so equal values mean the
                    // same field was picked for both x and y.
                    JOptionPane.showMessageDialog(AddEventThemeDialog.this,
                      Resource.getBundleText(RESOURCE_BUNDLE_NAME,
                        "SelectXYFields"));
                    return;
                }

                // Subtracting one drops the placeholder offset. For example, combo index 2 becomes
                // loader field index 1.
                _dataLoader.setXFieldIndex(_xFieldIndex - 1);
                _dataLoader.setYFieldIndex(_yFieldIndex - 1);

                _dataLoader.setOutputDirectory(_outputDirField.getText());

                try {
                    // make sure it is not overwriting a shapefile in the
                    // table
                    boolean continueToLoadShapeFile = checkShapefile();
                    // When the user declines to overwrite or has no writable location, the dialog
                    // stays open with every choice kept.
                    if (!continueToLoadShapeFile)
                        return;

                    // The layer is added before the columns-changed notice, and the dialog is
                    // hidden only after both steps succeed.
                    addLayer(_dataLoader.getFeatureLayer());
                    if (_dataLoader.columnsChanged()) {
                        JOptionPane.showMessageDialog(AddEventThemeDialog.this,
                          Resource.getBundleText(RESOURCE_BUNDLE_NAME,
                            "ColumnsChanged"));
                    }
                    setVisible(false);
                }
                catch (IOException ex) {
                    // These three exception types carry a message specific to the field or row,
                    // which is shown as is. Any other IOException gets the generic invalid-file
                    // text, and the dialog stays open.
                    if ((ex instanceof FieldDuplicatedException)
                      || (ex instanceof FieldNameException)
                      || (ex instanceof RowErrorException)) {
                        JOptionPane
                          .showMessageDialog(AddEventThemeDialog.this, ex
                            .getMessage());
                    }
                    else {
                        JOptionPane.showMessageDialog(AddEventThemeDialog.this,
                          Resource.getBundleText(RESOURCE_BUNDLE_NAME,
                            "NotAValidEventFile"));
                    }
                }
            }
        });
        p.add(_okBtn);
        JButton btnCancel = new JButton(com.esri.mo2.util.Resource
          .getBundleText("Cancel"));
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Hides without clearing state, so reopening the same dialog instance shows the
                // previous selections.
                setVisible(false);
            }
        });
        p.add(btnCancel);
        return p;
    }

    /**
     * Add the layer given to the map and apply the renderer settings
     * 
     * @param layer The layer to add
     */
    private void addLayer(FeatureLayer layer)
    {
        // A null layer is skipped silently, and the OK handler then hides the dialog as usual.
        if (layer != null) {
            // apply the renderer settings
            layer.setRenderer(com.esri.mo2.map.draw.Util
              .constructMarkerRenderer(_symbolColor, _symbolSize,
                _symbolStyle));
            layer.setVisible(true);

            // have the layer manager display the new layer
            _jvpMainUI.getMap().addLayer(layer);
            // The layer gets a marker renderer built from the current colour, size and style and
            // is made visible before the map adds it and redraws.
            _jvpMainUI.getMap().redraw();
        }
    }

    /**
     * Add the given title to the given panel border
     * 
     * @param p The panel to set the border
     * 
     * @param title The title to use in the border
     */
    private void addTitledBorder(JPanel p, String title)
    {
        // The title sits at the top left of the shared etched border.
        p.setBorder(BorderFactory.createTitledBorder(_border, title,
          TitledBorder.LEFT, TitledBorder.TOP));
    }

}
