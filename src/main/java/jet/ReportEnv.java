/*
 * Reads and writes a masked key/value license file under a home path, checks a user id and
 * installation key against it, and exposes the license fields decoded from the key. checkEnv loads
 * the file with read, takes uid and password from it and passes them to check. check turns the key
 * into bytes, may store the credentials and calls validate. validate decodes the key, verifies its
 * checksums and user-id bytes, then checks product code, registration and dates. validate and
 * buildLicense fill the static licenseBits and extraBytes, and validate also fills decodedDate and
 * maintainTime; the public accessors only read these shared static fields, so they return defaults
 * until a key has been decoded.
 */
package jet;

import com.mirevo.reg.RegisterAPI;

import guitools.toolkit.FrameActiveListener;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import jet.log.JRLogger;
import jet.util.BaseX;
import jet.util.SystemTools;

/**
 * All state is static; the one instance method, setActiveFrame, lets an instance act as a
 * FrameActiveListener, but it writes the shared static frame field.
 */
public class ReportEnv extends Env implements FrameActiveListener
{
    /**
     * Charset for license-file entries, user ids and keys. Key conversions fall back to the
     * platform default charset if this name is unsupported, while read and write let
     * UnsupportedEncodingException propagate as an IOException.
     */
    static String encoding = "8859_1";
    /**
     * Set once in the static block below and never changed afterwards; isHeadless only reports it.
     */
    static boolean headless;

    /**
     * major, minor and dot3 appear only in version text; checkLevel compares the key's version
     * against the literals 7 and 3, not against these fields.
     */
    final public static int major = 7;
    final public static int minor = 3;
    final public static int dot3 = 0;

    final public static int BuildNumber = 732;
    final public static int HelpVersion = 732;

    /**
     * The deprecated Date constructor takes year minus 1900 and a zero-based month;
     * maintainExpired compares a key's maintenance date with this value by calendar day.
     */
    final public static Date releaseDate = new Date(106, 6, 20);
    /**
     * getVersion leaves out the Update part when this is 0, and the Service Pack part when
     * servicepack is 0.
     */
    public static int updates = 1;
    public static int servicepack = 0;

    final public static String PROID = "Pasdf56q890weB2s5fC43fDE";
    final public static String SERVID = "89Sfdswer470eGs190dfew324C";
    /**
     * check returns obj.hashCode() % _cm + _cp as its success code. Since the remainder lies
     * strictly between -_cm and _cm, the smallest result is 126344669 - 126342216 = 2453, so
     * success is always positive and never equals the failure code -1.
     */
    final public static int _cm = 126342217;
    final public static int _cp = 126344669;
    /**
     * Chooses the name from getProductionName and, for apiType 0 or 1, the product code validate
     * accepts; with 7 the name ends in " Enterprise Server" and the key's product code must be
     * 0x60.
     */
    public static int productid = 7;
    
    /**
     * Filled from the "appname" entry by readAppName and checkEnv; stays null until one of them
     * reads the file, and also when the entry is absent.
     */
    public static String app = null;
    /**
     * Rebuilt as a home path plus "bin", a separator and "jslc.dat" by readAppName, checkEnv and
     * getKey; setp and clear write back to whichever path was built last.
     */
    private static String licensePath;
    /**
     * Decoded license-file map. It is set to null before each read and stays null when the read
     * fails, so getp, setp and the product checks in validate need an earlier successful read.
     */
    private static Hashtable properties;
    /**
     * uid, password and checkedKey hold the credentials last stored by checkEnv or check;
     * checkpassword validates checkedKey again with uid.
     */
    private static String uid;
    private static String password;
    private static byte[] checkedKey;
    /**
     * Bit field decoded from the key, 0 until a key is decoded. Bits 60-63 give the key form (1
     * plain, 3 or 4 adjusted), 52-59 the product code, 48-51 major, 44-47 minor, 28-43 the report
     * count, 20-27 the user count and 16-19 the license type. Bit 15 is the restrict-id flag, bits
     * 7-14 the CPU count for form 4 and above, and 0x40, 0x20, 0x10 and 0x4 are the queue,
     * flexible-CPU, register and text-file flags.
     */
    private static long licenseBits;

    // [2] holds the web designer user count (0xFF means unlimited), [3] the clustering flag
    private static byte[] extraBytes = new byte[5];
    /**
     * Null for keys that validate treats as permanent, which makes ltype report "Permanent";
     * otherwise it holds the key's expiry or maintenance date.
     */
    private static Date decodedDate; 
    /**
     * Key date in epoch milliseconds. validate sets it only for license type 14, or type 12 in the
     * adjusted key form; maintain and getProductLicense format it.
     */
    private static long maintainTime;

    /**
     * Written by both the instance listener method and the static setter, so the last call of
     * either wins.
     */
    public static Frame frame; 
    /**
     * registrationError sets this to 1 when the registration days left are negative; nothing here
     * sets it back.
     */
    private static int errorId = 0;

    static
    {
        String property = System.getProperty("headless");
        // The JDK check reads the "java.version" system property, so headless mode needs both the
        // property and a runtime that passes that check.
        headless = property != null && property.equalsIgnoreCase("true") && isJDK12Compatible();
        System.runFinalization();
    }
 
    public static final int NEED_REGISTER = 1;
    /**
     * apiType values for check and validate. 0 and 1 enable the productid-based product checks; 2
     * and 3 need a non-empty uid and key and the product codes 0x11 and 0x62. 1, 3 and 5 also get
     * the CPU limit check.
     */
    public static final int DESIGNER = 0;
    public static final int SERVER = 1;
    public static final int DESIGNER_API = 2;
    public static final int SERV_DESIGNER_API = 3;
    public static final int ENGINE_API = 4;
    public static final int SERV_ENGINE_API = 5;
    public static final int DESIGNBEAN = 6;
    public static final int NOVELL_DESINGER_BEAN = 6;
    public static final int NOVELL_ENGINE_BEAN = 7;

    private static JRLogger logger = (JRLogger)JRLogger.getLogger(ReportEnv.class.getName());

    /**
     * True only when bit 0x4 of licenseBits is set; false while no key has been decoded.
     */
    public static boolean getTextFile()
    {
        if(licenseBits != 0)
        {
            if((licenseBits & 0x4) == 0)
                return false;
            else
                return true;
        }
        else
        {
            return false;      
        }
    }

    public static long getMaintainTime()
    {
        return maintainTime;
    }

    public static String getProductionName()
    {
        return getProductionName( productid);
    }

