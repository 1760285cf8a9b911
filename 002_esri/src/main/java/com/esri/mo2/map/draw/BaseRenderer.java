package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.FieldNotFoundException;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.TransformationCursor;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.util.MessageCentre;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

abstract public class BaseRenderer implements Renderer {

	private FeatureLayer layer;
	/**
	 * Render states returned by isRendered and combined by group renderers: 0 off, 1 mixed, 2
	 * partial, 3 on.
	 */
	static int stateOff = 0;
	static int stateMixed = 1;
	static int statePartial = 2;
	static int stateOn = 3;

	/**
	 * Implementation should draw any Features accepted by QueryFilter into graphics context.
	 * <p>A typical implementation for simple renderers looks like this:</p>
	 * <pre>
	 * public void draw(Graphics2D gc, QueryFilter qf, int drawMode) throws InterruptedException {
	 * 	Cursor searchCursor = null;
	 * 	try {
	 * 		searchCursor = layer.search(qf);
	 * 		if (searchCursor != null) drawCursor(gc, searchCursor, drawMode);
	 * 	}
	 * 	finally {
	 * 		if (searchCursor != null) searchCursor.dispose();
	 * 	}
	 * }
	 * </pre>
	 * <p>Group renderers such as BaseGroupRenderer iterate through their subrenderers
	 * drawing each.</p>
	 *
	 * @param gc Graphics2D the graphics context into which to draw
	 * @param qf QueryFilter a filter to select a subset of Features to be drawn
	 * @param drawMode int the draw mode: 0 and 2 search the layer, 1 searches its selection set
	 *
	 * @exception InterruptedException when drawing is cancelled or any other exception occurs while drawing
	 */
	public void draw(Graphics2D gc, QueryFilter qf, int drawMode) throws InterruptedException {

		// A null context or filter is rejected before any search.
		if (gc == null || qf == null) throw new IllegalArgumentException();

		InterruptedException uix = null;
		Cursor searchCursor = null;
		try {

			// Any drawMode other than 0, 1 or 2 leaves the cursor null, so nothing is drawn.
			switch (drawMode){

				case 0 :
					// A null layer throws NullPointerException, which the general catch logs and
					// turns into InterruptedException.
					searchCursor = getLayer().search(qf);
					break;

				case 1 :
					SelectionSet sx = getLayer().getSelectionSet();

					// A DataSelectionSet is searched as is; only the filter scale is set, and no
					// coordinate transformation is applied.
					if (sx instanceof DataSelectionSet) {

						if (qf instanceof SpatialFilter) 
							((SpatialFilter)qf).setScale(getLayer().getMapScale());
						
						searchCursor = sx.search(qf);
					}
					else {
						if (sx != null) {

						/*
						 * The steps required to render a selection are:
						 * 1) If the filter is spatial clip the filter geometry to the displayed surface
						 * 2) Search the selection set, wrapping the result in a TransformationCursor
						 *    so the geometries are transformed to the map coordinate system
						 * 3) Restore the original filter geometry to the qf
						 *
						 */
						SpatialFilter sfx = null;
						// Features are stored in the feature class system and drawn in the display
						// system.
						CoordinateSystem fromCS = getLayer().getFeatureClass().getCoordinateSystem();
						CoordinateSystem toCS = getLayer().getLayerset().getDisplayManager().getCoordinateSystem();
						FeatureGeometry clipGeom = null;

						if (qf instanceof SpatialFilter) {
							sfx = (SpatialFilter) qf;

							clipGeom = sfx.getGeometry();

							sfx.setScale(getLayer().getMapScale());
							//a) clip the spatial filter geometry
							FeatureGeometry clippedGeometry = Utilities.clipToHorizonFeature(clipGeom, toCS, fromCS);
							sfx.setGeometry(clippedGeometry);
						}

						searchCursor = sx.search(qf);
						if (getLayer().getLayerset() != null) {
							// Wrapped so features arrive in display coordinates at the current map
							// scale.
							searchCursor = new TransformationCursor(searchCursor, fromCS, toCS, getLayer().getMapScale());
						}

						// Restores the caller's filter geometry, so the filter is unchanged after
						// a successful search.
						if (sfx != null) sfx.setGeometry(clipGeom);
					}
				}

					break;

				case 2 :
					searchCursor = getLayer().search(qf);
					break;

			}

			if (searchCursor != null){
				// An empty cursor is disposed at once without calling drawCursor.
				if (searchCursor.hasMore()) {
					drawCursor(gc, searchCursor, drawMode);
					if (BaseSymbol.STOP_AFTER_FIRST_ITERATION) {
						searchCursor.dispose();
						searchCursor = null;
					}
				}
				else {
					searchCursor.dispose();
					searchCursor = null;
				}
			}
		}
		catch (InterruptedException ie) {
			// Cancellation is rethrown only after the cursor has been disposed.
			uix = ie;
		}
		catch (Exception e) {
			// Every other failure is logged and reported as a plain InterruptedException; the
			// original exception is not attached.
			e.printStackTrace();
			MessageCentre.get().log(this, e);
			uix = new InterruptedException();
		}
		// Runs on every path, including after an exception, so the cursor is always released
		// before returning or rethrowing.
		if (searchCursor != null) searchCursor.dispose();

		if (uix != null) throw uix;
	}

