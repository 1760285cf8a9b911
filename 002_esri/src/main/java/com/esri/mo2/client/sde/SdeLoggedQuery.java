package com.esri.mo2.client.sde;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeInvalidValueException;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeSqlConstruct;

/**
 * 
 * SeQuery that works with an SdeLog log file. Queries are always prepared on the log's file, and closing the query 
 * also closes and deletes the log.
 *  
 */
final class SdeLoggedQuery extends SeQuery {
	private SdeLog log = null;
	
	/**
	 * C'tor of this class. It uses the given SDE-log.  
	 * @param connection
	 * @param log
	 * @throws SeException
	 */
	public SdeLoggedQuery(SeConnection connection, SdeLog log) throws SeException{
		super(connection);
		this.log =  log;
		// The log must be non-null; it is used here and again by prepareQuery, close and finalize.
		this.log.dont_finalize();
	}
	
	/**
	 * C'tor of this class. It uses the given SDE-log.  
	 * @param connection
	 * @param tableNames
	 * @param construct
	 * @param log
	 * @throws SeException
	 */
	public SdeLoggedQuery(SeConnection connection,
			String[] tableNames,
			SeSqlConstruct construct,
			SdeLog log) throws SeException{
		super(connection, tableNames, construct);
		this.log =  log;
		this.log.dont_finalize();
	}

	/* (non-Javadoc)
	 * @see com.esri.sde.sdk.client.SeQuery#prepareQueryLogfile(java.lang.String)
	 */
	public void prepareQueryLogfile(String name) throws SeException {
		// Any name other than the log's own is rejected before the query is prepared.
		if (!this.log.getName().equals(name))
			throw new SeInvalidValueException("The name of the given log does not correspond with the original one");
		super.prepareQueryLogfile(name);
	}

	/* (non-Javadoc)
	 * Prepares the query on the log file of this query.
	 * @see com.esri.sde.sdk.client.SeQuery#prepareQuery()
	 */
	public void prepareQuery() throws SeException {
		// Redirected to the log's file, so a plain prepareQuery() always uses the log.
		super.prepareQueryLogfile(this.log.getName());
	}

	/**
	 * Sets the SdeLog of this query
	 * @param log the SDeLog to be used
	 * @param share passed on to SeQuery.setLogfile
	 * @throws SeException
	 */
	public void setLogfile(SdeLog log, boolean share) throws SeException{
		super.setLogfile(log.getLog(), share);
		this.log = log;
		this.log.dont_finalize();
	}
	
	/**
	 * Closes this query, then closes the log if possible and deletes it. 
	 * 
	 * 
	 * @see com.esri.sde.sdk.client.SeQuery#close()
	 */
	public void close() throws SeException {
		// The query is closed before its log; a failing log close is ignored so delete() still
		// runs.
		super.close();
		try{
			//closes the log if possible
			this.log.close();
		}catch(SeException sde){
			//not closed, it doesn't matter
		}
		this.log.delete();
	}

	/**
	 * Finalizes this query. 
	 * @see com.esri.sde.sdk.client.SeQuery#finalize()
	 */
	protected void finalize() {
		try{
			this.close();
		}catch(SeException sde){
			//not closed, it doesn't matter in this case
		}
		// Runs after close(), whether or not close() threw, and drops the reference afterwards.
		this.log.releaseLog();
		this.log = null;
	}
}
