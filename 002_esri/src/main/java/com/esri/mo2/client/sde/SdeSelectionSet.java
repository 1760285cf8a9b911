package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLog;
import com.esri.sde.sdk.client.SeObjectId;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.client.SeSqlConstruct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Row ids selected from one SdeFeatureClass, held in an SDE log. A null log means the selection is
 * empty, and the first add creates the log.
 */
final class SdeSelectionSet implements SelectionSet
{
	private SdeFeatureClass layer = null;
	/******components constructed internally to track this aspect of the workspace******/
	private SdeLog log = null;

	public SdeSelectionSet(SdeFeatureClass layer,SdeLog log )
	{
		this.layer = layer;
		this.log = log;
	}


	/**
	 * Only valid while log is set. Callers reach it through another selection set's getLog.
	 */
	SeLog getLog( )
	{
		return log.getLog();
	}


	/**
	 * Returns 0 when there is no log and -1 when counting throws.
	 */
	public int size()
	{
		if(log == null)
			return 0;
		int what=-1;
		try
		{
			what=log.count();
		}
		catch(SeException s)
		{
			s.printStackTrace();
		}
		return what;
	}

	/**
	 * Close errors are ignored so that delete is still attempted. The log is dropped even if
	 * delete fails, so the set then reads as empty.
	 */
	public synchronized void clear()
	{
		if(log == null)
			return;
		try
		{
			log.close();
		}
		catch(SeException e){}
		try
		{
			log.delete();
		}
		catch(SeException e)
		{
			e.printStackTrace();
		}
		log = null;
	}

	/**
	 * Each call runs a new query over the row id column, restricted by the log. Returns an empty
	 * iterator when there is no log and null when the query cannot be set up.
	 */
	public Iterator iterator( )
	{
		RowIterator iterator = null;
		if(log == null)
			return new  ArrayList().iterator();
		SeQuery iq = null;
		try
		{
			String sde_where_clause = "";
			String columns[] = new String[]{layer.getRowIdColumnName()};
			SeSqlConstruct sql_con = new SeSqlConstruct(layer.getQualifiedName(),sde_where_clause);
			iq = new SeQuery(layer.getConnection(),columns,sql_con);
			iq.prepareQueryLogfile(log.getName());
			iq.execute();
			iterator = new RowIterator(iq);
		}
		catch(Exception e)
		{
			MessageCentre.get().log(this,e);
			if(iq != null)
			{
				try
				{
					iq.close();
				}
				catch(SeException e2){e2.printStackTrace(); }
			}
		}
		return iterator;
	}
	public Selectable getTarget( ){return layer;}

