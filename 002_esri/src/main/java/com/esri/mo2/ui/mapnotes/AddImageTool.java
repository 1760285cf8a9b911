package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * The AddImageTool enables the user to place an image on the map.
 */
class AddImageTool extends MapNotesDragTool
{
	/**
	 * image and imageFile are always set together by setImage. Clicks place nothing until a file
	 * has been given.
	 */
	private MapNotesLayer mapNotesLayer;
	private Image image;
	private File imageFile;

	/**
	 * Set the layer to which elements are to be added by this tool.
	 *
	 * @param mapNotesLayer the layer on which the element will be added.
	 */
	public void setMapNotesLayer(MapNotesLayer mapNotesLayer) 
	{
		this.mapNotesLayer = mapNotesLayer;
	}

	/**
	 * Set the image to be added by this tool.
	 *
	 * @param image the image to add.
	 * @param imageFile the file the image was read from.
	 */
	public void setImage(Image image, File imageFile) 
	{
		this.image = image;
		this.imageFile = imageFile;
		MessageCentre.get().log(this, Resource.formatMessage1("AddImageTool_Image_File_selected", imageFile), 0);
	}

	/**
	 * Handle the mouse key being clicked.
	 *
	 * @param event the associated MouseEvent instance
	 */
	public void mouseClicked(MouseEvent event) {
		if(!SwingUtilities.isLeftMouseButton(event))
			return;
		MapNotesImageElement elem = null;
		// The image is placed at the world position of the click.
		Point p = _map.transformPixelToWorld(event.getX(),
																				 event.getY());
		if (imageFile != null) {      
			elem = new MapNotesImageElement(image, p.x, p.y, imageFile);
		}
		if (elem != null) {
			mapNotesLayer.addElement(elem);
			// After the layer changes, the acetate layer is repainted and a snapshot is recorded
			// for undo.
			this.mapNotesTool.refresh();
			this.mapNotesTool.recordHistory(mapNotesLayer);
		}
	}
}
