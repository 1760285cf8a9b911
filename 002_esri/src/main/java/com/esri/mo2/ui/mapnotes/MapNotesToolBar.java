package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.tb.BaseToolBar;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
  * MapNotesToolBar is a GUI component that provides a Map Notes tool. The component extends BaseToolBar,
  * which extends javax.swing.JToolBar. 
  * MapNotesToolBar contains a series of buttons that can be toggled on or off. When the toggle is in
  * the on position, the action can be performed. The first toolbar holds the layer related buttons,
  * followed by Submit and Stop buttons, which are used during a session. The second toolbar holds
  * the buttons used to manipulate Map Notes elements. The elements can be added, selected or deleted. 
  * The 'pointer' button denotes the selection tool, 'Add Point' adds a point, 'Add Freehand' denotes
  * freehand drawing, while the remainder are self-explanatory.  
  *
  * MapNotesToolBar uses MapNotesTool2, which is able to display and support the manipulation
  * of Map Notes from an ArcIMS server. 
  */
  
public class MapNotesToolBar extends BaseToolBar
{

	// Actions
	/**
	 * String 'MapNotesSelectLayer'.
	 */
	public static final String MAPNOTES_TOOL_SELECT_LAYER_ACTION = "MapNotesSelectLayer";

	/**
	 * String 'MapNotesNewLayer'.
	 */
	public static final String MAPNOTES_TOOL_NEW_ACTION = "MapNotesNewLayer";

	/**
	 * String 'MapNotesModifyLayer'.
	 */
	public static final String MAPNOTES_TOOL_MODIFY_ACTION = "MapNotesModifyLayer";

	/**
	 * String 'MapNotesDeleteLayer'.
	 */
	public static final String MAPNOTES_TOOL_DELETE_LAYER_ACTION = "MapNotesDeleteLayer";

	/**
	 * String 'MapNotesDetails'.
	 */
	public static final String MAPNOTES_TOOL_DETAILS_ACTION = "MapNotesDetails";
    
	/**
	 * String 'MapNotesSubmit'.
	 */
	public static final String MAPNOTES_TOOL_SUBMIT_ACTION = "MapNotesSubmit";

	/**
	 * String 'MapNotesStop'.
	 */
	public static final String MAPNOTES_TOOL_STOP_ACTION = "MapNotesStop";

	/**
	 * String 'MapNotesSelectMapNote'.
	 */
	public static final String MAPNOTES_TOOL_SELECT_ELEMENT_ACTION = "MapNotesSelectMapNote";

	/**
	 * String 'MapNotesAddPoint'.
	 */
	public static final String MAPNOTES_TOOL_POINT_ACTION = "MapNotesAddPoint";

	/**
	 * String 'MapNotesAddLine'.
	 */
	public static final String MAPNOTES_TOOL_LINE_ACTION = "MapNotesAddLine";

	/**
	 * String 'MapNotesAddPolygon'.
	 */
	public static final String MAPNOTES_TOOL_POLYGON_ACTION = "MapNotesAddPolygon";

	/**
	 * String 'MapNotesAddRectangle'.
	 */
	public static final String MAPNOTES_TOOL_RECTANGLE_ACTION = "MapNotesAddRectangle";

	/**
	 * String 'MapNotesAddCircle'.
	 */
	public static final String MAPNOTES_TOOL_CIRCLE_ACTION = "MapNotesAddCircle";

	/**
	 * String 'MapNotesAddText'.
	 */
	public static final String MAPNOTES_TOOL_TEXT_ACTION = "MapNotesAddText";

	/**
	 * String 'MapNotesAddImage'.
	 */
	public static final String MAPNOTES_TOOL_IMAGE_ACTION = "MapNotesAddImage";

	/**
	 * String 'MapNotesAddFreehand'.
	 */
	public static final String MAPNOTES_TOOL_FREEHAND_ACTION = "MapNotesAddFreehand";

	/**
	 * String 'MapNotesDeleteMapNote'.
	 */
	public static final String MAPNOTES_TOOL_DELETE_ELEMENT_ACTION = "MapNotesDeleteMapNote";

