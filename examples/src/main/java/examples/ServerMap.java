package examples;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.svr.map.Map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * A map drawn to an image without a window: a layer of three squares that this program makes,
 * drawn by a <code>com.esri.mo2.svr.map.Map</code> to a PNG file.
 * Usage: <code>java examples.ServerMap [image file]</code> (default servermap.png).
 */
public class ServerMap {

    public static void main(String[] args) throws Exception {
        File out = new File(args.length > 0 ? args[0] : "servermap.png");

        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("NAME", java.sql.Types.VARCHAR, 20, 0));
        // Feature type 2: polygons.
        MemoryFeatureClass squares = new MemoryFeatureClass(2, fields);
        squares.setName("squares");
        for (int i = 0; i < 3; i++) {
            double x = i * 30, y = i * 20;
            BasePolygon square = new BasePolygon(new BaseRing[] { new BaseRing(new BasePointsArray(
                    new double[] { x, x, x + 20, x + 20, x }, new double[] { y, y + 20, y + 20, y, y })) });
            BaseFeature feature = new BaseFeature();
            feature.setFields(fields);
            feature.setValues(new Object[] { square, "square " + i });
            feature.setDataID(new BaseDataID("squares", i));
            squares.addFeature(feature);
        }

        Map map = new Map();
        map.addLayer(new BaseFeatureLayer(squares, Util.constructFillRenderer(Color.orange)));
        // Drawn at the full extent of the layer, which the map fits to the image's proportions.
        BufferedImage image = map.getImage(new Dimension(400, 300), map.getFullExtent());
        ImageIO.write(image, "png", out);

        Envelope extent = map.getExtent();
        System.out.println("image " + out + ": " + image.getWidth() + " x " + image.getHeight() + " pixels");
        System.out.println("extent: " + extent.getMinX() + ", " + extent.getMinY() + " to " + extent.getMaxX() + ", "
                + extent.getMaxY());
        map.dispose();
    }
}
