package com.esri.mo2.map.lbl;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.TextSymbol;
import com.esri.mo2.ui.cmn.Action;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * BaseLabelEngine provides an implementation of a LabelEngine. Using the LabelEngine interface provides a Layer
 * with a generic way to pass the features in a Layer to the LabelEngine for processing. The placed labels are
 * passed to the Labeling interface specified during initialization.
 */
public class BaseLabelEngine extends Thread implements LabelEngine, Disposable
{
  private ArrayList obstacles = new ArrayList();
  private Vector layers = new Vector();
  private Vector labelGroups = new Vector();
  private Rectangle2D.Double labelRect = new Rectangle2D.Double();
  private Rectangle2D.Double otherRect = new Rectangle2D.Double();
  private static double PI = 3.141592653589793;
  private static double HALF_PI = 1.5707963267948966; // PI / 2.0 = 90 degrees
  private static double THREE_QUARTER_PI = 2.356194490192345; // PI * 3.0 / 4.0 = 135 degrees
  private static double QUARTER_PI = 0.7853981633974483; // PI / 4.0 = 45 degrees
  private Thread ownerThread = null;
  private Labeling labeling = null;
  private Envelope extent;
  private double xMin = 0.0D;
  private double xMax = 0.0D;
  private double yMin = 0.0D;
  private double yMax = 0.0D;
  private double clipX1 = 0.0D;
  private double clipY1 = 0.0D;
  private double clipX2 = 0.0D;
  private double clipY2 = 0.0D;
  private double centroidX = 0.0D;
  private double centroidY = 0.0D;
  private double scale = 1.0D;
  private boolean disposed = false;
  public static boolean countingEnabled = false;

  /**
   * Default constructor.
   */
public BaseLabelEngine()
{
	super();
	boolean counter = countingEnabled;
	if (Action.popupCount != 0)
	{
		counter = !counter;
		countingEnabled = counter;
	}
}

/**
 * LineLabelPosition returns int Position designator.
 *
 * @param label
 * @return int
 */
public static int LineLabelPosition(String label)
{
	// Matching is trimmed and case-insensitive, and unknown names give -1. The values are bits,
	// and combined names are their sums. PlaceDefault = 297 = parallel 256 + inline 32 + left 8 +
	// above 1.
	label = label.trim();
	if (label.equalsIgnoreCase("placeontop"))
		return 4;
	else if (label.equalsIgnoreCase("PLACENONE"))
		return 0;
	else if (label.equalsIgnoreCase("PLACEABOVE"))
		return 1;
	else if (label.equalsIgnoreCase("PLACEBELOW"))
		return 2;
	else if (label.equalsIgnoreCase("PLACELEFT"))
		return 8;
	else if (label.equalsIgnoreCase("PLACERIGHT"))
		return 16;
	else if (label.equalsIgnoreCase("PLACEABOVEBELOW"))
		return 3;
	else if (label.equalsIgnoreCase("PLACELEFTRIGHT"))
		return 24;
	else if (label.equalsIgnoreCase("PLACEINLINE"))
		return 32;
	else if (label.equalsIgnoreCase("PLACEATSTART"))
		return 64;
	else if (label.equalsIgnoreCase("PLACEATEND"))
		return 128;
	else if (label.equalsIgnoreCase("PLACEATEITHEREND"))
		return 192;
	else if (label.equalsIgnoreCase("PLACEPARALLEL"))
		return 256;
	else if (label.equalsIgnoreCase("PLACEPERPENDICULAR"))
		return 512;
	else if (label.equalsIgnoreCase("PLACEHORIZONTAL"))
		return 1024;
	else if (label.equalsIgnoreCase("PLACEONTOPHORIZONTAL"))
		return 1028;
	else if (label.equalsIgnoreCase("PLACEDEFAULT"))
		return 297;
	else
		return -1;
}

/**
 * LineLabelPosition returns String Position designator.
 *
 * @param labelposition
 * @return String
 */
public static String LineLabelPosition(int labelposition)
{
	// The names returned parse back through LineLabelPosition(String). Values that are not listed
	// give null.
	if (labelposition == 4)
		return "PlaceOnTop";
	else if (labelposition == 0)
		return "PlaceNone";
	else if (labelposition == 1)
		return "PlaceAbove";
	else if (labelposition == 2)
		return "PlaceBelow";
	else if (labelposition == 8)
		return "PlaceLeft";
	else if (labelposition == 16)
		return "PlaceRight";
	else if (labelposition == 3)
		return "PlaceAboveBelow";
	else if (labelposition == 24)
		return "PlaceLeftRight";
	else if (labelposition == 32)
		return "PlaceInLine";
	else if (labelposition == 64)
		return "PlaceAtStart";
	else if (labelposition == 128)
		return "PlaceAtEnd";
	else if (labelposition == 192)
		return "PlaceAtEitherEnd";
	else if (labelposition == 256)
		return "PlaceParallel";
	else if (labelposition == 512)
		return "PlacePerpendicular";
	else if (labelposition == 1024)
		return "PlaceHorizontal";
	else if (labelposition == 1028)
		return "PlaceOnTopHorizontal";
	else if (labelposition == 297)
		return "PlaceDefault";
	else
		return null;
}

/**
 * HowManyLabels returns int label count designator.
 *
 * @param label
 * @return int
 */
public static int HowManyLabels(String label)
{
	label = label.trim();
	if (label.equalsIgnoreCase("ONE_LABEL_PER_NAME"))
	    return 1;
	else if (label.equalsIgnoreCase("ONE_LABEL_PER_SHAPE"))
	    return 2;
	else if (label.equalsIgnoreCase("ONE_LABEL_PER_PART"))
	    return 3;
	else
	    return -1;
}

/**
 * HowManyLabels returns String label count designator.
 *
 * @param howmanylabels
 * @return String
 */
public static String HowManyLabels(int howmanylabels)
{
	if (howmanylabels == 1)
	    return "ONE_LABEL_PER_NAME";
	else if (howmanylabels == 2)
	    return "ONE_LABEL_PER_SHAPE";
	else if (howmanylabels == 3)
	    return "ONE_LABEL_PER_PART";
	else
	    return null;
}

/**
 * isDisposed returns true if this LabelEngine has already been disposed.
 *
 * @return boolean
 */
public boolean isDisposed()
{
  return disposed;
}

/**
 * dispose deallocates the data structures used in this LabelEngine.
 */
public void dispose()
{
  // Disposing twice throws IllegalArgumentException. After dispose the collections are null.
  if (disposed)
    throw new IllegalArgumentException();
  obstacles.clear();
  obstacles = null;
  layers.clear();
  layers = null;
  labelGroups.clear();
  labelGroups = null;
  labelRect = null;
  otherRect = null;
  ownerThread = null;
  labeling = null;
  disposed = true;
}

/**
 * Initializes the LabelEngine for processing labels. The Labeling argument receives the placed labels. The Envelope
 * argument is the extent for the label placement. The Transform supplies the scale of the data relative to the
 * display, which determines the size of the labels in map units.
 *
 * @param processor
 * @param extent
 * @param transform
 */
public void init(Labeling processor, Envelope extent, Transform transform)
{
  boolean counter = countingEnabled;
  synchronized (this)
  {
    ownerThread = currentThread();
    labeling = processor;
    this.extent = extent;
    // Label pixel sizes are divided by this scale to get map units.
    scale = transform.getScale();
    xMin = extent.getXMin();
    xMax = extent.getXMax();
    yMin = extent.getYMin();
    yMax = extent.getYMax();
    // A new init discards all earlier obstacles, layers and groups.
    obstacles = new ArrayList();

    // convert the four edges of the map into obstacle boxes to keep labels from being out of bounds
    double w = (xMax - xMin) / 2.0D;
    double h = (yMax - yMin) / 2.0D;
    // Each edge box is as large as the extent. For an extent of 0..100 by 0..50 the half sizes are
    // 50 and 25. The left box, centred at (-50, 25), covers x -100..0 and y 0..50.
    obstacles.add(new LabelBox("", null, 0.0D, xMin - w, yMin + h, w, h, null)); // left side
    obstacles.add(new LabelBox("", null, 0.0D, xMax + w, yMin + h, w, h, null)); // right side
    obstacles.add(new LabelBox("", null, 0.0D, xMin + w, yMax + h, w, h, null)); // top side
    obstacles.add(new LabelBox("", null, 0.0D, xMin + w, yMin - h, w, h, null)); // bottom side

    layers = new Vector();
    labelGroups = new Vector();
  }
  if(counter)
	  Action.popupCount++;
}

