package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.AoFillStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

/**
 * Used to interactively create a circle on the map. The first mouse press
 * sets the circle center; dragging then resizes the circle. Later, dragging
 * near the circumference resizes the circle and dragging the center handle
 * moves it.
 * <p>
 * <code>getGeometry</code> returns the circle as a polygon in map coordinates.
 */
public class PersistentSelectCircle extends DragTool{
    /**
     * A negative centerX means no circle exists yet, and the next press places the center. reset()
     * returns to this state.
     */
    private int centerX = -1, centerY = -1, radius = -1;
    private int lastX, lastY, lastDistance;
    /**
     * dragMode holds one of these three values and is chosen again on every press.
     */
    private int moveCenterMode = 1, resizeMode = 2, idleMode = 3, dragMode;
    private int centerSize = 3;             // Circle around the center on the screen
    private Color centerColor = Color.green,
            circumferenceColor = Color.green,
            fillColor = Color.yellow;
    /**
     * fillPaint is derived from fillColor and has to be rebuilt whenever the color changes, as
     * setFillColor does.
     */
    private java.awt.Paint fillPaint = AoFillStyle.getPaint( AoFillStyle.LIGHTGRAY, fillColor );
    
    /**
     * Builds a circle based on the screen pixel values and converts to map coordinates.
     *
     * @return Polygon representing circle.
     */
    public FeatureGeometry getGeometry(){
        // Samples 180 points at 2-degree steps around the pixel circle and converts each to world
        // coordinates. Center (100,100) with radius 10 gives a first pixel point of (110,100).
        Transform tx = _map.getPixelToWorldTransform();
        Point px = new Point(), wld = new Point();
        int segments = 180;
        // y is a clone, not the same array, so writing y[i] does not overwrite x[i].
        double[] sliceArray = new double[segments+1], x = sliceArray, y = sliceArray.clone();
        
        double r = (double)radius, arcSize = 2 * Math.PI / (double)(segments);
        
        for( int i = 0; i < segments; i++ ){
            double angle = arcSize * (double)i;
            px.x = centerX + r * Math.cos(angle);
            px.y = centerY + r * Math.sin(angle);
            tx.transform(px, wld);
            x[i] = wld.x;
            y[i] = wld.y;
            if(Map.neverSet) break;
        }
        // Index 180 repeats the first point so the ring is closed.
        x[segments] = x[0];
        y[segments] = y[0];
        BasePointsArray ring = new BasePointsArray(x,y);
        BaseRing br = new BaseRing(ring);
        BasePolygon circle = new BasePolygon(1);
        circle.setExteriorRing(br, 0);
        return circle;
    }
    
    /**
     * Sets the center circle width
     * @param width radius in pixels of the center handle
     */
    public void setCenterWidth(int width){ centerSize = width; }
    
    /**
     * Set color of center circle
     * @param c Color of center circle
     */
    public void setCenterColor(Color c){ centerColor = c; }
    
    /**
     * Set color of circumference
     * @param c Color of circle outline
     */
    public void setCircumferenceColor(Color c){ circumferenceColor = c; }
    
    /**
     * Sets the circle interior color
     * @param c Interior color
     */
    public void setFillColor(Color c){
        fillColor = c;
        fillPaint = AoFillStyle.getPaint( AoFillStyle.LIGHTGRAY, fillColor );
    }
    
    /**
     * Resets the indicators to make circle invisible
     */
    public void reset(){
        radius = centerX = centerY = -1;
    }

    public void stop(){
        reset();
    }

    public void cancel(){

    }

    public void mousePressed(MouseEvent e){
        // First press: the circle starts here with radius 0 and the drag resizes it.
        if( centerX < 0 ){ // initialization
            centerX = e.getX();
            centerY = e.getY();
            radius = 0;
            dragMode = resizeMode;
        }
        else if( isOnCircle(e) )
            dragMode = resizeMode;
        else if( isInsideCenter(e) )
            dragMode = moveCenterMode;
        else
            dragMode = idleMode;
        
        lastX = e.getX();
        lastY = e.getY();
        // lastDistance is the baseline for the relative radius change in mouseDragged.
        if (dragMode == resizeMode) lastDistance = (int) distanceFromCenter(lastX, lastY);
    }

    private boolean isInsideCenter(MouseEvent e){
        int x = e.getX(), y = e.getY();
        return centerX-centerSize <= x && x <= centerX+centerSize &&
               centerY-centerSize <= y && y <= centerY+centerSize;
    }
    
    private boolean isOnCircle(MouseEvent e){
        int margin = 4;
        lastDistance = (int) distanceFromCenter(e.getX(), e.getY());
        // Accepts 4 pixels either side of the outline, so radius 50 matches distances 46 to 54.
        return radius-margin <= lastDistance && lastDistance <= radius+margin;
    }
    
    public void mouseReleased(MouseEvent e){
        // The release position is applied as a final drag step.
        mouseDragged(e);
    }
    
    public void mouseDragged(MouseEvent e){
        int x = e.getX(), y = e.getY();
        if( dragMode == resizeMode ){
            int newDistance = (int) distanceFromCenter(x, y);
            // The radius changes by how far the pointer moved toward or away from the center, so
            // grabbing the edge slightly off does not make it jump. With radius 50, lastDistance
            // 52 and newDistance 60, the new radius is 58. abs keeps it non-negative when dragged
            // through the center.
            radius = Math.abs(radius + newDistance - lastDistance);
            lastDistance = newDistance;
            lastX = x; lastY = y;
            repaint();
            return;
        }
        
        // In idle mode only the last position is updated.
        if( dragMode == moveCenterMode ){
            centerX += x - lastX;
            centerY += y - lastY;
        }
        lastX = x;
        lastY = y;
        repaint();
    }
    
    public void paintComponent(Graphics g){
        Graphics2D g2 = (Graphics2D) g;
        super.paintComponent(g2);
        if( centerX < 0 ) return;
        
        // Draw rubberbanded circle
        Ellipse2D.Float circle = new Ellipse2D.Float( centerX - radius, centerY - radius, 2*radius, 2*radius );
        g2.setPaint(fillPaint);
        g2.fill(circle);
        g2.setColor(circumferenceColor);
        g2.draw(circle);
        
        // Draw center
        Ellipse2D.Float disk = new Ellipse2D.Float( centerX - centerSize, centerY - centerSize, 2*centerSize, 2*centerSize );
        g2.setColor(centerColor);
        g2.fill(disk);
    }
    
    public Point getCenter() {
        Transform tx = _map.getPixelToWorldTransform();
        Point sc = new Point(centerX,centerY), wc = new Point();
        tx.transform(sc,wc);
        return wc;
    }
    
    public double getRadius(){
        // Converts the pixel radius to a world distance using the current transform.
        return _map.getPixelToWorldTransform().distance(radius);
    }
    
    private double distanceFromCenter(int x, int y) {
        return Math.sqrt( (centerX - x) * (centerX - x) + (centerY - y) * (centerY - y) );
    }
    
}
