/*
 * Copies one file from a source path to a destination path, both taken from installer variables,
 * and records the destination in the uninstall log so that uninstall can read it back and delete
 * that file. install resolves the paths and passes them to the copyFile overloads. Every overload
 * ends in the File-to-File version, which streams the bytes through bufStreamCopy. Errors go
 * through logError, which depends on the static proxy that install stores first. The static
 * byte-copy helpers share one lazily created 64 KiB buffer and synchronize on it.
 */
package com.esri.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// ******************************************************************
// CopyFile

// Description:

// a simple file copier; for binary, or text files.  The source and
// destination paths are read from the installer variables
// $ZC_COPYFILE_SOURCE$ and $ZC_COPYFILE_DESTINATION$.

// It writes the name of the destination to the installer log, so
// the files can be deleted during the uninstall process.


public class CopyFile extends CustomCodeAction
{
    //msgs that will be displayed as status box during 
    //    install/uninstalls
    private final static String INSTALL_MESSAGE =
        "Copying files";                           

    private final static String UNINSTALL_MESSAGE = 
        "Deleting copied files";                 


    // installer variables holding the source and destination paths
    private final static String SOURCE_VAR_NAME  = "$ZC_COPYFILE_SOURCE$";
    private final static String DEST_VAR_NAME = "$ZC_COPYFILE_DESTINATION$";


    /**
     * Set by the first install call so this instance copies at most once; later calls return
     * early.
     */
    private boolean isLoaded = false;

    // used to reach the CustomError service for logging errors.
    static InstallerProxy ccpp;

    private static final int BUFFER_SIZE = 65536;
    private static byte[] BUFFER = null;
    
    // ****************************************************************
    // install method

    // This installs the specified source file to the specified path.


    public void install (InstallerProxy ip)     throws InstallException  
    {   
        // Stored before the early return and before any logError call, because logError reaches
        // the error service through this static field.
        ccpp = ip;

        if (isLoaded)           return;
        isLoaded = true;

        String source = ip.substitute(SOURCE_VAR_NAME);

        String destination = ip.substitute(DEST_VAR_NAME);
        
        // check source and destination for empty values
        if ((source.equals("")) || (destination.equals(""))) 
        {
            // An empty source or destination is reported at error level 97, and then nothing is
            // copied and no destination is written to the log.
            logError(String.valueOf("CopyFile\t\tSrc: " + source + "\tDest: " + destination), 
                "No source or destination specified.", 97);
            return;
        }

        try
        {
            copyFile(source, destination);

            // The destination is logged only after copyFile returns without an exception, so a
            // failed copy leaves no entry; uninstall reads exactly one UTF string back.
            DataOutput dout = ip.getLogOutput();
            // write the destination, so uninstall can find it
            dout.writeUTF( destination );
        }
        catch (IOException ioe)
        {
            // Copy and log-write failures are reported through the error service rather than
            // rethrown as InstallException.
            logError("CopyFile\t\t", ioe.getMessage(), 97);
        }
    }


    // ****************************************************************
    // uninstall method
   
    public void uninstall (UninstallerProxy up) 
    throws InstallException 
    {   
        try
        {
            DataInput din = up.getLogInput();
            // Reads the single destination path that install wrote. The result of delete is
            // ignored, so a file that is already gone causes no error.
            String theDestinationPath = din.readUTF();
            
            File f = new File(theDestinationPath);
            f.delete();
        }
        catch (IOException ioe)
        {   
            // A missing or unreadable log entry is only printed; uninstall does not throw.
            ioe.printStackTrace();
        }                               
    }    
    
    
    public String getInstallStatusMessage ()  
    {   
        return INSTALL_MESSAGE;        
    }
    

    public String getUninstallStatusMessage ()
    {
        return UNINSTALL_MESSAGE;
    }


    // ****************************************************************
    public static void copyFile (String source, String destination) throws IOException
    {
        // Each convenience overload turns its String arguments into File objects and delegates to
        // the File-to-File version.
        copyFile(new File(source), new File(destination));
    }

    // ****************************************************************
    public static void copyFile (File source, String destination) throws IOException
    {
        copyFile(source, new File(destination));
    }

    // ****************************************************************
    public static void copyFile (String source, File destination) throws IOException
    {
        copyFile(new File(source), destination);
    }


    // ****************************************************************
    public static void copyFile (File source, File destination) throws IOException
    {
        // Both streams start as null so the finally block closes only what was opened; if opening
        // the destination fails, the already opened source is still closed.
        InputStream  in  = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination);
            // Goes through the shared static buffer, so concurrent copies through this class run
            // one at a time.
            bufStreamCopy(in, out);
            out.flush();
            out.close();
            in.close();
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }
    
    // ****************************************************************
    public static long bufStreamCopy(InputStream is, OutputStream os, int bufferSizeInBytes) throws IOException
    {
        // Allocates a private buffer per call, so this overload needs no locking; the size must be
        // positive for the read loop to make progress.
        byte[] b = new byte[bufferSizeInBytes];
        return bufStreamCopy(is, os, b);
    }

    // ****************************************************************
    public static long bufStreamCopy(InputStream is, OutputStream os) throws IOException
    {
        // Created on first use; later calls reuse the same 65536-byte array.
        if (BUFFER == null) {
            BUFFER = new byte[BUFFER_SIZE];
        }
    
        long retLong = -1;
        // Locking on the shared array keeps two copies from overwriting each other's bytes in it.
        synchronized (BUFFER) {
            retLong = bufStreamCopy(is, os, BUFFER);
        }
        return retLong;    
    }

    // *******************************************************************************
    public static long bufStreamCopy(InputStream is, OutputStream os, byte[] b) throws IOException
    {
        long bytes = 0;
        int read;

        // Writes only the count actually read each time, until read returns -1. A 100000-byte
        // stream with the 65536-byte buffer takes at least two reads: 65536 and then 34464, if
        // each read fills as far as it can. The return value is the total copied, which is 0 for
        // an empty input.
        for (read = is.read(b, 0, b.length); read != -1; read = is.read(b, 0, b.length)) {
            os.write(b, 0, read);
            bytes += read;
        }
        os.flush();
        
        return bytes;
    }


   
    public static void logError(String sDesc, String sError, int nErrorLevel)
    {
        System.out.println(sDesc);
        System.out.println(sError);

        // The CustomError class object is resolved once and cached in customErrorClass; ccpp must
        // already be set by install or this call fails.
        CustomError error = (CustomError) ccpp.getService(customErrorClass == null ? (customErrorClass = classForName("com.zerog.ia.api.pub.CustomError")) : customErrorClass);
        error.appendError(sError, nErrorLevel);
        error.setLogDescription(sDesc);
        error.log();
    }
    static Class customErrorClass;

    static Class classForName (String className)
    {
        try
        {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
            // Turns a missing class into an Error, so callers need no checked-exception handling.
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }

}
