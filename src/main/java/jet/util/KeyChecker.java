/*
 * Checks a user ID against a key string, given directly or read from a key file, and keeps what
 * the key carries in static fields. check(String) reads a property file through read() and passes
 * its uid and password entries to check(uid, pwd). That method turns the key into bytes and calls
 * verify, which unscrambles or decodes them, fills flags and clusterData, checks sums, and
 * compares the first eight key bytes with the masked user name. isRegisterRequired and
 * getClusteringServers read that state, so their answers mean something only after a check has run
 * verify.
 */
package jet.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class KeyChecker {
    /**
     * Filled by verify from key bytes 8 to 15, most significant byte first.
     */
    static long flags;
    /**
     * Five bytes set by verify, taken from key bytes 24 to 28 when the key is long enough and left
     * all zero otherwise.
     */
    static byte[] clusterData;
    /**
     * Set by both check methods before verification, so it holds the last ID tried even when the
     * check fails.
     */
    public static String userID;
    public static String password;

    private static int scrambleKey = -207148612;
    // key bytes (placeholder)
    private static byte[] mask = new byte[]{
	(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
    };

    public static boolean isRegisterRequired() {
	boolean flag = false;
	if (flags != 0) 
	    flag = ((flags & 0x10) != 0)? true : false;
	return flag;
    }

    /**
     * Expects a header int, a version int of 1, a pair count, then that many length-prefixed key
     * and value byte strings; a wrong header or version gives null, and a repeated key keeps its
     * last value.
     */
    public static Hashtable read(InputStream is) throws IOException {
	DataInputStream dis = new DataInputStream(is);
	if (dis.readInt() != 0xac0facc0)
	    return null;
	if (dis.readInt() != 1)
	    return null;
	int size = dis.readInt();
	Hashtable props = new Hashtable();
	for(int i=0; i<size; i++) {
	    byte[][] bb = new byte[2][];
	    for(int j=0; j<bb.length; j++) {
		bb[j] = new byte[dis.readInt()];
		dis.read(bb[j]);
		for(int k=0; k<bb[j].length; k++) {
		    // The byte is widened to int for the XOR and cast back, so only the constant's low
		    // eight bits affect it.
		    bb[j][k] ^= 0xac0facc0;
		}
	    }
	    props.put(new String(bb[0]), new String(bb[1]));
	}
	dis.close();
	return props;
    }

    /**
     * Needs exactly 48 characters, giving 24 bytes with the first character of each pair as the
     * high nibble; characters above '9' count from 'A' as 10, so "1F" gives 0x1F.
     */
    private static byte[] hexToBytes(String hex) {
	byte[] b = hex.getBytes();
	if (b.length != 48)
	    return null;
	byte[] bb = new byte[b.length/2];
	for(int i=0,j=0; i<b.length; i++,j++) {
	    byte c = b[i++];
	    byte b1 = (byte)(c > '9'? (c - 'A' + 0xA) : (c-'0'));
	    b1 <<= 4;
	    byte b2 = (byte)(b[i] > '9'? (b[i] - 'A' + 0xA) : (b[i]-'0'));
	    bb[j] = (byte)(b1 | b2);
	}
	return bb;
    }

    public static void main(String[] args) {
	try {
	    boolean result = false;
	    if (args.length == 2) {
		result = check(args[0], args[1]);
	    } else if (args.length == 1) {
		String path = (args[0].endsWith(File.separator)? args[0] : args[0]+File.separator);
		result = check(path+rpRW.FILE_PATH);
	    } else {
		System.out.println("Usage: jet.util.KeyChecker uid password\r\n"
				   +"   or: jet.util.KeyChecker %JReport Home%");
		return;
	    }
	    if (result) {
		System.out.println("OK");
		System.out.println("clustering server = "+getClusteringServers());
	    } else 
		System.out.println("Invalid password");
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Changes the 24-byte array in place: XOR with mask in reverse order, a 5-bit right rotation
     * of each 3-byte group, swaps at positions taken from the mask nibbles, then XOR with mask in
     * forward order.
     */
    private static byte[] scramble(byte[] b) {
	byte key;
	for(int i=0; i<24; i++) {
	    key = mask[7-i%8];
	    b[i] ^= key;
	}
	// rotate each 3-byte group right by 5 bits
	int k = 0;
	for(int i=0; i<8; i++) {
	    long src = 0;
	    int s = k;
	    for(int j=0; j<3; j++) {
		src |= (b[k++]&0xff);
		src <<= 8;
	    }
	    // Each inner pass shifts after OR-ing, so one shift back leaves the group in the low 24
	    // bits before its low five bits move to the top.
	    src >>= 8;
	    src = (src&0x1f)<<19 | (src>>5);
	    k = s;
	    for(int j=2; j>=0; j--) {
		b[k++] = (byte)(src >> j*8);
	    }
	}
	int src = 0, dest = 0;
	byte mache;
	for(int i=7; i>=0; i--) {
	    // Both positions are taken modulo 24 so they stay inside the array; when they are equal
	    // the swap changes nothing.
	    src = ((mask[i]&0xff)>>4)*i%24;
	    dest = ((mask[i]&0xff)&0xf)*i%24;
	    mache = b[src];
	    b[src]= b[dest];
	    b[dest]= mache;
	}
	for(int i=0; i<24; i++) {
	    key = mask[i%8];
	    b[i] = (byte)((b[i]&0xff) ^ (key&0xff));
	}
	return b;
    }

    public static boolean check(String keyfile) {
	boolean result = false;
	try {
	    Hashtable props = read(new FileInputStream(keyfile));
	    String uid = (String)props.get("uid");
	    String pwd = (String)props.get("password");
	    userID = uid;
	    if (pwd == null || pwd.trim().length() == 0)
		return false;
	    result = check(uid, pwd);
	}catch (Exception e) {
	    e.printStackTrace();
	}
	return result;
    }

    /**
     * A key that is not 48 characters keeps its raw bytes, so a 47-character key reaches the
     * decoding branch of verify.
     */
    public static boolean check(String uid, String pwd) {
	byte[] data = hexToBytes(pwd);
	if (data == null) 
	    data = pwd.getBytes();
	userID = uid;
	return verify(uid, data);
    }

    /**
     * The user ID is cut or space-padded to eight bytes, so "ab" becomes 'a', 'b' and six spaces,
     * before it is XORed byte by byte with scrambleKey from its low byte up.
     */
    private	static boolean verify(String uid, byte[] key) {
        if (key == null || (key.length != 24 && key.length != 47)) return false;
	byte[] buser = new byte[8];
        int i, j, k, val;
	for(i=0; i<buser.length; i++)
            buser[i] = 0x20;
	byte[] tin = uid.getBytes();
	System.arraycopy(tin, 0, buser, 0, tin.length>buser.length? buser.length : tin.length);

	if (key.length == 24) {
	    // rotate the whole key right by 3 bits, then scramble
	    for(i=0; i<0x11; i++) {
		byte c = key[23];
		for(j=23; j>0; j--) {
                    val= (key[j] & 0xff) >> 3;
                    val|= (key[j-1]&0xff) << 5;
                    key[j] = (byte)val;
		}
		val= (key[0] & 0xff) >> 3;
		val|= (c & 0xff) << 5;
		key[0] = (byte)val;
		key = scramble(key);
            }
	} else if (key.length >= 47) {
	    key = BaseX.decode(key);
	    if (key == null) return false;
	}

	for(i=0, val = scrambleKey; i<buser.length; i++,val>>=8) {
            buser[i] ^= (byte)val;  // mask user name
	}

        long sum, security, checkByte;

	for(j=0, flags=0, k=8; j<8; j++) {
            flags <<= 8;
            flags |= (key[k++] & 0xff); // flags
        }
	// Adds flags bytes 1 to 7; the low byte serves as the check byte when there is no cluster
	// data.
	for(j=1, sum=0; j<8; j++)
	    sum += ((flags>>(j*8)) & 0xff); // sum
	for(j=0, security=0; j<8; j++) { // set mask security
	    security <<= 8;
	    security |= (key[k++] & 0xff);
	}

	// Bytes 1 to 4 are chained XORs, undone from the end so each is XORed with its still-encoded
	// predecessor.
	if (key.length >= 24 + 5) {
            clusterData = new byte[5];
	    clusterData[0] = key[k++];
	    checkByte = (clusterData[0] & 0xff);
	    clusterData[1] = key[k++];
	    clusterData[2] = key[k++];
	    clusterData[3] = key[k++];
	    clusterData[4] = key[k++];

	    clusterData[4] ^= clusterData[3];
	    clusterData[3] ^= clusterData[2];
	    clusterData[2] ^= clusterData[1];
	    clusterData[1] ^= checkByte;

	    sum += ((clusterData[1]&0xffff) + (clusterData[2]&0xffff) +
		    (clusterData[3]&0xffff) + (clusterData[4]&0xffff));
	} else {
            clusterData = new byte[5];
	    checkByte = flags & 0xff;
        }

        // Otherwise the key must meet the alternate rules below, under which the check byte is two
        // above the sum.
        if ((sum & 0xff) != checkByte || (flags >> 60) != 1) {

            long next = (sum + 1) & 0xff;

            if (next == checkByte) {
		return false;
            }

            if (((next+1)&0xff) != checkByte) {
		return false;
            }

            // Every byte of pattern is the low byte of security plus one; it is XORed over flags
            // and later over the first eight key bytes.
            long bind = ((security & 0xff) + 1) & 0xff;
            long pattern = bind;
            for(i=0; i<7; i++)
		pattern = pattern << 8 | bind;
            flags ^= pattern;
	    if ((flags >> 60) == 3 || (flags >> 60) == 4) {
	    } else {
		return false;
	    }

            // The top byte must equal one more than the low byte of the sum of bytes 1 to 6.
            long serial = (security ^ pattern) >> 8 << 8 | bind - 1 & 0xff;
            long total = 0;
            for(i=1; i<7; i++)
		total += serial >> i*8 & 0xff;
            if (serial >>> 56 != (total + 1 & 0xff)) {
		return false;
            }
            // When byte 6 equals the complement of byte 0, the low 48 bits must lie within fixed
            // bounds.
            serial = serial << 8 >> 8;
            if (serial << 8 >>> 56 == (~(serial & 0xff) & 0xff)) {
		long range = serial & 0xffffffffffffL;
		if (range < 911112652470L || range > 2541304720216L) {
		    return false;
		}
            }

            byte keyMask = (byte)bind;
            for(i=0; i<8; i++) {
		key[i] ^= keyMask;
            }
	}

        // Stops at the first key byte that differs from the masked user name byte at the same
        // index.
        boolean result = true;
	for(i=0; i<buser.length; i++) {
            if (i>=buser.length) {
		if (key[i] != 0x20) {
		    result = false;
		    break;
		}
		continue;
            }
            if (key[i] != buser[i]) {
                result = false;
                break;
            }
	}
	return result;
    }

    /**
     * Gives 255 when cluster byte 3 is 1 and 0 otherwise; it throws if no check has yet set
     * clusterData.
     */
    public static int getClusteringServers() {
	int tmp = (clusterData[3]&0xff);
	if (tmp == 1) 
	    tmp = 255;
	else
	    tmp = 0;
	return tmp;
    }
}
