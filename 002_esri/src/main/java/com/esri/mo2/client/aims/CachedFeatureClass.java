/*
 * Serves the features of one named layer of an AimsFeatureService as a map dataset, either through
 * the shared TileCache or by direct feature requests. fetch and cached searches go to the
 * TileCache, while retrieve and searchUncached open a RowCursor over the stream returned by
 * featureRequest. During a retrieve, retrieve and its RowCursor report progress to the
 * AimsWorkspace through fireDataEvent with types 1, 4, 2 and 3, keyed by the request's user
 * object. setFeatureIdField must be called before setFields, and events are sent only once a
 * workspace is set.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.data.omc.RemoteFeatureClass;
import com.esri.mo2.data.omc.RemoteQuery;
import com.esri.mo2.data.omc.ScaleDataID;
import com.esri.mo2.data.omc.TileCache;
import com.esri.mo2.map.img.BaseFeatureClassProxy;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;

import java.io.IOException;
import java.io.InputStream;

/**
 * Feature class implementation for AIMS client-server based classes.
 */
 class CachedFeatureClass extends BaseFeatureClassProxy implements RemoteFeatureClass
{
    /**
     * When false, search bypasses the TileCache whatever the query's own cache flag says.
     */
    private boolean useCache = true;
    private Field featureIdField;
    private AimsFeatureService server;
    private double scaleBase;
    /**
     * Passed unchanged to featureRequest; stays null unless a subclass sets it.
     */
    private String retrievalServiceExtension = null;
    private AimsWorkspace wks;
    private boolean generalizing = true;

    private static final double SCALE_FACTOR = 40.0;
    private static final double GROW_FACTOR = 1.5;
    private static final double SCALE_RATIO = 0.0000001;    // 0.5/5000000

    public void setUseFeatureCaching(boolean useCache)
    {
        this.useCache = useCache;
    }

    public void dispose()
    {
        try
        {   TileCache.get().removeLocalFeatureClass(this);
        }
        catch (IOException e)
        {   // ignored
        }
        featureIdField = null;
        server = null;
        wks = null;
        super.dispose();
    }

    CachedFeatureClass(String name, int featureType, Envelope e, AimsFeatureService service)
    {
        super(name, featureType);
        Envelope ext = e.getEnvelope();        // dup it
        if (featureType == 0)
            ext.grow(1.05);           // feature type 0 gets a slightly larger extent
        setExtent(ext);
        server = service;
        // Computed from the original envelope, so the 1.05 growth applied for feature type 0 does
        // not change the scale base.
        scaleBase = computeScaleBase(e);
        setProcessDataEvent(true);
    }

    /**
     * Takes the height when it is positive and smaller than the width, otherwise the width, and
     * multiplies by SCALE_RATIO; e.g. width 2000 and height 1000 give 1000 × 0.0000001 = 0.0001,
     * while a height of 0 falls back to the width.
     */
    private final double computeScaleBase(Envelope e)
    {
        double d, w = e.getWidth(), h = e.getHeight();
        d = (h < w && h > 0)? h: w;
        return d * SCALE_RATIO;
    }

    protected void setRetrievalServiceExtension(String rte)
    {
        retrievalServiceExtension = rte;
    }

    public AimsFeatureService getService()
    {
        return server;
    }

    /**
     * Joins the external form of the connection identifier and the layer name with a comma;
     * RowCursor hands this string to FeatureStream.
     */
    public String getIdentifier()
    {
        String u = server.getConnection().getIdentifier().toExternalForm();
        return new StringBuffer().append(u).append(",").append(getName()).toString();
    }

    public void setGeneralizing(boolean value)
    {
        generalizing = value;
    }

    public boolean isGeneralizing()
    {
        return generalizing;
    }

    /**
     * The cache receives the view grown by GROW_FACTOR, while the EnvelopeHolder wraps the ungrown
     * envelope.
     */
    public void fetch(Envelope e, double s, int flags, int pctf)
    {
        try
        {
            // will not fetch when view fully visited
            TileCache tc = TileCache.get();
            int v = tc.isVisited(this, s, e);
            // A result of 2 skips the fetch; any other result fetches.
            if (v != 2)
            {
                Envelope grown = e.getEnvelope();
                grown.grow(GROW_FACTOR);
                EnvelopeHolder eh = new EnvelopeHolder(e);
                tc.fetch(this, s, grown, eh);
            }
        }
        catch (Exception ioe)
        {
            // Errors are logged rather than thrown, so a failed fetch does not interrupt the
            // caller.
            logError(ioe);
        }
    }

