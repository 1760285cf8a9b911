package com.esri.jvp;

import com.esri.mo2.ui.dlg.MessageDialog;
import com.esri.mo2.util.MessageCentre;

import java.io.PrintStream;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

/**
 * Start of the viewer. It opens the first window, keeps the open windows, and ends the program
 * when the last one is closed. Standard output and error go to the message console.
 */
public class JoViewPlus {
  /** The open windows, in the order they were opened. */
  private static final LinkedList _jvps = new LinkedList();
  private static MessageConsole _messageConsole;

  private JoViewPlus() {
  }

  /**
   * Opens the first window; a project file named as the first argument is loaded into it.
   */
  public static void main(final String[] args) {
    // Output printed from here on is shown in the message console, errors at level 2.
    getMessageConsole();
    System.setOut(new PrintStream(new DiversionStream(0), true));
    System.setErr(new PrintStream(new DiversionStream(2), true));

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JVPMainUI jvp = newJVP();
        if (args.length > 0) {
          try {
            jvp.loadProject(args[0]);
          } catch (Exception ex) {
            MessageCentre.get().log(JoViewPlus.class, ex);
          }
        }
      }
    });
  }

  /**
   * Opens a new, empty window and keeps it among the open windows.
   * @return the new window
   */
  public static JVPMainUI newJVP() {
    JVPMainUI jvp = new JVPMainUI();
    jvp.setTitle(JVPUtil.getResourceText("JoViewPlus"));
    jvp.setSize(900, 680);
    // Each further window is set off from the previous one, so none hides another completely.
    int offset = 30 * (_jvps.size() % 10);
    jvp.setLocation(offset, offset);
    _jvps.add(jvp);
    jvp.setVisible(true);
    return jvp;
  }

  /**
   * Closes the window; closing the last one ends the program.
   */
  public static void closeJVP(JVPMainUI jvp) {
    _jvps.remove(jvp);
    jvp.dispose();
    if (_jvps.isEmpty()) {
      System.exit(0);
    }
  }

  /**
   * The console that shows the messages of the library and the diverted output, created on first
   * use.
   */
  public static synchronized MessageDialog getMessageConsole() {
    if (_messageConsole == null) {
      _messageConsole = new MessageConsole();
      MessageCentre.get().addMessageListener(_messageConsole);
    }
    return _messageConsole;
  }
}
