package com.esri.jvp.plgin;

import com.esri.jvp.JVPMenuProvider;
import com.esri.jvp.JVPUtil;
import com.esri.jvp.JoViewPlus;
import com.esri.jvp.res.Jvp;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The plugin provides an implementation of the <code>getMenus()</code> method.
 * 
 */
public class WindowMenuProvider extends JVPMenuProvider
{

   // Window Menu Bar
   private JMenu windowMenu = new JMenu();

   // Window Menu Bar, laf MenuItem SubItems:
   private static UIManager.LookAndFeelInfo[] LAF;
 
   private JMenu lafMenu;
       
   private JMenuItem newJVPMenu;
   
  
   /**
    * The default 'Window' menu contains the 'New Window', and 'Look&Feel' menu
    * items.
    */
   public WindowMenuProvider()
   {
      windowMenu.setMnemonic('W');
      windowMenu.setText(JVPUtil.getResourceText("Window"));
      addDefaultWindowMenu();

   }

   /**
    * implement the abstract method to return the modified or enhanced menus. 
    * 
    * @return a array of the modified or newly created(if add completely new menu) menus.
    */
   public JMenu[] getMenus()
   {
      return new JMenu[] {windowMenu};
   }
  

   /**
    * Create the default Window Menu, which contains New Window menu item, and
    * Look&Feel item.
    */
   private void addDefaultWindowMenu()
   {
	   if (lafMenu == null)
	       lafMenu = new JMenu();
	   
	   if (newJVPMenu == null)
	       newJVPMenu = new JMenuItem();

      // Item property:
      newJVPMenu.setMnemonic('N');
      newJVPMenu.setText(JVPUtil.getResourceText("NewWindow"));
      newJVPMenu.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            newJVPMenu_actionPerformed(e);
         }
      });

      // Look and feel items, built from the installed look and feels.
      lafMenu.setMnemonic('L');
      lafMenu.setText(JVPUtil.getResourceText("LookandFeel"));   
      // The installed list is stored statically and read again each time a Window menu is built.
      LAF = UIManager.getInstalledLookAndFeels();
      addLAFMenuItems( lafMenu );

      
      // Default Window Menu
      windowMenu.add(this.newJVPMenu);
      windowMenu.addSeparator();
      windowMenu.add(this.lafMenu);
       
   }

   private void newJVPMenu_actionPerformed(ActionEvent e)
   {
      JoViewPlus.newJVP();
   }

   private void addLAFMenuItems(JMenu laf)
   {
      int nLafs = LAF.length;
	   // Slots for skipped look and feels stay null and are never added to the menu.
	   LAFCheckBoxMenuItem[] lafMIs = new LAFCheckBoxMenuItem[ nLafs ];
      // The group allows only one look and feel item to be checked at a time.
      final ButtonGroup lafBG = new ButtonGroup();

   	for (int k = 0; k < nLafs; k++)
	   {
         String lafName = LAF[k].getName();
         String lafClassName = LAF[k].getClassName();
		   final String windows32bitTag = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
		   String systemLaf = UIManager.getSystemLookAndFeelClassName();
		   // The Windows look and feel is listed only when it is the platform's system look and
		   // feel.
		   if (lafClassName.equalsIgnoreCase(windows32bitTag) && !lafClassName.equalsIgnoreCase(systemLaf))
		   {
			   // skip the Windows LaF unless it is the system LaF.
		   }
		   else
		   {
			   lafMIs[k] = new LAFCheckBoxMenuItem(lafName, lafClassName);
			   // The class name travels in the action command, so the listener needs no per-item
			   // state.
			   lafMIs[k].setActionCommand(lafClassName);
			   lafMIs[k].addActionListener(new ActionListener()
			   {
				   public void actionPerformed(ActionEvent e)
				   {
				      String selectedClassName = e.getActionCommand();
					   updateLAF(selectedClassName);
				   }
			   });

			   // The system look and feel is checked at start, not the active one. If none
			   // matches, no item starts checked.
			   if (lafClassName.equalsIgnoreCase(systemLaf))
			   {
				   lafMIs[k].setSelected(true);
			   }
		      lafBG.add(lafMIs[k]);
		      laf.add(lafMIs[k]);	   
		   }
	   }

   }

   private void updateLAF(String lafStr)
   {
      try
      {
         String newLAF = lafStr;

         // On failure the exception is printed and the menu stays open. Only the main UI's
         // component tree is refreshed.
         UIManager.setLookAndFeel(newLAF);
         SwingUtilities.updateComponentTreeUI(m_JVPMainUI);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   public int getPerferredPosition()
   {
      return 2;
   }

  

private class LAFCheckBoxMenuItem extends JCheckBoxMenuItem
   {
      private String laf;
      private String lookAndFeelString = "LookAndFeel";

      public LAFCheckBoxMenuItem(String text, String key)
      {         
         super(text);                           
         // This needs a class name containing "LookAndFeel" after its last dot. For example,
         // "javax.swing.plaf.metal.MetalLookAndFeel" gives "Metal", which loads icon "Metal.gif".
         laf = key.substring(key.lastIndexOf(".")+1, key.indexOf(lookAndFeelString));
         setIcon();
         
      }

      public void setIcon()
      {
         // The superclass constructor calls updateUI before laf is assigned, so laf can be null
         // here.
         if(laf != null)
         {
            try
            {  
              // A missing or unreadable icon is ignored, and the item is shown with text only.
              ImageIcon imageIcon = new ImageIcon(Resource.getIcon( Jvp.class, laf + ".gif"));
              setIcon(imageIcon);
            }
            catch(Exception e)
            {
              //  no icon...
            }
         }
      }
         /**
          * The icon is set again whenever the look and feel changes, because updateComponentTreeUI
          * calls updateUI.
          */
         public void updateUI()
         {
            setIcon();
            super.updateUI();
         }
   }
}