	/**
	 * String 'MapNotesModifyMapNote'. 
	 */
	public static final String MAPNOTES_TOOL_MODIFY_ELEMENT_ACTION = "MapNotesModifyMapNote";

	/**
	 * String 'MapNotesUndo'. 
	 */
	public static final String MAPNOTES_TOOL_UNDO_ACTION = "MapNotesUndo";

	/**
	 * String 'MapNotesRedo'. 
	 */
	public static final String MAPNOTES_TOOL_REDO_ACTION = "MapNotesRedo";

    private MapNotesTool2 mapNotesTool;

    private JToolBar toolBar;
    private JToolBar drawToolBar;

    // Toggle group for the tool functions
    private ButtonGroup toolGroup;


    /**
     * JComboBox to display layers.
     */
    private JComboBox layerCombo;

    /**
     * Name of the current or last selected layer.
     */
    private String currentLayerName = null;

    private String pendingLayerName = null;
    private int layerCounter = 0;

    private boolean sessionActive = false;
    private Map map;

    private JComponent[] buttons;
    /**
     * Slots 0 to 16 are filled in addDefaultActions. Details and Stop are never stored, so
     * setControlsVisible never hides them and toggleButtons never resets them.
     */
    private static final int BUTTON_COUNT = 17;


	/**
	 * ActionListener to listen to the mapnotes tool buttons. 
	 */
	 private ActionListener toolButtonListener = new ActionListener()	{
	 		public void actionPerformed (ActionEvent e) {
	 			boolean single = singlePass;
	 			// Slots 0 to 5 hold layer buttons, undo/redo and a separator. Matching starts at
	 			// the element tools and compares action commands.
	 			for(int i = 6; i < buttons.length; i++) {
	 				if(buttons[i] instanceof JButton) {
	 					JButton b = (JButton)buttons[i];
	 					if(b.getActionCommand().equals(e.getActionCommand())) {
	 						toggleButtons(b);
	 						if(!single) return;
	 					}
	 				}
	 				if(single) break;
	 			}
	 		}
  	};

    /**
     * Border of a fresh JButton, used to restore buttons that are no longer highlighted.
     */
    private Border defaultBorder = new JButton().getBorder();

    /**
     * When set, the loops of this tool bar stop after their first pass.
     */
    public static boolean singlePass;

	/**
	 * Sets proper selection settings. All buttons are unset except the event sourced button. 
	 * The event sourced button, which is normally selected by the user, is set to display a lowered
	 * bevel border. All other tool buttons are deselected and their borders are not painted.
	 * This method is used to ensure the functions of the buttons are consistent with the selection state.
	 */
	protected void toggleButtons(JButton b) {
		// With no source button, every slot, including 16 (select layer), is reset.
		int stopIndex;

		if(b != null) {
			//First set the border of the sourced button 
			b.setSelected(true);
			b.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
			b.setBorderPainted(true);

			stopIndex = buttons.length;
			if(singlePass) stopIndex = buttons.length - 1;
		} else {
			stopIndex = buttons.length;
		}
	
		//Then go and unset other buttons
		for(int i = 0; i < stopIndex; i++) {
			// Separators are skipped by the type check, and the source button keeps its highlight.
			if(buttons[i] instanceof JButton && buttons[i] != b) {
				JButton bb = (JButton) buttons[i];
				bb.setSelected(false);
				bb.setBorderPainted(false);
				bb.setBorder(defaultBorder);
			}
			if(singlePass) break;
		}
	}

    /**
     * Constructs the MapNotesToolBar.
     */
    public MapNotesToolBar()
    {
        this(true);
    }

    /**
     * Constructs the MapNotesToolBar.
     * @param addActions Boolean flag that indicates if the default actions
     * are to be created.
     */
    public MapNotesToolBar(boolean addActions)
    {
        // With false, the tool, the button array and the combo stay null until addDefaultActions
        // is called.
        if (addActions) addDefaultActions();
    }

