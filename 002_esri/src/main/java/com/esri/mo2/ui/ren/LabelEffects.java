package com.esri.mo2.ui.ren;

import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog for choosing standard text label effects.
 *
 */
public class LabelEffects extends JDialog
{

    // UI Components

    JPanel buttonPanel = new JPanel();

    JPanel optionsPanel = new JPanel();

    JButton okButton = new JButton();

    JButton cancelButton = new JButton();

    JCheckBox shadowCheck = new JCheckBox();

    ColorComboBox shadowColorCombo = new ColorComboBox();

    JCheckBox glowCheck = new JCheckBox();

    ColorComboBox glowColorCombo = new ColorComboBox();

    JCheckBox backgroundCheck = new JCheckBox();

    ColorComboBox backgroundColorCombo = new ColorComboBox();

    JCheckBox allowDuplicatesCheck = new JCheckBox();

    JCheckBox antiAliasCheck = new JCheckBox();

    // Public Properties

    private boolean shadow = false;

    private Color shadowColor = Color.darkGray;

    private boolean glow = false;

    private Color glowColor = Color.yellow;

    private boolean background = false;

    private Color backgroundColor = Color.gray;

    private boolean allowDups = false;

    private boolean antiAlias = false;

    // Private members

    private boolean cancelled = false;

    /**
     * Constructor requiring parent, and modality.
     *
     * @param parent
     *            Frame containing the dialog
     * @param title
     *            title to the dialog
     * @param modal
     *            true if parent should be blocked, otherwise false
     */
    public LabelEffects(Frame parent, String title, boolean modal)
    {
        // The dialog is built, packed and fixed in size before it is returned, so callers can set
        // the properties and show it straight away.
        super(parent, title, modal);
        // Any failure while building the controls is logged rather than thrown, so the constructor
        // always returns, possibly with a partly built dialog.
        try
        {
            initComponents();
            pack();
            setResizable(false);
        }
        catch (Exception e)
        {
            MessageCentre.get().log(this, e);
        }
    }

    /**
     * Default constructor.
     */
    public LabelEffects()
    {
        // No owner, an empty title and a non-modal dialog.
        this(null, "", false);
    }

