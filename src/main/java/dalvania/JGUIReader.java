/*
 * Loads a dialog from a binary dialog stream together with a localized string table, and indexes a
 * string-table file by key prefix. The static Reader method first loads the entries for one table
 * id through PropTable. It then passes them with the dialog stream to Reader.readDialog, and turns
 * any missing input or failed step into a GUIError. speedUp scans a table file once and records,
 * for each prefix before '_', the byte offset where its lines begin. readLineWithEnd supplies
 * those lines with their terminators, so every byte is counted.
 */
package dalvania;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import jet.JResource;
import jet.Resource;
import jet.log.JRLogger;

/*
Reads a dialog file (*.jdl) together with its string table.
*/
public class JGUIReader
{
    /**
     * Shared logger; speedUp reports read failures through it at error level.
     */
    private static JRLogger _logger = (JRLogger) JRLogger.getLogger(JGUIReader.class.getName()); // $JL-LOGGER$
    /**
     * File extension of dialog files.
     */
    public static final String FILEEXT = ".jdl";
    /**
        Default path of dialog resources.
    */
    public static final String DEF_FILEPATH = "resource/dialog/";

    //---------------------------------------------------------------------
    /**
        Read a GUI stream and the String Table, store in Hashtable.
    */
    public static JGUIReg Reader(InputStream JDL, InputStream localeIs, String tableId, Container root)
    {
        JGUIReg comp = null;
        String errMsg = null;
        // Both streams are required, and the table is loaded before the dialog because readDialog
        // receives it. An empty or absent table section makes loadTable return null, and then the
        // dialog is not read at all.
        if(JDL != null && localeIs != null) {
            Hashtable propTable = PropTable.loadTable(tableId,localeIs);
            if(propTable != null)
            {
                comp = Reader.readDialog(JDL, root, propTable);
            }
            else
            {
                errMsg = JResource.getDebugMsg("guistream0", tableId);
            }
        }
        else
        {
            // If both streams are null, the second check overwrites the message, so only the
            // missing-table text is reported.
            if(JDL == null)
            {
                errMsg = JResource.getDebugMsg("guistream1");
            }
            if(localeIs == null)
            {
                errMsg = JResource.getDebugMsg("guistream2");
            }
        }
        // Any path that produced no dialog ends here, with the common prefix followed by the
        // specific message if one was set, otherwise the generic one. Failures inside loadTable or
        // readDialog already arrive as GUIError before this point.
        if(comp == null)
        {
            throw new GUIError( JResource.getDebugMsg("guistream3") +
                  (errMsg != null?errMsg:JResource.getDebugMsg("guistream4")));
        }
        return comp;
    }

    //---------------------------------------------------------------------
    /**
        Speed up the reading process. Return a Hashtable that maps each key prefix
        (the text before '_') to the byte offset of its first line.
    */
    public static Hashtable speedUp(URL is)
    {
        // Stays null when the stream cannot be opened, and is reset to null when reading fails.
        Hashtable speedUp = null;
        try
        {
            InputStream localeIs = is.openStream();
            if(localeIs != null)
            {
                speedUp = new Hashtable();

                BufferedReader reader = new BufferedReader(new InputStreamReader(localeIs, Resource.ENCONDING));
                String line, rawLine;
                // Running byte offset of the start of the current line.
                long lastEnd = 0;
                // Prefix of the last counted line. An entry is written only when the prefix
                // changes, so each run of lines sharing a prefix is recorded at its first line. If
                // a prefix recurs after a different one, the later run's offset replaces the
                // earlier one.
                String lastCh = "";
                while(null != (rawLine=readLineWithEnd(reader)))
                {
                    // Terminators are stripped only to inspect the line; rawLine keeps them for
                    // the byte count below.
                    int n = rawLine.length();
                    while(n>0 && (rawLine.charAt(n-1)=='\n' || rawLine.charAt(n-1)=='\r'))
                        n--;
                    line = rawLine.substring(0, n);
                    // Blank lines and lines starting with '#' add no entry, but their bytes still
                    // advance lastEnd.
                    if(line.length()>0 && line.charAt(0) != '#')
                    {
                        int equIndex = line.indexOf('_');
                        // Lines with no '_' or with '_' as the first character are ignored.
                        if(equIndex>0)
                        {
                            String ch = line.substring(0, equIndex);
                            if(!ch.equals(lastCh))
                            {
                                lastCh = ch;
                                speedUp.put(lastCh, new Long(lastEnd));
                            }
                        }
                    }
                    // Bytes are counted in the reader's charset with the line's own terminator,
                    // so offsets match the file. Example: "A_x=1", "A_y=2",
                    // "B_z=3" with "\n" give A=0, B=12.
                    lastEnd += rawLine.getBytes(Resource.ENCONDING).length;
                }
                return speedUp;
            }
        }
        catch(IOException e)
        {
            // The error is logged only when error logging is enabled; the caller receives null
            // either way.
            if(_logger.isErrorEnabled())
                _logger.error("", e); // $JL-EXC$
            speedUp = null;
        }
        return speedUp;
    }

    /**
     * Reads one line including its terminator, accepting \n, \r\n or a lone \r, so the caller can
     * count exact bytes. Returns null only at end of stream with nothing read; a final line
     * without a terminator is returned as it is.
     */
    private static String readLineWithEnd(BufferedReader reader) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        int c;
        while((c = reader.read()) != -1)
        {
            sb.append((char) c);
            if(c == '\n')
                break;
            if(c == '\r')
            {
                // Peeks one character; mark(1) lets reset put it back when the \r is not followed
                // by \n.
                reader.mark(1);
                if(reader.read() == '\n')
                    sb.append('\n');
                else
                    reader.reset();
                break;
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }
}
