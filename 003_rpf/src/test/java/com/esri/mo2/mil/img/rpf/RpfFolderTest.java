/*
 * Builds RPF folders on disk through the RpfToc helper and checks the reading side of the package
 * end to end. The file handler's filter turns a directory listing into catalog contents, one for
 * each boundary rectangle of a table of contents, and nulls out the listing entries it takes. Each
 * content then yields an image layer, and an RPFImageReader opened on a name such as A__0.TOC_
 * mosaics that rectangle's frames. The other two tests check a text file named A.TOC, which yields
 * nothing, and CADRG and CIB frames decoded through their colour and grayscale tables.
 */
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

    /**
     * A fresh folder for each test, deleted afterwards, so the A.TOC files of different tests
     * never meet.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderOpensAsAnImageLayerOfItsFramesMosaic() throws Exception {
        // Frames go in FRAMES, the folder that the table of contents' "./FRAMES/" path points to.
        File dir = tmp.newFolder("rpf");
        File frames = new File(dir, "FRAMES");
        // rows count from the south: row 0 is the southern row
        RpfToc.png(new File(frames, "FRAME_00.PNG"), Color.RED);   // south-west
        // File names read FRAME_<column><row>, matching frame(rectangle, row, column, name) in the
        // table below.
        RpfToc.png(new File(frames, "FRAME_10.PNG"), Color.GREEN); // south-east
        RpfToc.png(new File(frames, "FRAME_01.PNG"), Color.BLUE);  // north-west
        RpfToc.png(new File(frames, "FRAME_11.PNG"), Color.WHITE); // north-east
        // The rectangle covers latitudes 20 to 22 and longitudes 10 to 12 at 0.125 degrees per
        // pixel, so each side is 2 / 0.125 = 16 pixels, split 2 x 2 into frames 8 pixels across.
        new RpfToc("./FRAMES/").boundary("PNG", 20, 10, 22, 12, 0.125, 2, 2)
                .frame(0, 0, 0, "FRAME_00.PNG").frame(0, 0, 1, "FRAME_10.PNG")
                .frame(0, 1, 0, "FRAME_01.PNG").frame(0, 1, 1, "FRAME_11.PNG")
                .write(new File(dir, "A.TOC"));

        File[] listing = dir.listFiles();
        LinkedList contents = new LinkedList();
        // The handler fills contents and changes the listing array in place.
        new RPFfileHandler().filter(listing, contents);

        assertEquals(1, contents.size());
        Content frame = (Content) contents.get(0);
        // The content is named after the table of contents, A, plus "__" and the rectangle's
        // index, 0.
        assertEquals("A__0", frame.getName());
        // the frames' subfolder is taken off the listing, the table of contents stays
        for (File f : listing)
            assertTrue(f == null || f.getName().equals("A.TOC"));
        // The width property is the 16 pixels of the rectangle's longitude span, kept as a string.
        assertEquals("16", frame.getProperties().get("ImagePropWidth"));

        Layer layer = (Layer) frame.getData(ImageLayer.class.getName());
        assertNotNull(layer);
        ImageClass image = (ImageClass) layer.getLayerInfo().getDataset();
        Envelope extent = image.getExtent();
        // X is longitude and Y latitude, so the extent runs from west 10 to east 12 and from south
        // 20 to north 22.
        assertEquals(10, extent.getMinX(), 1e-9);
        assertEquals(20, extent.getMinY(), 1e-9);
        assertEquals(12, extent.getMaxX(), 1e-9);
        assertEquals(22, extent.getMaxY(), 1e-9);
        // The folder's layer source also sees one dataset, the single rectangle.
        assertEquals(1, RpfFolderLayerSource.getLayerSource(dir.getPath()).getWorkspace().getDatasets().length);

        RPFImageReader reader = new RPFImageReader();
        // The reader takes the content's name, A__0.TOC_, in the folder where A.TOC lies.
        reader.setFilename(new File(dir, "A__0.TOC_").getPath());
        RenderedImage mosaic = reader.readImageBody();
        assertEquals(16, mosaic.getWidth());
        assertEquals(16, mosaic.getHeight());
        // the northern frames come first, on top
        assertEquals(Color.BLUE.getRGB(), rgb(mosaic, 1, 1));
        // At 8 pixels a frame, (14, 1) lies in the north-east frame and (1, 14) in the south-west
        // one.
        assertEquals(Color.WHITE.getRGB(), rgb(mosaic, 14, 1));
        assertEquals(Color.RED.getRGB(), rgb(mosaic, 1, 14));
        assertEquals(Color.GREEN.getRGB(), rgb(mosaic, 14, 14));
    }

    @Test
    public void aTableOfContentsThatIsNotRpfGivesNothing() throws Exception {
        File dir = tmp.newFolder("other");
        File toc = new File(dir, "A.TOC");
        // A text file with the right name but no RPF header.
        java.nio.file.Files.write(toc.toPath(), "Table of contents\n1. Introduction\n".getBytes("US-ASCII"));
        File[] listing = dir.listFiles();
        LinkedList contents = new LinkedList();
        new RPFfileHandler().filter(listing, contents);
        assertTrue(contents.isEmpty());
        // The only entry stays in the listing because the handler took nothing.
        assertNotNull(listing[0]);
        RPFImageReader reader = new RPFImageReader();
        reader.setFilename(toc.getPath());
        // Reading it gives no frame names and a width of 0 rather than an exception.
        assertNull(reader.getFrameNames(toc.getPath()));
        assertEquals(0, reader.getWidth());
    }

    @Test
    public void cadrgAndCibFramesComeInTheColoursOfTheirTables() throws Exception {
        File dir = tmp.newFolder("vq");
        int[] colours = {0xff0000, 0x00ff00, 0x0000ff}, grays = {40, 120, 200};
        RpfToc.frame(new File(dir, "RPF/CADRG001.GN1"), colours, 4);
        RpfToc.frame(new File(dir, "RPF/CIB00001.I42"), grays, 1);
        // Each rectangle spans 1.5 degrees at 1 / 1024 degree a pixel, which is 1536 pixels, one
        // full frame.
        new RpfToc("./RPF/").boundary("CADRG", 20, 10, 21.5, 11.5, 1.0 / 1024, 1, 1)
                .boundary("CIB", 30, 10, 31.5, 11.5, 1.0 / 1024, 1, 1)
                .frame(0, 0, 0, "CADRG001.GN1").frame(1, 0, 0, "CIB00001.I42").write(new File(dir, "A.TOC"));
        // Rectangle b is opened through its own name, A__b.TOC_: 0 is the CADRG frame and 1 the
        // CIB one.
        for (int b = 0; b < 2; b++) {
            RPFImageReader reader = new RPFImageReader();
            reader.setFilename(new File(dir, "A__" + b + ".TOC_").getPath());
            RenderedImage frame = reader.readImageBody();
            Raster data = frame.getData();
            // The steps of 85 and 83 spread the samples over every subframe and over the rows and
            // columns inside the 4 x 4 blocks.
            for (int y = 0; y < 1536; y += 85)
                for (int x = 0; x < 1536; x += 83) {
                    // subframe s of 6 x 6 from the north-west: its code at column j is s * 64 + j,
                    // whose 4 x 4 block is coloured by the helper's lookup tables; subframe 35 is missing
                    int s = y / 256 * 6 + x / 256, c = (s * 64 + x % 256 / 4 + y % 4 + 2 * (x % 4)) % 3;
                    // For example x = 83, y = 0 gives s = 0 and code column 20, block row 0 and
                    // column 3, so c = (20 + 0 + 6) % 3 = 2: blue for CADRG and gray 200 for CIB.
                    int expected = s == 35 ? 0 : 0xff000000 | (b == 0 ? colours[c] : grays[c] * 0x010101);
                    assertEquals(expected, frame.getColorModel().getRGB(data.getDataElements(x, y, null)));
                }
        }
    }

    private static int rgb(RenderedImage image, int x, int y) {
        Raster data = image.getData();
        Object pixel = data.getDataElements(x, y, null);
        // The alpha bits are set so the value can be compared with Color.getRGB, which always
        // carries full alpha.
        return image.getColorModel().getRGB(pixel) | 0xff000000;
    }
}
