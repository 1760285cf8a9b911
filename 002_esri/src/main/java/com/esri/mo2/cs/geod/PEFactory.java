/*
 * Builds coordinate systems and datums either from geodetic database ids or from well-known-text
 * strings. Text is first parsed into a tree of WktNode elements, each holding a keyword, a quoted
 * name, a trailing value and nested children. fromWktNode then dispatches on the root keyword. The
 * parse helpers read child nodes by keyword, look up projection or datum-transformation schemas in
 * the shared GeodeticDatabase, and pass those schemas parameter strings pulled from PARAMETER
 * children. Where a parsed geographic system has a name in the database, the first referenced
 * datum stored for it is reused; otherwise a datum is built from the parsed system.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.gdb.VariableSchema;
import com.esri.mo2.cs.proj.LatLonProjection;

import java.util.ArrayList;
import java.util.Iterator;

public class PEFactory {
   /**
    * One bracketed text element and its nested elements. For an element with no children, value
    * holds the raw text after the name, e.g. "6378137.0,298.257223563" for a SPHEROID.
    */
   static class WktNode {
      String keyword;
      String name;
      String value;
      ArrayList children;

      int childCount() {
         return this.children.size();
      }

      /**
       * Releases the subtree depth-first: each child is disposed before the list is cleared.
       */
      void dispose() {
         this.keyword = null;
         this.name = null;
         this.value = null;
         int i = 0;

         while(i < this.children.size()) {
            ((WktNode)this.children.get(i)).dispose();
            ++i;
            if(BaseNamedGeodeticObject.earlyExit) {
               break;
            }
         }

         this.children.clear();
      }

      // Parses one element of the form KEYWORD["name",value,CHILD[...],...]
      WktNode(String text) {
         boolean earlyExit = BaseNamedGeodeticObject.earlyExit;
         this.children = new ArrayList(4);
         // 91, 44, 34 and 93 are the character codes of '[', ',', '"' and ']'. The keyword is
         // everything before the first '['.
         int openBracket = text.indexOf(91);
         int closeBracket = this.findClosingBracket(text, openBracket + 1);
         this.keyword = text.substring(0, openBracket);
         // The first comma after '[' separates the name from what follows. With no comma, as in
         // PROJECTION["Transverse_Mercator"], the element gets an empty value and no children.
         int comma = text.indexOf(44, openBracket);
         // The name lies between the first two double quotes in the element's text; empty quotes
         // give an empty name.
         int quoteStart = text.indexOf(34);
         int quoteEnd = text.indexOf(34, quoteStart + 1);
         if(quoteStart + 1 == quoteEnd) {
            this.name = new String("");
            if(earlyExit) {
               this.name = text.substring(quoteStart + 1, quoteEnd);
            }
         } else {
            this.name = text.substring(quoteStart + 1, quoteEnd);
         }

         int nextBracket;
         // Each pass peels off one nested element. From a comma, the next '[' and its matching ']'
         // bound a child whose text runs from just after the comma through that ']'. For
         // PROJCS["n",GEOGCS[...],UNIT["Meter",1.0]] the children are GEOGCS[...] and UNIT[...].
         do {
            if(comma == -1) {
               this.value = new String("");
               return;
            }

            nextBracket = text.indexOf(91, comma + 1);
            if(nextBracket != -1) {
               closeBracket = this.findClosingBracket(text, nextBracket + 1);
               this.addChild(text, comma + 1, closeBracket);
               // A child followed directly by ']' or by the end of the text is the last item, so
               // the element gets an empty value.
               if(closeBracket + 1 >= text.length() || text.charAt(closeBracket + 1) == 93) {
                  this.value = new String("");
                  return;
               }

               comma = text.indexOf(44, closeBracket);
               if(!earlyExit) {
                  continue;
               }
            }

            // With no further '[' the element is a leaf, and its value is all text between the
            // first comma and the closing bracket. For example, "6378137.0,298.257223563" comes
            // from SPHEROID["WGS_1984",6378137.0,298.257223563].
            if(comma + 1 <= closeBracket - 1) {
               this.value = text.substring(comma + 1, closeBracket);
            }
         } while(nextBracket != -1);
      }

      /**
       * Scans from start with depth 1, because the caller has already passed an opening '['.
       * Nested brackets raise and lower the depth, and the method returns the index of the ']'
       * that brings depth to zero, or -1 if the text ends first.
       */
      int findClosingBracket(String text, int start) {
         int depth = 1;
         int i = start;

         while(i < text.length()) {
            char ch = text.charAt(i);
            if(ch == 93) {
               --depth;
               if(depth == 0) {
                  return i;
               }
            } else if(ch == 91) {
               ++depth;
            }

            ++i;
            if(BaseNamedGeodeticObject.earlyExit) {
               break;
            }
         }

         return -1;
      }

      void addChild(String text, int start, int end) {
         this.children.add(new WktNode(text.substring(start, end + 1)));
      }

      WktNode getChild(int index) {
         return (WktNode)this.children.get(index);
      }

      String getName() {
         return new String(this.name);
      }

      String getKeyword() {
         return new String(this.keyword);
      }

      String getValue() {
         return new String(this.value);
      }
   }

   /**
    * Holds the root of one parse. dispose releases the whole tree, and getRoot returns null after
    * it.
    */
   static class WktParser {
      WktNode root;

      WktParser(String text) {
         this.root = new WktNode(text);
      }

      WktNode getRoot() {
         return this.root;
      }

      void dispose() {
         this.root.dispose();
         this.root = null;
      }
   }
   /**
    * Looks up a stored coordinate system by id in the shared database.
    */
   public static ReferencedCoordinateSystem createCoordSys(int csId) {
      GeodeticDatabase database = GeodeticDatabase.getDatabase();
      return database.getCoordinateSystem(csId);
   }

   /**
    * Same lookup, then replaces the system's datum with the referenced datum stored under datumId.
    */
   public static ReferencedCoordinateSystem createCoordSys(int csId, int datumId) {
      GeodeticDatabase database = GeodeticDatabase.getDatabase();
      ReferencedCoordinateSystem coordSys = database.getCoordinateSystem(csId);
      ReferencedDatum datum = database.getReferencedDatum(datumId);
      coordSys.setReferencedDatum(datum);
      return coordSys;
   }

   /**
    * The text "UNKNOWN", in any letter case, maps to null. Otherwise the text is parsed and
    * converted, and the tree is disposed once the system has been built from it.
    */
   public static ReferencedCoordinateSystem createCoordSys(String wkt) {
      if(wkt.equalsIgnoreCase("UNKNOWN")) {
         return null;
      } else {
         PEFactory.WktParser parser = new PEFactory.WktParser(wkt);
         ReferencedCoordinateSystem coordSys = fromWktNode(parser.getRoot());
         parser.dispose();
         return coordSys;
      }
   }

   /**
    * Parses datum text and builds the datum from the root node via parseDatum.
    */
   public static ReferencedDatum createDatum(String wkt) {
      PEFactory.WktParser parser = new PEFactory.WktParser(wkt);
      PEFactory.WktNode root = parser.getRoot();
      return parseDatum(root);
   }

   public static ReferencedCoordinateSystem createCoordSys(String wkt, int datumId) {
      ReferencedCoordinateSystem coordSys = createCoordSys(wkt);
      ReferencedDatum datum = GeodeticDatabase.getDatabase().getReferencedDatum(datumId);
      coordSys.setReferencedDatum(datum);
      return coordSys;
   }

   /**
    * A null system from createCoordSys, e.g. for "UNKNOWN", is returned as is; the datum text is
    * still parsed.
    */
   public static ReferencedCoordinateSystem createCoordSys(String wkt, String datumWkt) {
      ReferencedCoordinateSystem coordSys = createCoordSys(wkt);
      ReferencedDatum datum = createDatum(datumWkt);
      if(coordSys != null) {
         coordSys.setReferencedDatum(datum);
      }
      return coordSys;
   }

   /**
    * Dispatches on the root keyword: PROJCS goes to parseProjectedCs, GEOGCS builds a
    * latitude-longitude system, and any other keyword gives null.
    */
   static ReferencedCoordinateSystem fromWktNode(PEFactory.WktNode node) {
      String keyword = node.getKeyword();
      if(keyword == null) {
         return null;
      } else {
         if(keyword.equals("PROJCS")) {
            return parseProjectedCs(node);
         } else {
            if(keyword.equals("GEOGCS")) {
               GeographicCoordinateSystem gcs = parseGeographicCs(node);
               if(gcs == null) {
                  return null;
               }

               // A datum the database already holds for this geographic system is preferred, and
               // the first one found wins. A datum built from the parsed system is the fallback.
               GeodeticDatabase database = GeodeticDatabase.getDatabase();
               String gcsName = database.findGCSName(gcs);
               ReferencedDatum datum = null;
               if(gcsName != null) {
                  Iterator datums = database.findReferencedDatums(gcsName);
                  if(datums.hasNext()) {
                     datum = (ReferencedDatum)datums.next();
                  }
               }

               if(datum == null) {
                  datum = new ReferencedDatum(gcs);
               }

               // Any exception while building the lat/lon projection or the system becomes null.
               try {
                  return new ReferencedCoordinateSystemImpl(datum, new LatLonProjection(gcs.getEllipsoid(), gcs.getUnit()), gcs.getPrimeMeridian());
               } catch (Exception e) {
                  return null;
               }
            } else {
               return null;
            }
         }
      }
   }

   /**
    * Collects the DATUM, SPHEROID, PRIMEM and UNIT pieces from the children of a GEOGCS node. It
    * builds a geographic system only when all four names are present and both the semi-major axis
    * and the unit factor are non-zero; otherwise it returns null. Other keywords are ignored, and
    * a malformed number throws NumberFormatException to the caller.
    */
   static GeographicCoordinateSystem parseGeographicCs(PEFactory.WktNode node) {
      boolean earlyExit = BaseNamedGeodeticObject.earlyExit;
      String spheroidName = null;
      String meridianName = null;
      String unitName = null;
      String datumName = null;
      double semiMajorAxis = 0.0D;
      double spheroidParameter = 0.0D;
      double unitFactor = 0.0D;
      double meridianRadians = 0.0D;
      int i = 0;

      while(i < node.childCount()) {
         PEFactory.WktNode child = node.getChild(i);
         String keyword = child.getKeyword();
         if(keyword.equals("DATUM")) {
            datumName = child.getName();
            // A "D_" prefix is dropped when something follows it, so "D_WGS_1984" becomes
            // "WGS_1984".
            if(datumName.startsWith("D_") && datumName.length() > 2) {
               datumName = datumName.substring(2);
            }

            // The spheroid is expected as the first child of DATUM. Its value splits at the first
            // comma, so "6378137.0,298.257223563" gives 6378137.0 for the semi-major axis and
            // 298.257223563 for the second parameter.
            PEFactory.WktNode spheroid = child.getChild(0);
            if(spheroid.getKeyword().equals("SPHEROID")) {
               spheroidName = spheroid.getName();
               String spheroidValue = spheroid.getValue();
               int comma = spheroidValue.indexOf(44);
               semiMajorAxis = Double.parseDouble(spheroidValue.substring(0, comma));
               spheroidParameter = Double.parseDouble(spheroidValue.substring(comma + 1));
            }
         } else if(keyword.equals("PRIMEM")) {
            meridianName = child.getName();
            // PRIMEM is read in decimal degrees and stored in radians, so 90 becomes about 1.5708.
            meridianRadians = Utilities.decimalDegreesToRadians(Double.parseDouble(child.getValue()));
         } else if(keyword.equals("UNIT")) {
            unitName = child.getName();
            unitFactor = Double.parseDouble(child.getValue());
         }

         ++i;
         if(earlyExit) {
            break;
         }
      }

      // Only the semi-major axis and the unit factor are tested for zero; the second spheroid
      // parameter may be zero.
      if(semiMajorAxis != 0.0D && unitFactor != 0.0D && spheroidName != null && datumName != null && meridianName != null && unitName != null) {
         Ellipsoid ellipsoid = new Ellipsoid(spheroidName, semiMajorAxis, spheroidParameter);
         Datum datum = new Datum(datumName, ellipsoid);
         AngularUnit unit = new AngularUnit(unitName, "", 3, unitFactor);
         PrimeMeridian meridian = new PrimeMeridian(meridianName, meridianRadians);
         return new GeographicCoordinateSystem(unit, datum, meridian);
      }

      return null;
   }

   /**
    * Reads the GEOGCS, PROJECTION and UNIT children of a PROJCS node and finds the projection
    * schema whose PE projection name matches exactly. It then fills the schema's parameters from
    * PARAMETER children and builds a projected system named after the node. A missing piece, an
    * unmatched schema or a missing named parameter gives null. Any exception is printed and also
    * gives null.
    */
   static ReferencedCoordinateSystem parseProjectedCs(PEFactory.WktNode node) {
      boolean earlyExit = BaseNamedGeodeticObject.earlyExit;
      double unitFactor = 0.0D;
      String projectionName = null;
      String unitName = null;
      GeographicCoordinateSystem gcs = null;
      String csName = node.getName();
      if(csName == null) {
         csName = "";
      }

      try {
         int i = 0;

         while(i < node.childCount()) {
            PEFactory.WktNode child = node.getChild(i);
            String keyword = child.getKeyword();
            if(keyword.equals("GEOGCS")) {
               gcs = parseGeographicCs(child);
            } else if(keyword.equals("PROJECTION")) {
               projectionName = child.getName();
            } else if(keyword.equals("UNIT")) {
               unitName = child.getName();
               unitFactor = Double.parseDouble(child.getValue());
            }

            ++i;
            if(earlyExit) {
               break;
            }
         }

         if(unitName == null || unitFactor == 0.0D || projectionName == null || gcs == null) {
            return null;
         }

         Iterator schemas = GeodeticDatabase.getDatabase().getProjectionSchemaTable().iterator();
         ProjectionSchema schema = null;

         // A non-matching schema is reset to null, so running off the end of the table leaves
         // schema null.
         while(schemas.hasNext()) {
            schema = (ProjectionSchema)schemas.next();
            if(schema.getPEProjectionName().equals(projectionName) && !earlyExit) {
               break;
            }

            schema = null;
         }

         if(schema == null) {
            return null;
         } else {
            // The array keeps at least one slot even when the schema takes no parameters.
            int parameterCount = schema.getNumberOfParameters();
            if(parameterCount == 0) {
               parameterCount = 1;
            }

            String[] parameters = new String[parameterCount];
            i = 0;

            while(i < schema.getNumberOfParameters()) {
               String peString = schema.getParameterSchema(i).getPEString();
               // Parameters whose PE string is empty are not looked up and stay null in the array.
               // A named parameter missing from the text aborts with null.
               if(!peString.equals("") || earlyExit) {
                  String parameterValue = findParameterValue(peString, node);
                  if(parameterValue == null) {
                     return null;
                  }

                  parameters[i] = parameterValue;
               }

               ++i;
               if(earlyExit) {
                  break;
               }
            }

            // The linear unit comes from the PROJCS UNIT and the angular unit from the nested
            // geographic system. Parameter strings are passed unparsed.
            Projection projection = (Projection)schema.useSchema(new LinearUnit(unitName, "", 3, unitFactor), gcs.getUnit(), parameters, 0);
            if(projection == null) {
               return null;
            }

            if(gcs == null) {
               return null;
            }

            GeodeticDatabase database = GeodeticDatabase.getDatabase();
            String gcsName = database.findGCSName(gcs);
            ReferencedDatum datum = null;
            if(gcsName != null) {
               Iterator datums = database.findReferencedDatums(gcsName);
               if(datums.hasNext()) {
                  datum = (ReferencedDatum)datums.next();
               }
            }

            if(datum == null) {
               datum = new ReferencedDatum(gcs);
            }

            // The node name is passed for each of the three name arguments.
            return new ReferencedCoordinateSystemImpl(datum, projection, null, csName, csName, csName, 0);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Returns the value of the first direct PARAMETER child whose name matches exactly, e.g.
    * "500000.0" for PARAMETER["False_Easting",500000.0]. Deeper nodes are not searched, and no
    * match gives null.
    */
   static String findParameterValue(String parameterName, PEFactory.WktNode node) {
      int i = 0;

      while(i < node.childCount()) {
         PEFactory.WktNode child = node.getChild(i);
         if(child.getKeyword().equals("PARAMETER") && child.getName().equals(parameterName)) {
            return child.getValue();
         }

         ++i;
         if(BaseNamedGeodeticObject.earlyExit) {
            break;
         }
      }

      return null;
   }

   /**
    * Expects the geographic system as child 0 and the transformation method as child 2 of the
    * datum node. The method name selects a datum-transformation schema, and the result is null if
    * none matches. The system from child 0 is passed on even if it parsed to null.
    */
   static ReferencedDatum parseDatum(PEFactory.WktNode node) {
      boolean earlyExit = BaseNamedGeodeticObject.earlyExit;
      PEFactory.WktNode child = node.getChild(0);
      GeographicCoordinateSystem gcs = parseGeographicCs(child);
      child = node.getChild(2);
      String methodName = child.getName();
      Iterator schemas = GeodeticDatabase.getDatabase().getDatumTransformationSchemaTable().iterator();
      VariableSchema schema = null;

      while(schemas.hasNext()) {
         schema = (VariableSchema)schemas.next();
         if(schema.getPEString().equals(methodName) && !earlyExit) {
            break;
         }

         schema = null;
      }

      if(schema == null) {
         return null;
      } else {
         int parameterCount = schema.getNumberOfParameters();
         if(parameterCount == 0) {
            parameterCount = 1;
         }

         String[] parameters = new String[parameterCount];
         // Slot 0 starts as an empty string, so the first entry is non-null when the schema has no
         // parameters or its first PE string is empty.
         parameters[0] = new String("");
         int i = 0;

         while(i < schema.getNumberOfParameters()) {
            String peString = schema.getParameterSchema(i).getPEString();
            // Unlike projected parameters, a PARAMETER missing here stores null and parsing
            // continues.
            if(!peString.equals("") || earlyExit) {
               parameters[i] = findParameterValue(peString, node);
            }

            ++i;
            if(earlyExit) {
               break;
            }
         }

         // The parameter strings are wrapped as a row, from which the schema builds the
         // transformation.
         GeodeticRow row = new GeodeticRow(parameters);
         DatumTransformation transformation = null;

         try {
            transformation = (DatumTransformation)schema.useSchema(row, 0);
         } catch (InvalidRowDataException e) {
            // the datum is created without a transformation
         }

         return new ReferencedDatum(gcs, transformation);
      }
   }
}
