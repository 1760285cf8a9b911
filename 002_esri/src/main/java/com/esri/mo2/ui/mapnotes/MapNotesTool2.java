package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.client.aims.BaseFolderProxy;
import com.esri.mo2.client.aims.Folder;
import com.esri.mo2.client.aims.FolderItem;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.util.History;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.AWTEvent;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * <P>The MapNotesTool is a controller which reads and writes mapnotes layers based on the interaction of its associated mapnotes toolbar's buttons. For instance, a user may
 * choose to undo their previous action by clicking on the undo button. This is interpreted by the MapNotesTool and it instructs the mapnotes layer to perform
 * the undo action. It can be said that this tool is a facade communicating with the appropriate classes depending on the type of request the user invokes using the toolbar buttons.</P>
 */

class MapNotesTool2 extends MapNotesDragTool
{

	/**
	 * These values are passed to setMode. UNDO_MODE and REDO_MODE act as one-off commands and
	 * never become the current mode.
	 */
	public static final int SELECT_MAPNOTES_MODE = 1; // used when selecting a mapnote layer for editing/viewing
	public static final int MODIFY_MAPNOTES_MODE = 4; // used when editing the selected mapnote layer
	public static final int SELECT_ELEMENT_MODE = 5;
	public static final int ADD_POINT_MODE = 6;
	public static final int ADD_LINE_MODE = 7;
	public static final int ADD_POLYGON_MODE = 8;
	public static final int ADD_RECTANGLE_MODE = 9;
	public static final int ADD_CIRCLE_MODE = 10;
	public static final int ADD_TEXT_MODE = 11;
	public static final int ADD_IMAGE_MODE = 12;
	public static final int ADD_FREEHAND_MODE = 13;
	public static final int DELETE_ELEMENT_MODE = 14;
	public static final int MODIFY_ELEMENT_MODE = 15;
	public static final int UNDO_MODE = 16;
	public static final int REDO_MODE = 17;

	/**
	 * The constructor of every instance installs the system look and feel. Failures are printed,
	 * not thrown.
	 */
	private static String lookAndFeelName = javax.swing.UIManager.getSystemLookAndFeelClassName();

	private Vector listeners;
	private MapNotesGroupLayer layerGroup;
	private AcetateLayer acetateLayer;
	private boolean editable = false;
	private URL serverUrl;
	private String folderName = Resource.getBundleText("MapNotesTool_MapNote");

	private History history = null;
	private boolean modified = false;
	/**
	 * This is in kilobytes and is compared with the selected layer's getTotalImageSize. Example:
	 * with the default of 100, a total of 120 blocks the submit.
	 */
	private long imageSubmitLimit = 100;
	
