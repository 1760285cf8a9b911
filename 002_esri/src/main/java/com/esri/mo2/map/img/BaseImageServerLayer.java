package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.DataListener;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.GeoDataset;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerNotFoundException;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.dpy.MapFilter;
import com.esri.mo2.util.EmptyCursor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 *	BaseImageServerLayer is a group layer that draws the {@link Tile}s of an
 *	ImageServer into the MapDisplay. Nothing is drawn when the DisplayArea
 *	is outside of the Layer's extent.
 *
 */
public class BaseImageServerLayer extends BaseGroupLayer implements ImageServerLayer {

  /**
   * Null until setDataset runs. addDataListener, removeDataListener, getCoordinateSystem,
   * getCoordinateSystemStatus and clone all dereference it, so they fail before a dataset is set
   * and after dispose.
   */
  private MapDataset dataset;
  /**
   * Listeners are recorded here as well as on the dataset so dispose can detach each one. dispose
   * sets the list to null, so adding a listener after dispose throws NullPointerException.
   */
  private ArrayList dataListeners = new ArrayList();
  private RedrawListener redrawListener;
  /**
   * When false, clear, addLayer, removeLayer, removeLayerAt and moveLayer return without doing
   * anything and without any error.
   */
  private boolean canChange = true;
  private boolean canChangeOnScale = false;
  /**
   * Pushed onto every tile image before it is drawn. Blending happens only for values in [0, 1);
   * the default 1.0 draws tiles unblended.
   */
  private double transparency = 1.0D;
  private Color transparentColor = null;

  /** Constructs a new BaseImageServerLayer instance. */
  public BaseImageServerLayer() {
  }

  /**
   *  Adds a data listener to the data edits listener list.
   *  @param dataListener the listener to add.
   */
  public void addDataListener(DataListener dataListener) {
    // The listener is added to the local list before the dataset call. With no dataset set, the
    // list keeps the entry even though the call throws.
    dataListeners.add(dataListener);
    dataset.addDataListener(dataListener);
  }

  /**
   *  Removes a data listener from the data edits listener list.
   *  @param dataListener the listener to remove.
   */
  public void removeDataListener(DataListener dataListener) {
    dataListeners.remove(dataListener);
    dataset.removeDataListener(dataListener);
  }

  /**
   *  Disposes internal objects (dataset).
   */
  public void dispose() {
    // A layer that never got a dataset skips listener cleanup and goes straight to super.dispose.
    // A second dispose does the same, because dataset is null by then.
    if (dataset != null) {
      if (redrawListener != null) {
        dataset.removeDataListener(redrawListener);
        redrawListener = null;
      }

      for (int i = 0; i < dataListeners.size(); i++) {
        DataListener dlistnr = (DataListener) dataListeners.get(i);
        dataset.removeDataListener(dlistnr);
      }
      dataListeners.clear();
      dataListeners = null;
      dataset = null;
    }
    super.dispose();
  }

  /**
   *  Returns a copy of the BaseImageServerLayer.
   *  @return the copied BaseImageServerLayer.
   */
  public Object clone() {
    // The clone gets its own RedrawListener. An inner listener calls requestRedraw on the layer
    // that created it, so a copied listener would redraw the original instead.
    BaseImageServerLayer bl = (BaseImageServerLayer) super.clone();
    bl.registerRedrawListener();

    return bl;
  }

  /**
   * Requires dataset to be set, otherwise NullPointerException.
   */
  private void registerRedrawListener() {
    redrawListener = new RedrawListener();
    dataset.addDataListener(redrawListener);
  }

  /**
   *  Sets the ImageServer.
   *  Registers itself as a listener of data edits to the dataset.
   *  @param dataset the ImageServer.
   */
  public void setDataset(MapDataset dataset) {
    // Only ImageServer datasets are accepted. Null or any other MapDataset throws
    // IllegalArgumentException before any state changes.
    if (dataset == null || !(dataset instanceof ImageServer)) {
      throw new IllegalArgumentException();
    }
    if (this.dataset != null && redrawListener != null) {
      this.dataset.removeDataListener(redrawListener);
    }
    this.dataset = dataset;

    // From here on, newData and grouped events from the dataset request a redraw of this layer.
    redrawListener = new RedrawListener();
    ((ImageServer) dataset).addDataListener(redrawListener);
    // The layer takes its name from the dataset every time a dataset is set.
    setName(dataset.getName());
  }

  /**
   * Always returns false; the layer may be drawn transparently.
   */
  public boolean isOpaque() {
    return false;
  }

