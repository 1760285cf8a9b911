package com.esri.mo2.ui.bean;

import com.esri.mo2.data.feat.Cursor;

/**
* A PickEvent is passed to a PickListener as the PICK tool operates.<P>
* Each time an event of interest to the listener occurs, the type of event 
* can be determined with <code>getId</code>. If the event type is <code>com.esri.mo2.ui.bean.PickEvent.DATA</code>, then <code>getLayer</code> can be used to determine which Layer was queried and <code>getCursor()</code> can be used to retrieve the result data cursor.
* <P>
* The PickListener will have one of its methods <code>beginPick</code>, <code>foundData</code>, or <code>endPick</code> called.<P>
*See Also:<BR>
*{@link com.esri.mo2.ui.bean.PickListener}
*/

public class PickEvent extends java.util.EventObject
	{
	private Tool tool;
	private int type;
	private com.esri.mo2.map.dpy.Layer layer;
	private Cursor cursor;
	private java.awt.event.MouseEvent mouseEvent;

	/**
	 * Values returned by getId. The constructors store type as given without checking it.
	 */
	public static final int BEGIN = 0;
	public static final int DATA = 1;
	public static final int END = 2;

	/**
	* Constructor for PickEvent when Event type is BEGIN or END
	*/
	public PickEvent(Tool tool, int type, java.awt.event.MouseEvent mouseEvent)
		{
		// The tool is also the event source returned by getSource.
		super(tool);
		this.tool = tool;
		this.type = type;
		// layer and cursor stay null for events built this way.
		this.mouseEvent = mouseEvent;
		}
	
	/**
	* Constructor for PickEvent when Event type is DATA
	*/
	public PickEvent(Tool tool, int type, com.esri.mo2.map.dpy.Layer layer, Cursor cursor)
		{
		super(tool);
		this.tool = tool;
		this.type = type;
		// mouseEvent stays null for data events.
		this.layer = layer;
		this.cursor = cursor;
		}

	/**
	* Returns the Tool emitting the event
	*/

	public Tool getTool()
		{
		return this.tool;
		}
	
	/**
	* Returns the type of PickEvent.
	* Possible values are PickEvent.BEGIN, PickEvent.END or PickEvent.DATA
	*/
	public int getId()
		{
		return this.type;
		}
	
	/**
	* Returns the mouse event associated with the PickEvent.
	* MouseEvent can be associated with BEGIN and END. 
	* MouseEvent will be null when the PickEvent is DATA.
	*/
	public java.awt.event.MouseEvent getMouseEvent()
		{
		return this.mouseEvent;
		}
	
	/**
	* Returns the Layer that has been queried.
	* Returns null when the PickEvent is either BEGIN or END.
	*/
	public com.esri.mo2.map.dpy.Layer getLayer()
		{ 
		return this.layer; 
		}
	/**
	* Returns the Cursor containing the data that has been
	* returned by the query.
	* Returns null when the PickEvent is either BEGIN or END.
	*/
	public Cursor getCursor()
		{ 
		return this.cursor; 
		}
	}
