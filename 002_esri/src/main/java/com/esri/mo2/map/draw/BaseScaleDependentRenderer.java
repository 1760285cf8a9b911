package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.DisplayManager;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.util.Units;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
*  Supports rendering of features in different styles
* at different map scales.
*/
public class BaseScaleDependentRenderer extends BaseRenderer implements ScaleDependentRenderer {

	/**
	 * Wrapped renderer that does the drawing. setRenderer rejects null, but drawCursor and
	 * getQueryFields dereference it unchecked, so a renderer must be set before either is called.
	 */
	private Renderer renderer;
	private double minimumScale = 0;
	private double maximumScale = Double.MAX_VALUE;
	/**
	 * True after any map-scale setter and false after any cartographic-scale setter. It decides
	 * whether minimumScale/maximumScale or minimumCartScale/maximumCartScale are the stored
	 * bounds; the other pair is derived on request.
	 */
	private boolean usingScaleRange = false;
	/**
	 * The defaults of 1 and Long.MAX_VALUE put every cartographic scale in range until a bound is
	 * set.
	 */
	private long minimumCartScale = 1;
	private long maximumCartScale = Long.MAX_VALUE;

	/**
	 * Each bound keeps its own cache so both converted values stay valid at once. Both start with
	 * WGS84 as the base system until refresh() picks up the layer's system.
	 */
	private ScaleCache minimumScaleCache = new ScaleCache(ReferencedCoordinateSystemImpl.WGS84);
	private ScaleCache maximumScaleCache = new ScaleCache(ReferencedCoordinateSystemImpl.WGS84);


	/**
	 * Follows layer, then layerset, then display manager, and returns null as soon as any link is
	 * missing.
	 */
	private final DisplayManager currentDisplayManager() {
		DisplayManager dpm = null;
		FeatureLayer flr = getLayer();
		if (flr != null) {
			Layerset _ls = flr.getLayerset();
			if (_ls != null)
				dpm = _ls.getDisplayManager();
		}
		return dpm;
	}

	private double layerMapScale() {
		double dScale = 0.0d;
		FeatureLayer flr = getLayer();
		if (flr != null)
			dScale = flr.getMapScale();
		return dScale;
	}

	private MapDataset layerDataset() {
		FeatureClass fc = null;
		FeatureLayer flr = getLayer();
		if (flr != null)
			fc = flr.getFeatureClass();
		return fc;
	}


	/**
	 * Returns env unchanged when no transformation can be created. If the transform yields null,
	 * or in legacy mode, horizon clipping is tried as well, and its envelope wins only when it is
	 * non-null.
	 */
	private final Envelope projectToSystem(Envelope env, CoordinateSystem csSrc,
	                                       CoordinateSystem csTarg) {
		Envelope result = env;
		CoordinateTransformation ct = CoordinateTransformationFactory.create(csSrc,csTarg);
		if (ct != null) {
			FeatureGeometry ge = ct.transform(env);
			ct.dispose();
			if (ge != null) {
				result = ge.getEnvelope();
				if (BaseSymbol.legacyMode == false) return result;
			}
			// Try horizon clipping between unequal references.
			ge = Utilities.clipToHorizonFeature(env, csSrc, csTarg);
			if (ge != null)
				result = ge.getEnvelope();
		}
		return result;
	}

	/**
	 * Map scale as a ratio is the reciprocal of the display transform's scale. The envelope is
	 * first projected and then fitted to the display's aspect ratio, so the result matches what
	 * the display actually shows.
	 */
	private final double scaleOfEnvelope(Envelope env, Dimension dim, CoordinateSystem csSrc, CoordinateSystem csTarg) {
		env = projectToSystem(env,csSrc,csTarg);
		env = Global.setAspect(env,dim);
		BaseDisplayTransform dt = BaseDisplayTransform.create(env,dim);
		return 1.0/dt.getScale();
	}


	/**
	 * Clones the inner renderer so the copy never shares it. setRenderer also hands the clone's
	 * layer to it.
	 */
	public Object clone() {
		BaseScaleDependentRenderer objC = (BaseScaleDependentRenderer)super.clone();
		Renderer r = getRenderer();
		if (r != null)
			objC.setRenderer((Renderer) r.clone());
		return objC;
	}

