/*
 * Adapts an SDE layer to the BaseFeatureClass contract. The constructor reads the layer's extent
 * and column descriptions into fields. Queries are then served by id through getData, through
 * cursors from search, or through server-side log files from select. Search picks among a
 * client-filtered attribute query, a client-filtered envelope query and a server spatial query
 * built by buildSpatialFilters, depending on relation support, the spatial index and how much of
 * the layer the search covers. Every query path runs where clauses through preparseWhereClause and
 * asks for columns through getColumnNames, which adds the row id column that getRowIdColumnName
 * resolves lazily.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilterCursor;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.qb.BasePreParser;
import com.esri.mo2.data.qb.QBException;
import com.esri.mo2.data.qb.QCompileException;
import com.esri.mo2.data.qb.QSyntaxException;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.data.sql.SQLParser;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SDEPoint;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeDate;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeExtent;
import com.esri.sde.sdk.client.SeFilter;
import com.esri.sde.sdk.client.SeLayer;
import com.esri.sde.sdk.client.SeLog;
import com.esri.sde.sdk.client.SeObjectId;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRegistration;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.client.SeShape;
import com.esri.sde.sdk.client.SeShapeFilter;
import com.esri.sde.sdk.client.SeSqlConstruct;
import com.esri.sde.sdk.client.SeTable;

import java.awt.geom.Area;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * A BaseFeatureClass wrapping a ESRI SDE spatial layer.
 *
 *
 */
final class SdeFeatureClass extends BaseFeatureClass {

    /**
     * Connection used for every table description, query, log file and registration lookup; its
     * release is also read to decide where-clause support and how the row id column is found.
     */
    private SeConnection connection;

    /**
     * the SDE layer wrapped by this feature class.
     */
    private SeLayer      layer;

    /**
     * SDE name passed in by the caller, kept apart from the display name given to setName.
     */
    private String       featureClassName;

    /**
     * fall back row id column name when none comes from the registration.
     */
    private static final String rowIdColumnDefault        = "SE_ROW_ID";

    /**
     * Row id column name, resolved on first use by getRowIdColumnName and cached; null until then.
     */
    private String              rowIdColumn;

    /**
     * True only when rowIdColumn came from the layer registration; buildFieldsFrom keeps the row
     * id column as a field only in that case.
     */
    private boolean      rowIdFromRegistration = false;

    /**
     * Preparser to enforce gmt to local timezone conversion of timestamps.
     */
    private static TimestampPreParser preParser;


    /**
     * construct an SdeFeatureClass for the given connection and layer.
     *
     * @throws SeException
     */

    SdeFeatureClass(String name, CoordinateSystem cs, String sdeFcName,
            SeConnection conn, SeLayer layer, int featureType)
            throws SeException {
        super();

        // Connection and layer must be set before buildFields runs, since qualifying column names
        // asks the connection for its release and the layer for its qualified name.
        connection = conn;
        this.layer = layer;

        featureClassName = sdeFcName;
        // The preparser is static, so each construction replaces the shared one, and where clauses
        // of every instance render timestamps through the connection of the most recently built
        // instance.
        preParser = new TimestampPreParser(connection);

        SeExtent sdeExtent = this.layer.getExtent();
        Envelope extent = null;
        // An empty SDE extent leaves the extent null. Otherwise the envelope takes origin plus
        // width and height: min (10, 20) and max (30, 50) become Envelope(10, 20, 20, 30).
        if (false == sdeExtent.isEmpty()) {
            extent = new Envelope(sdeExtent.getMinX(), sdeExtent.getMinY(),
                    sdeExtent.getMaxX() - sdeExtent.getMinX(),
                    sdeExtent.getMaxY() - sdeExtent.getMinY());
        }
        setExtent(extent);

        // Assign the name
        setName(name);

        // Assign the feature type
        setFeatureType(featureType);

        // Assign the fields
        setFields(buildFields());

        // Assign the coordinate system
        setCoordinateSystem(cs);

        // Assign the coordinate system status
        if (cs != null) {
            // Status is only ever set to true here; with a null coordinate system it keeps
            // whatever the base class starts with.
            setCoordinateSystemStatus(true);
        }

    }

    public void dispose() {
    }

    SeConnection getConnection() {
        return connection;
    }


    /**
     * Resolves once and caches. For servers of major release 8 or later, the registration of the
     * table named getName() is read; a lookup failure is only printed and treated as a missing
     * name. The flag is raised up front so the success path keeps it.
     */
    String getRowIdColumnName() {

        if (rowIdColumn == null) {
            rowIdFromRegistration = true;
            if (connection.getRelease().getMajor() >= 8) {
                SeRegistration reg;
                try {
                    reg = new SeRegistration(connection, getName());
                    rowIdColumn = reg.getRowIdColumnName();
                }
                catch (SeException e) {
                    e.printStackTrace();
                }
            }
            // A null or blank result, or any server before release 8, falls back to SE_ROW_ID and
            // clears the flag, so a whitespace-only registration value never becomes the column
            // name.
            if (rowIdColumn == null || rowIdColumn.trim().length() == 0) {
                rowIdFromRegistration = false;
                rowIdColumn = rowIdColumnDefault;
            }
        }

        return rowIdColumn;
    }


