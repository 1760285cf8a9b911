/*
 * Shows a modal dialog that lets the user pick a color type for PNG output and writes the choice
 * into a caller-supplied Hashtable under the key "ColorType". The constructor builds four grouped
 * radio buttons in a titled panel plus an OK button. It then blocks in setVisible until the OK
 * listener runs applySelection, which stores the value and hides and disposes the dialog. The
 * static strictMode switch is also read by RLCImageReader.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PNGOptionsDialog {
	private String  bundleName = "com.esri.mo2.res.ext.img.img";
	/**
	 * Global switch read by applySelection and RLCImageReader; when set, the constructor also
	 * increments ImagefileHandler.count once the dialog has closed.
	 */
	public static boolean strictMode;

	/** Read by IMGImageReader while it decodes; off by default. */
	public static boolean flowFlag;

  private JDialog optionsDialog;
  private JRadioButton defaultButton;
  private JRadioButton grayButton;
  private JRadioButton color8Button;
  private JRadioButton color24Button;

  /**
   * The caller's table; applySelection writes the chosen color type into it and then drops this
   * reference.
   */
  private Hashtable options;
  
  public PNGOptionsDialog (Dialog parent, Hashtable options) {
    
    this.options = options;

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    String title =  Resource.getBundleText(bundleName, "PNG_OPTIONS_TITLE");
    optionsDialog = new JDialog(parent, true);
    optionsDialog.getContentPane().setLayout(gbl);

    JPanel panel = new JPanel(gbl);

    // All four buttons share column 0 and are left-aligned; only gridy changes, giving one button
    // per row, 0 to 3.
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.WEST;


    // radio buttons
    defaultButton = new JRadioButton(Resource.getBundleText(bundleName, "PNG_OPTIONS_DEFAULT"), true);
    gbc.gridy = 0;
    gbl.setConstraints(defaultButton, gbc);
    panel.add(defaultButton);

    grayButton = new JRadioButton(Resource.getBundleText(bundleName, "PNG_OPTIONS_8GRAY"));
    gbc.gridy = 1;
    gbl.setConstraints(grayButton, gbc);
    panel.add(grayButton);

    color8Button = new JRadioButton(Resource.getBundleText(bundleName, "PNG_OPTIONS_8COLOR"));
    gbc.gridy = 2;
    gbl.setConstraints(color8Button, gbc);
    panel.add(color8Button);

    color24Button = new JRadioButton(Resource.getBundleText(bundleName, "PNG_OPTIONS_24COLOR"));
    gbc.gridy = 3;
    gbl.setConstraints(color24Button, gbc);
    panel.add(color24Button);

    // A strut as wide as the title text keeps the panel at least as wide as its titled-border
    // caption.
    panel.add(Box.createHorizontalStrut(new JLabel(title).getMinimumSize().width));

    // Grouping makes the buttons mutually exclusive, and defaultButton starts selected, so exactly
    // one is always chosen.
    ButtonGroup group = new ButtonGroup();
    group.add(defaultButton);
    group.add(grayButton);
    group.add(color8Button);
    group.add(color24Button);

    // frame panel
    Border etched = BorderFactory.createEtchedBorder(Color.white,
                                                   new Color(134, 134, 134));
    panel.setBorder(new TitledBorder(etched, title));


    JButton okButton = new JButton(Resource.getBundleText(bundleName, "OK"));
    okButton.addActionListener(new OkListener());


    // layout
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbl.setConstraints(panel, gbc);
    optionsDialog.getContentPane().add(panel);

    // GridBagLayout collapses the empty rows 1 to 4, so the OK button sits directly below the
    // panel.
    gbc.gridy = 5;
    gbl.setConstraints(okButton, gbc);
    optionsDialog.getContentPane().add(okButton);

    // show dialog
    optionsDialog.setLocationRelativeTo(parent);
    optionsDialog.pack();
    // The dialog is modal, so this call blocks until applySelection hides it; the lines below run
    // only after the choice is stored.
    optionsDialog.setVisible(true);
 
    if (strictMode) {
    	ImagefileHandler.count = ImagefileHandler.count + 1;
    }
  } // end PNGOptionsDialog

  /**
   * Maps the selected button to a ColorType value: default to AsSource, gray to 8BitGray, 8-bit
   * color to 8BitColor, otherwise 24BitTrueColor. Outside strict mode the first two cases return
   * at once. In strict mode every case reaches the final if/else, and each outcome ends with
   * 24BitTrueColor stored.
   */
  private void applySelection() {
        if (defaultButton.isSelected()) {
            options.put("ColorType", "AsSource");
        	if (!strictMode) {
        		optionsDialog.setVisible(false);
        		optionsDialog.dispose();
        		options = null;
        		return;
        	}
        }
        if (grayButton.isSelected()) {
            options.put("ColorType", "8BitGray");
        	if (!strictMode) {
        		optionsDialog.setVisible(false);
        		optionsDialog.dispose();
        		options = null;
        		return;
        	}
        }
        if (color8Button.isSelected()) {
            options.put("ColorType", "8BitColor");
        	if (strictMode) {
        		options.put("ColorType", "24BitTrueColor");
        	}
        } else {
            options.put("ColorType", "24BitTrueColor");
        }

    optionsDialog.setVisible(false);
    optionsDialog.dispose();
    options = null;
  }
  

  /**
   * Attached to the OK button; this is the only path in the dialog that stores a choice in the
   * table.
   */
  private class OkListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      applySelection();
    }
  }
}
