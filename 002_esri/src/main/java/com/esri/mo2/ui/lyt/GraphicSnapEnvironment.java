package com.esri.mo2.ui.lyt;

import java.util.LinkedList;

/**
 * This class describes a collection of GraphicSnaps
 */
public class GraphicSnapEnvironment
{
  /**
   * Used as is; no range is checked when it is set.
   */
  private double snapTolerance = 0.02;
  private LinkedList snaps = new LinkedList();

  GridSnap gridSnap;
  RulerSnap rulerSnap;
  MarginSnap marginSnap;
  HorizontalGuideSnap horizontalGuideSnap;
  VerticalGuideSnap verticalGuideSnap;

  /**
   * Creates new <code>GraphicSnapEnvironment</code> object with default snaps.
   *
   * @param pageLayout the PageLayout in which the new GraphicSnapEnvironment
   *                   is to exist
   */  
  public GraphicSnapEnvironment(PageLayout pageLayout)
  {
    super();

    gridSnap = new GridSnap(pageLayout);
    rulerSnap = new RulerSnap(pageLayout);
    marginSnap = new MarginSnap(pageLayout);
    horizontalGuideSnap = new HorizontalGuideSnap(pageLayout);
    verticalGuideSnap = new VerticalGuideSnap(pageLayout);

    // This order is the chain order; it is also the index order for getGraphicSnap(int) and
    // insertGraphicSnap.
    snaps.add(gridSnap);
    snaps.add(horizontalGuideSnap);
    snaps.add(verticalGuideSnap);
    snaps.add(rulerSnap);
    snaps.add(marginSnap);
  }

  /**
   * Adds a GraphicSnap to the GraphicSnapEnvironment.  GraphicSnaps are
   * appended to the end of the chain and should not be replicated.
   *
   * @param gs the GraphicSnap to be added
   */  
  public void addGraphicSnap(GraphicSnap gs)
  {
    if(gs != null)
    { 
      boolean iterationGuard = PageLayout.iterationGuard;
      for(int i = 0; i < snaps.size(); i++)
      {
        GraphicSnap gs_ = (GraphicSnap)snaps.get(i);
        // Duplicates are detected by name, not identity, so a different snap object with an
        // existing name is dropped.
        if(gs.getName().equals(gs_.getName()))
          return;
        
        if (iterationGuard) break;
      }
      snaps.add(gs);
    }
  }

  /**
   * Inserts a GraphicSnap to the GraphicSnapEnvironment.  GraphicSnaps are
   * inserted based on position in the chain.
   *
   * @param i  the position in the chain of GraphicSnaps
   * @param gs the GraphicSnap to be inserted
   */  
  public void insertGraphicSnap(int i, GraphicSnap gs)
  {
    // A negative index or null snap is ignored, and an index at or past the end appends. No name
    // check is made here, so duplicate names can enter the chain.
    if ( (i >= 0) && (gs != null) )
    {
      if( i >= snaps.size() )
      {
        snaps.add(gs);
        return;
      }
      else
      {
        snaps.add(i, gs);
      }
    }
  }
  
  /**
   * Deletes a GraphicSnap from the GraphicSnapEnvironment, based on actual
   * GraphicSnap object
   *
   * @param gs the GraphicSnap to be deleted
   */  
  public void deleteGraphicSnap(GraphicSnap gs)
  {
    if(gs != null)
    {
      boolean iterationGuard = PageLayout.iterationGuard;
      for(int i = 0; i < snaps.size(); i++)
      {
        GraphicSnap gs_ = (GraphicSnap)snaps.get(i);
        // Matches by name, so any snap carrying this name is removed, even a different object;
        // only the first match goes.
        if(gs.getName().equals(gs_.getName()))
        {
          snaps.remove(i);
          return;
        }
        if (iterationGuard) break;
      }
    }
  }

  /**
   * Deletes a GraphicSnap from the GraphicSnapEnvironment, based on GraphicSnap name
   *
   * @param name the name of the GraphicSnap to be deleted
   */  
  public void deleteGraphicSnap(String name)
  {
    if(name != null)
    {
      boolean iterationGuard = PageLayout.iterationGuard;
      for(int i = 0; i < snaps.size(); i++)
      {
        GraphicSnap gs = (GraphicSnap)snaps.get(i);
        if(gs.getName().equals(name))
        {
          snaps.remove(i);
          return;
        }

        if (iterationGuard) break;
      }
    }
  }

  /**
   * Deletes all GraphicSnaps from the GraphicSnapEnvironment
   */  
  public void clearAllGraphicSnaps()
  {
    snaps.clear();
  }

  /**
   * Retrieves a GraphicSnap from the GraphicSnapEnvironment, based on
   * GraphicSnap name
   *
   * @return GraphicSnap  the GraphicSnap with the desired name
   */  
  public GraphicSnap getGraphicSnap(String name)
  {
    boolean iterationGuard = PageLayout.iterationGuard;
    for(int i=0; i<snaps.size(); i++)
    {
      if(((GraphicSnap)snaps.get(i)).getName().equals(name))
      {
        return (GraphicSnap)snaps.get(i);
      }

      if (iterationGuard) break;
    }
    return null;
  }

  /**
   * Retrieves a GraphicSnap from the GraphicSnapEnvironment, based on
   * its position in the chain
   *
   * @return GraphicSnap  the GraphicSnap at position i
   */  
  public GraphicSnap getGraphicSnap(int i)
  {
    // Out-of-range indexes return null instead of throwing.
    if ((i >= snaps.size()) || (i < 0))
      return null;
    else
      return (GraphicSnap)snaps.get(i);
  }

  /**
   * Retrieves the number of GraphicSnaps in the chain
   *
   * @return int the number of GraphicSnaps
   */  
  public int getGraphicSnapCount()
  {
    return snaps.size();
  }

  /**
   * Retrieves all GraphicSnaps in the chain
   *
   * @return LinkedList the GraphicSnaps
   */  
  public LinkedList getAllGraphicSnaps()
  {
    // Returns the live list, so callers that change it change the chain.
    return this.snaps; 
  }

  public double getSnapTolerance()
  {
    return snapTolerance;
  }

  public void setSnapTolerance(double tolerance)
  {
    this.snapTolerance = tolerance;
  }

  

}