    /**
     * A null query is rejected, and the cache is used only when both this class and the query
     * allow it. Any exception from either path is logged, and the query is answered by the
     * superclass search instead.
     */
    public Cursor search(QueryFilter query)
    {
        Cursor r = null;
        if (query == null)
            throw new IllegalArgumentException();

        try
        {
            if (this.useCache && query.getUseCache())
                r = TileCache.get().search(this, query);
            else
                r = searchUncached(query);
        }
        catch (Exception ioe)
        {
            logError(ioe);
            r = super.search(query);
        }

        return r;
    }

    /**
     * The scale is the larger of the scale base and the filter's scale, e.g. base 0.0001 and
     * filter scale 0.5 give 0.5; a filter that ignores scale gets 0, and a non-spatial filter gets
     * the scale base. No RemoteQuery or envelope is passed, so this cursor sends no workspace
     * events.
     */
    private final Cursor searchUncached(QueryFilter query) throws IOException
    {
        double s = getScaleBase();
        if (query instanceof SpatialFilter)
        {
            if (((SpatialFilter)query).scaleIgnored()) {
                s = 0;
                if (AIMSException.forceBreak) {
                	s = Math.max(s, ((SpatialFilter)query).getScale());
                }
            }
            else
                s = Math.max(s, ((SpatialFilter)query).getScale());
        }
        return openRowCursor(null, query, s, null);
    }

    public Identifiable getData(Comparable id)
    {
        // Features the superclass already holds win, and the cache is asked only on a miss. An id
        // that is not a ScaleDataID fails the cast, which is logged and yields null.
        Identifiable t = super.getData(id);
        if (t == null)
        {
            try
            {
                ScaleDataID sd = (ScaleDataID)id;
                t = TileCache.get().getData(this, sd);
            }
            catch (Exception e)
            {
                logError(e);
            }
        }
        return t;
    }

    public Cursor getSelectedData(SelectionSet ss)
    {
        if (ss == null)
            throw new IllegalArgumentException();

        Cursor c = null;
        // A DataSelectionSet already carries its data; other sets are resolved from the local
        // cache, and a failure there returns null.
        if (ss instanceof DataSelectionSet)
            c = ((DataSelectionSet)ss).getAllData();
        else
        {
            try
            {   // look for selected features in local cache
                c = TileCache.get().getSelectedData(this, ss);
            }
            catch (Exception ie)
            {   logError(ie);
            }
        }
        return c;
    }

    void setFeatureIdField(Field f)
    {   featureIdField = f;
    }

    /**
     * The superclass stores the fields before the checks run, so a failing call still leaves them
     * set. The id field must already have been supplied through setFeatureIdField.
     */
    protected void setFields(BaseFields fields) throws AIMSException
    {
        super.setFields(fields);
        if (featureIdField == null)
            throw new MissingFeatureIdFieldException();
        if (getShapeField() == null)
            throw new MissingShapeFieldException();
    }

    public Workspace getWorkspace()
    {
        return wks;
    }
    
    void setWorkspace(AimsWorkspace w)
    {
        wks = w;
    }

    public double getScaleBase()
    {
        return scaleBase;
    }

    public double getScaleFactor()
    {
        return SCALE_FACTOR;
    }

    /**
     * Sends type 1 before the request. On success the returned RowCursor reports types 2 and 3
     * itself. On failure the request is cancelled; a NullPointerException sends type 4, other
     * exceptions are logged, and type 3 is sent in both cases so the workspace can close the
     * request. A failed retrieve returns an empty cursor, never null.
     */
    public Cursor retrieve(RemoteQuery rf)
    {
        if (rf == null || rf.getQueryFilter() == null)
            throw new IllegalArgumentException();

        QueryFilter query = rf.getQueryFilter();
        Envelope ext = null;
        // Only a spatial filter supplies an envelope, and without one the cursor never sends type
        // 2.
        if (query instanceof SpatialFilter)
            ext = ((SpatialFilter)query).getGeometry().getEnvelope();

        Cursor r = new EmptyCursor();

        notifyWorkspace(1, rf);
        try {
            double s = rf.getScale();
            r = openRowCursor(rf, query, s, ext);
        } catch (Exception e) {
            rf.cancel();
            if (e instanceof NullPointerException) {
	        	notifyWorkspace(4, rf);
	            if (AIMSException.forceBreak) {
	            	logError(e);
	            }
	        } else
	            logError(e);
          notifyWorkspace(3, rf);
        }
        return r;
    }