	/**
	 * Only SeException is caught, so an argument that is not a DataID throws ClassCastException to
	 * the caller. The log is opened and closed around each single id.
	 */
	public synchronized void add(Comparable dataID)
	{
		try
		{
			if(log == null)
			{
				log = new SdeLog(layer.getConnection());
				log.makeName();
				//set the target used by the seselection set
				log.setTargetAsLayer(layer.getTableName(),layer.getSpatialColumn());
				log.create();
			}
			log.openLog(2);//open the seselection-log
			//track the ids that we are interested in
			int rid = ((DataID)dataID).getID();
			SeObjectId serid = new SeObjectId(rid);
			log.addId(serid);
			log.close();
		}
		catch(SeException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * SDE.flag is read once here. Sets with a different target name are ignored, and both targets
	 * must be SdeFeatureClass.
	 */
	public synchronized void add(SelectionSet selection)
	{
		int break_stat = SDE.flag;
		SdeFeatureClass otherLayer = (SdeFeatureClass)selection.getTarget();
		SdeFeatureClass ownLayer = (SdeFeatureClass)getTarget();
		if(!otherLayer.getQualifiedName().equals(ownLayer.getQualifiedName()))
			return;//there is no reason to do the operation
		if(isEmptySdeSet(selection))
			return;//an empty selection adds nothing

		try
		{
			if(log == null)
			{
				log = new SdeLog(layer.getConnection());
				log.makeName();
				//set the target used by the seselection set
				log.setTargetAsLayer(layer.getTableName(),layer.getSpatialColumn());
				log.create();
			}
			if(selection instanceof SdeSelectionSet)
			{
				// This log is only used to obtain a fresh name for the combined log.
				SeLog new_log = new SeLog(layer.getConnection());
				new_log.makeName();
				// The combined log replaces the current one. The replaced SdeLog is no longer
				// referenced here, and when it is collected its finalize deletes its log unless
				// dont_finalize was called.
				log = log.combine(((SdeSelectionSet)selection).getLog().
					getName(),new_log.getName(),2);
				// With SDE.flag at 0 the combined log is the whole result. Otherwise the id loop
				// below also runs, and it stops after adding the first id.
				if(break_stat == 0)
					return;
			}
			log.openLog(2);//open the seselection-log
			Iterator iterator = selection.iterator();
			while(iterator.hasNext())
			{
				DataID dataId = (DataID)iterator.next();
				int rid = dataId.getID();
				SeObjectId serid = new SeObjectId(rid);
				log.addId(serid);
				if(break_stat != 0)
					break;
			}
			log.close();
		}
		catch(SeException e)
		{
			e.printStackTrace();
		}
	}

	public synchronized void subtract(Comparable dataID)
	{
		if(log == null)
			return;
		try
		{
			log.openLog(2);//open the logfile
			//track the id that we dont want
			int rid = ((DataID)dataID).getID();
			SeObjectId [] serid = new SeObjectId[1];
			serid[0] = new SeObjectId(rid);
			log.deleteIds(serid);
			log.close();
		}
		catch(SeException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Unlike add and intersect, this does not compare target names.
	 */
	public synchronized void subtract(SelectionSet selection)
	{
		int break_stat = SDE.flag;
		if(log == null)
			return;
		if(isEmptySdeSet(selection))
			return;//an empty selection removes nothing
		try
		{
			if(selection instanceof SdeSelectionSet)
			{
				SeLog new_log = new SeLog(layer.getConnection());
				new_log.makeName();
				log = log.combine(((SdeSelectionSet)selection).getLog().
					getName(),new_log.getName(),3);
				if(break_stat == 0)
					return;
			}
			log.openLog(2);//open the seselection-log
			Iterator iterator = selection.iterator();
			// The array length comes from selection.size(). Slots left unfilled when the loop
			// stops early stay null in the array passed to deleteIds. More items than size() would
			// overflow the array.
			SeObjectId serid[] = new SeObjectId[selection.size()];//must be precise
			int index = 0;
			while(iterator.hasNext())
			{
				DataID dataId = (DataID)iterator.next();
				int rid = dataId.getID();
				serid[index++] = new SeObjectId(rid);
				if(break_stat != 0)
					break;
			}
			log.deleteIds(serid);
			log.close();
		}
		catch(SeException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * An SDE selection without a log holds no rows.
	 */
	private static boolean isEmptySdeSet(SelectionSet selection)
	{
		return selection instanceof SdeSelectionSet && ((SdeSelectionSet)selection).log == null;
	}

	/**
	 * Reads every row id held in the log. Returns an empty array when there is no log and null on
	 * failure. SDE.flag is rechecked per row, and a nonzero value stops after the first row.
	 */
	private SeObjectId[] fetchIds()
	{
		SeObjectId[] array = null;
		if(log == null)
			return new SeObjectId[0];
		SeQuery iq = null;
		try
		{
			String sde_where_clause = "";
			String columns[] = new String[]{layer.getRowIdColumnName()};
			SeSqlConstruct sql_con = new SeSqlConstruct(layer.getQualifiedName(),sde_where_clause);
			iq = new SeQuery(layer.getConnection(),columns,sql_con);
			iq.prepareQueryLogfile(log.getName());
			iq.execute();
			ArrayList ids = new ArrayList();
			SeRow row = iq.fetch();
			while(row != null)
			{
				int objectid = row.getInteger(0).intValue();
				ids.add(new SeObjectId(objectid));
				row = iq.fetch();
				if(SDE.flag != 0)
					break;
			}
			array = new SeObjectId[ids.size()];
			ids.toArray(array);
			iq.close();
			return array;
		}
		catch(Exception e)
		{
			MessageCentre.get().log(this,e);
			if(iq != null)
			{
				try
				{
					iq.close();
				}
				catch(SeException e2){e2.printStackTrace(); }
			}
		}
		return array;
	}

	public synchronized void intersect(SelectionSet selection)
	{
		int break_stat = SDE.flag;
		if(log == null)
			return;//there is no log yet
		//check whether we have a feature class that matches
		SdeFeatureClass otherLayer = (SdeFeatureClass)selection.getTarget();
		SdeFeatureClass ownLayer = (SdeFeatureClass)getTarget();
		if(!otherLayer.getQualifiedName().equals(ownLayer.getQualifiedName()))
			return;//there is no reason to do the operation
		if(isEmptySdeSet(selection))
		{
			clear();//nothing is in both sets
			return;
		}
		try
		{
			if(selection instanceof SdeSelectionSet)
			{
				SeLog new_log = new SeLog(layer.getConnection());
				new_log.makeName();
				log = log.combine(((SdeSelectionSet)selection).getLog().
					getName(),new_log.getName(),1);
				if(break_stat == 0)
					return;
			}

			// The other selection is iterated once per id in this set. For a SdeSelectionSet
			// argument, each pass runs a new query.
			List items = new ArrayList();
			//get all the filtered ids from first selection-set
			log.openLog(0);
			SeObjectId[] first = fetchIds();
			log.close();
			//for each object id in first, check whether it is found in set two.
			for(int i=0;i < first.length;i++)
			{
				//get each item in selection check if it contains the object id
				Iterator sitr = selection.iterator();
				while(sitr.hasNext())
				{
					DataID dataId = (DataID)sitr.next();
					if(dataId.getID() == first[i].longValue())
					{
						items.add(first[i]);
					}
					if(break_stat != 0)
						break;
				}

				if(break_stat != 0)
					break;
			}
			//replace the logged ids with those found in both sets
			log.openLog(2);//open the seselection-log
			// Every id read from the log is removed and only the matches are added back, so the
			// log ends up holding only ids found in both sets. An id repeated in the other
			// selection is added once per repeat.
			log.deleteIds(first);
			SeObjectId serid[] = (SeObjectId[])items.toArray(new SeObjectId[items.size()]);
			log.addIds(serid);
			log.close();
		}
		catch(SeException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * True only if a row with this row id passes the log restriction. Only the row id column is
	 * fetched, and any failure yields false.
	 */
	public boolean in(Comparable dataID)
	{
		if(log == null)
			return false;
		boolean flag = false;
		SeQuery sq = null;
		try
		{
			StringBuffer where = new StringBuffer();
			where.append("( ");
			where.append(layer.getRowIdColumnName());
			where.append(" = ");
			where.append(String.valueOf(((DataID)dataID).getID()));
			where.append(" )");

			//instantiate the fields
			BaseFields sub_fields = new BaseFields(1);
			Fields fields = layer.getFields();
			int index = fields.findField(layer.getRowIdColumnName());
			sub_fields.addField(fields.getField(index));

			SeSqlConstruct sql_con = new SeSqlConstruct(layer.getQualifiedName(),where.toString());
			String[] actual_columns_array = null;
			actual_columns_array = layer.getColumnNames(sub_fields);
			// Execute the query
			sq = new SeQuery(layer.getConnection(),actual_columns_array,sql_con);
			sq.prepareQueryLogfile(log.getName());
			sq.execute();
			if(sq.fetch() != null)
				flag = true;
			sq.close();
		}
		catch(Exception ex)
		{
			MessageCentre.get().log(this,ex);
			if(sq != null)
			{
				try
				{
					sq.close();
				}
				catch(Exception e2)
				{
					MessageCentre.get().log(this,e2);
				}
			}
		}
		return flag;
	}


	/**
	 * The shallow clone shares the layer. The log is copied under a new name so the two sets
	 * change independently.
	 */
	public Object clone( )
	{
		SdeSelectionSet selection = null;
		try
		{
			selection = (SdeSelectionSet)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		if(log == null)
			return selection;
		//do not modify the existing log.
		try
		{
			// The log is closed before copying, and errors from close are ignored.
			log.close();
		}
		catch(SeException e){}
		//lets create a copy of the log
		try
		{
			SeLog seclog = new SeLog(layer.getConnection());
			seclog.makeName();
			selection.log = log.copy(seclog.getName());
			layer.getConnection().commitTransaction();//must do this to prevent exclusive locks on the log
		}
		catch(SeException e)
		{
			e.printStackTrace();
			if(selection.log == log)
				selection.log = null;
		}
		return selection;
	}

	/**
	 * Returns EmptyCursor when there is no log and null when the query fails.
	 */
	public Cursor search(QueryFilter filter)
	{
		if(log == null)
			return new EmptyCursor();
		SeQuery sq = null;
		SdeCursor cursor = null;
		try
		{
			String where = filter.getWhereClause();
			Fields sub_fields = filter.getSubFields();
			// A null where clause becomes an empty one, which adds no attribute restriction.
			String sde_where_clause = ((where == null)?"":layer.preparseWhereClause(sub_fields,where));
			SeSqlConstruct sql_con = new SeSqlConstruct (layer.getQualifiedName(),sde_where_clause);
			String[] actual_columns_array = layer.getColumnNames( sub_fields );
			//the query is restricted by a copy of the selection log
			SeLog seclog = new SeLog(layer.getConnection());
			seclog.makeName();
			SdeLog log_copy = log.copy(seclog.getName());
			sq = new SdeLoggedQuery(layer.getConnection(),actual_columns_array,sql_con,log_copy);
			if(filter instanceof SpatialFilter)
			{
				sq.setSpatialConstraints((short)3,
											false,layer.buildSpatialFilters((SpatialFilter)filter));
			}
			sq.prepareQuery();//prepare to execute the query
			sq.execute();//execute and then get the metadata which requires a fetch()
			//////////////////create the whole query meta in one go.///////////
			SeColumnDefinition[] column_defs = layer.describeColumns(sq);
			//build a new fieldset from the logfile
			BaseFields BaseFields = layer.buildFieldsFrom(column_defs);
			cursor = new SdeCursor(layer,sq,column_defs,BaseFields);
		}
		catch(Exception ex)
		{
			MessageCentre.get().log(this,ex);
			if(sq != null)
			{
				try
				{
					sq.close();
				}
				catch(Exception e2)
				{
					MessageCentre.get().log(this,e2);
				}
			}
		}
		return cursor;
	}

	/**
	 * Returns a new set holding the rows of this selection that pass the filter, and leaves this
	 * set unchanged. Returns null on failure after deleting the partly built log.
	 */
	public SelectionSet select(QueryFilter filter)
	{
		if(log == null)
			return new BaseSelectionSet(layer);
		SeQuery sq = null;
		SdeSelectionSet selection_set = null;//selection-set to be returned
		SdeLog slog = null;
		try
		{
			//get the contents of the filter
			String where = filter.getWhereClause();
			Fields sub_fields = filter.getSubFields();
			String sde_where_clause = ((where == null)?"":layer.preparseWhereClause(sub_fields,where));
			SeSqlConstruct sql_con = new SeSqlConstruct (layer.getQualifiedName(),sde_where_clause);
			String[] actual_columns_array = layer.getColumnNames( sub_fields );
			///////////////////////build the query object and the fields of the query
			sq = new SeQuery(layer.getConnection(),actual_columns_array,sql_con);
			if(filter instanceof SpatialFilter)
			{
				sq.setSpatialConstraints((short)3,
											false,
											layer.buildSpatialFilters((SpatialFilter)filter));
			}

			sq.prepareQueryLogfile(log.getName());

			//create a new logfile on the current seselection base later
			slog = new SdeLog(layer.getConnection());
			slog.makeName();
			//set the target used for the new seselection set
			slog.setTargetAsLayer(layer.getQualifiedName(),layer.getSpatialColumn());
			//slog tracks the rowids of those selected, by the existing log.
			slog.openLog(3);//open for write of seselection
			sq.setLogfile(slog.getLog(),true);//the seselection ONLY contains the filter
			sq.execute();//execute the query for the seselection
			sq.close();
			slog.close();
			// Commits after writing the new log, as clone does after copying.
			layer.getConnection().commitTransaction();
			selection_set = new SdeSelectionSet(layer,slog);
		}
		catch(Exception ex)
		{
			MessageCentre.get().log(this,ex);
			if(sq != null)
			{
				try
				{
					sq.close();
					// The new log is only cleaned up when the query object was created.
					if(slog != null)
					{
						slog.close();
						slog.delete();
					}
				}
				catch(Exception e2)
				{
					MessageCentre.get().log(this,e2);
				}
			}
		}

		return selection_set;
	}

	/**
	 * Returns null when there is no log, when the id is not selected, or when the row cannot be
	 * turned into a feature.
	 */
	public Identifiable getData(Comparable dataID)
	{
		if(log == null)
			return null;
		SdeFeature feature= null;//feature that will be returned
		SeQuery sq = null;
		try
		{
			StringBuffer where = new StringBuffer();
			where.append("( ");
			where.append(layer.getRowIdColumnName());
			where.append(" = ");
			where.append(String.valueOf(((DataID)dataID).getID()));
			where.append(" )");

			//instantiate the fields
			Fields fields = layer.getFields();

			SeSqlConstruct sql_con = new SeSqlConstruct(layer.getQualifiedName(),where.toString());
			String[] actual_columns_array = null;
			actual_columns_array = layer.getColumnNames(fields);
			// Execute the query
			sq = new SeQuery(layer.getConnection(),actual_columns_array,sql_con);
			sq.prepareQueryLogfile(log.getName());
			sq.execute();
			SeRow row = sq.fetch();
			if(row != null)
			{
				SeColumnDefinition[] column_defs = layer.describeColumns(sq);
				try
				{
					feature = new SdeFeature(SdeGeometryBuilder.createBuilder(layer.getFeatureType()),layer,row,column_defs,fields);
				}
				catch(InvalidSdeValueException ex)
				{

				}
			}
			sq.close();
		}
		catch(Exception e)
		{
			MessageCentre.get().log(this,e);
			if(sq != null)
			{
				try
				{
					sq.close();
				}
				catch(Exception e2)
				{
					MessageCentre.get().log(this,e2);
				}
			}
		}
		return feature;
	}

	/**
	 * Cursor over all fields of rows in both selections. When there is no log, the targets differ,
	 * or an SeException occurs, the EmptyCursor is returned.
	 */
	public Cursor getSelectedData(SelectionSet input_selection)
	{
		int break_stat = SDE.flag;
		BaseCursor cursor = new EmptyCursor();
		SdeLog slog = null;
		SeQuery sq = null;
		if(log == null)
			return cursor;
		//check whether we have a feature class that matches
		SdeFeatureClass otherLayer = (SdeFeatureClass)input_selection.getTarget();
		SdeFeatureClass ownLayer = (SdeFeatureClass)getTarget();
		if(!otherLayer.getQualifiedName().equals(ownLayer.getQualifiedName()))
			return cursor;//there is no reason to do the operation
		if(isEmptySdeSet(input_selection))
			return cursor;//nothing is in both sets
		try
		{
			// A SdeSelectionSet input is combined directly into a new log, and SDE.flag is not
			// consulted on this path. Any other input is matched id by id below.
			if(input_selection instanceof SdeSelectionSet)
			{
				SeLog new_log = new SeLog(layer.getConnection());
				new_log.makeName();
				slog = log.combine(((SdeSelectionSet)input_selection).getLog().
					getName(),new_log.getName(),1);
			}

			else
			{
				List items = new ArrayList();
				//get all the filtered ids from first input_selection-set
				log.openLog(0);
				SeObjectId[] first = fetchIds();
				log.close();
				//for each object id in first, check whether it is found in set two.
				for(int i=0;i < first.length;i++)
				{
					//get each item in input_selection check if it contains the object id
					Iterator sitr = input_selection.iterator();
					while(sitr.hasNext())
					{
						DataID dataId = (DataID)sitr.next();
						if(dataId.getID() == first[i].longValue())
						{
							items.add(first[i]);
						}
						if(break_stat != 0)
							break;
					}
					if(break_stat != 0)
						break;
				}
				//build the input_selection out of the logged seselection set id objects refetched
				//from the layer and stored in the input_selection-set with parameters matching

				slog = new SdeLog(layer.getConnection());
				slog.makeName();
				//set the target used by the seselection set
				slog.setTargetAsLayer(layer.getTableName(),layer.getSpatialColumn());
				//slog tracks the rowids of those selected, by the existing log.
				slog.openLog(3);//open for write of input_selection
				//track the ids that we are interested in
				SeObjectId serid[] = new SeObjectId[items.size()];
				items.toArray(serid);
				slog.addIds(serid);
				slog.close();
			}

			Fields fields = layer.getFields();
			SeSqlConstruct sql_con = new SeSqlConstruct (layer.getQualifiedName(),"");
			String[] actual_columns_array = layer.getColumnNames( fields );
			///////////////////////////////////////////////////use logfile to restrict///////////
			sq = new SdeLoggedQuery(layer.getConnection(),actual_columns_array,sql_con,slog);
			//prepare to execute the query
			sq.prepareQuery();
			//execute and then get the metadata which requires a fetch()
			sq.execute();
			//////////////////create the whole query meta in one go.///////////
			SeColumnDefinition[] column_defs = layer.describeColumns(sq);
			//build a new fieldset from the logfile
			BaseFields BaseFields = layer.buildFieldsFrom(column_defs);
			//////////////////////so we get a shared query ............
			cursor = new SdeCursor(layer,sq,column_defs,BaseFields);
		}
		catch(SeException e)
		{
			e.printStackTrace();
			if(sq != null)
			{
				try
				{
					sq.close();
				}
				catch(SeException e2){e2.printStackTrace(); }
			}
		}
		return cursor;
	}


	/**
	 * Iterates the row ids of one log query. hasNext fetches ahead and sets rowPending, so the
	 * following next() uses that row instead of fetching again.
	 */
	private final class RowIterator implements Iterator
	{
		private SeQuery query = null;
		private SeRow row = null;
		private boolean fetchPending = true;
		private boolean rowPending = false;

		public RowIterator(SeQuery query)
		{
			this.query=query;
		}

		public boolean hasNext()
		{
			try
			{
				if (fetchPending)
				{
					row = query.fetch();
					if (row==null)
						try
						{
						query.close();
						}
						catch(SeException e){e.printStackTrace();}
					rowPending = (row != null);
					fetchPending = false;
				}

			}
			catch(SeException e)
			{
				try
				{
					query.close();
				}
				catch(SeException e2){e2.printStackTrace();}
				e.printStackTrace();
			}
			return row !=null;
		}

		public Object next()
		{
			DataID data = null;

			try
			{
				if (!rowPending)
				{
					row = query.fetch();

					if (row==null)
					{
						try
						{
							query.close();
						}
						catch(SeException e)
						{
							e.printStackTrace();
						}
						// Past the end, next() returns null rather than throwing, and the query is
						// closed.
						return null;
					}
					fetchPending=true;
				}
				else
				{
					fetchPending=true;
					rowPending=false;
				}
				Integer id = row.getInteger(0);
				// Each id carries the feature class name.
				data = new BaseDataID(layer.getFeatureClassName(),id.intValue());
			}
			catch(SeException e)
			{
				try
				{
					query.close();
				}
				catch(SeException e2)
				{
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * Removes the last fetched row id from the enclosing set's log. The log is not opened here
		 * first.
		 */
		public void remove()
		{
			if (row == null)
				return;

			Integer id= row.getInteger(0);
			SeObjectId[] deadIds = new SeObjectId[1];
			deadIds[0] = new SeObjectId(id.intValue());
			try
			{
				log.deleteIds(deadIds);
			}
			catch(SeException e)
			{
				try
				{
					query.close();
				}
				catch(SeException e2)
				{
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
		}

		/**
		 * Closes the query when the iterator is dropped before reaching the end of its rows.
		 */
		protected void finalize()
		{
			if(query != null)
			{
				try
				{
					query.close();
				}
				catch(SeException e){}
				query=null;
			}
		}
	}
}
