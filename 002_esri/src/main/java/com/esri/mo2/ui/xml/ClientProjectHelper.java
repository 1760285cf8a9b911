package com.esri.mo2.ui.xml;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.prj.Project;
import com.esri.mo2.ui.lyt.PageLayout;
import com.esri.mo2.util.Environment;
import com.esri.mo2.xml.prj.LayoutProject;
import com.esri.mo2.xml.prj.MapProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens and saves the project files of the viewer: map projects (an ARCXML document with the
 * map's CONFIG) and extended projects (a layout, recognized by the comment LayoutProject starts
 * its files with).
 */
public class ClientProjectHelper
{
  private ClientProjectHelper()
  {
  }

  /**
   * @return 0 for a map project, 1 for an extended (layout) project, -1 for any other file
   */
  public static int checkArcXmlVersion(File file)
  {
    byte[] head;
    try (InputStream in = new FileInputStream(file)) {
      head = in.readNBytes(4096);
    } catch (IOException e) {
      return -1;
    }
    String text = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1);
    if (text.startsWith("<!--E")) {
      return 1;
    }
    return text.indexOf("<ARCXML") >= 0 ? 0 : -1;
  }

  /**
   * Loads the project file into the map and returns the project. A map project loads straight
   * into the map; of an extended project the layers, units, coordinate system and extents of its
   * first map element are taken.
   */
  public static Project loadMapProject(String path, Map map) throws IOException
  {
    int version = checkArcXmlVersion(new File(path));
    if (version == 0) {
      MapProject project = new MapProject(path);
      project.setRegisteredEnvironment(new Environment());
      project.setRegisteredMap(map);
      project.load(new BaseUserCredentialsHandler());
      return project;
    }
    if (version == 1) {
      LayoutProject project = new LayoutProject(path);
      PageLayout layout = new PageLayout();
      project.setRegisteredEnvironment(new Environment());
      project.setRegisteredLayout(layout);
      project.load(new BaseUserCredentialsHandler());
      Cursor cursor = layout.getElements();
      while (cursor.hasMore()) {
        Data data = cursor.next();
        if (data instanceof MapElement) {
          Map source = ((MapElement) data).getMap();
          map.setCoordinateSystem(null);
          map.setMapUnit(source.getMapUnit());
          if (source.getCoordinateSystem() != null) {
            map.setCoordinateSystem(source.getCoordinateSystem());
          }
          for (int i = 0; i < source.getLayerset().size(); i++) {
            map.getLayerset().addLayer(source.getLayerset().layerAt(i));
          }
          map.setExtent(source.getExtent());
          map.setInitialExtent(source.getInitialExtent());
          map.setExtentLimit(source.getExtentLimit());
          break;
        }
      }
      return project;
    }
    throw new IOException(path + ": not a project file");
  }

  /**
   * Saves the map as an extended project: a layout holding one map element for the map.
   */
  public static Project saveMapProject(String path, Map map) throws IOException
  {
    LayoutProject project = new LayoutProject(path);
    project.setRegisteredEnvironment(new Environment());
    saveMapProject(project, map);
    return project;
  }

  /**
   * Saves the map into the project's file again, in the project's own format.
   */
  public static void saveMapProject(Project project, Map map) throws IOException
  {
    if (project instanceof MapProject) {
      MapProject mp = (MapProject) project;
      mp.setRegisteredMap(map);
      if (mp.getRegisteredEnvironment() == null) {
        mp.setRegisteredEnvironment(new Environment());
      }
      mp.save();
    } else if (project instanceof LayoutProject) {
      LayoutProject lp = (LayoutProject) project;
      PageLayout layout = new PageLayout();
      MapElement element = new MapElement(map);
      layout.addElement(element);
      lp.setRegisteredLayout(layout);
      lp.setActiveMapElement(element);
      lp.save();
    } else {
      project.save();
    }
  }
}
