package com.esri.mo2.map.elt;

import com.esri.mo2.map.core.Legend;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.ValueMapRenderer;
import com.esri.mo2.ui.lyt.PageLayout;
import com.esri.mo2.util.MessageCentre;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * Encapsulate the Legend, which presents information related to layers in the
 * Map and is displayed on the PageLayout.
 * 
 */
public class BaseLegend extends Object implements Legend {

	private boolean debug = false;
	private Map map;

	private String title = "Legend";
	private Font titleFont;
	private Color titleColor = Color.black;
	private boolean titleVisible = true;
	private int titlePosition = LEGENDTITLE_LEFT;

	private double itemPatchHeight = 14;
	private double itemPatchWidth = 28;
	private Font itemLabelFont;
	private Color itemLabelColor = Color.black;

	private int itemLinePatchStyle = LegendStyleFactory.HORIZONTALLINE;
	private int itemPolyPatchStyle = LegendStyleFactory.RECTANGLE;

	private Dimension legendSize = null;
	private int legendColumn = 1;

	private Color legendBackgroundColor = Color.white;

	private ArrayList legendLayers;
	private ArrayList legendItems;

	private double spacingTitleAndItems = 0;
	private double spacingPatchAndLabel = 5;
	private double spacingItemAndItem = 5;
	private double spacingColsAndCols = 5;

	/**
	 * LEGENDTITLE_LEFT.
	 */
	public static final int LEGENDTITLE_LEFT = 0;
	/**
	 * LEGENDTITLE_CENTER.
	 */
	public static final int LEGENDTITLE_CENTER = 1;
	/**
	 * LEGENDTITLE_RIGHT.
	 */
	public static final int LEGENDTITLE_RIGHT = 2;

	private boolean listeningLayersChange = false;

	public BaseLegend(Map map) {
		super();
		this.map = map;

		// This check runs after the assignment but before any work, so a null map never reaches
		// collectLegendLayers.
		if (map == null)
			throw new IllegalArgumentException("Map is a null object..");

		String titleFontName = PageLayout
				.getResourceText("LegendTitle_DefaultLabelFont");

		MessageCentre.get().log(this,
				"Legend Title default font name = " + titleFontName, 0);

		// set font:
		if (titleFontName != null)
			this.titleFont = new Font(titleFontName, Font.PLAIN, 18);
		else
			this.titleFont = new Font("Dialog", Font.PLAIN, 18);

		String itemLabelFontName = PageLayout
				.getResourceText("LegendItem_DefaultLabelFont");

		MessageCentre.get().log(this,
				"Legend Item default font name = " + itemLabelFontName, 0);

		if (itemLabelFontName != null)
			this.itemLabelFont = new Font(itemLabelFontName, Font.PLAIN, 12);
		else
			this.itemLabelFont = new Font("Dialog", Font.PLAIN, 12);

		// The order matters: items are built from the collected layers, and the size is computed
		// from the items.
		collectLegendLayers();
		buildLegendItems();
		computeLegendSize();
	}

	public void setMap(Map map) {
		this.map = map;
	}

	/**
	 * Get the associated map.
	 */
	public Map getMap() {
		return this.map;
	}

	public void draw(Graphics2D g, Rectangle dsr) {
		draw(g, dsr, true);
	}

	public void draw(Graphics2D g, Rectangle dsr, boolean updateSize) {
		drawLegend(g, dsr, updateSize);
	}

	public void draw(Graphics2D g) {
		Dimension ld = getLegendSize();

		// The legend is drawn at the origin at its stored size, so the resize in drawLegend
		// matches the stored size and rescales nothing.
		draw(g, new Rectangle(0, 0, ld.width, ld.height), true);
	}

	/**
	 * Rebuild items and recompute legendSize based on items size
	 */
	public void refresh() {
		buildLegendItems();
		computeLegendSize();
	}

	/**
	 * Apply the item label font and color to all legend items
	 */
	private void applyItemLabelStyle() {
		for (int i = 0; i < legendItems.size(); i++) {
			LegendItem tempItem = (LegendItem) legendItems.get(i);
			tempItem.setLabelFont(this.itemLabelFont);
			tempItem.setLabelColor(this.itemLabelColor);
		}
	}