	/**
	 * Return Renderer state at given scale. This implementation always
	 * returns on; group renderers override this method to return
	 * on, off, mixed or partial.
	 *
	 * @param scale double
	 * @return int (on, off, mixed or partial)
	 */
	public int isRendered(double scale) {
		return stateOn;
	}


	public Object clone() {
		Object result = null;
		try {
			// Returns null when the subclass is not Cloneable; callers that cast the result must
			// allow for null.
			result = super.clone();
		}
		catch (CloneNotSupportedException ex) {
			// null is returned
		}
		return result;
	}

	/**
	 * Associates a this renderer with a maplayer.
	 * In most implementations, this maplayer will be used during
	 * draw() methods to search a feature class and obtain a cursor.
	 * Some implementations which do their own features searching
	 * may not require a maplayer.
	 *
	 * @param layer FeatureLayer - the maplayer to associate with this renderer
	 */
	public void setLayer(FeatureLayer layer) {
		this.layer = layer;
	}

	/**
	 * Gets the maplayer associated with this renderer.
	 *
	 * @return FeatureLayer
	 */
	public FeatureLayer getLayer() {
		return layer;
	}

	/**
	 * Most Renderer implmentations can use this method to iterate the search cursor and fetch
	 * features to be drawn. A typical implementation for simple renderers
	 * looks like this :
	 * <pre>
	 * public void draw(Graphics2D gc, QueryFilter qf, int drawMode) throws InterruptedException {
	 * 	Cursor searchCursor = null;
	 * 	try {
	 * 		searchCursor = layer.search(qf);
	 * 		if (searchCursor != null) drawCursor(gc, searchCursor, drawMode);
	 * 	}
	 * 	finally {
	 * 		if (searchCursor != null) searchCursor.dispose();
	 * 	}
	 * }
	 * </pre>
	 *
	 * @param gc Graphics2D the graphics context into which to draw
	 * @param searchCursor Cursor the cursor to iterate through to fetch and draw Features
	 * @param drawMode int the draw mode passed on to drawFeature
	 */
	public void drawCursor(Graphics2D gc, Cursor searchCursor, int drawMode) throws InterruptedException {

		while (searchCursor.hasMore()) {
			// Cancellation is checked before each feature, so a long cursor stops between
			// features.
			checkCancelled();
			Feature f = (Feature) searchCursor.next();
			drawFeature(gc, f, drawMode);

			if (BaseSymbol.STOP_AFTER_FIRST_ITERATION == true) break;
		}
	}

	/**
	 * Draws a single feature using a renderer. This implementation draws nothing;
	 * subclasses override it.
	 *
	 * @param gc Graphics2D - the graphics context against which the renderer should draw
	 * @param dataFeature Feature - the feature holding geometry and atrribute values
	 * @param drawMode int the draw mode
	 * @exception InterruptedException - raised when drawing is cancelled
	 */
	public void drawFeature(Graphics2D gc, Feature dataFeature, int drawMode) throws InterruptedException {
	}

	/**
	 * Throws an InterruptedException when the display manager of this renderer's
	 * layerset has been cancelled.
	 */
	synchronized protected void checkCancelled() throws InterruptedException {
		// If the layer, layerset or display manager is missing, drawing counts as not cancelled.
		if (this.getLayer() != null &&
			 this.getLayer().getLayerset() != null &&
			 this.getLayer().getLayerset().getDisplayManager() != null)
		{
			if (this.getLayer().getLayerset().getDisplayManager().isCancelled())
			{
				throw new InterruptedException();
			}
		}
	}


	/**
	 * Builds an empty feature whose fields are the shape field
	 * followed by the query fields of this renderer.
	 */
	protected BaseFeature getSampleFeature() {
		BaseFeature sampleFeature = new BaseFeature();
		BaseFields fieldsIn = new BaseFields();
		// The shape field always comes first, followed by the query fields.
		fieldsIn.addField(Field.ShapeField);
		fieldsIn.addFields(this.getQueryFields());
		sampleFeature.setFields(fieldsIn);
		return sampleFeature;
	}

	/**
	 * Unimplemented method returning a Dimension with height and width set to zero
	 */
	public Dimension getMaximumSymbolSize() {
		return new Dimension(0, 0);
	}

