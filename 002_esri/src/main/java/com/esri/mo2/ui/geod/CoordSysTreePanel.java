/*
 * Builds a two-tab Swing picker for coordinate systems. The first tab pairs a category tree from
 * the geodetic database with a card panel that shows details of the chosen system, and the second
 * holds a designer panel for a custom system; getSystem returns the result of whichever tab is
 * selected. Selecting a tree leaf loads a system by table and key, and showSystem refills the
 * unit, datum and transformation combos, the ID labels and a parameter list from it. Combo
 * listeners write changes into the shared selectedSystem and call showSystem again, so they assume
 * a system is already selected. setCurrentProjection adds a "Current Projection" branch to the
 * tree for an outside system, and clear removes it.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.CoordinateSystemSetTable;
import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.Parameter;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.FactorBasedUnit;
import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * CoordSysTreePanel is a JPanel that shows a selection of predefined coordinate systems. This widget is a mesh of several existing widgets.
 */
public class CoordSysTreePanel extends JPanel implements UnitInfo {
	/**
	 * Holds unit descriptions as strings rather than Unit objects, so the unit listener has to
	 * look the chosen text up again in a unit table.
	 */
	private JComboBox unitCombo;
	private JLabel unitLabel;
	/**
	 * Items are GeographicCoordinateSystem objects; showSystem and DatumFilterListener cast them
	 * back to that type.
	 */
	private JComboBox datumCombo;
	/**
	 * Holds only geographic systems whose ellipsoid is a sphere. showSystem swaps it into the
	 * datum slot when the projection has no ellipsoidal solution.
	 */
	private JComboBox sphereDatumCombo;
	/**
	 * Holds ReferencedDatum variants whose names start with the chosen geographic system's name;
	 * DatumFilterListener fills it.
	 */
	private JComboBox transformationCombo;
	private JLabel transformationLabel;
	private JLabel transformationMethodLabel;
	private JLabel remarksLabel;
	private JTree tree;
	private JPanel infoPanel;
	/**
	 * Child order matters: index 1 is the datum combo slot that showSystem removes and refills
	 * with one of the two datum combos.
	 */
	private JPanel comboPanel;
	private JPanel parametersPanel;
	private JLabel datumTransformationIdLabel;
	private JLabel coordSysIdLabel;
	private JLabel ellipsoidLabel;
	private JLabel projectionLabel;
	/**
	 * The system shown in the Standard tab, or null when the selection could not be loaded. Combo
	 * listeners change it in place instead of replacing it.
	 */
	private ReferencedCoordinateSystem selectedSystem;
	/**
	 * The last value passed to setCurrentProjection; selecting its tree node makes it the selected
	 * system.
	 */
	private ReferencedCoordinateSystem currentProjection;
	private CoordSysDesignerPanel customPanel;
	private JTabbedPane tabbedPane;
	private JPanel cardPanel;
	private JPanel currentProjectionPanel;
	/**
	 * The tree branch named currentCardName under the root; it and currentSystemNode are null
	 * while no current projection is shown.
	 */
	private CatalogNode currentProjectionNode;
	private CoordinateSystemNode currentSystemNode;
	/**
	 * The three names are CardLayout keys. currentCardName is also the name of the tree branch
	 * that the selection listener checks for, and noProjectionCardName is the text of the empty
	 * card.
	 */
	private final String systemCardName = "System Projection";
	private final String currentCardName = "Current Projection";
	private final String noProjectionCardName = "No Projection";
	/**
	 * The name last handled by DatumFilterListener, compared without case. The placeholder start
	 * value lets the first real selection through.
	 */
	private String lastDatumName = new String("???<>");

	/** Clears the combo boxes and disposes the custom panel. */
	public void dispose() {
		unitCombo.setModel(new DefaultComboBoxModel());
		datumCombo.setModel(new DefaultComboBoxModel());
		sphereDatumCombo.setModel(new DefaultComboBoxModel());
		transformationCombo.setModel(new DefaultComboBoxModel());
		customPanel.dispose();
	}

	/** Returns the coordinate system represented by this widget. */
	public ReferencedCoordinateSystem getSystem() {
		// Tab 0 is the Standard split added first in the constructor. Any other index defers to
		// the designer panel. The result may be null when nothing loadable is selected.
		if (this.tabbedPane.getSelectedIndex() == 0) {
			return this.selectedSystem;
		}
		return customPanel.getSystem();
	}

