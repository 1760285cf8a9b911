/*
 * Context menu item that writes a content's feature data to a shapefile chosen in a save dialog,
 * showing any failure in an error dialog.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.file.shp.ShapefileWriter;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.cmn.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class ExportShapefileContextMenuAction extends ContextMenuAction {
	/**
	 * Cached FeatureClass Class object, filled on first use by loadClass and shared by both
	 * lookups in actionPerformed.
	 */
	static Class featureClass;

	ExportShapefileContextMenuAction() {
		super(ResourceBundle.getResourceText("ContextExportShapefile"));
	}

	public void actionPerformed(ActionEvent event) {
		Content content = this.getContent();
		Class type = featureClass != null ? featureClass : (featureClass = loadClass("com.esri.mo2.data.feat.FeatureClass"));
		// Content that cannot supply FeatureClass data is ignored without a message.
		if (content.isContentTypeAvailable(type.getName())) {
			try {
				Class dataType = featureClass != null ? featureClass : (featureClass = loadClass("com.esri.mo2.data.feat.FeatureClass"));
				FeatureClass data = (FeatureClass) content.getData(dataType.getName());
				String description = ResourceBundle.getResourceText("ContextShapefileDescription");
				File saveFile = Util.getSaveFile((Component) event.getSource(), "shp", description);
				// A null file from the save dialog skips the write, and a name without a .shp
				// ending is not written either.
				if (saveFile != null) {
					String name = saveFile.getName();
					if (name.endsWith(".shp")) {
						String baseName = name.substring(0, name.length() - 4);
						if (baseName.endsWith(".shp")) {
							name = baseName;
						}

						// Writes into the chosen file's parent directory under the name computed
						// above.
						ShapefileWriter.writeFeatureClass(data, saveFile.getParent(), name);
					}
				}
			} catch (Exception e) {
				showError(event.getSource(), e, ResourceBundle.getResourceText("ContextExportShapefile"));
			}

		}
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException as its
	 * cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
