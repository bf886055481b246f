/*
 * Reads and writes a table of string keys and values in a small binary file. The layout is three
 * big-endian ints (the magic value, version 1 and the entry count), then for each entry its key
 * and its value. Each string is stored as a big-endian int byte length followed by that many bytes
 * XORed with magic. write merges the given table into the file's existing entries, loaded with
 * read, before rewriting the whole file. The string constants are key names, and FILE_PATH is a
 * default file location.
 */
package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class rpRW
{

    public static final int magic = 0xac0facc0;
    public static final int version = 1;
    public static final String UID = "uid";
    public static final String PASSWORD = "password";
    public static final String REC_VER = "regVer";
    public static final String REG_CODE = "regCode";
    public static final String INSTALL_TIME = "instTime";
    public static final String FIRST_TRY = "firstTry";
    public static final String MAC_NUM = "macNum";
    public static final String APP_NAME = "appname";
    public static final String FIRST_CAT = "firstCat";
    public static String FILE_PATH;

    public rpRW()
    {
    }

    /**
     * Returns null without reading entries if the magic or version differs; on success it closes
     * the stream. Strings use the platform default charset, as write does.
     */
    public static Hashtable read(InputStream inputstream)
        throws IOException
    {
        byte abyte0[] = new byte[4];
        inputstream.read(abyte0);
        // Only the first byte is left unmasked; its sign-extended high bits are pushed out by the
        // later shifts, so bytes 0, 0, 0, 3 give 3.
        int i = abyte0[0] << 8 | abyte0[1] & 0xff;
        i = i << 8 | abyte0[2] & 0xff;
        i = i << 8 | abyte0[3] & 0xff;
        if(i != 0xac0facc0)
            return null;
        inputstream.read(abyte0);
        i = abyte0[0] << 8 | abyte0[1] & 0xff;
        i = i << 8 | abyte0[2] & 0xff;
        i = i << 8 | abyte0[3] & 0xff;
        if(i != 1)
            return null;
        inputstream.read(abyte0);
        i = abyte0[0] << 8 | abyte0[1] & 0xff;
        i = i << 8 | abyte0[2] & 0xff;
        i = i << 8 | abyte0[3] & 0xff;
        Hashtable hashtable = new Hashtable();
        for(int j = 0; j < i; j++)
        {
            byte abyte1[][] = new byte[2][];
            for(int l = 0; l < 2; l++)
            {
                inputstream.read(abyte0);
                int i1 = abyte0[0] << 8 | abyte0[1] & 0xff;
                i1 = i1 << 8 | abyte0[2] & 0xff;
                i1 = i1 << 8 | abyte0[3] & 0xff;
                byte abyte2[] = new byte[i1];
                inputstream.read(abyte2);
                for(int j1 = 0; j1 < abyte2.length; j1++)
                    abyte2[j1] ^= 0xac0facc0;

                abyte1[l] = abyte2;
            }

            hashtable.put(new String(abyte1[0]), new String(abyte1[1]));
        }

        inputstream.close();
        return hashtable;
    }

    /**
     * Entries passed in replace existing ones with the same key. Keys and values must be Strings,
     * since they are cast when flattened.
     */
    public static void write(String s, Hashtable hashtable)
        throws IOException
    {
        Object obj = null;
        Object obj1;
        if((new File(s)).exists())
        {
            obj1 = read(new FileInputStream(s));
            Enumeration enumeration = hashtable.keys();
            do
            {
                if(!enumeration.hasMoreElements())
                    break;
                Object obj2 = enumeration.nextElement();
                ((Hashtable) (obj1)).put(obj2, hashtable.get(obj2));
            } while(true);
        } else
        {
            obj1 = hashtable;
        }
        int i = 0;
        int k = ((Hashtable) (obj1)).size();
        // Flattened as key, value, key, value, so the loop below writes each pair in the order
        // read expects.
        String as[] = new String[k * 2];
        Enumeration enumeration1 = ((Hashtable) (obj1)).keys();
        do
        {
            if(!enumeration1.hasMoreElements())
                break;
            String s1 = (String)enumeration1.nextElement();
            as[i++] = s1;
            String s2 = (String)((Hashtable) (obj1)).get(s1);
            as[i++] = s2;
        } while(true);
        FileOutputStream fileoutputstream = new FileOutputStream(s);
        // These four bytes must equal magic in big-endian order, or read returns null.
        fileoutputstream.write(172);
        fileoutputstream.write(15);
        fileoutputstream.write(172);
        fileoutputstream.write(192);
        byte byte0 = 1;
        fileoutputstream.write((byte)(byte0 >> 24));
        fileoutputstream.write((byte)(byte0 >> 16));
        fileoutputstream.write((byte)(byte0 >> 8));
        fileoutputstream.write((byte)byte0);
        int count = k;
        fileoutputstream.write((byte)(count >> 24));
        fileoutputstream.write((byte)(count >> 16));
        fileoutputstream.write((byte)(count >> 8));
        fileoutputstream.write((byte)count);
        for(int l = 0; l < as.length; l++)
        {
            byte abyte0[] = as[l].getBytes();
            int j1 = abyte0.length;
            fileoutputstream.write((byte)(j1 >> 24));
            fileoutputstream.write((byte)(j1 >> 16));
            fileoutputstream.write((byte)(j1 >> 8));
            fileoutputstream.write((byte)j1);
            for(int k1 = 0; k1 < j1; k1++)
                abyte0[k1] ^= 0xac0facc0;

            fileoutputstream.write(abyte0);
        }

        fileoutputstream.close();
    }

    static 
    {
        FILE_PATH = (new StringBuffer(String.valueOf("bin"))).append(File.separator).append("jslc.dat").toString();
    }
}
