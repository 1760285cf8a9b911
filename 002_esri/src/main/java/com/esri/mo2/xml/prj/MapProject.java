package com.esri.mo2.xml.prj;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.prj.FileAccess;
import com.esri.mo2.map.prj.LocalFileAccess;
import com.esri.mo2.map.prj.UserCredentialsHandler;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.util.Environment;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;
import com.esri.mo2.xml.aims.conf.ConfigElement;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.conf.L10NHelper;
import com.esri.mo2.xml.aims.conf.LayerFromDataSet;
import com.esri.mo2.xml.aims.conf.LayerModel;
import com.esri.mo2.xml.aims.conf.MapElement;
import com.esri.mo2.xml.aims.conf.MapProperties;
import com.esri.mo2.xml.aims.conf.MapUnitsElement;
import com.esri.mo2.xml.aims.conf.ProjectHelper;
import com.esri.mo2.xml.aims.conf.ProjectTreeLoader;
import com.esri.mo2.xml.aims.conf.PropertiesElement;
import com.esri.mo2.xml.aims.conf.RendererHelper;
import com.esri.mo2.xml.aims.conf.WorkspacesElement;
import com.esri.mo2.xml.aims.shr.FeatureCoordSysElement;
import com.esri.mo2.xml.aims.shr.FilterCoordSysElement;
import com.esri.mo2.xml.aims.shr.Numerator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

public final class MapProject implements com.esri.mo2.map.prj.Project {

    // Map registered with the project.

    private Map registeredMap = null;
    private ArcXmlElement projectTreeRoot = null;
    // String to embed in the prolog
    // before writing the XML
    private String encoding = null;
    private FileAccess fileAccess;
    private Environment m_registeredEnvironment;

    static {
        // Runs once when the class is first loaded, before any project is created; the instance
        // itself is not kept.
        new CatalogModel();
    }

    /**
     * Default constructor; the file access has to be set before loading or saving.
     *
     */
    public MapProject() {
    }

    /**
     * Creates a MapProject for the given map project file.
     *
     * @param  path  the absolute file name of the map project file
     */

    public MapProject(java.lang.String path) {
        setFile(path);
    }

    /**
     * Creates a MapProject for the given map project file.
     *
     * @param  file  the File object of the map project file
     */
    public MapProject(java.io.File file) {
        setFile(file);
    }

	/**
         * Sets the file access used to read and write the map project.
     * @param fileAccess
     */
    public void setFileAccess(FileAccess fileAccess){
        this.fileAccess = fileAccess;
    }

    public FileAccess getFileAccess(){
        return fileAccess;
    }

