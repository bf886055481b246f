package jet.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * a subclass extending java.util.Properties, which has following feature
 * . all properties in store() are sorted, so if it store to a physical file, 
 *      lines of file are in order
 * . a value ending with "\" gets a trailing blank when stored
 * . a property line ending with "\" will be kept across lines
 * . add a blank line for end of file
 */
final class MyProperties extends Properties implements SortCompareInterface
{
	private String encoding;

	public MyProperties()
	{
		super();
		// The encoding is read once, when the object is built, and is used by both load and store;
		// it defaults to 8859_1.
		encoding = ServerEnvBuilder.servEnv.getProperty("jreport.url.encoding","8859_1");
	}

	//used to sort the keys through method "public boolean isExchangeSortOrder(Object first, Object last){}"
	private int compareIgnoreCase(String s,String t)
	{
		// Compares character by character, first in upper case and then in lower case. If one key
		// is a prefix of the other, the shorter key sorts first: "ab" against "ABC" returns -1.
		int ls = s.length();
		int lt = t.length();		
		int i=0,j=0;
		for( ;i<ls&& j<lt;i++,j++)
		{
			char ca = s.charAt(i);
			char cb = t.charAt(j);
			if(ca != cb)
			{
				char ca1 = Character.toUpperCase(ca);
				char cb1 = Character.toUpperCase(cb);
				if(ca1 != cb1)
				{
					ca1 = Character.toLowerCase(ca1);
					cb1 = Character.toLowerCase(cb1);
					if(ca1 != cb1)
						return ca1-cb1;
				}
			}
		}
		return ls-lt;		
    }
	
	/**
	 * Returns one logical line. A trailing "\" is dropped and the next line is appended after
	 * trimming, so "a=1\" followed by "  2" gives "a=12". Comment lines are never joined. At end
	 * of file the "\" is kept.
	 */
	private String addElement(LineNumberReader lnr) throws IOException
	{
		String str = lnr.readLine();
		if(str == null) return str;
		if(str.startsWith("#")) return str;

		while(str.endsWith("\\"))
		{
			String next = lnr.readLine();
			if(next == null) return str;
			str = new StringBuffer().append(str.substring(0,str.length()-1)).append( next.trim()).toString();
		}
		return str;
	}

	public  synchronized void store(OutputStream out, String header) throws IOException 
	{
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(out,encoding));
		if (header != null && header.length() != 0)
		    	pw.println(header);

		// If sorting throws, for example on a non-String key, only the header and the closing
		// blank line are written.
		Vector ks = sort(keys());
		if(ks != null)
		{
			for(int i=0;i<ks.size();i++)
			{
				String key = (String)ks.elementAt( i );
				String value = get( key ).toString();
				// The blank keeps load from treating a value that ends in "\" as a continuation
				// and joining the next entry onto it.
				if(value.endsWith("\\"))
					value = new StringBuffer().append(value).append(" ").toString();

				pw.println(new StringBuffer().append(key).append("=").append(value).toString());
			}
		}
		pw.println("");
		pw.close();
	}

	/**
	 * sort the properties
	 * 
	 * @param en   enumeration of all properties
	 * @return Vector          sorted properties represented using a Vector
	 */ 	
	private Vector sort(Enumeration en )
	{
		Vector v = new Vector();
		try
		{
			while(en.hasMoreElements())
				v.addElement( (String)en.nextElement());
			MiniSort.sort(v, this);
			return v;
		}catch ( Exception e )
		{
			return null;
		}
	}
	
	public  synchronized void load(InputStream in) throws IOException 
	{
		LineNumberReader lnr = new LineNumberReader(new BufferedReader(new InputStreamReader(in,encoding)));
		String str = null;
		String key = null;
		String value = null;

		while((str = addElement(lnr)) != null)
		{
			key = null;
			value = null;
			if(str.startsWith("#")) continue;
			// Splits at the first "=" only. The key and value are not trimmed, ":" is not a
			// separator, and lines without "=" are skipped.
			int i = str.indexOf("=");
			if(i == -1) continue;
			key = str.substring(0,i);
			value = str.substring(i+1,str.length());
			if(key != null && value != null)
				setProperty(key,value);
		}		
		// Closing the reader also closes the caller's stream, just as store closes its output
		// stream.
		lnr.close();		
	}


    /**
      * <strong>NOTE: the method has nothing to do</strong>
      *
      * @param leftArg Left value to be comared in the elements
      * @param rightArg Right value to be comared in the elements
      * @return boolean always false
      *
      **/
    public boolean isLessOrEqual(Object leftArg, Object rightArg)
    {
		return false;    
    }
    
    /**
      * For implements SortCompareInterface.This method is a call back method which will be invoked
      * by MiniSort constantly. The first parameter and the second parameter will be a part of the element
      * of vector. Descendant checks them to see if they need exchange
      *
      * @param leftArg first parameter to be checked
      * @param rightArg second parameter to be checked
      * @return boolean whether need to exchange them, result is true if rightArg is
      * larger than leftArg, ignoring case
      *
      **/
    public boolean isExchangeSortOrder(Object leftArg, Object rightArg)
    {
        if( leftArg instanceof String &&
            rightArg instanceof String)
        {
            String left = (String)leftArg;
            String right = (String)rightArg;
            
            // Returns true only when right is greater than left, ignoring case. Non-String
            // arguments are never exchanged.
            if(compareIgnoreCase(right,left) > 0)
                return true;
            else
                return false;
                
        }
        else
            return false;
    } 
    /**
      * <strong>NOTE: the method has nothing to do</strong>
      *
      * @param leftArg L value to be comared of the element
      * @param rightArg R value to be comared of the element
      * @return boolean always false
      *
      **/
    public boolean isLargerOrEqual( Object leftArg,Object rightArg)
    {
		return false;    
    }
    
}
