package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A generic dialog to choose a Color. Use setColor and getColor to set/get the Color from this dialog.
 * getColor returns null unless the user selected the ok button or changed the transparency.
 *
 * This class does not include a preview, but includes a spinbox and slide bar to choose transparency. If
 * you pass a Color when constructing a ColorDialogAlpha, its alpha will be used as the value of the
 * spinbox and slide bar.
 */
public class ColorDialogAlpha extends JDialog {
    private JColorChooser colorChooser;
    private JButton okButton, cancelButton;
    private boolean accepted = false;
    private AlphaChooserPanel alphaPanel;
    private Color color;
    /**
     * 255 is fully opaque in java.awt.Color. The constructors and the alpha panel read
     * initialAlpha as their starting value.
     */
    private static int DEFAULT_ALPHA = 255, initialAlpha = DEFAULT_ALPHA;
    private String title = Resource.getBundleText("ColorAlpha");

    public ColorDialogAlpha() {
        this(Color.white, initialAlpha);
    }

    public ColorDialogAlpha(Color c) {
        // A null Color falls back to initialAlpha. Otherwise the Color's own alpha is kept instead
        // of being reset to opaque.
        this(c, c == null? initialAlpha : c.getAlpha());
    }

    /**
     * Alpha is clamped to 0..255 because the Color constructor rejects values outside that range.
     * A null Color becomes white with the given alpha.
     */
    public ColorDialogAlpha(Color c, int alpha) {
        if (alpha > 255) {
            alpha = 255;
        }
        else if (alpha < 0) {
            alpha = 0;
        }
        if (c != null) {
            this.color = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
        }
        else {
            this.color = new Color(255, 255, 255, alpha);
        }
        colorChooser = new JColorChooser(color);
        alphaPanel = new AlphaChooserPanel(alpha);

        buildDialog();
    }

    private void buildDialog() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(colorChooser, BorderLayout.CENTER);
        // Installing the panel is what runs buildChooser, so the spinner that setAlpha uses exists
        // only after this call.
        colorChooser.addChooserPanel(alphaPanel);

        ButtonListener bl = new ButtonListener();
        JPanel buttonPanel = new JPanel();
        okButton = new JButton(UIManager.getString("ColorChooser.okText"));
        okButton.addActionListener(bl);

        cancelButton = new JButton(UIManager.getString("ColorChooser.cancelText"));
        cancelButton.addActionListener(bl);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Sets the Color on this ColorDialogAlpha using the default value for alpha
     *
     * @param c The Color to set on this ColorDialogAlpha
     */
    public void setColor(Color c) {
        // The alpha of c is ignored and the dialog returns to fully opaque. c must not be null.
        setColor(c, DEFAULT_ALPHA);
    }