	/**
	 * Draw the legend within the specified rectangle.
	 * 
	 * @param g
	 *            the device graphics
	 * @param dsr
	 *            the device space bounding rectangle of the legend
	 * 
	 * 
	 */
	private void drawLegend(Graphics g, Rectangle dsr, boolean reSize) {
		Graphics2D g2d = (Graphics2D) g;
		// Title metrics and drawing use the unwrapped Graphics2D, while items are drawn with the
		// original g.
		if (g instanceof com.esri.mo2.map.draw.MOJGraphics2D) {
			com.esri.mo2.map.draw.MOJGraphics2D g2dtemp = (com.esri.mo2.map.draw.MOJGraphics2D) g;
			g2d = g2dtemp.getOriginalGraphics2D();
		}

		// update legend size
		if (reSize)
			setLegendSize(new Dimension(dsr.width, dsr.height));

		// draw title
		int titleWidth;
		int titleY = 0;
		int titleX;
		int initialY = 0;
		int initialX = 0;

		if (titleVisible) {
			FontMetrics tfm = g2d.getFontMetrics(titleFont);

			// Distance from the top of dsr to the title baseline, so the text sits inside the
			// rectangle. All three positions use the same Y.
			int titleCapLength = tfm.getMaxAscent()
					- tfm.getMaxDescent();

			// height reserved for the title above the items
			initialY = tfm.getMaxAscent() + tfm.getMaxDescent()
					+ (int) this.spacingTitleAndItems+1;

			titleWidth = tfm.stringWidth(title);

			titleX = dsr.x;
			titleY = dsr.y;

			if (titlePosition == LEGENDTITLE_LEFT) {
				titleY += titleCapLength;
			}

			if (titlePosition == LEGENDTITLE_CENTER) {
				// If the title is wider than dsr, this offset is negative and the title starts
				// left of dsr.x.
				titleX += (dsr.width - titleWidth) / 2;
				titleY += titleCapLength;
			}

			if (titlePosition == LEGENDTITLE_RIGHT) {
				titleX += (dsr.width - titleWidth);
				titleY += titleCapLength;
			}

			g2d.setFont(titleFont);
			g2d.setColor(this.titleColor);
			g2d.drawString(title, titleX, titleY);

			if (debug) {
				g2d.setColor(Color.red);
				g2d.drawRect(titleX, titleY, tfm.stringWidth(title),
						titleCapLength);
			}
		}
		initialX = dsr.x;

		// draw items
		int totalLegendItems = legendItems.size();

		if (totalLegendItems < 1)
			return;

		// compute grid
		int rowCount = (int) Math.ceil((double) totalLegendItems / legendColumn);
		int columnCount = (legendColumn >= totalLegendItems) ? totalLegendItems
				: legendColumn;
		columnCount = columnCount < 1 ? 1 : columnCount;
		rowCount = rowCount < 1 ? 1 : rowCount;
		// compute cell size
		int cellWidth = Math.round(dsr.width / columnCount);
		int cellHeight = Math
				.round((dsr.height - initialY) / rowCount);

		int itemX;
		int itemY = dsr.y + initialY;
		// Pixels left over after dividing the item area into equal rows. Row j is pushed down by
		// min(j, spaceRemaining), so each of the first rows gains one extra pixel. Example: 100
		// pixels, no title, 3 rows gives cellHeight 33 and 1 left over, so rows start at 0, 34 and
		// 67.
		int spaceRemaining = dsr.height-(initialY)-(cellHeight*rowCount);
		if (debug) {
			int gridhd1 = Math.round((dsr.height - initialY) / rowCount+0.5f);
			int gridhd = Math.round((dsr.height - initialY) / rowCount);
			System.out.println("remaining Space = " + spaceRemaining
					+ " (gridhd1+0.5)=" + gridhd1
					+ " gridhd=" + gridhd);
			for (int i = 0; i < columnCount; i++) {
				for (int j = 0; j < rowCount; j++) {
					g2d.setColor(Color.blue);
					if (j < spaceRemaining) {
						g2d.drawRect(initialX + i * cellWidth +10, itemY + gridhd * j
								+ (j), cellWidth, gridhd);
					} else {
						g2d.setColor(Color.white);
						g2d.drawRect(initialX + i * cellWidth+10, itemY + gridhd*j + 
								spaceRemaining, cellWidth, gridhd);
					}
				}
				g2d.setColor(Color.red);
				g2d.drawRect(initialX + i * cellWidth+10, itemY + gridhd*rowCount, cellWidth,
						spaceRemaining);
			}
		}

		// this legend item
		LegendItem temp = null;

		Rectangle rel;
		int t = 0;
		Font checkFont = null;
		int xStart = initialX;
		// Items fill column-major: t walks down every row of a column before moving to the next
		// column.
		for (int i = 0; i < columnCount; i++) {
			itemX = xStart + cellWidth * i;
			for (int j = 0; j < rowCount; j++) {
				// t advances even when an item is skipped below, so an item with no label or font
				// metrics leaves its cell empty.
				if (t < legendItems.size()) {

					temp = (LegendItem) legendItems.get(t++);

					checkFont = temp.getLabelFont();
					FontMetrics fm = g2d.getFontMetrics(checkFont);

					if (fm != null
							&& temp.getLabelName() != null) {

						rel = null;

						if (j < spaceRemaining) {
							rel = new Rectangle(itemX,
									itemY + cellHeight*j + (j),
									cellWidth, cellHeight);
						} else {
							rel = new Rectangle(
									itemX,
									itemY
											+ cellHeight * j + spaceRemaining,
									cellWidth, cellHeight);
						}

						temp.draw(g, rel);
					}
				}
			}

		}

	}

