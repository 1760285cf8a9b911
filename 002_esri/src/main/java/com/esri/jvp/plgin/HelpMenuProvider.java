/*
 * Builds one Help menu in the constructor and returns that same menu, wrapped in a new array, on
 * each getMenus call. The Message Console item shows the application-wide message console. The
 * About item fills in and shows a single AboutBox, which is created on first use and shared by all
 * instances through a static field. LocalJMenu refreshes the console and that box when the look
 * and feel changes, but only once the box exists.
 */
package com.esri.jvp.plgin;

import com.esri.jvp.JVPMenuProvider;
import com.esri.jvp.JVPUtil;
import com.esri.jvp.JoViewPlus;
import com.esri.mo2.sys.ver.Version;
import com.esri.mo2.ui.dlg.AboutBox;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * HelpMenuProvider adds help menu items to the 
 * menu bar.
 */
public class HelpMenuProvider extends JVPMenuProvider {
	private LocalJMenu helpMenu;
	
	private JMenuItem aboutAEJMenu = new JMenuItem();
	/**
	 * Static, so every provider shares one box; it stays null until the About item is first
	 * clicked.
	 */
	private static AboutBox about;

	public HelpMenuProvider() {
		helpMenu = new LocalJMenu();
		helpMenu.removeAll();
		addDefaultHelpMenu();
	}
	
/**
 * Returns an array containing the top-level menu items added to the 
 * menu bar by this extension.
 */
	public JMenu[] getMenus() {
		return new JMenu[]{helpMenu};
	}
    
    private void addDefaultHelpMenu() {
		helpMenu.setMnemonic(KeyEvent.VK_H);
		helpMenu.setText(JVPUtil.getResourceText("Help"));    
        
        JMenuItem messageMenuItem = new JMenuItem();

        messageMenuItem.setMnemonic(KeyEvent.VK_M); 
        messageMenuItem.setText(JVPUtil.getResourceText("MessageConsole")); //$NON-NLS-1$
        messageMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            		openMessageConsoleItem_actionPerformed(ae);
            }
        });
        helpMenu.add(messageMenuItem);
        
        // Add a separator, then the about MenuItem below
        helpMenu.addSeparator();
		helpMenu.add(aboutAEJMenu);
        aboutAEJMenu.setMnemonic(KeyEvent.VK_A);
        aboutAEJMenu.setText(JVPUtil.getResourceText("AboutJoViewPlus")); //$NON-NLS-1$
        aboutAEJMenu.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
			aboutAEJMenu_actionPerformed(e);
          }
        });
	}
	
	
    private void openMessageConsoleItem_actionPerformed(ActionEvent e)
    {
      JoViewPlus.getMessageConsole().setVisible(true);
    }

	
	/**
	 * Name, version, build and logo are set again on every click, and the icon is reloaded each
	 * time; since the box is modal, setVisible blocks until the user closes it.
	 */
	private void aboutAEJMenu_actionPerformed(ActionEvent e) {
		if(about == null)
		    about = new AboutBox();
		about.setProductName(JVPUtil.getResourceText("JoViewPlus")); //$NON-NLS-1$
		about.setProductVersion(Version.RELEASE_VERSION); 
		about.setProductBuild(Version.BUILD);
		ImageIcon icon = new ImageIcon(Resource.getIcon("bean/64/mojava64.gif")); //$NON-NLS-1$
		about.setLogo(icon);
		about.setModal(true);
		about.setVisible(true);
	}

	class LocalJMenu extends JMenu {    	
		public void updateUI(){
			super.updateUI();        	
			// The message console is refreshed only after the about box has been created, because
			// both refreshes sit behind this one check.
			if(about != null){
				SwingUtilities.updateComponentTreeUI(JoViewPlus.getMessageConsole());	
				SwingUtilities.updateComponentTreeUI(about);
			}
		}
	}
  
}