    /**
     * Product ids 1 to 11 map to names, with 5 and 8 sharing one name and 1 read from the label
     * resource. Any other id throws Error, which also breaks getProductionName() and getVersion
     * when productid is out of range.
     */
    public static String getProductionName( int productID)
    {
        String productionName = logoResource.ProductName;
        switch(productID)
        {
          case 1:
              return labelFor("PROName");
          case 2:
              return productionName+" Server";
          case 3:
              return productionName+" Server Engine";
          case 4:
              return productionName+" Quick View";
          case 5:
          case 8:
              return productionName+" Client Viewer";
          case DESIGNBEAN:
              return productionName+" Designer Bean";
          case 7:
              return productionName+" Enterprise Server";
          case 9:
              return productionName+" Express";
          case 10:
              return productionName+" Catalog Bean";
          case 11:
              return productionName+" Team Designer";
          default: 
              throw new Error("Internal error." );
        }
    }


    // Reads the application name from the license file before registration.
    public static String readAppName( String aHomePath )
    {
        // properties is cleared first so that a failed read leaves it null and the finally block
        // can report it.
        properties = null;
        licensePath = aHomePath + "bin" + File.separator + "jslc.dat";
        try
        {
            FileInputStream in = new FileInputStream( licensePath);
            properties=read(in);
            in.close();
        }
        catch(IOException ioe){}
        finally
        {
               // Returning from finally runs after the empty catch, so a missing file, an I/O
               // error and a bad header (read returns null) all produce this message, returned in
               // place of the application name.
               if( properties == null)
                return "The " + licensePath + " is missing or corrupted and the system initialization is failed.";
        }

        app = (String)properties.get("appname");
        return app;
    }

    public static int getErrID()
    {
            return errorId;
    }

    private static String labelFor(String key) 
    {
        // The fixed fallback text applies only to the key "Sale", and only when the resource has
        // no label for it.
        String value = JResource.getLabel(key);
        if (value == null && key.equalsIgnoreCase("Sale")) 
            value = "sales@vendor.example";
        return value;
    }

    

    public static String getp(String key) 
    {
        // Looks up the map from the latest successful read; there is no reload here.
        return (String)properties.get(key);
    }

    public static void setp(String key, String value) 
    {
        // The map changes first and the whole file is then rewritten. A write failure is only
        // logged, so the map in memory and the file on disk can differ afterwards.
        properties.put(key, value);
        try 
        {
            write(licensePath, properties);
        }
        catch (IOException e) 
        {            
            if (logger.isErrorEnabled()) 
                logger.error("", e);
        }
    }


    /**
     * Returns {product name, documentation address}; apiTypes other than the two designer API
     * types get the bare product name and the site root.
     */
    private static String[] productInfo(int apiType) {
        String productName = logoResource.ProductName;
        String website = "http://www.vendor.example";
        if (apiType == DESIGNER_API) {
            productName += " Designer API";
            website += "/manualpro/userguide/designapi.htm";
        }
        else if (apiType == SERV_DESIGNER_API) {
            productName += " Server Designer API";
            website += "/manualsrv/en/userguide/srvapi.htm";
        }
        return new String[] {productName, website};
    }

    /**
     * Returns {Integer code, message}: -1 with a message on any failure, or check's success code
     * with a null message.
     */
    public static Object[] checkEnv(Object obj, String aHomePath, int apiType) {
        
        // A non-null message from Env.checkEnv stops the process before the license file is
        // opened.
        String errMsg = Env.checkEnv(aHomePath);
        if (errMsg != null)
            return new Object[] {new Integer(-1), errMsg};
        
        properties = null;
        // The path is built from the inherited homePath field, not from aHomePath.
        licensePath = homePath + "bin" + File.separator + "jslc.dat";
        try {
            FileInputStream in = new FileInputStream(licensePath);
            properties = read(in);
            in.close();
        }
        catch(IOException ioe) {}
        finally {
            if(properties == null)
                return new Object[] {new Integer(-1), "The " + licensePath + " is missing or corrupted and the system initialization is failed."};
            
        }

        // firstCat is an inherited field; clear later removes this entry from the file.
        firstCat = (String)properties.get("firstCat");
        app = (String)properties.get("appname");
        uid = (String)properties.get("uid");
        password = (String)properties.get("password");

        // A file without uid or password entries leaves them null, and check then reports that
        // neither may be null.
        return check(obj, uid, password, apiType);
    }

    public static int getUsers(){
            // Bits 20-27 of licenseBits, for example 5 when that byte holds 0x05;
            // getProductLicense shows 0 as unlimited users. Before any key is decoded the result
            // is 1.
            if(licenseBits != 0)
            {
                    return (int)(licenseBits >> 20) & 0xff;
            }
            return 1;
    }


    public static boolean ie(){
      // True when the license-type nibble (bits 16-19) is 0, the case ltype names "Evaluation";
      // also true while licenseBits is still 0.
      if(((licenseBits >> 16)&0xf) == 0)
	     return true;
      return false;
    }

    /**
     * File layout: int magic, int version (must be 1), int pair count, then for each pair a
     * length-prefixed key and a length-prefixed value. A wrong header gives null rather than an
     * exception.
     */
    private static Hashtable read(InputStream is) throws IOException 
    {
        DataInputStream dis = new DataInputStream(is);
        int magic = dis.readInt();
        if (magic != ReportEnv.magic)
            return null;
        
        int version = dis.readInt();
        if (version != 1)
            return null;
        
        int count = dis.readInt();
        Hashtable ret = new Hashtable(); 
        for (int i = 0; i < count; i++) 
        {
            byte[][] k = new byte[2][];
            for (int j = 0; j < k.length; j++) 
            {
                byte[] a = new byte[dis.readInt()];
                dis.read(a);            
                for (int l = 0; l < a.length; l++) 
                {
                    // Compound assignment narrows to byte, so only the low byte of magic masks
                    // each data byte; write applies the same mask, which makes the two methods
                    // inverses.
                    a[l] ^= ReportEnv.magic;
                }
                k[j] = a;                
            }
            // A key that appears again later in the file replaces the earlier value.
            ret.put(new String(k[0], encoding), new String(k[1], encoding));
        }
        
        return ret;
    }

    public static final boolean isHeadless()
    {
        return headless;
    }

    public static int getMN()
    {
        // Minor version nibble, bits 44-47; 0xF stands for any minor version (see isMt and the
        // ".x" text in getProductLicense).
        return (int)(licenseBits >> 44) & 0xf;
    }


