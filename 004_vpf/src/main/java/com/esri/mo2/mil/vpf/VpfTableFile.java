/*
 * Wraps one table file on disk. setPath records the path, open creates a read-only
 * BufferedRandomAccessFile with a buffer sized from the file length, readBuff reads through it,
 * getRandFile opens on first use, and dispose closes it. The static count nAmountOpensFiles is
 * raised on each successful open and lowered on each closing dispose, under the class lock.
 * Instance methods synchronize on the instance, so one file's calls never overlap.
 */
package com.esri.mo2.mil.vpf;

import java.io.File;
import java.io.RandomAccessFile;

/*************************************************************************************
 *                      Class: VpfTableFile
 * Description: VpfTableFile -- the file of one Vpf Table
 **************************************************************************************/
/**
*  @exclude
*/
class VpfTableFile 
{
     /**
      * Shared by all instances, and changed only inside synchronized (VpfTableFile.class) blocks,
      * since instance locks alone would not guard it.
      */
     public static int nAmountOpensFiles=0;		// count of opened files //
     
     protected VPFTable _vParentTable;
     protected BufferedRandomAccessFile _vFile;
     protected String _sFilePath=null;
     protected File _sFile;
     /**
      * True only between a successful open and dispose; dispose and getRandFile both depend on it.
      */
     protected boolean  _tagOpened;
     
    //-----------------------------------------------------------------------------------
    public VpfTableFile()
    {
        _vFile=null;
        _vParentTable=null;
		_tagOpened = false;
    }	// constructor 1 //

    //-----------------------------------------------------------------------------------
    public VpfTableFile(VPFTable vpfTable)
    {
        _vFile=null;
        _vParentTable=vpfTable;
		_tagOpened = false;
    }	// constructor 2 //

    /**
     * Must run before open, which throws when the path is null, and before getFileLength, which
     * needs _sFile.
     */
    public synchronized void setPath(String sFilePath) throws Exception
    {
        _sFilePath = sFilePath;
        _sFile = new File(_sFilePath);
    }
        
    
    //-----------------------------------------------------------------------------------
    public synchronized void setVPFTable(VPFTable vpfTable)
    {
        _vParentTable=vpfTable;
    }	// end of function setVPFTable //

    //-----------------------------------------------------------------------------------
    public synchronized File getFile()
    { 
        return _sFile;
    }	// end of function getFile //
    
    //-----------------------------------------------------------------------------------
    public synchronized long getFileLength()
    {
        // Throws NullPointerException when setPath has not been called.
        return _sFile.length();
    }
    
    
    //-----------------------------------------------------------------------------------
    public synchronized void open() throws Exception
    {
    	_tagOpened = false;   
   	    
   	   	try
   		{
   			if(_sFilePath != null)
	        {
	        	File vFile = new File(_sFilePath);
	        	long fileLen = vFile.length();
	        	int allocateSize = 0;

	        	// Files at or above MAX_BUFF_SIZE get MAX_BUFF_SIZE. Files at or below
	        	// MIN_BUFF_SIZE get MIN_BUFF_SIZE, or the rounded-up length when bJustLoad is set.
	        	// Other files get their length rounded up to a multiple of 512, and the rounding
	        	// always adds a block: 1000 bytes gives (1000/512+1)*512 = 1024, and 1024 gives
	        	// 1536.
	        	if(fileLen>=BufferedRandomAccessFile.MAX_BUFF_SIZE)
	        	{
	        	    allocateSize = BufferedRandomAccessFile.MAX_BUFF_SIZE;	        		
	        	}
	        	else if(fileLen<=BufferedRandomAccessFile.MIN_BUFF_SIZE)
	        	{
		        	if (VPFBaseRow.bJustLoad)
		        	{
		        	    allocateSize = (int)((fileLen / 512 + 1) * 512);
		        	}
		        	else
		        	{
	        	    	allocateSize = BufferedRandomAccessFile.MIN_BUFF_SIZE;	        		
		        	}
	        	}
	        	else
	        	{
	        	    // round up to a multiple of 512 bytes
	        	    allocateSize = (int)((fileLen / 512 + 1) * 512);
	        	}
	        	// Rounding up can push a file just below MAX_BUFF_SIZE past it, so the size is
	        	// capped again.
	        	if(allocateSize >= BufferedRandomAccessFile.MAX_BUFF_SIZE)
	        		allocateSize =  BufferedRandomAccessFile.MAX_BUFF_SIZE;
	        	_vFile = new BufferedRandomAccessFile (_sFilePath, "r", allocateSize);
	        	
		        if (_vFile==null)
		        {
		            System.out.println("Error -- VPFBaseFile.open() - Can't open file: " + _sFilePath);
		            throw new Exception("VPFBaseFile.open() - Exception" + " -- Can't open file: " + _sFilePath);
		        }  //end of if(_vFile... //
			  	_tagOpened = true;
			  	// Counted only after the file object exists and _tagOpened is set, matching the
			  	// decrement in dispose.
			  	synchronized (VpfTableFile.class) { nAmountOpensFiles++; }
				return;        
	        }
	        // Reached only when the path is null; the catch below prints this too and rethrows it.
	        throw new Exception("VPFBaseFile.open() - Exception"+" --  File Path is null");
   		}
	    catch(Exception e1)
         {
            System.out.println("Error -- VPFBaseFile.open() - Can't open file: " + _sFilePath);
            // Any failure leaves _vFile null and _tagOpened false, so readBuff then throws and
            // getRandFile tries open again.
            _vFile=null;
            throw e1;
         }
   }	// end of function open //
    
   
   //-----------------------------------------------------------------------------------
    public synchronized void dispose() throws Exception
    {    
    	// Closing only an opened file keeps each decrement paired with one increment, and a second
    	// dispose does nothing.
    	if(_vFile != null && _tagOpened)
    	{
    		_vFile.close();
    		_tagOpened = false;
		  	synchronized (VpfTableFile.class) { nAmountOpensFiles--; }
    	}
    }	// end of function dispose //

    
    /**
     * Returns the underlying read's result unchanged. It throws when the file has not been opened,
     * and the error is printed before it is rethrown.
     */
    public synchronized int readBuff(byte[] byteArray, int nOffset, int nLength) throws Exception
    {
    	int nReaded = -1;
     
   		try
   		{
   			 
			if (_vFile!=null)
            {
            	nReaded = _vFile.read(byteArray,nOffset,nLength);
				return nReaded;        
            }
            throw new Exception("VPFBaseFile.readBuff() - Exception"+" --  _vFile is null");    
   		}
	    catch(Exception e2)
         {
            System.out.println("Error -- VPFBaseFile.readBuff()");            
            throw e2;
         }
    }
    

    /**
     * Opens the file on the first call and returns the same object until dispose. Because readBuff
     * uses that same object, the two share one file position.
     */
    public synchronized RandomAccessFile getRandFile() throws Exception
    {
    	RandomAccessFile vBuf = null;
    	if(_tagOpened)
    	{
    		vBuf = _vFile;
    	}
    	else
    	{
    		open();
    		if(_tagOpened)
				vBuf = _vFile;
			else
				throw  new Exception("VPFBaseFile.getRandFile() - Exception"+" --  RandomAccessFile is not opened");
    	}
    	return vBuf;
    }


}   // end of class VpfTableFile //
