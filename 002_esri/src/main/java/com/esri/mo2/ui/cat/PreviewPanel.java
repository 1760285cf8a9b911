package com.esri.mo2.ui.cat;

import com.esri.mo2.data.feat.Table;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.tbl.AttributeTable;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * The preview tab of the catalog: the content drawn as a map layer (with its table beside it when
 * it has one), or only its table, or a message when it can be shown neither way.
 */
class PreviewPanel extends JPanel
{
  PreviewPanel()
  {
    super(new BorderLayout());
  }

  void setContent(Content content)
  {
    removeAll();
    try
    {
      Layer layer = null;
      Table table = null;
      if (content.isContentTypeAvailable(Layer.class.getName()))
        layer = (Layer) content.getData(Layer.class.getName());
      if (content.isContentTypeAvailable(Table.class.getName()))
        table = (Table) content.getData(Table.class.getName());
      if (layer != null && table != null)
      {
        MapTablePanel panel = new MapTablePanel();
        panel.setLayer(layer);
        panel.setTable(table);
        add(panel, BorderLayout.CENTER);
      }
      else if (layer != null)
      {
        MapPanel panel = new MapPanel();
        panel.setLayer(layer);
        add(panel, BorderLayout.CENTER);
      }
      else if (table != null)
        add(new AttributeTable(table), BorderLayout.CENTER);
      else
        add(new MessagePanel(Resource.getBundleText("Catalog_NoPreview")), BorderLayout.CENTER);
    }
    catch (IOException e)
    {
      add(new MessagePanel(e.toString()), BorderLayout.CENTER);
    }
    revalidate();
    repaint();
  }
}
