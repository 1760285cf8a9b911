/*
 * Runs a spatial query on a single chosen layer and reports the results for that layer. setLayer
 * accepts only Searchable layers, and mouseClicked ignores clicks until a layer is set.
 * searchEnvelope picks the query method by layer kind, and the optional field list from setFields
 * limits the fields that dataset searches return.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.ext.StoredQueryExtension;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;

/**
PICK is a data query tool.  By defining its layer, a user can perform a spatial
query on that layer using the mouse button.  The fields returned may be restricted
by specifying the fields of interest in setFields(). The layer must be Searchable.
 */
public class Pick extends BasePick {
    private com.esri.mo2.map.dpy.Layer layer;
    private Fields queryFields;
    

    public void setFields(Fields fields){ queryFields = fields; }
    public Fields getFields(){ return queryFields; }
    
    public void setLayer(com.esri.mo2.map.dpy.Layer layer){
        // A null layer also fails the instanceof test, so it is rejected as well.
        if( false == layer instanceof com.esri.mo2.data.feat.Searchable ) throw new IllegalArgumentException();
        this.layer = layer;
    }

    public com.esri.mo2.map.dpy.Layer getLayer() {
        return layer;
    }
    
    public void mouseClicked(java.awt.event.MouseEvent e){
        if (this.getLayer() != null) super.mouseClicked(e);
    }

    /**
     * Always returns a one-element iterator pairing the layer with a cursor. The cursor stays an
     * EmptyCursor when the layer is hidden, is of another kind, is an image-server layer without
     * the StoredQuery extension, or when the stored query throws an IOException, which is logged.
     */
    protected java.util.Iterator searchEnvelope(Envelope searchEnv){
        java.util.LinkedList results = new java.util.LinkedList();
        com.esri.mo2.map.dpy.Layer l = getLayer();
        Cursor c = new EmptyCursor();
        if( l.isShown() ){
          if( l instanceof GraphicsLayer  )
              c = ((GraphicsLayer)l).search(searchEnv);
          else if( l instanceof DatasetLayer ){
              DatasetLayer datasetLayer = (DatasetLayer)l;
              // Image-server layers are queried through their StoredQuery extension instead, using
              // a spatial filter built from the same envelope and fields.
              if( false == datasetLayer.getParent() instanceof com.esri.mo2.map.img.ImageServerLayer ){
                  c = datasetLayer.search(searchEnv, queryFields);
              }else{
                  if( datasetLayer.hasExtension("StoredQuery")){
                    StoredQueryExtension sqe =
                      (StoredQueryExtension)datasetLayer.getExtension("StoredQuery");
                    BaseSpatialFilter sf = datasetLayer.createSpatialSearchFilter(searchEnv, this.queryFields);
                    try{
                        c = sqe.query(sf);
                    }catch(java.io.IOException exc){ MessageCentre mc = MessageCentre.get();
                        mc.log(this, exc); }
                  }
              }
          }
        }
        results.add(new Result(l,c));
        return results.iterator();
    }
}
