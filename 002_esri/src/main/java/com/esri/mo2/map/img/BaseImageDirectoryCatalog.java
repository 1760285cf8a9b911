package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseMapDataset;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.util.IteratorCursor;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;
import java.util.LinkedList;

/**

This <b>BaseImageDirectoryCatalog</b> class is a basic implementation of the ImageCatalog 
interface. It wraps the images of a BaseImageDirectory into a single dataset.

@see com.esri.mo2.map.img.BaseImageDirectory
 */
public class BaseImageDirectoryCatalog extends BaseMapDataset implements ImageCatalog {

	/**
	 * Name given to image directory catalogs
	 */
	static public final String CatalogPrefix = "*ImageDirectory";
	private BaseImageDirectory directory;

	private boolean extentCached = false; // if the extent has already been calculated

	public void dispose() {
		directory = null;
	}

	/**
	 * Creates a catalog out of the provided ImageDirectory object
	 * 
	 * @param directory the ImageDirectory to be wrapped
	 * @throws IOException declared for accessing the catalog directory
	 */
	public BaseImageDirectoryCatalog(BaseImageDirectory directory) throws IOException {
        // Catalogs are always in WGS84, whatever the coordinate systems of the contained images.
        setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);
		if (directory == null)
			throw new IllegalArgumentException();
		this.directory = directory;

		setName(getPreferredName());
	}

	/**
	 * Retrieves the name for this catalog, which is the catalog prefix ("*ImageDirectory")
	 */
	public String getPreferredName() {
		return CatalogPrefix;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#search(com.esri.mo2.data.feat.QueryFilter)
	 */
	public Cursor search(QueryFilter filter) {
		LinkedList imageList = new LinkedList();
		Cursor currCursor;
		try {
			// Refresh first, so every search sees images added to or removed from the directory
			// since the last call.
			directory.refresh();
			String[] names = directory.getDatasetNames();
			for (int i = 0; i < names.length; i++) {
				try {
					// Every dataset in the directory must be an ImageClass; any other type raises
					// ClassCastException, which the catch below logs.
					currCursor = ((ImageClass) directory.getDataset(names[i])).search(filter);
					while (currCursor.hasMore()) {
						imageList.add(currCursor.next());
						if (BaseImageLayerSource.loopGuard != 0)
							break;
					}
					currCursor.dispose();
				} catch (Exception e) {
					MessageCentre.get().log(this, e);
				}
				if (BaseImageLayerSource.loopGuard != 0)
					break;
			}
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
		}
		return new IteratorCursor(imageList.iterator());
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#getExtent()
	 */
	public Envelope getExtent() {
        int loop = BaseImageLayerSource.loopGuard;
        // Once an extent has been cached it is never recomputed, even if the directory contents
        // change later.
        if(extentCached)
            return super.getExtent();

		String[] datasetNames = null;
		ImageClass currDataset;
		Envelope extent = null;
		try {
			// force the catalog to refresh
			directory.refresh();
			datasetNames = directory.getDatasetNames();
			if (datasetNames.length > 0) {
				for (int i = 0; i < datasetNames.length; i++) {
					try {
						currDataset = (ImageClass) directory.getDataset(datasetNames[i]);
						if (extent == null) {
							extent = currDataset.getExtent().getEnvelope();
                            if(loop != 0)
                                extent.add(currDataset.getExtent());
						} else
							extent.add(currDataset.getExtent());
					} catch (Exception e) {
						MessageCentre.get().log(this, e);
					}
                    if(loop != 0)
                        break;
				}
			}
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
		}
		//save the result to speed up future calls
        if(extent != null) {
			setExtent(extent);
            extentCached = true;
        }
		return extent;
	}

}
