package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

//
// Dialog that displays "About" information about an application.
// The about box has slightly different sizes depending on
// the os
//
public class AboutBox extends JDialog
{
    private boolean initialized = false;
    
    /**
     * Holds the last non-null icon passed to setLogo; initLayout re-applies it to the logo button
     * if it is already set.
     */
    private ImageIcon logo = null;
    /**
     * Legal notice shown in the read-only wrapped text area; unlike the button captions, it is not
     * read from the resource bundle.
     */
    private String aboutText = "This software is based in part on the work of the Independent JPEG Group. Portions of this software are Copyright © 1995-2003 LizardTech, Inc. All Rights Reserved. MrSID is protected by U.S. Patent No. 5,710,835. Foreign Patents Pending. The U.S. government has reserved rights in the LizardTech technology. For more information see www.lizardtech.com. This product includes software developed by Apache Software Foundation (www.apache.org). Portions Copyright © 1999, International Business Machines Corporation and others. All Rights Reserved.\n\nWarning: This computer program is protected by U.S. copyright law and applicable international laws, treaties, and/or conventions. Unauthorized reproduction or distribution of this program, or any portion of it, may result in civil and/or criminal penalties, and will be prosecuted to the maximum extent possible under the law.";
    
    private JPanel infoPanel = new JPanel();
    private GridBagLayout infoLayout = new GridBagLayout();
    private JLabel companyLabel = new JLabel();
    /**
     * These initial texts are placeholders that the constructor's setter calls overwrite when
     * construction completes.
     */
    private JLabel versionLabel = new JLabel("0.0");
    private JLabel buildLabel = new JLabel("000.0000");
    private JLabel rightsLabel = new JLabel();
    private JButton logoButton = new JButton();
    private JLabel copyrightLabel = new JLabel();
    private JLabel productNameLabel = new JLabel();
    private FlowLayout flowLayout = new FlowLayout();
    private JPanel textPanel = new JPanel();
    private JTextArea legalTextArea = new JTextArea();
    private JScrollPane textScrollPane = new JScrollPane();
    private JButton okButton = new JButton();
    private JButton systemInfoButton = new JButton();
    /**
     * Codes returned by detectOs and matched in the constructor's switch; because they are final
     * ints with literal initializers they are constants, which case labels require.
     */
    private final int OS_LINUX = 0;
    private final int OS_SOLARIS = 1;
    private final int OS_WINDOWS = 2;
    private final int OS_AIX = 3;
    private final int OS_UNKNOWN = -1;
    /**
     * Runs once when the class loads, before any instance exists; a failure is only logged to
     * stderr and the default look and feel stays in place.
     */
    static
    {
        String systemLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
        try
        {
            UIManager.setLookAndFeel(systemLookAndFeelClassName);
        }
        catch (UnsupportedLookAndFeelException unsupportedLookAndFeelException)
        {
            System.err.println("Unsupported Look & Feel " + systemLookAndFeelClassName);
        }
        catch (Exception exc)
        {
            System.err.println("Error Loading " + systemLookAndFeelClassName + ": " + exc);
        }
    }
    
