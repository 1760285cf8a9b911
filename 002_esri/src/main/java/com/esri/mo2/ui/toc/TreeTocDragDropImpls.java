/*
 * Implements a JTree table of contents whose legend rows can be reordered by dragging, and which
 * passes other kinds of drops to a handler manager. A drag gesture on a LegendNode row paints a
 * translucent picture of that row, records the source path in an outer field and starts a drag
 * carrying a TreePathTransferable. While the drag hovers, the drop listener draws an insertion
 * line and scroll arrows and checks the location. On a valid drop it moves the matching layer in
 * the Layerset and fires a move event to the registered TreeTocListeners. The source path, image,
 * offset, insertion line and drift are shared fields, so the gesture handler must fill them before
 * the drop listener reads them. The protected map and model fields are read here but never
 * assigned by this class, so they must be set before a drop or invalidateToc.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.dnd.ContentDndHandler;
import com.esri.mo2.ui.dnd.DndHandler;
import com.esri.mo2.ui.dnd.DndManager;
import com.esri.mo2.ui.dnd.FileDndHandler;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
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
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Abstract JTree base that owns the drag-and-drop state and the listener list; it is also its own
 * Autoscroll source and a Disposable whose dispose releases the DnD manager and the listeners.
 */
abstract public class TreeTocDragDropImpls extends JTree implements Autoscroll, Disposable {

    /**
     * Gates the console tracing in both listener classes; it starts false and this class never
     * changes it.
     */
    private boolean debug = false;

    // /// storage
    protected Map m_map;
    protected DefaultMutableTreeNode m_rootNode;
    protected DataFrameNode m_dataFrame;
    /**
     * Reloaded by invalidateToc, which the drop code calls to restore the display after a rejected
     * or failed drop.
     */
    protected TreeTocModel m_treeModel;

    // //// comps for DnD
    private TreePath dragSourcePath;
    /**
     * Built in dragGestureRecognized at the size of the dragged row. updateDragFeedback draws it
     * by hand only when DragSource reports that the platform cannot show drag images.
     */
    private BufferedImage dragImage;
    /**
     * Offset of the press point from the row's top-left corner. A press at (40,30) on a row whose
     * bounds start at (20,22) gives (20,8), so the hand-drawn image keeps the same grip under the
     * cursor.
     */
    private Point dragOffset = new Point(); // relative 2D to drag cursor
    /**
     * Pixel margin used both in getAutoscrollInsets and in the top-edge test in autoscroll.
     */
    private static final int AUTOSCROLL_MARGIN = 12;
    /**
     * Compared by reference in updateDragFeedback, so any new path object reported for the cursor
     * resets the horizontal drift.
     */
    private TreePath hoverPath = null; // path of any component being hovered over
    /**
     * A 2-pixel strip under the hovered row; it is kept between passes so the next dragOver can
     * erase the old strip before drawing a new one.
     */
    private Rectangle2D insertionLine = new Rectangle2D.Float(); // changes to show drop
    // location
    private Rectangle2D dragImageBounds = new Rectangle2D.Float(); // current dragged
    // bounds
    private Color insertionColor; // color of insertion line to serve as drop hint
    /**
     * Starts at (0,0). updateDragFeedback updates it on each pass and ignores events that arrive
     * at the same point.
     */
    private Point lastDragLocation = new Point(); // the last location of the drag cursor
    /**
     * Sum of x movement in one direction. It resets on a change of direction or of hovered path,
     * and a magnitude over 20 shows a scroll arrow.
     */
    private int horizontalDrift = 0; // amount of horizontal movement during current drag
    // operation
    private BufferedImage scrollRightImage = new ArrowImage(15, 15, ArrowImage.ARROW_RIGHT);
    private BufferedImage scrollLeftImage = new ArrowImage(15, 15, ArrowImage.ARROW_LEFT);
    /**
     * Set to 1 when the drift passes 20 to the right, -1 when it passes 20 to the left, and 0
     * otherwise or when singleStep is set.
     */
    private int scrollDirection = 0; // indicator of direction of horizontal scrolling
    // to perform
    // ////////////////////////////////////

