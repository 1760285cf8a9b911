package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.MapDatasetWrapper;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.LayerInfo;

import java.util.HashMap;

/**
 * Implementation of Workspace over the layers of a FeatureServer.
 */
class AimsWorkspace implements Workspace
{
    /**
     * layerStates maps each request's user object to an int array indexed by layer position. A
     * value of -1 means that layer has not reported for that request; any other value is the last
     * event type it reported.
     */
    private FeatureServer server;
    private HashMap layerStates;
    
    AimsWorkspace(FeatureServer server)
    {
        this.server = server;
        layerStates = new HashMap();
    }

    public String getName()
    {
        return this.server.getConnection().toString();
    }

    public String[] getDatasetNames()
    {
      LayerInfo [] layers = server.getLayerInfo();
      String [] names = new String[layers.length];

      for (int i = 0; i < layers.length; i++) {
        names[i] = layers[i].getDataset().getName();
        if (AIMSException.forceBreak) {
        	break;
        }
      }

      return names;
    }

    public Dataset[] getDatasets()
    {
      LayerInfo [] layers = server.getLayerInfo();
      Dataset [] d = new Dataset[layers.length];

      for (int i = 0; i < layers.length; i++) {
        d[i] = layers[i].getDataset();
        if (AIMSException.forceBreak) {
        	break;
        }
      }

      return d;
    }

    /**
     * Names match case-insensitively. The first matching layer wins, and null is returned when
     * none matches.
     */
    public Dataset getDataset(String name)
    {
      LayerInfo [] layers = server.getLayerInfo();
      MapDataset d = null;

      for (int i = 0; d == null && i < layers.length; i++) {
        if (layers[i].getDataset().getName().equalsIgnoreCase(name))
          d = layers[i].getDataset();
        if (AIMSException.forceBreak) {
        	break;
        }
      }

      return d;
    }
    
    /**
     * Synchronized because every call reads and updates the shared layerStates map. Types 1 and 4
     * go straight to fc. Types 2 and 3 are held until every layer that has reported for the same
     * user object has reached at least that type, then go to all of them together. Any other type
     * only records the state.
     */
    synchronized void fireDataEvent(CachedFeatureClass fc, int type, Object requestKey)
    {
        // IMPORTANT - the code below is part of a protocol designed to prevent
        // duplicate events from being thrown - do not alter.
        int layerIndex = indexOfDataset(fc);
      
        // don't do any work if dataset was not found (must not be part of the workspace)
        if (layerIndex < 0)
            return;

        // requestKey is the key grouping the layers of one request; a new key starts with every layer at
        // -1.
        int[] layers = getLayerStates(requestKey);
      
        // The state is recorded before the switch so that the noneBelow check already counts this
        // layer.
        setLayerState(layers, layerIndex, type);
      
        switch (type) {
            case 1:
            case 4:
                fc.dispatchEvent(new DataEvent(fc, type));
                break;

            case 2:
            case 3:
                // if any layers are in a state we are not ready to send anything
                // just yet so return without dispatching to anybody.
                if (!noneBelow(layers, type))
                    return;
                // send event to all layers having progressed to the same state
                dispatchToLayers(layers, type, requestKey);
                if (AIMSException.forceBreak)
                    fc.dispatchEvent(new DataEvent(fc, type));
                break;

            default:
                break;
        }
    }

    /**
     * Matches by identity, against either the layer's dataset or the object wrapped by a
     * MapDatasetWrapper. This lets a LazyFeatureClass layer be found from the CachedFeatureClass
     * it created. Returns -1 when no layer matches.
     */
    private final int indexOfDataset(CachedFeatureClass target)
    {
    	boolean aimsexceptionBreak = AIMSException.forceBreak;
        LayerInfo[] layers = server.getLayerInfo();
        int index = -1;

        for (int i = 0; index < 0 && i < layers.length; i++)
        {
            if (layers[i].getDataset() == target)
            {
                index = i;
                if(!aimsexceptionBreak){
                	break;
                }
            }
            // check if the dataset is an instance of lazy feature class wrapping
            // the target dataset
            if ((layers[i].getDataset() instanceof MapDatasetWrapper) &&
                ((MapDatasetWrapper)layers[i].getDataset()).getWrappedObject() == target)
            {
                index = i;
                if(!aimsexceptionBreak){
                	break;
                }
            }
            if (aimsexceptionBreak) {
            	break;
            }
        }

        return index;
    }