    /**
     * Sets the Color on this ColorDialogAlpha using the passed value of alpha
     *
     * @param c The Color to set on this ColorDialogAlpha
     * @param alpha Value of alpha to set
     */
    public void setColor(Color c, int alpha) {
        // Setting the spinner fires SliderSpinnerListener, which sets accepted to true and calls
        // back into setColor. The recursion stops because setting the spinner to the value it
        // already holds fires no event.
        setAlpha(alpha);
        // This reads the panel's alpha, which the listener has already updated, so the stored
        // alpha and the chooser's colour agree.
        colorChooser.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alphaPanel.getAlpha()));
    }

    /**
     * Gets the Color from this dialog
     *
     * @return The Color selected in this ColorDialogAlpha, or <code>null</code> if none was selected
     */
    public Color getColor() {
        if (!accepted) {
            return null;
        }
        Color c = colorChooser.getColor();
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alphaPanel.getAlpha());
    }

    /**
     * Shows or hides this ColorDialogAlpha depending on the value of b.
     *
     * @param b If true, shows this ColorDialogAlpha; otherwise, hides this ColorDialogAlpha.
     *
     * @see java.awt.Component#isVisible
     */
    public void setVisible(boolean b) {
        if (b) {
            // Reapplies the panel's alpha to the chooser's colour before showing, so the two
            // controls start in agreement.
            setColor(colorChooser.getColor(), alphaPanel.getAlpha());
        }
        super.setVisible(b);
    }

    /**
     * Shows this ColorDialogAlpha.
     *
     * @see java.awt.Window#setVisible(boolean)
     */
    public void show() {
        setColor(colorChooser.getColor(), alphaPanel.getAlpha());
        super.show();
    }

    /**
     * Sets the alpha value for the spinbox and slider bar
     *
     * @param alpha the alpha value, clamped to the range 0 to 255
     */
    public void setAlpha(int alpha) {
        if (alpha > 255) {
            alpha = 255;
            alphaPanel.setAlpha(alpha);
            return;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        alphaPanel.setAlpha(alpha);
    }

    /**
     * Get the alpha value for the slide bar and spinbox
     *
     * @return the selected alpha value, or 0 if none was selected
     */
    public int getAlpha() {
        // A chosen alpha of 0 and a dismissed dialog both return 0 here.
        if (!accepted) {
            return 0;
        }
        return alphaPanel.getAlpha();
    }

    private class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == okButton) {
                accepted = true;
                dispose();
            }
            else if (e.getSource() == cancelButton) {
                accepted = false;
                dispose();
            }
        }
    }

    /**
     * The alpha field is what getAlpha reports. Only the change listener updates it, not setAlpha
     * directly.
     */
    private class AlphaChooserPanel extends AbstractColorChooserPanel {
        private JSlider slider;
        private JSpinner spinner;
        private int alpha = initialAlpha;

        public AlphaChooserPanel() {

        }

        public AlphaChooserPanel(int alpha) {
            super();
            this.alpha = alpha;
        }

        public Icon getSmallDisplayIcon() {
            return null;
        }

        /**
         * Left empty, so colour changes made in other chooser tabs never move the slider or the
         * spinner.
         */
        public void updateChooser() {
        }

        public String getDisplayName() {
            return title;
        }

        public Icon getLargeDisplayIcon() {
            return null;
        }

        protected void buildChooser() {
            SliderSpinnerListener listener = new SliderSpinnerListener();
            setLayout(new BorderLayout());
            slider = new JSlider(0, 255, alpha);
            // Integer arithmetic: 3 * 255 / 9 = 85, which puts labels at 0, 85, 170 and 255. Minor
            // ticks fall every 255 / 15 = 17.
            slider.setMajorTickSpacing(3 * 255 / 9);
            slider.setMinorTickSpacing(255 / 15);
            slider.setPaintLabels(true);
            slider.setPaintTicks(true);
            slider.setPaintTrack(true);
            slider.addChangeListener(listener);
            add(slider, BorderLayout.CENTER);
            add(new JLabel(title), BorderLayout.WEST);
            // Uses the same 0..255 range as the slider, so either control can hold any value the
            // other shows.
            spinner = new JSpinner(new SpinnerNumberModel(alpha, 0, 255, 1));
            spinner.addChangeListener(listener);
            JPanel p = new JPanel();
            p.add(spinner);
            add(p, BorderLayout.EAST);
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            spinner.setValue(new Integer(alpha));
        }

        private class SliderSpinnerListener implements ChangeListener {
            public void stateChanged(ChangeEvent e) {
                // The slider and spinner mirror each other. Any alpha change also marks the dialog
                // accepted, so getColor stops returning null even if OK is never pressed.
                if (e.getSource() == spinner) {
                    slider.setValue(((Integer)spinner.getValue()).intValue());
                    alpha = ((Integer)spinner.getValue()).intValue();
                    accepted = true;
                    setColor(colorChooser.getColor(), alpha);
                    return;
                }
                if (e.getSource() == slider) {
                    spinner.setValue(new Integer(slider.getValue()));
                }
                // Both branches read the spinner, so one value drives the stored alpha and the
                // colour.
                alpha = ((Integer)spinner.getValue()).intValue();
                accepted = true;
                setColor(colorChooser.getColor(), alpha);
            }
        }
    }

}