	/**
	Renders the features contained in a feature cursor with the associated renderer,
	if the scale of the graphics' inverse transform is in range.
	@param g2 a Graphics2D object, provided for rendering on.
	@param cursor a Cursor object, containing the features to be rendered.
	@param siSymbol Symbol code of the symbol to draw the feature with. If there is only one symbol, provide 0.
	@throws InterruptedException passed on from the associated renderer.
	*/
	public void drawCursor(Graphics2D g2, Cursor cursor, int siSymbol) throws InterruptedException {
		try {
		 AffineTransform	atMatrix;

		// For an MOJGraphics2D, the world-to-pixel transform is inverted instead of the graphics
		// transform. In legacy mode the next line replaces that with the graphics transform.
		if (g2 instanceof MOJGraphics2D) atMatrix = ((MOJGraphics2D)g2).getWorldPixelTransform().toAffine().createInverse();
			else atMatrix = g2.getTransform().createInverse();
		if (BaseSymbol.legacyMode == true) atMatrix = g2.getTransform().createInverse();

		// Only the X scale of the inverse transform is tested. When it is out of range the whole
		// cursor is skipped.
		if (inRange(atMatrix.getScaleX()))  getRenderer().drawCursor(g2,cursor,siSymbol);

		} catch(NoninvertibleTransformException e) { throw new IllegalArgumentException(); }
	}

    /**
    * Checks a map scale against the minimum and maximum scales.
    * @param dScale the scale to compare with the mimimumScale, maximumScale attributes previously set. Specify scale as the ratio of map distance to ground distance.
    * @return <i>true</i> if the specified scale is in range
    */
   public boolean inRange(double dScale) {
		 // Both bounds are inclusive, and each getter may recompute through its scale cache on
		 // every call.
		 return (getMinimumScale() <= dScale && dScale <= getMaximumScale());
   }

    /**
    * Checks a cartographic scale against the minimum and maximum scales.
    * @param lCartScale the scale to compare with the mimimumScale, maximumScale attributes previously set.
    * @return <i>true</i> if the specified cartographic scale is in range.
    */
   public boolean inRange(long lCartScale) {
 		// Cartographic bounds are compared directly. Map-scale bounds are first converted using
 		// the display's map unit.
 		if(usingScaleRange == false) {
			long mnScale = minimumCartScale;
			long mxScale = maximumCartScale;
			return (mnScale <= lCartScale && lCartScale <= mxScale);
			}
		int mapUnit = displayMapUnit();
		long mnScale = Units.convertMapScaleToCartScale(getMinimumScale(),mapUnit);
		long mxScale = Units.convertMapScaleToCartScale(getMaximumScale(),mapUnit);
		return (mnScale <= lCartScale && lCartScale <= mxScale);
   }

   public boolean inRange(double mapScale, int mapUnit) {
 		return inRange(Units.convertMapScaleToCartScale(mapScale,mapUnit));
   }

   public boolean inRange(DisplayArea da) {
      return (inRange(da.getInverseTransform().getScale()));
   }

	/**
	*  Identifies the Renderer to use for rendering the view
	*  when in the range of scale values set for this object.
	*/
	public void setRenderer(Renderer renderer) {
		// Null is rejected before assignment, so the previous renderer stays in place.
		if (renderer == null) throw new IllegalArgumentException();
		this.renderer = renderer;

		//- share the same layer with the renderer
		FeatureLayer layer = getLayer();
		if (layer != null)
			renderer.setLayer(layer);
	}

	/**
	*  Retrieves the Renderer to use for rendering the view
	*  when in the range of scale values set for this object. This
	*  Renderer's drawCursor() method gets called to actually render the features.
	*  @see #setRenderer
	*/
	public Renderer getRenderer() {
		return renderer;
	}

	/**
	*  Determines if the given map scale is within the range of scale values previously set,
	* and if so returns the result of the currently associated Renderer's <i>isRendered()</i> method.
	*/
	public int isRendered(double dMapScale) {
	 // Returns stateOff when the scale is out of range or no renderer is set.
	 int cRendered = stateOff;
	  	if (inRange(dMapScale) == true)  {
     		if (getRenderer() != null)
	   			cRendered = getRenderer().isRendered(dMapScale);
		}
		return cRendered;
	}