    /**
     * Only meaningful after getRowIdColumnName has run, since the flag is set during that lookup.
     */
    boolean isRowIdFromRegistration() {
        return rowIdFromRegistration;
    }


    String getSpatialColumn() {
        return layer.getSpatialColumn();
    }

    /**
     * Overriden to enable the support of \" where \" clause only if the
     * server release description mentions ArcInfo.
     *
     * @return a flag indicating the levels of an underlying
     *         data source to support where clause filters.
     */
    public int getWhereClauseSupport() {

        int ret = 0;

        // Only the release description is checked: any description containing ArcInfo gives 1 and
        // every other server gives 0. The value decides both qualified column names in
        // qualifyColumnName and the extra checks in preparseWhereClause.
        if (connection.getRelease().getDesc().indexOf("ArcInfo") >= 0) {
            ret = 1;
        }

        return ret;
    }

    /**
     * Gets the SDE name of the feature class.
     *
     * @return String the SDE name of the feature class.
     */
    String getFeatureClassName() {
        return featureClassName;
    }

    /**
     * Describes the layer's table and turns every column, the row id column included, into an
     * SdeField carrying a java.sql.Types code. It returns null when describe gives null. Unlisted
     * column types keep 0 and shape columns get -98, unlike buildFieldsFrom, which gives -98 to
     * any unlisted type.
     */
    private BaseFields buildFields() throws SeException {

        BaseFields fields = null;

        SeTable table = new SeTable(connection, layer.getQualifiedName());
        SeColumnDefinition[] colDefs = table.describe();

        if (colDefs != null) {

            // Create the fields
            fields = new BaseFields();

            for (int i = 0; i < colDefs.length; i++) {

                int type = 0;
                switch (colDefs[i].getType()) {

                case SeColumnDefinition.TYPE_INT16: {

                    type = Types.SMALLINT;
                    break;
                }

                case SeColumnDefinition.TYPE_INT32: {

                    type = Types.INTEGER;
                    break;
                }

                case SeColumnDefinition.TYPE_FLOAT32: {

                    type = Types.FLOAT;
                    break;
                }

                case SeColumnDefinition.TYPE_FLOAT64: {

                    type = Types.DOUBLE;
                    break;
                }

                case SeColumnDefinition.TYPE_STRING:
                case SeColumnDefinition.TYPE_NSTRING: {

                    type = Types.VARCHAR;
                    break;
                }

                case SeColumnDefinition.TYPE_BLOB: {

                    type = Types.BLOB;
                    break;
                }

                case SeColumnDefinition.TYPE_DATE: {

                    type = Types.DATE;
                    break;
                }

                case SeColumnDefinition.TYPE_SHAPE: {

                    type = -98;
                    break;
                }

                default:
                    break;
                } // end switch

                // Get the field name
                String name = colDefs[i].getName();

                // Each field keeps the raw column name plus the qualified, lower-cased form from
                // qualifyColumnName, along with size, scale and row id type from the definition.
                SdeField field = new SdeField(name, qualifyColumnName(name), type,
                        colDefs[i].getSize(), colDefs[i].getScale(),
                        colDefs[i].getRowIdType());

                fields.addField(field);

            } // end for
        } // end if

        return fields;
    }


    /**
     * Without where-clause support, the column is prefixed with the layer's qualified name; the
     * result is always lower-cased. For layer OWNER.ROADS and column NAME that gives
     * owner.roads.name, or just name when support is 1.
     */
    private final String qualifyColumnName(String s)
            throws SeException {

        String qualified = s;
        if (getWhereClauseSupport() == 0) {
            qualified = layer.getQualifiedName() + '.' + s;
        }
        return qualified.toLowerCase();
    }

