package jet.util;

import java.util.Hashtable;

public class UpdLFString
{

    String sourceText;
    static Hashtable cache = new Hashtable();


    public static String getUpdString(String s)
    {
        String s1 = (String)cache.get(s);
        if(s1 != null)
            return s1;
        if(s == null || s.length() < 2)
        {
            cache.put(s, s);
            return s;
        }
        int i = s.indexOf("LF");
        if(i < 0)
        {
            cache.put(s, s);
            return s;
        }
        int j = 0;
        StringBuffer stringbuffer = new StringBuffer(20);
        for(; i >= 0; i = s.indexOf("LF", j))
        {
            stringbuffer.append(s.substring(j, i)).append("\n");
            j = i + 2;
        }

        stringbuffer.append(s.substring(j));
        String s2 = stringbuffer.toString();
        cache.put(s, s2);
        return s2;
    }

    public UpdLFString()
    {
        sourceText = null;
    }
}
