/*
 * Contract for one kind of drag-and-drop payload: building the transferable and cursor for a drag,
 * naming and matching accepted flavors, performing a drop and hearing how a drag ended. DndManager
 * calls setComponent before using a handler.
 */
package com.esri.mo2.ui.dnd;

import com.esri.mo2.gc.Disposable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDropEvent;

public interface DndHandler extends Disposable
{
	public Transferable     getTransferable (DragGestureEvent evt);
	public void             handleDrop      (Transferable tr, DropTargetDropEvent evt) throws Exception;
	public DataFlavor[]     getSupportedDataFlavors();
  public boolean          isTransferableSupported(Transferable transferable);
  public Cursor           getDragCursor ();
  public void             setComponent      (Component comp);
  public void             dropFailed(DragSourceDropEvent evt);
  public void dropSuccess(DragSourceDropEvent evt);
}