    /**
     * Adds the default actions.
     */
    public void addDefaultActions()
    {
        // create the actions
        actions = new MapNotesActions(this);
        // All actions stay disabled until startSession enables them.
        actions.setAllEnabled(false);

		// Create the Map notes tool
		//
		mapNotesTool = new MapNotesTool2();
		// Default folder; setFolder can override it.
		mapNotesTool.setFolder("MapNotes");

		// keep the layer combo in step with the layer selected in the tool
		mapNotesTool.addSelectionListener(new ActionListener() {
			public void actionPerformed (ActionEvent ignored){
				// ignore requests for names of unspecified or unknown layer groups
				//
				if(mapNotesTool.getLayerGroup() == null) return;
				// Each step can be null; only a named selected layer is mirrored into the combo.
				if(mapNotesTool.getSelectedMapNotesLayer() == null) return;
				if(mapNotesTool.getSelectedMapNotesLayer().getName() == null) return;
				
				selectMapNotesLayer(mapNotesTool.getSelectedMapNotesLayer().getName());
			}
		});


       // Creates ButtonGroup to control radio ToolButtons
       toolGroup = new ButtonGroup();

       // Array slots do not follow toolbar order; for example, select layer is added second but
       // stored in slot 16.
       buttons = new JComponent[BUTTON_COUNT];
        toolBar = Util.constructToolBarWithHandle(this);
        buttons[0] = addButton(toolBar, MAPNOTES_TOOL_NEW_ACTION, "MapNotesToolBar_New_MapNotes_Layer");

		// Combobox
        toolBar.add(createLayerCombo());

        buttons[16] = addGroupButton(toolBar, MAPNOTES_TOOL_SELECT_LAYER_ACTION, "MapNotesToolBar_Select_MapNotes_Layer", toolGroup);
        buttons[1] = addButton(toolBar, MAPNOTES_TOOL_DELETE_LAYER_ACTION, "MapNotesToolBar_Delete_MapNotes_Layer");
	    // Details and Stop are added to the toolbar but not stored in the array.
	    addButton(toolBar, MAPNOTES_TOOL_DETAILS_ACTION, "MapNotesToolBar_Description");
        buttons[2] = addButton(toolBar, MAPNOTES_TOOL_SUBMIT_ACTION, "MapNotesToolBar_Submit");
        addButton(toolBar, MAPNOTES_TOOL_STOP_ACTION, "MapNotesToolBar_Stop");
        add(toolBar);

        drawToolBar = Util.constructToolBarWithHandle(this);

        // Undo/Redo 
		buttons[3] = addButton(drawToolBar, MAPNOTES_TOOL_UNDO_ACTION, "MapNotesToolBar_Undo");
		buttons[4] = addButton(drawToolBar, MAPNOTES_TOOL_REDO_ACTION, "MapNotesToolBar_Redo");

		// Separator 
		buttons[5] = Util.addToolBarSeparator(drawToolBar);

		// Selection tool buttons 
		buttons[6] = addGroupButton(drawToolBar, MAPNOTES_TOOL_SELECT_ELEMENT_ACTION, "MapNotesToolBar_Select_MapNote", toolGroup);
		buttons[7] = addGroupButton(drawToolBar, MAPNOTES_TOOL_POINT_ACTION, "MapNotesToolBar_Add_Point", toolGroup);
		buttons[8] = addGroupButton(drawToolBar, MAPNOTES_TOOL_LINE_ACTION, "MapNotesToolBar_Add_Line", toolGroup);
		buttons[9] = addGroupButton(drawToolBar, MAPNOTES_TOOL_POLYGON_ACTION, "MapNotesToolBar_Add_Polygon", toolGroup);
		buttons[10] = addGroupButton(drawToolBar, MAPNOTES_TOOL_RECTANGLE_ACTION, "MapNotesToolBar_Add_Rectangle", toolGroup);
		buttons[11] = addGroupButton(drawToolBar, MAPNOTES_TOOL_CIRCLE_ACTION, "MapNotesToolBar_Add_Circle", toolGroup);
		buttons[12] = addGroupButton(drawToolBar, MAPNOTES_TOOL_TEXT_ACTION, "MapNotesToolBar_Add_Text", toolGroup);
		buttons[13] = addGroupButton(drawToolBar, MAPNOTES_TOOL_IMAGE_ACTION, "MapNotesToolBar_Add_Image", toolGroup);
		buttons[14] = addGroupButton(drawToolBar, MAPNOTES_TOOL_FREEHAND_ACTION, "MapNotesToolBar_Add_Freehand", toolGroup);
		// Delete has no toggle group, so it acts as a plain button and receives no tool listener.
		buttons[15] = addGroupButton(drawToolBar, MAPNOTES_TOOL_DELETE_ELEMENT_ACTION, "MapNotesToolBar_Delete_MapNote", null);
		
		
		//Add Action listeners
		for(int i = 6; i < 15; i++) {
 			// Only slots 6 to 14 are wired in this loop; slot 16 is wired after it and slot 15
 			// never is.
 			if(buttons[i] instanceof JButton) {
 				((JButton) buttons[i]).addActionListener(toolButtonListener);
 			}	
 			if(singlePass) {
 				Action.popupCount++;
 				break;
 			}
		}
 		((JButton)buttons[16]).addActionListener(toolButtonListener);

        add(drawToolBar);
    }

