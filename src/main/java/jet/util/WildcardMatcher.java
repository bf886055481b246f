package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

// Referenced classes of package jet.util:
//            IntStack

public class WildcardMatcher
    implements FilenameFilter
{

    private Vector patterns;
    private boolean caseSensitive;
    public static final int ListFile = 2;
    public static final int ListDir = 4;
    private int style;

    public WildcardMatcher()
    {
        patterns = new Vector();
        caseSensitive = false;
        style = 6;
    }

    public WildcardMatcher(String s, boolean flag, int i)
    {
        patterns = new Vector();
        caseSensitive = false;
        style = 6;
        setNameFilter(s);
        setCaseSensitive(flag);
        setStyle(i);
    }

    public WildcardMatcher(String s, boolean flag)
    {
        this(s, flag, 6);
    }

    public void setStyle(int i)
    {
        style = i;
    }

    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    public boolean accept(File file, String s)
    {
        for(int i = 0; i < patterns.size(); i++)
            if(matchWildcard(s, (String)patterns.elementAt(i), !caseSensitive))
            {
                if((style & 4) == 0 && (new File(file, s)).isDirectory())
                    return false;
                if((style & 2) == 0 && !(new File(file, s)).isDirectory())
                    return false;
                return true;
            }

        return false;
    }

    public static boolean matchWildcard(String s, String s1, boolean flag)
    {
        IntStack intstack = null;
        IntStack intstack1 = null;
        int i = s.length();
        int j = s1.length();
        if(flag)
        {
            s = s.toUpperCase();
            s1 = s1.toUpperCase();
        }
        int k = 0;
        int i1 = 0;
label0:
        while(true)
        {
            if(k == i)
            {
                for(int j1 = i1; j1 < j; j1++)
                    if(s1.charAt(j1) != '*')
                        return false;

                return true;
            }
            if(i1 < j)
            {
                char c = s1.charAt(i1);
                if(c == '*')
                {
                    for(; ++i1 < j && s1.charAt(i1) == '*'; );
                    if(i1 == j)
                        return true;
                    if(intstack == null)
                    {
                        intstack = new IntStack();
                        intstack1 = new IntStack();
                    }
                    intstack.push(k);
                    intstack1.push(i1);
                    continue;
                }
                if(c == s.charAt(k) || c == '?')
                {
                    k++;
                    i1++;
                    continue;
                }
            }
            // backtrack to the last '*' and let it swallow one more character
            for(; intstack != null && intstack.size() != 0; intstack1.pop())
            {
                i1 = intstack1.peek();
                k = intstack.pop();
                if(++k < i)
                {
                    intstack.push(k);
                    continue label0;
                }
            }

            return false;
        }
    }

    public void setNameFilter(String s)
    {
        // the callers join their patterns with ";" (the path separator of Windows)
        String s1 = System.getProperty("path.separator") + ";";
        for(StringTokenizer stringtokenizer = new StringTokenizer(s, s1); stringtokenizer.hasMoreTokens();)
        {
            String s2 = stringtokenizer.nextToken();
            if(!s2.equals(""))
                patterns.addElement(s2);
        }

    }

    public String getNameFilter()
    {
        String s = System.getProperty("path.separator");
        String s1 = "";
        for(int i = 0; i < patterns.size(); i++)
        {
            if(i != 0)
                s1 += s;
            s1 += (String)patterns.elementAt(i);
        }

        return s1;
    }

    public static boolean isSimpleFileName(String s)
    {
        if(s.indexOf("*") == -1 && s.indexOf("?") == -1 && s.indexOf(System.getProperty("path.separator")) == -1)
            return true;
        return false;
    }

    public void setCaseSensitive(boolean flag)
    {
        caseSensitive = flag;
    }
}