    /**
     * Returns a Feature using a BaseFeature for the given QueryID or DataID.
     */
    public Identifiable getData(Comparable id) {
        // The base class is asked first; the server is queried only when it returns null.
        Identifiable ret = super.getData(id);

        // if not found in the cache, must get it from the DB
        if (ret == null) {

            // The id must be a DataID. This cast sits outside the try, so an id of another type
            // throws to the caller instead of yielding null.
            int nativeId = ((DataID) id).getID();

            // Build a string array of columns to be retreived
            String[] columnNames = getColumnNames(getFields());

            SeRow row = null;
            SeQuery query = null;
            try {
                query = new SeQuery(connection);

                SeObjectId oid = new SeObjectId(nativeId);
                // The row is fetched by object id from the qualified layer, with every field's
                // column plus the row id column from getColumnNames. describeColumns then reads
                // the definitions of exactly the columns fetched.
                row = query.fetchRow(layer.getQualifiedName(), oid, columnNames);

                SeColumnDefinition[] columnDefs = describeColumns(query);

                BaseFields fields = buildFieldsFrom(columnDefs);

                // The geometry builder is chosen from this class's feature type, and the row is
                // fully read before the query is closed on the next step.
                ret = (new SdeFeature(SdeGeometryBuilder.createBuilder(getFeatureType()),
                        this, row, columnDefs, fields));

                query.close();
            }
            catch (Exception sdeex) {
                // Any failure is logged, the query is closed and null is returned.
                MessageCentre.get().log(this, sdeex);
                // Close errors are logged too, so server failures never leave getData as
                // exceptions; the caller just receives null.
                if (query != null) {
                    try {
                        query.close();
                    }
                    catch (Exception e) {
                        MessageCentre.get().log(this, e);
                    }
                }
            }
        }

        return ret;
    }


    /**
     * Returns the names of the given fields in order and appends the row id column only when no
     * field matches it case-insensitively. Fields NAME and SHAPE with row id OBJECTID give NAME,
     * SHAPE, OBJECTID; fields objectid and NAME come back unchanged.
     */
    String[] getColumnNames(Fields fields) {
        /*
         * need to check if the row id column is included in the list of
         * columns.
         */

        int numCols = fields.getNumFields();
        boolean hasRowIdCol = false;

        String rowIdColName = getRowIdColumnName();

        LinkedList colNameList = new LinkedList();

        for (int i = 0; i < numCols; i++) {

            String colName = fields.getField(i).getName();

            colNameList.add(colName);
            // Once a match is found, the flag stays true for the rest of the loop.
            hasRowIdCol = hasRowIdCol ? true
                    : colName.equalsIgnoreCase(rowIdColName);
        }

        if (false == hasRowIdCol) // add the row id column
        {
            colNameList.add(rowIdColName);
        }

        String[] colNames = new String[colNameList.size()];
        colNameList.toArray(colNames);

        return colNames;
    }

    String getQualifiedName() {

        String qualifiedName = null;

        try {
            // A failure is only printed, so callers receive null when the layer cannot supply its
            // qualified name.
            qualifiedName = layer.getQualifiedName();
        }
        catch (SeException ex) {
            ex.printStackTrace();
        }

        return qualifiedName;
    }

    String getTableName() {
        return layer.getTableName();
    }

    String getCreationKeyword() {
        return layer.getCreationKeyword();
    }

    String getDescription() {
        return layer.getDescription();
    }


    /**
     * Definitions are read by index from 0 to getNumColumns() minus 1, so element j describes the
     * query's j-th column; a query with no columns gives an empty array.
     */
    SeColumnDefinition[] describeColumns(SeQuery query) throws SeException {
        SeColumnDefinition[] columnDefs;
        int numCols = query.getNumColumns();
        columnDefs = new SeColumnDefinition[numCols];

        // Get the description for each column in the query
        for (int j = 0; j < numCols; j++) {
            columnDefs[j] = query.describeColumn(j);
        }

        return columnDefs;
    }

    /**
     * Counterpart of buildFields(), used to create a fields object out of
     * the SeColumnDefinitions of a query.
     */
    BaseFields buildFieldsFrom(SeColumnDefinition[] colDefs)
            throws SeException {
        // Unlike buildFields, the result can be shorter than colDefs, because a fallback row id
        // column is skipped, so field positions need not match column positions.
        BaseFields fields = new BaseFields();

        for (int i = 0; i < colDefs.length; i++) {

            // Get the field name
            String name = colDefs[i].getName();

            /**
             * don't include the RowIdColumnName field if its value came from
             * the default fall back value (rather than the registration
             * resultset).
             */
            if (false == name.equalsIgnoreCase(getRowIdColumnName()) || true == isRowIdFromRegistration())
            {

                // The type mapping mirrors buildFields except for the default branch below.
                int type = 0;
                switch (colDefs[i].getType()) {

                case SeColumnDefinition.TYPE_INT16: {

                    type = Types.SMALLINT;
                    break;
                }

                case SeColumnDefinition.TYPE_INT32: {

                    type = Types.INTEGER;
                    break;
                }

                case SeColumnDefinition.TYPE_FLOAT32: {

                    type = Types.FLOAT;
                    break;
                }

                case SeColumnDefinition.TYPE_FLOAT64: {

                    type = Types.DOUBLE;
                    break;
                }

                case SeColumnDefinition.TYPE_STRING:
                case SeColumnDefinition.TYPE_NSTRING: {

                    type = Types.VARCHAR;
                    break;
                }

                case SeColumnDefinition.TYPE_BLOB: {

                    type = Types.BLOB;
                    break;
                }

                case SeColumnDefinition.TYPE_DATE: {

                    type = Types.DATE;
                    break;
                }

                default:
                    // Any type not listed above, the shape column included, is given -98 here.
                    type = -98;
                    break;
                } // end switch

                SdeField field = new SdeField(name, qualifyColumnName(name), type,
                        colDefs[i].getSize(), colDefs[i].getScale(),
                        colDefs[i].getRowIdType());

                fields.addField(field);

            } // end SDE_ROWID_COLUMN excluding if statement

        } // end for

        return fields;
    }