    public static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 12);
    public static final Font DEFAULT_DATAFRAME_FONT = new Font("SansSerif", Font.PLAIN, 12);
    public static final Font DEFAULT__HIGHLIGHT_DATAFRAME_FONT = new Font("SansSerif", Font.BOLD, 12);

    public static final Color SELECT_COLOR = new Color(0, 0, 100);
    final static Dimension DEFAULT_SIZE = new Dimension(137, 50);
    // /

    protected final int DEFAULT_ROW_HEIGHT = 22;
    /**
     * Creating this adapter registers a default drag gesture recognizer on this tree, so drags
     * start without further setup.
     */
    private LegendDragSourceAdapter dragSourceAdapter;
    /**
     * Constructing a DropTarget on this component makes the tree a drop target that reports to
     * LegendDropAdapter.
     */
    private DropTarget dropTarget;
    private DndManager dndManager;
    /**
     * Registered TreeTocListeners in insertion order. Add and remove are synchronized, while
     * fireTocEvent reads the list by index without locking it.
     */
    private Vector tocListeners = new Vector();

    private boolean disposed = false;

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * A second call throws IllegalArgumentException. After the first call the listener list is
     * null, so addTocListener, removeTocListener and fireTocEvent must not be used after dispose.
     */
    public void dispose() {
        if (disposed)
            throw new IllegalArgumentException();
        disposed = true;
        m_map = null;
        if (dndManager != null) {
            dndManager.dispose();
            dndManager = null;
        }
        tocListeners.clear();
        tocListeners = null;
    }

    /**
     * Creates the root node, the translucent insertion colour, the drag gesture recognizer, the
     * drop target and a DnD manager. The manager gets a content handler and then a file handler
     * for drops that are not tree-path drags.
     */
    public TreeTocDragDropImpls() {

        m_rootNode = new DefaultMutableTreeNode("RootNode");

        // An alpha of 64 out of 255 gives roughly a quarter-opaque hint line.
        insertionColor = new Color(SystemColor.controlShadow.getRed(), SystemColor.controlShadow.getGreen(),
                SystemColor.controlShadow.getBlue(), 64);
        dragSourceAdapter = new LegendDragSourceAdapter();
        dropTarget = new DropTarget(this, new LegendDropAdapter());

        // The manager answers drop() for transferables that lack the tree-path flavour; it looks
        // up a handler by transferable.
        dndManager = new DndManager(this);
        ContentDndHandler contentHandler = new ContentDndHandler();
        dndManager.addDropDndHandler(contentHandler);
        FileDndHandler fileHandler = new FileDndHandler();
        dndManager.addDropDndHandler(fileHandler);

    }

    public DndManager getDndManager() {
        return dndManager;
    }

    /**
     * The DnD system calls this while the cursor is inside the autoscroll insets. It finds the row
     * under the point and returns if there is none. Near the top edge it reveals the row above;
     * anywhere else in the insets, including the side bands, it reveals the row below, but never
     * past the last row.
     */
    public void autoscroll(Point p) {
        // Figure out which row we're on.
        int realrow = getRowForLocation(p.x, p.y);
        if (realrow < 0)
            return;

        // Try to scroll by one row in either direction
        // depending on where we are.
        Rectangle r0 = getBounds();
        // getBounds gives the tree's position in its parent, and r0.y is negative when the tree is
        // scrolled. With r0.y = -100 and p.y = 105 the sum is 5, which is within 12, so the row
        // above is revealed.
        if (p.y + r0.y <= AUTOSCROLL_MARGIN) {
            if (realrow <= 0)
                realrow = 0;
            else
                realrow--;
        } else if (realrow < (getRowCount() - 1)) {
            realrow++;
        }
        scrollRowToVisible(realrow);
        return;
    }

    /**
     * Shrinks the insets so the active bands lie AUTOSCROLL_MARGIN inside the part of the tree
     * that the parent shows. With the parent at (0,0,137,200) and the tree at (0,-100,137,500),
     * the top inset is 100+12 = 112 and the bottom inset is 300-100+12 = 212, giving bands at tree
     * y 100–112 and 288–300. A parent is required.
     */
    public Insets getAutoscrollInsets() {
        Rectangle r0 = getBounds();
        Rectangle r1 = getParent().getBounds();
        return new Insets((r1.y - r0.y) + AUTOSCROLL_MARGIN, (r1.x - r0.x) + AUTOSCROLL_MARGIN, (r0.height - r1.height)
                - r1.y + r0.y + AUTOSCROLL_MARGIN, (r0.width - r1.width) - r1.x + r0.x + AUTOSCROLL_MARGIN);
    }

    /**
     * Rebuilds the tree from the model, then revalidates layout and repaints; the drop code uses
     * it to clear stale feedback after a rejected or failed drop.
     */
    public void invalidateToc() {
        m_treeModel.reload();
        invalidate();
        repaint();
    }

    /**
     * Duplicates, judged by equals, are ignored, so a listener registered twice is notified only
     * once.
     */
    public synchronized void addTocListener(TreeTocListener l) {
        if (!tocListeners.contains(l))
            tocListeners.add(l);
    }

    public synchronized void removeTocListener(TreeTocListener l) {
        if (tocListeners.contains(l))
            tocListeners.remove(l);
    }

    /**
     * Routes each event id to the listener method of the same kind, in registration order. When
     * LegendNode.singleStep is true, only the first listener receives the event. Unknown ids do
     * nothing.
     */
    protected void fireTocEvent(TreeTocEvent e) {
        boolean stop = LegendNode.singleStep;
        TreeTocListener l = null;

        switch (e.getId()) {
        case TreeTocEvent.CHECK: // check
            for (int i = 0; i < tocListeners.size(); i++) {
                l = ((TreeTocListener) tocListeners.get(i));
                l.check(e);
                if (stop)
                    break;
            }
            break;
        case TreeTocEvent.CLICK: // click
            for (int i = 0; i < tocListeners.size(); i++) {
                l = ((TreeTocListener) tocListeners.get(i));
                l.click(e);
                if (stop)
                    break;
            }
            break;
        case TreeTocEvent.SWATCH: // swatch
            for (int i = 0; i < tocListeners.size(); i++) {
                l = ((TreeTocListener) tocListeners.get(i));
                l.swatch(e);
                if (stop)
                    break;
            }
            break;
        case TreeTocEvent.LEGENDNODE_ADDED: // add
            for (int i = 0; i < tocListeners.size(); i++) {
                l = ((TreeTocListener) tocListeners.get(i));
                l.add(e);
                if (stop)
                    break;
            }
            break;
        case TreeTocEvent.LEGENDNODE_REMOVED: // remove
            for (int i = 0; i < tocListeners.size(); i++) {
                l = ((TreeTocListener) tocListeners.get(i));
                l.remove(e);
                if (stop)
                    break;
            }
            break;
        case TreeTocEvent.LEGENDNODE_MOVED: // move
            for (int i = 0; i < tocListeners.size(); i++) {
                l = ((TreeTocListener) tocListeners.get(i));
                l.move(e);
                if (stop)
                    break;
            }
            break;
        case TreeTocEvent.LEGENDNODE_CHANGED: // rename
            for (int i = 0; i < tocListeners.size(); i++) {
                l = ((TreeTocListener) tocListeners.get(i));
                l.rename(e);
                if (stop)
                    break;
            }
            break;
        case TreeTocEvent.LEGENDNODE_SELECTED: // selected
            for (int i = 0; i < tocListeners.size(); i++) {
                l = ((TreeTocListener) tocListeners.get(i));
                l.selected(e);
                if (stop)
                    break;
            }
            break;
        case TreeTocEvent.LEGENDNODE_DESELECTED: // deselected
            for (int i = 0; i < tocListeners.size(); i++) {
                l = ((TreeTocListener) tocListeners.get(i));
                l.deselected(e);
                if (stop)
                    break;
            }
            break;
        default:
            // never happens
        }
    }

    /**
     * Drop-side listener. Drags with the tree-path flavour are checked against the location rules
     * and get painted feedback; any other drag is passed to the DnD manager at drop time.
     */
    private final class LegendDropAdapter implements DropTargetListener {

        /**
         * Only tree-path drags are judged on entry; other flavours are left unanswered here. When
         * debug and LegendNode.singleStep are both set, a rejected drag is still followed by
         * acceptDrag.
         */
        public void dragEnter(DropTargetDragEvent dtde) {
            if (debug)
                System.out.println("TocDragDropImpls$LegendDropAdapter.dragEnter()...");
            if (dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR)) {
                boolean result = isDragAcceptable(dtde);
                if (debug)
                    System.out.println("isDragAcceptable=" + result);
                if (!result) {
                    dtde.rejectDrag();
                    if (debug) {
                        System.out.println("drag is rejected!");
                        if (!LegendNode.singleStep)
                            return;
                    } else
                        return;
                }
                dtde.acceptDrag(dtde.getDropAction());
            }
        }

        /**
         * For a tree-path drop at an invalid location, it rejects the drop and reloads the tree;
         * otherwise it reorders the layer and returns unless singleStep is set. Any other drop is
         * accepted for copy or move and handed to the handler the manager picks. If no handler is
         * found, the drop is rejected. Exceptions are printed, and the drop is completed as
         * failed.
         */
        public void drop(final DropTargetDropEvent dtde) {
            boolean singleStep = LegendNode.singleStep;
            if (debug)
                System.out.println("TocDragDropImpls$LegendDropAdapter.drop()...");

            try {
                Transferable trans = dtde.getTransferable();
                if (dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR)) {
                    if (!isDropAcceptable(dtde)) {
                        dtde.rejectDrop();
                        // refresh the tree after a rejected drop
                        invalidateToc();
                        return;
                    }
                    doLegendNodeDrop(dtde);
                    if (!singleStep)
                        return;
                }
                // The drop is accepted before the handler runs because AWT allows transfer data to
                // be read only after acceptDrop.
                dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                DndHandler handler = dndManager.getDropHandler(trans);
                if (handler != null) {
                    handler.handleDrop(trans, dtde);
                    dtde.getDropTargetContext().dropComplete(true);
                    if (!singleStep)
                        return;
                }

                dtde.rejectDrop();

            } catch (Exception e) {
                e.printStackTrace();
                dtde.dropComplete(false);
            }
        }

        /**
         * When the platform cannot draw drag images, this repaints the area covered by the
         * hand-drawn image and line so that no trace stays behind after the cursor leaves.
         */
        public void dragExit(DropTargetEvent dte) {
            if (debug)
                System.out.println("TocDragDropImpls$LegendDropAdapter.dragExit()...");
            if (!DragSource.isDragImageSupported() && dragImageBounds != null) {
                repaint(dragImageBounds.getBounds());
            }
        }

        /**
         * Checked again because a changed action, such as a link, can fall outside copy or move.
         */
        public void dropActionChanged(DropTargetDragEvent dtde) {
            if (debug)
                System.out.println("TocDragDropImpls$LegendDropAdapter.dropActionChanged()...");
            if (!isDragAcceptable(dtde)) {
                dtde.rejectDrag();
                if (!LegendNode.singleStep)
                    return;
            }
            dtde.acceptDrag(dtde.getDropAction());
        }

        /**
         * Only tree-path drags get an insertion line and drag image; file or content drags get no
         * painted feedback.
         */
        public void dragOver(DropTargetDragEvent dtde) {
            if (debug) {
                System.out.println("DropTarget.dragOver");
                System.out.println(dtde.getSource().getClass().getName());
            }
            if (dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR)) {
                updateDragFeedback(dtde);
            }
        }

        /**
         * Rejects dropping onto the source row itself. It also rejects the row just above the
         * source, since dropping after row 4 would put a node from row 5 back where it was.
         * Dropping after a row whose next row is a symbol is rejected, so the line never splits a
         * legend from its symbols. Finally, it rejects the source's own descendants and the
         * source's own symbol rows. The method relies on dragSourcePath having been set by the
         * gesture handler.
         */
        private boolean isDropLocationAcceptable(Point p) {
            TreePath hoverPath = getClosestPathForLocation(p.x, p.y);
            TreeNode hoverNode = (TreeNode) hoverPath.getLastPathComponent();
            // can't drop onto self
            if (hoverPath.equals(TreeTocDragDropImpls.this.dragSourcePath))
                return false;
            // The drop position is already where the origin node was before.
            if (getRowForPath(TreeTocDragDropImpls.this.dragSourcePath) == getRowForPath(hoverPath) + 1)
                return false;
            // ignore symbol node followed by another symbol node
            if (hoverNode instanceof SymbolLeafNode) {
                // The bound check keeps getPathForRow(hoverRow + 1) within the visible rows; on
                // the last row there is no next row to test.
                int hoverRow = getRowForPath(hoverPath);
                if (hoverRow < getRowCount() - 1) {
                    TreePath nextPath = getPathForRow(hoverRow + 1);
                    TreeNode nextNode = (TreeNode) nextPath.getLastPathComponent();
                    if (nextNode instanceof SymbolLeafNode)
                        return false;
                }
            }
            // ignore legend node followed by its symbol nodes
            if (hoverNode instanceof LegendNode) {
                // A legend followed by a symbol row is expanded, and inserting after it would
                // place the node between the legend and its symbols.
                int hoverRow = getRowForPath(hoverPath);
                if (hoverRow < getRowCount() - 1) {
                    TreePath nextPath = getPathForRow(hoverRow + 1);
                    TreeNode nextNode = (TreeNode) nextPath.getLastPathComponent();
                    if (nextNode instanceof SymbolLeafNode)
                        return false;
                }
            }
            // can't drop onto one of own descendents
            if (dragSourcePath.isDescendant(hoverPath))
                return false;
            // ignore when dropping over legend node's symbol node
            TreeNode dragNode = (TreeNode) dragSourcePath.getLastPathComponent();
            // Symbol rows belonging to the dragged legend are below the dragged legend itself and
            // so are not valid targets.
            if (hoverNode instanceof SymbolLeafNode && dragNode.equals(hoverNode.getParent()))
                return false;
            return true;
        }

        /**
         * Same checks as isDragAcceptable, for the drop event type. ACTION_COPY_OR_MOVE is 3, so
         * an action with neither the copy nor the move bit set is refused.
         */
        private boolean isDropAcceptable(DropTargetDropEvent dtde) {
            int dropAction = dtde.getDropAction();
            if ((dropAction & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
                return false;
            if (!dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR))
                return false;
            Point p = dtde.getLocation();
            return isDropLocationAcceptable(p);
        }

        /**
         * Same checks as isDropAcceptable, for drag events. Both are needed because each event
         * class declares getLocation separately.
         */
        private boolean isDragAcceptable(DropTargetDragEvent dtde) {
            int dropAction = dtde.getDropAction();
            if ((dropAction & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
                return false;
            if (!dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR))
                return false;

            Point p = dtde.getLocation();
            return isDropLocationAcceptable(p);
        }

        /**
         * Runs on every dragOver. It updates the horizontal drift, erases the previous feedback,
         * redraws the drag image if the platform cannot, draws the insertion line under the
         * closest row, adds a scroll arrow when the drift is large, and grows dragImageBounds to
         * cover what was painted. Then it accepts or rejects the drag.
         */
        private void updateDragFeedback(DropTargetDragEvent dtde) {
            boolean singleStep = LegendNode.singleStep;
            // Don't cause painting to occur if incoming
            // drag feedback isn't properly initialized.
            if (TreeTocDragDropImpls.this.getGraphics() == null)
                return;
            Point p = dtde.getLocation(); // current drag location
            // Nothing happened
            if (p.equals(lastDragLocation))
                return;
            // With a drift of +15, a move of dx = -3 first resets the drift to 0 and then sets it
            // to -3. A further dx of +8 instead would raise +15 to 23 and trigger the right arrow.
            int dx = p.x - lastDragLocation.x;
            // If we've switched direction, reset the drift calculation.
            if (((horizontalDrift > 0) && (dx < 0)) || ((horizontalDrift < 0) && (dx > 0)))
                horizontalDrift = 0;
            horizontalDrift += dx;
            lastDragLocation = p;

            // getGraphics returns a fresh context each call, so it is disposed on both exit paths
            // below.
            Graphics2D g2 = (Graphics2D) TreeTocDragDropImpls.this.getGraphics();

            // Move both the drop target feedback and the drag image.
            // If not, we can turn off the drag bitmap painting by simply
            // returning here...
            if (dragImageBounds == null) {
                g2.dispose();
                return;
            }
            if (!DragSource.isDragImageSupported()) {
                // Erase old drag image
                paintImmediately(dragImageBounds.getBounds());
                // Draw new drag image (do it first so we don't lose
                // insertion line if drawing occurs in it on this pass)
                dragImageBounds.setRect(p.x - dragOffset.x, p.y - dragOffset.y, dragImage.getWidth(), dragImage
                        .getHeight());
                // The image is translated so the press point stays under the cursor: the cursor at
                // (100,50) with an offset of (20,8) draws it at (80,42).
                g2.drawImage(dragImage, AffineTransform.getTranslateInstance(dragImageBounds.getX(), dragImageBounds
                        .getY()), null);
                // Erase old insertion line -- in case we're over the
                // same node, but on a different side of the midpoint.
                if (singleStep)
                    paintImmediately(insertionLine.getBounds());
            } else {
                // Erase old insertion line
                paintImmediately(insertionLine.getBounds());
            }

            // See if we're over a tree node. If so, get the immediate child
            // that contains the current location.
            TreePath pathForInsertionLine = getClosestPathForLocation(p.x, p.y);
            // Drift counts only movement within one row, so a new hovered path starts it from
            // zero.
            if (pathForInsertionLine != hoverPath) {
                // turn off drift when cursor changes row/column
                horizontalDrift = 0;
                hoverPath = pathForInsertionLine;
            }

            // Figure out where to draw the insertion line.
            Rectangle r = getPathBounds(pathForInsertionLine);
            // The line spans the full tree width along the hovered row's bottom edge: a row at y =
            // 44 with height 22 puts it at y = 66, 2 pixels tall.
            insertionLine.setRect(0, r.y + (int) r.getHeight(), getWidth(), 2);
            g2.setColor(insertionColor);
            g2.fill(insertionLine);

            // Draw the horizontal scroll hint
            if (horizontalDrift > 20) {
                // The arrow is drawn where the drag image starts, so it overlaps the dragged row
                // picture.
                g2.drawImage(scrollRightImage, AffineTransform.getTranslateInstance(p.x - dragOffset.x, p.y
                        - dragOffset.y), null);
                scrollDirection = 1;
                if (singleStep)
                    scrollDirection = 0;
            } else if (horizontalDrift < -20) {
                g2.drawImage(scrollLeftImage, AffineTransform.getTranslateInstance(p.x - dragOffset.x, p.y
                        - dragOffset.y), null);
                scrollDirection = -1;
                if (singleStep) {
                    scrollDirection = 0;
                }
            } else
                scrollDirection = 0;
            g2.dispose();

            // The union makes the next erase, in this method or in dragExit, cover both the image
            // and the line.
            dragImageBounds = dragImageBounds.createUnion(insertionLine);

            // reject dropping
            if (debug)
                System.out.println("Is this drag acceptable?..." + isDragAcceptable(dtde));
            if (!isDragAcceptable(dtde)) {
                // When singleStep is set, the rejection is immediately replaced by an acceptance.
                dtde.rejectDrag();
                if (singleStep)
                    dtde.acceptDrag(dtde.getDropAction());
            } else
                dtde.acceptDrag(dtde.getDropAction());

            // Drop not allowed
            if (pathForInsertionLine.equals(TreeTocDragDropImpls.this.dragSourcePath)) {
                // Hovering the source row is rejected on every pass; the method returns here
                // unless singleStep is set.
                dtde.rejectDrag();
                if (!singleStep)
                    return;
            }
            if (singleStep || isDragAcceptable(dtde))
                dtde.acceptDrag(dtde.getDropAction());

        }

        // do the moving and fire a move event
        // here dragged is the source and draggedTo is the target
        private void doLegendNodeDrop(DropTargetDropEvent dtde) {
            boolean singleStep = LegendNode.singleStep;
            if (debug)
                System.out.println("doLegendNodeDrop()....");
            // The drop is accepted with its own action before the transferable is read. Only a
            // transferable whose first flavour is a local-JVM object continues past the next
            // check; any other returns at once.
            dtde.acceptDrop(dtde.getDropAction());
            Transferable trans = dtde.getTransferable();
            DataFlavor[] flavors = trans.getTransferDataFlavors();
            if (!flavors[0].isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType))
                return;

            // get dropped row
            Point p = dtde.getLocation();
            // The closest row is used, so a drop in the blank area below the last row targets the
            // last row.
            int row = getClosestRowForLocation(p.x, p.y);
            TreePath hoverPath = getPathForRow(row);
            TreeNode hoverNode = (TreeNode) hoverPath.getLastPathComponent();

            // Shift the target row according to the direction of the drag;
            // over a symbol node, move away from it in the opposite case too.
            if (hoverNode instanceof SymbolLeafNode) {
                // Moving up places the node after the hovered row, so the target becomes the next
                // row. For example, source row 6 hovering row 3 gives row 4. Over a symbol row
                // when moving down, the row before it is used instead.
                if (getRowForPath(dragSourcePath) > row)
                    row++;
                else
                    row--;
            } else {
                if (getRowForPath(dragSourcePath) > row)
                    row++;
            }

            hoverPath = getPathForRow(row);

            hoverNode = (TreeNode) hoverPath.getLastPathComponent();
            LegendNode dropped = null, dragged = (LegendNode) dragSourcePath.getLastPathComponent();

            // A symbol row stands for its owning legend node, and the layer move is made against
            // that legend.
            if (hoverNode instanceof LegendNode)
                dropped = (LegendNode) hoverNode;
            else
                // is SymbolNode
                dropped = (LegendNode) hoverNode.getParent();

            DefaultMutableTreeNode draggedToParent = (DefaultMutableTreeNode) dropped.getParent();
            // Only a reorder among siblings is supported; a drop under a different parent
            // completes as failed and the tree is reloaded.
            if (dragged.getParent() != draggedToParent) {
                dtde.dropComplete(false);
                invalidateToc();
                return;
            }
            TreeNode draggedToGranParent = null;
            // The layer is moved by index in the data frame's own layerset; the map redraws only
            // when that data frame is the active one.
            if (draggedToParent instanceof DataFrameNode) {
                Layerset ls = ((DataFrameNode) draggedToParent).getMap().getLayerset();
                ls.moveLayer(ls.indexOf(dragged.getLayer()), ls.indexOf(dropped.getLayer()));
                if (((DataFrameNode) draggedToParent).isActive())
                    m_map.redraw();
                draggedToGranParent = draggedToParent;

            } else {
                // This cast requires the group node to sit directly under a data frame node.
                // Otherwise the ClassCastException reaches the catch in drop, which completes the
                // drop as failed.
                draggedToGranParent = draggedToParent.getParent();

                // the keyLayer is the group layer containing the dragged and dropped layers
                GroupLayer keyLayer = (GroupLayer) ((GroupLegendNode) draggedToParent).getLayer();
                Layerset ls = ((DataFrameNode) draggedToGranParent).getMap().getLayerset();
                ls.moveLayer(keyLayer, ls.indexOf(keyLayer, dragged.getLayer()), ls.indexOf(keyLayer, dropped
                        .getLayer()));
                if (((DataFrameNode) draggedToGranParent).isActive())
                    m_map.redraw();

            }
            // For a top-level move, both the parent and grandparent arguments are the data frame
            // node.
            TreeTocEvent event = new TreeTocEvent(TreeTocEvent.LEGENDNODE_MOVED, dragged, draggedToParent, draggedToGranParent);
            fireTocEvent(event);

            // The drop is reported as successful only after the layerset move and the listener
            // notification have run.
            dtde.dropComplete(true);
            if (debug) {
                System.out.println("dropping is compeleted!");
                System.out.println("Map order currently:");
                // Prints from the highest index downward; singleStep limits the output to one
                // line.
                for (int i = m_map.getLayerset().size() - 1; i >= 0; i--) {
                    System.out.println("layer " + i + " = " + m_map.getLayerset().layerAt(i).getName());
                    if (singleStep)
                        break;
                }
            }
        }

    } // //// End of LegendDropAdapter

    /**
     * Drag-source side. It starts drags from LegendNode rows and clears the source path when a
     * move ends; all other source events are ignored.
     */
    private final class LegendDragSourceAdapter implements DragSourceListener, DragGestureListener {
        LegendDragSourceAdapter() {
            // The recognizer turns mouse drags on this tree into dragGestureRecognized calls for
            // copy or move.
            new DragSource().createDefaultDragGestureRecognizer(TreeTocDragDropImpls.this,
                    DnDConstants.ACTION_COPY_OR_MOVE, this);
        }

        /**
         * Skips the gesture while a cell is being edited, when there is no path, on the visible
         * root row, or on any node that is not a LegendNode. Otherwise it sizes the node's label
         * to the row bounds, paints it into an image, selects the row, records the source path and
         * starts the drag with that image.
         */
        public void dragGestureRecognized(DragGestureEvent dge) {
            if (debug)
                System.out.println("dragGestureRecognized...");

            // can't edit and drag in the same time
            if (isEditing())
                return;

            // Find the selected path
            // Ignore the event if the path is null
            Point p = dge.getDragOrigin();
            TreePath path = getClosestPathForLocation(p.x, p.y);
            if (path == null)
                return;

            if (isRootPath(path))
                return;

            // Capture a picture of the selected row.
            // The picture will be used as the drag cursor.
            DefaultMutableTreeNode _node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (!(_node instanceof LegendNode))
                return;

            LegendNode node = (LegendNode) _node;
            Rectangle bounds = getPathBounds(path);

            dragOffset.setLocation(p.x - bounds.x, p.y - bounds.y);
            JLabel lbl = node.getLabelComponent();
            lbl.setSize((int) bounds.getWidth(), (int) bounds.getHeight());

            dragImage = new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(),
                    BufferedImage.TYPE_INT_ARGB_PRE);
            Graphics2D g2 = dragImage.createGraphics();
            // With SRC at alpha 0.5, each painted pixel's alpha is halved, so the image is
            // translucent over whatever lies beneath it.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
            lbl.paint(g2);
            g2.dispose();

            setSelectionPath(path);

            if (debug)
                System.out.println("TocDragDropImpls.begin dragging.. " + path.getLastPathComponent());

            Transferable trans = new TreePathTransferable(path);
            // Set before startDrag because the drop listener's dragOver and drop read it while the
            // drag is in progress.
            dragSourcePath = path;
            dge.startDrag(null, dragImage, new Point(5, 5), trans, this);
        }

        /**
         * True only when the root is shown and the path is at row 0; a hidden root never blocks a
         * drag.
         */
        private boolean isRootPath(TreePath path) {
            if (!isRootVisible() || getRowForPath(path) != 0)
                return false;
            else
                return true;
        }

        /**
         * The source side draws nothing; all hover feedback is painted by the drop listener on the
         * tree.
         */
        public void dragEnter(DragSourceDragEvent dragsourcedragevent) {
        }

        public void dragExit(DragSourceEvent dragsourcedragevent) {
        }

        public void dragOver(DragSourceDragEvent dragsourcedragevent) {
        }

        public void dropActionChanged(DragSourceDragEvent dragsourcedragevent) {
        }

        /**
         * The source path is cleared only after a successful move; after a copy or a failed drop
         * it stays until the next gesture replaces it.
         */
        public void dragDropEnd(DragSourceDropEvent event) {
            if (event.getDropSuccess() && event.getDropAction() == DnDConstants.ACTION_MOVE)
                dragSourcePath = null;
        }

    } // ///// End of LegendDragSourceAdapter

}
