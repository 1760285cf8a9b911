/*
 * Registers twenty named toolbar actions, each built from a label and an icon path, with the
 * inherited Actions registry. Every action works through the shared toolBar field and then calls
 * super.actionPerformed as its last step. The layer actions (new, delete, details, submit, stop)
 * call the toolbar or its MapNotesTool2 directly. All the others only pass a fixed function number
 * to toolBar.selectMapNotesToolFunction.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.MessageCentre;

import java.awt.event.ActionEvent;

/**
 * MapNotesActions
 * 
 * This class handles the actions for the Map Notes tool bar.
 */
class MapNotesActions extends Actions
{
	/**
	 * Set once in the constructor and read by every inner action each time it fires, so each
	 * action always talks to the toolbar that built this registry.
	 */
	MapNotesToolBar toolBar;

	MapNotesActions (MapNotesToolBar mnToolBar)
	{
		super();
		boolean previousFlag = MapNotesToolBar.singlePass;
		toolBar = mnToolBar;

		// The first argument is the key the action is registered under; the second and third go to
		// the Action constructor as its label and icon path.
		addAction("MapNotesNewLayer", new NewLayerAction("Actions_New_MapNotes_Layer","mn/rt_new.gif"));
		addAction("MapNotesDeleteLayer", new DeleteLayerAction("Actions_Delete_MapNotes_Layer","mn/rt_delete.gif"));
		addAction("MapNotesDetails", new LayerDetailsAction("Actions_Details","mn/rt_data.gif"));
		addAction("MapNotesSubmit", new SubmitSessionAction("Actions_Submit","mn/rt_submit.gif"));
		addAction("MapNotesStop", new StopSessionAction("Actions_Stop","mn/rt_stop.gif"));
		addAction("MapNotesSelectLayer", new SelectLayerAction("Actions_Select_MapNotes_Layer","cmn/mapnotes.gif"));
		addAction("MapNotesModifyLayer", new ModifyLayerAction("Actions_Modify","mn/modify.gif"));
		addAction("MapNotesSelectMapNote", new SelectMapNoteAction("Actions_Select_MapNote","mn/rt_select.gif"));
		addAction("MapNotesAddPoint", new AddPointAction("Actions_Add_Point","mn/rt_point.gif"));
		addAction("MapNotesAddLine", new AddLineAction("Actions_Add_Line","mn/rt_line.gif"));
		addAction("MapNotesAddPolygon", new AddPolygonAction("Actions_Add_Polygon","mn/rt_polygon.gif"));
		addAction("MapNotesAddRectangle", new AddRectangleAction("Actions_Add_Rectangle","cmn/rectangle.gif"));
		addAction("MapNotesAddCircle", new AddCircleAction("Actions_Add_Circle","mn/rt_circle.gif"));
		addAction("MapNotesAddText", new AddTextAction("Actions_Add_Text","mn/rt_text.gif"));
		addAction("MapNotesAddImage", new AddImageAction("Actions_Add_Image","cmn/add_image.gif"));
		addAction("MapNotesAddFreehand", new AddFreehandAction("Actions_Add_Freehand","cmn/freehandline.gif"));
		addAction("MapNotesDeleteMapNote", new DeleteMapNoteAction("Actions_Delete_MapNote","cmn/delete.gif"));
		addAction("MapNotesModifyMapNote", new ModifyMapNoteAction("Actions_Modify_MapNote","mn/modify.gif"));
		addAction("MapNotesUndo", new UndoAction("Actions_Undo","cmn/undo.gif"));
		addAction("MapNotesRedo", new RedoAction("Actions_Redo","cmn/redo.gif"));
		if (Action.popupCount != 0) {
		    MapNotesToolBar.singlePass = !previousFlag;
		}	
	}

	//----------------------------------------	


  	private final class NewLayerAction extends Action {
		NewLayerAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    {
		// The toolbar supplies the name. The toolbar selects that name and turns on editing before
		// the tool creates the layer, so the toolbar and the tool share one name for the new
		// layer.
		String layerName = toolBar.newLayerName();		
		toolBar.selectMapNotesLayer(layerName);
		toolBar.setEditable(true);
		toolBar.getMapNotesTool().addMapNotesLayer(layerName);
		// Each action does its own work before calling the inherited handler.
		super.actionPerformed(ae);
	}
	}

  	private final class DeleteLayerAction extends Action {
		DeleteLayerAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    {
		MapNotesTool2 mapNotesTool2 = toolBar.getMapNotesTool();
		// The name is read from the group's selected layer first, then the layers are removed
		// from the tool. A null selection throws NullPointerException before anything is
		// removed.
		MapNotesGroupLayer groupLayer = mapNotesTool2.getLayerGroup();			
		MapNotesLayer selectedLayer = groupLayer.getSelectedLayer();
		String layerName = selectedLayer.getName();
		// The tool removes the selected layers before the toolbar drops the name read above. This
		// keeps the name available even though the layer it came from is gone.
		mapNotesTool2.removeSelectedLayers();
		toolBar.removeMapNotesLayer(layerName);
		// Editing is turned off only when the group has no layers left after the removal. Deleting
		// one of two layers leaves editing on.
		if (groupLayer.getSize() == 0)
		{
			toolBar.setEditable(false);
		}
	   	super.actionPerformed(ae);
	}
	}

