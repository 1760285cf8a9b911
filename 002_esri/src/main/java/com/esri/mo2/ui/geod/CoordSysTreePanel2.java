/*
 * Shows a tree of coordinate systems on the left and, on the right, a CardLayout with one card per
 * kind of selection: none, standard, current, map or custom. The tree has the database's category
 * tree, a custom group and a current group that is created on demand. Selecting a standard entry
 * loads the system from its coordinate-system set table into currentSystem. refreshAll then
 * rebuilds the combo boxes, units, datum, info labels and parameter rows. The combo box listeners
 * change that same currentSystem in place and refresh the labels. setCurrentProjection and
 * setMapProjection add read-only parameter cards, and getSystem uses selectedKind to pick which
 * stored system to return.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.CoordinateSystemSetTable;
import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.Parameter;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.FactorBasedUnit;
import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The UnitInfo methods keep no state here: the getters return null and the setters do nothing, so
 * units are read from the system that getSystem returns.
 */
public class CoordSysTreePanel2 extends JPanel implements UnitInfo {

	private JTree tree;
	/**
	 * Holds one of the kind constants below; the tree selection listener sets it and getSystem
	 * switches on it.
	 */
	private int selectedKind = 0;
	private final int kindNone = 0;
	private final int kindCurrent = 1;
	private final int kindMap = 2;
	private final int kindCustom = 3;
	private final int kindStandard = 4;
	private JPanel settingsPanel;
	private JComboBox unitComboBox;
	private JLabel unitsLabel;
	private JComboBox geoSystemComboBox;
	private JComboBox sphereComboBox;
	private JComboBox datumComboBox;
	private JLabel transformationLabel;
	private JScrollPane standardScrollPane;
	/**
	 * The mapCard, currentCard and customCard strings are both CardLayout card names and tree node
	 * names; the selection listener compares node names with them. Renaming one changes both
	 * roles.
	 */
	private final String standardCard = "Standard Projection";
	private JPanel infoPanel;
	private JLabel remarksLabel;
	private JLabel transformationMethodLabel;
	private JLabel datumTransformationIdLabel;
	private JLabel coordSysIdLabel;
	private JLabel ellipsoidLabel;
	private JLabel projectionLabel;
	/**
	 * The system the standard card edits; the datum, unit and geographic listeners cast it to
	 * ReferencedCoordinateSystem and change it in place. Selecting the current or map node also
	 * points it at that stored system.
	 */
	private CoordinateSystem currentSystem;
	private JPanel cardPanel;
	private JScrollPane currentScrollPane;
	private CoordinateSystemNode currentNode;
	private final String currentCard = "Current Projection";
	private CoordinateSystem currentProjection;
	private JScrollPane mapScrollPane;
	private CoordinateSystemNode mapNode;
	private final String mapCard = "Current Map Projection";
	private CoordinateSystem mapProjection;
	private JScrollPane customScrollPane;
	private CoordSysDesignerPanel2 customDesigner;
	private CoordinateSystemNode customNode;
	private final String customCard = "Custom Projection";
	private final String noneCard = "No Projection";
	private CatalogNode currentGroupNode;
	private final String currentGroupName = "Current Projections";
	private CatalogNode customGroupNode;
	private final String customGroupName = "Custom Projections";
	/**
	 * Name of the last geographic system GeographicSelectionListener acted on; a repeat of the
	 * same name, ignoring case, makes the listener return at once.
	 */
	private String lastSelectedName = new String("???<>");
	private JPanel projectionParamPanel;
	/**
	 * Guards the one-time attachment of the datum and unit listeners in initComboBoxes.
	 */
	private boolean boxListenersAdded = false;

	/** Clears the combo boxes. */
	public void dispose() {
		// Swapping in empty models leaves each box with no items; the listeners stay attached.
		unitComboBox.setModel(new DefaultComboBoxModel());
		geoSystemComboBox.setModel(new DefaultComboBoxModel());
		sphereComboBox.setModel(new DefaultComboBoxModel());
		datumComboBox.setModel(new DefaultComboBoxModel());
	}

	/**
	 * For kindCustom the designer is asked on every call, so edits made there are returned. For
	 * kindStandard the result is currentSystem, including any datum or unit changes made through
	 * the combo boxes.
	 */
	public CoordinateSystem getSystem() {
		switch (selectedKind) {
		case kindNone:
			return null;
		case kindCurrent:
			return currentProjection;
		case kindMap:
			return mapProjection;
		case kindCustom:
			return customDesigner.getSystem();
		case kindStandard:
			return currentSystem;
		default:
			throw new IllegalArgumentException();
		}

	}

	public Unit getAngularUnit() {
		return null;
	}

	public Unit getLinearUnit() {
		return null;
	}

