package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.BaseTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.MessageEvent;
import com.esri.mo2.util.MessageListener;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JOptionPane;

/**
 * Prints the page layout as one page. run opens the print dialog, and print draws the elements.
 */
class PagePrinter implements Runnable, Printable {
	private PageLayout pageLayout;
	private PrintMessageListener messageListener;
	private int[] resolution;

	/**
	 * resolution[0] is the cross-feed and resolution[1] the feed resolution in DPI, so the array
	 * needs at least two entries.
	 */
	public PagePrinter(PageLayout pageLayout, int[] resolution) {
		this.pageLayout = pageLayout;
		this.resolution = resolution;

		this.pageLayout.getPrintService();
		if (this.pageLayout.getPrintService() == null) {
			// Without a print service the user is told here, and run later returns without
			// printing.
			MessageCentre.get().log(
					this,
					PageLayout.getResourceText("PrintPageLayout_NoService_Found"),
					1);
			JOptionPane.showMessageDialog(this.pageLayout,
					PageLayout.getResourceText("PrintPageLayout_NoPrintAPI_Found"),
					PageLayout.getResourceText("PrintPageLayout_Warning"),
					JOptionPane.INFORMATION_MESSAGE);

			if (!PageLayout.iterationGuard)
				return;
		}

		// Makes IOExceptions reported through MessageCentre show up as a dialog.
		messageListener = new PrintMessageListener();
		MessageCentre.get().addMessageListener(messageListener);
	}

	/**
	 * When an object implementing interface <code>Runnable</code> is used
	 * to create a thread, starting the thread causes the object's
	 * <code>run</code> method to be called in that separately executing
	 * thread.
	 * <p/>
	 * The general contract of the method <code>run</code> is that it may
	 * take any action whatsoever.
	 *
	 * @see Thread#run()
	 */
	public void run() {

		if (pageLayout.getPrintService() == null) {
			System.out.println("PrintPageLayout: No print service has been found.");
			if (messageListener != null)
				MessageCentre.get().removeMessageListener(messageListener);
			return;
		}

		pageLayout.setSelectedTool("SelectTool");

	      try {
	            PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();

	            // Orientation comes from the template page. The job always asks for a single copy
	            // at the given resolution.
	            attributeSet.add(pageLayout.getTemplate().getPage().getOrientation());
	            attributeSet.add(new Copies(1));
	            attributeSet.add(new JobName(PageLayout.getResourceText("PrintPageLayout_JobName"), null));
	            attributeSet.add(new PrinterResolution(resolution[0], resolution[1], PrinterResolution.DPI));

	            MediaPrintableArea mediaPrintableArea = pageLayout.getTemplate().getPage().getPrintableArea();

	            PrinterJob printerJob = PrinterJob.getPrinterJob();

	            // The service is switched only when the job's default differs from the layout's.
	            if (!printerJob.getPrintService().equals(pageLayout.getPrintService()))
	                printerJob.setPrintService(pageLayout.getPrintService());

	            PageFormat pageFormat = printerJob.defaultPage();

	            // The template's printable area is passed again in inches; the page format itself
	            // stays the job default.
	            attributeSet.add(new MediaPrintableArea(mediaPrintableArea.getX(MediaPrintableArea.INCH),
	                    mediaPrintableArea.getY(MediaPrintableArea.INCH), mediaPrintableArea.getWidth(MediaPrintableArea.INCH),
	                    mediaPrintableArea.getHeight(MediaPrintableArea.INCH),
                   MediaPrintableArea.INCH));

	            printerJob.setPrintable(this, pageFormat);
	            // Prints only if the user confirms. The dialog may edit attributeSet, and print
	            // uses the edited set.
	            if (printerJob.printDialog(attributeSet)) {
	                printerJob.print(attributeSet);
	            }

	        } catch (PrinterException pe) {
	            // Failures are logged, not rethrown, so the calling thread ends normally.
	            MessageCentre.get().log(this, pe);
	        } finally {
	            if (messageListener != null)
	                MessageCentre.get().removeMessageListener(messageListener);
	        }

	}

