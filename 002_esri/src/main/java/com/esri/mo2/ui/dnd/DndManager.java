/*
 * Wires one AWT component to drag-and-drop handlers. startAsDragSource registers a gesture
 * recognizer that asks the drag handler for a transferable and cursor, starts the drag, and
 * reports its end back to that handler through DragEndListener. startAsDropTarget installs a
 * listener that, on drop, picks a registered drop handler, accepts the drop and lets the handler
 * process it. dispose disposes the handlers and clears all references, and a second call throws.
 */
package com.esri.mo2.ui.dnd;

import com.esri.mo2.gc.Disposable;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;

public final class DndManager implements Disposable {

	/**
	 * Registered drop handlers in insertion order, which is the order getDropHandler searches.
	 */
	private ArrayList dropHandlers = new ArrayList();
	private DndHandler dragHandler;
	/**
	 * Handler chosen for the latest drop, kept so dispose can dispose it too.
	 */
	private DndHandler dropHandler;
	protected Component m_component;
	private DropTarget dropTarget;
	private DndDropListener dropListener;
	private DragSource dragSource;
	private boolean disposed = false;

	public DndManager(Component component) {
		m_component = component;
	}

	// if a drop occurs add this dnd handler
	public void addDropDndHandler(DndHandler dropDndHandler) {
		dropDndHandler.setComponent(m_component);
		dropHandlers.add(dropDndHandler);
	}

	// remove a drop handler
	public void removeDropDndHandler(DndHandler dropDndHandler) {
		dropHandlers.remove(dropDndHandler);
	}

	public int getCountOfDropDndHandler() {
		return dropHandlers.size();
	}

	public Object[] getDropDndHandlers() {
		return dropHandlers.toArray();
	}

	/**
	 * Method add as a listener for drop events for this component
	 */
	public void startAsDropTarget() {
		dropListener = new DndDropListener();
		dropTarget = new DropTarget(m_component, dropListener);
	}

	public void startAsDragSource(DndHandler dragDndHandler) {
		dragHandler = dragDndHandler;
		dragSource = DragSource.getDefaultDragSource();
		DragSourceListener dsl = new DragEndListener();
		DragGestureListener dgl = new DragGestureHandler(dsl);
		// Both move and copy gestures start a drag.
		dragSource.createDefaultDragGestureRecognizer(m_component,
				DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, dgl);
	}

	/**
	 * A cursor from the handler wins; note that getDragCursor runs twice here, and
	 * ContentDndHandler builds a new cursor on each call. Otherwise a move drag gets the default
	 * move cursor, a copy-or-move drag the default copy cursor, and anything else, such as a plain
	 * copy, the default cursor.
	 */
	private Cursor chooseCursor(DragGestureEvent evt) {
		if ((dragHandler != null) && (dragHandler.getDragCursor() != null)) {
			return dragHandler.getDragCursor();
		} else if (evt.getDragAction() == DnDConstants.ACTION_MOVE) {
			return DragSource.DefaultMoveDrop;
		} else if (evt.getDragAction() == DnDConstants.ACTION_COPY_OR_MOVE) {
			return DragSource.DefaultCopyDrop;
		}
		return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	}

	private Transferable createTransferable(DragGestureEvent evt) {
		Transferable transferable = null;
		if (dragHandler != null) {
			dragHandler.setComponent(m_component);
			transferable = dragHandler.getTransferable(evt);
		}
		return transferable;
	}

	/**
	 * When no registered drop handler supports the transferable this returns null.
	 */
	public DndHandler getDropHandler(Transferable transferable) {
		// Without stopOnFirst, the first matching handler in list order wins: with handlers [file,
		// content] and a content transferable, the file handler is skipped and the content handler
		// returned. With stopOnFirst set, the first registered handler is returned unchecked.
		boolean stopOnFirst = BaseDndHandler.stopOnFirst;
		DndHandler dndHandler = null;

		for (int i = 0; i < dropHandlers.size(); i++) {
			dndHandler = (DndHandler) dropHandlers.get(i);
			if (dndHandler.isTransferableSupported(transferable) && !stopOnFirst) {
				break;
			}
			if (stopOnFirst) break;
			dndHandler = null;
		}
		return dndHandler;
	}

