/*
 * Keeps the LayerInfo list, extents, connection and workspace name of a data source, and builds
 * layers from the list. Subclasses fill the list through clearLayerInfo and addLayerInfo and
 * implement createLayer. makeLayer then wires each new layer to this source and its info, copies
 * the info's capability settings into the layer, and counts the layer as a user of the info. A
 * static weak registry lets subclasses find an existing source again by its connection.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.MapDataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public abstract class BaseLayerSource implements LayerSource
{
    private List layerInfos;
    private Envelope fullExtent;
    private Envelope preferredExtent;
    /**
     * Used as a weak set: the keys are sources and the values are null, so a source drops out once
     * nothing else refers to it.
     */
    private static WeakHashMap sourceRegistry = new WeakHashMap();
    private Object connection;
    private String wsName;

    /**
     * Matches with equals on the connection, so every registered source needs a non-null
     * connection. Returns null when nothing matches.
     */
    protected static synchronized BaseLayerSource findLayerSource(Object connect)
    {
        BaseLayerSource ls = null;
        for (Iterator it = sourceRegistry.keySet().iterator(); it.hasNext();)
        {
            ls = (BaseLayerSource) it.next();
            if (ls.getConnection().equals(connect))
            {
                return ls;
            }
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }

        return null;
    }

    /**
     * Like the search by connection alone, but the source's class must also be exactly lsClass; a
     * subclass does not match.
     */
    protected static synchronized BaseLayerSource findLayerSource(Class lsClass, Object connect)
    {
        BaseLayerSource ls = null;
        for (Iterator it = sourceRegistry.keySet().iterator(); it.hasNext();)
        {
            ls = (BaseLayerSource) it.next();
            if (ls.getClass() == lsClass && ls.getConnection().equals(connect))
            {
                return ls;
            }
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }

        return null;
    }

    protected static synchronized void insertLayerSource(BaseLayerSource toInsert)
    {
        sourceRegistry.put(toInsert, null);
    }

    public Object getConnection()
    {
        return connection;
    }

    protected void setConnection(Object connectionParam)
    {
        connection = connectionParam;
    }

    /**
     * Null until a full extent has been set.
     */
    public Envelope getFullExtent()
    {
        return fullExtent == null ? null : fullExtent.getEnvelope();
    }

    // set full extent
    protected void setFullExtent(Envelope env)
    {
        fullExtent = env;
    }

    // get preferred extent
    public Envelope getPreferredExtent()
    {
        return preferredExtent == null ? null : preferredExtent.getEnvelope();
    }

    // set preferred extent
    protected void setPreferredExtent(Envelope env)
    {
        preferredExtent = env;
    }

    /**
     * Unions the extents of all datasets whose extent is non-empty. If there are none, it falls
     * back to the preferred extent, then to a box with corner (-180, -90), width 360 and height
     * 180, so x from -180 to 180 and y from -90 to 90. layerInfos must already exist.
     */
    protected synchronized Envelope calcFullExtent()
    {
        int countNo = BaseLayer.stopFlag;
        Envelope env = null;
        for (int i = 0; i < layerInfos.size(); i++)
        {
            LayerInfo li = (LayerInfo) layerInfos.get(i);
            MapDataset ds = li.getDataset();
            Envelope dsEnv = ds.getExtent();

            if ((dsEnv != null) && (false == dsEnv.isEmpty()))
            {
                if (env == null)
                {
                    env = dsEnv;

                    if (countNo != 0)
                    {
                        env.add(dsEnv);
                    }
                }
                else
                {
                    env.add(dsEnv);
                }
            }

            if (countNo != 0)
            {
                break;
            }
        }
        if (env == null)
        {
            env = this.getPreferredExtent();
        }
        if (env == null)
        {
            env = new Envelope(-180, -90, 360, 180); // default
        }

        return env;
    }

    protected synchronized void clearLayerInfo()
    {
        // layerInfos is null until this runs, so it must be called before addLayerInfo or any
        // lookup.
        layerInfos = new ArrayList();
    }

    protected synchronized void addLayerInfo(LayerInfo li)
    {
        if (li == null)
        {
            throw new IllegalArgumentException();
        }
        layerInfos.add(li);
    }

    /**
     * Matches through BaseLayerInfo.compare, so the name ignores case and the type must be equal.
     * Returns the first match, or null.
     */
    protected synchronized LayerInfo findLayerInfo(String name, int type)
    {
        LayerInfo li = null;
        for (Iterator it = layerInfos.iterator(); it.hasNext();)
        {
            li = (LayerInfo) it.next();
            if (0 == BaseLayerInfo.compare(li, name, type))
            {
                return li;
            }
        }

        return null;
    }

    // get the LayerInfo at the given index
    public synchronized LayerInfo getLayerInfo(int index)
    {
        return (LayerInfo) layerInfos.get(index);
    }

    // no. of LayerInfo objects in the layer source
    public synchronized int size()
    {
        return layerInfos.size();
    }

    public synchronized LayerInfo[] getLayerInfo()
    {
        LayerInfo[] result = new LayerInfo[size()];
        layerInfos.toArray(result);
        return result;
    }

    protected synchronized void reverseLayerInfo()
    {
        LayerInfo[] result = new LayerInfo[layerInfos.size()];
        layerInfos.toArray(result);

        int i = 0;
        int j = result.length - 1;
        while (i < j)
        {
            LayerInfo temp = result[i];
            result[i] = result[j];
            result[j] = temp;
            i++;
            j--;
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }

        // Arrays.asList gives a fixed-size list, so addLayerInfo throws after a reversal until
        // clearLayerInfo replaces the list.
        layerInfos = Arrays.asList(result);
    }

    // create a Layer for each LayerInfo in the layer source
    public synchronized Layer[] getLayers()
    {
        Layer[] result = new Layer[size()];
        int index = 0;
        for (Iterator it = layerInfos.iterator(); it.hasNext();)
        {
            LayerInfo li = (LayerInfo) it.next();
            result[index++] = makeLayer(li);
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }

        return result;
    }

    public Layer getLayer(LayerInfo li)
    {
        return makeLayer(li);
    }

    // get the Layer for the LayerInfo matching the given name and type
    public Layer getLayer(String name, int type)
    {
        LayerInfo li = findLayerInfo(name, type);
        return makeLayer(li);
    }

    /**
     * Order matters: the subclass creates the layer, setupLayer wires it, and addUser counts it.
     * That count lets one layer dispose its info without closing the dataset for the other layers
     * built from it.
     */
    protected final Layer makeLayer(LayerInfo li)
    {
        Layer layer = createLayer(li);
        setupLayer(layer, li);
        li.addUser();
        return layer;
    }

    protected abstract Layer createLayer(LayerInfo li);

    /**
     * For each capability index, availability comes from the info. Enabling is first allowed so
     * that the info's enabled state can be applied, and only then is the info's own
     * enabling-allowed flag set.
     */
    protected final void setupLayer(Layer layer, LayerInfo layerInfo)
    {
        layer.setLayerSource(this);
        layer.setLayerInfo(layerInfo);

        int agno = layer.getCapabilities().size();
        for (int i = 0; i < agno; i++)
        {
            String capability = LayerCapabilities.getCapabilityName(i);
            setCapabilityAvailable(layer, capability, layerInfo.isAvailable(i));
            setCapabilityEnablingAllowed(layer, capability, true);
            setCapabilityEnabled(layer, capability, layerInfo.isEnabled(i));
            setCapabilityEnablingAllowed(layer, capability, layerInfo.isEnablingAllowed(i));
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
    }

    // set the availability of the named capability
    private final void setCapabilityAvailable(Layer layer, String caps, boolean available)
    {
        LayerCapabilities lc = layer.getCapabilities();
        lc.setCapabilityAvailable(caps, available);
    }

    private final void setCapabilityEnabled(Layer layer, String caps, boolean enabled)
    {
        LayerCapabilities lc = layer.getCapabilities();
        lc.getCapability(caps).setEnabled(enabled);
    }

    private final void setCapabilityEnablingAllowed(Layer layer, String caps, boolean allowed)
    {
        LayerCapabilities lc = layer.getCapabilities();
        lc.setCapabilityEnablingAllowed(caps, allowed);
    }

    public void setWsName(String wsName)
    {
        this.wsName = wsName;
    }

    public String getWsName()
    {
        return wsName;
    }

    /**
     * Returns a new empty map on each call.
     */
    public HashMap getAttributes()
    {
        return new HashMap();
    }
}