    public static int getWebDesignerUses()
    {
            // Unsigned value 0-255. The key decoding fills extraBytes only when the decoded key
            // has at least 29 bytes; shorter keys leave whatever values were stored earlier.
            return extraBytes[2] & 0xff;
    }

    public static String ltype(){
            // The nibble checks come first, so type 0, 14 or 12 wins over the date test.
            // isEvaluation, expire and getProductLicense compare these exact strings, so renaming
            // one breaks them.
            if(((licenseBits >> 16) & 0xf) == 0)
                    return "Evaluation";
            else if(((licenseBits >> 16) & 0xf) == 14)
                    return "MAINTAIN";
            else if(((licenseBits >> 16) & 0xf) == 12)
                    return "USER";
            else if(decodedDate != null)
                    return "Temporary";
            else
                    return "Permanent";
    }


    /**
     * Whether the licence is an evaluation licence.
     */
    public static boolean isEvaluation(){
            return ltype().equals("Evaluation");
    }

    public static String getVersion(){
            // With the current fields the text reads "... version : 7.3.0; Build Number : 732;
            // Update : 1; Help Version : 732." The Service Pack part is absent because servicepack
            // is 0.
            return getProductionName()+" version : "+
                            major+'.'+ minor+'.'+dot3+
                            "; Build Number : "+ BuildNumber+
                            (updates==0?"":"; Update : " + updates)+
                            (servicepack==0?"":"; Service Pack : " + servicepack)+
                            "; Help Version : "+
                            HelpVersion+'.';

    }


    private static String resourceMessage(String key) {
        String value = JResource.getMessage(key);
        // The built-in expiry text is used only for "RPT_0" when the resource lookup returns null.
        if (value == null && key.equalsIgnoreCase("RPT_0")) {
            value = "Sorry, your evaluation copy of JReport has expired.  \nContact Example Vendor at sales@vendor.example to extend your evaluation.";
        }
        return value;
    }

        public static int getMJ(){
                // Major version nibble, bits 48-51; checkLevel needs at least 7.
                return (int)(licenseBits >> 48) & 0xf;
        }

        public static boolean rid(){
                // Bit 15 of licenseBits. Before any key is decoded the result is true, so the
                // restrict-id line in getProductLicense reads "Yes".
                if(licenseBits!=0)
                        return ((licenseBits & 0x8000) != 0);
                else
                        return true;
        }

        public static String maintain(){
                // java.sql.Date.toString gives a year-month-day string in the default time zone;
                // before a maintenance key is decoded this formats the epoch day.
                return new String((new java.sql.Date(maintainTime)).toString());
        }

        public static String getuid(){
                return uid;
        }
        
        
       public static boolean expired(long a)
       {
           Date date = new Date(a);
           Calendar cal2=new GregorianCalendar();
           cal2.setTime(date);
           Calendar cal1=new GregorianCalendar();

           String mark = compareDates(cal1, cal2);
           if(mark.equals(">"))
              return true;
           else
              return false;
       }

    private static void write(String aPath, Hashtable aData) throws IOException {        
        // Keys and values are taken in the Hashtable's enumeration order, so the file order can
        // differ from the order read met; read builds a map, so this does not matter.
        int i = 0;
        int _size = aData.size();
        String[] k = new String[_size * 2];
        for (Enumeration e = aData.keys(); e.hasMoreElements();) {    
            String _key = (String)e.nextElement();
            k[i++] = _key;
            k[i++] = (String)aData.get(_key);
        }
        
        FileOutputStream fos = new FileOutputStream(aPath);
        DataOutputStream dos = new DataOutputStream(fos);
        dos.writeInt(ReportEnv.magic);
        dos.writeInt(1);
        dos.writeInt(_size);
        for (int j = 0; j < k.length; j++) 
        {
            // An unsupported encoding throws here, before the masked bytes are written, after the
            // header is already written.
            byte[] b = k[j].getBytes(encoding);
            dos.writeInt(b.length);
            for (int l = 0; l < b.length; l++) 
            {
                b[l] ^= magic;
            }
            // The length prefix goes through dos and the bytes straight to fos; DataOutputStream
            // passes each write to the stream under it at once, so the prefix and the data stay in
            // order.
            fos.write(b);            
        }
        dos.close();
        fos.close();
    }

    public static final boolean isJDK12Compatible()
    {
        // The comparison is lexical on the version string: "1.1.8" is below "1.2" and gives false,
        // while "1.4.2" gives true. The one named vendor string is excluded explicitly.
        String ver = (String)System.getProperty("java.version");
        boolean isJDK12 = false;
        if(ver.equals("JDK1.1.6_Borland"))
            isJDK12 = false;
        else
            isJDK12 = ver.compareTo("1.2") >= 0;

        return isJDK12;
    }

    public void setActiveFrame(Frame f)
    {
        // Listener callback; it writes the static field, so every instance shares a single frame.
        frame = f;
    }

    public static String[] getKey(String path)
    {
        // Besides returning {uid, password}, this replaces the shared properties and licensePath,
        // which later affects getp, setp, clear and validate.
        properties = null;
        licensePath = path + "bin" + File.separator + "jslc.dat";
        String[] key = new String[2];
        try
        {
            FileInputStream in = new FileInputStream( licensePath);
            properties=read(in);
            in.close();
        }
        catch(IOException ioe){}
        finally
        {
               if( properties == null)
                    return null;
        }

        key[0] = (String)properties.get("uid");
        key[1] = (String)properties.get("password");
        return key;
    }

