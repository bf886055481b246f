/*
 * Filters file names against wildcard patterns where '*' matches any run of characters and '?' any
 * single one. setNameFilter fills the pattern list from a delimited string. accept, the
 * FilenameFilter hook, tries each pattern through matchWildcard and then applies the style bits.
 * Matching ignores case unless setCaseSensitive(true) was called.
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

public class WildcardMatcher
    implements FilenameFilter
{

    private Vector patterns;
    private boolean caseSensitive;
    /**
     * Style bits: ListFile admits non-directories and ListDir admits directories; the default 6
     * admits both.
     */
    public static final int ListFile = 2;
    public static final int ListDir = 4;
    private int style;

    public WildcardMatcher()
    {
        patterns = new Vector();
        caseSensitive = false;
        style = 6;
    }

    /**
     * The fields are set first because setNameFilter appends to patterns.
     */
    public WildcardMatcher(String nameFilter, boolean sensitive, int listStyle)
    {
        patterns = new Vector();
        caseSensitive = false;
        style = 6;
        setNameFilter(nameFilter);
        setCaseSensitive(sensitive);
        setStyle(listStyle);
    }

    public WildcardMatcher(String nameFilter, boolean sensitive)
    {
        this(nameFilter, sensitive, 6);
    }

    public void setStyle(int listStyle)
    {
        style = listStyle;
    }

    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    /**
     * Stops at the first matching pattern. A directory then passes only with ListDir set, and
     * anything else only with ListFile set.
     */
    public boolean accept(File file, String name)
    {
        for(int i = 0; i < patterns.size(); i++)
            if(matchWildcard(name, (String)patterns.elementAt(i), !caseSensitive))
            {
                if((style & ListDir) == 0 && (new File(file, name)).isDirectory())
                    return false;
                if((style & ListFile) == 0 && !(new File(file, name)).isDirectory())
                    return false;
                return true;
            }

        return false;
    }

    /**
     * Iterative match with backtracking. Each '*' records the name position it starts at and the
     * pattern position after it, and on a mismatch the latest '*' takes one more name character.
     * For "abc" against "a*c": 'a' matches and the '*' is recorded at name position 1. 'c' then
     * fails on 'b', so backtracking moves to name position 2, where 'c' matches and the name ends,
     * giving true.
     */
    public static boolean matchWildcard(String name, String pattern, boolean ignoreCase)
    {
        IntStack namePositions = null;
        IntStack patternPositions = null;
        int nameLength = name.length();
        int patternLength = pattern.length();
        if(ignoreCase)
        {
            name = name.toUpperCase();
            pattern = pattern.toUpperCase();
        }
        int namePos = 0;
        int patternPos = 0;
label0:
        while(true)
        {
            // With the name used up, it matches only if every remaining pattern character is '*'.
            if(namePos == nameLength)
            {
                for(int rest = patternPos; rest < patternLength; rest++)
                    if(pattern.charAt(rest) != '*')
                        return false;

                return true;
            }
            if(patternPos < patternLength)
            {
                char c = pattern.charAt(patternPos);
                if(c == '*')
                {
                    // A run of stars collapses into one, and a trailing star matches the rest of
                    // the name at once.
                    for(; ++patternPos < patternLength && pattern.charAt(patternPos) == '*'; );
                    if(patternPos == patternLength)
                        return true;
                    if(namePositions == null)
                    {
                        namePositions = new IntStack();
                        patternPositions = new IntStack();
                    }
                    namePositions.push(namePos);
                    patternPositions.push(patternPos);
                    continue;
                }
                if(c == name.charAt(namePos) || c == '?')
                {
                    namePos++;
                    patternPos++;
                    continue;
                }
            }
            // backtrack to the last '*' and let it swallow one more character
            for(; namePositions != null && namePositions.size() != 0; patternPositions.pop())
            {
                patternPos = patternPositions.peek();
                namePos = namePositions.pop();
                // Once the latest star has reached the end of the name, its entry is dropped and
                // the star before it is tried; with no star left the match fails.
                if(++namePos < nameLength)
                {
                    namePositions.push(namePos);
                    continue label0;
                }
            }

            return false;
        }
    }

    /**
     * Appends rather than replaces, so repeated calls add to the existing patterns. Tokens are
     * split on the platform path separator and on ';'.
     */
    public void setNameFilter(String nameFilter)
    {
        // the callers join their patterns with ";" (the path separator of Windows)
        String delimiters = System.getProperty("path.separator") + ";";
        for(StringTokenizer stringtokenizer = new StringTokenizer(nameFilter, delimiters); stringtokenizer.hasMoreTokens();)
        {
            String pattern = stringtokenizer.nextToken();
            if(!pattern.equals(""))
                patterns.addElement(pattern);
        }

    }

    /**
     * Joins with the platform path separator, which setNameFilter accepts as a delimiter, so the
     * result can be passed back in.
     */
    public String getNameFilter()
    {
        String separator = System.getProperty("path.separator");
        String nameFilter = "";
        for(int i = 0; i < patterns.size(); i++)
        {
            if(i != 0)
                nameFilter += separator;
            nameFilter += (String)patterns.elementAt(i);
        }

        return nameFilter;
    }

    public static boolean isSimpleFileName(String name)
    {
        if(name.indexOf("*") == -1 && name.indexOf("?") == -1 && name.indexOf(System.getProperty("path.separator")) == -1)
            return true;
        return false;
    }

    public void setCaseSensitive(boolean sensitive)
    {
        caseSensitive = sensitive;
    }
}
