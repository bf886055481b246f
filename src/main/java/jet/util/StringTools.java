/*
 * Tests whether a string is blank, counting every char up to and including the space character as
 * blank.
 */
package jet.util;

public class StringTools
{

    public StringTools()
    {
    }

    /**
     * An empty string returns true, since the scan stops at once with i equal to the length.
     */
    public static boolean allSpaces(String s)
    {
        int j = s.length();
        int i;
        for(i = 0; i < j && s.charAt(i) <= ' '; i++);
        if(i == j)
            return true;
        else
            return false;
    }

    public static boolean nullOrAllSpaces(String s)
    {
        if(s == null)
            return true;
        int j = s.length();
        int i;
        for(i = 0; i < j && s.charAt(i) <= ' '; i++);
        if(i == j)
            return true;
        else
            return false;
    }

    public static void main(String args[])
    {
        System.out.println(allSpaces(" \031      "));
        System.out.println(allSpaces("        "));
        System.out.println(allSpaces(" !      "));
        System.out.println(nullOrAllSpaces(null));
        System.out.println(nullOrAllSpaces("  "));
    }
}
