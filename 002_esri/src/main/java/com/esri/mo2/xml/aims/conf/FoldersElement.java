/*
 * Collects the distinct layer sources under a group layer into workspace folder elements for AXL
 * output. marshal gathers them into a list through the recursive addFolders walk, then copies that
 * list into the folders array. Each new folder gets a "ws-" name from the shared Numerator, and
 * that name is written back onto its layer source so layers can later be matched to their folder.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.xml.aims.shr.Numerator;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Helper for AXL Writing
 * 
 */
public class FoldersElement {

  /**
   * Null until it is set directly or filled by marshal.
   */
  private FolderElement[] folders;

  public FoldersElement() {
  }

  public FoldersElement(FolderElement[] folders) {
    this.folders = folders;
  }

  public FolderElement[] getFolders() {
    return folders;
  }

  public void setFolders(FolderElement[] folders) {
    this.folders = folders;
  }

  public void marshal(GroupLayer layer, Numerator num) throws IOException {
    ArrayList folderList = new ArrayList();
    // The list is filled depth-first in layer order, so folders follow the order in which each
    // source first appears in the tree.
    addFolders(layer, num, folderList);
    try {
      // Sized to the collected count, so a group with no sources gives an empty array.
      folders = (FolderElement[]) Array.newInstance(Class.forName("com.esri.mo2.xml.aims.conf.FolderElement"), folderList.size());
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }

    for (int i = 0; i < folderList.size(); i++) {
      folders[i] = (FolderElement) folderList.get(i);
    }
  }

  private static void addFolders(GroupLayer layer, Numerator num, ArrayList folderList) throws IOException {
    // Empty typed array used only as the element-type template for toArray.
    AttributeElement[] attributeElements = new AttributeElement[0];
    int layerCount = layer.size();
    for (int i = 0; i < layerCount; i++) {
      LayerSource lsrc = layer.layerAt(i).getLayerSource();
      // A layer that has no source and is not a group contributes nothing.
      if (lsrc != null || layer.layerAt(i) instanceof GroupLayer) {
        // Only groups without their own source are recursed into; a group that has a source is
        // handled like a leaf.
        if (lsrc == null && layer.layerAt(i) instanceof GroupLayer) {
          addFolders((BaseGroupLayer) layer.layerAt(i), num, folderList);
        } else {
          boolean exists = false;
          int folderListSize = folderList.size();
          // Linear scan using equals, so a source shared by several layers yields a single folder.
          for (int j = 0; j < folderListSize; j++) {
            FolderElement felem = (FolderElement) folderList.get(j);
            if (felem.getLayerSource().equals(lsrc)) {
              exists = true;
              break;
            }
          }
          if (!exists) {
            HashMap attHash = lsrc.getAttributes();
            FolderElement felem = new FolderElement();
            felem.setLayerSource(lsrc);
            // If the numerator returns 7 the name is "ws-7"; LayerFromDataSet later finds a
            // layer's folder by comparing this stored name with its link.
            felem.setName("ws-" + num.getNextUniqueId());
            ((BaseLayerSource) lsrc).setWsName(felem.getName());
            ArrayList tmpAttrArray = new ArrayList();
            Iterator iter = attHash.keySet().iterator();
            while (iter.hasNext()) {
              String attrName = (String) iter.next();
              if (attrName == "type") {
                felem.setType((String) attHash.get("type"));
                continue;
              }
              AttributeElement attrElem = new AttributeElement();
              attrElem.setName(attrName);
              attrElem.setValue((String) attHash.get(attrName));
              tmpAttrArray.add(attrElem);
            }
            felem.setAttributes((AttributeElement[]) tmpAttrArray.toArray(attributeElements));
            folderList.add(felem);
          }
        }
      }
    }
  }

}
