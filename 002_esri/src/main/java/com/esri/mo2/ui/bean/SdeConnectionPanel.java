/*
 * Collects a server, instance, optional database, user name and password, and opens an SDE layer
 * source with them when Enter is pressed or the connect button is clicked. It lists that source's
 * layers in a newly built table and then disconnects. Selecting a row builds a semicolon-separated
 * string of the connection fields, the base64-encoded password, the layer name and the shape type.
 * That string is stored in the static detailDataString and put as the "new" client property.
 * restoreFields parses such a string back into the form. The shared rows vector is rebuilt by
 * loadLayers and read by both the table model and the selection listener.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.io.Codecs;
import com.esri.mo2.client.sde.SDE;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/** Panel in which a user enters the SDE connection information
  * (server, instance, optional database, user name and password),
  * connects, and then selects a layer from the listed layers.
 */
class SdeConnectionPanel extends JPanel implements Cloneable
{
	JPanel formPanel = new JPanel();
	Border border;
	JTextField serverField = new JTextField();
	JTextField databaseField = new JTextField();
	JTextField instanceField = new JTextField();
	JPasswordField passwordField = new JPasswordField();
	JLabel passwordLabel = new JLabel();
	JTextField usernameField = new JTextField();
	JLabel usernameLabel = new JLabel();
	JLabel databaseLabel = new JLabel();
	JLabel instanceLabel = new JLabel();
	JLabel serverLabel = new JLabel();
	JButton connectButton = new JButton();
	JLabel selectedLayerLabel = new JLabel();
	SDE sde = null;
	String[] columnNames = {Resource.getBundleText("CSEName"),
		Resource.getBundleText("CSEType")};
	/**
	 * Thirteen blank rows fill the table before the first connection; loadLayers replaces this
	 * table entirely.
	 */
	Object[][] tableData =
	{
		{"", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""},
		{"", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""}
	};

	JTable layerTable = new JTable(tableData, columnNames);
	JScrollPane tableScrollPane = new JScrollPane(layerTable);
	int selectedRow;
	Vector selectedRowValues = new Vector();
	Vector rows = new Vector();
	String connectionString;

	/**
	 * Static, so it is shared by every instance, and the latest selection in any panel is what
	 * getDetailDataString returns.
	 */
	private static String detailDataString;

