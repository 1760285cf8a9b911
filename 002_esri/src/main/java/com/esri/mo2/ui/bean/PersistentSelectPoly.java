/*
 * Lets the user sketch a polygon or polyline over the map and then edit it, by forwarding every
 * mouse event to a swappable child tool. setMode installs a rubber-band tool; when a sketch
 * completes, rubberbandCompleted wraps the geometry in a feature element, stores it in
 * selectedElement and adds it to a graphics layer drawn through an acetate layer, and the
 * completion listener swaps in a VertexEditTool bound to that element. The vertex tool changes the
 * element's geometry in place, in world coordinates, and repaints the acetate layer. init must run
 * before reset or stop, which use the layers it creates.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.HitResult;
import com.esri.mo2.cs.geom.HitTest;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.SegmentHitResult;
import com.esri.mo2.cs.geom.SegmentHitTest;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureElement;
import com.esri.mo2.map.dpy.BaseGraphicsLayer;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.Util;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 An interactive polygon or polyline delineation.
 After setMode, the shape is drawn with a rubber band. Once it is complete,
 its vertices can be dragged, new vertices inserted by clicking on a segment,
 and vertices deleted from a right-click menu; dragging elsewhere on the
 shape moves it.
 */
public class PersistentSelectPoly extends DragTool {
    /**
     * Mode values taken by setMode and SelectRubberBandTool.setType; createRenderer compares
     * against the same values.
     */
    public static final int POLYGON = 1, POLYLINE = 2;
    /**
     * Child that receives the forwarded mouse events: a SelectRubberBandTool while drawing, a
     * VertexEditTool while editing; setMode and the completion listener replace it.
     */
    protected DragTool currentTool;
    /**
     * Last completed shape; null until a sketch completes and again after reset, and getGeometry
     * reads it with no check.
     */
    private BaseFeatureElement selectedElement;
    /**
     * Holds the drawn elements; it is shown only through acetateLayer, which init adds to _map and
     * stop removes.
     */
    private GraphicsLayer graphicsLayer;
    private AcetateLayer acetateLayer;
    
    /**
     * refreshTool sizes the child only when it is installed, so this listener keeps the child
     * matching this tool's size on every resize.
     */
    public PersistentSelectPoly(){
        addComponentListener( new ComponentAdapter(){
            public void componentResized(ComponentEvent e){
                if( currentTool != null )
                    currentTool.setBounds(0, 0, e.getComponent().getWidth(), e.getComponent().getHeight());
            }
        } );
    }
    
    /**
     * The layers are created before setMode, because completed sketches are added to graphicsLayer
     * and refreshTool hands _map to the child.
     */
    public void init(){
        graphicsLayer = new BaseGraphicsLayer();
        acetateLayer = new AcetateLayer( graphicsLayer );
        _map.add( acetateLayer );
        setMode(POLYGON);
    }
    
    /**
     * Clears all drawn shapes and starts a fresh sketch, always in POLYGON mode, whatever mode was
     * set before.
     */
    public void reset(){
        graphicsLayer.removeAllElements();
        setMode(POLYGON);
        selectedElement = null;
    }

    /**
     * Only detaches the acetate layer; the graphics layer, its elements and the current child are
     * kept.
     */
    public void stop(){
        _map.remove( acetateLayer );
    }
    