    /**
     * The resource bundle text for the key supplies the button texts.
     */
    private final JButton addButton(JToolBar toolBar, String actionCommand, String tooltipKey ) {
    	JButton button = toolBar.add(actions.getAction(actionCommand));
        Util.setButtonTexts(button, Resource.getBundleText(tooltipKey));
		return button; 
    }

    private final JButton addGroupButton(JToolBar toolbar, String actionCommand, String key, ButtonGroup toggleGroup) {
   		return Util.addToolBarButton(toolbar, actions.getAction(actionCommand), Resource.getBundleText(key), toggleGroup);
    }	


	/**
	 * Shows the editing buttons and makes the map notes editable, or hides and locks them.
	 */
	void setEditable(boolean editable) {
		setControlsVisible(editable);
	}

	/**
	 * Every stored button is shown or hidden together with the tool's edit state; invalidate makes
	 * the toolbar lay them out again.
	 */
	private final void setControlsVisible(boolean editable) {
		mapNotesTool.setEditable(editable);
		for(int i = 0; i < buttons.length; i++) {
			JComponent comp = buttons[i];
			comp.setVisible(editable);
			comp.invalidate();
			if(singlePass) break;
		}
	} 

    /**
     * Sets the URL of the ArcIMS Map Notes services to be used. 
     * @param url URL to the ArcIMS Map Notes service.
     * @see #getURL
     */
    public void setURL(URL url)
    {
		getMapNotesTool().setServerURL(url);
    }


    /**
     * Returns the URL of the current ArcIMS Map Notes services used. 
     * @return URL to the ArcIMS Map Notes service.
     * @see #setURL
     */
    public URL getURL()
    {
		return getMapNotesTool().getServerURL();
    }


	/**
	 * Throws NullPointerException when there is no map, or when no URL is set and prompting is
	 * off. A malformed URL surfaces as MalformedURLException, which is an IOException.
	 */
	public synchronized void startSession(boolean promptForUrl) throws IOException {
		// ignore if already started
		if(sessionActive) return;
		if(getMap() == null) throw new NullPointerException();

		if(getURL() == null) {
			if(promptForUrl) {
				String input = JOptionPane.showInputDialog(getMap(), 
					Resource.getBundleText("Actions_Enter_an_ArcIMS_server_URL__http____hostname__"),
					Resource.getBundleText("Actions_MapNotes_Tool"),
					JOptionPane.QUESTION_MESSAGE);
				// Cancelling the prompt leaves the session inactive.
				if( input == null) return; //canceled
				setURL(new URL(input));
				if(singlePass) throw new NullPointerException();
			} else {
				throw new NullPointerException();		
			}
		}

		// remove any previous
		if(layerCombo.getItemCount() > 0) {
			layerCombo.removeAllItems(); 
		}

		// enable actions
		getActions().setAllEnabled(true);
		// Enables everything, then turns the layer-dependent actions off again, leaving New,
		// Modify and Stop usable until a layer exists.
		setActionsEnabled(false);

	
		//Add the tool to the map
		MapNotesTool2 tool = getMapNotesTool();
		// The tool is added to the map before init and reloadFolder run.
		getMap().add(tool);
 		tool.init();
		tool.reloadFolder();
 		setControlsVisible(tool.isMapNotesEditable());  

		// populate layer combo
		MapNotesGroupLayer layers = tool.getLayerGroup();	
		// Layer-dependent actions are enabled only when the folder already holds layers.
		if(layers.getSize() > 0) {
			populateLayerCombo(layers);
			setActionsEnabled(true);
		}

		// Set last, so a failure above leaves the session inactive and startSession can run again.
		sessionActive = true;
	}
		
