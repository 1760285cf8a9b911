/*
 * Wraps an SeLog so that each operation forwards to it, but becomes a no-op, or returns null or 0,
 * once the wrapped log is null. The log becomes null after clear, delete or releaseLog. Both
 * combine and copy wrap their resulting log in a fresh wrapper. When collected, the wrapper closes
 * and deletes its log unless dont_finalize was called first.
 */
package com.esri.mo2.client.sde;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLog;
import com.esri.sde.sdk.client.SeObjectId;

/**
* Internal wrapper around an SeLog.
*/

final class SdeLogFile 
{
private SeLog log = null;
/**
 * Defaults to true, so garbage collection deletes the log; dont_finalize turns this off for a log
 * that must outlive the wrapper.
 */
public boolean _fin = true;
public SdeLogFile(SeLog log)
	{
	this.log = log;
	}
public SdeLogFile(SeConnection connection)
	{
	this.log = new SeLog(connection);
	}
public SdeLogFile(SeConnection connection, String name) throws SeException
	{
	this.log = new SeLog(connection,name);
	}
public void dont_finalize()
	{
	_fin = false;
	}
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
public void clear() throws SeException
	{
	if(log == null)
		return;
	// A close failure is ignored so the delete below is still attempted; a delete failure
	// propagates and leaves log set.
	try
		{
		log.close();
		}
	catch(SeException ex)
		{
		// just be sure that we don't have this layer open
		}
		
	log.delete();
	// Nulling here makes every later call a no-op.
	log = null;
	}
public SeObjectId[] getRowIds(int startRow) throws SeException
	{
	if(log == null)
		return null;
	return log.getRowIds(startRow);
	}
public void create() throws SeException
	{
	if(log == null)
		return;
	log.create();
	}
public void close() throws SeException
	{
	if(log == null)
		return;
	log.close();
	}
public void openLog(int type) throws SeException
	{
	if(log == null)
		return;
	log.openLog(type);
	}
public void addId(SeObjectId id) throws SeException
	{
	if(log == null)
		return;
	log.addId(id);
	}
public void deleteIds(SeObjectId[] ids) throws SeException
	{
	if(log == null)
		return;
	log.deleteIds(ids);
	}
public SdeLogFile combine(String log1, String newLog, int operation) throws SeException
	{
	if(log == null)
		return null;
	// The new wrapper has _fin set, so the combined log is deleted when collected unless
	// dont_finalize is called on it.
	return new SdeLogFile(log.combine(log1,newLog,operation));
	}
public void delete() throws SeException
	{
	if(log == null)
		return;
	log.delete();
	log = null;
	}
public void addIds(SeObjectId[]ids) throws SeException
	{
	if(log == null)
		return;
	log.addIds(ids);
	}
public SdeLogFile copy(String destName) throws SeException
	{
	if(log == null)
		return null;
	return new SdeLogFile(log.copy(destName));
	}
public void makeName() throws SeException
	{
	if(log == null)
		return;
	log.makeName();
	}
public void setTargetAsLayer(String table, String column) throws SeException
	{
	if(log == null)
		return;
	log.setTargetAsLayer(table, column);
	}
public SeLog getLog()
	{
	return log;
	}
void releaseLog()
	{
	if(log == null)
		return;
	try {
	log.getName();
	log.close();
	}
	catch(SeException ex)
		{
		}
	
	// The delete failure is only printed, so finalize never throws, and log is nulled either way.
	try {
	log.delete();
	}
	catch(SeException ex)
		{
		ex.printStackTrace();
		}
	log = null;
	}
protected void finalize()
	{
	// release the log unless dont_finalize() was called
	if(_fin && log != null)
		releaseLog();
	}
}
