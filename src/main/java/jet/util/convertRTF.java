/*
 * Rescales RTF font sizes in a string. Every \fs tag's number is multiplied by 72 and divided by
 * 96 using integer division, and then scaleFontSizes does the same for the \fs tag that follows
 * each field result marker. main prints a sample document before and after conversion.
 */
package jet.util;

import guitools.toolkit.Unit;

public class convertRTF
{
    private convertRTF()
    {
    }

    /**
     * Scans forward from pos, and after each rewrite moves pos past the new digits so the same tag
     * is not found again. A size of 0 or less stops the scan. Example: \fs32 becomes \fs24, and
     * \fs15 becomes \fs11 because 1080 / 96 truncates to 11.
     */
    public static String convert(String rtf)
    {
        Unit.getResolution();
        StringBuffer stringbuffer = new StringBuffer(rtf);
        boolean done = false;
        int tagPos = 0;
        int pos = 0;
        int size = 0;
        String fieldResultTag = "\\fldrslt10";
        String fontSizeTag = "\\fs";
        while(!done)
        {
            tagPos = stringbuffer.indexOf(fontSizeTag, pos);
            if(tagPos < 0)
                break;
            // The number runs from just after "\fs" to the next space.
            pos = stringbuffer.indexOf(" ", tagPos);
            try
            {
                size = (new Integer(stringbuffer.substring(tagPos + 3, pos))).intValue();
            }
            catch(NumberFormatException e)
            {
                continue;
            }
            if(size <= 0)
                break;
            size = size * 72 / 96;
            stringbuffer.replace(tagPos + 3, pos, size + "");
            pos = tagPos + 3 + (size + "").length();
        }

        scaleFontSizes(fontSizeTag, fieldResultTag, tagPos, 0, size, stringbuffer, done);
        return stringbuffer.toString();
    }

    public static void main(String args[])
    {
        String s = "{\\rtf10\\deff0 {\\fonttbl{\\f0 \\fawt Arial}{\\f1\\fawt Default}}{\\colortbl;\\red255 \\green255 \\blue255 ;}\\docbk1 {\\b \\fs32 esfsfsfsfsfwrqt}{\\b \\fs32 qtsegdgdggggggggg}{\\b \\fs32 ggggggggggggggggggggggggggggggfnfnfnbnfngngngngngngngnnnnnnnnnnnnnnnnnnnnn}{\\field {\\fldinst10{\\b \\f1 \\fs32 \\ \\ \\ \\cf0 \\cb-1 JetField_0 \\* }}{\\fldrslt10{\\b \\fs32 XXXXXXXXX...}}}{\\par}}";
        System.out.println(s);
        System.out.println(convert(s));
    }

    // scales the font size that follows each field result marker (fieldResultTag) in the text
    private static void scaleFontSizes(String fontSizeTag, String fieldResultTag, int fieldPos, int pos,int size, StringBuffer stringbuffer, boolean done)
    {
        // Each pass finds the next marker from pos and then the first \fs tag at or after it. The
        // search for the next marker resumes after that tag's rewritten digits.
        for(int tagPos = 0; !done;)
        {
            fieldPos = stringbuffer.indexOf(fieldResultTag, pos);
            if(fieldPos < 0)
                break;
            tagPos = stringbuffer.indexOf(fontSizeTag, fieldPos);
            if(tagPos < 0)
                break;
            pos = stringbuffer.indexOf(" ", tagPos);

            try
            {
                size = (new Integer(stringbuffer.substring(tagPos + 3, pos))).intValue();
            }
            catch(NumberFormatException e)
            {
                continue;
            }
            if(size <= 0)
                break;
            size = (size * 72) / 96;
            stringbuffer.replace(tagPos + 3, pos, size + "");
            pos = tagPos + 3 + (size + "").length();
        }

    }
}