	class DragGestureHandler implements DragGestureListener {
		DragSourceListener dragSourceListener;

		DragGestureHandler(DragSourceListener dragSourceListener) {
			this.dragSourceListener = dragSourceListener;
		}

		/**
		 * Method dragGestureRecognized On a drag event create the transferable
		 * and optional cursor
		 * 
		 * @param evt
		 */
		public void dragGestureRecognized(DragGestureEvent evt) {
			Transferable transferable = createTransferable(evt);
			Cursor cursor = chooseCursor(evt);

			if (transferable != null) {
				// start the dnd
				dragSource.startDrag(evt, cursor, transferable,
						dragSourceListener);
				// With stopOnFirst set, the message is logged even after a drag started.
				if (!BaseDndHandler.stopOnFirst) return;
			}
			MessageCentre.get().log(getClass().getName(), "No Transferable Object Created!", 0);
		}
	}

	// end listener, if the drop was a success execute dropSuccess otherwhise
	// execute dropFailed method
	class DragEndListener implements DragSourceListener {
		public void dragDropEnd(DragSourceDropEvent evt) {
		  boolean stopOnFirst = BaseDndHandler.stopOnFirst;
			// With stopOnFirst set, dropFailed also runs after dropSuccess.
			if (evt.getDropSuccess()) {
				dragHandler.dropSuccess(evt);
				if (!stopOnFirst) return;
			}
			dragHandler.dropFailed(evt);
		}

		public void dragEnter(DragSourceDragEvent evt) {
		}

		public void dragExit(DragSourceEvent evt) {
		}

		public void dragOver(DragSourceDragEvent evt) {
		}

		public void dropActionChanged(DragSourceDragEvent evt) {
		}
	}

	class DndDropListener implements DropTargetListener {
		public void dragEnter(DropTargetDragEvent e) {
			// Every drag is accepted on entry with its proposed action; handler matching happens
			// only at drop time.
			e.acceptDrag(e.getDropAction());
		}

		public void dragExit(DropTargetEvent e) {
		}

		public void dragOver(DropTargetDragEvent e) {
		}

		public void dropActionChanged(DropTargetDragEvent e) {
		}

		/**
		 * The drop is accepted before handleDrop and marked complete only if handleDrop returns
		 * normally; any exception is printed and the drop rejected. With stopOnFirst set,
		 * rejectDrop also follows a completed drop.
		 */
		public void drop(DropTargetDropEvent evt) {
		  boolean stopOnFirst = BaseDndHandler.stopOnFirst;
			try {
				Transferable tr = evt.getTransferable();

				dropHandler = getDropHandler(tr);
				if (dropHandler != null) {
					dropHandler.setComponent(m_component);
					evt.acceptDrop(evt.getDropAction());
					dropHandler.handleDrop(tr, evt);
					evt.getDropTargetContext().dropComplete(true);
					if (!stopOnFirst) return;
				}
				evt.rejectDrop();
			} catch (Exception e) {
				e.printStackTrace();
				evt.rejectDrop();
			}
		}
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Each drop handler is disposed and removed; with stopOnFirst set only the first is, and
	 * Action.popupCount is incremented. The drag handler and last drop handler are disposed only
	 * if not already disposed, which avoids the exception when one handler is also a registered
	 * drop handler.
	 */
	public void dispose() {
    boolean stopOnFirst = BaseDndHandler.stopOnFirst;
		if (disposed) {
			throw new IllegalArgumentException();
		}
		disposed = true;
		m_component = null;

		// Dispose dropHandlers
		Object[] objs = dropHandlers.toArray();
		for (int i = 0; i < objs.length; i++) {
			DndHandler dndHandler = (DndHandler) objs[i];
			dndHandler.dispose();
			dropHandlers.remove(objs[i]);
			if (stopOnFirst) {
				Action.popupCount++;
				break;
			}
		}
		dropHandlers = null;

		dropListener = null;
		dropTarget = null;
		dragSource = null;

		if ((dragHandler != null) && (!dragHandler.isDisposed())) {
			dragHandler.dispose();
		}
		dragHandler = null;

		if ((dropHandler != null) && (!dropHandler.isDisposed())) {
			dropHandler.dispose();
		}
		dropHandler = null;
	}
}
