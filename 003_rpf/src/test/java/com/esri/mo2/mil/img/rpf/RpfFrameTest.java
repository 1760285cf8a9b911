/*
 * Writes tables of contents with the RpfToc helper and reads them back through RPFHeaderReader and
 * RPFImageReader. The header reader gives frame file paths indexed by rectangle, column and row,
 * together with each rectangle's extent, size in pixels, image type and frame subfolder. The image
 * reader maps a per-rectangle name such as A__1.TOC_ back to its table of contents, then gives
 * that rectangle's size and a pixel-to-world transform. The remaining tests cover a very long
 * frame path, frames outside the table's folder, and a rectangle of zero extent, which takes its
 * size from its own frame image.
 */
package com.esri.mo2.mil.img.rpf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The location and size of an RPF frame, read from its table of contents.
 */
public class RpfFrameTest {

    /**
     * Each test writes into a fresh root, and most of them write an A.TOC there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Two boundary rectangles: 1 x 2 frames at 20..21 N 10..12 E, and one frame at 40..41 N 30..31 E. */
    private File toc(String path) throws Exception {
        File dir = tmp.getRoot();
        // The second rectangle's type is given in lower case, and both must come back as "png".
        return new RpfToc(path).boundary("PNG", 20, 10, 21, 12, 1.0 / 8, 1, 2)
                .boundary("png", 40, 30, 41, 31, 1.0 / 8, 1, 1)
                .frame(0, 0, 0, "WEST0000.PNG").frame(0, 0, 1, "EAST0000.PNG")
                .frame(1, 0, 0, "ONLY0000.PNG")
                .write(new File(dir, "A.TOC"));
    }

    @Test
    public void tableOfContentsGivesEachFramesFileExtentAndPixelSize() throws Exception {
        File toc = toc("./FRAMES/");
        RPFHeaderReader header = new RPFHeaderReader();
        // read returns the frame paths and also fills the extents, sizes, types and subfolders
        // that the getters below return.
        String[][][] frames = header.read(toc.getPath());

        // Each frame path is resolved against the table of contents' own folder and ends in the
        // platform separator.
        String folder = new File(tmp.getRoot(), "FRAMES").getPath() + File.separator;
        assertEquals(2, frames.length);
        // indexed by boundary rectangle, frame column, frame row
        assertEquals(folder + "WEST0000.PNG", frames[0][0][0]);
        assertEquals(folder + "EAST0000.PNG", frames[0][1][0]);
        assertEquals(folder + "ONLY0000.PNG", frames[1][0][0]);
        // south, west, north, east
        assertArrayEquals(new double[] {20, 10, 21, 12}, header.getFramesExtents()[0], 0);
        assertArrayEquals(new double[] {40, 30, 41, 31}, header.getFramesExtents()[1], 0);
        // width from the longitude span, height from the latitude span, in intervals
        assertArrayEquals(new int[] {16, 8}, header.getFramesSizes()[0]);
        assertArrayEquals(new int[] {8, 8}, header.getFramesSizes()[1]);
        assertEquals(Arrays.asList("png", "png"), Arrays.asList(header.getImgTypes()));
        // The two rectangles share one subfolder, which is listed once.
        assertArrayEquals(new String[] {"FRAMES"}, header.getSubFolders());
    }