	/** Creates a new <code><b>SdeConnectionPanel</b></code>.
	 */
	public SdeConnectionPanel()
	{
		try
		{
			initComponents();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private final void showError(Exception e)
	{
		JOptionPane.showMessageDialog(this, e.toString());
	}

	void initComponents() throws Exception
	{
		boolean neverSet = Map.neverSet;
		border = BorderFactory.createLineBorder(Color.gray,2);
		// A null layout means every child is placed by the explicit bounds set below.
		this.setLayout(null);
		formPanel.setBorder(BorderFactory.createEtchedBorder());
		formPanel.setBounds(new Rectangle(13, 24, 158, 279));
		formPanel.setLayout(null);
		passwordLabel.setText(Resource.getBundleText("CSEPassword"));
		passwordLabel.setBounds(new Rectangle(15, 182, 119, 17));
		usernameLabel.setText(Resource.getBundleText("CSEUsername"));
		usernameLabel.setBounds(new Rectangle(15, 141, 122, 17));
		databaseLabel.setText(Resource.getBundleText("CSEDatabaseOptional"));
		databaseLabel.setBounds(new Rectangle(16, 98, 142, 17));
		instanceLabel.setText(Resource.getBundleText("CSEInstance"));
		instanceLabel.setBounds(new Rectangle(17, 55, 110, 17));
		serverLabel.setText(Resource.getBundleText("CSEServer"));
		serverLabel.setBounds(new Rectangle(16, 12, 98, 17));
		connectButton.setText(Resource.getBundleText("CSEConnect"));
		connectButton.setBounds(new Rectangle(61, 242, 81, 27));
		// These listeners react to key presses and mouse clicks, not to button actions, so only
		// Enter or a click starts connect.
		connectButton.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				onKeyPressed(e);
			}
		});
		connectButton.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				onMouseClicked(e);
			}
		});
		serverField.setBounds(new Rectangle(17, 31, 124, 21));
		databaseField.setBounds(new Rectangle(16, 116, 124, 21));
		instanceField.setBounds(new Rectangle(16, 72, 124, 24));
		passwordField.setBounds(new Rectangle(16, 201, 124, 21));
		usernameField.setBounds(new Rectangle(16, 159, 124, 21));
		tableScrollPane.setBounds(new Rectangle(177, 24, 314, 237));
		selectedLayerLabel.setText(Resource.getBundleText("CSESelectedLayer"));
		selectedLayerLabel.setBounds(new Rectangle(179, 278, 313, 21));
		this.add(tableScrollPane, null);
		this.add(selectedLayerLabel, null);
		this.add(formPanel, null);
		formPanel.add(instanceField, null);
		formPanel.add(databaseField, null);
		formPanel.add(usernameField, null);
		formPanel.add(passwordField, null);
		formPanel.add(serverField, null);
		formPanel.add(serverLabel, null);
		formPanel.add(instanceLabel, null);
		formPanel.add(databaseLabel, null);
		formPanel.add(usernameLabel, null);
		formPanel.add(passwordLabel, null);
		formPanel.add(connectButton, null);
		layerTable.setGridColor(Color.white);
		layerTable.setSelectionBackground(SystemColor.desktop);

		if (neverSet) Action.popupCount++;
	}

	/** Returns a copy of this object.
	 * @return Object
	 */
	public Object clone()
	{
		Object copy=null;

		try
		{
			// The copy is shallow, so it shares the form fields, the rows vector and the table
			// with this panel.
			copy = super.clone();
		}
		catch (Exception e)
		{
			showError(e);
		}

		return copy;
	}

	/** Returns the connection and layer string of the most recently
	 * selected layer.
	 * @return String The connection and layer string.
	 */
	public String getDetailDataString()
	{
		return detailDataString;
	}

	void onMouseClicked(MouseEvent e)
	{
		connect();
	}

	void connect()
	{
		try
		{
			openSource:
			{
				// An empty database field selects the four-argument getLayerSource; otherwise the
				// database text is passed as well.
				if (databaseField.getText().equals(""))
				{
					sde = SDE.getLayerSource(serverField.getText(),instanceField.getText(),
						usernameField.getText(),new String(passwordField.getPassword()));
					if (!Map.neverSet) break openSource;
				}
				sde = SDE.getLayerSource(serverField.getText(),instanceField.getText(),
					databaseField.getText(),usernameField.getText(),new String(
						passwordField.getPassword()));
			}
			// Layers are read while the source is open; it is then disconnected and dropped, so
			// each connect opens a fresh source.
			loadLayers();
			sde.disconnect();
			sde = null;
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null,Resource.getBundleText("CSEConnectionFailed"));
			e.printStackTrace();
		}
	}

	private void loadLayers()
	{
		boolean neverSet = Map.neverSet;
		LayerInfo[] layers = sde.getLayerInfo();
		// The old rows and scroll pane are discarded because every connection builds a new table
		// and pane.
		rows.removeAllElements();
		selectedLayerLabel.setText(Resource.getBundleText("CSESelectedLayer"));
		this.remove(tableScrollPane);
		for (int i=0; i<=(layers.length-1); i++)
		{
			Vector cols = new Vector();
			cols.addElement(layers[i].getName());
			String shapeType = "";
			// When Map.neverSet is false, types 0, 1 and 2 map to point, line and polygon, and any
			// other code leaves an empty type string.
			switch (layers[i].getType())
			{
				case 0: shapeType = "point";
					if (!neverSet) break;
				case 1:	shapeType = "line";
					if (!neverSet) break;
				case 2:	shapeType = "polygon";
					break;
			}
			cols.addElement(shapeType);
			rows.addElement(cols);
			if (neverSet) break;
		}

		// The model reads the rows vector on every call, so it shows whatever that vector holds,
		// not a copy.
		AbstractTableModel dataModel = new AbstractTableModel()
		{
			String[] columnNames = {Resource.getBundleText("CSEName"),
				Resource.getBundleText("CSEType")};
			public int getRowCount() { return rows.size(); }
			public int getColumnCount() { return columnNames.length; }
			public Object getValueAt(int row, int col)
			{
				return ((Vector) rows.get(row)).elementAt(col);
			}
			public String getColumnName(int column) { return columnNames[column]; }
		};
		layerTable = new JTable(dataModel);
		layerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		layerTable.setCellSelectionEnabled(true);
		layerTable.setRowSelectionAllowed(true);
		layerTable.setGridColor(Color.white);
		ListSelectionListener listener;
		layerTable.getSelectionModel().addListSelectionListener(listener =
			new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Events fired while a selection is still being dragged are skipped; only the
				// final selection is handled.
				if (e.getValueIsAdjusting()) return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				selectedRow = lsm.getMinSelectionIndex();
				selectedRowValues = (Vector)(rows.elementAt(selectedRow));
				String layerName = (String) selectedRowValues.elementAt(0);
				String layerType = (String) selectedRowValues.elementAt(1);
				// connectionString already ends in ";", so for example server "srv", instance
				// "5151", an empty database and user "u" give "srv;5151;;u;<encoded
				// password>;roads;line".
				String retStr = connectionString + layerName + ";" + layerType;
				selectedLayerLabel.setText(Resource.getBundleText("CSESelectedLayer") + " "
					+ layerName + " (" + layerType + ")");
				publishValue(retStr);
				detailDataString = retStr;
			}
		});
		// The new pane replaces the field, and validate and repaint are called because the null
		// layout would not otherwise lay it out.
		JScrollPane jsp = tableScrollPane = new JScrollPane(layerTable);
		jsp.setBounds(new Rectangle(177, 24, 314, 237));
		this.add(jsp,null);
		jsp.validate();
		jsp.repaint();
		// Built from the fields as they stand at connect time, after the table exists; the
		// selection listener reads it only when a row is later selected.
		connectionString = serverField.getText() + ";";
		connectionString += instanceField.getText() + ";";
		connectionString += databaseField.getText()+ ";";
		connectionString += usernameField.getText() + ";";
		connectionString += Codecs.base64Encode(new String(
			passwordField.getPassword())) + ";";
	}

	private final void publishValue(String newValue)
	{
		// putClientProperty fires a "new" change event to listeners on this panel whenever the
		// value differs from the previous one.
		this.putClientProperty("new", newValue);
	}

	void onPropertyChange(PropertyChangeEvent e)
	{
		restoreFields((String)e.getNewValue());
	}

	/**
	 * A null value clears all fields and resets the label.
	 */
	private final void restoreFields(String oldValue)
	{
		boolean neverSet = Map.neverSet;
		if (oldValue == null)
		{
			serverField.setText("");
			instanceField.setText("");
			databaseField.setText("");
			usernameField.setText("");
			passwordField.setText("");
			selectedLayerLabel.setText(Resource.getBundleText("CSESelectedLayer"));
			if (!neverSet) return;
		}
		try
		{
			String val = oldValue;
			// StringTokenizer drops empty tokens, so an empty database disappears.
			// "srv;5151;;u;pw;roads;line" yields six tokens, and four remain after server and
			// instance, so the database is cleared. With a database there are seven tokens and
			// five remain, so the database is read. Input with four or five tokens passes the
			// check but runs out of tokens, and the resulting exception is shown in a dialog.
			StringTokenizer st = new StringTokenizer(val,";");
			if (st.countTokens() >= 4)
			{
				serverField.setText(st.nextToken());
				instanceField.setText(st.nextToken());
				int nToks = st.countTokens();
				if (nToks == 5)
				{
					databaseField.setText(st.nextToken());
					if (neverSet) databaseField.setText("");
				}
				else
					databaseField.setText("");
				usernameField.setText(st.nextToken());
				// The stored password is base64-decoded back into the password field.
				passwordField.setText(Codecs.base64Decode(st.nextToken()));
				String sLayer = st.nextToken();
				String sDim = st.nextToken();
				selectedLayerLabel.setText(Resource.getBundleText("CSESelectedLayer") +
					" " + sLayer + " (" + sDim + ")");
			}
		}
		catch (Exception e)
		{
			showError(e);
		}
	}

	void onKeyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			connect();
	}
}