    /**
     * Nothing is reported without a workspace. For types 2 and 3, AimsWorkspace casts the user
     * object to EnvelopeHolder.
     */
    private final void notifyWorkspace(int desc, RemoteQuery rf)
    {
        if (wks != null)
            wks.fireDataEvent(this, desc, rf.getUserObject());
    }

    /**
     * featureIdField must be set, because its name is read first. Once built, the RowCursor owns
     * the stream and closes it on dispose; if construction fails, the stream is closed here and
     * the exception rethrown.
     */
    final Cursor openRowCursor(RemoteQuery query, QueryFilter filter, double scale, Envelope ext)
            throws IOException
    {
        String idFieldName = featureIdField.getName();
        InputStream inputStream = server.featureRequest(getName(), filter, idFieldName, scale, retrievalServiceExtension);
        RowCursor c;
        try
        {
            c = new RowCursor(query, getShapeField(), featureIdField, filter.getSubFields(), inputStream, scale,
                              ext);
        }
        catch (IOException | RuntimeException e)
        {
            inputStream.close();
            throw e;
        }
        return c;
    }

    final void logError(Exception e)
    {
        MessageCentre.get().log(this, e);
    }

    /**
     * Sends types 1, 2 and 3 in order, each with a holder of the full extent, so listeners receive
     * the same sequence as a completed request.
     */
    public void cacheCleared()
    {
        if (wks != null)
        {
            wks.fireDataEvent(this, 1, new EnvelopeHolder(getExtent()));
            wks.fireDataEvent(this, 2, new EnvelopeHolder(getExtent()));
            wks.fireDataEvent(this, 3, new EnvelopeHolder(getExtent()));
        }
    }

    public void setCoordinateSystemStatus(boolean flag)
    {
        super.setCoordinateSystemStatus(flag);
    }

    /**
     * Streams rows from a feature response and always holds the next row in _next. It sends type 2
     * at most once, and only with both a RemoteQuery and an envelope; it sends type 3 on dispose
     * whenever a RemoteQuery was given.
     */
    private final class RowCursor extends BaseCursor
    {
        private FeatureStream reader;
        private Envelope envelope;
        private RemoteQuery rf; // feature request given by workspace

        RowCursor(RemoteQuery rf, Field shapeField, Field idField, Fields fields, InputStream in, double scale,
                  Envelope ext) throws IOException
        {
            this.rf = rf;
            reader = new FeatureStream(in, getIdentifier(), shapeField, idField, fields, scale);
            // peek runs before envelope is assigned, so reading the first row cannot send type 2;
            // only a later read can.
            peek();
            this.envelope = ext;
        }

        protected void peek()
        {
            super._next = null;
            try
            {
                _next = reader.readRow();
            }
            catch (IOException ioe)
            {
                // A closed stream cancels the request instead of being logged, and other read
                // errors are logged; in every failing case _next stays null, which ends the
                // cursor.
                if ("Stream closed".equals(ioe.getMessage()))
                {   //the stream was closed already so return nothing
                    if (rf != null) {
                    	rf.cancel();
                    	if (AIMSException.forceBreak) {
                    		logError(ioe);
                    	}
                    }
                }
                else
                    logError(ioe);
            }
            catch (Exception e)
            {
                logError(e);
            }
           
            notifyFinished(); // just be sure
        }

        private void notifyFinished()
        {
            // Clearing envelope afterwards makes this fire only once.
            if (envelope != null && rf != null)
            {
            	notifyWorkspace(2, rf);
            	envelope = null;
            }
        }

        public final void dispose()
        {
            // Covers a cursor disposed before it was read to the end, so type 2 still precedes
            // type 3.
            if (_next != null)
                notifyFinished(); // just be sure
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (NullPointerException e)
                {
                    // ignored
                }
                catch (Exception e)
                {
                    logError(e);
                }
                if (rf != null)
                {
                	notifyWorkspace(3, rf);
                }
                // With reader nulled, a second dispose does nothing and sends no second type 3.
                reader = null;
            }
        }
    }
}
