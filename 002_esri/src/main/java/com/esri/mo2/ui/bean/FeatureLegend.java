/*
 * Builds the detailed legend rows of a feature layer from its renderer tree. rebuild flattens the
 * renderer into a list of renderers that have legend classes. It groups value-map renderers that
 * share a field, then merges each group's legend classes into int-array keys, one per row, giving
 * the legend class index each renderer shows. Each key becomes a ClassEntry (swatch plus label),
 * which doLayout stacks vertically and contentHeight feeds into getPreferredSize. Group subtitles
 * form a parenthesised title suffix, and updateForScale rebuilds when a scale-dependent renderer
 * crosses its visible range.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.LabelRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.ValueMapRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.JComponent;

/** @exclude  */
public class FeatureLegend extends Legend
{
  private static final int TOP_MARGIN = 5;

  private static final int ROW_GAP = 3;

  /**
   * Flattened renderers collected by rebuild, in tree order; key arrays and renderGroups are
   * indexed in parallel with this array.
   */
  private Renderer[] renderers;

  /**
   * Per renderer, either a negative marker (the renderer heads its own group or is simple) or the
   * index of the earlier renderer that heads its group.
   */
  private int[] renderGroups;

  /**
   * The three markers are negative so they can never clash with a group-head index, which is
   * always 0 or more.
   */
  private static final int SIMPLE = -3;

  private static final int UNIQUE_VALUE = -2;

  private static final int CLASS_BREAKS = -1;

  /**
   * One slot per combination key; a slot stays null if its key was null, so loops over it skip
   * nulls.
   */
  private ClassEntry[] entries;

  /**
   * Total height of all entries plus gaps, added to the preferred height only while details are
   * shown.
   */
  private int contentHeight = 0;
  
  /**
   * Scale seen at the previous updateForScale call; the initial -1.0 is compared against each
   * scale-dependent range on the first call.
   */
  private double lastScale = -1.0;
  
  private String subtitle = "";
  
  /**
   * Set by collectRenderers when any scale-dependent renderer is met; updateForScale does nothing
   * while it is false.
   */
  private boolean hasScaleDependent = false;
  

  public FeatureLegend(com.esri.mo2.map.dpy.Layer layer, Toc toc)
  {  
    super(layer, toc);

    rebuild();
  }
  
  /**
   * Refreshes only if the visibility of some scale-dependent renderer differs between the current
   * map scale and lastScale.
   */
  final void updateForScale()
  {
    if (hasScaleDependent)
    {
      FeatureLayer flayer = (FeatureLayer)getLayer();
      Renderer r = flayer.getRenderer();

      double mapScale = flayer.getMapScale();
      
      boolean refresh = needsRefresh(r, mapScale);
      
      if (refresh)
        this.refresh();
        
      // Recorded after the check so the next call compares against this scale.
      lastScale = mapScale;
    }
    
    
  }
  
  /**
   * Walks the renderer tree in the same order as collectRenderers; group children are checked
   * until one needs a refresh.
   */
  private final boolean needsRefresh(Renderer r, double mapScale)
  {
    boolean refresh = false;
    
    if (r instanceof GroupRenderer)
    {
      GroupRenderer gr = (GroupRenderer)r;
      int sz = gr.getSize();
      for (int i=0; (i<sz) && !refresh; i++)
      {
        if (needsRefresh(gr.rendererAt(i), mapScale))
          refresh = true;
      }
      return refresh;
    }
   
    if (r instanceof ScaleDependentRenderer)
    {
      ScaleDependentRenderer sdr = (ScaleDependentRenderer)r;

      // A range crossing changes which renderers collectRenderers keeps; otherwise the wrapped
      // renderer may still hold nested scale-dependent renderers.
      if (sdr.inRange(mapScale) != sdr.inRange(lastScale))
        refresh = true;
      
      else
        refresh = needsRefresh(sdr.getRenderer(), mapScale);
    }
    
    return refresh;
  }
   
  /**
   * The rows are rebuilt before the inherited refresh, so it sees the new entries.
   */
  public void refresh()
  {
    rebuild();
    super.refresh();
  }