    /**
     * Runs the same decoding and checksum steps as validate, but without the user-id, product,
     * registration or date checks. It returns the decoded bits, or 0 for null input, a bad length
     * or a rejected checksum, and it overwrites the static licenseBits and extraBytes along the
     * way.
     */
    public static long buildLicense(String userID, String p)
    {
        if(userID == null || p == null)
            return 0;

        // A 48-character hex string becomes 24 bytes; any other text is used as its raw bytes, so
        // the accepted inputs are 48 hex characters, 24 raw bytes or 47 raw bytes.
        byte[] uid = decodeHex(p);

        if(uid == null)
        {
            try
            {
                uid = p.getBytes(encoding);
            }
            catch (UnsupportedEncodingException e)
            {
                uid = p.getBytes();
            }
        }

        byte[] key = new byte[uid.length];
        System.arraycopy(uid, 0, key, 0, uid.length);

        if(key != null && (key.length == 24 || key.length == 47))
        {
            // Builds the user id padded with spaces (byte 32) to 8 bytes and cut off after 8:
            // "abc" becomes a, b, c and five spaces.
            byte[] nID = new byte[8];
            for(int i = 0; i < nID.length; i++)
            {
                nID[i] = (byte)32;
            }
            byte[] b = null;

            try
            {
                b = userID.getBytes(encoding);
            }
            catch (UnsupportedEncodingException e)
            {
                b = userID.getBytes();
            }

            System.arraycopy(b, 0, nID, 0, b.length > 8 ? 8 : b.length);
            byte t;
            if(key.length == 24)
            {
                // Each of the 17 rounds rotates the 24 bytes right by 3 bits as one 192-bit value
                // (the low 3 bits of key[23] move to the top of key[0]) and then calls permute.
                // The inner loop runs downward so that key[i-1] is still unshifted when its low
                // bits are taken.
                for(int ii = 0; ii < 17; ii++)
                {
                    t = key[23];
                    for(int i = 23; i > 0; i--)
                    {
                        key[i] = (byte)((key[i] & 0xff) >> 3);
                        key[i] |= ((key[i-1] &0xff) << 5);
                    }
                    key[0] = (byte)((key[0] & 0xff) >> 3);
                    key[0] |= ((t & 0xff) << 5);
                    key = permute(key);
                }
            }
            else if(key.length >= 47)
            {
                // Bytes from the 47-byte form are decoded by BaseX; a null result rejects the key.
                key = BaseX.decode(key);
                if(key == null)
                return 0;
            }

            // XORs the id bytes with expiredKey's bytes, least significant first. expiredKey is
            // negative and >>= keeps the sign, so bytes 4 to 7 of the id are each XORed with 0xFF.
            int mark = expiredKey;

            byte temp;

            for(int i = 0; i < nID.length; i++)
            {
                temp = (byte)(mark & 0xff);
                mark >>= 8;
                nID[i] ^= temp;
            }

            int kIndex = 0;
            long nReserved1 = 0;
            licenseBits = 0;
            // Skips the first 8 key bytes, which hold the masked user id; validate compares them
            // and this method does not.
            kIndex += 8;

            // The next 8 bytes are read big-endian into licenseBits.
            for(int i = 0; i < 8; i++)
            {
                licenseBits <<= 8;
                licenseBits |=  key[kIndex++] & 0x00ff;
            }
            // The checksum is the sum of bytes 1-7 of licenseBits, leaving out the low byte, which
            // is the target for the 24-byte form.
            long mag = 0;
            for(int i = 1; i < 8; i++)
                mag += (licenseBits >> (i*8)) & 0xff;

            // The following 8 bytes form nReserved1, which holds a date or a marker value.
            for(int i = 0; i < 8; i++)
            {
                nReserved1 = (nReserved1 << 8) | (key[kIndex++] & 0x00FF);
            }

            long target;

            // Keys of 29 or more bytes carry the checksum target in byte 24 and four chained-XOR
            // bytes after it. They are decoded from last to first so that each byte is XORed with
            // its predecessor before that predecessor is itself decoded.
            if(key.length >= 24 + 5)
            {
                extraBytes[0] = key[kIndex++];
                target = 0 | (extraBytes[0] & 0xFF);

                extraBytes[1] = key[kIndex++];
                extraBytes[2] = key[kIndex++];
                extraBytes[3] = key[kIndex++];
                extraBytes[4] = key[kIndex++];

                extraBytes[4] ^= extraBytes[3];
                extraBytes[3] ^= extraBytes[2];
                extraBytes[2] ^= extraBytes[1];
                extraBytes[1] ^= target;

                // A decoded extraBytes[1] with its lowest bit set is rejected.
                if((extraBytes[1] & 0x01) != 0)
                    return 0;
                // Bytes are added as signed values, but masking to 8 bits at the step below gives
                // the same result as unsigned addition modulo 256.
                mag = mag + extraBytes[1] + extraBytes[2] + extraBytes[3] + extraBytes[4];

            }
            else
            {
                target = licenseBits & 0xff;
            }


            mag &= 0xff;


            // The plain form needs the checksum to match and the top nibble of licenseBits to be
            // 1.
            if(mag == target && licenseBits>>60 == 1)
                  return licenseBits;

            // A checksum one below the target rejects the key; one that is two below selects the
            // adjusted form.
            mag = ++mag & 0xff;
            if(mag == target)
                 return 0;
            mag = ++mag & 0xff;
            if(mag == target)
            {
                   // The mask is the low byte of nReserved1 plus one, repeated in all 8 bytes:
                   // 0x41 gives 0x4242424242424242. 0xFF wraps to 0x00 through the byte cast,
                   // which leaves the bits unchanged.
                   long tmep = nReserved1 & 0xff;
                   temp = (byte)(int)++tmep;

                   tmep = temp & 0xff;
                   for(int i = 0; i < 7; i++)
                         tmep = (tmep << 8) | (temp & 0xff);

                   licenseBits ^= tmep;
            }

            return licenseBits;


        }
        else
            return 0;
        
    }


    public static String gp(){
            return password;
    }

    /**
     * Returns {Integer code, message}, with -1 and a message on failure. The designer API types
     * first demand a non-empty uid and key.
     */
    public static Object[] check(Object obj, String uid, String p, int apiType) {
        String[] productInfo = productInfo(apiType);
        if (apiType == DESIGNER_API ||
            apiType == SERV_DESIGNER_API) {
            if (uid == null || uid.trim().length() == 0)
                return new Object[] {
                    new Integer(-1),
                    "Beginning with Version 4.5, users must have a valid UID and installation key in order to call " +
                    productInfo[0] + ".  Contact " + labelFor("Sale") + " for assistance."
                };
            
            if (p == null || p.trim().length() == 0)
                return new Object[] {
                    new Integer(-1),
                    "Set valid key for " + productInfo[0] +
                    ". Further information, refer to " + productInfo[1] + " document, " +
                    "or contact " + labelFor("Sale") + " for assistance."
                };            
        }
        
        if(uid != null && p != null) {
            // The same key-to-bytes rule as buildLicense: 48 hex characters become 24 bytes,
            // anything else is used as its raw bytes.
            byte[] b = decodeHex(p);
            if (b == null) {
                try {
                    b = p.getBytes(encoding);
                }
                catch (UnsupportedEncodingException e) {
                    b = p.getBytes();
                }
            }
            // Only DESIGNER and SERVER calls, or the first call of all, store the credentials, so
            // API checks do not replace the key that checkpassword later validates again.
            if (apiType == DESIGNER || apiType == SERVER || checkedKey == null) {
                ReportEnv.uid = uid;
                ReportEnv.password = p;
                checkedKey = b; 
            }
            if (validate(uid, b, apiType)) {
                if (apiType == SERVER || apiType == SERV_DESIGNER_API || apiType == SERV_ENGINE_API) {
                    // Server types pass only if checkCpuLimit returns null; its message becomes
                    // the failure text.
                    String cpuLimit = checkCpuLimit();
                    if(cpuLimit == null)
                        return new Object[] {new Integer(obj.hashCode() % _cm + _cp), null};
                    return new Object[] {new Integer(-1), cpuLimit};
                }       
                else {
                    return new Object[] {new Integer(obj.hashCode() % _cm + _cp), null};                
                }
            }
            else {
                // Every validation failure reports the same "RPT_0" message, whatever the reason.
                return new Object[] {new Integer(-1), resourceMessage("RPT_0")};
            }
        }
        else {
            return new Object[] {new Integer(-1), "Neither uid nor password can be null."};
        }
    }
    
