package com.esri.mo2.file.shp;

/**
 * A record of a random-access VFile (file codes 9993 and 9994), found by its record number.
 */
public class VFileRandomRecord extends VFileRecord {
}
