package jet.util;

import guitools.toolkit.Unit;

public class convertRTF
{
    private convertRTF()
    {
    }

    public static String convert(String s)
    {
        Unit.getResolution();
        StringBuffer stringbuffer = new StringBuffer(s);
        boolean flag = false;
        int l = 0;
        int j = 0;
        int i = 0;
        String s1 = "\\fldrslt10";
        String s2 = "\\fs";
        while(!flag)
        {
            l = stringbuffer.indexOf(s2, j);
            if(l < 0)
                break;
            j = stringbuffer.indexOf(" ", l);
            try
            {
                i = (new Integer(stringbuffer.substring(l + 3, j))).intValue();
            }
            catch(NumberFormatException _ex)
            {
                continue;
            }
            if(i <= 0)
                break;
            i = i * 72 / 96;
            stringbuffer.replace(l + 3, j, i + "");
            j = l + 3 + (i + "").length();
        }

        scaleFontSizes(s2, s1, l, 0, i, stringbuffer, flag);
        return stringbuffer.toString();
    }

    public static void main(String args[])
    {
        String s = "{\\rtf10\\deff0 {\\fonttbl{\\f0 \\fawt Arial}{\\f1\\fawt Default}}{\\colortbl;\\red255 \\green255 \\blue255 ;}\\docbk1 {\\b \\fs32 esfsfsfsfsfwrqt}{\\b \\fs32 qtsegdgdggggggggg}{\\b \\fs32 ggggggggggggggggggggggggggggggfnfnfnbnfngngngngngngngnnnnnnnnnnnnnnnnnnnnn}{\\field {\\fldinst10{\\b \\f1 \\fs32 \\ \\ \\ \\cf0 \\cb-1 JetField_0 \\* }}{\\fldrslt10{\\b \\fs32 XXXXXXXXX...}}}{\\par}}";
        System.out.println(s);
        System.out.println(convert(s));
    }

    // scales the font size that follows each field result marker (s2) in the text
    private static void scaleFontSizes(String s1, String s2, int i, int j,int k, StringBuffer stringbuffer, boolean flag)
    {
        for(int l = 0; !flag;)
        {
            i = stringbuffer.indexOf(s2, j);
            if(i < 0)
                break;
            l = stringbuffer.indexOf(s1, i);
            if(l < 0)
                break;
            j = stringbuffer.indexOf(" ", l);

            try
            {
                k = (new Integer(stringbuffer.substring(l + 3, j))).intValue();
            }
            catch(NumberFormatException _ex)
            {
                continue;
            }
            if(k <= 0)
                break;
            k = (k * 72) / 96;
            stringbuffer.replace(l + 3, j, k + "");
            j = l + 3 + (k + "").length();
        }

    }
}
