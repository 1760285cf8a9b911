package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;

/**
 * A folder (category) of the map server's content service, as BaseFolderProxy reads it: its
 * type, description, permissions (0 read, 1 read and write) and expiration.
 */
public class Folder
{
  private final BaseEsrimap esrimap;
  private final String name;
  private String type;
  private String description;
  private int permissions;
  private boolean expires;
  private String expirationDate;

  public Folder(BaseEsrimap esrimap, String name)
  {
    this.esrimap = esrimap;
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public int getPermissions()
  {
    return permissions;
  }

  public void setPermissions(int permissions)
  {
    this.permissions = permissions;
  }

  public void setExpires(boolean expires)
  {
    this.expires = expires;
  }

  public void setExpirationDate(String expirationDate)
  {
    this.expirationDate = expirationDate;
  }

  /** The items of the folder, read from the server now. */
  public FolderItems getFolderItems()
  {
    return new FolderItems(esrimap, name);
  }
}
