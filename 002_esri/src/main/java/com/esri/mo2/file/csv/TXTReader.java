package com.esri.mo2.file.csv;

import com.esri.mo2.util.Date;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.LinkedList;

/**
 * TXTReader is a class that provides methods to read tab-delimited value files into memory.
 */

public class TXTReader
{
	private LinkedList    columns;
	private DateFormat dateFormat;
	private BufferedReader reader;
	
	/**
	 * Constructor
	 * 
	 * @param file holding the textual data in tab-delimited format.
	 */
	public TXTReader (File file) throws IOException
	{
		this.columns = new LinkedList();
		
		open (file, null);
	}
	
	/**
	 * Constructor with a specified date format.
	 * 
	 * @param file holding the textual data in tab-delimited format.
	 * @param format DateFormat of date fields in the file.
	 */
	public TXTReader (File file, DateFormat format) throws IOException
	{
		this.columns = new LinkedList();
		
		open (file, format);
	}
	
	/**
	 * Constructor
	 * 
	 * @param s String representing the path of file holding the textual data in tab-delimited format.
	 */
	public TXTReader (String s) throws IOException
	{
		this.columns = new LinkedList();
		
		File file = new File(s);
		
		open (file, null);
	}
	
	/**
	 * Constructor with a specified date format.
	 * 
	 * @param s String representing the path of file holding the textual data in tab-delimited format.
	 * @param format DateFormat of date fields in the file.
	 */
	public TXTReader (String s, DateFormat format) throws IOException
	{
		this.columns = new LinkedList();
		
		File file = new File(s);
		
		open (file, format);
	}
	
	private void open(File file, DateFormat format) throws IOException
	{
		// Setup for dates
		
		if (format == null)
		{
			this.dateFormat = Date.getFormat();
		}
		else
		{
			this.dateFormat = format;
		}
		
		// Obtain the schema
		
		this.reader = new BufferedReader(new FileReader(file));
		
		// Type inference reads data lines from this reader, so it is closed and the file is
		// reopened below.
		try
		{
			readHeader();
			inferColumnTypes();
		}
		finally
		{
			this.reader.close();
		}
		
		// Reset the reader to the beginning of the second line.  The
		// readHeader() call had advanced it to the second line.
		// The inferColumnTypes() call may have advanced it further.
		
		this.reader = new BufferedReader(new FileReader(file));
		this.reader.readLine();
	}
	
	public void close() throws IOException
	{
		this.reader.close();
	}
	
	public TXTColumn getColumn(int i)
	{
		return ((TXTColumn) this.columns.get(i));
	}
	
	public TXTColumn[] getColumns()
	{
		TXTColumn[] columns = new TXTColumn[this.columns.size()];
		
		for (int i = 0; i < this.columns.size(); i++)
		{
			columns[i] = (TXTColumn) this.columns.get(i);
		}
		
		return(columns);
	}
	
	/**
	 * Returns null at end of file. A line with fewer tab fields than columns throws
	 * IndexOutOfBoundsException, and extra fields are ignored. A value that does not fit its
	 * inferred type throws from the number constructors, or as an IOException for dates.
	 */
	public TXTRow read() throws IOException
	{
		String line = this.reader.readLine();
		
		if (line == null)
		{
			return null;
		}
		
		LinkedList strings = splitLine(line);
		TXTRow row = new TXTRow(this.columns.size());
		
		for (int i = 0; i < this.columns.size(); i++)
		{
			TXTColumn column = (TXTColumn) this.columns.get(i);
			
			int type = column.getType();
			
			String string = ((StringBuffer) strings.get(i)).toString();
			
			// Convert the string according to the column type and
			// add that information to the row
			
			switch (type)
			{
				case Types.BOOLEAN: // boolean
					{
						// True only for "true" in any letter case; any other text becomes false.
						row.setValue(i, new Boolean(string));
					}
					break;
                
				case Types.INTEGER: // integer
					{
						row.setValue(i, new Long(string));
					}
					break;
                
				case Types.DOUBLE: // double
					{
						row.setValue(i, new Double(string));
					}
					break;
                
				case Types.CHAR: // string
					{
						row.setValue(i, string);
					}
					break;
                
				case Types.DATE: // date
					try
					{
						row.setValue(i, this.dateFormat.parse(string));
					}
					catch (ParseException ex)
					{
						throw new IOException();
					}
					break;
                    
				default: // should not get here...
					throw new IllegalArgumentException();
			}
		}
        
		return row;
	}
	
