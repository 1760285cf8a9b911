/*
 * Swing panel for defining a coordinate system from a projection, a datum and a datum
 * transformation, plus a ProjectionParameterEntryPanel for the projection's parameters, laid out
 * as label and control pairs in a grid. Choosing a projection puts either the full geographic
 * system combo or a sphere-only combo in the datum cell, depending on whether the projection has
 * an ellipsoidal solution, and rebuilds the parameter panel. Choosing a geographic system refills
 * the transformation combo with referenced datums read from the shared GeodeticDatabase, and
 * choosing a transformation shows its description. getSystem combines the selected datum, the
 * projection from the parameter panel and the prime meridian of the shown geographic system.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.util.Resource;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A panel which allows the user to define a custom coordinate system by
 * choosing a projection type and assigning parameter values for the projection.
 */
public class CoordSysDesignerPanel extends JPanel implements MessageListener, UnitInfo {

    private JComboBox projectionCombo;
    private ProjectionParameterEntryPanel parameterPanel;
    private JComboBox coordSystemCombo;
    private JComboBox sphereCombo;
    private JComboBox transformationCombo;
    private JLabel transformationLabel;
    private JLabel transformationDescriptionLabel;
    /**
     * Four-by-two grid of label and control pairs. Cell index 3 holds whichever datum combo the
     * current projection needs.
     */
    private JPanel gridPanel;
    private JPanel parameterContainer;

    /**
     * Stop receiving updates etc. Prepare for "garbage collection". Call this
     * when the dialog in which this panel is contained is disposed of.
     */
    public void dispose() {
        // dispose expects parameterPanel to exist; the first projection selection at the end of
        // the constructor builds it.
        release(coordSystemCombo);
        release(projectionCombo);
        release(sphereCombo);
        release(transformationCombo);
        parameterPanel.dispose();
    }

    /**
     * Detaches every action listener before emptying the model. The listeners cast the selection
     * and query the database, and they are no longer attached to the cleared box.
     */
    private static void release(JComboBox box) {
        ActionListener[] listeners = box.getActionListeners();
        for (int i = 0; i < listeners.length; i++)
            box.removeActionListener(listeners[i]);
        box.setModel(new DefaultComboBoxModel());
    }

    /**
     * Generates a referenced coordinate system out of the user's parameters.
     * 
     * @return the system that has been defined by the user
     */
    public ReferencedCoordinateSystem getSystem() {
        // Entries in the transformation combo are the objects that the datum listener built from
        // referenced datum rows.
        ReferencedDatum datum = (ReferencedDatum) transformationCombo.getSelectedItem();
        try {
            // getProjection may throw ValidationException for bad parameters; the catch shows its
            // message and returns null.
            Projection proj = parameterPanel.getProjection();
            // sphereCombo has gridPanel as its parent only while the projection listener has
            // placed it in cell 3.
            JComboBox gcsCombo = sphereCombo.getParent() == gridPanel ? sphereCombo : coordSystemCombo;
            GeographicCoordinateSystem gcs = (GeographicCoordinateSystem) gcsCombo.getSelectedItem();
            // The prime meridian comes from whichever datum control is shown.
            return new ReferencedCoordinateSystemImpl(datum, proj, gcs.getPrimeMeridian());
        } catch (ValidationException ve) {
            MessageBox.showMessageDialog(this, ve.getMessageString(), Resource.getBundleText("CSDPError"), JOptionPane.ERROR_MESSAGE);
            return null;
        }

    }

    /**
     * This panel is passed as the UnitInfo to createComponent and to each parameter panel. It
     * reports no units and ignores unit changes.
     */
    public Unit getAngularUnit() {
        return null;
    }

    public Unit getLinearUnit() {
        return null;
    }

    public void setAngularUnit(Unit unit) {

    }

    public void setLinearUnit(Unit unit) {

    }

    /*
     * MessageListener implementation; messages are ignored.
     */
    public void receiveMessage(Object channel, String key, Object value) {
    }

    public void receiveMessage(Object channel, String key, Object[] values) {
    }

