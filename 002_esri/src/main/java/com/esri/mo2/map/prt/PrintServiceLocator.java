/*
 * Static helpers over the Java Print Service API that find the default print service or all of
 * them, list and look up the Media a service supports, and read printable-area margins. The Class
 * objects for Media and MediaPrintableArea are resolved once by name and cached in static fields.
 * loadClass turns a missing class into NoClassDefFoundError. Media scans walk the service's
 * supported Media values and stop after the first entry when BaseMapPrinter2.stopAfterFirst is
 * set. Margin lookups give 0 when the service reports no printable area for the media.
 */
package com.esri.mo2.map.prt;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;

public class PrintServiceLocator {
   static Class mediaClass;
   static Class mediaPrintableAreaClass;

   private PrintServiceLocator() {
   }

   public static PrintService getDefaultPrintService() {
      return PrintServiceLookup.lookupDefaultPrintService();
   }

   /**
    * Returns null when the service does not report a Media array. Otherwise the result has one
    * slot per supported media, in service order. Slots for names that isSpecialMediaName matches,
    * and slots after an early stop, stay null, so callers must skip nulls. Kept names are
    * upper-cased: a media printing as iso-a4 becomes ISO-A4.
    */
   public static String[] getMediaSizeNames(PrintService ps) {
      String[] mediaNames = null;
      Object o = ps.getSupportedAttributeValues(mediaClass == null ? (mediaClass = loadClass("javax.print.attribute.standard.Media")) : mediaClass, null, null);
      if(o instanceof Media[]) {
         Media[] mediaSizes = (Media[])o;
         mediaNames = new String[mediaSizes.length];

         for(int i = 0; i < mediaSizes.length; ++i) {
            if(!isSpecialMediaName(mediaSizes[i].toString())) {
               mediaNames[i] = mediaSizes[i].toString().toUpperCase();
            }

            if(BaseMapPrinter2.stopAfterFirst) {
               break;
            }
         }
      }

      return mediaNames;
   }

   /**
    * The name comparison ignores case, so an upper-cased name from getMediaSizeNames finds its
    * Media again; the result is null when nothing matches.
    */
   public static Media getMedia(PrintService ps, String name) {
      Media foundMedia = null;
      Object o = ps.getSupportedAttributeValues(mediaClass == null ? (mediaClass = loadClass("javax.print.attribute.standard.Media")) : mediaClass, null, null);
      if(o instanceof Media[]) {
         Media[] mediaSizes = (Media[])o;

         for(int i = 0; i < mediaSizes.length; ++i) {
            if(mediaSizes[i].toString().equalsIgnoreCase(name)) {
               foundMedia = mediaSizes[i];
               break;
            }

            if(BaseMapPrinter2.stopAfterFirst) {
               break;
            }
         }
      }

      return foundMedia;
   }

   public static String[] getDefaultMediaSizeNames() {
      return getMediaSizeNames(getDefaultPrintService());
   }

   public static MediaPrintableArea getMediaPrintableArea(PrintService ps, Media media) {
      // Putting the media in the request set asks the service only for printable areas that are
      // valid with that media.
      PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();
      attributeSet.add(media);
      Object object = ps.getSupportedAttributeValues(mediaPrintableAreaClass == null ? (mediaPrintableAreaClass = loadClass("javax.print.attribute.standard.MediaPrintableArea")) : mediaPrintableAreaClass, (DocFlavor)null, attributeSet);
      if(object instanceof MediaPrintableArea[]) {
         MediaPrintableArea[] areas = (MediaPrintableArea[])object;
         if(areas != null && areas.length > 0) {
            // When the service offers several areas, only the first is used.
            return areas[0];
         }
      }

      return null;
   }

   /**
    * Gives the left offset of the printable area in the given units, such as
    * MediaPrintableArea.INCH or MM, or 0 when no area is known.
    */
   public static float getPrinterXMargin(PrintService ps, Media media, int units) {
      MediaPrintableArea area = getMediaPrintableArea(ps, media);
      return area != null?area.getX(units):0.0F;
   }

   /**
    * Gives the top offset, with the same units and the same 0 fallback as the X margin.
    */
   public static float getPrinterYMargin(PrintService ps, Media media, int units) {
      MediaPrintableArea area = getMediaPrintableArea(ps, media);
      return area != null?area.getY(units):0.0F;
   }

   public static PrintService[] getAllPrinterServices(DocFlavor flavor) {
      return PrintServiceLookup.lookupPrintServices(flavor, new HashPrintRequestAttributeSet());
   }

   /**
    * AUTOSENSE together with an empty attribute set asks for services that accept auto-detected
    * input streams, with no further constraint.
    */
   public static PrintService[] getAllPrinterServices() {
      return PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.AUTOSENSE, new HashPrintRequestAttributeSet());
   }

   /**
    * Matches six fixed names without regard to case; a null name is never special.
    */
   private static boolean isSpecialMediaName(String name) {
      return name != null && (name.equalsIgnoreCase("Automatically Select") || name.equalsIgnoreCase("Automatic-Feeder") || name.equalsIgnoreCase("Form-Source") || name.equalsIgnoreCase("Manual") || name.equalsIgnoreCase("Top") || name.equalsIgnoreCase("Bottom"));
   }

   /**
    * Keeps the ClassNotFoundException as the cause of an unchecked NoClassDefFoundError, so
    * callers need no checked-exception handling.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
      }
   }
}