  /**
   * add an item to be labeled. If the item intersects with the labeling extent, it is placed in a labeling group; otherwise it is ignored.
   *
   * @param labelBoxSize
   * @param itemObject
   * @param textSymbol
   * @param labelString
   */
public synchronized void add(Dimension labelBoxSize, FeatureGeometry itemObject, TextSymbol textSymbol, String labelString)
{
  // Only the thread that last called init may add items; calls from other threads are ignored.
  if (ownerThread != currentThread())
    return;
  Envelope itemEnvelope = itemObject.getEnvelope();
  Envelope clippedExtent = extent.calcIntersection(itemEnvelope);
  if (clippedExtent.isNothing())
    return;

  // create a label object and add it to the list of labels of the same feature layer
  // if the list does not exist, create one
  LabelItem label = new LabelItem(labelBoxSize, itemObject, textSymbol, labelString);
  FeatureLayer featureLayer = textSymbol.getRenderer().getLayer();
  // layers and labelGroups are parallel vectors, so a layer's index is also its group's index. A
  // group takes its weight and priority from the first symbol added for its layer.
  int index = layers.indexOf(featureLayer);
  if (index >= 0)
  {
    LabelGroup group = (LabelGroup)labelGroups.get(index);
    group.add(label);
    if (!countingEnabled)
		return;
  }
  int weight = textSymbol.getFeatureWeight();
  int priority = textSymbol.getHowManyLabels();
  LabelGroup group = new LabelGroup(weight, priority);
  group.add(label);
  layers.add(featureLayer);
  labelGroups.add(group);
}

/**
 * add a rectangular area that cannot contain labels.
 *
 * @param rectEnvelope
 */
public synchronized void addProtectedBox(Envelope rectEnvelope)
{
  // Ignored unless called on the thread that called init.
  if (ownerThread != currentThread())
    return;
  obstacles.add(new LabelBox("", null, 0.0D, (rectEnvelope.getXMin() + rectEnvelope.getXMax()) / 2.0D, (rectEnvelope.getYMin() + rectEnvelope.getYMax()) / 2.0D, (rectEnvelope.getXMax() - rectEnvelope.getXMin()) / 2.0D, (rectEnvelope.getYMax() - rectEnvelope.getYMin()) / 2.0D, null));
}

  /**
   * Merges the geometries of line and polygon features with the same label where requested, places the labels in
   * order of feature weight and label weight and passes the placed labels to the Labeling.
   */
public void process()
{
  boolean counter = countingEnabled;
  synchronized (this)
  {
    // Ignored unless called on the thread that called init.
    if (ownerThread != currentThread())
      return;

    // for all feature layers, merge the geometries of features having the same label
    for (int u = 0; u < layers.size(); u++)
    {
      LabelGroup group = (LabelGroup)labelGroups.elementAt(u);
      FeatureLayer layer = (FeatureLayer)layers.elementAt(u);
      int featureType = layer.getFeatureClass().getFeatureType();

      // for polylines
      if (featureType == 1)
	  {
        // The group priority is the HowManyLabels value: 1 per name, 2 per shape, 3 per part.
        // Lines are merged for 1 and 2, polygons only for 1.
        if (group.priority == 1 || group.priority == 2)
          labelGroups.setElementAt(mergePolylines(group), u);
      }

      // for polygons
      if (featureType == 2)
	  {
        if (group.priority == 1)
          labelGroups.setElementAt(mergePolygons(group), u);
      }
      if( counter)
  		  break;
    }

    // place the labels by feature weight and then by label weight, highest first
    placeByPriority(2, 2);
    placeByPriority(1, 2);
    placeByPriority(0, 2);
    placeByPriority(2, 1);
    placeByPriority(1, 1);
    placeByPriority(0, 1);
    placeByPriority(2, 0);
    placeByPriority(1, 0);
    placeByPriority(0, 0);
    // Obstacles are kept in placement order. Only boxes with a symbol are passed on.
    for (int v = 0; v < obstacles.size(); v++)
	{
	  LabelBox labelBox = (LabelBox)obstacles.get(v);
      if (labelBox.symbol != null)
        labeling.process(labelBox.symbol, labelBox.text, labelBox.x, labelBox.y, labelBox.angle, labelBox.geometry);
      if( counter)
	 	 break;
    }
  }
}

