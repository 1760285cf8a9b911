/*
 * Builds a form with one label and one input per parameter of a projection schema, and turns the
 * entered values back into a Projection. Each parameter schema creates its own input component and
 * receives this panel as its UnitInfo. While the constructor runs, the panel reports meter and
 * degree as its units. After that both fields are cleared, and the unit getters read the first and
 * second components instead. getProjection collects one string per component in parameter order,
 * validates numeric fields, and hands the strings to the schema as a row.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.NamedObject;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.RangeValidationException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.util.Resource;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProjectionParameterEntryPanel extends JPanel implements UnitInfo {
    private JTextField[] textFields;
    private MessageListener messageListener;
    private ProjectionSchema schema;
    private Projection projection;
    private AngularUnit angularUnit;
    private LinearUnit linearUnit;
    /**
     * Holds one input per schema parameter, so index i matches getParameterSchema(i). It stays
     * null when the schema has no parameters.
     */
    private JComponent[] components;
    private boolean ready;

    /**
     * Empties every combo box so it no longer holds its items; text fields are left untouched.
     */
    public void dispose() {
        if (components != null)
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JComboBox)
                    ((JComboBox) components[i]).removeAllItems();
                if (NumericField.controlFlag)
                    break;
            }
    }

    /**
     * angularUnit wins while it is set, which is only during construction. Afterwards the
     * selection in component 0 is returned, so that component must be a combo box holding a Unit.
     */
    public Unit getAngularUnit() {
        if (angularUnit != null)
            return angularUnit;
        return (Unit) ((JComboBox) components[0]).getSelectedItem();
    }

    /**
     * Works like the angular getter but reads component 1, and returns null when there is only one
     * component.
     */
    public Unit getLinearUnit() {
        if (linearUnit != null)
            return linearUnit;
        if (components.length > 1)
            return (Unit) ((JComboBox) components[1]).getSelectedItem();
        return null;
    }

    /**
     * Units come from the component selections, so both setters ignore their argument.
     */
    public void setAngularUnit(Unit unit) {
    }

    public void setLinearUnit(Unit unit) {
    }

    /**
     * A combo box contributes its selected object's name, and a text field contributes its raw
     * text. A NumericField that fails validation shows a dialog with the parameter's description
     * and the exception's message, then rethrows that checked exception. Any failure inside
     * useSchema is swallowed, and null is returned.
     */
    public Projection getProjection()
            throws InvalidDataException, RangeValidationException {
        boolean controlFlag = NumericField.controlFlag;

        String[] strings = new String[components.length];
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JComboBox) {
                strings[i] = ((NamedObject) ((JComboBox) components[i])
                        .getSelectedItem())
                        .getName().toString();
                if (!controlFlag)
                    continue;
            }
            if (components[i] instanceof JTextField) {
                strings[i] = ((JTextField) components[i]).getText();
                if (components[i] instanceof NumericField) {
                    try {
                        ((NumericField) components[i]).validation();
                    } catch (Exception exception) {
                        String string = "";
                        if (exception instanceof InvalidDataException) {
                            string = ((InvalidDataException) exception)
                                    .getMessageString();
                        }
                        if ((exception instanceof RangeValidationException)
                                && (controlFlag || !(exception instanceof InvalidDataException))) {
                            string = ((RangeValidationException) exception)
                                    .getMessageString();
                        }
                        MessageBox.showMessageDialog
                                (this, schema.getParameterSchema(i)
                                        .getDescription()
                                        + " " + string,
                                        Resource.getBundleText("PPEPError"),
                                        0);
                        if (exception instanceof InvalidDataException)
                            throw (InvalidDataException) exception;
                        if (exception instanceof RangeValidationException)
                            throw (RangeValidationException) exception;
                    }
                }
            }
            if (controlFlag)
                break;
        }

        // The strings are in component order, which is the parameter order the schema reads from
        // the row.
        GeodeticRow geodeticRow = new GeodeticRow(strings);
        Projection projection = null;
        try {
            projection = (Projection) schema.useSchema(geodeticRow, 0);
        } catch (Exception exception) {
        }
        return projection;
    }

    public ProjectionParameterEntryPanel(MessageListener messageListener,
                                         ProjectionSchema schema,
                                         boolean singleColumn) {
        boolean controlFlag = NumericField.controlFlag;

        this.schema = schema;
        // Meter and degree are looked up so that the components created below see concrete units.
        // If a lookup fails, that field stays null.
        try {
            linearUnit = ((LinearUnit) GeodeticDatabase
                    .getDatabase()
                    .getLinearUnitTable()
                    .getObject("METER"));
            angularUnit = ((AngularUnit) GeodeticDatabase
                    .getDatabase()
                    .getAngularUnitTable()
                    .getObject("DEGREE"));
        } catch (Exception exception) {
            /* empty */
        }
        this.messageListener = messageListener;
        setLayout(new FlowLayout());
        int i = schema.getNumberOfParameters();
        // The two-column layout puts two parameters on each row. For example, 5 parameters give
        // (5+1)/2 = 3 rows of 4 cells each: label, input, label, input.
        int rowCount = (i + 1) / 2;
        JPanel jPanel = new JPanel();
        if (!singleColumn)
            jPanel.setLayout(new GridLayout(rowCount, 4));
        if (singleColumn || controlFlag)
            jPanel.setLayout(new GridLayout(i, 2));
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(8);
        decimalFormat.setMinimumFractionDigits(3);
        decimalFormat.setMaximumIntegerDigits(10);
        if (i > 0)
            components = new JComponent[i];
        ready = false;
        for (int j = 0; j < i; j++) {
            // The alignment constant 4 is SwingConstants.RIGHT, so each label is right-aligned
            // against its input.
            jPanel.add(new JLabel(schema.getParameterSchema(j)
                            .getDescription()
                            + ": ",
                    4));
            // If a component cannot be created, it is not added and its slot stays null.
            try {
                components[j]
                        = schema.getParameterSchema(j).createComponent(this);
                jPanel.add(components[j]);
            } catch (Exception exception) {
                /* empty */
            }
            if (controlFlag)
                break;
        }
        // pad the two-column grid when the parameter count is odd
        if (!singleColumn && i / 2 != rowCount) {
            // With 5 parameters, 5/2 = 2 differs from rowCount 3, so two empty labels fill the
            // last row's two free cells.
            jPanel.add(new JLabel(""));
            jPanel.add(new JLabel(""));
        }
        add(jPanel);
        // Once these are cleared, the unit getters return the user's combo-box selections.
        linearUnit = null;
        angularUnit = null;
    }

    /**
     * Both answers come from the schema's exemplar projection, not from the values entered.
     */
    public boolean usesSpheroid() {
        return schema.getExemplar().hasSphereSolution();
    }

    public boolean usesEllipsoid() {
        return schema.getExemplar().hasEllipsoidalSolution();
    }
}