    public void load() throws java.io.IOException{
        load(null);
    }
    /**
     * Loads the first Map from the specified Map Project file into the registered map.
     * @throws IOException if no file access is set, or the map project file
     * could not be read or contains inconsistent coordinate system tags.
     */
    public void load(UserCredentialsHandler userCredentialsHandler) throws java.io.IOException {
        if (fileAccess == null){
            throw new IOException(L10NHelper.getResourceText("MapProjectFAccess"));
        }

        // Returns without opening the input stream when neither a map nor an environment is
        // registered.
        if ((registeredMap == null) && (m_registeredEnvironment == null)) {
            return;
        }

        // Layers and properties are gathered into local objects first. The map is changed only
        // after all parsing succeeds, so the coordinate system errors below leave it untouched.
        MapProperties prop = new MapProperties();
        Layerset layerset = new BaseLayerset();

				// The encoding read here is kept so that save writes the same encoding into the
				// prolog.
				ProjectTreeLoader ptl = new ProjectTreeLoader(fileAccess.getInputStream(), userCredentialsHandler, m_registeredEnvironment);
        encoding = ptl.getEncoding();

				projectTreeRoot = ptl.getProjectTreeRoot();

        if (layerset != null) {
            layerset.clear();
            LayerModel lModels[] = this.projectTreeRoot.getConfig().
                                   getMap().getLayers();
            // Only one level of nesting is read. A model with inner layers becomes a group, which
            // is added even if none of its inner layers could be created. Top-level entries with
            // no layer are skipped.
            for (int i = 0; i < lModels.length; i++) {
                if (lModels[i].getLayersIn() != null) {
                    BaseGroupLayer group = new BaseGroupLayer();
                    LayerModel lModelsIn[] = lModels[i].getLayersIn();

                    for (int k = 0; k < lModelsIn.length; k++) {
                        if (lModelsIn[k].getLayer().getLayer() != null) {
                            group.addLayer(lModelsIn[k].getLayer().getLayer());
                        }
                    }

                    group.setVisible(lModels[i].getVisible());
                    if (lModels[i].getName() != null) {
                        group.setName(lModels[i].getName());
                    }
                    layerset.addLayer(group);
                }
                else {
                    if (lModels[i].getLayer().getLayer() != null) {
                        layerset.addLayer(lModels[i].getLayer().getLayer());
                    }
                }
            }
        }

        if (prop != null) {
            PropertiesElement propertiesElement = this.projectTreeRoot.getConfig().
                                                  getMap().getProperties();

            EnvelopeElement extents[] = propertiesElement.getExtents();
            MapUnitsElement mapUnitsElement = propertiesElement.
                                              getMapUnitsElement();


            // Extents missing from the file stay null, and are then set as null on the map below.
            prop.setExtentLimit(null);
            prop.setExtent(null);
            prop.setInitialExtent(null);


            // Names are matched ignoring case, and other extent names are ignored. If a name
            // repeats, the last one wins.
            for (int i = 0; i < extents.length; i++) {
                if (extents[i].getName().equalsIgnoreCase("Initial_Extent")) {
                    Envelope envelope = extents[i].createEnvelope();
                    prop.setInitialExtent(envelope);
                    // The extent starts out as the initial extent.
                    prop.setExtent(envelope);
                }

                if (extents[i].getName().equalsIgnoreCase("Extent_Limit")) {
                    prop.setExtentLimit(extents[i].createEnvelope());
                }
            }

            prop.setUnits(Units.stringUnitToInt(mapUnitsElement.getMapUnits()));

            // The feature and filter coordinate system tags must appear together; either one alone
            // fails the load. Only the feature element is used to build the coordinate system.
            if (propertiesElement.getFeatureCoordSysElement() != null
                && propertiesElement.getFilterCoordSysElement() == null) {
                throw new IOException(L10NHelper.getResourceText("FilterCoordSysTag"));
            }
            else if (propertiesElement.getFilterCoordSysElement() != null
                     && propertiesElement.getFeatureCoordSysElement() == null) {
                throw new IOException(L10NHelper.getResourceText("FeatureCoordSysTag"));
            }
            else if (propertiesElement.getFeatureCoordSysElement() != null) {
                ReferencedCoordinateSystem referencedCoordinateSystem = null;
                FeatureCoordSysElement featureCoordSysElement = propertiesElement.
                        getFeatureCoordSysElement();
                // With a datum transform present, the coordinate system string is passed along
                // with it as is.
                if (featureCoordSysElement.getDatumTransformString() != null) {
                    referencedCoordinateSystem = PEFactory.
                                                 createCoordSys(
                            featureCoordSysElement.getCoordinateSystemString(),
                            featureCoordSysElement.getDatumTransformString());
                }
                else if (featureCoordSysElement.getCoordinateSystemString() !=
                         null) {
                    referencedCoordinateSystem = PEFactory.createCoordSys(
                            featureCoordSysElement.getCoordinateSystemString());
                }
                prop.setCoordinateSystem(referencedCoordinateSystem);
            }
        }

        if (registeredMap == null) {
            return;
        }

        registeredMap.setMapUnit(prop.getUnits());

        // With no coordinate system tags, or with both strings absent, the map keeps the
        // coordinate system it already had.
        if (prop.getCoordinateSystem() != null) {
            registeredMap.setCoordinateSystem(prop.getCoordinateSystem());
        }

        registeredMap.setExtent(prop.getExtent());
        registeredMap.setInitialExtent(prop.getInitialExtent());
        registeredMap.setExtentLimit(prop.getExtentLimit());

        // Layers are appended to the map's existing layerset and none are removed, so loading
        // twice into the same map adds the layers twice.
        for (int i = 0; i < layerset.size(); i++) {
            registeredMap.addLayer(layerset.layerAt(i));
        }
    }

