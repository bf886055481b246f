package jet.server.util;

import java.util.StringTokenizer;
import java.util.Vector;

public class TypeUtil
{
    // Array of ASCII numerical values for decimal digits 0-9
    private final static byte [] DIGITS =  
        {'0', '1', '2', '3', '4', '5', 
         '6', '7', '8', '9' };

	/** 
		 * Generate a String array from a String delmited by certain char.
		 * @return String []
		 */
	public static String[] stringToArray(String str, String delimethers) 
	{
		if (str == null)
		   return null; 
		   
		if (delimethers == null)
		{
   		   delimethers = " ";	
		}
		StringTokenizer st = new StringTokenizer(str, delimethers);
		// The tokens are counted first so the array is exact, and a null delimiter set means a
		// single space.
		String[] accessPermission = new String[st.countTokens()];
		int index = 0;
		while (st.hasMoreTokens())
		{
			accessPermission[index++] =  st.nextToken().trim();
		}
		return accessPermission;
	}

	/**
		* Computes a hash code of the string (seed 1, multiplier 37).
		*/
	public static int hashCode( String s )
	{
		int h = 1;
		int len = s.length();
		for ( int i=0; i < len; i++ )
		{
			// Overflow wraps silently. For "ab": (1*37+97)*37+98 = 5056.
			h = h*37 + (int)(s.charAt( i ));
		}
		return h;
	}

        public static String arrayToString(String a[], String sep) {
            StringBuffer result = new StringBuffer(100);
            // Stringbuffer is more efficient for many concatanations
    
            String currentSep = "";
    
            for(int i = 0; i < a.length; i++){
                result.append(currentSep);
                result.append(a[i]);
                currentSep = sep;
            }    
            return result.toString();    
        }
        
         /**
          * Only the superclass chain is walked, not interfaces; childClass must not be null.
          */
         public static boolean isSubclassOf(Class childClass, Class superClass)
        {
            if (childClass == superClass)
            	return true;
            Class parent = childClass.getSuperclass();
            while(parent != null && parent != superClass) 
            	parent = parent.getSuperclass();
            if(parent == null) {
            	return false;
            } else {
            	return true;
            }
        }	
		public static String truncateFloat(float val, int place)
		{
			double mul = Math.pow(10, place);
			// With val 3.14159 and place 2, round(314.159) = 314, giving 3.14.
			double newVal = (Math.round(val * mul) / mul); //float with limit of decimal places
			return Float.toString((float)newVal);
		}
		
		/**
		 * Writes the decimal digits of an int into the buffer and
		 * returns the number of bytes written.
		 */
		public static int intGetBytes(int val, byte buf[], int offset)
		{
			// This is the largest power of ten in int range; buf needs up to 11 bytes from offset
			// (sign plus ten digits).
			int maxPlace = 1000000000;
			if ( val == 0 )
			{
				buf[offset] = DIGITS[0];
				return 1;
			}
			
			int start = offset;
			if ( val < 0 )
			{
				// MIN_VALUE has no positive int counterpart; Math.abs would return it still
				// negative.
				if ( val == Integer.MIN_VALUE ) 
				{
					throw new IllegalArgumentException("cannot convert Integer.MIN_VALUE");
				}
				buf[offset++] = '-';
				val = Math.abs( val );
			}
			
			boolean writeDigit = false;
			for ( int place = maxPlace; place > 0; place /= 10 )
			{
				int digit = val / place; // current digit
				// Leading zeros are skipped. -305 writes '-', '3', '0', '5' and returns 4.
				if ( digit != 0 || writeDigit ) // not left padding
				{
					writeDigit = true;
					buf[offset++] = DIGITS[digit];
				}
				// go to next place
				val %= place;
			}
			return offset - start;
		}
		
		/**
		 * returns wrapped lines according the width w. If line contains any special
		 * break char (e.g. '\n'),  the line will wrap at where the 
		 * break character occurs.
		 * 
		 * @param	s		the original string.
		 * @param	width	the width to wrap to
		 * @return	the list of wrapped strings
		 */
		public static String[] wordWrap(String s, int width)
		{
			int w = width;	// width
			int pos = 0;	// position in s
			int lastpos = 0; // last line break
			int len = s.length();	// length of s
			int charsLeft = len;
 			String word; // current line

			Vector lines = new Vector();
 
			int newlinepos = s.indexOf( "\n" );

			while ( charsLeft > w || newlinepos != -1 )
			{
				// A newline is used only if it lies inside the current window; otherwise the break
				// is the last space within the width.
				if ( newlinepos == -1 || newlinepos <= lastpos || newlinepos > lastpos + w )
				{
					pos = s.lastIndexOf( " ", lastpos + w );
				}
				else
				{
					pos = newlinepos;
				}
					
				// no break point found: break the line at the width
				boolean keepSpace = true;
				if ( pos == -1 || pos <= lastpos )
				{
					// With no space or newline, the line is cut hard at w-1 chars. "abcdefghij" at
					// width 5 gives "abcd", "efgh", "ij".
					pos = lastpos + w - 1;
					keepSpace = false;
					if ( pos > len )
					{
						break;
					}
				}

				word = s.substring( lastpos, pos );
				lines.addElement( word );

				charsLeft -= word.length();
				if ( keepSpace )
				{
					// Skip the space or newline at the break so it starts no line.
					pos++;	// remove the space
					charsLeft--;
				}
				lastpos = pos;
				keepSpace = true;

				newlinepos = s.indexOf( "\n" , pos );
			}
			// the rest of the string is the last line
			lines.addElement( s.substring( pos ) );
			String[] linesArray = new String[ lines.size() ];
			lines.copyInto( linesArray );
			
			return linesArray;
		}

		/**
		 * add thousand separator  ','  and return string as float 
		 * @return the string truncated to no decimal place and 
		 * with ',' added where necessary.
		 */
		public static String addCommas(float val)
		{
			// The value is rounded to a whole number first: 1234.6f gives "1235", then "1,235".
			String str = Long.toString(Math.round((double) val));
			return addCommas(str);
		}
		
		public static String addCommas(String strVal)
		{
			String decPart  = "";						
			int pos  = strVal.lastIndexOf(".");
			String wholePart = strVal;
			
			if (pos >= 0)
			{
				decPart  = strVal.substring(pos);
				wholePart = strVal.substring(0, pos);	
			} 
			int len = wholePart.length();
			StringBuffer newString = new StringBuffer();
			if (len > 3)
			{
				// The leading group holds len%3 digits, e.g. "1234567" gives "1", ",234", ",567".
				// A lone "-" gets no comma, so "-123456" gives "-123,456".
				int partLength = len%3;
				newString.append(wholePart.substring(0, partLength));
				for(int i = partLength; i < len; i += 3)
				{
					if (newString.length() > 0 && !"-".equals(newString.toString()))
					{
						newString.append(",");
					}
					newString.append(wholePart.substring(i, i+3));
				}	
			}
             else
             {
            	newString.append(wholePart);
             } 
			newString.append(decPart);
			return newString.toString();		
		}
}
