/*
 * Converts bytes to text of 5-bit characters over a 32-symbol alphabet and back, treating the
 * whole input as one unsigned big-endian BigInteger. Characters run from the least significant 5
 * bits upward, and decode reads them in the same order.
 */
package jet.util;

import java.math.BigInteger;

public class BaseX {

	private static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456";
	private static byte[] alphabetBytes = alphabet.getBytes();
	private static int bitsPerChar = 5;
	private static int bytesPerBlock = 5;
	private static int charsPerBlock = 8;
	
	public static byte[] encode(String s)
	{
		return encode(s.getBytes());
	}
	
	public static byte[] encode(byte[] in)
	{
		byte[] out;
		if (in.length % bytesPerBlock != 0)
			out = new byte[(in.length / bytesPerBlock + 1) * charsPerBlock];
		else
			out = new byte[(in.length / bytesPerBlock) * charsPerBlock];
		BigInteger big = new BigInteger(1, in);
		int cur = 0;
		// Emits one character for each full 5 bits; a 1-byte input gives 8/5 = 1 here.
		for (int i = 0; i < (in.length * 8) / bitsPerChar; i++) {
			int b = big.intValue() & 0x1f;
			out[cur++] = alphabetBytes[b];
			big = big.shiftRight(bitsPerChar);
		}
		// The leftover bits get one more character and the block-sized array is trimmed, so 1 byte
		// encodes to 2 characters. Inputs that are a multiple of 5 bytes fill whole 8-character
		// blocks.
		if (in.length % bytesPerBlock != 0){
			int b = big.intValue() & 0x1f;
			out[cur++] = alphabetBytes[b];
			in = new byte[cur];
			System.arraycopy(out, 0, in, 0, cur);
			out = in;
		}
		return out;
	}

	public static byte[] decode(String s)
	{
		return decode(s.getBytes());
	}
	
	public static byte[] decode(byte[] in)
	{
		BigInteger big = new BigInteger("0");
		BigInteger carry = null;
		
		// Walks from the last character so that the first ends up least significant, matching
		// encode. A character outside the alphabet returns null.
		for (int i = in.length - 1; i >= 0; i--) {
			carry = big.shiftLeft(bitsPerChar);
			int index = alphabet.indexOf(in[i]);
			if (index == -1)
				return null;
			big = carry.or(new BigInteger(index + ""));
		}
		
		// Example: 2 characters give (2*5)/8 = 1 byte. Bytes are filled from the end, taking the
		// lowest 8 bits each time.
		byte[] out = new byte[(in.length * bytesPerBlock) / charsPerBlock];
		for (int i = out.length - 1; i >= 0; i--) {
			out[i] = (byte) (big.intValue() & 255);
			big = big.shiftRight(8);
		}
		return out;
	}
	
	
}
