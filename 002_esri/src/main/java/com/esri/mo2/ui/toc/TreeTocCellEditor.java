/*
 * Acts as the JTree cell editor for table-of-contents nodes as a single text field.
 * getTreeCellEditorComponent fills the field from a LegendNode or DataFrameNode and remembers that
 * node. Pressing Enter reaches actionPerformed, which commits through stopCellEditing and then
 * asks the tree to stop editing. On commit only a data frame node is renamed, after which the
 * model reload redraws the tree. Registered listeners are kept in a Vector and told of stop or
 * cancel in the order they were added.
 */
package com.esri.mo2.ui.toc;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

public class TreeTocCellEditor extends JTextField implements TreeCellEditor, ActionListener {
    protected JTree m_tree = null;
    /**
     * Node passed to the last getTreeCellEditorComponent call; it stays set after editing ends,
     * and stopCellEditing reads it to decide whether to rename.
     */
    protected DefaultMutableTreeNode m_node = null;
    protected Vector m_listeners = null;
    /**
     * Preferred width in columns handed to JTextField; the setBounds overrides can still widen the
     * field to the tree's width.
     */
    private static final int defaultColumns = 100;

    public TreeTocCellEditor(JTree tree) {
        super(defaultColumns);
        m_tree = tree;
        m_listeners = new Vector();
        addActionListener(this);
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf,
            int row) {
        // A legend node shows its node text, but stopCellEditing never writes edited text back to
        // a legend node.
        if (value instanceof LegendNode) {
            LegendNode ltn = (LegendNode) value;
            m_node = ltn;
            String label = ltn.getNodeText();
            setText(label);
            setFont(tree.getFont());
            setBackground(m_tree.getBackground());
            return this;
        }
        if (value instanceof DataFrameNode) {
            DataFrameNode gnode = (DataFrameNode) value;
            m_node = gnode;
            String label = gnode.getDataFrameName();
            setText(label);
            setFont(tree.getFont());
            setBackground(m_tree.getBackground());
            return this;
        }

        // Any other node type gets no editor component.
        return null;
    }

    public Object getEditingNode() {
        return m_node;
    }

    public void cancelCellEditing() {
        ChangeEvent ce = new ChangeEvent(this);
        for (int i = 0; i < m_listeners.size(); i++) {
            ((CellEditorListener) m_listeners.elementAt(i)).editingCanceled(ce);
            // When LegendNode.singleStep is set, only the first listener hears of the cancel.
            if (LegendNode.singleStep) {
                return;
            }
        }
    }

    public boolean stopCellEditing() {
        // Empty text leaves the data frame name unchanged; the model reload runs before any
        // listener learns that editing stopped.
        if (m_node != null & getText().length() > 0 && m_node instanceof DataFrameNode) {
            ((DataFrameNode) m_node).setDataFrameName(getText());
            ((TreeTocModel) m_tree.getModel()).reload();
        }

        ChangeEvent ce = new ChangeEvent(this);
        for (int i = 0; i < m_listeners.size(); i++) {
            ((CellEditorListener) m_listeners.elementAt(i)).editingStopped(ce);
            if (LegendNode.singleStep) {
                return true;
            }
        }
        return true;
    }

    public Object getCellEditorValue() {
        // Returns the field text even when the commit step renamed nothing.
        return getText();
    }

    /**
     * Invoked by m_tree to ask whether or not editing should begin for a
     * particular event. returns false for a MouseEvent, true for all other
     * events.
     */
    public boolean isCellEditable(EventObject event) {
        // A mouse event starts editing only while LegendNode.singleStep is set; a null event or a
        // key or action event always does.
        if (event != null && event instanceof MouseEvent) {
            if (LegendNode.singleStep) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Invoked by m_tree to ask whether or not the row being edited should be
     * selected.
     */
    public boolean shouldSelectCell(EventObject event) {
        return true;
    }

    public void addCellEditorListener(CellEditorListener l) {
        m_listeners.addElement(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        m_listeners.removeElement(l);
    }

    /**
     * Forces editor to be wide enough to always extend to the right edge of
     * the m_tree.
     */
    public void setBounds(Rectangle rect) {
        // For example, with a tree 300 pixels wide and a requested width of 120, the editor is
        // laid out 295 wide.
        rect.width = Math.max(m_tree.getWidth() - 5, rect.width);
        super.setBounds(rect);
    }

    public void setBounds(int x, int y, int width, int height) {
        width = Math.max(m_tree.getWidth() - 5, width);
        super.setBounds(x, y, width, height);
    }

    // ActionListener interface
    public void actionPerformed(ActionEvent e) {
        // Commits the text, then ends the tree's editing session.
        stopCellEditing();
        m_tree.stopEditing();
    }
}