	private void readHeader() throws IOException
	{
		// The first line is the header, so we have to split
		// it to find the number of strings.
		
		String header = this.reader.readLine();
		// An empty file gives a null header here, and splitLine then throws NullPointerException.
		LinkedList strings = splitLine(header);
		
		for (int i = 0; i < strings.size(); i++)
		{
			StringBuffer buffer = ((StringBuffer) strings.get(i));
            
			// Default.  We'll set the width to the largest string length
			// found in the file in inferColumnTypes().
			
			TXTColumn column = new TXTColumn(buffer.toString());
			this.columns.add(column);
		}
	}
	
	/**
	 * Splits on every tab with no quoting, so there is always at least one field. "a", tab, tab,
	 * "b" gives a, empty, b, and an empty line gives one empty field.
	 */
	private LinkedList splitLine(String line) throws IOException
	{
		LinkedList strings = new LinkedList();
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < line.length(); i++)
		{
			char ch = line.charAt(i);
			
			if (ch == '\t')
			{			
				strings.add(buffer);
				buffer = new StringBuffer();
			}
			else
			{
				buffer.append(ch);
			}
		}
        
		strings.add(buffer);
		return strings;
	}
	
	
	// Used to drop leading and trailing spaces from a string.
	
	private StringBuffer trimSpaces(StringBuffer buffer)
	{
		if (buffer == null)
		{
			throw new IllegalArgumentException();
		}
        
		// Trivial case
		
		if (buffer.length() < 1)
		{
			return buffer;
		}
        
		StringBuffer newBuffer = new StringBuffer();
		newBuffer.append(buffer);
        
		// Strip leading spaces
		
		while (newBuffer.charAt(0) == ' ')
		{
			newBuffer.deleteCharAt(0);
		}
        
		// Empty string check
		
		if (newBuffer.length() < 1)
		{
			return newBuffer;
		}
		
		// Strip trailing spaces
		
		while (newBuffer.charAt(newBuffer.length() - 1) == ' ')
		{
			newBuffer.deleteCharAt(newBuffer.length() - 1);
		}
        
		return newBuffer;
	}
	
	private void inferColumnTypes() throws IOException
	{
		// For each column, every candidate type starts allowed and is only ever ruled out. itsSet
		// marks columns already settled as string.
		boolean couldBeBoolean[] = new boolean[this.columns.size()];
		boolean couldBeDouble[]  = new boolean[this.columns.size()];
		boolean couldBeInteger[] = new boolean[this.columns.size()];
		boolean couldBeDate[] = new boolean[this.columns.size()];
		boolean itsSet[] = new boolean[this.columns.size()];
		
		// Initialize
		
		for (int i = 0; i < itsSet.length; i++)
		{
			itsSet[i] = false;
			couldBeBoolean[i] = true;
			couldBeDouble[ i] = true;
			couldBeInteger[i] = true;
			couldBeDate[i] = true;
		}
        
		// Read through the file parsing each line into tokens and seeing
		// what types of columns were possible
		
		try
		{
			String line = this.reader.readLine();
            
			while (line != null)
			{
				LinkedList strings = splitLine(line);
                
				for (int i = 0; i < this.columns.size(); i++)
				{
					StringBuffer bufferString = (StringBuffer) strings.get(i);
					
					String string = bufferString.toString();
                    
					// Update our width information...
					
					TXTColumn column = (TXTColumn) this.columns.get(i);
					
					if (string.length() > column.getWidth())
					{
						column.setWidth(string.length());
					}
					
					// and our decimals information
					
					int lastDot = string.lastIndexOf(".");
					// lastDot > 0 ignores a dot in first position, so ".5" adds no decimals. For
					// "3.125" the count is 5 - 1 - 1 = 3. This applies to any text, not only
					// numbers.
					if (lastDot > 0)
					{
						int decimalCount = string.length() - lastDot - 1;
                        
						if (decimalCount > column.getDecimals())
						{
							column.setDecimals(decimalCount);
						}
					}
                    
					// Update our type informtion...
					
					if (! itsSet[i])
					{	
						// Check if it's an integer
						
						if (couldBeInteger[i])
						{
							try
							{
								// Integer is the test, so a value past int range such as
								// 3000000000 rules out integer and leaves double.
								Integer intTest = new Integer(string);
							}
							catch (NumberFormatException e)
							{
								couldBeInteger[i] = false;
							}
						}
                        
						// Check if it's a double
						
						if (couldBeDouble[i])
						{
							try
							{
								Double doubleTest = new Double(string);
							}
							catch (NumberFormatException e)
							{
								couldBeDouble[i] = false;
							}
						}
                        
                        
						// Check if it's a boolean
                        
						if (couldBeBoolean[i])
						{
							if ((string.compareToIgnoreCase("true") != 0) && (string.compareToIgnoreCase("false") != 0))
							{
								couldBeBoolean[i] = false;
							}
						}
                        
						// Check if it's a date
                        
						if (couldBeDate[i])
						{
							try
							{
								// DateFormat.parse(String) accepts a valid leading part and
								// ignores the rest. It throws on empty text, so one empty value
								// makes the column a string, since every other test fails too.
								this.dateFormat.parse(string);
							}
							catch (ParseException e)
							{
								couldBeDate[i] = false;
							}
						}
						
						// Check whether all of the other types are out of the picture
						
						if( !couldBeBoolean[i] && !couldBeDouble[i] && !couldBeInteger[i] && !couldBeDate[i] )
						{
							// It must be a string...
							
							itsSet[i] = true;
							((TXTColumn) this.columns.get(i)).setType(Types.CHAR);
						}
					}
				}
                
				// Check whether we've been able to determine type for all the columns
				
				int numSet = 0;
				
				for (int i = 0; i < itsSet.length; i++)
				{
					if (itsSet[i])
					{
						numSet++;
					}
				}
                
				if (numSet == itsSet.length)
				{
					// Returning here stops the scan, so widths and decimals cover only the lines
					// read so far.
					return;
				}
				
				// Otherwise get the next line
				
				line = this.reader.readLine();
			}
        
			// If we reached the end of file, it means the col type is either double, int,
			// boolean, or date.  The if's make sure that we pick the most "basic type"
			// possible.
			
			for (int i = 0; i < itsSet.length; i++)
			{
				if (! itsSet[i])
				{					
					TXTColumn column = (TXTColumn) this.columns.get(i);
	                
					// Order matters: every integer also parses as a double, e.g. "42", so integer
					// is tried before double.
					if (couldBeBoolean[i])
					{
						column.setType(Types.BOOLEAN);
					}
					else if (couldBeInteger[i])
					{
						column.setType(Types.INTEGER);
					}
					else if (couldBeDouble[i])
					{
						column.setType(Types.DOUBLE);
					}
					else if (couldBeDate[i])
					{
						column.setType(Types.DATE);
					}
					else
					// should not get here...
					{
						column.setType(Types.CHAR);
					}
				}
			}
		}
		catch (IOException e)
		{
			// A read error leaves the remaining column types unset
		}
		catch (Exception ex)
		{
			// Other failures, such as a line with fewer fields than the header, become an
			// IOException with no message.
			throw new IOException();
		}
	}
}
