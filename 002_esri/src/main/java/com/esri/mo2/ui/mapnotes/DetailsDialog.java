/*
 * Builds a modal dialog for one map notes layer, or a message alone when there is no layer. The
 * text area's editability is decided once from the tool's state when the dialog is built, and
 * apply reads it back from the area later. OK runs apply and then disposes the dialog; Cancel only
 * disposes it, so nothing typed is kept.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows the details text of a map notes layer. While the map notes are editable the text can be
 * changed; OK stores it on the layer and records the change in the tool's history.
 */
class DetailsDialog extends JDialog
{
	private final MapNotesTool2 tool;
	private final MapNotesLayer layer;
	private JTextArea detailsArea = new JTextArea(8, 40);

	DetailsDialog(MapNotesTool2 tool, MapNotesLayer layer)
	{
		// The owner is the nearest Frame that encloses the tool; when there is none, the cast of
		// null gives a dialog with no owner. The true argument makes the dialog modal.
		super((Frame) SwingUtilities.getAncestorOfClass(Frame.class, tool), true);
		this.tool = tool;
		this.layer = layer;
		setTitle(Resource.getBundleText("DetailsDialog_Title"));
		getContentPane().setLayout(new BorderLayout());
		if (layer == null)
		{
			getContentPane().add(new JLabel(Resource.getBundleText("DetailsDialog_No_Layer")), BorderLayout.CENTER);
		}
		else
		{
			getContentPane().add(new JLabel(layer.getName()), BorderLayout.NORTH);
			detailsArea.setText(layer.getDetails());
			detailsArea.setLineWrap(true);
			detailsArea.setWrapStyleWord(true);
			// Set only here: if the tool's editable state changes while the dialog is open, the
			// area does not follow it.
			detailsArea.setEditable(tool.isMapNotesEditable());
			getContentPane().add(new JScrollPane(detailsArea), BorderLayout.CENTER);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(Resource.getBundleText("DetailsDialog_OK"));
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				apply();
				dispose();
			}
		});
		JButton cancel = new JButton(Resource.getBundleText("DetailsDialog_Cancel"));
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		// Placed after pack so the dialog's final size is known when it is centred over its owner.
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Stores changed details on an editable layer.
	 */
	void apply()
	{
		// With a null layer no text area was added to the dialog, so there is nothing to store; a
		// read-only area is skipped too.
		if (layer == null || !detailsArea.isEditable())
			return;
		String text = detailsArea.getText();
		// Unchanged text leaves both the layer and the history alone, so OK without edits records
		// nothing.
		if (!text.equals(layer.getDetails()))
		{
			layer.setDetails(text);
			tool.recordHistory(layer);
		}
	}
}
