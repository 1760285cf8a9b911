/*
 * Immutable request passed to ContentProvider.performAction, pairing the UI source and the content
 * with an action id.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;

public class ContentAction {
	/**
	 * Values for the id field: show the connection dialog, or show a context menu for the content.
	 */
	public static final int ACTION_SHOW_CONNECT_DIALOG = 0;
	public static final int ACTION_SHOW_CONTEXT_MENU = 1;
	private Object source;
	private int id;
	private Content content;

	public ContentAction(Object source, Content content, int id) {
		this.source = source;
		this.content = content;
		this.id = id;
	}

	public Object getSource() {
		return this.source;
	}

	public Content getContent() {
		return this.content;
	}

	public int getId() {
		return this.id;
	}
}
