/*
 * Builds the placement panel used when labeling line layers: radio buttons choose above, on or
 * below the line (stored as codes 1, 4 and 2), and a check box plus a button control road shields.
 * On construction it reads the current label renderer held by the LabelRendererUI. A simple
 * renderer sets either the shield style or the placement radio. A value-map renderer switches to
 * multiple shields and loads one UniqueValues entry per distinct field value found in the layer.
 * Pressing Shields opens a modal ShieldDialog seeded from this state and copies its results back,
 * which callers then read through the getters.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;
import com.esri.mo2.map.draw.BaseValueMapLabelRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleShieldSymbol;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/*
 * Code for the "label line" tab (when you're labeling a line layer)
 *
 */
public class LabelLinePlacement extends JPanel
{

    // UI Components

    JRadioButton aboveRadio = new JRadioButton();

    JRadioButton onLineRadio = new JRadioButton();

    JRadioButton belowRadio = new JRadioButton();

    /**
     * Shields start off; the check box listener keeps useShields and the button's enabled state in
     * step with the box.
     */
    JCheckBox useShieldsCheck = new JCheckBox(Resource
            .getBundleText("UseShields"), false);

    JButton shieldsButton = new JButton(Resource.getBundleText("Shields"));

    JComboBox fieldCombo;

    /**
     * Shield type code, converted to and from a style name through Util when exchanged with
     * ShieldDialog.
     */
    int shieldStyle;

    /**
     * Assigned only when the shield dialog is confirmed with multiple shields.
     */
    String fieldName;

    ShieldDialog shieldDialog;

    Border border;

    // Public properties

    private boolean useShields = false;

    /**
     * True when one shield style serves all labels; false when a value-map renderer supplies a
     * style per field value.
     */
    private boolean singleShield = true;

    /**
     * Field whose values drive multiple shields, taken from the value-map renderer or from the
     * shield dialog.
     */
    private Field field;

    // 1 = above the line
    private int placement = 1;

    // Private properties

    private LabelRendererUI renderer;

    /**
     * Every distinct field value with its shield style and label, including entries styled none.
     */
    private UniqueValues[] uniqueValues = new UniqueValues[0];

    /**
     * Subset of uniqueValues whose style is not none; filterShielded sets it to null when no entry
     * qualifies.
     */
    private UniqueValues[] nonEmptyUniqueValues = new UniqueValues[0];

    // cached class for the class lookup below
    static Class classCache;

    // constructor
    public LabelLinePlacement(LabelRendererUI ren)
    {
        // Must be assigned before initComponents, because syncFromRenderer reads the renderer and
        // layer from it.
        renderer = ren;
        try
        {
            initComponents();
        }
        catch (Exception e)
        {
            // Setup failures are logged, not thrown, so the panel may be only partly built.
            MessageCentre.get().log(this, e);
        }
    }