  /**
   * Internal method that notifes the Data Display Manager that
   * a redraw is needed.
   */
  private final void requestRedraw() {
    // A hidden layer requests no redraw. draw also checks isShown, so nothing is drawn for it
    // either way.
    if (isShown()) {
      setNeedsRedraw(DRAW_FEATURE, REDRAW_FULL);
    }
  }

  /**
   *   Returns the Image Server, if a dataset has been set.
   *   @return the Image Server assigned to this MapImageLayer.
   */
  public MapDataset getDataset() {
    return dataset;
  }

  /**
   * @see ImageServerLayer#search
   */
  public Cursor search(QueryFilter filter) {
    Cursor retCursor = new EmptyCursor();

    // Any filter that is not a MapFilter, or any search while capability 2 is unusable, returns an
    // empty cursor without contacting the ImageServer.
    if (filter instanceof MapFilter && getCapabilities().getCapability(2).isOkToUse()) {
      //Don't changed the spatial relation
      if (!(filter instanceof BaseMapImageFilter)) {
        // A plain MapFilter is rebuilt as a BaseMapImageFilter with the same display area,
        // relation and geometry plus a fresh snapshot. A BaseMapImageFilter is passed on as is,
        // keeping its own snapshot.
        MapFilter mapFilter = (MapFilter) filter;
        BaseMapImageFilter baseMapImageFilter = new BaseMapImageFilter();
        baseMapImageFilter.setDisplayArea(mapFilter.getDisplayArea());
        baseMapImageFilter.setSpatialRelation(mapFilter.getSpatialRelation());
        baseMapImageFilter.setGeometry(mapFilter.getGeometry());

        baseMapImageFilter.setSubLayerSnapshot(constructSubLayerSnapshot());
        filter = baseMapImageFilter;
      }
      // This mutates the filter object that is passed on, which may be the caller's own
      // BaseMapImageFilter.
      if (!getCapabilities().getCapability(0).isOkToUse()) filter.setUseCache(false);

      retCursor = ((ImageServer) getDataset()).search(filter);
    }

    return retCursor;
  }

  /**
   * @see ImageServerLayer#fetch
   */
  public void fetch(Envelope envelope, double scale, int width, int height) {
    // Prefetching happens only when capability 0 is usable and the ImageServer has a cache;
    // otherwise this call does nothing.
    if (getCapabilities().getCapability(0).isOkToUse()) {
      ImageServer is = (ImageServer) getDataset();
      Dimension size = new Dimension(width, height);
      Cache caches = is.getCache();
      if (caches != null) {
        caches.fetch(envelope, size, constructSubLayerSnapshot());
      }
    }
  }

  /**
   * @see ImageServerLayer#search(Envelope, Fields)
   */
  public Cursor search(Envelope envelope, Fields fields) {
    return new EmptyCursor();
  }

  /**
   * @see ImageServerLayer#createSpatialSearchFilter
   */
  public BaseSpatialFilter createSpatialSearchFilter(FeatureGeometry featureGeometry, Fields fields) {
    // The display area is the geometry's envelope at the current map size, with spatial relation
    // 1. The layer must belong to a Layerset, since its display manager supplies the coordinate
    // system.
    BaseMapImageFilter filter = new BaseMapImageFilter();
    filter.setSubFields(fields);
    filter.setScale(getMapScale());
    filter.setGeometry(featureGeometry);
    CoordinateSystem coordinateSystem = getLayerset().getDisplayManager().getCoordinateSystem();
    filter.setDisplayArea(new FixedDisplayArea(featureGeometry.getEnvelope(), coordinateSystem, getMapSize()));
    filter.setSpatialRelation(1);
    filter.setSubLayerSnapshot(constructSubLayerSnapshot());
    return filter;
  }

  /**
   *  DisplayArea to be represent a pre-specified extent.
   */
  private final class FixedDisplayArea implements DisplayArea {

    private Envelope extent;
    private Dimension size;
    CoordinateSystem coordinateSystem;

    FixedDisplayArea(Envelope extent, CoordinateSystem coordinateSystem, Dimension size) {
      this.extent = extent;
      this.size = size;
      this.coordinateSystem = coordinateSystem;
    }

    public CoordinateSystem getCoordinateSystem() {
      return coordinateSystem;
    }

    public com.esri.mo2.cs.geom.Envelope getArea() {
      return null;
    }


    public com.esri.mo2.cs.geom.Envelope getExtent() {
      return extent;
    }