    public AboutBox(Frame frame, String productName, boolean modal, ImageIcon icon, String productNameValue, String versionValue, String buildValue)
    {
        // The title is the localized "About" text, a space, then productName, so the delegating
        // constructors that pass "" get a title ending in a space.
        super(frame, Resource.getBundleText("About") + " " + productName, modal);
        // Repeats the look-and-feel switch on every construction, this time reporting failures
        // with localized messages.
        String systemLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
        try
        {
            UIManager.setLookAndFeel(systemLookAndFeelClassName);
        }
        catch (UnsupportedLookAndFeelException unsupportedLookAndFeelException)
        {
            System.err.println(Resource.getBundleText("WarningUnsupportedLookAndFeel")+" " + systemLookAndFeelClassName);
        }
        catch (Exception exc)
        {
            System.err.println(Resource.getBundleText("ErrorLoading")+ " " + systemLookAndFeelClassName + ": " + exc);
        }
        try
        {
            // Width is always 430 and only the height varies: 400 on AIX, 375 on Solaris, and 350
            // on Linux, Windows or an unrecognized system.
            switch (detectOs())
            {
                case OS_LINUX:
                    setSize(430, 350);
                    break;
                case OS_AIX:
                    setSize(430, 400);
                    break;
                case OS_SOLARIS:
                    setSize(430, 375);
                    break;
                case OS_WINDOWS:
                    setSize(430, 350);
                    break;
                case OS_UNKNOWN:
                default:
                    setSize(430, 350);
                    break;
            }
            // The fixed size is chosen to fit the 400-pixel-wide info and text panels laid out
            // below.
            setResizable(false);
            
            // Bring up layout loader.
            initLayout();
            
            // The setters run after initLayout so their values replace the placeholder label
            // texts; a null icon leaves the logo button without an image.
            setProductName(productNameValue);
            setProductVersion(versionValue);
            setProductBuild(buildValue);
            setLogo(icon);
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }
    
    public AboutBox(String productNameValue, String versionValue, ImageIcon icon)
    {
        // Delegates with no owner frame, non-modal, an empty title suffix and an empty build, so
        // the build label ends up blank.
        this(null, "", false, icon, productNameValue, versionValue, "");
    }
    
    public AboutBox(String productName)
    {
        this(null, "", false, null, "", "", "");
    }

    public AboutBox()
    {
        this(null, "", false, null, "", "", "");
    }

    /**
     * Sets the logo to display to the user.
     */
    public void setLogo(ImageIcon logo)
    {
        // A null logo is ignored rather than clearing the button, so any previously set logo stays
        // visible.
        if (logo != null)
        {
            this.logo = logo;
            logoButton.setIcon(logo);
            logoButton.setDisabledIcon(logo);
            // Disabling the button makes clicks do nothing, and setting the disabled icon to the
            // same image keeps Swing from showing a greyed copy.
            logoButton.setEnabled(false);
        }
    }

    /**
     * Sets the product name to display to the user.
     */
    public void setProductName(String s)
    {
        // Null is shown as an empty label instead of being passed to the label.
        if (s != null)
        {
            productNameLabel.setText(s);
        }
        else
        {
            productNameLabel.setText("");
        }
	}

    /**
     * Sets the version to display to the user.
     */
    public void setProductVersion(String s)
    {
        // The "Version " prefix is always added, so "2.0" shows as "Version 2.0" and null shows
        // just the prefix.
        if (s != null)
        {
            versionLabel.setText("Version " + s);
        }
        else
        {
            versionLabel.setText("Version ");
        }
    }

    /**
     * Sets the internal build to display to the user.
     */

    public void setProductBuild(String s)
    {
        // Both null and empty hide the build text entirely, while "1234" shows as "Build 1234".
        if (s != null && s.length() > 0)
        {
            buildLabel.setText("Build " + s);
        }
        else
        {
            buildLabel.setText("");
        }
    }

    /**
     * Sets up the dialog's layout and widgets.
     */

    private void initLayout() throws Exception
    {
        getContentPane().setLayout(new BorderLayout());

        if (this.logo != null)
        {
            this.setLogo(this.logo);
        }

        // The main panel which holds the info and text sections.

        JPanel mainPanel = new JPanel(this.flowLayout);

        // Info panel.

        infoPanel.setLayout(infoLayout);

        // In the Font constructor the style 1 means bold and 0 means plain, so the name, version
        // and build labels are bold.
        productNameLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        companyLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        versionLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        rightsLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        copyrightLabel.setFont(new java.awt.Font("Dialog", 0, 11));

        productNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        companyLabel.setHorizontalAlignment(SwingConstants.LEFT);

        // These three lines are fixed here and cannot be changed through the public setters.
        companyLabel.setText("Acme Cartography Corp.");
        copyrightLabel.setText("Copyright © 1992-2007");
        rightsLabel.setText("All Rights Reserved.");

        // Formatting properties to remove button interaction.
        logoButton.setBorder(null);
        logoButton.setRequestFocusEnabled(false);
        logoButton.setOpaque(false);
        logoButton.setBorderPainted(false);
        logoButton.setContentAreaFilled(false);
        logoButton.setFocusPainted(false);


        logoButton.setHorizontalAlignment(SwingConstants.LEFT);
        logoButton.setVerticalAlignment(SwingConstants.TOP);

        infoPanel.setOpaque(false);
        infoPanel.setPreferredSize(new Dimension(400, 120));
        textScrollPane.setBorder(BorderFactory.createEtchedBorder());
        
        // Make the scrolling pane 400 x 120.
        textScrollPane.setPreferredSize(new Dimension(400, 120));
        textPanel.setOpaque(false);

        buildLabel.setFont(new java.awt.Font("Dialog", 1, 12));

        // In this grid the logo sits in column 0 spanning seven rows, and the labels are stacked
        // in column 1, rows 0 to 5. The last three labels span two columns, and the ipadx values
        // widen individual labels.
        infoPanel.add(logoButton, 
            new GridBagConstraints(0, 0, 1, 7, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
        infoPanel.add(productNameLabel, 
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 2, 0, 1), 7, 0));
        infoPanel.add(versionLabel, 
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 20), 30, 0));
        infoPanel.add(buildLabel,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 10, 0), 113, 1));
        infoPanel.add(copyrightLabel,
            new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 63), 47, 0));
        infoPanel.add(companyLabel,
            new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        infoPanel.add(rightsLabel,
            new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 56, 0));

        // The text panel.

        legalTextArea.setText(aboutText);
        // The notice is read-only and wraps at word boundaries, so it scrolls only vertically
        // inside the 400 by 120 pane.
        legalTextArea.setEditable(false);
        legalTextArea.setLineWrap(true);
        legalTextArea.setWrapStyleWord(true);

        // Button panel.

        okButton.setSelected(true);
        okButton.setText(Resource.getBundleText("OK"));
        // Closing goes through close, which disposes the whole dialog.
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                close(actionEvent);
            }
        });

        systemInfoButton.setText(Resource.getBundleText("SystemInfo"));
        systemInfoButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                showSystemInfo(actionEvent);
            }
        });

        // The buttons sit centered in the south region, below the main panel in the center.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okButton);
        buttonPanel.add(systemInfoButton);

        // Assemble all the components into their finished dialog.
        mainPanel.add(infoPanel, null);
        // The text area sits inside the scroll pane's viewport, and the scroll pane sits inside
        // textPanel, so the notice scrolls within the fixed pane size.
        mainPanel.add(textPanel, null);
        textPanel.add(textScrollPane, null);
        textScrollPane.getViewport().add(legalTextArea, null);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    private void showSystemInfo(ActionEvent actionEvent)
    {
        // Each part is a localized caption, a space and the matching system property value.
        String javaVers = Resource.getBundleText("JavaVersion")+" " + System.getProperty("java.version");
        String javaVmVers = Resource.getBundleText("JavaVMVersion")+" " + System.getProperty("java.vm.version");
        String javaVmVendor = Resource.getBundleText("JavaVMVendor")+" " + System.getProperty("java.vm.vendor");
        String os = Resource.getBundleText("OSArchitectureName") + " " + System.getProperty("os.arch") +
            " " +
            System.getProperty("os.name");
        // The parts are concatenated in the order Java version, VM version, VM vendor, then
        // architecture and OS name, with no separator added between them here.
        String aboutBoxMessage = javaVers + javaVmVers + javaVmVendor + os;
        JOptionPane.showMessageDialog(
            this, aboutBoxMessage, Resource.getBundleText("SystemInformation"),
            JOptionPane.INFORMATION_MESSAGE, null);
    }

    private void close(ActionEvent actionEvent)
    {
        // Disposing releases the dialog's native window resources and hides it.
        this.dispose();
    }

    private int detectOs()
    {
        // The name is lowercased before each search and the first match wins, so "Windows 10"
        // gives OS_WINDOWS, "SunOS" gives OS_SOLARIS, and "Mac OS X" falls through to OS_UNKNOWN.
        String os = System.getProperty("os.name");
        if (os.toLowerCase().indexOf("win") >= 0)
        {
            return OS_WINDOWS;
        }
        if (os.toLowerCase().indexOf("sun") >= 0)
        {
            return OS_SOLARIS;
        }
        if (os.toLowerCase().indexOf("linux") >= 0)
        {
            return OS_LINUX;
        }
        if (os.toLowerCase().indexOf("aix") >= 0)
        {
            return OS_AIX;
        }
        return OS_UNKNOWN;
    }
}
