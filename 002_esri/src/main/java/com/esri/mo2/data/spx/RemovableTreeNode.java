/*
 * Tree node base for removal-capable trees, able to rebuild its weighted center and bounds from
 * its current slots.
 */
package com.esri.mo2.data.spx;

abstract class RemovableTreeNode extends SpatialTreeNode
{

  protected static int  _count = 1;

  /**
   * Null slots are skipped; if every slot is null, _w is 0 and the center becomes NaN.
   */
  protected void calcWeightEnvelope()
  {
    _wx = 0.0;
    _wy = 0.0;
    _w = 0.0;
    resetBounds();
    for ( int i = 0; i < LENGTH; i++ )
    {
      SpatialNode spatialNode = _spatialNodes[i];
      if ( spatialNode != null )
      {
        _wx += spatialNode._w * spatialNode._x;
        _wy += spatialNode._w * spatialNode._y;
        _w += spatialNode._w;
        include( spatialNode );
      }
    }
    _x = _wx / _w;
    _y = _wy / _w;
  }
  
  abstract int remove(SpatialNode node);


}
