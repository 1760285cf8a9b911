/*
 * Carries a named layout command and the ActionEvent that caused it to LayoutActionListener
 * implementations.
 */
package com.esri.mo2.ui.lyt;

import java.awt.event.ActionEvent;
import java.util.EventObject;

public class LayoutActionEvent extends EventObject {
    
    /**
     * ActionEvent that triggered this LayoutActionEvent
     */
    private ActionEvent sourceEvent;

    /**
     * Name of command being performed
     */
    private String actionName;

    public LayoutActionEvent(ActionEvent e, String actionName) {
        // Takes its source from the wrapped event, so e must not be null.
        super(e.getSource());
        sourceEvent = e;
        this.actionName = actionName;
    }
    
    public ActionEvent getActionEvent() {
        return sourceEvent;
    }
    
    public String getLayoutActionName() {
        return actionName;
    }
}
