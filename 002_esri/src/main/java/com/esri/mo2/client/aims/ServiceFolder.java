/*
 * Presents one map service on a server as a catalog folder whose children are its layers and the
 * geocoders attached to them. createFolder picks the FeatureServer or ImageServer subclass by
 * service type and records the service detail, parent map and credentials. The folder stays
 * disconnected until refresh loads a LayerSource through the subclass's loadLayerSource and sets
 * _connected. getContents triggers that refresh on first use, turns each LayerInfo into a content
 * node, pulls geocoding extensions out as separate GeocoderContent nodes, and returns the nodes
 * sorted. The inner content classes fetch layers, feature classes or geocoders from the shared
 * layerSource when asked for data.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.gcd.Geocoder;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.ext.GeoCodeExtension;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.BaseFolder;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

abstract class ServiceFolder extends BaseFolder {

   /**
    * Parent map whose URL addresses the server for connections and layer-source lookups.
    */
   private BaseEsrimap esrimap;

   private ServiceDetail detail;

   /**
    * Null until loadLayerSource calls setLayerSource, which is why getContents refreshes before
    * reading it.
    */
   private LayerSource layerSource;

   /**
    * Set true only after loadLayerSource returns without throwing, and nothing in this class
    * resets it.
    */
   protected boolean _connected = false;

   /**
    * Credentials passed unchanged to connections and layer-source lookups.
    */
   private String userName;

   private String password;

   private void setDetail(ServiceDetail detail) {
      this.detail = detail;
   }

   private void setEsrimap(BaseEsrimap esrimap) {
      this.esrimap = esrimap;
   }

   private void setUserName(String userName) {
      this.userName = userName;
   }

   String getUserName() {
      return userName;
   }

   String getPassword() {
      return password;
   }

   private void setPassword(String password) {
      this.password = password;
   }

   ServiceDetail getDetail() {
      return detail;
   }

   BaseEsrimap getEsrimap() {
      return esrimap;
   }

   void setLayerSource(LayerSource ls) {
      this.layerSource = ls;
   }

   /**
    * Returns false until a refresh has succeeded, even though getContents would connect on demand.
    */
   public boolean hasContent() {
      return _connected;
   }

   private void markConnected() {
      _connected = true;
   }

   protected Connection constructConnection() {
      Connection conn = null;
      // Any exception while building the connection is swallowed, so the caller receives null
      // rather than an error.
      try {
         conn = new ArcIms4Connection(
               esrimap.getURL().toExternalForm(),
               userName,
               password);
      } catch (Exception e) {
      }
      return conn;
   }

   /**
    * Reloads the layer source on each call. If loading throws, the exception propagates and
    * _connected keeps its previous value.
    */
   public void refresh() throws IOException {
      loadLayerSource();
      markConnected();
   }

   public Image getIcon() {
      if (_connected) {
         return super.getIcon();
      }
      // Both concrete folders override this, so the base icons apply only to other subclasses.
      return Resource.getIcon("cat/isdisconnect.gif");
   }

   public String getPath() {
      // Prefixes a slash to the base path, so a base path of "svc" becomes "/svc".
      return new StringBuffer().append("/").append(super.getPath()).toString();
   }

   public Properties getProperties() {
      Properties properties = super.getProperties();
      // Service type and server group are always added. The description is added, trimmed, only
      // when it has non-blank text, so "  " is omitted. The expiration is added only when the
      // detail reports the service expired.
      properties.put(
            ResourceBundle.getResourceText("Ims4PropServiceType"),
            detail.getServiceType());
      properties.put(
            ResourceBundle.getResourceText("Ims4PropServerGroup"),
            detail.getServerGroup());

      if (detail.getDescription() != null
            && detail.getDescription().trim().length() > 0) {
         properties.put(
               ResourceBundle.getResourceText("Ims4PropDescription"),
               detail.getDescription().trim());
      }
      if (detail.isExpired()) {
         properties.put(
               ResourceBundle.getResourceText("Ims4PropExpiration"),
               detail.getExpiration());
      }
      return properties;
   }

   /**
    * Implementations must call setLayerSource, because getContents reads layerSource right after
    * refresh.
    */
   abstract void loadLayerSource() throws IOException;

   static Folder createFolder(
         BaseEsrimap parent,
         ServiceDetail detail,
         String userName,
         String password) throws IOException {

      ServiceFolder folder = null;

      // The comparison is exact and case-sensitive, and a null service type throws
      // NullPointerException. Types other than "FeatureServer" and "ImageServer" get an
      // IOException with a localized message.
      String svcType = detail.getServiceType();
      if (svcType.equals("FeatureServer")) {
         folder = new FeatureServerFolder();
      } else if (svcType.equals("ImageServer")) {
         folder = new ImageServerFolder();
      } else {
         String message = ResourceBundle.formatMessage(
               "Ims4UnsupportedServiceType",
               new Object[] {svcType});
         throw new IOException(message);
      }
      folder.setDetail(detail);
      folder.setEsrimap(parent);
      folder.setUserName(userName);
      folder.setPassword(password);

      return folder;
   }

   public String getName() {
      return detail.getName();
   }

   /**
    * Synchronized, so only one thread at a time can run the lazy refresh and build the child list.
    */
   public synchronized Content[] getContents() throws IOException {

      if (!_connected) {
         refresh();
      }

      int numLayers = 0;
      LayerInfo[] layerInfo = layerSource.getLayerInfo();
      // A null LayerInfo array is treated as zero layers.
      if (layerInfo != null) {
         numLayers = layerInfo.length;
      }

      Layer layer;
      Content content;
      ArrayList children = new ArrayList();
      for (int i = 0; i < numLayers; i++) {
         content = createContent(layerInfo[i]);
         children.add(content);
         // The layer fetched here serves only to find geocode extensions and is disposed below
         // unless one of them was kept.
         layer = (Layer) content.getData(Layer.class.getName());

         // get Geocoder content
         boolean layerDisposed = false;
         // When the layer's own extension is handed to a GeocoderContent, layerDisposed is set
         // true so the dispose call below is skipped.
         if (layer.hasExtension("Geocode")) {
            GeoCodeExtension ext = (GeoCodeExtension) layer.getExtension(
                  "Geocode");
            if (ext != null) {
               GeocoderContent geocoderContent = new GeocoderContent(ext);
               children.add(geocoderContent);
               geocoderContent.setParent(this);
               layerDisposed = true;
            }
         }

         if (layer instanceof ImageServerLayer) {
            // Sub-layers with a geocode extension become GeocoderContent nodes and are removed
            // from the parent layer. After a removal l is decremented, so the same index is
            // checked again: with three sub-layers, removing index 0 sets l to -1, and the loop's
            // increment brings it back to 0.
            for (int l = 0; l < ((ImageServerLayer) layer).size(); l++) {
               Layer subLayer = ((ImageServerLayer) layer).layerAt(l);
               if (subLayer.hasExtension("Geocode")) {
                  GeoCodeExtension ext = (GeoCodeExtension) subLayer
                        .getExtension("Geocode");
                  if (ext != null) {
                     GeocoderContent geocoderContent = new GeocoderContent(ext);
                     children.add(geocoderContent);
                     geocoderContent.setParent(this);
                     ((ImageServerLayer) layer).removeLayer(subLayer);
                     l--;
                  }
               }
               if (AIMSException.forceBreak) {
                  break;
               }
            }
         }

         if (!layerDisposed) {
            layer.dispose();
         }
         if (AIMSException.forceBreak) {
            break;
         }
      }
      Content[] directChildren;

      directChildren = new Content[children.size()];
      children.toArray(directChildren);

      // Arrays.sort uses the contents' natural ordering, so layer and geocoder nodes end up in
      // that order rather than server order. Elements that are not Comparable would throw
      // ClassCastException.
      Arrays.sort(directChildren);

      return directChildren;
   }

   /**
    * Each node keeps its LayerInfo and this folder as parent, so its layer is fetched from
    * layerSource only when getData asks.
    */
   private Content createContent(LayerInfo layerInfo) {
      LayerInfoContent content = null;

      // type 3 is an image layer
      if (layerInfo.getType() == 3) {
         content = new ImageLayerContent();
      } else {
         content = new FeatureLayerContent();
      }
      content.setLayerInfo(layerInfo);
      content.setParent(this);

      return content;

   }

   /**
    * Catalog node for one geocode extension. It offers a single content type, Geocoder.
    */
   final class GeocoderContent extends BaseContent {

      private final String[] contentTypes = new String[]{Geocoder.class
            .getName()};

      private GeoCodeExtension extension = null;

      /**
       * Built by getProperties on its first call and reused afterwards.
       */
      private Properties properties = null;

      GeocoderContent(GeoCodeExtension extension) {
         this.extension = extension;
      }

      // load the container's properties
      private void loadProperties() {
         properties = super.getProperties();
         // A temporary geocoder is used only to describe the locator and is disposed in finally,
         // even when describeGeocoder fails.
         IMSGeocoder msg = new IMSGeocoder(extension);
         try {
            PropertySequence propSeq = msg.describeGeocoder();
            properties.put(ResourceBundle.getResourceText("LocPropName"),
                  propSeq.getValue(propSeq.findProperty("Name")));
            properties.put(ResourceBundle.getResourceText("LocPropDescription"),
                  propSeq.getValue(propSeq.findProperty("Description")));
            properties.put(ResourceBundle.getResourceText("LocPropRefData"),
                  propSeq.getValue(propSeq
                        .findProperty("ReferenceData")));
         } catch (GeocoderException e) {
            // On failure the base properties are kept without the locator entries. Since
            // properties is already non-null, the describe is not retried.
            e.printStackTrace();
         } finally {
            msg.dispose();
         }

      }

      public String getPath() {
         return new StringBuffer().append("/").append(super.getPath())
               .toString();
      }

      public String getName() {
         return extension.getStyle().getName();
      }

      public String getDescription() {
         return ResourceBundle.getResourceText("TypeLocatorFile");
      }

      public Image getIcon() {
         return Resource.getIcon("cat/loc.gif");
      }

      public Properties getProperties() {
         if (properties == null) {
            loadProperties();
         }
         return properties;
      }

      public String[] getAvailableContentTypes() {

         return contentTypes;
      }

      /**
       * A name other than Geocoder matches no case and returns null. Each Geocoder request creates
       * a new IMSGeocoder that this node does not keep.
       */
      public Object getData(String parmContentTypeName) throws IOException {
         Geocoder geocoder = null;

         switch (super.findContentType(parmContentTypeName)) {
            case 0:
               geocoder = (Geocoder) new IMSGeocoder(extension);
               break;
         }
         return geocoder;
      }

   }

   final class ImageLayerContent extends LayerInfoContent {

      private final String[] contentTypes = new String[]{ImageServerLayer.class
            .getName()};

      ImageLayerContent() {
         super();
      }

      public String[] getAvailableContentTypes() {

         return contentTypes;
      }

      public Object getData(String parmContentTypeName) throws IOException {
         Layer layer = null;
         // Case 0 lacks a break but is the last case, so nothing falls through. Any other type
         // name returns null.
         switch (super.findContentType(parmContentTypeName)) {
            case 0:
               layer = getLayer();
         }
         return layer;
      }

      private Layer getLayer() throws IOException {
         // Looks the layer up by name and type on every call.
         return layerSource.getLayer(layerInfo.getName(), layerInfo.getType());
      }

   }

   private final class FeatureLayerContent extends LayerInfoContent {

      private final String[] contentTypes = new String[]{FeatureLayer.class
            .getName(), FeatureClass.class.getName()};

      private FeatureLayerContent() {
         super();
      }

      public String[] getAvailableContentTypes() {

         return contentTypes;
      }

      public Object getData(String parmContentTypeName) throws IOException {
         Object obj = null;
         // Index 0 returns the feature layer and index 1 that layer's feature class. A layer is
         // fetched from layerSource on every call, even when only the class is wanted.
         switch (super.findContentType(parmContentTypeName)) {
            case 0:
               obj = getFeatureLayer();
               break;
            case 1:
               obj = getFeatureLayer().getFeatureClass();
               break;
         }
         return obj;
      }

      private FeatureLayer getFeatureLayer() throws IOException {
         return (FeatureLayer) layerSource.getLayer(layerInfo);
      }
   }

   /**
    * Shared base for layer nodes. setLayerInfo must be called before the name, icon or data are
    * read, since all of them dereference layerInfo.
    */
   abstract class LayerInfoContent extends BaseContent {

      LayerInfo layerInfo;

      void setLayerInfo(LayerInfo layerInfo) {
         this.layerInfo = layerInfo;
      }

      /*
       * @see Content#getName()
       */
      public String getName() {
         return layerInfo.getName();
      }

      /*
       * @see Content#getDescription()
       */
      public String getDescription() {
         return ResourceBundle.getResourceText("TypeIms4Layer");
      }

      /*
       * @see Content#getIcon()
       */
      public Image getIcon() {
         return ResourceBundle.getDatasetIcon(layerInfo.getType());
      }

      public String getPath() {
         return new StringBuffer().append("/").append(super.getPath())
               .toString();
      }
   }

   static {
      String propValue = null;
      try {
         // Reads GarbageCollectGeocoding, defaulting to true when the key is absent or the file
         // cannot be read. Boolean.valueOf turns any value other than a case-insensitive "true"
         // into false.
         propValue = Resource.getProperties("GarbageCollection.properties")
               .getProperty("GarbageCollectGeocoding", "true");
         garbageCollectGeocoding = Boolean.valueOf(propValue).booleanValue();
      } catch (IOException ioex) {
         garbageCollectGeocoding = true;
      }
   }

   private final static class ImageServerFolder extends ServiceFolder {

      void loadLayerSource() throws IOException {
         // Asks ImageServer for the service named after this folder at the parent map's URL, using
         // the stored credentials.
         setLayerSource(ImageServer.getLayerSource(getEsrimap().getURL()
               .toString(), getName(), this.getUserName(), this.getPassword()));
      }

      public String getDescription() {
         return ResourceBundle.getResourceText("TypeIms4ImageServer");
      }

      public Image getIcon() {
         if (_connected) {
            return Resource.getIcon("cat/imageservice.gif");
         }
         return Resource.getIcon("cat/imageservicex.gif");
      }
   }

   private final static class FeatureServerFolder extends ServiceFolder {

      void loadLayerSource() throws IOException {
         // Same lookup as the image folder, but through FeatureServer.
         setLayerSource(FeatureServer.getLayerSource(getEsrimap().getURL()
               .toString(), getName(), this.getUserName(), this.getPassword()));
      }

      public String getDescription() {
         return ResourceBundle.getResourceText("TypeIms4FeatureServer");
      }

      public Image getIcon() {
         if (_connected) {
            return Resource.getIcon("cat/featureservice.gif");
         }
         return Resource.getIcon("cat/featureservicex.gif");
      }
   }

   static Class geocoderClass;

   /**
    * Assigned in the static block above. Since this declaration has no initializer, it does not
    * reset that value.
    */
   static boolean garbageCollectGeocoding;

   static Class layerClass;

   static Class imageLayerClass;

   static Class featureLayerClass;

   static Class featureClassClass;

   static Class imageServerLayerClass;

   /**
    * Resolved during class initialization and cached in imageLayerClass. If ImageLayer cannot be
    * found, loadClass raises NoClassDefFoundError and initialization fails.
    */
   private static final String[] layerTypeNames = new String[]{(imageLayerClass == null ? (imageLayerClass = loadClass("com.esri.mo2.map.img.ImageLayer"))
         : imageLayerClass).getName()};

   /**
    * Wraps ClassNotFoundException as the cause of an unchecked NoClassDefFoundError, so it can be
    * called from a static field initializer.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException cnfe) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
      }
   }

}
