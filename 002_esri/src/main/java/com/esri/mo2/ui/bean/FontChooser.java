package com.esri.mo2.ui.bean;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Standard Font chooser component to allow selection of system installed fonts.
 */
public class FontChooser extends JPanel {

    /**
     * The Locale for which to present the available fonts. The default is the
     * Host Operating Systems location
     */
    Locale locale;
    /**
     * Designer support for arrangement and layout of the components
     */
    BorderLayout borderLayout = new BorderLayout();

    /**
     * Holds the entire panel
     */
    Box mainBox;

    /**
     * Holds the fonts and options areas
     */

    Box fontBox, styleBox;

    /**
     * The list of available fonts for the desired Locale
     */

    JList fontList;
    /**
     * Shows a sample of the output using the selected font, style attributes,
     * and color in a Swing Bevel border
     */

    JLabel sampleLabel = new JLabel();

    /**
     * Left margin around the Font Chooser panel
     */

    Component leftStrut;

    /**
     * Right margin around the Font Chooser panel
     */
    Component rightStrut;

    /**
     * Not used
     */
    Component spacer;

    /**
     * Holds the combo box for color selection, the checkboxes for bold and
     * italic, along with the spinner for the selected Font size
     * 
     */

    JPanel optionsPanel = new JPanel();

    /**
     * Combo box color selection
     */
    ColorComboBox colorChooser = new ColorComboBox();

    /**
     * Checkbox to select the bold style attribute
     */

    JCheckBox boldBox = new JCheckBox();
    /**
     * Not used
     */
    JCheckBox extraCheckBox = new JCheckBox();
    /**
     * Not used
     */
    JCheckBox otherCheckBox = new JCheckBox();
    /**
     * Holds the checkbox to turn on the italic style attribute
     */

    JCheckBox italicBox = new JCheckBox();

    /**
     * The FlowLayout for the combined options panel, that is:
     * <p>
     * <ul>
     * <li>The bold checkbox</li>
     * <li>The italic checkbox</li>
     * <li>The size label and spinner</li>
     * <li>The color label and chooser</li>
     * </ul>
     */

    FlowLayout optionsLayout = new FlowLayout(FlowLayout.LEFT, 5, 2);
    /**
     * The TitleBorder holds the entire options panel (all components), border
     * style is: Etched
     */

    TitledBorder optionsBorder;
    /**
     * Lowered <code>Bevel</code> border used by the sampleLabel
     */

    Border bevelBorder;

    /**
     * The TitledBorder that graphically delimits the sample output
     */

    TitledBorder sampleBorder;

    /**
     * Separates the fonts' list display area from the font options area
     */
    Component glue;
    /**
     * Scrolls the JList containing fonts for selection
     */
    JScrollPane fontScrollPane;
    /**
     * Holds the font size indicator (minimum 1, no maximum)
     */

    JSpinner sizeSpinner = new JSpinner();

    /**
     * Text label describing the font sizing widget
     */
    JLabel sizeLabel = new JLabel();

    /**
     * The panel that holds the size spinner and size label
     */
    JPanel sizePanel = new JPanel();

    /**
     * FlowLayout for the sizePanel used to format the size label and the spinner
     * (JSpinner)
     */

    FlowLayout sizeLayout = new FlowLayout(FlowLayout.LEFT, 5, 2);

    /**
     * Label text describing the ColorComboBox color selection widget
     */

    JLabel colorLabel = new JLabel();

    /**
     * A Panel to hold the label and combo box together
     */
    JPanel colorPanel = new JPanel();

    /**
     * Lays out the color label and the color selection
     */
    FlowLayout colorLayout = new FlowLayout(FlowLayout.LEFT, 5, 2);

    /**
     * Defaults used until the widgets are read. The font below is built from them at construction,
     * and each refreshSample replaces all of them.
     */
    private String fontName = "Serif";
    private int fontStyle = Font.PLAIN;
    private int fontSize = 10;
    private Color fontColor = Color.black;
    private boolean bold = false;
    private boolean italic = false;
    private Font font = new Font(fontName, fontStyle, fontSize);

