/*
 * Writes rows of typed values to a file as tab-separated text, one line per row, with a header
 * line of column names emitted on the first write. Columns must be registered before that write,
 * because headerWritten then freezes the list. Unlike the comma-separated writer it never quotes
 * or escapes: values are appended as plain text, and null values leave the field empty. Dates use
 * the given DateFormat or the util Date class's format, and close must be called to flush buffered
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
 * TXTWriter is a class that can be used to write an ASCII file to disk in Tab-Delimited Format.
 */
public class TXTWriter
{
	private LinkedList    columns;
	private BufferedWriter writer;
	/**
	 * Set on the first write; afterwards adding columns throws IllegalArgumentException.
	 */
	private boolean headerWritten;
	private DateFormat dateFormat;
	
	public TXTWriter (File file) throws IOException
	{
		this.columns = new LinkedList();
		this.headerWritten = false;
		
		open (file, null);
	}
	
	public TXTWriter (File file, DateFormat format) throws IOException
	{
		this.columns = new LinkedList();
		this.headerWritten = false;
		
		open (file, format);
	}
	
	public TXTWriter (String path) throws IOException
	{
		this.columns = new LinkedList();
		this.headerWritten = false;
		
		File file = new File (path);
		
		open (file, null);
	}
	
	public TXTWriter (String path, DateFormat format) throws IOException
	{
		this.columns = new LinkedList();
		this.headerWritten = false;
		
		File file = new File(path);
		
		open (file, format);
	}
	
	private void open(File file, DateFormat format) throws IOException
	{
		// FileWriter replaces any existing file and writes with the platform default charset.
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
	
	public void addColumn(TXTColumn column)
	{
		if (this.headerWritten)
		{
			throw new IllegalArgumentException();
		}
		this.columns.add(column);
	}
	
	public void addColumns(TXTColumn[] columns)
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
	
	public TXTColumn getColumn(int i)
	{
		return((TXTColumn) this.columns.get(i));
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
	
	public TXTRow createRow()
	{
		return new TXTRow(this.columns.size());
	}
	
	public void write(TXTRow row) throws IOException
	{
		// Rejects a null row or an empty column list before the header is written.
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
			TXTColumn column = (TXTColumn) this.columns.get(i);
			
			if (i != 0)
			{
				appendSeparator(buffer);			
			}
			
			// A column type outside these five cases appends nothing, so its field is empty
			// between two tabs.
			switch (column.getType())
			{
				case Types.BOOLEAN: // boolean
					appendBoolean(buffer, (Boolean) row.getValue(i));
					break;
                
				case Types.INTEGER: // integer
					// Fractions are truncated: 3.7 in an INTEGER column is written as 3.
					appendInteger(buffer, (Number) row.getValue(i));
					break;
                
				case Types.DOUBLE: // double
					// Appended in Java's default double form, so 5 becomes 5.0 and 10000000
					// becomes 1.0E7.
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
	
	private void writeHeader() throws IOException
	{
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < this.columns.size(); i++)
		{
			if (i != 0)
			{
				buffer.append('\t');
			}
            
			appendString(buffer, ((TXTColumn) this.columns.get(i)).getName());
		}
		
		this.writer.write(buffer.toString());
		this.writer.newLine();
    }
	
    private void appendSeparator(StringBuffer buffer)
    {
        buffer.append('\t');
    }
    
    private void appendBoolean(StringBuffer buffer, Boolean value)
    {
        if (value != null)
            buffer.append(value.toString());
    }
    
    private void appendInteger(StringBuffer buffer, Number number)
    {
        if (number != null)
            buffer.append(number.longValue ()); 
    }
    
    private void appendDouble(StringBuffer buffer, Number number)
    {
        if (number != null)
            buffer.append(number.doubleValue ());
    }

    /**
     * The text is written exactly as given, with no quoting; a null string gives an empty field,
     * the same as an empty one.
     */
    private void appendString(StringBuffer buffer, String string)
    {	
		// Null string check
        
		if (string == null)
            return;
        
        buffer.append (string);
		
    }
    
    private void appendDate(StringBuffer buffer, java.util.Date date)
    {
		if (date != null)
		{
			// Dates are formatted with the writer's DateFormat; a null date leaves the field
			// empty.
			String string = this.dateFormat.format(date);
            
			appendString(buffer, string);
		}
		
    }
    
}
