/*
 * Gives feature classes a shared base that keeps a field list, the first shape field in it and a
 * feature type, all set by subclasses through setFields and setFeatureType. search turns any query
 * filter into a spatial filter, using the dataset's full extent when no geometry is given, and
 * runs it through BaseSpatialSearch. select wraps the resulting cursor in a selection set, and
 * getSelectedData walks a selection set that belongs to this class.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.util.MessageCentre;

public abstract class BaseFeatureClass extends BaseMapDataset implements FeatureClass {
	private BaseFields fields;

	private Field shapeField;

	private int shapeIndex;

	private int featureType;

	public BaseFeatureClass() {
		fields = new BaseFields();
		shapeIndex = -1;
	}

    @Override
	public void dispose() {
		fields.removeAllFields();
		shapeField = null;
		super.dispose();
	}

    @Override
	public Identifiable getData(Comparable id) {
		if (id == null || id instanceof DataID == false) {
			throw new IllegalArgumentException();
		}
		Identifiable row = null;
		if (id instanceof EmbeddedDataID) {
			row = ((EmbeddedDataID) id).getData();
		}
		return row;
	}

    @Override
	public Fields getFields() {
		// Hands out a clone, so callers don't get the internal list.
		return (Fields) fields.clone();
	}

	public int getWhereClauseSupport() {
		return 0;
	}

	/**
	 * The new fields are added before the shape search because setShapeField looks the field up in
	 * this class's own list. If none of the new fields is a shape, the previous shape field stays
	 * set.
	 */
	protected void setFields(Fields fields) {
		if (fields == null)
			throw new IllegalArgumentException();
		this.fields.removeAllFields();
		this.fields.addFields(fields);
		int count = fields.getNumFields();
		for (int i = 0; i < count; i++) {
			Field field = fields.getField(i);
			if (field.isShape()) {
				setShapeField(field);
				break;
			}
		}
	}

	public int getFeatureType() {
		return featureType;
	}

	protected void setFeatureType(int featureType) {
		// Only the codes 0, 1 and 2 are accepted.
		switch (featureType) {
		case 0:
		case 1:
		case 2:
			break;
		default:
			throw new IllegalArgumentException();
		}
		this.featureType = featureType;
	}

	public Field getShapeField() {
		return shapeField;
	}

	private void setShapeField(Field shapeField) {
		if (shapeField == null)
			throw new IllegalArgumentException();
		if (shapeField.isShape() == false)
			throw new IllegalArgumentException();
		// The lookup runs against a copy of the current list. A field that isn't in the list gives
		// a negative index and throws.
		this.shapeIndex = getFields().findField(shapeField);
		if (shapeIndex < 0)
			throw new ArrayIndexOutOfBoundsException();
		this.shapeField = shapeField;
	}

    @Override
	public SelectionSet select(QueryFilter queryFilter) {
		Cursor cursor = search(queryFilter);
		return new BaseSelectionSet(this, cursor);
	}

	public Cursor searchEnvelope(Envelope env, QueryFilter queryFilter) throws Exception {
		return null;
	}

    @Override
	public Cursor search(QueryFilter queryFilter) {
		if (queryFilter == null)
			throw new IllegalArgumentException();
		try {
			BaseSpatialSearch search = new BaseSpatialSearch(this);
			SpatialFilter spatialFilter = null;
			if (queryFilter instanceof SpatialFilter) {
				spatialFilter = (BaseSpatialFilter) queryFilter;
				// A spatial filter without a geometry is rebuilt around the dataset's full extent,
				// so every search has a geometry.
				if (spatialFilter.getGeometry() == null) {
					spatialFilter = wrapQueryFilter(queryFilter, getExtent().getEnvelope());
				}
			} else {
				spatialFilter = wrapQueryFilter(queryFilter, getExtent().getEnvelope());
			}
			return search.search(spatialFilter);
		} catch (Exception e) {
            MessageCentre.get().log(this, e);
		}
		return null;
	}

	/**
	 * Copies the where clause and sub-fields from the given filter and adds the geometry with
	 * spatial relation 0. The original filter is not changed.
	 */
	public static SpatialFilter wrapQueryFilter(QueryFilter queryFilter, FeatureGeometry g) {
		BaseSpatialFilter spatialFilter = new BaseSpatialFilter();
		spatialFilter.setWhereClause(queryFilter.getWhereClause());
		spatialFilter.setSubFields(queryFilter.getSubFields());
		spatialFilter.setGeometry(g);
		spatialFilter.setSpatialRelation(0);
		return spatialFilter;
	}

    @Override
	public Cursor getSelectedData(SelectionSet ids) {
		// The selection set must target this exact instance.
		if (ids.getTarget() != this)
			throw new IllegalArgumentException();
		return new SelectionCursor(ids);
	}
}
