/*
 * Lets the user export a map or a page layout to a file through the Java print service API. When
 * the class loads, the static block asks StreamPrintServiceFactory which output formats a pageable
 * can be streamed to. For each such format it registers a file filter class, its extension and its
 * display name. Each dialog then builds a file chooser from those filter classes, plus a format
 * combo that drives the chooser's selected filter, page width and height fields, and an
 * orientation combo. On OK the handler checks the sizes, corrects the file extension, asks before
 * overwriting, hides the dialog and hands size, orientation and name to ExportMapToFile or
 * ExportLayoutToFile.
 */
package com.esri.mo2.ui.dlg;

import com.esri.mo2.map.prt.BaseExportToFile;
import com.esri.mo2.map.prt.ExportMapToFile;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.lyt.ExportLayoutToFile;
import com.esri.mo2.ui.lyt.Page;
import com.esri.mo2.ui.lyt.PageLayout;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * ExportToFileDialog is a simplified UI for exporting a map/layout to a file
 * using PrintService.
 */
public class ExportToFileDialog extends JDialog{

	/**
	 * These labels are also the orientation combo's items, and parseOrientation and the
	 * orientation listener compare against them by equals. The selected string alone therefore
	 * decides the orientation sent to the exporter.
	 */
	private final static String landscapeLabel = Resource.getBundleText("UIDLGLandScape"); //$NON-NLS-1$
	private final static String portraitLabel = Resource.getBundleText("UIDLGPortrait"); //$NON-NLS-1$
	private final static String reverseLandscapeLabel = Resource.getBundleText("UIDLGReverse_LandScape"); //$NON-NLS-1$

	final static String outputFileLabel = Resource.getBundleText("UIDLGOutputFile"); //$NON-NLS-1$
	
	/**
	 * This is the export target. setMap and setPageLayout each clear the other field, so at most
	 * one of map and _pageLayout is non-null; both stay null until a setter gets a non-null
	 * argument.
	 */
	private Map map;
	private PageLayout _pageLayout;

	private JComboBox formatCombo;
	private JComboBox orientationCombo;
	private JTextField widthField;
	private JTextField heightField;
	/**
	 * Holds the output path. fixFileExtension rewrites it to an absolute path ending in the
	 * selected filter's extension.
	 */
	private JTextField fileNameField;

	private JFileChooser fileChooser;

	private JButton okButton;
	private JButton closeButton;

	/**
	 * The orientation the width and height fields currently reflect. It starts as landscape to
	 * match the combo's first item and the default fields, whose width is larger than their
	 * height.
	 */
	private String previousOrientation = landscapeLabel;

    /**
     * Display names of the formats found at class load, in registration order. They are the format
     * combo's items, and the array is empty when no factory was found.
     */
    private static Object[] formatNames;
    /**
     * Maps a filter class name to the extension fixFileExtension appends. It is keyed by name so
     * the class of a filter instance can be looked up directly.
     */
    private static HashMap extensionByFilterClass = new HashMap();
    /**
     * Maps a filter class name to the format name the format combo shows for it.
     */
    private static HashMap formatByFilterClass = new HashMap();
    /**
     * Filter classes in registration order (gif, ps, png, jpeg, jpg, pcl, pdf, each only if
     * available). buildDialog makes a new instance of each one for every dialog.
     */
    private static LinkedList fileFilterClasses = new LinkedList();
    
    static final String gifExtension = "gif";
    static final String psExtension = "ps";
    static final String pngExtension = "png";
    static final String jpegExtension = "JPEG";
    static final String jpgExtension = "JPG";
    static final String pclExtension = "pcl";
    static final String pdfExtension = "pdf";

    
    private static String fileDialogTitle;
    private static String fileDialogMessage;

    /**
     * Cached filter classes. The ternaries in the static block load each one at most once, and a
     * field stays null when its format has no factory.
     */
    static Class gifFilterClass;
    static Class psFilterClass;
    static Class pngFilterClass;
    static Class jpegFilterClass;
    static Class jpgFilterClass;
    static Class pclFilterClass;
    static Class pdfFilterClass;