	/**
	 * Print the specified page into the given <CODE>Graphics</CODE> context
	 * in the specified format.  The <CODE>pageIndex</CODE> specifies a
	 * zero based page number.  If the <CODE>pageIndex</CODE> specifies a
	 * non-existent page the <CODE>Printable</CODE> must return
	 * <CODE>NO_SUCH_PAGE</CODE>. Each <CODE>Printable</CODE> retains the
	 * last <CODE>Pageable</CODE> and <CODE>PageFormat</CODE>
	 * set using setPrintJob. If <code>print</code> is called with a
	 * different <CODE>Pageable</CODE> or <CODE>PageFormat</CODE> then
	 * the <CODE>Printable</CODE> must reset any state associated with
	 * the previous <CODE>Pageable</CODE> or <CODE>PageFormat</CODE>
	 * and it must not return any information obtained from the
	 * previous <CODE>Pageable</CODE> or <CODE>PageFormat</CODE>,
	 * other than the <CODE>Pageable</CODE> and <CODE>PageFormat</CODE>
	 * instances that were set.
	 * <p/>
	 * A <CODE>PrinterException</CODE> must be thrown to indicate
	 * termination of the print job.
	 *
	 * @param grphcs    the context into which the page is drawn
	 * @param pf        the size and orientation of the page being drawn
	 * @param pageIndex the zero based page index
	 * @return PAGE_EXISTS or NO_SUCH_PAGE
	 * @throws PrinterException thrown when the print job is terminated.
	 */
	public int print(Graphics grphcs, PageFormat pf, int pageIndex) throws PrinterException {

		//single printable
		if (pageIndex > 0)
			return NO_SUCH_PAGE; //terminates the printing

		LayoutElement currentElement;
		Graphics2D g2d = (Graphics2D) grphcs;

		// get all elements in the layout
		LinkedHashMap layoutElements = pageLayout.getLayoutElementMap();
		// Parallel arrays: zOrders[k] is the z order of elements[k].
		int[] zOrders = new int[layoutElements.size()];
		LayoutElement[] elements = new LayoutElement[layoutElements.size()];

		Iterator it = layoutElements.values().iterator();

		int counter = 0;
		// Starts at 0, so elements with a negative z order are never drawn.
		int maximumZOrder = 0;

		while (it.hasNext()) {

			currentElement = (LayoutElement) it.next();
			elements[counter] = currentElement;
			zOrders[counter] = pageLayout.findZOrder(currentElement.getElement());

			if (zOrders[counter] > maximumZOrder)
				maximumZOrder = zOrders[counter];

			counter++;

			if (PageLayout.iterationGuard)
				break;
		}

		// sort them to respect the zorder
		int i = maximumZOrder;

		// Walks z values from highest to 0. For each value only the first matching element is
		// drawn, and values with no element are skipped. Higher values are drawn first and so end
		// up underneath. Example: z orders {2, 0, 1} draw elements 0, 2 and then 1.
		while (i >= 0) {
			counter = -1;

			for (int j = 0; j < zOrders.length; j++) {
				if (i == zOrders[j]) {
					counter = j;

					if (!PageLayout.iterationGuard)
						break;
				}

				if (PageLayout.iterationGuard)
					break;
			}

			if (counter >= 0)
				drawElement(g2d, pf, elements[counter]);

			if (PageLayout.iterationGuard)
				break;

			i--;
		}

		return Printable.PAGE_EXISTS;

	}


	// ---------------------------------------------------------------------------
	// private methods
	// ---------------------------------------------------------------------------

	private void drawElement(Graphics2D graphics, PageFormat pageFormat, LayoutElement layoutElement) {

		// Layers are drawn dropshadow, background, element, border, each over the one before.
		Rectangle bnds;
		Shape clip;
		Element element;

		// dropshadow layer
		if (layoutElement.getElementDropshadow() != null) {

			bnds = getLayerRectangle(pageFormat, layoutElement, 0);
			layoutElement.getElementDropshadow().print(graphics, bnds);
		}

		// background layer
		if (layoutElement.getElementBackground() != null) {

			bnds = getLayerRectangle(pageFormat, layoutElement, 1);
			layoutElement.getElementBackground().print(graphics, bnds);
		}

		// The clip is saved before the element is drawn and restored after, so element printing
		// cannot narrow the clip for the border or later elements.
		clip = graphics.getClip();
		bnds = getLayerRectangle(pageFormat, layoutElement, 2);

		if (layoutElement instanceof GroupLayoutElement) {

			GroupLayoutElement groupLayoutElement = (GroupLayoutElement) layoutElement;

			// group members are drawn in reverse order
			for (int j = groupLayoutElement.getGroupSize() - 1; j >= 0; j--) {

				// Recurses, so each member gets its own dropshadow, background and border.
				drawElement(graphics, pageFormat, groupLayoutElement.getLayoutElement(groupLayoutElement.getElement(j)));

				if (PageLayout.iterationGuard)
					break;
			}

		}

		if (!(layoutElement instanceof GroupLayoutElement) || PageLayout.iterationGuard) {

			MOJGraphics2D mapGraphics =
					new MOJGraphics2D(graphics, new BaseTransform());

			element = layoutElement.getElement();
			element.print(mapGraphics, bnds, 1f);
		}

		graphics.setClip(clip);

		// border
		if (layoutElement.getElementBorder() != null) {

			bnds = getLayerRectangle(pageFormat, layoutElement, 3);
			layoutElement.getElementBorder().print(graphics, bnds);
		}

	}

