/*
 * Swing toolbar base that builds one button for each action flagged as a button in an Actions
 * collection. Three bit sets (button, popup and join-group flags) are indexed by action position.
 * Subclasses fill the actions in addDefaultActions. refresh then clears the toolbar, detaches its
 * own buttons from the ButtonGroup and rebuilds them, recording each one in actionComponents in
 * button order. Grouped buttons share a toggle listener, so clicking one lowers its border and
 * resets the others. The map, the selected layers and a layer listener are held for subclasses,
 * and dispose releases them once.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.gc.Disposable;
import com.esri.mo2.gc.GCUtilities;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

public abstract class BaseToolBar extends JToolBar implements Disposable
{
    /**
     * A single MouseAdapter is added to each button built while rollover is on; it paints a
     * button's border only while the mouse is over it.
     */
    private ButtonHoverListener hoverListener = new ButtonHoverListener();
    /**
     * Created lazily by getToggleListener and shared by every grouped button.
     */
    private ToggleButtonListener toggleListener;
    /**
     * buttonBorderPainted and rollover are kept as opposites by both of their setters.
     */
    private boolean buttonBorderPainted = true;
    private boolean rollover = false;
    /**
     * Bit i marks the action at index i to be shown as a button; all three bit sets follow action
     * indices, so removeAction must shift them.
     */
    private BitSet buttonActions = new BitSet();
    /**
     * Set by addAction and shifted by removeAction along with the other two flag sets.
     */
    private BitSet popupActions = new BitSet();
    /**
     * Bit i makes the button for action i join btnGroup and get the toggle listener.
     */
    private BitSet joinButtonGroup = new BitSet();
    /**
     * Holds the buttons refresh created, in the order of button-flagged actions, so a position
     * here counts earlier button actions rather than equalling the action index.
     */
    private Vector actionComponents = new Vector();
    protected Actions actions;
    protected Map map;
    protected Layer[] selectedLayers = null;
    /**
     * May be shared with other toolbars; refresh removes only buttons that lie inside this
     * toolbar.
     */
    protected ButtonGroup btnGroup;
    // Listener to help update UI.
    protected ToolBarLayerListener _toolbarLayerListener;
    /**
     * Used by LayerToolBar as the parent for its content chooser dialog.
     */
    private Frame owner;

    /**
     * The disposable flag indicates if this object has been disposed.
     */
    private boolean disposed = false; 


    /**
     * Provides access to the disposable flag.
     * @return true  if this object is currently disposed ; false otherwise.
     */
    public boolean isDisposed() { return disposed; }

    
    /**
     * Disposes this object by freeing the eligible resources this object may be associated with.
     * More specifically, this method performs the following release operations:
     * <ol>
     * <li>Removes and frees listeners</li>
     * <li>Frees the reference to the associated component</li>
     * </ol>
     * @throws IllegalArgumentException if an attempt is made to dispose the same object more than once.
     */
    public void dispose()
    {
        // A second call throws instead of returning quietly, so callers must check isDisposed
        // first.
        if (disposed)
        {
            throw new IllegalArgumentException();
        }

        // The flag is set before anything is released, so a nested call to dispose also hits the
        // check above.
        disposed = true;

        if (_toolbarLayerListener != null)
        {
            // Needs map to be non-null whenever a listener exists, as LayerToolBar.setMap ensures.
            // The listener is detached here before map is nulled below, and removal is skipped if
            // the map is already disposed.
            if (!map.isDisposed())
            {
                map.removeLayerListener(_toolbarLayerListener);
            }

            _toolbarLayerListener.dispose();
            _toolbarLayerListener = null;
        }

        // Release actions object
        if (actions != null)
        {
            actions.dispose();
            actions = null;
        }

        // After this the vector is null, so refresh, getActionComponent and setActionComponent
        // must not be called on a disposed toolbar.
        actionComponents.clear();
        actionComponents = null;

        GCUtilities.releaseComponents(this);
        // Release map object
        map = null;
        selectedLayers = null;

        // Release object members (non-Component ones)
        hoverListener = null;
        toggleListener = null;
        owner = null;
    }

    /**
     * actions stays null, so refresh builds nothing until setActions or a subclass's
     * addDefaultActions supplies one.
     */
    public BaseToolBar()
    {
        this(null);
    }

    public BaseToolBar(Actions actions)
    {
        this.actions = actions;
    }

    /**
     * Subclasses create the Actions, flag which indices become buttons and call refresh;
     * LayerToolBar does this from its constructor.
     */
    protected abstract void addDefaultActions();

    /**
     * Rebuilds from scratch: detaches this toolbar's buttons from btnGroup, empties
     * actionComponents and the child list, then adds a button for each button-flagged index and
     * joins it to the group when its join flag is set.
     */
    public void refresh()
    {
        boolean doScanAgain = false;
        if (btnGroup != null && btnGroup.getButtonCount() > 0)
        {
            // Rescan until no button of this toolbar remains in the group.
            do
            {
                doScanAgain = false;
                // Removing from the group while walking its elements may disturb the enumeration,
                // so the walk restarts after any removal and ends only on a pass that removes
                // nothing.
                for (Enumeration e = btnGroup.getElements();
                     e.hasMoreElements();)
                {
                    AbstractButton btn = (AbstractButton) e.nextElement();
                    // Buttons of other toolbars that share the group are left in it.
                    if (SwingUtilities.isDescendingFrom(btn, this))
                    {
                        btnGroup.remove(btn);
                        doScanAgain = true;
                    }
                    if (BaseToolBar.guardFlag != 0)
                    {
                        break;
                    }
                }
                if (BaseToolBar.guardFlag != 0)
                {
                    break;
                }
            }
            while (doScanAgain);
        }
        actionComponents.removeAllElements();
        removeAll();
        // With no actions the toolbar stays empty after the clearing above.
        if (actions == null)
        {
            return;
        }

        for (int i = 0; i < actions.size(); i++)
        {
            Action act = actions.getAction(i);
            Component action = null;

            //create the button
            if (isButtonAction(i))
            {
                // Only button-flagged actions add an entry. For example, flags true, false, true
                // at indices 0 to 2 put the buttons for actions 0 and 2 at positions 0 and 1.
                action = addActionButton(act, joinButtonGroup.get(i));
                actionComponents.add(action);
                // Invalidate component after each button is added.
                action.invalidate();
            }
            if (BaseToolBar.guardFlag != 0)
            {
                break;
            }
        }
        // Layout runs once after all buttons are added, then the new set is repainted.
        validate();
        repaint();

    }

    /**
     * Makes btnOn the only selected member of btnGroup, with a lowered bevel border. Every other
     * member is deselected and restored to a default border, painted only if buttonBorderPainted
     * is set. Requires a non-null btnGroup whose members are all JButtons, or the cast fails.
     */
    protected void toggleButtons(JButton btnOn)
    {
        // select the clicked button
        btnOn.setSelected(true);
        Border btnOnBorder = new SoftBevelBorder(SoftBevelBorder.LOWERED);
        btnOn.setBorder(btnOnBorder);
        btnOn.setBorderPainted(true);
        // de-select all other buttons
        for (Enumeration e = btnGroup.getElements();
             e.hasMoreElements();)
        {
            JButton jb = (JButton) e.nextElement();
            if (jb != btnOn)
            {
                jb.setSelected(false);
                jb.setBorderPainted(isButtonBorderPainted());
                // A new JButton supplies the current look-and-feel's default border, undoing the
                // bevel left on a previously selected button.
                jb.setBorder(new JButton().getBorder());
            }
            if (BaseToolBar.guardFlag != 0)
            {
                break;
            }
        }
    }

    public void setMap(Map map)
    {
        // A null map is rejected with IllegalArgumentException.
        if (map == null)
        {
            throw new IllegalArgumentException();
        }
        this.map = map;
    }

    public Map getMap()
    {
        return this.map;
    }

    public Layer[] getSelectedLayers()
    {
        return this.selectedLayers;
    }

    /**
     * Null or empty input sets the selection to null, never to an empty array. Otherwise the
     * elements are copied into a new array, so later changes to the caller's array do not reach
     * the toolbar; a null element throws IllegalArgumentException.
     */
    public void setSelectedLayers(Layer[] newLayers)
    {
        if (newLayers == null || newLayers.length < 1)
        {
            selectedLayers = null;
            if (BaseToolBar.guardFlag == 0)
            {
                return;
            }
        }
        selectedLayers = new Layer[newLayers.length];
        for (int i = 0; i < newLayers.length; i++)
        {
            if (newLayers[i] == null)
            {
                throw new IllegalArgumentException();
            }
            selectedLayers[i] = newLayers[i];
            if (BaseToolBar.guardFlag != 0)
            {
                break;
            }
        }
    }

    /**
     * Wraps one layer in a one-element array, so getSelectedLayers has the same shape for single
     * and multiple selection; null clears it.
     */
    public void setSelectedLayer(Layer newLayer)
    {
        if (newLayer == null)
        {
            selectedLayers = null;
            if (BaseToolBar.guardFlag == 0)
            {
                return;
            }
        }
        // Single-element array
        selectedLayers = new Layer[1];
        selectedLayers[0] = newLayer;
    }

    public void setButtonGroup(ButtonGroup value)
    {
        // refresh then rebuilds the buttons, so grouped ones join this group.
        this.btnGroup = value;
        refresh();
    }

    public ButtonGroup getButtonGroup()
    {
        return this.btnGroup;
    }

    public Actions getActions()
    {
        return this.actions;
    }

    /**
     * Does not refresh or reset the flag bit sets, so the flags must match the new actions'
     * indices and refresh must be called to show them.
     */
    public void setActions(Actions actions)
    {
        this.actions = actions;
    }

    /**
     * Rollover and painted borders exclude each other: true hides borders and makes refresh attach
     * the hover listener to each new button.
     */
    public void setRollover(boolean value)
    {
        this.rollover = value;
        this.buttonBorderPainted = !value;
        refresh();
    }

    public boolean isButtonBorderPainted()
    {
        return this.buttonBorderPainted;
    }

    /**
     * Unlike setRollover this does not refresh, so existing buttons keep their border and hover
     * settings until the next refresh.
     */
    public void setButtonBorderPainted(boolean value)
    {
        this.buttonBorderPainted = value;
        this.rollover = !value;
    }

    public boolean isRollover()
    {
        return this.rollover;
    }

    public boolean isButtonAction(int i)
    {
        return buttonActions.get(i);
    }

    /**
     * The index comes from Actions.getActionIndex, so the flag must be set after the action is
     * added.
     */
    public void setButtonAction(int i, boolean b)
    {
        if (b)
        {
            buttonActions.set(i);
            if (BaseToolBar.guardFlag == 0)
            {
                return;
            }
        }
        buttonActions.clear(i);
    }

    public boolean isPopupAction(int i)
    {
        return popupActions.get(i);
    }

    public void setPopupAction(int i, boolean b)
    {
        if (b)
        {
            popupActions.set(i);
            if (BaseToolBar.guardFlag == 0)
            {
                return;
            }
        }
        popupActions.clear(i);
    }

    public void setJoinButtonGroup(int i, boolean b)
    {
        if (b)
        {
            joinButtonGroup.set(i);
            if (BaseToolBar.guardFlag == 0)
            {
                return;
            }
        }
        joinButtonGroup.clear(i);
    }

    public boolean isJoinButtonGroup(int i)
    {
        return joinButtonGroup.get(i);
    }

    public Component getActionComponent(String name)
    {
        Actions actions = getActions();
        // The action index is mapped to a position in actionComponents by counting earlier button actions.
        int pos = actions.getActionIndex(name);
        // An unknown name gives pos -1, so count starts at -1, the loop does not run and
        // elementAt(-1) throws. For pos 3 with button flags true, false, true at indices 0 to 2,
        // count ends at 2.
        int count = (pos < 0) ? pos : 0;
        for (int j = 0; j < pos; j++)
        {
            if (isButtonAction(j))
            {
                count++;
            }
        }
        return getActionComponent(count);
    }

    public Component getActionComponent(int i)
    {
        return (Component) actionComponents.elementAt(i);
    }

    public void setActionComponent(Component component, String name)
    {
        Actions actions = getActions();
        int pos = actions.getActionIndex(name);
        // The raw action index is used as the vector position here, whereas
        // getActionComponent(String) counts earlier button actions.
        setActionComponent(component, pos);
    }

    public void setActionComponent(Component component, int i)
    {
        // insertElementAt shifts later components up instead of replacing the one at i.
        actionComponents.insertElementAt(component, i);
    }

    public void addAction(Action action, String name)
    {
        addAction(action, name, true);
    }

    public void addAction(Action action, String name, boolean asButton)
    {
        addAction(action, name, asButton, false);
    }

    public void addAction(Action action, String name, boolean asButton, boolean asPopup)
    {
        addAction(action, name, asButton, asPopup, false);
    }

    /**
     * Adds the action, then records all three flags at the index it received; actions must be
     * non-null. The overloads default to a button with no popup and no group. No button appears
     * until the next refresh.
     */
    public void addAction(Action action, String name, boolean asButton, boolean asPopup, boolean uniqueGroup)
    {
        actions.addAction(action, name);
        setButtonAction(actions.getActionIndex(name), asButton);
        setPopupAction(actions.getActionIndex(name), asPopup);
        setJoinButtonGroup(actions.getActionIndex(name), uniqueGroup);
    }

    /**
     * Deletes the named action and moves each flag from index i to i-1 for every index above the
     * removed one, keeping the flags aligned with the shifted actions. Unknown names do nothing.
     */
    public void removeAction(String name)
    {
        int index = actions.getActionIndex(name);
        if (index < 0 || index >= actions.size())
        {
            return;
        }
        actions.deleteAction(name);

        // Shift the flags of the following actions down by one
        for (int i = index + 1; i < buttonActions.size(); i++)
        {
            // Example: button bits 0, 2 and 3 with index 1 removed become bits 0, 1 and 2, because
            // bit 3 is cleared once the loop reaches the first unset index above it.
            if (buttonActions.get(i))
            {
                buttonActions.set(i - 1);
                if (BaseToolBar.guardFlag != 0)
                {
                    buttonActions.clear(i - 1);
                }
            }
            else
            {
                buttonActions.clear(i - 1);
            }
            if (popupActions.get(i))
            {
                popupActions.set(i - 1);
                if (BaseToolBar.guardFlag != 0)
                {
                    popupActions.clear(i - 1);
                }
            }
            else
            {
                popupActions.clear(i - 1);
            }

            if (joinButtonGroup.get(i))
            {
                joinButtonGroup.set(i - 1);
                if (BaseToolBar.guardFlag != 0)
                {
                    joinButtonGroup.clear(i - 1);
                }
            }
            else
            {
                joinButtonGroup.clear(i - 1);
            }
            if (BaseToolBar.guardFlag != 0)
            {
                break;
            }
        }

    }

    /**
     * Use to enable and disable buttons that are maintained by this toolbar.
     */
    public void refreshButtons()
    {
        // refresh the aspects of the buttons each activation to ensure up-to-date appearance
        Component[] compList = this.getComponents();
        // Expects every child to be a JButton carrying an action, as refresh creates them; each
        // call copies the action's enabled state onto its button.
        for (int j = 0; j < compList.length; j++)
        {
            JButton ba = (JButton) compList[j];
            ba.setEnabled(ba.getAction().isEnabled());
            if (BaseToolBar.guardFlag != 0)
            {
                break;
            }
        }
    }

    //convenience method to create buttons and optionally associate them to
    //  a button group
    private JButton addActionButton(Action action, boolean group)
    {
        // A null action adds nothing and returns null.
        JButton ba = null;

        if (action != null)
        {
            ba = add(action);

            // The NAME value must be a non-null String. A name ending in the bundle text for
            // Util____ loses its last three characters, and the result becomes the tooltip and the
            // action command.
            String name = ((String) action.getValue(Action.NAME)).trim();
            if (name.endsWith(Resource.getBundleText("Util____")))
            {
                name = name.substring(0, name.length() - 3);
            }

            styleDefaultButton(ba, name);
            // styleDefaultButton has already set the command to the button text; this overrides it
            // with the trimmed name.
            ba.setActionCommand(name);

            if (group)
            {
                // The group is created on the first grouped button, so getButtonGroup returns null
                // until then.
                if (btnGroup == null)
                {
                    btnGroup = new ButtonGroup();
                }
                btnGroup.add(ba);
                ba.addActionListener(getToggleListener());
            }
        }
        return ba;
    }

    private void styleDefaultButton(JButton button, String toolTip)
    {
        final int DEFAULT_WIDTH = 24;
        final int DEFAULT_HEIGHT = 24;

        styleButton(button, toolTip, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * The text is saved as the action command and then cleared, so only the icon shows. Equal
     * preferred, minimum and maximum sizes stop the toolbar layout from stretching the button. The
     * hover listener is attached only if rollover is on at build time.
     */
    private void styleButton(JButton button, String toolTip, int width, int height)
    {
        button.setBorderPainted(this.buttonBorderPainted);
        if (this.rollover)
        {
            addHoverListener(button);
        }
        button.setAlignmentX(0.5f);
        button.setAlignmentY(0.5f);
        button.setActionCommand(button.getText());
        button.setText("");
        button.setToolTipText(toolTip);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setPreferredSize(new Dimension(width, height));
        button.setMinimumSize(new Dimension(width, height));
        button.setMaximumSize(new Dimension(width, height));
    }

    private void addHoverListener(AbstractButton button)
    {
        button.addMouseListener(hoverListener);
    }

    private final ToggleButtonListener getToggleListener()
    {
        if (toggleListener == null)
        {
            toggleListener = new ToggleButtonListener(); // new and single instance
        }
        return toggleListener;
    }

    // update the user interface
    public void updateUI()
    {
        // reset the looks
        if (this.actions != null)
        {
            // JToolBar's constructor calls updateUI before this class has set actions, which is
            // why the null check is needed.
            this.actions.updateIcons();
        }
        super.updateUI();
    }

    /**
     * Shows a border on entry for enabled buttons and hides it on exit unless the button is
     * selected, so the lowered border of the toggled button stays visible.
     */
    private class ButtonHoverListener extends MouseAdapter
    {
        public ButtonHoverListener()
        {
            super();
        }

        public void mouseEntered(MouseEvent e)
        {
            AbstractButton btn = (AbstractButton) e.getSource();
            if (btn.isEnabled())
            {
                btn.setBorderPainted(true);
            }
        }

        public void mouseExited(MouseEvent e)
        {
            AbstractButton btn = (AbstractButton) e.getSource();
            if (!btn.isSelected())
            {
                btn.setBorderPainted(false);
            }
        }
    }

    /**
     * Sends each click on a grouped button to toggleButtons; the event source must be a JButton.
     */
    private class ToggleButtonListener implements ActionListener
    {
        public ToggleButtonListener()
        {
            super();
        }

        public void actionPerformed(ActionEvent e)
        {
            JButton o = (JButton) e.getSource();
            toggleButtons(o);
        }
    }

    // Set the owner frame of this JToolBar
    public void setOwner(Frame frame)
    {
        owner = frame;
    }

    public Frame getOwner()
    {
        return owner;
    }

    // Control-flow guard; zero in normal operation.
    public static int guardFlag;
}
