package com.esri.mo2.mil.vpf;

import java.util.Vector;

/**
 * An in-memory row list with a position, where -1 means before the first row. Every method locks
 * the cursor, so position and rows change together.
 */
class TableCursor implements RowCursor 
{

    public VPFTable vpfTable;

	private Vector	 rows= new Vector();
	private int	 cursorPos;

   
    public TableCursor()
    {    
        cursorPos = -1;
        vpfTable=null;
    }

    public synchronized boolean hasMore()
    {
         boolean flag=false; 
         int cPos=0;       	//currentPosition //
            
          // Valid only if cursorPos+1 indexes a row. With 3 rows at position 2, index 3 is not
          // below 3, so the result is false.
          cPos=cursorPos + 1;
               
           if (cPos>=0 && cPos<rows.size())  		//        we can do cursorPos++; -- it is OK //
           {
              flag=true; 
           }  
              
           return flag;
    }  // end of function hasMore //
    
     
    public synchronized boolean hasBefore()
     {
          boolean flag=false; 
          int cPos=0;       	//currentPosition //
            
          // From position 0 this is false, so movePrev never returns to -1.
          cPos=cursorPos - 1;
               
           if (cPos>=0 && cPos<rows.size())  // we can do cursorPos--; -- it is OK //
           {
              flag=true; 
           }
              
           return flag;
     }  // end of function hasBefore //



    /*****************************************************************************
    function:   moveFirst
    Description:
        This function moves cursorPosition to the first element and retuns the VpfBaseRow.
    Return:
           null - we can't move to the first element
           BaseVpfRow -- is the element, which links to cursorPos
    ******************************************************************************/
    public synchronized VPFBaseRow moveFirst()
     {
         // Resetting to -1 makes moveNext return row 0, or null on an empty cursor.
         cursorPos=-1;
         return moveNext();
     } // end of function moveFirst //


    /*****************************************************************************
    function:   moveNext
    Description:
        This function moves cursorPosition to the next element and retuns the VPFBaseRow.
                      --  if cursorPos has been initialized -- new cursorPos = cursosPos+1;
                      --  if cursorPos has NOT been initialized -- new cursorPos = 0;
                      --  if new curState is NOT OK ==> returns  null
    Return:
           null - we can't move the next element
           BaseVpfRow -- is the element, which links to cursorPos
    ******************************************************************************/
    public synchronized VPFBaseRow moveNext()
     {
         VPFBaseRow ret=null;    
         
          try
            { 
              // The position advances only when a row exists, so at the end it stays on the last
              // row and null is returned.
              if(hasMore())
                {
                    cursorPos ++;
                    ret= (VPFBaseRow)(rows.get(cursorPos));
                }
            }
            catch(Exception e)
              {
                 // Exceptions are printed and turned into null, which ends any loop that runs
                 // until null.
                 String l_message= "VPFBaseCursor.moveNext() -- Exception" + e.toString();  
                 System.out.println(l_message);
                 ret=null;
              } 
           return ret;
     } // end of function moveNext //
     
   
   /*****************************************************************************
    function:   movePrev
    Description:
        This function moves cursorPosition  to the previous element and retuns the VpfBaseRow.
    Return:
           null - we can't move  to the previous element
           BaseVpfRow -- is the element, which links to cursorPos
    ******************************************************************************/
     public synchronized VPFBaseRow movePrev()
     {
         VPFBaseRow ret=null;
            
          if(hasBefore())
            {
                cursorPos--;
                ret=(VPFBaseRow)(rows.get(cursorPos));  
            }
            return ret;
     } // end of function movePrev //
    
    /*****************************************************************************
    function:   getRow
    Return:
        null - the row index is out of range
    ******************************************************************************/
     public synchronized VPFBaseRow getRow(int row)
     {
         VPFBaseRow ret=null;
            
          if(row>=0 && row<rows.size())
            {
                ret=(VPFBaseRow)(rows.get(row));  
            }
            return ret;
     } // end of function getRow //
    


