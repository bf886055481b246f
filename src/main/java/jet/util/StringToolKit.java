/*
 * String helpers for column setup and text handling. parse and parseString pair a comma list of
 * column names with a comma list of widths in inches. The other methods join arrays with a
 * separator, replace literal substrings and split on a separator. Before tokenizing, the parsers
 * swap "\," for a lone backslash and swap backslashes back to commas afterwards, which relies on
 * replaceAll matching literally. Every method is static and synchronized on the class, so calls
 * from different threads run one at a time.
 */
package jet.util;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;

public class StringToolKit {
    /**
     * Indexes into the two-element array that parse returns.
     */
    public static final int NAME  = 0;
    public static final int WIDTH = 1;
    /**
     * Splits comma separated column names ("\," escapes a comma) and widths in inches
     * into a vector of upper-cased names and a vector of widths in units.
     */
    public static Vector[] parse(String dvColNames, String dvWidth ) {
        Vector[] fields = new Vector[2];
        fields[NAME] = new Vector();
        fields[WIDTH] = new Vector();
        Vector names = new Vector();
        Vector widths = new Vector();
        // Escaped commas are hidden as a lone backslash so the tokenizer does not split on them;
        // a\,b,c becomes a\b,c.
        String toSplit = StringToolKit.replaceAll(dvColNames, "\\,", "\\");
        MyStringTokenizer tokenizer = new MyStringTokenizer(toSplit, ",");
        String token = "";
        while ( tokenizer.hasMoreTokens() ) {
            token  = tokenizer.nextToken();
            // Blank tokens are kept as empty names so that each name stays aligned by position
            // with its width.
            if (token != null && token.trim().length() > 0) {
                token = StringToolKit.replaceAll(token, "\\", ",").trim();
            }
            else {
                token = "";
            }
            names.add( token.toUpperCase() );
        }
        
        tokenizer = new MyStringTokenizer(dvWidth, ",");
        token = null;
        int width  = -1;
        while ( tokenizer.hasMoreTokens() ) {
            token = tokenizer.nextToken();
            if (token != null && token.trim().length() > 0) {
                // Non-blank widths are read as inches and converted with Unit.convertInchToUnit,
                // and blanks are stored as -1. A token that is not a number throws
                // NumberFormatException out of parse.
                width = Unit.convertInchToUnit( new Double(token) );
            }
            else {
                width = -1;
            }
            widths.add( new Integer(width) );
        }
        token = null;
        width = -1;
        // Only non-blank names are kept. A name with no width at its position gets -1 from the
        // caught out-of-range lookup, so names A,B with widths 1.5 give A the converted 1.5 inches
        // and B -1.
        for (int i = 0; i < names.size(); i++) {
            token = (String)names.elementAt(i);
            if (token.trim().length() > 0) {
                try{
                    width =((Integer)widths.elementAt(i)).intValue();
                }
                catch(Exception e){
                    width = -1;
                }
                fields[NAME].add( token );
                fields[WIDTH].add( new Integer(width) );
            }
        }
        return fields;
    }
    /**
     * Same as parse, but maps each upper-cased column name to its width in units.
     */
    public static Hashtable parseString(String dvColNames, String dvWidth) {
        Hashtable fields = new Hashtable();
        Vector names = new Vector();
        Vector widths = new Vector();
        String toSplit = StringToolKit.replaceAll(dvColNames, "\\,", "\\");
        MyStringTokenizer tokenizer = new MyStringTokenizer(toSplit, ",");
        String token = "";
        while ( tokenizer.hasMoreTokens() ) {
            token  = tokenizer.nextToken();
            if (token != null && token.trim().length() > 0) {
                token = StringToolKit.replaceAll(token, "\\", ",").trim();
            }
            else {
                token = "";
            }
            names.add( token.toUpperCase() );
        }
        
        tokenizer = new MyStringTokenizer(dvWidth, ",");
        token = null;
        int width  = -1;
        while ( tokenizer.hasMoreTokens() ) {
            token = tokenizer.nextToken();
            if (token != null && token.trim().length() > 0) {
                width = Unit.convertInchToUnit( new Double(token) );
            }
            else {
                width = -1;
            }
            widths.add( new Integer(width) );
        }
        token = null;
        width = -1;
        for (int i = 0; i < names.size(); i++) {
            token = (String)names.elementAt(i);
            if (token.trim().length() > 0) {
                try{
                    width =((Integer)widths.elementAt(i)).intValue();
                }
                catch(Exception e){
                    width = -1;
                }
                // A name repeated in the list overwrites its earlier entry, so only its last width
                // remains.
                fields.put( token , new Integer(width) );
            }
        }
        return fields;
    }
     /**
      * Puts the separator only between elements, so {a,b} with ',' gives a,b; an empty array gives
      * the empty string.
      */
     public synchronized static String CombineString(String[] sList, char cSeparator) {
        int iCount;
        if( (iCount = sList.length) == 0)
            return "";

        StringBuffer buf = new StringBuffer();
        buf.append(sList[0]);
        for(int i = 1; i < iCount; i++) {
            buf.append(cSeparator);
            buf.append(sList[i]);
        }

        return buf.toString();
    }