    public static boolean bQueueID(){
      // Bit 0x40 of licenseBits, shown by getProductLicense as "Queue Overflow Reports"; false
      // before any key is decoded.
      if(licenseBits != 0)
            return  ( (licenseBits & 0x40) != 0);
      return false;
    }


    // Decodes the key, verifies its checksum and user id, then checks product, registration and dates.
    private static synchronized boolean validate(String uid, byte[] p, int apiType) {
        // The copy keeps the caller's array, often checkedKey, unchanged while the 24-byte form is
        // rotated in place, so checkpassword can validate the same key again.
        byte[] key = new byte[p.length];
        System.arraycopy(p, 0, key, 0, p.length);

        if(key != null && (key.length == 24 || key.length == 47))
        {
            byte[] nID = new byte[8];
            for(int i = 0; i < nID.length; i++)
            {
                nID[i] = (byte)32;
            }
            byte[] b = null;
            
            try {
                b = uid.getBytes(encoding);
            }
            catch (UnsupportedEncodingException e) {
                b = uid.getBytes();
            }
            System.arraycopy(b, 0, nID, 0, b.length > 8 ? 8 : b.length);
            byte t;
            if(key.length == 24)
            {
                for(int ii = 0; ii < 17; ii++)
                {
                    t = key[23];
                    for(int i = 23; i > 0; i--)
                    {
                        key[i] = (byte)((key[i] & 0xff) >> 3);
                        key[i] |= ((key[i-1] &0xff) << 5);
                    }
                    key[0] = (byte)((key[0] & 0xff) >> 3);
                    key[0] |= ((t & 0xff) << 5);
                    key = permute(key);
                }
            }
            else if(key.length >= 47)
            {
                key = BaseX.decode(key);
                if(key == null)
                    return false;
            }

            int mark = expiredKey;

            byte temp;

            for(int i = 0; i < nID.length; i++)
            {
                temp = (byte)(mark & 0xff);
                mark >>= 8;
                nID[i] ^= temp;
            }

            // The masked user id is compared below with the first 8 decoded key bytes.
            byte[] magic = nID;

            boolean isNovellLicense = false;
            boolean hasIssueDate = false;

            int kIndex = 0;
            long nReserved1 = 0;
            licenseBits = 0;
            kIndex += 8;

            for(int i = 0; i < 8; i++)
            {
                licenseBits <<= 8;
                licenseBits |=  key[kIndex++] & 0x00ff;
            }

            long mag = 0;

            for(int i = 1; i < 8; i++)
                mag += (licenseBits >> (i*8)) & 0xff;

            for(int i = 0; i < 8; i++)
            {
                nReserved1 = (nReserved1 << 8) | (key[kIndex++] & 0x00FF);
            }

            long target;

            if(key.length >= 24 + 5)
            {
                extraBytes[0] = key[kIndex++];
                target = 0 | (extraBytes[0] & 0xFF);

                extraBytes[1] = key[kIndex++];
                extraBytes[2] = key[kIndex++];
                extraBytes[3] = key[kIndex++];
                extraBytes[4] = key[kIndex++];

                extraBytes[4] ^= extraBytes[3];
                extraBytes[3] ^= extraBytes[2];
                extraBytes[2] ^= extraBytes[1];
                extraBytes[1] ^= target;

                if((extraBytes[1] & 0x01) != 0)
                    return false;
                    
                    mag = mag + extraBytes[1] + extraBytes[2] + extraBytes[3] + extraBytes[4];

            }
            else
            {
                    target = licenseBits & 0xff;
            }


            mag &= 0xff;


            // Reached when the plain form fails. A checksum that is two below the target unmasks
            // the adjusted form; any other mismatch rejects the key.
            if(mag != target || licenseBits>>60 != 1)
            {
                mag = ++mag & 0xff;
                if(mag == target)
                        return false;
                mag = ++mag & 0xff;

                if(mag != target)
                        return false;

                long tmep = nReserved1 & 0xff;
                temp = (byte)(int)++tmep;
                tmep = temp & 0xff;
                for(int i = 0; i < 7; i++)
                        tmep = (tmep << 8) | (temp & 0xff);
                licenseBits ^= tmep;

                // After unmasking, the top nibble must be 3 or 4; 4 also lets getCPU read a CPU
                // count.
                if((licenseBits >> 60) != 3  && (licenseBits >> 60) != 4)
                      return false;

                // The upper 7 bytes of nReserved1 are unmasked with the same pattern and its low
                // byte is kept as is.
                nReserved1 = (nReserved1 ^ tmep) >> 8 << 8 | (nReserved1 & 0xff);
                isNovellLicense = true;

                mag = 0;

                // The sum of bytes 1-6 of nReserved1, plus one and masked to 8 bits, must equal
                // its top byte.
                for(int i = 1; i < 7; i++)
                      mag += (nReserved1 >> (i*8)) & 0xff;

                if(((nReserved1 >>> 56) & 0x0ff) != ((mag + 1) & 0xFF))
                        return false;

                // Shifting left and then arithmetically right replaces the top byte with copies of
                // bit 55, which gives 0x00 or 0xFF.
                nReserved1 = nReserved1 << 8;
                nReserved1 = nReserved1 >> 8;

                // Byte 6 (bits 48-55) equal to the complement of the low byte marks a date in the
                // lower 48 bits; for example, a low byte 0x3C needs 0xC3. That date must lie
                // within the fixed millisecond bounds below.
                if((nReserved1 << 8 >>> 56) == (~ ((nReserved1 & 0xFF)) & 0xFF))
                {
                    nReserved1 = nReserved1 & 0x0FFFFFFFFFFFFL;

                    if(nReserved1 < 911112652470L || nReserved1 > 2541304720216L)
                            return false;

                    hasIssueDate = true;
                }

                // The mask's low byte also unmasks the 8 user-id bytes before the comparison that
                // follows.
                byte check = (byte)tmep;

                for (int i = 0; i < 8; i++) {
                    key[i] = (byte)(key[i] ^ check);
                }
            }

            // Each of the 8 decoded id bytes must equal the masked id built from uid.
            for (int i = 0; i < 8; i++) {
                if(i >= magic.length)
                {
                    if(key[i] != (byte)32)
                        return false;
                }
                else if(key[i] != magic[i])
                    return false;
            }

            // For DESIGNER and SERVER, productid fixes the accepted product code: 1 needs 0x10,
            // 0x11 or 0x40; 2 needs 0x30; 3 needs 0x61; 6 needs 0x50; 7 needs 0x60; 9 needs 0x70;
            // 11 needs 0x65. Any other productid is not restricted.
            if(apiType == 0 || apiType == 1)
            {
                int pN = (int)(licenseBits >> 52) & 0xff;
                
                if(productid == 2 && (((int)(licenseBits >> 52) & 0xff) != 0x30))
                    return false;

                if(productid == 1)
                {
                    // A fixed uid and key pair in the loaded license file is rejected even though
                    // its product code would pass.
                    if(pN == 0x10 && ((String)properties.get("uid")).equals("jbuilder") && ((String)properties.get("password")).equals("D10CD9E98C4B88FBE63BD9F0B7F3349AED862A30AAEBEFEF"))
                        return false;
                    if(pN != 0x10 && pN != 0x11)
                    {
                        if(pN != 0x40)
                            return false;
                    }

                }

                if(productid == 3 && (((int)(licenseBits >> 52) & 0xff) != 0x61))
                    return false;

                if(productid == 6 && (((int)(licenseBits >> 52) & 0xff) != 0x50))
                    return false;

                if(productid == 7 && (((int)(licenseBits >> 52) & 0xff) != 0x60))
                    return false;

                if(productid == 11 && (((int)(licenseBits >> 52) & 0xff) != 0x65))
                    return false;
                if(productid == 9 && ((int)(licenseBits >> 52) & 0xff) == 0x10 &&
                              ((String)properties.get("uid")).equals("jbuilder") &&
                              ((String)properties.get("password")).equals("D10CD9E98C4B88FBE63BD9F0B7F3349AED862A30AAEBEFEF"))

                      return false;
                if(productid == 9 && ((int)(licenseBits >> 52) & 0xff) == 0x70 &&
                         ((String)properties.get("uid")).equals("jbuilder") &&
                              ((String)properties.get("password")).equals("C6D93D59EBF1E77342FE2716B75B4D5A72AFE85ACB16C2A7"))
                      return false;
                if(productid == 9 && ((int)(licenseBits >> 52) & 0xff) != 0x70)
                    return false;                    

            }



            productInfo(apiType);

            // The designer API types need product codes 0x11 and 0x62 whatever productid is.
            if( (apiType == 2 && ((int)(licenseBits >> 52) & 0xff) != 0x11) ||
                      (apiType == 3 && ((int)(licenseBits >> 52) & 0xff) != 0x62))
                return false;
            // Any message from the registration check fails validation.
            if(registrationError() != null)
                  return false;
                
            // Type 14 stores nReserved1 as the maintenance date and passes only while the release
            // date does not fall after it.
            if(((licenseBits >> 16)&0xf) == 14)
            {
                if(isDateOutOfRange(nReserved1))
                    return false;
                decodedDate = new Date(nReserved1);
                maintainTime = nReserved1;
                return !maintainExpired(nReserved1);
            }
            // In the adjusted form, type 12 is handled like type 14. Any other nonzero type with
            // an issue date skips expiry and only checks the version level.
            if(isNovellLicense)
            {
                if(((licenseBits >> 16)&0xf) == 12)
                {
                    if(isDateOutOfRange(nReserved1))
                        return false;
                    decodedDate = new Date(nReserved1);
                    maintainTime = nReserved1;
                    return !maintainExpired(nReserved1);
                }
                else if(((licenseBits >> 16)&0xf) > 0 && hasIssueDate)
                {
                     decodedDate = null;
                     return checkLevel();
                }
            }
            else if(nReserved1 == 1311768467294899695L)
            {
                 decodedDate = null;
                 return checkLevel();
            }

                // The remaining keys are dated. decodedDate is set before the range check, and the
                // key expires once today passes that date.
                decodedDate = new Date(nReserved1);

            if(isDateOutOfRange(nReserved1))
                  return false;
                return !expired(nReserved1);
        }
        else 
            return false;        
    }
    