	public void setAngularUnit(Unit unit) {
	}

	public void setLinearUnit(Unit unit) {
	}

	/**
	 * clearSelection fires the tree listener only when something was selected; that listener then
	 * sets selectedKind to kindNone.
	 */
	public void clear() {
		((CardLayout) cardPanel.getLayout()).show(cardPanel, noneCard);
		currentSystem = null;
		tree.clearSelection();
	}

	public void setMapProjection(CoordinateSystem system) {

		CatalogNode root =
			(CatalogNode) tree.getModel().getRoot();
		// The current group must exist before the map node is created, since it is the node's
		// parent.
		ensureCurrentGroup(root);

		// A null system removes the map node and empties its pane; when no map node exists, only
		// the stored projection is cleared.
		if (system == null) {
			if (mapNode == null){
				mapProjection = system;
				return;
			} 

			root.removeChild(mapCard);
			((DefaultTreeModel) tree.getModel()).reload();
			mapScrollPane.removeAll();
			mapNode = null;
			mapProjection = system;
			return;
		} 

		// A new node is made on every non-null call; the model is reloaded afterwards so the view
		// matches the structure under the root.
		mapNode =
			new CoordinateSystemNode(
				mapCard,
				currentGroupNode,
				Resource.getBundleText("CSTPCurrentMap"),
				"");

		((DefaultTreeModel) tree.getModel()).reload();

		// buildParameterPane returns null when a parameter fails to convert; an empty scroll pane
		// is used instead so the mapCard card can still be shown.
		mapScrollPane = buildParameterPane(system);
		if (mapScrollPane == null) {
			mapScrollPane = new JScrollPane();
		}
		cardPanel.add(mapScrollPane, mapCard);

		mapProjection = system;

	}

	public void setCurrentProjection(CoordinateSystem system) {
		CatalogNode root =
			(CatalogNode) tree.getModel().getRoot();
		// Same flow as setMapProjection, but currentSystem is also set, so a later standard edit
		// starts from this system until another entry is loaded.
		ensureCurrentGroup(root);

		if (system == null) {
			if (currentNode == null) {
				currentProjection = system;
				// currentSystem is cleared along with currentProjection, even when a standard
				// entry was the last one loaded.
				currentSystem = system;
				return;
			}

			root.removeChild(currentCard);
			((DefaultTreeModel) tree.getModel()).reload();
			currentScrollPane.removeAll();
			currentNode = null;
			currentProjection = system;
			currentSystem = system;
			return;

		}

		currentNode =
			new CoordinateSystemNode(
				currentCard,
				currentGroupNode,
				Resource.getBundleText("CSTPCurrentUser"),
				"");

		((DefaultTreeModel) tree.getModel()).reload();

		currentScrollPane = buildParameterPane(system);
		if (currentScrollPane == null) {
			currentScrollPane = new JScrollPane();
		}
		cardPanel.add(currentScrollPane, currentCard);

		currentProjection = system;
		currentSystem = system;

	}

	/**
	 * Creates the current group once; later calls do nothing, so both setters can call it freely.
	 */
	private void ensureCurrentGroup(CatalogNode root) {
		if (currentGroupNode == null) {
			currentGroupNode =
				new CatalogNode(
					currentGroupName,
					root,
					Resource.getBundleText("CSTPCurrentProjections"));

			((DefaultTreeModel) tree.getModel()).reload();
		}
	}