	private int scaleTitleFont(int originalWidth, int exampleWidth,
			Graphics g) {
		// Example: a title measuring 200 pixels that must fit in 100 gives a ratio of 0.5, so 18
		// pt becomes 9 pt. This replaces titleFont and returns the width measured with it.
		double ratio = (double) exampleWidth / originalWidth;
		int scaledFontSize = (int) (titleFont.getSize() * ratio);
		this.titleFont = new Font(titleFont.getName(), titleFont.getStyle(),
				scaledFontSize);

		FontMetrics tfm = g.getFontMetrics(titleFont);
		return tfm.stringWidth(this.title);
	}

	/**
	 * Collect the visible, shown feature layers of the map
	 */
	private void collectLegendLayers() {
		// The list must exist before traversal, because VisibleLayerCollector adds straight into
		// legendLayers.
		legendLayers = new ArrayList();

		Layerset layerset = map.getLayerset();
		VisibleLayerCollector vlc = new VisibleLayerCollector();
		layerset.traverse(vlc, true);

		if (debug)
			System.out.println("The number of Legend layers="
					+ legendLayers.size());
	}

	/**
	 * Construct legend items based on legendLayers
	 */
	private void buildLegendItems() {
		if (legendLayers == null)
			return;

		legendItems = new ArrayList();

		FeatureLayer flayer = null;
		Renderer renderer = null;

		// Layers are walked from the last collected to the first, so the last layer in the
		// collection appears first in the legend.
		for (int layerIndex = legendLayers.size() - 1; layerIndex >= 0; layerIndex--) {
			flayer = (FeatureLayer) legendLayers.get(layerIndex);
			renderer = flayer.getRenderer();

			if (renderer instanceof GroupRenderer) {
				addGroupRendererItems(flayer, (GroupRenderer) renderer);
			} else {
				addRendererItems(flayer, renderer);
			}
		}
	}

	/**
	 * update legend item using renderer
	 * 
	 */
	private void addRendererItems(FeatureLayer l, Renderer renderer) {
		// feature type 2 uses the polygon patch style
		int style = (l.getFeatureClass().getFeatureType() == 2) ? itemPolyPatchStyle
				: itemLinePatchStyle;

		boolean genCat = true;

		// check layer or layer's parent
		Object layerparent = l.getParent();
		// genCat is false only when the layer's parent is a Layerset. Only those layers get the
		// renderer subtitle in their header.
		if (layerparent instanceof Layerset) {
			genCat = false;
		}

		int featureType = l.getFeatureClass().getFeatureType();
		if (renderer == null) {
			if (debug)
				System.out.println("renderer class is null");
			return;
		}

		if (debug) {
			System.out.println("updateLegendItemsByRenderer()...[layer name]="
					+ l.getName());
			System.out.println("[Renderer]=" + renderer.getClass().getName()
					+ " [type]=" + featureType + "\n");
		}

		// simple
		String layername = "";
		// A simple renderer gets no header item. Each of its classes is labelled with the layer
		// name.
		if (renderer instanceof SimpleRenderer) {
			layername = l.getName();
			for (int i = 0; i < renderer.getLegendClassCount(); i++) {
				Symbol symb = renderer.getLegendClass(i).getSymbol();
				LegendItem sitem = createSymbolItem(featureType, symb, style,
						layername);
				legendItems.add(sitem);
			}
			return;
		}

		// other renderer (not GroupRenderer )
		String legendTitle = null;
		if (genCat) {

			legendTitle = l.getName();

		} else {
			// A subtitle of one character or less is ignored. Otherwise the header reads "layer
			// (subtitle)".
			if (renderer.getLegendSubtitle() != null
					&& renderer.getLegendSubtitle().length() > 1) {
				// check subtitle

				legendTitle = new StringBuffer().append(l.getName())
						.append(" (").append(renderer.getLegendSubtitle())
						.append(")").toString();
			} else {
				legendTitle = l.getName();
			}
			if (debug)
				System.out.println("BaseLegend#updateLegendItemsByRenderer()..."
						+ "layername=" + l.getName() + " labelname = "
						+ legendTitle);
		}

		// create label item, such as '[feature layer name]'
		LegendItem litem = createLabelItem(legendTitle);
		legendItems.add(litem);

		for (int i = 0; i < renderer.getLegendClassCount(); i++) {
			String labelName = renderer.getLegendClass(i).getLabel();

			LegendItem ltItem = createSymbolItem(featureType,
					renderer.getLegendClass(i).getSymbol(), style,
					labelName);

			legendItems.add(ltItem);
		}
	}