    static final Date toLocalTime(Date gmtTime) {
        // Reads the instant's wall-clock time in GMT and returns the instant that shows the same
        // wall-clock time in the JVM's default zone.
        return shiftTimeZone(gmtTime, TimeZone.getTimeZone("GMT0"),
                TimeZone.getDefault());
    }


    static final Date toGmtTime(Date localTime) {
        // Reverse of toLocalTime: the local wall-clock reading is kept and reinterpreted as GMT.
        return shiftTimeZone(localTime, TimeZone.getDefault(),
                TimeZone.getTimeZone("GMT0"));
    }


    /**
     * Copies the calendar fields read in the source zone into a calendar of the target zone. The
     * wall-clock reading stays the same while the instant moves by the zone difference. With a
     * default zone of UTC+2, toLocalTime of 12:00 GMT returns the instant that reads 12:00 local,
     * which is 10:00 GMT. Milliseconds are always reset to zero.
     */
    private static final Date shiftTimeZone(Date date, TimeZone from, TimeZone to) {
        GregorianCalendar calSource = new GregorianCalendar(from);
        calSource.setTime(date);
        int sec = calSource.get(Calendar.SECOND);
        int ms = 0;
        int min = calSource.get(Calendar.MINUTE);
        int hour = calSource.get(Calendar.HOUR_OF_DAY);
        int dayOfMonth = calSource.get(Calendar.DAY_OF_MONTH);
        int month = calSource.get(Calendar.MONTH);
        int year = calSource.get(Calendar.YEAR);
        int dayOfWeek = calSource.get(Calendar.DAY_OF_WEEK);
        int dayOfYear = calSource.get(Calendar.DAY_OF_YEAR);

        GregorianCalendar calDestination = new GregorianCalendar(to);
        calDestination.set(year, month, dayOfMonth, hour, min, sec);

        // Day of week and day of year come from the same source date, so they name the same
        // calendar day as the fields set above.
        calDestination.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calDestination.set(Calendar.DAY_OF_YEAR, dayOfYear);
        calDestination.set(Calendar.MILLISECOND, ms);
        date = calDestination.getTime();

        return date;
    }


    /**
     * Runs a where clause through three stages: the default preparse, the SQL syntax check and the
     * timestamp preparse. It returns null when checkWhere rejects the clause, while a
     * ParseException from that check is swallowed and processing goes on.
     */
    String preparseWhereClause(Fields subFields, String where)
    throws QSyntaxException, QCompileException, ParseException,
    SdeCovsWhereException {
        String whereClause = "";

        try {
            // Any failure of the default preparse, whatever its type, is reported as a
            // QSyntaxException.
            whereClause = QueryEnvironment.preparse(where);
        }
        catch (Exception ex) {
            throw new QSyntaxException();
        }

        try {
            if (!SQLParser.checkWhere(whereClause)) {
                return null; // invalid where clause
            }
        }
        catch (com.esri.mo2.data.sql.ParseException e) {
        }
        catch (Throwable e) {
            throw new QSyntaxException();
        }

        // In this pass the static TimestampPreParser rewrites ts predicates into server date
        // strings; its ParseException is not caught here and reaches the caller.
        whereClause = QueryEnvironment.preparse(whereClause, preParser);

        whereClause = whereClause.trim();

        // For ArcInfo servers only, a clause containing both // and ( has every opening
        // parenthesis replaced by a space. A clause still longer than 320 characters after that is
        // rejected with SdeCovsWhereException.
        if (getWhereClauseSupport() == 1) {
            if (whereClause.indexOf("//") >= 0 && whereClause.indexOf("(") >= 0) {
                whereClause = whereClause.replace('(', ' ');
            }
            if (whereClause.length() > 320) {
                throw new SdeCovsWhereException(whereClause);
            }
        }

        MessageCentre.get().log(this,
                "SDE.search: where='" + whereClause + "'", 0);

        return whereClause;
    }


