/*
 * A tool bar that holds a label, whose text comes from the resource bundle key "Location_Label",
 * and a text field. Callers read and set the field's text and attach action listeners to it. The
 * constructor creates both components before calling refresh, which lays them out.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.tb.BaseToolBar;

import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Tool bar with a location label and a text field.
 */
class LocationToolBar extends BaseToolBar 
{
    private JTextField textField;
    private JLabel label;

    LocationToolBar 
    ()
    {
        super();
        textField = new JTextField();
        label = new JLabel();
        // Both components must exist by now, because refresh adds them to the bar; any layout
        // exception is caught and printed, not thrown.
        refresh();
    }

    private void layoutComponents
    ()
        throws Exception
    {
        label.setText(ResourceBundle.getResourceText("Location_Label"));
        add(label, null);
        add(textField, null);
    }
    
    public void refresh
    ()
    {
        super.refresh();
        try {
            layoutComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void addDefaultActions
    ()
    {
    }
    
    /**
     * Listeners are attached to the text field itself, so they fire when the user presses Enter in
     * the field.
     */
    public void addActionListener
    (ActionListener l)
    {
        textField.addActionListener(l);
    }
    
    public void removeActionListener
    (ActionListener l)
    {
        textField.removeActionListener(l);
    }
    
    public void setText
    (String filenode) 
    {
        textField.setText(filenode);
    }
    
    public String getText
    () 
    {
        return textField.getText();
    }
}
