/*
 * A modal Swing dialog that lists the services of an ArcIMS catalog at a URL and the layers of the
 * chosen service, plus static helpers that rebuild a layer from a five-string description. setUrl
 * fills the service combo. Selecting a service runs onServiceChanged, which shows the service type
 * and reloads the layer combo; selecting a layer shows its type name. The package-level getters
 * read the current combo selections, and getLayer with getLayerSource contacts the server again
 * without using any dialog state.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.aims.FeatureServer;
import com.esri.mo2.client.aims.ImageServer;
import com.esri.mo2.client.aims.ServiceDetail;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.util.Resource;
import com.esri.mo2.xml.aims.rr.AimsCatalogService;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
  * <font color=FF9900><b>ArcIMS:&nbsp;</b></font><br>
  * Represents the dialog used to select a layer from an ArcIMS ImageServer or FeatureServer.
  * You must set the URL of the ArcIMS Spatial Server
  * by calling <tt>setUrl</tt>. This call initiates the loading of services from the server.
  * Call <tt>selectService</tt> to select the service from which you want to add a layer.
  * Call <tt>selectLayer</tt> to select the layer.
  */
 public class ArcImsLayerChooser extends JDialog {
    
    static final String SEPARATOR = " - ";
    
    BorderLayout contentLayout = new BorderLayout();
    GridBagLayout gridLayout = new GridBagLayout();
    JLabel urlLabel = new JLabel();
    JLabel serviceLabel = new JLabel();
    JComboBox layerCombo = new JComboBox();
    JLabel layerLabel = new JLabel();
    JTextField urlField = new JTextField();
    JComboBox serviceCombo = new JComboBox();
    JTextField serviceTypeField = new JTextField();
    JTextField layerTypeField = new JTextField();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    /**
     * Set to true by onOk and back to false by setUrl; isCancelled returns it as is.
     */
    private boolean cancelled = false;
    BorderLayout buttonLayout = new BorderLayout();

    /**
     * Creates an instance of ArcImsLayerChooser.
     */
    public ArcImsLayerChooser() {
        // Layout failures are printed and swallowed, so the dialog is still constructed, possibly
        // with components missing.
        try {
            layoutComponents();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final void showError(Exception ex) {
        JOptionPane.showMessageDialog(this, ex.toString());
    }

    /**
     * Loading runs synchronously on the calling thread. Adding the first item to the empty service
     * combo selects it, which fires onServiceChanged and also loads that service's layers before
     * this method returns.
     */
    void setUrl(String url) {
        urlField.setText(url);
        refreshServices();
        cancelled = false;
    }

    /**
     * Does nothing when no service has that exact name. Selecting a different service reloads the
     * layer combo through the item listener.
     */
    void selectService(String serviceName) {
        selectServiceItem(serviceName);
    }

    /**
     * Searches only the layers of the currently selected service, so call it after selectService.
     */
    void selectLayer(String layerName, String layerType) {
        selectLayerItem(layerName, layerType);
    }

    String getUrl() {
        return urlField.getText();
    }

    /**
     * These getters cast the current selection, so the matching combo must have a selected item;
     * on an empty combo the selection is null and dereferencing it fails.
     */
    String getServiceName() {
        ServiceDetailItem item = (ServiceDetailItem) serviceCombo.getSelectedItem();
        return item.serviceDetail.getName();
    }

    String getServiceType() {
        ServiceDetailItem item = (ServiceDetailItem) serviceCombo.getSelectedItem();
        return item.serviceDetail.getServiceType();
    }

    String getLayerName() {
        LayerInfoItem selected = (LayerInfoItem) layerCombo.getSelectedItem();
        return selected.layerInfo.getName();
    }

    String getLayerType() {
        LayerInfoItem selected = (LayerInfoItem) layerCombo.getSelectedItem();
        return selected.getTypeName();
    }

    /**
     * The grid puts labels in column 1, combos in columns 2 to 3 and type fields in column 4, on
     * rows 1 for the URL, 2 for the service and 3 for the layer. The URL field spans columns 2 to
     * 4.
     */
    void layoutComponents() throws Exception {

        JPanel contentsPanel = new JPanel();
        contentsPanel.setLayout(gridLayout);
        getContentPane().setLayout(contentLayout);
        okButton.setText(Resource.getBundleText("OK"));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });
        buttonPanel.setLayout(buttonLayout);
        this.getContentPane().add(contentsPanel, BorderLayout.CENTER);
        // Being modal, showing the dialog blocks the caller until onOk hides it, after which the
        // getters can be read.
        setModal(true);
        urlField.setPreferredSize(new Dimension(300, 21));
        // Read-only, so the URL changes only through setUrl.
        urlField.setEditable(false);
        layerLabel.setText(Resource.getBundleText("Layer"));
        serviceLabel.setText(Resource.getBundleText("Service"));
        urlLabel.setText(Resource.getBundleText("URL"));
        serviceTypeField.setEditable(false);
        layerTypeField.setEditable(false);
        serviceCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                onServiceChanged(e);
            }
        });
        layerCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                onLayerChanged(e);
            }
        });
        contentsPanel.add(urlLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        contentsPanel.add(serviceLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        contentsPanel.add(layerCombo, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0
                                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        contentsPanel.add(layerLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                                       , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        contentsPanel.add(urlField, new GridBagConstraints(2, 1, 3, 1, 0.0, 0.0
                                                     , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // The internal x padding of 100 widens the service combo beyond its preferred size.
        contentsPanel.add(serviceCombo, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
                                                         , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 100, 0));
        contentsPanel.add(serviceTypeField, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
                                                             , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        contentsPanel.add(layerTypeField, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0
                                                           , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(okButton, BorderLayout.EAST);

        setSize(480, 160);
    }

    void onRefresh(ActionEvent e) {
        refreshServices();
    }

    private final void refreshServices() {
        String url = urlField.getText();
        loadServices(url);
    }

    /**
     * Both combos are cleared first, so layers from an earlier service do not remain next to a new
     * service list. Any exception is shown in a message box and printed. Because catch takes every
     * Exception, the waiting cursor is turned off on both paths.
     */
    private final void loadServices(String url) {
        Util.showWaitingCursor(this, true);
        try {
            serviceCombo.removeAllItems();
            layerCombo.removeAllItems();
            // Connects to the server's service named catalog with null credentials and adds one
            // combo item per ServiceDetail, in server order.
            BaseAimsConnection connection = new BaseAimsConnection(url, "catalog", null, null);
            AimsCatalogService catalog = new AimsCatalogService(connection);
            ServiceDetail[] sd = catalog.getServiceList();
            for (int i = 0; i < sd.length; i++) {
                ServiceDetailItem item = new ServiceDetailItem(sd[i]);
                serviceCombo.addItem(item);
            }
        }
        catch (Exception ex) {
            showError(ex);
            ex.printStackTrace();
        }
        Util.showWaitingCursor(this, false);
    }

    private final void selectServiceItem(String name) {
        int i = 0;
        while (i < serviceCombo.getItemCount()) {
            ServiceDetailItem serviceItem = (ServiceDetailItem) serviceCombo.getItemAt(i);
            String serviceName = serviceItem.serviceDetail.getName();
            if (serviceName.equals(name)) {
                serviceCombo.setSelectedIndex(i);
                break;
            }
            i++;
        }
    }

    void onServiceChanged(ItemEvent e) {
        // Swing fires DESELECTED for the old item and SELECTED for the new one on each change;
        // reacting only to SELECTED avoids reloading layers twice.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            ServiceDetailItem item = (ServiceDetailItem) serviceCombo.getSelectedItem();
            serviceTypeField.setText(item.serviceDetail.getServiceType());
            refreshLayers();
        }
    }

    void onRefreshLayers(ActionEvent e) {
        refreshLayers();
    }

    /**
     * A failure, including having no selected service, is reported through showError rather than
     * thrown.
     */
    private final void refreshLayers() {
        Util.showWaitingCursor(this, true);
        try {
            String url = urlField.getText();
            layerCombo.removeAllItems();
            ServiceDetailItem selected = (ServiceDetailItem) serviceCombo.getSelectedItem();
            loadLayers(url, selected.serviceDetail.getName(), selected.serviceDetail.getServiceType());
        }
        catch (Exception ex) {
            showError(ex);
            ex.printStackTrace();
        }
        Util.showWaitingCursor(this, false);
    }

    /**
     * The service type must match ImageServer or FeatureServer exactly, case included. Any other
     * value raises an IOException with a localized message, so callers see it as an I/O failure.
     */
    private static final LayerSource getLayerSource(String url,
                                                   String service,
                                                   String serviceType) throws IOException {

        BaseLayerSource layerSource = null;

        if (serviceType.equals("ImageServer"))
            layerSource = ImageServer.getLayerSource(url, service, null, null);
        else if (serviceType.equals("FeatureServer"))
            layerSource = FeatureServer.getLayerSource(url, service, null, null);
        else
            throw new IOException(Resource.formatMessage1("UnknownServiceType", serviceType));

        return layerSource;
    }

    /**
     * Adds one item per LayerInfo; the first added becomes selected and fills the layer type field
     * through onLayerChanged.
     */
    private final void loadLayers(String url, String service,
                                  String serviceType) throws Exception {

        LayerSource ls = getLayerSource(url, service, serviceType);

        LayerInfo[] li = ls.getLayerInfo();
        for (int i = 0; i < li.length; i++) {
            LayerInfoItem item = new LayerInfoItem(li[i]);
            layerCombo.addItem(item);
        }
    }

    /**
     * Expects at least five strings in this order: URL, service name, service type, layer name,
     * layer type name. The type name is converted first, so an unknown type fails before the
     * server is contacted. For example, type polygon gives code 2, and the first layer whose
     * LayerInfo name equals the given name and whose getType() is 2 is returned after its name is
     * set to that name. If none matches, an IOException naming the pair is thrown.
     */
    static final com.esri.mo2.map.dpy.Layer getLayer(String[] item) throws IOException {

        String url = item[0];
        String service = item[1];
        String serviceType = item[2];
        String name = item[3];
        String type = item[4];
        int typeId = toLayerTypeCode(type);
        if (typeId < 0)
            throw new IOException(Resource.formatMessage1("InvalidLayerType", type));

        LayerSource ls = getLayerSource(url, service, serviceType);
        com.esri.mo2.map.dpy.Layer[] layers = ls.getLayers();
        com.esri.mo2.map.dpy.Layer found = null;
        for (int i = 0; i < layers.length; i++) {
            com.esri.mo2.map.dpy.Layer layer = layers[i];
            LayerInfo li = layer.getLayerInfo();
            // The code from toLayerTypeCode is compared directly with LayerInfo.getType(), so its
            // numbering must agree with those type codes.
            if (li.getName().equals(name) && li.getType() == typeId) {
                found = layer;
                layer.setName(name);
                break;
            }
        }

        if (found == null)
            throw new IOException(Resource.getBundleText("LayerNotFound")
                                  +" ("+name+","+type+")");
        return found;
    }

    void onLayerChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            LayerInfoItem item = (LayerInfoItem) layerCombo.getSelectedItem();
            layerTypeField.setText(String.valueOf(item.getTypeName()));
        }
    }

    /**
     * Matches on the type name string, not the numeric code, so both the layer name and the type
     * name must be equal.
     */
    private final void selectLayerItem(String layerName, String layerType) {
        int i = 0;
        while (i < layerCombo.getItemCount()) {
            LayerInfoItem layerItem = (LayerInfoItem) layerCombo.getItemAt(i);
            if (layerItem.layerInfo.getName().equals(layerName) && layerItem.getTypeName().equals(layerType)) {
                layerCombo.setSelectedIndex(i);
                break;
            }
            i++;
        }
    }

    /**
     * Hides the dialog, which ends the modal show and returns control to the caller.
     */
    void onOk(ActionEvent e) {
        cancelled = true;
        hide();
    }

    boolean isCancelled() {
        return cancelled;
    }

    static final int toLayerTypeCode(String typeName) {
        int i = -1;
        if (typeName.equals(POINT_TYPE))
            i = 0;
        else if (typeName.equals(LINE_TYPE))
            i = 1;
        else if (typeName.equals(POLYGON_TYPE))
            i = 2;
        else if (typeName.equals(IMAGE_TYPE))
            i = 3;
        return i;
    }

    /**
     * getLayer accepts only these four type names, through toLayerTypeCode.
     */
    static final String POINT_TYPE = "point";
    static final String LINE_TYPE = "line";
    static final String POLYGON_TYPE = "polygon";
    static final String IMAGE_TYPE = "image";
}