    /**
     * maps SpatialFilter spatial relation types to SeFilter method
     * flags, -1 if not supported.
     */
    private int mapSpatialRelation(int relop) {

        // Codes are plain integers on both sides, and every relation not listed, including
        // negatives and values above 32, returns -1. Several relations share a code; for example
        // 8, 9 and 23 all give 5. Callers treat -1 as the signal to fall back to a client-side
        // check.
        switch (relop) {

        case 0:
            return 0;

        case 1:
            return 6;

        case 2:
            return -1;

        case 3:
            return -1;

        case 4:
            return 10;

        case 5:
            return 9;

        case 6:
            return 7;

        case 7:
            return -1;

        case 8:
            return 5;

        case 9:
            return 5;

        case 10:
            return 15;

        case 11:
            return -1;

        case 12:
            return -1;

        case 13:
            return -1;

        case 14:
            return 7;

        case 15:
            return -1;

        case 16:
            return -1;

        case 17:
            return -1;

        case 18:
            return 7;

        case 19:
            return 7;

        case 20:
            return -1;

        case 21:
            return 7;

        case 22:
            return -1;

        case 23:
            return 5;

        case 24:
            return -1;

        case 25:
            return -1;

        case 26:
            return -1;

        case 27:
            return -1;

        case 28:
            return 10;

        case 29:
            return -1;

        case 30:
            return -1;

        case 31:
            return -1;

        case 32:
            return 9;

        default:
            return -1;
        }
    }


    /**
     * Builds a single SeShapeFilter from the filter's geometry after fitting it to the layer
     * extent. A multipoint keeps only points inside the extent, a polygon is intersected with it
     * and a polyline clipped to it, and an empty result becomes a nil shape. Any geometry that is
     * neither MultiPoint nor Polygon is cast to Polyline. SeExceptions are logged rather than
     * thrown.
     */
    SeFilter[] buildSpatialFilters(SpatialFilter filter) {

        SeFilter[] filters = null;

        try {

            // create the spatial type of this data layer
            SeShape shape = new SeShape(layer.getCoordRef());

            // retrieve geometric information from the geometry key
            FeatureGeometry geometry = filter.getGeometry();

            // The layer extent bounds every search shape built below.
            Envelope extent = getExtent();

            if (geometry instanceof MultiPoint) {

                PointCollection collection = ((MultiPoint) geometry)
                        .getPoints();
                PointCollection newCollection = new BasePointsArray();

                for (int i = 0; i < collection.size(); i++) {

                    Point p = collection.getPoint(i);
                    if (extent.contains(p)) {
                        newCollection.addPoint(p);
                    }
                }

                // Generate the search shape
                if (newCollection.size() != 0) {

                    double[] x = newCollection.getX();
                    double[] y = newCollection.getY();

                    SDEPoint[] sdePoints = new SDEPoint[x.length];
                    for (int i = 0; i < x.length; i++) {
                        sdePoints[i] = new SDEPoint(x[i], y[i]);
                    }


                    shape.generatePoint(x.length, sdePoints);
                }
                // Is nill query
                else {
                    // No point falls inside the layer extent, so the shape is made nil rather than
                    // given zero points.
                    shape.makeNil();
                }
            }

            // else is Polygon
            else {
                if (geometry instanceof Polygon) {

                    Polygon intersectingShape = ((Polygon) geometry)
                            .intersection(extent);

                    // A null intersection means the polygon misses the layer extent, and the shape
                    // becomes nil.
                    if (intersectingShape != null) {

                        // Build an Area based on the shape
                        Area shapeArea = BasePolygon.createArea(intersectingShape);

                        // Create an intersection polygon based on the areas
                        intersectingShape = new BasePolygon(shapeArea);

                        // Get the rings for the intersecting shape
                        Ring[] exteriorRings = intersectingShape
                                .getExteriorRings();

                        // Create list
                        ArrayList spdPoints = new ArrayList();

                        // Total number of points
                        int totalNumPoints = 0;

                        // Generate the part offsets
                        int[] partOffsets = new int[exteriorRings.length];

                        // For each exterior ring
                        for (int i = 0; i < exteriorRings.length; i++) {

                            // Assign the parte offset
                            partOffsets[i] = totalNumPoints;

                            // Get the interior rings, before the exterior ring is replaced
                            Ring[] interiorRings = intersectingShape
                                    .getInteriorRings(exteriorRings[i]);

                            // Ensure rings are in the right orientation
                            if (exteriorRings[i].getArea() < 0) {

                                // Ensure clockwise
                                PointCollection points = exteriorRings[i]
                                        .getPoints();
                                // Exterior rings with negative area are reversed here, and
                                // interior rings with positive area are reversed below, so outer
                                // and inner rings always end up wound in opposite directions.
                                points.reverse();

                                exteriorRings[i] = new BaseRing(points);

                            }

                            // Get the points
                            PointCollection points = exteriorRings[i]
                                    .getPoints();
                            double[] x = points.getX();
                            double[] y = points.getY();

                            // Add the outer ring
                            for (int j = 0; j < x.length; j++) {
                                // Points are appended exterior ring first and then its holes,
                                // while partOffsets gets one entry per exterior ring, so holes
                                // belong to the preceding part. Two exterior rings of 5 and 4
                                // points, the first with a 4-point hole, give offsets 0 and 9 and
                                // 13 points in all.
                                spdPoints.add(new SDEPoint(x[j], y[j]));
                                totalNumPoints++;
                            }

                            // For each inner ring
                            if (interiorRings != null) {

                                for (int j = 0; j < interiorRings.length; j++) {

                                    // Ensure rings are in the right
                                    // orientation
                                    if (interiorRings[j].getArea() > 0) {

                                        // Ensure counterclockwise
                                        PointCollection ringPoints = interiorRings[j]
                                                .getPoints();
                                        ringPoints.reverse();

                                        interiorRings[j] = new BaseRing(ringPoints);

                                    }


                                    // Get the points
                                    points = interiorRings[j].getPoints();
                                    x = points.getX();
                                    y = points.getY();

                                    // Add the inner ring
                                    for (int k = 0; k < x.length; k++) {
                                        spdPoints
                                                .add(new SDEPoint(x[k], y[k]));
                                        totalNumPoints++;

                                    }
                                } // end inner ring loop

                            } // end if statement
                        } // end outer ring loop

                        // Create the SDEPoint array
                        SDEPoint[] sdeRings = new SDEPoint[spdPoints.size()];
                        spdPoints.toArray(sdeRings);

                        // Total point count, part count (exterior rings only), offsets and points
                        // are passed in that order.
                        shape.generatePolygon(sdeRings.length,
                                exteriorRings.length, partOffsets, sdeRings);

                        // Is nill query
                    }
                    else {
                        shape.makeNil();
                    }

                    // else polyline
                }
                else {

                    int j, k;
                    // Any geometry reaching here is cast to Polyline; a null clip result means
                    // nothing lies inside the extent.
                    Polyline intersectingShape = (Polyline) ((Polyline) geometry)
                            .clip(extent);

                    if (intersectingShape != null) {

                        Path[] paths = intersectingShape.getPaths();
                        int totalNumPoints = 0;
                        int[] partOffsets = new int[paths.length];
                        ArrayList spdPoints = new ArrayList();

                        // Each path becomes one part: paths of 3 and 2 points give offsets 0 and 3
                        // and 5 points in all.
                        for (j = 0; j < paths.length; j++) {
                            partOffsets[j] = totalNumPoints;

                            double[] x = paths[j].getPoints().getX();
                            double[] y = paths[j].getPoints().getY();

                            for (k = 0; k < x.length; k++) {
                                spdPoints.add(new SDEPoint(x[k], y[k]));
                                totalNumPoints++;
                            }
                        }

                        // Create the SDEPoint array
                        SDEPoint[] sdeRings = new SDEPoint[spdPoints.size()];
                        spdPoints.toArray(sdeRings);

                        shape.generateLine(sdeRings.length, paths.length,
                                partOffsets, sdeRings);

                        // Is nill query
                    }
                    else {
                        shape.makeNil();
                    }
                } // end else polyline
            } // end else polygon


            // Build shape filter
            filters = new SeFilter[1];
            // An unsupported relation throws a RuntimeException, which passes through the
            // SeException handler to the caller. select and searchSpatial only reach this method
            // with relations that map to a code.
            int relation = filter.getSpatialRelation();
            int method = mapSpatialRelation(relation);
            if (method == -1) {
                throw new RuntimeException("MOJ spatial relation type"
                        + String.valueOf(relation)
                        + "is not supported in SDE");
            }
            else {
                // The filter names the qualified layer and its spatial column, with the mapped
                // method code.
                filters[0] = new SeShapeFilter(layer.getQualifiedName(),
                        getSpatialColumn(), shape, method);
            }
        }
        catch (SeException ex) {
            MessageCentre.get().log(this, ex);
        }

        return filters;
    }