  	private final class LayerDetailsAction extends Action {
		LayerDetailsAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		MapNotesTool2 mapNotesTool2 = toolBar.getMapNotesTool();
		MapNotesGroupLayer groupLayer = mapNotesTool2.getLayerGroup();			
		MapNotesLayer selectedLayer = groupLayer.getSelectedLayer();
		// Opens a details dialog built from the tool and the layer the group currently has
		// selected.
		new DetailsDialog(mapNotesTool2, selectedLayer).setVisible(true);
	   	super.actionPerformed(ae);
	}
	}

  	private final class SubmitSessionAction extends Action {
		SubmitSessionAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		// Delegates the whole submission to the tool, passing true.
		toolBar.getMapNotesTool().submitSession(true);
	   	super.actionPerformed(ae);
	}
	}

  	private final class StopSessionAction extends Action {
		StopSessionAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		// Any exception from stopping the session is logged through MessageCentre and not
		// rethrown, so super.actionPerformed still runs.
		try   {
				toolBar.stopSession(true);
		}
		catch (Exception ex)   {	MessageCentre.get().log(this, ex); }
		super.actionPerformed(ae);
	}
	}

  	private final class SelectLayerAction extends Action {
		SelectLayerAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		// Function 1 is chosen here. The other selection, drawing and editing actions use the
		// numbers 4 through 17, one per action, and no action in this class passes 2 or 3.
		toolBar.selectMapNotesToolFunction(1);
	   	super.actionPerformed(ae);
	} }

  	private final class ModifyLayerAction extends Action {
		ModifyLayerAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		// Modifying a layer uses function 4, the same pattern as layer selection with a different
		// number.
		toolBar.selectMapNotesToolFunction(4);
	   	super.actionPerformed(ae);
	}
	}

  	private final class SelectMapNoteAction extends Action {
		SelectMapNoteAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		// Selecting a single map note uses function 5.
		toolBar.selectMapNotesToolFunction(5);
	   	super.actionPerformed(ae);
	}
	}

  	private final class AddPointAction extends Action {
		AddPointAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		toolBar.selectMapNotesToolFunction(6);
	   	super.actionPerformed(ae);
	}
	}

  	private final class AddLineAction extends Action {
		AddLineAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		toolBar.selectMapNotesToolFunction(7);
	   	super.actionPerformed(ae);
	}
	}

  	private final class AddPolygonAction extends Action {
		AddPolygonAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		toolBar.selectMapNotesToolFunction(8);
	   	super.actionPerformed(ae);
	}
	}

  	private final class AddRectangleAction extends Action {
		AddRectangleAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		toolBar.selectMapNotesToolFunction(9);
	   	super.actionPerformed(ae);
	}
	}

  	private final class AddCircleAction extends Action {
		AddCircleAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		toolBar.selectMapNotesToolFunction(10);
	   	super.actionPerformed(ae);
	}
	}

  	private final class AddTextAction extends Action {
		AddTextAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		toolBar.selectMapNotesToolFunction(11);
	   	super.actionPerformed(ae);
	}
	}

  	private final class AddImageAction extends Action {
		AddImageAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		toolBar.selectMapNotesToolFunction(12);
	   	super.actionPerformed(ae);
	}
	}

  	private final class AddFreehandAction extends Action {
		AddFreehandAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		toolBar.selectMapNotesToolFunction(13);
	   	super.actionPerformed(ae);
	}
	}

  	private final class DeleteMapNoteAction extends Action {
		DeleteMapNoteAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		// Deleting a map note uses function 14 and modifying one uses 15. Both go through the
		// toolbar rather than the layer group.
		toolBar.selectMapNotesToolFunction(14);
	   	super.actionPerformed(ae);
	}
	}

  	private final class ModifyMapNoteAction extends Action {
		ModifyMapNoteAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		toolBar.selectMapNotesToolFunction(15);
	   	super.actionPerformed(ae);
	}
	}

  	private final class UndoAction extends Action {
		UndoAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		// Undo uses function 16 and redo uses 17, the highest number any action here passes.
		toolBar.selectMapNotesToolFunction(16);
	   	super.actionPerformed(ae);
	}
	}

  	private final class RedoAction extends Action {
		RedoAction(String label, String iconName)   {	super(label, iconName); 	}
      	public void actionPerformed (ActionEvent ae)    	{
		toolBar.selectMapNotesToolFunction(17);
	   	super.actionPerformed(ae);
	}
	}
}