	/**
	 * Builds a read-only listing: projection type, datum name, then one row per projection
	 * parameter. Throws on null, and a system that is not a ReferencedCoordinateSystem fails on
	 * the cast. With no projection or no factory the pane has no rows.
	 */
	private JScrollPane buildParameterPane(CoordinateSystem system) {
		if (system == null)
			throw new IllegalArgumentException();

		JPanel addTo = new JPanel();
		addTo.setLayout(new BoxLayout(addTo, BoxLayout.Y_AXIS));

		Projection proj =
			((ReferencedCoordinateSystem) system).getProjection();

		if (proj != null) {

			Unit linearUnit = proj.getAngularUnit();
			Unit angularUnit = proj.getUnit();
			ProjectionSchema factory = proj.getFactory();
			String projectionType = factory != null ? factory.getDescription() : null;
			// getReferencedDatum must be non-null here, as the name is read without a check.
			String datum =
				((ReferencedCoordinateSystem) system)
					.getReferencedDatum()
					.getName();

			if (factory != null) {
				JPanel paraPanel = new JPanel();
				paraPanel.setLayout(new BoxLayout(paraPanel, BoxLayout.X_AXIS));
				paraPanel.add(
					new JLabel(
						"<html><i>"
							+ Resource.getBundleText("CSTPProjection")
							+ "</i>"));
				paraPanel.add(Box.createHorizontalStrut(15));
				paraPanel.add(new JLabel(projectionType));
				addTo.add(paraPanel);

				JPanel datumPanel = new JPanel();
				datumPanel.setLayout(new BoxLayout(datumPanel, BoxLayout.X_AXIS));
				datumPanel.add(
					new JLabel(
						"<html><i>"
							+ Resource.getBundleText("CSTPDatum")
							+ "</i>"));
				datumPanel.add(Box.createHorizontalStrut(15));
				datumPanel.add(new JLabel(datum, JLabel.LEFT));
				addTo.add(datumPanel);

				for (int j = 0; j < factory.getNumberOfParameters(); j++) {
					Parameter parameter = factory.getParameterSchema(j);
					Object value = proj.getParameterValue(j);
					String paramLabel = Util.parameterToString(parameter);
					// Parameters 0 and 1 are shown with toString; updateParameters casts these two
					// values to Unit. Later parameters are converted with the two units read
					// above.
					if (j > 1) {
						String convertedValue = null;
						try {
							convertedValue =
								parameter.convertFrom(
									value,
									linearUnit,
									angularUnit);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}

						JPanel paraPanel1 = new JPanel();
						paraPanel1.setLayout(new BoxLayout(paraPanel1, BoxLayout.X_AXIS));
						paraPanel1.add(
							new JLabel(
								"<html><i>"
									+ paramLabel
									+ "</i>"));
						paraPanel1.add(Box.createHorizontalStrut(15));

						// Default DecimalFormat groups digits by locale and rounds half-even to at
						// most 8 fraction digits. For example, "500000.123456789" becomes
						// "500,000.12345679" in an English locale.
						DecimalFormat format = new DecimalFormat();
						format.setMaximumFractionDigits(8);
						double converted = Double.parseDouble(convertedValue);
						convertedValue = format.format(converted);

						paraPanel1.add(new JLabel(convertedValue));
						addTo.add(paraPanel1);
					} else {
						JPanel paraPanel1 = new JPanel();
						paraPanel1.setLayout(new BoxLayout(paraPanel1, BoxLayout.X_AXIS));
						paraPanel1.add(
							new JLabel(
								"<html><i>"
									+ paramLabel
									+ "</i>"));
                        paraPanel1.add(Box.createHorizontalStrut(15));
                        paraPanel1.add(new JLabel(value.toString()));
						addTo.add(paraPanel1);
					}
				}
			}
		}

		// The default FlowLayout of this wrapper keeps addTo at its preferred size instead of
		// stretching it across the viewport.
		JPanel flow = new JPanel();
		flow.add(addTo);

		JScrollPane retVal = new JScrollPane();
		retVal.getViewport().add(flow);

		return retVal;
	}

	/**
	 * Builds the datum, transformation and units controls stacked vertically. The order matters:
	 * index 1 holds the geographic box, which updateUnitsAndDatum swaps with remove(1) and
	 * add(..., 1). Inserting anything before datumLabel would make it replace the wrong component.
	 */
	private void initSettingsPanel() {
		settingsPanel = new JPanel();
		settingsPanel.setLayout(
			new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));