	/**
	 * Returns a Fields collection containing a field for each symbol
	 * field in the symbol reference from the feature class associated
	 * with this renderer.
	 */
	public Fields getSymbolFields(Symbol symbol) throws FieldNotFoundException {

		BaseFields result = null;

		FeatureLayer layer = getLayer();
		FeatureClass fc = null;
		Fields featureClassFields = null;

		if (layer != null) {
			fc = layer.getFeatureClass();
			if (fc != null) featureClassFields = fc.getFields();
			// Returns null when there is no layer, feature class or field list, and an empty
			// collection when the symbol has no fields.
			if (featureClassFields != null) {

				result = new BaseFields();

				for (int i=0, len=symbol.getFieldCount(); i<len; i++) {

					String symbolFieldName = symbol.getFieldName(i);
					int x = featureClassFields.findField(symbolFieldName);

					// A single missing symbol field aborts the whole call.
					if (x < 0) throw new FieldNotFoundException(symbolFieldName);
					// Cloned so that the result shares no Field objects with the feature class.
					Field field = (Field) (featureClassFields.getField(x)).clone();
					result.addField(field);
					
					if (BaseSymbol.STOP_AFTER_FIRST_ITERATION == true) break;
				}
			}
		}

		return result;
	}

	/**
	 * Draws a copy of the symbol, shrunk to fit, on a sample point, line
	 * or envelope of the given swatch size.
	 */
	protected void drawSymbolForSwatch(Graphics2D gc, Symbol symbol,
	int width, int height) {

		if (symbol == null) return;

		// Resizing happens on a copy, so the caller's symbol keeps its size.
		Symbol symbolCopy = (Symbol) symbol.clone();
		Point point = new Point(0.5 * width, 0.5 * height);

		// A zigzag line from the bottom-left to the top-right corner. With a 20x10 swatch the
		// points are (0,9), (9,3), (11,7) and (19,0).
		double[] px = new double[] {
			0,
			0.45 * width,
			0.55 * width,
			(width - 1)
		};
		double[] py = new double[] {
			(height - 1),
			0.30 * height,
			0.70 * height,
			0
		};

		BasePointsArray pa = new BasePointsArray(px, py);
		BasePath p = new BasePath(pa);

		BasePolyline poly = new BasePolyline(1);
		poly.setPath(p, 0);

		// Covers pixels 0 to width-1 and 0 to height-1, matching the swatch.
		Envelope envelope = new Envelope(0, 0, width - 1, height - 1);


		if (symbolCopy instanceof SimpleMarkerSymbol) {
			SimpleMarkerSymbol repair = (SimpleMarkerSymbol) symbolCopy;

			// The marker width is clamped to [2, width]. Because the minimum is applied last, a
			// swatch 1 pixel wide still draws a marker 2 wide.
			if (repair.getWidth() > width) repair.setWidth(width);
			if (repair.getWidth() < 2) repair.setWidth(2.0);

			repair.draw(point, gc, null);
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return;
		}

		if (symbolCopy instanceof TrueTypeMarkerSymbol) {
			TrueTypeMarkerSymbol repair = (TrueTypeMarkerSymbol) symbolCopy;

			Font font = repair.getFont();
			// The font size is capped at the swatch height; smaller fonts are left unchanged.
			if (font.getSize() > height) {
				ArcFont resized =
				new ArcFont(font.getName(), font.getStyle(), height);
				repair.setFont(resized);
			}
			repair.draw(point, gc, null);
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return;
		}


		if (symbolCopy instanceof RasterMarkerSymbol) {
			RasterMarkerSymbol repair = (RasterMarkerSymbol) symbolCopy;

			int sizeX = repair.getSizeX();
			// A raster size that is zero, negative or larger than the swatch is replaced by the
			// swatch size.
			if (sizeX <= 0 || sizeX > width) repair.setSizeX(width);

			int sizeY = repair.getSizeY();
			if (sizeY <= 0 || sizeY > height) repair.setSizeY(height);


			repair.draw(point, gc, null);
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return;
		}


		// Polygon symbols are excluded here so they are drawn over the envelope below rather than
		// along the line.
		if (symbolCopy instanceof SimpleLineSymbol &&
		!(symbolCopy instanceof SimplePolygonSymbol)) {
			SimpleLineSymbol repair = (SimpleLineSymbol) symbolCopy;

			repair.draw(poly, gc, null);
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return;
		}

		if (symbolCopy instanceof HashLineSymbol) {
			HashLineSymbol repair = (HashLineSymbol) symbolCopy;

			// Integer division: a width of 10 caps line and tick thickness at 2.
			if (repair.getLineThickness() > (width / 4)) {
				repair.setLineThickness(width / 4);
				repair.setTickThickness(width / 4);
			}

			repair.draw(poly, gc, null);
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return;
		}




		if (symbolCopy instanceof SimplePolygonSymbol) {
			SimplePolygonSymbol repair = (SimplePolygonSymbol) symbolCopy;

			repair.draw(envelope, gc, null);
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return;
		}


		if (symbolCopy instanceof RasterFillSymbol) {
			RasterFillSymbol repair = (RasterFillSymbol) symbolCopy;

			repair.draw(envelope, gc, null);
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return;
		}


		if (symbolCopy instanceof GradientFillSymbol) {

			GradientFillSymbol repair =
			(GradientFillSymbol) symbolCopy;
			repair.draw(envelope, gc, null);
		}

	}

}
