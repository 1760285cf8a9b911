package com.esri.mo2.map.draw;

/**
 * @interface <code>GroupRenderer<code/> extends <code>Renderer<code/>
 * it defines the common behavior for all Renderers active over FeatureLayer composed 
 * by several thematics and simultaneous representations
 * GroupRenderer can be proposed as a list of Renderers, the order determines the drawing of the features.
 * GroupRenderer can have two Modes: multiPass and sequential. 
 * The features are rendered repeatedly, once for each Renderer in multiPass mode.
 * In sequential mode each feature requiring rendering with more than one Renderer,
 * all its representations are rendered via each Renderer before the next feature is rendered.
 */
public interface GroupRenderer extends Renderer{
  /**
  *Adds the specified Renderer member to this grouped Renderer .
  *@param renderer an specific renderer
  *@return the index at which this renderer was added
  */
   public int addRenderer(Renderer renderer);
  /**
  *Removes the specified Renderer member from this Grouped Renderer. 
  *@param renderer the member to be removed
  *@exception RendererNotFoundException if the member renderer is not found in this collection
  */
   public void removeRenderer(Renderer renderer) throws RendererNotFoundException;
  /**
  *Removes the Renderer member at the specified position from this grouped renderer. Shifts any subsequent Renderer to the left. 
  *@param index position
  *@exception ArrayIndexOutOfBoundsException index out of range
  */
   public void removeRendererAt(int index) throws ArrayIndexOutOfBoundsException;
  /**
  *Removes all renderer from this grouped renderer 
  */
   public void clearRenderers();
  /**
  *Moves renderer to a new index. Some implementations may impose restrictions on where Renderers may be moved.
  *@param newIndex the new index of the Renderer
  *@param oldIndex the initial index of the Renderer
  *@exception ArrayIndexOutOfBoundsException index out of range
  */
   public void moveRenderer(int newIndex,int oldIndex) throws ArrayIndexOutOfBoundsException;
  /**
  *Returns the number of renderer in this grouped renderer
  *@return the number of renderer in this grouped renderer
  */
   public int getSize();
  /**
  *Returns the index of a particular renderer.
  *@param renderer the specific renderer 
  *@return the index of a particular renderer.
  *@exception RendererNotFoundException - if the renderer is not found.
  */
   public int indexOf(Renderer renderer) throws RendererNotFoundException;
  /**
  *Returns the renderer at a particular index.
  *@param  index the index of the Renderer
  *@return the renderer at a particular index.
  *@exception ArrayIndexOutOfBoundsException - if the index is out of range.
  */
   public Renderer rendererAt(int index) throws ArrayIndexOutOfBoundsException;
  /**
  *Specifies whether or not to draw in multi-pass mode.
  */
   public void setMultiPass(boolean multiPass);
  /**
  *Checks whether currently in multi-pass mode.
  */
   public boolean isMultiPass();
}