    /**
     * initialize the GUI components
     */
    void initComponents() throws Exception
    {
        // The option rows fill the centre and the OK/Cancel row sits at the bottom.
        getContentPane().setLayout(new BorderLayout());
        optionsPanel.setLayout(new GridBagLayout());

        okButton.setText(Resource.getBundleText("OK"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                onOkClicked(e);
            }
        });
        cancelButton.setText(Resource.getBundleText("Cancel"));
        cancelButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(final ActionEvent e)
            {
                onCancelClicked(e);
            }
        });

        shadowCheck.setText(Resource.getBundleText("Shadow"));

        glowCheck.setText(Resource.getBundleText("Glow"));

        backgroundCheck.setText(Resource.getBundleText("Background"));

        allowDuplicatesCheck
                .setText(Resource.getBundleText("AllowDuplicates"));

        antiAliasCheck
                .setText(Resource.getBundleText("UseHighestTextQuality"));
        // The box starts ticked while antiAlias starts false, so getAntiAlias returns false until
        // OK is clicked or setAntiAlias is called.
        antiAliasCheck.setSelected(true);

        GridBagConstraints c = new GridBagConstraints();

        // Check boxes go in the first column. gridx is left at RELATIVE, so the colour combos
        // added later in the same rows land to their right.
        c.insets = new Insets(1, 10, 1, 1);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        optionsPanel.add(shadowCheck, c);
        c.gridy = 1;
        optionsPanel.add(glowCheck, c);
        c.gridy = 2;
        optionsPanel.add(backgroundCheck, c);
        c.gridy = 3;
        optionsPanel.add(allowDuplicatesCheck, c);
        c.gridy = 4;
        // The anti-alias row has no colour combo, so its check box spans both columns. The width
        // is reset to 1 so the combos below take one column each.
        c.gridwidth = 2;
        optionsPanel.add(antiAliasCheck, c);
        c.gridwidth = 1;

        c.insets = new Insets(1, 2, 1, 10);
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only the combos take extra width, so they stretch while the check boxes keep their
        // preferred size.
        c.weightx = 1;
        c.gridy = 0;
        optionsPanel.add(shadowColorCombo, c);
        c.gridy = 1;
        optionsPanel.add(glowColorCombo, c);
        c.gridy = 2;
        optionsPanel.add(backgroundColorCombo, c);

        getContentPane().add(optionsPanel, BorderLayout.CENTER);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * sync up internal values from UI values
     */
    void syncFromControls()
    {
        // This is the only place the fields take user input, and only OK calls it. Cancel leaves
        // the fields as they were before the dialog was shown.
        shadow = shadowCheck.isSelected();
        glow = glowCheck.isSelected();
        background = backgroundCheck.isSelected();
        allowDups = allowDuplicatesCheck.isSelected();
        antiAlias = antiAliasCheck.isSelected();
        shadowColor = shadowColorCombo.getColor();
        glowColor = glowColorCombo.getColor();
        backgroundColor = backgroundColorCombo.getColor();
    }

    // Properties

    /**
     * Returns the flag if shadow effect is set.
     * @return boolean
     */
    public boolean getShadow()
    {
        return shadow;
    }

    /**
     * Sets the flag if shadow effect is set.
     * @param shadow boolean
     */
    public void setShadow(final boolean shadow)
    {
        // Each setter updates both the field and its control, so the dialog opens showing the
        // values the caller set.
        this.shadow = shadow;
        shadowCheck.setSelected(shadow);
    }

    /**
     * Returns the flag if glow effect is set.
     * @return boolean
     */
    public boolean getGlow()
    {
        return glow;
    }

    /**
     * Sets the flag if glow effect is set.
     * @param glow boolean
     */
    public void setGlow(final boolean glow)
    {
        this.glow = glow;
        glowCheck.setSelected(glow);
    }

    /**
     * Returns the flag if background effect is set.
     * @return boolean
     */
    public boolean getBG()
    {
        return background;
    }

    /**
     * Sets the flag if background effect is set.
     * @param background boolean
     */
    public void setBG(final boolean background)
    {
        this.background = background;
        backgroundCheck.setSelected(background);
    }

    /**
     * Returns the flag of anti-aliasing property.
     * @return boolean
     */
    public boolean getAntiAlias()
    {
        return antiAlias;
    }

    /**
     * Sets the flag of anti-aliasing property.
     * @param antiAlias boolean
     */
    public void setAntiAlias(final boolean antiAlias)
    {
        this.antiAlias = antiAlias;
        antiAliasCheck.setSelected(antiAlias);
    }

    /**
     * Returns the flag of allowing duplicate labels or not.
     * @return boolean
     */
    public boolean getAllowDups()
    {
        return allowDups;
    }

    /**
     * Sets the flag of allowing duplicate labels or not.
     * @param allowDups boolean
     */
    public void setAllowDups(final boolean allowDups)
    {
        this.allowDups = allowDups;
        allowDuplicatesCheck.setSelected(allowDups);
    }

    /**
     * Returns the shadow color.
     * @return Color
     */
    public Color getShadowColor()
    {
        return shadowColor;
    }

    /**
     * Sets the shadow color.
     * @param shadowColor Color
     */
    public void setShadowColor(final Color shadowColor)
    {
        this.shadowColor = shadowColor;
        shadowColorCombo.setColor(shadowColor);
    }

    /**
     * Returns the glow color.
     * @return Color
     */
    public Color getGlowColor()
    {
        return glowColor;
    }

    /**
     * Sets the glow color.
     * @param glowColor Color
     */
    public void setGlowColor(final Color glowColor)
    {
        this.glowColor = glowColor;
        glowColorCombo.setColor(glowColor);
    }

    /**
     * Returns the background color.
     * @return Color
     */
    public Color getBGColor()
    {
        return backgroundColor;
    }

    /**
     * Sets the background color.
     * @param bgColor Color
     */
    public void setBGColor(final Color bgColor)
    {
        this.backgroundColor = bgColor;
        backgroundColorCombo.setColor(bgColor);
    }

    /**
     * handle OK click
     */
    void onOkClicked(final ActionEvent e)
    {
        // The controls are copied into the fields before the dialog is disposed, so the getters
        // return the user's choices once the dialog has closed.
        syncFromControls();
        cancelled = false;
        dispose();
    }

    /**
     * handle cancel click
     */
    void onCancelClicked(final ActionEvent e)
    {
        // The fields are not updated here, but the controls keep whatever the user changed.
        cancelled = true;
        dispose();
    }
}
