/*
 * Stands in for a CachedFeatureClass that is built only when first needed, holding the id field,
 * fields, workspace, listeners and coordinate system until then. createObject builds the wrapped
 * class, and initializeObject replays those stored settings onto it; most methods call
 * createObject and then delegate. Name, feature type, fields, extent, coordinate system, its
 * status and workspace are answered from stored values while nothing has been built. AimsWorkspace
 * reaches the wrapped class through getWrappedObject when it matches datasets and dispatches
 * events.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.DataListener;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.MapDatasetWrapper;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.data.omc.RemoteFeatureClass;
import com.esri.mo2.data.omc.RemoteQuery;
import com.esri.mo2.map.img.BaseFeatureClassProxy;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;

import java.io.IOException;
import java.util.LinkedList;

class LazyFeatureClass extends BaseFeatureClassProxy implements RemoteFeatureClass, MapDatasetWrapper {
	
    /**
     * Null until createObject runs, and null again after dispose.
     */
    protected CachedFeatureClass mFeatureClass;
    
    protected Envelope mExtent;
    protected AimsFeatureService mService;
    protected Field mFeatureIdField;
    protected BaseFields mFields;
    /**
     * Replayed by initializeObject onto a newly built object.
     */
    protected LinkedList mDataListeners = new LinkedList();
    protected AimsWorkspace mWorkspace;
    
    /**
     * Lets initializeObject copy the coordinate system only when one was actually given.
     */
    private boolean coordinateSystemSet = false;
    
    public MapDataset getWrappedObject() {
        return mFeatureClass;
    }
    
    /**
     * Disposes the wrapped object and forgets stored listeners, so an object built again
     * afterwards starts without them.
     */
    public void dispose() {
        if (mFeatureClass != null) {
            mFeatureClass.dispose();
            mFeatureClass = null;
        }
        mDataListeners.clear();
    }

    /**
     * getName and getFeatureType return stored values here, because mFeatureClass is still null.
     */
    protected void createObject() {
        if (mFeatureClass != null) {
            return;
        }
        
        mFeatureClass = new CachedFeatureClass(getName(), getFeatureType(), mExtent, mService);
        initializeObject();

    }
    
    /**
     * The id field must go in before the fields, because CachedFeatureClass.setFields throws when
     * no id field is set; that AIMSException surfaces as an IllegalArgumentException. The
     * coordinate system is copied only if one was set, the status always.
     */
    protected void initializeObject() {
        if (mFeatureIdField != null) {
            mFeatureClass.setFeatureIdField(mFeatureIdField);
        }
        try {
            if (mFields != null) {
                mFeatureClass.setFields(mFields);
            }
        }
        catch (AIMSException e) {
            throw new IllegalArgumentException();
        }
        boolean aimsexceptionBreak = AIMSException.forceBreak;
        for (int i = 0; i < mDataListeners.size(); i++) {
            mFeatureClass.addDataListener((DataListener)mDataListeners.get(i));
            if (aimsexceptionBreak) {
            	break;
            }
        }
        if (mWorkspace != null) {
            mFeatureClass.setWorkspace(mWorkspace);
        }
        if (coordinateSystemSet) {
            mFeatureClass.setCoordinateSystem(super.getCoordinateSystem());
        }
        mFeatureClass.setCoordinateSystemStatus(super.getCoordinateSystemStatus());
    }
    
    LazyFeatureClass(String name, int featureType, Envelope e,
            AimsFeatureService service)
    {
        super(name, featureType);
        // The stored extent stays ungrown; for feature type 0 the built object enlarges its copy
        // by 1.05, so getExtent changes once the object exists.
        mExtent = e.getEnvelope();        // dup it
        mService = service;
    }

    public void setUseFeatureCaching(boolean useCache) {
        createObject();
        mFeatureClass.setUseFeatureCaching(useCache);
    }
    
    public AimsFeatureService getService() {
        createObject();
        return mFeatureClass.getService();
    }
    
    public String getIdentifier() {
        createObject();
        return mFeatureClass.getIdentifier();
    }

    public void setGeneralizing(boolean value) {
        createObject();
        mFeatureClass.setGeneralizing(value);
    }

    public boolean isGeneralizing() {
        createObject();
        return mFeatureClass.isGeneralizing();
    }

    /**
     * Applied at once to a built object, and stored so that a later build also receives it.
     */
    void setFeatureIdField(Field f) {
        if (mFeatureClass != null) {
            mFeatureClass.setFeatureIdField(f);
        }
        
        mFeatureIdField = f;
    }

    /**
     * A built object validates the fields immediately and may throw, in which case they are not
     * stored.
     */
    protected void setFields(BaseFields fields) throws AIMSException {
        if (mFeatureClass != null) {
            mFeatureClass.setFields(fields);
        }
        mFields = fields;
    }

    void setWorkspace(AimsWorkspace w) {
        if (mFeatureClass != null) {
            mFeatureClass.setWorkspace(w);
        }
        
        mWorkspace = w;
    }

    public double getScaleBase() {
        createObject();
        return mFeatureClass.getScaleBase();
    }

    public double getScaleFactor() {
        createObject();
        return mFeatureClass.getScaleFactor();
    }

    /**
     * Building here means a first retrieve still gets the stored id field, fields and workspace.
     */
    public Cursor retrieve(RemoteQuery rf) {
        createObject();
        return mFeatureClass.retrieve(rf);
    }

    final Cursor openRowCursor(RemoteQuery query, QueryFilter filter, double scale, Envelope ext)
            throws IOException
    {
        createObject();
        return mFeatureClass.openRowCursor(query, filter, scale, ext);
    }

    final void logError(Exception e) {
        createObject();
        mFeatureClass.logError(e);
    }

    public void cacheCleared() {
        createObject();
        mFeatureClass.cacheCleared();
    }

