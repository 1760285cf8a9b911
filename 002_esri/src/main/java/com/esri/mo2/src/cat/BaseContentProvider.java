/*
 * Gives catalog content providers shared behaviour. initialize puts open and closed icons on the
 * provider's root folder in CatalogModel. constructContent returns the SourceCache roots for
 * connections whose class name equals getConnectionType(). performAction handles only content that
 * CatalogModel resolves to this provider: id 0 calls the openConnectionDialog hook, which is empty
 * here, and id 1 opens a context menu. Folders get a refresh menu. Other content gets a menu
 * chosen from a MenuManager shared by all providers; its ContextMenuAction items receive the
 * content before being placed in a popup shown at the mouse position.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.mo2.ui.menu.MenuManager;
import com.esri.mo2.util.MessageCentre;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class BaseContentProvider implements ContentProvider {
   /**
    * Shared by all subclasses and built on first need; it stays null if building fails, so a later
    * call tries again.
    */
   private static MenuManager menuManager;
   static Class providerClass;
   static Class baseProviderClass;

   /**
    * Builds the manager from the ContextMenuProvider class name; a failure is logged under this
    * class's name and yields null, which callers must check.
    */
   private static MenuManager getMenuManager() {
      MenuManager mgr = menuManager;

      if(mgr == null) {
         try {
            menuManager = new MenuManager((providerClass == null?(providerClass = loadClass("com.esri.mo2.src.cat.ContextMenuProvider")):providerClass).getName());
            mgr = menuManager;
         } catch (Exception e) {
            MessageCentre.get().log((baseProviderClass == null?(baseProviderClass = loadClass("com.esri.mo2.src.cat.BaseContentProvider")):baseProviderClass).getName(), e);
         }
      }

      return mgr;
   }

   /**
    * Subclasses override this and the closed-icon method to change the icons that initialize puts
    * on the root folder.
    */
   protected String getRootOpenIconResource() {
      return "cmn/folderopened.gif";
   }

   protected String getRootClosedIconResource() {
      return "cmn/folderclosed.gif";
   }

   /**
    * The root folder must already exist as a ContentFolder; CatalogModel.addProvider creates it
    * before CatalogModel.initialize calls this method.
    */
   public void initialize() throws Exception {
      String connType = this.getConnectionType();
      Folder folder = CatalogModel.get().getProviderRoot(connType);
      ContentFolder cfolder = (ContentFolder)folder;
      cfolder.setOpenedIconResource(this.getRootOpenIconResource());
      cfolder.setIconResource(this.getRootClosedIconResource());
   }

   /**
    * A null path puts the provider root at the catalog's root folder, since CatalogModel treats a
    * blank path as the root.
    */
   public String getRootPath() {
      return null;
   }

   /**
    * The class name must equal the connection type exactly, so a subclass of the expected
    * Connection is not served. Null comes back in that case and for a null connection, and
    * CatalogModel then registers nothing.
    */
   public Content[] constructContent(Connection connection) throws IOException {
      Content[] contents = null;
      if(connection != null) {
         String connType = this.getConnectionType();
         String cname = connection.getClass().getName();
         if(cname.equals(connType)) {
            contents = SourceCache.getSource(connection).getRoots();
         }
      }

      return contents;
   }

   public void performAction(ContentAction action) {
      Content content = action.getContent();
      ContentProvider cp = CatalogModel.getProvider(content);
      // Content that resolves to another provider, or to none, is ignored.
      if(cp != null && cp == this) {
         switch(action.getId()) {
         case 0:
            Object dialogSource = action.getSource();
            this.openConnectionDialog(dialogSource, content);
            // With interruptFlag at 0 this ends case 0; otherwise control falls through and the
            // context menu opens as well.
            if(CatalogModel.interruptFlag == 0) {
               break;
            }
         case 1:
            Object src = action.getSource();
            this.openContextMenu(src, content);
         }
      }

   }

   protected void openConnectionDialog(Object src, Content content) {
   }

   protected void openContextMenu(Object src, Content content) {
      // Only a MouseEvent gives a place to show the menu, and its source must be a Component.
      if(src != null && src instanceof MouseEvent) {
         MouseEvent me = (MouseEvent)src;
         JPopupMenu pmenu = null;
         if(content instanceof Folder) {
            pmenu = this.constructFolderMenu((Folder)content);
         } else {
            MenuManager mgr = getMenuManager();
            if(mgr != null) {
               // Menus are matched by their text against the content's type names.
               JMenu[] menus = mgr.constructMenus();
               String cTypes[] = content.getAvailableContentTypes();
               JMenu menu = this.findMatchingMenu(menus, cTypes);
               if(menu != null) {
                  this.applyContentToMenu(menu, content);
                  pmenu = this.toPopupMenu(menu);
               }
            }
         }

         if(pmenu != null) {
            pmenu.show((Component)me.getSource(), me.getX(), me.getY());
         }
      }

   }

   /**
    * Recurses into submenus so that nested ContextMenuAction items also get the content; other
    * actions are left unchanged.
    */
   private void applyContentToMenu(JMenu menu, Content content) {
      int count = menu.getItemCount();
      int i = 0;

      do {
         if(i >= count) {
            break;
         }

         JMenuItem mi = menu.getItem(i);
         Action action = mi.getAction();
         if(action != null && action instanceof ContextMenuAction) {
            ((ContextMenuAction)action).setContent(content);
         }

         if(mi instanceof JMenu) {
            this.applyContentToMenu((JMenu)mi, content);
         }

         ++i;
      } while(CatalogModel.interruptFlag == 0);

   }

   /**
    * Folder content gets one refresh item bound to that folder instead of the MenuManager menus.
    */
   protected JPopupMenu constructFolderMenu(Folder folder) {
      JPopupMenu popup = new JPopupMenu();
      ContextMenuAction action = new RefreshContextMenuAction();
      action.setContent(folder);
      popup.add(action);
      return popup;
   }

   /**
    * Adds the menu's items to the new popup by index, from 0 up to the count read before the loop.
    */
   private JPopupMenu toPopupMenu(JMenu menu) {
      JPopupMenu popup = new JPopupMenu();
      int count = menu.getItemCount();
      int i = 0;

      do {
         if(i >= count) {
            break;
         }

         popup.add(menu.getItem(i));
         ++i;
      } while(CatalogModel.interruptFlag == 0);

      return popup;
   }

   /**
    * Type order wins over menu order: the first type that has a menu whose text equals it exactly,
    * case included, selects that menu. Example: types {shp, img} with menus [img, shp] give the
    * shp menu. The result is null when no type matches.
    */
   private JMenu findMatchingMenu(JMenu[] menus, String[] mtypes) {
      int flag = CatalogModel.interruptFlag;
      JMenu menu = null;
      int i = 0;

      do {
         if(menu != null || i >= mtypes.length) {
            return menu;
         }

         String mtype = mtypes[i];
         int j = 0;

         do {
            if(menu != null || j >= menus.length) {
               break;
            }

            JMenu candidate = menus[j];
            if(candidate.getText().equals(mtype)) {
               menu = candidate;
            }

            ++j;
         } while(flag == 0);

         ++i;
      } while(flag == 0);

      return menu;
   }

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, keeping it as the cause.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
      }
   }
}