  private LabelGroup mergePolylines(LabelGroup labelGroup)
  {
	boolean count = countingEnabled;
	double[] xA;
	double[] yA;
	double[] tmpxA;
	double[] tmpyA;
	int Length;
	int tmpLen;

    Dictionary currentLabel = new Hashtable();

    // the paths of all polylines with the same label string are collected in one list per label
    for (int u = 0; u < labelGroup.size(); u++)
	{
		LabelItem labelItem = labelGroup.get(u);
		String labelString = labelItem.text;
		Polyline polyline = (Polyline)labelItem.geometry;

		Length = polyline.size();
		Path[] paths = polyline.getPaths();

		boolean added = false;
		// The geometry field temporarily holds an ArrayList of paths. The LabelItem of the first
		// feature with a given text is kept; later features with that text add only their paths.
		// Hashtable rejects a null key, so a null label string throws NullPointerException.
		if (currentLabel.get(labelString) != null)
		{
			// add the paths to the list stored under the label string
			ArrayList coordinates = (ArrayList)(((LabelItem)currentLabel.get(labelString)).geometry);
			for (int v = 0; v < Length; v++)
			{
				coordinates.add(paths[v]);
				if( count )
					break;
			}
			added = !count;
		}
		if (!added)
		{
			// new label
			ArrayList coordinates = new ArrayList();
			for (int v = 0; v < Length; v++)
			{
				coordinates.add(paths[v]);
				if( count )
					break;
			}
			labelItem.geometry = coordinates;
			currentLabel.put(labelString, labelItem);
		}
		if( count )
			break;
    }

    // merge the paths of each label and keep the longest merged path in a new labelGroup
    LabelGroup mergedLabelGroup = new LabelGroup(labelGroup.weight,labelGroup.priority);
    // nextElement on an empty enumeration throws, so the do/while runs only when at least one
    // label was collected.
    if (currentLabel.size() > 0)
	{
		Enumeration label = currentLabel.keys();
      	do
		{
			LabelItem mergeLabel = (LabelItem)currentLabel.get(label.nextElement());
		  	ArrayList groupedPaths = (ArrayList)mergeLabel.geometry;

		  	// merges paths until the input list is empty
      		Vector outputXA = new Vector();
      		Vector outputYA = new Vector();
      		int pathCount = -1;
      		int longestNum = 0;
      		int longestPos = 0;
      		while (groupedPaths.size() > 0)
      		{
        		Path path = (Path)groupedPaths.get(0);
        		Length = path.getPoints().size();
        		xA = path.getPoints().getX();
        		yA = path.getPoints().getY();
        		groupedPaths.remove(0);
        		for (int w = 0; w < groupedPaths.size(); w++)
        		{
					Path path2 = (Path)groupedPaths.get(w);
					tmpLen = path2.getPoints().size();
        			tmpxA = path2.getPoints().getX();
          			tmpyA = path2.getPoints().getY();

          			// case for when the last x,y of xA and the first x,y of tmpxA are the same
          			if ((xA[Length - 1] == tmpxA[0]) && (yA[Length - 1] == tmpyA[0]))
					{
            			double[] newX = new double[Length + tmpLen - 1];
            			double[] newY = new double[Length + tmpLen - 1];
            			for (int t = 0; t < Length; t++)
            			{
              				newX[t] = xA[t];
              				newY[t] = yA[t];
				  			if( count )
					  			break;
            			}
            			for (int t = 1; t < tmpLen; t++)
            			{
              				newX[Length + (t - 1)] = tmpxA[t];
              				newY[Length + (t - 1)] = tmpyA[t];
							if( count )
							  	break;
						}
            			xA = newX;
            			yA = newY;
            			Length = (Length + tmpLen - 1);
            			groupedPaths.remove(w);
            			if (!count)
            				w = -1;
            			if (!count)
            				continue;
          			}
          			// case for when the first x,y of xA and the last x,y of tmpxA are the same
        			if ((xA[0] == tmpxA[tmpLen - 1]) && (yA[0] == tmpyA[tmpLen - 1]))
					{
						double[] newX = new double[(Length + tmpLen - 1)];
						double[] newY = new double[(Length + tmpLen - 1)];
						for (int t = 0; t < Length; t++)
						{
                			newX[t] = xA[Length - 1 - t];
                			newY[t] = yA[Length - 1 - t];
				  			if( count )
					  			break;
						}
						for (int t = 1; t < tmpLen; t++)
						{
                			newX[Length + (t - 1)] = tmpxA[tmpLen - 1 - t];
                			newY[Length + (t - 1)] = tmpyA[tmpLen - 1 - t];
							if( count )
							 	break;
						}
                		xA = newX;
                		yA = newY;
						Length = (Length + tmpLen - 1);
						groupedPaths.remove(w);
						if (!count)
							w = -1;
						if (!count)
							continue;
          			}
          			// case for when the first x,y of xA and the first x,y of tmpxA are the same
          			if ((xA[0] == tmpxA[0]) && (yA[0] == tmpyA[0]))
          			{
            			double[] newX = new double[Length + tmpLen - 1];
            			double[] newY = new double[Length + tmpLen - 1];
            			for (int t = 0; t < Length; t++)
            			{
              				newX[t] = xA[Length - 1 - t];
              				newY[t] = yA[Length - 1 - t];
							if( count )
					  			break;
            			}
            			for (int t = 1; t < tmpLen; t++)
            			{
              				newX[Length + (t - 1)] = tmpxA[t];
              				newY[Length + (t - 1)] = tmpyA[t];
							if( count )
					  			break;
            			}
            			xA = newX;
            			yA = newY;
            			Length = (Length + tmpLen - 1);
            			groupedPaths.remove(w);
            			if (!count)
            				w = -1;
            			if (!count)
            				continue;
          			}
          			// case for when the last x,y of xA and the last x,y of tmpxA are the same
          			if ((xA[Length - 1] == tmpxA[tmpLen - 1]) && (yA[Length - 1] == tmpyA[tmpLen - 1]))
					{
						double[] newX = new double[Length + tmpLen - 1];
						double[] newY = new double[Length + tmpLen - 1];
						for (int t = 0; t < Length; t++)
						{
                			newX[t] = xA[t];
                			newY[t] = yA[t];
							if( count )
								break;
						}
						for (int t = 1; t < tmpLen; t++)
						{
                			newX[Length + (t - 1)] = tmpxA[tmpLen - 1 - t];
                			newY[Length + (t - 1)] = tmpyA[tmpLen - 1 - t];
							if( count) 
							 	break;
						}
						xA = newX;
                		yA = newY;
						Length = (Length + tmpLen - 1);
						groupedPaths.remove(w);
						if (!count)
							w = -1;
          			}
          			if( count )
				  		break;
				}
				outputXA.addElement(xA);
				outputYA.addElement(yA);
				pathCount++;
				// The longest chain is measured by number of vertices, not by length. Only that
				// chain is kept as the feature's single path.
				if (Length > longestNum)
				{
					longestNum = Length;
					longestPos = pathCount;
				}
				if( count)
			  		break;
		  	}

		  	// store the longest path as a polyline in the labelGroup to be processed later by labeling
		  	BasePointsArray points = new BasePointsArray((double[])outputXA.elementAt(longestPos), (double[])outputYA.elementAt(longestPos));
		  	BasePath mergePath = new BasePath(points);
		  	BasePolyline mergePolyline = new BasePolyline(1);
		  	mergePolyline.setPath(mergePath, 0);
		  	mergeLabel.geometry = mergePolyline;
		  	mergedLabelGroup.add(mergeLabel);
		} while (label.hasMoreElements());
	}
    return mergedLabelGroup;
  }

