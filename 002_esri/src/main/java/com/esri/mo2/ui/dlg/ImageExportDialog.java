package com.esri.mo2.ui.dlg;

import com.esri.mo2.map.core.Canvas;
import com.esri.mo2.map.img.BaseImageFileFilter;
import com.esri.mo2.map.img.ImageFileFilter;
import com.esri.mo2.map.img.ImageSupport;
import com.esri.mo2.map.img.ImageWriter;
import com.esri.mo2.map.img.ImageWriterOptionsProvider;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

/**
 * A dialog for exporting an image to a file at a size
 * specified by the user.
 */

public class ImageExportDialog extends JDialog{

  /** The ExportSizePanel for sizing the image */
  private ExportSizePanel exportSizePanel;

  /** The panel for displaying the image */
  private ImagePanel imagePanel;

  /** The scrollPane for the imagePanel */
  private JScrollPane scrollPane;

  /** The button for closing the dialog */
  private JButton closeButton;

  /** The button for initiating the export */
  private JButton exportButton;

  /** The toolbar buttons for zooming the preview */
  private JButton zoomInButton;
  private JButton zoomOutButton;
  private JButton zoomExtentButton;
  private JButton zoom100Button;

  /** The canvas the image is taken from */
  private Canvas canvas;

  /** The image at the export size */
  private BufferedImage mapImage;

  /** The event handler */
  private ExportActionListener actionListener = new ExportActionListener();

  // The default exportName
  private String exportName = "";

  /**
   * Creates a dialog with the specified Canvas and Dimension
   */
  public ImageExportDialog(Canvas canvas, Dimension dim){

    // The size panel has to exist before buildLayout, because the ImagePanel constructor reads its
    // size and createToolBar adds it to the toolbar.
    exportSizePanel = new ExportSizePanel((int) dim.getWidth(), (int) dim.getHeight());

    this.canvas = canvas;

    // mapImage is rendered once at the requested size; the preview and the export both read this
    // same image until Update replaces it.
    mapImage = this.canvas.getImage(dim);

    buildLayout();

  }

  /**
   * Sets up the layout of the dialog
   */
  private void buildLayout(){    

    setTitle(com.esri.mo2.util.Resource.getBundleText("Export_Title"));
    setSize(Integer.parseInt(Resource.getBundleText("Export_DlgWidth")), Integer.parseInt(Resource.getBundleText("Export_DlgHeight")));

    // set the layout of the contentPane
    getContentPane().setLayout(new BorderLayout());

    // add the toolbar to the top of the dialog
    getContentPane().add(createToolBar(), BorderLayout.NORTH); 

    // ImagePanel takes its preferred size from exportSizePanel, and its paint reads scrollPane,
    // which is assigned two lines below.
    this.imagePanel = new ImagePanel();
    this.imagePanel.setImage(this.mapImage);
    this.scrollPane = new JScrollPane(this.imagePanel);
    getContentPane().add(this.scrollPane, BorderLayout.CENTER);

    getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

  }

  /**
   * Updates export image panel with new canvas and size specifications.
   */
  public void updateExportImage(Canvas canvas, Dimension exportDim) {  
    	this.canvas = canvas;
    	this.exportSizePanel.setExportSize(exportDim);
    	this.imagePanel.setPreferredSize(exportDim);
    	this.mapImage = this.canvas.getImage(exportDim);
    	this.imagePanel.setImage(this.mapImage);
    	this.imagePanel.validate();
    	this.scrollPane.setViewportView(this.imagePanel);
    	this.scrollPane.validate();
  }

