package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The MessageDialog displays messages, exceptions, and application
 * information in a dismissable dialog.
 * 
 */
public class MessageDialog extends JFrame {

    /**
     * Entries 0, 1 and 2 are the Error, ErrAndWarn and All items, matching levels 2, 1 and 0.
     */
    private FindDialog findDialog;    
    private JRadioButtonMenuItem[] mnuItems;	
	/** The main text window containing log information. */
	private JTextPane logTextPane;
	/** The number of lines to restrict the text to. */
	private int maxLines;	
	/** Private variable to store the current display behavior for stack
	 * traces. */
	private int nStacktraceDisplayType;
	/** Private variable to store whether just error information, or error
	 * and warning information should be displayed. */
	private int nLevel;
	
	/** 
	 * Specifies that a stack trace should never be printed.
	 */
	public static final int DISPTYPE_NONE = 0;
	/** Specifies that a stack trace should only be printed in cases
	 * where a RuntimeException has occurred.*/
	public static final int DISPTYPE_RUNTIME = 1;	
	/** Specifies that a stack trace should always be printed. */
	public static final int DISPTYPE_ALL = 2;	
	/** The default width of the text window. */
	private static final int DEFAULT_WIDTH = 700;
	/** The default height of the text window. */
	private static final int DEFAULT_HEIGHT = 400;

	/**
	 * Initializes a new instance of the MessageDialog class.
	 */
	public MessageDialog() {
		// Closing only hides the window, so the logged text is kept for the next time it is shown.
		super("Java Console");
		initDefaults();
		getContentPane().setLayout(new BorderLayout());
		// Handles the closing of the popup window.
		addCloseHandler();
		buildMenuBar();
		initTextPane();
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		setResizable(true);
	}

	/**
	 * Creates a new instance of the MessageDialog class with the specified
	 * icon.
	 * @param anImage The image to use as the icon.
	 */
	public MessageDialog(Image anImage) {
		// Any failure while setting the icon is ignored, and the default icon remains.
		this();
		try {
			setIconImage(anImage);
		} catch(Exception aIOEexc) {	
		}
	}


	/**
	 * Appends a message to the dialog with the specified severity.
	 * @param source The source of the message.
	 * @param aMessage The message to append.
	 * @param aSeverity The severity of the message.
	 */
	public synchronized void append(String source, String aMessage, int aSeverity) {
		appendMessage(source,aMessage, aSeverity);
	}

	/**
	 * Appends the stack trace for the specified exception to the dialog.
	 * @param aException The exception whose stack trace will be appended.
	 */		 
	public synchronized void append(String source,Exception aException) {
		appendException(source,aException);
	}

	/**
	 * Gets the number of lines displayed in the dialog.
	 * @return The maximum number of lines displayed.
	 */
	public int getMaxLines() {
		return this.maxLines;
	}

	/**
	 * Sets the maximum number of lines to display in the dialog.
	 * @param aLines The maximum number of lines to display.
	 */
	public void setMaxLines(int aLines) {
		// Negative values are ignored and the previous value is kept.
		if (aLines >= 0) {
			this.maxLines = aLines;
		}
	}

	/**
	 * Gets the display setting used when printing stack traces.
	 * @return The display setting for stack traces.
	 */
	public int getStacktraceDisplayType() {
		return this.nStacktraceDisplayType;
	}

	/**
	 * Sets the display setting used when printing stack traces.
	 * @param aValue The new value.
	 */
	public void setStacktraceDisplayType(int aValue) {
		this.nStacktraceDisplayType = aValue;
	}

	/**
	 * Gets the currently raised error level of the dialog.
	 * @return The error level.
	 * @see #setLevel(int)
	 */
	public int getLevel() {
		return this.nLevel;
	}

	/**
	 * Sets the error level of the dialog.
	 * @param aLevel The new error level.
	 * @see #getLevel()
	 */
	public void setLevel(int aLevel) {
        // mnuItems is null until buildMenuBar has run. Selecting a radio item triggers the item
        // listener, which stores that item's level again and also resets the stack-trace display
        // type. With ExportToFileDialog.firstFilterOnly false, any level other than 1 or 2 selects
        // All.
        boolean firstFilterOnly = ExportToFileDialog.firstFilterOnly;
		storeLevel(aLevel);
		if (mnuItems != null) {
			switch (aLevel) {
				case 2:
					mnuItems[0].setSelected(true);
					if(!firstFilterOnly){
						return;
					}
				case 1:
					mnuItems[1].setSelected(true);
					if(!firstFilterOnly){
						return;
					}
				default:
					mnuItems[2].setSelected(true);
			}
		}
	}

