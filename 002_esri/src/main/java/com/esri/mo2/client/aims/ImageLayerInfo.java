/*
 * Wraps a server-described image layer as an image dataset. The constructor builds a
 * BaseImageClassProxyWrapper from the dataset name, adding the layer's envelope when the server
 * supplied one. It stores the wrapper with setDataset, then runs applyLayerSettings once on a
 * fresh BaseImageLayer that is not kept.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.img.BaseImageClassProxyWrapper;
import com.esri.mo2.map.img.BaseImageLayer;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;

import java.io.IOException;

final class ImageLayerInfo extends LayerInfoImpl {

   ImageLayerInfo(
         LayerInfoElement e,
         ServerProxy proxy) throws IOException {
      super(e, proxy);
      setDataset(createProxyWrapper());
      loadImageLayer();
   }

   private BaseImageClassProxyWrapper createProxyWrapper() throws AIMSException {
      BaseImageClassProxyWrapper ils = null;
      // Without an envelope from the server, the wrapper is built from the name alone.
      if (_axl.getEnvelope() == null) {
         ils = new BaseImageClassProxyWrapper(getDatasetName());
      } else {
         ils = new BaseImageClassProxyWrapper(getDatasetName(),
               _axl.getEnvelope());
      }
      return ils;
   }

   private void loadImageLayer() throws IOException {

      applyLayerSettings(new BaseImageLayer());
   }

   /**
    * Only BaseImageLayer instances are accepted, so the dataset can be set on them before the base
    * settings run.
    */
   void applyLayerSettings(Layer layer) throws IOException {
      if (layer == null || !(layer instanceof BaseImageLayer)) {
         throw new IllegalArgumentException();
      }
      ((BaseImageLayer) layer).setDataset(getDataset());
      // do this after setting the dataset
      super.applyLayerSettings(layer);
   }

}