	public synchronized void stopSession(boolean promptOnSave) throws IOException
	{
		if(false == sessionActive) return; //ignore if already stopped

		MapNotesTool2 tool = getMapNotesTool();

		// if the session was modified then ask the user if the
		// edits should be sent
		//
		if(tool.isModified() && promptOnSave) {
			// Only Yes submits. No or closing the dialog stops the session without submitting.
			int userAnswer = JOptionPane.showConfirmDialog(
				tool,
				Resource.getBundleText("CMap_Do_you_want_to_submit_the_current_MapNotes_session_"), 
				Resource.getBundleText("CMap_MapNotes_Tool"), 
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.QUESTION_MESSAGE);
			switch (userAnswer) {
				case JOptionPane.YES_OPTION:
					getActions().actionPerformed(MAPNOTES_TOOL_SUBMIT_ACTION);
					break;
				case JOptionPane.NO_OPTION:
					break;
				default:
					break;
			}
		}

		// unhilite current selection
		toggleButtons(null);
		
		// The overlay is removed while the tool is still on the map.
		tool.removeOverlay();

		// remove from map
		getActions().setAllEnabled(false);
		getMap().remove(tool);

		// remove layers
		layerCombo.removeAllItems();
		currentLayerName = null;

		sessionActive = false;
	}

	/**
	 * This method is used to populate the combo box with the group layer's contents.
	 * @param layerGroup the group layer to extract items from. 
	 */
    private void populateLayerCombo(MapNotesGroupLayer layerGroup)
    {
		// populate
		for(int i=0; i <layerGroup.getSize(); i++) {
			layerCombo.addItem(layerGroup.layerAt(i).getName());
			if(singlePass) break;
		}

		// The combo is enabled only when it has layers, and the first layer is selected in both
		// the combo and the group.
		layerCombo.setEnabled(layerGroup.getSize() > 0);
		if(layerGroup.getSize() > 0) {
			String layerName = layerGroup.layerAt(0).getName();
			layerCombo.setSelectedItem(layerName);	
			layerGroup.selectLayer(layerName);
		}
    }


	/**
	 * Create a unique new name
	 */
	String newLayerName () {
		// Set the default name
		// 
		MapNotesGroupLayer groupLayer = getMapNotesTool().getLayerGroup();
		
		// Names run "MapNotes Layer1", "MapNotes Layer2" and so on. The counter is never reset,
		// and any name already in the group is skipped. For example, with counter 0 and "MapNotes
		// Layer1" taken, the result is "MapNotes Layer2".
		String prefix = "MapNotes Layer";
		String name;
		//Validate the new name
		do {
			layerCounter++;
			name = prefix + layerCounter + "";
		} while (groupLayer.getLayer(name) != null);

		// The pending name is added to the combo only when the tool later selects that layer (see
		// applyLayerSelection).
		setPendingLayerName(name);

		//Do not highlite selection button when adding or deleting a layer
		toggleButtons(null);
		return name;
	}

	/**
	 * Set the Map Notes layer active. No error checking is performed. 
	 */
	public void selectMapNotesLayer (String name) {
		// Selecting fires item events, which run applyLayerSelection.
		layerCombo.setSelectedItem(name);
	}

