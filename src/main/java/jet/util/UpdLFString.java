/*
 * Replaces each "LF" in a string with a newline and keeps every input with its result in a static
 * table shared by all instances, so a repeated input skips the scan; entries are never removed.
 */
package jet.util;

import java.util.Hashtable;

public class UpdLFString
{

    String sourceText;
    static Hashtable cache = new Hashtable();


    public static String getUpdString(String text)
    {
        String cached = (String)cache.get(text);
        if(cached != null)
            return cached;
        if(text == null || text.length() < 2)
        {
            cache.put(text, text);
            return text;
        }
        int lf = text.indexOf("LF");
        if(lf < 0)
        {
            cache.put(text, text);
            return text;
        }
        int start = 0;
        StringBuffer stringbuffer = new StringBuffer(20);
        // Copies the text between matches and resumes two characters later, so "aLFb" gives a,
        // newline, b and "LFLF" gives two newlines.
        for(; lf >= 0; lf = text.indexOf("LF", start))
        {
            stringbuffer.append(text.substring(start, lf)).append("\n");
            start = lf + 2;
        }

        stringbuffer.append(text.substring(start));
        String updated = stringbuffer.toString();
        cache.put(text, updated);
        return updated;
    }

    public UpdLFString()
    {
        sourceText = null;
    }
}
