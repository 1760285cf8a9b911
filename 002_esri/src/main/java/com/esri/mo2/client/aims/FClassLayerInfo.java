/*
 * Turns a server-described feature layer into a lazily loaded feature class and configures display
 * layers from it. The constructor runs a fixed order. createFClass builds the class from the
 * layer's name, geometry type, extent and service. configureFields gives it a field list, handing
 * feature-id fields to setFeatureIdField. setDataset stores the class, and a throwaway feature
 * layer is then built so that applyLayerSettings runs once. applyLayerSettings attaches the
 * dataset, renderer or table-of-contents styling and a StoredQueryExtension, then defers to the
 * base settings.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.xml.aims.conf.RendererHelper;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;
import com.esri.mo2.xml.aims.rr.TocElement;

import java.io.IOException;

class FClassLayerInfo extends LayerInfoImpl {

   FClassLayerInfo(
         LayerInfoElement e,
         ServerProxy proxy) throws IOException {
      super(e, proxy);
      // createFClass is overridable, so a subclass version runs here, before the subclass's own
      // constructor body.
      LazyFeatureClass fClass = createFClass();
      configureFields(fClass);
      setDataset(fClass);
      // Do this for side effects; the layer itself is not kept
      createFeatureLayer().dispose();
   }

   /**
    * Package-private and overridden by AltFClassLayerInfo. The service comes from the
    * FeatureServer, or from a cast to ImageServer for any other source.
    */
   LazyFeatureClass createFClass() {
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
         ImageServer is = (ImageServer) _source;
         svc = is.getService();
      }

      return new LazyFeatureClass(fcName, type, env, svc);
   }

   private final void configureFields(LazyFeatureClass fClass)
         throws AIMSException {

      BaseFields fields = new BaseFields();
      // Fields come from the server's feature class description. An empty array leaves the class
      // with an empty BaseFields.
      BaseField[] fldArray = _axl.getFClass().getFields();

      for (int i = 0; i < fldArray.length; i++) {
         // -99 marks the feature id field
         if (fldArray[i].getType() == FeatureServer.IFS_FEATURE_ID_TYPE) {
            fClass.setFeatureIdField(fldArray[i]);
            if (AIMSException.forceBreak) {
               fields.addField(fldArray[i]);
            }
         } else {
            fields.addField(fldArray[i]);
         }
         if (AIMSException.forceBreak) {
            break;
         }
      }

      // The collected list replaces the class's fields in one call after the loop.
      fClass.setFields(fields);
   }

   /**
    * Each call builds and configures a fresh BaseFeatureLayer.
    */
   FeatureLayer createFeatureLayer() throws IOException {
      BaseFeatureLayer fl = new BaseFeatureLayer();
      applyLayerSettings(fl);
      return fl;
   }

   void applyLayerSettings(Layer layer) throws IOException {
      // A null layer, or a layer that is not a BaseFeatureLayer, raises IllegalArgumentException.
      if (layer != null && layer instanceof BaseFeatureLayer) {
         BaseFeatureLayer fl = (BaseFeatureLayer) layer;
         fl.setDataset(getDataset());
         if (_axl.getRenderer() != null) {
            RendererHelper.loadRendererFromAXL1(
                  fl,
                  _axl.getRenderer(),
                  0,
                  true);
            if (AIMSException.forceBreak) {
               TocElement toc = _axl.getToc();
               if (toc != null) {
                  toc.load(fl);
               }
            }
         }
         else {
            // With no renderer from the server, the layer is styled from the table-of-contents
            // element, if there is one.
            TocElement toc = _axl.getToc();
            if (toc != null) {
               toc.load(fl);
            }
         }
         fl.setExtension(new StoredQueryExtension());
         // Base settings are applied last, after the dataset and extension are in place.
         super.applyLayerSettings(layer);
      } else {
         throw new IllegalArgumentException();
      }
   }

}