    /**
     * Each call builds a new rubber-band tool, so a sketch in progress is discarded. For example,
     * once a polygon is closed, the listener installs a VertexEditTool, and later presses move its
     * vertices instead of starting a new polygon.
     */
    public void setMode(int type){
        SelectRubberBandTool temp = new SelectRubberBandTool();
        // The anonymous listener needs a final reference to call getFeatureElement on this tool.
        final SelectRubberBandTool rubberBandTool = temp;
        rubberBandTool.addActionListener( new java.awt.event.ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent event){
                VertexEditTool tool = new VertexEditTool();
                tool.setElement(rubberBandTool.getFeatureElement());
                currentTool = tool;
                refreshTool();
            }
        });
        rubberBandTool.setType(type);
        currentTool = rubberBandTool;
        refreshTool();
    }
    
    /**
     * Both are empty; this tool keeps no layer and performs no selection of its own.
     */
    public void setLayer(com.esri.mo2.map.dpy.SelectableLayer layer){}
    public void select(){}
    
    public FeatureGeometry getGeometry(){
        return selectedElement.getGeometry();
    }
    public void cancel(){ }
    
    /**
     * The right button is included because VertexEditTool opens its delete menu on a right click.
     */
    protected int getMouseEventMask(){
    	return MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON3_MASK;
    }
    
    /**
     * The child sees a press before this tool's own DragTool handling; for release, drag, move and
     * click the order is reversed.
     */
    public void mousePressed(MouseEvent e){ 
        currentTool.mousePressed(e);
        super.mousePressed(e);
    }
    public void mouseReleased(MouseEvent e){
        super.mouseReleased(e);
        currentTool.mouseReleased(e);
    }
    public void mouseDragged(MouseEvent e){
        super.mouseDragged(e);
        currentTool.mouseDragged(e);
    }
    public void mouseMoved(MouseEvent e){
        super.mouseMoved(e);
        currentTool.mouseMoved(e);
    }
    public void mouseClicked(MouseEvent e){
        super.mouseClicked(e);
        currentTool.mouseClicked(e);
    }
    /**
     * Drops any previous child component, gives the new child the map and sizes it to this tool's
     * current bounds.
     */
    private void refreshTool(){
        removeAll();
        add(currentTool);
        currentTool.setMap(_map);
        currentTool.setBounds(0,0,getWidth(),getHeight());
    }

    /**
     * The rubber band is fixed through setType; the overriding setRubberBand is empty, so only
     * setType's super calls install a band.
     */
    private class SelectRubberBandTool extends RubberBandTool {
        /**
         * POLYGON installs a BaseRubberPolygon; POLYLINE breaks out to the BaseRubberPolyline call
         * after the switch; any other value returns with no band installed.
         */
        public void setType(int type) {
            switch (type) {
                case POLYGON:
                    super.setRubberBand(new BaseRubberPolygon());
                    if (Map.neverSet) break;
                    return;
                case POLYLINE:
                    break;
                default:
                    return;
            }
            super.setRubberBand(new BaseRubberPolyline());
        }

        public void setRubberBand(RubberBand band) { }

        /**
         * Hands the listener the outer selectedElement, which rubberbandCompleted sets.
         */
        public BaseFeatureElement getFeatureElement() {
            return selectedElement;
        }

        /**
         * Wraps the sketched shape in a feature with one field, the shape field, whose value is
         * the geometry. A null geometry returns early and leaves selectedElement unchanged.
         */
        protected void rubberbandCompleted() {
            FeatureGeometry fg = getGeometry();
            if (fg == null) return;
            BaseFeature feature = new BaseFeature();
            BaseFields bf = new BaseFields(1);
            bf.addField(Field.ShapeField);
            feature.setFields(bf);
            feature.setValues(new Object[]{fg});
            // A geometry that is neither a Polyline nor a Polygon leaves r null, and null is then
            // passed for both renderers.
            Renderer r = null;
            if (fg instanceof Polyline) {
                r = createRenderer(POLYLINE);
            } else if (fg instanceof Polygon) {
                r = createRenderer(POLYGON);
            }
            selectedElement = new BaseFeatureElement(feature, r, r);
            graphicsLayer.addElement(selectedElement);
            acetateLayer.repaint();
        }

        /**
         * Stacks renderers in a group: a light-gray yellow fill only for POLYGON, a green line for
         * any non-zero type, and green 10-pixel square markers in every case, so vertices show as
         * handles. POLYLINE therefore gets a line plus markers.
         */
        private Renderer createRenderer(int type) {
            GroupRenderer g = new BaseGroupRenderer();
            if (type == POLYGON)
                g.addRenderer(Util.constructFillRenderer(Color.yellow, AoFillStyle.LIGHTGRAY));
            if (type != 0)
                g.addRenderer(Util.constructLineRenderer(Color.green));
            g.addRenderer(Util.constructMarkerRenderer(Color.green, 10, SimpleMarkerSymbol.SQUARE_MARKER));
            return g;
        }
    }

    /**
     * Edits the shapes in elements. A press records which shape was hit and whether on a vertex; a
     * drag moves that vertex or translates the whole shape; a release with no drag is handled as a
     * click, which inserts a vertex on a hit segment or, with the right button, offers to delete a
     * hit vertex. The hit tests fill vertexResult and segmentResult, which the drag, insert and
     * delete steps read later.
     */
    private class VertexEditTool extends DragTool {
        /**
         * World points; lastPoint is where the previous drag step ended, and each step's delta is
         * measured from it.
         */
        private Point lastPoint, pressPoint;
        /**
         * Index in elements of the hit shape, or -1 when the last press hit nothing, in which case
         * drags change nothing.
         */
        private int selectedIndex = -1;
        private boolean vertexHit = false;
        private HitResult vertexResult = new HitResult();
        private SegmentHitResult segmentResult = new SegmentHitResult();
        private boolean dragged = false;
        /**
         * Holds one entry, set by setElement; while it is null every mouse handler returns early.
         */
        private BaseFeatureElement[] elements;
        
        public void setElement(BaseFeatureElement e) {
            elements = new BaseFeatureElement[1];
            elements[0] = e;
        }
        
        public void cancel() { }
        
        /**
         * Tries a vertex hit first, with a 5-pixel tolerance converted to world units, then a box
         * 2 pixels wide around the point. Either hit sets lastPoint so that drags can compute
         * deltas.
         */
        public void mousePressed(MouseEvent e) {
            super.mousePressed(e);
            // Cleared before the null check so that a release after this press never replays a
            // stale drag.
            dragged = false;
            if (elements == null) return;
            vertexHit = false;
            selectedIndex = -1;
            Transform tx = _map.getPixelToWorldTransform();
            Point p = new Point(e.getX(), e.getY());
            p = tx.transform(p, null);
            if (this.hitVertex(p, tx.distance(5.0))) {
                vertexHit = true;
                lastPoint = pressPoint = _map.transformPixelToWorld(e.getX(), e.getY());
                return;
            }
            if (this.hitEnvelope(p)) {
                lastPoint = pressPoint = _map.transformPixelToWorld(e.getX(), e.getY());
                return;
            }
        }
        
        /**
         * Runs from mouseReleased when no drag happened. Multipoint shapes are skipped because
         * they have no segments or rings to edit here.
         */
        private void handleClick(MouseEvent e) {
            super.mouseClicked(e);
            if  (elements == null) return;
            
            if( elements[0].getGeometry() instanceof MultiPoint ){
              return;
            }
            
            Transform tx = _map.getPixelToWorldTransform();
            Point p = new Point(e.getX(), e.getY());
            p = tx.transform(p, null);
            // A right click within 5 pixels of a vertex opens the delete menu; hitVertex has
            // stored that vertex in vertexResult for the menu's listener.
            if ( SwingUtilities.isRightMouseButton(e) ) {
                if ( this.hitVertex(p, tx.distance(5.0)) )
                    this.showDeleteMenu(e.getX(), e.getY());
            } else {
                // A left click on a segment inserts the clicked point just after the segment's
                // start vertex. For example, a click on the segment from vertex 2 to vertex 3
                // stores the point at index 3 and shifts the old vertex 3 to index 4.
                if (this.hitSegment(p, tx.distance(5.0))) {
                    Polygon pl = null;
                    FeatureGeometry fg = elements[selectedIndex].getGeometry();
                    PointCollection pointCollection;
                    if (fg instanceof Polygon) {
                        pointCollection = ((Polygon)fg).getRing(segmentResult.start.partIndex).getPoints();
                    } else {
                        pointCollection = ((Polyline)fg).getPath(segmentResult.start.partIndex).getPoints();
                    }
                    pointCollection.insertPoint(segmentResult.start.pointIndex + 1, p);
                    acetateLayer.repaint();
                }
            }
        }
        
        /**
         * Each event applies only the world-coordinate increment since the previous one; for
         * example, from (10,10) to (12,15) moves the target by (2,5).
         */
        public void mouseDragged(MouseEvent e) {
            super.mouseDragged(e);
            dragged = true;
            if (elements == null) return;
            if (selectedIndex == -1) return;
            FeatureGeometry g = elements[selectedIndex].getGeometry();
            Point p = _map.transformPixelToWorld(e.getX(), e.getY());
            double dX = p.getX() - lastPoint.getX();
            double dY = p.getY() - lastPoint.getY();
            lastPoint = p;
            if( g instanceof Polygon ) {
                Polygon polygon = (Polygon)g;
                if (vertexHit) {
                    // The vertex is read, shifted by the delta and written back with updatePoint.
                    p = polygon.getPoint(vertexResult.partIndex, vertexResult.pointIndex);
                    p.translate(dX, dY);
                    PointCollection pointCollection = polygon.getRing(vertexResult.partIndex).getPoints();
                    pointCollection.updatePoint(vertexResult.pointIndex, p);
                    // ringSize is the index of the closing point. In a 5-point stored ring,
                    // dragging vertex 0 also rewrites index 4, so the ring stays closed.
                    int ringSize = pointCollection.size() - 1;
                    // the first and last points of a ring coincide
                    if (vertexResult.pointIndex == 0) {
                        pointCollection.updatePoint(ringSize, p);
                    } else if (vertexResult.pointIndex == ringSize) {
                        pointCollection.updatePoint(0, p);
                    }
                    if( Map.neverSet ) translateElements(dX, dY);
                } else {
                    // A press inside the shape but off every vertex moves the whole shape.
                    translateElements(dX, dY);
                }
                if( !Map.neverSet ) {
                    acetateLayer.repaint();
                    return;
                }
            }
            if( g instanceof Polyline) {
                Polyline polyline = (Polyline)g;
                if (vertexHit) {
                    p = polyline.getPoint(vertexResult.partIndex, vertexResult.pointIndex);
                    p.translate(dX, dY);
                    PointCollection pointCollection =  polyline.getPath(vertexResult.partIndex).getPoints();
                    pointCollection.updatePoint(vertexResult.pointIndex, p);
                    if( Map.neverSet ) translateElements(dX, dY);
                } else {
                    translateElements(dX, dY);
                }
                if( !Map.neverSet ) {
                    acetateLayer.repaint();
                    return;
                }
            }
            // Multipoint shapes are always moved as a whole.
            if( g instanceof MultiPoint) {
                translateElements(dX, dY);
                acetateLayer.repaint();
                return;
            }
            acetateLayer.repaint();
        }
        
        /**
         * Translates every element's geometry in place; with the single entry set by setElement,
         * that is the edited shape.
         */
        private void translateElements(double x, double y) {
            if (elements == null) return;
            for (int i = 0; i < elements.length; i++) {
                elements[i].getGeometry().translate(x, y);
                if (Map.neverSet) return;
            }
        }

        /**
         * After a drag, applies the last step at the release point. Without a drag, the release is
         * handled as a click.
         */
        public void mouseReleased(MouseEvent e) {
            super.mouseReleased(e);
            if (dragged) {
                mouseDragged(e);
                dragged = false;
                if (!Map.neverSet) return;
            }
            handleClick(e);
        }
        
        /**
         * One-item popup at the click position on the map component; choosing the item removes the
         * vertex stored in vertexResult.
         */
        private void showDeleteMenu(int x, int y) {
            JPopupMenu p = new JPopupMenu();
            JMenuItem m = new JMenuItem("Delete Vertex");
            m.addActionListener(new DeleteVertexListener());
            p.add(m);
            p.show(_map, x, y);
        }
        
        private final class DeleteVertexListener implements ActionListener {
            public void actionPerformed(ActionEvent e){
                // A Polygon loses a ring vertex; any other geometry is cast to Polyline and loses
                // a path vertex.
                FeatureGeometry polygon = elements[selectedIndex].getGeometry();
                if ( polygon instanceof Polygon) {
                    this.removePolygonVertex((Polygon)polygon);
                    if (Map.neverSet) this.removePolylineVertex((Polyline)polygon);
                } else {
                    this.removePolylineVertex((Polyline)polygon);
                }
                acetateLayer.repaint();
            }
            
            private void removePolygonVertex(Polygon polygon) {
                PointCollection points = polygon.getRing(vertexResult.partIndex).getPoints();
                // After the removal the ring still holds at least 4 stored points, counting the
                // closing one.
                if ( points.size() > 4) {
                    // For example, a square stored as 5 points can lose one vertex and become a
                    // triangle of 4 stored points, while a triangle stored as 4 points is left
                    // unchanged.
                    int ringSize = points.size() - 1;
                    if (vertexResult.pointIndex == 0 || vertexResult.pointIndex == ringSize) {
                        // removing the closing vertex: drop both ends and close the ring again
                        points.removePoint(ringSize);
                        points.removePoint(0);
                        // addPoint appends the new start point, so the ring now closes on the
                        // former vertex 1: A,B,C,D,A becomes B,C,D,B.
                        points.addPoint(points.getStartPoint());
                        if (!Map.neverSet) return;
                    }
                    points.removePoint(vertexResult.pointIndex);
                }
            }
            
            /**
             * Removes the vertex with no check on how many points remain.
             */
            private void removePolylineVertex(Polyline polyline){
                PointCollection points = polyline.getPath(vertexResult.partIndex).getPoints();
                points.removePoint(vertexResult.pointIndex);
            }
        }
        
        /**
         * Stops at the first element whose hit test succeeds and records its index; vertexResult
         * then holds the part and point indices used when dragging and deleting.
         */
        private boolean hitVertex(Point p, double distance) {
            for (int i = 0; i < elements.length; i++) {
                HitTest hit = (HitTest) elements[i].getGeometry();
                if (hit.hitTest(p,distance, vertexResult)) {
                    selectedIndex = i;
                    return true;
                }
                if( Map.neverSet ) break;
            }
            return false;
        }
        
        /**
         * On success, segmentResult.start holds the part index and the index of the vertex that
         * begins the hit segment.
         */
        private boolean hitSegment(Point p, double distance) {
            for (int i = 0; i < elements.length; i++) {
                SegmentHitTest hit = (SegmentHitTest) elements[i].getGeometry();
                if (hit.segmentHitTest(p, distance, segmentResult)) {
                    selectedIndex = i;
                    return true;
                }
                if( Map.neverSet ) break;
            }
            return false;
        }
        
        /**
         * Builds a box 2 pixels wide, in world units, centred on p, and reports a hit for the
         * first element whose clem_disjointEnvelope test against the box returns false.
         */
        private boolean hitEnvelope(Point p) {
            double size = 2.0;
            double realSize = _map.getPixelToWorldTransform().distance(size);
            Envelope e = new Envelope(p.x - realSize / 2, p.y - realSize / 2, realSize, realSize);
            for (int i = 0; i < elements.length; i++) {
                if (!elements[i].getGeometry().clem_disjointEnvelope(e)) {
                    selectedIndex = i;
                    return true;
                }
                if( Map.neverSet ) break;
            }
            return false;
        }
    }
}
