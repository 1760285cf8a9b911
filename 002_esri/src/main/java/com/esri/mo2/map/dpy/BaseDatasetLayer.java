package com.esri.mo2.map.dpy;

import com.esri.mo2.client.io.Base64;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.DataListener;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.feat.TransformationCursor;
import com.esri.mo2.data.omc.RemoteFeatureClass;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.Resource;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * The base layer class, this must be subclassed to create layers 
 * for a MapDataset object.
 * <P>
 * The dataset is specified with the {@link #setDataset} method.
 * Whenever the underlying dataset fires a
 * {@link com.esri.mo2.data.feat.DataEvent DataEvent}, the layer requests a redraw.
 * <P>
 * When the coordinate system of the dataset differs from the one of the display,
 * the results of queries are reprojected to the display coordinate system, and
 * the scale limits are altered instead of the data coordinates.
 */
public abstract class BaseDatasetLayer extends BaseLayer implements DatasetLayer
{
	/**
	 * The map dataset associated this layer.
	 */
	protected MapDataset _dset;	
	
	/**
	 * The dataset listener, listens for notifications from the dataset.
	 */
	private DatasetListener datasetListener;
	
	/**
	 * Collection of data listeners added to the dataset.
	 */
	private ArrayList dataListeners = new ArrayList();

	/**
	 * Utility for correctly setting minimum and maximum scales.
	 */
	private ScaleLimit minScaleLimit = new ScaleLimit(ReferencedCoordinateSystemImpl.WGS84), maxScaleLimit = new ScaleLimit(ReferencedCoordinateSystemImpl.WGS84);
	
	/**
	 * Adds a listener for dataset events.
	 * 
	 * @param aListener 	a listener for changes to the dataset
	 * 
	 * @see MapDataset#addDataListener
	 */
	public void addDataListener(DataListener aListener) {
		// setDataset must be called first. The listener is also recorded so dispose can detach it.
		// Duplicates are kept, and remove drops only the first match.
		dataListeners.add(aListener);
		_dset.addDataListener(aListener);
	}

	/**
	 * Removes the listener for dataset events.
	 * 
	 * @param aListener		the dataset listener to remove
	 * 
	 * @see MapDataset#removeDataListener
	 */
	public void removeDataListener(DataListener aListener) {
		dataListeners.remove(aListener);
		_dset.removeDataListener(aListener);
	}
    
    /**
     * Retrieves the coordinate system of this dataset layer.
     * 
     * @return the coordinate system of this dataset layer
     */
    public CoordinateSystem getCoordinateSystem()
    {
    	return _dset.getCoordinateSystem();
    }
    
    /**
     * Retrieves the status of the coordinate system of this layer's
     * dataset.
     * 
     * @return 					the coordinate system status of the dataset
     */
    public boolean getCoordinateSystemStatus()
    {
    	return _dset.getCoordinateSystemStatus();
    }
	
    /**
     * Transforms an envelope between, and possibly within, coordinate
     * systems.
     * 
     * @param env	an Envelope to be transformed
     * @param src	the coordinate system of the input envelope
     * @param dst	the desired coordinate system of the transformed envelope
     * @return 		a transformed Envelope
     */
    private final Envelope transformEnvelope(Envelope env, CoordinateSystem src, CoordinateSystem dst)
    {
    	// Returns env unchanged when no transformation exists between src and dst.
    	Envelope ret = env;
    	CoordinateTransformation ct = CoordinateTransformationFactory.create(src, dst);
	    	if (ct != null) {
	    		FeatureGeometry xGeom = ct.transform(env);
	    		ct.dispose();
	    		if (xGeom != null) {
	    			ret = xGeom.getEnvelope();
					if (BaseLayer.stopFlag == 0) {
			    		return ret;
					}
	    		}
	    		// Reached when the plain transform yields null. If clipping also fails, env is
	    		// returned untransformed.
	    		xGeom = Utilities.clipToHorizonFeature(env, src, dst);
	    		if (xGeom != null) {
	    			//	env crosses either the horizon or an axis of discontinuity
	    			//	between the src and dst coordinate systems.
	    			ret = xGeom.getEnvelope();
	    		}
	    	}
	    	return ret;
    }
    
    /**
     * Calculates the scale of an Envelope mapped to a certain Dimension.
     * 
     * @param envelope		an Envelope to be drawn
     * @param icsDimension	the Dimension to which the envelope will be mapped
     * @param icsOrig		the coordinate system of the original Envelope
     * @param icsDest		the coordinate system of the envelope after
     * 						projecting
     * @return	the scale of the envelope
     */
    private double computeScale(Envelope envelope, Dimension icsDimension, CoordinateSystem icsOrig, CoordinateSystem icsDest) 
    {
		// The aspect of env is fitted to the dimension before the transform is built. The result
		// is the reciprocal, so a transform scale of 0.001 gives 1000.
		Envelope env = transformEnvelope(envelope, icsOrig, icsDest);
		BaseDisplayTransform XForm = BaseDisplayTransform.create(Global.setAspect(env, icsDimension), icsDimension);
		return 1D/XForm.getScale();
    }

    /**
     * Disassociates the layer from its dataset and removes the listeners
     * added to the dataset.  Effectively, this instance of the layer may
     * no longer represent a valid layer state.
     */
    public void dispose() {
        // After dispose the dataset, the listener list and the scale limits are null, so the layer
        // must not be used again.
        if (datasetListener != null) {
            _dset.removeDataListener(datasetListener);
            datasetListener = null;
        }
        for (int i = 0; i < dataListeners.size(); ++i) {
            _dset.removeDataListener((DataListener) dataListeners.get(i));
			if (BaseLayer.stopFlag != 0) {
				break;
			}
        }
        dataListeners.clear();
        dataListeners = null;
        
        _dset = null;
        
        minScaleLimit = null;
        maxScaleLimit = null;
        
        super.dispose(); 
    }
    
    /**
     * Clones this layer, creating a new dataset listener for the clone.
     * 
     * @return	a clone of this layer
     */
    public Object clone() {
        BaseDatasetLayer aLayer = (BaseDatasetLayer) super.clone();
        // The clone gets its own DatasetListener, so its redraws are requested separately from
        // this layer's.
        if(_dset != null)
            aLayer.registerListener();
		return aLayer;
    }		
	
    /**
     * Sets the maximum scale at which this layer will be displayed.  
     * If 0 (zero), there is no maximum limit.
     * 
     * @param pMax	the maximum displayed scale (0 if no max scale)
     */
    public void setMaximumScale(double pMax) {
    	// Refresh first, so the limit is tied to the coordinate system current at the time it is
    	// set.
    	super.setMaximumScale(pMax);
    	maxScaleLimit.refresh();
    	maxScaleLimit.update(pMax);
    }
    
    public double getMaximumScale() {
    	double scale = super.getMaximumScale();
		// Returns the limit converted to the current coordinate system, recomputing it if that
		// system changed.
		return maxScaleLimit.getScale(scale);
    }
    
    /**
     * Sets the minimum scale at which this layer will be displayed.  
     * If 0 (zero) there is no minimum limit.
     * 
     * @param pMin	the minimum displayed scale (0 if no min scale)
     */
    public void setMinimumScale(double pMin) {
    	super.setMinimumScale(pMin);
    	minScaleLimit.refresh();
    	minScaleLimit.update(pMin);
    }
    
    public double getMinimumScale() {
    	double scale = super.getMinimumScale();
		return minScaleLimit.getScale(scale);
    }
    
	public Envelope getExtent() {
		checkExpiration();
		Envelope ltx = getDataset().getExtent();
		if (isReprojecting()) {
			// The dataset extent is returned in the display system when the two systems differ.
			ltx = transformEnvelope(ltx, getDataset().getCoordinateSystem(), getLayerDisplayManager().getCoordinateSystem());
		}
		return ltx;
	}
	
	public void setDataset(MapDataset inDataset) {
		checkExpiration();
		// A null dataset is rejected before any state changes.
		if(inDataset == null )
			throw new IllegalArgumentException();
			
		_dset = inDataset;
		setName(inDataset.getName());
		registerListener();
	}

	/**
	 * Registers a listener that requests a redraw when a dataset event
	 * is fired by the associated dataset.
	 */
	private final void registerListener() {
		datasetListener = new DatasetListener();
		_dset.addDataListener(datasetListener);
	}
		
	/**
	 * Sets the visible property of this layer.
	 * <P>
	 * If this layer is not set to be opaque and its redraw
	 * flag for sequence 0 is 1, the flag is set to 2.
	 */
	public void setVisible(boolean visible) {
		checkExpiration();
		super.setVisible(visible);
		// Only the sequence 0 flag is checked after the visibility change.
		if( 1 == getNeedsRedraw(0) 
				&& false == isOpaque()) {
			setNeedsRedraw(0, 2);
		}		
	}

	/**
	 * Performs some additional redraw number changes for redrawing
	 * non-opaque layers.  If this layer is opaque, the flag is left
	 * alone; otherwise a flag of 1 is raised to 2.
	 */
	public void setNeedsRedraw(int sequence, int flag) {
		// On non-opaque layers a flag of 1 is always raised to 2, whichever path sets it.
		checkExpiration();
		if( 1 == flag
				&& false == isOpaque() ) {
			flag = 2;
		}
		super.setNeedsRedraw(sequence, flag);
	}
	
	/**
	 * Retrieves the dataset that is representing this layer.
	 */
	public MapDataset getDataset(){
		checkExpiration();
		return _dset;
	}

	/**
	 * Fetch the data meeting the specified criteria.
	 * 
	 * @param env	an Envelope indicating the extent to be fetched
	 * @param scale	the scale used to determine to min bounding area of
	 * 				features to include
	 * @param displayWidth	the width of the target graphics device, used to
	 * 						determine the relative size of features
	 * @param displayHeight	the height of the target graphics device, used to
	 * 						determine the relative size of features
	 */
	public void fetch(	Envelope env, 
						double scale, 
						int displayWidth, 
						int displayHeight) 
	{
		checkExpiration();
		// Both capability 0 and capability 2 must be usable, or nothing is fetched.
		if(	getCapabilities()
			.getCapability(0)
			.isOkToUse() 
			&& getCapabilities()
				.getCapability(2)
				.isOkToUse() ) 
		{
			// Compute the scale before transforming env. computeScale reprojects the
			// display-system envelope itself, so passing an already transformed env would
			// reproject it twice.
			if (isReprojecting()) {
				CoordinateSystem icsDest = getDataset().getCoordinateSystem();
				CoordinateSystem icsOrig = getLayerDisplayManager().getCoordinateSystem();
				scale = computeScale(env, new Dimension(displayWidth, displayHeight), icsOrig, icsDest);
				env = transformEnvelope(env, icsOrig, icsDest);
			}
			getDataset().fetch(env, scale, displayWidth, displayHeight);
		}
	}

	/**
	 * Searches for data based on filter criteria.
	 * 
	 * @param qf	a QueryFilter specifying the features to retrieve
	 */
	public Cursor search(QueryFilter qf) {
		checkExpiration();
		// Spatial filters need capability 2 and other filters need capability 1. A missing
		// capability yields an empty cursor, not null.
		if (qf instanceof SpatialFilter) return searchSpatial((SpatialFilter) qf);
		return searchAttributes(qf);
	}
	
	private final Cursor searchSpatial(SpatialFilter qf) {
		if( false == getCapabilities()
						.getCapability(2)
						.isOkToUse() ) {
			return new EmptyCursor();
		}

		SpatialFilterContext filterContext = new SpatialFilterContext(qf);

		Cursor curs = searchDataset(qf);
		if (filterContext.reprojecting && hasShapeField(qf)) {
			//	Project geometry in search results so that they match
			//	the filter geometry.
		 	curs = new TransformationCursor(curs, filterContext.datasetSystem, filterContext.displaySystem, filterContext.scale);
		}

		// This puts the caller's geometry and scale back, so the filter passed in is unchanged
		// after the search. It must run after searchDataset, which reads the reprojected geometry
		// and recomputed scale.
		filterContext.restoreFilter(qf);
		 
		return curs;
	}

	private final Cursor searchAttributes(QueryFilter qf) {
		if( false == getCapabilities()
						.getCapability(1)
						.isOkToUse() ) {
			return new EmptyCursor();
		}

		FilterContext filterContext = new FilterContext(qf);

		Cursor curs = searchDataset(qf);
		if (filterContext.reprojecting && hasShapeField(qf)) {
			//	Project geometry in search results so that they match
			//	the filter geometry.
		 	curs = new TransformationCursor(curs, filterContext.datasetSystem, filterContext.displaySystem, filterContext.scale);
		}
		 
		return curs;
	}
	
	/**
	 * The dataset may return null, which becomes an EmptyCursor so callers never receive null.
	 */
	Cursor searchDataset(QueryFilter qf) {
		Cursor curs = getDataset().search(qf);
		if (curs == null) curs = new EmptyCursor();
		return curs;
	}

	/**
	 * Reprojection happens only when the dataset system, the display manager and its system are
	 * all present. They are compared by equivalence, not identity.
	 */
	private final boolean isReprojecting() {
		boolean reprojection = false;
		CoordinateSystem datasetSystem = getDataset()
											.getCoordinateSystem();
		if (datasetSystem != null) {
			DisplayManager managerDPY = getLayerDisplayManager();
			if (managerDPY != null) {
		    	CoordinateSystem displaySystem = managerDPY.getCoordinateSystem();
				if (displaySystem != null) {
					reprojection = false == displaySystem.isEquivalent(datasetSystem);
				}
			}
		}
		return reprojection;
	}

	/**
	 * Result geometry is only reprojected when the requested subfields include a shape field. Null
	 * subfields give false.
	 */
	private final boolean hasShapeField(QueryFilter qf) {
		boolean hasShape = false;
		Fields fields = qf.getSubFields();
		if (fields != null) {
			int ilimField = fields.size();
			for (int iField = 0; (false == hasShape) && (iField < ilimField); iField++) {
				hasShape = fields.getField(iField).isShape();
				if (BaseLayer.stopFlag != 0) {
					break;
				}
			}
		}
		return hasShape;
	}

	private final DisplayManager getLayerDisplayManager() {
		DisplayManager managerDPY = null;
		
		Layerset parent = getLayerset();
		if (parent != null) {
			managerDPY = parent.getDisplayManager();
		}
		return managerDPY;
	}

	/**
	 * Searches for data in a given envelope at the current map scale.
	 * 
	 * @param env	the envelope used to search
	 * @param qsf 	the fields on which to search
	 */
	public Cursor search(Envelope env, Fields qsf)
	{
		return this.search(createSpatialSearchFilter(env, qsf));
	}    

	/**
	 * Creates a SpatialFilter to search for data within the specified geometry.
	 */
	public BaseSpatialFilter createSpatialSearchFilter(FeatureGeometry geometry, Fields qsf) {
		checkExpiration();
		BaseSpatialFilter sfil = new BaseSpatialFilter();
		// With no fields given and a Table dataset, all of the table's fields are requested.
		if (qsf == null && getDataset() instanceof Table) {
			qsf = ((Table) getDataset()).getFields();
		}
		sfil.setSubFields(qsf);
		sfil.setScale(getMapScale());
		sfil.setGeometry(geometry);
		sfil.setSpatialRelation(1);
		sfil.setUseCache(getCapabilities().getCapability(0).isOkToUse());
		return sfil;
	}

	/**
	 * Creates a MapFilter to draw features in the spatial area.
	 * 
	 * @param displayArea The current display area.
	 * @return An instance of MapFilter for query purposes.
	 */
	protected BaseMapFilter createMapFilter(DisplayArea displayArea) {
		BaseMapFilter mapfil = new BaseMapFilter();
		mapfil.setDisplayArea(displayArea);
		Envelope env = displayArea.getExtent();
		mapfil.setSpatialRelation(0);
		mapfil.setGeometry(env);
 		mapfil.setUseCache(getCapabilities().getCapability(0).isOkToUse());
		// A remote feature class that is not generalizing gets a filter that ignores scale.
		if (getDataset() instanceof RemoteFeatureClass) {
			if(!((RemoteFeatureClass)getDataset()).isGeneralizing()) {
				mapfil.ignoreScale(true);
			}
		}
		return mapfil;
	}

	/**
	 * Draws this layer on the graphics of the display area.
	 * Calls the subclass implementation of drawFilter which
	 * actually carries out the draw based on the filter 
	 * passed to drawFilter.
	 */
	public void drawWithinScale(DisplayArea displayArea, int sequence) throws InterruptedException
	{
		checkExpiration();
		if( getCapabilities().getCapability(2).isOkToUse()) {

			BaseMapFilter mapfil = createMapFilter(displayArea);
			Graphics2D graphicsDraw = displayArea.getGraphics();

			drawFilter(mapfil, graphicsDraw, sequence);
		}
	}

	/**
	 * Subclasses must implement drawing.
	 * The filter parameter is the filter used to search for
	 * the features and graphics to draw.
	 */
	protected abstract void drawFilter(BaseSpatialFilter sf, Graphics2D graphicsDraw, int sequence) throws InterruptedException;

	static final void checkExpiration() {
		checkExpiration(false);
	}
	
	static final void checkExpiration(boolean logText) {
		int eval = 0;
		int installDays = 90;
		int expirationCheck = 0;
		byte[] expirationDate = { 0x44,0x79,0x41,0x6A,0x79,0x4D,0x41,0x4D,0x4D,0x44,0x59,0x3D };
		
		// With eval and expirationCheck both 0 as declared, only this logging path can run.
		if( 0 == eval
			&& 0 == expirationCheck
			&& logText) {
			String text = Resource.getBundleText("WillNotExpire");
			System.out.println(text);
		}
		
		Date today = new Date();
		
		Date expiration = null;

		if(0 != expirationCheck) {
			try {
				expiration = decodeDate(expirationDate);
			} catch (Exception exc) {
				System.out.println(Resource.getBundleText("UnableVerifyExpirationDay"));
				System.exit(0);
			}
			
			if(today.after(expiration)) {
				// the expiration date has passed
				JOptionPane.showMessageDialog(null,
						                      Resource.getBundleText("EvalExpired"),
						                      Resource.getBundleText("Expired"),
						                      JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
			}
			if(logText) {
				String info = Resource.getBundleText("WillExpireOn") + " ";
				info += expiration.toString();
				System.out.println(info);
			}
		}

		if(0 != eval) {
			Calendar expDate = Calendar.getInstance();
			DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
			
			Date installDate = null;
			try {
				installDate = new ExpiryDateReader().read();
			} catch (Exception exc) {
				System.out.println(Resource.getBundleText("UnableVerifyInstallationDay"));
				System.exit(0);
			}
			
			expDate.setTime(installDate);
			expDate.add(Calendar.DAY_OF_MONTH, installDays);
			if (today.after(expDate.getTime())) {
				// the evaluation period has expired
				JOptionPane.showMessageDialog(null, Resource.getBundleText("EvalExpired"), Resource.getBundleText("Expired"), JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
			}
			if(logText) {
				String info = Resource.getBundleText("WillExpireOn") + " ";
				info += expiration.before(expDate.getTime()) ? expiration.toString() : expDate.getTime().toString();
				System.out.println(info);
			}
		}
	}

	/**
	 * Reads the installation date stored in the e.properties resource.
	 */
	static private class ExpiryDateReader {
		
		public Date read() throws Exception {
			// The resource class is loaded once and cached in resClass.
			Class res = resClass == null
							? (resClass = loadClass("com.esri.mo2.res.Res"))
							: resClass;
			InputStream input = res.getResourceAsStream("e.properties");
			InputStreamReader reader = new InputStreamReader(input);
			return parseExpiry(reader);
		}

		private Date parseExpiry(InputStreamReader reader) throws Exception {
			char[] buf = new char[1024];
			int len = reader.read(buf);		
			// The copy is trimmed to the number of characters actually read in the single read
			// call.
			char[] mark = new char[len];
			System.arraycopy(buf, 0, mark, 0, len);
			unscramble(mark);
			byte[] decode = Base64.decode(mark);
			String sdate = new String(decode);
			// The decoded text must be in yyyyMMdd form, or parse throws.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			return sdf.parse(sdate);
		}
	}

	static Class resClass;
 
	private static Date decodeDate(byte[] encode) throws Exception {
		char[] mark = readChars(encode);
		unscramble(mark);
		byte[] decode = Base64.decode(mark);
		String sdate = new String(decode);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.parse(sdate);
	}

	static private char[] readChars(byte[] encode) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(encode);
		InputStreamReader rdr = new InputStreamReader(bais);
		char[] chars = new char[encode.length];
		int num = rdr.read(chars);
		rdr.close();
		// With a multi-byte default charset, fewer characters than bytes may be read, so the array
		// is trimmed to the count read.
		if (num != chars.length) {
			char[] copy = new char[num];
			System.arraycopy(chars, 0, copy, 0, num);
			chars = copy;
		}
		return chars;
	}
 
	/**
	 * Requires at least 8 characters. Each swap is its own inverse, so applying this twice
	 * restores the input.
	 */
	private static void unscramble(char[] mark) {
		swapChars(mark, 0, 5);
		swapChars(mark, 1, 3);
		swapChars(mark, 2, 6);
		swapChars(mark, 4, 7);
	}
 
	private static void swapChars(char[] chars, int i1, int i2) {
		char temp = chars[i1];
		chars[i1] = chars[i2];
		chars[i2] = temp;
	}

    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	}
    	catch( ClassNotFoundException cnfe) {
			// A missing class surfaces as an Error carrying the original exception as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    	}
    }
    
    ////////////////////////////////////////////////////////////////
    //	Class DatasetListener
    ////////////////////////////////////////////////////////////////
    
    /**
     * Listens for dataset changes, requesting a redraw of this layer.
     */
    private final class DatasetListener extends DataAdapter {
        /**
         * The associated dataset received new data.
         * 
         * @param event	a Data event
         */
        public void newData(DataEvent event) {
            setNeedsRedraw(2);
        }
        
        /**
         * The dataset grouped some of its features.
         * 
         * @param event	a Data event
         */
        public void grouped(DataEvent event) {
            // Grouping asks for flag 2 on non-opaque layers and 1 on opaque ones.
            setNeedsRedraw(false == isOpaque() ? 2 : 1);
        }
    }

	////////////////////////////////////////////////////////////////
	//	class ScaleLimit
	////////////////////////////////////////////////////////////////
    
    /**
     * Utility handling scales and coordinate systems.
     */
	private class ScaleLimit {
		
		ScaleLimit(CoordinateSystem icsDisplay) {
			setDisplaySystem(icsDisplay);
		}
		
		private CoordinateSystem
						system,
						displaySystem;
		
		private double
						rawScale,
						scale;
		
		private boolean dirty;
		
		private void setDisplaySystem(CoordinateSystem system) {
			// The check uses identity, not equivalence. Because displaySystem starts null, the
			// constructor always leaves the limit dirty, so the first update always stores.
			dirty = system != displaySystem;
			displaySystem = system;
		}
		
		/**
		 * Takes the current coordinate system as the display system.
		 */
		synchronized void refresh() {
			setDisplaySystem(currentSystem());
		}
		
		double getScale(double scale) {
			update(scale);
			return this.scale;
		}
		
		/**
		 * Recomputes only when dirty, when the current system is no longer equivalent to the
		 * stored one, or when the raw scale changed. Otherwise the cached scale stands.
		 */
		void update(double rawScale) {
			CoordinateSystem system = currentSystem();
			if(		dirty 
					|| isChanged(system, this.system) 
					|| rawScale != this.rawScale) {
				store(system, rawScale);
			}
		}
		
		synchronized void store(CoordinateSystem system, double rawScale) {
			int checkStop = BaseLayer.stopFlag;
			dirty = false;
			this.system = system;
			double newScale = rawScale;
		 	// Values of 0 or below mean no limit and are stored as 0 without conversion.
		 	if(rawScale <= 0D) {
				newScale = 0D;
				if(checkStop == 0) {
					this.rawScale = rawScale;
					this.scale = newScale;
					return;
				}
			}
			// Double.MAX_VALUE is kept as is and never converted.
			if(rawScale == Double.MAX_VALUE) {
				newScale = Double.MAX_VALUE;
				if(checkStop == 0) {
					this.rawScale = rawScale;
					this.scale = newScale;
					return;
				}
			}
			// The limit was set while displaySystem was current. If the system now differs, it is
			// rescaled so the limit covers the same display extent as before.
			if (isDistinct(displaySystem, system)) {
				newScale = scaleForSystems(rawScale, system, displaySystem);
			}
			this.rawScale = rawScale;
			this.scale = newScale;
		}

		/**
		 * Both null counts as unchanged and one null counts as changed. Two distinct non-null
		 * systems differ only if they are not equivalent.
		 */
		private boolean isChanged(CoordinateSystem sysA, CoordinateSystem sysB) {
			boolean change = sysA != sysB;
			if (change && sysA != null && sysB != null) {
				change = false == sysA.isEquivalent(sysB);
			}
			return change;
		}

		/**
		 * Returns false when either system is null, so no conversion is attempted.
		 */
		private boolean isDistinct(CoordinateSystem sysA, CoordinateSystem sysB) {
			boolean distinct = false;
			if (sysA != null && sysB != null) {
				distinct = (sysA != sysB) && (false == sysA.isEquivalent(sysB));
			}
			return distinct;
		}
		
		/**
		 * Scales the limit by the ratio of the map scale to the display scale in the other system.
		 * For example, a map scale of 50000, a limit of 100000 and a display scale of 40000 give
		 * 50000 * 100000 / 40000 = 125000.
		 */
		private double scaleForSystems(double scaleOrig, CoordinateSystem systemOrig, CoordinateSystem systemDest) {
			double scale = scaleOrig;
			DisplayManager manager = getLayerDisplayManager();
			if (manager != null) {
				double mapScale = getMapScale();
				if (mapScale != 0D) {
					double dpyScale = computeScale(manager.getExtent(), manager.getSize(), systemOrig, systemDest);
					// A non-positive display scale gives 0, the "no limit" value, which also
					// avoids dividing by zero.
					if (dpyScale <= 0D) {
						scale = 0D;
					}
					else {
						scale = (mapScale * scaleOrig) / dpyScale;
					}
				}
			}
			return scale;
		}

		/**
		 * Prefers the display manager's system and falls back to the dataset's. Returns null if
		 * neither is available.
		 */
		private CoordinateSystem currentSystem() {
			CoordinateSystem system = null;
			DisplayManager managerDPY = getLayerDisplayManager();
			if (managerDPY != null) {
				system = managerDPY.getCoordinateSystem();
			}
			if (system == null) {
				MapDataset dataset = getDataset();
				if (dataset != null) {
					system = dataset.getCoordinateSystem();
				}
			}
			return system;
		}
	}

	////////////////////////////////////////////////////////////////
	//	class FilterContext
	////////////////////////////////////////////////////////////////
	
	class FilterContext {
		
		double			scale;
		boolean			reprojecting;
		CoordinateSystem
						datasetSystem = null,
						displaySystem = null;
		
		FilterContext(QueryFilter qf) {
			scale = getMapScale();
			//	Determine whether the search needs reprojecting.
			reprojecting = isReprojecting();
			if (reprojecting) {
		    	datasetSystem = getDataset().getCoordinateSystem();
				DisplayManager managerDPY = getLayerDisplayManager();
		    	displaySystem = managerDPY.getCoordinateSystem();
		    	// Scale of the current display extent measured in the dataset system, used in
		    	// place of the map scale.
		    	scale = computeScale(managerDPY.getExtent(), managerDPY.getSize(), displaySystem, datasetSystem);
			}
			// The cache is only ever switched off here, never on, and the change is not reverted
			// after the search.
			if (false == getCapabilities().getCapability(0).isOkToUse()) {
				qf.setUseCache(false);
			}
		}
		
	}

	////////////////////////////////////////////////////////////////
	//	class SpatialFilterContext
	////////////////////////////////////////////////////////////////
	
	final class SpatialFilterContext extends FilterContext {
		
		boolean			reprojected = false;
		FeatureGeometry	filterGeometry;
		double			originalScale;
		
		SpatialFilterContext(SpatialFilter sFilter) {
			super(sFilter);
			this.filterGeometry = sFilter.getGeometry();
			this.originalScale = sFilter.getScale();
			// If the transformation yields null, the filter keeps the display geometry and
			// reprojected stays false, so restoreFilter leaves the geometry alone.
			if (reprojecting && filterGeometry != null) {
				//	Set dataset projection in filter geometry, so that
				//	it matches the search results.
				CoordinateTransformation ixDisplay2Dataset = CoordinateTransformationFactory.create(displaySystem, datasetSystem);
				FeatureGeometry geomFiltered = ixDisplay2Dataset.transform(filterGeometry);
				ixDisplay2Dataset.dispose();
				if (geomFiltered != null) {
					sFilter.setGeometry(geomFiltered);
					reprojected = true;
				}
			}
			// The scale is always replaced: by the map scale, or, when reprojecting, by the scale
			// of the display extent in the dataset system. restoreFilter reverts it.
			sFilter.setScale(scale);
		}
		
		void restoreFilter(SpatialFilter sFilter) {
			if (reprojected) sFilter.setGeometry(filterGeometry);
			sFilter.setScale(originalScale);
		}
		
	}

}
