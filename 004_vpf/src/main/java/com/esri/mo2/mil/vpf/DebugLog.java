/*
 * Static debug switches: a file sink opened only when debugLevel is positive, and console printing
 * gated by a level threshold. Call setDebugLevel and setDebugHelperPath before DebugInit. While
 * debugLevel is positive, write and close act on fileDebug, so DebugInit must have opened it
 * first.
 */
package com.esri.mo2.mil.vpf;

import java.io.FileWriter;

/**
*  @exclude
*/

class DebugLog
  {
    public final static int  DEBUG_CONS_LEV_MIN=0;
    public final static int  DEBUG_CONS_LEV_MID2=2;
    public final static int  DEBUG_CONS_LEV_MID4=4;
    public final static int  DEBUG_CONS_LEV_MID5=5;
    public final static int  DEBUG_CONS_LEV_MID7=7;
    public final static int  DEBUG_CONS_LEV_MAX=10;

    // if new_level >= debugConsoleLevel, the message will be print into the console //
    public static int    debugConsoleLevel=DEBUG_CONS_LEV_MID2;
    /**
     * Set only by DebugInit; it stays null when debugLevel is 0.
     */
    public static FileWriter  fileDebug=null;
    /**
     * Zero turns the file sink off; any positive value makes DebugInit open the file and makes
     * write and close act on it.
     */
    public static int         debugLevel=DEBUG_CONS_LEV_MIN;
    
    private static String debugHelperPath=null;     
   
    public DebugLog()
     {
        
     }  // end of constructor //
     
   public static void setDebugLevel(int debugLevel)
     {
        DebugLog.debugLevel = debugLevel;
     } 

   public static void setDebugHelperPath(String debugHelperPath)
     {
        DebugLog.debugHelperPath = debugHelperPath;
     } 
     
   public static FileWriter DebugInit() throws Exception
   {
       fileDebug=null;      
       
      // With debugLevel 0 the method returns null and never reads the path.
      if(debugLevel > 0)
       {
          try
           {   
             fileDebug=new FileWriter(debugHelperPath);
             
           }
          catch(Exception e)
            {
              System.out.println("MessageHelper.DebugInit() -- Exception"+e.toString());
              // The failure is printed to the console and then rethrown, leaving fileDebug null.
              throw e;   
            }
       } 
      return  fileDebug;     
   }
  
  public static void write(String mess ) throws Exception
   {
       // When debugLevel is positive, this needs a prior successful DebugInit.
       if(debugLevel > 0 )         
         fileDebug.write(mess);
   }    

  public static void close() throws Exception
   {
       if(debugLevel > 0 )         
         fileDebug.close();
   }


  public static void SystemOut(String mess) throws Exception
   {
     // Level 0 is below the default threshold of 2, so these messages print only if
     // debugConsoleLevel is set to 0 or lower.
     SystemOutLev(DEBUG_CONS_LEV_MIN, mess);
   }

  public static void SystemOutLev(int new_level, String mess) throws Exception
   {
       // With the default threshold 2, level 5 prints and level 0 is dropped.
       if(new_level >= debugConsoleLevel )         
           System.out.println(mess);
   }
  };  // end of class DebugLog //