    @Test
    public void frameNameSelectsItsBoundaryRectangleAndPlacesIt() throws Exception {
        File toc = toc("./FRAMES/");
        RPFImageReader reader = new RPFImageReader();
        reader.setFilename(toc.getPath());
        // One name per rectangle, built from A and the rectangle's index.
        assertEquals(Arrays.asList("A__0.TOC_", "A__1.TOC_"), reader.getFrameNames("A.TOC"));

        RPFImageReader second = new RPFImageReader();
        second.setFilename(new File(tmp.getRoot(), "A__1.TOC_").getPath());
        // A per-rectangle name reports the table of contents itself as its file name.
        assertEquals(toc.getPath(), second.getFilename());
        assertEquals(8, second.getWidth());
        assertEquals(8, second.getHeight());
        AffineTransform pixelToWorld = second.getAffineTransform();
        // Pixel (0, 0) lands on the rectangle's west longitude and south latitude, and pixel (8,
        // 8) on east 31 and north 41.
        assertEquals(new Point2D.Double(30, 40), pixelToWorld.transform(new Point2D.Double(0, 0), null));
        assertEquals(new Point2D.Double(31, 41), pixelToWorld.transform(new Point2D.Double(8, 8), null));

        RPFImageReader first = new RPFImageReader();
        first.setFilename(new File(tmp.getRoot(), "A__0.TOC_").getPath());
        assertEquals(16, first.getWidth());
        assertEquals(8, first.getHeight());
        // For rectangle 0, pixel (16, 8) lands on 10 + 16 / 8 = 12 east and 20 + 8 / 8 = 21 north.
        assertEquals(new Point2D.Double(12, 21), first.getAffineTransform().transform(new Point2D.Double(16, 8), null));
    }

    @Test
    public void aPathnameLongerThanItsBufferIsReadWhole() throws Exception {
        // The subfolder path is 301 characters long.
        String sub = "F".repeat(150) + "/" + "G".repeat(150);
        String[][][] frames = new RPFHeaderReader().read(toc("./" + sub + "/").getPath());
        assertEquals(new File(tmp.getRoot(), sub).getPath() + File.separator + "WEST0000.PNG", frames[0][0][0]);
    }

    @Test
    public void framesOutsideTheFolderOfTheTableOfContentsAreDropped() throws Exception {
        // The path climbs out of the table's folder with "..".
        File toc = toc("./../ELSEWHERE/");
        String[][][] frames = new RPFHeaderReader().read(toc.getPath());
        // Frame paths that resolve outside that folder come back as null.
        assertNull(frames[0][0][0]);
        assertNull(frames[1][0][0]);
    }

    @Test
    public void unusableExtentTakesTheSizeOfTheFirstFrameImage() throws Exception {
        File dir = tmp.getRoot();
        // The helper's PNG is 8 x 8 pixels, the size the reader must take when the extent gives
        // none.
        RpfToc.png(new File(dir, "FRAMES/ZERO0000.PNG"), Color.RED);
        File toc = new RpfToc("./FRAMES/").boundary("PNG", 20, 10, 20, 10, 1.0 / 8, 1, 1)
                .frame(0, 0, 0, "ZERO0000.PNG").write(new File(dir, "A.TOC"));
        RPFImageReader reader = new RPFImageReader();
        reader.setFilename(new File(dir, "A__0.TOC_").getPath());
        // South equals north and west equals east, so the spans are zero and the size comes from
        // the frame image.
        assertEquals(8, reader.getWidth());
        assertEquals(8, reader.getHeight());
        // With no usable extent the transform is the identity.
        assertEquals(new AffineTransform(), reader.getAffineTransform());
    }

    @Test
    public void unusableExtentOfALaterRectangleTakesTheSizeOfItsOwnFrameImage() throws Exception {
        File dir = tmp.getRoot();
        RpfToc.png(new File(dir, "FRAMES/ZERO0000.PNG"), Color.RED);
        // A 16 x 16 image for rectangle 0, so a size taken from the wrong rectangle would show up
        // as 16.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "FRAMES/WIDE0000.PNG"));
        new RpfToc("./FRAMES/").boundary("PNG", 40, 30, 42, 32, 1.0 / 8, 1, 1).boundary("PNG", 20, 10, 20, 10, 1.0 / 8, 1, 1)
                .frame(0, 0, 0, "WIDE0000.PNG").frame(1, 0, 0, "ZERO0000.PNG").write(new File(dir, "A.TOC"));
        RPFImageReader reader = new RPFImageReader();
        reader.setFilename(new File(dir, "A__1.TOC_").getPath());
        // Rectangle 1 gets 8 x 8 from its own ZERO0000.PNG, not 16 from rectangle 0's image.
        assertEquals(8, reader.getWidth());
        assertEquals(8, reader.getHeight());
    }
}
