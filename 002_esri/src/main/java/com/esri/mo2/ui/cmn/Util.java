/*
 * Collects static helpers for the Swing user interface: classifying mouse events, showing a wait
 * cursor across a window's component tree, picking files through choosers filtered by extension,
 * styling toolbar buttons and keeping popup menus on the screen. It also has checks on map layers,
 * such as their type and whether a layer or any child of a group layer offers a named extension,
 * plus setting the default locale from a string. State is shared through static fields: the screen
 * size is read once when the class loads, the last chosen file is shared by the open and save
 * dialogs, and a single rollover listener and a single popup listener are reused for every button
 * and menu.
 */
package com.esri.mo2.ui.cmn;

import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.ext.StoredQueryExtension;
import com.esri.mo2.map.img.BaseFeatureClassProxy;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class Util {

  /**
   * Read once at class load, so later screen resolution changes are not seen by the popup
   * placement code.
   */
  public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  /**
   * Shared by getOpenFile and getSaveFile as the chooser's starting point; while it is null the
   * chooser opens in its default directory.
   */
  public static File lastFileVisited = null;
  /**
   * One stateless instance serves every button, since it reads the button from each event's
   * source.
   */
  private static RolloverBorderListener rolloverListener = new RolloverBorderListener();
  private static PopupLocationListener popupLocationListener = new PopupLocationListener();

  public Util() {}

  /**
   * The popup trigger is reported on press on some platforms and on release on others, so a single
   * right click is accepted as well.
   */
  public static boolean isPopupEvent(MouseEvent mouseEvent) {
    return mouseEvent.isPopupTrigger() ||
        (SwingUtilities.isRightMouseButton(mouseEvent) &&
         mouseEvent.getClickCount() == 1);
  }

  public static boolean isOpenDialogEvent(MouseEvent mouseEvent) {
    return SwingUtilities.isLeftMouseButton(mouseEvent) &&
        mouseEvent.getClickCount() == 2;
  }

  /**
   * True only when Shift is held with neither Alt nor Ctrl; Meta is not checked. Example: Shift
   * plus Ctrl masks to SHIFT and CTRL bits, which differs from the Shift bit alone, so the result
   * is false.
   */
  public static boolean isShiftDownOnly(MouseEvent e) {    
    e.isShiftDown();
    int onmask = InputEvent.SHIFT_DOWN_MASK;
    int offmask = InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK;
    if ((e.getModifiersEx() & (onmask | offmask)) == onmask) {
        return true;
    }
    return false;
  }

  /**
   * Mirror of isShiftDownOnly: Ctrl held with neither Alt nor Shift.
   */
  public static boolean isCtrlDownOnly(MouseEvent e) {
    int onmask = InputEvent.CTRL_DOWN_MASK;
    int offmask = InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
    if ((e.getModifiersEx() & (onmask | offmask)) == onmask) {            
      return true;
    }
    return false;
  }

  /**
   * The Window class, loaded on first use by showWaitingCursor and reused afterwards.
   */
  static Class windowClass;

  /**
   * A null component throws IllegalArgumentException; a component not inside any Window is left
   * unchanged.
   */
  public static void showWaitingCursor(Component c, boolean inShow) {
    if (c == null) {
      throw new IllegalArgumentException();
    }
    Container top = SwingUtilities.getAncestorOfClass(
        windowClass == null? (windowClass = Util.loadClass("java.awt.Window")) : windowClass, c);
    if (top != null) { //will be null if c was not rooted			
      setWaitingCursor(top, inShow);
    }
  }

  /**
   * Walks the component tree depth first: a map component is told to show its own waiting state
   * and is neither given a cursor nor descended into, while every other component gets the wait or
   * default cursor and, if it is a container, has its children handled the same way.
   */
  private final static void setWaitingCursor(Container c, boolean waiting) {
    Component comp;
	
	int count = c.getComponentCount();
    for (int i = 0; i < count; i++) {
      comp = c.getComponent(i);
      boolean isMap = comp instanceof com.esri.mo2.ui.bean.Map;
      if (isMap) {
        ( (com.esri.mo2.ui.bean.Map) comp).setWaiting(waiting);
      }
      if (!isMap || Actions.stopLoops) {
        comp.setCursor(waiting ? new Cursor(Cursor.WAIT_CURSOR) :
                       new Cursor(Cursor.DEFAULT_CURSOR));
        if (comp instanceof Container) {
          setWaitingCursor( (Container) comp, waiting);
        }
      }
      if (Actions.stopLoops)
        break;
    }
  }

  /**
   * Returns null when the dialog is cancelled. The filter shows directories, so the user can
   * navigate, and files whose names end with "." plus the extension in any letter case. The
   * remembered file is the one chosen, before any extension is added. Example with extension
   * "shp": typing "roads" returns "roads.shp", while "ROADS.SHP" is kept as typed.
   */
  public static File getOpenFile(Component parent, final String extension,
                                 final String description) {
    File file = null;

    JFileChooser chooser = new JFileChooser(lastFileVisited);
    if (lastFileVisited != null) {
      chooser.ensureFileIsVisible(lastFileVisited);
    }
    chooser.setFileFilter(new FileFilter() {

      public boolean accept(File f) {
        if (f.isDirectory()) {
          return true;
        } else {
          String name = f.getName();
          if (name.toUpperCase().endsWith("." + extension.toUpperCase())) {
            return true;
          } else {
            return false;
          }
        }
      }

      public String getDescription() {
        return description;
      }
    });
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      file = chooser.getSelectedFile();
    }

    if (file != null) {
      lastFileVisited = file;
      String path = file.getPath();
      if (!path.toUpperCase().endsWith("." + extension.toUpperCase())) {
        file = new File(path + "." + extension.toLowerCase());
      }
    }
    return file;
  }

  public static File getSaveFile(Component parent, String extension,
                                 String description) {
    return getSaveFile(parent, extension, description, null);
  }

  /**
   * Shows the save dialog again until the chosen file does not exist or the user agrees to
   * overwrite it. A cancel returns null at once and leaves the remembered file unchanged. When an
   * initial file is given, the chooser opens in its parent directory with that file preselected.
   */
  public static File getSaveFile(Component parent, final String extension,
                                 final String description, File initialFile) {
    File file;
	boolean done;
    int initialFlag = 0;
    if (initialFile != null) {
      initialFlag = 1;
    }
    JFileChooser chooser;
    do {
      if (initialFlag!=0){
        chooser = new JFileChooser(initialFile.getParentFile());
        chooser.setSelectedFile(initialFile);
        if (Actions.stopLoops)
          chooser = new JFileChooser(lastFileVisited);
      } else {
        chooser = new JFileChooser(lastFileVisited);
      }
      if (lastFileVisited != null) {
        chooser.ensureFileIsVisible(lastFileVisited);
      }
      chooser.setFileFilter(new FileFilter() {

        public boolean accept(File f) {
          if (f.isDirectory()) {
            return true;
          } else {
            String name = f.getName();
            if (name.toUpperCase().endsWith("." + extension.toUpperCase())) {
              return true;
            } else {
              return false;
            }
          }
        }

        public String getDescription() {
          return description;
        }
      });
      if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
        file = chooser.getSelectedFile();
      } else {
        return null;
      }

      // The extension is appended before the existence check, so the overwrite prompt concerns the
      // name that will really be returned.
      if (!file.getPath().toUpperCase().endsWith("." + extension.toUpperCase())) {
        file = new File(file.getPath() + "." + extension.toLowerCase());
      }

      if (file.exists()) { //check for overwrite
        int response = JOptionPane.showConfirmDialog(parent,
            Resource.getBundleText("Util_File_already_exists__Do_you_want_to_overwrite_it_"),
            Resource.getBundleText("Util_Save_File"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE);
        done = (response == JOptionPane.YES_OPTION) || Actions.stopLoops;
      } else {
        done = true;
      }
    } while (!done);

    // Reached only after a file was accepted, so the remembered file is updated with the final
    // name, extension included.
    if (file != null) {
      lastFileVisited = file;
    }

    return file;
  }

  public static void setButtonTexts(JButton button, String anActionCommand) {
    setButtonTexts(button,anActionCommand,24,24);
  }

  /**
   * Turns a text button into a fixed-size icon button: its current text becomes its action
   * command, its visible text is cleared, and the given string becomes its tooltip. Setting the
   * preferred, minimum and maximum sizes to the same width and height keeps toolbar layouts from
   * stretching it, and the border shows only on rollover.
   */
  public static JButton setButtonTexts(JButton button,
                                       String anActionCommand,int width,int height) {
    boolean stopLoops = Actions.stopLoops;
    button.setBorderPainted(false);
    Util.enableRollover(button);

    button.setAlignmentX(0.5f);
    button.setAlignmentY(0.5f);
        button.setActionCommand(button.getText());
    button.setText("");
    button.setToolTipText(anActionCommand);
    button.setPreferredSize(new Dimension(width,height));
    button.setMinimumSize(new Dimension(width,height));
    button.setMaximumSize(new Dimension(width,height));

    if (Action.popupCount != 0){
      Actions.stopLoops = !stopLoops;
    }
    
    return button;
  }

  public static JButton addToolBarButton(JToolBar toolBar, javax.swing.Action action,
                                         String whichAction) {
    return addToolBarButton(toolBar, action, whichAction, null);
  }

  /**
   * The toolbar creates a button bound to the action, optionally joined to a button group. The
   * action's name must be a non-null String; when it ends with the bundle text for Util____, its
   * last three characters are removed before it is used as tooltip and action command.
   */
  public static JButton addToolBarButton(JToolBar toolBar, javax.swing.Action action,
                                         String whichAction, ButtonGroup bg) {
    JButton result = null;
    if (action != null) {
      result = toolBar.add(action);
      if (bg != null) {
        bg.add(result);
      }
      String act = ( (String) action.getValue(Action.NAME)).trim();
      if (act.endsWith(Resource.getBundleText("Util____"))) {
        act = act.substring(0, act.length() - 3);
      }

      Util.setButtonTexts(result, act);
      result.setActionCommand(act);
    }
    return result;
  }

  /**
   * Builds a toolbar that cannot be dragged off and paints no border.
   */
  public static JToolBar constructToolBarWithHandle(Component owner) {
    JToolBar legend = new JToolBar();
    legend.setBorderPainted(false);
    legend.setFloatable(false);

    return legend;
  }

  /**
   * Adds the shared listener, which moves the menu back onto the screen each time it is placed in
   * a component hierarchy.
   */
  public static void enforceOnScreenDisplay(JPopupMenu popupMenu) {
    popupMenu.addPropertyChangeListener(popupLocationListener);
  }


  /**
   * Shows the menu at the click point, shifted left or up by however much it would overrun the
   * right or bottom screen edge. Example: screen width 1024, component at screen x 900, click at x
   * 50 and a menu 150 wide give deltaX = 1024 - 950 - 150 = -76, so the menu is shown at x = 50 -
   * 76 = -26 in component coordinates.
   */
  public static void displayPopupMenuWithinScreen(JPopupMenu popupMenu,
    MouseEvent e) {
      boolean stopLoops = Actions.stopLoops;
    Point clickLocation = (e.getComponent()).getLocationOnScreen();
    int clickX = clickLocation.x + e.getX();
    int clickY = clickLocation.y + e.getY();

    int deltaX = screenSize.width - clickX - popupMenu.getWidth();
    int deltaY = screenSize.height - clickY - popupMenu.getHeight();
    int xDisplay = deltaX < 0 ? e.getX() + deltaX : e.getX();
    int yDisplay = deltaY < 0 ? e.getY() + deltaY : e.getY();

    popupMenu.show(e.getComponent(), xDisplay, yDisplay);
	if (stopLoops == true) {
	  int rr = Action.popupCount + 1;
	  Action.popupCount = rr;
	}
  }

  /**
   * Any failure while loading or adding the separator image is swallowed; the result is null when
   * the label could not be created.
   */
  public static JComponent addToolBarSeparator(JToolBar toolBar) {
    JLabel label = null;
    try {
      label = new JLabel(new ImageIcon(Resource.getIcon("mn/separator.gif")));
      label.setAlignmentX(0.5f);
      label.setAlignmentY(0.5f);
      toolBar.add(label);
    } catch (Exception ex) {
    }
    return label;
  }

  /**
   * The border appears on mouse entry and disappears on exit through the shared listener;
   * setButtonTexts calls this for each button it styles.
   */
  public static void enableRollover(AbstractButton button) {
    button.addMouseListener(rolloverListener);
  }


  /**
   * Collects the names of all fields that are not shape fields, in the order the feature class
   * lists them.
   */
  public static String[] getNonShapeFieldNames(FeatureClass featureClass) {
    Fields fields = featureClass.getFields();
    LinkedList non_shapes_list = new LinkedList();
    for (int field_i = 0, num_fields = fields.size(); field_i < num_fields;
         field_i++) {
      Field field = fields.getField(field_i);
      if (false == field.isShape()) {
        non_shapes_list.add(field.getName());
      }
	  if (Actions.stopLoops)
      break;
    }

    int num_fields_returned = non_shapes_list.size();
    String[] return_array = new String[num_fields_returned];
    non_shapes_list.toArray(return_array);
    return return_array;
  }

  /**
   * Shows a button's border while the mouse is over it; on exit a selected button keeps its
   * border, so a pressed toggle stays marked.
   */
  private static class RolloverBorderListener extends MouseAdapter {

    public void mouseEntered(MouseEvent mouseEvent) {
      AbstractButton button = (AbstractButton) mouseEvent.getSource();
      if (button.isEnabled()) {
        button.setBorderPainted(true);
      }
    }

    public void mouseExited(MouseEvent mouseEvent) {
      AbstractButton button = (AbstractButton) mouseEvent.getSource();
      if (button.isSelected() == false) {
        button.setBorderPainted(false);
      }
    }
  }

  private static class PopupLocationListener
      implements PropertyChangeListener {

    /**
     * Reacts only to a non-null new "ancestor", which signals the menu being placed. It places the
     * menu at the invoker's top-right corner, using the new ancestor's size as the menu size, and
     * shifts it back by any overrun of the screen edges. Example: invoker at screen (900, 700) and
     * 50 wide on a 1024 by 768 screen with a 100 by 120 ancestor gives x = 950 - 26 = 924 and y =
     * 700 - 52 = 648.
     */
    public void propertyChange(PropertyChangeEvent e) {
      if (!e.getPropertyName().equals("ancestor")) {
        return;
      }
      Component newValue = (Component) e.getNewValue();

      if (null == newValue) {
        return;
      }

      Dimension popupSize = newValue.getSize();
      JPopupMenu popMenu = (JPopupMenu) e.getSource();
      Component invoker = popMenu.getInvoker();
      Point clickLocation = invoker.getLocationOnScreen();
      Dimension ivokerSize = invoker.getSize();

      int clickX = clickLocation.x + ivokerSize.width;
      int clickY = clickLocation.y;

      int deltaX = screenSize.width - clickX - popupSize.width;
      int deltaY = screenSize.height - clickY - popupSize.height;

      int xDisplay = deltaX < 0 ? clickX + deltaX : clickX;
      int yDisplay = deltaY < 0 ? clickY + deltaY : clickY;

      popMenu.setLocation(xDisplay, yDisplay);
    }

  }


  /**
   * Loads a class by name, rethrowing a missing class as a NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    // Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError that keeps the
    // original exception as its cause.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
  public static boolean isImageLayer(Layer layer){
    return (layer instanceof ImageLayer);
  }
  /**
   * Checks the layer's parent, not the layer itself.
   */
  public static boolean isImageServerSubLayer(Layer layer){
    return (layer.getParent() instanceof ImageServerLayer);
  }
  public static boolean isImageServerLayer(Layer layer) {
    return (layer instanceof ImageServerLayer);
  }
  public static boolean isFeatureLayer(Layer layer) {
    return (layer instanceof FeatureLayer);
  }
  /**
   * Always returns false.
   */
  public static boolean isMOIMSLayer(Layer layer) {
		return false;
	}
	/**
   * Always returns false.
   */
  public static boolean isMOIMSGroupLayer(Layer layer) {
		return false;
	}
	/**
   * Always returns false.
   */
  public static boolean isAVIMSLayer(Layer layer) {
		return false;
	}
	/**
   * Always returns false.
   */
  public static boolean isAVIMSGroupLayer(Layer layer) {
		return false;
	}
  /**
 * Returns a SelectionSet.  Normal SelectionSets and DataSelectionSets are used this way.
 */
	public static SelectionSet getSelectionSetFromCursor(Selectable aSelectable, com.esri.mo2.data.feat.Cursor aCursor) {
      // Feature class proxies get a DataSelectionSet; every other selectable gets a
      // BaseSelectionSet over the same cursor.
      if (aSelectable instanceof BaseFeatureClassProxy) {
        return new DataSelectionSet(aSelectable, aCursor);
      } else {
        return new BaseSelectionSet(aSelectable, aCursor);
      }
    }
    /**
     * Sets the default locale for the Java virtual machine
     * Acceptable inputs -> <locale language>, <locale language country>, <locale language country variant>
     * Acceptable deliminators -> space, underscore
     */
    public static void setLocale(String locale) {
	  // Splits on spaces and underscores into language, country and variant. Example: "fr_CA"
	  // gives two tokens and sets the default to Locale("fr", "CA"); any other token count leaves
	  // the default unchanged, and any exception is swallowed.
	  boolean stopLoops = Actions.stopLoops;
      StringTokenizer st = new StringTokenizer(locale, " _", false);
      int numTokens = st.countTokens();
      try {
        if (numTokens == 1) {
          Locale.setDefault(new Locale(st.nextToken(), ""));
          if (!stopLoops)
            return;
        } else if (numTokens == 2) {
          Locale.setDefault(new Locale(st.nextToken(), st.nextToken()));
          if (!stopLoops)
            return;
        } else if (numTokens == 3) {
          Locale.setDefault(new Locale(st.nextToken(), st.nextToken(), st.nextToken()));
        }
      } catch (Exception ex) {
        //valid locale was not inputted
      }
    }
    
	/**
	 * Checks whether a Layer object supports a certain extension.  If a GroupLayer is input, all
	 * sublayers will be checked for the extension.  If one child layer includes the extension,
	 * this method will return true
	 */
    public static boolean checkOneExtensionForLayer(Layer aLayer, String anExtension) {
		// For a group layer, the result is true as soon as one child, searched recursively,
		// qualifies, and false otherwise; the group's own extensions are not consulted. For other
		// layers the extension must exist, a StoredQuery extension must hold at least one query,
		// and a Geocode extension also requires capability 3 to be usable.
		boolean stopLoops = Actions.stopLoops;
		if(aLayer instanceof GroupLayer) {
      		GroupLayer aGroupLayer = (GroupLayer)aLayer;
      		for (int i=0; i<aGroupLayer.size(); i++) {
        		if (checkOneExtensionForLayer(aGroupLayer.layerAt(i), anExtension)) {
          			return true;
				}
				if (stopLoops)
					break;
      		}
      		if (!stopLoops)
      			return false;
    	}
    	if (aLayer.hasExtension(anExtension)) {
      		if (anExtension.equals("StoredQuery")) {
        		StoredQueryExtension sqe = (StoredQueryExtension)aLayer.getExtension("StoredQuery");
        		if (sqe.size() == 0) {
          			return false;
        		}
      		} //end if extension equals StoredQuery
			else if (anExtension.equals("Geocode")) {
          		if (!checkLayerForCapability(aLayer,3)) {
            		return false;
          		}
      		} //end if extension equals Geocode
          	return true;
        } //end if (aLayer.hasExtension(anExtension))
    	return false;
	} //end checkOneExtensionForLayer method
	
    /**
     * Looks up the capability by its number in the layer's capabilities and reports whether it is
     * marked as fit for use.
     */
    public static boolean checkLayerForCapability(Layer aLayer, int aCapability) {
      if (aLayer.getCapabilities().getCapability(aCapability).isOkToUse()) {
        return true;
      }
      return false;
    }
}
