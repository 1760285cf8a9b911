/*
 * Writes rows of typed values to a file as comma-separated text, one line per row. Columns are
 * registered first. The first write emits a header line of column names and sets headerWritten,
 * which freezes the column list. Each field is rendered by its column's java.sql.Types code, and
 * the quote style decides when it is wrapped in double quotes. Dates use the given DateFormat, or
 * the util Date class's format when none is given, and close must be called to flush the buffered
 * output.
 */
package com.esri.mo2.file.csv;

import com.esri.mo2.util.Date;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Types;
import java.text.DateFormat;
import java.util.LinkedList;

/**
 * CSVWriter is a class that can be used to write an ASCII file to disk in comma-separated-value format.
 */

public class CSVWriter
{
	/** Constant used to specify that text fields will only be quoted when the text required them to be quoted. */
	public static final int QUOTESTYLE_NORMAL	= 0;
	
	/** Constant used to specify that text fields will be quoted.  */
	public static final int QUOTESTYLE_ALWAYS	= 1;
    
	/**
	 * Column definitions in registration order; index i matches value i in every row and the i-th
	 * header name.
	 */
	private LinkedList    columns;
	private BufferedWriter writer;
	/**
	 * Becomes true on the first write; from then on addColumn and addColumns throw
	 * IllegalArgumentException.
	 */
	private boolean headerWritten;
	private DateFormat dateFormat;
	private int quoteStyle = QUOTESTYLE_NORMAL;
    
	public CSVWriter (File file) throws IOException
	{
		this.columns		= new LinkedList();
		this.headerWritten	= false;
		
		open (file, null);
	}
    
	public CSVWriter (File file, DateFormat format) throws IOException
	{
		this.columns = new LinkedList();
		this.headerWritten = false;
		
		open (file, format);
	}
    
	public CSVWriter (String path) throws IOException
	{
		this.columns = new LinkedList();
		this.headerWritten = false;
		
		File file = new File (path);
		
		open (file, null);
	}
    
	public CSVWriter (String path, DateFormat format) throws IOException
	{
		this.columns = new LinkedList();
		this.headerWritten = false;
		
		File file = new File(path);
		
		open (file, format);
	}
    
	private void open(File file, DateFormat format) throws IOException
	{
		// FileWriter replaces any existing file at this path and writes with the platform default
		// charset.
		this.writer = new BufferedWriter(new FileWriter(file));
		
		if (format == null)
		{
			this.dateFormat = Date.getFormat();
		}
		else
		{
			this.dateFormat = format;
		}
	}
    
	public void close() throws IOException
	{
		this.writer.close();
	}
    
	public void addColumn(CSVColumn column)
	{
		if (this.headerWritten)
		{
			// The header line already lists the columns, so adding more after the first write is
			// refused.
			throw new IllegalArgumentException();
		}
		this.columns.add(column);
	}
    
	public void addColumns(CSVColumn[] columns)
	{
		if (this.headerWritten)
		{
			throw new IllegalArgumentException();
		}
		
		for (int i = 0; i < columns.length; i++)
		{
			this.columns.add(columns[i]);
		}
	}
    
	public CSVColumn getColumn(int i)
	{
		return((CSVColumn) this.columns.get(i));
	}
    
	public CSVColumn[] getColumns()
	{
		CSVColumn[] columns = new CSVColumn[this.columns.size()];
		
		for (int i = 0; i < this.columns.size(); i++)
		{
			columns[i] = ((CSVColumn) this.columns.get(i));
		}
		
		return(columns);
	}
    
	public CSVRow createRow()
	{
		return new CSVRow(this.columns.size());
	}
    
	public void write(CSVRow row) throws IOException
	{
		// A null row or an empty column list is rejected before anything, including the header, is
		// written.
		if ((row == null) || (this.columns.size() < 1))
		{
			throw new IllegalArgumentException();
		}
		
		// Write the header if we need to
		
		if (! this.headerWritten)
		{
			writeHeader();
		}
		this.headerWritten = true;
		
		// Write the row
		
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < this.columns.size(); i++)
		{
			CSVColumn column = (CSVColumn) this.columns.get(i);
			
			if (i != 0)
			{
				appendSeparator(buffer);
			}
			
			// A type other than these five appends nothing and leaves an empty field, so values x
			// and z around a middle column of another type give x,,z.
			switch (column.getType())
			{
				case Types.BOOLEAN: // boolean
					appendBoolean(buffer, (Boolean) row.getValue(i));
					break;
                
				case Types.INTEGER: // integer
					// longValue drops any fraction, so 3.7 in an INTEGER column is written as 3.
					appendInteger(buffer, (Number) row.getValue(i));
					break;
                
				case Types.DOUBLE: // double
					appendDouble(buffer, (Number) row.getValue(i));
					break;
                
				case Types.CHAR: // string
					appendString(buffer, (String) row.getValue(i));
					break;
                
				case Types.DATE: // date
					appendDate(buffer, (java.util.Date) row.getValue(i));
					break;
			}
		}
		