    public com.esri.mo2.cs.geom.Envelope getEnvelope() {
      return null;
    }

    public void clear() {
    }

    public java.awt.Color getBackground() {
      return null;
    }

    public java.awt.Dimension getSize() {
      return size;
    }

    public java.awt.Rectangle getBounds() {
      return null;
    }

    public Graphics2D getGraphics() {
      return null;
    }

    /**
     *  Releases the coordinate system.
     */
    public void dispose() {
      coordinateSystem = null;
    }

    /**
     * Getter for world2Screen affine transform; always null here.
     */
    public Transform getTransform() {
      return null;
    }

    /**
     * Getter for screen2World affine transform; always null here.
     */
    public Transform getInverseTransform() {
      return null;
    }

  }

  /**
   * {@inheritDoc}
   */
  public synchronized void reverse() {
    // canChange is restored on return to whatever it was before.
    boolean previousCanChange = getCanChange();
    setCanChange(true);
    int i = 0;
    int k = getSize() - 1;
    // Swaps pairs from both ends inward. With 5 layers it swaps (0,4) and (1,3) and leaves index 2
    // in place; 0 or 1 layers means no swaps.
    while (k > i) {
      Layer l1 = layerAt(k);
      Layer l2 = layerAt(i);

      setLayerAt(i, l1);
      setLayerAt(k, l2);
      i++;
      k--;
    }

    setCanChange(previousCanChange);
  }

  /**
   * The default implementation for the canChange state of the layer.
   * If canChange is true, calls to methods for adding and removing layers
   * will <b>not</b> be ignored, otherwise they will be ignored. It is defaulted to <tt>true</tt>.
   * @param b the desired canChange state
   */
  public void setCanChange(boolean b) {
    canChange = b;
  }

  /**
   * The default implementation for the canChange state of the layer.
   * If canChange is true, calls to methods for adding and removing layers
   * will <b>not</b> be ignored, otherwise they will be ignored. It is defaulted to <tt>true</tt>.
   * @return boolean indicating whether the layer can be changed.
   */
  public boolean getCanChange() {
    return canChange;
  }

  /**
   * The default implementation for the canChangeOnScale state of the layer.
   * If canChangeOnScale is true, calls to methods for adding and removing layers is allowed based on the scale,
   * otherwise, it won't be allowed based on the scale. It is defaulted to <tt>false</tt>.
   * @param b the desired canChangeOnScale state
   */
  public void setCanChangeOnScale(boolean b) {
    canChangeOnScale = b;
  }

  /**
   * The default implementation for the canChangeOnScale state of the layer.
   * If canChangeOnScale is true, calls to methods for adding and removing layers is allowed based on the scale,
   * otherwise, it won't be allowed based on the scale. It is defaulted to <tt>false</tt>.
   * @return boolean indicating whether the layer can be changed.
   */
  public boolean getCanChangeOnScale() {
    return canChangeOnScale;
  }

  /**
   * {@inheritDoc}
   */
  public void clear() {
    if (getCanChange()) {
      super.clear();
    }
  }

