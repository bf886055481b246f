package jet.server.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.ExProperties;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * This class add the sort to the ExProperties. 
 */
public class SortExProperties extends ExProperties 
		implements SortCompareInterface
{
	public SortExProperties()
	{
		super();
	}

	public SortExProperties( Properties defaults )
	{
		super( defaults );
	}

	/**
	 * Returns null if any key is not a String or the sort throws; saveTo then writes only the
	 * header and a blank line.
	 */
	private Vector sort( Enumeration keys )
	{
		Vector sortedKeys = new Vector();
		Object obj;
		try
		{
			while ( keys.hasMoreElements() )
			{
				obj = keys.nextElement();
				sortedKeys.addElement( (String) obj );
			}
			MiniSort.sort( sortedKeys, this );
			return sortedKeys;
		}
		catch ( Exception e )
		{
			return null;
		}
	}

    	/**
     	 * Save current content of this KeyValue to the specified stream.
         * NOTE: this method can handle multi-byte Characters correctly for URL.
     	 */
	protected void saveTo( OutputStream fos, String header )
	{
		try
		{
			String key, value;
      
			PrintWriter bw;
			
			// Without a URL encoding, ISO-8859-1 is used, the charset Properties files are read
			// with.
			if (CSUtil.getUrlEncoding() != null)
			{
				bw = new PrintWriter( new OutputStreamWriter( fos, CSUtil.getUrlEncoding()));
			}
			else
			{
				bw = new PrintWriter( new OutputStreamWriter( fos, "8859_1" ));
			}

			Enumeration allKeys = keys();
			if ( header!=null && header.length() != 0 )
			{
				writeLine( bw, "# " + header );
			}
			Vector sortedKeys = sort( allKeys );
			if ( sortedKeys != null )
			{
				// add the properties that would be written out
				for ( int i = 0; i < sortedKeys.size(); i++ ) 
				{
					key = (String)sortedKeys.elementAt( i );
					// Every value must be a non-null String; anything else throws past the catch
					// below.
					value = (String)get(key);
					// On load a trailing backslash continues the line, so a space is appended to
					// keep the next key separate.
					if(value.endsWith("\\"))
					{
					value = value + " ";
					}
					writeLine( bw, key + "=" + value);
				}
			}

			writeLine( bw, "");
			bw.close();
		}
		catch ( UnsupportedEncodingException e )
		{
			//probably not possible
		}
	}

	public boolean isLessOrEqual ( Object obj1, Object obj2 )
	{
		return false;
	}

	/**
	 * True only for two Strings where the second sorts after the first ignoring case; pairs with a
	 * non-String never swap.
	 */
	public boolean isExchangeSortOrder( Object obj1, Object obj2 )
	{
		if ( obj1 instanceof String && obj2 instanceof String )
		{
			String s1 = (String) obj1;	
			String s2 = (String) obj2;
			if ( CSUtil.compareIgnoreCase( s2, s1 ) > 0 )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public boolean isLargerOrEqual ( Object obj1, Object obj2 )
	{
		return false;
	}

	/** 
	 * Backup the original key value file and then create 
	 * a new file and save the content to it. If backup can't 
	 * be made, raw file is overwrite. 
	 * @param fullPath full path to write the file to 
	 * @exception IOException 
	 */ 
	protected void backUpAndSave( String fullPath , String header ) 
		throws IOException 
	{ 
		File raw = new File( fullPath ); 
		File bak = new File( fullPath + ".bak" );
		
		// Any old backup is dropped and the current file becomes the new backup. If the rename
		// fails, no backup exists and the file is overwritten directly.
		if ( raw.exists() ) 
		{ 
			bak.delete(); 
			raw.renameTo( bak ); 
			bak = new File( fullPath + ".bak" );
		} 
		
		if ( bak.exists() == false ) 
		{ 
			OutputStream out = new BufferedOutputStream( new FileOutputStream( fullPath ) );
			saveTo( out, header ); 
			out.close(); 
		} 
		else 
		{ 
			saveTo( new FileOutputStream( fullPath ), header );  
		} 
	}

}
