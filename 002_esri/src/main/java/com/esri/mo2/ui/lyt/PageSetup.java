/*
 * Builds a page setup dialog that edits the page of a PageLayout: map page size, unit,
 * orientation, printer, printer page size, resolution, margin display and element scaling.
 * Construction lays out the widgets and fills the printer lists from PrintServiceLocator, then
 * copies the layout's current page into working fields. Listeners keep those fields in step with
 * the widgets: a unit change converts lengths, an orientation change swaps width with height and
 * the margins, and with "same as printer" checked the printer's choices drive the map page size.
 * Nothing reaches the layout until OK, which parses the chosen resolution, copies the fields onto
 * the page and print service, and redraws. The print service, margins and printable area are
 * static, so they carry over between instances of the dialog.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.prt.PrintServiceLocator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The widgets are the display; pageWidth, pageHeight, unit, orientation, pageSizeName, the margins
 * and printableArea are what OK applies to the layout.
 */
public class PageSetup extends JDialog {

	private ButtonGroup printerOrientationGroup = new ButtonGroup();

	private JComboBox printerPageSizeBox;

	private JTextField widthField;
	private JTextField heightField;

	private JComboBox unitBox;
    /**
     * Backs printerBox and is filled once by populatePrinters, before that box is built.
     */
    private Vector printerNames;
    private JComboBox resolutionBox;
    private JCheckBox sameAsPrinterBox;
    private JLabel pageSizeLabel;
    private JComboBox pageSizeBox;
    private JLabel orientationLabel;
    private JRadioButton portraitButton;
    private JRadioButton landscapeButton;
    private JCheckBox showMarginsBox;
    private JComboBox printerBox;
    private JRadioButton printerPortraitButton;
    private JRadioButton printerLandscapeButton;
	private ButtonGroup pageOrientationGroup = new ButtonGroup();
    /**
     * Filled once in populatePageSizes and used both as the model of pageSizeBox and as the
     * fallback list for printerPageSizeBox when there is no print service.
     */
    private Vector pageSizeItems;
    /**
     * Its entries are the items of unitBox, and UnitListener turns the chosen one into the int
     * code kept in unit.
     */
    private String[] unitNames;
	private JCheckBox scaleElementsBox;
	/**
	 * Static, so a printer chosen in one dialog is the starting printer of the next;
	 * populatePrinters only looks up the default when this is still null.
	 */
	private static PrintService printService;

	private PageLayout pageLayout;
	/**
	 * Int code from Page.getUnitInInt; pageWidth, pageHeight and both margins are always held in
	 * this unit and are converted when it changes.
	 */
	private int unit;
	private double pageWidth;
	private double pageHeight;

	private OrientationRequested orientation;
	private PageSizeName pageSizeName;

	/**
	 * Margins of the printable area, in the current unit, with x and y swapped while the
	 * orientation is landscape.
	 */
	private static float printerXMargin = 0;
	private static float printerYMargin = 0;

	/**
	 * The area last obtained for the chosen printer and media, or the one loaded from the page; OK
	 * writes it onto the page.
	 */
	private static MediaPrintableArea printableArea = null;

	private boolean printerMarginVisible = true;

    public PageSetup() {
        this(null);
    }

	public PageSetup(PageLayout pageLayout) {
		this(pageLayout, null);
	}

	public PageSetup(PageLayout pageLayout, String title) {
		if (title != null){
			setTitle(title);
			
		}
		else setTitle(PageLayout.getResourceText("PageSetup_Title"));
		this.pageLayout = pageLayout;
		this.pageSizeItems = new Vector(5);
		this.printerNames = new Vector(5);
		this.unitNames = new String[3];
		unitNames[0] = Page.CENTIMETERS;
		unitNames[1] = Page.INCHES;
		unitNames[2] = Page.POINTS;
		// layoutContent must run first, because loadFromPageLayout writes into the widgets it
		// creates.
		this.layoutContent();
		this.loadFromPageLayout();
	}

	public void setPageLayout(PageLayout pageLayout) {
		this.pageLayout = pageLayout;
	}