	/**
	 * Layer codes: 0 dropshadow, 1 background, 2 element, 3 border.
	 */
	private Rectangle getLayerRectangle(PageFormat pageFormat, LayoutElement layoutElement, int layer) {

		Rectangle bnds = null;
		Envelope ePageEnvelope = null;
		Envelope eBounds;
		Point2D p2dLocation;

		if (layer == 3) {

			// Border and background rectangles start at the element envelope moved back by the
			// layer's gap. Their size is the layer's own size, not the envelope's.
			eBounds = layoutElement.getElement().getEnvelope();
			p2dLocation = new Point2D.Double();
			p2dLocation.setLocation(eBounds.getX() - layoutElement.getElement().getBorderLayer().getXGap(),
					eBounds.getY() - layoutElement.getElement().getBorderLayer().getYGap());

			Dimension2D size = layoutElement.getElement().getBorderLayer().getLayerSize();
			ePageEnvelope = new Envelope(p2dLocation.getX(), p2dLocation.getY(), size.getWidth(), size.getHeight());

		} else if (layer == 2) {

			ePageEnvelope = layoutElement.getElement().getEnvelope();

		} else if (layer == 1) {

			eBounds = layoutElement.getElement().getEnvelope();
			p2dLocation = new Point2D.Double();
			p2dLocation.setLocation(eBounds.getX() - layoutElement.getElement().getBackgroundLayer().getXGap(),
					eBounds.getY() - layoutElement.getElement().getBackgroundLayer().getYGap());

			Dimension2D size = layoutElement.getElement().getBackgroundLayer().getLayerSize();
			ePageEnvelope = new Envelope(p2dLocation.getX(), p2dLocation.getY(), size.getWidth(), size.getHeight());

		} else if (layer == 0) {

			// The dropshadow is placed at its layer location plus its offset.
			p2dLocation = layoutElement.getElement().getDropshadowLayer().getLayerLocation();
			Dimension2D size = layoutElement.getElement().getDropshadowLayer().getLayerSize();
			ePageEnvelope = new Envelope(p2dLocation.getX() + layoutElement.getElement().getDropshadowLayer().getXOffset(),
					p2dLocation.getY() + layoutElement.getElement().getDropshadowLayer().getYOffset(),
					size.getWidth(),
					size.getHeight());
		}

		if (ePageEnvelope != null) {
			// Scales against the full paper size from the page format, not its imageable area.
			Envelope paperEnvelope = new Envelope(0, 0, pageFormat.getWidth(), pageFormat.getHeight());

			bnds = scaleToFit(ePageEnvelope, paperEnvelope, pageLayout.getPageExtent());
		}
		return bnds;
	}

	/**
	 * We have an envelope in PageLayout unit - we want to scale this envelope to fit
	 * an envelope expressed in PageFormat units (pixels where one inch=72 pixels).
	 *
	 * @param layoutBounds Envelope expressed in terms of the layout coordinate system
	 * @param paperBounds Envelope expressed in terms of the target coordinate system
	 * @param pageExtent Extent of the page itself in layout units
	 * @return Rectangle in newCS units (both width and height are integers).
	 */
	private Rectangle scaleToFit(Envelope layoutBounds, Envelope paperBounds, Envelope pageExtent) {

		// How much do we have to scale the page to fit on the paper?
		// We calculate this as follows.
		// 1. Calculate how much we need to scale the page width to fit the paper.
		// 2. Calculate how much we need to scale the page height to fit the paper.
		// 3. Choose the smaller scaling factor (this ensures both the width and the
		// height of the page will fit on the paper (although the paper may not be
		// fully covered if the aspect ratios of the page and the paper are
		// different).
		// 4. We also need to know how much of each dimension we need to inset
		// by (if the respective dimension is scaled more than other dimension).

		double rWidth = paperBounds.width / pageExtent.width;
		// Example: page extent 11 by 8.5 on 612 by 792 paper. rWidth is about 55.6 and rHeight
		// about 93.2, so ratio is 55.6. yadj is 792 - 473 = 319, and y is shifted by half of it,
		// about 159.
		double rHeight = paperBounds.height / pageExtent.height;
		double ratio = rWidth > rHeight ? rHeight : rWidth;
		double xadj = 0;
		double yadj = 0;

		if (ratio < rWidth)
			xadj = paperBounds.width - (ratio * pageExtent.width);

		if (ratio < rHeight)
			yadj = paperBounds.height - (ratio * pageExtent.height);

		// The page extent's origin is not subtracted, so layout coordinates are scaled from 0,0.
		// The int casts truncate.
		int x = (int) ((ratio * layoutBounds.x) + (xadj / 2));
		int y = (int) ((ratio * layoutBounds.y) + (yadj / 2));
		int width = (int) (ratio * layoutBounds.width);
		int height = (int) (ratio * layoutBounds.height);

		return new Rectangle(x, y, width, height);
	}

	/* MessageCentre listener */

	private class PrintMessageListener implements MessageListener {

		/**
		 * Plain messages are ignored; only exceptions matter here.
		 */
		public void message(MessageEvent event) {
		}

		public void exception(MessageEvent event) {

			if (event.getException() instanceof IOException) {

				JOptionPane.showMessageDialog(pageLayout,
						PageLayout.getResourceText("PrintPageLayout_IOException"),
						PageLayout.getResourceText("PrintPageLayout_Warning"),
						JOptionPane.ERROR_MESSAGE);

			}

		}
	}
}
