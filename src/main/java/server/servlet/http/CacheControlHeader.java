package server.servlet.http;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * Represents a CacheControl header.
**/
public class CacheControlHeader
{
   /**
    * Lower-cased directive name to a Vector of lower-cased String values, or to nullHeader for a
    * value-less directive.
    */
   private Hashtable directives;
   /**
    * toString tests this marker by reference, so only this field, never an equal string, marks a
    * value-less directive.
    */
   private String nullHeader = "XXX_NULL_HEADER";


   /**
    * Sets the Cache Control header to the given directive and with the specified value.
    * 
    * @param directive The directive to set
    * @param value The value to set this directive to.
   **/
   public void setIntDirective(String directive, int value)
   {
      // Stored as its decimal string, replacing any earlier values.
      setStringDirective(directive,String.valueOf(value));
   }


   /**
    * Returns the value of the specified directive as an Enumeration of String objects.
    *  
    * @param directive -- a String specifying the name of the directive
   **/
   public Enumeration getStringDirective (String directive)
   {
      // The lookup creates an empty entry as a side effect. Afterwards isDirectiveSet returns true
      // and toString prints the name.
      directive = directive.toLowerCase();
      Object obj = directives.get(directive);
      if (obj == null || !(obj instanceof Vector))
      {
         obj = new Vector(10);
         directives.put(directive,obj);
      }
      return ((Vector)obj).elements();
   }


   /**
    * Returns the value of the specified Cache Control header as an int. 
    *
    * @param directive -- a String specifying the name of the Cache Control header
    *
    * @return the first value of the directive as an integer, or 0 if it has none
    *
   **/
   public int getIntDirective(String directive)
   {
      directive = directive.toLowerCase();
      Object obj = directives.get(directive);
      // A value-less directive, an empty list or a non-numeric first value all read as 0.
      if (obj == null || !(obj instanceof Vector))
      {
         return 0;
      }
      else
      {
         if (((Vector)obj).size() < 1)
            return 0;
         String d = (String)((Vector)obj).elementAt(0);
         try
         {
            return Integer.parseInt(d);
         }
         catch (NumberFormatException e) {return 0;}
      }
   }


   /**
    *
    * Parses a header.
   **/
   public void parse (String buf)
   {
      // The header is turned into bytes with CSUtil's URL encoding, or ISO-8859-1 when none is
      // set. Only the first buf.length() bytes are scanned.
      int length = buf.length();
      byte b[] = new byte[length];
      byte translated[];
      try
      {
         if (CSUtil.getUrlEncoding() != null)
         { translated = buf.getBytes(CSUtil.getUrlEncoding()); }
         else
         { translated = buf.getBytes("8859_1"); }
      }
      catch (UnsupportedEncodingException e) {
         translated = buf.getBytes();
      }
      System.arraycopy(translated, 0, b, 0, length);
      boolean inQuotes = false; // If I'm in a quoted attribute.
      int buffStart = 0;
      // Iterate on the length of the header string...
      int     i;
      for (i=0;i<length;i++) {
      char c = (char) b[i];
         // A double quote toggles the quoted state. Commas and quoted bytes do not reset the
         // segment start.
         if (c == '"')
         {
            inQuotes = (inQuotes) ? false : true;
         }
         if (c != ',' || inQuotes)
         {
            if (i == length-1)
               parseDirective(b,buffStart,i+1);
            continue;
         }
         parseDirective(b,buffStart,i);
         buffStart = i+1;
      }
   }

   /** 
    *
    * True if directive has been set.
    * 
   **/
   public boolean isDirectiveSet(String directive)
   {
      directive = directive.toLowerCase();
      if (directives.get(directive) == null)
      {
         return false;
      }
      else
      {
         return true;
      }
   }


   /**
    *
    * Turns this CacheControlHeader into a string so that a 
    * response can send it to a client.
    *
    * @return the string value of this Cache Control Header
    *
   **/
   public String toString ()
   {
      // Directives are comma-joined in Hashtable order. A single numeric value is written bare, as
      // max-age=60. Other values are quoted and comma-joined, as private="a,b". Value-less or
      // empty directives are written as the name alone.
      Enumeration keys = directives.keys();
      StringBuffer ret = null;
      while (keys.hasMoreElements())
      {
         String key = (String) keys.nextElement();
         Object directive = directives.get(key);
         if (ret == null)
         {
            ret = new StringBuffer(key);
         }
         else
         {
            ret.append(","+key);
         }
         if  (directive == nullHeader || !(directive instanceof Vector))
         {
         }
         else
         {
            boolean first = true;
            Enumeration e = ((Vector)directive).elements();
            while (e.hasMoreElements())
            {
               String s = (String)e.nextElement();
               if (first)
               {
                  // break leaves first true, so no closing quote is added after a bare number.
                  if (((Vector)directive).size() == 1)
                  {
                     try
                     {
                        Integer.valueOf(s);
                        ret.append("="+s);
                        break;
                     }
                     catch (NumberFormatException nfe)
                     {
                     }
                  }
                  ret.append("=\""+s);
                  first = false;
               }
               else
                  ret.append(","+s);
            }
            if (!first)
               ret.append("\"");
         }
      }
      return (ret == null) ? "" : ret.toString();
   }