    /**
     * select the set of rows that meet the given criteria, which is a specialized SelectionSet posts these rows to a
     * SDE log file.
     *
     * @param filt
     *            the QueryFilter to use to retrieve a set of rows.
     *
     * @return a SelectionSet containing the DataIDs of the rows that met the criteria.
     */
    public SelectionSet select(QueryFilter filt) {

        // unsupported spatial relations and pre-8 servers fall back to search()
        boolean resort_to_method_Search = false;
        if (filt instanceof SpatialFilter) {
            SpatialFilter filter = (SpatialFilter) filt;
            int relation = filter.getSpatialRelation();
            int method = mapSpatialRelation(relation);
            if (method == -1) {
                resort_to_method_Search = true;
            }
        }
        if (false == resort_to_method_Search
                && connection.getRelease().getMajor() < 8) {
            resort_to_method_Search = true;
        }

        if (true == resort_to_method_Search) {
            return new BaseSelectionSet(this, this.search(filt));

        }
        else {

            // Otherwise the server records the matching rows in a freshly named log file targeted
            // at the layer's spatial column, and SdeSelectionSet reads them back through SdeLog.
            // The steps run in a fixed order: execute, close the query, close the log, commit,
            // then build the selection set.
            SdeSelectionSet selectionSet = null;

            SeQuery query = null;
            SeLog logFile = null;
            try {
                String whereClause = filt.getWhereClause();
                Fields subFields = filt.getSubFields();
                // Null or blank where clauses become empty text. Other clauses go through
                // preparseWhereClause, which may return null when the syntax check rejects them.
                if (whereClause == null || whereClause.trim().length() == 0) {
                    whereClause = "";
                }
                else {
                    whereClause = preparseWhereClause(subFields, whereClause);
                }

                SeSqlConstruct sql = new SeSqlConstruct(
                        layer.getQualifiedName(), whereClause);

                // Get the queried field names
                String[] columns = getColumnNames(subFields);

                logFile = new SeLog(connection);
                // The log gets a generated name before it is targeted at the layer and opened with
                // argument 3.
                logFile.makeName();

                logFile.setTargetAsLayer(layer.getQualifiedName(),
                        layer.getSpatialColumn());
                logFile.openLog(3);

                query = new SeQuery(connection, columns, sql);

                query.prepareQuery();

                if (filt instanceof SpatialFilter) {
                    // Spatial constraints are added between prepareQuery and execute, using the
                    // single filter from buildSpatialFilters.
                    query.setSpatialConstraints((short) 3, false,
                            buildSpatialFilters(((SpatialFilter) filt)));
                }

                // The log is attached before execute so the query can record its matching rows in
                // it.
                query.setLogfile(logFile, true);

                query.execute();
                query.close();

                logFile.close();



                // The commit comes only after both the query and the log are closed; the selection
                // set is built last.
                connection.commitTransaction();

                selectionSet = new SdeSelectionSet(this, new SdeLog(logFile));



            }
            catch (Exception se) {
                // On any failure the partial log is closed and deleted, and null is returned. The
                // log is only cleaned up when the query had already been created.
                MessageCentre.get().log(this, se);
                if (query != null) {
                    try {
                        query.close();// close before the log file.
                        if (logFile != null) {
                            logFile.close();
                            logFile.delete();
                        }
                    }
                    catch (Exception e) {
                        MessageCentre.get().log(this, e);
                    }
                }
            }

            return selectionSet;
        }
    }

