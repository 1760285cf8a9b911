package com.esri.mo2.map.ext;

import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;

import java.util.ArrayList;

/** 
 * The base implementation of the StoredQuery interface.
 * A stored query contains a query name, the template filter and filter parameter information. 
 *
 * @see com.esri.mo2.map.ext.StoredQuery
 */
public class BaseStoredQuery 
    implements StoredQuery {

    // user-friendly query name
    private String name;

    // query filter used as a template to modify
    private QueryFilter filter;
    
    // parameter list
    private ArrayList parameters = new ArrayList();
    
    /** 
     * Returns a duplicate of the BaseStoredQuery. It will contain an own copy of the parameter list.
     *
     * @return Object The duped/cloned object
     */
    public Object clone() {
        BaseStoredQuery cloned = null;
        try {
            cloned = (BaseStoredQuery)super.clone();
            cloned.parameters = new ArrayList();
            int n = parameters.size();
            for (int i = 0; i < n; i++) {
                Parameter param = (Parameter)parameters.get(i);
                cloned.addParameter(param.location, param.name, param.field);
            }
        } catch (CloneNotSupportedException e) {
        }
        return cloned;
    } 

    /** 
     * Creates an instance of BaseStoredQuery.  
     *
     * @see #getName
     * @see #getParameterizedFilter
     */
    public BaseStoredQuery() {
    }
    
    /** 
     * Creates an instance of BaseStoredQuery with query name and a template filter. 
     *
     * @param name The user-friendly name of the query
     * @param filter A template filter used in the stored query
     * @see #getName
     * @see com.esri.mo2.data.feat.QueryFilter
     */
    public BaseStoredQuery(String name, QueryFilter filter) {
        this();
        
        setName(name);
        setParameterizedFilter(filter);
    } 
    
    /**
     * Sets the string that identifies the query for display purposes.
     * @param name Query name used to identify stored query
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /** 
     * Returns a string that identifies the query for display purposes.
     * @return String The user-friendly name of the query.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the filter to be parameterized. Each parameter in the where clause is a contiguous block
     * of characters denoted by the string <code>[%</code> followed by the parameter name followed by <code>%]</code>.
     *<p>
     * Example: the value <code>select * from Salaries where DEPT=[%DEPT%] and WORK_CLASS=[%WORK_CLASS%]</code> 
     * sets a filter with two parameters, named "DEPT", and "WORK_CLASS" to be replaced at the locations indicated.
     *
     * @param filter The query filter containing parameter information.
     */
    public void setParameterizedFilter(QueryFilter filter) {
        this.filter = filter;
    }
    
    /** 
     * Returns the filter to be parameterized. The whereClause field of the filter contains the parameter definitions. 
     * The parameters are denoted by a contiguous block of characters surrounded by <code>[%</code> and <code>%]</code>.
     * 
     * @return QueryFilter The default query filter containing parameter information.
     * @see #setParameterizedFilter
     */
    public QueryFilter getParameterizedFilter() {
        return this.filter;
    }
    
    /** Adds a parameter to the query. 
     * 
     * @param location location of the parameter in the parameterized query
     * @param name user-friendly label to identify the parameter
     * @param field defines the datatype of the parameter
     * @see com.esri.mo2.data.feat.Field
     */
    public void addParameter(int location, String name, Field field) {
        parameters.add(new Parameter(location, name, field));
    }
    
    /**
     * Sets the Field parameter object that defines the datatype of the parameter
     * and a possible list of choices from which to choose the parameter value.
     *
     * @param pNdx The index of the parameter to set.
     * @param location location of the parameter in the parameterized query
     * @param name user-friendly label to identify the parameter
     * @param field defines the datatype of the parameter
     */
    public void setParameter(int pNdx, int location, String name, Field field) {
        parameters.set(pNdx, new Parameter(location, name, field));
    }
    
    /** 
     * Removes the parameter at the given index.
     * 
     * @param pNdx Index of the parameter to remove
     */
    public void removeParameter(int pNdx) {
        parameters.remove(pNdx);
    }
    
    /**
     * Returns the number of parameters.
     *
     * @return The size of the parameters collection.
     */
    public int size() {
        return parameters.size();
    }
    
    /**
     * Returns the predefined name corresponding to the parameter 
     * specified by the given index.
     */
    public String getParameterName(int pNdx) {
        return ((Parameter)parameters.get(pNdx)).name;
    }
    
    /**
     * Returns the character position of the parameter 
     * specified by the given index.
     */
    public int getParameterLocation(int pNdx) {
        return ((Parameter)parameters.get(pNdx)).location;
    }
    
    /**
     * Returns the Field parameter object that defines the datatype of the parameter
     * and a possible list of choices from which to choose the parameter value.
     *
     * @param pNdx The index of the parameter whose details are sought.
     */
    public Field getParameterField(int pNdx) {
        return ((Parameter)parameters.get(pNdx)).field;
    }
    
    /** 
     * Returns a new QueryFilter object that is a copy of the template QueryFilter modified
     * with the specified parameters. Sets the parameter values to the builtin WHERE clause. 
     * Parameter values must match the order in the collection of parameters.
     * @param values The values for the parameters as an array of strings.
     *
     * @return QueryFilter new query filter with parameter values
     * @see #getParameterizedFilter
     */
    public QueryFilter createFilter(String[] values) {

        if (values==null) throw new IllegalArgumentException();
        
        BaseQueryFilter finalFilter = new BaseQueryFilter();
        finalFilter.setSubFields((Fields)filter.getSubFields().clone());
        finalFilter.setWhereClause(buildWhereClause(values));
        return finalFilter;    
    }

    private final String buildWhereClause(String[] values) {

        StringBuffer fltr = new StringBuffer();
        int mark = 0;
        int epos = 0;
        String origWhere = filter.getWhereClause();
        
        int num = size();
        for (int i=0; i<num; i++) {
            
            // find the character position of the parameter name
            String val = (i < values.length) ? values[i].trim() : "";
            int start = origWhere.indexOf("[%", getParameterLocation(i));
            if (start<0) throw new IndexOutOfBoundsException();
            
            // copy the original where clause up the to identifying delimiter
            fltr.append(origWhere.substring(mark, start));
            int stop = origWhere.indexOf("%]", start);
            if (stop<0) throw new IndexOutOfBoundsException();
            
            // replace the param name with the param value
            fltr.append(val);
            mark = stop + "%]".length();

            // move the mark past the param name delimiter so we don't copy it when we are done
            epos = stop + "%]".length();
        }

        // copy the remaining part of the original where clause over
        fltr.append(origWhere.substring(epos));
        return fltr.toString();
    }
    
    //
    // holds the details of a single parameter
    //
    private final class Parameter {
        int location;
        String name;
        Field field;
        
        Parameter(int location, String name, Field fieldDef) {
            if (location<0 || name==null || name.trim().length()==0 || fieldDef==null) throw new IllegalArgumentException();
            
            this.location = location;
            this.name = name;
            this.field = fieldDef;
        }
    }
}
