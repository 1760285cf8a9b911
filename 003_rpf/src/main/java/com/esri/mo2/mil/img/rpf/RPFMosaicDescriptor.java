/*
 * Defines a JAI operation descriptor that is also its own rendered-image factory: create checks
 * the parameter block and builds an RPFMosaicImage from a two-dimensional array of tile file
 * names, a reader format string, and a mosaic width and height. The descriptor declares zero
 * sources and four parameters, whose defaults are an empty name grid, an empty format string and
 * 1536 for each size. Every mode is reported as supported, and rendering is immediate.
 */
package com.esri.mo2.mil.img.rpf;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationDescriptorImpl;

class RPFMosaicDescriptor extends OperationDescriptorImpl implements RenderedImageFactory {

	/**
	 * Key/value pairs read by OperationDescriptorImpl; the argNDesc entries line up with the
	 * parameter indices used in create.
	 */
	private static final String[][] resources = {
		{"GlobalName",  "RPFMosaic"},
		{"LocalName",   "RPFMosaic"},
		{"Vendor",      "com.esri.mo2.mil.img.rpf"},
		{"Description", "An operation that tiles together images"},
		{"DocURL",      "http://www.mapvendor.example/"},
		{"Version",     "1.0"},
		{"arg0Desc",    "tilenames"},
		{"arg1Desc",    "imageformat"},
		{"arg2Desc",    "mosaicWidth"},
		{"arg3Desc",    "mosaicHeight"}
	};

	/**
	 * Order matters: create and validateParameters read parameters by these positions, 0 through
	 * 3.
	 */
	private static final String[] paramNames = {"tilenames", "imageformat", "mosaicWidth", "mosaicHeight"};

	/**
	 * Passed to the superclass as the parameter classes; position 0 is Object so that a String[][]
	 * grid is accepted.
	 */
	private static final Class[] sourceClasses = {
		java.lang.Object.class,
		java.lang.String.class,
		java.lang.Integer.class,
		java.lang.Integer.class
	};

	/**
	 * 12*128 gives a default of 1536 pixels for each mosaic dimension.
	 */
	private static final Object[] paramDefaults = {
		new String[][] {}, "", new Integer(12*128), new Integer(12*128)
	};


	static Class objectClass;
	static Class stringClass;
	static Class integerClass;
	static Class renderedOpClass;
	
	public RPFMosaicDescriptor() {
		super(resources, 0, sourceClasses, paramNames, paramDefaults);
	}

	/**
	 * Returns null when validation fails; otherwise each parameter is cast by position, so a wrong
	 * type that slipped past validation would fail here as a ClassCastException.
	 */
	public RenderedImage create(ParameterBlock paramBlock,
															RenderingHints renderHints) {
		if (!validateParameters(paramBlock)) {
			return null;
		}
		return new RPFMosaicImage(
				(String[][])paramBlock.getObjectParameter(0),
				(String)paramBlock.getObjectParameter(1),
				((Integer)paramBlock.getObjectParameter(2)).intValue(),
				((Integer)paramBlock.getObjectParameter(3)).intValue());
	}

	/**
	 * The bound is the parameter count of the first supported mode. Parameter 0 is only fetched,
	 * not type-checked, while 1 must be a String and 2 and 3 must be Integers.
	 */
	public boolean validateParameters(ParameterBlock paramBlock) {
		boolean verbose = RPFImageReader.verbose;
		// with the verbose flag set, the first parameter is checked before the bound is
		for (int i = 0; (i == 0 && verbose) || i < getParameterListDescriptor(
				getSupportedModes()[0]).getNumParameters(); i++) {
			Object obj = paramBlock.getObjectParameter(i);
			if( i == 1 && !(obj instanceof String)) return false;
			if( i == 2 && !(obj instanceof Integer)) return false;
			if( i == 3 && !(obj instanceof Integer)) return false;
		}
		return true;
	}

	public boolean isModeSupported(String mode) {
		return true;
	}

	public boolean isImmediate() {
		// We are immediate
		return true;
	}

	public Class[] getSourceClasses(String mode) {
		return sourceClasses;
	}

	public Class getDestClass(String mode) {
		// Resolves the class once and keeps it in the static field for later calls.
		return renderedOpClass == null ? (renderedOpClass = classForName("javax.media.jai.RenderedOp")) : renderedOpClass;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
