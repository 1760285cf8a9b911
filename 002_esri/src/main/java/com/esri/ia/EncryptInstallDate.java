/*
 * Adds an encoded install-date resource to the jar named by an installer variable. install builds
 * a modified copy in the installer temp directory through JarCopier, then copies that temp jar
 * back over the original with CopyFile. Failures at either step are reported through logError,
 * which uses the static proxy that install stores first. Uninstall does nothing.
 */
package com.esri.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 Rewrites the jar named by $ZC_JAR_PATH$ with an encoded install date
 added as a resource.
*/

public class EncryptInstallDate extends CustomCodeAction
{
    //msgs that will be displayed as status box during 
    //    install/uninstalls
    private final static String INSTALL_MESSAGE = "";                           
    private final static String UNINSTALL_MESSAGE = "";

    // used to reach the CustomError service for logging errors.
    static InstallerProxy ccpp;
    
    // ****************************************************************
    // install method

    // Copies the jar to a temp file with the date added, then copies
    // the result back over the original jar.

    public void install (InstallerProxy ip) throws InstallException
    {
        // Must be set before any logError call, since logError reads this static proxy.
        ccpp = ip;      
        String sFile = ip.substitute("$ZC_JAR_PATH$"); 
        System.out.println("Jar File Path = " + sFile);
        if (sFile.equals("")) 
        {
            logError("EncryptInstallDate\t\tPath: " + sFile, "No jar path specified.", 97);
            return;
        }

        String sInputJar = sFile;
        // The rewritten jar goes to a separate temp file so the original jar is not read and
        // written at the same time.
        String sOutputJar = ip.substitute("$INSTALLER_TEMP_DIR$$/$temp.jar");       
        // DoIt reports its own failures and signals nothing back, so the copy-back below runs
        // whether or not the temp jar was built.
        DoIt(sInputJar, sOutputJar);
        try
        {
            // Overwrites the original jar in place with the rewritten temp jar.
            CopyFile.copyFile(sOutputJar, sInputJar);
        }
        catch (Exception e)
        {
            logError("EncryptInstallDate\t\tPath: " + sFile, "Unable to copy jar.", 97);
        }
    }

    static void DoIt(String sInputJar, String sOutputJar)
    {
        try
        {   
            // The entry path inside the jar under which the encoded date is stored.
            String licenseResourceName = "com/esri/mo2/res/e.properties";            
            JarCopier copier = new JarCopier();
            copier.setResourceName(licenseResourceName);
            // Any exception from opening, reading or writing either jar lands in the catch below.
            copier.copyJar(sInputJar, sOutputJar);
        }
        catch (Exception exception)
        {
            logError("EncryptInstallDate\t\tPath: " + sOutputJar, 
                "Unable to update jar.", 97);
        }    
    }         

    // ****************************************************************
    // uninstall method
    public void uninstall (UninstallerProxy up) throws InstallException 
    {   
    }    
        
    public String getInstallStatusMessage ()  
    {   
        return INSTALL_MESSAGE;        
    }
    
    public String getUninstallStatusMessage ()
    {
        return UNINSTALL_MESSAGE;
    }

   
    public static void logError(String sDesc, String sError, int nErrorLevel)
    {
        System.out.println(sDesc);
        System.out.println(sError);

        // Same cached lookup as in CopyFile: the class object is resolved once, and a null ccpp
        // here means install has not run yet.
        CustomError error = (CustomError) ccpp.getService(customErrorClass == null ? (customErrorClass = classForName("com.zerog.ia.api.pub.CustomError")) : customErrorClass);
        error.appendError(sError, nErrorLevel);
        error.setLogDescription(sDesc);
        error.log();
    }
    static Class customErrorClass;

    public static void main(String[] args)
    {
    }

    static Class classForName (String className)
    {
        try
        {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}