	/**
	* Changes the layer that this renderer is operating in
	* to a new layer.
	* @param layer the Layer associated with this Renderer object.
	*/
	public void setLayer(FeatureLayer layer) {
		super.setLayer(layer);
		if (getRenderer() != null)
			getRenderer().setLayer(getLayer());
		//- reset minimum and maximum scales
		if (usingScaleRange) {
			// Re-applying the stored ratios refreshes both caches against the new layer's
			// coordinate system. Only map-scale bounds need this.
			setMinimumScale(minimumScale);
			setMaximumScale(maximumScale);
		}
	}

	public void setRange (long lMinimumScale, long lMaximumScale) {
		setMinimumCartScale(lMinimumScale);
		setMaximumCartScale(lMaximumScale);
	}

	public void setRange (double dMinimumScale, double dMaximumScale) {
		setMinimumScale(dMinimumScale);
		setMaximumScale(dMaximumScale);
	}

	/**
	*  Sets the minimum map scale for using this Renderer to draw features.
	* @param dScale The scale is always determined as the ratio of distances <i>on map</i> to
	* distance <i>on the ground</i>, and should be in the range [0..+inifinity]. By default scale range is [0..+inifinity].
	*/
	public void setMinimumScale (double dScale) {
		if (dScale < 0.0) throw new IllegalArgumentException();
		minimumScale = dScale;
		usingScaleRange = true;
		// The refresh must precede ensureScale so the conversion uses the current base system.
		minimumScaleCache.refresh();
		minimumScaleCache.ensureScale(dScale);
	}

	/**
	*  Sets the maximum map scale for using this Renderer to draw features.
	* @param dScale The scale is always determined as the ratio of distances <i>on map</i> to
	* distance <i>on the ground</i>, and should be in the range [0..+inifinity].
	* By default scale range is [0..+inifinity].
	*/
	public void setMaximumScale (double dScale) {
if (dScale < 0.0) throw new IllegalArgumentException();
		maximumScale = dScale;
		usingScaleRange = true;
		maximumScaleCache.refresh();
		maximumScaleCache.ensureScale(dScale);
	}

	/**
	* Returns the minimum map scale for using the Renderer to draw features.
	* The scale is always determined as the ratio of distances <i>on map</i> to distance <i>on the ground</i>
	*/
	public double getMinimumScale () {
		double result;
		// The stored ratio is converted through the cache for the current coordinate system, so
		// the value can change when the display's system changes.
		if (usingScaleRange) result = minimumScaleCache.convertScale(minimumScale);
		  else {
			int mapUnit = displayMapUnit();
			result = Units.convertCartScaleToMapScale(minimumCartScale,mapUnit);
		}
		return result;
	}

	/**
	*  Returns the maximum map scale for using this Renderer to draw features.
	*/
	public double getMaximumScale () {
		double result;
		if (usingScaleRange) result = maximumScaleCache.convertScale(maximumScale);
		  else {
			int mapUnit = displayMapUnit();
			result = Units.convertCartScaleToMapScale(maximumCartScale,mapUnit);
		}
		return result;
	}

	/**
	* Gets the maximum cartesian scale  for using the Renderer to draw features.
	*/
	public long getMaximumCartScale() {
		long	lResult;
		if (usingScaleRange == false) lResult = maximumCartScale;
		else	lResult = Units.convertMapScaleToCartScale(maximumScale,displayMapUnit());
		return lResult;
	}

	/**
	* Gets the minimum cartesian scale  for using the Renderer to draw features.
	*/
	public long getMinimumCartScale() {
		long	lResult;
		if (usingScaleRange == false) lResult = minimumCartScale;
		else	lResult = Units.convertMapScaleToCartScale(minimumScale,displayMapUnit());
		return lResult;
	}

	/**
	* Sets the maximum cartesian scale  for using the Renderer to draw features.
	*/
	public void setMaximumCartScale(long lScale) {
		// Must be at least 1.
		if (lScale < 1  ||  lScale > Long.MAX_VALUE) throw new IllegalArgumentException();
		// This switches both bounds to cartographic mode. The minimum then reads minimumCartScale,
		// which is still 1 unless it was set explicitly.
		this.usingScaleRange = false;
		this.maximumCartScale = lScale;
	}

