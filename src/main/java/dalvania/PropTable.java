/*
 * Loads one table's entries from a localized string file and serves them as texts and rectangles.
 * loadTable reads the contiguous block of lines whose keys start with the table id plus '_', and
 * strips that prefix from each key. getValue and getRectangle then look keys up in the resulting
 * Hashtable. They log missing or malformed entries when debug logging is on and fall back to an
 * empty string or zero fields. unescape turns the two-character sequences backslash-n and
 * backslash-t into real control characters.
 */
package dalvania;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.JResource;
import jet.Resource;
import jet.log.JRLogger;

/** Loading the PropertyResourceTable. */
class PropTable
{
    private static JRLogger _logger = (JRLogger) JRLogger.getLogger(PropTable.class.getName()); // $JL-LOGGER$
    //---------------------------------------------------------------------
    static String getValue(String name, Hashtable propTable)
    {
        String value=(String)propTable.get(name);
        if(_logger.isDebugEnabled() && value == null)
            _logger.error( JResource.getDebugMsg("guistream5", name));
        // A missing key yields an empty string rather than null. Unescaping runs only when a
        // literal backslash-t or backslash-n is present in the value.
        if (value == null)
            value = "";
        else if(value.indexOf("\\t")!=-1 || value.indexOf("\\n")!=-1)
        {
            value=unescape(value);
        }
        return value;
    }
    //---------------------------------------------------------------------
    private static Hashtable readEntries(String tableId, InputStream localeIs) throws IOException
    {
        Hashtable propTable = new Hashtable();

        InputStream localizedIs = localeIs;
        BufferedReader reader = new BufferedReader(new InputStreamReader(localizedIs, Resource.ENCONDING));
        String line;

        boolean startReadFlag = false;
        int i;
        int tableIdLength = tableId.length();
        // Each line with the prefix is split at the first '='; with prefix "Dlg_", the line
        // "Dlg_title=Hello" stores key "title" with value "Hello". Lines before the block are
        // skipped, and the loop stops at the first non-matching line after a match, so a table's
        // lines must be contiguous.
        while (null != (line=reader.readLine()))
        {
            if (line.startsWith(tableId))
            {
                i = line.indexOf('=');
                propTable.put(line.substring(tableIdLength, i),line.substring(i+1));
                startReadFlag = true;
            }
            else if (startReadFlag)
                break;// All records to be loaded have been loaded.
        }
        if (!localizedIs.equals(localeIs))
            localizedIs.close();
        return propTable;
    }
    //---------------------------------------------------------------------
    static Hashtable loadTable(String tableId, InputStream localeIs)
	{
        Hashtable propTable=null;
		try
        {
            propTable = readEntries(tableId+'_', localeIs);
            // An empty result becomes null, which the caller reports as a missing table. The
            // stream is closed here only when reading succeeds; an IOException is rethrown as a
            // GUIError.
            propTable = (propTable.size()>0)?propTable:null;
            localeIs.close();
        }
        catch(IOException e)
        {
            throw new GUIError(e.getMessage());
        }
        return propTable;
	}
    //---------------------------------------------------------------------
    /** Replaces the escapes \n and \t with their control characters. */
    static String unescape(String src)
    {
        StringBuffer tmp = new StringBuffer();
        int pos = 0;

        // Each pass copies the text before the backslash and handles the escape, then continues on
        // the rest of the string with pos reset to 0. Example: the four characters a, backslash,
        // n, b give a, newline, b.
        while((pos = src.indexOf('\\',pos)) != -1)
        {
            tmp.append(src.substring(0, pos));
            switch(src.charAt(++pos))
            {
                case 'n':
                    tmp.append('\n');
                    pos++;
                    break;
                case 't':
                    tmp.append('\t');
                    pos++;
                    break;
                // Any other character after a backslash is kept: the backslash is appended and pos
                // stays on that character, so it remains in src.
                default:
                    tmp.append('\\');
                    break;
            }
            src = src.substring(pos);
            pos = 0;
        }
        tmp.append(src);
        return tmp.toString();
    }
    //---------------------------------------------------------------------
    static Rectangle getRectangle(String name, Hashtable propTable)
    {
        Rectangle rect = new Rectangle();
        String str=(String)propTable.get(name);
        if(str==null)
        {
            if(_logger.isDebugEnabled() && str == null)
                _logger.error(JResource.getDebugMsg("guistream5", name));
            return rect;
        }
        StringTokenizer token = new StringTokenizer(str,",");
        int i = 0, res[] = new int[4];
        boolean numberFormatCorrect = true;
        // At most four tokens are read, and any extra ones are ignored.
        while(token.hasMoreTokens() && i<4)
        {
            try
            {
                // i advances before the parse, so a token that fails to parse still takes its
                // slot, which stays 0.
                res[i++] = Integer.parseInt(token.nextToken());
            }
            catch(NumberFormatException nfe)
            {
                numberFormatCorrect = false;
            }
        }
        if(i!=4)// expects Rectangle String as "x,y,width,height"
            numberFormatCorrect = false;
        if(_logger.isDebugEnabled() && !numberFormatCorrect)
            _logger.error( JResource.getDebugMsg("guistream6", name));
        // The rectangle is built even from a malformed string, with unfilled fields left at 0, so
        // "5,6" gives x=5, y=6, width=0, height=0.
        return new Rectangle(res[0], res[1], res[2], res[3]);
    }
}