//////////	Proxy Methods
    
    public void setDefaultExtent(Envelope extent) {
        createObject();
        mFeatureClass.setDefaultExtent(extent);
    }
    
    public void setExtent(Envelope extent) {
        createObject();
        mFeatureClass.setExtent(extent);
    }
    
    public boolean getProcessDataEvent() {
        createObject();
        return mFeatureClass.getProcessDataEvent();
    }
    
    public Identifiable getData(Comparable id) {
        createObject();
        return mFeatureClass.getData(id);
    }
    
    public Fields getFields() {
        
        // Do not construct the feature class...just return stored fields.
        if (mFeatureClass != null) 
            return mFeatureClass.getFields();        
        return mFields;
    }
    
    public int getWhereClauseSupport() {
        createObject();
        return mFeatureClass.getWhereClauseSupport();
    }
    
    public int getFeatureType() {
        
        // Do not construct the feature class...just return stored type.
        if (mFeatureClass != null) 
            return mFeatureClass.getFeatureType();        
        return super.getFeatureType();
    }
    
    public Field getShapeField() {
        createObject();
        return mFeatureClass.getShapeField();
    }
    
    public SelectionSet select(QueryFilter query) {
        createObject();
        return mFeatureClass.select(query);
    }
    
    public Cursor searchEnvelope(Envelope e, QueryFilter query) throws Exception {
        createObject();
        return mFeatureClass.searchEnvelope(e, query);
    }
    
    public Cursor search(QueryFilter query) {
        createObject();
        return mFeatureClass.search(query);
    }
    
    /**
     * Static, so it needs no built object and delegates straight to CachedFeatureClass.
     */
    public static SpatialFilter wrapQueryFilter(QueryFilter query, FeatureGeometry shape) {
        return CachedFeatureClass.wrapQueryFilter(query, shape);
    }
    
    public Cursor getSelectedData(SelectionSet ss) {
        createObject();
        return mFeatureClass.getSelectedData(ss);
    }
    
    public void dispatchEvent(DataEvent evt) {
        createObject();
        mFeatureClass.dispatchEvent(evt);
    }
    
    public synchronized void addDataListener(DataListener l) {
        createObject();
        mFeatureClass.addDataListener(l);
        mDataListeners.add(l);
    }
    
    public synchronized void removeDataListener(DataListener l) {
        
        // Do not construct the feature class...just remove listener.
        if (mFeatureClass != null) 
            mFeatureClass.removeDataListener(l);
        
        mDataListeners.remove(l);
    }
    
    public void invalidate() {
        createObject();
        mFeatureClass.invalidate();
    }
    
    public void fetch(Envelope bbox, double scale, int flags, int pctFeatures) {
        createObject();
        mFeatureClass.fetch(bbox, scale, flags, pctFeatures);
    }
    
    /**
     * Also stored in the superclass, so getCoordinateSystem and a later build see it while no
     * object exists.
     */
    public void setCoordinateSystem(CoordinateSystem s) {
        if (mFeatureClass != null) {
            mFeatureClass.setCoordinateSystem(s);
        }
        coordinateSystemSet = true;
        super.setCoordinateSystem(s);
    }
    
    public CoordinateSystem getCoordinateSystem() {
        
        // Do not construct the feature class...just return stored CS.
        if (mFeatureClass != null) 
            return mFeatureClass.getCoordinateSystem();        
        return super.getCoordinateSystem();
    }
    
    public Envelope getExtent() {
        
        // Do not construct the feature class...just return stored extent.
        if (mFeatureClass != null) 
            return mFeatureClass.getExtent();        
        return mExtent;
    }
    
    public boolean getCoordinateSystemStatus() {
        
        // Do not construct the feature class...just return stored CS status.
        if (mFeatureClass != null) 
            return mFeatureClass.getCoordinateSystemStatus();        
        return super.getCoordinateSystemStatus();
    }
    
    public void setCoordinateSystemStatus(boolean flag) {
        
        // Do not construct the feature class...just set CS status.
        if (mFeatureClass != null) 
            mFeatureClass.setCoordinateSystemStatus(flag);
        super.setCoordinateSystemStatus(flag);
    }
    
    public String getName() {
        
        // Do not construct the feature class...just return stored name.
        if (mFeatureClass != null) 
            return mFeatureClass.getName();        
        return super.getName();
    }
    
    public Workspace getWorkspace() {
        
        // Do not construct the feature class...just return stored info.
        if (mFeatureClass != null)
            return mFeatureClass.getWorkspace();
        return mWorkspace;
    }    
    
}