	/**
	* Sets the minimum cartesian scale  for using the Renderer to draw features.
	*/
	public void setMinimumCartScale(long lScale) {
		if (lScale < 1  ||  lScale > Long.MAX_VALUE) throw new IllegalArgumentException();
		this.usingScaleRange = false;
		this.minimumCartScale = lScale;
	}

	/**
	* Changes the minimum scale at which the layer is used to a new value.
	* @param dMapScale The scale is always determined as the ratio of distances <i>on map</i> to <i>on the ground</i>, and should range between [0 and infinity]. By default scale range is [0..+inifinity].
	* @param	iMapUnit	MapUnit int code.
	*/
	public void setMinimumScale(double dMapScale, int iMapUnit) {
		// Only the converted cartographic scale is kept; the map unit given here is not stored.
		setMinimumCartScale(Units.convertMapScaleToCartScale(dMapScale,iMapUnit));
	}

	/**
	* Changes the maximum scale at which the layer is used to a new value.
	* @param dMapScale The scale is always determined as the ratio of distances <i>on map</i> to
	* <i>on the ground</i>, and should range between [0 and infinity]. By default scale range is [0..+inifinity].
	* @param	iMapUnit	MapUnit int code.
	*/
	public void setMaximumScale(double dMapScale, int iMapUnit) {
		setMaximumCartScale(Units.convertMapScaleToCartScale(dMapScale,iMapUnit));
	}


	/**
	* Changes the range of scale at which the layer is used to a new value.
	* @param dMinimumScale The minimum value to set for this range.
	* @param dMaximumScale The maximum value to set for this range.
	* @param mapUnit one of the MapUnit constants.
	*/
	public void setRange (double dMinimumScale, double dMaximumScale, int mapUnit) {
		long mnLScale = Units.convertMapScaleToCartScale(dMinimumScale,mapUnit);
		long mxLScale = Units.convertMapScaleToCartScale(dMaximumScale,mapUnit);
		// Ordering is checked only here. The single-bound setters never compare minimum with
		// maximum.
		if (mnLScale > mxLScale) throw new IllegalArgumentException();
		setMinimumCartScale(mnLScale);
		setMaximumCartScale(mxLScale);
	}


	// falls back to map unit 0 without a display manager or for map unit 7
	private int displayMapUnit() {
		DisplayManager dpm = currentDisplayManager();
		if (dpm == null) return 0;
		int mapUnit = dpm.getMapUnit();
		if (mapUnit == 7) return 0;
		return mapUnit;
	}

	/**
     * Returns a <code>Fields</code> object that contains references to
	 * every field used in the renderer
	 * to render a feature.
     * @return <code>Fields</code> object containing every field used in the renderer to render a feature.
     */
	public Fields getQueryFields() {
		// Delegates to the inner renderer, which must already be set.
		return getRenderer().getQueryFields();
	}

	/**
	 * Returns the legend subtitle description for this renderer.
	 * @return the legend subtitle as a string.
	 */
	public String getLegendSubtitle() {
		return null;
	}

	/**
	 * Returns the legend class count for this renderer.
	 * @return the legend class count.
	 */
	public int getLegendClassCount() {
		return 0;
	}

	/**
	 * Returns the LegendClass object for the specified legend class index
	 * @param i legend class index reference.
	 * @return the LegendClass object associated with the specified legend class index.
	 */
	public LegendClass getLegendClass(int i) {
		return null;
	}

	/**
	 * Returns the sample <code>Feature</code> object for the LegendClass
	 * object for the specified index.
	 * @param i legend class index reference.
	 * @return the sample <code>Feature</code> object associated with the specified legend class index.
	 */
	public Feature getLegendSwatchFeature(int i) {
		return null;
	}

	/**
	 * Draws nothing for this renderer.
	 */
	public void drawSwatch(Graphics2D g2, Feature feature, int i, int si) {
	}

	/**
	* Caches last computed scale intermediate values.
	*/
	private final class ScaleCache {

		private CoordinateSystem currentSystem;
		private CoordinateSystem baseSystem;
		private double lastScale;
		private double convertedScale;
		private boolean scaleDirty;

	   ScaleCache(CoordinateSystem cs) {
	      setBaseSystem(cs);
	   }

	   private void setBaseSystem(CoordinateSystem cs) {
			// A change of base-system reference marks the cache dirty, so the next ensureScale
			// recomputes.
			scaleDirty = (cs != baseSystem);
	      baseSystem = cs;
	   }

