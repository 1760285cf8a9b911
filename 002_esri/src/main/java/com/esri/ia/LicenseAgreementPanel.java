package com.esri.ia;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import edu.stanford.cs.ejalbert.MyBrowserLauncher;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Installer panel that shows a license text with reject and accept radio buttons and keeps Next
 * enabled only while accept is selected. It stores the choice in $ZC_LICENSEAGREEMENT_OK$ when the
 * user moves on. setupUI must run first: it stores the proxy, fetches the GUI service and frame
 * that later methods use, reads any earlier choice from the same variable, and builds the layout.
 * Choosing reject raises a modal warning that can abort the installation, and a button opens the
 * license web page in a browser.
 */
public class LicenseAgreementPanel extends CustomCodePanel implements ItemListener, MouseListener
{
    private String m_sTitle = "License Agreement";

    private String m_sLabel =
        "You must agree with the license agreement (E204 and E300) below to proceed.";

    private String m_sButtonText = "View PDF";

    private String m_sLinkValue = "http://www.vendor.example/software/mla.html";

    private String m_sAcceptText = "I accept the license agreement";

    private String m_sRejectText = "I do not accept the license agreement";

    private String m_sWarning =
        "If you do not accept the terms of the license agreement you will not be allowed to continue with this installation.";

    private String m_sLicenseFileName = "LicenseAgreement.txt";

    private JRadioButton btn1;

    private JRadioButton btn2;

    /**
     * Initial selection state; setupUI flips both values when the stored variable is true, and
     * SetupGUI applies them to the buttons.
     */
    private boolean bBtn1Value = true;

    private boolean bBtn2Value = false;

    private JButton bViewButton;

    CustomCodePanelProxy ccpp;

    /**
     * Set after the first setupUI so that a repeated call clears the old components before
     * building new ones.
     */
    private boolean isSetup = false;

    GUIAccess gui;

    Frame f;

    public boolean setupUI(CustomCodePanelProxy ip)
    {
        ccpp = ip;

        // in case it is used twice, clean everything up...
        if (isSetup)
        {
            this.removeAll();
        }

        // The GUIAccess class object is resolved once and cached in guiAccessClass. gui and f must
        // be set before SetupGUI, which derives every font from the frame's font.
        gui = (GUIAccess)ip.getService(guiAccessClass == null ? (guiAccessClass = classForName("com.zerog.ia.api.pub.GUIAccess")) : guiAccessClass);
        f = gui.getFrame();

        // The comparison ignores case, so TRUE also preselects accept; any other value keeps
        // reject selected.
        if (ip.substitute("$ZC_LICENSEAGREEMENT_OK$").equalsIgnoreCase("true"))
        {
            bBtn1Value = false;
            bBtn2Value = true;
        }

        // initialize the GUI
        SetupGUI();

        isSetup = true;
        return true;
    }


    public void panelIsDisplayed()
    {
        // Uses the selection computed in setupUI, not the live radio state; itemStateChanged
        // applies later changes to Next directly.
        gui.setNextButtonEnabled(bBtn2Value);
    }

    public boolean okToContinue()
    {
        // record the status of the acceptance agreement button
        // this variable can be accessed later, from anywhere
        // such as from a custom code action
        if (btn2.isSelected())
            ccpp.setVariable("$ZC_LICENSEAGREEMENT_OK$", "true");
        else
            ccpp.setVariable("$ZC_LICENSEAGREEMENT_OK$", "false");
        // Always returns true; the accept or reject gate here is the Next button state set in
        // panelIsDisplayed and itemStateChanged.
        return true;
    }


    public String getTitle()
    {
        return m_sTitle;
    }

    public void SetupGUI()
    {
        this.setLayout(new GridBagLayout());

        JTextArea txtArea = new JTextArea(m_sLabel);
        // Fonts follow the installer frame's font: bold for this heading, and 2 smaller for the
        // license text and radio labels.
        txtArea.setFont(new Font(f.getFont().getName(), Font.BOLD, f.getFont().getSize()));
        txtArea.setLineWrap(true);
        txtArea.setWrapStyleWord(true);
        txtArea.setEditable(false);
        txtArea.setBackground(Color.white);
        txtArea.setRows(2);
        txtArea.setColumns(30);
        // Row 0 spans both columns and takes horizontal extra space only (weights 1 and 0).
        this.add(txtArea, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(-2, 2, 0, 0), 0, 0));

        // get the license agreement text
        String sLicenseText;
        
        // The license text is loaded as a resource through the proxy; if it is missing, a fallback
        // message points the user to the view button instead.
        URL urlLicenseFile = ccpp.getResource(m_sLicenseFileName);
        
        if (urlLicenseFile == null) {
        
            sLicenseText = 
                "Could not locate license file." + 
                "\n\n" + "To view the license agreement, select the above link.";
                
        } else {
        
            // getContents returns whatever it managed to read, possibly an empty string, so the
            // panel is built either way.
            sLicenseText = LicenseAgreementPanel.getContents(urlLicenseFile);  
        }

