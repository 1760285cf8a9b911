package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.dpy.BaseLabelElement;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * <P>The AddTextElementTool enables the user to add text elements to a map notes feature.</P>
 */

class AddTextElementTool extends MapNotesDragTool {

	private MapNotesLayer mapNotesLayer;
	/**
	 * The default label text comes from the resource bundle. The colour is red until setColor is
	 * called.
	 */
	private String text = Resource.getBundleText("AddTextElementTool_Text");
	private Color color = Color.red;
	private Font font;

	/**
	 * <p>Create a AddTextElementTool instance.</P>
	 */
	public AddTextElementTool() {
	}

	/**
	 * <p>Set the layer to which elements are to be added by this tool.</P>
	 *
	 * @param mapNotesLayer the layer on which the element will be added.
	 */
	public void setMapNotesLayer(MapNotesLayer mapNotesLayer) {
		this.mapNotesLayer = mapNotesLayer;
	}

	/**
	 * <p>The text used by this tool.</P>
	 */
	public String getText() {
		return text;
	}

	/**
	 * <p>The text used by this tool.</P>
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * <p>The color used by this tool.</P>
	 */
	public void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * <p>The font used by this tool.</P>
	 */
	public void setFont(Font f)
	{
		font = f;
	}

	/**
	 * Handle the mouse key being clicked.
	 *
	 * @param event the associated MouseEvent instance
	 */
	public void mouseClicked(MouseEvent event) {
		if(!SwingUtilities.isLeftMouseButton(event))
			return;
		Point p = _map.transformPixelToWorld(event.getX(),event.getY());
		SimpleTextSymbol symbol = new SimpleTextSymbol();
		symbol.setColor(color);
		// When no font is set, the label uses the symbol's default font at 14 points. A font
		// passed to setFont replaces it and keeps its own size.
		symbol.setFont(symbol.getFont().deriveFont(14.0f));
		if(font!=null){
			symbol.setFont(font);
		}
		BaseLabelElement elem = new BaseLabelElement(text,
																								 p.getX(),
																								 p.getY(),
																								 0.0,
																								 symbol);
		// setMapNotesLayer must have been called before a click reaches this tool.
		mapNotesLayer.addElement(elem);
		mapNotesTool.refresh();
		mapNotesTool.recordHistory(mapNotesLayer);
	}
}
