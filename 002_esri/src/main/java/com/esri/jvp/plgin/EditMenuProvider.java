/*
 * Builds the Edit menu afresh on each getMenus call, according to the inherited m_isForMap flag.
 * Map view gets a single Clear Cache item. Layout view gets a Data Frame item and a separator,
 * then the entries of a LayoutMenu bound to the current page layout, minus its last two. Menu
 * items and the LayoutMenu are created once and reused on later calls.
 */
package com.esri.jvp.plgin;

import com.esri.jvp.JVPMenuProvider;
import com.esri.jvp.JVPUtil;
import com.esri.mo2.data.omc.TileCache;
import com.esri.mo2.ui.lyt.LayoutMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class EditMenuProvider extends JVPMenuProvider {
    private JMenu[] menus = new JMenu[1];
    private JMenu editMenu = new JMenu();
    private JMenuItem clearCache;
    private JMenuItem insertDM;
    private LayoutMenu layoutMenu;

    public EditMenuProvider() {
        editMenu.setMnemonic( KeyEvent.VK_E );
        editMenu.setText( JVPUtil.getResourceText( "Edit" ) );
        menus[0] = editMenu;
    }

    private void addClearCache() {
        if( clearCache == null ) {
            clearCache = new JMenuItem( JVPUtil.getResourceText( "ClearCache" ) );
            clearCache.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    // The tile cache is closed first, then the map is redrawn, if there is one.
                    TileCache.close();
                    if( m_JVPMainUI.getMap() != null ) {
                        m_JVPMainUI.getMap().redraw();
                    }
                }
            } );
        }

        editMenu.add( clearCache );
    }

    private void insertDataFrame() {
        if( insertDM == null ) {
            insertDM = new JMenuItem( JVPUtil.getResourceText( "DataFrame" ) );
            insertDM.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    if( m_JVPMainUI.getJVPTocPanel() != null ) {
                        m_JVPMainUI.getJVPTocPanel().getToc().addDataFrame();
                    }
                }
            } );
        }
        // Inserted at index 0 so Data Frame stays at the top even if items were already present;
        // the separator is appended after it.
        editMenu.add(insertDM, 0);
        editMenu.addSeparator();
    }

    public JMenu[] getMenus() {
        // Clearing first stops items from piling up as the user switches between map and layout
        // views.
        editMenu.removeAll();
        if (m_isForMap) {
            addClearCache();
            // updateUI refreshes the reused item, so it picks up any look-and-feel change made
            // since it was created.
            clearCache.updateUI();
        } else {
            if (layoutMenu == null) {
                layoutMenu = new LayoutMenu();
            }
            insertDataFrame();
            layoutMenu.setPageLayout(m_JVPMainUI.getJVPMapPanel().getPageLayout());
            // getMenuComponents returns an array taken before the loop. Each add below moves a
            // component out of layoutMenu, but the loop keeps working from that array.
            Component[] cmps = layoutMenu.getMenuComponents();
            // The last two components are skipped: with 7 entries, indices 0 to 4 are copied.
            for (int i = 0; i < cmps.length - 2; i++) {
                editMenu.add(cmps[i]);
            }
        }
        return menus;
    }
}
