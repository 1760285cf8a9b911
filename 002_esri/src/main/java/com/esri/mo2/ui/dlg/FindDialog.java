/*
 * Builds a Find dialog that searches the document of a JTextPane supplied through setTextPane and
 * highlights the nearest hit. Typing in the search field turns the Find button on or off, while
 * the button, Enter in the field and F3 in the pane all call performFind. performFind takes the
 * text on one side of the caret, optionally lower-cases it, finds the nearest hit, checks
 * whole-word edges against the full text, and selects the hit so the new caret position seeds the
 * next search. Several branches change when the static ExportToFileDialog.firstFilterOnly flag is
 * set.
 */
package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class  FindDialog extends JDialog{
	private	JTextField searchField;
	private	JButton findButton,cancelButton;
	private	JCheckBox matchWordBox,matchCaseBox;
	private	ButtonGroup directionGroup;
	private	JRadioButton searchUpButton,searchDownButton;
	private	JTextPane textPane;
    /**
     * Overwritten on each search; when match case is off they hold lower-cased copies of the
     * search text and the searched text.
     */
    private String searchText = "";
    private String textToSearch = "";
    private int lastMatch = -1;
    private String findLabelText = Resource.getBundleText("FD_FIND");
    private String findButtonText = Resource.getBundleText("FD_BTNFIND");
    private String cancelButtonText = Resource.getBundleText("FD_BTNCANCEL");
    private String matchWordText = Resource.getBundleText("FD_MATCHWORD");
    private String matchCaseText = Resource.getBundleText("FD_MATCHCASE");
    private String searchUpText = Resource.getBundleText("FD_SEARCHUP");
    private String searchDownText = Resource.getBundleText("FD_SEARCHDN");
    private String textMessage = Resource.getBundleText("FD_TEXTMSG");

	public FindDialog(JFrame pFrame){
		super(pFrame);
		try {
		        buildUi();
			}catch (Exception e){
			}
	}
	/**
	 * Must be called before any search has an effect, since performFind returns at once while
	 * textPane is null. Each call adds another F3 listener to the given pane, and resets the caret
	 * to 0 so a downward search starts at the top.
	 */
	public void setTextPane(JTextPane tp){
		textPane=tp;

		// move the caret to the start of the text
    textPane.setCaretPosition(0);
		//listen for the F3 key...
		KeyListener keyListen = new KeyAdapter(){
			public void keyReleased(KeyEvent keyCode) {
				if (keyCode.getKeyCode() == KeyEvent.VK_F3) {
					performFind();
				}
			}
		};
		textPane.addKeyListener(keyListen);
	}

	private	void buildUi(){
		setTitle("Find");
		setResizable(false);

		JPanel mainPanel = new JPanel();
		GridBagLayout mainPanelLayout = new GridBagLayout();
		mainPanel.setLayout(mainPanelLayout);

        ActionListener findListener = new ActionListener(){
           public void actionPerformed(ActionEvent e) {
               performFind();
           }
        };

		JLabel searchLabel = new JLabel(findLabelText);
		// Anchor 18 is GridBagConstraints.NORTHWEST. Row 0 holds the label, the field and Find,
		// row 1 holds Cancel under Find, and row 2 holds the options panel across columns 0 and 1.
		GridBagConstraints gbcLabel = new GridBagConstraints(0,0,1,1,0.0,0.0,18,GridBagConstraints.NONE,new Insets(10,10,2,0),0,0);
		mainPanelLayout.setConstraints(searchLabel,gbcLabel);
		mainPanel.add(searchLabel);

		searchField = new JTextField();
		searchField.setPreferredSize(new Dimension(120, 30));
		GridBagConstraints gridField = new GridBagConstraints(1,0,1,1,0.0,0.0,18,GridBagConstraints.BOTH,new Insets(10,10,2,0),0,0);
		mainPanelLayout.setConstraints(searchField,gridField);
		mainPanel.add(searchField);

		KeyListener kl = new KeyAdapter(){
			public void keyReleased(KeyEvent evt){
				updateFindButton(evt);
			}
		};
		searchField.addKeyListener(kl);

        // Enter in the field runs the same search as the Find button, and it does so even while
        // that button is disabled, because the field's action does not check the button.
        searchField.addActionListener(findListener);

		this.getContentPane().add(mainPanel);

		findButton = new JButton(findButtonText);
		GridBagConstraints gbcFindBtn = new GridBagConstraints(2,0,1,1,0.0,0.0,18, GridBagConstraints.HORIZONTAL,new Insets(10,10,2,10),0,0);
		mainPanelLayout.setConstraints (findButton, gbcFindBtn);
		mainPanel.add(findButton);
		// Starts disabled. updateFindButton enables it once the field holds text.
		findButton.setEnabled(false);
		findButton.addActionListener(findListener);

		cancelButton = new JButton(cancelButtonText);
		GridBagConstraints gbcGridCancel = new GridBagConstraints(2,1,1,1,0.0,0.0,18, GridBagConstraints.HORIZONTAL,new Insets(2,10,2,10),0,0);
		mainPanelLayout.setConstraints(cancelButton,gbcGridCancel);
		mainPanel.add(cancelButton);
		ActionListener cl = new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				dispose();
			}
		};
		cancelButton.addActionListener(cl);

		JPanel optionPanel = new JPanel();
		optionPanel.setBorder(new TitledBorder(new EtchedBorder(),Resource.getBundleText("FD_OPTIONS")));
		// The grid fills row by row, so the add order below puts match word and search up on the
		// first row, and match case and search down on the second.
		optionPanel.setLayout(new GridLayout(2,2,8,2));
		GridBagConstraints gbcGridOpt = new GridBagConstraints(0,2,2,1,0.0,0.0,18, GridBagConstraints.NONE,new Insets(0,10,10,0),0,0);
		mainPanelLayout.setConstraints(optionPanel,gbcGridOpt);
		mainPanel.add(optionPanel);

		matchWordBox = new JCheckBox(matchWordText);
		matchCaseBox = new JCheckBox(matchCaseText);

		directionGroup = new ButtonGroup();
		searchUpButton = new JRadioButton(searchUpText);
		// Down is preselected and the group allows only one choice, so a direction is selected
		// from the start.
		searchDownButton = new JRadioButton(searchDownText,true);
		directionGroup.add(searchUpButton);
		directionGroup.add(searchDownButton);

		optionPanel.add(matchWordBox);
		optionPanel.add(searchUpButton);
		optionPanel.add(matchCaseBox);
		optionPanel.add(searchDownButton);

		WindowListener windowListen = new WindowAdapter(){
			public void windowActivated(WindowEvent event){
				// Runs on every activation, so returning to the dialog puts the cursor back in the
				// search field.
				searchField.grabFocus();
			}
		};
		addWindowListener(windowListen);
 	}

	/**
	 * keyReleased runs after the key has reached the field, so the current length is read. For
	 * example, typing 'c' into "ab" gives 3 and enables Find, while backspace on "a" gives 0 and
	 * disables it.
	 */
	private void updateFindButton(KeyEvent e){
		// When ExportToFileDialog.firstFilterOnly is set, the early return is skipped and the line
		// below disables the button again, so it stays off whatever the length.
		boolean firstFilterOnly=ExportToFileDialog.firstFilterOnly;
        int length = searchField.getText().length();
        if (length > 0) {
            findButton.setEnabled(true);
            if (!firstFilterOnly)
            	return;
        }
        findButton.setEnabled(false);
	}

	/**
	 * Searches from the caret in the chosen direction and selects the nearest hit, or shows
	 * textMessage when none is left. Example, down: text "cat cat" with caret 0 finds 0 and
	 * selects 0..3 with the caret at 3; the next call searches " cat", finds 1, adds 3 and selects
	 * 4..7.
	 */
	private void performFind(){
		boolean firstFilterOnly=ExportToFileDialog.firstFilterOnly;
        if (textPane == null)
            return;
        int cp = textPane.getCaretPosition();
        String wholeText = "";

        try {
            wholeText = textPane.getDocument().getText(0,textPane.getDocument().getLength());
        } catch (BadLocationException ble) {}
        // An empty document gets the not-found message instead of a search.
        if (wholeText.length() < 1) {
            warning(textMessage);
            return;
        }
        boolean searchUp = searchUpButton.isSelected();
        Document doc = null;
        try {
            doc = textPane.getDocument();
            // Up searches only the text before the caret and down only the text from the caret on;
            // with firstFilterOnly set, up also takes the text from the caret on.
            if (searchUp) {
                textToSearch = doc.getText(0, cp);
                if( firstFilterOnly )
                  textToSearch = doc.getText(cp, doc.getLength()-cp);
            } else {
                textToSearch = doc.getText(cp, doc.getLength()-cp);
            }
        } catch (BadLocationException ble) {
            warning(ble.toString());
            return;
        }
        searchText = searchField.getText();

        if (matchCaseBox.isSelected() == false) {
            textToSearch = textToSearch.toLowerCase();
            searchText = searchText.toLowerCase();
        }
        // A search text that holds a separator can never pass the whole-word test, so it is
        // refused up front; with firstFilterOnly set, only the first entry of
        // WordBreaks.WORD_SEPARATORS is checked.
        if (matchWordBox.isSelected()) {
             for (int i = 0; i < WordBreaks.WORD_SEPARATORS.length; ++i) {
                 if (searchText.indexOf(WordBreaks.WORD_SEPARATORS[i]) >= 0) {
                    warning(Resource.getBundleText("FD_MESSAGE")+" '"+WordBreaks.WORD_SEPARATORS[i]+"'");
                     return;
                 }
                 if(firstFilterOnly) break;
             }
        }
        int matchLoc = -1;
        int result = -1;
        int end;

        int start = 0;
        // An upward search ends at the caret, which is also the length of textToSearch. A downward
        // search starts at 0 of the substring and is shifted by cp afterwards.
        if (searchUp)
             start = cp;
        while (true) {
            if (searchUp){
                // lastIndexOf from start - 1 finds the last hit that begins before start. Example:
                // "cat cat" with the caret at 7 gives 4; after that hit the caret sits at 4, so
                // the next call gives 0.
                result = textToSearch.lastIndexOf(searchText, start - 1);
                if(firstFilterOnly)
                 result = textToSearch.indexOf(searchText, start);
            }
            else
                result = textToSearch.indexOf(searchText, start);
            if (result < 0) {
                warning(textMessage);
                return;
            }
            matchLoc = result;

            end = result + searchText.length();
            if (matchWordBox.isSelected()) {
                boolean ok = true;
                boolean leftOK = true;
                boolean rightOK = true;

                // A hit counts as a whole word when the characters on each side are separators or
                // the edge of the text. Characters beyond the caret edge are read from the whole
                // text.
                int base = searchUp ? 0 : cp;
                // base turns a substring index into a document index: 0 for up, whose substring
                // starts at 0, and cp for down.
                if (base + matchLoc > 0) {
                    char tm = wholeText.charAt(base + matchLoc - 1);
                    if(!(WordBreaks.isSeparator(tm)))
                        leftOK = false;
                }
                if (base + end < wholeText.length())
                    if (WordBreaks.isSeparator(wholeText.charAt(base + end)) == false)
                         rightOK = false;
                ok = leftOK && rightOK;

                // A rejected hit restarts the scan past it, at the hit's own start going up and at
                // its end going down. Example, down: a hit at 3 ending at 6 that fails an edge
                // check resumes indexOf from 6. With firstFilterOnly set the loop does not
                // continue, and the not-found message follows.
                if (ok == false){
                    if (searchUp) {
                        if (matchLoc > 0){
                            start = matchLoc;
                            if(!firstFilterOnly){
                            	continue;
                            }
                      	}          // we will search again
                    } else {
                        if (end < textToSearch.length()) {
                            start = end;
                            if(!firstFilterOnly){
                            	continue;}        // we will search again
                           }
                    }
                    // no whole-word match left in this direction
                    warning(textMessage);
                    return;
                }
            }
            // Reached only with an accepted hit; every miss returns from inside the loop.
            break;
        }
        // Downward hits were found in the substring that starts at cp, so both ends are shifted to
        // document offsets.
        if (searchUp == false) {
            matchLoc += cp;
            end += cp;
        }
        textPane.setSelectedTextColor(Color.white);
        textPane.setSelectionColor(Color.blue);
        // Up places the caret at the hit's end and then moves it to the start, so the next upward
        // search stops before this hit. With firstFilterOnly set, the select below also runs and
        // leaves the caret at the end.
        if (searchUp) {
            textPane.setCaretPosition(end);
        	textPane.moveCaretPosition(matchLoc);
			if(!firstFilterOnly)return;
			}

        // Down leaves the caret at the hit's end so the next downward search starts after it.
        textPane.select(matchLoc, end);
        textPane.moveCaretPosition(end);
	}

  /**
   * Shown with no parent component, it blocks until dismissed; every not-found and refused-input
   * case in performFind ends here.
   */
  protected void warning(String message) {
    // Swing dialog
    JOptionPane.showMessageDialog(null, message,
                                  "Warning", JOptionPane.INFORMATION_MESSAGE);
  }
}