    /**
     * Builds a standard Java 2D Font chooser.
     */
    public FontChooser(Font f) {
        // A failure while building the panel or applying the default font is logged, not thrown.
        // The constructor always returns, possibly with the panel only partly built.
        try {

            initComponents();

            // set to default font
            if (f != null) {
                this.setDefaultFont(f);
            }

        } catch (Exception e) {
            MessageCentre.get().log(this, e);
        }
    }

    /**
     * Starts with the Serif, plain, size 10 defaults.
     */
    public FontChooser() {
        this(null);
    }

    private void initComponents() throws Exception {
        mainBox = Box.createVerticalBox();

        fontBox = Box.createHorizontalBox();
        styleBox = Box.createVerticalBox();

        leftStrut = Box.createHorizontalStrut(8);

        rightStrut = Box.createHorizontalStrut(8);

        optionsBorder = new TitledBorder(
                BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)),
                Resource.getBundleText("Options"));

        bevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(
                134, 134, 134), new Color(93, 93, 93));

        sampleBorder = new TitledBorder(bevelBorder, Resource.getBundleText("SampleOutput"));

        glue = Box.createGlue();
        // fontList is still null at this point. The list is put into the viewport further down,
        // once it has been built.
        fontScrollPane = new JScrollPane(fontList);

        this.setLayout(borderLayout);

        sampleLabel.setBorder(sampleBorder);
        sampleLabel.setMaximumSize(new Dimension(130, 70));
        sampleLabel.setMinimumSize(new Dimension(100, 50));
        sampleLabel.setPreferredSize(new Dimension(100, 50));
        sampleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        sampleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        sampleLabel.setText(Resource.getBundleText("Sample"));
        optionsPanel.setLayout(optionsLayout);

        this.colorChooser.setMaximumSize(new Dimension(130, 20));
        this.colorChooser.setMinimumSize(new Dimension(120, 20));
        this.colorChooser.setColor(Color.black);
        this.colorChooser.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                handleColorClick(e);
            }
        });

        this.colorChooser.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                refreshSample(null);
            }
        });
        this.colorChooser.setPreferredSize(new Dimension(120, 20));

        this.colorChooser.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                handleColorAction(e);
            }
        });

        this.boldBox.setPreferredSize(new Dimension(120, 20));

        this.boldBox.setMaximumSize(new Dimension(120, 20));

        this.boldBox.setMinimumSize(new Dimension(120, 20));

        this.boldBox.setText(Resource.getBundleText("Bold"));

        this.boldBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                handleBoldChanged(e);
            }

        });

        this.boldBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                handleAction(e);
            }
        });

        this.italicBox.setPreferredSize(new Dimension(120, 20));

        this.italicBox.setMaximumSize(new Dimension(120, 20));

        this.italicBox.setMinimumSize(new Dimension(120, 20));

        this.italicBox.setText(Resource.getBundleText("Italic"));

        this.italicBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                handleItalicAction(e);
            }
        });

        optionsPanel.setBorder(optionsBorder);

        optionsPanel.setMaximumSize(new Dimension(150, 180));
        optionsPanel.setMinimumSize(new Dimension(100, 100));

        optionsPanel.setPreferredSize(new Dimension(150, 160));

        // Font families are listed for the host's default locale, read once at construction.
        locale = java.util.Locale.getDefault();

        System.out.println(Resource.getBundleText("DisplayingFontsForLocaleCountry") + " "
                + locale.getDisplayName());

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        /**
         * Only returns fonts appropriate for displays with the specified locale
         * (see detailed explanation in java.awt Javadocs).
         */
        String fontList[] = ge.getAvailableFontFamilyNames(locale);

        this.fontList = new JList<>(fontList);
        this.fontList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                refreshSample(e);
            }

        });

        // Preselects the default family if the host lists it. Otherwise nothing is selected, and
        // refreshSample keeps the current fontName.
        selectFontByName(this.fontList, fontName);
        fontScrollPane.setPreferredSize(new Dimension(170, 170));
        fontScrollPane.setMaximumSize(new Dimension(170, 175));
        sizeLabel.setText(Resource.getBundleText("Size"));
        colorLabel.setText(Resource.getBundleText("Color"));
        colorPanel.setLayout(colorLayout);
        this.fontList.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                handleKeyReleased(e);
            }
        });

        sizeSpinner.setPreferredSize(new Dimension(50, 24));
        sizeSpinner.setMaximumSize(new Dimension(100, 30));
        sizeSpinner.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                handleSizeChanged(e);
            }
        });

        // The constructor requires min <= initial <= max, so a maximum of 10 is given here and
        // then removed. A null maximum means there is no upper bound.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(
                10, // initial value
                1, // min
                10, // max
                1); // step
        spinnerModel.setMaximum(null);

        sizeSpinner.setModel(spinnerModel);
        sizePanel.setPreferredSize(new Dimension(120, 26));
        sizePanel.setLayout(sizeLayout);
        colorPanel.setPreferredSize(new Dimension(130, 50));

        this.add(mainBox, BorderLayout.CENTER);
        mainBox.add(fontBox, null);

        this.fontBox.add(this.leftStrut, null);

        fontBox.add(fontScrollPane, null);

        fontScrollPane.getViewport().add(this.fontList, null);

        fontBox.add(glue, null);

        this.fontBox.add(this.styleBox);

        fontBox.add(rightStrut, null);

        this.styleBox.add(optionsPanel, null);

        optionsPanel.add(this.boldBox, null);

        optionsPanel.add(italicBox, null);

        optionsPanel.add(this.sizePanel, null);

        sizePanel.add(this.sizeLabel, null);
        sizePanel.add(this.sizeSpinner, null);

        optionsPanel.add(this.colorPanel, null);
        this.colorPanel.add(this.colorLabel, null);
        this.colorPanel.add(this.colorChooser, null);
        this.add(sampleLabel, BorderLayout.SOUTH);
        fontScrollPane.setColumnHeaderView(new JLabel(Resource.getBundleText("AvailableFonts"), JLabel.CENTER));
        // First refresh, so the sample shows the starting font before any user input.
        refreshSample(null);

    }

    void handleAction(ActionEvent e) {

    }

    /**
     * Italic is tracked only through action events, which setSelected does not fire. For that
     * reason applyFont assigns the italic field itself.
     */
    void handleItalicAction(ActionEvent e) {
        this.italic = italicBox.isSelected();
        refreshSample(null);
    }

    /**
     * This routine is used to provide a mechanism by which a font name, programmatically
     * retrieved, can be selected in the list supplied by the font chooser.
     * Generally used, as in this class to select an existing font programmatically. 
     * @param listContainingFontNames JList: The JList in the Font Chooser
     * @param fontNameToSelect String: The name of the Font you wish to select in
     * the JList
     */
    final void selectFontByName(JList listContainingFontNames, String fontNameToSelect) {
        // Matching ignores case and stops at the first match. With no match the current selection
        // is left unchanged.
        ModelElementAt: for (int i = 0; i < listContainingFontNames.getModel().getSize(); i++) {
            String currentFont = listContainingFontNames.getModel().getElementAt(i).toString();
            if (currentFont.equalsIgnoreCase(fontNameToSelect)) {
                listContainingFontNames.setSelectedIndex(i);
                listContainingFontNames.ensureIndexIsVisible(i);
                break ModelElementAt;
            }
        }
    }

    /**
     * Font.BOLD and Font.ITALIC are separate bits, so adding them equals or-ing them: bold plus
     * italic gives 1 + 2 = 3 = BOLD | ITALIC.
     */
    void updateStyle() {
        int style = Font.PLAIN;
        if (bold) {
            style += Font.BOLD;
        }
        if (italic) {
            style += Font.ITALIC;
        }
        fontStyle = style;
    }

    /**
     * Rebuilds the style, size, name, color and font from the widgets and repaints the sample. The
     * event argument is never read.
     */
    void refreshSample(MouseEvent e) {
        updateStyle();
        this.fontSize = ((Number) sizeSpinner.getValue()).intValue();

        try {
            // With no list selection, getSelectedValue returns null and the call throws. The
            // exception is swallowed, so the previous fontName is kept.
            fontName = this.fontList.getSelectedValue().toString();
        } catch (Exception e2) {

        }

        this.fontColor = this.colorChooser.getColor();
        font = new Font(fontName, fontStyle, fontSize);
        sampleLabel.setForeground(this.fontColor);
        sampleLabel.setFont(font);
        sampleLabel.validate();
    }

    /**
     * Polling function, used to query the Font chosen by the user 
     * in the Font Chooser
     */
    public Font getFont() {
        // This overrides Component.getFont, so anything that asks the panel for its font gets the
        // chosen font. The value is the one built by the last refreshSample, not a fresh read of
        // the widgets.
        return this.font;
    }

    /**
     * Polling function, used to query the Font chosen Color assigned by the
     * user in the Font Chooser
     */
    public Color getFontColor() {
        return this.fontColor;
    }

    /**
     * Polling function, used to query the bold formatting selected by the user
     * in the Font Chooser
     */
    public boolean isBold() {
        return this.bold;
    }

    /**
     * Polling function, used to query the italic formatting selected by the
     * user in the Font Chooser
     */
    public boolean isItalic() {
        return this.italic;
    }

    /**
     * Polling function, used to query the Font selected by the user in the
     * Font Chooser
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * Polling function, used to query the Font size selection made by the
     * user in the Font Chooser
     */
    public int getFontSize() {
        return this.fontSize;
    }

    /**
     * Used to set/ display a default Font in the Font Chooser. The font color
     * is left unchanged
     */
    public void setDefaultFont(Font defaultFont) {
        // Keeps the current color. A null font pushes the current fields back into the widgets
        // instead.
        applyFont(defaultFont);
    }

    /**
     * Sets a default Font together with its Color
     */
    public void setDefaultFont(Font defaultFont, Color defaultFontColor) {
        // The color is applied first so that the refresh inside applyFont already paints with it.
        this.fontColor = defaultFontColor;
        this.colorChooser.setColor(defaultFontColor);
        applyFont(defaultFont);
    }

    /**
     * The list selection is set before the checkbox and spinner, because their listeners call
     * refreshSample and read the family from the list.
     */
    private void applyFont(Font defaultFont) {
        if (defaultFont != null) {
            this.fontName = defaultFont.getName();

            this.fontList.clearSelection();
            selectFontByName(this.fontList, this.fontName);
            this.bold = defaultFont.isBold();
            this.boldBox.setSelected(this.bold);
            this.italic = defaultFont.isItalic();
            this.italicBox.setSelected(this.italic);

            this.fontSize = defaultFont.getSize();

            this.sizeSpinner.setValue(new Integer(this.fontSize));

            // This final refresh covers italic, which fires no listener, and the case where no
            // widget value actually changed.
            refreshSample(null);
        } else {
            // Pushes the current fields back into the widgets without an explicit refresh.
            this.boldBox.setSelected(this.bold);
            this.italicBox.setSelected(this.italic);
            this.sizeSpinner.setValue(new Integer(this.fontSize));

            selectFontByName(this.fontList, this.fontName);

        }
    }

    /**
     * Used to set the default font Color in the Font Chooser.
     */
    public void setDefaultFontColor(Color defaultFontColor) {
        // Only the chooser is set here; fontColor picks up the new color during the refresh.
        this.colorChooser.setColor(defaultFontColor);
        refreshSample(null);
    }

    void handleKeyReleased(KeyEvent e) {
        refreshSample(null);
    }

    void handleColorClick(MouseEvent e) {
        refreshSample(null);
    }

    /**
     * Bold is read from the box on every item event, including those fired by setSelected in
     * applyFont.
     */
    void handleBoldChanged(ItemEvent e) {
        bold = boldBox.isSelected();
        refreshSample(null);
    }

    void handleColorAction(ActionEvent e) {
        refreshSample(null);
    }

    void handleSizeChanged(javax.swing.event.ChangeEvent e) {
        refreshSample(null);
    }
} // end of class
