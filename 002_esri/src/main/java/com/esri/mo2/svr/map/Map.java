package com.esri.mo2.svr.map;

import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.cs.geom.InvalidValuesException;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.qb.QCompileException;
import com.esri.mo2.data.qb.QSyntaxException;
import com.esri.mo2.data.qb.QTreeNode;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.DisplayManager;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerNotFoundException;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.dpy.OSBFactory;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.sys.ver.Version;
import com.esri.mo2.util.Units;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class Map implements com.esri.mo2.map.core.Map, Disposable
{

    private Rectangle mapSize_;
    private Layerset layerset_;
    private ServerDisplayManager displayManager_;

    private Envelope initialExtent_;
    private Envelope fullExtent_;

    private DataGroupListener dataListener_;
    private LayerExtentListener layerListener_ = new LayerExtentListener();
    private HashMap bookmarks_ = new HashMap(2);
    private final static double bufferFactor = .01;
    private final static Color defaultBackground = Color.white;

    private boolean disposed_ = false;
    private boolean disposeLayerFlag_ = false;

    public boolean isDisposed()
    {
        return disposed_;
    }

    public void dispose()
    {
        // A second dispose throws IllegalArgumentException. Most other methods fail with
        // NullPointerException after dispose, as the fields are cleared.
        if (disposed_)
            throw new IllegalArgumentException();
        // When the map does not own its layers, they are removed from the layerset before the
        // layerset is disposed.
        if (!disposeLayerFlag_)
        {
            layerset_.removeAllLayers();
        }

        layerset_.dispose();
        layerset_ = null;
        layerListener_ = null;
        if (dataListener_ != null)
        {
            dataListener_ = null;
        }
        bookmarks_.clear();
        bookmarks_ = null;
        displayManager_.dispose();
        displayManager_ = null;

        disposed_ = true;
    }

    public void disposeLayers(boolean bDispose)
    {
        disposeLayerFlag_ = bDispose;
    }

    public boolean disposingLayers()
    {
        return disposeLayerFlag_;
    }

    public Map()
    {
        //set disposeLayerFlag_ default to false
        disposeLayerFlag_ = false;

        mapSize_ = new java.awt.Rectangle(0, 0, 100, 100); //default size
        layerset_ = new BaseLayerset();

        layerset_.setVisible(true);
        layerset_.setName("Map");
        layerset_.addLayerListener(layerListener_);
        initialExtent_ = new Envelope();
        fullExtent_ = new Envelope();
        // The display manager must exist before setMapUnit and setBackground, since both use it.
        displayManager_ = new BaseServerDisplayManager(layerset_);

        configureDisplay(displayManager_);

        layerset_.getDisplayManager().setSize(100, 100);

        // Code 0 is the unknown unit throughout this class.
        setMapUnit(0);//default map unit is unknown

        setBackground(defaultBackground);
    }

    private final void configureDisplay(DisplayManager dm)
    {
        dm.getMapDisplay().setOSBFactory(new BufferedImageFactory());
    }

    private final DataGroupListener getDataListener()
    {
        if (dataListener_ == null)
        {
            dataListener_ = new DataGroupListener();
        }
        return dataListener_;
    }

    public void setMapUnit(int mapUnits)
    {
        // Unknown unit codes are ignored and nothing changes.
        Unit unit = Units.getUnit(mapUnits);
        if (unit == null)
        {
            return;
        }

        // With a coordinate system present, the new unit must be the same kind as the system's
        // unit, angular or linear. A mismatch, or a system unit of neither kind, is ignored
        // silently.
        if (getCoordinateSystem() != null)
        {
            if (this.getCoordinateSystem().getUnit() instanceof AngularUnit)
            {
                if (!(unit instanceof AngularUnit))
                {
                    return;
                }
            }
            else if (this.getCoordinateSystem().getUnit() instanceof LinearUnit)
            {
                if (!(unit instanceof LinearUnit))
                {
                    return;
                }
            }
            else
            {
                return;
            }
            // The system is cloned with the new unit and installed through setCoordinateSystem,
            // which rescales the current extent.
            CoordinateSystem newCs = (CoordinateSystem) this.getCoordinateSystem().clone();
            newCs.setUnit(unit);
            this.setCoordinateSystem(newCs);
        }

        // Runs after setCoordinateSystem, so the requested code replaces whatever that call
        // stored, including the 0 it stores for angular units.
        displayManager_.setMapUnit(mapUnits);
    }

    public int getMapUnit()
    {
        return displayManager_.getMapUnit();
    }

    public void setBackground(Color color)
    {
        // A null color is ignored, and no redraw is requested.
        if (color != null)
        {
            displayManager_.getMapDisplay().setBackground(color);
            //refresh the map if the background is changed.
            this.getLayerset().setNeedsRedraw(Layer.REDRAW_FULL);
        }
    }

    public Color getBackground()
    {
        return displayManager_.getMapDisplay().getBackground();
    }

    public boolean setExtent(Envelope envelope)
    {
        return displayManager_.setExtent(envelope);
    }

    public Envelope getExtent()
    {
        return displayManager_.getExtent();
    }

    public Envelope getFullExtent()
    {
        return fullExtent_.getEnvelope();
    }

    public void setInitialExtent(Envelope extent)
    {
        copyExtent(initialExtent_, extent);
    }

    public Envelope getInitialExtent()
    {
        return initialExtent_.getEnvelope();
    }

    public String getFullMapExtent()
    {
        return fullExtent_.toString();
    }

    public void setInitialMapExtent(String str) throws InvalidValuesException, ParseException
    {
        Global.parseEnvelope(initialExtent_, str);
    }

    public String getInitialMapExtent()
    {
        return initialExtent_.toString();
    }

    public void setMapExtent(String str) throws InvalidValuesException, ParseException
    {
        setExtent(Global.parseEnvelope(null, str));
    }

    public String getMapExtent()
    {
        Envelope env = getExtent();
        // Null when there is no extent.
        String value = null;
        if (env != null)
        {
            value = env.toString();
        }
        return value;
    }

    final void copyExtent(Envelope toExtent, Envelope fromExtent)
    {
        // A null source leaves the target unchanged.
        if (fromExtent != null)
        {
            toExtent.setRect(fromExtent);
        }
    }

    public void setExtentLimit(Envelope extent)
    {
        displayManager_.setExtentLimit(extent);
    }

    public Envelope getExtentLimit()
    {
        return displayManager_.getExtentLimit();
    }

    /**
     * When no sample point can be projected, pr and scale both stay at the full extent's width, so
     * adjustScale below is exactly 1 and the extent keeps its old size.
     */
    public void setCoordinateSystem(CoordinateSystem newCs)
    {
        double defaultScale = fullExtent_.getWidth();
        double scale = defaultScale;
        CoordinateSystem oldCs = displayManager_.getCoordinateSystem();
        // Read before the new coordinate system is installed, so oldExtent is in the old system's
        // coordinates.
        Envelope oldExtent = getExtent();

        // With no coordinate system on the display manager, the old one is taken from the layers.
        // It is set only when every dataset layer has an equivalent one. Otherwise the visitor
        // clears it and throws, and that throw is swallowed here, leaving oldCs null.
        if (oldCs == null)
        {
            CoordinateSystemVisitor cv = new CoordinateSystemVisitor();
            try
            {
                layerset_.traverse(cv, true);
            }
            catch (RuntimeException re)
            {
            }
            oldCs = cv.coordinateSystem;
        }
        displayManager_.setCoordinateSystem(newCs);

		/*
		Setting the cs results in resetting the full extent.
		The current extent is rescaled by the ratio between the new and
		the old scale when the coord system changes.
		*/
        if (layerset_ != null)
        {
            if (layerset_.getExtent() != null)
            {
                copyExtent(this.fullExtent_, layerset_.getExtent());
                Envelope fe = layerset_.getExtent().getEnvelope();

                // With no known old or new system there is nothing to rescale by, so the extent
                // jumps to the full layer extent.
                if (oldCs == null)
                {
                    setExtent(fe);
                }
                else if (newCs == null) //unknown
                    {
                        setExtent(fe);
                    }
                    else
                    {
                        double pr = fullExtent_.getWidth();
                        // avg is the old extent's center and avg1 a point one thousandth of the
                        // extent width to its right. Both are converted in place, first to WGS84
                        // geographic and then into the new system, so their distance in new units
                        // shows how far one old-unit step stretches.
                        Point3D avg = new Point3D((oldExtent.getXMin() + oldExtent.getXMax()) / 2., (oldExtent.getYMin() + oldExtent.getYMax()) / 2., 0.);
                        Point3D avg1 = new Point3D(avg);
                        avg1.x = avg1.x + oldExtent.getWidth() / 1000.;
                        boolean isHorizonClipped = false;
                        try
                        {
                            // check both points against the horizons of both coordinate systems
                            oldCs.toWGS84Geographic(avg);
                            oldCs.toWGS84Geographic(avg1);
                            if (oldCs.getHorizon().inside(avg.x, avg.y) && oldCs.getHorizon().inside(avg1.x, avg1.y))
                            {
                                if (newCs.getHorizon().inside(avg.x, avg.y) && newCs.getHorizon().inside(avg1.x, avg1.y))
                                {
                                    newCs.fromWGS84Geographic(avg);
                                    newCs.fromWGS84Geographic(avg1);

                                    // Worked example: an old width of 2000 puts avg1 2 units from
                                    // avg. If the two land 6 units apart in the new system, pr is
                                    // 6, scale is 2 and adjustScale is 3.
                                    pr = Math.sqrt(((avg.x - avg1.x) * (avg.x - avg1.x) + (avg.y - avg1.y) * (avg.y - avg1.y)));
                                    scale = oldExtent.getWidth() / 1000.;
                                    // Set only when both points passed both horizon checks and
                                    // were fully projected. A failure part way leaves it false,
                                    // and avg is then not used.
                                    isHorizonClipped = true;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                        } // transformation failures keep the default scaling

                        // Clip the extent
                        FeatureGeometry clippedGeometry = Utilities.clipToHorizonFeature(oldExtent, oldCs, newCs);
                        // A null clip result means nothing of the old extent lies inside the new
                        // horizon, so the full extent is shown.
                        if (clippedGeometry == null)
                        {
                            setExtent(fe);
                        }
                        else
                        {
                            Envelope env = null;

                            // scale the extent using the adjust factor
                            double adjustScale = pr / scale;
                            double newWidth = 0.5 * oldExtent.getWidth() * adjustScale;
                            double newHeight = 0.5 * oldExtent.getHeight() * adjustScale;

                            // clipped extent should be kept at the orig. place
                            if (!isHorizonClipped)
                            {
                                Envelope e = clippedGeometry.getEnvelope();
                                env = new Envelope((e.getXMin() + e.getXMax()) / 2. - newWidth, (e.getYMin() + e.getYMax()) / 2. - newHeight, 2 * newWidth, 2 * newHeight);
                            }
                            else // When the entire extent is retained (i.e. without clipping)
                            {
                                env = new Envelope(avg.x - newWidth, avg.y - newHeight, 2 * newWidth, 2 * newHeight);
                            }
                            setExtent(env);
                        }
                        clippedGeometry = null;
                    }

                // These unit updates run only when the layerset has an extent; with none, the
                // display manager keeps its previous map unit.
                if (newCs == null)
                {
                    displayManager_.setMapUnit(0);
                }
                else
                {
                    Unit mapUnit = newCs.getUnit();
                    // Angular units are stored as code 0, the same code used for an unknown unit.
                    if (mapUnit instanceof AngularUnit)
                    {
                        displayManager_.setMapUnit(0);
                        return;
                    }

                    int mapUnitInt = Units.findUnit(mapUnit);
                    displayManager_.setMapUnit(mapUnitInt);
                }
            }
        }
    }

    public CoordinateSystem getCoordinateSystem()
    {
        return displayManager_.getCoordinateSystem();
    }

    public Layerset getLayerset()
    {
        return layerset_;
    }

    public Layer getLayer(String name)
    {
        // A null name finds nothing.
        if (name == null)
        {
            return null;
        }
        Layerset layerset = getLayerset();
        Layer layer = null;

        int index = layerset.findLayer(name);
        if (index >= 0)
        {
            layer = layerset.layerAt(index);
        }
        else
        {
            // Each dot is tried in turn as the split between a top-level group name and a layer
            // name inside it, and the first hit wins. For "a.b.c", group "a" with child "b.c" is
            // tried before group "a.b" with child "c". Only one level of grouping is searched.
            int i = name.indexOf('.');//the layer name is in the form "group.layer"
            while (i >= 0)
            {
                index = layerset.findLayer(name.substring(0, i));
                if (index >= 0)
                {
                    Layer l = layerset.layerAt(index);
                    if (l instanceof GroupLayer)
                    {
                        GroupLayer groupLayer = (GroupLayer) layerset.layerAt(index);
                        index = groupLayer.findLayer(name.substring(i + 1));
                        if (index >= 0)
                        {
                            return groupLayer.layerAt(index);
                        }
                    }
                }
                i = name.indexOf('.', i + 1);
            }
        }

        return layer;
    }

    public Layer getLayer(int i)
    {
        return getLayerset().layerAt(i);
    }

    public int getLayerCount()
    {
        return getLayerset().size();
    }

    public String[] getLayerNames()
    {
        Layer layer = null;
        Layerset layerset = getLayerset();
        int size = layerset.size();
        String names[] = new String[size];
        for (int i = 0; i < size; i++)
        {
            layer = layerset.layerAt(i);
            names[i] = layer.getName();
        }
        return names;
    }


    public RenderingHints getRenderingHints()
    {
        return displayManager_.getRenderingHints();
    }

    public void setRenderingHints(RenderingHints rh)
    {
        displayManager_.setRenderingHints(rh);
    }


    //extra methods
    public Dimension getMapSize()
    {
        return new Dimension(mapSize_.width, mapSize_.height);
    }

    public void setMapSize(int width, int height)
    {
        // Only width and height change; the origin stays.
        mapSize_.width = width;
        mapSize_.height = height;
    }

    public void setExtentFromMapSize(Envelope extent)
    {
        if (extent != null)
        {
            // The extent is fitted to the current map size, and the map size rectangle is mapped
            // back through the inverse to get the world extent to show.
            Transform trans = BaseDisplayTransform.create(extent, getMapSize());
            try
            {
                Transform inverse = trans.inverse();
                inverse.translate(-(double) mapSize_.x, -(double) mapSize_.y);

                // The caller's envelope is reused to hold the pixel rectangle, so its original
                // values are lost.
                extent.setRect(mapSize_);
                setExtent(inverse.transform(extent));
            }
            catch (NoninvertibleTransformException ex)
            {
                // If the transform cannot be inverted, the message is printed and the extent is
                // left unchanged.
                System.out.println(getClass().getName() + " " + ex.getMessage());
            }
        }
    }

    public Transform getWorldToPixelTransform()
    {
        return displayManager_.getMapDisplay().getTransform();
    }

    public Transform getPixelToWorldTransform()
    {
        return displayManager_.getMapDisplay().getInverseTransform();
    }

    public double getScale()
    {
        // Any exception while reading the pixel-to-world transform yields 1 instead of
        // propagating.
        try
        {
            Transform pixelToWorldTransform = getPixelToWorldTransform();
            return pixelToWorldTransform.getScale();
        }
        catch (Exception e)
        {
        }

        return 1;
    }

    public void zoom(double scale)
    {
        Envelope extent = getExtent();
        extent.grow(scale);
        setExtent(extent);
    }

    public void zoomToScale(double scale)
    {
        // scale is in the same terms as getScale, map units per pixel. For example, scale 2 on an
        // 800 pixel map wants an extent 1600 wide; with a current width of 1000, the ratio handed
        // to zoom is 1.6.
        double newRatio = scale * mapSize_.getWidth() / getExtent().getWidth();
        zoom(newRatio);
    }

    public void zoomToCartScale(long cartScale)
    {
        double newMapScale = Units.convertCartScaleToMapScale(cartScale, getMapUnit());
        zoomToScale(newMapScale);
    }

    public double getScale(long cartScale)
    {
        return Units.convertCartScaleToMapScale(cartScale, getMapUnit());
    }

    public long getCartScale()
    {
        // With no extent there is nothing to measure, so 1 is returned.
        if (getExtent() == null)
            return 1;
        double currentMapScale = getScale();
        return getCartScale(currentMapScale);
    }

    public long getCartScale(double mapScale)
    {
        return Units.convertMapScaleToCartScale(mapScale, getMapUnit());
    }

    public void zoomToPoint(double x, double y, long cartScale)
    {
        // The current width and height are kept and the extent is recentered on (x, y). The
        // cartographic scale is then applied to the recentered extent.
        Envelope extent = getExtent();
        double width = extent.getWidth();
        double height = extent.getHeight();
        double minX = x - width / 2;
        double minY = y - height / 2;
        extent = new Envelope(minX, minY, width, height);
        setExtent(extent);
        zoomToCartScale(cartScale);
    }

    public Point transformPixelToWorld(int px, int py)
    {
        Transform transformationPixelToWorld = getPixelToWorldTransform();
        // map the source by the same affine transform
        Point source = new Point(px, py);
        return transformationPixelToWorld.transform(source, null);
    }

    public java.awt.Point transformWorldToPixel(double mx, double my)
    {
        Transform transformationWorldToPixel = getWorldToPixelTransform();
        Point source = new Point(mx, my);
        Point result = transformationWorldToPixel.transform(source, null);
        // The int casts truncate toward zero: 12.9 becomes 12 and -0.5 becomes 0.
        return new java.awt.Point((int) result.x, (int) result.y);
    }

    public static final String getVersion()
    {
        return Version.VERSION_BUILD;
    }

    public void clearSelections()
    {
        Layer layer = getLayerset();
        clearLayerSelection(layer);
    }

    /**
     * Recurses through group layers at any depth. Layers that are neither feature layers nor group
     * layers are skipped.
     */
    private void clearLayerSelection(Layer layer)
    {
        if (layer instanceof FeatureLayer)
        {
            ((FeatureLayer) layer).clear();
        }
        else if (layer instanceof GroupLayer)
        {
            for (int i = 0; i < ((GroupLayer) layer).size(); i++)
            {
                Layer l = ((GroupLayer) layer).layerAt(i);
                clearLayerSelection(l);
            }
        }
    }

    /**
     * Computes the distance between two points.
     *
     * @param p1 start point on the map.
     * @param p2 end point on the map.
     * @returns the distance between the two points.
     */
    public double computeDistance(Point p1, Point p2)
    {
        // Code 0 is the unknown unit. The source unit passed on is still the map unit; only the
        // result unit falls back to code 4.
        int mapUnits = getMapUnit();
        if (this.getMapUnit() == 0)//unknown map units fall back to a fixed unit
        {
            mapUnits = 4;
        }
        return Units.distance(p1.x, p1.y, p2.x, p2.y, getMapUnit(), mapUnits);
    }

    /**
     * Given a screen image-map extent, returns
     * the distance along the lower edge of the extent.
     * <p/>
     * This is a different implementation than
     * getCartScale.
     *
     * @param imgWidth The size of the image width.
     * @param mapExtent The map extent of the layer.
     */
    public double computeScale(int imgWidth, Envelope mapExtent)
    {

        if (mapExtent == null || imgWidth <= 0)
        {
            throw new IllegalArgumentException("The input envelope is null, or image width is less or equal to zero.");
        }

        // Measured along the bottom edge, from (minX, minY) to (maxX, minY), with the result in
        // unit code 2. imgWidth is only checked to be positive; the result does not depend on it.
        double wd = Units.distance(mapExtent.getMinX(), mapExtent.getMinY(),
            mapExtent.getMaxX(), mapExtent.getMinY(), getMapUnit(), 2);

        // A zero-width envelope is rejected, so callers never receive zero.
        if (wd == 0)
        {
            throw new IllegalArgumentException("The input envelope has no width.");
        }

        return wd;
    }

    public void addBookmark(String name, Envelope envelope)
    {
        // A repeated name replaces the earlier bookmark.
        bookmarks_.put(name, envelope);
    }

    public HashMap getBookmarks()
    {
        // Adding or removing entries in the returned map leaves these bookmarks alone, but the
        // Envelope values are shared.
        return (HashMap) bookmarks_.clone();
    }

    public void removeBookmark(String name)
    {
        bookmarks_.remove(name);
    }

    public void addLayer(Layer layer)
    {
        getLayerset().addLayer(layer);
    }

    public void addLayer(GroupLayer groupLayer, Layer layer) throws LayerNotFoundException
    {
        getLayerset().addLayer(groupLayer, layer);
    }

    public void removeLayer(Layer layer) throws LayerNotFoundException
    {
        if (layer == null)
        {
            throw new IllegalArgumentException();
        }
        getLayerset().removeLayer(layer);
        // The layer is disposed only when disposeLayers(true) was set, and only after removal
        // succeeded.
        if (disposeLayerFlag_)
        {
            layer.dispose();
        }
    }

    public void removeLayer(GroupLayer groupLayer, Layer layer) throws LayerNotFoundException
    {
        if (layer == null)
        {
            throw new IllegalArgumentException();
        }
        getLayerset().removeLayer(groupLayer, layer);
        if (disposeLayerFlag_)
        {
            layer.dispose();
        }
    }

    public void removeLayers(Layer[] layers)
    {
        // A null array throws NullPointerException.
        if (layers.length == 0)
        {
            return;
        }
        for (int i = 0; i < layers.length; i++)
        {
            getLayerset().removeLayer(layers[i]);
            if (disposeLayerFlag_)
            {
                layers[i].dispose();
            }
        }
    }

    public void removeLayers(GroupLayer groupLayer, Layer[] layers) throws LayerNotFoundException
    {
        if (layers.length == 0)
        {
            return;
        }
        for (int i = 0; i < layers.length; i++)
        {
            getLayerset().removeLayer(groupLayer, layers[i]);
            if (disposeLayerFlag_)
            {
                layers[i].dispose();
            }
        }
    }

    public void removeAllLayers()
    {
        Layerset layerset = getLayerset();
        // The array is taken before removal so that the removed layers can still be disposed
        // afterwards.
        Layer layerlists[] = layerset.getLayers();
        if (layerlists == null)
        {
            return;
        }
        layerset.removeAllLayers();

        if (disposeLayerFlag_)
        {
            for (int i = 0; i < layerlists.length; i++)
            {
                layerlists[i].dispose();
            }
        }
    }

    public void addAcetateLayer(com.esri.mo2.map.core.AcetateLayer acetateLayer)
    {
        if (acetateLayer != null)
        {
            acetateLayer.setMap(this);
            displayManager_.addAcetateLayer(acetateLayer);
        }
    }

    public Iterator getAcetateLayers()
    {
        return displayManager_.getAcetateLayers().iterator();
    }

    public void clearAcetateLayers()
    {
        displayManager_.getAcetateLayers().clear();
    }

    public void addLayerDisplayList(String name, DisplayList displayList)
    {
        displayManager_.addLayerDisplayList(name, displayList);
    }

    public HashMap getLayerDisplayLists()
    {
        return displayManager_.getLayerDisplayLists();
    }

    /**
     * Select all the features that match the spatial criteria and return
     * the selected records in a SelectionSet.
     *
     * @param layerIndex The index of the target layer
     * @param whereClause The where clause to form the spatial and attributes query
     * @return The selection containing all the features that match the userWhereClause
     */
    public SelectionSet select(int layerIndex, String whereClause)
    {
        return select(layerIndex, null, whereClause, false);
    }

    /**
     * Select all the features that match the spatial criteria and return
     * the selected records in a SelectionSet.
     *
     * @param layerIndex The index of the target layer
     * @param geometry The target geometry
     * @return The selection containing all the features that match the spatial and attributes query
     */
    public SelectionSet select(int layerIndex, FeatureGeometry geometry)
    {
        return select(layerIndex, geometry, null, false);
    }

    /**
     * Select all the features that match the spatial criteria and return
     * the selected records in a SelectionSet.  If setSelection is true,
     * select the features in the target layer's feature layer.
     *
     * @param layerIndex The index of the target layer
     * @param whereClause The where clause to form the spatial and attributes query
     * @param setSelection If true, select the features in the target layer
     * @return The selection containing all the features that match the spatial and attributes query
     */
    public SelectionSet select(int layerIndex, String whereClause, boolean setSelection)
    {
        return select(layerIndex, null, whereClause, setSelection);
    }


    /**
     * Select all the features that match the spatial criteria and return
     * the selected records in a SelectionSet.  If setSelection is true,
     * select the features in the target layer's feature layer.
     *
     * @param layerIndex The index of the target layer
     * @param geometry The target geometry
     * @param setSelection If true, select the features in the target layer
     * @return The selection containing all the features that match the spatial and attributes query
     */
    public SelectionSet select(int layerIndex, FeatureGeometry geometry, boolean setSelection)
    {
        return select(layerIndex, geometry, null, setSelection);
    }

    /**
     * Select all the features that match the where clause and return
     * the selected records in a SelectionSet.
     *
     * @param layerIndex The index of the target layer
     * @param geometry The target geometry
     * @param whereClause The where clause to form the attributes query
     * @return The selection containing all the features that match the query of the criteria
     */
    public SelectionSet select(int layerIndex, FeatureGeometry geometry, String whereClause)
    {
        return select(layerIndex, geometry, whereClause, false);
    }

    /**
     * Select all the features that match the spatial and attributes criteria and return
     * the selected records in a SelectionSet.  If setSelection is true,
     * select the features in the target layer's feature layer.
     *
     * @param layerIndex The index of the target layer
     * @param geometry The target geometry
     * @param whereClause The where clause to form the attributes query
     * @param setSelection If true, select the features in the target layer
     * @return The selection containing all the features that match the spatial and attributes query
     */
    public SelectionSet select(int layerIndex, FeatureGeometry geometry, String whereClause, boolean setSelection)
    {
        SelectionSet resultSet = null;
        boolean useWhere = (whereClause != null && !whereClause.trim().equals(""));
        boolean isValidQuery = false;

        // Null is returned for an index out of range, or for no geometry with a blank where
        // clause. Below, a where clause that fails to parse or compile, or a layer that is not a
        // FeatureLayer, also yields null.
        if (layerIndex < 0 || layerIndex >= this.getLayerCount() || (geometry == null && !useWhere))
        {
            return null;
        }
        if (getLayer(layerIndex) instanceof FeatureLayer)
        {
            FeatureLayer featureLayer = (FeatureLayer) getLayer(layerIndex);

            if (useWhere == true) // check if the where clause is valid
            {
                isValidQuery = isValidQuery(whereClause, featureLayer);
            }
            if (useWhere && !isValidQuery)
            {
                return null;
            }
            else
            {
                BaseSpatialFilter filter = new BaseSpatialFilter();
                filter.setSpatialRelation(1);
                // With no geometry, the filter covers the map's full extent, so a where clause
                // alone searches every feature in it.
                if (geometry != null)
                {
                    filter.setGeometry(geometry);
                }
                else
                {
                    // set to the full extent of the map
                    filter.setGeometry(this.getFullExtent());
                }

                if (useWhere)
                {
                    // The clause is trimmed here, the same way it was trimmed when deciding
                    // whether it is blank.
                    filter.setWhereClause(whereClause.trim());
                }

                filter.setSubFields(featureLayer.getFeatureClass().getFields());

                resultSet = featureLayer.select(filter);
                // The layer's selection is replaced only on request; the result set is returned
                // either way.
                if (setSelection)
                {
                    featureLayer.setSelectionSet(resultSet);
                }
                featureLayer.search(filter);
            }
        }
        return resultSet;
    }

    /**
     * A clause is valid only if it parses and then compiles against the layer's feature-class
     * fields. Either failure prints the stack trace and returns false rather than throwing.
     */
    private boolean isValidQuery(String whereClause, FeatureLayer featureLayer)
    {
        QTreeNode tree = null;
        try
        {
            tree = QueryEnvironment.parse(whereClause);
        }
        catch (QSyntaxException e)
        {
            e.printStackTrace();
        }
        if (tree == null)
        {
            return false;
        }
        try
        {
            QueryEnvironment.compile(tree, featureLayer.getFeatureClass().getFields());
        }
        catch (QCompileException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Get all the features that match the where clause, and then buffer these features
     * by distance.  The result is returned in the map unit.
     *
     * @param distance The distance of the buffering operation
     * @param unitCode The unitCode using which you want to specify distance.
     * @param layerIndex The layer index
     * @param geometry The target geometry
     * @param whereClause The where clause to form the attributes query
     * @return The buffered polygon
     * @see com.esri.mo2.util.Units
     */
    public Polygon buffer(double distance, int unitCode, int layerIndex, FeatureGeometry geometry, String whereClause)
    {
        SelectionSet ss = select(layerIndex, geometry, whereClause, false);
        return buffer(distance, unitCode, layerIndex, ss);
    }


    /**
     * Get all the features that match the spatial query, and then buffer these features
     * by distance.  The result is returned in the map unit.
     *
     * @param distance The distance of the buffering operation
     * @param unitCode The unitCode using which you want to specify distance.
     * @param layerIndex The layer index
     * @param geometry The target geometry
     * @return The buffered polygon
     * @see com.esri.mo2.util.Units
     */
    public Polygon buffer(double distance, int unitCode, int layerIndex, FeatureGeometry geometry)
    {
        SelectionSet ss = select(layerIndex, geometry, false);
        return buffer(distance, unitCode, layerIndex, ss);
    }

    /**
     * Get all the features that match the spatial query, and then buffer these features
     * by the current map unit.  The result is returned in the map unit.
     *
     * @see com.esri.mo2.util.Units
     * @param distance The distance of the buffering operation
     * @param layerIndex The layer index
     * @param geometry The target geometry
     * @param whereClause The where clause to form the attributes query
     * @return The buffered polygon in map unit.
     * @see com.esri.mo2.util.Units
     */
    public Polygon buffer(double distance, int layerIndex, FeatureGeometry geometry, String whereClause)
    {
        SelectionSet ss = select(layerIndex, geometry, whereClause, false);
        return buffer(distance, getMapUnit(), layerIndex, ss);
    }

    /**
     * Get all the features that match the spatial query, and then buffer these features
     * by the current map unit.  The result is returned in the map unit.
     *
     * @see com.esri.mo2.util.Units
     * @param distance The distance of the buffering operation
     * @param layerIndex The layer index
     * @param geometry The target geometry
     * @return The buffered polygon in map unit.
     * @see com.esri.mo2.util.Units
     */
    public Polygon buffer(double distance, int layerIndex, FeatureGeometry geometry)
    {

        SelectionSet ss = select(layerIndex, geometry, false);
        return buffer(distance, getMapUnit(), layerIndex, ss);
    }

    /**
     * Get all the selected features in the target layer, and then buffer these features
     * by distance.  The result is returned in the map unit.
     *
     * @see com.esri.mo2.util.Units
     * @param distance The distance of the buffering operation
     * @param unitCode The unitCode using which you want to specify distance.
     * @param layerIndex The layer index
     * @param selection The target selection
     * @return The buffered polygon.
     * @see com.esri.mo2.util.Units
     */
    public Polygon buffer(double distance, int unitCode, int layerIndex, SelectionSet selection)
    {
        // Null is returned for a null or empty selection, an index out of range, a negative
        // distance or a layer that is not a FeatureLayer. A distance of zero is accepted.
        if (selection == null || selection.size() == 0 || layerIndex >= this.getLayerCount() || layerIndex < 0 || distance < 0)
        {
            return null;
        }
        Layer layer = getLayer(layerIndex);
        if (!(layer instanceof FeatureLayer))
        {
            return null;
        }

        //convert the distance to map units
        if (getMapUnit() != unitCode)
        {
            // The distance is converted from unitCode into map units before buffering.
            distance = Units.convert(distance, unitCode, getMapUnit());
        }

        FeatureClass featureClass = ((FeatureLayer) layer).getFeatureClass();
        Polygon polygons[] = new Polygon[selection.size()];
        int count = 0;

        // Flatness scales with the distance, so buffering by 500 map units uses a flatness of 5.
        double flatness = bufferFactor * distance;
        Iterator rowIter = selection.iterator();
        while (rowIter.hasNext())
        {
            Comparable rowID = (Comparable) rowIter.next();
            Feature feature = (Feature) featureClass.getData(rowID);
            FeatureGeometry featureGeometry = feature.getGeometry();
            Polygon polygon = featureGeometry.buffer(distance, flatness);
            polygons[count++] = polygon;
        }

        // The buffers are unioned through java.awt.geom.Area, so overlapping buffers merge into
        // one polygon.
        Area area = null;
        for (int i = 0; i < polygons.length; i++)
        {
            if (area == null)
            {
                area = new Area(polygons[i]);
            }
            else
            {
                area.add(new Area(polygons[i]));
            }
        }

        return new BasePolygon(area);
    }

    /**
     * Converts a distance in a particular unit
     * to a distance in the current Map's map unit.
     *
     * @param distance The distance.
     * @param units The name of the units the distance is given in.
     * @see com.esri.mo2.util.Units
     * @return The distance in map units.
     */
    public double getDistanceInMapUnit(double distance, String units)
    {
        int fromUnitInt = Units.stringUnitToInt(units);
        return Units.convert(distance, fromUnitInt, getMapUnit());
    }

    //
    // Image generation
    //
    public BufferedImage getImage(Dimension imageSize)
    {
        return getImage(imageSize, getExtent());
    }

    public BufferedImage getImage(Dimension imageSize, String mapExtent) throws IOException, ParseException, InvalidValuesException
    {
        // Only zero sizes are rejected here. Negative ones reach BufferedImage, which throws
        // IllegalArgumentException for them.
        if (imageSize == null || imageSize.width == 0 || imageSize.height == 0)
        {
            throw new IllegalArgumentException("Image size is not defined");
        }

        Envelope extent = Global.parseEnvelope(null, mapExtent);

        return renderImage(imageSize, extent);
    }

    /**
     * Synchronized because map size, display size and extent are shared state set just before
     * drawing. Concurrent renders would otherwise draw with each other's sizes.
     */
    private synchronized BufferedImage renderImage(Dimension imageSize, Envelope extent)
    {
        Rectangle drawRect = new Rectangle(0, 0, imageSize.width, imageSize.height);
        BufferedImage image = new BufferedImage(drawRect.width, drawRect.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();

        // Sizes are set before the extent so that the extent is applied to the new image
        // dimensions.
        setMapSize(drawRect.width, drawRect.height);
        getLayerset().getDisplayManager().setSize(drawRect.width, drawRect.height);
        try
        {
            setExtent(extent);
            drawLayers(g, drawRect);
        }
        finally
        {
            g.dispose();
        }

        return image;
    }

    public BufferedImage getImage(Dimension imageSize, Envelope extent)
    {
        if (imageSize == null || imageSize.width == 0 || imageSize.height == 0)
        {
            throw new IllegalArgumentException("image size not valid.");
        }

        return renderImage(imageSize, extent);
    }

    //
    // Drawing methods
    //
    public void draw(Graphics g)
    {
        draw(g, new Rectangle(getMapSize()));
    }

    public double getPrintingScale()
    {
        return 0d;
    }

    public boolean hasPrintingScale()
    {
        return false;
    }

    public synchronized void draw(Graphics g, Rectangle displayRectangle)
    {
        // The extent is copied before resizing and then refitted to the new display size. A map
        // with no extent throws NullPointerException here.
        Envelope oldExtent = this.getExtent().getEnvelope();

        this.setMapSize(displayRectangle.width, displayRectangle.height);
        getLayerset().getDisplayManager().setSize(displayRectangle.width, displayRectangle.height);

        setExtentFromMapSize(oldExtent);
        this.drawLayers(g, displayRectangle);
    }

    private void drawLayers(Graphics g, Rectangle displayRectangle)
    {
        ServerDisplayManager dm = (ServerDisplayManager) getLayerset().getDisplayManager();
        dm.redrawAllLayers();
        dm.draw(g, displayRectangle.x, displayRectangle.y, displayRectangle.width, displayRectangle.height);
    }

    /**
     * Expects exactly four numbers, xmin ymin xmax ymax, separated by spaces or commas, and stores
     * them as origin plus size. "10,20,30,60" gives x 10, y 20, width 20 and height 40. Maxima
     * below the minima give negative sizes, which are not rejected.
     */
    public static final Envelope parseEnvelope(Envelope reuseEnvelope, String sEnv) throws InvalidValuesException, ParseException
    {
        StringTokenizer st = new StringTokenizer(sEnv, " ,");
        int count = st.countTokens();

        if (count != 4)
        {
            throw new InvalidValuesException();
        }
        double values[] = new double[4];
        // NumberFormat follows the default locale.
        NumberFormat sf = NumberFormat.getInstance();
        for (int i = 0; i < values.length; i++)
        {
            values[i] = sf.parse(st.nextToken()).doubleValue();
        }

        return makeEnvelope(reuseEnvelope, values[0], values[1], values[2] - values[0], values[3] - values[1]);
    }

    /**
     * A null reuseEnvelope gets a new Envelope; otherwise the given one is overwritten and
     * returned.
     */
    private static final Envelope makeEnvelope(Envelope reuseEnvelope, double x, double y, double width, double height)
    {
        if (reuseEnvelope == null)
            reuseEnvelope = new Envelope();
        reuseEnvelope.setRect(x, y, width, height);
        return reuseEnvelope;
    }

    //
    //Map cloning
    //
    public com.esri.mo2.map.core.Map copy()
    {
        Map newMap = new Map();
        // Layers are cloned, but the bookmark map is a shallow clone, so its Envelope values are
        // shared with this map.
        newMap.bookmarks_ = this.getBookmarks();
        newMap.dataListener_ = null;
        int size = this.layerset_.size();
        for (int i = 0; i < size; i++)
        {
            Layer layer = this.layerset_.layerAt(i);
            layer = (Layer) layer.clone();
            newMap.layerset_.addLayer(layer);
        }
        // The unit is set before the coordinate system and the extent last, so the extent rescaled
        // by setCoordinateSystem is replaced with this map's own extent.
        newMap.setMapUnit(this.getMapUnit());
        if (this.getCoordinateSystem() != null)
        {
            newMap.setCoordinateSystem(this.getCoordinateSystem());
        }
        if (this.getExtent() != null)
        {
            newMap.setExtent(this.getExtent().getEnvelope());
        }
        return newMap;
    }

    public void addLayers(Layer[] layers)
    {
        // On an empty map, every layer updates the extent before any layer is added. The layerset
        // is therefore still empty on each call, and the last layer's extent, or its source's
        // preferred extent, wins. On a non-empty map, each layer is inserted and then moved by
        // type instead.
        if (getLayerCount() == 0)
        {
            for (int i = 0; i < layers.length; i++)
            {
                updateExtentForLayer(layers[i]);
            }
            addLayersByType(layers);
        }
        else
        {
            insertLayers(layers);
        }
        displayManager_.redraw();
    }

    /**
     * Unlike the other overload, this neither orders the layers, touches the extent nor redraws.
     */
    public void addLayers(GroupLayer groupLayer, Layer[] layers) throws LayerNotFoundException
    {
        for (int i = 0; i < layers.length; i++)
        {
            getLayerset().addLayer(groupLayer, layers[i]);
        }
    }

    private void updateExtentForLayer(Layer layer)
    {
        if (getLayerset().size() == 0)
        {
            Envelope extent = layer.getExtent();
            LayerSource source = layer.getLayerSource();
            if (source != null)
            {
                Envelope preferredExtent = source.getPreferredExtent();
                if (preferredExtent != null)
                {
                    extent = preferredExtent;
                }
            }
            setExtent(extent);
        }
    }

    private void addLayersByType(Layer[] layers)
    {
        ArrayList pointLayers = new ArrayList();
        ArrayList lineLayers = new ArrayList();
        ArrayList polygonLayers = new ArrayList();
        ArrayList otherLayers = new ArrayList();
        Layer layer = null;

        for (int i = 0; i < layers.length; i++)
        {
            layer = layers[i];

            if (layer instanceof FeatureLayer)
            {
                FeatureLayer fl = (FeatureLayer) layer;
                if (fl.getFeatureClass().getFeatureType() == 0)
                {
                    pointLayers.add(layer);
                }
                else if (fl.getFeatureClass().getFeatureType() == 1)
                {
                    lineLayers.add(layer);
                }
                else if (fl.getFeatureClass().getFeatureType() == 2)
                {
                    polygonLayers.add(layer);
                }
                else
                {
                    otherLayers.add(layer);
                }
            }
            else
            {
                otherLayers.add(layer);
            }
        }
        // Other layers are added first, then feature types 2, 1 and 0, held in the polygon, line
        // and point lists. Order within each list follows the input.
        addLayerList(otherLayers);
        addLayerList(polygonLayers);
        addLayerList(lineLayers);
        addLayerList(pointLayers);
    }

    private void addLayerList(ArrayList layers)
    {
        for (int i = 0; i < layers.size(); i++)
        {
            getLayerset().addLayer((Layer) layers.get(i));
        }
    }

    private void insertLayers(Layer[] layers)
    {
        for (int i = 0; i < layers.length; i++)
        {
            insertLayer(layers[i]);
        }
    }

    private void insertLayer(Layer layer)
    {
        getLayerset().addLayer(layer);
        // A lone layer needs no reordering.
        if (getLayerCount() == 1)
        {
            return;
        }
        // The position is found by name, so with duplicate names the first match is the one moved.
        int from = getLayerset().findLayer(layer.getName());
        int to = from;
        // Group and image layers go to index 0, and type 0 feature layers go to the last index.
        if (layer instanceof GroupLayer || layer instanceof ImageLayer)
        {
            to = 0;
        }
        else if (layer instanceof FeatureLayer)
        {
            int type = ((FeatureLayer) layer).getFeatureClass().getFeatureType();
            if (type == 0)
            {
                to = getLayerCount() - 1;
            }
            if (type == 1)
            {
                // A type 1 layer goes just after the last type 1 or 2 feature layer, and a type 2
                // layer just after the last type 2. The scans stop before the last index. With no
                // such layer found, the new layer stays where it was added.
                for (int i = 0; i <= getLayerCount() - 2; i++)
                {
                    if (getLayer(i) instanceof FeatureLayer)
                    {
                        FeatureLayer temp = (FeatureLayer) getLayer(i);
                        if (temp.getFeatureClass().getFeatureType() == 2 ||
                                temp.getFeatureClass().getFeatureType() == 1)
                        {
                            to = i + 1;
                        }
                    }
                }
            }
            if (type == 2)
            {
                for (int i = 0; i <= getLayerCount() - 2; i++)
                {
                    if (getLayer(i) instanceof FeatureLayer)
                    {
                        FeatureLayer temp = (FeatureLayer) getLayer(i);
                        if (temp.getFeatureClass().getFeatureType() == 2)
                        {
                            to = i + 1;
                        }
                    }
                }
            }
        }
        if (from != to)
        {
            getLayerset().moveLayer(from, to);
        }
    }

    /**
     * Keeps fullExtent_ equal to the layerset's extent as layers come and go. copyExtent ignores a
     * null extent, so in that case the full extent keeps its old value.
     */
    private final class LayerExtentListener extends LayerAdapter
    {
        public void add(LayerEvent event)
        {
            // Every dataset layer gets the same lazily created data listener.
            if (event.getLayer() instanceof DatasetLayer)
            {
                ((DatasetLayer) event.getLayer()).addDataListener(getDataListener());
            }
            copyExtent(fullExtent_, layerset_.getExtent());
        }

        public void remove(LayerEvent event)
        {
            copyExtent(fullExtent_, layerset_.getExtent());
        }

        public void removeAll(LayerEvent event)
        {
            // Once all layers are gone, the full extent falls back to the initial extent.
            fullExtent_ = initialExtent_.getEnvelope();
        }
    }

    private final class DataGroupListener extends DataAdapter
    {
        public void grouped(DataEvent event)
        {
            Envelope extent = event.getEnvelope();
            if (extent == null)
            {
                // An event without an envelope redraws the whole current extent.
                extent = getExtent();
            }
            displayManager_.redraw(extent);
        }
    }

    private final class CoordinateSystemVisitor implements LayerVisitor
    {
        CoordinateSystem coordinateSystem = null;

        private void abortVisit()
        {
            // The result is cleared before throwing, so the caller sees null after catching.
            coordinateSystem = null;
            throw new RuntimeException();
        }

        public boolean visiting(Layer layer)
        {
            boolean keepGoing = true;
            if (layer instanceof DatasetLayer)
            {
                keepGoing = false;
                DatasetLayer dl = (DatasetLayer) layer;
                CoordinateSystem cdId = dl.getDataset().getCoordinateSystem();
                // A dataset layer without a coordinate system, or with one not equivalent to the
                // first found, aborts the visit. With no dataset layers, the result stays null.
                if (cdId == null)
                {
                    abortVisit();
                }
                if (coordinateSystem == null)
                {
                    coordinateSystem = cdId;
                }
                else if (!cdId.isEquivalent(coordinateSystem))
                {
                    abortVisit();
                }
            }

            return keepGoing;
        }
    }

    private final class BufferedImageFactory implements OSBFactory
    {
        private int imageType_ = -1;
        public BufferedImage createImage(int newWidth, int newHeight)
        {
            BufferedImage newImg = null;
            // The first call probes a TYPE_INT_RGB image, which reports TYPE_INT_RGB, and keeps
            // the probe as the result. Had it reported TYPE_3BYTE_BGR, case -1 would fall through
            // to the next case. Every path creates TYPE_INT_RGB.
            switch (imageType_)
            {
                case -1:
                    BufferedImage test = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
                    imageType_ = test.getType();
                    if (imageType_ != BufferedImage.TYPE_3BYTE_BGR)
                    {
                        newImg = test;
                        break;
                    }
                case BufferedImage.TYPE_3BYTE_BGR:
                    newImg =
                            new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
                    break;
                default:
                    newImg = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
            }
            return newImg;
        }
    }

}
