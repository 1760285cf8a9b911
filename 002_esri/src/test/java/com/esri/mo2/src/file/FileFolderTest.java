/*
 * Builds a temporary folder holding a one-point shapefile and a DXF with an empty ENTITIES
 * section. It saves a map project that references the shapefile, then loads that project into a
 * new map, so the listing runs after a project round trip. It then calls getRoots on a new
 * FileSystemSource and lists the folder. The check is that the popup counter is still 0 and the
 * listing holds both data files, in order.
 */
package com.esri.mo2.src.file;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.file.shp.ShapefileFolder;
import com.esri.mo2.file.shp.ShapefileWriter;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.svr.map.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Environment;
import com.esri.mo2.xml.prj.MapProject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The add-data listing after a project was saved and opened again: Action.popupCount stays 0, so
 * the roots leave FileSystemSource.interruptFlag alone and every file handler adds its contents.
 */
public class FileFolderTest {

    @Test
    public void afterAProjectIsOpenedTheListingHoldsTheContentsOfEveryHandler() throws Exception {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("NAME", java.sql.Types.VARCHAR, 16, 0));
        MemoryFeatureClass fc = new MemoryFeatureClass(0, fields);
        BaseFeature f = new BaseFeature();
        f.setFields(fields);
        f.setValues(new Object[] { new Point(1, 2), "city" });
        f.setDataID(new BaseDataID("cities", 0));
        fc.addFeature(f);
        File dir = Files.createTempDirectory("list").toFile();
        // Writes the cities shapefile and its side files into the folder.
        ShapefileWriter.writeFeatureClass(fc, dir.getAbsolutePath(), "cities");
        // The DXF has no entities but is a complete file from SECTION to EOF.
        Files.write(new File(dir, "lines.dxf").toPath(), "0\nSECTION\n2\nENTITIES\n0\nENDSEC\n0\nEOF\n".getBytes());

        Map map = new Map();
        // The map's layer points at the shapefile in this folder, so the saved project refers to
        // it.
        map.addLayer(ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0));
        MapProject saved = new MapProject(new File(dir, "map.axl"));
        saved.setRegisteredEnvironment(new Environment());
        saved.setRegisteredMap(map);
        saved.save();
        // A second project object reads the same file into a new map and environment.
        MapProject opened = new MapProject(new File(dir, "map.axl"));
        opened.setRegisteredEnvironment(new Environment());
        opened.setRegisteredMap(new Map());
        opened.load();

        // Called for its effect on shared state before the folder is listed.
        new FileSystemSource().getRoots();
        List names = new ArrayList();
        Content[] contents = new FileFolder(dir).getContents();
        for (int i = 0; i < contents.length; i++)
            names.add(contents[i].getName());
        assertEquals(0, Action.popupCount);
        // The folder also holds map.axl and the shapefile's side files, yet the listing must be
        // exactly these two names, in this order.
        assertEquals(Arrays.asList(new String[] { "lines.dxf", "cities.shp" }), names);
    }
}
