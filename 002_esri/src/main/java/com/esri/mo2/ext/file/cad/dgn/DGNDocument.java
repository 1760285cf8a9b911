/*
 * Reads a DGN file element by element through a DGNTokenizer and returns CAD entities, expanding
 * each cell into its items. open must run before any other call, since it creates the tokenizer
 * and header. goToBegin and reopen both build a new tokenizer on the same path while keeping the
 * current extents.
 */
package com.esri.mo2.ext.file.cad.dgn;

import com.esri.mo2.ext.file.cad.dgn.entities.DGNEntity;
import com.esri.mo2.ext.file.cad.dgn.entities.DGNTokenizer;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.h.CADDocument;
import com.esri.mo2.ext.file.cad.h.CADHeader;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;
import com.esri.mo2.ext.file.cad.h.entities.CADInsert;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads entities from a DGN file.
 */

public class DGNDocument implements CADDocument {

    private DGNTokenizer tokenizer;
    private DGNHeader header;
    private String path;
    /**
     * Items of the most recently read cell not yet returned; starts empty so the first readNext
     * goes to the tokenizer.
     */
    private Iterator pendingEntities = new ArrayList().iterator();
    public static boolean debugFlag;

    public DGNDocument(){
    }

    /**
     * Returns an independent document with its own tokenizer on the same path, so reading it does
     * not move this document's position.
     */
    public CADDocument reopen() throws IOException {
        boolean dbg = debugFlag;
        DGNDocument doc = new DGNDocument();
        doc.open(this.path);
        // force use of Ext Max/Min bounds from parent
        doc.getHeader().setEXTMAX(this.getHeader().getEXTMAX());
        doc.getHeader().setEXTMIN(this.getHeader().getEXTMIN());
        if (dbg) DXFObject.debugFlag = !DXFObject.debugFlag;
        return doc;
    }

    public void open(String path) throws  IOException {
        boolean dbg = debugFlag;
        this.path = path;
        this.tokenizer = new DGNTokenizer(path);
        this.header = tokenizer.getHeader();
        this.pendingEntities = new ArrayList().iterator();
        if (DXFObject.debugFlag) debugFlag = !dbg;
    }

    public void goToBegin() {
        CADSimplePoint minpnt;
        CADSimplePoint maxpnt;
        try {
            // Extents are saved first because the header from the new tokenizer replaces this one;
            // an IOException is only logged, not thrown.
            minpnt = this.header.getEXTMIN();
            maxpnt = this.header.getEXTMAX();
            this.tokenizer.close();
            this.tokenizer = new DGNTokenizer(this.path);
            this.header = this.tokenizer.getHeader();
            this.header.setEXTMAX(maxpnt);
            this.header.setEXTMIN(minpnt);
            this.pendingEntities = new ArrayList().iterator();
        } catch (IOException e) {
            MessageCentre.get().log(this,"Error: problem occured while trying to reread " + this.path, 2);
        }
    }

    public void close() throws IOException {
        if(this.tokenizer!=null) this.tokenizer.close();
    }

    /**
     * The layer argument is ignored; elements are read in file order.
     */
    public CADEntity readNext(int layer) throws IOException {
        return readNext();
    }

    public CADEntity readNext()  throws IOException{
        boolean dbg = debugFlag;
        DGNEntity entity = null;
        if(pendingEntities.hasNext())
            return (CADEntity)pendingEntities.next();
        // Steps past each element (its size plus 4 bytes) until one yields an entity; with
        // debugFlag set the loop stops after one element.
        boolean ok = tokenizer.seekNextElement();
        while(ok){
            entity = tokenizer.makeDgnEntity();
            long bytes = tokenizer.getCurElementSize() + 4;
            // don't increment stream position
            if(entity!=null && entity instanceof CADInsert)
                bytes = 0;
            tokenizer.setCurPosFile(tokenizer.getCurPosFile()+bytes);
            if(entity!=null && !dbg) break;
            ok = tokenizer.seekNextElement();
            if(dbg) break;
        }
        // When the file is exhausted without an entity, the tokenizer is rewound and null is
        // returned.
        if(!ok && entity==null){
           tokenizer.rewind();
        }
        // if this is a cell, process the items here
        if(entity!=null && entity instanceof CADInsert){
            pendingEntities = ((CADInsert)entity).items().iterator();
            if(pendingEntities.hasNext())
                return (CADEntity)pendingEntities.next();
        }
        return entity;
    }

    public CADHeader getHeader() {
        return header;
    }

    public String getName() {
        return path;
    }
}
