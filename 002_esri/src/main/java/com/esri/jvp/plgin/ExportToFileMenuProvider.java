/*
 * Supplies an Export menu whose single item opens one shared export dialog. getMenus rebuilds the
 * item only once the main UI is set. When clicked, the item hands the dialog the map or the page
 * layout, depending on which view is active at that moment. In layout view the item is enabled
 * only when the page layout has elements.
 */
package com.esri.jvp.plgin;

import com.esri.jvp.JVPMenuProvider;
import com.esri.mo2.ui.dlg.ExportToFileDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ExportToFileMenuProvider extends JVPMenuProvider {
    private JMenu fileMenu;
    private JMenu[] menus = new JMenu[1];
    private JMenuItem exportItem;
    private ExportToFileDialog _dialog;

    public ExportToFileMenuProvider() {
        fileMenu = new JMenu();
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.setText("Export");
        menus[0] = fileMenu;

        _dialog = new ExportToFileDialog();
    }

    public JMenu[] getMenus() {
        // Before the main UI is set, the menu is returned as it is, with whatever items it already
        // had.
        if (m_JVPMainUI != null) {
            fileMenu.removeAll();
            if (m_isForMap) {
                addFileMenuForMapView();
            } else {
                addFileMenuForLayoutView();
            }
        }
        return menus;
    }

    private void addFileMenuForMapView() {
        addExport();
    }

    private void addFileMenuForLayoutView() {
        addExport();
        makePageLayoutEnabled();
    }

    private void addExport() {
        // A new item is created on every rebuild; the removeAll in getMenus has already dropped
        // the previous one.
        exportItem = new JMenuItem();
        exportItem.setText("Export to a file ...");
        exportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if( m_JVPMainUI.getJVPMapPanel().isMapView() ) {                
                    _dialog.setMap( m_JVPMainUI.getMap() );
                } else {
                    _dialog.setPageLayout( m_JVPMainUI.getJVPMapPanel().getPageLayout() );
                }
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                // The dialog's top-left corner goes at a third of the screen size: on a 1920x1080
                // screen it sits at 640,360.
                _dialog.setLocation( dim.width/3, dim.height/3 );
                _dialog.setVisible( true );
            }
        });
        fileMenu.add(exportItem);
    }


    private void makePageLayoutEnabled() {
        // Only layout view calls this; in map view the item keeps the enabled state a new
        // JMenuItem starts with.
        if (m_JVPMainUI.getJVPMapPanel().hasPageLayoutElements() ) {
            exportItem.setEnabled(true);
        } else {
            exportItem.setEnabled(false);
        }
    }
}
