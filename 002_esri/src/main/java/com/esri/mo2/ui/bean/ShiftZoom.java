/*
 * Zooms the map display with a vertical drag. A press starts an animation that slides the display
 * so the pressed point moves to the centre. Dragging then stretches or shrinks the display bounds
 * around that point, and release commits the display as the new map extent. ZoomAnimator moves the
 * display location in timed steps, and a drag stops it. cancel animates the display back to the
 * origin and blocks drag and release handling until the next press.
 */
package com.esri.mo2.ui.bean;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

public class ShiftZoom extends DragTool{

	ShiftZoom.ZoomAnimator zoomAnimator = new ShiftZoom.ZoomAnimator();

	int startX = 0;
	int startY = 0;
	
	Rectangle displayBounds;
	int offsetX;
	int offsetY;
	int mapwidth;
	int mapheight;
	double halfwidth;
	double halfheight;
	double aspectRatio;

	boolean cancelled = false;
	
	
	public ShiftZoom(){

	}

	public void cancel(){
		zoomAnimator.start(0,0);
		cancelled = true;
	}

	
	/**
	 * @param e the event to be processed
	 */
	public void mousePressed(MouseEvent e){
		
		cancelled = false;
		
		startX = e.getX();
		startY = e.getY();

		// The display size, aspect ratio and centre offset are captured once per press and reused
		// by every drag step and animation tick.
		displayBounds = _map.getDisplayBounds();
		mapwidth   = displayBounds.width;
		mapheight  = displayBounds.height;
		aspectRatio = ((double)mapwidth)/mapheight;

		halfwidth  = mapwidth*0.5;
		halfheight = mapheight*0.5;
		
		// The offset moves the pressed point to the centre; for example, a width of 400 and a
		// press at x 100 give offsetX 100.
		offsetX = (int) Math.round(halfwidth)  - startX;
		offsetY = (int) Math.round(halfheight) - startY;
		
		zoomAnimator.start(offsetX, offsetY);
	}


	/**
	 * @param e the event to be processed
	 */
	public void mouseReleased(MouseEvent e){
			
		if (!cancelled){
			mouseDragged(e);
			_map.setExtentFromDisplay();
		}
	}
	

	/**
	 * @param e the event to be processed
	 */
	public void mouseDragged(MouseEvent e){
		
		
		if (!cancelled){
			
			zoomAnimator.timer.stop();
			// Only vertical movement counts; the horizontal change is derived from it by the
			// aspect ratio, so the zoom keeps the display's proportions.
			double y = e.getY()-startY;
			double x = y*aspectRatio;

			//think of zoom scaling factors as vectors, where scale = 1 + increment
			double scaleY = 1 + y/halfheight;
			double scaleX = 1 + x/halfwidth;

			int my =  (int) Math.round( halfheight - (startY*scaleY) );
			int mx =  (int) Math.round( halfwidth  - (startX*scaleX) );

			int dh = (int) Math.round(scaleY * mapheight);
			int dw = (int) Math.round(scaleX * mapwidth);

			// Dragging up by half the height or more makes the scale zero or negative, so those
			// sizes are ignored.
			if (dw>0 && dh>0){
				_map.setDisplayBounds(mx, my, dw, dh);
			}
		}
	}
	
	
	class ZoomAnimator implements ActionListener{
		
		Timer timer;
		int startX;
		int startY;
		int targetX;
		int targetY;
		int step;
		int steps;
		final double pixelsPerStep = 8d;
		
		ZoomAnimator(){
			// Fires every 10 milliseconds until actionPerformed stops it.
			timer = new Timer(10,this);
			timer.setRepeats(true);
		}
		
		
		void start(int X, int Y){
			Point p = _map.getDisplayLocation();
			startX = p.x;
			startY = p.y;
			this.targetX = X;
			this.targetY = Y;
			double distance = distance(startX,startY,targetX,targetY);
			if (distance>0){
				// For example, a distance of 100 gives step 12 and steps 13. Each tick places the
				// display at target minus step/steps of the full offset, and the tick with step 0
				// lands exactly on the target and stops the timer.
				step = (int) (distance/pixelsPerStep);
				steps = 1+step;
				timer.start();
			}
		}

		
		public void actionPerformed(ActionEvent e){
			
			int X = targetX - (int) (((double)(targetX-startX))*step/steps);
			int Y = targetY - (int) (((double)(targetY-startY))*step/steps);
			
			_map.setDisplayBounds(X, Y, mapwidth, mapheight);
			
			if (step==0) timer.stop();
			
			step--;
		}

		
		final double distance(int X1, int Y1, int X2, int Y2){
			int dX = X2-X1;
			int dY = Y2-Y1;
			return java.lang.Math.sqrt(dX*dX+dY*dY);
		}

		
		final int approach(int val, int target, int by){
			if (val <= target){
				return Math.min(val + by, target);
			}
			else{
				return Math.max(val - by, target);
			}
		}
	}
}