  public void doLayout()
  {
    super.doLayout();

    if (getShowDetails() && entries != null)
    {
      int x = getTitleX();
      // Rows start TOP_MARGIN below the inherited getContentHeight() value and move down by each
      // entry's height plus ROW_GAP.
      int y = getContentHeight() + TOP_MARGIN;

      for (int i=0; i < entries.length; i++)
      {
        ClassEntry oneEntry = entries[i];
        
        if (oneEntry != null)
        {
          Dimension eDim = oneEntry.getPreferredSize();
          oneEntry.setBounds(x, y, eDim.width, eDim.height);
          oneEntry.doLayout();
  
          y += eDim.height + ROW_GAP;
        }
      }
    }
  }

  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();

    if (getShowDetails())
    {
      dim.height += contentHeight;
      // Two extra pixels beyond the summed entry heights.
      dim.height += 2;
    }

    return dim;
  }

  /**
   * subtitle is empty, blank, or a parenthesised list built by collectCombinations.
   */
  public String getTitleText()
  {
    return super.getTitleText() + subtitle;
  }
  
  
  /**
   * Order matters: old entries are removed first, renderGroups must be filled before combinations
   * are built, and the title is updated after the subtitle is set. The method is synchronized, so
   * a scale refresh cannot interleave with another rebuild.
   */
  private final synchronized void rebuild()
  {
    clearEntries();
    contentHeight = 0;
    subtitle = "";
    FeatureLayer flayer = (FeatureLayer) getLayer();
    
    Renderer r = flayer.getRenderer();

    double mapScale = flayer.getMapScale();
    
    LinkedList rLst = new LinkedList();
    collectRenderers(r, rLst, mapScale);
    
    // With no renderer that has legend classes, no entries are created, and renderers and
    // renderGroups keep their previous values.
    if (rLst.size() > 0)
    {
      renderers = new Renderer[rLst.size()];
      rLst.toArray(renderers);

      LinkedList combinations = null;
      combinations = new LinkedList();  
      renderGroups = new int[renderers.length];
      assignRenderGroups();
      buildCombinations(combinations);

      createEntries(combinations);
    }

    updateTitle();
    this.repaint();
    this.invalidate();
    this.validate();
  } 

  /**
   * Detaches every entry component from this legend so rebuild can add a fresh set.
   */
  private final void clearEntries()
  {
    if (entries != null)
    {
      for (int i=0; i < entries.length; i++)
      {
        remove(entries[i]);
      }
      entries = null;
    }
  } 
  
  /**
   * Appends leaf renderers depth-first, descending into group children and into scale-dependent
   * renderers whose range contains mapScale.
   */
  private final void collectRenderers(Renderer r, LinkedList rLst, double mapScale)
  {
    if (r != null)
    {
      if (r instanceof GroupRenderer)
      {
        GroupRenderer gr = (GroupRenderer)r;
        int sz = gr.getSize();
        for (int i=0; i<sz; i++)
        {
          Renderer sr = gr.rendererAt(i);
          collectRenderers(sr, rLst, mapScale);
        }
        return;
      }

      if (r instanceof ScaleDependentRenderer)
      {
        ScaleDependentRenderer sdr = (ScaleDependentRenderer)r;
        if (sdr.inRange(mapScale)) 
          collectRenderers(sdr.getRenderer(), rLst, mapScale);
        // The flag is set even when the range excludes mapScale, so a later zoom into range still
        // triggers a refresh.
        hasScaleDependent = true;
        return;
      }
  
      // Label renderers and renderers without legend classes contribute no legend rows.
      if (!(r instanceof LabelRenderer))
      {
        if (r.getLegendClassCount() > 0)
          rLst.add(r);
      }
    }    
  }



  /**
   * Each non-simple renderer is cast to ValueMapRenderer. It joins the first earlier group head of
   * the same kind (unique value or class breaks) whose field is equal. For class breaks, the two
   * renderers' classes must also not overlap.
   */
  private final void assignRenderGroups()
  {
    for (int i = 0; i < renderGroups.length; i++)
    {
      if (renderers[i] instanceof SimpleRenderer)
      {
        renderGroups[i] = SIMPLE;
        continue;
      }
  
      ValueMapRenderer pvmr = (ValueMapRenderer)renderers[i];
  
      int grp = UNIQUE_VALUE;
      if (pvmr.hasClassBreaks())
        grp = CLASS_BREAKS;
      for (int j=0; j < i; j++)
      {
        // Only heads still hold a negative marker, so renderers that are already members are never
        // chosen as heads.
        if (renderGroups[j] == grp)
        {
          ValueMapRenderer evmr = (ValueMapRenderer)renderers[j];
          if (pvmr.getField().equals(evmr.getField()))
          {
            if (grp != CLASS_BREAKS || classesCompatible(pvmr, evmr))
            {
              grp = j;
              break;
            }
          }
        }
      }
      // Example: renderers 0 and 2 are unique-value on one field, renderer 1 on another; the
      // result is {-2, -2, 0}.
      renderGroups[i] = grp;
    }     
  }


  /**
   * Make sure the classes of one renderer do not overlap the classes
   * of the other.
   */
  private final boolean classesCompatible(ValueMapRenderer pvmr, ValueMapRenderer evmr)
  {
    // Every class of one renderer is compared with every class of the other; the loops stop at the
    // first pair that is not distinct.
    boolean compatible = true;
    for (int i=0; compatible && (i < pvmr.getLegendClassCount()); i++)
    {
      LegendClass ppLC = pvmr.getLegendClass(i);
      
      for (int j=0; compatible && (j < evmr.getLegendClassCount()); j++)
      {
        LegendClass epLC = evmr.getLegendClass(j);
        
        compatible = valuesDistinct(ppLC.getValue(), epLC.getValue());
      }
    }
    return compatible;
  }


  /**
   * Two non-range values always count as distinct.
   */
  private final boolean valuesDistinct(Object val1, Object val2)
  {
    boolean distinct = true;
    if (val1 instanceof Range)
    {
      Range r1 = (Range)val1;
      if (val2 instanceof Range)
      {
        Range r2 = (Range)val2;

        // Ranges 0–10 and 10–20 are distinct (touching bounds), 0–10 and 5–15 are not, and two
        // ranges with identical bounds count as distinct.
        distinct = r2.getUpper().compareTo(r1.getLower()) <= 0 ||
                   r2.getLower().compareTo(r1.getUpper()) >= 0 ||
                   (r2.getLower().compareTo(r1.getLower()) == 0 &&
                    r2.getUpper().compareTo(r1.getUpper()) == 0);
      }
      else
      {
        // A range and a single value are distinct only if the value is Comparable and lies outside
        // the range.
        distinct = val2 instanceof Comparable && !r1.isInRange((Comparable)val2);
      }
      return distinct;
    } 
    if (val2 instanceof Range)
    {
      Range r2 = (Range)val2;

      distinct = val1 instanceof Comparable && !r2.isInRange((Comparable)val1);
    } 
    return distinct;
  }
  
  
  /**
   * When every renderer is simple, one key of zeros forms the only row; otherwise the key serves
   * as the template copied for each legend class.
   */
  private final void buildCombinations(LinkedList combos)
  {
    int[] simpleKey = new int[renderers.length];
    
    if (fillSimpleKey(simpleKey))
    {
      combos.add(simpleKey);
    }
    else
      collectCombinations(simpleKey, combos);
  }

  /**
   * Returns true if every renderer is a simple renderer.
   */
  private final boolean fillSimpleKey(int[] key)
  {
    // Simple renderers get 0, their only class index; value-map renderers get -1, meaning no class
    // in this row until a combination sets one.
    boolean completeKey = true;
    for (int i = 0; i < key.length; i++)
    {
      if (renderGroups[i] == SIMPLE)
      {
        subtitle = "";
        key[i] = 0;
      }
      else
      {
        completeKey = false;
        key[i] = -1;
      }
    }
    return completeKey;
  }

  /**
   * Processes each group head from the last renderer to the first. Each head's sorted rows are
   * appended after the previous head's rows.
   */
  private final void collectCombinations(int[] complexKey, LinkedList combinations)
  {
    // Collect all matching legend classes
    //
    subtitle = " ";
    // The first subtitle added opens with '(' and later ones are joined with '/'.
    char baseChar = '(';
    TreeMap assembly = newLegendClassMap();
    for (int i = renderGroups.length - 1; i >= 0; i--)
    {
      switch (renderGroups[i])
      {
        default:
          break;

        case UNIQUE_VALUE:
        case CLASS_BREAKS:
          // Each group merges its classes in a fresh map, so classes of different groups never
          // share a row.
          assembly.clear();
          appendSubtitle(baseChar, complexKey, i, assembly);
          baseChar = '/';
          addMapValues(assembly, combinations);
          break;
      }
    }

    // The ')' is added only when some subtitle text was appended; otherwise the subtitle stays a
    // single space.
    if (subtitle.trim().length() > 0)
      subtitle = subtitle + ')';
  }

  /**
   * Appends the key arrays in the map's sorted legend-class order.
   */
  private final void addMapValues(TreeMap map, LinkedList lst)
  {
    for (Iterator iter = map.keySet().iterator(); iter.hasNext();)
    {
      Object oneKey = iter.next();
      Object oneVal = map.get(oneKey);
      lst.add(oneVal);
    }
  }

  /**
   * Merges the classes of the head and of every later member naming it, then appends the head's
   * trimmed legend subtitle, if any.
   */
  private final void appendSubtitle(char baseChar, int[] key, 
      int startFrom, TreeMap assembly)
  {
    addToCombinations(key, startFrom, assembly);
    
    for (int i = startFrom + 1; i < renderGroups.length; i++)
    {
      if (renderGroups[i] ==  startFrom)
        addToCombinations(key, i, assembly);
    }

    ValueMapRenderer startRenderer = (ValueMapRenderer) renderers[startFrom];
    String sub = startRenderer.getLegendSubtitle();
    if (sub != null && sub.trim().length() > 0)
      subtitle += baseChar + sub.trim();
  }
  
  /**
   * Classes that the comparator counts as equal share one key array, which gets this renderer's
   * class index. Any other class gets a copy of the template key.
   */
  private final void addToCombinations(int[] key, int renderGroup, TreeMap assembly)
  {
    Renderer r = renderers[renderGroup];
    
    int lcCount = r.getLegendClassCount();
    
    for (int l=0; l < lcCount; l++)
    {
      LegendClass lc = r.getLegendClass(l);
      
      // A later renderer's class with the same value overwrites its index in the existing key, so
      // a row can show classes from several renderers.
      if (assembly.containsKey(lc))
      {
        int[] ikey = (int[])assembly.get(lc);
        ikey[renderGroup] = l;
      }
      else
      {
        int[] ncKey = key.clone();
        ncKey[renderGroup] = l;
        assembly.put(lc, ncKey);
      }
    }
  }
  

  /**
   * Orders legend classes by value: null values sort last. A Range that is not itself Comparable
   * is compared by its sample.
   */
  private final TreeMap newLegendClassMap()
  {
    return new TreeMap(new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        LegendClass c1 = (LegendClass)o1;
        LegendClass c2 = (LegendClass)o2;
        
        Object v1 = c1.getValue();   
        Object v2 = c2.getValue();   

        if (v1 == null) return (v2 == null) ? 0 : 1;
        if (v2 == null) return -1;

        Comparable comp1 = null;
        Comparable comp2 = null;
        if (v1 instanceof Comparable)
          comp1 = (Comparable)v1;
        else if (v1 instanceof Range)
          comp1 = ((Range)v1).getSample();
        if (v2 instanceof Comparable)
          comp2 = (Comparable)v2;
        else if (v2 instanceof Range)
          comp2 = ((Range)v2).getSample();
      
        int result = 0;
        // If either value could not be made Comparable, the result is 0, and the two classes map
        // to the same key.
        if (comp1 != null && comp2 != null)
          result = comp1.compareTo(comp2);

        return result;
      } 
    }); 
  }




  private final void createEntries(LinkedList combos)
  {
    // The height starts with one ROW_GAP and grows by each entry's preferred height plus ROW_GAP.
    contentHeight = ROW_GAP;
    int i = 0;

    entries = new ClassEntry[combos.size()];

    for (Iterator iter = combos.iterator(); iter.hasNext(); )
    {
      int[] key = (int[])iter.next();
      if (key != null)
      {
        ClassEntry entry =
          new ClassEntry(key);
        add(entry);
        Dimension eDim = entry.getPreferredSize();
        contentHeight += eDim.height + ROW_GAP;
  
        entries[i] = entry;
      }
      i++;
    }

  } 

  /**
   * One legend row: a swatch built from the key and renderers, with an optional text label to its
   * right.
   */
  private final class ClassEntry extends JComponent
  {
    private Swatch swatch;

    private TitleLabel label;

    ClassEntry(int[] key)
    {
      setLayout(null);
      swatch = new Swatch(FeatureLegend.this, key, renderers);
      add(swatch);

      String labelText = buildLabel(key);
      // Blank label text leaves label null, which getPreferredSize, doLayout and setBackground all
      // check.
      if (labelText != null && labelText.trim().length() > 0)
      {
        label = new TitleLabel(labelText.trim());
        label.setBackground(getBackground());
        add(label);
      }
    }

    /**
     * Joins the labels of the classes the key selects with the table of contents' separator; null
     * when no value-map renderer has a class in the key.
     */
    private final String buildLabel(int[] key)
    {
      String txt = null;
      for (int i=0; i < key.length; i++)
      {
        Renderer r = renderers[i];
        int lci = key[i];
        if (lci >= 0 && r instanceof ValueMapRenderer)
        {
          LegendClass lc = r.getLegendClass(lci);
          String clabel = lc.getLabel();
          // For a group member whose head also has a class in this row, the label is skipped if it
          // equals the head's label for the same value, so merged rows do not repeat text.
          if (renderGroups[i] >= 0 && key[renderGroups[i]] >= 0)
          {
            String groupLabel = labelFor(lc, i);
            if (groupLabel.equals(clabel))
              continue;
          }
          
          if (txt == null)
            txt = clabel.trim();
          else
          {
            String separator = getToc().getLegendValueSeparator();
            txt += separator + clabel.trim();
          }
        }
      }
      return txt;
    }

    /**
     * Looks up the head renderer's legend class for the member class's value, using the lower
     * bound when the value is a Range.
     */
    private final String labelFor(LegendClass lc, int startFrom)
    {
      ValueMapRenderer gvmr = (ValueMapRenderer)renderers[renderGroups[startFrom]];
      Object val = lc.getValue();
      if (val instanceof Range)
        val = ((Range)val).getLower();
      LegendClass glc = gvmr.fetchLegendClass(val);

      return glc.getLabel();
    }

    public void setBackground(Color color)
    {
      super.setBackground(color);

      if (label != null)
        label.setBackground(color);
    }

    /**
     * Width is the swatch width plus ROW_GAP plus the label width; height is the taller of the
     * two.
     */
    public Dimension getPreferredSize()
    {
      Dimension dim = swatch.getPreferredSize();
      if (label != null)
      {
        Dimension lDim = label.getPreferredSize();
        dim.width += ROW_GAP + lDim.width;
        dim.height = Math.max(dim.height, lDim.height);
      }

      return dim;
    }

    /**
     * Places the swatch at the origin and the label ROW_GAP to its right, both at their preferred
     * sizes.
     */
    public void doLayout()
    {
      Dimension dim = swatch.getPreferredSize();
      swatch.setBounds(0, 0, dim.width, dim.height);

      if (label != null)
      {
        int x = dim.width + ROW_GAP;

        Dimension lDim = label.getPreferredSize();
        label.setBounds(x, 0, lDim.width, lDim.height);
      }
    }
  }

}
