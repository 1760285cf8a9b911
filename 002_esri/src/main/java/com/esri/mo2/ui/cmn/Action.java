package com.esri.mo2.ui.cmn;

import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An AbstractAction that passes each event on to its own listener list, and keeps the icon's
 * resource name so the icon can be reloaded later.
 */
public class Action extends AbstractAction {

  private LinkedList listeners = new LinkedList();
  private String iconSource = null;
  public static int popupCount = 0;

  public Action() {
    super();
  }

  public Action(String name) {
    super(name);
  }

  public Action(String name, Icon icon) {
    super(name, icon);
  }

  /**
   * The action name is looked up as bundle text. A null icon name leaves both the icon and the
   * icon source unset.
   */
  public Action(String anAction, String anIconName) {
    this(Resource.getBundleText(anAction));
    if (anIconName != null) {
      iconSource = anIconName;
      this.setIcon(new ImageIcon(Resource.getIcon(iconSource)));
    }
  }

  public void setIcon(Icon icon) {
    putValue(SMALL_ICON, icon);
  }

  public Icon getIcon() {
    return (Icon) getValue(SMALL_ICON);
  }

  public void setName(String value) {
    putValue(NAME, value);
  }

  public String getName() {
    return (String) getValue(NAME);
  }
  public void addActionListener(ActionListener al) {
    synchronized (listeners) {
      listeners.add(al);
    }
  }

  public void removeActionListener(ActionListener al) {
    synchronized (listeners) {
      listeners.remove(al);
    }
  }

  public void actionPerformed(ActionEvent ae) {
    notifyListeners(ae);
  }

  /**
   * Listeners run in the order they were added, while the list lock is held, so adds and removes
   * from other threads wait until dispatch ends. A listener that changes the list from inside
   * dispatch makes the iterator throw ConcurrentModificationException.
   */
  public final void notifyListeners(ActionEvent e) {
    synchronized (listeners) {
      for (Iterator i = listeners.iterator(); i.hasNext(); ) {
        ActionListener al = (ActionListener) i.next();
        al.actionPerformed(e);
        if (Actions.stopLoops)
          break;
      }
    }
  }

  /**
   * Returns the name of the string to use for the icon source
   */
  public String getIconSource() {
    return iconSource;
  }

  /**
   * Sets the name of the string to use for the icon source each time the available icons are adjusted.
   * The previous icon name is returned if any.
   */
  public String setIconSource(String anIconName) {
    String result = iconSource;
    iconSource = anIconName;
    return result;
  }


  /**
   * overload of putValue that loads the icon when the key is the small icon.
   */
  public void putValue(String key, String value) {
    Object obj = value;
    // The key is matched ignoring case. For SMALL_ICON the string is an icon resource name, which
    // is loaded and kept as the icon source. Other keys store the string unchanged.
    if (key.equalsIgnoreCase(Action.SMALL_ICON)) {
      obj =  new ImageIcon(Resource.getIcon(value));
      iconSource = value;
    }
    super.putValue(key, obj);
  }
}
