package com.esri.mo2.ui.cmn;

import com.esri.mo2.util.MessageCentre;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Commands go through Runtime.exec(String), which splits the string on whitespace and runs it
 * without a shell.
 */
public class ProgramLauncher {
  /**
  * Launch the command as a separate process without waiting for it.
  * @param command string
  * @return Process the process that was launched.
  * @throws IOException
  */
  public static Process runCommand(String command) throws
      IOException {
    try {
      Process p = null;
      //set up the launch
      p = Runtime.getRuntime().exec(command);
      //close the process output stream without reading it
      InputStream is = p.getInputStream(); 
      InputStreamReader isr = new InputStreamReader(is);
      BufferedReader br = new BufferedReader(isr);
      // Only the reader over the child's standard output is closed. Nothing the child writes there
      // is read.
      br.close();
      return p;
    } catch (IOException e) {
      // The IOException thrown here carries neither the message nor the cause of the one caught.
      throw new IOException();
    } 
   
  }

  /**
   * Launch the command and wait for it to finish.
   * @param command string
   * @return String[] an array of strings returned from reading from the
   * standard out stream.
   * @throws IOException
   */
  public static String[] runCommandandWait(String command) throws IOException {
  	ArrayList arr = new ArrayList();
  	String line;
    Process p = Runtime.getRuntime().exec(command);
    final InputStream es = p.getErrorStream();
    // Standard error is read and discarded on its own thread, so the child cannot block on a
    // full error pipe.
    Thread drain = new Thread() {
      public void run() {
        byte[] buf = new byte[1024];
        try {
          while (es.read(buf) != -1) {
          }
        } catch (IOException e) {
          // nothing more can be read from the error stream
        } finally {
          try {
            es.close();
          } catch (IOException e) {
            // the error stream is already unusable
          }
        }
      }
    };
    drain.setDaemon(true);
    drain.start();
    InputStream is = p.getInputStream();
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    try {
    // All of standard output is read before waiting, so the child cannot block on a full output
    // pipe.
    while ( (line = br.readLine()) != null) {
    	arr.add(line);
    	if (Actions.stopLoops)
		      break;
    }
    try {
    	p.waitFor();
    }catch(InterruptedException e) {
      MessageCentre.get().log("process was interrupted", e);
      Thread.currentThread().interrupt();
      return  (String[]) arr.toArray(new String[0]);
    }
    // A non-zero exit is only logged. The lines read are still returned.
    if (p.exitValue() != 0) {
      MessageCentre.get().log("exit value was non-zero", "exit value was non-zero", 1);
    }
    } finally {
      try {
        p.getOutputStream().close();
      } finally {
        br.close();
      }
    }

    return  (String[]) arr.toArray(new String[0]);
  }

}