    /**
     * Saves the information related to the first map.
     * @throws IOException When no file access is set, when there is nothing to save,
     * or when the user attempts to add a group layer to the root workspace tag.
     */
    public void save() throws java.io.IOException {
        if (fileAccess == null){
            throw new IOException(L10NHelper.getResourceText("MapProjectFAccess"));
        }

        // Nothing is written when neither a map nor an environment is registered.
        if ((registeredMap == null) && (m_registeredEnvironment == null)) {
            return;
        }

        MapProperties prop = null;
        Layerset layerset = null;
        if (registeredMap != null) {
            prop = new MapProperties();
            prop.setExtent(registeredMap.getExtent());
            prop.setExtentLimit(registeredMap.getExtentLimit());
            // The full extent saved is the map's current extent.
            prop.setFullExtent(registeredMap.getExtent());
            prop.setInitialExtent(registeredMap.getInitialExtent());
            prop.setUnits(registeredMap.getMapUnit());
            prop.setCoordinateSystem(registeredMap.getCoordinateSystem());
            layerset = registeredMap.getLayerset();
        }

        // A new tree is built only when nothing was loaded before. That needs a registered map
        // with at least one layer and a registered environment. Otherwise the loaded tree is
        // reused and its map element is refilled when a map is registered.
        if (projectTreeRoot == null) {
            if (layerset == null || m_registeredEnvironment == null || prop == null) {
                throw new IOException(L10NHelper.getResourceText("ArcXMLError"));
            }
            else if (layerset.size() <= 0) {
                throw new IOException(L10NHelper.getResourceText("ArcXMLError"));
            }

            projectTreeRoot = new ArcXmlElement();

            ConfigElement configElement = new ConfigElement();
            projectTreeRoot.setConfig(configElement);
            MapElement mapElement = new MapElement();
            configElement.setEnvironment(m_registeredEnvironment);
            configElement.setMap(mapElement);
            fillMapElement(mapElement, prop, layerset);
        }
        else if (prop != null) {
            fillMapElement(projectTreeRoot.getConfig().getMap(), prop, layerset);
        }

        // The registered environment's locale is used, whether the tree is new or loaded; a loaded
        // tree saved without a registered environment takes the default locale, as a new
        // Environment has it.
        ProjectHelper.saveProjectTree(projectTreeRoot, fileAccess.getOutputStream(), encoding,
            m_registeredEnvironment == null ? java.util.Locale.getDefault() : m_registeredEnvironment.getLocale());
    }

    /**
     * Sets the file path of the map project.
     * This does not cause the project to be loaded into the Map.
     * Need to invoke <code>load</code> for that.
     * @param path The absolute file name of the map project file
     */
    public void setFile(String path) {
        setFileAccess(new LocalFileAccess(path));
    }

    /**
     * Sets the file path of the map project.
     * This does not cause the project to be loaded into the Map.
     * Need to invoke <code>load</code> for that.
     * @param file The File object of the map project file
     */
    public void setFile(File file) {
        setFileAccess(new LocalFileAccess(file));
    }

    /**
     * Sets the Environment which is registered with the Project.
     * It is needed when a new project tree is saved.
     * @param environment The Environment which is registered with the Project.
     */
    public void setRegisteredEnvironment(Environment environment) {
        m_registeredEnvironment = environment;
    }

    /**
     * Getter method for the Environment which is registered with the Project.
     */
    public Environment getRegisteredEnvironment() {
        return m_registeredEnvironment;
    }

    /**
     * Getter method for the Map.
     */
    public Map getRegisteredMap() {
        return registeredMap;
    }

    /**
     * Setter method for the Map.
     */
    public void setRegisteredMap(Map map) {
        this.registeredMap = map;
    }