  private LabelGroup mergePolygons(LabelGroup labelGroup)
  {
	boolean count = countingEnabled;
	ArrayList groupedRings;
	Ring[] rings;

    Dictionary currentLabel = new Hashtable();

    // the rings of all polygons with the same label string are collected in one list per label
    for (int u = 0; u < labelGroup.size(); u++)
	{
	  LabelItem labelItem = labelGroup.get(u);
      String labelString = labelItem.text;
      Polygon polygon = (Polygon)labelItem.geometry;

      boolean added = false;
      // Rings of all polygons sharing a text are only gathered into one BasePolygon. No geometric
      // union is done.
      if (currentLabel.get(labelString) != null)
      {
        // add the rings to the list stored under the label string
		groupedRings = (ArrayList)(((LabelItem)currentLabel.get(labelString)).geometry);
        for (int s = 0; s < polygon.size(); s++)
		{
			groupedRings.add(polygon.getRing(s));
			if( count )
				break;
		}
		added = !count;
      }
      if (!added)
      {
		// new label
		groupedRings = new ArrayList();
		for (int s = 0; s < polygon.size(); s++)
		{
        	groupedRings.add(polygon.getRing(s));
			if( count )
				break;
		}
		labelItem.geometry = groupedRings;
		currentLabel.put(labelString, labelItem);
      }
	  if( count )
		  break;
    }
    // combine the rings of each label into one polygon in a new labelGroup to be processed later by labeling
    Enumeration label = currentLabel.keys();
    LabelGroup mergedLabelGroup = new LabelGroup(labelGroup.weight,labelGroup.priority);
    if (currentLabel.size() > 0)
	{
      do
	  {
		LabelItem mergeLabel = (LabelItem)currentLabel.get(label.nextElement());
        groupedRings = (ArrayList)mergeLabel.geometry;
        int numRings = groupedRings.size();
        rings = new Ring[numRings];
        for (int r = 0; r < numRings; r++)
		{
        	rings[r] = (Ring)groupedRings.get(r);
	  		if( count )
				break;
		}

        // added the rings to a polygon to be output to labeling
        BasePolygon polygon = new BasePolygon(rings);
        mergeLabel.geometry = polygon;
        mergedLabelGroup.add(mergeLabel);
      } while (label.hasMoreElements());
	}
    return mergedLabelGroup;
  }

private void placeByPriority(int weight, int priority)
{
  // place the labels of the groups with this feature weight whose symbols have this label weight
	boolean count = countingEnabled;

  for (int u = 0; u < layers.size(); u++)
	{
	  LabelGroup labelGroup = (LabelGroup)labelGroups.elementAt(u);
	  int layerPriority = labelGroup.priority;

    if (labelGroup.weight == weight)
	  {
      for (int i2 = 0; i2 < labelGroup.size(); i2++)
		  {
        LabelItem labelItem = labelGroup.get(i2);
        Dimension labelBoxSize = labelItem.boxSize;
        FeatureGeometry itemObject = (FeatureGeometry)labelItem.geometry;
        TextSymbol textSymbol = labelItem.symbol;
        String labelString = labelItem.text;
        int symbolWeight = textSymbol.getLabelWeight();
        int[] symbolPriorities = textSymbol.getLabelPriorities();
        int[] rotationalAngles = textSymbol.getRotationalAngles();
        int symbolPositions = textSymbol.getLineLabelPosition();
        double symbolBufferSize = textSymbol.getLabelBufferRatio();
        if (symbolWeight == priority)
		{
          // half sizes of the label box (with buffer) and of the largest symbol in map units
          double labelBufferSize = Math.min(labelBoxSize.getWidth(), labelBoxSize.getHeight());
          // Sizes arrive in pixels and are divided by scale to get map units. The buffer is the
          // ratio times the smaller side. For an 80×20 box, ratio 0.5 and scale 2, the half sizes
          // are (80+10)/2/2 = 22.5 and (20+10)/2/2 = 7.5.
          double labelBoxWidth = (labelBoxSize.getWidth() + (symbolBufferSize * labelBufferSize)) / scale / 2.0;
          double labelBoxHeight = (labelBoxSize.getHeight() + (symbolBufferSize * labelBufferSize)) / scale / 2.0;
          Renderer renderer = textSymbol.getRenderer().getLayer().getRenderer();
          // Without a renderer the symbol size stays 0, so labels are offset only by their own
          // size.
          Dimension maxSymbolSize = new Dimension(0, 0);
          if (renderer != null)
            maxSymbolSize = renderer.getMaximumSymbolSize();
          double symbolBoxWidth = maxSymbolSize.getWidth() / scale / 2.0;
          double symbolBoxHeight = maxSymbolSize.getHeight() / scale / 2.0;
          if (itemObject instanceof Point)
          {
            placePointLabel((Point)itemObject, labelString, textSymbol, labelBoxWidth, labelBoxHeight, symbolBoxWidth, symbolBoxHeight, symbolPriorities, rotationalAngles);
		    if( !count )
				continue;
		  }
          if (itemObject instanceof MultiPoint)
          {
            MultiPoint points = (MultiPoint)itemObject;
            for (int v = 0; v < points.size(); v++)
			{
				placePointLabel(points.getPoint(v), labelString, textSymbol, labelBoxWidth, labelBoxHeight, symbolBoxWidth, symbolBoxHeight, symbolPriorities, rotationalAngles);
				if( count )
			  		break;	
			}
			if( !count )
				continue;
          }
          if (itemObject instanceof Polyline)
          {
            // For lines, the offset from the line is the label half height plus the symbol half
            // height.
            placeAlongLine(itemObject, labelString, textSymbol, labelBoxWidth, labelBoxHeight, labelBoxHeight + symbolBoxHeight , symbolPositions);
			if( count )
        	    placeInPolygon(itemObject,labelString, textSymbol, labelBoxWidth, labelBoxHeight, layerPriority);
          }
          else
          {
            // Every other geometry is treated as a Polygon; any other type fails the cast in
            // placeInPolygon.
            placeInPolygon(itemObject, labelString, textSymbol, labelBoxWidth, labelBoxHeight, layerPriority);
          }
        }
        if( count )
	  		break;
	  }
    }
	  if( count )
	  	break;
  }
}

private void placePointLabel(Point pointObject, String labelString, TextSymbol textSymbol,
                             double labelWidth, double labelHeight, double symbolWidth, double symbolHeight,
                             int[] symbolPriorities, int[] rotationalAngles)
{
  // eight label positions around the point are tried in order of their priority, for each rotation angle in turn
	boolean count = countingEnabled;

  double px = pointObject.x;
  double py = pointObject.y;
  // Distance from the point to the label centre: the symbol half size plus 1.1 times the label
  // half size. A symbol half width of 5 and a label half width of 20 give 27.
  double wx = symbolWidth + (labelWidth * 1.1D);
  double wy = symbolHeight + (labelHeight * 1.1D);

  // a first priority of 9 places the label on top of the point
  if (symbolPriorities[0] == 9 && tryPlaceBox(labelString, textSymbol, px, py, 0.0D, labelWidth, labelHeight, pointObject))
    return;

  // a zero rotation angle after the first one ends the search
  for (int m = 0; m < 8; m++)
  {
	// Angles are in degrees, and 360 - angle turns them clockwise. The first angle is tried even
	// when it is 0. Eight entries are read.
	if ((rotationalAngles[m] == 0) && (m > 0))
      return;

    double positionAngle = Math.toRadians(360 - rotationalAngles[m]);
    double sin = Math.sin(positionAngle);
    double cos = Math.cos(positionAngle);
    double sx = sin * wx;
    double sy = sin * wy;
    double cx = cos * wx;
    double cy = cos * wy;
    // symbolPriorities[t-1] is the rank of position t. Ranks 1..8 are tried in order, so a
    // position with any other rank is never tried. At angle 0 the positions 1..8 run upper left,
    // above, upper right, right, lower right, below, lower left, left.
    for (int i2 = 1; i2 <= 8; i2++)
	{
      for (int t = 1; t <= 8; t++)
	  {
        if (symbolPriorities[t - 1] == i2)
		{
          switch(t)
		  {
            case 1:
              if (tryPlaceBox(labelString, textSymbol, px - cx + sy, py + sx + cy, positionAngle, labelWidth, labelHeight, pointObject))
                return;
              break;
            case 2:
              if (tryPlaceBox(labelString, textSymbol, px + sy, py + cy, positionAngle, labelWidth, labelHeight, pointObject))
                return;
              break;
            case 3:
              if (tryPlaceBox(labelString, textSymbol, px + cx + sy, py - sx + cy, positionAngle, labelWidth, labelHeight, pointObject))
                return;
              break;
            case 4:
              if (tryPlaceBox(labelString, textSymbol, px + cx, py - sx, positionAngle, labelWidth, labelHeight, pointObject))
                return;
              break;
            case 5:
              if (tryPlaceBox(labelString, textSymbol, px + cx - sy, py - sx - cy, positionAngle, labelWidth, labelHeight, pointObject))
                return;
              break;
            case 6:
              if (tryPlaceBox(labelString, textSymbol, px - sy, py - cy, positionAngle, labelWidth, labelHeight, pointObject))
                return;
              break;
            case 7:
              if (tryPlaceBox(labelString, textSymbol, px - cx - sy, py + sx - cy, positionAngle, labelWidth, labelHeight, pointObject))
                return;
              break;
            case 8:
              if (tryPlaceBox(labelString, textSymbol, px - cx, py + sx, positionAngle, labelWidth, labelHeight, pointObject))
                return;
              break;
            default:
              break;
          }
        }
        if( count )
	  		break;				
      }
	  if( count )
	  	break;
    }
  	if( count )
	  	return;
  }
}

private boolean tryPlaceOnSide(FeatureGeometry interior, String labelString, TextSymbol textSymbol, double px, double py, double pangle, int positions, double labelWidth, double labelHeight, double symbolWidth, double symbolHeight)
{
	boolean count = countingEnabled;
	double nangle;
  // position bits: 1 above, 2 below, 4 on top, 8 left, 16 right
  // if(placeontop) then attempt to place a label on top of the line feature
  // if labelangle < 45 degrees then attempt to place label above and/or below the line feature
  // if 90 >= labelangle >= 45 degrees or 135 >= labelangle > 90 degrees then attempt to place label right or left
  // if labelangle > 135 degrees then attempt to place label below or above
  if ((positions & 4) == 0 && (positions & 1) == 0 && (positions & 2) == 0 && (positions & 8) == 0 && (positions & 16) == 0)
    positions |= 1;
  if ((positions & 4) != 0)
  {
	  if (tryPlaceBox(labelString, textSymbol, px, py, -pangle, labelWidth, labelHeight, interior))
		return true;
  }

  // correct the label angle (nangle) to between +90 and -90 degrees
  nangle = pangle;
  while (nangle > HALF_PI)
  {
    nangle -= PI;
    if( count )
      break;
  }
  while (nangle < -HALF_PI)
  {
    nangle += PI;
    if( count )
      break;
  }

  // For near-horizontal lines, left and right have no meaning, so a lone left becomes above and a
  // lone right becomes below.
  if (pangle < QUARTER_PI)
  {
    if (positions == 8)
      positions |= 1;
    if (positions == 16)
      positions |= 2;
    if ((positions & 1) != 0)
	{
	  if (tryPlaceBox(labelString, textSymbol, px - symbolWidth, py + symbolHeight, -nangle, labelWidth, labelHeight, interior))
   		return true;
    }
    if ((positions & 2) != 0)
	{	
	  if (tryPlaceBox(labelString, textSymbol, px + symbolWidth, py - symbolHeight, -nangle, labelWidth, labelHeight, interior))
	    return true;
	}
  }

  // Past 135 degrees, cos is negative, so the signs of the offsets are swapped. "Above" stays on
  // the upper side. At 170 degrees the above position is about py + 0.98 × offset.
  if (pangle > (HALF_PI + QUARTER_PI))
  {
    if (positions == 8)
      positions |= 2;
    if (positions == 16)
      positions |= 1;
    if ((positions & 1) != 0)
	{
	  if (tryPlaceBox(labelString, textSymbol, px + symbolWidth, py - symbolHeight, -nangle, labelWidth, labelHeight, interior))
	    return true;
	}
    if ((positions & 2) != 0)
	{	
      if (tryPlaceBox(labelString, textSymbol, px - symbolWidth, py + symbolHeight, -nangle, labelWidth, labelHeight, interior))
        return true;
	}
  }

  // For steep lines, a lone above maps to left and a lone below maps to right. Right is tried
  // first. At 90 degrees right lands at (px + offset, py).
  if (pangle >= QUARTER_PI && pangle <= HALF_PI)
  {
    if (positions == 1)
      positions |= 8;
    if (positions == 2)
      positions |= 16;
    if ((positions & 16) != 0)
	{	
	  if (tryPlaceBox(labelString, textSymbol, px + symbolWidth, py - symbolHeight, -nangle, labelWidth, labelHeight, interior))
	    return true;
	}
    if ((positions & 8) != 0)
	{	
      if (tryPlaceBox(labelString, textSymbol, px - symbolWidth, py + symbolHeight, -nangle, labelWidth, labelHeight, interior))
        return true;
	}
  }

  // Between 90 and 135 degrees the mapping is reversed: above becomes right and below becomes
  // left.
  if (pangle > HALF_PI && pangle <= (HALF_PI + QUARTER_PI))
  {
    if (positions == 1)
      positions |= 16;
    if (positions == 2)
      positions |= 8;
    if ((positions & 16) != 0)
	{	
	  if (tryPlaceBox(labelString, textSymbol, px + symbolWidth, py - symbolHeight, -nangle, labelWidth, labelHeight, interior))
	    return true;
	}
	if ((positions & 8) != 0)
	{	
      if (tryPlaceBox(labelString, textSymbol, px - symbolWidth, py + symbolHeight, -nangle, labelWidth, labelHeight, interior))
        return true;
	}
  }
  return false;
}

private void placeAlongLine(FeatureGeometry linearObject, String labelString, TextSymbol textSymbol, double labelWidth, double labelHeight, double symbolHeight, int positions)
{
  // for each path, starting at the middle vertex (or at the requested end) and alternating to either side,
  // look for a stretch of the line longer than the label and straight enough to carry it; one label per path
	int i, step;
	PointCollection pointArray;
	boolean count = countingEnabled;

  // A position of 0 (PlaceNone) places nothing on this line.
  if (positions == 0)
    return;
  // Squared half width of the label. A stretch qualifies once its end point lies farther than
  // labelWidth from point i; squaring avoids a square root per vertex.
  double size = labelWidth * labelWidth;

  // loop through all paths
  Polyline polyline = (Polyline)linearObject;
  Path[] paths = polyline.getPaths();
  for (int p = 0; p < polyline.size(); p++)
  {
	pointArray = paths[p].getPoints();

    int i1 = pointArray.size();
    double[] xA = pointArray.getX();
    double[] yA = pointArray.getY();
    // With an odd point count the middle vertex is the start and the search goes backwards first.
    // With an even count it goes forwards first. For 4 points, i = 1 and step = 1.
    i = (i1 - 1) / 2;
    if (!(((i1 - 1) % 2) == 0))
      step = 1;
    else
      step = -1;

    // placing at start
    if ((positions & 64) != 0)
	{
      i = 0;
      step = 1;
    }

    // placing at end
    if ((positions & 128) != 0)
	{
      i = i1 - 2;
      step = -1;
    }

    // placing at either end
    if ((positions & 192) == 192)
	{
      i = 0;
      step = i1 - 2;
    }

    // Segment start indices are visited from the start index outward, alternating sides. For 5
    // points the start is i = 2 with step -1, then the step grows as 2, -3, 4. The order is 2, 1,
    // 3, 0, and the loop ends when i leaves 0 .. i1-2.
    while (i >= 0 && i < i1 - 1)
	{
      boolean placed = false;

      // increment the end of the stretch, j, until a point farther than the label length from point i is found
      for (int j = i; j < i1; j++)
	  {
        double px = xA[i];
        double py = yA[i];
        double sx = xA[j] - px;
        double sy = yA[j] - py;

        if (sx * sx + sy * sy > size)
		{
          double sangle = Math.atan2(sy, sx);

          // across the line, without offset
          if ((positions & 512) != 0)
		  {
		    // Perpendicular labels are turned 90 degrees from the stretch and sit on the line with
		    // no offset.
		    sangle = Math.atan2(sy, sx) - HALF_PI;
            symbolHeight = 0.0D;
          }

          // horizontal, without offset
          if ((positions & 1024) != 0)
		  {
	    	sangle = 0.0D;
            symbolHeight = 0.0D;
          }

          // bring the angle into 0 .. 180 degrees
          while (sangle < 0.0D)
          {
            sangle += PI;
            if( count )
              break;
          }
          while (sangle >= PI)
          {
            sangle -= PI;
            if( count )
              break;
          }
          double sin = Math.sin(sangle);
          double cos = Math.cos(sangle);
          // Offset of the label centre from the line, perpendicular to the stretch. At angle 0 the
          // whole symbolHeight goes into offsetY, so "above" lands at (px, py + symbolHeight).
          double offsetX = symbolHeight * sin;
          double offsetY = symbolHeight * cos;

          // a single segment is clipped to the extent and the label is centred on the visible part
          if (j - i == 1)
		  {
			if (!clipSegment(px, py, xA[j], yA[j]))
				break;
	      	double dx = clipX2 - clipX1;
	      	double dy = clipY2 - clipY1;
	      	if (dx * dx + dy * dy > size && tryPlaceOnSide(linearObject, labelString, textSymbol, clipX1 + (dx / 2.0D), clipY1 + (dy / 2.0D), sangle, positions, labelWidth, labelHeight, offsetX, offsetY) && !count)
	      	{
	      		placed = true;
	      		break;
	      	}
	      	if( !count )
	      		break;
		  }

		  // the label is centred on the stretch if no vertex deviates more than the label height from it
		  double maxDist = 0.0D;
		  for (int t = i; t <= j; t++)
		  {
		    // Perpendicular distance of each vertex from the line through point i at angle sangle.
		    // The stretch counts as straight enough when every distance stays under the label half
		    // height.
		    maxDist = Math.max(maxDist, Math.abs((yA[t] - py) * cos - (xA[t] - px) * sin));
			if( count )
			  break;
		  }
		  // The label is centred on the chord from point i to point j.
		  if (maxDist < labelHeight && tryPlaceOnSide(linearObject, labelString, textSymbol, px + sx / 2.0D, py + sy / 2.0D, sangle, positions, labelWidth, labelHeight, offsetX, offsetY) && !count)
		  {
		    placed = true;
		    break;
		  }
		  if( !count )
		    break;
        }
		if( count )
	  		break;
	  }
	  if (placed)
	    break;
	  i += step;
	  if ((positions & 192) == 192)
	  {
	    step = step > 0 ? -step + 1 : -step - 1;
	    if( !count )
	      continue;
	  }
	  step = step > 0 ? -step - 1 : -step + 1;
	  if( count )
	    break;
 	}
	if( count )
	  return;
  }
}

private boolean tryPlaceAt(FeatureGeometry interior, String labelString, TextSymbol textSymbol, double cx, double cy,
                           double labelWidth, double labelHeight)
{
  if (tryPlaceBox(labelString, textSymbol, cx, cy, 0.0, labelWidth, labelHeight, interior))
    return true;
  return false;
}

private void placeInPolygon(FeatureGeometry interior, String labelString, TextSymbol textSymbol, double labelWidth, double labelHeight, int priority)
{
  // place the label at the representative centre of the polygon; if there is no room, try horizontal bands
  // stepping away above and below the centre
	boolean count = countingEnabled;

  Polygon polygon = (Polygon)interior;
  // One label per part: each ring, holes included, gets its own attempt at its centroid. A failed
  // attempt is not retried.
  if (priority == 3)
  { // ONE_LABEL_PER_PART
    for (int v = 0; v < polygon.size(); v++)
	{
		centroidOfRing(polygon.getRing(v).getPoints());
	 	tryPlaceAt(interior, labelString, textSymbol, centroidX, centroidY, labelWidth, labelHeight);
	  	if( count )
			break;
    }
    if( !count )
    	return;
  }

  // The centroid over the whole extent gives the starting height for the bands.
  centroidOfPolygon(polygon, xMin, yMin, xMax, yMax);

  Envelope covering = polygon.getEnvelope();
  double partw = (covering.getXMax() - covering.getXMin());
  double parth = (covering.getYMax() - covering.getYMin());

  double maxerror = labelHeight / 4.0;
  double error = 0.0;
  double starty = centroidY;
  int levels = 10;
  // Each level moves the band away from the start by a quarter of the label half height. With half
  // height 8, the upward bands are [c, c+4], [c+2, c+6], up to [c+18, c+22]. The centroid within
  // each band is tried as the label centre.
  for (double level = 0; level < levels; level++)
  {
    error += maxerror;
    centroidOfPolygon(polygon, xMin, starty + (error - maxerror), xMax, starty + (error + maxerror));
    if (tryPlaceAt(interior, labelString, textSymbol, centroidX, centroidY, labelWidth, labelHeight))
      return;
    centroidOfPolygon(polygon, xMin, starty - (error + maxerror), xMax, starty - (error - maxerror));
    if (tryPlaceAt(interior, labelString, textSymbol, centroidX, centroidY, labelWidth, labelHeight))
      return;
	if( count )
		break;
  }
}

// calculates centroidX and centroidY of a ring, with the points clamped to the extent. if the centroid lies outside
// the ring's envelope the envelope centre is used. centroidX is then moved to the middle of the widest part of the
// ring on the horizontal line through centroidY. returns the area of the ring
private double centroidOfRing(PointCollection outerRing)
{
	boolean count = countingEnabled;

  int size = outerRing.size();
  double[] xA = outerRing.getX();
  double[] yA = outerRing.getY();
  centroidX = 0.0D;
  centroidY = 0.0D;
  double area = 0.0D;

  // first point, clamped to the extent
  double x1 = xA[0];
  double y1 = yA[0];
  if (x1 > xMax)
    x1 = xMax;
  if (x1 < xMin)
    x1 = xMin;
  if (y1 > yMax)
    y1 = yMax;
  if (y1 < yMin)
    y1 = yMin;

  // calculate the area and centroid of the ring
  for (int i = 1; i < size - 1; i++)
  {
    double x2 = xA[i];
    double y2 = yA[i];
    double x3 = xA[i + 1];
    double y3 = yA[i + 1];
    if (x2 > xMax)
      x2 = xMax;
    if (x2 < xMin)
      x2 = xMin;
    if (y2 > yMax)
      y2 = yMax;
    if (y2 < yMin)
      y2 = yMin;
    if (x3 > xMax)
      x3 = xMax;
    if (x3 < xMin)
      x3 = xMin;
    if (y3 > yMax)
      y3 = yMax;
    if (y3 < yMin)
      y3 = yMin;
    // Fan triangulation from the first vertex, where temp is twice the signed triangle area. For
    // the square (0,0),(2,0),(2,2),(0,2),(0,0) the two triangles give temp 4 each. Sums of 24
    // divided by 3 × 8 put the centroid at (1, 1), and 8 is returned, twice the area.
    double temp = (x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1);
    centroidX += temp * (x1 + x2 + x3);
    centroidY += temp * (y1 + y2 + y3);
    area += temp;
	  if( count )
		  break;
  }

  // normalize the centroid with respect to area
  centroidX /= (3.0 * area);
  centroidY /= (3.0 * area);

  Envelope partEnvelope = outerRing.getEnvelope();
  if (!partEnvelope.contains(centroidX, centroidY))
  {
    centroidX = (partEnvelope.getXMin() + partEnvelope.getXMax()) / 2.0;
    centroidY = (partEnvelope.getYMin() + partEnvelope.getYMax()) / 2.0;
  }

  // find out where a line at centroidY crosses this ring
  double y = centroidY;
  double[] xpt = xA;
  double[] ypt = yA;
  int noCrossings = 0;
  double[] crossingArray = new double[size];
  int startPt = outerRing.size() - 1;
  int direction;
  // The starting direction comes from the closing segment. A vertex lying exactly on the scan line
  // is then counted once when the edge keeps going the same way and twice at a turning point. This
  // keeps crossings in entering and leaving pairs.
  if (ypt[0] >= ypt[startPt])
    direction = 1;
  else
    direction = -1;

  // for each segment, including the one from the last point back to the first
  for (int i = 0; i <= startPt; i++)
  {
    int j = i + 1;
    if (i == startPt)
      j = 0;
    double x1prime = xpt[i];
    double y1prime = ypt[i];
    double x2prime = xpt[j];
    double y2prime = ypt[j];
    int dirprime;

    // see if the direction is up or down from one point to the next
    if (y2prime >= y1prime)
      dirprime = 1;
    else
      dirprime = -1;

    if (((y1prime <= y && y <= y2prime) || (y2prime <= y && y <= y1prime)))
	{
      if (y != y1prime && y != y2prime)
	  {
        crossingArray[noCrossings++] = (y - y1prime) * (x2prime - x1prime) / (y2prime - y1prime) + x1prime;
        direction = dirprime;
      }
      else if (y == y1prime && y != y2prime)
	  {
        if (direction != dirprime)
          crossingArray[noCrossings++] = x1prime;
        direction = dirprime;
      }
      else if (y != y1prime && y == y2prime)
	  {
        crossingArray[noCrossings++] = x2prime;
        direction = dirprime;
      }
      else
	  {
        if (direction == 1)
          crossingArray[noCrossings++] = x1prime;
        crossingArray[noCrossings++] = x2prime;
        direction = dirprime;
      }
    }
    if( count )
      break;
  }
  // With no crossings the range is 0 .. -1 and the sort returns at once.
  quickSort(crossingArray, 0, noCrossings - 1);

  // pick the widest section of the ring on the current line to place the label
  if (noCrossings > 0)
  {
    double largestx = 0.0D;
    int largestIntersect = 0;
    for (int j = 0; j < (noCrossings - 1); j += 2)
	{
		boolean outsideX = false;
		double xlen = Math.abs((crossingArray[j + 1] - crossingArray[j]));
		// if both points are <= xMin or both >= xMax then throw out
		if (((crossingArray[j] <= xMin) && (crossingArray[j + 1] <= xMin))
		|| ((crossingArray[j] >= xMax) && (crossingArray[j + 1] >= xMax)))
        outsideX = true;
		if ((!(outsideX)) && (xlen > largestx))
		{
			largestx = xlen;
			largestIntersect = j;
		}
		if( count )
			break;
	}
	double s = crossingArray[largestIntersect];
	double e = crossingArray[largestIntersect + 1];
	if (s > xMax)
		s = xMax;
	if (s < xMin)
		s = xMin;
	if (e > xMax)
		e = xMax;
	if (e < xMin)
		e = xMin;
	centroidX = (s + e) / 2;
  }
  return Math.abs(area);
}

// calculates centroidX and centroidY of all rings of the polygon, with the points clamped to the clip area.
// centroidX is then moved to the middle of the widest part of the polygon on the horizontal line through centroidY.
// returns the area of the polygon
private double centroidOfPolygon(Polygon dissolvedRing, double clipxmin, double clipymin, double clipxmax, double clipymax)
{
	boolean count = countingEnabled;

  double area = 0.0D;
  int size;
  centroidX = 0.0D;
  centroidY = 0.0D;

  int numPoints = 0;
  // find area and centroid of all inner and outer rings
  for (int v = 0; v < dissolvedRing.size(); v++)
  {
    PointCollection outerRing = dissolvedRing.getRing(v).getPoints();
    size = outerRing.size();
    numPoints += size;
    double[] xA = outerRing.getX();
    double[] yA = outerRing.getY();

    // first point, clamped to the clip area
    double x1 = xA[0];
    double y1 = yA[0];
    if (x1 > clipxmax)
      x1 = clipxmax;
    if (x1 < clipxmin)
      x1 = clipxmin;
    if (y1 > clipymax)
      y1 = clipymax;
    if (y1 < clipymin)
      y1 = clipymin;

    for (int j = 1; j < size - 1; j++)
    {
      double x2 = xA[j];
      double y2 = yA[j];
      double x3 = xA[j + 1];
      double y3 = yA[j + 1];
      if (x2 > clipxmax)
        x2 = clipxmax;
      if (x2 < clipxmin)
        x2 = clipxmin;
      if (y2 > clipymax)
        y2 = clipymax;
      if (y2 < clipymin)
        y2 = clipymin;
      if (x3 > clipxmax)
        x3 = clipxmax;
      if (x3 < clipxmin)
        x3 = clipxmin;
      if (y3 > clipymax)
        y3 = clipymax;
      if (y3 < clipymin)
        y3 = clipymin;
      double temp = (x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1);
      centroidX += temp * (x1 + x2 + x3);
      centroidY += temp * (y1 + y2 + y3);
      area += temp;
	  if( count )
		  break;
    }
	  if( count )
		  break;
  }

  // normalize the centroid with respect to area
  centroidX /= (3.0 * area);
  centroidY /= (3.0 * area);

  // if the centroid is outside the polygon's envelope, use the centre of the envelope
  Envelope partEnvelope = dissolvedRing.getEnvelope();
  if (!partEnvelope.contains(centroidX, centroidY))
  {
    centroidX = (partEnvelope.getXMin() + partEnvelope.getXMax()) / 2.0;
    centroidY = (partEnvelope.getYMin() + partEnvelope.getYMax()) / 2.0;
  }

  // find out where a line at centroidY crosses the rings
  double[] xpt;
  double[] ypt;
  int noCrossings = 0;
  // One crossing slot per vertex across all rings.
  double[] crossingArray = new double[numPoints];
  for (int w = 0; w < dissolvedRing.size(); w++)
  {
    double y = centroidY;
    PointCollection outerRing = dissolvedRing.getRing(w).getPoints();
    xpt = outerRing.getX();
    ypt = outerRing.getY();
    int startPt = outerRing.size() - 1;
    int direction;
    if (ypt[0] >= ypt[startPt])
      direction = 1;
    else
      direction = -1;

    // for each segment, including the one from the last point back to the first
    for (int u = 0; u <= startPt; u++)
    {
      int l = u + 1;
      if (u == startPt)
        l = 0;
      double x1prime = xpt[u];
      double y1prime = ypt[u];
      double x2prime = xpt[l];
      double y2prime = ypt[l];
      int dirprime;

      // see if the direction is up or down from one point to the next
      if (y2prime >= y1prime)
        dirprime = 1;
      else
        dirprime = -1;

      if (((y1prime <= y && y <= y2prime) || (y2prime <= y && y <= y1prime)))
	  {
        if (y != y1prime && y != y2prime)
		{
          crossingArray[noCrossings++] = (y - y1prime) * (x2prime - x1prime) / (y2prime - y1prime) + x1prime;
          direction = dirprime;
        }
        else if (y == y1prime && y != y2prime)
		{
          if (direction != dirprime)
            crossingArray[noCrossings++] = x1prime;
          direction = dirprime;
        }
        else if (y != y1prime && y == y2prime)
		{
          crossingArray[noCrossings++] = x2prime;
          direction = dirprime;
        }
        else
		{
          // the line runs along the segment: the first point is only added if the direction is up
          if (direction == 1)
            crossingArray[noCrossings++] = x1prime;
          crossingArray[noCrossings++] = x2prime;
          direction = dirprime;
        }
      }
	  if( count )
		  break;
    }
	if( count )
		break;
  }
  quickSort(crossingArray, 0, noCrossings - 1);

  // pick the widest section of the polygon (between crossings) on the current line to place the label
  if (noCrossings > 0)
  {
    double largestx = 0.0D;
    int largestIntersect = 0;
    for (int iCounter = 0; iCounter < (noCrossings - 1); iCounter += 2)
	{
	  double xlen = Math.abs((crossingArray[iCounter + 1] - crossingArray[iCounter]));
      // throw out sections outside the clip area
      if (!((crossingArray[iCounter] <= clipxmin) && (crossingArray[iCounter + 1] <= clipxmin))
          && !((crossingArray[iCounter] >= clipxmax) && (crossingArray[iCounter + 1] >= clipxmax))
          && xlen > largestx)
      {
        largestx = xlen;
        largestIntersect = iCounter;
      }
	  if( count )
		  break;
    }
    // centroid in the middle of the widest section, clamped to the clip area
    double s = crossingArray[largestIntersect];
    double e = crossingArray[largestIntersect + 1];
    if (s > clipxmax)
      s = clipxmax;
    if (s < clipxmin)
      s = clipxmin;
    if (e > clipxmax)
      e = clipxmax;
    if (e < clipxmin)
      e = clipxmin;
    centroidX = (s + e) / 2;
  }
  return Math.abs(area);
}

/**
 * Tests a label box centred at (cx, cy), rotated by pangle and with the given half sizes, against
 * every obstacle. On success the box is added to obstacles, so every later label must avoid it.
 * That list is also what process() hands to the Labeling, so placement order decides which label
 * wins a conflict.
 */
private boolean tryPlaceBox(String labelString, TextSymbol textSymbol, double cx, double cy, double pangle,
                            double labelWidth, double labelHeight, FeatureGeometry interior)
{
  // A centre outside the extent is rejected before any overlap test. This is why the four edge
  // boxes from init do not need to cover the corners.
  if (!extent.contains(cx, cy))
    return false;
  double sx = 0.0D;
  double cx2 = 1.0D;
  // An unrotated label keeps sin 0 and cos 1, which leaves the coordinate transform below as the
  // identity.
  if (pangle != 0.0D)
  { // Calculate sin and cos only if need rotation.
    sx = Math.sin(pangle);
    cx2 = Math.cos(pangle);
  }
  // The label box sits at the origin, unrotated, with its half sizes as extent. Each obstacle is
  // moved into this frame before testing.
  labelRect.x = -labelWidth;
  labelRect.y = -labelHeight;
  labelRect.width = (labelWidth + labelWidth);
  labelRect.height = (labelHeight + labelHeight);
  int u = 0;
  while (u < obstacles.size())
  {
    LabelBox obstacleBox = (LabelBox)obstacles.get(u);
    double nangle = obstacleBox.angle;
    double wx = obstacleBox.x;
    double wy = obstacleBox.y;
    double ww = obstacleBox.halfWidth;
    double wh = obstacleBox.halfHeight;
    // Offset of the obstacle centre from the label centre.
    double qx = wx - cx;
    double qy = wy - cy;
    // When both boxes are axis aligned, a plain rectangle intersection test is enough.
    if (pangle == 0.0D && nangle == 0.0D)
	{
      otherRect.x = (qx - ww);
      otherRect.y = (qy - wh);
      otherRect.width = (ww + ww);
      otherRect.height = (wh + wh);
      if (labelRect.intersects(otherRect))
        return false;
    }
	else
	{
	  // Otherwise the obstacle centre is rotated into the label's frame, and the obstacle corners
	  // are built from the angle between the two boxes. The label is rejected if any of the
	  // obstacle's four edges meets the label rectangle or the obstacle contains the label centre.
	  double rx = qx * cx2 - qy * sx;
	  double ry = qx * sx + qy * cx2;
	  double relativeAngle = nangle - pangle;
	  double rs = Math.sin(relativeAngle);
	  double ra = Math.cos(relativeAngle);
	  double hx = -ww * ra - -wh * rs;
	  double hy = -ww * rs + -wh * ra;
	  double gx = ww * ra - -wh * rs;
	  double gy = ww * rs + -wh * ra;

      // four segments of other label
      double px0 = rx + hx;
      double py0 = ry - hy;
      double px1 = rx + gx;
      double py1 = ry - gy;
      double px2 = rx - hx;
      double py2 = ry + hy;
      double px3 = rx - gx;
      double py3 = ry + gy;
      if (labelRect.intersectsLine(px0, py0, px1, py1))
        return false;
      if (labelRect.intersectsLine(px1, py1, px2, py2))
        return false;
      if (labelRect.intersectsLine(px2, py2, px3, py3))
        return false;
      if (labelRect.intersectsLine(px3, py3, px0, py0))
        return false;
      if ((px0 * py1 - px1 * py0 > 0) == (px1 * py2 - px2 * py1 > 0)
          && (px1 * py2 - px2 * py1 > 0) == (px2 * py3 - px3 * py2 > 0)
          && (px2 * py3 - px3 * py2 > 0) == (px3 * py0 - px0 * py3 > 0))
        return false;
    }

	u += 1;
	if (countingEnabled )
		break;
  }
  // Placed labels keep their symbol, text, angle and feature. Edge and protected boxes have a null
  // symbol, which is how process() tells them apart.
  obstacles.add(new LabelBox(labelString, textSymbol, pangle, cx, cy, labelWidth, labelHeight, interior));
  return true;
}

private boolean clipSegment(double px1, double py1, double px2, double py2)
{
	boolean count = countingEnabled;

  // Cohen-Sutherland clipping of the segment to the extent; the clipped end points are stored in clipX1 .. clipY2
  int outcode0 = outcode(px1, py1);
  int outcode1 = outcode(px2, py2);
  // Cohen-Sutherland loop. When both end points share an outside region the segment cannot reach
  // the extent and is rejected. Otherwise one outside end at a time is moved onto the crossed
  // boundary.
  while ((outcode0 != 0) || (outcode1 != 0))
  {
	if ((outcode0 & outcode1) != 0)
		return false;
    double dx = (px2 - px1);
    double dy = (py2 - py1);
    boolean moved;
    if (outcode0 != 0)
    {
      // move the first point onto the edge of the extent
      moved = false;
      // Dividing by dx is reached only when this point is left or right of the extent and the
      // other point is not. So dx is never zero here, and the same holds for dy below.
      if (px1 < xMin)
	  {
        py1 += dy * (xMin - px1) / dx;
        px1 = xMin;
        moved = !count;
      }
      if (!moved && px1 > xMax)
	  {
        py1 += dy * (xMax - px1) / dx;
        px1 = xMax;
        moved = !count;
      }
      if (!moved && py1 < yMin)
	  {
        px1 += dx * (yMin - py1) / dy;
        py1 = yMin;
        moved = !count;
      }
      if (!moved && py1 > yMax)
	  {
        px1 += dx * (yMax - py1) / dy;
        py1 = yMax;
      }
      outcode0 = outcode(px1, py1);
      if (!count)
        continue;
    }
    // move the second point onto the edge of the extent
    moved = false;
    if (px2 < xMin)
	{
      py2 += dy * (xMin - px2) / dx;
      px2 = xMin;
      moved = !count;
    }
    if (!moved && px2 > xMax)
	{
      py2 += dy * (xMax - px2) / dx;
      px2 = xMax;
      moved = !count;
    }
    if (!moved && py2 < yMin)
	{
      px2 += dx * (yMin - py2) / dy;
      py2 = yMin;
      moved = !count;
    }
    if (!moved && py2 > yMax)
	{
      px2 += dx * (yMax - py2) / dy;
      py2 = yMax;
    }
    outcode1 = outcode(px2, py2);
	if (count )
		break;
  }

  // The clipped end points are passed back through fields, not a return value.
  clipX1 = px1;
  clipY1 = py1;
  clipX2 = px2;
  clipY2 = py2;
  return true;
}

private int outcode(double px, double py)
{
  // region code of a point relative to the extent, used by clipSegment
  int oc = 0;
  if (px < xMin)
    oc |= 8;
  if (px > xMax)
    oc |= 4;
  if (py < yMin)
    oc |= 2;
  if (py > yMax)
    oc |= 1;
  return oc;
}

private void quickSort(double[] _arrayreal, int firstindex, int lastindex)
{
	boolean count = countingEnabled;

  // quick sort of the intersections with the polygon
  int i = firstindex;
  int j = lastindex;
  // Empty and single-element ranges return at once. Partitioning uses the middle element's value.
  if (lastindex <= firstindex)
    return;
  // the midpoint is used for comparison

  double mid = _arrayreal[(firstindex + lastindex) / 2];
  while (i <= j)
  {
    while (i < lastindex && _arrayreal[i] < mid)
	{	
      i++;
	  if( count)
			break;
	}
    while (j > firstindex && _arrayreal[j] > mid)
	{
      j--;
	   if(count)
			break;
	}
    if (i <= j)
	{  //swap counters
      double temp = _arrayreal[i];
      _arrayreal[i] = _arrayreal[j];
      _arrayreal[j] = temp;
      i++;
      j--;
	  if( count)
			break;
    }
  }

  // recurse
  if (firstindex < j)
    quickSort(_arrayreal, firstindex, j);
  if (i < lastindex)
    quickSort(_arrayreal, i, lastindex);
}

private final class LabelGroup
{
  int weight;
  int priority;
  ArrayList labels = new ArrayList();