    /**
     * Same joining for ints, each appended in decimal.
     */
    public synchronized static String CombineString(int[] iList, char cSeparator) {
        int iCount;
        if( (iCount = iList.length) == 0)
            return "";

        StringBuffer buf = new StringBuffer();
        buf.append(iList[0]);
        for(int i =  1; i < iCount; i++) {
            buf.append(cSeparator);
            buf.append(iList[i]);
        }

        return buf.toString();
    }

    /**
     * Same joining, with a separator that may be several characters.
     */
    public synchronized static String CombineString(String[] sList, String cSeparator) {
        int iCount;
        if( (iCount = sList.length) == 0)
            return "";

        StringBuffer buf = new StringBuffer();
        buf.append(sList[0]);
        for(int i = 1; i < iCount; i++) {
            buf.append(cSeparator);
            buf.append(sList[i]);
        }

        return buf.toString();
    }

    public synchronized static String CombineString(int[] iList, String cSeparator) {
        int iCount;
        if( (iCount = iList.length) == 0)
            return "";

        StringBuffer buf = new StringBuffer();
        buf.append(iList[0]);
        for(int i =  1; i < iCount; i++) {
            buf.append(cSeparator);
            buf.append(iList[i]);
        }

        return buf.toString();
    }  
    /**
     * Matching is literal, not a regular expression. At each position regexOld is compared
     * character by character, and on a full match regexNew is appended and the match skipped.
     * Matches therefore never overlap: aaa with aa and b gives ba. An empty regexOld leaves tf
     * false, so the text is returned unchanged.
     */
    public synchronized static String replaceAll(String regex, String regexOld, String regexNew) {
        int i  = 0, j  = 0;
        char[] ch = regex.toCharArray();
        int y  = 0, z  = 0, zz  = 0;
        char[] ch2 = regexOld.toCharArray();
        StringBuffer sb= new StringBuffer();
        boolean tf = false;
        z = ch.length;
        zz = ch2.length;
        for(i = 0; i <z; i++) {
                y = i;
                for(j = 0; j < zz; j++) {
                        if(y < z && ch[y] == ch2[j]) {
                                tf = true;
                        y++;
                        }
                        else {
                                tf = false;
                                break;
                        }
                }

                if(tf) {
                        sb.append(regexNew);
                        i += zz-1;
                }
                else {
                        sb.append(ch[i]);
                }
        }
        return sb.toString();
    }
    /**
     * First counts separators to size the array at count plus one, then cuts between them, so
     * empty fields are kept. a,,b gives a, empty and b, and an empty source gives one empty
     * string.
     */
    public synchronized static String[] splitString(String sSource, char cSeparator) {
        int curpos = -1;
        int iCount = 0;
        while( (curpos = sSource.indexOf(cSeparator, curpos + 1)) != -1)
            iCount++;
        iCount++;
        String[] ret = new String[iCount];
        int i = 0;
        curpos = -1;
        int lastpos = -1;
        do {
            if((curpos = sSource.indexOf(cSeparator, curpos + 1)) == -1)
                curpos = sSource.length();
            ret[i] = sSource.substring(lastpos + 1, curpos);
            lastpos = curpos;
            i++;
        } while(i < iCount);
        return ret;
    }
    
    public synchronized static String[] splitString(String sSource, String cSeparator) {
        int separatorLength = cSeparator.length();
        // Starting at minus the separator length makes both the first search and the first piece
        // begin at 0; a::b split on :: gives a and b.
        int curpos = -separatorLength;
        int iCount = 0;
        while( (curpos = sSource.indexOf(cSeparator, curpos + separatorLength)) != -1)
            iCount++;
        iCount++;
        String[] ret = new String[iCount];
        int i = 0;
        curpos = -separatorLength;
        int lastpos = -separatorLength;
        do {
            if((curpos = sSource.indexOf(cSeparator, curpos + separatorLength)) == -1)
                curpos = sSource.length();
            ret[i] = sSource.substring(lastpos + separatorLength, curpos);
            lastpos = curpos;
            i++;
        } while(i < iCount); 
        return ret;
    }
}
