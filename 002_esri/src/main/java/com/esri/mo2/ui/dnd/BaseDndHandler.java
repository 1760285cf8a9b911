/*
 * Gives drag-and-drop handlers shared defaults: a component reference set through setComponent, a
 * one-shot dispose that clears it, a flavor check against getSupportedDataFlavors, and drag-side
 * hooks that do nothing or return null until a subclass overrides them.
 */
package com.esri.mo2.ui.dnd;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDropEvent;

public abstract class BaseDndHandler implements DndHandler
{
  protected Component m_component;
  /**
   * Set once by dispose; a second dispose call throws IllegalArgumentException.
   */
  private boolean disposed = false;
  public static boolean stopOnFirst;

 public boolean isDisposed()
 {
  return disposed;
 }

 public void dispose()
 {
  if (disposed)
  {
   throw new IllegalArgumentException();
  }
  disposed = true;
  m_component = null;
 }

  /**
   * True when the transferable reports any flavor from getSupportedDataFlavors, and false for a
   * null transferable; with stopOnFirst set, only the first listed flavor is tested.
   */
  public boolean isTransferableSupported(Transferable transferable)
  {
   boolean stopOnFirst = BaseDndHandler.stopOnFirst;
    DataFlavor[] thisDfSet = this.getSupportedDataFlavors();

    if (transferable == null)
      return false;

    for (int i = 0; i < thisDfSet.length; i++)
    {
      if (transferable.isDataFlavorSupported(thisDfSet[i]))
      {
        return true;
      }
      if (stopOnFirst) break;
    }
    return false;
  }

  public void setComponent(Component comp)
  {
    m_component = comp;
  }

  public void dropSuccess(DragSourceDropEvent evt) {}

  public void dropFailed(DragSourceDropEvent evt) {}

  public Transferable getTransferable(DragGestureEvent evt)
  {
    return null;
  }

  public Cursor getDragCursor(){ return null;}
}
