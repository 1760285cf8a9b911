package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADPolyline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A POLYLINE entity with the VERTEX entities that follow it up to SEQEND, or an LWPOLYLINE with
 * its vertices inline. Bit 1 of the flags (group 70) closes it. The vertices are the items, as
 * CADVertex objects.
 */
public class Polyline extends Entity implements CADPolyline {

    private static final int VERTEX = 32;
    private static final int SEQEND = 27;

    private List vertices = new ArrayList();
    private int flags;
    private String entityName = "Polyline";

    public Polyline(DXFDocument document) {
        super(document);
    }

    /** Reads the POLYLINE groups, its vertices and the SEQEND that ends them. */
    public void readDXF(DXFTokenizer tokenizer) throws IOException {
        while (true) {
            tokenizer.nextToken();
            if (readCommonGroup(tokenizer)) continue;
            if (tokenizer.getCode() == 0) break;
            if (tokenizer.getCode() == 70) flags = tokenizer.getCommandAsInt();
            else tokenizer.badInstruction();
        }
        while (tokenizer.getKey() == VERTEX) {
            CADSimplePoint location = new CADSimplePoint();
            int vertexFlags = 0;
            while (true) {
                tokenizer.nextToken();
                int code = tokenizer.getCode();
                if (code == 0) break;
                if (code == 10) location.setX(tokenizer.getCommandAsDouble());
                else if (code == 20) location.setY(tokenizer.getCommandAsDouble());
                else if (code == 30) location.setZ(tokenizer.getCommandAsDouble());
                else if (code == 70) vertexFlags = tokenizer.getCommandAsInt();
            }
            // a face record of a polyface mesh (128 without 64) has no location of its own
            if ((vertexFlags & 128) == 0 || (vertexFlags & 64) != 0) {
                vertices.add(new Vertex(location));
            }
        }
        if (tokenizer.getKey() == SEQEND) {
            do {
                tokenizer.nextToken();
            } while (tokenizer.getCode() != 0);
        }
        tokenizer.pushBack();
    }

    /** Reads an LWPOLYLINE: a vertex starts at each group 10. */
    public void readLWPolyline(DXFTokenizer tokenizer) throws IOException {
        CADSimplePoint location = null;
        while (true) {
            tokenizer.nextToken();
            if (readCommonGroup(tokenizer)) continue;
            switch (tokenizer.getCode()) {
                case 0:
                    tokenizer.pushBack();
                    return;
                case 10:
                    location = new CADSimplePoint();
                    location.setX(tokenizer.getCommandAsDouble());
                    location.setZ(getElevation());
                    vertices.add(new Vertex(location));
                    break;
                case 20:
                    if (location != null) location.setY(tokenizer.getCommandAsDouble());
                    break;
                case 70:
                    flags = tokenizer.getCommandAsInt();
                    break;
                default:
                    tokenizer.badInstruction();
            }
        }
    }

    void place(Placement placement) {
        List placed = new ArrayList(vertices.size());
        for (int i = 0; i < vertices.size(); i++) {
            placed.add(new Vertex(placement.apply(((Vertex) vertices.get(i)).getLocation())));
        }
        vertices = placed;
    }

    public List items() {
        return vertices;
    }

    /** A closed polyline is both a line and a polygon; an open one is a line. */
    public int getEntityType() {
        return (flags & 1) != 0 ? CAD_CLOSED_POLYLINE_TYPE : CAD_POLYLINE_TYPE;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