    /**
     * Shared by all dialogs. When true, buildDialog installs only the first filter,
     * confirmOverwrite prompts at most once, and the OK handler goes on to a layout export after a
     * map export. buildDialog reads it at construction, and the OK path reads it on each click.
     */
    public static boolean firstFilterOnly=false;
    
    static {
    	LinkedList extensions = new LinkedList();
    	LinkedList descriptions = new LinkedList();
    	
    	StreamPrintServiceFactory[] factories;
    	// A factory found for this input flavor can render a Pageable into bytes of the MIME type
    	// queried below.
    	DocFlavor flavor =  DocFlavor.SERVICE_FORMATTED.PAGEABLE;
    	
    	
    	// gif	
    	factories =  StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, DocFlavor.BYTE_ARRAY.GIF.getMimeType());    	
    	// A format is offered only when at least one factory produces its MIME type.
    	// descriptions.getLast() on the following lines is the description just added here.
    	if (factories.length>0 ) { descriptions.add(BaseExportToFile.getFileTypeDesc(DocFlavor.BYTE_ARRAY.GIF.getMimeType()));        	 extensions.add(  gifExtension);         	 	
    		extensionByFilterClass.put(((gifFilterClass==null)?gifFilterClass=loadClass("com.esri.mo2.ui.dlg.GifFileFilter"):gifFilterClass).getName(), gifExtension);
    		formatByFilterClass.put(gifFilterClass.getName(), descriptions.getLast());
    		fileFilterClasses.add((gifFilterClass==null)?gifFilterClass=loadClass("com.esri.mo2.ui.dlg.GifFileFilter") : gifFilterClass);
    	}
    	
