package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.bean.BaseRubberCircle;
import com.esri.mo2.ui.bean.BaseRubberEnvelope;
import com.esri.mo2.ui.bean.BaseRubberPoint;
import com.esri.mo2.ui.bean.BaseRubberPolygon;
import com.esri.mo2.ui.bean.BaseRubberPolyline;
import com.esri.mo2.ui.bean.RubberBand;

/**
 * The sub tool that edits the selected map notes layer. Its mode picks the element tool it hands
 * the mouse to: select elements, add a point, line, polygon, rectangle, circle, text, image or
 * free hand line. Deleting removes the selected elements at once and goes back to selecting.
 */
class ModifyElementTool extends MapNotesDragTool
{
	private MapNotesLayer mapNotesLayer;

	public void setMapNotesLayer(MapNotesLayer mapNotesLayer)
	{
		this.mapNotesLayer = mapNotesLayer;
	}

	public MapNotesTool constructSubTool(int mode)
	{
		if (mapNotesLayer == null)
			return new IdleTool();
		switch (mode)
		{
			case MapNotesTool2.DELETE_ELEMENT_MODE:
				mapNotesLayer.removeSelectedElements();
				if (mapNotesTool != null)
				{
					mapNotesTool.refresh();
					mapNotesTool.recordHistory(mapNotesLayer);
				}
				return selectTool();
			case MapNotesTool2.SELECT_ELEMENT_MODE:
				return selectTool();
			case MapNotesTool2.ADD_POINT_MODE:
				return addTool(new BaseRubberPoint());
			case MapNotesTool2.ADD_LINE_MODE:
				return addTool(new BaseRubberPolyline());
			case MapNotesTool2.ADD_POLYGON_MODE:
				return addTool(new BaseRubberPolygon());
			case MapNotesTool2.ADD_RECTANGLE_MODE:
				return addTool(new BaseRubberEnvelope());
			case MapNotesTool2.ADD_CIRCLE_MODE:
				return addTool(new BaseRubberCircle());
			case MapNotesTool2.ADD_TEXT_MODE:
				AddTextElementTool text = new AddTextElementTool();
				text.setMapNotesLayer(mapNotesLayer);
				return text;
			case MapNotesTool2.ADD_IMAGE_MODE:
				AddImageTool image = new AddImageTool();
				image.setMapNotesLayer(mapNotesLayer);
				return image;
			case MapNotesTool2.ADD_FREEHAND_MODE:
				FreehandTool freehand = new FreehandTool();
				freehand.setMapNotesLayer(mapNotesLayer);
				return freehand;
			default:
				return new IdleTool();
		}
	}

	private MapNotesTool selectTool()
	{
		MapNotesSelectTool tool = new MapNotesSelectTool();
		tool.setMapNotesLayer(mapNotesLayer);
		return tool;
	}

	private MapNotesTool addTool(RubberBand band)
	{
		MapNotesAddTool tool = new MapNotesAddTool();
		tool.setRubberBand(band);
		tool.setMapNotesLayer(mapNotesLayer);
		return tool;
	}
}