		this.writer.write(buffer.toString());
		this.writer.newLine();
	}
    
	/**
	 * The style is read at append time, so a change affects rows written afterwards, and the
	 * header if it has not been written yet.
	 */
	public void setQuoteStyle(int style)
	{
		switch (style)
		{
			case QUOTESTYLE_ALWAYS:
			case QUOTESTYLE_NORMAL:
				break;
			default:
				throw new IllegalArgumentException();
		}
		this.quoteStyle = style;
	}
    
	public int getQuoteStyle()
	{
		return (this.quoteStyle);
	}
    
	private void writeHeader() throws IOException
	{
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < this.columns.size(); i++)
		{
			if (i != 0)
			{
				buffer.append(',');
			}
            
			// Header names go through appendString, so the same quoting and quote-doubling rules
			// apply to them.
			appendString(buffer, ((CSVColumn) this.columns.get(i)).getName());
		}
		
		this.writer.write(buffer.toString());
		this.writer.newLine();
	}
    
	private void appendSeparator(StringBuffer buffer)
	{
		buffer.append(',');
	}
    
	private void appendBoolean(StringBuffer buffer, Boolean value)
	{
		// In ALWAYS style a null value still yields a quoted empty field; in NORMAL style it
		// yields nothing.
		if (this.quoteStyle == QUOTESTYLE_ALWAYS)
		{
			buffer.append("\"");
			if (value != null)
				buffer.append(value.toString());
			buffer.append("\"");
		}
		else
		{
			if (value != null)
				buffer.append(value.toString());
		}
	}
    
	private void appendInteger(StringBuffer buffer, Number number)
	{
		if (this.quoteStyle == QUOTESTYLE_ALWAYS)
		{
			buffer.append("\"");
			if (number != null)
				buffer.append(number.longValue());
			buffer.append("\"");
		}
		else
		{
			if (number != null)
				buffer.append(number.longValue());
		}
	}
    
	private void appendDouble(StringBuffer buffer, Number number)
	{
		if (this.quoteStyle == QUOTESTYLE_ALWAYS)
		{
			buffer.append("\"");
			if (number != null)
				buffer.append(number.doubleValue());
			buffer.append("\"");
		}
		else
		{
			if (number != null)
				buffer.append(number.doubleValue());
		}
	}
    
	private void appendString(StringBuffer buffer, String string)
	{
		// In NORMAL style quoting is triggered by a leading or trailing space, a comma or a double
		// quote, and embedded quotes are doubled: He said "hi" becomes "He said ""hi""".
		boolean quotesNeeded = false;
		boolean containsQuotes = false;
		
		// Null string check
		
		if (string == null)
		{
			// A null string and an empty string give the same output, so they cannot be told apart
			// in the file.
			if(this.quoteStyle == QUOTESTYLE_ALWAYS)
				buffer.append("\"\"");
			return;
		}
		
		// Determine if we need to quote the string
		
		if (this.quoteStyle == QUOTESTYLE_ALWAYS)
		{
			quotesNeeded = true;
		}
		else if (string.startsWith(" "))
		{
			quotesNeeded = true;
		}
		else if (string.endsWith(" "))
		{
			quotesNeeded = true;
		}
		else if (string.indexOf(",") >= 0)
		{
			quotesNeeded = true;
		}
		else if (string.indexOf("\"") >= 0)
		{
			quotesNeeded = true;
		}
		
		// Determine if we need escape sequences within the string
		
		if (string.indexOf("\"") >= 0)
		{
			containsQuotes = true;
		}
        
		// Append the string
		
		if (quotesNeeded)
		{
			buffer.append("\"");
		}
		
		if (containsQuotes)
		{
			for (int i = 0; i < string.length(); i++)
			{
				char ch = string.charAt(i);
				
				if (ch == '"')
				{
					buffer.append("\"\"");
				}
				else
				{
					buffer.append(ch);
				}
			}
		}
		else
		{
			buffer.append(string);
		}
		
		if (quotesNeeded)
		{
			buffer.append("\"");
		}
	}
    
	private void appendDate(StringBuffer buffer, java.util.Date date)
	{
		if (date != null)
		{
			// The formatted date goes through appendString and is quoted when needed; a null date
			// writes nothing, even in ALWAYS style.
			String string = this.dateFormat.format(date);
			
			appendString(buffer, string);
		}
	}
}
