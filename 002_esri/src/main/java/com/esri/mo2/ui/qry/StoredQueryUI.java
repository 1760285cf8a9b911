/*
 * Runs a layer's stored queries and lists the matching features in a sortable table inside a
 * dialog. setMap and setSelectedLayer must be called before a search: setSelectedLayer fills the
 * query combo box from the layer's stored query extension and builds the table columns. Choosing a
 * query shows its where clause. search builds a filter from that query, using the search text as
 * its one parameter where needed, runs it, fills the inner table model and selects the first
 * result on the map. Table clicks and the pan and zoom buttons then act on the features behind the
 * selected rows, which featureAtViewRow maps from view order back to the model.
 */
package com.esri.mo2.ui.qry;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.ext.StoredQuery;
import com.esri.mo2.map.ext.StoredQueryExtension;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.sun.TableSorter;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class StoredQueryUI extends JDialog{
    
    private Map                 map;
    private StoredQueryExtension    queryExtension;
    /**
     * Holds the queries in the same order their names were added to the combo box, so search can
     * use the combo index to pick the query.
     */
    private StoredQuery[]       storedQueries;
    private JComboBox         queryComboBox;
    private JTextField          searchField;
    private JLabel              resultCountLabel;
    private JTable          table;
    private TableSorter    sorter;
    /**
     * Wrapped by the sorter, and the table shows the sorter, so a table row index is a view index
     * that must go through featureAtViewRow to reach a feature.
     */
    private FeatureTableModel       model;
    private JScrollPane tableScrollPane;
    private JLabel              expressionLabel = new JLabel();
    /**
     * Set only when the selected layer is a FeatureLayer; used to build and apply selection sets.
     */
    private FeatureLayer            featureLayer;
    private Layer                   layer;
    
    /*
     * Create a new StoredQueryUI object
     *
     */
    public StoredQueryUI(Frame parent) {
        super (parent);

        setSize(350, 400);
        setLocationRelativeTo(parent);
        setTitle(Resource.getBundleText("StoredQueryUI_Search"));

        JPanel textPanel = new JPanel();

        Box vBoxMain = new Box(BoxLayout.Y_AXIS);

        JLabel queryListLabel = new JLabel(Resource.getBundleText("StoredQueryUI_Search_by___"));
        queryComboBox = new JComboBox();
        // Item events arrive for both the deselected and the newly selected entry;
        // showQueryExpression ignores the deselected one.
        queryComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                showQueryExpression(evt);
            }
        });

        Box hBox1 = new Box(BoxLayout.X_AXIS);
        hBox1.add(queryListLabel);
        hBox1.add(queryComboBox);

        searchField = new JTextField();
        searchField.setPreferredSize(new Dimension(250,20));
        // Pressing Enter in the search field runs the same search as the button.
        searchField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER)
                    search();
            }

        });

        JButton searchButton = new JButton(Resource.getBundleText("StoredQueryUI_Search"));
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                search();
            }
        });
        Box hBox2 = new Box(BoxLayout.X_AXIS);
        hBox2.add(Box.createHorizontalGlue());
        hBox2.add(searchButton);
        
        JPanel expPanel = new JPanel(new java.awt.FlowLayout(FlowLayout.LEFT));
        JScrollPane scrollPane = new JScrollPane(expressionLabel);
        scrollPane.setPreferredSize(new Dimension(180,35));
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        expPanel.add(new JLabel(Resource.getBundleText("StoredQueryUI_Query_Expression_is_")));
        expPanel.add(scrollPane);
        
        vBoxMain.add(hBox1);
        vBoxMain.add(Box.createVerticalStrut(5));
        vBoxMain.add(expPanel);
        vBoxMain.add(Box.createVerticalStrut(5));
        vBoxMain.add(searchField);
        vBoxMain.add(Box.createVerticalStrut(10));
        vBoxMain.add(hBox2);
        
        textPanel.add(vBoxMain);

        /// Results Panel
        Box vBoxResults = new Box(BoxLayout.Y_AXIS);
        Box hBoxResults = new Box(BoxLayout.X_AXIS);
                hBoxResults.add(Box.createHorizontalStrut(10));
        resultCountLabel = new JLabel(Resource.getBundleText("StoredQueryUI__0_results_returned"));
        hBoxResults.add(resultCountLabel);
        hBoxResults.add(Box.createHorizontalGlue());

        model = new FeatureTableModel();
        table = new JTable();
        sorter = new TableSorter(model);
        table.setModel(sorter);
        sorter.addMouseListenerToHeaderInTable(table);
        // Auto resize is off so each column keeps its 90 pixel width and the table scrolls
        // sideways; setupColumns switches to last column resizing for narrow tables.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableScrollPane = new JScrollPane(table);

        Box hBoxTab = new Box(BoxLayout.X_AXIS);
        hBoxTab.add(Box.createHorizontalStrut(10));
        hBoxTab.add(tableScrollPane);
        hBoxTab.add(Box.createHorizontalStrut(10));

        JButton zoomPanButton = new JButton(Resource.getBundleText("StoredQueryUI_Pan_To"));
        JButton zoomToButton = new JButton(Resource.getBundleText("StoredQueryUI_Zoom_To"));
        JButton closeButton = new JButton(Resource.getBundleText("StoredQueryUI_Close"));

        Box hBoxButtons = new Box(BoxLayout.X_AXIS);
        hBoxButtons.add(Box.createRigidArea(new Dimension(30,40)));
        hBoxButtons.add(zoomPanButton);
        hBoxButtons.add(Box.createHorizontalStrut(10));
        hBoxButtons.add(zoomToButton);
        hBoxButtons.add(Box.createHorizontalGlue());
        hBoxButtons.add(closeButton);
        hBoxButtons.add(Box.createHorizontalStrut(30));

        vBoxResults.add(hBoxResults);
        vBoxResults.add(hBoxTab);
        vBoxResults.add(hBoxButtons);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(textPanel);
        getContentPane().add(vBoxResults);

        // Pans without zooming: the union of the selected features' envelopes gives a center, and
        // a window the size of the current extent is centered on it, with its lower left corner
        // kept no lower than the full extent's. Example: center x 50, current width 40, full
        // extent x 0 gives newX = max(30, 0) = 30; center x 10 gives max(-10, 0) = 0.
        zoomPanButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int[] rows = table.getSelectedRows();
                if (rows.length > 0) {
                    Envelope env =  featureAtViewRow(rows[0]).getEnvelope();
                    for (int i = 1; i < rows.length; i++)
                        env.add(featureAtViewRow(rows[i]).getEnvelope().getEnvelope());
                    double centerX = env.x + env.width / 2d;
                    double centerY = env.y + env.height / 2d;
                    Envelope oldEnv = map.getExtent();
                    Envelope maxEnv = map.getFullExtent();
                    double newX = Math.max(centerX - oldEnv.width/2d, maxEnv.x);
                    double newY = Math.max(centerY - oldEnv.height/2d, maxEnv.y);
                    Envelope newEnv = new Envelope(newX, newY, oldEnv.width, oldEnv.height);
                    map.setExtent(newEnv);
                }
            }
        });

        zoomToButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int[] rows = table.getSelectedRows();
                if (rows.length > 0) {
                    Envelope env =  featureAtViewRow(rows[0]).getEnvelope();
                    for (int i = 1; i < rows.length; i++)
                        env.add(featureAtViewRow(rows[i]).getEnvelope().getEnvelope());
                    // Pads the union envelope by a tenth of its width on every side, using the
                    // same amount for height. Example: x 0, width 100, height 40 gives w 10 and a
                    // new extent at x -10 with width 120 and height 60.
                    double w = env.width / 10d;
                    // A zero width would give no padding, so a point gets a 5 pixel margin
                    // converted to world units and a vertical line is padded by a tenth of its
                    // height.
                    if (w == 0) {
                        if (env.isPoint())
                            // zoom out by 5 pixels
                            w = map.getPixelToWorldTransform().distance(5d);
                        else
                            //line, so w = 0, h > 0; zoom view out by h/10
                            w = env.height / 10d;
                    }
                    map.setExtent( new Envelope(env.x - w, env.y - w, env.width + 2*w, env.height + 2*w));
                }
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // A single click replaces the map selection with the features of all selected rows; the
        // map selection is cleared even when no row ends up selected.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 1) {
                    map.clearSelections();
                    DataSelectionSet selSet = new DataSelectionSet(featureLayer.getSelectableDataset());
                    int[] rows = table.getSelectedRows();
                    if (rows.length > 0) {
                        for (int i = 0; i < rows.length; i++)
                            selSet.add(featureAtViewRow(rows[i]));
                        try {
                            featureLayer.setSelectionSet(selSet);
                        }
                        catch (Exception e) {
                            // Selection failures are logged and the click is otherwise ignored.
                            MessageCentre.get().log(this, e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Results and map selection are cleared before the combo index is checked, so an empty choice
     * still leaves a blank table.
     */
    void search() {
        model.resetFeatures();
        map.clearSelections();
        int qNdx = queryComboBox.getSelectedIndex();
        if (qNdx == -1)
            return;
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        QueryFilter queryFilter = null;
        // A query of size zero uses its filter as stored; size one fills its single parameter with
        // the search text. Any other size leaves the filter null, so only the wait cursor is
        // reset.
        if (storedQueries[qNdx].size() == 0)
            // the query has no parameter
            queryFilter = storedQueries[qNdx].getParameterizedFilter();
        else if (storedQueries[qNdx].size() == 1) {
            String[] param = new String[1];
            param[0] = searchField.getText();
            queryFilter = storedQueries[qNdx].createFilter(param);
        }
        if (queryFilter != null) {
            try {

                // Perform the query
                com.esri.mo2.data.feat.Cursor cursor = queryExtension.query(queryFilter);
                // The cursor is restored before the rows are read; on the exception path it is
                // restored after the try instead.
                setCursor(Cursor.getDefaultCursor());
                model.setFeatures(cursor);
                // Both the model and the sorter announce the new data so the sorter's view and the
                // table are refreshed.
                model.fireTableDataChanged();
                sorter.fireTableDataChanged();
                if (table.getRowCount() > 0) {
                    // The first result is highlighted in the table and also made the layer's
                    // selection on the map.
                    table.addRowSelectionInterval(0, 0);
                    table.addColumnSelectionInterval(0, 0);
                    DataSelectionSet selSet = new DataSelectionSet(
                            featureLayer.getSelectableDataset());
                    selSet.add(model.getFeatureAt(0));
                    featureLayer.setSelectionSet(selSet);
                }
                // Returns here so the success path skips the later cursor reset, already done
                // above.
                return;
            }
            catch (Exception e) {
                MessageCentre.get().log(this, e);
            }
        }
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * A null layer clears the reference but leaves the combo box and columns as they were; a layer
     * that is not a FeatureLayer gets its queries loaded but no columns.
     */
    public void setSelectedLayer(Layer lay) {
        layer = lay;
        if (layer == null)
            return;

        loadStoredQueries(layer);
        if (layer instanceof FeatureLayer) {
            featureLayer = (FeatureLayer)layer;
            setupColumns((FeatureLayer) layer);
        }
    }

    public void setMap(Map map) {
        this.map = map;
    }

    /**
     * Returns the feature shown at a table (view) row. The sorter reads the model row for that
     * view row, and the model records it.
     */
    private Feature featureAtViewRow(int viewRow) {
        // The returned value is discarded; the call only makes the model record in lastRow the
        // model row behind this view row.
        sorter.getValueAt(viewRow, 0);
        return model.getFeatureAt(model.lastRow);
    }

    public void clearComboBox() {
        queryComboBox.removeAllItems();
    }

    public void resetUI() {
        searchField.setText("");
        expressionLabel.setText("");
        setCursor(Cursor.getDefaultCursor());
        model.resetFeatures();
        model.fireTableDataChanged();
    }

    void showQueryExpression(ItemEvent e) {
        // Ignoring the deselect event means the label is set once per change, to the where clause
        // of the newly selected query with its parameter unfilled.
        if (e.getStateChange() == ItemEvent.DESELECTED)
            return;
        StoredQuery sq = queryExtension.getStoredQuery(queryComboBox.getSelectedItem().toString());
        expressionLabel.setText(sq.getParameterizedFilter().getWhereClause());
        sq = null;
    }

    private void loadStoredQueries(Layer lay) {
        if (lay == null)
            return;
        // Layers without the extension add nothing, leaving queryExtension and storedQueries as
        // they were.
        if (lay.hasExtension("StoredQuery")) {
            queryExtension = (StoredQueryExtension)lay.getExtension("StoredQuery");
            storedQueries = queryExtension.getStoredQueries();
            for(int n=0;n<queryExtension.size();n++) {
                queryComboBox.addItem(storedQueries[n].getName());
            }
        }
    }

    private void setupColumns(FeatureLayer featLayer) {
        // Shape fields are left out, so every column holds a displayable attribute.
        String fieldNameList[] = Util.getNonShapeFieldNames(featLayer.getFeatureClass());
        model.setColumnNames(fieldNameList);
        // Rebuilds the table's columns from the new names, which the getColumn lookups below
        // depend on.
        model.fireTableStructureChanged();
        for(int i=0;i<fieldNameList.length;i++) {
            table.getColumn(fieldNameList[i]).setWidth(90);
            table.getColumn(fieldNameList[i]).setPreferredWidth(90);
        }
        if (fieldNameList.length <= 3)
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // The scroll pane is sized at 90 pixels per column, so four fields give 360 by 170; with
        // three or fewer the last column stretches to fill the view.
        tableScrollPane.setPreferredSize(new Dimension(fieldNameList.length*90, 170));
    }

    /**
     * Rows are the features of the last search; columns are the field names from setupColumns, and
     * fieldIndices maps each column to that field's position in the features' own Fields.
     */
    private class FeatureTableModel extends AbstractTableModel {
        private ArrayList features = new ArrayList();
        private int[] fieldIndices;
        private String[] columnNames;

        public FeatureTableModel() {
        }
        public void setColumnNames(String cNames[]) {
            this.columnNames = cNames;
            // Positions stay zero until setFeatures looks them up from a real result.
            fieldIndices = new int[columnNames.length];
        }

        public int getColumnCount() {
            return columnNames == null ? 0 : columnNames.length;
        }
        public String getColumnName(int column) {
            return columnNames[column];
        }
        public int getRowCount() {
            return features.size();
        }
        /**
         * Records the model row of the most recent getValueAt, which featureAtViewRow reads right
         * after asking the sorter for a cell.
         */
        private int lastRow = -1;
        public Object getValueAt(int rowIndex, int columnIndex) {
            lastRow = rowIndex;
            Feature f = getFeatureAt(rowIndex);
            return f.getDisplayValue(fieldIndices[columnIndex]);
        }

        /**
         * Drains and disposes the cursor, then shows the result count; a null cursor empties the
         * list but leaves the count label unchanged.
         */
        public void setFeatures(com.esri.mo2.data.feat.Cursor cursor) {
            features.clear();
            if (cursor == null)
                return;

            while (cursor.hasMore())
                features.add(cursor.next());
            cursor.dispose();
            Integer i = new Integer(features.size());
            resultCountLabel.setText(Resource.formatMessage1("StoredQueryUI_results_returned", i));
            resultCountLabel.repaint();
            if (features.size() > 0) {
                table.setModel(sorter);
                Feature f = getFeatureAt(0);
                // Field positions come from the first result by column name and are used for every
                // row, so all results are read with that feature's field layout.
                Fields qFields = f.getFields();
                int numColumns = getColumnCount();
                for(int j=0; j< numColumns; j++)
                    fieldIndices[j]=qFields.findField(columnNames[j]);
            }
        }
        /**
         * Fires no change event itself; callers such as resetUI fire one after clearing.
         */
        public void resetFeatures() {
            features.clear();
            resultCountLabel.setText("");
            resultCountLabel.repaint();
        }

        public Feature getFeatureAt(int index) {
            return (Feature)features.get(index);
        }
    }
}
