package examples;

import com.esri.sde.sdk.client.SDEPoint;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeCoordinateReference;
import com.esri.sde.sdk.client.SeInsert;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.client.SeShape;
import com.esri.sde.sdk.client.SeTable;

/**
 * Fills a database of the spatial database server (here its stand-in, kept in files of the folder
 * that -Dsde.standin.dir names) with three layers for the viewer's SDE connection: CITIES (points),
 * ROADS (lines) and PARCELS (polygons), through the server's client SDK, since the viewer offers
 * no export to such a database.
 * Usage: <code>java -Dsde.standin.dir=DIR examples.FillSde host port database user password</code>;
 * the viewer, started with the same -Dsde.standin.dir, then lists and draws these layers.
 */
public class FillSde {

    public static void main(String[] args) throws Exception {
        SeConnection c = new SeConnection(args[0], Integer.parseInt(args[1]), args[2], args[3], args[4]);
        create(c, "CITIES", new String[] { "NAME", "POP" });
        insert(c, "CITIES", "Alpha", 100, point(-100, 40));
        insert(c, "CITIES", "Beta", 200, point(-80, 35));
        insert(c, "CITIES", "Gamma", 300, point(-120, 45));
        create(c, "ROADS", new String[] { "NAME", "LANES" });
        insert(c, "ROADS", "Main", 4, line(-120, 45, -100, 40, -80, 35));
        insert(c, "ROADS", "Side", 2, line(-100, 40, -100, 30));
        create(c, "PARCELS", new String[] { "OWNER", "ACRES" });
        insert(c, "PARCELS", "Smith", 40, area(-110, 32, -95, 32, -95, 38, -110, 38, -110, 32));
        insert(c, "PARCELS", "Jones", 25, area(-90, 40, -82, 40, -82, 44, -90, 44, -90, 40));
        c.close();
        System.out.println("filled " + args[2] + " on " + args[0] + ":" + args[1]);
    }

    /** A table of a text and a whole number column and a shape column: a layer. */
    private static void create(SeConnection c, String table, String[] names) throws Exception {
        new SeTable(c, table).create(new SeColumnDefinition[] {
                new SeColumnDefinition(names[0], SeColumnDefinition.TYPE_STRING, 20, 0, true),
                new SeColumnDefinition(names[1], SeColumnDefinition.TYPE_INT32, 10, 0, true),
                new SeColumnDefinition("SHAPE", SeColumnDefinition.TYPE_SHAPE, 0, 0, true) });
    }

    private static void insert(SeConnection c, String table, String text, int number, SeShape shape)
            throws Exception {
        SeColumnDefinition[] columns = new SeTable(c, table).describe();
        SeInsert insert = new SeInsert(c);
        insert.intoTable(table, new String[] { columns[0].getName(), columns[1].getName(), columns[2].getName() });
        SeRow row = insert.getRowToSet();
        row.setString(0, text);
        row.setInteger(1, number);
        row.setShape(2, shape);
        insert.execute();
        insert.close();
    }

    private static SDEPoint[] points(double[] xy) {
        SDEPoint[] points = new SDEPoint[xy.length / 2];
        for (int i = 0; i < points.length; i++)
            points[i] = new SDEPoint(xy[2 * i], xy[2 * i + 1]);
        return points;
    }

    private static SeShape point(double x, double y) throws Exception {
        SeShape shape = new SeShape(new SeCoordinateReference());
        shape.generatePoint(1, points(new double[] { x, y }));
        return shape;
    }

    private static SeShape line(double... xy) throws Exception {
        SeShape shape = new SeShape(new SeCoordinateReference());
        shape.generateLine(xy.length / 2, 1, new int[] { 0 }, points(xy));
        return shape;
    }

    /** One closed ring. */
    private static SeShape area(double... xy) throws Exception {
        SeShape shape = new SeShape(new SeCoordinateReference());
        shape.generatePolygon(xy.length / 2, 1, new int[] { 0 }, points(xy));
        return shape;
    }
}
