package com.esri.mo2.mil.img.rpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.img.ImageClass;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.src.sys.Content;

import java.awt.Color;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An RPF folder made by the test (a table of contents A.TOC and a 2 x 2 grid of frames in its
 * FRAMES subfolder) opened as the catalog opens it: through the file handler's listing, then as
 * an image layer whose image is the frames' mosaic.
 */
public class RpfFolderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderOpensAsAnImageLayerOfItsFramesMosaic() throws Exception {
        File dir = tmp.newFolder("rpf");
        File frames = new File(dir, "FRAMES");
        // rows count from the south: row 0 is the southern row
        RpfToc.png(new File(frames, "FRAME_00.PNG"), Color.RED);   // south-west
        RpfToc.png(new File(frames, "FRAME_10.PNG"), Color.GREEN); // south-east
        RpfToc.png(new File(frames, "FRAME_01.PNG"), Color.BLUE);  // north-west
        RpfToc.png(new File(frames, "FRAME_11.PNG"), Color.WHITE); // north-east
        new RpfToc("./FRAMES/").boundary("PNG", 20, 10, 22, 12, 0.125, 2, 2)
                .frame(0, 0, 0, "FRAME_00.PNG").frame(0, 0, 1, "FRAME_10.PNG")
                .frame(0, 1, 0, "FRAME_01.PNG").frame(0, 1, 1, "FRAME_11.PNG")
                .write(new File(dir, "A.TOC"));

        File[] listing = dir.listFiles();
        LinkedList contents = new LinkedList();
        new RPFfileHandler().filter(listing, contents);

        assertEquals(1, contents.size());
        Content frame = (Content) contents.get(0);
        assertEquals("A__0", frame.getName());
        // the frames' subfolder is taken off the listing, the table of contents stays
        for (File f : listing)
            assertTrue(f == null || f.getName().equals("A.TOC"));
        assertEquals("16", frame.getProperties().get("ImagePropWidth"));

        Layer layer = (Layer) frame.getData(ImageLayer.class.getName());
        assertNotNull(layer);
        ImageClass image = (ImageClass) layer.getLayerInfo().getDataset();
        Envelope extent = image.getExtent();
        assertEquals(10, extent.getMinX(), 1e-9);
        assertEquals(20, extent.getMinY(), 1e-9);
        assertEquals(12, extent.getMaxX(), 1e-9);
        assertEquals(22, extent.getMaxY(), 1e-9);

        RPFImageReader reader = new RPFImageReader();
        reader.setFilename(new File(dir, "A__0.TOC_").getPath());
        RenderedImage mosaic = reader.readImageBody();
        assertEquals(16, mosaic.getWidth());
        assertEquals(16, mosaic.getHeight());
        // the northern frames come first, on top
        assertEquals(Color.BLUE.getRGB(), rgb(mosaic, 1, 1));
        assertEquals(Color.WHITE.getRGB(), rgb(mosaic, 14, 1));
        assertEquals(Color.RED.getRGB(), rgb(mosaic, 1, 14));
        assertEquals(Color.GREEN.getRGB(), rgb(mosaic, 14, 14));
    }

    @Test
    public void aTableOfContentsThatIsNotRpfGivesNothing() throws Exception {
        File dir = tmp.newFolder("other");
        File toc = new File(dir, "A.TOC");
        java.nio.file.Files.write(toc.toPath(), "Table of contents\n1. Introduction\n".getBytes("US-ASCII"));
        File[] listing = dir.listFiles();
        LinkedList contents = new LinkedList();
        new RPFfileHandler().filter(listing, contents);
        assertTrue(contents.isEmpty());
        assertNotNull(listing[0]);
        RPFImageReader reader = new RPFImageReader();
        reader.setFilename(toc.getPath());
        assertNull(reader.getFrameNames(toc.getPath()));
    }

    private static int rgb(RenderedImage image, int x, int y) {
        Raster data = image.getData();
        Object pixel = data.getDataElements(x, y, null);
        return image.getColorModel().getRGB(pixel) | 0xff000000;
    }
}