        JTextArea txtLicense = new JTextArea(sLicenseText);
        txtLicense.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize() - 2));
        txtLicense.setLineWrap(true);
        txtLicense.setWrapStyleWord(true);
        txtLicense.setEditable(false);
        // Disabled so the text cannot be edited or focused, with the disabled text color reset to
        // the normal foreground so it does not look grayed out.
        txtLicense.setEnabled(false);
        txtLicense.setDisabledTextColor(txtLicense.getForeground());
        txtLicense.setBackground(Color.white);

        JScrollPane scrollPane = new JScrollPane(txtLicense, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Moves the caret to the start so the scroll pane opens at the top of the text.
        txtLicense.setCaretPosition(0);

        // Row 1 gets all vertical extra space (weights 1 and 1) plus 200 pixels of internal
        // padding each way, so the license area dominates the panel.
        this.add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 200, 200));

        btn1 = new JRadioButton(m_sRejectText);
        btn1.setBackground(Color.white);
        // btn1 is the reject choice and btn2 the accept choice; both report to itemStateChanged.
        btn1.setSelected(bBtn1Value);
        btn1.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize() - 2));
        btn1.addItemListener(this);
        this.add(btn1, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.VERTICAL, new Insets(5, 10, -2, -5), 0, 0));

        btn2 = new JRadioButton(m_sAcceptText);
        btn2.setBackground(Color.white);
        btn2.setSelected(bBtn2Value);
        btn2.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize() - 2));
        btn2.addItemListener(this);
        this.add(btn2, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.VERTICAL, new Insets(-2, 10, -2, -5), 0, 0));

        // The group makes the two choices mutually exclusive, so selecting one deselects the other
        // and fires item events for both.
        ButtonGroup grp = new ButtonGroup();
        grp.add(btn1);
        grp.add(btn2);

        bViewButton = new JButton(m_sButtonText);
        bViewButton.addMouseListener(this);
        bViewButton.setSize(100, 32);
        bViewButton.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize()));
        // The view button sits in column 1 across rows 2 and 3, anchored to the right.
        this.add(bViewButton, new GridBagConstraints(1, 2, 1, 2, 0, 0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 2), 0, 0));
    }


    public void itemStateChanged(ItemEvent e)
    {
        // Item events arrive for both the button being deselected and the one being selected; the
        // isSelected checks below act only on the newly selected one.
        Object obj = e.getSource();

        if (obj == btn1)
        {
            // they selected the option to not agree with the license
            // agreement.  Give them a warning, and disable the 
            // next button.
            if (((JRadioButton) obj).isSelected())
            {
                gui.setNextButtonEnabled(false);

                String sMsg = new String(m_sWarning);

                ZGStandardDialog zgDialog = new ZGStandardDialog(f, "Warning!", sMsg);
                zgDialog.setTitle("License Agreement Warning");
                zgDialog.setDefaultButtonLabel("Resume");
                zgDialog.setCancelButtonVisible(true);
                zgDialog.setCancelButtonLabel("Quit");

                // Modal, so show blocks until the user picks Resume or Quit.
                zgDialog.setModal(true);
                zgDialog.show();

                // A result of 2 is treated as Quit and aborts with code 0; otherwise the user
                // stays on the panel with reject selected and Next disabled.
                int nButton = zgDialog.getLastButtonPressed();

                // Check if the user chose the Quit option.
                if (nButton == 2)
                {
                    // cancel the installation
                    ccpp.abortInstallation(0);
                }
            }
        }
        else if (obj == btn2)
        {
            if (((JRadioButton) obj).isSelected())
            {
                // Accepting re-enables Next right away.
                gui.setNextButtonEnabled(true);
            }
        }
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
        // Only mouse clicks open the page, since the button has no action listener; activating it
        // from the keyboard does nothing here.
        Object obj = e.getSource();

        // open the license page in a browser
        if (obj == bViewButton)
        {
            try
            {
                // On Mac the link goes to the system open command. Elsewhere the browser launcher
                // is used with a wait cursor, which the finally block always restores.
                if (isMacPlatform())
                {
                    System.out.println("Attempting Mac launch...");
                    Runtime.getRuntime().exec("Open " + m_sLinkValue);
                }
                else
                {
                    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    try
                    {
                        MyBrowserLauncher.openURL(m_sLinkValue);
                    }
                    finally
                    {
                        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
            catch (IOException ioe)
            {
                // A failure to start the browser is reported in a modal OK dialog that repeats the
                // link for manual entry.
                getOkWindow(
                    ccpp,
                        "The setup is unable to open your browser. Please open your browser manually to http://www.vendor.example/software/mla.html");
            }
        }
    }


    public static boolean isMacPlatform()
    {
        String os = System.getProperty("os.name");
        System.out.println("OS name is : " + os);
        // A missing os.name counts as not Mac.
        if (os != null && os.startsWith("Mac"))
            return true;
        return false;
    }


    public void getOkWindow(CustomCodePanelProxy ip, String message)
    {
        // show a modal message dialog with a single OK button
        ZGStandardDialog zgDialog = new ZGStandardDialog(f, message, "");
        zgDialog.setTitle("System Message");
        zgDialog.setDefaultButtonLabel("OK");
        zgDialog.setModal(true);
        zgDialog.show();

        int sel = zgDialog.getLastButtonPressed();
        // A result of 1 is treated as the OK button, after which the dialog is disposed.
        if (sel == 1)
        {
            zgDialog.dispose();
        }
    }


    public static String getContents(URL sourceURL)
    {
        StringBuffer contents = new StringBuffer();

        BufferedReader input = null;
        try
        {
            // Reads the resource as text in the platform default charset.
            input = new BufferedReader(new InputStreamReader(sourceURL.openStream()));
            String line = null; 
            while ( (line = input.readLine()) != null)
            {
                // readLine strips line endings, so every line, including the last, is followed by
                // the platform line separator; a two-line file therefore ends with a separator.
                contents.append(line);
                contents.append(System.getProperty("line.separator"));
            }
        }
        catch (FileNotFoundException ex)
        {
            // Read errors are printed, and the text gathered so far is still returned.
            ex.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if (input != null)
                {
                    input.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return contents.toString();
    }
    /**
     * Filled by setupUI's first lookup of the GUIAccess service class.
     */
    static Class guiAccessClass;

    static Class classForName (String className)
    {
        try
        {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
            // Converts ClassNotFoundException into an unchecked Error.
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}