	/**
	 * Get the renderer items from the specified GroupRenderer
	 * 
	 * 
	 */
	private void addGroupRendererItems(FeatureLayer l, GroupRenderer gr) {
		ArrayList simpleRenderers = null;

		// Scale-dependent renderers contribute only when the current map scale is in their range.
		// The others are gathered and combined after the loop, so their items always follow the
		// scale-dependent ones.
		for (int i = 0; i < gr.getSize(); i++) {
			Renderer rend = gr.rendererAt(i);
			if (rend instanceof ScaleDependentRenderer) {
				ScaleDependentRenderer sdr = (ScaleDependentRenderer) rend;
				if (sdr.inRange(map.getScale())) {
					if (sdr.getRenderer() instanceof GroupRenderer) {
						addGroupRendererItems(l,
								(GroupRenderer) sdr.getRenderer());
					} else {
						addRendererItems(l, sdr.getRenderer());
					}
				}

				sdr = null;
			} else {
				if (simpleRenderers == null) {
					simpleRenderers = new ArrayList();
				}
				simpleRenderers.add(rend);
			}
			rend = null;
		}

		// handle the simple renderers specially
		if (simpleRenderers != null) {
			addCombinedRendererItems(l, simpleRenderers.toArray());
		}
	}

	/**
	 * create label item.
	 */
	private LegendItem createLabelItem(String labelName) {
		LegendItem litem = new LegendItem();

		// set final feature type to be added..
		litem.setFeatureType(-1);

		// set label text color
		litem.setLabelColor(itemLabelColor);

		// set label text font...
		litem.setLabelFont(itemLabelFont);

		// set patch size
		litem.setPatchSize(itemPatchWidth, itemPatchHeight);

		// set spacing between item patch and label
		litem.setSpacingPatchLabel(spacingPatchAndLabel);

		// set label text
		litem.setLabelName(labelName);

		// set false for hasPatch attribute
		litem.setHasPatch(false);

		return litem;
	}

	/**
	 * create item with patch and label.
	 */
	private LegendItem createSymbolItem(int featureType, Symbol psymb,
			int style, String labelName) {
		LegendItem ltItem = new LegendItem();

		// set final feature type to be added..
		ltItem.setFeatureType(featureType);

		// set label text color
		ltItem.setLabelColor(itemLabelColor);

		// set label text font...
		ltItem.setLabelFont(itemLabelFont);

		// set patch size
		ltItem.setPatchSize(itemPatchWidth, itemPatchHeight);

		// set patch symbol
		ltItem.setPatchSymbol(psymb);

		// set spacing between patch and label
		ltItem.setSpacingPatchLabel(spacingPatchAndLabel);

		// set style..
		ltItem.setStyle(style);

		// set label text
		ltItem.setLabelName(labelName);

		// set true for hasPatch attribute
		ltItem.setHasPatch(true);

		return ltItem;

	}

	/**
	 * create item with patch and label, and specify multiple symbols.
	 */
	private LegendItem createSymbolsItem(int featureType, Symbol[] psymbs,
			int style, String labelName) {
		LegendItem ltItem = new LegendItem();

		// set final feature type to be added..
		ltItem.setFeatureType(featureType);

		// set label text color
		ltItem.setLabelColor(itemLabelColor);

		// set label text font...
		ltItem.setLabelFont(itemLabelFont);

		// set patch size
		ltItem.setPatchSize(itemPatchWidth, itemPatchHeight);

		// set patch symbol
		ltItem.setPatchSymbols(psymbs);

		// set spacing between patch and label
		ltItem.setSpacingPatchLabel(spacingPatchAndLabel);

		// set style..
		ltItem.setStyle(style);

		// set label text
		ltItem.setLabelName(labelName);

		// set true for hasPatch attribute
		ltItem.setHasPatch(true);

		return ltItem;

	}

