/*
 * Lets the user pick a map service layer for a URL and keeps the choice as one separator-joined
 * detail string. Pressing Enter in the URL field or clicking the connect button opens an
 * ArcImsLayerChooser seeded with the current fields. When the chooser reports isCancelled(), its
 * values are copied into four read-only fields, and if any of them differ, the joined string is
 * published as the "new" client property. Setting the "set" client property runs the reverse path,
 * splitting a detail string back into the fields. parseDetailData and createLayer are static, so a
 * stored string can be turned into a layer without a panel.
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
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A JPanel that attaches listeners to appropriate components, displays
 * computed fields and intercepts events for editing.
 */
class ArcImsPanel 
       extends JPanel 
       implements Cloneable       
{
    /**
     * Used as the URL whenever the URL field is blank and when a null detail string is parsed; it
     * is static and not final, so every panel shares it.
     */
    private static String defaultUrl = "http://www.mapservice.example/";
    private static final String emptyText = "";

     JLabel urlLabel = new JLabel();
     JTextField urlField = new JTextField();
     JButton connectButton = new JButton();
    GridBagLayout layout = new GridBagLayout();
     JLabel serviceLabel = new JLabel();
     JLabel layerLabel = new JLabel();
     JTextField serviceNameField = new JTextField();
     JTextField layerNameField = new JTextField();
     /**
      * Holds the value from chooser.getLayerType() and supplies the fifth part of the detail
      * string.
      */
     JTextField serviceTypeField = new JTextField();
     JTextField layerIdField = new JTextField();
    
    /**
     * Null until the first chooser is opened; each open replaces it with a new dialog, and
     * onUrlFocusLost reads it later to compare URLs.
     */
    private ArcImsLayerChooser chooser;

/**
 * Creates a new instance of ArcImsPanel
 */
ArcImsPanel()
{
    super();
    // A failure while building the components is shown in a message dialog instead of leaving the
    // constructor, so the panel may be only partly built.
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
    // Object.clone makes a shallow copy, so the clone shares the same child components and chooser
    // with this panel; if cloning fails, the error is shown and null is returned.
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

    urlLabel.setText(Resource.getBundleText("CSEURL"));

    urlField.setPreferredSize(new Dimension(300, 21));
    urlField.setText(defaultUrl);
    urlField.addFocusListener(
        new FocusAdapter()
        {
            public void focusLost(FocusEvent fe)
            {
                onUrlFocusLost(fe);
            }
        }
    );
    urlField.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    onUrlEntered(ae);
                }
            }
        );

    connectButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    onConnectClicked(ae);
                }
            }
        );

    // JComponent.putClientProperty fires a property change named after its key, so a caller
    // storing a detail string under "set" lands here; outgoing results use the "new" key instead.
    addPropertyChangeListener
        (
            "set",
            new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent pce)
                {
                    onPropertyChanged(pce);
                }
            }
        );
        
    connectButton.setText(Resource.getBundleText("CSECONNECT"));
    serviceLabel.setText(Resource.getBundleText("CSEService"));
    layerLabel.setText(Resource.getBundleText("CSELayer"));
    
    // The four detail fields are read-only; their text comes from the chooser, from a "set" string
    // or from the clearing in onUrlFocusLost.
    serviceNameField.setEditable(false);
    layerNameField.setEditable(false);
    serviceTypeField.setEditable(false);
    layerIdField.setEditable(false);

    // The grid has three rows: the URL label, field and connect button; then the service name and
    // type; then the layer name and id. Only the URL field has horizontal weight, so it takes any
    // extra width.
    add(urlField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(connectButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(urlLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(serviceLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(layerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(serviceNameField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(layerNameField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(serviceTypeField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(layerIdField, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
    setPreferredSize(new Dimension(450, 250));
}

void onConnectClicked(ActionEvent ae)
{
    openLayerChooser();
}

void onUrlEntered(ActionEvent ae)
{
    openLayerChooser();
}

private final void openLayerChooser()
{
    try
    {
        // A fresh chooser is built on every call and seeded from the current fields before it is
        // shown; the result checks below read its getters once setVisible returns.
        chooser = new ArcImsLayerChooser();
        chooser.setTitle (Resource.getBundleText("CSESelectAnArcIMSServiceLayer"));
        chooser.setLocationRelativeTo(this);
        pushFieldsToChooser();
        
        chooser.setVisible(true);

        // Field values are copied back only when isCancelled() returns true, and the "new"
        // property is published only if at least one of the four fields then differs.
        if (chooser.isCancelled())
        {
            if (anyFieldChanged())
            {
                commitDetailData();
            }
        }
    }
    catch (Exception ee)
    {
        showError(ee);
        ee.printStackTrace();
    }
    
}

/**
 * A blank URL field is sent as defaultUrl, while a blank service name, layer name or id is sent as
 * an empty string.
 */
private final void pushFieldsToChooser()
{
        //push value of URL field to chooser if not blank, else use default
        chooser.setUrl (textOrDefault (urlField, defaultUrl));

        //push service to select
        chooser.selectService(textOrDefault(serviceNameField, emptyText));

        //push layer to select
        chooser.selectLayer(textOrDefault(layerNameField, emptyText),textOrDefault(layerIdField,emptyText));
}

/**
 * Whitespace-only text counts as blank, so a field holding three spaces returns textIfBlank, while
 * " a " is returned untrimmed.
 */
private final String textOrDefault(JTextField field, String textIfBlank)
{
    String text = field.getText();
    if (text == null || text.trim().length() == 0)
    {
        text = textIfBlank;
    }
    
    return text;
}

private final boolean anyFieldChanged()
{
    // Each of the four setFieldIfChanged calls runs unconditionally, so every field is overwritten
    // with the chooser's value, and the flags chain into a logical OR. Example: name and type
    // unchanged, layer name changed and id unchanged give anyServiceChanged false, anyLayerChanged
    // true and a result of true.
    boolean anyChanged;
    boolean anyServiceChanged;  //serviceName, serviceType, 
    boolean anyLayerChanged;    //cumulative of anyServiceChanged, layerName, layerType

    anyChanged = anyServiceChanged = setFieldIfChanged(serviceNameField, chooser.getServiceName());
    if (setFieldIfChanged (serviceTypeField, chooser.getServiceType()))
    {
        anyServiceChanged=true;
    }
    anyLayerChanged = anyServiceChanged;
    if (setFieldIfChanged(layerNameField, chooser.getLayerName()))
    {
        anyLayerChanged = true;
    }
    anyChanged = anyLayerChanged;
    if (setFieldIfChanged(layerIdField, chooser.getLayerType()))
    {
        anyChanged = true;
    }

    return anyChanged;
}

private final boolean setFieldIfChanged(JTextField field, String newText)
{
    // Writes newText even when it is equal, and reports whether the previous text differed by
    // String.equals.
    boolean changed = false;
    changed = !field.getText().equals(newText);
    field.setText(newText);

    return changed;
}

private final void commitDetailData()
{
    // putClientProperty notifies listeners of the "new" property, but storing a non-null string
    // equal to the previous one raises no event. The fields read here already hold the chooser's
    // values written by anyFieldChanged.
    putClientProperty (
        "new",
        buildDetailData(
            urlField.getText(),
            serviceNameField.getText(),
            serviceTypeField.getText(),
            layerNameField.getText(),
            layerIdField.getText()));
}

private final String buildDetailData(String url, String serviceName, String serviceType, String layerName, String layerType)
{
    // Joins five values with Layer.getSeparator() between them. For example, url U, service S,
    // type T, layer L and id Y, with a separator written here as ;, give "U;S;T;L;Y". The result
    // is also stored in the static detailDataString.
    StringBuffer result = new StringBuffer(url);
    
    result.append(Layer.getSeparator());
    result.append(serviceName);
    result.append(Layer.getSeparator());
    result.append(serviceType);
    result.append(Layer.getSeparator());
    result.append(layerName);
    result.append(Layer.getSeparator());
    result.append(layerType);

    detailDataString = result.toString();

    return result.toString();
 }
 /**
  * Static, so it holds the string most recently built by any ArcImsPanel, not just this one.
  */
 private static String detailDataString;
 public String getDetailDataString()
 {
    return detailDataString;
}

    
void onPropertyChanged(PropertyChangeEvent pce)
{
    // The new value must be a String or null; null yields the defaults from parseDetailData.
    applyDetailData ((String)pce.getNewValue());
}

private final void applyDetailData(String detailData)
{
    // parseDetailData returns five entries, so every field, including the URL, is overwritten.
    String[] parts = parseDetailData(detailData);

    urlField.setText(parts[0]);
    serviceNameField.setText(parts[1]);
    serviceTypeField.setText(parts[2]);
    layerNameField.setText(parts[3]);
    layerIdField.setText(parts[4]);
}

static final String[] parseDetailData(String detailData)
{
    // Splits with StringTokenizer, which treats each separator character as a delimiter and skips
    // empty tokens, so an empty value shifts later values one slot left. A missing token makes
    // nextToken throw; values read before that are kept and the rest keep their defaults. Example:
    // "U;S" gives U, S, "", "", "", and null gives defaultUrl and four empty strings.
    String[] parts = new String[5];

    String url = defaultUrl;
    String service = emptyText;
    String serviceType = emptyText;
    String layer = emptyText;
    String layerType = emptyText;

    if (detailData != null)
    {
        try
        {
            StringTokenizer split = new StringTokenizer(detailData, String.valueOf(Layer.getSeparator()));

            url = split.nextToken();
            service = split.nextToken();
            serviceType = split.nextToken();
            layer = split.nextToken();
            layerType = split.nextToken();
        }
        catch (Exception e)
        {
            //noop
        }
    }

    parts[0] = url;
    parts[1] = service;
    parts[2] = serviceType;
    parts[3] = layer;
    parts[4] = layerType;

    return parts;
}

void onUrlFocusLost(FocusEvent fe)
{
    //clear service and layer fields when the URL no longer matches the chooser's
    if (chooser != null)
    {
        // Does nothing before the first chooser exists. After that, any URL text that differs from
        // the chooser's URL clears the four detail fields, so service and layer values from the
        // old URL are not kept with a new one.
        if ((false == chooser.getUrl().equals(urlField.getText()))){
            serviceNameField.setText(emptyText);
            serviceTypeField.setText(emptyText);
            layerNameField.setText(emptyText);
            layerIdField.setText(emptyText);
        }
    }
}

static final com.esri.mo2.map.dpy.Layer createLayer(String detailData) throws IOException
{
    // The five parts go to ArcImsLayerChooser.getLayer in url, service, service type, layer, id
    // order, and its IOException propagates to the caller.
    String[] params = parseDetailData(detailData);
    return ArcImsLayerChooser.getLayer(params);
}

}