    private LayerModel[] createLayerModels(GroupLayer groupLayer,
            Numerator workspaceNumerator, int mapUnits) throws IOException {

        ArrayList layerModelList = new ArrayList ();
        for (int i = 0; i < groupLayer.size (); i++){
					LayerModel layerM = new LayerModel(workspaceNumerator);
					// Nested group layers cannot be saved, except ImageServerLayer, which goes
					// through as a single layer of type "image".
					if (groupLayer.layerAt (i) instanceof GroupLayer && !(groupLayer.layerAt(i) instanceof com.esri.mo2.map.img.ImageServerLayer) ){
							throw new IOException (L10NHelper.getResourceText("GroupLayerError"));
					}
       		LayerFromDataSet layerFromDataSet = new LayerFromDataSet ();
       		layerFromDataSet.setLayer (groupLayer.layerAt (i));
       		layerM.setLayer (layerFromDataSet);

       		if (groupLayer.layerAt (i) instanceof FeatureLayer) {
            		// Every FeatureLayer in the set must be a BaseFeatureLayer for this cast to
            		// succeed.
            		BaseFeatureLayer featureLayer = (BaseFeatureLayer) groupLayer.layerAt (i);
	        		layerM.setType ("featureclass");
              layerM.setRenderer(
              		RendererHelper.marshalFeatureLayer (featureLayer, mapUnits));
 					} else {
						layerM.setType ("image");
       		}
       		// The live layer takes the model's ID, so the layer and its saved entry carry the same
       		// id after the save.
       		groupLayer.layerAt (i).setId (layerM.getID ());
       		layerM.setName (groupLayer.layerAt (i).getName ());

						layerM.setVisible (groupLayer.layerAt (i).isVisible());
       		layerFromDataSet.marshal (groupLayer.layerAt (i));
       		layerModelList.add (layerM);
				}
				LayerModel[] lm = null;
        try {
        	// An empty list gives a zero-length array.
        	lm = (LayerModel[]) Array.newInstance (Class.forName (
    			"com.esri.mo2.xml.aims.conf.LayerModel"), layerModelList.size ());

				} catch (Exception ex) {
					ex.printStackTrace(System.out);
				}
				for (int i = 0; i < layerModelList.size (); i++) {
        	lm[i] = (LayerModel) layerModelList.get (i);
    		}
    		return lm;
    }

    private void fillMapElement(MapElement mapElement, MapProperties prop,
                                Layerset layerset) throws IOException {
        // Numerators are created anew on each save, so numbering restarts every time. Workspaces
        // and layer models are numbered independently.
        Numerator mapNumerator = new Numerator();
        Numerator workspaceNumerator = new Numerator();

        // create properties
        PropertiesElement propertiesElement = new PropertiesElement();

        MapUnitsElement mapUnitsElement = new MapUnitsElement();

        // Units 7 are written out as units 0
        if (prop.getUnits () == 7) {
					mapUnitsElement.setMapUnits(Units.intUnitToString(0));
	    	} else {
					mapUnitsElement.setMapUnits(Units.intUnitToString(prop.getUnits()));
	    	}

        propertiesElement.setMapUnitsElement(mapUnitsElement);

        propertiesElement.marshal(prop);

        if (prop.getCoordinateSystem() != null) {

            FeatureCoordSysElement featureCoordSysElement = new
                    FeatureCoordSysElement();
            featureCoordSysElement.setCoordinateSystemString( (prop.
                    getCoordinateSystem()).getPECoordSysString());
            // The datum transform is written only when non-empty. Feature and filter elements get
            // identical strings, which gives the pairing that load requires.
            if (( (prop.getCoordinateSystem()).getPEDatumString()).length() !=
                0) {
                featureCoordSysElement.setDatumTransformString( (prop.
                        getCoordinateSystem()).getPEDatumString());
            }
            propertiesElement.setFeatureCoordSysElement(featureCoordSysElement);

            FilterCoordSysElement filterCoordSysElement = new
                    FilterCoordSysElement();
            filterCoordSysElement.setCoordinateSystemString( (prop.
                    getCoordinateSystem()).getPECoordSysString());
            if (( (prop.getCoordinateSystem()).getPEDatumString()).length() !=
                0) {
                filterCoordSysElement.setDatumTransformString( (prop.
                        getCoordinateSystem()).getPEDatumString());
            }
            propertiesElement.setFilterCoordSysElement(filterCoordSysElement);

        }
        mapElement.setProperties(propertiesElement);

        WorkspacesElement workspacesElement = new WorkspacesElement();
        workspacesElement.marshal(layerset, workspaceNumerator);

        mapElement.setWorkspaces(workspacesElement);
        LayerModel layerModels[] = null;
        // The layerset is passed as the top-level group, so its direct children become the root
        // layer models.
        mapElement.setLayers(createLayerModels(layerset,
                                               mapNumerator, prop.getUnits()));

    }

}