	private void addCombinedRendererItems(FeatureLayer l, Object[] rnds) {
		if (rnds == null)
			return;

		// look for the renderer with the most classes
		int greatest_label_count = 0;
		boolean hasValMapRnd = false;
		boolean labelCountsSame = true;
		int countedRndIndex = 0;
		for (int count = 0; count < rnds.length; count++) {
			Renderer rnd = (Renderer) rnds[count];
			if (rnd instanceof ValueMapRenderer) {
				hasValMapRnd = true;
			}

			if (count == 0) {
				greatest_label_count = rnd.getLegendClassCount();
			} else {
				// Only a strictly greater count replaces the current one, so on a tie the earliest
				// renderer is the reference.
				if (!(rnd.getLegendClassCount() == greatest_label_count)) {
					labelCountsSame = false;
				}
				if (rnd.getLegendClassCount() > greatest_label_count) {
					greatest_label_count = rnd.getLegendClassCount();
					countedRndIndex = count;
				}
			}
		}

		// category label item with the layer name
		LegendItem cateLabelItem = createLabelItem(l.getName());
		legendItems.add(cateLabelItem);

		// feature type 2 uses the polygon patch style
		int style = (l.getFeatureClass().getFeatureType() == 2) ? itemPolyPatchStyle
				: itemLinePatchStyle;

		int featureType = l.getFeatureClass().getFeatureType();

		if (debug) {
			System.out
					.println("=================================flayer name="
							+ l.getName() + " ftype=" + featureType);
		}

		String labelName = "";
		// Value matching is used when a ValueMapRenderer is present and the class counts differ.
		// Each class of the renderer with the most classes is looked up by value in every
		// renderer. Found symbols are packed from index 0, so any unused slots at the end stay
		// null.
		if (hasValMapRnd && labelCountsSame == false) {
			for (int labelIndex = 0; labelIndex < greatest_label_count; labelIndex++) {
				Symbol[] psymb = new Symbol[rnds.length];
				int symIndex = 0;
				Renderer rn = (Renderer) rnds[countedRndIndex];
				Object value = rn.getLegendClass(labelIndex).getValue();
				String label1 = rn.getLegendClass(labelIndex).getLabel();
				String label = new String(label1);

				labelName = label;
				for (int c = 0; c < rnds.length; c++) {
					rn = (Renderer) rnds[c];
					int idx = findLegendClassIndex(value, rn);
					if (idx >= 0) {
						Symbol nextSymb = rn.getLegendClass(idx).getSymbol();
						psymb[symIndex++] = nextSymb;
						String nextLabel = rn.getLegendClass(idx).getLabel();
						// A matched label is appended only when it differs, ignoring case, from
						// the base label. Example: "Low" matched with "low" stays "Low", while
						// "Low" with "Small" becomes "LowSmall".
						if (!label.equalsIgnoreCase(nextLabel)) {
							labelName = labelName + nextLabel;
						}
					}
				}
				LegendItem sitem = createSymbolsItem(featureType, psymb, style,
						labelName);
				legendItems.add(sitem);
			}
		} else {
			// Positional combining: item i takes class i from each renderer. psymb[c] stays null
			// for a renderer with fewer classes, so each symbol index stays tied to its renderer.
			for (int labelIndex = 0; labelIndex < greatest_label_count; labelIndex++) {
				Symbol[] psymb = new Symbol[rnds.length];

				for (int c = 0; c < rnds.length; c++) {
					Renderer rn = (Renderer) rnds[c];
					if (labelIndex < rn.getLegendClassCount()) {
						Symbol nextSymb = rn.getLegendClass(labelIndex)
								.getSymbol();
						// labelName is compared with the text built so far, not with the first
						// label. Labels "A","A" give "A", and labels "A","B" give "AB".
						if (!labelName.equalsIgnoreCase(rn.getLegendClass(
								labelIndex).getLabel())) {
							labelName = labelName
									+ rn.getLegendClass(labelIndex).getLabel();
						}
						psymb[c] = nextSymb;
					}
				}
				LegendItem sitem = createSymbolsItem(featureType, psymb, style,
						labelName);
				legendItems.add(sitem);
				// Reset so the next item's label does not carry over this item's text.
				labelName = "";
			}
		}
	}

