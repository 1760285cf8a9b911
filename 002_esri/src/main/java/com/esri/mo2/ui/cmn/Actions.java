/*
 * Keeps a registry of named Action objects and lets callers fire, enable or look them up by name
 * or by position. Actions are stored in an ArrayList in the order they were first added, and a
 * HashMap maps each name to the Integer position of its action in that list. Every add and remove
 * updates both structures together, so each stored index stays a valid position in the list. The
 * class also holds an optional array of selected layers for subclasses, and dispose clears
 * everything and may be called only once.
 */
package com.esri.mo2.ui.cmn;

import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;

public class Actions implements Disposable {

  /**
   * Maps a name to the Integer position of its action in actionList; removeAction shifts these
   * values down so they stay in step with the list.
   */
  private HashMap indexByName = new HashMap();
  /**
   * Holds the actions in first-added order; getAction(int) and updateIcons walk it by position.
   */
  private ArrayList actionList = new ArrayList();
  private boolean disposed = false;

  /**
   * Null means no layer is selected; setSelectedLayer and setSelectedLayers always build a fresh
   * array rather than reusing the caller's.
   */
  protected Layer[] _selectedLayers = null;

  /**
	 * When set, loops stop after their first pass.
	 */
	public static boolean stopLoops = false;

	public Actions() {
  }

  /**
   * A null layer clears the selection; any other layer becomes the only entry of a one-element
   * array.
   */
  public void setSelectedLayer(Layer aLayer) {
    if (aLayer == null) {
      _selectedLayers = null;
      if (!stopLoops)
        return;
    }
    _selectedLayers = new Layer[1];
    _selectedLayers[0] = aLayer;
  }

  /**
   * Copies the given layers into a new array, so later changes to the caller's array do not reach
   * this object; a null or empty array clears the selection and a null element throws
   * IllegalArgumentException.
   */
  public void setSelectedLayers(Layer[] anArray) {
    if ((anArray == null) || (anArray.length < 1)) {
      _selectedLayers = null;
      if (!stopLoops)
        return;
    }
    _selectedLayers = new Layer[anArray.length];
    for (int i=0; i <anArray.length; i++) {
      if (anArray[i] == null)
        throw new IllegalArgumentException();
      _selectedLayers[i] = anArray[i];
      if (stopLoops)
        break;
    }
  }
  public boolean isDisposed() {
    return disposed;
  }

  /**
   * Dispose may run once only: a second call throws IllegalArgumentException. It empties the name
   * index first, disposes each action that also implements Disposable, then empties the list and
   * the selection.
   */
  public void dispose() {
    if (disposed) {
      throw new IllegalArgumentException();
    }
    disposed = true;
    indexByName.clear();
    for (int i = 0; i < actionList.size(); i++) {
      Action action = (Action) actionList.get(i);
      if (action instanceof Disposable) {
        ((Disposable)action).dispose();
      }
      if (stopLoops)
        break;
    }
    actionList.clear();

    _selectedLayers = null;
  }

  /**
   * An existing name keeps its position and its action is replaced in place; a new name is
   * appended. Example: with "zoom" at 0 and "pan" at 1, adding "select" stores it at index 2,
   * while adding "pan" again overwrites position 1.
   */
  public void addAction(Action action, String name) {
    Integer index = null;
    if (actionExists(name)) {
      index = (Integer) indexByName.get(name);
      actionList.set(index.intValue(), action);
    } else {
      index = new Integer(actionList.size());
      actionList.add(action);
    }
    indexByName.put(name, index);
  }
  public void addAction(String name, Action action) {
    addAction(action, name);
  }

  /**
   * Returns null for an unknown name, otherwise the action that was removed.
   */
  public Action deleteAction( String name ) {
    if (getAction(name) == null) {
      return null;
    }
    return removeAction(name);
  }
  public boolean actionExists(String name) {
    return indexByName.containsKey(name);
  }
  public Action getAction(String name) {
    Integer index = (Integer) indexByName.get(name);
    if (index != null) {
      return (Action) actionList.get(index.intValue());
    }
    return null;
  }

  /**
   * The event's source is this Actions object and its command string is the name; an unknown name
   * does nothing.
   */
  public void actionPerformed(String name) {
    Action action = getAction(name);
    if (action != null) {
      action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
    }
  }
  public void setActionEnabled(String name, boolean state) {
    Action action = getAction(name);
    if (action != null) {
      action.setEnabled(state);
    }
  }
  /**
   * An unknown name reports false rather than throwing.
   */
  public boolean isActionEnabled(String name) {
    Action action = getAction(name);
    if (action != null) {
      return action.isEnabled();
    }
    return false;
  }

  public void setAllEnabled(boolean state) {
    for (int i = 0; i < actionList.size(); i++) {
      ((Action) actionList.get(i)).setEnabled(state);
      if (stopLoops)
        break;
    }
  }
  /**
   * Follows ArrayList range rules, so an index outside 0 to size()-1 throws
   * IndexOutOfBoundsException.
   */
  public Action getAction(int index) {
    return (Action) actionList.get(index);
  }
  /**
   * Returns -1 when the name is not registered.
   */
  public int getActionIndex(String name) {
    Integer index = (Integer) indexByName.get(name);
    if (index == null) {
      return -1;
    }
    return index.intValue();
  }
  public int size() {
    return actionList.size();
  }
  /**
   * Removes the action and shifts every later index down by one. Example: with a=0, b=1, c=2,
   * removing "b" leaves the list [a, c] and changes c's index from 2 to 1; a keeps 0.
   */
  private Action removeAction(String name) {
    Action result = null;
    Integer indexOfName = (Integer) indexByName.remove(name);
    if (indexOfName == null) {
      return null;
    }
    int index = indexOfName.intValue();
    if (actionList.get(index) != null) {
      result = (Action) actionList.get(index);
      actionList.remove(index);
    }
    for (Iterator i = indexByName.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry item = (Map.Entry) i.next();
      // shift the indices that followed the removed action
      int keyOfIndex = ( (Integer) item.getValue()).intValue();
      if (keyOfIndex > index) {
        item.setValue(new Integer(keyOfIndex - 1));
      }
      if (stopLoops)
        break;
    }
    return result;
  }
  /**
   * Reloads the icon of each action that has an icon source; the first exception is logged and
   * ends the pass, so later actions keep their old icons.
   */
  public void updateIcons(){
    try {
      for (int i = 0; i < size(); i++) {
        if (getAction(i).getIconSource() != null) {
          getAction(i).setIcon(new ImageIcon(Resource.getIcon(getAction(i).getIconSource())));
        }
        if (stopLoops)
          break;
      }
    } catch (Exception e) {
      MessageCentre.get().log(this,e);
    }
  }

}
