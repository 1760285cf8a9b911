/*
 * In-memory catalog folder whose children are kept by name in a map, plus a list that preserves
 * insertion order. Providers build trees with createFolder and addContent. getContents returns the
 * children in the order their names were first added, and optional resource names override the
 * inherited icons.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

final class ContentFolder extends ProviderFolder {
	/**
	 * Map and list must hold the same names; addContent and removeContent update both together.
	 */
	private HashMap contentsByName = new HashMap();
	private LinkedList contentNames = new LinkedList();
	private String openedIconResource;
	private String iconResource;

	ContentFolder(String name) {
		this.setName(name);
	}

	/**
	 * The array length is the name count. It is filled by walking the names in order and looking
	 * each one up in the map.
	 */
	public synchronized Content[] getContents() throws IOException {
		Content[] contents = new Content[this.contentNames.size()];
		int index = 0;
		Iterator iterator = this.contentNames.iterator();

		while (iterator.hasNext()) {
			Object name = iterator.next();
			contents[index] = (Content) this.contentsByName.get(name);
			++index;
			if (CatalogModel.interruptFlag != 0) {
				break;
			}
		}

		return contents;
	}

	public Content getContent(String name) throws IOException {
		return (Content) this.contentsByName.get(name);
	}

	/**
	 * The child is added under its name, so creating a folder with an existing name replaces that
	 * entry.
	 */
	ContentFolder createFolder(String name) {
		ContentFolder folder = new ContentFolder(name);
		this.addContent(folder);
		return folder;
	}

	/**
	 * Names are keys. Adding an item under an existing name replaces the map entry and keeps the
	 * name's original position in the listing.
	 */
	void addContent(Content content) {
		String name = content.getName();
		this.contentsByName.put(name, content);
		// contains is a linear scan of the list. For example, adding A, B, then a new A leaves the
		// listing as A, B with the new A in first place.
		if (!this.contentNames.contains(name)) {
			this.contentNames.add(name);
		}
		content.setParent(this);
	}

	/**
	 * Removes by name, so it drops whatever entry currently has that name, and it clears this
	 * object's parent.
	 */
	void removeContent(Content content) {
		String name = content.getName();
		this.contentsByName.remove(name);
		this.contentNames.remove(name);
		content.setParent(null);
	}

	void setOpenedIconResource(String resource) {
		this.openedIconResource = resource;
	}

	void setIconResource(String resource) {
		this.iconResource = resource;
	}

	/**
	 * A null resource falls back to the inherited icon.
	 */
	public Image getOpenedIcon() {
		return this.openedIconResource == null ? super.getOpenedIcon()
				: Resource.getIcon(this.openedIconResource);
	}

	public Image getIcon() {
		return this.iconResource == null ? super.getIcon()
				: Resource.getIcon(this.iconResource);
	}
}