		/**
		* Rebuilds the internal caches using the current coordinate system.
		*/
	   synchronized void refresh() {
	      setBaseSystem(currentCoordinateSystem());
	   }

		/**
		* Returns the converted <code>scale</code>, recomputing it if needed.
		* @param scale The pre transformed scale ratio.
		*/
	   double convertScale(double scale) {
	      ensureScale(scale);
	      return convertedScale;
	   }

		/**
		* Recomputes the converted <code>scale</code> when the system or the scale changed.
		* @param scale The pre transformed scale ratio.
		*/
	   void ensureScale(double scale) {
	     		CoordinateSystem cs = currentCoordinateSystem();
			// Recomputes only when the cache is dirty, the system is no longer equivalent, or the
			// ratio changed. Otherwise the cached value is reused.
			if (scaleDirty || isDifferentSystem(cs,currentSystem) || scale != lastScale)
		   	computeScale(cs,scale);
	   }

		/**
		* Calculates the distance scale transform and stores <code>scale</code> into the cache.
		* @param scale The pre transformed scale ratio.
		*/
	   synchronized void computeScale(CoordinateSystem cs, double scale) {
			boolean calcNeeded = true;
			boolean typicalBehavior = BaseSymbol.legacyMode;
			scaleDirty = false;
			currentSystem = cs;
	      double dS = scale;
	      // Non-positive ratios become 0 and Double.MAX_VALUE is kept as is. Outside legacy mode,
	      // both of these skip the projection.
	      if (scale <= 0.0) {
			 	dS = 0.0;
				if (typicalBehavior == false) calcNeeded = false;
			}
	      if (scale == Double.MAX_VALUE) {
			 	dS = Double.MAX_VALUE;
				if (typicalBehavior == false) calcNeeded = false;
			}
			// Conversion happens only when both systems are non-null and not equivalent. Otherwise
			// the ratio is stored unchanged.
			if (calcNeeded == true && hasDistinctSystems(baseSystem,cs))
		    		dS = scaleForSystem(scale,cs,baseSystem);
	      lastScale = scale;
	      convertedScale = dS;
	   }


	   /**
	    * A null and a non-null system count as different. isEquivalent is consulted only when both
	    * are non-null and not the same object.
	    */
	   private boolean isDifferentSystem(CoordinateSystem cs1, CoordinateSystem cs2) {
	      boolean result = (cs1 != cs2);
	      if (result == true  && cs1 != null  && cs2 != null)
	         result = ((cs1.isEquivalent(cs2)) == false);
	      return result;
	   }

		/**
		 * Unlike isDifferentSystem, a null on either side counts as not distinct, so no conversion
		 * is attempted.
		 */
		private boolean hasDistinctSystems(CoordinateSystem cs1, CoordinateSystem cs2) {
	      boolean result = false;
	      if (cs1 != null &&  cs2 != null) {
		      result = (cs1 != cs2);
		      if (result == true)
					result = ((cs1.isEquivalent(cs2)) == false);
				}
			return result;
		}

	   /**
	    * Rescales by the layer's rendered scale over the scale of the same extent projected into
	    * the base system. For example, 0.001 * 0.002 / 0.004 = 0.0005. A non-positive envelope
	    * scale yields 0.
	    */
	   private double scaleForSystem(double scale, CoordinateSystem cs, CoordinateSystem baseCS) {
	      DisplayManager dpm = currentDisplayManager();
	      double dScaleRendered = layerMapScale();
		  double dS = scaleOfEnvelope(dpm.getExtent(),dpm.getSize(),cs,baseCS);
		  if (dS <= 0.0) return 0.0;
	      return (scale*dScaleRendered/dS);
	   }

	   /**
	    * Prefers the display manager's coordinate system, then the dataset's, and returns null
	    * when neither is available.
	    */
	   private CoordinateSystem currentCoordinateSystem() {
			CoordinateSystem cs = null;
			DisplayManager dpm = currentDisplayManager();
			if (dpm != null)
		  		cs = dpm.getCoordinateSystem();
			if (cs == null) {
				MapDataset md = layerDataset();
				if (md != null)
					cs = md.getCoordinateSystem();
			}
			return cs;
	   }
	}

}