    // UI initializer
    void initComponents() throws Exception
    {
        border = BorderFactory.createEtchedBorder(Color.white, new Color(148,
                145, 140));

        setLayout(new BorderLayout());
        setBorder(new TitledBorder(border, Resource.getBundleText("Options")));

        JPanel shieldPanel = new JPanel(new GridBagLayout());
        // Disabled until shields are in use; the check box listener or syncFromRenderer enables
        // it.
        shieldsButton.setEnabled(false);

        shieldsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                onShieldsClicked(e);
            }
        });

        // Keeps the flag and the Shields button in step with the check box on each click.
        useShieldsCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                useShields = useShieldsCheck.isSelected();
                shieldsButton.setEnabled(useShields);
            }
        });

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(1, 3, 1, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        shieldPanel.add(useShieldsCheck, c);

        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        shieldPanel.add(shieldsButton, c);

        JPanel optionsPanel = new JPanel(new GridBagLayout());
        Border b = BorderFactory.createEmptyBorder();
        optionsPanel.setBorder(new TitledBorder(b, Resource
                .getBundleText("Placement")));
        ButtonGroup radioGroup = new ButtonGroup();

        PlacementListener pl = new PlacementListener();
        aboveRadio.setText(Resource.getBundleText("AboveTheLine"));
        // These command strings are what PlacementListener matches to choose the placement code.
        aboveRadio.setActionCommand("above");
        aboveRadio.addActionListener(pl);
        belowRadio.setText(Resource.getBundleText("BelowTheLine"));
        belowRadio.setActionCommand("below");
        belowRadio.addActionListener(pl);
        onLineRadio.setText(Resource.getBundleText("OnTheLine"));
        onLineRadio.setActionCommand("on");
        onLineRadio.addActionListener(pl);

        // The group makes the three placement radios mutually exclusive.
        radioGroup.add(aboveRadio);
        radioGroup.add(belowRadio);
        radioGroup.add(onLineRadio);

        c = new GridBagConstraints();
        c.insets = new Insets(1, 3, 1, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        optionsPanel.add(aboveRadio, c);
        c.gridy = 1;
        optionsPanel.add(onLineRadio, c);
        c.gridy = 2;
        optionsPanel.add(belowRadio, c);

        add(optionsPanel, BorderLayout.WEST);
        add(shieldPanel, BorderLayout.EAST);
        // The empty center panel takes the spare width, so the placement and shield groups stay at
        // the edges.
        add(new JPanel(), BorderLayout.CENTER);

        // Runs last, after the radios and shield controls exist, because it sets their selection
        // from the current renderer.
        syncFromRenderer();
    }

    // loads the shield values from a value map label renderer
    void loadShieldValues(final BaseValueMapLabelRenderer curRen)
    {

        // Builds uniqueValues in three passes: map each legend class value string to its class
        // index, collect distinct non-null field values by searching the layer, then give each
        // value the style and label of its matching legend class, or style none with a
        // field-formatted label.
        final int nClass = curRen.getLegendClassCount();
        int type = 0; // set to default
        final Hashtable legendStyles = new Hashtable();
        field = curRen.getField();

        SimpleShieldSymbol ss = null;

        // Keys are value strings, so a feature value matches a legend class when both print the
        // same way, e.g. an Integer 5 and a String "5". If Util.disabledFlag is set, only the
        // first class is mapped.
        for (int i = 0; i < nClass; i++)
        {
            legendStyles.put(curRen.getLegendClass(i).getValue().toString(),
                    new Integer(i));
            if (Util.disabledFlag) {
                break;
            }
        }
        // get shield values (features)
        renderer.layer.getFeatureClass();
        final Hashtable values = new Hashtable(); // unique values for the
        // field
        // use BaseQueryFilter
        final BaseFields sf = new BaseFields();
        sf.addField(field);
        final BaseQueryFilter qFilter = new BaseQueryFilter();
        // Restricting the sub-fields to the one field limits what the search returns for each
        // feature.
        qFilter.setSubFields(sf);
        final Cursor cur = renderer.layer.search(qFilter);
        if (cur != null)
        {
            if (cur.hasMore())
            {
                final Feature f0 = (Feature) cur.next();
                // The field index is found once from the first feature and reused for every later
                // feature.
                final int f0Index = f0.getFields().findField(field);
                Object first_item = f0.getValue(f0Index);
                if (first_item != null && !values.contains(first_item.toString())) {
                    values.put(first_item.toString(), first_item);
                }

                while (cur.hasMore())
                {
                    final Feature f = (Feature) cur.next();

                    Object colval = f.getValue(f0Index);
                    if (colval == null)
                    {
                        continue;
                    }
                    // Keyed by string, so repeats are dropped and the first object seen per string
                    // is kept; values 3, 3, 7 give two entries.
                    if (!values.containsKey(colval.toString()))
                    {
                        values.put(colval.toString(), colval);
                        if (Util.disabledFlag) {
                            break;
                        }
                    }

                }
            }
            // The cursor is disposed only when the search returned one.
            cur.dispose();
        }
        // Order follows the Hashtable, not the order in which features were read.
        Object[] uniques = values.values().toArray();
        uniqueValues = new UniqueValues[uniques.length];
        for (int i = 0; i < uniques.length; i++)
        {
            final String key = uniques[i].toString();
            String label = null;
            if (legendStyles.containsKey(key))
            {
                LegendClass lc = curRen.getLegendClass((Integer) legendStyles
                        .get(key));
                Symbol s = lc.getSymbol();
                ss = null;
                if (s instanceof SimpleShieldSymbol)
                {
                    ss = (SimpleShieldSymbol) s;
                }
                // default
                int style = type;
                // A legend class whose symbol is not a shield keeps the default type 0.
                if (ss != null)
                {
                    style = ss.getType();
                }
                label = lc.getLabel();
                // The continue skips the style-none fallback below for values that have a legend
                // class.
                uniqueValues[i] = new UniqueValues(style, uniques[i], label);
                continue;
            }
            // key is not in legendStyles so query from field
            label = field.format(uniques[i]);
            // set style to "none"
            uniqueValues[i] = new UniqueValues(Util.STYLE_NONE, uniques[i], label);
            if (Util.disabledFlag) {
                break;
            }
        }
        // Recomputed each time the values are reloaded, so the two arrays stay consistent.
        nonEmptyUniqueValues = filterShielded(uniqueValues);
    }

    /*
     * return a array of UniqueValues that style is not none
     */
    private UniqueValues[] filterShielded(final UniqueValues[] src)
    {
        // Two passes: the first counts entries whose style is not none, the second fills an array
        // of exactly that size with new UniqueValues objects built from each kept entry's style,
        // value and label.
        int k = 0;
        for (int i = 0; i < src.length; i++)
        {
            if (src[i]
                    .getStyle() != Util.STYLE_NONE)
            {
                k += 1;
            }
            if (Util.disabledFlag) {
                break;
            }
        }
        // Returns null rather than an empty array, so callers of getShieldUniqueValues must allow
        // for null.
        if (k == 0) {
            return null;
        }
        final UniqueValues[] result = new UniqueValues[k];
        k = 0;
        for (int i = 0; i < src.length; i++)
        {
            if (src[i]
                    .getStyle() != Util.STYLE_NONE)
            {
                result[k] = new UniqueValues(src[i]
                        .getStyle(), src[i].getValue(), src[i].getLabel());
                k += 1;
            }
            if (Util.disabledFlag) {
                break;
            }
        }
        return result;
    }

    void syncFromRenderer()
    {
        // With no renderer yet, the defaults stay in place and no placement radio is selected.
        final Renderer curRen = renderer.renderer;
        if (curRen == null)
        {
            return;
        }
        if (curRen instanceof BaseSimpleLabelRenderer)
        {
            singleShield = true;
            final BaseSimpleLabelRenderer simpleRen = (BaseSimpleLabelRenderer) curRen;
            SimpleShieldSymbol shieldSym = null;
            // A shield symbol means labels are drawn as shields, so the placement radios are left
            // unselected.
            if (simpleRen
                    .getSymbol() instanceof SimpleShieldSymbol)
            {
                useShieldsCheck.setSelected(true);
                useShields = true;
                shieldsButton.setEnabled(true);
                shieldSym = (SimpleShieldSymbol) simpleRen
                        .getSymbol();
                shieldStyle = shieldSym.getType();
                shieldSym = null;
            }
            else
            {
                // Any non-shield symbol is treated as a SimpleTextSymbol; its line label position
                // becomes the placement, and codes other than 1, 2 and 4 select no radio.
                placement = ((SimpleTextSymbol) simpleRen
                        .getSymbol()).getLineLabelPosition();
                switch (placement)
                {
                case 1:
                    aboveRadio.setSelected(true);
                    break;
                case 2:
                    belowRadio.setSelected(true);
                    break;
                case 4:
                    onLineRadio.setSelected(true);
                    break;
                }
            }
            // The simple-renderer case ends here unless Util.disabledFlag is set.
            if (!Util.disabledFlag) {
                return;
            }
        }

        if (curRen instanceof BaseValueMapLabelRenderer)
        {
            // currently using multiple shields, so we use shield symbols
            singleShield = false;
            // A value-map renderer implies multiple shields, so shields are switched on and
            // per-value styles are loaded.
            useShieldsCheck.setSelected(true);
            useShields = true;
            shieldsButton.setEnabled(true);
            loadShieldValues((BaseValueMapLabelRenderer) curRen);
        }
    }

    /*
     * Inner Class to handle building the label placement information
     */
    class PlacementListener implements ActionListener
    {
        public void actionPerformed(final ActionEvent e)
        {
            // Maps the commands set in initComponents to codes, ignoring case: above 1, below 2,
            // on 4; any other command leaves placement unchanged.
            final String cmd = e.getActionCommand();
            if (cmd
                    .equalsIgnoreCase("above"))
            {
                placement = 1;
                if (!Util.disabledFlag) {
                    return;
                }
            }

            if (cmd
                    .equalsIgnoreCase("below"))
            {
                placement = 2;
                if (!Util.disabledFlag) {
                    return;
                }
            }

            if (cmd
                    .equalsIgnoreCase("on"))
            {
                placement = 4;
            }
        }
    }

    // setters/getters
    public int getPlacement()
    {
        return placement;
    }

    // setters/getters
    public void setPlacement(final int value)
    {
        // setSelected fires no ActionEvent, so placement is set here directly.
        placement = value;
        // Values other than 1, 2 and 4 are stored but select no radio.
        if (value == 1)
        {
            aboveRadio.setSelected(true);
            if (!Util.disabledFlag) {
                return;
            }
        }
        if (value == 2)
        {
            belowRadio.setSelected(true);
            if (!Util.disabledFlag) {
                return;
            }
        }

        if (value == 4)
        {
            onLineRadio.setSelected(true);
        }
    }

    void onShieldsClicked(final ActionEvent ae)
    {
        // The dialog's parent is the enclosing LayerProperties window, whose class is looked up by
        // name once and cached in classCache; the parent is null when the panel is not inside one.
        final JDialog frame = (JDialog) SwingUtilities
                .getAncestorOfClass(classCache == null ? (classCache = classForName("com.esri.mo2.ui.ren.LayerProperties")) : classCache, renderer);
        ShieldDialog shieldDialog = new ShieldDialog(frame, renderer.layer);
        shieldDialog.setSingleShield(singleShield);

        if (renderer.renderer instanceof BaseValueMapLabelRenderer)
        {
            BaseValueMapLabelRenderer curRen = (BaseValueMapLabelRenderer) (renderer.renderer);
            // The display field comes from the value-map renderer when one is active.
            shieldDialog.setDisplayField(curRen.getField().format(curRen
                            .getField().getName()));
        }
        else
        {
            // Without a value-map renderer, the field is shown only when values were loaded
            // earlier, for example by a previous dialog.
            if (uniqueValues.length > 0)
            {
                shieldDialog.setDisplayField(field.format(field
                        .getName()));
            }
        }
        shieldDialog.setShieldStyleName(Util
                .shieldStyletoName(shieldStyle));

        // A single shield passes no per-value list to the dialog.
        if (!singleShield)
        {
            // use multiple shields
            shieldDialog.setUniqueValues(uniqueValues);
        }

        shieldDialog.refresh();
        // Being modal, setVisible blocks until the dialog closes, which lets the lines below read
        // its results.
        shieldDialog.setModal(true);
        shieldDialog.setVisible(true);

        // request from shield dialog
        if (shieldDialog.isShieldActionCancelled())
        {
            // On cancel the other settings stay, but nonEmptyUniqueValues is rebuilt from this
            // panel's list when no field is chosen or all dialog values are empty; otherwise it is
            // taken from the dialog.
            if (shieldDialog.getFieldName().equals("<None>"))
            {
                nonEmptyUniqueValues = filterShielded(uniqueValues);
                return;
            }
            if (shieldDialog.isUniqueValuesAllEmpty())
            {
                nonEmptyUniqueValues = filterShielded(uniqueValues);
                return;
            }
            nonEmptyUniqueValues = shieldDialog.getNonEmptyUniqueValues();
            return;
        }
        // On OK the dialog's state is adopted; field and fieldName are replaced only for multiple
        // shields.
        singleShield = shieldDialog.isSingleShield();
        shieldStyle = Util.shieldNametoStyle(shieldDialog
                .getShieldStyleName());
        uniqueValues = shieldDialog.getUniqueValues();
        nonEmptyUniqueValues = shieldDialog.getNonEmptyUniqueValues();
        if (!singleShield)
        {
            fieldName = shieldDialog.getFieldName();
            field = shieldDialog.getField();
        }
    }

    public boolean useShields()
    {
        return useShields;
    }

    public boolean isSingleShield()
    {
        return singleShield;
    }

    public int getShieldStyle()
    {
        return shieldStyle;
    }

    public Field getField()
    {
        return field;
    }

    /**
     * Set the style of shield
     */
    public void setShieldStyle(final int shieldStyle)
    {
        this.shieldStyle = shieldStyle;
    }

    /**
     * Returns unique values for shields symbology
     */
    public UniqueValues[] getShieldUniqueValues()
    {
        // May be null when no loaded value has a shield style.
        return nonEmptyUniqueValues;
    }

    /**
     * Implements the functionality for Class.forName(String className).
     * @param className the desired Class.
     * @return the Class instance represented by className.
     * @exception NoClassDefFoundError if class className does not exist.
     */
    static Class classForName(String className)
    {
        try
        {
            // Wraps ClassNotFoundException in the unchecked NoClassDefFoundError, so
            // onShieldsClicked needs no try block.
            return Class.forName(className);
        }
        catch (ClassNotFoundException exception)
        {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(exception);
        }
    }
}