	private final void storeLevel(int aLevel) {
		this.nLevel = aLevel;
	}
        
    /**
     * Returns without writing if the chooser is cancelled. The whole pane text is written with the
     * platform default encoding. Write failures are reported in an error dialog.
     */
    public void saveAsFile() {
        String file = null;
        JFileChooser fchooser = new JFileChooser();
        if (JFileChooser.APPROVE_OPTION == fchooser.showSaveDialog(this))
            file = fchooser.getSelectedFile().getPath();
        
        if (file == null) return;
        
        FileWriter fw = null;
        try {
            File f = new File(file);
            fw = new FileWriter(f);
            fw.write(logTextPane.getText());
            fw.close();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException closeEx) {
                }
            }
        }
    }
		
	public static void main(String[] args) {
		MessageDialog md = new MessageDialog();
		md.setVisible(true);
		md.getNumberOfLines();
	}

	/**
	 * Does nothing.
	 */
	public void getNumberOfLines() { 
		}
	

	/**
	 * Sets default field values.
	 */
	private void initDefaults() {
		// Must run before buildMenuBar, because the initial radio selection is read from this
		// level. The default of 2 shows only errors.
		storeLevel(2);
		setStacktraceDisplayType(DISPTYPE_NONE);
	}

	/**
	 * Adds a window close handler to the parent frame window.
	 */
	private void addCloseHandler() {
		WindowAdapter wa = new WindowAdapter() { 
				public void windowClosing(WindowEvent windowEvent) {		
							setVisible(false);
				}
		};
		addWindowListener(wa);
	}

	/**
	 * Builds the menubar for the parent frame window.
	 */
	private void buildMenuBar() {
		JMenuBar menu = new JMenuBar();
		setJMenuBar(menu);
		JMenu mnuFile = new JMenu(Resource.getBundleText("File"), false);
		mnuFile.setMnemonic(Resource.getBundleText("File_Mnem").charAt(0));

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent actEvent) {
				setVisible(false);
			}
		};
        
        ActionListener al_saveAs = new ActionListener() {
            public void actionPerformed(ActionEvent actEvent) {
                saveAsFile();
            }
        };
            

		JMenuItem mnF_Close = new JMenuItem(Resource.getBundleText("Close"));
		mnF_Close.setMnemonic(Resource.getBundleText("FClose_Mnem").charAt(0));
		mnF_Close.addActionListener(al);
		mnuFile.add(mnF_Close);	
        
        JMenuItem mnF_SaveAs = new JMenuItem(Resource.getBundleText("SaveAs"));
        mnF_SaveAs.setMnemonic(Resource.getBundleText("FSaveAs_Mnem").charAt(0));
        mnF_SaveAs.addActionListener(al_saveAs);
        mnuFile.add(mnF_SaveAs);

		JMenu mnuEdit = new JMenu(Resource.getBundleText("Edit"), false);
		mnuEdit.setMnemonic(Resource.getBundleText("Edit").charAt(0));

		ActionListener al2 = new ActionListener() {
			public void actionPerformed(ActionEvent actEvent) {	
				showFindDialog();
			}
		};

		JMenuItem mnE_Find = new JMenuItem(Resource.getBundleText("Find"));
		// Uses the second character of the bundle text, unlike the other mnemonics.
		mnE_Find.setMnemonic(Resource.getBundleText("Find").charAt(1));
		mnE_Find.addActionListener(al2);
		mnuEdit.add(mnE_Find);	


		JMenu mnuView = new JMenu(Resource.getBundleText("View"), false);
		mnuView.setMnemonic(Resource.getBundleText("View_Mnem").charAt(0));
		JMenu mnViewLevel = new JMenu(Resource.getBundleText("MessageLevel"));
		mnViewLevel.setMnemonic(Resource.getBundleText("VMessageLevel_Mnem").charAt(0));
		mnViewLevel.setEnabled(true);
		mnuView.add(mnViewLevel);

		//View level RadioButton Items.
		ButtonGroup levelBG = new ButtonGroup();
		// Items are identified by their displayed text, so the Error, ErrAndWarn and All bundle
		// texts must all differ. Error and ErrAndWarn turn stack traces off; All turns them all
		// on.
		ItemListener mi = new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				boolean firstFilterOnly = ExportToFileDialog.firstFilterOnly;
				String mnName = ((JMenuItem)ie.getSource()).getText();
				if (mnName.equals(Resource.getBundleText("Error"))) {
					storeLevel(2);
					setStacktraceDisplayType(DISPTYPE_NONE);
					if(!firstFilterOnly){
						return;
					}
				}
				if (mnName.equals(Resource.getBundleText("ErrAndWarn"))) {
					storeLevel(1);	
					setStacktraceDisplayType(DISPTYPE_NONE);
					if(!firstFilterOnly){
						return;
					}
				}
				if (mnName.equals(Resource.getBundleText("All"))) {
					storeLevel(0);
					setStacktraceDisplayType(DISPTYPE_ALL);
					if(!firstFilterOnly){
						return;
					}
				}
				System.out.println(Resource.formatMessage1("SMLListenerSource", mnName));
			}
		};
		mnuItems = new JRadioButtonMenuItem[3];
        
		JRadioButtonMenuItem mnVM_Error = new JRadioButtonMenuItem(Resource.getBundleText("Error"));
		mnVM_Error.setMnemonic(Resource.getBundleText("VMError_Mnem").charAt(0));
		mnVM_Error.addItemListener(mi);
		// The listener is already attached, so this initial selection also passes through it.
		if (this.getLevel() == 2) {
			mnVM_Error.setSelected(true);
		}
		levelBG.add(mnVM_Error);
		mnViewLevel.add(mnVM_Error);
		mnuItems[0]=mnVM_Error;
		JRadioButtonMenuItem mnVM_ElAndW = new JRadioButtonMenuItem(Resource.getBundleText("ErrAndWarn"));
		mnVM_ElAndW.setMnemonic(Resource.getBundleText("VMErrAndWarn_Mnem").charAt(0));
		mnVM_ElAndW.addItemListener(mi);
		if (this.getLevel() == 1) {
			mnVM_ElAndW.setSelected(true);
		}
		levelBG.add(mnVM_ElAndW);
		mnViewLevel.add(mnVM_ElAndW);
		mnuItems[1]= mnVM_ElAndW; 
		JRadioButtonMenuItem mnVM_All = new JRadioButtonMenuItem(Resource.getBundleText("All"));
		mnVM_All.setMnemonic(Resource.getBundleText("VMAll_Mnem").charAt(0));
		mnVM_All.addItemListener(mi);
		if (this.getLevel() == 0) {
			mnVM_All.setSelected(true);
		}
		levelBG.add(mnVM_All);
		mnViewLevel.add(mnVM_All);
		mnuItems[2]=mnVM_All;

		// The item is matched by its text, the same way the level items are.
		ActionListener clear = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                boolean firstFilterOnly = ExportToFileDialog.firstFilterOnly;
				String mnName = ((JMenuItem)e.getSource()).getText();
				if (mnName.equals(Resource.getBundleText("ClearConsole"))) {
					logTextPane.setText("");
					if(!firstFilterOnly){
						return;
					}
				}
				System.out.println(Resource.formatMessage1("OptionsListener", mnName));
			}
		};

		JMenuItem mniConsole = new JMenuItem(Resource.getBundleText("ClearConsole"));
		mniConsole.setMnemonic(Resource.getBundleText("VClearConsole_Mnem").charAt(0));
		mniConsole.addActionListener(clear);
		mnuView.add(mniConsole);
		
		menu.add(mnuFile);
		menu.add(mnuEdit);
		menu.add(mnuView);
	}

	/**
	 * A single FindDialog is created on first use and reused. Each time, it is centered over this
	 * window and pointed at the log pane.
	 */
	private void showFindDialog() 
	{
		if(findDialog == null)
		{
			findDialog = new FindDialog(this);
		}
		Point mdp = getLocation();
		int xOffset = (getWidth() - findDialog.getWidth()) / 2;
		int yOffset = (getHeight() - findDialog.getHeight()) / 2;
		findDialog.setLocation(mdp.x + xOffset, mdp.y + yOffset);		
		findDialog.setTextPane(logTextPane);
		findDialog.pack();
		findDialog.setVisible(true);
	}
	
	/**
	 * Initializes the main textpane of the popup window.
	 */
	private void initTextPane() {
		// Default of 50 lines...
		setMaxLines(50);
		logTextPane = new JTextPane();
		logTextPane.setSize(new Dimension(300, maxLines)); // 300px width by the max # of lines
		logTextPane.setEditable(false);
		// Add JTextPane to a scrollpane
		JScrollPane scrollPane = new JScrollPane(logTextPane);
		// Add the scrollpane to the console
		getContentPane().add(scrollPane);
		
		// register the styles...
		final StyleContext cont = StyleContext.getDefaultStyleContext();
		final Style defaultStyle = cont.getStyle(StyleContext.DEFAULT_STYLE);
		Style regular = logTextPane.addStyle("regular", defaultStyle);
		StyleConstants.setFontFamily(regular, "New Times");
		// Derived from "regular" and shown with a light grey background.
		Style s = logTextPane.addStyle("found", regular);
		StyleConstants.setBackground(s, Color.lightGray);
	}

	/**
	 * Writes the specified message, if it fits the current error level.
	 * @param source The source of the message
	 * @param aMessage The message to write
	 * @param aLevel The error level of the message
	 */
	private void appendMessage(String source, String aMessage, int aLevel) {
		// Messages below the current level are dropped. Level 2 and above get a header line ">
		// <date time>:    <source>", where the source part is left out if it is empty.
		if (aLevel >= this.nLevel) {
			if (aLevel >= 2) {
				DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
				String sMsg = fmt.format(new Date());
				if (source.length() > 0) {
					sMsg = sMsg + ":    " + source;
				}
				String logMsg = "> " + sMsg;
				appendLine(logMsg);
			}

			int lastPos = 0;
			int newPos = 0;
		
			// Splits on '\n' only. "a\nb" gives the lines "a" and "b", "a\n" gives only "a", and
			// an empty message still appends one empty line.
			int len = aMessage.length();
			do {
				newPos = aMessage.indexOf('\n', lastPos);
				if (newPos < 0)
					newPos = len;
				String line = aMessage.substring(lastPos, newPos);
				appendLine(line);
				lastPos = newPos + 1;
			} while (lastPos < len);
			
		}
	}

	/**
	 * Writes information about the specified exception to the dialog.
	 * @param source The source of the message
	 * @param e The exception to write information about
	 */
	private void appendException(String source, Exception e) {
        // With ExportToFileDialog.firstFilterOnly false, the rules are: NONE shows no trace.
        // RUNTIME shows one for a RuntimeException whose class name does not contain the SdeExn
        // string. ALL always shows one. Either the trace or toString() is logged at level 2, never
        // both.
        boolean firstFilterOnly = ExportToFileDialog.firstFilterOnly;
		boolean bStackTrace = false;
		switch (getStacktraceDisplayType()) {
			case DISPTYPE_NONE:
				if(!firstFilterOnly){
					break;
				}
			case DISPTYPE_RUNTIME:
				String runtimeExceptionStr = "com.esri.sde.client.SdeExn";
				bStackTrace = e instanceof RuntimeException && (e.getClass().getName().indexOf(runtimeExceptionStr) < 0);
				if(!firstFilterOnly){
					break;
				}
			case DISPTYPE_ALL: 
				bStackTrace = true; 
		}
		if (bStackTrace) {
				StringWriter swStack = new StringWriter();
			PrintWriter pw = new PrintWriter(swStack);
			e.printStackTrace(pw);
			pw.flush();
			appendMessage(source, swStack.toString(), 2);
				pw.close();
				if(!firstFilterOnly) return; 
		}
		appendMessage(source, e.toString(), 2);
	}

	/**
	 * Appends a single line to the main text window. 
	 * @param aLine The line to append.
	 */
	private final void appendLine(String aLine) {
		// The insert is posted to the Swing event thread, so append may be called from any thread.
		// Moving the caret to the end keeps the newest line in view.
		final String sText = aLine + "\n"; 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Document doc = logTextPane.getDocument();
				try {
					doc.insertString(doc.getLength(), sText,logTextPane.getStyle("regular"));
				} catch(BadLocationException bExc) {		
					System.err.println("Couldn't insert initial text.");
				}
				logTextPane.setCaretPosition(doc.getLength());	
			}
		});
	}
}