	/** Unused; always returns null. */
	public Unit getAngularUnit() {
		return null;
	}
	/** Unused; always returns null. */
	public Unit getLinearUnit() {
		return null;
	}
	/** Unused; does nothing. */
	public void setAngularUnit(Unit unit) {
	}
	/** Unused; does nothing. */
	public void setLinearUnit(Unit unit) {
	}

	/** Clears the current coordinate system selection. */
	public void clear() {
		((CardLayout) this.cardPanel.getLayout()).show(cardPanel, noProjectionCardName);
		this.selectedSystem = null;
		// currentSystemNode is set only by setCurrentProjection, so the branch is removed by name
		// and the model reloaded only when that branch exists.
		if (currentSystemNode != null) {
			((CatalogNode) this.tree.getModel().getRoot()).removeChild(currentCardName);
			((DefaultTreeModel) this.tree.getModel()).reload();
			this.currentProjectionPanel.removeAll();
			this.currentProjectionNode = null;
			this.currentSystemNode = null;
		}
		// If a row was selected, this fires the selection listener. With no selection left, the
		// listener nulls selectedSystem and shows the no-projection card again.
		this.tree.clearSelection();
	}

	/**
	 * Sets the current projection in the panel. The current projection is compared to an existing one and modified as needed.
	 */
	public void setCurrentProjection(final ReferencedCoordinateSystem refCoordSys) {
		boolean controlFlag = NumericField.controlFlag;
		this.currentProjection = refCoordSys;
		// A null system just clears the panel.
		if (refCoordSys == null) {
			clear();
			if (!controlFlag) {
				return;
			}
		}
		// Applied only while nothing is selected. Otherwise the call stores currentProjection and
		// leaves the tree and cards as they are.
		if (selectedSystem == null) {
			Projection proj = refCoordSys.getProjection();
			// A geographic system's projection has no schema: it is shown as no projection.
			if (proj != null && proj.getFactory() != null) {
				CatalogNode root = (CatalogNode) this.tree.getModel().getRoot();
				// If a branch already exists and the projection's description equals the shown
				// node's name, the method returns and keeps the existing branch and card.
				// Otherwise the old branch is removed before the new one is built.
				if (currentProjectionNode != null) {
					String description = proj.getDescription();
					if (description != null && description.equals(currentSystemNode.getName())) {
						return;
					}
					root.removeChild(currentCardName);
				}
				Unit angularUnit = proj.getAngularUnit();
				Unit linearUnit = proj.getUnit();
				ProjectionSchema projFactory = proj.getFactory();
				String newProjectionDesc = projFactory.getDescription();
				String datumName = refCoordSys.getReferencedDatum().getName();
				// The branch gets root as its parent and one system node named after the
				// projection schema; the deferred reload below makes both appear.
				currentProjectionNode = new CatalogNode(currentCardName, root);
				currentSystemNode = new CoordinateSystemNode(newProjectionDesc, currentProjectionNode, "");
				// Runs on the event thread after this call. Expanding and selecting the last row
				// picks the new system node when the branch is the root's last child. That
				// selection fires the listener, which sees the parent name currentCardName and
				// sets selectedSystem to currentProjection.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						((DefaultTreeModel) tree.getModel()).reload();
						tree.expandRow(tree.getRowCount() - 1);
						tree.setSelectionRow(tree.getRowCount() - 1);
						tree.scrollRowToVisible(tree.getRowCount() - 1);
					}
				});
				if (projFactory != null) {
					// Rebuilds the current-projection card as a GridBag of label/value pairs:
					// projection on row 0, datum on row 1, then parameters.
					currentProjectionPanel.removeAll();
					JPanel labelPanel = new JPanel();
					currentProjectionPanel.add(labelPanel, BorderLayout.NORTH);
					GridBagLayout gbLayout = new GridBagLayout();
					GridBagConstraints gbConst = new GridBagConstraints();
					labelPanel.setLayout(gbLayout);
					JLabel tmpLabel = new JLabel("<html><i>" + Resource.getBundleText("CSTPProjection") + "</i>");
					gbConst.weightx = 0.5;
					gbConst.insets = new Insets(20, 10, 0, 10);
					gbConst.gridx = 0;
					gbConst.gridy = 0;
					gbConst.anchor = GridBagConstraints.WEST;
					gbLayout.setConstraints(tmpLabel, gbConst);
					labelPanel.add(tmpLabel);
					tmpLabel = new JLabel(newProjectionDesc);
					gbConst.gridx = 1;
					gbConst.anchor = GridBagConstraints.EAST;
					gbLayout.setConstraints(tmpLabel, gbConst);
					labelPanel.add(tmpLabel);
					gbConst.insets = new Insets(0, 10, 10, 10);
					tmpLabel = new JLabel("<html><i>" + Resource.getBundleText("CSTPDatum") + "</i>");
					gbConst.gridx = 0;
					gbConst.gridy = 1;
					gbConst.anchor = GridBagConstraints.WEST;
					gbLayout.setConstraints(tmpLabel, gbConst);
					labelPanel.add(tmpLabel);
					tmpLabel = new JLabel(datumName);
					gbConst.gridx = 1;
					gbConst.anchor = GridBagConstraints.EAST;
					gbLayout.setConstraints(tmpLabel, gbConst);
					labelPanel.add(tmpLabel);
					gbConst.insets = new Insets(0, 10, 0, 10);
					// Parameters 0 and 1 are skipped by the i > 1 test, matching showSystem, which
					// treats them as units. Because gridy is i, parameter 2 lands on row 2,
					// straight under the datum row.
					for (int i = 0; i < projFactory.getNumberOfParameters(); i++) {
						Parameter parameter = projFactory.getParameterSchema(i);
						Object parameterValue = proj.getParameterValue(i);
						if (i > 1) {
							String tmpValue = null;
							try {
								// Values are converted with the projection's own angular and
								// linear units. On failure the trace is printed and the method
								// returns before the card switch at its end, so the panel stays
								// partly filled.
								tmpValue = parameter.convertFrom(parameterValue, angularUnit, linearUnit);
							} catch (Exception E) {
								E.printStackTrace();
								return;
							}
							tmpLabel = new JLabel("<html><i>" + parameter.getDescription() + "</i>");
							gbConst.gridx = 0;
							gbConst.gridy = i;
							gbConst.anchor = GridBagConstraints.WEST;
							gbLayout.setConstraints(tmpLabel, gbConst);
							labelPanel.add(tmpLabel);
							gbConst.gridx = 1;
							gbConst.anchor = GridBagConstraints.EAST;
							// Formats with the default locale and at most 8 fraction digits. For
							// example, 1.123456789 becomes 1.12345679, and 500000.0 becomes
							// 500,000 in an English locale.
							DecimalFormat df = new DecimalFormat();
							df.setMaximumFractionDigits(8);
							double value = Double.parseDouble(tmpValue);
							tmpValue = df.format(value);
							tmpLabel = new JLabel(tmpValue);
							gbLayout.setConstraints(tmpLabel, gbConst);
							labelPanel.add(tmpLabel);
						}
						if (controlFlag) {
							break;
						}
					}
				}
			}
			((CardLayout) this.cardPanel.getLayout()).show(cardPanel, currentCardName);
		}
	}

	/**
	 * Builds all widgets first and attaches the combo listeners only at the end, after every combo
	 * field has been assigned.
	 */
	public CoordSysTreePanel() {
		boolean controlFlag = NumericField.controlFlag;
		setLayout(new BorderLayout());
		// Nodes come from the database's category tree; the selection listener casts them to
		// CatalogNode and CoordinateSystemNode.
		this.tree = new JTree(GeodeticDatabase.getDatabase().categoryTree().getRoot());
		// A non-positive row height makes JTree ask the renderer for each row's height.
		this.tree.setRowHeight(-1);
		this.tree.putClientProperty("JTree.lineStyle", "Angled");
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setLeafIcon(new ImageIcon(Resource.getIcon("bean/16/ShapeLayer16c.gif")));
		this.tree.setCellRenderer(renderer);
		this.tree.setEditable(false);
		this.tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				// Handles three cases. No node or a category node clears the selection and shows
				// the empty card. A node under the current-projection branch selects
				// currentProjection. Any other node is loaded from its table and key.
				CatalogNode catNode = (CatalogNode) tree.getLastSelectedPathComponent();
				if ((catNode == null) || !(catNode instanceof CoordinateSystemNode)) {
					selectedSystem = null;
					((CardLayout) cardPanel.getLayout()).show(cardPanel, noProjectionCardName);
					return;
				}
				CoordinateSystemNode csNode = (CoordinateSystemNode) catNode;
				CatalogNode parentNode = (CatalogNode) csNode.getParent();
				// The current-projection branch is recognised only by its name.
				if (parentNode.getName().equals(currentCardName)) {
					selectedSystem = currentProjection;
					((CardLayout) cardPanel.getLayout()).show(cardPanel, currentCardName);
					return;
				}
				// On a failed load selectedSystem stays null, so the card choice below falls back
				// to the empty card.
				loadCoordinateSystem(csNode.getTable(), csNode.getKey());
				((CardLayout) cardPanel.getLayout()).show(cardPanel,
						selectedSystem != null ? systemCardName : noProjectionCardName);
			}
		});
		this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.tabbedPane = new JTabbedPane();
		JScrollPane treeScroll = new JScrollPane(this.tree);
		JSplitPane split = new JSplitPane();
		split.setPreferredSize(new Dimension(500, 300));
		split.add(treeScroll, JSplitPane.LEFT);
		this.infoPanel = new JPanel();
		this.infoPanel.setLayout(new BoxLayout(this.infoPanel, BoxLayout.Y_AXIS));
		this.comboPanel = new JPanel();
		JPanel infoPanel2 = new JPanel();
		infoPanel2.setLayout(new BoxLayout(infoPanel2, BoxLayout.Y_AXIS));
		this.comboPanel.setLayout(new BoxLayout(this.comboPanel, BoxLayout.Y_AXIS));
		infoPanel2.add(new JLabel(""));
		this.unitLabel = new JLabel("<html><i>" + Resource.getBundleText("CSTPUnits") + "</i>", SwingConstants.LEFT);
		this.unitLabel.setAlignmentX(1.0f);
		this.unitCombo = new JComboBox();
		this.unitCombo.setMaximumRowCount(10);
		// Heavyweight popups let the list draw above heavyweight components in the surrounding
		// window.
		this.unitCombo.setLightWeightPopupEnabled(false);
		JLabel label = new JLabel("<html><i>" + Resource.getBundleText("CSTPDatum") + "</i>", SwingConstants.LEFT);
		label.setAlignmentX(1.0f);
		try {
			// The geographic system table builds this combo itself and receives this panel as its
			// UnitInfo.
			this.datumCombo =
				(JComboBox) GeodeticDatabase.getDatabase().getGeographicCoordinateSystemTable().createComponent(this);
			this.sphereDatumCombo = new JComboBox();
			// Walks the same table again and keeps only the spherical systems for the sphere
			// combo.
			Iterator iter = GeodeticDatabase.getDatabase().getGeographicCoordinateSystemTable().iterator();
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			while (iter.hasNext()) {
				GeographicCoordinateSystem item = (GeographicCoordinateSystem) iter.next();
				if (item.getEllipsoid().isSphere()) {
					model.addElement(item);
				}
				if (controlFlag) {
					Action.popupCount++;
					break;
				}
			}
			this.sphereDatumCombo.setModel(model);
		} catch (Exception ex) {
			ex.printStackTrace();
			if (this.datumCombo == null) {
				this.datumCombo = new JComboBox();
			}
			if (this.sphereDatumCombo == null) {
				this.sphereDatumCombo = new JComboBox();
			}
		}
		this.datumCombo.setMaximumRowCount(10);
		this.datumCombo.setLightWeightPopupEnabled(false);
		this.transformationLabel =
			new JLabel("<html><i>" + Resource.getBundleText("CSTPTransformation") + "</i>", SwingConstants.LEFT);
		this.transformationLabel.setAlignmentX(1.0f);
		this.transformationCombo = new JComboBox();
		this.transformationCombo.setMaximumRowCount(10);
		this.transformationCombo.setLightWeightPopupEnabled(false);
		// The add order fixes the indices: datum label 0, datum combo 1, transformation label 2
		// and combo 3, unit label 4 and combo 5.
		this.comboPanel.add(label);
		this.comboPanel.add(this.datumCombo);
		this.comboPanel.add(this.transformationLabel);
		this.comboPanel.add(this.transformationCombo);
		this.comboPanel.add(this.unitLabel);
		this.comboPanel.add(this.unitCombo);
		infoPanel2.add(new JLabel(" "));
		// Emptied and refilled with one row per projection parameter by showSystem.
		this.parametersPanel = new JPanel();
		JPanel tmp = new JPanel();
		tmp.add(new JLabel("<html><i>" + Resource.getBundleText("CSTPRemarks") + " </i>", SwingConstants.LEFT));
		tmp.setLayout(new BoxLayout(tmp, BoxLayout.X_AXIS));
		this.remarksLabel = new JLabel("", SwingConstants.LEFT);
		tmp.add(this.remarksLabel);
		infoPanel2.add(tmp);
		tmp = new JPanel();
		tmp.add(new JLabel("<html><i>" + Resource.getBundleText("CSTPTransformationMethod") + " </i>",
				SwingConstants.LEFT));
		tmp.setLayout(new BoxLayout(tmp, BoxLayout.X_AXIS));
		this.transformationMethodLabel = new JLabel("", SwingConstants.LEFT);
		tmp.add(this.transformationMethodLabel);
		infoPanel2.add(tmp);
		tmp = new JPanel();
		tmp.add(new JLabel("<html><i>" + Resource.getBundleText("CSTPCoordinateSystemID") + " </i>",
				SwingConstants.LEFT));
		tmp.setLayout(new BoxLayout(tmp, BoxLayout.X_AXIS));
		this.coordSysIdLabel = new JLabel("", SwingConstants.LEFT);
		tmp.add(this.coordSysIdLabel);
		infoPanel2.add(tmp);
		tmp = new JPanel();
		tmp.add(new JLabel("<html><i>" + Resource.getBundleText("CSTPDatumTransformationID") + " </i>",
				SwingConstants.LEFT));
		tmp.setLayout(new BoxLayout(tmp, BoxLayout.X_AXIS));
		this.datumTransformationIdLabel = new JLabel("", SwingConstants.LEFT);
		tmp.add(this.datumTransformationIdLabel);
		infoPanel2.add(tmp);
		tmp = new JPanel();
		tmp.add(new JLabel("<html><i>" + Resource.getBundleText("CSTPEllipsoid") + " </i>", SwingConstants.LEFT));
		tmp.setLayout(new BoxLayout(tmp, BoxLayout.X_AXIS));
		this.ellipsoidLabel = new JLabel("", SwingConstants.LEFT);
		tmp.add(this.ellipsoidLabel);
		infoPanel2.add(tmp);
		tmp = new JPanel();
		JLabel tmpLabel = new JLabel("<html><i>" + Resource.getBundleText("CSTPProjection") + " </i>", SwingConstants.LEFT);
		tmp.setLayout(new BoxLayout(tmp, BoxLayout.X_AXIS));
		tmp.add(tmpLabel);
		this.projectionLabel = new JLabel("", SwingConstants.LEFT);
		tmp.add(this.projectionLabel);
		infoPanel2.add(tmp);
		this.parametersPanel.setLayout(new BoxLayout(this.parametersPanel, BoxLayout.Y_AXIS));
		infoPanel2.add(this.parametersPanel);
		this.infoPanel.add(this.comboPanel);
		this.infoPanel.add(infoPanel2);
		//CardPanel code:
		this.cardPanel = new JPanel();
		this.cardPanel.setLayout(new CardLayout());
		JLabel emptyLabel = new JLabel(noProjectionCardName);
		emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.cardPanel.add(emptyLabel, noProjectionCardName);
		this.currentProjectionPanel = new JPanel();
		this.currentProjectionPanel.setLayout(new BorderLayout());
		this.cardPanel.add(this.currentProjectionPanel, currentCardName);
		
		// Wrapping infoPanel in a FlowLayout panel keeps it at its preferred size inside the
		// scroll pane.
		JPanel p = new JPanel();
		p.add(this.infoPanel);
		JScrollPane pScroller = new JScrollPane();
		pScroller.getViewport().add(p, null);
		this.cardPanel.add(pScroller, systemCardName);		
		//END CARD CODE
		split.add(this.cardPanel, JSplitPane.RIGHT);

		// Must stay the first tab, because getSystem treats index 0 as the Standard choice.
		this.tabbedPane.add(split, Resource.getBundleText("CSTPStandard"));
		this.customPanel = new CoordSysDesignerPanel();
		this.tabbedPane.add(this.customPanel, Resource.getBundleText("CSTPCustom"));
		add(this.tabbedPane, BorderLayout.CENTER);
		// Each combo gets its own listener instance, but both share the outer lastDatumName.
		this.datumCombo.addActionListener(new DatumFilterListener());
		this.sphereDatumCombo.addActionListener(new DatumFilterListener());
		// Writes the chosen datum variant into selectedSystem and redraws. The instanceof test
		// skips a null selection, such as after the model is emptied.
		this.transformationCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JComboBox comboBox = (JComboBox) evt.getSource();
				if (comboBox.getSelectedItem() instanceof ReferencedDatum) {
					ReferencedDatum refDatum = (ReferencedDatum) comboBox.getSelectedItem();
					transformationMethodLabel.setText(refDatum.getDatumTransformation().getDescription());
					selectedSystem.setReferencedDatum(refDatum);
					showSystem(selectedSystem);
				}
			}
		});
		// Finds the unit by case-insensitive description in the table matching the kind of the
		// system's current unit. The first match is applied; if none matches, nothing changes.
		this.unitCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				boolean controlFlag = NumericField.controlFlag;
				JComboBox comboBox = (JComboBox) evt.getSource();
				GeodeticDatabase db = GeodeticDatabase.getDatabase();
				String strUnit = (String) comboBox.getSelectedItem();
				GeodeticTable unitTable;
				if (selectedSystem.getUnit() instanceof AngularUnit) {
					unitTable = db.getAngularUnitTable();
					if (controlFlag) {
						unitTable = db.getLinearUnitTable();
					}
				} else {
					unitTable = db.getLinearUnitTable();
				}
				Iterator itLinear = db.iterator(unitTable);
				while (itLinear.hasNext()) {
					Unit unit = (Unit) itLinear.next();
					if (unit.getDescription().equalsIgnoreCase(strUnit)) {
						selectedSystem.setUnit(unit);
						showSystem(selectedSystem);
						return;
					}
					if (controlFlag) {
						break;
					}
				}
			}
		});
		setVisible(true);
		validate();
	}

	/**
	 * Looks up the named set table and fetches the system by key. On any exception the trace is
	 * printed, selectedSystem stays null and nothing is redrawn.
	 */
	void loadCoordinateSystem(String table, String key) {
		CoordinateSystemSetTable csTable = GeodeticDatabase.getDatabase().getCoordinateSystemSetTable(table);
		selectedSystem = null;
		try {
			selectedSystem = (ReferencedCoordinateSystem) csTable.getObject(key);
		} catch (Exception err) {
			err.printStackTrace();
			return;
		}
		showSystem(selectedSystem);
	}

	/**
	 * Refreshes every Standard-tab control from the given system and makes it selectedSystem.
	 * Selecting items in the combos can re-enter the combo listeners.
	 */
	void showSystem(ReferencedCoordinateSystem refCoordSys) {
		boolean controlFlag = NumericField.controlFlag;
		GeodeticDatabase db = GeodeticDatabase.getDatabase();
		selectedSystem = refCoordSys;
		Iterator iter = null;
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// A linear system lists every linear unit. Any other system lists only the factor-based
		// angular units.
		if (selectedSystem.getUnit() instanceof LinearUnit) {
			iter = db.iterator(db.getLinearUnitTable());
			while (iter.hasNext()) {
				model.addElement(((Unit) iter.next()).getDescription());
				if (controlFlag) {
					break;
				}
			}
			this.unitCombo.setModel(model);
			this.unitCombo.setEnabled(true);
			this.unitCombo.setVisible(true);
			this.unitLabel.setVisible(true);
		} else {
			iter = db.iterator(db.getAngularUnitTable());
			while (iter.hasNext()) {
				Unit unit = (Unit) iter.next();
				if (unit instanceof FactorBasedUnit) {
					model.addElement(unit.getDescription());
				}
				if (controlFlag) {
					break;
				}
			}
			this.unitCombo.setModel(model);
			this.unitCombo.setEnabled(true);
			this.unitCombo.setVisible(true);
			this.unitLabel.setVisible(true);
		}
		// A long description under two characters, such as "" or one letter, counts as absent, and
		// the short description is shown instead.
		if (this.selectedSystem.getLongDescription().length() < 2) {
			this.remarksLabel.setText(this.selectedSystem.getDescription());
			if (controlFlag) {
				this.remarksLabel.setText(this.selectedSystem.getLongDescription());
			}
		} else {
			this.remarksLabel.setText(this.selectedSystem.getLongDescription());
		}
		ReferencedDatum datum = selectedSystem.getReferencedDatum();
		// Items come from DatumFilterListener; the one whose name equals the system's datum name
		// is selected.
		for (int i = 0; i < this.transformationCombo.getItemCount(); ++i) {
			ReferencedDatum refDatum = (ReferencedDatum) this.transformationCombo.getItemAt(i);
			if (datum.getName().equals(refDatum.getName())) {
				this.transformationCombo.setSelectedItem(refDatum);
				if (!controlFlag) {
					break;
				}
			}
			if (controlFlag) {
				break;
			}
		}
		this.transformationMethodLabel.setText(datum.getDatumTransformation().getDescription());
		int datumTransId = datum.getDatumTransformationID();
		// Transformation ID 0 is shown as undefined and -1 as none needed; any other number is
		// printed as is.
		if (datumTransId == 0) {
			this.datumTransformationIdLabel.setText(Resource.getBundleText("CSTPUndefined"));
			if (controlFlag) {
				this.datumTransformationIdLabel.setText(Integer.toString(datumTransId));
			}
		} else if (datumTransId == -1) {
			this.datumTransformationIdLabel.setText(Resource.getBundleText("CSTPNoneNeeded"));
			if (controlFlag) {
				this.datumTransformationIdLabel.setText(Integer.toString(datumTransId));
			}
		} else {
			this.datumTransformationIdLabel.setText(Integer.toString(datumTransId));
		}
		int coordSysId = this.selectedSystem.getCoordSysID();
		// Coordinate system ID 0 is shown as undefined; other IDs are printed.
		if (coordSysId == 0) {
			this.coordSysIdLabel.setText(Resource.getBundleText("CSTPUndefined"));
			if (controlFlag) {
				this.coordSysIdLabel.setText(Integer.toString(coordSysId));
			}
		} else {
			this.coordSysIdLabel.setText(Integer.toString(coordSysId));
		}
		Ellipsoid ellipsoid = this.selectedSystem.getEllipsoid();
		this.ellipsoidLabel.setText(ellipsoid.getDescription());
		this.projectionLabel.setText(this.selectedSystem.getProjection().getDescription());
		JComboBox datumCB;
		Projection proj = this.selectedSystem.getProjection();
		// Depends on the constructor's add order, which puts the datum combo at index 1.
		this.comboPanel.remove(1);
		if (!proj.hasEllipsoidalSolution()) {
			this.comboPanel.add(this.sphereDatumCombo, 1);
			datumCB = this.sphereDatumCombo;
		} else {
			this.comboPanel.add(this.datumCombo, 1);
			datumCB = this.datumCombo;
			if (controlFlag) {
				this.comboPanel.add(this.sphereDatumCombo, 1);
				datumCB = this.sphereDatumCombo;
			}
		}
		// The datum name is cut at its first '-', so "ABC-1" matches a geographic system named
		// "ABC". Selecting it fires DatumFilterListener, which returns at once when the name
		// equals lastDatumName; that stops the nested showSystem call from repeating.
		String datumName = datum.getName().toString();
		int index = 0;
		if ((index = datumName.indexOf('-')) != -1) {
			datumName = datumName.substring(0, index);
		}
		for (int i = 0; i < datumCB.getItemCount(); ++i) {
			GeographicCoordinateSystem geoCoordSys = (GeographicCoordinateSystem) datumCB.getItemAt(i);
			if (geoCoordSys.getName().equals(datumName)) {
				datumCB.setSelectedItem(geoCoordSys);
				if (!controlFlag) {
					break;
				}
			}
			if (controlFlag) {
				break;
			}
		}
		// Rebuilds the parameter rows: parameter 0 is the angular unit, parameter 1 the linear
		// unit, and later ones are values converted with those units.
		this.parametersPanel.removeAll();
		ProjectionSchema schema = proj.getFactory();
		Unit angularUnit = null;
		Unit linearUnit = null;
		if (schema != null) {
			for (int i = 0; i < schema.getNumberOfParameters(); ++i) {
				Parameter param = schema.getParameterSchema(i);
				Object obj = proj.getParameterValue(i);
				if (obj != null && param != null) {
					JLabel tmpLabel;
					JPanel tmpPanel = new JPanel();
					tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.X_AXIS));
					StringBuffer tmp = new StringBuffer("<html><i>");
					tmp.append(param.getDescription());
					tmp.append("</i>");
					tmpLabel = new JLabel(tmp.toString(), SwingConstants.LEFT);
					tmpPanel.add(tmpLabel);
					String tmpValue = null;
					// The first two parameters are the units; the rest are shown as converted values.
					valueLabels: {
						// For an angular system the system's own unit is shown and angularUnit
						// stays null. Otherwise the parameter's unit is shown and kept for later
						// conversions.
						if (i == 0) {
							if (selectedSystem.getUnit() instanceof AngularUnit) {
								AngularUnit au = (AngularUnit) selectedSystem.getUnit();
								tmpLabel = new JLabel(au.toString(), SwingConstants.LEFT);
								tmpPanel.add(tmpLabel);
								if (!controlFlag) {
									break valueLabels;
								}
							}
							angularUnit = (Unit) obj;
							tmpLabel = new JLabel(obj.toString(), SwingConstants.LEFT);
							tmpPanel.add(tmpLabel);
							if (!controlFlag) {
								break valueLabels;
							}
						}
						// Starts from the parameter's linear unit but switches to the system's
						// linear unit when the names differ. For example, a parameter in meters
						// with a system in feet makes later values convert to feet.
						if (i == 1) {
							linearUnit = (Unit) obj;
							if (selectedSystem.getUnit() instanceof LinearUnit) {
								LinearUnit lu = (LinearUnit) selectedSystem.getUnit();
								if (!lu.getName().equals(linearUnit.getName())) {
									linearUnit = lu;
								}
							}
							tmpLabel = new JLabel(linearUnit.toString(), SwingConstants.LEFT);
							tmpPanel.add(tmpLabel);
							if (!controlFlag) {
								break valueLabels;
							}
						}
						// A conversion or parse failure is ignored, leaving the row with only its
						// description.
						try {
							tmpValue = param.convertFrom(obj, angularUnit, linearUnit);
							DecimalFormat df = new DecimalFormat();
							df.setMaximumFractionDigits(8);
							double value = Double.parseDouble(tmpValue);
							tmpValue = df.format(value);
							tmpLabel = new JLabel(tmpValue, SwingConstants.LEFT);
							tmpPanel.add(tmpLabel);
						} catch (Exception ex) {
						}
					}
					this.parametersPanel.add(tmpPanel);
				}
				if (controlFlag) {
					break;
				}
			}
		}
		// The combo holds descriptions, so the system unit is selected by its description text.
		this.unitCombo.setSelectedItem(this.selectedSystem.getUnit().getDescription());
	}

	/**
	 * When a geographic system is chosen, fills the transformation combo with the referenced
	 * datums whose names start with its name. It then keeps or replaces the selected system's
	 * datum.
	 */
	class DatumFilterListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			boolean controlFlag = NumericField.controlFlag;
			JComboBox datumCombo = (JComboBox) evt.getSource();
			GeographicCoordinateSystem geoCoordSys = (GeographicCoordinateSystem) datumCombo.getSelectedItem();
			String datumName = geoCoordSys.getName();
			if (!datumName.equalsIgnoreCase(lastDatumName)) //skip a repeated selection of the same datum
				{
				lastDatumName = datumName;
			} else {
				return;
			}
			// Controls '@' variants. If the chosen name contains '@', every prefix match is
			// listed; otherwise rows whose name contains '@' are left out. For example, choosing
			// "D" lists "D_1" but not "D@x".
			int index = datumName.indexOf('@');
			GeodeticDatabase db = GeodeticDatabase.getDatabase();
			GeodeticTable datumTable = db.getReferencedDatumTable();
			Iterator dbIter = db.rowIterator(datumTable);
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			while (dbIter.hasNext()) {
				GeodeticRow geoRow = (GeodeticRow) dbIter.next();
				if (geoRow.getName().startsWith(datumName)) {
					int _index = geoRow.getName().indexOf('@');
					if (index != -1 || _index == -1 || controlFlag) {
						try {
							// A row that fails to build is skipped without notice.
							model.addElement(datumTable.createObject(geoRow));
						} catch (Exception err) {
						}
					}
				}
				if (controlFlag) {
					break;
				}
			}
			transformationCombo.setModel(model);
			// With no matching datums, the combo and its label are hidden.
			if (transformationCombo.getItemCount() < 1) {
				transformationCombo.setVisible(false);
				transformationLabel.setVisible(false);
				if (controlFlag) {
					transformationCombo.setVisible(true);
					transformationLabel.setVisible(true);
				}
			} else {
				transformationCombo.setVisible(true);
				transformationLabel.setVisible(true);
			}
			// If the current datum already belongs to the chosen system by name prefix, it is
			// reselected and the system is left unchanged. Otherwise the combo's selected item,
			// the first one added, is written into selectedSystem and the panel is redrawn.
			if (transformationCombo.getItemCount() > 0) {
				if (selectedSystem.getReferencedDatum().getName().startsWith(datumName)) {
					transformationCombo.setSelectedItem(selectedSystem.getReferencedDatum());
					if (!controlFlag) {
						return;
					}
				}
				selectedSystem.setReferencedDatum((ReferencedDatum) transformationCombo.getSelectedItem());
				showSystem(selectedSystem);
			}
		}
	}
}
