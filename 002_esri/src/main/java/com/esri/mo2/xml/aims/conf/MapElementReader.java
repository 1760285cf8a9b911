package com.esri.mo2.xml.aims.conf;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.UnMarshallingException;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.mo2.map.prj.UserCredentialsHandler;

import java.io.IOException;

/**
 * reads a MapElement from an xml input stream
 *
 * @see com.esri.mo2.xml.aims.conf.MapElement
 * @see com.esri.mo2.util.Environment
 */

final class MapElementReader {
  private XmlMappingRegistry registry;
  private MapElement mapElement = null;
 
  public MapElementReader(XmlInputStream xin, UserCredentialsHandler uhandler, com.esri.mo2.util.Environment env) throws IOException {
    try{
      //load up the mapElement based on the xml instructions
      //add uhandler and Environment to XmlIPS
      xin.getPropertySet().addProperty("uhandler", uhandler);
      xin.getPropertySet().addProperty("environment", env);
      this.mapElement = (MapElement)xin.unMarshal(MapElement.class);
    }catch(UnMarshallingException ume){
      //we override some of the UnMarshalling info to avoid confusion
      throw new com.esri.mo2.xml.prj.UnMarshallingException(ume.getMessage().substring(ume.getMessage().lastIndexOf(32)+1,ume.getMessage().length()-1));
    }
  }//end public constructor

  MapElement getMapElement(){
    return mapElement;
  }


}
