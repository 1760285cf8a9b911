/*
 * Represents a data row that also carries a geometry, stored in the first field whose isShape is
 * true. The row remembers that field and its index; setFields and clone rescan for them, and
 * externalization writes the base row data and then the index, which reading turns back into the
 * field. draw picks a geometry, from a FeatureGraphics wrapper if the target is one and otherwise
 * from this row, then either hands it to the symbol to draw or prepares a label from it.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.draw.LabelRenderer;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TextSymbol;
import com.esri.mo2.util.Resource;

import java.awt.Graphics2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BaseFeature extends BaseRow implements Feature, Externalizable {

	private Field shapeField;

	/**
	 * -1 means no shape field has been found yet.
	 */
	private int shapeIndex = -1;
	
	public Object clone() {
		BaseFeature copy = (BaseFeature) super.clone();
		findShapeField();
		return copy;
	}
	
	/**
	 * readExternal reads in this same order: the base row data first, then the shape index.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeEx(out);
		out.writeInt(shapeIndex);
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// When the base row reports nothing was read, the shape index and field keep their current
		// values.
		if (super.readEx(in) == false) {
			return;
		}
		
		shapeIndex = in.readInt();
		// A negative stored index means the row had no shape field when it was written.
		if (shapeIndex < 0) {
			shapeField = null;
			return;
		}
		
		// An index that doesn't resolve against the restored fields leaves the row without a shape
		// field instead of failing the read.
		try {
			shapeField = _fields.getField(shapeIndex);
		} catch (Exception e) {
			shapeField = null;
		}

	}

	public void setFields(Fields fields) {
		super.setFields(fields);
		findShapeField();
	}

	/**
	 * Stops at the first shape field. If no field is a shape, the previous index and field are
	 * left as they were.
	 */
	private final void findShapeField() {
		int length = getFields().size();
		for (int i = 0; i < length; i++) {
			Field field = getFields().getField(i);
			if (field.isShape() == true) {
				shapeIndex = i;
				shapeField = field;
				break;
			}
		}
	}

	public Field getShapeField() {
		return shapeField;
	}

	public FeatureGeometry getGeometry() {
		return (FeatureGeometry) getValue(shapeIndex);
	}

	public Envelope getEnvelope() {
		FeatureGeometry g = getGeometry();
		return g != null ? g.getEnvelope() : null;
	}

	public void draw(Graphics2D g, Symbol symbol, int drawFlag) {
		// a wrapping graphics supplies the geometry to draw instead of this feature's own
		FeatureGeometry g2 = (g instanceof FeatureGraphics) ? ((FeatureGraphics) g).getGeometry() : getGeometry();
		if (g2 == null)
			return;
		// Flags 0 and 1 both draw the symbol, 2 prepares a label, and any other flag does nothing.
		switch (drawFlag) {
		case 0:
		case 1:
			drawSymbol(g, symbol, g2);
			break;
		case 2:
			drawLabel(g, symbol, g2);
			break;
		default:
			break;
		}
	}

	/**
	 * The value handed to the symbol depends on how many fields it uses: null for none, the single
	 * value for one, and an Object[] in the symbol's field order for more. For example, a symbol
	 * on fields A and B gets {value of A, value of B}. If any named field is missing from this
	 * row, nothing is drawn.
	 */
	private void drawSymbol(Graphics2D g, Symbol symbol, FeatureGeometry g2) {
		Object value = null;
		int length = symbol.getFieldCount();
		if (length > 0) {
			Fields fields = getFields();
			if (length > 1) {
				value = new Object[length];
				for (int i = 0; i < length; i++) {
					int idx = fields.findField(symbol.getFieldName(i));
					if (idx < 0)
						return;
					((Object[]) value)[i] = getValue(idx);
				}
			} else {
				int idx = fields.findField(symbol.getFieldName(0));
				if (idx < 0)
					return;
				value = getValue(idx);
			}
		}
		if (g instanceof FeatureGraphics) {
			FeatureGraphics fg = (FeatureGraphics) g;
			// When the wrapper sits over an MOJGraphics2D, the symbol draws straight onto that
			// delegate; otherwise it draws onto the wrapper itself.
			if (fg.getDelegate() instanceof MOJGraphics2D) {
				symbol.draw(g2, fg.getDelegate(), value);
			} else {
				symbol.draw(g2, g, value);
			}
		} else {
			symbol.draw(g2, g, value);
		}
	}

	/**
	 * Only prepares the label through TextSymbol.prepare and does not paint it. Text comes from
	 * the renderer's label fields: non-null values are formatted and joined with the separator, so
	 * A="Oslo", B=null, C=5 gives "Oslo" + separator + "5".
	 */
	private void drawLabel(Graphics2D g, Symbol symbol, FeatureGeometry g2) {
		if (symbol instanceof TextSymbol == false) {
			return;
		}
		TextSymbol labelSymbol = (TextSymbol) symbol;
		Renderer ren = symbol.getRenderer();
		if (ren instanceof LabelRenderer) {
			LabelRenderer renderer = (LabelRenderer) ren;
			String labelText = "";
			Fields labelFields = renderer.getLabelFields();
			boolean nullLabel = true;
			for (int i = 0; i < labelFields.size(); i++) {
				Field field = labelFields.getField(i);
				Object value = getValue(getFields().findField(field));
				if (value != null) {
					labelText = (nullLabel ? labelText : labelText + renderer.getSeparator()) + field.format(value);
					nullLabel = false;
				}
			}
			// When every label field is null, the label shows the bundle's null-display text.
			if (nullLabel)
				labelText = Resource.getBundleText("NullDisplayText");
			if (g instanceof FeatureGraphics) {
				FeatureGraphics fg = (FeatureGraphics) g;
				// The display transform is the world-to-pixel transform of an MOJGraphics2D,
				// either the delegate or the target itself, and otherwise the graphics' own
				// transform.
				if (fg.getDelegate() instanceof MOJGraphics2D) {
					labelSymbol.prepare(labelText, g2, new BaseDisplayTransform(((MOJGraphics2D) fg.getDelegate())
							.getWorldPixelTransform().toAffine()));
				} else {
					labelSymbol.prepare(labelText, g2, new BaseDisplayTransform(fg.getDelegate().getTransform()));
				}
			} else if (g instanceof MOJGraphics2D) {
				labelSymbol.prepare(labelText, g2, new BaseDisplayTransform(((MOJGraphics2D) g)
						.getWorldPixelTransform().toAffine()));
			} else {
				labelSymbol.prepare(labelText, g2, new BaseDisplayTransform(g.getTransform()));
			}
		}
	}
}
