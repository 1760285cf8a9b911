package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
* Window containing tree view of coordinate systems.
*/
public class CoordSysTreeFrame2 extends JDialog {
  /**
  * Return code for approve action.
  */
  public static final int APPROVE_OPTION = 1;
  /**
  * Return code for cancel action.
  */
  public static final int CANCEL_OPTION = 2;
  /**
  * Return code for clear action.
  */
  public static final int CLEAR_OPTION = 3;

  private CoordSysTreePanel2 treePanel;
  private JButton okButton, cancelButton, clearButton;
  private CoordinateSystem coordinateSystem;

  private int option;

  /**
  * Creates new frame.
  */
  public CoordSysTreeFrame2(JDialog parent) {
    // This is a modal dialog that the constructor never shows. Once the caller calls
    // setVisible(true), that call blocks until a button hides the dialog.
    super(parent, Resource.getBundleText("CSTFSelectCoordinateSystem"), true);

    // Create panel.
    Container container = getContentPane();
    // Cancel is the default, so a dialog closed without a button press reports CANCEL_OPTION.
    option = CANCEL_OPTION;
    container.setLayout(new BorderLayout());

    treePanel = new CoordSysTreePanel2();
    container.add(treePanel, BorderLayout.CENTER);

    // Buttons.
    JPanel buttonPanel = new JPanel();
    okButton = new JButton(Resource.getBundleText("CSTFOK"));
    cancelButton = new JButton(Resource.getBundleText("CSTFCancel"));
    clearButton = new JButton(Resource.getBundleText("CSTFClear"));
    buttonPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 10, 10));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(clearButton);
    container.add(buttonPanel, BorderLayout.SOUTH);

    // Register button listener.
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        option = APPROVE_OPTION;
        // The dialog is hidden, not disposed, so the caller can still read getOption and
        // getCoordinateSystem afterwards. Disposing is left to the caller.
        setVisible(false);
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        option = CANCEL_OPTION;
        setVisible(false);
      }
    });
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Unlike CoordSysTreeFrame, clear does not reset the tree here. It ends the dialog and
        // reports CLEAR_OPTION for the caller to act on.
        option = CLEAR_OPTION;
        setVisible(false);
      }
    });

    // Add window listener.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Only the result is set here. Hiding is done by the dialog's default close operation.
        option = CANCEL_OPTION;
      }
    });

    // Pack the window.
    pack();
  }

  /**
  * Cleans up the frame and underlying objects.
  */
  public void dispose() {
    treePanel.dispose();
    super.dispose();
  }

  /**
  * Returns option code indicating what action the user has taken.
  *
  * @return option code
  */
  public int getOption() {
    return option;
  }

  /**
  * Returns selected coordinate system.
  *
  * @return coordinate system
  */
  public CoordinateSystem getCoordinateSystem() {
    // Returns the panel's current selection whatever option was chosen, so check getOption first.
    return treePanel.getSystem();
  }

  /**
  * Sets map coordinate system in the tree panel.
  *
  * @param system map coordinate system
  */
  public void setMapCoordinateSystem(CoordinateSystem system) {
    treePanel.setMapProjection(system);
  }

  /**
  * Selects default coordinate system.
  *
  * @param system default coordinate system
  */
  public void setDefaultCoordinateSystem(CoordinateSystem system) {
    treePanel.setCurrentProjection(system);
  }
}
