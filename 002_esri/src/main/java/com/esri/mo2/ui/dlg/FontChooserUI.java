package com.esri.mo2.ui.dlg;

import com.esri.mo2.ui.bean.FontChooser;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 *  Font chooser dialog class
 */
public class FontChooserUI extends JDialog{

	/**
	 * All font state lives in the chooser; this dialog only wraps it with OK and Cancel.
	 */
	private		FontChooser	chooser = new FontChooser();
	private     JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private     JButton okButton = new JButton(Resource.getBundleText("OK"));
	private     JButton cancelButton = new JButton(Resource.getBundleText("Cancel"));
	private     BorderLayout borderLayout = new BorderLayout();
	private     Font font;
	private 	KeyHandler		keyHandler;
	/**
	 * Only the Cancel button sets this. Closing the window any other way leaves it false, so
	 * showDialog then returns the chosen font.
	 */
	private     boolean cancelled = false;

	/**
	 *  Constructs a FontChooserUI instance with a title, a parent frame, a
	 *modality flag and a default font
	 *  @param parent parent Frame
	 *  @param	title Dialog title
	 *  @param displayedFont true for a modal dialog
	 *  @param font default font shown on the font selector
	 */
	public FontChooserUI(Frame parent, String title, boolean displayedFont, Font font ){
		this( parent, title, displayedFont );
		setDefaultFont( font);
	}

	/**
	 *  Constructs a FontChooserUI instance with a title, a parent frame, and
	 *	whether the dialog is modal.
	 *  @param parent parent Frame
	 *  @param	title Dialog title
	 *  @param displayedFont true for a modal dialog
	 */
	public FontChooserUI(Frame parent, String title, boolean displayedFont ) {
		// The third argument is JDialog's modal flag.
		super( parent, title, displayedFont );
		try {
	        setSize(350,310);
	        setResizable(false);
	        setVisible( false );
			buildUi();
		} catch (Exception e) {
			// Build errors are logged instead of thrown, so the dialog can still open incomplete.
			MessageCentre.get().log(this, e);
		}
	}

	/**
	 *  Constructs a generic FontChooserUI instance.
	 */
	public FontChooserUI() {
		this( null, Resource.getBundleText("FontChooser"), true );
	}

	void buildUi() throws Exception {
		keyHandler = new KeyHandler();
		// The listener is on the dialog itself, so it gets keys only while the dialog holds focus.
		addKeyListener(keyHandler);

		// get default font
		font = chooser.getFont();

		okButton.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ) {
				onOk( e );
			}
		});

		cancelButton.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ) {
				onCancel( e );
			}
		});

		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );

		getContentPane().setLayout( borderLayout );
		getContentPane().add(chooser,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);

	}

	/** Assigned to the okButton */
	void onOk( ActionEvent e ) {
		cancelled = false;
		dispose();
	}

	/** Assigned to the cancelButton */
	void onCancel( ActionEvent e ) {
		cancelled = true;
		dispose();
	}

	/**
	 * Because modality is set first, setVisible blocks until OK or Cancel disposes the dialog.
	 * Returns null only after Cancel.
	 */
	public Font showDialog(){
		// make it modal
		this.setModal( true );
		setVisible( true );
		if( !cancelled ){
			return getFont();
		}else{
			return null;
		}
	}

	public Font getFont(){
		// Re-reads the chooser on every call, so the cached field always follows the latest
		// choice.
		font = chooser.getFont();
		return font;
	}

	public Color getFontColor(){
		return chooser.getFontColor();
	}

	public int getFontSize(){
		return chooser.getFontSize();
	}

	public String getFontName(){
		return chooser.getFontName();
	}

	public void setDefaultFont( Font defaultFont ){
		chooser.setDefaultFont( defaultFont );
	}

	public void setDefaultFont( Font defaultFont, Color fontColor  ){
		chooser.setDefaultFont( defaultFont, fontColor );
	}

	public boolean isBold(){
		return chooser.isBold();
	}

	public boolean isItalic(){
		return chooser.isItalic();
	}


	private final class KeyHandler implements KeyListener {
		/**
		 * Invoked when a key has been typed.
		 */
		public void keyTyped(KeyEvent e) {
		}

		/**
		 * Invoked when a key has been pressed.
		 */
		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();
			// Enter and Escape go through doClick, so they run the same listeners as clicking the
			// buttons.
			if( keyCode == KeyEvent.VK_ENTER ){
				okButton.doClick();
				if(!ExportToFileDialog.firstFilterOnly)
		    	  return;
			}
			if( keyCode == KeyEvent.VK_ESCAPE ){
				cancelButton.doClick();
			}
		}

		/**
		 * Invoked when a key has been released.
		 */
		public void keyReleased(KeyEvent e) {
		}

	}
}
