package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;

/**
* Simple implementation of LabelRenderer that allows features to be assigned labels from the specified label fields.
* The resulting label can be in the following forms:
* <ul><li>label field 1 value<li>label field N value<li>label field <b>1</b> <i>separator</i> label field <b>N</b> value
* </ul>
* See the setLabelField, setLabelFields, setSeparator method for more info.
*/
public class BaseSimpleLabelRenderer extends BaseSimpleRenderer implements LabelRenderer {

	/**
	 * The constructor and setLabelFields both store a non-null Fields, so clone and getQueryFields
	 * can call clone() on it.
	 */
	private Fields labelFields = null;
	private String separator = " ";


	/**
	* Class constructor
	*/
	public BaseSimpleLabelRenderer() {
		labelFields = new BaseFields();
		setSymbol(new SimpleTextSymbol());
	}

	/**
	* Returns a clone of this object.
	*/
	public Object clone() {
		BaseSimpleLabelRenderer clonedObj = (BaseSimpleLabelRenderer) super.clone();
		// setLabelFields clones again, so the copy owns its own field list.
		clonedObj.setLabelFields((Fields) labelFields.clone());
		Symbol s = getSymbol();
		if (s != null) {
			clonedObj.setSymbol((Symbol) s.clone());
		}
		return clonedObj;
	}

	/**
	* Specifies a single field to use in assgining labels to output features.
	*/
	public void setLabelField(Field fld) {
		BaseFields bfields = null;
		// A null field clears the labels via setLabelFields(null).
		if (fld != null) {
			bfields = new BaseFields();
			bfields.addField(fld);
		}
		setLabelFields(bfields);
	}

	/**
	* Specifies multiple fields to use in assgining labels to output features.
	*/
	public void setLabelFields(Fields labelFields) {
		// Null is replaced by an empty list rather than stored as null.
		if (labelFields == null) {
			this.labelFields = new BaseFields();
			return;
		}
		// A copy is stored, so later changes to the caller's Fields do not reach this renderer.
		this.labelFields = (Fields)labelFields.clone();
	}

	/**
	* Returns the list of fields that are to be concatenated in the final label.
	*/
	public Fields getLabelFields() {
		return labelFields;
	}

	/**
	* Specifies the string to use to connect multiple field values in the final label.
	*/
	public void setSeparator(String sep) {
		// Null is rejected; an empty separator is allowed.
		if (sep == null) throw new IllegalArgumentException();
		this.separator = sep;
	}

	/**
	* Returns the string used to connect multiple field values in the final label.
	*/
	public String getSeparator() {
		return separator;
	}

	/**
     * Returns a <code>Fields</code> object containing the label fields.
     * @return a copy of the label fields.
     */
	public Fields getQueryFields() {
		//returns a clone not a reference
		return (Fields)labelFields.clone();
	}
}