    public CoordSysDesignerPanel() {
        super();
        // When NumericField.controlFlag is set, every database loop here stops after its first row.
        boolean controlFlag = NumericField.controlFlag;
        JPanel topPanel = new JPanel();
        this.add(topPanel);
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        gridPanel = new JPanel();
        parameterContainer = new JPanel();
        gridPanel.setLayout(new GridLayout(4, 2));
        topPanel.add(gridPanel);
        topPanel.add(parameterContainer);

        // Projection descriptions are collected and sorted for the combo. The projection listener
        // later finds the row again by matching its description exactly.
        Vector projNames = new Vector();
        GeodeticTable table = GeodeticDatabase.getDatabase().getProjectionSchemaTable();
        for (Iterator it = table.rowIterator(); it.hasNext();) {
            GeodeticRow row = (GeodeticRow) it.next();
            projNames.addElement(row.getDescription());
            if (controlFlag) break;
        }
        Object[] names = projNames.toArray();
        Arrays.sort(names);
        projectionCombo = new JComboBox(names);
        projectionCombo.setMaximumRowCount(18);
        // Projection:
        JLabel label = new JLabel("<html><i>" + Resource.getBundleText("CSDPProjection") + " </i>", SwingConstants.RIGHT);
        label.setAlignmentX(1.0f);
        // Datum:
        JLabel label2 = new JLabel("<html><i>" + Resource.getBundleText("CSDPDatum") + " </i>", SwingConstants.RIGHT);

        try {
            table = GeodeticDatabase.getDatabase().getGeographicCoordinateSystemTable();
            // The component built from the geographic system table is used as a combo, and the
            // datum listener casts its items to GeographicCoordinateSystem.
            coordSystemCombo = (JComboBox) table.createComponent(this);
            sphereCombo = new JComboBox();
            // The sphere combo lists only systems whose ellipsoid is a sphere, for projections
            // without an ellipsoidal solution.
            Iterator itr = GeodeticDatabase.getDatabase().getGeographicCoordinateSystemTable().iterator();
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            while (itr.hasNext()) {
                GeographicCoordinateSystem sys = (GeographicCoordinateSystem) itr.next();
                if (sys.getEllipsoid().isSphere())
                    model.addElement(sys);
                if (controlFlag) break;
            }
            sphereCombo.setModel(model);

        } catch (Exception e) {
            e.printStackTrace();
            // Either combo may still be null after a failure. Empty boxes replace them so that the
            // layout and listener wiring below still work.
            if (coordSystemCombo == null)
                coordSystemCombo = new JComboBox();
            if (sphereCombo == null)
                sphereCombo = new JComboBox();
        }
        label2.setAlignmentX(1.0f);
        coordSystemCombo.setMaximumRowCount(10);
        // A heavyweight popup lets the list draw over heavyweight components.
        coordSystemCombo.setLightWeightPopupEnabled(false);

        // The order of adding fixes the grid indices: 0 label, 1 projection combo, 2 datum label,
        // 3 datum combo, then the transformation row and the method row.
        gridPanel.add(label);
        gridPanel.add(projectionCombo);
        gridPanel.add(label2);
        gridPanel.add(coordSystemCombo);

        transformationLabel = new JLabel("<html><i>" + Resource.getBundleText("CSDPTransformation") + " </i>", SwingConstants.RIGHT);
        transformationLabel.setAlignmentX(1.0f);
        transformationCombo = new JComboBox();
        transformationCombo.setMaximumRowCount(10);
        transformationCombo.setLightWeightPopupEnabled(false);
        JLabel label3 = new JLabel("<html><i>" + Resource.getBundleText("CSDPTransformationMethod") + " </i>", SwingConstants.RIGHT);
        label3.setAlignmentX(0.0f);
        gridPanel.add(transformationLabel);
        gridPanel.add(transformationCombo);
        transformationDescriptionLabel = new JLabel(Resource.getBundleText("CSDPNoneSelected"));
        gridPanel.add(label3);
        gridPanel.add(transformationDescriptionLabel);
        setVisible(true);

        projectionCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                boolean controlFlag = NumericField.controlFlag;
                try {
                    JComboBox box = (JComboBox) e.getSource();
                    String selection = (String) box.getSelectedItem();
                    Iterator itr = GeodeticDatabase.getDatabase().getProjectionSchemaTable().rowIterator();
                    while (itr.hasNext()) {
                        GeodeticRow row = (GeodeticRow) itr.next();
                        // If descriptions are duplicated, each matching row rebuilds the panel in
                        // turn, so the last match is the one left.
                        if (row.getDescription().equals(selection)) {
                            if (parameterPanel != null)
                                parameterContainer.remove(parameterPanel);
                            ProjectionSchema schema = new ProjectionSchema(row);
                            Projection proj = schema.getExemplar();
                            // Cell 3 is cleared of whichever datum combo it held before the chosen
                            // one is inserted at the same index.
                            gridPanel.remove(3);
                            if (proj.hasEllipsoidalSolution()) {
                                gridPanel.add(coordSystemCombo, 3);
                                // Selecting index 0 fires the datum listener, which refills the
                                // transformation combo. On an empty combo this call throws, and
                                // the catch below reports it.
                                coordSystemCombo.setSelectedIndex(0);
                                if (controlFlag) {
                                    // Under controlFlag the sphere combo is also inserted at index
                                    // 3, ahead of the full combo.
                                    gridPanel.add(sphereCombo, 3);
                                    sphereCombo.setSelectedIndex(0);
                                }
                            } else {
                                gridPanel.add(sphereCombo, 3);
                                sphereCombo.setSelectedIndex(0);
                            }
                            parameterPanel = new ProjectionParameterEntryPanel(CoordSysDesignerPanel.this, schema, false);
                            parameterContainer.add(parameterPanel);
                            // Lays out the panel again after components were removed and added.
                            validate();
                        }
                        if (controlFlag) break;
                    }
                } catch (Exception ex) {
                    // Any failure while switching projections is shown as an error dialog instead
                    // of propagating.
                    MessageBox.showMessageDialog(CoordSysDesignerPanel.this, ex.toString(), Resource.getBundleText("CSDPError"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        // Shared by both datum combos. It rebuilds the transformation list from referenced datum
        // rows whose names start with the selected system's name.
        ActionListener systemListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                boolean controlFlag = NumericField.controlFlag;
                JComboBox box = (JComboBox) e.getSource();
                GeographicCoordinateSystem sys = (GeographicCoordinateSystem) box.getSelectedItem();
                String name = sys.getName();
                int ampIndex = name.indexOf('@');
                GeodeticDatabase db = GeodeticDatabase.getDatabase();
                GeodeticTable table = db.getReferencedDatumTable();
                Iterator itr = db.rowIterator(table);
                DefaultComboBoxModel model = new DefaultComboBoxModel();
                while (itr.hasNext()) {
                    GeodeticRow row = (GeodeticRow) itr.next();
                    if (row.getName().startsWith(name)) {
                        int ampIndex2 = row.getName().indexOf('@');
                        // For a system name without '@', rows whose names contain '@' are skipped.
                        // For system GCS_A, the rows GCS_A and GCS_A_1 are kept and GCS_A@T is
                        // not. A system whose name contains '@' keeps every row with that prefix.
                        if (ampIndex == -1 && ampIndex2 != -1 && !controlFlag) {
                            continue;
                        }
                        // A row whose object cannot be created is left out without notice.
                        try {
                            // row contains a referenced datum
                            Object dx = table.createObject(row);
                            model.addElement(dx);
                        } catch (Exception ex) {
                        }
                    }
                    if (controlFlag) break;
                }
                transformationCombo.setModel(model);
                // Selecting the first entry fires the transformation listener, which shows that
                // entry's description.
                if (transformationCombo.getItemCount() > 0)
                    transformationCombo.setSelectedIndex(0);
                // With fewer than two datums there is no choice to offer, so the combo and its
                // label are hidden. A single datum is still selected and used by getSystem.
                if (transformationCombo.getItemCount() < 2) {
                    transformationCombo.setVisible(false);
                    transformationLabel.setVisible(false);
                    if (!controlFlag) return;
                }
                transformationCombo.setVisible(true);
                transformationLabel.setVisible(true);
            }
        };
        coordSystemCombo.addActionListener(systemListener);
        sphereCombo.addActionListener(systemListener);
        transformationCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JComboBox box = (JComboBox) e.getSource();
                // The instanceof test skips a null selection from an empty model and leaves the
                // old description in place.
                if (box.getSelectedItem() instanceof ReferencedDatum) {
                    ReferencedDatum dx = (ReferencedDatum) box.getSelectedItem();
                    transformationDescriptionLabel.setText(dx.getDatumTransformation().getDescription());
                }
            }
        });
        // The initial selection runs the projection listener. It places the datum combo, fills the
        // transformations and builds the first parameter panel.
        projectionCombo.setSelectedIndex(0);
    }
}