  /**
   * Creates the toolbars at the top of the dialog
   */
  private JToolBar createToolBar(){

    JToolBar toolbar = new JToolBar();

    toolbar.setFloatable(false);

    // add the buttons and controls
    this.zoomInButton = new JButton(new ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/fixed_zoom_in.gif")));
    this.zoomInButton.setToolTipText(Resource.getBundleText("Actions_Zoom_In"));
    this.zoomInButton.addActionListener(this.actionListener);

    this.zoomOutButton = new JButton(new ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/fixed_zoom_out.gif")));
    this.zoomOutButton.setToolTipText(Resource.getBundleText("Actions_Zoom_Out"));
    this.zoomOutButton.addActionListener(this.actionListener);

    this.zoomExtentButton = new JButton(new ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/zoom_to_whole_page.gif")));
    this.zoomExtentButton.setToolTipText(Resource.getBundleText("Export_TipZoomExtent"));
    this.zoomExtentButton.addActionListener(this.actionListener);

    this.zoom100Button = new JButton(new ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/zoom_to_100_percent.gif")));
    this.zoom100Button.setToolTipText(Resource.getBundleText("Export_TipZoom1to1"));
    this.zoom100Button.addActionListener(this.actionListener);
    // The preview starts at full size, so zoom 100 stays disabled until a zoom step scales it.
    this.zoom100Button.setEnabled(false);

    toolbar.add(this.zoomInButton);
    toolbar.add(this.zoomOutButton);
    toolbar.add(this.zoomExtentButton);
    toolbar.add(this.zoom100Button);
    toolbar.add(this.exportSizePanel);

    return toolbar;

  }

  /**
   * Closes the dialog and requests a garbage collection.
   */
  public void dispose(){    

    // dispose of the dialog
    super.dispose();

    // free the memory held by the images
    System.gc();
    // Both calls only request a collection; the JVM may ignore them.
    Runtime.getRuntime().gc();
   
  }

  /**
   * Creates the bottom panel with buttons
   */
  private JPanel createButtonPanel(){

    // use trailing-aligned layout
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

    this.exportButton = new JButton(Resource.getBundleText("Export_Export"));
    this.exportButton.setToolTipText(Resource.getBundleText("Export_TipExport"));
    this.exportButton.addActionListener(this.actionListener);

    this.closeButton = new JButton(Resource.getBundleText("Close"));
    this.closeButton.addActionListener(this.actionListener);

    panel.add(Box.createHorizontalGlue());
    panel.add(this.exportButton);

    panel.add(this.closeButton);

    return panel;

  }

  /**
   * A JPanel to display a given image
   */
  private class ImagePanel extends JPanel{

    private Image image;

    public ImagePanel(){

      setPreferredSize(exportSizePanel.getExportSize());

    }

    public void paint(Graphics g){

      // fill with the viewport background first
      g.setColor(scrollPane.getViewport().getBackground()); 
      g.fillRect(0, 0, getWidth(), getHeight());

      if (this.image != null){ 
        g.drawImage(this.image, 0, 0, this);         
      }

    }

    public void setImage(Image img){

      this.image = img;

    }

  }

  

  /**
   * Listener for the dialogs buttons and controls
   */
  private class ExportActionListener implements ActionListener{

    // The new width and height from the zoom operations
    private int lastWidth = -1;
    private int lastHeight = -1;

    public void actionPerformed(ActionEvent e){

      // if this is the first call, set lastWidth and lastHeight to the
      // size of the ExportSizePanel
      if ((lastWidth == -1 && lastHeight == -1) || !zoom100Button.isEnabled()){
        // The zoom size is seeded from the export size on the first button event and whenever the
        // unscaled image is shown, so a size changed with Update is used by the next zoom step.
        lastWidth = exportSizePanel.getExportSize().width;
        lastHeight = exportSizePanel.getExportSize().height;
      }

      //if the close button was pressed, dispose of the dialog
      if (e.getSource() == closeButton){
        dispose();
          if (!ExportToFileDialog.firstFilterOnly)
          return;
      }

      // if zoom in, zoom out or zoom extent was pressed
      if (e.getSource() == zoomInButton || e.getSource() == zoomOutButton || e.getSource() == zoomExtentButton){

        // dissable the ExportSizePanel
        exportSizePanel.setEnabled(false);

        // Zoom in and zoom out leave this block through the label, which skips the fit-to-window
        // sizing below. The zoom extent button is the only one that falls through to it.
        computeSize: {

        // if the zoomIn button was pressed
        if (e.getSource() == zoomInButton){

          // increase the lastWidth and lastHeight by 1.5
          lastWidth = (int) (((float)lastWidth) * 1.5f);
          // Each step truncates, so a round trip can lose a pixel: 101 becomes 151 on zoom in, and
          // 151 becomes 100 on zoom out.
          lastHeight = (int) (((float)lastHeight) * 1.5f);

          zoomOutButton.setEnabled(true);

            if (!ExportToFileDialog.firstFilterOnly)
            break computeSize;

        }

        if (e.getSource() == zoomOutButton){

          // decrease lastWidth and lastHeight by 1.5
          lastWidth = (int) (((float)lastWidth) / 1.5f);
          lastHeight = (int) (((float)lastHeight) / 1.5f);

            if (!ExportToFileDialog.firstFilterOnly)
            break computeSize;

        }

          // the zoomExtent button was pressed

          // the amount of white space around the view window
          int marginWidth = 20;

          // if the scrollPane is wider than it is tall
          if (scrollPane.getWidth() > scrollPane.getHeight()){

            // the height is the scrollPane height minus the marginWidth
            this.lastHeight = scrollPane.getHeight() - marginWidth;

            // the width is the parameter height multiplied by the image ratio
            this.lastWidth = (int) ((float) this.lastHeight * exportSizePanel.getRatio());

              // With an 800x500 scroll pane and a ratio of 4/3 this gives 480 high and 640 wide.
              // When the image ratio is wider than the pane's, the width can still exceed the
              // viewport.
              if (!ExportToFileDialog.firstFilterOnly)
                break computeSize;

          }

          // if the scrollpane is higher than it is wide
          if (scrollPane.getWidth() < scrollPane.getHeight()){

            // the width is the scrollPane width minus the marginWidth
            this.lastWidth = scrollPane.getWidth() - marginWidth;

            // the height is the parameter width multipled by the inverse of the ratio
            this.lastHeight = (int) ((float) this.lastWidth / exportSizePanel.getRatio());
              if (ExportToFileDialog.firstFilterOnly) {
                this.lastWidth = scrollPane.getWidth() - marginWidth;
                this.lastHeight = scrollPane.getHeight() - marginWidth;
              }

          }
          else {

            // A square scroll pane lands here and gets both sides set to the pane size minus the
            // margin, without the ratio.
            this.lastWidth = scrollPane.getWidth() - marginWidth;
            this.lastHeight = scrollPane.getHeight() - marginWidth;

          }

        }

        // enable the zoom 100 button
        zoom100Button.setEnabled(true);

        // scale image
        imagePanel.setPreferredSize(new Dimension(this.lastWidth, this.lastHeight));
        // Only the preview is scaled; mapImage keeps the export size, so the written file does not
        // depend on the zoom.
        Image smallImage = mapImage.getScaledInstance(this.lastWidth, this.lastHeight, Image.SCALE_AREA_AVERAGING);
        imagePanel.setImage(smallImage);
        imagePanel.validate();
        scrollPane.setViewportView(imagePanel);
        scrollPane.validate();

        // Zoom out stays enabled only while one more step would leave both sides above 5 pixels.
        // At 9x9 the next step is 6x6, so it stays enabled; at 8x8 the next step is 5x5, so it is
        // disabled.
        int nextWidth = (int) ((float)this.lastWidth / 1.5f);
        int nextHeight = (int) ((float)this.lastHeight / 1.5f);

        if(nextWidth > 5 && nextHeight > 5) {
          zoomOutButton.setEnabled(true);
        } else {
          zoomOutButton.setEnabled(false);
            if (ExportToFileDialog.firstFilterOnly)
                zoomOutButton.setEnabled(true);
        }

          if (!ExportToFileDialog.firstFilterOnly)
          return;

      }

      // if zoom 100 was pressed
      if (e.getSource() == zoom100Button){

        // enable the ExportSizePanel
        exportSizePanel.setEnabled(true);

        // The zoom size goes back to the export size, so the next zoom step starts from full size
        // again.
        this.lastWidth = exportSizePanel.getExportSize().width;
        this.lastHeight = exportSizePanel.getExportSize().height;

        // scale image
        imagePanel.setPreferredSize(exportSizePanel.getExportSize());
        imagePanel.setImage(mapImage);
        imagePanel.validate();
        scrollPane.setViewportView(imagePanel);
        scrollPane.validate();

        // Size editing is enabled only while the unscaled image is shown, because every zoom step
        // disables the size panel.
        zoom100Button.setEnabled(false);

        if (ExportToFileDialog.firstFilterOnly)
           ;
          else 
        
        return;

      }      

      // if the export button was pressed
      if (e.getSource() == exportButton){

        try{

          // create a JFileChooser for selecting the save location and file name
          JFileChooser fc = new JFileChooser(lastDirectory);

          // keep the last directory value between calls
          if (lastDirectory != null){
            // lastDirectory is static, so every instance of this dialog in the JVM shares the last
            // chooser directory.
            fc.ensureFileIsVisible(lastDirectory);
          }

          // add the filefilters
          for(int i=0; i<fileFilters.length; i++) {
            fc.addChoosableFileFilter(fileFilters[i]);
          if (ExportToFileDialog.firstFilterOnly)
            break;
          }
          
          // add the all supported file filter
          fc.addChoosableFileFilter(createAllFormatsFilter());

          // Use custom title
          fc.setDialogTitle(Resource.getBundleText("Export_Export"));

          // Keep loop in display until a non-empty result is returned or
          // Cancel is hit. 
          boolean retry = true;
          File exportFile = null;
          // The chooser is shown again until an accepted name is confirmed. Cancel or close leaves
          // through the return below without writing anything.
          while (retry){
            boolean fileSelected = false;
            int returnVal = fc.showSaveDialog(getDialog());
            if(returnVal == JFileChooser.APPROVE_OPTION){
              lastDirectory = fc.getCurrentDirectory();
              exportFile = fc.getSelectedFile();
              // ensure that there is a valid file extension; if not then ask the user
              if (exportFile.getName().lastIndexOf(".") == -1){
                boolean msg = true;
                // A name without a dot gets the selected filter's default extension. The
                // all-formats filter has no default extension, so choosing it leads to the message
                // instead.
                FileFilter ff = fc.getFileFilter();
                if (ff instanceof ImageFileFilter){
                  ImageFileFilter iff = (ImageFileFilter) ff;
                  String ext = iff.getDefaultExtension();
                  if (ext != null){
                    String absolute = new String(exportFile.getAbsolutePath() + "." + ext);                      
                    exportFile = new File(absolute);
                    msg = false;
                    fileSelected = true;
                  }
                }
                if (msg == true)
                  JOptionPane.showMessageDialog(getDialog(), Resource.getBundleText("Export_ExtensionRequired"));
                if (ExportToFileDialog.firstFilterOnly)
                  fileSelected = true;
              }
              else
                  fileSelected = true;
              if (fileSelected){
                checkFile: {
                  // if the supported file types do not include exportFile's type
                  if (!isSupportedFormat(exportFile)){
                    // An unsupported extension leaves retry true, so the chooser is shown again.
                    JOptionPane.showMessageDialog(getDialog(), Resource.getBundleText("Export_Unsupported"));
                    if (!ExportToFileDialog.firstFilterOnly)
                      break checkFile;
                  }
                  // if the export file already exists, confirm overwrite
                  if (exportFile.exists()){
                    int response = JOptionPane.showConfirmDialog(getDialog(), Resource.getBundleText("saveConfirmMessageText"), Resource.getBundleText("Overwrite"), JOptionPane.YES_NO_OPTION);
                    // Only an explicit No asks for another name. Yes, or closing the confirmation,
                    // overwrites the existing file.
                    if (response == JOptionPane.NO_OPTION)
                      retry = true;
                    else
                      retry = false;
                    if (ExportToFileDialog.firstFilterOnly)
                        retry = false;
                  }
                  else
                    retry = false;
                }
              }
              if (!ExportToFileDialog.firstFilterOnly)
                continue;
            }
            // This point is reached only when the chooser was not approved.
            lastDirectory = fc.getCurrentDirectory();
            // User aborted the export operation
            return;
          }

          exportName = exportFile.getAbsolutePath();

            if (Boolean.parseBoolean(System.getProperty("debug")))
            System.out.println("Exporting map/layout to " + exportFile.getAbsolutePath() + " ... ");

          // get an image with the required dimensions
          BufferedImage outputImage = new BufferedImage(exportSizePanel.getExportSize().width,
                                                        exportSizePanel.getExportSize().height,
                                                        mapImage.getType());
          
          // The output buffer uses the panel size, while mapImage keeps the size of its last
          // render. If the spinners were changed without Update, the image is drawn unscaled at
          // the origin, which crops it or leaves part of the buffer uncovered. A mapImage of
          // TYPE_CUSTOM makes the BufferedImage constructor throw; the generic catch below handles
          // that.
          outputImage.getGraphics().drawImage(mapImage.getScaledInstance(mapImage.getWidth(), mapImage.getHeight(), Image.SCALE_DEFAULT), 0, 0, null);

            // Create a writer for exporting this type
            ImageWriter exporter = ImageSupport.createWriterByType(getFileExtension(exportFile));

              // check to see if exporter is a provider of options to handle export options (e.g. Tiff jpeg compression allowed)
            if (exporter instanceof ImageWriterOptionsProvider){     
              // Writer options are shown modally over this dialog before any bytes are written.
              ImageWriterOptionsProvider writerOptP = (ImageWriterOptionsProvider)exporter;
              if ( writerOptP.hasOptions() )
                                writerOptP.displayOptions(ImageExportDialog.this);  // parentComponent = the dialog
            }

            // call the exporter.exportImage()
          FileOutputStream exportStream = new FileOutputStream(exportFile);
          try{
            exporter.exportImage(exportStream, outputImage);
          }
          finally{
            exportStream.close();
          }

          // record the last file saved
          lastFileSaved = exportFile;
          // These values are set only after exportImage returns without an exception.
          lastDirectorySaved = fc.getCurrentDirectory();
            if (Boolean.parseBoolean(System.getProperty("debug")))
            System.out.println("Export complete");

        }

        // catch possible IOExceptions
        catch(IOException e2){

          e2.printStackTrace();

            if (Boolean.parseBoolean(System.getProperty("debug")))
            System.out.println(e2.getMessage());

          JOptionPane.showMessageDialog(getDialog(), Resource.getBundleText("Export_UnableToWrite") + " " + exportName + "\n" + e2.getMessage());

        }

        // there is a chance that there could be other uncaughts exceptions as well
        catch(Exception e2){

          e2.printStackTrace();

            if (Boolean.parseBoolean(System.getProperty("debug")))
            System.out.println(e2.getMessage());

          JOptionPane.showMessageDialog(getDialog(), Resource.getBundleText("Export_UnableToWrite") + " " + exportName +"\n" + e2.getMessage());

        }     

      }

    }

  };

  /**
   * ExportSizePanel displays export size parameters.  It allows the user to specify an export size.
   */
  private class ExportSizePanel extends JPanel{

    // The width and height of the image to be exported
    private int width, height;

    // The ratio of the width of the image to the height of the image
    private float ratio = 1f;

    // The Spinners for modifying the width and height
    private Spinner widthSpinner, heightSpinner;

    // The button to update the image at the desired export size
    private JButton updateButton;

    // The event listener for the Spinners
    private SizeSpinnerListener spinnerListener;

    // Constructor with specified image width and height (in pixels)
    public ExportSizePanel(int width, int height){

      // set the width and height
      this.width = width;
      this.height = height;

      // update the ratio
      updateRatio();

      // build the controls
      buildControls();

    }

    // Update the ratio
    private void updateRatio(){

      // divide width by the height
      this.ratio = (float) this.width / (float) this.height;

    }

    // Build the controls
    private void buildControls(){

      // create the spinnerListener
      this.spinnerListener = new SizeSpinnerListener();

      // use a flow layout with leading justification
      setLayout(new FlowLayout(FlowLayout.LEADING));

      // create the width Spinner
      this.widthSpinner = new Spinner(0, Integer.parseInt(Resource.getBundleText("Export_MaxWidth")), this.width);
      // Both spinners accept 0, so a height of 0 can reach the ratio and size computations.
      this.widthSpinner.addSpinnerListener(this.spinnerListener);

      // create the height Spinner
      this.heightSpinner = new Spinner(0, Integer.parseInt(Resource.getBundleText("Export_MaxHeight")), this.height);
      this.heightSpinner.addSpinnerListener(this.spinnerListener);

      // create the updateButton
      this.updateButton = new JButton(Resource.getBundleText("Export_Update"));
      this.updateButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){

          // remove the obsolete image
          try{

            // The old image is released for collection before a new one at the spinner size is
            // rendered, so both need not be held at once.
            System.gc();
            java.lang.Runtime.getRuntime().gc();

          }
          catch(Exception e2){}

          // update the imagePanel preferred size
          imagePanel.setPreferredSize(getExportSize());

          // get the new image from the canvas
          mapImage = canvas.getImage(getExportSize());

          try{

            System.gc();
            java.lang.Runtime.getRuntime().gc();

          }
          catch(Exception e2){}

          // update the imagePanel display
          imagePanel.setImage(mapImage);
          imagePanel.validate();
          scrollPane.setViewportView(imagePanel);
          scrollPane.validate();

        }
      });

      // add all of the above controls
      add(new JLabel(Resource.getBundleText("Width")));
      add(this.widthSpinner);
      add(new JLabel(" X "));
      add(new JLabel(Resource.getBundleText("Height")));
      add(this.heightSpinner);
      add(this.updateButton);

    }

    /**
     * Returns the export size the user has selected.
     */
    public Dimension getExportSize(){

      // A new Dimension is returned on each call, so callers may change it without affecting the
      // panel.
      return new Dimension(width, height);

    }

    /**
     * Returns the ratio of the current width and height parameters.
     */
    public float getRatio(){

      // With 800x600 this is 1.3333. A height of 0 gives infinity or NaN from float division
      // rather than an exception.
      return this.ratio;

    }

    /**
     * Sets the width and height parameters to the supplied size.
     */
    public void setExportSize(Dimension dim){

      // The fields, the ratio and the spinner values all take the new size.
      this.width = (int) dim.getWidth();
      this.height = (int) dim.getHeight();
      updateRatio();
      updateWidthSpinner();
      updateHeightSpinner();

    }

    /**
     * Updates the widthSpinner to the current width parameter.
     */
    private void updateWidthSpinner(){

      // remove listening to this spinner temporarily
      this.widthSpinner.removeSpinnerListener(this.spinnerListener);

      // update the spinner
      this.widthSpinner.setValue(this.width);

      // reinstate listening to this spinner
      this.widthSpinner.addSpinnerListener(this.spinnerListener);

    }

    /**
     * Updates the heightSpinner to the current height parameter.
     */
    private void updateHeightSpinner(){

      // remove listening to this spinner temporarily
      this.heightSpinner.removeSpinnerListener(this.spinnerListener);

      // update the spinner
      this.heightSpinner.setValue(this.height);

      // reinstate listening to this spinner
      this.heightSpinner.addSpinnerListener(this.spinnerListener);

    }

    /**
     * Enables or disables the controls on this component
     *@param enable true or false indicating enabled state of the component
     */
    public void setEnabled(boolean enable){

      super.setEnabled(enable);

      // The spinners and the Update button follow the panel state, so the size cannot be edited
      // while a zoomed preview is shown.
      this.widthSpinner.setEnabled(enable);
      this.heightSpinner.setEnabled(enable);

      this.updateButton.setEnabled(enable);

    }

    /**
     * Event listener for the Spinners
     */
    private class SizeSpinnerListener implements SpinnerListener{

      public void SpinnerEvent(SpinnerEvent ev){}

      /**
       * Each edit derives the other side from the fixed ratio, truncated; with a ratio of 4/3, a
       * width of 100 gives a height of 75. The paired spinner is updated with this listener
       * detached, so that update does not fire back into this method.
       */
      public void dataChanged(SpinnerEvent ev){

        // if the widthSpinner was changed
        if (ev.getSource() == widthSpinner){

          // set the width
          width = widthSpinner.getIntValue();

          // set the height based on the ratio
          height = (int) ((float) width / ratio);

          // update the heightSpinner
          updateHeightSpinner();

            if (!ExportToFileDialog.firstFilterOnly)
            return;
        }

        // if the heightSpinner was changed
        height = heightSpinner.getIntValue();

        // set the width based on the ratio
        width = (int) ((float) height * ratio);

        // update the widthSpinner
        updateWidthSpinner();

      }

    }

  }

/* ********************************************************
 *             private instance variables
***********************************************************/



  private boolean exporting = false;
  /**
   * The order of these filters sets the chooser's filter order and which extensions seed the
   * all-formats filter.
   */
  private ImageFileFilter[] fileFilters = ImageSupport.getOutputFilters();



  // Variables for saving dialog results
  private static File lastDirectory = null;

  /**
   * Both fields stay null until an export completes.
   */
  private File lastFileSaved = null;
  private File lastDirectorySaved = null;

  /**
   * Checks to see if the specified filename has a supported extension for export
   */
  private boolean isSupportedFormat(File file){

    boolean supported = false;

      // Check to see if the extension is one of the allowed formats
    for(int i=0; i<this.fileFilters.length; i++) {
        // A file counts as supported when any output filter accepts it.
        if (this.fileFilters[i].accept(file)) {
            supported = true;
          break;
        }

        if (ExportToFileDialog.firstFilterOnly)
            break;
    }
    
      return supported;
      
  }

  private String getFileExtension(File file) {
    // Get the extension
    String filename = file.getName();
    // "map.png" gives "png" and ".png" gives "png". "map." and a name with no dot give null.
    int pos = filename.lastIndexOf(".");
    String extension = null;
    if (pos >= 0 && pos < filename.length()-1) {
        extension = file.getName().substring(pos + 1);
    } else {
        extension = null;
    }
    return extension;
  }

  private String[] removeDuplicates(String[] input){

    // used to hold results
    java.util.Vector uniqueComponents = new java.util.Vector();
    // The first occurrence of each value is kept, in input order.
    for (int i=0; i<input.length; i++){
      // if the component has not been allready been added, add it
      if (uniqueComponents.indexOf(input[i]) == -1){
        uniqueComponents.add(input[i]);
      }
        if (ExportToFileDialog.firstFilterOnly)
            break;
    }  
    String[] uniqueStrings = new String[uniqueComponents.size()];
    for (int i=0; i< uniqueStrings.length; i++) {
      uniqueStrings[i]=(String)uniqueComponents.get(i);
        if (ExportToFileDialog.firstFilterOnly)
            break;
    }
    return uniqueStrings;
    
  }

  /**
   * Create a filefilter for all supported formats
   */
  private ImageFileFilter createAllFormatsFilter(){

      BaseImageFileFilter allFilter = null;

      // The first filter's extensions create the combined filter and later ones are added to it.
      // With no output filters this returns null.
      for(int i=0; i<this.fileFilters.length; i++) {

          if (i == 0) {
              allFilter = new BaseImageFileFilter(this.fileFilters[0].getExtensions(),
                                    Resource.getBundleText("Export_AllExportFormats"));
              // With no default extension, names typed without one under this filter are not
              // completed.
              allFilter.setDefaultExtension(null);
            if (ExportToFileDialog.firstFilterOnly)
                    allFilter.addExtension(this.fileFilters[i].getExtensions());
          } else {
              allFilter.addExtension(this.fileFilters[i].getExtensions());
          }

        if (ExportToFileDialog.firstFilterOnly)
              break;

      }

      return allFilter;

  }  

    public File getLastFileSaved() {
        return lastFileSaved;
    }

    public File getLastDirectorySaved() {
        return lastDirectorySaved;
    }

    /**************************************************************
     *                       private methods
     **************************************************************/

    private ImageExportDialog getDialog(){

        // Inner listeners call this to get the outer dialog as the parent for option panes and the
        // file chooser.
        return this;

    }

}