   /**
    * Creates a new, empty CacheControlHeader object. 
   **/
   public CacheControlHeader()
   {
      this(null);
   }


   /**
    * Creates a new CacheControlHeader object with the specified <code>String</code> contents.
    *
    * @param headers The contents of this CacheControlHeader.
   **/
   public CacheControlHeader(String headers)
   {
      directives = new Hashtable(10);
      if (headers != null)
         parse(headers);
   }


   /**
    *
    * Create and fill a directive.
    * Used by parse internally -- don't call directly
    *
   **/
   private void parseDirective (byte[] buff, int start, int end)
   {
      String name;
      int i;
      // Trim white space at beginning of buffer
      for  (i = start; i < end; i++) 
      {
         if (buff[i] == 32 || buff[i] == 9) 
            start = i + 1;
         else break;
      }
      // Find position of equals sign
      for (i = start; i < end; i++) 
      {
         if (buff[i] == '=' || buff[i] == ' ' || buff[i] == '\t')
         {
            break;
         }
      }
      // Decode name
      try
      {
         if (CSUtil.getUrlEncoding() != null)
         { name = new String(buff,start,i-start,CSUtil.getUrlEncoding()).toLowerCase(); }
         else
         { name = new String(buff,start,i-start,"8859_1").toLowerCase(); }
      }
      catch (UnsupportedEncodingException e) 
      { 
         name = new String(buff,start,i-start).toLowerCase(); 
      }
      Vector multi = new Vector(10);

      // If not at the end of the segment then collect the values
      if (i != end)
      {
         while (i < end)
         {
            // Trim white space before '=' sign or between comma or quotes or whatever
            for (; i < end; i++) 
            {
               if (buff[i] == 32 || buff[i] == 61 || buff[i] == 9 || buff[i] ==  ',' || buff[i] == '\"')
                  ;
               else break;
            }
            start=i;
            // Find the end of the value
            for (; i < end; i++)
            {
               if (buff[i] == 32 || buff[i] == 61 || buff[i] == 9 || buff[i] ==  ',' || buff[i] == '\"')
                  break;
            }
            if (start != i)
            {
               String tmp;
               // Decode next elem
               try
               {
                  if (CSUtil.getUrlEncoding() != null)
                  { tmp =  new String(buff,start,i-start,CSUtil.getUrlEncoding()).toLowerCase(); }
                  else
                  { tmp =  new String(buff,start,i-start,"8859_1").toLowerCase(); }
               }
               catch (UnsupportedEncodingException e)
               { 
                  tmp =  new String(buff,start,i-start).toLowerCase(); 
               }
               multi.addElement(tmp);
            }
         }
         // Both branches replace any earlier entry, so a repeated directive keeps only its last
         // values.
         directives.put(name,multi);
      }
      else
      {
        directives.put(name,multi);
      }
   }


   /**
    * Adds a directive with the given String name and String value.
    * Directives with the same name are cumulative.
    * The order in which directives with the same name
    * are added determines their retrieval order.
    *
    * @param directive -- a String specifying the name of the directive
    * @param value -- the directive to set
    *
   **/
   public void addStringDirective(String directive,String value)
   {
      directive = directive.toLowerCase();
      // Values are lower-cased like parsed ones.
      value = value.toLowerCase();
      Object obj = directives.get(directive);
      if (obj == null || !(obj instanceof Vector))
      {
         obj = new Vector(10);
         directives.put(directive,obj);
      }
      ((Vector)obj).addElement(value);
   }


   /**
    * Sets a directive with the given name.
    * A directive with this name appears as 'directive' in the header.
    * No value is given to the directive and it is assumed
    * to be a treated as a bit-wise on/off switch.
    * For example 'no-store'.
    *
    * @param directive -- a String specifying the name of the directive
    *
   **/
   public void setDirective(String directive)
   {
      directive = directive.toLowerCase();
      // Replaces any values with the marker. getIntDirective then returns 0, and
      // getStringDirective swaps the marker for an empty list.
      directives.put(directive,nullHeader);
   }

        
   /**
    * Sets a directive with the given String name and String value,
    * @param directive -- a String specifying the name of the directive
    * @param value -- the directive to set
    *
   **/
   public void setStringDirective(String directive,String value)
   {
      directive = directive.toLowerCase();
      value = value.toLowerCase();
      Vector v = new Vector(10);
      v.addElement(value);
      directives.put(directive,v);
   }
}