    public static int getR(){
            // Bits 28-43, 0 to 65535; getProductLicense shows 0 as unlimited reports. Before any
            // key is decoded the result is 9.
            if(licenseBits != 0)
            {
                return (int)(licenseBits >> 28) & 0xffff;
            }

            return 9;
    }
    
    /**
     * Maps getPN's product code to a display name; codes not listed give "Invalid Product Name".
     */
    public static String getProdNameFromKey()
    {
      int _PN = getPN();
      String productionName = logoResource.ProductName;
      String productDescription = "Invalid Product Name";
      
      if(_PN == 0x10)
            productDescription = productionName+" Designer";
      if(_PN == 0x11)
            productDescription = productionName+" Designer API";
      else
      if(_PN == 0x30)
            productDescription = productionName+" Server";
      else
      if(_PN == 0x60)
          productDescription = productionName+" Enterprise Server";
      else
      if(_PN == 0x61)
          productDescription = productionName+" Server Engine";
      else
      if(_PN == 0x62)
          productDescription = productionName+" Server Designer API";
      else if(_PN == 0x65)
          productDescription = productionName+" Team Designer";
      else  if(_PN == 0x50)
          productDescription = productionName+" Designer Bean";
      else if(_PN == 0x70)
          productDescription = productionName+" Express";
      else if(_PN == 0x40)
          productDescription = productionName + " Runtime";

      return productDescription;
    }

    public static boolean isRegisterRequired(){
            // Bit 0x10 of licenseBits; when set, validate asks the registration service for the
            // days left.
            if(licenseBits != 0)
                return ((licenseBits & 0x10) != 0);
            return false;
    }

