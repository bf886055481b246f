/*
 * Reduces a byte array, or an Image's pixels through ByteArrayConsumer, to an int by hashing with
 * a MessageDigest (SHA-1 by default) and folding the digest. Each instance holds one
 * MessageDigest, which every digest() call resets, so calls on one instance must not overlap.
 */
package jet.util;

import java.awt.Image;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestMaker {

    public static String DEFAULT_ALG = "SHA-1";

    MessageDigest digest;

    /**
     * Folds as result = 31 * result + byte with signed bytes; i advances twice per pass, so only
     * bytes at even indexes are used.
     */
    public int gen(byte[] bm) {
	int result = 0;
	digest.update(bm);
	byte[] digestBytes = digest.digest();
	for (int i = 0; i < digestBytes.length; i++) {
	    result = 31 * result + digestBytes[i++];
	}
	return result;
    }
    
    public int gen(Image img) {
	byte[] pixels = new ByteArrayConsumer(img).getPixels();
	return gen(pixels);
    }
    
    public MessageDigestMaker() {
	this(DEFAULT_ALG);
    }
    
    public MessageDigestMaker(String algorithm) {
	try {
	    this.digest = MessageDigest.getInstance(algorithm);
	} catch (NoSuchAlgorithmException e) {
	}    
    }
    
    public Integer generate(byte[] bm) {
        return new Integer(gen(bm));
    }

    public Integer generate(Image img) {
        return generate(new ByteArrayConsumer(img).getPixels());
    }
}