	public void removeMapNotesLayer (String name) {
		// remove the selected layer from the combo
		// (keep the index so we can size the selection down
		// if it left it out of range)
		//
		int selectedIndex = layerCombo.getSelectedIndex();
		// The index is read before removal so the selection can move to a neighbour.
		layerCombo.removeItem(name);

		if(layerCombo.getItemCount() == 0) {
			layerCombo.setEnabled(false);
			if(singlePass) {
				selectedIndex = selectedIndex % layerCombo.getItemCount();
				layerCombo.setSelectedIndex(selectedIndex);
			}
		} else {
			// Wraps an index past the end back to the start: removing item 2 of 3 leaves 2 items,
			// and 2 % 2 = 0 selects the first. An index of -1 stays -1 and clears the selection.
			selectedIndex = selectedIndex % layerCombo.getItemCount();
			layerCombo.setSelectedIndex(selectedIndex);
		}

		//Do not highlite selection button when adding or deleting a layer
		toggleButtons(null);
	}

	String getSelectedLayerName() {
		return (String)layerCombo.getSelectedItem();
	}

	/**
	 * Ensures the MapNotes tool is selected and sets its mode. 
	 */
	public void selectMapNotesToolFunction(int function) {
        // For mode 12 an image file is chosen and loaded first. On cancel or load failure only a
        // log message is written, and the mode is still set.
        Image image = null;
        File inputFile = null;

        // Prompt for an image file when adding an image
		if(function == 12 ) {
            inputFile = chooseImageFile();
            if(inputFile != null) {
                try {
                    image = Resource.getImage(inputFile);
                } catch(Exception e) {
                    image = null;
                }
            } 
			if(image == null) {
		    	MessageCentre.get().log(this,
		    		Resource.getBundleText("CMap_No_file_was_chosen_or_an_error_occured"), 
		    		1);
			}
		}
		
 		ensureToolSelected();       
		getMapNotesTool().setMode(function);
		// The image is passed only after the mode is set.
		if(image != null) getMapNotesTool().passImageToTool(image, inputFile);
	}

	private File chooseImageFile()
	{
            ImageFileDialog dlg = new ImageFileDialog();
		dlg.setTitle(Resource.getBundleText("CMap_MapNotes_Image"));
		// The dialog is modal, so getFile runs after the user closes it.
		dlg.setModal(true);
		dlg.setVisible(true);
		return dlg.getFile();
	}

	void ensureToolSelected() {
		if ( ! getMapNotesTool().isSelected()) {
			getMap().setSelectedTool(getMapNotesTool());		
		}
	}
	MapNotesTool2 getMapNotesTool() {
		return mapNotesTool;
	}

	/**
	 * Sets the folder name where the Map Notes live
	 * (optional: if this is not set the folder then 
	 * the default value is used).
	 * This specifies the folder path for Map Notes for the entire session.
	 * @param folder folder
	 */
    public void setFolder(String folder) {
    	// Before addDefaultActions there is no tool, and the call is ignored.
    	if(mapNotesTool == null) return; 
		mapNotesTool.setFolder(folder);
    }

	void setActionsEnabled(boolean enabled) {
		// New and Stop are not listed, so they stay enabled whatever the flag.
		actions.setActionEnabled(MAPNOTES_TOOL_UNDO_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_REDO_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_SELECT_LAYER_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_MODIFY_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_DELETE_LAYER_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_SUBMIT_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_DETAILS_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_SELECT_ELEMENT_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_POINT_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_LINE_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_POLYGON_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_RECTANGLE_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_CIRCLE_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_TEXT_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_IMAGE_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_FREEHAND_ACTION, enabled);
		actions.setActionEnabled(MAPNOTES_TOOL_DELETE_ELEMENT_ACTION, enabled);
	}

	private JComboBox createLayerCombo() {
	    layerCombo = new JComboBox();

	    //Set combo size
	    Dimension comboSize = new Dimension(125, 24);
	    layerCombo.setMaximumSize(comboSize);
		layerCombo.setMinimumSize(comboSize);
	    layerCombo.setPreferredSize(comboSize);
		layerCombo.setAlignmentX(0.5f);
		layerCombo.setAlignmentY(0.5f);
        layerCombo.setEnabled(false);
        // Editable: a typed name that is neither an existing nor a pending layer renames the
        // previous layer in applyLayerSelection.
        layerCombo.setEditable(true);
        layerCombo.setUI(new BasicComboBoxUI());

		//Listener to handle layer selection events
		layerCombo.addItemListener(new ItemListener () {
			public void itemStateChanged (java.awt.event.ItemEvent evt) { 
				String layerName = (String)evt.getItem();

				// A JComboBox fires DESELECTED for the old item before SELECTED for the new one.
				// Recording the deselected item leaves currentLayerName holding the previous
				// layer, which applyLayerSelection needs when renaming.
				switch (evt.getStateChange()) {
					case ItemEvent.DESELECTED:
						break;
					case ItemEvent.SELECTED: 
						applyLayerSelection(layerName);
						if(singlePass) break;
						return;
					default:
						return;
				}
				setCurrentLayerName(layerName); //Update the selected layer
			}
		});

		return layerCombo;
    }