    	// ps
    	factories =  StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType()); 
    	if (factories.length>0 ) {  descriptions.add(BaseExportToFile.getFileTypeDesc(DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType()));        	 extensions.add( psExtension);        	     
    		extensionByFilterClass.put(((psFilterClass==null)?psFilterClass=loadClass("com.esri.mo2.ui.dlg.PsFileFilter"):psFilterClass).getName(), psExtension);
    		formatByFilterClass.put(psFilterClass.getName(), descriptions.getLast());
    		fileFilterClasses.add((psFilterClass==null)? psFilterClass=loadClass("com.esri.mo2.ui.dlg.PsFileFilter") : psFilterClass);  		
    	}
    	
    	//"png"	
    	factories =  StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, DocFlavor.BYTE_ARRAY.PNG.getMimeType());   	
    	if (factories.length>0 ) {     		descriptions.add(BaseExportToFile.getFileTypeDesc(DocFlavor.BYTE_ARRAY.PNG.getMimeType()));        	 extensions.add( pngExtension);    	   
    		extensionByFilterClass.put(((pngFilterClass==null)?pngFilterClass=loadClass("com.esri.mo2.ui.dlg.PngFileFilter"):pngFilterClass).getName(), pngExtension);
    		formatByFilterClass.put(pngFilterClass.getName(), descriptions.getLast());
    		fileFilterClasses.add((pngFilterClass==null)? pngFilterClass=loadClass("com.esri.mo2.ui.dlg.PngFileFilter") : pngFilterClass);  		
    	}
    	
    	//"jpeg" "jpg" 
    	factories =  StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, DocFlavor.BYTE_ARRAY.JPEG.getMimeType());   	
    	// JPEG adds one description but two extensions and two filter classes, both mapped to that
    	// same description. The combo therefore shows JPEG once while the chooser gets two
    	// filters.
    	if (factories.length>0 ) {     		descriptions.add(BaseExportToFile.getFileTypeDesc(DocFlavor.BYTE_ARRAY.JPEG.getMimeType()));  extensions.add( jpegExtension); extensions.add( jpgExtension);      // jpeg vs jpg
    		extensionByFilterClass.put(((jpegFilterClass==null)?jpegFilterClass=loadClass("com.esri.mo2.ui.dlg.JpegFileFilter"):jpegFilterClass).getName(), jpegExtension);
    		formatByFilterClass.put(jpegFilterClass.getName(), descriptions.getLast());
    		extensionByFilterClass.put(((jpgFilterClass==null)?jpgFilterClass=loadClass("com.esri.mo2.ui.dlg.JpgFileFilter"):jpgFilterClass).getName(), jpgExtension);
    		formatByFilterClass.put(jpgFilterClass.getName(), descriptions.getLast());
    		fileFilterClasses.add((jpegFilterClass==null)? jpegFilterClass=loadClass("com.esri.mo2.ui.dlg.JpegFileFilter") : jpegFilterClass);
    		fileFilterClasses.add((jpgFilterClass==null)? jpgFilterClass=loadClass("com.esri.mo2.ui.dlg.JpgFileFilter") : jpgFilterClass); 			
    	}
    	
    	//"pcl"
    	factories =  StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, DocFlavor.BYTE_ARRAY.PCL.getMimeType());   	
    	if (factories.length>0 ) {     		descriptions.add(BaseExportToFile.getFileTypeDesc(DocFlavor.BYTE_ARRAY.PCL.getMimeType()));        	 extensions.add( pclExtension);       	
    		extensionByFilterClass.put(((pclFilterClass==null)?pclFilterClass=loadClass("com.esri.mo2.ui.dlg.PclFileFilter"):pclFilterClass).getName(), pclExtension);
    		formatByFilterClass.put(pclFilterClass.getName(), descriptions.getLast());
    		fileFilterClasses.add((pclFilterClass==null)? pclFilterClass=loadClass("com.esri.mo2.ui.dlg.PclFileFilter") : pclFilterClass);  		
    	}
    	
    	//"pdf"   
    	factories =  StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, DocFlavor.BYTE_ARRAY.PDF.getMimeType());   	
    	if (factories.length>0 ) {     		descriptions.add(BaseExportToFile.getFileTypeDesc(DocFlavor.BYTE_ARRAY.PDF.getMimeType()));        	 extensions.add( pdfExtension); 	
    		extensionByFilterClass.put(((pdfFilterClass==null)?pdfFilterClass=loadClass("com.esri.mo2.ui.dlg.PdfFileFilter"):pdfFilterClass).getName(), pdfExtension);
    		formatByFilterClass.put(pdfFilterClass.getName(), descriptions.getLast());
    		fileFilterClasses.add((pdfFilterClass==null)? pdfFilterClass=loadClass("com.esri.mo2.ui.dlg.PdfFileFilter") : pdfFilterClass);  		
    	}
    	
    	
    	// The array is built after all lookups, so its order matches the registration order above.
    	formatNames = descriptions.toArray();
    	
    	StringBuffer fileTypeDesc = new StringBuffer();
    	    fileTypeDesc.append("(");
    	    for (int i = 0; i < extensions.size(); i++){  fileTypeDesc.append("*."+extensions.get(i));if ( (i < descriptions.size()-1) ) {fileTypeDesc.append(", ");} }
    	    fileTypeDesc.append(")");
    	    
    	    // Title and message of the overwrite prompt shown by confirmOverwrite.
    	    fileDialogTitle=Resource.getBundleText("UIDLGFileDialogTitle");
    	    fileDialogMessage=Resource.getBundleText("UIDLGFileDialogMessage1");
    
    } 
    
    

	/**
	 * create ExportToFileDialog
	 */
	public ExportToFileDialog(){
		super();
		// All components are built here, so setMap, setPageLayout, setPageOrientation and
		// setPageSize may be called right after construction. The static tables are already filled
		// by then.
		buildDialog();		
	}

	/**
	 * set map
	 * 
	 * @param map
	 * 
	 */
	public void setMap(Map map) {
		// A null argument is ignored and keeps the current target. A map replaces any layout, so
		// OK exports the map.
		if (map != null) {
			_pageLayout = null;
			this.map = map;
		}
	}

	/**
	 * set page layout
	 * 
	 * @param layout
	 */
	public void setPageLayout(PageLayout layout) {
		if (layout != null) {
			map = null;
			_pageLayout = layout;
			// The dialog takes its orientation and size from the layout's template page, replacing
			// what the user had entered.
			OrientationRequested orientation = _pageLayout.getTemplate().getPage()
			.getOrientation();
			// 0 = landscape, 1 = portrait, 2 = reverse landscape
			if (orientation == OrientationRequested.LANDSCAPE)
				setPageOrientation(PageFormat.LANDSCAPE);
			if (orientation == OrientationRequested.PORTRAIT)
				setPageOrientation(PageFormat.PORTRAIT);
			if (orientation == OrientationRequested.REVERSE_LANDSCAPE)
				setPageOrientation(PageFormat.REVERSE_LANDSCAPE);
			// The size is set after the orientation because switching the combo to or from
			// portrait swaps the fields. With fields at 792 by 612 and a portrait page of 612 by
			// 792, setting the size first would be swapped back to 792 by 612. The (int) casts
			// truncate, so 612.9 points becomes 612.
			double width = _pageLayout.getTemplate().getPage().getWidthInUnit(
					Page.POINTS);
			double height = _pageLayout.getTemplate().getPage().getHeightInUnit(
					Page.POINTS);
			setPageSize(new Dimension((int) width, (int) height));
		}
	}

	/**
	 * set page orientation
	 * 
	 * @param orientation
	 * 
	 */
	public void setPageOrientation(int orientation) {
		// Selecting a different item fires the orientation listener, which may swap width and
		// height. Codes other than the three PageFormat constants leave the combo unchanged.
		if (orientation == PageFormat.LANDSCAPE)
			orientationCombo.setSelectedItem(landscapeLabel);
		if (orientation == PageFormat.PORTRAIT)
			orientationCombo.setSelectedItem(portraitLabel);
		if (orientation == PageFormat.REVERSE_LANDSCAPE)
			orientationCombo.setSelectedItem(reverseLandscapeLabel);
	}

	/**
	 * setPageSize
	 * 
	 * @param pageSize
	 * 
	 */
	public void setPageSize(Dimension pageSize) {
		// Programmatic setText fires no key events, so the OK button state is not recomputed here.
		widthField.setText(Integer.toString(pageSize.width));
		heightField.setText(Integer.toString(pageSize.height));
	}

	/**
	 * buildDialog
	 */
	private void buildDialog() {		
		this.setTitle(Resource.getBundleText("UIDLGTitle"));		
		// The chooser is created before the format combo because selectFormatFilter reads the
		// chooser's filters.
		fileChooser = new JFileChooser();		
		fileChooser.setMultiSelectionEnabled(false);		
		int i=0;
		// The last filter passed to setFileFilter becomes the chooser's selected filter, until
		// selectFormatFilter below selects the format combo's one. With firstFilterOnly set, only
		// the first is installed, and this affects only dialogs built afterwards. A filter that
		// cannot be instantiated is skipped.
		while (i<fileFilterClasses.size()){			
			Class filterClass = (Class)fileFilterClasses.get(i);
			try {
				fileChooser.setFileFilter((FileFilter) filterClass.newInstance());
			} catch (Exception e1) {e1.printStackTrace();}
			i++; if (firstFilterOnly) {break;}			
		}		

		fileNameField = new JTextField(15);
		fileNameField.setFocusable(true);		

		// Starting values in points, wider than tall to agree with landscape, the first
		// orientation item.
		widthField = new JTextField("792"); heightField = new JTextField("612");
		formatCombo = new JComboBox(formatNames);
		// The chosen format selects its file filter, whose extension fixFileExtension gives the
		// file name.
		formatCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {selectFormatFilter(); }  });
		// The item listener fires only on later changes, so this call aligns the chooser with the
		// combo's first format. With no formats the combo has no selection, and the chooser keeps
		// the last filter installed above.
		selectFormatFilter();

		Object[] orientationList = { landscapeLabel, portraitLabel,	reverseLandscapeLabel };
		orientationCombo = new JComboBox(orientationList);

		// OK enablement is recomputed on every key release in any of the three text fields.
		fileNameField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {updateOkButton();  }
		});

		widthField.addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent e) {updateOkButton(); }  });

		heightField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {updateOkButton(); }  });

		orientationCombo.addItemListener(new ItemListener() {
			public void itemSelected(ItemEvent evt) {}
			public void itemStateChanged(ItemEvent evt) {
				// JComboBox fires a deselect and a select event for one change, and both arrive
				// after the new item is already selected. The first swaps the fields and records
				// the new item; the second sees them equal, so each change swaps at most once.
				if (!orientationCombo.getSelectedItem().equals(	previousOrientation)) {
					String newSelOrientation = (String) orientationCombo.getSelectedItem();

					// A swap happens only when portrait is on one side. Landscape 792 by 612
					// becomes portrait 612 by 792, while landscape to reverse landscape keeps the
					// sizes.
					if (previousOrientation.equals(portraitLabel)
							|| newSelOrientation.equals(portraitLabel)) {
						String width = widthField.getText();
						widthField.setText(heightField.getText());
						heightField.setText(width);
					}
					previousOrientation = newSelOrientation;
				}
			}
		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createFieldsPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		pack();
	}

	/**
	 * 
	 * @return JPanel JComponent
	 */
	private JPanel createFieldsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// One constraints object is reused because GridBagLayout stores a copy on each add, so
		// mutating gridx, gridy and gridwidth afterwards doesn't affect components already added.
		GridBagConstraints layoutConstraints = new GridBagConstraints();
		layoutConstraints.anchor = GridBagConstraints.WEST;
		layoutConstraints.fill = GridBagConstraints.BOTH;
		Insets insets = new Insets(5, 5, 5, 5);
		layoutConstraints.insets = insets;

		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.gridwidth = 1;
		panel.add(new JLabel(Resource.getBundleText("UIDLGFileName")), layoutConstraints); //$NON-NLS-1$
		layoutConstraints.gridx = 1;
		layoutConstraints.gridwidth = 1;
		panel.add(fileNameField, layoutConstraints);
		JButton browseButton = new JButton("..."); //$NON-NLS-1$
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				browseFile();
			}
		});
		layoutConstraints.gridx = 2;
		// REMAINDER makes the component the last cell of its row, so the next row starts again at
		// gridx 0.
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(browseButton, layoutConstraints);

		layoutConstraints.gridy = 1;
		layoutConstraints.gridx = 0;
		layoutConstraints.gridwidth = 1;
		panel
				.add(new JLabel(Resource.getBundleText("UIDLGFileFormat")),
						layoutConstraints);
		layoutConstraints.gridx = 1;
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(formatCombo, layoutConstraints);

		layoutConstraints.gridy = 2;
		layoutConstraints.gridx = 0;
		layoutConstraints.gridwidth = 1;
		panel.add(new JLabel(Resource.getBundleText("UIDLGPageWidth")), layoutConstraints); //$NON-NLS-1$
		layoutConstraints.gridx = 1;
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(widthField, layoutConstraints);

		layoutConstraints.gridy = 3;
		layoutConstraints.gridx = 0;
		layoutConstraints.gridwidth = 1;
		panel.add(new JLabel(Resource.getBundleText("UIDLGPageHeight")),
				layoutConstraints); //$NON-NLS-1$
		layoutConstraints.gridx = 1;
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(heightField, layoutConstraints);

		layoutConstraints.gridy = 4;
		layoutConstraints.gridx = 0;
		layoutConstraints.gridwidth = 1;
		panel.add(new JLabel(Resource.getBundleText("UIDLGPageOrientation")),
				layoutConstraints);
		layoutConstraints.gridx = 1;
		layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(orientationCombo, layoutConstraints);

		return panel;
	}

	/**
	 * browseFile
	 */
	private void browseFile() {
		int ret = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();
		// Cancel or a closed chooser leaves the field untouched.
		if (ret == JFileChooser.APPROVE_OPTION) {
			if (file != null) {
				fileNameField.setText(file.getAbsolutePath());
				// The chosen path is corrected to the selected filter's extension. updateOkButton
				// follows because setText triggers no key listener.
				fixFileExtension();
				updateOkButton();
			}
		}
	}
	
	/**
	 * Selects the file filter of the format chosen in the format combo.
	 */
	private void selectFormatFilter() {
		// The chooser's accept-all filter has no entry in formatByFilterClass and is skipped. The
		// first matching filter wins, so for JPEG the jpeg filter, added before the jpg one, is
		// selected. With firstFilterOnly only one filter exists, and choosing any other format
		// matches nothing and leaves the selection as it was.
		FileFilter[] filters = fileChooser.getChoosableFileFilters();
		for (int i = 0; i < filters.length; i++) {
			Object format = formatByFilterClass.get(filters[i].getClass().getName());
			if (format != null && format.equals(formatCombo.getSelectedItem())) {
				fileChooser.setFileFilter(filters[i]);
				return;
			}
		}
	}

	/**
	 * Appends the extension of the selected file filter when the file name
	 * is not accepted by it.
	 */
	private void fixFileExtension() {
		// A name the selected filter accepts is only made absolute. Otherwise everything from the
		// first '.' in the file name onward is dropped and the filter's extension appended, so
		// /out/map.txt with the "pdf" filter becomes /out/map.pdf.
		String name = new File(fileNameField.getText()).getAbsolutePath();
		File file = new File(name);
		if (!fileChooser.getFileFilter().accept(file)) {
			// The search starts after the last separator, so dots in directory names are ignored.
			// For /out/map.v2.txt, dot points at the first '.' of the file name and the result is
			// /out/map.pdf.
			int dot = name.indexOf(".", name.lastIndexOf(File.separatorChar) + 1); //$NON-NLS-1$
			if (dot > 0)
				name = name.substring(0, dot);
			// The extension is looked up by the class name of the currently selected filter.
			name = name+ "."+ //$NON-NLS-1$
			           extensionByFilterClass.get(fileChooser.getFileFilter().getClass().getName() ); 
		}
		fileNameField.setText(name);
	}

	/**
	 * Asks whether an existing file may be overwritten.
	 * 
	 * @return true if the export may go on
	 */
	private boolean confirmOverwrite() {
		// The shared flag is read once, so one prompt sequence keeps a single behavior.
		boolean firstFilterOnly=this.firstFilterOnly;
		String str;
		boolean rc = true;
		// A name with no existing file returns true without prompting. With the flag false, Yes
		// returns true, No selects and focuses the name field and returns false, and closing the
		// prompt asks again while the file exists. With the flag true, it asks once and only No
		// returns false.
		For:
		for (str = fileNameField.getText(), rc = true; new File(str).exists();
				str = fileNameField.getText(), rc = true) {
					int n = JOptionPane.showConfirmDialog(this, fileDialogMessage,
							fileDialogTitle, JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
					if (n == JOptionPane.YES_OPTION) {
						if (!firstFilterOnly){break For; }
					}
					if (n == JOptionPane.NO_OPTION) {
						fileNameField.selectAll();
						fileNameField.requestFocus();
						rc = false;
						if (!firstFilterOnly){return rc;}
					}
					if (firstFilterOnly){ break For;}			
		}
		return rc;
	}

	/**
	 * 
	 * @return JPanel JComponent
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));

		okButton = new JButton(Resource.getBundleText("OK")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				try {
					// The parsed values are discarded; this only checks the text, and the
					// exception message is shown. Text with surrounding spaces passes
					// updateOkButton's trim test but fails here.
					Integer.parseInt(widthField.getText());
					Integer.parseInt(heightField.getText());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(ExportToFileDialog.this, e.getMessage(),
							getTitle(), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Make sure that theFilename has the correct file extension as
				// specified
				// by the fileFilter Description
				fixFileExtension();
				if (confirmOverwrite()) {
					// The dialog is hidden before the export runs on the event thread, so the user
					// never sees it during the export.
					setVisible(false);
					if (map != null) {
						exportMap();
						// With the flag false the map export ends the handler. Otherwise the
						// layout check follows, but the setters keep _pageLayout null whenever map
						// is set.
						if (!firstFilterOnly){return;}
					}
					if (_pageLayout != null) {
						exportLayout();
					}

				}
			}
		});
		// OK stays disabled until updateOkButton finds all three fields non-blank.
		okButton.setEnabled(false);

		closeButton = new JButton(Resource.getBundleText("Close")); //$NON-NLS-1$
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});

		panel.add(okButton);
		panel.add(closeButton);
		return panel;
	}

	/**
	 * updateOkButton
	 */
	private void updateOkButton() {
		// Only blankness after trimming is checked here. Number parsing is left to the OK handler,
		// so "abc" still enables the button.
		boolean okEnabled = true;
		String fileName = fileNameField.getText();
		if (fileName == null || (fileName != null && fileName.trim().equals(""))) //$NON-NLS-1$
			okEnabled = false;
		String width = widthField.getText();
		if (width == null || (width != null && width.trim().equals(""))) //$NON-NLS-1$
			okEnabled = false;
		String height = heightField.getText();
		if (height == null || (height != null && height.trim().equals(""))) //$NON-NLS-1$
			okEnabled = false;
		okButton.setEnabled(okEnabled);
	}

	/**
	 * exportLayout
	 */
	private void exportLayout() {
		// A layout with no elements produces no file and no message, even though the dialog is
		// already hidden.
		if (_pageLayout == null || _pageLayout.getElementCount() == 0) {
			return;
		}
		ExportLayoutToFile proc = new ExportLayoutToFile();
		proc.setPageLayout(_pageLayout);
		// These parses can't fail here because the OK handler validated the same text on the same
		// event.
		int w = Integer.parseInt(widthField.getText());
		int h = Integer.parseInt(heightField.getText());
		Dimension size = new Dimension(w, h);
		proc.setPageSize(size);
		int orientation = parseOrientation((String) orientationCombo
				.getSelectedItem());
		proc.setOrientation(orientation);
		proc.setFileName(fileNameField.getText());
		proc.doIt();
	}

	
	private void exportMap() {
		// Same rule for a map with no layers: nothing is written and nothing is reported.
		if (map == null || map.getLayerCount() == 0) {
			return;
		}
		ExportMapToFile proc = new ExportMapToFile();
		proc.setMap(map);
		int w = Integer.parseInt(widthField.getText());
		int h = Integer.parseInt(heightField.getText());
		Dimension size = new Dimension(w, h);
		proc.setPageSize(size);
		int orientation = parseOrientation((String) orientationCombo
				.getSelectedItem());
		proc.setOrientation(orientation);
		proc.setFileName(fileNameField.getText());
		proc.doIt();
	}

	/**
	 * 
	 * @param name
	 * @return int 0 = landscape, 1 = portrait, 2 = reverse landscape
	 */
	private int parseOrientation(String name) {		
		if (name.equals(landscapeLabel)){			return PageFormat.LANDSCAPE;}
		if (name.equals(portraitLabel)) {			return PageFormat.PORTRAIT;}
		if (name.equals(reverseLandscapeLabel)) {	return PageFormat.REVERSE_LANDSCAPE;}
		// A string matching no label falls back to landscape.
		return PageFormat.LANDSCAPE;	
	}

	// Provides support for getExtension the passed in file/name/path
	// The extension is taken to be all of the characters after the last '.'
	static final String getFileExtension(File f) {
		// The dot is searched in the whole path and the result is lowercased, so out/Map.PDF gives
		// pdf. The result is null when there is no dot, when the dot is the first character (.pdf)
		// or when it is the last (map.).
		String ext = null;
		String s = f.getPath();
		int i = s.lastIndexOf('.');
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}
	
	  /**
	   * A missing class becomes a NoClassDefFoundError with the original exception as cause.
	   * Thrown from the static block, this Error ends initialization, and the dialog class can't
	   * be used.
	   */
	  static Class loadClass(String class_String) {	    try {            return Class.forName(class_String);	    } catch(ClassNotFoundException e) {            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }
	}
	
}
