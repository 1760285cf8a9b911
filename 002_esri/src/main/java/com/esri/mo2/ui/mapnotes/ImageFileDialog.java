package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Lets the user pick the image file of a map note (GIF, JPEG or PNG). getFile gives the file
 * chosen, or null when the dialog was cancelled.
 */
class ImageFileDialog extends JDialog
{
	private JFileChooser chooser = new JFileChooser();
	private File file;

	ImageFileDialog()
	{
		super((Frame) null, true);
		chooser.setFileFilter(new FileNameExtensionFilter(
			Resource.getBundleText("ImageFileDialog_Images"), new String[] {"gif", "jpg", "jpeg", "png"}));
		chooser.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				file = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())
					? chooser.getSelectedFile() : null;
				dispose();
			}
		});
		getContentPane().add(chooser, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
	}

	File getFile()
	{
		return file;
	}
}
