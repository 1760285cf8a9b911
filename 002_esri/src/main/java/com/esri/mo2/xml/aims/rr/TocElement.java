/*
 * Turns table-of-contents groups into the renderer of a feature layer. setTocGroups must be called
 * with a non-null array before load, which then sets the chosen renderer on the layer.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.Renderer;

import java.io.IOException;

public class TocElement
{
  private TocGroupElement[] tocGroups;
  public void load(FeatureLayer featLayer)
    throws IOException
  {
    TocGroupElement[] groups = getTocGroups();
    Renderer newRenderer = null;
    // One group is rendered directly under the id f; two or more go through renderGroups.
    switch (groups.length)
    {
      case 0:
		        if(BaseAimsConnection.abortFlag!=0)
				{
					newRenderer = renderGroup(featLayer,groups[0]);
				}
        break;
      case 1:
        newRenderer = renderGroup(featLayer,groups[0]);
        break;
      default:
        newRenderer = renderGroups(featLayer,groups);
    }
    featLayer.setRenderer(newRenderer);
  }//void

  private final Renderer renderGroup(FeatureLayer featLayer,TocGroupElement groupElement)
    throws IOException
  {
    return groupElement.createRenderer(featLayer, "f");
  }

  private final Renderer renderGroups(FeatureLayer featLayer,TocGroupElement[] groups)
    throws IOException
  {
		BaseGroupRenderer pgr = new BaseGroupRenderer();
		Renderer r;
		// Walks the groups from last to first, so three groups give ids f2, f1 and f0 in that
		// order. A group whose renderer is null is skipped.
		for (int i = groups.length; i > 0; i--)
		{
		  String id = "f" + (i - 1);
		  r = groups[i - 1].createRenderer(featLayer, id);
		  if (r != null)
		  {
				pgr.addRenderer(r);
		  } 
		  if(BaseAimsConnection.abortFlag!=0)break;
		 }
		 // A group renderer is returned only when it holds more than one renderer; a single
		 // renderer is returned on its own.
		 if (pgr.getSize() > 1)
		 {
		  return pgr;
		 }
		 else if (pgr.getSize() == 1)
		 {
		  return pgr.rendererAt(0);
		 }
		 else
		 {
		  if(BaseAimsConnection.abortFlag!=0)
		  {
		   return pgr.rendererAt(0);
		  }
		  return null;
		 }
  }

  public void setTocGroups(TocGroupElement[] iGroups)
  {
    tocGroups = iGroups;
  }//void

  public TocGroupElement[] getTocGroups()
  {
    return tocGroups;
  }

}//class