  LabelGroup(int _labelWeight, int _labelPriority)
  {
    weight = _labelWeight;
    priority = _labelPriority;
  }

  int size()
  {
    return labels.size();
  }

  LabelItem get(int i)
  {
    return (LabelItem)labels.get(i);
  }

  void add(LabelItem _item)
  {
    labels.add(_item);
  }
}

private final class LabelItem
{
  Dimension boxSize;
  /**
   * Holds an Object because during merging it holds the list of collected paths or rings instead
   * of a geometry.
   */
  Object geometry;
  TextSymbol symbol;
  String text;

  LabelItem(Dimension _boxSize, Object _geometry, TextSymbol _symbol, String _text)
  {
    boxSize = _boxSize;
    geometry = _geometry;
    symbol = _symbol;
    text = _text;
  }
}
// boxes that labels cannot overlap: placed labels, protected boxes and the areas outside the extent
private final class LabelBox
{
  String text;
  TextSymbol symbol;
  double angle;
  double x;
  double y;
  double halfWidth;
  double halfHeight;
  FeatureGeometry geometry;

  LabelBox(String _text, TextSymbol _symbol, double _angle, double _x, double _y, double _halfWidth, double _halfHeight, FeatureGeometry _geometry)
  {
    text = _text;
    symbol = _symbol;
    angle = _angle;
    x = _x;
    y = _y;
    halfWidth = _halfWidth;
    halfHeight = _halfHeight;
    geometry = _geometry;
  }

}
}
