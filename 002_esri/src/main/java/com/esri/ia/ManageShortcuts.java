package com.esri.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

/**
 * Records the shortcut folder at install time. On uninstall it deletes a fixed set of shortcut
 * files from that folder and then removes emptied folders above it. install writes the resolved
 * $USER_MAGIC_FOLDER_1$ path into the uninstall log, and uninstall reads that one string back
 * before calling DoIt. Errors on both sides are swallowed.
 */
public class ManageShortcuts extends CustomCodeAction 
{
    //msgs that will be displayed as status box during 
    //    install/uninstalls
    private final static String INSTALL_MESSAGE = "";                           
    private final static String UNINSTALL_MESSAGE = "Removing Shortcuts...";
 

    // ****************************************************************
    // install method
    public void install (InstallerProxy ip) throws InstallException  
    {   
        DataOutput myDataOutput = ip.getLogOutput();
        try{
            // Any failure to resolve or log the folder is ignored, which leaves no path for
            // uninstall to read.
            myDataOutput.writeUTF(ip.substitute("$USER_MAGIC_FOLDER_1$"));
        }catch(Exception e){
        }
    }
    
    // ****************************************************************
    // uninstall method
 
    public void uninstall (UninstallerProxy up) 
    throws InstallException 
    {   
        DataInput din = up.getLogInput();
        try{
            // A read failure skips all deletion.
            String sShortcutDir = din.readUTF();
            DoIt(sShortcutDir);
        }catch(IOException e){
            
        }                           
    }    
    
    
    // deletes the shortcuts, then removes empty folders up to "Programs"
    static void DoIt(String sShortcutDir){ 
        File fDirectory = new File(sShortcutDir); 
       
        // Paths are joined with a backslash, the Windows separator. Delete results are ignored, so
        // missing shortcuts cause no error.
        File fShortcut = new File(sShortcutDir + "\\Joview.lnk");
        fShortcut.delete();
        fShortcut = null;
        
        fShortcut = new File(sShortcutDir + "\\JoviewPlus.lnk");
        fShortcut.delete();
        fShortcut = null;
        
        fShortcut = new File(sShortcutDir + "\\Tutorial.lnk");
        fShortcut.delete();
        fShortcut = null;
        
        fShortcut = new File(sShortcutDir + "\\ReadMe.lnk");
        fShortcut.delete();
        fShortcut = null;
        
        fShortcut = new File(sShortcutDir + "\\Programmer's Reference.lnk");
        fShortcut.delete();
        fShortcut = null;                

        // Walks upward, deleting each folder that exists and is empty, until it reaches a folder
        // named Programs, which is never deleted. For a start of Programs\A\B, B goes if empty,
        // then A, and then the loop stops. Once a folder is kept as non-empty, every folder above
        // it up to Programs is non-empty too.
        while(!fDirectory.getName().equals("Programs")){
            if(fDirectory.exists()){
                if(fDirectory.list().length == 0){
                    System.out.println("Deleting directory : " + fDirectory.getAbsolutePath());
                    fDirectory.delete();
                }else{
                    System.out.println("Tried to delete directory (but is not empty) : " + fDirectory.getAbsolutePath());
                }
            }
            // step up even when the directory is already gone; stop at the root
            String sParent = fDirectory.getParent();
            // When no Programs folder is on the path, the walk ends at the filesystem root instead
            // of looping.
            if(sParent == null){
                break;
            }
            fDirectory = new File(sParent);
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

    public static void main(String[] args)
    {
        // Runs the cleanup directly against a fixed sample path, outside any installer.
        DoIt("C:\\test\\Programs\\Vendor\\MOJ 2.0");    
    }
    
}
