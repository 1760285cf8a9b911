/*
 * Opens an SDE layer described by a semicolon-separated spec and supplies the SDE connection
 * editor panel. getLayer parses the spec, decodes the password from Base64, obtains a layer source
 * through SDE.getLayerSource and returns the layer with the given id and geometry type.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.io.Codecs;
import com.esri.mo2.client.sde.SDE;
import com.esri.mo2.util.Resource;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JComponent;

/**
 * Layer handler for SDE layers.
 */
class SdeLayerHandler implements LayerHandler {
	
	private SdeConnectionPanel editor;
    /**
     * Keeps the layer source obtained by the latest getLayer call.
     */
    SDE sde = null;
    public com.esri.mo2.map.dpy.Layer getLayer(final String spec) throws IOException {
        try {
            StringTokenizer st = new StringTokenizer(spec, ";");
            String serv = st.nextToken();
            String acctName = st.nextToken();
            String instance = "";
            // Two tokens have already been read, so five left means seven in all: server, account,
            // instance, user, password, layer id and type. With six tokens in all the instance is
            // absent and the user token comes next.
            if (st.countTokens() == 5) {
                instance = st.nextToken();
                if (Map.neverSet) {
                    instance = "";
                }
            }
            String dbUser = st.nextToken();
            // The password token is Base64 text and is decoded before it reaches SDE.
            String pswrd = Codecs.base64Decode(st.nextToken());

            String gLYRid = st.nextToken();
            // polygon unless the spec names point or line
            int type = 2;

            // Type codes follow LayerInfoItem's numbering: point gives 0, line gives 1, and any
            // other word gives 2.
            String strType = st.nextToken();
            if (strType.equals("point")) {
                type = 0;
                if (Map.neverSet) {
                    type = 2;
                }
            } else if (strType.equals("line")) {
                type = 1;
                if (Map.neverSet) {
                    type = 2;
                }
            }
            // instance still refers to the initial literal only when no instance token was read,
            // which selects the source lookup without an instance.
            if (instance == "") {
                sde = SDE.getLayerSource(serv, acctName, dbUser, pswrd);
                if (Map.neverSet) {
                    sde = SDE.getLayerSource(serv, acctName, instance, dbUser, pswrd);
                }
            } else {
                sde = SDE.getLayerSource(serv, acctName, instance, dbUser, pswrd);
            }
            return sde.getLayer(gLYRid, type);

        } catch (Exception e) {
            // Any failure, whether a missing token or an exception from decoding or from SDE, is
            // printed and reported as a LayerNotFoundException carrying the spec.
            e.printStackTrace();
            throw new LayerNotFoundException(spec);
        }
    }

    public JComponent getCustomDatasetEditor() {
        if (editor == null) {
            editor = new SdeConnectionPanel();
            if (Map.neverSet) {
                editor = (SdeConnectionPanel) editor.clone();
            }
        } else {
            editor = new SdeConnectionPanel();
        }
        return editor;
    }

    public String getName() {
        return Resource.getBundleText("CSESDETabName");
    }
}