	public PageLayout getPageLayout() {
		return pageLayout;
	}

	/**
	 * The order here is the order of pageSizeBox; addPageSizeItem can later insert further names
	 * at the top.
	 */
	private void populatePageSizes(){
		pageSizeItems.add(PageSizeName.NA_LETTER);
		pageSizeItems.add(PageSizeName.NA_LEGAL);
		pageSizeItems.add(PageSizeName.C);
		pageSizeItems.add(PageSizeName.D);
		pageSizeItems.add(PageSizeName.E);
		pageSizeItems.add(PageSizeName.ISO_A5);
		pageSizeItems.add(PageSizeName.ISO_A4);
		pageSizeItems.add(PageSizeName.ISO_A3);
		pageSizeItems.add(PageSizeName.ISO_A2);
		pageSizeItems.add(PageSizeName.ISO_A1);
		pageSizeItems.add(PageSizeName.ISO_A0);
		pageSizeItems.add(PageSizeName.CUSTOM);
	}

	private void populatePrinters(){
		PrintService[] services = PrintServiceLocator.getAllPrinterServices();
		// The known service, or the default one when none is known yet, is listed first. The loop
		// then skips any service with the same name, so it is not listed twice.
		if (printService == null) {
			printService = PrintServiceLocator.getDefaultPrintService();
		}
		if (printService != null)
			printerNames.add(printService.getName());
		for (int i = 0; i < services.length; i++) {
			if (printService == null || !printService.getName().equals(services[i].getName()))
				printerNames.add(services[i].getName());
		}
	}

	/**
	 * Fills resolutionBox with "X x Y dpi" strings, the form the OK handler parses back into two
	 * numbers; with no service, or no supported values, a single 600 x 600 entry is used so the
	 * box is never left empty.
	 */
	private void populateResolutions(PrintService service) {
		if (resolutionBox.getItemCount() > 0)
			resolutionBox.removeAllItems();
		if (service == null) {
			resolutionBox.addItem("600 x 600 dpi");
			return;
		}
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		Object attributes = service.getSupportedAttributeValues(PrinterResolution.class, flavor, null);
		if (attributes == null) {
			resolutionBox.addItem("600 x 600 dpi");
			return;
		}
		// Each value gives its dots per inch as {cross feed, feed}, shown in that order.
		if (attributes instanceof Object[]) {
			PrinterResolution[] resArray = (PrinterResolution[])attributes;
			for (int i = 0; i < resArray.length; i++) {
				PrinterResolution resolution = resArray[i];
				int[] res = resolution.getResolution(PrinterResolution.DPI);
				resolutionBox.addItem(res[0] + " x " + res[1] + " dpi");
			}
		}
	}


	/**
	 * With no service the box lists the standard page sizes by their text; with a service it lists
	 * the media names the locator reports, and stays empty when that list is null.
	 */
	private void populatePrinterPageSizes(PrintService service) {
		if(printerPageSizeBox.getItemCount() > 0)
			printerPageSizeBox.removeAllItems();
		if (service == null) {
			for (int i = 0; i < pageSizeItems.size(); i++)
				printerPageSizeBox.addItem(pageSizeItems.get(i).toString());
			return;
		}
		String[] sizeNames = PrintServiceLocator.getMediaSizeNames(service);
		if (sizeNames != null) {
			for (int i = 0; i < sizeNames.length; i++)
				printerPageSizeBox.addItem(sizeNames[i]);
		}
	}
	private GridBagLayout gridBagLayout = new GridBagLayout();
	private static Border etchedBorder = BorderFactory.createEtchedBorder();

