/*
 * Reads a DGN design file in 16-bit words and turns its elements into entity objects. The
 * constructor opens the file, checks its four-byte signature, and scans every element once to
 * gather the overall extents, the color table and the view settings, then rewinds. Callers then
 * alternate seekNextElement, which loads an element's first two words, with makeDgnEntity, which
 * reads the rest by element type, builds the entity and advances filePosition. The position lives
 * both in filePosition and in the helper's global offset, and most moves update both. Level names
 * come from level-6 elements and go into a static map that every tokenizer shares.
 */
package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.dgn.DGNHeader;
import com.esri.mo2.ext.file.cad.dgn.sections.BufferedRandomAccessFile;
import com.esri.mo2.ext.file.cad.dgn.sections.DGNElemColorTable;
import com.esri.mo2.ext.file.cad.dgn.sections.DGNElemTCB;
import com.esri.mo2.ext.file.cad.dgn.sections.DGNViewInfo;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADInsert;
import com.esri.mo2.util.MessageCentre;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DGNTokenizer {
    /**
     * Bit masks that computeExtents sets from the top bit of header bytes 1 and 0; an element with
     * either bit set adds nothing to the extents.
     */
    private static int flagBit1 = 1;
    private static int flagBit2 = 2;
    private static int defaultLevel = 1;
    private static final int TYPE_LINE = 3;
    private static final int TYPE_LINE_STRING = 4;
    private static final int TYPE_GROUP_DATA = 5;
    private static final int TYPE_SHAPE = 6;
    private static final int TYPE_VIEW_INFO = 9;
    private static final int TYPE_CURVE = 11;
    private static final int TYPE_COMPLEX_CHAIN = 12;
    private static final int TYPE_COMPLEX_SHAPE = 14;
    private static final int TYPE_ELLIPSE = 15;
    private static final int TYPE_ARC = 16;
    private static final int TYPE_TEXT = 17;
    private static final int TYPE_BSPLINE = 21;
    private static final int TYPE_COLOR_TABLE = 17;
    private static final int BUFFER_SIZE = 1024;
    private static final int WORD_SIZE = 2;
    /**
     * Equals 2^31 and is subtracted from each raw extent value in loadExtents, so a raw 2147483748
     * becomes 100 before the origin is applied.
     */
    private static final long UNSIGNED_INT_LIMIT = 2147483648L;
    /**
     * Static and shared by all instances; keys are the file name joined with a level number, so
     * two files with the same level numbers keep separate entries.
     */
    private static HashMap layerNames = new HashMap();
    private DGNHeader header;
    private BufferedRandomAccessFile file;
    private DGNHelper helper;
    private boolean opened = false;
    private boolean firstElement = true;
    private boolean inComplex = false;
    /**
     * Byte-swapped words of the current element: index 0 is the first header word and index 1 the
     * count of words that follow. seekWords grows the array when needed.
     */
    private int[] elementWords = new int[BUFFER_SIZE];
    /**
     * Byte offset of the current element's start; element reads seek relative to it.
     */
    private long filePosition = 0;
    private long elementSize = 0;
    /**
     * Set from the first view-info element and used by the scale helpers; scale is never below
     * 1.0, so the divisions there cannot be by zero.
     */
    private double scale = 1.0;
    private double scaleX = 1.0;
    private double scaleY = 1.0;
    private double offsetX = 1.0;
    private double offsetY = 1.0;
    private double offsetZ = 1.0;
    private DGNElemColorTable colorTable;
    /**
     * extentsComputed makes the extent scan run once; extentsValid becomes true when the first
     * bounding box has been stored.
     */
    private boolean extentsComputed;
    private boolean extentsValid;
    /**
     * The origin and unitScale are taken from the first view-info element that readViews sees, and
     * readHeader resets them.
     */
    private boolean originSet;
    private double unitScale;
    private double originX;
    private double originY;
    private double originZ;
    private String fileName;

    /**
     * If the file is not a DGN file, readHeader closes it and leaves opened false, so this
     * constructor still returns but every later seekWords call returns false.
     */
    public DGNTokenizer(String filename) throws java.io.IOException {
        elementWords = new int[BUFFER_SIZE];
        try {
            this.file = new BufferedRandomAccessFile(new File(filename), "r", BUFFER_SIZE);
            this.helper = new DGNHelper();
            this.opened = true;
            this.loadExtents();
            this.fileName = filename;
        } catch (java.io.IOException ioe) {
            MessageCentre.get().log(this, "Error: Coudn't create Tolenizer for DGN file " + filename, 2);
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (java.io.IOException closeEx) {
                    // nothing more can be done here
                }
                this.opened = false;
            }
            throw ioe;
        }
    }

    public void close() throws IOException {
        // Resets the position and helper offsets before closing, so nothing keeps a stale offset
        // into the closed file.
        rewind();
        file.close();
        opened = false;
    }

    private boolean readHeaderWords(int[] results) throws IOException {
        if (file == null) {
            return false;
        }
        // Moves the helper's read offset forward before the header bytes are read; the byte reads
        // below are relative to that offset.
        helper.advanceOffset(1, 4);
        // Two 0xFF bytes mark the end of the elements, which ends the caller's loop.
        if (helper.readUnsignedByteAt(file, 0) == 255 && helper.readUnsignedByteAt(file, 1) == 255) {
            return false;
        }

        // The word count is little-endian across bytes 2 and 3: bytes 0x10, 0x00 give 16 words,
        // which advanceOffset then skips.
        int wordCount = helper.readUnsignedByteAt(file, 2) + (helper.readUnsignedByteAt(file, 3) * 256);
        int type = (helper.readUnsignedByteAt(file, 1) & 0x7F);
        int level = (helper.readUnsignedByteAt(file, 0) & 0x3F);

        helper.advanceOffset(2, wordCount);

        // A slot is written only when it holds a nonzero value; computeExtents resets both slots
        // to -1 before each call so that both are filled.
        if (results[0] != 0) {
            results[0] = type;
        }
        if (results[1] != 0) {
            results[1] = level;
        }
        return true;
    }

    /**
     * Reads the unit counts and the view origin at fixed byte offsets, then fills eight view
     * records that are each 118 bytes long and start at byte 46; for example, view 2 begins at 46
     * + 2 * 118 = 282.
     */
    private void readViews() throws IOException {
        long unitscaleMU = 0;
        long unitscaleSU = 0;
        char[] MU = new char[3];
        char[] SU = new char[3];
        double[] viewOrig = new double[3];

        DGNElemTCB der_tcb = new DGNElemTCB(file, helper);

        unitscaleMU = helper.readValue(file, 1112, "byte", false);
        MU[0] = (char) helper.readUnsignedByteAt(file, 1120);
        MU[1] = (char) helper.readUnsignedByteAt(file, 1121);

        unitscaleSU = helper.readValue(file, 1116, "byte", false);
        SU[0] = (char) helper.readUnsignedByteAt(file, 1122);
        SU[1] = (char) helper.readUnsignedByteAt(file, 1123);


        viewOrig[0] = helper.readReal(file, 1240);
        viewOrig[1] = helper.readReal(file, 1248);
        viewOrig[2] = helper.readReal(file, 1256);

        // The origin is divided by the product of both unit counts, so counts of 10 and 1000
        // divide it by 10000; a zero count leaves it unscaled.
        if (unitscaleSU != 0 && unitscaleMU != 0) {
            viewOrig[0] /= (unitscaleSU * unitscaleMU);
            viewOrig[1] /= (unitscaleSU * unitscaleMU);
            viewOrig[2] /= (unitscaleSU * unitscaleMU);
        }

        // Only the first view-info element sets the origin and unitScale; later ones leave them
        // unchanged.
        if (!this.originSet) {
            this.originSet = true;
            this.originX = viewOrig[0];
            this.originY = viewOrig[1];
            this.originZ = viewOrig[2];
            if (unitscaleSU != 0 && unitscaleMU != 0) {
                this.unitScale = 1.0 / (unitscaleSU * unitscaleMU);
            }
        }

        for (int i = 0; i < 8; i++) {
            DGNViewInfo viewinfo = der_tcb.getViews(i);

            // The view flags are a little-endian word formed from the record's first two bytes.
            int viewflags = helper.readUnsignedByteAt(file, 46 + i * 118) + (helper.readUnsignedByteAt(file, 46 + i * 118 + 1) * 256);
            viewinfo.setFlags(viewflags);

            viewinfo.setLevels(helper.readUnsignedBytes(file, 46 + i * 118 + 2, 8));

            viewinfo.getOrigin().setX(helper.readValue(file, 46 + i * 118 + 10, "byte", false));
            viewinfo.getOrigin().setY(helper.readValue(file, 46 + i * 118 + 14, "byte", false));
            viewinfo.getOrigin().setZ(helper.readValue(file, 46 + i * 118 + 18, "byte", false));
            // The view origin is scaled and shifted like the extents, while the delta below is
            // only multiplied by unitScale, with no origin subtracted.
            applyOrigin(viewinfo.getOrigin());

            viewinfo.getDelta().setX(helper.readValue(file, 46 + i * 118 + 22, "byte", false));
            viewinfo.getDelta().setY(helper.readValue(file, 46 + i * 118 + 26, "byte", false));
            viewinfo.getDelta().setZ(helper.readValue(file, 46 + i * 118 + 30, "byte", false));
            viewinfo.getDelta().setX(viewinfo.getDelta().getX() * this.unitScale);
            viewinfo.getDelta().setY(viewinfo.getDelta().getY() * this.unitScale);
            viewinfo.getDelta().setZ(viewinfo.getDelta().getZ() * this.unitScale);

            viewinfo.setTransmatrx(helper.readRealArray(file, 46 + i * 118 + 34, 9));

            viewinfo.setConversion(helper.readReal(file, 46 + i * 118 + 106));

            viewinfo.setActivez(helper.readValue(file, 46 + i * 118 + 114, "byte", true));
            if (DGNEntity.guardFlag != 0) break;
        }
    }

    /**
     * Gets the curPosFile attribute of the DGNTokenizer object
     *
     * @return The curPosFile value
     */
    public long getCurPosFile() {
        return filePosition;
    }

    /**
     * Sets the curPosFile attribute of the DGNTokenizer object
     *
     * @param position The new curPosFile value
     */
    public void setCurPosFile(long position) {
        // The helper's global offset follows filePosition, so the helper's offset-based reads
        // start at the same element.
        filePosition = position;
        helper.setGlobalOffset(filePosition);
    }

    /**
     * Gets the curElementSize attribute of the DGNTokenizer object
     *
     * @return The curElementSize value
     */
    public long getCurElementSize() {
        return elementSize;
    }

    /**
     * Reads the element at the current position and builds the matching entity.
     *
     * @return the entity, or null if the element yields none
     */
    public DGNEntity makeDgnEntity() throws IOException {
        long curPos = 0;
        int type, level;
        DGNEntity entity = null;
        int jump = 0;
        // Captured once on entry; whenever it is zero, each case returns or breaks at its first
        // exit.
        int guardFlags = DGNEntity.guardFlag;

        // Reads the common element header.
        DGNLevelHeader ich = new DGNLevelHeader(file, helper);

        // Deleted elements are skipped.
        if (isDeleted(ich.getType_deleted())) {
            skipCurrentElement();
            return null;
        }

        // Type is the low 7 bits and level the low 6 bits, so a type byte of 0x83 is a deleted
        // type-3 element and is skipped above.
        type = typeOf(ich.getType_deleted());
        level = levelOf(ich.getLevel_res_cmplx());

        // The key is the file name with the level number appended, the same form the level-6
        // reader below uses when it stores names.
        Object curLayer = layerNames.get(fileName + level);
        if (curLayer != null) {
            ich.setLayerName((String) curLayer);
            if (guardFlags != 0) {
                ich.setLayerName(Integer.toString(level));
            }
        } else {
            ich.setLayerName(Integer.toString(level));
        }

        // This first switch decides how many words to load; breaking leaves the element loaded for
        // the second switch, and every other exit returns null.
        switch (type) {
            case 2:
                // remember where the cell starts
                curPos = getCurPosFile();
                // Loads 17 words at index 2, so elementWords[18] is available; if that is nonzero
                // and no larger than the word count plus 17, the element is skipped and yields no
                // entity.
                if (seekWords(17, 2)) {
                    int wordsAfterHeader = elementWords[1] + 17;
                    if (elementWords[18] != 0 && wordsAfterHeader >= elementWords[18]) {
                        skipBytes(elementWords[18]);
                        if (guardFlags == 0) {
                            return null;
                        }
                    }
                    // Loads the remaining words: with 40 words in the element, 17 have been read
                    // and 23 more go to indexes 19 through 41.
                    if (seekWords(elementWords[1] - 17, 19) && guardFlags == 0) {
                        break;
                    }
                }
                return null;
            case TYPE_VIEW_INFO:
                // Only the first view-info element is read in full; it sets inComplex when its
                // complex bit is set and sets the scale and offsets that the scale helpers use.
                if (firstElement) {
                    if (isComplex(ich.getLevel_res_cmplx())) {
                        inComplex = true;
                    }
                    if (seekWords(elementWords[1], 2)) {
                        scaleX = readIntAt(556);
                        scaleY = readIntAt(556 + WORD_SIZE);
                        offsetX = readDoubleAt(620);
                        offsetY = readDoubleAt(624);
                        offsetZ = readDoubleAt(628);
                        // The scale is the product of both factors, with a floor of 1.0: factors
                        // of 10 and 0 give 0, which becomes 1.0.
                        scale = scaleX * scaleY;
                        if (scale < 1.0) {
                            scale = 1.0;
                        }
                    }
                    firstElement = false;
                    return null;
                }
                skipCurrentElement();
                return null;
            case 66:
                // Only levels 24 and 6 of type 66 are loaded; every other type-66 element is
                // skipped.
                if (level == 24 || level == 6) {
                    if (seekWords(elementWords[1], 2) == false) {
                        return null;
                    }
                    if (guardFlags == 0) {
                        break;
                    }
                }
                skipCurrentElement();
                return null;
            case TYPE_LINE:
            case TYPE_LINE_STRING:
            case TYPE_GROUP_DATA:
            case TYPE_SHAPE:
            case 10:
            case TYPE_CURVE:
            case TYPE_COMPLEX_CHAIN:
            case TYPE_COMPLEX_SHAPE:
            case TYPE_ELLIPSE:
            case TYPE_ARC:
            case TYPE_TEXT:
            case TYPE_LINE_STRING + 32:
            case TYPE_GROUP_DATA + 32:
                // For these types the whole element is loaded: elementWords[1] words go from index
                // 2 on.
                if (seekWords(elementWords[1], 2) && guardFlags == 0) {
                    break;
                }
                return null;
            default:
                if (type == 34) {
                    // complex shape
                    if (seekWords(17, 2) == false) {
                        return null;
                    }

                    // offsetWordsComplex holds the words of the components that follow the header
                    elementWords[1] -= 17;
                    // For example, a count of 30 and elementWords[18] of 50 give 50 - 13 = 37.
                    int offsetWordsComplex = elementWords[1 + 17] - elementWords[1];

                    skipCurrentElement();

                    // skip the component elements
                    filePosition += 34;
                    // Each component costs its word count plus 2 header words, so components of 10
                    // words take 37 down to 25 and then to 13, and the loop stops once 17 or fewer
                    // remain.
                    while (offsetWordsComplex > 17) {
                        if (seekNextElement()) {
                            jump = (elementWords[1]) + 2;
                            offsetWordsComplex -= jump;
                            skipCurrentElement();
                            if (guardFlags != 0) {
                                break;
                            }
                        } else {
                            offsetWordsComplex = 0;
                            if (guardFlags != 0) {
                                break;
                            }
                        }
                    }
                    if (guardFlags == 0) {
                        return null;
                    }
                }
                skipCurrentElement();
                return null;
        }

        // Places the 65535 end marker right after the element's last word; seekWords reserved the
        // extra slot for it.
        elementWords[elementWords[1] + 2] = 65535;

        // The symbology is read at byte 28 of the element, and the file is then put back at byte
        // 28 so the entity constructors below read from there as well.
        file.seek(filePosition + 28);
        DGNSymbology symb = new DGNSymbology(file, helper);

        file.seek(filePosition + 28);

        // Elements other than group data are kept only when their class, the low 4 bits, is 0, 1
        // or 2.
        int readlevel = classOf(symb.getClass_res());
        if (type != TYPE_GROUP_DATA && readlevel > 1 && readlevel != 2) {
            return null;
        }

        // Element types that cannot be turned into an entity yield null.
        switch (type) {
            case TYPE_COMPLEX_CHAIN:
            case TYPE_COMPLEX_SHAPE:
                entity = readCellElement(ich);
                if (guardFlags == 0) {
                    return entity;
                }
                // falls through
            case TYPE_ELLIPSE:
                entity = readCircleElement(ich);
                if (guardFlags == 0) {
                    return entity;
                }
                // falls through
            case TYPE_ARC:
                entity = new DGNArc(file, helper, inComplex, this, ich);
                if (guardFlags == 0) {
                    return entity;
                }
                // falls through
            case TYPE_TEXT:
                entity = new DGNText(file, helper, inComplex, this, ich);
                if (guardFlags == 0) {
                    return entity;
                }
                // falls through
            case 66:
                // Level 6 holds the table of level names.
                if (level == 6) {
                    new DGNSymbology(file, helper);
                    file.readInt();
                    int tablesize = DGNHelper.swapShortBytes(file.readUnsignedShort());
                    for (int i = 0; i < tablesize; i++) {
                        int index = DGNHelper.swapShortBytes(file.readUnsignedShort());
                        byte[] layerNameBytes = new byte[102];
                        int count = layerNameBytes.length - 1;
                        for (int j = 0; j < layerNameBytes.length; j++) {
                            layerNameBytes[j] = (byte) file.readUnsignedByte();
                            // The name ends at the first zero byte; if there is none, count stays
                            // 101 and the last byte is dropped. A field starting "ROADS" and then
                            // a zero gives count 5.
                            if (count == layerNameBytes.length - 1 & layerNameBytes[j] == 0) {
                                count = j;
                            }
                            if (guardFlags != 0) break;
                        }
                        byte[] trimmedBytes = new byte[count];
                        System.arraycopy(layerNameBytes, 0, trimmedBytes, 0, count);
                        // The bytes are decoded with the platform's default charset and stored
                        // under the file name plus the entry's index.
                        layerNames.put(fileName + index, new String(trimmedBytes));
                        if (guardFlags != 0) return null;
                    }
                }
                return null;
            case 2:
                entity = readInsertElement(curPos, ich);
                if (guardFlags == 0) {
                    return entity;
                }
                // falls through
            case TYPE_LINE:
                entity = new DGNLine(file, helper, inComplex, this, ich);
                if (guardFlags == 0) {
                    return entity;
                }
                // falls through
            case TYPE_LINE_STRING:
            case TYPE_SHAPE:
            case TYPE_CURVE:
                entity = new DGNPolyline(file, helper, inComplex, this, ich);
                if (guardFlags == 0) {
                    return entity;
                }
                return null;
            case TYPE_GROUP_DATA:
                return null;
            default:
                return null;
        }
    }

    /**
     * Reads the first words of the next element.
     *
     * @return false at the end marker or when the file is closed
     */
    public boolean seekNextElement() throws IOException {
        // Loads words 0 and 1; elementSize is the byte length of the words that follow, so 20
        // words give 40 bytes. It returns false at the 0xFFFF end marker or when the file is
        // closed.
        if (seekWords(2, 0) == true) {
            elementSize = 2 * elementWords[1];
            // check for the end marker
            if (elementWords[0] == 65535) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Only the logical position and the helper's offsets are reset; the file pointer moves on the
     * next seek.
     */
    public void rewind() {
        filePosition = 0;
        helper.setGlobalOffset(0);
        helper.setOffset(0);
    }

    /**
     * Joins four consecutive words into one double through the helper.
     */
    private double readDoubleAt(int idx) {
        return DGNHelper.decodeDoubleFromInts(new int[]{elementWords[idx], elementWords[idx + 1], elementWords[idx + 2], elementWords[idx + 3]});
    }

    double scaleInt(int x) {
        return (double) (DGNHelper.swapIntBytes(x)) / scale;
    }

    /**
     * Subtracts the offset before dividing by scale: a raw value of 1100 with offsetX 100 and
     * scale 10 gives 100.
     */
    double scaleShortX(short[] s) {
        return (((double) (DGNHelper.combineBytes(s))) - offsetX) / scale;
    }

    double scaleShortY(short[] s) {
        return (((double) (DGNHelper.combineBytes(s))) - offsetY) / scale;
    }

    double scaleShortZ(short[] s) {
        return (((double) (DGNHelper.combineBytes(s))) - offsetZ) / scale;
    }

    /**
     * Same as scaleLongX but without subtracting an offset.
     */
    double scaleLongRaw(long l) {
        return (DGNHelper.unpackDouble(l)) / scale;
    }

    double scaleLongX(long l) {
        return (DGNHelper.unpackDouble(l) - offsetX) / scale;
    }

    double scaleLongY(long l) {
        return (DGNHelper.unpackDouble(l) - offsetY) / scale;
    }

    double scaleLongZ(long l) {
        return (DGNHelper.unpackDouble(l) - offsetZ) / scale;
    }

    /**
     * Reads numWords byte-swapped words into elementWords starting at index, from byte
     * filePosition + 2 * index; it does nothing and returns false once the file is closed.
     */
    private boolean seekWords(int numWords, int index) throws IOException {
        if (opened) {
            file.seek(filePosition + index * WORD_SIZE);
            // room for the words read at index plus the end marker after them
            int required = index + numWords + 1;
            // For index 2 and 40 words, 43 slots are needed: indexes 2 through 41 for the words
            // and 42 for the end marker.
            if (elementWords.length < required) {
                int[] grown = new int[required];
                System.arraycopy(elementWords, 0, grown, 0, elementWords.length);
                elementWords = grown;
            }
            for (int i = 0; i < numWords; i++) {
                elementWords[i + index] = DGNHelper.swapShortBytes(file.readUnsignedShort());
                if (DGNEntity.guardFlag != 0) {
                    break;
                }
            }
            // Seeks back to the first word that was read, so a later skipCurrentElement skips from
            // there.
            file.seek(filePosition + index * WORD_SIZE);
        }
        return opened;
    }

    /**
     * The argument counts words, not bytes. A short skip, as at end of file, or an IOException
     * clears opened, and every later seekWords then returns false.
     */
    private boolean skipBytes(int elementSize) {
        long aux = 0;
        try {
            if (opened != false) {
                aux = (long) file.skipBytes(WORD_SIZE * elementSize);
                if (aux != (long) WORD_SIZE * elementSize) {
                    opened = false;
                    if (DGNEntity.guardFlag != 0) {
                        opened = true;
                    }
                } else {
                    opened = true;
                }
            }
        } catch (IOException ex) {
            opened = false;
        }
        return opened;
    }

    private void skipCurrentElement() {
        // Skips the element's word count from wherever the file pointer is now.
        skipBytes(elementWords[1]);
    }

    /**
     * Collects up to the header's element count of sub-elements into one insert by calling
     * makeDgnEntity recursively on each element that follows.
     */
    private DGNEntity readCellElement(DGNLevelHeader ich) throws IOException {
        DGNEntity entity = null;
        int nEntities = 0;
        int at = 0;


        DGNInsertHeader complexHeader = new DGNInsertHeader(file, helper, ich);
        DGNInsert insert = new DGNInsert();

        // move past the header to the first sub-element
        filePosition += elementSize + 4;

        nEntities = complexHeader.getNumelems();
        for (at = 0; at < nEntities; at++) {
            if (seekNextElement() == false) {
                break;
            }

            // Recursively read the sub-elements.
            entity = makeDgnEntity();

            // For a sub-element with 18 words, elementSize is 36 and the position moves 40 bytes;
            // a nested insert has already moved it, so it adds 0.
            long length = elementSize + 4;

            if (entity != null) {
                if (entity instanceof CADInsert) {
                    length = 0; // a nested insert has already advanced the position
                }
            }

            filePosition += length;
            helper.setGlobalOffset(filePosition);


            if (entity != null) {
                insert.addItem(entity);
            }
            if (DGNEntity.guardFlag != 0) {
                break;
            }
        }
        return (DGNEntity) insert;
    }

    /**
     * Wraps a single circle in an insert and moves filePosition past the element itself.
     */
    private DGNEntity readCircleElement(DGNLevelHeader ich) throws IOException {
        DGNEntity entity = new DGNCircle(file, helper, inComplex, this, ich);
        DGNInsert ds = new DGNInsert();
        ds.addItem(entity);
        filePosition += elementSize + 4;
        return ds;
    }

    private DGNEntity readInsertElement(long curPos, DGNLevelHeader ich) throws IOException {
        // remember file position
        long oldPos = file.getFilePointer();
        // go to the beginning of the cell
        file.seek(curPos);
        DGNInsert ds = new DGNInsert(file, helper, this.inComplex, this, ich);
        // The end is the cell start plus 17 words and elementWords[18] words, in bytes, plus 4:
        // curPos 1000 and 50 words give 1000 + 134 + 4 = 1138. It is computed before any nested
        // read overwrites elementWords.
        long endPos = curPos + ((17 + elementWords[17 + 1])) * 2 + 4;
        long pos = getCurPosFile();
        pos += elementSize + 4;
        // Walks the nested elements from just after the cell header to endPos, using the same
        // advance rule as readCellElement.
        while (pos < endPos) {
            filePosition = pos;
            helper.setGlobalOffset(filePosition);
            if (seekNextElement()) {
                DGNEntity nested = makeDgnEntity();
                long incrementAmount = elementSize + 4;
                if (nested != null && nested instanceof CADInsert) {
                    // a nested insert advances the position itself
                    incrementAmount = 0;
                }
                filePosition += incrementAmount;
                helper.setGlobalOffset(filePosition);

                if (nested != null) {
                    ds.addItem(nested);
                }
            } else {
                break;
            }
            pos = getCurPosFile();
            if (DGNEntity.guardFlag != 0) {
                break;
            }
        }
        // go back to the original file pointer
        file.seek(oldPos);
        return ds;
    }

    private static int typeOf(int b) {
        return (b & 0x7F);
    }

    /**
     * The top bit, 0x80, marks a deleted element.
     */
    private static boolean isDeleted(int b) {
        return ((b & 0x80) != 0);
    }

    /**
     * The low 6 bits give a level from 0 to 63; bit 0x40 is the complex flag tested by isComplex.
     */
    private static int levelOf(int b) {
        return (b & 0x3F);
    }

    private static boolean isComplex(int b) {
        return ((b & 0x40) != 0);
    }

    /**
     * The low 4 bits give a class from 0 to 15.
     */
    private static int classOf(int b) {
        return (b & 0xF);
    }

    private int readIntAt(int idx) {
        // Each masked pair equals the word's low 16 bits; the first word becomes the high half, so
        // words 0x0001 and 0x0002 give 65538.
        return ((elementWords[idx] & 0xFF) | (elementWords[idx] & 0xFF00)) << 16 | (((elementWords[idx + 1] & 0xFF) | (elementWords[idx + 1] & 0xFF00)));
    }

    /**
     * Runs the extent scan, then turns the raw corners into file units: 2^31 is subtracted, and
     * each value is multiplied by unitScale and then has the origin subtracted. It returns early
     * for a non-DGN file or when no element had a bounding box.
     */
    private void loadExtents() throws IOException {
        rewind();

        if (header == null) {
            header = readHeader();
        }
        if (header == null) {
            return;
        }

        CADSimplePoint min = new CADSimplePoint();
        CADSimplePoint max = new CADSimplePoint();

        computeExtents();
        if (!extentsValid) {
            return;
        }

        min.setX(header.getEXTMIN().getX() - UNSIGNED_INT_LIMIT);
        min.setY(header.getEXTMIN().getY() - UNSIGNED_INT_LIMIT);
        min.setZ(header.getEXTMIN().getZ() - UNSIGNED_INT_LIMIT);
        applyOrigin(min);

        double[] minArray = new double[]{min.getX(), min.getY(), min.getZ()};
        max.setX(header.getEXTMAX().getX() - UNSIGNED_INT_LIMIT);
        max.setY(header.getEXTMAX().getY() - UNSIGNED_INT_LIMIT);
        max.setZ(header.getEXTMAX().getZ() - UNSIGNED_INT_LIMIT);
        applyOrigin(max);

        double[] maxArray = new double[]{max.getX(), max.getY(), max.getZ()};
        // The header's own corner points are changed in place, so callers of getHeader see the
        // converted values.
        CADSimplePoint minX = header.getEXTMIN();
        minX.setX(minArray[0]);
        minX.setY(minArray[1]);
        minX.setZ(minArray[2]);
        CADSimplePoint maxX = header.getEXTMAX();
        maxX.setX(maxArray[0]);
        maxX.setY(maxArray[1]);
        maxX.setZ(maxArray[2]);

        // Rewinds so the first makeDgnEntity call starts at the beginning of the file.
        rewind();
    }

    private DGNHeader readHeader() throws java.io.IOException {
        if (!opened) {
            return null;
        }
        // Closing here leaves opened false, so the tokenizer yields no elements for a file with a
        // different signature.
        if (!isDgnSignature(file)) {
            file.close();
            opened = false;
            return null;
        }
        // reset state variables
        DGNHeader fileHeader = new DGNHeader();
        // Clears the origin state so the first view-info element found by the scan sets it again.
        this.originSet = false;
        this.unitScale = 1.0;
        this.originX = 0.0;
        this.originY = 0.0;
        this.originZ = 0.0;
        this.extentsComputed = false;
        this.extentsValid = false;
        return fileHeader;
    }

    private boolean isDgnSignature(BufferedRandomAccessFile file) throws IOException {
        int b0 = helper.readUnsignedByteAt(file, 0);
        int b1 = helper.readUnsignedByteAt(file, 1);
        int b2 = helper.readUnsignedByteAt(file, 2);
        int b3 = helper.readUnsignedByteAt(file, 3);
        // Two four-byte signatures are accepted; the second allows either of two values for its
        // first byte.
        if (b0 == 8 && b1 == 5 && b2 == 23 && b3 == 0) {
            return true;
        }

        if (b0 == 8 || b0 == 200) {
            if (b1 == 9 && b2 == 254 && b3 == 2) {
                return true;
            }
        }
        return false;
    }

    private void computeExtents() throws IOException {
        int[] readResults = {-1, -1};
        CADSimplePoint minExt;
        CADSimplePoint maxExt;
        int boundsType;
        int boundsLevel;
        int elementFlags;
        long offset = 0;
        int guardFlags = DGNEntity.guardFlag;

        // The scan runs only once per tokenizer.
        if (extentsComputed) {
            return;
        }
        extentsComputed = true;

        helper.reset();

        minExt = header.getEXTMIN();
        maxExt = header.getEXTMAX();

        while (readHeaderWords(readResults)) {
            boundsType = readResults[0];
            boundsLevel = readResults[1];
            // Resetting both slots to -1 makes the next readHeaderWords call fill both of them.
            readResults[0] = -1;
            readResults[1] = -1;

            elementFlags = 0;
            if ((helper.readUnsignedByteAt(file, 0) & 0x80) != 0) {
                elementFlags |= DGNTokenizer.flagBit2;
            }

            if ((helper.readUnsignedByteAt(file, 1) & 0x80) != 0) {
                elementFlags |= DGNTokenizer.flagBit1;
            }

            // A group-data element at level 1 holds the color table; a view-info element holds the
            // unit and view settings.
            if (boundsType == DGNTokenizer.TYPE_GROUP_DATA && boundsLevel == DGNTokenizer.defaultLevel) {
                readColorTable();
            } else if (boundsType == DGNTokenizer.TYPE_VIEW_INFO) {
                readViews();
            }

            long[] positions = {0, 0, 0, 0, 0, 0};
            // Only elements with neither top bit set add to the extents: the first bounding box
            // sets both corners, and each later one widens them with min and max.
            if (((elementFlags & DGNTokenizer.flagBit1) == 0) &&
                    ((elementFlags & DGNTokenizer.flagBit2) == 0)) {
                if (readBoundingBox(boundsType, positions)) {
                    if (extentsValid) {
                        minExt.setX(Math.min(minExt.getX(), positions[0]));
                        minExt.setY(Math.min(minExt.getY(), positions[1]));
                        minExt.setZ(Math.min(minExt.getZ(), positions[2]));
                        maxExt.setX(Math.max(maxExt.getX(), positions[3]));
                        maxExt.setY(Math.max(maxExt.getY(), positions[4]));
                        maxExt.setZ(Math.max(maxExt.getZ(), positions[5]));
                    }
                    if (!extentsValid || guardFlags != 0) {
                        minExt.setX(positions[0]);
                        minExt.setY(positions[1]);
                        minExt.setZ(positions[2]);
                        maxExt.setX(positions[3]);
                        maxExt.setY(positions[4]);
                        maxExt.setZ(positions[5]);
                        extentsValid = true;
                    }
                }
            }

            // Move on to the next element.
            offset = helper.getOffset();
            helper.setGlobalOffset(offset);

            if (guardFlags != 0) {
                break;
            }
        }

        header.setEXTMIN(minExt);
        header.setEXTMAX(maxExt);
        helper.reset();
    }

    private void applyOrigin(CADSimplePoint minMax) {
        // Scales and then shifts: x 5000 with unitScale 0.001 and originX 2 gives 3.
        minMax.setX(minMax.getX() * unitScale - originX);
        minMax.setY(minMax.getY() * unitScale - originY);
        minMax.setZ(minMax.getZ() * unitScale - originZ);
    }

    /**
     * Fills min x, y, z and max x, y, z from signed values at bytes 4 to 24 for the listed types;
     * any other type returns false and adds nothing.
     */
    private boolean readBoundingBox(int type, long[] bounds) throws IOException {
        switch (type) {
            case TYPE_LINE:
            case TYPE_LINE_STRING:
            case TYPE_GROUP_DATA:
            case TYPE_SHAPE:
            case TYPE_CURVE:
            case TYPE_COMPLEX_CHAIN:
            case TYPE_COMPLEX_SHAPE:
            case TYPE_ELLIPSE:
            case TYPE_ARC:
            case TYPE_TEXT:
            case TYPE_BSPLINE:
                bounds[0] = helper.readValue(file, 4, "byte", true);
                bounds[1] = helper.readValue(file, 8, "byte", true);
                if (bounds[2] != -1) {
                    bounds[2] = helper.readValue(file, 12, "byte", true);
                }
                bounds[3] = helper.readValue(file, 16, "byte", true);
                bounds[4] = helper.readValue(file, 20, "byte", true);
                if (bounds[5] != -1) {
                    bounds[5] = helper.readValue(file, 24, "byte", true);
                }
                return true;
            default:
                return false;
        }
    }

    private void readColorTable() throws IOException {
        colorTable = new DGNElemColorTable(file, helper);
        // entry 255 is stored ahead of the other entries
        colorTable.get_colorTable()[255] = helper.readUnsignedBytes(file, 38, 3);
        for (int i = 0; i < 255; i++) {
            colorTable.get_colorTable()[i] = helper.readUnsignedBytes(file, 41 + i * 3, 3);
            if (DGNEntity.guardFlag != 0) {
                break;
            }
        }
    }

    /**
     * Returns null when the file failed the signature check.
     */
    public DGNHeader getHeader() {
        return header;
    }
}
