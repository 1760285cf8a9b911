package com.esri.jvp;

import com.apple.mrj.MRJFileUtils;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.PickEvent;
import com.esri.mo2.ui.bean.PickListener;

import java.io.IOException;

/**
 * Opens the value of the picked feature's HotLink field in the system browser.
 */
public class HotLink implements PickListener {

  Layer selLayer = null;
  JVPToolPanel jvpTP = null;

  /**
   * HotLink constructor
   */
  public HotLink( JVPToolPanel jvpTP ) {
    this.jvpTP = jvpTP;
  }
  /* (non-Javadoc)
   * @see com.esri.mo2.ui.bean.PickListener#beginPick(com.esri.mo2.ui.bean.PickEvent)
   */
  public void beginPick(PickEvent pe) {
  }

  /* (non-Javadoc)
   * @see com.esri.mo2.ui.bean.PickListener#foundData(com.esri.mo2.ui.bean.PickEvent)
   */
  public void foundData(PickEvent pe) {

    Cursor c = pe.getCursor();

    int i = 0;
    Object result = null;
    Feature f = null;
    Fields fs = null;
    //
    // Get HotLink field name form resource file, find match
    // then get Value of that field to feed to displayURL
    //
    while (c.hasMore()) {
      f = (Feature)c.next();
      // Fields are taken from the first feature only; later features are read from the cursor but
      // never searched, so only the first feature's link opens.
      if (fs == null){
        fs = f.getFields();

        for ( int pos = 0, n = fs.size(); pos < n; pos++ ) {
          // The field name is the resource text for the key HotLink, looked up again for every
          // field compared.
          if (fs.getField(pos).getName().equals(JVPUtil.getResourceText(new String("HotLink") ))) {
            String urlStr = f.getDisplayValue(pos);
            // Only values containing a colon, such as a scheme prefix, are treated as links; empty
            // or plain values are skipped.
            if (urlStr.indexOf(":") >=0) {
              try { 
                displayURL(urlStr);
              } catch (Exception ex) {  //test here for valid URL displayURL throws no exception
              } // probably need to display error to user that link is not setup
            }
          }

        }
      }
    }
  }


  /* (non-Javadoc)
   * @see com.esri.mo2.ui.bean.PickListener#endPick(com.esri.mo2.ui.bean.PickEvent)
   */
  public void endPick(PickEvent pe) {

  }

  /**
   * Set the selectLayers that should be identify
   * @param layer Layer to select from
   */
  public void setSelectedLayers(Layer layer) {
    selLayer = layer;
  }

  private static final String WIN_ID = "Windows";
  private static final String WIN_PATH = "rundll32";
  private static final String WIN_FLAG = "url.dll,FileProtocolHandler";

  private static final String MAC_ID = "Mac" ;

  private static final String UNIX_PATH = "netscape";
  private static final String UNIX_FLAG = "-remote openURL";


  /**
   * Display a file in the system browser. If you want to display a
   * file, you must include the absolute path name.
   *
   * @param url the file's url (the url must start with either "http://"
   or "file://").
   *
   */
  public static void displayURL(String url) {
    // os.name is read on every call; Windows is tested before Mac, and anything else takes the
    // Unix branch.
    boolean windows = isWindowsPlatform();
    boolean mac     = isMacPlatform() ;
    String cmd = null;
    try {
      if (windows) {
        // cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
        cmd = WIN_PATH + " " + WIN_FLAG + " " + url;
        // The array form passes the URL as a single argument; cmd is built only for the error
        // message.
        Process p = Runtime.getRuntime().exec(
            new String[] { WIN_PATH, WIN_FLAG, url });
        p.getOutputStream().close();
        p.getInputStream().close();
        p.getErrorStream().close();
      } else if( mac ){
          try {
              // Failures in this branch are printed, like the other branches.
              MRJFileUtils.openURL( url );
          } 
          catch( java.io.IOException ioEx ){
              System.err.println("Could not open URL in browser, url=" + url);
              System.err.println("Caught: " + ioEx);
          }
      } else {
        // Under Unix, Netscape has to be running for the "-remote"
        // command to work. So, we try sending the command and
        // check for an exit value. If the exit command is 0,
        // it worked, otherwise we need to start the browser.
        // cmd = 'netscape -remote openURL(http://www.javaworld.com)'
        cmd = UNIX_PATH + " " + UNIX_FLAG + "(" + url + ")";
        Process p = Runtime.getRuntime().exec(
            new String[] { UNIX_PATH, "-remote", "openURL(" + url + ")" });
        try {
          // wait for exit code -- if it's 0, command worked,
          // otherwise we need to start the browser up.
          int exitCode = p.waitFor();
          // A nonzero exit from the remote call starts a new browser, whose process is not waited
          // on.
          if (exitCode != 0) {
            // Command failed, start up the browser
            // cmd = 'netscape http://www.javaworld.com'
            cmd = UNIX_PATH + " "  + url;
            p = Runtime.getRuntime().exec(new String[] { UNIX_PATH, url });
          }
        } catch(InterruptedException x) {
          System.err.println("Error bringing up browser, cmd='" +
                             cmd + "'");
          System.err.println("Caught: " + x);
        }
      }
    } catch(IOException x) {
      // couldn't exec browser
      System.err.println("Could not invoke browser, command=" + cmd);
      System.err.println("Caught: " + x);
    }
  }

  /**
   * Try to determine whether current platform is Windows.
   *
   * @return true if current platform is Windows.
   */
  public static boolean isWindowsPlatform() {
    String os = System.getProperty("os.name");
    // A missing os.name counts as not Windows.
    if ( os != null && os.startsWith(WIN_ID))
      return true;
    else
      return false;
  }


  /**
   * Try to determine whether current platform is Mac.
   *
   * @return true if current platform is Mac.
   */
  public static boolean isMacPlatform() {
    String os = System.getProperty("os.name");
    // Prefix match, so "Mac OS X" counts as Mac; a missing os.name does not.
    if ( os != null && os.startsWith(MAC_ID))
      return true;
    else
      return false;
  }
}
