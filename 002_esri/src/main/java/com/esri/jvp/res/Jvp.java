package com.esri.jvp.res;

/**
 * Anchor of the viewer's resources: the text bundle com/esri/jvp/res/Jvp.properties and the icons
 * that are looked up relative to this class.
 */
public class Jvp {
}
