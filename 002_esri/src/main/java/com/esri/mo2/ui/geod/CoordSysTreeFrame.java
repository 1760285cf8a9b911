/*
 * Shows a window around a coordinate-system tree panel and turns its buttons and window closing
 * into apply and close calls on registered listeners. The OK, Apply and Cancel buttons and the
 * window close event all go through notifyListeners. That method walks the listener list and
 * either calls close on each listener or hands each one the panel's current selection. Clear only
 * resets the tree panel and reports nothing. The frame packs and shows itself as part of
 * construction.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
* Window containing tree view of coordinate systems.
*/
public class CoordSysTreeFrame extends JFrame {
    /**
     * Action codes passed to notifyListeners; any value other than closeAction is handled as
     * apply.
     */
    private final int closeAction = 1;
    private final int applyAction = 2;
    private CoordSysTreePanel treePanel;
    private JButton okButton, applyButton, cancelButton, clearButton;
    /**
     * Registered CoordSysTreeFrameListener objects, called in the order they were added.
     */
    private LinkedList listeners = new LinkedList();

  /**
  * Creates new frame.
  */
    public CoordSysTreeFrame() {
        super(Resource.getBundleText("CSTFSelectCoordinateSystem"));

        // Create panel.
        Container container = getContentPane();
        container.setLayout(new BorderLayout());

        treePanel = new CoordSysTreePanel();
        container.add(treePanel, BorderLayout.CENTER);

        // Buttons.
        JPanel buttonPanel = new JPanel();
        okButton = new JButton(Resource.getBundleText("CSTFOK"));
        applyButton = new JButton(Resource.getBundleText("CSTFApply"));
        cancelButton = new JButton(Resource.getBundleText("CSTFCancel"));
        clearButton = new JButton(Resource.getBundleText("CSTFClear"));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 10, 10));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(clearButton);
        container.add(buttonPanel, BorderLayout.SOUTH);

    // Button listener.
        ActionListener buttonListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Apply sends only the selection. OK sends the selection first and then close, so
                // listeners have the system before they are told to close. Cancel falls to the
                // last branch and only closes.
                if (e.getSource() == applyButton) {
                    notifyListeners(applyAction);
                }
                else if (e.getSource() == okButton) {
                    notifyListeners(applyAction);
                    notifyListeners(closeAction);
                }
                else {
                    notifyListeners(closeAction);
                }
            }
        };

    // Register button listener.
        okButton.addActionListener(buttonListener);
        applyButton.addActionListener(buttonListener);
        cancelButton.addActionListener(buttonListener);
        // Clear has its own listener so it resets the tree panel without notifying anyone.
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treePanel.clear();
            }
        });

    // Add window listener.
        this.addWindowListener(new WindowAdapter() {
            // Closing the window from its title bar is reported to listeners the same way as
            // Cancel.
            public void windowClosing(WindowEvent e) {
                notifyListeners(closeAction);
            }
        });

        // Pack the window.
        pack();
        // The frame becomes visible during construction, so callers need not show it themselves.
        setVisible(true);
    }

  /**
  * Adds listener to receive close and apply actions.
  *
  * @param listener Object receiving actions.
  */
    public synchronized void addListener(CoordSysTreeFrameListener listener) {
        listeners.add(listener);
    }

  //
  // Broadcasts actions to listeners.
  //
    private void notifyListeners(int action) {
        Iterator iterator;
        synchronized (listeners) {
            iterator = listeners.iterator();
        }

        while (iterator.hasNext()) {
            CoordSysTreeFrameListener listener = (CoordSysTreeFrameListener)iterator.next();

            // For apply, each listener receives a separate clone of the selected system, or null
            // when the panel has no selection.
            if (action == closeAction) {
                listener.close();
            }
            else if (treePanel.getSystem() != null) {
                    listener.apply((ReferencedCoordinateSystem)treePanel.getSystem().clone());
            }
            else {
                listener.apply(null);
            }
        }
    }

  /**
  * Cleans up the frame and underlying objects.
  */
    public void dispose() {
        // The tree panel is disposed before the frame itself.
        treePanel.dispose();
        super.dispose();
    }

  /**
  * Sets default projection.
  *
  * @param system Coordinate system.
  */
    public void setCurrentProjection(ReferencedCoordinateSystem system) {
        // Only forwards to the tree panel; the frame keeps no reference to the system.
        treePanel.setCurrentProjection(system);
    }
}
