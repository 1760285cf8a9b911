/*
 * Ties a display layer to its workspace folder by link name and dataset name. The constructors
 * turn the text geometry type into a numeric code, find the first folder whose stored workspace
 * name equals the link, and ask that source to build the layer. marshal runs the other way,
 * filling the link, dataset name and type from an existing layer.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

public class LayerFromDataSet {

    private String wsLink;
    private String dsName;
    /**
     * Stays null when no folder's workspace name matches the link.
     */
    private com.esri.mo2.map.dpy.Layer layer = null;
    private String type;

    public LayerFromDataSet() {
    }

    public LayerFromDataSet(String wsLink, String dsName, String type, FolderElement[]

        folders) throws IOException {
        this.wsLink = wsLink;
        this.dsName = dsName;
        this.type = type;
        // Point maps to 0, line to 1, polygon to 2 and image to 3; any other text keeps 0 and is
        // therefore requested as a point dataset.
        int it = 0;
        if (type.equals("point")) {
            it = 0;
        } else if (type.equals("line")) {
            it = 1;
        } else if (type.equals("polygon")) {
            it = 2;
        } else if (type.equals("image")) {
            it = 3;
        }

        // Only the first folder whose name matches is used, because the loop breaks after it.
        for (int i = 0; i < folders.length; i++) {
            BaseLayerSource lsrc = (BaseLayerSource) folders[i].getLayerSource();
            if (lsrc.getWsName().equals(wsLink)) {
                try {
                    layer = lsrc.getLayer(dsName, it);
        
                } catch (Exception e) {
                    // The failure is logged with the dataset and folder names, then reported to
                    // the caller as an IOException carrying a localized message.
                    MessageCentre.get().log(this, "An error occurs while creating layer: " + "dataset = " + dsName + ", folder = " + wsLink, 2);
                    throw new IOException(L10NHelper.getResourceText("LayerError"));
                }
                break;
            }
        }
    }

    /**
     * Same lookup as the folder-element constructor, but searching the layer sources directly.
     */
    public LayerFromDataSet(String wsLink, String dsName, String type, BaseLayerSource[]

        folders) throws IOException {
        this.wsLink = wsLink;
        this.dsName = dsName;
        this.type = type;
        int it = 0;
        if (type.equals("point")) {
            it = 0;
        } else if (type.equals("line")) {
            it = 1;
        } else if (type.equals("polygon")) {
            it = 2;
        } else if (type.equals("image")) {
            it = 3;
        }

        for (int i = 0; i < folders.length; i++) {
            BaseLayerSource lsrc = folders[i];
            if (lsrc.getWsName().equals(wsLink)) {
                try {
                    layer = lsrc.getLayer(dsName, it);
           
                } catch (Exception e) {
                    MessageCentre.get().log(this, "An error occurs while creating layer: " + "dataset = " + dsName + ", folder = " + wsLink, 2);
                    throw new IOException(L10NHelper.getResourceText("LayerError"));
                }
                break;
            }
        }
    }

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public com.esri.mo2.map.dpy.Layer getLayer() {
        return layer;
    }

    public void setLayer(com.esri.mo2.map.dpy.Layer layer) {
        this.layer = layer;
    }

    public String getWsLink() {
        return wsLink;
    }

    public void setWsLink(String wsLink) {
        this.wsLink = wsLink;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Reads the type code, dataset name and workspace name back from a live layer. Without layer
     * info nothing is set; without a dataset only the type is set.
     */
    public void marshal(com.esri.mo2.map.dpy.Layer layer) {
        if (layer.getLayerInfo()==null)
        	return;
    	
    	// Codes outside 0 to 3 leave the current type unchanged.
    	switch (layer.getLayerInfo().getType()) {
            case 0:
                setType("point");
                break;
            case 1:
                setType("line");
                break;
            case 2:
                setType("polygon");
                break;
            case 3:
                setType("image");
                break;
        }

        // Any layer that reaches this point with layer info is treated as a dataset layer.
        DatasetLayer tl = (DatasetLayer) layer;
        if (tl.getDataset()==null)
        	return;
        
        setDsName(tl.getDataset().getName());

        // The workspace name is the one FoldersElement assigned, such as "ws-7".
        setWsLink(((BaseLayerSource)layer.getLayerSource()).getWsName());
    }
}
