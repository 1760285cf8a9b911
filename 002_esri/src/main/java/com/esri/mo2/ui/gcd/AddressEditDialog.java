/*
 * Shows a label and text field for each value of a geocoding row except the row's last field, and
 * writes edited text back into that row. The constructor builds the grid and keeps the editors in
 * field order. applyRow copies each editor's text into the row at the same index, then asks the
 * owning FindAddress to recompute candidates. Apply, Enter in any field and OK all run that
 * write-back, and OK and Cancel then hide the dialog.
 */
package com.esri.mo2.ui.gcd;

import com.esri.mo2.data.feat.BaseRow;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class AddressEditDialog extends JDialog {

	ArrayList fieldEditors;
	FindAddress owner;

	/**
	 * The row is final so the listeners can hold it, and the same row object is edited in place on
	 * every apply.
	 */
	public AddressEditDialog (FindAddress owner, final BaseRow row) {
		
		this.owner = owner;
		fieldEditors = new ArrayList();
		JPanel editPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		getContentPane().add( editPanel, BorderLayout.CENTER );
		getContentPane().add( buttonPanel, BorderLayout.SOUTH );
		// for entry fields
		GridBagLayout gb = new GridBagLayout();
		editPanel.setLayout(gb);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2,4,2,4);
		gbc.anchor = GridBagConstraints.WEST;
		
		//entry fields
		
		AbstractAction apply = new AbstractAction() {
			public void actionPerformed( ActionEvent e ) {
				applyRow(row);
			}
		};

		String fieldAliases[] = owner.getStandardizedFieldAliases();
		int count = row.getFields().getNumFields();
		
		// Stops one short of the field count, so the last field gets no editor. fieldAliases must
		// hold at least count-1 entries, and each value must be non-null because toString is
		// called on it.
		for (int i = 0; i < count-1; i++) {
			gbc.gridx = 0;
			gbc.gridy = i;
			
			JLabel alias = new JLabel(fieldAliases[i]);
			gb.setConstraints(alias,gbc);
			editPanel.add(alias);
			
			gbc.gridx = 1;
			JTextField editor = new JTextField(row.getValue(i).toString(), 15);
			gb.setConstraints(editor,gbc);
			editPanel.add(editor);
			editor.addActionListener(apply);
			editor.setName(String.valueOf(i));
			fieldEditors.add(editor);			
		}
				
		//buttons
		JButton ok = new JButton( Resource.getBundleText( FindAddress.resourceBundleName, "GcdOK" ) );
		JButton cancel = new JButton( Resource.getBundleText( FindAddress.resourceBundleName, "GcdCancel" ) );
		JButton applyButton = new JButton( Resource.getBundleText( FindAddress.resourceBundleName, "GcdApply" ) );
		buttonPanel.add(ok);
		ok.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e){
				applyRow(row);
				setVisible(false);
			}
		});
		buttonPanel.add(cancel);
		cancel.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e){
				setVisible(false);
			}
		});
		buttonPanel.add(applyButton);
		applyButton.addActionListener(apply);
		
	}
	/**
	 * Relies on fieldEditors holding editors in field order, so editor i is written to field i.
	 * Cancel after Apply does not undo a write already made.
	 */
	private void applyRow( BaseRow row ) {
		for (int i = 0; i < row.getFields().getNumFields() - 1; i++) {
			JTextField field = (JTextField)fieldEditors.get(i);
			row.setValue(i , field.getText()); 
		} 
		//reset the suggestions based on input
		owner.showCandidates(row);		
	}
	
}