    /**
     * Returns a Cursor of all of the results
     */
    public Cursor search(QueryFilter filt) {

        // perform a spatial search
        if (filt instanceof SpatialFilter) {
            // Spatial filters go through searchSpatial; any other filter becomes a plain attribute
            // query.
            return searchSpatial((SpatialFilter) filt);
        }

        // execute regular query
        return executeQuery(filt);
    }

    private Cursor searchSpatial(SpatialFilter filter) {
        // Chooses among four outcomes from how the search envelope overlaps the layer extent.
        // These are an empty cursor when they do not meet, an envelope query refined on the client
        // for relations mapSpatialRelation cannot express, an attribute query refined on the
        // client when the layer lacks a spatial index or the overlap covers most of the layer, and
        // otherwise a server-side spatial query.
        FeatureGeometry searchShape = filter.getGeometry();

        Envelope spatialBound = searchShape.getEnvelope();

        Envelope bounds = getExtent().calcIntersection(spatialBound);

        Cursor cursor = null;
        // bounds is the overlap of the layer extent with the search shape's envelope; isNothing
        // marks no overlap at all.
        if (bounds.isNothing()) {
            return new EmptyCursor();
        }
        else if (SdeFeatureClass.this.mapSpatialRelation(filter
                .getSpatialRelation()) == -1) {
                        // query by envelope, then weed out with the original filter
                        BaseSpatialFilter envelopeFilter = new BaseSpatialFilter();
                        // The substitute filter keeps the caller's sub fields, skips the cache and
                        // uses relation 0, which maps to a supported code, over the search
                        // geometry's envelope. BaseQueryFilterCursor then checks the returned rows
                        // against the original filter.
                        envelopeFilter.setSubFields(filter.getSubFields());
                        envelopeFilter.setUseCache(false);
                        envelopeFilter
                                .setSpatialRelation(0);

                        // use the envelope of the search geometry
                        envelopeFilter.setGeometry(filter.getGeometry()
                                .getEnvelope());
                        cursor = executeSpatialQuery(envelopeFilter);

                        try {
                            // If wrapping fails, the error is logged and the unrefined envelope
                            // cursor is returned.
                            cursor = new BaseQueryFilterCursor(cursor, filter);
                        }
                        catch (QBException e) {
                            MessageCentre.get().log(this, e);
                        }
        }
        else if (!layer.hasSpatialIndex()
                || (bounds.getArea() >= (getExtent().getArea() * .85))) {

            // execute query
            cursor = executeQuery(filter);

            // An overlap of at least 0.85 of the layer's area takes this path: with a layer extent
            // of area 100, an overlap of 90 comes here and one of 50 goes to the spatial query.
            // The attribute query returns every row matching the where clause, and the wrapping
            // cursor applies the spatial test.
            try {
                cursor = new BaseQueryFilterCursor(cursor, filter);
            }
            catch (QBException e) {
                MessageCentre.get().log(this, e);
            }

            // execute spatial query
        }
        else {

            // execute query
            cursor = executeSpatialQuery(filter);
        }

        return cursor;
    }

