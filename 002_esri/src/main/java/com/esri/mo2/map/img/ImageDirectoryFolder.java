package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;
import java.util.HashMap;

/**
 * Represents a combination of LayerSource and LayerSourceFactory for image
 * files. ImageDirectoryFolder is a BaseWorkspaceLayerSource. It contains the
 * LayerInfo objects provided by a BaseImageDirectory. One outstanding
 * assumption of the implementation of this class is that, for the present,
 * ImageDirectoryFolder only hosts BaseImageLayers.
 */
public class ImageDirectoryFolder extends BaseWorkspaceLayerSource {

    /**
     * Identifies the type of the folder.
     */
    public static final String FOLDER_TYPE = "Imagefile";

    /**
     * KEYS for attributes.
     */
    private static final String[] attributeKeys = {"directory", "type"};

    private Workspace workspace = null;

    private BaseImageDirectory imageDirectory;

    private boolean extentSet = false;
    /**
     * Cached Class object for this type, loaded on first use; it is the key that getLayerSource
     * passes to findLayerSource.
     */
    static Class selfClass;

    /**
     * Returns a LayerSource from the list of living
     * <code>BaseWorkspaceLayerSource</code>s.
     *
     * This can be called multiple times with the same argument and will result
     * in the same LayerSource.
     *
     * @param connection BaseImageDirectory path.
     * @return BaseWorkspaceLayerSource
     * @throws IllegalArgumentException Thrown if <code>connection</code> is
     * <code>null<code>.
     * @throws IOException
     */
    public static ImageDirectoryFolder getLayerSource(String connection)
            throws IOException {
        if (connection == null) {
            throw new IllegalArgumentException();
        }
        // Reuses a registered folder for this class and connection, so repeated calls with the
        // same path return one instance.
        ImageDirectoryFolder ls = (ImageDirectoryFolder) findLayerSource(
                (selfClass == null) ? (selfClass = classForName("com.esri.mo2.map.img.ImageDirectoryFolder")) : selfClass,
                connection);
        if (ls == null) {
            ls = new ImageDirectoryFolder();
            ls.setConnection(connection);
            // Registering the new folder lets later getLayerSource calls with this connection find
            // it instead of building another.
            insertLayerSource(ls);
        }
        return ls;
    }

    /**
     * Always creates a BaseWorkspaceLayerSource.
     *
     * This can be called multiple times with the same argument and will result
     * in a new LayerSource.
     *
     * @param connection BaseImageDirectory path.
     * @return BaseWorkspaceLayerSource
     * @throws IllegalArgumentException Thrown if <code>connection</code> is
     * <code>null<code>.
     * @throws IOException
     */
    public static ImageDirectoryFolder createLayerSource(String connection)
            throws IOException {
        if (connection == null) {
            throw new IllegalArgumentException();
        }
        // No lookup first, so every call builds and registers another instance, even for a path
        // already in use.
        ImageDirectoryFolder ls = new ImageDirectoryFolder();
        ls.setConnection(connection);
        insertLayerSource(ls);
        return ls;
    }

    public ImageDirectoryFolder() {
        super();
    }

    public HashMap getAttributes() {
        // Needs a prior setConnection, since imageDirectory is only assigned there.
        HashMap hm = super.getAttributes();
        hm.put(attributeKeys[0], imageDirectory.getPath());
        hm.put(attributeKeys[1], FOLDER_TYPE);
        return hm;
    }

    /**
     * obj must be a String path; any other type throws ClassCastException, which is not caught
     * here.
     */
    public void setConnection(Object obj) {
        super.setConnection(obj);

        // An IOException from reading the directory is rethrown unchecked, with the IOException
        // kept as its cause.
        try {
            this.imageDirectory = new BaseImageDirectory((String) obj);
            refresh();
        } catch (java.io.IOException ioe) {
            throw (IllegalArgumentException) new IllegalArgumentException(ioe.getMessage()).initCause(ioe);
        }
    }

    public String getPath() {
        return imageDirectory.getPath();
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void refresh() throws java.io.IOException {

        // Clearing first keeps repeated refreshes from adding the same layer infos twice.
        clearLayerInfo();

        imageDirectory.refresh();

        if (imageDirectory.size() > 0) {
            String[] names = imageDirectory.getDatasetNames();

            //if there is more than 1 image in the directory, create aggregate layer
            if (names.length > 1) {
                // With more than one image the catalog entry is added first, at index 0;
                // initializeExtents and getLayer read index 0 and rely on this.
                BaseImageDirectoryCatalog groupingImageClass = new BaseImageDirectoryCatalog(imageDirectory);
                LayerInfo groupingImageLayerInfo = new BaseLayerInfo(groupingImageClass);
                addLayerInfo(groupingImageLayerInfo);
            }

            for (int i = 0; i < names.length; i++) {
                try {
                    ImageClass ia = (ImageClass) imageDirectory.getDataset(names[i]);
                    BaseLayerInfo li = new BaseLayerInfo(ia);
                    addLayerInfo(li);
                } catch (Exception e) {
                    // A dataset that fails to load is logged and skipped so the other images still
                    // get layer infos.
                    MessageCentre.get().log(this, e);
                }
            }
        }
    }

    public void initializeExtents(String name) {
        LayerInfo li = null;
        Envelope env = null;
        Envelope layerEnv = null;
        if (name == null) {
            throw new IllegalArgumentException();
        }
        // The "*ImageDirectory" name, in any case, takes the extent of layer info 0 and freezes
        // it; later calls return without change.
        if (name.compareToIgnoreCase("*ImageDirectory") == 0) {

            if (extentSet == false) {
                env = getLayerInfo(0).getDataset().getExtent();
                setFullExtent(env);
                setPreferredExtent(env);
                extentSet = true;
            }
            return;
        }

        if (extentSet == true) {
            return;
        }

        // Otherwise each named layer's extent is added to the full extent, which also becomes the
        // preferred extent; an unknown name throws.
        li = findLayerInfo(name, 3);
        if (li == null) {
            throw new IllegalArgumentException();
        }

        layerEnv = li.getDataset().getExtent();
        Envelope extent = getFullExtent();
        if (extent == null) {
            setFullExtent(layerEnv);
            setPreferredExtent(layerEnv);
            return;
        }
        extent.add(layerEnv);

        setFullExtent(extent);
        setPreferredExtent(extent);
    }

    protected Layer createLayer(LayerInfo info) {

        if (info == null) {
            throw new IllegalArgumentException();
        }

        BaseImageLayer l = null;
        ImageClass ia = (ImageClass) info.getDataset();

        l = new BaseImageLayer(ia);
        // Catalog layers are named by their preferred name; getLayer maps that name back to the
        // layer info name.
        if (ia instanceof ImageCatalog) {
            l.setName(((ImageCatalog) ia).getPreferredName());
        }
        return l;
    }

    public Layer getLayer(String key, int type) {
        if (size() > 0) {
            LayerInfo layerInfo = getLayerInfo(0);
            if (layerInfo.getDataset() instanceof ImageCatalog) {
                // A key matching the catalog's preferred name, ignoring case, is replaced by the
                // layer info name that the superclass looks up.
                if (((ImageCatalog) layerInfo.getDataset()).getPreferredName().equalsIgnoreCase(key)) {
                    key = layerInfo.getName();
                }
            }
        }
        return super.getLayer(key, type);
    }

    /*
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Keeps the ClassNotFoundException as the cause of the unchecked error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
