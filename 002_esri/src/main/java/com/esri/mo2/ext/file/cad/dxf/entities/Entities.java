/*
 * Reads the next single entity from a DXF token stream and returns it as a CADEntity. Each call
 * takes tokens until one carries a key it recognises, builds the matching entity class with the
 * shared document, and lets that entity consume its own groups. The call then returns that entity.
 * If a token with code 0 and key 2 comes first, the call returns null instead. Tokens with keys
 * not listed below go to badInstruction, and reading continues.
 */
package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;

import java.io.IOException;

public class Entities {
    /**
     * The document is handed to every entity built here; it is the only state this class keeps, so
     * separate calls do not affect each other.
     */
    private final DXFDocument document;

    public Entities(DXFDocument document) {
        this.document = document;
    }

    public final CADEntity readDXF(DXFTokenizer tokenizer) throws IOException {
        CADEntity result = null;
        // Once found is set, the next pass of the loop skips reading and returns. This limits each
        // call to one entity.
        boolean found = false;

        while (true) {
            if (!found) {
                tokenizer.nextToken();
                // A token with code 0 and key 2 skips the dispatch and reaches the return with
                // result still null, which tells the caller no entity was read.
                if (tokenizer.getCode() != 0 || tokenizer.getKey() != 2) {
                    Entity entity;
                    // The key picks the entity class. The entity's own readDXF reads the groups
                    // that follow, and the continue goes back to the loop top, where found now
                    // ends the call.
                    switch (tokenizer.getKey()) {
                        case 15:
                            entity = new Arc(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 16:
                            entity = new Attdef(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 17:
                            entity = new Attrib(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 19:
                            entity = new Circle(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 20:
                            entity = new Ellipse(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 21:
                            entity = new Face3d(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 22:
                            entity = new Insert(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 23:
                            entity = new Line(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 24:
                            entity = new Line3d(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 25:
                            entity = new Point(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        // Key 26 builds a Polyline through the general readDXF path, while key 164
                        // below builds the same class through a different reader.
                        case 26:
                            entity = new Polyline(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 28:
                            entity = new Shape(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 29:
                            entity = new Solid(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 30:
                            entity = new Text(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 31:
                            entity = new Trace(this.document);
                            result = entity;
                            entity.readDXF(tokenizer);
                            found = true;
                            continue;
                        case 164:
                            // Held in a Polyline-typed variable because readLWPolyline is called
                            // on it instead of readDXF.
                            Polyline polyline = new Polyline(this.document);
                            result = polyline;
                            polyline.readLWPolyline(tokenizer);
                            found = true;
                            continue;
                        default:
                            // An unlisted key is reported to badInstruction and then skipped.
                            // found stays false, so the next pass reads another token.
                            tokenizer.badInstruction();
                            continue;
                    }
                }
            }

            // Reached after one entity was read, returning it, or on the code 0 and key 2 marker,
            // returning null.
            return result;
        }
    }
}
