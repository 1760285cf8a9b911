package com.esri.mo2.map.img;

import com.esri.mo2.sys.spi.Provider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * ImageSupport is a factory class for creating classes that deal with image
 * formats.
 * <p>
 * Note: This class is intended for use only by developers to generate
 * different file formats. </i>
 *
 */
public class ImageSupport {

    /**
     * Filled once by the static initializer, in provider order; when two readers share an
     * extension, the first one registered wins.
     */
    private static List readers = new ArrayList();
    private static List writers = new ArrayList();

    private static String[] readerTypeNames;
    private static String[] writerTypeNames;

    private static List inputFilters = new LinkedList();
    private static List outputFilters = new LinkedList();

    static {
        // Failures are printed, not rethrown, so the lists may be partly filled and the type-name
        // arrays may stay null.
        try {
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initialize all the image file readers provided in the service providers
     * and stores the formats into corresponding lists
     */
    public static void initialize() throws Exception {
        Iterator i = Provider.getProviderObjects(
                "com.esri.mo2.map.img.ImageReader");

        List types = new LinkedList();

        while (i.hasNext()) {
            Object obj = i.next();
            // Every provider object must implement ImageReader, or the ClassCastException ends
            // initialization.
            ImageReader ir = (ImageReader) obj;
            readers.add(ir);
            String[] str = ir.getListOfExtension();
            for (int j = 0; j < str.length; j++) {
                types.add(str[j]);
            }

            if (obj instanceof ImageFilterProvider) {
                ImageFileFilter[] filters = ((ImageFilterProvider) obj).getFilters();
                for (int j = 0; j < filters.length; j++) {
                    inputFilters.add(filters[j]);
                }
            } else {
                // The first extension serves as the filter description, so a reader listing no
                // extensions throws here.
                ImageFileFilter ff = new BaseImageFileFilter(str, str[0]);
                inputFilters.add(ff);
            }
        }

        // Keeps provider order and duplicates; for example readers listing {"tif","tiff"} and
        // {"bmp"} give three names.
        readerTypeNames = new String[types.size()];
        for (int j = 0; j < types.size(); j++) {
            readerTypeNames[j] = (String) types.get(j);
        }

        Iterator iw = Provider.getProviderObjects(
                "com.esri.mo2.map.img.ImageWriter");

        List writerTypes = new LinkedList();

        while (iw.hasNext()) {
            Object obj = iw.next();
            ImageWriter iwr = (ImageWriter) obj;
            writers.add(iwr);
            String[] str = iwr.getListOfExtension();
            for (int j = 0; j < str.length; j++) {
                writerTypes.add(str[j]);
            }

            if (obj instanceof ImageFilterProvider) {
                ImageFileFilter[] filters = ((ImageFilterProvider) obj).getFilters();
                for (int j = 0; j < filters.length; j++) {
                    outputFilters.add(filters[j]);
                }
            } else {
                ImageFileFilter oFileFilter = new BaseImageFileFilter(str, iwr.getDescription());
                outputFilters.add(oFileFilter);
            }
        }

        writerTypeNames = new String[writerTypes.size()];
        for (int j = 0; j < writerTypes.size(); j++) {
            writerTypeNames[j] = (String) writerTypes.get(j);
        }
    }

    /**
     * Returns a list of file extension names that are valid for image file
     * readers
     *
     * @return String [] image file readers extension names
     */
    public static String[] getListOfReaderByTypeName() {
        // Returns the internal array, so changes made by a caller are seen by later callers.
        return readerTypeNames;
    }

    /**
     * Create an image file reader according to the type of the file specified
     *
     * @param s String file extension name
     * @return ImageReader image file reader
     */
    public static ImageReader createReaderByType(String s) {
		// Case-insensitive match, so "TIF" finds a reader listing "tif". Returns a new instance
		// and never the registered one; null when nothing matches.
		for (int i = 0; i < readers.size(); i++) {
			ImageReader ir = (ImageReader) readers.get(i);

			String[] extensions = ir.getListOfExtension();
			for (int j = 0; j < extensions.length; j++) {
				if (extensions[j].compareToIgnoreCase(s) == 0) {
					return ir.createInstance();
				}
			}
		}
		return null;
    }

    /**
     * Returns a list of file extension names that are valid of image file
     * writers
     *
     * @return String [] image file writers extension names
     */
    public static String[] getListOfWriterByTypeName() {
        return writerTypeNames;
    }

    /**
     * Returns an image file writer according to the type of the file specified
     *
     * @param s String file extension
     * @return ImageWriter image file writer
     */
    public static ImageWriter createWriterByType(String s) {
		for (int i = 0; i < writers.size(); i++) {
			ImageWriter iw = (ImageWriter) writers.get(i);

			String[] extensions = iw.getListOfExtension();

			for (int j = 0; j < extensions.length; j++) {
				if (extensions[j].compareToIgnoreCase(s) == 0) {
					return iw.createInstance();
				}
			}
		}
		return null;
    }

    /**
     * Returns a list of image file filters
     *
     * @return ImageFileFilter [] ArrayList of image file filters
     */
    public static ImageFileFilter[] getInputFilters() {
        // A new array on each call, so callers cannot alter the registered filters.
        ImageFileFilter[] fs = new ImageFileFilter[inputFilters.size()];
        inputFilters.toArray(fs);
        return fs;
    }

    /**
     * Returns an ArrayList of image output file filters
     *
     * @return ImageFileFilter [] ArrayList of image file filters
     */
    public static ImageFileFilter[] getOutputFilters() {
        ImageFileFilter[] fs = new ImageFileFilter[outputFilters.size()];
        outputFilters.toArray(fs);
        return fs;
    }
}
