package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;

import java.io.DataInput;
import java.io.IOException;

/**
 * Base class for all DGNEntities.
 * 
 */
public class DGNEntity implements CADEntity {
	// the line types
	private static final String[] lineTypeNames = { "Solid", "Dotted", "Medium dashed", "Long-Dashed", "Dot-Dashed",
			"Short Dashed", "Dash double-dot", "Long dash-short dash" };

	// the level header of this DNGEntity
	private DGNLevelHeader levelHeader;

	// symbology of this DGNEntity
	private DGNSymbology symbology;


	private String entityName = "DGNEntity no name.";

	/**
	 * Public and static, so it is shared by every entity. The DGNHelper loops and decoders stop
	 * early whenever it is nonzero.
	 */
	public static int guardFlag = 0;

	/** Read by the entity constructors; 0 by default. */
	public static int goofycad = 0;
	public static int stateCounter = 0;
	/**
	 * Constructor
	 */
	public DGNEntity() {
		super();
	}

	/**
	 * Constructor for the DGNEntity, where the symbology is read off the DataInput.
	 * This constructor also creates the DGNLevelHeader and calls the respective constructor
	 * @param dataIn The DataInput to read from.
	 * @param helper The DGNHelper instance handling various things that are convenient. 
	 * @throws IOException In case there is a problem reading the DataInput.
	 */
	public DGNEntity( DataInput dataIn, DGNHelper helper) throws IOException {
		// The level header is read first and the symbology second, matching their order in the
		// stream.
		this.levelHeader= new DGNLevelHeader(dataIn, helper);
		this.symbology = new DGNSymbology(dataIn, helper);
	}
	
	/**
	 * Constructor for the DGNEntity that uses a given level header, where the symbology is read off the DataInput.
	 * @param dataIn The DataInput to read from.
	 * @param helper The DGNHelper instance handling various things that are convenient. 
	 * @param levelHeader The level header to use.
	 * @throws IOException In case there is a problem reading the DataInput.
	 */
	public DGNEntity( DataInput dataIn, DGNHelper helper, DGNLevelHeader levelHeader) throws IOException {
		// Reuses the given header and reads only the symbology.
		this.levelHeader= levelHeader;
		this.symbology = new DGNSymbology(dataIn, helper);
	}
	
	/**
	 * Get the color number. In DGN this is an index into the color table.
	 * @return the color number, that corresponds to color number in the color table.
	 */
	public int getColorNumber() {
		return symbology.getColor();
	}

	/**
	 * Set the entity name of this DGNEntity
	 * @param entityName the entityName to set
	 */
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * Get the entity type of this DGNEntity, which we don't know yet here, so we return -1
	 * @return -1.
	 */
	public int getEntityType() {
		return CAD_UNDEFINED_TYPE;
	}

	/**
	 * Get the elevation of this DGNEntity, which is 0.0 per default.
	 * @return 0
	 */
	public double getElevation() {
		return 0;
	}

	/**
	 * Get the entity name of this DGNEntity.
	 * @return "No Name" per default.
	 */
	public String getEntityName() {
		return "No Name";
	}

	/**
	 * Get the point in the direction of the extrusion.
	 * @return CADSimplePoint(1,0,0).
	 */
	public CADSimplePoint getExtrusionDirection() {
		return new CADSimplePoint(1, 0, 0);
	}

	/**
	 * Get the layer name, which is the name of this DGNEntity's level. 
	 */
	public String getLayerName() {
		// Needs a level header. Entities built with the no-arg constructor must override this.
		return levelHeader.getLayerName();
	}

	/**
	 * Get the line type.
	 * @return the line type which is described by the symbology.
	 */
	public String getLineType() {
		if (symbology == null) {
			return lineTypeNames[0];
		} else {
			// The low three bits select one of the eight names. For example, a styleWeight of 0x0B
			// gives 3, "Long-Dashed". A value of 0 falls to "Solid" as well.
			int i = symbology.getStyleWeight() & 0x07;
			if (i > 0 & i < 8) {
				return lineTypeNames[i];
			} else {
				return lineTypeNames[0];
			}
		}
	}

	/**
	 * Get the thickness of this entity.
	 * @return the thickness.
	 */
	public double getThickness() {
		if (symbology == null) {
			return 0;
		} else {
			// Bits 3 to 7 hold the thickness. For example, 0x0B masks to 0x08, which gives 1.
			short b0 = (short) (symbology.getStyleWeight() & 0xf8);
			return b0 >> 3;
		}
	}
	/**
	 * get the handle for this entity. In DGN there is no such thing as 
	 * handles.
	 * @return null, not used in DGN.
	 */
	public String getHandle() {
		return null;
	}
	/**
	 * Get the level number. 
	 * @return the level number, taken from the lower six bits of the level header's level_res_cmplx word.
	 */
	public int getLevel(){
		// The low six bits give a level from 0 to 63.
		return (levelHeader.getLevel_res_cmplx() & 0x3f);
	}
	
	/**
	 * Get the text field, returns empty string by default.
	 */
	public String getTextField() {
		return "";
	}
}
