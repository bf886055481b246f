/*
 * Formats and parses bit values, and arrays of them, using a pattern of the form
 * "trueText/falseText". format picks the text before the slash for true and the text after it for
 * false, falling back to the value's own text when the pattern has no slash. The pattern is set
 * through the constructor or an apply method and is read on each call.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class BitFormat implements DbValueFormat
{
	private String pattern;
	
	public void parse(DbValue db, String text) 
												throws ParseException
	{
		// Any text other than "true", in any letter case, sets false.
		boolean v = text.equalsIgnoreCase("true");
		DbBit dbbit = (DbBit)db;
		dbbit.set(v);
	}
	public void parse(DbValue db, String text, String delem)
												throws ParseException, SQLException
	{
		// Tokens are kept as strings, and empty tokens between adjacent delimiters are dropped;
		// the array takes its base type from db.
		StringTokenizer tokenizer = new StringTokenizer(text, delem);
		Vector values = new Vector();
		while(tokenizer.hasMoreTokens())
		{
			values.addElement(tokenizer.nextToken());
		}
		ArrayImpl array = new ArrayImpl();
		array.setBaseType(db.getSqlType());
		array.setValue(values);
		DbArray dbarray = (DbArray)db;
		dbarray.set(array);
	}
	public String format(DbValue db)
	{
		int iIndex = pattern.indexOf('/');
		// Example: with pattern "Yes/No" a true value formats as "Yes" and a false one as "No".
		if(db.toString().equals("true"))
		{
			if(iIndex >= 0)
			{
				return pattern.substring(0, iIndex);
			}else
			{
				return db.toString();
			}
		}
		else
		{
			if(iIndex >= 0)
				return pattern.substring(iIndex + 1);
			else
				return db.toString();
		}
	}
	public String format(DbValue db, String delem)
	{
		String str = null;
		int iIndex = pattern.indexOf('/');
		// Joins the formatted elements with delem, so [true, false] with "," and "Yes/No" gives
		// "Yes,No"; an empty array returns null.
		boolean[] data = (boolean[])((DbArray)db).getValue();
		for(int i = 0; i < data.length; i++)
		{
			String val;
			if(data[i])
			{
				if(iIndex >= 0)
					val = pattern.substring(0, iIndex);
				else
					val = String.valueOf(data[i]);
			}else
			{
				if(iIndex >= 0)
					val = pattern.substring(iIndex + 1);
				else
					val = String.valueOf(data[i]);
			}
			if(i == 0) str = val;
			else{
				str += delem + val;
			}
		}
		return str;
	}
	/**
	 * Leaves the pattern null until one is applied.
	 */
	public BitFormat()
	{
	}
	public String getLocalizedPattern()
	{
		return pattern;
	}
	public BitFormat(String pattern)
	{
	this.pattern = pattern;
	}
	public void applyPattern(String pattern)
	{
	this.pattern = pattern;
	}
	public String getPattern()
	{
		return pattern;
	}
	/**
	 * Stores into the same field as applyPattern, so localized and plain patterns are not kept
	 * apart.
	 */
	public void applyLocalizedPattern(String pattern)
	{
		this.pattern = pattern;
	}
}