    /**
     * Runs a server-side query with the where clause, the columns from getColumnNames and the
     * shape filter from buildSpatialFilters, then hands the open query to SdeCursor. On any
     * failure the error is logged, the query closed and null returned.
     */
    private Cursor executeSpatialQuery(SpatialFilter filter) {

        SeQuery query = null;
        SdeCursor cursor = null;
        try {
            String whereClause = filter.getWhereClause();
            Fields subFields = filter.getSubFields();
            if (whereClause == null || whereClause.trim().length() == 0) {
                whereClause = "";
            }
            else {
                // A where clause that fails the syntax check comes back from preparseWhereClause
                // as null.
                whereClause = preparseWhereClause(subFields, whereClause);
            }

            SeSqlConstruct sql = new SeSqlConstruct(layer.getQualifiedName(),
                    whereClause);

            // Get the queried field names
            String[] columns = getColumnNames(subFields);

            query = new SeQuery(connection, columns, sql);

            query.prepareQuery();

            // Constraints are set after prepareQuery and before execute, the same order select
            // uses.
            query.setSpatialConstraints((short) 3, false,
                    buildSpatialFilters(filter));

            query.execute();

            SeColumnDefinition[] columnDefs = describeColumns(query);

            BaseFields fields = buildFieldsFrom(columnDefs);

            // The query is left open for the cursor; this method closes it only on the failure
            // path.
            cursor = new SdeCursor(this, query, columnDefs, fields);
        }
        catch (Exception se) {

            // Handle any errors
            MessageCentre.get().log(this, se);

            // Close resources
            if (query != null) {
                try {
                    query.close();
                }
                catch (Exception e) {
                    MessageCentre.get().log(this, e);
                }
            }
        }
        return cursor;

    }

    /**
     * Attribute-only counterpart of executeSpatialQuery, with the same where, column and cursor
     * steps but no spatial constraints. Only a null where clause becomes empty here, while blank
     * text still goes through preparseWhereClause.
     */
    private Cursor executeQuery(QueryFilter filter) {

        SeQuery query = null;
        SdeCursor cursor = null;
        try {
            String whereClause = filter.getWhereClause();
            Fields subFields = filter.getSubFields();
            whereClause = (whereClause == null) ? ""
                    : preparseWhereClause(subFields, whereClause);

            SeSqlConstruct sql = new SeSqlConstruct(layer.getQualifiedName(),
                    whereClause);

            // Get the queried field names
            String[] columns = getColumnNames(subFields);

            query = new SeQuery(connection, columns, sql);

            query.prepareQuery();

            query.execute();

            SeColumnDefinition[] columnDefs = describeColumns(query);

            BaseFields fields = buildFieldsFrom(columnDefs);

            // As in executeSpatialQuery, the open query passes to the cursor and is closed here
            // only on failure.
            cursor = new SdeCursor(this, query, columnDefs, fields);
        }
        catch (Exception se) {

            // Handle any errors
            MessageCentre.get().log(this, se);

            // Close resources
            if (query != null) {
                try {
                    query.close();
                }
                catch (Exception e) {
                    MessageCentre.get().log(this, e);
                }
            }
        }
        return cursor;

    }

    /**
     * Timestamp sql predicate preparser that enforces gmt timezone to local (i.e. client JVM) timezone conversion.
     */
    private static final class TimestampPreParser extends BasePreParser {

        /**
         * Connection used to render dates in the server's where-clause syntax.
         */
        SeConnection connection;

        TimestampPreParser(SeConnection conn) {
            connection = conn;
        }

        public String substitute(String datePredName, String predValue)
                throws ParseException {
            String out = null;
            // Only predicates named ts, in any case, are rewritten, and null is returned for every
            // other name. The parsed value is shifted with toLocalTime before being wrapped in an
            // SeDate and rendered for the connection.
            if (datePredName.equalsIgnoreCase("ts")) {
                Date d = QueryEnvironment.parseDate(predValue);
                Date d2 = SdeFeatureClass.toLocalTime(d);
                try {SeDate gmtDate = new SeDate(d2);
                    out = gmtDate.toWhereStr(connection);
                }
                catch (Exception se) {
                    // Rendering errors become a ParseException at offset 0, which
                    // preparseWhereClause passes on to its caller.
                    throw new ParseException(se.toString(), 0);
                }

            }
            return out;
        }
    }

}