    public static int getCPU(){
        int ret = 1;
        if(licenseBits != 0){
            // The CPU count is read only for key form 4 and above. The shift is signed, so a top
            // nibble of 8 or more gives a negative value and the default 1 is kept. A result of 0
            // means unlimited in checkCpuLimit.
            if((licenseBits >> 60) >= 4)
                ret = (int)(licenseBits >> 7) & 0xff;
        }
        return ret;
    }

    public static boolean maintainExpired(long a)
    {
        Date date = new Date(a);
        Calendar cal2=new GregorianCalendar();
        cal2.setTime(date);
        Calendar cal1=new GregorianCalendar();
        // Compares the release date with the key date, so a key whose maintenance ended before
        // this release counts as expired.
        cal1.setTime(releaseDate);
        String mark = compareDates(cal1, cal2);
        if(mark.equals(">"))
            return true;
        else
            return false;
    }

    /**
     * Returns ">" when cal1 falls on a later day than cal2 (for example, same year and cal1's
     * month 5 against month 3), "==" for the same day and "<" otherwise; the time of day is
     * ignored.
     */
    private static String compareDates(Calendar cal1, Calendar cal2){
            if(cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR) ){
                return ">";
            }else if(cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)){
                    if(cal1.get(Calendar.MONTH) > cal2.get(Calendar.MONTH)){
                            return ">";
                    }else if(cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)){
                            if(cal1.get(Calendar.DAY_OF_MONTH) > cal2.get(Calendar.DAY_OF_MONTH)){
                                    return ">";
                            }else if(cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)){
                                    return "==";
                            }else{
                                    return "<";
                            }
                    }else{
                            return "<";
                    }
            }else{
                    return "<";
            }
    }

    public static String expire()
    {
            // Evaluation and Temporary keys show decodedDate's day; every other type shows
            // "Never".
            if(ltype().equals("Evaluation") || ltype().equals("Temporary"))
                    return new String((new java.sql.Date(decodedDate.getTime())).toString());
            else
                    return "Never";
    }



    public static Object[] checkpassword(Object obj, int apiType) {
        // Uses the uid and checkedKey stored by an earlier check, so it must follow a call that
        // stored them; its success code follows the same formula as check.
        if(validate(uid, checkedKey, apiType))
            return new Object[] {new Integer(obj.hashCode() % _cm + _cp), null};
        else
            return new Object[] {new Integer(-1), resourceMessage("RPT_0")};
    }
    
    public static boolean isUnlimitedForWebDesigner()
    {
            if((extraBytes[2] & 0xFF)== 0xFF)
                return true;
            return false;
    }

    // Turns a 48-character upper-case hex string into 24 bytes; null for any other length.
    private static byte[] decodeHex(String p){
        byte[] hex = null;
        try{
            hex = p.getBytes(encoding);
        }catch (UnsupportedEncodingException e){
            hex = p.getBytes();
        }
        // Any length other than 48 bytes returns null, and the caller then uses the raw bytes
        // instead.
        if(hex.length != 48) {
            return null;
        }
        byte[] slice = new byte[hex.length / 2];

        int l = hex.length;
        byte t;

        for(int i = 0; i < l; ) {
            t = hex[i++];
            // Characters above '9' are read as hex letters from 'A', so "1F" gives 0x10 | 15 =
            // 0x1F.
            t = (byte)((t > '9' ? (byte)(t - 'A' + 10) : (byte)(t - '0')) << 4);
            t |= hex[i] > '9' ? (hex[i] - 'A' + 10) : (hex[i] - '0');
            // i has just moved to the second character of the pair, so i >> 1 is the pair index: i
            // = 1 fills slice[0] and i = 3 fills slice[1].
            slice[i >> 1] = t;
            i++;
        }

        return slice;
    }

    public static void setFrame(Frame f)
    {
       frame = f;
    }

    public static String getProductLicense()
    {
        // The default separator is an HTML line break.
        return getProductLicense("<br>");
    }

    public static String getProductLicense(String splitter)
    {
        StringBuffer sb = new StringBuffer();

        String uid = getuid();

        // The summary lists the user id, restrict flag and expiry, and the text-file flag when
        // set. Product 7 adds its capacity lines, and the final block depends on ltype.
        sb.append("UserID : ").append(uid==null?"":uid).append(splitter);
        sb.append("RestrictID : ").append(rid()?"Yes ":"No ").
            append("(i.e. ").append(JResource.getLabel("Proudcts"));

        sb.append(rid()?" Server must be licensed to the same User ID.)":
                                    " Server can be licensed to the different User ID.)").append(splitter);

        sb.append("Expiration : ").append(expire()).append(splitter);

        if(getTextFile())
           sb.append("Text Format Files: Enabled").append(splitter);

        // For productid 7, a value of 0 from getUsers, getR or getCPU is shown as unlimited.
        if(productid == 7)
        {
            if(getUsers() == 0)
                sb.append("Concurrent Users : Unlimited Users").append(splitter);
            else
            {
                String appName = "Concurrent Users : ";
                sb.append(appName).append(getUsers()).append(splitter);
            }

            if(getR() == 0)
                sb.append("Concurrent Reports : Unlimited Reports").append(splitter);
            else
                sb.append("Concurrent Reports : ").append(getR()).append(splitter);

            if(getClusteringServers() == 0)
                sb.append("Clustering : Disable").append(splitter);
            else
                sb.append("Clustering : Enable").append(splitter);

            if(getCPU() == 0)
                sb.append("Max CPUs : Unlimited CPUs").append(splitter);
            else
                sb.append("Max CPUs : ").append(getCPU()).append(splitter);

            if(bQueueID())
                sb.append("Queue Overflow Reports : Yes").append(splitter);
            else
                sb.append("Queue Overflow Reports : No").append(splitter);
        }

        if(ltype().equals("MAINTAIN"))
        {

            if(expired(getMaintainTime()))
                sb.append("Maintenance : expired on ").append(maintain()).append(splitter);
            else
                sb.append("Maintenance : expires on ").append(maintain()).append(splitter);
            sb.append("Free Upgrades : prior to ").append(maintain()).append(splitter);
            sb.append("License Type : User").append(splitter);
        }
        else if(ltype().equals("USER"))
        {
            sb.append("Maintenance : None").append(splitter);
            sb.append("Free Upgrades : prior to ").append(maintain()).append(splitter);
            sb.append("License Type : User").append(splitter);
        }
        else if(ltype().equals("Evaluation"))
        {
            sb.append("License Type : Evaluation").append(splitter);
        }
        else if(ltype().equals("Temporary"))
        {
            sb.append("License Type : Temporary").append(splitter);
        }
        else
        {
            sb.append("License Type : ").append(ltype()).append(splitter);
            sb.append("Version  Licensed : ").append(major).append(".").append(minor).append(splitter);
            // A minor nibble of 0xF is shown as "x": major 7 with minor 15 gives "7.x", and minor
            // 3 gives "7.3".
            sb.append("Free Update to : Version ").append(getMN()==0xf ? ("" +getMJ()+".x"): (""+getMJ()+'.'+getMN())).append(splitter);
        }

        return sb.toString();
    }

    // One scrambling round over a 24-byte key: xor, 24-bit rotations, swaps, xor.
    private static byte[] permute(byte[] key)
    {
         // XORs all 24 bytes with scrambleKey in reverse cyclic order, index 7 - i%8. The array is
         // changed in place and the same reference is returned.
         for(int i = 0; i < 24; i++)
         {
             key[i] ^= scrambleKey[7 - i%8];
         }

        int index = 0;
        long temp;
        // Rotates each of the eight 3-byte groups right by 5 bits within 24 bits; the loop shifts
        // one byte too far, which the shift right by 8 afterwards undoes.
        for(int i = 0; i < 8; i++)
        {
            temp = 0;
            int start = index;
            for(int j = 0; j < 3; j++)
            {
                temp = (temp | (key[index++] & 0xff)) << 8;

            }

            temp >>= 8;
            temp = (temp >> 5) | ((temp & 0x001f) << 19);

            index = start;

            for(int j = 2; j >= 0; j--)
            {
                key[index++] = (byte)(temp >> (j * 8));
            }
        }



        // Swaps 8 index pairs taken from the two nibbles of each scrambleKey byte times i, modulo
        // 24; for i = 0 both indexes are 0, so that swap changes nothing.
        for(int i = 7; i >= 0; i--)
        {
             int frontIndex = (((scrambleKey[i] & 0xff) >> 4) * i) % 24;
             int tailIndex = ((scrambleKey[i] & 0xff  & (int)0xf) * i) % 24;
            byte temp1 = key[frontIndex];
            key[frontIndex] = key[tailIndex];
            key[tailIndex] = (byte)temp1;
        }


        // A final XOR with scrambleKey in forward cyclic order.
        for(int i = 0; i < 24; i++)
        {
            key[i] = (byte)((key[i]&0xff)^((scrambleKey[i%8]&0xff)));
        }

        return key;
     }

    // placeholder values
    private static byte[] scrambleKey =
    {
        (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0
    };

    /**
     * XOR mask applied to the padded user-id bytes before they are compared with the key.
     */
    private static int expiredKey = -207148612;

    private static String registrationError(){
        String str = null;

        // Runs only when the register bit is set; the registration service gets the install root
        // and the current uid.
        if(isRegisterRequired())
        {
          RegisterAPI r = new RegisterAPI();
          r.setInstallRoot(Env.homePath);
          r.setISV(uid);

          try{
              int leftDays = r.getLeftDays();

              // Negative days left give the registration message and set errorId to 1; an
              // IOException's message is returned instead.
              if(leftDays < 0)
              {
              str = "You need to register before using it!";
              errorId = 1;
              }
          }
          catch(IOException e)
          {
              str = e.getMessage();
          }
        }

      return str;
    }

    /**
     * Written as the license-file header and checked by read; its low byte masks every stored
     * byte.
     */
    private static int magic = -1408258880;


    public static boolean isMt(){
        // True when the minor nibble is 0xF, the "any minor version" value.
        if(((getMN()) != 0xF)) {
            return false;
        }
        return true;
    }

    public static void clear(){
        // Acts only when the inherited firstCat was set and a file was loaded; it removes the
        // entry and rewrites the file, but leaves the firstCat field unchanged.
        if(firstCat != null && properties != null) {
            properties.remove("firstCat");
            try {
                write(licensePath, properties);
            } catch(IOException e) {
                if(logger.isErrorEnabled()) {
                    logger.error("", e);
                }
            }
        }
    }

    private static boolean checkLevel()
    {
        // Major must be at least 7, and for 7 the minor must be at least 3 or equal 15: 7.2 fails,
        // while 7.15 and any 8.x pass.
        int MJ = (int)(licenseBits >> 48) & 0xf;
        int MN = (int)(licenseBits >> 44) & 0xf;

        if(MJ <  7)
            return false;

       if(MJ == 7 && MN != 15 && MN < 3)
           return false;

       return true;
    }

    public static int getClusteringServers()
    {
        // extraBytes[3] equal to 1 reports 255 clustering servers; any other value reports 0,
        // which getProductLicense shows as disabled.
        if((extraBytes[3] & 0xff)== 1)
                return 255;
        return 0;
    }


    private static String checkCpuLimit()
    {
        String msg = null;

        boolean flexCpu = isFlexCPU();
        int restrictedCpu = getCPU();

        int availableCpu = SystemTools.getCPUs();
        // A limit of 0 or a flexible-CPU key never fails; otherwise, for example, a limit of 2 on
        // a machine reporting 4 CPUs gives the message.
        if(!flexCpu && restrictedCpu != 0 && availableCpu > restrictedCpu)
        {
            msg = "The license you have acquired for " + getProdNameFromKey() + " supports up to " + restrictedCpu + " CPU(s). You cannot run the product in your computer " +
                  "which has " + availableCpu + " CPU(s).";
        }

        return msg;
    }

    public static boolean isFlexCPU()
    {
        // Bit 0x20 of licenseBits; when set, checkCpuLimit skips the CPU count comparison.
        if(licenseBits != 0)
            return (licenseBits & 0x20) != 0;
        return false;
    }

    public static int getPN()
    {
            // Product code, bits 52-59, compared by validate and named by getProdNameFromKey.
            return (int)(licenseBits >> 52) & 0xff;
    }


    public static boolean iss()
    {
        // True only when productid is 2.
        if(productid != 2) 
            return false;
        return true;            
    }
    
    private static boolean isDateOutOfRange(long a) {
        Date date = new Date(a);
        Calendar cal2 = new GregorianCalendar();
        Calendar cal1 = new GregorianCalendar();
        // Both bounds keep the current time of day and use zero-based months; dates strictly
        // outside them are rejected.
        cal2.set(1998,6,13);
        cal1.set(3000,0,1);
        if( date.after( cal1.getTime()) || date.before( cal2.getTime())) {
            return true;
        }
        else{
            return false;
        }
    }

}
