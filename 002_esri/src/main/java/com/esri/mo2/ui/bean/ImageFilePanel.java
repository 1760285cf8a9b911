/*
 * Edits one image file path, typed into a text field or picked in a file dialog. The path is
 * published as the "new" client property when Enter is pressed, when the field loses focus or when
 * a file is approved. Setting the "set" client property goes the other way, writing the path into
 * the field and remembering its parent folder. The file dialog uses a nested filter that lists
 * folders and any file with an extension.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A JPanel that attaches listeners to appropriate components, displays
 * computed fields and intercepts events for editing.
 */
class ImageFilePanel 
		   extends JPanel 
			implements Cloneable
{

	/**
	* Creates a new instance of ImageFilePanel
	*/
	ImageFilePanel()
	{
		super();

		// Errors from building the components are shown in a dialog rather than thrown.
		try
		{
			initComponents();
		}
		catch (Exception e)
		{
			showError(e);
		}
	}

	private final void showError(Exception e)
	{
		JOptionPane.showMessageDialog(this, e.toString());
	}

	public Object clone()
	{
		// Shallow copy via Object.clone; on failure an error dialog is shown and null is returned.
		Object cloned = null;
		try
		{
			cloned = super.clone();
		}
		catch (Exception e)
		{
			showError(e);
		}

		return cloned;
	}

	private void initComponents() throws Exception
	{
		setLayout(layout);

		imageFileLabel.setText(Resource.getBundleText("CIEImageFileName"));

        pathField.setPreferredSize(new Dimension(300, 21));
		pathField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent fe) { onPathFocusLost(fe); }
		});
		pathField.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae) { onPathEntered(ae); }
			}
		);


		browseButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae) { onBrowseClicked(ae); }
			}
		);

		addPropertyChangeListener("set", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent pce) { onPropertyChanged(pce); }
		});

		// The label sits above the path field in column 1, the browse button spans both rows in
		// column 2 and stretches vertically, and the hint label takes column 0 of row 2. Only the
		// path field has horizontal weight.
		add(pathField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(browseButton, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
		add(imageFileLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(hintLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		browseButton.setIcon(new ImageIcon(Resource.getIcon("/com/esri/mo2/res/ico/bean/32/folder32c.gif")));

		setPreferredSize(new Dimension(450, 250));

		// Starts from the working directory and falls back to the home directory if user.dir is
		// unset.
		String currentDirectoryName = System.getProperty("user.dir");
		if (currentDirectoryName == null)
			currentDirectoryName = System.getProperty("user.home");

		currentDirectory = new File(currentDirectoryName);
	}

	void onBrowseClicked(ActionEvent ae)
	{
		try
		{

			// currentDirectory is recomputed here, so the dialog opens in user.dir or user.home on
			// each click rather than in a folder saved earlier.
			String currentDirectoryName = System.getProperty("user.dir");
			if (currentDirectoryName == null)
				currentDirectoryName = System.getProperty("user.home");

			currentDirectory = new File(currentDirectoryName);

			fileChooser = new JFileChooser(currentDirectory); //open a File Chooser dialog.
			ImageFileFilter2 IFF2 = new ImageFileFilter2();
			fileChooser.setFileFilter(IFF2);
			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				// getCanonicalPath resolves relative parts and can throw IOException, which is
				// caught below and shown in a dialog.
				String path = fileChooser.getSelectedFile().getCanonicalPath();
				currentDirectory = fileChooser.getCurrentDirectory();
				pathField.setText(path);
				updateDetailData();
			}
		}
		catch (Exception ex)
		{
			showError(ex);
		}
	}

	void onPathEntered(ActionEvent ae)
	{
		updateDetailData();
	}

    private final void updateDetailData()
	{
		// Pushes the raw field text, blank or not; putClientProperty raises no event when the same
		// non-null text is stored again.
		putClientProperty
		(
			"new",
			pathField.getText()
		);
	}

	void onPathFocusLost(FocusEvent fe)
	{
		updateDetailData();
	}

	void onPropertyChanged(PropertyChangeEvent pce)
	{
		applyPath((String)pce.getNewValue());
	}

	private final void applyPath(String detailData)
	{
        // A null value clears the field and, unless Map.neverSet is true, returns without touching
        // currentDirectory.
        if (detailData == null)
		{
			pathField.setText("");
			if (!Map.neverSet)
				return;
		}

		try
		{
			String path = detailData;

			pathField.setText(path);
			// getParentFile gives null for a bare file name, so "maps/a.tif" yields "maps" while
			// "a.tif" yields null.
			currentDirectory = new File(path).getParentFile();
		}
		catch (Exception e)
		{
			showError(e);
		}
	}

	//ImageFileFilter2 class.
	private final class ImageFileFilter2 extends javax.swing.filechooser.FileFilter
	{
		public ImageFileFilter2(){ super();} //Constructor
		public String getDescription()
		{
			return Resource.getBundleText("CIEImageFiles");
		}

		public String getExtension(java.io.File f)
		{
			// The dot must be neither first nor last: "A.TIF" gives "tif", while ".profile" and
			// "name." give null.
			String extension = null;
			String s = f.getName();
			int i = s.lastIndexOf('.');

			if ((i > 0 ) && (i < s.length()-1))
				extension = s.substring(i+1).toLowerCase();
			return extension;
		}
		//Override the accept method.
		public boolean accept(java.io.File f)
		{
			// Folders are accepted so the user can navigate into them; a file passes if it has any
			// extension, not a particular image type.
			if (f.isDirectory())
				return true;
			if (getExtension(f) != null)
				return true;
			return false;
		}
	}

	JLabel imageFileLabel = new JLabel();
	JTextField pathField = new JTextField();
	JButton browseButton = new JButton();
	GridBagLayout layout = new GridBagLayout();
	JLabel hintLabel = new JLabel();

	JFileChooser fileChooser = null;
	private File currentDirectory;

}