	private int findLegendClassIndex(Object value, Renderer rend) {
		for (int i = 0; i < rend.getLegendClassCount(); i++) {

			// value must not be null, because equals is called on it. The first class with an
			// equal value wins, and -1 means no match.
			if (value.equals(rend.getLegendClass(i).getValue())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Scales every item's patch by its own width and height factors. Fonts and spacing use the
	 * smaller factor, and the integer font size truncates: 12 pt at 0.9 becomes 10. The last
	 * item's new patch size becomes the default for items built later.
	 */
	private void rescaleItems(double scaleX, double scaleY) {

		int legendItemCount = legendItems.size();
		LegendItem aLegendItem = null;
		for (int t = 0; t < legendItemCount; t++) {
			aLegendItem = (LegendItem) legendItems.get(t);
			double next_patch_width = aLegendItem.getPatchWidth() * scaleX;
			double next_patch_height = aLegendItem.getPatchHeight() * scaleY;
			aLegendItem.setPatchSize(next_patch_width, next_patch_height);
			this.itemPatchHeight = next_patch_height;
			this.itemPatchWidth = next_patch_width;

			double maxScale = Math.min(scaleX, scaleY);

			// Rescale the selected legend label font
			int scaledLabelFontSize = (int) (maxScale * aLegendItem
					.getLabelFont().getSize());

			// Each item's size comes from its own font, but the family and style come from the
			// shared itemLabelFont, so after a rescale all items share one family.
			itemLabelFont = new Font(itemLabelFont.getName(), itemLabelFont
					.getStyle(), scaledLabelFontSize);

			// apply the label font to the selected item
			aLegendItem.setLabelFont(itemLabelFont);
		}

		// Rescale the spacing between the ITEMS
		double maxScale = Math.min(scaleX, scaleY);

		spacingItemAndItem = spacingItemAndItem * maxScale;

		spacingTitleAndItems = spacingTitleAndItems * maxScale;

		// Rescale the title font of the legend
		int scaledTitleFontSize = (int) (titleFont.getSize() * maxScale);
		this.titleFont = new Font(titleFont.getName(), titleFont.getStyle(),
				scaledTitleFontSize);

	}

	/**
	 * 
	 * compute current legend size based on title, item size and column count
	 * 
	 */
	private void computeLegendSize() {
		int legendWidth = 0;
		int legendHeight = 0;

		int titleHeight = 0;
		int titleWidth = 0;
		if (titleVisible) {

			// Text is measured with JLabel preferred sizes, so no Graphics is needed before the
			// first draw.
			JLabel title4Font = new JLabel(title);
			title4Font.setFont(titleFont);
			titleWidth = title4Font.getPreferredSize().width;
			titleHeight = title4Font.getPreferredSize().height
					+ (int) this.spacingTitleAndItems;
		}

		int totalLegendItems = legendItems.size();
		int rowCount = (int) Math.ceil((double) totalLegendItems / legendColumn);
		int columnCount = (legendColumn >= totalLegendItems) ? totalLegendItems
				: legendColumn;

		LegendItem temp = null;
		int t = 0;
		int maxLabelWidth = 0;
		for (int iColumn = 0; iColumn < totalLegendItems; iColumn++) {
			temp = (LegendItem) legendItems.get(t++);
			JLabel label = new JLabel(temp.getLabelName());
			label.setFont(itemLabelFont);
			if (label.getPreferredSize().width > maxLabelWidth) {
				maxLabelWidth = label.getPreferredSize().width;
			}
		}

		// Every column is as wide as the widest label in the whole legend: patch 28 + spacing 5 +
		// that label width.
		int itemWidth = (int) itemPatchWidth + (int) spacingPatchAndLabel
				+ maxLabelWidth;

		legendWidth = itemWidth * columnCount + (columnCount - 1)
				* (int) spacingColsAndCols;

		// Each row is as tall as the larger of the label font size and the patch height. Example:
		// 12 pt, 14 px patches, 3 rows, 5 px spacing gives 14*3 + 2*5 = 52.
		int maxLabelHeight = (int) Math.max(itemLabelFont.getSize(),
				itemPatchHeight);
		legendHeight = maxLabelHeight * rowCount + (rowCount - 1)
				* (int) spacingItemAndItem;

		legendWidth = (titleWidth > legendWidth) ? titleWidth : legendWidth;
		legendHeight = titleHeight + legendHeight;
		legendSize = new Dimension(legendWidth, legendHeight);

	}

	/**
	 * Sets the title of the legend.
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// A null or empty title falls back to "Legend".
		this.title = (title != null && title.length() > 0) ? title : "Legend";
	}

	/**
	 * Gets the title of the legend.
	 * 
	 * @return String
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title font of the legend.
	 * 
	 * @param font
	 */
	public void setTitleFont(Font font) {
		// A null font keeps the current title font.
		this.titleFont = font != null ? font : titleFont;
	}

	/**
	 * Gets the title font of the legend.
	 * 
	 * @return Font
	 */
	public Font getTitleFont() {
		return titleFont;
	}

	/**
	 * Sets the title color of the legend.
	 * 
	 * @param color
	 */
	public void setTitleColor(Color color) {
		this.titleColor = color != null ? color : titleColor;
	}

	/**
	 * Gets the title color of the legend.
	 * 
	 * @return Color
	 */
	public Color getTitleColor() {
		return titleColor;
	}

	/**
	 * Sets the title visible of the legend.
	 * 
	 * @param visible
	 */
	public void setTitleVisible(boolean visible) {
		this.titleVisible = visible;
	}

	/**
	 * Gets the title visible of the legend.
	 * 
	 * @return boolean
	 */
	public boolean isTitleVisible() {
		return titleVisible;
	}

	/**
	 * Gets the title position of the legend.
	 * 
	 * @return int
	 */
	public int getTitlePosition() {
		return titlePosition;
	}

	/**
	 * Sets the title position of the legend.
	 * 
	 * @param position
	 */
	public void setTitlePosition(int position) {
		// Values outside 0..2 fall back to LEGENDTITLE_LEFT.
		this.titlePosition = (position >= 0 && position <= 2) ? position
				: LEGENDTITLE_LEFT;
	}

	/**
	 * Set number of columns in the legend.
	 * 
	 */
	public void setLegendColumn(int columnCount) {
		// Only 1 to 9 columns are accepted, and anything else becomes 1.
		this.legendColumn = (columnCount > 0 && columnCount < 10) ? columnCount
				: 1;
	}

	/**
	 * Get number of columns in the legend.
	 * 
	 * @return integer
	 */
	public int getLegendColumn() {
		return legendColumn;
	}

	/**
	 * Get the number of legend items
	 * 
	 */
	public int getLegendItemCount() {
		return legendItems.size();
	}

	/**
	 * Get the specified legend item at the specified position of the legend
	 * items.
	 * 
	 */
	public LegendItem getLegendItem(int index) {
		LegendItem item = null;
		if ((legendItems != null) && (index >= 0)
				&& (index < legendItems.size())) {
			item = (LegendItem) legendItems.get(index);
		}
		return item;
	}

	/**
	 * Remove the specified legend item from the legend items.
	 * 
	 */
	public void removeLegendItem(int index) {
		if ((legendItems != null) && (index >= 0)
				&& (index < legendItems.size())) {
			synchronized (legendItems) {
				legendItems.remove(index);
			}
		}
	}

	/**
	 * Replace the specified legend item at the specified position of the legend
	 * items.
	 * 
	 */
	public void setLegendItemAt(int index, LegendItem element) {
		if ((legendItems != null) && (index >= 0)
				&& (index < legendItems.size())) {
			synchronized (legendItems) {
				legendItems.set(index, element);
			}
		}
	}

	/**
	 * Add legend item to the specified position of the legend items
	 * 
	 */
	public void insertLegendItemAt(int index, LegendItem element) {
		// Only indexes below the current size are accepted, so this cannot append at the end.
		if ((legendItems != null) && (index >= 0)
				&& (index < legendItems.size())) {
			synchronized (legendItems) {
				legendItems.add(index, element);
			}
		}
	}

	/**
	 * Set the size of the legend.
	 * 
	 */
	public void setLegendSize(Dimension legendSize) {
		if (legendSize == null)
			return;

		if (this.legendSize != null) {
			// Factors are relative to the previous stored size. Repeated resizes compound, because
			// rescaleItems changes the stored fonts and patches in place.
			double scaleX = legendSize.getWidth()
					/ this.legendSize.getWidth();
			double scaleY = legendSize.getHeight()
					/ this.legendSize.getHeight();

			// Items are rescaled when either factor is outside isNearUnity's range. The new size
			// is always stored.
			if (!(isNearUnity(scaleX) && isNearUnity(scaleY))) {
				rescaleItems(scaleX, scaleY);
			}
		}

		this.legendSize = legendSize;
	}

	/**
	 * Check whether the specified value is near 1.0
	 */
	private boolean isNearUnity(double value) {
		// The range is about 0.99999999 to 1.000001, so it is tighter below 1 than above it.
		if (value > 0.99999999 && value < 1.000001) {
			return true;
		}
		return false;
	}

	/**
	 * Get the size of the legend.
	 * 
	 * @return Dimension
	 */
	public Dimension getLegendSize() {
		return legendSize;
	}

	/**
	 * Sets the backgroundColor of legend.
	 * 
	 */
	public void setLegendBackgroundColor(Color color) {
		this.legendBackgroundColor = color;
	}

	/**
	 * Get the backgroundColor of legend.
	 * 
	 * @return Color
	 */
	public Color getLegendBackgroundColor() {
		return legendBackgroundColor;
	}

	/**
	 * Set the foreground color of legend item.
	 * 
	 */
	public void setItemLabelColor(Color color) {
		this.itemLabelColor = color;
		// Existing items get the new color at once, and items built later pick it up too.
		applyItemLabelStyle();
	}

	/**
	 * Get the foreground color of legend item.
	 * 
	 * @return Color
	 */
	public Color getItemLabelColor() {
		return itemLabelColor;
	}

	/**
	 * Set the font of legend item.
	 * 
	 */
	public void setItemLabelFont(Font font) {
		this.itemLabelFont = font;
		applyItemLabelStyle();
	}

	/**
	 * Get the font of legend item.
	 * 
	 * @return Font
	 */
	public Font getItemLabelFont() {
		return itemLabelFont;
	}

	/**
	 * Set the height of the legend item's patch.
	 * 
	 */
	public void setItemPatchHeight(double height) {
		this.itemPatchHeight = height;
	}

	/**
	 * Get the height of the legend item's patch.
	 */
	public double getItemPatchHeight() {
		return itemPatchHeight;
	}

	/**
	 * Set the width of the legend item's patch.
	 * 
	 */
	public void setItemPatchWidth(double width) {
		this.itemPatchWidth = width;
	}

	/**
	 * Get the width of the legend item's patch.
	 */
	public double getItemPatchWidth() {
		return itemPatchWidth;
	}

	/**
	 * Set the line style type of the final legend item's patch.
	 * 
	 */
	public void setItemLinePatchStyle(int othersPatchStyle) {
		this.itemLinePatchStyle = othersPatchStyle;
	}

	/**
	 * Get the line style type of the final legend item's patch.
	 */
	public int getItemLinePatchStyle() {
		return itemLinePatchStyle;
	}

	/**
	 * Set the polygon style type of the final legend item's patch.
	 * 
	 */
	public void setItemPolyPatchStyle(int polygonPatchStyle) {
		this.itemPolyPatchStyle = polygonPatchStyle;
	}

	/**
	 * Get the polygon style type of the final legend item's patch
	 */
	public int getItemPolyPatchStyle() {
		return itemPolyPatchStyle;
	}

	/**
	 * Set the spacing between the title and items.
	 * 
	 */
	public void setSpacingTitleAndItems(double spacingTitleAndItems) {
		this.spacingTitleAndItems = spacingTitleAndItems;
	}

	/**
	 * Get the spacing between the title and items.
	 */
	public double getSpacingTitleAndItems() {
		return spacingTitleAndItems;
	}

	/**
	 * Set the spacing between the patch and the label of an item.
	 * 
	 */
	public void setSpacingPatchAndLabel(double spacingPatchAndLabel) {
		this.spacingPatchAndLabel = spacingPatchAndLabel;
	}

	/**
	 * Get the spacing between the patch and the label of an item.
	 */
	public double getSpacingPatchAndLabel() {
		return spacingPatchAndLabel;
	}

	/**
	 * Set the spacing between items.
	 * 
	 */
	public void setSpacingItemAndItem(double spacingItemAndItem) {
		this.spacingItemAndItem = spacingItemAndItem;
	}

	/**
	 * Get the spacing between items.
	 */
	public double getSpacingItemAndItem() {
		return spacingItemAndItem;
	}

	/**
	 * Set the spacing between the columns.
	 * 
	 */
	public void setSpacingColsAndCols(double spacingColsAndCols) {
		this.spacingColsAndCols = spacingColsAndCols;
	}

	/**
	 * Get the spacing between the columns.
	 */
	public double getSpacingColsAndCols() {
		return spacingColsAndCols;
	}

	/**
	 * Return a shallow copy of the legend layers
	 * 
	 */
	public ArrayList getLegendLayers() {
		return (ArrayList) legendLayers.clone();
	}

	/**
	 * Set the legend layers list and rebuild the items
	 * 
	 */
	public void setLegendLayers(ArrayList al) {
		if (al != null) {
			// The list is copied, then items are rebuilt. The legend size is not recomputed here;
			// refresh() does both.
			this.legendLayers = (ArrayList) al.clone();
			buildLegendItems();
		}
	}

	/**
	 * Create and return a clone of this object.
	 * 
	 * @return the clone
	 */
	public Object clone() {
		try {
			// This is a shallow copy: the clone shares the map and the legendLayers and
			// legendItems lists with this legend.
			return (BaseLegend) super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	public String toString() {

		return new StringBuffer().append("[").append(getClass().getName())
				.append(": title=").append(getTitle()).append(
						", size=").append(getLegendSize())
				.append(" ]").toString();
	}

	/**
	 * Get whether the legend listens to layer changes
	 * 
	 */
	public boolean isListeningLayersChange() {
		return listeningLayersChange;
	}

	/**
	 * Set whether the legend listens to layer changes
	 * 
	 */
	public void setListeningLayersChange(boolean status) {
		listeningLayersChange = status;
	}

	private class VisibleLayerCollector implements LayerVisitor {

		public VisibleLayerCollector() {
		}

		public boolean visiting(Layer l) {
			// Only feature layers that are both visible and shown are kept. Returning true for
			// every layer, kept or not, means no layer halts the traversal.
			if (l.isVisible() && l.isShown() && l instanceof FeatureLayer) {
				legendLayers.add(l);
			}
			return true;
		}
	}
}