	/**
	 * <P>Creates a MapNotesTool which will be used as a  mouse adapter in the MapNotes toolbar.</P>
	 *
	 */
	public MapNotesTool2() {
		// This keeps the active sub-tool the same size as this component.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if(currentTool != null)
					currentTool.setBounds(e.getComponent().getBounds());
			}
		});
		// Sub-tools call refresh and recordHistory through mapNotesTool. Here that field points
		// back at this controller.
		mapNotesTool = this;
		try {
			UIManager.setLookAndFeel(lookAndFeelName);
		} catch (UnsupportedLookAndFeelException exc) {
			System.err.println(("Warning: UnsupportedLookAndFeel: ")+lookAndFeelName);
		} catch (Exception exc) {
			System.err.println(("Error loading ")+lookAndFeelName+": "+exc);
		}
	}

	/**
	 * <P>Gets the tooltip text of the map notes group layer at the mouse location.</P>
	 *
	 * @param mouseEvent MouseEvent - mouse adapter
	 *
	 */
	public String getToolTipText(MouseEvent mouseEvent) {
		// init must have run first, or the layer group is null.
		return getLayerGroup().getToolTipText(_map.getPixelToWorldTransform(), mouseEvent);
	}

	/**
	 * <P>Creates the map notes group layer, adds its acetate layer to the map and selects SELECT_MAPNOTES_MODE.</P>
	 *
	 */
	protected void init() {
		System.out.println(Resource.getBundleText("MapNotesTool__MapNotesTool__init"));
		layerGroup = new MapNotesGroupLayer();
		// The acetate layer wraps the group, so the group is created first. setMode then gives the
		// tool a current sub-tool.
		acetateLayer = new AcetateLayer(layerGroup);
		_map.add(acetateLayer);
		setMode(SELECT_MAPNOTES_MODE);
	}

	/**
	 * Returns true only when a layer is selected and its dialog was shown.
	 */
	public boolean showDetailsDialog()
	{
		boolean rv = false;
		MapNotesLayer selLyr = getSelectedMapNotesLayer();
		if(selLyr != null)
		{
			DetailsDialog detailsDialog = new DetailsDialog(this, selLyr);
			detailsDialog.setVisible(true);
			rv = true;
		}
		return rv;
	}


	/**
	 * <P>Sets the mode of the button and updates the MapNotes tool variables to conform to the new mode.</P>
	 *
	 * @param mode int - mode of the button, which is also used to update the MapNotes tool variables.
	 *
	 */
	public void setMode(int mode)
	{
		switch(mode)
		{
			// Undo and redo apply a history snapshot and leave the current sub-tool in place.
			case (MapNotesTool2.UNDO_MODE):
				undo();
				break;
			case (MapNotesTool2.REDO_MODE):
				redo();
				break;
			default:
				super.setMode(mode);
				break;
		}
	}





	/**
	 * used by MapNotesToolBar when the user selects 'OK' from the file browser dialog -- the
	 * mapnotestool will pass the image and its File reference to the AddImageTool.
	 */
	void passImageToTool(Image image, File file)
	{
		if(currentTool instanceof AddImageTool)
			((AddImageTool)currentTool).setImage(image, file);
	}

	/**
	 * <p>Applies the clone of a map notes layer.</P>
	 *
	 */
	private void applyLayer(MapNotesLayer mapNotesLayer)
	{
		if(mapNotesLayer == null)
			return;
		// The group receives a clone of the snapshot rather than the object held by the history.
		MapNotesLayer clone = (MapNotesLayer)mapNotesLayer.clone();
		// The selected state is carried over by name. With no selected layer the clone stays
		// unselected.
		MapNotesLayer selectedLayer = getSelectedMapNotesLayer();
		clone.setSelected(selectedLayer != null && selectedLayer.getName().equals(clone.getName()));
		getLayerGroup().addLayer(clone);
		// The add tools are re-pointed at the clone, so further edits land on the restored layer.
		if(currentTool instanceof MapNotesAddTool)
		{
			((MapNotesAddTool)currentTool).setMapNotesLayer(clone);
			clone.recalculateExtent();
		}
		else if(currentTool instanceof AddTextElementTool)
		{
			((AddTextElementTool)currentTool).setMapNotesLayer(clone);
			clone.recalculateExtent();
		}
		else if(currentTool instanceof AddImageTool)
		{
			((AddImageTool)currentTool).setMapNotesLayer(clone);
			clone.recalculateExtent();
		}
		else if(currentTool instanceof FreehandTool)
		{
			((FreehandTool)currentTool).setMapNotesLayer(clone);
			clone.recalculateExtent();
		}
		else
		{
			clone.recalculateExtent();
		}

	}

	/**
	 * <p>Undoes the previous action.</P>
	 *
	 */
	void undo(){
		if(history == null)
			return;
			
		// applyLayer ignores a null entry, and refresh runs either way.
		MapNotesLayer previousClone = (MapNotesLayer)history.getPrevious();
		applyLayer(previousClone);
		refresh();
	}

	/**
	 * <p>Redoes the previous action.</P>
	 *
	 */
	void redo(){
		if(history == null)
			return;

		MapNotesLayer nextClone = (MapNotesLayer)history.getNext();
		applyLayer(nextClone);
		refresh();

	}

	/**
	 * <p>Adds the mapNotesLayer to the history manager.</p>
	 *
	 */
	void recordHistory(MapNotesLayer mapNotesLayer)
	{
		
		if(history == null)
			history = new History();
			
		// A clone is stored after each recorded change, and the session is marked modified.
		MapNotesLayer clone = (MapNotesLayer)mapNotesLayer.clone();
		history.add(clone);
		setModified(true);
	}

	/**
	 * <p>
	 * When this method is called, the AcetateLayer referenced by all the tools is repainted. Therefore, any elements which are added
	 * are immediately made visible.
	 * </p>
	 *
	 */
	public void refresh(){
		acetateLayer.repaint();
	}

	/**
	 * <p>Returns the mouse event mask.</p>
	 * @return an integer bit mask of the mouse and focus events that this tool is interested in.
	 */
	protected int getMouseEventMask()
	{
		// The AWTEvent masks are long constants. Their union fits in an int.
		return (int)(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}

	/**
	 * <p>Clears the layers to allow a new collection of layers to be added.</P>
	 *
	 */
	void clearLayers()
	{
		layerGroup.removeAllLayers();
	}

	/**
	 * <p>Removes the mapnoteslayer from the map.</P>
	 *
	 */
	void removeOverlay()
	{
		_map.remove(acetateLayer);
		_map.repaint();
		// Dropping the history makes undo and redo no-ops until recordHistory starts a new one.
		history = null;
	}

	/**
	 * <p>Adds an empty mapnotes layer, by using a name, to the viewable layergroup which can be used at later times using
	 * the getSelectedLayer method. In addition, it records its state into the history. </p>
	 *
	 */
	public void addMapNotesLayer(String name) 
	{
		MapNotesLayer layer = new MapNotesLayer(name);
		layer.setVisible(true);
		setModified(true);
		System.out.println(Resource.formatMessage2("MapNotesTool_serverURL____0__folderName____1_", serverUrl, folderName));
		// The folder comes from the current serverUrl and folderName, so setServerURL and
		// setFolder must be called beforehand.
		layer.setFolder(serverUrl, folderName);
		layerGroup.addLayer(layer);
		selectMapNotesLayer(name);
		recordHistory(layer);
	}

	/**
	 * <p>Selects a mapnotes layer.</P>
	 *
	 */
	public void selectMapNotesLayer(String name) {
		layerGroup.selectLayer(name);
		setMode(SELECT_MAPNOTES_MODE);
	}

	/**
	 * <p>Gets the groupLayer which contains all the mapnoteslayers.</p>
	 *
	 */
	MapNotesGroupLayer getLayerGroup() {
		return layerGroup;
	}

	/**
	 * Same as <code>getLayerGroup()</code>
	 */
	public GroupLayer getMapNotesGroupLayer()
	{
		return getLayerGroup();
	}

	/**
	 * <p>Retrieves the selected mapnotes layer of the group layer.</P>
	 *
	 */
	MapNotesLayer getSelectedMapNotesLayer() {
		return getLayerGroup().getSelectedLayer();
	}


	/**
	 * <P>Constructs a MapNotesSubTool based on the mode of the button specified.</P>
	 *
	 *
	 * @return a SelectMapNotesTool if currentMode is SELECT_MAPNOTES_MODE, else a ModifyElementTool set to the selected layer.
	 */
	public MapNotesTool constructSubTool(int currentMode) {
		MapNotesTool subTool = null;
		MapNotesLayer mapNotesLayer;
		switch(currentMode) {
			case SELECT_MAPNOTES_MODE:
				// SELECT_MAPNOTES_MODE reuses an existing SelectMapNotesTool. Every other mode
				// ends up here as a ModifyElementTool rebound to the current selection.
				if(currentTool instanceof SelectMapNotesTool)
					subTool = (MapNotesTool)currentTool;
				else subTool = new SelectMapNotesTool();
				break;
			case MODIFY_MAPNOTES_MODE:
				ModifyElementTool tool;
				if (currentTool instanceof ModifyElementTool)
					tool = (ModifyElementTool)currentTool;
				else 
				{
					tool = new ModifyElementTool();
					mapNotesLayer=null;					
				}
				tool.setMapNotesLayer(getSelectedMapNotesLayer());
				subTool = tool;
				break;
			default:
				// This recursion is one level deep only, because MODIFY_MAPNOTES_MODE has its own
				// case.
				subTool = constructSubTool(MODIFY_MAPNOTES_MODE);
		}
		return subTool;
	}

	


	/**
	 * <P>Sets the upper limit for the maximum total size of images for the current selected layer.</P>
	 *
	 *@param sizeKb - maximum size of images for the current selected layer -- default set to 100Kb.
	 *
	 */
	void setImageSubmitLimit(int sizeKb)
	{
		// Zero and negative sizes are rejected.
		if(sizeKb < 1)
			throw new IllegalArgumentException();
		imageSubmitLimit = sizeKb;
	}	

	/**
	 * <P>Gets the maximum submit size of MapNotesImage elements.</P>
	 *
	 *
	 * @return imageSubmitLimit - the maximum submit size of MapNotesImage elements of the current selected map notes layer.
	 */
	public long getMapNotesImageSubmitLimit()
	{
		return imageSubmitLimit;
	}
	/**
	 * Submits the layers to ArcIMS, unless the selected layer's total image size exceeds the submit limit.
	 * @return false if no layer is selected, true otherwise.
	 */
	public boolean submitSession(boolean overwriteIfExists)
	{
		boolean rv = false;
		// Returns false only when nothing is selected. It returns true when the limit is exceeded
		// and also when a submit throws. Only the selected layer's image size is checked, but
		// every layer is submitted.
		if(layerGroup.getSelectedLayer() == null)
			return rv;
		else if(layerGroup.getSelectedLayer().getTotalImageSize() <= getMapNotesImageSubmitLimit())
		{
			showWaitingCursor();
			try
			{
				rv = true;
				for(int i = 0; i < layerGroup.getSize(); i++)
				{
					MapNotesLayer layer = (MapNotesLayer)layerGroup.layerAt(i);
					// isOnServerSide is set only after that layer's submit returns. An exception
					// stops the loop and leaves modified set.
					layer.submit(overwriteIfExists);
					layer.isOnServerSide = true;
				}
				setModified(false);
			} 
			catch (Exception ex)
			{
				MessageCentre.get().log(this, ex);
			}
			hideWaitingCursor();
		}
		else
		{
			Long submitLimit = new Long(getMapNotesImageSubmitLimit());				
			Long selectedLayerSize = new Long(layerGroup.getSelectedLayer().getTotalImageSize());
			// The JFrame class is loaded once and cached. The dialog's parent is the JFrame
			// enclosing the map, or null if there is none.
			MessageBox.showMessageDialog((JFrame)SwingUtilities.getAncestorOfClass(jFrameClass == null ? (jFrameClass = MapNotesTool2.loadClass("javax.swing.JFrame")) : jFrameClass, _map), Resource.formatMessage2("MapNotesTool_MapNotes_total_submit_size_exceeded__n_nMaximum_size___0_Kb_nCurrent_size___2_Kb", submitLimit, selectedLayerSize), Resource.getBundleText("MapNotesTool_MapNotes_Submit_Failed"), 2);
			rv = true;
		}
		return rv;
	}

	/**
	 * <P>Reloads the current mapnotes from inside the folder.</P>
	 *
	 */
	void reloadFolder(){
		loadMapNotes(serverUrl, folderName);
	}

	/**
	 * Removes the selected mapnotes layer from the group layer (in-memory), which (if the has-been-submitted flag is true), it
	 * will remove the mapnoteslayer from arcims as well.
	 */
	public void removeSelectedLayers() 
	{
		MapNotesGroupLayer layerGroup = getLayerGroup();
		MapNotesLayer selectedLayer = layerGroup.getSelectedLayer();
		if(selectedLayer == null)
			return;
		else if(selectedLayer.isOnServerSide)
		{
			showWaitingCursor();
			try
			{
				BaseEsrimap basemap = new BaseEsrimap(serverUrl);
				Folder folder = (new BaseFolderProxy(basemap, folderName)).getFolder();
				folder.getFolderItems().removeFolderItem(layerGroup.getSelectedLayer().getName());
			} 
			catch (Exception ex) 
			{
				MessageCentre.get().log(this, ex);
			}
			hideWaitingCursor();
		}
		layerGroup.removeSelectedLayer();
		refresh();
	}

	/**
	 * Sets the server's URL of the map.
	 */
	public void setServerURL(URL serverUrl)
	{
		this.serverUrl = serverUrl;
	}

	/**
	 * Gets the server's URL of the map.
	 */
	public URL getServerURL()
	{
		return serverUrl;
	}

	/**
	 * set the name of folder containing mapnote layers on server
	 */
	public void setFolder(String folderName)
	{
		this.folderName = folderName;
	}

	/**
	 * Sets whether the mapnotes have been modified or not
	 */
	void setModified(boolean modified)
	{
		this.modified = modified;
	}

	/**
	 * <P>Checks to see if modifications were made to the MapNotesLayer</P>
	 *
	 *
	 * @return true if a layer has been changed via editing or adding elements since the last submit, false otherwise.
	 */
	public boolean isModified()
	{
		return modified;
	}
	/**
	 * loads mapnotes layers from server
	 */
	void loadMapNotes(URL serverUrl, String folderName)
	{
		System.out.println(Resource.getBundleText("MapNotesTool_loadMapNotes_is_called_"));
		showWaitingCursor();
		try
		{
			BaseEsrimap basemap = new BaseEsrimap(serverUrl);
			BaseFolderProxy folderProxy = new BaseFolderProxy(basemap, folderName);
			Folder folder = folderProxy.getFolder();
			FolderItem folderItem[] = folder.getFolderItems().getFolderItemArray();
			// A permission value of 0 means read-only. Any other value means read-write.
			boolean folderWriteable = (folder.getPermissions() != 0);
			if (!folderWriteable) 
			{
				setEditable(false);
				MessageCentre.get().log(this,Resource.getBundleText("MapNotesTool_MapNotes_Folder_is_read_only_"),0);
			}
			else
			{
				setEditable(true);
				MessageCentre.get().log(this,Resource.getBundleText("MapNotesTool_MapNotes_Folder_is_read_write_"),0);
			}
			for(int lyr=0;lyr<folderItem.length;lyr++)
			{
				MapNotesLayer mapNotesLayer = new MapNotesLayer(folderItem[lyr].getName());
				mapNotesLayer.setVisible(true);
				mapNotesLayer.isOnServerSide = true;
				mapNotesLayer.setDetails(folderItem[lyr].getDescription());
				mapNotesLayer.setFolder(this.serverUrl, this.folderName);
				getLayerGroup().addLayer(mapNotesLayer);
				Enumeration elements = folderItem[lyr].getDataElements();
				while(elements.hasMoreElements())
				{
					// The loop relies on readElement advancing the enumeration it is given.
					Element elem = AxlElementCodec.readElement(_map, elements);
					if(elem != null)
					{
						try
						{
							// An element that fails to add is skipped, and the rest of the layer
							// still loads.
							mapNotesLayer.addElement(elem);
						}
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
					}
				}
				// Only the first layer is recorded, so right after loading, undo and redo work
				// only on that layer.
				if(lyr==0)
				{

					//record history of the first layer only
					recordHistory(mapNotesLayer);
				}
				//make the first mapnotes layer active
				if(lyr==0)
				{
					mapNotesLayer.setMinimized(false);
					mapNotesLayer.setSelected(true);
				}
				else mapNotesLayer.setMinimized(true);
				System.out.println(Resource.formatMessage1("MapNotesTool_added_mapnoteslayer__0_", folderItem[lyr].getName()));
			}
		}
		catch (Exception ex)
		{
			MessageCentre.get().log(this,ex);
		}
		// This runs after a failure too. Layers added before the exception stay in the group.
		hideWaitingCursor();
		refresh();
	}

	/**
	 * Displays the hour glass cursor over top of map
	 */
	private final void showWaitingCursor() {
		Util.showWaitingCursor(_map, true);
	}

	/**
	 * Hides the hour glass cursor over top of map
	 */
	private final void hideWaitingCursor() {
		Util.showWaitingCursor(_map, false);
	}


	//Overriding the tool's mouse listeners;

	/**
	 * Handle mouse click event, forwarding processing to the current tool
	 * @param e MouseEvent
	 */
	public void mouseClicked(MouseEvent e)
	{
		// Click, release, drag and move run the inherited handler first and then the sub-tool.
		// currentTool must already be set by init.
		super.mouseClicked(e);
		currentTool.mouseClicked(e);

	}

	/**
	 * Handle mouse button press event, forwarding processing to the current tool
	 * @param e MouseEvent
	 */
	public void mousePressed(MouseEvent e){
		// Unlike the other handlers, a press reaches the sub-tool before the inherited handler.
		currentTool.mousePressed(e);
		super.mousePressed(e);
	}

	/**
	 * Handle mouse button release event, forwarding processing to the current tool
	 * @param e MouseEvent
	 */
	public void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);
		currentTool.mouseReleased(e);
	}

	/**
	 * Handle mouse drag event, forwarding processing to the current tool
	 * @param e MouseEvent
	 *
	 */
	public void mouseDragged(MouseEvent e)
	{
		super.mouseDragged(e);
		currentTool.mouseDragged(e);
	}

	/**
	 * Handle mouse move event, forwarding processing to the current tool
	 * @param e MouseEvent
	 */
	public void mouseMoved(MouseEvent e)
	{
		super.mouseMoved(e);
		currentTool.mouseMoved(e);
	}

	void addSelectionListener(ActionListener listener)
	{
		if(listeners == null) {
			// The list is created lazily, so firing does nothing until a listener is added.
			listeners = new Vector(3);
		}
		listeners.addElement(listener);
	}

	/**
	 * Sets the editable property for the map notes
	 * @param b boolean
	 */
	void setEditable(boolean b)
	{
		editable = b;
	}

	/**
	 * Gets the editable property for the map notes
	 * @return boolean true if the map notes are editable, false otherwise 
	 */
	public boolean isMapNotesEditable()
	{
		return editable;
	}

	void fireSelectionListeners()
	{
		// Every listener receives the same event, with id 0 and command "select", in the order
		// they were added.
		ActionEvent evt = new ActionEvent(this, 0, "select");
		if(listeners != null) {
			for (int cnt=0; cnt<listeners.size(); cnt++) {
				((ActionListener)listeners.elementAt(cnt)).actionPerformed(evt);
			}
		}
	}


	
	/**
	 * A missing class is rethrown as NoClassDefFoundError, with the original exception as its
	 * cause.
	 */
	static Class loadClass(String s)
	{
		Class cls;
		try
		{
			cls = Class.forName(s);
		}
		catch(ClassNotFoundException ex)
		{
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
		}
		return cls;
	}

	static Class jFrameClass;	
}
