/*
 * Lists two fixed text choices that bean tools can offer for the style property, which
 * PanPanelBeanInfo assigns to this editor.
 */
package com.esri.mo2.ui.bean;

import java.beans.PropertyEditorSupport;
 
public class PanPanelPropertyEditor extends PropertyEditorSupport 
{
    String[] tags = new String[] {"Three Dimension Bar Style", "Plain Color Bar Style"};
    public PanPanelPropertyEditor() 
    {
	super();
    }
    
    public String[] getTags() 
    {
		// Returns the field itself rather than a copy, so a caller that changes an entry changes
		// it for later calls.
		return tags;
    }
}
