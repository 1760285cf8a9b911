/*
 * Lets the user type a shapefile path or pick one in a file chooser that shows only .shp files and
 * directories. The field text is put as the "new" client property after Enter, focus loss or an
 * approved choice. A "set" property change fills the field and moves the chooser's starting
 * directory to that file's parent. browse and setPath share currentDirectory, which starts at
 * user.dir, or at user.home when user.dir is unset.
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
import javax.swing.filechooser.FileFilter;

/** Panel with controls for entering or browsing for the path
  * of a shapefile.
 */
class ShapefilePathPanel extends JPanel implements Cloneable
{
	/**
	 * The directory the next file chooser opens in; browse and setPath both update it.
	 */
	private File currentDirectory;
	JLabel pathLabel = new JLabel();
	JTextField pathField = new JTextField();
	JButton browseButton = new JButton();
	GridBagLayout gridLayout = new GridBagLayout();
	JLabel spacerLabel = new JLabel();

	/** Creates a new <code><b>ShapefilePathPanel</b></code>.
	 */
	ShapefilePathPanel()
	{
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

	/** Returns a copy of this object.
	 * @return Object
	 */
	public Object clone()
	{
		Object copy=null;

		try
		{
			copy = super.clone();
		}
		catch (Exception e)
		{
			showError(e);
		}

		return copy;
	}

	private void initComponents() throws Exception
	{
		this.setLayout(gridLayout);
		pathLabel.setText(Resource.getBundleText("CSEShapefilePathName"));
		pathField.setPreferredSize(new Dimension(300, 21));
		// Leaving the field and pressing Enter both publish. Because putClientProperty fires only
		// when the value changes, unchanged text sends no second event.
		pathField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				onFocusLost(e);
			}
		});
		pathField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onPathEntered(e);
			}
		});
		browseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browse(e);
			}
		});
		this.addPropertyChangeListener("set", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				onPropertyChange(e);
			}
		});
		// The label sits above the field in column 1, and the browse button spans both rows in
		// column 2. The spacer in row 2, column 0 fills any leftover space.
		this.add(pathField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(browseButton, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(pathLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(spacerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		browseButton.setIcon(new ImageIcon(com.esri.mo2.util.Resource.getIcon("/com/esri/mo2/res/ico/bean/32/folder32c.gif")));
		this.setPreferredSize(new Dimension(450, 250));
		String userDir = System.getProperty("user.dir");
		if (userDir == null)
			userDir = System.getProperty("user.home");
		currentDirectory = new File(userDir);
	}

	void browse(ActionEvent e)
	{
		try
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new ShapefileFilter());
			chooser.setCurrentDirectory(currentDirectory);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
					// getCanonicalPath can throw an IOException, which is shown in the error
					// dialog.
					String path = chooser.getSelectedFile().getCanonicalPath();
					// Remembers where the user browsed, so the next chooser opens there.
					currentDirectory = chooser.getCurrentDirectory();
					pathField.setText(path);
					publishPath();
			}
		}
		catch (Exception ex)
		{
			showError(ex);
		}
	}

	void onPathEntered(ActionEvent e)
	{
		publishPath();
	}

	private final class ShapefileFilter extends FileFilter
	{
		public boolean accept(File f)
		{
			// Directories are accepted so the user can move through folders in the chooser.
			if (f.isDirectory())
			{
				return true;
			}
			String s = getExtension(f);
			if (s != null)
			{
				return s.equals("shp");
			}
			else
			{
				return false;
			}
		}

		public String getDescription()
		{
			return "Shapefiles (*.shp)";
		}

		/**
		 * Returns the lower-cased text after the last dot, so "roads.SHP" gives "shp". Names such
		 * as ".shp", with the dot first, or "roads.", with the dot last, give null.
		 */
		public String getExtension(File f)
		{
			String ext = null;
			String s = f.getName();
			int i = s.lastIndexOf('.');
			if (i > 0 && i < s.length() - 1)
			{
				ext = s.substring(i + 1).toLowerCase();
			}
			return ext;
		}
	}

	private final void publishPath()
	{
		this.putClientProperty("new", pathField.getText());
	}

	void onFocusLost(FocusEvent e)
	{
		publishPath();
	}

	void onPropertyChange(PropertyChangeEvent e)
	{
		setPath((String)e.getNewValue());
	}

	private final void setPath(String oldValue)
	{
		// A null value clears the field.
		if (oldValue == null)
		{
			pathField.setText("");
			if (!Map.neverSet) return;
		}
		try
		{
			String val = oldValue;
			pathField.setText(val);
			File f = new File(val);
			// For a bare name such as "roads.shp", getParentFile returns null, and the next
			// chooser then opens in its default directory.
			currentDirectory = f.getParentFile();
		}
		catch (Exception e)
		{
			showError(e);
		}
	}
}