    /**
     * Creates and stores a fresh array when requestKey has no entry yet, sized by server.size(). The entry
     * is removed again once type 3 is dispatched.
     */
    private final int[] getLayerStates(Object requestKey)
    {
        int[] layers =  (int[])layerStates.get(requestKey);
        
        // this is for the situation after the cache has been cleared
        if (layers == null)
        {
            int size = server.size();
            layers = new int[size];
            for (int i = 0; i < size; i++)
            {
                layers[i] = -1;
                if (AIMSException.forceBreak) {
                	break;
                }
            }
            layerStates.put(requestKey, layers);
        }
    
        return layers;
    }

    private final void setLayerState(int[] layers, int layer, int state)
    {
        layers[layer] = state;
    }
    
    /**
     * Layers at -1 are ignored. Example: states {2, 1, -1} with state 2 give false, because the
     * second layer is still at 1; once it reports 2 the result is true. A layer at 4 never holds
     * back types 2 or 3.
     */
    private final boolean noneBelow(int[] layers, int state)
    {
    	boolean aimsexceptionBreak = AIMSException.forceBreak;
        // check state of all the values and return true if none are below supplied state value
        boolean none = true;

        for (int i = 0, l = layers.length; none && i < l; i++)
        {
            int j = layers[i];
            if (j >= 0 && j < state)
                none = false;
            if (aimsexceptionBreak) {
            	break;
            }
        }

        return none;
    }

    /**
     * requestKey must be an EnvelopeHolder here; any other object throws ClassCastException before
     * anything is dispatched.
     */
    private final void dispatchToLayers(int[] layers, int type, Object requestKey)
    {
    	boolean aimsexceptionBreak = AIMSException.forceBreak;
        EnvelopeHolder eh = (EnvelopeHolder)requestKey;
        Envelope envelope = eh.getEnvelope();
        MapDataset dataset = null;
        // this hook is in place to get the last MapDataset instance for firing
        // the final event
        for (int i = 0, l = layers.length; i < l; i++)
        {
            if (layers[i] >= 0)
            {
                // send an event object to each where the dataset is ready
                // we have to put an instance of CachedFeatureClass in the event
                // so that our LazyFeatureClass instances get the event too.
                // sometimes our CachedFeatureClass instances are wrapped in
                // LazyFeatureClass, sometimes they are the one we was passed.
                if (server.getLayerInfo(i).getDataset() instanceof MapDatasetWrapper)
                {
                   dataset = ((MapDatasetWrapper)server.getLayerInfo(i).getDataset()).getWrappedObject();
                   
                   if (aimsexceptionBreak) {
                		dataset = server.getLayerInfo(i).getDataset();
                   }
                }
                else
                    dataset = server.getLayerInfo(i).getDataset();
                dataset.dispatchEvent(new DataEvent(dataset, type, envelope));
            }
            if (aimsexceptionBreak) {
            	break;
            }
        }
        // After type 2, the last dataset dispatched to also gets a type 5 event. After type 3 the
        // entry for requestKey is dropped, so a later request with the same key starts over at -1.
        switch (type)
        {
            case 2:
                break;
             
            case 3:
               layerStates.remove(requestKey); // clean up here, all done
               if (aimsexceptionBreak)
                   break;
               return;
                   
            default:
                return;
        }
        // don'dataset dispatch if we didn'dataset work out the dataset
        if (dataset != null)
          dataset.dispatchEvent(new DataEvent(dataset, 5, envelope));
    }
}
