/*
 * Supplies one Help menu, built once in the constructor and returned by every getMenus call. The
 * menu has a help document item, a message console item and an About item, with separators between
 * them. The help item builds a location string from platform-specific resource text and the
 * install location, then opens it through HotLink. The About dialog is created lazily and held in
 * a static field. The nested menu class reapplies the look and feel to that dialog and to the
 * message console whenever the menu's own UI is updated.
 */
package com.esri.jvp.plgin;

import com.esri.jvp.HotLink;
import com.esri.jvp.JVPMenuProvider;
import com.esri.jvp.JVPUtil;
import com.esri.jvp.JoViewPlus;
import com.esri.mo2.sys.ver.Version;
import com.esri.mo2.ui.dlg.AboutBox;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * this is for help menu
 */
public class AEJEEHelpMenuProvider extends JVPMenuProvider {
    /**
     * A LocalJMenu rather than a plain JMenu, so a look-and-feel update on the menu also reaches
     * the console and About dialogs.
     */
    private LocalJMenu helpMenu;
    private JMenuItem aboutAEJMenu = new JMenuItem();
    /**
     * Static, so every provider instance shares one About dialog; it is created on the first About
     * click.
     */
    private static AboutBox about;
    boolean firstTime;

    public AEJEEHelpMenuProvider() {
        helpMenu = new LocalJMenu();
        helpMenu.removeAll();
        addDefaultHelpMenu();
    }

    /**
     * Returns a new one-element array each call, but always holding the same menu built in the
     * constructor.
     */
    public JMenu[] getMenus() {
        JMenu[] menus;
        menus = new JMenu[1];
        menus[0] = helpMenu;
        return menus;
    }

    private void addDefaultHelpMenu() {
        helpMenu.setMnemonic( KeyEvent.VK_H );
        helpMenu.setText( JVPUtil.getResourceText( "Help" ) );

        JMenuItem viewMsgConsole = new JMenuItem();
        viewMsgConsole.setMnemonic( KeyEvent.VK_M );
        viewMsgConsole.setText( JVPUtil.getResourceText( "MessageConsole" ) );
        viewMsgConsole.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                openMessageConsoleItem_actionPerformed( e );
            }
        } );

        JMenuItem helpDocItem = new JMenuItem();
        helpDocItem.setMnemonic( KeyEvent.VK_H );
        helpDocItem.setText( JVPUtil.getResourceText( "HelpDoc" ) );
        helpDocItem.setToolTipText( JVPUtil.getResourceText( "HelpDocToolTip" ) );
        helpDocItem.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                helpDoc_actionPerformed( e );
            }
        } );

        // Menu order is help document, separator, message console, separator, About.
        helpMenu.add( helpDocItem );
        helpMenu.addSeparator();
        helpMenu.add( viewMsgConsole );
        helpMenu.addSeparator();
        helpMenu.add( aboutAEJMenu );

        aboutAEJMenu.setMnemonic( KeyEvent.VK_A );
        aboutAEJMenu.setText( JVPUtil.getResourceText( "AboutJoViewPlus" ) );
        aboutAEJMenu.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                aboutAEJMenu_actionPerformed( e );
            }
        } );
    }

    private void openMessageConsoleItem_actionPerformed( ActionEvent e ) {
        JoViewPlus.getMessageConsole().setVisible( true );
    }

    /**
     * The string is the help prefix followed by the absolute path of the help file resolved
     * against the install location; either part may be absent.
     */
    private void helpDoc_actionPerformed( ActionEvent e ) {
        StringBuffer buf = new StringBuffer();

        String loc = JVPUtil.getInstallLocation();
        String helpPrefix = null;
        String helpFile = null;
        // Any platform that HotLink does not report as Windows uses the Mac resource keys.
        if( HotLink.isWindowsPlatform() ) {
            helpPrefix = JVPUtil.getResourceText( "WinHelpPrefix" );
            helpFile = JVPUtil.getResourceText( "WinHelpFile" );
        } else {
            helpPrefix = JVPUtil.getResourceText( "MacHelpPrefix" );
            helpFile = JVPUtil.getResourceText( "MacHelpFile" );
        }

        // Without a help file name, nothing is opened.
        if( helpFile == null ) {
            return;
        }

        if( helpPrefix != null ) {
            buf.append( helpPrefix );
        }

        if( loc != null ) {
            File jpfile = new File( loc, helpFile );
            buf.append( jpfile.getAbsolutePath() );
        }

        // When both the prefix and the install location are missing, the buffer stays empty and
        // nothing is opened.
        if( buf.length() > 0 ) {
            HotLink.displayURL( buf.toString() );
        }

    }

    private void aboutAEJMenu_actionPerformed( ActionEvent e ) {
        if( about == null ) {
            about = new AboutBox();
        }
        // These setters run on every click, so the dialog always shows the current resource text,
        // even though the dialog object is reused.
        about.setProductName( JVPUtil.getResourceText( "JoViewPlus" ) );
        about.setProductVersion( JVPUtil.getResourceText( "AEJEEVersion" ) );
        about.setProductBuild( Version.BUILD );

        ImageIcon icon = new ImageIcon( Resource.getIcon( "bean/64/mojava64.gif" ) );
        about.setLogo( icon );
        // Modal, so setVisible blocks here until the About dialog is closed.
        about.setModal( true );
        about.setVisible( true );
    }

    class LocalJMenu extends JMenu {
        public void updateUI() {
            super.updateUI();
            // The console and About dialog are refreshed only once the About dialog exists; before
            // that, a look-and-feel change leaves the console as it was.
            if( about != null ) {
                SwingUtilities.updateComponentTreeUI( JoViewPlus.getMessageConsole() );
                SwingUtilities.updateComponentTreeUI( about );
            }
        }
    }
}