    /*****************************************************************************
    function:   getCursorSize
    Return:
        the count of rows in the cursor
    ******************************************************************************/
     public synchronized int getCursorSize()
     {
            return rows.size();
     } // end of function getCursorSize //

    
    /*****************************************************************************
    function:   addRow
    Return:
        null - we can't adds this row
    ******************************************************************************/
     public synchronized VPFBaseRow addRow(VPFBaseRow r)
     {
         VPFBaseRow ret=null;
            
          // Vector.add always returns true, so r is returned.
          if(rows.add(r))
            {
                ret=r;  
            }
            return ret;
     } // end of function addRow //

    /**
    *	Dispose method
    *	
    */
    public synchronized void dispose()
    {
    	// Only this cursor's list is cleared. Search results hold the same row objects, not
    	// copies.
    	rows.clear();
        cursorPos = -1;   
    }
    /**
    *	Copies the items of all rows into a two-dimensional array.
    *	
    */
    public synchronized Object[][] getDataToTable() throws Exception
    {
        Object[][] data = null;
     	int iCountCols = 0;
        int iCountRows = 0;
        iCountRows = rows.size();	
        // Null when there are no rows. The column count comes from row 0, so every row needs at
        // least that many columns.
        if(iCountRows > 0) 
        { 
            
            VPFBaseRow vpfR = getRow(0); 
            iCountCols = vpfR._columnCollection.length;
            data = new Object[iCountRows][iCountCols];
            for(int i=0; i<iCountRows; i++)
            {
                for(int j=0; j<iCountCols; j++)
                {
                    Object objItem =  getRow(i).getItem(j);
                    data[i][j] = objItem;
                }
            }
        }
    
        return  data;    	
    }
    /**
    *	search method
    *	
    */
    public synchronized TableCursor searchByExtFilter(Vector conditions, int nComplexCondType, RowFilter filter) throws Exception
    {
        TableCursor resultCursor = new TableCursor();
        
        // Only AND is supported. Anything else throws before the scan, leaving the position
        // untouched.
        if(nComplexCondType != VPFBaseRow.EXTCND_AND)
        	throw new java.lang.UnsupportedOperationException("nComplexCondType != VPFBaseRow.EXTCND_AND"
            + " --  other conditions not yet implemented.");
    	
    	VPFBaseRow vpfRow;
		boolean bAdd = false;
		// Iterates with this cursor's own position, which ends on the last row.
		for(vpfRow = moveFirst(); vpfRow != null; vpfRow = moveNext())
		{  
			bAdd = false;     
            // A row qualifies only if it meets every condition; with no conditions, bAdd stays
            // false and nothing is added.
            for(int i = 0, size = conditions.size(); i < size; i++) 
            {
                FilterCondition filterCondition = (FilterCondition)conditions.get(i);
                bAdd = vpfRow.isMeetConditions(filterCondition.filterExtVec, filterCondition.nConditionType);
                if(!bAdd)
                    break;
            }
            if(bAdd)
            {
                // A null filter means the conditions alone decide.
                if(filter == null)
                {
                    resultCursor.addRow(vpfRow);
                    if (!VPFBaseRow.bJustLoad)
                        continue;
                }
                boolean bTestOK = filter != null && filter.testConditions(vpfRow);
                if(bTestOK)
                    resultCursor.addRow(vpfRow);
            }
		} // end of rows loop //

        return resultCursor;
    }
    /**
    *	search method
    *	
    */
    public synchronized TableCursor searchByFilter(Vector conditions, int nConditionType) throws Exception
    {
        // Collects the rows meeting the conditions. The rows are shared, not copied, and this
        // cursor's position is moved.
        TableCursor resultCursor = new TableCursor();
        
     	VPFBaseRow vpfRow = moveFirst();  
        for (; vpfRow != null;)
        {  
	        if(vpfRow.isMeetConditions(conditions, nConditionType))
        		resultCursor.addRow(vpfRow);
			vpfRow = moveNext();
        }

        return resultCursor;
     }

}
