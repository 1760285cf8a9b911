/*
 * Groups the environment, map, overview map and scale bar settings of one configuration. Each slot
 * is independent, starts null and is only stored and returned. Readers must therefore handle any
 * of them being absent.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.util.Environment;

public class ConfigElement
{
  private Environment environment;
  private ScalebarElement scalebar;
  private OverviewMapElement overviewMap;
  private MapElement map;

  public ConfigElement()
  {
  }

  public void setEnvironment(Environment environment)
  {
    this.environment = environment;
  }

  public Environment getEnvironment()
  {
    return environment;
  }

  public void setMap(MapElement map)
  {
    this.map = map;
  }

  public MapElement getMap()
  {
    return map;
  }

  public void setOverviewMap(OverviewMapElement overviewMap)
  {
    this.overviewMap = overviewMap;
  }

  public OverviewMapElement getOverviewMap()
  {
    return overviewMap;
  }

  public void setScalebar(ScalebarElement scalebar)
  {
    this.scalebar = scalebar;
  }

  public ScalebarElement getScalebar()
  {
    return scalebar;
  }
}