	/**
	 * @param name the name of the current  or last selected Layer
	 */
	private final void setCurrentLayerName (String name) {
		currentLayerName = name;
	}

	/**
	 * @return name the name of the current  or last selected Layer
	 */
	private final String getCurrentLayerName () {
		return currentLayerName;
	}

	/**
	 * @param name the name of the layer that has been created but not yet activated
	 */
	private final void setPendingLayerName (String name) {
		pendingLayerName = name;
	}

	/**
	 * @return the name of the layer that has been created but not yet activated
	 */
	private final String getPendingLayerName () {
		return pendingLayerName;
	}

	/**
	 * @return the index of the current selectable layer in the combo
	 */
	private final int findCurrentIndex () {
		// Matches ignoring case and returns -1 when the name is absent.
		int index = -1;
		int count = layerCombo.getItemCount();
		for (int i = 0; index < 0 && i < count; i++) {
			if(((String)layerCombo.getItemAt(i)).equalsIgnoreCase(currentLayerName)) index = i;
			if(singlePass) break;
		}
		return index;
	}

	/**
	 * This method is called when the user changes layer selection in the combo, a new layer is 
	 * created, a layer is deleted or or when an exiting layer is renamed. 
	 * For this reason one of the first tests is whether this is a legit request. If the proposed selection 
	 * is already a XML layer then it is OK. Another condition is when an empty layer was added to the combo;
	 * when the new layer is added to the Layer group (automatically selected) we just drop it in the combo. 
	 * The last condition is when an existing layer is deleted or renamed. This method assumes that only one 
	 * layer has changed and make the neccessary replacement in the combo such that the layer group combo and
	 * group layer are in sinc.   
	 */
	private final void applyLayerSelection (String name)
	{
		// if this is XML
		if(getMapNotesTool().getLayerGroup().getLayer(name) != null) {
			// An existing layer is selected in the tool and in the combo.
			getMapNotesTool().selectMapNotesLayer(name);
			if(!singlePass) {
				layerCombo.setSelectedItem(name);
				toggleButtons(null); //Do not highlite selection button when adding or deleting a layer
	            getMapNotesTool().refresh();
				return;
			}
		}

		// if this is the pending layer
		if(getPendingLayerName() != null && getPendingLayerName().equals(name)) {
			// The pending layer enters the combo only here, once, and the pending name is then
			// cleared.
			layerCombo.addItem(name);
			layerCombo.setEnabled(true);
			setPendingLayerName(null);
			if(!singlePass) {
				layerCombo.setSelectedItem(name);
				toggleButtons(null); //Do not highlite selection button when adding or deleting a layer
	            getMapNotesTool().refresh();
				return;
			}
		}

		// exactly one layer can be unreferenced due to delete or rename
		if(getCurrentLayerName() != null) {
			// A rename happens only when the previous layer is still in the combo and the new name
			// differs in more than case. It replaces the name in the group and at the same combo
			// index.
			String oldName = getCurrentLayerName();
			int index = findCurrentIndex();
			if(index >= 0 && false == oldName.equalsIgnoreCase(name)) {
				MapNotesLayer layer = getMapNotesTool().getLayerGroup().getLayer(oldName);
				if(layer != null) {
					layer.setName(name);
					layerCombo.removeItemAt(index);
					layerCombo.insertItemAt(name, index);
				}
			}
		}
		// Every path ends by selecting the name, clearing the button highlight and refreshing the
		// tool.
		layerCombo.setSelectedItem(name);
        toggleButtons(null);
        getMapNotesTool().refresh();
	}
}