	/**
	 * The order matters: populatePrinters must fill printerNames before createPrinterPanel wraps
	 * it, and the printer page size and resolution boxes only exist once that panel is built.
	 */
	private void layoutContent(){
		getContentPane().setForeground(Color.black);

		populatePrinters();
		JPanel pageSetupPanel = createPageSetupPanel();
		JPanel printerPanel = createPrinterPanel();
      JPanel scalePanel = createScalePanel();
		JPanel buttonPanel = createButtonPanel();
		Box verticalBox = new Box(BoxLayout.Y_AXIS);
		verticalBox.add(pageSetupPanel);
		verticalBox.add(scalePanel);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridLayout(0, 2));
		mainPanel.add(verticalBox);
		mainPanel.add(printerPanel);
		// Items added here fire PrinterPageSizeListener, which does nothing because "same as
		// printer" is not yet checked.
		populatePrinterPageSizes(printService);
		populateResolutions(printService);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

	}

	/**
	 * With no layout, the fields keep their defaults and the widgets their initial state.
	 */
	private void loadFromPageLayout(){
		if (pageLayout == null)
			return;
		// Replaces the static service chosen in populatePrinters, although printerBox keeps the
		// list it was built with.
		printService = pageLayout.getPrintService();
		printableArea = pageLayout.getTemplate().getPage().getPrintableArea();
		Page page = pageLayout.getTemplate().getPage();
		orientation = page.getOrientation();
		if (page.getOrientation() == OrientationRequested.PORTRAIT){
		
			portraitButton.setSelected(true);
			printerPortraitButton.setSelected(true);
		}
		else {
			landscapeButton.setSelected(true);
			printerLandscapeButton.setSelected(true);
		}
		pageWidth = page.getWidth();
		widthField.setText(Double.toString(pageWidth));
		pageHeight = page.getHeight();
		heightField.setText(Double.toString(pageHeight));
		unit = page.getSize().getUnit();
		unitBox.setSelectedItem(Page.getUnitInString(unit));
		pageSizeName = page.getPageSizeName();
		// The layout's size is inserted at the top if missing, so that it can be selected; if the
		// selection changes, PageSizeListener recomputes pageWidth and pageHeight from the size
		// name and rewrites both fields.
		addPageSizeItem(pageSizeName);
		pageSizeBox.setSelectedItem(pageSizeName);
		printerXMargin = page.getPrinterXMargin();
		printerYMargin = page.getPrinterYMargin();
		printerMarginVisible = page.isPrinterMarginVisible();
		if (page.isPrinterMarginVisible())
			showMarginsBox.setSelected(true);
		else
			showMarginsBox.setSelected(false);
		scaleElementsBox.setSelected(page.isScaleElements());
	}

	private JPanel createPageSetupPanel() {
		JPanel mapSizePanel = new JPanel();
		sameAsPrinterBox = new JCheckBox(PageLayout.getResourceText("PageSetup_SameAsPrinter"));
		sameAsPrinterBox.addActionListener(new SameAsPrinterListener());
		pageSizeLabel = new JLabel(PageLayout.getResourceText("PageSetup_StandardPageSizes"));
		pageSizeLabel.setForeground(getForeground());
		// Must run before pageSizeBox is built from pageSizeItems, and only once, since a second
		// call would list every size twice.
		populatePageSizes();
		pageSizeBox = new JComboBox(pageSizeItems);
		pageSizeBox.addItemListener(new PageSizeListener());

		JLabel widthLabel = new JLabel(PageLayout.getResourceText("PageSetup_Page_Width"));
		widthLabel.setForeground(getForeground());
		widthField = new JTextField(15);
		widthField.setEditable(true);

		unitBox = new JComboBox(unitNames);

		JLabel heightLabel = new JLabel(PageLayout.getResourceText("PageSetup_Page_Height"));
		heightLabel.setForeground(getForeground());
		heightField = new JTextField(15);
		heightField.setEditable(true);

		KeyListener dimensionKeyListener = new DimensionKeyListener();
		unitBox.addItemListener(new UnitListener());
		widthField.addKeyListener(dimensionKeyListener);
		heightField.addKeyListener(dimensionKeyListener);

		orientationLabel = new JLabel(PageLayout.getResourceText("PageSetup_Page_Orientation"));
		orientationLabel.setForeground(getForeground());

		portraitButton = new JRadioButton(PageLayout.getResourceText("PageSetup_Portrait"));
		landscapeButton = new JRadioButton(PageLayout.getResourceText("PageSetup_Landscape"));
		portraitButton.setActionCommand("portrait");
		landscapeButton.setActionCommand("landscape");
		ActionListener orientationListener = new OrientationListener();
		portraitButton.addActionListener(orientationListener);
		landscapeButton.addActionListener(orientationListener);
		pageOrientationGroup.add(portraitButton);
		pageOrientationGroup.add(landscapeButton);
		
		mapSizePanel.setLayout(gridBagLayout);
		mapSizePanel.add(pageSizeLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 10, 0, 13), 3, 7));
		mapSizePanel.add(pageSizeBox, new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 15), 188, 3));
		mapSizePanel.add(widthLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 10, 0, 24), 35, 5));
		mapSizePanel.add(widthField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 8, 0, 0), 36, 3));
		mapSizePanel.add(unitBox, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(14, 6, 0, 15), -17, 2));
		mapSizePanel.add(heightLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 54, 6));
		mapSizePanel.add(heightField, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 0, 0), 37, 1));
		mapSizePanel.add(orientationLabel, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 10, 0, 10), 29, 8));
		mapSizePanel.add(portraitButton, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 2, 0), 64, -3));
		mapSizePanel.add(landscapeButton, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 39, 2, 15), 51, -2));
		// Added last but placed in row 0, so the check box appears above the standard page size
		// list.
		mapSizePanel.add(sameAsPrinterBox, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13, 10, 0, 14), 9, -1));

      setTitledBorder(mapSizePanel, PageLayout.getResourceText("PageSetup_MapSizePane_Title"));
		return mapSizePanel;
	}

	private JPanel createPrinterPanel(){
		JPanel printerPanel = new JPanel();
		JLabel printerLabel = new JLabel(PageLayout.getResourceText("PageSetup_Printer_Name"));
		printerLabel.setForeground(getForeground());
		printerBox = new JComboBox(printerNames);
		printerBox.addItemListener(new PrinterNameListener());

		JLabel pageSizeLabel = new JLabel(PageLayout.getResourceText("PageSetup_Printer_PageSize"));
		pageSizeLabel.setForeground(getForeground());
		printerPageSizeBox = new JComboBox();
		printerPageSizeBox.addItemListener(new PrinterPageSizeListener());

		JLabel orientationLabel = new JLabel(PageLayout.getResourceText("PageSetup_Page_Orientation"));
		orientationLabel.setForeground(getForeground());

		printerPortraitButton = new JRadioButton(PageLayout.getResourceText("PageSetup_Portrait"));
		printerLandscapeButton = new JRadioButton(PageLayout.getResourceText("PageSetup_Landscape"));
		printerPortraitButton.setActionCommand("portrait");
		printerLandscapeButton.setActionCommand("landscape");
		PrinterOrientationListener orientationListener = new PrinterOrientationListener();
		printerPortraitButton.addActionListener(orientationListener);
		printerLandscapeButton.addActionListener(orientationListener);
		// Portrait is the printer orientation until loadFromPageLayout selects the page's own.
		printerPortraitButton.setSelected(true);
		printerOrientationGroup.add(printerPortraitButton);
		printerOrientationGroup.add(printerLandscapeButton);

		JLabel resolutionLabel = new JLabel(PageLayout.getResourceText("PageSetup_Printer_Resolution"));
		resolutionLabel.setForeground(getForeground());
		resolutionBox = new JComboBox();
		printerPanel.setLayout(gridBagLayout);
		printerPanel.add(printerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 9, 0, 65), 55, 7));
		printerPanel.add(pageSizeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 9, 0, 67), 25, 5));
		printerPanel.add(orientationLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 9, 0, 12), 50, 9));
		printerPanel.add(printerPortraitButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 9, 0, 76), 10, 0));
		printerPanel.add(resolutionLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 9, 0, 0), 52, 7));
		printerPanel.add(printerLandscapeButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 17, 0, 36), 0, 0));
		printerPanel.add(printerBox, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 9, 0, 15), 174, 4));
		printerPanel.add(printerPageSizeBox, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 9, 0, 12), 172, 4));
		printerPanel.add(resolutionBox, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 9, 23, 12), 173, 4));

      setTitledBorder(printerPanel, PageLayout.getResourceText("PageSetup_Printer_Setup"));
		return printerPanel;
	}

	private JPanel createScalePanel(){
      JPanel panel = new JPanel();
      panel.setLayout(new GridLayout(2, 1));

      // Initialize the check boxes
      showMarginsBox = new JCheckBox(PageLayout.getResourceText("PageSetup_Printer_ShowMargins"));
		// Enabled only while "same as printer" is checked; SameAsPrinterListener switches it.
		showMarginsBox.setEnabled(false);

      JLabel scaleLine1 = new JLabel(PageLayout.getResourceText("PageSetup_Scale_Elements_1"));
      scaleLine1.setForeground(getForeground());
		// Clicking either line of label text toggles the check box; the field is read at click
		// time, so it being created further down is no problem.
		scaleLine1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				scaleElementsBox.setSelected(!scaleElementsBox.isSelected());
			}
		});

      JLabel scaleLine2 = new JLabel(PageLayout.getResourceText("PageSetup_Scale_Elements_2"));
      scaleLine2.setForeground(getForeground());
		scaleLine2.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				scaleElementsBox.setSelected(!scaleElementsBox.isSelected());
			}
		});

		scaleElementsBox = new JCheckBox();

		JPanel labelPanel = new JPanel();
      labelPanel.setLayout(new GridLayout(2,1));
      labelPanel.add(scaleLine1);
      labelPanel.add(scaleLine2);
		
		Box mapSetupBox = new Box(BoxLayout.X_AXIS);
      mapSetupBox.add(scaleElementsBox);
      mapSetupBox.add(labelPanel);

      panel.add(mapSetupBox);
      panel.add(showMarginsBox);

      // Set the titled border
      setTitledBorder(panel, PageLayout.getResourceText("PageSetup_MapSetup"));

		return panel;

	}
					
	private JPanel createButtonPanel(){
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(PageLayout.getResourceText("PageSetup_OK"));
		JButton cancelButton = new JButton(PageLayout.getResourceText("PageSetup_Cancel"));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// For "600 x 600 dpi" the tokens are 600, x, 600 and dpi, so x and y become 600
				// and 600.
				StringTokenizer st = new StringTokenizer((String)resolutionBox.getSelectedItem());
				try {
					int x = Integer.valueOf(st.nextToken()).intValue();
					st.nextToken(); // the "x", not the word "dpi"
					int y = Integer.valueOf(st.nextToken()).intValue();
					pageLayout.setPrintSize(new int[]{x, y});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both tests compare references. A new size or printer copies every working field
				// onto the page; otherwise only orientation and unit are written when they differ,
				// along with scaling, margins and printable area.
				if (pageSizeName != pageLayout.getTemplate().getPage().getPageSizeName()
					|| pageLayout.getPrintService() != printService) {
					Page page = pageLayout.getPage();
					page.setPageSizeName(pageSizeName);
					page.setUnit(unit);
					page.setPrintableArea(printableArea);
					page.setOrientation(orientation);
					page.setPrinterMargin(printerXMargin, printerYMargin, unit);
					page.setPrinterMarginVisible(printerMarginVisible);
					page.setScaleElements(scaleElementsBox.isSelected());
				}
				else {
					if (orientation != pageLayout.getTemplate().getPage().getOrientation())
						pageLayout.getTemplate().getPage().setOrientation(orientation);
					pageLayout.getTemplate().getPage().setScaleElements(scaleElementsBox.isSelected());
					pageLayout.getTemplate().getPage().setPrinterMarginVisible(printerMarginVisible);
					pageLayout.getTemplate().getPage().setPrinterMargin(printerXMargin, printerYMargin,unit);
					pageLayout.getTemplate().getPage().setPrintableArea(printableArea);
					if (unit != pageLayout.getTemplate().getPage().getSize().getUnit())
						pageLayout.getTemplate().getPage().setUnit(unit);
				}
				pageLayout.setPrintService(printService);
				// Applied after both branches, so the check box decides whether the margins are
				// shown.
				pageLayout.getTemplate().getPage().setPrinterMarginVisible(showMarginsBox.isSelected());
				setVisible(false);
				getPageLayout().redraw();
			}
		});
		// Hides without touching the layout; the working fields, including the static service,
		// margins and area, keep any edits.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});
		return buttonPanel;
	}

	/**
	 * Returns the first service whose name matches exactly, or null when none does.
	 */
	private PrintService findPrintService(String printerName) {
		PrintService[] services = PrintServiceLocator.getAllPrinterServices();
		for (int i = 0; i < services.length; i++) {
			if (printerName.equals(services[i].getName()))
				return services[i];
		}
		return null;
	}
				
	/**
	 * Drops everything past two decimals toward zero: 27.946 gives 2794.6, then 2794, then 27.94;
	 * -1.239 gives -1.23.
	 */
	private double roundToHundredths(double value) {
		value *= 100;
		value = (int)value;
		value = value/100;
		return value;
	}

	private void setTitledBorder(JPanel panel, String title) {
		Border titledBorder = BorderFactory.createTitledBorder(etchedBorder, title, TitledBorder.LEFT, TitledBorder.TOP);
		panel.setBorder(titledBorder);
	}

	/**
	 * The fields show the swapped values cut to two decimals, while pageWidth and pageHeight keep
	 * full precision.
	 */
	private void swapWidthAndHeight() {
		widthField.setText(Double.toString(roundToHundredths(pageHeight)));
		heightField.setText(Double.toString(roundToHundredths(pageWidth)));
		double temp = pageWidth;
		pageWidth = pageHeight;
		pageHeight = temp;
	}

	private void swapMargins() {
		float tempX = printerXMargin;
		printerXMargin = printerYMargin;
		printerYMargin = tempX;
	}

	/**
	 *  this method is called after changing the selected pagesize or after
	 *  changing the map print size.
	 *  it also sets the printerXMargin and printerYMargin
	 */
	private void selectPageSize(String sizeName) {
		// An unknown name, or one without a page size, leaves every field unchanged.
		PageSizeName name = PageSizeName.getPageSizeName(sizeName);
		if (name == null || name.getPageSize() == null)
			return;
		// Sizes come back in the current unit as {width, height}; landscape swaps them, so {8.5,
		// 11} would give a width of 11 and a height of 8.5.
		float[] dimensions = name.getPageSize().getSize(unit);
		if (orientation == OrientationRequested.PORTRAIT) {
			pageWidth = roundForDisplay(dimensions[0]);
			pageHeight = roundForDisplay(dimensions[1]);
		}
		else {
			pageWidth = roundForDisplay(dimensions[1]);
			pageHeight = roundForDisplay(dimensions[0]);
		}

		// When the selection below changes, PageSizeListener runs and rewrites these fields with
		// its own values.
		widthField.setText(Double.toString(roundToHundredths(pageWidth)));
		heightField.setText(Double.toString(roundToHundredths(pageHeight)));
		addPageSizeItem(name);
		pageSizeBox.setSelectedItem(name);
		pageSizeName = name;
		// The margins and area follow the chosen size only when the printer can report them.
		applyPrintableArea(name);
	}

	/**
	 * Entries are matched by their text. found stays true only when no entry has the same text,
	 * and then the name is inserted at the top, so repeated calls with one name add it once.
	 */
	private void addPageSizeItem(PageSizeName pageName) {
		int count = pageSizeBox.getItemCount();
		boolean found = true;
		String nameString = pageName.toString();
		for (int i = 0; i < count; i++) {
			Object item = pageSizeBox.getItemAt(i);
			if (item.toString().equals(nameString)) {
				found = false;
				break;
			}
		}
		if (found)
			pageSizeBox.insertItemAt(pageName, 0);
	}

	/**
	 * When the size has no media name, the service is null or the locator returns no area, the
	 * margins and printableArea keep their previous values.
	 */
	private void applyPrintableArea(PageSizeName name) {
		if (name.getMediaSizeName() != null && printService != null) {
			MediaPrintableArea area = PrintServiceLocator.getMediaPrintableArea(printService, name.getMediaSizeName());
			if (area != null) {
				// Margins are read in inches and kept in the selected unit, with x and y swapped in
				// landscape.
				printerXMargin = (float)PageSize.getLengthInUnit(area.getX(MediaPrintableArea.INCH), Page.getUnitInInt(Page.INCHES), unit);
				printerYMargin = (float)PageSize.getLengthInUnit(area.getY(MediaPrintableArea.INCH), Page.getUnitInInt(Page.INCHES), unit);
				if (orientation == OrientationRequested.LANDSCAPE)
					swapMargins();
				printableArea = area;
			}
		}
	}

	

	/**
	 * Rounds half up to a number of decimals that falls as the value grows, about six significant
	 * digits: 27.94 stays 27.94, 8.5000004 becomes 8.5, and 12345.67 becomes 12345.7. Values of
	 * 100000 or more come back unchanged.
	 */
	private double roundForDisplay(double value) {
		if (value < 10) {
			value *= 100000;
			value = (int)(value + .5);
			return value / 100000;
		}
		if (value < 100) {
			value *= 10000;
			value = (int)(value + .5);
			return value / 10000;
		}
		if (value < 1000) {
			value *= 1000;
			value = (int)(value + .5);
			return value / 1000;
		}
		if (value < 10000) {
			value *= 100;
			value = (int)(value + .5);
			return value / 100;
		}
		if (value < 100000) {
			value *= 10;
			value = (int)(value + .5);
			return value / 10;
		}
		return value;
	}




	/**
	 * Checking the box makes the map page follow the printer: the page size and orientation
	 * controls are locked, the printer orientation is copied, and the printer's page size is
	 * applied. Unchecking unlocks them and reapplies the size in pageSizeBox.
	 */
	private class SameAsPrinterListener implements ActionListener {
		public void actionPerformed(ActionEvent evt){
			JCheckBox sameAsPrinter = (JCheckBox)evt.getSource();
			if (sameAsPrinter.isSelected()) {
				pageSizeBox.setEnabled(false);
				pageSizeLabel.setEnabled(false);
				orientationLabel.setEnabled(false);
				portraitButton.setEnabled(false);
				landscapeButton.setEnabled(false);
				// setSelected fires no action event, so OrientationListener does not swap
				// anything; orientation is set directly below and selectPageSize derives width and
				// height from it.
				portraitButton.setSelected(printerPortraitButton.isSelected());
				landscapeButton.setSelected(printerLandscapeButton.isSelected());
				if (landscapeButton.isSelected())
					orientation = OrientationRequested.LANDSCAPE;
				else orientation = OrientationRequested.PORTRAIT;
				showMarginsBox.setEnabled(true);
				// printerPageSizeBox holds strings, which selectPageSize looks up by name.
				selectPageSize((String)printerPageSizeBox.getSelectedItem());
			}
			else {
				pageSizeBox.setEnabled(true);
				pageSizeLabel.setEnabled(true);
				orientationLabel.setEnabled(true);
				portraitButton.setEnabled(true);
				landscapeButton.setEnabled(true);
				showMarginsBox.setEnabled(false);
				// Goes by the text of the selected name, so the map page size, margins and area
				// are recomputed for the current orientation and unit.
				selectPageSize(pageSizeBox.getSelectedItem().toString());
			}
		}
	}
			

	/**
	 * A combo box reports both the deselected and the newly selected item; the selection event
	 * comes last, so its size is the one left in pageSizeName and the fields.
	 */
	private class PageSizeListener implements ItemListener {
		public void itemStateChanged(ItemEvent evt) {
			PageSizeName pageName = (PageSizeName)evt.getItem();
			pageSizeName = pageName;
			// A temporary Page gives the width and height for the current orientation and unit;
			// the margins and printable area are not changed here.
			Page tempPage = new Page(pageSizeName);
			tempPage.setOrientation(orientation);
			tempPage.setUnit(unit);
			pageWidth = roundForDisplay(tempPage.getWidthInUnit(unit));
			pageHeight = roundForDisplay(tempPage.getHeightInUnit(unit));
			widthField.setText(Double.toString(pageWidth));
			heightField.setText(Double.toString(pageHeight));
		}
	}

	private class DimensionKeyListener implements KeyListener {
		public void keyTyped(KeyEvent evt) {
		}
		public void keyPressed(KeyEvent evt) {
		}
		public void keyReleased(KeyEvent evt) {
		}
	}

	/**
	 * Converts the lengths from the unit in force to the event's unit; unit is updated only after
	 * all four conversions, since each one needs the old code as its source.
	 */
	private class UnitListener implements ItemListener {
		public void itemStateChanged(ItemEvent evt) {
			pageWidth = PageSize.getLengthInUnit(pageWidth, unit, Page.getUnitInInt((String)evt.getItem()));
			// Example: a width of 8.5 changed from inches to centimetres shows the converted value
			// cut to two decimals, while pageWidth keeps full precision.
			widthField.setText(Double.toString(roundToHundredths(pageWidth)));
			pageHeight = PageSize.getLengthInUnit(pageHeight, unit, Page.getUnitInInt((String)evt.getItem()));
			heightField.setText(Double.toString(roundToHundredths(pageHeight)));
			printerXMargin = (float)PageSize.getLengthInUnit(printerXMargin, unit, Page.getUnitInInt((String)evt.getItem()));
			printerYMargin = (float)PageSize.getLengthInUnit(printerYMargin, unit, Page.getUnitInInt((String)evt.getItem()));
			unit = Page.getUnitInInt((String)evt.getItem());
		}
	}

	/**
	 * Width with height and the margins are swapped only when the orientation actually changes, so
	 * clicking the already selected button changes nothing; a 8.5 by 11 page turned to landscape
	 * becomes 11 by 8.5.
	 */
	private class OrientationListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			ButtonModel model = pageOrientationGroup.getSelection();
			if (model.getActionCommand() == "portrait") {
				if (orientation == OrientationRequested.PORTRAIT)
					return;
				swapWidthAndHeight();
				swapMargins();
				orientation  = OrientationRequested.PORTRAIT;
				return;
			}
			if (orientation != OrientationRequested.LANDSCAPE) {
				swapWidthAndHeight();
				swapMargins();
				orientation = OrientationRequested.LANDSCAPE;
			}
		}
	}

	/**
	 * A new printer page size affects the map page only while "same as printer" is checked.
	 */
	private class PrinterPageSizeListener implements ItemListener {
		public void itemStateChanged(ItemEvent evt) {
			if (sameAsPrinterBox.isSelected()) {
				String sizeName = (String)evt.getItem();
				selectPageSize(sizeName);
			}
		}
	}

	/**
	 * Acts only while "same as printer" is checked: it swaps dimensions and margins when the
	 * orientation changes, then mirrors the choice on the map page buttons, whose setSelected
	 * fires no action event.
	 */
	private class PrinterOrientationListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			ButtonModel model = printerOrientationGroup.getSelection();
			if (sameAsPrinterBox.isSelected()) {
				if (model.getActionCommand() == "portrait") {
					if (orientation != OrientationRequested.PORTRAIT) {
						swapWidthAndHeight();
						swapMargins();
						orientation  = OrientationRequested.PORTRAIT;
					}
					portraitButton.setSelected(true);
					return;
				}
				if (orientation != OrientationRequested.LANDSCAPE) {
					swapWidthAndHeight();
					swapMargins();
					orientation = OrientationRequested.LANDSCAPE;
				}
				landscapeButton.setSelected(true);
			}
		}
	}

	/**
	 * A name with no matching service keeps the previous static service, but both lists are still
	 * refilled from that service.
	 */
	private class PrinterNameListener implements ItemListener {
		public void itemStateChanged(ItemEvent evt){
			if (findPrintService(evt.getItem().toString()) != null)
				printService = findPrintService(evt.getItem().toString());
			// Refilling fires PrinterPageSizeListener, so with "same as printer" checked the map
			// page size follows the new printer's list.
			populatePrinterPageSizes(printService);
			populateResolutions(printService);
		}
	}
}