		unitsLabel =
			new JLabel(
				"<html><i>"
					+ Resource.getBundleText("CSTPUnits")
					+ "</i>",
				JLabel.LEFT);
		unitsLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);

		unitComboBox = new JComboBox();
		unitComboBox.setMaximumRowCount(10);
		// Heavyweight popups let the list draw above heavyweight components in the same window.
		unitComboBox.setLightWeightPopupEnabled(false);

		JLabel datumLabel =
			new JLabel(
				"<html><i>"
					+ Resource.getBundleText("CSTPDatum")
					+ "</i>",
				JLabel.LEFT);
		datumLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);

		// Both boxes are replaced in initComboBoxes; only the instance placed at settingsPanel
		// index 1 is shown.
		geoSystemComboBox = new JComboBox();
		sphereComboBox = new JComboBox();

		transformationLabel =
			new JLabel(
				"<html><i>"
					+ Resource.getBundleText("CSTPTransformation")
					+ "</i>",
				JLabel.LEFT);
		transformationLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);

		datumComboBox = new JComboBox();

		settingsPanel.add(datumLabel);
		settingsPanel.add(geoSystemComboBox);
		settingsPanel.add(Box.createVerticalStrut(5));
		settingsPanel.add(transformationLabel);
		settingsPanel.add(datumComboBox);
		settingsPanel.add(Box.createVerticalStrut(5));
		settingsPanel.add(unitsLabel);
		settingsPanel.add(unitComboBox);
	}

	/**
	 * Creates new geographic and sphere boxes on each call; updateUnitsAndDatum then places the
	 * right one. Their listeners are attached on every call; the datum and unit listeners once.
	 */
	private void initComboBoxes(ReferencedCoordinateSystem curSys) {
		unitComboBox.setMaximumRowCount(10);
		unitComboBox.setLightWeightPopupEnabled(false);

		try {
			geoSystemComboBox =
				(JComboBox) GeodeticDatabase
					.getDatabase()
					.getGeographicCoordinateSystemTable()
					.createComponent(this);

            // The sphere box is filled from the same geographic table as the full box, keeping
            // only systems whose ellipsoid reports isSphere.
            sphereComboBox = new JComboBox();
			Iterator iter =
				GeodeticDatabase
					.getDatabase()
					.getGeographicCoordinateSystemTable()
					.iterator();

			DefaultComboBoxModel model = new DefaultComboBoxModel();

			// Only spherical geographic systems go into the sphere combo box
			while (iter.hasNext()) {
				GeographicCoordinateSystem gcs =
					(GeographicCoordinateSystem) iter.next();
				if (gcs.getEllipsoid().isSphere()) {
					model.addElement(gcs);
				}
			}
			sphereComboBox.setModel(model);

		} catch (Exception e) {
			e.printStackTrace();
		}

		geoSystemComboBox.setMaximumRowCount(10);
		geoSystemComboBox.setLightWeightPopupEnabled(false);

		datumComboBox.setMaximumRowCount(10);
		datumComboBox.setLightWeightPopupEnabled(false);

		geoSystemComboBox.addActionListener(new GeographicSelectionListener());
		sphereComboBox.addActionListener(new GeographicSelectionListener());

		// datumComboBox and unitComboBox are created only once, in initSettingsPanel, so their
		// listeners must be attached only once.
		if (boxListenersAdded) {
			return;
		}
		boxListenersAdded = true;

		// Sets the chosen datum on currentSystem, then refreshes only the info and parameter
		// panels, not the combo boxes. The instanceof check ignores a null selection from an empty
		// model.
		datumComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				if (cb.getSelectedItem() instanceof ReferencedDatum) {
					ReferencedDatum datum =
						(ReferencedDatum) cb.getSelectedItem();

					transformationMethodLabel.setText(
						datum.getDatumTransformation().getDescription());

					((ReferencedCoordinateSystem) currentSystem).setReferencedDatum(
						datum);

					updateInfo((ReferencedCoordinateSystem) currentSystem);
					updateParameters((ReferencedCoordinateSystem) currentSystem);
				}
			}
		});

		// The box holds unit descriptions as strings, so the listener looks the unit up by
		// description, ignoring case, in the table for the current unit's kind. The first match is
		// applied; with no match the unit stays as it was.
		unitComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				GeodeticDatabase db = GeodeticDatabase.getDatabase();
				String unitName = (String) cb.getSelectedItem();

				GeodeticTable unitTable;

				if (currentSystem.getUnit() instanceof AngularUnit) {
					unitTable = db.getAngularUnitTable();
				} else {
					unitTable = db.getLinearUnitTable();
				}

				Iterator units = db.iterator(unitTable);

				while (units.hasNext()) {
					Unit unit = (Unit) units.next();
					if (unit.getDescription().equalsIgnoreCase(unitName)) {
						currentSystem.setUnit(unit);
						updateInfo((ReferencedCoordinateSystem) currentSystem);
						updateParameters((ReferencedCoordinateSystem) currentSystem);
						return;
					}
				}
			}
		});

	}

	/**
	 * Six caption and value rows; the value labels start empty and are filled by updateInfo and
	 * the datum listener.
	 */
	private void initInfoPanel() {
		infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

		JPanel remarksPanel = new JPanel();
		remarksPanel.add(
			new JLabel(
				"<html><i>"
					+ Resource.getBundleText("CSTPRemarks")
					+ " </i>",
				JLabel.LEFT));
		remarksPanel.setLayout(
			new BoxLayout(remarksPanel, BoxLayout.X_AXIS));
		remarksLabel = new JLabel("", JLabel.LEFT);
		remarksPanel.add(remarksLabel);
		infoPanel.add(remarksPanel);

		JPanel transformationPanel = new JPanel();
		transformationPanel.add(
			new JLabel(
				"<html><i>"
					+ Resource.getBundleText("CSTPTransformationMethod")
					+ " </i>",
				JLabel.LEFT));
		transformationPanel.setLayout(
			new BoxLayout(transformationPanel, BoxLayout.X_AXIS));
		transformationMethodLabel = new JLabel("", JLabel.LEFT);
		transformationPanel.add(transformationMethodLabel);
		infoPanel.add(transformationPanel);

		JPanel coordSysPanel = new JPanel();
		coordSysPanel.add(
			new JLabel(
				"<html><i>"
					+ Resource.getBundleText("CSTPCoordinateSystemID")
					+ " </i>",
				JLabel.LEFT));
		coordSysPanel.setLayout(
			new BoxLayout(coordSysPanel, BoxLayout.X_AXIS));
		coordSysIdLabel = new JLabel("", JLabel.LEFT);
		coordSysPanel.add(coordSysIdLabel);
		infoPanel.add(coordSysPanel);

		JPanel dtrIdPanel = new JPanel();
		dtrIdPanel.add(
			new JLabel(
				"<html><i>"
					+ Resource.getBundleText("CSTPDatumTransformationID")
					+ " </i>",
				JLabel.LEFT));
		dtrIdPanel.setLayout(new BoxLayout(dtrIdPanel, BoxLayout.X_AXIS));
		datumTransformationIdLabel = new JLabel("", JLabel.LEFT);
		dtrIdPanel.add(datumTransformationIdLabel);
		infoPanel.add(dtrIdPanel);

		JPanel ellipsoidPanel = new JPanel();
		ellipsoidPanel.add(
			new JLabel(
				"<html><i>"
					+ Resource.getBundleText("CSTPEllipsoid")
					+ " </i>",
				JLabel.LEFT));
		ellipsoidPanel.setLayout(
			new BoxLayout(ellipsoidPanel, BoxLayout.X_AXIS));
		ellipsoidLabel = new JLabel("", JLabel.LEFT);
		ellipsoidPanel.add(ellipsoidLabel);
		infoPanel.add(ellipsoidPanel);

		JPanel projectionPanel = new JPanel();
		JLabel projectionLabelCaption =
			new JLabel(
				"<html><i>"
					+ Resource.getBundleText("CSTPProjection")
					+ " </i>",
				JLabel.LEFT);
		projectionPanel.setLayout(
			new BoxLayout(projectionPanel, BoxLayout.X_AXIS));
		projectionPanel.add(projectionLabelCaption);
		projectionLabel = new JLabel("", JLabel.LEFT);
		projectionPanel.add(projectionLabel);
		infoPanel.add(projectionPanel);
	}

	/**
	 * Needs a non-null datum, datum transformation, ellipsoid and projection on curSys.
	 */
	private void updateInfo(ReferencedCoordinateSystem curSys) {

		// A long description shorter than 2 characters, such as "" or "-", falls back to the short
		// description.
		if (curSys.getLongDescription().length() < 2) {
			remarksLabel.setText(curSys.getDescription());
		} else {
			remarksLabel.setText(curSys.getLongDescription());
		}

		ReferencedDatum selectedDatum = curSys.getReferencedDatum();

		transformationMethodLabel.setText(
			selectedDatum.getDatumTransformation().getDescription());

		int dtrId = selectedDatum.getDatumTransformationID();

		// 0 shows the undefined text, -1 shows the none-needed text, and any other ID is shown as
		// its number, for example 42 as "42".
		if (dtrId == 0) {
			datumTransformationIdLabel.setText(
				Resource.getBundleText("CSTPUndefined"));
		} else {
			if (dtrId == -1) {
				datumTransformationIdLabel.setText(
					Resource.getBundleText("CSTPNoneNeeded"));
			} else {
				datumTransformationIdLabel.setText(Integer.toString(dtrId));
			}
		}

		int coordSysId = curSys.getCoordSysID();
		if (coordSysId == 0) {
			coordSysIdLabel.setText(Resource.getBundleText("CSTPUndefined"));
		} else {
			coordSysIdLabel.setText(Integer.toString(coordSysId));
		}

		Ellipsoid ellipsoid = curSys.getEllipsoid();
		ellipsoidLabel.setText(ellipsoid.getDescription());

		Projection projection = curSys.getProjection();
		projectionLabel.setText(projection.getDescription());
	}

	/**
	 * Fills the unit list, selects the datum, puts the right geographic box in place and selects
	 * the unit. Each setSelectedItem here fires an action event, which runs the matching combo box
	 * listener.
	 */
	private void updateUnitsAndDatum(ReferencedCoordinateSystem curSys) {
		GeodeticDatabase db = GeodeticDatabase.getDatabase();
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		// A linear system is offered every linear unit. Otherwise only angular units that are
		// FactorBasedUnit are listed.
		if (curSys.getUnit() instanceof LinearUnit) {
			Iterator units = db.iterator(db.getLinearUnitTable());
			while (units.hasNext()) {
				model.addElement(((Unit) units.next()).getDescription());
			}
			unitComboBox.setModel(model);
			unitComboBox.setEnabled(true);
			unitComboBox.setVisible(true);
			unitsLabel.setVisible(true);
		} else {
			Iterator units = db.iterator(db.getAngularUnitTable());
			while (units.hasNext()) {
				Unit u = (Unit) units.next();
				if (u instanceof FactorBasedUnit) {
					model.addElement(u.getDescription());
				}
			}
			unitComboBox.setModel(model);
			unitComboBox.setEnabled(true);
			unitComboBox.setVisible(true);
			unitsLabel.setVisible(true);
		}

		ReferencedDatum refDatum = curSys.getReferencedDatum();

		// datumComboBox still holds the list from the previous geographic selection at this point.
		// Selecting a match fires the datum listener, which sets the same datum again and
		// refreshes info and parameters.
		for (int j = 0; j < datumComboBox.getItemCount(); j++) {
			ReferencedDatum datum =
				(ReferencedDatum) datumComboBox.getItemAt(j);
			if (refDatum.getName().equals(datum.getName())) {
				datumComboBox.setSelectedItem(datum);
				break;
			}
		}

		// Make sure the appropriate datum combo box is currently displayed
		Projection proj = curSys.getProjection();
		JComboBox datumBox = null;
		settingsPanel.remove(1);

		// A projection with an ellipsoidal solution gets the full geographic list; otherwise only
		// the spherical systems are offered.
		if (proj.hasEllipsoidalSolution()) {
			settingsPanel.add(geoSystemComboBox, 1);
			datumBox = geoSystemComboBox;
		} else {
			settingsPanel.add(sphereComboBox, 1);
			datumBox = sphereComboBox;
		}

		// Find the index of the current selected reference datum in the geographic coordinate system combo box
		String datumName = refDatum.getName().toString();
		int i;
		if ((i = datumName.indexOf('-')) != -1) {
			datumName = datumName.substring(0, i);
		}

		for (int j = 0; j < datumBox.getItemCount(); j++) {
			GeographicCoordinateSystem gcs =
				(GeographicCoordinateSystem) datumBox.getItemAt(j);
			if (gcs.getName().equals(datumName)) {
				// This fires GeographicSelectionListener, which reloads datumComboBox for the
				// chosen system unless the name matches lastSelectedName.
				datumBox.setSelectedItem(gcs);
				break;
			}
		}

		// Selection is by description string; the resulting action event makes the unit listener
		// look the unit up again and refresh.
		unitComboBox.setSelectedItem(curSys.getUnit().getDescription());
	}

	/**
	 * The placeholder label stays until the first updateParameters call removes it.
	 */
	private void initParameterPanel() {

		projectionParamPanel = new JPanel();
		projectionParamPanel.setLayout(
			new BoxLayout(projectionParamPanel, BoxLayout.Y_AXIS));

		projectionParamPanel.add(
			new JLabel(Resource.getBundleText("CSTPNoProjection")));
	}

	/**
	 * Rebuilds one row per parameter and skips any entry whose value or schema is null. Index 0
	 * shows the system's angular unit, or else takes the value as the linear unit. Index 1 takes
	 * the value as the angular unit, replaced by the system's linear unit when their names differ.
	 * Later values are converted with those two units, and a failed conversion leaves the row with
	 * only its caption.
	 */
	private void updateParameters(ReferencedCoordinateSystem curSys) {

		projectionParamPanel.removeAll();
		Projection proj = curSys.getProjection();
		ProjectionSchema projSchema = proj.getFactory();

		Unit linearUnit = null;
		Unit angularUnit = null;

		if (projSchema != null)
			for (int j = 0; j < projSchema.getNumberOfParameters(); j++) {
				Parameter parameter = projSchema.getParameterSchema(j);
				Object value = proj.getParameterValue(j);
				String paramLabel = Util.parameterToString(parameter);

				if (value == null || parameter == null)
					continue;

				JPanel jp = new JPanel();
				jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));

				StringBuffer text = new StringBuffer("<html><i>");
				text.append(paramLabel);
				text.append("</i>");

				jp.add(new JLabel(text.toString(), JLabel.LEFT));

				if (j == 0) {
					if (curSys.getUnit() instanceof AngularUnit) {
						AngularUnit unit = (AngularUnit) curSys.getUnit();
						jp.add(new JLabel(unit.toString(), JLabel.LEFT));
					} else {
						linearUnit = (Unit) value;
						jp.add(new JLabel(value.toString(), JLabel.LEFT));
					}
				} else if (j == 1) {
					angularUnit = (Unit) value;
					if (curSys.getUnit() instanceof LinearUnit) {
						LinearUnit systemUnit = (LinearUnit) curSys.getUnit();
						if(!systemUnit.getName().equals(angularUnit.getName())) {
							// For example, with a linear system unit named X and a parameter unit
							// named Y, X is shown and used for conversions.
							angularUnit = systemUnit;
						}
					} 
					jp.add(new JLabel(angularUnit.toString(), JLabel.LEFT));
				} else {
					try {
						String convertedValue =
							parameter.convertFrom(
								value,
								linearUnit,
								angularUnit);

						DecimalFormat format = new DecimalFormat();
						format.setMaximumFractionDigits(8);
						double converted =
							Double.parseDouble(convertedValue);
						convertedValue = format.format(converted);

						jp.add(new JLabel(convertedValue, JLabel.LEFT));
					} catch (Exception e) {
					}
				}
				projectionParamPanel.add(jp);
			}
		// validate re-lays out the panel after its rows were removed and added.
		projectionParamPanel.validate();
	}

	/**
	 * Stacks the settings, info and parameter panels inside one scroll pane; the fields these init
	 * methods assign are later used by refreshAll.
	 */
	private void initStandardPane() {

		JPanel addTo = new JPanel();
		addTo.setLayout(new BoxLayout(addTo, BoxLayout.Y_AXIS));

		initSettingsPanel();
		addTo.add(settingsPanel);
		addTo.add(Box.createVerticalStrut(10));

		initInfoPanel();
		addTo.add(infoPanel);

		initParameterPanel();
		addTo.add(projectionParamPanel);

		JPanel flow = new JPanel();
		flow.add(addTo);

		standardScrollPane = new JScrollPane();
		standardScrollPane.getViewport().add(flow, null);
	}

	/**
	 * The combo boxes are rebuilt first, so updateUnitsAndDatum places and selects items in the
	 * new instances. Info and parameters then read the final state of curSys.
	 */
	private void refreshAll(ReferencedCoordinateSystem curSys) {
		initComboBoxes(curSys);
		updateUnitsAndDatum(curSys);
		updateInfo(curSys);
		updateParameters(curSys);
	}

	public CoordSysTreePanel2() {

		setLayout(new BorderLayout());

		tree = new JTree(new CategoryTree().getRoot());

		//Grab the root node
		CatalogNode root =
			(CatalogNode) tree.getModel().getRoot();

		// Add the database's category tree under the root
		root.addChild(GeodeticDatabase.getDatabase().categoryTree().getRoot());

		// Show the auto-height formatted rows
		tree.setRowHeight(-1);

		//Display lines connecting the leaf nodes to the branches
		tree.putClientProperty("JTree.lineStyle", "Angled");

		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setLeafIcon(new ImageIcon(Resource.getIcon("bean/16/ShapeLayer16c.gif")));
		tree.setCellRenderer(renderer);

		tree.setEditable(false);

		// Checks run in order: no coordinate-system node, map, custom, current, then a database
		// entry. Each special case switches the card and returns before any load. cardPanel is
		// assigned further down; the listener uses it only when a selection event arrives.
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {

				CatalogNode activeNode =
					(CatalogNode) tree.getLastSelectedPathComponent();

				if (activeNode == null || !(activeNode instanceof CoordinateSystemNode)) {
					currentSystem = null;
					selectedKind = kindNone;
					((CardLayout) cardPanel.getLayout()).show(cardPanel, noneCard);
					return;
				}

				CoordinateSystemNode node = (CoordinateSystemNode) activeNode;

				if (node.getName().equals(mapCard)) {
					((CardLayout) cardPanel.getLayout()).show(cardPanel, mapCard);
					currentSystem = mapProjection;
					selectedKind = kindMap;
					return;
				}

				if (node.getName().equals(customCard)) {
					((CardLayout) cardPanel.getLayout()).show(cardPanel, customCard);
					selectedKind = kindCustom;
					return;
				}

				if (node.getName().equals(currentCard)) {
					((CardLayout) cardPanel.getLayout()).show(cardPanel, currentCard);
					currentSystem = currentProjection;
					selectedKind = kindCurrent;
					return;
				}

				// Loads and refreshes on success; on failure currentSystem is null and the empty
				// card is shown.
				selectCoordinateSystem(node.getTable(), node.getKey());

				if (currentSystem == null) {
					((CardLayout) cardPanel.getLayout()).show(cardPanel, noneCard);
					selectedKind = kindNone;
					return;
				}

				((CardLayout) cardPanel.getLayout()).show(cardPanel, standardCard);
				selectedKind = kindStandard;
			}
		});

		tree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);

		JScrollPane treePanel = new JScrollPane(tree);

		JSplitPane split = new JSplitPane();
		split.setPreferredSize(new Dimension(500, 300));	
		// The "left" and "right" constraints are JSplitPane's names for its two sides.
		split.add(treePanel, "left");

		cardPanel = new JPanel();
		cardPanel.setLayout(new CardLayout());

		JLabel noProjectionLabel =
			new JLabel(
				Resource.getBundleText("CSTPNoProjection"));
		noProjectionLabel.setHorizontalAlignment(JLabel.CENTER);
		cardPanel.add(noProjectionLabel, noneCard);

		// The custom group is built eagerly here, unlike the current group, which
		// ensureCurrentGroup creates on first use.
		customGroupNode =
			new CatalogNode(
				customGroupName,
				root,
				Resource.getBundleText("CSTPCustomProjection"));

		customScrollPane = new JScrollPane();
		customDesigner = new CoordSysDesignerPanel2();
		customScrollPane.getViewport().add(customDesigner, null);
		customNode =
			new CoordinateSystemNode(
				customCard,
				customGroupNode,
				Resource.getBundleText("CSTPCustomProjection"),
				"");
		cardPanel.add(customScrollPane, customCard);

		initStandardPane();
		cardPanel.add(standardScrollPane, standardCard);

		split.add(cardPanel, "right");

		add(split, BorderLayout.CENTER);
		setVisible(true);
		validate();
		// Resets the kind so getSystem returns null until the user selects an entry.
		selectedKind = kindNone;

	}

	/**
	 * If loading fails, the exception is printed and currentSystem is cleared without a refresh.
	 */
	private void selectCoordinateSystem(String tableName, String coordSysKey) {

		CoordinateSystemSetTable csTable =
			GeodeticDatabase.getDatabase().getCoordinateSystemSetTable(
				tableName);

		try {
			currentSystem =
				(ReferencedCoordinateSystem) csTable.getObject(coordSysKey);
		} catch (Exception e) {
			e.printStackTrace();
			currentSystem = null;
			return;
		}

		refreshAll((ReferencedCoordinateSystem) currentSystem);

	}

	/**
	 * Rebuilds the datum list for the chosen geographic system, then either selects the system's
	 * current datum or adopts the first datum listed and refreshes everything.
	 */
	class GeographicSelectionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			JComboBox cb = (JComboBox) e.getSource();
			GeographicCoordinateSystem system =
				(GeographicCoordinateSystem) cb.getSelectedItem();

			String geoName = system.getName();

			// Same-name events, ignoring case, are dropped. This stops the rebuild when
			// updateUnitsAndDatum reselects the system that is already chosen.
			if (geoName.equalsIgnoreCase(lastSelectedName)) {
				return;
			} else {
				lastSelectedName = geoName;
			}

			int indexOfSymbol = geoName.indexOf('@');
			GeodeticDatabase _db = GeodeticDatabase.getDatabase();
			GeodeticTable refTable = _db.getReferencedDatumTable();
			Iterator iter = _db.rowIterator(refTable);

			DefaultComboBoxModel model = new DefaultComboBoxModel();

			while (iter.hasNext()) {
				GeodeticRow row = (GeodeticRow) iter.next();

				// A datum row is kept when its name starts with the geographic name. If that name
				// has no '@', rows containing '@' are left out. For example, "Alpha" keeps
				// "Alpha_x" but not "Alpha@2", while "Alpha@2" keeps rows starting with "Alpha@2".
				// A row whose object cannot be created is skipped.
				if (row.getName().startsWith(geoName)) {
					int index = row.getName().indexOf('@');
					if (indexOfSymbol == -1 && index != -1) {
						continue;
					}
					try {
						Object obj = refTable.createObject(row);
						model.addElement(obj);
					} catch (Exception ex) {
						continue;
					}
				}
			}

			datumComboBox.setModel(model);
			
			// With no matching datums, the box and its label are hidden.
			if (datumComboBox.getItemCount() < 1)
			{
				datumComboBox.setVisible(false);
				transformationLabel.setVisible(false);
			}
			else
			{
				datumComboBox.setVisible(true);
				transformationLabel.setVisible(true);			
			}

			if (datumComboBox.getItemCount() > 0) {
				// If the system's datum already belongs to this geographic system it is selected,
				// which fires the datum listener. Otherwise the box's selected item is adopted; a
				// new DefaultComboBoxModel selects its first added element, so that is the first
				// datum listed.
				if (((ReferencedCoordinateSystem) currentSystem).getReferencedDatum().getName().startsWith(
						geoName)) {
					datumComboBox.setSelectedItem(
						((ReferencedCoordinateSystem) currentSystem).getReferencedDatum());
				} else {
					((ReferencedCoordinateSystem) currentSystem).setReferencedDatum(
						(ReferencedDatum) datumComboBox.getSelectedItem());
					refreshAll((ReferencedCoordinateSystem) currentSystem);
				}
			}

		}
	}
}
