/*
 * Builds a chooser for catalog Content: a "look in" folder combo with up and home buttons, a
 * content list, a name field, a filter combo, and OK and Cancel buttons. The folder combo drives
 * the list, list selections fill the name field, and list selections are cached and re-announced
 * to SelectionListeners. OK, Cancel and Enter in the name field either move to another folder,
 * hand a content to the catalog as an action, or approve and close. showDialog wraps the component
 * in a modal dialog and returns whichever option code those actions stored in returnValue before
 * hiding the dialog.
 */
package com.esri.mo2.ui.src;

import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.ContentAction;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ContentUtility;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ContentChooser extends JComponent {
	private ContentComboBox folderCombo;
	private ContentListPanel contentList;
	private JComboBox  filterCombo;
	/**
	 * Built once per chooser and reused by the up-one-level and home buttons that LookInPanel
	 * creates.
	 */
	private Action upAction = new UpOneLevelAction();
	private Action homeAction = new HomeAction();

	private String dialogTitle = ResourceBundle.getResourceText("ContentChooserTitle");
	private boolean approved = false;
	private Icon upIcon = new ImageIcon(Resource.getIcon("cat/uponelevel.gif"));
	private Icon homeIcon = new ImageIcon(Resource.getIcon("cmn/home.gif"));
	private Insets buttonMargin = new Insets(1,1,1,1);
	private JDialog dialog = null;
	/**
	 * Every path that hides the dialog overwrites this first, so showDialog can return it once the
	 * modal show() has unblocked.
	 */
	private int returnValue = ERROR_OPTION;
	private boolean acceptAllUsed = true;
	private AllContentFilter acceptAllFilter = new AllContentFilter();
	private ContentFilter contentFilter = null;

	private JButton okButton;
	private JButton cancelButton;
	private SelectionMulticaster selectionListeners = new SelectionMulticaster();
	private ListSelectionListener selectionListener;
	/**
	 * Stays null until the first settled list selection or approval, so getContents can return
	 * null; later replaced by the list listener and by the approve and Enter actions.
	 */
	private Content[] selectedContents;

    private FileNameField fileNameField;

	/** Return value if cancel is chosen. */
	public static final int CANCEL_OPTION = 1;

	/** Return value if approve (yes, ok) is chosen. */
	public static final int APPROVE_OPTION = 0;

	/** Return value if an error occured. */
	public static final int ERROR_OPTION = -1;

	/**
	 * Constructs a ContentChooser with an empty path.
	 */
	public ContentChooser() {
		this("");
	}

	/**
	 * Constructs a ContentChooser.
	 * @param currentDirectoryPath A String giving the path to a Content
	 */
	public ContentChooser(String currentDirectoryPath) {
		// The folder combo is created first because the content list is seeded with its current
		// directory.
		folderCombo = new ContentComboBox(currentDirectoryPath);
		filterCombo = new JComboBox();
		contentList = new ContentListPanel(folderCombo.getCurrentDirectory(), this);
		LookInPanel lookIn = new LookInPanel();
		okButton = new JButton(new ApproveAction(ResourceBundle.getResourceText("ContentChooserOk")));
		cancelButton = new JButton(new CancelAction(ResourceBundle.getResourceText("ContentChooserCancel")));
		fileNameField = new FileNameField();

		okButton.setMargin(new Insets(2,8,2,8));
		cancelButton.setMargin(new Insets(2,8,2,8));

		// Changes in the filter combo and the folder combo are reported straight to the content
		// list, and Enter in the name field runs FileNameEnterAction.
		filterCombo.addActionListener(contentList);  
		fileNameField.addActionListener(new FileNameEnterAction());
		folderCombo.addItemListener(contentList);

		// Three stacked rows share one column: look-in row, content list, then name and filter
		// row; only the list row has weighty 1, so it alone takes any extra height.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.insets = new Insets(2,3,2,3);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		this.add(lookIn, c);
		c.weighty = 1.0;
		c.gridy = 1;
		this.add(contentList, c);
		contentList.setComboBox(folderCombo);
		// The name field is registered before selectionListener, so it is notified of a selection
		// first.
		contentList.addListSelectionListener(fileNameField);
		c.weighty = 0.0;
		NameAndFilterPanel nameAndFilter = new NameAndFilterPanel(fileNameField, filterCombo, okButton, cancelButton);
		c.gridy = 2;
		this.add(nameAndFilter, c);
		// acceptAllUsed is still its initial true here, so a new chooser always starts with the
		// accept-all filter first and selected.
		if (acceptAllUsed) {
			filterCombo.insertItemAt(acceptAllFilter, 0);			
			filterCombo.setSelectedIndex(0);
		}

		selectionListener = new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Ignore extra messages.
					if (e.getValueIsAdjusting()) return;
			
					// Caches the settled selection before notifying, so a SelectionListener that
					// calls getContents sees the new array.
					selectedContents = contentList.getSelectedContents(); 
					processSelectionEvent(new SelectionEvent(ContentChooser.this));
				}
			};
		contentList.addListSelectionListener(selectionListener);
	}

	/** 
	 * Return the selected contents as an array of Content objects.
	 */
	public Content[] getContents() {
		return selectedContents;
	}
 
	/**
	 * Sets the content filter.
	 * @param cf contentfilter to be used
	 */     
	public void setContentFilter(ContentFilter cf) {
		contentFilter = cf;
	}

	/**
	 * Gets the current content filter. As default, no filter is set.
     	 *
     	 * @return the current filter
     	 */
	public ContentFilter getContentFilter(){
		return contentFilter;
	}    

	/**
	 * Adds a filter to the end of the list of user-choosable filters. 
	 * 
	 * @param filter
	 * @see #getChoosableContentFilters
          */
	public void addChoosableContentFilter(ContentFilter filter) {
		// Inserting at the current item count appends, so filters appear in the order they were
		// added.
		int itemCount = filterCombo.getItemCount();
		filterCombo.insertItemAt(filter,itemCount);
	}

	/**
	 * Returns an array of the choosable filters.
	 *
	 * @return array of choosable filters
	 * @see #addChoosableContentFilter
     	 */
	public ContentFilter[] getChoosableContentFilters(){
		// Items come back in combo order, with the accept-all filter first while it is in use.
		int n = filterCombo.getItemCount();
		ContentFilter[] filters = new ContentFilter[n];
		for (int i = 0; i < n; i++)
			filters[i] = (ContentFilter)filterCombo.getItemAt(i);
		return filters;
	}

  	/**
   	 * Returns the currently selected ContentFilter.
   	 * 
   	 * @return the currently selected content filter.
   	 * @see #addChoosableContentFilter
	 */
  	public ContentFilter getSelectedChoosableContentFilter() {
  	    return (ContentFilter) filterCombo.getSelectedItem();
  	}

	public boolean removeChoosableContentFilter(ContentFilter f) { 
		// Removing a filter that is not in the combo leaves it unchanged; the result is true in
		// either case.
		filterCombo.removeItem(f);
		return true;
	}
                    
	/**
	 * Determines whether the AcceptAll ContentFilter is used as an
	 * available choice in the choosable filter list. 
	 * If false, the AcceptAll content filter is removed from
	 * the list of available content filters. If true, it is put back
	 * at the top of the list.
     	 */
	public void setAcceptAllContentFilterUsed(boolean b) {
		acceptAllUsed = b;
		if (acceptAllUsed) {
			// Only index 0 is checked, and AllContentFilter has no equals of its own, so this is
			// an identity test against this chooser's instance; an empty combo yields null and
			// gets the filter inserted.
			if (!acceptAllFilter.equals(filterCombo.getItemAt(0)))
				filterCombo.insertItemAt(acceptAllFilter,0);
 		} else {
			if (acceptAllFilter.equals(filterCombo.getItemAt(0)))
				filterCombo.removeItem(acceptAllFilter);
		}
	}
                
	public void setMultiSelectionEnabled(boolean b) {
		contentList.setMultiSelect(b);
	}                
                
	public boolean isMultiSelectionEnabled() {
		return contentList.isMultiSelect();
	}          
                
	public Folder getCurrentFolder() {
		// The combo model must be a ContentListModel whose selected item is a Folder, otherwise
		// the casts throw ClassCastException.
		return (Folder)((ContentListModel)folderCombo.getModel()).getSelectedItem();
	}
                    
	public void setCurrentFolder(Folder f){
		((ContentListModel)folderCombo.getModel()).setSelectedItem(f);
	}
                    
	/**
	 * Sets the string that goes in the <code>ContentChooser</code> window's title bar
	 * @param newDialogTitle a new String for the dialog title
	 */
	public void setDialogTitle(String newDialogTitle) {
		dialogTitle = newDialogTitle;
	}

	/**
	 * Gets the string that goes in the <code>ContentChooser</code> window's title bar.
	 * @return the String containing the dialog's title
	 */
	public String getDialogTitle() {
		return dialogTitle;
	}

	/** Pops up a "Content Chooser" dialog. **/
	public int showDialog(Component parent) {
		// A fresh dialog is built on each call and this component is placed into its content pane.
		dialog = createDialog(parent);
		dialog.addWindowListener(new WindowAdapter() {
						public void windowClosing(WindowEvent e) {
							// Closing the window through its frame reports a cancel instead of the
							// initial error code.
							returnValue = CANCEL_OPTION;
						}
					});
		// Reset before showing so a result left over from an earlier showing is never returned.
		returnValue = ERROR_OPTION;
		// The dialog is modal, so this call blocks until an action hides it or the window is
		// closed.
		dialog.show();
		// Disposing and dropping the reference means the next showDialog starts with a new window.
		dialog.dispose();
		dialog = null;
		return returnValue;
	}

	// Used to Set the ok button and cancel buttons' action. 
	public void setOkAction(Action okAction) {
		okButton.setAction(okAction);
	}

	public void setCancelAction(Action cancelAction) {
		cancelButton.setAction(cancelAction);
	}

	// Used to turn on or off the ok and cancel buttons
	public void setOKVisible(boolean OKVisible) {
		okButton.setVisible(OKVisible);
	}

	public void setCancelVisible(boolean cancelVisible){
		cancelButton.setVisible(cancelVisible);
	}

	public void addSelectionListener(SelectionListener l) {
		selectionListeners.add(l);
	}

	protected void processSelectionEvent(SelectionEvent e) {
		selectionListeners.fireEvent(e);
	}

	/** Creates and initializes a dialog. **/
	protected JDialog createDialog(Component parent) {		

		// The owner is the parent itself when it is a Frame, otherwise its nearest Frame ancestor;
		// the Frame class object is looked up once and cached in frameClass.
		Frame frame = parent instanceof Frame ? (Frame)parent : (Frame)SwingUtilities.getAncestorOfClass(frameClass == null ? (frameClass = classForName("java.awt.Frame")) : frameClass, parent);		
		// The third argument makes the dialog modal, which is what lets showDialog wait for the
		// result.
		JDialog dialog = new JDialog(frame, dialogTitle, true);
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout ());
		contentPane.add(this, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		return dialog;
	}

	// UI Components
	class UpOneLevelAction extends Action {
		public void actionPerformed(ActionEvent e) {
			// At a root folder getParent gives null and the current folder stays where it is.
			Folder C = folderCombo.getCurrentDirectory().getParent();
			if (C!= null)
				folderCombo.setCurrentDirectory(C);
		}
	}

	class HomeAction extends Action {
		public void actionPerformed(ActionEvent e) {
			folderCombo.setHomeDirectory();
		}
	}
  
	class UpOneLevelButton extends JButton implements ItemListener {
		public UpOneLevelButton(Action a) {
			super(a);
		}

		public void itemStateChanged(ItemEvent e) {
			// Changing the combo selection fires a deselect and a select; only the select is used,
			// so the state is set once from the new folder.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;

			Content C = ((ContentComboBox)e.getSource()).getCurrentDirectory();
			// The button is enabled only when the new current folder exists and has a parent to go
			// up to.
			if (C == null || C.getParent() == null)
				setEnabled(false);
			else
				setEnabled(true);
		}        
	}
	
	class LookInPanel extends JPanel {
		public LookInPanel(){
			super();
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			setLayout(gridbag);
			c.insets = new Insets(2,2,2,2);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridy = 0;            
			c.gridx = 0;
			c.ipadx = 10;
			JLabel l = new JLabel(ResourceBundle.getResourceText("ContentChooserLookin"));
			add(l, c);
			c.gridx = 1;
			c.weightx = 1.0;
			c.ipadx = 0;
			add(folderCombo, c);
			c.fill = GridBagConstraints.NONE;
			c.gridx = 2;
			c.weightx = 0.0;

			JButton uponelevel = new UpOneLevelButton(upAction);
			uponelevel.setIcon(upIcon); 
			uponelevel.setMargin(buttonMargin);
			String toolTip = ResourceBundle.getResourceText("ContentChooserUpOneLevel");
			uponelevel.setToolTipText(toolTip);
			add(uponelevel, c);
			folderCombo.addItemListener((ItemListener)uponelevel);
			c.gridx = 3;
			JButton home = new JButton(homeAction);
			home.setIcon(homeIcon); 
			home.setMargin(buttonMargin);
			toolTip = ResourceBundle.getResourceText("ContentChooserHome");
			home.setToolTipText(toolTip);
			add(home, c);
		}
	}    
      
	class NameAndFilterPanel extends JPanel{
		public NameAndFilterPanel(JTextField fileNameField, JComboBox filterCombo,
					  JButton okButton, JButton cancelButton) {
			super();
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			setLayout(gridbag);
			c.insets = new Insets(2,2,2,2);
			c.fill = GridBagConstraints.HORIZONTAL;
			JLabel l = new JLabel(ResourceBundle.getResourceText("ContentChooserName"));
			c.gridx = 0;
			c.gridy = 0;
			add(l, c);
			c.gridx = 1;
			c.weightx = 1.0;
			add(fileNameField, c);
			c.gridx = 2;
			c.weightx = 0.0;
			add(okButton, c);

			l = new JLabel(ResourceBundle.getResourceText("ContentChooserFilter"));
			c.gridx = 0;
			c.gridy = 1;
			add(l, c);
			c.gridx = 1;
			c.weightx = 1.0;
			add(filterCombo, c);
			c.gridx = 2;
			c.weightx = 0.0;
			add(cancelButton, c);			
		}
	}

	class CancelAction extends Action {
		public CancelAction(String s) {
			super(s);
		}
        
		public void actionPerformed(ActionEvent e) {
			approved = false;
			returnValue = CANCEL_OPTION;
			// Hiding the modal dialog releases the show() call waiting in showDialog.
			dialog.setVisible(false);
		}
	}

	class ApproveAction extends Action {
		public ApproveAction(String s) {
			super(s);
		}
		public void actionPerformed(ActionEvent e){
			// The list selection wins; the typed name is used only when nothing is selected.
			Content[] selected = contentList.getSelectedContents();   
			boolean setFolder = false;

			if (selected.length == 0 && fileNameField.getText().length() > 0) {
        String name = fileNameField.getText();
        Content c = null;
        try {
          // Absolute names are resolved through the catalog, relative ones against the current
          // folder, in the same way FileNameEnterAction does it.
          if (isAbsolutePath(name)) {
	   			c = CatalogModel.get().getContent(name);
	   		}
       	  else {
       	  	// Perhaps name is a relative path? (maybe in a subfolder of the current folder)       	  	
						c = ContentUtility.getContentForPath(getCurrentFolder(), name);
       	  }        
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		  // A name that does not resolve, including one whose lookup threw, leaves the dialog open
		  // with the text untouched.
		  if (c == null)
			return;
		  if (c != null) {
			selected = (new Content[] {c});
			fileNameField.setText("");
		}                
			}
			// If any selected item is a Folder, the first one becomes the current folder and
			// nothing is approved.
			for (int i = 0; i < selected.length; i++) {
				if (selected[i] instanceof Folder) {
					folderCombo.getModel().setSelectedItem(selected[i]);
					setFolder = true;
					break;
				}
			}

			if (!setFolder) {
				// Contents without content types get a content action instead of being approved
				boolean finalChecked = false;
				// Only the first selected content with no available content types is handled; it
				// is wrapped in a synthetic single-click mouse event at 0,0 from the button and
				// passed to the catalog, and the dialog stays open.
				for (int j = 0; j < selected.length; ++j) {
					if ((selected[j].getAvailableContentTypes().length == 0) && (finalChecked == false)) {
						MouseEvent me = new MouseEvent((Component)e.getSource(), e.getID(), e.getWhen(), 0, 0, 0, 1, false);
						ContentAction onDblClick = new ContentAction(me, selected[j], 0);
						CatalogModel.get().performAction(onDblClick);
						finalChecked = true;
						break;
					}
				}
				// The selection is approved only when no folder was opened and no content was
				// passed to the catalog.
				if (finalChecked == false) {
					selectedContents = selected;
					approved = true;
					returnValue = APPROVE_OPTION;
					dialog.setVisible(false); 
					fileNameField.setText("");
				}
			}
		}
	}

	class FileNameField extends JTextField implements ListSelectionListener {                
		public void valueChanged(ListSelectionEvent e) {
			// Ignore extra messages.
			if (e.getValueIsAdjusting()) return;

			// The event source must be a JList, since its selected values are read directly.
			JList list = (JList)e.getSource();
			Object[] selects = list.getSelectedValues();
			if (selects.length == 0) {
				setText("");
				return;
			}

			// Names of non-folder items are joined with ";": selecting folder "roads" with
			// contents "a" and "b" gives "a;b", and selecting only folders gives an empty field.
			StringBuffer result = new StringBuffer();

			for (int i = 0; i < selects.length; i++) {
				// Don't display folder names, just content names.
				if ((Content)selects[i] instanceof Folder) {
					continue;
				} else {
					if (result.length() > 0) result.append(";");
					result.append(((Content)selects[i]).getName());
				} 
			}
			setText(new String(result));
		}
	}

	class FileNameEnterAction extends Action {
		public void actionPerformed(ActionEvent e) {
			Content c = null;
			// The typed text is resolved like ApproveAction's name, but the list selection and
			// content types are not consulted here.
			String name = ((JTextField)e.getSource()).getText();
			ContentListModel model = (ContentListModel)folderCombo.getModel();

			try { 
				if (isAbsolutePath(name)) {
					c = CatalogModel.get().getContent(name);
				} else {
					c = ContentUtility.getContentForPath(getCurrentFolder(), name);
				}

				// An unresolved name does nothing; a Folder is opened and the field cleared.
				if (c != null) {
					if (c instanceof Folder) {
						model.setSelectedItem(c);
						((JTextField)e.getSource()).setText("");	           	
					} else {
						// Any other content moves the chooser to its parent folder and is approved
						// on its own as a one-element array.
						model.setSelectedItem(c.getParent());
						selectedContents = new Content[] {c};
						approved = true;
						returnValue = APPROVE_OPTION;
						dialog.setVisible(false);
						((JTextField)e.getSource()).setText("");
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
  
	/**
	 * check a filename to see if it is a absolute path 
	 * @param path filename
	 * @return boolean 
	 */ 
	boolean isAbsolutePath(String path) {
		// The path must hold at least one character, since the first is read before any length
		// check. A drive prefix is skipped: "C:\data" tests '\' and is absolute, bare "C:" counts
		// as absolute, "C:data" tests 'd' and is not, "/usr" is absolute, "data/x" is not.
		char ch0 = path.charAt(0);
		if ((path.length() >= 2) && (path.charAt(1) == ':') && Character.isLetter(ch0)) {
			if (path.length() > 2) 
				ch0 = path.charAt(2);
			else
				ch0 = '/';
		}

		if (ch0 == '/' || ch0 == '\\')
			return true;

		return false;
	}

	static Class frameClass;
	/**
	 * The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError that keeps the
	 * original as its cause.
	 */
	static Class classForName(String inClassName){
		try{
			return Class.forName(inClassName);
		} catch (ClassNotFoundException x){
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
		}
	}		
}
