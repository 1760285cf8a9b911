/*
 * Callback for receiving LayoutActionEvent notices of layout commands.
 */
package com.esri.mo2.ui.lyt;

import java.util.EventListener;

public interface LayoutActionListener extends EventListener
{
    public void layoutActionPerformed(LayoutActionEvent e);
}
