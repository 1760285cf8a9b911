package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Edits a renderer given as text, through a RendererTabbedPane custom editor.
 */
public class RendererEditor extends PropertyEditorSupport{
	private RendererTabbedPane panel;
	private String currentText;

	public boolean supportsCustomEditor(){
		return true;
	}

	public Component getCustomEditor(){

		// The panel is created on first request and reused afterwards.
		if (panel==null){
			panel = new RendererTabbedPane(this);
		}

		return panel;
	}
	
	public String getJavaInitializationString(){
		String text = getText();
		String result = null;

		if (text!=null){
				StringBuffer sbuf = new StringBuffer("\"");
				// Backslashes become forward slashes so the quoted text needs no escaping in
				// generated code. The result is null when there is no text.
				sbuf.append(text.replace('\\','/'));
				sbuf.append("\"");
				result = sbuf.toString();
		}

		return result;
	}

	private final RendererTabbedPane getPanel(){
		return (RendererTabbedPane)getCustomEditor();
	}

	public void setValue(Object value){
		try{
			if (value instanceof java.lang.String){
				String renderer = (String)value;
				// The text is stored before selection, so getText returns it even if selecting
				// fails. Non-String values are ignored.
				currentText = renderer;
				getPanel().selectRenderer(renderer);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public Object getValue(){
		return getAsText();
	}

	public void setAsText(String text)throws IllegalArgumentException{
		// Typed text is always rejected, so the value changes only through the custom editor.
		throw new IllegalArgumentException(text);
		
	}

	public String getAsText(){
		return getText();
	}

	/**
	* Call this method to notify the PropertyEditor that the text property
	* has changed.  The actual change is tested, to ensure that there has
	* been a change.
	* @param text the new text.
	*/
	void updateText(String text){
		// text must not be null. A change event fires only when the text actually differs.
		if (false==text.equals(currentText)){
			currentText = text;
			firePropertyChange();
		}
	}

	String getText(){
		return currentText;
	}

	
}
