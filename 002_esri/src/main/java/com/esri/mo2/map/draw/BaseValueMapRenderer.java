package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

/** The &lt;code&gt;com.esri.mo2.map.draw.BaseValueMapRenderer&lt;/code&gt; class implements the &lt;code&gt;com.esri.mo2.map.draw.ValueMapRenderer&lt;/code&gt; interface, which can be applied to layers of features. The &lt;code&gt;BaseValueMapRenderer&lt;/code&gt; class categorizes, or maps, features into groups based on a value to be rendered.
*@see com.esri.mo2.data.feat.Field
*@see com.esri.mo2.data.feat.Fields
*@see com.esri.mo2.map.draw.LegendClass
*/
public class BaseValueMapRenderer extends BaseRenderer implements ValueMapRenderer {

  /**
   * Placeholder until setField is called. setField rejects null, so getField does not return null.
   */
  private Field valueField = new BaseField("DUMMY",-98,8,0);
  private boolean compareStringsTrim = true;
  private String legendSubtitle = null;

  /**
   * Every access to the class list synchronizes on this list; subclasses touching it must do the
   * same.
   */
  protected ArrayList _classes = new ArrayList();
  protected Symbol  _defaultSymbol;

/**
 *Creates a clone of this &lt;code&gt;BaseValueMapRenderer&lt;/code&gt;instance.
 *@return Copy of this &lt;code&gt;BaseValueMapRenderer&lt;/code&gt;.
 */
  public Object clone() {
    BaseValueMapRenderer gr = (BaseValueMapRenderer)super.clone();

    // A new list keeps the clone from sharing classes with this renderer.
    gr._classes = new ArrayList();
    gr.assignField(valueField);

    // This must follow assignField, which overwrites the subtitle with the field name; it restores
    // this renderer's subtitle.
    gr.setLegendSubtitle(getLegendSubtitle() == null ? null : new String(getLegendSubtitle()));
    synchronized(_classes) {
      for (int i = 0; i < _classes.size(); i++) {
        LegendClass lc = (LegendClass) _classes.get(i);
        // attachLegendClass binds each cloned class's symbol to the clone.
        gr.attachLegendClass((LegendClass)lc.clone());

        if (BaseSymbol.legacyMode)
          break;
      }
    }

    Symbol smb = getDefaultSymbol();
    if (smb != null)
      gr.assignDefaultSymbol((Symbol)smb.clone());
    
    return gr;
  }

/**
 * Implements the Renderer interface.
 * Draws the specified Feature.
 * This uses the value at the renderer's valueField attribute to look
 * up a symbol for the feature. A null symbol indicates that the
 * feature should not be drawn.
 */
  public void drawFeature(Graphics2D graphics, Feature fea, int id) throws InterruptedException{
    Fields flds = fea.getFields();
    // A feature without the value field is not drawn. A null symbol (no match and no default) is
    // not drawn either.
    int ind = flds.findField(valueField);
    if (ind >= 0) {
      Symbol bs = fetchSymbol(fea.getValue(ind));

      if (bs != null) {
        fea.draw(graphics, bs, id);
      }
    }
  }

/**
 *Draws a legend swatch for the specified feature, using the symbol
 *that matches the feature's value.
 *@param graphics  Graphics object on which to draw the swatch.
 *@param fea  The &lt;code&gt;Feature&lt;/code&gt; to draw.
 *@param x    The x location of the swatch.
 *@param y    The y location of the swatch.
 */
  public void drawSwatch(Graphics2D graphics, Feature fea, int x , int y) {
    Fields flds = fea.getFields();
    int ind = flds.findField(valueField);
    if (ind >= 0) {
      drawSymbolForSwatch(graphics, fetchSymbol(fea.getValue(ind)), x, y);
    }
  }

/**
 *Looks up and returns the symbol in this renderer that applies to
 *the specified value; if no match is found, the default symbol is
 *returned.
 *@param val  This value is used to look for a match. If val is null
 *or the value is not matched, the default symbol is returned.
 *@return Symbol to use for drawing the feature.
 */
  public Symbol fetchSymbol(Object val) {
    // The default applies only when no class matches; a matching class's own symbol is returned as
    // is.
    Symbol s = getDefaultSymbol();
    LegendClass lc = fetchLegendClass(val);
    if (lc != null)
      s = lc.getSymbol();
    return s;
  }

/**
 *Returns the &lt;code&gt;LegendClass&lt;/code&gt; matched by
 *&lt;code&gt;fetchSymbol&lt;/code&gt;. If the provided value does not
 *match one of the &lt;code&gt;LegendClass&lt;/code&gt; values,
 *&lt;code&gt;null&lt;/code&gt; is returned.
 *@param val  This value is used to look for a match. A value matches
 *a &lt;code&gt;Range&lt;/code&gt; that contains it, an equal value, or
 *a string value by the string comparisons below.
 *@return
 *&lt;code&gt;LegendClass&lt;/code&gt; containing matching symbol to use
 *for drawing the feature or &lt;code&gt;null&lt;/code&gt; if there is
 *no match or &lt;code&gt;val&lt;/code&gt; is &lt;code&gt;null&lt;/code&gt;.
 */
  public LegendClass fetchLegendClass(Object val) {
    boolean bugMode = BaseSymbol.legacyMode;
    LegendClass lci = null;

    if (val == null)
      return null;

    Comparable c = null;

    if (val instanceof Comparable)
		c = (Comparable)val;

    synchronized(_classes) {
      // Classes are tried in list order, and the loop stops once a class has matched, so the first
      // match wins.
      for (int i = 0; lci == null && i < _classes.size(); i++) {
        LegendClass lc = (LegendClass) _classes.get(i);
        Object vals = lc.getValue();

        tests:
        if (vals != null) {
          // When a value lies in a range, the break leaves the whole class loop. A range that does
          // not hold it skips only this class's remaining tests.
          if (vals instanceof Range) {
            if (((Range)vals).isInRange(c)) {
              lci = lc;
              if (!bugMode)
                break;
            }
            else
              break tests; // a range that does not hold the value rules out the other tests
          }

          if (lc.getExactMethod()) {
            if (vals.equals(val)) {
              lci = lc;
            }
          }

          // Case-insensitive search for the class value anywhere within the feature value.
          if (!lc.getExactMethod()) {
            // Case-insensitive substring search: "Main Street" matches a class value "street" at
            // position 5.
            if (val instanceof String && vals instanceof String) {
              String valse = (String) val;
              String valsed = (String) vals;
              for (int j = 0; j < valse.length(); j++) {
                if (valse.regionMatches(true, j, valsed, 0, valsed.length())) {
                  lci = lc;
                }
                if (!!bugMode)
                  break;
              }
            }
          }

          // The class value may list several values separated by ",;:".
          if (val instanceof String && vals instanceof String &&
              getCompareStringsTrim()) {
            // This and the trimmed test run whenever trimming is on, even for classes that use the
            // exact method. Tokens are compared untrimmed and case-sensitively: "A,B;C" matches
            // "B" but not " B" or "b".
            StringTokenizer st =
                new StringTokenizer( (String) vals, ",;:");
            while (st.hasMoreTokens()) {
              if (val.equals(st.nextToken())) {
                lci = lc;
                if (bugMode)
                  break;
              }
            }
            // Whole-value comparison after trimming both sides, e.g. " Oak " matches "Oak".
            String vts = ( (String) val).trim();
            String vvs = ( (String) vals).trim();
            if (vvs.equals(vts))
              lci = lc;
          }
        }

        if (bugMode)
          break;
      }
    }

    return lci;
  }

/**
 *Sets whether trimming of both ends of a string is used in the
 *comparison tests. If &lt;code&gt;true&lt;/code&gt;, both ends of the
 *strings are trimmed for the comparison.
 */
  public void setCompareStringsTrim(boolean ct) {
    // This flag also turns the tokenized class-value comparison in fetchLegendClass on or off, not
    // only the trimming.
    compareStringsTrim = ct;
  }

/**
 * Gets whether trimming of both ends of a string is used in the
 * comparison tests. If &lt;code&gt;true&lt;/code&gt;, both ends of the
 * strings are trimmed for the comparison.
 *@return &lt;code&gt;true&lt;/code&gt; or &lt;code&gt;false&lt;/code&gt;
 * depending on whether both ends of the strings are trimmed.
 */
  public boolean getCompareStringsTrim() {
    return compareStringsTrim;
  }

/**
 *Sets the field containing the values that are used to classify
 *features.
 *@param fld  &lt;code&gt;Field&lt;/code&gt; containing values that are to be
 *classified.
 */
  public void setField(Field fld)  {
    if (fld == null)
      throw new IllegalArgumentException();

    // assignField also replaces the legend subtitle with the field's name.
    assignField(fld);
  }

/**
 *Returns the field containing the values that are to be classified.
 *@return  &lt;code&gt;Field&lt;/code&gt; containing the classified values.
 */
  public Field getField() {
    return valueField;
  }

/**
 *Sets the symbol to be used when no legend class matches a
 *feature's value.
 *@param sym  &lt;code&gt;Symbol&lt;/code&gt; to use as the default
 *symbol.
 */
  public void setDefaultSymbol(Symbol sym) {
    assignDefaultSymbol(sym);
  }

/**
 *Gets the symbol to be used when no legend class matches a
 *feature's value.
 *@return &lt;code&gt;Symbol&lt;/code&gt; used as the default
 *symbol.
 */
  public Symbol getDefaultSymbol() {
    return _defaultSymbol;
  }

/**
 *Returns the &lt;code&gt;Fields&lt;/code&gt; used for drawing the
 *features.
 *@return &lt;code&gt;Fields&lt;/code&gt; containing fields used for
 *drawing.
 */
  public Fields getQueryFields() {
	   
	BaseFields flds = new BaseFields();

    
	flds.addField( (Field)valueField.clone());
	return flds;
  }

/**
 *Retrieves the string that is used to title the &lt;code&gt;Legend&lt;/code&gt; (if applicable).
 *If subtitle is &lt;code&gt;null&lt;/code&gt;, it simply indicates that no subtitle exists.
 *@return The String that is used to form the legend subtitle.
 */
  public String getLegendSubtitle() {
    return legendSubtitle;
  }

/**
 *Determines the object to be used as the subtitle of the &lt;code&gt;Legend&lt;/code&gt; (if applicable).
 *Setting the subtitle to &lt;code&gt;null&lt;/code&gt; suppresses the subtitle.
 *@param subtitle The String that is used to form the subtitle of the &lt;code&gt;Legend&lt;/code&gt;.
 */
  public void setLegendSubtitle(String subtitle) {
    legendSubtitle = subtitle;
  }

/**
 *Returns the number of {@link LegendClass}es contained within the
 *&lt;code&gt;Legend&lt;/code&gt;.
 *@return Number of &lt;code&gt;LegendClass&lt;/code&gt;es contained within
 *the &lt;code&gt;Legend&lt;/code&gt;.
 */
  public int getLegendClassCount() {
    synchronized(_classes) {
      return _classes.size();
    }
  }

/**
 *Removes all {@link LegendClass}es contained within the
 *&lt;code&gt;Legend&lt;/code&gt;.
 */
  public void clearLegendClasses() {
    synchronized(_classes) {
      _classes.clear();
    }
  }

/**
 *Returns the {@link LegendClass} at the
 *specified index.
 *@param index     Index of the &lt;code&gt;LegendClass&lt;/code&gt; to be
 *returned.
 *@return {@link LegendClass} at the specified index.
 */
  public LegendClass getLegendClass(int index) {
    synchronized(_classes) {
      // The index must be in 0..count-1; ArrayList.get throws otherwise.
      return (LegendClass) _classes.get(index);
    }
  }

/**
 *Replaces the {@link LegendClass} at the
 *specified index with the {@link LegendClass} specified by the
 *second argument.
 *@param index     Index of the &lt;code&gt;LegendClass&lt;/code&gt; to be
 *replaced.
 *@param newClass  &lt;code&gt;LegendClass&lt;/code&gt; to replace
 *the old &lt;code&gt;LegendClass&lt;/code&gt;.
 */
  public void setLegendClass(int index, LegendClass newClass) {
    if (newClass == null)
      throw new IllegalArgumentException();

    synchronized(_classes) {
      // The class's symbol is bound to this renderer before it is stored. The index must be in
      // 0..count-1.
      newClass.getSymbol().setRenderer(this);
      _classes.set(index, newClass);
    }
  }

/**
 *Adds the &lt;code&gt;LegendClass&lt;/code&gt; specified by
 *the argument to the end of the list of &lt;code&gt;LegendClass&lt;/code&gt;es contained
 *within the &lt;code&gt;Legend&lt;/code&gt;.
 *@param newClass {@link LegendClass} to be added.
 */
  public void addLegendClass(LegendClass newClass) {
    if (newClass == null)
      throw new IllegalArgumentException();

    synchronized(_classes) {
      attachLegendClass(newClass);
    }
  }

/**
 *Returns a representative feature for use in a legend
 *swatch.
 *@param classIndex  Index of the class from which the feature is to be
 *created.
 *@return Representative sample of the feature being created.
 */
  public Feature getLegendSwatchFeature(int classIndex) {

    // An index past the end is clamped to the last class, e.g. 9 with 5 classes becomes 4. With no
    // classes it becomes -1, and the lookup throws.
    if (classIndex >= _classes.size())
      classIndex = _classes.size() - 1;

    Object val = getLegendClassValue(classIndex);
    BaseFeature fea = getSampleFeature();

    Fields flds = fea.getFields();
    int ind = flds.findField(valueField);

    fea.setValue(ind, val);

    return fea;
  }

/**
 *Determines whether the renderer has categories based on
 *value.
 *@return  Indicates whether the renderer has categories based on
 *value. The renderer will have class breaks based on value if it has
 *&lt;code&gt;LegendClasses&lt;/code&gt; with &lt;code&gt;Range&lt;/code&gt;
 *for a value.
 */
  public boolean hasClassBreaks() {
    boolean bugMode = BaseSymbol.legacyMode;

    boolean hasCB = false;

    int nmb = getLegendClassCount();

    // The search stops at the first class whose value is a Range.
    for (int i = 0; i < nmb; i++) {
      LegendClass lc = getLegendClass(i);

      if (lc.getValue() instanceof Range) {
        hasCB = true;

        if (!bugMode)
          break;
      }

      if (bugMode)
        break;
    }

    return hasCB;
  }

/**
 *Appends a legend class to the current set of legend
 *classes.
 *@param lc  &lt;code&gt;LegendClass&lt;/code&gt; to add to the layer renderer.
 */
  private final void attachLegendClass(LegendClass lc) {
    // Callers either hold the list lock or work on a list that is not yet shared (clone).
    lc.getSymbol().setRenderer(this);
    _classes.add(lc);
  }

/**
 *Assigns the specified &lt;code&gt;Field&lt;/code&gt; to use for
 *assigning values to features.
 *@param newField  &lt;code&gt;Field&lt;/code&gt; containing values to assign
 *to features.
 */
  private final void assignField(Field newField) {
    valueField = newField;

    setLegendSubtitle(valueField.getName());
  }

/**
 *Assigns the symbol to be used as the default symbol if no match
 *is found.
 *@param sym  &lt;code&gt;Symbol&lt;/code&gt; to use as default.
 */
  private final void assignDefaultSymbol(Symbol sym) {
    _defaultSymbol = sym;

    // A null default is allowed. Features that match no class are then not drawn.
    if (sym != null)
      _defaultSymbol.setRenderer(this);
  }

  // A range's sample value stands for the range; any other value is used as is.
  private final Object getLegendClassValue(int classIndex) {
    Object val;

    LegendClass lc = getLegendClass(classIndex);

    if (lc.getValue() instanceof Range)
      val = ( (Range) lc.getValue()).getSample();
    else
      val = lc.getValue();

    return val;
  }
}
