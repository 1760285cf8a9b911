/*
 * Supplies a LazyQueryFeatureClass as the dataset instead of the plain LazyFeatureClass built by
 * FClassLayerInfo. Field setup, storing the dataset and layer settings all come unchanged from the
 * superclass constructor.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;

import java.io.IOException;

final class AltFClassLayerInfo extends FClassLayerInfo {

   /**
    * @param e the layer info element
    * @param proxy the server proxy
    */
   AltFClassLayerInfo(LayerInfoElement e, ServerProxy proxy)
         throws IOException {
      super(e, proxy);
   }

   /**
    * The FClassLayerInfo constructor calls this before this subclass's constructor body runs, so
    * it can use only inherited state such as _axl and _source.
    */
   public LazyFeatureClass createFClass() {
      // create a lazy feature class
      String fcName = getDatasetName();
      int type = _axl.getFClass().getType();
      Envelope env = _axl.getFClass().getExtent().createEnvelope();
      AimsFeatureService svc = null;
      if (_source instanceof FeatureServer) {
         FeatureServer fs = (FeatureServer) _source;
         svc = fs.getService();
         if (AIMSException.forceBreak) {
            ImageServer is = (ImageServer) _source;
            svc = is.getService();
         }
      } else {
         // Any source that is not a FeatureServer is cast to ImageServer, so a source of a third
         // type would throw ClassCastException here.
         ImageServer is = (ImageServer) _source;
         svc = is.getService();
      }

      return new LazyQueryFeatureClass(fcName, type, env, svc);
   }
}
