// Stand-in for the SeLocator class of the spatial database server's client SDK (not available
// here): an address locator kept by the server (type 0 a style, 1 a locator on reference data) with
// its properties, and the geocoding that it does. The input fields are the values of "Fields" (with
// "FieldAliases", "FieldsRequired"); with InputAddressType 1 they are those names prefixed by "A".
// A reference row is a candidate by the share of input values equal (ignoring case and outer blanks)
// to its columns "RD.Val.Table1.<field>" (or the column of the field's name) of the table
// "RD.Val.Table1"; the result holds its Shape (a point on the reference shape), Score, Status
// (M matched, U not) and the input values. Mode 1 standardizes: Addr_type "A" and the values
// trimmed and in upper case, in columns prefixed by "A".
package com.esri.sde.sdk.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeLocator implements Cloneable {
    private final SeConnection connection;
    private Store.LocatorData data;

    public SeLocator(SeConnection connection) {
        this.connection = connection;
        this.data = new Store.LocatorData();
    }

    SeLocator(SeConnection connection, Store.LocatorData data) {
        this.connection = connection;
        this.data = data;
    }

    /** A copy whose property changes stay in the copy. */
    public Object clone() throws CloneNotSupportedException {
        SeLocator copy = (SeLocator) super.clone();
        Store.LocatorData d = new Store.LocatorData();
        d.name = data.name;
        d.owner = data.owner;
        d.category = data.category;
        d.description = data.description;
        d.type = data.type;
        d.id = data.id;
        for (String[] p : data.properties)
            d.properties.add(p.clone());
        copy.data = d;
        return copy;
    }

    public void create() throws SeException {
        Store.Db db = connection.db();
        if (data.name == null || data.name.length() == 0)
            throw new SeInvalidValueException("Locator has no name");
        synchronized (db) {
            if (data.owner == null)
                data.owner = connection.owner();
            String key = (data.owner + "." + data.name).toUpperCase();
            if (db.locators.containsKey(key))
                throw Store.error(Store.LOCATOR_EXISTS, "Locator " + data.name + " already exists");
            data.id = db.nextLocatorId++;
            db.locators.put(key, data);
            db.save();
        }
    }

    public String getName() throws SeException {
        return data.name;
    }

    public void setName(String name) {
        data.name = name;
    }

    public String getOwner() throws SeException {
        return data.owner;
    }

    public void setOwner(String owner) {
        data.owner = owner;
    }

    public int getType() throws SeException {
        return data.type;
    }

    public void setType(int type) {
        data.type = type;
    }

    public String getCategory() throws SeException {
        return data.category;
    }

    public void setCategory(String category) {
        data.category = category;
    }

    public String getDescription() throws SeException {
        return data.description;
    }

    public SeObjectId getId() throws SeException {
        return new SeObjectId(data.id);
    }

    public void setPropertiesValues(int count, String[] names, String[] values) throws SeException {
        if (names.length < count || values.length < count)
            throw new SeInvalidValueException("Fewer names or values than " + count);
        data.properties.clear();
        for (int i = 0; i < count; i++)
            data.properties.add(new String[] { names[i], values[i] });
    }

    public String[] getProperties() throws SeException {
        String[] names = new String[data.properties.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = data.properties.get(i)[0];
        return names;
    }

    public String[] getValues() throws SeException {
        String[] values = new String[data.properties.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = data.properties.get(i)[1];
        return values;
    }

    /** Every value of a property, null when it has none. */
    public String[] getProperty(String name) throws SeException {
        List<String> values = new ArrayList<>();
        for (String[] p : data.properties)
            if (p[0].equalsIgnoreCase(name))
                values.add(p[1]);
        return values.isEmpty() ? null : values.toArray(new String[0]);
    }

    public String getSingleProperty(String name) throws SeException {
        String[] values = getProperty(name);
        return values == null ? null : values[0];
    }

    /** Replaces every value of the property by this one. */
    public void setSingleProperty(String name, String value) throws SeException {
        for (int i = 0; i < data.properties.size(); i++) {
            if (data.properties.get(i)[0].equalsIgnoreCase(name)) {
                data.properties.get(i)[1] = value;
                for (int j = data.properties.size() - 1; j > i; j--)
                    if (data.properties.get(j)[0].equalsIgnoreCase(name))
                        data.properties.remove(j);
                return;
            }
        }
        data.properties.add(new String[] { name, value });
    }

    public SeCoordinateReference getCoordRef() throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            return new SeCoordinateReference(reference(db).projection);
        }
    }

    private String[] baseFields() throws SeException {
        String[] fields = getProperty("Fields");
        if (fields == null)
            throw new SeInvalidValueException("Locator " + data.name + " has no Fields");
        return fields;
    }

    private boolean standardizedInput() throws SeException {
        return "1".equals(getSingleProperty("InputAddressType"));
    }

    public String[] getInputFields() throws SeException {
        String[] fields = baseFields().clone();
        if (standardizedInput())
            for (int i = 0; i < fields.length; i++)
                fields[i] = "A" + fields[i];
        return fields;
    }

    public int[] getInputFieldSizes() throws SeException {
        int[] sizes = new int[baseFields().length];
        String[] given = getProperty("FieldSizes");
        for (int i = 0; i < sizes.length; i++)
            sizes[i] = given != null && i < given.length ? Integer.parseInt(given[i].trim()) : 50;
        return sizes;
    }

    public String[] getInputFieldAliases() throws SeException {
        String[] fields = baseFields();
        String[] given = getProperty("FieldAliases");
        String[] aliases = new String[fields.length];
        for (int i = 0; i < fields.length; i++)
            aliases[i] = given != null && i < given.length ? given[i] : fields[i];
        return aliases;
    }

    public boolean[] getInputFieldRequiredIndicators() throws SeException {
        String[] fields = baseFields();
        String[] given = getProperty("FieldsRequired");
        boolean[] required = new boolean[fields.length];
        for (int i = 0; i < fields.length; i++)
            required[i] = given != null && i < given.length && "TRUE".equalsIgnoreCase(given[i].trim());
        return required;
    }

    private boolean standardizing() throws SeException {
        return "1".equals(getSingleProperty("Mode"));
    }

    public SeColumnDefinition[] describeOutput() throws SeException {
        String[] fields = baseFields();
        List<SeColumnDefinition> out = new ArrayList<>();
        if (standardizing()) {
            out.add(new SeColumnDefinition("Addr_type", SeColumnDefinition.TYPE_STRING, 1, 0, true));
            for (String f : fields)
                out.add(new SeColumnDefinition("A" + f, SeColumnDefinition.TYPE_STRING, 50, 0, true));
        } else {
            out.add(new SeColumnDefinition("Shape", SeColumnDefinition.TYPE_SHAPE, 0, 0, true));
            out.add(new SeColumnDefinition("Score", SeColumnDefinition.TYPE_INT16, 3, 0, true));
            out.add(new SeColumnDefinition("Status", SeColumnDefinition.TYPE_STRING, 1, 0, true));
            for (String f : fields)
                out.add(new SeColumnDefinition(f, SeColumnDefinition.TYPE_STRING, 50, 0, true));
        }
        return out.toArray(new SeColumnDefinition[0]);
    }

    /** Locates one address, its values in the order of the input fields. */
    public SeSSA locateSingle(String[] values) throws SeException {
        Store.Db db = connection.db();
        SeColumnDefinition[] columns = describeOutput();
        synchronized (db) {
            List<Object[]> rows = locate(db, values);
            List<SeRow> result = new ArrayList<>();
            for (Object[] r : rows)
                result.add(new SeRow(columns, r));
            return new SeSSA(columns.length, result);
        }
    }

    /**
     * Locates the addresses of a table (input columns in the order of the input fields) into a new
     * result table: the key columns, then the output of a locate.
     */
    public void locateTable(String addressTable, String where, String[] inputColumns, String[] keyColumns,
            String[] outputNames, String resultTable, String keyword) throws SeException {
        Store.Db db = connection.db();
        SeColumnDefinition[] output = describeOutput();
        Where w = Where.parse(where);
        synchronized (db) {
            Store.TableData source = db.table(addressTable, connection.owner());
            int[] in = new int[inputColumns.length];
            for (int i = 0; i < in.length; i++)
                in[i] = source.column(inputColumns[i]);
            int[] keys = new int[keyColumns.length];
            SeColumnDefinition[] columns = new SeColumnDefinition[keyColumns.length + output.length];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = source.column(keyColumns[i]);
                SeColumnDefinition k = source.columns[keys[i]];
                columns[i] = new SeColumnDefinition(k.getName(), k.getType(), k.getSize(), k.getScale(), true);
            }
            System.arraycopy(output, 0, columns, keys.length, output.length);
            new SeTable(connection, resultTable).create(columns);
            Store.TableData target = db.table(resultTable, connection.owner());
            target.projection = reference(db).projection;
            for (Object[] row : new ArrayList<>(source.rows.values())) {
                if (!w.accepts(column -> row[source.column(column)]))
                    continue;
                String[] values = new String[in.length];
                for (int i = 0; i < in.length; i++)
                    values[i] = row[in[i]] == null ? "" : row[in[i]].toString();
                List<Object[]> found = locate(db, values);
                Object[] located = found.isEmpty() ? unmatched(values) : found.get(0);
                Object[] out = new Object[target.columns.length];
                for (int i = 0; i < keys.length; i++)
                    out[i] = row[keys[i]];
                System.arraycopy(located, 0, out, keys.length, located.length);
                target.insert(out);
            }
            db.save();
        }
    }

    private Store.TableData reference(Store.Db db) throws SeException {
        return db.table(getSingleProperty("RD.Val.Table1"), connection.owner());
    }

    private Object[] unmatched(String[] values) {
        Object[] out = new Object[3 + values.length];
        out[1] = Short.valueOf((short) 0);
        out[2] = "U";
        System.arraycopy(values, 0, out, 3, values.length);
        return out;
    }

    /** The output rows for one address: candidates best first, or the best match alone. */
    private List<Object[]> locate(Store.Db db, String[] values) throws SeException {
        String[] fields = baseFields();
        List<Object[]> out = new ArrayList<>();
        // This stub standardizes by only trimming and upper-casing each value into its field, with
        // Addr_type fixed at "A". The server's standardization parses an address into its parts
        // instead.
        if (standardizing()) {
            Object[] row = new Object[1 + fields.length];
            row[0] = "A";
            for (int i = 0; i < fields.length; i++)
                row[1 + i] = i < values.length && values[i] != null ? values[i].trim().toUpperCase() : "";
            out.add(row);
            return out;
        }
        Store.TableData ref = reference(db);
        int shape = ref.shapeColumn();
        int[] columns = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            String column = getSingleProperty("RD.Val.Table1." + fields[i]);
            columns[i] = ref.column(column != null ? column : fields[i]);
        }
        boolean candidates = "TRUE".equalsIgnoreCase(getSingleProperty("CandidateMode"));
        int minimum = number(candidates ? "MinCandidateScore" : "MinimumMatchScore", candidates ? 0 : 60);
        List<Object[]> scored = new ArrayList<>();
        for (Map.Entry<Integer, Object[]> e : ref.rows.entrySet()) {
            Object[] row = e.getValue();
            int asked = 0, equal = 0;
            for (int i = 0; i < fields.length && i < values.length; i++) {
                if (values[i] == null || values[i].trim().length() == 0)
                    continue;
                asked++;
                if (row[columns[i]] != null && row[columns[i]].toString().trim().equalsIgnoreCase(values[i].trim()))
                    equal++;
            }
            // The score here is the integer percentage of non-blank inputs that equal the
            // reference columns exactly. For example, 2 equal out of 3 asked gives 100*2/3 = 66.
            // The server's geocoding instead scores with its own match rules, which allow for
            // spelling differences, so near spellings that it would match score nothing in this
            // stub.
            int score = asked == 0 ? 0 : 100 * equal / asked;
            if (score == 0 || score < minimum || shape < 0 || row[shape] == null)
                continue;
            Object[] result = new Object[3 + fields.length];
            result[0] = pointOn((SeShape) row[shape]);
            result[1] = Short.valueOf((short) score);
            result[2] = "M";
            for (int i = 0; i < fields.length; i++)
                result[3 + i] = i < values.length ? values[i] : "";
            scored.add(result);
        }
        scored.sort((a, b) -> ((Short) b[1]).compareTo((Short) a[1]));
        if (candidates)
            return scored;
        if (!scored.isEmpty())
            out.add(scored.get(0));
        return out;
    }

    private int number(String property, int otherwise) throws SeException {
        String v = getSingleProperty(property);
        return v == null || v.trim().length() == 0 ? otherwise : Integer.parseInt(v.trim());
    }

    /** A point of the shape: the point itself, the middle vertex of a line, the centre of an area. */
    private static SeShape pointOn(SeShape shape) throws SeException {
        double[][][] coords = shape.getAllCoords();
        double[] first = coords[0][0];
        double x, y;
        if (shape.kind() == SeShape.AREA) {
            double[] e = shape.envelope();
            x = (e[0] + e[2]) / 2;
            y = (e[1] + e[3]) / 2;
        } else {
            int middle = (first.length / 2) / 2;
            x = first[middle * 2];
            y = first[middle * 2 + 1];
        }
        SeShape point = new SeShape(new SeCoordinateReference());
        point.generatePoint(1, new SDEPoint[] { new SDEPoint(x, y) });
        return point;
    }
}