  /**
   * {@inheritDoc}
   */
  public void addLayer(Layer layer) {
    if (getCanChange()) {
      super.addLayer(layer);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void removeLayer(Layer layer) throws LayerNotFoundException {
    if (getCanChange()) {
      super.removeLayer(layer);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void removeLayerAt(int idx) throws ArrayIndexOutOfBoundsException {
    if (getCanChange()) {
      super.removeLayerAt(idx);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void moveLayer(int fromIdx, int toIdx) throws ArrayIndexOutOfBoundsException {
    if (getCanChange()) {
      super.moveLayer(fromIdx, toIdx);
    }
  }

  /**
   * Constructs a snapshot of the sublayer states. Used by Fetch, Search, and Draw methods.
   * @return a SubLayerSnapshot containing the current state of the sublayers.
   */
  public SubLayerSnapshot constructSubLayerSnapshot() {
    // Captures each sublayer's visibility and LayerInfo at this moment. Filters built earlier keep
    // their own state when sublayers change later.
    return new BaseSubLayerSnapshot(this);
  }

  //====================Draw==============================

  /**
   * Marks the given display context as up to date and draws the layer
   * if it is shown.
   * @param displayArea the display area.
   * @param displayContext the display context.
   * @throws InterruptedException from thread interruption.
   */
  public void draw(DisplayArea displayArea, int displayContext) throws InterruptedException {
    // The context is marked as up to date before drawing, even when the layer is hidden and
    // nothing is drawn.
    setNeedsRedraw(displayContext, REDRAW_NONE);
    if (this.isShown()) {
      drawWithinScale(displayArea, displayContext);
    }
  }

  /**
   * Only called by draw.
   * Checks to see if the display area's extent intersects the layer's extent,
   * and if so draws the images for display type 0.
   * @param displayArea the display area.
   * @param displayType the display type.
   * @throws InterruptedException from thread interrupt.
   */
  public void drawWithinScale(DisplayArea displayArea, int displayType) throws InterruptedException {
    if (displayArea.getExtent().intersects(getExtent())) {
      // Only display type 0 draws images; every other type is accepted and ignored.
      switch (displayType) {
        case 0:
          drawImages(displayArea, displayType);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Searches the tiles covering the visible part of the layer and draws their images.
   */
  private final void drawImages(DisplayArea displayArea, int displayType) throws InterruptedException {
    Envelope displayEnv = displayArea.getExtent();
    Envelope dataEnv = getExtent();
    Envelope localEnv = new Envelope();
    // Searches only the part of the layer that is visible: the overlap of the display extent and
    // the layer extent.
    Envelope.intersect(displayEnv, dataEnv, localEnv);

    BaseMapImageFilter filter = new BaseMapImageFilter();
    filter.setDisplayArea(displayArea);
    filter.setSpatialRelation(0);
    filter.setGeometry(localEnv);
    filter.setSubLayerSnapshot(constructSubLayerSnapshot());
    Graphics2D g2d = displayArea.getGraphics();

    // Goes through search, so the capability checks apply. If capability 2 is unusable the cursor
    // is empty and nothing is drawn.
    Cursor cursor = search(filter);

    if (cursor == null) {
      return;
    }

    while (cursor.hasMore()) {
      Tile tile = (Tile) cursor.next();
      ServerImage image = tile.getImage();
      // The layer's transparency and transparent color overwrite each tile's own settings before
      // every draw.
      image.setTransparency(transparency);
      image.setTransparentColor(transparentColor);
      image.draw(g2d, null, displayType);
    }
  }

  /**
   * The dataset extent, clipped to the horizon of the display coordinate system when the layer is
   * in a Layerset. If clipping yields null, or there is no Layerset, the raw dataset extent is
   * returned.
   */
  public Envelope getExtent() {
    GeoDataset ds = getDataset();
    Envelope retEnv = getDataset().getExtent();
    CoordinateSystem fromCS = ds.getCoordinateSystem();
    Layerset layerset = getLayerset();
    if (layerset != null) {
      CoordinateSystem toCS = layerset.getDisplayManager().getCoordinateSystem();

      FeatureGeometry geom = Utilities.clipToHorizonFeature(retEnv, fromCS, toCS);
      if (geom != null) {
        retEnv = geom.getEnvelope();
      }
    }
    return retEnv;
  }

  /**
   * Sets the transparency.
   * @param transparency the transparency.
   */
  public void setTransparency(double transparency) {
    this.transparency = transparency;
    // A transparency change requests a redraw, while setTransparentColor does not; a new color
    // only shows on the next draw.
    setNeedsRedraw(REDRAW_FULL);
  }

  /**
   * Returns the transparency.
   * @return the transparency.
   */
  public double getTransparency() {
    return transparency;
  }

  /**
   * Sets the transparent color.
   * @param transparentColor the transparency.
   */
  public void setTransparentColor(Color transparentColor) {
    this.transparentColor = transparentColor;
  }

  /**
   * Returns the transparent color.
   * @return the transparent color.
   */
  public Color getTransparentColor() {
    return transparentColor;
  }

  /**
   * Gets the CoordinateSystem this Layer and Dataset belong to.
   * @return the CoordinateSystem this layer and dataset belong to. Could be empty or null.
   */
  public CoordinateSystem getCoordinateSystem() {
    return dataset.getCoordinateSystem();
  }

  /**
   * Getter for the status of the CoordinateSystem.
   * @return boolean that describes whether the layer should draw and set in search filters, based
   * on the state of the coordinate system. True == draw, false == don't draw.
   */
  public boolean getCoordinateSystemStatus() {
    return dataset.getCoordinateSystemStatus();
  }

  /**
   * Requests a redraw whenever the dataset reports new or grouped data.
   */
  private class RedrawListener extends DataAdapter {

    /**
     * Both events only request a redraw; no data is read here.
     */
    public void newData(DataEvent event) {
      requestRedraw();
    }

    public void grouped(DataEvent event) {
      requestRedraw();
    }
  }

}
