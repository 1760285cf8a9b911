package com.esri.mo2.xml.aims.conf;

/**
 * One map of a project (MAP): its properties, the workspaces (map projects) or folders (layout
 * projects) its layers come from, and the layers in drawing order.
 */
public class MapElement
{
  private PropertiesElement properties;
  private WorkspacesElement workspaces;
  private FoldersElement folders;
  private LayerModel[] layers;

  public MapElement()
  {
  }

  public PropertiesElement getProperties()
  {
    return properties;
  }

  public void setProperties(PropertiesElement properties)
  {
    this.properties = properties;
  }

  public WorkspacesElement getWorkspaces()
  {
    return workspaces;
  }

  public void setWorkspaces(WorkspacesElement workspaces)
  {
    this.workspaces = workspaces;
  }

  public FoldersElement getFolders()
  {
    return folders;
  }

  public void setFolders(FoldersElement folders)
  {
    this.folders = folders;
  }

  public LayerModel[] getLayers()
  {
    return layers;
  }

  public void setLayers(LayerModel[] layers)
  {
    this.layers = layers;
  }
}
