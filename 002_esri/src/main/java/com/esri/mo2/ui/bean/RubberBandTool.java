package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A tool for eventing rubber band actions.
 */

public class RubberBandTool extends DragTool{

	/**
	 * Never null: the constructor sets an envelope band and setRubberBand rejects null.
	 */
	private RubberBand		rubberBand;
	/**
	 * True from a press until the band reports completion or is cancelled. Drags, moves and
	 * painting are ignored while false.
	 */
	private boolean 		active = false;
	private ActionListener	actionListener = null;
	

	public RubberBandTool(){
		setRubberBand(new BaseRubberEnvelope());
	}

	public void addActionListener(ActionListener lst){
		 // The multicaster chain is null when no listeners are registered.
		 actionListener = AWTEventMulticaster.add(actionListener, lst);
	}


	public void removeActionListener(ActionListener lst){
		 actionListener = AWTEventMulticaster.remove(actionListener, lst);
	}


	public void processEvent(AWTEvent aevt){
		super.processEvent(aevt);

		// ActionEvents posted on completion are passed to listeners after the superclass has
		// handled them.
		if (aevt instanceof ActionEvent){
			if (actionListener!=null)
				actionListener.actionPerformed((ActionEvent) aevt);
		}
	}


	/**
	 * @param rband a RubberBand object
	 */
	public synchronized void setRubberBand(RubberBand rband){

		if (rband==null)
			throw new IllegalArgumentException();

		rubberBand = rband;
		// Replacing the band drops any input in progress.
		active = false;
	}

	public RubberBand getRubberBand(){
		return rubberBand;
	}

	public void repaintRband(){
		if (getRubberBand()==null) { _map.repaint(); return; }
		Rectangle r = getRubberBand().getBounds();
			// The repaint area extends 100 pixels beyond the band's bounds on every side.
			r.grow (100,100);
		_map.repaint(r.x, r.y, r.width, r.height);
	}
	

	public synchronized void cancel(){
		 active = false;
		 getRubberBand().cancel();
		 repaintRband();
	}

	/**
	 * @param e the event to be processed
	 */
	public void mousePressed(MouseEvent e){
		super.mousePressed(e);
		if (!active)
			active = true;
		getRubberBand().mousePressed(e);
		repaintRband();
	}


	/**
	 * @param e the event to be processed
	 */
	public void mouseReleased(MouseEvent e){
		if(active){
			// A release may leave the band active for further input. Only completion runs the hook
			// and fires the action.
			active = getRubberBand().mouseReleased(e);
			if (active){
				repaintRband();
				return;
			}
			repaintRband();
			rubberbandCompleted();
			// The action is fired after rubberbandCompleted, so subclass work is done before
			// listeners hear of it.
			processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, this.getClass().getName()));
		}
	}
	
	
	protected void rubberbandCompleted(){
		//override this method to catch when rubberband input is completed.
	}
	

	/**
	 * @param e the event to be processed
	 */
	public void mouseDragged(MouseEvent e){
		if(active){
			getRubberBand().mouseDragged(e);
			repaintRband();
		}
	}

	/**
	 * @param e the event to be processed
	 */
	public void mouseMoved(MouseEvent e){
		if (active){
			getRubberBand().mouseMoved(e);
			repaintRband();
		}
	}

	/**
	 * @param g the specified Graphics context
	 */
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		if (active)
			getRubberBand().paint(g);
	}

	
	public FeatureGeometry getGeometry(){
		
		FeatureGeometry fg = null;
		
		Transform toWorld = _map.getPixelToWorldTransform();
		
		// The result is null while the map has no pixel-to-world transform.
		if (toWorld!=null)
			fg = getRubberBand().getGeometry(toWorld);
		
		return fg;
	}
}
