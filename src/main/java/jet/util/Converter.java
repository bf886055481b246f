/*
 * Converts text one char at a time between the simplified charsets (GB2312, GBK) and the
 * traditional ones (BIG5, CNS11643) using two lookup tables. The tables are filled from a resource
 * the first time either is found empty. Each table line gives a char followed by its variants.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class Converter {
    public static int UNKNOWN = -1;
    public static int GB2312 = 0;
    public static int GBK = 1;
    public static int BIG5 = 2;
    public static int CNS11643 = 3;
    public static int TYPES = 4;
    public static Hashtable s2t = new Hashtable();
    public static Hashtable t2s = new Hashtable();

    private static synchronized boolean tablesEmpty() {
        if (s2t.size() == 0 || t2s.size() == 0)
            return true;
        else return false;
    }

    /**
     * Only GB2312/GBK to BIG5/CNS11643 uses s2t and only BIG5/CNS11643 to GB2312 uses t2s; any
     * other pair, or a char with no entry, is copied unchanged.
     */
    public static String convertString(String source, int from, int to) {
        StringBuffer tempBuf = new StringBuffer();
        if (tablesEmpty())
            init();
        for (int i = 0; i < source.length(); i++) {
            String ch = source.substring(i, i + 1);
            if ((from == GB2312 || from == GBK) && (to == BIG5 || to == CNS11643)) {
                if (s2t.containsKey(ch))
                    tempBuf.append(s2t.get(ch.intern()));
                else tempBuf.append(ch);
            } else if ((from == BIG5 || from == CNS11643) && to == GB2312) {
                if (t2s.containsKey(ch))
                    tempBuf.append(t2s.get(ch.intern()));
                else tempBuf.append(ch);
            } else tempBuf.append(ch);
        }
        return tempBuf.toString();
    }

    /**
     * Skips empty and # lines; s2t maps each line's first char to its second, and t2s maps every
     * later char back to the first, so a line abc gives a→b, b→a and c→a. Errors are printed and
     * swallowed.
     */
    public static synchronized void init() {
        try {
            InputStream input = ClassLoader.getSystemResourceAsStream("resource/ConvertTable.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF8"));
            String record;
            while ((record = reader.readLine()) != null) {
                if ((record.length() == 0) || (record.charAt(0) == '#')) continue;
                s2t.put(record.substring(0, 1).intern(), record.substring(1, 2));
                for (int i = 1; i < record.length(); i++)
                    t2s.put(record.substring(i, i + 1).intern(), record.substring(0, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
