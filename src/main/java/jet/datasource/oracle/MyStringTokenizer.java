/*
 * Splits a string on a one-character delimiter and keeps empty values, which plain StringTokenizer
 * skips, returning them as null; e.g. "a,,b" yields "a", null, "b".
 */
package jet.datasource.oracle;

import java.util.StringTokenizer;

public class MyStringTokenizer
{
	private String delimiter = "," ;
	private String text = " " ;
	private StringTokenizer tokenizer ;
	/**
	 * Starts true so a leading delimiter counts as an empty first value, e.g. ",a" yields null
	 * then "a".
	 */
	private boolean  previousDelimiter = true ; 
	
	// Returns null for an empty value between two delimiters.
	public String  nextToken() {
		String str = null ;
		str = tokenizer.nextToken() ; 
		if (str.equals(delimiter))
		{
			if (previousDelimiter)
			{
				str = null ;
			}	
			else
			{
				if (tokenizer.hasMoreTokens())
					str = tokenizer.nextToken() ;
				else
					str = null ;
				if (str != null && str.equals(delimiter))
				{
					previousDelimiter = true ;
					str = null ;
				}
				else
				{
					previousDelimiter = false ;
				}
				
			}
		}
		else
			previousDelimiter = false ;
		
		return str ; 
	}
	
	public MyStringTokenizer(String text , String delimiter )
	{
		this.text = text ;
		this.delimiter = delimiter ;

		// A trailing delimiter gets a second one so the empty last value is produced, e.g. "a,"
		// yields "a" then null.
		if(this.text.endsWith(delimiter))
		{
			this.text = this.text + this.delimiter;
		}
		tokenizer = new StringTokenizer(this.text,this.delimiter, true);
	}
	
	public boolean hasMoreTokens()
	{
		return tokenizer.hasMoreTokens() ;
	}
}
