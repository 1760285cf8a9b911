/*
 * Wraps an SeLog so that each operation does nothing, or returns null or 0, once no log is held,
 * whether none was given or it has been released. clear, delete and releaseLog delete the log and
 * set the field to null, so later calls fall through those guards. combine and copy return new
 * wrappers around the resulting SeLog. finalize closes and deletes a remaining log through
 * releaseLog unless dont_finalize has cleared _fin first.
 */
package com.esri.mo2.client.sde;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLog;
import com.esri.sde.sdk.client.SeObjectId;

/*
A null-safe wrapper around a SeLog.
*/
final class SdeLog
{
	private SeLog log = null;
	/**
	 * When true, finalize releases the log; dont_finalize sets it false.
	 */
	public boolean _fin = true;

	public SdeLog(SeLog log)
	{
		this.log = log;
	}

	public SdeLog(SeConnection connection)
	{
		log = new SeLog(connection);
	}

	public SdeLog(SeConnection connection,String name) throws SeException
	{
		log = new SeLog(connection,name);
	}

	public void dont_finalize(){_fin = false;}

	public String getName()
	{
		if(log == null)
			return null;
		return log.getName();
	}

	public int count() throws SeException
	{
		if(log == null)
			return 0;
		return log.count();
	}

	public void clear()throws SeException
	{
		if(log == null)
			return;
		// A failed close is ignored so delete still runs; if delete throws, log stays set and the
		// exception propagates.
		try
		{
			log.close();
		}
		catch(SeException e){}
		log.delete();
		log = null;
	}

	public SeObjectId[] getRowIds(int i) throws SeException
	{
		if(log == null)
			return null;
		return log.getRowIds(i);
	}

	public void create()throws SeException
	{
		if(log == null)
			return;
		log.create();
	}

	public void close( )throws SeException
	{
		if(log == null)
			return;
		log.close();
	}

	public void openLog(int b)throws SeException
	{
		if(log == null)
			return;
		log.openLog(b);
	}

	public void addId(SeObjectId s)throws SeException
	{
		if(log == null)
			return;
		log.addId(s);
	}

	public void deleteIds(SeObjectId[] s)throws SeException
	{
		if(log == null)
			return;
		log.deleteIds(s);
	}

	public SdeLog combine(String name1,String name2, int type)throws SeException
	{
		if(log == null)
			return null;
		// Only the returned wrapper holds the combined log; this wrapper keeps its own.
		return new SdeLog(log.combine(name1,name2,type));
	}

	public void delete( )throws SeException
	{
		if(log == null)
			return;
		log.delete();
		log =null;
	}

	public void addIds(SeObjectId[] s)throws SeException
	{
		if(log == null)
			return;
		log.addIds(s);
	}

	public SdeLog copy(String name)throws SeException
	{
		if(log == null)
			return null;
		return new SdeLog(log.copy(name));
	}

	public void makeName()throws SeException
	{
		if(log == null)
			return;
		log.makeName();
	}

	public void setTargetAsLayer(String target, String spatial)throws SeException
	{
		if(log == null)
			return;
		log.setTargetAsLayer(target,spatial);
	}

	public SeLog getLog()
	{
		return log;
	}

	void releaseLog()
	{
		if(log == null)
			return;
		try
		{
			log.getName();
			log.close();
		}
		catch(SeException e){}
		// Unlike delete(), a failing delete is only printed, and log is set to null regardless.
		try
		{
			log.delete();
		}
		catch(SeException e2){e2.printStackTrace();}
		log =null;
	}

	protected void finalize()
	{
		if(!_fin)
			 return;
		if(log != null)
		{
			releaseLog();
		}
	}
}
